/*
 * Routes every ContentProvider call through a SelectionBuilder that the subclass builds for each
 * URI. query, update and delete add the caller's selection to that builder, while insert and
 * bulkInsert use only its table. onCreate must run first, because it stores the helper that every
 * operation opens. Each write notifies observers of the exact URI after the database call returns,
 * and query cursors register on that URI so that they receive those notifications.
 */
package ca.cyletra.android.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ca.cyletra.android.data.utils.SelectionBuilder;

/**
 * Provider over one SQLiteOpenHelper. Subclasses register their URIs in the shared matcher and map
 * each URI to a table and where clause; every write notifies observers of the URI.
 */
public abstract class BaseProvider extends ContentProvider {

    /**
     * Static, so every BaseProvider subclass in the process shares it, and URIs registered by one
     * subclass are matched for all of them.
     */
    protected static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected SQLiteOpenHelper mDbOpenHelper;

    protected abstract SQLiteOpenHelper sqLiteOpenHelper();

    protected abstract String type(Uri uri);

    protected abstract SelectionBuilder buildSelectionBuilder(Uri uri);

    @Override
    public boolean onCreate() {
        // Only stores the helper; SQLiteOpenHelper opens the database on the first
        // getReadableDatabase or getWritableDatabase call.
        mDbOpenHelper = sqLiteOpenHelper();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return type(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
        // The builder ANDs the subclass's URI clause with the caller's selection; an empty caller
        // selection leaves only the URI clause.
        Cursor cursor = buildSelectionBuilder(uri).where(selection, selectionArgs).query(db, projection, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id that SQLiteDatabase.insert returns is appended to the request URI to form the
        // result.
        long id = buildSelectionBuilder(uri).insert(mDbOpenHelper.getWritableDatabase(), values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        SelectionBuilder builder = buildSelectionBuilder(uri);
        // All rows go into one transaction: an exception in any insert rolls every row back, and a
        // single commit replaces one commit per row.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                builder.insert(db, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        // Returns the number of values passed in, not the number of rows that SQLite actually
        // inserted.
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = buildSelectionBuilder(uri).where(selection, selectionArgs).update(mDbOpenHelper.getWritableDatabase(), values);
        // Observers are notified even when no row changed.
        notifyChange(uri);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = buildSelectionBuilder(uri).where(selection, selectionArgs).delete(mDbOpenHelper.getWritableDatabase());
        notifyChange(uri);
        return rows;
    }

    protected void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
