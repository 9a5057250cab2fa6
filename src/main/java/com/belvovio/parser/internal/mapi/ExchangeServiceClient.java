package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ArchiveItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderPathResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderPathType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindPeopleType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FolderInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetConversationItemsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetConversationItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetConversationItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetSearchableMailboxesResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetSearchableMailboxesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MarkAllItemsAsReadType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MarkAsJunkResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MarkAsJunkResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MarkAsJunkType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfConversationRequestsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfPermissionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConversationNodeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConversationRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexBasePointType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseFolderIdsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfFoldersType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionSetType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PersonaType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SearchableMailboxType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.WebProxy;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

import javax.xml.bind.JAXBElement;

class ExchangeServiceClient extends EwsRuleClient implements IEWSClient {
    public ExchangeServiceClient(String url, ICredentials credentials, WebProxy proxy, boolean enableAutoDiscovery, String timezoneId, ServerVersionInfo serverVersion, ValueHolder serviceType) {
        super(url, credentials, proxy, enableAutoDiscovery, timezoneId, serverVersion, serviceType);
    }

    // ----------------------------------------------------------------
    //
    //
    // Mailbox & Folders
    //
    //
    // ----------------------------------------------------------------
    /**
     * Marks the message items specified by their client virtual path or Object URL as junk.
     *
     * @param isJunk Indicates whether the specified message items are to be
     * marked as junk.
     * @param messageUriEn The virtual paths or Object URLs of the message items.
     * @return the IDs of the processed items
     */
    @Override
    public String[] markAsJunk(boolean isJunk, String... messageUriEn) {
        return markAsJunk(isJunk, false, Array.toGenericList(messageUriEn));
    }

    /**
     * Marks the message items specified by their client virtual path or Object URL as junk and optionally also moves them.
     *
     * @param isJunk Indicates whether the specified message items are to be
     * marked as junk.
     * @param moveItem Indicates whether the message items should be moved.
     * @param messageUriEn The virtual paths or Object URLs of the message items.
     * @return the IDs of the processed items
     */
    @Override
    public String[] markAsJunk(boolean isJunk, boolean moveItem, String... messageUriEn) {
        return markAsJunk(isJunk, moveItem, Array.toGenericList(messageUriEn));
    }

    /**
     * Marks the message items specified by their client virtual path or Object URL as junk.
     *
     * @param isJunk Indicates whether the specified message items are to be
     * marked as junk.
     * @param messageUriEn The virtual paths or Object URLs of the message items.
     * @return the IDs of the processed items
     */
    @Override
    public String[] markAsJunk(boolean isJunk, Iterable<String> messageUriEn) {
        return markAsJunk(isJunk, false, messageUriEn);
    }

    /**
     * Marks the message items specified by their client virtual path or Object URL as junk and optionally moves them.
     * Throws an ExchangeException listing the errors if any item could not be processed.
     *
     * @param isJunk Indicates whether the specified message items are to be
     * marked as junk.
     * @param moveItem Indicates whether the message items should be moved.
     * @param messageUriEn The virtual paths or Object URLs of the message items.
     * @return the IDs of the processed items
     */
    @Override
    public String[] markAsJunk(boolean isJunk, boolean moveItem, Iterable<String> messageUriEn) {
        String[] movedItemIds = null;
        String[] failedItemIds = null;
        String[] messages = null;
        String[][] movedHolder = {movedItemIds};
        String[][] failedHolder = {failedItemIds};
        String[][] messagesHolder = {messages};

        markAsJunk(isJunk, moveItem, messageUriEn, movedHolder, failedHolder, messagesHolder);
        movedItemIds = movedHolder[0];
        failedItemIds = failedHolder[0];
        messages = messagesHolder[0];

        if (messages.length != 0) {
            TextBuilder2 sb2 = new TextBuilder2();
            sb2.appendLine(StringDecoder.decode(new byte[]{}));
            for (String m : messages) {
                sb2.appendLine(m);
            }

            throw new ExchangeException(sb2.toString());
        }

        return movedItemIds;
    }

