package app.food.view;

import app.model.LogEntry;

public interface FoodLogView {

    void showLoading();
    void hideLoading();

    void showCount(int amount);

    void showEmpty();

    void showError();

    /**
     * One drag step: the entry at from moves to to.
     */
    void showRange(int from, int to);

    void selectItem(int position);
    void refresh();

    void showNext();
    void showNextDay();

    void showPreviousDay();

    void removeItem(int position);
    void updateItem(int position, LogEntry entry);

    void deleteItem(int position);
    /**
     * Shows the day picked in the date picker; month counts from 1.
     */
    void highlightRange(int year, int month, int dayOfMonth);
    void pickDate();
}
