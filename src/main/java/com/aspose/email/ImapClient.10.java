package com.aspose.email;

import com.belvovio.parser.internal.core.api.environment.system.AsyncCallback;
import com.aspose.email.AsyncOperationResult;

/**
 * Represents client that implements methods available over IMAP protocol.
 */
public final class ImapClient extends EmailClient {
    private final Object syncLock = new Object();

    /**
     * Get a message's properties with options
     *
     * @param connection
     * @param uniqueId
     * @param messageExtraFields
     * @return A ImapMessageInfo object representing the list views
     */
    public final ImapMessageInfo listMessage(IConnection connection, String uniqueId, Iterable<String> messageExtraFields) {
        // This runs the begin/end pair back to back with no callback or state, so the caller gets
        // the result from this call rather than through a callback.
        return endListMessage(beginListMessage(connection, uniqueId, messageExtraFields, null, null));
    }

    /**
     * Passes null extra fields, so only the default properties are requested for the message.
     */
    public final ImapMessageInfo listMessage(IConnection connection, String uniqueId) {
        return listMessage(connection, uniqueId, null);
    }

    /**
     * Get a message's properties by unique id.
     *
     * @param uniqueId
     * @return A ImapMessageInfo object representing the list views
     */
    public final ImapMessageInfo listMessage(String uniqueId) {
        // With no connection and no extra fields, the lookup runs on this client itself.
        return listMessage(null, uniqueId, null);
    }


    public final ImapMessageInfo listMessage(String uniqueId, Iterable<String> messageExtraFields) {
        return listMessage(null, uniqueId, messageExtraFields);
    }

    final AsyncOperationResult beginListMessagesWithFields(IConnection connection, String folderName,
                                                           int retrievableFieldList, int itemsPerPageNumber) {
        return beginListMessagesWithFields(connection, folderName, retrievableFieldList,
                itemsPerPageNumber, null, null);
    }

    /**
     * Starts a listing limited to the given field set and count. The count is handed to the
     * operation in its items-per-page position.
     */
    final AsyncOperationResult beginListMessagesWithFields(IConnection connection, String folderName,
                                                           int retrievableFieldList, int itemsPerPageNumber,
                                                           AsyncCallback callback, Object state) {
        // A null connection builds the operation on this client itself; any other value runs it on
        // the given connection. Every begin method in this class branches the same way, so a
        // change to that rule belongs in all of them.
        if (connection == null) {
            ListMessageOperation operation = new ListMessageOperation(this, folderName, retrievableFieldList,
                    itemsPerPageNumber);
            return operation.beginInvoke(callback, state);
        } else {
            ListMessageOperation operation = new ListMessageOperation(connection, folderName, retrievableFieldList,
                    itemsPerPageNumber);
            return operation.beginInvoke(callback, state);
        }
    }

    /**
     * Starts listing the messages with the given UIDs in folderName. A null connection binds the
     * operation to this client.
     */
    final AsyncOperationResult beginListMessagesByUids(IConnection connection, String folderName,
                                                       Iterable<String> uniqueIdLst,
                                                       AsyncCallback callback, Object state,
                                                       boolean runAsync) {
        if (connection == null) {
            // The literal true here and the literal 1 in the sequence variant keep these
            // constructor calls apart. An Iterable's element type is erased, so it cannot by
            // itself choose between overloads.
            ListMessageOperation operation = new ListMessageOperation(this, folderName, uniqueIdLst, true);
            return operation.beginInvoke(callback, state);
        } else {
            ListMessageOperation operation = new ListMessageOperation(connection, folderName, uniqueIdLst, true);
            return operation.beginInvoke(callback, state);
        }
    }

    /**
     * Starts listing the messages at the given sequence numbers in folderName. A null connection
     * binds the operation to this client.
     */
    final AsyncOperationResult beginListMessagesBySequences(IConnection connection, String folderName,
                                                            Iterable<Integer> sequenceNumbers, AsyncCallback callback,
                                                            Object state, int runAsync) {
        if (connection == null) {
            ListMessageOperation operation = new ListMessageOperation(this, folderName, sequenceNumbers, 1);

            return operation.beginInvoke(callback, state);
        } else {
            ListMessageOperation operation = new ListMessageOperation(connection, folderName, sequenceNumbers, 1);

            return operation.beginInvoke(callback, state);
        }
    }

