/*
 * Opens checkout from the bar's cart and checks the customer's saved addresses: the default
 * choice, deleting, editing, adding and going back. checkout() stops waiting on either the error
 * text or the list's adapter, since a customer without addresses is shown only the error. Deletes
 * remove addresses on the backend, so within one test each later row count follows the earlier
 * deletes.
 */
package com.lansano.eventtie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.lansano.eventtie.fragments.AddAddressFragment;
import com.lansano.eventtie.fragments.CheckOutFragment;
import com.lansano.eventtie.fragments.HomeFragment;
import com.lansano.eventtie.fragments.PlaceOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The customer's saved addresses at checkout. */
public class CheckOutTest extends AppTestBase {

    /**
     * Either signal ends the wait: an error text for no addresses, or an adapter once rows have
     * arrived.
     */
    private View checkout() throws InterruptedException {
        click(activity.findViewById(R.id.txtCart));
        View checkout = screen(CheckOutFragment.class).getView();
        await(() -> text(checkout, R.id.txtError).length() > 0
                || ((RecyclerView) checkout.findViewById(R.id.recyclerView)).getAdapter() != null);
        return checkout;
    }

    private static List<View> addresses(View checkout) {
        return rows((RecyclerView) checkout.findViewById(R.id.recyclerView));
    }

    @Test
    public void addressesShowTheDefaultCheckedAndARowOpensPlaceOrder() throws Exception {
        // Address 1 has dAddress "1" and is checked; address 2 has "0". Address 1's empty landmark
        // leaves the line ", Bandra" after the street. Row 1 hands PlaceOrderFragment the full
        // comma-joined address, its landmark included, and an empty total.
        View checkout = checkout();
        List<View> rows = addresses(checkout);
        assertEquals(2, rows.size());
        assertTrue(((RadioButton) rows.get(0).findViewById(R.id.txtName)).isChecked());
        assertFalse(((RadioButton) rows.get(1).findViewById(R.id.txtName)).isChecked());
        assertEquals("7, Hill Road\n, Bandra\nMumbai\nMaharashtra\n400050\n9820000001", text(rows.get(0), R.id.txtAddress));

        click(rows.get(1).findViewById(R.id.main));
        Fragment order = screen(PlaceOrderFragment.class);
        assertEquals("Asha Kulkarni", arg(order, "name"));
        assertEquals("2", arg(order, "id"));
        assertEquals("Pune", arg(order, "city"));
        assertEquals("", arg(order, "total"));
        assertEquals("21, MG Road, Near Park, Camp, Pune, Maharashtra, 411001, 9820000001", arg(order, "address"));
    }

    @Test
    public void deletingRemovesRowsUntilNoneIsFound() throws Exception {
        View checkout = checkout();
        // Deleting the default address leaves address 2, whose radio stays unchecked because its
        // dAddress is "0".
        click(addresses(checkout).get(0).findViewById(R.id.txtDelete));
        await(() -> "Address deleted".equals(ShadowToast.getTextOfLatestToast()));
        List<View> rows = addresses(checkout);
        assertEquals(1, rows.size());
        assertFalse(((RadioButton) rows.get(0).findViewById(R.id.txtName)).isChecked());

        // Both deletes show the same toast text, so without this reset the second wait would end
        // at once on the first toast.
        ShadowToast.reset();
        click(rows.get(0).findViewById(R.id.txtDelete));
        await(() -> "Address deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, addresses(checkout).size());
        assertEquals(activity.getString(R.string.no_saved_address), text(checkout, R.id.txtError));
    }

    @Test
    public void aFailedDeleteKeepsTheRow() throws Exception {
        View checkout = checkout();
        // Deletes address 1 straight on the backend with a form body; getResponseCode sends the
        // request and checks it was answered. The app's later delete of the still-shown row gets a
        // "false" status, and the list keeps both rows.
        HttpURLConnection gone = (HttpURLConnection) new URL(address + "/admin/json/designer/deleteAddress.php").openConnection();
        gone.setDoOutput(true);
        try (OutputStream out = gone.getOutputStream()) {
            out.write("custId=C1&addressId=1".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, gone.getResponseCode());

        click(addresses(checkout).get(0).findViewById(R.id.txtDelete));
        await(() -> "Server is not responding".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, addresses(checkout).size());
    }

    @Test
    public void aCustomerWithoutAddressesIsToldSo() throws Exception {
        // Customer C2 has an empty address list on the backend; it is set before checkout() so the
        // request uses it.
        PreferenceServices.getInstance().setCustomerId("C2");
        View checkout = checkout();
        assertEquals(activity.getString(R.string.no_saved_address), text(checkout, R.id.txtError));
    }

    @Test
    public void editAndFooterOpenAddAddressAndBackReturns() throws Exception {
        View checkout = checkout();
        // Edit passes isUpdate and the row's position, while the footer opens the same screen with
        // no arguments at all; back from checkout leads to Home.
        click(addresses(checkout).get(1).findViewById(R.id.txtEdit));
        Fragment edit = screen(AddAddressFragment.class);
        assertTrue(edit.getArguments().getBoolean("isUpdate"));
        assertEquals(1, edit.getArguments().getInt("position"));

        activity.getSupportFragmentManager().popBackStackImmediate();
        checkout = screen(CheckOutFragment.class).getView();
        click(checkout.findViewById(R.id.footer));
        assertEquals(null, screen(AddAddressFragment.class).getArguments());

        activity.getSupportFragmentManager().popBackStackImmediate();
        click(screen(CheckOutFragment.class).getView().findViewById(R.id.back));
        screen(HomeFragment.class);
    }
}
