/*
 * Declares the callbacks a food detail screen exposes: switching modes, showing or hiding portion
 * results and category lists, reporting a saved entry, and showing one food. Extending
 * CoroutineScope lets callers launch coroutines tied to the view.
 */
package app.food.view;

import app.model.Food;
import app.model.Portion;
import app.model.WeightEnergy;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public interface FoodDetailView extends CoroutineScope {

    void setMode(int mode);
    WeightEnergy getCurrentFood();

    void showResults(String unit, List<Portion> portions);

    void showEmptyResults();

    void hideResults();

    void showCategories(List<String> brands, List<String> categories);

    void showFoodList(List<Portion> portions, WeightEnergy weightEnergy);
    /**
     * Opens the portion dialog to edit the portion among the food's portions.
     */
    void onEntrySaved(Portion entry, List<Portion> portions, WeightEnergy weightEnergy);
    void showFoodDetail(Food food);
    void setEditable(boolean isLiquid);

}
