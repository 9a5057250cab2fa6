package com.aspose.email;

import com.belvovio.parser.internal.vendor.core.runtime.support.text.StringHelper;
import com.belvovio.parser.internal.vendor.core.runtime.system.AsyncCallback;
import com.aspose.email.AsyncOperationResult;
import com.belvovio.parser.internal.vendor.core.runtime.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.vendor.core.runtime.system.exceptions.ValueException;

public final class ImapClient extends EmailClient {
    private static final String protocolName = StringExtensions.decode(new byte[]{});
    private final Object syncLock = new Object();

    public final AsyncOperationResult beginCommitDeletes(IConnection connection, String uniqueId, AsyncCallback callback,
                                                         Object state) {
        return (connection == null ? new CommitDeletesCommand(this, uniqueId)
                : new CommitDeletesCommand(connection, uniqueId))
                .beginExecute(callback, state);
    }

    public final void endCommitDeletes(AsyncOperationResult asyncResult) {
        endOperation(asyncResult);
    }

    public final void commitDeletes(IConnection connection) {
        commitDeletes(connection, 0);
    }

    public final void commitDeletes(IConnection connection, int sleep) {
        endCommitDeletes(beginCommitDeletes(connection, sleep, null, null));
    }

    public final void commitDeletes() {
        commitDeletes(null, 0);
    }

    public final void commitDeletes(int sleep) {
        commitDeletes(null, sleep);
    }

    public final void commitDeletes(Iterable<String> uidSet) {
        commitDeletes(null, uidSet);
    }

    public final void commitDeletes(String uniqueId) {
        commitDeletes((IConnection) null, uniqueId);
    }

    public final void commitDeletes(String startUid, String endUid) {
        commitDeletes(null, startUid, endUid);
    }

    public final void commitDeletes(IConnection connection, Iterable<String> uidSet) {
        endCommitDeletes(beginCommitDeletes(connection, uidSet));
    }

    public final void commitDeletes(IConnection connection, String uniqueId) {
        endCommitDeletes(beginCommitDeletes(connection, uniqueId, (AsyncCallback) null, null));
    }

    public final void commitDeletes(IConnection connection, String startUid, String endUid) {
        endCommitDeletes(beginCommitDeletes(connection, startUid, endUid, null, null));
    }

