/*
 * Stores each year edit, then recomputes only the year flag in modifiedField, leaving its other
 * flags as they were.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class YearChangeHandler(
	private val isBatchEdit: Boolean,
	private val keepValue: String,
	private val year: MutableState<String>,
	private val modifiedField: MutableState<ModifiedField>,
	private val originalData: MutableState<OriginalData?>
) : (String) -> Unit {
	override fun invoke(newValue: String) {
		year.value = newValue
		// In batch edit the baseline is keepValue, so typing it back clears the flag; otherwise a
		// null originalData makes every value count as modified.
		if (isBatchEdit) {
			modifiedField.value = modifiedField.value.copy(
				year = newValue != keepValue
			)
		} else {
			modifiedField.value =
				modifiedField.value.copy(year = newValue != originalData.value?.year)
		}
	}
}
