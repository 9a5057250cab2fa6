package com.belvovio.parser.internal.mapi;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.InternetHeaderType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.TaskType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.vendor.mail.email.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.vendor.mail.email.system.Array;
import com.belvovio.parser.internal.vendor.mail.email.system.DateTime;
import com.belvovio.parser.internal.vendor.mail.email.system.io.FileStream;
import com.belvovio.parser.internal.vendor.mail.email.system.io.Stream;
import java.io.OutputStream;
import java.util.List;

// Base for EWS clients: address and item conversion, server version handling,
// item reads and writes, and operations the targeted server version does not support.
abstract class ExchangeServiceBase2 extends EWSClient {
    protected String serverUrl;

    protected boolean connected;

    protected String userName;

    protected String password;

    String itemFormat;

    TimeZoneDefinitionType timeZone;

    private int reconnectCount = 1;

    protected Timer2 poller;

    private static MailAddressCollection toMailAddresses(EmailAddressType addr, String displayName) {

        return toMailAddresses(addr == null ? null : new EmailAddressType[] { addr }, displayName);

    }

    private static MailAddressCollection toMailAddresses(EmailAddressType[] addrs, String displayName) {

        MailAddressCollection col = new MailAddressCollection();

        if ((addrs == null) || (addrs.length == 0)) {
            if (displayName != null) {
                col.addMailAddress(new MailAddress("", displayName, true));
            }
            return col;
        }

        for (int i = 0 ; i < addrs.length; i++) {
            col.addMailAddress(new MailAddress(addrs[i].getEmailAddress(), addrs[i].getName(), true));
        }

        return col;

    }

