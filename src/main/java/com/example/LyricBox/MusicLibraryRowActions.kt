package com.example.LyricBox

/** The row actions of the song grid, under the names AudioFileRowItem uses. */
typealias MusicLibraryRowClickAction = SongClickHandler
internal typealias MusicLibraryRowSelectAction = EnterMultiSelectAction
typealias MusicLibraryRowLongPressAction = SongSelectionToggle
internal typealias MusicLibraryRowPlaybackAction = RevealMiniPlayerAndPlayQueue
internal typealias MusicLibraryRowInfoAction = OpenSongInfoSheet
