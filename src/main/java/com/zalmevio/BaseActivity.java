/*
 * Gives every screen two colour lookups and two short-toast helpers. getResColor goes through
 * getColorCompat, and showMessage goes through showToast, so a change to either inner method
 * changes both names.
 */
package com.zalmevio;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Base of every screen: colour lookups and short messages.
 */
public class BaseActivity extends AppCompatActivity {

    public int getColorCompat(int color) {
        return ContextCompat.getColor(this, color);
    }

    public int getResColor(int color) {
        return getColorCompat(color);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
