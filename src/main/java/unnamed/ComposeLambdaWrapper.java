/*
 * Packages the arguments of one composable call so it can be run later as a Function2 of a
 * Composer and a changed-flags integer. The kind field picks one of five targets in invoke().
 * content, callback and modifier are untyped slots whose real types depend on kind, and invoke()
 * casts them back. The three typed constructors fix kinds 2, 3 and 4 and fill the slots the way
 * their target expects. The general constructor takes kind from the caller and is the only way to
 * get kind 0 or 1.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.compose.material3.LoadingIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import com.example.LyricBox.AlbumDetailInfo;
import com.example.LyricBox.ArtistDetailTab;
import com.example.LyricBox.ArtistsActivityKt;
import com.example.LyricBox.LyricSettingsSharedControlsKt;
import com.example.LyricBox.ui.components.CustomDropdownMenuKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaWrapper implements Function2 {
    /**
     * Holds an ArtistDetailTab (kind 0), AlbumDetailInfo (1), String (2 and 4) or Shape (3).
     */
    public final Object content;
    /**
     * Holds a Function1 (kinds 0 and 4), Bitmap (1), Function0 (2) or List (3).
     */
    public final Object callback;
    public final long color;
    public final long containerColor;
    /**
     * changed1 and changed2 are passed to the target right after the colours or modifier; for kind
     * 4, changed1 goes in second position instead.
     */
    public final int changed1;
    public final int changed2;
    public final int kind;
    /**
     * Holds a Modifier for kinds 0 to 3 but a Function0 for kind 4, which is why it is typed
     * Object.
     */
    public final Object modifier;

    public ComposeLambdaWrapper(Modifier modifier, long color, long containerColor, Shape shape, List list, int changed1, int changed2) {
        this.kind = 3;
        this.modifier = modifier;
        this.color = color;
        this.containerColor = containerColor;
        this.content = shape;
        this.callback = list;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    public ComposeLambdaWrapper(String str, long color, long containerColor, Function0 function0, Modifier modifier, int changed1, int changed2) {
        this.kind = 2;
        this.content = str;
        this.color = color;
        this.containerColor = containerColor;
        this.callback = function0;
        this.modifier = modifier;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    /**
     * Puts the Function0 into the modifier slot, which only the default branch of invoke() reads
     * as a Function0.
     */
    public ComposeLambdaWrapper(String str, int changed1, long color, long containerColor, Function1 function1, Function0 function0, int changed2) {
        this.kind = 4;
        this.content = str;
        this.changed1 = changed1;
        this.color = color;
        this.containerColor = containerColor;
        this.callback = function1;
        this.modifier = function0;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        switch (kind) {
            case 0: {
                ArtistDetailTab artistDetailTab = (ArtistDetailTab) this.content;
                Function1 function1 = (Function1) this.callback;
                Modifier modifier = (Modifier) this.modifier;
                int flags = ((Integer) num).intValue();
                return ArtistsActivityKt.renderArtistDetailTab(artistDetailTab, function1, this.color, this.containerColor, modifier, this.changed1, this.changed2, (Composer) composer, flags);
            }
            case 1: {
                AlbumDetailInfo albumDetailInfo = (AlbumDetailInfo) this.content;
                Bitmap bitmap = (Bitmap) this.callback;
                Modifier modifier = (Modifier) this.modifier;
                int flags = ((Integer) num).intValue();
                return ArtistsActivityKt.renderAlbumDetailInfo(albumDetailInfo, bitmap, this.color, this.containerColor, modifier, this.changed1, this.changed2, (Composer) composer, flags);
            }
            case 2: {
                String str = (String) this.content;
                Function0 function0 = (Function0) this.callback;
                Modifier modifier = (Modifier) this.modifier;
                int flags = ((Integer) num).intValue();
                return CustomDropdownMenuKt.renderDropdownItem(str, this.color, this.containerColor, function0, modifier, this.changed1, this.changed2, (Composer) composer, flags);
            }
            case 3: {
                Modifier modifier = (Modifier) this.modifier;
                Shape shape = (Shape) this.content;
                List list = (List) this.callback;
                int flags = ((Integer) num).intValue();
                return LoadingIndicatorKt.d(modifier, this.color, this.containerColor, shape, list, this.changed1, this.changed2, (Composer) composer, flags);
            }
            // Any kind other than 0 to 3 lands here, and only kind 4 fills the slots with the
            // String, Function1 and Function0 this branch casts to.
            default: {
                String str = (String) this.content;
                Function1 function1 = (Function1) this.callback;
                Function0 function0 = (Function0) this.modifier;
                int flags = ((Integer) num).intValue();
                return LyricSettingsSharedControlsKt.renderChannelSlider(str, this.changed1, this.color, this.containerColor, function1, function0, this.changed2, (Composer) composer, flags);
            }
        }
    }

    /**
     * The slots are not checked against kind here, so the caller must match content, callback and
     * modifier to the branch that kind selects.
     */
    public ComposeLambdaWrapper(Object content, Object callback, long color, long containerColor, Modifier modifier, int changed1, int changed2, int kind) {
        this.kind = kind;
        this.content = content;
        this.callback = callback;
        this.color = color;
        this.containerColor = containerColor;
        this.modifier = modifier;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }
}
