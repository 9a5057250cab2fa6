package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.digest.Base64Decoder;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.io.FileUtil;
import com.belvovio.parser.internal.mapi.internal.io.PathUtil;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.QueryStringType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarViewType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldOrderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FindItemParentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexBasePointType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.InternetHeaderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MimeContentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfFieldOrdersType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TaskType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

abstract class ExchangeServiceBase2 extends EWSClient {
    protected String serverUrl;
    protected boolean connected;
    protected String userName;
    protected String password;
    private ExchangeMailboxInfo mailboxInfo;
    String itemFormat;
    String changeKey;
    TimeZoneDefinitionType timeZone;
    protected Dictionary<String, String> customHeaders = new Dictionary<>();
    protected Timer2 poller;

    private List<FetchedMessage> wrapMessages(ItemType[] items, Iterable<PropertyDescriptor> properties) {
        List<FetchedMessage> ret = new List<>();
        for (ItemType item : items) {
            MessageType messageType = TypeHelper.tryCast(item, MessageType.class);
            PostItemType postItemType = TypeHelper.tryCast(item, PostItemType.class);
            MailAddressCollection messageCC = new MailAddressCollection();
            messageCC.setEncoding(TextEncoding.getDefaultEncoding());
            String messageOriginalToRaw = null;
            String followUpOptions = null;
            List<PropertyDescriptor> properties1 = new List<PropertyDescriptor>();
            if (properties != null)
                for (PropertyDescriptor property : properties)
                    properties1.add(property);
            Dictionary<PropertyDescriptor, Object> extendedMessageProperties = new Dictionary<>();
            if (item.getExtendedProperty().size() > 0) {
                for (ExtendedPropertyType extendedProperty : item.getExtendedProperty()) {
                    PropertyDescriptor p = toPropertyDescriptor(extendedProperty.getExtendedFieldURI());
                    Object val = convertToPropertyValue(p, extendedProperty.getItem(), itemFormat);
                    if (properties1.indexOf(p) != -1) {
                        extendedMessageProperties.addItem(p, val);
                    }
                    if (PropertyDescriptor.op_Equality(p, KnownPropertyList.TRANSPORT_MESSAGE_HEADERS)) {
                        byte[] messageBytes = TextEncoding.getDefaultEncoding().getBytes(val.toString());
                        MemoryStream stream = new MemoryStream(messageBytes);
                        MimeMessage mimeMessage = new MimeParser(stream).readMessage();
                        MessageState message = new MessageState(mimeMessage != null ? mimeMessage.getHeaders() : new HeaderCollection());
                        if (message.getCc() != null) {
                            for (MailAddress address : message.getCc())
                                messageCC.addMailAddress(address);
                        }
                    } else if (PropertyDescriptor.op_Equality(p, KnownPropertyList.ORIGINAL_DISPLAY_TO)) {
                        messageOriginalToRaw = StringHelper.normalize(extendedProperty.getItem().toString());
                    } else if (PropertyDescriptor.op_Equality(p, KnownPropertyList.VERB_STREAM)) {
                        byte[] verbStream = (byte[]) val;
                        FollowUpOptions fp = new FollowUpOptions();
                        fp.readVerbStream(verbStream);
                        followUpOptions = fp.getVotingButtons();
                    }
                }
            }

            MimeContentType mimeContent = null;
            if (messageType != null) {
                mimeContent = messageType.getMimeContent();
            } else if (postItemType != null) {
                mimeContent = postItemType.getMimeContent();
            }
            if (mimeContent != null) {
                MailMessage tmp = null;
                try {
                    byte[] messageBytes = ValueConverter.decodeBase64(mimeContent.getValue());
                    MemoryStream stream = new MemoryStream(messageBytes);
                    tmp = MailMessage.loadFromStream(stream);
                } catch (java.lang.OutOfMemoryError e) {
                    // decode through a temporary file instead of holding the whole message in memory
                    tmp = parseMimeContent(mimeContent);
                }

                if (tmp != null) {
                    for (PropertyDescriptor p : extendedMessageProperties.getKeys()) {
                        Object o = extendedMessageProperties.get_Item(p);
                        tmp.getPropertyValues().addItem(p, o);
                    }
                    if (messageCC != null && (tmp.getTo() == null || tmp.getTo().size() <= messageCC.size()))
                        tmp.setTo(messageCC);
                    if (followUpOptions != null)
                        tmp.getHeaders().add(ByteStringDecoder.decode(new byte[] {}), followUpOptions);
                    if (item.getInternetMessageHeaders() != null && item.getInternetMessageHeaders().size() > 0) {
                        for (InternetHeaderType im : item.getInternetMessageHeaders().getInternetMessageHeader()) {
                            if (im != null && !StringHelper.isNullOrEmpty(im.getHeaderName()) && !tmp.getHeaders().contains(im.getHeaderName()))
                                tmp.getHeaders().set_Item(im.getHeaderName(), im.getValue());
                        }
                    }
                    if (!StringHelper.isNullOrEmpty(item.getItemClass()))
                        tmp.getHeaders().add(HeaderNames.get(39), item.getItemClass());
                    if (!StringHelper.isNullOrEmpty(messageOriginalToRaw))
                        tmp.getHeaders().add(HeaderNames.get(40), messageOriginalToRaw);
                    if (messageType != null) {
                        tmp.isDraft(messageType.isDraftSpecified() && messageType.isDraft());
                    }
                    if (messageType != null)
                        tmp.setCustomHeaders(messageType.getCategoriesArray());

                    if (item.getAttachments() != null){
                        if(item.getAttachments().getItemAttachmentOrFileAttachment() != null
                                && item.getAttachments().getItemAttachmentOrFileAttachment().size() > 0
                                && item.getAttachments().getItemAttachmentOrFileAttachment().size() == tmp.getAttachments().size()){
                            for (int i = 0; i < item.getAttachments().getItemAttachmentOrFileAttachment().size(); i++) {
                                if(StringHelper.isNullOrEmpty(tmp.getAttachments().get_Item(i).getName()))
                                    tmp.getAttachments().get_Item(i).setName(((AttachmentType) item.getAttachments().getItemAttachmentOrFileAttachment().get(i)).getName());
                            }
                        }
                    }

                    ret.addItem(new FetchedMessage(tmp, item));
                }
            }
        }
        return ret;
    }

