/*
 * Unwraps the Ref holders filled while a file's tags were read and hands their values, the tag
 * data and the custom fields to one callback.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import com.lonx.audiotag.model.AudioTagData
import kotlin.jvm.internal.Ref

internal suspend fun notifyMetadataLoaded(
    onLoaded: (AudioTagData, Bitmap?, String?, String?, String?, Map<String, String>, Set<String>?) -> Unit,
    data: AudioTagData,
    coverBitmap: Ref.ObjectRef<Bitmap?>,
    copyrightValue: Ref.ObjectRef<String?>,
    lyricsValue: Ref.ObjectRef<String?>,
    genreValue: Ref.ObjectRef<String?>,
    customFieldsMap: Map<String, String>,
    detectedLegacyLyricsTags: Ref.ObjectRef<Set<String>?>
) {
    // Each element is read at call time, so later writes to the holders are not seen, and null
    // elements pass through as null.
    onLoaded(
        data,
        coverBitmap.element,
        copyrightValue.element,
        lyricsValue.element,
        genreValue.element,
        customFieldsMap,
        detectedLegacyLyricsTags.element
    )
}
