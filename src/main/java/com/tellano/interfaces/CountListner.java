/*
 * Callback contract that reports a single int count to its implementer.
 */
package com.tellano.interfaces;

public interface CountListner
{
    public void onItemSelected(int count);
}
