/*
 * Runs the export from the UI. It counts foods and stops with a toast when there are none.
 * Otherwise it counts manual and imported records and suspends on a ConfirmActionDialog for the
 * ownFoodsOnly choice. It then writes the CSV to the public Downloads folder behind a cancellable
 * progress dialog. Repository reads run on the IO dispatcher and all dialog, toast and activity
 * work runs on Main. Each step needs the result of the one before it, so they run strictly in
 * sequence.
 */
package app.download

import android.content.Intent
import android.os.Environment
import android.text.format.DateFormat
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.dialog.ConfirmActionDialog
import app.dialog.ProgressDialogFragment
import app.repository.FoodRepository
import app.repository.PortionRepository
import com.fenbetia.caloriescount.R
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import java.io.File
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun exportDatabase(activity: FragmentActivity) {
    val foodsCount = checkDatabase(activity)

    if (foodsCount == 0) {
        Toast.makeText(activity, activity.resources.getString(R.string.empty_foods), Toast.LENGTH_LONG).show()

        return
    }

    // countImported(false) is the pair's first element, so it becomes countManual, and
    // countImported(true) becomes countImported.
    val (countManual, countImported) = countRecords(activity)

    // The dialog gets the imported count before the manual count, the reverse of the destructured
    // order.
    val ownFoodsOnly = askOption(activity, countImported, countManual)

    showExportResult(activity, ownFoodsOnly)
}

private suspend fun checkDatabase(
    activity: FragmentActivity
): Int = withContext(Dispatchers.IO) {
    FoodRepository(activity).count()
}

private suspend fun countRecords(activity: FragmentActivity): Pair<Int, Int> = withContext(Dispatchers.IO) {
    val foodRepository = FoodRepository(activity)

    foodRepository.countImported(false) to foodRepository.countImported(true)
}

private suspend fun askOption(
    activity: FragmentActivity,
    countImported: Int,
    countManual: Int
): Boolean = suspendCoroutine { cont ->
    val factory = ConfirmActionDialog.Companion
    // The coroutine stays suspended until the dialog invokes its callback, and the boolean it
    // passes becomes ownFoodsOnly.
    factory.newInstance(
        activity.resources.getString(R.string.question_export_database),
        { keep -> cont.resume(keep) },
        countImported,
        countManual
    ).show(activity.supportFragmentManager, "option dialog")
}

private suspend fun showExportResult(activity: FragmentActivity, ownFoodsOnly: Boolean) {
    withContext(Dispatchers.Main) {
        val progressDialog = ProgressDialogFragment.FACTORY.create(activity.resources.getString(R.string.exporting)) {
            // cancel() here cancels the withContext scope that runs the export. exportEntries then
            // sees isActive turn false and stops writing lines.
            cancel()

            Toast.makeText(activity, activity.getString(R.string.export_canceled), Toast.LENGTH_SHORT).show()
        }

        progressDialog.show(activity.supportFragmentManager, "progress dialogFragment")

        // The name carries only the day, so a second export on the same day targets the same file,
        // and FileOutputStream overwrites it.
        val parsedDate = DateFormat.format("yyyyMMdd", Calendar.getInstance())

        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        // Creates Downloads when it is missing so the FileOutputStream in exportEntries has a
        // parent directory.
        downloadsDir.mkdirs()

        val file = File(downloadsDir, "calories_count_db_$parsedDate.csv")

        val foodRepository = FoodRepository(activity)

        val portionRepository = PortionRepository(activity)

        // exportEntries calls this from the IO dispatcher, so it switches to Main before touching
        // the dialog.
        val updateProgressBar: suspend (Int) -> Unit = {
            withContext(Dispatchers.Main) { progressDialog.updateProgress(it) }
        }

        val count = exportEntries(file, foodRepository, portionRepository, ownFoodsOnly, updateProgressBar)

        progressDialog.dismiss()
        // The user is sent to DailyLogActivity before the result toast is shown.
        activity.startActivity(Intent(activity, DailyLogActivity::class.java))

        val message = if (count > 0) {
            // count selects the plural form and also fills the message's number placeholder.
            activity.resources.getQuantityString(R.plurals.export_successful, count, count)
        } else {
            activity.getString(R.string.no_data_to_export)
        }

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
