/*
 * Sends a batch of messages, either over SMTP or by writing each one as a file into a folder, and
 * records each message's outcome in a SendMessagesResult. That result is set as the task result
 * before any work starts. When more than one message is queued and the timeout mode is 0, the work
 * is spread over pooled connections: each message becomes a single-message child task with timeout
 * mode 1, so the child takes the sequential path. The messages list and sendResult are shared with
 * asynchronous callbacks; where both are locked, messages is locked first.
 */
package com.belvovio.parser.internal.c.a.e;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.io.PathUtil;
import com.belvovio.parser.internal.threading2.AutoResetEvent;
import com.belvovio.parser.internal.threading2.BackgroundWorker;
import com.belvovio.parser.internal.threading2.WaitCallback;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.AsyncCallback;
import com.belvovio.parser.internal.c.a.e.system.IAsyncResult;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.io.FileStream;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

class SmtpSendMessagesTask extends ConnectionTask {
    /**
     * Consumed from the front by both send paths; messages still here when work stops are moved to
     * sendResult.b().
     */
    private final List<MailMessage> messages = new List<MailMessage>();

    /**
     * Null means each message uses the settings' isEmbeddedByDefault() value.
     */
    private Boolean embeddedOverride;

    /**
     * 1 writes files to saveFolder, 2 writes files to the default temp folder, and any other value
     * sends over SMTP.
     */
    private int saveMode = 0;

    private String saveFolder;

    /**
     * a() collects sent messages, getFailed() collects failed ones with their exception, and b()
     * collects messages left unprocessed.
     */
    private final SendMessagesResult sendResult = new SendMessagesResult();

    public SmtpSendMessagesTask(IConnection connection,
        MailAddress sender, MailAddressCollection recipients, Stream msgStream) {
        super(zbno.a(new byte[]{}), connection);
        MailMessage message = MailMessage.a(msgStream);
        // The sender and recipients passed in replace the message's From and To.
        message.setFrom(sender);
        message.setTo(recipients);
        this.messages.addItem(message);
    }

    public SmtpSendMessagesTask(EmailClient client,
        MailAddress sender, MailAddressCollection recipients, Stream msgStream) {
        super(zbno.a(new byte[]{}), client);
        MailMessage message = MailMessage.a(msgStream);
        message.setFrom(sender);
        message.setTo(recipients);
        this.messages.addItem(message);
    }

    public SmtpSendMessagesTask(EmailClient client,
        MailAddress sender, MailAddressCollection recipients,
        MailMessage message) {
        super(zbno.a(new byte[]{}), client);
        message.setFrom(sender);
        message.setTo(recipients);
        this.messages.addItem(message);
    }

    public SmtpSendMessagesTask(IConnection connection,
        MailAddress sender, MailAddressCollection recipients,
        MailMessage message) {
        super(zbno.a(new byte[]{}), connection);
        message.setFrom(sender);
        message.setTo(recipients);
        this.messages.addItem(message);
    }

