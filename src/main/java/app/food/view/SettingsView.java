/*
 * Declares the settings screen's operations: setting the metric flag, sort order, goal, language,
 * region and theme, resetting defaults, removing or restoring foods by list position, and save,
 * load, start and stop calls.
 */
package app.food.view;

import app.model.MinimalFood;

public interface SettingsView {

    void setMetric(boolean enabled);

    void setSortOrder(String sortOrder);

    void setGoal(int index);

    void setLanguage(String language);

    void setRegion(String region);

    void setTheme(int resourceId);

    void resetDefaults();

    void deleteFood(long foodId);

    void removeFood(int position);

    void logFood(int position);

    /**
     * Undoes a removal: puts the food back at position.
     */
    void setEntry(int position, MinimalFood food);

    void clearCache();

    void onStart();

    void onStop();

    void save();
    void load();
}
