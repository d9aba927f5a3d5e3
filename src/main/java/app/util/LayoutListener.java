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
        int i;
        int j;
        int k;
        
        int a;
        
        switch(mode) {
        // Mode 0 unhooks itself and then runs the task once. The view must be a ScrollView.
        case 0:
            View view1 = view;
            ViewTreeObserver viewtreeobserver = ((ScrollView)view1).getViewTreeObserver();
            if(viewtreeobserver.isAlive())
                viewtreeobserver.removeOnGlobalLayoutListener(this);
            ((BackgroundTask)payload).run();
            break;
            
        default:
            // Gives all views the height of the tallest one.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Removed before resizing, because the resize lays the tree out again and would
            // otherwise call back here.
            View aview[] = (View[])payload;
            j = 0;
            i = aview.length;
            k = 0;
            // Finds the tallest current height. Heights 40, 56 and 48 give all three 56. An empty
            // array changes nothing.
            do
            {
                if(k >= i)
                    break;
                a = aview[k].getHeight();
                if(a > j)
                    j = a;
                k++;
            } while(true);
            for(View view2 : aview)
            {
                ViewGroup.LayoutParams layoutparams = view2.getLayoutParams();
                // Views without layout params keep their height.
                if(layoutparams != null)
                {
                    layoutparams.height = j;
                    view2.setLayoutParams(layoutparams);
                }
            }

            break;
        }
    
    }



    public LayoutListener(View view, int i, Object obj) {
        mode = i;
        this.view = view;
        payload = obj;
    }
}
