package com.cyvidex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import stubs.backend.AktiveBackend;

/**
 * Runs the app as its host would: the manifest's content providers created (Robolectric leaves
 * that to the test), the backend stand-in up and empty, and what a process keeps dropped after
 * each test, as a new process would start without it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final AktiveBackend backend = AktiveBackend.start();

    @Before
    @SuppressWarnings("unchecked")
    public void startHost() throws Exception {
        // Empties the backend so that one test's members and recorded requests do not leak into
        // the next.
        backend.reset();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Creates every provider the manifest declares for the package, before any test code uses
        // them.
        for (ProviderInfo info : pm.getPackageInfo("com.cyvidex", PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Drops what a new process would not have: the app's singletons and the libraries' state. */
    @After
    public void endProcess() throws Exception {
        // Class and field names are strings set through reflection; renaming one of these fields
        // breaks this teardown at runtime.
        String[][] singletons = {{"com.cyvidex.network.Services", "instance"},
                {"com.cyvidex.network.ApiRetrofit", "retrofit"}, {"com.cyvidex.repository.DataRepository", "instance"}};
        for (String[] singleton : singletons) {
            ReflectionHelpers.setStaticField(Class.forName(singleton[0]), singleton[1], null);
        }
        // Re-enables ButterKnife clicks in case a test ended right after a click, before the
        // looper had reset the flag.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit, polling about every 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each pass runs the queued main-looper tasks, then sleeps so that network threads can
            // post their answers.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the screen started last (permission requests aside), checking its class. */
    protected static <T extends Activity> T next(Activity screen, Class<T> expected) {
        Intent intent;
        // Skips started intents that have no component, such as those from permission requests. If
        // no intent is left, this throws a NullPointerException.
        do intent = Shadows.shadowOf(screen).getNextStartedActivity(); while (intent.getComponent() == null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent, so the intent's extras reach it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
