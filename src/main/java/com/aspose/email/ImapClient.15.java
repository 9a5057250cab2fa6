package com.aspose.email;

import com.belvovio.parser.internal.common.api.emulation.interop.text.StringHelper;
import com.belvovio.parser.internal.common.api.emulation.interop.streams.StreamWriter;
import com.belvovio.parser.internal.common.api.emulation.interop.types.TypeHelper;
import com.belvovio.parser.internal.common.api.emulation.system.AsyncCallback;
import com.belvovio.parser.internal.common.api.emulation.system.collections.generic.GenericList;
import com.belvovio.parser.internal.common.api.emulation.system.io.StreamWrapper;
import com.belvovio.parser.internal.common.api.emulation.system.AsyncResult;
import java.io.OutputStream;
import java.util.List;

public final class ImapClient extends EmailClient {
    private final Object syncLock = new Object();

    void writeMessage(IConnection connection, int sequenceNumber, StreamWrapper stream)
    {
        endSaveMessage(startSaveMessageBySequenceState(connection, sequenceNumber, stream, null, null));
    }

    /**
     * Copies message to the stream.
     * 
     * @param uniqueId Unique id of message to copy.
     * @param resultStream The resulting stream, where message will write.
     */
    public final void saveMessage(IConnection connection, final String uniqueId, final OutputStream resultStream)
    {
        StreamWriter.execute(new com.belvovio.parser.internal.common.api.emulation.interop.streams.StreamCallback(resultStream) {
            @Override
            public void invoke(StreamWrapper stream)
            {
                writeMessage(connection, uniqueId, stream);
            }
        });
    }

    void writeMessage(IConnection connection, String uniqueId, StreamWrapper stream)
    {
        endSaveMessage(startSaveMessageByIdState(connection, uniqueId, stream, null, null));
    }

    /**
     * Saves email message to the local file.
     * 
     * @param uniqueId Unique id of message to save.
     * @param fileName Name of the local file.
     */
    public final void saveMessage(IConnection connection, String uniqueId, String fileName)
    {
        endSaveMessage(beginSaveMessage(connection, uniqueId, fileName, null, null));
    }

    /**
     * Saves email message to the local file.
     * 
     * @param sequenceNumber Sequence number of message to save.
     * @param fileName Name of the local file.
     */
    public final void saveMessage(IConnection connection, int sequenceNumber, String fileName)
    {
        endSaveMessage(beginSaveMessage(connection, sequenceNumber, fileName, null, null));
    }

    /**
     * Copies message to the stream.
     * 
     * @param sequenceNumber Sequence number of message to copy.
     * @param resultStream The resulting stream, where message will write.
     */
    public final void saveMessage(final int sequenceNumber, final OutputStream resultStream)
    {
        StreamWriter.execute(new com.belvovio.parser.internal.common.api.emulation.interop.streams.StreamCallback(resultStream) {
            @Override
            public void invoke(StreamWrapper stream)
            {
                writeMessage(sequenceNumber, stream);
            }
        });
    }

    void writeMessage(int sequenceNumber, StreamWrapper stream)
    {
        writeMessage(null, sequenceNumber, stream);
    }

    /**
     * Copies message to the stream.
     * 
     * @param uniqueId Unique id of message to copy.
     * @param resultStream The resulting stream, where message will write.
     */
    public final void saveMessage(final String uniqueId, final OutputStream resultStream)
    {
        StreamWriter.execute(new com.belvovio.parser.internal.common.api.emulation.interop.streams.StreamCallback(resultStream) {
            @Override
            public void invoke(StreamWrapper stream)
            {
                writeMessage(uniqueId, stream);
            }
        });
    }

    void writeMessage(String uniqueId, StreamWrapper stream)
    {
        writeMessage(null, uniqueId, stream);
    }

    /**
     * Saves email message to the local file.
     * 
     * @param uniqueId Unique id of message to save.
     * @param fileName Name of the local file.
     */
    public final void saveMessage(String uniqueId, String fileName)
    {
        saveMessage(null, uniqueId, fileName);
    }

    /**
     * Saves email message to the local file.
     * 
     * @param sequenceNumber Sequence number of message to copy.
     * @param fileName Name of the local file.
     */
    public final void saveMessage(int sequenceNumber, String fileName)
    {
        saveMessage(null, sequenceNumber, fileName);
    }

    /**
     *Selects the specified folder asynchronously
     *@param folderName Name of a folder.       
     *@return AsyncResult       
     */
    public final AsyncResult beginSelectFolder(String folderName)
    {
        return beginSelectFolder(null, folderName, null, null, null);
    }

