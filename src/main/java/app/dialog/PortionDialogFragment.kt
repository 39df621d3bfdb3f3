package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.fenbetia.caloriescount.R
import app.binding.ButtonFormBinding
import app.util.DecimalDigitsInputFilter
import app.model.Portion
import app.model.WeightEnergy
import app.food.view.FoodEditView
import app.utils.format

class PortionDialogFragment : BaseDialogFragment() {

    enum class PortionMode {
        EditPortion, AddPortion
    }

    private lateinit var binding: ButtonFormBinding

    private lateinit var foodPresenter: FoodEditView

    private lateinit var mode: PortionMode

    // Portion currently being edited or created.
    private lateinit var portion: Portion

    private lateinit var portions: List<Portion>

    private lateinit var basicFoodData: WeightEnergy

    private fun setupViews() {
        // The label is only shown once kcal is selected in the spinner.
        binding.label.visibility = View.INVISIBLE
        // Zero energy means no kcal conversion is possible; the red text is kept ready for when
        // kcal gets selected.
        if (basicFoodData.energy == 0.0f) {
            binding.label.setTextColor(Color.RED)
            binding.label.text = getString(R.string.portiondialog_label_notcalculateable)
        } else {
            binding.label.setTextColor(Color.DKGRAY)
            binding.label.text = String.format(getString(R.string.portiondialog_label_portioncalculateable), basicFoodData.energy, basicFoodData.weight)
        }

        // Limit the digits accepted by the amount input
        binding.secondInput.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(4, 1))

        // The onConfirmClick conversion compares against the literal "kcal", and the listener
        // treats position 1 as kcal, so this order and text must stay in sync with both.
        val spinnerUnits = arrayOf("g/ml", "kcal")
        val spinnerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, spinnerUnits)
        binding.spinner.adapter = spinnerAdapter
    }

    private fun onDeleteClick(view: View) {
        foodPresenter.bindEntry(portion)
        this@PortionDialogFragment.dismiss()
    }

    private fun onConfirmClick(view: View) {
        // Name
        val newPortionName = binding.firstInput.text.toString()
        if (newPortionName.isEmpty()) {
            binding.firstInput.error = getString(R.string.portiondialog_error_emptyname)
            return
        }
        // Energy/weight
        var newPortionWeight: Float
        try {
            // Empty or non-numeric text throws and is reported on the field instead of crashing.
            newPortionWeight = binding.secondInput.text.toString().toFloat()
        } catch (e: NumberFormatException) {
            binding.secondInput.error = getString(R.string.addfield_editweight_invalidinput)
            return
        }
        // Zero is rejected here, but negative values pass this check.
        if (newPortionWeight == 0.0f) {
            binding.secondInput.error = getString(R.string.addfield_editweight_invalidinput)
            return
        }
        // Convert from calories/energy to weight if necessary (needs base data of food)
        val unit = binding.spinner.selectedItem as String
        if (unit == "kcal") {
            // Energy-per-weight ratio scaled to kcal per 100 g. Example: 250 kcal over 100 g gives
            // 2.5, so 250 kcal per 100 g; an entered 50 kcal then becomes 50 / 250 * 100 = 20 g.
            val kcalPerGram = basicFoodData.energy / basicFoodData.weight
            val kCalPer100g = 100.0f * kcalPerGram
            // Zero energy makes the ratio zero and the later division infinite, so this throws
            // instead. The kcal choice disables confirm when energy is zero, which normally keeps
            // this from being reached.
            if (kCalPer100g == 0.0f) {
                throw IllegalArgumentException("Food has calories <= 0, portion weight cannot be calculated from its calories.")
            }
            newPortionWeight = newPortionWeight / kCalPer100g * 100.0f
        }

        // Check for duplicates among all but the currently edited portion
        val filteredPortions = ArrayList<Portion>()
        for (p in portions) {
            // Identity comparison, not equality, so the edited portion is excluded even if another
            // portion holds the same name and weight.
            if (p !== portion) {
                filteredPortions.add(p)
            }
        }
        // Weight is checked before name, so when both collide only the duplicate weight error is
        // shown, and it is placed on the name field.
        for (p in filteredPortions) {
            if (newPortionWeight == p.weight) {
                binding.firstInput.error = resources.getString(R.string.portiondialog_error_duplicateweight)
                return
            }
            if (newPortionName == p.name) {
                binding.firstInput.error = resources.getString(R.string.portiondialog_error_duplicatename)
                return
            }
        }

        // All checks passed: Update portion in-place
        portion.weight = newPortionWeight
        portion.name = newPortionName
        // New portions are handed to the foodPresenter; edited ones were changed in-place.
        if (mode == PortionMode.AddPortion) {
            foodPresenter.showEntry(portion)
        } else {
            foodPresenter.clearForm()
        }
        this@PortionDialogFragment.dismiss()
    }

    private fun onCancelClick(view: View) {
        this@PortionDialogFragment.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = ButtonFormBinding.inflate(layoutInflater)
        setupViews()

        // Configure views depending on the mode
        if (mode == PortionMode.AddPortion) {
            // Deleting only makes sense for an existing portion, so the button is hidden when
            // adding.
            binding.secondButton.visibility = View.GONE
        } else {
            // EditPortion
            binding.firstInput.setText(portion.name)
            // Shown with one decimal, matching the one decimal digit the input filter allows.
            binding.secondInput.setText(portion.weight.format(1))

            binding.secondButton.setOnClickListener { onDeleteClick(it) }
        }

        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Show warning in red if no calories to convert from g to kcal are available
                // When kcal was selected
                if (position == 1) {
                    binding.label.visibility = View.VISIBLE
                    if (basicFoodData.energy == 0.0f) {
                        binding.label.setTextColor(Color.RED)
                        // Disable confirming if converting calories to weight is not possible
                        binding.firstButton.setEnabled(false)
                    } else {
                        // Calories are available: show the label in gray
                        binding.label.setTextColor(Color.DKGRAY)
                    }
                } else {
                    binding.firstButton.setEnabled(true)
                    // When g/ml was selected
                    binding.label.visibility = View.INVISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.firstButton.setOnClickListener { onConfirmClick(it) }
        binding.thirdButton.setOnClickListener { onCancelClick(it) }

        val builder = AlertDialog.Builder(activity)
        builder.setView(binding.root)
        builder.setTitle(
            getString(
                if (mode == PortionMode.AddPortion)
                    R.string.portiondialog_title_portion_add
                else
                    R.string.portiondialog_title_portion_edit
            )
        )
        return builder.create()
    }

    companion object {
        // The foodPresenter is required to modify the list of food portions.
        fun create(mode: PortionMode, foodPresenter: FoodEditView, portion: Portion?,
                   portions: List<Portion>, basicFoodData: WeightEnergy): PortionDialogFragment {
            val dialog = PortionDialogFragment()
            dialog.mode = mode
            // A null portion yields a fresh one, used when adding.
            dialog.portion = portion ?: Portion()
            dialog.portions = portions
            dialog.basicFoodData = basicFoodData
            dialog.foodPresenter = foodPresenter
            return dialog
        }
    }

}
