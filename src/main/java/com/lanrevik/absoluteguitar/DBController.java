/*
 * Creates and seeds the app's SQLite database, and rebuilds parts of it when the stored schema
 * version is older than the one declared here. The constructor names a fixed file and version 12.
 * SQLiteOpenHelper calls onCreate when the file has no schema yet, and onUpgrade when the stored
 * version is lower. onCreate builds five tables: chord codes copied from
 * SoundManager.chords_n_values, built-in song presets, custom chords, name/value configuration,
 * and an empty custom preset table. onUpgrade drops tables chosen by the old version and then
 * calls onCreate again. Because onCreate uses CREATE TABLE IF NOT EXISTS, any table that was not
 * dropped keeps its rows.
 */
package com.lanrevik.absoluteguitar;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

public class DBController  extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "absolute_guitar.db";
    /**
     * Raising this number makes the helper call onUpgrade with the stored version as oldVersion.
     * The switch there has cases only for 1 through 11. An old version with no case drops nothing,
     * and onCreate is then not called.
     */
    private static final int DATABASE_VERSION = 12;
    private static final String LOGCAT = null;

    /**
     * The helper opens lazily, so onCreate or onUpgrade runs only on the first getReadableDatabase
     * or getWritableDatabase call, not in this constructor.
     */
    public DBController(Context applicationcontext) {
        super(applicationcontext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction. If any statement throws, the whole creation
     * is rolled back and will be retried on the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        /********* Creating tables here ************/
        database.execSQL("CREATE TABLE IF NOT EXISTS string_playcode ( CodeId INTEGER PRIMARY KEY, string_name TEXT, stringcode TEXT)");

        ContentValues values;
        values = new ContentValues();

        // Put SoundManager.chords_n_values i.e., string name and string code in DB
        for (Map.Entry<String, String> pair : SoundManager.chords_n_values.entrySet()) {

            // A fresh ContentValues is used for each entry. CodeId is left out, so SQLite assigns
            // the next rowid through INTEGER PRIMARY KEY. As a result, the CodeIds follow the
            // iteration order of chords_n_values.
            values = new ContentValues();

            values.put("string_name", pair.getKey());
            values.put("stringcode", pair.getValue());

            // Inserting Row
            database.insert("string_playcode", null, values);
        }

        // Rows inserted below are marked created_by "Default". The user-facing equivalent,
        // custom_preset, is created at the end with the same columns and no rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS preset ( CodeId INTEGER PRIMARY KEY, song_title TEXT,song_chords TEXT,created_by TEXT)");


        // 1st Preset added


        values = new ContentValues();
        values.put("song_title", "Hotel California - Eagles");
        // song_chords is one comma-separated string of tokens, stored as written and not parsed
        // here. For example, "Bm,F#,A,E,G,D,Em" holds seven tokens.
        values.put("song_chords", "Bm,F#,A,E,G,D,Em");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);



        // 2nd Preset added


        values = new ContentValues();
        values.put("song_title", "Attention - Charlie Puth");
        values.put("song_chords", "Dm,C,Am,A#");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 3rd Preset added

        values = new ContentValues();
        values.put("song_title", "Losing My Religion");
        // Tokens such as "Fret9" sit in the same list as chord names. This method treats them as
        // plain text like any other token.
        values.put("song_chords", "Fret9,F,Am,G,Em,Dm");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 4th Preset added

        values = new ContentValues();
        values.put("song_title", "Mad World - Gary Jules");
        values.put("song_chords", "Am,C,G,D");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 5th Preset added

        values = new ContentValues();
        values.put("song_title", "Waiting for you - Ben Harper");
        values.put("song_chords", "G,Em,F,C,D");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 6th Preset added

        values = new ContentValues();
        values.put("song_title", "Good Riddance - GreenDay");
        values.put("song_chords", "G,Cadd9,D,Em");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 7th Preset added

        values = new ContentValues();
        values.put("song_title", "Khamoshiyan - Khamoshiyan");
        // Hyphenated tokens such as "F-B" are kept whole. The commas, not the hyphens, separate
        // entries.
        values.put("song_chords", "Dm,F-B,Am,G-B,A#,C,A");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 8th Preset added

        values = new ContentValues();
        values.put("song_title", "Meri Maa - Tare Zameen Par");
        values.put("song_chords", "C,F-B,G-B");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 9th Preset added

        values = new ContentValues();
        values.put("song_title", "Nothing Else Matters");
        values.put("song_chords", "Em,D,C,G,B7,C,A");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 10th Preset added

        values = new ContentValues();
        values.put("song_title", "Behind Blue Eyes");
        values.put("song_chords", "Em,G,D,C,A,E,Bm");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 11th Preset added

        values = new ContentValues();
        values.put("song_title", "Someone like you - Adele");
        values.put("song_chords", "Bm,F#m,C#m,Em,D,Dm7,A,E");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 12th Preset added

        values = new ContentValues();
        values.put("song_title", "Fix you - Cold Play");
        values.put("song_chords", "C,Em,Am7,G,F,Gsus4");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 13th Preset added

        values = new ContentValues();
        values.put("song_title", "Stairway to heaven - Led Zeppelin");
        values.put("song_chords", "Am,E,C,D,F,G");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 14th Preset added

        values = new ContentValues();
        values.put("song_title", "Wake me up - GreenDay");
        values.put("song_chords", "C,Cm,G,Em,Bm,D");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 15th Preset added

        values = new ContentValues();
        values.put("song_title", "Stir it up - Bob Marley");
        values.put("song_chords", "A,D,E");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 16th Preset added

        values = new ContentValues();
        values.put("song_title", "Maps - Maroon 5");
        values.put("song_chords", "A,B,C#m,F#m,G#");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 17th Preset added

        values = new ContentValues();
        values.put("song_title", "May16 - Lagwagon");
        values.put("song_chords", "D,Bm,F#m,G,A");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 18th Preset added

        values = new ContentValues();
        values.put("song_title", "Game of thrones Theme");
        values.put("song_chords", "Cm,Gm,A#,Fm,G#,D#,Fm7,G");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);

        // 19th Preset added

        values = new ContentValues();
        values.put("song_title", "Creep Radiohead");
        // Several tokens here use the same hyphen form, for example "G-B" and "Cm-B", and each is
        // stored unchanged.
        values.put("song_chords", "G-B,Gsus4,B-B,Bsus4,C-B,Csus4,Cm-B");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);



        // 20th Tab Preset added

        values = new ContentValues();
        values.put("song_title", "Perfect-EdSheeran Tabs");
        // The two tab presets use tokens such as "Fret1" and "open" in place of chord names. They
        // are stored in the same column and format as the chord presets, bringing the built-in
        // total to 21 rows.
        values.put("song_chords", "Fret1,Fret6");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);


        // 21st Tab Preset added

        values = new ContentValues();
        values.put("song_title", "All Of Me-JohnLegend Tabs");
        values.put("song_chords", "Fret1,open");
        values.put("created_by", "Default");

        // Inserting Row
        database.insert("preset", null, values);


        // custom_chords has the same columns as string_playcode but starts empty. onUpgrade keeps
        // it from version 9 onward, so its rows survive a rebuild.
        database.execSQL("CREATE TABLE IF NOT EXISTS custom_chords ( CodeId INTEGER PRIMARY KEY, string_name TEXT, stringcode TEXT)");


        // configuration has no key or unique constraint. Each call to onCreate inserts the three
        // rows below again, even when the table already holds rows with the same names.
        database.execSQL("CREATE TABLE IF NOT EXISTS configuration ( name TEXT , value TEXT)");

        values = new ContentValues();
        // Values are stored as text, so the flag is the string "false", not a boolean or integer.
        values.put("name", "premium");
        values.put("value", "false");

        // Inserting Row
        database.insert("configuration", null, values);

        values = new ContentValues();
        values.put("name", "code");
        // "code" and "refer" start as empty strings rather than NULL.
        values.put("value", "");

        // Inserting Row
        database.insert("configuration", null, values);

        values = new ContentValues();
        values.put("name", "refer");
        values.put("value", "");

        // Inserting Row
        database.insert("configuration", null, values);

        // custom_preset is never dropped in onUpgrade, so its rows persist through every upgrade
        // path shown.
        database.execSQL("CREATE TABLE IF NOT EXISTS custom_preset ( CodeId INTEGER PRIMARY KEY, song_title TEXT,song_chords TEXT,created_by TEXT)");
    }

    /**
     * This also runs inside the helper's transaction, together with the onCreate call it makes. A
     * failure in either step rolls back both the drops and the recreation.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {

        // Every case ends in break, so exactly one case runs for a given old version. For example,
        // upgrading from 3 to 12 runs only case 3, not cases 4 through 11.
        switch (oldVersion)
        {
            // Cases 1 through 8 are identical. They drop the chord codes, presets, custom chords
            // and simulator_currentload, then rebuild through onCreate. simulator_currentload is
            // not created by onCreate, so DROP TABLE IF EXISTS leaves nothing to recreate. The
            // configuration and custom_preset tables are not dropped here.
            case 1:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                database.execSQL("DROP TABLE IF EXISTS custom_chords");
                onCreate(database);
                break;
            case 2:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                database.execSQL("DROP TABLE IF EXISTS custom_chords");
                onCreate(database);
                break;
            case 3:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                database.execSQL("DROP TABLE IF EXISTS custom_chords");
                onCreate(database);
                break;
            case 4:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                database.execSQL("DROP TABLE IF EXISTS custom_chords");
                onCreate(database);
                break;
            case 5:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                database.execSQL("DROP TABLE IF EXISTS custom_chords");
                onCreate(database);
                break;
            case 6:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                database.execSQL("DROP TABLE IF EXISTS custom_chords");
                onCreate(database);
                break;
            case 7:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                database.execSQL("DROP TABLE IF EXISTS custom_chords");
                onCreate(database);
                break;
            case 8:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                database.execSQL("DROP TABLE IF EXISTS custom_chords");
                onCreate(database);
                break;
            // From 9, custom_chords is kept and the chord-code and preset tables are rebuilt, so
            // preset CodeIds are reassigned.
            case 9:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS simulator_currentload");
                database.execSQL("DROP TABLE IF EXISTS preset");
                onCreate(database);
                break;
            // From 10, simulator_currentload is no longer dropped, and custom_chords is still
            // kept. For example, oldVersion 10 drops only string_playcode and preset. onCreate
            // then reinserts one row per chords_n_values entry and the 21 built-in presets, and
            // appends another set of configuration rows.
            case 10:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS preset");
                onCreate(database);
                break;
            // Identical to case 10. Only the chord-code and preset tables are rebuilt, so any
            // edits to rows in them are replaced by the seeded values.
            case 11:
                database.execSQL("DROP TABLE IF EXISTS string_playcode");
                database.execSQL("DROP TABLE IF EXISTS preset");
                onCreate(database);
                break;
        }

    }



}
