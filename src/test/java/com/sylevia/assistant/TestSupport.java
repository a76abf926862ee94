package com.sylevia.assistant;

import android.os.Environment;

import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;

import java.lang.reflect.Field;

/** Shared test set-up: each test starts on a new application's empty database and storage. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Drops the LocalDatabase singleton that a previous test's application opened. */
    public static void resetDatabase() {
        try {
            Field instance = LocalDatabase.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Points the storage paths, which Constants computes once per class loader, at this test's external storage, and
     * drops the database singleton.
     */
    public static void reset() {
        resetDatabase();
        String app = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SyleviaAssistant";
        Constants.AUDIO_PATH = app + "/audio";
        Constants.AUDIO_PLAY_TEMP_PATH = app + "/temp";
        Constants.TTS_PATH = app + "/tts";
    }
}
