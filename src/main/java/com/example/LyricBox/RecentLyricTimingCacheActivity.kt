/*
 * Lists the timing editor's saved drafts and reopens a tapped one. The records state is shared by
 * the activity and cacheListItems, and writing its value recomposes the list. onResume reloads it
 * from LyricTimingCache. A tapped row either starts LyricTimingActivity with the draft's id, or
 * deletes the draft, reloads the list and shows a toast when its audio file is gone.
 */
package com.example.LyricBox

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.LyricBox.ui.theme.歌词转换Theme
import java.io.File

/** The timing editor's recent drafts (newest first); a tap reopens one in the editor. */
class RecentLyricTimingCacheActivity : ComponentActivity() {
    /**
     * Starts empty and is first filled in onResume, which runs after onCreate.
     */
    private val records = mutableStateOf(emptyList<LyricTimingCacheRecord>())

    /**
     * Every resource lookup of this activity, including stringResource, goes through the context
     * returned by AppLanguage.wrapContext.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn behind the system bars, which is why the column uses
        // safeDrawingPadding.
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Surface(Modifier.fillMaxSize()) {
                    Column(Modifier.fillMaxSize().safeDrawingPadding()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TextButton(onClick = ::finish) { Text(stringResource(R.string.common_back)) }
                            Text(stringResource(R.string.lyric_timing_recent_cache_title), style = MaterialTheme.typography.titleLarge)
                        }
                        // The empty message sits above the list, which is still laid out with no
                        // rows.
                        if (records.value.isEmpty()) {
                            Text(stringResource(R.string.lyric_timing_recent_cache_empty), Modifier.padding(16.dp))
                        }
                        // weight(1f) gives the list the height left under the header, so it
                        // scrolls within the screen. The activity is passed as the context that
                        // starts the editor.
                        LazyColumn(Modifier.fillMaxWidth().weight(1f)) { cacheListItems(records, this@RecentLyricTimingCacheActivity, this) }
                    }
                }
            }
        }
    }

    // The editor saves its draft when it leaves the screen: the list is read again on return.
    override fun onResume() {
        super.onResume()
        // The whole list is replaced on the main thread.
        records.value = LyricTimingCache.records(this)
    }
}

/** One row per draft: its song, artist and when it was saved; a draft whose audio is gone is dropped. */
fun cacheListItems(records: MutableState<List<LyricTimingCacheRecord>>, context: Context, scope: LazyListScope) {
    // Keying rows by id keeps each row's identity when a draft is removed. Duplicate ids in one
    // list would make the lazy list throw.
    scope.items(records.value, key = { it.id }) { record ->
        Column(
            Modifier.fillMaxWidth().clickable {
                /**
                 * The file is checked at tap time, so a draft with missing audio stays listed
                 * until it is tapped.
                 */
                if (File(record.audioPath).exists()) {
                    context.startActivity(
                        LyricTimingActivity.createIntent(
                            context, record.audioPath, record.mediaStoreId, record.title, record.artist, cacheRecordId = record.id
                        )
                    )
                } else {
                    // The list is re-read after the delete so it matches what the cache now holds.
                    LyricTimingCache.delete(context, record.id)
                    records.value = LyricTimingCache.records(context)
                    Toast.makeText(context, R.string.lyric_timing_recent_cache_audio_missing, Toast.LENGTH_SHORT).show()
                }
            }.padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            // A blank title falls back to the file name without extension, so "/music/a.flac"
            // shows "a".
            Text(record.title.ifBlank { File(record.audioPath).nameWithoutExtension }, style = MaterialTheme.typography.titleMedium)
            // A blank artist is dropped, leaving only the relative time, such as "5 minutes ago",
            // with no leading separator.
            Text(
                listOf(record.artist, DateUtils.getRelativeTimeSpanString(record.updatedAt).toString())
                    .filter { it.isNotBlank() }.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
