/*
 * Callback contract that hands the implementer a list of CountryBean objects on selection.
 */
package com.tellano.interfaces;

import com.tellano.beans.CountryBean;

import java.util.ArrayList;

public interface CountryCounterListerne
{
    public void onCountrySelection(ArrayList<CountryBean> list);
}
