/*
 * Persists per-user app data in one SharedPreferences file: the profile string, login token,
 * selection lists, flags and notification identifiers. It also keeps two values, a notification
 * on/off flag and an XMPP connection, only in static memory. getInstance(Context) must run before
 * any other member, because it opens the file and creates the single editor that every setter
 * reuses. Static and instance methods alike work through the same static fields. Setters write
 * with commit(), so each save blocks until the file is written, and getters fall back to an empty
 * string, false or 0 when a key was never saved.
 */
package com.tellano.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellano.helperFunction.Logger;

import org.jivesoftware.smack.XMPPConnection;

public class AppSharedPreference {

    /**
     * Name of the preferences file; every key below lives in it, so clearPref() wipes all of them.
     */
    private static final String PREF_NAME = "IMH";
    private static final String PREF_USER = "user";
    private static final String PREF_IS_FB_LOGIN = "fb_login";
    private static final String PREF_COUNTRY_LIST = "country_list";
    private static final String PREF_INTREST_LIST = "intrest_list";
    private static final String PREF_FEEDS_LIST = "feed_list";
    private static final String PREF_SERVICE_LIST = "service_list";
    private static final String PREF_OFFER_LIST = "offer_list";
    private static final String PREF_DESTINATION_OF_INTEREST = "destination_of_interest";
    private static final String USER_SEL_CERTIFICATION_LIST = "user_Certification_list";
    private static final String PREF_LOGIN_TOKEN = "login_token";
    private static final String PREF_USER_ROLE = "role";
    private static final String PREF_USER_MOBILE = "mobile";
    private static final String PREF_USER_COUNTRY = "selectedCountry";
    private static final String PREF_FACEBOOK_DETAILS = "facebook_detials";
    private static final String USER_COUNTRY = "user_country";
    private static final String PREF_FACEBOOK_FRIEND = "facebook_friend";
    private static final String LAST_DEVICE_USED = "lastDeviceUsed";
    private static final String NOTI_TOKEN_REG = "registered";
    private static final String NOTIFICATION_APP = "notificaiton";
    private static final String NOTI_UNIQUE_ID = "unique_id";
    private static final String KEY_LAST_CACHE_CLEANING_DATE = "lastCacheCleaningDate";
    private static final String USER_ID = "user_id";
    /**
     * user country , interest & service
     */
    private static final String USER_SEL_COUNTRY = "user_sel_country";
    /**
     * USER_SEL_COUNTRY_SERVICE_LIST, USER_SEL_COUNTRY_INTEREST_LIST and USER_SEL_OFFER_LIST hold
     * the same key string, so every method using any of them reads and writes one shared stored
     * value.
     */
    private static final String USER_SEL_COUNTRY_SERVICE_LIST = "user_sel_offer";
    private static final String USER_SEL_COUNTRY_INTEREST_LIST = "user_sel_offer";
    private static final String USER_CONTACT_TEMP_LIST = "user_contact_temp_list";
    private static final String USER_SEL_OFFER_LIST = "user_sel_offer";
    private static final String USER_SEL_SUPPLIER_EXPERIENCE_LIST = "user_supplier_expereince_list";
    private static final String USER_SEL_TRAVLLED_EXPERIENCE = "user_Traveller_Experience";
    private static final String FLAG_PROFILE = "flag_profile";
    private static final String FLAG_INVITATION = "flag_invitation";
    private static AppSharedPreference uniqInstance = null;
    /**
     * These are set by getInstance(), and every getter and setter dereferences them, so calling
     * any of them before getInstance() throws NullPointerException.
     */
    private static SharedPreferences sSharedPreferences = null;
    private static Context _context = null;
    private static SharedPreferences.Editor editor = null;
    private static int PRIVATE_MODE = 0;
    /**
     * Kept only in memory, not in the file: it is true at each process start and stays at whatever
     * setNotificationState() last set for the life of the process.
     */
    private static boolean NOTIFICATION_STATE = true;
    /**
     * Held only in memory so that code can share one connection; it is null until
     * setXmppConnection() is called.
     */
    private static XMPPConnection xmppConnection = null;

    public AppSharedPreference() {

    }

    /**
     * Builds the shared state on the first call only; later calls ignore ctx and return the same
     * instance. synchronized stops two threads racing on the first call from creating two editors.
     */
    public static synchronized AppSharedPreference getInstance(Context ctx) {

        if (uniqInstance == null) {
            _context = ctx;
            sSharedPreferences = _context.getSharedPreferences(PREF_NAME,
                    PRIVATE_MODE);
            editor = sSharedPreferences.edit();

            // The editor has no pending changes yet, so this apply() writes nothing.
            editor.apply();
            uniqInstance = new AppSharedPreference();
        }
        return uniqInstance;
    }

