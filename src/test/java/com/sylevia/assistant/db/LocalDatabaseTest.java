/*
 * Checks LocalDatabase through the same calls the screens make. Voice rows go in through a helper
 * that fills every column, then come back by account, contact, time window, favourite flag and
 * newest row. Each test first calls TestSupport.reset() and takes getInstance on the "audio"
 * store. One test closes that store, rebuilds the file as version 2 and reopens it, expecting its
 * voice kept and a picture table usable. The others cover mp3 rows, contact counts built from the
 * voice rows, a batch insert with one refused row, and queries that find nothing.
 */
package com.sylevia.assistant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.bean.AddressInfoModel;
import com.sylevia.assistant.bean.AudioDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The voice store, through LocalDatabase as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    /**
     * The store every test uses; the upgrade test closes it and replaces it with the instance
     * opened on the rebuilt file.
     */
    private LocalDatabase db;

    @Before
    public void setUp() {
        TestSupport.reset();
        Context context = RuntimeEnvironment.getApplication();
        // Opened by the name "audio", the same name the upgrade test deletes and recreates, so
        // that test reads back the row it wrote by hand.
        db = LocalDatabase.getInstance(context, "audio");
    }

    /**
     * Returns what insertAudio returns, which the tests expect to be 1 for a stored row and 0 for
     * a refused one. The path is voice2 plus the name, both times are the given time, privateDir
     * is the account, and duration is always 3.
     */
    private int voice(String name, String account, String contact, long time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", "/sdcard/voice2/" + name);
        values.put("lastModifyTime", time);
        values.put("privateDir", account);
        values.put("createTime", time);
        // label and tag both hold the contact flag; queryAllAudioByFlag and the per-contact
        // queries select on it.
        values.put("label", contact);
        values.put("tag", contact);
        values.put("duration", 3);
        return db.insertAudio(values);
    }

    @Test
    public void voicesReadBackByAccountContactTimeAndFlag() {
        // The three rows kept: a (acct1, anna, 1000), b (acct1, bob, 2000) and c (acct2, anna,
        // 3000).
        assertEquals(1, voice("a.amr", "acct1", "wxid_anna", 1000));
        assertEquals(1, voice("b.amr", "acct1", "wxid_bob", 2000));
        assertEquals(1, voice("c.amr", "acct2", "wxid_anna", 3000));
        // a second insert of the same voice, or one without a contact, is refused
        assertEquals(0, voice("a.amr", "acct1", "wxid_anna", 1000));
        assertEquals(0, voice("d.amr", "acct1", "", 4000));

        // Only the three stored rows count. By account acct1 that is a and b; by flag wxid_anna it
        // is a and c.
        assertEquals(3, db.queryAllAudio().size());
        assertEquals(2, db.queryAllAudioByAccount("acct1").size());
        assertEquals(2, db.queryAudioCountByWechat("acct1"));
        assertEquals(2, db.queryAllAudioByFlag("wxid_anna").size());
        // The window 500..2500 on acct1 for anna holds only a at 1000; c is outside it on both
        // account and time.
        List<AudioDataItem> anna = db.queryAudioBySomeUserAccount(Arrays.asList("wxid_anna"), 500, 2500, "acct1");
        assertEquals(1, anna.size());
        assertEquals("a.amr", anna.get(0).name);
        // both bounds excluded
        List<AudioDataItem> between = db.queryAllAudioByTime(1000, 3000);
        // a at 1000 and c at 3000 sit on the bounds, so only b at 2000 is left.
        assertEquals(1, between.size());
        assertEquals("b.amr", between.get(0).name);
        // Anna on acct1 between 0 and 2000 finds only a.
        assertEquals(1, db.querySomebodyAllAudioByTime("wxid_anna", 0, 2000, "acct1").size());
        // c has the latest time, 3000.
        assertEquals("c.amr", db.queryNewestAudio().name);
    }

    @Test
    public void aStoreOfVersionTwoKeepsItsVoicesAndTakesPictures() {
        Context context = RuntimeEnvironment.getApplication();
        // The open store is closed and the file deleted, so the tables below are built from
        // nothing; getInstance further down then opens this rebuilt file.
        db.close();
        TestSupport.resetDatabase();
        context.deleteDatabase("audio");
        // the voice and mp3 tables as version 2 left them, with one voice
        SQLiteDatabase old = context.openOrCreateDatabase("audio", 0, null);
        // Both tables get the same columns, and there is no picture table yet.
        for (String table : new String[]{"audio", "mp3"}) {
            old.execSQL("create table " + table + "(id integer primary key, name text UNIQUE, path text, size integer,"
                    + " lastModifyTime integer, label text, tag text, favorite integer default 0, privateDir text,"
                    + " createTime integer, duration int)");
        }
        // label holds the flag and tag the display name; the read after reopening expects userName
        // "Anna", so userName comes from tag.
        old.execSQL("insert into audio(name, path, lastModifyTime, label, tag) values('a.amr', '/sdcard/voice2/a.amr', 1000, 'wxid_anna', 'Anna')");
        // Marks the file as version 2 before LocalDatabase opens it, so the reopened store has to
        // keep this row and still accept wechatpic rows.
        old.setVersion(2);
        old.close();

        db = LocalDatabase.getInstance(context, "audio");
        assertEquals("Anna", db.queryAllAudioByFlag("wxid_anna").get(0).userName);
        ContentValues picture = new ContentValues();
        picture.put("name", "p.jpg");
        picture.put("path", "/sdcard/image2/p.jpg");
        picture.put("lastModifyTime", 2000L);
        // This insert and the read after it need the reopened store to have a wechatpic table.
        db.insertData(picture, "wechatpic");
        assertEquals("p.jpg", db.queryAllWechatImages().get(0).name);
    }

    @Test
    public void queriesThatFindNothingGiveEmptyResults() {
        // On an empty store the list queries give empty lists, queryNewestAudio gives null,
        // queryUserNameByLabel gives "" rather than null, and the count gives 0.
        assertTrue(db.queryAllAudio().isEmpty());
        assertTrue(db.queryAllAudioByFlag("nobody").isEmpty());
        assertTrue(db.queryAllFavoriteAudio().isEmpty());
        assertEquals(null, db.queryNewestAudio());
        assertEquals("", db.queryUserNameByLabel("nobody"));
        assertEquals(0, db.queryAudioCountByFriend("nobody"));
    }

    @Test
    public void favouritesAreSetAndListed() {
        voice("a.amr", "acct1", "wxid_anna", 1000);
        voice("b.amr", "acct1", "wxid_bob", 2000);
        // Favourites are keyed by name: 1 sets the mark and 0 clears it.
        db.updateFavorite("b.amr", 1);
        List<AudioDataItem> favs = db.queryAllFavoriteAudio();
        assertEquals(1, favs.size());
        assertEquals("b.amr", favs.get(0).name);
        db.updateFavorite("b.amr", 0);
        assertTrue(db.queryAllFavoriteAudio().isEmpty());
    }

    @Test
    public void mp3RowsInsertedRenamedAndDeleted() {
        // Three mp3 rows with the same time and a duration of 5.
        for (String name : new String[]{"one.mp3", "two.mp3", "three.mp3"}) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("path", "/sdcard/export/" + name);
            values.put("lastModifyTime", 1000L);
            values.put("duration", 5);
            db.insertMp3(values);
        }
        ContentValues rename = new ContentValues();
        rename.put("name", "renamed.mp3");
        rename.put("path", "/sdcard/export/renamed.mp3");
        // The where clause "name=?" with one argument renames one.mp3 in place; the calls after it
        // find the row only by its new name.
        db.updateDB("mp3", "name=?", "one.mp3", rename);
        db.updateMp3Size("renamed.mp3", 4096);
        db.updateFavoriteMp3("renamed.mp3", 1);

        List<AudioDataItem> mp3s = db.queryAllMp3();
        assertEquals(3, mp3s.size());
        // The size comes from updateMp3Size on the renamed row.
        assertEquals(4096, mp3s.stream().filter(m -> m.name.equals("renamed.mp3")).findFirst().get().size);
        AudioDataItem renamed = db.queryAllFavoriteMp3().get(0);
        assertEquals("renamed.mp3", renamed.name);
        assertEquals("/sdcard/export/renamed.mp3", renamed.path);

        // One delete by name and one by list together remove all three rows.
        db.deleteMp3("renamed.mp3");
        db.deleteMp3Multi(Arrays.asList("two.mp3", "three.mp3"));
        assertTrue(db.queryAllMp3().isEmpty());
    }

    @Test
    public void contactsCarryTheirVoiceCounts() {
        voice("a.amr", "acct1", "wxid_anna", 1000);
        voice("b.amr", "acct1", "wxid_anna", 2000);
        voice("c.amr", "acct1", "wxid_bob", 3000);
        // as MainActivity.updateWechatAccount fills the contacts table
        Map<String, String> friends = db.queryAllUserPairsNew();
        for (String flag : friends.keySet()) {
            ContentValues values = new ContentValues();
            values.put("flag", flag);
            // Anna gets 2 and Bob 1.
            values.put("msgcount", db.queryAudioCountByFriend(flag));
            values.put("name", friends.get(flag));
            db.insertData(values, "contacts");
        }
        List<AddressInfoModel> contacts = db.queryWechatAudioCountGroupByContact();
        assertEquals(2, contacts.size());
        assertEquals(2, db.queryWechatAudioCountGroupNumberByContact());
        for (AddressInfoModel contact : contacts) {
            // audioCount is compared as a String.
            assertEquals("wxid_anna".equals(contact.userFlag) ? "2" : "1", contact.audioCount);
        }
    }

    @Test
    public void insertMultiSkipsARefusedRowAndCommitsTheRest() {
        voice("a.amr", "acct1", "wxid_anna", 1000);
        // name is UNIQUE: the second a.amr is refused, b.amr goes in
        ContentValues again = new ContentValues();
        // Both rows carry only name and label.
        again.put("name", "a.amr");
        again.put("label", "wxid_anna");
        ContentValues other = new ContentValues();
        other.put("name", "b.amr");
        other.put("label", "wxid_bob");
        db.insertMulti(Arrays.asList(again, other), "audio");
        // Two rows: the first a.amr and b.amr.
        assertEquals(2, db.queryAudioCount());
        // with no repeated name, deleteAllRepeatAudio keeps both
        db.deleteAllRepeatAudio();
        assertEquals(2, db.queryAudioCount());
    }
}
