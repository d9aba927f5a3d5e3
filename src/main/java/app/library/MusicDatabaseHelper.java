/*
 * Creates, upgrades and opens one of three kinds of SQLite database, chosen by dbType:
 * musicplayer.db at schema version 3008 (type 0), videoPlayer_video.db at version 4 (type 1), or a
 * caller-named file from the four-argument constructor (type 2). SQLiteOpenHelper calls
 * onConfigure, then onCreate for a new file or onUpgrade for an older stored version. Those hooks
 * pass control to createTables or upgradeTables, which branch on dbType. A new type 0 file gets
 * its tables plus seeded playlists, equalizer and tempo presets and one default effect group.
 * Upgrades replay each step newer than the stored version, and one of those steps moves effect
 * settings from Preferences into the effect_group table. For type 2, both open methods first copy
 * country_v2.db out of the assets and return null when that copy fails.
 */
package app.library;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import app.transition.EffectGroupUtils;
import app.util.AppUtils;
import app.util.Logger;
import app.util.TimeUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.entity.TempoEffect;

import app.media.db.MediaDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.audio.effect.Equalizer2;
import app.audio.effect.TempoPresets;

import app.util2.Preferences;

import sound.effect.equalizer.musicplayer.R;

/**
 * Each instance serves one database, and each overridden hook branches on the final dbType, either
 * directly or through createTables and upgradeTables.
 */
