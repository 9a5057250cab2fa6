/*
 * Provides shared Exchange client operations on top of EWSClient: removing delegates, backing
 * mailbox folders up into a personal storage file or stream, restoring storage folders to the
 * server, checking whether a folder exists, and checking one user's availability. Backup rebuilds
 * each requested folder's path inside the storage, copies its messages page by page, and recurses
 * into subfolders when option bit 1 is set. Restore either targets listed server folders or copies
 * top-level storage folders into the mailbox root, creating server folders as needed. Storage and
 * server messages are matched by subject and UTC date, and option bits 2 and 4 delete server
 * folders and items that have no match in the storage.
 */
package com.belvovio.parser.internal.components.email.mapi;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.messages.RemoveDelegateResponseMessageType;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.messages.RemoveDelegateType;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.types.DelegateFolderPermissionLevelType;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.types.DelegatePermissionsType;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.components.email.mapi.microsoft.schemas.exchange.services._2006.types.UserIdType;
import com.belvovio.parser.internal.components.email.mapi.system.DateTime;
import com.belvovio.parser.internal.components.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.components.email.mapi.system.collections.specialized.StringCollection;
import com.belvovio.parser.internal.components.email.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.components.email.mapi.system.io.Stream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Depends on inherited operations such as getServiceClient, getMailboxInfo, getFolderInfo,
 * listMessagesByPage, listSubFolders, appendMessage and deleteItems for every server call it
 * makes.
 */
abstract class ExchangeServiceBase extends EWSClient {

    protected String serverUrl;
    protected boolean connected;
    protected String password;

    TimeZoneDefinitionType timeZone;

    /**
     * The value -1 marks a folder level as not set. If all six levels are -1 this returns null;
     * otherwise only the folders with a set level get a value and the rest stay unset. For
     * example, calendar 2 with the other five at -1 gives an object holding only Calendar =
     * AUTHOR.
     */
    private DelegatePermissionsType toDelegatePermissionsType(ExchangeDelegatePermissions permissions) {
        if (permissions.getCalendarFolderPermissionLevel() == -1 &&
                permissions.getContactsFolderPermissionLevel() == -1 &&
                permissions.getInboxFolderPermissionLevel() == -1 &&
                permissions.getJournalFolderPermissionLevel() == -1 &&
                permissions.getNotesFolderPermissionLevel() == -1 &&
                permissions.getTasksFolderPermissionLevel() == -1)
        {
            return null;
        }

        DelegatePermissionsType result = new DelegatePermissionsType();
        if (permissions.getCalendarFolderPermissionLevel() != -1) {
            result.setCalendarFolderPermissionLevel(toDelegateFolderPermissionLevel(permissions.getCalendarFolderPermissionLevel()));
        }

        if (permissions.getContactsFolderPermissionLevel() != -1) {
            result.setContactsFolderPermissionLevel(toDelegateFolderPermissionLevel(permissions.getContactsFolderPermissionLevel()));
        }

        if (permissions.getInboxFolderPermissionLevel() != -1) {
            result.setInboxFolderPermissionLevel(toDelegateFolderPermissionLevel(permissions.getInboxFolderPermissionLevel()));
        }

        if (permissions.getJournalFolderPermissionLevel() != -1) {
            result.setJournalFolderPermissionLevel(toDelegateFolderPermissionLevel(permissions.getJournalFolderPermissionLevel()));
        }

        if (permissions.getNotesFolderPermissionLevel() != -1) {
            result.setNotesFolderPermissionLevel(toDelegateFolderPermissionLevel(permissions.getNotesFolderPermissionLevel()));
        }

        if (permissions.getTasksFolderPermissionLevel() != -1) {
            result.setTasksFolderPermissionLevel(toDelegateFolderPermissionLevel(permissions.getTasksFolderPermissionLevel()));
        }

        return result;
    }