    /**
     * Removes every key in the file and returns the result of the synchronous commit(): true if
     * the write succeeded, false otherwise. The apply() afterwards runs only on success.
     */
    public static boolean clearPref() {
        editor.clear();
        if (editor.clear().commit()) {
            editor.clear().apply();
            return true;
        } else
            return false;

    }

    public static void saveUserProfile(String user) {
        editor.putString(PREF_USER, user).commit();
    }

    /**
     * Stores an empty string rather than removing the key, so getUserProfile() then returns "",
     * the same as when nothing was ever saved.
     */
    public static void clearUserProfile() {
        editor.putString(PREF_USER, "").commit();
    }

    public static String getLastDeviceUsed() {
        return sSharedPreferences.getString(LAST_DEVICE_USED, "");
    }

    public static boolean isNotificationState() {
        return NOTIFICATION_STATE;
    }

    public static void setNotificationState(boolean notificationState) {
        NOTIFICATION_STATE = notificationState;
    }

    /**
     * This is an instance method while saveUserProfile() is static, but both go through the same
     * static fields, so it reads back what the static setter wrote.
     */
    public String getUserProfile() {
        return sSharedPreferences.getString(PREF_USER, "");
    }

    /**
     * Prepends "Bearer" with no separator before storing; for example, "abc" is saved as
     * "Bearerabc", and getLoginToken() returns that prefixed form.
     */
    public void saveLoginToken(String token) {

        token = "Bearer" + token;
        editor.putString(PREF_LOGIN_TOKEN, token).commit();
    }

    public static String getLoginToken() {
        return sSharedPreferences.getString(PREF_LOGIN_TOKEN, "");

    }

    /**
     * Blanks the stored token; the token argument is not read.
     */
    public void clearToken(String token) {

        editor.putString(PREF_LOGIN_TOKEN, "").commit();
    }

    public void setIsFBLogin(boolean value) {
        editor.putBoolean(PREF_IS_FB_LOGIN, value).commit();
    }

    public boolean getIsFBLogin() {
        return sSharedPreferences.getBoolean(PREF_IS_FB_LOGIN, false);
    }

    public void saveCountryList(String countrylist) {
        editor.putString(PREF_COUNTRY_LIST, countrylist).commit();
    }

    public String getCountryList() {
        return sSharedPreferences.getString(PREF_COUNTRY_LIST, "");
    }

    public void saveIntrestList(String intrestList) {
        editor.putString(PREF_INTREST_LIST, intrestList).commit();
    }

    public String getIntrestList() {
        return sSharedPreferences.getString(PREF_INTREST_LIST, "");
    }

    /**
     * Removes the old list in one commit and then writes the new one in a second commit, so the
     * file is written twice per call.
     */
    public void saveFeedList(String feedlist) {
        editor.remove(PREF_FEEDS_LIST).commit();
        editor.putString(PREF_FEEDS_LIST, feedlist).commit();
    }

    public void saveUserSelectedDestinationofInterest(String Destinationinterestlist) {
        editor.putString(PREF_DESTINATION_OF_INTEREST, Destinationinterestlist).commit();
    }

    public String getUserSelectedDestinationList() {
        return sSharedPreferences.getString(PREF_DESTINATION_OF_INTEREST, "");
    }

    public String getPrefFeedsList() {
        return sSharedPreferences.getString(PREF_FEEDS_LIST, "");
    }

    public void saveServiceList(String serviceList) {
        editor.putString(PREF_SERVICE_LIST, serviceList).commit();
    }

    public String getServiceList() {
        return sSharedPreferences.getString(PREF_SERVICE_LIST, "");
    }

    public void saveOfferlist(String offerlist) {
        editor.putString(PREF_OFFER_LIST, offerlist).commit();
    }

    public String getOfferList() {
        return sSharedPreferences.getString(PREF_OFFER_LIST, "");
    }

    public void saveUserSelectedServiceOfferList(String serviceToOffer) {
        editor.putString(USER_SEL_OFFER_LIST, serviceToOffer).commit();
    }

    public String getUserSelectedServiceSelOfferList() {
        return sSharedPreferences.getString(USER_SEL_OFFER_LIST, "");
    }

