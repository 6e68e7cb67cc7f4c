/*
 * Defers one of two PermissionGuideActivity composables until Compose supplies a Composer and an
 * int. Mode 0 selects guideContent and any other value selects permissionContent; both receive the
 * stored activity.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import com.example.LyricBox.PermissionGuideActivity;

import kotlin.jvm.functions.Function2;

public final class PermissionGuideLambda implements Function2 {
    public final int mode;
    public final PermissionGuideActivity activity;

    public PermissionGuideLambda(PermissionGuideActivity permissionGuideActivity, int mode) {
        this.mode = mode;
        this.activity = permissionGuideActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Only 0 is matched; every other mode, negatives included, takes the default branch.
        switch (this.mode) {
            case 0:
                return PermissionGuideActivity.guideContent(this.activity, composer, intValue);
            default:
                return PermissionGuideActivity.permissionContent(this.activity, composer, intValue);
        }
    }
}
