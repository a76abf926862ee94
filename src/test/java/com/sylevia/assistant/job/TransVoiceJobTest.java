/*
 * Runs TransVoiceJob over real voice files and checks what it writes back to the audio table. The
 * SILK and AMR resources are copied under .amr message names, inserted with duration 0, and each
 * zero-duration row gets a job on the application's job manager. The jobs run in the background,
 * so the test polls the table until every row has an MD5. It then compares each MD5 with the
 * file's own digest and each duration in whole seconds.
 */
package com.sylevia.assistant.job;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.db.LocalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.List;

/** TransVoiceJob, queued as HomeFragment queues it, measures real SILK and AMR voices. */
@RunWith(RobolectricTestRunner.class)
public class TransVoiceJobTest {

    private static File copy(String resource, File dir, String name) throws Exception {
        File file = new File(dir, name);
        // A missing resource gives a null stream, so the test fails here with a
        // NullPointerException at readAllBytes.
        try (InputStream in = TransVoiceJobTest.class.getResourceAsStream("/voice/" + resource)) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        return file;
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // Signum 1 keeps the digest positive, and %032x pads the hex to 32 digits. A digest whose
        // first byte is zero therefore still gives a full 32-character string.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void fillsDurationAndMd5OfSilkAndAmrVoices() throws Exception {
        TestSupport.reset();
        LocalDatabase db = LocalDatabase.getInstance(BaseApplication.getContext(), "audio");
        File dir = BaseApplication.getContext().getExternalFilesDir(null);
        // WeChat names its SILK voices .amr too
        File silk = copy("voice.silk", dir, "msg_3912530615245c1cc4c9e2c104.amr");
        File amr = copy("voice.amr", dir, "msg_0810450716245c1cc4c9e2c105.amr");
        // Robolectric decodes no media: MediaPlayer is told the AMR voice's length, 1.68 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(amr.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1680, 0));
        for (File file : new File[]{silk, amr}) {
            ContentValues values = new ContentValues();
            values.put("name", file.getName());
            values.put("path", file.getAbsolutePath());
            values.put("tag", "5c1cc4");
            // Duration 0 is what queryAllAudioDurationZero is asked for below, so both inserted
            // rows get a job.
            values.put("duration", 0);
            db.insertAudio(values);
        }

        for (AudioDataItem item : db.queryAllAudioDurationZero()) {
            BaseApplication.getJobManager().addJobInBackground(new TransVoiceJob(item, null));
        }

        List<AudioDataItem> rows = null;
        // Up to 200 polls 50 ms apart, about 10 seconds. rows starts null, so the table is read at
        // least once, and polling stops as soon as no row has a null MD5.
        for (int i = 0; i < 200 && (rows == null || rows.stream().anyMatch(row -> row.md5 == null)); i++) {
            Thread.sleep(50);
            rows = db.queryAllAudio();
        }
        // Sorting by name puts msg_0810… (the AMR file) at index 0 and msg_3912… (the SILK file)
        // at index 1.
        rows.sort(Comparator.comparing(row -> row.name));
        assertEquals(md5(amr), rows.get(0).md5);
        // MediaPlayer's 1680 ms is stored as 1 whole second for the AMR voice.
        assertEquals(1, rows.get(0).duration);
        assertEquals(md5(silk), rows.get(1).md5);
        // 1.68 s of 20 ms frames, in whole seconds
        assertEquals(1, rows.get(1).duration);
    }
}
