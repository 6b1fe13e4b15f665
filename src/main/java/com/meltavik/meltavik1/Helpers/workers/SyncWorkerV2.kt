package com.meltavik.meltavik1.helpers.workers

import android.content.Context
import androidx.room.Room
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import api.ApiClient
import com.meltavik.meltavik1.data.database.AppDatabase
import com.meltavik.meltavik1.data.model.room.FavoriteImagesV2
import com.meltavik.meltavik1.data.model.v2.sync.SyncFavsRequest
import prefs.AppPreferences

class SyncWorkerV2(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    val preferences = AppPreferences(context)
    lateinit var database: AppDatabase

    init {
        ApiClient.initialize(context)
    }

    override suspend fun doWork(): Result {
        try {

            // Only member accounts sync. Any other account type fails without opening the
            // database.
            if (preferences.accountType() != "member") return Result.failure()

            if (!::database.isInitialized) {
                database = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "meltavik")
                    .fallbackToDestructiveMigration()
                    .build()
            }

            val synced = runSync()

            if (synced) {
                return Result.success()
            }

            return Result.failure()

        } catch (e: Exception) {
            return Result.failure()
        } finally {
            // Each run builds its own instance, so it is closed when the run ends.
            if (::database.isInitialized) database.close()
        }
    }

    //Attempts to fetch *all* remote favorites (for the user's token)
    //and insert any missing ones locally.
    //Logic: If a remote favorite is missing locally, we insert it with fav=1 and sync=1 (considered in sync)
    suspend fun reconcileFavorites(): Boolean {
        
        try {
//            remote favorites
            val remoteFavorites = fetchRemoteFavorites() ?: return false
            
            //             local favorites
            val localFavorites = database.favoriteImagesDao().all()
            
            // insert missing
            
            //remote favorites that are missing locally should be added with fav=1, sync=1
            for (remote in remoteFavorites) {
                
                if (database.favoriteImagesDao().byUuid(remote) == null) {
                    database.favoriteImagesDao().insert(
                        FavoriteImagesV2(remote, 1, 1)
                    )
                }
            }

//            If a local favorite is missing remotely, we delete it from the local database
            
            for (local in localFavorites) {
                // The local favorites not found in remoteFavorites are deleted. A fetch that
                // stopped early returned null above, so this list holds every page.
                if (!remoteFavorites.contains(local.uuid)) {
                    database.favoriteImagesDao().deleteByUuid(local.uuid)
                }
            }
            
            return true
            
        } catch (_: Exception) {
            return false
        }
    }

//    Fetches all remote favorites (for the user's token), without checking for already existing favorites (local with fav=1, remote or otherwise)
//        because that will be handled later by reconcileFavorites
    // Null when a page fails, so a partial list is never taken for the whole.
    suspend fun fetchRemoteFavorites(): List<String>? {
//        Collect uuids from all pages
        val collected = mutableListOf<String>()

        try {
            
            var page = 1
            var cursor: String? = null

            while (true) {
                val resp = ApiClient.service().fetchFavoritesPage("Bearer ${preferences.token()}", page, cursor)

                // A non-OK page, like an exception below, gives null and not the uuids read so far.
                if (resp.status != "OK") return null
                collected.addAll(resp.data.uuids)
                cursor = resp.data.pagination.cursor
                // Paging stops once currentPage reaches totalPages. For example, totalPages 3
                // means three requests, and the cursor from each response is sent with the next
                // one.
                page++
                
//                If there are no more pages to fetch, stop fetching
                if (resp.data.pagination.currentPage >= resp.data.pagination.totalPages) break
            }
            
        } catch (_: Exception) {
            return null
        }

        return collected
    }

    //runs the sync process
    suspend fun runSync(): Boolean {
        try {

            val allUnsynced = try {
                database.favoriteImagesDao().unsynced()
            } catch (e: Exception) {
                // A failed read fails the run, and is not taken for nothing to upload.
                return false
            }

//            Utilize the unsynced favorites if available
            if (allUnsynced.isNotEmpty()) {
                val pushed = uploadFavorites(allUnsynced)

                if (!pushed) return false

                // The result is ignored because the upload has already succeeded, so the run
                // returns true even if reconciling fails.
                reconcileFavorites()

//                update local sync status
                markSyncStatus()

                return true
            }

//            If there are no unsynced favorites, we can check for remote changes
//            But we can do it only if its been more than 5mins since the last check
            val pref = preferences.sharedPreferences
            val lastFetchRemote = pref.getLong("sync_fetch_remote_time", 0L)
            // The wait is 300000 ms (5 minutes). The stored default of 0 makes the first run
            // always fetch.
            if (System.currentTimeMillis() - lastFetchRemote >= 5 * 60 * 1000) {

                // The time is saved before fetching, so a failed reconcile still waits the full
                // interval before the next try.
                pref.edit().putLong("sync_fetch_remote_time", System.currentTimeMillis()).apply()

                return reconcileFavorites()
            }

            return true

        } catch (e: Exception) {
            return false
        }
    }

    /**
     * After a successful upload, rows with fav=1 become synced. Rows with fav=0 have been sent as
     * unfavorites and are removed locally.
     */
    fun markSyncStatus() {
        try {
            val unSynced = database.favoriteImagesDao().unsynced()
            for (item in unSynced) {
                if (item.fav == 1) {
                    database.favoriteImagesDao().markSynced(item.uuid)
                } else {
                    database.favoriteImagesDao().deleteByUuid(item.uuid)
                }
            }
        } catch (_: Exception) {
        }
    }

//    Attempts to upload favorites to the server
    suspend fun uploadFavorites(list: List<FavoriteImagesV2>): Boolean {
        try {

            // Rows whose fav is neither 0 nor 1 are left out of both lists.
            val favs = list.filter { it.fav == 1 }.map { it.uuid }
            val unfavs = list.filter { it.fav == 0 }.map { it.uuid }
            val body = SyncFavsRequest("YOUR_APP_ID", favs, unfavs)
            val token = "Bearer ${preferences.token()}"
            val resp = ApiClient.service().postFavorites(token, body)

            if (resp.status == "OK") return true

        } catch (_: Exception) {
        }

        return false
    }
}
