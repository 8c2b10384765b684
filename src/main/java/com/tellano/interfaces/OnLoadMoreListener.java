/*
 * Callback contract with a single method that takes no arguments and signals a request to load
 * more.
 */
package com.tellano.interfaces;

public interface OnLoadMoreListener
{
    void onLoadMore();
}
