/*
 * Part of the Facebook stand-in (see FacebookSdk); not a class of the real SDK. Facebook log-in
 * and the Graph API need Facebook's servers, so the stand-in knows this one account: log-in signs
 * in as it, and Graph requests answer from it.
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * The Facebook account of the stand-in, with its friends.
 */
public final class FacebookTestAccount {

    public static final String ID = "100000000000001";
    public static final String FIRST_NAME = "Tessa";
    public static final String LAST_NAME = "Rover";
    public static final String EMAIL = "tessa.rover@example.com";
    public static final String GENDER = "female";
    public static final String BIRTHDAY = "06/15/1990";

    private static final String[][] FRIENDS = {
            {"100000000000002", "Omar Haddad"},
            {"100000000000003", "Lena Vogt"},
    };

    private FacebookTestAccount() {
    }

    /**
     * The asked fields of the account that the permissions let out, as Graph's "me" answers them.
     */
    static JSONObject me(Set<String> permissions, String[] fields) throws JSONException {
        JSONObject me = new JSONObject();
        for (String field : fields) {
            String name = field.trim();
            if (name.equals("id")) {
                me.put(name, ID);
            } else if (name.equals("name")) {
                me.put(name, FIRST_NAME + " " + LAST_NAME);
            } else if (name.equals("first_name")) {
                me.put(name, FIRST_NAME);
            } else if (name.equals("last_name")) {
                me.put(name, LAST_NAME);
            } else if (name.equals("email") && permissions.contains("email")) {
                me.put(name, EMAIL);
            } else if (name.equals("gender") && permissions.contains("user_gender")) {
                me.put(name, GENDER);
            } else if (name.equals("birthday") && permissions.contains("user_birthday")) {
                me.put(name, BIRTHDAY);
            }
        }
        return me;
    }

    /**
     * The account's friends, as Graph's "me/friends" answers them.
     */
    static JSONArray friends() throws JSONException {
        JSONArray friends = new JSONArray();
        for (String[] friend : FRIENDS) {
            friends.put(new JSONObject().put("id", friend[0]).put("name", friend[1]));
        }
        return friends;
    }
}
