/*
 * Holds one food's nutrition values per reference amount, its text labels and a list of portions.
 * getEnergyKcal reads the energy field as kilojoules and converts it with the shared nested
 * converter. normalizeTo100g rescales the four nutrients and the reference amount together. The
 * text setters turn each "|" into "_" and trim edge characters at or below a space, and the main
 * constructor routes its text arguments through them. The mask constructor fills defaults and then
 * delegates to the main one.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class Food {
    /**
     * Shared by every instance; getEnergyKcal divides by 4.184 through it, so an energy of 418.4
     * reads as 100 kcal.
     */
    public static final KcalConverter converter = new KcalConverter((DefaultConstructorMarker) null);
    private boolean available;
    private String brands;
    private float carbohydrates;
    private String categories;
    private float energy;
    private float fat;
    private long id;
    private boolean liquid;
    private String name;
    /**
     * Starts as a new empty list in the main constructor. getPortions returns this same list, so
     * changes made through it are seen by the food.
     */
    private List<Portion> portions;
    private float protein;
    private float referenceAmount;

    public static final class KcalConverter {
        private KcalConverter() {
        }

        public KcalConverter(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static entry that forwards to the private conversion; getEnergyKcal passes the shared
         * converter as the first argument.
         */
        public static final float kjToKcal(KcalConverter kcalConverter, float kj) {
            return kcalConverter.kjToKcalValue(kj);
        }

        private final float kjToKcalValue(float kj) {
            return kj / 4.184f;
        }

        /**
         * Inverse of the kilojoule-to-kilocalorie step: 100 kcal times 4.184 gives 418.4.
         */
        public final float kcalToKj(float kcal) {
            return kcal * 4.184f;
        }
    }

    // each set bit of mask replaces the matching argument with its default value
    public Food(String name, String brands, String categories, float referenceAmount, float energy, float fat, float carbohydrates, float protein, boolean liquid, boolean available, int mask, DefaultConstructorMarker marker) {
        // Bits follow the parameter order: 1 name, 2 brands, 4 categories, 8 referenceAmount, then
        // on through 512 available. The defaulted values still pass through the main constructor's
        // checks and setters.
        this((mask & 1) != 0 ? "" : name, (mask & 2) != 0 ? "" : brands, (mask & 4) == 0 ? categories : "", (mask & 8) != 0 ? 0.0f : referenceAmount, (mask & 16) != 0 ? 0.0f : energy, (mask & 32) != 0 ? 0.0f : fat, (mask & 64) != 0 ? 0.0f : carbohydrates, (mask & 128) != 0 ? 0.0f : protein, (mask & 256) != 0 ? false : liquid, (mask & 512) != 0 ? false : available);
    }

    public Food() {
        // Mask 1023 sets all ten bits, so the nulls here become empty strings before the not-null
        // checks run.
        this(null, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, false, false, 1023, null);
    }

    public Food(String name, String brands, String categories, float referenceAmount, float energy, float fat, float carbohydrates, float protein, boolean liquid, boolean available) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(brands, "brands");
        Intrinsics.checkNotNullParameter(categories, "categories");
        // The text fields get an empty value first; the setters below then store the sanitized
        // input.
        this.brands = "";
        this.categories = "";
        this.referenceAmount = referenceAmount;
        this.energy = energy;
        this.fat = fat;
        this.carbohydrates = carbohydrates;
        this.protein = protein;
        this.liquid = liquid;
        this.available = available;
        this.name = "";
        setName(name);
        setBrands(brands);
        setCategories(categories);
        // id is not set here and stays 0 until setId.
        this.portions = (List) new ArrayList();
    }

    public final void setProtein(float protein) {
        this.protein = protein;
    }

    public final void setReferenceAmount(float referenceAmount) {
        this.referenceAmount = referenceAmount;
    }

    /**
     * referenceAmount must be non-zero. With 0, the float division gives an infinite factor
     * instead of throwing, and the nutrients become infinite or NaN.
     */
    public final void normalizeTo100g() {
        float one = (float) 1;
        // factor equals 100 / referenceAmount. With referenceAmount 250 and energy 500, factor is
        // 0.4 and energy becomes 200.
        float factor = one / (this.referenceAmount / ((float) 100));
        this.energy *= factor;
        this.fat *= factor;
        this.carbohydrates *= factor;
        this.protein *= factor;
        this.referenceAmount = (float) 100;
    }

    public final String getBrands() {
        return this.brands;
    }

    public final float getCarbohydrates() {
        return this.carbohydrates;
    }

    public final String getCategories() {
        return this.categories;
    }

    public final float getEnergy() {
        return this.energy;
    }

    /**
     * Converts on every call, so a later setEnergy shows up here at once.
     */
    public final float getEnergyKcal() {
        return converter.kjToKcal(converter, this.energy);
    }

    public final float getFat() {
        return this.fat;
    }

    public final long getId() {
        return this.id;
    }

    /**
     * Matches on id, not identity, so a copy of a stored portion is found. It returns the
     * position, or -1 when nothing matches.
     */
    public final int indexOfPortion(Portion portion) {
        int i = 0;
        Intrinsics.checkNotNullParameter(portion, "portion");
        for (Portion next : (List<Portion>) this.portions) {
            // Only ids are compared, so portions still holding the default id 0 all match the
            // first such entry.
            if (next.getId() == portion.getId()) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public final String getName() {
        return this.name;
    }

    public final List<Portion> getPortions() {
        return this.portions;
    }

    public final float getProtein() {
        return this.protein;
    }

    public final String getUnit() {
        return this.liquid ? "ml" : "g";
    }

    public final float getReferenceAmount() {
        return this.referenceAmount;
    }

    public final boolean isLiquid() {
        return this.liquid;
    }

    public final boolean isAvailable() {
        return this.available;
    }

    public final void setLiquid(boolean liquid) {
        this.liquid = liquid;
    }

    public final void setBrands(String brands) {
        Intrinsics.checkNotNullParameter(brands, "brands");
        // Replacement runs before trimming, so " a|b " is stored as "a_b".
        CharSequence replaced = StringsKt.replace(brands, "|", "_", false);
        // trim characters <= ' ' from both ends
        int end = replaced.length() - 1;
        int start = 0;
        boolean startFound = false;
        // The loop first moves start past leading characters at or below a space. Once a visible
        // one is found, it moves end back past trailing ones. Empty or all-blank input leaves
        // start past end, and an empty string is stored.
        while (start <= end) {
            boolean isSpace = Intrinsics.compare(replaced.charAt(!startFound ? start : end), 32) <= 0;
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
        this.brands = replaced.subSequence(start, end + 1).toString();
    }

    public final void setCarbohydrates(float carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public final void setCategories(String categories) {
        Intrinsics.checkNotNullParameter(categories, "categories");
        // Same replacement and trimming as setBrands.
        CharSequence replaced = StringsKt.replace(categories, "|", "_", false);
        // trim characters <= ' ' from both ends
        int end = replaced.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            boolean isSpace = Intrinsics.compare(replaced.charAt(!startFound ? start : end), 32) <= 0;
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
        this.categories = replaced.subSequence(start, end + 1).toString();
    }

    public final void setEnergy(float energy) {
        this.energy = energy;
    }

    public final void setFat(float fat) {
        this.fat = fat;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setAvailable(boolean available) {
        this.available = available;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Same replacement and trimming as setBrands.
        CharSequence replaced = StringsKt.replace(name, "|", "_", false);
        // trim characters <= ' ' from both ends
        int end = replaced.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            boolean isSpace = Intrinsics.compare(replaced.charAt(!startFound ? start : end), 32) <= 0;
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
        this.name = replaced.subSequence(start, end + 1).toString();
    }

    /**
     * Swaps the list reference itself; the previous list is neither copied nor cleared.
     */
    public final void setPortions(List<Portion> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.portions = list;
    }
}
