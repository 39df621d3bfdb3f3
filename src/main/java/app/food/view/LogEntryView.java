package app.food.view;

import app.model.LogEntry;
import app.model.MinimalFood;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public interface LogEntryView extends CoroutineScope {

    void showSummary();
    /**
     * Moves the shown day by delta days.
     */
    void setDay(int delta);
    void setLabel(int dayOfMonth, String amount);
    void setHour(int hour);
    void setMinute(int minute);
    void clearFilters();
    void showLog(List<MinimalFood> itemList);

    void refreshLog();

    void setMonth(int month);

    void finishLog();

    void finish();
    void setYear(int year);
    void selectRange(int positionStart, int itemCount);
    void updateEntry(int position, MinimalFood food);
    void openEditor();
    void addEntry(MinimalFood food);

    void showToday();

    void hideKeyboard();
    void showTotals();
    void showChart();

    /**
     * weekDayOfToday marks which of the values belongs to the current day.
     */
    void fillValues(Integer[] values, int weekDayOfToday);
    void showEmptyState();

    void setTimestamp(long timestamp);
}
