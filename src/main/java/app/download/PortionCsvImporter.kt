/*
 * Reads a pipe-delimited food file with ten fields per record, stores the foods that are new and
 * attaches portions to them. The read loop runs on the IO dispatcher. It rejects repeated
 * name+brands keys, collects new foods for one bulk insert, and keeps deserialized portions per
 * key, including for foods already stored. After the insert, the food table is reread to map each
 * key to its id. Portions are then written only where the food has no stored portion with the same
 * weight or name.
 */
package app.download

import android.content.Context
import android.util.Log
import app.dao.FoodDao
import app.dao.PortionDao
import app.utils.deserializePortions
import app.utils.getCsvRecordSize
import app.utils.readFirstCsvRecord
import app.model.Food
import app.model.Portion
import app.model.ProgressCounts
import com.fenbetia.caloriescount.R
import java.io.File
import java.io.FileReader
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.apache.commons.csv.CSVFormat
import org.apache.commons.csv.CSVParser

object PortionCsvImporter {

    /* separators: pipe "|" and windows line ending
    Food Name
    Brands!
    Categories!
    Reference Amount
    Energy
    Fat
    Carbohydrates
    Protein
    isLiquid
    Portions
    */
    suspend fun importCsv(
        context: Context,
        file: File,
        foodDao: FoodDao,
        portionDao: PortionDao,
        onProgress: suspend (Int) -> Unit
    ): ProgressCounts = withContext(Dispatchers.IO) {
        // Each of these checks fails with ImportException, whose message the caller shows.
        if (!file.isFile) throw ImportException("File does not exist.")

        val fileLen: Long = file.length()
        if (fileLen == 0L) throw ImportException(context.getString(R.string.fileIsEmpty))

        val headerRecord = file.readFirstCsvRecord()
            ?: throw ImportException("$file is not a valid CSV file.")
        val numFields = 10
        if (headerRecord.size() != numFields) {
            val msg = context.resources.getQuantityString(R.plurals.wrongNumFields, headerRecord.size(), headerRecord.size())
            throw ImportException(msg)
        }

        // The iterator starts again at the first record, so the record checked above also goes
        // through the loop.
        val fileReader = FileReader(file)
        val parser = CSVParser(fileReader, CSVFormat.DEFAULT.withDelimiter('|'))

        val iterator = parser.iterator()

        val foodItems = LinkedList<Food>()
        val filteredFoods = LinkedList<Food>()
        // key is foodName+foodBrands
        val portionsForFood = HashMap<String, List<Portion>>()

        // this is to prevent from adding double or identical foods
        val keys = foodDao.getAll().map { it.name + it.brands }.toMutableSet()
        val counts = ProgressCounts()
        var bytesRead = 0
        var numMalformedLines = 0
        while (true) {
            try {
                // The isActive check lets a cancel stop reading at the next record, and whatever
                // was read so far is still written below.
                if (!iterator.hasNext() || !isActive) break
                val record = iterator.next()

                // Records with the wrong field count are skipped before pending is incremented and
                // before the progress estimate.
                if (record.size() != numFields) {++numMalformedLines; Log.w("importNewFormat", "Line ${counts.pending} is invalid and was skipped."); continue }

                // The record's size plus 11 bytes for nine separators and CRLF estimates the bytes
                // consumed. With fileLen 2000 and bytesRead 550, the dialog shows 27, and the
                // value is capped at 100.
                val lineWithLineBreakLength = getCsvRecordSize(record) + "|||||||||\r\n".toByteArray(charset = Charsets.UTF_8).size
                bytesRead += lineWithLineBreakLength
                onProgress(minOf((100* (bytesRead*1f/fileLen)).toInt(), 100))
                val foodName = record.get(0)
                val foodBrands = record.get(1)
                val foodCategories = record.get(2)
                // A non-numeric field makes toFloat throw, so the catch below counts the whole
                // record as malformed.
                val refAmount = record.get(3).toFloat()
                val kcalVal = record.get(4).toFloat()
                val foodFat = record.get(5).toFloat()
                val foodCarb = record.get(6).toFloat()
                val foodProt = record.get(7).toFloat()
                val isLiquid = record.get(8).toBoolean()

                val listOfPortions = record.get(9)
                val idOfThisFood = foodDao.findIdByNameAndBrand(foodName, foodBrands)
                ++counts.pending
                // A nonzero id means the food is already stored. It counts toward pending but not
                // toward done, and its portions are still kept for the existing food.
                if (idOfThisFood != 0L) {
                    Log.i("importNewFormat", "$foodName ($foodBrands) already exists and was not imported.")
                    portionsForFood[foodName + foodBrands] = deserializePortions(listOfPortions)
                    continue
                }

                val foodItem = Food().apply {
                    name = foodName
                    brands = foodBrands
                    categories = foodCategories
                    referenceAmount = refAmount
                    energy = Food.converter.kcalToKj(kcalVal)
                    fat = foodFat
                    carbohydrates = foodCarb
                    protein = foodProt
                    this.isLiquid = isLiquid
                    isAvailable = true
                    normalizeTo100g()
                }

                foodItems.add(foodItem)

                // a food already seen in this file is skipped together with its portions
                if (foodItem.name + foodItem.brands in keys){
                    continue
                }
                keys.add(foodItem.name + foodItem.brands)
                filteredFoods.add(foodItem)
                Log.i("importNewFormat", "$foodName ($foodBrands) was imported.")

                ++counts.done

                // add portions for this food
                portionsForFood[foodName + foodBrands] = deserializePortions(listOfPortions)
            }catch (e: Exception){
                // This also catches a CancellationException thrown by onProgress after a cancel,
                // which counts the line as malformed before the next isActive check ends the loop.
                e.printStackTrace()
                ++numMalformedLines; Log.e("importNewFormat", "Line ${counts.pending} is invalid and was skipped.")
            }
        }
        parser.close()
        fileReader.close()

        // insert all foods and put them into a HashMap< name+brands, foodItemID >
        foodDao.insertAll(filteredFoods)
        // The new foods get their ids by rereading the table. If several stored foods share a key,
        // the key maps to the last one read.
        val foodDb = foodDao.getAll()
        val foodIDMap = HashMap<String, Long>()
        for (food in foodDb) {
            foodIDMap[food.name + food.brands] = food.id
        }

        // read all existing portions from db and store them into a HashMap<foodID, List<Portion>>
        val portionsInTable = HashMap<Long, MutableList<Portion>>()
        for (p in portionDao.getAll()){
            portionsInTable.getOrPut(p.foodId) { mutableListOf() }.add(p)
        }

        // now set the correct foodID for every portion
        // and filter corresponding portions with same weight or name
        val allPortionsToBeAdded = ArrayList<Portion>()
        for (foodItem in portionsForFood) {
            foodItem.value.forEach {
                // getValue throws if a key has no stored food, which aborts the call after the
                // foods were already inserted.
                val foodID = foodIDMap.getValue(foodItem.key)
                it.foodId = foodID
            }
            allPortionsToBeAdded.addAll(foodItem.value)
        }

        // Portions are compared only with stored ones. With a stored cup of 240, a new cup of 250
        // or slice of 240 is dropped, while a slice of 30 is kept.
        val listOfPortionsToBeAdded: MutableList<Portion> = allPortionsToBeAdded.filter {
            val portions = portionsInTable[it.foodId]
            portions.isNullOrEmpty() || portions.find { e -> (e.weight == it.weight || e.name == it.name)} == null
            }.toMutableList()


        counts.total = portionDao.insertAll(listOfPortionsToBeAdded).size
        if (counts.total >0 ) Log.i("importNewFormat", "${counts.total} portion(s) added!")

        parser.close()
        fileReader.close()
        Log.w("info", "$numMalformedLines lines were malformed")
        // pending stays 0 when no record got through parsing, so nothing was queued and the call
        // fails.
        if (counts.pending == 0) throw ImportException(context.getString(R.string.noValidFoodsInFile))

        counts
    }
}
