/*
 * Finds media files under the external-storage folders of messaging apps and turns each match into
 * an AudioDataItem or VideoDataBean in a list the caller passes in. The folder-list methods build
 * candidate root paths by probing /storage/emulated/0 to 9998, the external-storage root, fixed
 * sdcard1 paths and a JSON array saved under the "wechatPath" preference; the scanners then walk
 * those roots. Scanners either drain a FIFO queue breadth-first (the folderMethod family) or
 * recurse depth-first (the get*Files family). Many of them also insert a row through the "audio"
 * LocalDatabase instance, start an AudioTools duration thread and post a MessageUIEvent whose
 * count is the list's current size. Everything is static and keeps no fields, so the caller's
 * lists are the only state shared between calls.
 */
package com.sylevia.assistant.tools;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.VideoDataBean;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.db.LocalDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java8.util.Maps;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class FolderParsing {


    /**
     * Lists only the direct entries of fileAbsolutePath and writes each non-directory name to the
     * error log under the tag "eee". Nothing is ever added to vecFile, so the Vector comes back
     * empty whatever the folder holds.
     */
    public static Vector<String> getFileName(String fileAbsolutePath) {
        Vector<String> vecFile = new Vector<String>();
        File file = new File(fileAbsolutePath);
        // listFiles gives null when the path is not a readable directory, and the loop then reads
        // subFile.length, so the path must name a listable folder.
        File[] subFile = file.listFiles();
        for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
            // 判断是否为文件夹
            if (!subFile[iFileLength].isDirectory()) {
                String filename = subFile[iFileLength].getName();
                Log.e("eee", "文件名 " + "： " + filename);

            }
        }
        return vecFile;
    }


    /**
     * 用队列逐层遍历文件夹
     */
    public static void folderMethodInit(String path, List<AudioDataItem> filelist, List<AudioDataItem> listInsert, List<String> listIndex) {
        // Walks the tree under path breadth-first and fills three caller lists. filelist gets
        // every matching voice file, listInsert gets only those whose insertAudio call returned 1,
        // and listIndex gets each distinct display name found for a label. Each list feeds its own
        // progress event. The folderCount and fileCount counters are used only for the closing
        // println.
        int folderCount = 0;
        int fileCount = 0;
        File folder = new File(path);
        // The LinkedList serves as a FIFO queue. removeFirst takes the oldest entry and add
        // appends to the tail, so each folder level is finished before the next one starts.
        LinkedList<File> list = new LinkedList<File>();
        if (folder.exists()) { //文件夹存在
            // listFiles is null when path is a file or cannot be read. The method then returns
            // before touching any list.
            if (folder.listFiles() == null) {
                return;
            }
            // The queue is seeded with every entry of the root, files included. When a seeded file
            // is dequeued, its listFiles returns null and it is skipped, so a file lying directly
            // in path is never examined; only files in subfolders reach the name filter.
            list.addAll(Arrays.asList(folder.listFiles()));
            while (!list.isEmpty()) {
                File[] files = list.removeFirst().listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        list.add(f);
                        folderCount++;
                    } else {
                        // The file must start with "msg" in any letter case and be at least 22
                        // characters long. That length is what the userFlag slice of characters 16
                        // to 21 needs.
                        if (f.getName().toLowerCase().startsWith("msg") && f.getName().length() > 21) {
                            AudioDataItem audioAudioSqlItem = new AudioDataItem();
                            audioAudioSqlItem.name = f.getName();
                            // The timestamp is the time that TimeFormat.getWechatNameToDate
                            // derives from the name if the file's lastModified is more than 180000
                            // ms (3 minutes) later. Otherwise lastModified is kept. Example: a
                            // name time of 1,000,000,000 with lastModified 1,000,400,000 gives a
                            // gap of 400,000, so the name time wins; with lastModified
                            // 1,000,100,000 the gap is 100,000 and lastModified stays. A negative
                            // gap also keeps lastModified.
                            audioAudioSqlItem.timestamp = f.lastModified() - TimeFormat.getWechatNameToDate(f.getName()) > 3 * 60 * 1000 ? TimeFormat.getWechatNameToDate(f.getName()) : f.lastModified();
                            audioAudioSqlItem.path = f.getAbsolutePath();
                            audioAudioSqlItem.duration = 0;
                            // privateDir is the 32 characters that follow the first "micromsg/" in
                            // the path, found case-insensitively. If fewer than 32 characters
                            // follow it, substring throws StringIndexOutOfBoundsException. Nothing
                            // here catches it, so the whole walk ends there.
                            audioAudioSqlItem.privateDir = f.getAbsolutePath().substring(f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                            if (f.getName().toLowerCase().endsWith(".amr")) {
                                // userFlag is the six characters at indexes 16 to 21 of the name,
                                // so it needs a name of at least 22 characters, which the length
                                // check above guarantees. Files that do not end in .amr keep a
                                // null userFlag, which is then stored as a null label.
                                audioAudioSqlItem.userFlag = f.getName().substring(16, 22);
                            }
                            filelist.add(audioAudioSqlItem);
                            ContentValues values = new ContentValues();
                            values.put("name", audioAudioSqlItem.name);
                            values.put("path", audioAudioSqlItem.path);
                            values.put("lastModifyTime", audioAudioSqlItem.timestamp);
                            values.put("privateDir", audioAudioSqlItem.privateDir);
                            values.put("createTime", System.currentTimeMillis());
                            values.put("label", audioAudioSqlItem.userFlag);
                            // This looks up a display name for the label. If StringUtil.isEmpty
                            // judges the result empty, the label itself stands in. Either way the
                            // value is used only for listIndex, because the tag column below is
                            // filled from userFlag.
                            String searchName = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(audioAudioSqlItem.userFlag);
                            if (StringUtil.isEmpty(searchName)) {
                                searchName = audioAudioSqlItem.userFlag;
                            }
                            values.put("tag", audioAudioSqlItem.userFlag);
                            values.put("duration", audioAudioSqlItem.duration);
                            // A return of 1 is the only result treated as a new row. Any other
                            // value still leaves the item in filelist but keeps it out of
                            // listInsert and skips the 769 event.
                            int result = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertAudio(values);
                            if (!StringUtil.isEmpty(searchName)) {
                                // contains is a linear search, so each name is added once. An
                                // event of type 1025 goes out only when a new name appears,
                                // carrying the number of distinct names so far.
                                if (!listIndex.contains(searchName)) {
                                    listIndex.add(searchName);
                                    MessageUIEvent event = new MessageUIEvent();
                                    event.type = 1025;
                                    event.count = listIndex.size();
                                    EventBus.getDefault().post(event);
                                }
                            }
                            if (result == 1) {
                                listInsert.add(audioAudioSqlItem);
                                MessageUIEvent event = new MessageUIEvent();
                                event.type = 769;
                                event.count = listInsert.size();
                                EventBus.getDefault().post(event);
                            }
                            // Every matching file starts its own thread with the name and path,
                            // and the walk does not wait for it. The row is therefore inserted
                            // with duration 0 before any measuring is done.
                            AudioTools.DurationThread durationThread = new AudioTools.DurationThread(audioAudioSqlItem.name, audioAudioSqlItem.path);
                            durationThread.start();
                            // This type 1 event is posted once per matching file, whether or not
                            // the insert created a row. Its count is filelist's size, so it counts
                            // files seen, not rows stored.
                            MessageUIEvent event = new MessageUIEvent();
                            event.type = 1;
                            event.count = filelist.size();
                            EventBus.getDefault().post(event);
                            fileCount++;
                        }
                    }
                }
            }

        }
        System.out.println("文件夹数量:" + folderCount + ",文件数量:" + fileCount);
    }


    /**
     * 用队列逐层遍历文件夹
     */
    public static void folderMethod(String path, List<AudioDataItem> filelist) {
        // Same queue walk, filter, timestamp rule and privateDir slice as folderMethodInit, but
        // with a single output list. There is no insert-result tracking and no name index.
        int folderCount = 0;
        int fileCount = 0;
        File folder = new File(path);
        LinkedList<File> list = new LinkedList<File>();
        if (folder.exists()) { //文件夹存在
            if (folder.listFiles() == null) {
                return;
            }
            list.addAll(Arrays.asList(folder.listFiles()));
            while (!list.isEmpty()) {
                File[] files = list.removeFirst().listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        list.add(f);
                        folderCount++;
                    } else {
                        if (f.getName().toLowerCase().startsWith("msg") && f.getName().length() > 21) {
                            AudioDataItem audioAudioSqlItem = new AudioDataItem();
                            audioAudioSqlItem.name = f.getName();
                            audioAudioSqlItem.timestamp = f.lastModified() - TimeFormat.getWechatNameToDate(f.getName()) > 3 * 60 * 1000 ? TimeFormat.getWechatNameToDate(f.getName()) : f.lastModified();
                            audioAudioSqlItem.path = f.getAbsolutePath();
                            audioAudioSqlItem.duration = 0;
                            audioAudioSqlItem.privateDir = f.getAbsolutePath().substring(f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                            if (f.getName().toLowerCase().endsWith(".amr")) {
                                audioAudioSqlItem.userFlag = f.getName().substring(16, 22);
                            }
                            filelist.add(audioAudioSqlItem);
                            ContentValues values = new ContentValues();
                            values.put("name", audioAudioSqlItem.name);
                            values.put("path", audioAudioSqlItem.path);
                            values.put("lastModifyTime", audioAudioSqlItem.timestamp);
                            values.put("privateDir", audioAudioSqlItem.privateDir);
                            values.put("createTime", System.currentTimeMillis());
                            values.put("label", audioAudioSqlItem.userFlag);
                            // Here the looked-up name is what goes into the tag column, and
                            // userFlag is the alternative.
                            String searchName= LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(audioAudioSqlItem.userFlag);
                            if (searchName != "") {
                                values.put("tag", searchName);
                            } else {
                                values.put("tag", audioAudioSqlItem.userFlag);
                            }
                            values.put("duration", audioAudioSqlItem.duration);
                            // The insert's return value is not read, so a caller cannot tell rows
                            // newly stored from files already recorded.
                            LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertAudio(values);
                            // One duration thread per matching file, not joined, as in
                            // folderMethodInit.
                            AudioTools.DurationThread durationThread = new AudioTools.DurationThread(audioAudioSqlItem.name, audioAudioSqlItem.path);
                            durationThread.start();
                            MessageUIEvent event = new MessageUIEvent();
                            event.type = 1;
                            event.count = filelist.size();
                            EventBus.getDefault().post(event);
                            fileCount++;
                        }
                    }
                }
            }

        }
        System.out.println("文件夹数量:" + folderCount + ",文件数量:" + fileCount);
    }


    /**
     * 用队列逐层遍历文件夹
     */
    public static void folderMethodBackgroud(String path, List<AudioDataItem> filelist) {
        // Listing-only form of the queue walk. It builds the same AudioDataItem values and posts
        // type 1 events, but it writes nothing to the database and starts no duration threads, so
        // duration stays 0 in every item.
        int folderCount = 0;
        int fileCount = 0;
        // Printed before the walk, so this first line always shows 0 for both counts; the real
        // totals come from the println at the end.
        System.out.println("文件夹数量:" + folderCount + ",文件数量:" + fileCount);
        File folder = new File(path);
        LinkedList<File> list = new LinkedList<File>();
        if (folder.exists()) { //文件夹存在
            if (folder.listFiles() == null) {
                return;
            }
            list.addAll(Arrays.asList(folder.listFiles()));
            while (!list.isEmpty()) {
                File[] files = list.removeFirst().listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        list.add(f);
                        folderCount++;
                    } else {
                        if (f.getName().toLowerCase().startsWith("msg") && f.getName().length() > 21) {
                            AudioDataItem audioAudioSqlItem = new AudioDataItem();
                            audioAudioSqlItem.name = f.getName();
                            audioAudioSqlItem.timestamp = f.lastModified() - TimeFormat.getWechatNameToDate(f.getName()) > 3 * 60 * 1000 ? TimeFormat.getWechatNameToDate(f.getName()) : f.lastModified();
                            audioAudioSqlItem.path = f.getAbsolutePath();
                            audioAudioSqlItem.duration = 0;
                            audioAudioSqlItem.privateDir = f.getAbsolutePath().substring(f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                            if (f.getName().toLowerCase().endsWith(".amr")) {
                                audioAudioSqlItem.userFlag = f.getName().substring(16, 22);
                            }
                            filelist.add(audioAudioSqlItem);
                            MessageUIEvent event = new MessageUIEvent();
                            event.type = 1;
                            event.count = filelist.size();
                            EventBus.getDefault().post(event);
                            fileCount++;
                        }
                    }
                }
            }

        }
        System.out.println("文件夹数量:" + folderCount + ",文件数量:" + fileCount);
    }


    /**
     * 用队列逐层遍历文件夹，只处理修改时间晚于 sourceModifyTimes 的内容
     */
    public static void folderMethodFast(String path, List<AudioDataItem> filelist, long sourceModifyTimes) {
        // Incremental form of folderMethod. It descends only into folders and records only files
        // whose modification time reaches sourceModifyTimes, so a caller can pass the time of its
        // last scan to skip older content.
        int folderCount = 0;
        int fileCount = 0;
        File folder = new File(path);
        LinkedList<File> list = new LinkedList<File>();
        if (folder.exists()) { //文件夹存在
            if (folder.listFiles() == null) {
                return;
            }
            // The time filter is applied only from the second level down. The root's own
            // subfolders are queued here whatever their age.
            list.addAll(Arrays.asList(folder.listFiles()));
            while (!list.isEmpty()) {
                File[] files = list.removeFirst().listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        // A subfolder older than the threshold is not queued, so nothing beneath
                        // it is examined. A directory's modification time changes when entries are
                        // added to or removed from that directory itself, so newer files deeper
                        // down in an older folder are not reached. The comparison is >=, so a
                        // folder stamped exactly at sourceModifyTimes is still entered.
                        if (f.lastModified() >= sourceModifyTimes) {
                            list.add(f);
                        }
                        // The counter goes up for pruned folders too, so the printed folder count
                        // includes folders that were skipped.
                        folderCount++;
                    } else {
                        // Names shorter than 22 characters are skipped, as the userFlag slice
                        // needs them.
                        if (f.getName().toLowerCase().startsWith("msg") && f.getName().length() > 21) {
                            // Files need a strictly later time. With sourceModifyTimes = 5000, a
                            // file stamped 5000 is skipped while a folder stamped 5000 is entered.
                            if (f.lastModified() > sourceModifyTimes) {
                                AudioDataItem audioAudioSqlItem = new AudioDataItem();
                                audioAudioSqlItem.name = f.getName();
                                // This form allows a 600000 ms (10 minute) gap instead of 3
                                // minutes. Example: a gap of 400,000 between lastModified and the
                                // name time keeps lastModified here, where folderMethod would take
                                // the name time.
                                audioAudioSqlItem.timestamp = f.lastModified() - TimeFormat.getWechatNameToDate(f.getName()) > 10 * 60
                                        * 1000 ? TimeFormat.getWechatNameToDate(f.getName()) : f
                                        .lastModified();
                                audioAudioSqlItem.path = f.getAbsolutePath();
                                audioAudioSqlItem.duration = 0;
                                audioAudioSqlItem.privateDir = f.getAbsolutePath().substring(
                                        f.getAbsolutePath().toLowerCase().indexOf("micromsg/")
                                                + "micromsg/".length(),
                                        f.getAbsolutePath().toLowerCase().indexOf("micromsg/")
                                                + "micromsg/".length() + 32);
                                if (f.getName().toLowerCase().endsWith(".amr")) {
                                    audioAudioSqlItem.userFlag = f.getName().substring(16, 22);
                                }
                                filelist.add(audioAudioSqlItem);
                                ContentValues values = new ContentValues();
                                values.put("name", audioAudioSqlItem.name);
                                values.put("path", audioAudioSqlItem.path);
                                values.put("lastModifyTime", audioAudioSqlItem.timestamp);
                                values.put("privateDir", audioAudioSqlItem.privateDir);
                                values.put("createTime", System.currentTimeMillis());
                                values.put("label", audioAudioSqlItem.userFlag);
                                String searchName = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(audioAudioSqlItem.userFlag);
                                if (searchName != "") {
                                    values.put("tag", searchName);
                                } else {
                                    values.put("tag", audioAudioSqlItem.userFlag);
                                }
                                values.put("duration", audioAudioSqlItem.duration);
                                LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertAudio(values);
                                AudioTools.DurationThread durationThread = new AudioTools.DurationThread(audioAudioSqlItem.name, audioAudioSqlItem.path);
                                durationThread.start();
                                MessageUIEvent event = new MessageUIEvent();
                                event.type = 1;
                                event.count = filelist.size();
                                EventBus.getDefault().post(event);
                                fileCount++;
                            }
                        }
                    }
                }
            }

        }
        System.out.println("文件夹数量:" + folderCount + ",文件数量:" + fileCount);
    }



    /**
     * Depth-first recursive scan for .amr files. It stores each one in list and the database,
     * starts a duration thread and posts a type 1 event. If filePath is itself a file rather than
     * a folder, that single file is recorded instead.
     */
    public static void getFiles(String filePath, List<AudioDataItem> list) {
        // String.replace rewrites every non-overlapping "//" from left to right. "a//b/" becomes
        // "a/b/", but "a///b" only becomes "a//b".
        filePath = filePath.replace("//", "/");
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // An unreadable or vanished folder is logged with its path and ends this call only.
            // The parent's loop carries on with its next entry.
            if (files == null) {
                Log.d("xxx", file + "   000000");
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                // Unlike the queue walks, this check has no "msg" prefix or length test. An .amr
                // name must still be at least 22 characters long, or the userFlag slice below
                // throws.
                if (fileIndex.getName().toLowerCase().endsWith(".amr")) {
                    AudioDataItem audioDataItem = new AudioDataItem();
                    audioDataItem.name = fileIndex.getName();
                    audioDataItem.timestamp = fileIndex.lastModified() - TimeFormat.getWechatNameToDate(fileIndex.getName()) > 3 * 60 * 1000 ? TimeFormat.getWechatNameToDate(fileIndex.getName()) : fileIndex.lastModified();
                    audioDataItem.path = fileIndex.getAbsolutePath();
                    audioDataItem.duration = 0;
                    audioDataItem.privateDir = fileIndex.getAbsolutePath().substring(fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                    if (fileIndex.getName().toLowerCase().endsWith(".amr")) {
                        audioDataItem.userFlag = fileIndex.getName().substring(16, 22);
                    }


                    // The item is added before the insert, so the list and the event count include
                    // it even if the database call fails.
                    list.add(audioDataItem);

                    ContentValues values = new ContentValues();
                    values.put("name", audioDataItem.name);
                    values.put("path", audioDataItem.path);
                    values.put("lastModifyTime", audioDataItem.timestamp);
                    values.put("privateDir", audioDataItem.privateDir);
                    values.put("createTime", System.currentTimeMillis());
                    values.put("label", audioDataItem.userFlag);
                    String searchName = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(audioDataItem.userFlag);
                    if (searchName != "") {
                        values.put("tag", searchName);
                    } else {
                        values.put("tag", audioDataItem.userFlag);
                    }
                    values.put("duration", audioDataItem.duration);
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertAudio(values);
                    AudioTools.DurationThread durationThread = new AudioTools.DurationThread(audioDataItem.name, audioDataItem.path);
                    durationThread.start();
                    MessageUIEvent event = new MessageUIEvent();
                    event.type = 1;
                    event.count = list.size();
                    EventBus.getDefault().post(event);
                }
                // The recursive call finishes the whole subfolder before the loop moves on. Items
                // therefore appear in depth-first order, with a subfolder's files placed between
                // its earlier and later siblings.
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getFiles(filePathIndex, list);
                }
            }
        } else {
            // Any single file whose name does not contain ".nomedia" is recorded, whatever its
            // extension. A userFlag is set only when the name ends in .amr.
            if (!file.getName().toLowerCase().contains(".nomedia")) {
                if (file.isFile()) {
                    AudioDataItem audioDataItem = new AudioDataItem();
                    audioDataItem.name = file.getName();
                    audioDataItem.timestamp = file.lastModified() - TimeFormat.getWechatNameToDate(file.getName()) > 3 * 60 * 1000 ? TimeFormat.getWechatNameToDate(file.getName()) : file.lastModified();
                    audioDataItem.path = file.getAbsolutePath();
                    audioDataItem.duration = 0;
                    audioDataItem.privateDir = file.getAbsolutePath().substring(file.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), file.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                    if (file.getName().toLowerCase().endsWith(".amr")) {
                        audioDataItem.userFlag = file.getName().substring(16, 22);
                    }

                    list.add(audioDataItem);
                    ContentValues values = new ContentValues();
                    values.put("name", audioDataItem.name);
                    values.put("path", audioDataItem.path);
                    values.put("lastModifyTime", audioDataItem.timestamp);
                    values.put("privateDir", audioDataItem.privateDir);
                    values.put("createTime", System.currentTimeMillis());
                    values.put("label", audioDataItem.userFlag);
                    String searchName = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(audioDataItem.userFlag);
                    if (searchName != "") {
                        values.put("tag", searchName);
                    } else {
                        values.put("tag", audioDataItem.userFlag);
                    }
                    values.put("duration", audioDataItem.duration);
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertAudio(values);

                    AudioTools.DurationThread durationThread = new AudioTools.DurationThread(audioDataItem.name, audioDataItem.path);
                    durationThread.start();
                    MessageUIEvent event = new MessageUIEvent();
                    event.type = 1;
                    event.count = list.size();
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * Same shape as getFiles but limited by msstmp. Entries older than msstmp are skipped
     * entirely, and formetFileSize is run on every entry that passes.
     */
    public static void getFilesFast(String filePath, List<AudioDataItem> list, long msstmp) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                // The time test guards both branches below, so an older subfolder is neither
                // recorded nor descended into. Newer files inside it are missed unless the
                // folder's own time also moved.
                if (fileIndex.lastModified() >= msstmp) {
                    String fileName = fileIndex.getName();
                    formetFileSize(fileIndex);
                    // Only ".amr" or ".AMR" exactly pass here. A mixed-case ending such as ".Amr"
                    // is skipped even though the lowercased check below would accept it.
                    if (fileIndex.getName().endsWith(".amr") || fileIndex.getName().endsWith(".AMR")) {
                        AudioDataItem audioDataItem = new AudioDataItem();
                        audioDataItem.name = fileIndex.getName();
                        audioDataItem.timestamp = fileIndex.lastModified() - TimeFormat.getWechatNameToDate(fileIndex.getName()) > 3 * 60 * 1000 ? TimeFormat.getWechatNameToDate(fileIndex.getName()) : fileIndex.lastModified();
                        audioDataItem.path = fileIndex.getAbsolutePath();
                        audioDataItem.duration = 0;
                        audioDataItem.privateDir = fileIndex.getAbsolutePath().substring(fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                        if (fileIndex.getName().toLowerCase().endsWith(".amr")) {
                            audioDataItem.userFlag = fileIndex.getName().substring(16, 22);
                        }
                        list.add(audioDataItem);
                        ContentValues values = new ContentValues();
                        values.put("name", audioDataItem.name);
                        values.put("path", audioDataItem.path);
                        values.put("lastModifyTime", audioDataItem.timestamp);
                        values.put("privateDir", audioDataItem.privateDir);
                        values.put("createTime", System.currentTimeMillis());
                        values.put("label", audioDataItem.userFlag);
                        String searchName = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(audioDataItem.userFlag);
                        if (searchName != "") {
                            values.put("tag", searchName);
                        } else {
                            values.put("tag", audioDataItem.userFlag);
                        }

                        values.put("duration", audioDataItem.duration);
                        LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertAudio(values);

                        AudioTools.DurationThread durationThread = new AudioTools.DurationThread(audioDataItem.name, audioDataItem.path);
                        durationThread.start();

                        MessageUIEvent event = new MessageUIEvent();
                        event.type = 1;
                        event.count = list.size();
                        EventBus.getDefault().post(event);
                    }
                    // The recursion passes the same msstmp down, so every level applies the same
                    // cut-off.
                    if (fileIndex.isDirectory()) {
                        String filePathIndex = fileIndex.getAbsolutePath() + "/";
                        getFilesFast(filePathIndex, list, msstmp);
                    }


                }
            }
        } else {
            // When filePath names a single file, msstmp is not applied; the file is recorded if
            // its name lacks ".nomedia".
            if (!file.getName().toLowerCase().contains(".nomedia")) {
                if (file.isFile()) {
                    AudioDataItem audioDataItem = new AudioDataItem();
                    audioDataItem.name = file.getName();
                    audioDataItem.timestamp = file.lastModified() - TimeFormat.getWechatNameToDate(file.getName()) > 3 * 60 * 1000 ? TimeFormat.getWechatNameToDate(file.getName()) : file.lastModified();
                    audioDataItem.path = file.getAbsolutePath();
                    audioDataItem.duration = 0;
                    audioDataItem.privateDir = file.getAbsolutePath().substring(file.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), file.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                    if (file.getName().toLowerCase().endsWith(".amr")) {
                        audioDataItem.userFlag = file.getName().substring(16, 22);
                    }

                    list.add(audioDataItem);
                    ContentValues values = new ContentValues();
                    values.put("name", audioDataItem.name);
                    values.put("path", audioDataItem.path);
                    values.put("lastModifyTime", audioDataItem.timestamp);
                    values.put("privateDir", audioDataItem.privateDir);
                    values.put("createTime", System.currentTimeMillis());
                    values.put("label", audioDataItem.userFlag);

                    String searchName = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(audioDataItem.userFlag);
                    if (searchName != "") {
                        values.put("tag", searchName);
                    } else {
                        values.put("tag", audioDataItem.userFlag);
                    }
                    values.put("duration", audioDataItem.duration);
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertAudio(values);

                    AudioTools.DurationThread durationThread = new AudioTools.DurationThread(audioDataItem.name, audioDataItem.path);
                    durationThread.start();
                    MessageUIEvent event = new MessageUIEvent();
                    event.type = 1;
                    event.count = list.size();
                    EventBus.getDefault().post(event);
                }
            }
        }
    }


    /**
     * Recursively collects .mp3 files with their byte size and a duration read through
     * MediaPlayer. Nothing is written to the database and no events are posted.
     */
    public static void getMp3Files(String filePath, List<AudioDataItem> list) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.getName().endsWith(".mp3") || fileIndex.getName().endsWith(".MP3")) {
                    // MP3 files shorter than 10 bytes are deleted from storage, not merely
                    // skipped. Scanning a folder with this method therefore changes its contents.
                    if (fileIndex.length() < 10) {
                        fileIndex.delete();
                        continue;
                    } else {
                        AudioDataItem audioDataItem = new AudioDataItem();
                        audioDataItem.name = fileIndex.getName();
                        // The raw lastModified is used here; the name-based time correction of the
                        // voice scanners does not apply.
                        audioDataItem.timestamp = fileIndex.lastModified();
                        audioDataItem.path = fileIndex.getAbsolutePath();
                        audioDataItem.duration = 0;
                        audioDataItem.size = fileIndex.length();

                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            //2.设置需要播放的资源
                            mediaPlayer.setDataSource(fileIndex.getAbsolutePath());
                            //3.准备播放(缓冲)
                            mediaPlayer.prepare();
                            // getDuration is in milliseconds, and integer division cuts it down to
                            // whole seconds: 125,900 ms gives 125. If setDataSource or prepare
                            // throws IOException, duration stays 0 and the item is still added.
                            // The finally block releases the player on every path.
                            audioDataItem.duration = mediaPlayer.getDuration() / 1000;
                        } catch (IOException e) {
                            Log.d("xxx", e.toString());
                        } finally {
                            //释放资源
                            mediaPlayer.release();
                        }

                        list.add(audioDataItem);

                    }

                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getMp3Files(filePathIndex, list);
                }
            }
        }
    }


    /**
     * Recursive image scan for .jpg, .jpeg and .png files of at least 10 bytes. It posts a type 2
     * event per image and stops this folder's loop once list holds more than count items.
     */
    public static void getImageFilesFilterCount(String filePath, List<AudioDataItem> list, long count) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.getName().toLowerCase().endsWith(".jpg") || fileIndex.getName().toLowerCase().endsWith(".jpeg") || fileIndex.getName().toLowerCase().endsWith(".png")) {
                    // Images under 10 bytes are skipped but left on disk, unlike the MP3 and MP4
                    // scanners, which delete them.
                    if (fileIndex.length() < 10) {
                        continue;
                    } else {
                        AudioDataItem audioDataItem = new AudioDataItem();
                        audioDataItem.name = fileIndex.getName();
                        audioDataItem.timestamp = fileIndex.lastModified();
                        audioDataItem.path = fileIndex.getAbsolutePath();
                        audioDataItem.privateDir = fileIndex.getAbsolutePath().substring(fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                        if (fileIndex.getName().toLowerCase().endsWith(".amr")) {
                            audioDataItem.userFlag = fileIndex.getName().substring(17, 23);
                        }
                        list.add(audioDataItem);
                        MessageUIEvent event = new MessageUIEvent();
                        event.type = 2;
                        event.count = list.size();
                        EventBus.getDefault().post(event);
                    }
                }

                // The limit is checked after each entry, so list ends with at least count + 1
                // items when it triggers; with count = 50, the scan stops once the 51st image is
                // in.
                if (list.size() > count) {
                    return;
                }

                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    // Subfolders are scanned with getImageFiles, which has no limit. One large
                    // subfolder can therefore push list well past count before the check above
                    // runs again.
                    getImageFiles(filePathIndex, list);
                }
            }
        }
    }


    /**
     * Recursive image scan with no limit. It has the same extension and 10-byte rules as
     * getImageFilesFilterCount and posts a type 2 event per image. Every image path needs 32
     * characters after "micromsg/" for the privateDir slice.
     */
    public static void getImageFiles(String filePath, List<AudioDataItem> list) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.getName().toLowerCase().endsWith(".jpg") || fileIndex.getName().toLowerCase().endsWith(".jpeg") || fileIndex.getName().toLowerCase().endsWith(".png")) {
                    if (fileIndex.length() < 10) {
                        continue;
                    } else {
                        AudioDataItem audioDataItem = new AudioDataItem();
                        audioDataItem.name = fileIndex.getName();
                        audioDataItem.timestamp = fileIndex.lastModified();
                        audioDataItem.path = fileIndex.getAbsolutePath();
                        audioDataItem.privateDir = fileIndex.getAbsolutePath().substring(fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                        if (fileIndex.getName().toLowerCase().endsWith(".amr")) {
                            audioDataItem.userFlag = fileIndex.getName().substring(17, 23);
                        }
                        list.add(audioDataItem);
                        MessageUIEvent event = new MessageUIEvent();
                        event.type = 2;
                        event.count = list.size();
                        EventBus.getDefault().post(event);
                    }
                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getImageFiles(filePathIndex, list);
                }
            }
        }
    }


    /**
     * Lists the direct entries of one folder, subfolders included, as items with name, time and
     * path only. There is no filtering, no recursion, no database use and no events. If the folder
     * does not exist, the list comes back empty.
     */
    public static List<AudioDataItem> getImageFileNew(String filePath) {

        List<AudioDataItem> chatImageInfoList = new ArrayList<>();
        // Existence is checked through the xutil FileUtils helper, but the listFiles result is not
        // checked for null, so the folder must also be listable.
        if (com.xuexiang.xutil.file.FileUtils.isFolderExist(filePath)) {
            File file = new File(filePath);
            File[] files = file.listFiles();
            for (File fileIndex : files) {
                AudioDataItem sqlitemImageInfo = new AudioDataItem();
                sqlitemImageInfo.name = fileIndex.getName();
                sqlitemImageInfo.timestamp = fileIndex.lastModified();
                sqlitemImageInfo.path = fileIndex.getAbsolutePath();
                chatImageInfoList.add(sqlitemImageInfo);
            }

        }
        return chatImageInfoList;
    }


    /**
     * Recursive scan for .mp4 files in any letter case. Each video gets a thumbnail path, name,
     * time, path and privateDir, and a type 4 event is posted per video.
     */
    public static void getVideoFiles(String filePath, List<VideoDataBean> list) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.getName().toLowerCase().endsWith(".mp4")) {
                    if (fileIndex.length() < 10) {
                        // Videos under 10 bytes are deleted from storage and skipped.
                        fileIndex.delete();
                        continue;
                    } else {
                        VideoDataBean VideoDataBean = new VideoDataBean();
                        // The regex swaps a final ".mp4" in any case for ".jpg" to look for a
                        // thumbnail beside the video. "/a/clip.MP4" becomes "/a/clip.jpg", while
                        // an ".mp4" in the middle of the path is left alone.
                        VideoDataBean.thumb = fileIndex.getAbsolutePath().replaceAll("(?i)\\.mp4$", ".jpg");
                        File thumbFile = new File(fileIndex.getAbsolutePath().replaceAll("(?i)\\.mp4$", ".jpg"));
                        // With no thumbnail beside the video, a frame is grabbed and saved to the
                        // temp folder. If that fails, createThumbForVideo returns "" and thumb is
                        // empty.
                        if (!thumbFile.exists()) {
                            VideoDataBean.thumb = createThumbForVideo(fileIndex.getName(), fileIndex.getAbsolutePath());
                        } else {
                            VideoDataBean.thumb = thumbFile.getAbsolutePath();
                        }
                        VideoDataBean.name = fileIndex.getName();
                        VideoDataBean.timestamp = fileIndex.lastModified();
                        VideoDataBean.path = fileIndex.getAbsolutePath();
                        VideoDataBean.privateDir = fileIndex.getAbsolutePath().substring(fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                        list.add(VideoDataBean);

                        MessageUIEvent event = new MessageUIEvent();
                        event.type = 4;
                        event.count = list.size();
                        EventBus.getDefault().post(event);
                    }

                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getVideoFiles(filePathIndex, list);
                }
            }
        }
    }


    /**
     * Same as the two-argument overload but meant to stop once list holds more than count videos.
     * The check runs only right after a video is added.
     */
    public static void getVideoFiles(String filePath, List<VideoDataBean> list, long count) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.getName().toLowerCase().endsWith(".mp4")) {
                    if (fileIndex.length() < 10) {
                        fileIndex.delete();
                        continue;
                    } else {
                        VideoDataBean VideoDataBean = new VideoDataBean();
                        VideoDataBean.thumb = fileIndex.getAbsolutePath().replaceAll("(?i)\\.mp4$", ".jpg");
                        File thumbFile = new File(fileIndex.getAbsolutePath().replaceAll("(?i)\\.mp4$", ".jpg"));
                        // When the sibling .jpg exists, thumb keeps the replaced path set above,
                        // which is the same file.
                        if (!thumbFile.exists()) {
                            VideoDataBean.thumb = createThumbForVideo(fileIndex.getName(), fileIndex.getAbsolutePath());
                        }
                        VideoDataBean.name = fileIndex.getName();
                        VideoDataBean.timestamp = fileIndex.lastModified();
                        VideoDataBean.path = fileIndex.getAbsolutePath();
                        VideoDataBean.privateDir = fileIndex.getAbsolutePath().substring(fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                        list.add(VideoDataBean);

                        MessageUIEvent event = new MessageUIEvent();
                        event.type = 4;
                        event.count = list.size();
                        EventBus.getDefault().post(event);

                        // Returning here ends only the current folder's loop. A parent call in
                        // progress keeps adding from its remaining entries.
                        if (list.size() > count) {
                            return;
                        }
                    }

                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    // The recursion goes to the two-argument overload, so subfolders are scanned
                    // without the count limit.
                    getVideoFiles(filePathIndex, list);
                }
            }
        }
    }


    /**
     * Records every regular file larger than 100 bytes, of any extension, and posts a type 3 event
     * for each.
     */
    public static void getQQImageFiles(String filePath, List<AudioDataItem> list) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.isFile()) {
                    // Only the size decides here; the name is not checked.
                    if (fileIndex.length() > 100) {
                        if (fileIndex.length() < 10) {
                            fileIndex.delete();
                        } else {
                            AudioDataItem audioDataItem = new AudioDataItem();
                            audioDataItem.name = fileIndex.getName();
                            audioDataItem.timestamp = fileIndex.lastModified();
                            audioDataItem.path = fileIndex.getAbsolutePath();
                            audioDataItem.privateDir = fileIndex.getAbsolutePath().substring(fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                            if (fileIndex.getName().toLowerCase().endsWith(".amr")) {
                                audioDataItem.userFlag = fileIndex.getName().substring(17, 23);
                            }

                            list.add(audioDataItem);

                            MessageUIEvent event = new MessageUIEvent();
                            event.type = 3;
                            event.count = list.size();
                            EventBus.getDefault().post(event);
                        }
                    }
                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    // Subfolders are scanned by getImageFiles, so below the first level only .jpg,
                    // .jpeg and .png files are picked up, and events change from type 3 to type 2.
                    getImageFiles(filePathIndex, list);
                }
            }
        }
    }

    /**
     * Returns the number of .mp3/.MP3 files of at least 10 bytes in the tree. It returns 0 for a
     * non-directory or an unreadable folder.
     */
    public static int getMp3FilesCount(String filePath) {
        int count = 0;
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return count;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.getName().endsWith(".mp3") || fileIndex.getName().endsWith(".MP3")) {
                    // Counting also deletes any MP3 under 10 bytes, as getMp3Files does.
                    if (fileIndex.length() < 10) {
                        fileIndex.delete();
                        continue;
                    } else {
                        count++;
                    }

                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath();
                    // Each subfolder's count is added to this level's total. Example: 3 files here
                    // plus 2 in one subfolder gives 5.
                    count += getMp3FilesCount(filePathIndex);
                }
            }
        }
        return count;
    }


    /**
     * Recursively records every entry, directories included, and posts a type 1 event for each.
     * AudioTools.getAmrDuration is tried on every entry whatever its type.
     */
    public static void getAllFiles(String filePath, List<AudioDataItem> list) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);

                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.name = fileIndex.getName();
                audioDataItem.timestamp = fileIndex.lastModified();
                audioDataItem.path = fileIndex.getAbsolutePath();
                if (fileIndex.getName().toLowerCase().endsWith(".amr")) {
                    // This slice takes characters 17 to 22, one position later than the voice
                    // scanners use. It needs an .amr name of at least 23 characters, or substring
                    // throws and the scan stops.
                    audioDataItem.userFlag = fileIndex.getName().substring(17, 23);
                }
                audioDataItem.duration = 0;


                try {
                    // If getAmrDuration throws IOException, duration keeps its 0 and the entry is
                    // still added.
                    audioDataItem.duration = AudioTools.getAmrDuration(fileIndex.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                list.add(audioDataItem);
                MessageUIEvent event = new MessageUIEvent();
                event.type = 1;
                event.count = list.size();
                EventBus.getDefault().post(event);
                // A directory is both recorded above and then descended into.
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getAllFiles(filePathIndex, list);
                }
            }
        }
    }


    /**
     * Recursively records every regular file with its size and posts a type 1 event per file.
     * Directories are descended into but not recorded.
     */
    public static void getAllFilesNoFilter(String filePath, List<AudioDataItem> list) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.isFile()) {
                    AudioDataItem audioDataItem = new AudioDataItem();
                    audioDataItem.name = fileIndex.getName();
                    audioDataItem.timestamp = fileIndex.lastModified();
                    audioDataItem.path = fileIndex.getAbsolutePath();
                    audioDataItem.size = fileIndex.length();
                    list.add(audioDataItem);
                    MessageUIEvent event = new MessageUIEvent();
                    event.type = 1;
                    event.count = list.size();
                    EventBus.getDefault().post(event);
                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getAllFilesNoFilter(filePathIndex, list);
                }
            }
        }
    }

    /**
     * Returns the names, not full paths, of the direct subfolders of filePath whose names are
     * exactly 32 characters long. It returns an empty list if filePath is not a listable
     * directory.
     */
    public static List<String> getWechatFolder(String filePath) {
        List<String> folderListIndex = new ArrayList<>();
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return folderListIndex;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                if (fileIndex.isDirectory()) {
                    if (fileIndex.getName().length() == 32) {
                        folderListIndex.add(fileIndex.getName());
                    }
                }
            }
        }
        return folderListIndex;
    }

    /**
     * Same test as getWechatFolder(String): it keeps direct subfolder names of exactly 32
     * characters.
     */
    public static List<String> getQQAccount(String filePath) {
        List<String> folderListIndex = new ArrayList<>();
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return folderListIndex;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                if (fileIndex.isDirectory()) {
                    if (fileIndex.getName().length() == 32) {
                        folderListIndex.add(fileIndex.getName());
                    }
                }
            }
        }
        return folderListIndex;
    }

    /**
     * Formats a file's length with two decimals and a unit, stepping up at 1024 each time. 1536
     * bytes gives "1.50KB" and 5,242,880 gives "5.00MB". Under the "#.00" pattern a value below 1
     * has no leading zero, so an empty file gives ".00B".
     */
    public static String formetFileSize(File file) {
        if (file == null) {
            return "文件不存在";
        }
        long fileS = file.length();
        String wrongSize;
        DecimalFormat df = new DecimalFormat("#.00");
        // The limits are 2^10, 2^20 and 2^30 bytes. Anything of 2^30 or more is shown in GB, so 3
        // TB reads as "3072.00GB".
        if (fileS < 1024) {
            wrongSize = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            wrongSize = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            wrongSize = df.format((double) fileS / 1048576) + "MB";
        } else {
            wrongSize = df.format((double) fileS / 1073741824) + "GB";
        }
        return wrongSize;
    }

    /**
     * 取SD卡路径
     **/
    public static String getSDPath() {
        // Returns the primary external-storage root as a string.
        File sdDir = null;
        //判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            //获取根目录
            sdDir = Environment.getExternalStorageDirectory();
        }
        // If storage is not mounted, sdDir is still null here and toString throws
        // NullPointerException, so callers need mounted storage.
        return sdDir.toString();
    }


    /**
     * Walks the whole tree depth-first and runs formetFileSize on every entry. It returns nothing
     * and keeps nothing, so its only effect is the listing and length reads themselves.
     */
    public static void listFilesFast(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    listFilesFast(filePathIndex);
                }
            }
        }
    }


    /**
     * Builds a sorted, duplicate-free list of candidate root folders, each ending in "/". The
     * candidates are probed user storage paths, the external-storage root variants, two fixed
     * sdcard1 paths and any saved in preferences.
     */
    public static List<String> getWechatFolder() {
        List<String> sdcardlist = new ArrayList<>();
        // 9999 indexes are probed, so this loop alone makes 9999 isDirectory calls, and the one
        // below makes as many more. getAbsolutePath drops the trailing slash, so entries come out
        // as ".../tencent/micromsg".
        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/tencent/micromsg/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }
        String sdmainPath = Environment.getExternalStorageDirectory().toString() + "/tencent/micromsg";
        boolean containsStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            // The root-based path is added only if no probed entry equals its lowercased form. Any
            // duplicates left over are removed later by getUniquePaths.
            if (sdcardlist.get(i).equals(sdmainPath.toLowerCase())) {
                containsStr = true;
            }
        }
        if (!containsStr) {
            sdcardlist.add(sdmainPath);
        }

        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/Android/data/com.tencent.mm/MicroMsg");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }
        String sdDataPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.tencent.mm/MicroMsg";
        boolean containsDataStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).equals(sdDataPath.toLowerCase())) {
                containsDataStr = true;
            }
        }
        if (!containsDataStr) {
            sdcardlist.add(sdDataPath);
        }


        // These two are added without any existence check, so they are in the result even on
        // devices that lack them.
        sdcardlist.add("/storage/sdcard1/Android/data/com.tencent.mm/MicroMsg");
        sdcardlist.add("/storage/sdcard1/tencent/micromsg");


        // The preference holds a JSON array of extra path strings. The length test skips the ""
        // default and "[]"; anything of 3 or more characters is parsed.
        String souceString = (String) SharedPreferencesHelper.getInstance().getData("wechatPath", "");
        if (souceString.length() > 2) {
            try {
                JSONArray sourceArray = new JSONArray(souceString);
                for (int i = 0; i < sourceArray.length(); i++) {
                    sdcardlist.add(sourceArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return getUniquePaths(sdcardlist);

    }


    /**
     * Appends "/" to each path that lacks one and returns the set of results in sorted order.
     * "/x/MicroMsg" and "/x/MicroMsg/" collapse into one, but the test is case-sensitive, so
     * "/x/micromsg/" and "/x/MicroMsg/" both remain.
     */
    private static List<String> getUniquePaths(List<String> paths) {
        List<String> convertedPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (!paths.get(i).endsWith("/")) {
                convertedPaths.add(paths.get(i) + "/");
            } else {
                convertedPaths.add(paths.get(i));
            }
        }
        // TreeSet sorts the strings by natural order, so the result order is alphabetical rather
        // than the order in which paths were found.
        Set<String> set = new TreeSet<>();
        set.addAll(convertedPaths);
        return new ArrayList<>(set);
    }


    /**
     * Probes two MobileQQ locations under each /storage/emulated/N and returns the folders found.
     * There is no sorting or duplicate removal.
     */
    public static List<String> getQQAudioMainFolder() {
        List<String> sdcardlist = new ArrayList<>();
        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/tencent/MobileQQ/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }

            File fileAndroid = new File("/storage/emulated/" + i + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/");
            if (fileAndroid.isDirectory()) {
                sdcardlist.add(fileAndroid.getAbsolutePath());
            }
        }

        String sdmainPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/";
        boolean containsStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            // The fallback is added only when no probed entry lies under /storage/emulated/0. An
            // entry for any other user index alone still lets the fallback in.
            if (sdcardlist.get(i).contains("/storage/emulated/0")) {
                containsStr = true;
            }
        }
        if (!containsStr) {
            sdcardlist.add(sdmainPath);
        }

        // Probed entries have no trailing slash, while the fallback ends in "/", so callers get
        // mixed forms.
        return sdcardlist;
    }


    /**
     * Collects, from every folder getQQAudioMainFolder returns, the names of entries made only of
     * digits. The same name appears once per root it was found in.
     */
    public static List<String> getQQAudioAccountFolder() {
        List<String> sdcardlist = new ArrayList<>();
        List<String> fileList = getQQAudioMainFolder();
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    continue;
                }
                for (int j = 0; j < files.length; j++) {
                    // matches needs the whole lowercased name to be digits. "12345" passes, while
                    // "12345a" and ".nomedia" do not.
                    String regex = "[0-9]*";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcherList = pattern.matcher(files[j].getName().toLowerCase());
                    if (matcherList.matches()) {
                        sdcardlist.add(files[j].getName());
                    }
                }
            }
        }

        return sdcardlist;
    }

    /**
     * Like getWechatFolder() but unsorted and without duplicate removal. Probed paths keep no
     * trailing slash, so callers append "/" themselves.
     */
    public static List<String> getWechatFolderList() {
        List<String> sdcardlist = new ArrayList<>();
        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/tencent/micromsg/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }
        String sdmainPath = Environment.getExternalStorageDirectory().toString() + "/tencent/micromsg";
        boolean containsStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            // The fallback is skipped if any entry so far contains /storage/emulated/0.
            if (sdcardlist.get(i).contains("/storage/emulated/0")) {
                containsStr = true;
            }
        }

        if (!containsStr) {
            sdcardlist.add(sdmainPath);
        }


        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/Android/data/com.tencent.mm/MicroMsg");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }
        String sdDataPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.tencent.mm/MicroMsg";
        boolean containsDataStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            // This check scans the whole list, including the micromsg entries from the first
            // probe. So one hit under /storage/emulated/0 from either probe keeps sdDataPath out.
            if (sdcardlist.get(i).contains("/storage/emulated/0")) {
                containsDataStr = true;
            }
        }

        if (!containsDataStr) {
            sdcardlist.add(sdDataPath);
        }


        sdcardlist.add("/storage/sdcard1/Android/data/com.tencent.mm/MicroMsg");
        sdcardlist.add("/storage/sdcard1/tencent/micromsg");

        // Same preference array as getWechatFolder(); its entries are appended as stored, with no
        // normalising.
        String souceString = (String) SharedPreferencesHelper.getInstance().getData("wechatPath", "");
        if (souceString.length() > 2) {
            try {
                JSONArray sourceArray = new JSONArray(souceString);
                for (int i = 0; i < sourceArray.length(); i++) {
                    sdcardlist.add(sourceArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sdcardlist;
    }

    /**
     * Returns the sorted, deduplicated "download" subfolder of each candidate root, each ending in
     * "/". It does not read the saved preference paths.
     */
    public static List<String> getWechatDownloadFolderList() {
        List<String> sdcardlist = new ArrayList<>();
        for (int i = 0; i < 9999; i++) {
            // getAbsolutePath removes the trailing slash, while sdmainPath keeps one.
            // getUniquePaths adds "/" to every entry before removing duplicates, so the two forms
            // meet there.
            File file = new File("/storage/emulated/" + i + "/tencent/micromsg/download/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }
        String sdmainPath = Environment.getExternalStorageDirectory().toString() + "/tencent/micromsg/download/";
        boolean containsStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).equals(sdmainPath.toLowerCase())) {
                containsStr = true;
            }
        }

        if (!containsStr) {
            sdcardlist.add(sdmainPath);
        }

        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/Android/data/com.tencent.mm/MicroMsg/download/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }
        String sdDataPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.tencent.mm/MicroMsg/download/";
        boolean containsDataStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).equals(sdDataPath.toLowerCase())) {
                containsDataStr = true;
            }
        }

        if (!containsDataStr) {
            sdcardlist.add(sdDataPath);
        }

        return getUniquePaths(sdcardlist);
    }


    /**
     * Probes both QQfile_recv locations under each user index. The external-storage fallback is
     * appended only if nothing was found under /storage/emulated/0.
     */
    public static List<String> getQQFolderList() {
        List<String> sdcardlist = new ArrayList<>();
        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/tencent/QQfile_recv");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }

            File fileAndroid = new File("/storage/emulated/" + i + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
            if (fileAndroid.isDirectory()) {
                sdcardlist.add(fileAndroid.getAbsolutePath());
            }
        }
        String sdmainPath = Environment.getExternalStorageDirectory().toString() + "/tencent/QQfile_recv";
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).contains("/storage/emulated/0")) {
                String donoting = "";
            }
        }
        Environment.getExternalStorageDirectory().toString();


        boolean containsStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).contains("/storage/emulated/0")) {
                containsStr = true;
            }
        }
        if (!containsStr) {
            sdcardlist.add(sdmainPath);
        }
        return sdcardlist;
    }

    /**
     * Probes three image-cache locations under each user index, three loops of 9999 isDirectory
     * calls each, then considers three fallback paths.
     */
    public static List<String> getQQImageFolderList() {
        List<String> sdcardlist = new ArrayList<>();
        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/tencent/qq_images/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }
        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/tencent/MobileQQ/diskcache/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }

        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }

        String sdmainPath = Environment.getExternalStorageDirectory().toString() + "/tencent/qq_images/";
        boolean containsStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            // The entries here are full subfolder paths, never the bare "/storage/emulated/0", so
            // this equality stays false. Each of the three fallbacks is therefore appended on
            // every call, and the list can hold the same folder twice.
            if (sdcardlist.get(i).equals("/storage/emulated/0")) {
                containsStr = true;
            }
        }
        if (!containsStr) {
            sdcardlist.add(sdmainPath);
        }

        String sdmainPathOne = Environment.getExternalStorageDirectory().toString() + "/tencent/MobileQQ/diskcache/";
        boolean containsStrOne = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).equals("/storage/emulated/0")) {
                containsStrOne = true;
            }
        }
        if (!containsStrOne) {
            sdcardlist.add(sdmainPathOne);
        }

        String sdmainPathTwo = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache/";
        boolean containsStrTwo = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).equals("/storage/emulated/0")) {
                containsStrTwo = true;
            }
        }
        if (!containsStrTwo) {
            sdcardlist.add(sdmainPathTwo);
        }
        return sdcardlist;
    }



    /**
     * Probes both shortvideo locations under each user index, then adds the two root-based paths
     * if they are not already present.
     */
    public static List<String> getQQVideoFolderList() {
        List<String> sdcardlist = new ArrayList<>();
        for (int i = 0; i < 9999; i++) {
            File file = new File("/storage/emulated/" + i + "/tencent/MobileQQ/shortvideo");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }

            File fileAndroid = new File("/storage/emulated/" + i + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo");
            if (fileAndroid.isDirectory()) {
                sdcardlist.add(fileAndroid.getAbsolutePath());
            }
        }

        String sdmainPath = Environment.getExternalStorageDirectory().toString() + "/tencent/MobileQQ/shortvideo";
        boolean containsStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            // The lowercased fallback is compared case-sensitively with probed paths that keep
            // "MobileQQ" capitalised. So the list may hold the same folder twice.
            if (sdcardlist.get(i).equals(sdmainPath.toLowerCase())) {
                containsStr = true;
            }
        }
        if (!containsStr) {
            sdcardlist.add(sdmainPath);
        }

        String sdmainPathTwo = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo";
        boolean containsStrTwo = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).equals(sdmainPathTwo.toLowerCase())) {
                containsStrTwo = true;
            }
        }
        if (!containsStrTwo) {
            sdcardlist.add(sdmainPathTwo);
        }
        return sdcardlist;
    }

    /**
     * @param oldDataPath 原文件路径
     * @param newDataPath 复制后路径
     * @return 文件不存在或复制异常返回false
     * 复制文件
     */
    public static boolean copyFile(String oldDataPath, String newDataPath) {
        // Copies the bytes of oldDataPath to newDataPath. It returns false when the source is
        // missing, is not a regular file, cannot be read, or when any exception occurs, and true
        // after the copy.
        try {
            File oldFile = new File(oldDataPath);
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            // FileOutputStream creates or truncates the target. Its parent folder must already
            // exist, or the constructor throws and the method returns false.
            try (FileInputStream fileInputStream = new FileInputStream(oldDataPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(newDataPath)) {
                // The copy runs in 1024-byte chunks and writes only the bytes each read returns. A
                // 2500-byte file goes out as 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                // 边读边写到目标文件
                int byteRead = 0;
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // A failure partway through returns false, but the partly written target stays on
            // disk.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Saves a frame of the video as a thumbnail in Constants.AUDIO_PLAY_TEMP_PATH and returns its
     * path, or "" on any failure. The retriever is released in every case.
     */
    static String createThumbForVideo(String name, String videoPath) {
        int height = 300;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            File videoFile = new File(videoPath);
            mmr.setDataSource(videoPath);
            Bitmap bmp = mmr.getFrameAtTime();
            // The frame is scaled to 300 pixels high, with width set to keep the aspect ratio
            // using integer maths. A 1920x1080 video gives 1920*300/1080 = 533 wide. Missing width
            // or height metadata makes parseInt throw, which lands in the catch and yields "".
            Bitmap result = Bitmap.createScaledBitmap(bmp, Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) * height / Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)), height, true);
            // The file name is the lowercased video name with every ".mp4" replaced, so "Clip.MP4"
            // becomes "clip.jpg". Videos whose names differ only in case share one thumbnail file.
            saveBitmap(result, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.toLowerCase().replace(".mp4", ".jpg"));
            return Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.toLowerCase().replace(".mp4", ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * 把当前的bitmap图片保存到路径
     */
    public static void saveBitmap(Bitmap bitmap, String str) {
        // Writes the bitmap to the path given, first deleting any file already there. I/O errors
        // are printed and not reported to the caller.
        File file = new File(str);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // compress writes PNG data whatever the file's extension; Android ignores the quality
            // value for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively collects .amr and .slk files of at least 10 bytes with a duration in seconds.
     * Nothing is written to the database and no events are posted.
     */
    public static void getQQAudioFiles(String filePath, List<AudioDataItem> list) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.getName().toLowerCase().endsWith(".amr") || fileIndex.getName().toLowerCase().endsWith(".slk")) {
                    if (fileIndex.length() < 10) {
                        continue;
                    } else {
                        AudioDataItem audioDataItem = new AudioDataItem();
                        audioDataItem.name = fileIndex.getName();
                        audioDataItem.timestamp = fileIndex.lastModified();
                        audioDataItem.path = fileIndex.getAbsolutePath();
                        audioDataItem.duration = 0;
                        // contains, not endsWith, decides the route, so a name like "a.slk.amr" is
                        // measured with getAmrDuration. Other .amr files go through MediaPlayer.
                        if (audioDataItem.name.toLowerCase().contains(".slk")) {
                            try {
                                audioDataItem.duration = AudioTools.getAmrDuration(fileIndex.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            try {
                                mediaPlayer.setDataSource(fileIndex.getAbsolutePath());
                                mediaPlayer.prepare();
                                // Milliseconds are truncated to whole seconds. If the source
                                // cannot be opened, the IOException is printed and duration stays
                                // 0.
                                audioDataItem.duration = mediaPlayer.getDuration() / 1000;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.release();
                        }
                        list.add(audioDataItem);
                    }
                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getQQAudioFiles(filePathIndex, list);
                }
            }
        }
    }


    /**
     * Same scan and duration rules as getQQAudioFiles, plus one insertData row per file in the
     * "qqaudio" table.
     */
    public static void getQQAudioFilesInsert(String filePath, List<AudioDataItem> list) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                String fileName = fileIndex.getName();
                formetFileSize(fileIndex);
                if (fileIndex.getName().toLowerCase().endsWith(".amr") || fileIndex.getName().toLowerCase().endsWith(".slk")) {
                    if (fileIndex.length() < 10) {
                        continue;
                    } else {
                        AudioDataItem audioDataItem = new AudioDataItem();
                        audioDataItem.name = fileIndex.getName();
                        audioDataItem.timestamp = fileIndex.lastModified();
                        audioDataItem.path = fileIndex.getAbsolutePath();
                        audioDataItem.duration = 0;
                        if (audioDataItem.name.toLowerCase().contains(".slk")) {
                            try {
                                audioDataItem.duration = AudioTools.getAmrDuration(fileIndex.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            try {
                                mediaPlayer.setDataSource(fileIndex.getAbsolutePath());
                                mediaPlayer.prepare();
                                audioDataItem.duration = mediaPlayer.getDuration() / 1000;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.release();
                        }
                        list.add(audioDataItem);

                        ContentValues values = new ContentValues();
                        values.put("name", audioDataItem.name);
                        values.put("path", audioDataItem.path);
                        values.put("lastModifyTime", audioDataItem.timestamp);
                        // privateDir and userFlag are never assigned in this method, so the row
                        // gets whatever AudioDataItem starts with for those columns, and for label
                        // and tag.
                        values.put("privateDir", audioDataItem.privateDir);
                        values.put("createTime", System.currentTimeMillis());
                        values.put("label", audioDataItem.userFlag);
                        values.put("tag", audioDataItem.userFlag);
                        values.put("duration", audioDataItem.duration);
                        LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertData(values, "qqaudio");

                    }
                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getQQAudioFilesInsert(filePathIndex, list);
                }
            }
        }
    }


    /**
     * 用队列逐层遍历文件夹，按 md5 查找已有记录
     */
    public static void folderFavMethod(String path, List<AudioDataItem> filelist) {
        // Queue walk over .silk, .mp3 and .amr files that checks each file's MD5 against stored
        // audio. Unknown files go in as new favourite rows, and known ones reuse the stored time,
        // duration and label. Each file posts a type 17 event. Files lying directly in path are
        // skipped, as in the other queue walks.
        int folderCount = 0;
        int fileCount = 0;
        File folder = new File(path);
        LinkedList<File> list = new LinkedList<File>();
        if (folder.exists()) { //文件夹存在
            if (folder.listFiles() == null) {
                return;
            }
            list.addAll(Arrays.asList(folder.listFiles()));
            while (!list.isEmpty()) {
                File[] files = list.removeFirst().listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        list.add(f);
                        folderCount++;
                    } else {
                        if (f.getName().toLowerCase().endsWith(".silk") || f.getName().toLowerCase().endsWith(".mp3") || f.getName().toLowerCase().endsWith(".amr")) {
                            // The whole file is read to hash it, so the cost grows with the total
                            // bytes scanned, not just the file count.
                            String fileId = MD5.getFileMD5(f.getAbsolutePath());
                            AudioDataItem localaudioDataItem = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryAllAudioByMd5(fileId);
                            // A returned item whose path is null is taken to mean no stored record
                            // matches this hash.
                            if (localaudioDataItem.path == null) {
                                AudioDataItem audioAudioSqlItem = new AudioDataItem();
                                audioAudioSqlItem.name = f.getName();
                                audioAudioSqlItem.timestamp = f.lastModified();
                                audioAudioSqlItem.path = f.getAbsolutePath();
                                audioAudioSqlItem.duration = 0;
                                audioAudioSqlItem.privateDir = f.getAbsolutePath().substring(f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                                // The empty userFlag makes both label and tag empty strings for
                                // new favourites.
                                audioAudioSqlItem.userFlag = "";
                                filelist.add(audioAudioSqlItem);

                                ContentValues values = new ContentValues();
                                values.put("name", audioAudioSqlItem.name);
                                values.put("path", audioAudioSqlItem.path);
                                values.put("lastModifyTime", audioAudioSqlItem.timestamp);
                                values.put("privateDir", audioAudioSqlItem.privateDir);
                                values.put("createTime", System.currentTimeMillis());
                                values.put("label", audioAudioSqlItem.userFlag);
                                values.put("tag", audioAudioSqlItem.userFlag);
                                values.put("duration", audioAudioSqlItem.duration);
                                Log.d("xxx", "localaudioDataItem.duration " + localaudioDataItem.duration);
                                LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertFavAudio(values);
                                // New favourites get a background duration thread; known ones skip
                                // it, because their duration comes from the stored record.
                                AudioTools.DurationThread durationThread = new AudioTools.DurationThread(audioAudioSqlItem.name, audioAudioSqlItem.path);
                                durationThread.start();
                                MessageUIEvent event = new MessageUIEvent();
                                event.type = 17;
                                event.count = filelist.size();
                                EventBus.getDefault().post(event);
                            } else {
                                AudioDataItem audioAudioSqlItem = new AudioDataItem();
                                audioAudioSqlItem.name = f.getName();
                                // The stored record's timestamp replaces the file's lastModified,
                                // so a copied or moved file keeps its first-seen time.
                                audioAudioSqlItem.timestamp = localaudioDataItem.timestamp;
                                audioAudioSqlItem.path = f.getAbsolutePath();
                                audioAudioSqlItem.duration = localaudioDataItem.duration;
                                audioAudioSqlItem.privateDir = f.getAbsolutePath().substring(f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                                filelist.add(audioAudioSqlItem);

                                ContentValues values = new ContentValues();
                                values.put("name", audioAudioSqlItem.name);
                                values.put("path", audioAudioSqlItem.path);
                                values.put("lastModifyTime", audioAudioSqlItem.timestamp);
                                values.put("privateDir", audioAudioSqlItem.privateDir);
                                values.put("createTime", System.currentTimeMillis());
                                values.put("label", localaudioDataItem.userFlag);
                                values.put("tag", localaudioDataItem.userFlag);
                                values.put("duration", localaudioDataItem.duration);
                                values.put("md5", audioAudioSqlItem.md5);
                                Log.d("xxx", "localaudioDataItem.duration " + localaudioDataItem.duration);
                                // The insert is followed by an update of the audiofav rows whose
                                // name equals this file name. Existing rows with that name get the
                                // reused values, whatever the insert did.
                                LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertFavAudio(values);
                                LocalDatabase.getInstance(BaseApplication.getContext(), "audio").updateDB("audiofav", "name=?", audioAudioSqlItem.name, values);
                                MessageUIEvent event = new MessageUIEvent();
                                event.type = 17;
                                event.count = filelist.size();
                                EventBus.getDefault().post(event);
                            }
                            fileCount++;

                        }
                    }
                }
            }

        }
        System.out.println("文件夹数量:" + folderCount + ",文件数量:" + fileCount);
    }


    /**
     * 用队列逐层遍历文件夹
     */
    public static void foldermusicMethod(String path, List<AudioDataItem> filelist) {
        // Queue walk that records every file regardless of extension. It measures each one with
        // MediaPlayer, inserts it through insertWechatMusicAudio and posts a type 17 event per
        // file.
        int folderCount = 0;
        int fileCount = 0;
        File folder = new File(path);
        LinkedList<File> list = new LinkedList<File>();
        if (folder.exists()) { //文件夹存在
            if (folder.listFiles() == null) {
                Log.d("xxx---", folder.getAbsolutePath());
                return;
            }
            list.addAll(Arrays.asList(folder.listFiles()));
            while (!list.isEmpty()) {
                File currentFolder = list.removeFirst();
                File[] files = currentFolder.listFiles();
                if (files == null) {
                    continue;
                }
                // Each dequeued folder that could be listed is logged with its path, and each file
                // below is logged too.
                Log.d("xxx---x", currentFolder.getAbsolutePath());
                for (File f : files) {
                    if (f.isDirectory()) {
                        list.add(f);
                        folderCount++;
                    } else {
                        Log.d("xxx", f.getAbsolutePath());
                        AudioDataItem audioAudioSqlItem = new AudioDataItem();
                        audioAudioSqlItem.name = f.getName();
                        audioAudioSqlItem.timestamp = f.lastModified();
                        audioAudioSqlItem.path = f.getAbsolutePath();
                        audioAudioSqlItem.duration = 0;
                        audioAudioSqlItem.privateDir = f.getAbsolutePath().substring(f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), f.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);
                        audioAudioSqlItem.userFlag = "";
                        // 获得歌曲时长
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(audioAudioSqlItem.path);
                            mediaPlayer.prepare();
                            // The duration is read in the caller's thread here, so every file is
                            // opened and prepared before the walk moves on. A file that cannot be
                            // opened keeps duration 0.
                            audioAudioSqlItem.duration = mediaPlayer.getDuration() / 1000;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.release();


                        filelist.add(audioAudioSqlItem);
                        ContentValues values = new ContentValues();
                        values.put("name", audioAudioSqlItem.name);
                        values.put("path", audioAudioSqlItem.path);
                        values.put("lastModifyTime", audioAudioSqlItem.timestamp);
                        values.put("privateDir", audioAudioSqlItem.privateDir);
                        values.put("createTime", System.currentTimeMillis());
                        values.put("label", audioAudioSqlItem.userFlag);
                        values.put("tag", audioAudioSqlItem.userFlag);
                        values.put("duration", audioAudioSqlItem.duration);
                        LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertWechatMusicAudio(values);
                        MessageUIEvent event = new MessageUIEvent();
                        event.type = 17;
                        event.count = filelist.size();
                        EventBus.getDefault().post(event);
                        fileCount++;

                    }
                }
            }

        }
        System.out.println("文件夹数量:" + folderCount + ",文件数量:" + fileCount);
    }


    /**
     * Recursive form of foldermusicMethod. Entries whose names contain "thumb" in any case are
     * skipped, and every other entry is measured, inserted and counted.
     */
    public static void getMusicFiles(String filePath, List<AudioDataItem> list) {
        filePath = filePath.replace("//", "/");
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                // The thumb test is outside the directory check below, so a folder named "thumbs"
                // is not recorded but is still descended into.
                if (fileIndex.getName().toLowerCase().contains("thumb")) {

                } else {
                    // Directories without "thumb" in their name are recorded and inserted too,
                    // since no isFile test guards this branch.
                    AudioDataItem audioDataItem = new AudioDataItem();
                    audioDataItem.name = fileIndex.getName();
                    audioDataItem.timestamp = fileIndex.lastModified();
                    audioDataItem.path = fileIndex.getAbsolutePath();
                    audioDataItem.duration = 0;
                    audioDataItem.privateDir = fileIndex.getAbsolutePath().substring(fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), fileIndex.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);

                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(audioDataItem.path);
                        mediaPlayer.prepare();
                        // 获得歌曲时长
                        audioDataItem.duration = mediaPlayer.getDuration() / 1000;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.release();
                    list.add(audioDataItem);
                    ContentValues values = new ContentValues();
                    values.put("name", audioDataItem.name);
                    values.put("path", audioDataItem.path);
                    values.put("lastModifyTime", audioDataItem.timestamp);
                    values.put("privateDir", audioDataItem.privateDir);
                    values.put("createTime", System.currentTimeMillis());
                    values.put("label", audioDataItem.userFlag);
                    values.put("tag", audioDataItem.userFlag);
                    values.put("duration", audioDataItem.duration);
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertWechatMusicAudio(values);
                    MessageUIEvent event = new MessageUIEvent();
                    // Entries found inside a folder post type 1, while a single file passed
                    // directly posts type 13 at the end of this method.
                    event.type = 1;
                    event.count = list.size();
                    EventBus.getDefault().post(event);
                }
                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getMusicFiles(filePathIndex, list);
                }
            }
        } else {
            if (file.getName().toLowerCase().contains("thumb")) {

            } else {
                if (file.isFile()) {
                    AudioDataItem audioDataItem = new AudioDataItem();
                    audioDataItem.name = file.getName();
                    audioDataItem.timestamp = file.lastModified();
                    audioDataItem.path = file.getAbsolutePath();
                    audioDataItem.duration = 0;
                    audioDataItem.privateDir = file.getAbsolutePath().substring(file.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length(), file.getAbsolutePath().toLowerCase().indexOf("micromsg/") + "micromsg/".length() + 32);

                    // 获得歌曲时长
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(audioDataItem.path);
                        mediaPlayer.prepare();
                        audioDataItem.duration = mediaPlayer.getDuration() / 1000;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.release();
                    list.add(audioDataItem);
                    ContentValues values = new ContentValues();
                    values.put("name", audioDataItem.name);
                    values.put("path", audioDataItem.path);
                    values.put("lastModifyTime", audioDataItem.timestamp);
                    values.put("privateDir", audioDataItem.privateDir);
                    values.put("createTime", System.currentTimeMillis());
                    values.put("label", audioDataItem.userFlag);
                    values.put("tag", audioDataItem.userFlag);
                    values.put("duration", audioDataItem.duration);
                    LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertWechatMusicAudio(values);
                    MessageUIEvent event = new MessageUIEvent();
                    event.type = 13;
                    event.count = list.size();
                    EventBus.getDefault().post(event);
                }
            }
        }
    }


    /**
     * Probes only user indexes 0 to 9 for the filecache folder. The root-based path is added
     * unless an entry already matches it, ignoring case.
     */
    public static List<String> getWorkWechatFolderList() {
        List<String> sdcardlist = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            File file = new File("/storage/emulated/" + i + "/tencent/WeixinWork/filecache/");
            if (file.isDirectory()) {
                sdcardlist.add(file.getAbsolutePath());
            }
        }

        String sdmainPath = Environment.getExternalStorageDirectory().toString() + "/tencent/WeixinWork/filecache";
        boolean containsStr = false;
        for (int i = 0; i < sdcardlist.size(); i++) {
            if (sdcardlist.get(i).toLowerCase().equals(sdmainPath.toLowerCase())) {
                containsStr = true;
            }
        }

        if (!containsStr) {
            sdcardlist.add(sdmainPath);
        }

        return sdcardlist;
    }

    /**
     * Recursively finds silk and amr voice files by detected type under folders whose path
     * contains "168". It adds a missing extension, resolves a display name for the label, inserts
     * each file through insertWorkWechatAudio and starts a duration thread.
     */
    public static void getWorkWechatAudioFiles(String filePath, List<AudioDataItem> list) {
        // The whole label-to-name map is read from the database at the start of every call. Each
        // recursive level therefore reloads it.
        Map<String, String> mapLabel = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryWorkWechatTagsByLabelAll();
        filePath = filePath.replace("//", "/");
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File fileIndex = files[i];
                if (fileIndex.isFile()) {
                    // Names starting with "." are skipped.
                    if (fileIndex.getName().startsWith(".")) {

                    } else {
                        // The "168" test is applied to the folder being listed, not to the file.
                        // Every file in a matching folder is then checked, while files in a
                        // non-matching folder are ignored even when their subfolders match.
                        if (file.getAbsolutePath().toString().contains("168")) {
                            if (FileTypeUtils.getFileType(fileIndex.getAbsolutePath()) == "silk" || FileTypeUtils.getFileType(fileIndex.getAbsolutePath()) == "amr") {
                                AudioDataItem audioDataItem = new AudioDataItem();
                                String fileName = fileIndex.getName();
                                // The name gets the extension of its detected type if it does not
                                // already end with it. A silk-type file named "abc" is stored as
                                // "abc.silk", while path keeps the real file.
                                if (FileTypeUtils.getFileType(fileIndex.getAbsolutePath()) == "silk" && !fileIndex.getName().endsWith(".silk")) {
                                    fileName = fileName + ".silk";
                                }

                                if (FileTypeUtils.getFileType(fileIndex.getAbsolutePath()) == "amr" && !fileIndex.getName().endsWith(".amr")) {
                                    fileName = fileName + ".amr";
                                }
                                audioDataItem.name = fileName;
                                audioDataItem.timestamp = fileIndex.lastModified();
                                audioDataItem.path = fileIndex.getAbsolutePath();
                                audioDataItem.duration = 0;
                                Log.d("xxx", file.getAbsolutePath());
                                // modifyName keeps the name as found on disk and is stored in the
                                // filemoName column, next to the possibly extended name.
                                audioDataItem.modifyName = fileIndex.getName();
                                // The label is characters 16 to 21 of the name on disk, so names
                                // shorter than 22 characters make substring throw.
                                audioDataItem.userFlag = fileIndex.getName().substring(16, 22);
                                // Maps.getOrDefault from the java8.util backport returns the
                                // mapped name, or the label itself when the map has no entry.
                                audioDataItem.userName = Maps.getOrDefault(mapLabel, audioDataItem.userFlag, audioDataItem.userFlag);
                                list.add(audioDataItem);
                                ContentValues values = new ContentValues();
                                values.put("name", audioDataItem.name);
                                values.put("path", audioDataItem.path);
                                values.put("lastModifyTime", audioDataItem.timestamp);
                                values.put("privateDir", audioDataItem.privateDir);
                                values.put("createTime", System.currentTimeMillis());
                                values.put("label", audioDataItem.userFlag);
                                // In the folder branch the tag holds the display name; in the
                                // single-file branch below the tag holds the raw label.
                                values.put("tag", audioDataItem.userName);
                                values.put("duration", audioDataItem.duration);
                                values.put("filemoName", audioDataItem.modifyName);
                                LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertWorkWechatAudio(values);

                                // The duration thread receives the extended name and the real
                                // path.
                                AudioTools.DurationWorkWchatThread durationThread = new AudioTools.DurationWorkWchatThread(audioDataItem.name, audioDataItem.path);
                                durationThread.start();
                                MessageUIEvent event = new MessageUIEvent();
                                event.type = 1;
                                event.count = list.size();
                                EventBus.getDefault().post(event);
                            }
                        }

                    }
                }

                if (fileIndex.isDirectory()) {
                    String filePathIndex = fileIndex.getAbsolutePath() + "/";
                    getWorkWechatAudioFiles(filePathIndex, list);
                }
            }
        } else {
            // Used when filePath is itself a file. The same hidden-name, "168" and type tests
            // apply, here to the file's own path.
            if (file.isFile()) {
                if (file.getName().startsWith(".")) {

                } else {
                    if (file.getAbsolutePath().toString().contains("168")) {
                        if (FileTypeUtils.getFileType(file.getAbsolutePath()) == "silk" || FileTypeUtils.getFileType(file.getAbsolutePath()) == "amr") {
                                AudioDataItem audioDataItem = new AudioDataItem();
                                String fileName = file.getName();
                                if (FileTypeUtils.getFileType(file.getAbsolutePath()) == "silk" && !file.getName().endsWith(".silk")) {
                                    fileName = fileName + ".silk";
                                }

                                if (FileTypeUtils.getFileType(file.getAbsolutePath()) == "amr" && !file.getName().endsWith(".amr")) {
                                    fileName = fileName + ".amr";
                                }
                                audioDataItem.name = fileName;
                                audioDataItem.timestamp = file.lastModified();
                                audioDataItem.path = file.getAbsolutePath();
                                audioDataItem.duration = 0;
                                Log.d("xxx", file.getAbsolutePath());
                                audioDataItem.modifyName = file.getName();
                                audioDataItem.userFlag = file.getName().substring(16, 22);
                                audioDataItem.userName = Maps.getOrDefault(mapLabel, audioDataItem.userFlag, audioDataItem.userFlag);
                                list.add(audioDataItem);
                                ContentValues values = new ContentValues();
                                values.put("name", audioDataItem.name);
                                values.put("path", audioDataItem.path);
                                values.put("lastModifyTime", audioDataItem.timestamp);
                                values.put("privateDir", audioDataItem.privateDir);
                                values.put("createTime", System.currentTimeMillis());
                                values.put("label", audioDataItem.userFlag);
                                values.put("tag", audioDataItem.userFlag);
                                values.put("duration", audioDataItem.duration);
                                values.put("filemoName", audioDataItem.modifyName);
                                LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertWorkWechatAudio(values);

                                AudioTools.DurationWorkWchatThread durationThread = new AudioTools.DurationWorkWchatThread(audioDataItem.name, audioDataItem.path);
                                durationThread.start();
                                MessageUIEvent event = new MessageUIEvent();
                                // Single-file calls post type 13, whereas files found in a folder
                                // post type 1.
                                event.type = 13;
                                event.count = list.size();
                                EventBus.getDefault().post(event);
                            }

                    }

                }
            }

        }
    }


    /**
     * Returns true as soon as any account folder has a voice2 subfolder under a root path
     * containing "Android/data/", and false otherwise. It calls getWechatFolderList, which probes
     * close to twenty thousand paths.
     */
    public static boolean isNewVersion() {
        List<String> filList = FolderParsing.getWechatFolderList();
        List<String> accountList = new ArrayList<>();
        for (int i = 0; i < filList.size(); i++) {
            // The root paths have no trailing slash, so "/" is appended before listing. Account
            // names are gathered from every root into one list.
            List<String> strings = FolderParsing.getWechatFolder(filList.get(i) + "/");
            for (int j = 0; j < strings.size(); j++) {
                accountList.add(strings.get(j));
            }
        }

        for (int i = 0; i < accountList.size(); i++) {
            for (int j = 0; j < filList.size(); j++) {

                // Each account name is tried under every root, not only the one it was found in.
                // Example: an account found under the "tencent/micromsg" root is also tested under
                // the Android/data root.
                String accountPath = filList.get(j) + "/" + accountList.get(i) + "/voice2/";
                // Roots outside Android/data are never tested, so a voice2 folder under the older
                // tencent path alone gives false.
                if (accountPath.contains("Android/data/")) {
                    if(new File(accountPath).exists()){
                        return true;
                    }
                }

            }

        }
        return false;
    }
}
