package app.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable {
    public final View view;
    public final InputMethodManager inputMethod;
    
    // 0: focus the view before showing the keyboard, 1: only show the keyboard
    public final int mode;

    /**
     * Manager-first argument order selects mode 1, which shows the keyboard without moving focus.
     */
    public ShowKeyboardRunnable(InputMethodManager inputmethodmanager, View view1) {
        mode = 1;
        view = view1;
        inputMethod = inputmethodmanager;
    }

    public void run() {    	
        switch (mode) {
            case 0:
                View view1 = view;
                view1.requestFocus();
                inputMethod.showSoftInput(view1, 0);
                break;
            case 1:
                View view2 = view;
                inputMethod.showSoftInput(view2, 0);
                break;
        }
        
    }


	/**
	 * View-first argument order selects mode 0, which requests focus on the view before showing
	 * the keyboard.
	 */
	public ShowKeyboardRunnable(View view1, InputMethodManager inputmethodmanager) { 
	    mode = 0;
	    inputMethod = inputmethodmanager;
	    view = view1;
	}
}
