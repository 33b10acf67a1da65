/*
 * Displays a splash layout for a set time and reports its progress to the hosting activity. The
 * duration and layout come from the arguments that newInstance sets, with defaults when there are
 * no arguments. The host must implement OnSplashListener, and this is checked on attach. After the
 * container is first laid out, the background drawable is loaded at the container's size, then
 * onSplashStart is sent and the timer starts. A tap on the root view or the timer's end calls back
 * to the host.
 */
package ca.cyletra.android.ui.splash;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import ca.cyletra.android.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class SplashFragment extends Fragment {
    public static final String TAG = SplashFragment.class.getSimpleName();

    public static final int DEFAULT_RESOURCE = R.layout.fragment_splash;
    /**
     * Splash duration in milliseconds, as CountDownTimer takes it.
     */
    public static final long DEFAULT_TIME = 3000;

    public static final String KEY_SPLASH_TIME = "splashTime";
    public static final String KEY_LAYOUT_RESOURCE = "layoutResource";

    private OnSplashListener mSplashListener;
    private CountDownTimer mSplashTimer;

    private long mSplashTime;
    private int mLayoutResource;

    private RelativeLayout mSplashContainer;
    private SimpleDraweeView mSplashBackgroundImage;

    public static SplashFragment newInstance(long splashTime, int layoutResource) {
        SplashFragment sf = new SplashFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_SPLASH_TIME, splashTime);
        args.putInt(KEY_LAYOUT_RESOURCE, layoutResource);
        sf.setArguments(args);

        return sf;
    }

    public SplashFragment() {}

    public interface OnSplashListener {
        void onSplashStart();
        void onSplashClicked();
        void onSplashFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, TAG + " onCreate() Called. - Sam");

        // With no arguments both fields fall back to the defaults; with arguments that lack a key,
        // the Bundle getters return 0 instead.
        mSplashTime = (getArguments() != null) ? getArguments().getLong(KEY_SPLASH_TIME) : DEFAULT_TIME;
        mLayoutResource = (getArguments() != null) ? getArguments().getInt(KEY_LAYOUT_RESOURCE) : DEFAULT_RESOURCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(mLayoutResource, container, false);

        mSplashContainer = (RelativeLayout) v.findViewById(R.id.splash_container);
        mSplashBackgroundImage = (SimpleDraweeView) v.findViewById(R.id.splash_background_image);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSplashListener.onSplashClicked();
            }
        });

        // The tick interval equals the whole duration, so the timer acts as a one-shot delay: 3000
        // gives onFinish after about 3 s, and onTick does nothing.
        mSplashTimer = new CountDownTimer(mSplashTime, mSplashTime) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Covers a timer that fires after onDetach has cleared the listener.
                if (mSplashListener != null)
                    mSplashListener.onSplashFinish();
            }
        };

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host cannot receive the splash callbacks.
        if (activity instanceof OnSplashListener) {
            mSplashListener = (OnSplashListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSplashListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Waits for a layout pass because getWidth and getHeight are zero until the container is
        // measured.
        mSplashContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Builds a "res" scheme URI from the drawable's numeric resource id, which
                        // Fresco loads as a local resource.
                        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.background)).build();

                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(mSplashContainer.getWidth(), mSplashContainer.getHeight()))
                                .build();

                        PipelineDraweeController backgroundImageController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(mSplashBackgroundImage.getController())
                                .build();

                        mSplashBackgroundImage.setController(backgroundImageController);

                        ViewTreeObserver obs = mSplashContainer.getViewTreeObserver();
                        // The listener removes itself so the load and timer start run once per
                        // registration; API 16 renamed the removal method, and the old name is
                        // used below that level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            obs.removeOnGlobalLayoutListener(this);
                        } else {
                            obs.removeGlobalOnLayoutListener(this);
                        }

                        mSplashListener.onSplashStart();
                        // The host hears onSplashStart before the countdown begins.
                        mSplashTimer.start();
                    }
                }
        );
    }

    /**
     * Stops the countdown so onSplashFinish will not fire; the fragment and its view stay in
     * place.
     */
    public void dismiss() {
        mSplashTimer.cancel();
    }
}
