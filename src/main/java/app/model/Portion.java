/*
 * A named serving size with a weight, linked to a food by foodId. Its name is trimmed on every
 * write, and its id stays 0 until setId.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Portion {
    private long foodId;
    private long id;
    private String name;
    private float weight;

    // each set bit of mask replaces the matching argument with its default value
    public Portion(String name, float weight, long foodId, int mask, DefaultConstructorMarker marker) {
        // Bit 1 defaults name to empty, 2 weight to 0 and 4 foodId to 0.
        this((mask & 1) != 0 ? "" : name, (mask & 2) != 0 ? 0.0f : weight, (mask & 4) != 0 ? 0 : foodId);
    }

    public Portion() {
        // Mask 7 defaults all three parameters, so the null name never reaches the not-null check.
        this(null, 0.0f, 0, 7, null);
    }

    public Portion(String name, float weight) {
        // Mask 4 defaults only foodId to 0, leaving the portion unlinked until setFoodId.
        this(name, weight, 0, 4, null);
    }

    public Portion(String name, float weight, long foodId) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.weight = weight;
        this.foodId = foodId;
        this.name = "";
        setName(name);
    }

    public final long getFoodId() {
        return this.foodId;
    }

    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public final void setId(long id) {
        this.id = id;
    }

    /**
     * Trims edge characters at or below a space like Food's setters, but leaves any "|" unchanged.
     */
    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // trim characters <= ' ' from both ends
        int end = name.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            boolean isSpace = Intrinsics.compare(name.charAt(!startFound ? start : end), 32) <= 0;
            if (!startFound) {
                if (!isSpace) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isSpace) {
                    break;
                }
                end--;
            }
        }
        this.name = name.subSequence(start, end + 1).toString();
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        long id = this.id;
        long foodId = this.foodId;
        String name = this.name;
        float weight = this.weight;
        return "Portion{id=" + id + ", foodId=" + foodId + ", name='" + name + "', weight=" + weight + "}";
    }
}
