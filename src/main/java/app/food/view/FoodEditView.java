package app.food.view;

import app.model.Portion;

public interface FoodEditView {

    void clearForm();

    /**
     * All nutrient figures arrive preformatted as strings; amount is also passed as an int.
     */
    void fillForm(String name, String brands, String categories, String kcalString, String fatString, String carbohydrateString, String proteinString, String amountString, int amount, boolean amountIsLiquid);
    void setName(String name);
    void bindEntry(Portion food);
    void submit();

    void showEntry(Portion food);

    void setId(long id);
    void saveEntry(Portion entry);
}
