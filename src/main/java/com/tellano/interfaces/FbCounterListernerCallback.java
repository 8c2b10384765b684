/*
 * Callback contract that passes the implementer a list of selected FbContact objects.
 */
package com.tellano.interfaces;

import com.tellano.beans.FbContact;

import java.util.ArrayList;

public interface FbCounterListernerCallback
{
    public void onContactSelection(ArrayList<FbContact> fbSelectedContact);
}
