/*
 * Plain holder for one designer's details, filled through its setters.
 */
package com.lansano.eventtie.items;

/**
 * A designer (employee) who gives a service.
 */
public class Designer {
    /**
     * charge is kept as text, so it is never parsed or summed here.
     */
    private String id, name, photo, designation, charge;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
