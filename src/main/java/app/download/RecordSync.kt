package app.download

import app.model.Food
import app.repository.FoodRepository
import app.repository.LogEntryRepository
import app.repository.PortionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Syncs a Food record and its portions with the local database.
 * Returns 0 for success, -1 if another food with the same name and brand already exists.
 */
suspend fun syncRecords(
    food: Food,
    addToLog: Boolean,
    isNew: Boolean,
    foodRepository: FoodRepository,
    logEntryRepository: LogEntryRepository,
    portionRepository: PortionRepository
): Int {
    return withContext(Dispatchers.IO) {
        // An id of 0 means no food with this name and brand exists.
        val existingId = foodRepository.findIdByNameAndBrand(food.name, food.brands)
        if (isNew) {
            if (existingId != 0L) return@withContext -1 // food already exists
        } else if (existingId != 0L && existingId != food.id) {
            return@withContext -1 // food already exists
        }

        // insert/update record
        val foodId = if (isNew) {
            foodRepository.insert(food)
        } else {
            foodRepository.updateAll(food)
            food.id
        }

        // delete removed portions
        val removedPortions = portionRepository.findByFood(foodId).filter { p ->
            food.portions.none { it.id == p.id }
        }
        for (portion in removedPortions) {
            val logEntries = logEntryRepository.findByFood(foodId).filter { it.portionId == portion.id }
            for (logEntry in logEntries) {
                // Log entries are detached from the portion before being deleted, and the portion
                // is deleted only after them.
                logEntry.portionId = null
                logEntryRepository.delete(logEntry)
            }
            portionRepository.delete(portion)
        }

        // insert/update portions
        for (portion in food.portions) {
            // Id 0 marks a portion not yet stored; it is tied to the food id, which for a new food
            // is only known after insertion.
            if (portion.id == 0L) {
                portion.foodId = foodId
                portionRepository.insert(portion)
            } else {
                portionRepository.update(portion)
            }
        }

        // add the food to the log
        if (addToLog) {
            foodRepository.addFoodToLog(foodId)
        }

        0 // success
    }
}
