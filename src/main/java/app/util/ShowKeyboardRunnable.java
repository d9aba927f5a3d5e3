/*
 * A Runnable that shows the soft keyboard for a view. The constructor's argument order picks the
 * mode: (View, InputMethodManager) requests focus first, while (InputMethodManager, View) only
 * shows the keyboard. Both modes pass 0 as the show flags. Any other mode value would make run do
 * nothing, but neither constructor sets one.
 */
package app.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable {
    public final View view;
    public final InputMethodManager inputMethod;
    
    // 0: focus the view before showing the keyboard, 1: only show the keyboard
    public final int mode;

    public ShowKeyboardRunnable(InputMethodManager inputMethod, View view) {
        mode = 1;
        this.view = view;
        this.inputMethod = inputMethod;
    }

    public void run() {    	
        switch (mode) {
            case 0:
                view.requestFocus();
                inputMethod.showSoftInput(view, 0);
                break;
            case 1:
                inputMethod.showSoftInput(view, 0);
                break;
        }
        
    }


	public ShowKeyboardRunnable(View view, InputMethodManager inputMethod) { 
	    mode = 0;
	    this.inputMethod = inputMethod;
	    this.view = view;
	}
}
