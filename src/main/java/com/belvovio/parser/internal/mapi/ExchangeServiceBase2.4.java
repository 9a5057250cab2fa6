package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AttachmentInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CopyItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderChangeDescriptionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MapiPropertyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RequestAttachmentIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetFolderFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import java.util.List;

/**
 * Base class for services.
 */
abstract class ExchangeServiceBase2 extends EWSClient {
    protected String serverUrl;
    protected boolean connected;
    private ExchangeMailboxInfo mailboxInfo;

    /**
     * Update an Inbox rule.
     * @param rule The updated inbox rule.
     * @param mailbox The mailbox.
     */
    public void updateInboxRule(InboxRule rule, String mailbox) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Convert from the library value to a web service value.
     * @param address The library value to convert.
     * @return <see cref="EmailAddressType"/> instance for the input argument.
     */
    protected EmailAddressType createEmailAddressType(MailAddress address) {
        EmailAddressType emailAddress = new EmailAddressType();
        if (StringHelper.isNullOrEmpty(address.getId().getEWSId())) {
            emailAddress.setEmailAddress(address.getAddress());
            emailAddress.setName(address.getDisplayName());
        } else {
            emailAddress.setMailboxType(com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MailboxTypeType.PRIVATE_DL);
            ItemIdType itemId = new ItemIdType();
            itemId.setId(address.getId().getEWSId());
            emailAddress.setItemId(itemId);
        }
        return emailAddress;
    }

    /**
     * Delete an Inbox rule.
     * @param ruleId The rule id.
     */
    public void deleteInboxRule(String ruleId) {
        this.deleteInboxRule(ruleId, null);
    }

    /**
     * Delete an Inbox rule.
     * @param ruleId The rule id.
     * @param mailbox The mailbox.
     */
    public void deleteInboxRule(String ruleId, String mailbox) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Fetches Inbox rules.
     * @return Collection of the Inbox rules.
     */
    public InboxRule[] getInboxRules() {
        return this.getInboxRules(null);
    }

