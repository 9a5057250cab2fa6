package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.o;
import java.util.ArrayList;
import java.util.List;

/** 
 <p>Implements the IMAP protocol.</p>*/
public final class ImapClient extends EmailClient {
    private final Object syncLock = new Object();


    /** 
     Begins moving the messages with the given unique ids to the destination folder.
     */
    public final o beginMoveMessagesByUids(IConnection connection, Iterable<String> uidSet, String sourceFolderName, boolean expunge) {
        return beginMoveMessagesByUids(connection, uidSet, sourceFolderName, expunge, null, null);
    }

    /** 
     Begins moving the messages with the given unique ids to the destination folder.
     */
    public final o beginMoveMessagesByUids(IConnection connection, Iterable<String> uidSet, String sourceFolderName, boolean expunge, c callback) {
        return beginMoveMessagesByUids(connection, uidSet, sourceFolderName, expunge, callback, null);
    }

    /** 
     Begins moving the messages with the given unique ids to the destination folder.
     */
    public final o beginMoveMessagesByUids(IConnection connection, Iterable<String> uidSet, String sourceFolderName, boolean expunge, c
            callback, Object state) {
        if (uidSet == null) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (r.a(sourceFolderName)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        MoveMessagesTask task = (connection == null) ? new MoveMessagesTask(this, sourceFolderName, uidSet, expunge, true) : new MoveMessagesTask(connection, sourceFolderName, uidSet, expunge, true);
        return task.begin(callback, state);
    }

    /** 
     Begins moving the messages with the given unique ids to the destination folder.
     */
    public final o beginMoveMessagesByUids(Iterable<String> uidSet, String sourceFolderName, boolean expunge) {
        return beginMoveMessagesByUids(null, uidSet, sourceFolderName, expunge, null, null);
    }

    /** 
     Begins moving the messages with the given unique ids to the destination folder.
     */
    public final o beginMoveMessagesByUids(Iterable<String> uidSet, String sourceFolderName, boolean expunge, c callback) {
        return beginMoveMessagesByUids(null, uidSet, sourceFolderName, expunge, callback, null);
    }

    /** 
     Begins moving the messages with the given unique ids to the destination folder.
     */
    public final o beginMoveMessagesByUids(Iterable<String> uidSet, String sourceFolderName, boolean expunge, c callback,
                                                     Object state) {
        return beginMoveMessagesByUids(null, uidSet, sourceFolderName, expunge, callback, state);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName) {
        return beginMoveMessages(connection, messageInfoSet, sourceFolderName, false, null, null);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, c callback) {
        return beginMoveMessages(connection, messageInfoSet, sourceFolderName, false, callback, null);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, c callback,
                                               Object state) {
        return beginMoveMessages(connection, messageInfoSet, sourceFolderName, false, callback, state);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName) {
        return beginMoveMessages(null, messageInfoSet, sourceFolderName, false, null, null);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, c callback) {
        return beginMoveMessages(null, messageInfoSet, sourceFolderName, false, callback, null);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, c callback, Object state) {
        return beginMoveMessages(null, messageInfoSet, sourceFolderName, false, callback, state);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, boolean expunge) {
        return beginMoveMessages(connection, messageInfoSet, sourceFolderName, expunge, null, null);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, boolean expunge,
                                               c callback) {
        return beginMoveMessages(connection, messageInfoSet, sourceFolderName, expunge, callback, null);
    }

    /** 
     Moves selected messages to the destination folder by their unique ids.
     */
    public final o beginMoveMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, boolean expunge,
                                               c callback, Object state) {
        if (messageInfoSet == null) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        List uidSet = new ArrayList();
        for (ImapMessageInfo messageInfo : messageInfoSet) {
            uidSet.add(messageInfo.getUniqueId());
        }

        if (r.a(sourceFolderName)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        return beginMoveMessagesByUids(connection, uidSet, sourceFolderName, expunge, callback, state);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, boolean expunge) {
        return beginMoveMessages((IConnection) null, messageInfoSet, sourceFolderName, expunge, null, null);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, boolean expunge, c callback) {
        return beginMoveMessages((IConnection) null, messageInfoSet, sourceFolderName, expunge, callback, null);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final o beginMoveMessages(Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, boolean expunge, c callback,
                                               Object state) {
        return beginMoveMessages((IConnection) null, messageInfoSet, sourceFolderName, expunge, callback, state);
    }

    /** 
     Ends an asynchronous move of messages.
     */
    public final void endMoveMessages(o asyncResult) {
        endAsyncOperation(asyncResult);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(IConnection connection, int startSequence, int endSequence, String sourceFolderName, boolean expunge) {
        endMoveMessages(beginMoveMessages(connection, startSequence, endSequence, sourceFolderName, expunge, null, null));
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(int startSequence, int endSequence, String sourceFolderName, boolean expunge) {
        moveMessages((IConnection) null, startSequence, endSequence, sourceFolderName, expunge);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(IConnection connection, int startSequence, int endSequence, String sourceFolderName) {
        moveMessages(connection, startSequence, endSequence, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(int startSequence, int endSequence, String sourceFolderName) {
        moveMessages((IConnection) null, startSequence, endSequence, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String sourceFolderName, boolean expunge) {
        endMoveMessages(beginMoveMessagesBySequences(connection, sequenceSet, sourceFolderName, expunge, null, null));
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessagesBySequences(Iterable<Integer> sequenceSet, String sourceFolderName, boolean expunge) {
        moveMessagesBySequences((IConnection) null, sequenceSet, sourceFolderName, expunge);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String sourceFolderName) {
        moveMessagesBySequences(connection, sequenceSet, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessagesBySequences(Iterable<Integer> sequenceSet, String sourceFolderName) {
        moveMessagesBySequences((IConnection) null, sequenceSet, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(IConnection connection, String startUid, String endUid, String sourceFolderName, boolean expunge) {
        endMoveMessages(beginMoveMessages(connection, startUid, endUid, sourceFolderName, expunge, null, null));
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(String startUid, String endUid, String sourceFolderName, boolean expunge) {
        moveMessages((IConnection) null, startUid, endUid, sourceFolderName, expunge);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(IConnection connection, String startUid, String endUid, String sourceFolderName) {
        moveMessages(connection, startUid, endUid, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(String startUid, String endUid, String sourceFolderName) {
        moveMessages((IConnection) null, startUid, endUid, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessagesByUids(IConnection connection, Iterable<String> uidSet, String sourceFolderName, boolean expunge) {
        endMoveMessages(beginMoveMessagesByUids(connection, uidSet, sourceFolderName, expunge, null, null));
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessagesByUids(Iterable<String> uidSet, String sourceFolderName, boolean expunge) {
        moveMessagesByUids((IConnection) null, uidSet, sourceFolderName, expunge);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessagesByUids(IConnection connection, Iterable<String> uidSet, String sourceFolderName) {
        moveMessagesByUids(connection, uidSet, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessagesByUids(Iterable<String> uidSet, String sourceFolderName) {
        moveMessagesByUids((IConnection) null, uidSet, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, boolean expunge) {
        endMoveMessages(beginMoveMessages(connection, messageInfoSet, sourceFolderName, expunge, null, null));
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName, boolean expunge) {
        moveMessages((IConnection) null, messageInfoSet, sourceFolderName, expunge);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName) {
        moveMessages(connection, messageInfoSet, sourceFolderName, false);
    }

    /** 
     Moves selected messages to the destination folder.
     */
    public final void moveMessages(Iterable<ImapMessageInfo> messageInfoSet, String sourceFolderName) {
        moveMessages((IConnection) null, messageInfoSet, sourceFolderName, false);
    }

    public final o beginNoop(IConnection connection) {
        return beginNoop(connection, null, null);
    }

    public final o beginNoop(IConnection connection, c callback) {
        return beginNoop(connection, callback, null);
    }

    public final o beginNoop(IConnection connection, c callback, Object state) {
        NoopTask task = (connection == null) ? new NoopTask(this) : new NoopTask(connection);
        return task.begin(callback, state);
    }

    public final o beginNoop() {
        return beginNoop(null, null, null);
    }

    public final o beginNoop(c callback) {
        return beginNoop(null, callback, null);
    }

    public final o beginNoop(c callback, Object state) {
        return beginNoop(null, callback, state);
    }

    public final void endNoop(o asyncResult) {
        endAsyncOperation(asyncResult);
    }

    /** 
     Sends a NOOP command.
     */
    @Override
    public void noop(IConnection connection) {
        endNoop(beginNoop(connection, null, null));
    }

    /** 
     Sends a NOOP command.
     */
    @Override
    public void noop() {
        noop((IConnection) null);
    }

    /** 
     Sends the NOOP command.
     */
    @Override
    void sendNoop(AsyncTask hostTask, int count) {
        NoopTask task = (hostTask == null) ? new NoopTask(this) : new NoopTask((ImapSession) hostTask);
        task.setCount(count);

        o result = task.toResult();
        endNoop(result);
    }

    public final o beginRemoveMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long
            modificationSequence) {
        return beginRemoveMessageFlags(connection, messageInfoSet, flags, modificationSequence, null, null);
    }

    public final o beginRemoveMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long
            modificationSequence, c callback) {
        return beginRemoveMessageFlags(connection, messageInfoSet, flags, modificationSequence, callback, null);
    }

    public final o beginRemoveMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long
            modificationSequence, c callback, Object state) {
        i uidSet = new i<>();
        for (ImapMessageInfo messageInfo : messageInfoSet) {
            uidSet.addItem(messageInfo.getUniqueId());
        }

        ChangeMessageFlagsTask task = (connection == null) ? new ChangeMessageFlagsTask(this, flags, 1, modificationSequence, uidSet, true) : new ChangeMessageFlagsTask(connection, flags, 1, modificationSequence, uidSet, true);
        return task.begin(callback, state);
    }

    public final o beginRemoveMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence) {
        return beginRemoveMessageFlags((IConnection) null, messageInfoSet, flags, modificationSequence, null, null);
    }

    public final o beginRemoveMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c
            callback) {
        return beginRemoveMessageFlags((IConnection) null, messageInfoSet, flags, modificationSequence, callback, null);
    }

    public final o beginRemoveMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c
            callback, Object state) {
        return beginRemoveMessageFlags((IConnection) null, messageInfoSet, flags, modificationSequence, callback, state);
    }

    public final o beginRemoveMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags) {
        return beginRemoveMessageFlags(connection, messageInfoSet, flags, 0L, null, null);
    }

    public final o beginRemoveMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c
            callback) {
        return beginRemoveMessageFlags(connection, messageInfoSet, flags, 0L, callback, null);
    }

    public final o beginRemoveMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c
            callback, Object state) {
        return beginRemoveMessageFlags(connection, messageInfoSet, flags, 0L, callback, state);
    }

    public final o beginRemoveMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags) {
        return beginRemoveMessageFlags((IConnection) null, messageInfoSet, flags, 0L, null, null);
    }

    public final o beginRemoveMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback) {
        return beginRemoveMessageFlags((IConnection) null, messageInfoSet, flags, 0L, callback, null);
    }

    public final o beginRemoveMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback, Object state) {
        return beginRemoveMessageFlags((IConnection) null, messageInfoSet, flags, 0L, callback, state);
    }

    public final o beginRemoveMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence) {
        return beginRemoveMessageFlagsByUids(connection, uidSet, flags, modificationSequence, null, null);
    }

    public final o beginRemoveMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence,
                                                           c callback) {
        return beginRemoveMessageFlagsByUids(connection, uidSet, flags, modificationSequence, callback, null);
    }

    public final o beginRemoveMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence,
                                                           c callback, Object state) {
        ChangeMessageFlagsTask task = (connection == null) ? new ChangeMessageFlagsTask(this, flags, 1, modificationSequence, uidSet, true) : new ChangeMessageFlagsTask(connection, flags, 1, modificationSequence, uidSet, true);
        return task.begin(callback, state);
    }

    public final o beginRemoveMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, long
            modificationSequence) {
        return beginRemoveMessageFlagsBySequences(connection, sequenceSet, flags, modificationSequence, null, null);
    }

    public final o beginRemoveMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, long
            modificationSequence, c callback) {
        return beginRemoveMessageFlagsBySequences(connection, sequenceSet, flags, modificationSequence, callback, null);
    }

    public final o beginRemoveMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, long
            modificationSequence, c callback, Object state) {
        ChangeMessageFlagsTask task = (connection == null) ? new ChangeMessageFlagsTask(this, flags, 1, modificationSequence, sequenceSet, 1) : new ChangeMessageFlagsTask(connection, flags, 1, modificationSequence, sequenceSet, 1);
        return task.begin(callback, state);
    }

    public final o beginRemoveMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence) {
        return beginRemoveMessageFlagsByUids((IConnection) null, uidSet, flags, modificationSequence, null, null);
    }

    public final o beginRemoveMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence, c callback) {
        return beginRemoveMessageFlagsByUids((IConnection) null, uidSet, flags, modificationSequence, callback, null);
    }

    public final o beginRemoveMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence, c callback,
                                                           Object state) {
        return beginRemoveMessageFlagsByUids((IConnection) null, uidSet, flags, modificationSequence, callback, state);
    }

    public final o beginRemoveMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence) {
        return beginRemoveMessageFlagsBySequences((IConnection) null, sequenceSet, flags, modificationSequence, null, null);
    }

    public final o beginRemoveMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence, c
            callback) {
        return beginRemoveMessageFlagsBySequences((IConnection) null, sequenceSet, flags, modificationSequence, callback, null);
    }

    public final o beginRemoveMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence, c
            callback, Object state) {
        return beginRemoveMessageFlagsBySequences((IConnection) null, sequenceSet, flags, modificationSequence, callback, state);
    }

