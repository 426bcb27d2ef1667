/*
 * Opens the app's SQLite database, wifiDoctor.db at schema version 1. createDataBase makes the
 * file on first start, and the create and upgrade hooks add nothing to it.
 */
package esso.App.wifiDoctor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database. No tables are read anywhere yet, so none are made.
 */
public class Db_helper extends SQLiteOpenHelper {
    static final String DB_NAME = "wifiDoctor.db";
    Context context;

    public Db_helper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * Creates the database file when it is not there yet.
     */
    public void createDataBase() throws IOException {
        if (!context.getDatabasePath(DB_NAME).exists()) {
            // Opening a writable connection is what makes SQLiteOpenHelper create the file and
            // call onCreate. Closing it at once leaves no connection held.
            getWritableDatabase().close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