    /**
     *An asynchronous version of @SelectFolder method.
     *@param folderName Name of a folder.
     *@param callback The callback.
     *@return AsyncResult 
     */
    public final AsyncResult beginSelectFolder(String folderName, AsyncCallback callback)
    {
        return beginSelectFolder(null, folderName, null, callback, null);
    }

    /**
     *An asynchronous version of @SelectFolder method.
     *@param folderName Name of a folder.
     *@param callback The callback.
     *@param state An object that contains information to be used by the callback object.
     *@return AsyncResult 
     */
    public final AsyncResult beginSelectFolder(String folderName, AsyncCallback callback, Object state)
    {
        return beginSelectFolder(null, folderName, null, callback, state);
    }

    /**
     *An asynchronous version of @SelectFolder method.
     *@param folderName Name of a folder.
     *@param readOnlyMode Mode for folder opening: if enabled, then folder opens in read only mode; if disabled, then folder opens in read/write mode.
     *@param callback The callback.
     *@param state An object that contains information to be used by the callback object.
     *@return AsyncResult 
     */
    public final AsyncResult beginSelectFolder(String folderName, Boolean readOnlyMode, AsyncCallback callback, Object state)
    {
        return beginSelectFolder(null, folderName, readOnlyMode, callback, state);
    }

    /**
     *An asynchronous version of @SelectFolder method.
     *@param connection Connection to use.
     *@param folderName Name of a folder.       
     *@return AsyncResult 
     */
    public final AsyncResult beginSelectFolder(IConnection connection, String folderName)
    {
        return beginSelectFolder(connection, folderName, null, null, null);
    }

    /**
     *An asynchronous version of @SelectFolder method.
     *@param connection Connection to use.
     *@param folderName Name of a folder.
     *@param callback The callback.      
     *@return AsyncResult 
     */
    public final AsyncResult beginSelectFolder(IConnection connection, String folderName, AsyncCallback callback)
    {
        return beginSelectFolder(connection, folderName, null, callback, null);
    }

    /**
     *An asynchronous version of @SelectFolder method.
     *@param connection Connection to use.
     *@param folderName Name of a folder.
     *@param callback The callback.
     *@param state An object that contains information to be used by the callback object. 
     *@return AsyncResult 
     */
    public final AsyncResult beginSelectFolder(IConnection connection, String folderName, AsyncCallback callback, Object state)
    {
        return beginSelectFolder(connection, folderName, null, callback, state);
    }

