/*
 * Shows a searchable list of foods and serves as the view for a presenter: user input goes to the
 * presenter, and the presenter calls back here to switch visibility, notify the adapter, show
 * snackbars and dialogs, or open other screens. Search text goes into a shared flow read by three
 * collectors, and each collector handles one range of term lengths with its own debounce before
 * calling presenter.setLanguage. The presenter is built in onCreate from the launch intent's view
 * mode and the saved sort order. Adapter callbacks need showLog to have set the adapter first, and
 * setHour needs onCreateOptionsMenu to have stored the menu.
 */
package com.fenbetia.caloriescount.activities.foodlist

import app.portion.FoodListAdapter
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import base.BaseActivity
import com.google.android.material.snackbar.Snackbar
import com.fenbetia.caloriescount.R
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import com.fenbetia.caloriescount.activities.food.FoodActivity
import com.fenbetia.caloriescount.activities.settings.SettingsActivity
import app.food.view.LogEntryView
import app.food.view.SettingsView
import app.binding.SearchBinding
import app.dialog.SortOrderDialog
import app.dialog.TutorialDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import app.model.MinimalFood
import app.repository.FoodRepository
import app.repository.LogEntryRepository
import swipe.SwipeActionCallback
import app.utils.getPreferences
import utils.ViewModeHolder
import kotlin.coroutines.CoroutineContext

/**
 * Acts as the CoroutineScope over its own MainScope, so the bare launch calls below run on the
 * main dispatcher.
 */
class FoodListActivity: BaseActivity(), LogEntryView, CoroutineScope {

    private lateinit var binding: SearchBinding
    /**
     * Set only in onCreateOptionsMenu; setHour inflates into it and throws if called before then.
     */
    private lateinit var menu: Menu

    /**
     * Assigned only in showLog. The notify callbacks (setMinute, setDay, selectRange, setYear)
     * throw if the presenter calls them before the first showLog.
     */
    private lateinit var foodListAdapter: FoodListAdapter
    /**
     * Dismiss callback of the latest updateEntry snackbar. The undo action removes it so that
     * dismissal then skips the delete.
     */
    private var snackbarCallback: Snackbar.Callback? = null
    private var snackbar: Snackbar? = null

    private lateinit var presenter: SettingsView
    private val scope = MainScope()
    /**
     * Replay of 1 means a collector that subscribes after an emission still gets the latest search
     * term.
     */
    private var filterFlow = MutableSharedFlow<String>(1)
    // The collectors of filterFlow never end by themselves, so onDestroy cancels them.
    private lateinit var filterCollectors: Job
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * The mode is stored in ViewModeHolder and handed to the presenter's constructor in onCreate.
     */
    enum class ViewMode {
        Read,
        Write
    }

