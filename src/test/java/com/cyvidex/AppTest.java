package com.cyvidex;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.backend.AktiveBackend;

/**
 * Runs the app as its host would: the manifest's content providers created (Robolectric leaves
 * that to the test), the backend stand-in up and empty, and the app's singletons dropped after
 * each test as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final AktiveBackend backend = AktiveBackend.start();

    @Before
    @SuppressWarnings("unchecked")
    public void startHost() throws Exception {
        backend.reset();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ProviderInfo info : pm.getPackageInfo("com.cyvidex", PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    @After
    public void endProcess() throws Exception {
        String[][] singletons = {{"com.cyvidex.network.Services", "instance"},
                {"com.cyvidex.network.ApiRetrofit", "retrofit"}, {"com.cyvidex.repository.DataRepository", "instance"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
