/*
 * Opens the shop filter and checks that the category and merchant tabs keep their own ticks, that
 * Apply stores the choice in ShopCategoryFragment's static isApply and Category, and that Clear
 * drops it. Both tests reset isApply first because it is static and would otherwise carry an
 * earlier test's apply. The category tab lists salon, spa and makeup; the merchant tab lists the
 * backend's three stores in order.
 */
package com.lansano.eventtie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.eventtie.fragments.FilterFragment;
import com.lansano.eventtie.fragments.ShopCategoryFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The shop's filter of categories and merchants. */
public class ShopFilterTest extends AppTestBase {

    /**
     * If the shop is already on top, the bar is not tapped again; the filter is opened from it and
     * its list is read only after the adapter is set.
     */
    private View filter() throws InterruptedException {
        if (!(top() instanceof ShopCategoryFragment)) {
            click(activity.findViewById(R.id.txtShop));
        }
        click(screen(ShopCategoryFragment.class).getView().findViewById(R.id.txtFilter));
        View filter = screen(FilterFragment.class).getView();
        await(() -> ((ListView) filter.findViewById(R.id.listSubCategory)).getAdapter() != null);
        return filter;
    }

    private static List<CheckBox> entries(View filter) {
        List<CheckBox> entries = new ArrayList<>();
        for (View row : rows((ListView) filter.findViewById(R.id.listSubCategory))) {
            entries.add(row.findViewById(R.id.check));
        }
        return entries;
    }

    /**
     * Idling the main looper runs work posted by the click, so the checked state is settled before
     * it is read.
     */
    private static void tick(CheckBox entry) {
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the ticked labels with a trailing ";" each, so "spa;" means spa alone is ticked and ""
     * means none.
     */
    private static String ticked(View filter) {
        StringBuilder ticked = new StringBuilder();
        for (CheckBox entry : entries(filter)) {
            ticked.append(entry.isChecked() ? entry.getText() + ";" : "");
        }
        return ticked.toString();
    }

    @Test
    public void tabsSwitchListsKeepTicksAndApplyRestoresThem() throws Exception {
        // Index 1 is spa; on the merchant tab index 2 is calm waters. Switching tabs swaps the
        // list and the tab colours, and each tab's ticks are kept.
        ShopCategoryFragment.isApply = false;
        View filter = filter();
        assertEquals(3, entries(filter).size());
        assertEquals("salon", entries(filter).get(0).getText().toString());
        tick(entries(filter).get(1));

        click(filter.findViewById(R.id.txt_merchant));
        assertEquals(activity.getColor(R.color.black), ((TextView) filter.findViewById(R.id.txt_merchant)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.Gray), ((TextView) filter.findViewById(R.id.txt_category)).getCurrentTextColor());
        assertEquals("glamour studio", entries(filter).get(0).getText().toString());
        tick(entries(filter).get(2));
        click(filter.findViewById(R.id.txt_category));
        assertEquals("spa;", ticked(filter));

        // After Apply, Category holds spa's selection, and reopening the filter shows the applied
        // ticks on both tabs.
        click(filter.findViewById(R.id.txtApply));
        assertTrue(top() instanceof ShopCategoryFragment);
        assertTrue(ShopCategoryFragment.isApply);
        assertTrue(ShopCategoryFragment.Category.get(1).getSelection());

        filter = filter();
        assertEquals("spa;", ticked(filter));
        click(filter.findViewById(R.id.txt_merchant));
        assertEquals("calm waters;", ticked(filter));
    }

    @Test
    public void clearDropsTheAppliedTicksAndCloseGoesBack() throws Exception {
        ShopCategoryFragment.isApply = false;
        View filter = filter();
        tick(entries(filter).get(0));
        click(filter.findViewById(R.id.txtApply));
        filter = filter();
        assertEquals("salon;", ticked(filter));

        click(filter.findViewById(R.id.txtClear));
        assertFalse(ShopCategoryFragment.isApply);
        filter = filter();
        assertEquals("", ticked(filter));
        click(filter.findViewById(R.id.close));
        assertTrue(top() instanceof ShopCategoryFragment);
    }
}
