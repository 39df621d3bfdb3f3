/*
 * Holds the log entries of the shown day in memory and applies each list action both to the view
 * and to the log entry repository. The day comes from the shared Clock; the day-change and
 * date-picked handlers move the Clock and then reload the list from the repository. Loads and
 * edits run in coroutines launched on the view. Reloads and the copy, insert and delete actions
 * recompute nutrition progress from the in-memory list plus the stored entries of the past six
 * days. Moves are swapped in memory and saved only when showError is called later.
 */
package app.diary.presenter

import android.util.Log
import app.food.view.FoodLogView
import app.food.view.FoodSearchView
import app.food.view.PreferenceStore
import app.model.Food
import app.model.LogEntry
import app.model.NutrientSums
import app.model.NutritionProgress
import app.repository.FoodRepository
import app.repository.LogEntryRepository
import app.util.Clock
import app.utils.format
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.util.Collections
import kotlin.math.roundToInt

class DiaryPresenter(
        private val view: FoodSearchView,
        private val settingsRepository: PreferenceStore,
        private val logEntryRepository: LogEntryRepository,
        private val foodRepository: FoodRepository) : FoodLogView {

    /**
     * Replaced as a whole on each reload, and the positions passed to the handlers index into it.
     */
    private var entries: MutableList<LogEntry> = mutableListOf()
    /**
     * Counts refresh calls since the last hideLoading; only the first and second calls do
     * anything.
     */
    private var visibleCount: Int = 0
    /**
     * Set by showRange when a move changed positions, and cleared once showError starts saving the
     * list.
     */
    private var reordered: Boolean = false

    override fun showLoading() {
        val locale = settingsRepository.getString("locale", null)
        if (locale != null) {
            view.showMessage(locale)
            Log.i("info", "Locale was found in settings (" + locale + ").")
        }
        // The flag is stored after the first run, so the reset happens once per settings store.
        if (!settingsRepository.getBoolean("WelcomeIntroShown022017", false)) {
            view.reset()
            settingsRepository.putBoolean("WelcomeIntroShown022017", true)
        }
        view.launch(Dispatchers.Main) { reloadEntries() }
    }

    override fun hideLoading() {
        visibleCount = 0

        view.launch(Dispatchers.Main) { reloadEntries() }
    }

    override fun showCount(position: Int) {
        // An out-of-range position throws here, because nothing checks it first.
        view.insertItem(position, entries[position])
        view.showList()
    }

    override fun showEmpty() {
        view.validate()
    }

    override fun showError() {
        // The flag is cleared as soon as the insert is launched, not when it finishes.
        if (reordered) {
            view.launch {
                logEntryRepository.insertLogEntries(entries)
            }
            reordered = false
        }
    }

    override fun showRange(from: Int, to: Int) {
        view.showList()
        // A call with equal positions also clears a move that has not been saved yet.
        reordered = from != to
        if (reordered) {
            // Collections.swap exchanges only these two entries, so a move from 1 to 3 leaves the
            // entry at 2 where it is.
            Collections.swap(entries, from, to)
        }
        view.setRange(from, to)
    }

    /**
     * Copies the entry at position into a new entry added at the end; the list must not be empty.
     */
    override fun selectItem(position: Int) {
        view.showList()

        val fromLog = entries[position]

        val foodId = fromLog.foodId
        val portionId = fromLog.portionId
        val weight = fromLog.weight
        // One above the last entry's order value, so a last value of 7 gives the copy 8.
        val orderValue = entries[entries.size - 1].orderValue + 1
        val date = fromLog.date

        val logEntry = LogEntry(foodId, portionId, date, weight, orderValue)
        // Copying the loaded food and portion lets sumNutrients skip a repository lookup for the
        // copy.
        logEntry.food = fromLog.food
        logEntry.portion = fromLog.portion

        view.launch {
            val logEntryId = withContext(Dispatchers.Default) { logEntryRepository.insertLogEntry(logEntry) }
            // The id from the repository is set before the copy joins the list, so later saves and
            // deletes refer to the stored row.
            logEntry.id = logEntryId

            entries.add(logEntry)

            view.showPosition(position, entries.size)
            view.showFilter(calculateProgress(entries))

        }
    }

    override fun refresh() {
        // The first call runs goBack and the second runs loadMore; later calls do nothing until
        // hideLoading resets the count.
        visibleCount++

        if (visibleCount == 1) {
            view.goBack()
        }
        if (visibleCount == 2) {
            view.loadMore()
        }
    }

    override fun showNext() {
        view.finishSearch()
    }

    override fun showNextDay() {
        val todayDate = Clock.now()
        val tomorrowDate = todayDate.plusDays(1)
        // Shifting the Clock by whole days keeps the time of day; the reload then reads the
        // entries of the new date.
        Clock.setNow(tomorrowDate)

        view.launch(Dispatchers.Main) { reloadEntries() }
    }

    override fun showPreviousDay() {
        val todayDate = Clock.now()
        val yesterdayDate = todayDate.minusDays(1)
        Clock.setNow(yesterdayDate)

        view.launch(Dispatchers.Main) { reloadEntries() }
    }

    override fun removeItem(count: Int) {
        view.launch(Dispatchers.Main) {
            view.showFilter(calculateProgress(entries))
            view.setCount(count)
        }
    }

    override fun updateItem(position: Int, logEntry: LogEntry) {
        view.launch {
            logEntryRepository.insertLogEntry(logEntry)
            // The position may equal the list size, which adds the entry at the end.
            entries.add(position, logEntry)
            view.scrollTo(position)
            view.showFilter(calculateProgress(entries))
        }
    }

    override fun deleteItem(position: Int) {
        view.launch(Dispatchers.Main) {
            // The entry leaves the list before the repository delete, and it is then passed with
            // its old position to replaceItem.
            val removed = entries.removeAt(position)

            logEntryRepository.deleteLogEntry(removed)

            view.showFilter(calculateProgress(entries))
            view.showList()

            view.replaceItem(position, removed)
        }
    }

    override fun highlightRange(year: Int, month: Int, dayOfMonth: Int) {
        // Keeps the current time of day, with zero seconds.
        val actualDate = DateTime.now()
        val expectedDate = DateTime(year, month, dayOfMonth, actualDate.hourOfDay, actualDate.minuteOfHour)

        Clock.setNow(expectedDate)

        view.launch(Dispatchers.Main) { reloadEntries() }
    }

    override fun pickDate() {
        view.clearAll()
        view.showList()
    }

    private suspend fun reloadEntries() {
        val date = Clock.now()
        // Anything in the old list that was not saved, such as a move, is dropped here.
        entries = logEntryRepository.getLogEntriesForDate(date)

        view.pickFood()
        view.showFoods(entries)

        view.showFilter(calculateProgress(entries))

        view.showList()
    }

    // Sums the given day's entries and averages the calories of the past six days plus that day over a week.
    // The entries are copied on the calling thread, so the main thread may change the shown list meanwhile.
    private suspend fun calculateProgress(shownEntries: List<LogEntry>): NutritionProgress {
        val dayEntries = shownEntries.toList()
        return withContext(Dispatchers.Default) {
            val yesterday = Clock.now().minusDays(1)
            val weekStart = Clock.now().minusDays(6)
            // The stored range is six days long and ends yesterday; adding the given day's entries
            // makes the seven days used by the average.
            val pastEntries = logEntryRepository.findBetweenDates(format(weekStart), format(yesterday))
            val daySums = sumNutrients(dayEntries)
            val loseWeight = settingsRepository.getBoolean("goal_loose_weight", true)
            val calorieGoal = settingsRepository.getInt("calorie_goal", 2000)
            // A seven-day total of 12950 gives 1850; days without entries still count in the
            // divisor of seven.
            val weeklyAverage = (sumNutrients(pastEntries + dayEntries).energy / 7).roundToInt()
            NutritionProgress(daySums, calorieGoal, loseWeight, weeklyAverage)
        }
    }

    private fun sumNutrients(logEntries: List<LogEntry>): NutrientSums {
        // The sums start from zero, so an empty list gives zero sums.
        var sums = NutrientSums(0f)
        for (entry in logEntries) {
            // Entries without a loaded food fetch it from the repository.
            val food: Food = entry.food ?: foodRepository.getById(entry.foodId)
            // Nutrient values are per reference weight, so each food's sums are scaled by weight /
            // referenceAmount; 150 against a reference of 100 adds 1.5 times the food's values.
            sums = sums.add(NutrientSums(entry.weight / food.referenceAmount).multiply(NutrientSums(food)))
        }
        return sums
    }

}
