/*
 * Writes food entries to a UTF-8 text file, one '|'-separated line per entry, and returns how many
 * lines were written. exportEntries filters and sorts the entries on the IO dispatcher, loads each
 * entry's portions just before formatting it with toCsvLine, and reports percent progress through
 * the caller's suspend callback after each line.
 */
package app.download

import app.dao.FoodDao
import app.dao.PortionDao
import app.model.Food
import app.utils.serializePortions
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun exportEntries(
    file: File,
    foodDao: FoodDao,
    portionDao: PortionDao,
    ownFoodsOnly: Boolean,
    progressSink: suspend (Int) -> Unit
): Int = withContext(Dispatchers.IO) {
    // Checked before the stream is opened because FileOutputStream creates the file. On
    // cancellation only a file this call created is deleted, and an existing one stays.
    val fileExisted = file.exists()

    // With ownFoodsOnly set, only entries whose isAvailable is false are written.
    val entryList = foodDao.getAll().filter { !ownFoodsOnly || !it.isAvailable }

    val totalCount = entryList.size

    // This is the return value, so after cancellation it holds only the lines written before the
    // cancel was seen.
    var count = 0

    OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8).use {
        // Output is sorted by name.
        entryList.asSequence().sortedBy{ it.name }.forEach { entry ->
            // Once cancelled, the remaining entries are skipped and a file created by this export is removed
            if (!isActive) {
                if (!fileExisted) {
                    file.delete()
                }

                // return@forEach ends only this lambda call, so the sequence keeps going and every
                // later entry also takes this branch without being written.
                return@forEach
            }

            // Portions are fetched per entry right before writing because toCsvLine serializes
            // them.
            entry.portions = portionDao.findByFood(entry.id)

            it.write("${entry.toCsvLine()}\n")

            count++

            val percent = (count * 100f / totalCount).toInt()

            // With 3 entries, the first line gives 1*100/3 = 33.3, truncated to 33, and the last
            // gives 100. An empty list never reaches this division.
            progressSink(percent)
        }
    }

    return@withContext count
}

/**
 * Commas in fat, carbohydrates and protein become dots, so a decimal comma cannot be mistaken for
 * another separator.
 */
private fun Food.toCsvLine() = listOf(
    name,
    brands,
    categories,
    referenceAmount,
    energyKcal,
    fat.toString().replace(",", "."),
    carbohydrates.toString().replace(",", "."),
    protein.toString().replace(",", "."),
    isLiquid,
    serializePortions(portions)
).joinToString("|")