    protected final MailMessageCollection loadMessages(ItemType[] items, Iterable<PropertyDescriptor> properties) {
        MailMessageCollection ret = new MailMessageCollection();
        for (FetchedMessage fetchedMessage : wrapMessages(items, properties))
            ret.addItem(fetchedMessage.getMessage());
        return ret;
    }

    protected static BasePathToElementType[] buildPropertyPaths(Iterable<BasePathToElementType> paths, Iterable<PropertyDescriptor> propertyDescriptors) {
        BasePathToElementType[] basicProperties = new BasePathToElementType[] {
                createUnindexedPath(UnindexedFieldURIType.ITEM_INTERNET_MESSAGE_HEADERS),
                createUnindexedPath(UnindexedFieldURIType.ITEM_IS_DRAFT)
        };
        List<PropertyDescriptor> descriptors = new List<PropertyDescriptor>();
        if (propertyDescriptors != null)
            for (PropertyDescriptor property : propertyDescriptors)
                descriptors.add(property);
        descriptors.addRange(Array.toGenericList(new PropertyDescriptor[] {KnownPropertyList.ORIGINAL_DISPLAY_TO,
                KnownPropertyList.VERB_STREAM, KnownPropertyList.TRANSPORT_MESSAGE_HEADERS}));
        return buildPathsToElements(descriptors, paths, Array.toGenericList(basicProperties));
    }

