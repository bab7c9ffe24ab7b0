/*
 * Shows the customer's saved delivery addresses during checkout and lets them pick, edit, delete
 * or add one. When the view is created, init wires the views and reads the order total from the
 * arguments. getAddress then posts the customer id, parses the returned array into one string map
 * per address and hands the list to the inner adapter. Tapping a row opens PlaceOrderFragment with
 * the total and the chosen address, while edit and the footer open AddAddressFragment. Deletion
 * goes through the request queue that getAddress creates, and both requests share one progress
 * dialog.
 */
package com.lansano.eventtie.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Set only by getAddress after a successful, non-empty load; the adapter's delete callback
     * reaches back to this field to refresh the list.
     */
    private SelectAddressAdapter adapter;
    private Context context;
    private ProgressDialog pDialog;
    private RequestQueue requestQueue;
    private ImageButton back;
    private TextView heading;
    private LinearLayout footer;
    private TextView txtHeader, txtError;
    /**
     * Order total forwarded unchanged to PlaceOrderFragment. It stays "" when there are no
     * arguments, and becomes null if arguments exist without a "total" key, since Bundle.getString
     * returns null for a missing key.
     */
    String total = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before getAddress, because the request and its callbacks use context,
        // pDialog, txtError and recyclerView, which init assigns.
        View rootView = inflater.inflate(R.layout.fragment_checkout, container, false);
        init(rootView);
        getAddress();
        return rootView;
    }

    private void init(View rootView) {
        context = getActivity();
        // Runs before any request is built, and both requests read the customer id through
        // PreferenceServices.
        PreferenceServices.init(context);
        pDialog = new ProgressDialog(context);
        // The dialog cannot be cancelled by the user, so it closes only through hidepDialog in a
        // response or error callback.
        pDialog.setCancelable(false);

        heading = rootView.findViewById(R.id.heading);
        back = rootView.findViewById(R.id.back);
        footer = rootView.findViewById(R.id.footer);
        txtHeader = rootView.findViewById(R.id.txtHeader);
        txtError = rootView.findViewById(R.id.txtError);
        recyclerView = rootView.findViewById(R.id.recyclerView);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);


        footer.setOnClickListener(this);
        back.setOnClickListener(this);

        txtHeader.setTypeface(MainActivity.fontHelvitica);
        txtError.setTypeface(MainActivity.fontLightAlt);
        heading.setTypeface(MainActivity.fontBold);

        Bundle bundle = getArguments();
        if (bundle != null) {
            total = bundle.getString("total");
        }

    }


    /**
     * Binds each address map to a row with a radio-style name, a multi-line address and edit and
     * delete actions; mItems is the same list getAddress built, so deleting mutates it in place.
     */
    class SelectAddressAdapter extends RecyclerView.Adapter<SelectAddressAdapter.MyViewHolder> {

        private ArrayList<HashMap<String, String>> mItems;
        private Context context;


        class MyViewHolder extends RecyclerView.ViewHolder {
            RadioButton txtName;
            TextView txtAddress;
            TextView txtType;
            public LinearLayout main;
            TextView txtDelete, txtEdit;

            public MyViewHolder(View view) {
                super(view);
                main = view.findViewById(R.id.main);
                txtName = view.findViewById(R.id.txtName);
                txtEdit = view.findViewById(R.id.txtEdit);
                txtAddress = view.findViewById(R.id.txtAddress);
                txtType = view.findViewById(R.id.txtType);
                txtDelete = view.findViewById(R.id.txtDelete);
                txtName.setTypeface(MainActivity.fontHelvitica);
                txtAddress.setTypeface(MainActivity.fontLightAlt);
                txtType.setTypeface(MainActivity.fontHelvitica);
                txtEdit.setTypeface(MainActivity.fontHelvitica);

            }
        }

        /**
         * The context is the fragment's activity and is later cast to FragmentActivity to run
         * fragment transactions.
         */
        SelectAddressAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {
            this.context = context;
            this.mItems = mItems;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_checkout_two, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final HashMap<String, String> address = mItems.get(position);
            holder.txtName.setText(address.get("fname") + " " + address.get("lname"));
            // Built for display, with line breaks between groups; empty fields are dropped but
            // their separators are not. For example, houseNo "12", Street "Main Rd", Landmark ""
            // and Area "North" give "12, Main Rd\n, North\n..." for the first two lines.
            String fullAddress =
                    (!address.get("houseNo").equalsIgnoreCase("") ? "" + address.get("houseNo") : "") +
                            (!address.get("Street").equalsIgnoreCase("") ? ", " + address.get("Street") : "") + "\n" +
                            (!address.get("Landmark").equalsIgnoreCase("") ? "" + address.get("Landmark") : "") +
                            (!address.get("Area").equalsIgnoreCase("") ? ", " + address.get("Area") : "") + "\n" +
                            (!address.get("city").equalsIgnoreCase("") ? "" + address.get("city") : "") + "\n" +
                            (!address.get("state").equalsIgnoreCase("") ? "" + address.get("state") : "") + "\n" +
                            (!address.get("zipCode").equalsIgnoreCase("") ? "" + address.get("zipCode") : "") + "\n" +
                            (!address.get("mobile").equalsIgnoreCase("") ? "" + address.get("mobile") : "");


            // Single-line form of the same fields, sent to PlaceOrderFragment. With the values
            // above it starts "12, Main Rd, North". Every key is present because getAddress fills
            // all of them, so get never returns null here.
            String addressLine =
                    (!address.get("houseNo").equalsIgnoreCase("") ? "" + address.get("houseNo") : "") +
                            (!address.get("Street").equalsIgnoreCase("") ? ", " + address.get("Street") : "") + "" +
                            (!address.get("Landmark").equalsIgnoreCase("") ? ", " + address.get("Landmark") : "") +
                            (!address.get("Area").equalsIgnoreCase("") ? ", " + address.get("Area") : "") + "" +
                            (!address.get("city").equalsIgnoreCase("") ? ", " + address.get("city") : "") + "" +
                            (!address.get("state").equalsIgnoreCase("") ? ", " + address.get("state") : "") + "" +
                            (!address.get("zipCode").equalsIgnoreCase("") ? ", " + address.get("zipCode") : "") + "" +
                            (!address.get("mobile").equalsIgnoreCase("") ? ", " + address.get("mobile") : "");

            holder.txtAddress.setText(fullAddress);


            // "1" marks the default delivery address
            if (address.get("dAddress").equalsIgnoreCase("1"))
                holder.txtName.setChecked(true);
            else
                holder.txtName.setChecked(false);

            // Captures the bind-time position; notifyDataSetChanged after a removal rebinds every
            // row, so the captured positions are refreshed.
            holder.txtDelete.setOnClickListener(v -> deleteAddress(address.get("id"), position));

            // Only the update flag and the list position are passed; no address fields travel in
            // the bundle.
            holder.txtEdit.setOnClickListener(view -> {
                Fragment fragment = new AddAddressFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUpdate", true);
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });

            // Selecting a row moves on to order placement; the back stack entry lets back return
            // to this list.
            holder.main.setOnClickListener(view -> {
                Fragment fragment = new PlaceOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putString("total", total);
                // The bundle keys "city" and "area" both take the row's "city" value.
                bundle.putString("city", address.get("city"));
                // The radio button's text, so this is "fname lname" as set in onBindViewHolder.
                bundle.putString("name", holder.txtName.getText().toString());

                bundle.putString("area", address.get("city"));
                bundle.putString("id", address.get("id"));
                bundle.putString("address", addressLine);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });


        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Posts the customer and address ids. On status "true" the row is removed locally, without
         * reloading from the server.
         */
        private void deleteAddress(final String id, final int position) {
            String url = PreferenceServices.url("https://api.example/admin/json/designer/deleteAddress.php?");
            showpDialog();
            StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {
                boolean responseSuccess = false;
                try {
                    JSONObject trnsObj = new JSONObject(response);
                    // If the status is "false", the server's message is shown and the "Server is
                    // not responding" toast below follows, so the user sees two toasts.
                    if (trnsObj.getString("status").equals("true")) {
                        responseSuccess = true;
                        mItems.remove(position);
                        // Refreshes the whole list rather than one item, which also rebinds the
                        // positions captured by the click listeners.
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context, trnsObj.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, trnsObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "status" or "message" key ends up here and is
                    // treated as a failed delete.
                    e.printStackTrace();
                    responseSuccess = false;
                }
                if (responseSuccess) {
                    // Once the last address is gone, the empty-state text is shown; otherwise
                    // txtError is left as it was.
                    if (mItems.size() < 1) {
                        txtError.setText(R.string.no_saved_address);
                    }
                } else {
                    Toast.makeText(context, "Server is not responding", Toast.LENGTH_SHORT).show();
                }
                hidepDialog();
            }, error -> {
                hidepDialog();
                String message = null;
                // Maps Volley error types to user messages; an error matching none of these
                // branches leaves message null.
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<>();
                    param.put("custId", PreferenceServices.getInstance().getCustomerId());
                    param.put("addressId", id);
                    return param;
                }
            };
            // Thirty-second initial timeout, with Volley's default retry count and backoff
            // multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The screen's request queue, made by getAddress.
            requestQueue.add(strReq);


        }
    }


    /**
     * Loads the saved addresses and creates the request queue that deleteAddress reuses. Results
     * are shown through txtError and the adapter.
     */
    private void getAddress() {
        String url = PreferenceServices.url("https://api.example/admin/json/designer/viewAddress.php?");
        // Filled only inside the response callback, and becomes the adapter's backing list on
        // success.
        final ArrayList<HashMap<String, String>> addressList = new ArrayList<>();
        showpDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {
            boolean responseSuccess = false;
            try {
                JSONObject trnsObj = new JSONObject(response);
                Log.d("Address", response);
                if (trnsObj.getString("status").equals("true")) {
                    // Set before parsing the array. A key missing from any entry throws
                    // JSONException, which resets it to false and discards the whole load.
                    responseSuccess = true;
                    // Reading the value as a string and re-parsing it accepts either a nested
                    // array or an array encoded as a string.
                    JSONArray jArrayValue = new JSONArray(trnsObj.getString("addressDetails"));
                    for (int i = 0; i < jArrayValue.length(); i++) {
                        JSONObject jObjectsValue = jArrayValue.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("fname", jObjectsValue.getString("fname"));
                        map.put("lname", jObjectsValue.getString("lname"));
                        map.put("email", jObjectsValue.getString("email"));
                        map.put("mobile", jObjectsValue.getString("mobile"));
                        map.put("Street", jObjectsValue.getString("Street"));
                        map.put("Area", jObjectsValue.getString("Area"));
                        map.put("city", jObjectsValue.getString("city"));
                        map.put("state", jObjectsValue.getString("state"));
                        map.put("zipCode", jObjectsValue.getString("zipCode"));
                        map.put("houseNo", jObjectsValue.getString("houseNo"));
                        map.put("Landmark", jObjectsValue.getString("Landmark"));
                        map.put("dAddress", jObjectsValue.getString("dAddress"));
                        map.put("id", jObjectsValue.getString("id"));
                        addressList.add(map);
                    }

                } else if (trnsObj.getString("status").equals("false")) {
                    responseSuccess = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                responseSuccess = false;
            }


            if (responseSuccess) {
                txtError.setText("");
                // On an empty success no adapter is set, so the RecyclerView keeps whatever
                // adapter it had, which is none on the first load.
                if (addressList.isEmpty()) {
                    txtError.setText(R.string.no_saved_address);
                } else {
                    txtError.setText("");
                    adapter = new SelectAddressAdapter(context, addressList);
                    recyclerView.setAdapter(adapter);
                }
            } else {
                txtError.setText(R.string.address_not_found);
            }

            hidepDialog();
        }, error -> {
            hidepDialog();
            String message = null;
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof NoConnectionError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("custId", PreferenceServices.getInstance().getCustomerId());
                return param;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Created here rather than in init, so deleteAddress and onDestroyView depend on
        // getAddress having run first from onCreateView.
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(strReq);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue created in getAddress when the view goes away.
        requestQueue.stop();
    }


    /**
     * Guarded by isShowing so the load and a delete can share the single dialog without showing it
     * twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The custom layout is set after show, and the window background is made transparent
            // so that only the progress layout is visible.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                // Returns to whichever screen pushed this one.
                getFragmentManager().popBackStack();
                break;
            case R.id.footer:
                // Opens AddAddressFragment with no arguments, unlike the row's edit action, which
                // passes isUpdate and a position.
                Fragment fragment = new AddAddressFragment();
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }
}
