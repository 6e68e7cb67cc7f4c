package com.example.LyricBox

import androidx.compose.runtime.MutableState

/**
 * class ArtistChangeAction : Function1<String, Unit>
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
  override fun invoke(p1: String) {
    setArtist(artist, p1)
    // In batch edit the baseline is keep rather than originalData, so matching the original artist
    // does not clear the flag here.
    if (isBatchEdit) {
      val field = getModifiedField(modifiedField)
      // Only the artist flag and the 17th flag are replaced; all other flags keep their current values.
      setModifiedField(
        modifiedField,
        field.copy(
          field.component1(),
          p1 != keep,
          field.component3(),
          field.component4(),
          field.component5(),
          field.component6(),
          field.component7(),
          field.component8(),
          field.component9(),
          field.component10(),
          field.component11(),
          field.component12(),
          field.component13(),
          field.component14(),
          field.component15(),
          field.component16(),
          false,
          field.component18(),
          field.component19(),
          field.component20(),
          field.component21(),
          field.component22(),
          field.component23(),
          field.component24(),
          field.component25(),
          field.component26(),
          field.component27(),
          field.component28(),
          field.component29(),
          field.component30(),
          field.component31(),
          field.component32(),
        ),
      )
    } else {
      val field = getModifiedField(modifiedField)
      // With no original data loaded, data?.artist is null. Any input, even an empty string, then
      // marks the artist as modified.
      val data = getOriginalData(originalData)
      // Only the artist flag and the 17th flag are replaced; all other flags keep their current values.
      setModifiedField(
        modifiedField,
        field.copy(
          field.component1(),
          p1 != data?.artist,
          field.component3(),
          field.component4(),
          field.component5(),
          field.component6(),
          field.component7(),
          field.component8(),
          field.component9(),
          field.component10(),
          field.component11(),
          field.component12(),
          field.component13(),
          field.component14(),
          field.component15(),
          field.component16(),
          false,
          field.component18(),
          field.component19(),
          field.component20(),
          field.component21(),
          field.component22(),
          field.component23(),
          field.component24(),
          field.component25(),
          field.component26(),
          field.component27(),
          field.component28(),
          field.component29(),
          field.component30(),
          field.component31(),
          field.component32(),
        ),
      )
    }
  }
}