    /**
     *An asynchronous version of @SelectFolder method.
     *@param connection Connection to use.
     *@param folderName Name of a folder.
     *@param readOnlyMode Mode for folder opening: if enabled, then folder opens in read only mode; if disabled, then folder opens in read/write mode.
     *@param callback The callback.
     *@param state An object that contains information to be used by the callback object. 
     *@return AsyncResult 
     */
    public final AsyncResult beginSelectFolder(IConnection connection, String folderName, Boolean readOnlyMode, AsyncCallback callback, Object state)
    {
        if (StringHelper.isNullOrEmpty(folderName))
        {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        return (connection == null ? new SelectFolderTask(this, folderName, readOnlyMode) : new SelectFolderTask(connection, folderName, readOnlyMode))
                .beginExecute(callback, state);
    }

    /**
     *Finishes asynchronous version of  SelectFolder operation.
     *@param asyncResult An AsyncResult that represents the pending request.
     *@return ImapFolderInfo        
     */
    public final ImapFolderInfo endSelectFolder(AsyncResult asyncResult)
    {
        return (ImapFolderInfo) endOperation(asyncResult);
    }

    /**
     *Selects the specified folder.
     *@param connection Connection to use.
     *@param folderName Name of a folder.          
     */
    public final void selectFolder(IConnection connection, String folderName)
    {
        selectFolder(connection, folderName, null);
    }

    /**
     *Selects the specified folder.
     *@param connection Connection to use.
     *@param folderName Name of a folder.    
     *@param readOnlyMode Mode for folder opening: if enabled, then folder opens in read only mode; if disabled, then folder opens in read/write mode.   
     */
    public final void selectFolder(IConnection connection, String folderName, Boolean readOnlyMode)
    {
        endSelectFolder(beginSelectFolder(connection, folderName, readOnlyMode, null, null));
    }

    /**
     *Selects the specified folder.
     *@param folderName Name of a folder.
     */
    public final void selectFolder(String folderName)
    {
        selectFolder((IConnection)null,folderName,(Boolean)null);
    }

    /**
     *Selects the specified folder.
     *@param folderName Name of a folder.    
     *@param readOnlyMode Mode for folder opening: if enabled, then folder opens in read only mode; if disabled, then folder opens in read/write mode.      
     */
    public final void selectFolder(String folderName, Boolean readOnlyMode)
    {
        selectFolder((IConnection)null,folderName,readOnlyMode);
    }

    /**
        Begin an asynchronous version of set quota operation.
        @param quotaRootName Name of the root of a quota.
        @param resourceName Name of the resource.
        @param resourceLimit Limit for resource.
        @return AsyncResult, that represents current operation.
    
    */
    public final AsyncResult beginSetQuota(String quotaRootName, String resourceName, int resourceLimit)
    {
        return beginSetQuota(null, quotaRootName, resourceName, resourceLimit, null, null);
    }

    /**
        Begin an asynchronous version of set quota operation.
        @param quotaRootName Name of the root of a quota.
        @param resourceName Name of the resource.
        @param resourceLimit Limit for resource.
        @param callback Callback method.      
        @return AsyncResult, that represents current operation.
    
    */
    public final AsyncResult beginSetQuota(String quotaRootName, String resourceName, int resourceLimit, AsyncCallback callback)
    {
        return beginSetQuota(null, quotaRootName, resourceName, resourceLimit, callback, null);
    }

    /**
        Begin an asynchronous version of set quota operation.
        @param quotaRootName Name of the root of a quota.
        @param resourceName Name of the resource.
        @param resourceLimit Limit for resource.
        @param callback Callback method.
        @param state Async operation state.   
        @return AsyncResult, that represents current operation.
    
    */
    public final AsyncResult beginSetQuota(String quotaRootName, String resourceName, int resourceLimit, AsyncCallback callback, Object state)
    {
        return beginSetQuota(null, quotaRootName, resourceName, resourceLimit, callback, state);
    }

    /**
        Begin an asynchronous version of set quota operation.
        @param connection Connection to use.
        @param quotaRootName Name of the root of a quota.
        @param resourceName Name of the resource.
        @param resourceLimit Limit for resource.     
        @return AsyncResult, that represents current operation.
    
    */
    public final AsyncResult beginSetQuota(IConnection connection, String quotaRootName, String resourceName, int resourceLimit)
    {
        return beginSetQuota(connection, quotaRootName, resourceName, resourceLimit, null, null);
    }

    /**
        Begin an asynchronous version of set quota operation.
        @param connection Connection to use.
        @param quotaRootName Name of the root of a quota.
        @param resourceName Name of the resource.
        @param resourceLimit Limit for resource.
        @param callback Callback method.      
        @return AsyncResult, that represents current operation.
    
    */
    public final AsyncResult beginSetQuota(IConnection connection, String quotaRootName, String resourceName, int resourceLimit, AsyncCallback callback)
    {
        return beginSetQuota(connection, quotaRootName, resourceName, resourceLimit, callback, null);
    }

    /**
        Begin an asynchronous version of set quota operation.
        @param connection Connection to use.
        @param quotaRootName Name of the root of a quota.
        @param resourceName Name of the resource.
        @param resourceLimit Limit for resource.
        @param callback Callback method.
        @param state Async operation state.   
        @return AsyncResult, that represents current operation.
    
    */
    public final AsyncResult beginSetQuota(IConnection connection, String quotaRootName, String resourceName, int resourceLimit, AsyncCallback callback, Object state)
    {
        return (connection == null ? new SetQuotaTask(this, quotaRootName, resourceName, resourceLimit)
                : new SetQuotaTask(connection, quotaRootName, resourceName, resourceLimit)).beginExecute(callback, state);
    }

    /**
        End an asynchronous version of set quota operation.
        @param asyncResult AsyncResult, that represents current operation.
    
    */
    public final ImapQuota[] endSetQuota(AsyncResult asyncResult)
    {
        Object result = endOperation(asyncResult);
        return TypeHelper.castTo(result, ImapQuota[].class);
    }

    /**
        Sets the resource limit of a quota root.
    
    */
    public final ImapQuota[] setQuota(IConnection connection, String quotaRootName, String resourceName, int resourceLimit)
    {
        return endSetQuota(beginSetQuota(connection, quotaRootName, resourceName, resourceLimit, null, null));
    }

    /**
        Sets the resource limit of a quota root.
    
    */
    public final ImapQuota[] setQuota(String quotaRootName, String resourceName, int resourceLimit)
    {
        return setQuota(null, quotaRootName, resourceName, resourceLimit);
    }

    /**
     * Sort messages in a Threaded order.
     */
    public final AsyncResult beginSortMessageThreads(SortConditions sortConditions, AsyncCallback callback, Object state)
    {
        return beginSortMessageThreads(null, sortConditions, callback, state);
    }

    /**
     * Sort messages in a Threaded order.
     */
    public final AsyncResult beginSortMessageThreads(IConnection connection, SortConditions sortConditions, AsyncCallback callback, Object state)
    {
        if (sortConditions == null)
        {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        return (connection == null ? new SortMessageThreadsTask(this, sortConditions) : new SortMessageThreadsTask(connection, sortConditions))
                .beginExecute(callback, state);
    }

    /**
     * End sorting message threads operation.
     */
    public final List<MessageThreadResult> endSortMessageThreads(AsyncResult asyncResult)
    {
        return GenericList.toJava(getThreadResults(asyncResult));
    }

    GenericList<MessageThreadResult> getThreadResults(AsyncResult asyncResult)
    {
        Object result = endOperation(asyncResult);
        return (GenericList<MessageThreadResult>) result;
    }

    /**
     * Sort messages in a Threaded order.
     */
    public final List<MessageThreadResult> sortMessageThreads(SortConditions sortConditions)
    {
        return GenericList.toJava(sortMessageThreadList(sortConditions));
    }

    GenericList<MessageThreadResult> sortMessageThreadList(SortConditions sortConditions)
    {
        return getThreadResults(beginSortMessageThreads(null, sortConditions, null, null));
    }

    /**
     * Sort messages in a Threaded order.
     */
    public final List<MessageThreadResult> sortMessageThreads(IConnection connection, SortConditions sortConditions)
    {
        return GenericList.toJava(sortMessageThreadList(connection, sortConditions));
    }

    GenericList<MessageThreadResult> sortMessageThreadList(IConnection connection, SortConditions sortConditions)
    {
        return getThreadResults(beginSortMessageThreads(connection, sortConditions, null, null));
    }

    /**
     * Begin an asynchronous version of a subscribe folder operation.
     * @param connection Connection to use.
     * @param folderName folder to subscribe.
     */
    public final AsyncResult beginSubscribeFolder(IConnection connection, String folderName)
    {
        return beginSubscribeFolder(connection, folderName, null, null);
    }

    /**
     * Begin an asynchronous version of a subscribe folder operation.
     * @param connection Connection to use.
     * @param folderName folder to subscribe
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginSubscribeFolder(IConnection connection, String folderName, AsyncCallback callback)
    {
        return beginSubscribeFolder(connection, folderName, callback, null);
    }

    /**
     * Begin an asynchronous version of a subscribe folder operation.
     * @param connection Connection to use.
     * @param folderName folder to subscribe
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginSubscribeFolder(IConnection connection, String folderName, AsyncCallback callback, Object state)
    {
        if (StringHelper.isNullOrEmpty(folderName))
        {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }
        return (connection == null ? new SubscribeFolderTask(this, folderName) : new SubscribeFolderTask(connection, folderName)).beginExecute(callback, state);
    }

    /**
     * Begin an asynchronous version of a subscribe folder operation.
     * @param folderName folder to subscribe.
     */
    public final AsyncResult beginSubscribeFolder(String folderName)
    {
        return beginSubscribeFolder(null, folderName, null, null);
    }

    /**
     * Begin an asynchronous version of a subscribe folder operation.
     * @param folderName folder to subscribe
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginSubscribeFolder(String folderName, AsyncCallback callback)
    {
        return beginSubscribeFolder(null, folderName, callback, null);
    }

    /**
     * Begin an asynchronous version of a subscribe folder operation.
     * @param folderName folder to subscribe
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginSubscribeFolder(String folderName, AsyncCallback callback, Object state)
    {
        return beginSubscribeFolder(null, folderName, callback, state);
    }

    /**
     * End an asynchronous version of a subscribe folder operation.
     * @param asyncResult AsyncResult, that represents current operation.
     */
    public final void endSubscribeFolder(AsyncResult asyncResult)
    {
        endOperation(asyncResult);
    }

    /**
     * Subscribe folder.
     * @param connection Connection to use.
     * @param folderName folder to subscribe.
     */
    public final void subscribeFolder(IConnection connection, String folderName)
    {
        endSubscribeFolder(beginSubscribeFolder(connection, folderName, null, null));
    }

    /**
     * Subscribe folder.
     * @param folderName folder to subscribe.
     */
    public final void subscribeFolder(String folderName)
    {
        subscribeFolder(null, folderName);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param connection Connection to use.
     * @param uniqueId uid of a message.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, String uniqueId, long modSequence)
    {
        return beginUndeleteMessage(connection, uniqueId, modSequence, null, null);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param connection Connection to use.
     * @param uniqueId uid of a message.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, String uniqueId, long modSequence, AsyncCallback callback)
    {
        return beginUndeleteMessage(connection, uniqueId, modSequence, callback, null);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param connection Connection to use.
     * @param uniqueId uid of a message.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, String uniqueId, long modSequence, AsyncCallback callback, Object state)
    {
        return (connection == null ? new ChangeMessageFlagsTask(this, ImapMessageFlags.getDeleted(), 1, modSequence, uniqueId)
                : new ChangeMessageFlagsTask(connection, ImapMessageFlags.getDeleted(), 1, modSequence, uniqueId))
                .beginExecute(callback, state);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param connection Connection to use.
     * @param sequenceNumber sequence number of a message.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, int sequenceNumber, long modSequence)
    {
        return beginUndeleteMessage(connection, sequenceNumber, modSequence, null, null);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param connection Connection to use.
     * @param sequenceNumber sequence number of a message.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, int sequenceNumber, long modSequence, AsyncCallback callback)
    {
        return beginUndeleteMessage(connection, sequenceNumber, modSequence, callback, null);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param connection Connection to use.
     * @param sequenceNumber sequence number of a message.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, int sequenceNumber, long modSequence, AsyncCallback callback, Object state)
    {
        return (connection == null
                ? new ChangeMessageFlagsTask(this, ImapMessageFlags.getDeleted(), 1, modSequence, sequenceNumber)
                : new ChangeMessageFlagsTask(connection, ImapMessageFlags.getDeleted(), 1, modSequence, sequenceNumber))
                .beginExecute(callback, state);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param uniqueId uid of a message.
     */
    public final AsyncResult beginUndeleteMessage(String uniqueId, long modSequence)
    {
        return beginUndeleteMessage(null, uniqueId, modSequence, null, null);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param uniqueId uid of a message.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(String uniqueId, long modSequence, AsyncCallback callback)
    {
        return beginUndeleteMessage(null, uniqueId, modSequence, callback, null);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param uniqueId uid of a message.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(String uniqueId, long modSequence, AsyncCallback callback, Object state)
    {
        return beginUndeleteMessage(null, uniqueId, modSequence, callback, state);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param sequenceNumber sequence number of a message.
     */
    public final AsyncResult beginUndeleteMessage(int sequenceNumber, long modSequence)
    {
        return beginUndeleteMessage(null, sequenceNumber, modSequence, null, null);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param sequenceNumber sequence number of a message.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(int sequenceNumber, long modSequence, AsyncCallback callback)
    {
        return beginUndeleteMessage(null, sequenceNumber, modSequence, callback, null);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param sequenceNumber sequence number of a message.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(int sequenceNumber, long modSequence, AsyncCallback callback, Object state)
    {
        return beginUndeleteMessage(null, sequenceNumber, modSequence, callback, state);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param connection Connection to use.
     * @param uniqueId uid of a message.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, String uniqueId)
    {
        return beginUndeleteMessage(connection, uniqueId, 0L, null, null);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param connection Connection to use.
     * @param uniqueId uid of a message.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, String uniqueId, AsyncCallback callback)
    {
        return beginUndeleteMessage(connection, uniqueId, 0L, callback, null);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param connection Connection to use.
     * @param uniqueId uid of a message.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, String uniqueId, AsyncCallback callback, Object state)
    {
        return beginUndeleteMessage(connection, uniqueId, 0L, callback, state);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param connection Connection to use.
     * @param sequenceNumber sequence number of a message.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, int sequenceNumber)
    {
        return beginUndeleteMessage(connection, sequenceNumber, 0L, null, null);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param connection Connection to use.
     * @param sequenceNumber sequence number of a message.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, int sequenceNumber, AsyncCallback callback)
    {
        return beginUndeleteMessage(connection, sequenceNumber, 0L, callback, null);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param connection Connection to use.
     * @param sequenceNumber sequence number of a message.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(IConnection connection, int sequenceNumber, AsyncCallback callback, Object state)
    {
        return beginUndeleteMessage(connection, sequenceNumber, 0L, callback, state);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param uniqueId uid of a message.
     */
    public final AsyncResult beginUndeleteMessage(String uniqueId)
    {
        return beginUndeleteMessage(null, uniqueId, 0L, null, null);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param uniqueId uid of a message.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(String uniqueId, AsyncCallback callback)
    {
        return beginUndeleteMessage(null, uniqueId, 0L, callback, null);
    }

    /**
     * Begin an asynchronous version of undelete by message uid operation.
     * @param uniqueId uid of a message.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(String uniqueId, AsyncCallback callback, Object state)
    {
        return beginUndeleteMessage(null, uniqueId, 0L, callback, state);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param sequenceNumber sequence number of a message.
     */
    public final AsyncResult beginUndeleteMessage(int sequenceNumber)
    {
        return beginUndeleteMessage(null, sequenceNumber, 0L, null, null);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param sequenceNumber sequence number of a message.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(int sequenceNumber, AsyncCallback callback)
    {
        return beginUndeleteMessage(null, sequenceNumber, 0L, callback, null);
    }

    /**
     * Begin an asynchronous version of undelete by sequence number operation.
     * @param sequenceNumber sequence number of a message.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUndeleteMessage(int sequenceNumber, AsyncCallback callback, Object state)
    {
        return beginUndeleteMessage(null, sequenceNumber, 0L, callback, state);
    }

    /**
     * End an asynchronous version of undelete operation.
     * @param asyncResult AsyncResult, that represents current operation.
     */
    public final void endUndeleteMessage(AsyncResult asyncResult)
    {
        endOperation(asyncResult);
    }

    /**
     * Undelete by sequence number operation.
     * @param connection Connection to use.
     * @param sequenceNumber sequence number of a message.
     */
    public final void undeleteMessage(IConnection connection, int sequenceNumber)
    {
        undeleteMessage(connection, sequenceNumber, 0L);
    }

    /**
     * Undelete by message uid operation.
     * @param connection Connection to use.
     * @param uniqueId uid of a message.
     */
    public final void undeleteMessage(IConnection connection, String uniqueId)
    {
        undeleteMessage(connection, uniqueId, 0L);
    }

    /**
     * Undelete by sequence number operation.
     * @param sequenceNumber sequence number of a message.
     */
    public final void undeleteMessage(int sequenceNumber)
    {
        undeleteMessage(null, sequenceNumber, 0L);
    }

    /**
     * Undelete by message uid operation.
     * @param uniqueId uid of a message.
     */
    public final void undeleteMessage(String uniqueId)
    {
        undeleteMessage(null, uniqueId, 0L);
    }

    /**
     * Undelete by sequence number operation.
     * @param connection Connection to use.
     * @param sequenceNumber sequence number of a message.
     */
    public final void undeleteMessage(IConnection connection, int sequenceNumber, long modSequence)
    {
        endUndeleteMessage(beginUndeleteMessage(connection, sequenceNumber, modSequence, null, null));
    }

    /**
     * Undelete by message uid operation.
     * @param connection Connection to use.
     * @param uniqueId uid of a message.
     */
    public final void undeleteMessage(IConnection connection, String uniqueId, long modSequence)
    {
        endUndeleteMessage(beginUndeleteMessage(connection, uniqueId,modSequence, null, null));
    }

    /**
     * Undelete by sequence number operation.
     * @param sequenceNumber sequence number of a message.
     */
    public final void undeleteMessage(int sequenceNumber, long modSequence)
    {
        undeleteMessage(null, sequenceNumber, modSequence);
    }

    /**
     * Undelete by message uid operation.
     * @param uniqueId uid of a message.
     */
    public final void undeleteMessage(String uniqueId, long modSequence)
    {
        undeleteMessage(null, uniqueId, modSequence);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param connection Connection to use.
     */
    public final AsyncResult beginUnselectFolder(IConnection connection, boolean doNotExpunge)
    {
        return beginUnselectFolder(connection, doNotExpunge, null, null);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param connection Connection to use.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnselectFolder(IConnection connection, boolean doNotExpunge, AsyncCallback callback)
    {
        return beginUnselectFolder(connection, doNotExpunge, callback, null);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param connection Connection to use.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnselectFolder(IConnection connection, boolean doNotExpunge, AsyncCallback callback, Object state)
    {
        return (connection == null ? new UnselectFolderTask(this, doNotExpunge) : new UnselectFolderTask(connection, doNotExpunge))
                .beginExecute(callback, state);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     */
    public final AsyncResult beginUnselectFolder(boolean doNotExpunge)
    {
        return beginUnselectFolder((IConnection)null,doNotExpunge,(AsyncCallback)null,(Object)null);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param callback Callback method.     
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnselectFolder(boolean doNotExpunge, AsyncCallback callback)
    {
        return beginUnselectFolder((IConnection)null,doNotExpunge,callback,(Object)null);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnselectFolder(boolean doNotExpunge, AsyncCallback callback, Object state)
    {
        return beginUnselectFolder((IConnection)null,doNotExpunge,callback,state);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param connection Connection to use.
     */
    public final AsyncResult beginUnselectFolder(IConnection connection)
    {
        return beginUnselectFolder(connection, false, null, null);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param connection Connection to use.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnselectFolder(IConnection connection, AsyncCallback callback)
    {
        return beginUnselectFolder(connection, false, callback, null);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param connection Connection to use.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnselectFolder(IConnection connection, AsyncCallback callback, Object state)
    {
        return beginUnselectFolder(connection, false, callback, state);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     */
    public final AsyncResult beginUnselectFolder()
    {
        return beginUnselectFolder((IConnection)null, false, null, null);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnselectFolder(AsyncCallback callback)
    {
        return beginUnselectFolder((IConnection)null, false, callback, null);
    }

    /**
     * Begin an asynchronous version of unselect folder operation.
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnselectFolder(AsyncCallback callback, Object state)
    {
        return beginUnselectFolder((IConnection)null, false, callback, state);
    }

    /**
     * End an asynchronous version of unselect folder operation.
     * @param asyncResult AsyncResult, that represents current operation.
     */
    public final void endUnselectFolder(AsyncResult asyncResult)
    {
        endOperation(asyncResult);
    }

    /**
     * Unselect folder operation.
     * @param connection Connection to use.
     */
    public final void unselectFolder(IConnection connection)
    {
        unselectFolder(connection, false);
    }

    /**
     * Unselect folder operation.
     */
    public final void unselectFolder()
    {
        unselectFolder(null, false);
    }

    /**
     * Unselect folder operation.
     * @param connection Connection to use.
     */
    public final void unselectFolder(IConnection connection, boolean doNotExpunge)
    {
        endUnselectFolder(beginUnselectFolder(connection, doNotExpunge, null, null));
    }

    /**
     * Unselect folder operation.
     */
    public final void unselectFolder(boolean doNotExpunge)
    {
        unselectFolder(null,doNotExpunge);
    }

    /**
     * Begin an asynchronous version of an unsubscribe folder operation.
     * @param connection Connection to use.
     * @param folderName folder to unsubscribe.
     */
    public final AsyncResult beginUnsubscribeFolder(IConnection connection, String folderName)
    {
        return beginUnsubscribeFolder(connection, folderName, null, null);
    }

    /**
     * Begin an asynchronous version of an unsubscribe folder operation.
     * @param connection Connection to use.
     * @param folderName folder to unsubscribe
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnsubscribeFolder(IConnection connection, String folderName, AsyncCallback callback)
    {
        return beginUnsubscribeFolder(connection, folderName, callback, null);
    }

    /**
     * Begin an asynchronous version of an unsubscribe folder operation.
     * @param connection Connection to use.
     * @param folderName folder to unsubscribe
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnsubscribeFolder(IConnection connection, String folderName, AsyncCallback callback, Object state)
    {
        if (StringHelper.isNullOrEmpty(folderName))
        {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }
        return (connection == null ? new UnsubscribeFolderTask(this, folderName) : new UnsubscribeFolderTask(connection, folderName)).beginExecute(callback, state);
    }

    /**
     * Begin an asynchronous version of an unsubscribe folder operation.
     * @param folderName folder to unsubscribe.
     */
    public final AsyncResult beginUnsubscribeFolder(String folderName)
    {
        return beginUnsubscribeFolder(null, folderName, null, null);
    }

    /**
     * Begin an asynchronous version of an unsubscribe folder operation.
     * @param folderName folder to unsubscribe
     * @param callback Callback method.      
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnsubscribeFolder(String folderName, AsyncCallback callback)
    {
        return beginUnsubscribeFolder(null, folderName, callback, null);
    }

    /**
     * Begin an asynchronous version of an unsubscribe folder operation.
     * @param folderName folder to unsubscribe
     * @param callback Callback method.     
     * @param state Async operation state.   
     * @return AsyncResult, that represents current operation.
     */
    public final AsyncResult beginUnsubscribeFolder(String folderName, AsyncCallback callback, Object state)
    {
        return beginUnsubscribeFolder(null, folderName, callback, state);
    }

    /**
     * End an asynchronous version of an unsubscribe folder operation.
     * @param asyncResult AsyncResult, that represents current operation.
     */
    public final void endUnsubscribeFolder(AsyncResult asyncResult)
    {
        endOperation(asyncResult);
    }

    /**
     * Unsubscribe folder.
     * @param connection Connection to use.
     * @param folderName folder to unsubscribe.
     */
    public final void unsubscribeFolder(IConnection connection, String folderName)
    {
        endUnsubscribeFolder(beginUnsubscribeFolder(connection, folderName, null, null));
    }

    /**
     * Unsubscribe folder.
     * @param folderName folder to unsubscribe.
     */
    public final void unsubscribeFolder(String folderName)
    {
        unsubscribeFolder(null, folderName);
    }

    /**
     * Begin an asynchronous version of validate credentials operation.
     * @param connection Connection to use.
     */
    public final AsyncResult beginValidateCredentials(IConnection connection)
    {
        return beginValidateCredentials(connection, null, null);
    }

    /**
     * Begin an asynchronous version of validate credentials operation.
     * @param connection Connection to use.
     * @param callback Callback method.
     */
    public final AsyncResult beginValidateCredentials(IConnection connection, AsyncCallback callback)
    {
        return beginValidateCredentials(connection, callback, null);
    }

    /**
     * Begin an asynchronous version of validate credentials operation.
     * @param connection Connection to use.
     * @param callback Callback method.
     * @param state Async operation state.   
     */
    public final AsyncResult beginValidateCredentials(IConnection connection, AsyncCallback callback, Object state)
    {
        return (connection == null ? new ValidateCredentialsTask(this) : new ValidateCredentialsTask(connection)).beginExecute(callback, state);
    }

    /**
     * Begin an asynchronous version of validate credentials operation.
     */
    public final AsyncResult beginValidateCredentials()
    {
        return beginValidateCredentials((IConnection)null,(AsyncCallback)null,(Object)null);
    }

    /**
     * Begin an asynchronous version of validate credentials operation.
     */
    public final AsyncResult beginValidateCredentials(AsyncCallback callback)
    {
        return beginValidateCredentials((IConnection)null,callback,(Object)null);
    }

    /**
     * Begin an asynchronous version of validate credentials operation.
     */
    public final AsyncResult beginValidateCredentials(AsyncCallback callback, Object state)
    {
        return beginValidateCredentials((IConnection)null,callback,state);
    }

    /**
     * End an asynchronous version of validate credentials operation.
     * @param asyncResult AsyncResult.
     */
    public final boolean endValidateCredentials(AsyncResult asyncResult)
    {
        Object result = endOperation(asyncResult);
        return TypeHelper.unboxTo(result, boolean.class).booleanValue();
    }

    /**
     * Validate credentials.
     * @param connection Connection to use.
     */
    public final boolean validateCredentials(IConnection connection)
    {
        try
        {
            return endValidateCredentials(beginValidateCredentials(connection, null, null)); 
        }
        catch (RuntimeException e) 
        {
            return false;
        }
    }

    @Override
    public boolean validateCredentials()
    {
        return validateCredentials((IConnection)null);
    }

    private static void checkNotEmpty(String parametrValue, String noteString)
    {
        if (StringHelper.isNullOrEmpty(parametrValue))
        {
            throw new AsposeArgumentException(noteString + EncodedStrings.decode(new byte[]{}));
        }
    }

    private static void checkNotNull(Object parametrValue, String parametrName)
    {
        if (parametrValue == null)
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", parametrName);
        }
    }

    boolean isOldServerMode()
    {
        String host = getHost();
        if (host == null)
        {
            host = "";
        }

        return getSupportOldServer() || host.toLowerCase().contains(EncodedStrings.decode(new byte[]{}));
    }

    // Formats the argument when it contains '(', ')' or '*'.
    static String escapeArgument(String argument)
    {
        if (StringHelper.isNullOrEmpty(argument))
            return argument;
        if (argument.contains("(") || argument.contains(")") || argument.contains("*"))
        {
            return StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[]{argument});
        }
        else
            return argument;
    }
}