    private ExchangeMessageInfo createItemInfo(ItemType item) {
        ExchangeMessageInfo msg = new ExchangeMessageInfo();

        if (item.getInternetMessageHeaders() != null) {
            for (InternetHeaderType ih : item.getInternetMessageHeaders().getInternetMessageHeader()) {
                msg.headers.add(ih.getHeaderName(), ih.getValue());
            }
        }

        if (StringHelper.isNullOrEmpty(msg.getSubject())) {
            msg.setSubject(item.getSubject());
        }

        MessageType msgItem = TypeHelper.as(item, MessageType.class);
        PostItemType postItem = TypeHelper.as(item, PostItemType.class);

        msg.setId(TypeHelper.isOfType(item, TaskType.class) ? toItemIdString(item.getItemId())
                : item.getItemId().getId());

        msg.setChangeKey(item.getItemId().getChangeKey());

        msg.setHasAttachments(item.hasAttachmentsSpecified() && item.hasAttachments());

        msg.setSize(item.getSizeSpecified() ? item.getSize().intValue() : 0L);

        msg.setLastModifiedTime(item.getLastModifiedTimeSpecified()
                ? DateConversion.toXmlCalendar(item.getLastModifiedTime()) : DateTime.MinValue.Clone());

        // Item type codes: 3 task, 2 calendar item, 1 message, 4 post, 5 contact, 0 other
        if (TypeHelper.isOfType(item, TaskType.class)) {
            msg.setItemType(3);
        } else if (TypeHelper.isOfType(item, CalendarItemType.class)) {
            msg.setItemType(2);
        } else if (TypeHelper.isOfType(item, MessageType.class)) {
            msg.setItemType(1);
        } else if (TypeHelper.isOfType(item, PostItemType.class)) {
            msg.setItemType(4);
        } else if (TypeHelper.isOfType(item, ContactItemType.class)) {
            msg.setItemType(5);
        } else {
            msg.setItemType(0);
        }

        msg.setItemClass(item.getItemClass());

        if (msgItem != null) {
            if (msgItem.getFrom() != null) {
                msg.setFrom(new MailAddress(msgItem.getFrom().getItem().getEmailAddress(), msgItem.getFrom().getItem()
                        .getName(), true));
            }

            msg.setCc(toMailAddresses(msgItem.getCcRecipientsArray(), msgItem.getDisplayCc()));
            msg.setBcc(toMailAddresses(msgItem.getBccRecipientsArray(), (String) null));
            msg.setTo(toMailAddresses(msgItem.getToRecipientsArray(), msgItem.getDisplayTo()));

            if ((msgItem.getSender() != null) && (msgItem.getSender().getItem() != null)) {
                msg.setSender(MailAddress.to_MailAddress(toMailAddresses(msgItem.getSender().getItem(),
                        (String) null)));
            }

            msg.setDateTimeSent(msgItem.getDateTimeSentSpecified() ? DateConversion.toXmlCalendar(msgItem
                    .getDateTimeSent()) : DateTime.MinValue.Clone());
            msg.setDateTimeReceived(msgItem.getDateTimeReceivedSpecified() ? DateConversion.toXmlCalendar(msgItem
                    .getDateTimeReceived()) : DateTime.MinValue.Clone());
            msg.setInternetMessageId(msgItem.getInternetMessageId());
            msg.setRead(msgItem.isRead());
            msg.setSubmitted(msgItem.isSubmitted());
            msg.setDraft(msgItem.isDraft());
            msg.setFromMe(msgItem.isFromMe());
            msg.setResend(msgItem.isResend());
            msg.setUnmodified(msgItem.isUnmodified());
        } else if (postItem != null) {
            if ((postItem.getFrom() != null) && (postItem.getFrom().getItem() != null)) {
                msg.setFrom(new MailAddress(postItem.getFrom().getItem().getEmailAddress(), postItem.getFrom()
                        .getItem().getName(), true));
            }

            msg.setCc(toMailAddresses(TypeHelper.castOrNull(null, EmailAddressType[].class), postItem.getDisplayCc()));
            msg.setTo(toMailAddresses(TypeHelper.castOrNull(null, EmailAddressType[].class), postItem.getDisplayTo()));
            msg.setDateTimeSent(DateConversion.toXmlCalendar(postItem.getDateTimeSent()));
            msg.setInternetMessageId(postItem.getInternetMessageId());
            msg.setRead(postItem.isRead());
            msg.setSubmitted(postItem.isSubmitted());
            msg.setDraft(postItem.isDraft());
            msg.setFromMe(postItem.isFromMe());
            msg.setResend(postItem.isResend());
            msg.setUnmodified(postItem.isUnmodified());
        }

        if ((item.getExtendedProperty() != null) && (item.getExtendedProperty().size() > 0)) {

            for (ExtendedPropertyType eProp : item.getExtendedProperty()) {

                PropertyDescriptor pd = toPropertyDescriptor(eProp.getExtendedFieldURI());
                Object pVal = convertToPropertyValue(pd, eProp.getItem(), itemFormat);

                msg.getExtendedProperties().addItem(pd, pVal);
                msg.getProperties().setProperty(pd, pVal);

            }

        }

        if ((item.getAttachments() != null) && (item.getAttachments().size() > 0)) {
            for (AttachmentType att : item.getAttachments().getItemAttachmentOrFileAttachment()) {
                ExchangeAttachmentInfo eai;
                {
                    final ExchangeAttachmentInfo[] infoHolder = new ExchangeAttachmentInfo[1];
                    final boolean filled = fillAttachmentInfo(att, infoHolder);
                    eai = infoHolder[0];
                    if (filled) {
                        msg.getAttachments().addItem(eai);
                    }
                }
            }
        }

        return msg;
    }

    private static boolean fillAttachmentInfo(AttachmentType att, ExchangeAttachmentInfo[] eai) {
        if (att == null) {
            eai[0] = null;
            return false;
        }

        eai[0] = new ExchangeAttachmentInfo();

        eai[0].id = att.getAttachmentId().getId();
        eai[0].name = att.getName();

        if (att.getSizeSpecified()) {
            eai[0].size = att.getSize();
        }

        return true;
    }

    // Exchange server type code derived from its reported version
    public int getExchangeType() {
        switch (buildServerVersionRequest(getServerVersionInfo()).getVersion()) {
            case EXCHANGE_2007:
                return 0;

            case EXCHANGE_2007_SP_1:
                return 1;

            case EXCHANGE_2010:
                return 2;

            case EXCHANGE_2010_SP_1:
                return 3;

            case EXCHANGE_2010_SP_2:
                return 4;

            case EXCHANGE_2013:
                return 5;

            default:
                throw new AsposeException(ByteStringDecoder.decode(new byte[]{}));
        }
    }

