/*
 * Shows one employee's bookable schedule for a service and lets the user pick a day and a time
 * slot before moving on to a confirmation screen. onCreateView reads the arguments, binds the
 * views and starts getEmployeeDetail. That response fills the employee header, the weekday
 * initials and the day grid, then chains into getSlotList for the first selected date. getSlotList
 * is the one path that changes the shown day: grid cells and both arrows call it, and it rewrites
 * selecteddate, the day and month header and the shared slotList in place. The inner adapters read
 * and write the fragment's fields directly, so a day click drives getSlotList and a slot click
 * sets selectedSlot, which the confirm button requires.
 */
package com.lansano.eventtie.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.items.DateAndDay;
import com.lansano.eventtie.items.Designer;
import com.lansano.eventtie.items.SlotTime;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookAppoinmentFragment extends Fragment {

    /**
     * Designers parsed from the schedule response; every later read uses index 0 only, including
     * the photo, name, designation and charge passed on at confirmation.
     */
    private ArrayList<Designer> list;
    /**
     * Days of the schedule that back GridCellAdapter; it is recreated for each result in the
     * response, so it ends up holding the last result's days.
     */
    private ArrayList<DateAndDay> ch_list;
    /**
     * Created by the first slot response, then cleared and refilled in place, so the
     * SlotListAdapter built on it keeps the same list object and only needs notifyDataSetChanged.
     */
    private ArrayList<SlotTime> slotList;
    /**
     * Dates are dd-MM-yyyy strings, the form the arrow handlers and getSlotList parse. firstDate
     * and lastDate are the schedule's first and last dates and stay null until the schedule
     * arrives. selecteddate is rewritten each time a new day's slots load.
     */
    private String empid, servicename, selecteddate, selectedday, branchid, appoinmentid, appoinmentnumber, storeid, firstDate, lastDate;
    /**
     * Up to the first seven day names of the schedule; their first letters label the seven weekday
     * header cells.
     */
    private List<String> daysList;
    private ProgressDialog pDialog;
    private ImageView imvPhoto;
    private ImageButton imgLeftArrow;
    private ImageButton imgRightArrow;
    private ImageButton imgDownArrow;
    private RelativeLayout rlConfirmBooking;
    private TextView txtName;
    private TextView txtPosition;
    private TextView txtPrice;
    private GridView calendar;
    private TextView txtDate1;
    private TextView txtDate2;
    private TextView txtDate3;
    private TextView txtDate4;
    private TextView txtDate5;
    private TextView txtDate6;
    private TextView txtDate7;
    private TextView txtDay;
    private TextView txtDate;
    private TextView txtMonth;
    private TextView txtConfirmBooking;
    private GridView gridSlot;
    private GridCellAdapter celladapter;
    private SlotListAdapter slotListAdapter;
    /**
     * Raw server time of the chosen slot, empty when none; getSlotList empties it on every load,
     * so a slot picked on one day is never carried to another day's confirmation.
     */
    private String selectedSlot = "";

    public BookAppoinmentFragment() {
        // Required empty public constructor
    }

    /**
     * The fragment must be created with an arguments Bundle holding the keys read below; "date"
     * and "day" name the day whose slots load once the employee details arrive.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book_appoinment, container, false);


        // Not cancelable, so the user cannot dismiss it while a request is still running.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        Bundle bundle = this.getArguments();
        empid = bundle.getString("empid");
        storeid = bundle.getString("storeid");
        servicename = bundle.getString("servicename");
        branchid = bundle.getString("branchid");
        selectedday = bundle.getString("day");
        selecteddate = bundle.getString("date");
        appoinmentid = bundle.getString("appoinmentid");
        appoinmentnumber = bundle.getString("appoinmentnumber");


        imvPhoto = view.findViewById(R.id.imvPhoto);
        imgLeftArrow = view.findViewById(R.id.imgLeftArrow);
        imgRightArrow = view.findViewById(R.id.imgRightArrow);
        imgDownArrow = view.findViewById(R.id.imgDownArrow);
        rlConfirmBooking = view.findViewById(R.id.rlConfirmBooking);
        txtName = view.findViewById(R.id.txtName);
        txtPosition = view.findViewById(R.id.txtPosition);
        txtPrice = view.findViewById(R.id.txtPrice);
        txtDate1 = view.findViewById(R.id.txtDate1);
        txtDate2 = view.findViewById(R.id.txtDate2);
        txtDate3 = view.findViewById(R.id.txtDate3);
        txtDate4 = view.findViewById(R.id.txtDate4);
        txtDate5 = view.findViewById(R.id.txtDate5);
        txtDate6 = view.findViewById(R.id.txtDate6);
        txtDate7 = view.findViewById(R.id.txtDate7);
        txtDay = view.findViewById(R.id.txtDay);
        txtDate = view.findViewById(R.id.txtDate);
        txtMonth = view.findViewById(R.id.txtMonth);
        txtConfirmBooking = view.findViewById(R.id.txtConfirmBooking);
        gridSlot = view.findViewById(R.id.gridSlot);
        calendar = view.findViewById(R.id.calendar);

        txtName.setTypeface(MainActivity.fontHelvitica);
        txtPosition.setTypeface(MainActivity.fontHelvitica);
        txtPrice.setTypeface(MainActivity.fontHelvitica);
        txtDate1.setTypeface(MainActivity.fontBold);
        txtDate2.setTypeface(MainActivity.fontBold);
        txtDate3.setTypeface(MainActivity.fontBold);
        txtDate4.setTypeface(MainActivity.fontBold);
        txtDate5.setTypeface(MainActivity.fontBold);
        txtDate6.setTypeface(MainActivity.fontBold);
        txtDate7.setTypeface(MainActivity.fontBold);
        txtDay.setTypeface(MainActivity.fontHelvitica);
        txtDate.setTypeface(MainActivity.fontHelvitica);
        txtMonth.setTypeface(MainActivity.fontHelvitica);
        txtConfirmBooking.setTypeface(MainActivity.fontHelvitica);


        // Starts the request chain; slots are not requested here because getSlotList runs from
        // this request's success path, after firstDate, lastDate and the grid exist.
        getEmployeeDetail();


        // Scrolls the slot grid three positions past the last visible one; with positions 0 to 8
        // on screen, lastItem is 8 and the grid scrolls toward 11. getSlotList makes this arrow
        // visible only after filling slotList with nine or more slots.
        imgDownArrow.setOnClickListener(view1 -> {

            int lastItem = gridSlot.getLastVisiblePosition();
            int totalItem = slotList.size();

            if(lastItem<=totalItem) {

                gridSlot.smoothScrollToPosition(lastItem+3);
            }
        });


        // Confirmation requires a chosen slot; it then passes designer details from list index 0,
        // along with the date, the slot and the identifiers from the arguments, to
        // ConfirmBookingFragment.
        rlConfirmBooking.setOnClickListener(v -> {
            if (selectedSlot.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please select a slot..", Toast.LENGTH_SHORT).show();
            } else {
                Fragment confirmBookingFragment = new ConfirmBookingFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("emp_image", list.get(0).getPhoto());
                bundle1.putString("emp_position", list.get(0).getDesignation());
                bundle1.putString("emp_name", list.get(0).getName());
                bundle1.putString("appoinmentdate", selecteddate);
                bundle1.putString("slottime", selectedSlot);
                bundle1.putString("servicename", servicename);
                bundle1.putString("appoinmentid", appoinmentid);
                bundle1.putString("appoinmentnumber", appoinmentnumber);
                bundle1.putString("storeid", storeid);
                bundle1.putString("amount", list.get(0).getCharge());
                bundle1.putString("empid", empid);
                confirmBookingFragment.setArguments(bundle1);
                // The new fragment is added on top and the current one in frame_container is
                // hidden rather than replaced; because the transaction is on the back stack, Back
                // undoes both and shows this fragment with its state kept.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.hide(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container));
                transaction.add(R.id.frame_container, confirmBookingFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }

        });

        // Steps to the previous day, but refuses when the shown date is already firstDate, the
        // schedule's first day. Dates are compared as parsed Date values, not as strings.
        imgLeftArrow.setOnClickListener(view1 -> {
            // Ignored until the schedule response has set firstDate.
            if (firstDate == null) return;

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date3 = null, date4 = null;
            try {
                date3 = sdf.parse(firstDate);
                date4 = sdf.parse(selecteddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date3.equals(date4)) {
                Toast.makeText(getActivity(), "Past booking is not allowed", Toast.LENGTH_SHORT).show();
            } else {
                Date date1 = null, date2 = null;
                try {
                    date1 = sdf.parse(selecteddate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date1);
                // Adding to DAY_OF_YEAR carries across month and year boundaries, so the first of
                // a month becomes the last day of the previous month.
                cal.add(Calendar.DAY_OF_YEAR, -1);
                String output = sdf.format(cal.getTime());

                try {
                    // The new date string is parsed back only to get a Date for the weekday name
                    // below.
                    date2 = sdf.parse(output);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // EEEE gives the full weekday name in the default locale; it becomes the day label
                // shown by getSlotList.
                SimpleDateFormat format1 = new SimpleDateFormat("EEEE");
                String formatted = format1.format(date2);

                // selecteddate changes only when this request succeeds, so taps made before the
                // response arrive all step from the same date.
                getSlotList(output, formatted);
            }


        });

        // Mirror of the left arrow: steps one day forward and stops at lastDate. Neither arrow
        // checks the target day's available flag the way grid cells do; the slot response alone
        // decides what is shown.
        imgRightArrow.setOnClickListener(view1 -> {
            if (lastDate == null) return;

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date3 = null, date4 = null;
            try {
                date3 = sdf.parse(lastDate);
                date4 = sdf.parse(selecteddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date3.equals(date4)) {
                Toast.makeText(getActivity(), "Booking is not allowed", Toast.LENGTH_SHORT).show();
            } else {
                Date date1 = null, date2 = null;
                try {
                    date1 = sdf.parse(selecteddate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date1);
                cal.add(Calendar.DAY_OF_YEAR, +1);
                String output = sdf.format(cal.getTime());

                try {
                    date2 = sdf.parse(output);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat format1 = new SimpleDateFormat("EEEE");
                String formatted = format1.format(date2);

                getSlotList(output, formatted);
            }


        });


        return view;
    }


    /**
     * Fetches the designer and schedule for empid and servicename with a 30-second timeout. If at
     * least one designer comes back, it fills the header, weekday initials and day grid, then
     * leaves the progress dialog open for getSlotList to close; otherwise it closes the dialog
     * itself.
     */
    private void getEmployeeDetail() {
        showpDialog();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        RequestParams params = new RequestParams();


        params.put("emp_id", empid);
        params.put("service", servicename);

        Log.d("BookAppointment", params.toString());
        list = new ArrayList<>();
        // A one-element array so the anonymous handler can set the flag from inside its callback.
        final boolean[] success = {false};

        client.get(PreferenceServices.url("http://booking.example/admin/json/fetch_designer_schedule.php?"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response can arrive after the fragment has been detached; returning early
                // keeps it from touching the activity or views.
                if (!isAdded()) return;
                Log.e("Response", response.toString());
                try {
                    // Any status other than success shows the server's "error" text; a missing key
                    // throws JSONException, which is reported below as a toast.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = response.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Designer item = new Designer();
                            item.setId(jsonObject.getString("emp_id"));
                            item.setName(jsonObject.getString("emp_name"));
                            item.setPhoto(jsonObject.getString("emp_prof_pic"));
                            item.setDesignation(jsonObject.getString("emp_desig"));
                            item.setCharge(jsonObject.getString("emp_charge"));


                            // ch_list and daysList are recreated for each result, so after the
                            // loop they describe the last result only.
                            JSONArray dateArray = jsonObject.getJSONArray("schedule");
                            ch_list = new ArrayList<>();
                            daysList = new ArrayList<>();
                            for (int j = 0; j < dateArray.length(); j++) {
                                JSONObject dateObject = dateArray.getJSONObject(j);
                                DateAndDay dateAndDay = new DateAndDay();

                                // Only the first seven entries name weekday columns; a
                                // thirty-entry schedule gives seven names but thirty grid cells.
                                // firstDate comes from entry 0, and lastDate is overwritten on
                                // every pass, ending as the final entry's date.
                                if (j < 7) {
                                    daysList.add(dateObject.getString("day"));
                                }
                                if (j == 0) {
                                    firstDate = dateObject.getString("date");
                                }
                                lastDate = dateObject.getString("date");

                                dateAndDay.setDay(dateObject.getString("day"));
                                dateAndDay.setAvailable(dateObject.getString("available"));
                                dateAndDay.setDate(dateObject.getString("date"));
                                ch_list.add(dateAndDay);
                            }

                            list.add(item);
                        }
                        // An empty results array counts as failure, so the else branch below hides
                        // the dialog.
                        success[0] = !list.isEmpty();
                    } else {
                        Toast.makeText(getActivity(), response.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("JSONException", e.toString());
                    e.printStackTrace();
                }

                if (success[0]) {
                    Glide.with(getActivity()).load(list.get(0).getPhoto()).error(R.drawable.default_pic).into(imvPhoto);

                    // Upper-cases only the first letter and keeps the rest, so "stylist" becomes
                    // "Stylist".
                    String name = list.get(0).getName().substring(0, 1).toUpperCase() + list.get(0).getName().substring(1);
                    txtName.setText(name);
                    String designation = list.get(0).getDesignation().substring(0, 1).toUpperCase() + list.get(0).getDesignation().substring(1);
                    txtPosition.setText(designation);
                    txtPrice.setText("\u20B9: " + list.get(0).getCharge());
                    // Each header cell shows only the first letter of its day name, so "Monday"
                    // shows "M".
                    txtDate1.setText(daysList.get(0).substring(0, 1));
                    txtDate2.setText(daysList.get(1).substring(0, 1));
                    txtDate3.setText(daysList.get(2).substring(0, 1));
                    txtDate4.setText(daysList.get(3).substring(0, 1));
                    txtDate5.setText(daysList.get(4).substring(0, 1));
                    txtDate6.setText(daysList.get(5).substring(0, 1));
                    txtDate7.setText(daysList.get(6).substring(0, 1));

                    celladapter = new GridCellAdapter(getActivity(), ch_list);
                    calendar.setAdapter(celladapter);

                    // Loads slots for the date and day from the arguments; the dialog stays up,
                    // and getSlotList hides it.
                    getSlotList(selecteddate, selectedday);

                } else {
                    hidepDialog();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                // A failure with a JSON body is passed to the string variant, so both kinds show
                // the same toast and hide the dialog.
                onFailure(statusCode, headers, (String) null, t);
            }
        });


    }

    /**
     * Fetches the time slots for empid on one dd-MM-yyyy date. Whenever the success callback runs,
     * it commits the date as selecteddate and updates the header, whatever the status. slotList is
     * emptied first, so a non-success status or a parse error leaves the slot grid empty.
     */
    private void getSlotList(String date, String day) {
        showpDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("emp_id", empid);
        params.put("date", date);
        final boolean[] success = {false};

        client.get(PreferenceServices.url("http://booking.example/admin/json/fetch_datewise_schedule.php?"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isAdded()) return;
                Log.e("Response", response.toString());
                try {
                    // Refills the same list instance, because the adapter holds a reference to it
                    // and would not see a new list.
                    if (slotList == null) {
                        slotList = new ArrayList<>();
                    } else {
                        slotList.clear();
                    }

                    if (response.getString("status").equalsIgnoreCase("success")) {
                        success[0] = true;
                        JSONArray jsonArray = response.getJSONArray("results");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mainObject = jsonArray.getJSONObject(i);
                            JSONArray dateArray = mainObject.getJSONArray("schedule");
                            for (int j = 0; j < dateArray.length(); j++) {
                                JSONObject dateObject = dateArray.getJSONObject(j);
                                SlotTime slotTime = new SlotTime();
                                slotTime.setTime(dateObject.getString("time"));
                                // Every slot starts unselected; selection is kept as the strings
                                // "yes" and "no".
                                slotTime.setSelected("no");
                                slotList.add(slotTime);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), response.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("JSONException", e.toString());
                    e.printStackTrace();
                }

                selecteddate = date;
                // The first two characters of a dd-MM-yyyy date are the day of month, so
                // "05-11-yyyy" shows "05".
                String showDate = selecteddate.substring(0, 2);
                txtDate.setText(showDate);
                txtDay.setText(day);
                Date d = null;
                try {
                    d = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(selecteddate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                // Full English month name with its first letter upper-cased, taken from the parsed
                // selecteddate.
                String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).substring(0, 1).toUpperCase() + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).substring(1);
                txtMonth.setText(month);

                // Drops the previous selection: selectedSlot is emptied and the adapter index
                // reset, and since every new SlotTime starts as "no", no old highlight survives.
                selectedSlot = "";
                if (slotListAdapter != null) {
                    slotListAdapter.lastSelectedIndex = -1;
                }

                if (success[0]) {


                    // The scroll arrow appears only when there are nine or more slots and is
                    // hidden again for shorter lists.
                    if (slotList.size() >= 9) {
                        imgDownArrow.setVisibility(View.VISIBLE);
                    }
                    else{
                        imgDownArrow.setVisibility(View.INVISIBLE);
                    }
                    // The adapter is built once; later loads only notify it, since slotList is the
                    // same object.
                    if (slotListAdapter == null) {
                        slotListAdapter = new SlotListAdapter(getActivity(), slotList);
                        gridSlot.setAdapter(slotListAdapter);
                    } else {
                        slotListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-success status the list was already cleared, so notifying empties
                    // the shown grid.
                    if (slotListAdapter != null) {
                        slotListAdapter.notifyDataSetChanged();
                    }
                }
                hidepDialog();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.toString(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                onFailure(statusCode, headers, (String) null, t);
            }
        });


    }

    /**
     * One cell per schedule day showing its day of month, black when available is "yes" and
     * sky_blue_dark otherwise. Clicking an available day loads its slots; clicking any other day
     * only shows a toast.
     */
    public class GridCellAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<DateAndDay> adapterList;


        public GridCellAdapter(Context context, ArrayList<DateAndDay> arrayList) {
            super();
            this.context = context;
            this.adapterList = arrayList;
        }

        @Override
        public Object getItem(int i) {
            return adapterList.get(i);
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.row_calender, parent, false);
            }

            // Get a reference to the Day gridcell
            TextView gridcell = row.findViewById(R.id.calendar_day_gridcell);
            gridcell.setTypeface(MainActivity.fontLightDemi);

            // Set the Day GridCell
            String newDate = adapterList.get(position).getDate().substring(0, 2);

            gridcell.setText(newDate);

            if (adapterList.get(position).getAvailable().equalsIgnoreCase("yes")) {
                gridcell.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                gridcell.setTextColor(context.getResources().getColor(R.color.sky_blue_dark));
            }

            row.setOnClickListener(view -> {
                if (adapterList.get(position).getAvailable().equalsIgnoreCase("yes")) {
                    // Sets the fields before the request; getSlotList sets selecteddate again when
                    // its response arrives.
                    selecteddate = adapterList.get(position).getDate();
                    selectedday = adapterList.get(position).getDay();
                    getSlotList(selecteddate, selectedday);
                } else {
                    Toast.makeText(context, "Appointment is full", Toast.LENGTH_LONG).show();
                }

            });

            return row;
        }

    }

    /**
     * The isShowing guard matters because the chained requests both call this. setContentView must
     * come after show, and it swaps the default dialog body for the progressbar layout on a
     * transparent background.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progressbar);
            pDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
    }

    /**
     * Both request paths call this, sometimes when the dialog is already closed, so it dismisses
     * only a showing dialog.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Single-choice slot list. lastSelectedIndex is the highlighted row, or -1 when none; it is
     * package-visible so getSlotList can reset it when a new day loads.
     */
    public class SlotListAdapter extends BaseAdapter {
        Context context;
        int lastSelectedIndex;
        private ArrayList<SlotTime> adapterList;

        public SlotListAdapter(Context context, ArrayList<SlotTime> adapterList) {
            this.context = context;
            this.adapterList = adapterList;
            lastSelectedIndex = -1;
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object getItem(int i) {
            return adapterList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.row_slot, parent, false);
            }

            RelativeLayout rlRow = row.findViewById(R.id.rlRow);
            TextView calendar_day_gridcell = row.findViewById(R.id.calendar_day_gridcell);
            // Rows alternate between two background colours by position parity.
            if (i % 2 == 0) {
                rlRow.setBackgroundColor(getResources().getColor(R.color.slot1));
            } else {
                rlRow.setBackgroundColor(getResources().getColor(R.color.slot2));
            }


            // The server sends 24-hour HH:mm and the row shows 12-hour time with a marker, so
            // "14:30" becomes "02:30 PM", with the marker text set by the default locale.
            SimpleDateFormat timeServer = new SimpleDateFormat("HH:mm");
            SimpleDateFormat timeAppFormat = new SimpleDateFormat("hh:mm a");
            Date date = null;
            try {
                date = timeServer.parse(adapterList.get(i).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String time = timeAppFormat.format(date);
            calendar_day_gridcell.setText(time);
            calendar_day_gridcell.setTypeface(MainActivity.fontLightAlt);

            // A selected slot is drawn bold. Rows are recycled, so both branches must set the
            // typeface or an old row's style would remain.
            if (adapterList.get(i).getSelected().equalsIgnoreCase("no")) {
                calendar_day_gridcell.setTypeface(MainActivity.fontLightAlt);
            } else {
                calendar_day_gridcell.setTypeface(MainActivity.fontBold);
            }


            // Clears the previous row's flag, marks this one and redraws, keeping at most one
            // "yes". selectedSlot gets the raw server time, not the formatted text shown in the
            // row.
            row.setOnClickListener(view -> {

                if (lastSelectedIndex != -1) {
                    adapterList.get(lastSelectedIndex).setSelected("no");
                }


                lastSelectedIndex = i;
                adapterList.get(i).setSelected("yes");

                notifyDataSetChanged();

                selectedSlot = adapterList.get(i).getTime();

            });


            return row;
        }
    }


}
