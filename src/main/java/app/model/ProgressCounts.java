/*
 * Mutable holder for done, pending and total counts. All three start at 0, and nothing keeps them
 * consistent with each other.
 */
package app.model;

public final class ProgressCounts {
    private int done;
    private int pending;
    private int total;

    public final int getDone() {
        return this.done;
    }

    public final int getPending() {
        return this.pending;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setDone(int done) {
        this.done = done;
    }

    public final void setPending(int pending) {
        this.pending = pending;
    }

    public final void setTotal(int total) {
        this.total = total;
    }
}