    /**
     * An int count selects this family of overloads. A long in the same position selects the
     * modification-sequence overloads below instead. So beginListMessages(connection, 5) caps the
     * listing at five messages, while beginListMessages(connection, 5L) lists from modification
     * sequence 5.
     */
    public final AsyncOperationResult beginListMessages(IConnection connection, int maxNumberOfMessages) {
        return beginListMessages(connection, maxNumberOfMessages, null, null);
    }

    public final AsyncOperationResult beginListMessages(IConnection connection, int maxNumberOfMessages,
                                                        AsyncCallback callback) {
        return beginListMessages(connection, maxNumberOfMessages, callback, null);
    }

    /**
     * Lists without a folder or query, capped at maxNumberOfMessages. The folder, query and
     * extra-field arguments are null in both branches.
     */
    public final AsyncOperationResult beginListMessages(IConnection connection, int maxNumberOfMessages,
                                                        AsyncCallback callback, Object state) {

        if (connection == null) {
            ListMessageOperation operation = new ListMessageOperation(this, null, null, maxNumberOfMessages, 0L,
                    null, true);
            return operation.beginInvoke(callback, state);
        } else {
            ListMessageOperation operation = new ListMessageOperation(connection, null, null, maxNumberOfMessages,
                    0L, null, true);
            return operation.beginInvoke(callback, state);
        }
    }

    public final AsyncOperationResult beginListMessages(long modificationSequence) {
        // A modification sequence given without a connection or folder. The remaining arguments
        // take the same defaults as beginListMessages().
        return beginListMessages((IConnection) null, null, modificationSequence, false, null, null, null);
    }

    public final AsyncOperationResult beginListMessages(long modificationSequence,
                                                        AsyncCallback callback) {
        return beginListMessages((IConnection) null, null, modificationSequence, false, null, callback, null);
    }

    public final AsyncOperationResult beginListMessages(long modificationSequence,
                                                        AsyncCallback callback, Object state) {
        return beginListMessages((IConnection) null, null, modificationSequence, false, null, callback, (Object) state);
    }

    public final AsyncOperationResult beginListMessages(IConnection connection, long modificationSequence) {
        return beginListMessages(connection, null, modificationSequence, false, null, null, null);
    }

    public final AsyncOperationResult beginListMessages(IConnection connection, long modificationSequence,
                                                        AsyncCallback callback) {
        return beginListMessages(connection, null, modificationSequence, false, null, callback, null);
    }

    public final AsyncOperationResult beginListMessages(IConnection connection, long modificationSequence,
                                                        AsyncCallback callback, Object state) {
        return beginListMessages(connection, null, modificationSequence, false, null, callback, state);
    }


    public final AsyncOperationResult beginListMessages() {
        // Modification sequence 0 and a null folder are the defaults shared by all argument-free
        // listing calls.
        return beginListMessages((IConnection) null, null, 0L, false, null, null, null);
    }

    public final AsyncOperationResult beginListMessages(AsyncCallback callback) {
        return beginListMessages((IConnection) null, null, 0L, false, null, callback, null);
    }

    public final AsyncOperationResult beginListMessages(AsyncCallback callback, Object state) {
        return beginListMessages((IConnection) null, null, 0L, false, null, callback, state);
    }

    public final AsyncOperationResult beginListMessages(String folderName) {
        return beginListMessages((IConnection) null, folderName, 0L, false, null, null, null);
    }

    public final AsyncOperationResult beginListMessages(String folderName, AsyncCallback callback) {
        return beginListMessages((IConnection) null, folderName, 0L, false, null, callback, null);
    }

    public final AsyncOperationResult beginListMessages(String folderName, AsyncCallback callback,
                                                        Object state) {
        return beginListMessages((IConnection) null, folderName, 0L, false, null, callback, state);
    }

