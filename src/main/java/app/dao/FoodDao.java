package app.dao;

import app.model.Food;
import app.model.MinimalFood;

import java.util.List;

public interface FoodDao {

    // Returns a list of all foods
    List<Food> getAll();

    /**
     * Each search takes an offset and limit for paging and a LIKE pattern.
     */
    List<MinimalFood> searchByNameAsc(int offset, int limit, String query);
    List<MinimalFood> searchByNameDesc(int offset, int limit, String query);
    List<MinimalFood> searchByUsage(int offset, int limit, String query);
    List<MinimalFood> searchByRecent(int offset, int limit, String query);
    void deleteAll();
    /**
     * Returns the count of rows updated.
     */
    int updateAll(Food... foods);
    long insert(Food foods);
    long[] insertAll(List<Food> foods);

    // Returns the food with the given ID
    Food getById(long id);
    void deleteById(long id);
    int countImported(boolean imported);
    int count();

    // Returns the ID of the food given name and brand.
    long findIdByNameAndBrand(String name, String brands);
    List<String> getBrands();
    List<String> getCategories();
}
