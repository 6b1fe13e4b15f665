/*
 * Runs a background sync of favourite images between the local Room table and a remote API for
 * members. doWork checks the session role, opens a database for the run, hands it to syncFavs and
 * closes it afterwards. syncFavs picks a path by whether the table has any rows. With rows, it
 * uploads them all, then marks each one synced or deletes it. With no rows, it fetches the remote
 * count at most once per five minutes. Both paths call reconcileFavs, which compares row counts
 * and, when they differ, rebuilds local rows from the remote id list. The SessionManager
 * preferences keep the throttle timestamp between runs.
 */
package com.meltavik.meltavik1.helpers.workers

import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.meltavik.meltavik1.data.api.ApiProvider
import com.meltavik.meltavik1.data.api.JsonConverter
import com.meltavik.meltavik1.data.database.AppDatabase
import com.meltavik.meltavik1.data.model.RecordCountResult
import com.meltavik.meltavik1.data.model.room.FavouriteImages
import com.meltavik.meltavik1.helpers.SessionManager

/**
 * doWork runs as a suspend function, and every path returns success or failure to WorkManager,
 * never retry.
 */
class SyncWorker(
    context: Context,
    workerParams: WorkerParameters
) :
    CoroutineWorker(context, workerParams) {
    /**
     * Supplies the role, the user id and the preferences used by every stage of the sync.
     */
    val session: SessionManager = SessionManager(context)
    lateinit var database: AppDatabase
    /**
     * Sets up the API client for each worker before the sync methods call ApiProvider.service().
     */
    init {
        ApiProvider.init(context)
    }
    override suspend fun doWork(): Result {
        return try {

            // Any role other than the exact string "member" ends the run as failure without
            // touching the database or the network.
            if (session.role() != "member") {
                Log.e("hdqwallsv2_", "sync only for members")
                Result.failure()
            }else{
                // Built once per worker instance and closed when the run ends. The destructive
                // fallback wipes local favourites, including unsynced ones, when a migration is missing.
                if (!::database.isInitialized) {
                    database = Room.databaseBuilder(
                        applicationContext,
                        AppDatabase::class.java,
                        "meltavik"
                    ).fallbackToDestructiveMigration().build()
                }

                // syncFavs catches its own errors and reports them as false, so most sync problems
                // become failure here rather than in the outer catch.
                val syncSuccess = syncFavs(database)

                if (syncSuccess) {
                    Log.d("hdqwallsv2_", "Sync: Success...")
                    Result.success()
                }else{
                    Log.d("hdqwallsv2_", "Sync: Failure...")
                    Result.failure()
                }
            }

        } catch (e: Exception) {
            Log.e("hdqwallsv2_", "Sync failed", e);
            Result.failure()
        } finally {
            // Each run builds its own instance, so it is closed when the run ends.
            if (::database.isInitialized) database.close()
        }
    }

    /**
     * Returns true when the upload or remote fetch succeeds or the throttle skips the fetch.
     * Returns false on a failed read, a non-success API status or any exception. The path depends
     * on whether the table has any rows at all, whatever their sync value.
     */
    suspend fun syncFavs(database: AppDatabase) : Boolean {
        try {
            var allFavsUnsync : List<FavouriteImages>
            try {
                // A failed read fails the run, and is not taken for no local rows.
                allFavsUnsync = database.favouriteImagesDao().getAll()
            } catch (e: Exception) {
                Log.d("hdqwallsv2_", "INIT SYNC FAVS.." + e.message)
                return false
            }
            Log.d("hdqwallsv2", "" + allFavsUnsync.size)
            // Copies every row, synced or not, so the upload always carries the whole local table.
            val unsyncedFavImages = ArrayList(allFavsUnsync.map {
                FavouriteImages(
                    it.picid,
                    it.fav,
                    it.sync
                )
            })
            Log.d("hdqwallsv2", "" + unsyncedFavImages.size)
            if (unsyncedFavImages.isNotEmpty()) {

                // Serialize the list to JSON
                val jsonList = JsonConverter(0).toJson(unsyncedFavImages)

                // A null JSON result throws here, and the outer catch then returns false.
                val responseDTO = ApiProvider.service().syncFavs(session.userId().toString(), jsonList!!);
                Log.d("hdqwallsv2_", "Sync: " + unsyncedFavImages);
                // Only the exact status "success" counts; any other value leaves the rows
                // untouched and returns false.
                if (responseDTO.status == "success") {
                    // Runs before rows are marked or deleted, so rows whose fav is not 1 still
                    // count toward the local total. For example, 3 local rows with one
                    // unfavourited, against a server total of 2, trigger a full list reconcile.
                    reconcileFavs(database, responseDTO.totalFavs);
                    // Mark favourites as synced and drop the other records
                    try {
                        // Read again because reconcileFavs may have inserted or deleted rows since
                        // the first read.
                        allFavsUnsync = database.favouriteImagesDao().getAll()
                        // Rows whose fav is 1 stay and are flagged synced; rows with any other
                        // fav, including null, are removed.
                        allFavsUnsync.forEach { favouriteImage ->
                            if (favouriteImage.fav == 1) {
                                database.favouriteImagesDao().markSynced(favouriteImage.picid);
                            }else{
                                database.favouriteImagesDao().deleteByPicId(favouriteImage.picid);
                            }
                        }
                    } catch (e: Exception) {
                        // Failures here are ignored
                    }
                    Log.d("hdqwallsv2_", "Sync: " + responseDTO.message);
                    return true;
                }
                else {
                    Log.d("hdqwallsv2_", "Sync: sync error occured");
                    return false;
                }
            }else{

                // Throttle remote fetches
                val sharedPreferences = session.prefs;
                // Defaults to 0 when never set, so the first fetch always passes the five-minute
                // check.
                val lastupdate = sharedPreferences.getLong("sync_fetch_remote_time", 0L);
                val currentTime = System.currentTimeMillis();
                val timeDifference = currentTime - lastupdate;
                // 300_000 ms is five minutes. A stored time in the future makes the difference
                // negative, which also skips the fetch.
                if (timeDifference < 300_000L) {
                    Log.d("hdqwallsv2_", "ignoring fetching");
                    return true;
                }else{
                    val editor = sharedPreferences.edit();
                    // The time is saved before the request, so a fetch that throws still counts
                    // toward the throttle.
                    editor.putLong("sync_fetch_remote_time", System.currentTimeMillis());
                    editor.apply();
                    val responseDTO = ApiProvider.service().fetchFavCount(session.userId().toString());
                    if (responseDTO.status == "success") {
                        Log.d("hdqwallsv2_", "fetching favs from remote");
                        // The run reports true here whatever reconcileFavs returns.
                        reconcileFavs(database, responseDTO.totalFavs);
                        return true;
                    }else{
                        // Worked example: a failure at time T stores T + 600000, so the check
                        // above skips fetches until T + 900000, fifteen minutes later.
                        val editor = sharedPreferences.edit();
                        // A time ahead of now, so the next fetch waits longer after a failure.
                        editor.putLong("sync_fetch_remote_time", System.currentTimeMillis() + 10 * 60 * 1000L);
                        editor.apply();
                        Log.d("hdqwallsv2_", "Sync: sync error occured");
                        return false;
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("hdqwallsv2_", "i was here", e.cause)
            Log.e("hdqwallsv2_", "Sync: exceptions occured", e);
            return false;
        }
    }

    /**
     * Returns false when the local count cannot be read or the list request fails, and true
     * otherwise. Queries go through RoomSQLiteQuery and DBUtil rather than the DAO. Each pooled
     * query is released in a finally block after its cursor is closed.
     */
    suspend fun reconcileFavs(database: AppDatabase, totalFavs : Int): Boolean {
        // Wraps the count in RecordCountResult, so a database error becomes a value handled by the
        // when below instead of escaping the method.
        val result: RecordCountResult = try {
            val queryString = "SELECT COUNT(*) FROM FavouriteImages"
            val query = RoomSQLiteQuery.acquire(queryString, 0)
            database.assertNotSuspendingTransaction()
            val cursor = DBUtil.query(database, query, false)
            val count = try {
                // An empty cursor yields a count of 0.
                if (cursor.moveToFirst()) {
                    cursor.getInt(0)
                } else {
                    0
                }
            } finally {
                cursor.close()
                query.release()
            }
            RecordCountResult.Success(count)
        } catch (e: Exception) {
            Log.e("DatabaseError", "Error fetching total count", e)
            RecordCountResult.Error(e)
        }
        val recordCountLocal  = when (result) {
            // Success case: extract the count.
            is RecordCountResult.Success -> result.count

            // Error case: log the failure.
            is RecordCountResult.Error -> {
                Log.d("hdqwallsv2_", "failed to get count " + result.exception.message)
                return false;
            }
        }
        Log.d("hdqwallsv2_", "total records local : " + recordCountLocal);
        Log.d("hdqwallsv2_", "total records online : " + totalFavs);

        // Only totals are compared; when they match, no list is fetched and local rows stay as
        // they are.
        if (totalFavs == recordCountLocal) {
            return true;
        }else{
            // Any status other than "success" returns false without changing the table.
            val favouriteApiResponseDTO = ApiProvider.service().fetchFavList(session.userId().toString(), 1)
            if (favouriteApiResponseDTO.status == "success") {
                val favList = favouriteApiResponseDTO.favorites;
                val allQuery = RoomSQLiteQuery.acquire("SELECT * FROM FavouriteImages", 0)
                database.assertNotSuspendingTransaction()
                val allCursor = DBUtil.query(database, allQuery, false)
                // Snapshot of all rows taken before the inserts below, used afterwards to find
                // local rows missing from the remote list.
                val allFavsUnsync : ArrayList<FavouriteImages> = try {
                    val indexPicId = allCursor.getColumnIndexOrThrow("picid")
                    val indexFav = allCursor.getColumnIndexOrThrow("fav")
                    val indexSync = allCursor.getColumnIndexOrThrow("sync")

                    val items = ArrayList<FavouriteImages>(allCursor.count)
                    while (allCursor.moveToNext()) {
                        val currentPicId = allCursor.getInt(indexPicId)
                        // SQL NULL in fav or sync is kept as null rather than read as 0.
                        val currentFav = if (allCursor.isNull(indexFav)) null else allCursor.getInt(indexFav)
                        val currentSync = if (allCursor.isNull(indexSync)) null else allCursor.getInt(indexSync)
                        items.add(
                            FavouriteImages(
                                picid = currentPicId,
                                fav = currentFav,
                                sync = currentSync
                            )
                        )
                    }
                    items
                } finally {
                    allCursor.close()
                    allQuery.release()
                }
                // Each remote id is looked up on its own. Only ids with no local row are inserted,
                // so existing rows keep their fav and sync values.
                favList.forEach{ fav ->
                    val queryString = "SELECT * FROM FavouriteImages WHERE picid = ? LIMIT 1"
                    val query = RoomSQLiteQuery.acquire(queryString, 1)
                    query.bindLong(1, fav.toLong())
                    database.assertNotSuspendingTransaction()
                    val cursor = DBUtil.query(database, query, false)
                    var unsyncedFavImage: FavouriteImages? = try {
                        val indexPicId = cursor.getColumnIndexOrThrow("picid")
                        val indexFav = cursor.getColumnIndexOrThrow("fav")
                        val indexSync = cursor.getColumnIndexOrThrow("sync")

                        val imageItem: FavouriteImages?
                        if (cursor.moveToFirst()) {
                            val currentPicId = cursor.getInt(indexPicId)
                            val currentFav = if (cursor.isNull(indexFav)) null else cursor.getInt(indexFav)
                            val currentSync = if (cursor.isNull(indexSync)) null else cursor.getInt(indexSync)

                            imageItem = FavouriteImages(
                                picid = currentPicId,
                                fav = currentFav,
                                sync = currentSync
                            )
                        } else {
                            imageItem = null
                        }
                        imageItem
                    } finally {
                        cursor.close()
                        query.release()
                    }

                    if (unsyncedFavImage == null) {
                        Log.d("hdqwallsv2_", "adding new records " + fav);
                        // New rows are written with fav 1 and sync 1, marked as favourite and
                        // already synced.
                        database.favouriteImagesDao().insert(FavouriteImages(fav.toInt(), 1, 1));
                    }
                }

                // Any snapshot row whose picid is absent from the remote list is deleted, whatever
                // its fav or sync value. Rows inserted above are not in the snapshot, so they are
                // not checked.
                allFavsUnsync.forEach { favCheck ->
                    val inList = favList.contains(favCheck.picid)
                    if (!inList) {
                        Log.d("hdqwallsv2_", "deleting new records " + favCheck.picid);
                        database.favouriteImagesDao().deleteByPicId(favCheck.picid);
                    }
                }
                Log.d("hdqwallsv2_", "favs list is here : " + favList)
            }else{
                return false;
            }
        }

        return true;
    }

}
