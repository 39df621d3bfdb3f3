/*
 * Abstract Room database whose three accessors hand out the data access objects for foods, log
 * entries and portions.
 */
package com.fenbetia.caloriescount.room;

import app.dao.FoodDao;
import app.dao.LogEntryDao;
import app.dao.PortionDao;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract FoodDao getFoodDao();
    
    public abstract LogEntryDao getLogEntryDao();
    
    public abstract PortionDao getPortionDao();
}
