/*
 * Stores and reads the diary's log entries in the log_entries table through Room. Each write runs
 * in its own transaction, using one of three statements built once in the constructor: an
 * insert-or-replace, a delete by id and a delete by date. Each read acquires a RoomSQLiteQuery,
 * opens it through openCursor and releases it in a finally block. List reads go through query(),
 * which turns rows into LogEntry objects, while the scalar reads take the first column of the
 * first row.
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

import app.model.LogEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogEntryDaoImpl implements LogEntryDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter __insertionAdapterOfLogEntry;
   private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogEntry;
   private final SharedSQLiteStatement __preparedStmtOfDeleteByDate;

   public LogEntryDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfLogEntry = new EntityInsertionAdapter(database) {
         protected String createQuery() {
            // OR REPLACE writes a stored entry again under its id, as a reorder and an undo need;
            // an id of 0 binds as NULL and gets a new rowid.
            return "INSERT OR REPLACE INTO `log_entries` (`foodId`,`portionId`,`date`,`weight`,`orderValue`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
         }

         // Positions follow the column list of createQuery, with the id bound last; a null
         // portionId binds as SQL NULL, so the column stays empty rather than holding 0.
         protected void bind(SupportSQLiteStatement statement, Object entity) {
            LogEntry logEntry = (LogEntry) entity;
            statement.bindLong(1, logEntry.getFoodId());
            if (logEntry.getPortionId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, logEntry.getPortionId());
            }
            statement.bindString(3, logEntry.getDate());
            // The weight is stored as a double, but query() reads it back with getFloat.
            statement.bindDouble(4, logEntry.getWeight());
            statement.bindLong(5, logEntry.getOrderValue());
            statement.bindLong(6, logEntry.getId());
         }
      };
      this.__deletionAdapterOfLogEntry = new EntityDeletionOrUpdateAdapter(database) {
         protected String createQuery() {
            return "DELETE FROM `log_entries` WHERE `id` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, Object entity) {
            // Only the id is bound, so none of the entry's other fields decide which row is
            // removed.
            statement.bindLong(1, ((LogEntry) entity).getId());
         }
      };
      this.__preparedStmtOfDeleteByDate = new SharedSQLiteStatement(database) {
         public String createQuery() {
            return "DELETE FROM log_entries WHERE date = ?;";
         }
      };
   }

   public static List emptyList() {
      return Collections.emptyList();
   }

   public List<LogEntry> findByDate(String date) {
      // orderValue gives the order the day's entries are shown in.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log_entries WHERE date = ? ORDER BY orderValue;", 1);
      query.bindString(1, date);
      return query(query);
   }

   /**
    * There is no ORDER BY, so the entries come back in whatever order SQLite returns them.
    */
   public List<LogEntry> findByFood(long id) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log_entries WHERE foodId = ?;", 1);
      query.bindLong(1, id);
      return query(query);
   }

   /**
    * The entries from the first date to the second, both included; dates are yyyy-MM-dd, so they
    * compare as text.
    */
   public List<LogEntry> findBetweenDates(String startDate, String endDate) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log_entries WHERE date BETWEEN ? AND ?;", 2);
      query.bindString(1, startDate);
      query.bindString(2, endDate);
      return query(query);
   }

   /**
    * count(*) yields one row even for a date without entries, giving 0; the moveToFirst fallback
    * also gives 0.
    */
   public int countByDate(String date) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(*) FROM log_entries WHERE date = ?;", 1);
      query.bindString(1, date);
      Cursor cursor = openCursor(query);

      try {
         return cursor.moveToFirst() ? cursor.getInt(0) : 0;
      } finally {
         cursor.close();
         query.release();
      }
   }

   public void deleteByDate(String date) {
      this.__db.assertNotSuspendingTransaction();
      // The statement is taken before the transaction and released in the outer finally, so it
      // goes back even when the delete throws; endTransaction without setTransactionSuccessful
      // rolls the delete back.
      SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByDate.acquire();
      statement.bindString(1, date);

      try {
         this.__db.beginTransaction();

         try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         this.__preparedStmtOfDeleteByDate.release(statement);
      }
   }

   public void insert(LogEntry logEntry) {
      insertOne(logEntry);
   }

   public long insertOne(LogEntry logEntry) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // Returns the rowid SQLite reports for the written row; a throw skips
         // setTransactionSuccessful, so nothing is kept.
         long id = this.__insertionAdapterOfLogEntry.insertAndReturnId(logEntry);
         this.__db.setTransactionSuccessful();
         return id;
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * All entries are written in one transaction, so if one fails, endTransaction runs without
    * success and none of them stay.
    */
   public void insert(List<LogEntry> logEntries) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfLogEntry.insert(logEntries);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * The portion of the food's latest entry that has one, or null when no entry of the food has a
    * portion.
    */
   public Long lastPortionId(long foodId) {
      // The latest date wins and, within one date, the highest id; for two entries of one day with
      // ids 5 and 9 that both have portions, the portion of entry 9 comes back.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT portionId FROM log_entries WHERE foodId = ? AND portionId IS NOT NULL ORDER BY date DESC, id DESC LIMIT 1;", 1);
      query.bindLong(1, foodId);
      Cursor cursor = openCursor(query);

      try {
         return cursor.moveToFirst() ? cursor.getLong(0) : null;
      } finally {
         cursor.close();
         query.release();
      }
   }

   public int delete(LogEntry logEntry) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // handle returns the number of rows deleted, which is 0 when no row has the entry's id.
         int deleted = this.__deletionAdapterOfLogEntry.handle(logEntry);
         this.__db.setTransactionSuccessful();
         return deleted;
      } finally {
         this.__db.endTransaction();
      }
   }

   public Float averageAmount(long foodId) {
      // AVG over no rows is NULL.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT avg(weight) FROM log_entries WHERE foodId = ?;", 1);
      query.bindLong(1, foodId);
      Cursor cursor = openCursor(query);

      try {
         // The isNull test keeps a food without entries at null instead of reading the NULL
         // average as a number.
         return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getFloat(0) : null;
      } finally {
         cursor.close();
         query.release();
      }
   }

   /**
    * Every read passes through here: the assert stops a blocking read inside a suspending Room
    * transaction, and DBUtil.query runs the query without copying the cursor and with no
    * cancellation signal.
    */
   private Cursor openCursor(RoomSQLiteQuery query) {
      this.__db.assertNotSuspendingTransaction();
      return DBUtil.query(this.__db, query, false, null);
   }

   /**
    * Each column is looked up by name once, so the column order of SELECT * does not matter, and a
    * missing column throws; the cursor is closed and the query released in finally, so callers
    * must not reuse the query.
    */
   private List<LogEntry> query(RoomSQLiteQuery query) {
      Cursor cursor = openCursor(query);

      try {
         int foodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foodId");
         int portionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "portionId");
         int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
         int weightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "weight");
         int orderValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderValue");
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         List<LogEntry> result = new ArrayList<>(cursor.getCount());

         while(cursor.moveToNext()) {
            // A NULL portionId stays null instead of becoming 0.
            Long portionId = cursor.isNull(portionIdIndex) ? null : cursor.getLong(portionIdIndex);
            LogEntry logEntry = new LogEntry(cursor.getLong(foodIdIndex), portionId, cursor.getString(dateIndex), cursor.getFloat(weightIndex), cursor.getInt(orderValueIndex));
            // The constructor takes no id, so it is set afterwards from the row.
            logEntry.setId(cursor.getLong(idIndex));
            result.add(logEntry);
         }

         return result;
      } finally {
         cursor.close();
         query.release();
      }
   }
}
