/*
 * Callback contract that passes the implementer a list of selected OfferBean objects.
 */
package com.tellano.interfaces;

import com.tellano.beans.OfferBean;

import java.util.ArrayList;

public interface OfferCounterListener
{
    public void onOfferSelection(ArrayList<OfferBean> offer);
}
