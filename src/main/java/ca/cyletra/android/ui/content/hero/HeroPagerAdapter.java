/*
 * Turns each cursor row into a HeroFragment page by copying named columns into that fragment's
 * argument bundle under string keys. The base class supplies the cursor and calls getItem when it
 * needs a page. A pager height set through setPagerHeight is also written into every fragment
 * created after that call.
 */
package ca.cyletra.android.ui.content.hero;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ca.cyletra.android.models.Genre;
import ca.cyletra.android.utils.GenreHelper;
import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.widget.CursorFragmentStatePagerAdapter;

import java.util.ArrayList;

public class HeroPagerAdapter extends CursorFragmentStatePagerAdapter {

  private static final String TAG = HeroPagerAdapter.class.getName();
  /**
   * Stays 0 until setPagerHeight is called; fragments created before then receive 0.
   */
  private int pagerHeight = 0;

  public HeroPagerAdapter(Context context, FragmentManager fm, Cursor c) {
    super(context, fm, c);
  }

  public void setPagerHeight(int height) {
    this.pagerHeight = height;
  }

  public int getPagerHeight() {
    return pagerHeight;
  }

  @Override
  public Fragment getItem(Context context, Cursor cursor) {
    Bundle bundle = new Bundle();
    bundle.putString("key_item_id", cursor.getString(cursor.getColumnIndex("data3")));
    bundle.putString("key_source", cursor.getString(cursor.getColumnIndex("data5")));
    bundle.putString("key_type", cursor.getString(cursor.getColumnIndex("data4")));
    bundle.putString("key_title", cursor.getString(cursor.getColumnIndex("data7")));
    bundle.putString("key_kicker", cursor.getString(cursor.getColumnIndex("data13")));
    bundle.putString("key_lineup_id", cursor.getString(cursor.getColumnIndex("data1")));
    LogUtils.LOGD(TAG, "TESTE OM HERO ADAPTER MOTTAR LIN ID: " + cursor.getString(cursor.getColumnIndex("data1")));
    // The genre column holds JSON, and only the first parsed genre's name and id are passed on. A
    // null result leaves both keys unset, and any exception while parsing or reading the first
    // genre is logged while the rest of the bundle is still filled.
    try {
      String json = cursor.getString(cursor.getColumnIndex("data16"));
      ArrayList<Genre> genres = GenreHelper.getGenres(json);
      if (genres != null) {
        bundle.putString("key_genre", genres.get(0).getName());
        bundle.putString("key_genre_id", genres.get(0).getId());
      }
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
    bundle.putString("key_description", cursor.getString(cursor.getColumnIndex("data8")));
    bundle.putString("key_image_url", cursor.getString(cursor.getColumnIndex("data12")));
    bundle.putString("key_playback_state", cursor.getString(cursor.getColumnIndex("data15")));
    // Passes the height stored when this page is created, so a later setPagerHeight does not reach
    // pages already built.
    bundle.putInt("key_pager_height", getPagerHeight());
    HeroFragment f = HeroFragment.newInstance(bundle);
    LogUtils.LOGD(TAG, "Hero frag tag: " + f.getTag());
    return f;
  }
}
