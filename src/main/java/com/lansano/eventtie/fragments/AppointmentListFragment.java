/*
 * Fetches the stored customer's appointments each time the view is created and shows them as a
 * vertical list. onCreateView prepares the RecyclerView and sends the request at once. The
 * ResultsHandler callback turns every result into an AppoinmentList and gives the whole list to a
 * new AppoinmentListAdapter.
 */
package com.lansano.eventtie.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.adapter.AppoinmentListAdapter;
import com.lansano.eventtie.items.AppoinmentList;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer's appointments; a row opens it for cancelling or rescheduling.
 */
public class AppointmentListFragment extends Fragment {

    /**
     * Kept as a field because the request's callback fills it after onCreateView has returned.
     */
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment_list, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs after recyclerView is assigned, since the callback sets its adapter.
        getAppointments();
        return view;
    }

    private void getAppointments() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // An empty string is sent when no customer id has been stored.
        params.put("customer_id", PreferenceServices.getInstance().getCustomerId());
        // A new list is built for every request, so reopening the screen never repeats rows.
        final ArrayList<AppoinmentList> mItems = new ArrayList<>();

        client.get(PreferenceServices.url("http://booking.example/admin/json/fetch_appointments.php?"), params, new ResultsHandler(getActivity()) {
            @Override
            void onResults(JSONArray jsonArray) throws JSONException {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A row missing any of these keys throws a JSONException. ResultsHandler then
                    // shows the error, and no adapter is set, so none of the rows appear.
                    JSONObject object = jsonArray.getJSONObject(i);
                    AppoinmentList item = new AppoinmentList();
                    item.setAppoint_id(object.getString("appoint_id"));
                    item.setStore_name(object.getString("store_name"));
                    item.setEmployee_name(object.getString("employee_name"));
                    item.setService_name(object.getString("service_name"));
                    item.setDesignation(object.getString("designation"));
                    item.setLogo_img(object.getString("logo_img"));
                    item.setCurrent_date(object.getString("current_date"));
                    item.setAppoint_date(object.getString("appoint_date"));
                    item.setAppoint_time(object.getString("appoint_time"));
                    mItems.add(item);
                }
                // The adapter is set only once, after every row is read. An empty results array
                // gives an empty list.
                recyclerView.setAdapter(new AppoinmentListAdapter(getActivity(), mItems));
            }
        });
    }
}
