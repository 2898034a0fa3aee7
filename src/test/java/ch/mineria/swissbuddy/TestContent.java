package ch.mineria.swissbuddy;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.mineria.swissbuddy.util.ZipUtils;
import ch.swissbuddy.kfsnw.R;

/**
 * Lays out the bundled content as SplashScreen's first run does (unpack, mark loaded, parse), for
 * tests that start behind the splash; the content fragment a container shows; waiting on the app.
 */
public final class TestContent {

    private TestContent() {
    }

    public static Context load() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ZipUtils.unzip(new BufferedInputStream(context.getAssets().open("content.zip")),
                GlobalUtil.getContentDirPath(context));
        ContextHolder.getInstance().setContentLoaded(true);
        ContextHolder.getInstance().parseContent(context);
        return context;
    }

    public static Fragment current(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.activityContent);
    }

    /** Taps row pos of the page's item grid as its adapter builds and binds it. */
    public static void tapItem(FragmentActivity a, int pos) {
        RecyclerView rv = current(a).getView().findViewById(R.id.content);
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(vh, pos);
        vh.itemView.performClick();
    }

    /** Runs the main looper (fake time included) until cond holds, for at most 20 s of real time. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }
}
