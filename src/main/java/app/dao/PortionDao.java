package app.dao;

import app.model.Portion;

import java.util.List;

public interface PortionDao {

    List<Portion> getAll();

    // Returns the portions of the given food
    List<Portion> findByFood(long foodId);

    /**
     * Returns null when no portion has this id.
     */
    Portion findById(long id);

    /**
     * Returns the row id; a portion with id 0 gets a new one.
     */
    long insert(Portion portion);
    long[] insertAll(List<Portion> portions);
    int update(Portion portion);
    int delete(Portion portion);
}
