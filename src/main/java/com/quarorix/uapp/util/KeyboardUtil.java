/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager looked up from
 * the given Context.
 */
package com.quarorix.uapp.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    //显示输入法  
    public static void showKeyboard(EditText input, Context context){
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(input, InputMethodManager.SHOW_FORCED);
        // Toggles the soft input with SHOW_FORCED right after the direct show request.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    //隐藏输入法
    public static void hideKeyboard(EditText input, Context context){
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the window token of the field, so the call acts on the window that holds it.
        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
