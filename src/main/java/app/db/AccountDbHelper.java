/*
 * Keeps one process-wide SQLite helper for account.db. Its single table account_info gets its rows
 * from AgQlzSDK.selectAccount, and index_num is the id stored back in LoginSession.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts that logged in on this device, a row each in account_info.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    private static AccountDbHelper instance;

    private AccountDbHelper(Context context) {
        super(context, "account.db", null, 1);
    }

    public static synchronized AccountDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is held, so the singleton does not keep the first caller's
            // activity alive.
            instance = new AccountDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because account is unique, SQLite rejects a second insert of the same account instead of
        // adding another row.
        db.execSQL("create table account_info (index_num integer primary key autoincrement, account text unique,"
                + " password text, user_id text, login_token text, mod_type integer, visitor_flag text,"
                + " nickname text, email text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so saved accounts are not carried
        // over.
        db.execSQL("drop table if exists account_info");
        onCreate(db);
    }
}