    /**
     * Maps 0 to NONE, 1 to REVIEWER, 2 to AUTHOR, 3 to EDITOR and 4 to CUSTOM, and also maps -1 to
     * NONE. toDelegatePermissionsType never passes -1 because it filters that value out first.
     */
    private DelegateFolderPermissionLevelType toDelegateFolderPermissionLevel(int level) {
        switch (level) {
            case -1:
            case 0:
                return DelegateFolderPermissionLevelType.NONE;
            case 1:
                return DelegateFolderPermissionLevelType.REVIEWER;
            case 2:
                return DelegateFolderPermissionLevelType.AUTHOR;
            case 3:
                return DelegateFolderPermissionLevelType.EDITOR;
            case 4:
                return DelegateFolderPermissionLevelType.CUSTOM;
            default:
                // Any other level, such as 5, throws an exception whose message has the boxed
                // level formatted into it.
                throw new AsposeException(StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] { TypeHelper.box(level) }));
        }
    }

    /**
     * Outermost overload of the closeAccess chain. It wraps the SMTP address in a user info
     * holding only that address and passes it down; each overload then wraps its argument one step
     * further until the collection overload sends the request. A null or empty address throws
     * before any request is made.
     */
    public void closeAccess(String delegateSmtpAddress, String mailbox) {

        if (StringHelper.isNullOrEmpty(delegateSmtpAddress)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        }

        ExchangeFolderUserInfo folderUserInfo = new ExchangeFolderUserInfo();
        folderUserInfo.setPrimarySmtpAddress(delegateSmtpAddress);

        this.closeAccess(folderUserInfo, mailbox);
    }

    /**
     * Wraps the user info in a delegate user. A null argument throws.
     */
    public void closeAccess(ExchangeFolderUserInfo folderUserInfo, String mailbox) {

        if (folderUserInfo == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        ExchangeDelegateUser delegateUser = new ExchangeDelegateUser();
        delegateUser.setUserInfo(folderUserInfo);

        this.closeAccess(delegateUser, mailbox);
    }

    /**
     * Puts the single delegate into a one-element collection so the request is built in one place.
     */
    public void closeAccess(ExchangeDelegateUser delegateUser, String mailbox) {

        if (delegateUser == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        ExchangeDelegateUserCollection delegateUsers = new ExchangeDelegateUserCollection();
        delegateUsers.addItem(delegateUser);

        this.closeAccess(delegateUsers, mailbox);
    }

    /**
     * The checks run in this order: a null collection or an empty mailbox throws, an empty
     * collection returns without contacting the server, and an Exchange 2007 request version
     * throws before the request is built.
     */
    public void closeAccess(ExchangeDelegateUserCollection delegateUsers, String mailbox) {

        if (delegateUsers == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (StringHelper.isNullOrEmpty(mailbox)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (delegateUsers.size() == 0) {
            return;
        }

        // The remove-delegate request is not sent when the service client's request server version
        // is Exchange 2007.
        if (getServiceClient().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) {
            throw new ExchangeException(ByteStringDecoder.decode(new byte[] { }));
        }

        RemoveDelegateType request = new RemoveDelegateType();
        if (!StringHelper.isNullOrEmpty(mailbox)) {
            request.setMailbox(new EmailAddressType());
            request.getMailbox().setEmailAddress(mailbox);
        }

        // Each delegate's user info is converted by toUserIdType and added in collection order.
        request.setUserIds(new UserIdType[delegateUsers.size()]);
        for (int i = 0; i < delegateUsers.size(); i++) {
            request.getUserIds().add(
                    toUserIdType(delegateUsers.get_Item(i).getUserInfo()));
        }

        // All delegates go in a single request. Any response class other than SUCCESS throws with
        // the response code and message text, so the whole call is reported as one failure.
        RemoveDelegateResponseMessageType response = this.getServiceClient().removeDelegate(request);

        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(
                    ByteStringDecoder.decode(new byte[] { }),
                    new Object[] { TypeHelper.box(response.getResponseCode()),
                    response.getMessageText() }));
        }
    }

    /**
     * Creates a new storage file at fileName with format argument 0 and backs the folders up into
     * it. The finally block disposes the storage even if the backup throws. An empty fileName
     * throws before the file is created, but a null folders collection only throws inside
     * backupFolders, after the file exists.
     */
    public void backup(ExchangeFolderInfoCollection folders, String fileName, int options) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        }

        PersonalStorage pst = PersonalStorage.create(fileName, 0);
        try {
            backupFolders(folders, pst, options);
        } finally {
            if (pst != null) {
                pst.dispose();
            }
        }
    }

    /**
     * An empty collection leaves the storage untouched. Each top-level folder is passed a null
     * parent so that its full path from the mailbox root is rebuilt in the storage.
     */
    private void backupFolders(ExchangeFolderInfoCollection folders, PersonalStorage pst, int options) {

        if (folders == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (folders.size() == 0) {
            return;
        }

        for (ExchangeFolderInfo folder : folders) {
            backupFolder(folder, pst, null, options);
        }
    }

    /**
     * Adapts a java.io.OutputStream: the anonymous DeferredStreamWriter is handed to
     * StreamUtils.invokeFlush, and its writeTo runs backupFoldersToStream against the Stream it
     * receives.
     */
    public void backup(ExchangeFolderInfoCollection folders,
                       OutputStream outputStream, int options) {
        StreamUtils.invokeFlush(new DeferredStreamWriter(outputStream) {
            @Override
            public void writeTo(Stream stream) {
                ExchangeServiceBase.this.backupFoldersToStream(folders, stream, options);
            }
        });
    }

    /**
     * Requires a non-null folders collection and a non-null, writable stream; a non-writable
     * stream raises NotSupportedException. The storage created on the stream is disposed in
     * finally, as in the file overload.
     */
    public void backupFoldersToStream(ExchangeFolderInfoCollection folders,
                                      Stream outputStream, int options) {
        if (folders == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (outputStream == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (!outputStream.canWrite()) {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }

        PersonalStorage pst = PersonalStorage.create(outputStream, 0);
        try {
            backupFolders(folders, pst, options);
        } finally {
            if (pst != null) {
                pst.dispose();
            }
        }
    }

    /**
     * Copies one server folder into the storage. With a null parent it rebuilds the folder's path
     * from the mailbox root; during recursion it only creates the folder under the given parent.
     * Existing storage subfolders are reused by display name, so folders with shared ancestors
     * merge instead of being duplicated.
     */
    private void backupFolder(ExchangeFolderInfo folder,
                              PersonalStorage pst,
                              FolderInfo parentPstFolder,
                              int options) {
        if (folder == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        FolderInfo pstFolder = null;

        // Display names are gathered from the leaf upward, so index 0 always holds the folder
        // itself.
        StringCollection folders = new StringCollection();
        if (parentPstFolder == null) {
            folders.addItem(folder.getDisplayName());

            ExchangeFolderInfo currentFolder = folder;
            String rootUri = this.getMailboxInfo().getRootUri();

            // Collect the folder path up to the mailbox root
            while (!StringHelper.isNullOrEmpty(currentFolder.getParentUri())) {
                // The walk stops when it reaches the mailbox root, a folder that is its own
                // parent, or a parent whose parent URI equals the one just followed, so it cannot
                // loop forever. For Inbox/Projects/Q1 below the root it collects Q1, Projects and
                // Inbox, and the root's own name is never added.
                String prevFolderParentUri = currentFolder.getParentUri();
                currentFolder = this.getFolderInfo(currentFolder.getParentUri());
                if (StringHelper.areEqual(rootUri, currentFolder.getUri()) ||
                        StringHelper.areEqual(currentFolder.getUri(), currentFolder.getParentUri()) ||
                        StringHelper.areEqual(prevFolderParentUri, currentFolder.getParentUri()))
                    break;
                folders.addItem(currentFolder.getDisplayName());
            }

            // Iterating from the last index down builds the path top-down: root, then Inbox, then
            // Projects, then Q1. Each level is created only if getSubFolder returns null.
            pstFolder = pst.getRootFolder();
            for (int i = folders.size() - 1; i >= 0; i--) {
                FolderInfo subFolder = pstFolder.getSubFolder(folders.get_Item(i));
                if (subFolder == null) {
                    subFolder = pstFolder.addSubFolder(folders.get_Item(i));
                }

                pstFolder = subFolder;
            }
        } else {
            pstFolder = parentPstFolder.getSubFolder(folder.getDisplayName());
            if (pstFolder == null) {
                pstFolder = parentPstFolder.addSubFolder(folder.getDisplayName());
            }
        }

        // Pages hold up to 100 messages. The first call has no offset and each later call asks for
        // pageOffset + 1 until getLastPage is true, so 250 messages arrive as pages of 100, 100
        // and 50.
        final int batchSize = 100;
        ExchangeMessagePageInfo batchInfo = this.listMessagesByPage(
                folder.getUri(), batchSize);
        do {
            if (batchInfo.getItems() != null &&
                    batchInfo.getItems().size() > 0) {
                // Each page's infos are fetched as full mail messages, converted to Unicode MAPI
                // messages and added to pstFolder. A page with null or empty items is skipped, but
                // its last-page flag is still checked.
                Iterator iterator = fetchMessagesFromInfos(batchInfo.getItems()).iterator();
                while (iterator.hasNext()) {
                    pstFolder.addMessage(MapiMessage.fromMailMessage((MailMessage) iterator.next(),
                            MapiConversionOptions.getUnicodeFormat()));
                }
            }

            if (batchInfo.getLastPage()) {
                break;
            }

            batchInfo = this.listMessagesByPage(folder.getUri(),
                    batchSize,
                    batchInfo.getPageOffset() + 1);
        }
        while (true);

        // Option bit 1: back up subfolders as well
        if ((options & 1) == 1) {
            // Passing pstFolder as the parent lets subfolders skip the path walk and nest directly
            // under their copy.
            ExchangeFolderInfoCollection subFolders = listSubFolders(folder.getUri());
            for (ExchangeFolderInfo subFolder : subFolders) {
                backupFolder(subFolder, pst, pstFolder, options);
            }
        }
    }

    /**
     * folder is an out parameter and must have at least one slot. The first subfolder of
     * parentFolderUri that matches folderName is stored in folder[0], or null if there is none.
     * The return value reports whether any subfolder matched. An empty URI or name throws.
     */
    public boolean folderExists(String parentFolderUri, String folderName,
                                ExchangeFolderInfo[] folder) {
        if (StringHelper.isNullOrEmpty(parentFolderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        }

        ExchangeFolderInfoCollection subFolders =
                findSubFoldersByMailbox(parentFolderUri, folderName);

        folder[0] = subFolders.size() == 0 ? null : subFolders.get_Item(0);

        return subFolders.size() > 0 ? true : false;
    }

    /**
     * Null settings are replaced by defaults. When settings lists folders, each one is restored in
     * its existing server location. Otherwise every top-level storage subfolder, except one with a
     * fixed name compared with mode 5, is restored under the mailbox root.
     */
    public void restore(PersonalStorage pst, RestoreSettings settings) {
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (settings == null) {
            settings = new RestoreSettings();
        }

        if (settings.getFolders() != null) {
            for (ExchangeFolderInfo folder : settings.getFolders()) {
                this.restoreFolder(pst, folder, settings.getOptions(),
                        settings.getBeforeItemCallback());
            }
        } else {
            for (FolderInfo folder : pst.getRootFolder().getSubFolders()) {
                if (!StringHelper.areEqualWithComparison(folder.getDisplayName(),
                        ByteStringDecoder.decode(new byte[] { }),
                        (short) 5)) {
                    this.restoreFolderInto(pst, folder,
                            this.getMailboxInfo().getRootUri(),
                            settings.getOptions(),
                            settings.getBeforeItemCallback());
                }
            }
        }
    }

    /**
     * Rebuilds the server folder's path up to the mailbox root and then descends the storage along
     * it. If any level is missing, the method returns without restoring anything. Subfolders are
     * restored only when option bit 1 is set, because restoreSubFolders is passed as false.
     */
    private void restoreFolder(PersonalStorage pst, ExchangeFolderInfo folder,
                               int options, BeforeItemCallback beforeItemCallback) {
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        StringCollection folders = new StringCollection();
        folders.addItem(folder.getDisplayName());

        ExchangeFolderInfo currentFolder = folder;
        String rootUri = this.getMailboxInfo().getRootUri();

        // Unlike the backup walk, this loop stops only on an empty parent URI or on reaching the
        // root URI.
        while (!StringHelper.isNullOrEmpty(currentFolder.getParentUri())) {
            currentFolder = this.getFolderInfo(currentFolder.getParentUri());
            if (StringHelper.areEqual(rootUri, currentFolder.getUri())) {
                break;
            }

            folders.addItem(currentFolder.getDisplayName());
        }

        FolderInfo pstFolder = pst.getRootFolder();
        for (int i = folders.size() - 1; i >= 0; i--) {
            pstFolder = pstFolder.getSubFolder(folders.get_Item(i));
            if (pstFolder == null) {
                return;
            }
        }

        restoreFolderItems(pst, pstFolder, folder, options, false,
                beforeItemCallback);
    }

    /**
     * Makes sure a server folder named like the storage folder exists under parentUri. If none
     * exists it is created and then looked up again so exchangeFolder[0] holds its info. Items are
     * then restored with restoreSubFolders set to true, so the whole storage subtree is copied.
     */
    private void restoreFolderInto(PersonalStorage pst, FolderInfo pstFolder,
                                   String parentUri, int options, BeforeItemCallback beforeItemCallback) {
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (pstFolder == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        ExchangeFolderInfo exchangeFolder[] = new ExchangeFolderInfo[] { null };
        if (!this.folderExists(parentUri, pstFolder.getDisplayName(), exchangeFolder)) {
            this.createFolder(parentUri, pstFolder.getDisplayName());
            this.folderExists(parentUri, pstFolder.getDisplayName(), exchangeFolder);
        }

        restoreFolderItems(pst, pstFolder, exchangeFolder[0], options, true,
                beforeItemCallback);
    }

    /**
     * The callback runs first with the folder and later once for each message about to be
     * appended.
     */
    private void restoreFolderItems(PersonalStorage pst, FolderInfo pstFolder,
                                    ExchangeFolderInfo exchangeFolder, int options,
                                    boolean restoreSubFolders, BeforeItemCallback beforeItemCallback) {
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (pstFolder == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (beforeItemCallback != null) {
            beforeItemCallback.invoke(new ItemCallbackArgs(pstFolder));
        }

        FolderInfoCollection pstSubFolders = pstFolder.getSubFolders();
        // Option bit 2: delete server folders missing from the storage
        if ((options & 2) == 2) {
            // Runs before the subfolder recursion. Server subfolders with no storage subfolder of
            // the same display name are deleted.
            deleteMissingFolders(pstSubFolders, this.listSubFolders(exchangeFolder.getUri()));
        }

        // Option bit 1: restore subfolders as well
        if (restoreSubFolders || (options & 1) == 1) {
            for (FolderInfo subFolder : pstSubFolders) {
                restoreFolderInto(pst, subFolder, exchangeFolder.getUri(), options,
                        beforeItemCallback);
            }
        }

        // The server listing is taken once, before any appends, so messages appended below are not
        // part of exchangeContents during the bit 4 pass.
        MessageInfoCollection pstContents = pstFolder.getContents();
        ExchangeMessageInfoCollection exchangeContents = this.listMessages(exchangeFolder.getUri());

        for (MessageInfo mapiInfo : pstContents) {
            boolean exists = false;

            // A storage message matches a server item when the subjects are equal and either the
            // UTC dates are equal or the server date is DateTime.MinValue. In the MinValue case,
            // an item with the same subject matches whatever its date.
            MapiMessage mapiMessage = pst.extractMessage(mapiInfo);
            for (ExchangeMessageInfo messageUri : exchangeContents) {
                if (StringHelper.areEqual(messageUri.getSubject(),
                        mapiMessage.getSubject()) &&
                        (DateTime.op_Equality(messageUri.getDateValue().toUniversalTime(),
                                mapiMessage.getMessageDateValue().toUniversalTime()) ||
                                DateTime.op_Equality(messageUri.getDateValue(), DateTime.MinValue)
                        )
                ) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                // Unmatched storage messages are converted with TNEF conversion enabled. The
                // callback receives the converted message before appendMessage uploads it to the
                // server folder.
                MailConversionOptions convertOptions = new MailConversionOptions();
                convertOptions.setConvertAsTnef(true);
                MailMessage message = mapiMessage.toMailMessage(convertOptions);

                if (beforeItemCallback != null) {
                    beforeItemCallback.invoke(new ItemCallbackArgs(message));
                }

                this.appendMessage(exchangeFolder.getUri(), message);
            }
        }

        // Option bit 4: delete server items missing from the storage
        if ((options & 4) == 4) {
            // Applies the same match rule in the other direction. Server items with no storage
            // counterpart have their unique URIs collected and are deleted in one call with the
            // default deletion options. Each storage message is extracted again for every server
            // item checked.
            List<String> itemsToDelete = new List<String>();
            for (ExchangeMessageInfo messageInfo : exchangeContents) {
                boolean exists = false;
                for (MessageInfo item : pstContents) {
                    MapiMessage mapiMessage = pst.extractMessage(item);
                    if (StringHelper.areEqual(messageInfo.getSubject(),
                            mapiMessage.getSubject()) &&
                            (DateTime.op_Equality(messageInfo.getDateValue().toUniversalTime(),
                                    mapiMessage.getMessageDateValue().toUniversalTime()) ||
                                    DateTime.op_Equality(messageInfo.getDateValue(), DateTime.MinValue)
                            )
                    ) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    itemsToDelete.addItem(messageInfo.getUniqueUri());
                }
            }

            this.deleteItems(itemsToDelete, DeletionOptions.getDefault());
        }
    }

    /**
     * Matches folders by display name only. All unmatched server subfolders are deleted together
     * through deleteFolders with the flag set to true.
     */
    private void deleteMissingFolders(FolderInfoCollection backupSubFolders,
                                      ExchangeFolderInfoCollection exchangeSubFolders) {
        ExchangeFolderInfoCollection foldersToDelete = new ExchangeFolderInfoCollection();
        for (ExchangeFolderInfo exFolderInfo : exchangeSubFolders) {
            boolean exists = false;

            for (FolderInfo pstFolderInfo : backupSubFolders) {
                if (StringHelper.areEqual(exFolderInfo.getDisplayName(),
                        pstFolderInfo.getDisplayName())) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                foldersToDelete.addItem(exFolderInfo);
            }
        }

        this.deleteFolders(foldersToDelete, true);
    }

    /**
     * Wraps the single user in a one-element collection, calls the collection overload and returns
     * its first result. An empty user throws with a "Parameter '{0}' is not specified" message.
     */
    public ExchangeUserAvailability checkUserAvailability(String user,
                                                          DateRange timeWindow) {
        if (StringHelper.isNullOrEmpty(user)) {
            throw new AsposeArgumentException(
                    "Parameter '{0}' is not specified",
                    ByteStringDecoder.decode(new byte[] { }));
        }

        StringCollection userIds = new StringCollection();
        userIds.addItem(user);

        ExchangeUserAvailabilityCollection result = this.checkUserAvailability(userIds, timeWindow);
        return result.get_Item(0);
    }

}
