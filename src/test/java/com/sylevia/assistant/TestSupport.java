package com.sylevia.assistant;

import com.sylevia.assistant.db.LocalDatabase;

import java.lang.reflect.Field;

/** Shared test set-up: each test starts on a new application's empty database. */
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
}
