/*
 * Input filter for text fields that drops any inserted text made up only of whitespace.
 */
package com.nd.overseas.util;

import android.text.InputFilter;
import android.text.Spanned;

public class BlankInputFilter implements InputFilter{  
    @Override  
    public CharSequence filter(CharSequence source, int start, int end,  
            Spanned dest, int dstart, int dend) {  
        String sourceStr = source.toString();  
        // Returning "" discards the insertion and null keeps it, so "a b" passes whole while "  "
        // is dropped.
        if(source.equals(" ")||sourceStr.equals(" ")||sourceStr.trim().length()==0){  
            return "";  
        }  
        return null;  
    }  
}
