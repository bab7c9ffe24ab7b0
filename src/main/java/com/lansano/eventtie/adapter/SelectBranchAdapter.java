/*
 * Lists branches from maps keyed by "branch_name", "branch_id" and "store_id", reusing the
 * category row layout with its imvShow image hidden. Each row's imvCategory is tinted with one of
 * four colours that repeat by position. Tapping that image opens a detail screen, passing the
 * branch and store ids plus the name, image and index given to the constructor. The navigation
 * hides the fragment in frame_container and adds the new one on the back stack.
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

import com.lansano.eventtie.R;
import com.lansano.eventtie.fragments.DetailFragment;
import com.lansano.eventtie.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectBranchAdapter extends RecyclerView.Adapter<SelectBranchAdapter.MyViewHolder> {
    ArrayList<HashMap<String, String>> list;
    int colorcount;
    /**
     * These three values are the same for every row and are forwarded unchanged on each tap.
     */
    String name, image, index;
    private Context context;

    public SelectBranchAdapter(Context context, ArrayList<HashMap<String, String>> list, String name,
                               String image, String index) {
        this.context = context;
        this.list = list;
        this.colorcount = 0;
        this.name = name;
        this.image = image;
        this.index = index;
    }

    //this method is return the view for each item in the list
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_listing, parent, false);
        return new MyViewHolder(view);
    }

    //this method is used to set the details of the branch in the corresponding views
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row text comes straight from the map's "branch_name" entry.
        holder.txtName.setText(list.get(position).get("branch_name"));
        holder.txtName.setTypeface(MainActivity.fontBold);
        // The position modulo 4 picks the tint. Positions 0, 4 and 8 are sky blue, 1 and 5 pink, 2
        // and 6 purple, and 3 and 7 yellow. The default case is never reached, because the
        // remainder of a non-negative position is 0 to 3.
        int colorPosition = position % 4;

        switch (colorPosition) {
            case 0:
                // setColorFilter tints the whole image with this colour; every case sets a tint,
                // so a recycled row never keeps an old one.
                holder.imvCategory.setColorFilter(context.getResources().getColor(R.color.sky_blue));
                break;
            case 1:
                holder.imvCategory.setColorFilter(context.getResources().getColor(R.color.pink));
                break;
            case 2:
                holder.imvCategory.setColorFilter(context.getResources().getColor(R.color.purple));
                break;
            case 3:
                holder.imvCategory.setColorFilter(context.getResources().getColor(R.color.yellow));
                break;

            default:
                break;
        }

        holder.imvCategory.setOnClickListener(view -> {
            Fragment fm = new DetailFragment();
            Bundle fmCategoryData = new Bundle();
            // The position is read from the holder at tap time instead of using the bound
            // position, so it reflects where this row sits in the adapter now.
            fmCategoryData.putString("branchid", list.get(holder.getAdapterPosition()).get("branch_id"));
            fmCategoryData.putString("storeid", list.get(holder.getAdapterPosition()).get("store_id"));
            fmCategoryData.putString("name", name);
            fmCategoryData.putString("image", image);
            fmCategoryData.putString("index", index);
            fm.setArguments(fmCategoryData);

            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            // The current fragment is hidden, not removed, so back press shows the branch list
            // again with its state.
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
        public TextView txtName, imvDivider;
        public RelativeLayout rlMainCategory;
        public ImageView imvCategory, imvShow;

        public MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            rlMainCategory = view.findViewById(R.id.rlMainCategory);
            imvCategory = view.findViewById(R.id.imvCategory);
            imvShow = view.findViewById(R.id.imvShow);
            // The category picture is hidden on every new holder, leaving the tinted imvCategory
            // as the row's only image.
            imvShow.setVisibility(View.GONE);

        }
    }
}
