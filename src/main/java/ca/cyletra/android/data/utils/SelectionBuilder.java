/*
 * Collects a table name and a where clause across calls, then runs one SQLiteDatabase operation
 * with them. where wraps each selection in parentheses, joins it to earlier ones with AND, and
 * appends its arguments in the same order, so placeholders and values stay aligned. Every
 * operation requires that table was set, and reset clears all state so an instance can be reused.
 */
package ca.cyletra.android.data.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds a table plus a where clause (parts joined with AND) and runs queries and writes with it.
 * insert uses the table only.
 */
public class SelectionBuilder {

    private String mTable = null;
    /**
     * An empty builder becomes an empty selection string, which SQLiteDatabase treats as having no
     * where clause, so the operation covers every row of the table.
     */
    private final StringBuilder mSelection = new StringBuilder();
    private final ArrayList<String> mSelectionArgs = new ArrayList<>();

    public SelectionBuilder reset() {
        mTable = null;
        mSelection.setLength(0);
        mSelectionArgs.clear();
        return this;
    }

    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * An empty selection adds nothing; its arguments must then be empty too.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                // Arguments without a selection would have no placeholders to bind to.
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        // Example: where("a=?", "1") followed by where("b=?", "2") gives "(a=?) AND (b=?)" with
        // arguments {"1", "2"}; the parentheses keep an OR inside one part from spreading to the
        // others.
        mSelection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    private String getTable() {
        // Fails with IllegalStateException when table was never called or reset has cleared it.
        if (mTable == null) {
            throw new IllegalStateException("Table not specified");
        }
        return mTable;
    }

    private String getSelection() {
        return mSelection.toString();
    }

    private String[] getSelectionArgs() {
        // Builds a new array on each call, so the collected list is never handed out.
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(getTable(), columns, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public long insert(SQLiteDatabase db, ContentValues values) {
        // Only the table is used and any where state is ignored; with a null column hack,
        // SQLiteDatabase.insert reports a failure such as empty values as -1.
        return db.insert(getTable(), null, values);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(getTable(), values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(getTable(), getSelection(), getSelectionArgs());
    }
}
