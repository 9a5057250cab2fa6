/*
 * Fetches mail items from a SOAP mail service by item id and turns them into MailMessage or
 * MapiMessage objects. The fetchMessage and fetchMessages overloads reduce every input form (a
 * single URI, an info collection or a string collection) to fetchMessages(Iterable, Iterable).
 * That method calls fetchItemsByIds, which sends one GetItem request with a full-property,
 * MIME-including shape and wraps the returned items. fetchMapiMessages takes the same path but
 * also requests the common known property set and copies extended properties onto each converted
 * message. fetchItem instead makes two GetItem round trips through getItemsFromResponse and loads
 * attachment content recursively before conversion.
 */
package com.belvovio.parser.internal.mapi;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AttachmentInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RequestAttachmentIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.specialized.StringCollection;
import java.util.Iterator;
import java.util.List;

abstract class ExchangeClientBase extends EWSClient
{
    protected String serverUrl;
    protected boolean connected;
    protected String userName;
    protected String password;
    private ExchangeMailboxInfo mailboxInfo;

    TimeZoneDefinitionType timeZone;

    /**
     * Combines three property sources into one request path array, in the order standard, then
     * additional, then extended descriptors. Extended-field paths are deduplicated by converting
     * each one to a PropertyDescriptor and checking it against alreadyPresentProperties, so the
     * first occurrence wins. Example: standard [A as extended d1, plain B], additional [extended
     * d1 again] and descriptors [d1, d2] give [A, B, path for d2]. Any null source is skipped.
     */
    static BasePathToElementType[] buildPropertyPaths(Iterable<PropertyDescriptor> extendedPropertyDescriptors, Iterable<BasePathToElementType> standardProperties, Iterable<BasePathToElementType> additionalProperties)
    {
        // Tracks the descriptors already emitted. All three loops share it, so a descriptor seen
        // in an earlier source is not added again from a later one.
        com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor> alreadyPresentProperties = new com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor>();

        com.belvovio.parser.internal.mapi.system.collections.generic.List<BasePathToElementType> resultList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<BasePathToElementType>();

        //add standard and user defined properties
        if (standardProperties != null)
        {
            for (BasePathToElementType p : standardProperties)
            {
                // tryCast yields null for paths that are not extended fields, which sends them to
                // the plain branch below.
                PathToExtendedFieldType extendedField =
                        com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(p, PathToExtendedFieldType.class);

                if (extendedField != null)
                {
                    PropertyDescriptor descriptor = toPropertyDescriptor(extendedField);
                    // indexOf relies on PropertyDescriptor equality; -1 means no earlier entry
                    // produced an equal descriptor.
                    if (alreadyPresentProperties.indexOf(descriptor) == -1)
                    {
                        resultList.addItem(extendedField);
                        alreadyPresentProperties.addItem(descriptor);
                    }
                }
                else
                {
                    // Plain paths are not tracked, so the same plain path given twice appears
                    // twice in the result.
                    resultList.addItem(p);
                }
            }
        }

        //add properties from additional list
        if (additionalProperties != null)
        {
            // Handled the same way as the standard loop, so an extended field already supplied by
            // the standard list is dropped here.
            for (BasePathToElementType p : additionalProperties)
            {
                PathToExtendedFieldType extendedField = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(p, PathToExtendedFieldType.class);
                if (extendedField != null)
                {
                    PropertyDescriptor descriptor = toPropertyDescriptor(extendedField);
                    if (alreadyPresentProperties.indexOf(descriptor) == -1)
                    {
                        resultList.addItem(extendedField);
                        alreadyPresentProperties.addItem(descriptor);
                    }
                }
                else
                {
                    resultList.addItem(p);
                }
            }
        }

        // Descriptors come last and are converted to paths only when neither list above already
        // carried an equal descriptor.
        if (extendedPropertyDescriptors != null)
        {
            for (PropertyDescriptor descriptor : extendedPropertyDescriptors)
            {
                if (alreadyPresentProperties.indexOf(descriptor) == -1)
                {
                    resultList.addItem(toPathToExtendedField(descriptor));
                    alreadyPresentProperties.addItem(descriptor);
                }
            }
        }

        // Returns null rather than an empty array when nothing was collected, so callers must
        // handle null.
        return resultList.size() > 0 ? resultList.toArray(new BasePathToElementType[0]) : null;
    }

