package com.sylevia.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Environment;

import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/** Shared test set-up: each test starts on a new application's empty database and storage. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Drops the singleton that a previous test's application made. */
    private static void drop(Class<?> owner, String name) {
        try {
            Field instance = owner.getDeclaredField(name);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void resetDatabase() {
        drop(LocalDatabase.class, "mInstance");
    }

    /**
     * Points the storage paths, which Constants computes once per class loader, at this test's external storage, and
     * starts on this test's empty database and settings.
     */
    public static void reset() {
        resetDatabase();
        drop(SharedPreferencesHelper.class, "mInstance");
        // subscribers and sticky events of earlier tests, and a job manager built on an earlier application
        drop(EventBus.class, "defaultInstance");
        drop(BaseApplication.class, "jobManager");
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        // Environment.isExternalStorageManager() answers as on a phone: the storage volume, and all-files access,
        // which the app does not ask for, left at its default (not granted)
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                application.getApplicationInfo().uid, application.getPackageName(), AppOpsManager.MODE_DEFAULT);
        String app = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SyleviaAssistant";
        Constants.AUDIO_PATH = app + "/audio";
        Constants.AUDIO_PLAY_TEMP_PATH = app + "/temp";
        Constants.TTS_PATH = app + "/tts";
    }

    /** Marks the user a logged-in member, as the membership checks read it. */
    public static void becomeMember() {
        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
    }

    /** Runs a bridge call as the WebView does: on its own thread, not the main one; returns what it threw. */
    public static Throwable onBridgeThread(Runnable call) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        return thrown[0];
    }
}