    override fun onCreate(save: Bundle?) {
        super.onCreate(save)

        binding = SearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The collectors read presenter lazily, and presenter is set below. Terms only arrive once
        // the text watcher is attached, which happens after the presenter exists.
        collectFoodFlow()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Stays false when the intent has no extras or lacks the flag, and is then handed to
        // presenter.setMetric.
        var showDeleteTip = false
        intent.extras?.run {
            showDeleteTip = getBoolean("ShowDeleteTip", false)
            // The extra must be a ViewMode or the cast throws. When it is absent, the holder keeps
            // its previous mode, and the presenter below gets that mode.
            getSerializable("FoodListActivityMode")?.run {
                ViewModeHolder.set(this as ViewMode)
            }
        }

        // The view mode comes from the holder, so it may be one set by an earlier launch.
        presenter = FoodListPresenterImpl(this, LogEntryRepository(this), FoodRepository(this), ViewModeHolder.get())
        presenter.setMetric(showDeleteTip)

        binding.searchInput.addTextChangedListener(SearchTextWatcher())

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The value passed on is the last visible item position, not the first.
                val llm: LinearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                val first: Int = llm.findLastVisibleItemPosition()
                presenter.setTheme(first)
            }
        })

        binding.actionButton.setOnClickListener { presenter.save() }

        val prefs = getPreferences()
        // A missing key and a stored null both fall back to "A_TO_Z" before reaching
        // presenter.setRegion.
        val sortKey = prefs.getString("sortOrder", "A_TO_Z")
        presenter.setRegion(sortKey ?: "A_TO_Z")
    }

    override fun onDestroy() {
        // Only the filter collectors are cancelled here. Other coroutines launched in this scope,
        // such as pending emits, are not cancelled.
        filterCollectors.cancel()
        super.onDestroy()
    }

    inner class FilterTermCollector {
        suspend fun handleFilterTerm(value: String) {
            // Handles the lengths no debounced collector covers, at once: "" clears the filter
            // without delay, and "banana" (6 chars) is applied immediately.
            if (value.isEmpty() || value.length > 5) {
                presenter.setLanguage(value)
            }
        }
    }

    inner class LengthRangeCollector(private val range: IntRange) {
        suspend fun handleLengthInput(value: String) {
            // With range 1..3 on the 500 ms flow, typing "ap" then "app" quickly yields one call
            // with "app" after 500 ms of quiet. A fast follow-up to "apple" (length 5) is dropped
            // by this collector and applied by the 200 ms one.
            if (value.length in range) {
                presenter.setLanguage(value)
            }
        }
    }

    private fun collectFoodFlow() {
        // Not debounced, despite the name. Its collector passes only empty terms and terms longer
        // than 5.
        val flow50ms = filterFlow.asSharedFlow()
        val flow500ms = filterFlow.asSharedFlow().debounce(500L)
        val flow200ms = filterFlow.asSharedFlow().debounce(200L)
        // Each of these flows only passes terms of its own length range to the presenter
        val flows = listOf(flow500ms to (1..3), flow200ms to (4..5))

        // Together the three collectors cover every length exactly once: 0 and 6+ undelayed, 1 to
        // 3 after 500 ms, and 4 to 5 after 200 ms.
        filterCollectors = launch {
            launch {
                flow50ms.collect { FilterTermCollector().handleFilterTerm(it) }
            }

            for (entry in flows) {
                val flow = entry.first
                val range = entry.second
                launch {
                    flow.collect { LengthRangeCollector(range).handleLengthInput(it) }
                }
            }
        }
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Each keystroke launches its own emit on the main scope, so the flow sees every
            // intermediate text.
            launch {
                // The actual filtering happens in the collectors set up in collectFoodFlow().
                filterFlow.emit(s.toString())
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        // The stored menu must be set before this call, since setHour inflates into it.
        presenter.onStop()
        return true
    }

    override fun setHour(resId: Int) {
        menuInflater.inflate(resId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_clear -> {
                presenter.clearCache()
                return true
            }
            R.id.menu_reset -> {
                presenter.resetDefaults()
                return true
            }
            R.id.menu_copy_from_tmp -> {
                presenter.onStart()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun setMinute(resId: Int) {
        foodListAdapter.notifyItemRemoved(resId)
    }

    override fun setDay(resId: Int) {
        foodListAdapter.notifyItemInserted(resId)
    }

    override fun selectRange(resId: Int, selectableId: Int) {
        foodListAdapter.notifyItemRangeInserted(resId, selectableId)
    }

    override fun setLabel(resId: Int, currentText: String) {
        binding.recyclerView.visibility = View.GONE
        binding.emptyText.visibility = View.VISIBLE
        // The current search text fills the placeholder of the food_list_none string.
        binding.emptyText.text = java.lang.String.format(
                getString(R.string.food_list_none), currentText)
    }

    override fun setTimestamp(resId: Long) {
        val intent = Intent(this, FoodActivity::class.java)
        // The Long id is narrowed to Int because the editor reads an Int extra.
        intent.putExtra("FoodIdToEdit", resId.toInt())
        this.startActivity(intent)
    }

    override fun setMonth(resId: Int) {

        // The presenter-supplied resId is passed as the callback's second argument, next to the
        // two swap drawables.
        val simpleItemTouchCallback = object : SwipeActionCallback(0, resId, this@FoodListActivity, R.drawable.baseline_swap_active_24, R.drawable.baseline_swap_inactive_24) {

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                when {
                    // Left swipe logs the food and right swipe removes it, each by adapter
                    // position. Any other direction does nothing.
                    direction == ItemTouchHelper.LEFT -> presenter.logFood(viewHolder.adapterPosition)
                    direction == ItemTouchHelper.RIGHT -> presenter.removeFood(viewHolder.adapterPosition)
                }
            }
        }

        val itemTouchHelper = ItemTouchHelper(simpleItemTouchCallback)
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    override fun finishLog() {
        binding.headerLayout.visibility = View.GONE
        binding.footerLayout.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun getScreenTitle(): String {
        return getString(R.string.food_header)
    }

    override fun setYear(resId: Int) {
        foodListAdapter.notifyItemChanged(resId)
    }

    override fun updateEntry(id: Int, updatedFood: MinimalFood) {

        // Snackbar.make never returns null, so the null check below always passes.
        snackbar = Snackbar.make(findViewById(android.R.id.content),
                updatedFood.name + " " + getString(R.string.food_updated), Snackbar.LENGTH_LONG)
        if (snackbar != null)
            snackbar?.setAction(getString(R.string.undo)) {
                // Undo restores the entry and then detaches the dismiss callback, so the later
                // dismissal does not call deleteFood.
                view -> presenter.setEntry(id, updatedFood)
                snackbarCallback?.let { callback -> snackbar?.removeCallback(callback) }
            }?.show()

        snackbarCallback = object : Snackbar.Callback() {
            // Any dismissal while the callback is still attached deletes the food by its id. This
            // covers a timeout, a swipe, or a newer snackbar replacing this one.
            override fun onDismissed(snackbar: Snackbar, event: Int) = presenter.deleteFood(updatedFood.id)
            override fun onShown(snackbar: Snackbar) {}
        }
        snackbar?.addCallback(snackbarCallback!!)
    }

    override fun openEditor() {
        val intent = Intent(this, FoodActivity::class.java)
        intent.putExtra("FoodNameToCreate", binding.searchInput.text.toString())
        // An id of 0 together with the search text as the name tells the editor to create a new
        // food rather than edit one.
        intent.putExtra("FoodIdToEdit", 0)
        this.startActivity(intent)
    }

    override fun addEntry(chosenFood: MinimalFood) {
        snackbar = Snackbar.make(findViewById(android.R.id.content),
                chosenFood.name + " " + getString(R.string.food_saved), Snackbar.LENGTH_LONG)
        if (snackbar != null)
            snackbar?.setAction(getString(R.string.undo)) {
                // Undo here only calls presenter.load(); no dismiss callback is attached.
                view -> presenter.load()
            }?.show()
    }

    override fun showToday() {
        binding.progressBar.visibility = View.GONE
    }

    override fun hideKeyboard() {
        binding.headerLayout.visibility = View.VISIBLE
        binding.overlayLayout.visibility = View.GONE
        binding.footerLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
    }

    override fun clearFilters() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun showLog(result: List<MinimalFood>) {
        // A new adapter replaces the old one on every call, so earlier positions no longer apply.
        foodListAdapter = FoodListAdapter(presenter, result)
        binding.recyclerView.adapter = foodListAdapter
    }

    override fun showTotals() {
        // Shows the third entry of R.array.outputs, and throws if the array holds fewer than three
        // items.
        AlertDialog.Builder(this).setMessage(resources.getStringArray(R.array.outputs)[2])
                .setPositiveButton("Ok", null).show()
    }

    override fun showChart() {
        val dialogTitle = getString(R.string.file_chooser_title)
        val factory = SortOrderDialog.Companion
        // The dialog gets the presenter, so its choice goes back to the presenter directly.
        factory.newInstance(dialogTitle, presenter).show(supportFragmentManager, "File Chooser Dialog")
    }

    override fun refreshLog() {
        startActivity(Intent(this, DailyLogActivity::class.java))
    }

    override fun showEmptyState() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun showSummary() {
        binding.recyclerView.visibility = View.VISIBLE
        binding.emptyText.visibility = View.GONE
    }

    override fun fillValues(matching: Array<Int>, resId: Int) {
        val factory = TutorialDialog.Companion
        // The string array resource resId supplies the dialog's items, and matching is passed
        // alongside them.
        factory.newInstance(R.string.food_to_create_title, resources.getStringArray(resId), matching, false).show(supportFragmentManager, "FoodListReadActivity")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the toolbar is set up again each time the screen returns to
        // view.
        setUpToolbar(binding.toolbar)
    }
}
