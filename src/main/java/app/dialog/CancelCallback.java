package app.dialog;

/**
 * Called when the user cancels a running dialog.
 */
public interface CancelCallback {
    /**
     * No result or state is passed; the implementer keeps whatever it needs.
     */
    void onCancel();
}
