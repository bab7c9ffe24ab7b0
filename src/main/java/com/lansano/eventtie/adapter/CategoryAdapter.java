/*
 * Shows categories as rows, each with a capitalised name and an image loaded by Glide, and opens a
 * service-selection screen for the tapped one. The click handler hides the fragment that currently
 * fills frame_container and adds the new one above it. The back stack entry means back press
 * removes the new fragment and shows the hidden one again.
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

import com.bumptech.glide.Glide;
import com.lansano.eventtie.R;
import com.lansano.eventtie.fragments.SelectServicesFragment;
import com.lansano.eventtie.items.Category;
import com.lansano.eventtie.ui.MainActivity;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    ArrayList<Category> list;
    private Context context;

    public CategoryAdapter(Context context, ArrayList<Category> list) {
        this.context = context;
        this.list = list;
    }

    //this method is return the view for each item in the list
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_listing, parent, false);
        return new MyViewHolder(view);
    }

    //this method is used to set the details of the category in the corresponding views
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The click lambda captures this category object; each rebind installs a new listener, so
        // a recycled row opens the item it now shows.
        final Category category = list.get(position);
        // First-letter capitalisation, which requires a non-empty name; "bakery" becomes "Bakery".
        String upperString = category.getName().substring(0, 1).toUpperCase() + category.getName().substring(1);
        holder.txtName.setText(upperString);
        // The typeface is applied on every bind here, rather than once in the holder.
        holder.txtName.setTypeface(MainActivity.fontHelvitica);
        Glide.with(context)
                .load(category.getImage())
                .into(holder.imvShow);

        holder.rlMainCategory.setOnClickListener(view -> {
            Fragment fm = new SelectServicesFragment();
            Bundle fmCategoryData = new Bundle();
            // The category id travels under the key "storeid", alongside the image URL and index.
            fmCategoryData.putString("storeid", category.getId());
            fmCategoryData.putString("image", category.getImage());
            fmCategoryData.putString("index", category.getIndex());
            fm.setArguments(fmCategoryData);
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            // hide keeps the fragment found in frame_container alive with its state, so it can be
            // shown again on back press; the add that follows places the new screen in the same
            // container.
            ft.hide(((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.frame_container));
            ft.add(R.id.frame_container, fm);
            ft.addToBackStack(null);
            ft.commit();
        });
    }

    //this method is used to get the size of the list
    @Override
    public int getItemCount() {
        return list.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public RelativeLayout rlMainCategory;
        public ImageView imvShow;

        public MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            rlMainCategory = view.findViewById(R.id.rlMainCategory);
            imvShow = view.findViewById(R.id.imvShow);
        }
    }
}
