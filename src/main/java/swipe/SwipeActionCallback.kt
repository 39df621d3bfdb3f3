package swipe

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Drag and swipe callback that shows a drawable under the row being swiped: activeDrawable once the
 * swipe has gone far enough to act, inactiveDrawable before. Subclasses handle onSwiped and, where
 * they allow dragging, onMove.
 */
abstract class SwipeActionCallback(
    dragDirs: Int,
    swipeDirs: Int,
    context: Context,
    activeDrawable: Int,
    inactiveDrawable: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Both drawables are loaded once here. The !! throws at construction if either resource id
     * yields no drawable.
     */
    private val active = ContextCompat.getDrawable(context, activeDrawable)!!
    private val inactive = ContextCompat.getDrawable(context, inactiveDrawable)!!

    /**
     * No drag reordering unless a subclass overrides this.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // Draws only while swiping. At dX 0 the row is at rest and there is nothing to uncover.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0f) {
            val row = viewHolder.itemView
            // Switches at the swipe threshold. With the default of 0.5 and a 1000 px row, active
            // shows from 500 px on.
            val icon = if (abs(dX) >= row.width * getSwipeThreshold(viewHolder)) active else inactive
            val size = row.height / 2
            val top = row.top + (row.height - size) / 2
            // Square icon at half the row height, centred vertically, inset half its size from the
            // uncovered edge. For an 80 px row: size 40, top row.top + 20, left row.left + 20, or
            // row.right - 60 on a left swipe.
            val left = if (dX > 0) row.left + size / 2 else row.right - size * 3 / 2
            icon.setBounds(left, top, left + size, top + size)
            icon.draw(c)
        }
        // super moves the row by dX after the icon is drawn, so the row slides over an icon that
        // stays put.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
