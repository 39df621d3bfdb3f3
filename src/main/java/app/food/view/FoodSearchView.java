package app.food.view;

import app.model.LogEntry;
import app.model.MinimalFood;
import app.model.NutritionProgress;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public interface FoodSearchView extends CoroutineScope {

    void clearAll();

    /**
     * Bounds given as start and end, unlike the position-and-count pairs elsewhere.
     */
    void setRange(int start, int end);

    void goBack();

    void pickFood();

    void showFilter(NutritionProgress progress);

    void validate();

    void showMessage(String message);

    /**
     * Receives one page of matches from the food searches.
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
