package perf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.perf.util.Optional;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.AppContextHolder;
import log.Logger;

public class PerfConfigStore {

    /**
     * Volatile so that a prefs value assigned by loadPrefs on one thread is visible to readers on
     * other threads.
     */
    public volatile SharedPreferences prefs;

    public final ExecutorService executor;

    public static PerfConfigStore instance = null;

    public static final Logger logger = Logger.INSTANCE;

    private static final String TAG = "PerfConfigStore";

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

    /**
     * One store per process, loading its preferences on its own single thread.
     */
    @SuppressLint("ThreadPoolCreation")
    public static synchronized PerfConfigStore getInstance() {
        if (instance == null) {
            instance = new PerfConfigStore(Executors.newSingleThreadExecutor());
        }
        return instance;
    }

    /**
     * False, and a debug line, when the key is null or the preferences are not loaded yet (a load is
     * then started).
     */
    private boolean ready(String key) {
        if (key == null) {
            logger.debug(TAG, "Key is null", true);
            return false;
        }
        if (prefs == null) {
            attachContext(getAppContext());
        }
        return prefs != null;
    }

    private interface Getter<T> {
        T get(String key);
    }

    /**
     * Absent when the key is unset or holds another type.
     */
    private <T> Optional<T> read(String key, Getter<T> getter) {
        if (!ready(key) || !prefs.contains(key)) {
            return Optional.absent();
        }
        try {
            return Optional.of(getter.get(key));
        } catch (ClassCastException e) {
            logger.debug(TAG, "Key " + key + " holds another type: " + e.getMessage(), true);
            return Optional.absent();
        }
    }

    public Optional<Boolean> getBoolean(final String key) {
        return read(key, k -> prefs.getBoolean(k, false));
    }

    public Optional<Double> getDouble(final String key) {
        return read(key, k -> Double.longBitsToDouble(prefs.getLong(k, 0L)));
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
        return read(key, k -> prefs.getLong(k, 0L));
    }

    public Optional<String> getString(final String key) {
        return read(key, k -> prefs.getString(k, ""));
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

    /**
     * Starts loading the preferences on the executor, unless they are loaded or context is null.
     */
    public void attachContext(final Context context) {
        if (prefs == null && context != null) {
            executor.execute(() -> loadPrefsFor(this, context));
        }
    }

    /**
     * False when the key is null or the preferences are not loaded yet. A double is kept as its long
     * bits.
     */
    public boolean setDouble(String key, double value) {
        if (!ready(key)) {
            return false;
        }
        prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        return true;
    }

    public boolean setLong(String key, long value) {
        if (!ready(key)) {
            return false;
        }
        prefs.edit().putLong(key, value).apply();
        return true;
    }

    public boolean setString(String key, String value) {
        if (!ready(key)) {
            return false;
        }
        // A null value removes the key.
        prefs.edit().putString(key, value).apply();
        return true;
    }

    public boolean setBoolean(String key, boolean value) {
        if (!ready(key)) {
            return false;
        }
        prefs.edit().putBoolean(key, value).apply();
        return true;
    }
}
