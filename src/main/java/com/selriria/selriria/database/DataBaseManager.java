package com.selriria.selriria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selriria.selriria.SelririaApplication;

import java.util.ArrayList;

/**
 * It's a singleton that give access to database functions.
 * You can get it with DataBaseManager.getInstance()
 * </p>
 * <p></p>
 * putTimesToDatabase replaces the stored times with a list of times
 * putTimeToDatabase inserts a single time into the database
 * getAllTimes returns all valid stored times
 * deleteDatabase deletes all elements in the database
 */

public class DataBaseManager
{

    /**
     * Lazy, unsynchronized singleton. The helper is built from the first context passed to any
     * method that takes one, or from the application when deleteDatabase runs first.
     */
    private static DataBaseManager sInstance;

    //Pointer to SQlite Database Manager
    private PathToParkDatabaseHelper mPathToParkDatabaseHelper;

    private DataBaseManager()
    {
    }

    public static DataBaseManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DataBaseManager();
        }
        return sInstance;
    }

    /**
     * Put a time to database, if the time is already in the database it is not added again
     *
     * @param time
     */
    public void putTimeToDatabase(Context context, String time)
    {
        if (mPathToParkDatabaseHelper == null)
        {
            mPathToParkDatabaseHelper = new PathToParkDatabaseHelper(context);
        }

        SQLiteDatabase sqLiteDatabase = mPathToParkDatabaseHelper.getWritableDatabase();

        // The check and the insert run as separate statements with no transaction. Matching is on
        // exact text, so "60" and "060" are different rows.
        if (!ifTimeExistsInDB(sqLiteDatabase, time))
        {
            ContentValues values = new ContentValues();
            values.put(DataBaseConstants.COLUMN_TIME_NAME, time);
            sqLiteDatabase.insert(DataBaseConstants.TIMES_TABLE_NAME, null, values);
        }

        // The database is closed after each insert, so putTimesToDatabase reopens it once per
        // item.
        sqLiteDatabase.close();
    }

    /**
     * Free database by delete all elements in it.
     * Only call it if you need to empty the database
     */
    public void deleteDatabase()
    {
        // Before any method with a context has run, the helper is built from the application.
        if (mPathToParkDatabaseHelper == null)
        {
            mPathToParkDatabaseHelper = new PathToParkDatabaseHelper(SelririaApplication.getContext());
        }
        SQLiteDatabase sqLiteDatabase = mPathToParkDatabaseHelper.getWritableDatabase();
        sqLiteDatabase.delete(DataBaseConstants.TIMES_TABLE_NAME, null, null);
        sqLiteDatabase.close();
    }

    /**
     * Service method to get all times in database, keeping only numeric values between 1 and 44640
     *
     * @param context
     */
    public ArrayList<String> getAllTimes(Context context)
    {
        ArrayList<String> times = new ArrayList<>();
        if (mPathToParkDatabaseHelper == null)
        {
            mPathToParkDatabaseHelper = new PathToParkDatabaseHelper(context);
        }
        SQLiteDatabase sqLiteDatabase = mPathToParkDatabaseHelper.getWritableDatabase();

        String[] projection = {
                DataBaseConstants.COLUMN_TIME_NAME
        };


        // There is no ORDER BY, so the query does not define the order of the returned list.
        Cursor cursor = sqLiteDatabase.query(
                DataBaseConstants.TIMES_TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null              // The sort order
        );

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                if (cursor.getString(cursor.getColumnIndexOrThrow(DataBaseConstants.COLUMN_TIME_NAME)) != null)
                {
                    try
                    {
                        // Non-numeric text throws NumberFormatException, a subclass of
                        // IllegalArgumentException, and that row is skipped. The stored string is
                        // returned as is, so "060" stays "060".
                        int timeValue = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DataBaseConstants.COLUMN_TIME_NAME)));
                        if (timeValue > 0 && timeValue <= 44640)
                        {
                            times.add(cursor.getString(cursor.getColumnIndexOrThrow(DataBaseConstants.COLUMN_TIME_NAME)));
                        }
                    } catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null)
        {
            cursor.close();
        }
        sqLiteDatabase.close();
        return times;
    }

    /**
     * Put a list of times to database
     *
     * @param context
     */
    public void putTimesToDatabase(Context context, ArrayList<String> times)
    {
        //Verification for dataBaseHelper init
        if (mPathToParkDatabaseHelper == null)
        {
            mPathToParkDatabaseHelper = new PathToParkDatabaseHelper(context);
        }

        //Clean database for fresh items
        SQLiteDatabase sqLiteDatabase = mPathToParkDatabaseHelper.getWritableDatabase();
        // Clearing first makes this a full replace, and an empty list empties the table. Each
        // insert is its own write, so a failure partway leaves only the earlier times stored.
        sqLiteDatabase.delete(DataBaseConstants.TIMES_TABLE_NAME, null, null);
        sqLiteDatabase.close();

        //Put all item inside it
        for (String time : times)
        {
            // Duplicates within the list are stored once because of the existence check.
            putTimeToDatabase(context, time);
        }

    }

    /**
     * Base on name of item to check if it is present
     *
     * @param sqLiteDatabase
     * @param time
     * @return
     */
    private boolean ifTimeExistsInDB(SQLiteDatabase sqLiteDatabase, String time)
    {
        String[] projection = {
                DataBaseConstants._ID
        };

        Cursor c;

        // Filter results WHERE "name" = time
        String selection = DataBaseConstants.COLUMN_TIME_NAME + "=?";
        String[] selectionArgs = {time};

        c = sqLiteDatabase.query(
                DataBaseConstants.TIMES_TABLE_NAME,  // The table to query
                projection,                               // The array of columns to return (pass null to get all)
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null,                                     // The sort order
                null                                      // No limit
        );

        boolean hasComment = false;
        // A null cursor counts as not found.
        if (c == null)
        {
            hasComment = false;
        } else if (c.getCount() > 0)
        {
            hasComment = true;
            c.close();
        } else
        {
            hasComment = false;
            c.close();
        }
        return hasComment;
    }

}
