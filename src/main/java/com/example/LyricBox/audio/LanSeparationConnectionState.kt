/*
 * Publishes, as Compose-observable state, whether the saved LAN separation server is usable and
 * whether a check is running. Each refresh loads the settings and takes a new generation number.
 * It then updates the state on the main thread, runs the health check off it, and publishes the
 * result only if no newer refresh has started meanwhile. lastConfigKey remembers the previous
 * settings, so a changed address or token clears the old availability at once.
 */
package com.example.LyricBox.audio

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LanSeparationConnectionState {
    /**
     * Read and written only inside withContext(Dispatchers.Main.immediate), so every access
     * happens on the main thread.
     */
    private var lastConfigKey: String? = null

    /**
     * The SupervisorJob keeps one failed check from cancelling the scope for later refreshes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val requestGeneration = AtomicInteger()
    private val isAvailableState = mutableStateOf(false)
    private val isCheckingState = mutableStateOf(false)

    var isAvailable: Boolean
        get() = isAvailableState.value
        private set(value) { isAvailableState.value = value }

    var isChecking: Boolean
        get() = isCheckingState.value
        private set(value) { isCheckingState.value = value }

    fun refresh(context: Context) {
        val appContext = context.applicationContext
        val config = LanSeparationSettings.load(appContext)
        // Address and token joined by a newline; null when nothing is configured, so clearing the
        // settings also counts as a change.
        val configKey = config?.let { "${it.baseUrl}\n${it.pairingToken}" }
        // Only the latest refresh request may update the published state
        val generation = requestGeneration.incrementAndGet()
        scope.launch {
            withContext(Dispatchers.Main.immediate) {
                // If refresh A takes generation 1 and refresh B takes 2 before A's block runs, A
                // sees 2 and is skipped.
                if (requestGeneration.get() != generation) return@withContext
                if (configKey != lastConfigKey) isAvailable = false
                lastConfigKey = configKey
                isChecking = config != null
                if (config == null) isAvailable = false
            }
            if (config == null) {
                return@launch
            }
            // Any exception counts as unavailable; a null health, a missing model or an apiVersion
            // of 1 also gives false.
            val available = runCatching {
                val health = LanSeparationClient(appContext, config).health()
                health?.modelPresent == true && health.apiVersion >= 2
            }.getOrDefault(false)
            withContext(Dispatchers.Main.immediate) {
                if (requestGeneration.get() == generation) {
                    isAvailable = available
                    isChecking = false
                }
            }
        }
    }
}
