/*
 * Wraps one SQLite database behind a lazily created singleton that holds one write handle and one
 * read handle, and the methods below share those two handles. Schema version 11 defines parallel
 * tables for audio, mp3, pictures, videos, favorites, synthesized speech, accounts, contacts,
 * shared and assist items. Most of these tables share one column layout, so most readers copy a
 * row field by field into AudioDataItem. onCreate builds the full current schema and onUpgrade
 * brings older files forward block by block; the framework runs one of them when the constructor
 * first opens the file. Callers write through small insert, update and delete helpers and read
 * back lists, counts or single rows, each query opening its own cursor and closing it before it
 * returns.
 */
package com.sylevia.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sylevia.assistant.bean.AddressInfoModel;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.SoundPoolBean;
import com.sylevia.assistant.bean.VideoDataBean;
import com.sylevia.assistant.bean.WechatAccount;
import com.sylevia.assistant.bean.WechatFriend;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.tools.StringUtil;
import com.xuexiang.xutil.common.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate for a file that doesn't exist yet and
 * onUpgrade when the file's stored version is below the version passed to super. Both calls happen
 * during the first getWritableDatabase in the constructor, not later on first use.
 */
public class LocalDatabase extends SQLiteOpenHelper {
    private static final String TAG = "LocalDatabase";
    /**
     * Assigned once, under the class lock in getInstance. Volatile makes a thread that reads it
     * outside the lock see a fully built helper rather than one whose constructor hasn't finished.
     */
    private static volatile LocalDatabase mInstance;
    /**
     * Both handles are opened once in the constructor and reused by every method. Most writes go
     * through dbw and queries through dbr; no method reopens either handle.
     */
    SQLiteDatabase dbw, dbr;

    public LocalDatabase(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        // Opening the database here rather than on first use makes onCreate or onUpgrade run
        // inside the constructor, so the schema is complete before getInstance hands the helper to
        // anyone.
        dbw = this.getWritableDatabase();
        // The read handle is requested after the write handle, so by this point the file has
        // already been created or upgraded.
        dbr = this.getReadableDatabase();
    }

    /**
     * 获取单例实例
     *
     * @param context 传入android context
     * @param dbname  sqlite db name
     * @return sqlite db helper instance
     */
    public static LocalDatabase getInstance(Context context, String dbname) {
        // The unlocked check skips the lock on every call after the first. The second check,
        // inside the lock, stops two threads that both saw null from each building a helper.
        if (mInstance == null) {
            synchronized (LocalDatabase.class) {
                if (mInstance == null) {
                    // Only the first call's context and dbname are used; every later call gets
                    // this same helper whatever it passes. 11 is the schema version that onUpgrade
                    // migrates older files to.
                    mInstance = new LocalDatabase(context, dbname, null, 11);
                }
            }
        }
        return mInstance;
    }