public final class MusicDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set by the constructor; createTables, upgradeTables and insertEqualizerPresets cast it to
     * Application, so on those paths it must be an Application or the cast throws
     * ClassCastException.
     */
    public Context context;
    /**
     * 0 and 1 come from the two-argument constructor, and the four-argument constructor always
     * sets 2; values other than 0 and 1 fall into default branches that create and upgrade
     * nothing.
     */
    public final int dbType;

    /**
     * Runs on each open before onCreate or onUpgrade; types 0 and 1 switch on write-ahead logging,
     * so reads can proceed alongside a write, while type 2 does not request it.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        switch (this.dbType) {
            case 0:
                super.onConfigure(db);
                db.enableWriteAheadLogging();
                return;
            case 1:
                super.onConfigure(db);
                db.enableWriteAheadLogging();
                return;
            default:
                super.onConfigure(db);
                return;
        }
    }

    /**
     * Called from onCreate for a new, empty file inside the transaction SQLiteOpenHelper opens, so
     * a throw here rolls back every table and seed row. The mediatbl layout created for type 1
     * matches the one upgradeTables rebuilds in its last video step.
     */
    private void createTables(SQLiteDatabase db) {
        switch (this.dbType) {
            case 1:
                // path is unique and not null, so mediatbl holds at most one row per file path.
                db.execSQL("create table if not exists mediatbl (_id integer primary key autoincrement," + "o_id integer not null default 0 ," + "title text not null ," + "duration int not null ," + "size long ," + "path text unique not null ," + "date long ," + "folder_path text ," + "play_time integer default 0," + "count integer default 0," + "lrc text," + "lrc_offset integer default 0," + "lrc_position integer default 0," + "show integer default 1," + "width integer default 0," + "height integer default 0," + "start_time integer default 0 )");
                // unique(m_id, p_id) stops the same m_id from being linked twice to the same p_id.
                db.execSQL("create table if not exists playlist_map (_id integer primary key autoincrement ," + "m_id integer not null ," + "p_id integer not null ," + "sort integer default 0," + "unique(m_id, p_id))");
                // Preset names are unique and the five bands are integers, unlike the ten float
                // bands of the type 0 effect table.
                db.execSQL("create table if not exists equalizer (_id integer primary key autoincrement ," + "name text unique not null ," + "b1 integer not null ," + "b2 integer not null ," + "b3 integer not null ," + "b4 integer not null ," + "b5 integer not null )");
                // Must run after the equalizer table exists, since it inserts straight into it.
                insertEqualizerPresets(db);
                break;
            case 0:
                // _id is a plain integer primary key without autoincrement, so a row takes the id
                // its insert supplies, or SQLite's next rowid when none is given. Every column
                // that upgradeTables adds one version at a time is declared here, so a new file
                // starts at the final layout.
                db.execSQL("create table if not exists musictbl(_id integer primary key ," + "title text not null," + "data text not null," + "size long," + "duration int not null," + "album text," + "album_pic text," + "album_id integer," + "folder_path text," + "folder_name text," + "date integer," + "date_modified integer," + "year integer," + "artist text," + "artist_pic text, " + "play_time integer default 0," + "genres text default 'Unknow'," + "is_ringtone integer default 0," + "count integer default 0," + "lrc text, " + "lrc_offset integer default 0," + "show integer default 1," + "state_time integer default 0," + "hide_time integer default 0," + "track integer default -1," + "rate integer default 0," + "rate_time integer default 0," + "bit_rate integer default -1," + "sample_rate integer default -1," + "sort integer default 0," + "channels integer default -1," + "bits_per_sample integer default -1" + ")");
                db.execSQL("create table if not exists hide_folder (_id integer primary key autoincrement,folder_path text unique not null)");
                db.execSQL("create table if not exists album_picture (_id integer primary key autoincrement,s_id integer not null," + "s_name text not null," + "s_pic text)");
                // Created before its seed rows and before music_playlist, whose foreign key points
                // here.
                db.execSQL("create table if not exists playlist (_id integer primary key autoincrement,name text not null," + " sort integer default 0, setup_time integer not null)");
                // Seeds one playlist per name in default_playlist; on a fresh autoincrement table
                // their ids follow array order from 1.
                String[] stringArray = ((Application) this.context).getResources().getStringArray(R.array.default_playlist);
                if (stringArray != null) {
                    ContentValues contentValues = new ContentValues();
                    for (String name : stringArray) {
                        // The ContentValues is reused, so it is cleared before each row to drop
                        // the previous name.
                        contentValues.clear();
                        contentValues.put("name", name);
                        // setup_time is declared integer not null; it receives whatever
                        // TimeUtil.formatDuration returns for the current time.
                        contentValues.put("setup_time", TimeUtil.formatDuration(System.currentTimeMillis()));
                        db.insert("playlist", null, contentValues);
                    }
                }
                // Both foreign keys cascade deletes and id updates from musictbl and playlist into
                // this mapping, but SQLite applies them only on connections with foreign-key
                // enforcement turned on.
                db.execSQL("create table if not exists music_playlist (_id integer primary key autoincrement," + "m_id integer not null," + "p_id integer not null," + "sort integer default 0," + "random_num integer default 0," + "foreign key(m_id) references musictbl(_id) " + "on delete cascade on update cascade," + "foreign key(p_id) references playlist(_id) " + "on delete cascade on update cascade)");
                // Ten float bands, each defaulting to 0, so a preset array shorter than ten leaves
                // the remaining columns at 0; SQLite does not enforce the varchar(10) length.
                db.execSQL("create table if not exists effect (_id integer primary key autoincrement," + "name varchar(10) not null," + "b1 float not null default 0, b2 float not null default 0, b3 float not null default 0, " + "b4 float not null default 0, b5 float not null default 0, b6 float not null default 0, " + "b7 float not null default 0, b8 float not null default 0, b9 float not null default 0, b10 float not null default 0)");
                // Names pair with presets by position, so this array needs at least as many
                // entries as arrayList holds (13), or stringArray2[i] throws
                // ArrayIndexOutOfBoundsException.
                String[] stringArray2 = this.context.getResources().getStringArray(R.array.equalizer_preset);
                ArrayList arrayList = new ArrayList(stringArray2.length);
                // Listed in the order their rows receive ids, from 1 to 13; the version 27 upgrade
                // step relies on that order when it rewrites bands by _id.
                arrayList.add(Equalizer2.presetOne);
                arrayList.add(Equalizer2.presetOne);
                arrayList.add(Equalizer2.presetTwo);
                arrayList.add(Equalizer2.presetThree);
                arrayList.add(Equalizer2.presetFour);
                arrayList.add(Equalizer2.presetFive);
                arrayList.add(Equalizer2.presetSix);
                arrayList.add(Equalizer2.presetSeven);
                arrayList.add(Equalizer2.presetEight);
                arrayList.add(Equalizer2.presetNine);
                arrayList.add(Equalizer2.presetTen);
                arrayList.add(Equalizer2.presetEleven);
                arrayList.add(Equalizer2.presetTwelve);
                ContentValues contentValues2 = new ContentValues();
                for (int i = 0; i < arrayList.size(); i++) {
                    contentValues2.clear();
                    contentValues2.put("name", stringArray2[i]);
                    float[] fArr = (float[]) arrayList.get(i);
                    // Writes b1 upward for as many values as the preset holds; a preset with more
                    // than ten values would name a missing column and the insert would fail.
                    for (int band = 0; band < fArr.length; band++) {
                        contentValues2.put("b" + (band + 1), Float.valueOf(fArr[band]));
                    }
                    // insert returns -1 instead of throwing on a constraint failure, so a null
                    // name drops that preset silently.
                    db.insert("effect", null, contentValues2);
                }
                // Tempo names are unique; a repeated name in tempo_preset makes insert return -1
                // and that preset is dropped.
                db.execSQL("create table if not exists tempo (_id integer primary key autoincrement," + "name text unique not null," + "tempo float not null default 0, rate float not null default 0)");
                // Same positional pairing as the effect presets: tempo_preset needs at least 13
                // names for the 13 presets below.
                String[] stringArray3 = this.context.getResources().getStringArray(R.array.tempo_preset);
                ArrayList arrayList2 = new ArrayList(stringArray3.length);
                arrayList2.add(TempoPresets.tempoPresetOne);
                arrayList2.add(TempoPresets.tempoPresetTwo);
                arrayList2.add(TempoPresets.tempoPresetThree);
                arrayList2.add(TempoPresets.tempoPresetFour);
                arrayList2.add(TempoPresets.tempoPresetFive);
                arrayList2.add(TempoPresets.tempoPresetSix);
                arrayList2.add(TempoPresets.tempoPresetSeven);
                arrayList2.add(TempoPresets.tempoPresetEight);
                arrayList2.add(TempoPresets.tempoPresetNine);
                arrayList2.add(TempoPresets.tempoPresetTen);
                arrayList2.add(TempoPresets.tempoPresetEleven);
                arrayList2.add(TempoPresets.tempoPresetTwelve);
                arrayList2.add(TempoPresets.tempoPresetThirteen);
                contentValues2 = new ContentValues();
                for (int i = 0; i < arrayList2.size(); i++) {
                    contentValues2.clear();
                    contentValues2.put("name", stringArray3[i]);
                    float[] fArr2 = (float[]) arrayList2.get(i);
                    // Each preset is read as a pair: index 0 fills tempo and index 1 fills rate,
                    // and any further values are ignored.
                    contentValues2.put("tempo", Float.valueOf(fArr2[0]));
                    contentValues2.put("rate", Float.valueOf(fArr2[1]));
                    db.insert("tempo", null, contentValues2);
                }
                // Every column is not null with no default, so MusicDao.effectGroupToValues must
                // supply each one, or the insert returns -1 and no group row exists.
                db.execSQL("create table if not exists effect_group (_id integer primary key autoincrement,name text unique not null,equalizer_enable integer not null, equalizer_id integer not null, equalizer_name text not null, b1 float not null, b2 float not null, b3 float not null, b4 float not null, b5 float not null, b6 float not null, b7 float not null, b8 float not null, b9 float not null, b10 float not null, reverb_index integer not null, rotate_enable integer not null, rotate float not null, reverse_enable integer not null, reverse float not null, balance_enable integer not null, balance float not null, sample_rate_enable integer not null, sample_rate float not null, tempo_enable integer not null, tempo_id integer not null, tempo_name text not null, tempo float not null, pitch float not null, sound_changer_enable integer not null, compressor_index integer not null, auto_wah_index integer not null, distortion_index integer not null, phaser_index integer not null, chorus_index integer not null)");
                EffectGroup createDefaultEffectGroup = com.bumptech.glide.CommonHelpers.defaultEffectGroup(this.context);
                // The group returned by CommonHelpers.defaultEffectGroup is always stored under the "custom" name with
                // groupId 1.
                createDefaultEffectGroup.name = this.context.getString(R.string.custom);
                createDefaultEffectGroup.groupId = 1;
                // This is the only group seeded in a new file; upgradeTables inserts an equivalent
                // row built from stored preferences for older files.
                db.insert("effect_group", null, MusicDao.effectGroupToValues(createDefaultEffectGroup));
                break;
            default:
        }
    }

    /**
     * Invoked from onUpgrade; each step runs only when oldVersion is below the version that
     * introduced it, so a file several versions behind replays all later steps in order. The
     * nested checks below 3000 run innermost first. With oldVersion 28, the <28 steps are skipped,
     * then hide_folder, state_time, the effect group move, rate, rate_time, bit_rate and
     * sample_rate run, followed by every check from 3001 to 3008.
     */
    private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (this.dbType) {
            case 0:
                if (oldVersion < 3000) {
                    if (oldVersion < 32) {
                        if (oldVersion < 31) {
                            Context appContext = (Application) this.context;
                            if (oldVersion < 30) {
                                if (oldVersion < 29) {
                                    if (oldVersion < 28) {
                                        if (oldVersion < 27) {
                                            // Rewrite the band values of the built-in presets, matched by id and name
                                            String[] presetNames = appContext.getResources().getStringArray(R.array.equalizer_preset);
                                            // Rebuilt in the same order createTables used, so list
                                            // position i matches the row inserted with _id i + 1.
                                            ArrayList presets = new ArrayList(presetNames.length);
                                            presets.add(Equalizer2.presetOne);
                                            presets.add(Equalizer2.presetOne);
                                            presets.add(Equalizer2.presetTwo);
                                            presets.add(Equalizer2.presetThree);
                                            presets.add(Equalizer2.presetFour);
                                            presets.add(Equalizer2.presetFive);
                                            presets.add(Equalizer2.presetSix);
                                            presets.add(Equalizer2.presetSeven);
                                            presets.add(Equalizer2.presetEight);
                                            presets.add(Equalizer2.presetNine);
                                            presets.add(Equalizer2.presetTen);
                                            presets.add(Equalizer2.presetEleven);
                                            presets.add(Equalizer2.presetTwelve);
                                            ContentValues values = new ContentValues();
                                            // Starts at index 1, so the row with _id 1 is left
                                            // alone. For example, index 1 updates _id 2 only if
                                            // that row's name still equals presetNames[1]; a row
                                            // whose name no longer matches is not touched.
                                            for (int index = 1; index < presets.size(); index++) {
                                                values.clear();
                                                float[] bands = (float[]) presets.get(index);
                                                for (int band = 0; band < bands.length; band++) {
                                                    values.put("b" + (band + 1), Float.valueOf(bands[band]));
                                                }
                                                String[] whereArgs = new String[2];
                                                whereArgs[0] = String.valueOf(index + 1);
                                                whereArgs[1] = presetNames[index];
                                                db.update("effect", values, "_id = ? and name = ?", whereArgs);
                                            }
                                        }
                                        // ALTER TABLE ADD gives existing rows the column default;
                                        // these steps have no existence guard, so a file that
                                        // already has the column throws and the upgrade
                                        // transaction rolls back.
                                        db.execSQL("ALTER TABLE musictbl ADD track integer default 0");
                                    }
                                    // Uses if not exists, so this step passes when the table is
                                    // already present.
                                    db.execSQL("create table if not exists hide_folder (_id integer primary key autoincrement,folder_path text unique not null)");
                                }
                                db.execSQL("ALTER TABLE musictbl ADD state_time integer default 0");
                            }
                            // Move the effect settings kept in the preferences into a custom effect group
                            db.execSQL("create table if not exists effect_group (_id integer primary key autoincrement,name text unique not null,equalizer_enable integer not null, equalizer_id integer not null, equalizer_name text not null, b1 float not null, b2 float not null, b3 float not null, b4 float not null, b5 float not null, b6 float not null, b7 float not null, b8 float not null, b9 float not null, b10 float not null, reverb_index integer not null, rotate_enable integer not null, rotate float not null, reverse_enable integer not null, reverse float not null, balance_enable integer not null, balance float not null, sample_rate_enable integer not null, sample_rate float not null, tempo_enable integer not null, tempo_id integer not null, tempo_name text not null, tempo float not null, pitch float not null, sound_changer_enable integer not null, compressor_index integer not null, auto_wah_index integer not null, distortion_index integer not null, phaser_index integer not null, chorus_index integer not null)");
                            // Starts from the default group and overwrites each setting with the
                            // value saved in Preferences; a key that was never saved takes the
                            // default passed in that call.
                            EffectGroup group = com.bumptech.glide.CommonHelpers.defaultEffectGroup(appContext);
                            Preferences preferences = Preferences.getInstance();
                            group.equalizerEnable = preferences.getBoolean("equalizer", false);
                            // Id of the selected effect row, 2 if never saved; the query below
                            // copies that row's id, name and ten bands into the group's equalizer.
                            int equalizerId = preferences.getInt("equalizer", 2);
                            EqualizerEffect equalizerEffect = group.equalizer;
                            Cursor cursor = null;
                            try {
                                // Columns follow the effect table's declaration: 0 is _id, 1 is
                                // name and 2 to 11 are b1 to b10, hence getFloat(band + 2).
                                cursor = db.rawQuery("select * from effect where _id = " + equalizerId, null);
                                if (cursor != null && cursor.moveToNext()) {
                                    equalizerEffect.effectId = cursor.getInt(0);
                                    equalizerEffect.name = cursor.getString(1);
                                    for (int band = 0; band < 10; band++) {
                                        equalizerEffect.setBandValue(cursor.getFloat(band + 2), band);
                                    }
                                }
                            } catch (Exception e) {
                                // the default equalizer stays
                            } finally {
                                AppUtils.closeCursor(cursor);
                            }
                            // Index settings default to -1 when never saved.
                            group.reverbIndex = preferences.getInt("verb", -1);
                            group.rotateEnable = preferences.getBoolean("rotate", false);
                            group.rotate = preferences.getFloat("rotate", 0.0F);
                            group.reverseEnable = preferences.getBoolean("reverse", false);
                            group.reverse = preferences.getFloat("reverse", 0.0F);
                            group.balanceEnable = preferences.getBoolean("balance", false);
                            // Rescales the stored balance: a saved -1 becomes 0, 0 becomes 0.5 and
                            // 1 becomes 1.
                            group.balance = (preferences.getFloat("balance", 0.0F) + 1.0F) / 2.0F;
                            group.sampleRateEnable = preferences.getBoolean("pitch", false);
                            group.sampleRate = preferences.getFloat("pitch", 0.5F);
                            group.tempoEnable = preferences.getBoolean("tempo", false);
                            // Tempo row id, 1 if never saved; the tempo table's columns are 0 _id,
                            // 1 name, 2 tempo and 3 rate, and the rate column goes into
                            // tempoEffect.pitch.
                            int tempoId = preferences.getInt("tempo", 1);
                            TempoEffect tempoEffect = group.tempo;
                            Cursor tempoCursor = null;
                            try {
                                tempoCursor = db.rawQuery("select * from tempo where _id = " + tempoId, null);
                                if (tempoCursor != null && tempoCursor.moveToNext()) {
                                    tempoEffect.effectId = tempoCursor.getInt(0);
                                    tempoEffect.name = tempoCursor.getString(1);
                                    tempoEffect.tempo = tempoCursor.getFloat(2);
                                    tempoEffect.pitch = tempoCursor.getFloat(3);
                                }
                            } catch (Exception e) {
                                // the default tempo stays
                            } finally {
                                AppUtils.closeCursor(tempoCursor);
                            }
                            group.soundChangerEnable = preferences.getBoolean("sound_changer", false);
                            group.compressorIndex = preferences.getInt("compress", -1);
                            group.autoWahIndex = preferences.getInt("auto_wah", -1);
                            group.distortionIndex = preferences.getInt("distortion", -1);
                            group.phaserIndex = preferences.getInt("phaser", -1);
                            group.chorusIndex = preferences.getInt("chorus", -1);
                            // Sets key_effect_group only when the migrated group has an enabled
                            // effect; otherwise the stored flag is left as it was.
                            if (EffectGroupUtils.hasEnabledEffect(group)) {
                                preferences.putBoolean("key_effect_group", true);
                            }
                            group.name = appContext.getString(R.string.custom);
                            group.groupId = 1;
                            // Same custom name and groupId 1 as the row createTables seeds; a
                            // clash on the unique name makes insert return -1 and the migrated
                            // group is dropped.
                            db.insert("effect_group", null, MusicDao.effectGroupToValues(group));
                        }
                        // Reached both from the <31 branch and for an oldVersion of exactly 31.
                        db.execSQL("ALTER TABLE musictbl ADD rate integer default 0");
                        db.execSQL("ALTER TABLE musictbl ADD rate_time integer default 0");
                    }
                    db.execSQL("ALTER TABLE musictbl ADD bit_rate integer default -1");
                    db.execSQL("ALTER TABLE musictbl ADD sample_rate integer default -1");
                }
                // From here the checks are sequential rather than nested, so each applies to any
                // file older than its version, including files that already ran the steps above in
                // this call.
                if (oldVersion < 3001) {
                    db.execSQL("ALTER TABLE musictbl ADD sort integer default 0");
                }
                if (oldVersion < 3002) {
                    // Rescales tempos around 0.5: the first statement halves values below it (0.3
                    // becomes 0.15), and the second shrinks the distance above it by four (0.9
                    // becomes 0.6). The first only produces values below 0.5, so no row is changed
                    // twice, and 0.5 itself stays.
                    db.execSQL("update tempo set tempo = tempo / 2 where tempo < 0.5");
                    db.execSQL("update tempo set tempo = ((tempo - 0.5) / 4 + 0.5)  where tempo > 0.5");
                }
                if (oldVersion < 3003) {
                    db.execSQL("ALTER TABLE musictbl ADD lrc_offset integer default 0");
                }
                if (oldVersion < 3004) {
                    db.execSQL("ALTER TABLE musictbl ADD hide_time integer default 0");
                }
                if (oldVersion < 3005) {
                    db.execSQL("ALTER TABLE music_playlist ADD random_num integer default 0");
                }
                if (oldVersion < 3006) {
                    db.execSQL("ALTER TABLE musictbl ADD date_modified integer default 0");
                    // Existing rows take date as date_modified instead of the 0 default the ALTER
                    // just gave them.
                    db.execSQL("UPDATE musictbl SET date_modified = date");
                }
                if (oldVersion < 3007) {
                    db.execSQL("ALTER TABLE musictbl ADD folder_name text");
                    // Reads every _id with its folder_path first and closes the cursor before any
                    // update, so no cursor is open while rows change.
                    SparseArray<String> folderPaths = new SparseArray<>();
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery("select _id, folder_path from musictbl", null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                folderPaths.put(cursor.getInt(0), cursor.getString(1));
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        // When Logger.inCompany is true the failure is rethrown and aborts the
                        // upgrade; otherwise it is ignored and only rows read before the failure
                        // get a folder_name.
                        if (Logger.inCompany) {
                            throw e;
                        }
                    } finally {
                        AppUtils.closeCursor(cursor);
                    }
                    // Reused for every row: args[0] binds to folder_name and args[1] to _id,
                    // matching the placeholder order in the update.
                    String[] args = new String[2];
                    for (int index = 0; index < folderPaths.size(); index++) {
                        args[1] = String.valueOf(folderPaths.keyAt(index));
                        args[0] = AppUtils.getFileNameOnly(folderPaths.valueAt(index), false);
                        db.execSQL("update musictbl set folder_name = ? where _id = ?", args);
                    }
                }
                if (oldVersion < 3008) {
                    db.execSQL("ALTER TABLE musictbl ADD channels integer default -1");
                    db.execSQL("ALTER TABLE musictbl ADD bits_per_sample integer default -1");
                }
                // Returns so the video steps never run on a type 0 file.
                return;
            case 1:
                // Video checks use <= rather than <, so oldVersion 1 runs all three blocks, 2 runs
                // the last two, 3 runs only the rebuild, and 4 runs nothing.
                if (oldVersion <= 1) {
                    db.execSQL("ALTER TABLE videotbl ADD rememberTime integer default 0");
                }
                if (oldVersion <= 2) {
                    Application application = (Application) this.context;
                    // This wider mediatbl, with album, artist, type and more, is narrowed again by
                    // the next step; type is set to 1 for the copied videos.
                    db.execSQL("create table if not exists mediatbl (_id integer primary key autoincrement,o_id integer not null default 0 ,title text not null ,duration int not null ,size long ,path text unique not null ,date long ,album_id integer ,album text ,artist text ,genres text default 'Unknow' ,folder_path text ,play_time integer default 0,album_pic text,year integer,ringtone integer default 0,count integer default 0,type integer default 0,lrc text,lrc_offset integer default 0,lrc_position integer default 0,show integer default 1,track integer default -1,width integer default 0,height integer default 0,start_time integer default 0 )");
                    db.execSQL("create table if not exists playlist_map (_id integer primary key autoincrement ,m_id integer not null ,p_id integer not null ,sort integer default 0,unique(m_id, p_id))");
                    db.execSQL("create table if not exists equalizer (_id integer primary key autoincrement ,name text unique not null ,b1 integer not null ,b2 integer not null ,b3 integer not null ,b4 integer not null ,b5 integer not null )");
                    insertEqualizerPresets(db);
                    // Copy the videos of the old video table into mediatbl
                    try {
                        new MediaDatabaseHelper(application, "videoPlayer_video.db", null, 2, 2);
                        // queryVideos reads from db, the file being upgraded, and its MediaItem
                        // fields are mapped onto mediatbl columns below. A failure stops the copy
                        // partway, but rows already inserted stay, because the exception is caught
                        // inside the upgrade transaction.
                        ArrayList list = MediaDatabaseHelper.queryVideos(db);
                        ContentValues values = new ContentValues();
                        // values is not cleared between items, but every key is put again on each
                        // pass, so nothing carries over from one item to the next.
                        for (MediaItem item : (ArrayList<MediaItem>) list) {
                            values.put("o_id", Integer.valueOf(item.position));
                            values.put("title", item.title);
                            values.put("duration", Integer.valueOf(item.albumId));
                            values.put("size", Long.valueOf(item.size));
                            values.put("path", item.path);
                            values.put("date", Long.valueOf(item.dateModified));
                            values.put("width", Integer.valueOf(item.playCount));
                            values.put("height", Integer.valueOf(item.orderIndex));
                            values.put("play_time", Long.valueOf(item.dateAdded));
                            values.put("start_time", Integer.valueOf(item.subtitleIndex));
                            // File.getParent returns null for a path with no parent directory,
                            // which stores a null folder_path.
                            values.put("folder_path", new File(item.path).getParent());
                            values.put("type", Integer.valueOf(1));
                            // CONFLICT_REPLACE makes an item whose path is already present replace
                            // the existing row, since path is unique.
                            db.insertWithOnConflict("mediatbl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    } catch (Exception e) {
                        // the old videos are not carried over
                    }
                }
                // Keeps only rows whose type is 1 and only the columns the type 1 createTables
                // declares, and also drops album_picture and playlist. The rename, create, copy,
                // drop order keeps the old data readable as mediatbl_old until it has been copied.
                if (oldVersion <= 3) {
                    db.execSQL("DROP TABLE IF EXISTS album_picture");
                    db.execSQL("DROP TABLE IF EXISTS playlist");
                    db.execSQL("ALTER TABLE mediatbl RENAME TO mediatbl_old");
                    db.execSQL("create table if not exists mediatbl (_id integer primary key autoincrement,o_id integer not null default 0 ,title text not null ,duration int not null ,size long ,path text unique not null ,date long ,folder_path text ,play_time integer default 0,count integer default 0,lrc text,lrc_offset integer default 0,lrc_position integer default 0,show integer default 1,width integer default 0,height integer default 0,start_time integer default 0 )");
                    // INSERT OR IGNORE skips rows that break a constraint, such as a second row
                    // with the same path, instead of failing the whole copy; _id is not copied, so
                    // kept rows get fresh ids.
                    db.execSQL("INSERT OR IGNORE INTO mediatbl (o_id, title, duration, size, path, date, folder_path, play_time, count, lrc, lrc_offset, lrc_position, show, width, height, start_time) SELECT o_id, title, duration, size, path, date, folder_path, play_time, count, lrc, lrc_offset, lrc_position, show, width, height, start_time FROM mediatbl_old WHERE type = 1");
                    // Dropped only after the copy has finished reading from it.
                    db.execSQL("DROP TABLE IF EXISTS mediatbl_old");
                }
                return;
            default:
                return;
        }
    }

    /**
     * Seeds the five-band equalizer table, called from both the type 1 createTables and the
     * version 2 video upgrade; names from eq_presetName pair with rows of presetBands by index.
     */
    public void insertEqualizerPresets(SQLiteDatabase db) {
        // 24 rows of five band values in fixed order; the row at index i is stored under the i-th
        // name.
        int[][] presetBands = new int[][]{new int[]{0, 0, 0, 0, 0}, new int[]{300, 0, 0, 0, 300}, new int[]{500, 300, -200, 400, 400}, new int[]{600, 0, 200, 400, 100}, new int[]{0, 0, 0, 0, 0}, new int[]{300, 0, 0, 200, -100}, new int[]{400, 100, 900, 300, 0}, new int[]{500, 300, 0, 100, 300}, new int[]{400, 200, -200, 200, 500}, new int[]{-100, 200, 500, 100, -200}, new int[]{500, 300, -100, 300, 500}, new int[]{500, 300, 200, 400, 400}, new int[]{600, 400, 100, 0, 0}, new int[]{0, 0, 100, 400, 600}, new int[]{600, 300, 100, 300, 600}, new int[]{-300, -200, 300, 280, -100}, new int[]{600, 500, 0, 300, 50}, new int[]{500, 50, 350, 0, -480}, new int[]{500, 30, 0, 30, 500}, new int[]{350, 0, -100, -50, 300}, new int[]{550, 0, -120, -400, 300}, new int[]{-300, 0, 300, -100, 100}, new int[]{300, 200, 250, 420, 410}, new int[]{520, 300, -300, 250, 400}};
        String[] stringArray = ((Application) this.context).getResources().getStringArray(R.array.eq_presetName);
        // A null array inserts nothing; more than 24 names throws ArrayIndexOutOfBoundsException,
        // while fewer leaves the extra band rows unused.
        if (stringArray != null) {
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < stringArray.length; i++) {
                contentValues.clear();
                contentValues.put("name", stringArray[i]);
                contentValues.put("b1", Integer.valueOf(presetBands[i][0]));
                contentValues.put("b2", Integer.valueOf(presetBands[i][1]));
                contentValues.put("b3", Integer.valueOf(presetBands[i][2]));
                contentValues.put("b4", Integer.valueOf(presetBands[i][3]));
                contentValues.put("b5", Integer.valueOf(presetBands[i][4]));
                // name is unique, so a repeated name makes insert return -1 and that preset is
                // skipped without stopping the loop.
                db.insert("equalizer", null, contentValues);
            }
        }
    }

    /**
     * dbType 1 opens videoPlayer_video.db at version 4, and any other value opens musicplayer.db
     * at 3008; SQLiteOpenHelper compares that version with the stored one to choose between
     * onCreate and onUpgrade.
     */
    public MusicDatabaseHelper(Application application, int dbType) {
        super(application, dbType == 1 ? "videoPlayer_video.db" : "musicplayer.db", null, dbType == 1 ? 4 : 3008);
        this.dbType = dbType;
        this.context = application;
    }

    /**
     * Uses the caller's name, factory and version and fixes dbType at 2, so createTables and
     * upgradeTables add nothing, and each open first copies country_v2.db from the assets.
     */
    public MusicDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.dbType = 2;
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * A stored version higher than the target is not handled here; it goes to SQLiteOpenHelper's
     * onDowngrade, which throws by default.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTables(db, oldVersion, newVersion);
    }

    /**
     * For type 2 the open is attempted only after copyCountryDatabase succeeds, and null comes
     * back when it fails, so callers must check for null.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        switch (this.dbType) {
            case 2:
                if (copyCountryDatabase()) {
                    return super.getWritableDatabase();
                }
                return null;
            default:
                return super.getWritableDatabase();
        }
    }

    /**
     * Same copy-first rule as getWritableDatabase, returning null when the copy fails.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        switch (this.dbType) {
            case 2:
                if (copyCountryDatabase()) {
                    return super.getReadableDatabase();
                }
                return null;
            default:
                return super.getReadableDatabase();
        }
    }

    // Copies the bundled country database out of the assets the first time it is needed
    public boolean copyCountryDatabase() {
        // Placed in the app's database directory under a fixed name, independent of the name given
        // to the constructor.
        File databasePath = this.context.getDatabasePath("country_v2.db");
        // An existing file counts as done and its contents are not checked, so after one
        // successful copy later calls return true straight away.
        if (databasePath.exists()) {
            return true;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Throws if the asset is missing; the catch then deletes any partial file and returns
            // false.
            inputStream = this.context.getAssets().open("country_v2.db");
            outputStream = new FileOutputStream(databasePath);
            // A failure partway leaves a partial file, which the catch deletes so the next call
            // copies again from the start.
            bc.AppUtils.copyStreamCancellable(inputStream, outputStream, null);
            return true;
        } catch (Exception e) {
            // the copy failed, reported by returning false
            databasePath.delete();
        } finally {
            // Runs on every path, including after return true, so both streams are closed before
            // the result reaches the caller.
            AppUtils.closeStream(inputStream);
            AppUtils.closeStream(outputStream);
        }
        return false;
    }
}
