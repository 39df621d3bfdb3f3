/*
 * Checks FoodDao's paged searches against four foods. Banana is logged twice, and Apple and Date
 * once each. Each search takes an offset, a limit and a LIKE pattern.
 */
package app.dao

import app.model.Food
import app.model.LogEntry
import app.utils.buildDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The food searches: their filter, order and paging. */
@RunWith(RobolectricTestRunner::class)
class FoodDaoTest {
    private val db = buildDatabase(RuntimeEnvironment.getApplication())
    private val foods = db.foodDao

    /**
     * Returns the new row id, which log uses as the food id.
     */
    private fun add(name: String, categories: String = "") =
        foods.insert(Food(name, "", categories, 100f, 0f, 0f, 0f, 0f, false, false))

    private fun log(foodId: Long, date: String, order: Int) {
        db.logEntryDao.insertOne(LogEntry(foodId, null, date, 100f, order))
    }

    private fun names(result: List<app.model.MinimalFood>) = result.map { it.name }

    @Test
    fun searchesFilterOrderAndPage() {
        val apple = add("Apple")
        val banana = add("banana")
        add("Cherry", "Fruit")
        val date = add("Date")
        log(banana, "2026-12-01", 0)
        log(banana, "2026-12-02", 0)
        log(date, "2026-12-10", 1)
        log(apple, "2026-12-05", 1)

        // The offset comes first and the limit second. Lowercase banana sorts between Apple and
        // Cherry, so name order ignores case.
        assertEquals(listOf("Apple", "banana"), names(foods.searchByNameAsc(0, 2, "%%")))
        assertEquals(listOf("Cherry", "Date"), names(foods.searchByNameAsc(2, 2, "%%")))
        assertEquals(listOf("Date", "Cherry", "banana", "Apple"), names(foods.searchByNameDesc(0, 16, "%%")))
        // The pattern also matches categories, and it ignores case: "fruit" finds Cherry's
        // "Fruit".
        assertEquals(listOf("Cherry"), names(foods.searchByNameAsc(0, 16, "%fruit%")))
        // Banana has two entries, Apple and Date one each, and Cherry has none, so Cherry comes
        // last.
        assertEquals(listOf("banana", "Apple", "Date", "Cherry"), names(foods.searchByUsage(0, 16, "%%")))
        assertEquals(listOf("Date", "Apple", "banana", "Cherry"), names(foods.searchByRecent(0, 16, "%%")))
        // "%a%" keeps Date (10th), Apple (5th) and banana (2nd) in that order; offset 1 with limit
        // 1 leaves Apple.
        assertEquals(listOf("Apple"), names(foods.searchByRecent(1, 1, "%a%")))
        assertEquals(4, foods.count())
    }
}
