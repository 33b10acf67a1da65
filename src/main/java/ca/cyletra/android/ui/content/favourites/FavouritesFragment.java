/*
 * Shows the user's saved favourites in a list fed by a CursorLoader over the favourites content
 * provider, and lets the user reorder them by dragging while in edit mode. Edit mode is a boolean
 * in default shared preferences; after each write, setupRecyclerView rebuilds the item touch
 * helper from the adapter's editMode(). The flow runs onCreate (adapter built, edit mode reset),
 * then onCreateView (views found, the Edit label wired in the parent fragment's toolbar), then
 * onViewCreated (loader restarted). Each onLoadFinished swaps the cursor, switches between the
 * list and the empty message, and rebuilds the list. A tap on an item plays it through the main
 * presenter, first asking to discard edits when edit mode is on.
 */
package ca.cyletra.android.ui.content.favourites;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.analytics.OmnitureAnalyticsTracker;
import ca.cyletra.android.data.contract.FavouritesContract;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.ui.content.lineup.LineupFragment;
import ca.cyletra.android.ui.player.audio.WebRadioFragment;
import ca.cyletra.android.utils.LogUtils;

public class FavouritesFragment extends Fragment
		implements FavouriteAdapter.FavouriteOnClickHandler,WebRadioFragment.FavouriteChangeListener,
		FavouriteAdapter.LongPressCallback, FavouriteAdapter.FavouriteLoaderCallback, OnStartDragListener, LoaderManager.LoaderCallbacks<Cursor>
{

	private static final String TAG = FavouritesFragment.class.getSimpleName();
	/**
	 * Preference key for the edit-mode flag; it is set to false on create, whenever the empty
	 * message is shown, and when the user accepts discarding edits.
	 */
	public final static String FAV_EDIT_MODE = "pref_edit_mode";
	public static final String FAV_PLAY_ORDER = "play_order_number";
	private RecyclerView mRecyclerFavs;
	private FavouriteAdapter mAdapter;
	private Parcelable mRecylerViewState;
  private LinearLayout mToolbar;
	private ItemTouchHelper mItemTouchHelper;
	/**
	 * The host activity, captured in onCreate and used for preferences, the dialog, the loader and
	 * the empty-view fallback lookup.
	 */
	private Activity mContext;
	private MainContract.Presenter mMainPresenter;
	private TextView emptyView, mEditLabel ;
	private RelativeLayout mBaseview;
	private View mRootView;
	/**
	 * Read as the loader's sort order; when it is unset, null is passed and the provider's default
	 * order applies.
	 */
	protected static final String PREFERENCE_SORT_ORDER = "pref_sort_order";
	/**
	 * Fixed loader id, so each restartLoader replaces the previous favourites query rather than
	 * adding another.
	 */
	protected static final int FAVS_LOADER_ID = 1290;
	LinearLayoutManager mLayoutManager;

	public FavouritesFragment(){
		// Required empty public constructor
	}

	/**
	 * Does nothing unless the RecyclerView is attached to a window; otherwise it replaces the
	 * layout manager, rebinds the adapter and swaps in a new touch helper whose drag directions
	 * match the current edit mode.
	 */
	void setupRecyclerView() {
		if (mRecyclerFavs != null && mRecyclerFavs.isAttachedToWindow()) {

      // The position is read from the old manager before it is replaced, so the list keeps its
      // place across rebuilds; on the first setup no manager exists and it starts at 0.
      int scrollPosition =   (mLayoutManager==null)?0: mLayoutManager.findFirstVisibleItemPosition();

			LogUtils.LOGD(TAG, "scrollPosition " + scrollPosition);

			mLayoutManager = new LinearLayoutManager(mContext);
			mRecyclerFavs.setLayoutManager(mLayoutManager);
			mRecyclerFavs.setHasFixedSize(true);
			mRecyclerFavs.setAdapter(mAdapter);
			mRecyclerFavs.scrollToPosition(scrollPosition);

				if (mRecylerViewState != null) {
					mRecyclerFavs.getLayoutManager().onRestoreInstanceState(mRecylerViewState);

				}

			// items can only be moved up and down while in edit mode
			final int dragDirs = mAdapter.editMode() ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
			// The old helper is detached first, so two helpers never handle gestures on the same
			// list at once.
			if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
			// Swiping toward the start edge is allowed in both modes; only dragging depends on
			// edit mode.
			ItemTouchHelper.Callback itemTouchHelperCallback =
					new RecyclerItemTouchHelper(getActivity(), mAdapter, dragDirs,
																			ItemTouchHelper.START);

			mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
			mItemTouchHelper.attachToRecyclerView(mRecyclerFavs);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    mContext = getActivity();

		// The fragment passes itself as all four callbacks: item click, long press, loader restart
		// and drag start.
		mAdapter = new FavouriteAdapter(getActivity(), this, this, this, this);

		// Every new instance starts outside edit mode, even if an earlier instance left the flag
		// set to true.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(FAV_EDIT_MODE, false).apply();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
													 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_favourites, container, false);
		mBaseview = (RelativeLayout) mRootView.findViewById(R.id.favouritesMainView);
		mRecyclerFavs = (RecyclerView) mRootView.findViewById(R.id.recyclerViewFavourites);
		emptyView = (TextView) mRootView.findViewById(R.id.emptyFavourite);
		// The label sits in the parent fragment's toolbar, so this fragment must be nested in a
		// parent whose view already exists.
		mToolbar = (LinearLayout) getParentFragment().getView().findViewById(R.id.app_bar_main);
		mEditLabel = (TextView) mToolbar.findViewById(R.id.editFavourites);

		mEditLabel.setVisibility(View.VISIBLE);
		mEditLabel.setOnClickListener(editClickListener);
		mEditLabel.setText(getString(R.string.menu_edit));

		// The empty message shows until the first load result arrives and calls removeEmptyView.
		showEmptyView();

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// This may do nothing if the view is not yet attached. Each finished load calls it again.
		setupRecyclerView();
		// A restart rather than an init, so each newly created view runs a fresh query instead of
		// reusing earlier results.
		restartLoader();
	}

	@Override
	public void onFavouriteChange() {
    // forward the change to every lineup fragment
    if(getActivity()!= null) {
      FragmentManager fragMngr = getActivity().getSupportFragmentManager();
      if(fragMngr!= null) {
        // Only fragments held directly by the activity's fragment manager are visited;
        // LineupFragments inside child managers are not reached.
        for(Fragment fragment:fragMngr.getFragments()) {
          if(fragment instanceof LineupFragment)
            ((LineupFragment) fragment).onFavouriteChange();
        }
      }

    }
	}



	@Override
	public void onLongPress(View view) {

		LogUtils.LOGD(TAG, "onLongPress");
	}

	@Override
	public void onAttach (Context context){

		super.onAttach(context);
		// The presenter is set only when the host implements MainContract.View; onResume, onClick
		// and the discard dialog call it without a null check.
		if(context instanceof MainContract.View){
			MainContract.View mainView =((MainContract.View) context);
			mMainPresenter = mainView.getPresenter();
		}
	}

	@Override
	public void onDetach() {
		LogUtils.LOGD(TAG, "onDetach()");
		super.onDetach();
		mRootView = null;
		mBaseview = null;
		snackbarDismiss();
	}

	public void snackbarDismiss(){
		if(mAdapter!=null)
			mAdapter.snackbarDismiss();
	}


	@Override
	public void onResume() {
		super.onResume();

		LogUtils.LOGD(TAG, "onResume");
		// On each resume the presenter is told a top-level screen is open, the cast button is
		// hidden, and the screen state is sent to the analytics tracker.
		mMainPresenter.onTopFragmentOpen();
		mMainPresenter.hideCastButton();

		Bundle trackingArgs = new Bundle();
		trackingArgs.putString("key_state_name", "Favourites Screen");
		trackingArgs.putString("key_subsection_1","user-selected favourites");
		OmnitureAnalyticsTracker.trackState(getActivity().getApplicationContext(), trackingArgs);
	}

	/**
	 * Toggles edit mode from the toolbar label; leaving edit mode calls updateDB before the flag
	 * is cleared.
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean mode;
			mRecyclerFavs.getLayoutManager().onSaveInstanceState();
			if(!mAdapter.editMode()){
				mode = true;

			} else {
				//re-arrange positions
				mAdapter.updateDB();
				mode = false;

			}

			mEditLabel.setText( mode ? getString(R.string.menu_edit_done) : getString(R.string.menu_edit));
			// The preference is written before setupRecyclerView, which rebuilds the drag
			// directions from mAdapter.editMode().
			PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(FAV_EDIT_MODE, mode).apply();
			setupRecyclerView();
		}
	};

	@Override
	public void onClick(Bundle args) {

		// In edit mode the tap only opens the dialog and does not play; playback then happens only
		// if the user confirms.
		if(mAdapter.editMode()){ //Edit mode
			promptDiscardEdit(args);
		} else {
			mMainPresenter.onPlayTapped(args);
		}

		// When the dialog is open, edit mode is still on at this point, so the label keeps its
		// done text until the dialog's positive button resets it.
		mEditLabel.setText(mAdapter.editMode() ? getString(R.string.menu_edit_done) : getString(R.string.menu_edit));

	}

	/**
	 * The dialog cannot be cancelled from outside. The positive button leaves edit mode without
	 * calling updateDB, rebuilds the list and then plays; the negative button only closes the
	 * dialog and stays in edit mode.
	 */
	private void promptDiscardEdit(final Bundle args){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert);
		builder.setMessage(getString(R.string.menu_exit_prompt))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.menu_exit_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(FAV_EDIT_MODE, false).apply();
								mEditLabel.setText(getString(R.string.menu_edit));
								setupRecyclerView();
								mMainPresenter.onPlayTapped(args);
							}
						}).setNegativeButton(getString(R.string.menu_exit_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

		LogUtils.LOGD(TAG,"onstart drag");

		// Uses the helper most recently built by setupRecyclerView, so a drag needs the list to
		// have been set up while attached.
		mItemTouchHelper.startDrag(viewHolder);
	}

	public FavouriteAdapter getmAdapter(){ return mAdapter;}

	public int adapterCount(){
		LogUtils.LOGD(TAG, "adapter null: "+(mAdapter == null) );
		// Returns 0 when no adapter exists yet.
		return mAdapter != null ? mAdapter.getItemCount() : 0;
	}

	@Override
	public void restartLoader() {
		// Also serves as the adapter's loader callback, so the adapter can request a fresh query.
		getLoaderManager().restartLoader(FAVS_LOADER_ID, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String sortOrder = PreferenceManager.getDefaultSharedPreferences(mContext).getString(PREFERENCE_SORT_ORDER, null);
		// Queries every favourite row with the contract's projection and no selection.
		return new CursorLoader(mContext, FavouritesContract.Favourites.CONTENT_URI, FavouritesContract.Favourites.PROJ, null, null, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
		// The empty state depends on the new cursor's item count; the list is then rebuilt, since
		// the view may not have been attached when onViewCreated ran.
		if (mAdapter.getItemCount() == 0) showEmptyView(); else removeEmptyView();
		setupRecyclerView();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void removeEmptyView() {

		// Each view is null-checked because this can run as an adapter callback before the views
		// exist or after onDetach has cleared mRootView.
		if (emptyView != null) emptyView.setVisibility(View.GONE);
		if (mEditLabel != null) mEditLabel.setVisibility(View.VISIBLE);
		if (mRootView != null) mRootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
	}

	@Override
	public void showEmptyView() {

		// Runs only while the fragment is added; if emptyView is not set yet, it is looked up in
		// the activity's view hierarchy.
		if (mContext != null && isAdded()) {

			if (emptyView == null) {
				emptyView = (TextView) mContext.findViewById(R.id.emptyFavourite);
			}

			String fontPath = "fonts/cbc-music.ttf";
			Typeface tfHeart = Typeface.createFromAsset(mContext.getAssets(), fontPath);
			Typeface tfDefault = Typeface.create("sans-serif-thin", Typeface.NORMAL);

			String emptyMessage = getString(R.string.empty_favourites);
			String heart = getString(R.string.heart_filled);

			// The message is split around the heart: text before it uses thin sans-serif, the
			// heart uses the asset font, and the rest uses thin sans-serif. For example, with a
			// one-character heart at index 4 of a 12-character message, the spans cover 0–4, 4–5
			// and 5–12.
			int heartIndex = emptyMessage.indexOf(heart);

			SpannableStringBuilder emptyText = new SpannableStringBuilder(getString(R.string.empty_favourites));
			emptyText.setSpan(new CustomTypefaceSpan("", tfDefault), 0, heartIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			emptyText.setSpan(new CustomTypefaceSpan("", tfHeart), heartIndex, heartIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			emptyText.setSpan(new CustomTypefaceSpan("", tfDefault), heartIndex + heart.length(), emptyMessage.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			emptyView.setText(emptyText);
			emptyView.setVisibility(View.VISIBLE);
			if (mEditLabel != null) {
				mEditLabel.setVisibility(View.GONE);
			}
			mRootView.findViewById(R.id.divider).setVisibility(View.GONE);
			// Edit mode is turned off and the label hidden, since an empty list has nothing to
			// edit.
			PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(FAV_EDIT_MODE, false).apply();
		}
	}

}