    /**
     * This is the central begin method for modification-sequence listing. Every shorter overload
     * above funnels into it, supplying null folder, sequence 0 or no recursion where the caller
     * gives nothing.
     */
    public final AsyncOperationResult beginListMessages(IConnection connection, String folderName,
                                                        long modificationSequence, boolean retrieveRecursively,
                                                        Iterable<String> messageExtraFields,
                                                        AsyncCallback callback, Object state) {
        if (connection == null) {
            ListMessageOperation msgOperation = new ListMessageOperation(this, folderName, modificationSequence,
                    retrieveRecursively, messageExtraFields, true);
            return msgOperation.beginInvoke(callback, state);
        } else {
            ListMessageOperation msgOperation = new ListMessageOperation(connection, folderName, modificationSequence,
                    retrieveRecursively, messageExtraFields, true);
            return msgOperation.beginInvoke(callback, state);
        }
    }

    public final AsyncOperationResult beginListMessages(String folderName, MailQuery query,
                                                        AsyncCallback callback, Object state) {
        // 0 is passed as the maximum when only a folder and query are given.
        return beginListMessages(folderName, query, 0, callback, state);
    }

    public final AsyncOperationResult beginListMessages(MailQuery query, int maxNumberOfMessages,
                                                        AsyncCallback callback, Object state) {
        // This null is the folder name, not a connection. The only five-argument overload starts
        // with a String, so the query runs with no folder name given.
        return beginListMessages(null, query, maxNumberOfMessages, callback, state);
    }

    public final AsyncOperationResult beginListMessages(MailQuery query,
                                                        AsyncCallback callback, Object state) {
        return beginListMessages(null, query, 0, callback, state);
    }

   
    public final AsyncOperationResult beginListMessages(MailQuery query) {
        return beginListMessages(null, query, 0, null, null);
    }

   
    public final AsyncOperationResult beginListMessages(String folderName, MailQuery query) {
        return beginListMessages(folderName, query, 0, null, null);
    }

    
    public final AsyncOperationResult beginListMessages(MailQuery query, int maxNumberOfMessages) {
        return beginListMessages(null, query, maxNumberOfMessages, null, null);
    }

    
    public final AsyncOperationResult beginListMessages(String folderName, MailQuery query,
                                                        int maxNumberOfMessages) {
        return beginListMessages(folderName, query, maxNumberOfMessages, null, null);
    }


    public final AsyncOperationResult beginListMessages(String folderName, MailQuery query,
                                                        int maxNumberOfMessages, AsyncCallback callback) {
        return beginListMessages(folderName, query, maxNumberOfMessages, callback, null);
    }
    public final AsyncOperationResult beginListMessages(String folderName, MailQuery query,
                                                        int maxNumberOfMessages, AsyncCallback callback,
                                                        Object state) {
        // Passes null messageExtraFields, so no extra fields are requested alongside the query.
        return beginListMessages((IConnection) null, folderName, query, maxNumberOfMessages, null, callback, state);
    }

    /**
     * This is the central begin method for query listing. The other query overloads all pass null
     * messageExtraFields, so extra fields together with a query are requested only by calling this
     * method directly.
     */
    public final AsyncOperationResult beginListMessages(IConnection connection, String folderName,
                                                        MailQuery query, int maxNumberOfMessages,
                                                        Iterable<String> messageExtraFields,
                                                        AsyncCallback callback, Object state) {
        if (connection == null) {
            ListMessageOperation msgOperation = new ListMessageOperation(this, folderName, query, maxNumberOfMessages,
                    0L, messageExtraFields, true);
            return msgOperation.beginInvoke(callback, state);
        } else {
            ListMessageOperation msgOperation = new ListMessageOperation(connection, folderName, query,
                    maxNumberOfMessages, 0L, messageExtraFields, true);
            return msgOperation.beginInvoke(callback, state);
        }
    }

    /**
     * Pass only results from beginListMessages, beginListMessagesByUids,
     * beginListMessagesBySequences or beginListMessagesWithFields. Any other result object fails
     * this cast with ClassCastException.
     */
    public final ImapMessageInfoCollection endListMessages(AsyncOperationResult asyncResult) {
        return (ImapMessageInfoCollection) endInvoke(asyncResult);
    }

    /**
     * Get a list of message infos by its fields and limits.
     *
     * @param folderName          Name of the folder
     * @param fieldsList          Retrievable Field List
     * @param maxNumberOfMessages Maximum number of messages.
     * @return List of message info which contains limited info.
     */
    public final ImapMessageInfoCollection listMessages(String folderName, int fieldsList,
                                                        int maxNumberOfMessages) {
        // The maximum is passed in the items-per-page position of beginListMessagesWithFields. The
        // connection is null, so the operation runs on this client.
        AsyncOperationResult result = beginListMessagesWithFields(null, folderName, fieldsList,
                maxNumberOfMessages);

        return endListMessages(result);
    }

