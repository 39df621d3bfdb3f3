package app.food.view;

import app.model.Portion;

public interface FoodEditView {

    void clearForm();

    /**
     * All figures arrive as the typed strings; the unit comes as the spinner position.
     */
    void saveFood(String name, String brands, String categories, String weightString, String kcalString, String fatString, String carbohydrateString, String proteinString, int unitPosition, boolean addToLog);
    void setUnit(String unit);
    void bindEntry(Portion food);
    void submit();

    void showEntry(Portion food);

    void setId(long id);
    void editPortion(Portion portion);
}
