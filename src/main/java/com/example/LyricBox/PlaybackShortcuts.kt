package com.example.LyricBox

/** Actions of the two launcher shortcuts (res/xml/shortcuts.xml), delivered to MusicLibraryActivity. */
const val ACTION_CONTINUE_PLAY = "com.example.LyricBox.action.CONTINUE_PLAY"
const val ACTION_RANDOM_PLAY = "com.example.LyricBox.action.RANDOM_PLAY"

/**
 * Runs a launcher shortcut: "continue" plays the saved queue from its saved song and position,
 * "random" plays the whole library shuffled. False when [action] is neither, or when there is no
 * library to shuffle yet.
 */
fun handlePlaybackShortcut(
    action: String?,
    controller: MusicPlaybackController,
    libraryFiles: List<AudioFile>,
): Boolean = when (action) {
    ACTION_CONTINUE_PLAY -> {
        controller.restoreLastQueue(play = true)
        true
    }
    ACTION_RANDOM_PLAY -> {
        if (libraryFiles.isEmpty()) false else {
            controller.playShuffled(libraryFiles)
            true
        }
    }
    else -> false
}
