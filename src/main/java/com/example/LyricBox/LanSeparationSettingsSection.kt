/*
 * Shows two single-line fields for the LAN separation server's address and pairing code, with a
 * Save button and a Clear button. Both fields are filled once from the stored settings. Typed text
 * stays in local Compose state until Save writes both values together. When the save throws, the
 * exception's message appears as a Toast and the fields keep what was typed.
 */
package com.example.LyricBox

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.audio.LanSeparationSettings

/**
 * The developer page's LAN vocal separation block: the computer's address and pairing code, saved
 * to (or cleared from) LanSeparationSettings. The library's AppSettings listener
 * (AppSettingsPrefsListenerAction) then checks the server again.
 */
@Composable
internal fun LanSeparationSettingsSection(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // remember runs load only on the first composition, so later changes to the stored settings do
    // not refill the fields. A null result (nothing saved) starts both fields empty.
    val saved = remember { LanSeparationSettings.load(context) }
    var baseUrl by remember { mutableStateOf(saved?.baseUrl.orEmpty()) }
    var pairingToken by remember { mutableStateOf(saved?.pairingToken.orEmpty()) }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = baseUrl,
            onValueChange = { baseUrl = it },
            label = { serviceAddressLabel() },
            placeholder = { exampleUrlLabel() },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The pairing code is plain visible text; no visual transformation masks it.
        OutlinedTextField(
            value = pairingToken,
            onValueChange = { pairingToken = it },
            label = { pairingCodeLabel() },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = {
                // An address without http:// or https:// is refused with its message.
                runCatching { LanSeparationSettings.save(context, baseUrl, pairingToken) }
                    .onFailure { Toast.makeText(context, it.message, Toast.LENGTH_LONG).show() }
            }) { Text(stringResource(R.string.common_save)) }
            // Clear empties both fields after wiping the stored settings, so the screen matches
            // the store without being reloaded.
            OutlinedButton(onClick = {
                LanSeparationSettings.clear(context)
                baseUrl = ""
                pairingToken = ""
            }) { clearListLabel() }
        }
    }
}
