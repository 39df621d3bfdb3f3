/*
 * Shows a form for one food and its portions, and passes what the user does to
 * FoodDetailPresenter, which answers through the FoodDetailView methods. onCreate builds the form
 * and the presenter and hands the presenter the food id. The presenter's callbacks fill the fields
 * (showFoodDetail), the unit (setEditable) and the portion list (showResults, hideResults). Adding
 * and editing a portion open PortionDialogFragment, which reports to the same presenter.
 */
package com.fenbetia.caloriescount.activities.food

import app.model.Food
import app.model.Portion
import app.model.WeightEnergy
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.MultiAutoCompleteTextView
import android.widget.Toast
import app.binding.FormBinding
import app.food.edit.FoodDetailPresenter
import app.food.view.FoodDetailView
import app.portion.PortionAdapter
import app.repository.FoodRepository
import app.repository.LogEntryRepository
import app.repository.PortionRepository
import app.dialog.PortionDialogFragment
import app.utils.format
import base.BaseActivity
import com.fenbetia.caloriescount.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.MainScope

/**
 * The food editor: edits the food with the id in the extra "FoodIdToEdit", or a new one named by
 * "FoodNameToCreate" when the id is 0, with its portions; the menu adds a portion and saves.
 */
class FoodActivity : BaseActivity(), FoodDetailView {

    private lateinit var binding: FormBinding
    private lateinit var portionList: ListView
    private lateinit var presenter: FoodDetailPresenter
    /**
     * Coroutines started in this context use MainScope, so they run on the main thread.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    // The spinner lists the units by position: 0 is g, 1 is ml.
    private val unitListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // The selected item is the unit string itself, "g" or "ml".
            presenter.setUnit(parent.getItemAtPosition(position) as String)
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        portionList = findViewById(R.id.portion_list)
        // The adapter's two strings fix the positions that setEditable sets and saveFood receives.
        binding.spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrayOf("g", "ml"))
        // The listener reads presenter only on a tap, which comes after onCreate has set it.
        portionList.setOnItemClickListener { parent, _, position, _ -> presenter.editPortion(parent.getItemAtPosition(position) as Portion) }

        presenter = FoodDetailPresenter(this, FoodRepository(this), LogEntryRepository(this), PortionRepository(this))
        // The id is read as an Int extra and widened to Long; with no extra it is 0.
        presenter.setId(intent.getIntExtra("FoodIdToEdit", 0).toLong())
        // The name, when one is given, goes into the first field after the presenter has its id.
        intent.getStringExtra("FoodNameToCreate")?.let { binding.firstInput.setText(it) }
    }

    override fun onStart() {
        super.onStart()
        // The toolbar goes in here, and BaseActivity sets the title on it afterwards in
        // onPostCreate.
        setUpToolbar(binding.toolbar)
    }

    override fun getScreenTitle(): String = getString(R.string.food_editor)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.food, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both menu items go to the presenter; save_food passes every field as text, together
            // with the spinner position and the switch state.
            R.id.add_portion -> presenter.submit()
            R.id.save_food -> presenter.saveFood(binding.firstInput.text.toString(), binding.firstAutoComplete.text.toString(),
                binding.secondAutoComplete.text.toString(), number(binding.secondInput), number(binding.thirdInput),
                number(binding.fourthInput), number(binding.fifthInput), number(binding.sixthInput),
                binding.spinner.selectedItemPosition, binding.enableSwitch.isChecked)
            else -> return super.onOptionsItemSelected(item)
        }
        // Both handled items report the event as consumed.
        return true
    }

    // An empty field counts as 0.
    private fun number(input: EditText): String = input.text.toString().ifEmpty { "0" }

    override fun setMode(mode: Int) {
        // mode goes to Toast.makeText as a string resource id.
        Toast.makeText(this, mode, Toast.LENGTH_LONG).show()
    }

    /**
     * Built from the same two fields that showFoodDetail fills from referenceAmount and
     * energyKcal.
     */
    override fun getCurrentFood(): WeightEnergy = WeightEnergy(number(binding.secondInput), number(binding.thirdInput))

    override fun showResults(unit: String, portions: List<Portion>) {
        // A new PortionAdapter is made on each call; a unit of "ml" labels the weights in ml, and
        // anything else in g.
        portionList.adapter = PortionAdapter(this, R.layout.unit_item, portions, unit == "ml")
        portionList.visibility = View.VISIBLE
        // The hint shows only while the food has no portions.
        binding.hintText.visibility = if (portions.isEmpty()) View.VISIBLE else View.GONE
    }

    // Called once the food is saved.
    override fun showEmptyResults() {
        finish()
    }

    override fun hideResults() {
        portionList.visibility = View.GONE
    }

    override fun showCategories(brands: List<String>, categories: List<String>) {
        // Both fields get a comma tokenizer, so each comma-separated item is completed on its own.
        for ((view, suggestions) in listOf(binding.firstAutoComplete to brands, binding.secondAutoComplete to categories)) {
            view.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, suggestions))
            view.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
        }
    }

    override fun showFoodList(portions: List<Portion>, weightEnergy: WeightEnergy) {
        // Both dialogs use the same fragment tag; AddPortion passes no portion, while EditPortion
        // passes the entry to edit.
        PortionDialogFragment.create(PortionDialogFragment.PortionMode.AddPortion, presenter, null, portions, weightEnergy)
            .show(supportFragmentManager, "PortionDialogFragment")
    }

    override fun onEntrySaved(entry: Portion, portions: List<Portion>, weightEnergy: WeightEnergy) {
        PortionDialogFragment.create(PortionDialogFragment.PortionMode.EditPortion, presenter, entry, portions, weightEnergy)
            .show(supportFragmentManager, "PortionDialogFragment")
    }

    override fun showFoodDetail(food: Food) {
        binding.firstInput.setText(food.name)
        binding.firstAutoComplete.setText(food.brands)
        binding.secondAutoComplete.setText(food.categories)
        binding.secondInput.setText(food.referenceAmount.format(1))
        binding.thirdInput.setText(food.energyKcal.format(1))
        binding.fourthInput.setText(food.fat.format(1))
        binding.fifthInput.setText(food.carbohydrates.format(1))
        binding.sixthInput.setText(food.protein.format(1))
    }

    // true shows the food in ml, false in g
    override fun setEditable(isLiquid: Boolean) {
        val position = if (isLiquid) 1 else 0
        if (binding.spinner.selectedItemPosition != position) binding.spinner.setSelection(position)
        // Set only now, so the spinner's first report comes after the presenter has its food.
        binding.spinner.onItemSelectedListener = unitListener
    }
}
