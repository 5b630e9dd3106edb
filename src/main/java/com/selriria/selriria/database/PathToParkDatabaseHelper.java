package com.selriria.selriria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database described by DataBaseConstants and keeps the times table in it.
 */
public class PathToParkDatabaseHelper extends SQLiteOpenHelper
{

    public PathToParkDatabaseHelper(Context context)
    {
        super(context, DataBaseConstants.DATABASE_NAME, null, DataBaseConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(DataBaseConstants.CREATE_TIME_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The stored times are a cache: drop them and start over
        db.execSQL(DataBaseConstants.DELETE_TIME_TABLE);
        onCreate(db);
    }

}
