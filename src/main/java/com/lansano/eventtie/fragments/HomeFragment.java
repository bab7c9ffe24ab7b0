/*
 * Shows the stored location in an editable field and saves each change straight back to
 * preferences. Below it, the top-level categories from fetch_categories fill a two-column grid.
 * Each result is read into a HomePage, and the location text present when the answer arrives is
 * passed to HomeAdapter.
 */
package com.lansano.eventtie.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.adapter.HomeAdapter;
import com.lansano.eventtie.items.HomePage;
import com.lansano.eventtie.ui.MainActivity;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home: the current location, stored as it is typed, and the grid of top-level categories.
 */
public class HomeFragment extends Fragment {

    private EditText edtLocation;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        edtLocation = view.findViewById(R.id.edtLocation);
        recyclerView = view.findViewById(R.id.recycler_view);
        edtLocation.setTypeface(MainActivity.fontHelvitica);
        // The stored text is put in before the watcher is added, so restoring it does not write it
        // back.
        edtLocation.setText(PreferenceServices.getInstance().getCurrentlocation());
        edtLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saved on every edit with the outer spaces trimmed. " Downtown " is stored as
                // "Downtown", while the field still shows the spaces.
                PreferenceServices.getInstance().setCurrentlocation(s.toString().trim());
            }
        });
        // Two categories per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        getCategories();
        return view;
    }

    private void getCategories() {
        AsyncHttpClient client = new AsyncHttpClient();
        final ArrayList<HomePage> mItems = new ArrayList<>();

        // No parameters: the category list is the same for every customer.
        client.get(PreferenceServices.url("http://backend.example/admin/json/fetch_categories.php?"), new ResultsHandler(getActivity()) {
            @Override
            void onResults(JSONArray jsonArray) throws JSONException {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HomePage item = new HomePage();
                    item.read(jsonArray.getJSONObject(i));
                    mItems.add(item);
                }
                // The adapter gets the text as it is when the answer arrives. Edits made later do
                // not reach this adapter.
                recyclerView.setAdapter(new HomeAdapter(getActivity(), mItems, edtLocation.getText().toString()));
            }
        });
    }
}
