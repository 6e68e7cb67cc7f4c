/*
 * Reads one field of the metadata edit activity when invoked, the field being chosen by the index
 * fixed at construction.
 */
package unnamed;

import com.example.LyricBox.SongMetadataEditActivity;

import kotlin.jvm.functions.Function0;

public final class SongMetadataGetter implements Function0 {
    public final SongMetadataEditActivity activity;
    public final int index;

    public SongMetadataGetter(SongMetadataEditActivity songMetadataEditActivity, int i) {
        this.index = i;
        this.activity = songMetadataEditActivity;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 6 map in turn to title, artist, album, year, genre, artwork URI and lyrics;
        // any other value, negative or above 6, returns the source URI.
        switch (this.index) {
            case 0:
                return SongMetadataEditActivity.getSongTitle(this.activity);
            case 1:
                return SongMetadataEditActivity.getArtistName(this.activity);
            case 2:
                return SongMetadataEditActivity.getAlbumName(this.activity);
            case 3:
                return SongMetadataEditActivity.getYear(this.activity);
            case 4:
                return SongMetadataEditActivity.getGenre(this.activity);
            case 5:
                return SongMetadataEditActivity.getArtworkUri(this.activity);
            case 6:
                return SongMetadataEditActivity.getLyricsText(this.activity);
            default:
                return SongMetadataEditActivity.getSourceUri(this.activity);
        }
    }
}
