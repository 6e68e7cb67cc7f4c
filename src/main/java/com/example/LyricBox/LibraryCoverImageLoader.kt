/*
 * Holds one process-wide Coil ImageLoader, built lazily on the first get with double-checked
 * locking. Its keyer and fetcher are registered for LibraryCoverRequest. The memory cache is a
 * fifth of the app's heap class, and the disk cache is capped at 50 MB in its own subdirectory of
 * the app cache. clearMemoryCache does nothing until get has built the loader.
 */
package com.example.LyricBox

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import kotlin.coroutines.EmptyCoroutineContext
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import coil3.disk.DiskCache
import coil3.ImageLoader
import coil3.memory.MemoryCache
import coil3.request.crossfade

object LibraryCoverImageLoader {
    /**
     * Volatile lets other threads see a loader published under the lock through the unlocked fast
     * path.
     */
    @Volatile
    private var instance: ImageLoader? = null

    fun get(context: Context): ImageLoader {
        instance?.let { return it }
        return synchronized(this) {
            // The null check is repeated under the lock, so threads racing past the first check
            // build only one loader. The application context keeps the singleton from holding an
            // Activity.
            instance ?: ImageLoader.Builder(context.applicationContext)
                .components {
                    add(LibraryCoverKeyer(), LibraryCoverRequest::class)
                    add(LibraryCoverFetcher.Factory(context.applicationContext), LibraryCoverRequest::class)
                }
                .memoryCache { createMemoryCache(context) }
                .diskCache { createDiskCache(context) }
                .crossfade(false)
                .build()
                .also { instance = it }
        }
    }

    fun clearMemoryCache() {
        instance?.memoryCache?.clear()
    }

    private fun createMemoryCache(context: Context): MemoryCache {
        val appContext = context.applicationContext
        // Heap size in MB; 256 when the ActivityManager can't be read
        var memoryClassMb = 256
        // Any failure, including a null ActivityManager hitting !!, keeps the 256 MB fallback.
        try {
            val manager = appContext.getSystemService(ActivityManager::class.java)!!
            memoryClassMb = if ((appContext.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                manager.largeMemoryClass
            } else {
                manager.memoryClass
            }
        } catch (e: Exception) {
        }
        // For example, memoryClassMb 256 gives 0.2 × 268435456 = 53687091 bytes, about 51 MB.
        val cacheBytes = (0.2 * (memoryClassMb * 1024L * 1024L)).toLong()
        return MemoryCache.Builder().maxSizeBytes(cacheBytes).build()
    }

    private fun createDiskCache(context: Context): DiskCache {
        return DiskCache.Builder()
            .maxSizeBytes(50L * 1024L * 1024L)
            .directory(context.cacheDir.resolve("music-library-cover-images").toOkioPath())
            .fileSystem(FileSystem.SYSTEM)
            .cleanupCoroutineContext(EmptyCoroutineContext)
            .build()
    }
}
