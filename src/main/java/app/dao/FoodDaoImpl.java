/*
 * Implements FoodDao over a Room database with SQL against the foods table, joining log_entries
 * only for the usage and recency searches. The constructor builds the insert, update and delete
 * binders and two reusable delete statements once. Each database method first runs Room's
 * suspending-transaction check, and every write runs inside a begin, mark-successful, end
 * transaction, so a thrown error rolls the whole call back. Reads acquire a pooled
 * RoomSQLiteQuery, map cursor rows to Food or MinimalFood, and close the cursor and release the
 * query in finally.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Food;
import app.model.MinimalFood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FoodDaoImpl implements FoodDao {
   /**
    * Binds a Food into the INSERT built in the constructor; insert and insertAll both use it.
    */
   private final EntityInsertionAdapter __insertionAdapterOfFood;
   /**
    * The database that every statement, query and transaction in this class runs against.
    */
   private final RoomDatabase __db;
   /**
    * Binds only the id, so deleting by entity matches on id alone.
    */
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFood;
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfFood;
   /**
    * Reusable compiled statements; each must be acquired before use and released afterwards, as
    * deleteAll and deleteById do in finally.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
   private final SharedSQLiteStatement __preparedStmtOfDeleteById;

   public FoodDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfFood = new EntityInsertionAdapter(database) {
         protected String createQuery() {
            // Eleven placeholders in column order. nullif(?, 0) turns an id of 0 into NULL so the
            // database picks the id, while any other id is written as given. OR ABORT makes a
            // constraint clash throw and undoes just this statement.
            return "INSERT OR ABORT INTO `foods` (`weight`,`energyKJ`,`fatInG`,`carbohydrateInG`,`proteinInG`,`isBeverage`,`isImported`,`id`,`name`,`brands`,`categories`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
         }

         
         // Room passes the raw entity, and the cast assumes only Food objects reach this adapter.
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindInsert(statement, (Food)entity);
         }
          // Placeholders are 1-based and must follow the column list: reference amount goes to
          // weight, isLiquid to isBeverage and isAvailable to isImported, with each boolean stored
          // as 1 or 0. The id at placeholder 8 passes through nullif.
          protected void bindInsert(SupportSQLiteStatement statement, Food food) {
            statement.bindDouble(1, food.getReferenceAmount());
            statement.bindDouble(2, food.getEnergy());
            statement.bindDouble(3, food.getFat());
            statement.bindDouble(4, food.getCarbohydrates());
            statement.bindDouble(5, food.getProtein());
            statement.bindLong(6, food.isLiquid() ? 1 : 0);
            statement.bindLong(7, food.isAvailable() ? 1 : 0);
            statement.bindLong(8, food.getId());
            statement.bindString(9, food.getName());
            statement.bindString(10, food.getBrands());
            statement.bindString(11, food.getCategories());
         }
      };
      this.__deletionAdapterOfFood = new EntityDeletionOrUpdateAdapter(database) {
         protected String createQuery() {
            return "DELETE FROM `foods` WHERE `id` = ?";
         }

         
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindDelete(statement, (Food)entity);
         }
          protected void bindDelete(SupportSQLiteStatement statement, Food food) {
            statement.bindLong(1, food.getId());
         }
      };
      this.__updateAdapterOfFood = new EntityDeletionOrUpdateAdapter(database) {
         protected String createQuery() {
            // The id is both set and matched, so a row keeps its id, and a food whose id is in no
            // row changes nothing. OR ABORT throws on a constraint clash.
            return "UPDATE OR ABORT `foods` SET `weight` = ?,`energyKJ` = ?,`fatInG` = ?,`carbohydrateInG` = ?,`proteinInG` = ?,`isBeverage` = ?,`isImported` = ?,`id` = ?,`name` = ?,`brands` = ?,`categories` = ? WHERE `id` = ?";
         }

         
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindUpdate(statement, (Food)entity);
         }
          // Placeholders 1 to 11 match the insert binding exactly; placeholder 12 binds the id
          // again for the WHERE clause.
          protected void bindUpdate(SupportSQLiteStatement statement, Food food) {
            statement.bindDouble(1, food.getReferenceAmount());
            statement.bindDouble(2, food.getEnergy());
            statement.bindDouble(3, food.getFat());
            statement.bindDouble(4, food.getCarbohydrates());
            statement.bindDouble(5, food.getProtein());
            statement.bindLong(6, food.isLiquid() ? 1 : 0);
            statement.bindLong(7, food.isAvailable() ? 1 : 0);
            statement.bindLong(8, food.getId());
            statement.bindString(9, food.getName());
            statement.bindString(10, food.getBrands());
            statement.bindString(11, food.getCategories());
            statement.bindLong(12, food.getId());
         }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "DELETE FROM foods;";
         }
      };
      this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "DELETE FROM foods WHERE id = ?;";
         }
      };
   }

   /**
    * Returns the shared immutable empty list from Collections; adding to it throws
    * UnsupportedOperationException.
    */
   public static List emptyResult() {
      return Collections.emptyList();
   }

   
   public long[] insertAll(List foods) {
      // The suspending-transaction check comes before the transaction is begun; it is marked
      // successful only when every row inserted.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long[] ids;
      try {
         // Ids come back in list order, one per food; a food with id 0 receives the id the
         // database chose.
         ids = this.__insertionAdapterOfFood.insertAndReturnIdsArray(foods);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return ids;
   }

   
   public List getAll() {
      // SELECT * leaves column order to the schema, so indices are looked up by name below;
      // getColumnIndexOrThrow throws if a column is missing.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM foods;", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         int weightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "weight");
         int energyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "energyKJ");
         int fatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fatInG");
         int carbohydrateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "carbohydrateInG");
         int proteinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "proteinInG");
         int beverageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBeverage");
         int importedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isImported");
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int brandsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "brands");
         int categoriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
         // Sized from the row count; an empty table yields an empty list, not null.
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            float weight = cursor.getFloat(weightIndex);
            float energy = cursor.getFloat(energyIndex);
            float fat = cursor.getFloat(fatIndex);
            float carbohydrate = cursor.getFloat(carbohydrateIndex);
            float protein = cursor.getFloat(proteinIndex);
            boolean isBeverage;
            // Flags are stored as integers, and any nonzero value reads as true.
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
            // The constructor takes no id, so it is set afterwards. Arguments go name, brands,
            // categories, then the five amounts and the two flags in column order.
            Food food = new Food(name, brands, categories, weight, energy, fat, carbohydrate, protein, isBeverage, isImported);
            long id = cursor.getLong(idIndex);
            food.setId(id);
            result.add(food);
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   
   public List searchByNameAsc(int offset, int limit, String pattern) {
      // The pattern is bound as given, so the caller supplies any % or _ wildcards. It is matched
      // against name, brands and categories joined with no separator, so a match can span two
      // fields, and a row where any of the three is NULL never matches. LIMIT ?, ? reads offset
      // then count: offset 20 with limit 10 returns the 21st to 30th rows in case-insensitive name
      // order.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, name, brands, categories FROM foods WHERE name || brands || categories LIKE ? ORDER BY name COLLATE NOCASE ASC LIMIT ?, ?;", 3);
      query.bindString(1, pattern);
      query.bindLong(2, offset);
      query.bindLong(3, limit);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            // Columns are read by position and follow the select list: 0 id, 1 name, 2 brands, 3
            // categories.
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
         query.release();
      }
   }

   
   public void deleteAll() {
      this.__db.assertNotSuspendingTransaction();
      // The statement is acquired before the transaction begins and released in the outer finally,
      // even if the delete throws.
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteAll.acquire();

      try {
         this.__db.beginTransaction();

         try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         this.__preparedStmtOfDeleteAll.release(statement);
      }

   }

   
   public int updateAll(Food... foods) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int updated;
      try {
         // handleMultiple runs the UPDATE once per food and returns the total rows changed, with
         // foods that match no id adding 0. If one update throws, the earlier ones roll back.
         updated = this.__updateAdapterOfFood.handleMultiple(foods);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return updated;
   }

   
   public long insert(Food food) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long id;
      try {
         // Returns the new row id; when the food's id is 0, the database chooses it through
         // nullif.
         id = this.__insertionAdapterOfFood.insertAndReturnId(food);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return id;
   }

   
   public List searchByUsage(int offset, int limit, String pattern) {
      // Counts log entries per foodId and joins them onto foods. A food never logged gets a NULL
      // num_used, which SQLite sorts after all counts in descending order. Equal counts, including
      // NULL, fall back to name order. Pattern and paging work as in searchByNameAsc.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, name, brands, categories FROM foods LEFT OUTER JOIN (SELECT foodId, COUNT(*) as num_used FROM log_entries GROUP BY foodId) ON id = foodId WHERE name || brands || categories LIKE ? ORDER BY num_used DESC, name COLLATE NOCASE ASC LIMIT ?, ?;", 3);
      query.bindString(1, pattern);
      query.bindLong(2, offset);
      query.bindLong(3, limit);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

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
         query.release();
      }
   }

   
   public long findIdByNameAndBrand(String name, String brands) {
      // Both fields must equal the arguments exactly; there is no pattern matching here.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM foods WHERE name = ? AND brands = ?;", 2);
      query.bindString(1, name);
      query.bindString(2, brands);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         // Only the first row is read, so when name and brand are duplicated, one of the matching
         // ids is returned. 0 means no match, the same value the insert treats as having no id.
         if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            return id;
         } else {
            return 0L;
         }
      } finally {
         cursor.close();
         query.release();
      }
   }

   
   public void deleteById(long id) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteById.acquire();
      // Bound before the try. An id that matches no row deletes nothing and raises no error.
      statement.bindLong(1, id);

      try {
         this.__db.beginTransaction();

         try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         this.__preparedStmtOfDeleteById.release(statement);
      }

   }

   
   public int count() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(*) FROM foods;", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         int count;
         // count(*) yields one row even on an empty table, and that row holds 0.
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         } else {
            count = 0;
         }

         return count;
      } finally {
         cursor.close();
         query.release();
      }
   }

   
   public List searchByRecent(int offset, int limit, String pattern) {
      // For each food, builds a key from the log date: characters 7 to 10, then substr(date, 0,
      // 3), then characters 4 and 5. SQLite counts position 0 as lying before the string, so
      // substr(date, 0, 3) yields only the first two characters. A date written ab/cd/efgh becomes
      // efghabcd, and MAX keeps the largest such string. Foods never logged get a NULL max_date
      // and come last, and ties are ordered by name.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, name, brands, categories FROM foods LEFT OUTER JOIN (SELECT foodId, MAX(substr(date, 7, 4) || substr(date, 0, 3) || substr(date, 4, 2)) as max_date FROM log_entries GROUP BY foodId) ON id = foodId WHERE name || brands || categories LIKE ? ORDER BY max_date COLLATE NOCASE DESC, name COLLATE NOCASE ASC LIMIT ?, ?;", 3);
      query.bindString(1, pattern);
      query.bindLong(2, offset);
      query.bindLong(3, limit);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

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
         query.release();
      }
   }

   
   public List searchByNameDesc(int offset, int limit, String pattern) {
      // Same filter and paging as searchByNameAsc, but sorted by name descending.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, name, brands, categories FROM foods WHERE name || brands || categories LIKE ? ORDER BY name COLLATE NOCASE DESC LIMIT ?, ?;", 3);
      query.bindString(1, pattern);
      query.bindLong(2, offset);
      query.bindLong(3, limit);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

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
         query.release();
      }
   }

   
   public int countImported(boolean imported) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(*) FROM foods WHERE isImported = ?;", 1);
      // Matches the 1 or 0 that the insert stores from isAvailable.
      query.bindLong(1, imported ? 1 : 0);
      this.__db.assertNotSuspendingTransaction();
      int count = 0;
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         }

         return count;
      } finally {
         cursor.close();
         query.release();
      }
   }

   
   public List getBrands() {
      // Returns each distinct brands value once, in whatever order SQLite yields them, since no
      // ORDER BY is given.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT DISTINCT brands FROM foods;", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String brands = cursor.getString(0);
            result.add(brands);
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   
   public List getCategories() {
      // Same as getBrands, but for the categories column.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT DISTINCT categories FROM foods;", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         ArrayList result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            String categories = cursor.getString(0);
            result.add(categories);
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }

   
   public Food getById(long id) {
      // Column indices are resolved before moveToFirst, so a missing column throws even when no
      // row matches.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM foods WHERE id = ?;", 1);
      query.bindLong(1, id);
      this.__db.assertNotSuspendingTransaction();
      Food food = null;
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         int weightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "weight");
         int energyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "energyKJ");
         int fatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fatInG");
         int carbohydrateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "carbohydrateInG");
         int proteinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "proteinInG");
         int beverageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBeverage");
         int importedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isImported");
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int brandsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "brands");
         int categoriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
         // Only the first row is read; when there is no row, the method returns null.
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
         query.release();
      }

      return food;
   }
}
