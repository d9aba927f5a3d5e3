/*
 * Runs on a background thread through AppFunctions.runOnBackground, reads every tempo from
 * MusicDao and posts a UiTask through MultiHolder carrying this loader and the list. Mode 0 posts
 * task 13 and any other mode posts task 14. The popup is reachable through the loader's field.
 */
package app.equalizer;

import java.util.ArrayList;

import app.library.MusicDao;
import app.player3.UiTask;
import app.util.MultiHolder;

public final class TempoListLoader implements Runnable {
	public final int mode;
	public final EqualizerPopup popup;

	public TempoListLoader(EqualizerPopup popup, int i) {
		this.mode = i;
		this.popup = popup;
	}

	public void run() {
		switch (this.mode) {
			case 0: {
				ArrayList tempos = MusicDao.getInstance()
						.getTempos();
				MultiHolder holder = MultiHolder.getInstance();
				holder.post(new UiTask(13, this, tempos));
				break;
			}
			default: {
				ArrayList tempos = MusicDao.getInstance()
						.getTempos();
				MultiHolder holder = MultiHolder.getInstance();
				holder.post(new UiTask(14, this, tempos));
				break;
			}
		}


	}
}
