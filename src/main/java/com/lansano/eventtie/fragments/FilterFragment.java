/*
 * Shows a filter screen with two checkbox lists, categories and merchants, loaded by one POST
 * request when the view is created. The JSON reply is parsed into two FilterCategory lists. When
 * ShopCategoryFragment.isApply is set, entries whose id matches a selected entry in that class's
 * static lists start checked. The two tabs swap one ListView between the lists, and ticking a box
 * writes straight into the list item. Apply hands both lists to ShopCategoryFragment and pops the
 * back stack, while Clear only resets the flag.
 */
package com.lansano.eventtie.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lansano.eventtie.PreferenceServices;
import com.lansano.eventtie.R;
import com.lansano.eventtie.items.FilterCategory;
import com.lansano.eventtie.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private TextView txtHeader, txtApply, txtClear, txt_category, txt_merchant;

	private ListView listCategory, listSubCategory;
	private ImageButton close;
	private ProgressDialog pDialog;
	private RequestQueue requestQueue;
	private FilterSubCategoryAdapter subCategoryAdapter;
	/**
	 * Both lists are rebuilt in getFilterList. On Apply, these same list objects are assigned to
	 * ShopCategoryFragment's static fields.
	 */
	List<FilterCategory> Category, Merchant;

	private ArrayList<FilterCategory> filterList;

	private int lastCatSelected = 0;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_filter, container,
				false);
		context = getActivity();
		pDialog = new ProgressDialog(context);
		pDialog.setCancelable(false);
		txtHeader = rootView.findViewById(R.id.txtHeader);
		txtApply = rootView.findViewById(R.id.txtApply);
		txtClear = rootView.findViewById(R.id.txtClear);
		close = rootView.findViewById(R.id.close);
		listSubCategory = rootView.findViewById(R.id.listSubCategory);
		txt_merchant = rootView.findViewById(R.id.txt_merchant);
		txt_category = rootView.findViewById(R.id.txt_category);
		txtHeader.setTypeface(MainActivity.fontBold);
		txtApply.setTypeface(MainActivity.fontBold);
		txtClear.setTypeface(MainActivity.fontBold);

		close.setOnClickListener(this);
		txtApply.setOnClickListener(this);
		txtClear.setOnClickListener(this);
		txt_category.setOnClickListener(this);
		txt_merchant.setOnClickListener(this);
		// The category tab starts highlighted because a successful response binds the category
		// list first.
		txt_category.setTextColor(getResources().getColor(R.color.black));
		getFilterList();
		return rootView;
	}

	private void getFilterList() {

		String url = PreferenceServices.url("http://shop.example/admin/json/designer/filterlist.php?");
		// The lists exist before the request is sent, so tab clicks after a failed request bind
		// empty lists rather than null.
		Category = new ArrayList<FilterCategory>();
		Merchant = new ArrayList<FilterCategory>();
		// The dialog cannot be cancelled by the user, so it stays up until one of the two
		// callbacks hides it.
		showpDialog();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, response -> {
			Log.e("Filter List ", response);
			boolean responseSuccess = false;
			try {
				JSONObject object = new JSONObject(response);
				// A missing key or a non-array value throws JSONException, which the catch turns
				// into a failed response.
				if (object.getString("Status").equals("true")) {
					responseSuccess = true;
					JSONArray jArrayValue = new JSONArray(
							object.getString("category"));
					int i = 0;
					for (i = 0; i < jArrayValue.length(); i++) {
						JSONObject jObjectsValue = jArrayValue.getJSONObject(i);
						FilterCategory filterSubCategory = new FilterCategory();
						filterSubCategory.setId(jObjectsValue
								.getString("catId"));
						filterSubCategory.setLabel(jObjectsValue
								.getString("catName"));
						// Restore selections from a previously applied filter
						if (ShopCategoryFragment.isApply) {
							// Each fetched category is compared with every saved entry, and
							// compareTo equal to 0 means the id strings match exactly. For
							// example, a saved checked entry with id "7" marks a fetched entry
							// with catId "7" as checked. Only the selection carries over, because
							// the fetched object replaces the saved one.
							for (int j = 0; j < ShopCategoryFragment.Category
									.size(); j++) {
								if (ShopCategoryFragment.Category.get(j)
										.getSelection()
										&& ShopCategoryFragment.Category.get(j)
										.getId()
										.compareTo(
												jObjectsValue
														.getString("catId")) == 0) {
									filterSubCategory.setSelection(true);
								}
							}
						} else {
							// With no applied filter, every fetched category starts unchecked.
							filterSubCategory.setSelection(false);
						}
						Category.add(filterSubCategory);
					}
					// Merchants are parsed after categories. A JSON error here leaves Category
					// filled but still reports failure, so no adapter is set.
					JSONArray jArrayValue1 = new JSONArray(
							object.getString("merchants"));
					for (i = 0; i < jArrayValue1.length(); i++) {
						JSONObject jObjectsValue = jArrayValue1.getJSONObject(i);
						FilterCategory filterSubCategory = new FilterCategory();
						filterSubCategory.setId(jObjectsValue
								.getString("merchant_id"));
						filterSubCategory.setLabel(jObjectsValue
								.getString("merchant_name"));
						if (ShopCategoryFragment.isApply) {
							for (int j = 0; j < ShopCategoryFragment.Merchant
									.size(); j++) {
								if (ShopCategoryFragment.Merchant.get(j)
										.getSelection()
										&& ShopCategoryFragment.Merchant.get(j)
										.getId()
										.compareTo(
												jObjectsValue
														.getString("merchant_id")) == 0) {
									filterSubCategory.setSelection(true);
								}
							}
						} else {
							filterSubCategory.setSelection(false);
						}
						Merchant.add(filterSubCategory);
					}

				} else {
					responseSuccess = false;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				responseSuccess = false;
			}
			// On success only the category list is bound, which matches the highlighted tab.
			if (responseSuccess) {
				subCategoryAdapter = new FilterSubCategoryAdapter(context,
						Category);
				listSubCategory.setAdapter(subCategoryAdapter);
			} else
				Toast.makeText(context, "Server Not Responding",
						Toast.LENGTH_SHORT).show();
			hidepDialog();
		},
				error -> {
					hidepDialog();
					String message = null;
					if (error instanceof NetworkError) {
						message = "Cannot connect to Internet...Please check your connection!";
					} else if (error instanceof ServerError) {
						message = "The server could not be found. Please try again after some time!!";
					} else if (error instanceof AuthFailureError) {
						message = "Cannot connect to Internet...Please check your connection!";
					} else if (error instanceof ParseError) {
						message = "Parsing error! Please try again after some time!!";
					} else if (error instanceof NoConnectionError) {
						message = "Cannot connect to Internet...Please check your connection!";
					} else if (error instanceof TimeoutError) {
						message = "Connection TimeOut! Please check your internet connection.";
					}
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				});
		// Uses a 30000 ms initial timeout with Volley's default retry count and backoff
		// multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// A new queue is built on each call and kept in the field so onDestroyView can stop it.
		requestQueue = Volley.newRequestQueue(context);
		requestQueue.add(stringRequest);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue created by getFilterList once the view is gone.
		requestQueue.stop();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.close:
				getFragmentManager().popBackStack();
				break;
			case R.id.txtApply:
				// The handed-over lists include unchecked entries as well. The restore loop in
				// getFilterList only honours entries whose selection is true.
				ShopCategoryFragment.isApply = true;
				ShopCategoryFragment.Category = Category;
				ShopCategoryFragment.Merchant = Merchant;
				getFragmentManager().popBackStack();
				break;
			case R.id.txtClear:
				// Clear leaves ShopCategoryFragment's lists as they are. Because isApply is false,
				// the next load starts with every box unchecked.
				ShopCategoryFragment.isApply = false;
				getFragmentManager().popBackStack();
				break;
			case R.id.txt_category:
				txt_category.setTextColor(getResources().getColor(R.color.black));
				txt_merchant.setTextColor(getResources().getColor(R.color.Gray));
				// A fresh adapter wraps the same list, so checks made before switching tabs are
				// kept.
				subCategoryAdapter = new FilterSubCategoryAdapter(context,
						Category);
				listSubCategory.setAdapter(subCategoryAdapter);
				break;
			case R.id.txt_merchant:
				txt_merchant.setTextColor(getResources().getColor(R.color.black));
				txt_category.setTextColor(getResources().getColor(R.color.Gray));
				subCategoryAdapter = new FilterSubCategoryAdapter(context,
						Merchant);
				listSubCategory.setAdapter(subCategoryAdapter);
				break;
			default:
				break;
		}
	}

	/**
	 * Binds one FilterCategory list to checkbox rows. The checked state lives in the list items,
	 * not in the row views, so recycled rows show the correct state.
	 */
	public class FilterSubCategoryAdapter extends BaseAdapter {
		private Context context;
		private List<FilterCategory> mItems;
		/**
		 * Overwritten on every getView call and read only within that call.
		 */
		private FilterCategory item;

		public FilterSubCategoryAdapter(Context context,
										List<FilterCategory> mItems) {
			this.context = context;
			this.mItems = mItems;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public FilterCategory getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			item = mItems.get(position);
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.row_category, parent, false);
				holder.title_subcat = view.findViewById(R.id.txtCat);
				holder.check = view.findViewById(R.id.check);
				// The row's text view is hidden, and the label appears as the CheckBox text
				// instead.
				holder.title_subcat.setVisibility(View.GONE);
				holder.check.setTypeface(MainActivity.fontHelvitica);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.check.setText(item.getLabel());
			// The position is stored in the tag so the listener looks up the current item even
			// after the view is recycled for another row.
			holder.check.setTag(position);
			// The tag is already updated at this point. If a recycled row's old listener fires
			// here, it writes this item's own selection back to this item.
			if (item.getSelection()) {
				holder.check.setChecked(true);
			} else {
				holder.check.setChecked(false);
			}
			holder.check
					.setOnCheckedChangeListener((buttonView, isChecked) -> {
						if (isChecked) {
							getItem((int) buttonView.getTag())
									.setSelection(true);
						} else {
							getItem((int) buttonView.getTag())
									.setSelection(false);
						}
						// Redraws all rows after the model changes.
						notifyDataSetChanged();
					});

			return view;
		}

		private class ViewHolder {
			TextView title_subcat;
			CheckBox check;
		}
	}

	/**
	 * The guard avoids a second show() while visible. The custom layout and transparent background
	 * are applied after show(), replacing the default dialog content.
	 */
	private void showpDialog() {
		if (!pDialog.isShowing()) {
			pDialog.show();
			pDialog.setContentView(R.layout.progress_bar);
			pDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

		}
	}

	/**
	 * Dismisses only when showing, so both callbacks can call this without checking state first.
	 */
	private void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

}
