package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;

/**
 * Each operation here comes as a begin overload that starts a task and returns its handle, an end
 * method that calls awaitResult on that handle, and a synchronous form that chains the two. Every
 * begin family funnels into one overload per target kind, where a null connection means the task
 * is built on this client.
 */
public final class ImapClient extends EmailClient
{
    private final Object syncLock = new Object();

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
}
