package E0;

import Y0.DefaultConstructorMarker;
import Y0.Intrinsics;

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
     * Fields are set directly before the setters run so they are never null; the setters then
     * apply the pipe replacement and trimming.
     */
    public MinimalFood(String _name, String _brands, String _categories) {
        Intrinsics.f(_name, "_name");
        Intrinsics.f(_brands, "_brands");
        Intrinsics.f(_categories, "_categories");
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
        Intrinsics.f(brands, "brands");
        // Pipes become "_" and the result is trimmed, the same rule Food uses.
        this.brands = f1.d_2.N(f1.d_2.l(brands, "|", "_", false, 4, (Object) null)).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MinimalFood)) {
            return false;
        }
        MinimalFood minimalFood = (MinimalFood) obj;
        // Equality uses name, brands and categories only; id is ignored, so two saved foods with
        // different ids can be equal.
        if (!Intrinsics.b((Object) this.name, (Object) minimalFood.name) || !Intrinsics.b((Object) this.brands, (Object) minimalFood.brands) || !Intrinsics.b((Object) this.categories, (Object) minimalFood.categories)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, which keeps hashing consistent with equality.
        return (((this.name.hashCode() * 31) + this.brands.hashCode()) * 31) + this.categories.hashCode();
    }

    public final void setCategories(String brands) {
        Intrinsics.f(brands, "brands");
        // Despite the parameter name, this sets categories, with the same pipe and trim rule.
        this.categories = f1.d_2.N(f1.d_2.l(brands, "|", "_", false, 4, (Object) null)).toString();
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setName(String name) {
        Intrinsics.f(name, "name");
        this.name = f1.d_2.N(f1.d_2.l(name, "|", "_", false, 4, (Object) null)).toString();
    }

    @Override
    public String toString() {
        return "MinimalFood(_name=" + this.name + ", _brands=" + this.brands + ", _categories=" + this.categories + ")";
    }
}
