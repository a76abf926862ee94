/*
 * Puts 4096-byte files in the play temp folder and the app cache folder, then clicks clear cache
 * and expects both folders empty and the size label showing "0.00B".
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Settings: clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void clearingTheCacheEmptiesTheTempFolderAndTheAppCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // mkdirs ensures the temp folder exists before files are written into it.
        File temp = new File(Constants.AUDIO_PLAY_TEMP_PATH);
        temp.mkdirs();
        Files.write(new File(temp, "shared.mp3").toPath(), new byte[4096]);
        Files.write(new File(temp, "voice.pcm").toPath(), new byte[4096]);
        Files.write(new File(app.getCacheDir(), "image.cache").toPath(), new byte[4096]);

        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        activity.findViewById(R.id.clearcache_layout_setting).performClick();

        assertEquals(0, temp.listFiles().length);
        assertEquals(0, app.getCacheDir().listFiles().length);
        // The refreshed size label shows zero with two decimals and a unit.
        assertEquals("0.00B", ((TextView) activity.findViewById(R.id.cache_status)).getText().toString());
    }
}
