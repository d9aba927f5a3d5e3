/*
 * Hooks for a gift entity: filling ContentValues, listing its image paths and handling a click.
 */
package app.util;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

public interface GiftDataAdapter {

    void fillValues(ContentValues contentValues, GiftEntity entity);

    String[] getImagePaths(GiftEntity entity);

    void onGiftClick(GiftEntity entity);

}
