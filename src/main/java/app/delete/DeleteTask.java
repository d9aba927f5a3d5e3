/*
 * Runs a batch of file operations on a worker thread and reports progress and per-item results
 * through a main-thread Handler. run first registers the task in tasksById so getTask can find it
 * by id. On Android 11 and later, when storage access is scoped, it then asks for access through
 * ActivityScopeAccredit. After that it works through the items one by one, checking cancelToken
 * and pausing through awaitResume. Each latch wait blocks the worker until the latch is counted
 * down or the thread is interrupted. finish hides the affected Music entries according to
 * source.kind, posts the results and unregisters the task.
 */
package app.delete;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import app.file.FilePath;
import app.library.MusicDao;
import app.media.browse.MusicSource;
import app.media.tasks.PlaylistBackup;
import app.mediastore.UriResolver;
import app.transition.ViewEffectHelper;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.PaddingInsetsListener;
import app.util.Registry;
import app.util3.AppHelper;
import appwall.loader.GiftLoader;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeleteTask implements Runnable {
   /**
    * Live tasks keyed by taskId; every access in this class holds the DeleteTask.class lock.
    */
   public static final SparseArray tasksById = new SparseArray(1);
   public final ArrayList items;
   public final Handler mainHandler;
   public final Context context;
   public final int taskId;
   /**
    * Once this token is enabled, run stops before the next item, and isCancelled reports true.
    */
   public final PaddingInsetsListener cancelToken;
   public final AtomicBoolean paused;
   /**
    * Used once for the whole task: while its count is above zero, a result of 2 makes run wait on
    * it; after it reaches zero, no later item waits again.
    */
   public final CountDownLatch continueLatch;
   public PlaylistBackup cache;
   public boolean writeGranted;
   /**
    * Not final because awaitResume replaces it when the old latch has already been released.
    */
   public CountDownLatch pauseLatch;
   public com.google.android.material.carousel.KindCallback source;
   public AppHelper tag;
   /**
    * In the Android 11+ plain-file path, decides whether the collected done list is reported at
    * all; run sets it to false before the scan.
    */
   public boolean deleteAllowed;
   public CountDownLatch writeLatch;
   public CountDownLatch deleteLatch;
   public GiftLoader callback;

   public DeleteTask(Context context, ArrayList items) {
      this.context = context;
      this.items = items;
      this.cache = new PlaylistBackup(12);
      this.mainHandler = new Handler(Looper.getMainLooper());
      // Milliseconds since boot, narrowed to int, serve as the key in tasksById and as the id sent
      // to ActivityScopeAccredit.
      this.taskId = (int)SystemClock.elapsedRealtime();
      this.cancelToken = new PaddingInsetsListener();
      this.paused = new AtomicBoolean(false);
      this.continueLatch = new CountDownLatch(1);
      this.pauseLatch = new CountDownLatch(1);
   }

   /**
    * Returns null when no task with this id is registered, that is, before run starts or after
    * finish.
    */
   public static DeleteTask getTask(int id) {
      synchronized(DeleteTask.class) {
         return (DeleteTask)tasksById.get(id);
      }
   }

   /**
    * Null-safe check that first blocks while the task is paused, so a caller polling it also stops
    * during a pause.
    */
   public static boolean isCancelled(DeleteTask task) {
      if (task != null) {
         task.awaitResume();
         PaddingInsetsListener token = task.cancelToken;
         return token != null && token.isEnabled();
      } else {
         return false;
      }
   }

   /**
    * When source is set, each result must be a FileOperation whose source is a MusicSource, or the
    * casts throw ClassCastException.
    */
   public final void finish(ArrayList results) {
      com.google.android.material.carousel.KindCallback source = this.source;
      if (source != null) {
         switch (source.kind) {
            // Kind 8 sets repeatMode to 2 on every result and hides all of them.
            case 8:
               ArrayList<Music> hidden = new ArrayList();

               Music music;
               for(Iterator iterator = results.iterator(); iterator.hasNext(); hidden.add(music)) {
                  music = ((MusicSource)((FileOperation)iterator.next()).source).music;
                  music.repeatMode = 2;
               }

               MusicDao.getInstance().hideMusics(hidden);
               break;
            default:
               // Any other kind changes only entries whose repeatMode is still 0, so entries with
               // another value are neither changed nor passed to hideMusics.
               int defaultValue = ActivityDeletedMusic.defaultValue;
               ArrayList changed = new ArrayList();
               Iterator iterator = results.iterator();

               while(iterator.hasNext()) {
                  Music item = ((MusicSource)((FileOperation)iterator.next()).source).music;
                  if (item.repeatMode == 0) {
                     item.repeatMode = 2;
                     changed.add(item);
                  }
               }

               MusicDao.getInstance().hideMusics(changed);
         }
      }

      // The list is posted before unregistering, so getTask still finds the task up to this point.
      this.mainHandler.post(new app.task.TaskRunnable(20, this, results));
      // The task is removed once its results are posted, on every path that ends it.
      synchronized(DeleteTask.class) {
         tasksById.remove(this.taskId);
      }
   }

   // Blocks the worker thread while the task is paused.
   public final void awaitResume() {
      if (this.paused.get()) {
         try {
            // A count above zero means no release has happened since this latch was made, so the
            // thread waits on it.
            if (this.pauseLatch.getCount() > 0L) {
               this.pauseLatch.await();
            } else {
               // A latch already at zero while paused is still true would return at once, so a new
               // one is created and awaited instead.
               this.pauseLatch = new CountDownLatch(1);
               this.pauseLatch.await();
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

   }

   public final void postProgress(int index, int size) {
      // run posts (0, size) before the loop, (index, size) for each item and (size, size) at the
      // end.
      this.mainHandler.post(new TaskRunnable(index, size, 0, this));
   }

   @Override
   public final void run() {
      synchronized(DeleteTask.class) {
         // Registered before any other step, so getTask works while the permission activity is
         // open.
         tasksById.put(this.taskId, this);
      }

      ArrayList done = new ArrayList();
      int size = this.items.size();
      // An empty batch still goes through finish, so it is posted and unregistered.
      if (size <= 0) {
         this.finish(done);
         return;
      }

      // Scoped storage: the user has to grant access to the files through ActivityScopeAccredit.
      if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy() && !Environment.isExternalStorageManager()) {
         int id = this.taskId;
         Context context = this.context;
         ArrayList items = this.items;
         // The branch is chosen by the type of the first item only.
         if (items.get(0) instanceof PlainFileOperation) {
            ArrayList unreadable = new ArrayList();
            this.deleteAllowed = false;
            ArrayList uris = new ArrayList();

            for (FileOperation operation : (ArrayList<FileOperation>) items) {
               // On Android 14+, files that exist but cannot be read are left out of both the URI
               // list and done.
               if (AppUtils.isSdkAtLeast(34)) {
                  File file = new File(operation.source.getPath());
                  if (file.exists() && !file.canRead()) {
                     unreadable.add(operation);
                     continue;
                  }
               }

               // When the source gives no URI, one is looked up by path; with no URI either way,
               // the file goes to deleteWithCancel, and only a true result counts it as done.
               Uri uri = operation.source.getUri(1);
               if (uri == null) {
                  Application application = ActivityTracker.getInstance().getApplication();
                  FilePath path = operation.source;
                  uri = UriResolver.queryMediaUri(application, path.getPath());
                  if (uri == null) {
                     if (ViewEffectHelper.deleteWithCancel(path.getPath(), this)) {
                        this.deleteAllowed = true;
                        done.add(operation);
                     }
                     continue;
                  }
               }

               // Items with a URI are added to done before access is asked for; whether done is
               // reported depends on deleteAllowed after the wait.
               uris.add(uri);
               done.add(operation);
            }

            if (this.callback != null) {
               for (FileOperation operation : (ArrayList<FileOperation>) items) {
                  this.callback.getClass();
               }
            }

            try {
               if (!uris.isEmpty()) {
                  // The latch is created once; if it has already been released, the activity is
                  // not started and the scan result is used as it stands.
                  if (this.deleteLatch == null) {
                     this.deleteLatch = new CountDownLatch(1);
                  }

                  if (this.deleteLatch.getCount() > 0L) {
                     int accreditState = ActivityScopeAccredit.state;
                     // The URIs are passed through Registry under a fixed key, and the activity
                     // gets only the task id and permission type 1; the worker stays blocked until
                     // deleteLatch is counted down or the thread is interrupted.
                     Registry.register(uris, "key_scope_delete_uris");
                     Intent intent = new Intent(context, ActivityScopeAccredit.class);
                     intent.putExtra("key_task_id", id);
                     intent.putExtra("key_permission_type", 1);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(intent);
                     this.deleteLatch.await();
                  }
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            if (this.callback != null) {
               for (FileOperation operation : (ArrayList<FileOperation>) done) {
                  // Every done item is reported with the same flag, deleteAllowed, rather than
                  // with a result of its own.
                  this.callback.load(context, operation, this.deleteAllowed);
               }
            }

            ArrayList results;
            // Example: three items with URIs and deleteAllowed still false gives an empty result
            // list, even though done holds three.
            if (this.deleteAllowed) {
               results = done;
            } else {
               results = new ArrayList();
            }

            this.finish(results);
            return;
         }

         // Items with no URI are left out of the request here but are still processed by the loop
         // below.
         if (items.get(0) instanceof MediaFileOperation) {
            ArrayList uris = new ArrayList();

            for (FileOperation operation : (ArrayList<FileOperation>) items) {
               Uri uri = operation.source.getUri(3);
               if (uri == null) {
                  uri = UriResolver.queryMediaUri(ActivityTracker.getInstance().getApplication(), operation.source.getPath());
               }

               if (uri == null) {
                  continue;
               }

               uris.add(uri);
            }

            if (!uris.isEmpty()) {
               // Cleared before asking, so the loop runs only if writeGranted is true when the
               // wait ends.
               this.writeGranted = false;

               try {
                  if (this.writeLatch == null) {
                     this.writeLatch = new CountDownLatch(1);
                  }

                  if (this.writeLatch.getCount() > 0L) {
                     int accreditState = ActivityScopeAccredit.state;
                     Registry.register(uris, "key_scope_write_uris");
                     Intent intent = new Intent(context, ActivityScopeAccredit.class);
                     intent.putExtra("key_task_id", id);
                     intent.putExtra("key_permission_type", 2);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(intent);
                     this.writeLatch.await();
                  }
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               // Without the grant, every item is reported as failed and finish gets an empty
               // list; with it, or when no URI was found, control falls through to the per-item
               // loop.
               if (!this.writeGranted) {
                  if (this.callback != null) {
                     ArrayList all = this.items;

                     for (FileOperation operation : (ArrayList<FileOperation>) all) {
                        this.callback.getClass();
                     }

                     for (FileOperation operation : (ArrayList<FileOperation>) all) {
                        this.callback.load(this.context, operation, false);
                     }
                  }

                  this.finish(new ArrayList());
                  return;
               }
            }
         }
      }

      this.postProgress(0, size);
      int index = 0;

      while(index < size) {
         FileOperation operation = (FileOperation)this.items.get(index);
         // Cancellation is checked only before each item; after the break, full progress is still
         // posted and finish gets the items that succeeded.
         if (this.cancelToken.isEnabled()) {
            break;
         }

         this.awaitResume();
         // The second argument is true only while continueLatch has not been released.
         int result = operation.resolveWriteMode(this.context, this.continueLatch.getCount() > 0L, this);
         this.postProgress(index, size);
         this.awaitResume();
         boolean success;
         // A result of 2 while continueLatch is unreleased posts an AccreditRunnable, waits for
         // the release and retries the same item once with false; after the release, a 2 is not
         // retried and counts as a failure.
         if (2 == result) {
            CountDownLatch latch = this.continueLatch;

            try {
               if (latch.getCount() > 0L) {
                  this.mainHandler.post(new AccreditRunnable(this));
                  latch.await();
                  this.awaitResume();
                  this.postProgress(index, size);
                  result = operation.resolveWriteMode(this.context, false, this);
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         // Only a result of 0 counts as success.
         if (result == 0) {
            success = true;
         } else {
            success = false;
         }

         if (success) {
            done.add(operation);
         }

         // Each item's outcome is posted to the main thread and is also passed to callback when
         // one is set.
         this.mainHandler.post(new AccreditRunnable(this, operation, index, size));
         if (this.callback != null) {
            this.callback.load(this.context, operation, success);
         }

         ++index;
      }

      this.postProgress(size, size);
      this.finish(done);
   }

}
