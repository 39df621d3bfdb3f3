/*
 * Runs a food CSV import behind a progress dialog, then shows the outcome in a toast and opens
 * DailyLogActivity. importWithProgress hands the file and two repositories to
 * PortionCsvImporter.importCsv and shows each progress percentage in the dialog on the main
 * thread. The returned ProgressCounts become text through buildMessage, while an ImportException
 * shows its own message instead.
 */
package app.download

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.model.ProgressCounts
import app.dialog.ProgressDialogFragment
import app.repository.FoodRepository
import app.repository.PortionRepository
import com.fenbetia.caloriescount.R
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object ImportDialogHelper {

    fun buildSummary(activity: FragmentActivity, counts: ProgressCounts): String = buildMessage(activity, counts)

    private fun buildMessage(activity: FragmentActivity, counts: ProgressCounts): String {
        var message = ""
        // There are three cases: every queued food was imported, only some were, or none were. For
        // example, done=3 and pending=5 gives the imported text for 3 plus the queued text with 2.
        // In the none case, counts.total is appended only when it is positive.
        if(counts.done == counts.pending)
            message += activity.resources.getQuantityString(R.plurals.theFollowingFoodsWereImported, counts.done, counts.done)
        else if (counts.done > 0) {
            val importMsg = activity.resources.getQuantityString(R.plurals.numFoodsImported, counts.done, counts.done)
            val queuedMsg = java.lang.String.format(activity.getString(R.string.foods_queued_for_import), (counts.pending - counts.done))
            message += "$importMsg $queuedMsg"
        } else {
            message = activity.getString(R.string.noImportedFoods)
            if(counts.total>0){
                message += activity.resources.getQuantityString(R.plurals.numExistingFoods,counts.total, counts.total)
            }
        }
        return message
    }

    suspend fun importWithProgress(activity: FragmentActivity, file: File) = withContext(Dispatchers.Main) {
        // The lambda captures the withContext scope as this, so cancelling from the dialog cancels
        // this coroutine and, as its child, the importer.
        val progressDialog = ProgressDialogFragment.FACTORY.create(activity.getString(R.string.importingFoods),
            { cancelImport(this, activity) }
        )
        progressDialog.show(activity.supportFragmentManager, "progress dialogFragment")

        val foodRepo = FoodRepository(activity)
        val portionRepo = PortionRepository(activity)

        val counts: ProgressCounts
        try {
            counts = PortionCsvImporter.importCsv(
                context = activity,
                file = file,
                foodDao = foodRepo,
                portionDao = portionRepo
            ) { progress -> withContext(Dispatchers.Main) { progressDialog.updateProgress(progress) } }
        } catch (e: ImportException) {
            // Only ImportException is handled here, and both this path and the success path
            // dismiss the dialog and open DailyLogActivity.
            Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
            progressDialog.dismiss()
            activity.startActivity(Intent(activity, DailyLogActivity::class.java))
            return@withContext
        }

        val message = buildSummary(activity, counts)
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        progressDialog.dismiss()
        activity.startActivity(Intent(activity, DailyLogActivity::class.java))
    }

    private fun cancelImport(scope: CoroutineScope, activity: FragmentActivity) {
        scope.cancel()
        Toast.makeText(activity, activity.getString(R.string.importCancelled), Toast.LENGTH_SHORT).show()
    }
}
