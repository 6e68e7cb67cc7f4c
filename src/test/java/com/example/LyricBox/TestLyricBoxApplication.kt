package com.example.LyricBox

import android.content.Context
import com.example.LyricBox.lyrics.api.TtmlHubClient

/**
 * The app as every test runs it (robolectric.properties): the hub base-URL setting points the TTML hub
 * client at this machine (the stubs/ hub server, README), so no test reaches the hosts the code names.
 */
class TestLyricBoxApplication : LyricBoxApplication() {
    override fun onCreate() {
        val hubPrefs = getSharedPreferences("ttml_hub", Context.MODE_PRIVATE)
        if (!hubPrefs.contains(TtmlHubClient.KEY_HUB_BASE_URL)) {
            hubPrefs.edit().putString(TtmlHubClient.KEY_HUB_BASE_URL, "http://127.0.0.1:8765/").commit()
        }
        super.onCreate()
    }
}
