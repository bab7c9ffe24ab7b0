/*
 * Checks that MainActivity starts with HomeFragment in frame_container listing the backend's three
 * categories, and that each bar entry swaps in its own screen, ending back on Home.
 */
package com.lansano.eventtie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import com.lansano.eventtie.fragments.AppointmentListFragment;
import com.lansano.eventtie.fragments.CheckOutFragment;
import com.lansano.eventtie.fragments.HomeFragment;
import com.lansano.eventtie.fragments.ShopCategoryFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithHomeAndTheBar() throws Exception {
        assertNotNull(activity.findViewById(R.id.frame_container));
        HomeFragment home = (HomeFragment) screen(HomeFragment.class);
        RecyclerView grid = home.getView().findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter() != null);
        // The count can be read only after the adapter is set, which waits on the categories
        // request.
        assertEquals(3, grid.getAdapter().getItemCount());

        click(activity.findViewById(R.id.txtAppointments));
        screen(AppointmentListFragment.class);
        click(activity.findViewById(R.id.txtShop));
        screen(ShopCategoryFragment.class);
        click(activity.findViewById(R.id.txtCart));
        screen(CheckOutFragment.class);
        click(activity.findViewById(R.id.txtHome));
        screen(HomeFragment.class);
    }
}
