/*
 * Static wrappers over Android and java.nio calls. They cover three fixed one-shot vibrations of
 * rising length and strength, a foreground-service PendingIntent, two relative path builders,
 * symlink creation and writing bytes to a file.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.VibrationEffect;

import java.io.IOException;

public abstract class DeviceUtils {

    public static VibrationEffect tinyVibration() {
        // 15 ms at amplitude 64 on the 1 to 255 scale; shortVibration doubles both to 30 ms and
        // 128.
        return VibrationEffect.createOneShot(15, 64);
    }

    public static VibrationEffect shortVibration() {
        return VibrationEffect.createOneShot(30, 128);
    }

    public static VibrationEffect mediumVibration() {
        // Uses the device's default amplitude instead of a fixed value.
        return VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static PendingIntent foregroundServiceIntent(Context context, Intent intent, int flags) {
        // The request code is always 0, so intents that are equal under Intent.filterEquals map to
        // the same PendingIntent, and flags decide whether it is updated or reused.
        return PendingIntent.getForegroundService(context, 0, intent, flags);
    }

    public static java.nio.file.Path parentPath(String[] pathSegments) {
        // The path starts with "..", e.g. segments {"a", "b"} give ../a/b. It is resolved against
        // the working directory only when it is used.
        return java.nio.file.Paths.get("..", pathSegments);
    }

    public static java.nio.file.Path buildPath(String[] pathSegments) {
        // The empty first part leaves just the segments, e.g. {"a", "b"} gives a/b.
        return java.nio.file.Paths.get("", pathSegments);
    }

    public static void createSymlink(java.nio.file.Path link, java.nio.file.Path target, java.nio.file.attribute.FileAttribute[] attrs) throws IOException {
        java.nio.file.Files.createSymbolicLink(link, target, attrs);
    }

    public static void writeBytes(java.nio.file.Path path, byte[] data, java.nio.file.OpenOption[] options) throws IOException {
        java.nio.file.Files.write(path, data, options);
    }
}
