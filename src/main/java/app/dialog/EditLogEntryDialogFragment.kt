/*
 * A dialog that edits the amount of one logged food entry, keeping a grams/ml field, a servings
 * field and a seek bar in step and showing nutrient totals for that amount. newInstance stores the
 * presenter in a companion field and snapshots the entry, and onCreateDialog builds the unit
 * spinner, fills the fields and only then attaches listeners. Every field, bar or spinner change
 * ends in applyAmountInput, which writes the new weight into the shared logEntry and calls
 * removeItem(mealIndex) on the presenter. Save inserts the entry on an IO coroutine, and Cancel
 * resets it from the snapshot.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.SeekBar
import android.widget.Toast
import com.fenbetia.caloriescount.R
import app.binding.FormLayoutBinding
import app.food.view.FoodLogView
import app.model.Food
import app.model.LogEntry
import app.model.Portion
import app.portion.PortionAdapter
import app.repository.FoodRepository
import app.repository.LogEntryRepository
import app.repository.PortionRepository
import app.utils.format
import app.utils.parseFloat
import app.utils.parseFloatSafe
import app.util.DecimalDigitsInputFilter
import java.text.DecimalFormat
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
class EditLogEntryDialogFragment : BaseDialogFragment(), CoroutineScope {

    /**
     * The overridden coroutineContext delegates to this scope, so launch calls in this class run
     * in it.
     */
    private val scope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val decimalFormat = DecimalFormat("0.0")
    private var mealIndex = 0
    /**
     * These ids tell applyAmountInput which control changed; any other value is treated as one
     * serving.
     */
    private val gramsInputId = 0
    private val servingsInputId = 1
    private val progressInputId = 2

    /**
     * True while applyAmountInput writes to the other controls, so their listeners skip and do not
     * start a recursive update.
     */
    private var updating = false
    private lateinit var binding: FormLayoutBinding
    private lateinit var logEntry: LogEntry
    /**
     * Snapshot of the entry taken in newInstance, used to restore portion and weight on Cancel or
     * on a save with zero grams.
     */
    private lateinit var originalLogEntry: LogEntry
    /**
     * Weight in g or ml of one serving of the selected unit, which is 100 for the first spinner
     * row.
     */
    private var baseAmount = 0f
    private lateinit var logEntryRepository: LogEntryRepository
    private lateinit var macroRepository: FoodRepository
    private lateinit var servingRepository: PortionRepository
    private lateinit var dataAdapter: PortionAdapter

    companion object {
        /**
         * Held in the companion, so it is shared by all instances and the latest newInstance call
         * replaces it.
         */
        private lateinit var dailyLogPresenter: FoodLogView

        fun newInstance(mealIndex: Int, logEntry: LogEntry, presenter: FoodLogView): EditLogEntryDialogFragment {
            dailyLogPresenter = presenter
            return EditLogEntryDialogFragment().apply {
                this.mealIndex = mealIndex
                this.logEntry = logEntry
                // Built field by field so later edits to logEntry do not reach the snapshot.
                this.originalLogEntry = LogEntry(logEntry.foodId, logEntry.portionId, logEntry.date, logEntry.weight, logEntry.orderValue)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = FormLayoutBinding.inflate(layoutInflater)
        logEntryRepository = LogEntryRepository(requireContext())
        macroRepository = FoodRepository(requireContext())
        servingRepository = PortionRepository(requireContext())

        binding.input.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(2, 2))
        binding.secondInput.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(5, 1))
        setCancelable(false)

        // The entry must come with its food attached; otherwise dialog creation throws.
        val food = logEntry.food ?: throw IllegalStateException()
        binding.sixthText.text = food.name
        binding.firstText.text = food.brands

        val (referenceLabel, serveLabel) = if (food.isLiquid) {
            getString(R.string.char100ml) to getString(R.string.serve)
        } else {
            getString(R.string.char100g) to resources.getString(R.string.portion)
        }
        binding.tenthText.text = referenceLabel
        binding.ninthText.text = serveLabel

        // The food's portions with an extra 100 g/ml row inserted at index 0, so spinner position
        // equals portion index plus one.
        val unitList = LinkedList<Portion>(food.portions)
        val unitSymbol = if (food.isLiquid) "ml" else "g"
        unitList.add(0, Portion("100$unitSymbol", 100f))
        dataAdapter = PortionAdapter(requireContext(), R.layout.unit_item, unitList, food.isLiquid)
        binding.spinner.adapter = dataAdapter
        val chosen = logEntry.portion
        var defaultSelection = 0
        if (chosen != null) {
            defaultSelection = food.indexOfPortion(chosen) + 1
            baseAmount = chosen.weight
        } else {
            baseAmount = 100f
        }

        // The spinner reports this initial selection to its listener later, and
        // UnitSelectionListener skips that first callback so the loaded amount is not reset to one
        // serving.
        binding.spinner.setSelection(defaultSelection)
        binding.secondInput.setText(logEntry.weight.format(1))
        // Runs the grams path directly to fill servings, bar and labels; weight 250 with a 50 g
        // portion gives 5.00 servings and progress 4.
        applyAmountInput(logEntry.weight.toString(), gramsInputId)

        attachListeners()

        val dialog = AlertDialog.Builder(activity)
        dialog.setView(binding.root)
        // Help closes this dialog and shows the third entry of the todaysUsage array instead.
        dialog.setNeutralButton(getString(R.string.help)) { _, _ ->
            dismiss()
            AlertDialog.Builder(activity)
                .setMessage(resources.getStringArray(R.array.todaysUsage)[2])
                .setPositiveButton("Ok", null)
                .show()
        }
        dialog.setNegativeButton(getString(R.string.cancel)) { _, _ -> restoreOriginal() }
        dialog.setPositiveButton(getString(R.string.save)) { _, _ -> persistIfValid() }
        return dialog.create()
    }

    private fun updateNutrientLabels(food: Food, grams: Float) {
        // Nutrient values are scaled per referenceAmount; with referenceAmount 100, 250 g and 80
        // kcal per 100 g, ratio is 2.5 and kcal 200.
        val ratio = grams / food.referenceAmount
        val kcal = food.energyKcal * ratio
        val fats = food.fat * ratio
        val carbs = food.carbohydrates * ratio
        val protein = food.protein * ratio
        binding.thirdText.text = String.format(getString(R.string.energy_kcal_per_day), kcal.format(0))
        binding.fifthText.text = String.format(getString(R.string.gPerDay), decimalFormat.format(fats))
        binding.secondText.text = String.format(getString(R.string.gPerDay), decimalFormat.format(carbs))
        binding.eighthText.text = String.format(getString(R.string.gPerDay), decimalFormat.format(protein))
    }

    private fun attachListeners() {
        updating = true
        binding.spinner.onItemSelectedListener = UnitSelectionListener()
        binding.seekBar.setOnSeekBarChangeListener(ProgressListener())
        binding.secondInput.addTextChangedListener(GramsWatcher())
        binding.input.addTextChangedListener(ServingsWatcher())
        updating = false
    }

    /** Central place that keeps all three representations in sync */
    private fun applyAmountInput(lastInput: CharSequence?, source: Int) {
        updating = true
        val multiplier = when (source) {
            gramsInputId -> {
                // Watchers always pass non-null text, and the only null caller uses the progress
                // branch.
                val grams = lastInput!!.parseFloat()
                val servings = grams / baseAmount
                binding.input.setText(servings.format(2))
                // Rounds servings to the nearest whole and shifts by one so progress 0 means one
                // serving; 2.4 gives 1 and 2.6 gives 2, while values under 0.5 give -1, which
                // SeekBar clamps to its minimum.
                binding.seekBar.progress = (servings + 0.5).toInt() - 1
                servings
            }
            servingsInputId -> {
                val servings = lastInput!!.parseFloat()
                val grams = servings * baseAmount
                binding.secondInput.setText(grams.format(1))
                binding.seekBar.progress = (servings + 0.5).toInt() - 1
                servings
            }
            progressInputId -> {
                // The inverse mapping, so the bar always yields whole servings: progress 3 gives 4
                // servings.
                val servings = (binding.seekBar.progress + 1).toFloat()
                val grams = servings * baseAmount
                binding.secondInput.setText(grams.format(1))
                binding.input.setText(servings.format(2))
                servings
            }
            else -> 1f
        }

        // When the product is zero, the entry, labels and presenter are left untouched, so
        // logEntry.weight keeps its last non-zero value.
        val grams = multiplier * baseAmount
        if (grams != 0f) {
            updateNutrientLabels(logEntry.food ?: throw IllegalStateException("Food should be initialized!"), grams)
            logEntry.weight = grams
            dailyLogPresenter.removeItem(mealIndex)
        }
        updating = false
    }

    // ----------------- button actions -----------------

    private fun restoreOriginal() {
        // Resets the live entry from the snapshot, then calls removeItem on the presenter before
        // closing.
        logEntry.copyPortionAndWeight(originalLogEntry)
        dailyLogPresenter.removeItem(mealIndex)
        dismiss()
    }

    private fun persistIfValid() {
        // Reads the grams field itself rather than logEntry.weight, because the weight is never
        // set to zero and would hide an empty or zero entry.
        val grams = binding.secondInput.text.toString().parseFloatSafe()
        if (grams != 0f) {
            // The write runs on Dispatchers.IO inside this fragment's scope; the dialog itself
            // closes through the button's default handling.
            launch(Dispatchers.IO) { logEntryRepository.insertLogEntry(logEntry) }
        } else {
            Toast.makeText(activity, getString(R.string.enterWeight), Toast.LENGTH_SHORT).show()
            // After a zero amount the entry goes back to its snapshot and nothing is stored.
            logEntry.copyPortionAndWeight(originalLogEntry)
        }
    }

    // ----------------- watchers -----------------

    private inner class UnitSelectionListener : AdapterView.OnItemSelectedListener {
        private var isFirstSelection = true
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Ignores the spinner's initial selection callback described in onCreateDialog.
            if (isFirstSelection) { isFirstSelection = false; return }
            when {
                position == 0 -> {                    // 100 g/ml row
                    logEntry.portionId = null
                    logEntry.portion = null
                    baseAmount = 100f
                }
                else -> {
                    // Adapter items include the extra 100 g/ml row, so position indexes the list
                    // directly.
                    val portion = dataAdapter.items[position]
                    logEntry.portionId = portion.id
                    logEntry.portion = portion
                    baseAmount = portion.weight
                }
            }
            // Setting both fields fires GramsWatcher and then ServingsWatcher, each calling
            // applyAmountInput, so the amount ends at exactly one serving of the new unit.
            binding.secondInput.setText(baseAmount.format(1))
            binding.input.setText("1")
        }
        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    private inner class ServingsWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Only user edits pass this guard; text written by applyAmountInput is ignored.
            if (!updating) applyAmountInput(s, servingsInputId)
        }
        override fun afterTextChanged(s: Editable) {}
    }

    private inner class GramsWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!updating) applyAmountInput(s, gramsInputId)
        }
        override fun afterTextChanged(s: Editable) {}
    }

    private inner class ProgressListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Runs for user drags and for any progress set outside applyAmountInput; progress set
            // inside it is ignored by the guard.
            if (!updating) applyAmountInput(null, progressInputId)
        }
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }
}
