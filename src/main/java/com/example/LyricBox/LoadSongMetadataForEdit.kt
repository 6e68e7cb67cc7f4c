/*
 * Loads tag data into the editor's Compose state along one of two paths. In batch mode with a path
 * list, the batch load is launched in the given scope and not awaited. Otherwise loadMetadata
 * reads the single file. Its success callback fills the editable fields, snapshots the loaded
 * values into originalData for later change checks, and clears the unsaved-changes flag. Video
 * cover state is refreshed in a separate coroutine. isLoading is set false on success, on error
 * and when there is no path; in batch mode it is passed to batchLoadSongMetadata.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.lonx.audiotag.model.AudioTagData
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 加载编辑所需的歌曲元数据
 *
 * @param isBatchEdit 是否为批量编辑模式
 * @param selectedPaths 批量编辑时选中的歌曲路径列表
 * @param scope 协程作用域
 * @param audioPath 单曲编辑时的音频文件路径
 * @param context 上下文
 * @param mediaStoreId MediaStore中的音频ID
 * @param enabledFields 启用的字段列表
 * @param onUnsavedChangesChanged 未保存更改回调
 * @param batchEditFieldValues 批量编辑字段值状态
 * @param isLoading 加载状态
 * @param customFieldValues 自定义字段值状态
 * @param originalCustomFieldValues 原始自定义字段值状态
 * @param tagData 音频标签数据状态
 * @param coverBitmap 封面图片状态
 * @param originalCoverBitmap 原始封面图片状态
 * @param legacyLyricsTags 旧版歌词标签状态
 * @param hasInitializedEditableFields 是否已初始化可编辑字段
 * @param title 标题状态
 * @param artist 艺术家状态
 * @param album 专辑状态
 * @param year 年份状态
 * @param trackNumber 音轨号状态
 * @param discNumber 光盘号状态
 * @param genre 流派状态
 * @param albumArtist 专辑艺术家状态
 * @param composer 作曲家状态
 * @param lyricist 作词家状态
 * @param rating 评分状态
 * @param comment 注释状态
 * @param copyright 版权状态
 * @param lyrics 歌词状态
 * @param originalData 原始数据状态
 * @param videoCoverPath 视频封面路径状态
 * @param hasVideoCover 是否有视频封面状态
 * @param audioFileName 音频文件名状态
 */
