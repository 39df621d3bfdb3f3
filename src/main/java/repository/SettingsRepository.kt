/*
 * Forwards PreferenceStore reads to SharedPreferences, which returns the given default when a key
 * is absent.
 */
package repository

import android.content.SharedPreferences
import app.food.view.PreferenceStore

/**
 * PreferenceStore over the app's SharedPreferences.
 */
class SettingsRepository(private val preferences: SharedPreferences) : PreferenceStore {

    override fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    override fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    override fun putBoolean(key: String, value: Boolean) {
        // apply() changes the in-memory value at once and writes it to disk in the background.
        preferences.edit().putBoolean(key, value).apply()
    }
}
