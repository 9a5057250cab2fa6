package com.aspose.email;
import com.belvovio.parser.internal.core.api.emulation.system.AsyncCallback;
import com.aspose.email.AsyncOperationResult;
import com.belvovio.parser.internal.core.api.emulation.system.collections.generic.Dictionary;
import java.util.ArrayList;
import java.util.List;
import com.belvovio.parser.internal.core.shared.platform.interop.text.StringHelper;
import com.belvovio.parser.internal.core.shared.platform.interop.streams.StreamCallback;
import com.belvovio.parser.internal.core.shared.platform.interop.streams.StreamWriter;
import com.belvovio.parser.internal.core.shared.platform.system.AsyncResult;
import com.belvovio.parser.internal.core.shared.platform.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.core.shared.platform.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.shared.platform.system.io.StreamWrapper;
import java.io.OutputStream;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.K;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.vendor.core.runtime.system.exceptions.ValueException;
import java.util.Iterator;
import com.belvovio.parser.internal.common.runtime.platform.helpers.types.TypeHelper;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;
import java.io.InputStream;
import com.belvovio.parser.internal.common.api.emulation.system.collections.generic.GenericList;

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
    public final void addMessageFlags(int sequenceNumber, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlags(null, sequenceNumber, flags, 0L, null, null));
    }
    public final void addMessageFlags(String uniqueId, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlags((IConnection)null, uniqueId, flags, 0L, null, null));
    }
    public final void addMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(connection, sequenceNumber, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(connection, uniqueId, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(null, sequenceNumber, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(String uniqueId, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags((IConnection)null, uniqueId, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, 0L, null, null));
    }
    public final void addMessageFlags(int sequenceStart, int sequenceEnd, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlags(null, sequenceStart, sequenceEnd, flags, 0L, null, null));
    }
    public final void addMessageFlags(IConnection connection, String startUniqueId, String endUniqueId, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlags(connection, startUniqueId, endUniqueId, flags, 0L, null, null));
    }
    public final void addMessageFlags(IConnection connection, int sequenceStart, int sequenceEnd, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlags(connection, sequenceStart, sequenceEnd, flags, 0L, null, null));
    }
    public final void addMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(int sequenceStart, int sequenceEnd, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(null, sequenceStart, sequenceEnd, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(IConnection connection, String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(connection, startUniqueId, endUniqueId, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(IConnection connection, int sequenceStart, int sequenceEnd, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(connection, sequenceStart, sequenceEnd, flags, unchangedSince, null, null));
    }
    public final void addMessageFlagsByUids(Iterable<String> uniqueIdSet, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlagsByUids(null, uniqueIdSet, flags, 0L, null, null));
    }
    public final void addMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlagsBySequences(null, sequenceSet, flags, 0L, null, null));
    }
    public final void addMessageFlagsByUids(IConnection connection, Iterable<String> uniqueIdSet, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlagsByUids(connection, uniqueIdSet, flags, 0L, null, null));
    }
    public final void addMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlagsBySequences(connection, sequenceSet, flags, 0L, null, null));
    }
    public final void addMessageFlagsByUids(Iterable<String> uniqueIdSet, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlagsByUids(null, uniqueIdSet, flags, unchangedSince, null, null));
    }
    public final void addMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlagsBySequences(null, sequenceSet, flags, unchangedSince, null, null));
    }
    public final void addMessageFlagsByUids(IConnection connection, Iterable<String> uniqueIdSet, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlagsByUids(connection, uniqueIdSet, flags, unchangedSince, null, null));
    }
    public final void addMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlagsBySequences(connection, sequenceSet, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlags(null, messageInfoSet, flags, 0L, null, null));
    }
    public final void addMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        endAddMessageFlags(beginAddMessageFlags(connection, messageInfoSet, flags, 0L, null, null));
    }
    public final void addMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(null, messageInfoSet, flags, unchangedSince, null, null));
    }
    public final void addMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSince)
    {
        endAddMessageFlags(beginAddMessageFlags(connection, messageInfoSet, flags, unchangedSince, null, null));
    }
    public final AsyncResult beginAppendMessage(IConnection connection, String fileName)
    {
        return beginAppendMessage(connection, null, fileName, null, null);
    }
    public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, String fileName)
    {
        return beginAppendMessage(connection, mailboxName, fileName, null, null);
    }
    public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, String fileName, AsyncCallback callback)
    {
        return beginAppendMessage(connection, mailboxName, fileName, callback, null);
    }
    public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, String fileName, AsyncCallback callback, Object state)
    {
        if (StringHelper.isNullOrEmpty(fileName))
        {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", EncodedStrings.decode(new byte[]{}));
        }
        
        ArrayList2<String> fileNames = new ArrayList2<String>();
        fileNames.add(fileName);
        AppendMessagesOperation operation = null;
        
        if (connection == null)
        {
            operation = new AppendMessagesOperation(this, mailboxName, fileNames, true);
        }
        else
        {
            operation = new AppendMessagesOperation(connection, mailboxName, fileNames, true);
        }
        
        return operation.begin(callback, state);
    }
    public final AsyncResult beginAppendMessage(IConnection connection, MailMessage mailMessage)
    {
        return beginAppendMessage(connection, null, mailMessage, null, null);
    }
    public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, MailMessage mailMessage)
    {
        return beginAppendMessage(connection, mailboxName, mailMessage, null, null);
    }
    public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, MailMessage mailMessage, AsyncCallback callback)
    {
        return beginAppendMessage(connection, mailboxName, mailMessage, callback, null);
    }
    public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, MailMessage mailMessage, AsyncCallback callback, Object state)
    {
        if (mailMessage == null)
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", EncodedStrings.decode(new byte[]{}));
        }
        
        ArrayList2<MailMessage> messages = new ArrayList2<MailMessage>();
        messages.add(mailMessage);
        AppendMessagesOperation operation = null;
        
        if (connection == null)
        {
            operation = new AppendMessagesOperation(this, mailboxName, messages, 1);
        }
        else
        {
            operation = new AppendMessagesOperation(connection, mailboxName, messages, 1);
        }
        
        return operation.begin(callback, state);
    }
    public final AsyncResult beginAppendMessage(String fileName)
    {
        return beginAppendMessage(null, null, fileName, null, null);
    }
    public final AsyncResult beginAppendMessage(String mailboxName, String fileName)
    {
        return beginAppendMessage(null, mailboxName, fileName, null, null);
    }
    public final AsyncResult beginAppendMessage(String mailboxName, String fileName, AsyncCallback callback)
    {
        return beginAppendMessage(null, mailboxName, fileName, callback, null);
    }
    public final AsyncResult beginAppendMessage(String mailboxName, String fileName, AsyncCallback callback, Object state)
    {
        return beginAppendMessage(null, mailboxName, fileName, callback, state);
    }
    public final AsyncResult beginAppendMessage(MailMessage mailMessage)
    {
        return beginAppendMessage(null, null, mailMessage, null, null);
    }
    public final AsyncResult beginAppendMessage(String mailboxName, MailMessage mailMessage)
    {
        return beginAppendMessage(null, mailboxName, mailMessage, null, null);
    }
    public final AsyncResult beginAppendMessage(String mailboxName, MailMessage mailMessage, AsyncCallback callback)
    {
        return beginAppendMessage(null, mailboxName, mailMessage, callback, null);
    }
    public final AsyncResult beginAppendMessage(String mailboxName, MailMessage mailMessage, AsyncCallback callback, Object state)
    {
        return beginAppendMessage(null, mailboxName, mailMessage, callback, state);
    }
    public final String endAppendMessage(AsyncResult asyncResult) 
    {
        AppendMessagesResult appendMessagesResult = (AppendMessagesResult)endOperation(asyncResult);
        Dictionary.Enumerator enumerator = appendMessagesResult.getSucceeded().iterator();
        
        // Only a single message was appended, so the first succeeded entry carries its id
        if (enumerator.hasNext())
        {
            return (String)enumerator.nextEntry().getValue();
        }
        
        throw new ImapException("Unexpected value is discovered");
    }
    public final String appendMessage(IConnection connection, MailMessage mailMessage)
    {
        return endAppendMessage(beginAppendMessage(connection, mailMessage));
    }
    public final String appendMessage(IConnection connection, String mailboxName, MailMessage mailMessage)
    {
        return endAppendMessage(beginAppendMessage(connection, mailboxName, mailMessage, null, null));
    }
    public final String appendMessage(IConnection connection, String fileName)
    {
        return endAppendMessage(beginAppendMessage(connection, fileName));
    }
    public final String appendMessage(IConnection connection, String mailboxName, String fileName)
    {
        return endAppendMessage(beginAppendMessage(connection, mailboxName, fileName, null, null));
    }
    public final String appendMessage(MailMessage mailMessage)
    {
        return endAppendMessage(beginAppendMessage(mailMessage));
    }
    public final String appendMessage(String mailboxName, MailMessage mailMessage)
    {
        return endAppendMessage(beginAppendMessage(mailboxName, mailMessage, null, null));
    }
    public final String appendMessage(String fileName)
    {
        return endAppendMessage(beginAppendMessage(fileName));
    }
    public final String appendMessage(String mailboxName, String fileName)
    {
        return endAppendMessage(beginAppendMessage(mailboxName, fileName, null, null));
    }
    public final AsyncResult beginAppendMessagesByName(IConnection connection, Iterable<String> fileNames)
    {
        return beginAppendMessagesByName(connection, null, fileNames, null, null);
    }
    public final AsyncResult beginAppendMessagesByName(IConnection connection, String mailboxName, Iterable<String> fileNames)
    {
        return beginAppendMessagesByName(connection, mailboxName, fileNames, null, null);
    }
    public final AsyncResult beginAppendMessagesByName(IConnection connection, String mailboxName, Iterable<String> fileNames, AsyncCallback callback)
    {
        return beginAppendMessagesByName(connection, mailboxName, fileNames, callback, null);
    }
    public final AsyncResult beginAppendMessagesByName(IConnection connection, String mailboxName, Iterable<String> fileNames, AsyncCallback callback, Object state)
    {
        if (fileNames == null)
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", EncodedStrings.decode(new byte[]{}));
        }

        AppendMessagesOperation operation = null;
        
        if (connection == null)
        {
            operation = new AppendMessagesOperation(this, mailboxName, fileNames, true);
        }
        else
        {
            operation = new AppendMessagesOperation(connection, mailboxName, fileNames, true);
        }
        
        return operation.begin(callback, state);
    }
    public final AsyncResult beginAppendMessages(IConnection connection, Iterable<MailMessage> mailMessages)
    {
        return beginAppendMessages(connection, null, mailMessages, null, null);
    }
    public final AsyncResult beginAppendMessages(IConnection connection, String mailboxName, Iterable<MailMessage> mailMessages)
    {
        return beginAppendMessages(connection, mailboxName, mailMessages, null, null);
    }
    public final AsyncResult beginAppendMessages(IConnection connection, String mailboxName, Iterable<MailMessage> mailMessages, AsyncCallback callback)
    {
        return beginAppendMessages(connection, mailboxName, mailMessages, callback, null);
    }
    public final AsyncResult beginAppendMessages(IConnection connection, String mailboxName, Iterable<MailMessage> mailMessages, AsyncCallback callback, Object state)
    {
        if (mailMessages == null)
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", EncodedStrings.decode(new byte[]{}));
        }
        
        AppendMessagesOperation operation = null;
        
        if (connection == null)
        {
            operation = new AppendMessagesOperation(this, mailboxName, mailMessages, 1);
        }
        else
        {
            operation = new AppendMessagesOperation(connection, mailboxName, mailMessages, 1);
        }
        
        return operation.begin(callback, state);
    }
    public final AsyncResult beginAppendMessagesByName(Iterable<String> fileNames)
    {
        return beginAppendMessagesByName(null, null, fileNames, null, null);
    }
    public final AsyncResult beginAppendMessagesByName(String mailboxName, Iterable<String> fileNames)
    {
        return beginAppendMessagesByName(null, mailboxName, fileNames, null, null);
    }
    public final AsyncResult beginAppendMessagesByName(String mailboxName, Iterable<String> fileNames, AsyncCallback callback)
    {
        return beginAppendMessagesByName(null, mailboxName, fileNames, callback, null);
    }
    public final AsyncResult beginAppendMessagesByName(String mailboxName, Iterable<String> fileNames, AsyncCallback callback, Object state)
    {
        return beginAppendMessagesByName(null, mailboxName, fileNames, callback, state);
    }
    public final AsyncResult beginAppendMessages(Iterable<MailMessage> mailMessages)
    {
        return beginAppendMessages(null, null, mailMessages, null, null);
    }
    public final AsyncResult beginAppendMessages(String mailboxName, Iterable<MailMessage> mailMessages)
    {
        return beginAppendMessages(null, mailboxName, mailMessages, null, null);
    }
    public final AsyncResult beginAppendMessages(String mailboxName, Iterable<MailMessage> mailMessages, AsyncCallback callback)
    {
        return beginAppendMessages(null, mailboxName, mailMessages, callback, null);
    }
    public final AsyncResult beginAppendMessages(String mailboxName, Iterable<MailMessage> mailMessages, AsyncCallback callback, Object state)
    {
        return beginAppendMessages(null, mailboxName, mailMessages, callback, state);
    }
    public final AppendMessagesResult endAppendMessages(AsyncResult asyncResult) 
    {
        return (AppendMessagesResult)endOperation(asyncResult);
    }
    public final AppendMessagesResult appendMessages(IConnection connection, Iterable<MailMessage> mailMessages)
    {
        return endAppendMessages(beginAppendMessages(connection, mailMessages));
    }
    public final AppendMessagesResult appendMessages(IConnection connection, String mailboxName, Iterable<MailMessage> mailMessages)
    {
        return endAppendMessages(beginAppendMessages(connection, mailboxName, mailMessages, null, null));
    }
    public final AppendMessagesResult appendMessages(Iterable<MailMessage> mailMessages)
    {
        return endAppendMessages(beginAppendMessages(mailMessages));
    }
    public final AppendMessagesResult appendMessages(String mailboxName, Iterable<MailMessage> mailMessages)
    {
        return endAppendMessages(beginAppendMessages(mailboxName, mailMessages, null, null));
    }
    public final AsyncResult beginBackup(IConnection connection, ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options)
    {
        return beginBackup(connection, foldersToBackup, fileName, options, null, null);
    }
    public final AsyncResult beginBackup(IConnection connection, ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options, AsyncCallback callback)
    {
        return beginBackup(connection, foldersToBackup, fileName, options, callback, null);
    }
    public final AsyncResult beginBackup(IConnection connection, ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options, AsyncCallback callback, Object state)
    {
        if (StringHelper.isNullOrEmpty(fileName))
        {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }
        
        BackupOperation operation = null;
        
        if (connection == null)
        {
            operation = new BackupOperation(this, foldersToBackup, PersonalStorage.create(fileName, 0), true, options);
        }
        else
        {
            operation = new BackupOperation(connection, foldersToBackup, PersonalStorage.create(fileName, 0), true, options);
        }
        
        return operation.begin(callback, state);
    }
    // The output stream is wrapped and the backup is started on the wrapped stream
    public final AsyncResult beginBackup(final IConnection connection, final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options)
    {
        final AsyncResult[] result = new AsyncResult[1];
        StreamWriter.run(new StreamCallback(outputStream)
        {
            @Override
            public void process(StreamWrapper streamWrapper)
            {
                result[0] = createConnectedBackupToStream(connection, foldersToBackup, streamWrapper, options);
            }
        });
        
        return result[0];		
    }
    final AsyncResult createConnectedBackupToStream(IConnection connection, ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options)
    {
        return createConnectedBackupToStreamWithState(connection, foldersToBackup, streamWrapper, options, null, null);
    }
    public final AsyncResult beginBackup(final IConnection connection, final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options, final AsyncCallback callback)
    {
        final AsyncResult[] result = new AsyncResult[1];
        StreamWriter.run(new StreamCallback(outputStream)
        {
            @Override
            public void process(StreamWrapper streamWrapper)
            {
                result[0] = createConnectedBackupToStreamWithCallback(connection, foldersToBackup, streamWrapper, options, callback);
            }
        });
        
        return result[0];		
    }
    final AsyncResult createConnectedBackupToStreamWithCallback(IConnection connection, ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options, AsyncCallback callback)
    {
        return createConnectedBackupToStreamWithState(connection, foldersToBackup, streamWrapper, options, callback, null);
    }
    public final AsyncResult beginBackup(final IConnection connection, final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options, final AsyncCallback callback, final Object state)
    {
        final AsyncResult[] result = new AsyncResult[1];
        StreamWriter.run(new StreamCallback(outputStream)
        {
            @Override
            public void process(StreamWrapper streamWrapper)
            {
                result[0] = createConnectedBackupToStreamWithState(connection, foldersToBackup, streamWrapper, options, callback, state);
            }
        });
        
        return result[0];
    }
    final AsyncResult createConnectedBackupToStreamWithState(IConnection connection, ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options, AsyncCallback callback, Object state)
    {
        if (foldersToBackup == null)
        {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }
        if (streamWrapper == null)
        {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }
        if (!streamWrapper.canWrite())
        {
            throw new NotSupportedException(EncodedStrings.decode(new byte[]{}));
        }
        
        BackupOperation operation;
        PersonalStorage backupPersonalStorage = PersonalStorage.create(streamWrapper, 0, true);		

        if (connection == null)
        {
            operation = new BackupOperation(this, foldersToBackup, backupPersonalStorage, true, options);
        }			
        else
        {
            operation = new BackupOperation(connection, foldersToBackup, backupPersonalStorage, true, options);
        }
        
        return operation.begin(callback, state);
    }
    public final AsyncResult beginBackup(ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options)
    {
        return beginBackup(foldersToBackup, fileName, options, null, null);
    }
    public final AsyncResult beginBackup(ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options, AsyncCallback callback)
    {
        return beginBackup(foldersToBackup, fileName, options, callback, null);
    }
    public final AsyncResult beginBackup(ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options, AsyncCallback callback, Object state)
    {
        return beginBackup(null, foldersToBackup, fileName, options, callback, state);
    }
    public final AsyncResult beginBackup(final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options)
    {
        final AsyncResult[] result = new AsyncResult[1];
        StreamWriter.run(new StreamCallback(outputStream)
        {
            @Override
            public void process(StreamWrapper streamWrapper)
            {
                result[0] = createBackupToStream(foldersToBackup, streamWrapper, options);
            }
        });
        
        return result[0];
    }
    final AsyncResult createBackupToStream(ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options)
    {
        return createBackupToStreamWithState(foldersToBackup, streamWrapper, options, null, null);
    }
    public final AsyncResult beginBackup(final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options, final AsyncCallback callback)
    {
        final AsyncResult[] result = new AsyncResult[1];
        StreamWriter.run(new StreamCallback(outputStream)
        {
            @Override
            public void process(StreamWrapper streamWrapper)
            {
                result[0] = createBackupToStreamWithCallback(foldersToBackup, streamWrapper, options, callback);
            }
        });
        
        return result[0];
    }
    final AsyncResult createBackupToStreamWithCallback(ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options, AsyncCallback callback)
    {
        return createBackupToStreamWithState(foldersToBackup, streamWrapper, options, callback, null);
    }
    public final AsyncResult beginBackup(final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options, final AsyncCallback callback, final Object state)
    {
        final AsyncResult[] result = new AsyncResult[1];
        StreamWriter.run(new StreamCallback(outputStream)
        {
            @Override
            public void process(StreamWrapper streamWrapper)
            {
                result[0] = createBackupToStreamWithState(foldersToBackup, streamWrapper, options, callback, state);
            }
        });
        
        return result[0];
    }
    final AsyncResult createBackupToStreamWithState(ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options, AsyncCallback callback, Object state)
    {
        return createConnectedBackupToStreamWithState(null, foldersToBackup, streamWrapper, options, callback, state);
    }
    public final void endBackup(AsyncResult asyncResult) 
    {
        endOperation(asyncResult);
    }

    public final void backup(IConnection connection, ImapFolderInfoCollection folders, String fileName, BackupSettings options)
    {
        if (r.a(fileName))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        PersonalStorage storage = PersonalStorage.create(fileName, 0);

        if (connection == null)
        {
            new BackupOperation(this, folders, storage, true, options).execute();
        }
        else
        {
            new BackupOperation(connection, folders, storage, true, options).execute();
        }
    }

    public final void backup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final BackupSettings options)
    {
        b.a(new a_2(stream)
         {
             @Override
             public void a(e wrapper)
             {
                 ImapClient.this.writeBackup(connection, folders, wrapper, options);
             }
         });
    }

    void writeBackup(IConnection connection, ImapFolderInfoCollection collection, e wrapper, BackupSettings settings)
    {
        if (collection == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (wrapper == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (!wrapper.canWrite())
        {
            throw new K(StringDecoder.decode(new byte[]{}));
        }

        if (connection == null)
        {
            new BackupOperation(this, collection, PersonalStorage.createStorageStreamWithFlag(wrapper, 0, true), true, settings).execute();
        }
        else
        {
            new BackupOperation(connection, collection, PersonalStorage.createStorageStreamWithFlag(wrapper, 0, true), true, settings).execute();
        }

    }

    public final void backup(ImapFolderInfoCollection folders, String fileName, BackupSettings options)
    {
        this.backup(null, folders, fileName, options);
    }

    public final void backup(final ImapFolderInfoCollection folders, OutputStream stream, final BackupSettings options)
    {
        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    ImapClient.this.writeBackup(folders, wrapper, options);
                }
            });
    }

    void writeBackup(final ImapFolderInfoCollection collection, e wrapper, BackupSettings settings)
    {
        this.writeBackup(null, collection, wrapper, settings);
    }

    public final o beginBackup(IConnection connection, ImapFolderInfoCollection folders, String fileName, int options)
    {
        return this.beginBackup(connection, folders, fileName, BackupSettings.to_BackupSettings(options), null, null);
    }

    public final o beginBackup(IConnection connection, ImapFolderInfoCollection folders, String fileName, int options, c callback)
    {
        return this.beginBackup(connection, folders, fileName, BackupSettings.to_BackupSettings(options), callback, null);
    }

    public final o beginBackup(IConnection connection, ImapFolderInfoCollection folders, String fileName, int options, c callback, Object state)
    {
        if (r.a(fileName))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (connection == null)
        {
            PersonalStorage storage = PersonalStorage.create(fileName, 0);
            return new BackupOperation(this, folders, storage, true, BackupSettings.to_BackupSettings(options)).beginExecute(callback, state);
        }
        else
        {
            PersonalStorage storage = PersonalStorage.create(fileName, 0);
            return new BackupOperation(connection, folders, storage, true, BackupSettings.to_BackupSettings(options)).beginExecute(callback, state);
        }
    }

    public final o beginBackup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final int options)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createConnectedBackupToStream(connection, folders, wrapper, BackupSettings.to_BackupSettings(options));
                }
            });

        return result[0];
    }

    public final o beginBackup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final int options, final c callback)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createConnectedBackupToStreamWithCallback(connection, folders, wrapper, BackupSettings.to_BackupSettings(options), callback);
                }
            });

        return result[0];
    }

    public final o beginBackup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final int options, final c callback, final Object state)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createConnectedBackupToStreamWithState(connection, folders, wrapper, BackupSettings.to_BackupSettings(options), callback, state);
                }
            });

        return result[0];
    }

    public final o beginBackup(ImapFolderInfoCollection folders, String fileName, int options)
    {
        return this.beginBackup(folders, fileName, BackupSettings.to_BackupSettings(options), null, null);
    }

    public final o beginBackup(ImapFolderInfoCollection folders, String fileName, int options, c callback)
    {
        return this.beginBackup(folders, fileName, BackupSettings.to_BackupSettings(options), callback, null);
    }

    public final o beginBackup(ImapFolderInfoCollection folders, String fileName, int options, c callback, Object state)
    {
        return this.beginBackup(null, folders, fileName, BackupSettings.to_BackupSettings(options), callback, state);
    }

    public final o beginBackup(final ImapFolderInfoCollection folders, OutputStream stream, final int options)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createBackupToStream(folders, wrapper, BackupSettings.to_BackupSettings(options));
                }
            });

        return result[0];
    }

    public final o beginBackup(final ImapFolderInfoCollection folders, OutputStream stream, final int options, final c callback)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createBackupToStreamWithCallback(folders, wrapper, BackupSettings.to_BackupSettings(options), callback);
                }
            });

        return result[0];
    }

    public final o beginBackup(final ImapFolderInfoCollection folders, OutputStream stream, final int options, final c callback, final Object state)
    {
        // holder for the result set inside the stream callback
        final o[] result = new o[1];

        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    result[0] = ImapClient.this.createBackupToStreamWithState(folders, wrapper, BackupSettings.to_BackupSettings(options), callback, state);
                }
            });

        return result[0];
    }

    public final void backup(IConnection connection, ImapFolderInfoCollection folders, String fileName, int options)
    {
        if (r.a(fileName))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        PersonalStorage storage = PersonalStorage.create(fileName, 0);

        if (connection == null)
        {
            new BackupOperation(this, folders, storage, true, BackupSettings.to_BackupSettings(options)).execute();
        }
        else
        {
            new BackupOperation(connection, folders, storage, true, BackupSettings.to_BackupSettings(options)).execute();
        }
    }

    public final void backup(final IConnection connection, final ImapFolderInfoCollection folders, OutputStream stream, final int options)
    {
        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    ImapClient.this.writeBackup(connection, folders, wrapper, BackupSettings.to_BackupSettings(options));
                }
            });
    }

    public final void backup(ImapFolderInfoCollection folders, String fileName, int options)
    {
        this.backup(null, folders, fileName, BackupSettings.to_BackupSettings(options));
    }

    public final void backup(final ImapFolderInfoCollection folders, OutputStream stream, final int options)
    {
        b.a(new a_2(stream)
            {
                @Override
                public void a(e wrapper)
                {
                    ImapClient.this.writeBackup(folders, wrapper, BackupSettings.to_BackupSettings(options));
                }
            });
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        i<String> uniqueIds = new i<String>();
        java.util.Iterator<ImapMessageInfo> iterator = messageInfoSet.iterator();
        while (iterator.hasNext())
        {
            ImapMessageInfo info = iterator.next();
            uniqueIds.addItem(info.getUniqueId());
        }

        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, uniqueIds, true).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, uniqueIds, true).beginExecute(callback, state);
        }
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, modificationSequence, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, java.lang.Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(connection, messageInfoSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, messageInfoSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, uidSet, true).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, uidSet, true).beginExecute(callback, state);
        }
    }

    public final o beginChangeMessageFlagsByUids(java.lang.Iterable<String> uidSet, ImapMessageFlags value, long modificationSequence, c callback, Object state)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, value, modificationSequence, callback, state);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags value, long modificationSequence)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, value, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags value, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, value, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlagsByUids(IConnection connection, java.lang.Iterable<String> uidSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlagsByUids(connection, uidSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlagsByUids(null, uidSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, sequenceSet, 1).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, sequenceSet, 1).beginExecute(callback, state);
        }
    }

    public final o beginChangeMessageFlagsBySequences(java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags value, long modificationSequence, c callback, Object state)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, value, modificationSequence, callback, state);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags value, long modificationSequence)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, value, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags value, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, value, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlagsBySequences(IConnection connection, java.lang.Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, flags, 0, null, null);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlagsBySequences(null, sequenceSet, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, startUid, endUid).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, startUid, endUid).beginExecute(callback, state);
        }
    }
    public final o beginChangeMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(null, startUid, endUid, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(null, startUid, endUid, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, startUid, endUid, flags, modificationSequence, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(connection, startUid, endUid, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(connection, startUid, endUid, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        if (connection == null)
        {
            return new ChangeMessageFlagsTask(this, flags, 2, modificationSequence, startSequence, endSequence).beginExecute(callback, state);
        }
        else
        {
            return new ChangeMessageFlagsTask(connection, flags, 2, modificationSequence, startSequence, endSequence).beginExecute(callback, state);
        }
    }

    public final o beginChangeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginChangeMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, callback, null);
    }

    public final o beginChangeMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginChangeMessageFlags(null, startSequence, endSequence, flags, modificationSequence, null, null);
    }

    public final o beginChangeMessageFlags(int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, c callback)
    {
        // Passes a null connection and forwards every other value unchanged, including
        // unchangedSinceModSeq, to the seven-argument range overload.
        return this.beginChangeMessageFlags(null, firstSequenceNumber, lastSequenceNumber, flags, unchangedSinceModSeq, callback, null);
    }

    public final o beginChangeMessageFlags(int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, firstSequenceNumber, lastSequenceNumber, flags, unchangedSinceModSeq, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, String firstUid, String lastUid, ImapMessageFlags flags)
    {
        // In this family, overloads without unchangedSinceModSeq pass 0 for it, and overloads
        // without callback or state pass null. Keep these defaults uniform so every overload of
        // one target behaves the same.
        return this.beginChangeMessageFlags(connection, firstUid, lastUid, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, String firstUid, String lastUid, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(connection, firstUid, lastUid, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, String firstUid, String lastUid, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(connection, firstUid, lastUid, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlags(connection, firstSequenceNumber, lastSequenceNumber, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(connection, firstSequenceNumber, lastSequenceNumber, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(connection, firstSequenceNumber, lastSequenceNumber, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(String firstUid, String lastUid, ImapMessageFlags flags)
    {
        // The UID strings are passed in their given order as firstUid then lastUid. No ordering or
        // null check happens at this level.
        return this.beginChangeMessageFlags(null, firstUid, lastUid, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(String firstUid, String lastUid, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(null, firstUid, lastUid, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(String firstUid, String lastUid, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, firstUid, lastUid, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlags(null, firstSequenceNumber, lastSequenceNumber, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(null, firstSequenceNumber, lastSequenceNumber, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, firstSequenceNumber, lastSequenceNumber, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, String uid, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        return this.beginChangeMessageFlags(connection, uid, flags, unchangedSinceModSeq, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, String uid, ImapMessageFlags flags, long unchangedSinceModSeq, c callback)
    {
        return this.beginChangeMessageFlags(connection, uid, flags, unchangedSinceModSeq, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, String uid, ImapMessageFlags flags, long unchangedSinceModSeq, c callback, Object state)
    {
        if (connection == null)
        {
            // A null connection builds the task on this client, and any other connection builds it
            // on that connection. Both branches pass the same literal 2 and the same arguments in
            // the same order, so any change must be made to both.
            return new ChangeMessageFlagsTask(this, flags, 2, unchangedSinceModSeq, uid).start(callback, state);
        }

        return new ChangeMessageFlagsTask(connection, flags, 2, unchangedSinceModSeq, uid).start(callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        return this.beginChangeMessageFlags(connection, sequenceNumber, flags, unchangedSinceModSeq, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, c callback)
    {
        return this.beginChangeMessageFlags(connection, sequenceNumber, flags, unchangedSinceModSeq, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, c callback, Object state)
    {
        if (connection == null)
        {
            // Same branching as the UID form, with the int sequence number in place of the UID
            // string. The literal 2 is shared with the UID form and both branches.
            return new ChangeMessageFlagsTask(this, flags, 2, unchangedSinceModSeq, sequenceNumber).start(callback, state);
        }

        return new ChangeMessageFlagsTask(connection, flags, 2, unchangedSinceModSeq, sequenceNumber).start(callback, state);
    }

    public final o beginChangeMessageFlags(String uid, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        // The cast to IConnection is required. A bare null would fit both this (IConnection,
        // String, ImapMessageFlags, long, c, Object) overload and the (String firstUid, String
        // lastUid, ImapMessageFlags, long, c, Object) overload, so the call would be ambiguous.
        return this.beginChangeMessageFlags((IConnection)null, uid, flags, unchangedSinceModSeq, null, null);
    }

    public final o beginChangeMessageFlags(String uid, ImapMessageFlags flags, long unchangedSinceModSeq, c callback)
    {
        return this.beginChangeMessageFlags((IConnection)null, uid, flags, unchangedSinceModSeq, callback, null);
    }

    public final o beginChangeMessageFlags(String uid, ImapMessageFlags flags, long unchangedSinceModSeq, c callback, Object state)
    {
        return this.beginChangeMessageFlags((IConnection)null, uid, flags, unchangedSinceModSeq, callback, state);
    }

    public final o beginChangeMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        // No cast is needed here. null cannot bind to the int firstSequenceNumber of the range
        // overload, so only the (IConnection, int, ...) overload fits.
        return this.beginChangeMessageFlags(null, sequenceNumber, flags, unchangedSinceModSeq, null, null);
    }

    public final o beginChangeMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, c callback)
    {
        return this.beginChangeMessageFlags(null, sequenceNumber, flags, unchangedSinceModSeq, callback, null);
    }

    public final o beginChangeMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, sequenceNumber, flags, unchangedSinceModSeq, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, String uid, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlags(connection, uid, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, String uid, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(connection, uid, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, String uid, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(connection, uid, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags)
    {
        return this.beginChangeMessageFlags(connection, sequenceNumber, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(connection, sequenceNumber, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(connection, sequenceNumber, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(String uid, ImapMessageFlags flags)
    {
        // Same cast as in the unchangedSinceModSeq variant. The int literal 0 widens to long, so
        // this call also matches the firstUid/lastUid overload unless the first argument is typed.
        return this.beginChangeMessageFlags((IConnection)null, uid, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(String uid, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags((IConnection)null, uid, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(String uid, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags((IConnection)null, uid, flags, 0, callback, state);
    }

    public final o beginChangeMessageFlags(int sequenceNumber, ImapMessageFlags flags)
    {
        // As with the other int overloads, null can only be the connection here, so the bare null
        // resolves without a cast.
        return this.beginChangeMessageFlags(null, sequenceNumber, flags, 0, null, null);
    }

    public final o beginChangeMessageFlags(int sequenceNumber, ImapMessageFlags flags, c callback)
    {
        return this.beginChangeMessageFlags(null, sequenceNumber, flags, 0, callback, null);
    }

    public final o beginChangeMessageFlags(int sequenceNumber, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginChangeMessageFlags(null, sequenceNumber, flags, 0, callback, state);
    }

    // <summary>
    // Ends an asynchronous operation to change message flags.
    // </summary>
    // <param name="asyncResult">
    // An object that references the pending asynchronous request.
    // </param>
    public final void endChangeMessageFlags(o asyncResult)
    {
        // Whatever awaitResult yields is discarded, so the synchronous flag-change methods return
        // no value. The handle must come from one of the beginChangeMessageFlags overloads.
        this.awaitResult(asyncResult);
    }

    public final void changeMessageFlags(String uid, ImapMessageFlags flags)
    {
        // Each synchronous overload starts the matching begin overload with a null callback and
        // state. It then passes the handle straight to endChangeMessageFlags, so it returns only
        // after awaitResult does.
        this.endChangeMessageFlags(this.beginChangeMessageFlags(uid, flags, null, null));
    }

    public final void changeMessageFlags(int sequenceNumber, ImapMessageFlags flags)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(sequenceNumber, flags, null, null));
    }

    public final void changeMessageFlags(IConnection connection, String uid, ImapMessageFlags flags)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, uid, flags, null, null));
    }

    public final void changeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, sequenceNumber, flags, null, null));
    }

    public final void changeMessageFlags(String uid, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(uid, flags, unchangedSinceModSeq, null, null));
    }

    public final void changeMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(sequenceNumber, flags, unchangedSinceModSeq, null, null));
    }

    public final void changeMessageFlags(IConnection connection, String uid, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, uid, flags, unchangedSinceModSeq, null, null));
    }

    public final void changeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, sequenceNumber, flags, unchangedSinceModSeq, null, null));
    }

    public final void changeMessageFlags(String firstUid, String lastUid, ImapMessageFlags flags)
    {
        // This resolves to the (String, String, ImapMessageFlags, c, Object) overload. firstUid
        // and lastUid keep their order.
        this.endChangeMessageFlags(this.beginChangeMessageFlags(firstUid, lastUid, flags, null, null));
    }

    public final void changeMessageFlags(int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags)
    {
        // Two ints followed by flags select the sequence-range overload, not the single-number
        // form, because the second parameter there is ImapMessageFlags.
        this.endChangeMessageFlags(this.beginChangeMessageFlags(firstSequenceNumber, lastSequenceNumber, flags, null, null));
    }

    public final void changeMessageFlags(IConnection connection, String firstUid, String lastUid, ImapMessageFlags flags)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, firstUid, lastUid, flags, null, null));
    }

    public final void changeMessageFlags(IConnection connection, int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, firstSequenceNumber, lastSequenceNumber, flags, null, null));
    }

    public final void changeMessageFlags(String firstUid, String lastUid, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(firstUid, lastUid, flags, unchangedSinceModSeq, null, null));
    }

    public final void changeMessageFlags(int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        // The sequence range and unchangedSinceModSeq are forwarded as given, with a null callback
        // and state.
        this.endChangeMessageFlags(this.beginChangeMessageFlags(firstSequenceNumber, lastSequenceNumber, flags, unchangedSinceModSeq, null, null));
    }

    public final void changeMessageFlags(IConnection connection, String firstUid, String lastUid, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, firstUid, lastUid, flags, unchangedSinceModSeq, null, null));
    }

    public final void changeMessageFlags(IConnection connection, int firstSequenceNumber, int lastSequenceNumber, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, firstSequenceNumber, lastSequenceNumber, flags, unchangedSinceModSeq, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="uidSet">UID list of the messages to change.</param>
    // <param name="flags">Flags to be set.</param>
    public final void changeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags)
    {
        // This uses the same begin-then-end pattern, through the ByUids begin overload. The whole
        // UID set is handled by a single asynchronous call.
        this.endChangeMessageFlags(this.beginChangeMessageFlagsByUids(uidSet, flags, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="sequenceSet">Message number list of the messages to change.</param>
    // <param name="flags">Flags to be set.</param>
    public final void changeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        // Same pattern as the UID-set form, with message sequence numbers in place of UIDs.
        this.endChangeMessageFlags(this.beginChangeMessageFlagsBySequences(sequenceSet, flags, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="uidSet">UID list of the messages to change.</param>
    // <param name="flags">Flags to be set.</param>
    public final void changeMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlagsByUids(connection, uidSet, flags, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="sequenceSet">Message number list of the messages to change.</param>
    // <param name="flags">Flags to be set.</param>
    public final void changeMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="uidSet">UID list of the messages to change.</param>
    // <param name="flags">Flags to be set.</param>
    // <param name="unchangedSinceModSeq">
    // The mod-sequence value that should be used as the value to compare value of a given uid's mod-sequence
    // </param>
    public final void changeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlagsByUids(uidSet, flags, unchangedSinceModSeq, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="sequenceSet">Message number list of the messages to change.</param>
    // <param name="flags">Flags to be set.</param>
    // <param name="unchangedSinceModSeq">
    // The mod-sequence value that should be used as the value to compare value of a given uid's mod-sequence
    // </param>
    public final void changeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlagsBySequences(sequenceSet, flags, unchangedSinceModSeq, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="uidSet">UID list of the messages to change.</param>
    // <param name="flags">Flags to be set.</param>
    // <param name="unchangedSinceModSeq">
    // The mod-sequence value that should be used as the value to compare value of a given uid's mod-sequence
    // </param>
    public final void changeMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlagsByUids(connection, uidSet, flags, unchangedSinceModSeq, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="sequenceSet">Message number list of the messages to change.</param>
    // <param name="flags">Flags to be set.</param>
    // <param name="unchangedSinceModSeq">
    // The mod-sequence value that should be used as the value to compare value of a given uid's mod-sequence
    // </param>
    public final void changeMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlagsBySequences(connection, sequenceSet, flags, unchangedSinceModSeq, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="messageInfoSet">List of message info objects.</param>
    // <param name="flags">Flags to be set.</param>
    public final void changeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        // The message-info set goes to the matching begin overload. As with the other synchronous
        // forms, nothing is returned.
        this.endChangeMessageFlags(this.beginChangeMessageFlags(messageInfoSet, flags, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="messageInfoSet">List of message info objects.</param>
    // <param name="flags">Flags to be set.</param>
    public final void changeMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, messageInfoSet, flags, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="messageInfoSet">List of message info objects.</param>
    // <param name="flags">Flags to be set.</param>
    // <param name="unchangedSinceModSeq">
    // The mod-sequence value that should be used as the value to compare value of a given uid's mod-sequence
    // </param>
    public final void changeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(messageInfoSet, flags, unchangedSinceModSeq, null, null));
    }

    // <summary>
    // Synchronously change message flags.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="messageInfoSet">List of message info objects.</param>
    // <param name="flags">Flags to be set.</param>
    // <param name="unchangedSinceModSeq">
    // The mod-sequence value that should be used as the value to compare value of a given uid's mod-sequence
    // </param>
    public final void changeMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSinceModSeq)
    {
        this.endChangeMessageFlags(this.beginChangeMessageFlags(connection, messageInfoSet, flags, unchangedSinceModSeq, null, null));
    }

    // <summary>
    // Initiates an asynchronous operation to retrieve client capabilities.
    // </summary>
    // <param name="capabilities">Capability list of client to be checked.</param>
    // <returns>
    // An object that references the pending asynchronous request.
    // </returns>
    public final o beginClientCapabilities(String... capabilities)
    {
        // With four arguments, only the (IConnection, String[], c, Object) overload fits. The
        // varargs array is therefore passed on as one array and not re-wrapped.
        return this.beginClientCapabilities(null, capabilities, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to retrieve client capabilities.
    // </summary>
    // <param name="capabilities">Capability list of client to be checked.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <returns>
    // An object that references the pending asynchronous request.
    // </returns>
    public final o beginClientCapabilities(String[] capabilities,
            c callback)
    {
        return this.beginClientCapabilities(null, capabilities, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to retrieve client capabilities.
    // </summary>
    // <param name="capabilities">Capability list of client to be checked.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    // <returns>
    // An object that references the pending asynchronous request.
    // </returns>
    public final o beginClientCapabilities(String[] capabilities,
            c callback, Object state)
    {
        return this.beginClientCapabilities(null, capabilities, callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to retrieve client capabilities.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="capabilities">Capability list of client to be checked.</param>
    // <returns>
    // An object that references the pending asynchronous request.
    // </returns>
    public final o beginClientCapabilities(IConnection connection,
            String... capabilities)
    {
        // This overload is reached only when the first argument is statically an IConnection. A
        // call whose first argument is a String goes to beginClientCapabilities(String...)
        // instead, and that String is treated as a capability.
        return this.beginClientCapabilities(connection, capabilities, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to retrieve client capabilities.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="capabilities">Capability list of client to be checked.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <returns>
    // An object that references the pending asynchronous request.
    // </returns>
    public final o beginClientCapabilities(IConnection connection,
            String[] capabilities, c callback)
    {
        return this.beginClientCapabilities(connection, capabilities, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to retrieve client capabilities.
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="capabilities">Capability list of client to be checked.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    // <returns>
    // An object that references the pending asynchronous request.
    // </returns>
    public final o beginClientCapabilities(IConnection connection,
            String[] capabilities, c callback, Object state)
    {
        if (connection == null)
        {
            // Both branches pass the capabilities through b.f the same way; only the owner of the
            // task differs. A null connection means the task runs on this client.
            return new ClientCapabilitiesTask(this, com.belvovio.parser.internal.c.a.e.s.b.f(capabilities)).start(callback, state);
        }

        return new ClientCapabilitiesTask(connection, com.belvovio.parser.internal.c.a.e.s.b.f(capabilities)).start(callback, state);
    }

    // <summary>
    // Ends an asynchronous operation to check client capabilities.
    // </summary>
    // <param name="result">
    // An object that references the pending asynchronous request.
    // </param>
    public final String[] endClientCapabilities(o result)
    {
        // The value from awaitResult is passed with String[].class to ht.b.c, and whatever that
        // returns is handed to the caller.
        return com.belvovio.parser.internal.c.a.e.i.ht.b.c(this.awaitResult(result), String[].class);
    }

    // <summary>
    // Returns the capabilities of the client that are supported by the server
    // </summary>
    // <param name="capabilities">Capability list of client to be checked.</param>
    // <returns> Capabilities of the client that are supported by the server.</returns>
    public final String[] clientCapabilities(String... capabilities)
    {
        // Calling this with no capabilities passes a zero-length array, not null. The explicit
        // null connection routes to the four-argument overload, so the task runs on this client.
        return this.endClientCapabilities(this.beginClientCapabilities(null, capabilities, null, null));
    }

    // <summary>
    // Returns the capabilities of the client that are supported by the server
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="capabilities">Capability list of client to be checked.</param>
    // <returns> Capabilities of the client that are supported by the server.</returns>
    public final String[] clientCapabilities(IConnection connection,
            String... capabilities)
    {
        return this.endClientCapabilities(this.beginClientCapabilities(connection, capabilities, null, null));
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="sleep">The time to wait before purging messages.</param>
    public final o beginCommitDeletes(IConnection connection, int sleep)
    {
        // sleep is forwarded to CommitDeletesTask unchanged. Overloads without a sleep argument
        // pass 0.
        return this.beginCommitDeletes(connection, sleep, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    public final o beginCommitDeletes(IConnection connection)
    {
        return this.beginCommitDeletes(connection, 0, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    public final o beginCommitDeletes(IConnection connection, c callback)
    {
        return this.beginCommitDeletes(connection, 0, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(IConnection connection, c callback, Object state)
    {
        return this.beginCommitDeletes(connection, 0, callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="sleep">The time to wait before purging messages.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(IConnection connection, int sleep,
            c callback, Object state)
    {
        // A null connection builds the task on this client; otherwise the task uses the given
        // connection. This matches every other begin method in the class.
        if (connection == null)
        {
            return new CommitDeletesTask(this, sleep).start(callback, state);
        }

        return new CommitDeletesTask(connection, sleep).start(callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="sleep">The time to wait before purging messages.</param>
    public final o beginCommitDeletes(int sleep)
    {
        return this.beginCommitDeletes(null, sleep, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    public final o beginCommitDeletes()
    {
        // This uses a null connection, a sleep of 0, and no callback or state, which are the
        // defaults the shorter overloads here share.
        return this.beginCommitDeletes(null, 0, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    public final o beginCommitDeletes(c callback)
    {
        return this.beginCommitDeletes(null, 0, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(c callback, Object state)
    {
        return this.beginCommitDeletes(null, 0, callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="sleep">The time to wait before purging messages.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(int sleep, c callback, Object state)
    {
        return this.beginCommitDeletes(null, sleep, callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="uidList">Message UID list to commit deletes for.</param>
    public final o beginCommitDeletes(Iterable<String> uidList)
    {
        // No cast is needed here. uidList is an Iterable, not an int or a String, so the null
        // first argument can only be the connection.
        return this.beginCommitDeletes(null, uidList, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="uidList">Message UID list to commit deletes for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    public final o beginCommitDeletes(Iterable<String> uidList, c callback)
    {
        return this.beginCommitDeletes(null, uidList, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="uidList">Message UID list to commit deletes for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(Iterable<String> uidList, c callback, Object state)
    {
        return this.beginCommitDeletes(null, uidList, callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="uidList">Message UID list to commit deletes for.</param>
    public final o beginCommitDeletes(IConnection connection, Iterable<String> uidList)
    {
        return this.beginCommitDeletes(connection, uidList, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="uidList">Message UID list to commit deletes for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    public final o beginCommitDeletes(IConnection connection, Iterable<String> uidList, c callback)
    {
        return this.beginCommitDeletes(connection, uidList, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="uidList">Message UID list to commit deletes for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(IConnection connection, Iterable<String> uidList, c callback, Object state)
    {
        if (connection == null)
        {
            // The UID list is passed to the task as given. A null connection selects this client.
            return new CommitDeletesTask(this, uidList).start(callback, state);
        }

        return new CommitDeletesTask(connection, uidList).start(callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="firstUid">First message UID to commit deletes for.</param>
    // <param name="lastUid">Last message UID to commit deletes for.</param>
    public final o beginCommitDeletes(String firstUid, String lastUid)
    {
        // Passes a null connection and forwards the UID pair in order, with no callback or state.
        return this.beginCommitDeletes(null, firstUid, lastUid, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="firstUid">First message UID to commit deletes for.</param>
    // <param name="lastUid">Last message UID to commit deletes for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    public final o beginCommitDeletes(String firstUid, String lastUid, c callback)
    {
        return this.beginCommitDeletes(null, firstUid, lastUid, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="firstUid">First message UID to commit deletes for.</param>
    // <param name="lastUid">Last message UID to commit deletes for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(String firstUid, String lastUid, c callback, Object state)
    {
        return this.beginCommitDeletes(null, firstUid, lastUid, callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="firstUid">First message UID to commit deletes for.</param>
    // <param name="lastUid">Last message UID to commit deletes for.</param>
    public final o beginCommitDeletes(IConnection connection, String firstUid, String lastUid)
    {
        return this.beginCommitDeletes(connection, firstUid, lastUid, null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="firstUid">First message UID to commit deletes for.</param>
    // <param name="lastUid">Last message UID to commit deletes for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    public final o beginCommitDeletes(IConnection connection, String firstUid, String lastUid, c callback)
    {
        return this.beginCommitDeletes(connection, firstUid, lastUid, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="firstUid">First message UID to commit deletes for.</param>
    // <param name="lastUid">Last message UID to commit deletes for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(IConnection connection, String firstUid, String lastUid, c callback, Object state)
    {
        if (connection == null)
        {
            // A null lastUid arrives here from beginCommitDeletes(String) and
            // beginCommitDeletes(IConnection, String), which route a single UID through this range
            // path.
            return new CommitDeletesTask(this, firstUid, lastUid).start(callback, state);
        }

        return new CommitDeletesTask(connection, firstUid, lastUid).start(callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="uid">Message UID to commit delete for.</param>
    public final o beginCommitDeletes(String uid)
    {
        // The cast to String is what picks the (IConnection, String firstUid, String lastUid, c)
        // overload. With a bare null, the third argument would also fit the overload that takes a
        // callback in that slot, and the call would not compile. This path builds the task with
        // uid as firstUid and a null lastUid, whereas beginCommitDeletes(String, c) goes through
        // the uid-and-callback overload instead.
        return this.beginCommitDeletes(null, uid, (String)null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="uid">Message UID to commit delete for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    public final o beginCommitDeletes(String uid, c callback)
    {
        // The cast to IConnection is required. A bare null would fit both the (IConnection,
        // String, c, Object) overload and the (String firstUid, String lastUid, c, Object)
        // overload, and the call would be ambiguous. Dropping the cast either breaks the build or,
        // if one overload is removed, silently reads uid as lastUid.
        return this.beginCommitDeletes((IConnection)null, uid, callback, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="uid">Message UID to commit delete for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    // <param name="state">A user-provided object that distinguishes this operation from other operations.</param>
    public final o beginCommitDeletes(String uid, c callback, Object state)
    {
        // Same cast as above, for the same reason. The state is forwarded unchanged.
        return this.beginCommitDeletes((IConnection)null, uid, callback, state);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="uid">Message UID to commit delete for.</param>
    public final o beginCommitDeletes(IConnection connection, String uid)
    {
        // Like beginCommitDeletes(String), this uses the String cast to reach the range overload
        // with a null lastUid. It does not use the (IConnection, String, c, Object) overload that
        // the callback variants below use, so the two families reach the task by different routes.
        return this.beginCommitDeletes(connection, uid, (String)null, null);
    }

    // <summary>
    // Initiates an asynchronous operation to apply pending updates
    // </summary>
    // <param name="connection">External connection to IMAP server.</param>
    // <param name="uid">Message UID to commit delete for.</param>
    // <param name="callback">An optional asynchronous callback, to be called when the operation is complete.</param>
    public final o beginCommitDeletes(IConnection connection, String uid, c callback)
    {
        // This is the overload the single-UID callback variants land on. The plain two-argument
        // form instead goes through the firstUid/lastUid overload with a null lastUid.
        return this.beginCommitDeletes(connection, uid, callback, null);
    }

    private static final String protocolName = StringExtensions.decode(new byte[]{});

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

    private static final String CLIENT_TAG = StringDecoder.decode(new byte[]{});

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param port Port
      @param username Username
      @param authInfo Authentication information
      @param useOAuth Use OAuth
      @param security Security options
    */
    public ImapClient(String host, int port, String username, String authInfo, boolean useOAuth, int
            security)
    {
        super(CLIENT_TAG, host, port, username, authInfo, useOAuth, security);
    }

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param username Username
      @param securityToken The token provider.
    */
    public ImapClient(String host, String username, ITokenProvider securityToken)
    {
        super(CLIENT_TAG, host, 143, username, securityToken);
    }

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param username Username
      @param securityToken The token provider.
      @param security Security options
    */
    public ImapClient(String host, String username, ITokenProvider securityToken, int security)
    {
        super(CLIENT_TAG, host, 143, username, securityToken, security);
    }

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param port Port
      @param username Username
      @param securityToken The token provider.
    */
    public ImapClient(String host, int port, String username, ITokenProvider securityToken)
    {
        super(CLIENT_TAG, host, port, username, securityToken);
    }

    /**
      Initializes a new instance of the class with the specified parameters.

      @param host Host
      @param port Port
      @param username Username
      @param securityToken The token provider.
      @param security Security options
    */
    public ImapClient(String host, int port, String username, ITokenProvider securityToken, int
            security)
    {
        super(CLIENT_TAG, host, port, username, securityToken, security);
    }

    /**
     Creates the IMAP protocol settings of this client.
    */
    @Override
    void createProtocol()
    {
        protocol = new ImapProtocol(this);
    }

    @Override
    ClientSettings getSettings()
    {
        return protocol;
    }

    final ImapProtocol getProtocol()
    {
        return protocol;
    }

    /**
      Gets or sets the delimiter string that is used between a parent mailbox name and its children.

      @return The delimiter.
    */
    public final String getDelimiter()
    {
        return getProtocol().getDelimiter();
    }
    /**
      Gets or sets the delimiter string that is used between a parent mailbox name and its children.

      @param value The delimiter.
    */
    public final void setDelimiter(String value)
    {
        getProtocol().setDelimiter(value);
    }
    /**
      Gets or sets the auto-commit mode.

      @return The auto-commit mode.
    */
    public final boolean getAutoCommit()
    {
        return autoCommit;
    }
    /**
      Gets or sets the auto-commit mode.

      @param value The auto-commit mode.
    */
    public final void setAutoCommit(boolean value)
    {
        autoCommit = value;
    }
    /**
      Gets or sets a value indicating whether this instance is supporting an old IMAP server.

      @return Is supporting old imap server.
    */
    public final boolean getSupportOldServer()
    {
        return supportOldServer;
    }
    /**
      Gets or sets a value indicating whether this instance is supporting an old IMAP server.

      @param value Is supporting old imap server.
    */
    public final void setSupportOldServer(boolean value)
    {
        supportOldServer = value;
    }

    /**
      Gets or sets a value indicating whether the mailbox is read-only or not.

      @return A value indicating whether the mailbox is read-only or not.
    */
    public final boolean getReadOnly()
    {
        return getProtocol().getFolderState().isReadOnly();
    }
    /**
      Gets or sets a value indicating whether the mailbox is read-only or not.

      @param value A value indicating whether the mailbox is read-only or not.
    */
    public final void setReadOnly(boolean value)
    {
        getProtocol().getFolderState().setReadOnly(value);
    }

    /**
      Indicates whether Google message extension is supported.

      @return <p>Returns _true_ if Google message extension is supported. Otherwise, returns _false_.</p>
    */
    public final boolean getGmExt1Supported()
    {
        return getProtocol().getGmExt1Supported() != null && (boolean)getProtocol().getGmExt1Supported();
    }
    /**
      Indicates whether Google message extension is supported.

      @param value Indicates whether Google message extension is supported.
    */
    public final void setGmExt1Supported(boolean value)
    {
        getProtocol().setGmExt1Supported((Boolean)value);
    }

    /**
      Returns the list of supported threading algorithms for the extension.

      @return The list of supported threading algorithms for the extension.
    */
    public final String[] getThreadAlgorithms()
    {
        return getProtocol().getThreadAlgorithms();
    }

    /**
      Indicates whether supports THREAD command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getThreadSupported()
    {
        return getProtocol().getThreadSupported() != null && (boolean)getProtocol().getThreadSupported();
    }
    /**
      Indicates whether supports THREAD command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setThreadSupported(boolean value)
    {
        getProtocol().setThreadSupported((Boolean)value);
    }

    /**
      Indicates whether supports SORT command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getSortSupported()
    {
        return getProtocol().getSortSupported() != null && (boolean)getProtocol().getSortSupported();
    }
    /**
      Indicates whether supports SORT command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setSortSupported(boolean value)
    {
        getProtocol().setSortSupported((Boolean)value);
    }

    /**
      Indicates whether supports QUOTA key word or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getQuotaSupported()
    {
        return getProtocol().getQuotaSupported() != null && (boolean)getProtocol().getQuotaSupported();
    }
    /**
      Indicates whether supports QUOTA key word or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setQuotaSupported(boolean value)
    {
        getProtocol().setQuotaSupported((Boolean)value);
    }

    /**
      Indicates whether supports LIST-EXTENDED key word or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getExtendedListSupported()
    {
        return getProtocol().getExtendedListSupported() != null && (boolean)getProtocol().getExtendedListSupported();
    }
    /**
      Indicates whether supports LIST-EXTENDED key word or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setExtendedListSupported(boolean value)
    {
        getProtocol().setExtendedListSupported((Boolean)value);
    }

    /**
      Indicates whether supports SPECIAL-USE key word or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getSpecialUseSupported()
    {
        return getProtocol().getSpecialUseSupported() != null && (boolean)getProtocol().getSpecialUseSupported();
    }
    /**
      Indicates whether supports SPECIAL-USE key word or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setSpecialUseSupported(boolean value)
    {
        getProtocol().setSpecialUseSupported((Boolean)value);
    }

    /**
      Indicates whether supports ID command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getIdSupported()
    {
        return getProtocol().getIdSupported() != null && (boolean)getProtocol().getIdSupported();
    }
    /**
      Indicates whether supports ID command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setIdSupported(boolean value)
    {
        getProtocol().setIdSupported((Boolean)value);
    }

    /**
      Indicates whether supports NAMESPACE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getNamespaceSupported()
    {
        return getProtocol().getNamespaceSupported() != null && (boolean)getProtocol().getNamespaceSupported();
    }
    /**
      Indicates whether supports NAMESPACE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setNamespaceSupported(boolean value)
    {
        getProtocol().setNamespaceSupported((Boolean)value);
    }

    /**
      Indicates whether supports UNSELECT command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getUnselectSupported()
    {
        return getProtocol().getUnselectSupported() != null && (boolean)getProtocol().getUnselectSupported();
    }
    /**
      Indicates whether supports UNSELECT command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setUnselectSupported(boolean value)
    {
        getProtocol().setUnselectSupported((Boolean)value);
    }

    /**
      Indicates whether supports SASL-IR command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getSaslIrSupported()
    {
        return getProtocol().getSaslIrSupported() != null && (boolean)getProtocol().getSaslIrSupported();
    }
    /**
      Indicates whether supports SASL-IR command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setSaslIrSupported(boolean value)
    {
        getProtocol().setSaslIrSupported((Boolean)value);
    }

    /**
      Indicates whether supports MOVE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getMoveSupported()
    {
        return getProtocol().getMoveSupported() != null && (boolean)getProtocol().getMoveSupported();
    }

    /**
      Indicates whether supports MOVE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setMoveSupported(boolean value)
    {
        getProtocol().setMoveSupported((Boolean)value);
    }

    /**
      Indicates whether supports CONDSTORE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getCondstoreSupported()
    {
        return getProtocol().getCondstoreSupported() != null && (boolean)getProtocol().getCondstoreSupported();
    }
    /**
      Indicates whether supports CONDSTORE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setCondstoreSupported(boolean value)
    {
        getProtocol().setCondstoreSupported((Boolean)value);
    }

    /**
      Indicates whether supports QRESYNC command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getQresyncSupported()
    {
        return getProtocol().getQresyncSupported() != null && (boolean)getProtocol().getQresyncSupported();
    }
    /**
      Indicates whether supports QRESYNC command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setQresyncSupported(boolean value)
    {
        getProtocol().setQresyncSupported((Boolean)value);
    }

    /**
      Indicates whether supports ANNOTATE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getAnnotateSupported()
    {
        return getProtocol().getAnnotateSupported() != null && (boolean)getProtocol().getAnnotateSupported();
    }
    /**
      Indicates whether supports ANNOTATE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setAnnotateSupported(boolean value)
    {
        getProtocol().setAnnotateSupported((Boolean)value);
    }

    /**
      Indicates whether supports UIDPLUS command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getUidPlusSupported()
    {
        return getProtocol().getUidPlusSupported() != null && (boolean)getProtocol().getUidPlusSupported();
    }
    /**
      Indicates whether supports UIDPLUS command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setUidPlusSupported(boolean value)
    {
        getProtocol().setUidPlusSupported((Boolean)value);
    }

    /**
      Indicates whether supports ENABLE command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getEnableSupported()
    {
        return getProtocol().getEnableSupported() != null && (boolean)getProtocol().getEnableSupported();
    }
    /**
      Indicates whether supports ENABLE command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setEnableSupported(boolean value)
    {
        getProtocol().setEnableSupported((Boolean)value);
    }

    /**
      Indicates whether supports CHILDREN command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getChildrenSupported()
    {
        return getProtocol().getChildrenSupported() != null && (boolean)getProtocol().getChildrenSupported();
    }
    /**
      Indicates whether supports CHILDREN command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setChildrenSupported(boolean value)
    {
        getProtocol().setChildrenSupported((Boolean)value);
    }

    /**
      Indicates whether supports ESEARCH command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getESearchSupported()
    {
        return getProtocol().getESearchSupported() != null && (boolean)getProtocol().getESearchSupported();
    }
    /**
      Indicates whether supports ESEARCH command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setESearchSupported(boolean value)
    {
        getProtocol().setESearchSupported((Boolean)value);
    }

    /**
      Indicates whether supports COMPRESS command or not.

      @return True if the capability is supported, false otherwise.
    */
    public final boolean getCompressSupported()
    {
        return getProtocol().getCompressSupported() != null && (boolean)getProtocol().getCompressSupported();
    }
    /**
      Indicates whether supports COMPRESS command or not.

      @param value True if the capability is supported, false otherwise.
    */
    public final void setCompressSupported(boolean value)
    {
        getProtocol().setCompressSupported((Boolean)value);
    }

    /**
      Gets server supported compression algorithm.

      @return Server supported compression algorithm.
    */
    public final int getServerSupportedCompression()
    {
        return getProtocol().getServerSupportedCompression();
    }

    /**
      Gets or sets a value indicating whether ImapClient will send identification information to IMAP server right after connection.

      @return true if ImapClient will send identification information to IMAP server right after connection.
    */
    public final boolean getExchangeIdAutomatically()
    {
        return getProtocol().getExchangeIdAutomatically();
    }
    /**
      Gets or sets a value indicating whether ImapClient will send identification information to IMAP server right after connection.

      @param value true if ImapClient will send identification information to IMAP server right after connection.
    */
    public final void setExchangeIdAutomatically(boolean value)
    {
        getProtocol().setExchangeIdAutomatically(value);
    }

    /**
      Gets or sets the client identification data sent to a server.

      @return Client identification info object.
    */
    public final ImapIdentificationInfo getClientIdentificationInfo()
    {
        return getProtocol().getClientIdentificationInfo();
    }
    /**
      Gets or sets the client identification data sent to a server.

      @param value Client identification info object.
    */
    public final void setClientIdentificationInfo(ImapIdentificationInfo value)
    {
        getProtocol().setClientIdentificationInfo(value);
    }

    /**
      Returns server identification information.

      @return Server identification info object.
    */
    public final ImapIdentificationInfo getServerIdentificationInfo()
    {
        return getProtocol().getServerIdentificationInfo();
    }

    /**
      Returns selected mailbox information.

      @return Imap mailbox info object.
    */
    public final ImapMailboxInfo getMailboxInfo()
    {
        return getProtocol().getMailboxInfo();
    }

    /**
      Returns default port, depending on protocol.

      @return The default port.
    */
    @Override
    public int getDefaultPort()
    {
        return 143;
    }

    /**
      Default folder.
    */
    public static String getDefaultFolder()
    {
        return ImapProtocol.getDefaultFolder();
    }
    public static void setDefaultFolder(String value)
    {
        ImapProtocol.setDefaultFolder(value);
    }

    /**
      Current folder.
    */
    public final ImapFolderInfo getCurrentFolder()
    {
        return getProtocol().getFolderState().getCurrentFolder();
    }
    public final void setCurrentFolder(ImapFolderInfo value)
    {
        getProtocol().getFolderState().setCurrentFolder(value);
    }

    public final long getAllowedAuthentication()
    {
        return getProtocol().getAllowedAuthentication();
    }

    public final void setAllowedAuthentication(long value)
    {
        getProtocol().setAllowedAuthentication(value);
    }

    public final long getSupportedAuthentication()
    {
        return getProtocol().getSupportedAuthentication();
    }

    // Commits pending changes when auto-commit is on and the session has a selected folder.
    @Override
    void afterOperation(Object state, OperationContext contextImapSession)
    {
        ImapSession session = (ImapSession)contextImapSession.getSession();
        if (getAutoCommit() && session.getSelectedFolder() != null)
        {
            new ImapCommitCommand(session, false).execute();
        }
    }

    @Override
    public void dispose()
    {
        stopMonitoring();
        super.dispose();
    }

    public final void endDeleteFolder(o result)
	{
		endOperation(result);
	}
    
    public final o beginDeleteFolder(IConnection connection, String folderName)
    {
        return beginDeleteFolder(connection, folderName, null, null);
    }

    public final o beginDeleteFolder(IConnection connection, String folderName, c callback)
    {
        return beginDeleteFolder(connection, folderName, callback, null);
    }

    public final o beginDeleteFolder(IConnection connection, String folderName, c callback, Object state)
    {
        if (r.a(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

        return (connection == null ? new DeleteFolderOperation(this, folderName) : new DeleteFolderOperation(connection, folderName)).beginExecute(callback, state);
    }

    public final o beginDeleteFolder(String folderName)
    {
        return beginDeleteFolder(null, folderName, null, null);
    }

    public final o beginDeleteFolder(String folderName, c callback)
    {
        return beginDeleteFolder(null, folderName, callback, null);
    }

    public final o beginDeleteFolder(String folderName, c callback, Object state)
    {
        return beginDeleteFolder(null, folderName, callback, state);
    }

    /**
      Deletes mailbox with the specified name.

      @param connection The established connection to IMAP server.
      @param folderName The mailbox with the given name is deleted.
    */
    public final void deleteFolder(IConnection connection, String folderName)
    {
        endDeleteFolder(beginDeleteFolder(connection, folderName, null, null));
    }

    /**
      Deletes mailbox with the specified name.

      @param folderName The mailbox with the given name is deleted.
    */
    public final void deleteFolder(String folderName)
    {
        deleteFolder(null, folderName);
    }

        /**
          Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

          @param sequence The sequence of messages' UIDs that should be marked as deleted.
        */
    public final o beginDeleteMessage(String sequence, boolean commit)
    {
        return beginDeleteMessage((IConnection)null, sequence, 0L, commit, null, null);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(String sequence, boolean commit, c callback)
    {
        return beginDeleteMessage((IConnection)null, sequence, 0L, commit, callback, null);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(String sequence, boolean commit, c callback, Object state)
    {
        return beginDeleteMessage((IConnection)null, sequence, 0L, commit, callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, boolean commit)
    {
        return beginDeleteMessage(connection, sequence, 0L, commit, null, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, boolean commit, c callback)
    {
        return beginDeleteMessage(connection, sequence, 0L, commit, callback, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence, with the default value of the unchanged since argument.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, boolean commit, c callback, Object state)
    {
        return beginDeleteMessage(connection, sequence, 0L, commit, callback, state);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, boolean commit)
    {
        return beginDeleteMessage(null, sequence, unchangedSinceModSeq, commit, null, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, boolean commit, c callback)
    {
        return beginDeleteMessage(null, sequence, unchangedSinceModSeq, commit, callback, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, boolean commit, c callback, Object state)
    {
        return beginDeleteMessage(null, sequence, unchangedSinceModSeq, commit, callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, boolean commit)
    {
        return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, commit, null, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, boolean commit, c callback)
    {
        return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, commit, callback, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, boolean commit, c callback, Object state) 
    {
        return (connection == null ? new DeleteMessagesOperation(this, sequence, unchangedSinceModSeq, commit) : new DeleteMessagesOperation(connection, sequence, unchangedSinceModSeq, commit)).beginExecute(callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq)
    {
        return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, null, null);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, c callback)
    {
        return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, callback, null);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, c callback, Object state)
    {
        return beginDeleteMessage(connection, sequence, unchangedSinceModSeq, false, callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param connection The connection to IMAP server.
      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(IConnection connection, int sequenceNumber, long unchangedSinceModSeq) 
    {
        return beginDeleteMessage(connection, sequenceNumber, unchangedSinceModSeq, null, null);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param connection The connection to IMAP server.
      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(IConnection connection, int sequenceNumber, long unchangedSinceModSeq, c callback) 
    {
        return beginDeleteMessage(connection, sequenceNumber, unchangedSinceModSeq, callback, null);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param connection The connection to IMAP server.
      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(IConnection connection, int sequenceNumber, long unchangedSinceModSeq, c callback, Object state)
    {
        return (connection == null ? new DeleteMessagesOperation(this, sequenceNumber, unchangedSinceModSeq, false) : new DeleteMessagesOperation(connection, sequenceNumber, unchangedSinceModSeq, false)).beginExecute(callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq) 
    {
        return beginDeleteMessage(sequence, unchangedSinceModSeq, null, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, c callback)
    {
        return beginDeleteMessage(sequence, unchangedSinceModSeq, callback, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(String sequence, long unchangedSinceModSeq, c callback, Object state)
    {
        return beginDeleteMessage(null, sequence, unchangedSinceModSeq, callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(int sequenceNumber, long unchangedSinceModSeq) 
    {
        return beginDeleteMessage(sequenceNumber, unchangedSinceModSeq, null, null);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(int sequenceNumber, long unchangedSinceModSeq, c callback)
    {
        return beginDeleteMessage(sequenceNumber, unchangedSinceModSeq, callback, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final o beginDeleteMessage(int sequenceNumber, long unchangedSinceModSeq, c callback, Object state)
    {
        return beginDeleteMessage(null, sequenceNumber, unchangedSinceModSeq, callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence)
    {
        return beginDeleteMessage(connection, sequence, null, null);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, c callback)
    {
        return beginDeleteMessage(connection, sequence, callback, null);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, String sequence, c callback, Object state)
    {
        return beginDeleteMessage(connection, sequence, 0, callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param connection The connection to IMAP server.
      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, int sequenceNumber)
    {
        return beginDeleteMessage(connection, sequenceNumber, null, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param connection The connection to IMAP server.
      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, int sequenceNumber, c callback)
    {
        return beginDeleteMessage(connection, sequenceNumber, callback, null);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param connection The connection to IMAP server.
      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
    */
    public final o beginDeleteMessage(IConnection connection, int sequenceNumber, c callback, Object state)
    {
        return beginDeleteMessage(connection, sequenceNumber, 0, callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(String sequence)
    {
        return beginDeleteMessage((IConnection)null, sequence, null, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(String sequence, c callback)
    {
        return beginDeleteMessage((IConnection)null, sequence, callback, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final o beginDeleteMessage(String sequence, c callback, Object state)
    {
        return beginDeleteMessage((IConnection)null, sequence, callback, state);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
    */
    public final o beginDeleteMessage(int sequenceNumber)
    {
        return beginDeleteMessage((IConnection)null, sequenceNumber, null, null);
    }
    
    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
    */
    public final o beginDeleteMessage(int sequenceNumber, c callback)
    {
        return beginDeleteMessage((IConnection)null, sequenceNumber, callback, null);
    }

    /**
      Marks a message or range of messages as deleted with using of sequence numbers.

      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
    */
    public final o beginDeleteMessage(int sequenceNumber, c callback, Object state)
    {
        return beginDeleteMessage((IConnection)null, sequenceNumber, callback, state);
    }

    public final void endDeleteMessage(o result)
    {
        endOperation(result);
    }

    /**
      Marks a message or range of messages as deleted with using of the specified range of sequence numbers.

      @param connection The established connection to IMAP server.
      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
    */
    public final void deleteMessage(IConnection connection, int sequenceNumber)
    { 
        endDeleteMessage(beginDeleteMessage(connection, sequenceNumber));
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The established connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final void deleteMessage(IConnection connection, String sequence)
    {
        endDeleteMessage(beginDeleteMessage(connection, sequence));	
    }

    /**
      Marks a message or range of messages as deleted with using of the specified range of sequence numbers.

      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
    */
    public final void deleteMessage(int sequenceNumber)
    {
        endDeleteMessage(beginDeleteMessage(sequenceNumber));
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final void deleteMessage(String sequence)
    {
        endDeleteMessage(beginDeleteMessage(sequence));	
    }

    /**
      Marks a message or range of messages as deleted with using of the specified range of sequence numbers.

      @param connection The connection to IMAP server.
      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final void deleteMessage(IConnection connection, int sequenceNumber, long unchangedSinceModSeq) 
    {
        endDeleteMessage(beginDeleteMessage(connection, sequenceNumber, unchangedSinceModSeq));
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final void deleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq)
    {
        endDeleteMessage(beginDeleteMessage(connection, sequence, unchangedSinceModSeq));
    }

    /**
      Marks a message or range of messages as deleted with using of the specified range of sequence numbers.

      @param sequenceNumber The range of messages' sequence numbers that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final void deleteMessage(int sequenceNumber, long unchangedSinceModSeq) 
    {
        endDeleteMessage(beginDeleteMessage(sequenceNumber, unchangedSinceModSeq));
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq Default is 0.
    */
    public final void deleteMessage(String sequence, long unchangedSinceModSeq) 
    {
        endDeleteMessage(beginDeleteMessage(sequence, unchangedSinceModSeq));
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence, and the default value of the unchanged since argument.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final void deleteMessage(String sequence, boolean commit)
    {
        endDeleteMessage(beginDeleteMessage(sequence, commit));
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence, and the default value of the unchanged since argument.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
    */
    public final void deleteMessage(IConnection connection, String sequence, boolean commit)
    {
        endDeleteMessage(beginDeleteMessage(connection, sequence, commit));
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument.
    */
    public final void deleteMessage(String sequence, long unchangedSinceModSeq, boolean commit) 
    {
        endDeleteMessage(beginDeleteMessage(sequence, unchangedSinceModSeq, commit));
    }

    /**
      Marks a message or range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param sequence The sequence of messages' UIDs that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument.
    */
    public final void deleteMessage(IConnection connection, String sequence, long unchangedSinceModSeq, boolean commit) 
    {
        endDeleteMessage(beginDeleteMessage(connection, sequence, unchangedSinceModSeq, commit, null, null));
    }

    /**
      Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(String startUid, String endUid, boolean commit)
    {
        return beginDeleteMessages((IConnection)null, startUid, endUid, 0, commit, null, null);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(String startUid, String endUid, boolean commit, c callback)
    {
        return beginDeleteMessages((IConnection)null, startUid, endUid, 0, commit, callback, null);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(String startUid, String endUid, boolean commit, c callback, Object state)
    {
        return beginDeleteMessages((IConnection)null, startUid, endUid, 0, commit, callback, state);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, boolean commit)
    {
        return beginDeleteMessages(connection, startUid, endUid, 0, commit, null, null);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, boolean commit, c callback)
    {
        return beginDeleteMessages(connection, startUid, endUid, 0, commit, callback, null);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence and the default value of the unchanged since argument.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, boolean commit, c callback, Object state)
    {
        return beginDeleteMessages(connection, startUid, endUid, 0, commit, callback, state);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence.

      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(String startUid, String endUid, long unchangedSinceModSeq, boolean commit)
    {
        return beginDeleteMessages((IConnection)null, startUid, endUid, unchangedSinceModSeq, commit, null, null);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence.

      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(String startUid, String endUid, long unchangedSinceModSeq, boolean commit, c callback)
    {
        return beginDeleteMessages((IConnection)null, startUid, endUid, unchangedSinceModSeq, commit, callback, null);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence.

      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(String startUid, String endUid, long unchangedSinceModSeq, boolean commit, c callback, Object state)
    {
        return beginDeleteMessages((IConnection)null, startUid, endUid, unchangedSinceModSeq, commit, callback, state);
    }
    
    /**
      Marks a range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, boolean commit)
    {
        return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, commit, null, null);
    }
    
    /**
      Marks a range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, boolean commit, c callback)
    {
        return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, commit, callback, null);
    }
    
    /**
      Marks a range of messages as deleted with using of UID sequence.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
      @param commit A flag which indicates whether the changes are committed or not.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, boolean commit, c callback, Object state)
    {
        return (connection == null ? new DeleteMessagesOperation(this, startUid, endUid, unchangedSinceModSeq, commit) : new DeleteMessagesOperation(connection, startUid, endUid, unchangedSinceModSeq, commit)).beginExecute(callback, state);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence, without committing changes to the server.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq)
    {
        return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, null, null);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence, without committing changes to the server.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, c callback)
    {
        return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, callback, null);
    }

    /**
      Marks a range of messages as deleted with using of UID sequence, without committing changes to the server.

      @param connection The connection to IMAP server.
      @param startUid A message with this UID is the first message that should be marked as deleted.
      @param endUid A message with this UID is the last message that should be marked as deleted.
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
    */
    public final o beginDeleteMessages(IConnection connection, String startUid, String endUid, long unchangedSinceModSeq, c callback, Object state)
    {
        return beginDeleteMessages(connection, startUid, endUid, unchangedSinceModSeq, false, callback, state);
    }
    
    /**
      Marks a range of messages as deleted with using of sequence numbers, without committing changes to the server.

      @param connection The connection to IMAP server.
      @param startIndex The first sequence number of a range;
      @param endIndex The last sequence number of a range;
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
    */
    public final o beginDeleteMessages(IConnection connection, int startIndex, int endIndex, long unchangedSinceModSeq)
    {
        return beginDeleteMessages(connection, startIndex, endIndex, unchangedSinceModSeq, null, null);
    }

    /**
      Marks a range of messages as deleted with using of sequence numbers, without committing changes to the server.

      @param connection The connection to IMAP server.
      @param startIndex The first sequence number of a range;
      @param endIndex The last sequence number of a range;
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
    */
    public final o beginDeleteMessages(IConnection connection, int startIndex, int endIndex, long unchangedSinceModSeq, c callback)
    {
        return beginDeleteMessages(connection, startIndex, endIndex, unchangedSinceModSeq, callback, null);
    }

    /**
      Marks a range of messages as deleted with using of sequence numbers, without committing changes to the server.

      @param connection The connection to IMAP server.
      @param startIndex The first sequence number of a range;
      @param endIndex The last sequence number of a range;
      @param unchangedSinceModSeq The UnchangedSince argument. 0 by default.
    */
    public final o beginDeleteMessages(IConnection connection, int startIndex, int endIndex, long unchangedSinceModSeq, c callback, Object state)
    {
        return (connection == null ? new DeleteMessagesOperation(this, startIndex, endIndex, unchangedSinceModSeq, false) : new DeleteMessagesOperation(connection, startIndex, endIndex, unchangedSinceModSeq, false)).beginExecute(callback, state);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final o beginDeleteMessages(String start, String end, long unchangedSinceModSeq) {
        // Resolves to the five-argument String overload, with null callback and state.
        return beginDeleteMessages(start, end, unchangedSinceModSeq, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(String start, String end, long unchangedSinceModSeq, c userCallback) {
        return beginDeleteMessages(start, end, unchangedSinceModSeq, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(String start, String end, long unchangedSinceModSeq, c userCallback, Object stateObject) {
        // An uncast null would match any overload whose first parameter is a reference type, so
        // the cast keeps this call on the overload that takes a connection.
        return beginDeleteMessages((IConnection)null, start, end, unchangedSinceModSeq, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final o beginDeleteMessages(int start, int end, long unchangedSinceModSeq) {
        // Resolves to the five-argument int overload, with null callback and state.
        return beginDeleteMessages(start, end, unchangedSinceModSeq, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(int start, int end, long unchangedSinceModSeq, c userCallback) {
        return beginDeleteMessages(start, end, unchangedSinceModSeq, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(int start, int end, long unchangedSinceModSeq, c userCallback, Object stateObject) {
        // The cast keeps this call on the connection overload; a null connection is the default
        // for every range form without one.
        return beginDeleteMessages((IConnection)null, start, end, unchangedSinceModSeq, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    public final o beginDeleteMessages(IConnection connection, String start, String end) {
        return beginDeleteMessages(connection, start, end, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(IConnection connection, String start, String end, c userCallback) {
        return beginDeleteMessages(connection, start, end, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(IConnection connection, String start, String end, c userCallback, Object stateObject) {
        // UID range overloads without a mod-sequence pass 0, the same default used by every other
        // overload here that lacks one.
        return beginDeleteMessages(connection, start, end, 0, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    public final o beginDeleteMessages(IConnection connection, int start, int end) {
        return beginDeleteMessages(connection, start, end, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(IConnection connection, int start, int end, c userCallback) {
        return beginDeleteMessages(connection, start, end, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(IConnection connection, int start, int end, c userCallback, Object stateObject) {
        // Sequence range overloads without a mod-sequence pass 0, as the UID range forms do.
        return beginDeleteMessages(connection, start, end, 0, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    public final o beginDeleteMessages(String start, String end) {
        // No mod-sequence and no callback: the defaults are applied further down the chain.
        return beginDeleteMessages((IConnection)null, start, end, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(String start, String end, c userCallback) {
        return beginDeleteMessages((IConnection)null, start, end, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(String start, String end, c userCallback, Object stateObject) {
        return beginDeleteMessages((IConnection)null, start, end, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    public final o beginDeleteMessages(int start, int end) {
        return beginDeleteMessages((IConnection)null, start, end, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(int start, int end, c userCallback) {
        return beginDeleteMessages((IConnection)null, start, end, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(int start, int end, c userCallback, Object stateObject) {
        return beginDeleteMessages((IConnection)null, start, end, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq) {
        return beginDeleteMessages(messageInfoSet, unchangedSinceModSeq, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq, c userCallback) {
        return beginDeleteMessages(messageInfoSet, unchangedSinceModSeq, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq, c userCallback, Object stateObject) {
        return beginDeleteMessages((IConnection)null, messageInfoSet, unchangedSinceModSeq, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet) {
        // No connection, no mod-sequence, no commitNow: all are filled in by the overloads this
        // reaches.
        return beginDeleteMessages((IConnection)null, messageInfoSet, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, c userCallback) {
        return beginDeleteMessages((IConnection)null, messageInfoSet, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, c userCallback, Object stateObject) {
        return beginDeleteMessages((IConnection)null, messageInfoSet, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet) {
        return beginDeleteMessages(connection, messageInfoSet, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, c userCallback) {
        return beginDeleteMessages(connection, messageInfoSet, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, c userCallback, Object stateObject) {
        // The literal 0 widens to long, so this reaches the mod-sequence overload, which then
        // supplies commitNow false. A same-shaped overload with a boolean in that slot exists, but
        // 0 cannot convert to boolean.
        return beginDeleteMessages(connection, messageInfoSet, 0, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, boolean commitNow) {
        // 0L is the mod-sequence default when only commitNow is supplied; the callback and state
        // stay null.
        return beginDeleteMessages((IConnection)null, messageInfoSet, 0L, commitNow, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, boolean commitNow, c userCallback) {
        return beginDeleteMessages((IConnection)null, messageInfoSet, 0L, commitNow, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, boolean commitNow, c userCallback, Object stateObject) {
        return beginDeleteMessages((IConnection)null, messageInfoSet, 0L, commitNow, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, boolean commitNow) {
        // The int literal widens to long, which keeps this on the overload that takes both a
        // mod-sequence and commitNow.
        return beginDeleteMessages(connection, messageInfoSet, 0, commitNow, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, boolean commitNow, c userCallback) {
        return beginDeleteMessages(connection, messageInfoSet, 0, commitNow, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, boolean commitNow, c userCallback, Object stateObject) {
        return beginDeleteMessages(connection, messageInfoSet, 0, commitNow, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq, boolean commitNow) {
        return beginDeleteMessages((IConnection)null, messageInfoSet, unchangedSinceModSeq, commitNow, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq, boolean commitNow, c userCallback) {
        return beginDeleteMessages((IConnection)null, messageInfoSet, unchangedSinceModSeq, commitNow, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq, boolean commitNow,
                                                 c userCallback, Object stateObject) {
        return beginDeleteMessages((IConnection)null, messageInfoSet, unchangedSinceModSeq, commitNow, userCallback, stateObject);
    }


    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq,
                                                 boolean commitNow, c userCallback, Object stateObject) {
        // The UIDs are copied into a new list, in iteration order, before the operation is built,
        // so later changes to messageInfoSet do not reach it. A null set, or a null element, fails
        // here with a NullPointerException. An empty set still gives an empty list, which is
        // handed on. Duplicates are kept: infos with ids "5", "7", "5" give the list "5", "7",
        // "5".
        i<String> uidsLst = new i<String>();
        Iterator<ImapMessageInfo> info = messageInfoSet.iterator();
        while (info.hasNext())
            uidsLst.addItem(info.next().getUniqueId());

        // The caller's mod-sequence and commitNow are forwarded as given; the only change is from
        // message info objects to UID strings.
        return beginDeleteMessagesByUids(connection, uidsLst, unchangedSinceModSeq, commitNow, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq) {
        return beginDeleteMessages(connection, messageInfoSet, unchangedSinceModSeq, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq, c userCallback) {
        return beginDeleteMessages(connection, messageInfoSet, unchangedSinceModSeq, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet, long unchangedSinceModSeq, c userCallback, Object stateObject) {
        // Message-info overloads that take no commitNow pass false here.
        return beginDeleteMessages(connection, messageInfoSet, unchangedSinceModSeq, false, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, boolean commitNow) {
        // The mod-sequence defaults to 0 while the caller's commitNow is kept.
        return beginDeleteMessagesByUids((IConnection) null, uidSet, 0, commitNow, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, boolean commitNow, c userCallback) {
        return beginDeleteMessagesByUids((IConnection) null, uidSet, 0, commitNow, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, boolean commitNow, c userCallback, Object stateObject) {
        return beginDeleteMessagesByUids((IConnection) null, uidSet, 0, commitNow, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, boolean commitNow) {
        return beginDeleteMessagesByUids(connection, uidSet, 0, commitNow, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, boolean commitNow, c userCallback) {
        return beginDeleteMessagesByUids(connection, uidSet, 0, commitNow, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, boolean commitNow, c userCallback, Object stateObject) {
        return beginDeleteMessagesByUids(connection, uidSet, 0, commitNow, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, long unchangedSinceModSeq, boolean commitNow) {
        return beginDeleteMessagesByUids((IConnection) null, uidSet, unchangedSinceModSeq, commitNow, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, long unchangedSinceModSeq, boolean commitNow, c userCallback) {
        return beginDeleteMessagesByUids((IConnection) null, uidSet, unchangedSinceModSeq, commitNow, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, long unchangedSinceModSeq, boolean commitNow, c userCallback, Object stateObject) {
        return beginDeleteMessagesByUids((IConnection) null, uidSet, unchangedSinceModSeq, commitNow, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, long unchangedSinceModSeq, boolean commitNow) {
        return beginDeleteMessagesByUids(connection, uidSet, unchangedSinceModSeq, commitNow, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, long unchangedSinceModSeq, boolean commitNow, c userCallback) {
        return beginDeleteMessagesByUids(connection, uidSet, unchangedSinceModSeq, commitNow, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, long unchangedSinceModSeq, boolean commitNow, c userCallback, Object stateObject) {
        // With no connection the operation is built on this client itself; otherwise it is built
        // on the given connection. The uid set, mod-sequence and commitNow pass through unchanged
        // either way. The last constructor argument is true here but 1 on the sequence path, so
        // UID and sequence deletes differ in that argument as well as in element type.
        DeleteMessagesOperation operation;
        if (connection == null)
            operation = new DeleteMessagesOperation(this, uidSet, unchangedSinceModSeq, commitNow, true);
        else
            operation = new DeleteMessagesOperation(connection, uidSet, unchangedSinceModSeq, commitNow, true);

        return operation.beginInvoke(userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, long unchangedSinceModSeq) {
        return beginDeleteMessagesByUids(connection, uidSet, unchangedSinceModSeq, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, long unchangedSinceModSeq, c userCallback) {
        return beginDeleteMessagesByUids(connection, uidSet, unchangedSinceModSeq, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, long unchangedSinceModSeq, c userCallback, Object stateObject) {
        // UID overloads that take no commitNow pass false here.
        return beginDeleteMessagesByUids(connection, uidSet, unchangedSinceModSeq, false, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final o beginDeleteMessagesBySequences(IConnection connection, Iterable <Integer> sequenceSet, long unchangedSinceModSeq) {
        return beginDeleteMessagesBySequences(connection, sequenceSet, unchangedSinceModSeq, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesBySequences(IConnection connection, Iterable <Integer> sequenceSet, long unchangedSinceModSeq, c userCallback) {
        return beginDeleteMessagesBySequences(connection, sequenceSet, unchangedSinceModSeq, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesBySequences(IConnection connection, Iterable <Integer> sequenceSet, long unchangedSinceModSeq, c userCallback, Object stateObject) {
        // Sequence deletes have no commitNow parameter, so false is always passed here. The last
        // constructor argument is 1, where the UID path passes true. As with UIDs, a null
        // connection means the operation is built on this client.
        DeleteMessagesOperation operation;
        if (connection == null)
            operation = new DeleteMessagesOperation(this, sequenceSet, unchangedSinceModSeq, false, 1);
        else
            operation = new DeleteMessagesOperation(connection, sequenceSet, unchangedSinceModSeq, false, 1);

        return operation.beginInvoke(userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, long unchangedSinceModSeq) {
        return beginDeleteMessagesByUids(uidSet, unchangedSinceModSeq, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, long unchangedSinceModSeq, c userCallback) {
        return beginDeleteMessagesByUids(uidSet, unchangedSinceModSeq, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, long unchangedSinceModSeq, c userCallback, Object stateObject) {
        // The uncast null still reaches the connection overload, because no other five-argument
        // overload takes an Iterable second and a long third. Adding such an overload could make
        // this call ambiguous.
        return beginDeleteMessagesByUids(null, uidSet, unchangedSinceModSeq, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final o beginDeleteMessagesBySequences(Iterable <Integer> sequenceSet, long unchangedSinceModSeq) {
        return beginDeleteMessagesBySequences(sequenceSet, unchangedSinceModSeq, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesBySequences(Iterable <Integer> sequenceSet, long unchangedSinceModSeq, c userCallback) {
        return beginDeleteMessagesBySequences(sequenceSet, unchangedSinceModSeq, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesBySequences(Iterable <Integer> sequenceSet, long unchangedSinceModSeq, c userCallback, Object stateObject) {
        // The uncast null resolves to the connection overload only because no other five-argument
        // sequence overload fits these argument types.
        return beginDeleteMessagesBySequences(null, sequenceSet, unchangedSinceModSeq, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet) {
        return beginDeleteMessagesByUids(connection, uidSet, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, c userCallback) {
        return beginDeleteMessagesByUids(connection, uidSet, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesByUids(IConnection connection, Iterable <String> uidSet, c userCallback, Object stateObject) {
        // 0 widens to long and reaches the mod-sequence overload, which then adds commitNow false.
        return beginDeleteMessagesByUids(connection, uidSet, 0, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="sequenceSet">The set of sequences</param>
    public final o beginDeleteMessagesBySequences(IConnection connection, Iterable <Integer> sequenceSet) {
        return beginDeleteMessagesBySequences(connection, sequenceSet, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesBySequences(IConnection connection, Iterable <Integer> sequenceSet, c userCallback) {
        return beginDeleteMessagesBySequences(connection, sequenceSet, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesBySequences(IConnection connection, Iterable <Integer> sequenceSet, c userCallback, Object stateObject) {
        // 0 widens to long; the sequence overload it reaches takes no commitNow at all.
        return beginDeleteMessagesBySequences(connection, sequenceSet, 0, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet) {
        return beginDeleteMessagesByUids((IConnection) null, uidSet, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, c userCallback) {
        return beginDeleteMessagesByUids((IConnection) null, uidSet, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesByUids(Iterable <String> uidSet, c userCallback, Object stateObject) {
        return beginDeleteMessagesByUids((IConnection) null, uidSet, userCallback, stateObject);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="sequenceSet">The set of sequences</param>
    public final o beginDeleteMessagesBySequences(Iterable <Integer> sequenceSet) {
        return beginDeleteMessagesBySequences((IConnection) null, sequenceSet, null, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    public final o beginDeleteMessagesBySequences(Iterable <Integer> sequenceSet, c userCallback) {
        return beginDeleteMessagesBySequences((IConnection) null, sequenceSet, userCallback, null);
    }

    /// <summary>
    /// Asynchronously deletes messages from server
    /// </summary>
    /// <param name="sequenceSet">The set of sequences</param>
    /// <param name="userCallback">The method to be called when the asynchronous write operation is completed.</param>
    /// <param name="stateObject">A user-defined object that qualifies or contains information about an asynchronous operation.</param>
    public final o beginDeleteMessagesBySequences(Iterable <Integer> sequenceSet, c userCallback, Object stateObject) {
        return beginDeleteMessagesBySequences((IConnection) null, sequenceSet, userCallback, stateObject);
    }

    /// <summary>
    /// Ends an asynchronous delete operation
    /// </summary>
    /// <param name="asyncResult">The result of the asynchronous operation.</param>
    public final void endDeleteMessages(o asyncResult) {
        // Completes a delete from its begin handle. The blocking wrappers below call this directly
        // on the handle they have just obtained.
        endAsyncOperation(asyncResult);
    }

    /// <summary>
    /// Deletes messages from server by sequence
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="sequenceSet">The set of sequences</param>
    public final void deleteMessagesBySequences(IConnection connection, Iterable <Integer> sequenceSet) {
        // Blocking form: the begin handle goes straight to endDeleteMessages, so this returns only
        // once that end step returns. No callback or state object is attached.
        endDeleteMessages(beginDeleteMessagesBySequences(connection, sequenceSet));
    }

    /// <summary>
    /// Deletes messages from server by uid
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of uids</param>
    public final void deleteMessagesByUids(IConnection connection, Iterable <String> uidSet) {
        // Uses the UID defaults: mod-sequence 0 and commitNow false.
        endDeleteMessages(beginDeleteMessagesByUids(connection, uidSet));
    }

    /// <summary>
    /// Deletes messages from server by sequence
    /// </summary>
    /// <param name="sequenceSet">The set of sequences</param>
    public final void deleteMessagesBySequences(Iterable <Integer> sequenceSet) {
        // With no connection given, the operation is built on this client, with mod-sequence 0.
        endDeleteMessages(beginDeleteMessagesBySequences(sequenceSet));
    }

    /// <summary>
    /// Deletes messages from server by uid
    /// </summary>
    /// <param name="uidSet">The set of uids</param>
    public final void deleteMessagesByUids(Iterable <String> uidSet) {
        // Uses the same UID defaults, with no connection, so the operation is built on this
        // client.
        endDeleteMessages(beginDeleteMessagesByUids(uidSet));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="sequenceSet">The set of <see cref="System.Int32"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final void deleteMessagesBySequences(IConnection connection, Iterable <Integer> sequenceSet, long unchangedSinceModSeq) {
        // Calls the five-argument form directly with a null callback and state.
        endDeleteMessages(beginDeleteMessagesBySequences(connection, sequenceSet, unchangedSinceModSeq, null, null));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of <see cref="System.String"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final void deleteMessagesByUids(IConnection connection, Iterable <String> uidSet, long unchangedSinceModSeq) {
        endDeleteMessages(beginDeleteMessagesByUids(connection, uidSet, unchangedSinceModSeq));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="sequenceSet">The set of <see cref="System.Int32"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final void deleteMessagesBySequences(Iterable <Integer> sequenceSet, long unchangedSinceModSeq) {
        endDeleteMessages(beginDeleteMessagesBySequences(sequenceSet, unchangedSinceModSeq));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of <see cref="System.String"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final void deleteMessagesByUids(Iterable <String> uidSet, long unchangedSinceModSeq) {
        endDeleteMessages(beginDeleteMessagesByUids(uidSet, unchangedSinceModSeq));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="uidSet">The set of <see cref="System.String"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final void deleteMessagesByUids(Iterable <String> uidSet, boolean commitNow) {
        // commitNow is forwarded with mod-sequence 0 and no connection.
        endDeleteMessages(beginDeleteMessagesByUids(uidSet, commitNow));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of <see cref="System.String"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final void deleteMessagesByUids(IConnection connection, Iterable <String> uidSet, boolean commitNow) {
        // commitNow is forwarded on the given connection with mod-sequence 0.
        endDeleteMessages(beginDeleteMessagesByUids(connection, uidSet, commitNow));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="uidSet">The set of <see cref="System.String"/>objects</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final void deleteMessagesByUids(Iterable <String> uidSet, long unchangedSinceModSeq, boolean commitNow) {
        endDeleteMessages(beginDeleteMessagesByUids(uidSet, unchangedSinceModSeq, commitNow));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="uidSet">The set of <see cref="System.String"/>objects</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final void deleteMessagesByUids(IConnection connection, Iterable <String> uidSet, long unchangedSinceModSeq, boolean commitNow) {
        // Calls the six-argument form directly so that both the mod-sequence and commitNow reach
        // the operation.
        endDeleteMessages(beginDeleteMessagesByUids(connection, uidSet, unchangedSinceModSeq, commitNow, null, null));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    public final void deleteMessages(IConnection connection, int start, int end) {
        // A sequence range on the given connection, with mod-sequence 0 and no callback.
        endDeleteMessages(beginDeleteMessages(connection, start, end));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    public final void deleteMessages(IConnection connection, String start, String end) {
        endDeleteMessages(beginDeleteMessages(connection, start, end));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    public final void deleteMessages(int start, int end) {
        endDeleteMessages(beginDeleteMessages(start, end));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    public final void deleteMessages(String start, String end) {
        endDeleteMessages(beginDeleteMessages(start, end));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final void deleteMessages(IConnection connection, int start, int end, long unchangedSinceModSeq) {
        // Calls the six-argument range form directly with a null callback and state.
        endDeleteMessages(beginDeleteMessages(connection, start, end, unchangedSinceModSeq, null, null));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final void deleteMessages(IConnection connection, String start, String end, long unchangedSinceModSeq) {
        endDeleteMessages(beginDeleteMessages(connection, start, end, unchangedSinceModSeq));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="start">Low sequence to tag</param>
    /// <param name="end">Upper sequence to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final void deleteMessages(int start, int end, long unchangedSinceModSeq) {
        endDeleteMessages(beginDeleteMessages(start, end, unchangedSinceModSeq));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    public final void deleteMessages(String start, String end, long unchangedSinceModSeq) {
        endDeleteMessages(beginDeleteMessages(start, end, unchangedSinceModSeq));
    }


    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final void deleteMessages(String start, String end, boolean commitNow) {
        // Same as the two-argument UID range form, but commitNow is carried through to the begin
        // call.
        endDeleteMessages(beginDeleteMessages(start, end, commitNow));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final void deleteMessages(IConnection connection, String start, String end, boolean commitNow) {
        endDeleteMessages(beginDeleteMessages(connection, start, end, commitNow));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final void deleteMessages(String start, String end, long unchangedSinceModSeq, boolean commitNow) {
        endDeleteMessages(beginDeleteMessages(start, end, unchangedSinceModSeq, commitNow));
    }


    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="start">Low Uid to tag</param>
    /// <param name="end">Upper Uid to tag</param>
    /// <param name="unchangedSinceModSeq">If defined then only messages with modification sequence lower or equals the specified value will be processed</param>
    /// <param name="commitNow">Indicates if command should be actually invoked</param>
    public final void deleteMessages(IConnection connection, String start, String end, long unchangedSinceModSeq, boolean commitNow) {
        // Passes every option explicitly; only the callback and state are left null.
        endDeleteMessages(beginDeleteMessages(connection, start, end, unchangedSinceModSeq, commitNow, null, null));
    }

    /// <summary>
    /// Deletes messages from server
    /// </summary>
    /// <param name="connection">The connection to use for operation</param>
    /// <param name="messageInfoSet">The set of <see cref="ImapMessageInfo"/>objects</param>
    public final void deleteMessages(IConnection connection, Iterable <ImapMessageInfo> messageInfoSet) {
        // Goes through the message-info path, so UIDs are collected from the infos first. The
        // mod-sequence ends up 0 and commitNow false.
        endDeleteMessages(beginDeleteMessages(connection, messageInfoSet));
    }
    
    
    public final void deleteMessages(Iterable<ImapMessageInfo> messageInfoSet)
    {
        endDeleteMessages(beginDeleteMessages(messageInfoSet));
    }
    
    public final void deleteMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, long modificationSequence)
    {
        endDeleteMessages(beginDeleteMessages(connection, messageInfoSet, modificationSequence));
    }
    
    public final void deleteMessages(Iterable<ImapMessageInfo> messageInfoSet, long modificationSequence)
    {
        endDeleteMessages(beginDeleteMessages(messageInfoSet, modificationSequence));
    }
    
    public final void deleteMessages(Iterable<ImapMessageInfo> messageInfoSet, boolean commitNow)
    {
        endDeleteMessages(beginDeleteMessages(messageInfoSet, commitNow));
    }
    
    public final void deleteMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, boolean commitNow)
    {
        endDeleteMessages(beginDeleteMessages(connection, messageInfoSet, commitNow));
    }
    
    public final void deleteMessages(Iterable<ImapMessageInfo> messageInfoSet, long modificationSequence,
            boolean commitNow)
    {
        endDeleteMessages(beginDeleteMessages(messageInfoSet, modificationSequence, commitNow));
    }
    
    public final void deleteMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet,
            long modificationSequence, boolean commitNow)
    {
        endDeleteMessages(beginDeleteMessages(connection, messageInfoSet, modificationSequence, commitNow,
                (AsyncCallback) null, (Object) null));
    }
    
    
    public final AsyncResult beginExistFolder(String folderName)
    {
        return beginExistFolder(null, folderName, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginExistFolder(String folderName, AsyncCallback callback)
    {
        return beginExistFolder(null, folderName, callback, (Object) null);
    }
    
    public final AsyncResult beginExistFolder(String folderName, AsyncCallback callback, Object state)
    {
        return beginExistFolder(null, folderName, callback, state);
    }
    
    public final AsyncResult beginExistFolder(IConnection connection, String folderName)
    {
        return beginExistFolder(connection, folderName, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginExistFolder(IConnection connection, String folderName, AsyncCallback callback)
    {
        return beginExistFolder(connection, folderName, callback, (Object) null);
    }
    
    public final AsyncResult beginExistFolder(IConnection connection, String folderName, AsyncCallback callback,
            Object state)
    {
        return beginGetFolderInfo(connection, folderName, callback, state);
    }
    
    public final boolean endExistFolder(AsyncResult asyncResult)
    {
        return endExistFolder(asyncResult, new ImapFolderInfo[] { null });
    }
    
    public final boolean endExistFolder(AsyncResult asyncResult, ImapFolderInfo[] folderInfo)
    {
        try
        {
            folderInfo[0] = endGetFolderInfo(asyncResult);
            return folderInfo[0] != null;
        }
        // A failed folder lookup means the folder does not exist.
        catch (AsposeException exception)
        {
            folderInfo[0] = null;
            return false;
        }
    }
    
    public final boolean existFolder(String folderName)
    {
        return existFolder(null, folderName);
    }
    
    public final boolean existFolder(String folderName, ImapFolderInfo[] folderInfo)
    {
        return existFolder(null, folderName, folderInfo);
    }
    
    public final boolean existFolder(IConnection connection, String folderName)
    {
        return existFolder(connection, folderName, new ImapFolderInfo[] { null });
    }
    
    public final boolean existFolder(IConnection connection, String folderName, ImapFolderInfo[] folderInfo)
    {
        return endExistFolder(beginExistFolder(connection, folderName, (AsyncCallback) null, (Object) null),
                folderInfo);
    }
    
    
    public final AsyncResult beginFetchAttachment(IConnection connection, int sequenceNumber,
            String attachmentName)
    {
        return beginFetchAttachment(connection, sequenceNumber, attachmentName, (AsyncCallback) null,
                (Object) null);
    }
    
    public final AsyncResult beginFetchAttachment(IConnection connection, int sequenceNumber,
            String attachmentName, AsyncCallback callback)
    {
        return beginFetchAttachment(connection, sequenceNumber, attachmentName, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchAttachment(IConnection connection, int sequenceNumber,
            String attachmentName, AsyncCallback callback, Object state)
    {
        if (sequenceNumber < 0)
        {
            throw new ValueException(StringDecoder.decode(new byte[]{}));
        }
        
        if (StringHelper.isNullOrEmpty(attachmentName))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        
        ImapFetchAttachmentTask task = connection == null ? new ImapFetchAttachmentTask(this,
                sequenceNumber, attachmentName) : new ImapFetchAttachmentTask(connection,
                        sequenceNumber, attachmentName);
                return task.beginExecute(callback, state);
    }
    
    public final AsyncResult beginFetchAttachment(int sequenceNumber, String attachmentName)
    {
        return beginFetchAttachment(null, sequenceNumber, attachmentName, (AsyncCallback) null,
                (Object) null);
    }
    
    public final AsyncResult beginFetchAttachment(int sequenceNumber, String attachmentName,
            AsyncCallback callback)
    {
        return beginFetchAttachment(null, sequenceNumber, attachmentName, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchAttachment(int sequenceNumber, String attachmentName,
            AsyncCallback callback, Object state)
    {
        return beginFetchAttachment(null, sequenceNumber, attachmentName, callback, state);
    }
    
    public final Attachment endFetchAttachment(AsyncResult asyncResult)
    {
        return (Attachment) endOperation(asyncResult);
    }
    
    private static void checkSequenceNumber(int sequenceNumber)
    {
        if (sequenceNumber < 0)
        {
            throw new ValueException(StringDecoder.decode(new byte[]{}));
        }
    }
    
    public final AsyncResult beginListAttachments(int sequenceNumber, AsyncCallback callback, Object state)
    {
        checkSequenceNumber(sequenceNumber);
        ImapListAttachmentsTask task = new ImapListAttachmentsTask(this, sequenceNumber);
        return task.beginExecute(callback, state);
    }
    
    public final ImapAttachmentInfoCollection endListAttachments(AsyncResult asyncResult)
    {
        return (ImapAttachmentInfoCollection) endOperation(asyncResult);
    }
    
    public final Attachment fetchAttachment(IConnection connection, int sequenceNumber,
            String attachmentName)
    {
        return endFetchAttachment(
                beginFetchAttachment(connection, sequenceNumber, attachmentName, null, null));
    }
    
    public final Attachment fetchAttachment(int sequenceNumber, String attachmentName)
    {
        return fetchAttachment(null, sequenceNumber, attachmentName);
    }
    
    public final ImapAttachmentInfoCollection listAttachments(int sequenceNumber)
    {
        return endListAttachments(beginListAttachments(sequenceNumber, null, null));
    }
    
    
    public final AsyncResult beginFetchMessage(IConnection connection, String uniqueId)
    {
        return beginFetchMessage(connection, uniqueId, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(IConnection connection, String uniqueId, AsyncCallback callback)
    {
        return beginFetchMessage(connection, uniqueId, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(IConnection connection, String uniqueId, AsyncCallback callback,
            Object state)
    {
        if (StringHelper.isNullOrEmpty(uniqueId))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        else
        {
            ImapFetchMessageTask task = connection == null ? new ImapFetchMessageTask(this, uniqueId)
            : new ImapFetchMessageTask(connection, uniqueId);
            return task.beginExecute(callback, state);
        }
    }
    
    public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber)
    {
        return beginFetchMessage(connection, sequenceNumber, false, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
            AsyncCallback callback)
    {
        return beginFetchMessage(connection, sequenceNumber, false, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
            AsyncCallback callback, Object state)
    {
        return beginFetchMessage(connection, sequenceNumber, false, callback, state);
    }
    
    public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
            boolean ignoreAttachment)
    {
        return beginFetchMessage(connection, sequenceNumber, ignoreAttachment, (AsyncCallback) null,
                (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
            boolean ignoreAttachment, AsyncCallback callback)
    {
        return beginFetchMessage(connection, sequenceNumber, ignoreAttachment, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
            boolean ignoreAttachment, AsyncCallback callback, Object state)
    {
        if (sequenceNumber < 0)
        {
            throw new ValueException(StringDecoder.decode(new byte[]{}));
        }
        else
        {
            ImapFetchMessageTask task = connection == null ? new ImapFetchMessageTask(this, sequenceNumber,
                    ignoreAttachment) : new ImapFetchMessageTask(connection, sequenceNumber,
                            ignoreAttachment);
                    return task.beginExecute(callback, state);
        }
    }
    
    public final AsyncResult beginFetchMessage(String uniqueId)
    {
        return beginFetchMessage(null, uniqueId, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(String uniqueId, AsyncCallback callback)
    {
        return beginFetchMessage(null, uniqueId, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(String uniqueId, AsyncCallback callback, Object state)
    {
        return beginFetchMessage(null, uniqueId, callback, state);
    }
    
    public final AsyncResult beginFetchMessage(int sequenceNumber)
    {
        return beginFetchMessage(null, sequenceNumber, false, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(int sequenceNumber, AsyncCallback callback)
    {
        return beginFetchMessage(null, sequenceNumber, false, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(int sequenceNumber, AsyncCallback callback, Object state)
    {
        return beginFetchMessage(null, sequenceNumber, false, callback, state);
    }
    
    public final AsyncResult beginFetchMessage(int sequenceNumber, boolean ignoreAttachment)
    {
        return beginFetchMessage(null, sequenceNumber, ignoreAttachment, (AsyncCallback) null,
                (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(int sequenceNumber, boolean ignoreAttachment,
            AsyncCallback callback)
    {
        return beginFetchMessage(null, sequenceNumber, ignoreAttachment, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessage(int sequenceNumber, boolean ignoreAttachment,
            AsyncCallback callback, Object state)
    {
        return beginFetchMessage(null, sequenceNumber, ignoreAttachment, callback, state);
    }
    
    public final MailMessage endFetchMessage(AsyncResult asyncResult)
    {
        return (MailMessage) endOperation(asyncResult);
    }
    
    public final MailMessage fetchMessage(IConnection connection, int sequenceNumber)
    {
        return fetchMessage(connection, sequenceNumber, false);
    }
    
    public final MailMessage fetchMessage(IConnection connection, int sequenceNumber,
            boolean ignoreAttachment)
    {
        return endFetchMessage(
                beginFetchMessage(connection, sequenceNumber, ignoreAttachment, null, null));
    }
    
    public final MailMessage fetchMessage(int sequenceNumber)
    {
        return fetchMessage((IConnection) null, sequenceNumber, false);
    }
    
    public final MailMessage fetchMessage(int sequenceNumber, boolean ignoreAttachment)
    {
        return fetchMessage(null, sequenceNumber, ignoreAttachment);
    }
    
    public final MailMessage fetchMessage(IConnection connection, String uniqueId)
    {
        return endFetchMessage(beginFetchMessage(connection, uniqueId, null, null));
    }
    
    public final MailMessage fetchMessage(String uniqueId)
    {
        return endFetchMessage(beginFetchMessage(uniqueId, null, null));
    }
    
    public final AsyncResult beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers)
    {
        return beginFetchMessagesBySequences(null, sequenceNumbers, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers,
            AsyncCallback callback)
    {
        return beginFetchMessagesBySequences(null, sequenceNumbers, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers,
            AsyncCallback callback, Object state)
    {
        return beginFetchMessagesBySequences(null, sequenceNumbers, callback, state);
    }
    
    public final AsyncResult beginFetchMessagesBySequences(IConnection connection, Iterable<Integer> sequenceNumbers)
    {
        return beginFetchMessagesBySequences(connection, sequenceNumbers, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginFetchMessagesBySequences(IConnection connection, Iterable<Integer> sequenceNumbers,
            AsyncCallback callback)
    {
        return beginFetchMessagesBySequences(connection, sequenceNumbers, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessagesBySequences(IConnection connection, Iterable<Integer> sequenceNumbers,
            AsyncCallback callback, Object state)
    {
        ImapFetchMessagesTask task = connection == null ? new ImapFetchMessagesTask(this, sequenceNumbers,
                1) : new ImapFetchMessagesTask(connection, sequenceNumbers, 1);
                return task.beginExecute(callback, state);
    }
    
    public final AsyncResult beginFetchMessagesByUids(Iterable<String> uids)
    {
        return beginFetchMessagesByUids(null, uids, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginFetchMessagesByUids(Iterable<String> uids, AsyncCallback callback)
    {
        return beginFetchMessagesByUids(null, uids, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessagesByUids(Iterable<String> uids, AsyncCallback callback,
            Object state)
    {
        return beginFetchMessagesByUids(null, uids, callback, state);
    }
    
    public final AsyncResult beginFetchMessagesByUids(IConnection connection, Iterable<String> uids)
    {
        return beginFetchMessagesByUids(connection, uids, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginFetchMessagesByUids(IConnection connection, Iterable<String> uids,
            AsyncCallback callback)
    {
        return beginFetchMessagesByUids(connection, uids, callback, (Object) null);
    }
    
    public final AsyncResult beginFetchMessagesByUids(IConnection connection, Iterable<String> uids,
            AsyncCallback callback, Object state)
    {
        ImapFetchMessagesTask task = connection == null ? new ImapFetchMessagesTask(this, uids,
                true) : new ImapFetchMessagesTask(connection, uids, true);
                return task.beginExecute(callback, state);
    }
    
    public final Iterable<MailMessage> endFetchMessages(AsyncResult asyncResult)
    {
        return (Iterable<MailMessage>) endOperation(asyncResult);
    }
    
    public final Iterable<MailMessage> fetchMessagesBySequences(Iterable<Integer> sequenceNumbers)
    {
        return endFetchMessages(beginFetchMessagesBySequences(null, sequenceNumbers, null, null));
    }
    
    public final Iterable<MailMessage> fetchMessagesByUids(Iterable<String> uids)
    {
        return endFetchMessages(beginFetchMessagesByUids(null, uids, null, null));
    }
    
    public final Iterable<MailMessage> fetchMessagesBySequences(IConnection connection,
            Iterable<Integer> sequenceNumbers)
    {
        return endFetchMessages(beginFetchMessagesBySequences(connection, sequenceNumbers, null, null));
    }
    
    public final Iterable<MailMessage> fetchMessagesByUids(IConnection connection, Iterable<String> uids)
    {
        return endFetchMessages(beginFetchMessagesByUids(connection, uids, null, null));
    }
    
    
    public final AsyncResult beginGetFolderInfo(IConnection connection, String folderName)
    {
        return beginGetFolderInfo(connection, folderName, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginGetFolderInfo(IConnection connection, String folderName, AsyncCallback callback)
    {
        return beginGetFolderInfo(connection, folderName, callback, (Object) null);
    }
    
    public final AsyncResult beginGetFolderInfo(IConnection connection, String folderName, AsyncCallback callback,
            Object state)
    {
        if (StringHelper.isNullOrEmpty(folderName))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        else
        {
            ImapGetFolderInfoTask task = connection == null ? new ImapGetFolderInfoTask(this,
                    folderName) : new ImapGetFolderInfoTask(connection, folderName);
                    return task.beginExecute(callback, state);
        }
    }
    
    public final AsyncResult beginGetFolderInfo(String folderName)
    {
        return beginGetFolderInfo(null, folderName, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginGetFolderInfo(String folderName, AsyncCallback callback)
    {
        return beginGetFolderInfo(null, folderName, callback, (Object) null);
    }
    
    public final AsyncResult beginGetFolderInfo(String folderName, AsyncCallback callback, Object state)
    {
        return beginGetFolderInfo(null, folderName, callback, state);
    }
    
    public final ImapFolderInfo endGetFolderInfo(AsyncResult asyncResult)
    {
        return (ImapFolderInfo) endOperation(asyncResult);
    }
    
    public final ImapFolderInfo getFolderInfo(IConnection connection, String folderName)
    {
        return endGetFolderInfo(beginGetFolderInfo(connection, folderName, (AsyncCallback) null, (Object) null));
    }
    
    public final ImapFolderInfo getFolderInfo(String folderName)
    {
        return getFolderInfo((IConnection) null, folderName);
    }
    
    
    public final AsyncResult beginGetMessageThreads(BaseSearchConditions conditions, AsyncCallback callback,
            Object state)
    {
        return beginGetMessageThreads(null, conditions, callback, state);
    }
    
    public final AsyncResult beginGetMessageThreads(IConnection connection, BaseSearchConditions conditions,
            AsyncCallback callback, Object state)
    {
        if (conditions == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        else
        {
            ImapGetMessageThreadsTask task = connection == null ? new ImapGetMessageThreadsTask(this,
                    conditions) : new ImapGetMessageThreadsTask(connection, conditions);
                    return task.beginExecute(callback, state);
        }
    }
    
    public final List<MessageThreadResult> endGetMessageThreads(AsyncResult asyncResult)
    {
        return ArrayList2.toJava(toMessageThreads(asyncResult));
    }
    
    ArrayList2<MessageThreadResult> toMessageThreads(AsyncResult asyncResult)
    {
        return (ArrayList2<MessageThreadResult>) endOperation(asyncResult);
    }
    
    public final List<MessageThreadResult> getMessageThreads(BaseSearchConditions conditions)
    {
        return ArrayList2.toJava(searchMessageThreads(conditions));
    }
    
    ArrayList2<MessageThreadResult> searchMessageThreads(BaseSearchConditions conditions)
    {
        return toMessageThreads(beginGetMessageThreads(null, conditions, null, null));
    }
    
    public final List<MessageThreadResult> getMessageThreads(IConnection connection,
            BaseSearchConditions conditions)
    {
        return ArrayList2.toJava(searchMessageThreads(connection, conditions));
    }
    
    ArrayList2<MessageThreadResult> searchMessageThreads(IConnection connection,
            BaseSearchConditions conditions)
    {
        return toMessageThreads(beginGetMessageThreads(connection, conditions, null, null));
    }
    
    
    public final AsyncResult beginGetNamespaces()
    {
        return beginGetNamespaces(null, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginGetNamespaces(AsyncCallback callback)
    {
        return beginGetNamespaces(null, callback, (Object) null);
    }
    
    public final AsyncResult beginGetNamespaces(AsyncCallback callback, Object state)
    {
        return beginGetNamespaces(null, callback, state);
    }
    
    public final AsyncResult beginGetNamespaces(IConnection connection)
    {
        return beginGetNamespaces(connection, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginGetNamespaces(IConnection connection, AsyncCallback callback)
    {
        return beginGetNamespaces(connection, callback, (Object) null);
    }
    
    public final AsyncResult beginGetNamespaces(IConnection connection, AsyncCallback callback, Object state)
    {
        ImapGetNamespacesTask task = connection == null ? new ImapGetNamespacesTask(this)
        : new ImapGetNamespacesTask(connection);
        return task.beginExecute(callback, state);
    }
    
    public final ImapNamespace[] endGetNamespaces(AsyncResult asyncResult)
    {
        return TypeHelper.cast(endOperation(asyncResult), ImapNamespace[].class);
    }
    
    public final ImapNamespace[] getNamespaces()
    {
        return getNamespaces((IConnection) null);
    }
    
    public final ImapNamespace[] getNamespaces(IConnection connection)
    {
        return endGetNamespaces(beginGetNamespaces(connection, (AsyncCallback) null, (Object) null));
    }
    
    
    public final AsyncResult beginGetQuota(String quotaRootName)
    {
        return beginGetQuota((IConnection) null, quotaRootName, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginGetQuota(String quotaRootName, AsyncCallback callback)
    {
        return beginGetQuota((IConnection) null, quotaRootName, callback, (Object) null);
    }
    
    public final AsyncResult beginGetQuota(String quotaRootName, AsyncCallback callback, Object state)
    {
        return beginGetQuota((IConnection) null, quotaRootName, callback, state);
    }
    
    public final AsyncResult beginGetQuota(IConnection connection, String quotaRootName)
    {
        return beginGetQuota(connection, quotaRootName, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginGetQuota(IConnection connection, String quotaRootName, AsyncCallback callback)
    {
        return beginGetQuota(connection, quotaRootName, callback, (Object) null);
    }
    
    public final AsyncResult beginGetQuota(IConnection connection, String quotaRootName, AsyncCallback callback,
            Object state)
    {
        ImapGetQuotaTask task = connection == null ? new ImapGetQuotaTask(this,
                quotaRootName) : new ImapGetQuotaTask(connection, quotaRootName);
                return task.beginExecute(callback, state);
    }
    
    public final ImapQuota[] endGetQuota(AsyncResult asyncResult)
    {
        return TypeHelper.cast(endOperation(asyncResult), ImapQuota[].class);
    }
    
    public final ImapQuota[] getQuota(IConnection connection, String quotaRootName)
    {
        return endGetQuota(beginGetQuota(connection, quotaRootName, (AsyncCallback) null, (Object) null));
    }
    
    public final ImapQuota[] getQuota(String quotaRootName)
    {
        return getQuota((IConnection) null, quotaRootName);
    }
    
    
    public final AsyncResult beginGetQuotaRoot(String mailboxName)
    {
        return beginGetQuotaRoot((IConnection) null, mailboxName, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginGetQuotaRoot(String mailboxName, AsyncCallback callback)
    {
        return beginGetQuotaRoot((IConnection) null, mailboxName, callback, (Object) null);
    }
    
    public final AsyncResult beginGetQuotaRoot(String mailboxName, AsyncCallback callback, Object state)
    {
        return beginGetQuotaRoot((IConnection) null, mailboxName, callback, state);
    }
    
    public final AsyncResult beginGetQuotaRoot(IConnection connection, String mailboxName)
    {
        return beginGetQuotaRoot(connection, mailboxName, (AsyncCallback) null, (Object) null);
    }
    
    public final AsyncResult beginGetQuotaRoot(IConnection connection, String mailboxName, AsyncCallback callback)
    {
        return beginGetQuotaRoot(connection, mailboxName, callback, (Object) null);
    }
    
    public final AsyncResult beginGetQuotaRoot(IConnection connection, String mailboxName, AsyncCallback callback,
            Object state)
    {
        ImapGetQuotaRootTask task = connection == null ? new ImapGetQuotaRootTask(this,
                mailboxName) : new ImapGetQuotaRootTask(connection, mailboxName);
                return task.beginExecute(callback, state);
    }
    
    public final ImapQuotaRoot[] endGetQuotaRoot(AsyncResult asyncResult)
    {
        return TypeHelper.cast(endOperation(asyncResult), ImapQuotaRoot[].class);
    }
    
    public final ImapQuotaRoot[] getQuotaRoot(IConnection connection, String mailboxName)
    {
        return endGetQuotaRoot(beginGetQuotaRoot(connection, mailboxName, (AsyncCallback) null, (Object) null));
    }

    /**
     * Gets the quota roots of the specified mailbox
     *
     * @param mailboxName the mailbox name
     * @return the quota roots
     */
    public final ImapQuotaRoot[] getQuotaRoot(String mailboxName) {
        return getQuotaRoot(((IConnection) null), mailboxName);
    }

    /**
     * Starts the default folder monitoring
     * 
     * @param callback: The callback to track monitoring events and notifications
     * 
     * @deprecated 
     */
    @Deprecated 
    public final void startMonitoring(ImapMonitoringEventHandler callback) {
        startMonitoring(zbno.a(new byte[]{}), callback);
    }
    
    /**
     * Starts to monitor the specified folder
     * 
     * @param folderName: Folder name for monitoring
     * @param callback: The callback for monitoring
     * 
     * @deprecated 
     */
    @Deprecated 
    public final void startMonitoring(String folderName, final ImapMonitoringEventHandler callback) {
        final ImapMonitoringErrorEventHandler errorCallback = new ImapMonitoringErrorEventHandler() {

            @Override
            public void invoke(Object sender, ImapMonitoringErrorEventArgs e) {
                
            }
        };
        
        startMonitoringInternal(folderName, callback, errorCallback, null);
    }
    
    /**
     * {@link #startMonitoring(ImapMonitoringEventHandler)}
     * 
     * @param callback: The callback for monitoring
     * @param errorCallback: The callback to handle errors on monitoring
     */
    public final void startMonitoring(ImapMonitoringEventHandler callback, ImapMonitoringErrorEventHandler errorCallback) {
        startMonitoringInternal(zbno.a(new byte[]{}), callback, errorCallback, null);
    }
    
    /**
     * {@link #startMonitoring(ImapMonitoringEventHandler)}
     * @param callback: The callback for monitoring
     * @param errorCallback: The callback to handle error on monitoring
     * @param folderName: The folder to start monitoring
     */
    public final void startMonitoring(ImapMonitoringEventHandler callback, ImapMonitoringErrorEventHandler errorCallback, String folderName) {
        startMonitoringInternal(folderName, callback, errorCallback, null);
    }
    
    /**
     * resume the monitoring process
     * {@link #startMonitoring(ImapMonitoringEventHandler)}
     * @param callback: The callback for monitoring
     * @param errorCallback: The callback to handle error on monitoring
     * @param monitoringState: The state saved from the previous monitoring attempt           
     */ 
    public final void resumeMonitoring(
        ImapMonitoringEventHandler callback, 
        ImapMonitoringErrorEventHandler errorCallback, 
        IImapMonitoringState monitoringState) {
        
        checkNotNull(monitoringState, zbno.a(new byte[]{}));

        startMonitoringInternal(null, callback, errorCallback, monitoringState);
    }
    
    /**
     * Stops the selected folder monitoring
     * 
     * @param folderName: the monitored folder
     */
    public final void stopMonitoring(String folderName) {
        if (r.a(folderName)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", zbno.a(new byte[]{}));
        }
        
        synchronized(syncLock) {
            folderName = r.e(folderName);
            if (monitors.containsKey(folderName) == false) {
                return;	
            }
            
            FolderMonitor monitor = monitors.get_Item(folderName);
            monitors.removeItemByKey(folderName);
            monitor.stop();
            monitor.getDisposable().dispose();
            
            FolderNotifier watcher = monitorWatchers.get_Item(folderName);
            monitorWatchers.removeItemByKey(folderName);
            watcher.stop();
            watcher.getDisposable().dispose();
        }
    }
    
    /**
     * Stops all folder monitoring
     */
    public final void stopMonitoring() {
        synchronized(syncLock) {
            FolderMonitor[] allMonitors = new FolderMonitor[monitors.size()];
            monitors.getValues().copyToTArray(allMonitors, 0);
            monitors.clear();
            
            FolderNotifier[] allWatchers = new FolderNotifier[monitorWatchers.size()];
            monitorWatchers.getValues().copyToTArray(allWatchers, 0);
            monitorWatchers.clear();
            
            for(ManagedResource monitor: allMonitors) {
                monitor.stop();
                monitor.getResource().dispose();
            }
            for(ManagedResource watcher: allWatchers) {
                watcher.stop();
                watcher.getResource().dispose();	
            }
        }
    }
    
    /**
     * {@link #startMonitoring(ImapMonitoringEventHandler)}
     * @param folderName: The folder to start monitoring
     * @param callback: The callback for monitoring
     * @param errorCallback: The callback to handle error on monitoring
     * @param monitoringState: The state saved from a previous monitoring attempt, can be null
     */
    private void startMonitoringInternal(String folderName, 
            ImapMonitoringEventHandler callback, 
            ImapMonitoringErrorEventHandler errorCallback, 
            IImapMonitoringState monitoringState) {
        
        folderName = resolveMonitoringFolder(folderName, monitoringState);
        checkNotNull(callback, zbno.a(new byte[]{}));
        checkNotNull(errorCallback, zbno.a(new byte[]{}));
        
        MonitoringState state = null;
        if (monitoringState != null) {
            if (monitoringState instanceof MonitoringState == false) {
                throw new d(r.a("Wrong parameter: {0}", new Object[]{}), zbno.a(new byte[]{}));
            } else {
                state = (MonitoringState)monitoringState;
            }
        }
        
        final FolderMonitor monitor;
        final FolderNotifier notifier;
        String normalizedFolderName = r.e(folderName);
        synchronized (syncLock) {
            if (monitors.containsKey(normalizedFolderName)) {
                throw new ImapException("Previous operation is still in progress.");
            }

            // an error stops the folder monitoring before the caller is notified
            ImapMonitoringErrorEventHandler monErrorCallback = new ImapMonitoringErrorEventHandler() {
                
                @Override
                public void invoke(Object sender, ImapMonitoringErrorEventArgs e) {
                    stopMonitoring(e.getFolderName());
                    errorCallback.invoke(sender, e);
                }
            };

            monitor = new FolderMonitor(
                    (ImapSession) getProtocol().createSession(nextHandle++, null),
                    folderName,
                    callback,
                    monErrorCallback,
                    state == null ? null : state.getStateData());
            
            notifier = new FolderNotifier(
                    (ImapSession) getProtocol().createSession(nextHandle++, null),
                    monitor.getHandle());

            monitors.addItem(normalizedFolderName, monitor);
            monitorWatchers.addItem(normalizedFolderName, notifier);
        }

        monitor.start();
        notifier.start();
    }
	
    private static String resolveMonitoringFolder(String folderName, IImapMonitoringState monitoringState) {
        if(folderName != null && monitoringState != null &&  monitoringState.getFolderName() != null && folderName.equals(monitoringState.getFolderName()) == false){
            throw new d(r.a("Wrong parameter: {0}", new Object[]{}));
        }
        
        String result = "";
        if (folderName != null)
            result = folderName;
        else if(monitoringState != null && monitoringState.getFolderName() != null)
            result = monitoringState.getFolderName();
        
        checkNotEmpty(result, zbno.a(new byte[]{}));
        
        return result;
    }
    
    /**
     * Begins an asynchronous operation to introduce additional information about your email client to the server
     * 
     * @return the asynchronous result
     */
    public final o beginIntroduceClient() {
        return beginIntroduceClient(((IConnection) null), ((ImapIdentificationInfo) null), ((c) null), ((Object) null));
    }

    /**
     * Begins an asynchronous operation to introduce additional information about your email client to the server
     * 
     * @param callback the callback
     * @return the asynchronous result
     */
    public final o beginIntroduceClient(c callback) {
        return beginIntroduceClient(((IConnection) null), ((ImapIdentificationInfo) null), callback, ((Object) null));
    }

    public final o beginIntroduceClient(c callback, Object state) {
        return beginIntroduceClient(((IConnection) null), ((ImapIdentificationInfo) null), callback, state);
    }

    public final o beginIntroduceClient(IConnection connection) {
        return beginIntroduceClient(connection, ((ImapIdentificationInfo) null), ((c) null), ((Object) null));
    }

    public final o beginIntroduceClient(IConnection connection, c callback) {
        return beginIntroduceClient(connection, ((ImapIdentificationInfo) null), callback, ((Object) null));
    }

    public final o beginIntroduceClient(IConnection connection, c callback, Object state) {
        return beginIntroduceClient(connection, ((ImapIdentificationInfo) null), callback, state);
    }

    public final o beginIntroduceClient(ImapIdentificationInfo clientIdentificationInfo) {
        return beginIntroduceClient(((IConnection) null), clientIdentificationInfo, ((c) null), ((Object) null));
    }

    /**
     * Begins an asynchronous operation to introduce additional information about your email client to the server
     * 
     * @param clientIdentificationInfo the client identification info
     * @param callback the callback
     * @return the asynchronous result
     */
    public final o beginIntroduceClient(ImapIdentificationInfo clientIdentificationInfo, c callback) {
        return beginIntroduceClient(((IConnection) null), clientIdentificationInfo, callback, ((Object) null));
    }

    public final o beginIntroduceClient(ImapIdentificationInfo clientIdentificationInfo, c callback, Object state) {
        return beginIntroduceClient(((IConnection) null), clientIdentificationInfo, callback, state);
    }

    /**
     * Begins an asynchronous operation to introduce additional information about your email client to the server
     * 
     * @param connection the connection, can be null
     * @param clientIdentificationInfo the client identification info
     * @return the asynchronous result
     */
    public final o beginIntroduceClient(IConnection connection, ImapIdentificationInfo clientIdentificationInfo) {
        return beginIntroduceClient(connection, clientIdentificationInfo, ((c) null), ((Object) null));
    }

    public final o beginIntroduceClient(IConnection connection, ImapIdentificationInfo clientIdentificationInfo, c callback) {
        return beginIntroduceClient(connection, clientIdentificationInfo, callback, ((Object) null));
    }

    public final o beginIntroduceClient(IConnection connection, ImapIdentificationInfo clientIdentificationInfo, c callback, Object state) {
        IntroduceClientOperation operation = ((connection == null) ? 
                new IntroduceClientOperation(this, clientIdentificationInfo) : 
                    new IntroduceClientOperation(connection, clientIdentificationInfo));
        return operation.start(callback, state);
    }

    public final ImapIdentificationInfo endIntroduceClient(o asyncResult) {
        return (ImapIdentificationInfo) getResult(asyncResult);
    }

    public final ImapIdentificationInfo introduceClient() {
        return introduceClient(((IConnection) null), ((ImapIdentificationInfo) null));
    }

    public final ImapIdentificationInfo introduceClient(IConnection connection) {
        return introduceClient(connection, ((ImapIdentificationInfo) null));
    }

    public final ImapIdentificationInfo introduceClient(ImapIdentificationInfo clientIdentificationInfo) {
        return introduceClient(((IConnection) null), clientIdentificationInfo);
    }

    public final ImapIdentificationInfo introduceClient(IConnection connection, ImapIdentificationInfo clientIdentificationInfo) {
        return endIntroduceClient(beginIntroduceClient(connection, clientIdentificationInfo, ((c) null), ((Object) null)));
    }

    /**
     * Lists child mailbox folders in asynchronous mode
     * 
     * @param connection the connection, can be null
     * @param parentFolder: Path of the parent folder, can be null
     * @param loadFullInfo: true if we need to try to load all possible information about folders
     * @param options the list options
     * @param returnOptions the return options
     * @return the asynchronous result
     */
    public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, int options, int returnOptions) {
        return beginListFolders(connection, parentFolder, loadFullInfo, options, returnOptions, ((c) null), ((Object) null));
    }

    public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, int options, int returnOptions, c callback) {
        return beginListFolders(connection, parentFolder, loadFullInfo, options, returnOptions, callback, ((Object) null));
    }

    public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, int options, int returnOptions, c callback, Object state) {
        ListFoldersOperation operation = ((connection == null) ? 
                new ListFoldersOperation(this, null, parentFolder, loadFullInfo, options, returnOptions) : 
                    new ListFoldersOperation(connection, null, parentFolder, loadFullInfo, options, returnOptions));
        return operation.start(callback, state);
    }

    public final o beginListFolders(String parentFolder, boolean loadFullInfo, int options, int returnOptions) {
        return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, options, returnOptions, ((c) null), ((Object) null));
    }

    public final o beginListFolders(String parentFolder, boolean loadFullInfo, int options, int returnOptions, c callback) {
        return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, options, returnOptions, callback, ((Object) null));
    }

    public final o beginListFolders(String parentFolder, boolean loadFullInfo, int options, int returnOptions, c callback, Object state) {
        return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, options, returnOptions, callback, state);
    }

    public final o beginListFolders(IConnection connection) {
        return beginListFolders(connection, ((String) null), false, 0, 0, ((c) null), ((Object) null));
    }

    public final o beginListFolders(IConnection connection, c callback) {
        return beginListFolders(connection, ((String) null), false, 0, 0, callback, ((Object) null));
    }

    public final o beginListFolders(IConnection connection, c callback, Object state) {
        return beginListFolders(connection, ((String) null), false, 0, 0, callback, state);
    }

    public final o beginListFolders(IConnection connection, boolean loadFullInfo) {
        return beginListFolders(connection, ((String) null), loadFullInfo, 0, 0, ((c) null), ((Object) null));
    }

    public final o beginListFolders(IConnection connection, boolean loadFullInfo, c callback) {
        return beginListFolders(connection, ((String) null), loadFullInfo, 0, 0, callback, ((Object) null));
    }

    public final o beginListFolders(IConnection connection, boolean loadFullInfo, c callback, Object state) {
        return beginListFolders(connection, ((String) null), loadFullInfo, 0, 0, callback, state);
    }

    public final o beginListFolders(IConnection connection, String parentFolder) {
        return beginListFolders(connection, parentFolder, false, 0, 0, ((c) null), ((Object) null));
    }

    public final o beginListFolders(IConnection connection, String parentFolder, c callback) {
        return beginListFolders(connection, parentFolder, false, 0, 0, callback, ((Object) null));
    }

    public final o beginListFolders(IConnection connection, String parentFolder, c callback, Object state) {
        return beginListFolders(connection, parentFolder, false, 0, 0, callback, state);
    }

    public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo) {
        return beginListFolders(connection, parentFolder, loadFullInfo, 0, 0, ((c) null), ((Object) null));
    }

    public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, c callback) {
        return beginListFolders(connection, parentFolder, loadFullInfo, 0, 0, callback, ((Object) null));
    }

    /**
     * 
     * @param connection the connection, can be null
     * @param parentFolder: Path of the parent folder, can be null
     * @param loadFullInfo: true to load all possible information for the folder 
     * @param callback the callback
     * @param state the state
     * 
     * @return the asynchronous result
     */
    public final o beginListFolders(IConnection connection, String parentFolder, boolean loadFullInfo, c callback, Object state) {
        return beginListFolders(connection, parentFolder, loadFullInfo, 0, 0, callback, state);
    }

    /**
     * Lists child mailbox folders in asynchronous mode
     * 
     * @return the asynchronous result
     */
    public final o beginListFolders() {
        return beginListFolders(((IConnection) null), ((String) null), false, 0, 0, ((c) null), ((Object) null));
    }

    public final o beginListFolders(c callback) {
        return beginListFolders(((IConnection) null), ((String) null), false, 0, 0, callback, ((Object) null));
    }

    public final o beginListFolders(c callback, Object state) {
        return beginListFolders(((IConnection) null), ((String) null), false, 0, 0, callback, state);
    }

    public final o beginListFolders(boolean loadFullInfo) {
        return beginListFolders(((IConnection) null), ((String) null), loadFullInfo, 0, 0, ((c) null), ((Object) null));
    }

    public final o beginListFolders(boolean loadFullInfo, c callback) {
        return beginListFolders(((IConnection) null), ((String) null), loadFullInfo, 0, 0, callback, ((Object) null));
    }

    public final o beginListFolders(boolean loadFullInfo, c callback, Object state) {
        return beginListFolders(((IConnection) null), ((String) null), loadFullInfo, 0, 0, callback, state);
    }

    /**
     * 
     * @param parentFolder: Path of the parent folder, can be null
     * @return the asynchronous result
     */
    public final o beginListFolders(String parentFolder) {
        return beginListFolders(((IConnection) null), parentFolder, false, 0, 0, ((c) null), ((Object) null));
    }

    /**
     * 
     * @param parentFolder: Path of the parent folder, can be null
     * @param callback the callback
     * 
     * @return the asynchronous result
     */
    public final o beginListFolders(String parentFolder, c callback) {
        return beginListFolders(((IConnection) null), parentFolder, false, 0, 0, callback, ((Object) null));
    }

    public final o beginListFolders(String parentFolder, c callback, Object state) {
        return beginListFolders(((IConnection) null), parentFolder, false, 0, 0, callback, state);
    }

    /**
     * 
     * @param parentFolder: Path of the parent folder, can be null
     * @param loadFullInfo: Load all possible information for the folder 
     * 
     * @return the asynchronous result
     */
    public final o beginListFolders(String parentFolder, boolean loadFullInfo) {
        return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, 0, 0, ((c) null), ((Object) null));
    }

    public final o beginListFolders(String parentFolder, boolean loadFullInfo, c callback) {
        return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, 0, 0, callback, ((Object) null));
    }

    /**
     * 
     * @param parentFolder: Path of the parent folder, can be null
     * @param loadFullInfo: True to load all possible information for the folder 
     * @param callback the callback
     * @param state the state
     * 
     * @return the asynchronous result
     */
    public final o beginListFolders(String parentFolder, boolean loadFullInfo, c callback, Object state) {
        return beginListFolders(((IConnection) null), parentFolder, loadFullInfo, 0, 0, callback, state);
    }

    /**
     * Lists the folder entries received from the server
     * 
     * @param asyncResult the asynchronous result
     * @return the collection
     */
    public final ImapFolderInfoCollection endListFolders(o asyncResult) {
        return (ImapFolderInfoCollection) getResult(asyncResult);
    }

    /**
     * Lists child mailbox folders
     *
     * @param connection the connection, can be null
     * @return the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders(IConnection connection) {
        return listFolders(connection, ((String) null), false, 0, 0);
    }

    /**
     * @param connection the connection, can be null
     * @param parentFolder: Path of the parent folder, can be null
     * @return result: Returns the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders(IConnection connection, String parentFolder) {
        return listFolders(connection, parentFolder, false, 0, 0);
    }

    /**
     * @param connection the connection, can be null
     * @param loadFullInfo: Load all possible information for each folder        
     * @return result: Returns the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders(IConnection connection, boolean loadFullInfo) {
        return listFolders(connection, ((String) null), loadFullInfo, 0, 0);
    }

    /**
     * Lists child mailbox folders
     * 
     * @return the result: Returns the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders() {
        return listFolders(((IConnection) null), ((String) null), false, 0, 0);
    }

    /**
     * Lists child mailbox folders
     * 
     * @param parentFolder: Path of the parent folder, can be null
     * 
     * @return the result: Returns the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders(String parentFolder) {
        return listFolders(((IConnection) null), parentFolder, false, 0, 0);
    }

    /**
     * Lists child mailbox folders
     * 
     * @param loadFullInfo: Load all possible information for each folder
     * 
     * @return result: Returns the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders(boolean loadFullInfo) {
        return listFolders(((IConnection) null), ((String) null), loadFullInfo, 0, 0);
    }

    /**
     * Lists child mailbox folders
     * 
     * @param parentFolder: Path of the parent folder, can be null
     * @param loadFullInfo: Load all possible information for each folder
     *        
     * @return result: Returns the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders(String parentFolder, boolean loadFullInfo) {
        return listFolders(((IConnection) null), parentFolder, loadFullInfo, 0, 0);
    }

    /**
     * Lists child mailbox folders
     * 
     * @param connection the connection, can be null
     * @param parentFolder: Path of the parent folder, can be null
     * @param loadFullInfo: Load all possible information for each folder
     * 
     * @return result: Returns the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders(IConnection connection, String parentFolder, boolean loadFullInfo) {
        return listFolders(connection, parentFolder, loadFullInfo, 0, 0);
    }

    /**
     * Lists child mailbox folders
     * 
     * @param parentFolder: Path of the parent folder, can be null
     * @param loadFullInfo: Load all possible information for each folder
     * @param options the list options
     * @param returnOptions the return options
     * 
     * @return result: Returns the collection of child folders
     */
    public final ImapFolderInfoCollection listFolders(String parentFolder, boolean loadFullInfo, int options, int returnOptions) {
        return listFolders(((IConnection) null), parentFolder, loadFullInfo, options, returnOptions);
    }

    public final ImapFolderInfoCollection listFolders(IConnection connection, String parentFolder, boolean loadFullInfo, int options, int returnOptions) {
        return endListFolders(beginListFolders(connection, parentFolder, loadFullInfo, options, returnOptions, ((c) null), ((Object) null)));
    }

    public final o beginListMessage(int sequenceNumber) {
        return beginListMessage(((IConnection) null), sequenceNumber, ((Iterable<String>) null), ((c) null), ((Object) null));
    }

    /**
     * Begins an asynchronous operation to list info for an email message
     * 
     * @param sequenceNumber the message sequence number
     * @param callback the callback
     * 
     * @return the asynchronous result
     */
    public final o beginListMessage(int sequenceNumber, c callback) {
        return beginListMessage(((IConnection) null), sequenceNumber, ((Iterable<String>) null), callback, ((Object) null));
    }

    public final o beginListMessage(int sequenceNumber, c callback, Object state) {
        return beginListMessage(((IConnection) null), sequenceNumber, ((Iterable<String>) null), callback, state);
    }

    public final o beginListMessage(IConnection connection, int sequenceNumber) {
        return beginListMessage(connection, sequenceNumber, ((Iterable<String>) null), ((c) null), ((Object) null));
    }

    public final o beginListMessage(IConnection connection, int sequenceNumber, c callback) {
        return beginListMessage(connection, sequenceNumber, ((Iterable<String>) null), callback, ((Object) null));
    }

    public final o beginListMessage(IConnection connection, int sequenceNumber, c callback, Object state) {
        return beginListMessage(connection, sequenceNumber, ((Iterable<String>) null), callback, state);
    }

    /**
     * Listing an email message 
     * 
     * @param sequenceNumber: the message sequence number
     * @param messageExtraFields: The collection of extra fields to fetch
     * 
     * @return the asynchronous result
     */
    public final o beginListMessage(int sequenceNumber, Iterable<String> messageExtraFields) {
        return beginListMessage(((IConnection) null), sequenceNumber, messageExtraFields, ((c) null), ((Object) null));
    }

    public final o beginListMessage(int sequenceNumber, Iterable<String> messageExtraFields, c callback) {
        return beginListMessage(((IConnection) null), sequenceNumber, messageExtraFields, callback, ((Object) null));
    }

    public final o beginListMessage(int sequenceNumber, Iterable<String> messageExtraFields, c callback, Object state) {
        return beginListMessage(((IConnection) null), sequenceNumber, messageExtraFields, callback, state);
    }

    public final o beginListMessage(IConnection connection, int sequenceNumber, Iterable<String> messageExtraFields) {
        return beginListMessage(connection, sequenceNumber, messageExtraFields, ((c) null), ((Object) null));
    }

    public final o beginListMessage(IConnection connection, int sequenceNumber, Iterable<String> messageExtraFields, c callback) {
        return beginListMessage(connection, sequenceNumber, messageExtraFields, callback, ((Object) null));
    }

    public final o beginListMessage(IConnection connection, int sequenceNumber, Iterable<String> messageExtraFields, c callback, Object state) {
        if (sequenceNumber < 0) {
            throw new f(zbno.a(new byte[]{}));
        }

        ListMessageOperation operation = ((connection == null) ? 
                new ListMessageOperation(this, sequenceNumber, 0L, messageExtraFields, true) : 
                    new ListMessageOperation(connection, sequenceNumber, 0L, messageExtraFields, true));
        return operation.start(callback, state);
    }

    public final o beginListMessage(String uniqueId) {
        return beginListMessage(((IConnection) null), uniqueId, ((Iterable<String>) null), ((c) null), ((Object) null));
    }

    public final o beginListMessage(String uniqueId, c callback) {
        return beginListMessage(((IConnection) null), uniqueId, ((Iterable<String>) null), callback, ((Object) null));
    }

    public final o beginListMessage(String uniqueId, c callback, Object state) {
        return beginListMessage(((IConnection) null), uniqueId, ((Iterable<String>) null), callback, state);
    }

    public final o beginListMessage(IConnection connection, String uniqueId) {
        return beginListMessage(connection, uniqueId, ((Iterable<String>) null), ((c) null), ((Object) null));
    }

    public final o beginListMessage(IConnection connection, String uniqueId, c callback) {
        return beginListMessage(connection, uniqueId, ((Iterable<String>) null), callback, ((Object) null));
    }

    public final o beginListMessage(IConnection connection, String uniqueId, c callback, Object state) {
        return beginListMessage(connection, uniqueId, ((Iterable<String>) null), callback, state);
    }

    public final o beginListMessage(String uniqueId, Iterable<String> messageExtraFields) {
        return beginListMessage(((IConnection) null), uniqueId, messageExtraFields, ((c) null), ((Object) null));
    }

    public final o beginListMessage(String uniqueId, Iterable<String> messageExtraFields, c callback) {
        return beginListMessage(((IConnection) null), uniqueId, messageExtraFields, callback, ((Object) null));
    }

    public final o beginListMessage(String uniqueId, Iterable<String> messageExtraFields, c callback, Object state) {
        return beginListMessage(((IConnection) null), uniqueId, messageExtraFields, callback, state);
    }

    public final o beginListMessage(IConnection connection, String uniqueId, Iterable<String> messageExtraFields) {
        return beginListMessage(connection, uniqueId, messageExtraFields, ((c) null), ((Object) null));
    }

    public final o beginListMessage(IConnection connection, String uniqueId, Iterable<String> messageExtraFields, c callback) {
        return beginListMessage(connection, uniqueId, messageExtraFields, callback, ((Object) null));
    }

    public final o beginListMessage(IConnection connection, String uniqueId, Iterable<String> messageExtraFields, c callback, Object state) {
        if (r.a(uniqueId)) {
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        }

        ListMessageOperation operation = ((connection == null) ? 
                new ListMessageOperation(this, uniqueId, 0L, messageExtraFields, true) : 
                    new ListMessageOperation(connection, uniqueId, 0L, messageExtraFields, true));
        return operation.start(callback, state);
    }

    /**
     * Ends the asynchronous message listing
     * 
     * @param asyncResult the asynchronous result
     * 
     * @return the first listed message, or null if nothing was listed
     */
    public final ImapMessageInfo endListMessage(o asyncResult) {
        ImapMessageInfoCollection messages = (ImapMessageInfoCollection) getResult(asyncResult);
        return messages == null || messages.size() == 0 ? null : messages.get_Item(0);
    }

    /**
     * 
     * @param connection the connection, can be null
     * @param sequenceNumber: the message sequence number
     * @param messageExtraFields: The collection of extra fields to fetch
     * 
     * @return the message info
     */
    public final ImapMessageInfo listMessage(IConnection connection, int sequenceNumber, Iterable<String> messageExtraFields) {
        return endListMessage(beginListMessage(connection, sequenceNumber, messageExtraFields, ((c) null), ((Object) null)));
    }

    public final ImapMessageInfo listMessage(IConnection connection, int sequenceNumber) {
        return listMessage(connection, sequenceNumber, ((Iterable<String>) null));
    }

    public final ImapMessageInfo listMessage(int sequenceNumber, Iterable<String> messageExtraFields) {
        return listMessage(((IConnection) null), sequenceNumber, messageExtraFields);
    }

    public final ImapMessageInfo listMessage(int sequenceNumber) {
        return listMessage(((IConnection) null), sequenceNumber, ((Iterable<String>) null));
    }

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

    /**
     * Lists messages page by page.
     *
     * @param pageInfo Page to be listed
     * @param pageSettings Page settings
     * @return Page with listed messages
     */
    public final ImapPageInfo listMessagesByPage(PageInfo pageInfo,PageSettings pageSettings)
    {
        return endListMessagesByPage(beginListMessagesByPage(pageInfo.getItemsPerPage(),pageInfo.getPageOffset(),new PageSettingsAsync(pageSettings)));
    }
    public final ImapPageInfo listMessagesByPage(MailQuery query, PageInfo pageInfo, PageSettings pageSettings)
    {
        return endListMessagesByPage(beginListMessagesByPage(query, pageInfo, new PageSettingsAsync(pageSettings)));
    }

    /**
     * Begins an asynchronous operation to move folder
     *
     * @param fullPathToDestFolder Path to the new parent folder
     * @param folderName Name of the folder to be moved
     * @return Async operation result
     */
    public final AsyncResult beginMoveFolder(String fullPathToDestFolder, String folderName)
    {
        return beginMoveFolder(null, fullPathToDestFolder, folderName, null, null);
    }

    /**
     * Begins an asynchronous operation to move folder
     *
     * @param fullPathToDestFolder Path to the new parent folder
     * @param folderName Name of the folder to be moved
     * @param callback Async callback
     * @return Async operation result
     */
    public final AsyncResult beginMoveFolder(String fullPathToDestFolder, String folderName, AsyncCallback callback)
    {
        return beginMoveFolder(null, fullPathToDestFolder, folderName, callback, null);
    }

    /**
     * Begins an asynchronous operation to move folder
     *
     * @param fullPathToDestFolder Path to the new parent folder
     * @param folderName Name of the folder to be moved
     * @param callback Async callback
     * @param state Additional custom data
     * @return Async operation result
     */
    public final AsyncResult beginMoveFolder(String fullPathToDestFolder, String folderName, AsyncCallback callback, Object state)
    {
        return beginMoveFolder(null, fullPathToDestFolder, folderName, callback, state);
    }

    /**
     * Begins an asynchronous operation to move folder
     *
     * @param connection IMap connection
     * @param fullPathToDestFolder Path to the new parent folder
     * @param folderName Name of the folder to be moved
     * @return Async operation result
     */
    public final AsyncResult beginMoveFolder(IConnection connection, String fullPathToDestFolder, String folderName)
    {
        return beginMoveFolder(connection, fullPathToDestFolder, folderName, null, null);
    }

    /**
     * Begins an asynchronous operation to move folder
     *
     * @param connection IMap connection
     * @param fullPathToDestFolder Path to the new parent folder
     * @param folderName Name of the folder to be moved
     * @param callback Async callback
     * @return Async operation result
     */
    public final AsyncResult beginMoveFolder(IConnection connection, String fullPathToDestFolder, String folderName, AsyncCallback callback)
    {
        return beginMoveFolder(connection, fullPathToDestFolder, folderName, callback, null);
    }

    /**
     * Begins an asynchronous operation to move folder
     *
     * @param connection IMap connection
     * @param fullPathToDestFolder Path to the new parent folder
     * @param folderName Name of the folder to be moved
     * @param callback Async callback
     * @param state Additional custom data
     * @return Async operation result
     */
    public final AsyncResult beginMoveFolder(IConnection connection, String fullPathToDestFolder, String folderName, AsyncCallback callback, Object state)
    {
        MoveFolderOperation operation = connection == null ?
            new MoveFolderOperation(this, fullPathToDestFolder, folderName) :
            new MoveFolderOperation(connection, fullPathToDestFolder, folderName);
        return operation.begin(callback, state);
    }

    /**
     * Ends an asynchronous folder moving operation
     *
     * @param asyncResult Async operation result
     */
    public final void endMoveFolder(AsyncResult asyncResult)
    {
        endAsyncOperation(asyncResult);
    }

    /**
     * Moves mail folder
     *
     * @param fullPathToDestFolder Path to the new parent folder
     * @param folderName Name of the folder to be moved
     */
    public final void moveFolder(String fullPathToDestFolder, String folderName)
    {
        endMoveFolder(beginMoveFolder(null, fullPathToDestFolder, folderName, null, null));
    }

    /**
     * Moves mail folder
     *
     * @param connection IMap connection
     * @param fullPathToDestFolder Path to the new parent folder
     * @param folderName Name of the folder to be moved
     */
    public final void moveFolder(IConnection connection, String fullPathToDestFolder, String folderName)
    {
        endMoveFolder(beginMoveFolder(connection, fullPathToDestFolder, folderName, null, null));
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param connection IMap connection
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder)
    {
        return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, false, null, null);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param connection IMap connection
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, false, callback, null);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param connection IMap connection
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, false, callback, state);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param connection IMap connection
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder)
    {
        return beginMoveMessage(connection, sequenceNumber, toMailFolder, false, null, null);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param connection IMap connection
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessage(connection, sequenceNumber, toMailFolder, false, callback, null);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param connection IMap connection
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessage(connection, sequenceNumber, toMailFolder, false, callback, state);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder)
    {
        return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, false, null, null);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, false, callback, null);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, false, callback, state);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder)
    {
        return beginMoveMessage(null, sequenceNumber, toMailFolder, false, null, null);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessage(null, sequenceNumber, toMailFolder, false, callback, null);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessage(null, sequenceNumber, toMailFolder, false, callback, state);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param connection IMap connection
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param connection IMap connection
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param connection IMap connection
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        if (StringHelper.isNullOrEmpty(sourceMessageUniqueId))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(toMailFolder))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        MoveMessagesOperation operation = connection == null ?
            new MoveMessagesOperation(this, toMailFolder, sourceMessageUniqueId, commitDeletions) :
            new MoveMessagesOperation(connection, toMailFolder, sourceMessageUniqueId, commitDeletions);
        return operation.begin(callback, state);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param connection IMap connection
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessage(connection, sequenceNumber, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param connection IMap connection
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessage(connection, sequenceNumber, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param connection IMap connection
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        if (sequenceNumber < 0)
        {
            throw new ValueException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(toMailFolder))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        MoveMessagesOperation operation = connection == null ?
            new MoveMessagesOperation(this, toMailFolder, sequenceNumber, commitDeletions) :
            new MoveMessagesOperation(connection, toMailFolder, sequenceNumber, commitDeletions);
        return operation.begin(callback, state);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins an asynchronous operation to move a message by UniqueId
     *
     * @param sourceMessageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, commitDeletions, callback, state);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessage(null, sequenceNumber, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessage(null, sequenceNumber, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins an asynchronous operation to move a message
     *
     * @param sequenceNumber Message sequence number
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        return beginMoveMessage(null, sequenceNumber, toMailFolder, commitDeletions, callback, state);
    }

    /**
     * Ends an asynchronous message moving operation
     *
     * @param asyncResult Async operation result
     * @return Result of the move operation
     */
    public final String endMoveMessage(AsyncResult asyncResult)
    {

        return (String) endAsyncOperation(asyncResult);
    }

    /**
     * Moves a message to the destination mail container.
     * @param connection IMap connection
     * @param messageSequence Message sequence number
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @return Result of the move operation
     */
    public final String moveMessage(IConnection connection, int messageSequence, String toMailFolder, boolean commitDeletions)
    {
        return endMoveMessage(beginMoveMessage(connection, messageSequence, toMailFolder, commitDeletions, null, null));
    }

    /**
     * Moves a message to the destination mail container.
     *
     * @param connection IMap connection
     * @param messageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @return Result of the move operation
     */
    public final String moveMessage(IConnection connection, String messageUniqueId, String toMailFolder, boolean commitDeletions)
    {
        return endMoveMessage(beginMoveMessage(connection, messageUniqueId, toMailFolder, commitDeletions, null, null));
    }

    /**
     * Moves a message to the destination mail container.
     *
     * @param messageSequence Message sequence number
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @return Result of the move operation
     */
    public final String moveMessage(int messageSequence, String toMailFolder, boolean commitDeletions)
    {
        return moveMessage(null, messageSequence, toMailFolder, commitDeletions);
    }

    /**
     * Moves a message to the destination mail container.
     *
     * @param messageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @param commitDeletions Whether message deletions must be committed
     * @return Result of the move operation
     */
    public final String moveMessage(String messageUniqueId, String toMailFolder, boolean commitDeletions)
    {
        return moveMessage(null, messageUniqueId, toMailFolder, commitDeletions);
    }

    /**
     * Moves a message to the destination mail container.
     * @param connection IMap connection
     * @param messageSequence Message sequence number
     * @param toMailFolder Path of target mail container
     * @return Result of the move operation
     */
    public final String moveMessage(IConnection connection, int messageSequence, String toMailFolder)
    {
        return moveMessage(connection, messageSequence, toMailFolder, false);
    }

    /**
     * Moves a message to the destination mail container.
     *
     * @param connection IMap connection
     * @param messageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @return Result of the move operation
     */
    public final String moveMessage(IConnection connection, String messageUniqueId, String toMailFolder)
    {
        return moveMessage(connection, messageUniqueId, toMailFolder, false);
    }

    /**
     * Moves a message to the destination mail container.
     *
     * @param messageSequence Message sequence number
     * @param toMailFolder Path of target mail container
     * @return Result of the move operation
     */
    public final String moveMessage(int messageSequence, String toMailFolder)
    {
        return moveMessage(null, messageSequence, toMailFolder, false);
    }

    /**
     * Moves a message to the destination mail container.
     *
     * @param messageUniqueId UniqueId of the message to be moved
     * @param toMailFolder Path of target mail container
     * @return Result of the move operation
     */
    public final String moveMessage(String messageUniqueId, String toMailFolder)
    {
        return moveMessage(null, messageUniqueId, toMailFolder, false);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param connection IMap connection
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder)
    {
        return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, false, null, null);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param connection IMap connection
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, false, callback, null);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param connection IMap connection
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, false, callback, state);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder)
    {
        return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, false, null, null);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, false, callback, null);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, false, callback, state);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param connection IMap connection
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param connection IMap connection
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param connection IMap connection
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        if (fromSequence < 0)
        {
            throw new ValueException(StringDecoder.decode(new byte[]{}));
        }

        if (toSequence < 0)
        {
            throw new ValueException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(toMailFolder))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        MoveMessagesOperation operation = connection == null ?
            new MoveMessagesOperation(this, toMailFolder, fromSequence, toSequence, commitDeletions) :
            new MoveMessagesOperation(connection, toMailFolder, fromSequence, toSequence, commitDeletions);
        return operation.begin(callback, state);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins asynchronous move messages using sequences range.
     *
     * @param fromSequence First message sequence number of the messages to be moved.
     * @param toSequence Last message sequence number of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, commitDeletions, callback, state);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param connection IMap connection
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder)
    {
        return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, null, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param connection IMap connection
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, callback, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param connection IMap connection
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, callback, state);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder)
    {
        return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, null, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, callback, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, callback, state);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param connection IMap connection
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param connection IMap connection
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param connection IMap connection
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        if (StringHelper.isNullOrEmpty(fromMessageUniqueId))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(toMessageUniqueId))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(toMailFolder))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        MoveMessagesOperation operation = connection == null ?
            new MoveMessagesOperation(this, toMailFolder, fromMessageUniqueId, toMessageUniqueId, commitDeletions) :
            new MoveMessagesOperation(connection, toMailFolder, fromMessageUniqueId, toMessageUniqueId, commitDeletions);
        return operation.begin(callback, state);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's range.
     *
     * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
     * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, callback, state);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param connection IMap connection
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder)
    {
        return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, false, null, null);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param connection IMap connection
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, false, callback, null);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param connection IMap connection
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, false, callback, state);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder)
    {
        return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, false, null, null);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, false, callback, null);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, false, callback, state);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param connection IMap connection
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param connection IMap connection
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param connection IMap connection
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        if (sequenceSet == null)
        {
            throw new ValueException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(toMailFolder))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        MoveMessagesOperation operation = connection == null ?
            new MoveMessagesOperation(this, toMailFolder, sequenceSet, commitDeletions, 1) :
            new MoveMessagesOperation(connection, toMailFolder, sequenceSet, commitDeletions, 1);
        return operation.begin(callback, state);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions)
    {
        return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, commitDeletions, null, null);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
    {
        return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, commitDeletions, callback, null);
    }

    /**
     * Begins asynchronous move messages using sequences set.
     *
     * @param sequenceSet Sequences set.
     * @param toMailFolder IMAP folder name
     * @param commitDeletions Whether message deletions must be committed
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
    {
        return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, commitDeletions, callback, state);
    }

    /**
     * Begins asynchronous move messages using UniqueId's set.
     *
     * @param connection IMap connection
     * @param uniqueIdSet UniqueId's set.
     * @param toMailFolder IMAP folder name
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesByUids(IConnection connection, Iterable<String> uniqueIdSet, String toMailFolder)
    {
        return beginMoveMessagesByUids(connection, uniqueIdSet, toMailFolder, false, null, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's set.
     *
     * @param connection IMap connection
     * @param uniqueIdSet UniqueId's set.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesByUids(IConnection connection, Iterable<String> uniqueIdSet, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessagesByUids(connection, uniqueIdSet, toMailFolder, false, callback, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's set.
     *
     * @param connection IMap connection
     * @param uniqueIdSet UniqueId's set.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesByUids(IConnection connection, Iterable<String> uniqueIdSet, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessagesByUids(connection, uniqueIdSet, toMailFolder, false, callback, state);
    }

    /**
     * Begins asynchronous move messages using UniqueId's set.
     *
     * @param uniqueIdSet UniqueId's set.
     * @param toMailFolder IMAP folder name
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesByUids(Iterable<String> uniqueIdSet, String toMailFolder)
    {
        return beginMoveMessagesByUids(null, uniqueIdSet, toMailFolder, false, null, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's set.
     *
     * @param uniqueIdSet UniqueId's set.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesByUids(Iterable<String> uniqueIdSet, String toMailFolder, AsyncCallback callback)
    {
        return beginMoveMessagesByUids(null, uniqueIdSet, toMailFolder, false, callback, null);
    }

    /**
     * Begins asynchronous move messages using UniqueId's set.
     *
     * @param uniqueIdSet UniqueId's set.
     * @param toMailFolder IMAP folder name
     * @param callback Async callback delegate
     * @param state Async operation state object
     * @return Async operation result object
     */
    public final AsyncResult beginMoveMessagesByUids(Iterable<String> uniqueIdSet, String toMailFolder, AsyncCallback callback, Object state)
    {
        return beginMoveMessagesByUids(null, uniqueIdSet, toMailFolder, false, callback, state);
    }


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

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param connection The connection object.
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags)
    {
        return this.beginRemoveMessageFlags(connection, startUid, endUid, flags, 0, null, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param connection The connection object.
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, c callback)
    {
        return this.beginRemoveMessageFlags(connection, startUid ,endUid, flags, 0, callback, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param connection The connection object.
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(connection, startUid ,endUid, flags, 0, callback, state);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param connection The connection object.
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        // operation kind 1: the flags are removed
        ChangeMessageFlagsTask asyncOperation = null;
        if(connection == null)
            asyncOperation = new ChangeMessageFlagsTask(this, flags, 1, 
                modificationSequence, startUid, endUid);
        else
            asyncOperation = new ChangeMessageFlagsTask(connection, flags, 1, 
                modificationSequence, startUid, endUid);
        return asyncOperation.beginInvoke(callback, state);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param connection The connection object.
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags)
    {
        return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, 0, null, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param connection The connection object.
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, c callback)
    {
        return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, 0, callback, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param connection The connection object.
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, 0, callback, state);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param connection The connection object.
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, null, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param connection The connection object.
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, callback,null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param connection The connection object.
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        // operation kind 1: the flags are removed
        ChangeMessageFlagsTask asyncOperation = null;
        if(connection == null)
            asyncOperation = new ChangeMessageFlagsTask(this, flags, 1, 
                modificationSequence, startSequence, endSequence);
        else
            asyncOperation = new ChangeMessageFlagsTask(connection, flags, 1, 
                modificationSequence, startSequence, endSequence);
        return asyncOperation.beginInvoke(callback, state);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
    */
    public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags)
    {
        return this.beginRemoveMessageFlags(startUid, endUid, flags, 0);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, c callback)
    {
        return this.beginRemoveMessageFlags(startUid, endUid, flags, 0, callback);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(startUid, endUid, flags, 0, callback, state);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
    */
    public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags)
    {
        return this.beginRemoveMessageFlags(startSequence, endSequence, flags, 0);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, c callback)
    {
        return this.beginRemoveMessageFlags(startSequence, endSequence, flags, 0, callback);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(startSequence, endSequence, flags, 0, callback, state);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginRemoveMessageFlags(null, startUid, endUid, flags, modificationSequence, null, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginRemoveMessageFlags(startUid, endUid, flags, modificationSequence, callback, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(null, startUid, endUid, flags, modificationSequence, callback, state);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginRemoveMessageFlags(startSequence, endSequence, flags, modificationSequence, null, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginRemoveMessageFlags(startSequence, endSequence, flags, modificationSequence, callback, null);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(null, startSequence, endSequence, flags, modificationSequence, callback, state);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param connection The connection object.
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags)
    {
        return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, 0);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param connection The connection object.
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, c callback)
    {
        return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, 0, callback);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param connection The connection object.
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, 0, callback, state);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param connection The connection object.
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags)
    {
        return this.beginRemoveMessageFlags(connection, uniqueId, flags, 0);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param connection The connection object.
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, c callback)
    {
        return this.beginRemoveMessageFlags(connection, uniqueId, flags, 0, callback);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param connection The connection object.
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(connection, uniqueId, flags, 0, callback, state);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param connection The connection object.
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, modificationSequence, null, null);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param connection The connection object.
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, modificationSequence, callback, null);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param connection The connection object.
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        // operation kind 1: the flags are removed
        ChangeMessageFlagsTask asyncOperation = null;
        if(connection == null)
            asyncOperation = new ChangeMessageFlagsTask(this, flags, 1, 
                modificationSequence, sequenceNumber);
        else
            asyncOperation = new ChangeMessageFlagsTask(connection, flags, 1, 
                modificationSequence, sequenceNumber);
        return asyncOperation.beginInvoke(callback, state);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param connection The connection object.
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginRemoveMessageFlags(connection, uniqueId, flags, modificationSequence, null, null);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param connection The connection object.
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginRemoveMessageFlags(connection, uniqueId, flags, modificationSequence, callback, null);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param connection The connection object.
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        // operation kind 1: the flags are removed
        ChangeMessageFlagsTask asyncOperation = null;
        if(connection == null)
            asyncOperation = new ChangeMessageFlagsTask(this, flags, 1,
                modificationSequence, uniqueId);
        else
            asyncOperation = new ChangeMessageFlagsTask(connection, flags, 1,
                modificationSequence, uniqueId);
        return asyncOperation.beginInvoke(callback, state);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginRemoveMessageFlags(sequenceNumber, flags, modificationSequence, null, null);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginRemoveMessageFlags(sequenceNumber, flags, modificationSequence, callback, null);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(null, sequenceNumber, flags, modificationSequence, callback, state);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, long modificationSequence)
    {
        return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, modificationSequence);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, long modificationSequence, c callback)
    {
        return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, modificationSequence, callback);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
    {
        return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, modificationSequence, callback, state);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
    */
    public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags)
    {
        return this.beginRemoveMessageFlags(null, sequenceNumber, flags, 0L, null, null);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, c callback)
    {
        return this.beginRemoveMessageFlags(null, sequenceNumber, flags, 0L, callback, null);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginRemoveMessageFlags(null, sequenceNumber, flags, 0L, callback, state);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
    */
    public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags)
    {
        return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, 0L, null, null);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param callback The callback.
    */
    public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, c callback)
    {
        return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, 0L, callback, null);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, c callback, Object state)
    {
        return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, 0L, callback, state);
    }

    /** 
     Removes the specified flags of message/s in the range/list. Call this method to complete the asynchronous operation started with beginRemoveMessageFlags method. 
     
     @param asyncResult The asynchronous result.
    */
    public final void endRemoveMessageFlags(o asyncResult)
    {
        this.endOperation(asyncResult);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param connection The connection object.
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags)
    {
        this.removeMessageFlags(connection, sequenceNumber, flags, 0);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param connection The connection object.
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags) 
    {
        this.removeMessageFlags(connection, uniqueId, flags, 0);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlags(int sequenceNumber, ImapMessageFlags flags)
    {
        this.removeMessageFlags(null, sequenceNumber, flags, 0);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlags(String uniqueId, ImapMessageFlags flags)
    {
        this.removeMessageFlags(uniqueId, flags, 0);
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param connection The connection object.
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long modificationSequence)
    {
        this.endRemoveMessageFlags(this.beginRemoveMessageFlags(connection,sequenceNumber, flags, modificationSequence, null, null));
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param connection The connection object.
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long modificationSequence)
    {
        this.endRemoveMessageFlags(this.beginRemoveMessageFlags(connection, uniqueId, flags, modificationSequence, null, null));
    }

    /** 
     Removes the specified flags of a message with specified sequence number. 
     
     @param sequenceNumber Sequence number to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlags(int sequenceNumber, ImapMessageFlags flags, long modificationSequence)
    {
        this.removeMessageFlags(null, sequenceNumber, flags, modificationSequence);
    }

    /** 
     Removes the specified flags of a message with specified UID. 
     
     @param uniqueId Unique ID of the message.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlags(String uniqueId, ImapMessageFlags flags, long modificationSequence)
    {
        this.removeMessageFlags((IConnection)null, uniqueId, flags, modificationSequence);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids.
     
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlags(String startUid, String endUid, ImapMessageFlags flags)
    {
        this.removeMessageFlags(null, startUid, endUid, flags, 0);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags)
    {
        this.removeMessageFlags(null, startSequence, endSequence, flags, 0);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids.
     
     @param connection The connection object.
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags)
    {
        this.removeMessageFlags(connection, startUid, endUid, flags, 0);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param connection The connection object.
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags)
    {
        this.removeMessageFlags(connection, startSequence, endSequence, flags, 0);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
    {
        this.removeMessageFlags(null, startUid, endUid, flags, modificationSequence);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
    {
        this.removeMessageFlags(null, startSequence, endSequence, flags, modificationSequence);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end uids. 
     
     @param connection The connection object.
     @param startUid The start message UID.
     @param endUid The end message UID.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
    {
        o asyncOperation = this.beginRemoveMessageFlags(connection, startUid, endUid, flags, modificationSequence, null, null);
        this.endRemoveMessageFlags(asyncOperation);
    }

    /** 
     Removes the specified flags of messages in a range with specified start and end sequence numbers. 
     
     @param connection The connection object.
     @param startSequence The start sequence number.
     @param endSequence The end sequence number.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
    {
        o asyncOperation = this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, null, null);
        this.endRemoveMessageFlags(asyncOperation);
    }

    /// <summary>
    /// Removes one or more flags of messages by list of UIDs.
    /// </summary>
    /// <param name="uidSet">List of UID</param>
    /// <param name="flags">Message flags to remove.</param>
    public final void removeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags)
    {
        this.removeMessageFlagsByUids(null, uidSet, flags, 0);
    }

    /// <summary>
    /// Removes one or more flags of messages by list of message infos.
    /// </summary>
    /// <param name="messageInfoSet">list of ImapMessageInfo</param>
    /// <param name="flags">Message flags to remove.</param>
    public final void removeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        this.removeMessageFlags(null, messageInfoSet, flags, 0);
    }

    /** 
     Removes one or more flags of messages by list of sequence numbers. 
     
     @param sequenceSet List of sequence numbers of messages to remove flags.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        this.removeMessageFlagsBySequences(null, sequenceSet, flags, 0);
    }

    /// <summary>
    /// Removes one or more flags of messages by list of UIDs.
    /// </summary>
    /// <param name="connection">The connection object.</param>
    /// <param name="uidSet">List of UID</param>
    /// <param name="flags">Message flags to remove.</param>
    public final void removeMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags)
    {
        this.removeMessageFlagsByUids(connection, uidSet, flags, 0);
    }

    /// <summary>
    /// Removes one or more flags of messages by list of message infos.
    /// </summary>
    /// <param name="connection">The connection object.</param>
    /// <param name="messageInfoSet">list of ImapMessageInfo</param>
    /// <param name="flags">Message flags to remove.</param>
    public final void removeMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
    {
        this.removeMessageFlags(connection, messageInfoSet, flags, 0);
    }

    /** 
     Removes one or more flags of messages by list of sequence numbers. 
     
     @param connection The connection object.
     @param sequenceSet List of sequence numbers of messages to remove flags.
     @param flags Message flags to remove.
    */
    public final void removeMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags)
    {
        this.removeMessageFlagsBySequences(connection, sequenceSet, flags, 0);
    }

    /// <summary>
    /// Removes one or more flags of messages by list of UIDs.
    /// </summary>
    /// <param name="uidSet">List of UID</param>
    /// <param name="flags">Message flags to remove.</param>
    /// <param name="modificationSequence">Modification sequence to perform the operation.</param>
    public final void removeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence)
    {
        this.removeMessageFlagsByUids(null, uidSet, flags, modificationSequence);
    }

    /// <summary>
    /// Removes one or more flags of messages by list of message infos.
    /// </summary>
    /// <param name="messageInfoSet">list of ImapMessageInfo</param>
    /// <param name="flags">Message flags to remove.</param>
    /// <param name="modificationSequence">Modification sequence to perform the operation.</param>
    public final void removeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence)
    {
        this.removeMessageFlags(null, messageInfoSet, flags, modificationSequence);
    }

    /** 
     Removes one or more flags of messages by list of sequence numbers. 
     
     @param sequenceSet List of sequence numbers of messages to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence)
    {
        this.removeMessageFlagsBySequences(null, sequenceSet, flags, modificationSequence);
    }

    /// <summary>
    /// Removes one or more flags of messages by list of UIDs.
    /// </summary>
    /// <param name="connection">The connection object.</param>
    /// <param name="uidSet">List of UID</param>
    /// <param name="flags">Message flags to remove.</param>
    /// <param name="modificationSequence">Modification sequence to perform the operation.</param>
    public final void removeMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence)
    {
        o asyncOperation = this.beginRemoveMessageFlagsByUids(connection, uidSet, flags, modificationSequence, null, null);
        this.endRemoveMessageFlags(asyncOperation);
    }

    /// <summary>
    /// Removes one or more flags of messages by list of message infos.
    /// </summary>
    /// <param name="connection">The connection object.</param>
    /// <param name="messageInfoSet">list of ImapMessageInfo</param>
    /// <param name="flags">Message flags to remove.</param>
    /// <param name="modificationSequence">Modification sequence to perform the operation.</param>
    public final void removeMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence)
    {
        o asyncOperation = this.beginRemoveMessageFlags(connection, messageInfoSet, flags, modificationSequence, null, null);
        this.endRemoveMessageFlags(asyncOperation);
    }

    /** 
     Removes one or more flags of messages by list of sequence numbers. 
     
     @param connection The connection object.
     @param sequenceSet List of sequence numbers of messages to remove flags.
     @param flags Message flags to remove.
     @param modificationSequence Modification sequence to perform the operation.
    */
    public final void removeMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence)
    {
        o asyncOperation = this.beginRemoveMessageFlagsBySequences(connection, sequenceSet, flags, modificationSequence, null, null);
        this.endRemoveMessageFlags(asyncOperation);
    }

    /**
     Begins asynchronous operation of renaming a folder. 
     
     @param folderName Name of the folder, which will be renamed.
     @param newFolderName New folder name.
    */
    public final o beginRenameFolder(String folderName, String newFolderName)
    {
        return this.beginRenameFolder(null, folderName, newFolderName, null, null);
    }

    /**
     Begins asynchronous operation of renaming a folder. 
     
     @param folderName Name of the folder, which will be renamed.
     @param newFolderName New folder name.
     @param callback The callback.
    */
    public final o beginRenameFolder(String folderName, String newFolderName, c callback)
    {
        return this.beginRenameFolder(null, folderName, newFolderName, callback, null);
    }

    /** 
     Begins asynchronous operation of renaming a folder. 
     
     @param folderName Name of the folder, which will be renamed.
     @param newFolderName New folder name.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRenameFolder(String folderName, String newFolderName, c callback, Object state)
    {
        return this.beginRenameFolder(null, folderName, newFolderName, callback, state);
    }

    /** 
     Begins asynchronous operation of renaming a folder. 
     
     @param connection The connection object.
     @param folderName Name of the folder, which will be renamed.
     @param newFolderName New folder name.
    */
    public final o beginRenameFolder(IConnection connection, String folderName, String newFolderName)
    {
        return this.beginRenameFolder(connection, folderName, newFolderName, null, null);
    }

    /** 
     Begins asynchronous operation of renaming a folder. 
     
     @param connection The connection object.
     @param folderName Name of the folder, which will be renamed.
     @param newFolderName New folder name.
     @param callback The callback.
    */
    public final o beginRenameFolder(IConnection connection, String folderName, String newFolderName, c callback)
    {
        return this.beginRenameFolder(connection, folderName, newFolderName, callback, null);
    }

    /** 
     Begins asynchronous operation of renaming a folder. 
     
     @param connection The connection object.
     @param folderName Name of the folder, which will be renamed.
     @param newFolderName New folder name.
     @param callback The callback.
     @param state The state.
    */
    public final o beginRenameFolder(IConnection connection, String folderName, String newFolderName, c callback, Object state)
    {
        if (r.a(folderName))
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

        if (r.a(newFolderName))
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

        RenameFolderOperation asyncOperation = null;
        if(connection == null)
            asyncOperation = new RenameFolderOperation(this, folderName, newFolderName);
        else
            asyncOperation = new RenameFolderOperation(connection, folderName, newFolderName);
        return asyncOperation.beginInvoke(callback, state);
    }

    /** 
     Renames the specified folder name. 
     
     @param folderName Name of the folder, which will be renamed.
     @param newFolderName New folder name.
    */
    public final void renameFolder(String folderName, String newFolderName)
    {
        this.renameFolder(null, folderName, newFolderName);
    }

    /** 
    Renames the specified folder name. 
    
    @param connection The connection object.
    @param folderName Name of the folder, which will be renamed.
    @param newFolderName New folder name.
    */
    public final void renameFolder(IConnection connection, String folderName, String newFolderName)
    {
        this.endRenameFolder(this.beginRenameFolder(connection, folderName, newFolderName, null, null));
    }

    /**
     Ends the asynchronous operation of renaming folder. 
     
     @param asyncResult The asynchronous result.
    */
    public final void endRenameFolder(o asyncResult)
    {
        this.endOperation(asyncResult);
    }

    /** 
     Begins asynchronous operation of requesting a checkpoint.
    **/
    public final o beginRequestCheckpoint()
    {
        return this.beginRequestCheckpoint(null, null, null);
    }

    /**
     Begins asynchronous operation of requesting a checkpoint.
     
     @param callback The callback.
    **/
    public final o beginRequestCheckpoint(c callback)
    {
        return this.beginRequestCheckpoint(null, callback, null);
    }

    /** 
     Begins asynchronous operation of requesting a checkpoint.
     
     @param callback The callback.
     @param state The state.
    **/
    public final o beginRequestCheckpoint(c callback, Object state)
    {
        return this.beginRequestCheckpoint(null, callback, state);
    }

    /** 
     Begins asynchronous operation of requesting a checkpoint.
     
     @param connection The connection object.
    **/
    public final o beginRequestCheckpoint(IConnection connection)
    {
        return this.beginRequestCheckpoint(connection, null, null);
    }

    /**
     Begins asynchronous operation of requesting a checkpoint.
     
     @param connection The connection object.
     @param callback The callback.
    **/
    public final o beginRequestCheckpoint(IConnection connection, c callback)
    {
        return this.beginRequestCheckpoint(connection, callback, null);
    }

    /** 
     Begins asynchronous operation of requesting a checkpoint.
     
     @param connection The connection object.
     @param callback The callback.
     @param state The state.
    **/
    public final o beginRequestCheckpoint(IConnection connection, c callback, Object state)
    {
        RequestCheckpointOperation asyncOperation = null;
        if(connection == null)
            asyncOperation = new RequestCheckpointOperation(this);
        else
            asyncOperation = new RequestCheckpointOperation(connection);
        return asyncOperation.beginInvoke(callback, state);
    }

    /**
     Ends the asynchronous operation of requesting a checkpoint. 
     
     @param asyncResult The asynchronous result.
    */
    public final void endRequestCheckpoint(o asyncResult)
    {
        this.endOperation(asyncResult);
    }

    /** 
     Requests a checkpoint. 	
    **/
    public final void requestCheckpoint()
    {
        this.requestCheckpoint(null);
    }

    /** 
     Requests a checkpoint. 

     @param connection The connection object.	
    **/
    public final void requestCheckpoint(IConnection connection)
    {
        this.endRequestCheckpoint(this.beginRequestCheckpoint(connection, null, null));
    }

    /** 
     Begins asynchronous operation of restoring a mailbox.
    
     @param connection The connection object.
     @param stream Stream to read the exported data from.
     @param options Restore options.
    */
    @Deprecated()
    public final o beginRestore(IConnection connection, InputStream stream, int options)
    {
        return this.startRestore(connection, e.fromJava(stream), options);
    }

    /** 
     Begins asynchronous operation of restoring a mailbox.
    
     @param connection The connection object.
     @param fileName File name to get the exported file.
     @param options Restore options.
    */
    @Deprecated()
    public final o beginRestore(IConnection connection, String fileName, int options)
    {
        return this.beginRestore(connection, fileName, null, options, null, null);
    }

    /** 
     Begins asynchronous operation of restoring a mailbox.
    
     @param connection The connection object.
     @param fileName File name to get the exported file.
     @param options Restore options.
     @param callback The callback.
    */
    @Deprecated()
    public final o beginRestore(IConnection connection, String fileName, int options, c callback)
    {
        return this.beginRestore(connection, fileName, options, callback, null);
    }

    /** 
     Begins asynchronous operation of restoring a mailbox.
    
     @param connection The connection object.
     @param fileName File name to get the exported file.
     @param options Restore options.
     @param callback The callback.
     @param state The state.
    */
    @Deprecated()
    public final o beginRestore(IConnection connection, String fileName, int options, c callback, Object state)
    {
        return this.beginRestore(connection, fileName, null, options, callback, state);
    }

    
    @Deprecated
    o startRestore(IConnection connection, e stream, int options) {
        return startRestoreWithFoldersState(connection, stream, null, options, null, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, int options, c callback) {
        return startRestoreWithCallback(connection, e.fromJava(stream), options, callback);
    }

    @Deprecated
    o startRestoreWithCallback(IConnection connection, e stream, int options, c callback) {
        return startRestoreWithFoldersState(connection, stream, null, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, int options, c callback, Object state) {
        return startRestoreWithState(connection, e.fromJava(stream), options, callback, state);
    }

    @Deprecated
    o startRestoreWithState(IConnection connection, e stream, int options, c callback, Object state) {
        return startRestoreWithFoldersState(connection, stream, null, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, int options) {
        return this.beginRestore(connection, pst, null, options, null, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, int options, c callback) {
        return this.beginRestore(connection, pst, null, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, int options, c callback, Object state) {
        return this.beginRestore(connection, pst, null, options, callback, state);
    }

    /**
     Starts asynchronous restore operation.
     
     @param connection
     @param filePath
     @param folders 
     @param options
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(IConnection connection, String filePath, ImapFolderInfoCollection folders, int options) {
        return this.beginRestore(connection, filePath, folders, options, null, null);
    }

    /**
     Starts asynchronous restore operation.
     
     @param connection
     @param filePath
     @param folders 
     @param options
     @param callback c delegate.
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(IConnection connection, String filePath, ImapFolderInfoCollection folders, int options, c callback) {
        return this.beginRestore(connection, filePath, folders, options, callback, null);
    }

    /**
     Starts asynchronous restore operation.
     
     @param connection
     @param filePath
     @param folders 
     @param options
     @param callback c delegate.
     @param state State object.
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(IConnection connection, String filePath, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        if (r.a(filePath)) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        PersonalStorage pst = PersonalStorage.fromFile(filePath, false);

        ImapRestoreSettings settings = ImapRestoreSettings.to_RestoreSettings(options);
        settings.setFolders(folders);

        RestoreTask ayncTask = connection == null
                                       ? new RestoreTask(this, pst, true, settings)
                                       : new RestoreTask(connection, pst, true, settings);

        return ayncTask.start(callback, state);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, ImapFolderInfoCollection folders, int options) {
        return startRestoreWithFolders(connection, e.fromJava(stream), folders, options);
    }

    @Deprecated
    o startRestoreWithFolders(IConnection connection, e stream, ImapFolderInfoCollection folders, int options) {
        return startRestoreWithFoldersState(connection, stream, folders, options, null, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, ImapFolderInfoCollection folders, int options, c callback) {
        return startRestoreWithFoldersCallback(connection, e.fromJava(stream), folders, options, callback);
    }

    @Deprecated
    o startRestoreWithFoldersCallback(IConnection connection, e stream, ImapFolderInfoCollection folders, int options, c callback) {
        return startRestoreWithFoldersState(connection, stream, folders, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, InputStream stream, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return startRestoreWithFoldersState(connection, e.fromJava(stream), folders, options, callback, state);
    }

    @Deprecated
    o startRestoreWithFoldersState(IConnection connection, e stream, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        if (stream == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (!stream.canRead()) {
            throw new K(EncodedStrings.decode(new byte[]{}));
        }

        PersonalStorage pst = PersonalStorage.openStream(stream, false);

        ImapRestoreSettings settings = ImapRestoreSettings.to_RestoreSettings(options);
        settings.setFolders(folders);

        RestoreTask ayncTask = connection == null
                                       ? new RestoreTask(this, pst, true, settings)
                                       : new RestoreTask(connection, pst, true, settings);

        return ayncTask.start(callback, state);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, ImapFolderInfoCollection folders, int options) {
        return this.beginRestore(connection, pst, folders, options, null, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, ImapFolderInfoCollection folders, int options, c callback) {
        return this.beginRestore(connection, pst, folders, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(IConnection connection, PersonalStorage pst, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        if (pst == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (folders == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        ImapRestoreSettings settings = ImapRestoreSettings.to_RestoreSettings(options);
        settings.setFolders(folders);

        RestoreTask ayncTask = connection == null
                                       ? new RestoreTask(this, pst, false, settings)
                                       : new RestoreTask(connection, pst, false, settings);

        return ayncTask.start(callback, state);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, int options) {
        return this.beginRestore(null, filePath, null, options, null, null);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, int options, c callback) {
        return this.beginRestore(null, filePath, null, options, callback, null);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, int options, c callback, Object state) {
        return this.beginRestore(null, filePath, null, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, int options) {
        return startLocalRestore(e.fromJava(stream), options);
    }

    @Deprecated
    o startLocalRestore(e stream, int options) {
        return startRestoreWithFoldersState(null, stream, null, options, null, null);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, int options, c callback) {
        return startLocalRestoreWithCallback(e.fromJava(stream), options, callback);
    }

    @Deprecated
    o startLocalRestoreWithCallback(e stream, int options, c callback) {
        return startRestoreWithFoldersState(null, stream, null, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, int options, c callback, Object state) {
        return startLocalRestoreWithState(e.fromJava(stream), options, callback, state);
    }

    @Deprecated
    o startLocalRestoreWithState(e stream, int options, c callback, Object state) {
        return startRestoreWithFoldersState(null, stream, null, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, int options) {
        return this.beginRestore(null, pst, null, options, null, null);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, int options, c callback) {
        return this.beginRestore(null, pst, null, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, int options, c callback, Object state) {
        return this.beginRestore(null, pst, null, options, callback, state);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param folders
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, ImapFolderInfoCollection folders, int options) {
        return this.beginRestore(null, filePath, folders, options, null, null);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param folders
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, ImapFolderInfoCollection folders, int options, c callback) {
        return this.beginRestore(null, filePath, folders, options, callback, null);
    }

    /**
     Starts restore operation.
     
     @param filePath
     @param folders
     @param options 
     @return AsyncResult object.*/
    @Deprecated
    public final o beginRestore(String filePath, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return this.beginRestore(null, filePath, folders, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, ImapFolderInfoCollection folders, int options) {
        return startLocalRestoreWithFolders(e.fromJava(stream), folders, options);
    }

    @Deprecated
    o startLocalRestoreWithFolders(e stream, ImapFolderInfoCollection folders, int options) {
        return startRestoreWithFoldersState(null, stream, folders, options, null, null);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, ImapFolderInfoCollection folders, int options, c callback) {
        return startLocalRestoreWithFoldersCallback(e.fromJava(stream), folders, options, callback);
    }

    @Deprecated
    o startLocalRestoreWithFoldersCallback(e stream, ImapFolderInfoCollection folders, int options, c callback) {
        return startRestoreWithFoldersState(null, stream, folders, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(InputStream stream, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return startLocalRestoreWithFoldersState(e.fromJava(stream), folders, options, callback, state);
    }

    @Deprecated
    o startLocalRestoreWithFoldersState(e stream, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return startRestoreWithFoldersState(null, stream, folders, options, callback, state);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, ImapFolderInfoCollection folders, int options) {
        return this.beginRestore(null, pst, folders, options, null, null);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, ImapFolderInfoCollection folders, int options, c callback) {
        return this.beginRestore(null, pst, folders, options, callback, null);
    }

    @Deprecated
    public final o beginRestore(PersonalStorage pst, ImapFolderInfoCollection folders, int options, c callback, Object state) {
        return this.beginRestore(null, pst, folders, options, callback, state);
    }

    
    public final o beginRestore(PersonalStorage pst, ImapRestoreSettingsAsync settings) {
        if (pst == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        ImapRestoreSettingsAsync s = settings;
        if (s == null) {
            s = new ImapRestoreSettingsAsync();
        }
        settings = s;

        RestoreTask ayncTask = settings.getConnection() == null
                                       ? new RestoreTask(this, pst, false, settings)
                                       : new RestoreTask(settings.getConnection(), pst, false, settings);

        return ayncTask.start(settings.getCallback(), settings.getState());
    }

    
    public final void endRestore(o asyncResult) {
        this.endOperation(asyncResult);
    }

    
    public final void restore(PersonalStorage pst, ImapRestoreSettings settings) {
        o ar = this.beginRestore(pst, new ImapRestoreSettingsAsync(settings));

        this.endRestore(ar);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, OutputStream resultStream) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final String uid2 = uid;
        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageById(connection2, uid2, resultStream);
                }
            });

        return ar[0];
    }

    o startSaveMessageById(IConnection connection, String uid, e resultStream) {
        return startSaveMessageByIdState(connection, uid, resultStream, null, null);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, OutputStream resultStream, c callback) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final String uid2 = uid;
        final c callback2 = callback;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageByIdCallback(connection2, uid2, resultStream, callback2);
                }
            });

        return ar[0];
    }

    o startSaveMessageByIdCallback(IConnection connection, String uid, e resultStream, c callback) {
        return startSaveMessageByIdState(connection, uid, resultStream, callback, null);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, OutputStream resultStream, c callback, Object state) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final String uid2 = uid;
        final c callback2 = callback;
        final Object state2 = state;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageByIdState(connection2, uid2, resultStream, callback2, state2);
                }
            });

        return ar[0];
    }

    o startSaveMessageByIdState(IConnection connection, String uid, e resultStream, c callback, Object state) {
        if (resultStream == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (r.a(uid)) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        SaveTask ayncTask = connection == null
                                    ? new SaveTask(this, resultStream, false, uid)
                                    : new SaveTask(connection, resultStream, false, uid);

        return ayncTask.start(callback, state);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, OutputStream resultStream) {
        o[] ar = new o[1];

        final IConnection connection2 = connection;
        final int uid2 = uid;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageBySequence(connection2, uid2, resultStream);
                }
            });

        return ar[0];
    }

    o startSaveMessageBySequence(IConnection connection, int uid, e resultStream) {
        return startSaveMessageBySequenceState(connection, uid, resultStream, null, null);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, OutputStream resultStream, c callback) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final int uid2 = uid;
        final c callback2 = callback;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageBySequenceCallback(connection2, uid2, resultStream, callback2);
                }
            });

        return ar[0];
    }

    o startSaveMessageBySequenceCallback(IConnection connection, int uid, e resultStream, c callback) {
        return startSaveMessageBySequenceState(connection, uid, resultStream, callback, null);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, OutputStream resultStream, c callback, Object state) {
        o[] ar = new o[1];
        final IConnection connection2 = connection;
        final int uid2 = uid;
        final c callback2 = callback;
        final Object state2 = state;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startSaveMessageBySequenceState(connection2, uid2, resultStream, callback2, state2);
                }
            });

        return ar[0];
    }

    o startSaveMessageBySequenceState(IConnection connection, int uid, e resultStream, c callback, Object state) {
        if (resultStream == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (uid < 0) {
            throw new f(EncodedStrings.decode(new byte[]{}));
        }

        SaveTask ayncTask = connection == null
                                    ? new SaveTask(this, resultStream, false, uid)
                                    : new SaveTask(connection, resultStream, false, uid);

        return ayncTask.start(callback, state);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, String resultFilePath) {
        return this.beginSaveMessage(connection, uid, resultFilePath, null, null);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, String resultFilePath, c callback) {
        return this.beginSaveMessage(connection, uid, resultFilePath, callback, null);
    }

    
    public final o beginSaveMessage(IConnection connection, String uid, String resultFilePath, c callback, Object state) {
        if (r.a(resultFilePath)) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (r.a(uid)) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.c.a.e.s.io.c resultFile = com.belvovio.parser.internal.c.a.e.i.n.f.lO(resultFilePath);

        SaveTask ayncTask = connection == null
                                    ? new SaveTask(this, resultFile, true, uid)
                                    : new SaveTask(connection, resultFile, true, uid);
        return ayncTask.start(callback, state);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, String resultFilePath) {
        return this.beginSaveMessage(connection, uid, resultFilePath, null, null);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, String resultFilePath, c callback) {
        return this.beginSaveMessage(connection, uid, resultFilePath, callback, null);
    }

    
    public final o beginSaveMessage(IConnection connection, int uid, String resultFilePath, c callback, Object state) {
        if (r.a(resultFilePath)) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (uid < 0) {
            throw new f(EncodedStrings.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.c.a.e.s.io.c resultFile = com.belvovio.parser.internal.c.a.e.i.n.f.lO(resultFilePath);

        SaveTask ayncTask = connection == null
                                    ? new SaveTask(this, resultFile, true, uid)
                                    : new SaveTask(connection, resultFile, true, uid);

        return ayncTask.start(callback, state);
    }

    
    public final o beginSaveMessage(String uid, OutputStream resultStream) {
        o[] ar = new o[1];

        final String uid2 = uid;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageById(uid2, resultStream);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageById(String uid, e resultStream) {
        return startSaveMessageByIdState(null, uid, resultStream, null, null);
    }

    
    public final o beginSaveMessage(String uid, OutputStream resultStream, c callback) {
        o[] ar = new o[1];

        final String uid2 = uid;
        final c callback2 = callback;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageByIdCallback(uid2, resultStream, callback2);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageByIdCallback(String uid, e resultStream, c callback) {
        return startSaveMessageByIdState(null, uid, resultStream, callback, null);
    }

    
    public final o beginSaveMessage(String uid, OutputStream resultStream, c callback, Object state) {
        o[] ar = new o[1];

        final String uid2 = uid;
        final c callback2 = callback;
        final Object state2 = state;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageByIdState(uid2, resultStream, callback2, state2);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageByIdState(String uid, e resultStream, c callback, Object state) {
        return startSaveMessageByIdState(null, uid, resultStream, callback, state);
    }

    
    public final o beginSaveMessage(int uid, OutputStream resultStream) {
        o[] ar = new o[1];
        final int uid2 = uid;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageBySequence(uid2, resultStream);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageBySequence(int uid, e resultStream) {
        return startSaveMessageBySequenceState(null, uid, resultStream, null, null);
    }

    
    public final o beginSaveMessage(int uid, OutputStream resultStream, c callback) {
        o[] ar = new o[1];

        final int uid2 = uid;
        final c callback2 = callback;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageBySequenceCallback(uid2, resultStream, callback2);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageBySequenceCallback(int uid, e resultStream, c callback) {
        return startSaveMessageBySequenceState(null, uid, resultStream, callback, null);
    }

    
    public final o beginSaveMessage(int uid, OutputStream resultStream, c callback, Object state) {
        o[] ar = new o[1];

        final int uid2 = uid;
        final c callback2 = callback;
        final Object state2 = state;

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    ar[0] = startLocalSaveMessageBySequenceState(uid2, resultStream, callback2, state2);
                }
            });

        return ar[0];
    }

    o startLocalSaveMessageBySequenceState(int uid, e resultStream, c callback, Object state) {
        return startSaveMessageBySequenceState(null, uid, resultStream, callback, state);
    }

    
    public final o beginSaveMessage(String uid, String resultFilePath) {
        return this.beginSaveMessage(null, uid, resultFilePath, null, null);
    }

    
    public final o beginSaveMessage(String uid, String resultFilePath, c callback) {
        return this.beginSaveMessage(null, uid, resultFilePath, callback, null);
    }

    
    public final o beginSaveMessage(String uid, String resultFilePath, c callback, Object state) {
        return this.beginSaveMessage(null, uid, resultFilePath, callback, state);
    }

    
    public final o beginSaveMessage(int uid, String resultFilePath) {
        return this.beginSaveMessage(null, uid, resultFilePath, null, null);
    }

    
    public final o beginSaveMessage(int uid, String resultFilePath, c callback) {
        return this.beginSaveMessage(null, uid, resultFilePath, callback, null);
    }

    
    public final o beginSaveMessage(int uid, String resultFilePath, c callback, Object state) {
        return this.beginSaveMessage(null, uid, resultFilePath, callback, state);
    }

    
    public final void endSaveMessage(o asyncResult) {
        this.endOperation(asyncResult);
    }

    
    public final void saveMessage(IConnection connection, int uid, OutputStream resultStream) {
        final IConnection connection2 = connection;
        final int uid2 = uid;
        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(resultStream) {
                @Override
                public void a(e resultStream) {
                    writeMessage(connection2, uid2, resultStream);
                }
            });
    }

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