suspend fun loadSongMetadataForEdit(
    isBatchEdit: Boolean,
    selectedPaths: ArrayList<String>?,
    scope: CoroutineScope,
    audioPath: String?,
    context: Context,
    mediaStoreId: Long,
    enabledFields: List<String>,
    onUnsavedChangesChanged: (Boolean) -> Unit,
    batchEditFieldValues: MutableState<BatchEditFieldValues>,
    isLoading: MutableState<Boolean>,
    customFieldValues: SnapshotStateMap<String, String>,
    originalCustomFieldValues: SnapshotStateMap<String, String>,
    tagData: MutableState<AudioTagData?>,
    coverBitmap: MutableState<Bitmap?>,
    originalCoverBitmap: MutableState<Bitmap?>,
    legacyLyricsTags: MutableState<Set<String>>,
    hasInitializedEditableFields: MutableState<Boolean>,
    title: MutableState<String>,
    artist: MutableState<String>,
    album: MutableState<String>,
    year: MutableState<String>,
    trackNumber: MutableState<String>,
    discNumber: MutableState<String>,
    genre: MutableState<String>,
    albumArtist: MutableState<String>,
    composer: MutableState<String>,
    lyricist: MutableState<String>,
    rating: MutableState<String>,
    comment: MutableState<String>,
    copyright: MutableState<String>,
    lyrics: MutableState<String>,
    originalData: MutableState<OriginalData?>,
    videoCoverPath: MutableState<String?>,
    hasVideoCover: MutableState<Boolean>,
    audioFileName: MutableState<String>
) {
    // Both conditions are required: batch mode with null selectedPaths falls through to the
    // single-file branch and uses audioPath.
    if (isBatchEdit && selectedPaths != null) {
        // launch returns at once, so this function does not wait for the batch load, and isLoading
        // is left to batchLoadSongMetadata.
        scope.launch {
            batchLoadSongMetadata(
                enabledFields,
                selectedPaths,
                context,
                onUnsavedChangesChanged,
                batchEditFieldValues,
                isLoading
            )
        }
    } else {
        // The local copy is captured by the success callback for the video cover lookup and the
        // file name.
        val path = audioPath
        if (path != null) {
            loadMetadata(
                context = context,
                audioPath = path,
                mediaStoreId = mediaStoreId,
                onSuccess = { data, cover, copyrightValue, lyricsValue, genreValue, customFields, legacyTags ->
                    tagData.value = data
                    coverBitmap.value = cover
                    originalCoverBitmap.value = cover
                    legacyLyricsTags.value = legacyTags.orEmpty()
                    val normalizedGenre = genreValue ?: data.genre.orEmpty()
                    val normalizedRating = normalizeRatingValue(customFields["rating"])

                    if (!hasInitializedEditableFields.value) {
                        // These fields are filled only on the first successful load. A later
                        // reload keeps the user's edits but still refreshes originalData and the
                        // original custom fields below.
                        title.value = data.title ?: ""
                        artist.value = data.artist ?: ""
                        album.value = data.album ?: ""
                        year.value = data.date ?: ""
                        trackNumber.value = data.trackNumber ?: ""
                        // discNumber goes through toString(), so 2 becomes "2" and null becomes an
                        // empty string.
                        discNumber.value = data.discNumber?.toString() ?: ""
                        genre.value = normalizedGenre
                        albumArtist.value = data.albumArtist ?: ""
                        composer.value = data.composer ?: ""
                        lyricist.value = data.lyricist ?: ""
                        // rating is taken from the custom-field map and normalized, so it is
                        // edited as its own field.
                        rating.value = normalizedRating
                        comment.value = data.comment ?: ""
                        copyright.value = copyrightValue ?: ""
                        lyrics.value = lyricsValue ?: ""
                        // The map is cleared before putAll so keys from an earlier load do not
                        // linger. The "rating" key is left out because rating has its own field.
                        customFieldValues.clear()
                        customFieldValues.putAll(customFields.minus("rating"))
                        hasInitializedEditableFields.value = true
                    }

                    originalCustomFieldValues.clear()
                    originalCustomFieldValues.putAll(customFields.minus("rating"))

                    originalData.value = OriginalData(
                        title = data.title ?: "",
                        artist = data.artist ?: "",
                        album = data.album ?: "",
                        year = data.date ?: "",
                        trackNumber = data.trackNumber ?: "",
                        discNumber = data.discNumber?.toString() ?: "",
                        genre = normalizedGenre,
                        albumArtist = data.albumArtist ?: "",
                        composer = data.composer ?: "",
                        lyricist = data.lyricist ?: "",
                        rating = normalizedRating,
                        comment = data.comment ?: "",
                        copyright = copyrightValue ?: "",
                        lyrics = lyricsValue ?: "",
                        coverBitmap = cover,
                        customFields = customFields.minus("rating")
                    )

                    scope.launch {
                        // This runs in its own coroutine, so isLoading may turn false before the
                        // video cover state is set.
                        updateVideoCoverState(
                            context = context,
                            audioPath = path,
                            data = data,
                            videoCoverPath = videoCoverPath,
                            hasVideoCover = hasVideoCover
                        )
                    }

                    audioFileName.value = File(path).nameWithoutExtension
                    isLoading.value = false
                    onUnsavedChangesChanged(false)
                },
                onError = { isLoading.value = false }
            )
        } else {
            // With no path nothing is loaded, so loading ends at once and the fields keep their
            // current values.
            isLoading.value = false
        }
    }
}