    /**
     * Marks the message items specified by their client virtual path or Object URL as junk.
     * This method returns the IDs of the processed items, the IDs of the items whose operation failed
     * and a list of errors describing what went wrong for all unsuccessful operations.
     *
     * @param isJunk Indicates whether the specified message items are to be
     * marked as junk.
     * @param moveItem Indicates whether the message items should be moved.
     * @param messageUriEn The virtual paths or Object URLs of the message items.
     * @param movedMessageIds A reference to a string array receiving the IDs of the processed items.
     * @param failedMessageIds A reference to a string array receiving the IDs of the items whose operation failed.
     * @param errorMessages A reference to a string array containing the list of unsuccessful operations with the reason of it in human readable form.
     */
    @Override
    public void markAsJunk(boolean isJunk, boolean moveItem, Iterable<String> messageUriEn, String[][] movedMessageIds, String[][] failedMessageIds, String[][] errorMessages) {
        if (messageUriEn == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        List<String> items = new List<String>();
        for (String s : messageUriEn) {
            items.add(s);
        }

        if (items.size() == 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        MarkAsJunkType req = new MarkAsJunkType();
        req.setIsJunk(isJunk);
        req.setMoveItem(moveItem);
        req.setItemIds(new NonEmptyArrayOfBaseItemIdsType());

        for (String s : items) {
            ItemIdType itemId = new ItemIdType();
            itemId.setId(s);
            req.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(itemId);
        }

        MarkAsJunkResponseType response = getSoapClient().markAsJunk(req);

        List<String> moved = new List<String>();
        List<String> failed = new List<String>();
        List<String> errors = new List<String>();

        for (JAXBElement element : response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()) {
            MarkAsJunkResponseMessageType msg = (MarkAsJunkResponseMessageType) element.getValue();

            if (msg.getResponseClass() != ResponseClassType.SUCCESS) {
                String failedId = msg.getMovedItemId().getId();
                failed.addItem(failedId);
                errors.addItem(StringHelper.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{failedId, TypeHelper.responseCodeToString(msg.getResponseCode()), msg.getMessageText()}));
            } else {
                moved.addItem(msg.getMovedItemId().getId());
            }
        }

        movedMessageIds[0] = new String[moved.size()];
        moved.copyTo(movedMessageIds[0]);
        failedMessageIds[0] = new String[failed.size()];
        failed.copyTo(failedMessageIds[0]);
        errorMessages[0] = new String[errors.size()];
        errors.copyTo(errorMessages[0]);
    }

    /**
     * Marks all items of the Inbox folder as read.
     */
    @Override
    public void markAllItemsAsRead() {
        markAllItems(true, true, getMailboxInfo().getInboxUri());
    }

    /**
     * Marks all items of the Inbox as unread.
     */
    @Override
    public void markAllItemsAsUnread() {
        markAllItems(false, true, getMailboxInfo().getInboxUri());
    }

    /**
     * Marks all items of all specified folders as read.
     */
    @Override
    public void markAllItemsAsRead(String... folderIds) {
        markAllItems(true, true, Array.toGenericList(folderIds));
    }

    /**
     * Marks all items of all specified folders as unread.
     */
    @Override
    public void markAllItemsAsUnread(String... folderIds) {
        markAllItems(false, true, Array.toGenericList(folderIds));
    }

    /**
     * Marks all items of all specified folders as read.
     */
    @Override
    public void markAllItemsAsRead(Iterable<String> folderIds) {
        markAllItems(true, true, folderIds);
    }

    /**
     * Marks all items of all specified folders as unread.
     */
    @Override
    public void markAllItemsAsUnread(Iterable<String> folderIds) {
        markAllItems(false, true, folderIds);
    }


    /**
     * Marks all items of all specified folders as read (true) or unread (false).
     */
    @Override
    public void markAllItems(boolean read, String... folderIds) {
        markAllItems(read, true, Array.toGenericList(folderIds));
    }

    /**
     * Marks all items of all specified folders as read (true) or unread (false).
     */
    @Override
    public void markAllItems(boolean read, boolean suppressReadReceipts, String... folderIds) {
        markAllItems(read, suppressReadReceipts, Array.toGenericList(folderIds));
    }

    /**
     * Marks all items of all specified folders as read (true) or unread (false).
     */
    @Override
    public void markAllItems(boolean read, boolean suppressReadReceipts, Iterable<String> folderIds) {
        if (folderIds == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        List<String> items = new List<String>();
        for (String s : folderIds) {
            items.add(s);
        }

        if (items.size() == 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        MarkAllItemsAsReadType req = new MarkAllItemsAsReadType();
        req.setSuppressReadReceipts(suppressReadReceipts);
        req.setReadFlag(read);
        req.setFolderIds(new NonEmptyArrayOfBaseFolderIdsType());

        for (String s : items) {
            req.getFolderIds().getFolderIdOrDistinguishedFolderId().add(getFolderId(s));
        }

        ResponseMessageType msg = (ResponseMessageType) ((JAXBElement) getSoapClient().markAllItemsAsRead(req).
                getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0)).getValue();

        if (msg.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{TypeHelper.responseCodeToString(msg.getResponseCode()), msg.getMessageText()}));
        }
    }

