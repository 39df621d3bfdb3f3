/*
 * Light food record with an id and three text labels. Each label is sanitized on every write by
 * turning "|" into "_" and trimming whitespace. equals and hashCode depend on those three labels
 * alone, so two instances with the same text but different ids count as equal.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MinimalFood {
    public static final MinimalFoodCompanion Companion = new MinimalFoodCompanion((DefaultConstructorMarker) null);
    private static final long UNSET_ID = -1;
    private String brands;
    private String categories;
    private long id;
    private String name;

    public static final class MinimalFoodCompanion {
        private MinimalFoodCompanion() {
        }

        public MinimalFoodCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Fields first take the raw arguments; the setters then overwrite them with the sanitized
     * values.
     */
    public MinimalFood(String _name, String _brands, String _categories) {
        Intrinsics.checkNotNullParameter(_name, "_name");
        Intrinsics.checkNotNullParameter(_brands, "_brands");
        Intrinsics.checkNotNullParameter(_categories, "_categories");
        this.name = _name;
        this.brands = _brands;
        this.categories = _categories;
        setName(_name);
        setBrands(this.brands);
        setCategories(this.categories);
    }

    public final String getBrands() {
        return this.brands;
    }

    public final String getCategories() {
        return this.categories;
    }

    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setBrands(String brands) {
        Intrinsics.checkNotNullParameter(brands, "brands");
        this.brands = StringsKt.trim(StringsKt.replace(brands, "|", "_", false)).toString();
    }

    /**
     * Compares name, brands and categories after sanitizing. id plays no part, so ids 3 and 7 with
     * the same labels are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MinimalFood)) {
            return false;
        }
        MinimalFood minimalFood = (MinimalFood) obj;
        if (!Intrinsics.areEqual((Object) this.name, (Object) minimalFood.name) || !Intrinsics.areEqual((Object) this.brands, (Object) minimalFood.brands) || !Intrinsics.areEqual((Object) this.categories, (Object) minimalFood.categories)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three strings as equals with the factor 31, so equal objects always
        // get equal hashes.
        return (((this.name.hashCode() * 31) + this.brands.hashCode()) * 31) + this.categories.hashCode();
    }

    /**
     * Sanitizes and stores the categories value; the parameter keeps the name brands.
     */
    public final void setCategories(String brands) {
        Intrinsics.checkNotNullParameter(brands, "brands");
        this.categories = StringsKt.trim(StringsKt.replace(brands, "|", "_", false)).toString();
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Kotlin's trim strips whitespace characters, whereas Food's setters strip anything at or
        // below a space.
        this.name = StringsKt.trim(StringsKt.replace(name, "|", "_", false)).toString();
    }

    @Override
    public String toString() {
        return "MinimalFood(_name=" + this.name + ", _brands=" + this.brands + ", _categories=" + this.categories + ")";
    }
}