    public final ImapMessageInfoCollection listMessages(IConnection connection, String folderName,
                                                        int fieldsList, int maxNumberOfMessages) {
        return endListMessages(beginListMessagesWithFields(connection, folderName, fieldsList,
                maxNumberOfMessages, null, null));
    }

    /**
     * List messages by UIDs.
     *
     * @param folderName  name of the folder e.g: INBOX
     * @param uniqueIdLst Unique id strings
     * @return ImapMessageInfoCollection object with message/s details
     */
    public final ImapMessageInfoCollection listMessagesByUids(String folderName, Iterable<String> uniqueIdLst) {
        AsyncOperationResult result = beginListMessagesByUids(null, folderName, uniqueIdLst, null,
                null, true);
        return endListMessages(result);
    }

    /**
     * List messages by sequences.
     *
     * @param folderName  The given folder name.
     * @param sequenceNumberLst  A list of sequence numbers for list messages from the server
     * @return ImapMessageInfoCollection object with message/s details
     */
    public final ImapMessageInfoCollection listMessagesBySequences(String folderName, Iterable<Integer> sequenceNumberLst) {
        AsyncOperationResult result
                = beginListMessagesBySequences(null, folderName, sequenceNumberLst, null, null, 1);
        return endListMessages(result);
    }

    /**
     * List messages by UIDs.
     *
     * @param connection
     * @param folderName  name of the folder e.g: INBOX
     * @param uniqueIdLst Unique id strings
     * @return ImapMessageInfoCollection object with message/s details
     */
    public final ImapMessageInfoCollection listMessagesByUids(IConnection connection, String folderName,
                                                              Iterable<String> uniqueIdLst) {
        return endListMessages(beginListMessagesByUids(connection, folderName, uniqueIdLst, null, null, true));
    }

    /**
     * List messages by sequences.
     *
     * @param connection        IConnection object
     * @param folderName        The given folder name.
     * @param sequenceNumberLst A list of sequence numbers for list messages from the server
     * @return ImapMessageInfoCollection object with message/s details
     */
    public final ImapMessageInfoCollection listMessagesBySequences(IConnection connection, String folderName,
                                                                   Iterable<Integer> sequenceNumberLst) {
        return endListMessages(beginListMessagesBySequences(connection, folderName, sequenceNumberLst,
                null, null, 1));
    }

    /**
     * Get a list of message infos from the server.
     *
     * @param connection
     * @param folderName           Name of the folder
     * @param modificationSequence The modification sequence number
     * @param retrieveRecursively  Whether to retrieve messages recursively.
     * @param messageExtraFields   the message extra fields.
     * @return List of message info which contains all details
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection, String folderName,
                                                        long modificationSequence, boolean retrieveRecursively,
                                                        Iterable<String> messageExtraFields) {
        return endListMessages(beginListMessages(connection, folderName, modificationSequence, retrieveRecursively,
                messageExtraFields, null, null));
    }

    /**
     * Get a list of message information from the server.
     *
     * @param connection
     * @return Collection of message infos
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection) {
        // These are the defaults the shorter listMessages overloads fill in: null folder,
        // modification sequence 0, no recursion and no extra fields.
        return listMessages(connection, null, 0L, false, null);
    }

    /**
     * Get a list of message information from the server.
     *
     * @param connection
     * @param modificationSequence The modification sequence number
     * @return Collection of message infos
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection, long modificationSequence) {
        return listMessages(connection, null, modificationSequence, false, null);
    }

    /**
     * List messages from the server
     *
     * @param connection
     * @param folderName
     * @return An ImapMessageInfoCollection which contains the message infos.
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection, String folderName) {
        return listMessages(connection, folderName, 0L, false, null);
    }

    /**
     * Get a list of message information from the server.
     *
     * @param connection
     * @param retrieveRecursively Whether to retrieve messages recursively.
     * @return Collection of message infos
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection, boolean retrieveRecursively) {
        return listMessages(connection, null, 0L, retrieveRecursively, null);
    }

    public final ImapMessageInfoCollection listMessages(IConnection connection, String folderName,
                                                        boolean retrieveRecursively) {
        return listMessages(connection, folderName, 0L, retrieveRecursively, null);
    }

    /**
     * Gets all messages in the current folder.
     *
     * @return An ImapMessageInfoCollection
     */
    public final ImapMessageInfoCollection listMessages() {
        return listMessages(null, null, 0L, false, null);
    }