    public final o beginRemoveMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags) {
        return beginRemoveMessageFlagsByUids(connection, uidSet, flags, 0L, null, null);
    }

    public final o beginRemoveMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags, c callback) {
        return beginRemoveMessageFlagsByUids(connection, uidSet, flags, 0L, callback, null);
    }

    public final o beginRemoveMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags, c callback,
                                                           Object state) {
        return beginRemoveMessageFlagsByUids(connection, uidSet, flags, 0L, callback, state);
    }

    public final o beginRemoveMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags) {
        return beginRemoveMessageFlagsBySequences(connection, sequenceSet, flags, 0L, null, null);
    }

    public final o beginRemoveMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, c
            callback) {
        return beginRemoveMessageFlagsBySequences(connection, sequenceSet, flags, 0L, callback, null);
    }

    public final o beginRemoveMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, c
            callback, Object state) {
        return beginRemoveMessageFlagsBySequences(connection, sequenceSet, flags, 0L, callback, state);
    }

    public final o beginRemoveMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags) {
        return beginRemoveMessageFlagsByUids((IConnection) null, uidSet, flags, 0L, null, null);
    }

    public final o beginRemoveMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, c callback) {
        return beginRemoveMessageFlagsByUids((IConnection) null, uidSet, flags, 0L, callback, null);
    }

    public final o beginRemoveMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, c callback, Object state) {
        return beginRemoveMessageFlagsByUids((IConnection) null, uidSet, flags, 0L, callback, state);
    }

    public final o beginRemoveMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags) {
        return beginRemoveMessageFlagsBySequences((IConnection) null, sequenceSet, flags, 0L, null, null);
    }

    public final o beginRemoveMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback) {
        return beginRemoveMessageFlagsBySequences((IConnection) null, sequenceSet, flags, 0L, callback, null);
    }

    public final o beginRemoveMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback, Object state) {
        return beginRemoveMessageFlagsBySequences((IConnection) null, sequenceSet, flags, 0L, callback, state);
    }

    public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence) {
        return beginRemoveMessageFlags(connection, startUid, endUid, flags, modificationSequence, null, null);
    }

    public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence,
                                                     c callback) {
        return beginRemoveMessageFlags(connection, startUid, endUid, flags, modificationSequence, callback, null);
    }
}
