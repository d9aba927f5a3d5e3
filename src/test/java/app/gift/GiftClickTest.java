package app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.prisario.appwall.GiftEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

/** M6: a click on a gift of the wall hides its close button, drops it from the badge count and opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class GiftClickTest {

    @Test
    public void clickOpensStorePageAndCountsTheClick() {
        Application app = RuntimeEnvironment.getApplication();
        GiftManager manager = GiftManager.getInstance();
        ((GiftManager) manager.delegate).context = app;
        GiftEntity first = new GiftEntity();
        first.packageName = "com.example.first";
        first.marketUrl = "market://details?id=com.example.first";
        GiftEntity second = new GiftEntity();
        second.packageName = "com.example.second";
        manager.applyGifts(Arrays.asList(first, second), true);
        assertEquals(2, manager.getGiftCount());

        GiftItemClickListener listener = new GiftItemClickListener();
        listener.closeButton = new ImageView(app);
        listener.entity = first;
        listener.onClick(listener.closeButton);

        assertEquals(View.GONE, listener.closeButton.getVisibility());
        assertEquals(1, manager.getGiftCount());
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.first", opened.getDataString());

        // A gift without a store link opens its package's page.
        listener.entity = second;
        listener.onClick(listener.closeButton);
        assertEquals("market://details?id=com.example.second", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(0, manager.getGiftCount());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