    public final ImapMessageInfoCollection listMessages(Iterable<String> messageExtraFields) {
        return listMessages(null, null, 0L, false, messageExtraFields);
    }


    public final ImapMessageInfoCollection listMessages(boolean retrieveRecursively) {
        return listMessages(null, null, 0L, retrieveRecursively, null);
    }

    /**
     * List messages from the server
     *
     * @param folderName
     * @return An ImapMessageInfoCollection which contains the message infos.
     */
    public final ImapMessageInfoCollection listMessages(String folderName) {
        return listMessages(null, folderName, 0L, false, null);
    }

    /**
     * Gets all messages in the specified folder.
     *
     * @param folderName
     * @param retrieveRecursively Whether to retrieve messages recursively.
     * @return An ImapMessageInfoCollection
     */
    public final ImapMessageInfoCollection listMessages(String folderName, boolean retrieveRecursively) {
        return listMessages(null, folderName, 0L, retrieveRecursively, null);
    }

    /**
     * Gets all messages in the specified folder.
     *
     * @param folderName
     * @param retrieveRecursively Whether to retrieve messages recursively.
     * @param messageExtraFields  the message extra fields.
     * @return An ImapMessageInfoCollection
     */
    public final ImapMessageInfoCollection listMessages(String folderName, boolean retrieveRecursively,
                                                        Iterable<String> messageExtraFields) {
        return listMessages(null, folderName, 0L, retrieveRecursively, messageExtraFields);
    }

    /**
     * Gets messages information starting from the given modification sequence.
     *
     * @param modificationSequence The modification sequence number.
     * @return An ImapMessageInfoCollection
     */
    public final ImapMessageInfoCollection listMessages(long modificationSequence) {
        // A long here is a modification sequence. An int argument of the same value resolves to
        // listMessages(int) and limits the number of messages instead.
        return listMessages((IConnection) null, null, modificationSequence, false, null);
    }

    /**
     * Get messages by query.
     *
     * @param connection
     * @param folderName          Name of the folder
     * @param query               Specifies the query to retrieve only the messages.
     * @param maxNumberOfMessages Maximum number of messages.
     * @return An ImapMessageInfoCollection with the matching messages
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection, String folderName, MailQuery query,
                                                        int maxNumberOfMessages) {
        AsyncOperationResult result = beginListMessages(connection, folderName, query, maxNumberOfMessages,
                null, null, null);
        return endListMessages(result);
    }

    /**
     * Gets messages information which match the given query.
     *
     * @param connection
     * @param query                          Specifies the query to retrieve only the messages.
     * @return An ImapMessageInfoCollection with the matching messages
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection, MailQuery query) {
        // 0 is the maximum the query overloads pass when the caller gives none.
        return listMessages(connection, null, query, 0);
    }

    /**
     * Gets messages information which match the given query, limited to the given number.
     *
     * @param connection
     * @param query               Specifies the query to retrieve only the messages.
     * @param maxNumberOfMessages Maximum number of messages.
     * @return An ImapMessageInfoCollection with the matching messages
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection, MailQuery query,
                                                        int maxNumberOfMessages) {
        return listMessages(connection, null, query, maxNumberOfMessages);
    }

    /**
     * Gets messages information which match the given query.
     *
     * @param query
     * @return An ImapMessageInfoCollection with the matching messages
     */
    public final ImapMessageInfoCollection listMessages(MailQuery query) {
        return listMessages((IConnection) null, null, query, 0);
    }

    /**
     * Get messages by query.
     *
     * @param folderName          Name of the folder
     * @param query               Specifies the query to retrieve only the messages.
     * @param maxNumberOfMessages Maximum number of messages.
     * @return An ImapMessageInfoCollection with the matching messages
     */
    public final ImapMessageInfoCollection listMessages(String folderName, MailQuery query, int maxNumberOfMessages) {
        return listMessages(null, folderName, query, maxNumberOfMessages);
    }