    private static MailMessage parseMimeContent(MimeContentType mimeContent) {
        String tempFilename = PathUtil.getTempFileName();
        MailMessage tmp;
        try {
            FileStream tempStream = FileUtil.create(tempFilename);
            try {
                Base64Decoder base64Stream = new Base64Decoder(0);
                byte[] buffer = new byte[256];
                byte[] b = new byte[256];
                int i1 = 0, i2 = 0;
                while (i1 + b.length < mimeContent.getValue().length()) {
                    i2 = 0;
                    while (i2 < b.length) {
                        b[i2++] = ValueConverter.charToUnsignedByte(mimeContent.getValue().charAt(i1++));
                    }
                    tempStream.write(buffer, 0,
                            base64Stream.transformBlock(b, 0, i2, buffer, 0));
                }
                i2 = 0;
                while (i1 < mimeContent.getValue().length() && i2 < b.length) {
                    b[i2++] = ValueConverter.charToUnsignedByte(mimeContent.getValue().charAt(i1++));
                }
                byte[] buf = base64Stream.transformFinalBlock(b, 0, i2);
                tempStream.write(buf, 0, buf.length);
                base64Stream.clear();
            } finally {
                if (tempStream != null) {
                    tempStream.dispose();
                }
            }
            FileStream mimeStream = FileUtil.openRead(tempFilename);
            try {
                tmp = MailMessage.loadFromStream(mimeStream);
                tmp.setMimeBody(TextEncoding.getDefaultEncoding());
            } finally {
                if (mimeStream != null) {
                    mimeStream.dispose();
                }
            }
        } finally {
            FileUtil.delete(tempFilename);
        }
        return tmp;
    }

    public String[] listItems(String folder) {
        return listItems(null, folder, null, false);
    }

    public String[] listItems(String mailbox, String folder) {
        return listItems(mailbox, folder, null, false);
    }

    public String[] listItems(String folder, MailQuery query) {
        return listItems(null, folder, query, false);
    }

    public String[] listItems(String mailbox, String folder, MailQuery query) {
        return listItems(mailbox, folder, query, false);
    }

    public String[] listItems(String folder, MailQuery query, boolean recursive) {
        return listItems(null, folder, query, recursive);
    }

    public String[] listItems(String mailbox, String folder, MailQuery query, boolean recursive) {
        List<ItemType> items = new List<ItemType>();
        List<String> fetchedItemIds = new List<String>();
        collectItems(items, null, mailbox, folder, 0, query, recursive);
        for (ItemType item : items)
            fetchedItemIds.addItem(TypeHelper.isInstance(item, TaskType.class) || useItemIdString ?
                    toItemIdString(item.getItemId()) : item.getItemId().getId());
        return (String[]) fetchedItemIds.toArray(new String[0]);
    }

    protected List<ItemType> findItems(String folderId, int numberOfItems, MailQuery query, boolean onlyWell) {
        return findItemsInFolder(null, folderId, numberOfItems, query, onlyWell);
    }

    private List<ItemType> findItemsInFolder(String userName, String folderId, int numberOfItems, MailQuery query, boolean onlyWell) {
        List<ItemType> items = new List<>();
        collectItems(items, null, userName, folderId, numberOfItems, query, onlyWell);
        return items;
    }

    protected List<ItemType> findItemsOnPage(PageInfo pageInfo, MailQuery query, String folderId) {
        List<ItemType> result = new List<>();
        collectItems(result, pageInfo, null, folderId, 0, query, false);
        return result;
    }

    protected void collectItems(List<ItemType> result, PageInfo pageInfo, String userName, String folderId, int numberOfItems, MailQuery query, boolean onlyWell) {
        if (pageInfo != null && onlyWell) {
            throw new AsposeException(StringHelper.concat(new String[] {"Inadmissible combination of parameters. ",
                    ByteStringDecoder.decode(new byte[] {})}));
        }
        result.addRange(fetchItems(pageInfo, userName, folderId, numberOfItems, query));
        if (pageInfo != null || (numberOfItems > 0 && result.size() >= numberOfItems) || !onlyWell)
            return;
        for (ExchangeFolderInfo folderInfo : listSubFolders(userName, folderId)) {
            collectItems(result, null, null, folderInfo.getUri(), numberOfItems - result.size(), query, true);
            if (numberOfItems > 0 && result.size() >= numberOfItems)
                return;
        }
    }

