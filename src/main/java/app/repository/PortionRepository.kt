/*
 * Gives the rest of the app the portion table's operations under the PortionDao type. The DAO
 * comes from the database that buildDatabase builds for the given context when the repository is
 * created, and no method adds caching or checks of its own.
 */
package app.repository

import app.model.Portion
import android.content.Context
import app.dao.PortionDao
import app.utils.buildDatabase

/**
 * Each PortionDao override hands the call straight to portionDao on the calling thread.
 */
class PortionRepository(context: Context) : PortionDao {

    private val portionDao: PortionDao = buildDatabase(context).portionDao

    override fun getAll(): List<Portion> {
        return portionDao.getAll()
    }

    override fun findByFood(foodId: Long): List<Portion> {
        return portionDao.findByFood(foodId)
    }

    override fun findById(id: Long): Portion {
        return portionDao.findById(id)
    }

    override fun insert(portion: Portion): Long {
        return portionDao.insert(portion)
    }

    override fun insertAll(portions: List<Portion>): LongArray {
        return portionDao.insertAll(portions)
    }

    override fun update(portion: Portion): Int {
        return portionDao.update(portion)
    }

    override fun delete(portion: Portion): Int {
        return portionDao.delete(portion)
    }
}