    /**
     * Get messages by query.
     *
     * @param query               Specifies the query to retrieve only the messages.
     * @param maxNumberOfMessages Maximum number of messages.
     * @return An ImapMessageInfoCollection with the matching messages
     */
    public final ImapMessageInfoCollection listMessages(MailQuery query, int maxNumberOfMessages) {
        return listMessages((IConnection) null, null, query, maxNumberOfMessages);
    }

    /**
     * List the messages in a folder.
     *
     * @param connection
     * @param maxNumberOfMessages Maximum number of messages.
     * @return A ImapMessageInfoCollection.
     */
    public final ImapMessageInfoCollection listMessages(IConnection connection, int maxNumberOfMessages) {
        // Overload resolution splits on int versus long here too. listMessages(connection, 10)
        // caps the listing at ten messages, while listMessages(connection, 10L) treats 10 as a
        // modification sequence.
        return endListMessages(beginListMessages(connection, maxNumberOfMessages, null, null));
    }

    

    /**
     * List the messages in a folder.
     *
     * @param maxNumberOfMessages Maximum number of messages.
     * @return A ImapMessageInfoCollection.
     */
    public final ImapMessageInfoCollection listMessages(int maxNumberOfMessages) {
        // The cast is required. With a bare null, both listMessages(IConnection, int) and
        // listMessages(MailQuery, int) would apply, and the call would not compile.
        return listMessages(((IConnection) null), maxNumberOfMessages);
    }


