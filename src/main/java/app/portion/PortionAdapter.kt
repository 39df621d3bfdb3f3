package app.portion

import app.model.Portion
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.utils.format

/**
 * Rows of portions, each with its name and weight in g or ml; resource is a layout whose root is a
 * TextView.
 */
class PortionAdapter(
    context: Context,
    resource: Int,
    val items: List<Portion>,
    private val isLiquid: Boolean
) : ArrayAdapter<Portion>(context, resource, items) {

    /**
     * The closed view and the drop-down rows get the same label.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View {
        // This replaces the text the base adapter set. The cast throws ClassCastException unless
        // the row's root is a TextView.
        val portion = items[position]
        (view as TextView).text = "${portion.name} (${portion.weight.format(1)} ${if (isLiquid) "ml" else "g"})"
        return view
    }
}
