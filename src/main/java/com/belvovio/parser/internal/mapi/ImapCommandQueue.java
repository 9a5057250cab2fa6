/*
 * Runs the two halves of one IMAP connection: a send loop and a receive loop. onSendTimer takes
 * operations from the outgoing queue, writes them, and places each written command in the incoming
 * queue. onReceiveTimer peeks at the head of that queue. It reads server lines through
 * readResponses and hands the parsed items to the command they answer: the same command for a
 * continuation, the command whose tag matches a tagged status line, or the queue head.
 * incomingQueue is guarded by incomingLock and the tag counter by writeLock, and both loops sleep
 * on signals in 500 ms polls. A failure completes the affected request; I/O, timeout and abort
 * failures also dispose the connection.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.regex.Group2;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.bundled.net.email.system.collections.generic.List;
import com.belvovio.parser.internal.bundled.net.email.system.exceptions.AuthenticationException;
import com.belvovio.parser.internal.bundled.net.email.system.exceptions.IOException;
import com.belvovio.parser.internal.bundled.net.email.system.exceptions.ThreadAbortException;

import java.io.ByteArrayOutputStream;

class ImapCommandQueue extends AbstractRequestQueue {
    /**
     * Built once per session from the owner's instance id and the session id, so tags from
     * different sessions of one owner do not collide.
     */
    private final String tagPrefix;
    /**
     * Anchored on tagPrefix. Group 1 is read as the tag and group 2 as the keyword passed to
     * toResponseFlag.
     */
    private final StringSplitter statusPattern;
    /**
     * Group 1 is parsed as the byte count of a literal that follows the line.
     */
    private final StringSplitter literalPattern;
    private final Object writeLock = new Object();
    /**
     * Incremented only inside nextTag under writeLock.
     */
    private volatile int tagCounter;
    private final TextEncoding encoding = TextEncoding.getDefault();
    /**
     * The position of a keyword in this table selects its flag bit in toResponseFlag. Index 4
     * yields 16, the flag readResponses treats as completing the exchange.
     */
    private static final GuidTable responseKeywords = new GuidTable("", "", StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    public ImapCommandQueue(SessionBase session) {
        super(session);
        tagPrefix = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(session.getOwner().getInstanceId()), Integer.valueOf(session.getId())});
        statusPattern = new StringSplitter(StringHelper.concat(new String[]{"^(", tagPrefix, StringDecoder.decode(new byte[]{})}), 0);
        literalPattern = new StringSplitter(StringDecoder.decode(new byte[]{}), 0);
    }

    public final String getTagPrefix() {
        return tagPrefix;
    }

    /**
     * Casts the base connection to MailSettings; the other members reach the stream, owner and
     * state through this.
     */
    public final MailSettings getConnection2() {
        return (MailSettings) super.getConnection();
    }

    /**
     * Uses a post-increment, so the first tag carries counter 0 and the next carries 1. The lock
     * gives concurrent callers distinct numbers.
     */
    public final String nextTag() {
        synchronized (writeLock) {
            return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getTagPrefix(), Integer.valueOf(tagCounter++)});
        }
    }

    @Override
    protected void enqueueIncoming(AsyncOperationBase request) {
        if (request == null) {
            return;
        }
        // Deduplicates by tag because the send loop enqueues the same operation on every pass of
        // its execute loop. The scan does not stop at a match. startReceive runs even for a
        // duplicate, but not for a null request.
        boolean exists = false;
        synchronized (incomingLock) {
            for (AsyncOperationBase item:incomingQueue) {
				if (StringHelper.areEqual(((ImapCommand)item).getTag(), ((ImapCommand)request).getTag())) {
                    exists = true;
                }
            }
            if (!exists) {
                incomingQueue.addItem(request);
            }
        }
        startReceive();
    }

    /**
     * Removes and returns the first queued command whose tag equals the given one under the
     * default comparison mode, or null when none matches or the queue is empty.
     */
    protected final ImapCommand removeByTag(String tag) {
        synchronized (incomingLock) {
            if (incomingQueue.size() > 0) {
                for (int i = 0; i < incomingQueue.size(); i++) {
                    ImapCommand command = (ImapCommand) incomingQueue.get_Item(i);
                    if (StringHelper.areEqualUsing(tag, command.getTag(), StringComparisonMode.getDefault())) {
                        incomingQueue.removeAt(i);
                        return command;
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onSendTimer(Object state) {
        CancellationToken token = (CancellationToken) state;
        AsyncOperationBase operation = null;
        try {
            while (!disposed) {
                try {
                    // Polls every 500 ms until an operation is available. The loop exits early on
                    // cancellation or disposal.
                    do {
                        if ((token.canBeCanceled() && token.isCancellationRequested()) || isDisposed()) {
                            return;
                        }
                        operation = dequeueOutgoing();
                        if (operation == null) {
                            // Resets the signal before waiting so a signal that was already spent
                            // does not cut the wait short.
                            sendSignal.reset();
                            sendSignal.waitOne(500);
                        }
                    } while (operation == null);
                    // Repeats execution until the operation reports done. Each pass hands it to
                    // enqueueIncoming again, where the tag check keeps one copy.
                    do {
                        if (token.canBeCanceled() && token.isCancellationRequested()) {
                            return;
                        }
                        getConnection2().getStream().setWriteTimeout(operation.getTimeout());
                        operation.onBeforeExecute();
                        operation.checkState();
                        if (!operation.isDone()) {
                            try {
                                // resume sits in finally, so it runs even when execute throws.
                                operation.pause();
                                operation.execute();
                            } 
                            finally  {
                                operation.resume();
                            }
                            operation.checkState();
                            enqueueIncoming(operation);
                        }
                    } while (!operation.isDone());
                    // Without pipelining, the loop blocks for this command's response before
                    // sending the next one.
                    if (!PipeliningStatus.to_Boolean(getConnection2().getOwner().getPipeliningStatus())) {
                        operation.waitForResponse();
                    }
                    // Cleared so that a failure while waiting for the next operation is not
                    // reported against this one.
                    operation = null;
                } catch (ThreadAbortException ex) {
                    getConnection2().dispose();
                    return;
                } catch (IOException ex) {
                    completeRequest(operation, ex);
                    getConnection2().dispose();
                    return;
                } catch (TimeoutException ex) {
                    completeRequest(operation, ex);
                    if (!TypeHelper.isInstanceOf(operation, SecureFlagTask.class)) {
                        getConnection2().dispose();
                    }
                    throw ex;
                } catch (RuntimeException ex) {
                    completeRequest(operation, ex);
                }
            }
        } finally {
            // Runs on every exit path, including return and rethrow.
            clearSendTimer();
        }
    }

    @Override
    protected void onReceiveTimer(Object state) {
        CancellationToken token = (CancellationToken) state;
        try {
            // The command stays at the head of the queue until executeCommand removes it through
            // selectNextCommand, so an unfinished response is read again for the same command.
            while (!isDisposed()) {
                ImapCommand command = waitForCommand(token);
                if (command == null) {
                    return;
                }
                executeCommand(command);
            }
        } finally {
            clearReceiveTimer();
        }
    }

    /**
     * Reads CRLF-terminated lines until a tagged status line, a continuation, or an untagged line
     * that meets the break condition. It returns every item parsed along the way.
     */
    private ResponseItem[] readResponses(boolean isBinary, ImapCommand command) {
        // The 32768-byte buffer is rented from the owner's pool and returned in the outer finally.
        byte[] buffer = getConnection2().getOwner().getBufferPool().rent(32768);
        try {
            boolean completed = false;
            boolean result = false;
            int charReaded = 0;
            List literals = new List();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            List items = new List<ResponseItem>();
            boolean value = false;
            while (true) {
                int read = 0;
                try {
                    read = getConnection2().read2(buffer);
                } catch (AuthenticationException ex) {
                    throw new ImapException("Unable to read data from the transport connection.", ex);
                }
                if (read == 0) {
                    continue;
                }
                boolean streamEndFound = false;
                // value records whether the previous byte was CR and persists across reads, so a
                // CR at the end of one read followed by LF in the next still ends the line. The
                // increment runs before the check, so charReaded ends one past the LF. Example: 10
                // bytes read with LF at index 5 gives charReaded 6, and 4 bytes are handed back.
                for (charReaded = 0; (charReaded < read) && (!streamEndFound); charReaded++) {
                    byte b = buffer[charReaded];
                    stream.write(b);
                    streamEndFound = value && b == 10;
                    value = b == 13;
                }
                if (!streamEndFound) {
                    continue;
                }
                read -= charReaded;
                // bytes after the line end are handed back to the connection
                if (read > 0) {
                    getConnection2().writeBytes(buffer, charReaded, read);
                }
                byte[] bytes = stream.toByteArray();
                String line = encoding.getString(bytes);
                // On a literal header the stream is not reset, so the line after the literal bytes
                // is appended to this one. The literal bytes are kept aside for injection.
                if (StringHelper.indexOfChar(line, '{') > -1) {
                    Match match = literalPattern.match(line);
                    if (match.isSuccess()) {
                        Group2 group = match.getGroups().get(1);
                        int[] length = {0};
                        // The flag is true when the count is not an integer, which raises
                        // ImapException.
                        boolean isSuccess = !IntConverter.tryParseInt(group.getValue(), length);
                        if (isSuccess) {
                            throw new ImapException("Literal length parsing error: '{0}'", line);
                        }
                        byte[] literal = readLiteral(length[0]);
                        literals.addItem(literal);
                        continue;
                    }
                }
                stream.reset();
                // Drops the trailing CR LF.
                String response = StringHelper.remove(line, line.length() - 2, 2);
                String expanded = response;
                // a lone ")" closes the previous response item
                if (")".equals(expanded) && items.size() > 0) {
                    ResponseItem itemx = (ResponseItem) items.get(items.size() - 1);
                    // Rebuilds the last item with ")" appended to its path and a copy of its
                    // content list.
                    itemx = new ResponseItem(itemx.getFolder(), itemx.getPosition(), itemx.getFlag(), itemx.getLabel(), itemx.getPath() + ")", new List<byte[]>(itemx.getContent()));
                    items.set_Item(items.size() - 1, itemx);
                    continue;
                }
                // Substitutes each pending literal in order. Injection failures are ignored only
                // for a command marked skipped.
                for (byte[] literalx : (List<byte[]>) literals) {
                    try {
                        expanded = injectLiteral(expanded, literalx);
                    } catch (RuntimeException ex) {
                        if ((command != null) && command.isSkipped()) {
                            continue;
                        }
                        throw ex;
                    }
                }
                try {
                    // For an untagged line, the label is the second space-separated token, and
                    // only when there are at least three tokens; otherwise null is passed.
                    if (StringHelper.startsWith(response, "* ") || "*".equals(StringHelper.trim(response))) {
                        String[] strings = StringHelper.split(response, ' ');
                        String label = null;
                        if (strings.length > 2) {
                            label = strings[1];
                        }
                        int flag = toResponseFlag(label);
                        ResponseItem itemx = new ResponseItem ("*", 1, flag, response, expanded, new List<byte[]>(literals));
                        items.addItem(itemx);
                        // Flag 16 marks completion: the connection is put in state 3.
                        if (itemx.getFlag() == 16) {
                            completed = true;
                            getConnection2().setState(3);
                        }
                        // Stops only when more data is buffered and either completion was seen or
                        // the command is binary. Otherwise the loop reads the next line.
                        if (((!getConnection2().isAtEndOfStream()) && (completed)) || ((!getConnection2().isAtEndOfStream()) && (isBinary))) {
                            break;
                        }
                        continue;
                    } else if (StringHelper.startsWith(response, "+ ") || "+".equals(StringHelper.trim(response))) {
                        ResponseItem itemx = new ResponseItem("+", 0, 65536, response, expanded, new List<byte[]>(literals));
                        items.addItem(itemx);
                        break;
                    } else {
                        // Any other line must be a tagged status line. Its tag becomes the item's
                        // folder, with position 2.
                        Match match = statusPattern.match(response);
                        if (!match.isSuccess()) {
                            throw new ImapException("Imap server returned an invalid response: '{0}'", response);
                        }
                        String label = match.getGroups().get(1).getValue();
                        int flag = toResponseFlag(match.getGroups().get(2).getValue());
                        ResponseItem itemx = new ResponseItem(label, 2, flag, response, expanded, new List<byte[]>(literals));
                        items.addItem(itemx);
                    }
                } finally {
                    // Clears the literals after each item, including on continue paths, so each
                    // literal belongs to one item only.
                    literals.clear();
                }
                break;
            }
            return (ResponseItem[]) items.toArray(new ResponseItem[0]);
        } finally {
            getConnection2().getOwner().getBufferPool().return_(buffer);
        }
    }

    static String injectLiteral(String input, byte[] literal) {
        return injectLiteralWithEncoder(TextEncoding.getDefault(), input, literal);
    }

    /**
     * Replaces the first occurrence of a marker formatted with the literal's byte count by the
     * literal text in quotes, after replacing its inner quotes. Text before and after the marker
     * is kept. Example: a 5-byte literal builds the marker from 5, and the input is split around
     * it. A null or empty literal returns the input unchanged, and a missing marker throws
     * ImapException.
     */
    static String injectLiteralWithEncoder(TextEncoding encoding, String input, byte[] literal) {
        TextBuilder2 builder = new TextBuilder2();
        int offset = 0;
        int literalLength = 0;
        if ((literal != null) && literal.length > 0) {
            String value = encoding.getString(literal);
            String escaped = StringHelper.replace(value, "\"", StringDecoder.decode(new byte[]{}));
            String substring = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(literal.length)});
            int index = StringHelper.indexOf(input, substring, offset);
            if (index == -1) {
                throw new ImapException("Index out of range: {0}", StringHelper.concat(new String[]{substring, StringDecoder.decode(new byte[]{}), input}));
            }
            literalLength = index - offset;
            if (literalLength > 0) {
                builder.append(StringHelper.substring(input, offset, literalLength));
            }
            builder.append(StringHelper.concat(new String[]{"\"", escaped, "\""}));
            int start = offset + literalLength + substring.length();
            int length = input.length() - start;
            if (length > 0) {
                builder.append(StringHelper.substring(input, start, length));
            }
        } else {
            builder.append(input);
        }
        return builder.toString();
    }

    /**
     * Reads exactly literalLength bytes in chunks of at most 32768. Example: 70000 bytes are
     * requested as 32768, 32768 and 4464 when each read is full. A count below 1 returns an empty
     * array.
     */
    private byte[] readLiteral(int literalLength) {
        if (literalLength < 1) {
            return new byte[0];
        }
        int chunkSize = Math.min(literalLength, 32768);
        ByteArrayOutputStream output = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int readed = 0;
        while (readed < literalLength) {
            int count;
            try {
                count = getConnection2().readBytes(chunk, 0, Math.min(chunk.length, literalLength - readed));
            } catch (AuthenticationException ex) {
                throw new ImapException("Unable to read data from the transport connection.", ex);
            }
            if (count > 0) {
                output.write(chunk, 0, count);
            }
            readed += count;
        }
        return output.toByteArray();
    }

    /**
     * Maps table index i (0 to 15) to 1 << i after upper-casing the label. A label not in the
     * table gives 65536. Example: index 4 gives 16.
     */
    private int toResponseFlag(String label) {
        if (label == null) {
            label = "";
        }
        switch (responseKeywords.indexOf(StringHelper.toUpper(label))) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                return 16;
            case 5:
                return 32;
            case 6:
                return 64;
            case 7:
                return 128;
            case 8:
                return 256;
            case 9:
                return 512;
            case 10:
                return 1024;
            case 11:
                return 2048;
            case 12:
                return 4096;
            case 13:
                return 8192;
            case 14:
                return 16384;
            case 15:
                return 32768;
            default:
                return 65536;
        }
    }

    /**
     * Returns the head command, or null on cancellation or disposal, which ends the receive loop.
     */
    private ImapCommand waitForCommand(CancellationToken token) {
        while ((!token.canBeCanceled() || !token.isCancellationRequested()) &&!isDisposed()) {
            ImapCommand command = peekCommand();
            if (command != null) {
                return command;
            }
            receiveSignal.reset();
            receiveSignal.waitOne(500);
        }
        return null;

    }

    /**
     * Peeks without removing; removal happens in selectNextCommand.
     */
    private ImapCommand peekCommand() {
        synchronized (incomingLock) {
            if (incomingQueue.size() > 0) {
                return (ImapCommand) incomingQueue.get_Item(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Applies the command's read timeout and reads its responses. It then picks the command they
     * answer, stores the items on it and notifies it. When no items arrive or another read is
     * needed, the command is left at the head.
     */
    private void executeCommand(ImapCommand command) {
        ImapCommand target = null;
        try {
            getConnection2().getStream().setReadTimeout(command.getTimeout());
            boolean isBinary = isBinaryCommand(command);
            ResponseItem[] items = readResponses(isBinary, command);
            ResponseItem last = (items != null && items.length != 0) ? items[items.length - 1] : null;
            if (last == null || needsRetry(isBinary, last)) {
                return;
            }
            String scope = null;
            if (last.getPosition() == 2) {
                scope = last.getFolder();
            }
            target = selectNextCommand(last, command, scope);
            if (target == null) {
                return;
            }
            target.setResponses(items);
            target.onAfterExecute();
            target.checkState();
            target.notifyResponse();
        } catch (RuntimeException ex) {
            // The failure is reported against the resolved target when there is one, otherwise
            // against the head command.
            ImapCommand failed = target != null ? target : command;
            handleFailure(failed, ex);
        }
    }

    /**
     * SecureFlagTask and StartTlsTask read in binary mode. readResponses may stop after an
     * untagged line, and needsRetry never asks for another read.
     */
    private static boolean isBinaryCommand(ImapCommand commandx) {
        return TypeHelper.isInstanceOf(commandx, SecureFlagTask.class) || TypeHelper.isInstanceOf(commandx, StartTlsTask.class);
    }

    /**
     * A continuation answers the same command, which stays queued. A tagged status line removes
     * the command carrying that tag. With no tag, the queue head is taken.
     */
    private ImapCommand selectNextCommand(ResponseItem last, ImapCommand command, String tag) {
        if (last.getPosition() == 0) {
            return command;
        }
        return tag == null ? (ImapCommand) dequeueIncoming() : removeByTag(tag);
    }

    /**
     * Outside binary mode and unless the connection is in state 3, a final untagged item or an
     * item with an empty folder means the response is not finished.
     */
    private boolean needsRetry(boolean isBinary, ResponseItem last) {
        if ((!isBinary) && getConnection2().getState() != 3) {
            boolean needsRetry = last.getPosition() == 1;
            boolean isEmpty = StringHelper.isNullOrEmpty(last.getFolder());
            return needsRetry || isEmpty;
        }
        return false;
    }

    /**
     * Rethrows after disposing only for abort, I/O and timeout errors. Other errors complete the
     * operation and are swallowed.
     */
    private void handleFailure(AsyncOperationBase operation, RuntimeException ex) {
        boolean isAborted = TypeHelper.isInstanceOf(ex, ThreadAbortException.class);
        boolean isFatal = isAborted || TypeHelper.isInstanceOf(ex, IOException.class) || TypeHelper.isInstanceOf(ex,
        	                                TimeoutException.class);
        if (!isAborted) {
            completeRequest(operation, ex);
        }
        if (!isFatal) {
            return;
        }
        getConnection2().dispose();
        throw ex;
    }

    @Override
    public SessionBase getConnection() {
        return getConnection2();
    }
}
