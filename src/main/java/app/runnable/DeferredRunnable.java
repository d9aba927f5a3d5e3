package app.runnable;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.widget.Toolbar;

import app.event.progress.BaseThemeStyle;
import app.library.MusicDao;
import app.player3.PlayerManager;
import app.util2.AppUtils;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

/**
 * Work put off until later. Kind 1 (on the IO executor) plays the audio that a share, view or
 * music-player intent hands the app; kind 2 (just before the toolbar draws) tints the toolbar's
 * views with the theme.
 */
public final class DeferredRunnable implements Runnable {
    public final Object target;
    public final Object data;
    public final boolean flag;
    public final int kind;

    public DeferredRunnable(Object target, Object data, boolean flag, int kind) {
        this.target = target;
        this.data = data;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                Intent intent = (Intent) data;
                Uri uri = intent.getData();
                if (uri == null) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }
                if (uri == null) {
                    return;
                }
                // A file Uri plays from its path; any other Uri is opened through the resolver. A
                // file that the MediaStore holds plays as that library song (its id and, once the
                // library lists it, its tags), any other under its file name as a song from outside
                // the library (-2), which a scan leaves in the queue.
                Music music = new Music(-2);
                if ("file".equals(uri.getScheme())) {
                    Cursor cursor = ((Context) target).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"}, "_data = ?", new String[]{uri.getPath()}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            music = new Music(cursor.getInt(0));
                            ArrayList<Music> library = MusicDao.getInstance().getMusics(-1);
                            int index = library.indexOf(music);
                            if (index >= 0) {
                                music = library.get(index);
                            }
                        }
                        cursor.close();
                    }
                }
                music.folderPath = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
                String name = uri.getLastPathSegment();
                if (name != null && music.title.isEmpty()) {
                    music.title = name;
                }
                ArrayList list = new ArrayList();
                list.add(music);
                PlayerManager.getInstance().playListAt(list, 0, 1);
                return;
            }
            default:
                AppUtils.applyThemeToViews((Toolbar) target, (BaseThemeStyle) data, flag);
        }
    }
}
