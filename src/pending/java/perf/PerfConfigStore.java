package perf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.perf.util.Optional;

import java.util.concurrent.ExecutorService;

import app.AppContextHolder;
import logging.PerfLogger;
import noxid.fox.sckit.VMPPBridge;

public class PerfConfigStore {

    /**
     * Volatile so that a prefs value assigned by loadPrefs on one thread is visible to readers on
     * other threads.
     */
    public volatile SharedPreferences prefs;

    public final ExecutorService executor;

    public static PerfConfigStore instance = null;

    public static final PerfLogger logger = PerfLogger.getInstance();

    /**
     * The executor is stored as given and never replaced, since the field is final.
     */
    public PerfConfigStore(ExecutorService executor) {
        this.executor = executor;
    }

    // Static entry point that loads the preferences of the given store.
    public static void loadPrefsFor(PerfConfigStore store, Context context) {
        store.loadPrefs(context);
    }

    @SuppressLint("ThreadPoolCreation")
    public static PerfConfigStore getInstance() {
        return (PerfConfigStore) VMPPBridge.invoke(
                2604,
                new Object[]{}
        );
    }

    public Optional<Boolean> getBoolean(final String key) {
        return (Optional<Boolean>) VMPPBridge.invoke(
                2606,
                new Object[]{this, key}
        );
    }

    public Optional<Double> getDouble(final String key) {
        return (Optional<Double>) VMPPBridge.invoke(
                2609,
                new Object[]{this, key}
        );
    }

    /**
     * Returns null instead of throwing when AppContextHolder is not ready yet. Callers must handle
     * a null context.
     */
    public final Context getAppContext() {
        // The first getInstance call is only a probe for IllegalStateException. The context itself
        // is read by a second call below.
        try{
            AppContextHolder.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }

        return AppContextHolder.getInstance().getContext();
    }

    public Optional<Long> getLong(final String key) {
        return (Optional<Long>) VMPPBridge.invoke(
                2616,
                new Object[]{this, key}
        );
    }

    public Optional<String> getString(final String key) {
        return (Optional<String>) VMPPBridge.invoke(
                2617,
                new Object[]{this, key}
        );
    }

    /**
     * Opens the private preferences file only once. Later calls keep the existing prefs even if a
     * different context is passed.
     */
    public final void loadPrefs(Context context) {
        // A null context leaves prefs null, so a later call with a real context can still load it.
        if (prefs == null && context != null) {
            prefs =
                    context.getSharedPreferences(
                            "FirebasePerfSharedPrefs", Context.MODE_PRIVATE);
        }
    }

    public void attachContext(final Context context) {
        VMPPBridge.invoke(
                2608,
                new Object[]{this, context}
        );
    }

    /**
     * The result is unboxed from Boolean, so a null result would throw NullPointerException here.
     */
    public boolean setDouble(String key, double value) {
        return (Boolean) VMPPBridge.invoke(
                2619,
                new Object[]{this, key, value}
        );
    }

    public boolean setLong(String key, long value) {
        return (Boolean) VMPPBridge.invoke(
                2622,
                new Object[]{this, key, value}
        );
    }

    public boolean setString(String key, String value) {
        return (Boolean) VMPPBridge.invoke(
                2623,
                new Object[]{this, key, value}
        );
    }

    public boolean setBoolean(String key, boolean value) {
        return (Boolean) VMPPBridge.invoke(
                2625,
                new Object[]{this, key, value}
        );
    }
}
