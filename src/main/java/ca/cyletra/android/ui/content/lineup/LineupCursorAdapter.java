/*
 * Feeds a horizontal list of lineup cards from a Cursor. onCreateViewHolder inflates a card and
 * makes this adapter the click listener of its click area. onBindViewHolder moves the shared
 * cursor to the row, then the holder's bindData reads the row's columns: it styles the genre
 * label, sizes the card and image, loads the image, sets the favourite heart and play overlay, and
 * stores the row's values as tags on the click area. When a card is tapped, onClick copies those
 * tags into one reused Bundle and hands it to the PlaybuttonCallback. The cursor is state shared
 * by every holder, so bindData is only correct right after moveToPosition.
 */
package ca.cyletra.android.ui.content.lineup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.db.PlaylistDatabase;
import ca.cyletra.android.models.Genre;
import ca.cyletra.android.ui.BasePresenter;
import ca.cyletra.android.utils.ColorUtils;
import ca.cyletra.android.utils.GenreHelper;
import ca.cyletra.android.utils.Helper;
import ca.cyletra.android.utils.LogUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class LineupCursorAdapter extends RecyclerView.Adapter<LineupCursorAdapter.LineupItemViewHolder>
		implements View.OnClickListener,Serializable {

	private static final String TAG = LogUtils.formatLogTag(LineupCursorAdapter.class);
	private final LayoutInflater mLayoutInflater;
	/**
	 * Shared by every holder; bindData reads its current row. A null cursor means zero items.
	 */
	private Cursor mCursor;
	private int mPreviousPosition = 0;
	private int mi=0;
	private Context mContext;
	private String mLineupArtwork;
	/**
	 * The lineup's own genres, passed to GenreHelper.getContextualGenre to pick which of an item's
	 * genres is shown.
	 */
	private final ArrayList<Genre> mGenreContext;
	/**
	 * One Bundle reused for every play tap: putBundleArgs overwrites the same keys each time, so
	 * the listener gets the same object on successive taps.
	 */
	private Bundle mPlayBtnArguments;
	/**
	 * onClick calls this directly, so it must be set through setOnLineupItemClickListener before
	 * any card can be tapped.
	 */
	private BasePresenter.PlaybuttonCallback mPlaybuttonListener;


	public LineupCursorAdapter(Activity context, ArrayList<Genre> genreContext) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mGenreContext = genreContext;
		mPlayBtnArguments = new Bundle();
	}

	public void setOnLineupItemClickListener(BasePresenter.PlaybuttonCallback listener) {
		mPlaybuttonListener = listener;
	}

	@Override
	public LineupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the view itself; passing parent
		// lets the XML layout params be built for it.
		View view = mLayoutInflater.inflate(R.layout.item_lineup, parent, false);
		//As a recycler view item, we have a couple of layouts we need to propagate created to attach click listeners to
		RelativeLayout clickableLayout = (RelativeLayout) view.findViewById(R.id.lineup_click_area);
		// One adapter instance listens on every card. The row's data comes from tags that bindData
		// sets on this same view, so the clicked view identifies the row.
		clickableLayout.setOnClickListener(this);

		return new LineupItemViewHolder(view, parent);
	}

	@Override
	public void onClick(View v) {
		LogUtils.LOGD(TAG,"lineup onCLICK");

		// Only tags are read here, not the cursor, whose position may have moved on since the card
		// was bound.
		putBundleArgs(mPlayBtnArguments, v);
		mPlaybuttonListener.onPlayTapped(mPlayBtnArguments);
	}

	public interface OnLineupItemClickedListener {
		public void onClick(View v, int key, long id);
	}


	@Override
	public int getItemCount() {
		// Reporting zero for a null cursor means nothing is bound before swapCursor supplies data.
		return mCursor == null ? 0 : mCursor.getCount();
	}


	/**
	 * Copies the view's tags into the bundle under play_ keys. Each tag is cast to String, and the
	 * genre context to ArrayList<Genre>, so a tag of another type throws ClassCastException. A
	 * missing tag is stored as null. The position, lineup id and row id tags are not copied.
	 */
	private void putBundleArgs(Bundle bundle, View v){

		bundle.putString("play_type", (String) v.getTag(R.integer.key_type));
		bundle.putString("play_source", (String) v.getTag(R.integer.key_source));
		bundle.putString("play_source_id", (String) v.getTag(R.integer.key_source_id));
		bundle.putString("play_title", (String) v.getTag(R.integer.key_title));
		bundle.putString("play_genre", (String) v.getTag(R.integer.key_genre));
		bundle.putString("play_genre_id", (String) v.getTag(R.integer.key_genre_id));
		bundle.putSerializable("play_genre_list", (ArrayList<Genre>) v.getTag(R.integer.key_genre_context));
		bundle.putString("play_lineup_artwork", (String) v.getTag(R.integer.key_lineup_img));
		bundle.putString("play_description", (String) v.getTag(R.integer.key_description));
		LogUtils.LOGD(TAG,"put bundle args integer key wtha artwork: "+ v.getTag(R.integer.key_genre));
	}

	@Override
	public void onBindViewHolder(LineupItemViewHolder holder, int position) {
		// If the cursor is closed, the holder keeps whatever it showed before instead of failing
		// on reads.
		if (!mCursor.isClosed()) {
			// The holder is not given the position; bindData reads the cursor's current row, so
			// this move must come first.
			mCursor.moveToPosition(position);
			holder.mContainerView.getLayoutParams();
			holder.bindData(mGenreContext);
		}
	}

	/***
	 * Swap in a new Cursor. The old Cursor is <em>not</em> closed.
	 */
	public void swapCursor(Cursor newCursor) {
		// The caller still owns the old cursor. notifyDataSetChanged rebinds every visible card
		// because no diff is made.
		mCursor = newCursor;
		notifyDataSetChanged();
	}

	/**
	 * This is an inner class so that bindData can use the adapter's mCursor, mContext and
	 * putBundleArgs.
	 */
	public class LineupItemViewHolder extends RecyclerView.ViewHolder {

			View mContainerView;
			View mImgContainerView;
			RelativeLayout mLineupClickLayout;


			TextView mGenre;
			TextView mTitle;
			TextView mFavourite;
			private SimpleDraweeView mImage;
			SimpleDraweeView mPlayStateOverlay;
			View 		mGenreStripe;
			LinearLayout mBottomLine;
			/**
			 * The card width, also used as the image container width, the base of its height, and
			 * the image resize bound.
			 */
			private double mLineupItemWidth;
			private String mLineupId;

		private int m05PercentMargin;
		private int m0125PercentMargin;
		int lineupMargin;
		int lineupCardMargin;
		ViewGroup mParentView;

			private String itemId;
			private String itemTitle;

			public LineupItemViewHolder(View itemView, ViewGroup parentView ) {
				super(itemView);
				// Outer and inner horizontal margins, taken from
				// CbcApplication.getWidthFromPercentage for the given fractions.
				m05PercentMargin = CbcApplication.getWidthFromPercentage(0.05);
				m0125PercentMargin = CbcApplication.getWidthFromPercentage(0.0125);
				mParentView = parentView;
				mContainerView = itemView;
				mImgContainerView = itemView.findViewById(R.id.ivImageContainer);
				mLineupClickLayout = (RelativeLayout) itemView.findViewById(R.id.lineup_click_area);

				mGenre = (TextView) itemView.findViewById(R.id.tvGenre);
				mTitle = (TextView) itemView.findViewById(R.id.tvTitle);

				mFavourite = (TextView) itemView.findViewById(R.id.tvFavourite);


				mImage = (SimpleDraweeView) itemView.findViewById(R.id.ivImage);
				mPlayStateOverlay = (SimpleDraweeView) itemView.findViewById(R.id.ivPlayState);
				mGenreStripe =  itemView.findViewById(R.id.genreStripe);
				mBottomLine = (LinearLayout) itemView.findViewById(R.id.llBottomLine);

				 // Kept as a double and cast to int at each use.
				 mLineupItemWidth = CbcApplication.getWidthFromPercentage(0.4375);
				 lineupCardMargin =  m0125PercentMargin;
			}

			/**
			 * Picks horizontal margins by position. Index 0 gets the wide margin on the left and
			 * index itemCount - 1 gets it on the right; all others get the narrow margin on both
			 * sides. Top and bottom always use R.dimen.lineup_card_margin. With a single item,
			 * position 0 takes the first branch, so only its left margin is wide. The params
			 * object is changed in place; bindData's later setLayoutParams on the same container
			 * view applies it.
			 */
			private void applyCardMargins(Context context, View itemView, int cursorPosition, int itemCount ) {
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
				if(cursorPosition ==  0) {
					// First item: wider left margin
					layoutParams.setMargins(m05PercentMargin,(int) context.getResources().getDimension(R.dimen.lineup_card_margin),m0125PercentMargin, (int)context.getResources().getDimension(R.dimen.lineup_card_margin));
				} else if(cursorPosition ==  (itemCount -1) ) {
					// Last item: wider right margin
					layoutParams.setMargins(m0125PercentMargin,(int) context.getResources().getDimension(R.dimen.lineup_card_margin),m05PercentMargin, (int)context.getResources().getDimension(R.dimen.lineup_card_margin));
				} else {
					// Middle items: narrow margins on both sides
					layoutParams.setMargins(m0125PercentMargin,(int) context.getResources().getDimension(R.dimen.lineup_card_margin),m0125PercentMargin, (int)context.getResources().getDimension(R.dimen.lineup_card_margin));
				}

			}

			private Context getContext() {
				return mContainerView.getContext();
			}

			/**
			 * Reads the adapter cursor's current row, so onBindViewHolder must position it first.
			 * The argument is the lineup's genre context.
			 */
			public void bindData(ArrayList<Genre> lineupGenreContext) {
				LogUtils.LOGV(TAG, "bindData");

				String genres = mCursor.getString(mCursor.getColumnIndex("data16"));

				itemTitle = mCursor.getString(mCursor.getColumnIndex("data7"));
				itemId = mCursor.getString(mCursor.getColumnIndex("data3"));
				ArrayList<Genre> genreList  = null;
				Genre genre = null;


				// Any exception from parsing or choosing a genre is logged and leaves genre as it
				// was. With no contextual match, the first genre in the list is used; an empty
				// list makes get(0) throw, which is caught here and leaves genre null.
				try{
					genreList = GenreHelper.getGenres(genres);
					genre = GenreHelper.getContextualGenre(genreList, lineupGenreContext);

					if (genre == null && genreList != null)
						genre = genreList.get(0);
				}  catch (Exception e){
					LogUtils.LOGE(TAG, e.getMessage());
				}


				// The placeholder with id "default" clears the label's text and background below.
				// Its id is still passed to ColorUtils.getGenreColor for the colour.
				if(genre == null) {
					genre = new Genre("default", "");
				}

				if(genre.getId().equalsIgnoreCase("default")) {

					mGenre.setText(null);

				} else {
					String genreName = genre.getName();
					String genre_format =  mContainerView.getResources().getString(R.string.description_format_genre);
					mGenre.setText(genreName);
					mGenre.setContentDescription(String.format(genre_format, genreName));
				}


				//create background shape to use as background with dynamic color
				ShapeDrawable genreBackground = new ShapeDrawable();

				// RoundRectShape takes eight radii, an x/y pair per corner. All eight use one
				// dimen, so the corners are uniform; the null inset and inner radii give a solid
				// shape.
				float[] corners = new float[8];
				corners[0] = mContainerView.getResources().getDimension(R.dimen.genre_border_radius);
				corners[1] = mContainerView.getResources().getDimension(R.dimen.genre_border_radius);
				corners[2] = mContainerView.getResources().getDimension(R.dimen.genre_border_radius);
				corners[3] = mContainerView.getResources().getDimension(R.dimen.genre_border_radius);
				corners[4] = mContainerView.getResources().getDimension(R.dimen.genre_border_radius);
				corners[5] = mContainerView.getResources().getDimension(R.dimen.genre_border_radius);
				corners[6] = mContainerView.getResources().getDimension(R.dimen.genre_border_radius);
				corners[7] = mContainerView.getResources().getDimension(R.dimen.genre_border_radius);

				genreBackground.setShape(new RoundRectShape(corners, null, null));
				int color = ColorUtils.getGenreColor(getContext(), genre.getId(), false);
				// The shape is painted in the genre colour, then setAlpha(25) on the 0-255 scale
				// fades it to about 10% opacity. The label text below uses the full colour.
				genreBackground.getPaint().setColor(color);
				//TODO move alpha to dimens
				genreBackground.setAlpha(25);



				if(genre.getId().equalsIgnoreCase("default")) {
					mGenre.setBackground(null);
				} else {
					mGenre.setBackground(genreBackground);
				}

				// The label, the heart and the stripe all share the one genre colour.
				mGenre.setTextColor(color);
				mFavourite.setTextColor(color);


				mGenreStripe.setBackgroundColor(color);

				String title = mCursor.getString(mCursor.getColumnIndex("data7"));

				mTitle.setText(title);
				String lineupImage = mCursor.getString(mCursor.getColumnIndex("data12"));
				// The image URL is requested at the card's pixel width.
				String scaledImageUrl = Helper.getScaledImage(lineupImage,(int)mLineupItemWidth);

				// Read after moveToPosition, so this equals the adapter position used for margins
				// and the position tag.
				final int cursorPosition = mCursor.getPosition();
				// Set margins on each item
				applyCardMargins(mContext, mContainerView, cursorPosition, getItemCount());

				LogUtils.LOGV(TAG,"position cursor : " + cursorPosition);

				String type = mCursor.getString(mCursor.getColumnIndex("data4"));
				String source = mCursor.getString(mCursor.getColumnIndex("data5"));
				String source_id = mCursor.getString(mCursor.getColumnIndex("data3"));
				mLineupId = mCursor.getString(mCursor.getColumnIndex("data1"));
				String row_id = mCursor.getString(mCursor.getColumnIndex("_id"));
				// These tags carry the row to onClick and to the favourite handler. putBundleArgs
				// reads them back by the same keys.
				mLineupClickLayout.setTag(R.integer.key_position,cursorPosition);
				mLineupClickLayout.setTag(R.integer.key_type,type);
				mLineupClickLayout.setTag(R.integer.key_source,source);
				mLineupClickLayout.setTag(R.integer.key_source_id,source_id);
				mLineupClickLayout.setTag(R.integer.key_title, title);
				mLineupClickLayout.setTag(R.integer.key_genre,genre.getName());
				mLineupClickLayout.setTag(R.integer.key_genre_id,genre.getId());
				mLineupClickLayout.setTag(R.integer.key_genre_context, genreList);
				mLineupClickLayout.setTag(R.integer.key_lineup_id, mLineupId);
				mLineupClickLayout.setTag(R.integer.key_row_id, row_id);
				mLineupClickLayout.setTag(R.integer.key_lineup_img, scaledImageUrl);
				mLineupClickLayout.setTag(R.integer.key_description, mCursor.getString(mCursor.getColumnIndex("data8")));

				String fontPath = "fonts/cbc-music.ttf";
				// The font is loaded from assets on every bind.
				Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);

				// The same value as source_id (column data3), read back from its tag.
				final String id = (String) mLineupClickLayout.getTag(R.integer.key_source_id);

				// The click handler below captures this database instance and id. Each tap
				// therefore checks the stored favourite state again instead of relying on the
				// heart shown.
				final PlaylistDatabase db = new PlaylistDatabase(mContext);
				boolean is_favourite = db.isFavourite(id);

				mFavourite.setTypeface(tf);
				final String favourite = mContext.getString(R.string.heart_filled);
				final String nofavourite =  mContext.getString(R.string.heart_unfilled);

				// Instantiate the ValueAnimator and define animation values




				final long duration = 500L;
				// The value goes 18 → 23 → 18 over 500 ms, and each update becomes the heart's
				// text size in sp, the default unit of setTextSize(float).
				ValueAnimator animator = ValueAnimator.ofFloat(18, 23, 18);
				animator.setDuration(duration);

				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float animatedFontValue = (float) valueAnimator.getAnimatedValue();
						mFavourite.setTextSize(animatedFontValue);

					}

				});

				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				}


				//shows the filled heart if favourited and the unfilled heart if not
				mFavourite.setText(is_favourite ? favourite : nofavourite);


				// Toggles the favourite. If the row is not stored, the click area's tags are
				// copied into a fresh Bundle and added; mPlayBtnArguments is left for play taps.
				// Otherwise the row is removed by source id. The heart text is changed directly,
				// without a rebind.
				mBottomLine.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!db.isFavourite(id)) {

							Bundle favArgs = new Bundle();
							putBundleArgs(favArgs, mLineupClickLayout);
							db.addToFavourites(favArgs);
								mFavourite.setText(mContext.getString(R.string.heart_filled));



						} else {
							db.removeFromFavourites(id);
							mFavourite.setText(mContext.getString(R.string.heart_unfilled));


						}

					}
				});


				// for sizing lineup item view
				ViewGroup.LayoutParams params = mContainerView.getLayoutParams();
				// For example, if mLineupItemWidth were 472.5 and lineupCardMargin 13, the card
				// and image width become 472 and the image height (int) 459.5 = 459.
				params.width = (int) mLineupItemWidth;
				mContainerView.setLayoutParams(params);

				ViewGroup.LayoutParams cParams = mImgContainerView.getLayoutParams();
				cParams.width = (int) mLineupItemWidth;
				cParams.height = (int)(mLineupItemWidth-(lineupCardMargin));

				mImgContainerView.setLayoutParams(cParams);


				// For a null or blank URL the image view is cleared, so a recycled holder does not
				// keep an earlier row's image.
				if (scaledImageUrl != null && !scaledImageUrl.trim().equals("")) {
					// Fresco decodes the image within dw × dw. Passing the old controller lets the
					// view reuse it where possible.
					final int dw = (int)mLineupItemWidth;
					try {
						ImageRequest imageRequest = ImageRequestBuilder
								.newBuilderWithSource(Uri.parse(scaledImageUrl))
								.setResizeOptions(new ResizeOptions(dw,dw))
								.build();

						DraweeController draweeController = Fresco.newDraweeControllerBuilder()
								.setOldController(mImage.getController())
								.setImageRequest(imageRequest)
								.build();

						mImage.setController(draweeController);
					} catch (IllegalArgumentException ie){
						LogUtils.LOGD(TAG,ie.getMessage());
						mImage.setController(null);
					}

				} else {
					mImage.setController(null);
				}
				// for play/overlay item

				final String play_format =  mImage.getContext().getResources().getString(R.string.description_format_play);
				mPlayStateOverlay.setContentDescription(String.format(play_format, title));

				// Each bind resets the overlay to the play icon, replacing any eq animation a
				// recycled holder still shows from another row.
				mPlayStateOverlay.setBackgroundResource(R.drawable.asset_tile_play_66pt);

				// When nothing is playing, updateEQ runs again after 2500 ms on a Handler tied to
				// the current thread's Looper, so playback that starts meanwhile can still show
				// the eq. Otherwise it runs at once.
				if (!CbcApplication.getAudioService().isPlaying()){
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateEQ();

						}
					}, 2500);
				} else {
					updateEQ();
				}

			}

			/**
			 * Updates the play state overlay to show the eq.
			 */
			void updateEQ() {
				// Shows the eq only while audio plays and itemId (column data3) equals
				// current_item_id in the current_playlist_item preferences, which defaults to "0".
				// When audio plays but the item does not match, the overlay is left as it is.
				if (CbcApplication.getAudioService() != null && CbcApplication.getAudioService().isPlaying()){
					SharedPreferences prefs = mImage.getContext().getSharedPreferences("current_playlist_item", Context.MODE_PRIVATE);
					String current_item_id = prefs.getString("current_item_id", "0");

					if (itemId.equals(current_item_id)){
						mPlayStateOverlay.setBackgroundResource(R.drawable.asset_lineup_eq);
						// The cast needs asset_lineup_eq to be an animation-list drawable. start()
						// begins its frames.
						AnimationDrawable anim = (AnimationDrawable) mPlayStateOverlay.getBackground();
						anim.start();
						mPlayStateOverlay.setContentDescription(String.format(mContainerView.getResources().getString(R.string.description_format_playing), itemTitle));
					}
				} else {
					mPlayStateOverlay.setBackgroundResource(R.drawable.asset_tile_play_66pt);
				}
			}
		}
}
