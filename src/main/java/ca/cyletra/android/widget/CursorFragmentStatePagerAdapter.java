package ca.cyletra.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One fragment per cursor row, built by getItem(Context, Cursor) with the cursor moved to that row.
 * The cursor belongs to its loader, so swapCursor never closes the old one.
 */
public abstract class CursorFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected Context mContext;
    protected Cursor mCursor;

    public CursorFragmentStatePagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
        super(fm);
        mContext = context;
        mCursor = cursor;
    }

    public abstract Fragment getItem(Context context, Cursor cursor);

    @Override
    public Fragment getItem(int position) {
        mCursor.moveToPosition(position);
        return getItem(mContext, mCursor);
    }

    @Override
    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /**
     * Rows may change behind the same positions, so every page is rebuilt on a data change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }
}
