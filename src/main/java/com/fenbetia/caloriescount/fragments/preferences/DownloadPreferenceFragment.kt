/*
 * Turns clicks on the download, import and export preferences into coroutine jobs and passes any
 * other key to the base class. Each job runs in the hosting activity's lifecycleScope, so it ends
 * with the activity rather than with this fragment. checkAndDownload gets its URL only through the
 * companion's downloadUrl, so that field is set before the job is launched. Import is handed a
 * File under the public Downloads directory.
 */
package com.fenbetia.caloriescount.fragments.preferences

import android.os.Bundle
import android.os.Environment
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.download.ImportDialogHelper
import app.download.checkAndDownload
import app.download.exportDatabase
import com.fenbetia.caloriescount.R
import java.io.File
import kotlinx.coroutines.launch

/**
 * The data settings: download from the URL in "download_url", import of the file in Downloads
 * named in "import_file", and export.
 */
class DownloadPreferenceFragment : PreferenceFragmentCompat() {

    companion object {
        /**
         * Where download fetches the CSV file; set from the download_url setting when a download
         * starts.
         */
        var downloadUrl: String = ""
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.download_preferences, rootKey)
    }

    /**
     * Returns the text of an EditTextPreference on this screen, or an empty string when it is
     * unset; the !! throws if no preference has the key.
     */
    private fun setting(key: String): String = findPreference<EditTextPreference>(key)!!.text ?: ""

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val activity = requireActivity()
        when (preference.key) {
            "download" -> {
                downloadUrl = setting("download_url")
                activity.lifecycleScope.launch { checkAndDownload(activity) }
            }
            "import" -> {
                val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val file = File(downloads, setting("import_file"))
                activity.lifecycleScope.launch { ImportDialogHelper.importWithProgress(activity, file) }
            }
            "export" -> activity.lifecycleScope.launch { exportDatabase(activity) }
            else -> return super.onPreferenceTreeClick(preference)
        }
        return true
    }
}
