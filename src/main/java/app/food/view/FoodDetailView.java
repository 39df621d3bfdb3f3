package app.food.view;

import E0.Food;
import E0.Portion;
import E0.WeightEnergy;

import g1.D_2;

import java.util.List;

public interface FoodDetailView extends D_2 {

    void setMode(int mode);
    WeightEnergy getCurrentFood();

    void showResults(String query, List<WeightEnergy> results);

    void showEmptyResults();

    void hideResults();

    void showCategories(List<String> categories, List<String> brands);

    void showFoodList(List<Food> foods, WeightEnergy weightEnergy);
    /**
     * Reports a saved portion along with the refreshed food list.
     */
    void onEntrySaved(Portion entry, List<Food> foods, WeightEnergy weightEnergy);
    void showFoodDetail(Food food);
    void setEditable(boolean isEditable);

}
