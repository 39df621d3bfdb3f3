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
     * Pairs a preference index with the food to show for it.
     */
    void setEntry(int preference, MinimalFood entry);

    void clearCache();

    void onStart();

    void onStop();

    void save();
    void load();
}
