package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.Iterator;

/**
 * IMAP client whose delete operations come as begin/end pairs plus blocking wrappers. The
 * overloads only fill in defaults (no connection, mod-sequence 0, commitNow false, null callback
 * and state) and forward to a few entry points that build the operation.
 */
public final class ImapClient extends EmailClient {
    /**
     * One lock object per client; it is final, so every holder synchronizes on the same monitor
     * for the client's whole lifetime.
     */
    private final Object syncLock = new Object();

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

}
