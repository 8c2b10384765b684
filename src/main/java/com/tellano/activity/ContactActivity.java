package com.tellano.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tellano.R;
import com.tellano.adapter.ContactAdapter;
import com.tellano.app.BaseActivity;
import com.tellano.async.BackgroundTask;
import com.tellano.async.BackgroundTaskResult;
import com.tellano.beans.ContactBean;
import com.tellano.interfaces.SmsCounterListenerCallBack;
import com.tellano.preferences.AppSharedPreference;
import com.tellano.utils.TellaNoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that reads the device's phone numbers, sends them to the search service and lists the
 * matches for selection. It then moves on to FacebookContactActivty after a Facebook login,
 * otherwise to ProfileEditActivity.
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener, SmsCounterListenerCallBack {
    private Button btnConnect, btnSkip;
    private ListView mListView;
    private TextView tvNoContacts;
    private CheckBox mSelectAll;
    /**
     * Holds the list last handed over by the adapter through onContactSelection. Each callback
     * replaces it rather than merging into it.
     */
    private ArrayList<ContactBean> selected = new ArrayList<>();
    private ContactAdapter mContactAdapter;
    /**
     * showAlert starts true and is cleared by updateShowAlert once a selected contact with a name
     * is found. selectedAll mirrors the select-all checkbox toggle.
     */
    private boolean selectedAll = false, showAlert = true;
    private ImageView refreshContactList;
    private ProgressBar progress_loader;

    /**
     * Matched in onRequestPermissionsResult to recognise the contacts permission reply.
     */
    protected static final int CONTACT_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        initViews();
        setListners();
        setStatusBarColor();
        // Runs last so every view the contact loading path touches is already bound.
        requestRequiredPermissions();
    }

    /**
     * {uses to init all the views}
     */
    private void initViews() {
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        mSelectAll = (CheckBox) findViewById(R.id.tv_select_all);
        mListView = (ListView) findViewById(R.id.mContactListview);
        tvNoContacts = (TextView) findViewById(R.id.tv_contacts_indicator);
        refreshContactList = (ImageView) findViewById(R.id.refreshContactList);
        progress_loader = (ProgressBar) findViewById(R.id.progress_loader);
    }

    /**
     * {uses to attach listners}
     */
    private void setListners() {
        mSelectAll.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
        refreshContactList.setOnClickListener(this);
        // The refresh icon stays hidden until showHeaderProgress(false) reveals it.
        refreshContactList.setVisibility(View.GONE);
    }

    private void showHeaderProgress(boolean showLoader) {
        try {
            if (showLoader) {
                progress_loader.setVisibility(View.VISIBLE);
                refreshContactList.setVisibility(View.GONE);
            } else {
                progress_loader.setVisibility(View.GONE);
                refreshContactList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                if (selected != null) {
                    // Connect stays on this screen with a snackbar until at least one contact is
                    // selected. Otherwise the selected ids are saved before leaving.
                    updateShowAlert();
                    // All Contacts are UnCheked
                    if (showAlert) {
                        TellaNoHelper.showToastSnackbar(this, getResources().getString(R.string.select_atleast_one_contact));
                    } else {
                        getAllSelectedContacts();
                        if (AppSharedPreference.getInstance(ContactActivity.this).getIsFBLogin()) {
                            Intent fbInts = new Intent(ContactActivity.this, FacebookContactActivty.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
                            // in the back stack instead of stacking a new one.
                            fbInts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(fbInts);
                            finish();
                        } else {
                            Intent fbInts = new Intent(ContactActivity.this, ProfileEditActivity.class);
                            fbInts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(fbInts);
                            finish();
                        }
                    }
                } else {
                    TellaNoHelper.showToastSnackbar(this, getResources().getString(R.string.select_atleast_one_contact));
                }
                break;
            case R.id.btnSkip:
                if (AppSharedPreference.getInstance(this).getIsFBLogin()) {
                    startActivity(FacebookContactActivty.class);
                    finish();
                } else {
                    startActivity(ProfileEditActivity.class);
                    finish();
                }
                break;
            case R.id.refreshContactList:
                try {
                    showHeaderProgress(true);
                    new ContactAsyncTask(ContactActivity.this).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    showHeaderProgress(false);
                }
                break;
            case R.id.tv_select_all:
                // On the select path the flag flips only after the adapter call returns, so a
                // failure leaves it false and the user is told to skip or retry.
                if (selectedAll) {
                    mContactAdapter.deselectAllContacts();
                    selectedAll = false;
                } else {
                    try {
                        mContactAdapter.selectAllContact();
                        selectedAll = true;
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        TellaNoHelper.showToastSnackbar(ContactActivity.this, "Please skip or try-again");
                    }
                }
                break;
        }
    }

    /**
     * {uses to fetch arraylist and update showAlert boolean}
     */
    private void updateShowAlert() {
        // A null or empty list leaves showAlert unchanged. The array is indexed by position in
        // selected, so entries that are not counted stay null.
        if (selected != null && selected.size() > 0) {
            String[] contacts = new String[selected.size()];
            for (int i = 0; i < selected.size(); i++) {
                ContactBean mContactBean = selected.get(i);
                if (mContactBean.isSelected() && mContactBean.getContactName() != null) {
                    String name = mContactBean.getContactId();
                    contacts[i] = name;
                    showAlert = false;
                }
            }
            List<String> list = Arrays.asList(contacts);
            final JSONArray ja = new JSONArray(list);
            try {
                for (int i = 0; i < ja.length(); i++) {
                    // JSONObject.NULL equals null, so this turns those empty slots into empty
                    // strings. For example, [A selected, B not] gives ["idA", ""].
                    if (ja.get(i).equals(null)) {
                        ja.put(i, "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only beans that are selected and have an id, packed with no gaps. For example, [A "7"
     * selected, B unselected, C "9" selected] gives ["7","9"]. The JSON text is stored in
     * preferences and returned, or "" when selected is null or empty.
     */
    private String getAllSelectedContacts() {
        ArrayList<ContactBean> finalSelectedList = new ArrayList<>();
        if (selected != null && selected.size() > 0) {
            String[] contactsTemp = new String[selected.size()];
            for (int i = 0; i < selected.size(); i++) {
                ContactBean mContactBean = selected.get(i);
                if (mContactBean.isSelected() && mContactBean.getContactId() != null) {
                    String id = mContactBean.getContactId();
                    contactsTemp[i] = id;
                    finalSelectedList.add(mContactBean);
                }
            }
            String[] contacts = new String[finalSelectedList.size()];
            for (int i = 0; i < finalSelectedList.size(); i++) {
                String id = finalSelectedList.get(i).getContactId();
                contacts[i] = id;
            }
            List<String> list = Arrays.asList(contacts);
            final JSONArray ja = new JSONArray(list);
            try {
                AppSharedPreference.getInstance(this).saveUserContactsTempList(ja.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ja.toString();
        }
        return "";
    }

    private void callConnectWS(String contactList) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                //To call the service
                JSONObject params = new JSONObject();
                // Removes every literal occurrence of the text null before sending.
                contactList = contactList.replaceAll("null", "");
                // The list goes out as one string field holding JSON array text, not as a nested
                // array.
                params.put("contacts", contactList);
                BackgroundTask mWebServiceTask = new BackgroundTask(true, params, "https://api.app.example/api/invite/mobile", this, webResultConnectContacts, true);
                mWebServiceTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    private void callContactWS(String contacts) {
        if (TellaNoHelper.isNetworkAvailable(this)) {
            try {
                JSONObject params = new JSONObject();
                params.put("contacts", contacts);
                BackgroundTask mWebServiceTask = new BackgroundTask(true, params, "https://api.app.example/api/search/mobile", this, webResultContacts, true);
                mWebServiceTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TellaNoHelper.showToastSnackbar(this, getString(R.string.no_internet).toUpperCase());
        }
    }

    /**
     * Navigates only when responseCode is 200 and shortMsg is "success". A 404 shows detailedMsg.
     * A null result or any other code does nothing, and malformed JSON is only logged.
     */
    BackgroundTaskResult webResultConnectContacts = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    int responseCode = json.getInt("responseCode");
                    if (responseCode == 200) {
                        String shortMsg = json.getString("shortMsg");
                        if (shortMsg.equalsIgnoreCase("success")) {

                            if (AppSharedPreference.getInstance(ContactActivity.this).getIsFBLogin()) {
                                TellaNoHelper.showToastSnackbar(ContactActivity.this, json.optString("detailedMsg"));
                                Intent fbInts = new Intent(ContactActivity.this, FacebookContactActivty.class);
                                fbInts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(fbInts);
                                finish();
                            } else {
                                Intent profileInts = new Intent(ContactActivity.this, ProfileEditActivity.class);
                                profileInts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(profileInts);
                                TellaNoHelper.showToastSnackbar(ContactActivity.this, json.optString("detailedMsg"));
                                finish();
                            }
                        }
                    } else if (responseCode == 404) {
                        TellaNoHelper.showToastSnackbar(ContactActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Rebuilds the list from the search response. Only a 200 with shortMsg "success" builds it,
     * and a 404 shows detailedMsg. An empty data array shows the no-contacts indicator and leaves
     * any earlier adapter in place.
     */
    BackgroundTaskResult webResultContacts = new BackgroundTaskResult() {

        @Override
        public void webResult(String result) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    int responseCode = json.getInt("responseCode");
                    if (responseCode == 200) {
                        String message = json.getString("shortMsg");
                        if (message.equalsIgnoreCase("success")) {
                            JSONArray resultjson = json.getJSONArray("data");
                            if (resultjson != null) {
                                ArrayList<ContactBean> templist = new ArrayList<ContactBean>();
                                for (int i = 0; i < resultjson.length(); i++) {
                                    ContactBean contactBeans = new ContactBean();
                                    JSONObject jobject = (JSONObject) resultjson.get(i);
                                    contactBeans.setContactId(jobject.optString("id"));
                                    contactBeans.setContactName(jobject.optString("user_name"));
                                    contactBeans.setContactNumber(jobject.optString("mobile"));
                                    contactBeans.setContactPic(jobject.optString("userimage"));

                                    // Only "0" or "1" set the selection. Any other value leaves
                                    // both fields at the bean's defaults.
                                    if (jobject.optString("defaultSelected").equalsIgnoreCase("0")) {
                                        contactBeans.setDefaultSelected(jobject.optString("defaultSelected"));
                                        contactBeans.setIsSelected(false);
                                    } else if (jobject.optString("defaultSelected").equalsIgnoreCase("1")) {
                                        contactBeans.setDefaultSelected(jobject.optString("defaultSelected"));
                                        contactBeans.setIsSelected(true);
                                    }
                                    // The name from the local address book wins over the server's
                                    // fullname. The lookup returns "" when there is no match,
                                    // which selects the fallback.
                                    String name = getContactNameByNumber(jobject.optString("mobile"));
                                    if (name.trim().isEmpty()) {
                                        contactBeans.setFullName(jobject.optString("fullname"));
                                    } else {
                                        contactBeans.setFullName(name);
                                    }
                                    contactBeans.setRoleType(jobject.optInt("role_id"));
                                    templist.add(contactBeans);
                                }
                                if (templist.size() > 0) {
                                    tvNoContacts.setVisibility(View.GONE);
                                    mContactAdapter = new ContactAdapter(ContactActivity.this,
                                            templist, ContactActivity.this);
                                    mContactAdapter.setCallBack(ContactActivity.this);
                                    mListView.setAdapter(mContactAdapter);
                                } else {
                                    tvNoContacts.setVisibility(View.VISIBLE);
                                    TellaNoHelper.showToastSnackbar(ContactActivity.this, "Invite more friends to view the list of your friends");
                                }
                            }
                        }
                    } else if (responseCode == 404) {
                        TellaNoHelper.showToastSnackbar(ContactActivity.this, json.optString("detailedMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * {uses to get the call back of the selected contacts}
     */
    @Override
    public void onContactSelection(ArrayList<ContactBean> checkedList) {
        // The label is reset only when the previous list was null or empty, so the check must run
        // before the list is replaced.
        if (selected == null || selected.size() == 0) {
            mSelectAll.setText(R.string.all);
        }
        selected = checkedList;
    }

    /**
     * To get the Contact name from a given number.
     *
     * @param phoneNo : The number for which name is required.
     * @return :Returns the contact name based on given number.
     */
    @SuppressWarnings("All")
    private String getContactNameByNumber(String phoneNo) {
        // Looks up the number through the phone filter URI, URI-encoded so characters like + and
        // spaces survive as a path segment. When several rows match, the last row's display name
        // wins. A missing cursor, no match or any exception all return "".
        String name = "";
        try {
            // define the columns I want the query to return
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA1};
            // encode the phone number and build the filter URI
            Uri contactUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phoneNo));
            // query time
            Cursor contactLookup = getContentResolver().query(contactUri, projection, null, null, null);
            while (contactLookup.moveToNext()) {
                // Get values from contacts database:
                name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            contactLookup.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Uses to fetch all the phone numbers from the user contacts
     */
    @SuppressWarnings("All")
    public ArrayList<String> readAllContacts() {
        // Needs READ_CONTACTS and runs from ContactAsyncTask off the main thread. For each
        // contact, only the last number read is kept.
        ArrayList<String> mData = new ArrayList<String>();
        ContentResolver cr = getContentResolver();

        Cursor cur =
                cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            String phone = "";
            while (cur.moveToNext()) {
                String id =
                        cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                // HAS_PHONE_NUMBER comes back as text such as "0" or "1", so it is parsed before
                // the comparison.
                if (Integer.parseInt(cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        phone =
                                pCur.getString(pCur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Only digits and dots survive. For example, "+1 (555) 010-2030" becomes
                        // "15550102030".
                        String temp = phone.replaceAll("\\s+", "");
                        temp = temp.replaceAll("[^0-9.]", "");
                        phone = temp;
                    }
                    pCur.close();
                }
                if (!phone.isEmpty()) {
                    mData.add(phone);
                }
            }
        }
        return mData;
    }

    private void requestRequiredPermissions() {
        // Without the permission this only shows the system dialog, and loading resumes in
        // onRequestPermissionsResult. With it, loading starts at once.
        try {
            if (!hasPermission("contact")) {
                makeRequest("contact");
            } else {
                new ContactAsyncTask(this).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the device numbers in the background, then sends them on the main thread as JSON array
     * text to the search service. No numbers means no request.
     */
    private class ContactAsyncTask extends AsyncTask<Void, Void, Void> {
        String[] contacts = null;
        ProgressDialog mProgressDialog;
        ArrayList<Boolean> booleanList;
        ArrayList<String> fetchContactList;
        Activity activity;

        ContactAsyncTask(Activity act) {
            activity = act;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                TellaNoHelper.showProgress(ContactActivity.this, true);
                fetchContactList = readAllContacts();
                if (fetchContactList != null && fetchContactList.size() > 0) {
                    contacts = new String[fetchContactList.size()];
                    for (int i = 0; i < fetchContactList.size(); i++) {
                        contacts[i] = fetchContactList.get(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            TellaNoHelper.showProgress(ContactActivity.this, false);
            // contacts stays null when nothing was read or reading threw, which skips the request.
            if (contacts != null && contacts.length > 0) {
                List<String> list = Arrays.asList(contacts);
                final JSONArray ja = new JSONArray(list);
                callContactWS(ja.toString());
            }
        }
    }


    public boolean hasPermission(String reqCode) {
        // Runtime permissions began with API 23, so older devices count as granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            // Only "contact" is recognised, ignoring case. Any other code returns false on API 23
            // and above.
            if (reqCode.equalsIgnoreCase("contact")) {
                return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void makeRequest(String reqCode) {
        // matches requires the whole string to be exactly "contact", case included. Other codes
        // request nothing.
        if (reqCode.matches("contact")) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    CONTACT_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CONTACT_REQUEST_CODE: {
                // READ_CONTACTS is pre-filled as granted, so it passes if the reply arrays do not
                // list it.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);


                    if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        new ContactAsyncTask(this).execute();
                    } else {
                        TellaNoHelper.showToastSnackbar(ContactActivity.this, getResources().getString(R.string.maunal_contact));
                    }
                }
            }
        }
    }
}
