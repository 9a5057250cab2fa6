/*
 * Appends a batch of mail messages to an IMAP folder and records what happened to each one in a
 * shared AppendMessagesResult. Messages come either straight from the caller or are loaded from
 * files by initialize. executeCore then picks a path: more than one message at nesting level zero
 * goes to appendInParallel, and everything else goes to appendSequentially. The parallel path
 * borrows client instances and gives each one a nested copy of this command at level 1 that holds
 * a single message and therefore runs sequentially. Callbacks on other threads share the message
 * queue, the result and the free-instance list, so those are touched under their own locks.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.files.FileUtil;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.threading2.AutoResetEvent;
import com.belvovio.parser.internal.threading2.BackgroundWorker;
import com.belvovio.parser.internal.threading2.WaitCallback;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class ImapMultiAppendCommand extends CommandBase {
    /**
     * Work queue consumed from the front by both paths; whatever is still in it when a path ends
     * is reported as unprocessed.
     */
    private final List<MailMessage> messages = new List<MailMessage>();
    /**
     * Shared with the callbacks of nested commands, which merge into it while holding its monitor.
     */
    private final AppendMessagesResult result = new AppendMessagesResult();
    private String folderName;
    private ImapMessageFlags flags = ImapMessageFlags.isRead();

    public ImapMultiAppendCommand(IConnection connection, String folderName, Iterable<MailMessage> messages, int timeout) {
        this(connection, folderName, ImapMessageFlags.isRead(), messages, 1);
    }

    public ImapMultiAppendCommand(EmailClient client, String folderName, Iterable<MailMessage> messages, int timeout) {
        this(client, folderName, ImapMessageFlags.isRead(), messages, 1);
    }

    public ImapMultiAppendCommand(ClientContext context, String folderName, Iterable<MailMessage> messages, int timeout) {
        this(context, folderName, ImapMessageFlags.isRead(), messages, 1);
    }

    /**
     * Iterates the given messages into the command's own list, so the queue consumed later is this
     * list rather than the caller's iterable.
     */
    public ImapMultiAppendCommand(IConnection connection, String folderName, ImapMessageFlags flags, Iterable<MailMessage> messages, int timeout) {
        super(ByteStringDecoder.decode(new byte[]{}), connection);
        for (MailMessage message : messages) {
            this.messages.addItem(message);
        }
        this.folderName = folderName;
        this.flags = flags;
    }

    public ImapMultiAppendCommand(EmailClient client, String folderName, ImapMessageFlags flags, Iterable<MailMessage> messages, int timeout) {
        super(ByteStringDecoder.decode(new byte[]{}), client);
        for (MailMessage message : messages) {
            this.messages.addItem(message);
        }
        this.folderName = folderName;
        this.flags = flags;
    }

    public ImapMultiAppendCommand(ClientContext context, String folderName, ImapMessageFlags flags, Iterable<MailMessage> messages, int timeout) {
        super(ByteStringDecoder.decode(new byte[]{}), context);
        for (MailMessage message : messages) {
            this.messages.addItem(message);
        }
        this.folderName = folderName;
        this.flags = flags;
    }

    /**
     * File-based overloads load every file into the message queue while the object is being built,
     * so a missing or unreadable file fails construction.
     */
    public ImapMultiAppendCommand(IConnection connection, String folderName, Iterable<String> files, boolean throwOnError) {
        this(connection, folderName, ImapMessageFlags.isRead(), files, true);
    }

    public ImapMultiAppendCommand(EmailClient client, String folderName, Iterable<String> files, boolean throwOnError) {
        this(client, folderName, ImapMessageFlags.isRead(), files, true);
    }

    public ImapMultiAppendCommand(IConnection connection, String folderName, ImapMessageFlags flags, Iterable<String> files, boolean throwOnError) {
        super(ByteStringDecoder.decode(new byte[]{}), connection);
        this.initialize(folderName, flags, files);
    }

    public ImapMultiAppendCommand(EmailClient client, String folderName, ImapMessageFlags flags, Iterable<String> files, boolean throwOnError) {
        super(ByteStringDecoder.decode(new byte[]{}), client);
        this.initialize(folderName, flags, files);
    }

    @Override
    void executeCore() {
        // The result is attached before any early return, so an empty batch still yields an empty
        // result object.
        this.setResult(result);
        if (this.messages.size() == 0) {
            return;
        }
        // Nested commands are created at level 1, so they never recurse into the parallel path.
        // For example, 5 messages at level 0 go parallel, and each level-1 child with 1 message
        // goes sequential.
        if (this.messages.size() > 1 && getNestingLevel() == 0) {
            appendInParallel();
            return;
        }
        appendSequentially();
    }

    // Spreads the messages over several pooled instances, each appending one message at a time.
    private void appendInParallel() {
        // Uses no more instances than there are messages or allowed connections: 3 messages with a
        // maximum of 10 gives 3, while 20 messages with a maximum of 4 gives 4.
        int threads = this.messages.size() < getClient().getMaxConnections() ? this.messages.size() : getClient().getMaxConnections();
        // settings maps an instance id to its instance, and completedSettings is the pool of idle
        // ids. The pool starts with every created id.
        final Dictionary<Integer, MailSettings> settings = new Dictionary<Integer, MailSettings>();
        final List<Integer> completedSettings = new List<Integer>();
        final List<RuntimeException> errors = new List<RuntimeException>();
        final AutoResetEvent completionEvent = new AutoResetEvent(false);
        try {
            for (int i = 0; i < threads; i++) {
                MailSettings s = TypeHelper.castTo(getClient().createInstance(false, null), MailSettings.class);
                settings.addItem(s.getId(), s);
                completedSettings.addItem(s.getId());
            }
            while (true) {
                {
                    MailMessage message = null;
                    int settingHash = 0;
                    // Taken under the queue lock because a failing callback may clear the queue at
                    // the same moment.
                    synchronized (messages) {
                        if (messages.size() <= 0) {
                            // The loop ends when every message has been dispatched, or when a
                            // callback emptied the queue after an error.
                            break;
                        }

                        message = messages.get_Item(0);
                        messages.removeAt(0);
                    }

                    // Wait until one of the instances is free again.
                    while (settingHash == 0) {
                        synchronized (completedSettings) {
                            // The reset happens inside the same lock the callback uses to add an
                            // id and set the event, so a release that happens after this check
                            // still wakes the waitOne below.
                            completionEvent.reset();
                            if (completedSettings.size() > 0) {
                                settingHash = completedSettings.get_Item(0);
                                completedSettings.removeAt(0);
                            }
                        }

                        if (settingHash == 0) {
                            // Waiting for a free instance is bounded by the command timeout; the
                            // finally block still moves the undispatched messages to unprocessed.
                            if (!completionEvent.waitOne(getTimeout())) {
                                throw new TimeoutException("The operation '{0}' terminated. Timeout '{1}' has been reached.", getOperationName(), getTimeoutText());
                            }
                        }
                    }

                    MailSettings setting = settings.get_Item(settingHash);

                    // The instance id travels as async state, so the callback knows which instance
                    // to return to the pool.
                    final int fsettingHash = settingHash;
                    List<MailMessage> subset = new List<MailMessage>();
                    subset.add(message);
                    // The child runs on the borrowed instance's client with one message and
                    // nesting level 1, which routes it to appendSequentially.
                    ImapMultiAppendCommand subsetCommand = new ImapMultiAppendCommand(setting.getClient(), folderName, flags, subset, 1);
                    subsetCommand.setNestingLevel(1);
                    subsetCommand.setTimeout(getTimeout());
                    subsetCommand.beginExecute(new AsyncCallback() {
                        @Override
                        public void invoke(IAsyncResult ar) {
                            ImapMultiAppendCommand cmd = (ImapMultiAppendCommand) ar;
                            AppendMessagesResult cmdResult = (AppendMessagesResult) cmd.getResult();
                            synchronized (result) {
                                result.merge(cmdResult);
                            }

                            RuntimeException exception = cmd.getErrorInfo();
                            if (exception != null) {
                                synchronized (errors) {
                                    errors.addItem(exception);
                                }
                                // With continue-on-error off, the first failure moves every
                                // still-queued message to unprocessed and empties the queue, which
                                // ends the dispatch loop.
                                if (!isContinueOnError()) {
                                    synchronized (messages) {
                                        synchronized (result) {
                                            result.getUnprocessed().addRange(messages);
                                        }
                                        messages.clear();
                                    }
                                }
                            }
                            // Returning the id and setting the event under the pool lock pairs
                            // with the reset-then-check sequence in the waiting loops.
                            int completedSettingHash = (int) TypeHelper.unboxTo(ar.getAsyncState(), int.class);
                            synchronized (completedSettings) {
                                completedSettings.addItem(completedSettingHash);
                                completionEvent.set();
                            }
                        }
                    }, fsettingHash);
                }
            }
            // Waits until every instance is back in the pool, which means every nested command has
            // called back. Each wake re-checks, and the loop exits when a wait times out.
            do {
                synchronized (completedSettings) {
                    completionEvent.reset();
                    if (completedSettings.size() == settings.size()) {
                        synchronized (errors) {
                            // Collected errors are thrown only when continue-on-error is off,
                            // wrapped together with the merged result.
                            if (errors.size() > 0) {
                                if (!isContinueOnError()) {
                                    ImapException copyActionException = new ImapException("Operation failed.");
                                    copyActionException.setResult(result);
                                    throw copyActionException;
                                }
                            }
                        }
                        return;
                    }
                }
            } while (completionEvent.waitOne(getTimeout()));

            // Nested commands still running when the timeout expires raise a timeout only without
            // continue-on-error; otherwise the method returns with a partial result.
            if (!isContinueOnError()) {
                TimeoutException timeoutException = new TimeoutException("The operation '{0}' terminated. Timeout '{1}' has been reached.", getOperationName(), getTimeoutText());
                timeoutException.setResult(result);
                throw timeoutException;
            }
        } finally {
            // Leftover queued messages become unprocessed whether the method returned or threw.
            synchronized (messages) {
                synchronized (result) {
                    result.getUnprocessed().addRange(messages);
                }
                messages.clear();
            }

            // Instances are released on a background worker so the caller does not wait. A failed
            // release is swallowed for that instance so the remaining ones are still released.
            BackgroundWorker.queue(new WaitCallback() {
                @Override
                public void invoke(Object result) {
                    completionEvent.close();
                    for (MailSettings setting : settings.getValues()) {
                        try {
                            ImapMultiAppendCommand.this.getClient().releaseInstances(new int[]{setting.getId()});
                        } catch (RuntimeException e) {
                        }
                    }
                }
            });
        }
    }

    private void appendSequentially() {
        // A null, empty or blank folder name falls back to the selected folder, or to the inbox
        // when none is selected.
        if (StringHelper.isNullOrEmpty(StringHelper.trim(folderName != null ? folderName : ""))) {

            folderName = (getContext().getSelectedFolder() == null) ? ImapFolderInfo.IN_BOX : getContext().getSelectedFolder().getName();
        }
        try {
            while (messages.size() > 0) {
                MailMessage message = messages.get_Item(0);
                messages.removeAt(0);
                MemoryStream ms = new MemoryStream();
                try {
                    // Each message is serialized to EML with signed content preserved. The stream
                    // is rewound so the append command reads it from the start.
                    EmlSaveOptions options = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
                    options.setPreserveSignedContent(true);
                    message.saveInternal(ms, options);
                    ms.seek(0, 0);
                    // The message's date is passed as a clone, so the append command gets its own
                    // copy of the date.
                    ImapAppendCommand appendCommand = new ImapAppendCommand(this, folderName, flags, message.getDateValue().Clone(), ms);
                    appendCommand.execute();
                    ImapResponse responce = appendCommand.getResponse();
                    // Any status other than 1 is recorded as a failure, together with the server's
                    // message.
                    if (responce.getStatus() != 1) {
                        ImapException error = new ImapException(responce.getStatus(), responce.getMessage());
                        error.setResult(result);
                        result.getFailed().addItem(message, error);
                        if (!isContinueOnError()) {
                            throw error;
                        }
                        // Skips the success record and moves on to the next message in
                        // continue-on-error mode.
                        continue;
                    }

                    result.getSucceeded().addItem(message, responce.getValue());
                } catch (RuntimeException e) {
                    // The error thrown just above is caught here and was already recorded. The old
                    // entry is removed before the new one is added, so the message keeps exactly
                    // one entry, and the error is then rethrown wrapped.
                    if (result.getFailed().containsKey(message)) {
                        result.getFailed().removeItemByKey(message);
                    }
                    result.getFailed().addItem(message, e);
                    if (!isContinueOnError()) {
                        ImapException error = new ImapException("Operation failed.", e);
                        error.setResult(result);
                        throw error;
                    }
                }
            }

        } finally {
            // After a throw, the messages not yet taken from the queue are listed as unprocessed;
            // after a normal finish the queue is empty and nothing is added.
            result.getUnprocessed().addRange(messages);
        }
    }

    private void initialize(String folderName, ImapMessageFlags flags, Iterable<String> files) {
        this.folderName = folderName;
        this.flags = flags;

        if (files == null) {
            throw new AsposeArgumentNullException("Parameter '{0}' is not specified", ByteStringDecoder.decode(new byte[]{
            }));
        }

        for (String filePath : files) {
            // The existence check runs before opening the file, and one missing path aborts the
            // whole batch.
            if (!FileUtil.exists(filePath)) {
                throw new AsposeArgumentException("File '{0}' does not exist", filePath);
            }
            // The stream is disposed after each message is loaded, even when loading throws.
            FileStream fs = FileUtil.openRead(filePath);
            try {
                messages.addItem(MailMessage.loadInternal(fs));
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
        }
    }
}
