/*
 * Shows a name field that either renames an existing music set or creates a new playlist,
 * depending on the "target" argument. OK validates the name, writes to the music database, shows a
 * toast, tells listeners, saves the play queue and dismisses. A failed check or write leaves the
 * dialog open. A list of pending items is passed through Registry so that it survives the fragment
 * being recreated.
 */
package app.dialog;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.adapter.MixedListAdapter2;
import app.compat.ActionRunnable;
import app.ui.music.MusicIndexController;
import event.MusicSetPair;
import app.dialog4.ThemedDialogFragment;
import app.library.MusicDao;
import app.player3.PlayerManager;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.storage.ObjectHolder;
import app.util.AppUtils;
import app.util.Logger;
import app.util.Registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class DialogNewPlaylist extends ThemedDialogFragment implements View.OnClickListener {

	public MusicSet set;
	/**
	 * Taken from Registry on creation and registered again in onSaveInstanceState; used only when
	 * target is 2.
	 */
	public List savedNames;
	public EditText editText;
	/**
	 * 1 renames set, 2 creates a playlist and adds savedNames to it, and 0 creates one and hands
	 * it to the calling screen. Any other value creates a playlist and does nothing else.
	 */
	public int target;

	public static DialogNewPlaylist newInstance(MusicSet set) {
		DialogNewPlaylist dialog = new DialogNewPlaylist();
		Bundle args = new Bundle();
		// This factory always opens the dialog in rename mode.
		args.putInt("target", 1);
		args.putParcelable("set", set);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final int getSoftInputMode() {
		return 37;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null != getArguments()) {
			target = getArguments().getInt("target", 0);
			set = getArguments().getParcelable("set");
		}
		savedNames = (List) Registry.take("DialogNewPlayList", true);
		View view = inflater.inflate(R.layout.dialog_new_playlist, null);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		editText = view.findViewById(R.id.new_playlist_edittext);
		// Names are capped at 120 characters.
		AppUtils.setMaxLength(editText, 120);
		AppUtils.hideKeyboardDelayed(editText, activity);
		if (1 == target) {
			((TextView) view.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
			// Rename mode needs a non-null set, which newInstance supplies.
			editText.setText(set.name);
		} else {
			ArrayList<MusicSet> playlists = MusicDao.getInstance().getPlaylists(true);
			ArrayList<String> names = new ArrayList<>(playlists.size());
			for (MusicSet set : playlists) {
				names.add(set.name);
			}
			String prefix = ((BaseActivity) activity).getString(R.string.new_list) + " ";
			// Picks the smallest positive number not already taken: with "P 1" and "P 3" existing,
			// the suggestion is "P 2".
			int i = 1;
			while (names.contains(prefix + i)) {
				i++;
			}
			String name = prefix + i;
			editText.setText(name);
		}
		final ViewGroup group = ((BaseActivity) activity).findViewById(android.R.id.content);
		group.post(new ClearFocusRunnable(group, 0));
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_button_cancel) {
			dismissAllowingStateLoss();
		} else if (id == R.id.dialog_button_ok) {
			// Each validation or database failure breaks out of this block, skipping the queue
			// save and the dismiss.
			v: {
				String name = AppUtils.getTrimmedText(editText, false);
				if (TextUtils.isEmpty(name)) {
					AppUtils.showLongToast(activity, R.string.equalizer_edit_input_error);
					break v;
				}
				// The name is checked against existing playlists whatever the target.
				if (MusicDao.getInstance().hasPlaylist(name)) {
					AppUtils.showLongToast(activity, R.string.name_exist);
					break v;
				}
				if (1 == target) {
					// 重命名
					MusicSet oldSet = new MusicSet();
					oldSet.copyFrom(set);
					MusicIndexController helper = (MusicIndexController) MusicDao.getInstance().target;
					int setId = set.id;
					rename: {
						String[] args;
						String[] pictureArgs;
						String sql;
						String pictureSql;
						// Positive ids are playlist rows, renamed by _id. Ids -5, -4 and -8 rename
						// the album, artist or genre value in every matching music row. Any other
						// id skips the database but still renames set and notifies.
						if (setId > 0) {
							args = new String[]{name, String.valueOf(setId)};
							pictureArgs = new String[]{name, String.valueOf(set.id)};
							sql = "update playlist set name = ? where _id = ?";
							pictureSql = "update album_picture set s_name = ? where s_id = ?";
						} else {
							if (setId == -5) {
								sql = "update musictbl set album = ? where album = ?";
							} else if (setId == -4) {
								sql = "update musictbl set artist = ? where artist = ?";
							} else {
								if (setId != -8) {
									break rename;
								}
								sql = "update musictbl set genres = ? where genres = ?";
							}
							args = new String[]{name, set.name};
							pictureArgs = new String[]{name, String.valueOf(setId), set.name};
							pictureSql = "update album_picture set s_name = ? where s_id = ? and s_name = ?";
						}
						SQLiteDatabase database = null;
						// Both updates run in one transaction. If either throws, the block is left
						// before set.name changes, and the finally clause still ends the
						// transaction and closes the database.
						try {
							database = helper.openDatabase();
							database.beginTransaction();
							database.execSQL(sql, args);
							database.execSQL(pictureSql, pictureArgs);
							database.setTransactionSuccessful();
						} catch (Exception e) {
							boolean debug = Logger.inCompany;
							break v;
						} finally {
							AppUtils.endTransactionSafely(database);
							helper.closeDatabase();
						}
					}
					set.name = name;

					AppUtils.showLongToast(activity, R.string.rename_success);

					// For album, artist and genre renames, the player manager gets an object that
					// carries both the old and the new name.
					if (oldSet.id == -5) {
						PlayerManager.getInstance().removeIf(new ObjectHolder(2, oldSet.name, name));
					} else if (oldSet.id == -4) {
						PlayerManager.getInstance().removeIf(new DataHelper(oldSet.name, name, false));
					} else if (oldSet.id == -8) {
						PlayerManager.getInstance().removeIf(new FileSource(oldSet.name, name));
					}
					PlayerManager playerManager = PlayerManager.getInstance();
					MusicSetPair pair = new MusicSetPair();
					pair.oldSet = oldSet;
					pair.newSet = set;
					playerManager.notifyListeners(pair);
				} else {
					// 创建歌单
					MusicSet playlist = MusicDao.getInstance().createPlaylist(name);
					if (2 == target) {
						// 添加好歌曲到新创建的列表
						boolean flag = MusicDao.getInstance().addMusicsToPlaylist(savedNames, AppUtils.singletonList(playlist));
						AppUtils.showLongToast(activity, flag ? R.string.succeed : R.string.list_contains_music);
					} else if (0 == target) {
						AppUtils.hideKeyboard(editText, activity);
						// In the playlist picker, the new playlist is added to the selection and
						// the list is redrawn.
						if (activity instanceof ActivityPlaylistSelect) {
							MixedListAdapter2 adapter = ((ActivityPlaylistSelect) activity).adapter;
							if (null != adapter) {
								HashSet selection = (HashSet) adapter.selection;
								selection.add(playlist);
								adapter.notifyDataSetChanged();
								ActivityPlaylistSelect activityPlaylistSelect = (ActivityPlaylistSelect) adapter.headerData;
								if (null != activityPlaylistSelect) {
									int size = selection.size();
									AppUtils.setVisibleOrGone(activityPlaylistSelect.addToListButton, size == 0);
								}
							}
						} else {
							// Elsewhere, the new playlist is handed to an action that runs 100 ms
							// later on this view.
							v.postDelayed(new ActionRunnable(13, this, playlist), 100);
						}
					}
				}
				// Reached on every successful path, whether renaming or creating.
				PlayerManager.getInstance().saveQueue();
				dismissAllowingStateLoss();
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Registered again so that the recreated dialog can take the list back in onCreateView.
		Registry.register(savedNames, "DialogNewPlayList");
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs however the dialog is closed.
		AppUtils.hideKeyboard(editText, activity);
	}

	@Override
	public final boolean apply(BaseThemeStyle style, Object tag, View view) {
		if ("dialogEditText".equals(tag)) {
			AppUtils.setTextAndHintColors((EditText) view, style.getTextColor(), style.getColorValue());
			return true;
		}
		return super.apply(style, tag, view);
	}
}
