package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SubscribeResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SubscribeResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SubscribeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UnsubscribeResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UnsubscribeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConstantValueType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldURIOrConstantType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexBasePointType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NotificationEventTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PullSubscriptionRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RestrictionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

abstract class ExchangeServiceBase2 extends EWSClient {
    protected com.belvovio.parser.internal.threading2.ManualResetEvent2 lock = new com.belvovio.parser.internal.threading2.ManualResetEvent2(false);
    private ExchangeSoapClient exchangeService;
    protected Object lock2 = new Object();
    protected String serverUrl;
    protected boolean connected;
    protected String userName;
    protected String password;
    String itemFormat;
    protected Dictionary<String, Integer> fieldIndexes;
    protected Timer2 poller;
    protected CancellationTokenSource cancellation;

    private ExchangeFolderInfoCollection findFolder(BaseFolderIdType parentFolderId, String folderName) {
        if (parentFolderId == null) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        FindFolderType getFolderRequest = new FindFolderType();
        getFolderRequest.setTraversal(FolderQueryTraversalType.SHALLOW);
        getFolderRequest.setParentFolderIds(new BaseFolderIdType[]{parentFolderId});
        getFolderRequest.setFolderShape(new FolderResponseShapeType());
        getFolderRequest.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        com.belvovio.parser.internal.mapi.system.collections.generic.List pathsCol = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        pathsCol.addRange(Array.toGenericList(new PropertyDescriptor[]{KnownPropertyList.ATTRIBUTE_HIDDEN,
                KnownPropertyList.MESSAGE_SIZE}));
        getFolderRequest.getFolderShape().setAdditionalProperties(buildPathsFromProperties(pathsCol, asIterable(getFolderRequest.getFolderShape().getAdditionalProperties())));
        String cleanName = null;
        String splitedName = null;
        if (folderName != null) {
            int splitIndex = StringExtensions.indexOf(folderName, "/", (short) 4);
            cleanName = (getUseSlashAsFolderSeparator() && splitIndex > -1) ? StringExtensions.substring(folderName, 0, splitIndex) : folderName;
            splitedName = (getUseSlashAsFolderSeparator() && splitIndex > -1) ? StringExtensions.substring(folderName, splitIndex + 1) : null;
        }
        if (!StringExtensions.isNullOrEmpty(cleanName)) {
            IsEqualToType isEqual = new IsEqualToType();
            PathToUnindexedFieldType path = new PathToUnindexedFieldType();
            path.setFieldURI(UnindexedFieldURIType.FOLDER_DISPLAY_NAME);
            isEqual.setItem(path);
            isEqual.setFieldURIOrConstant(new FieldURIOrConstantType());
            ConstantValueType val = new ConstantValueType();
            val.setValue(cleanName);
            isEqual.getFieldURIOrConstant().setItem(val);
            getFolderRequest.setRestriction(new RestrictionType());
            getFolderRequest.getRestriction().setItem(isEqual);
        }

        FindFolderResponseType response = getServiceClient().findFolder(getFolderRequest);
        FindFolderResponseMessageType responseMessage = (FindFolderResponseMessageType) response.getResponseMessages().getItems().get(0);
        ExchangeFolderInfoCollection folders = new ExchangeFolderInfoCollection();
        if (responseMessage.getResponseClass() == ResponseClassType.SUCCESS) {
            for (BaseFolderType folder : responseMessage.getRootFolder().getFolders().getFolderOrCalendarFolderOrContactsFolder()) {
                ExchangeFolderInfo folderInfo = toFolderInfo(folder);
                folders.addItem(folderInfo);
                if (getUseSlashAsFolderSeparator() && !StringExtensions.isNullOrEmpty(splitedName) && !StringExtensions.isNullOrEmpty(cleanName) &&
                        StringExtensions.areEqual(StringExtensions.normalizeCase(folderInfo.getDisplayName()), StringExtensions.normalizeCase(cleanName))) {
                    return findSubFoldersByMailbox(folderInfo.getUri(), splitedName);
                }
            }
        }

        return folders;
    }

