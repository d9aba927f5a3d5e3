/*
 * Shows the available widget types as a vertical list with 8dp gaps between rows and sends item
 * clicks to itemClickListener. It also keeps an AppWidgetResultReceiver registered for the
 * widget-added broadcast from initView until onDestroy. The receiver is stored in
 * receiverHolder.value, which both methods read, so a non-null value means a registration is live.
 */
package com.prisario.music.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StyleAdapter;
import app.gift.ActionClickListener;
import app.holder.ReceiverHolder;
import app.parcel.TypedWrapper;
import pin.WidgetPinHelper;
import app.util.AppUtils;
import app.util4.Utils;
import app.widget.WidgetBackgrounds;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.widget.ui.AppWidgetAddHelper.AppWidgetResultReceiver;
import com.prisario.music.view.LinearSpaceDecoration;

import sound.effect.equalizer.musicplayer.R;

public class ActivityWidget extends BaseActivity {
    public static int sState;
    public ReceiverHolder receiverHolder;
    public final TypedWrapper itemClickListener = new TypedWrapper(this, 9);
    public final WidgetPinHelper pinHelper = new WidgetPinHelper(this);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) Utils.findChildView(contentView, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 18));
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        app.util2.AppUtils.setupToolbar(toolbar);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new LinearSpaceDecoration(AppUtils.dpToPx(this, 8.0f)));
        StyleAdapter adapter = new StyleAdapter(getLayoutInflater(), 2);
        recyclerView.setAdapter(adapter);
        adapter.setItems(WidgetBackgrounds.getWidgetTypes());
        adapter.listener = itemClickListener;

        receiverHolder = new ReceiverHolder(this);
        // Listens for the broadcast sent once a widget was added to the home screen
        if ((AppWidgetResultReceiver) receiverHolder.value == null) {
            // The same instance is later passed to unregisterReceiver, so it must stay in
            // receiverHolder.value for as long as it is registered.
            receiverHolder.value = new AppWidgetResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.prisario.music.action_widget_add_success");
            AppUtils.registerReceiverCompat(this, (AppWidgetResultReceiver) receiverHolder.value, filter);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // receiverHolder is null if initView never ran, so this guard avoids a
        // NullPointerException when the activity is destroyed early.
        if (receiverHolder != null) {
            AppWidgetResultReceiver receiver = (AppWidgetResultReceiver) receiverHolder.value;
            if (receiver != null) {
                ((ActivityWidget) receiverHolder.owner).unregisterReceiver(receiver);
                // Clearing the value marks the receiver as unregistered, so running this code
                // again does not pass it to unregisterReceiver a second time, which would throw
                // IllegalArgumentException.
                receiverHolder.value = null;
            }
        }
    }
}
