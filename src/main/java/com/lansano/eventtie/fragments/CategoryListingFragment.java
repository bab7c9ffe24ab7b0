/*
 * Lists the stores of one category, taken from the fragment's arguments. Its "name" is shown as
 * the header and its "id" is sent to fetch_stores. Each result row is read into a Category and
 * shown through CategoryAdapter. "SELECT BRANCH" stacks SelectBranchFragment over this screen with
 * a copy of the same arguments, so back returns here with the list intact.
 */
package com.lansano.eventtie.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.adapter.CategoryAdapter;
import com.lansano.eventtie.items.Category;
import com.lansano.eventtie.ui.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stores of a home category (id, name, image, index). "SELECT BRANCH" opens the branch list
 * with the same arguments.
 */
public class CategoryListingFragment extends Fragment {

    /**
     * Both texts use the bold typeface that MainActivity sets up.
     */
    private TextView txtHeader, txtSelectBranch;
    /**
     * Filled by the getStores callback once the answer arrives.
     */
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_listing, container, false);

        // The arguments must carry "name" and "id". The listener below copies them for the branch
        // screen.
        final Bundle bundle = getArguments();
        txtHeader = view.findViewById(R.id.txtHeader);
        txtSelectBranch = view.findViewById(R.id.txtSelectBranch);
        recyclerView = view.findViewById(R.id.recycler_view);
        txtHeader.setTypeface(MainActivity.fontBold);
        txtSelectBranch.setTypeface(MainActivity.fontBold);
        txtHeader.setText(bundle.getString("name"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtSelectBranch.setOnClickListener(v -> {
            Fragment fragment = new SelectBranchFragment();
            // A copy, so the branch screen and this one never share one Bundle.
            fragment.setArguments(new Bundle(bundle));
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Hiding rather than replacing keeps this fragment's view and its loaded list, so back
            // shows it again without another request.
            transaction.hide(getFragmentManager().findFragmentById(R.id.frame_container));
            transaction.add(R.id.frame_container, fragment);
            // Back undoes both the add and the hide.
            transaction.addToBackStack(null);
            transaction.commit();
        });
        // The request runs on every view creation, for example again after a configuration change.
        getStores(bundle.getString("id"));
        return view;
    }

    private void getStores(String id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("cat_id", id);
        final ArrayList<Category> mItems = new ArrayList<>();

        client.get(PreferenceServices.url("http://backend.example/admin/json/fetch_stores.php?"), params, new ResultsHandler(getActivity()) {
            @Override
            void onResults(JSONArray jsonArray) throws JSONException {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Category item = new Category();
                    // A row missing id, name, image or index throws. The handler then shows the
                    // error and the list stays empty.
                    item.read(jsonArray.getJSONObject(i));
                    mItems.add(item);
                }
                recyclerView.setAdapter(new CategoryAdapter(getActivity(), mItems));
            }
        });
    }
}
