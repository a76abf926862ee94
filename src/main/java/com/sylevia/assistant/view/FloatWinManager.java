/*
 * Builds and drives a movable floating window that lists audio entries, plays the selected one and
 * lets the user change playback speed. initView must run first: it inflates the layout, wires the
 * buttons, creates the SoundPool and a Handler, and builds the window. Clicks and the seek bar
 * only post message codes to that Handler, which toggles the content, starts or stops playback and
 * updates the rate label on the thread that called initView. Playback decodes the selected file
 * into a temporary PCM file on a worker thread and streams it into an AudioTrack whose sample rate
 * is scaled by the current rate. The worker reports start and end back through message 4.
 */
package com.sylevia.assistant.view;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenggit.floatwindow.FloatWindow;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.SoundPoolBean;
import com.sylevia.assistant.jni.MP3Decoder;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.ByteConvertUtil;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.decoder.Decoder;

public class FloatWinManager {

    /**
     * Assigned at the end of initView and null until then; the close button removes it from the
     * screen.
     */
    public FloatWindow floatWinManager;
    public FloatCircleContentAdapter floatContentAdapter;
    /**
     * Whether content_layout is currently visible; message 1 flips it.
     */
    boolean show = true;
    RelativeLayout content_layout;
    ImageView playbtn;

    Handler handler;
    /**
     * Set by the playback thread when writing starts and cleared when it ends or fails; message 4
     * reads it to pick the play or stop icon.
     */
    boolean isPlaying = false;
    AudioTrack mAudioTrack;

    /**
     * Entries shown by floatContentAdapter; setData replaces this reference, so it has to be
     * called before initView for the adapter to receive the new list.
     */
    List<SoundPoolBean> mData = new ArrayList<>();

    Button showbtn;

    ImageView next;

    ImageView close;

    private SoundPool mSoundPool;

    /**
     * Sound ids reported by the load-complete listener, unloaded again by the next button.
     */
    List<Integer> poolAudioList = new ArrayList<>();

    /**
     * Speed factor from the seek bar, from 0.0 to 2.0 with 1.0 at the midpoint.
     */
    float rate_val = 1.0f;