    /**
     * Fetches Inbox rules.
     * @param mailbox The mailbox.
     * @return Collection of the Inbox rules.
     */
    public InboxRule[] getInboxRules(String mailbox) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Exports the specified items.
     * @param itemIds A Exchange identifiers for the items to export.
     * @return A set of the exported items.
     */
    public ExchangeStreamedItem[] exportItems(String... itemIds) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Updates existing items.
     * @param items The set of the items to update.
     * @param parentFolderUri The parent folder's id.
     * @return A set of the item upload results.
     */
    public ExchangeUploadItemResult[] updateItems(ExchangeStreamedItem[] items, String parentFolderUri) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Creates new items.
     * @param items The items to create.
     * @param parentFolderUri The parent folder's id.
     * @return A set of the upload results.
     */
    public ExchangeUploadItemResult[] createItems(ExchangeStreamedItem[] items, String parentFolderUri) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Searches conversations in a folder.
     * @param folderId The folder id.
     * @return A set of the conversations found.
     */
    public ExchangeConversation[] findConversations(String folderId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Deletes conversation's items.
     * @param conversationId The conversation id.
     */
    public void deleteConversationItems(String conversationId) {
        this.deleteConversationItems(conversationId, null);
    }

    /**
     * Deletes conversation's items.
     * @param conversationId The conversation id.
     * @param contextFolderId The id of the folder containing items to delete.
     */
    public void deleteConversationItems(String conversationId, String contextFolderId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Requests messages of a conversation.
     * @param conversationId The conversation id.
     * @return Collection of messages belonging to the conversation.
     */
    public MailMessageCollection fetchConversationMessages(String conversationId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Moves conversation's items.
     * @param conversationId The conversation id.
     * @param destinationFolderId The destination folder id.
     */
    public void moveConversationItems(String conversationId, String destinationFolderId) {
        this.moveConversationItems(conversationId, null, destinationFolderId);
    }

    /**
     * Moves conversation's items.
     * @param conversationId The conversation id.
     * @param contextFolderId The id of the folder containing items to move.
     * @param destinationFolderId The destination folder id.
     */
    public void moveConversationItems(String conversationId, String contextFolderId, String destinationFolderId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Copies conversation's items.
     * @param conversationId The conversation id.
     * @param destinationFolderId The destination folder id.
     */
    public void copyConversationItems(String conversationId, String destinationFolderId) {
        this.copyConversationItems(conversationId, null, destinationFolderId);
    }

    /**
     * Copies conversation's items.
     * @param conversationId The conversation id.
     * @param contextFolderId The id of the folder containing items to copy.
     * @param destinationFolderId The destination folder id.
     */
    public void copyConversationItems(String conversationId, String contextFolderId, String destinationFolderId) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Sets the conversation's read state.
     * @param conversationId The conversation id.
     * @param isRead The read status.
     */
    public void setConversationReadState(String conversationId, boolean isRead) {
        this.setConversationReadState(conversationId, null, isRead);
    }

    /**
     * Sets the conversation's read state.
     * @param conversationId The conversation id.
     * @param contextFolderId The id of the folder containing items to set the read state to.
     * @param isRead The read status.
     */
    public void setConversationReadState(String conversationId, String contextFolderId, boolean isRead) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Copies particular conversation item.
     * @param itemUri The item id.
     * @param destinationFolderUri The destination folder id.
     * @return Identifier of the copy.
     */
    public String copyItem(String itemUri, String destinationFolderUri) {
        if (StringHelper.isNullOrEmpty(itemUri)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(destinationFolderUri)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));
        }

        ItemIdType itemId = new ItemIdType();
        itemId.setId(itemUri);
        ItemIdType[] itemIds = new ItemIdType[]{ itemId };

        CopyItemType copyItemReq = new CopyItemType();
        copyItemReq.setItemIds(itemIds);
        copyItemReq.setToFolderId(new TargetFolderIdType());
        copyItemReq.getToFolderId().setItem(parseFolderId(destinationFolderUri));

        List responseItems = getSoapClient().copyItem(copyItemReq).getResponseMessages().getItems();

        MessageType copiedMessage = null;
        for (ItemInfoResponseMessageType copyItemResponse : (List<ItemInfoResponseMessageType>) responseItems) {
            if ((copyItemResponse.getResponseClass() != ResponseClassType.ERROR)
                    && (copyItemResponse.getItems() != null)
                    && (copyItemResponse.getItems().getItems() != null)
                    && (copyItemResponse.getItems().getItems().length >= 1)) {
                copiedMessage = TypeHelper.tryCast(copyItemResponse.getItems().getItems()[0], MessageType.class);
            } else {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }

        if (copiedMessage == null) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        return copiedMessage.getItemId().getId();
    }

    /**
     * Removes all items in the folder specified.
     * @param folderUri The folder id.
     */
    public void emptyFolder(String folderUri) {
        this.emptyFolder(folderUri, 0);
    }

    /**
     * Removes all items in the folder specified.
     * @param folderUri The folder id.
     * @param options Options for the operation.
     */
    public void emptyFolder(String folderUri, int options) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] { getVersionInfo() }));
    }

    /**
     * Fetches the attachment by id.
     * @param attachmentUri The attachment id.
     * @return Returns the attachment with the <c>attachmentUri</c> id or <c>null</c> if not found.
     */
    public Attachment fetchAttachment(String attachmentUri) {
        final String[] attachmentUris = new String[] { attachmentUri };
        AttachmentCollection attachmentCollection = this.fetchAttachments(Array.toGenericList(attachmentUris), true);
        return (attachmentCollection.size() > 0) ? attachmentCollection.get_Item(0) : null;
    }

    /**
     * Requests a set of attachments.
     * @param attachmentIds The set of the attachments ids to request.
     * @param excludeContactPhotoAttachments A flag indicate whether it is required to exclude contact photos from attachments search.
     * @return The attachments found.
     */
    public AttachmentCollection fetchAttachments(Iterable<String> attachmentIds, boolean excludeContactPhotoAttachments) {
        if (attachmentIds == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType> attachmentIdsList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType>();
        for (String attachmentId : attachmentIds) {
            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(attachmentId);
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        RequestAttachmentIdType[] attachmentIdsRequest = attachmentIdsList.toArray(new RequestAttachmentIdType[0]);
        if (attachmentIdsRequest.length < 1) {
            return new AttachmentCollection();
        }

        return this.getAttachments2(attachmentIdsRequest, excludeContactPhotoAttachments);
    }

    /**
     * Requests the attachments with the given ids.
     * @param attachmentIds The attachment ids.
     * @param excludeContactPhotos if set to <c>true</c> [exclude contact photos].
     * @return Returns the attachments.
     */
    protected AttachmentCollection getAttachments2(RequestAttachmentIdType[] attachmentIds, boolean excludeContactPhotos) {
        AttachmentCollection fetchedAttachments = new AttachmentCollection();
        Dictionary<String, Attachment> attachmentDownloadedMap = this.loadAttachmentsById(attachmentIds, excludeContactPhotos);
        for (final KeyValuePair<String, Attachment> item : attachmentDownloadedMap) {
            fetchedAttachments.addItem(item.getValue());
        }

        return fetchedAttachments;
    }

    /**
     * Requests attachments by attachment's id.
     * @param rootAttachments Attachments to request.
     * @param excludeContactPhotos A flag indicate whether it is required to exclude contact photos from attachments search.
     * @return Returns a dictionary containing found attachments.
     */
    private Dictionary<String, Attachment> loadAttachmentsById(RequestAttachmentIdType[] rootAttachments, boolean excludeContactPhotos) {
        if (rootAttachments == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (rootAttachments.length < 1) {
            return new Dictionary<String, Attachment>();
        }

        GetAttachmentType getAttachmentRequest = new GetAttachmentType();
        getAttachmentRequest.setAttachmentIds(rootAttachments);
        getAttachmentRequest.setAttachmentShape(new AttachmentResponseShapeType());
        getAttachmentRequest.getAttachmentShape().setIncludeMimeContent(true);
        GetAttachmentResponseType response = getSoapClient().getAttachment(getAttachmentRequest);

        Dictionary<String, Attachment> attachmentDownloadedMap = new Dictionary<String, Attachment>();
        for (ResponseMessageType msg : response.getResponseMessages().getItems()) {
            if ((msg.getResponseClass() != ResponseClassType.SUCCESS) || !TypeHelper.isInstanceOf(msg, AttachmentInfoResponseMessageType.class)) {
                continue;
            }

            AttachmentInfoResponseMessageType attachmentInfoResponseMessage = (AttachmentInfoResponseMessageType)msg;
            for (AttachmentType att : attachmentInfoResponseMessage.getAttachments().getItemAttachmentOrFileAttachment()) {
                if (att != null) {
                    Attachment downloadedAttachment = toAttachment(att, excludeContactPhotos);
                    if (downloadedAttachment != null && !attachmentDownloadedMap.containsKey(downloadedAttachment.getInternalId().getEWSId())) {
                        attachmentDownloadedMap.addItem(downloadedAttachment.getInternalId().getEWSId(), downloadedAttachment);
                    }
                }
            }
        }

        return attachmentDownloadedMap;
    }

    /**
     * Parses the attachment response.
     * @param attachment The attachment.
     * @param excludeContactPhoto A flag indicate whether it is required to exclude contact photos from attachments search.
     * @return Returns the common attachment instance.
     */
    private static Attachment toAttachment(AttachmentType attachment, boolean excludeContactPhoto) {
        if (attachment == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        MemoryStream attachmentStream = new MemoryStream();
        ContentType mimeType = StringHelper.isNullOrEmpty(attachment.getContentType()) ? null : new ContentType(attachment.getContentType());

        FileAttachmentType fileAttachement = TypeHelper.tryCast(attachment, FileAttachmentType.class);
        if (fileAttachement != null) {
            if (fileAttachement.isContactPhotoSpecified() && fileAttachement.isContactPhoto() && excludeContactPhoto) {
                return null;
            }

            if (fileAttachement.getContent() != null) {
                attachmentStream = new MemoryStream(fileAttachement.getContent());
            }
        } else if (TypeHelper.isInstanceOf(attachment, ItemAttachmentType.class)) {
            ItemAttachmentType itemAttachment = (ItemAttachmentType)attachment;
            ItemType item = itemAttachment.getItem();

            if (item.getMimeContent() != null) {
                attachmentStream = new MemoryStream(ValueConverter.decodeBase64(item.getMimeContent().getValue()));
            }

            if (TypeHelper.isInstanceOf(item, MessageType.class)) {
                mimeType = new ContentType(StringDecoder.decode(new byte[]{}));

                if ((item.getMimeContent() != null) && !StringHelper.isNullOrEmpty(item.getMimeContent().getCharacterSet())) {
                    mimeType.setCharSet(item.getMimeContent().getCharacterSet());
                }

                if (!StringHelper.isNullOrEmpty(item.getSubject())) {
                    mimeType.setName(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { StringHelper.trim(item.getSubject(), new char[]{}) }));
                }
            }
        }

        Attachment convertedAttachment = new Attachment(attachmentStream, mimeType, attachment.getName(), attachment.getContentLocation(), attachment.getContentId());
        convertedAttachment.getInternalId().setEWSId(attachment.getAttachmentId().getId());

        return convertedAttachment;
    }

    /**
     * Fills contact photos with data from corresponding attachments.
     * @param contactPhotos The set of contact photos to fill.
     * @param contactPhotoAttachments The set of the attachments containing the photos data.
     */
    public void fillContactPhotos(Iterable<ContactPhoto> contactPhotos, Iterable<Attachment> contactPhotoAttachments) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType> attachmentIdsList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType>();
        for (ContactPhoto photo : contactPhotos) {
            if (photo == null) {
                continue;
            }

            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(photo.getId().getEWSId());
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        for (Attachment photoAttachement : contactPhotoAttachments) {
            if (photoAttachement == null) {
                continue;
            }

            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(photoAttachement.getInternalId().getEWSId());
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        RequestAttachmentIdType[] attachmentIdsRequest = attachmentIdsList.toArray(new RequestAttachmentIdType[0]);
        if (attachmentIdsRequest.length < 1) {
            return;
        }

        Dictionary<String, Attachment> attachmentDownloadedMap = this.loadAttachmentsById(attachmentIdsRequest, false);
        for (final KeyValuePair<String, Attachment> item : attachmentDownloadedMap) {
            for (ContactPhoto contactPhoto : contactPhotos) {
                if (!StringHelper.areEqual(item.getKey(), contactPhoto.getId().getEWSId())) {
                    continue;
                }

                contactPhoto.setData(((MemoryStream)item.getValue().getStream()).toArray());
            }

            for (Attachment contactPhotoAttachment : contactPhotoAttachments) {
                if (!StringHelper.areEqual(item.getKey(), contactPhotoAttachment.getInternalId().getEWSId())) {
                    continue;
                }

                contactPhotoAttachment.replaceStream(item.getValue().getStream());
            }
        }
    }

    /**
     * Fills contact photos with data from corresponding MAPI attachments.
     * @param contactPhotos The set of contact photos to fill.
     * @param contactPhotoAttachments The set of the MAPI attachments containing the photos data.
     */
    public void fillContactPhotosFromMapi(Iterable<ContactPhoto> contactPhotos, Iterable<MapiAttachment> contactPhotoAttachments) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType> attachmentIdsList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<RequestAttachmentIdType>();
        for (ContactPhoto photo : contactPhotos) {
            if (photo == null) {
                continue;
            }

            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(photo.getId().getEWSId());
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        for (MapiAttachment photoAttachement : contactPhotoAttachments) {
            if (photoAttachement == null) {
                continue;
            }

            RequestAttachmentIdType attachmentIdRequest = new RequestAttachmentIdType();
            attachmentIdRequest.setId(photoAttachement.getItemId());
            attachmentIdsList.addItem(attachmentIdRequest);
        }

        RequestAttachmentIdType[] attachmentIdsRequest = attachmentIdsList.toArray(new RequestAttachmentIdType[0]);
        if (attachmentIdsRequest.length < 1) {
            return;
        }

        Dictionary<String, Attachment> attachmentDownloadedMap = this.loadAttachmentsById(attachmentIdsRequest, false);
        for (final KeyValuePair<String, Attachment> item : attachmentDownloadedMap) {
            for (ContactPhoto contactPhoto : contactPhotos) {
                if (!StringHelper.areEqual(item.getKey(), contactPhoto.getId().getEWSId())) {
                    continue;
                }

                contactPhoto.setData(((MemoryStream)item.getValue().getStream()).toArray());
            }

            for (MapiAttachment contactPhotoAttachment : contactPhotoAttachments) {
                if (!StringHelper.areEqual(item.getKey(), contactPhotoAttachment.getItemId())) {
                    continue;
                }

                byte[] buf = this.getBytePool().rent(1024 * 1024);

                try {
                    int count;
                    MemoryStream ms = new MemoryStream();

                    while ((count = item.getValue().getStream().read(buf, 0, buf.length)) > 0) {
                        ms.write(buf, 0, count);
                    }

                    contactPhotoAttachment.setBinaryData(ms.toArray());
                } finally {
                    this.getBytePool().return_(buf);
                }
            }
        }
    }

    /**
     * Makes the public folder mail-enabled.
     * @param folderUri The ID of the public folder.
     */
    public void mailEnablePublicFolder(String folderUri) {
        setPublicFolderMailEnabled(folderUri, true);
    }

    /**
     * Makes the public folder non mail-enabled.
     * @param folderUri The ID of the public folder.
     */
    public void mailDisablePublicFolder(String folderUri) {
        setPublicFolderMailEnabled(folderUri, false);
    }

    private void setPublicFolderMailEnabled(String folderUri, boolean isEnabled) {
        if (StringHelper.isNullOrEmpty(folderUri)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        PathToExtendedFieldType extendedFieldForDelete = new PathToExtendedFieldType();
        extendedFieldForDelete.setPropertyTag(StringDecoder.decode(new byte[]{}));
        extendedFieldForDelete.setPropertyType(MapiPropertyTypeType.BOOLEAN);

        ExtendedPropertyType extendedPropertyForDelete = new ExtendedPropertyType();
        extendedPropertyForDelete.setExtendedFieldURI(extendedFieldForDelete);
        extendedPropertyForDelete.setItem(isEnabled ? "1" : "0");

        FolderType folderForDelete = new FolderType();
        folderForDelete.setExtendedProperty(new ExtendedPropertyType[]{ extendedPropertyForDelete });

        SetFolderFieldType setFolderCommandForDelete = new SetFolderFieldType();
        setFolderCommandForDelete.setItem(extendedFieldForDelete);
        setFolderCommandForDelete.setItem1(folderForDelete);

        PathToExtendedFieldType extendedField = new PathToExtendedFieldType();
        extendedField.setPropertyTag(StringDecoder.decode(new byte[]{}));
        extendedField.setPropertyType(MapiPropertyTypeType.BOOLEAN);

        ExtendedPropertyType extendedProperty = new ExtendedPropertyType();
        extendedProperty.setExtendedFieldURI(extendedField);
        extendedProperty.setItem(isEnabled ? "1" : "0");

        FolderType folder = new FolderType();
        folder.setExtendedProperty(new ExtendedPropertyType[]{ extendedProperty });

        SetFolderFieldType setFolderCommand = new SetFolderFieldType();
        setFolderCommand.setItem(extendedField);
        setFolderCommand.setItem1(folder);

        FolderChangeType folderChange = new FolderChangeType();
        folderChange.setItem(parseFolderId(folderUri));
        folderChange.setUpdates(new FolderChangeDescriptionType[]{ setFolderCommand, setFolderCommandForDelete });

        UpdateFolderType request = new UpdateFolderType();
        request.setFolderChanges(new FolderChangeType[]{ folderChange });

        UpdateFolderResponseType response = getSoapClient().updateFolder(request);

        if (response.getResponseMessages().getItems().get(0).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { TypeHelper.toObject(response.getResponseMessages().getItems().get(0).getResponseCode()), response.getResponseMessages().getItems().get(0).getMessageText() }));
        }
    }
}
