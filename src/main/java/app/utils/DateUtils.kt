@file:JvmName("DateUtils")

package app.utils

import app.model.Portion
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.room.Room
import com.fenbetia.caloriescount.R
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import com.fenbetia.caloriescount.room.AppDatabase
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.csv.CSVFormat
import org.apache.commons.csv.CSVParser
import org.apache.commons.csv.CSVRecord
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat
import org.json.JSONException
import org.json.JSONObject

//convenience method to allow short code
fun Activity.getPreferences(): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(this)
}


fun buildDatabase(context: Context): AppDatabase {
    // The migrations chain schema versions 1 through 4, and queries are allowed on the main
    // thread.
    return Room.databaseBuilder(context, AppDatabase::class.java, "caloriescount")
        .addMigrations(DailyLogActivity.companion.migration1To2)
        .addMigrations(DailyLogActivity.companion.migration2To3)
        .addMigrations(DailyLogActivity.companion.migration3To4)
        .allowMainThreadQueries()
        .build()
}



/**
 * tries to access the first csv record of the file
 *
 * @return the first record; returns null if the csv file is empty or cannot be parsed
 */
@Throws(IOException::class)
fun File.readFirstCsvRecord(): CSVRecord? {
    val format = CSVFormat.DEFAULT.withDelimiter('|')
    val reader = FileReader(this)
    val parser = CSVParser(reader, format)
    var record: CSVRecord? = null
    try {
        val iterator = parser.iterator()

        // An empty file leaves record null. A parse error is swallowed and also returns null.
        if (iterator.hasNext()) record = iterator.next()
    } catch (e: Exception) {
        //returns null if parse was not successful
    } finally {
        // The parser and reader are closed even when parsing fails.
        parser.close()
        reader.close()
    }
    return record
}

/**
 * Returns the summed size of all values of the record in bytes (UTF-8 encoded)
 */
