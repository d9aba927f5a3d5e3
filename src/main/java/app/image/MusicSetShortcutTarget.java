/*
 * Glide target that, once an image load for a music set ends, asks the launcher to pin a
 * home-screen shortcut for that set. Ready, failed and cleared callbacks all go through
 * createShortcut, and the done flag lets only the first of them act. Without a loaded bitmap it
 * draws a default icon, chosen by set id, onto a square solid-colour bitmap. The shortcut intent
 * opens ActivityShortcutLauncher and carries the set's fields as a JSON string in extra_data.
 */
package app.image;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.entity.MusicSet;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONObject;

import sound.effect.equalizer.musicplayer.R;

public final class MusicSetShortcutTarget extends CustomTarget {
    /**
     * Set by the first createShortcut call so that a later callback, such as onLoadCleared after
     * onResourceReady, can't pin a second shortcut.
     */
    public boolean done;
    public final MusicSet musicSet;

    public MusicSetShortcutTarget(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public final void createShortcut(Bitmap bitmap) {
        int iconRes;
        if (!this.done) {
            this.done = true;
            Application application = ActivityTracker.getInstance().getApplication();
            MusicSet musicSet2 = this.musicSet;
            Bitmap fallback = null;
            String extraData = null;
            if (bitmap == null) {
                // The fallback icon is a square a fifth of the smaller screen side; for example,
                // 1080 gives 216.
                int minScreenSide = AppUtils.getMinScreenSide(application) / 5;
                int id = musicSet2.id;
                // Special set ids get their own default drawable: 1 gets the favourite icon, -1
                // the music icon, and any id not listed gets the generic list icon.
                if (id == -14) {
                    iconRes = R.drawable.vector_default_hidden_folder;
                } else if (id == -11) {
                    iconRes = R.drawable.vector_default_most_play_2;
                } else if (id == -8) {
                    iconRes = R.drawable.vector_default_genre;
                } else if (id == -6) {
                    iconRes = R.drawable.vector_default_folder;
                } else if (id != -1) {
                    if (id != 1) {
                        switch (id) {
                            case -5:
                                iconRes = R.drawable.vector_default_album;
                                break;
                            case -4:
                                iconRes = R.drawable.vector_default_artist;
                                break;
                            case -3:
                                iconRes = R.drawable.vector_default_recent_add_2;
                                break;
                            case -2:
                                iconRes = R.drawable.vector_default_recent_play_2;
                                break;
                            default:
                                iconRes = R.drawable.vector_default_list;
                                break;
                        }
                    } else {
                        iconRes = R.drawable.vector_default_favorite;
                    }
                } else {
                    iconRes = R.drawable.vector_default_music;
                }
                // Exceptions and OutOfMemoryError are both swallowed. If createBitmap fails,
                // fallback stays null. If a later drawing step fails, the bitmap is kept as far as
                // it was drawn.
                try {
                    fallback = Bitmap.createBitmap(minScreenSide, minScreenSide, Bitmap.Config.RGB_565);
                    Drawable loadDrawable = com.bumptech.glide.CommonHelpers.getDrawable(application, iconRes);
                    loadDrawable.setBounds(0, 0, minScreenSide, minScreenSide);
                    Canvas canvas = new Canvas(fallback);
                    // The background is filled first so the vector icon is drawn on top of it.
                    canvas.drawColor(-14342875);
                    loadDrawable.draw(canvas);
                } catch (Exception unused) {
                    boolean logged = Logger.inCompany;
                } catch (OutOfMemoryError unused2) {
                    boolean logged = Logger.inCompany;
                }
                bitmap = fallback;
            }
            // Null here only when no image was loaded and the fallback bitmap could not be
            // created; the user then sees a failure toast.
            if (bitmap == null) {
                AppUtils.showLongToast(application, R.string.failed);
                return;
            }
            IconCompat iconCompat = IconCompat.createWithBitmap(bitmap);
            Intent intent = new Intent(application, ActivityShortcutLauncher.class);
            intent.putExtra("hideEnterAd", true);
            intent.putExtra("extra_type", "music_set");
            // If building the JSON throws, extra_data is put as null and the shortcut is still
            // requested.
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", musicSet2.id);
                jSONObject.put("name", musicSet2.name);
                jSONObject.put("artist", musicSet2.artistName);
                jSONObject.put("des", musicSet2.description);
                jSONObject.put("album_id", musicSet2.albumId);
                jSONObject.put("album_net_path", musicSet2.albumNetPath);
                jSONObject.put("music_count", musicSet2.musicCount);
                jSONObject.put("album_count", musicSet2.albumCount);
                extraData = jSONObject.toString();
            } catch (Exception unused3) {
                boolean logged = Logger.inCompany;
            }
            intent.putExtra("extra_data", extraData);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                // Sets with id -6 take their label from getFileNameOnly(name, false); every other
                // set uses its name unchanged.
                String label = musicSet2.id == -6 ? AppUtils.getFileNameOnly(musicSet2.name, false) : musicSet2.name;
                intent.setAction("com.prisario.music.ACTION_SHORTCUT");
                // The id joins id, name and description, so a set whose name or description
                // changes gets a different shortcut id. build() throws inside the try for an
                // empty label, which is swallowed, so that ends silently, without a toast.
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(application,
                        "music_set" + musicSet2.id + musicSet2.name + musicSet2.description)
                        .setIcon(iconCompat).setShortLabel(label).setIntents(new Intent[]{intent}).build();
                // requestPinShortcut returns false when the launcher can't pin shortcuts, which
                // shows the same failure toast.
                if (!ShortcutManagerCompat.requestPinShortcut(application, shortcut, null)) {
                    AppUtils.showLongToast(application, R.string.failed);
                }
            } catch (Exception unused4) {
                boolean logged = Logger.inCompany;
            }
        }
    }

    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        // The loaded resource is assumed to be a Bitmap; the target has to be used with a bitmap
        // load.
        createShortcut((Bitmap) obj);
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        // Null selects the default-icon path, so a failed load still produces a shortcut.
        createShortcut(null);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        createShortcut(null);
    }
}
