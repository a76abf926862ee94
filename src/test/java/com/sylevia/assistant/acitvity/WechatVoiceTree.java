package com.sylevia.assistant.acitvity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FolderParsing;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture: a WeChat folder tree under Robolectric's external storage with the real voices of
 * two contacts. Anna has a SILK voice from yesterday 10:00 and an AMR voice from four days ago
 * 10:05; Bob has a SILK voice from four days ago 10:20.
 */
public final class WechatVoiceTree {
    public static final String ACCOUNT = "0123456789abcdef0123456789abcdef";
    public static final String ANNA = "annaaa";
    public static final String BOB = "bobbbb";

    public final File root;
    public final long yesterday;
    public final long fourDaysAgo;

    public WechatVoiceTree() throws Exception {
        TestSupport.reset();
        root = new File(Environment.getExternalStorageDirectory(), "tencent/micromsg");
        File voice2 = new File(root, ACCOUNT + "/voice2/3f/a1");
        assertTrue(voice2.mkdirs() || voice2.isDirectory());
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        yesterday = ten.getTimeInMillis() - 86400000L;
        fourDaysAgo = ten.getTimeInMillis() - 4 * 86400000L;
        copy("voice.silk", voice2, yesterday, ANNA);
        copy("voice.amr", voice2, fourDaysAgo + 5 * 60000L, ANNA);
        copy("voice.silk", voice2, fourDaysAgo + 20 * 60000L, BOB);
        // the app's own folders, which MainActivity makes at start
        new File(Constants.AUDIO_PATH).mkdirs();
        new File(Constants.AUDIO_PLAY_TEMP_PATH).mkdirs();
        // Players in the app (and the duration threads of the scan) get a three-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** WeChat's name: "msg_", two characters, the time as HHmmMMddyy, the contact's 6-character flag. */
    public static void copy(String resource, File dir, long time, String flag) throws IOException {
        String name = "msg_01" + new SimpleDateFormat("HHmmMMddyy").format(new Date(time)) + flag + "0000000000.amr";
        try (InputStream in = WechatVoiceTree.class.getResourceAsStream("/voice/" + resource)) {
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Finds the voices as the home tab's scan does and counts each contact's voices as MainActivity does. */
    public void scan(Context context) throws InterruptedException {
        FolderParsing.folderMethod(root + "/" + ACCOUNT + "/voice2/", new ArrayList<>());
        LocalDatabase db = LocalDatabase.getInstance(context, "audio");
        Map<String, String> friends = db.queryAllUserPairsNew();
        for (String flag : friends.keySet()) {
            ContentValues values = new ContentValues();
            values.put("flag", flag);
            values.put("msgcount", db.queryAudioCountByFriend(flag));
            values.put("name", friends.get(flag));
            db.insertData(values, "contacts");
        }
        // the scan's duration threads are done before the test goes on
        await(() -> db.queryAllAudioDurationZero().isEmpty());
    }

    /** Runs the main looper until the condition holds, for at most 60 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
