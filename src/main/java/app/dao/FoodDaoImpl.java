package app.dao;

import J.h_2;
import J.i_2;
import J.q_2;
import J.t_2;
import J.w_2;

import L.a_2;
import L.b_2;

import N.k_2;

import android.database.Cursor;

import E0.Food;
import E0.MinimalFood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FoodDaoImpl implements FoodDao {
   private final i_2 __insertionAdapterOfFood;
   private final q_2 __db;
   private final h_2 __deletionAdapterOfFood;
   private final h_2 __updateAdapterOfFood;
   private final w_2 __preparedStmtOfDeleteAll;
   private final w_2 __preparedStmtOfDeleteById;

   public FoodDaoImpl(q_2 database) {
      this.__db = database;
      this.__insertionAdapterOfFood = new i_2(database) {
         protected String e() {
            // An id of 0 binds as NULL through nullif, so SQLite assigns a new rowid; OR ABORT
            // makes a constraint clash fail the insert.
            return "INSERT OR ABORT INTO `foods` (`weight`,`energyKJ`,`fatInG`,`carbohydrateInG`,`proteinInG`,`isBeverage`,`isImported`,`id`,`name`,`brands`,`categories`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
         }

         
         protected void i(k_2 statement, Object entity) {
            this.bindInsert(statement, (Food)entity);
         }
          // Bind order must match the column list in the INSERT text: weight, energy, fat,
          // carbohydrate, protein, then flags, id, and strings.
          protected void bindInsert(k_2 statement, Food food) {
            statement.B(1, (double)food.getReferenceAmount());
            statement.B(2, (double)food.getEnergy());
            statement.B(3, (double)food.getFat());
            statement.B(4, (double)food.getCarbohydrates());
            statement.B(5, (double)food.getProtein());
            // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
            statement.r(6, (long)(food.isLiquid() ? 1 : 0));
            statement.r(7, (long)(food.isAvailable() ? 1 : 0));
            statement.r(8, food.getId());
            statement.p(9, food.getName());
            statement.p(10, food.getBrands());
            statement.p(11, food.getCategories());
         }
      };
      this.__deletionAdapterOfFood = new h_2(database) {
         protected String e() {
            return "DELETE FROM `foods` WHERE `id` = ?";
         }

         
         protected void i(k_2 statement, Object entity) {
            this.bindDelete(statement, (Food)entity);
         }
          protected void bindDelete(k_2 statement, Food food) {
            statement.r(1, food.getId());
         }
      };
      this.__updateAdapterOfFood = new h_2(database) {
         protected String e() {
            // The id is both set and matched, so parameter 8 and 12 carry the same value and the
            // row keeps its key.
            return "UPDATE OR ABORT `foods` SET `weight` = ?,`energyKJ` = ?,`fatInG` = ?,`carbohydrateInG` = ?,`proteinInG` = ?,`isBeverage` = ?,`isImported` = ?,`id` = ?,`name` = ?,`brands` = ?,`categories` = ? WHERE `id` = ?";
         }

         
         protected void i(k_2 statement, Object entity) {
            this.bindUpdate(statement, (Food)entity);
         }
          // Parameter 12 fills the WHERE clause; dropping it would leave the statement unbound for
          // the match.
          protected void bindUpdate(k_2 statement, Food food) {
            statement.B(1, (double)food.getReferenceAmount());
            statement.B(2, (double)food.getEnergy());
            statement.B(3, (double)food.getFat());
            statement.B(4, (double)food.getCarbohydrates());
            statement.B(5, (double)food.getProtein());
            statement.r(6, (long)(food.isLiquid() ? 1 : 0));
            statement.r(7, (long)(food.isAvailable() ? 1 : 0));
            statement.r(8, food.getId());
            statement.p(9, food.getName());
            statement.p(10, food.getBrands());
            statement.p(11, food.getCategories());
            statement.r(12, food.getId());
         }
      };
      this.__preparedStmtOfDeleteAll = new w_2(database) {
         public String e() {
            return "DELETE FROM foods;";
         }
      };
      this.__preparedStmtOfDeleteById = new w_2(database) {
         public String e() {
            return "DELETE FROM foods WHERE id = ?;";
         }
      };
   }

   public static List emptyResult() {
      return Collections.emptyList();
   }

   
   public long[] insertAll(List foods) {
      // Open or closed check comes before the transaction is begun; the transaction is marked
      // successful only when every row inserted.
      this.__db.d();
      this.__db.e();

      long[] ids;
      try {
         ids = this.__insertionAdapterOfFood.k(foods);
         this.__db.z();
      } finally {
         // Ends the transaction whether or not insertion threw, so a failure rolls back all rows
         // of the batch.
         this.__db.i();
      }

      return ids;
   }

   
   public List getAll() {
      t_2 query = t_2.c("SELECT * FROM foods;", 0);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         int weightIndex = a_2.e(cursor, "weight");
         int energyIndex = a_2.e(cursor, "energyKJ");
         int fatIndex = a_2.e(cursor, "fatInG");
         int carbohydrateIndex = a_2.e(cursor, "carbohydrateInG");
         int proteinIndex = a_2.e(cursor, "proteinInG");
         int beverageIndex = a_2.e(cursor, "isBeverage");
         int importedIndex = a_2.e(cursor, "isImported");
         int idIndex = a_2.e(cursor, "id");
         int nameIndex = a_2.e(cursor, "name");
         int brandsIndex = a_2.e(cursor, "brands");
         int categoriesIndex = a_2.e(cursor, "categories");
         // The cursor count sizes the list up front; an empty table yields an empty list, never
         // null.
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            float weight = cursor.getFloat(weightIndex);
            float energy = cursor.getFloat(energyIndex);
            float fat = cursor.getFloat(fatIndex);
            float carbohydrate = cursor.getFloat(carbohydrateIndex);
            float protein = cursor.getFloat(proteinIndex);
            boolean isBeverage;
            if (cursor.getInt(beverageIndex) != 0) {
               isBeverage = true;
            } else {
               isBeverage = false;
            }

            boolean isImported;
            if (cursor.getInt(importedIndex) != 0) {
               isImported = true;
            } else {
               isImported = false;
            }

            String name = cursor.getString(nameIndex);
            String brands = cursor.getString(brandsIndex);
            String categories = cursor.getString(categoriesIndex);
            Food food = new Food(name, brands, categories, weight, energy, fat, carbohydrate, protein, isBeverage, isImported);
            long id = cursor.getLong(idIndex);
            food.setId(id);
            result.add(food);
         }

         return result;
      } finally {
         cursor.close();
         // Releases the query once the cursor is closed, on both normal return and exception.
         query.l();
      }
   }

   
   public List searchByNameAsc(int offset, int limit, String pattern) {
      // The pattern is matched against name, brands and categories joined without a separator, so
      // a match can span the seam between two fields. LIMIT takes offset first, then row count.
      t_2 query = t_2.c("SELECT id, name, brands, categories FROM foods WHERE name || brands || categories LIKE ? ORDER BY name COLLATE NOCASE ASC LIMIT ?, ?;", 3);
      query.p(1, pattern);
      query.r(2, (long)offset);
      query.r(3, (long)limit);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            // Column 0 is the id, read after construction because MinimalFood takes only the three
            // strings.
            String name = cursor.getString(1);
            String brands = cursor.getString(2);
            String categories = cursor.getString(3);
            MinimalFood food = new MinimalFood(name, brands, categories);
            food.setId(cursor.getLong(0));
            result.add(food);
         }

         return result;
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   public void deleteAll() {
      this.__db.d();
      // The shared statement is taken before the transaction and always handed back in the outer
      // finally, even if the delete fails.
      k_2 statement = this.__preparedStmtOfDeleteAll.b();

      try {
         this.__db.e();

         try {
            statement.u();
            this.__db.z();
         } finally {
            this.__db.i();
         }
      } finally {
         this.__preparedStmtOfDeleteAll.h(statement);
      }

   }

   
   public int updateAll(Food... foods) {
      this.__db.d();
      this.__db.e();

      int updated;
      try {
         // Returns the number of rows changed; foods whose id is not in the table add nothing.
         updated = this.__updateAdapterOfFood.l(foods);
         this.__db.z();
      } finally {
         this.__db.i();
      }

      return updated;
   }

   
   public long insert(Food food) {
      this.__db.d();
      this.__db.e();

      long id;
      try {
         id = this.__insertionAdapterOfFood.j(food);
         this.__db.z();
      } finally {
         this.__db.i();
      }

      return id;
   }

   
   public List searchByUsage(int offset, int limit, String pattern) {
      // The left join keeps foods never logged; their num_used is NULL and sorts after used foods
      // in descending order, then by name.
      t_2 query = t_2.c("SELECT id, name, brands, categories FROM foods LEFT OUTER JOIN (SELECT foodId, COUNT(*) as num_used FROM log_entries GROUP BY foodId) ON id = foodId WHERE name || brands || categories LIKE ? ORDER BY num_used DESC, name COLLATE NOCASE ASC LIMIT ?, ?;", 3);
      query.p(1, pattern);
      query.r(2, (long)offset);
      query.r(3, (long)limit);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String name = cursor.getString(1);
            String brands = cursor.getString(2);
            String categories = cursor.getString(3);
            MinimalFood food = new MinimalFood(name, brands, categories);
            food.setId(cursor.getLong(0));
            result.add(food);
         }

         return result;
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   /**
    * Matching uses plain equality, so it is case sensitive and a NULL brand never matches.
    */
   public long findIdByNameAndBrand(String name, String brands) {
      t_2 query = t_2.c("SELECT id FROM foods WHERE name = ? AND brands = ?;", 2);
      query.p(1, name);
      query.p(2, brands);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            return id;
         } else {
            // 0 means no match; since inserts treat id 0 as new, it never names a stored row.
            return 0L;
         }
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   public void deleteById(long id) {
      this.__db.d();
      k_2 statement = this.__preparedStmtOfDeleteById.b();
      statement.r(1, id);

      try {
         this.__db.e();

         try {
            statement.u();
            this.__db.z();
         } finally {
            this.__db.i();
         }
      } finally {
         this.__preparedStmtOfDeleteById.h(statement);
      }

   }

   
   public int count() {
      t_2 query = t_2.c("SELECT count(*) FROM foods;", 0);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         int count;
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }

         return count;
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   public List searchByRecent(int offset, int limit, String pattern) {
      // Dates are rebuilt from substrings into year, then the first and middle two-character
      // parts, so the maximum compares as text; for "03-14-2024" this gives "20240314". Foods
      // never logged have NULL max_date and sort last.
      t_2 query = t_2.c("SELECT id, name, brands, categories FROM foods LEFT OUTER JOIN (SELECT foodId, MAX(substr(date, 7, 4) || substr(date, 0, 3) || substr(date, 4, 2)) as max_date FROM log_entries GROUP BY foodId) ON id = foodId WHERE name || brands || categories LIKE ? ORDER BY max_date COLLATE NOCASE DESC, name COLLATE NOCASE ASC LIMIT ?, ?;", 3);
      query.p(1, pattern);
      query.r(2, (long)offset);
      query.r(3, (long)limit);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String name = cursor.getString(1);
            String brands = cursor.getString(2);
            String categories = cursor.getString(3);
            MinimalFood food = new MinimalFood(name, brands, categories);
            food.setId(cursor.getLong(0));
            result.add(food);
         }

         return result;
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   public List searchByNameDesc(int offset, int limit, String pattern) {
      t_2 query = t_2.c("SELECT id, name, brands, categories FROM foods WHERE name || brands || categories LIKE ? ORDER BY name COLLATE NOCASE DESC LIMIT ?, ?;", 3);
      query.p(1, pattern);
      query.r(2, (long)offset);
      query.r(3, (long)limit);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String name = cursor.getString(1);
            String brands = cursor.getString(2);
            String categories = cursor.getString(3);
            MinimalFood food = new MinimalFood(name, brands, categories);
            food.setId(cursor.getLong(0));
            result.add(food);
         }

         return result;
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   /**
    * The flag is compared as 1 or 0, matching how inserts store it.
    */
   public int countImported(boolean imported) {
      t_2 query = t_2.c("SELECT count(*) FROM foods WHERE isImported = ?;", 1);
      query.r(1, (long)(imported ? 1 : 0));
      this.__db.d();
      int count = 0;
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         // An empty cursor leaves the count at 0.
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         }

         return count;
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   public List getBrands() {
      // DISTINCT keeps one row per brands value, including a single NULL if any row has none.
      t_2 query = t_2.c("SELECT DISTINCT brands FROM foods;", 0);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String brands = cursor.getString(0);
            result.add(brands);
         }

         return result;
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   public List getCategories() {
      t_2 query = t_2.c("SELECT DISTINCT categories FROM foods;", 0);
      this.__db.d();
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String categories = cursor.getString(0);
            result.add(categories);
         }

         return result;
      } finally {
         cursor.close();
         query.l();
      }
   }

   
   /**
    * Returns null when no row has this id.
    */
   public Food getById(long id) {
      t_2 query = t_2.c("SELECT * FROM foods WHERE id = ?;", 1);
      query.r(1, id);
      this.__db.d();
      Food food = null;
      Cursor cursor = b_2.b(this.__db, query, false, null);

      try {
         int weightIndex = a_2.e(cursor, "weight");
         int energyIndex = a_2.e(cursor, "energyKJ");
         int fatIndex = a_2.e(cursor, "fatInG");
         int carbohydrateIndex = a_2.e(cursor, "carbohydrateInG");
         int proteinIndex = a_2.e(cursor, "proteinInG");
         int beverageIndex = a_2.e(cursor, "isBeverage");
         int importedIndex = a_2.e(cursor, "isImported");
         int idIndex = a_2.e(cursor, "id");
         int nameIndex = a_2.e(cursor, "name");
         int brandsIndex = a_2.e(cursor, "brands");
         int categoriesIndex = a_2.e(cursor, "categories");
         // Only the first row is read; id is the key, so at most one row exists.
         if (cursor.moveToFirst()) {
            float weight = cursor.getFloat(weightIndex);
            float energy = cursor.getFloat(energyIndex);
            float fat = cursor.getFloat(fatIndex);
            float carbohydrate = cursor.getFloat(carbohydrateIndex);
            float protein = cursor.getFloat(proteinIndex);
            boolean isBeverage;
            if (cursor.getInt(beverageIndex) != 0) {
               isBeverage = true;
            } else {
               isBeverage = false;
            }

            boolean isImported;
            if (cursor.getInt(importedIndex) != 0) {
               isImported = true;
            } else {
               isImported = false;
            }

            String name = cursor.getString(nameIndex);
            String brands = cursor.getString(brandsIndex);
            String categories = cursor.getString(categoriesIndex);
            food = new Food(name, brands, categories, weight, energy, fat, carbohydrate, protein, isBeverage, isImported);
            long foodId = cursor.getLong(idIndex);
            food.setId(foodId);
         }
      } finally {
         cursor.close();
         query.l();
      }

      return food;
   }
}
