/*
 * Backs an AdapterView with one cell per day. Each cell shows the first letter of its weekday and
 * its day of month, in green when the day is available and dark pink when it is not. The employee,
 * store, service and appointment values given at construction are forwarded unchanged to a booking
 * fragment, together with the tapped day and date. Tapping an unavailable day only shows a toast.
 */
package com.lansano.eventtie.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.eventtie.R;
import com.lansano.eventtie.fragments.BookAppoinmentFragment;
import com.lansano.eventtie.items.DateAndDay;
import com.lansano.eventtie.ui.MainActivity;

import java.util.ArrayList;

public class DayAndDateAdapter extends BaseAdapter {
    private ArrayList<DateAndDay> mItems;
    private Context context;
    /**
     * Values 0, 1 and 2 all colour the date by availability in the same way; any other value
     * leaves the layout's own text colour.
     */
    private int colorcount;
    /**
     * These are not read while drawing; they are only copied into the booking Bundle when a cell
     * is tapped.
     */
    private String empid, storeid, servicename, appoinmentid, appoinmentnumber;

    public DayAndDateAdapter(Context context, ArrayList<DateAndDay> datas, int colorcount, String empid, String storeid, String servicename, String appoinmentid, String appoinmentnumber) {
        this.context = context;
        mItems = datas;
        this.colorcount = colorcount;
        this.empid = empid;
        this.storeid = storeid;
        this.servicename = servicename;
        this.appoinmentid = appoinmentid;
        this.appoinmentnumber = appoinmentnumber;

    }


    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes order.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new view is inflated on every call and the recycled view argument is not used, so each
        // cell starts from the layout's defaults.
        View v = LayoutInflater.from(context).inflate(R.layout.row_date_day, parent, false);
        TextView txtDay = v.findViewById(R.id.txtDay);
        TextView txtDate = v.findViewById(R.id.txtDate);
        txtDay.setTypeface(MainActivity.fontBold);
        txtDate.setTypeface(MainActivity.fontLightDemi);
        if (colorcount == 0) {
            // Availability is a case-insensitive match against "yes"; any other value counts as
            // not available.
            if (mItems.get(position).getAvailable().equalsIgnoreCase("yes"))
                txtDate.setTextColor(context.getResources().getColor(R.color.green));
            else
                txtDate.setTextColor(context.getResources().getColor(R.color.pink_dark));
        }
        if (colorcount == 1) {
            if (mItems.get(position).getAvailable().equalsIgnoreCase("yes"))
                txtDate.setTextColor(context.getResources().getColor(R.color.green));
            else
                txtDate.setTextColor(context.getResources().getColor(R.color.pink_dark));
        }
        if (colorcount == 2) {
            if (mItems.get(position).getAvailable().equalsIgnoreCase("yes"))
                txtDate.setTextColor(context.getResources().getColor(R.color.green));
            else
                txtDate.setTextColor(context.getResources().getColor(R.color.pink_dark));
        }
        // For a day "Monday" and a date starting "07-", the cell shows "M" over "07".
        String ch = mItems.get(position).getDay().substring(0, 1);
        String newDate = mItems.get(position).getDate().substring(0, 2);
        txtDay.setText(ch);
        txtDate.setText(newDate);
        v.setOnClickListener(view1 -> {
            // Availability is read again from mItems at tap time, so the toast or the navigation
            // follows the item's value when it is tapped.
            if (mItems.get(position).getAvailable().equalsIgnoreCase("yes")) {
                Fragment fm = new BookAppoinmentFragment();
                Bundle fmAppointmentData = new Bundle();
                fmAppointmentData.putString("empid", empid);
                fmAppointmentData.putString("storeid", storeid);
                fmAppointmentData.putString("servicename", servicename);
                fmAppointmentData.putString("appoinmentid", appoinmentid);
                fmAppointmentData.putString("appoinmentnumber", appoinmentnumber);
                // The full day and date strings are passed on, not the shortened forms shown in
                // the cell.
                fmAppointmentData.putString("day", mItems.get(position).getDay());
                fmAppointmentData.putString("date", mItems.get(position).getDate());
                fm.setArguments(fmAppointmentData);
                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                // The current fragment in frame_container is hidden rather than removed, so back
                // press returns to this screen with its state.
                ft.hide(((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.frame_container));
                ft.add(R.id.frame_container, fm);
                ft.addToBackStack(null);
                ft.commit();

            } else {
                Toast.makeText(context, "Appointment is full", Toast.LENGTH_LONG).show();
            }
        });

        return v;
    }
}