    /**
     * Closes both handles but leaves mInstance set, so getInstance keeps returning this same
     * helper after close, with its handles closed.
     */
    public void close() {
        dbw.close();
        dbr.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only for a new file, so it has to hold the complete current schema: any
        // table or column added in onUpgrade must also appear here, or fresh installs will lack
        // it. name is UNIQUE in audio, so SQLite rejects a second row with the same name; path is
        // not unique in this table.
        db.execSQL("create table if not exists audio(" + "id integer primary key,"
                + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        // mp3 has no md5 column, which is why none of the mp3 readers below reads md5. Here both
        // name and path are UNIQUE.
        db.execSQL("create table if not exists mp3(" + "id integer primary key,"
                + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        // wechatpic, wechatvideo, qqpic, qqvideo and qqaudio copy the audio layout but also make
        // path UNIQUE. This shared layout lets the same field mapping read their rows into
        // AudioDataItem; qqvideo is read into VideoDataBean instead.
        db.execSQL("create table if not exists wechatpic(" + "id integer primary key,"
                + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        db.execSQL("create table if not exists wechatvideo(" + "id integer primary key,"
                + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        db.execSQL("create table if not exists qqpic(" + "id integer primary key,"
                + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        db.execSQL("create table if not exists qqvideo(" + "id integer primary key,"
                + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        db.execSQL("create table if not exists qqaudio(" + "id integer primary key,"
                + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        // floatdata is keyed by its UNIQUE path, which is the column deleteFloatData matches on;
        // name may repeat. addtime is stored but queryAllFloatData doesn't read it.
        db.execSQL("create table if not exists floatdata(" + "id integer primary key,"
                + "name text ," + "path text UNIQUE," + "showname text," + "addtime int )");

        // audiofav and the tables after it (wechatmusic, workaudio, tts, wechat, contacts,
        // share_audio, assist) are the ones onUpgrade adds in its later blocks. workaudio adds
        // filemoName. tts swaps label and tag for voicer and content, and share_audio has no
        // label, tag or favorite.
        db.execSQL("create table if not exists audiofav(" + "id integer primary key,"
                + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        //微信音乐
        db.execSQL("create table if not exists wechatmusic(" + "id integer primary key,"
                + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        //工作微信号Workwechat
        db.execSQL("create table if not exists workaudio(" + "id integer primary key,"
                + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "filemoName text,"+ "privateDir text," + "createTime integer ," + "duration int )");
        //合成
        db.execSQL("create table if not exists tts(" + "id integer primary key,"
                + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "voicer text ," + "content text,"
                + "favorite integer default 0,"+ "filemoName text,"
                + "privateDir text," + "createTime integer ," + "duration int )");
        //wechat
        db.execSQL("create table if not exists wechat(" + "id integer primary key,"
                + "name text UNIQUE," + "nickname text  ," + "msgsize integer," + "lastModifyTime integer," +
                 "duration int )");
        //联系人
        db.execSQL("create table if not exists contacts(" + "id integer primary key,"
                + "flag text UNIQUE," + "name text  ," + "msgcount integer," + "lastModifyTime integer," +
                "logo text  ," +"ext text,"+  "createTime integer ," + "duration int )");

        //share_audio
        db.execSQL("create table if not exists share_audio(" + "id integer primary key,"
                + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "voicer text ,"
                + "privateDir text," + "createTime integer ," + "duration int )");

        //assist
        db.execSQL("create table if not exists assist(" + "id integer primary key,"
                + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                + "privateDir text," + "createTime integer ," + "duration int )");
    }

    /**
     * Receives the version stored in the file as oldVersion and 11 as newVersion. Every table is
     * created with "if not exists", so a block that runs against a file which already has that
     * table leaves the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The first two blocks and the blocks after them use open-ended comparisons, so an
        // upgrade from any older version runs each matching block in ascending order.
        if (oldVersion < 2) {
            // Brings audio and mp3 up to the version-2 layout. Because favorite is added with a
            // default of 0, every row that already exists reads as not favorite until
            // updateFavorite or updateFavoriteMp3 changes it.
            db.execSQL("ALTER TABLE audio ADD COLUMN label Text;");
            db.execSQL("ALTER TABLE audio ADD COLUMN tag Text;");
            db.execSQL("ALTER TABLE audio ADD COLUMN favorite Interger default 0;");
            db.execSQL("ALTER TABLE mp3 ADD COLUMN label Text;");
            db.execSQL("ALTER TABLE mp3 ADD COLUMN tag Text;");
            db.execSQL("ALTER TABLE mp3 ADD COLUMN favorite Interger default 0;");
        }
        if (oldVersion < 3) {
            // These five tables are created without md5. The oldVersion <= 5 block below adds md5
            // to all five, so that block has to stay after this one for a file coming from version
            // 1 or 2.
            db.execSQL("create table if not exists wechatpic(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("create table if not exists wechatvideo(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("create table if not exists qqpic(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("create table if not exists qqvideo(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("create table if not exists qqaudio(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
        }else if(oldVersion == 1 && newVersion == 3){
            db.execSQL("ALTER TABLE audio ADD COLUMN label Text;");
            db.execSQL("ALTER TABLE audio ADD COLUMN tag Text;");
            db.execSQL("ALTER TABLE audio ADD COLUMN favorite Interger default 0;");
            db.execSQL("ALTER TABLE mp3 ADD COLUMN label Text;");
            db.execSQL("ALTER TABLE mp3 ADD COLUMN tag Text;");
            db.execSQL("ALTER TABLE mp3 ADD COLUMN favorite Interger default 0;");
            db.execSQL("create table if not exists wechatpic(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("create table if not exists wechatvideo(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("create table if not exists qqpic(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("create table if not exists qqvideo(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("create table if not exists qqaudio(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text UNIQUE," + "size integer," + "lastModifyTime integer," +
                    "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
        }
        // <= rather than <, so an upgrade from version 4 also runs this block; "if not exists"
        // keeps an existing floatdata table unchanged.
        if(oldVersion <=4){
            db.execSQL("create table if not exists floatdata(" + "id integer primary key,"
                    + "name text ," + "path text UNIQUE," + "showname text," + "addtime int )");

        }
        // Adds audiofav and puts an md5 column on audio and on the five tables made in the
        // version-3 block. mp3 gets no md5 here, which matches its layout in onCreate.
        if(oldVersion <=5){
            db.execSQL("create table if not exists audiofav(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                    "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
            db.execSQL("ALTER TABLE audio ADD COLUMN md5 Text;");
            db.execSQL("ALTER TABLE wechatpic ADD COLUMN md5 Text;");
            db.execSQL("ALTER TABLE wechatvideo ADD COLUMN md5 Text;");
            db.execSQL("ALTER TABLE qqpic ADD COLUMN md5 Text;");
            db.execSQL("ALTER TABLE qqvideo ADD COLUMN md5 Text;");
            db.execSQL("ALTER TABLE qqaudio ADD COLUMN md5 Text;");
        }
        // wechatmusic uses the audio layout; queryWechatMusicByTime and queryAllMusicAudioAccount
        // read it.
        if(oldVersion < 7){
            //微信音乐
            db.execSQL("create table if not exists wechatmusic(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                    "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
        }
        // workaudio adds filemoName, which queryWorkwechatAudioByTime reads into modifyName.
        if(oldVersion < 8){ //workwechat
            db.execSQL("create table if not exists workaudio(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                    "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                    + "filemoName text,"+"privateDir text," + "createTime integer ," + "duration int )");
        }

        // tts puts voicer and content where the other audio tables have label and tag;
        // queryAllTTsAudio maps them into userFlag and userName.
        if(oldVersion < 9){ //TTS
            db.execSQL("create table if not exists tts(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                    "md5 text  ," + "voicer text ," + "content text,"
                     + "favorite integer default 0,"+"filemoName text,"
                    + "privateDir text," + "createTime integer ," + "duration int )");
        }

        // Adds the account table (wechat), contacts, share_audio and assist. contacts is keyed by
        // a UNIQUE flag and wechat by a UNIQUE name, which are the columns their update methods
        // below match on.
        if(oldVersion < 10){ //10 新加联系人等功能
            //wechat
        db.execSQL("create table if not exists wechat(" + "id integer primary key,"
                + "name text UNIQUE," + "nickname text  ," + "msgsize integer," + "lastModifyTime integer," +
                 "duration int )");
        //联系人
        db.execSQL("create table if not exists contacts(" + "id integer primary key,"
                + "flag text UNIQUE," + "name text  ," + "msgcount integer," + "lastModifyTime integer," +
                "logo text  ," +"ext text,"+  "createTime integer ," + "duration int )");
        //share_audio
        db.execSQL("create table if not exists share_audio(" + "id integer primary key,"
                + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                "md5 text  ," + "voicer text ,"
                + "privateDir text," + "createTime integer ," + "duration int )");
            //assist
            db.execSQL("create table if not exists assist(" + "id integer primary key,"
                    + "name text UNIQUE," + "path text  ," + "size integer," + "lastModifyTime integer," +
                    "md5 text  ," + "label text ," + "tag text," + "favorite integer default 0,"
                    + "privateDir text," + "createTime integer ," + "duration int )");

        }
        // onUpgrade is only called when the stored version is below 11, so this condition holds on
        // every upgrade. Every upgrade therefore empties workaudio, and its rows have to be
        // inserted again afterwards.
        if(oldVersion<=11){
            db.execSQL(" DELETE from workaudio ; ");
        }

    }

    /**
     * Returns 0 when tag is empty, when a row with the same name is already in audio, or when
     * insert throws. Otherwise it returns 1 once insert has been called; the row id that insert
     * returns is not checked.
     */
    public int insertAudio(ContentValues args) {
        // A row without a tag is dropped before any query runs. deleteErrorAudioData separately
        // removes audio rows whose tag is the empty string.
        if (StringUtil.isEmpty(args.getAsString("tag"))){
            return  0;
        }
        //检查是否存在
        if (queryHasAudio(args.getAsString("name"))) {
            return 0;
        }
        try {
            dbw.insert("audio", null, args);
            return 1;//插入成功
        } catch (Exception e) {
            Log.i(TAG, "insertAudio: error" + args.toString());
            return 0;
        }
    }

    /**
     * Any exception is dropped without logging, so the caller gets no sign that the row wasn't
     * stored. insertTTsAudio, insertData, insertWechatMusicAudio and insertWorkWechatAudio behave
     * the same way.
     */
    public void insertFavAudio(ContentValues args) {
        try {
            dbw.insert("audiofav", null, args);
        } catch (Exception e) {

        }
    }
    public void insertTTsAudio(ContentValues args) {
        try {
            dbw.insert("tts", null, args);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the other single-row inserts, this one logs the exception text at error level before
     * returning.
     */
    public void insertMp3(ContentValues args) {
        try {
            dbw.insert("mp3", null, args);
        } catch (Exception e) {
            Log.e(TAG, "insertMp3 error" + e.toString());
        }
    }

    /**
     * tableNmae is used as the table name exactly as given, and every key in args must be a column
     * of that table.
     */
    public void insertData(ContentValues args, String tableNmae) {
        try {
            dbw.insert(tableNmae, null, args);
        } catch (Exception e) {

        }
    }

    /**
     * key is the whole where clause and value is its only argument, so key needs exactly one ?.
     * For example, key "name=?" with value "x" updates the rows named x in tableName. Errors are
     * logged at debug level and not rethrown.
     */
    public void updateDB(String tableName, String key, String value, ContentValues args) {
        try {
            dbw.update(tableName, args, key, new String[]{value});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Reads filename from the message table for one msgId and talker pair. A path comes back only
     * when exactly one row matches; no match, several matches or a null cursor all give the empty
     * string.
     */
    public String queryMediaPath(String msgId, String talker) {
        String path = "";

        Cursor cursor = dbr.query("message", new String[]{"filename"},
                "msgId=? and talker=?", new String[]{msgId, talker}, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("filename");
                path = cursor.getString(columnIndex);
                cursor.close();
                return path;
            }
            cursor.close();
        }

        return path;
    }

    /**
     * The limit of 5000000 caps how many rows are loaded into memory at once. Each row becomes an
     * AudioDataItem with label in userFlag and tag in userName, the same mapping the audio readers
     * below repeat.
     */
    public List<AudioDataItem> queryAllAudio() {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio limit 5000000", null);
        if (cursor != null) {
            // On an empty cursor moveToFirst returns false, but the loop then runs zero times
            // because getCount is 0, so an empty table yields an empty list and not an error.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return audios;
    }

    /**
     * Reads favorites from audio itself (favorite = 1), not from audiofav. Only the value 1
     * matches, so a row holding 2 is left out. Returns null only if rawQuery gives no cursor;
     * otherwise it returns a list, which is empty when nothing is marked.
     */
    public List<AudioDataItem> queryAllFavoriteAudio() {
        List<AudioDataItem> audios = null;
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where favorite = 1", null);
        if (cursor != null) {
            audios = new ArrayList<>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                audios.add(audio);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return audios;
    }

    /**
     * Same selection as queryAllFavoriteAudio, but on mp3. Because mp3 has no md5 column, md5
     * keeps its default value in every item.
     */
    public List<AudioDataItem> queryAllFavoriteMp3() {
        List<AudioDataItem> mp3s = null;
        Cursor cursor = dbr.rawQuery("SELECT * FROM mp3 where favorite = 1", null);
        if (cursor != null) {
            cursor.moveToFirst();
            mp3s = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                mp3s.add(audio);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return mp3s;
    }

    /**
     * Also reads size, which only the mp3 reader uses; updateMp3Size keeps that column current.
     */
    public List<AudioDataItem> queryAllMp3() {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM mp3", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                // When isEmptyTrim reports the tag as empty, userName falls back to the file name,
                // so an mp3 without a nickname still gets a display name.
                if (StringUtils.isEmptyTrim(audio.userName)) {
                    audio.userName = cursor.getString(cursor.getColumnIndex("name"));
                }
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.size = cursor.getLong(cursor.getColumnIndex("size"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return audios;
    }

    /**
     * Sorts all rows by lastModifyTime from newest to oldest and maps only the first one. Returns
     * null when audio is empty. queryNewestAudioTime runs the same ordering but limited to one
     * row.
     */
    public AudioDataItem queryNewestAudio() {
        AudioDataItem audio = null;
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio order by lastModifyTime DESC", null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            audio = new AudioDataItem();
            audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
            audio.path = cursor.getString(cursor.getColumnIndex("path"));
            audio.name = cursor.getString(cursor.getColumnIndex("name"));
            audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
            audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
            audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
            audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
            if (cursor != null) {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return audio;
    }

    /**
     * "limit 0,1" means offset 0 and one row. Returns that row's lastModifyTime, or 0 when audio
     * is empty, so 0 stands for "nothing stored yet".
     */
    public long queryNewestAudioTime() {
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio order by lastModifyTime DESC  limit 0,1", null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            AudioDataItem audio = new AudioDataItem();
            audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
            audio.path = cursor.getString(cursor.getColumnIndex("path"));
            audio.name = cursor.getString(cursor.getColumnIndex("name"));
            audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
            audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
            audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
            audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
            if (cursor != null) {
                cursor.close();
            }
            return audio.timestamp;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return 0L;
        }
    }

    /**
     * String.valueOf turns a null filename into the text "null", so a null argument looks up a row
     * literally named null instead of throwing. Returns false when rawQuery yields no cursor.
     */
    public boolean queryHasAudio(String filename) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where name=?;",
                new String[]{String.valueOf(filename)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        }
        return false;
    }

    /**
     * The ascending order of queryNewestAudio: returns the row with the smallest lastModifyTime,
     * or null when audio is empty. md5 isn't read here, so it keeps its default value.
     */
    public AudioDataItem queryOldestAudio() {
        AudioDataItem audio = null;
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio order by lastModifyTime ASC", null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            audio = new AudioDataItem();
            audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
            audio.path = cursor.getString(cursor.getColumnIndex("path"));
            audio.name = cursor.getString(cursor.getColumnIndex("name"));
            audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
            audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
            audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
            audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            if (cursor != null) {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return audio;
    }

    /**
     * Unlike queryNewestAudio this never returns null: an empty mp3 table yields an AudioDataItem
     * with default fields, so a caller has to check a field such as name to tell that nothing was
     * found.
     */
    public AudioDataItem queryNewestMp3() {
        AudioDataItem mp3 = new AudioDataItem();
        Cursor cursor = dbr.rawQuery("SELECT * FROM mp3 order by lastModifyTime DESC", null);

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                mp3.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                mp3.path = cursor.getString(cursor.getColumnIndex("path"));
                mp3.name = cursor.getString(cursor.getColumnIndex("name"));
                mp3.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                mp3.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                mp3.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                mp3.userName = cursor.getString(cursor.getColumnIndex("tag"));
                mp3.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return mp3;
    }

    /**
     * Counts by loading every audio row into a cursor and reading getCount, so the cost grows with
     * the table. queryAudioCountByWechat asks SQLite for count(*) instead.
     */
    public int queryAudioCount() {
        List<String> audios = new ArrayList<>();
        Cursor cursor = dbr.query("audio", null, null, null, null, null, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * The same full-table count as queryAudioCount, taken on qqaudio.
     */
    public int queryQQAudioCount() {
        List<String> audios = new ArrayList<>();
        Cursor cursor = dbr.query("qqaudio", null, null, null, null, null, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }
    /**
     * The same full-table count, taken on workaudio; the result drops to 0 after an upgrade,
     * because onUpgrade empties workaudio.
     */
    public int queryWorkAudioCount() {
        List<String> audios = new ArrayList<>();
        Cursor cursor = dbr.query("workaudio", null, null, null, null, null, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }
    /**
     * The same full-table count, taken on wechatmusic.
     */
    public int queryWechatmusicAudioCount() {
        List<String> audios = new ArrayList<>();
        Cursor cursor = dbr.query("wechatmusic", null, null, null, null, null, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * The same full-table count, taken on mp3.
     */
    public int queryMp3Count() {
        List<String> mp3s = new ArrayList<>();
        Cursor cursor = dbr.query("mp3", null, null, null, null, null, null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * count(*) always returns exactly one row, so moveToFirst lands on it even when nothing
     * matches, and the result is then 0. A null privateDir is bound as the text "null".
     */
    public int queryAudioCountByWechat(String privateDir) {
        int count = 0;
        Cursor cursor = dbr.rawQuery("SELECT count(*) AS NumberOfMsg FROM audio where privateDir=?;",
                new String[]{String.valueOf(privateDir)});
        cursor.moveToFirst();
        count = cursor.getInt(cursor.getColumnIndex("NumberOfMsg"));
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Returns one entry for each distinct privateDir in audio. DISTINCT treats NULLs as equal, so
     * rows without a privateDir add one null element to the list.
     */
    public List<String> queryAllAudioAccount() {
        List<String> accounts = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT DISTINCT privateDir FROM audio;", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                accounts.add(cursor.getString(cursor.getColumnIndex("privateDir")));
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return accounts;
    }
    /**
     * Does the same distinct privateDir listing as queryAllAudioAccount, but over audiofav.
     */
    public List<String> queryAllFavAudioAccount() {
        List<String> accounts = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT DISTINCT privateDir FROM audiofav;", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                accounts.add(cursor.getString(cursor.getColumnIndex("privateDir")));
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return accounts;
    }
    /**
     * tableName is pasted into the SQL unescaped, so it must be a table in this schema that has a
     * privateDir column, such as audio, audiofav or wechatmusic.
     */
    public List<String> queryAllAccount(String tableName) {
        List<String> accounts = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT DISTINCT privateDir FROM "+tableName+";", null);
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                accounts.add(cursor.getString(cursor.getColumnIndex("privateDir")));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return accounts;
    }

    /**
     * Returns every audio row whose privateDir equals account, using the standard field mapping;
     * the list is empty when no row matches.
     */
    public List<AudioDataItem> queryAllAudioByAccount(String account) {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where privateDir=?;",
                new String[]{String.valueOf(account)});
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return audios;
    }

    /**
     * Returns one entry for each distinct label in audio. queryAllAudioByUser and
     * queryAllAudioByFlag take these values back as their filter.
     */
    public List<String> queryAllAudioUser() {
        List<String> userFlags = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT DISTINCT label FROM audio;", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                userFlags.add(cursor.getString(cursor.getColumnIndex("label")));
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return userFlags;
    }

    /**
     * The finally block closes the cursor even when reading a row throws, so the exception reaches
     * the caller and the cursor is still released.
     */
    public List<AudioDataItem> queryAllAudioByUser(String userFlag) {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = dbr.rawQuery("SELECT * FROM audio where label=?;",
                    new String[]{String.valueOf(userFlag)});
            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    AudioDataItem audio = new AudioDataItem();
                    audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                    audio.path = cursor.getString(cursor.getColumnIndex("path"));
                    audio.name = cursor.getString(cursor.getColumnIndex("name"));
                    audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                    audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                    audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                    audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                    audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                    audios.add(audio);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return audios;
    }


    /**
     * Builds one SQL string from up to three optional filters: an inclusive time range, a
     * privateDir and a list of labels. Each filter starts with "and" after the constant 1=1, so
     * any combination of filters, including none, stays valid SQL.
     */
    public List<AudioDataItem> queryAudioBySomeUserAccount(List<String> users, long startTime,
                                                           long endTime, String privateDir) {
        List<AudioDataItem> audios = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        // Each user name is escaped and followed by a comma. The last comma is then cut before
        // the list is closed: ["a","b"] gives ('a','b'). An empty list adds
        // no label condition, so every label is returned.
        if(users.size() > 0){
            stringBuilder.append("(");
            for (String name : users) {
                stringBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(name)));
                stringBuilder.append(",");
            }
        stringBuilder.setLength(stringBuilder.length() - 1);
        stringBuilder.append(")");
        }
        String sql = "SELECT * FROM audio where 1=1 ";
        // & on two booleans checks both sides but gives the same result as &&. The time range
        // applies only when both bounds are positive, so startTime 100 with endTime 0 drops the
        // time filter altogether. Both bounds are inclusive here.
        if (startTime > 0 & endTime > 0) {
            sql = "SELECT * FROM audio where 1=1 " +
                    String.format(" and lastModifyTime>=%s and lastModifyTime<=%s ",
                            startTime, endTime);
        }
        // sqlEscapeString wraps privateDir in single quotes and doubles any quote inside it, so
        // ab'c becomes 'ab''c' and stays one literal.
        if (!StringUtil.isEmpty(privateDir)) {
            sql += String.format(" and privateDir =%s ", DatabaseUtils.sqlEscapeString(privateDir));
        }
        // stringBuilder is empty exactly when users was empty, and that is how an empty list skips
        // the label filter.
        if(stringBuilder.toString().length() > 0){
            sql += String.format("  and label in %s  ; ", stringBuilder.toString());
        }
        // Logs the complete SQL at info level on every call, including the escaped privateDir and
        // labels.
        Log.i(TAG, "queryAudioBySomeUserAccount: " + sql);
        Cursor cursor = null;
        try {
            cursor = dbr.rawQuery(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    AudioDataItem audio = new AudioDataItem();
                    audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                    audio.path = cursor.getString(cursor.getColumnIndex("path"));
                    audio.name = cursor.getString(cursor.getColumnIndex("name"));
                    audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                    audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                    audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                    audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                    audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                    audios.add(audio);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return audios;
    }

    /**
     * Reads the label column of the first matching row, and that value equals userFlag. So the
     * result is userFlag when any audio row has that label, and "" when none does.
     */
    public String queryUserNameByLabel(String userFlag) {
        String userName = "";
        Cursor cursor = null;

        try {
            cursor = dbr.rawQuery("SELECT * FROM audio where label=?;",
                    new String[]{String.valueOf(userFlag)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                userName = cursor.getString(cursor.getColumnIndex("label"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userName;
    }

    /**
     * tag != ? leaves out rows whose tag equals the label and rows whose tag is NULL, because
     * comparing with NULL yields NULL. Returns the tag of the first distinct pair; with no order
     * by, which tag comes first is not fixed when one label has several tags.
     */
    public String queryUserNameByLabelForParse(String userFlag) {
        String userName = "";
        Cursor cursor = null;

        try {
            cursor = dbr.rawQuery("select distinct label,tag from audio where label=? and tag != ?;",
                    new String[]{String.valueOf(userFlag), String.valueOf(userFlag)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                userName = cursor.getString(cursor.getColumnIndex("tag"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userName;
    }

    /**
     * Returns null only when rawQuery yields no cursor. Otherwise it returns every row with that
     * label, in the standard mapping, as a list that may be empty.
     */
    public List<AudioDataItem> queryAllAudioByFlag(String userFlag) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where label = ?",
                new String[]{String.valueOf(userFlag)});
        if (cursor != null) {
            List<AudioDataItem> audios = new ArrayList<>();
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                audios.add(audio);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;
        } else {
            return null;
        }
    }

    /**
     * label != tag drops pairs where the nickname is just the label, and any pair with a NULL
     * side. Later rows overwrite earlier ones in the map, so if label a has tags x and y, the map
     * keeps whichever is read last.
     */
    public Map<String, String> queryAllUserPairs() {
        Map<String, String> userPairs = new HashMap<>();
        Cursor cursor = dbr.rawQuery("select DISTINCT label,tag from audio where label != tag;", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String flag = cursor.getString(cursor.getColumnIndex("label"));
                String name = cursor.getString(cursor.getColumnIndex("tag"));
                userPairs.put(flag, name);
                cursor.moveToNext();
            }
            // Logs the number of distinct pairs read, before the cursor is closed.
            Log.d("xxxx", cursor.getCount() + "    xx");
        }

        if (cursor != null) {
            cursor.close();
        }

        return userPairs;
    }
    /**
     * Keeps every distinct pair, including those whose tag equals the label and those with NULL
     * values; HashMap accepts a null key. When a label has several tags, the last one read wins.
     */
    public Map<String, String> queryAllUserPairsNew() {
        Map<String, String> userPairs = new HashMap<>();
        Cursor cursor = dbr.rawQuery("select DISTINCT label,tag from audio;", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String flag = cursor.getString(cursor.getColumnIndex("label"));
                String name = cursor.getString(cursor.getColumnIndex("tag"));
                userPairs.put(flag, name);
                cursor.moveToNext();
            }
            Log.d("xxxx", cursor.getCount() + "    xx");
        }
        if (cursor != null) {
            cursor.close();
        }
        return userPairs;
    }

    /**
     * favorite is an int, so concatenating it can't change the shape of the statement, while name
     * goes in as a bound argument. queryAllFavoriteAudio matches only the value 1.
     */
    public void updateFavorite(String name, int favorite) {
        dbw.execSQL("update audio set favorite=" + favorite + " where name=?;",
                new Object[]{name});
    }

    /**
     * Renames every audio row with this label at once, and queryAllUserPairs and
     * querySomebodyAllAudio then see the new tag.
     */
    public void updateAudioNickname(String flag, String nickname) {
        dbw.execSQL("update audio set tag=? where label=?;",
                new Object[]{nickname, flag});
    }

    /**
     * The mp3 counterpart of updateFavorite; queryAllFavoriteMp3 likewise matches only 1.
     */
    public void updateFavoriteMp3(String name, int favorite) {
        dbw.execSQL("update mp3 set favorite=" + favorite + " where name=?;",
                new Object[]{name});
    }

    /**
     * size is a long and is concatenated as digits; the row is matched on name through a bound
     * argument.
     */
    public void updateMp3Size(String name, long size) {
        dbw.execSQL("update mp3 set size=" + size + " where name=?;",
                new Object[]{name});
    }

    /**
     * Returns the tag of the first row with this label, or null when no row matches.
     * queryUserNameByLabelForParse returns "" in that case instead.
     */
    public String queryUserTagByLabel(String userFlag) {
        List<String> tags = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT *  FROM audio where label=?;",
                new String[]{String.valueOf(userFlag)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            cursor.close();
            return tag;
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * The where clause matches the name column, even though the parameter is called path.
     */
    public void deleteMp3(String path) {
        dbw.delete("mp3", "name=?", new String[]{path});
    }
    /**
     * Each name is escaped and followed by a comma, and the final character, the last comma, is
     * cut before the list is closed: ["a","b"] gives " 1=1 and name in('a','b')". An empty list
     * deletes nothing, because the whole build is skipped.
     */
    public void deleteMp3Multi(List<String> paths) {
        if(paths.size()>0){
        StringBuilder s =new StringBuilder();
        s.append(" 1=1 and name in(");
        for (String path : paths) {
            s.append(DatabaseUtils.sqlEscapeString(String.valueOf(path))+",");
        }
        String where = s.toString().substring(0,s.toString().length()-1)+")";
        dbw.delete("mp3", where, null);
        }
    }
    /**
     * tableName is used as given, and the row is matched on its name column through a bound
     * argument.
     */
    public void deleteDataByName(String path,String tableName) {
        dbw.delete(tableName, "name=?", new String[]{path});
    }
    /**
     * 查询所有重复的数据
     * @package:com.sylevia.assistant.db
     */
    public List<AudioDataItem> queryDeleteAllrepeat() {
        // Groups audio rows by name. For each name seen more than once, it deletes mp3 rows whose
        // path equals the path SQLite reports for that group. The list it returns is never filled,
        // so callers get an empty list, or null when no cursor comes back.
        Cursor cursor = dbr.rawQuery("select * from audio group by name " +
                "having count(*)>1;", null);
        if (cursor != null) {
            cursor.moveToFirst();
            List<AudioDataItem> audios = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                dbw.delete("mp3","path=?", new String[]{cursor.getString
                        (cursor.getColumnIndex("path"))});
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;
        } else {
            return null;
        }
    }
    /**
     * For each name that appears more than once, deletes only the row with the largest rowid. If x
     * sits in rowids 3 and 7, row 7 goes and row 3 stays; a name stored three times loses one row
     * per call.
     */
    public void deleteAllRepeatAudio() {
        dbw.execSQL("delete from audio where audio.rowid  in (select " +
                "MAX(audio.rowid)  from audio group by name " +
                "having count(*)>1);");
    }
    /**
     * Maps wechatpic rows with the standard audio mapping. md5 isn't read, so it keeps its default
     * value.
     */
    public List<AudioDataItem> queryAllWechatImages() {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM wechatpic", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return audios;
    }

    /**
     * Maps qqpic rows the same way, again without md5.
     */
    public List<AudioDataItem> queryAllQQImages() {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM qqpic", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return audios;
    }

    /**
     * Maps wechatvideo rows the same way, again without md5.
     */
    public List<AudioDataItem> queryAllWechatVideo() {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM wechatvideo", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return audios;
    }

    /**
     * Uses VideoDataBean and puts the tag column into thumb instead of a user name; the other
     * columns map as they do for audio.
     */
    public List<VideoDataBean> queryAllQQVideo() {
        List<VideoDataBean> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM qqvideo", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                VideoDataBean audio = new VideoDataBean();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.thumb = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return audios;
    }

    /**
     * Rows keep duration 0 until this is called; queryAllAudioDurationZero lists the ones still
     * waiting for it.
     */
    public void updateAudioDuration(String name, int duration) {
        dbw.execSQL("update audio set duration=" + duration + " where name=?;",
                new Object[]{name});
    }

    /**
     * Matches on path, floatdata's UNIQUE column, so at most one row is removed.
     */
    public void deleteFloatData(String path) {
        dbw.delete("floatdata", "path=?", new String[]{path});
    }

    /**
     * Copies only path, name and showname into each SoundPoolBean; the result is an empty list
     * when floatdata has no rows.
     */
    public List<SoundPoolBean> queryAllFloatData() {
        List<SoundPoolBean> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM floatdata", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                SoundPoolBean floatDataItem = new SoundPoolBean();
                floatDataItem.path = cursor.getString(cursor.getColumnIndex("path"));
                floatDataItem.name = cursor.getString(cursor.getColumnIndex("name"));
                floatDataItem.showname = cursor.getString(cursor.getColumnIndex("showname"));
                audios.add(floatDataItem);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return audios;
    }

    /**
     * Removes every audio row whose id isn't -1. A row inserted without an id gets a positive
     * rowid from "id integer primary key", so all such rows go.
     */
    public void deleteAllAudio() {
        dbw.execSQL("delete from  audio where id != -1;");
    }

    /**
     * Matches rows where either label or tag equals name, so both the account flag and a nickname
     * find the same audio. Returns null only when no cursor comes back.
     */
    public List<AudioDataItem> querySomebodyAllAudio(String name) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where label = ? " +
                "or tag = ?", new String[]{String.valueOf(name), String.valueOf(name)});

        if (cursor != null) {
            List<AudioDataItem> audios = new ArrayList<>();
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                audios.add(audio);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;
        } else {
            return null;
        }
    }

    /**
     * privateDir.length() > 10 chooses the branch: a privateDir of 11 or more characters adds an
     * account filter, while "abc" or "" searches every account. A null privateDir throws
     * NullPointerException before any query runs.
     */
    public List<AudioDataItem> querySomebodyAllAudioByTime(String name, long
            startTime, long endTime, String privateDir) {
        if (privateDir.length() > 10) {
            // This matches label = name or tag = name within privateDir. The time range is
            // applied afterwards in Java, with both bounds excluded.
            Cursor cursor = dbr.rawQuery("SELECT * FROM audio where (label = ? " +
                    "or tag = ?) and privateDir=?;",
                    new String[]{String.valueOf(name), String.valueOf(name), privateDir});
            if (cursor != null) {
                List<AudioDataItem> audios = new ArrayList<>();
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {
                    AudioDataItem audio = new AudioDataItem();
                    audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                    audio.path = cursor.getString(cursor.getColumnIndex("path"));
                    audio.name = cursor.getString(cursor.getColumnIndex("name"));
                    audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                    audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                    audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                    audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                    // Strict bounds: a row whose timestamp equals startTime or endTime is left
                    // out.
                    if (audio.timestamp > startTime && audio.timestamp < endTime) {
                        audios.add(audio);
                    }

                    cursor.moveToNext();
                }
                if (cursor != null) {
                    cursor.close();
                }
                return audios;
            } else {
                return null;
            }
        } else {
            // Does the same label-or-tag match without the privateDir filter, and applies the same
            // strict time check in Java.
            Cursor cursor = dbr.rawQuery("SELECT * FROM audio where label = ? " +
                    "or tag = ?", new String[]{String.valueOf(name), String.valueOf(name)});
            if (cursor != null) {
                List<AudioDataItem> audios = new ArrayList<>();
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {
                    AudioDataItem audio = new AudioDataItem();
                    audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                    audio.path = cursor.getString(cursor.getColumnIndex("path"));
                    audio.name = cursor.getString(cursor.getColumnIndex("name"));
                    audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                    audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                    audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                    audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                    if (audio.timestamp > startTime && audio.timestamp < endTime) {
                        audios.add(audio);
                    }
                    cursor.moveToNext();
                }
                if (cursor != null) {
                    cursor.close();
                }
                return audios;
            } else {
                return null;
            }
        }
    }

    /**
     * The bounds are concatenated as plain digits and compared strictly in SQL, so only rows with
     * start < lastModifyTime < end come back.
     */
    public List<AudioDataItem> queryAllAudioByTime(long startTime, long endTime) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where lastModifyTime >"
                + startTime + " and lastModifyTime <" + endTime + ";", null);

        if (cursor != null) {
            List<AudioDataItem> audios = new ArrayList<>();
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audios.add(audio);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;
        } else {
            return null;
        }
    }

    /**
     * tableName is pasted in unescaped and needs an md5 column, which mp3 and floatdata don't
     * have. md5 and name go in as bound arguments.
     */
    public void updateMd5(String tableName, String name, String md5) {
        dbw.execSQL("update " + tableName + " set md5=? where name=?;",
                new Object[]{md5, name});
    }

    /**
     * Never returns null: when no row has this md5 the fields keep their defaults. When several
     * rows share the md5, only the first one returned is used.
     */
    public AudioDataItem queryAllAudioByMd5(String md5) {

        AudioDataItem audio = new AudioDataItem();
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where md5=?;",
                new String[]{String.valueOf(md5)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
            audio.path = cursor.getString(cursor.getColumnIndex("path"));
            audio.name = cursor.getString(cursor.getColumnIndex("name"));
            audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
            audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
            audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
            audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return audio;
    }
    /**
     * The audiofav counterpart of updateAudioDuration: it matches on name and concatenates the int
     * duration.
     */
    public void updateFavAudioDuration(String name, int duration) {
        dbw.execSQL("update audiofav set duration=" + duration + " where name=?;",
                new Object[]{name});
    }
    /**
     * Deletes from audiofav by path, so every favorite copy of that file is removed.
     */
    public void deleteFavData(String path) {
        dbw.delete("audiofav", "path=?", new String[]{path});
    }

    /**
     * The count is checked before moveToFirst, and an empty table gives an empty list.
     */
    public List<AudioDataItem> queryAllFavAudio() {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM audiofav limit 100000000", null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return audios;
    }

    /**
     * Reads every audiofav row and filters in Java with strict bounds, so a timestamp equal to
     * either bound is dropped.
     */
    public List<AudioDataItem> queryAllFavAudioByTime(long startTime, long endTime) {
        Cursor cursor = dbr.rawQuery("SELECT distinct * FROM audiofav ", null);

        if (cursor != null) {
            List<AudioDataItem> audios = new ArrayList<>();
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                if (audio.timestamp > startTime && audio.timestamp < endTime) {
                    audios.add(audio);
                }
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;

        } else {
            return null;
        }
    }
    public void insertWechatMusicAudio(ContentValues args) {
        try {
            dbw.insert("wechatmusic", null, args);
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as queryAllFavAudioByTime on wechatmusic: all rows are read, then filtered
     * strictly between startTime and endTime.
     */
    public List<AudioDataItem> queryWechatMusicByTime(long startTime, long endTime) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM wechatmusic ", null);
        if (cursor != null) {
            List<AudioDataItem> audios = new ArrayList<>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                if (audio.timestamp > startTime && audio.timestamp < endTime) {
                    audios.add(audio);
                }
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;
        } else {
            return null;
        }
    }
    /**
     * Binds label and name, so only the row with that name changes; name is UNIQUE in wechatmusic.
     */
    public void updateWechatMusicLabel(String name, String label) {
         dbw.execSQL("update wechatmusic set label=? where name=?;", new Object[]{label, name});
    }
    /**
     * Does the same distinct privateDir listing as queryAllAudioAccount, but over wechatmusic.
     */
    public List<String> queryAllMusicAudioAccount() {
        List<String> accounts = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT DISTINCT privateDir FROM wechatmusic;", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                accounts.add(cursor.getString(cursor.getColumnIndex("privateDir")));
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return accounts;
    }
    /**
     * Matches the name column, even though the parameter is called path.
     */
    public void deleteWechatMusic(String path) {
        dbw.delete("wechatmusic", "name=?", new String[]{path});
    }

    public void insertWorkWechatAudio(ContentValues args) {
        try {
            dbw.insert("workaudio", null, args);
        } catch (Exception e) {

        }
    }
    /**
     * Reads every workaudio row. It fills in a missing label and a missing tag from the file name,
     * then keeps only rows strictly between the two times.
     */
    public List<AudioDataItem> queryWorkwechatAudioByTime(long startTime, long endTime) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM workaudio ", null);
        if (cursor != null) {
            List<AudioDataItem> audios = new ArrayList<>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                String label =cursor.getString(cursor.getColumnIndex("label"));
                // An empty label is replaced by characters 16 to 21 of the file name (substring's
                // end index 22 is exclusive). A name shorter than 22 characters therefore throws
                // StringIndexOutOfBoundsException here.
                if (StringUtil.isEmpty(label) ){
                    label= audio.name.substring(16,22);
                }
                audio.userFlag = label;
                String tag = cursor.getString(cursor.getColumnIndex("tag"));
                // An empty tag falls back to the label just chosen, so userName then equals that
                // label.
                if (StringUtil.isEmpty(tag)){
                    tag = label;
                }
                audio.userName = tag;
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                // filemoName exists only in workaudio and tts; here it becomes modifyName.
                audio.modifyName = cursor.getString(cursor.getColumnIndex("filemoName"));
                if (audio.timestamp > startTime && audio.timestamp < endTime) {
                    audios.add(audio);
                }
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;
        } else {
            return null;
        }
    }
    /**
     * Writes the second argument into tag, which queryWorkwechatAudioByTime then returns as
     * userName for that file.
     */
    public void updateWorkWechatNameAudio(String name,String mofifyname){
        dbw.execSQL("update workaudio set tag=? where name=?;",
                new Object[]{mofifyname, name});
    }

    /**
     * Matches on name, UNIQUE in workaudio, so at most one row is removed.
     */
    public void deleteWrokWechatAudio(String name) {
        dbw.delete("workaudio",  "name=?",new String[]{name});
    }

    /**
     * duration is concatenated as digits; name is bound.
     */
    public void updateWorkWechatAudioDuration(String name, int duration) {
        dbw.execSQL("update workaudio set duration=" + duration + " where name=?;",
                new Object[]{name});
    }

    /**
     * The query excludes empty labels, labels equal to their tag, and NULLs. Unlike
     * queryAllUserPairs, containsKey keeps the first tag read for each label. If reading throws,
     * the cursor is closed and the pairs collected so far are returned.
     */
    public Map<String,String> queryWorkWechatTagsByLabelAll() {
        Cursor cursor=null;
        Map<String,String>  userPairs = new HashMap<>();
        try {
            cursor = dbr.rawQuery("select distinct label,tag from workaudio where label!='' and " +
                    "label != tag;", null);
            if (cursor != null) {
                List<String> audios = new ArrayList<>();
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String tag = cursor.getString(cursor.getColumnIndex("tag"));
                    String label = cursor.getString(cursor.getColumnIndex("label"));
                    if(!StringUtil.isEmpty(label) && !userPairs.containsKey(label)){
                        userPairs.put(label,tag);
                    }

                    cursor.moveToNext();

                }
            }
        }  catch (Exception e){
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return  userPairs;
    }
    /**
     * tts has no label or tag, so voicer becomes userFlag and content becomes userName.
     */
    public List<AudioDataItem> queryAllTTsAudio() {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM tts limit 100000000", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("voicer"));
                audio.userName = cursor.getString(cursor.getColumnIndex("content"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return audios;
    }

    /**
     * AcountShow ends in i+1, so the first row read is numbered 1. With no order by, the numbering
     * follows whatever order SQLite returns the rows in.
     */
    public List<WechatAccount> queryWechatAccount() {
        List<WechatAccount> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM wechat limit 100000000", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                WechatAccount audio = new WechatAccount();
                audio.Name = cursor.getString(cursor.getColumnIndex("name"));
                audio.Nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                audio.msgCount = cursor.getInt(cursor.getColumnIndex("msgsize"));
                audio.AcountShow = "微信"+(i+1);
                audios.add(audio);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return audios;
    }
    /**
     * Copies flag, name and msgcount from every contacts row, up to 100000 rows.
     */
    public List<WechatFriend> queryWechatFriend() {
        List<WechatFriend> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM contacts limit 100000", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                WechatFriend audio = new WechatFriend();
                audio.Flag = cursor.getString(cursor.getColumnIndex("flag"));
                audio.Nickname = cursor.getString(cursor.getColumnIndex("name"));
                audio.Count = cursor.getInt(cursor.getColumnIndex("msgcount"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return audios;

    }
    /**
     * msgcount is read as a string to feed audioCount, and logo becomes userImg.
     */
    public List<AddressInfoModel> queryWechatAudioCountGroupByContact() {
        List<AddressInfoModel> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT flag,name,msgcount,logo FROM contacts limit  100000", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                audios.add(AddressInfoModel.builder().userImg(cursor.getString(cursor.getColumnIndex("logo"))).
                        userName(cursor.getString(cursor.getColumnIndex("name"))).
                        audioCount(cursor.getString(cursor.getColumnIndex("msgcount"))).
                        userFlag(cursor.getString(cursor.getColumnIndex("flag"))).build());
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return audios;
    }
    /**
     * Counts contacts rows through getCount on the same query as
     * queryWechatAudioCountGroupByContact, up to 100000 rows.
     */
    public int queryWechatAudioCountGroupNumberByContact() {
        Cursor cursor = dbr.rawQuery("SELECT flag,name,msgcount,logo FROM contacts limit  100000", null);
        int count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * name != flag keeps only contacts that have a name other than their flag; rows with a NULL
     * name are excluded too.
     */
    public List<WechatFriend> queryWechatFriendNickname() {
        List<WechatFriend> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM contacts  where name != flag", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                WechatFriend audio = new WechatFriend();
                audio.Flag = cursor.getString(cursor.getColumnIndex("flag"));
                audio.Nickname = cursor.getString(cursor.getColumnIndex("name"));
                audio.Count = cursor.getInt(cursor.getColumnIndex("msgcount"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return audios;

    }
    /**
     * name is UNIQUE in wechat, so at most one account row changes.
     */
    public void updateWechatAccountMsgCount(String name, int count) {
        dbw.execSQL("update wechat set msgsize=? where name=?;",
                new Object[]{count, name});
    }
    /**
     * name is UNIQUE in wechat, so at most one account row gets the nickname.
     */
    public void updateWechatAccountNockName(String name, String nickname) {
        dbw.execSQL("update wechat set nickname=? where name=?;",
                new Object[]{nickname, name});
    }
    /**
     * flag is UNIQUE in contacts, so at most one row's msgcount changes.
     */
    public void updateWechatFriendMsgCount(String flag, int count) {
        dbw.execSQL("update contacts set msgcount=? where flag=?;",
                new Object[]{count, flag});
    }
    /**
     * flag is UNIQUE in contacts, so at most one row is renamed; queryWechatFriendNickname lists
     * it once its name differs from its flag.
     */
    public void updateWechatFriendName(String flag, String name) {
        dbw.execSQL("update contacts set name=? where flag=?;",
                new Object[]{name, flag});
    }
    /**
     * count(*) always gives one row, so the result is 0 when no audio row has this label.
     */
    public int queryAudioCountByFriend(String flag) {
        int count = 0;
        Cursor cursor = dbr.rawQuery("SELECT count(*) AS NumberOfMsg FROM audio where label=?;",
                new String[]{String.valueOf(flag)});
        cursor.moveToFirst();
        count = cursor.getInt(cursor.getColumnIndex("NumberOfMsg"));
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }
    /**
     * Returns the stored path for this name, "" when there is none, and null when the row exists
     * but its path is NULL.
     */
    public String queryHasShareAudio(String name) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM share_audio where name=?;",
                new String[]{String.valueOf(name)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex("path"));
                cursor.close();
                return path;
            } else {
                cursor.close();
                return "";
            }
        }
        return "";
    }
    /**
     * Same lookup as queryHasShareAudio, but returns md5: "" when no row matches, and null when
     * the row has no md5.
     */
    public String queryHasShareAudioMd5(String name) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM share_audio where name=?;",
                new String[]{String.valueOf(name)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex("md5"));
                cursor.close();
                return path;
            } else {
                cursor.close();
                return "";
            }
        }
        return "";
    }
    /**
     * tableName is used as given, and the row is matched on path through a bound argument.
     */
    public void deleteDataByPath(String path,String tableName) {
        dbw.delete(tableName, "path=?", new String[]{path});
    }
    /**
     * Reads every audio row, derives a time from each file name, and keeps the rows whose rounded
     * time equals startTime.
     */
    public List<AudioDataItem> queryAllAudioByWinTimestamp(Long startTime) {
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio limit 5000000", null);
        if (cursor != null) {
            List<AudioDataItem> audios = new ArrayList<>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                // getWechatNameToDate throws for a name that is too short, and the exception
                // escapes this loop with the cursor still open.
                long timeStamp = getWechatNameToDate(audio.name);
                // Integer division by 10000 and then multiplying back clears the last four digits
                // of the millisecond value: 1234567 becomes 1230000. startTime is unboxed for ==,
                // so a null argument throws NullPointerException.
                if( (timeStamp/10000)*10000 == startTime) {
                    audios.add(audio);
                }
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;
        } else {
            return null;
        }
    }
    /**
     * path isn't UNIQUE in audio, so several rows can come back for one path; null is returned
     * only when there is no cursor.
     */
    public List<AudioDataItem> queryAllAudioByPathName( String path) {

        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where path = ?",
                new String[]{String.valueOf(path)});
        if (cursor != null) {
            List<AudioDataItem> audios = new ArrayList<>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                audios.add(audio);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            return audios;
        } else {
            return null;
        }
    }
    /**
     * Same mapping as queryAllAudio, applied to assist.
     */
    public List<AudioDataItem> queryAllAssistAudio() {
        List<AudioDataItem> audios = new ArrayList<>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM assist limit 100000000", null);

        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                audios.add(audio);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return audios;
    }
    /**
     * Removes every assist row whose id isn't -1, in the same way deleteAllAudio clears audio.
     */
    public void deleteAllAssistAudio() {
        dbw.execSQL("delete from  assist where id != -1;");
    }

    //0508180224
    public Long getWechatNameToDate(String string){
        string=string.replace("msg_","");
        String time="";
        time = string.substring(2,12);
        SimpleDateFormat format = new SimpleDateFormat("HHmmMMddyy");
        Date d = new Date();
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  d.getTime();


    }
    /**
     * Runs all inserts in one transaction, so they commit together at endTransaction. A row that
     * insert rejects returns -1 and is simply skipped, while the others still commit.
     */
    public void insertMulti(List<ContentValues> args,String tableName){
        dbr.beginTransaction();
        for (ContentValues d : args) {
            dbr.insert(tableName,null,d);
        }
        dbr.setTransactionSuccessful();
        dbr.endTransaction();
    }
    /**
     * Newest first; only rows whose duration is exactly 0 match, so rows with a NULL duration are
     * left out.
     */
    public List<AudioDataItem> queryAllAudioDurationZero(){
        List<AudioDataItem> copy = new ArrayList<AudioDataItem>();
        Cursor cursor = dbr.rawQuery("SELECT * FROM audio where duration = 0 order by lastModifyTime desc;", null);
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AudioDataItem audio = new AudioDataItem();
                audio.privateDir = cursor.getString(cursor.getColumnIndex("privateDir"));
                audio.path = cursor.getString(cursor.getColumnIndex("path"));
                audio.name = cursor.getString(cursor.getColumnIndex("name"));
                audio.timestamp = cursor.getLong(cursor.getColumnIndex("lastModifyTime"));
                audio.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                audio.userFlag = cursor.getString(cursor.getColumnIndex("label"));
                audio.userName = cursor.getString(cursor.getColumnIndex("tag"));
                audio.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                audio.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                copy.add(audio);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return copy;
    }
    /**
     * tag='' and flag='' match only the empty string, so rows whose tag or flag is NULL are kept.
     * The event is posted after both deletes, so a subscriber that reloads on it sees the rows
     * already gone.
     */
    public void deleteErrorAudioData() {
        dbw.execSQL("delete from  audio where tag='';");
        dbw.execSQL("delete from  contacts where flag='';");

        MessageUIEvent event = new MessageUIEvent();
        event.type = 1281;
        EventBus.getDefault().post(event);

    }
}
