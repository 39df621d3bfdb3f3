/*
 * Snapshot of progress toward an energy goal, holding the sums, a completion flag, a count and a
 * derived remainder.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class NutritionProgress {
    private boolean complete;
    private int count;
    private int goal;
    private int remaining;
    private NutrientSums sums;

    /**
     * remaining is fixed at construction: goal 2000 and energy 1849.6 gives 2000 - 1850 = 150. It
     * goes negative once the sum passes the goal.
     */
    public NutritionProgress(NutrientSums sums, int goal, boolean complete, int count) {
        Intrinsics.checkNotNullParameter(sums, "sums");
        this.sums = sums;
        this.goal = goal;
        this.complete = complete;
        this.count = count;
        // goal minus the rounded energy sum
        this.remaining = goal - MathKt.roundToInt(sums.getEnergy());
    }

    public final int getGoal() {
        return this.goal;
    }

    public final int getRemaining() {
        return this.remaining;
    }

    public final boolean isComplete() {
        return this.complete;
    }

    public final NutrientSums getSums() {
        return this.sums;
    }

    public final int getCount() {
        return this.count;
    }
}
