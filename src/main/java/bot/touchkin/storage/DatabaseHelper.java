/*
 * Keeps records in one SQLite table, encrypting each key, payload and retry count with
 * SecureStorage and storing the record type as the enum's ordinal. saveRecord makes a random key
 * and returns it encrypted. updateRecord and deleteRecord must be given that encrypted form,
 * because COL_KEY holds only ciphertext. getRecords filters by type and decrypts each row; when a
 * read or a delete fails, the whole table is cleared. Upgrading to version 2 moves version-1
 * plaintext rows into the encrypted layout.
 */
package bot.touchkin.storage;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.SecureStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * singleton helper for a database whose values are stored encrypted
 * <p>
 * use init() method then getInstance method to access database
 * get instance will throw an ExceptionInInitializerError if init() was not called.
 **/
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set once by init and kept for the life of the process.
     */
    private static DatabaseHelper instance;
    private final String mainTableName = "MAIN_DATA_TABLE";
    private final String dataColumn = "DATA";
    private final String retryCountColumn = "RETRY_COUNT";
    private final String textColumnSuffix = " TEXT, ";
    /**
     * One cipher serves every read and write, so every row must be encrypted and decrypted by the
     * same SecureStorage.
     */
    private final SecureStorage cipher = SecureStorage.getInstance();

    private DatabaseHelper(Context context) {
        // Version 2: opening a database created at version 1 runs onUpgrade.
        super(context, "TOUCH_KIN_DB", null, 2);
    }

    public static DatabaseHelper getInstance() {
        if (null == instance)
            throw new ExceptionInInitializerError("initialize in application class first");
        return instance;
    }

    public static void init(Application application) {
        // Later calls leave the first instance in place, so calling init again has no effect.
        if (null == instance) {
            instance = new DatabaseHelper(application);
        }
    }

    public void updateRecord(String jsonData, TYPE messageType, String key) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            ContentValues values = new ContentValues();
            // Only the payload and the type are rewritten; the key and the retry count stay as
            // they were.
            values.put(dataColumn, cipher.encrypt(jsonData));
            values.put("EXTRA", messageType.ordinal());
            String where = "COL_KEY=?";
            // No row matches unless key is the encrypted value stored in COL_KEY, such as the
            // value saveRecord returned. With no match, nothing changes and no error is raised.
            db.update(mainTableName, values, where, new String[]{key});
            Logger.log("UPDATED : ", messageType.getText());
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    public void clearAll() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(mainTableName, null, null);
            db.close();
        } catch (Exception ex) {
            Logger.log("EXCEPTION", AppUtils.truncate(ex.getLocalizedMessage()));
        }
    }

    public void deleteRecord(String key) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // The logged count is the number of rows removed, which is 0 when the key matches
            // nothing.
            Logger.log("Deleted : ", key + "effected rows" + db.delete(mainTableName, "COL_KEY = ?", new String[]{String.valueOf(key)}));
        } catch (Exception ex) {
            Logger.log("EXCEPTION", ex.getMessage());
            // A failed delete wipes all records, not just the one requested.
            clearAll();
        }
    }

    public List getRecords(TYPE recordType) {
        List<RecordEntry> records = new ArrayList<>();
        String[] columns = {"COL_KEY", "DATA", "EXTRA", "RETRY_COUNT"};

        // The ordinal is the stored filter value: CHAT_ITEM selects EXTRA = 0 and LAST_MESSAGE
        // selects EXTRA = 1.
        int column = recordType.ordinal();

        // Despite its name, this is the WHERE clause; no ordering is given, so rows come back in
        // whatever order SQLite returns them.
        String orderBy = "EXTRA = ?";

        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(
                     mainTableName,
                     columns,
                     orderBy,
                     new String[]{String.valueOf(column)},
                     null,
                     null,
                     null)) {
            // On an empty result moveToFirst leaves the cursor past the end, so the loop body
            // never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                RecordEntry entry = new RecordEntry();
                String encryptedKey = cursor.getString(cursor.getColumnIndexOrThrow("COL_KEY"));
                // The encrypted key is kept because it is the value COL_KEY holds, and
                // updateRecord and deleteRecord match on that value.
                entry.encryptedKey = encryptedKey;
                entry.setKey(cipher.decrypt(encryptedKey));
                entry.setData(cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("DATA"))));
                entry.setType(TYPE.getFromOrdinal(cursor.getInt(cursor.getColumnIndexOrThrow("EXTRA"))).getText());
                // The retry count is stored as encrypted text and parsed back to an int; a
                // non-numeric value throws and ends the read.
                entry.setRetryCount(Integer.parseInt(cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("RETRY_COUNT")))));
                records.add(entry);
                Logger.log("FETCH : ", entry.getKey() + "--" + entry.getType());
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            Logger.log("EXCEPTION", ex.getMessage());
            // Any failure in the loop wipes every record of every type, and the entries read
            // before the failure are still returned.
            clearAll();
        }
        return records;
    }

    public String saveRecord(String jsonData, TYPE messageType) {

        String key = "";
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Each call makes a fresh UUID, so two saves of the same JSON create two rows.
            String savedKey = UUID.randomUUID().toString();
            key = cipher.encrypt(savedKey);
            ContentValues values = new ContentValues();
            values.put("COL_KEY", key);
            values.put(dataColumn, cipher.encrypt(jsonData));
            values.put("EXTRA", messageType.ordinal());
            // A new record starts with retry count 0, stored encrypted like the other text
            // columns.
            values.put(retryCountColumn, cipher.encrypt(String.valueOf(0)));
            db.insertOrThrow(mainTableName, null, values);
            Logger.log("INSERTED : ", messageType.getText());
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        return key;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // RETRY_COUNT is TEXT because it holds ciphertext; COL_KEY has no key constraint.
        sqLiteDatabase.compileStatement("CREATE TABLE MAIN_DATA_TABLE(COL_KEY TEXT, DATA TEXT, EXTRA INTEGER,RETRY_COUNT TEXT);").execute();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The version-1 layout, as the query below reads it, had plain KEY, RECORD_TYPE and
        // RETRY_COUNT columns, and they are rebuilt here.
        if (i < 2) {

            // The new-layout table is built beside the old one so that old rows can be copied
            // before the old table is dropped.
            sqLiteDatabase.execSQL("CREATE TABLE " + "TEMP_TABLE" + "(" + "COL_KEY" + textColumnSuffix + "DATA" + textColumnSuffix + "EXTRA" + " INTEGER, " + "RETRY_COUNT" + " BLOB);");
            List<RecordEntry> records = new ArrayList<>();
            SQLiteDatabase db = sqLiteDatabase;

            // These are the version-1 column names; the record type is text here and becomes an
            // ordinal when copied.
            String[] columns = {"KEY", "DATA", "RECORD_TYPE", "RETRY_COUNT"};

            try (Cursor cursor = db.query(
                    mainTableName,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null)) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    RecordEntry entry = new RecordEntry();
                    entry.setKey(cursor.getString(cursor.getColumnIndexOrThrow("KEY")));
                    entry.setData(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
                    entry.setType(cursor.getString(cursor.getColumnIndexOrThrow("RECORD_TYPE")));
                    entry.setRetryCount(cursor.getInt(cursor.getColumnIndexOrThrow("RETRY_COUNT")));
                    records.add(entry);
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                Logger.log("EXCEPTION", ex.getMessage());
                clearAll();
            }

            // Each row is encrypted as it is copied; a row that fails to insert is logged and
            // skipped.
            for (RecordEntry record : records) {
                insertRecord(sqLiteDatabase, "TEMP_TABLE", record);
            }
            String dropTableQuery = "DROP TABLE IF EXISTS " + mainTableName + ";";
            // The old table is dropped and the temporary one is renamed, so later calls find
            // MAIN_DATA_TABLE in the encrypted layout.
            sqLiteDatabase.execSQL(dropTableQuery);
            String alterQuery = "ALTER TABLE " + "TEMP_TABLE" + " RENAME TO " + mainTableName + ";";
            sqLiteDatabase.execSQL(alterQuery);

        }
    }

    private void insertRecord(SQLiteDatabase database, String tableName, RecordEntry entry) {
        try {
            ContentValues values = new ContentValues();
            values.put("COL_KEY", cipher.encrypt(entry.key));
            values.put("DATA", cipher.encrypt(entry.data));
            // Type text that matches no constant becomes CHAT_ITEM, so such rows keep their data
            // under that type.
            values.put("EXTRA", TYPE.getFromText(entry.type).ordinal());
            values.put(retryCountColumn, cipher.encrypt(String.valueOf(entry.retryCount)));
            database.insertOrThrow(tableName, null, values);
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Record types are stored by ordinal in EXTRA. Reordering the constants, or inserting one
     * before an existing one, would change which type each stored row belongs to.
     */
    public enum TYPE {
        CHAT_ITEM("CHAT_ITEM"),
        LAST_MESSAGE("LAST_MESSAGE");

        private final String text;

        TYPE(String s) {
            text = s;
        }

        public static TYPE getFromOrdinal(int index) {
            // An index outside 0..1 throws ArrayIndexOutOfBoundsException; getRecords catches it
            // and clears the table.
            return values()[index];
        }

        /**
         * Matching ignores case: "last_message" gives LAST_MESSAGE, and any unmatched text, null
         * included, gives CHAT_ITEM.
         */
        public static TYPE getFromText(String s) {
            for (TYPE t : values()) {
                if (t.text.equalsIgnoreCase(s)) {
                    return t;
                }
            }
            return CHAT_ITEM;
        }

        public String getText() {
            return text;
        }
    }
}
