/*
 * Wraps the food DAO so callers can reach it both directly and through coroutine helpers, and adds
 * operations that combine the food, portion and log-entry DAOs. The constructor opens the database
 * with buildDatabase and keeps its three DAOs. Every suspend method moves its work onto
 * Dispatchers.IO, while the overridden FoodDao methods forward on the caller's thread. Adding a
 * food to the log reads past log entries and the food's portions to pick a default portion and
 * weight, then writes a new entry dated today. Paged search picks one of four sorted DAO queries
 * from the chosen sort order.
 */
package app.repository

import app.model.Food
import app.model.MinimalFood
import app.model.SortOrder
import app.util.Clock
import app.utils.buildDatabase
import app.utils.format
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import app.dao.FoodDao
import app.dao.LogEntryDao
import app.dao.PortionDao
import app.model.LogEntry
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements FoodDao itself by delegation, so an instance can be passed wherever a FoodDao is
 * expected.
 */
class FoodRepository(context: Context) : FoodDao {

    private val foodDao: FoodDao
    private val portionDao: PortionDao
    private val logEntryDao: LogEntryDao

    init {
        val db = buildDatabase(context)
        this.foodDao = db.foodDao
        this.portionDao = db.portionDao
        this.logEntryDao = db.logEntryDao
    }

    /**
     * Returns the brand list from the DAO, not food rows.
     */
    suspend fun getAllFoods(): List<String> = withContext(Dispatchers.IO) {
        foodDao.getBrands()
    }

    /**
     * Returns the category list from the DAO.
     */
    suspend fun getAllFoodsOrdered(): MutableList<String> = withContext(Dispatchers.IO) {
        foodDao.getCategories()
    }

    /**
     * Loads the food and then fills its portions with a second query keyed by the same id, so the
     * returned Food carries its portions list.
     */
    suspend fun getFoodWithDetails(id: Long): Food =
        withContext(Dispatchers.IO) {
            val food = getById(id)
            food.portions = portionDao.findByFood(id)
            food
        }

    /**
     * The result is the new row's id from insertOne, or Unit when a constraint violation is caught
     * and only printed, so callers see no exception on that failure.
     */
    suspend fun addFoodToLog(foodId: Long): Any =
        withContext(Dispatchers.IO) {
            try {
                val now = Clock.now();
                val todayDate = format(now);
                val logEntry = LogEntry()

                // Check if we logged this food previously
                var portionId: Long? = null
                // Weight stays 100 only when the food has no last portion, no portions of its own
                // and no average logged amount.
                var weight = 100f
                // Holds the portion id that lastPortionId returns for this food, or null; when
                // set, that portion and its weight become the defaults.
                val maxDateForFood = logEntryDao.lastPortionId(foodId)
                if (maxDateForFood != null) {
                    // We've logged this before, use that as default
                    portionId = maxDateForFood
                    val recentEntry = portionDao.findById(maxDateForFood)
                    weight = recentEntry.weight
                } else {
                    // We've never logged this food before, so look for portions
                    val portions = portionDao.findByFood(foodId)
                    // The order of choice is last logged portion, then first listed portion, then
                    // average amount; a food never logged whose portions are listed as 30 then 50
                    // gets the first portion's id and weight 30.
                    if (portions.size > 0) {
                        // Just use the first portion by default
                        portionId = portions[0].id
                        weight = portions[0].weight
                    } else {
                        // No portions, see if we can guess a weight
                        val avg = logEntryDao.averageAmount(foodId)
                        // When averageAmount yields null, the entry keeps weight 100 and no
                        // portion.
                        if (avg != null) {
                            weight = avg
                        }
                    }
                }
                logEntry.foodId = foodId
                logEntry.portionId = portionId
                logEntry.weight = weight
                // The date is the formatted string of Clock.now(), the same key that findByDate is
                // given on the next line.
                logEntry.date = todayDate
                // The new entry's order is one above the last entry's today, so it sorts after them
                // also when a deletion left a gap; with orders 0, 2 and 3 today it gets 4.
                logEntry.orderValue = (logEntryDao.findByDate(todayDate).lastOrNull()?.orderValue ?: -1) + 1
                logEntryDao.insertOne(logEntry)
            } catch (e: SQLiteConstraintException) {
                e.printStackTrace()
            }
        }

    /**
     * Each page holds 16 foods, so the offset is page times 16; page 0 starts at the first match
     * and page 2 skips 32.
     */
    suspend fun searchFoodPage(
        sortOrder: SortOrder,
        page: Int,
        filter: String
    ): MutableList<MinimalFood> = withContext(Dispatchers.IO) {
        // Pages hold 16 foods each
        val offset = page * 16;
        // Lowercases the text with the device locale and wraps it in %, the SQL LIKE wildcard for
        // any run of characters, so "Milk" is passed on as %milk%.
        val searchFilter = "%" + filter.lowercase(Locale.getDefault()) + "%"
        // Any sort order other than the three named ones falls through to the recent-use query.
        when (sortOrder) {
            SortOrder.A_TO_Z -> searchByNameAsc(offset, 16, searchFilter)
            SortOrder.Z_TO_A -> searchByNameDesc(offset, 16, searchFilter)
            SortOrder.MOST_USED -> searchByUsage(offset, 16, searchFilter)
            else -> searchByRecent(offset, 16, searchFilter)
        }
    }

    /**
     * This and the overrides that follow forward each FoodDao call unchanged to the database's
     * DAO.
     */
    override fun deleteAll() {
        foodDao.deleteAll()
    }

    override fun count(): Int {
        return foodDao.count()
    }

    override fun getAll(): List<Food> {
        return foodDao.getAll()
    }

    override fun getById(id: Long): Food {
        return foodDao.getById(id)
    }

    override fun searchByNameAsc(
        offset: Int,
        limit: Int,
        filter: String
    ): MutableList<MinimalFood> {
        return foodDao.searchByNameAsc(offset, limit, filter)
    }

    override fun searchByNameDesc(
        offset: Int,
        limit: Int,
        filter: String
    ): MutableList<MinimalFood> {
        return foodDao.searchByNameDesc(offset, limit, filter)
    }

    override fun searchByUsage(offset: Int, limit: Int, filter: String): MutableList<MinimalFood> {
        return foodDao.searchByUsage(offset, limit, filter)
    }

    override fun searchByRecent(
        offset: Int,
        limit: Int,
        filter: String
    ): MutableList<MinimalFood> {
        return foodDao.searchByRecent(offset, limit, filter)
    }

    override fun insert(food: Food): Long {
        return foodDao.insert(food)
    }

    override fun deleteById(id: Long) {
        foodDao.deleteById(id)
    }

    override fun findIdByNameAndBrand(foodName: String, brands: String): Long {
        return foodDao.findIdByNameAndBrand(foodName, brands)
    }

    override fun insertAll(foods: List<Food>): LongArray {
        return foodDao.insertAll(foods)
    }

    override fun getCategories(): MutableList<String> {
        return foodDao.getCategories()
    }

    override fun getBrands(): List<String> {
        return foodDao.getBrands()
    }

    override fun countImported(imported: Boolean): Int {
        return foodDao.countImported(imported)
    }

    /**
     * Spreads the vararg back out so the DAO receives the same foods one by one, and returns its
     * count.
     */
    override fun updateAll(vararg food: Food): Int {
        return foodDao.updateAll(*food)
    }

}
