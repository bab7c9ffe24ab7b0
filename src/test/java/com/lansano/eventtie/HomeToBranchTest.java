/*
 * Follows Home's category grid to a category's stores, to a store's branches and to a branch's
 * detail, checking what each screen shows and the arguments it receives. loaded() waits for either
 * the list's adapter or a toast, since failed loads only toast. openCategory() types a location
 * first, because Home opens a category only when one is entered. Branch errors are checked for
 * going back without leaving an extra back-stack entry.
 */
package com.lansano.eventtie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lansano.eventtie.fragments.CategoryListingFragment;
import com.lansano.eventtie.fragments.DetailFragment;
import com.lansano.eventtie.fragments.HomeFragment;
import com.lansano.eventtie.fragments.SelectBranchFragment;
import com.lansano.eventtie.fragments.SelectServicesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Home, the category's stores and the store's branches. */
public class HomeToBranchTest extends AppTestBase {

    /**
     * If a toast ends the wait, the list may have no adapter and rows may be empty.
     */
    private List<View> loaded(Fragment fragment) throws InterruptedException {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return rows(list);
    }

    /**
     * position indexes the backend's categories: 0 is salon (stores 1 and 2), 1 spa, 2 makeup,
     * which has no store.
     */
    private Fragment openCategory(int position) throws InterruptedException {
        Fragment home = screen(HomeFragment.class);
        ((EditText) home.getView().findViewById(R.id.edtLocation)).setText("Bandra");
        click(loaded(home).get(position).findViewById(R.id.imvCategory));
        return screen(CategoryListingFragment.class);
    }

    @Test
    public void homeListsCategoriesAndOpensOneOnlyWithALocation() throws Exception {
        Fragment home = screen(HomeFragment.class);
        // Typing into edtLocation is enough to store the location in PreferenceServices. Row 1
        // (spa) passes id and index "2", and its image URL is built on the backend from the
        // request's Host header, so only its ending is fixed.
        List<View> rows = loaded(home);
        assertEquals(3, rows.size());
        assertEquals("Salon", text(rows.get(0), R.id.txtNameLeft));

        click(rows.get(1).findViewById(R.id.imvCategory));
        assertEquals("Enter Location", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof HomeFragment);

        ((EditText) home.getView().findViewById(R.id.edtLocation)).setText("Bandra");
        assertEquals("Bandra", PreferenceServices.getInstance().getCurrentlocation());
        click(rows.get(1).findViewById(R.id.imvCategory));
        Fragment listing = screen(CategoryListingFragment.class);
        assertEquals("2", arg(listing, "id"));
        assertEquals("spa", arg(listing, "name"));
        assertEquals("2", arg(listing, "index"));
        assertTrue(arg(listing, "image").endsWith("/images/category2.png"));
    }

    @Test
    public void categoryListsItsStoresAndOpensTheirServices() throws Exception {
        // Category 1 has stores 1 and 2 in backend order, shown capitalised; store 2 passes its
        // own id and index.
        List<View> rows = loaded(openCategory(0));
        assertEquals(2, rows.size());
        assertEquals("Glamour studio", text(rows.get(0), R.id.txtName));
        assertEquals("Mane street", text(rows.get(1), R.id.txtName));

        click(rows.get(1).findViewById(R.id.rlMainCategory));
        Fragment services = screen(SelectServicesFragment.class);
        assertEquals("2", arg(services, "storeid"));
        assertEquals("2", arg(services, "index"));
        assertTrue(arg(services, "image").endsWith("/images/store2.png"));
    }

    @Test
    public void branchesShowReversedWithCyclingTintsOpenDetailAndGoBack() throws Exception {
        // Store 1 has five branches, ids 11 to 15.
        click(openCategory(0).getView().findViewById(R.id.txtSelectBranch));
        Fragment branches = screen(SelectBranchFragment.class);
        assertEquals("SELECT BRANCH", ((EditText) branches.getView().findViewById(R.id.edtSearch)).getText().toString());
        RecyclerView list = branches.getView().findViewById(R.id.recycler_view);
        List<View> rows = loaded(branches);
        assertEquals(5, rows.size());
        // Positions are taken from the layout manager because the list is reversed: position 0
        // (Bandra West) sits below position 1.
        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Bandra West", text(first, R.id.txtName));
        assertTrue("the first branch is drawn last, at the bottom", first.getTop() > second.getTop());
        // The tints repeat every four rows, so position 4 is sky_blue again like position 0.
        int[] tints = {R.color.sky_blue, R.color.pink, R.color.purple, R.color.yellow, R.color.sky_blue};
        for (int position = 0; position < tints.length; position++) {
            ImageView icon = list.getLayoutManager().findViewByPosition(position).findViewById(R.id.imvCategory);
            assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(tints[position]), PorterDuff.Mode.SRC_ATOP),
                    icon.getColorFilter());
        }

        // Position 1 is Khar, id 12; the detail screen also gets store 1 and the category's name,
        // index and image, not the branch's.
        click(second.findViewById(R.id.imvCategory));
        Fragment detail = screen(DetailFragment.class);
        assertEquals("12", arg(detail, "branchid"));
        assertEquals("1", arg(detail, "storeid"));
        assertEquals("salon", arg(detail, "name"));
        assertEquals("1", arg(detail, "index"));
        assertTrue(arg(detail, "image").endsWith("/images/category1.png"));

        activity.getSupportFragmentManager().popBackStackImmediate();
        click(branches.getView().findViewById(R.id.imgBack));
        screen(CategoryListingFragment.class);
    }

    @Test
    public void aStoreWithoutBranchesToastsTheServerErrorAndGoesBack() throws Exception {
        Fragment listing = openCategory(2);
        // The depth is taken before the tap, so equality afterwards shows the failed branch load
        // left no entry on the back stack.
        int depth = activity.getSupportFragmentManager().getBackStackEntryCount();
        click(listing.getView().findViewById(R.id.txtSelectBranch));
        await(() -> "No branch found for this store".equals(ShadowToast.getTextOfLatestToast()));
        screen(CategoryListingFragment.class);
        assertEquals(depth, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void branchesAnsweredAcrossARestartReachTheNewScreenOnly() throws Exception {
        // showedToast looks at every toast shown, not just the latest.
        recreateWhileLoading(openCategory(2).getView().findViewById(R.id.txtSelectBranch));
        await(() -> ShadowToast.showedToast("No branch found for this store"));
        screen(CategoryListingFragment.class);
    }
}
