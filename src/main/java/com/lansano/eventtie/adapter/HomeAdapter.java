/*
 * Shows home-page category tiles, each with a capitalised name over an image that Glide loads.
 * Images bypass the memory cache and are cached on disk in their original form. Tapping a tile's
 * image opens the category listing for that tile. It does so only when PreferenceServices holds a
 * non-empty current location; otherwise the user is asked for one. Navigation hides the fragment
 * in frame_container and adds the listing above it on the back stack.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.fragments.CategoryListingFragment;
import com.lansano.eventtie.items.HomePage;
import com.lansano.eventtie.ui.MainActivity;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    ArrayList<HomePage> list;
    private String txtLocation;
    private Context context;

    public HomeAdapter(Context context, ArrayList<HomePage> list, String txtLocation) {
        this.context = context;
        this.list = list;
        this.txtLocation = txtLocation;
    }

    //this method is return the view for each item in the list
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_homepage_one, parent, false);
        return new MyViewHolder(view);
    }

    //this method is used to set the details of the category in the corresponding views
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HomePage home = list.get(position);
        // Only the first letter is upper-cased, and the name must be non-empty for substring(0,
        // 1).
        String upperString = home.getName().substring(0, 1).toUpperCase() + home.getName().substring(1);
        holder.txtNameLeft.setText(upperString);
        // bringToFront moves rlMainCategory to the top of its parent's children, so it draws above
        // its siblings.
        holder.rlMainCategory.bringToFront();
        Glide.with(context)
                .load(home.getImage())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                                               Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource,
                                                   String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }

                })
                .into(holder.imvCategory);
        // Only the image responds to taps, not the whole row.
        holder.imvCategory.setOnClickListener(view -> {
            // The location is read from the PreferenceServices singleton at tap time, so a
            // location saved after binding is picked up without a rebind.
            if (PreferenceServices.getInstance().getCurrentlocation().equalsIgnoreCase("")) {
                Toast.makeText(context, "Enter Location", Toast.LENGTH_SHORT).show();
            } else {
                Fragment fm = new CategoryListingFragment();
                Bundle fmCategoryData = new Bundle();
                // The listing receives this tile's id, name, image URL and index.
                fmCategoryData.putString("id", home.getId());
                fmCategoryData.putString("name", home.getName());
                fmCategoryData.putString("image", home.getImage());
                fmCategoryData.putString("index", home.getIndex());
                fm.setArguments(fmCategoryData);
                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                // Hide-and-add keeps the home fragment and its scroll state for back navigation.
                ft.hide(((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.frame_container));
                ft.add(R.id.frame_container, fm);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    //this method is used to get the size of the list
    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNameLeft;
        public ImageView imvCategory;
        public RelativeLayout rlMainCategory;

        public MyViewHolder(View view) {
            super(view);

            txtNameLeft = view.findViewById(R.id.txtNameLeft);
            imvCategory = view.findViewById(R.id.imvCategory);
            rlMainCategory = view.findViewById(R.id.rlMainCategory);
            // Only the name's typeface is set, once per holder rather than on each bind.
            txtNameLeft.setTypeface(MainActivity.fontBold);
        }
    }
}
