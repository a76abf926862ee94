/*
 * Tests the FolderParsing scans against files written into Robolectric's external storage. put
 * writes a file there, voice reads a test resource, and withDurations polls a query until the
 * background duration work has filled every row. setUp resets the app, opens the audio database
 * the scans write to, and makes MediaPlayer report 1680 ms for any source. Each test lays out a
 * folder tree, walks it the way a screen does, and checks which files are kept, the fields derived
 * from names and content, and the rows the scans insert.
 */
package com.sylevia.assistant.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.VideoDataBean;
import com.sylevia.assistant.db.LocalDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The scans of the WeChat, WeChat Work and QQ folders, walked as the screens walk them. */
@RunWith(RobolectricTestRunner.class)
public class FolderParsingTest {
    /**
     * A 32-character hex folder name. In the first test it is the only folder under
     * tencent/micromsg that the account listing returns.
     */
    private static final String ACCOUNT = "0123456789abcdef0123456789abcdef";
    // "msg_" + 2 characters + HHmmMMddyy; characters 16 to 21 name the sender
    private static final String SILK_VOICE = "msg_3912530615245c1cc4c9e2c104.amr";
    /**
     * Read by the format above, SILK_VOICE gives 12:53 on 2024-06-15 and sender 5c1cc4, as the
     * first test asserts. This name gives 10:45 on 2024-07-16 with the same sender.
     */
    private static final String AMR_VOICE = "msg_0810450716245c1cc4c9e2c105.amr";

    private File ext;
    private LocalDatabase db;

    @Before
    public void setUp() {
        TestSupport.reset();
        ext = Environment.getExternalStorageDirectory();
        // This is the same instance the scans insert into, so rows they add can be queried here.
        db = LocalDatabase.getInstance(BaseApplication.getContext(), "audio");
        // Robolectric decodes no media: MediaPlayer reports every file as the test voice's 1.68 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1680, 0));
    }

