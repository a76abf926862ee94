/*
 * Shows a draggable floating window with a collapsible list of voice entries and a speed control,
 * and plays a selected entry by streaming raw PCM into an AudioTrack from a background thread.
 * Clicks, seek-bar moves and playback events become Message codes for one Handler. Code 1 toggles
 * the layout, 2 toggles playback of a row, 3, 5 and 6 change the speed, 4 syncs row highlights,
 * and 7 adjusts the playing index after a deletion. initView must run first because it creates the
 * handler, adapter and window. The handler and the feeding thread share isPlaying, playPos, mData,
 * mAudioTrack and threadIsRunning.
 */
package com.sylevia.assistant.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenggit.floatwindow.FloatWindow;
import com.sylevia.assistant.MainActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.SoundPoolBean;
import com.sylevia.assistant.customcontrol.VoiceButtonUtil;
import com.sylevia.assistant.jni.MP3Decoder;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.ByteConvertUtil;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import javazoom.jl.decoder.Decoder;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FloatCircleWinManager {
    CircleImageView showbtn;
    RelativeLayout menu_layout;
    RelativeLayout menu_layout_spilter;
    TextView speed_high;
    TextView speed_low;
    ImageView shouqi;
    TextView open_activity;
    RelativeLayout open_activity_layout;
    TextView title;
    RelativeLayout close_layout;
    RelativeLayout bottom_layout_menu;
    RelativeLayout content_layout;
    IndicatorSeekBar rate;
    public FloatWindow floatWinManager;
    public FloatContentAdapter floatContentAdapter;
    /**
     * True while the window is expanded to show the list; message 1 flips it.
     */
    boolean show = false;
    boolean isPlaying = false;
    /**
     * Index into mData of the selected row, or -1 when no row is selected.
     */
    int playPos = -1;
    /**
     * The handler indexes this list by playPos and message arg1, so it must line up with the rows
     * the adapter shows.
     */
    List<SoundPoolBean> mData = new ArrayList<>();

    Handler handler;

    /**
     * Sample ids collected by the SoundPool load listener.
     */
    List<Integer> poolAudioList = new ArrayList<>();
    /**
     * Speed factor read when a new track or pool sample starts; changing it does not affect a
     * track already playing.
     */
    float rate_val = 1.0f;
    /**
     * Speed value behind the seek bar and the "Nx" label, kept within 0.5 to 2.0 by the step
     * buttons.
     */
    float seakBarProgress = 1f;
    /**
     * Volatile because the feeding thread compares its own track against this field to learn
     * whether it has been replaced.
     */
    volatile AudioTrack mAudioTrack;

    /**
     * Builds the views, listeners, handler, adapter and floating window; it must be called on a
     * thread with a Looper, because the Handler created below binds to the calling thread.
     */
    public void initView(Context context) {
        View viewHelper = LayoutInflater.from(context).inflate(R.layout.float_cirlcewin, null);
        RecyclerView content = viewHelper.findViewById(R.id.content);
        showbtn = viewHelper.findViewById(R.id.showbtn);
        menu_layout = viewHelper.findViewById(R.id.menu_layout);
        content_layout = viewHelper.findViewById(R.id.content_layout);
        menu_layout_spilter = viewHelper.findViewById(R.id.menu_layout_spilter);
        speed_low = viewHelper.findViewById(R.id.speed_low);
        speed_high = viewHelper.findViewById(R.id.speed_high);
        shouqi = viewHelper.findViewById(R.id.minus);
        open_activity = viewHelper.findViewById(R.id.open_activity);
        title = viewHelper.findViewById(R.id.title);
        open_activity_layout = viewHelper.findViewById(R.id.open_activity_layout);
        close_layout = viewHelper.findViewById(R.id.close_layout);
        bottom_layout_menu = viewHelper.findViewById(R.id.bottom_layout_menu);
        rate = viewHelper.findViewById(R.id.rate);
        TextView rate_tv = viewHelper.findViewById(R.id.rate_tv);

        RelativeLayout.LayoutParams rootMenuLp = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();
        // The window starts collapsed at 50dp wide, the same width that message 1 restores when
        // collapsing.
        rootMenuLp.width = VoiceButtonUtil.dp2px(context, 50);
        menu_layout.setLayoutParams(rootMenuLp);
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views, such as the floating window's drag handling, from taking the
                // list's scroll gestures; returning false still lets the RecyclerView handle the
                // event itself.
                content.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The bar spans 0 to 2.0 and starts at the current speed, 1.0x by default.
        rate.setMax(2.0f);
        rate.setProgress(seakBarProgress);
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Message message = new Message();
                message.what = 3;
                message.arg1 = i;
                float rateValResult = i;
                seakBarProgress = rateValResult;
                handler.sendMessage(message);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        // 保留两位小数
        rate.setDecimalScale(2);
        // Each drag step stores the float progress and posts message 3, so the label is updated on
        // the handler's thread.
        rate.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                Log.d("xxx", "" + seekParams.progressFloat);
                seakBarProgress = seekParams.progressFloat;
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);

                rate_val = seekParams.progressFloat;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // The pool is built up front; its load listener plays each sample as soon as it has
        // loaded.
        createSoundPoolIfNeeded();

        content.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The round button and the minus icon both post message 1, so either one toggles between
        // collapsed and expanded.
        showbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
        shouqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
        // Messages 5 and 6 step the speed down or up by 0.25.
        speed_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
            }
        });
        speed_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });
        open_activity_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 根据变量 判断是否处于前台
                if (!(boolean) SharedPreferencesHelper.getInstance().getData("inFront", false)) {
                    // 如果不处于前台
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setAction(Intent.ACTION_MAIN);
                    // NEW_TASK is needed to start an activity from a non-activity context, and
                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                    // a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            }
        });
        close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window is hidden, not destroyed, so the instance returned by getFloatWindow
                // can be shown again.
                floatWinManager.hidden();
                // A voice still playing is stopped as a tap on its row stops it.
                if (isPlaying) {
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = playPos;
                    handler.sendMessage(message);
                }
                SharedPreferencesHelper.getInstance().putData("floatShow", false);
            }
        });
        // Every change to views and list state goes through this handler, so the feeding thread
        // only posts messages and never touches views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Collapsed is 40dp high and 50dp wide; expanded is 60dp high and 200dp wide.
                    // applyDimension turns dp into pixels, for example 40dp becomes 80px at
                    // density 2.0.
                    case 1:
                        if (show) {
                            // 收起
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();
                            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
                            menu_layout.setLayoutParams(lp);
                            // 隐藏content
                            content_layout.setVisibility(View.GONE);
                            menu_layout.setBackgroundResource(R.drawable.flaot_win_close_bg);
                            menu_layout_spilter.setVisibility(View.GONE);
                            bottom_layout_menu.setVisibility(View.GONE);
                            title.setVisibility(View.GONE);
                            shouqi.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams rootMenuLp = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();
                            rootMenuLp.width = VoiceButtonUtil.dp2px(context, 50);
                            menu_layout.setLayoutParams(rootMenuLp);

                            show = false;
                        } else {
                            // 展开
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();
                            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
                            menu_layout.setLayoutParams(lp);

                            // 显示content
                            content_layout.setVisibility(View.VISIBLE);
                            menu_layout_spilter.setVisibility(View.VISIBLE);
                            bottom_layout_menu.setVisibility(View.VISIBLE);
                            menu_layout.setBackgroundResource(R.drawable.flaot_win_bg);
                            title.setVisibility(View.VISIBLE);
                            shouqi.setVisibility(View.VISIBLE);


                            RelativeLayout.LayoutParams rootMenuLp = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();
                            rootMenuLp.width = VoiceButtonUtil.dp2px(context, 200);
                            menu_layout.setLayoutParams(rootMenuLp);
                            show = true;
                        }
                        break;
                    // arg1 is a row index. Tapping the row that is playing stops it, and any other
                    // row replaces the current playback.
                    case 2:
                        int posInt = message.arg1;
                        // Example: while row 3 plays, arg1 3 stops playback and arg1 5 switches to
                        // row 5.
                        if (isPlaying && posInt == playPos) {
                            //如果之前在播放该条音频 则停止播放
                            stopAudioTrack();
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).isPlaying = false;
                            }
                            isPlaying = false;
                            notifyDataChanged();
                        } else {
                            playPos = posInt;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).isPlaying = false;
                            }

                            // arg1 must be a valid index into mData, or get throws.
                            mData.get(playPos).isPlaying = true;

                            // A missing file clears the selection and stops any track, so no
                            // highlight is left on a row that cannot play.
                            if (!new File(mData.get(playPos).path).exists()) {
                                try {
                                    Toast.makeText(context, "文件不存在，添加失败", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {

                                }
                                stopAudioTrack();
                                mData.get(playPos).isPlaying = false;
                                isPlaying = false;
                                playPos = -1;
                                notifyDataChanged();
                                return;
                            }
                            // audioTrackTest first stops the previous track, so switching rows
                            // never leaves two streams running.
                            audioTrackTest(mData.get(playPos).path, mData.get(playPos).name);
                            // Set before audio is heard; the feeding thread waits 3 s before it
                            // writes, which is what the toast announces.
                            isPlaying = true;
                            try {
                                Toast.makeText(context, "3s后开始播放", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                            notifyDataChanged();
                        }
                        break;
                    case 3:
                        // Shows the value as is, for example "1.25x".
                        rate_tv.setText(seakBarProgress + "x");
                        rate_val = seakBarProgress;
                        break;
                    // Posted by the feeding thread when writing starts and when it ends or fails;
                    // it makes the highlights match isPlaying.
                    case 4:
                        // The -1 guard also keeps mData.get from being called with index -1.
                        if (playPos == -1) {
                            // 如果是-1 直接不处理
                        } else if (!isPlaying) {
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).isPlaying = false;
                            }
                            // 重置播放位置
                            playPos = -1;
                            notifyDataChanged();
                        } else {
                            mData.get(playPos).isPlaying = true;
                            notifyDataChanged();
                        }
                        break;
                    case 5:
                        // Steps of 0.25 are exact in binary floating point, so 1.0 goes to 0.75
                        // and then 0.5, and then stays at 0.5.
                        if (seakBarProgress > 0.5f) {
                            seakBarProgress -= 0.25f;
                        }
                        rate_tv.setText(seakBarProgress + "x");
                        // Moving the bar programmatically may also fire onSeeking, which posts
                        // message 3 with the same value.
                        rate.setProgress(seakBarProgress);
                        rate_val = seakBarProgress;
                        break;
                    case 6:
                        // From 1.75 one step reaches exactly 2.0, and further clicks leave it
                        // there.
                        if (seakBarProgress < 2f) {
                            seakBarProgress += 0.25f;
                        }
                        rate_tv.setText(seakBarProgress + "x");
                        rate.setProgress(seakBarProgress);
                        rate_val = seakBarProgress;
                        break;
                    // Keeps playPos on the same row after a deletion. With row 4 playing, deleting
                    // row 1 makes playPos 3, while deleting row 6 leaves it at 4.
                    case 7:
                        // 如果删除的是当前播放的音频 停止播放
                        int delPo = message.arg1;
                        if (delPo == playPos) {
                            isPlaying = false;
                            playPos = -1;
                            stopAudioTrack();
                        } else if (delPo < playPos) {
                            playPos--;
                        }
                        break;
                }
            }
        };
        // The adapter gets the handler so its rows can post messages to it.
        floatContentAdapter = new FloatContentAdapter(mData, context, handler);
        content.setAdapter(floatContentAdapter);
        // The window starts at the right screen edge and half the screen height; for example, a
        // 1080x2340 screen gives (1080, 1170).
        floatWinManager = new FloatWindow.With(context, viewHelper).setAutoAlign(true).setModality(false).setMoveAble(true).setStartLocation(getScreenWeight(context), (int) (getScreenHeight(context) * 0.5)).create();
    }

    /**
     * The null check makes this a no-op if initView has not run yet.
     */
    public void notifyDataChanged() {
        if (floatContentAdapter != null) {
            floatContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only swaps the reference and does not refresh the list; call notifyDataChanged afterwards to
     * redraw.
     */
    public void setData(List<SoundPoolBean> data_input) {
        mData = data_input;
    }

    public FloatWindow getFloatWindow() {
        return floatWinManager;
    }

    public int getScreenHeight(Context context) {
        android.view.WindowManager windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        // getSize gives the display size in pixels as the app sees it, which can be smaller than
        // the physical panel.
        windowManager.getDefaultDisplay().getSize(outPoint);
        return outPoint.y;
    }

    public int getScreenWeight(Context context) {
        android.view.WindowManager windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        windowManager.getDefaultDisplay().getSize(outPoint);
        return outPoint.x;
    }

    private SoundPool mSoundPool;

    /**
     * Creates the pool at most once. API 21 and later use the builder with media attributes and 16
     * streams; older versions use the legacy constructor with 30 streams.
     */
    private void createSoundPoolIfNeeded() {
        if (mSoundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                mSoundPool = new SoundPool.Builder()
                        .setMaxStreams(16)
                        .setAudioAttributes(audioAttributes)
                        .build();
            } else {
                mSoundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
            }
            mSoundPool.setOnLoadCompleteListener(onLoadCompleteListener);
        }
    }

    /**
     * Each completed load is recorded and played once, with no loop, at full volume, priority 0
     * and rate rate_val. SoundPool accepts rates from 0.5 to 2.0, the same range as the speed
     * controls.
     */
    SoundPool.OnLoadCompleteListener onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            Log.i("kxyu_tag", " sampleId : " + sampleId + " status  : " + status);
            poolAudioList.add(sampleId);
            mSoundPool.play(sampleId, 1, 1, 0, 0, rate_val);
        }
    };

    /**
     * Pauses all streams before release and nulls the field so createSoundPoolIfNeeded can build a
     * fresh pool.
     */
    private void releaseSoundPool() {
        if (mSoundPool != null) {
            mSoundPool.autoPause();
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Stops and releases the current track. The release waits for the feeding thread to finish its
     * current write, and that thread stops once its track is no longer mAudioTrack.
     */
    private void stopAudioTrack() {
        AudioTrack oldTrack = mAudioTrack;
        // The field is cleared first so the feeding thread's identity check fails at its next
        // write, and the thread leaves its loop.
        mAudioTrack = null;
        threadIsRunning = false;
        if (oldTrack != null) {
            // stop runs outside the lock, so it does not wait on a write in progress; release is
            // the step that has to wait.
            oldTrack.stop();
            synchronized (oldTrack) {
                oldTrack.release();
            }
        }
    }

    /**
     * Plays the file at testPath through a new streaming track. amtName names the temporary PCM
     * file, so entries with the same name share one file.
     */
    public void audioTrackTest(String testPath, String amtName) {
        Log.d("xxx", testPath);
        stopAudioTrack();
        int sampleRateInHz;
        if (testPath.contains(Constants.TTS_PATH)) {
            // 16k
            sampleRateInHz = (int) (16000 * rate_val);
        } else {
            sampleRateInHz = (int) (24000 * rate_val);
        }

        int mAudioStreamType = AudioManager.STREAM_MUSIC;
        int channels = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int buffSize = AudioTrack.getMinBufferSize(sampleRateInHz, channels, audioFormat);
        // getMinBufferSize returns a negative error code for parameters the device does not
        // support; in that case nothing is played.
        if (buffSize <= 0) {
            return;
        }
        if (testPath.toLowerCase().contains(".mp3")) {
            // For MP3 the sample rate comes from the file, replacing the scaled rate; buffSize
            // stays as computed for the earlier rate.
            sampleRateInHz = AudioTools.testMp3Info(testPath);
            Log.d("xxx",sampleRateInHz+": mp3");
        }
        // In MODE_STREAM, audio reaches the track only through write calls, and buffSize is also
        // the chunk size the feeding thread reads.
        mAudioTrack = new AudioTrack(mAudioStreamType, sampleRateInHz, channels, audioFormat, buffSize, AudioTrack.MODE_STREAM);

        Decoder decoder = new Decoder();
        // Each decode-and-feed thread feeds only the track it was started with and stops once that
        // track is replaced. threadIsRunning is set before the thread starts and cleared when its
        // track is replaced or when it ends.
        if (threadIsRunning) {
            return;
        }
        threadIsRunning = true;
        // The thread keeps its own track in a final local so it can tell when stopAudioTrack or a
        // newer call has replaced mAudioTrack.
        final AudioTrack track = mAudioTrack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    threadIsRunning = true;
                    String pcmPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + amtName + ".pcm";
                    // Each supported type is converted into pcmPath first. If no branch matches,
                    // pcmPath is read as it stands, and if that file is absent FileInputStream
                    // throws and the catch block resets the state.
                    if (testPath.toLowerCase().contains(".mp3")) {
                        // 如果文件存在 先删除
                        File tempFile = new File(pcmPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        decoderMp3(testPath, pcmPath);
                    } else if (FileTypeUtils.getFileType(testPath) == "silk") {
                        Silk2mp3.convert2Pcm(testPath, pcmPath);
                    } else if (FileTypeUtils.getFileType(testPath) == "amr") {
                        AmrConverter.convert2Pcm(testPath, pcmPath);
                    }
                    // Writing starts 3 s after the tap, as the toast says.
                    Thread.sleep(3000);
                    File pcmFile = new File(pcmPath);
                    // File.length returns 0 for a missing file. The loop stops once this many
                    // bytes have been read.
                    long fileLength = pcmFile.length();

                    inputStream = new FileInputStream(pcmFile);
                    DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(inputStream));
                    // 读取文件到data中
                    byte[] data = new byte[buffSize];
                    int dataIndex = 0;
                    long readCnt = 0;
                    // isPlaying is set again and message 4 is posted here so the row highlight
                    // follows the point where audio actually starts.
                    track.play();
                    isPlaying = true;
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                    // Each read returns up to buffSize bytes; with buffSize 1920 and a 5000-byte
                    // file the reads are 1920, 1920 and 1160.
                    while ((dataIndex = dataInputStream.read(data)) != -1) {

                        readCnt += dataIndex;
                        // The write holds the track's monitor, so stopAudioTrack's release cannot
                        // run during it. The identity check inside the lock makes a replaced
                        // thread exit without writing.
                        synchronized (track) {
                            if (track != mAudioTrack) {
                                break;
                            }
                            track.write(data, 0, dataIndex);
                        }
                        // 用fileLength 控制读取文件长度
                        if (readCnt >= fileLength) {
                            break;
                        }
                    }
                    // Message 4 after the loop clears the row highlight and resets playPos, while
                    // this thread's track is still the current one.
                    if (track == mAudioTrack) {
                        isPlaying = false;
                        threadIsRunning = false;
                        Message message1 = new Message();
                        message1.what = 4;
                        handler.sendMessage(message1);
                    }
                } catch (Exception e) {
                    // State is reset only if this thread's track is still current, so a failed
                    // older thread cannot clear the state of a newer playback.
                    if (track == mAudioTrack) {
                        isPlaying = false;
                        threadIsRunning = false;
                        Message message1 = new Message();
                        message1.what = 4;
                        handler.sendMessage(message1);
                    }
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            // Closing the underlying FileInputStream is enough to free the file,
                            // because the DataInputStream and BufferedInputStream only wrap it.
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

        // The listener only logs; no marker or notification period is set here.
        mAudioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                Log.d("xxx", "onMarkerReached");
            }

            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
                Log.d("xxx", "onPeriodicNotification");
            }
        });
        // Starts the track on the caller's thread. It stays silent until the feeding thread writes
        // after its 3 s wait.
        mAudioTrack.play();

    }

    // 播放线程是否正在运行
    volatile boolean threadIsRunning = false;

    /**
     * Reads the source in 522-byte chunks through the native MP3Decoder and appends only the
     * left-channel samples, converted to bytes, to dest. The seek to the end before each write
     * makes every write an append.
     */
    public void decoderMp31(String src, String dest) {
        short[] outLeft = new short[44096];
        short[] right = new short[44096];
        byte[] cache = new byte[522];
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            MP3Decoder.init();
            inputStream = new FileInputStream(src);
            randomAccessFile = new RandomAccessFile(dest, "rw");
            int bytes_readed;
            int outPutLen;
            while ((bytes_readed = inputStream.read(cache)) != -1) {
                outPutLen = MP3Decoder.decode(cache, bytes_readed, outLeft, right);
                if (outPutLen > 0) {
                    // outPutLen is the number of samples decoded into outLeft, so only that prefix
                    // is copied and written.
                    short[] outRealLeft = new short[outPutLen];
                    System.arraycopy(outLeft, 0, outRealLeft, 0, outPutLen);
                    byte[] out = ByteConvertUtil.Shorts2Bytes(outRealLeft);
                    randomAccessFile.seek(randomAccessFile.length());
                    randomAccessFile.write(out, 0, out.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The native decoder is destroyed and both files are closed whether or not
                // decoding succeeded.
                MP3Decoder.destroy();
                randomAccessFile.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the duration with a MediaPlayer, then sets up an IjkMediaPlayer on the same source and
     * starts an async prepare. Both players are released in finally.
     */
    public void decoderMp3(String src, String dest) {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(src);
            mp.prepare();
            // getDuration is in milliseconds and integer division truncates it, so 65432 ms gives
            // 65.
            int duration = mp.getDuration() / 1000;
            mp.release();
            // Nulling after release keeps the finally block from releasing the same MediaPlayer a
            // second time.
            mp = null;
            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ijkMediaPlayer.setDataSource(src);
            ijkMediaPlayer.setLooping(false);
            // prepareAsync returns at once, and the finally block releases the IjkMediaPlayer
            // right after this try body.
            ijkMediaPlayer.prepareAsync();
            ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mp != null) {
                mp.release();
            }
            ijkMediaPlayer.release();
        }
    }
}
