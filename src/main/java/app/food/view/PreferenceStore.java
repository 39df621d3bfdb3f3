/*
 * Key-value settings reader with per-call defaults; only booleans can be written through it.
 */
package app.food.view;

public interface PreferenceStore {
    int getInt(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);
}