    /*
    ListMessagesByPage
    */
    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(PageInfo page) {
        // Only the items-per-page count and the page offset are read from page. A null page throws
        // NullPointerException before any operation is created.
        return beginListMessagesByPage(null, page.getItemsPerPage(), page.getPageOffset(), null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(PageInfo page,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(null, page.getItemsPerPage(), page.getPageOffset(), callback, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(PageInfo page,
                                                              AsyncCallback callback, Object state) {
        return beginListMessagesByPage(null, page.getItemsPerPage(), page.getPageOffset(), callback, state);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, PageInfo page) {
        return beginListMessagesByPage(connection, page.getItemsPerPage(), page.getPageOffset(), null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, PageInfo page,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(connection, page.getItemsPerPage(), page.getPageOffset(), callback, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, PageInfo page,
                                                              AsyncCallback callback, Object state) {
        return beginListMessagesByPage(connection, page.getItemsPerPage(), page.getPageOffset(), callback, state);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(int itemsPerPage) {
        return beginListMessagesByPage(null, itemsPerPage, 0, null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(int itemsPerPage,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(null, itemsPerPage, 0, callback, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(int itemsPerPage,
                                                              AsyncCallback callback, Object state) {
        return beginListMessagesByPage(null, itemsPerPage, 0, callback, state);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(int itemsPerPage, int pageOffset) {
        return beginListMessagesByPage(null, itemsPerPage, pageOffset, null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(int itemsPerPage, int pageOffset,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(null, itemsPerPage, pageOffset, callback, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(int itemsPerPage, int pageOffset,
                                                              AsyncCallback callback, Object state) {
        return beginListMessagesByPage(null, itemsPerPage, pageOffset, callback, state);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, int itemsPerPage) {
        return beginListMessagesByPage(connection, itemsPerPage, 0, null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, int itemsPerPage,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(connection, itemsPerPage, 0, callback, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, int itemsPerPage,
                                                              AsyncCallback callback, Object state) {
        return beginListMessagesByPage(connection, itemsPerPage, 0, callback, state);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, int itemsPerPage,
                                                              int pageOffset) {
        return beginListMessagesByPage(connection, itemsPerPage, pageOffset, null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, int itemsPerPage, int pageOffset,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(connection, itemsPerPage, pageOffset, callback, null);
    }

    /**
     * The folder argument is null in both branches. To name a folder, use the query overloads or
     * the PageSettingsAsync overload.
     */
    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, int itemsPerPage, int pageOffset,
                                                              AsyncCallback callback, Object state) {
        if (connection == null) {
            ListMessagesByPageOperation operation = new ListMessagesByPageOperation(
                    this, null, itemsPerPage, pageOffset, 0L, null, true);

            return operation.beginInvoke(callback, state);
        } else {
            ListMessagesByPageOperation operation = new ListMessagesByPageOperation(
                    connection, null, itemsPerPage, pageOffset, 0L, null, true);

            return operation.beginInvoke(callback, state);
        }
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(String folderName, MailQuery query,
                                                              PageInfo pageInfo) {
        return beginListMessagesByPage((IConnection) null, folderName, query, pageInfo, null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(String folderName, MailQuery query,
                                                              PageInfo pageInfo, AsyncCallback callback) {
        return beginListMessagesByPage((IConnection) null, folderName, query, pageInfo, callback, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(String folderName, MailQuery query,
                                                              PageInfo pageInfo, AsyncCallback callback,
                                                              Object state) {
        return beginListMessagesByPage((IConnection) null, folderName, query, pageInfo, callback, (Object) state);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(String folderName, MailQuery query,
                                                              int itemsPerPage) {
        // The bare count is wrapped in a new PageInfo so the PageInfo-based query path can be
        // reused, with itemsPerPage as the second constructor argument.
        return beginListMessagesByPage(null, folderName, query, new PageInfo(0, itemsPerPage, 0, false), null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(String folderName, MailQuery query,
                                                              int itemsPerPage,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(null, folderName, query, new PageInfo(0, itemsPerPage, 0, false), callback, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(String folderName, MailQuery query,
                                                              int itemsPerPage,
                                                              AsyncCallback callback, Object state) {
        return beginListMessagesByPage(null, folderName, query, new PageInfo(0, itemsPerPage, 0, false), callback, state);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, String folderName,
                                                              MailQuery query, int itemsPerPage) {
        return beginListMessagesByPage(connection, folderName, query, new PageInfo(0, itemsPerPage, 0, false), null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, String folderName,
                                                              MailQuery query, int itemsPerPage,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(connection, folderName, query, new PageInfo(0, itemsPerPage, 0, false), callback, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, String folderName,
                                                              MailQuery query, int itemsPerPage,
                                                              AsyncCallback callback, Object state) {
        return beginListMessagesByPage(connection, folderName, query, new PageInfo(0, itemsPerPage, 0, false), callback, state);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, String folderName,
                                                              MailQuery query, PageInfo pageInfo) {
        return beginListMessagesByPage(connection, folderName, query, pageInfo, null, null);
    }

    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, String folderName,
                                                              MailQuery query, PageInfo pageInfo,
                                                              AsyncCallback callback) {
        return beginListMessagesByPage(connection, folderName, query, pageInfo, callback, null);
    }

    /**
     * This is the core of the query paging overloads. pageInfo is passed through unchanged, and
     * the extra-field argument is always null.
     */
    @Deprecated
    public final AsyncOperationResult beginListMessagesByPage(IConnection connection, String folderName,
                                                              MailQuery query, PageInfo pageInfo,
                                                              AsyncCallback callback, Object state) {
        if (connection == null) {
            ListMessagesByPageOperation operation = new ListMessagesByPageOperation(
                    this, folderName, query, pageInfo, 0L, null, true);
            return operation.beginInvoke(callback, state);
        } else {
            ListMessagesByPageOperation operation = new ListMessagesByPageOperation(
                    connection, folderName, query, pageInfo, 0L, null, true);
            return operation.beginInvoke(callback, state);
        }
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(int itemsPerPage, int pageOffset) {
        return listMessagesByPage((IConnection) null, itemsPerPage, pageOffset);
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(IConnection connection, int itemsPerPage, int pageOffset) {
        // This delegates to the deprecated three-argument begin overload, which passes no callback
        // or state.
        AsyncOperationResult result = beginListMessagesByPage(connection, itemsPerPage, pageOffset);

        return endListMessagesByPage(result);
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(IConnection connection, int itemsPerPage) {
        return listMessagesByPage(connection, itemsPerPage, 0);
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(int itemsPerPage) {
        return listMessagesByPage((IConnection) null, itemsPerPage, 0);
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(PageInfo page) {
        return listMessagesByPage((IConnection) null, page);
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(IConnection connection, PageInfo page) {
        // As in the begin overloads, only the items-per-page count and the page offset are taken
        // from page. A null page throws NullPointerException.
        return listMessagesByPage(connection, page.getItemsPerPage(), page.getPageOffset());
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(String folderName, MailQuery query, int itemsPerPage) {
        return listMessagesByPage(null, folderName, query, new PageInfo(0, itemsPerPage, 0, false));
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(String folderName, MailQuery query, PageInfo pageInfo) {
        return listMessagesByPage(null, folderName, query, pageInfo);
    }


    @Deprecated
    public final ImapPageInfo listMessagesByPage(IConnection connection, String folderName,
                                                 MailQuery query, int itemsPerPage) {
        return listMessagesByPage(connection, folderName, query, new PageInfo(0, itemsPerPage, 0, false));
    }

    @Deprecated
    public final ImapPageInfo listMessagesByPage(IConnection connection, String folderName,
                                                 MailQuery query, PageInfo pageInfo) {
        AsyncOperationResult asyncRes = beginListMessagesByPage(connection, folderName, query, pageInfo);

        return endListMessagesByPage(asyncRes);
    }

    /**
     * This is the paging entry that is not deprecated. The folder, connection, sort order,
     * callback and state all come from settings rather than from separate parameters.
     */
    public final AsyncOperationResult beginListMessagesByPage(int itemsPerPage, int pageOffset,
                                                              PageSettingsAsync settings) {
        ListMessagesByPageOperation operation;
        
        // A null connection in settings binds the operation to this client. The folder name, sort
        // order, callback and state also come from settings, and a null settings throws
        // NullPointerException here.
        if (settings.getConnection() == null) {
            operation = new ListMessagesByPageOperation(this, settings.getFolderName(), itemsPerPage, pageOffset,
                    0L, null, settings.getAscendingSorting());
        } else {
            operation = new ListMessagesByPageOperation(settings.getConnection(), settings.getFolderName(),
                    itemsPerPage, pageOffset, 0L, null, settings.getAscendingSorting());
        }
        // This is set before beginInvoke, so the operation already carries the flag when it
        // starts.
        operation.setIgnoreExceptions(settings.getIgnoreExceptions());
        return operation.beginInvoke(settings.getCallback(), settings.getState());
    }

    /**
     * The connection, folder name, sort order, callback and state come from settings, as in the
     * overload above. Here the query and pageInfo select the page.
     */
    public final AsyncOperationResult beginListMessagesByPage(MailQuery query, PageInfo pageInfo,
                                                              PageSettingsAsync settings) {
        if (settings.getConnection() == null) {
            ListMessagesByPageOperation operation = new ListMessagesByPageOperation(
                    this, settings.getFolderName(), query, pageInfo, 0L, null, settings.getAscendingSorting());
            return operation.beginInvoke(settings.getCallback(), settings.getState());
        } else {
            ListMessagesByPageOperation operation = new ListMessagesByPageOperation(
                    settings.getConnection(), settings.getFolderName(), query, pageInfo, 0L, null, settings.getAscendingSorting());
            return operation.beginInvoke(settings.getCallback(), settings.getState());
        }
    }

    public final ImapPageInfo endListMessagesByPage(AsyncOperationResult asyncResult) {
        // The cast expects a result started by beginListMessagesByPage. A result object of any
        // other type throws ClassCastException.
        return (ImapPageInfo) endInvoke(asyncResult);
    }

    public final ImapPageInfo listMessagesByPage(int itemsPerPage, PageSettings settings) {
        // Wrapping settings in PageSettingsAsync reuses the asynchronous overload, and
        // endListMessagesByPage returns its result directly. The page offset is fixed at 0.
        AsyncOperationResult asyncRes = beginListMessagesByPage(itemsPerPage, 0,
                new PageSettingsAsync(settings));

        return endListMessagesByPage(asyncRes);
    }

    public final ImapPageInfo listMessagesByPage(int itemsPerPage, int pageOffset,
                                                 PageSettings settings) {
        // This is the same path as the overload above, with the caller's page offset in place of
        // 0.
        AsyncOperationResult asyncRes = beginListMessagesByPage(itemsPerPage, pageOffset,
                new PageSettingsAsync(settings));

        return endListMessagesByPage(asyncRes);
    }
}
