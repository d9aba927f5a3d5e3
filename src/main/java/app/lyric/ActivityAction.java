package app.lyric;

/**
 * The project's two-argument tasks, merged by the build and chosen by {@code kind}: a screen or
 * task ({@code target}) and what it hands on ({@code arg}), run on the UI or a background thread
 * (0 saving a net lyric, 1 and 11 the lyric and subtitle file lists, 2 the playlist edit's
 * filtered musics, 3 and 4 playlist additions, 6 the update notice, 8 the lyric guide's
 * configuration change, 9 and 10 refreshed music lists, 12 the video cut's item). Each kind's
 * work joins here with its owner's file.
 */
public final class ActivityAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ActivityAction(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11: {
                // The subtitle files found for the video (null when the query failed): the waiting
                // dialog closes and the list shows them under the typed filter.
                com.prisario.video.activity.VideoActivityLyricList activity =
                        (com.prisario.video.activity.VideoActivityLyricList) ((androidx.activity.g_2) this.target).f;
                app.dialog3.BaseDialog.dismissAll();
                activity.adapter.items = (java.util.ArrayList) this.arg;
                activity.afterTextChanged(activity.searchEditText.getText());
                return;
            }
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}
