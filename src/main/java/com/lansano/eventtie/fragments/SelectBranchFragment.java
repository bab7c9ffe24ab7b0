/*
 * Lists the branches of one store in a RecyclerView. onCreateView takes the store id, name, image
 * and index from the arguments and turns the search bar into a fixed, disabled title. It then sets
 * up a reversed layout and calls getBranchList. The response handler parses each result into a map
 * and hands the list, together with name, image and index, to SelectBranchAdapter. A
 * non-cancelable ProgressDialog covers the request, and any failure toasts the message and pops
 * this fragment. The inner BranchAdapter builds rows that open a DetailFragment for the tapped
 * branch.
 */
package com.lansano.eventtie.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.adapter.SelectBranchAdapter;
import com.lansano.eventtie.recyclerview.DividerItemDecoration;
import com.lansano.eventtie.ui.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBranchFragment extends Fragment {

    private EditText edtSearch;
    private ImageButton imgBack,imgSearch;
    private ProgressDialog pDialog;
    private RecyclerView listSearch;
    /**
     * storeid comes from the "id" argument and is the only value sent to the server. name, image
     * and index are only forwarded to the adapters and from there to the next screen.
     */
    private String storeid,name,image,index;
    private SelectBranchAdapter branchAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_search_branch, container,false);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        Bundle bundle = getArguments();
        storeid = bundle.getString("id");
        name = bundle.getString("name");
        image = bundle.getString("image");
        index = bundle.getString("index");
        edtSearch = view.findViewById(R.id.edtSearch);
        imgBack = view.findViewById(R.id.imgBack);
        imgSearch = view.findViewById(R.id.imgSearch);
        // Reuses the search layout as a plain header: the search button is hidden and the field is
        // disabled and shows fixed text.
        imgSearch.setVisibility(View.GONE);
        listSearch = view.findViewById(R.id.recycler_view);
        edtSearch.setTypeface(MainActivity.fontBold);
        edtSearch.setEnabled(false);
        edtSearch.setText("SELECT BRANCH");

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // reverseLayout puts item 0 at the bottom, so branches appear in the reverse order of the
        // server's array. stackFromEnd changes which edge a short list is anchored to.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        listSearch.setLayoutManager(layoutManager);
        listSearch.addItemDecoration(new DividerItemDecoration(-80));
        listSearch.setNestedScrollingEnabled(false);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        getBranchList(storeid);
        return view;
    }

    /**
     * Requests the branches for the given store id. A "success" status sets flag[0] and fills
     * mItems with branch_id, store_id and branch_name for each entry, and the adapter is then
     * built and attached. An empty results array still attaches an adapter with no rows. An error
     * status, a JSON error or a network failure shows a toast and pops this fragment.
     */
    private void getBranchList(String id){
        showpDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("store_id",id);
        final ArrayList<HashMap<String, String>> mItems = new ArrayList<>();
        final boolean[] flag = {false};

        client.get(PreferenceServices.url("http://backend.example/admin/json/fetch_all_branches.php?"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // Returns before touching getActivity() or getFragmentManager() if the user has
                // already left. Both are null once the fragment is detached.
                if (!isAdded()) return;
                Log.e("Response", jsonObject.toString());
                try {
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        flag[0] = true;
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            HashMap<String, String> mData = new HashMap<>();
                            mData.put("branch_id",object.getString("branch_id"));
                            mData.put("store_id",object.getString("store_id"));
                            mData.put("branch_name",object.getString("branch_name"));
                            mItems.add(mData);
                        }
                    }else{
                        Toast.makeText(getActivity(), jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack();
                    e.printStackTrace();
                }
                if(flag[0] == true){
                    // A new adapter is created for each response instead of updating an old one,
                    // so the list holds only this response's rows.
                    branchAdapter = new SelectBranchAdapter(getActivity(),mItems,name,image,index);
                    listSearch.setAdapter(branchAdapter);
                }
                hidepDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                if (!isAdded()) return;

                Toast.makeText(getActivity(), throwable.toString(), Toast.LENGTH_SHORT).show();
                // Unlike the detail screen, a network failure here also pops the fragment, so the
                // user is never left on an empty branch list.
                getFragmentManager().popBackStack();
                hidepDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // JSON-bodied failures share the string overload's toast, pop and hide path. The
                // response object is ignored.
                onFailure(statusCode, headers, (String) null, throwable);
            }

        });
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progressbar);
            pDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * A BaseAdapter over the branch maps for an AdapterView. It uses the outer fragment's name,
     * image and index when a row is tapped.
     */
    public class BranchAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, String>> mItems;

        public BranchAdapter(Context context, ArrayList<HashMap<String,String>> data) {
            this.context =context;
            mItems = data;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids stay valid only while the list is not changed.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row_serach row is inflated on every call and the recycled view passed in is
            // ignored, so rows are never reused.
            view = LayoutInflater.from(context).inflate(R.layout.row_serach, viewGroup, false);

            TextView text1 = view.findViewById(R.id.text1);
            ImageButton imgArrow = view.findViewById(R.id.imgArrow);

            imgArrow.setVisibility(View.VISIBLE);
            text1.setTypeface(MainActivity.fontBook);
            text1.setText(mItems.get(i).get("branch_name"));

            // Tapping a row hides the fragment currently in frame_container and adds a
            // DetailFragment. It passes that row's store_id and branch_id plus the outer name,
            // image and index. addToBackStack lets the back key return to this list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Fragment fragment = new DetailFragment();
                    Bundle b = new Bundle();
                    b.putString("storeid",mItems.get(i).get("store_id"));
                    b.putString("name",name);
                    b.putString("image",image);
                    b.putString("branchid",mItems.get(i).get("branch_id"));
                    b.putString("index",index);
                    fragment.setArguments(b);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.hide(getFragmentManager().findFragmentById(R.id.frame_container));
                    transaction.add(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });
            return view;
        }

    }
}
