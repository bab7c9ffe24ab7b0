/*
 * Starts the app on its Home screen, waits for the categories list to have rows, and prints the
 * visible texts of the whole window as an indented tree.
 */
package com.lansano.eventtie;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansano.eventtie.fragments.HomeFragment;

import org.junit.Test;

/**
 * The README's start (not one of the tests): launches MainActivity under Robolectric against the
 * backend stand-in, waits for Home to load and prints what the screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        View home = screen(HomeFragment.class).getView();
        await(() -> rows(home.findViewById(R.id.recycler_view)).size() > 0);
        System.out.println("MainActivity is running against the backend stand-in; it shows:");
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * An invisible view is skipped together with all its children; only TextViews with text are
     * printed, each level indented two more spaces than its parent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
