package app.food.view;

import app.model.LogEntry;
import app.model.MinimalFood;
import app.model.NutritionProgress;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public interface FoodSearchView extends CoroutineScope {

    void clearAll();

    /**
     * One drag step: the entry at fromPosition now stands at toPosition.
     */
    void setRange(int fromPosition, int toPosition);

    void goBack();

    void pickFood();

    void showFilter(NutritionProgress progress);

    void validate();

    void showMessage(String message);

    /**
     * Receives the entries of the shown day.
     */
    void showFoods(List<LogEntry> result);

    void setCount(int count);

    void loadMore();

    void showPosition(int position, int count);

    void reset();

    void replaceItem(int position, LogEntry entry);

    void showList();

    void insertItem(int position, LogEntry entry);

    void scrollTo(int position);

    void finishSearch();
}
