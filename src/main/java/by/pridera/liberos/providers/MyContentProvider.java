/*
 * A content provider over the single SQLite table "main", reached through a collection URI and
 * through URIs of the form main/<number>. Every operation first maps the URI to a table name,
 * throwing on unknown URIs, and for id URIs narrows the selection to that row. DBHelper is created
 * in onCreate, and each call opens the database through it. Writes notify the resolver, and query
 * cursors watch the collection URI, so lists refresh when rows change. update falls back to insert
 * when no row matched.
 */
package by.pridera.liberos.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import by.pridera.liberos.db.DBUtil;
import by.pridera.liberos.db.DBUtil.Table;

public class MyContentProvider extends ContentProvider {

    static final String AUTHORITY = "by.pridera.liberos.providers.Provider";

    static final String MAIN_PATH = "main";

    public static final Uri MAIN_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MAIN_PATH);

    static final String MAIN_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + MAIN_PATH;

    static final String MAIN_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + MAIN_PATH;

    /**
     * Builds a URI under this authority for any path; only "main" and "main/<digits>" are matched
     * by the operations.
     */
    public static Uri createSomeStartURI(String pathPart) {
        return Uri.parse("content://" + AUTHORITY + "/" + pathPart);
    }

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static final int URI_MAIN = 1;
    static final int URI_MAIN_ID = 2;

    static {
        // "#" matches one numeric segment. Any other URI matches NO_MATCH, which the switches
        // below treat as an error or as null.
        uriMatcher.addURI(AUTHORITY, MAIN_PATH, URI_MAIN);
        uriMatcher.addURI(AUTHORITY, MAIN_PATH + "/#", URI_MAIN_ID);
    }

    /**
     * db is reassigned from getWritableDatabase on each operation.
     */
    DBHelper dbHelper;
    SQLiteDatabase db;

    public MyContentProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = makeTableName(uri);
        String s = makeSelection(uri, selection);
        db = dbHelper.getWritableDatabase();

        int cnt = db.delete(tableName, s, selectionArgs);
        // Observers of the exact URI that was passed in are notified, whether or not any rows were
        // deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    @Override
    public String getType(Uri uri) {
        String s = null;
        // Unmatched URIs give null.
        switch (uriMatcher.match(uri)) {
            case URI_MAIN:
                s = MAIN_CONTENT_TYPE;
                break;
            case URI_MAIN_ID:
                s = MAIN_CONTENT_ITEM_TYPE;
                break;
        }
        return s;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = makeTableName(uri);
        Uri startURI = makeStartURI(uri);

        // Only the collection URI is accepted here; an id URI falls through to the exception.
        switch (uriMatcher.match(uri)) {
            case URI_MAIN:
                db = dbHelper.getWritableDatabase();
                long rowID = db.insert(tableName, null, values);
                Uri resultUri = ContentUris.withAppendedId(startURI, rowID);
                // The notification carries the new row's URI, for example main/7.
                getContext().getContentResolver().notifyChange(resultUri, null);
                return resultUri;
        }

        throw new IllegalArgumentException("Wrong URI insert: " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; SQLite creates or opens the file on the first
        // getWritableDatabase call.
        dbHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = makeTableName(uri);
        Uri startURI = makeStartURI(uri);
        String s = makeSelection(uri, selection);
        db = dbHelper.getWritableDatabase();

        Cursor cursor = db.query(tableName, projection, s, selectionArgs, null, null, sortOrder);
        // The collection URI is watched even when the query is for a single row, so any
        // notification on main reaches this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), startURI);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = makeTableName(uri);
        String s = makeSelection(uri, selection);
        db = dbHelper.getWritableDatabase();

        // insert when nothing was updated
        int cnt = db.update(tableName, values, s, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        if (cnt == 0) {
            Uri startURI = makeStartURI(uri);
            insert(startURI, values);
        }
        return cnt;
    }

    /**
     * For an id URI, this narrows the selection to that row: main/5 with "x=1" gives "(x=1) AND
     * _id = 5".
     */
    private String makeSelection(Uri uri, String selection) {
        switch (uriMatcher.match(uri)) {
            case URI_MAIN_ID:
                // The last segment is all digits, because only "main/#" reaches this case.
                String id = uri.getLastPathSegment();
                selection = appendSelectionWithID(selection, Table.F_ID, id);
        }
        return selection;
    }

    private String makeTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case URI_MAIN:
            case URI_MAIN_ID:
                return MAIN_PATH;
        }
        throw new IllegalArgumentException("Wrong URI make TableName: " + uri);
    }

    private Uri makeStartURI(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case URI_MAIN:
            case URI_MAIN_ID:
                return MAIN_CONTENT_URI;
        }
        throw new IllegalArgumentException("Wrong URI make StartURI: " + uri);
    }

    /**
     * With no selection, the id condition stands alone. Otherwise the caller's selection is
     * parenthesized, so an OR inside it cannot escape the AND.
     */
    private String appendSelectionWithID(String selection, String fieldID, String id) {
        if (selection == null) {
            selection = fieldID + " = " + id;
        } else {
            selection = "(" + selection + ") AND " + fieldID + " = " + id;
        }
        return selection;
    }

    /**
     * Opens the file named DBUtil.DB_NAME. When DB_VERSION rises, onUpgrade drops and recreates
     * the main table, and its rows are lost.
     */
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DBUtil.DB_NAME, null, DBUtil.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(Table.Main.CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + Table.Main.NAME);
            onCreate(db);
        }
    }

}
