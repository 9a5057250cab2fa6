package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.c;

/** 
 Asynchronous ImapRestoreSettings
*/
public class ImapRestoreSettingsAsync extends ImapRestoreSettings
{
    /** 
     Gets a callback method to be executed when the operation is complete.
     
     @return A callback method to be executed when the operation is complete.
    */
    private c callback;
    public final c getCallback()
    {
        return callback;
    }
    /** 
     Sets a callback method to be executed when the operation is complete.
     
     @param value A callback method to be executed when the operation is complete.
    */
    public final void setCallback(c value)
    {
        callback = value;
    }
    /** 
     Gets user defined object to qualify or contain information about an asynchronous operation.
     
     @return user defined object to qualify or contain information about an asynchronous operation.
    */
    private Object state;
    public final Object getState()
    {
        return state;
    }
    /** 
     Set user defined object to qualify or contain information about an asynchronous operation.
     
     @param value user defined object to qualify or contain information about an asynchronous operation.
    */
    public final void setState(Object value)
    {
        state = value;
    }
    /** 
     Initializes a new instance of the ImapRestoreSettingsAsync class.
    */
    public ImapRestoreSettingsAsync()
    {
    }
    /** 
     Initializes a new instance copying the given restore settings.
    */
    ImapRestoreSettingsAsync(ImapRestoreSettings options)
    {
        setConnection(options.getConnection());
        setOptions(options.getOptions());
        setFolders(options.getFolders());
        setBeforeItemCallback(options.getBeforeItemCallback());
    }
}
