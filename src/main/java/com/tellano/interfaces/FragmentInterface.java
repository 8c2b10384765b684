/*
 * Callback contract with one method that takes no arguments and returns nothing, which the
 * implementer must supply.
 */
package com.tellano.interfaces;

public interface FragmentInterface {
    void onPageChange();
}
