/*
 * Backs a food editor screen. setId loads the Food or creates a new one and fills the view, the
 * portion methods change that Food's portion list and redraw it, and saveFood checks the form
 * fields, rescales the food and passes it to syncRecords in a coroutine started on the view. The
 * food field is lateinit, so setId must assign it before any method that reads food runs. A foodId
 * of 0 marks a food that has not been saved yet.
 */
package app.food.edit

import com.fenbetia.caloriescount.R
import app.download.syncRecords
import app.food.view.FoodDetailView
import app.food.view.FoodEditView
import app.model.Food
import app.model.Portion
import app.model.WeightEnergy
import app.repository.FoodRepository
import app.repository.LogEntryRepository
import app.repository.PortionRepository
import app.utils.parseFloatSafe
import kotlinx.coroutines.launch

class FoodDetailPresenter(
    private val foodView: FoodDetailView,
    private val foodRepo: FoodRepository,
    private val logEntryRepo: LogEntryRepository,
    private val portionsRepo: PortionRepository
) : FoodEditView {

    private var foodId: Long = 0
    private lateinit var food: Food

    /**
     * The same zero test becomes the new-record flag that saveFood passes to syncRecords.
     */
    private fun hasNoFoodId(): Boolean = foodId == 0L

    /**
     * Trims whitespace, then drops one final comma: "milk, eggs," becomes "milk, eggs".
     */
    private fun stripTrailingComma(s: String): String {
        val trimmed = s.trim()
        return if (trimmed.lastOrNull() == ',') trimmed.substringBeforeLast(',') else trimmed
    }

    override fun clearForm() {
        val unit = if (food.isLiquid) "ml" else "g"
        foodView.showResults(unit, food.portions)
    }

    override fun saveFood(
        nameStr: String,
        brandsStr: String,
        categoriesStr: String,
        weightInGStr: String,
        energyInKcalStr: String,
        fatInGStr: String,
        carbohydratesInGStr: String,
        proteinInGStr: String,
        unitType: Int,
        addToLog: Boolean
    ) {
        food.name = nameStr
        food.brands = brandsStr
        food.categories = categoriesStr
        // Weight is checked first; on zero, name, brands and categories are already written to
        // food but nothing after this line is.
        food.referenceAmount = weightInGStr.toFloat()
        if (food.referenceAmount == 0.0f) {
            foodView.setMode(R.string.missingWeight)
            return
        }
        // Energy is entered in kcal and stored on the food in kJ.
        food.energy = Food.converter.kcalToKj(energyInKcalStr.toFloat())
        food.fat = fatInGStr.parseFloatSafe()
        food.carbohydrates = carbohydratesInGStr.parseFloatSafe()
        food.protein = proteinInGStr.parseFloatSafe()
        // A unitType of 1 means liquid (ml); any other value means grams.
        food.isLiquid = unitType == 1
        if (food.name.isEmpty()) {
            foodView.setMode(R.string.infoName)
            return
        }
        food.brands = stripTrailingComma(food.brands)
        food.categories = stripTrailingComma(food.categories)
        // If the converted energy equals -1, the save stops with no message to the user.
        if (food.energy == -1f) {
            return
        }
        // Rescaling happens only after every check above has passed.
        food.normalizeTo100g()
        food.id = foodId

        foodView.launch {
            val syncResult = syncRecords(
                food,
                addToLog,
                hasNoFoodId(),
                foodRepo,
                logEntryRepo,
                portionsRepo
            )
            // 0 means saved, and the editor closes; otherwise the name and brand exist already.
            if (syncResult == 0) {
                foodView.showEmptyResults()
            } else {
                foodView.setMode(R.string.saved)
            }
        }
    }

    override fun setUnit(unit: String) {
        foodView.showResults(unit, food.portions)
        foodView.setEditable(unit == "ml")
    }

    /**
     * Removes the given portion from the food and redraws the list in the food's unit.
     */
    override fun bindEntry(portion: Portion){
        food.portions.remove(portion)
        foodView.showResults(food.unit, food.portions)
    }

    override fun submit(){
        val currentFood: WeightEnergy = foodView.getCurrentFood()
        // A zero weight from the view shows missingWeight instead of the portion list.
        if(currentFood.weight == 0f){
            foodView.setMode(R.string.missingWeight)
        }else{
            foodView.showFoodList(food.portions, currentFood)
        }
    }

    override fun showEntry(portion: Portion){
        food.portions.add(portion)
        foodView.showResults(food.unit, food.portions)
    }

    override fun setId(id: Long){
        foodId = id
        if(hasNoFoodId()){
            foodView.setEditable(false)
        }
        foodView.hideResults()
        // The brand and category lists load in their own coroutine, apart from the food itself.
        foodView.launch {
            val brands : List<String> = foodRepo.getAllFoods()
            val categories : MutableList<String> = foodRepo.getAllFoodsOrdered()
            foodView.showCategories(brands, categories)
        }
        // An existing food is assigned only when the coroutine finishes, while a new food gets an
        // empty Food right away.
        if(foodId != 0L){
            foodView.launch {
                food = foodRepo.getFoodWithDetails(foodId)
                foodView.showFoodDetail(food)
                foodView.showResults(food.unit, food.portions)
                foodView.setEditable(food.isLiquid)
            }
        }else{
            food = Food()
        }
    }

    override fun editPortion(portion: Portion){
        foodView.onEntrySaved(portion, food.portions, foodView.getCurrentFood())
    }
}
