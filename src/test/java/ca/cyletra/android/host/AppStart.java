/*
 * Drives a cold start inside a Robolectric JVM. launchController builds SplashActivity from a
 * launcher intent, runs the splash's queued work and 3000 ms of the host's clock, then takes the
 * activity the splash started and pumps until homeFilled sees carousels with items. texts walks a
 * view tree for its visible labels; the start test uses it to print the hero pager and each
 * carousel. It then draws the window's decor view into an ARGB bitmap and saves it as a PNG, with
 * native graphics mode supplying the pixels.
 */
package ca.cyletra.android.host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.ui.MainActivity;
import ca.cyletra.android.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start command (see README): starts the stand-in server, launches the app from its launcher
 * as Android would, prints what Home shows and writes a PNG of the screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Launches the app and waits until Home shows its carousels. */
    public static MainActivity launch(AppHost host) throws Exception {
        return launchController(host).get();
    }

    /** The same, keeping MainActivity's controller to pause and resume it. */
    public static ActivityController<MainActivity> launchController(AppHost host) throws Exception {
        // The MAIN action with the LAUNCHER category matches how the home screen starts the app,
        // so SplashActivity gets the intent it would get on a device.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the splash through create, start and resume before the host's clock moves.
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        host.pump();
        // The 3000 ms advance must cover the splash's delay; startNextActivity only finds an
        // activity the splash has already started.
        host.advance(3000);
        final ActivityController<MainActivity> main = host.startNextActivity();
        // Polls homeFilled against the activity the controller holds, for up to 20000 ms of
        // pumping.
        host.pumpUntil(new Callable<Boolean>() {
            public Boolean call() {
                return homeFilled(main.get());
            }
        }, 20000);
        return main;
    }

    /**
     * True only when lineupGroups exists, has at least one child, and each child's RecyclerView
     * has an adapter with at least one item; a child with no recyclerView view would throw here
     * rather than return false.
     */
    public static boolean homeFilled(MainActivity activity) {
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        if (groups == null || groups.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < groups.getChildCount(); i++) {
            RecyclerView carousel = (RecyclerView) groups.getChildAt(i).findViewById(R.id.recyclerView);
            if (carousel.getAdapter() == null || carousel.getAdapter().getItemCount() == 0) {
                return false;
            }
        }
        return true;
    }

    /** The texts shown under a view, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, so INVISIBLE or GONE branches
     * add nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too, since the check is instanceof; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        MainActivity activity = launch(host);
        System.out.println("Home, hero: " + texts(activity.findViewById(R.id.viewPager)));
        ViewGroup groups = (ViewGroup) activity.findViewById(R.id.lineupGroups);
        for (int i = 0; i < groups.getChildCount(); i++) {
            System.out.println("Home, carousel " + i + ": " + texts(groups.getChildAt(i)));
        }
        // Drawing the decor view captures the whole window, not just the content view.
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so an unlaid-out window still gives a
        // bitmap, one pixel in that dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        // mkdirs creates target when it is absent; the path is relative to the working directory
        // of the run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
