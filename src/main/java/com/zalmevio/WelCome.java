package com.zalmevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.fragment.WelcomeFragment;
import app.store.AppUtils;

import com.killer.bios.instagram.R;

/**
 * Entry screen that either forwards straight to MainActivity or shows the welcome fragment over a
 * gradient background.
 */
public class WelCome extends BaseActivity {

    public View mainBackground;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String selectedCategory = MyApplication.getInstance().getHelper().getSelectedCategory();
        // A stored category means setup is already done, so this screen is skipped
        // and finished; the layout is never inflated on that path.
        if(!selectedCategory.equals("")){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }else {

        setContentView(R.layout.activity_wel_come);
        mainBackground = findViewById(R.id.mainBgWelcome);
        mainBackground.setBackground(AppUtils.createGradientBackground(getApplicationContext()));
        // Begin the transaction
        WelcomeFragment fragment = new WelcomeFragment();
        // The fragment is always placed by replacing the container's contents, so a re-created
        // activity does not stack a second fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace the contents of the container with the new fragment
        ft.replace(R.id.containerWelCome, fragment);
        // Complete the changes added above
        ft.commit();
    }}

}
