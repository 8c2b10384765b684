package com.tellano.interfaces;

import com.tellano.beans.StorageMedia;

import java.util.ArrayList;

public interface MediaDeleteCallback
{
    /**
     * Receives the StorageMedia objects to delete, despite the parameter name.
     */
    public void onDeleteMedia(ArrayList<StorageMedia> taskIds);
}