    /**
     * Checks whether the property id falls into one of the ranges treated as string-typed.
     *
     * @return true if the id is in such a range, otherwise false.
     */
    static boolean isStringPropertyTag(PidTagPropertyDescriptor tag)
    {
        // The ranges are tested in ascending order and do not overlap, so the first match decides.
        // Only 0x0E00–0x0FFF, 0x3400–0x35FF, 0x6000–0x67FF and 0x7C00–0xFFFF return true. For
        // example, id 0x3500 returns true at the 0x3400–0x35FF check, while 0x3A10 returns false.
        // Ids that no check matches, such as 0 or 0x3F00–0x3FFF, fall through to false.
        if (tag.getId() >= 0x0001 && tag.getId() <= 0x0BFF)
            return false;

        if (tag.getId() >= 0x0C00 && tag.getId() <= 0x0DFF)
            return false;

        if (tag.getId() >= 0x0E00 && tag.getId() <= 0x0FFF)
            return true;

        if (tag.getId() >= 0x1000 && tag.getId() <= 0x2FFF)
            return false;

        if (tag.getId() >= 0x3000 && tag.getId() <= 0x33FF)
            return false;

        if (tag.getId() >= 0x3400 && tag.getId() <= 0x35FF)
            return true;

        if (tag.getId() >= 0x3600 && tag.getId() <= 0x36FF)
            return false;

        if (tag.getId() >= 0x3700 && tag.getId() <= 0x38FF)
            return false;

        if (tag.getId() >= 0x3900 && tag.getId() <= 0x39FF)
            return false;

        if (tag.getId() >= 0x3A00 && tag.getId() <= 0x3BFF)
            return false;

        if (tag.getId() >= 0x3C00 && tag.getId() <= 0x3CFF)
            return false;

        if (tag.getId() >= 0x3D00 && tag.getId() <= 0x3DFF)
            return false;

        if (tag.getId() >= 0x3E00 && tag.getId() <= 0x3EFF)
            return false;

        if (tag.getId() >= 0x4000 && tag.getId() <= 0x57FF)
            return false;

        if (tag.getId() >= 0x5800 && tag.getId() <= 0x5FFF)
            return false;

        if (tag.getId() >= 0x6000 && tag.getId() <= 0x65FF)
            return true;

        if (tag.getId() >= 0x6600 && tag.getId() <= 0x67FF)
            return true;

        if (tag.getId() >= 0x6800 && tag.getId() <= 0x7BFF)
            return false;

        if (tag.getId() >= 0x7C00 && tag.getId() <= 0x7FFF)
            return true;

        // Every id from 0x8000 through 0xFFFF counts as string-typed; anything above 0xFFFF
        // reaches the final return false.
        if (tag.getId() >= 0x8000 && tag.getId() <= 0xFFFF)
            return true;

        return false;
    }

    /**
     * Rejects a null or empty URI with an argument exception. It then delegates to the list
     * overload with null extended properties and returns the first message, or null when none came
     * back.
     */
    public MailMessage fetchMessage(String messageUri)
    {
        if (StringHelper.isNullOrEmpty(messageUri))
        {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }
        MailMessageCollection messages = this.fetchMessages(
                Array.toGenericList(new String[]{messageUri}),
                null);
        return messages.size() >= 1 ? messages.get_Item(0) : null;
    }

    /**
     * Wraps the URI in a one-element list together with the caller's extended properties and
     * returns the first fetched message or null. The URI is not checked here before it is parsed
     * as an item id.
     */
    public MailMessage fetchMessage(String messageUri, Iterable<PropertyDescriptor> extendedProperties)
    {
        MailMessageCollection messages = this.fetchMessages(
                Array.toGenericList(new String[]{messageUri}),
                extendedProperties);
        return messages.size() >= 1 ? messages.get_Item(0) : null;
    }

    /**
     * Fetches the messages found. Returns an empty collection if none of the items is found.
     *
     * @return MailMessageCollection
     */
    public MailMessageCollection fetchMessages(ExchangeMessageInfoCollection messageInfos)
    {
        // Delegates to fetchMessagesFromInfos, which extracts each info's unique URI.
        return this.fetchMessagesFromInfos(messageInfos);
    }

