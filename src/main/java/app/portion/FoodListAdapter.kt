package app.portion

import app.model.MinimalFood
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.food.view.SettingsView
import com.fenbetia.caloriescount.R

/**
 * Rows of foods with their brands. It keeps the very list it is given, which the presenter pages
 * into and removes from. A tap hands the row's position to the presenter.
 */
class FoodListAdapter(
    private val presenter: SettingsView,
    private val foods: List<MinimalFood>
) : RecyclerView.Adapter<FoodListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.food_name)
        val brands: TextView = view.findViewById(R.id.food_brands)
    }

    /**
     * The list is only read here. Changes others make to it show only after a notify call on this
     * adapter.
     */
    override fun getItemCount(): Int = foods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.food_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val food = foods[position]
        holder.name.text = food.name
        holder.brands.text = food.brands
        // adapterPosition is read when the row is tapped, so after a removal the index matches the
        // current list and not the position at bind time.
        holder.itemView.setOnClickListener { presenter.setGoal(holder.adapterPosition) }
    }
}
