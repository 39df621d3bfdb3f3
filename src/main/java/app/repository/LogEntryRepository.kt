/*
 * Wraps the log-entry DAO, adding coroutine helpers that run on Dispatchers.IO and assemble
 * entries with their food and portion. It opens the database through buildDatabase and keeps the
 * log-entry, food and portion DAOs, and it also implements LogEntryDao by forwarding each call.
 * Reading a day's log formats the date to its stored string form and then loads related rows entry
 * by entry. Deletion helpers remove one given entry or the newest entry of a date, and bulk
 * insertion rewrites order values after the insert.
 */
package app.repository

import app.model.LogEntry
import app.model.Portion
import app.dao.FoodDao
import app.dao.LogEntryDao
import app.dao.PortionDao
import android.content.Context
import app.utils.buildDatabase
import app.utils.format
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class LogEntryRepository(context: Context) : LogEntryDao {
    companion object {
        private val TAG: String = "LogEntryRepository"
    }

    private val logEntryDao: LogEntryDao
    private val foodDao: FoodDao
    private val portionDao: PortionDao

    init {
        val db = buildDatabase(context)
        this.logEntryDao = db.logEntryDao
        this.foodDao = db.foodDao
        this.portionDao = db.portionDao
    }

    suspend fun insertLogEntry(logEntry: LogEntry): Long =
        withContext(Dispatchers.IO) {
            logEntryDao.insertOne(logEntry)
        }

    /**
     * Each entry costs two or three extra queries: its food, the food's portions and, when
     * portionId is set, the chosen portion; entries without a portion keep portion null.
     */
    suspend fun getLogEntriesForDate(date: DateTime): MutableList<LogEntry> =
        withContext(Dispatchers.IO) {
            val dateString = format(date);
            val logEntries: MutableList<LogEntry> = logEntryDao.findByDate(dateString)
            for (entry in logEntries) {
                val food = foodDao.getById(entry.foodId)
                food.portions = portionDao.findByFood(entry.foodId)
                entry.food = food

                val portionId = entry.portionId
                val portion: Portion? = if (portionId != null) {
                    portionDao.findById(portionId)
                } else {
                    null
                }
                entry.portion = portion
            }

            logEntries
        }

    suspend fun deleteLogEntry(logEntry: LogEntry) = withContext(Dispatchers.IO) {
        delete(logEntry)
    }

    /**
     * Takes back the latest logging on the given date: removes the entry added last.
     */
    suspend fun deleteLastEntry(date: String) = withContext(Dispatchers.IO) {
        // The newest entry is the one with the highest id; on a date with no entries nothing is
        // deleted and the result is null, otherwise it is delete's count.
        findByDate(date).maxByOrNull { it.id }?.let { delete(it) }
    }

    /**
     * After the bulk insert, each entry's orderValue is set to its list position and written again
     * through insertOne, so a list of three ends with orders 0, 1 and 2 in list order.
     */
    suspend fun insertLogEntries(logEntries: MutableList<LogEntry>) =
        withContext(Dispatchers.IO) {
            logEntryDao.insert(logEntries)

            // Reset ordering
            for ((index, logEntry) in logEntries.withIndex()) {
                logEntry.orderValue = index
                logEntryDao.insertOne(logEntry)
            }
        }

    /**
     * This and the overrides that follow forward to the database's LogEntryDao on the caller's
     * thread.
     */
    override fun insert(logEntry: List<LogEntry>) {
        logEntryDao.insert(logEntry)
    }

    override fun deleteByDate(date: String) {
        logEntryDao.deleteByDate(date)
    }

    override fun insert(logEntry: LogEntry) {
        logEntryDao.insert(logEntry)
    }

    override fun findByDate(date: String): MutableList<LogEntry> {
        return logEntryDao.findByDate(date)
    }

    override fun insertOne(logEntry: LogEntry): Long {
        return logEntryDao.insertOne(logEntry)
    }

    override fun countByDate(date: String): Int {
        return logEntryDao.countByDate(date)
    }

    override fun findByFood(foodId: Long): MutableList<LogEntry> {
        return logEntryDao.findByFood(foodId)
    }

    override fun delete(logEntry: LogEntry): Int {
        return logEntryDao.delete(logEntry)
    }

    override fun averageAmount(foodId: Long): Float? {
        return logEntryDao.averageAmount(foodId)
    }

    override fun lastPortionId(foodId: Long): Long? {
        return logEntryDao.lastPortionId(foodId)
    }

    override fun findBetweenDates(startDate: String, endDate: String): List<LogEntry> {
        return logEntryDao.findBetweenDates(startDate, endDate)
    }
}
