/*
 * Records one logged use of a food on a date, identified by food id, an optional portion id, a
 * weight and an ordering value. The linked Food and Portion objects are separate nullable fields
 * set through setters, not looked up from the ids. The mask constructor supplies defaults for
 * omitted arguments before the main constructor checks the date.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LogEntry {
    private String date;
    /**
     * No constructor fills food or portion; both stay null until setFood or setPortion,
     * independent of foodId and portionId.
     */
    private Food food;
    private long foodId;
    private long id;
    private int orderValue;
    private Portion portion;
    private float portionWeight;
    private Long portionId;
    private float weight;

    // each set bit of mask replaces the matching argument with its default value
    public LogEntry(long foodId, Long portionId, String date, float weight, int orderValue, int mask, DefaultConstructorMarker marker) {
        // Bit 1 defaults foodId to 0, 2 portionId to null, 4 date to a fixed default date string,
        // 8 weight to 0 and 16 orderValue to 0.
        this((mask & 1) != 0 ? 0 : foodId, (mask & 2) != 0 ? null : portionId, (mask & 4) != 0 ? "2017-01-01" : date, (mask & 8) != 0 ? 0.0f : weight, (mask & 16) != 0 ? 0 : orderValue);
    }

    public LogEntry() {
        // Mask 31 covers all five parameters, so the null date is replaced before the not-null
        // check runs.
        this(0, null, null, 0.0f, 0, 31, null);
    }

    public LogEntry(long foodId, Long portionId, String date, float weight, int orderValue) {
        Intrinsics.checkNotNullParameter(date, "date");
        this.foodId = foodId;
        this.portionId = portionId;
        this.date = date;
        this.weight = weight;
        this.orderValue = orderValue;
    }

    public final String getDate() {
        return this.date;
    }

    public final Food getFood() {
        return this.food;
    }

    public final long getFoodId() {
        return this.foodId;
    }

    public final long getId() {
        return this.id;
    }

    public final int getOrderValue() {
        return this.orderValue;
    }

    public final Portion getPortion() {
        return this.portion;
    }

    public final Long getPortionId() {
        return this.portionId;
    }

    public final float getWeight() {
        return this.weight;
    }

    /**
     * Copies only portionId and weight. id, date, order value and the food and portion objects
     * stay as they were, so portion can disagree with portionId afterwards.
     */
    public final void copyPortionAndWeight(LogEntry logEntry) {
        Intrinsics.checkNotNullParameter(logEntry, "logEntry");
        this.portionId = logEntry.portionId;
        this.weight = logEntry.weight;
    }

    public final void setDate(String date) {
        Intrinsics.checkNotNullParameter(date, "<set-?>");
        this.date = date;
    }

    public final void setFood(Food food) {
        this.food = food;
    }

    public final void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setOrderValue(int orderValue) {
        this.orderValue = orderValue;
    }

    public final void setPortion(Portion portion) {
        this.portion = portion;
    }

    public final void setPortionId(Long portionId) {
        this.portionId = portionId;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Prints the stored ids and numbers but neither linked object.
     */
    @Override
    public String toString() {
        long id = this.id;
        long foodId = this.foodId;
        Long portionId = this.portionId;
        String date = this.date;
        int orderValue = this.orderValue;
        float portionWeight = this.portionWeight;
        float weight = this.weight;
        return "LogEntry{id=" + id + ", foodId=" + foodId + ", portionId=" + portionId + ", date='" + date + "', orderValue=" + orderValue + ", portionWeight=" + portionWeight + ", weight=" + weight + "}";
    }
}
