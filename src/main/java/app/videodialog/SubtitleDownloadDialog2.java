/*
 * Collects a search title and the subtitle languages, then launches a subtitle search. The title
 * field is prefilled from the "video" MediaItem argument. The language label is rebuilt by
 * onSubtitleLanguageChanged, both at creation and whenever a SubtitleList event arrives through
 * EventBus. Registration happens in createContentView and is undone in onDestroyView. Confirming
 * builds a SubtitleRequest, shows SubtitleDownloadDialog and a progress dialog, queues a network
 * task, and clears resumeOnDismiss so closing this dialog does not resume playback. Any other
 * dismissal resumes playback if the video activity had requested a stop.
 */
package app.videodialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.view.VideoAutoClearEditText;
import com.lb.country.Language;

import java.lang.reflect.Field;
import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;
import ui.theme.DialogThemedFragment;
import app.event.EventBus;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import androidx.core.graphics.drawable.DrawableCompat;
import app.media.tasks.PlaybackManager;
import app.span.LinkSpan;
import app.event.Subscribe;
import app.util.AppUtils;
import app.concurrent.ResourceHelper;
import app.dialog.TaskRunnable;
import app.progress.ProgressConfig;
import app.progress.ProgressDialog2;
import app.subtitle.holder.SubtitleList;
import app.transition.ViewEffectHelper;
import app.util4.Utils;

/**
 * Dialog that takes a search title and subtitle languages, starts a subtitle search, and then
 * hands over to SubtitleDownloadDialog and a progress dialog.
 */
