/*
 * Keeps the accounts saved on this device (username, password and auto-login token) in one SQLite
 * table keyed by username. All access goes through one shared open helper, built lazily on the
 * application context. Every write stamps an update time, so listings return the most recently
 * touched account first.
 */
package com.weldeno.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldeno.moduel.login.AccountRecord;

import java.util.ArrayList;
import java.util.List;

/** The accounts saved on this device, in the app's own SQLite database "weldeno_accounts.db". */
public class AccountStore {
    /**
     * Shared by all calls and guarded by the class lock that db() takes.
     */
    private static Helper helper;

    private static synchronized SQLiteDatabase db(Context context) {
        // Rebuilt only when the application context is a different object. The old helper is
        // closed first so its connection does not stay open.
        if (helper == null || helper.context != context.getApplicationContext()) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(context.getApplicationContext());
        }
        // getWritableDatabase opens or creates the file on first use, so the first call may do
        // disk I/O and run onCreate.
        return helper.getWritableDatabase();
    }

    public static AccountRecord findAccount(Context context, String username) {
        List<AccountRecord> found = query(context, "username = ?", new String[]{username});
        // username is the primary key, so at most one row matches.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The saved accounts, the last saved or updated first. */
    public static List<AccountRecord> listAccounts(Context context) {
        return query(context, null, null);
    }

    public static void saveAccount(Context context, AccountRecord account) {
        // CONFLICT_REPLACE swaps out any existing row with the same username, so saving again also
        // refreshes its update time.
        db(context).insertWithOnConflict("account", null, values(account), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateAccount(Context context, AccountRecord account) {
        // Changes only an existing row. For an unknown username nothing is written and no error is
        // raised.
        db(context).update("account", values(account), "username = ?", new String[]{account.username});
    }

    private static ContentValues values(AccountRecord account) {
        ContentValues values = new ContentValues();
        values.put("username", account.username);
        values.put("password", account.password);
        values.put("auto_token", account.autoToken);
        // Wall-clock milliseconds, which the listing sorts on, so a change to the device clock can
        // reorder entries.
        values.put("updated", System.currentTimeMillis());
        return values;
    }

    private static List<AccountRecord> query(Context context, String where, String[] args) {
        List<AccountRecord> list = new ArrayList<>();
        try (Cursor c = db(context).query("account", new String[]{"username", "password", "auto_token"},
                where, args, null, null, "updated DESC, rowid DESC")) {
            while (c.moveToNext()) {
                AccountRecord account = new AccountRecord();
                account.username = c.getString(0);
                account.password = c.getString(1);
                account.autoToken = c.getString(2);
                list.add(account);
            }
        }
        return list;
    }

    private static class Helper extends SQLiteOpenHelper {
        /**
         * Kept so db() can tell whether the helper was built on the current application context.
         */
        final Context context;

        Helper(Context context) {
            // Passes the file name and schema version 1; onCreate runs only when the file does not
            // exist yet.
            super(context, "weldeno_accounts.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE account (username TEXT PRIMARY KEY, password TEXT, auto_token TEXT, updated INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
