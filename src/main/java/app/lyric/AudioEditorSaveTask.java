/*
 * Cuts a range out of a decoded audio file, writes it to a new file and adds that file as a new
 * row in the music table. onPreExecute disables the activity's controls. doInBackground encodes
 * and inserts off the main thread, and onPostExecute re-enables the controls, shows the outcome
 * and closes the editor on success. The output goes through a StreamOpener chosen by API level,
 * and any failure deletes the output file.
 */
package app.lyric;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import app.audio.SoundFile;
import app.backup.CallbackAdapter;
import app.io.StreamOpener;
import app.library.MusicDao;
import app.player3.PlayerManager;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.entity.Music;
import com.lb.library.AndroidUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import sound.effect.equalizer.musicplayer.R;

/**
 * 异步任务：负责将编辑后的音频写入文件并保存到音乐库
 * Asynchronous task: writes the edited audio to a file and saves it to the music library.
 */
public final class AudioEditorSaveTask extends AsyncTask {
    /**
     * The caller sets these before execute. doInBackground turns startPosition and endPosition
     * into the start and length for SoundFile.encode, and bitrate is copied into the built Music.
     */
    public int startPosition;
    public int endPosition;
    public int bitrate;
    public final ActivityAudioEditor activity;
    public final SoundFile storage;

    public AudioEditorSaveTask(ActivityAudioEditor activityAudioEditor, SoundFile soundFile) {
        this.activity = activityAudioEditor;
        this.storage = soundFile;
    }

    /**
     * 构建一个用于保存截取音频文件的元数据对象
     * Builds a Music entry for the freshly written file, copying the tags of the source music.
     *
     * @param saved  The freshly written edited file
     * @param source The original music this was cut from
     * @return A new Music ready for {@code MusicDao.musicToValues(...)}
     */
    public final Music buildEditedMusic(File saved, Music source) {
        Music result = new Music();
        result.title = AppUtils.getFileNameOnly(saved.getAbsolutePath(), false);
        result.album = source.album;
        result.artist = source.artist;
        result.trackNumber = source.trackNumber;
        result.genre = source.genre;
        result.addedTime = source.addedTime;
        result.artistId = this.bitrate;
        result.albumId = saved.length();
        result.fileSize = saved.lastModified();
        String filePath = saved.getAbsolutePath();
        if (filePath == null) {
            filePath = "";
        }
        result.folderPath = filePath;
        return result;
    }

    /**
     * 核心逻辑：写入截取的音频，成功后插入音乐表；失败时删除输出文件。
     * Writes the cut audio, inserts it into the music table on success,
     * and deletes the output file on failure.
     */
    @Override
    public final Object doInBackground(Object[] objArr) {
        // The task is raw, so the path arrives in an Object array.
        Object[] paths = objArr;
        // The length is clamped to at least 1. So start 500 with end 500, or an end before the
        // start, still encodes one unit rather than zero or a negative count.
        int length = this.endPosition - this.startPosition;
        if (length <= 0) {
            length = 1;
        }
        boolean ok = false;
        File file = new File((String) paths[0]);
        try {
            Music music = buildEditedMusic(file, activity.music);
            StreamOpener opener;
            // On API 30 and above the stream comes from a MediaStoreOpener given the new Music and
            // the source path; below that, a CallbackAdapter holding the Music is used. Both are
            // driven the same way below: openStream, then configure(out, success).
            if (Build.VERSION.SDK_INT >= 30) {
                String path = this.storage.getPath();
                MediaStoreOpener mediaManager = new MediaStoreOpener();
                opener = mediaManager;
                mediaManager.music = music;
                mediaManager.path = path;
            } else {
                CallbackAdapter callbackAdapter = new CallbackAdapter();
                opener = callbackAdapter;
                callbackAdapter.target = music;
            }

            int start = this.startPosition;
            InputStream inputStream = null;
            OutputStream out = null;
            boolean written = false;
            boolean failed = false;
            try {
                out = opener.openStream();
                // A null stream means the opener gave no destination. No input is opened, written
                // stays false, and the file is removed at the end.
                if (out != null) {
                    inputStream = this.storage.openInputStream();
                    this.storage.encode(inputStream, out, start, length);
                }
            } catch (Exception unused) {
                if (Logger.inCompany) ;
                failed = true;
            } catch (Throwable th) {
                // Throwables that are not Exceptions still tell the opener the write failed and
                // close the input before being rethrown past the outer catch.
                opener.configure(out, false);
                AppUtils.closeStream(inputStream);
                throw th;
            }
            // Each branch calls configure once, passing true only when encode returned normally.
            if (failed) {
                opener.configure(out, false);
                AppUtils.closeStream(inputStream);
            } else if (out == null) {
                opener.configure(out, false);
            } else {
                opener.configure(out, true);
                AppUtils.closeStream(inputStream);
                written = true;
                // The size and time were read before encoding, so they are read again now that the
                // file holds its final content.
                music.albumId = file.length();
                music.fileSize = file.lastModified();
            }
            if (written) {
                MusicIndexController dao = (MusicIndexController) MusicDao.getInstance().target;
                long rowId;
                // An insert error is mapped to -1, the value SQLiteDatabase.insert returns on
                // failure, and the database is closed in either case.
                try {
                    rowId = dao.openDatabase().insert("musictbl", null, MusicDao.musicToValues(music));
                } catch (Exception e) {
                    if (Logger.inCompany) ;
                    rowId = -1L;
                } finally {
                    dao.closeDatabase();
                }
                ok = rowId != -1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached for an unwritten file, a failed insert or any Exception thrown above, so
        // a file that is not in the music table is removed.
        if (!ok) {
            AppUtils.deleteRecursively(file);
        }
        return Boolean.valueOf(ok);
    }

    @Override
    public final void onPostExecute(Object result) {
        boolean ok = (Boolean) result;
        // Controls are re-enabled only while the wave view still exists.
        if (this.activity.waveView != null) {
            this.activity.setControlsEnabled(true);
        }
        Context appContext = this.activity.getApplicationContext();
        int textResId = ok ? R.string.audio_editor_succeed : R.string.audio_editor_failed;
        AppUtils.showLongToast(appContext, textResId);
        if (ok) {
            PlayerManager.getInstance().saveQueue();
            AndroidUtil.end(this.activity);
        }
    }

    @Override
    public final void onPreExecute() {
        this.activity.setControlsEnabled(false);
    }
}
