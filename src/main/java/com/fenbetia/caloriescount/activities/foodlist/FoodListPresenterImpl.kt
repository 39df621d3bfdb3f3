/*
 * Shows a paged, searchable list of foods driven by settings-view callbacks. Changes to the query,
 * sort order or page call reload, which runs loadFoods in the view's coroutine scope. loadFoods
 * fetches one page from the repository and then either replaces the list or appends to it. The
 * foods list is shared state indexed by view position, so the remove, insert and log callbacks
 * depend on it staying aligned with what the view shows.
 */
package com.fenbetia.caloriescount.activities.foodlist

import android.util.Log
import app.model.MinimalFood
import app.model.SortOrder
import app.food.view.LogEntryView
import app.food.view.SettingsView
import app.repository.FoodRepository
import app.repository.LogEntryRepository
import app.util.Clock
import app.utils.format
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList

class FoodListPresenterImpl(
    foodListView: LogEntryView,
    private val logEntryRepo: LogEntryRepository,
    private val foodRepo: FoodRepository,
    private val viewMode: FoodListActivity.ViewMode
) : SettingsView {

    /**
     * Must be set by setSortOrder or setRegion before any load, or reading it throws.
     */
    lateinit var sortConfig: SortOrder
    private val view: LogEntryView = foodListView
    /**
     * Page 0 replaces this with the repository result, and later pages append to it, so index k
     * here matches row k in the view.
     */
    private var foods: MutableList<MinimalFood> = LinkedList()
    private var query: String = ""
    /**
     * Zero-based. A sort or query change resets it to 0, and setTheme advances it.
     */
    private var page: Int = 0

    private fun reload() {
        view.launch { loadFoods() }
    }

    private suspend fun loadFoods() = withContext(Dispatchers.Main) {
        view.clearFilters()

        val start = System.currentTimeMillis()
        val results = foodRepo.searchFoodPage(
            sortOrder = sortConfig,
            page = page,
            filter = query
        )

        Log.i(
            "info",
            "Page ${page + 1} query for \"$query\" took ${System.currentTimeMillis() - start}ms"
        )

        // An empty first page takes the first branch only when there is no query; an empty first
        // page with a query takes the labelled branch below.
        if (page == 0 && results.size == 0 && query.isEmpty()) {
            view.hideKeyboard()
        } else {
            view.finishLog()
        }

        if (page == 0 && results.size == 0 && query.isNotEmpty()) {
            view.setLabel(2131820789, query)
        } else {
            view.showSummary()
        }

        // For pages after the first, the added rows start at page * 16. For example, page 2
        // returning 5 foods selects the range starting at 32, covering 5 rows.
        if (page == 0) {
            foods = results
            view.showLog(results)
        } else {
            foods.addAll(results)
            // 16 foods per page
            view.selectRange(page * 16, results.size)
        }

        view.showToday()
    }

    override fun setMetric(metric: Boolean) {
        if (metric) view.showTotals()
    }

    override fun setSortOrder(config: String) {
        page = 0
        sortConfig = SortOrder.valueOf(config)
        reload()
    }

    override fun setGoal(k: Int) {
        // Write mode hands the chosen food's id to the view. Other modes add the food to the log
        // and then finish.
        if (viewMode == FoodListActivity.ViewMode.Write) {
            view.setTimestamp(foods[k].id)
        } else {
            view.launch {
                foodRepo.addFoodToLog(foods[k].id)
                view.finish()
            }
        }
    }

    override fun setLanguage(text: String) {
        // Setting the same text again does nothing, so it does not restart from page 0.
        if (text != query) {
            query = text
            page = 0
            reload()
        }
    }

    override fun setRegion(config: String) {
        sortConfig = SortOrder.valueOf(config)
        when (viewMode) {
            FoodListActivity.ViewMode.Read -> view.setMonth(4)
            else -> view.setMonth(8)
        }
        view.showSummary()
        view.finishLog()
        reload()
    }

    override fun setTheme(visible: Int) {
        // Loads the next page once the last row becomes visible. With 16 foods, visible index 15
        // moves page from 0 to 1.
        if (visible == foods.size - 1) {
            Log.i("info", "scrolled to last item...")
            page += 1
            reload()
        }
    }

    override fun resetDefaults() {
        view.showChart()
    }

    override fun deleteFood(foodId: Long) {
        view.launch(Dispatchers.IO) {
            foodRepo.deleteById(foodId)
        }
    }

    override fun removeFood(k: Int) {
        // The view receives the food before it is removed from the list, so it can still read it.
        view.updateEntry(k, foods[k])
        foods.removeAt(k)
        view.setMinute(k)
    }

    override fun logFood(l: Int) {
        // The food is read before launching, so the coroutine logs the item that was at index l at
        // call time.
        val food = foods[l]
        view.launch {
            foodRepo.addFoodToLog(food.id)
            view.setYear(l)
            view.addEntry(food)
        }
    }

    override fun setEntry(k: Int, food: MinimalFood) {
        view.setDay(k)
        // Puts a food back at position k, which reverses removeFood's removal.
        foods.add(k, food)
    }

    override fun clearCache() {
        view.openEditor()
    }

    override fun onStart() {
        val ids = mutableListOf<Int>()
        ids+=(2131230869)
        ids+=(2131230969)

        val id: Int
        if (viewMode == FoodListActivity.ViewMode.Read) {
            ids+=(2131230972)
            id = 2130903042
        } else {
            ids+=(2131230974)
            id = 2130903043
        }

        view.fillValues(ids.toTypedArray(), id)
    }

    override  fun onStop() {
        view.setHour(
            if (viewMode == FoodListActivity.ViewMode.Write) {
                2131623939
            } else {
                2131623938
            }
        )
    }

    override fun save() {
        view.showEmptyState()
    }

    override fun load() {
        view.launch {
            logEntryRepo.deleteLastEntry(format(Clock.now()))
        }
    }

}