    public final AsyncOperationResult beginCopyMessage(IConnection connection, String uniqueId, String folderName) {
        return beginCopyMessage(connection, uniqueId, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessage(IConnection connection, String uniqueId, String folderName,
                                                       AsyncCallback callback) {
        return beginCopyMessage(connection, uniqueId, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessage(IConnection connection, String uniqueId, String folderName,
                                                       AsyncCallback callback, Object state) {
        if (StringHelper.isNullOrEmpty(uniqueId)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        return (connection == null ? new CopyMessagesCommand(this, folderName, uniqueId)
                : new CopyMessagesCommand(connection, folderName, uniqueId))
                .beginExecute(callback, state);
    }

    public final AsyncOperationResult beginCopyMessage(IConnection connection, int sequenceNumber, String folderName) {
        return beginCopyMessage(connection, sequenceNumber, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessage(IConnection connection, int sequenceNumber, String folderName,
                                                       AsyncCallback callback) {
        return beginCopyMessage(connection, sequenceNumber, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessage(IConnection connection, int sequenceNumber, String folderName,
                                                       AsyncCallback callback, Object state) {
        if (sequenceNumber < 0) {
            throw new ValueException(StringExtensions.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        return (connection == null ? new CopyMessagesCommand(this, folderName, sequenceNumber)
                : new CopyMessagesCommand(connection, folderName, sequenceNumber))
                .beginExecute(callback, state);
    }

    public final AsyncOperationResult beginCopyMessage(String uniqueId, String folderName) {
        return beginCopyMessage(null, uniqueId, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessage(String uniqueId, String folderName, AsyncCallback callback) {
        return beginCopyMessage(null, uniqueId, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessage(String uniqueId, String folderName, AsyncCallback callback,
                                                       Object state) {
        return beginCopyMessage(null, uniqueId, folderName, callback, state);
    }

    public final AsyncOperationResult beginCopyMessage(int sequenceNumber, String folderName) {
        return beginCopyMessage(null, sequenceNumber, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessage(int sequenceNumber, String folderName, AsyncCallback callback) {
        return beginCopyMessage(null, sequenceNumber, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessage(int sequenceNumber, String folderName, AsyncCallback callback,
                                                       Object state) {
        return beginCopyMessage(null, sequenceNumber, folderName, callback, state);
    }

    public final String endCopyMessage(AsyncOperationResult asyncResult) {
        return (String) endOperation(asyncResult);
    }

    public final String copyMessage(IConnection connection, int sequenceNumber, String folderName) {
        return endCopyMessage(beginCopyMessage(connection, sequenceNumber, folderName, null, null));
    }

    public final String copyMessage(IConnection connection, String uniqueId, String folderName) {
        return endCopyMessage(beginCopyMessage(connection, uniqueId, folderName, null, null));
    }

    public final String copyMessage(int sequenceNumber, String folderName) {
        return endCopyMessage(beginCopyMessage(null, sequenceNumber, folderName, null, null));
    }

    public final String copyMessage(String uniqueId, String folderName) {
        return endCopyMessage(beginCopyMessage(null, uniqueId, folderName, null, null));
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, int startSequence, int endSequence,
                                                        String folderName) {
        return beginCopyMessages(connection, startSequence, endSequence, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, int startSequence, int endSequence,
                                                        String folderName, AsyncCallback callback) {
        return beginCopyMessages(connection, startSequence, endSequence, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, int startSequence, int endSequence,
                                                        String folderName, AsyncCallback callback, Object state) {
        if (startSequence < 0) {
            throw new ValueException(StringExtensions.decode(new byte[]{}));
        }

        if (endSequence < 0) {
            throw new ValueException(StringExtensions.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        return (connection == null ? new CopyMessagesCommand(this, folderName, startSequence,
                endSequence) : new CopyMessagesCommand(connection, folderName, startSequence, endSequence))
                .beginExecute(callback, state);
    }

    public final AsyncOperationResult beginCopyMessages(int startSequence, int endSequence, String folderName) {
        return beginCopyMessages(null, startSequence, endSequence, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessages(int startSequence, int endSequence, String folderName,
                                                        AsyncCallback callback) {
        return beginCopyMessages(null, startSequence, endSequence, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessages(int startSequence, int endSequence, String folderName,
                                                        AsyncCallback callback, Object state) {
        return beginCopyMessages(null, startSequence, endSequence, folderName, callback, state);
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, String startUid, String endUid,
                                                        String folderName) {
        return beginCopyMessages(connection, startUid, endUid, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, String startUid, String endUid,
                                                        String folderName, AsyncCallback callback) {
        return beginCopyMessages(connection, startUid, endUid, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, String startUid, String endUid,
                                                        String folderName, AsyncCallback callback, Object state) {
        if (StringHelper.isNullOrEmpty(startUid)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(endUid)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        return (connection == null ? new CopyMessagesCommand(this, folderName, startUid,
                endUid) : new CopyMessagesCommand(connection, folderName, startUid, endUid))
                .beginExecute(callback, state);
    }

    public final AsyncOperationResult beginCopyMessages(String startUid, String endUid, String folderName) {
        return beginCopyMessages(null, startUid, endUid, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessages(String startUid, String endUid, String folderName,
                                                        AsyncCallback callback) {
        return beginCopyMessages(null, startUid, endUid, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessages(String startUid, String endUid, String folderName,
                                                        AsyncCallback callback, Object state) {
        return beginCopyMessages(null, startUid, endUid, folderName, callback, state);
    }

    public final AsyncOperationResult beginCopyMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet,
                                                                   String folderName) {
        return beginCopyMessagesBySequences(connection, sequenceSet, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet,
                                                                   String folderName, AsyncCallback callback) {
        return beginCopyMessagesBySequences(connection, sequenceSet, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet,
                                                                   String folderName, AsyncCallback callback, Object state) {
        if (sequenceSet == null) {
            throw new ValueException(StringExtensions.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        return (connection == null ? new CopyMessagesCommand(this, folderName, sequenceSet,
                1) : new CopyMessagesCommand(connection, folderName, sequenceSet, 1))
                .beginExecute(callback, state);
    }

    public final AsyncOperationResult beginCopyMessagesBySequences(Iterable<Integer> sequenceSet, String folderName) {
        return beginCopyMessagesBySequences(null, sequenceSet, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessagesBySequences(Iterable<Integer> sequenceSet, String folderName,
                                                                   AsyncCallback callback) {
        return beginCopyMessagesBySequences(null, sequenceSet, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessagesBySequences(Iterable<Integer> sequenceSet, String folderName,
                                                                   AsyncCallback callback, Object state) {
        return beginCopyMessagesBySequences(null, sequenceSet, folderName, callback, state);
    }

    public final AsyncOperationResult beginCopyMessagesByUids(IConnection connection, Iterable<String> uidSet,
                                                              String folderName) {
        return beginCopyMessagesByUids(connection, uidSet, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessagesByUids(IConnection connection, Iterable<String> uidSet,
                                                              String folderName, AsyncCallback callback) {
        return beginCopyMessagesByUids(connection, uidSet, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessagesByUids(IConnection connection, Iterable<String> uidSet,
                                                              String folderName, AsyncCallback callback, Object state) {
        if (uidSet == null) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        return (connection == null ? new CopyMessagesCommand(this, folderName, uidSet,
                true) : new CopyMessagesCommand(connection, folderName, uidSet, true))
                .beginExecute(callback, state);
    }

    public final AsyncOperationResult beginCopyMessagesByUids(Iterable<String> uidSet, String folderName) {
        return beginCopyMessagesByUids(null, uidSet, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessagesByUids(Iterable<String> uidSet, String folderName,
                                                              AsyncCallback callback) {
        return beginCopyMessagesByUids(null, uidSet, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessagesByUids(Iterable<String> uidSet, String folderName,
                                                              AsyncCallback callback, Object state) {
        return beginCopyMessagesByUids(null, uidSet, folderName, callback, state);
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet,
                                                        String folderName) {
        return beginCopyMessages(connection, messageInfoSet, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet,
                                                        String folderName, AsyncCallback callback) {
        return beginCopyMessages(connection, messageInfoSet, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet,
                                                        String folderName, AsyncCallback callback, Object state) {
        if (messageInfoSet == null) {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringExtensions.decode(new byte[]{}));
        }

        ArrayList2<String> uidList = new ArrayList2<String>();
        for (ImapMessageInfo info : messageInfoSet) {
            uidList.addItem(info.getUniqueId());
        }

        return beginCopyMessagesByUids(connection, uidList, folderName, callback, state);
    }

    public final AsyncOperationResult beginCopyMessages(Iterable<ImapMessageInfo> messageInfoSet, String folderName) {
        return beginCopyMessages(null, messageInfoSet, folderName, null, null);
    }

    public final AsyncOperationResult beginCopyMessages(Iterable<ImapMessageInfo> messageInfoSet, String folderName,
                                                        AsyncCallback callback) {
        return beginCopyMessages(null, messageInfoSet, folderName, callback, null);
    }

    public final AsyncOperationResult beginCopyMessages(Iterable<ImapMessageInfo> messageInfoSet, String folderName,
                                                        AsyncCallback callback, Object state) {
        return beginCopyMessages(null, messageInfoSet, folderName, callback, state);
    }

    public final void endCopyMessages(AsyncOperationResult asyncResult) {
        endOperation(asyncResult);
    }

    public final void copyMessages(IConnection connection, int startSequence, int endSequence, String folderName) {
        endCopyMessages(beginCopyMessages(connection, startSequence, endSequence, folderName, null, null));
    }

    public final void copyMessages(int startSequence, int endSequence, String folderName) {
        endCopyMessages(beginCopyMessages(null, startSequence, endSequence, folderName, null, null));
    }

    public final void copyMessages(IConnection connection, String startUid, String endUid, String folderName) {
        endCopyMessages(beginCopyMessages(connection, startUid, endUid, folderName, null, null));
    }

    public final void copyMessages(String startUid, String endUid, String folderName) {
        endCopyMessages(beginCopyMessages(null, startUid, endUid, folderName, null, null));
    }

    public final void copyMessagesBySequences(Iterable<Integer> sequenceSet, String folderName, boolean commitDeletions) {
        endCopyMessages(beginCopyMessagesBySequences(null, sequenceSet, folderName, null, null));
    }

    public final void copyMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String folderName) {
        endCopyMessages(beginCopyMessagesBySequences(connection, sequenceSet, folderName, null, null));
    }

    public final void copyMessagesBySequences(Iterable<Integer> sequenceSet, String folderName) {
        endCopyMessages(beginCopyMessagesBySequences(null, sequenceSet, folderName, null, null));
    }

    public final void copyMessagesByUids(IConnection connection, Iterable<String> uidSet, String folderName) {
        endCopyMessages(beginCopyMessagesByUids(connection, uidSet, folderName, null, null));
    }

    public final void copyMessagesByUids(Iterable<String> uidSet, String folderName) {
        endCopyMessages(beginCopyMessagesByUids(null, uidSet, folderName, null, null));
    }

    public final void copyMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String folderName) {
        endCopyMessages(beginCopyMessages(connection, messageInfoSet, folderName, null, null));
    }

    public final void copyMessages(Iterable<ImapMessageInfo> messageInfoSet, String folderName) {
        endCopyMessages(beginCopyMessages(null, messageInfoSet, folderName, null, null));
    }

    public final AsyncOperationResult beginCreateFolder(IConnection connection, String folderName) {
        return beginCreateFolder(connection, folderName, null, null);
    }

    public final AsyncOperationResult beginCreateFolder(IConnection connection, String folderName,
                                                        AsyncCallback callback) {
        return beginCreateFolder(connection, folderName, callback, null);
    }

    public final AsyncOperationResult beginCreateFolder(IConnection connection, String folderName,
                                                        AsyncCallback callback, Object state) {
        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(StringExtensions.decode(new byte[]{}));
        }

        return (connection == null ? new CreateFolderCommand(this, folderName)
                : new CreateFolderCommand(connection, folderName))
                .beginExecute(callback, state);
    }

    public final AsyncOperationResult beginCreateFolder(String folderName) {
        return beginCreateFolder(null, folderName, null, null);
    }

    public final AsyncOperationResult beginCreateFolder(String folderName, AsyncCallback callback) {
        return beginCreateFolder(null, folderName, callback, null);
    }

    public final AsyncOperationResult beginCreateFolder(String folderName, AsyncCallback callback, Object state) {
        return beginCreateFolder(null, folderName, callback, state);
    }

    public final void endCreateFolder(AsyncOperationResult asyncResult) {
        endOperation(asyncResult);
    }

    public final void createFolder(IConnection connection, String folderName) {
        endCreateFolder(beginCreateFolder(connection, folderName, null, null));
    }

    public final void createFolder(String folderName) {
        createFolder(null, folderName);
    }

    public ImapClient() {
        super(protocolName);
    }

    public ImapClient(String host) {
        super(protocolName, host, 143);
    }

    public ImapClient(String host, short securityOptions) {
        super(protocolName, host, 143, securityOptions);
    }

    public ImapClient(String host, int port) {
        super(protocolName, host, port);
    }

    public ImapClient(String host, int port, int securityOptions) {
        super(protocolName, host, port, securityOptions);
    }

    public ImapClient(String host, String username, String password) {
        super(protocolName, host, 143, username, preparePassword(password));
    }

    public ImapClient(String host, String username, String password, int securityOptions) {
        super(protocolName, host, 143, username, preparePassword(password), securityOptions);
    }

    public ImapClient(String host, int port, String username, String password) {
        super(protocolName, host, port, username, preparePassword(password));
    }

    public ImapClient(String host, int port, String username, String password, int securityOptions) {
        super(protocolName, host, port, username, preparePassword(password), securityOptions);
    }

    public ImapClient(String host, int port, String username, String password,
                      com.belvovio.parser.internal.vendor.core.runtime.support.security.CertificateValidationCallback userCertificateValidationCallback) {
        super(protocolName, host, port, username, preparePassword(password));
        getBaseProtocol().setCertificateValidationCallback(userCertificateValidationCallback);
    }

    public ImapClient(String host, int port, String username, String password,
                      com.belvovio.parser.internal.vendor.core.runtime.support.security.CertificateValidationCallback userCertificateValidationCallback, int securityOptions) {
        super(protocolName, host, port, username, preparePassword(password), securityOptions);
        getBaseProtocol().setCertificateValidationCallback(userCertificateValidationCallback);
    }

    public ImapClient(String host, String username, String authInfo, boolean useOAuth) {
        super(protocolName, host, 143, username, authInfo, useOAuth);
    }

    public ImapClient(String host, String username, String authInfo, boolean useOAuth, int securityOptions) {
        super(protocolName, host, 143, username, authInfo, useOAuth, securityOptions);
    }

    public ImapClient(String host, int port, String username, String authInfo, boolean useOAuth) {
        super(protocolName, host, port, username, authInfo, useOAuth);
    }
}
