/*
 * Queue job that, for one audio item, stores its duration and its file MD5 in the audio database.
 * Files typed as silk get their duration from native code, other files from a prepared
 * MediaPlayer, and whether the regular or the favourites table is written depends on whether the
 * name or path mentions silk. A missing file is skipped without error, so the job simply ends; a
 * thrown error is retried with exponential backoff.
 */
package com.sylevia.assistant.job;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.TextView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.MD5;

import java.io.File;
import java.io.IOException;

public class TransVoiceJob extends Job {

    String TAG = "Myjob";
    int sleepTime;
    private AudioDataItem voice;
    private TextView  view;
    public static final int PRIORITY = 1;

    public TransVoiceJob(AudioDataItem dataItem,TextView vie) {
        super(new Params(PRIORITY).persist());
        this.voice = dataItem;
        this.view = vie;
    }

    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Log.d("xxx","Handle "+voice.path);
        File f = new File(voice.path);
        final String name=voice.name;
        if (f.exists()) {
            if (FileTypeUtils.getFileType(voice.path) == "silk") {
                final int printTime = Silk2mp3.getSilkDuration(voice.path);
                if (name.contains("silk")) {
                    // Names containing silk update only the favourites duration; other names
                    // update only the regular one.
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").updateFavAudioDuration(name, printTime);
                } else
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").updateAudioDuration(name, printTime);
            } else {
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(voice.path);
                    mediaPlayer.prepare();
                    // getDuration is in milliseconds and integer division drops the remainder, so
                    // 2750 ms is stored as 2.
                    int duration = (mediaPlayer.getDuration()) / 1000;
                    // Unlike the silk branch, both tables are updated with the same duration.
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").updateAudioDuration(name, duration);
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").updateFavAudioDuration(name, duration);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("DurationThread error", voice.path);
                }
                mediaPlayer.release();
            }
            String md5=MD5.getFileMD5(voice.path);
            // The table is chosen by the path here, not by the name as in the silk branch: a path
            // containing .silk goes to audiofav, any other to audio.
            if(voice.path.contains(".silk")) {
                LocalDatabase.getInstance(BaseApplication.getContext(),"audio").updateMd5("audiofav",name,md5);
            } else
                LocalDatabase.getInstance(BaseApplication.getContext(),"audio").updateMd5("audio",name,md5);
        }
    }
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Delay starts from a 10 ms base and grows with runCount.
        return RetryConstraint.createExponentialBackoff(runCount, 10);
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
    }
}