    public int getServerVersion() {
        return getExchangeType();
    }

    // Retrieve version string of Exchange server
    public String getVersionInfo() {
        if (getServerVersionInfo() == null) {
            getMailboxInfo();
        }

        return formatVersion(getServerVersionInfo());
    }

    // Number of reconnect attempts, never less than 1.
    public int getReconnectCount() {
        return reconnectCount;
    }

    public void setReconnectCount(int value) {
        reconnectCount = MathHelper.max(1, value);
    }

    // Format Exchange server version
    private String formatVersion(ServerVersionInfo ver) {
        String strVersion = StringHelper.EMPTY;

        if (ver.getMajorVersionSpecified()) {

            if (!ver.getMinorVersionSpecified()) {

                strVersion = IntConverter.formatInt(ver.getMajorVersion().intValue(), CultureInfo2.getCurrent());

            } else if (!ver.getMajorBuildNumberSpecified()) {

                strVersion = StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(ver.getMajorVersion()), TypeHelper.box(ver.getMinorVersion())});

            } else if (!ver.getMinorBuildNumberSpecified()) {

                strVersion = StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(ver.getMajorVersion()), TypeHelper.box(ver.getMinorVersion()),
                        TypeHelper.box(ver.getMajorBuildNumber())});

            } else {

                strVersion = StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                        new Object[]{TypeHelper.box(ver.getMajorVersion()), TypeHelper.box(ver.getMinorVersion()),
                        TypeHelper.box(ver.getMajorBuildNumber()), TypeHelper.box(ver.getMinorBuildNumber())});

            }

        }

        return strVersion;
    }

    // Saves the message with the given URI to an output stream
    public void saveMessage(final String messageUri, OutputStream stream) {
        StreamUtils.invokeFlush(new DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream s) {
                ExchangeServiceBase2.this.saveMessageInternal(messageUri, s);
            }
        });
    }

    public void saveMessageInternal(String messageUri, Stream stream) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (stream == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        MailMessage message = fetchMessage(messageUri);

        if (message != null) {
            message.saveAsEml(stream);
        }
    }

    // Saves the message with the given URI to a file
    public void saveMessage(String messageUri, String filePath) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(filePath)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        FileStream stream = new FileStream(filePath, 2, 2);

        try {
            saveMessageInternal(messageUri, stream);
            if (MeteredLicensing.isEnabled()) Metered.track(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    // Fetch Items by Ids
    private ItemType[] fetchItemsById(Iterable<ItemIdType> aIds) {
        return fetchItems(aIds, DefaultShapeNamesType.ID_ONLY);
    }

    private ItemType[] fetchItems(Iterable<ItemIdType> aIds, DefaultShapeNamesType shapeName) {
        if (aIds == null) {
            return new ItemType[] {};
        }

        com.belvovio.parser.internal.vendor.mail.email.system.collections.generic.List<BaseItemIdType> ids =
                new com.belvovio.parser.internal.vendor.mail.email.system.collections.generic.List<BaseItemIdType>();

        for (ItemIdType itemId : aIds) {
            itemId.setChangeKey(null);

            ids.addItem(itemId);
        }

        if (ids.size() == 0) {
            return new ItemType[] {};
        }

        GetItemType gi = new GetItemType();
        gi.setItemIds(ids.toArray(new BaseItemIdType[0]));
        gi.setItemShape(new ItemResponseShapeType());
        gi.getItemShape().setBaseShape(shapeName);

        GetItemResponseType resp = getSoapClient().getItem(gi);

        com.belvovio.parser.internal.vendor.mail.email.system.collections.generic.List<ItemType> items =
                new com.belvovio.parser.internal.vendor.mail.email.system.collections.generic.List<ItemType>();

        TextBuilder2 errMessage = new TextBuilder2();

        for (ItemInfoResponseMessageType itemInfo : (List<ItemInfoResponseMessageType>) (List) resp
                .getResponseMessages().getItems()) {

            if (itemInfo.getResponseClass() == ResponseClassType.ERROR) {
                if (errMessage.getSize() > 0) errMessage.appendLine();

                errMessage.appendFormat("Object(s) retrieving failed. Response code: {0}, Message text: {1}",
                        new Object[]{TypeHelper.box(itemInfo.getResponseCode()), itemInfo.getMessageText()});
            } else {
                items.addItem(itemInfo.getItems().getItems()[0]);
            }
        }

        if (errMessage.getSize() > 0) {
            throw new ExchangeException(errMessage.toString());
        }

        return items.toArray(new ItemType[0]);
    }


    // Set read flag in message
    public void setReadFlag(String messageUri) {
        setReadFlag(messageUri, true);
    }

    // Set/reset read flag in message
    public void setReadFlag(String messageUri, boolean isRead) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", ByteStringDecoder.decode(new byte[]{}));
        }

        ItemIdType itemId = fetchItemsById(Array.toGenericList(new ItemIdType[] { parseItemId(messageUri) }))[0]
                .getItemId();

        SetItemFieldType updateField = new SetItemFieldType();

        PathToUnindexedFieldType unindexedField = new PathToUnindexedFieldType();

        MessageType message = new MessageType();
        message.setRead(isRead);

        updateField.setItem1(message);

        unindexedField.setFieldURI(UnindexedFieldURIType.MESSAGE_IS_READ);

        updateField.setItem(unindexedField);

        ItemChangeType changeObject = new ItemChangeType();
        changeObject.setUpdates(new ItemChangeDescriptionType[1]);
        changeObject.getUpdates().add(updateField);
        changeObject.setItem(new ItemIdType());
        changeObject.getItem().setId(itemId.getId());
        changeObject.getItem().setChangeKey(itemId.getChangeKey());

        UpdateItemType updateItem = new UpdateItemType();

        updateItem.setItemChanges(new ItemChangeType[] { changeObject });
        updateItem.setConflictResolution(ConflictResolutionType.AUTO_RESOLVE);
        updateItem.setMessageDisposition(MessageDispositionType.SAVE_ONLY);

        // Send SOAP-request
        UpdateItemResponseType updateResponse = getSoapClient().updateItem(updateItem);

        if (((ResponseMessageType) updateResponse.getResponseMessages().getItems().get(0)).getResponseClass()
                != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                    new Object[]{TypeHelper.box(((ResponseMessageType) updateResponse.getResponseMessages().getItems()
                    .get(0)).getResponseCode()),
                    ((ResponseMessageType) updateResponse.getResponseMessages().getItems().get(0)).getMessageText()}));
        }
    }

    // Message tracking reports need Exchange 2010 or later; always throws here.
    public MessageTrackingReportInfo[] findMessageTrackingReport(
            FindMessageTrackingReportOptions findMessageTrackingReportOptions) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // Message tracking reports need Exchange 2010 or later; always throws here.
    public MessageTrackingReport getMessageTrackingReport(
            GetMessageTrackingReportOptions getMessageTrackingReportOptions) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // Mail tips need Exchange 2010 or later; always throws here.
    public MailTips[] getMailTips(GetMailTipsOptions getMailTipsOptions) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // User configurations need Exchange 2010 or later; always throws here.
    public void createUserConfiguration(UserConfiguration userConfiguration) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // User configurations need Exchange 2010 or later; always throws here.
    public void updateUserConfiguration(UserConfiguration userConfiguration) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // User configurations need Exchange 2010 or later; always throws here.
    public UserConfiguration getUserConfiguration(UserConfigurationName userConfigurationName) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // User configurations need Exchange 2010 or later; always throws here.
    public void deleteUserConfiguration(UserConfigurationName userConfigurationName) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 (build number 14). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // Creates an inbox rule for the default mailbox.
    public void createInboxRule(InboxRule rule) {
        createInboxRule(rule, null);
    }

    // Inbox rules need Exchange 2010 SP1 or later; always throws here.
    public void createInboxRule(InboxRule rule, String delegateMailbox) {
        throw new ExchangeException(StringHelper.format(
                "This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}",
                new Object[]{getVersionInfo()}));
    }

    // Updates an inbox rule in the default mailbox.
    public void updateInboxRule(InboxRule inboxRule) {
        updateInboxRule(inboxRule, null);
    }

}
