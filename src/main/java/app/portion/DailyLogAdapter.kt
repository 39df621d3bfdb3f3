package app.portion

import app.model.LogEntry
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.food.view.FoodLogView
import app.utils.format
import com.fenbetia.caloriescount.R

/**
 * Rows of the shown day's log entries: food, amount and calories. It keeps the very list it is
 * given, so the presenter's changes to that list show after a notify call. A tap opens the entry.
 */
class DailyLogAdapter(
    private val context: Context,
    private val presenter: FoodLogView,
    private var entries: List<LogEntry>
) : RecyclerView.Adapter<DailyLogAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.entry_name)
        val amount: TextView = view.findViewById(R.id.entry_amount)
        val energy: TextView = view.findViewById(R.id.entry_energy)
    }

    fun setItems(items: List<LogEntry>) {
        entries = items
        // A full refresh with no per-item change events.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.log_entry_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[position]
        // A row whose entry has no food attached binds nothing and keeps whatever the recycled
        // holder last showed.
        val food = entry.food ?: return
        holder.name.text = food.name
        // Calories are energyKcal scaled by weight over referenceAmount. 250 kcal per 100 g at 40
        // g gives 100 kcal, and a referenceAmount of 0 divides by zero.
        holder.amount.text = "${entry.weight.format(1)} ${food.unit}"
        // energy is given per reference amount
        holder.energy.text = String.format(context.getString(R.string.kcal_amount),
            (food.energyKcal * entry.weight / food.referenceAmount).format(0))
        // The position is read at tap time, so it follows later moves. It is
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener { presenter.showCount(holder.adapterPosition) }
    }
}
