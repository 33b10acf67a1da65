package ca.cyletra.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import ca.cyletra.android.R;
import ca.cyletra.android.utils.LogUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * This is the class for the Play/Pause button
 */
public class PlayButtonWidget extends ViewGroup {

    /** The static TAG to use for this class*/
    private static String TAG = PlayButtonWidget.class.getName();

    /** The Image view for the equalizer */
    private ImageButton equalizer;

    /** The Drawable for the play button */
    private Drawable mPlayButtonDrawable;

    /** The Image view for the play button */
    private SimpleDraweeView playButton;

    /** The animation for the equalizer */
    private Drawable mAnimationDrawable;

    /** The Image animation for disabled equalizer */
    private Drawable mDisableAnimation;

    /**
     * Constructor for the PlayButtonWidget
     *
     * @param context  A context
     * @param attrs The attribute set from the layout
     */

    public PlayButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both children are created here but only attached in onLayout, which detaches and re-adds
        // them on every layout pass.
        equalizer        = new ImageButton(context);
        playButton       = new SimpleDraweeView(context);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.PlayButton,
                0, 0);

        try {
            // The running animation and the idle image. Either may be null if the layout does not
            // set it.
            mAnimationDrawable = ta.getDrawable(R.styleable.PlayButton_playButtonAnimation);
            mDisableAnimation  = ta.getDrawable(R.styleable.PlayButton_playButtonIdle);
        } finally {
            // Recycling in finally returns the TypedArray even when getDrawable throws.
            ta.recycle();
        }

    }

    /**
     * Measure the children views of this widget based on
     * the specified with and height
     *
     * @param widthMeasureSpec The specified with
     * @param heightMeasureSpec The specified height
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // With a minimum of 0, an EXACTLY or AT_MOST spec yields its size and an UNSPECIFIED spec
        // yields 0.
        int width  = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.width = width;
        imageParams.height = height;

        equalizer.setLayoutParams(imageParams);

        // The play button is square with its side taken from the widget width. A 120x80 widget
        // gives play button params of 120x120.
        LayoutParams playButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playButtonParams.width = width;
        playButtonParams.height = width;

        playButton.setLayoutParams(playButtonParams);

        setMeasuredDimension(width, height);
    }

    /**
     * Lays out the play button and the equalizer over the whole widget
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (equalizer == null && playButton == null) {
            return;
        }
        int parentLeft   = this.getLeft();
        int parentRight  = this.getRight();
        int parentWidth  = this.getWidth();
        int parentHeight = this.getHeight();

        LogUtils.LOGD(TAG, "layout coordinates : parentLeft["+parentLeft+"]" +
                " parentRight["+parentRight+"]" +
                " parentWidth["+parentWidth+"]" +
                " parentWidth["+parentHeight+"]");

        getChildCount();

        // While the play button shows, every layout pass puts the idle image back and, at the end,
        // hides the equalizer; the equalizer that animateEq shows in its place is left as it is.
        if (playButton.getVisibility() == View.VISIBLE) {
            equalizer.setImageDrawable(mDisableAnimation);
        }
        equalizer.setScaleType(ImageView.ScaleType.CENTER_CROP);

        playButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An aspect ratio of 1.0 keeps the play image square whatever bounds it is laid out in.
        playButton.setAspectRatio(1.0f);

        // A res-scheme URI with the numeric drawable id as its path lets the Fresco view load a
        // local resource.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.asset_tile_play_66pt))
                .build();

        playButton.setImageURI(uri);

        // Re-attach both children so the play button is drawn below the equalizer
        removeView(playButton);
        removeView(equalizer);
        // addView throws IllegalStateException when the view already has a parent, so both are
        // removed first. On the first pass they have no parent yet.
        addView(playButton);
        addView(equalizer);

        // Child coordinates are relative to this widget, so both children fill it. With l=10 and
        // r=130, the width is 120.
        equalizer.layout(0, 0, r - l, b - t);
        playButton.layout(0, 0, r - l, b - t);

        playButton.getLayoutParams();

        LogUtils.LOGD(TAG, "playLayout coordinates : l[" + playButton.getLeft() + "]"
                + " t[" + playButton.getTop() + "]"
                + " r[" + playButton.getRight() + "]"
                + " b[" + playButton.getBottom() + "]");

        LogUtils.LOGD(TAG, "layout coordinates : l[" + l + "] t[" + t + "] r[" + r + "] b[" + b + "]");

        if (playButton.getVisibility() == View.VISIBLE) {
            equalizer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the equalizer in place of the play button. The playButtonAnimation attribute must be an
     * AnimationDrawable or the cast throws. If it is unset, the equalizer gets no image.
     */
    public void animateEq(){

        playButton.setVisibility(View.GONE);
        equalizer.setVisibility(View.VISIBLE);

        AnimationDrawable animation = (AnimationDrawable) mAnimationDrawable;
        if(animation != null){
            animation.start();
        }
        equalizer.setImageDrawable(animation);
    }

    /**
     * Restores the play button and puts the idle image back on the hidden equalizer.
     */
    public void disableEq(){

        playButton.setVisibility(View.VISIBLE);
        equalizer.setVisibility(View.GONE);

        equalizer.setImageDrawable(mDisableAnimation);
    }

    public void disableOnTapCallback(){}
}