    /**
     * Creates a new folder
     */
    @Override
    ExchangeFolderInfo createFolder(BaseFolderIdType parentFolderId, String folderName, ExchangeFolderPermissionCollection permissions, String folderClass) {
        if (parentFolderId == null) {
            new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        TargetFolderIdType targetPathType = new TargetFolderIdType();
        targetPathType.setItem(parentFolderId);

        List<ExtendedPropertyType> props = new List<ExtendedPropertyType>();
        props.addRange(Array.toGenericList(new ExtendedPropertyType[]{}));

        String[] folders = StringHelper.split(StringHelper.replace(folderName, "\\", "/"), new String[]{"/"}, 1);
        // hak for Folder\\SubFolder format
        if (getUseSlashAsFolderSeparator() && folders.length != 1) {
            CreateFolderPathType req = new CreateFolderPathType();
            req.setParentFolderId(targetPathType);
            req.setRelativeFolderPath(new NonEmptyArrayOfFoldersType());

            PermissionSetType pset = null;
            if (permissions != null && permissions.size() > 0) {
                pset = new PermissionSetType();
                pset.setPermissions(new ArrayOfPermissionsType());
                for (int i = 0; i < permissions.size(); i++) {
                    pset.getPermissions().getPermission().add(toPermission(permissions.get_Item(i)));
                }
            }

            int i = 0;
            for (String s : folders) {
                FolderType tmp = new FolderType();
                tmp.setDisplayName(s);
                tmp.setPermissionSet(pset);
                if (props.size() > 0) {
                    tmp.getExtendedProperty().addAll(props);
                }

                req.getRelativeFolderPath().getFolderOrCalendarFolderOrContactsFolder().add(tmp);
            }

            CreateFolderPathResponseType response = getSoapClient().createFolderPath(req);

            ExchangeFolderInfo newFolder = null;
            for (JAXBElement element : response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()) {
                FolderInfoResponseMessageType msg = (FolderInfoResponseMessageType) element.getValue();

                if (msg.getResponseClass() != ResponseClassType.SUCCESS) {
                    throw new AsposeInvalidOperationException(StringHelper.format(StringDecoder.decode(new byte[]{}),
                            new Object[]{msg.getResponseCode(), msg.getMessageText()}));
                } else if (msg.getFolders() != null
                        && msg.getFolders().getFolderOrCalendarFolderOrContactsFolder() != null
                        && msg.getFolders().getFolderOrCalendarFolderOrContactsFolder().size() > 0) {
                    newFolder = toFolderInfo((BaseFolderType) msg.getFolders().getFolderOrCalendarFolderOrContactsFolder().get(0));
                }
            }

            return newFolder;
        } else {
            FolderType tmp = new FolderType();
            if (props.size() > 0) {
                tmp.getExtendedProperty().addAll(props);
            }

            tmp.setDisplayName(folderName);

            if (!StringHelper.isNullOrEmpty(folderClass)) {
                tmp.setFolderClass(folderClass);
            }

            if (permissions != null && permissions.size() > 0) {
                tmp.setPermissionSet(new PermissionSetType());
                tmp.getPermissionSet().setPermissions(new ArrayOfPermissionsType());
                for (int i = 0; i < permissions.size(); i++) {
                    tmp.getPermissionSet().getPermissions().getPermission().add(toPermission(permissions.get_Item(i)));
                }
            }

            CreateFolderType req = new CreateFolderType();
            req.setFolders(new NonEmptyArrayOfFoldersType());
            req.getFolders().getFolderOrCalendarFolderOrContactsFolder().add(tmp);
            req.setParentFolderId(targetPathType);

            FolderInfoResponseMessageType msg = (FolderInfoResponseMessageType) ((JAXBElement) getSoapClient().createFolder(req).
                    getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0)).getValue();

            if (msg.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new AsposeInvalidOperationException(StringHelper.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{msg.getResponseCode(), msg.getMessageText()}));
            } else if (msg.getFolders() != null
                    && msg.getFolders().getFolderOrCalendarFolderOrContactsFolder() != null) {
                if (msg.getFolders().getFolderOrCalendarFolderOrContactsFolder().size() != 0) {

                    return toFolderInfo((BaseFolderType) msg.getFolders().getFolderOrCalendarFolderOrContactsFolder().get(0));
                }
            }
        }