public class SubtitleDownloadDialog2 extends DialogThemedFragment implements View.OnClickListener {
    public VideoAutoClearEditText subtitleEdit;
    public TextView sourceView;
    public TextView languageView;
    public MediaItem mediaItem;
    /**
     * Raw list of Language entries, replaced on each language event and copied by reference into
     * the request on confirm.
     */
    public ArrayList selectedLanguages;
    /**
     * Cleared only on confirm, so cancel, back or any other dismissal still lets onDismiss resume
     * playback.
     */
    public boolean resumeOnDismiss = true;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        int start = 0;
        // The "video" argument is required: mediaItem.title is read a few lines below without a
        // null check.
        mediaItem = getArguments().getParcelable("video");
        View view = inflater.inflate(R.layout.video_dialog_subtitle_download, null);
        sourceView = view.findViewById(R.id.subtitle_search_from);
        sourceView.setMovementMethod(LinkMovementMethod.getInstance());
        // The host name is substituted into a localized string, so its position in the string
        // varies by language and is looked up next.
        String source = activity.getResources().getString(R.string.video_subtitle_search_from, "www.opensubtitles.org");
        SpannableStringBuilder sourceBuilder = new SpannableStringBuilder(source);
        LinkSpan sourceSpan = new LinkSpan(Utils.getConfigValue());
        // Clicks on the span are routed to this fragment's onClick.
        sourceSpan.listener = this;
        int index = source.indexOf("www.opensubtitles.org");
        // If the host does not appear in the translated text, start stays 0 and the span is placed
        // from the beginning.
        if (index >= 0) {
            start = index;
        }
        // the link covers the 21 characters of the host name
        sourceBuilder.setSpan(sourceSpan, start, start + 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sourceView.setText(sourceBuilder);

        languageView = view.findViewById(R.id.subtitle_language);
        languageView.setMovementMethod(LinkMovementMethod.getInstance());

        subtitleEdit = (VideoAutoClearEditText) view.findViewById(R.id.subtitle_edit);
        // Caps the search title at 80 characters before it is prefilled with the video title.
        AppUtils.setMaxLength(subtitleEdit, 80);
        subtitleEdit.setText(mediaItem.title);
        view.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        view.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        // Applies the theme to every view, calling back into apply() below for each one.
        DataHelper.getInstance().traverseWithHandler(view, this);
        // Builds the initial language label from the saved languages, through the same method that
        // later handles EventBus updates.
        onSubtitleLanguageChanged(new SubtitleList(ViewEffectHelper.loadSubtitleLanguages()));
        // Registration pairs with the unregister in onDestroyView. Without that pairing the bus
        // could deliver events to a fragment whose views are gone.
        EventBus.getInstance().register(this);
        return view;
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object type, View view) {
        if ("dialogEditText".equals(type)) {
            Drawable d = view.getBackground();
            // The state list gives the theme color to a focused and enabled field and a fixed gray
            // to every other state, because the default state set matches anything left over.
            DrawableCompat.setTintList(d, new ColorStateList(new int[][]{{android.R.attr.state_focused, android.R.attr.state_enabled}, AppUtils.DEFAULT_STATE_SET}, new int[]{baseThemeStyle.getColorValue(), 0xFFCCCCCC}));
            view.setBackground(d);
            EditText editText = (EditText) view;
            editText.setTextColor(baseThemeStyle.getSizeCHeight());
            editText.setHighlightColor(baseThemeStyle.getColorValue());
            editText.setHintTextColor(baseThemeStyle.getSizeCWidth());
            editText.setLinkTextColor(baseThemeStyle.getColorValue());
            int color = baseThemeStyle.getColorValue();
            // The cursor color has no public setter here, so reflection reaches TextView's editor
            // and tints its first cursor drawable. Any failure is printed and skipped, so theming
            // of the rest still continues.
            try {
                Field mEditorField = TextView.class.getDeclaredField("mEditor");
                mEditorField.setAccessible(true);
                Object mEditor = mEditorField.get(editText);
                Field mCursorDrawableField = TextView.class.getClassLoader().
                        loadClass("android.widget.Editor").getDeclaredField("mCursorDrawable");
                mCursorDrawableField.setAccessible(true);
                Drawable[] drawables = (Drawable[]) mCursorDrawableField.get(mEditor);
                if (drawables != null && drawables[0] != null) {
                    drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("dialogView".equals(type)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(baseThemeStyle.getSizeCHeight());
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(baseThemeStyle.getColorValue());
            } else if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(baseThemeStyle.getSizeCHeight());
                editText.setHighlightColor(baseThemeStyle.getSizeCWidth());
                editText.setHintTextColor(baseThemeStyle.getSizeCWidth());
            }
        }
        // The base class still runs after the custom tinting, so its handling applies to every
        // view and type.
        return super.apply(baseThemeStyle, type, view);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subtitle_cancel) {
            dismissAllowingStateLoss();
            return;
        }
        if (id == R.id.subtitle_confirm) {
            // An empty or whitespace-only title shows an error toast and leaves the dialog open.
            String key = AppUtils.getTrimmedText(subtitleEdit, true);
            if (TextUtils.isEmpty(key)) {
                AppUtils.showLongToast(activity, R.string.video_equize_edit_input_error);
                return;
            }
            SubtitleRequest request = new SubtitleRequest();
            request.mediaItem = mediaItem;
            // The current language selection is passed by reference, so later edits to that list
            // object would also be seen through the request.
            request.subtitles = selectedLanguages;
            request.mediaPath = key;
            request.languageCode = "YOUR_USER_AGENT";
            SubtitleDownloadDialog infoDialog = new SubtitleDownloadDialog();
            Bundle args = new Bundle();
            args.putParcelable("SubtitleRequest", request);
            // A null SubtitleInfo argument is passed at this search stage.
            // SubtitleSearchResultDialog passes the chosen result under the same key later.
            args.putParcelable("SubtitleInfo", null);
            infoDialog.setArguments(args);
            infoDialog.show(activity.getSupportFragmentManager(), null);
            // The request runs on the shared network executor. TaskRunnable receives the same
            // request object that was placed in the dialog's arguments.
            ResourceHelper.getNetExecutor().execute(new TaskRunnable(request, 24));
            String message = getString(R.string.video_subtitle_searching);
            ProgressConfig config = ProgressConfig.create(activity);
            config.message = message;
            ProgressDialog2.show(activity, config);
            // Must be cleared before dismissing, because the dismiss below triggers onDismiss, and
            // the search is still in progress in the other dialogs.
            resumeOnDismiss = false;
            dismissAllowingStateLoss();
            return;
        }
        if (id == R.id.subtitle_search_from) {
            // Setting the text to itself makes the view redraw its spannable content after the
            // link tap.
            sourceView.setText(sourceView.getText());
            Uri uri = Uri.parse("https://www.opensubtitles.org");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // This browser extra carries the app's package name, which browsers commonly use to
            // reuse one tab for links from the same app.
            intent.putExtra("com.android.browser.application_id", ((BMusicActivity) activity).getPackageName());
            try {
                ((BMusicActivity) activity).startActivity(intent);
            } catch (Exception et) {
                // nothing can open the link
            }
            return;
        }
        if (id == R.id.subtitle_language) {
            // Opens the language picker. This label is refreshed by onSubtitleLanguageChanged when
            // a SubtitleList event is posted.
            new SubtitleLanguageDialog().show(activity.getSupportFragmentManager(), null);
            languageView.setText(languageView.getText());
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Playback resumes only when the host is the video player and it had flagged a stop, and
        // only if the dialog closed without a confirmed search.
        if (resumeOnDismiss && activity instanceof VideoPlayActivity) {
            if (((VideoPlayActivity) activity).stopRequested) {
                PlaybackManager.getInstance().playCurrent();
            }
        }
    }

    @Subscribe
    public void onSubtitleLanguageChanged(SubtitleList list) {
        String s = activity.getResources().getString(R.string.video_subtitle_language) + ": ";
        // The link starts right after the prefix. For a prefix "L: " (3 characters) and two
        // languages A and B, the text becomes "L: A,B" and the span covers characters 3 to 6.
        int start = s.length();
        selectedLanguages = list.items;
        for (int i = 0; i < selectedLanguages.size(); i++) {
            s = new StringBuilder(s).append(((Language) selectedLanguages.get(i)).name).toString();
            // A comma goes between names but not after the last one. An empty list leaves only the
            // prefix and a zero-length span.
            if (i != selectedLanguages.size() - 1) {
                s = Utils.concat(s, ",");
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        LinkSpan linkSpan = new LinkSpan(Utils.getConfigValue());
        linkSpan.listener = this;
        builder.setSpan(linkSpan, start, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languageView.setText(builder);
    }

}
