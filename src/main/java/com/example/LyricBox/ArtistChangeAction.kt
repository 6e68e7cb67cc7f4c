package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * The metadata editor's artist field: stores the typed text and marks whether it differs from its baseline.
 */
internal class ArtistChangeAction(
  private val isBatchEdit: Boolean,
  private val keep: String,
  private val artist: MutableState<String>,
  private val modifiedField: MutableState<ModifiedField>,
  private val originalData: MutableState<OriginalData?>,
) : (String) -> Unit {
  /**
   * The text is stored before the flag is recomputed. Both branches leave the artist flag true
   * exactly when the new text differs from its baseline.
   */
  override fun invoke(newValue: String) {
    setArtist(artist, newValue)
    // In batch edit the baseline is keep rather than originalData, so matching the original artist
    // does not clear the flag here.
    if (isBatchEdit) {
      val field = getModifiedField(modifiedField)
      // Only the artist flag and artistCanRedo are replaced; all other flags keep their current values.
      setModifiedField(
        modifiedField,
        field.copy(artist = newValue != keep, artistCanRedo = false),
      )
    } else {
      val field = getModifiedField(modifiedField)
      // With no original data loaded, data?.artist is null. Any input, even an empty string, then
      // marks the artist as modified.
      val data = getOriginalData(originalData)
      // Only the artist flag and artistCanRedo are replaced; all other flags keep their current values.
      setModifiedField(
        modifiedField,
        field.copy(artist = newValue != data?.artist, artistCanRedo = false),
      )
    }
  }
}
