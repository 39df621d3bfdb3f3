package utils

import com.fenbetia.caloriescount.activities.foodlist.FoodListActivity

/**
 * The food list's mode, kept between its starts; Read until a start sets another.
 */
object ViewModeHolder {

    /**
     * Process-wide, so it returns to Read whenever the process starts afresh.
     */
    private var mode = FoodListActivity.ViewMode.Read

    fun get(): FoodListActivity.ViewMode = mode

    fun set(mode: FoodListActivity.ViewMode) {
        this.mode = mode
    }
}
