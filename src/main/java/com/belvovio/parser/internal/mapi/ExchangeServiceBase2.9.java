package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.threading2.ManualResetEvent2;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ConvertIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AlternateIdBaseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AlternateIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DisposalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IdFormatType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.DateTime;
import java.util.List;

abstract class ExchangeServiceBase2 extends EWSClient {

    protected String serverUrl;
    protected boolean connected;
    protected String userName;
    protected String password;
    
    private ExchangeMailboxInfo mailboxInfo;

    protected ServerVersionInfo serverVersion;

    String itemFormat;
    String changeKey;
    TimeZoneDefinitionType timeZone;
    protected ManualResetEvent2 lock = new ManualResetEvent2(false);

    private String convertToHexId(String id, String mailbox) {
        ConvertIdType request = new ConvertIdType();
        request.setSourceIds(new AlternateIdBaseType[1]);
        AlternateIdType alternateId = new AlternateIdType();
        alternateId.setFormat(IdFormatType.EWS_ID);
        alternateId.setId(id);
        alternateId.setMailbox(mailbox);
        request.getSourceIds().add(alternateId);
        request.setDestinationFormat(IdFormatType.HEX_ENTRY_ID);
        ConvertIdResponseMessageType response = (ConvertIdResponseMessageType)getSoapClient().execute(request).getResponseMessages().getItems().get(0);
        if (response.getResponseClass() != ResponseClassType.SUCCESS)
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { TypeHelper.convert(response.getResponseCode()), response.getMessageText() }));

        return ((AlternateIdType)response.getAlternateId()).getId();
    }

    protected BaseFolderIdType resolveFolderId(String uri)
    {
        if (!StringHelper.isNullOrEmpty(uri))
            return parseFolderId(uri);

        if (!StringHelper.isNullOrEmpty(changeKey))
            return parseFolderId(changeKey);

        DistinguishedFolderIdType df = new DistinguishedFolderIdType();
        df.setId(DistinguishedFolderIdNameType.CALENDAR);
        return df;
    }

    /**
     * Lists the sub folders of a folder.
     *
     * @param parentFolder The parent folder
     * @return The sub folders of a folder.
     */
    public ExchangeFolderInfoCollection listSubFolders(ExchangeFolderInfo parentFolder) {
        return listSubFolders(parentFolder.getUri());
    }

    /**
     * Lists the messages of a folder.
     *
     * @param folder                 The folder uri
     * @param maxNumberOfMessages The maximum number of messages that will be returned.
     * @return The messages of a folder.
     */
    public ExchangeMessageInfoCollection listMessages(String folder, int maxNumberOfMessages) {
        return listMessagesByOption(folder, maxNumberOfMessages, 0);
    }

    /**
     * Lists the messages of a folder.
     *
     * @param folder The folder uri
     * @param maxNumberOfMessages The maximum number of messages that will be returned.
     * @return The messages of a folder.
     */
    public ExchangeMessageInfoCollection listMessagesByMaxNumberOfMessages(String folder, int maxNumberOfMessages) {
        return listMessagesByOption(folder, maxNumberOfMessages, 0);
    }

    /**
     * Returns 'true' if a folder exists by a specified name and parent folder uri.
     * @param parentFolderUri The parent folder uri
     * @param folderName The name of the target folder
     * @return True if a folder exists.
     */
    public boolean folderExists(String parentFolderUri, String folderName) {
        ExchangeFolderInfo[] prms = new ExchangeFolderInfo[]{null};
        return folderExists(parentFolderUri, folderName, prms);
    }

    /**
     * Deletes the item from the remote message store.
     *
     * @param itemUri The uri pointing to the remote message store item.
     * @param options Delete item options
     */
    public void deleteItem(String itemUri, DeletionOptions options) {
        if (StringHelper.isNullOrEmpty(itemUri))
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));

        deleteItems(Array.toGenericList(new String[] { itemUri }), options);
    }

    /**
     * Deletes the items from the remote message store.
     *
     * @param itemUris    Uris pointing to the remote message store items.
     * @param options     Delete Items options
     */
    public void deleteItems(Iterable<String> itemUris, DeletionOptions options) {
        if (itemUris == null)
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));

        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemIdType> uris = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemIdType>();
        for (String uri : itemUris) {
            uris.addItem(parseItemId(uri));
        }

        if (uris.size() == 0)
            return;

        if (options == null)
            options = DeletionOptions.getDefault();

        ExchangeSoapClient client = getSoapClient();
        DeleteItemType request = new DeleteItemType();

        switch (options.getType()) {
            case 1:
                request.setDeleteType(DisposalType.MOVE_TO_DELETED_ITEMS);
                break;
            case 0:
            case 2:
                request.setDeleteType(DisposalType.HARD_DELETE);
                break;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", TypeHelper.convert(options.getType()).intValue());
        }

        request.setItemIds((ItemIdType[]) uris.toArray(new ItemIdType[0]));
        request.setAffectedTaskOccurrences(AffectedTaskOccurrencesType.ALL_OCCURRENCES);

        CalendarDeletionOptions calendarOptions = TypeHelper.convert(options, CalendarDeletionOptions.class);
        if (calendarOptions != null) {
            switch(calendarOptions.getNotyficationType()) {
            case 0:
                break;
            case 2:
                request.setSendMeetingCancellations(CalendarItemCreateOrDeleteOperationType.SEND_ONLY_TO_ALL);
                break;
            case 3:
                request.setSendMeetingCancellations(CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY);
                break;
            case 1:
                request.setSendMeetingCancellations(CalendarItemCreateOrDeleteOperationType.SEND_TO_NONE);
                break;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", TypeHelper.convert(calendarOptions.getNotyficationType()).intValue());
            }
        }

        DeleteItemResponseType response = client.execute(request);

        for (int i = 0; i < response.getResponseMessages().getItems().size(); i++) {
            ResponseMessageType item = (ResponseMessageType) response.getResponseMessages().getItems().get(i);
            if (item.getResponseClass() != ResponseClassType.SUCCESS)
                throw new ExchangeException(StringHelper.format("Deletion failed. Response code: {0}, Message text: {1}", new Object[] { TypeHelper.convert(item.getResponseCode()), item.getMessageText()
        }));
        }
    }

    /**
     * Appends the message to the end of inbox folder.
     *
     * @param message The message to append.
     * @return The uri of appended message.
     */
    public String appendMessage(MailMessage message) {
        return appendMessage(getMailboxInfo().getInboxUri(), message);
    }

    /**
     * Appends the message to the end of specified folder.
     *
     * @param folderUri The target folder uri
     * @param message   The message to append.
     * @return The uri of appended message.
     */
    public String appendMessage(String folderUri, MailMessage message) {
        return appendMessages(folderUri, message)[0];
    }

    /**
     * Appends the message to the end of specified folder.
     *
     * @param folderUri   The target folder uri
     * @param message     The message to append.
     * @param markAsSent  Determines whether the message is marked as sent.
     * @return The uri of appended message.
     */
    @Deprecated
    public String appendMessage(String folderUri, MailMessage message, boolean markAsSent) {
        message.isDraft(!markAsSent);
        return appendMessages(folderUri, message)[0];
    }

    /**
     * Appends the messages to the end of inbox folder.
     *
     * @param messages Target messages
     * @return String[] The uris of appended messages.
     */
    public String[] appendMessages(MailMessage... messages) {
        return appendMessages(getMailboxInfo().getInboxUri(), Array.toGenericList(messages));
    }

    /**
     * Appends the messages to the end of inbox folder.
     *
     * @param messages Target messages
     * @return The uris of appended messages.
     */
    public String[] appendMessages(Iterable<MailMessage> messages) {
        return appendMessages(getMailboxInfo().getInboxUri(), messages);
    }

    /**
     * Appends the messages to a target folder.
     *
     * @param folderUri The folder uri
     * @param messages The messages for append
     * @return The uri of appended messages.
     */
    public String[] appendMessages(String folderUri, MailMessage... messages) {
        return appendMessages(folderUri, Array.toGenericList(messages));
    }

    /**
     * Appends the messages to a target folder.
     *
     * @param folderUri The folder uri
     * @param messages The messages for append
     * @return The uri of appended messages.
     */
    public String[] appendMessages(String folderUri, Iterable<MailMessage> messages) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<Long> ids = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Long>();
        for (MailMessage message : messages) {
            long id = 0;
            id |= message.isDraft() ? 8 : 4; // flag for item state: draft or sent
            id |= (message.hasEncodedContent()) ? 1 : 0;
            ids.add(id);
        }

        return appendItems(folderUri, messages, ids);
    }

    /**
     * Appends the mapi messages to a target folder.
     *
     * @param folderUri The folder uri
     * @param messages The messages for append
     * @return The uris of appended messages.
     */
    public String[] appendMapiMessages(String folderUri, Iterable<MapiMessage> messages) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<MailMessage> mails = new com.belvovio.parser.internal.mapi.system.collections.generic.List<MailMessage>();
        com.belvovio.parser.internal.mapi.system.collections.generic.List<Long> ids = new com.belvovio.parser.internal.mapi.system.collections.generic.List<Long>();
        for (MapiMessage message : messages) {
            mails.add(message.toMailMessage(new MailConversionOptions()));
            ids.add(message.getFlags());
        }

        return appendItems(folderUri, mails, ids);
    }

    private String[] appendItems(String folderUri, Iterable<MailMessage> messages, com.belvovio.parser.internal.mapi.system.collections.generic.List<Long> flags) {
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));

        if (messages == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> itemTypes = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>();
        com.belvovio.parser.internal.mapi.system.collections.generic.List<MessageKey> entries = new com.belvovio.parser.internal.mapi.system.collections.generic.List<MessageKey>();

        com.belvovio.parser.internal.mapi.system.collections.generic.List<MailMessage> groupedMessages = new com.belvovio.parser.internal.mapi.system.collections.generic.List<MailMessage>();
        for (MailMessage message : messages)
            groupedMessages.add(message);

        int count = 0;
        int limit = 500; // maximum number of items sent in one CreateItem request

        com.belvovio.parser.internal.mapi.system.collections.generic.List<String> listItems = new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();
        for (int i = 0; i < groupedMessages.size(); i++) {
            MessageKey entry = new MessageKey();
            entry.message = groupedMessages.get_Item(i);
            entry.id = flags.get_Item(i);

            entries.addItem(entry);
            count += 1;

            if (count >= limit || i + 1 >= groupedMessages.size()) {
                CreateItemType request = createItemRequest(folderUri);
                for (MessageKey messageKey : entries) {
                    MailMessage entryMessage = messageKey.message;
                    ItemType item = toItemType(entryMessage, false);

                    List extendedProperties = item.getExtendedProperty();
                    if(extendedProperties == null)
                        extendedProperties = new java.util.ArrayList<ExtendedPropertyType>();

                    com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> extProps = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType>();
                    extProps.addAll(extendedProperties);

                    long id = messageKey.id;

                    extProps.addItem(toExtendedProperty(KnownPropertyList.MESSAGE_FLAGS, LongParser.toBytes(id)));
                    String date = ((DateTime.op_Inequality(entryMessage.getDate2(), DateTime.MinValue)) ? entryMessage.getDate2() : DateTime.getNow()).toUniversalTime().toString(
                            StringDecoder.decode(new byte[]{}));
                    extProps.addItem(toExtendedProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME, date));

                    for (PropertyDescriptor propInfo : entryMessage.getPropertyValues().getKeys())
                        if (!isExcludedProperty(propInfo) && propInfo != null)
                            extProps.addItem(toExtendedProperty(propInfo, entryMessage.getPropertyValues().get_Item(propInfo)));

                    item.setExtendedProperty((ExtendedPropertyType[]) extProps.toArray(new ExtendedPropertyType[0]));
                    itemTypes.addItem(item);
                    request.getItems().setItems((ItemType[]) itemTypes.toArray(new ItemType[0]));
                }
                CreateItemResponseType response = getSoapClient().execute(request);
                TextBuilder2 errorBuilder = new TextBuilder2();
                for (ItemInfoResponseMessageType item : (List<ItemInfoResponseMessageType>) (List) response.getResponseMessages().getItems()) {
                    if (item.getResponseClass() != ResponseClassType.SUCCESS)
                        errorBuilder.appendFormat(StringHelper.joinStrings(new String[]{"Operation failed. Response code: {0}, Message text: {1}",
                                StringDecoder.decode(new byte[]{})}), new Object[] { TypeHelper.convert(item.getResponseCode()), item.getMessageText() });
                    else
                        listItems.addItem(item.getItems().getItems()[0].getItemId().getId());
                }

                if (errorBuilder.getSize() > 0)
                    throw new ExchangeException(StringHelper.toErrorMessage(errorBuilder.toString()));

                count = 0;
                entries.clear();
                itemTypes.clear();
            }
        }

        return (String[]) listItems.toArray(new String[0]);
    }

    /**
     * Appends the message to the end of inbox folder.
     *
     * @param message The message to append.
     * @return The uri of appended message.
     */
    public String appendMessage(MapiMessage message) {
        return appendMessage(getMailboxInfo().getInboxUri(), message, false);
    }

    /**
     * Appends the message to the end of inbox folder.
     *
     * @param message The message to append.
     * @param markAsSent  Determines whether the message is marked as sent.
     * @return The uri of appended message.
     */
    public String appendMessage(MapiMessage message, boolean markAsSent) {
        return appendMessage(getMailboxInfo().getInboxUri(), message, markAsSent);
    }

    /**
     * Appends the message to the end of specified folder.
     *
     * @param folderUri The target folder uri
     * @param message   The message to append.
     * @param markAsSent  Determines whether the message is marked as sent.
     * @return The uri of appended message.
     */
    public String appendMessage(String folderUri, MapiMessage message, boolean markAsSent) {
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));
        if (message == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        MailMessage mailMessage = message.toMailMessage(new MailConversionOptions());

        // work on a copy when the draft state has to change
        if (!mailMessage.isDraft() != markAsSent) {
            mailMessage = mailMessage.deepClone();
            mailMessage.isDraft(!markAsSent);
        }

        ItemType item = toItemType(mailMessage, false, message.getMessageClass(), 2);
        ExchangeMapiConverter.addExtendedProperties(message, null, item, new ExtendedPropertyFilter() {
            @Override
            public String getDelegateId() {
                return StringDecoder.decode(new byte[]{});
            }

            @Override
            public boolean isExcluded(PropertyDescriptor propInfo) {
                return isExcludedProperty(propInfo);
            }
        });

        long id = markAsSent ? 4 : 8;

        writeExtendedProperty(KnownPropertyList.MESSAGE_FLAGS, LongParser.toBytes(id), itemFormat);
        toExtendedProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME, ((DateTime.op_Inequality(mailMessage.getDate2(), DateTime.MinValue)) ? mailMessage.getDate2() : DateTime.getNow()).toUniversalTime().toString(StringDecoder.decode(new byte[]{})));

        CreateItemType request = createItemRequest(folderUri);
        request.getItems().setItems(new ItemType[] { item });
        CreateItemResponseType response = getSoapClient().execute(request);
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { TypeHelper.convert(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText() }));

        return ((ItemInfoResponseMessageType)response.getResponseMessages().getItems().get(0)).getItems().getItems()[0].getItemId().getId();
    }

    protected final boolean isExcludedProperty(PropertyDescriptor propInfo) {
        return
            PropertyDescriptor.op_Equality(propInfo, KnownPropertyList.MESSAGE_CLASS) ||
            PropertyDescriptor.op_Equality(propInfo, KnownPropertyList.TAG_SUBJECT) ||
            PropertyDescriptor.op_Equality(propInfo, KnownPropertyList.BODY) ||
            PropertyDescriptor.op_Equality(propInfo, KnownPropertyList.BODY_HTML);
    }

    private CreateItemType createItemRequest(String folderUri) {
        CreateItemType request = new CreateItemType();
        request.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
        request.setSavedItemFolderId(new TargetFolderIdType());
        request.getSavedItemFolderId().setItem(parseFolderId(folderUri));
        request.setItems(new NonEmptyArrayOfAllItemsType());
        return request;
    }

    private boolean tryResolveFolder(String folderPath, BaseFolderIdType[] folderId) {
        try {
            folderId[0] = parseFolderId(folderPath);
            return true;
        }
        catch (AsposeArgumentException e) {
            folderId[0] = null;
            return false;
        }
    }

    protected BaseFolderIdType parseFolderId(String folderId) {
        return createFolderId(null, folderId);
    }

}
