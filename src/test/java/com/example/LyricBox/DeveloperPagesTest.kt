/*
 * Tests the developer and About pages against a local lyric source server. The open helper taps a
 * label, reads the intent that the given activity started, checks its target class, and then
 * builds and returns that activity. DeveloperPagesTest starts the server before each test and
 * closes it after. It records a playback, then checks the decrypt field, the stats detail rows and
 * the lyrics fetch page, both direct and through a worker URL. AboutExtrasTest covers the donate
 * page, the group sheet and two bottom sheet demos.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import lyricsources.LyricSourceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Taps label on from and starts the activity it asked for. */
private fun <T : Activity> open(from: Activity, label: String, type: Class<T>): T {
    // tap searches whatever window is showing; from is used only to read the started intent.
    tap(label)
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    // setup runs create, start and resume, so the page is drawn before the caller taps on it.
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The developer test page and the pages it opens against the lyric-sources stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeveloperPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LyricSourceServer

    @Before
    fun setUp() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        endInfiniteFrameLoops()
        // Each test gets a new server, and tearDown closes it.
        server = startLyricSourceServer(app)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theDeveloperPageDecryptsAndOpensTheStatsRowsAndTheLyricsTokenPage() {
        // The record's 125_000 ms shows as "125 秒", and the single record gives the count of 1.
        // flush writes it before the stats page reads it.
        val stats = playbackStatsManagerOf(app)
        stats.recordPlayback(PlaybackStatsSong("/m/Night.mp3", "Night Song", "Ann", "Disc", 200_000L), 125_000L, true)
        runBlocking { stats.flush() }
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val developer = open(about, "Developer test", DeveloperTestActivity::class.java)

        // The input is built with AES/ECB/PKCS5Padding and Base64 without line wraps, after the
        // label prefix. The key has to match the one the page decrypts with.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("#14ljk_!\\]&0U<'(".toByteArray(), "AES"))
        typeInto("163key 密文", "163 key(Don't modify):" + Base64.encodeToString(cipher.doFinal("music:{\"musicId\":7}".toByteArray()), Base64.NO_WRAP))
        tap("解密")
        // The exact match shows that the output is the JSON alone, without the "music:" prefix.
        waitForText("{\"musicId\":7}", exact = true)

        open(developer, "播放统计详情", PlaybackStatsDebugActivity::class.java)
        waitForText("Night Song - Ann  125 秒 · 1 次")

        open(developer, "Apple Music 歌词获取", AppleMusicLyricsActivity::class.java)
        typeInto("歌曲 ID", "1500")
        tap("获取歌词")
        waitForText("<span begin=\"00:01.000\" end=\"00:01.500\">Light </span>")
        // The server answers ID 1500 with timed lyric spans, and ID 404 with an error status that
        // the page shows in its failure text.
        typeInto("歌曲 ID", "404")
        tap("获取歌词")
        waitForText("失败：HTTP 404", exact = true)
        // Through a worker URL: the same request against the worker's host.
        tap("通过 Cloudflare Worker 代理")
        // The local server's base URL is typed in as the worker URL.
        typeInto("Worker URL", server.baseUrl())
        typeInto("歌曲 ID", "1500")
        tap("获取歌词")
        waitForText("value=\"Paper Lantern\"")
    }
}

/** The About page's extras and the sheet demos (a class of its own: a second UI test in one JVM stops redrawing). */
@RunWith(RobolectricTestRunner::class)
class AboutExtrasTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The same zero animator scale is set here as in the other class's setUp.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        endInfiniteFrameLoops()
    }

    @Test
    fun theSheetDemosDonateAndTheGroupSheetOpenFromTheAboutPage() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        open(about, "Donate and support", DonateActivity::class.java)
        waitForText("Every bit of support keeps LyricBox going. Thank you!")

        tap("Join the QQ group")
        tap("Copy group number")
        // Copying puts the group text on the clipboard as its first item.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("LyricBox users", clip.getItemAt(0).text.toString())
        tap("Open QQ")
        // No app on the device handles the open request, so the page shows this toast.
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast())
        tap("Close")
        // gone = true waits until the sheet's button has left the window.
        waitForText("Open QQ", gone = true)

        // The developer page is opened again from the same About activity.
        val developer = open(about, "Developer test", DeveloperTestActivity::class.java)
        open(developer, "BottomSheet 短内容测试", BottomSheetShortDemoActivity::class.java)
        tap("打开 普通BottomSheet")
        waitForText("这是一个内容很短的 BottomSheet。")
        tap("关闭")
        waitForText("这是一个内容很短的 BottomSheet。", gone = true)

        open(developer, "BottomSheet 长列表测试", BottomSheetLongDemoActivity::class.java)
        tap("打开 长列表BottomSheet")
        waitForText("列表项 1", exact = true)
    }
}
