package app.dao;

/**
 * Common type of the app's DAOs; it declares no queries of its own.
 */
public interface BaseDao {
}
