/*
 * Tests AbstractLoaderFragment under Robolectric with a TitleFragment whose TitleLoaders succeed
 * for loader id 0 and return an error result for any other id. Each loader callback appends one
 * text entry to the fragment's mEvents. The tests wait on the size or contents of that list
 * through AppHost.pumpUntil before asserting. showFragment attaches the fragment to a plain
 * FragmentActivity and waits for loader 0's first result, which later calls build on.
 */
package ca.braretec.mob.androidfx.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ca.braretec.mob.androidfx.activities.abstracts.AbstractActivity;
import ca.braretec.mob.androidfx.device.info.DeviceConnectionType;
import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.androidfx.loaders.support.AbstractSupportLoader;
import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AbstractLoaderFragmentTest {

    /** Loader 0 finds the title; any other loader fails as if offline. */
    public static class TitleFragment extends AbstractLoaderFragment<String> {
        /**
         * Each callback adds one entry, "<loaderId> loaded <data>" or "<loaderId> failed
         * <message>", so the tests can wait for an exact count and compare order.
         */
        final List<String> mEvents = new CopyOnWriteArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // An empty FrameLayout gives the fragment a view when it is added to
            // android.R.id.content.
            return new FrameLayout(getContext());
        }

        @Override
        protected Loader<LoaderResultInterface<String>> onCreateLoaderRequested(final int id, Bundle args) {
            // The id decides the fail flag: id 0 gives false and a successful loader, and id 1
            // gives true and a loader whose result is the "offline" error.
            return new TitleLoader(getContext(), id != 0);
        }

        @Override
        protected void onDataLoaded(Loader<LoaderResultInterface<String>> loader, String data) {
            // For loader 0 on its first load this records "0 loaded Studio session".
            mEvents.add(loader.getId() + " loaded " + data);
        }

        @Override
        protected void onDataRelatedError(AbstractException e, int loaderId) {
            // The tests expect the message of the loader's AndroidFxException here, so loader 1
            // records "1 failed offline".
            mEvents.add(loaderId + " failed " + e.getMessage());
        }

        /**
         * The loaders hold nothing that has to be dropped on reset, so this does nothing.
         */
        @Override
        protected void onLoaderResetRequested(Loader<LoaderResultInterface<String>> loader) {
        }
    }

    static class TitleLoader extends AbstractSupportLoader<String> {
        private final boolean mFail;
        /**
         * Counts successful loads so that a reload can be told apart from the first load by its
         * data.
         */
        private int mLoads;
        final List<String> mReleased = new CopyOnWriteArrayList<>();

        TitleLoader(Context context, boolean fail) {
            super(context);
            mFail = fail;
        }

        @Override
        public LoaderResultInterface<String> loadInBackground() {
            // The post-increment compares before counting: the first call sees 0 and returns
            // "Studio session", and every later call sees 1 or more and returns "Studio session,
            // again".
            return mFail ? getResultFactory().<String>createErrorResult(new AndroidFxException("offline"))
                    : getResultFactory().createSuccessResult(mLoads++ == 0 ? "Studio session" : "Studio session, again");
        }

        @Override
        protected void releaseResources(String data) {
            // Records each result handed back for release before the base class handles it, so a
            // test can check which earlier data was let go.
            mReleased.add(data);
            super.releaseResources(data);
        }
    }

    public static class HostActivity extends AbstractActivity {
    }

    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh fragment
     * and an empty mEvents.
     */
    private final TitleFragment mFragment = new TitleFragment();
    private AppHost mHost;

    private void showFragment() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its loaders are started by the time
        // the wait below begins.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
        mHost = new AppHost();
        // Waits, up to the 5000 limit, for loader 0's first result; later pumps reuse mHost.
        assertTrue(mHost.pumpUntil(() -> mFragment.mEvents.size() == 1, 5000));
    }

    @Test
    public void deliversTheLoadedDataThenRoutesAFailedLoadToTheErrorHandler() throws Exception {
        showFragment();

        // Loader id 1 builds a failing TitleLoader, so the second event must come from the error
        // handler.
        mFragment.startMoreLoaders(new Integer[]{1});
        assertTrue(mHost.pumpUntil(() -> mFragment.mEvents.size() == 2, 5000));
        // The success of loader 0 has to come before the failure of loader 1.
        assertEquals(Arrays.asList("0 loaded Studio session", "1 failed offline"), mFragment.mEvents);
    }

    @Test
    public void aReloadReleasesTheEarlierResult() throws Exception {
        showFragment();
        // The cast holds because onCreateLoaderRequested always returns a TitleLoader.
        TitleLoader loader = (TitleLoader) mFragment.getStartedLoader(0);
        // Runs loadInBackground again; mLoads is now 1, so the new data is "Studio session,
        // again".
        loader.forceLoad();
        assertTrue(mHost.pumpUntil(() -> mFragment.mEvents.size() == 2, 5000));
        assertEquals("0 loaded Studio session, again", mFragment.mEvents.get(1));
        // Delivering the new result has to release the earlier one exactly once.
        assertEquals(Arrays.asList("Studio session"), loader.mReleased);
        assertEquals("Studio session, again", loader.getData());
    }

    @Test
    public void aConnectionChangeSkipsFragmentsWithoutLoaders() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
        // The theme is set on the activity before setup() drives it through its lifecycle.
        controller.get().setTheme(ca.cyletra.android.R.style.AppTheme);
        HostActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mFragment).add(new Fragment(), "headless").commitNow();

        // Going to NONE and then back to WI_FI exercises both directions of the connection change.
        activity.connectionChanged(DeviceConnectionType.NONE);
        activity.connectionChanged(DeviceConnectionType.WI_FI);
        // Waits for the loaded entry by content rather than by count, since the connection changes
        // may add further events.
        assertTrue(new AppHost().pumpUntil(() -> mFragment.mEvents.contains("0 loaded Studio session"), 5000));
    }
}
