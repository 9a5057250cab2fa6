package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.threading2.ManualResetEvent2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseNotificationEventType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseObjectChangedEventType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.bind.JAXBElement;

abstract class ExchangeServiceBase2
        extends EWSClient {

    protected String serverUrl;
    protected String subscriptionId;
    protected String watermark;
    private ExchangeMailboxInfo mailboxInfo;
    private ExchangeSoapClient exchangeService;
    protected boolean connected;
    TimeZoneDefinitionType timeZone;

    public void send(String from, String to, String subject, String body) {
        if (from == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (to == null) {
            throw new AsposeArgumentNullException("");
        }

        if (from.length() == 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (to.length() == 0) {
            throw new AsposeArgumentException("");
        }

        send(new MailMessage(from, to, subject, body));
    }

    public void send(MailMessage newMessage) {
        sendWithProperties(newMessage, new List<ExtendedPropertyType>());
    }

    public void send(MailMessage newMessage, FollowUpOptions followUpOptions) {
        if (followUpOptions != null) {
            sendWithProperties(newMessage, buildFollowUpProperties(followUpOptions));
        } else {
            send(newMessage);
        }
    }

    private void sendWithProperties(MailMessage message, List<ExtendedPropertyType> followUpProperties) {
        sendMessage(message, followUpProperties, (String) null);
    }

    private void sendMessage(MailMessage message, List<ExtendedPropertyType> followUpProperties, String sendMeetingInvitations) {
        if (message == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (message.getFrom() == null) {
            throw new AsposeArgumentNullException("A from address must be specified.");
        } else if (((message.getTo() == null) ? 0 : message.getTo().size()) + ((message.getCC() == null) ? 0 : message.getCC().size()) + ((message.getBcc() == null) ? 0 : message.getBcc().size()) == 0) {
            throw new AsposeArgumentException("A recipient must be specified.");
        } else {
            ExchangeSoapClient soapClient = this.getSoapClient();
            if (message.getAlternateViews().size() != 0) {
                Iterator<AlternateView> views = message.getAlternateViews().iterator();

                while (views.hasNext()) {
                    AlternateView altView = views.next();

                    if (altView.linkedObject != null) {
                        Appointment calendarView = (Appointment) TypeHelper.cast(altView.linkedObject, Appointment.class);

                        if (calendarView != null) {
                            if (StringHelper.isNullOrEmpty(calendarView.getSummary())) {
                                calendarView.setSummary(message.getSubject());
                            }
                            if (StringHelper.isNullOrEmpty(calendarView.getDescription())) {
                                if (!StringHelper.isNullOrEmpty(message.htmlBody)) {
                                    if (!StringHelper.isNullOrEmpty(calendarView.getDescription())) {
                                        calendarView.setDescription(calendarView.getDescription() + StringDecoder.decode(new byte[]{}));
                                    }
                                    calendarView.setDescription(calendarView.getDescription() + message.htmlBody);
                                } else if (!StringHelper.isNullOrEmpty(message.textBody)) {
                                    if (!StringHelper.isNullOrEmpty(calendarView.getDescription())) {
                                        calendarView.setDescription(calendarView.getDescription() + "\n");
                                    }
                                    calendarView.setDescription(calendarView.getDescription() + message.textBody);
                                }
                            }
                            if (calendarView.getAttendees().size() == 0) {
                                calendarView.setAttendees(message.getTo());
                            }
                            if (message.getAttachments() != null) {
                                calendarView.getAttachments().clear();
                                Iterator attachments = message.getAttachments().iterator();
                                while (attachments.hasNext()) {
                                    Attachment attch = (Attachment) attachments.next();
                                    calendarView.getAttachments().addItem(attch);
                                }
                            }

                            calendarView.setSummary(message.getSubject());
                            calendarView.setDescription(message.getBody());
                            calendarView.setHtmlDescription(message.getHtmlBody());
                            // The appointment is created, updated or cancelled instead of sending the message itself.
                            switch (calendarView.getSequenceNumber()) {
                                case 0:
                                    this.createAppointment(calendarView, sendMeetingInvitations);
                                    return;
                                case 1:
                                    this.updateAppointment(calendarView, sendMeetingInvitations);
                                    return;
                                case 2:
                                    this.cancelAppointment(calendarView.getUniqueIdentifier(), sendMeetingInvitations, message.getBody());
                                    return;
                                default:
                                    continue;
                            }
                        }
                    }
                }
            }

            DistinguishedFolderIdType sentfolder = new DistinguishedFolderIdType();
            sentfolder.setId(DistinguishedFolderIdNameType.SENTITEMS);
            TargetFolderIdType targetFolder = new TargetFolderIdType();
            targetFolder.setItem(sentfolder);
            ItemType msgItem = ExchangeServiceBase2.toItemType(message, true);
            ResponseMessageType response = null;
            if (followUpProperties != null && followUpProperties.size() != 0) {
                if (msgItem.getExtendedProperty() != null) {
                    for (ExtendedPropertyType extProp : msgItem.getExtendedProperty()) {
                        followUpProperties.addItem(extProp);
                    }
                }
                msgItem.setExtendedProperty(followUpProperties.toArray(new ExtendedPropertyType[0]));
            }
            CreateItemType request = new CreateItemType();
            request.setSavedItemFolderId(targetFolder);
            request.setMessageDisposition(MessageDispositionType.SEND_AND_SAVE_COPY);
            request.setSendMeetingInvitations(CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY);
            request.setItems(new NonEmptyArrayOfAllItemsType());
            request.getItems().setItems(new ItemType[]{msgItem});
            response = (ResponseMessageType) soapClient.createItem(request).getResponseMessages().getItems().get(0);

            if (response.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), TypeHelper.enumToString(response.getResponseCode()), response.getMessageText()));
            }
            message.isDraft(false);
        }
    }

    public SyncFolderResult syncFolder(String uri) {
        return this.syncFolder(new SyncState(uri));
    }

    public SyncFolderResult syncFolder(String uri, int syncType) {
        SyncState currentSyncState = new SyncState();
        currentSyncState.setFolderUri(uri);
        currentSyncState.setSyncType(syncType);
        return this.syncFolder(currentSyncState);
    }

    public SyncFolderResult syncFolder(String uri, String syncState) {
        return this.syncFolder(uri, syncState, (Iterable) null);
    }

    public SyncFolderResult syncFolder(String uri, String syncState, Iterable<String> ignoredStateIds) {
        SyncState currentSyncState = new SyncState();
        currentSyncState.setFolderUri(uri);
        currentSyncState.setItemsSyncState(syncState);
        if (ignoredStateIds != null) {
            Iterator ignoredIds = ignoredStateIds.iterator();

            while (ignoredIds.hasNext()) {
                String ev = (String) ignoredIds.next();
                currentSyncState.getIgnoredItems().add(ev);
            }
        }

        currentSyncState.setSyncType(1);
        return this.syncFolder(currentSyncState);
    }

    protected CancellationTokenSource cancellation;
    protected ManualResetEvent2 lock = new ManualResetEvent2(false);
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    // Polls the subscription for events and raises the notification handler of each changed folder.
    private void pollNotifications(Object args) {

        Dictionary<String, Integer> values = (Dictionary<String, Integer>) args;
        String watermark = this.watermark;
        this.stopped.set(false);
        while (!this.stopped.get()) {
            this.lock.waitOne(this.getNotificationsCheckInterval());
            if (this.cancellation.isCancelled())
                return;
            Dictionary<Integer, ServerNotificationEventArgs> events = new Dictionary<Integer, ServerNotificationEventArgs>();
            GetEventsType getEvents = new GetEventsType();
            getEvents.setSubscriptionId(this.subscriptionId);
            getEvents.setWatermark(watermark);
            ExchangeSoapClient exchangeService = this.exchangeService;
            GetEventsResponseType getEventsResponse = exchangeService.getEvents(getEvents);
            if (DateConversion.getResponseMessage(getEventsResponse, 0).getResponseClass() == ResponseClassType.ERROR) {
                throw new ExchangeException(com.belvovio.parser.internal.c.a.e.internal.util.StringHelper.format(StringDecoder.decode(new byte[]{}), TypeHelper.enumToString(DateConversion.getResponseMessage(getEventsResponse, 0).getResponseCode()), DateConversion.getResponseMessage(getEventsResponse, 0).getMessageText()));
            }
            GetEventsResponseMessageType getEventsResponseMessage = (GetEventsResponseMessageType) ((JAXBElement) getEventsResponse.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0)).getValue();
            for (int i = 0; i < getEventsResponseMessage.getNotification().getCopiedEventOrCreatedEventOrDeletedEvent().size(); ++i) {
                if (this.cancellation.isCancelled())
                    return;
                JAXBElement eventObject = (JAXBElement) getEventsResponseMessage.getNotification().getCopiedEventOrCreatedEventOrDeletedEvent().get(i);
                String eventName = eventObject.getName().getLocalPart().replace(StringDecoder.decode(new byte[]{}), "");
                BaseNotificationEventType eventValue = (BaseNotificationEventType) eventObject.getValue();
                watermark = eventValue.getWatermark();
                if (eventValue instanceof BaseObjectChangedEventType) {
                    int evt = (int) com.belvovio.parser.internal.mapi.system.Enum.parse(EventTypes.class, eventName);
                    BaseObjectChangedEventType changedEvent = (BaseObjectChangedEventType) eventValue;
                    FolderIdType folderId = changedEvent.getParentFolderId();
                    int key = values.containsKey(folderId.getId()) ? values.get_Item(folderId.getId()).intValue() : 0;

                    if (key != 0) {
                        if (events.containsKey(key)) {
                            events.get_Item(key).setEventTypes(events.get_Item(key).getEventTypes() | evt);
                        } else {
                            events.addItem(key, new ServerNotificationEventArgs(key, evt));
                        }
                    }
                }
            }

            Iterator keyIterator = events.getKeys().iterator();

            while (keyIterator.hasNext()) {
                int folderKey = ((Integer) keyIterator.next()).intValue();
                if (this.cancellation.isCancelled()) {
                    return;
                }

                switch (folderKey) {
                    case 1:
                        if (this.RootFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.RootFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 2:
                        if (this.CalendarFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.CalendarFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 3:
                        if (this.ContactsFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.ContactsFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 4:
                        if (this.DeletedItemsFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.DeletedItemsFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 5:
                        if (this.DraftsFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.DraftsFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 6:
                        if (this.InboxFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.InboxFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 7:
                        if (this.JournalFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.JournalFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 8:
                        if (this.NotesFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.NotesFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 9:
                        if (this.OutboxFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.OutboxFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 10:
                        if (this.SentItemsFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.SentItemsFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                        break;
                    case 11:
                        if (this.TasksFolderServerNotificationsDelegate != null) {
                            ((EventHandler) this.TasksFolderServerNotificationsDelegate).invoke(this, events.get_Item(folderKey));
                        }
                }
            }
        }

    }
}