    /**
     * Despite its name, this writes USER_SEL_OFFER_LIST, the same value that
     * getUserSelectedServiceSelOfferList() and getUserSelectedCountryServiceList() return.
     */
    public void saveUserSelectedCountryInterestList(String serviceToOffer) {
        editor.putString(USER_SEL_OFFER_LIST, serviceToOffer).commit();
    }

    public void saveuserSupplierExperience(String Experiencelist) {
        editor.putString(USER_SEL_SUPPLIER_EXPERIENCE_LIST, Experiencelist).commit();
    }

    public String getUserSelSupplierExperienceList() {
        return sSharedPreferences.getString(USER_SEL_SUPPLIER_EXPERIENCE_LIST, "");
    }

    /**
     * Returns whatever the latest of the three USER_SEL_OFFER_LIST setters stored.
     */
    public String getUserSelectedCountryInterestList() {
        return sSharedPreferences.getString(USER_SEL_OFFER_LIST, "");
    }

    public void saveUserSelectedCountryServiceList(String serviceToOffer) {
        editor.putString(USER_SEL_OFFER_LIST, serviceToOffer).commit();
    }

    public String getUserSelectedCountryServiceList() {
        return sSharedPreferences.getString(USER_SEL_OFFER_LIST, "");
    }

    public void saveUserSelectedTravellerExperience(String TravellerExperience) {
        editor.putString(USER_SEL_TRAVLLED_EXPERIENCE, TravellerExperience).commit();
    }

    public String getUserSelectedTravellerExperienceList() {
        return sSharedPreferences.getString(USER_SEL_TRAVLLED_EXPERIENCE, "");
    }

    /**
     * Kept under USER_SEL_COUNTRY, which is separate from the keys used by saveUserCountry() and
     * savecountry(), so these three country values never overwrite one another.
     */
    public void saveUserSelectedCountry(String serviceToOffer) {
        editor.putString(USER_SEL_COUNTRY, serviceToOffer).commit();
    }

    public String getUserSelectedCountry() {
        return sSharedPreferences.getString(USER_SEL_COUNTRY, "");
    }

    public void saveUserMobile(String mobile) {
        editor.putString(PREF_USER_MOBILE, mobile).commit();
    }

    public String getUserMobile() {
        return sSharedPreferences.getString(PREF_USER_MOBILE, "");

    }

    public void saveUserRole(String role) {
        editor.putString(PREF_USER_ROLE, role).commit();
    }

    public String getUserRole() {
        return sSharedPreferences.getString(PREF_USER_ROLE, "");

    }

    /**
     * FLAG_PROFILE here and FLAG_INVITATION below both read as false until a save.
     */
    public void saveProfileCompleted(boolean profile_completed) {
        editor.putBoolean(FLAG_PROFILE, profile_completed).commit();

    }

    public boolean getProfileCompleted() {
        return sSharedPreferences.getBoolean(FLAG_PROFILE, false);
    }

    public void saveInviationFlag(boolean profile_completed) {
        editor.putBoolean(FLAG_INVITATION, profile_completed).commit();

    }

    public boolean getInvitaionFlag() {
        return sSharedPreferences.getBoolean(FLAG_INVITATION, false);
    }

    public void saveFacebookFriendList(String friendList) {
        editor.putString(PREF_FACEBOOK_FRIEND, friendList).commit();

    }

    public String getFacebookFriendsList() {
        return sSharedPreferences.getString(PREF_FACEBOOK_FRIEND, "");
    }

    public void saveFacebookDetails(String mFacebookResponseBean) {
        editor.putString(PREF_FACEBOOK_DETAILS, mFacebookResponseBean).commit();

    }

    public String getFacebookDetails() {
        return sSharedPreferences.getString(PREF_FACEBOOK_DETAILS, "");
    }

    /**
     * Despite the name, this is a setter: it logs the flag already stored and then commits the new
     * one.
     */
    public void isTokenRegistered(boolean val) {
        Logger.e("NOTI_TOKEN_REG ==SAVE==" + sSharedPreferences.getBoolean(NOTI_TOKEN_REG, false));
        editor.putBoolean(NOTI_TOKEN_REG, val).commit();


    }

    /**
     * Reads the flag twice, once for the log line and once for the return; both reads default to
     * false.
     */
    public boolean getisTokenRegistered() {
        Logger.e("NOTI_TOKEN_REG ==GET==" + sSharedPreferences.getBoolean(NOTI_TOKEN_REG, false));
        return sSharedPreferences.getBoolean(NOTI_TOKEN_REG, false);
    }

