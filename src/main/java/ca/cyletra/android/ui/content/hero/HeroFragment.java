/*
 * Shows one hero card and its controls, configured from the arguments bundle that newInstance
 * stores and onCreate copies into fields. onAttach builds a HeroPresenter from the host activity's
 * main presenter, and that presenter receives this fragment so it can push titles, images, station
 * names and exclusivity back through the HeroContract.View methods. onCreateView picks visible
 * labels by the source string, then waits for the first global layout with a non-zero frame size
 * before loading the image, asking the presenter for metadata and sizing the info container. The
 * play and favourite controls both build their payload with getBundleArgs, and the favourite state
 * is kept in PlaylistDatabase under mId. Lifecycle order matters: the presenter must exist before
 * onCreateView and onResume use it, and onDestroy unregisters and tears it down.
 */
package ca.cyletra.android.ui.content.hero;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.db.PlaylistDatabase;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.ui.MainContract;
import ca.cyletra.android.ui.player.audio.WebRadioFragment;
import ca.cyletra.android.ui.station.StationDialogFragment;
import ca.cyletra.android.utils.Helper;
import ca.cyletra.android.utils.LogUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class HeroFragment extends Fragment implements HeroContract.View, WebRadioFragment.FavouriteChangeListener {

    private static final String TAG = HeroFragment.class.getSimpleName();
    /**
     * Bundle keys for the arguments passed to newInstance; onCreate reads its fields under these
     * keys.
     */
    public final static String KEY_TYPE = "key_type";
    public final static String KEY_ITEM_ID = "key_item_id";
    public final static String KEY_TITLE = "key_title";
    public final static String KEY_GENRE = "key_genre";
    public final static String KEY_GENRE_ID = "key_genre_id";
    public final static String KEY_DESCRIPTION = "key_description";
    public final static String KEY_IMAGE_URL = "key_image_url";
    public final static String KEY_SOURCE = "key_source";
    public final static String KEY_PAGER_HEIGHT = "key_pager_height";
    public final static String KEY_PLAYBACK_STATE = "key_playback_state";
    public final static String KEY_LINEUP_ID = "key_lineup_id";
    public final static String KEY_KICKER = "key_kicker";


    private boolean debug = false;

    // Used for the init
    private String mType;
    private String mId;
    private String mTitle;
    private String mGenreId;
    private String mGenreName;
    private String mDescription;
    private String mSource;
    private String mPlaybackState;
    private String mImageUrl;
    private String mKicker;
    private int mPagerHeight;

    //Views
    private View mHeroFrame;
    /**
     * Built in onAttach only when the host implements MainContract.View; otherwise it stays null,
     * which is why several calls below check it first.
     */
    private HeroContract.Presenter mHeroPresenter;
    private TextView mTvSubTitle;
    private TextView mTvTitle;
    private TextView mTvFavourite;
    private SimpleDraweeView mImage;
    private ImageView ivPlayState;
    private View playStateFrame;
    private TextView mCaret;
    private TextView mHeroContentTypeTitle;
    private TextView mSubkicker;
    private TextView mSubtitle;
    private LinearLayout mRegionSelector;
    /**
     * Kept so its own dismiss callback can close it; replaced each time showStationDialog runs.
     */
    private StationDialogFragment stationSelectorDialog;

    /**
     * Redraws the favourite button when the favourite state changes elsewhere, so the label and
     * colours match PlaylistDatabase again.
     */
    @Override
    public void onFavouriteChange() {
        setupFavouriteButton();
    }

    /**
     * onCreate reads every field from this bundle, so instances are meant to be built here with
     * the KEY_ entries filled in.
     */
    public static HeroFragment newInstance(Bundle args) {
        HeroFragment f = new HeroFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.LOGD(TAG, TAG + " onStart() Called. - Pat");
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        LogUtils.LOGD(TAG, TAG + " onAttach() Called. - Pat");
        if (context instanceof MainContract.View) {
            MainContract.View mainView = (MainContract.View) context;
            instantiatePresenter(mainView.getPresenter());
        } else {
            LogUtils.LOGE(TAG, "Activity doesn't implement MainContract.View");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.LOGD(TAG, TAG + " onCreate() Called. - Pat");
        Bundle args = getArguments();

        mId = args.getString(KEY_ITEM_ID);
        // When the id is "74" and isUserInCanada returns false, the id used for playback,
        // favourites and play-state matching becomes "78"; every other id is kept as given.
        if (mId != null && mId.equals("74")) {
            if (!CbcApplication.getInstance().isUserInCanada()) {
                mId = "78";
            }
        }

        mType = args.getString(KEY_TYPE);
        mTitle = args.getString(KEY_TITLE);
        mGenreName = args.getString(KEY_GENRE);
        mGenreId = args.getString(KEY_GENRE_ID);
        mDescription = args.getString(KEY_DESCRIPTION);
        mImageUrl = args.getString(KEY_IMAGE_URL);
        mSource = args.getString(KEY_SOURCE);
        mKicker = args.getString(KEY_KICKER);
        LogUtils.LOGD(TAG, "oncreate, KICKER; " + mKicker);


        LogUtils.LOGD(TAG, "====== HERO ======= onCreate current image :" + mImageUrl);


        mPlaybackState = args.getString(KEY_PLAYBACK_STATE);
        mPagerHeight = 100;
    }

    /**
     * The is... checks compare mSource case-insensitively, so for example "live_audio" counts as
     * live radio; onCreateView and updateEQ choose their branch from these results.
     */
    public boolean isPromoExtLink(){
        return mSource.equalsIgnoreCase("PROMO_EXTERNAL_LINKING_SOURCE");

    }

    public boolean isLiveRadio(){
        return mSource.equalsIgnoreCase("LIVE_AUDIO");
    }

    public boolean isWebRadio(){
        return mSource.equalsIgnoreCase("ON_DEMAND_AUDIO");
    }

    public boolean isFirstPlay(){
        return mSource.equalsIgnoreCase("ON_DEMAND_FP_AUDIO");
    }

    /**
     * Both a plain live source and a YouTube live source count as live video; the on-demand check
     * below pairs its two sources the same way.
     */
    public boolean isLiveVideo(){
        return mSource.equalsIgnoreCase("LIVE_VIDEO")
                || mSource.equalsIgnoreCase("YOUTUBE_LIVE_VIDEO");
    }

    public boolean isOnDemandVideo(){
        return mSource.equalsIgnoreCase("ON_DEMAND_VIDEO")
                || mSource.equalsIgnoreCase("YOUTUBE_VIDEO");
    }

    /**
     * Matches on the display title, not on the source, and only matters inside the web radio
     * branch of onCreateView.
     */
    public boolean isRadio3(){
        return mTitle.equalsIgnoreCase("radio 3");
    }

    public boolean isSonica(){
        return mTitle.equalsIgnoreCase("sonica");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD(TAG, TAG + " onCreateView() Called. - Pat");

        // Every view field is looked up on this inflated layout, and the setup below relies on
        // those fields, so the lookups have to come first.
        final View view = inflater.inflate(R.layout.fragment_hero, container, false);

        // Text Views
        mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
        mTvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
        mCaret = (TextView) view.findViewById((R.id.tvCaret));

        // Text Views
        mSubkicker = (TextView) view.findViewById(R.id.tvSubKicker);

        mTvFavourite = (TextView) view.findViewById(R.id.tvFavourit);
        playStateFrame = view.findViewById(R.id.playStateFrame);
        ivPlayState = (ImageView) view.findViewById(R.id.ivPlayState);

        // Needs mTvFavourite from the lookup just above; calling it earlier would touch a null
        // view.
        setupFavouriteButton();

        final Animation favAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.favourite_anim_hero);
        mTvFavourite.setOnClickListener(new View.OnClickListener() {
            // Toggles the favourite: a missing id is added with the full getBundleArgs payload,
            // and a present one is removed by id alone. The button is then redrawn from the
            // database rather than flipped locally.
            @Override
            public void onClick(View view) {
                mTvFavourite.startAnimation(favAnimation);

                PlaylistDatabase playlistDb = new PlaylistDatabase(getActivity());
                Bundle favArgs = getBundleArgs();

                if(!playlistDb.isFavourite(mId)){
                    playlistDb.addToFavourites(favArgs);
                }else{
                    playlistDb.removeFromFavourites(mId);
                }

                setupFavouriteButton();
            }
        });

        // Setup Title
        if (!isLiveRadio() && !isFirstPlay()) {
            mTvTitle.setText(mTitle);
        }

        // Text Views
        mHeroContentTypeTitle = (TextView) view.findViewById(R.id.heroTitle);
        mSubtitle = (TextView) view.findViewById(R.id.heroSubtitle);
        mRegionSelector = (LinearLayout) view.findViewById(R.id.regionSelector);

        // Only one of these branches runs, chosen by source: live radio shows the caret for the
        // region picker, video shows the kicker as subtitle, first play hides the play button
        // until enablePlayButton, promo links show every label, and anything else hides the
        // secondary labels.
        if (isLiveRadio()){
            mHeroContentTypeTitle.setText(R.string.hero_title_radio);
            mSubtitle.setText(R.string.on_air);
            mTvSubTitle.setVisibility(View.GONE);
            mCaret.setVisibility(View.VISIBLE);
            mSubkicker.setVisibility(View.GONE);
            // Tells the presenter this card is the live one; skipped when no presenter was created
            // in onAttach.
            if(mHeroPresenter != null){
                mHeroPresenter.setIsLiveHero(true);
            }
        }
        else if(isLiveVideo() || isOnDemandVideo())
        {
            mHeroContentTypeTitle.setText(R.string.hero_title_live_video);
            mSubtitle.setText(R.string.hero_subtitle_live_video);
            mTvSubTitle.setText(mKicker);
            mCaret.setVisibility(View.GONE);
            mSubkicker.setVisibility(View.GONE);
        }
        else if (isFirstPlay())
        {
            mHeroContentTypeTitle.setText(R.string.hero_title_firstplay);
            playStateFrame.setVisibility(View.GONE);
            mSubtitle.setVisibility(View.VISIBLE);
            mCaret.setVisibility(View.GONE);
            mTvSubTitle.setVisibility(View.VISIBLE);
            mSubkicker.setVisibility(View.VISIBLE);
        }
        else if (isPromoExtLink()){
            mTvTitle.setVisibility(View.VISIBLE);
            mSubtitle.setVisibility(View.VISIBLE);
            mHeroContentTypeTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setVisibility(View.VISIBLE);
            mSubkicker.setVisibility(View.VISIBLE);
            mCaret.setVisibility(View.GONE);
        }
        else {
            mSubtitle.setVisibility(View.GONE);
            mCaret.setVisibility(View.GONE);
            mTvSubTitle.setVisibility(View.GONE);
            mSubkicker.setVisibility(View.GONE);
        }

        // Runs after the branch above and overrides its content-type title for web radio. A web
        // radio item has already taken the final else, which hid mSubtitle, so only the
        // content-type title shows.
        if (isWebRadio()) {
            if (isRadio3()) {
                mHeroContentTypeTitle.setText("CBC Radio 3");
                mSubtitle.setText("Breaking New Sound");
            }
            else if (isSonica()) {
                mHeroContentTypeTitle.setText("CBC Music : Sonica");
                mSubtitle.setText("New. Music. First.");
            }
            else {
                mHeroContentTypeTitle.setText(R.string.hero_title_webradio);
                mSubtitle.setText(R.string.hero_subtitle_webradio);
            }
        }


        // Marks this card as a first-play hero and gives the presenter the id it later loads
        // metadata for in the layout listener.
        if(isFirstPlay()){
            LogUtils.LOGD(TAG, "HERO FRAGMENT is a FIRSTPLAY");
            if(mHeroPresenter != null){
                mHeroPresenter.setIsFpHero(true);
                mHeroPresenter.setFpId(mId);
            }
        }

        ShapeDrawable shape = new ShapeDrawable();
        float rad = getActivity().getResources().getDimension(R.dimen.genre_border_radius);
        float[] radius = new float[]{rad, rad, rad, rad, rad, rad, rad, rad};
        LogUtils.LOGD(TAG, "GenreId : " + mGenreId);
        LogUtils.LOGD(TAG, "GenreName : " + mGenreName);

        // ---- INIT VIEWS STUFF

        // Image
        mImage = (SimpleDraweeView) view.findViewById(R.id.ivImage);
        mHeroFrame = view.findViewById(R.id.heroFrame);
        final ViewTreeObserver viewTreeObserver = mHeroFrame.getViewTreeObserver();

        final View heroInfoFrame = view.findViewById(R.id.heroInfoFrame);
        final View heroInfoContainer = view.findViewById(R.id.heroInfoContainer);
        final View heroTitleContainer = view.findViewById(R.id.heroTitleContainer);

        // Tag the play button with the hero item info
        playStateFrame.setTag(R.integer.key_type, mType);
        playStateFrame.setTag(R.integer.key_source_id, mId);
        playStateFrame.setTag(R.integer.key_title, mTitle);
        playStateFrame.setTag(R.integer.key_genre, mGenreName);
        playStateFrame.setTag(R.integer.key_genre_id, mGenreId);
        playStateFrame.setTag(R.integer.key_source, mSource);

        if (isLiveVideo()) {
            playStateFrame.setTag(R.integer.key_description, mDescription);
        }

        playStateFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play hero content item
                    Bundle arguments = getBundleArgs();
                    if(isLiveVideo()){
                        arguments.putString("play_description", mDescription);
                    }
                    mHeroPresenter.onPlayTapped(arguments);
                }
        });

        // Measured sizes are zero until layout has run, so image loading and the height math wait
        // for the first callback in which the hero frame has a positive width and height.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int currentHeroFrameWidth = mHeroFrame.getMeasuredWidth();
                int currentHeroFrameHeight = mHeroFrame.getMeasuredHeight();

                if (currentHeroFrameWidth > 0 && currentHeroFrameHeight > 0) {
                    // Now we can retrieve the width and height
                    mHeroFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (isLiveRadio()) {
                        // Live radio replaces the stored title with the on-air label, so any later
                        // fallback to mTitle, such as updateHeroTitle(null), shows that label.
                        mTitle = getString(R.string.on_air);
                        if(mHeroPresenter != null) {
                            mHeroPresenter.setProgramTitle();
                            mHeroPresenter.loadStationsRegions();
                        }
                    }
                    if (isFirstPlay()) {
                        if(mHeroPresenter != null) {
                            mHeroPresenter.loadFirstPlayMeta(mId, mDescription);
                        }
                    }

                    if (isPromoExtLink() ) {
                        // Promo links hand their description and kicker to the presenter to fill
                        // in the card.
                        mHeroPresenter.loadListenPromoCard(mDescription, mKicker);
                    }
                    if (mImageUrl != null && !mImageUrl.trim().equals("")) {
                        // Any size segment in the image path is swapped for the 2x3 one, for
                        // example "/img/16x9/a.jpg" becomes "/img/2x3/a.jpg"; a path without such
                        // a segment is left unchanged. Null or blank URLs skip image loading.
                        final String fixedImageUrl = mImageUrl.replaceAll("/\\d+x\\d+/", "/2x3/");
                        updateHeroImage(fixedImageUrl);
                        LogUtils.LOGD(TAG, "======HERO ======= current image :" + fixedImageUrl);
                    }


                    int heroInfoFrameHeight = heroInfoFrame.getHeight();
                    LogUtils.LOGD(TAG, "heroInfoFrameHeight : " + heroInfoFrameHeight);

                    int heroInfoPaddingTop = heroInfoFrame.getPaddingTop();
                    int heroInfoPaddingBottom = heroInfoFrame.getPaddingBottom();
                    LogUtils.LOGD(TAG, "heroInfoPaddingTop : " + heroInfoPaddingTop);
                    LogUtils.LOGD(TAG, "heroInfoPaddingBottom : " + heroInfoPaddingBottom);

                    int heroTitleContainerHeight = heroTitleContainer.getHeight();
                    LogUtils.LOGD(TAG, "heroTitleContainerHeight : " + heroTitleContainerHeight);

                    // Info container takes half of the space left below the title
                    int bottomPartHeight = (heroInfoFrameHeight - heroInfoPaddingTop - heroInfoPaddingBottom - heroTitleContainerHeight) / 2;
                    LogUtils.LOGD(TAG, "bottomPartHeight : " + bottomPartHeight);
                    LogUtils.LOGD(TAG, "heroInfoContainerHeight : " + heroInfoContainer.getHeight());

                    ViewGroup.LayoutParams heroInfoContainerParams = heroInfoContainer.getLayoutParams();
                    heroInfoContainerParams.height = bottomPartHeight;
                    heroInfoContainer.setLayoutParams(heroInfoContainerParams);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.LOGD(TAG, "onViewCreated");

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.LOGD(TAG, "onViewStateRestored");
    }

    /**
     * Shared payload for playback and favourites, with keys distinct from the KEY_ names; it holds
     * only the fields below, so a live video description must be added by the caller.
     */
    private Bundle getBundleArgs(){
        Bundle arguments = new Bundle();
        arguments.putString("play_source", mSource);
        arguments.putString("play_type", mType);
        arguments.putString("play_source_id", mId);
        arguments.putString("play_title", mTitle);
        arguments.putString("play_genre", mGenreName);
        arguments.putString("play_genre_id", mGenreId);
        LogUtils.LOGD(TAG, "mImageUrl " + mImageUrl);
        arguments.putString("play_lineup_artwork", mImageUrl);

        return arguments;
    }

    /**
     * Skipped when detached, because the assets, database and strings all need the activity. Promo
     * links have no favourite button; for other items the label, background and text colour come
     * from whether mId is in PlaylistDatabase: transparent background with white text when absent,
     * white background with black text when present.
     */
    private void setupFavouriteButton(){
        if(getActivity() != null) {

            if (isPromoExtLink() ) {
                mTvFavourite.setVisibility(View.GONE);
            }
            else {

                mTvFavourite.setVisibility(View.VISIBLE);
                final String fontPath = "fonts/cbc-music.ttf";
                Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
                LogUtils.LOGD(TAG, "on Air(?) id mPlId: " + mId);
                mTvFavourite.setTypeface(tf);

                final PlaylistDatabase db = new PlaylistDatabase(getActivity());
                if (!db.isFavourite(mId)) {
                    mTvFavourite.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corner_transparent));
                    mTvFavourite.setText(getString(R.string.add_favourite, getString(R.string.heart_unfilled)));
                    mTvFavourite.setTextColor(Color.WHITE);
                } else {
                    mTvFavourite.setText(getString(R.string.is_favourite, getString(R.string.heart_filled)));
                    mTvFavourite.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_corner_white));
                    mTvFavourite.setTextColor(Color.BLACK);
                }

            }
        }
    }

    /**
     * Redraws favourite and play state now, and when audio is not playing or the network is down
     * it checks the play state again 2500 ms later, giving a starting stream time to report that
     * it is playing.
     */
    public void refreshHeroFragment(){
        LogUtils.LOGD(TAG, "Refreshing Fragment! - Pat");
        LogUtils.LOGD(TAG, "Refreshing Fragment! - CbcApplication.getAudioService().isPlaying() " + CbcApplication.getAudioService().isPlaying());
        LogUtils.LOGD(TAG, "Refreshing Fragment! - ivPlayState != null " + (ivPlayState != null));

        setupFavouriteButton();

        AudioService audioService = CbcApplication.getAudioService();
        updateEQ();
        if(!audioService.isPlaying() || audioService.isNetworkDisconnected()) {
            LogUtils.LOGD(TAG, "not playing waiting... ");
            // The handler binds to the calling thread's looper, so the delayed updateEQ runs on
            // that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateEQ();
                }
            }, 2500);
        }

    }

    @Override
    public void updateEQ(){
        AudioService audioService = CbcApplication.getAudioService();
        LogUtils.LOGD(TAG, "waited playing? ... " + audioService.isPlaying());


        if (isPromoExtLink()) {
            ivPlayState.setImageDrawable(ContextCompat.getDrawable(CbcApplication.getInstance(), R.mipmap.ic_action_button));
            ivPlayState.setContentDescription("Try the new Listen BETA app");
        }
        else if(isAdded() && ivPlayState != null && audioService != null && !isPromoExtLink()){
                // A disconnected network shows the play icon even when the service reports
                // playing.
                if (audioService.isNetworkDisconnected()) {
                    LogUtils.LOGD(TAG, "heroEq disconnect");
                    ivPlayState.setImageDrawable(ContextCompat.getDrawable(CbcApplication.getInstance(), R.drawable.asset_player_play_88pt));
                    ivPlayState.setContentDescription(String.format(getString(R.string.description_format_play), mTitle));
                } else if (audioService.isPlaying()) {
                    // The stored current item id defaults to "0", so with nothing stored the
                    // comparison below fails for any other id and the plain play icon is shown.
                    String currentItemId = CbcApplication.getInstance().getSharedPreferences("current_playlist_item", Context.MODE_PRIVATE).getString("current_item_id", "0");
                    LogUtils.LOGD(TAG, "Current ItemId: " + currentItemId + " - Pat");

                    // Only the card whose id matches the item now playing shows the animated
                    // equaliser; every other card shows the play icon.
                    if (mId.equals(currentItemId)) {
                        LogUtils.LOGD(TAG, "Current ItemId == " + currentItemId + " - Pat");
                        AnimationDrawable animation = Helper.animateImage(CbcApplication.getInstance(), R.drawable.asset_hero_eq);
                        ivPlayState.setImageDrawable(animation);
                        ivPlayState.setContentDescription(String.format(getString(R.string.description_format_playing), mTitle));
                    } else {
                        LogUtils.LOGD(TAG, "Current ItemId != " + currentItemId + " - Pat");
                        ivPlayState.setImageDrawable(ContextCompat.getDrawable(CbcApplication.getInstance(), R.drawable.asset_player_play_88pt));
                        ivPlayState.setContentDescription(String.format(getString(R.string.description_format_play), mTitle));
                    }
                } else {
                    ivPlayState.setImageDrawable(ContextCompat.getDrawable(CbcApplication.getInstance(), R.drawable.asset_player_play_88pt));
                    ivPlayState.setContentDescription(String.format(getString(R.string.description_format_play), mTitle));
                }
            }

    }

    @Override
    public void enablePlayButton() {
        if(playStateFrame != null) {
            playStateFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateHeroExclusive(boolean isExclusive) {
        if(mSubtitle != null) {
            if (isExclusive) {
                mSubtitle.setText(R.string.hero_subtitle_firstplay_exclusive);
            } else {
                mSubtitle.setText(R.string.hero_subtitle_firstplay);
            }
        }
    }

    @Override
    public void updateHeroTitle(String title) {
        LogUtils.LOGD(TAG, "updateHeroTitle: " + title);
        if(mTvTitle != null) {
            if (title == null) {
                mTvTitle.setText(mTitle);
            } else {
                mTvTitle.setText(title);
            }
        }
    }

    @Override
    public void updateHeroContentTypeTitle(String title) {
        mHeroContentTypeTitle.setText(title);
    }

    @Override
    public void updateProgramMeta(Program currentProgram) {
        LogUtils.LOGD(TAG, "updateProgramMeta");
        if(currentProgram != null) {
            String programTitle = ((currentProgram.getProgramTitle().length() > 0) ? currentProgram.getProgramTitle() : mTitle);
            updateHeroTitle(programTitle);
            String programArtworkUrl = currentProgram.getProgramArtwork_2x3();
            updateHeroImage(programArtworkUrl);
        }
    }

    @Override
    public void updateHeroSubTitle(String title) {
        mSubtitle.setText(title);
    }

    @Override
    public void updateHeroKicker(String title) {
        mTvSubTitle.setText(title);
    }

    @Override
    public void updateHeroSubKicker(String title) {
        if(title.isEmpty()){
            mSubkicker.setText(mKicker);
        }
        else {
            mSubkicker.setText(title);
        }
    }

    @Override
    public void updateStationMeta(Region station) {
        updateHeroSubTitle(station.getRegionName());
    }

    @Override
    public void updateHeroImage(String url) {
        try {
            int width = mHeroFrame.getMeasuredWidth();
            int height = mHeroFrame.getMeasuredHeight();

            Uri uri = Uri.parse(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(mImage.getController())
                    .setImageRequest(request)
                    .build();

            mImage.setController(draweeController);
        }
        catch(IllegalArgumentException e){
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    @Override
    public void showStationDialog(final ArrayList<Region> stations, Region currentStation) {

        // Instantiate and pass station list
        stationSelectorDialog = StationDialogFragment.newInstance(stations, stations.indexOf(currentStation));
        stationSelectorDialog.setCallbackListener(new StationDialogFragment.OnItemClickedListener() {

             @Override
             public void onStationSelected(Region station, boolean initialLoad) {
                 // The presenter is told first, then the subtitle shows the chosen region's name
                 // without waiting for it.
                 mHeroPresenter.onStationSelected(station, initialLoad);
                 // update Hero to display current station name
                 updateHeroSubTitle(station.getRegionName());
             }

             @Override
             public void onStationDismissed(){
                 stationSelectorDialog.dismiss();
             }
        });

        // Show station dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any earlier fragment tagged "dialog" is removed in the same transaction so only one
        // picker is shown; the back stack entry lets the back button close it.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        stationSelectorDialog.show(ft, "dialog");
    }

    @Override
    public void onResume(){
        super.onResume();
        LogUtils.LOGD(TAG, "onResume");
        if(ivPlayState != null) {
            refreshHeroFragment();
        }

        mHeroPresenter.registerReceivers();

    }

    @Override
    public void setSubtitleClickListener() {
        mSubtitle.setAlpha(1.0f);
        mSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeroPresenter.setStationDialog();
            }
        });

        mCaret.setAlpha(1.0f);
        mCaret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeroPresenter.setStationDialog();
            }
        });

        mRegionSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHeroPresenter.setStationDialog();
            }
        });
    }

    @Override
    public void disableSubtitleClickListener(){
        mSubtitle.setOnClickListener(null);
        mSubtitle.setAlpha(0.5f);

        mCaret.setOnClickListener(null);
        mCaret.setAlpha(0.5f);

        mRegionSelector.setOnClickListener(null);
    }

    @Override
    public HeroContract.Presenter getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(HeroContract.Presenter presenter) {
    }

    @Override
    public void instantiatePresenter(MainContract.Presenter mainPresenter) {
        CbcApplication application = CbcApplication.getInstance();
        this.mHeroPresenter = new HeroPresenter(this, mainPresenter, application);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.LOGD(TAG, TAG + " onActivityCreated() Called. - Pat");
    }

    @Override
    public void onPause(){
        super.onPause();
        LogUtils.LOGD(TAG, TAG + " onPause() Called. - Pat");

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.LOGD(TAG, TAG + " onStop() Called. - Pat");
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        LogUtils.LOGD(TAG, TAG + " onDestoryView() Called. - Pat");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.LOGD(TAG, "onDestroy FRAGMENT");
        mHeroPresenter.unregisterReceivers();
        mHeroPresenter.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.LOGD(TAG, TAG + " onDetach() Called. - Pat");
    }


}
