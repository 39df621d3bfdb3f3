package E0;

import Y0.Intrinsics;

public final class NutritionProgress {
    private boolean complete;
    private int count;
    private int goal;
    private int remaining;
    private NutrientSums sums;

    public NutritionProgress(NutrientSums sums, int goal, boolean complete, int count) {
        Intrinsics.f(sums, "sums");
        this.sums = sums;
        this.goal = goal;
        this.complete = complete;
        this.count = count;
        // goal minus the rounded energy sum
        this.remaining = goal - Z0.a_2.a(sums.getEnergy());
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