    public void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.float_win,null);
        RecyclerView recyclerView = view.findViewById(R.id.content);
        showbtn = view.findViewById(R.id.showbtn);
        playbtn = view.findViewById(R.id.playbtn);
        close = view.findViewById(R.id.close);
        next = view.findViewById(R.id.next);
        content_layout = view.findViewById(R.id.content_layout);
        SeekBar sb = view.findViewById(R.id.rate);
        TextView rate_tv = view.findViewById(R.id.rate_tv);

        //禁止recycleview滑动后父控件滑动
        recyclerView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // After the parent is told not to intercept, returning false leaves the event to the
              // RecyclerView's own scrolling.
              recyclerView.requestDisallowInterceptTouchEvent(true);
              return false;
            }
        });

        sb.setMax(100);
        // Progress 50 maps to rate 1.0 in message 3; the listener is attached only afterwards, so
        // this initial value posts no message.
        sb.setProgress(50);

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from the user or from code, posts code 3 with the
                // raw progress.
                Message message = new Message();
                message.what = 3;
                message.arg1 = progress;
                handler.sendMessage(message);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The pool must exist before any sound loads, because the completion listener plays
        // through mSoundPool.
        createSoundPoolIfNeeded();

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
        // The adapter receives the list object that mData holds at this moment.
        floatContentAdapter = new FloatCircleContentAdapter(mData,context);

        showbtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        playbtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        });

        close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing removes the window, stops any track, releases the pool and stores
                // floatShow as false; only a later initView creates a new pool.
                floatWinManager.remove();
                isPlaying = false;
                if(mAudioTrack != null){
                    mAudioTrack.stop();
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
                releaseSoundPool();
                SharedPreferencesHelper.getInstance().putData("floatShow",false);
            }
        });

        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Unloads each sound id recorded by the load listener, then empties the shared
                // list and refreshes the rows.
                for(int i =0;i<poolAudioList.size();i++){
                    if(mSoundPool != null){
                        mSoundPool.unload(poolAudioList.get(i));
                    }
                }
                mData.clear();
                notifyDataChanged();
            }
        });

        // Created without a Looper argument, so messages run on the thread that calls initView;
        // the listeners above reach it through the field only when clicked, which is after this
        // assignment.
        handler = new Handler(){
            public void handleMessage(Message msg){
                switch (msg.what){
                    case 1:
                        if(show){
                            content_layout.setVisibility(View.GONE);
                            show = false;
                        }else{
                            content_layout.setVisibility(View.VISIBLE);
                            show = true;
                        }
                        break;
                    case 2:
                        // Acts as a toggle: a running track is stopped and released at once.
                        // Otherwise audioTrackTest runs for each selected entry, and since each
                        // call releases the track made by the previous one, only the last one
                        // started remains.
                        if(isPlaying){
                            isPlaying = false;
                            playbtn.setImageResource(R.mipmap.play);
                            if(mAudioTrack != null){
                                mAudioTrack.stop();
                                mAudioTrack.release();
                                mAudioTrack = null;
                            }
                        }else{
                            for(int i =0;i<mData.size();i++){
                                if(mData.get(i).isSelected){
                                    audioTrackTest(mData.get(i).path,mData.get(i).name);
                                }
                            }
                        }
                        break;
                    // Posted by the playback thread at start and end, so the icon changes on the
                    // handler thread.
                    case 4:
                         if(!isPlaying){
                             playbtn.setImageResource(R.mipmap.play);
                         }else{
                             playbtn.setImageResource(R.mipmap.stop);
                         }
                         break;
                    case 3:
                         int progress = msg.arg1;
                         // Maps progress 0..100 linearly to 0.0..2.0; e.g. 75 gives (75 - 50) / 50
                         // + 1 = 1.5. The value only affects the next track or sound started, not
                         // one already playing.
                         rate_val = (progress - 50.0f) /50.0f + 1;
                         rate_tv.setText("速率:" + rate_val);
                }
            }
        };

        recyclerView.setAdapter(floatContentAdapter);
        // Starts at the left edge, 70% of the way down the screen, e.g. y = 1400 on a 2000 px tall
        // display; auto-align is off and the window can be dragged.
        floatWinManager = new FloatWindow
                .With(context,view)
                .setAutoAlign(false)
                .setModality(false)//弹出时是否可操作其他应用
                .setMoveAble(true)
                .setStartLocation(0,(int)(getScreenHeight(context) * 0.7))
                .create();
    }

    /**
     * Does nothing until initView has created the adapter.
     */
    public void notifyDataChanged(){
        if(floatContentAdapter != null){
            floatContentAdapter.notifyDataSetChanged();
        }
    }

    public void setData(List<SoundPoolBean> data){
        mData = data;
    }

    public FloatWindow getFloatWindow() {
        return floatWinManager;
    }

    /**
     * Returns the y component of the default display's size in pixels.
     */
    public int getScreenHeight(Context context) {
        int height = 0;
        Point p = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(p);
        height = p.y;
        return height;
    }

    /**
     * Plays each sound as soon as it finishes loading: full volume on both channels, priority 0,
     * no loop, at the current rate_val. The id is kept so the next button can unload it.
     */
    SoundPool.OnLoadCompleteListener onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int soundID, int status) {
            Log.i("kxyu_tag", " sampleId : " + soundID + " status  : " + status);
            poolAudioList.add(soundID);
            mSoundPool.play(soundID, 1, 1, 0, 0, rate_val);
        }
    };

    //初始化SoundPool，避免重复初始化
    private void createSoundPoolIfNeeded(){
        if(mSoundPool == null){
            // Lollipop and later use the builder with 16 streams and media/music attributes; older
            // versions use the legacy constructor with 30 streams and quality 0.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                AudioAttributes attribute = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                mSoundPool = new SoundPool.Builder()
                        .setMaxStreams(16)
                        .setAudioAttributes(attribute)
                        .build();
            }else{
                mSoundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
            }
            mSoundPool.setOnLoadCompleteListener(onLoadCompleteListener);
        }
    }

    //消毁SoundPool
    private void releaseSoundPool(){
        if(mSoundPool != null){
            // Active streams are paused before release; nulling the field makes the next button's
            // null check skip the pool.
            mSoundPool.autoPause();
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Replaces any current track with a streaming mono 16-bit track and starts a thread that
     * converts src to PCM and writes it in. The name parameter only chooses the temporary file
     * name.
     */
    public void audioTrackTest(String src,String name){
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }

        // The sample rate is 24000 Hz scaled by rate_val: rate 1.5 gives 36000 Hz and rate 0.5
        // gives 12000 Hz. The same PCM therefore plays faster and higher or slower and lower.
        int samplerate = (int)(24000 * rate_val);

        int myBufferSize = AudioTrack.getMinBufferSize(samplerate,
                                                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A non-positive size is an error code for an unsupported rate or format; no track is
        // built in that case.
        if (myBufferSize <= 0) {
            return;
        }

        mAudioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,//STREAM_MUSIC表示传入音频为音乐音频。
                samplerate,//音频采样率，如44100表示采样44.1kHz
                AudioFormat.CHANNEL_OUT_MONO,//CHANNEL_OUT_MONO表示单通道，CHANNEL_OUT_STEREO表示双通道。
                AudioFormat.ENCODING_PCM_16BIT,//数据的格式，正常使用PCM 16bit
                myBufferSize,//数据的最小缓存
                AudioTrack.MODE_STREAM);//AudioTrack中有MODE_STATIC和MODE_STREAM两种分类。
        // STREAM的意思是由用户在应用程序通过write方式把数据一次一次得写到audiotrack中。
        final AudioTrack track = mAudioTrack;

        Decoder decoder = new Decoder();

        //从给定的路径解析音频文件到pcm
        Thread thread = new Thread(new Runnable(){
            // The worker writes to the track captured in the local before it starts, so a later
            // call that replaces mAudioTrack does not redirect it. A lowercased path containing
            // .mp3 goes through decoderMp3, anything else through Silk2mp3.convert2Pcm, and both
            // write to Constants.AUDIO_PLAY_TEMP_PATH/name.pcm.
            public void run(){
                DataInputStream dis = null;
                try {
                    String audio_target_path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name+".pcm";
                    if(src.toLowerCase().contains(".mp3")){
                        decoderMp3(src,audio_target_path);
                    }else{
                        Silk2mp3.convert2Pcm(src,audio_target_path);
                    }
                    final File pcmFile = new File(audio_target_path);
                    FileInputStream is = new FileInputStream(pcmFile);
                    dis = new DataInputStream(new BufferedInputStream(is));
                    // Chunks match the track's minimum buffer size; in stream mode write blocks
                    // until the track takes the data, which paces the loop to playback.
                    byte[] buffer = new byte[myBufferSize];
                    track.play();
                    isPlaying = true;

                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                    while (true) {
                        int i = dis.read(buffer);
                        if (i == -1) {
                            break;
                        }
                        // A negative return is an error code, such as after the track was released
                        // by stop or close, and ends the loop.
                        if (track.write(buffer, 0, i) < 0) {
                            break;
                        }
                    }
                    isPlaying = false;

                    Message message_end = new Message();
                    message_end.what = 4;
                    handler.sendMessage(message_end);
                }catch (Exception e){
                    isPlaying = false;

                    Message message_end = new Message();
                    message_end.what = 4;
                    handler.sendMessage(message_end);

                    e.printStackTrace();
                }finally {
                    if (dis != null) {
                        try {
                            dis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();

        // The listener only logs; no marker or notification period is set here.
        mAudioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                Log.d("xxx", "onMarkerReached");
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
                Log.d("xxx", "onPeriodicNotification");
            }
        });
        mAudioTrack.play();
    }

    /**
     * Converts an MP3 file to raw 16-bit PCM at dest by feeding 522-byte chunks to the native
     * MP3Decoder. Only left-channel samples are written, which matches the mono track. Failures
     * are printed, and whatever was already written stays in the file.
     */
    public void decoderMp3(String src,String dest){
        final int BUF_MAX_SIZE = 44096;      // buffer size估算
        short[] left  = new short[BUF_MAX_SIZE];
        short[] right = new short[BUF_MAX_SIZE];
        FileInputStream fis = null;
        RandomAccessFile out = null;
        try {
            MP3Decoder.init();
            byte[] rm = new byte[522];
            fis = new FileInputStream(src);
            out = new RandomAccessFile(dest, "rw");
            // Truncates any file left by an earlier conversion under the same name, so new output
            // does not follow old data.
            out.setLength(0);
            int length = BUF_MAX_SIZE;
            int retCode = 0;
            while ((length = fis.read(rm)) != -1) {
                // decode fills left and right; its return value is used as the count of left
                // samples to copy, and zero or less adds nothing for this chunk.
                retCode = MP3Decoder.decode(rm, length, left, right);
                if (retCode > 0) {
                    short[] outS = new short[retCode];
                    System.arraycopy(left, 0, outS, 0, retCode);
                    byte[] ys = ByteConvertUtil.Shorts2Bytes(outS);
                    // Seeking to the current length turns each write into an append.
                    out.seek(out.length());
                    out.write(ys, 0, ys.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // destroy runs even after an exception, pairing with the init at the top.
            MP3Decoder.destroy();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
