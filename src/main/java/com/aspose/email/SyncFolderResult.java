package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;

/** 
 Represents information about changes made within a Microsoft Exchange folder 
 that was synchronized.
*/
public class SyncFolderResult
{
    /** 
     Initializes a new instance of the SyncFolderResult class
    */
    SyncFolderResult()
    {
    }

    /** 
     Gets list of user folders that were created in Microsoft Exchange folder.
     
     @return A ExchangeFolderInfoCollection.
    */
    private ExchangeFolderInfoCollection newFolders;

    public final ExchangeFolderInfoCollection getNewFolders()
    {
        return this.newFolders;
    }

    final void setNewFolders(ExchangeFolderInfoCollection value)
    {
        this.newFolders = value;
    }

    /** 
     Gets list of user folders that were changed.
     
     @return A ExchangeFolderInfoCollection.
    */
    private ExchangeFolderInfoCollection changedFolders;

    public final ExchangeFolderInfoCollection getChangedFolders()
    {
        return this.changedFolders;
    }

    final void setChangedFolders(ExchangeFolderInfoCollection value)
    {
        this.changedFolders = value;
    }

    /** 
     Gets list of folder entry ids that were removed.
     
     @return A String[].
    */
    private String[] deletedFolders;

    public final String[] getDeletedFolders()
    {
        return this.deletedFolders;
    }

    final void setDeletedFolders(String[] value)
    {
        this.deletedFolders = value;
    }

    /** 
     Gets list of messages created in Microsoft Exchange folder.
     
     @return A ExchangeMessageInfoCollection.
    */
    private ExchangeMessageInfoCollection newItems;

    public final ExchangeMessageInfoCollection getNewItems()
    {
        return this.newItems;
    }

    final void setNewItems(ExchangeMessageInfoCollection value)
    {
        this.newItems = value;
    }

    /** 
     Gets list of messages that were changed.
     
     @return A ExchangeMessageInfoCollection.
    */
    private ExchangeMessageInfoCollection changedItems;

    public final ExchangeMessageInfoCollection getChangedItems()
    {
        return this.changedItems;
    }

    final void setChangedItems(ExchangeMessageInfoCollection value)
    {
        this.changedItems = value;
    }

    /** 
     Represents changed items read flag status. 
     Items entryIds represents the key, while item read flag represents the value.
     
     @return A dictionary of entry ids and read flags.
    */
    private a_2<String, Boolean> readFlagChanged;

    public final a_2<String, Boolean> getReadFlagChanged()
    {
        return this.readFlagChanged;
    }

    final void setReadFlagChanged(a_2<String, Boolean> value)
    {
        this.readFlagChanged = value;
    }

    /** 
     Gets list of items entry ids that were removed.
     
     @return A String[].
    */
    private String[] deletedItems;

    public final String[] getDeletedItems()
    {
        return this.deletedItems;
    }

    final void setDeletedItems(String[] value)
    {
        this.deletedItems = value;
    }

    /** 
     Gets folder information including new synchronization state.
     
     @return A SyncState.
    */
    private SyncState syncObject;

    public final SyncState getSyncObject()
    {
        return this.syncObject;
    }

    final void setSyncObject(SyncState value)
    {
        this.syncObject = value;
    }
}