    /**
     * Fetches the messages found. Returns an empty collection if none of the items is found.
     */
    public MailMessageCollection fetchMessagesFromInfos(Iterable<ExchangeMessageInfo> infos)
    {
        if (infos == null)
        {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        // Collects the unique URI of every info in iteration order; duplicates are kept, and each
        // is requested.
        com.belvovio.parser.internal.mapi.system.collections.generic.List<String> uniqueUris =
                new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();

        for (ExchangeMessageInfo info : infos)
        {
            uniqueUris.addItem(info.getUniqueUri());
        }

        // An empty input returns a new empty collection without contacting the server.
        if (uniqueUris.size() == 0)
        {
            return new MailMessageCollection();
        }
        else
        {
            // Resolves to the Iterable<String> overload, which requests no extra extended
            // properties.
            return this.fetchMessages(uniqueUris);
        }
    }

    /**
     * Fetches the messages with the given URIs. Returns an empty collection if no URIs are given.
     */
    public MailMessageCollection fetchMessages(StringCollection messageUris)
    {
        if (messageUris == null)
        {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (messageUris.size() == 0)
        {
            return new MailMessageCollection();
        }
        else
        {
            com.belvovio.parser.internal.mapi.system.collections.generic.List<String> uniqueUris =
                    new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();

            // StringCollection is walked with a raw Iterator, so each element is cast to String
            // while it is copied into a generic list that the Iterable overload accepts.
            Iterator iterator = messageUris.iterator();
            while (iterator.hasNext())
            {
                uniqueUris.addItem((String) iterator.next());
            }

            return this.fetchMessages(uniqueUris);
        }
    }

    public MailMessageCollection fetchMessages(Iterable<String> uris)
    {
        // Passes an empty descriptor list rather than null, so the request is built with no extra
        // extended properties.
        return this.fetchMessages(uris, Array.toGenericList(new PropertyDescriptor[0]));
    }

    /**
     * Fetches through fetchItemsByIds and keeps only each converted MailMessage, dropping the raw
     * item. The result order follows the server's response order.
     */
    public MailMessageCollection fetchMessages(Iterable<String> uris, Iterable<PropertyDescriptor> extendedProperties)
    {
        Iterable<FetchedMessage> fetchedItems = this.fetchItemsByIds(uris, extendedProperties);

        MailMessageCollection msgs = new MailMessageCollection();

        for (FetchedMessage item : fetchedItems)
        {
            msgs.addItem(item.getMessage());
        }

        return msgs;
    }

    /**
     * Fetches the message found. Returns null if the item is not found.
     */
    @Deprecated
    public MapiMessage fetchMapiMessage(String uri)
    {
        // Passes null extended properties, which fetchMapiMessages skips as if the list were
        // empty.
        return fetchMapiMessage(uri, null);
    }

    @Deprecated
    public MapiMessage fetchMapiMessage(String uri, Iterable<PropertyDescriptor> extendedProperties)
    {
        Iterable<String> uris = Array.toGenericList(new String[]{uri});

        MapiMessage[] messages = this.fetchMapiMessages(uris, extendedProperties);

        // Returns the first converted message, or null when the array is null or empty.
        return (messages == null || messages.length == 0) ? null : messages[0];
    }

    /**
     * Fetches the messages found. Returns an empty array if none of the items is found.
     */
    public MapiMessage[] fetchMapiMessages(Iterable<String> uris)
    {
        return fetchMapiMessages(uris, null);
    }

    /**
     * Copies the caller's descriptors, then appends every known property of the common property
     * set so that set is always requested too. Each fetched item is converted from its MailMessage
     * and then has extended properties read from the raw ItemType that FetchedMessage keeps. The
     * result is an array, which is empty when no URIs were given.
     */
    public MapiMessage[] fetchMapiMessages(Iterable<String> uris, Iterable<PropertyDescriptor> extendedProperties)
    {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor> propertyDescriptors = new
                com.belvovio.parser.internal.mapi.system.collections.generic.List<PropertyDescriptor>();
        if (extendedProperties != null)
        {
            for (PropertyDescriptor property : extendedProperties)
            {
                PropertyDescriptor descriptor = property;
                propertyDescriptors.add(descriptor);
            }
        }

        // find with the common set's GUID selects the known descriptors belonging to that set;
        // they are placed after the caller's descriptors.
        propertyDescriptors.addRange(Array.toGenericList(KnownPropertyList.getValues().find(
                new com.belvovio.parser.internal.c.a.e.internal.util.Guid[]{KnownPropertySets.COMMON.getGuid()})));

        com.belvovio.parser.internal.mapi.system.collections.generic.List<FetchedMessage> fetchedItems = this.fetchItemsByIds(uris, propertyDescriptors);

        // Sized to the fetched count, one MapiMessage per fetched item.
        com.belvovio.parser.internal.mapi.system.collections.generic.List<MapiMessage> messages
                = new com.belvovio.parser.internal.mapi.system.collections.generic.List<MapiMessage>(fetchedItems.size());

        for (FetchedMessage fetchedMessage : fetchedItems)
        {
            MailMessage mailMessage = fetchedMessage.getMessage();
            MapiMessage mapiMessage = MapiMessage.fromMailMessage(mailMessage);
            // Runs after fromMailMessage because it writes onto the already converted message,
            // taking values from the raw item.
            ExchangeMapiConverter.readExtendedProperties(fetchedMessage.getItem(), mapiMessage);
            messages.addItem(mapiMessage);
        }

        return messages.toArray(new MapiMessage[0]);
    }

    /**
     * Makes two server round trips. The first GetItem uses the ID_ONLY shape to get the item's id
     * back from the server, and fetchMapiItem then requests all properties for that id. A null or
     * empty URI raises an argument exception before any request, and only the first returned item
     * is used.
     */
    public MapiMessage fetchItem(String uri)
    {
        if (StringHelper.isNullOrEmpty(uri))
            throw new AsposeArgumentException("Parameter '{0}' is not specified", EncodedStrings.decode(new byte[]{}));

        GetItemType request = buildGetItemRequest(uri, DefaultShapeNamesType.ID_ONLY, null);
        return fetchMapiItem(getItemsFromResponse(request).get_Item(0), null);
    }

    /**
     * Same as the single-argument overload, but forwards the caller's extended properties to
     * fetchMapiItem, where they are added to the second request's property paths.
     */
    public MapiMessage fetchItem(String uri, Iterable<PropertyDescriptor> extendedProperties)
    {
        if (StringHelper.isNullOrEmpty(uri))
            throw new AsposeArgumentException("Parameter '{0}' is not specified", EncodedStrings.decode(new byte[]{}));

        GetItemType request = buildGetItemRequest(uri, DefaultShapeNamesType.ID_ONLY, null);
        return fetchMapiItem(getItemsFromResponse(request).get_Item(0), extendedProperties);
    }

    /**
     * Builds a single-item GetItem request with the given base shape. Additional paths are set
     * only when the array is non-empty, so null and an empty array behave alike.
     */
    private GetItemType buildGetItemRequest(String itemId, DefaultShapeNamesType itemShape, BasePathToElementType[] paths)
    {
        GetItemType request = new GetItemType();
        request.setItemShape(new ItemResponseShapeType());
        request.getItemShape().setBaseShape(itemShape);
        if (paths != null && paths.length > 0)
        {
            request.getItemShape().setAdditionalProperties(paths);
        }

        ItemIdType itemIdType = parseItemId(itemId);
        // Clears the change key so the request identifies the item by its id alone.
        itemIdType.setChangeKey(null);
        request.setItemIds(new BaseItemIdType[]{itemIdType});

        return request;
    }

    /**
     * Sends the request and gathers the items from every success message. Any non-success message
     * aborts with ExchangeException, carrying its response code or "-" when the code is null, so
     * one failed id fails the whole call. A response with no messages also throws, and success
     * messages of any other type contribute nothing.
     */
    private com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> getItemsFromResponse(GetItemType request)
    {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> items =
                new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType>();
        GetItemResponseType response = getSoapClient().getItem(request);
        List<ResponseMessageType> responseMessages = response.getResponseMessages().getItems();
        if (responseMessages != null && responseMessages.size() != 0)
        {
            for (ResponseMessageType messageType : responseMessages)
            {
                if (messageType.getResponseClass() != ResponseClassType.SUCCESS)
                {
                    throw new ExchangeException(
                            "Object(s) retrieving failed. Response code: {0}, Message text: {1}",
                            messageType.getResponseCode() != null ? messageType.getResponseCode().toString() : "-",
                            messageType.getMessageText());
                }
                else
                {
                    ItemInfoResponseMessageType responseMessage =
                            com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(
                                    messageType,
                                    ItemInfoResponseMessageType.class);
                    if (responseMessage != null)
                    {
                        items.addRange(responseMessage.getItems().getItems());
                    }
                }
            }
            return items;
        }
        else
        {
            throw new ExchangeException("Object(s) retrieving failed.");
        }
    }

    /**
     * Requests the item again with ALL_PROPERTIES plus the paths that PropertyPathCollection
     * derives from the first item and the caller's extra descriptors. It fills in attachment
     * content before conversion, so the converter receives the attachment bodies. Only the first
     * item of the response is used.
     */
    private MapiMessage fetchMapiItem(ItemType item, Iterable<PropertyDescriptor> additionalProperties)
    {
        String itemId = item.getItemId().getId();
        PropertyPathCollection propertyPathCollection = new PropertyPathCollection(item, additionalProperties);

        com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemType> items =
                getItemsFromResponse(buildGetItemRequest(itemId, DefaultShapeNamesType.ALL_PROPERTIES, propertyPathCollection.getPaths()));
        loadAttachmentContent(items.get(0));
        return ExchangeMapiConverter.convertItem(items.get(0), this);
    }

    /**
     * Requests every attachment of the item in one GetAttachment call and copies the returned
     * content back into the item's own attachment objects, matched by position: response i updates
     * attachment i. Item attachments are handled recursively, so nested attachments get their
     * content too. An item with a null or empty attachment list is left untouched, and no request
     * is sent.
     */
    private void loadAttachmentContent(ItemType item)
    {
        if (item.getAttachments() != null && item.getAttachments().size() > 0)
        {
            RequestAttachmentIdType[] attachmentIdArray =
                    new RequestAttachmentIdType[item.getAttachments().size()];
            // Only the id is copied into each request entry; no change key is set.
            for (int i = 0; i < item.getAttachments().size(); i++)
            {
                AttachmentType attachment = (AttachmentType)item.getAttachmentsEx().get(i);

                RequestAttachmentIdType attachmentId = new RequestAttachmentIdType();
                attachmentId.setId(attachment.getAttachmentId().getId());

                attachmentIdArray[i] = attachmentId;
            }

            GetAttachmentType request = new GetAttachmentType();
            request.setAttachmentIds(attachmentIdArray);
            // A default attachment shape is attached; no shape options are set here.
            request.setAttachmentShape(new AttachmentResponseShapeType());

            List<ResponseMessageType> responseMessages = getSoapClient().getAttachment(request).getResponseMessages().getItems();

            for (int i = 0; i < responseMessages.size(); i++)
            {
                AttachmentInfoResponseMessageType responseMessage =
                        com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(
                                responseMessages.get(i),
                                AttachmentInfoResponseMessageType.class);

                // Only the first attachment in each response message is used. Messages of another
                // type, or with no attachments, are skipped and leave the matching attachment
                // unchanged.
                if (responseMessage != null && responseMessage.getAttachments().getItemAttachmentOrFileAttachment().size() > 0)
                {
                    FileAttachmentType fileAttachment =
                            com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(
                                    responseMessage.getAttachments().get(0),
                                    FileAttachmentType.class);
                    // A file attachment receives the downloaded content on the local entry at the
                    // same index.
                    if (fileAttachment != null)
                    {
                        ((FileAttachmentType)item.getAttachmentsEx().get(i)).setContent(fileAttachment.getContent());
                    }

                    ItemAttachmentType itemAttachment =
                            com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(
                                    responseMessage.getAttachments().get(0),
                                    ItemAttachmentType.class);
                    if (itemAttachment != null)
                    {
                        ((ItemAttachmentType)item.getAttachmentsEx().get(i)).setItem(itemAttachment.getItem());
                        // The recursion fetches content for attachments inside the embedded item
                        // and stops at an embedded item with no attachments.
                        loadAttachmentContent(itemAttachment.getItem());
                    }
                }
            }
        }
    }

    /**
     * Creates one GetItem request for all the given ids at once, using the default full-property
     * shape with MIME content.
     */
    private static GetItemType newGetItemRequest(BaseItemIdType[] ids)
    {
        GetItemType request = new GetItemType();
        request.setItemIds(ids);
        request.setItemShape(createDefaultItemShape());

        return request;
    }

    /**
     * Creates default item shape. This shape will include all properties of item and its MIME content.
     */
    protected static ItemResponseShapeType createDefaultItemShape()
    {
        ItemResponseShapeType shape = new ItemResponseShapeType();
        shape.setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        shape.setIncludeMimeContent(true);
        return shape;
    }

    /**
     * Fetches the items with the given ids, each one wrapped into a {@link FetchedMessage}
     * that holds the converted {@link MailMessage} and the original {@link ItemType}.
     *
     * @param messageIds ids of the items to fetch
     * @param additionalProperties extended properties to request in addition to the default shape
     * @return A list of fetched messages; empty if no ids are given.
     * @throws ExchangeException if the server reports a failure for an item
     * @throws AsposeArgumentNullException if messageIds is null
     */
    private com.belvovio.parser.internal.mapi.system.collections.generic.List<FetchedMessage> fetchItemsByIds(Iterable<String> messageIds, Iterable<PropertyDescriptor> additionalProperties)
    {
        if (messageIds == null)
        {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        com.belvovio.parser.internal.mapi.system.collections.generic.List<BaseItemIdType> uniqueUris = new
                com.belvovio.parser.internal.mapi.system.collections.generic.List<BaseItemIdType>();
        // Every id string is parsed into an ItemIdType. Duplicates are kept, so an id given twice
        // is requested twice.
        for (String uri : messageIds)
        {
            ItemIdType id = ExchangeClientBase.parseItemId(uri);
            uniqueUris.addItem(id);
        }

        // An empty id list returns an empty list without sending a request.
        if (uniqueUris.size() == 0)
        {
            return new com.belvovio.parser.internal.mapi.system.collections.generic.List<FetchedMessage>();
        }
        else
        {
            GetItemType request = newGetItemRequest(uniqueUris.toArray(new BaseItemIdType[0]));
            // The caller's descriptors are merged with whatever additional paths the new default
            // shape already holds, and the result replaces those paths on the shape.
            request.getItemShape().setAdditionalProperties(mergePropertyPaths(getBasePaths(request.getItemShape().getAdditionalProperties()), additionalProperties));
            GetItemResponseType response = getSoapClient().getItem(request);

            com.belvovio.parser.internal.mapi.system.collections.generic.List<FetchedMessage> fetchedMessages = new
                    com.belvovio.parser.internal.mapi.system.collections.generic.List<FetchedMessage>();
            List<ItemInfoResponseMessageType> itemInfoResponseMessages =
                    (List<ItemInfoResponseMessageType>) (List) response.getResponseMessages().getItems();

            for (ItemInfoResponseMessageType itemInfoResponse : itemInfoResponseMessages)
            {
                // The first non-success message throws ExchangeException with its response code
                // and text, discarding the items already gathered from earlier messages.
                if (itemInfoResponse.getResponseClass() != ResponseClassType.SUCCESS)
                {
                    throw new ExchangeException(StringHelper.format(
                                    EncodedStrings.decode(new byte[]{}),
                                    new Object[]{com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.box(itemInfoResponse.getResponseCode()),
                                    itemInfoResponse.getMessageText()}
                            )
                    );
                }
                else if (itemInfoResponse.getItems().getItems() != null)
                {
                    // Success messages with a null item list are skipped; otherwise their items
                    // are wrapped, together with the requested descriptors, into FetchedMessage
                    // objects.
                    fetchedMessages.addRange(wrapMessages(itemInfoResponse.getItems().getItems(), additionalProperties));
                }
            }
            return fetchedMessages;
        }
    }

}
