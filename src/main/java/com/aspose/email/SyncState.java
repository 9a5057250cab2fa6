package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.List;

/** 
 Encapsulates representation of a folder state to be used as synchronization token for incremental synchronization of folder items.
*/
public class SyncState
{
    /** 
     Initializes a new instance of the SyncState class.
    */
    public SyncState()
    {
    }

    /** 
     Initializes a new instance of the SyncState class.
     
     @param folderUri The folder uri.
    */
    public SyncState(String folderUri)
    {
        setFolderUri( folderUri);
    }

    /** 
     Gets the uri of the synchronized folder.
     
     @return A String.
    */
    private String folderUri;

    public final String getFolderUri()
    {
        return folderUri;
    }

    public final void setFolderUri(String value)
    {
        folderUri = value;
    }

    /** 
     Gets the items synchronization state of the synchronized folder.
     
     @return A String.
    */
    private String itemsSyncState;

    public final String getItemsSyncState()
    {
        return itemsSyncState;
    }

    public final void setItemsSyncState(String value)
    {
        itemsSyncState = value;
    }

    /** 
     Gets the subfolders synchronization state of the synchronized folder.
     
     @return A String.
    */
    private String foldersSyncState;

    public final String getFoldersSyncState()
    {
        return foldersSyncState;
    }

    public final void setFoldersSyncState(String value)
    {
        foldersSyncState = value;
    }

    /** 
     Gets list of item ids that were skipped.
     
     @return A List&lt;java.lang.String&gt;.
    */
    private final i<String> ignoredItems = new i<String>();

    public final List<String> getIgnoredItems()
    {
        return i.toJava(getIgnoredItemsStore());
    }

    i<String> getIgnoredItemsStore()
    {
        return ignoredItems;
    }

    /** 
     Gets type of synchronization for the SyncState
     
     See SyncFolderType; All is the default.
     
     @return A int.
    */
    private int syncType = SyncFolderType.All;

    public final int getSyncType()
    {
        return syncType;
    }

    public final void setSyncType(int value)
    {
        syncType = value;
    }
}
