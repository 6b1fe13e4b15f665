package com.meltavik.meltavik1.helpers.workers

import android.content.Context
import androidx.room.Room
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import api.ApiClient
import com.meltavik.meltavik1.data.database.AppDatabase
import com.meltavik.meltavik1.data.model.v2.stats.StatsAction
import com.meltavik.meltavik1.data.model.v2.stats.StatsRequest
import prefs.AppPreferences

//Worker that posts user wallpaper interaction stats to server
//It reads unsynced records from WallpaperActionStats and sends them in a batch
class StatsWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    val preferences = AppPreferences(context)

    lateinit var database: AppDatabase

    init {
//        Initialize the API client
        ApiClient.initialize(context)
    }

    override suspend fun doWork(): Result {
        try {

            // The database is built on the first run only. With fallbackToDestructiveMigration, a
            // schema change without a migration drops the stored stats.
            if (!::database.isInitialized) {
                database = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "meltavik")
                    .fallbackToDestructiveMigration()
                    .build()
            }

//            Fetch a batch of the stats that have not been synced yet
            val unSynced = database.wallpaperActionStatsDao().unsynced()
            
            // An empty batch counts as success, so a run with nothing to send is not reported as a
            // failed job.
            if (unSynced.isEmpty()) return Result.success() //nothing to send
            
            val actions = unSynced.map { StatsAction(it.wallpaperUuid, it.action) }
            val request = StatsRequest("YOUR_APP_ID", actions)
            val response = ApiClient.service().sendStats(
                "Bearer ${preferences.token()}",
                request
            )
            
            // Records are marked synced only after an "OK" status. On any other status, or on an
            // exception, they stay unsynced.
            if (response.status == "OK") {
                // mark these as synced
                database.wallpaperActionStatsDao().markSynced(unSynced.map { it.id })
            } else {
                return Result.failure()
            }
            
        } catch (_: Exception) {
            // Every error, including network errors, ends as failure rather than a retry.
            return Result.failure()
        } finally {
            // Each run builds its own instance, so it is closed when the run ends.
            if (::database.isInitialized) database.close()
        }
        
        return Result.success()
    }

}
