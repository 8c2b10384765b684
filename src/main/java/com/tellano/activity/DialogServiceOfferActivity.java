/*
 * Shows a dialog-style list of offers that the user can tick, search and hand back to the caller.
 * The list comes from the launching intent's "parcel" extra, else from a JSON string cached in
 * shared preferences, else from a network request whose reply is cached and parsed. Whichever
 * source yields a non-empty list builds an OfferAdapter. That adapter reports changes through
 * onOfferSelection, which replaces mOfferList, while the select-all checkbox rewrites every bean's
 * flag and rebuilds the adapter. Submit returns mOfferList under "parcel" with result code 400,
 * and cancel just finishes.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tellano.R;
import com.tellano.adapter.OfferAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.OfferBean;
import com.tellano.interfaces.OfferCounterListener;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogServiceOfferActivity extends BaseActivity implements View.OnClickListener, OfferCounterListener {

    private ListView mListview;
    private ArrayList<OfferBean> mOfferList = new ArrayList<>();

    private ImageButton ibCancel;
    private Button ibSelect;
    private CheckBox checkBox;
    private OfferAdapter mAdapter;
    private EditText edtSearch;

    private ArrayList<OfferBean> allOfferselected;
    int value;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_country_activity);
        // The intent must be read before initViews, because the header text depends on value;
        // listeners are attached only after the views are found, and the list is filled last.
        setDataFromIntent();
        initViews();
        setListeners();
        setDataToListView();

    }


    private void setListeners() {
        ibCancel.setOnClickListener(this);
        ibSelect.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        edtSearch.addTextChangedListener(new ServiceSearch());
    }

    private void setDataFromIntent() {
        mOfferList = getIntent().getParcelableArrayListExtra("parcel");
        // A value of 1 switches the header to the travel-experience title; a missing extra gives 0
        // and the default service title.
        value = getIntent().getIntExtra("value", 0);
    }

    private void setDataToListView() {
        // A non-empty list from the intent wins outright: for example, three beans passed in are
        // shown with the selected ones first, and neither the cache nor the network is touched.
        if (mOfferList.size() > 0) {
            showOfferServicesList(sortSelected(mOfferList));
        } else if (AppSharedPreference.getInstance(DialogServiceOfferActivity.this).getOfferList().isEmpty()) {
            callIntrestWS();
        } else {
            // The cached string may still parse to nothing (an empty array or invalid JSON), which
            // is why an empty result falls back to the network call.
            final ArrayList<OfferBean> list = parseInterest(AppSharedPreference.getInstance(DialogServiceOfferActivity.this).getOfferList());
            if (list.size() > 0) {
                mOfferList = list;
                showOfferServicesList(list);
            } else {
                callIntrestWS();
            }
        }
    }

    /**
     * Stable partition, so order within each group is kept: [A, B*, C, D*] becomes [B*, D*, A, C].
     * The passed list itself is cleared and refilled and the same instance is returned, so
     * mOfferList is reordered in place.
     */
    private ArrayList<OfferBean> sortSelected(ArrayList<OfferBean> mIntrestList) {

        final ArrayList<OfferBean> selectedList = new ArrayList<>();
        final ArrayList<OfferBean> unSelectedList = new ArrayList<>();

        for (int i = 0; i < mIntrestList.size(); i++) {
            if (mIntrestList.get(i).isSelected()) {
                selectedList.add(mIntrestList.get(i));
            } else {
                unSelectedList.add(mIntrestList.get(i));
            }
        }

        mIntrestList.clear();


        mIntrestList.addAll(selectedList);
        mIntrestList.addAll(unSelectedList);

        return mIntrestList;
    }

    private void initViews() {
        mListview = findViewById(R.id.listview);
        ibCancel = findViewById(R.id.ib_cancel);
        ibSelect = findViewById(R.id.btnSubmit);
        checkBox = findViewById(R.id.checkBox);
        TextView tvHeader = findViewById(R.id.tv_header);
        edtSearch = findViewById(R.id.edt_search);
        if (value == 1) {
            tvHeader.setText("Travel Experience List");
        } else {
            tvHeader.setText(getResources().getString(R.string.tv_sel_service));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_cancel:
                finish();
                break;

            case R.id.checkBox:
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    selectAllServices();
                } else {
                    unselectAllServices();
                }
                break;

            case R.id.btnSubmit:
                final Intent intent = new Intent();
                // mOfferList holds the latest list, whether from the intent, the parse or the
                // adapter callback, so its beans carry the current selection flags.
                intent.putParcelableArrayListExtra("parcel", mOfferList);
                // The caller must match result code 400 to read the returned list.
                setResult(400, intent);
                finish();
                break;

        }

    }

    private void callIntrestWS() {

        if (TellaNoHelper.isNetworkAvailable(DialogServiceOfferActivity.this)) {
            try {
                JSONObject kycData = new JSONObject();
                // Posts an empty JSON object; the reply arrives later in webOfferResult.
                new BackgroundTask(true,
                        kycData,
                        "https://api.service-host.example/api/service/offer",
                        DialogServiceOfferActivity.this,
                        webOfferResult, true).execute(new List[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no network, only an upper-cased message is shown and the list stays empty.
            TellaNoHelper.showToastSnackbar(DialogServiceOfferActivity.this, getString(R.string.no_internet).toUpperCase());
        }
    }

    private void showOfferServicesList(final ArrayList<OfferBean> mOfferList) {
        // An empty list builds no adapter, so mAdapter can stay null, which the search watcher
        // guards against.
        if (mOfferList.size() > 0) {

            // Each call replaces the adapter and passes this activity as the listener, so
            // selection changes come back through onOfferSelection.
            mAdapter = new OfferAdapter(DialogServiceOfferActivity.this, R.layout.adap_list_item, mOfferList, this);
            mListview.setAdapter(mAdapter);


        }
    }

    BackgroundTaskResult webOfferResult = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    final JSONObject mJsonObject = new JSONObject(result);
                    // Success needs responseCode 200 and shortMsg equal to "success" in any case;
                    // 404, 400 and 405 show detailedMsg; any other code is ignored. A missing key
                    // throws JSONException, which is caught below.
                    if (mJsonObject.getInt("responseCode") == 200) {
                        if (mJsonObject.getString("shortMsg").equalsIgnoreCase("success")) {
                            final JSONArray jsonArray = mJsonObject.getJSONArray("data");

                            if (jsonArray != null) {
                                // Caching the raw array lets the next opening take the
                                // shared-preferences path instead of the network.
                                AppSharedPreference.getInstance(DialogServiceOfferActivity.this).saveOfferlist(jsonArray.toString());
                                final ArrayList<OfferBean> list = parseInterest(jsonArray.toString());
                                // The fetched list is adopted only if nothing was loaded before,
                                // so a selection already held is not overwritten.
                                if (mOfferList.size() == 0) {
                                    mOfferList = list;
                                }
                                showOfferServicesList(list);
                            }
                        }
                    } else if (mJsonObject.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(DialogServiceOfferActivity.this, mJsonObject.optString("detailedMsg"));
                    } else if (mJsonObject.getInt("responseCode") == 400) {
                        TellaNoHelper.showToastSnackbar(DialogServiceOfferActivity.this, mJsonObject.optString("detailedMsg"));
                    } else if (mJsonObject.getInt("responseCode") == 405) {
                        TellaNoHelper.showToastSnackbar(DialogServiceOfferActivity.this, mJsonObject.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private ArrayList<OfferBean> parseInterest(String res) {

        final ArrayList<OfferBean> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(res);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object; any other element throws a
                    // ClassCastException, caught below, and the beans parsed so far are returned.
                    final JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    final OfferBean bean = new OfferBean();
                    bean.setId(jsonObject.optString("id"));
                    bean.setTitle(jsonObject.optString("title"));
                    // The image field is stored through setFlag.
                    bean.setFlag(jsonObject.optString("image"));

                    list.add(bean);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onOfferSelection(ArrayList<OfferBean> offers) {
        // The adapter's list becomes the one returned on submit; a single unselected bean clears
        // select-all, but this path never ticks it.
        mOfferList = offers;
        for (OfferBean b : offers) {
            if (!b.isSelected()) {
                checkBox.setChecked(false);
                break;
            }
        }
    }

    private void unselectAllServices() {
        // The beans are changed in place, so mOfferList sees the new flags; the new list only
        // wraps the same beans for a fresh adapter.
        allOfferselected = new ArrayList<>();
        for (int i = 0; i < mOfferList.size(); i++) {
            final OfferBean bean = mOfferList.get(i);
            bean.setSelected(false);
            allOfferselected.add(bean);
        }
        showOfferServicesList(allOfferselected);
    }

    private void selectAllServices() {
        allOfferselected = new ArrayList<>();
        for (int i = 0; i < mOfferList.size(); i++) {
            final OfferBean bean = mOfferList.get(i);
            bean.setSelected(true);
            allOfferselected.add(bean);
        }
        showOfferServicesList(allOfferselected);
    }

    public class ServiceSearch implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // the adapter only exists once a non-empty list has been shown
            if (mAdapter != null) {
                mAdapter.getFilter().filter(s.toString());
            }
        }
    }
}
