/*
 * Callback contract that passes the implementer a list of selected ContactBean objects.
 */
package com.tellano.interfaces;

import com.tellano.beans.ContactBean;

import java.util.ArrayList;

public interface SmsCounterListenerCallBack
{
    public void onContactSelection(ArrayList<ContactBean> contacts);
}
