/*
 * Callback contract that takes a list of Destination objects to add and a single Destination to
 * remove.
 */
package com.tellano.interfaces;

import com.tellano.Model.Destination;

import java.util.ArrayList;

public interface DestinationListner {
    public void add(ArrayList<Destination> added);
    void remove(Destination model);
}
