/*
 * Maps one item to a value through a function chosen by classId, with nothing captured besides the
 * id. Id 0 takes a NativeMediaAudioEntry, ids 1 to 4 take a PlaylistResolvedSong, and 5 or any
 * other value takes a CleanableCacheFile. The argument must match, or the cast throws
 * ClassCastException.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function1;

public final class PlaylistSongSelectorLambda implements Function1 {

    public final int classId;

    public PlaylistSongSelectorLambda(int classId) {
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return MusicLibraryActivityKt$scanAudioFilesFromNativeMediaStore$2.entryPath((NativeMediaAudioEntry) obj);
            case 1:
                return PlaylistScreensKt.songKey((PlaylistResolvedSong) obj);
            case 2:
                return PlaylistScreensKt.songTitle((PlaylistResolvedSong) obj);
            case 3:
                return PlaylistScreensKt.songArtist((PlaylistResolvedSong) obj);
            case 4:
                return PlaylistScreensKt.songAlbum((PlaylistResolvedSong) obj);
            default:
                return SettingsActivityKt.cacheFileKey((CleanableCacheFile) obj);
        }
    }
}
