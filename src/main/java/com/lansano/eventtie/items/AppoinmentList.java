/*
 * Holds one appointment as text, exactly as the server sent it. AppointmentListFragment fills it
 * through the setters, one per JSON key, and AppoinmentListAdapter reads it back. No value is
 * parsed or checked here.
 */
package com.lansano.eventtie.items;

/**
 * One appointment of the signed-in customer, as fetch_appointments.php lists it. Dates are
 * dd-MM-yyyy and the time HH:mm:ss.
 */
public class AppoinmentList {
    /**
     * Each field has the same name as its JSON key; for example, "appoint_id" is stored by
     * setAppoint_id. Every field stays null until its setter runs.
     */
    private String appoint_id, store_name, employee_name, service_name, designation, logo_img,
            current_date, appoint_date, appoint_time;

    public String getAppoint_id() {
        return appoint_id;
    }

    public void setAppoint_id(String appoint_id) {
        this.appoint_id = appoint_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    /**
     * The date of the appointment itself, kept apart from current_date.
     */
    public String getAppoint_date() {
        return appoint_date;
    }

    public void setAppoint_date(String appoint_date) {
        this.appoint_date = appoint_date;
    }

    /**
     * Text such as "14:30:00", which is not turned into a time here.
     */
    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }
}
