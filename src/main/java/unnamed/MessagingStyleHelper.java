/*
 * Static helpers over Notification.MessagingStyle.Message: one builds a message from text,
 * timestamp and sender, and the other sets a MIME type and content Uri and returns whatever
 * setData returns.
 */
package unnamed;

import android.app.Notification;
import android.net.Uri;

public abstract class MessagingStyleHelper {
    public static Notification.MessagingStyle.Message createMessage(CharSequence content, long timestamp, CharSequence sender) {
        Notification.MessagingStyle.Message message = new Notification.MessagingStyle.Message(content, timestamp, sender);
        return message;
    }

    public static Notification.MessagingStyle.Message setMessageData(Notification.MessagingStyle.Message message, String contentType, Uri contentUri) {
        return message.setData(contentType, contentUri);
    }
}
