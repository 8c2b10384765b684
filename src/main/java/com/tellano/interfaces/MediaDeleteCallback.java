package com.tellano.interfaces;

import com.tellano.beans.StorageMedia;

import java.util.ArrayList;

public interface MediaDeleteCallback
{
    /**
     * Receives the StorageMedia objects to delete.
     */
    public void onDeleteMedia(ArrayList<StorageMedia> medias);
}
