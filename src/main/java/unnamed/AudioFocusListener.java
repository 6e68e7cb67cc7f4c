/*
 * Turns platform audio-focus changes into a focus-state code on the shared FocusManager. When the
 * manager's playerControl engine is present, it also posts a message with what 33 and an arg1 of
 * 1, 0 or -1 through the engine's handler. Change codes it does not recognise are only reported to
 * Diagnostics.
 */
package unnamed;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
   public final FocusManager focusManager;

   public AudioFocusListener(FocusManager focusManager) {
      this.focusManager = focusManager;
   }

   @Override
   public final void onAudioFocusChange(int focusChange) {
      FocusManager manager = this.focusManager;
      // -3 and -2 are the platform's transient-loss codes (can-duck and plain), -1 is permanent
      // loss and 1 is gain.
      if (focusChange != -3 && focusChange != -2) {
         if (focusChange != -1) {
            if (focusChange != 1) {
               Diagnostics.report(focusChange, "Unknown focus change type: ");
            } else {
               // On gain the state becomes 2 first, then the engine is told with arg1 1.
               manager.setFocusState(2);
               PlaybackEngine engine = manager.playerControl;
               if (engine != null) {
                  MessageHandler handler = engine.handler;
                  PendingMessage message = MessageHandler.obtainSystemMessage();
                  message.message = handler.handler.obtainMessage(33, 1, 0);
                  message.sendToTarget();
               }
            }
         } else {
            PlaybackEngine engine = manager.playerControl;
            if (engine != null) {
               MessageHandler handler = engine.handler;
               PendingMessage message = MessageHandler.obtainSystemMessage();
               message.message = handler.handler.obtainMessage(33, -1, 0);
               message.sendToTarget();
            }

            // On permanent loss the engine message with arg1 -1 is posted before focus is
            // abandoned and the state is set to 1.
            manager.abandonFocus();
            manager.setFocusState(1);
         }
      } else {
         if (focusChange != -2) {
            PlaybackAttributes attributes = manager.audioAttributes;
            // For -3, only attributes with contentType 1 get the same handling as -2; otherwise
            // the state becomes 4 and no message is sent.
            if (attributes == null || attributes.contentType != 1) {
               manager.setFocusState(4);
               return;
            }
         }

         PlaybackEngine engine = manager.playerControl;
         if (engine != null) {
            MessageHandler handler = engine.handler;
            PendingMessage message = MessageHandler.obtainSystemMessage();
            message.message = handler.handler.obtainMessage(33, 0, 0);
            message.sendToTarget();
         }

         manager.setFocusState(3);
      }
   }
}
