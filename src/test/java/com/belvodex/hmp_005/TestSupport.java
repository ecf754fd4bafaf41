package com.belvodex.hmp_005;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.hmp_login.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import standin.ServerStandIn;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Shared helpers for the screen tests (Robolectric, paused main looper, real AsyncTask threads). */
public final class TestSupport {

    public static final long TIMEOUT_MS = 20000;

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds; fails after TIMEOUT_MS. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every started AsyncTask finish, onPostExecute included (and the tasks those start). */
    public static void finishAsyncTasks() {
        do {
            waitFor(TestSupport::asyncTasksIdle);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!asyncTasksIdle());
    }

    /** No AsyncTask queued or running: its pool is empty and each of its threads waits for work. */
    private static boolean asyncTasksIdle() {
        // execute()'s tasks: the serial executor holds one from hand-over until it has run (the pool's
        // SynchronousQueue hands a task to a waiting thread unseen by the checks below)
        if (ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null) {
            return false;
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return false;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Thread.State s = t.getState();
            if (t.getName().startsWith("AsyncTask #") && s != Thread.State.WAITING && s != Thread.State.TIMED_WAITING
                    && s != Thread.State.TERMINATED) {
                return false; // a worker just handed a task, not yet running it
            }
        }
        return true;
    }

    /** Opens the launcher, types user and password, taps sign-in and lets the request finish. */
    public static LoginActivity login(String user, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_user)).setText(user);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        a.findViewById(R.id.login_submit).performClick();
        finishAsyncTasks();
        return a;
    }

    /** Signs in (the server stand-in must run) and returns the Intent of the home screen it opened. */
    public static Intent signIn(String user, String password) {
        LoginActivity a = login(user, password);
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("sign-in failed: " + text(a, R.id.login_message));
        }
        return next;
    }

    /** The text of a TextView (or EditText, Button) of the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of a TextView (or EditText, Button) inside a view, e.g. a list row. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types into a TextView (or EditText) inside a view. */
    public static void type(View v, int id, String s) {
        ((TextView) v.findViewById(id)).setText(s);
    }

    /** Opens a screen by the given Intent and lets the work it starts finish. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        finishAsyncTasks();
        return a;
    }

    /** The row the stand-in recorded last in a data table. */
    public static Map<String, String> last(String table) {
        List<Map<String, String>> rows = ServerStandIn.table(table);
        return rows.get(rows.size() - 1);
    }
}