    private ItemType[] fetchItems(PageInfo pageInfo, String userName, String folderId, int numberOfItems, MailQuery query) {

        if (pageInfo != null) {
            IndexedPageViewType view = createPageView(pageInfo.getItemsPerPage(), pageInfo.getPageOffset() * pageInfo.getItemsPerPage());
            FindItemType findItemRequestType = createFindRequest(view, parseFolderId(userName, folderId), query);
            applyCalendarFilter(query, findItemRequestType);
            FindItemParentType findItem = executeFindItem(findItemRequestType);
            if (findItem != null) {
                ItemType[] items = extractItems(findItem);
                if (findItem.getIncludesLastItemInRangeSpecified())
                    pageInfo.setLastPage(findItem.isIncludesLastItemInRange());
                if (findItem.getTotalItemsInViewSpecified()) {
                    pageInfo.setTotalCount(findItem.getTotalItemsInView());
                    if (view.getOffset() + items.length >= pageInfo.getTotalCount())
                        pageInfo.setLastPage(true);
                }
                return items;
            }
            return new ItemType[] { };
        }

        int portionItems = numberOfItems > 0 ? numberOfItems : Integer.MAX_VALUE;
        int itemsPerPage = portionItems;
        int pageNumber = 0;
        List<ItemType> result = new List<>();
        for (;;) {
            IndexedPageViewType view = createPageView(itemsPerPage, pageNumber);
            FindItemType findItemRequestType = createFindRequest(view, parseFolderId(userName, folderId), query);
            boolean applied = applyCalendarFilter(query, findItemRequestType);
            FindItemParentType findItem = executeFindItem(findItemRequestType);
            if (findItem == null)
                continue;
            if (result.size() < portionItems) {
                ItemType[] items = extractItems(findItem);
                result.addRange(items);
                if (findItem.getIndexedPagingOffset() != null)
                    pageNumber = findItem.getIndexedPagingOffset();
                itemsPerPage = items.length;
            }
            if (applied || result.size() == portionItems
                    || (findItem.getTotalItemsInViewSpecified() && result.size() == findItem.getTotalItemsInView())
                    || (findItem.getIncludesLastItemInRangeSpecified() && findItem.isIncludesLastItemInRange())) {
                return (ItemType[]) result.toArray(new ItemType[0]);
            }
        }
    }

    private boolean applyCalendarFilter(MailQuery query, FindItemType ft) {
        if (query != null && query.getOptions() != null
                && query.getOptions().containsKey(ByteStringDecoder.decode(new byte[] {}))) {
            ft.setItem(null);
            ft.setCalendarView(new CalendarViewType());
            int max = (Integer) query.getOptions().get(ByteStringDecoder.decode(new byte[] {}));
            if (max > 0)
                ft.getCalendarView().setMaxEntriesReturned(max);
            ft.getCalendarView().setStartDate(DateConverter.toXmlCalendarFromDateTime((DateTime) query.getOptions().get(ByteStringDecoder.decode(new byte[] {}))));
            ft.getCalendarView().setEndDate(DateConverter.toXmlCalendarFromDateTime((DateTime) query.getOptions().get(ByteStringDecoder.decode(new byte[] {}))));
            return true;
        }
        return false;
    }

    private IndexedPageViewType createPageView(int limit, int offset) {
        IndexedPageViewType view = new IndexedPageViewType();
        view.setMaxEntriesReturned(limit);
        view.setOffset(offset);
        view.setBasePoint(IndexBasePointType.BEGINNING);
        return view;
    }

    private FindItemType createFindRequest(IndexedPageViewType view, BaseFolderIdType parentFolder, MailQuery query) {

        FindItemType ft = new FindItemType();
        ft.setTraversal(ItemQueryTraversalType.SHALLOW);
        ft.setItemShape(new ItemResponseShapeType());
        ft.getItemShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
        ft.setParentFolderIds(new BaseFolderIdType[] { parentFolder });
        ft.setItem(view);

        if (query != null) {
            ExchangeAdvancedSyntaxMailQuery exchangeQuery = TypeHelper.tryCast(query, ExchangeAdvancedSyntaxMailQuery.class);
            if (exchangeQuery != null) {
                QueryStringType queryString = new QueryStringType();
                queryString.setResetCache(true);
                queryString.setValue(exchangeQuery.getQuery());
                ft.setQueryString(queryString);
            } else if (!StringHelper.isNullOrEmpty(query.getQuery())) {
                ft.setRestriction(buildRestriction(query));
            }
            if (!StringHelper.isNullOrEmpty(query.getOrderByString())) {
                List<FieldOrderType> fieldOrders = buildSortOrders(query);
                ft.setSortOrder(new NonEmptyArrayOfFieldOrdersType());
                for (FieldOrderType fieldOrder : fieldOrders)
                    ft.getSortOrder().getFieldOrder().add(fieldOrder);
            }
        }
        return ft;
    }
}
