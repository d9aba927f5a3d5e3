package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.gift.GiftManager;
import app.gift.GiftPagerAdapter;

import com.prisario.appwall.GiftEntity;

import sound.effect.equalizer.musicplayer.R;

/**
 * The gift wall ("hot apps"): the loaded gifts in two pages, apps and games; one page when there
 * are no games. A tap on a gift opens its store page.
 */
public class GiftActivity extends FragmentActivity {
    public static int sState;

    public static void open(Activity activity) {
        start(activity);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GiftActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether the gift goes on the games page. */
    public static boolean isGame(GiftEntity gift) {
        return "game".equalsIgnoreCase(gift.appType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        boolean singleTab = true;
        for (GiftEntity gift : GiftManager.getInstance().getGifts()) {
            if (isGame(gift)) {
                singleTab = false;
                break;
            }
        }
        final ViewPager2 pager = findViewById(R.id.gift_pager);
        pager.setAdapter(new GiftPagerAdapter(this, singleTab));
        View gameTab = findViewById(R.id.gift_tab_game);
        gameTab.setVisibility(singleTab ? View.GONE : View.VISIBLE);
        findViewById(R.id.gift_tab_app).setOnClickListener(v -> pager.setCurrentItem(0));
        gameTab.setOnClickListener(v -> pager.setCurrentItem(1));
    }
}
