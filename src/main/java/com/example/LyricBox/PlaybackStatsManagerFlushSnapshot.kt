/*
 * Folds one pending snapshot into the stored playback statistics through the manager's dao, in a
 * fixed order: daily totals, per-day songs, per-day artists and per-day albums, then all-time
 * songs, artists and albums. Every entry takes the same read-merge-write path. It looks up the
 * stored row by its key and builds a fresh row from the pending values when none exists. Otherwise
 * it adds the pending counters onto the stored ones, then upserts the result. Durations and play
 * counts are summed, timestamps keep the later of the two values, and descriptive text is replaced
 * by the pending copy.
 */
package com.example.LyricBox

// Merges every pending entry of the snapshot into the stored stats, creating rows that don't exist yet.
internal suspend fun PlaybackStatsManager.flushSnapshot(snapshot: PendingSnapshot) {
    // Daily totals are keyed by date alone and hold only a duration and an update time, so there
    // is no last-played time to merge here.
    snapshot.daily.forEach { pending ->
        val existing = dao.getDailyByDate(pending.date)
        val updated = if (existing == null) {
            DailyPlaybackStats(pending.date, pending.totalDurationMs, pending.updatedAt)
        } else {
            // Worked case: a stored day at 120000 ms with updatedAt 500, plus a pending 30000 ms
            // with updatedAt 450, gives 150000 ms and keeps updatedAt 500, because maxOf never
            // moves the time backwards.
            existing.copy(
                totalDurationMs = existing.totalDurationMs + pending.totalDurationMs,
                updatedAt = maxOf(existing.updatedAt, pending.updatedAt)
            )
        }
        // The upsert serves both branches: it writes the new row or overwrites the one just read
        // with its merged copy.
        dao.upsertDaily(updated)
    }

    // Per-day song rows are keyed by date plus songKey, so the same song played on two dates keeps
    // two separate rows.
    snapshot.dailySongs.forEach { pending ->
        val existing = dao.getDailySongByKey(pending.date, pending.songKey)
        val updated = if (existing == null) {
            DailySongPlaybackStats(
                date = pending.date,
                songKey = pending.songKey,
                title = pending.title,
                artist = pending.artist,
                album = pending.album,
                totalDurationMs = pending.totalDurationMs,
                lastPlayedAt = pending.lastPlayedAt,
                updatedAt = pending.updatedAt
            )
        } else {
            // Title, artist and album always take the pending values, even when the pending
            // lastPlayedAt is older than the stored one, so the most recently flushed metadata
            // wins rather than the most recent play.
            existing.copy(
                title = pending.title,
                artist = pending.artist,
                album = pending.album,
                totalDurationMs = existing.totalDurationMs + pending.totalDurationMs,
                lastPlayedAt = maxOf(existing.lastPlayedAt, pending.lastPlayedAt),
                updatedAt = maxOf(existing.updatedAt, pending.updatedAt)
            )
        }
        dao.upsertDailySong(updated)
    }

    // Per-day artist rows are matched on date and artistName; the name is part of the lookup, so
    // the merge branch never rewrites it.
    snapshot.dailyArtists.forEach { pending ->
        val existing = dao.getDailyArtistByName(pending.date, pending.artistName)
        val updated = if (existing == null) {
            DailyArtistPlaybackStats(
                date = pending.date,
                artistName = pending.artistName,
                totalDurationMs = pending.totalDurationMs,
                lastPlayedAt = pending.lastPlayedAt,
                updatedAt = pending.updatedAt
            )
        } else {
            existing.copy(
                totalDurationMs = existing.totalDurationMs + pending.totalDurationMs,
                lastPlayedAt = maxOf(existing.lastPlayedAt, pending.lastPlayedAt),
                updatedAt = maxOf(existing.updatedAt, pending.updatedAt)
            )
        }
        dao.upsertDailyArtist(updated)
    }

    // Per-day albums are matched on date and albumKey, while albumName and artistName are plain
    // fields refreshed from the pending entry.
    snapshot.dailyAlbums.forEach { pending ->
        val existing = dao.getDailyAlbumByKey(pending.date, pending.albumKey)
        val updated = if (existing == null) {
            DailyAlbumPlaybackStats(
                date = pending.date,
                albumKey = pending.albumKey,
                albumName = pending.albumName,
                artistName = pending.artistName,
                totalDurationMs = pending.totalDurationMs,
                lastPlayedAt = pending.lastPlayedAt,
                updatedAt = pending.updatedAt
            )
        } else {
            existing.copy(
                albumName = pending.albumName,
                artistName = pending.artistName,
                totalDurationMs = existing.totalDurationMs + pending.totalDurationMs,
                lastPlayedAt = maxOf(existing.lastPlayedAt, pending.lastPlayedAt),
                updatedAt = maxOf(existing.updatedAt, pending.updatedAt)
            )
        }
        dao.upsertDailyAlbum(updated)
    }

    // The all-time passes start here; unlike the daily ones they also carry playCount, which is
    // summed just like duration.
    snapshot.songs.forEach { pending ->
        val existing = dao.getSongByKey(pending.songKey)
        val updated = if (existing == null) {
            SongPlaybackStats(
                songKey = pending.songKey,
                title = pending.title,
                artist = pending.artist,
                album = pending.album,
                totalDurationMs = pending.totalDurationMs,
                playCount = pending.playCount,
                lastPlayedAt = pending.lastPlayedAt,
                updatedAt = pending.updatedAt
            )
        } else {
            // For example, a stored song with playCount 4 and a pending playCount of 2 ends with
            // 6, and lastPlayedAt becomes the greater of the two times.
            existing.copy(
                title = pending.title,
                artist = pending.artist,
                album = pending.album,
                totalDurationMs = existing.totalDurationMs + pending.totalDurationMs,
                playCount = existing.playCount + pending.playCount,
                lastPlayedAt = maxOf(existing.lastPlayedAt, pending.lastPlayedAt),
                updatedAt = maxOf(existing.updatedAt, pending.updatedAt)
            )
        }
        dao.upsertSong(updated)
    }

    // All-time artists are keyed by artistName only, with no date.
    snapshot.artists.forEach { pending ->
        val existing = dao.getArtistByName(pending.artistName)
        val updated = if (existing == null) {
            ArtistPlaybackStats(
                artistName = pending.artistName,
                totalDurationMs = pending.totalDurationMs,
                playCount = pending.playCount,
                lastPlayedAt = pending.lastPlayedAt,
                updatedAt = pending.updatedAt
            )
        } else {
            existing.copy(
                totalDurationMs = existing.totalDurationMs + pending.totalDurationMs,
                playCount = existing.playCount + pending.playCount,
                lastPlayedAt = maxOf(existing.lastPlayedAt, pending.lastPlayedAt),
                updatedAt = maxOf(existing.updatedAt, pending.updatedAt)
            )
        }
        dao.upsertArtist(updated)
    }

    // All-time albums are keyed by albumKey only; their name fields follow the same overwrite rule
    // as the per-day album rows.
    snapshot.albums.forEach { pending ->
        val existing = dao.getAlbumByKey(pending.albumKey)
        val updated = if (existing == null) {
            AlbumPlaybackStats(
                albumKey = pending.albumKey,
                albumName = pending.albumName,
                artistName = pending.artistName,
                totalDurationMs = pending.totalDurationMs,
                playCount = pending.playCount,
                lastPlayedAt = pending.lastPlayedAt,
                updatedAt = pending.updatedAt
            )
        } else {
            existing.copy(
                albumName = pending.albumName,
                artistName = pending.artistName,
                totalDurationMs = existing.totalDurationMs + pending.totalDurationMs,
                playCount = existing.playCount + pending.playCount,
                lastPlayedAt = maxOf(existing.lastPlayedAt, pending.lastPlayedAt),
                updatedAt = maxOf(existing.updatedAt, pending.updatedAt)
            )
        }
        dao.upsertAlbum(updated)
    }
}