fun getCsvRecordSize(record: CSVRecord): Int {
    var size = 0
    for (value in record) {
        try {
            // This counts UTF-8 bytes, not characters, so "é" adds 2.
            size += value.toByteArray(Charset.forName("UTF-8")).size
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }
    return size
}

/**
 * Formats a byte count as a human readable string, using powers of 1000 if si is set and powers of 1024 otherwise.
 * The unit is only appended if includeUnit is set.
 */
fun humanReadableByteCount(bytes: Long, si: Boolean, includeUnit: Boolean): String {
    val unit = if (si) 1000 else 1024
    if (bytes < unit) return if (includeUnit) "$bytes B" else "$bytes"
    val value = bytes.toDouble()
    val base = unit.toDouble()
    // This is the floor of log base unit of bytes. Any value from 1024 to 1048575 gives 1 when si
    // is off.
    val exp = (Math.log(value) / Math.log(base)).toInt()
    // bytes is at least unit here, so exp is at least 1 and exp - 1 indexes the prefix string from
    // 0. For example, 1536 without si gives exp 1, prefix "Ki" and "1.5 KiB".
    val prefix = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
    return if (includeUnit) {
        String.format("%.1f %sB", value / Math.pow(base, exp.toDouble()), prefix)
    } else {
        String.format("%.1f", value / Math.pow(base, exp.toDouble()))
    }
}

/**
 * format date into standard format yyyy-MM-dd
 */
fun format(dateTime: DateTime): String = DateTimeFormat.forPattern("yyyy-MM-dd").print(dateTime)

/**
 * formats the date as a string:
 *
 * "today" if the diff between now and date is 0
 *
 * "yesterday" if the date lies in the past by one day
 *
 * "tomorrow" if the date lies in the future by one day
 *
 * the medium date format otherwise.
 */
fun DateTime.formatDateRelativeNowAsDayCount(res: Resources): String {
    val mThisDay = this.withTimeAtStartOfDay()
    // Both ends are truncated to midnight, so the time of day never changes the count. Past dates
    // give negative values.
    val diff = Days.daysBetween(DateTime().withTimeAtStartOfDay(), mThisDay).days
    if (diff == -1) {
        return res.getString(R.string.yesterday)
    } else if (diff == 0) {
        return res.getString(R.string.today)
    } else if (diff == 1) {
        return res.getString(R.string.tomorrow)
    } else {
        return DateTimeFormat.mediumDate().print(mThisDay)
    }
}

/**
 * format a number
 * @param number the value
 * @param numFractionDigits maximum fraction digits the formatted number can have
 */
fun Number.format(numFractionDigits: Int): String {
    val formatter = DecimalFormat("#.#")
    formatter.maximumFractionDigits = numFractionDigits
    // "#.#" has no grouping, so a comma can only be a locale decimal separator. 1,5 becomes 1.5.
    return formatter.format(this).replace(",", ".")
}

fun String.parseFloatSafe(): Float {
    try {
        // Both separators are accepted, so "2,5" gives 2.5. Unparsable text gives 0f.
        return this.replace(',', '.').toFloat()
    } catch (nfe: NumberFormatException) {
        nfe.printStackTrace()
        return 0f
    }

}

fun CharSequence.parseFloat(): Float {
    return this.toString().parseFloatSafe()
}

/**
 * steps from 0 to 6000 in increments of 100
 */
val hundredSteps: Array<Int> = Array(61) { it * 100 }

/**
 * Serialize a list of Portions to a json string. The key is the portion name and the value is the portion weight. We
 * sort the portions so that a equality check of two serialized portions is possible
 */
fun serializePortions(portions: List<Portion>): String {
    val json = JSONObject()
    // Sorting by name makes equal portion lists serialize to identical strings. A repeated name
    // overwrites the earlier entry.
    portions.sortedBy({ it.name }).forEach({
        try {
            // Weights are stored as strings with at most one fraction digit, so 12.34 becomes
            // "12.3".
            json.put(it.name, it.weight.format(1))
        } catch (e: JSONException) {
            //don't handle
        }
    })
    // Pipes are stripped so the JSON never contains '|', the delimiter readFirstCsvRecord splits
    // records on.
    return json.toString().replace("|", "")
}

/*
 * Deserialize a list of portions as serialized in serializePortions()
 */
fun deserializePortions(jsonStr: String): List<Portion> {
    try {
        val json: JSONObject = JSONObject(jsonStr)
        // Keys are sorted so the result comes back in the same name order that serializePortions
        // wrote.
        return json.keys().asSequence().sortedWith(compareBy { it }).map({
            val portion = Portion()
            portion.name = it
            // The value is the string written by format(1), which always uses '.', so toFloat can
            // read it.
            portion.weight = json.get(it).toString().toFloat()
            portion
        }).toList()
    } catch (e: JSONException) {
        // Malformed JSON yields an empty list rather than an error.
        return emptyList()
    }
}

/**
 * Returns true if the device has an active network that is connected or connecting
 */
suspend fun FragmentActivity.isNetworkAvailable(): Boolean {
    // The connectivity lookup runs on the Default dispatcher, off the calling thread.
    return withContext(Dispatchers.Default) {
        val connectivityManager = this@isNetworkAvailable.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }
}

/**
 * Shows an alert dialog with a localized message and an Ok and a Cancel "button", both passing the click to onClick
 */
fun showConfirmDialog(activity: Activity, @StringRes titleId: Int, onClick: (dialog: DialogInterface, which: Int) -> Unit) {
    AlertDialog.Builder(activity)
            .setMessage(activity.getString(titleId))
            .setCancelable(false)
            .setPositiveButton("Ok", { dialog, which ->
                run {
                    onClick(dialog, which)
                }
            })
            .setNegativeButton("Cancel", { dialog, which ->
                run {
                    onClick(dialog, which)
                }
            })
            .show()
}


/**
 * Requests the read (permissionId 0) or write (permissionId 1) external storage permission.
 * The permissionId is also used as the request code.
 */
fun requestStoragePermission(permissionId: Int, activity: Activity) {
    // permissionId doubles as the request code. Any value other than 0 or 1 throws.
    val permission = when (permissionId) {
        0 -> Manifest.permission.READ_EXTERNAL_STORAGE
        1 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
        else -> throw IllegalStateException("Unknown permission")
    }
    ActivityCompat.requestPermissions(activity, arrayOf(permission), permissionId)
}

/**
 * Returns true if external storage may be written; otherwise asks for the write permission and returns false.
 */
fun checkPermissions(activity: Activity): Boolean {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        return true
    }
    requestStoragePermission(1, activity)
    return false
}

/**
 * Update the application language and, if requested, store this locale string in the shared preferences.
 */
fun setAppLocale(localeString: String, activity: Activity, updatePreferences: Boolean) {
    //update the preferences
    if (updatePreferences)
        // The locale is persisted only when updatePreferences is set. The configuration below is
        // always applied.
        activity.getPreferences().edit().putString("locale", localeString).apply()

    //make app pick up the changes
    val locale = Locale(localeString)
    Locale.setDefault(locale)
    val config = Configuration()
    config.locale = locale
    activity.baseContext.resources.updateConfiguration(config,
        activity.baseContext.resources.displayMetrics)
}

/**
 * Shows the confirmation dialog and returns true if the positive button was clicked
 */
suspend fun FragmentActivity.confirmWithDialog(): Boolean {
    // The dialog must be built on the main thread.
    return withContext(Dispatchers.Main) {
        // This suspends until a button is clicked. The dialog is not cancelable, so a click always
        // resumes it.
        suspendCoroutine<Boolean>({
            showConfirmDialog(this@confirmWithDialog, R.string.confirmation_dialog_title, { _, which ->
                run {
                    // Only the Ok button yields true. Cancel yields false.
                    it.resume(which == DialogInterface.BUTTON_POSITIVE)
                }
            })
        })
    }
}
