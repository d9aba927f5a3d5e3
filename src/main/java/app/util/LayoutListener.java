/*
 * A one-shot global layout listener that removes itself on its first callback and then acts by
 * mode. Mode 0 treats view as a ScrollView and runs the BackgroundTask held in payload. Any other
 * mode treats payload as an array of views and gives every view that has layout params the height
 * of the tallest measured view.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import app.event.progress.BackgroundTask;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	public final int mode;
    public final Object payload;
    public final View view;


    public void onGlobalLayout() {
        int count;
        int maxHeight;
        int index;
        
        int height;
        
        switch(mode) {
        case 0:
            // isAlive is checked first because removing a listener through a dead observer throws.
            ViewTreeObserver viewtreeobserver = ((ScrollView)view).getViewTreeObserver();
            if(viewtreeobserver.isAlive())
                viewtreeobserver.removeOnGlobalLayoutListener(this);
            ((BackgroundTask)payload).run();
            break;
            
        default:
            // Gives all views the height of the tallest one.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            View views[] = (View[])payload;
            maxHeight = 0;
            count = views.length;
            index = 0;
            // Finds the largest height. For example, heights 40, 72 and 56 give 72. An empty array
            // leaves maxHeight at 0, and the loop below then has nothing to change.
            do
            {
                if(index >= count)
                    break;
                height = views[index].getHeight();
                if(height > maxHeight)
                    maxHeight = height;
                index++;
            } while(true);
            for(View child : views)
            {
                ViewGroup.LayoutParams layoutparams = child.getLayoutParams();
                // A view without layout params is skipped and keeps its own height.
                if(layoutparams != null)
                {
                    layoutparams.height = maxHeight;
                    child.setLayoutParams(layoutparams);
                }
            }

            break;
        }
    
    }



    public LayoutListener(View view, int mode, Object payload) {
        this.mode = mode;
        this.view = view;
        this.payload = payload;
    }
}
