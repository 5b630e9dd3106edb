/*
 * Names the database, its single table of times and its one text column, with SQL to create and
 * drop that table.
 */
package com.selriria.selriria.database;

import android.provider.BaseColumns;

public class DataBaseConstants implements BaseColumns
{

//Create Table constants

    public static final String TIMES_TABLE_NAME = "times";
    public static final String COLUMN_TIME_NAME = "name";
    /**
     * Expands to CREATE TABLE times(_id INTEGER PRIMARY KEY,name TEXT ), where _id comes from
     * BaseColumns.
     */
    public static final String CREATE_TIME_TABLE = "CREATE TABLE " + TIMES_TABLE_NAME + "(" +
            _ID + " INTEGER PRIMARY KEY," +
            COLUMN_TIME_NAME + " TEXT" + " )";


    public static final String DELETE_TIME_TABLE = "DROP TABLE IF EXISTS " + TIMES_TABLE_NAME;


    //Database info
    public static final String DATABASE_NAME = "pathtopark.db";
    public static final int DATABASE_VERSION = 1;

}
