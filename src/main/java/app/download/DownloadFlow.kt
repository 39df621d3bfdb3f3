/*
 * Runs the download-then-import flow for a portion CSV: after a permission check, it checks the
 * network on the main thread, shows a progress dialog, downloads the URL from the download
 * preferences into a temp file in the cache, and imports it into the food and portion
 * repositories. Both phases report progress into the same dialog. Cancelling the dialog cancels
 * the enclosing scope and stops the flow. Other failures end with a toast, and the daily log opens
 * afterwards.
 */
package app.download

import android.content.Intent
import android.os.Environment
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.exception.DownloadException
import app.dialog.ProgressDialogFragment
import app.repository.FoodRepository
import app.repository.PortionRepository
import app.utils.checkPermissions
import app.utils.isNetworkAvailable
import com.fenbetia.caloriescount.R
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import com.fenbetia.caloriescount.fragments.preferences.DownloadPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import java.util.concurrent.CancellationException

/**
 * Main entry point for the portion file download and import flow.
 * Checks permissions, gets the URL, and delegates to downloadFile.
 */
suspend fun checkAndDownload(activity: FragmentActivity) {
    if (!checkPermissions(activity)) {
        return
    }
    val fileUrl = DownloadPreferenceFragment.downloadUrl
    downloadFile(activity, fileUrl)
}

/**
 * Downloads the portion file from the given URL, imports it
 * and opens the daily log.
 */
private suspend fun downloadFile(activity: FragmentActivity, fileUrl: String) {
    withContext(Dispatchers.Main) {
        if (!activity.isNetworkAvailable()) {
            Toast.makeText(
                activity, activity.resources.getString(R.string.no_network_connection),
                Toast.LENGTH_LONG
            ).show()
            return@withContext
        }
        val pfd = ProgressDialogFragment.FACTORY.create(activity.getString(R.string.download_label)) {
            Toast.makeText(activity, activity.getString(R.string.download_canceled), Toast.LENGTH_SHORT).show()
            // Cancels the scope of the whole withContext block, so the download or import throws
            // CancellationException at a later suspension point.
            this@withContext.cancel()
        }
        pfd.show(activity.supportFragmentManager, "ProgressDialogFragment")
        val path: File = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS)
        path.mkdirs()
        // For a URL ending in /data/portions.csv, this yields the prefix portions. createTempFile
        // throws if the prefix is shorter than three characters, and that happens outside the try
        // below.
        val filename = URL(fileUrl).file.substringAfterLast('/').substringBeforeLast(".")
        val file = File.createTempFile(filename, ".csv", activity.cacheDir)
        try {
            val url = URL(fileUrl)
            downloadToFile(url, file) { progress ->
                withContext(Dispatchers.Main) {
                    pfd.updateProgress(progress)
                }
            }
            // Resets the bar so the import phase, which reuses the same dialog, starts from zero.
            pfd.updateProgress(0)
            pfd.requireDialog().setTitle(activity.getString(R.string.import_label))
            val dbFoodRepo = FoodRepository(activity)
            val dbPortionRepo = PortionRepository(activity)
            PortionCsvImporter.importCsv(activity, file, dbFoodRepo, dbPortionRepo) { progress ->
                withContext(Dispatchers.Main) {
                    pfd.updateProgress(progress)
                }
            }
        } catch (e: Exception) {
            // A DownloadException shows its own message. A cancellation is rethrown so the rest of
            // the block is skipped, and anything else is logged and shown as a generic error.
            val message = when (e) {
                is DownloadException -> e.message
                is CancellationException -> throw e
                else -> {
                    e.printStackTrace()
                    activity.getString(R.string.unexpected_error)
                }
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        } finally {
            // The temp copy in the cache is only needed for the import.
            file.delete()
        }
        // Reached after success or after a handled error, so the daily log opens in both cases.
        pfd.dismiss()
        val intent = Intent(activity, DailyLogActivity::class.java)
        activity.startActivity(intent)
    }

}
