package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MoveItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseCodeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DisposalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedPropertySetType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ForwardItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MailboxTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MapiPropertyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MimeContentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ReplyAllToItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ReplyToItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SingleRecipientType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.specialized.StringCollection;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import java.util.Iterator;

abstract class ExchangeServiceBase2 extends EWSClient {
    protected String serverUrl;
    protected boolean connected;
    protected String password;
    TimeZoneDefinitionType timeZone;

    // Maps the version reported by the server to the version sent with requests.
    private RequestServerVersion toRequestServerVersion(ServerVersionInfo info) {
        ExchangeVersionType versionType = null;
        if (info.getMajorVersionSpecified()) {
            switch (info.getMajorVersion()) {
                case 8:
                    if (info.getMinorVersionSpecified()) {
                        switch (info.getMinorVersion()) {
                            case 0:
                                versionType = ExchangeVersionType.EXCHANGE_2007;
                                break;
                            default:
                                versionType = ExchangeVersionType.EXCHANGE_2007_SP_1;
                                break;
                        }
                    }
                    break;
                case 14:
                    if (info.getMinorVersionSpecified()) {
                        switch (info.getMinorVersion()) {
                            case 0:
                                versionType = ExchangeVersionType.EXCHANGE_2010;
                                break;
                            case 1:
                                versionType = ExchangeVersionType.EXCHANGE_2010_SP_1;
                                break;
                            default:
                                versionType = ExchangeVersionType.EXCHANGE_2010_SP_2;
                                break;
                        }
                    }
                    break;
                case 15:
                    if (info.getMinorVersionSpecified()) {
                        switch (info.getMinorVersion()) {
                            default:
                                versionType = ExchangeVersionType.EXCHANGE_2013;
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        RequestServerVersion version = new RequestServerVersion();
        version.setVersion(versionType);
        return version;
    }

    public String moveItem(String itemUri, String destinationFolderUri) {
        if (StringHelper.isNullOrEmpty(itemUri)) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else if (!StringHelper.isNullOrEmpty(destinationFolderUri)) {
            ItemIdType itemId = new ItemIdType();
            itemId.setId(itemUri);
            MoveItemType moveRequest = new MoveItemType();
            moveRequest.setItemIds(new ItemIdType[] { itemId});
            moveRequest.setToFolderId(new TargetFolderIdType());
            moveRequest.getToFolderId().setItem(parseFolderId(destinationFolderUri));
            java.util.Iterator responses = this.getSoapClient().moveItem(moveRequest).getResponseMessages().getItems().iterator();

            if (responses.hasNext()) {
                ItemInfoResponseMessageType response = (ItemInfoResponseMessageType) responses.next();
                if (response.getResponseClass() != ResponseClassType.ERROR && (!response.getResponseCodeSpecified() || response.getResponseCode() == ResponseCodeType.NO_ERROR)) {
                    if (response.getItems() != null && response.getItems().getItems() != null && response.getItems().getItems().length >= 1) {
                        return response.getItems().getItems()[0].getItemId().getId();
                    } else {
                        return null;
                    }
                } else {
                    throw new AsposeInvalidOperationException(StringHelper.concat(new String[0]));
                }
            } else {
                throw new AsposeInvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        } else {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    private com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> buildFollowUpProperties(FollowUpOptions options) {
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> props = new com.belvovio.parser.internal.mapi.system.collections.generic.List();
        long to_do = 0L;
        if (options.getFlagRequest() != null) {
            to_do = TypeHelper.convertToLong(TypeHelper.convertToLong(to_do, 10) | 1L, 10);
        }

        if (options.getRecipientsFlagRequest() != null) {
            to_do = TypeHelper.convertToLong(TypeHelper.convertToLong(to_do, 10) | 8L, 10);
        }

        if (TypeHelper.convertToLong(Long.valueOf(to_do), 10) != 0L) {
            if (options.getFlagRequest() != null) {
                props.addItem(this.toExtendedProperty(KnownPropertyList.SWAPPED_TO_DO_DATA, ValueConverter.toBase64String(options.buildSwappedToDoData(to_do))));
            }

            if (options.getRecipientsFlagRequest() != null) {
                props.addItem(this.toExtendedProperty(KnownPropertyList.FLAG_REQUEST, options.getRecipientsFlagRequest()));
            }

            props.addItem(this.toExtendedProperty(KnownPropertyList.FLAG_STRING, "0"));
            props.addItem(this.toExtendedProperty(KnownPropertyList.TO_DO_ITEM_FLAGS, NumberFormatter.format(to_do, "")));
            props.addItem(this.toExtendedProperty(KnownPropertyList.FLAG_STATUS, "2"));
            if (DateTime.op_Inequality(options.getReminderDate(), DateTime.MinValue)) {
                props.addItem(this.toExtendedProperty(KnownPropertyList.REMINDER_SET, "1"));
                props.addItem(this.toExtendedProperty(KnownPropertyList.REMINDER_TIME, options.formatDate(options.getReminderDate().Clone())));
                props.addItem(this.toExtendedProperty(KnownPropertyList.REPLY_TIME, options.formatDate(options.getReminderDate().Clone())));
            } else {
                props.addItem(this.toExtendedProperty(KnownPropertyList.REMINDER_SET, "0"));
            }
        }

        if (!StringHelper.isNullOrEmpty(options.getVotingButtons())) {
            props.addItem(this.toExtendedProperty(KnownPropertyList.VERB_STREAM, ValueConverter.toBase64String(options.buildVerbStream())));
        }

        if (!StringHelper.isNullOrEmpty(options.getCategories())) {
            props.addItem(this.toExtendedProperty(KnownPropertyList.KEYWORDS, options.getCategories()));
        }

        return props;
    }

    static ItemType toItemType(MailMessage m, boolean includeRecipients) {
        return toItemType(m, includeRecipients, 2);
    }

    static ItemType toItemType(MailMessage m, boolean includeRecipients, int kind) {
        return toItemType(m, includeRecipients, (String) null, kind);
    }

    static ItemType toItemType(MailMessage m, boolean includeRecipients, String itemClass, int kind) {
        ItemType item = null;
        switch (kind) {
            case 0:
                item = new ReplyToItemType();
                break;
            case 1:
                item = new ReplyAllToItemType();
                break;
            case 2:
                item = new MessageType();
                break;
            case 3:
                item = new ForwardItemType();
                break;
            default:
                throw new AsposeArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}), EnumExtensions.toString(ItemKind.class, kind));
        }

        MemoryStream eml = new MemoryStream();

        try {
            m.saveAsEml(eml);
            item.setMimeContent(new MimeContentType());
            item.getMimeContent().setValue(ValueConverter.toBase64String(eml.toArray()));
        } finally {
            if (eml != null) {
                eml.dispose();
            }

        }

        if (itemClass == null) {
            MapiMessage message = null;
            if (m.attachments.size() != 1 || !StringDecoder.decode(new byte[]{}).equals(m.attachments.get_Item(0).getContentType().getMediaType()) || !StringDecoder.decode(new byte[]{}).equals(m.attachments.get_Item(0).getName())) {
                MapiConversionOptions options = new MapiConversionOptions();
                options.setPreserveSignature(true);
                message = MapiMessage.fromMailMessage(m, options);
            } else {
                message = (new MsgAttachmentHandler(m.attachments.get_Item(0).getContentStream())).getMessage();
            }

            itemClass = message.getMessageClass();
        }

        item.setItemClass(itemClass);
        MessageType broadItem = TypeHelper.castAs(item, MessageType.class);
        if (broadItem != null) {
            if (m.getFrom() != null && includeRecipients) {
                broadItem.setFrom(new SingleRecipientType());
                broadItem.getFrom().setItem(new EmailAddressType());
                broadItem.getFrom().getItem().setEmailAddress(m.getFrom().getAddress());
                if (broadItem.getSender() == null) {
                    broadItem.setSender(new SingleRecipientType());
                    broadItem.getSender().setItem(new EmailAddressType());
                    broadItem.getSender().getItem().setEmailAddress(m.getFrom().getAddress());
                }
            }

            int i;
            if (m.getTo() != null && m.getTo().size() > 0 && includeRecipients) {
                broadItem.setToRecipients(new EmailAddressType[m.getTo().size()]);

                for (i = 0; i < m.getTo().size(); ++i) {
                    broadItem.getToRecipients().add(new EmailAddressType());
                    if (StringHelper.isNullOrEmpty(m.getTo().get_Item(i).getId().getEWSId())) {
                        broadItem.getToRecipients(i).setEmailAddress(m.getTo().get_Item(i).getAddress());
                        broadItem.getToRecipients(i).setRoutingType(StringDecoder.decode(new byte[]{}));
                    } else {
                        broadItem.getToRecipients(i).setMailboxType(MailboxTypeType.PRIVATE_DL);
                        ItemIdType itemId = new ItemIdType();
                        itemId.setId(m.getTo().get_Item(i).getId().getEWSId());
                        broadItem.getToRecipients(i).setItemId(itemId);
                    }
                }
            }

            if (m.getCC() != null && m.getCC().size() > 0 && includeRecipients) {
                broadItem.setCcRecipients(new EmailAddressType[m.getCC().size()]);

                for (i = 0; i < m.getCC().size(); ++i) {
                    broadItem.getCcRecipients().add(new EmailAddressType());
                    if (StringHelper.isNullOrEmpty(m.getCC().get_Item(i).getId().getEWSId())) {
                        broadItem.getCcRecipients(i).setEmailAddress(m.getCC().get_Item(i).getAddress());
                        broadItem.getCcRecipients(i).setRoutingType(StringDecoder.decode(new byte[]{}));
                    } else {
                        broadItem.getCcRecipients(i).setMailboxType(MailboxTypeType.PRIVATE_DL);
                        ItemIdType itemId = new ItemIdType();
                        itemId.setId(m.getCC().get_Item(i).getId().getEWSId());
                        broadItem.getCcRecipients(i).setItemId(itemId);
                    }
                }
            }

            if (m.getBcc() != null && m.getBcc().size() > 0 && includeRecipients) {
                broadItem.setBccRecipients(new EmailAddressType[m.getBcc().size()]);

                for (i = 0; i < m.getBcc().size(); ++i) {
                    broadItem.getBccRecipients().add(new EmailAddressType());
                    if (StringHelper.isNullOrEmpty(m.getBcc().get_Item(i).getId().getEWSId())) {
                        broadItem.getBccRecipients(i).setEmailAddress(m.getBcc().get_Item(i).getAddress());
                        broadItem.getBccRecipients(i).setRoutingType(StringDecoder.decode(new byte[]{}));
                    } else {
                        broadItem.getBccRecipients(i).setMailboxType(MailboxTypeType.PRIVATE_DL);
                        ItemIdType itemId = new ItemIdType();
                        itemId.setId(m.getBcc().get_Item(i).getId().getEWSId());
                        broadItem.getBccRecipients(i).setItemId(itemId);
                    }
                }
            }
        }

        com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> lp = new com.belvovio.parser.internal.mapi.system.collections.generic.List();

        // Each non-empty header is carried as an extended property of the internet headers set.
        for (String key : m.getHeaders().getAllKeys()) {
            String value = TypeHelper.castAs(m.getHeaders().getRawValue(key), String.class);
            if (!StringHelper.isNullOrEmpty(value)) {
                PathToExtendedFieldType efield = new PathToExtendedFieldType();
                efield.setDistinguishedPropertySetId(DistinguishedPropertySetType.INTERNET_HEADERS);
                efield.setPropertyName(key);
                efield.setPropertyType(MapiPropertyTypeType.STRING);
                ExtendedPropertyType headerProperty = new ExtendedPropertyType();
                headerProperty.setExtendedFieldURI(efield);
                headerProperty.setItem(value);
                lp.addItem(headerProperty);
            }
        }

        for (Object key : m.getPropertyValues().getKeys()) {
            PropertyDescriptor property = TypeHelper.castAs(key, PropertyDescriptor.class);
            if (property != null) {
                lp.addItem(toExtendedProperty(property, m.getPropertyValues().get_Item(property)));
            }
        }

        if (lp.size() > 0) {
            item.setExtendedProperty((ExtendedPropertyType[]) lp.toArray(new ExtendedPropertyType[0]));
        }

        return item;
    }

    public void deleteFolder(String folderUri) {
        this.deleteFolder(folderUri, false);
    }

    public void deleteFolder(String folderUri, boolean hardDelete) {
        if (folderUri == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (StringHelper.areEqual(StringHelper.trim(folderUri), StringHelper.EMPTY)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        } else {
            StringCollection folderUriList = new StringCollection();
            folderUriList.addItem(folderUri);
            this.deleteFolders(folderUriList, hardDelete);
        }
    }

    public void deleteFolders(ExchangeFolderInfoCollection folders) {
        if (folders == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (folders.size() != 0) {
            this.deleteFolders(folders, false);
        }
    }

    public void deleteFolders(ExchangeFolderInfoCollection folders, boolean hardDelete) {
        if (folders == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (folders.size() != 0) {

            StringCollection folderUriList = new StringCollection();
            Iterator iterator = folders.iterator();

            while (iterator.hasNext()) {
                ExchangeFolderInfo folderToDelete = (ExchangeFolderInfo) iterator.next();
                folderUriList.addItem(folderToDelete.getUri());
            }

            this.deleteFolders(folderUriList, hardDelete);
        }
    }

    public void deleteFolders(StringCollection folderUriList) {
        if (folderUriList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        } else if (folderUriList.size() != 0) {
            this.deleteFolders(folderUriList, false);
        }
    }

    public void deleteFolders(StringCollection folderUriList, boolean hardDelete) {
        if (folderUriList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else if (folderUriList.size() != 0) {
            DeleteFolderType deleteFolder = new DeleteFolderType();
            deleteFolder.setDeleteType(hardDelete ? DisposalType.HARD_DELETE : DisposalType.MOVE_TO_DELETED_ITEMS);

            deleteFolder.setFolderIds(new BaseFolderIdType[folderUriList.size()]);
            for (int i = 0; i < folderUriList.size(); ++i) {
                deleteFolder.getFolderIds().add(this.parseFolderId(folderUriList.get_Item(i)));
            }

            Iterator iterator = this.getSoapClient().deleteFolder(deleteFolder).getResponseMessages().getItems().iterator();

            while (iterator.hasNext()) {
                ResponseMessageType response = (ResponseMessageType) iterator.next();
                if (response.getResponseClass() != ResponseClassType.SUCCESS) {
                    throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(response.getResponseCode()), response.getMessageText()}));
                }
            }
        }
    }

    private static String describeFolderId(FolderIdType value) {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(value.getId().length()), value.getId(), value.getChangeKey()});
    }

    @Deprecated
    public long getMailboxSizeEx(String parentFolderUri) {
        return this.getFolderTreeSize(parentFolderUri);
    }

    public long getMailboxSize(String userMailbox) {
        long size = 0L;
        MailboxSizeHolder[] holders = new MailboxSizeHolder[] { null };
        long[] sizes = new long[] { 0L };
        this.collectMailboxSize(userMailbox, holders, sizes);
        MailboxSizeHolder rootHolder = holders[0];
        return sizes[0];
    }

    public long getMailboxSize() {
        return this.getFolderTreeSize(this.getMailboxInfo().getRootUri());
    }

    long getFolderTreeSize(String parentFolderUri) {
        if (parentFolderUri == null) {
            parentFolderUri = this.getMailboxInfo().getRootUri();
        }

        ExchangeFolderInfo parent = this.getFolderInfo(parentFolderUri);
        long size = parent.getSize();
        Iterator iterator = this.listSubFolders(parent.getUri()).iterator();

        while (iterator.hasNext()) {
            ExchangeFolderInfo folderInfo = (ExchangeFolderInfo) iterator.next();
            size += this.getFolderTreeSize(folderInfo.getUri());
        }

        return size;
    }
}
