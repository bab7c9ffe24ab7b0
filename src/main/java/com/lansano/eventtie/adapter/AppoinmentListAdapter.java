/*
 * Binds a list of appointment records to RecyclerView rows showing store, employee, service,
 * designation, date and time. Each row is coloured by comparing its appointment date with the
 * current date carried in the same record. The holder looks up every view and applies
 * MainActivity's shared typefaces once, when the row is created. onBindViewHolder then fills those
 * views for each position. Tapping a row replaces the content of frame_container with a
 * reschedule/cancel screen, passing the appointment id, store name and current date in a Bundle
 * and adding the change to the back stack.
 */
package com.lansano.eventtie.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lansano.eventtie.R;
import com.lansano.eventtie.fragments.RescheduleCancelAppoinmrntFragment;
import com.lansano.eventtie.items.AppoinmentList;
import com.lansano.eventtie.ui.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppoinmentListAdapter extends RecyclerView.Adapter<AppoinmentListAdapter.MyViewHolder> {
    /**
     * The caller's list is stored by reference, so getItemCount follows whatever that list holds
     * when RecyclerView asks.
     */
    ArrayList<AppoinmentList> list;
    /**
     * The click handler casts this to FragmentActivity, so it must be an activity whose layout has
     * frame_container.
     */
    private Context context;

    public AppoinmentListAdapter(Context context, ArrayList<AppoinmentList> list) {
        this.context = context;
        this.list = list;
    }

    //this method is return the view for each item in the list
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_appoinment_list, parent, false);
        return new MyViewHolder(view);
    }

    //this method is used to set the details of the appointment in the corresponding views
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AppoinmentList appointment = list.get(position);
        Glide.with(context).load(appointment.getLogo_img()).error(R.drawable.default_pic).into(holder.imvShow);
        // Only the first letter is upper-cased, so "city salon" shows as "City salon";
        // substring(0, 1) requires a non-empty name, and the same holds for employee, service and
        // designation.
        String storename = appointment.getStore_name().substring(0, 1).toUpperCase() + appointment.getStore_name().substring(1);
        holder.txtName.setText(storename);
        String empName = appointment.getEmployee_name().substring(0, 1).toUpperCase() + appointment.getEmployee_name().substring(1);
        holder.txtLocation.setText(empName);
        // getOnlyStrings drops everything but letters and spaces before capitalising, so "hair
        // cut, 30" becomes "hair cut " and then "Hair cut ".
        String service = getOnlyStrings(appointment.getService_name());
        holder.txtServiceName.setText(service.substring(0, 1).toUpperCase() + service.substring(1));
        holder.txtDNameValue.setText(appointment.getDesignation().substring(0, 1).toUpperCase() + appointment.getDesignation().substring(1));
        Date dateCurrent = null, dateAppoinment = null;
        // Both date strings are expected in dd-MM-yyyy form; parsing gives midnight of that day,
        // so the later comparisons are by calendar day only.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            dateCurrent = sdf.parse(appointment.getCurrent_date());
            dateAppoinment = sdf.parse(appointment.getAppoint_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        // The appointment date is shown as day, abbreviated month name and year, using the
        // device's default locale.
        String newDateString = sdf1.format(dateAppoinment);
        holder.txtDate.setText(newDateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateAppoinment);
        // The full month name and the year from the same date form the month header.
        String monthName = new SimpleDateFormat("MMMM").format(cal.getTime());
        int year = cal.get(Calendar.YEAR);
        holder.txtMonth.setText(monthName + " " + year);
        // The day number is the first two characters of the raw dd-MM-yyyy string, so it keeps a
        // leading zero, such as "05".
        holder.txtDay.setText(appointment.getAppoint_date().substring(0, 2));
        // The last three characters of the time are dropped, so "10:30:00" is shown as "10:30".
        holder.txtTime.setText(appointment.getAppoint_time().substring(0, appointment.getAppoint_time().length() - 3));
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // setMargins works in pixels, so this 70 top margin is not scaled by screen density.
        relativeParams.setMargins(0, 70, 0, 0);
        // A same-day appointment gets a green background. Every other row is set white and also
        // has txtLocation made visible. Both branches set every toggled view explicitly because
        // holders are reused, and a recycled row would otherwise keep the previous row's state.
        if (dateCurrent.equals(dateAppoinment)) {
            holder.rlTwo.setVisibility(View.VISIBLE);
            holder.rlThree.setVisibility(View.VISIBLE);
            holder.rlMainCategory.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.rlOne.setLayoutParams(relativeParams);
        }
        else {
            holder.rlTwo.setVisibility(View.VISIBLE);
            holder.rlThree.setVisibility(View.VISIBLE);
            holder.txtLocation.setVisibility(View.VISIBLE);
            holder.rlMainCategory.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.rlOne.setLayoutParams(relativeParams);
        }
        // Appointments dated before the current date are set white again; this repeats what the
        // else branch above already did for them.
        if (dateCurrent.after(dateAppoinment)) {
            holder.rlMainCategory.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.rlOne.setLayoutParams(relativeParams);
        }

        holder.rlMainCategory.setOnClickListener(view -> {
            Fragment fm = new RescheduleCancelAppoinmrntFragment();
            Bundle fmAppointmentData = new Bundle();
            fmAppointmentData.putString("appoinmentid", appointment.getAppoint_id());
            fmAppointmentData.putString("name", appointment.getStore_name());
            fmAppointmentData.putString("currentdate", appointment.getCurrent_date());
            fm.setArguments(fmAppointmentData);
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            // replace removes the fragment now in frame_container rather than hiding it; back
            // press brings it back through the back stack entry.
            ft.replace(R.id.frame_container, fm);
            ft.addToBackStack(null);
            ft.commit();
        });

    }

    //this method is used to get the size of the list
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Any character other than ASCII letters and the space is removed, including digits, accented
     * letters and tabs; for example, "Spa-2" gives "Spa".
     */
    public static String getOnlyStrings(String s) {
        Pattern pattern = Pattern.compile("[^a-z A-Z]");
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName, txtLocation, txtDate, txtService, txtServiceName, txtDName, txtDNameValue, txtMonth, txtDay, txtTime, txtTimeAmPm;
        public ImageView imvShow;
        public RelativeLayout rlMainCategory, rlOne, rlTwo;
        /**
         * Despite its prefix, this is looked up as a LinearLayout.
         */
        private LinearLayout rlThree;

        public MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtLocation = view.findViewById(R.id.txtLocation);
            txtDate = view.findViewById(R.id.txtDate);
            txtService = view.findViewById(R.id.txtService);
            txtServiceName = view.findViewById(R.id.txtServiceName);
            txtDName = view.findViewById(R.id.txtDName);
            txtDNameValue = view.findViewById(R.id.txtDNameValue);
            txtMonth = view.findViewById(R.id.txtMonth);
            txtDay = view.findViewById(R.id.txtDay);
            txtTime = view.findViewById(R.id.txtTime);
            txtTimeAmPm = view.findViewById(R.id.txtTimeAmPm);
            rlMainCategory = view.findViewById(R.id.rlMainCategory);
            rlOne = view.findViewById(R.id.rlOne);
            rlTwo = view.findViewById(R.id.rlTwo);
            rlThree = view.findViewById(R.id.rlThree);
            imvShow = view.findViewById(R.id.imvShow);
            // The typefaces are static fields on MainActivity, so they must be set before the
            // first row is created.
            txtName.setTypeface(MainActivity.fontBold);
            txtLocation.setTypeface(MainActivity.fontHelvitica);
            txtDate.setTypeface(MainActivity.fontHelvitica);
            txtService.setTypeface(MainActivity.fontBold);
            txtServiceName.setTypeface(MainActivity.fontHelvitica);
            txtDName.setTypeface(MainActivity.fontBold);
            txtDNameValue.setTypeface(MainActivity.fontHelvitica);
            txtMonth.setTypeface(MainActivity.fontHelvitica);
            txtDay.setTypeface(MainActivity.fontHelvitica);
            txtTime.setTypeface(MainActivity.fontHelvitica);
            txtTimeAmPm.setTypeface(MainActivity.fontHelvitica);

        }


    }
}