    /**
     * Creates missing parent folders and overwrites any file already there, then returns the file
     * for path assertions.
     */
    private File put(String path, byte[] content) throws IOException {
        File file = new File(ext, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] voice(String name) throws IOException {
        try (InputStream in = FolderParsingTest.class.getResourceAsStream("/voice/" + name)) {
            return in.readAllBytes();
        }
    }

    /** Waits for the duration threads the scan started. */
    private static List<AudioDataItem> withDurations(java.util.function.Supplier<List<AudioDataItem>> query) throws InterruptedException {
        // Up to 200 polls 50 ms apart. An empty result passes allMatch at once and is returned
        // empty, so callers check the size themselves. Sorting by name gives stable indices.
        for (int i = 0; i < 200; i++) {
            List<AudioDataItem> rows = query.get();
            if (rows.stream().allMatch(row -> row.duration > 0)) {
                rows.sort(Comparator.comparing(row -> row.name));
                return rows;
            }
            Thread.sleep(50);
        }
        // Reached after about 10 seconds if any row still has duration 0.
        throw new AssertionError("durations not filled");
    }

    @Test
    public void weChatVoicesOfEachAccountGoToTheDatabaseWithNameDateSenderAndDuration() throws Exception {
        String voice2 = "tencent/micromsg/" + ACCOUNT + "/voice2/";
        // Voices sit two folder levels below voice2, as in 3c/7e.
        put(voice2 + "3c/7e/" + SILK_VOICE, voice("voice.silk"));
        put(voice2 + "5a/01/" + AMR_VOICE, voice("voice.amr"));
        // skipped: a file lying in voice2 itself, a short name, another kind of file, a folder that is no account
        put(voice2 + "msg_3912530615245c1cc4c9e2c199.amr", voice("voice.silk"));
        put(voice2 + "3c/7e/msg_12.amr", voice("voice.silk"));
        put(voice2 + "3c/7e/readme.txt", "text".getBytes());
        put("tencent/micromsg/notanaccount/voice2/3c/7e/msg_3912530615245c1cc4c9e2c198.amr", voice("voice.silk"));

        // as NewWechatAudioActivityV2.ScanInsertd walks them
        List<AudioDataItem> found = new ArrayList<>();
        // Accounts are collected from every root, and then each account is scanned under each
        // root.
        List<String> roots = FolderParsing.getWechatFolderList();
        List<String> accounts = new ArrayList<>();
        for (String root : roots) {
            accounts.addAll(FolderParsing.getWechatFolder(root + "/"));
        }
        // Only the hex account comes back. notanaccount is left out, and so is the voice inside
        // it.
        assertEquals(List.of(ACCOUNT), accounts);
        for (String account : accounts) {
            for (String root : roots) {
                FolderParsing.folderMethod(root + "/" + account + "/voice2/", found);
            }
        }

        // folderMethod both fills the list and inserts rows whose durations arrive later, which is
        // why withDurations is needed.
        assertEquals(2, found.size());
        List<AudioDataItem> rows = withDurations(db::queryAllAudio);
        assertEquals(2, rows.size());
        AudioDataItem amr = rows.get(0);
        AudioDataItem silk = rows.get(1);
        assertEquals(AMR_VOICE, amr.name);
        assertEquals(SILK_VOICE, silk.name);
        assertEquals(ACCOUNT, silk.privateDir);
        // Characters 16 to 21 of SILK_VOICE.
        assertEquals("5c1cc4", silk.userFlag);
        // the file was written now, so the time comes from its name
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-06-15 12:53").getTime(), silk.timestamp);
        assertEquals(1, silk.duration);
        // The AMR voice's length comes from MediaPlayer's 1680 ms and is stored as 2.
        assertEquals(2, amr.duration);

        // a second scan adds no row twice
        FolderParsing.folderMethod(ext + "/tencent/micromsg/" + ACCOUNT + "/voice2/", new ArrayList<>());
        assertEquals(2, db.queryAllAudio().size());
    }

    @Test
    public void weChatImagesVideosAndDownloadsAreListed() throws Exception {
        String account = "tencent/micromsg/" + ACCOUNT;
        put(account + "/image2/ab/cd/photo.jpg", new byte[64]);
        put(account + "/image2/ab/ef/shot.PNG", new byte[64]);
        // At 64 bytes a .jpg or .PNG is kept, so the suffix check ignores case. broken.jpg at 4
        // bytes and photo.txt at 64 bytes are left out.
        put(account + "/image2/ab/cd/broken.jpg", new byte[4]);
        put(account + "/image2/ab/cd/photo.txt", new byte[64]);
        File video = put(account + "/video/clip.mp4", new byte[64]);
        // clip.jpg shares clip.mp4's base name and is returned as its thumbnail.
        File thumb = put(account + "/video/clip.jpg", new byte[64]);
        File empty = put(account + "/video/empty.mp4", new byte[4]);
        put("tencent/micromsg/download/report.pdf", new byte[300]);
        // A file in a subfolder of download is listed too, so the download scan goes into
        // subfolders and keeps .txt and .pdf alike.
        put("tencent/micromsg/download/old/notes.txt", new byte[20]);

        // as ActivityPic, ActivityVideoV2 and ActivityFilesV2 walk them
        List<AudioDataItem> images = new ArrayList<>();
        List<VideoDataBean> videos = new ArrayList<>();
        // Called without an argument, getWechatFolder lists the roots; called with a root, it
        // lists that root's accounts.
        for (String root : FolderParsing.getWechatFolder()) {
            for (String acc : FolderParsing.getWechatFolder(root)) {
                FolderParsing.getImageFiles(root + "/" + acc + "/image2/", images);
                FolderParsing.getVideoFiles(root + "/" + acc + "/video/", videos);
            }
        }
        List<AudioDataItem> files = new ArrayList<>();
        for (String folder : FolderParsing.getWechatDownloadFolderList()) {
            FolderParsing.getAllFilesNoFilter(folder, files);
        }

        images.sort(Comparator.comparing(item -> item.name));
        assertEquals(2, images.size());
        assertEquals("photo.jpg", images.get(0).name);
        assertEquals("shot.PNG", images.get(1).name);
        // Images keep their account folder name as privateDir.
        assertEquals(ACCOUNT, images.get(0).privateDir);

        assertEquals(1, videos.size());
        assertEquals(video.getAbsolutePath(), videos.get(0).path);
        assertEquals(thumb.getAbsolutePath(), videos.get(0).thumb);
        // a video too short to play is deleted
        assertFalse(empty.exists());

        files.sort(Comparator.comparing(item -> item.name));
        assertEquals(2, files.size());
        assertEquals("notes.txt", files.get(0).name);
        // After sorting, index 1 is report.pdf, and its size is its 300 bytes.
        assertEquals(300, files.get(1).size);
    }

    @Test
    public void weChatWorkAndQqVoicesGoToTheirTables() throws Exception {
        // WeChat Work keeps voices without a suffix in folders named after the user id (168...)
        String work = "tencent/WeixinWork/filecache/1688850012345678/voice/";
        put(work + "b0f0c7d1a7f1d0e4d8c9e3ab6d70a2c1", voice("voice.silk"));
        put(work + "c1f0c7d1a7f1d0e4d8c9e3ab6d70a2c2", voice("voice.amr"));
        put(work + ".b0f0c7d1a7f1d0e4d8c9e3ab6d70a2c3", voice("voice.silk"));
        // The copy whose name starts with a dot and the file whose content is no voice are both
        // skipped.
        put(work + "d2f0c7d1a7f1d0e4d8c9e3ab6d70a2c4", "no voice".getBytes());
        String qq = "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/";
        // QQ voices sit under account/ptt/month. The .amr and .slk voices count, while short.amr
        // at 5 bytes and note.txt do not.
        put(qq + "123456789/ptt/202406/a5f0c7d1.amr", voice("voice.silk"));
        put(qq + "123456789/ptt/202406/b5f0c7d1.slk", voice("voice.silk"));
        put(qq + "123456789/ptt/202406/short.amr", new byte[5]);
        put(qq + "123456789/ptt/202406/note.txt", new byte[64]);
        // diskcache is not listed as an account, so the per-account walk below never reaches this
        // file.
        put(qq + "diskcache/ptt/c5f0c7d1.amr", voice("voice.silk"));

        // as HomeFragment.scanWorkAudio and scanQQaudio walk them
        List<AudioDataItem> workList = new ArrayList<>();
        for (String folder : FolderParsing.getWorkWechatFolderList()) {
            FolderParsing.getWorkWechatAudioFiles(folder + "/", workList);
        }
        List<AudioDataItem> qqList = new ArrayList<>();
        List<String> qqAccounts = FolderParsing.getQQAudioAccountFolder();
        assertEquals(List.of("123456789"), qqAccounts);
        for (String main : FolderParsing.getQQAudioMainFolder()) {
            for (String account : qqAccounts) {
                FolderParsing.getQQAudioFilesInsert(main + "/" + account + "/ptt/", qqList);
            }
        }

        assertEquals(2, workList.size());
        // The range 0 to Long.MAX_VALUE covers every timestamp, so all work rows come back.
        List<AudioDataItem> rows = withDurations(() -> db.queryWorkwechatAudioByTime(0, Long.MAX_VALUE));
        // the content names the format the file lacks
        assertEquals("b0f0c7d1a7f1d0e4d8c9e3ab6d70a2c1.silk", rows.get(0).name);
        assertEquals("c1f0c7d1a7f1d0e4d8c9e3ab6d70a2c2.amr", rows.get(1).name);
        // d8c9e3 is characters 15 to 20 of the first file's name.
        assertEquals("d8c9e3", rows.get(0).userFlag);
        assertEquals(1, rows.get(0).duration);
        // As in the first test, the SILK voice gets 1 and the AMR voice, at 1680 ms, gets 2.
        assertEquals(2, rows.get(1).duration);

        assertEquals(2, qqList.size());
        // The QQ voices are also inserted into their own table, two rows matching the list.
        assertEquals(2, db.queryQQAudioCount());
    }
}
