package app.gift;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.gift2.GiftResult;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import listener.SettingListener;

/**
 * The gift wall's manager. getInstance() is the app-wide entry; its delegate (also reached as
 * manager, data, value and target) holds the application (context), the loaded gifts (result),
 * the loader (payload), the listener hub (callback) and the listeners. The same class also serves as a small holder of a
 * view, its parent and a hide task (a toast or an overlay), made with {@code new GiftManager(0)}.
 */
public class GiftManager {
    private static GiftManager instance;

    public final int kind;
    public Context context;
    public Object delegate;
    public Object manager;
    public Object data;
    public Object value;
    public Object target;
    public Object payload;
    public Object result;
    public Object store;
    public Object loader;
    public Object callback;
    public Object listener;
    public Object config;
    public Object parent;
    public Object container;
    public Object toastView;
    public Object hideTask;
    public Object task;
    public Object handler;
    public boolean initialized;
    public boolean loaded;
    public boolean enabled = true;
    public boolean shown;
    public boolean showing;
    public final ArrayList<SettingListener> listeners = new ArrayList<>();

    public GiftManager(int kind) {
        this.kind = kind;
    }

    public static synchronized GiftManager getInstance() {
        if (instance == null) {
            GiftManager core = new GiftManager(1);
            GiftResult giftResult = new GiftResult();
            core.result = giftResult;
            core.data = giftResult;
            core.store = giftResult;
            core.payload = new promo.GiftLoader();
            instance = new GiftManager(2);
            instance.delegate = core;
            instance.manager = core;
            instance.data = core;
            instance.value = core;
            instance.target = core;
            // The back icon of the gift screens is set here by AppUtils.initApp.
            instance.payload = new androidx.work.IntValue();
        }
        return instance;
    }

    /** The core that holds the gifts (itself when this is the core). */
    private GiftManager core() {
        return delegate instanceof GiftManager ? (GiftManager) delegate : this;
    }

    /** The loaded gifts, empty until a load applied them. */
    public ArrayList<GiftEntity> getGifts() {
        GiftManager core = core();
        return core.loaded ? ((GiftResult) core.result).mGiftEntities : new ArrayList<>(0);
    }

    public void addListener(SettingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SettingListener listener) {
        listeners.remove(listener);
    }

    private void notifyDataChanged() {
        for (SettingListener settingListener : new ArrayList<>(listeners)) {
            settingListener.onDataChanged();
        }
    }

    /** Puts a freshly loaded gift list in place of the old one. */
    public void applyGifts(List<GiftEntity> gifts, boolean notify) {
        GiftManager core = core();
        ArrayList<GiftEntity> list = ((GiftResult) core.result).mGiftEntities;
        list.clear();
        list.addAll(gifts);
        core.loaded = true;
        if (notify) {
            notifyDataChanged();
        }
    }

    /** Marks the gifts whose packages were clicked; the updated ones count as not clicked again. */
    public void applyPackageNames(List<String> clicked, List<String> updated) {
        for (GiftEntity gift : getGifts()) {
            if (updated != null && updated.contains(gift.packageName)) {
                gift.clicked = 0;
            } else if (clicked != null && clicked.contains(gift.packageName)) {
                gift.clicked = Math.max(1, gift.clicked);
            }
        }
        notifyDataChanged();
    }

    /** The number of loaded gifts not yet clicked and not installed (the badge count). */
    public int getGiftCount() {
        int count = 0;
        for (GiftEntity gift : getGifts()) {
            if (gift.clicked == 0 && !gift.installed) {
                count++;
            }
        }
        return count;
    }

    public int getCount() {
        return getGiftCount();
    }

    public Object pickGift(GiftSelector selector) {
        GiftManager core = core();
        return core.loaded ? selector.pick(getGifts()) : null;
    }

    public Object select(GiftSelector selector) {
        return pickGift(selector);
    }

    public Object findGift(GiftSelector selector) {
        return pickGift(selector);
    }

    /** Counts a click on the gift; the badge drops it from then on. */
    public void markGift(GiftEntity gift, boolean clicked) {
        if (clicked) {
            gift.clicked++;
        }
        notifyDataChanged();
    }

    public void onGiftClicked(GiftEntity gift) {
        markGift(gift, true);
        openGift(gift);
    }

    public void handleGift(GiftEntity gift) {
        openGift(gift);
    }

    /** Opens the gift's store page, from the application that initApp handed over. */
    public void openGift(GiftEntity gift) {
        Context ctx = core().context;
        if (gift == null || ctx == null) {
            return;
        }
        String url = gift.marketUrl != null ? gift.marketUrl : "market://details?id=" + gift.packageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // no store app: nothing opens
        }
    }
}
