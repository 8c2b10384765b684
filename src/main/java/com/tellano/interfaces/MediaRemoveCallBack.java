/*
 * Callback contract that passes the implementer a list of StorageMedia objects.
 */
package com.tellano.interfaces;

import com.tellano.beans.StorageMedia;

import java.util.ArrayList;

public interface MediaRemoveCallBack {
    public void onRemoveMedia(ArrayList<StorageMedia> medias);
}
