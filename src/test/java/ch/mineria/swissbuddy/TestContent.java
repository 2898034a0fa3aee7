package ch.mineria.swissbuddy;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;

import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.mineria.swissbuddy.util.ZipUtils;

/**
 * Lays out the bundled content as SplashScreen's first run does (unpack, mark loaded, parse), for
 * tests that start behind the splash.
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
}
