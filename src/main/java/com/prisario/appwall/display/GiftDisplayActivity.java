package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.dispatch.TaskRunner;
import app.gift.GiftManager;
import app.lyric.render.ClickHandler;

import appwall.ui.GiftDisplayPage;
import appwall.ui.GiftPosterDisplayPage;

import com.prisario.appwall.GiftEntity;

/**
 * Shows one gift full screen (the gift wall's interstitial): the poster page when the gift has a
 * poster, else the plain page, in the layout for the orientation. A tap opens the gift's store
 * page; close finishes.
 */
public class GiftDisplayActivity extends Activity {
    public static final String KEY_PACKAGE = "gift_package";

    public View rootView;

    /** Opens the loaded gift of that package. */
    public static void start(Context context, GiftEntity gift) {
        Intent intent = new Intent(context, GiftDisplayActivity.class).putExtra(KEY_PACKAGE, gift.packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra(KEY_PACKAGE);
        GiftEntity gift = null;
        for (GiftEntity candidate : GiftManager.getInstance().getGifts()) {
            if (candidate.packageName != null && candidate.packageName.equals(packageName)) {
                gift = candidate;
                break;
            }
        }
        if (gift == null) {
            finish();
            return;
        }
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ClickHandler page = gift.posterUrl != null
                ? new GiftPosterDisplayPage(this, gift, landscape)
                : new GiftDisplayPage(this, gift, landscape);
        setContentView(page.getLayoutRes());
        rootView = findViewById(android.R.id.content);
        page.onBind();
        // Moves the window clear of a display cutout in the top right corner.
        rootView.post(new TaskRunner(this, 11));
    }
}
