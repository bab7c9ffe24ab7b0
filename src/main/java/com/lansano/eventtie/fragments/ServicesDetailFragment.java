/*
 * Lists every designer of one service at one store, each as a name above a grid of schedule days.
 * The arguments supply the store id, the service name and the appointment being rescheduled.
 * fetch_designer_schedule is asked by store id and service name, and each result's "schedule"
 * becomes DateAndDay items. Each designer's row is inflated, filled and appended to llDesigners.
 * The DayAndDateAdapter of each row receives the designer's emp_id and all the arguments, so a
 * chosen day can open the booking.
 */
package com.lansano.eventtie.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.adapter.DayAndDateAdapter;
import com.lansano.eventtie.items.DateAndDay;
import com.lansano.eventtie.ui.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every designer of a service at a store, each with the days of the schedule; an open day opens
 * the booking for that designer, carrying the appointment being rescheduled.
 */
public class ServicesDetailFragment extends Fragment {

    private ImageButton imgBack;
    private TextView txtHeader;
    private LinearLayout llDesigners;
    /**
     * Read from the arguments in onCreateView. Bundle.getString gives null for a key the opener
     * did not put.
     */
    private String storeid, servicename, appoinmentid, appoinmentnumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services_detail, container, false);

        Bundle bundle = getArguments();
        storeid = bundle.getString("storeid");
        servicename = bundle.getString("name");
        appoinmentid = bundle.getString("appoinmentid");
        appoinmentnumber = bundle.getString("appoinmentnumber");
        imgBack = view.findViewById(R.id.imgBack);
        txtHeader = view.findViewById(R.id.txtHeader);
        llDesigners = view.findViewById(R.id.llDesigners);
        txtHeader.setTypeface(MainActivity.fontBold);
        txtHeader.setText(servicename);
        // Back returns to the screen this one was stacked over.
        imgBack.setOnClickListener(v -> getFragmentManager().popBackStack());
        // Called after the fields are set, since the request sends storeid and servicename.
        getDesigners();
        return view;
    }

    private void getDesigners() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("store_id", storeid);
        // The service goes by its name, not by an id.
        params.put("service", servicename);

        client.get(PreferenceServices.url("http://booking.example/admin/json/fetch_designer_schedule.php?"), params, new ResultsHandler(getActivity()) {
            @Override
            void onResults(JSONArray jsonArray) throws JSONException {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A designer without a "schedule" array throws, and the rows not yet added are
                    // lost.
                    JSONArray dateArray = jsonObject.getJSONArray("schedule");
                    ArrayList<DateAndDay> days = new ArrayList<>();
                    for (int j = 0; j < dateArray.length(); j++) {
                        DateAndDay dateAndDay = new DateAndDay();
                        dateAndDay.setDay(dateArray.getJSONObject(j).getString("day"));
                        dateAndDay.setDate(dateArray.getJSONObject(j).getString("date"));
                        // Availability is kept as the server's text and judged by the adapter.
                        dateAndDay.setAvailable(dateArray.getJSONObject(j).getString("available"));
                        days.add(dateAndDay);
                    }
                    // The container is given only for layout parameters. The row is attached
                    // below, once it is filled.
                    View row = getLayoutInflater().inflate(R.layout.row_designer, llDesigners, false);
                    TextView txtName = row.findViewById(R.id.txtName);
                    GridView gridDays = row.findViewById(R.id.gridDays);
                    String name = jsonObject.getString("emp_name");
                    // Capitalises only the first letter: "anna maria" becomes "Anna maria".
                    txtName.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
                    txtName.setTypeface(MainActivity.fontHelvitica);
                    // i % 3 cycles 0, 1, 2, 0, … down the designers.
                    gridDays.setAdapter(new DayAndDateAdapter(getActivity(), days, i % 3,
                            jsonObject.getString("emp_id"), storeid, servicename, appoinmentid, appoinmentnumber));
                    // Rows are appended in the server's order.
                    llDesigners.addView(row);
                }
            }
        });
    }
}
