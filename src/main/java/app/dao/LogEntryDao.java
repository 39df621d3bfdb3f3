/*
 * Declares log-entry data access: queries by date string, date range or food id, counts, deletes
 * and inserts, plus per-food lookups returning boxed Long and Float results.
 */
package app.dao;

import app.model.LogEntry;

import java.util.List;

public interface LogEntryDao {

    List<LogEntry> findByDate(String date);
    List<LogEntry> findByFood(long id);
    List<LogEntry> findBetweenDates(String startDate, String endDate);
    int countByDate(String date);
    void deleteByDate(String id);

    void insert(LogEntry obj);
    long insertOne(LogEntry obj);
    void insert(List<LogEntry> obj);

    Long lastPortionId(long foodId);
    int delete(LogEntry obj);
   Float averageAmount(long foodId);
}
