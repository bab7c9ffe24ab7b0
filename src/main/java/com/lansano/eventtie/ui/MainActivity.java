/*
 * Starts the app by setting up shared typefaces and the preferences, then shows Home in
 * frame_container on first launch. Each tap on the bottom bar clears the back stack and replaces
 * the screen. Every tab except Home is put on the back stack, so back from any tab returns to
 * Home, and back from Home leaves the activity.
 */
package com.lansano.eventtie.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.fragments.AppointmentListFragment;
import com.lansano.eventtie.fragments.CheckOutFragment;
import com.lansano.eventtie.fragments.HomeFragment;
import com.lansano.eventtie.fragments.ShopCategoryFragment;

/**
 * The start: holds the screens in frame_container and a bar of four entries (Home, Appointments,
 * Shop, Cart). The typefaces are the system's own.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static, so the fragments read them without a reference to the activity. They are null until
     * onCreate runs, so no screen may be built before it.
     */
    public static Typeface fontBold, fontHelvitica, fontLightDemi, fontLightAlt, fontBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontBold = Typeface.create("sans-serif", Typeface.BOLD);
        fontHelvitica = Typeface.create("sans-serif", Typeface.NORMAL);
        fontLightDemi = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        fontLightAlt = Typeface.create("sans-serif-light", Typeface.NORMAL);
        fontBook = Typeface.create("serif", Typeface.NORMAL);
        // Done before any fragment exists, since the screens call getInstance in onCreateView.
        PreferenceServices.init(this);
        setContentView(R.layout.activity_main);

        findViewById(R.id.txtHome).setOnClickListener(this);
        findViewById(R.id.txtAppointments).setOnClickListener(this);
        findViewById(R.id.txtShop).setOnClickListener(this);
        findViewById(R.id.txtCart).setOnClickListener(this);
        // After a recreation the fragment manager restores the shown screen itself. Adding Home
        // again would stack a second screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        switch (view.getId()) {
            case R.id.txtAppointments:
                fragment = new AppointmentListFragment();
                break;
            case R.id.txtShop:
                fragment = new ShopCategoryFragment();
                break;
            case R.id.txtCart:
                fragment = new CheckOutFragment();
                break;
            // Covers txtHome.
            default:
                fragment = new HomeFragment();
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clears the whole stack first. From Shop with Filter open, a tap on Appointments pops
        // both, then replaces what is left with the list.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.frame_container, fragment);
        if (!(fragment instanceof HomeFragment)) {
            // the screens' own back buttons return to Home
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
