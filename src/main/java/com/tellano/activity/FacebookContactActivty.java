/*
 * Shows the user's Facebook friends, read from JSON saved in AppSharedPreference, as a selectable
 * list. The user can then send invites to the chosen friends or skip to profile editing.
 * FacebookContactAdapter reports the chosen contacts back through onContactSelection. Connect
 * turns those contacts into a JSON array of ids and posts it through BackgroundTask, and
 * webResultContacts handles the reply. onCreate must call initViews before setData, because
 * initViews creates the Gson and finds the views that setData fills in.
 */
package com.tellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellano.R;
import com.tellano.adapter.FacebookContactAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.FacebookResponseBean;
import com.tellano.beans.FbContact;
import com.tellano.beans.UserBean;
import com.tellano.interfaces.FbCounterListernerCallback;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookContactActivty extends BaseActivity implements View.OnClickListener, FbCounterListernerCallback {

    private TextView tvNoContacts;
    private Button btnConnect;
    private Button btnSkip;
    private ListView mListView;
    private TextView contactType;
    private CheckBox mSelectAll;
    /**
     * Replaced by the list the adapter passes to onContactSelection; entries are filtered again by
     * isSelected when sending.
     */
    private ArrayList<FbContact> selected = new ArrayList<>();
    /**
     * Tracks what the select-all checkbox did last, so each click toggles between selecting and
     * deselecting every contact.
     */
    private boolean selectedAll = false;
    private Gson mGson = null;
    private ArrayList<FbContact> contactList = new ArrayList<>();
    private UserBean mUserBean = null;
    private FacebookResponseBean mFacebookResponseBean = null;
    private FacebookContactAdapter mContactAdapter;
    /**
     * Rebuilt on every getAllSelectedContacts call to hold only the contacts whose isSelected is
     * true.
     */
    private ArrayList<FbContact> actualSelected;
    private ImageView ivType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends);

        initViews();
        setStatusBarColor();
        setData();
        setListners();
    }

    private void setData() {

        contactType.setText("Connect Facebook Friends");

        String facebookDetails = AppSharedPreference.getInstance(this).getFacebookDetails();

        // Gson returns null for a null string, so with no saved Facebook details
        // mFacebookResponseBean stays null and the friend list is never built.
        mFacebookResponseBean = mGson.fromJson(facebookDetails, FacebookResponseBean.class);

        String userProfile = AppSharedPreference.getInstance(this).getUserProfile();

        mUserBean = mGson.fromJson(userProfile, UserBean.class);

        if (mFacebookResponseBean != null) {

            try {
                String facebookFriendsList = AppSharedPreference.getInstance(this).getFacebookFriendsList();

                // Expects an object like {"FaceBookFriend":[{"id":"1","name":"A"}]}. A missing id
                // or name becomes "" through optString. Any parse error jumps to the catch below,
                // leaving earlier contacts in contactList and the list and empty views as the
                // layout set them.
                JSONObject jsonObject = new JSONObject(facebookFriendsList);
                JSONArray fbArray = jsonObject.getJSONArray("FaceBookFriend");

                for (int i = 0; i < fbArray.length(); i++) {
                    FbContact fbContact = new FbContact();

                    JSONObject singleFbJson = (JSONObject) fbArray.get(i);

                    fbContact.setFbId(singleFbJson.optString("id"));
                    fbContact.setFbName(singleFbJson.optString("name"));
                    // Each picture URL is built from the friend's id, so a missing id gives a URL
                    // with an empty id segment.
                    fbContact.setFbPic("https://graph.facebook.com/" + singleFbJson.optString("id") + "/picture?type=large");
                    fbContact.setSelected(false);

                    contactList.add(fbContact);
                }

                if (contactList != null) {

                    int size = contactList.size();

                    String[] serverContactsList = new String[size];

                    for (int i = 0; i < contactList.size(); i++) {

                        serverContactsList[i] = contactList.get(i).getFbId();
                    }

                    // With no friends the adapter is never created, so mContactAdapter stays null.
                    if (size > 0) {

                        mContactAdapter = new FacebookContactAdapter(this, contactList,this);
                        mContactAdapter.setCallBack(this);
                        tvNoContacts.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mListView.setAdapter(mContactAdapter);
                    } else {
                        mListView.setVisibility(View.GONE);
                        tvNoContacts.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {

        mGson = new Gson();

        ivType = findViewById(R.id.iv_logo);
        contactType = findViewById(R.id.tv_contacts_header);
        btnConnect = findViewById(R.id.btnConnect);
        btnSkip = findViewById(R.id.btnSkip);
        mSelectAll = findViewById(R.id.tv_select_all);
        mListView = findViewById(R.id.mContactListview);
        tvNoContacts = findViewById(R.id.tv_contacts_indicator);
    }

    private void setListners() {

        mSelectAll.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        btnConnect.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnSkip:

                // Skip does nothing unless the saved Facebook-login flag is set. Each parcel is
                // added only when its bean was parsed, so ProfileEditActivity may get a bundle
                // holding only "screen_type".
                if (AppSharedPreference.getInstance(this).getIsFBLogin()) {

                    Intent intent = new Intent(FacebookContactActivty.this, ProfileEditActivity.class);

                    Bundle bundle = new Bundle();

                    if (mFacebookResponseBean != null) {

                        bundle.putParcelable("fb_data", mFacebookResponseBean);
                    }
                    if (mUserBean != null) {
                        bundle.putParcelable("user_data", mUserBean);
                    }

                    bundle.putString("screen_type", "fb");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

                break;

            case R.id.btnConnect:

                // Needs at least one entry from the adapter. If every entry is unchecked, the
                // request is still sent, with an empty id array.
                if (selected != null && selected.size() >= 1)
                    callFacebookContactWS(getAllSelectedContacts());

                break;

            case R.id.tv_select_all:

                // If no friends were loaded, mContactAdapter is null and the call throws. The
                // catch then hides the checkbox and asks the user to skip instead.
                try {
                    if (selectedAll) {
                        mContactAdapter.deselectAllContacts();
                        selectedAll = false;
                    } else {
                        mContactAdapter.selectAllContact();
                        selectedAll = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSelectAll.setVisibility(View.GONE);
                    TellaNoHelper.showToastSnackbar(this, "Please skip to complete profile.");
                }
                break;

        }
    }

    /**
     * Builds a JSON array string of the ids of checked contacts. For example, with "11" and "22"
     * checked and "33" unchecked among three entries, it returns ["11","22"]. It returns "" when
     * the adapter has passed no entries.
     */
    private String getAllSelectedContacts() {

        actualSelected = new ArrayList<>();

        if (selected != null && selected.size() > 0) {

            String[] serverData = new String[selected.size()];

            for (int i = 0; i < selected.size(); i++) {

                FbContact fbContact = selected.get(i);

                if (fbContact.isSelected()) {
                    serverData[i] = fbContact.getFbId();
                    actualSelected.add(fbContact);
                }
            }

            String[] serverActualData = new String[actualSelected.size()];

            for (int i = 0; i < actualSelected.size(); i++) {

                serverActualData[i] = actualSelected.get(i).getFbId();
            }


            List<String> arrayList = Arrays.asList(serverActualData);
            JSONArray jsonArray = new JSONArray(arrayList);
            return jsonArray.toString();
        }

        return "";
    }

    private void callFacebookContactWS(String string) {

        if (TellaNoHelper.isNetworkAvailable(this)) {

            try {

                JSONObject jsonObject = new JSONObject();

                // The ids go in as a string value, not a nested array, so the body looks like
                // {"facebookids":"[\"11\",\"22\"]"}.
                jsonObject.put("facebookids", string);

                // The reply is handled by webResultContacts.
                BackgroundTask backgroundTask = new BackgroundTask(true, jsonObject, "https://api.app-host.example/api/invite/facebook", this, webResultContacts, true);
                backgroundTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    BackgroundTaskResult webResultContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {

            // Only code 200 with shortMsg "success", compared case-insensitively, moves on to
            // ProfileEditActivity. Code 404 shows detailedMsg, and any other code or JSON error is
            // dropped silently.
            if (result != null) {

                try {
                    JSONObject object = new JSONObject(result);

                    if (object.getInt("responseCode") == 200) {

                        if (object.getString("shortMsg").equalsIgnoreCase("success")) {

                            Intent intent = new Intent(FacebookContactActivty.this, ProfileEditActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing ProfileEditActivity in
                            // the task and clears the activities above it, instead of stacking a
                            // new copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else if (object.getInt("responseCode") == 404) {

                        TellaNoHelper.showToastSnackbar(FacebookContactActivty.this, object.optString("detailedMsg"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {
        @Override
        public void webResult(String result) {

            // Works like webResultContacts but opens ProfileEditActivity through the BaseActivity
            // helper and shows detailedMsg after finish. It catches only JSONException, so other
            // runtime errors are not caught here.
            if (result != null) {

                try {
                    JSONObject object = new JSONObject(result);

                    if (object.getInt("responseCode") == 200) {

                        if (object.getString("shortMsg").equalsIgnoreCase("success")) {

                            startActivity(ProfileEditActivity.class);
                            finish();
                            TellaNoHelper.showToastSnackbar(FacebookContactActivty.this, object.optString("detailedMsg"));
                        }
                    } else if (object.getInt("responseCode") == 404) {
                        TellaNoHelper.showToastSnackbar(FacebookContactActivty.this, object.optString("detailedMsg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows the count it is given in a toast; it does not change the selection.
     */
    public void setCounter(int selectedCount) {

        Toast.makeText(this, "Total Number " + selectedCount, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the adapter's list itself, not a copy, so later changes the adapter makes to that
     * list are seen by getAllSelectedContacts.
     */
    @Override
    public void onContactSelection(ArrayList<FbContact> arrayList) {

        this.selected = arrayList;
    }
}
