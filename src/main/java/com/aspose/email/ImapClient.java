package com.aspose.email;
import com.belvovio.parser.internal.core.api.emulation.system.AsyncCallback;
import com.aspose.email.AsyncOperationResult;
import com.belvovio.parser.internal.core.api.emulation.system.collections.generic.Dictionary;
import java.util.ArrayList;
import java.util.List;

/**
 * IMAP client. Adding flags is exposed as begin and end pairs with many overloads. Each overload
 * only fills in defaults and calls one of seven full begin methods, one for each way of naming
 * messages: an info set, a unique-id list, a sequence list, a sequence range, a unique-id range, a
 * single sequence number, or a single unique id.
 */
public final class ImapClient extends EmailClient {

    // Private member fields
    private boolean autoCommit = true;
    private boolean supportOldServer = false;

    private ImapProtocol protocol;

    private final static String decodedValue = StringDecoder.decode(new byte[]{74, -43, -3, -3});

    private final Dictionary<String, FolderMonitor> monitors = new Dictionary<String, FolderMonitor>();

    private final Dictionary<String, MonitorWatcher> monitorWatchers = new Dictionary<String, MonitorWatcher>();

    private final Object syncLock = new Object();

    private int nextHandle = 0x3FFFFFFF;

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSinceModSeq) {
        // Shorter overloads fill in what the caller left out: no callback, no user state, and a
        // null connection, which the full method turns into the client itself.
        return beginAddMessageFlags(mailConnectionWrapper, messageInfoSet, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, messageInfoSet, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlags(null, messageInfoSet, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags(null, messageInfoSet, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(null, messageInfoSet, flags, unchangedSinceModSeq, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags) {
        // Overloads without an unchangedSinceModSeq argument always pass 0L for it. Callers who
        // need another value must use a form that takes the argument.
        return beginAddMessageFlags(mailConnectionWrapper, messageInfoSet, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, messageInfoSet, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(mailConnectionWrapper, messageInfoSet, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags) {
        return beginAddMessageFlags(null, messageInfoSet, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags(null, messageInfoSet, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(null, messageInfoSet, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(IConnection mailConnectionWrapper, Iterable<String> uids, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlagsByUids(mailConnectionWrapper, uids, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(IConnection mailConnectionWrapper, Iterable<String> uids, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlagsByUids(mailConnectionWrapper, uids, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(IConnection mailConnectionWrapper, Iterable<Integer> sequences, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlagsBySequences(mailConnectionWrapper, sequences, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(IConnection mailConnectionWrapper, Iterable<Integer> sequences, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlagsBySequences(mailConnectionWrapper, sequences, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(Iterable<String> uids, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlagsByUids(null, uids, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(Iterable<String> uids, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlagsByUids(null, uids, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(Iterable<String> uids, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        return beginAddMessageFlagsByUids(null, uids, flags, unchangedSinceModSeq, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(Iterable<Integer> sequences, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlagsBySequences(null, sequences, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(Iterable<Integer> sequences, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlagsBySequences(null, sequences, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(Iterable<Integer> sequences, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        return beginAddMessageFlagsBySequences(null, sequences, flags, unchangedSinceModSeq, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(IConnection mailConnectionWrapper, Iterable<String> uids, ImapMessageFlags flags) {
        return beginAddMessageFlagsByUids(mailConnectionWrapper, uids, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(IConnection mailConnectionWrapper, Iterable<String> uids, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlagsByUids(mailConnectionWrapper, uids, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(IConnection mailConnectionWrapper, Iterable<String> uids, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlagsByUids(mailConnectionWrapper, uids, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(IConnection mailConnectionWrapper, Iterable<Integer> sequences, ImapMessageFlags flags) {
        return beginAddMessageFlagsBySequences(mailConnectionWrapper, sequences, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(IConnection mailConnectionWrapper, Iterable<Integer> sequences, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlagsBySequences(mailConnectionWrapper, sequences, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(IConnection mailConnectionWrapper, Iterable<Integer> sequences, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlagsBySequences(mailConnectionWrapper, sequences, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(Iterable<String> uids, ImapMessageFlags flags) {
        return beginAddMessageFlagsByUids(null, uids, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(Iterable<String> uids, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlagsByUids(null, uids, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsByUids(Iterable<String> uids, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlagsByUids(null, uids, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(Iterable<Integer> sequences, ImapMessageFlags flags) {
        return beginAddMessageFlagsBySequences(null, sequences, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(Iterable<Integer> sequences, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlagsBySequences(null, sequences, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlagsBySequences(Iterable<Integer> sequences, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlagsBySequences(null, sequences, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlags(mailConnectionWrapper, startUniqueId, endUniqueId, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, startUniqueId, endUniqueId, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int startSequence, int endSequence, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlags(mailConnectionWrapper, startSequence, endSequence, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int startSequence, int endSequence, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, startSequence, endSequence, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, unchangedSinceModSeq, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlags(null, startSequence, endSequence, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags(null, startSequence, endSequence, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(null, startSequence, endSequence, flags, unchangedSinceModSeq, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String startUniqueId, String endUniqueId, ImapMessageFlags flags) {
        return beginAddMessageFlags(mailConnectionWrapper, startUniqueId, endUniqueId, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String startUniqueId, String endUniqueId, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, startUniqueId, endUniqueId, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String startUniqueId, String endUniqueId, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(mailConnectionWrapper, startUniqueId, endUniqueId, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int startSequence, int endSequence, ImapMessageFlags flags) {
        return beginAddMessageFlags(mailConnectionWrapper, startSequence, endSequence, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int startSequence, int endSequence, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, startSequence, endSequence, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int startSequence, int endSequence, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(mailConnectionWrapper, startSequence, endSequence, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags) {
        return beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags) {
        return beginAddMessageFlags(null, startSequence, endSequence, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags(null, startSequence, endSequence, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(null, startSequence, endSequence, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlags(mailConnectionWrapper, sequenceNumber, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, sequenceNumber, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String uniqueId, ImapMessageFlags flags, long unchangedSinceModSeq) {
        return beginAddMessageFlags(mailConnectionWrapper, uniqueId, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String uniqueId, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, uniqueId, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq) {
        // For an int sequence number the cast does not affect which overload is chosen. A null
        // first argument cannot bind to the int start of the sequence range overload, so only the
        // single-sequence method fits.
        return beginAddMessageFlags((IConnection) null, sequenceNumber, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags((IConnection) null, sequenceNumber, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        return beginAddMessageFlags((IConnection) null, sequenceNumber, flags, unchangedSinceModSeq, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(String uniqueId, ImapMessageFlags flags, long unchangedSinceModSeq) {
        // The cast to IConnection is required here. With a bare null, the call would also fit the
        // range overload that takes a start and end unique id and no connection, and the compiler
        // would reject it as ambiguous. The same applies to every single-unique-id overload below
        // that passes a null connection.
        return beginAddMessageFlags((IConnection) null, uniqueId, flags, unchangedSinceModSeq, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String uniqueId, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback) {
        return beginAddMessageFlags((IConnection) null, uniqueId, flags, unchangedSinceModSeq, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String uniqueId, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        return beginAddMessageFlags((IConnection) null, uniqueId, flags, unchangedSinceModSeq, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int sequenceNumber, ImapMessageFlags flags) {
        return beginAddMessageFlags(mailConnectionWrapper, sequenceNumber, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int sequenceNumber, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, sequenceNumber, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int sequenceNumber, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(mailConnectionWrapper, sequenceNumber, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String uniqueId, ImapMessageFlags flags) {
        return beginAddMessageFlags(mailConnectionWrapper, uniqueId, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String uniqueId, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags(mailConnectionWrapper, uniqueId, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String uniqueId, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags(mailConnectionWrapper, uniqueId, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(int sequenceNumber, ImapMessageFlags flags) {
        return beginAddMessageFlags((IConnection) null, sequenceNumber, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int sequenceNumber, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags((IConnection) null, sequenceNumber, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(int sequenceNumber, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags((IConnection) null, sequenceNumber, flags, 0L, callback, state);
    }

    public final AsyncOperationResult beginAddMessageFlags(String uniqueId, ImapMessageFlags flags) {
        return beginAddMessageFlags((IConnection) null, uniqueId, flags, 0L, null, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String uniqueId, ImapMessageFlags flags, AsyncCallback callback) {
        return beginAddMessageFlags((IConnection) null, uniqueId, flags, 0L, callback, null);
    }

    public final AsyncOperationResult beginAddMessageFlags(String uniqueId, ImapMessageFlags flags, AsyncCallback callback, Object state) {
        return beginAddMessageFlags((IConnection) null, uniqueId, flags, 0L, callback, state);
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper; null to use the client itself.
     * @param messageInfoSet        The list of message info to change message flags.
     * @param flags                 Message flags to add.
     * @param callback              The callback
     * @param state                 The user-defined state
     */
    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        ChangeMessageFlagsTask task;
        List<String> list = new ArrayList<String>();
        // The set is walked once, here, before any task exists. A null set, or a null element in
        // it, throws on the caller's thread instead of inside the operation. An empty set still
        // starts a task, with an empty list. The task receives this new list, so later changes to
        // the set do not reach it.
        for (ImapMessageInfo info : messageInfoSet) {
            list.add(info.getUniqueId());
        }

        // A null wrapper makes the client itself the connection the task runs on. Every full begin
        // method below makes the same choice, matching the null that the shorter overloads pass
        // when no connection is given.
        if (mailConnectionWrapper == null) {
            // Each message info is reduced to its getUniqueId value and passed to the same
            // constructor form, with the same trailing true, as beginAddMessageFlagsByUids. An
            // info set therefore behaves exactly like a unique-id list holding those ids; no other
            // field of the infos is used.
            task = new ChangeMessageFlagsTask(this, flags, 0, unchangedSinceModSeq, list, true);
        } else {
            task = new ChangeMessageFlagsTask(mailConnectionWrapper, flags, 0, unchangedSinceModSeq, list, true);
        }
        // The task starts the operation. The result it returns is what callers later pass to
        // endAddMessageFlags.
        return task.begin(callback, state);
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper; null to use the client itself.
     * @param uids                  The list of message UIDs to change message flags.
     * @param flags                 Message flags to add.
     * @param callback              The callback
     * @param state                 The user-defined state
     */
    public final AsyncOperationResult beginAddMessageFlagsByUids(IConnection mailConnectionWrapper, Iterable<String> uids, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        ChangeMessageFlagsTask task;
        if (mailConnectionWrapper == null) {
            task = new ChangeMessageFlagsTask(this, flags, 0, unchangedSinceModSeq, uids, true);
        } else {
            task = new ChangeMessageFlagsTask(mailConnectionWrapper, flags, 0, unchangedSinceModSeq, uids, true);
        }
        // The uid iterable is handed to the task as is, not copied. Changes made to it after this
        // call may be seen by the task.
        return task.begin(callback, state);
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper; null to use the client itself.
     * @param sequences             The list of message sequences to change message flags.
     * @param flags                 Message flags to add.
     * @param callback              The callback
     * @param state                 The user-defined state
     */
    public final AsyncOperationResult beginAddMessageFlagsBySequences(IConnection mailConnectionWrapper, Iterable<Integer> sequences, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        ChangeMessageFlagsTask task;
        if (mailConnectionWrapper == null) {
            // Iterable<Integer> and Iterable<String> have the same erased type, so the element
            // type alone cannot tell the task which kind of list it received. The trailing 1 here,
            // against the true used for unique ids, is the only argument that differs between the
            // two calls, so neither literal can be changed without making sequence numbers and
            // unique ids indistinguishable.
            task = new ChangeMessageFlagsTask(this, flags, 0, unchangedSinceModSeq, sequences, 1);
        } else {
            task = new ChangeMessageFlagsTask(mailConnectionWrapper, flags, 0, unchangedSinceModSeq, sequences, 1);
        }
        return task.begin(callback, state);
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper; null to use the client itself.
     * @param startSequence         The sequence number of the first message in the range of message which should add flags to.
     * @param endSequence           The sequence number of the last message in the range of message which should add flags to.
     * @param flags                 Message flags to add.
     * @param callback              The callback
     * @param state                 The user-defined state
     */
    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int startSequence, int endSequence, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        // Start and end are passed through as given. Any rule about their order or range is
        // applied by the task, not here.
        ChangeMessageFlagsTask t;
        if (mailConnectionWrapper == null) {
            t = new ChangeMessageFlagsTask(this, flags, 0, unchangedSinceModSeq, startSequence, endSequence);
        } else {
            t = new ChangeMessageFlagsTask(mailConnectionWrapper, flags, 0, unchangedSinceModSeq, startSequence, endSequence);
        }
        return t.begin(callback, state);
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper; null to use the client itself.
     * @param startUniqueId         The unique id of the first message in the range of message which should add flags to.
     * @param endUniqueId           The unique id of the last message in the range of message which should add flags to.
     * @param flags                 Message flags to add.
     * @param callback              The callback
     * @param state                 The user-defined state
     */
    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        // The unique-id bounds are passed through as given, including null or empty strings. Any
        // check on them is left to the task.
        ChangeMessageFlagsTask task;
        if (mailConnectionWrapper == null) {
            task = new ChangeMessageFlagsTask(this, flags, 0, unchangedSinceModSeq, startUniqueId, endUniqueId);
        } else {
            task = new ChangeMessageFlagsTask(mailConnectionWrapper, flags, 0, unchangedSinceModSeq, startUniqueId, endUniqueId);
        }
        return task.begin(callback, state);
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper; null to use the client itself.
     * @param sequenceNumber        The sequence number.
     * @param flags                 the flags
     * @param callback              the callback
     * @param state                 The user-defined state
     */
    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        ChangeMessageFlagsTask task;

        if (mailConnectionWrapper == null) {
            // The sequence number is passed through unchecked. Zero or negative values reach the
            // task as they are.
            task = new ChangeMessageFlagsTask(this, flags, 0, unchangedSinceModSeq, sequenceNumber);
        } else {
            task = new ChangeMessageFlagsTask(mailConnectionWrapper, flags, 0, unchangedSinceModSeq, sequenceNumber);
        }
        return task.begin(callback, state);
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper; null to use the client itself.
     * @param uniqueId              The unique message id.
     * @param flags                 Message flags to add.
     * @param callback              the callback
     * @param state                 The user-defined state
     */
    public final AsyncOperationResult beginAddMessageFlags(IConnection mailConnectionWrapper, String uniqueId, ImapMessageFlags flags, long unchangedSinceModSeq, AsyncCallback callback, Object state) {
        ChangeMessageFlagsTask task;
        if (mailConnectionWrapper == null) {
            // A single unique id goes to its own constructor form, separate from the list and
            // range forms. A null id is passed through as is.
            task = new ChangeMessageFlagsTask(this, flags, 0, unchangedSinceModSeq, uniqueId);
        } else {
            task = new ChangeMessageFlagsTask(mailConnectionWrapper, flags, 0, unchangedSinceModSeq, uniqueId);
        }
        return task.begin(callback, state);
    }

    /**
     * Ends the adding message flags.
     *
     * @param asyncResult The async result of the message flags adding operation.
     */
    public final void endAddMessageFlags(AsyncOperationResult asyncResult) {
        // Finishes an operation started by any of the begin methods above. Pass it the result that
        // begin returned; completing the operation is left to the inherited endOperation.
        endOperation(asyncResult);
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper.
     * @param sequenceNumber        The sequence number.
     * @param flags                 The flags to add.
     */
    public final void addMessageFlags(IConnection mailConnectionWrapper, int sequenceNumber, ImapMessageFlags flags) {
        // Synchronous form. It begins the add with no callback, no state and a mod-seq of 0, then
        // ends it at once, so it returns only after endAddMessageFlags returns for that result.
        // The connection is passed unchanged, so null here also means the client itself.
        endAddMessageFlags(beginAddMessageFlags(mailConnectionWrapper, sequenceNumber, flags, 0L, null, null));
    }

    /**
     * Adds the message flags.
     *
     * @param mailConnectionWrapper The mail connection wrapper.
     * @param uniqueId              The unique message id.
     * @param flags                 The flags to add.
     */
    public final void addMessageFlags(IConnection mailConnectionWrapper, String uniqueId, ImapMessageFlags flags) {
        // Same synchronous pattern as the sequence-number form. A typed variable is passed, so the
        // ambiguity that needs a cast in the shorter overloads does not arise here.
        endAddMessageFlags(beginAddMessageFlags(mailConnectionWrapper, uniqueId, flags, 0L, null, null));
    }

}
