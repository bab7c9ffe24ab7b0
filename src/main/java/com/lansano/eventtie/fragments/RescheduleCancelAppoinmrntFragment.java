/*
 * Shows one appointment's details and lets the user cancel it or move on to rescheduling it.
 * onCreateView reads the appointment id, a display name and today's date string from the fragment
 * arguments, binds and styles the views, then calls getAppoinmentDetail, whose async response
 * fills the text views and the fields storeid, servicename and appoinmentnumber. onClick later
 * sends those fields on: cancelAppoinment passes the id and number to the server, and the
 * reschedule button passes them to a ServicesDetailFragment. One non-cancelable ProgressDialog
 * covers either request, and both response handlers stop early if the fragment is no longer added.
 */
package com.lansano.eventtie.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.ui.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RescheduleCancelAppoinmrntFragment extends Fragment implements View.OnClickListener {

    private ImageButton imgBack;
    private TextView txtHeader,imgCancel,imgReschedule,txtAddress,txtAddressValue,txtService,txtServiceName,txtDName,txtDNameValue,txtDay,
            txtMonth,txtTime,txtTimeAmPm,txtArtist,txtArtistName;
    private LinearLayout llClicks;
    private ProgressDialog pDialog;
    /**
     * appoinmentid starts as the argument value and is then overwritten with the server's
     * appoint_id. storeid, servicename and appoinmentnumber stay null until the detail response
     * has been rendered, so a cancel or reschedule click before then sends null values.
     */
    private String name,appoinmentid,currentdate,storeid,servicename,appoinmentnumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_reschedule_appoinment,container,false);

        // Non-cancelable, so the back key cannot dismiss the spinner while a request is in flight.
        // Only the hidepDialog calls in the response handlers close it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        // The arguments must carry appoinmentid, name and currentdate. currentdate must be written
        // as day-month-year with dashes, because the detail handler parses it with the dd-MM-yyyy
        // pattern.
        Bundle bundle = getArguments();
        appoinmentid = bundle.getString("appoinmentid");
        name = bundle.getString("name");
        currentdate = bundle.getString("currentdate");

        imgBack = rootView.findViewById(R.id.imgBack);
        imgCancel = rootView.findViewById(R.id.imgCancel);
        imgReschedule = rootView.findViewById(R.id.imgReschedule);
        llClicks = rootView.findViewById(R.id.llClicks);
        txtHeader = rootView.findViewById(R.id.txtHeader);
        txtAddress = rootView.findViewById(R.id.txtAddress);
        txtAddressValue = rootView.findViewById(R.id.txtAddressValue);
        txtService = rootView.findViewById(R.id.txtService);
        txtServiceName = rootView.findViewById(R.id.txtServiceName);
        txtDName = rootView.findViewById(R.id.txtDName);
        txtDNameValue = rootView.findViewById(R.id.txtDNameValue);
        txtMonth = rootView.findViewById(R.id.txtMonth);
        txtDay = rootView.findViewById(R.id.txtDay);
        txtTime = rootView.findViewById(R.id.txtTime);
        txtTimeAmPm = rootView.findViewById(R.id.txtTimeAmPm);
        txtArtist = rootView.findViewById(R.id.txtArtist);
        txtArtistName = rootView.findViewById(R.id.txtArtistName);

        txtHeader.setTypeface(MainActivity.fontBold);
        txtAddress.setTypeface(MainActivity.fontHelvitica);
        txtAddressValue.setTypeface(MainActivity.fontHelvitica);
        txtService.setTypeface(MainActivity.fontHelvitica);
        txtServiceName.setTypeface(MainActivity.fontHelvitica);
        txtDName.setTypeface(MainActivity.fontHelvitica);
        txtDNameValue.setTypeface(MainActivity.fontHelvitica);
        txtMonth.setTypeface(MainActivity.fontHelvitica);
        txtDay.setTypeface(MainActivity.fontHelvitica);
        txtTime.setTypeface(MainActivity.fontHelvitica);
        imgCancel.setTypeface(MainActivity.fontHelvitica);
        imgReschedule.setTypeface(MainActivity.fontHelvitica);
        txtTimeAmPm.setTypeface(MainActivity.fontHelvitica);
        txtArtist.setTypeface(MainActivity.fontHelvitica);
        txtArtistName.setTypeface(MainActivity.fontHelvitica);

        // Upper-cases only the first letter, so "haircut" becomes "Haircut". An empty name throws
        // here, because substring(0, 1) needs at least one character.
        txtHeader.setText(name.substring(0, 1).toUpperCase() + name.substring(1));

        // The request runs asynchronously, so the view is returned with empty detail fields and
        // the handler fills them in later.
        getAppoinmentDetail();

        imgBack.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        imgReschedule.setOnClickListener(this);

        return rootView;
    }

    /**
     * Fetches the appointment by appoint_id and renders it in two phases. The try block only
     * copies each results entry into an insertion-ordered map and sets flag[0] when the status is
     * "success". The views are filled after that block, so a failure status or a JSONException
     * shows a toast, pops this fragment and renders nothing.
     */
    private void getAppoinmentDetail(){
        showpDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("appoint_id",appoinmentid);
        // These are final locals so the anonymous handler can use them. flag is a one-element
        // array because an inner class cannot reassign a captured local, but it can change an
        // array slot.
        final ArrayList<LinkedHashMap<String, String>> mItems = new ArrayList<>();
        final boolean[] flag = {false};

        client.get(PreferenceServices.url("http://backend.example/admin/json/fetch_appointment_details.php?"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // The callback can arrive after the user has left this screen. Once the fragment
                // is detached, getActivity() and getFragmentManager() return null, so this check
                // returns before either is used.
                if (!isAdded()) return;
                Log.e("Response", jsonObject.toString());
                try {
                    // getString throws JSONException if "status" is missing, and the catch below
                    // then pops the fragment. The same happens if any of the thirteen keys read
                    // for each result is missing.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        flag[0] = true;
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            LinkedHashMap<String, String> mData = new LinkedHashMap<>();
                            mData.put("appoint_id",object.getString("appoint_id"));
                            mData.put("appoint_no",object.getString("appoint_no"));
                            mData.put("store_id",object.getString("store_id"));
                            mData.put("customer_id",object.getString("customer_id"));
                            mData.put("store_name",object.getString("store_name"));
                            mData.put("emp_prof_pic",object.getString("emp_prof_pic"));
                            mData.put("employee_id",object.getString("employee_id"));
                            mData.put("service_name",object.getString("service_name"));
                            mData.put("employee_name",object.getString("employee_name"));
                            mData.put("designation",object.getString("designation"));
                            mData.put("appoint_date",object.getString("appoint_date"));
                            mData.put("appoint_time",object.getString("appoint_time"));
                            mData.put("venue_address",object.getString("venue_address"));
                            mItems.add(mData);
                        }
                    }else{
                        Toast.makeText(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack();
                    e.printStackTrace();
                }
                // Every result writes to the same views and fields, so with several results the
                // last one is what is shown and what cancel and reschedule use. An empty results
                // array leaves everything unchanged.
                if(flag[0] == true){
                    int length = mItems.size();
                    for(int i=0;i<length;i++){
                        appoinmentid = mItems.get(i).get("appoint_id");
                        appoinmentnumber = mItems.get(i).get("appoint_no");
                        servicename = mItems.get(i).get("service_name");
                        storeid = mItems.get(i).get("store_id");
                        // Uses the same first-letter capitalisation as the header. An empty
                        // service_name, employee_name, designation or venue_address would throw in
                        // the same way.
                        txtServiceName.setText(servicename.substring(0, 1).toUpperCase() + servicename.substring(1));
                        txtArtistName.setText(mItems.get(i).get("employee_name").substring(0,1).toUpperCase()+mItems.get(i).get("employee_name").substring(1));
                        txtDNameValue.setText(mItems.get(i).get("designation").substring(0,1).toUpperCase()+mItems.get(i).get("designation").substring(1));

                        String dateString = mItems.get(i).get("appoint_date");
                        Date date = null, date2 = null;
                        // The appointment date and currentdate share this pattern and have no time
                        // part, so both parse to midnight and only the calendar day decides the
                        // comparison below.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            date = sdf.parse(dateString);
                            date2 = sdf.parse(currentdate);
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                        // Cancel/reschedule is only offered for appointments after today
                        if (date2.after(date))
                        {
                            llClicks.setVisibility(View.GONE);
                        }else if(date2.equals(date)){
                            llClicks.setVisibility(View.GONE);
                        } else
                        {
                            llClicks.setVisibility(View.VISIBLE);
                        }
                        // The month header is built from the parsed date. MMMM gives the full
                        // month name in the default locale, followed by a space and the four-digit
                        // year.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        String month = new SimpleDateFormat("MMMM").format(cal.getTime());
                        int year = cal.get(Calendar.YEAR);
                        txtMonth.setText(month + " " + year);
                        // Drops the last three characters of appoint_time, so "10:30:00" is shown
                        // as "10:30". A value shorter than three characters would throw.
                        txtTime.setText(mItems.get(i).get("appoint_time").substring(0, mItems.get(i).get("appoint_time").length() - 3));
                        // The day number is the first two characters of the raw string, which
                        // relies on the day being zero-padded, e.g. "05".
                        txtDay.setText(dateString.substring(0,2));
                        txtAddressValue.setText(mItems.get(i).get("venue_address").substring(0,1).toUpperCase()+mItems.get(i).get("venue_address").substring(1));

                    }
                }
                hidepDialog();
            }

            // Covers transport errors and non-2xx responses with a string body. It shows the
            // exception text and hides the spinner. Unlike a failure status, it keeps this
            // fragment on screen.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), throwable.toString(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }

            // JSON-bodied failures are routed to the string overload so both share one
            // toast-and-hide path. The JSON response body is ignored.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The isShowing guard keeps a second request from showing the dialog again and re-applying the
     * progressbar layout. The transparent window background leaves only that layout visible.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progressbar);
            pDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Back pops this fragment, Cancel starts the cancel request, and Reschedule stacks a
     * ServicesDetailFragment. It passes that fragment the store id, service name, appointment id
     * and number loaded by the detail request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBack:{
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.imgCancel:{
                cancelAppoinment();
                break;
            }
            case R.id.imgReschedule: {

                Fragment fragment = new ServicesDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("storeid",storeid);
                bundle.putString("name",servicename);
                bundle.putString("appoinmentid",appoinmentid);
                bundle.putString("appoinmentnumber",appoinmentnumber);
                fragment.setArguments(bundle);
                // hide plus add keeps this fragment alive and keeps its state under the new one,
                // rather than replacing it. addToBackStack makes the back key undo both steps and
                // show this fragment again.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.hide(getFragmentManager().findFragmentById(R.id.frame_container));
                transaction.add(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            }
        }
    }

    /**
     * Sends appoint_id and appoint_no to the cancel endpoint. On a "success" status it shows the
     * server's "result" text and pops this fragment. Any other status shows the "error" text and
     * leaves the user here so they can try again.
     */
    private void cancelAppoinment() {
        showpDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("appoint_id",appoinmentid);
        params.put("appoint_no",appoinmentnumber);

        client.get(PreferenceServices.url("http://backend.example/admin/json/cancel_booking.php?"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                if (!isAdded()) return;
                Log.e("Response", jsonObject.toString());
                try {
                    // If "status", "result" or "error" is missing, a JSONException is thrown and
                    // its text is toasted. The fragment stays open and the spinner is still
                    // hidden.
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                hidepDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (!isAdded()) return;

                Toast.makeText(getActivity(), throwable.toString(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                onFailure(statusCode, headers, (String) null, throwable);
            }

        });

    }
}
