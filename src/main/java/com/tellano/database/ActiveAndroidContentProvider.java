/*
 * Serves the app's ActiveAndroid database through a content provider, configured with the
 * ChatModel and RecentChatModel tables at schema version 4.
 */
package com.tellano.database;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;

public class ActiveAndroidContentProvider extends ContentProvider
{
    @Override
    protected Configuration getConfiguration()
    {
        Configuration.Builder builder = new Configuration.Builder(getContext());
        builder.addModelClass(ChatModel.class);
        builder.addModelClass(RecentChatModel.class);
        builder.setDatabaseVersion(4);
        return builder.create();
    }
}
