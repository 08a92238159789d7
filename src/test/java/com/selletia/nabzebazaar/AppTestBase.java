package com.selletia.nabzebazaar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selletia.account.AccountPrefs;
import com.android.volley.RequestQueue;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.Session;
import com.selletia.nabzebazaar.network.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Runs each test against a fresh stand-in server on the port that api_base_url names. The app's
 * singletons live in statics, which the test runner keeps from one test to the next; a new
 * process would start them empty, so they are emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void setUpApp() throws Exception {
        for (String name : new String[]{"data.NabzDatabaseHelper", "data.FavoritesDatabase",
                "data.CategoryListHandler", "data.SourceListLoader", "data.FavoritesLoader",
                "model.SourceRepository", "model.CategoryRepository"}) {
            setStatic("com.selletia.nabzebazaar." + name, "instance", null);
        }
        // receivers of the previous tests' activities, which never paused
        setStatic("android.support.v4.content.LocalBroadcastManager", "mInstance", null);
        Session.instance = null;
        AccountPrefs.instance = null;
        AccountPrefs.instance = new AccountPrefs(NabzeBazaarApp.getInstance());
        server = startServer();
    }

    @After
    public void tearDownServer() throws Exception {
        // Answers still under way must not reach the next test.
        Field queue = RequestManager.class.getDeclaredField("queue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(RequestManager.getInstance())).cancelAll(request -> true);
        RequestManager.destroy();
        if (server != null) {
            server.stop();
        }
    }

    protected static StandInServer startServer() {
        return StandInServer.start(8765, new File("stubs/server/data"));
    }

    /** Lets the main looper run (answers arrive there) until the condition holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