    /**
     * The log shows the value being replaced, not the new one; the unique-id and user-id setters
     * below follow the same pattern.
     */
    public void saveNotfication(String val) {
        Logger.e("NOTIFICATION_APP ==SAVE==" + sSharedPreferences.getString(NOTIFICATION_APP, ""));
        editor.putString(NOTIFICATION_APP, val).commit();
    }

    public String getNotification() {
        Logger.e("NOTIFICATION_APP ==GET==" + sSharedPreferences.getString(NOTIFICATION_APP, ""));
        return sSharedPreferences.getString(NOTIFICATION_APP, "");
    }

    public void saveUniqueId(String val) {
        Logger.e("NOTI_UNIQUE_ID ==SAVE==" + sSharedPreferences.getString(NOTI_UNIQUE_ID, ""));

        editor.putString(NOTI_UNIQUE_ID, val).commit();
    }

    public String getNotiUniqueId() {
        Logger.e("NOTI_UNIQUE_ID ==GET==" + sSharedPreferences.getString(NOTI_UNIQUE_ID, ""));
        return sSharedPreferences.getString(NOTI_UNIQUE_ID, "");
    }


    /**
     * A getter result of 0 means no date has been saved.
     */
    public void setLastCacheCleaningDate(long lastDate) {
        editor.putLong(KEY_LAST_CACHE_CLEANING_DATE, lastDate);
        editor.commit();
    }

    public long getLastCacheCleaningDate() {
        return sSharedPreferences.getLong(KEY_LAST_CACHE_CLEANING_DATE, 0);
    }

    public void saveUserId(String val) {

        Logger.e("USER_ID ==SAVE==" + sSharedPreferences.getString(USER_ID, ""));

        editor.putString(USER_ID, val).commit();
    }

    public String getUserId() {
        Logger.e("USER_ID ==GET==" + sSharedPreferences.getString(USER_ID, ""));

        return sSharedPreferences.getString(USER_ID, "");
    }

    public void saveUserContactsTempList(String val) {

        Logger.e("USER_ID ==SAVE==" + "USER_CONTACT_TEMP_LIST" + sSharedPreferences.getString(USER_CONTACT_TEMP_LIST, ""));

        editor.putString(USER_CONTACT_TEMP_LIST, val).commit();
    }

    /**
     * One-shot read: returns the stored list and blanks it with a synchronous commit, so a second
     * call returns "" until saveUserContactsTempList() runs again.
     */
    public String getAndClearUserContactsTempList() {
        Logger.e("USER_ID ==GET==" + "USER_CONTACT_TEMP_LIST" + sSharedPreferences.getString(USER_CONTACT_TEMP_LIST, ""));

        String tempList = sSharedPreferences.getString(USER_CONTACT_TEMP_LIST, "");
        editor.putString(USER_CONTACT_TEMP_LIST, "").commit();
        return tempList;
    }


    /**
     * Reads PREF_USER_COUNTRY ("selectedCountry"), a different key from the ones behind
     * getcountry() and getUserSelectedCountry().
     */
    public String getUserCountry() {
        Logger.e("Country ====GET " + sSharedPreferences.getString(PREF_USER_COUNTRY, ""));
        return sSharedPreferences.getString(PREF_USER_COUNTRY, "");
    }

    /**
     * country.toString() runs before the save, so a null argument throws NullPointerException and
     * nothing is stored.
     */
    public void saveUserCountry(String country) {
        Logger.e("Country " + country.toString());

        editor.putString(PREF_USER_COUNTRY, country).commit();
    }

    /**
     * Not persisted: returns the connection most recently passed to setXmppConnection() in this
     * process, or null.
     */
    public static XMPPConnection getXmppConnection() {
        return xmppConnection;
    }

    public static void setXmppConnection(XMPPConnection mConnection) {
        xmppConnection = mConnection;
    }

    public void saveUserCertification(String Certificationlist) {
        editor.putString(USER_SEL_CERTIFICATION_LIST, Certificationlist).commit();
    }

    public String getUserCertification()
    {
        return sSharedPreferences.getString(USER_SEL_CERTIFICATION_LIST, "");
    }

    /**
     * Uses USER_COUNTRY, which is independent of the other two country keys.
     */
    public void savecountry(String country) {
        editor.putString(USER_COUNTRY, country).commit();
    }

    public String getcountry() {
        return sSharedPreferences.getString(USER_COUNTRY, "");

    }
}
