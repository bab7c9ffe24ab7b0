/*
 * Holds one listed entry, which read() fills from a server row. HomePage inherits the same fields
 * and reading.
 */
package com.lansano.eventtie.items;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A listed entry with an id, a name, an image address and an index: a store of a category in
 * CategoryListingFragment.
 */
public class Category {
    /**
     * The index is kept as text, as the server sends it.
     */
    private String id, name, image, index;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIndex() {
        return index;
    }

    /** Takes id, name, image and index from one row of the server's results. */
    public void read(JSONObject object) throws JSONException {
        // The keys are read in order, so a missing key throws with the earlier fields already
        // replaced.
        id = object.getString("id");
        name = object.getString("name");
        image = object.getString("image");
        index = object.getString("index");
    }
}