    public ExchangeFolderPageInfo listSubFoldersByPage(String parentFolderUri, PageInfo page) {
        if (StringExtensions.isNullOrEmpty(parentFolderUri)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        ExchangeFolderPageInfo pageInfoResult = (ExchangeFolderPageInfo) page;
        BaseFolderIdType parentFolderId = parseFolderId(parentFolderUri);
        IndexedPageViewType pageView = new IndexedPageViewType();
        pageView.setMaxEntriesReturned(pageInfoResult.getItemsPerPage() <= 0 ? Integer.MAX_VALUE : pageInfoResult.getItemsPerPage());
        pageView.setOffset(pageInfoResult.getItemsPerPage() * pageInfoResult.getPageOffset());
        pageView.setBasePoint(IndexBasePointType.BEGINNING);
        FindFolderType getFolderRequest = new FindFolderType();
        getFolderRequest.setTraversal(FolderQueryTraversalType.SHALLOW);
        getFolderRequest.setParentFolderIds(new BaseFolderIdType[]{parentFolderId});
        getFolderRequest.setFolderShape(new FolderResponseShapeType());
        getFolderRequest.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        com.belvovio.parser.internal.mapi.system.collections.generic.List pathsCol = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        pathsCol.addRange(Array.toGenericList(new PropertyDescriptor[]{KnownPropertyList.ATTRIBUTE_HIDDEN}));
        getFolderRequest.getFolderShape().setAdditionalProperties(buildPathsFromProperties(pathsCol, asIterable(getFolderRequest.getFolderShape().getAdditionalProperties())));
        if (pageInfoResult.getItemsPerPage() > 0) {
            getFolderRequest.setItem(pageView);
        }

        FindFolderResponseType response = getServiceClient().findFolder(getFolderRequest);
        if (response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() >= 1) {
            FindFolderResponseMessageType responseMessage = ((FindFolderResponseMessageType) response.getResponseMessages().getItems().get(0));
            if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new InvalidOperationException(StringExtensions.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(responseMessage.getResponseCode()), responseMessage.getMessageText()}));
            }
            Iterable<BaseFolderType> list = responseMessage.getRootFolder().getFolders().getFolderOrCalendarFolderOrContactsFolder();
            if (responseMessage.getRootFolder().getTotalItemsInViewSpecified()) {
                pageInfoResult.setTotalCount(responseMessage.getRootFolder().getTotalItemsInView());
            }
            if (responseMessage.getRootFolder().getIncludesLastItemInRangeSpecified()) {
                pageInfoResult.setLastPage(responseMessage.getRootFolder().isIncludesLastItemInRange());
            }
            for (BaseFolderType folder : list) {
                pageInfoResult.getItems().addItem(toFolderInfo(folder));
            }
        }

        return pageInfoResult;
    }

    public ExchangeFolderPageInfo listSubFoldersByPage(String parentFolderUri, int itemsPerPage) {
        return listSubFoldersByPage(parentFolderUri, new ExchangeFolderPageInfo(itemsPerPage, 0));
    }

    public ExchangeFolderPageInfo listSubFoldersByPage(String parentFolderUri, int itemsPerPage, int pageOffset) {
        return listSubFoldersByPage(parentFolderUri, new ExchangeFolderPageInfo(itemsPerPage, pageOffset));
    }

    /**
     * <summary>
     * Updates (renews) the subscription to server notifications and starts polling for them.
     * </summary>
     */
    public void updateSubscription()
    {
        resetSubscription();
        exchangeService = getServiceClient();
        if (fieldIndexes == null)
        {
            fieldIndexes = new Dictionary<String, Integer>();
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getRootUri())).getId()), 1);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getCalendarUri())).getId()), 2);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getContactsUri())).getId()), 3);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getDeletedItemsUri())).getId()), 4);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getDraftsUri())).getId()), 5);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getInboxUri())).getId()), 6);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getJournalUri())).getId()), 7);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getNotesUri())).getId()), 8);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getOutboxUri())).getId()), 9);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getSentItemsUri())).getId()), 10);
            fieldIndexes.addItem((((FolderIdType)parseFolderId(getMailboxInfo().getTasksUri())).getId()), 11);
        }

        SubscribeType newSubscriptionRequest = buildSubscribeRequest();
        if (newSubscriptionRequest == null) {
            return;
        }

        SubscribeResponseType newSubscriptionResponse = exchangeService.subscribe(newSubscriptionRequest);
        SubscribeResponseMessageType res = TypeHelper.asType(newSubscriptionResponse.getResponseMessages().getItems().get(0), SubscribeResponseMessageType.class);
        if (res != null) {
            if (res.getResponseClass() == ResponseClassType.ERROR) {
                throw new ExchangeException(StringExtensions.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(((ResponseMessageType) newSubscriptionResponse.getResponseMessages().getItems().get(0)).getResponseCode()),
                        ((ResponseMessageType) newSubscriptionResponse.getResponseMessages().getItems().get(0)).getMessageText()}));
            }
            this.userName = res.getSubscriptionId();
            this.password = res.getWatermark();
        }
        synchronized (this.lock2) {
            cancellation = new CancellationTokenSource();
            poller = new Timer2(new VoidOneArgDelegate<Object>(){
                @Override
                public void handle(Object state) {
                    ExchangeServiceBase2.this.pollNotifications((Object) ExchangeServiceBase2.this.fieldIndexes);
                }
            }, cancellation.getToken(), cancellation.getToken(), 2);
            poller.start();
        }
    }

    private SubscribeType buildSubscribeRequest()
    {
        // Calendar + Contacts + DeletedItems + Drafts + Inbox + Journal + Notes + Outbox + RootFolder + SentItems + Tasks
        com.belvovio.parser.internal.mapi.system.collections.generic.List folderIds = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        int eventFilter = 0;
        if (this.CalendarFolderServerNotificationsDelegate != null && this.getCalendarFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.CALENDAR);
            folderIds.addItem(id);
            eventFilter |= getCalendarFolderEventFilter();
        }

        if (this.ContactsFolderServerNotificationsDelegate != null && this.getContactsFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.CONTACTS);
            folderIds.addItem(id);
            eventFilter |= getContactsFolderEventFilter();
        }

        if (this.DeletedItemsFolderServerNotificationsDelegate != null && this.getDeletedItemsFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.DELETEDITEMS);
            folderIds.addItem(id);
            eventFilter |= getDeletedItemsFolderEventFilter();
        }

        if (this.DraftsFolderServerNotificationsDelegate != null && this.getDraftsFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.DRAFTS);
            folderIds.addItem(id);
            eventFilter |= getDraftsFolderEventFilter();
        }

        if (this.InboxFolderServerNotificationsDelegate != null && this.getInboxFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.INBOX);
            folderIds.addItem(id);
            eventFilter |= getInboxFolderEventFilter();
        }

        if (this.JournalFolderServerNotificationsDelegate != null && this.getJournalFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.JOURNAL);
            folderIds.addItem(id);
            eventFilter |= getJournalFolderEventFilter();
        }

        if (this.NotesFolderServerNotificationsDelegate != null && this.getNotesFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.NOTES);
            folderIds.addItem(id);
            eventFilter |= getNotesFolderEventFilter();
        }

        if (this.OutboxFolderServerNotificationsDelegate != null && this.getOutboxFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.OUTBOX);
            folderIds.addItem(id);
            eventFilter |= getOutboxFolderEventFilter();
        }

        if (this.RootFolderServerNotificationsDelegate != null && this.getRootFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.MSGFOLDERROOT);
            folderIds.addItem(id);
            eventFilter |= getRootFolderEventFilter();
        }

        if (this.SentItemsFolderServerNotificationsDelegate != null && this.getSentItemsFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.SENTITEMS);
            folderIds.addItem(id);
            eventFilter |= getSentItemsFolderEventFilter();
        }

        if (this.TasksFolderServerNotificationsDelegate != null && this.getTasksFolderEventFilter() != 0)
        {
            DistinguishedFolderIdType id = new DistinguishedFolderIdType();
            id.setId(DistinguishedFolderIdNameType.TASKS);
            folderIds.addItem(id);
            eventFilter |= getTasksFolderEventFilter();
        }

        if (folderIds.size() == 0)
        {
            return null; // nothing to request
        }

        BaseFolderIdType[] folderIdsRequest = (BaseFolderIdType[])folderIds.toArray(new BaseFolderIdType[0]);

        com.belvovio.parser.internal.mapi.system.collections.generic.List events = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        if ((eventFilter & 1) == 1)
        {
            events.addItem(NotificationEventTypeType.COPIED_EVENT);
        }

        if ((eventFilter & 2) == 2)
        {
            events.addItem(NotificationEventTypeType.CREATED_EVENT);
        }

        if ((eventFilter & 4) == 4)
        {
            events.addItem(NotificationEventTypeType.DELETED_EVENT);
        }

        if ((eventFilter & 8) == 8)
        {
            events.addItem(NotificationEventTypeType.FREE_BUSY_CHANGED_EVENT);
        }

        if ((eventFilter & 0x10) == 16)
        {
            events.addItem(NotificationEventTypeType.MODIFIED_EVENT);
        }

        if ((eventFilter & 0x20) == 32)
        {
            events.addItem(NotificationEventTypeType.MOVED_EVENT);
        }

        if ((eventFilter & 0x40) == 64)
        {
            events.addItem(NotificationEventTypeType.NEW_MAIL_EVENT);
        }

        NotificationEventTypeType[] eventsRequest = (NotificationEventTypeType[])events.toArray(new NotificationEventTypeType[0]);

        PullSubscriptionRequestType pullSubscriptionRequest = new PullSubscriptionRequestType();
        pullSubscriptionRequest.setTimeout(this.getNotificationTimeout() / 60000);
        if(pullSubscriptionRequest.getTimeout() == 0){
            pullSubscriptionRequest.setTimeout(1);
        }
        pullSubscriptionRequest.setFolderIds(folderIdsRequest);
        pullSubscriptionRequest.setEventTypes(eventsRequest);

        SubscribeType newSubscriptionRequest = new SubscribeType();
        newSubscriptionRequest.setItem(pullSubscriptionRequest);

        return newSubscriptionRequest;
    }

    /**
     * Resets (unsubscribes) the subscription, opened earlier by the {@link #updateSubscription()} method.
     */
    public void resetSubscription()
    {
        disposeSession();
        if (this.userName == null)
        {
            return;
        }

        UnsubscribeType unsubscribeRequest = new UnsubscribeType();
        unsubscribeRequest.setSubscriptionId(this.userName);

        if (exchangeService != null)
        {
            UnsubscribeResponseType unsubscribeResponse = exchangeService.unsubscribe(unsubscribeRequest);
            if (((ResponseMessageType) unsubscribeResponse.getResponseMessages().getItems().get(0)).getResponseClass() == ResponseClassType.ERROR)
            {
                throw new ExchangeException(StringExtensions.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(((ResponseMessageType) unsubscribeResponse.getResponseMessages().getItems().get(0)).getResponseCode()),
                        ((ResponseMessageType) unsubscribeResponse.getResponseMessages().getItems().get(0)).getMessageText()}));
            }
        }
        exchangeService = null;
        this.userName = null;
    }

    private void disposeSession(){
        synchronized (lock2){
            if (poller != null){
                cancellation.cancel();
                lock.set();
                poller.stop();
                poller = null;
            }
        }
    }
}
