/*
 * Packs two callbacks that fill a LazyListScope with artist detail content into one Function1
 * class. The constructor captures the artist info, the tab, three callbacks and three colour
 * values. When invoked, it forwards all of these together with the scope argument to one of two
 * ArtistsActivityKt functions, chosen by kind.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListScope;

import com.example.LyricBox.ArtistDetailInfo;
import com.example.LyricBox.ArtistDetailTab;
import com.example.LyricBox.ArtistsActivityKt;

import kotlin.jvm.functions.Function1;

public final class ArtistDetailSwitchFunction1 implements Function1 {
    /**
     * Chooses the target in invoke: 0 calls artistDetailContent, and any other value calls
     * artistDetailTabContent.
     */
    public final int kind;

    public final long firstColor;

    public final long secondColor;

    public final long thirdColor;

    public final ArtistDetailInfo info;

    public final ArtistDetailTab tab;

    public final Function1 onHeader;

    public final Function1 onItem;

    public final Function1 onFooter;

    public ArtistDetailSwitchFunction1(ArtistDetailInfo artistDetailInfo, ArtistDetailTab artistDetailTab, Function1 function1, Function1 function12, Function1 function13, long l, long l2, long l3, int n) {
        this.kind = n;
        this.info = artistDetailInfo;
        this.tab = artistDetailTab;
        this.onHeader = function1;
        this.onItem = function12;
        this.onFooter = function13;
        this.firstColor = l;
        this.secondColor = l2;
        this.thirdColor = l3;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        // Both branches cast the argument to LazyListScope, so passing any other type fails with
        // ClassCastException whichever kind is set.
        switch (this.kind) {
            case 0:
                return ArtistsActivityKt.artistDetailContent(this.info, this.tab, this.onHeader, this.onItem, this.onFooter, firstColor, secondColor, thirdColor, (LazyListScope)object);
            default:
                return ArtistsActivityKt.artistDetailTabContent(this.info, this.tab, this.onHeader, this.onItem, this.onFooter, firstColor, secondColor, thirdColor, (LazyListScope)object);
        }
    }
}
