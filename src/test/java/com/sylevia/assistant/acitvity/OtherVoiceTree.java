package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sylevia.assistant.bean.AudioDataItem;

import com.sylevia.assistant.tools.Constants;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Test fixture: real voices in every source the other-voice screens read, under Robolectric's external
 * storage. WeChat favourites, WeChat mini-program voices (music), WeChat Work and QQ each hold a SILK voice
 * from yesterday 10:00 and an AMR voice from four days ago 10:05; a WeChat chat voice lies beside them.
 */
public final class OtherVoiceTree {
    public static final String ACCOUNT = "0123456789abcdef0123456789abcdef";

    public final File favorite;
    public final File music;
    public final File work;
    public final File qq;
    public final File chat;

    public OtherVoiceTree() throws IOException {
        File external = Environment.getExternalStorageDirectory();
        File wechat = new File(external, "tencent/micromsg/" + ACCOUNT);
        favorite = new File(wechat, "favorite/3a");
        music = new File(wechat, "music");
        chat = new File(wechat, "voice2/3f/a1");
        // WeChat Work keeps a voice without extension in a folder whose path holds "168"; the name's
        // characters 16 to 22 are the sender.
        work = new File(external, "tencent/WeixinWork/filecache/1688850000000001/voice");
        qq = new File(external, "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/12345678/ptt/202406");
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        long yesterday = ten.getTimeInMillis() - 86400000L;
        long fourDaysAgo = ten.getTimeInMillis() - 4 * 86400000L + 5 * 60000L;
        copy("voice.silk", favorite, "f1.silk", yesterday);
        copy("voice.amr", favorite, "f2.amr", fourDaysAgo);
        copy("voice.silk", music, "mini_1", yesterday);
        copy("voice.amr", music, "mini_2", fourDaysAgo);
        copy("voice.silk", work, "voice_0000000001annaaa_1", yesterday);
        copy("voice.amr", work, "voice_0000000002bobbbb_2", fourDaysAgo);
        copy("voice.silk", qq, "q1.slk", yesterday);
        copy("voice.amr", qq, "q2.amr", fourDaysAgo);
        copy("voice.silk", chat, "msg_011000061524annaaa0000000000.amr", yesterday);
        // the app's own folders, which MainActivity makes at start
        new File(Constants.AUDIO_PATH).mkdirs();
        new File(Constants.AUDIO_PLAY_TEMP_PATH).mkdirs();
        // players get a three-second clip
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static void copy(String resource, File dir, String name, long time) throws IOException {
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File file = new File(dir, name);
        try (InputStream in = OtherVoiceTree.class.getResourceAsStream("/voice/" + resource)) {
            Files.copy(in, file.toPath());
        }
        assertTrue(file.setLastModified(time));
    }

    /** The names of the voices an expandable list shows. */
    public static Set<String> names(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        Set<String> names = new HashSet<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.add(((AudioDataItem) adapter.getChild(g, c)).name);
            }
        }
        return names;
    }

    /** A view in the row of an expandable list's voice, as the list binds it. */
    public static View child(ExpandableListView list, int group, int child, int id) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(id);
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
