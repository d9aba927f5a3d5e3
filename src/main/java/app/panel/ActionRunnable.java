/*
 * Packs one of sixteen jobs into a Runnable so it can be posted or scheduled later. action picks
 * the job and target supplies the object it works on. run switches on action, casts target to the
 * type that job expects, does the work and returns, and no state is kept between runs. Codes 0 to
 * 14 each have their own case, and every other code shows the video play failure dialog. The jobs
 * range from panel and tab changes and ad refreshes to saving a downloaded album image into the
 * shared Pictures directory.
 */
package app.panel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import app.admob.AdManager;
import app.adpool.AdCallback;
import app.adpool.AdRequestTask;
import app.adpool.DialogOwner;
import app.ads.Ad;
import app.concurrent.ResourceHelper;
import app.core.AdSlot;
import app.fragment.LibraryFragment;
import app.fragment.PlaylistFragment;
import com.bumptech.glide.request.FutureTarget;
import app.player3.QueueResult;
import app.media.tasks.PlaybackManager;
import app.player3.BluetoothDeviceType;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.toast.ToastRequest;
import app.toastview.DefaultToastAttacher;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.WelcomeActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class ActionRunnable implements Runnable {
	
	/**
	 * The object the chosen job acts on. Its runtime type must match the cast in the case that
	 * action selects, or run throws ClassCastException.
	 */
	public final Object target;
	/**
	 * Selects the case in run. It is fixed at construction, so an instance repeats the same job
	 * each time it runs.
	 */
	public final int action;
	
	public ActionRunnable(Object target,int action) {
		this.action = action;
		this.target = target;
	}

    @Override
    public final void run() {
        switch(action)
        {
            // Collapses the sliding panel passed as target.
            case 0:
                ((SlidingUpPanelLayout)target).setPanelState(PanelState.COLLAPSED);
                return;

            case 1: // '\001'
                AdManager admanager = (AdManager)target;
                // Starts the Mobile Ads SDK with the manager's context, and the listener hands the
                // initialization status back to the same manager.
                MobileAds.initialize(admanager.context, status -> {
                    admanager.onInitializationComplete(status);
                });
                return;

            // Cases 2 and 3 ask a banner or native ad container to reload its ad.
            case 2: // '\002'
                ((BannerAdsContainer)target).refreshAd();
                return;

            case 3: // '\003'
                ((NativeAdsContainer)target).refreshAd();
                return;

            case 4: // '\004'
                // Here target is the list of items to remove from the playback queue.
                List list = (List)target;
                QueueResult nextresult = PlaybackManager.getInstance().removeItems(list);
                // Queue listeners are notified here only when removeItems returned no result or
                // reports that the queue did not change.
                if(nextresult == null || !nextresult.queueChanged)
                {
                    PlaybackManager playbackmanager = PlaybackManager.getInstance();
                    PlaybackManager.notifyQueueChanged();
                }
                return;

            case 5: // '\005'
                // Hands a pooled ad for the task's id group to a waiting callback.
                AdRequestTask fragmento = (AdRequestTask)target;
                AdmobIdGroup admobidgroup = fragmento.group;
                String name = admobidgroup.getName();
                DialogOwner dialogowner = fragmento.owner;
                // The main-thread check is enforced only while Logger.inCompany is set. Otherwise
                // this case runs on whatever thread calls it.
                if(Logger.inCompany && !ResourceHelper.isMainThread())
                    throw new IllegalThreadStateException("This method must be called in main thread!");
                // requestMap is looked up by the group's name, and a missing or empty queue for
                // that name ends the case without polling.
                AbstractCollection collection = (LinkedList)((HashMap)dialogowner.requestMap).get(name);
                if(collection != null && !collection.isEmpty())
                {
                    Object obj = dialogowner.pollAd(admobidgroup);
                    // pollAd may return nothing, in which case no Ad is built and no callback is
                    // touched.
                    if(obj != null)
                    {
                        Ad ad = Ad.create(AdSlot.current(), admobidgroup, obj);
                        LinkedList linkedlist = dialogowner.getCallbacks(admobidgroup.getName());
                        AdCallback callback = null;
                        // removeLast takes the most recently added callback for the group and
                        // removes it, so each callback receives at most one ad.
                        if(!linkedlist.isEmpty())
                            callback = (AdCallback)linkedlist.removeLast();
                        if(callback != null)
                            callback.onAdLoaded(ad);
                    }
                }
                return;

            case 6: // '\006'
                // Downloads the album image at imageUrl, saves a copy into the shared Pictures
                // directory and reports the outcome in a toast.
                ActivityAlbumSave activityalbumsave = (ActivityAlbumSave)target;
                // A destroyed activity ends the case before any download, and saveState is left
                // untouched.
                if(activityalbumsave.isDestroyed())
                    return;
                String savedPath = null;
                File file;
                try
                {
                    RequestBuilder<File> requestBuilder = Glide.with(activityalbumsave).downloadOnly().load(activityalbumsave.imageUrl);
                    FutureTarget future = requestBuilder.submit();
                    // get() blocks until Glide has the file. Any exception, interruption included,
                    // is caught and leaves file null, which leads to the failure toast.
                    file = (File)future.get();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    file = null;
                }
                Context context = ActivityTracker.getInstance().getApplication();
                if(file != null)
                {
                    boolean isGif = activityalbumsave.isGif;
                    Boolean cachedState = MusicUtil.cachedState;
                    // Name example: a PNG saved when the clock reads 1000 becomes
                    // MusicPlayer/Album_1000.png under the Pictures directory.
                    StringBuilder stringbuilder = (new StringBuilder()).append("MusicPlayer/Album_").append(System.currentTimeMillis());
                    String extension;
                    String fileName;
                    File destination;
                    if(isGif)
                        extension = ".gif";
                    else
                        extension = ".png";
                    fileName = stringbuilder.append(extension).toString();
                    destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
                    String absolutePath = destination.getAbsolutePath();
                    // Below API 30 the file is copied straight to the path and a media scanner
                    // broadcast makes it visible. From API 30 it goes through a MediaStore insert
                    // instead.
                    if(Build.VERSION.SDK_INT < 30)
                    {
                        AppUtils.createFile(absolutePath, true);
                        // savedPath is set only when the copy succeeds. Otherwise it stays null
                        // and the failure toast is shown.
                        if(AppUtils.copyFile(file, destination))
                        {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(Uri.fromFile(destination));
                            context.sendBroadcast(intent);
                            savedPath = absolutePath;
                        }
                    } else
                    {
                        int width = 0;
                        int height;
                        try
                        {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Only the bounds are decoded, which fills outWidth and outHeight
                            // without allocating pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            width = options.outWidth;
                            height = options.outHeight;
                        }
                        catch(Exception decodeException)
                        {
                            decodeException.printStackTrace();
                            height = 0;
                        }
                        // Fall back to a default size when the bounds could not be read
                        if(width == 0 || height == 0)
                        {
                            height = 360;
                            width = 360;
                        }
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("title", AppUtils.getFileNameOnly(absolutePath, false));
                        contentvalues.put("_display_name", destination.getName());
                        String relativePath = AppUtils.getRelativeStoragePath(absolutePath);
                        // When getRelativeStoragePath returns the absolute path unchanged, nothing
                        // is inserted and savedPath stays null, so the failure toast is shown.
                        if(!absolutePath.equals(relativePath))
                        {
                            contentvalues.put("relative_path", relativePath);
                            String mimeType = "image/png";
                            if(isGif)
                                mimeType = "image/gif";
                            contentvalues.put("mime_type", mimeType);
                            contentvalues.put("_size", Long.valueOf(file.length()));
                            // MediaStore dates are in seconds, so the millisecond lastModified is
                            // divided by 1000. For example, 5500 becomes 5.
                            contentvalues.put("date_added", Long.valueOf(file.lastModified() / 1000L));
                            contentvalues.put("date_modified", Long.valueOf(file.lastModified() / 1000L));
                            if(width > 0)
                                contentvalues.put("width", Integer.valueOf(width));
                            if(height > 0)
                                contentvalues.put("height", Integer.valueOf(height));
                            // The row is inserted as pending, with an expiry a fixed offset after
                            // now in seconds, so it stays hidden from other apps until it is
                            // published below.
                            contentvalues.put("date_expires", Long.valueOf((0x5265c00L + System.currentTimeMillis()) / 1000L));
                            contentvalues.put("is_pending", Integer.valueOf(1));
                            ContentResolver contentresolver = context.getContentResolver();
                            Uri uri = contentresolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
                            // A null uri means the insert failed, and savedPath then stays null.
                            if(uri != null)
                            {
                                FileInputStream inputstream = null;
                                OutputStream outputstream = null;
                                try
                                {
                                    inputstream = new FileInputStream(file);
                                    outputstream = contentresolver.openOutputStream(uri);
                                    // Streams the cached download into the new MediaStore row. An
                                    // IOException clears absolutePath, so the row is never
                                    // published and the failure toast follows.
                                    bc.AppUtils.copyStreamCancellable(inputstream, outputstream, null);
                                }
                                catch(IOException ioexception)
                                {
                                    ioexception.printStackTrace();
                                    absolutePath = null;
                                }
                                finally
                                {
                                    // Both streams are closed whether or not the copy worked.
                                    // Either one may still be null if opening it failed.
                                    AppUtils.closeStream(inputstream);
                                    AppUtils.closeStream(outputstream);
                                }
                                // Publish the entry once the copy has succeeded
                                if(absolutePath != null)
                                {
                                    // Clearing the values first means the update touches only
                                    // is_pending and date_expires, which publishes the row.
                                    contentvalues.clear();
                                    contentvalues.put("is_pending", Integer.valueOf(0));
                                    contentvalues.putNull("date_expires");
                                    contentresolver.update(uri, contentvalues, null, null);
                                }
                                savedPath = absolutePath;
                            }
                        }
                    }
                }
                String message;
                // savedPath is non-null only after a successful copy on either branch, and it
                // picks between the saved-to and load-failed messages.
                if(savedPath != null)
                    message = activityalbumsave.getString(R.string.saved_to) + " " + savedPath;
                else
                    message = activityalbumsave.getString(R.string.album_load_failed);
                ToastRequest toastrequest = new ToastRequest(activityalbumsave);
                toastrequest.text = message;
                // The toast gets a fixed background colour, corner radius and padding from the
                // attacher, and its placement from the values set on the BluetoothDeviceType.
                DefaultToastAttacher attacher = new DefaultToastAttacher();
                attacher.backgroundColor = -14277082;
                attacher.cornerRadius = AppUtils.dpToPx(activityalbumsave, 24F);
                attacher.padding = AppUtils.dpToPx(activityalbumsave, 6F);
                toastrequest.attacher = attacher;
                BluetoothDeviceType devicetype = new BluetoothDeviceType(1);
                devicetype.majorDeviceClass = 81;
                devicetype.deviceClass = AppUtils.dpToPx(activityalbumsave, 92F);
                toastrequest.layoutParams = devicetype;
                com.bumptech.glide.CommonHelpers.showToast(toastrequest);
                // saveState becomes 2 after every attempt that got past the destroyed check,
                // whether the save worked or failed.
                activityalbumsave.saveState = 2;
                return;

            case 7: // '\007'
                ((ActivityArtworkSearch)target).toastView.setVisibility(8);
                return;

            case 8: // '\b'
                ((ActivityLyricEdit)target).lyricEditText.setSelection(0);
                return;

            case 9: // '\t'
                ScanMusicActivity scanmusicactivity = (ScanMusicActivity)target;
                // Writes the content layout's current measured height into its layout params,
                // pinning it at that height. Null params leave it unchanged.
                ViewGroup.LayoutParams layoutparams = scanmusicactivity.contentLayout.getLayoutParams();
                if(layoutparams != null)
                {
                    layoutparams.height = scanmusicactivity.contentLayout.getHeight();
                    scanmusicactivity.contentLayout.setLayoutParams(layoutparams);
                }
                return;

            case 10: // '\n'
                ((WelcomeActivity)target).startMainPage();
                return;

            case 11: // '\013'
                LibraryFragment libraryfragment = (LibraryFragment)target;
                // Replays tab selection for whichever page the ViewPager shows now.
                libraryfragment.onTabSelected(libraryfragment.tabLayout.getTabAt(libraryfragment.viewPager.getCurrentItem()));
                return;

            case 12: // '\f'
                ((SeekBar)target).setProgress(PlayerManager.getInstance().player.getProgress());
                return;

            case 13: // '\r'
                ((BaseActivity)((PlaylistFragment)target).activity).refreshLocation();
                return;

            case 14: // '\016'
                ((TabLayout.Tab)target).select();
                return;

            // Every action outside 0 to 14 lands here, so target must then be a VideoPlayActivity.
            default:
                VideoPlayActivity videoplayactivity = (VideoPlayActivity)target;
                app.media.helper.AppUtils.showPlayFailedDialog(videoplayactivity);
                return;
        }
    }
}
