/*
 * Four nutrient totals combined element-wise by add and multiply. Each operation returns a new
 * object and leaves both operands unchanged.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class NutrientSums {
    private float carbohydrates;
    private float energy;
    private float fat;
    private float protein;

    public NutrientSums(float energy, float fat, float carbohydrates, float protein) {
        this.energy = energy;
        this.fat = fat;
        this.carbohydrates = carbohydrates;
        this.protein = protein;
    }

    public final float getCarbohydrates() {
        return this.carbohydrates;
    }

    public final float getEnergy() {
        return this.energy;
    }

    public final float getFat() {
        return this.fat;
    }

    public final float getProtein() {
        return this.protein;
    }

    /**
     * Energy comes from getEnergyKcal, so sums built from foods hold kilocalories rather than the
     * stored kilojoules.
     */
    public NutrientSums(Food food) {
        this(food.getEnergyKcal(), food.getFat(), food.getCarbohydrates(), food.getProtein());
    }

    public final NutrientSums add(NutrientSums sums) {
        Intrinsics.checkNotNullParameter(sums, "sums");
        return new NutrientSums(this.energy + sums.energy, this.fat + sums.fat, this.carbohydrates + sums.carbohydrates, this.protein + sums.protein);
    }

    /**
     * Multiplies field by field, not by a single scalar.
     */
    public final NutrientSums multiply(NutrientSums sums) {
        Intrinsics.checkNotNullParameter(sums, "sums");
        return new NutrientSums(this.energy * sums.energy, this.fat * sums.fat, this.carbohydrates * sums.carbohydrates, this.protein * sums.protein);
    }

    /**
     * Fills all four fields with one value, which lets multiply scale every nutrient by one
     * factor, e.g. new NutrientSums(0.5f).
     */
    public NutrientSums(float value) {
        this(value, value, value, value);
    }
}
