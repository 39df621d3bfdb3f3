package app.food.view;

import app.model.LogEntry;
import app.model.MinimalFood;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public interface LogEntryView extends CoroutineScope {

    void showSummary();
    /**
     * A food was put back at position.
     */
    void setDay(int position);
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
     * Shows the help: one image of imageIds for each text of the string array textsId.
     */
    void fillValues(Integer[] imageIds, int textsId);
    void showEmptyState();

    void setTimestamp(long timestamp);
}
