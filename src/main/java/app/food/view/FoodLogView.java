package app.food.view;

import app.model.LogEntry;

public interface FoodLogView {

    void showLoading();
    void hideLoading();

    void showCount(int amount);

    void showEmpty();

    void showError();

    /**
     * Marks itemCount entries starting at positionStart.
     */
    void showRange(int positionStart, int itemCount);

    void selectItem(int position);
    void refresh();

    void showNext();
    void showNextDay();

    void showPreviousDay();

    void removeItem(int position);
    void updateItem(int position, LogEntry entry);

    void deleteItem(int position);
    /**
     * Like showRange, with a color value applied to the range.
     */
    void highlightRange(int positionStart, int itemCount, int color);
    void dismiss();
}