    public SmtpSendMessagesTask(SmtpConnection smtpConnection,
        Iterable<MailMessage> messages, Boolean isEmbedded, int saveMode,
        String folderName) {
        super(zbno.a(new byte[]{}), smtpConnection);
        MailMessage message;
        // A null iterable is rejected up front. Otherwise its elements are added to this task's
        // own list, so later changes to the caller's collection do not change what is sent.
        if (messages == null) {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                zbno.a(new byte[]{}));
        }
        Iterator<MailMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            message = (MailMessage) iterator.next();
            this.messages.add(message);
        }
        // Only embeddedOverride is handed to the parallel child tasks. Those children use the
        // three-argument constructor, so their save mode is 0 and they send over SMTP.
        this.embeddedOverride = isEmbedded;
        this.saveMode = saveMode;
        this.saveFolder = folderName;
    }

    public SmtpSendMessagesTask(IConnection connection,
        Iterable<MailMessage> messages, Boolean isEmbedded, int saveMode,
        String folderName) {
        super(zbno.a(new byte[]{}), connection);
        MailMessage message;
        if (messages == null) {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                zbno.a(new byte[]{}));
        }
        Iterator<MailMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            message = (MailMessage) iterator.next();
            this.messages.add(message);
        }
        this.embeddedOverride = isEmbedded;
        this.saveMode = saveMode;
        this.saveFolder = folderName;
    }

    public SmtpSendMessagesTask(EmailClient client,
        Iterable<MailMessage> messages, Boolean isEmbedded, int saveMode,
        String folderName) {
        super(zbno.a(new byte[]{}), client);
        MailMessage message;
        if (messages == null) {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                zbno.a(new byte[]{}));
        }
        Iterator<MailMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            message = (MailMessage) iterator.next();
            this.messages.add(message);
        }
        this.embeddedOverride = isEmbedded;
        this.saveMode = saveMode;
        this.saveFolder = folderName;
    }

    public SmtpSendMessagesTask(ClientContext context,
        Iterable<MailMessage> messages, Boolean isEmbedded, int saveMode,
        String folderName) {
        super(zbno.a(new byte[]{}), context);
        MailMessage message;
        if (messages == null) {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                zbno.a(new byte[]{}));
        }
        Iterator<MailMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            message = (MailMessage) iterator.next();
            this.messages.add(message);
        }
        this.embeddedOverride = isEmbedded;
        this.saveMode = saveMode;
        this.saveFolder = folderName;
    }

    public SmtpSendMessagesTask(SmtpConnection smtpConnection,
        Iterable<MailMessage> messages, Boolean isEmbedded) {
        // Save mode 0 with no folder means the messages are sent over SMTP.
        this(smtpConnection, messages, isEmbedded, 0, null);
    }

    public SmtpSendMessagesTask(ClientContext context,
        Iterable<MailMessage> messages, Boolean isEmbedded) {
        this(context, messages, isEmbedded, 0, null);
    }

    @Override
    void executeCore() {
        // Setting the result first means that an empty batch, or one that throws, still leaves the
        // caller this same SendMessagesResult.
        setResult(this.sendResult);
        if (this.messages.size() == 0) {
            return;
        }
        // Five messages with timeout mode 0 take the parallel path. One message, or any other
        // timeout mode, takes the sequential path.
        if (this.messages.size() > 1 && getTimeoutMode() == 0) {
            sendParallel();
        } else {
            sendSequential();
        }
    }

    /**
     * Sends the messages over several pooled connections at once, one message
     * per connection at a time.
     */
    private void sendParallel() {
        // The pool size is the smaller of the message count and the connection limit; three
        // messages with a limit of 10 open three connections.
        int count = (this.messages.size() < getSettings().getMaxConnections()) ? this.messages
            .size() : getSettings().getMaxConnections();
        // dictionary maps connection ids to connections, freeIds holds the ids of idle
        // connections, errors collects child-task exceptions, and event is signalled whenever a
        // connection is given back.
        final Dictionary<Object, SmtpConnection> dictionary = new Dictionary<Object, SmtpConnection>();
        final List<Object> freeIds = new List<Object>();
        final List<Object> errors = new List<Object>();
        final AutoResetEvent event = new AutoResetEvent(false);
        MailMessage message;
        SmtpConnection connection;
        SmtpSendMessagesTask task;
        try {
            for (int i = 0; i < count; ++i) {
                connection = (SmtpConnection) TypeHelper.safeCast(
                    getSettings().createConnection(false, null), SmtpConnection.class);
                dictionary.addItem(Integer.valueOf(connection.getId()),
                    connection);
                freeIds.addItem(Integer.valueOf(connection.getId()));
            }

            // Messages are taken one at a time under the messages lock, because a failing callback
            // may clear the list at the same moment.
            while (!isCanceled() && !isDisposed()) {
                synchronized (this.messages) {
                    if (this.messages.size() > 0) {
                        message = (MailMessage) this.messages.get_Item(0);
                        this.messages.removeAt(0);
                    } else {
                        break;
                    }

                }

                // 0 means no connection has been claimed yet. An AtomicInteger lets the callback
                // below read the id that this iteration claimed.
                final AtomicInteger connectionId = new AtomicInteger(0);
                while (connectionId.get() == 0) {
                    synchronized (freeIds) {
                        // The event is reset under the same lock as the freeIds check, and
                        // callbacks return ids and set the event under that lock too. A release
                        // that comes after the check therefore still wakes the wait below.
                        event.reset();
                        if (freeIds.size() > 0) {
                            connectionId.set(((Integer) freeIds.get_Item(0)).intValue());
                            freeIds.removeAt(0);
                        }
                    }

                    if (connectionId.get() == 0) {
                        // A false result means the remaining time ran out with no connection given
                        // back, which ends the whole operation with a TimeoutException.
                        if (!event.waitOne(getRemainingTime())) {
                            throw new TimeoutException(
                                "The operation '{0}' terminated. Timeout '{1}' has been reached.",
                                getName(), getTimeoutInterval());
                        }

                    }

                }

                connection = (SmtpConnection) dictionary
                    .get_Item(connectionId.get());
                task = new SmtpSendMessagesTask(connection,
                    Array.toGenericList(new MailMessage[] { message }),
                    this.embeddedOverride);

                // The child's interval is the time left of this task's interval, so the child's
                // timeout is measured against the parent's remaining time.
                task.setTimeoutMode(1);
                task.setTimeoutInterval(getRemainingTime());
                task.beginExecuteCore(new AsyncCallback() {
                    @Override
                    public void invoke(IAsyncResult ar) {
                        // The cast relies on the IAsyncResult passed to the callback being the
                        // child task itself.
                        SmtpSendMessagesTask completedTask = (SmtpSendMessagesTask) ar;
                        SendMessagesResult batchResult = (SendMessagesResult) completedTask
                            .getResult();
                        // The child's outcome is merged into the parent's result under the
                        // sendResult lock, because several callbacks can finish at once.
                        synchronized (SmtpSendMessagesTask.this.sendResult) {
                            SmtpSendMessagesTask.this.sendResult
                                .a(batchResult);
                        }
                        RuntimeException error = completedTask
                            .getErrorInfo();
                        if (error != null) {
                            synchronized (errors) {
                                errors.addItem(error);
                            }

                            // Unless errors are ignored, every queued message is moved to the
                            // unprocessed list and the queue is cleared, so the dispatch loop
                            // finds it empty and stops. The nesting, messages then sendResult,
                            // matches the finally block below.
                            if (!SmtpSendMessagesTask.this.isIgnoringErrors()) {
                                synchronized (SmtpSendMessagesTask.this.messages) {
                                    synchronized (SmtpSendMessagesTask.this.sendResult) {
                                        SmtpSendMessagesTask.this.sendResult
                                            .b().addRange(
                                                SmtpSendMessagesTask.this.messages);
                                    }

                                    SmtpSendMessagesTask.this.messages
                                        .clear();
                                }

                            }

                        }

                        // Returning the id and setting the event under one lock pairs with the
                        // reset in the dispatch loop.
                        synchronized (freeIds) {
                            freeIds.addItem(Integer.valueOf(connectionId
                                .get()));
                            event.set();
                        }

                    }
                }, getAsyncState());
            }

            // wait until every connection has been given back
            while (!isCanceled() && !isDisposed()) {
                // The batch is finished once every pooled id is back in freeIds. Collected errors
                // then become an SmtpException carrying sendResult, unless errors are ignored.
                synchronized (freeIds) {
                    event.reset();
                    if (freeIds.size() == dictionary.size()) {
                        synchronized (errors) {
                            if (errors.size() > 0) {
                                if (!isIgnoringErrors()) {
                                    SmtpException ex = new SmtpException(
                                        "Operation failed.");
                                    ex.getOperationDetails()
                                        .a(this.sendResult);
                                    ex.a(this.sendResult);
                                    throw ex;
                                }
                            }
                        }
                        break;
                    }
                }

                // A timeout while waiting throws with the partial result attached, or, when errors
                // are ignored, simply stops waiting.
                if (!event.waitOne(getRemainingTime())) {
                    if (!isIgnoringErrors()) {
                        TimeoutException ex = new TimeoutException(
                            "The operation '{0}' terminated. Timeout '{1}' has been reached.",
                            getName(), getTimeoutInterval());
                        ex.a(this.sendResult);
                        throw ex;
                    }

                    break;
                }

            }

        } finally {
            // Whatever is still queued after a cancel, timeout or exception is reported through
            // b().
            synchronized (this.messages) {
                synchronized (this.sendResult) {
                    this.sendResult.b().addRange(this.messages);
                }

                this.messages.clear();
            }

            // Closing the event and releasing the connections run on a background worker, so the
            // caller is not held up. A failed release is swallowed per connection, so the
            // remaining connections are still released.
            BackgroundWorker.queue(new WaitCallback() {
                @Override
                public void invoke(Object state) {
                    event.close();
                    Iterator<SmtpConnection> iterator = dictionary
                        .getValues().iterator();
                    while (iterator.hasNext()) {
                        SmtpConnection c = (SmtpConnection) iterator
                            .next();
                        try {
                            SmtpSendMessagesTask.this.getSettings()
                                .releaseConnections(new int[] { c.getId() });
                        } catch (RuntimeException ex) {
                        }

                    }

                }
            });
        }

    }

    private void sendSequential() {
        MailMessage message = null;
        try {
            boolean embedded;
            String folderName = null;
            // message keeps the item taken last, so the catch block can attribute a failure to it.
            while (this.messages.size() > 0) {
                try {
                    message = (MailMessage) this.messages
                        .get_Item(0);
                    this.messages.removeAt(0);
                    if (message != null) {
                        MailMessage msg = message;
                        // The embedded choice is worked out per message, from the override when it
                        // is set and from the settings default otherwise.
                        embedded = (this.embeddedOverride == null) ? getSettings()
                            .isEmbeddedByDefault() : this.embeddedOverride
                                .booleanValue();

                        msg.a(embedded);
                        switch (this.saveMode) {
                        case 1:
                            // The target folder is resolved on the first message and reused for
                            // the rest of the batch.
                            if (folderName == null) {
                                folderName = this.saveFolder;
                            }

                            writeMessageFile(msg, folderName);
                            break;
                        case 2:
                            if (folderName == null) {
                                folderName = TempFolderProvider.getDefault();
                            }

                            writeMessageFile(msg, folderName);
                            break;
                        default:
                            sendMessage(msg);
                            break;
                        }

                        // Only after a successful write or send is the draft flag cleared, the
                        // settings notified and the message added to a().
                        message.isDraft(false);
                        getSettings().onMessageSent(message);
                        this.sendResult.a().addItem(message);
                    }

                } catch (RuntimeException ex) {
                    // A failure is recorded against that one message and the loop goes on with the
                    // next.
                    if (message != null) {
                        getSettings().onMessageFailed(message, ex);
                        this.sendResult.getFailed().addItem(message,
                            ex);
                    }

                }

            }

            // Any failure turns the whole batch into an SmtpException carrying the result. With
            // three messages and one failure, two sit in a() and one in getFailed() before the
            // throw.
            if (this.sendResult.getFailed().size() > 0) {
                throw new SmtpException(
                    "Failure sending mail.", this.sendResult);
            }

        } finally {
            // An Error escapes the per-message catch; any messages still queued at that point are
            // reported as unprocessed.
            this.sendResult.b().addRange(this.messages);
        }

    }

    /**
     * Gathers To, CC and Bcc into one recipient list, chooses the envelope sender, and starts the
     * mail-from, per-recipient and data commands without waiting. Their completions are then
     * awaited in that same order.
     */
    private void sendMessage(MailMessage msg) {
        if (msg == null) {
            throw new AsposeInvalidOperationException("Parameter can not be null");
        }
        MailAddressCollection allRecipients = new MailAddressCollection();
        Iterator<MailAddress> iterator = null;
        MailAddress address = null;
        MailAddress mailFrom = null;
        List<SmtpFailedRecipientException> errors = new List<SmtpFailedRecipientException>();
        IAsyncResult data2Complete = null;
        Dictionary<SmtpCommandBase, IAsyncResult> ehloComplete = new Dictionary<SmtpCommandBase, IAsyncResult>();
        if (msg.getTo() != null) {
            iterator = msg.getTo().iterator();
            while (iterator.hasNext()) {
                address = (MailAddress) iterator.next();
                allRecipients
                    .addMailAddress((MailAddress) address);
            }

        }

        if (msg.getCC() != null) {
            iterator = msg.getCC().iterator();
            while (iterator.hasNext()) {
                address = (MailAddress) iterator.next();
                allRecipients
                    .addMailAddress((MailAddress) address);
            }

        }

        if (msg.getBcc() != null) {
            iterator = msg.getBcc().iterator();
            while (iterator.hasNext()) {
                address = (MailAddress) iterator.next();
                allRecipients
                    .addMailAddress((MailAddress) address);
            }

            // The Bcc list is emptied once its addresses are in allRecipients, so every later step
            // sees an empty Bcc on msg.
            msg.getBcc().clear();
        }

        // Sender precedence is reverse path, then sender, then from. With no reverse path and a
        // sender set, the sender is used.
        mailFrom = msg.getReversePath();
        address = (mailFrom == null) ? msg.getSender() : mailFrom;
        mailFrom = (address == null) ? msg.getFrom() : address;
        // Both checks run before any command is started, so an invalid message sends nothing.
        if (allRecipients.size() == 0) {
            throw new AsposeInvalidOperationException("A recipient must be specified.");
        }

        if (mailFrom == null) {
            throw new AsposeInvalidOperationException("A from address must be specified.");
        }

        SmtpMailFromCommand mailFromCmd = new SmtpMailFromCommand(this,
            mailFrom.a());
        data2Complete = mailFromCmd.beginExecute();
        String flags = (msg != null) ? msg.p()
            : StringHelper.EMPTY;
        Iterator<MailAddress> iterator2 = allRecipients.iterator();
        while (iterator2.hasNext()) {
            MailAddress recipient = (MailAddress) iterator2.next();
            // When the settings enable the recipient suffix, the value of msg.p() is appended to
            // each recipient's address string.
            String domain = (getSettings().isRecipientSuffixEnabled()) ? StringHelper.concat(
                new String[] { recipient.a(), flags }) : recipient.a();
            SmtpEhloCommand ehlo = new SmtpEhloCommand(this, domain);
            // Each recipient command is stored with its async handle so that its completion can be
            // awaited after the data command has started.
            ehloComplete.addItem(ehlo, ehlo.beginExecute());
        }

        MemoryStream memoryStream = new MemoryStream();
        ContentWriter writer = new ContentWriter(memoryStream);
        writer.setException(
            (com.belvovio.parser.internal.c.a.e.system.exceptions.Exception) null);
        msg.a(writer, null);
        byte[] data = memoryStream.toArray();
        SmtpDataCommand mailDataCmd = new SmtpDataCommand(this, data);
        IAsyncResult dataComplete = mailDataCmd.beginExecute();
        // The mail-from command is awaited first. Then each recipient command is awaited, and any
        // status other than 250 or 251 is recorded as a failed recipient.
        mailFromCmd.awaitCompletion(data2Complete);
        Iterator<KeyValuePair<SmtpCommandBase, IAsyncResult>> iterator3 = ehloComplete
            .iterator();
        while (iterator3.hasNext()) {
            KeyValuePair<SmtpCommandBase, IAsyncResult> cmdPair = (KeyValuePair<SmtpCommandBase, IAsyncResult>) iterator3
                .next();
            SmtpEhloCommand ehlo = (SmtpEhloCommand) cmdPair.getKey();
            ehlo.awaitCompletion((IAsyncResult) cmdPair.getValue());
            if (ehlo.getStatusCode() != 250
                && ehlo.getStatusCode() != 251) {
                errors.addItem(new SmtpFailedRecipientException(
                    ehlo.getStatusCode(), ehlo.getDomain(),
                    ehlo.getResponseText()));
            }

            // With three recipients and one rejection, a single exception is built but not thrown,
            // and the data is still awaited. The throw needs the error count to equal the
            // recipient count, so it fires only when every recipient was rejected.
            if (errors.size() > 0) {
                SmtpFailedRecipientException ex = (errors.size() == 1)
                    ? (SmtpFailedRecipientException) errors
                        .get_Item(0)
                    : (SmtpFailedRecipientException) new SmtpFailedRecipientsException(
                        errors, errors.size() == allRecipients
                            .size());

                if (errors.size() == allRecipients.size()) {
                    ex.a = true;
                    throw new AsposeException(ex.getMessage(), ex);
                }
            }

        }

        // The data command is awaited last; its bytes were produced before any completion was
        // awaited.
        mailDataCmd.awaitCompletion(dataComplete);
    }

    private void writeMessageFile(MailMessage msg, String folderName) {
        // Up to 20 attempts are made, each with a new GUID-based file name, with a 100 ms pause
        // after each failure. The twentieth failure throws an SmtpException that wraps the last
        // exception.
        int retryCount = 20;
        FileStream file;
        ContentWriter writer;
        String filename;
        while (retryCount > 0) {
            try {
                filename = PathUtil.combine(
                    folderName,
                    StringHelper
                        .concat(new String[] { Guid.newGuid().toString(),
                            zbno.a(new byte[]{}) }));
                file = new FileStream(filename, 1, 2);
                writer = new ContentWriter(file);
                try {
                    // msg.b(true) is undone in the inner finally even when writing fails.
                    msg.b(true);
                    try {
                        msg.a(writer, null);
                        msg.isDraft(false);
                        return;
                    } finally {
                        msg.b(false);
                    }

                } finally {
                    // The writer is disposed on every attempt, whether the write succeeded or
                    // threw.
                    if (writer != null) {
                        writer.dispose();
                    }

                }

            } catch (RuntimeException ex) {
                --retryCount;
                if (retryCount > 0) {
                    ThreadHelper.sleep(100);
                    continue;
                }

                throw new SmtpException(
                    ErrorMessages.pickupDirectoryError, ex);
            }

        }

        throw new SmtpException();
    }
}
