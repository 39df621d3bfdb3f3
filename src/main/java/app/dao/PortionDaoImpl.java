/*
 * Stores and reads food portions in the portions table through Room. Inserts, updates and deletes
 * each run in their own transaction through an adapter built once in the constructor. Insert and
 * update share bindPortion, so both bind weight, foodId, id and name at the same positions. Every
 * read goes through query(), which maps the rows to Portion objects and releases the
 * RoomSQLiteQuery when done.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Portion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PortionDaoImpl implements PortionDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter __insertionAdapterOfPortion;
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPortion;
   private final EntityDeletionOrUpdateAdapter __updateAdapterOfPortion;

   public PortionDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfPortion = new EntityInsertionAdapter(database) {
         // With OR ABORT, a constraint conflict stops the insert with an error instead of
         // replacing the stored row.
         protected String createQuery() {
            // An id of 0 binds as NULL, so SQLite assigns a new rowid.
            return "INSERT OR ABORT INTO `portions` (`weight`,`foodId`,`id`,`name`) VALUES (?,?,nullif(?, 0),?)";
         }

         protected void bind(SupportSQLiteStatement statement, Object entity) {
            bindPortion(statement, (Portion) entity);
         }
      };
      this.__deletionAdapterOfPortion = new EntityDeletionOrUpdateAdapter(database) {
         protected String createQuery() {
            return "DELETE FROM `portions` WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, Object entity) {
            statement.bindLong(1, ((Portion) entity).getId());
         }
      };
      this.__updateAdapterOfPortion = new EntityDeletionOrUpdateAdapter(database) {
         protected String createQuery() {
            return "UPDATE OR ABORT `portions` SET `weight` = ?,`foodId` = ?,`id` = ?,`name` = ? WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, Object entity) {
            Portion portion = (Portion) entity;
            bindPortion(statement, portion);
            // The WHERE id comes from the same getter as the SET id. A portion with id 7 therefore
            // runs as SET id = 7 WHERE id = 7, and the row keeps its id; an id that no row has
            // changes nothing.
            statement.bindLong(5, portion.getId());
         }
      };
   }

   // Bind order follows the column list: weight, foodId, id, name.
   private static void bindPortion(SupportSQLiteStatement statement, Portion portion) {
      statement.bindDouble(1, portion.getWeight());
      statement.bindLong(2, portion.getFoodId());
      statement.bindLong(3, portion.getId());
      statement.bindString(4, portion.getName());
   }

   public static List emptyList() {
      return Collections.emptyList();
   }

   public long insert(Portion portion) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         // Returns the new rowid; a failed insert throws before setTransactionSuccessful, so
         // endTransaction rolls it back.
         long id = this.__insertionAdapterOfPortion.insertAndReturnId(portion);
         this.__db.setTransactionSuccessful();
         return id;
      } finally {
         this.__db.endTransaction();
      }
   }

   public long[] insertAll(List<Portion> portions) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         // The ids come in the order of the list, and one failing row rolls back the whole batch.
         long[] ids = this.__insertionAdapterOfPortion.insertAndReturnIdsArray(portions);
         this.__db.setTransactionSuccessful();
         return ids;
      } finally {
         this.__db.endTransaction();
      }
   }

   public int update(Portion portion) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         // handle gives the count of rows changed, which is 0 when no row has the portion's id.
         int updated = this.__updateAdapterOfPortion.handle(portion);
         this.__db.setTransactionSuccessful();
         return updated;
      } finally {
         this.__db.endTransaction();
      }
   }

   public int delete(Portion portion) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         int deleted = this.__deletionAdapterOfPortion.handle(portion);
         this.__db.setTransactionSuccessful();
         return deleted;
      } finally {
         this.__db.endTransaction();
      }
   }

   public List<Portion> getAll() {
      // With no parameters and no ORDER BY, this returns every portion in the order SQLite gives
      // them.
      return query(RoomSQLiteQuery.acquire("SELECT * FROM portions;", 0));
   }

   public List<Portion> findByFood(long foodId) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM portions WHERE foodId = ?;", 1);
      query.bindLong(1, foodId);
      return query(query);
   }

   public Portion findById(long id) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM portions WHERE id = ?;", 1);
      query.bindLong(1, id);
      List<Portion> result = query(query);
      // Only the first row is used if several come back.
      return result.isEmpty() ? null : result.get(0);
   }

   /**
    * Reads the same way as LogEntryDaoImpl: columns are found by name and each row becomes one
    * Portion. The cursor is closed and the query released in finally, even when
    * getColumnIndexOrThrow throws on a missing column.
    */
   private List<Portion> query(RoomSQLiteQuery query) {
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      try {
         int weightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "weight");
         int foodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foodId");
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         List<Portion> result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            Portion portion = new Portion(cursor.getString(nameIndex), cursor.getFloat(weightIndex), cursor.getLong(foodIdIndex));
            // The id is not a constructor argument, so it is set from the row afterwards.
            portion.setId(cursor.getLong(idIndex));
            result.add(portion);
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }
}
