package appwall.loader;

import android.content.Context;

import app.delete.FileOperation;

/**
 * 礼物加载器
 */
public interface GiftLoader {
    /**
     * 加载礼物
     */
    void load(Context context, FileOperation fileOperation, boolean degrade);
}
