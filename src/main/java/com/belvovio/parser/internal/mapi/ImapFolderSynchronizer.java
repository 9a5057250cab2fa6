/*
 * Copies folders and messages from a local personal storage to an IMAP server, and can remove
 * server folders and messages that have no local match. synchronize picks the start folders and
 * calls syncFolder for each. syncFolder makes sure the server folder exists, prunes and recurses
 * into subfolders, appends missing messages in batches, and then prunes remote messages. Every
 * server command goes through runWithRetry, which reconnects and repeats it as the settings allow.
 * The folder delimiter is cached in prefix at the start of synchronize, and the folder selected
 * beforehand is selected again at the end.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

import java.util.Iterator;

class ImapFolderSynchronizer extends CommandBase {
    /**
     * Set to null only after a dispose that succeeds at the end of synchronize.
     */
    private PersonalStorage storage;
    private final ImapRestoreSettings settings;
    /**
     * When true, storage is disposed at the end of synchronize whether the run succeeded or threw.
     */
    private final boolean disposeStorage;
    /**
     * Server folder delimiter; it is null until synchronize runs, and syncFolder relies on it
     * being set first.
     */
    private String prefix;

    /**
     * A null storage is rejected at once and null settings are replaced by defaults, so later code
     * never checks settings for null.
     */
    public ImapFolderSynchronizer(EmailClient client, PersonalStorage storage, boolean disposeStorageOnError, ImapRestoreSettings settings) {
        super(ByteStringDecoder.decode(new byte[0]), client);
        if (storage == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[0]));
        }
        this.storage = storage;
        this.disposeStorage = disposeStorageOnError;
        ImapRestoreSettings imapRestoreSettings = settings;
        if (settings == null) {
            imapRestoreSettings = new ImapRestoreSettings();
        }
        this.settings = imapRestoreSettings;
    }

    /**
     * Same checks as the client-based constructor, but the command runs on a given connection.
     */
    public ImapFolderSynchronizer(IConnection connection, PersonalStorage storage, boolean disposeStorageOnError, ImapRestoreSettings settings) {
        super(ByteStringDecoder.decode(new byte[0]), connection);
        if (storage == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[0]));
        }
        this.storage = storage;
        this.disposeStorage = disposeStorageOnError;
        ImapRestoreSettings imapRestoreSettings = settings;
        if (settings == null) {
            imapRestoreSettings = new ImapRestoreSettings();
        }
        this.settings = imapRestoreSettings;
    }

    @Override
    void synchronize() {
        if (this.storage == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[0]));
        }
        this.prefix = getConnectionInfo().getFolderDelimiter();
        // Remembered so the finally block can select it again after syncFolder has selected other
        // folders.
        final ImapFolderInfo inbox = getSessionState().getSelectedFolder();
        try {
            if (this.settings.getFolders() != null) {
                for (final ImapFolderInfo folder : this.settings.getFolders()) {
                    // Each configured name is split on the delimiter and walked down from the
                    // local root; A/B with delimiter / needs local folder A with B under it, and a
                    // missing part skips the folder without error.
                    String[] pathParts = StringSplitter.split(folder.getName(), this.prefix);
                    FolderInfo subFolder = this.storage.getRootFolder();
                    for (String pathPart : pathParts) {
                        subFolder = subFolder.getSubFolder(pathPart);
                        if (subFolder == null) {
                            break;
                        }
                    }
                    if (subFolder != null) {
                        // The full configured server name is passed, so the server path is kept
                        // rather than the local display name.
                        syncFolder(subFolder, folder.getName());
                    }
                }
            } else {
                // With no folder list, every top-level local folder is synced except one whose
                // display name matches a fixed name under comparison mode 3.
                for (FolderInfo rootFolder : this.storage.getRootFolder().getSubFolders()) {

                    if (!StringHelper.stringEquals(rootFolder.getDisplayName(), ByteStringDecoder.decode(new byte[0]), (short) 3)) {
                        syncFolder(rootFolder, null);
                    }
                }
            }
        } finally {
            if (inbox != null) {
                // Reselection goes through runWithRetry, so it also reconnects if the sync dropped
                // the connection.
                runWithRetry(new ActionCallback() {
                    @Override
                    public void run() {
                        new SelectFolderCommand(ImapFolderSynchronizer.this, inbox.getName()).execute();
                    }
                });
            }
            if (this.storage != null && this.disposeStorage) {
                // A failure while disposing is swallowed so it does not replace an exception
                // already leaving the try block; storage then stays non-null.
                try {
                    this.storage.dispose();
                    this.storage = null;
                } catch (RuntimeException e) {
                }
            }
        }
    }

    private void syncFolder(FolderInfo localFolder, String remoteFolderName) {
        // A null, empty or whitespace-only remote name falls back to the local display name.
        String checkedName = remoteFolderName == null ? "" : remoteFolderName;
        if ("".equals(StringHelper.trim(checkedName))) {
            remoteFolderName = localFolder.getDisplayName();
        }
        final String folderName = remoteFolderName;
        final LoadTask loadFolder = new LoadTask(this, folderName);
        runWithRetry(new ActionCallback() {
            @Override
            public void run() {
                loadFolder.execute();
            }
        });
        ImapFolderInfo folder = (ImapFolderInfo) loadFolder.getResult();
        // When the folder cannot be loaded, an ExecuteRequest is run for the name and the load is
        // repeated.
        if (folder == null) {
            runWithRetry(new ActionCallback() {
                @Override
                public void run() {
                    new ExecuteRequest(ImapFolderSynchronizer.this, folderName).execute();
                }
            });
            runWithRetry(new ActionCallback() {
                @Override
                public void run() {
                    loadFolder.execute();
                }
            });
            folder = (ImapFolderInfo) loadFolder.getResult();
        }
        final ImapFolderInfo targetFolder = folder;
        this.settings.a(localFolder);
        // Fetched once and reused by both the prune pass and the recursion.
        Iterable subFolders = localFolder.getSubFolders();
        if (this.settings.getRemoveNonexistentFolders()) {
            // Lists server folders under folderName so that those without a matching local
            // subfolder can be deleted.
            final ListFolderCommand list = new ListFolderCommand(this, null, folderName, false, 0, 0);
            runWithRetry(new ActionCallback() {
                @Override
                public void run() {
                    list.execute();
                }
            });
            Iterator remoteFolders = ((ImapFolderInfoCollection) list.getResult()).iterator();
            while (remoteFolders.hasNext()) {
                final ImapFolderInfo folderInfo = (ImapFolderInfo) remoteFolders.next();
                boolean exists = false;
                Iterator localSubFolders = subFolders.iterator();
                while (localSubFolders.hasNext()) {
                    // Each remote name is compared with a name built from folder, the delimiter
                    // and a local subfolder's display name; the first match ends the inner loop.
                    String expectedName = StringHelper.format(ByteStringDecoder.decode(new byte[0]), new Object[]{folder, this.prefix, ((FolderInfo) localSubFolders.next()).getDisplayName()});
                    if (StringHelper.stringEquals(folderInfo.getName(), expectedName, (short) 3)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    runWithRetry(new ActionCallback() {
                        @Override
                        public void run() {
                            new DeleteFolderCommand(ImapFolderSynchronizer.this, folderInfo.getName()).execute();
                        }
                    });
                }
            }
        }
        // Recursion happens before this folder is selected below, so the selections made for child
        // folders do not change which folder the message listing reads.
        if (this.settings.getRecursive()) {
            Iterator subFolderIterator = subFolders.iterator();
            while (subFolderIterator.hasNext()) {
                FolderInfo subFolder = (FolderInfo) subFolderIterator.next();
                syncFolder(subFolder, StringHelper.format(ByteStringDecoder.decode(new byte[0]), new Object[]{folder, this.prefix, subFolder.getDisplayName()}));
            }
        }
        final Iterable localFolderContents = localFolder.getContents();
        runWithRetry(new ActionCallback() {
            @Override
            public void run() {
                new SelectFolderCommand(ImapFolderSynchronizer.this, folderName).execute();
            }
        });
        // The listing is taken before any append, so messages appended below are not in messages
        // and cannot be removed by the later prune pass.
        final ListMessagesCommand listMessages = new ListMessagesCommand(this, null, 0L, false, null, true);
        runWithRetry(new ActionCallback() {
            @Override
            public void run() {
                listMessages.execute();
            }
        });
        ImapMessageInfoCollection messages = (ImapMessageInfoCollection) listMessages.getResult();
        final List<MailMessage> mailMessages = new List();
        Iterator localMessages = localFolderContents.iterator();
        while (localMessages.hasNext()) {
            boolean exists2 = false;
            MapiMessage msg = this.storage.extractMessage((MessageInfo) localMessages.next());
            Iterator remoteMessages = messages.iterator();
            while (true) {
                if (!remoteMessages.hasNext()) {
                    break;
                }
                ImapMessageInfo remoteMsg = (ImapMessageInfo) remoteMessages.next();
                // A local message counts as present when the subjects are equal and either the UTC
                // dates match or the server date is DateTime.MinValue, in which case the subject
                // alone decides.
                if (StringHelper.areEqual(remoteMsg.getSubject(), msg.getSubject()) && (DateTime.op_Equality(remoteMsg.d().toUniversalTime(), msg.b().toUniversalTime()) || DateTime.op_Equality(remoteMsg.d(), DateTime.MinValue))) {
                    exists2 = true;
                    break;
                }
            }
            if (!exists2) {
                // Only unmatched messages are converted, using the converter registered for the
                // message's class.
                MailMessage mailMsg = MessageConverter.getInstance().getConverter(msg.getMessageClass()).convert(msg);
                this.settings.a(mailMsg);
                mailMessages.addItem(mailMsg);
            }
            // Messages are sent in batches of 100, so no single append carries the whole folder.
            if (mailMessages.size() >= 100 && mailMessages.size() > 0) {
                runWithRetry(new ActionCallback() {
                    @Override
                    public void run() {
                        try {
                            new AppendMessagesCommand(ImapFolderSynchronizer.this, targetFolder.getName(), mailMessages, 1).execute();
                        } catch (ImapException exception) {
                            AppendMessagesResult result = (AppendMessagesResult) TypeHelper.asType(exception.getErrorDetails(), AppendMessagesResult.class);
                            if (result != null) {
                                Iterator succeeded = result.getSucceeded().iterator();
                                while (succeeded.hasNext()) {
                                    MailMessage key = (MailMessage) ((KeyValuePair) succeeded.next()).getKey();
                                    mailMessages.removeItem(key);
                                }
                            }
                            throw exception;
                        }
                    }
                });
                // Cleared only after runWithRetry returns; if every attempt fails, the exception
                // leaves syncFolder.
                mailMessages.clear();
            }
        }
        // Sends the final partial batch, for example the last 30 of 230 new messages.
        if (mailMessages.size() > 0) {
            runWithRetry(new ActionCallback() {
                @Override
                public void run() {
                    try {
                        new AppendMessagesCommand(ImapFolderSynchronizer.this, targetFolder.getName(), mailMessages, 1).execute();
                    } catch (ImapException exception) {
                        AppendMessagesResult result = (AppendMessagesResult) TypeHelper.asType(exception.getErrorDetails(), AppendMessagesResult.class);
                        if (result != null) {
                            Iterator succeeded = result.getSucceeded().iterator();
                            while (succeeded.hasNext()) {
                                MailMessage key = (MailMessage) ((KeyValuePair) succeeded.next()).getKey();
                                mailMessages.removeItem(key);
                            }
                        }
                        throw exception;
                    }
                }
            });
            mailMessages.clear();
        }
        // Each remote message is checked against every local message, and each local message is
        // extracted again for every remote message.
        if (this.settings.getRemoveNonexistentItems()) {
            Iterator remoteMessages = messages.iterator();
            while (remoteMessages.hasNext()) {
                boolean exists3 = false;
                final ImapMessageInfo imapMessageInfo = (ImapMessageInfo) remoteMessages.next();
                Iterator localItems = localFolderContents.iterator();
                while (localItems.hasNext()) {
                    MapiMessage msg2 = this.storage.extractMessage((MessageInfo) localItems.next());
                    if (StringHelper.areEqual(imapMessageInfo.getSubject(), msg2.getSubject()) && (DateTime.op_Equality(imapMessageInfo.d().toUniversalTime(), msg2.b().toUniversalTime()) || DateTime.op_Equality(imapMessageInfo.d(), DateTime.MinValue))) {
                        exists3 = true;
                        break;
                    }
                }
                if (!exists3) {
                    runWithRetry(new ActionCallback() {
                        @Override
                        public void run() {
                            new DeleteMessageCommand(ImapFolderSynchronizer.this, imapMessageInfo.getUniqueId(), 0L, false).execute();
                        }
                    });
                }
            }
        }
        // The mailbox command runs only when the session reports that an update is required.
        if (getSessionState().isMailboxUpdateRequired()) {
            runWithRetry(new ActionCallback() {
                @Override
                public void run() {
                    new ImapMailboxCommand(ImapFolderSynchronizer.this).execute();
                }
            });
        }
    }

    /**
     * Reconnects first when the session reports connection state 3, then runs action up to
     * NumberOfAttemptsToRrepeat + 1 times; a setting of 2 gives three tries.
     */
    private void runWithRetry(ActionCallback action) {
        if (getSessionState().getConnectionState() == 3) {
            new ReconnectCommand(this).execute();
        }
        // Thrown only if the loop never runs, which happens when the attempt setting is below
        // zero; -1 gives zero tries.
        RuntimeException lastException = new AsposeException("Operation failed.");
        int attempt = 0;
        while (attempt < this.settings.getNumberOfAttemptsToRrepeat() + 1) {
            try {
                action.run();
                return;
            } catch (RuntimeException ex) {
                lastException = ex;
                // After each failure the connection is checked again and restored before the
                // pause.
                if (getSessionState().getConnectionState() == 3) {
                    new ReconnectCommand(this).execute();
                }
                // The pause follows every failed attempt, including the last, before the final
                // exception is thrown.
                ThreadHelper.sleep(this.settings.getTimeoutBetweenAttempts());
                attempt++;
            }
        }
        throw lastException;
    }
}