        throw new AsposeInvalidOperationException(StringDecoder.decode(new byte[]{}));
    }

    // ----------------------------------------------------------------
    //
    //
    // People
    //
    //
    // ----------------------------------------------------------------
    /// <summary>
    /// Searches contacts in the directory using the specified search term.
    /// A non-positive maxNumberOfItems means no limit.
    /// </summary>
    @Override
    public Contact[] findPeople(String queryString, int maxNumberOfItems) {
        FindPeopleType req = new FindPeopleType();

        DistinguishedFolderIdType pathToRoot = new DistinguishedFolderIdType();
        pathToRoot.setId(DistinguishedFolderIdNameType.DIRECTORY);

        TargetFolderIdType ftf = new TargetFolderIdType();
        ftf.setItem(pathToRoot);

        req.setParentFolderId(ftf);

        // Create the paging.
        IndexedPageViewType ipg = new IndexedPageViewType();

        ipg.setMaxEntriesReturned(maxNumberOfItems <= 0 ? Integer.MAX_VALUE : maxNumberOfItems);
        ipg.setOffset(0);
        ipg.setBasePoint(IndexBasePointType.BEGINNING);
        req.setIndexedPageItemView(ipg);
        req.setQueryString(queryString);

        java.util.List<PersonaType> ppl = getSoapClient().findPeople(req).getPeople().getPersona();

        Contact[] result = new Contact[ppl.size()];
        int j = 0;
        for (PersonaType p : ppl) {
            result[j] = toContact(p);
            j++;
        }

        return result;
    }

    @Override
    public Contact[] findPeople(String folderUri, MailQuery query, int maxNumberOfItems) {
        FindPeopleType req = new FindPeopleType();

        TargetFolderIdType ftf = new TargetFolderIdType();
        ftf.setItem(getFolderId(folderUri));

        req.setParentFolderId(ftf);

        // Create the paging.
        IndexedPageViewType ipg = new IndexedPageViewType();

        ipg.setMaxEntriesReturned(maxNumberOfItems <= 0 ? Integer.MAX_VALUE : maxNumberOfItems);
        ipg.setOffset(0);
        ipg.setBasePoint(IndexBasePointType.BEGINNING);
        req.setIndexedPageItemView(ipg);
        if (query != null) {
            req.setRestriction(toRestriction(query));
        }

        java.util.List<PersonaType> ppl = getSoapClient().findPeople(req).getPeople().getPersona();

        Contact[] result = new Contact[ppl.size()];
        int j = 0;
        for (PersonaType p : ppl) {
            result[j] = toContact(p);
            j++;
        }

        return result;
    }

    private Contact toContact(PersonaType t) {
        Contact contact = new Contact();
        if (t.getEmailAddress() != null) {
            EmailAddressType eat = t.getEmailAddress();
            EmailAddress ea = new EmailAddress(eat.getEmailAddress(), eat.getName());
            ea.setRoutingType(eat.getRoutingType());
            ea.setPrefered(true);
            ea.setCategory(EmailAddressCategory.getEmail1());
            contact.getEmailAddresses().add(ea);
        }

        contact.setGivenName(t.getGivenName());
        contact.setMiddleName(t.getMiddleName());
        contact.setSurname(t.getSurname());
        contact.setSuffix(t.getGeneration());
        contact.setCompanyName(t.getCompanyName());
        contact.setFileAs(t.getFileAs());
        contact.setNickname(t.getNickname());
        contact.setDisplayName(t.getDisplayName());
        contact.setDepartmentName(t.getDepartment());

        return contact;
    }

    // ----------------------------------------------------------------
    //
    //
    // Archive
    //
    //
    // ----------------------------------------------------------------
    /**
     * Archives the given message item from the specified source folder.
     *
     * @param sourceFolderUri The full or relative path to the folder that holds the item.
     * @param item The item to archive.
     */
    @Override
    public void archiveItem(String sourceFolderUri, final MapiMessageItemBase item) {
        ItemIdType id = null;

        MapiProperty oid = item.getProperty(KnownPropertyList.OBJECT_URI);
        if (oid != null) id = ExchangeWebServiceClient.toItemId((String) oid.getValue());

        archiveItemById(sourceFolderUri, id);
    }

    /**
     * Archives the given appointment from the specified source folder.
     *
     * @param sourceFolderUri The full or relative path to the folder that holds the item.
     * @param appointment The appointment to archive.
     */
    @Override
    public void archiveItem(String sourceFolderUri, final Appointment appointment) {
        archiveItemById(sourceFolderUri, new AppointmentConverter(appointment, 5).getCalendarItem().getItemId());
    }

    /**
     * Archives the given task from the specified source folder.
     *
     * @param sourceFolderUri The full or relative path to the folder that holds the item.
     * @param task The task to archive.
     */
    @Override
    public void archiveItem(String sourceFolderUri, final ExchangeTask task) {
        archiveItemById(sourceFolderUri, new TaskItemWrapper(task, this.getTimezoneId()).toTaskType().getItemId());
    }

    /**
     * Archives the item with the given unique ID from the specified source folder.
     *
     * @param sourceFolderUri The full or relative path to the folder that holds the item.
     * @param uniqueId The unique ID of the item.
     */
    @Override
    public void archiveItem(String sourceFolderUri, final String uniqueId) {
        archiveItemById(sourceFolderUri, ExchangeWebServiceClient.toItemId(uniqueId));
    }

    void archiveItemById(String pathToItem, ItemIdType pid) {
        if (pid == null) {
            throw new AsposeArgumentNullException(StringHelper.format("Parameter can not be null", new Object[0]));
        }

        ExchangeSoapClient client = getSoapClient();

        ArchiveItemType req = new ArchiveItemType();
        req.setArchiveSourceFolderId(new TargetFolderIdType());
        req.getArchiveSourceFolderId().setItem(getFolderId(pathToItem));
        req.setItemIds(new NonEmptyArrayOfBaseItemIdsType());
        req.getItemIds().add(pid);

        client.archiveItem(req);
    }

    /**
     * Lists the searchable mailboxes matching the filter; falls back to the base implementation on failure.
     *
     * @param filter The search filter; ignored when blank.
     * @return the found mailboxes as contacts
     */
    @Override
    public MapiContactCollection listMailboxes(String filter) {
        try {
            ExchangeSoapClient client = getSoapClient();

            GetSearchableMailboxesType request = new GetSearchableMailboxesType();

            if (!"".equals(filter == null ? "" : filter.trim())) {
                request.setSearchFilter(filter);
            }

            GetSearchableMailboxesResponseMessageType response = client.getSearchableMailboxes(request);

            if (response.getResponseClass() == ResponseClassType.ERROR) {
                throw new ExchangeException(StringHelper.format("Operation failed. Response code: {0}, Message text: {1}",
                        new Object[]{TypeHelper.responseCodeToString(response.getResponseCode()), response.getMessageText()}));
            }

            MapiContactCollection result = new MapiContactCollection();

            if (response.getSearchableMailboxes() != null) {
                if (response.getSearchableMailboxes().getSearchableMailbox() != null) {
                    for (SearchableMailboxType t : response.getSearchableMailboxes().getSearchableMailbox()) {
                        MapiContact contact = new MapiContact();

                        contact.setNameInfo(new MapiContactNamePropertySet());
                        contact.getNameInfo().setDisplayName(t.getDisplayName());

                        contact.setElectronicAddresses(new MapiContactElectronicAddressPropertySet());
                        contact.getElectronicAddresses().setEmail1(MapiContactElectronicAddress.to_MapiContactElectronicAddress(t.getPrimarySmtpAddress()));
                        result.add(contact);
                    }
                }
            }

            return result;
        } catch (RuntimeException runtimeException) {
            return super.listMailboxes(filter);
        }

    }

    @Override
    public MailMessageCollection fetchConversationMessages(String conversationId) {
        if (StringHelper.isNullOrEmpty(conversationId)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        GetConversationItemsType req = new GetConversationItemsType();
        req.setConversations(new ArrayOfConversationRequestsType());
        ConversationRequestType crt = new ConversationRequestType();
        req.getConversations().getConversation().add(crt);
        crt.setConversationId(new ItemIdType());
        crt.getConversationId().setId(conversationId);
        BasePathToElementType[] myPropsArray
                = new BasePathToElementType[]{toFieldPath(UnindexedFieldURIType.ITEM_INTERNET_MESSAGE_HEADERS), toFieldPath(UnindexedFieldURIType.ITEM_IS_DRAFT)};
        List<PropertyDescriptor> propsToFetch = new List<PropertyDescriptor>();
        propsToFetch.addRange(Array.toGenericList(new PropertyDescriptor[]{
                KnownPropertyList.ORIGINAL_DISPLAY_TO,
                KnownPropertyList.VERB_STREAM,
                KnownPropertyList.TRANSPORT_MESSAGE_HEADERS}));

        req.setItemShape(new ItemResponseShapeType());
        req.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        req.getItemShape().setIncludeMimeContent(true);
        req.getItemShape().setAdditionalProperties(buildAdditionalProperties(
                propsToFetch, toPathList(req.getItemShape().getAdditionalProperties()),
                Array.toGenericList(myPropsArray)));

        GetConversationItemsResponseType response = getSoapClient().getConversationItems(req);

        MailMessageCollection result = new MailMessageCollection();

        for (ResponseMessageType rmt : response.getResponseMessages().getItems()) {
            if (rmt instanceof GetConversationItemsResponseMessageType) {
                GetConversationItemsResponseMessageType conversationMessage = (GetConversationItemsResponseMessageType) rmt;
                for (ConversationNodeType cnt : conversationMessage.getConversation().getConversationNodes().getConversationNode()) {
                    result.addMessages(toMailMessages(cnt.getItems().getItemsArray(), (Iterable) null));
                }
            }
        }


        return result;
    }
}
