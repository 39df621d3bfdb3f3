/*
 * Parses a weight and an energy from text once and keeps both final. Float.parseFloat ignores
 * surrounding whitespace and throws NumberFormatException on non-numeric input.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class WeightEnergy {
    private final float energy;
    private final float weight;

    public WeightEnergy(String weightInGStr, String energyInKcalStr) {
        Intrinsics.checkNotNullParameter(weightInGStr, "weightInGStr");
        Intrinsics.checkNotNullParameter(energyInKcalStr, "energyInKcalStr");
        this.weight = Float.parseFloat(weightInGStr);
        this.energy = Float.parseFloat(energyInKcalStr);
    }

    public final float getEnergy() {
        return this.energy;
    }

    public final float getWeight() {
        return this.weight;
    }
}
