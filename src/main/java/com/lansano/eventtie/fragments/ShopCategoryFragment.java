/*
 * The shop screen, whose bold "Filter" text stacks FilterFragment over it. The chosen filter lives
 * in static fields that FilterFragment sets and the shop reads, so it outlasts both screens'
 * views.
 */
package com.lansano.eventtie.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansano.eventtie.R;
import com.lansano.eventtie.items.FilterCategory;
import com.lansano.eventtie.ui.MainActivity;

import java.util.List;

/**
 * The shop. Holds the filter that FilterFragment applies: whether one is applied and its ticked
 * categories and merchants.
 */
public class ShopCategoryFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and kept until the process ends. It starts false.
     */
    public static boolean isApply = false;
    /**
     * Null until something assigns them.
     */
    public static List<FilterCategory> Category, Merchant;

    private TextView txtFilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_category, container, false);

        txtFilter = view.findViewById(R.id.txtFilter);
        txtFilter.setTypeface(MainActivity.fontBold);
        txtFilter.setOnClickListener(v -> {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(getFragmentManager().findFragmentById(R.id.frame_container));
            // The shop is hidden, not removed, so back from the filter shows it again as it was.
            transaction.add(R.id.frame_container, new FilterFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        });
        return view;
    }
}
