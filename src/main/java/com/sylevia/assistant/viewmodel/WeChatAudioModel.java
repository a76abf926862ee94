/*
 * Copies voice files found through a document tree under the shared Android/data folder into app
 * storage. Each copy is recorded as a row in the "audio" LocalDatabase, a duration thread is
 * started for it, and a MessageUIEvent with the running count is posted. queryWeChatAudio builds
 * the tree DocumentFile and hands it to getFiles, which walks a fixed chain of named folders.
 * Separately, readTextFromUri converts one URI's bytes to an mp3 through Silk2mp3, and
 * getAmrDuration counts AMR frames to give milliseconds.
 */
package com.sylevia.assistant.viewmodel;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.FileUriUtils;
import com.xuexiang.xutil.XUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeChatAudioModel {

    private static final String TAG = "WeChatAudioModel";

    private static volatile WeChatAudioModel INSTANCE;

    private OnWeChatAudioListener onWeChatAudioListener;

    /**
     * The unsynchronized null test skips the lock once the instance exists; the second test inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static WeChatAudioModel getInstance() {
        if (INSTANCE==null) {
            synchronized (WeChatAudioModel.class) {
                if (INSTANCE==null) {
                    INSTANCE = new WeChatAudioModel();
                }
            }
        }
        return INSTANCE;
    }

    public void queryWeChatAudio() {
        // The fixed path is passed through FileUriUtils.changeToUri3 and parsed as a tree URI,
        // with the top activity serving as the Context.
        String basePath = "/storage/emulated/0/Android/data";
        String replace = basePath.replace("/storage/emulated/0/", "").replace("/", "%2F");
        DocumentFile fromTreeUri = DocumentFile.fromTreeUri(ActivityUtils.getTopActivity(), Uri.parse(FileUriUtils.changeToUri3(basePath)));
        // The whole walk, including file copies and database inserts, runs synchronously on the
        // calling thread.
        List<String> files = getFiles(fromTreeUri);
        Log.d(TAG, "queryWeChatAudio: "+files.size());
    }

    public List<String> getFiles(DocumentFile documentFile) {
        Log.d("文件:", documentFile.getName());
        List<String> list3 = new ArrayList<>();
        try {
            // Deletes any existing file at WeChatVoice under the app files path and creates a new
            // one there; the boolean result is not checked and exceptions are only logged, so the
            // walk goes on either way.
            boolean orExistsFileWeChatVoice = FileUtils.createFileByDeleteOldFile(PathUtils.getExternalAppFilesPath() + "/WeChatVoice");
        } catch (Exception e) {
            Log.i(TAG, "getFiles: "+e.toString());
        }

        List<String> list = new ArrayList<>();
        // A root that is not a directory skips the walk, and an empty list is returned.
        if (documentFile.isDirectory()) {//判断是文件还是文件夹
            DocumentFile[] childs = documentFile.listFiles();
            int count = 0;
            for (DocumentFile fileC : childs) {
                Log.d("子文件", fileC.getName());
                if (fileC.isDirectory() && "com.tencent.mm".equals(fileC.getName())) {
                    DocumentFile[] files1C = fileC.listFiles();
                    for (DocumentFile file1C : files1C) {
                        if ("MicroMsg".equals(file1C.getName())) {
                            DocumentFile[] files2C = file1C.listFiles();
                            for (DocumentFile file2C : files2C) {
                                // Only children whose names are exactly 32 characters long are
                                // entered; that name is also used as privateDir and as a folder in
                                // the copy path.
                                if (file2C.getName().length() == 32) {
                                    DocumentFile[] file2C2Pn = file2C.listFiles();
                                    for (DocumentFile file2C2P : file2C2Pn) {
                                        if ("voice2".equals(file2C2P.getName())) {
                                            DocumentFile[] voiceDir = file2C2P.listFiles();
                                            for (DocumentFile voiceFile : voiceDir) {
                                                Log.d(TAG, "getFiles: 音频目录 " + voiceFile.getName());
                                                DocumentFile[] amrDir = voiceFile.listFiles();
                                                for (DocumentFile df : amrDir) {
                                                    DocumentFile[] dfArray = df.listFiles();
                                                    for (DocumentFile df2 : dfArray) {
                                                        // Files are picked by their reported MIME type, not
                                                        // by extension, so the .amr test further down can
                                                        // still fail, leaving userFlag unassigned here.
                                                        if ("audio/amr".equals(df2.getType())) {
                                                            Log.d(TAG, "getFiles: 音频文件： " + df2.getName() + " " +
                                                                    df2.getType() + " " + df2.getUri() + " " + df2.lastModified());
                                                            if (df2.getName() != null && df2.getName().length() >= 22) {
                                                                // count rises before the copy is tried, so the event
                                                                // count includes files whose copy failed. If the 2nd
                                                                // file fails, the 3rd file's event carries 3 while
                                                                // the list holds 2 paths.
                                                                count++;
                                                                try {
                                                                    InputStream inputStream = XUtil.getContentResolver()
                                                                            .openInputStream(df2.getUri());
                                                                    byte[] bytes = ConvertUtils.inputStream2Bytes(inputStream);
                                                                    String pathTemp = PathUtils.getExternalAppDataPath() + "/MicroMsg/" + file2C.getName() + "/" + df2.getName();
                                                                    boolean fileFromBytesByChannel = FileIOUtils.writeFileFromBytesByChannel(pathTemp, bytes, true);
                                                                    // Only successful writes reach the returned list,
                                                                    // the database and the event bus.
                                                                    if (fileFromBytesByChannel) {
                                                                        list.add(pathTemp);
                                                                        AudioDataItem music = new AudioDataItem();
                                                                        music.name = df2.getName();
                                                                        music.timestamp = df2.lastModified();
                                                                        music.path = pathTemp;
                                                                        music.duration = 0;
                                                                        music.privateDir = file2C.getName();
                                                                        if (df2.getName().toLowerCase().endsWith(".amr")) {
                                                                            // The label is the six characters at index 16 to 21;
                                                                            // shorter names were skipped above.
                                                                            String labelT = df2.getName().substring(16, 22);
                                                                            music.userFlag = labelT;
                                                                        }
                                                                        Log.d(TAG, "getFiles: " + GsonUtils.toJson(music));
                                                                        // Row columns mirror the AudioDataItem fields;
                                                                        // createTime is the time of this scan, while
                                                                        // lastModifyTime is the source file's.
                                                                        ContentValues values = new ContentValues();
                                                                        values.put("name", music.name);
                                                                        values.put("path", music.path);
                                                                        values.put("lastModifyTime", music.timestamp);
                                                                        values.put("privateDir", music.privateDir);
                                                                        values.put("createTime", System.currentTimeMillis());
                                                                        values.put("label", music.userFlag);
                                                                        String userName = LocalDatabase.getInstance(BaseApplication.getContext(),
                                                                                "audio").queryUserNameByLabelForParse(music.userFlag);
                                                                        if (userName!="") {
                                                                            values.put("tag", userName);
                                                                        } else {
                                                                            values.put("tag", music.userFlag);
                                                                        }
                                                                        // duration is stored as 0 here; the DurationThread
                                                                        // started next is given the name and the copied
                                                                        // path.
                                                                        values.put("duration", music.duration);
                                                                        LocalDatabase.getInstance(BaseApplication.getContext(),
                                                                                "audio").insertAudio(values);
                                                                        new AudioTools.DurationThread(music.name, music.path).start();
                                                                        MessageUIEvent messageUIEvent = new MessageUIEvent();
                                                                        messageUIEvent.type = 1;
                                                                        messageUIEvent.count = count;
                                                                        EventBus.getDefault().post(messageUIEvent);
                                                                    }
                                                                    Log.d(TAG, "getFiles: " + pathTemp);
                                                                } catch (FileNotFoundException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The returned list holds only the copied paths, in the order they were written.
        Log.d(TAG, "getFiles: count "+list.size());
        return list;
    }


    /**
     * Copies the URI's bytes to <files>/<millis>.amr, converts that file with Silk2mp3 into
     * <files>/<millis>1.mp3, using "<mp3 path>pcm" as an intermediate file that is deleted
     * afterwards, and returns the mp3 path; the .amr copy is kept. The two currentTimeMillis calls
     * may differ, so the two file names need not share a stamp.
     */
    public String readTextFromUri(Uri uri) throws IOException {
        String pathTemp = "";
        // Any exception is logged and an empty path is returned.
        try {
            InputStream inputStream = XUtil.getContentResolver()
                    .openInputStream(uri);
            byte[] bytes = ConvertUtils.inputStream2Bytes(inputStream);
            String pathTemp1 = PathUtils.getExternalAppFilesPath() + "/" + System.currentTimeMillis() + ".amr";
            pathTemp = PathUtils.getExternalAppFilesPath() + "/" + System.currentTimeMillis() + "1.mp3";
            String pathTemp2 = pathTemp + "pcm";
            boolean fileFromBytesByChannel = FileIOUtils.writeFileFromBytesByChannel(pathTemp1, bytes, true);
            Log.d(TAG, "readTextFromUri: " + fileFromBytesByChannel);
            Log.d(TAG, "readTextFromUri: " + pathTemp1 );
            FileUtils.createOrExistsFile(pathTemp);
            Silk2mp3.convert(pathTemp1, pathTemp, pathTemp2);
            FileUtils.delete(pathTemp2);
            // The frame-count duration is only logged, not returned.
            Log.d(TAG, "readTextFromUri: " + getAmrDuration(new File(pathTemp1)));
        } catch (Exception e) {
            Log.d(TAG, "readTextFromUri: " + e);
            pathTemp = "";
        }
        return pathTemp;
    }

    /**
     * Counts AMR frames starting after the 6-byte file header. For each frame it reads the header
     * byte, looks up the frame size in packedSize and skips that size plus the header byte. Each
     * frame adds 20 ms to the result, so 150 frames give 3000.
     */
    public static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        // Indexed by the 4-bit frame type; types 9 to 15 map to 0, so such a frame advances pos by
        // its header byte alone.
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        int frameCount = 0;//初始帧数
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            int packedPos = -1;
            byte[] datas = new byte[1];
            // The loop ends when pos passes the length, or when a read at pos gets no byte, as
            // happens when pos equals the length; a last frame that runs past the end is still
            // counted.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = (length - 6) / 650;
                    break;
                }
                // The frame type is bits 3 to 6 of the header byte. For example, 0x3C gives (0x3C
                // >> 3) & 0x0F = 7, so the size is 31 and pos moves on 32 bytes; the mask also
                // drops the sign bits of bytes 0x80 and above.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        // The result is frameCount * 20 on every normal return; a file of 6 bytes or fewer never
        // enters a frame read and gives 0.
        duration = frameCount * 20;//帧数*20
        return duration;
    }

    /**
     * Callback shape for delivering a list of WeChatVoice items.
     */
    public interface OnWeChatAudioListener {
        void onLoadSuccess(List<WeChatVoice> deviceAMRInfo);
    }


}
