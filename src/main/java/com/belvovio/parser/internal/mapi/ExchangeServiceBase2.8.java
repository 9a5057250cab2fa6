package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AttachmentInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FolderInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SendItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfRecipientsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedPropertySetType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ForwardItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MailboxTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MapiPropertyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ReplyAllToItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ReplyToItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SingleRecipientType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SmartResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.NetworkCredential;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import java.util.List;

abstract class ExchangeServiceBase2 extends EWSClient {
    
    protected String serverUrl;
    protected boolean connected;
    protected String userName;
    protected Dictionary<String, String> customHeaders = new Dictionary<String, String>();
    
    static final KnownPropertyList knownProperties = KnownPropertyList.getValues();
    protected Timer2 poller;
    
    private void sendItem(SmartResponseType item, MailMessage message, String messageClass) {
        message.isDraft(false);
        
        ExchangeSoapClient client = getSoapClient();
        
        item.setNewBodyContent(new BodyType());
        item.getNewBodyContent().setBodyType(message.isBodyHtml() ? BodyTypeType.HTML : BodyTypeType.TEXT);
        item.getNewBodyContent().setValue(message.getBody());
        
        //set notification shortcut
        if (message.getDeliveryNotificationOptions() == (1))
        {
            item.setIsReadReceiptRequested(true);
            item.setIsDeliveryReceiptRequested(true);
        }
        
        //process the headers
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> extprops = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType>();
        for (String key : message.getHeaders().getAllKeys()) {
            Object header = message.getHeaders().getItem(key);
            if (! TypeHelper.isInstance(header, String.class))
                continue;
            
            PathToExtendedFieldType field = new PathToExtendedFieldType();
            field.setDistinguishedPropertySetId(DistinguishedPropertySetType.INTERNET_HEADERS);
            field.setPropertyName(key);
            field.setPropertyType(MapiPropertyTypeType.STRING);
            
            ExtendedPropertyType property = new ExtendedPropertyType();
            property.setExtendedFieldURI(field);
            property.setValue((String)header);
            extprops.addItem(property);
        }
        
        //extended properties are only set on non-forward, non-reply items
        if (extprops.size() > 0 && ! (TypeHelper.isInstance(item, ForwardItemType.class) ||
            TypeHelper.isInstance(item,  ReplyToItemType.class) ||
            TypeHelper.isInstance(item, ReplyAllToItemType.class)))
            item.setExtendedProperty(extprops.toArray(new ExtendedPropertyType[0]));
        
        //save the message without sending it
        CreateItemType citem = new CreateItemType();
        citem.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
        citem.setItems(new NonEmptyArrayOfAllItemsType());
        citem.getItems().setItems(new ItemType[] { item });
        ItemInfoResponseMessageType cresp = (ItemInfoResponseMessageType)client.createItem(citem).getResponseMessages().getItems().get(0);
        if (cresp.getResponseClass() != ResponseClassType.SUCCESS)
            throw new ExchangeException(StringHelper.format(messageClass, new Object[] {TypeHelper.getMemberName(cresp.getResponseCode()), cresp.getMessageText()}));
        
        ItemIdType createdItemId = new ItemIdType();
        
        //add attachments
        {
            if (message.getAttachments() != null) {
                if (message.getAttachments().size() > 0) {
                    
                    //make a list of attachments
                    ArrayList attachments = new ArrayList();
                    for (Attachment att : message.getAttachments()) {
                        //craft the attachment info
                        FileAttachmentType file = new FileAttachmentType();
                        //grab the data of the attachment
                        MemoryStream str = new MemoryStream();
                        try
                        {
                            att.writeTo(str);
                            file.setContent(str.toArray());
                        }
                        finally
                        {
                            if (str != null)
                                str.dispose();
                        }
                        file.setName(att.getName());
                        file.setContentType(att.getContentType().getMediaType());
                        //save it
                        attachments.addItem(file);
                    }
                    
                    CreateAttachmentType attachreq = new CreateAttachmentType();
                    attachreq.setAttachments(new NonEmptyArrayOfAttachmentsType());
                    attachreq.getAttachments().getItemAttachmentOrFileAttachment().addAll(attachments);
                    attachreq.setParentItemId(cresp.getItems().getItems()[0].getItemId());
                    CreateAttachmentResponseType attachresp = client.createAttachment(attachreq);
                    
                    for (AttachmentInfoResponseMessageType attinfo : (List<AttachmentInfoResponseMessageType>)(List)attachresp.getResponseMessages().getItems()) {
                        if (attinfo.getResponseClass() != ResponseClassType.SUCCESS)
                            throw new ExchangeException(StringHelper.format(messageClass, new Object[] {TypeHelper.getMemberName(attinfo.getResponseCode()), attinfo.getMessageText()}));
                        
                    }
                    
                    List<AttachmentType> infos = (List<AttachmentType>)(List)((AttachmentInfoResponseMessageType)attachresp.getResponseMessages().getItems().get(attachresp.getResponseMessages().getItems().size() - 1)).getAttachments().getItemAttachmentOrFileAttachment();
                    AttachmentType info = infos.get(infos.size() - 1);
                    
                    createdItemId.setChangeKey(info.getAttachmentId().getRootItemChangeKey());
                    createdItemId.setId(info.getAttachmentId().getRootItemId());
                }
                else
                    createdItemId = cresp.getItems().getItems()[0].getItemId();
            }
            else
                createdItemId = cresp.getItems().getItems()[0].getItemId();
        }
        
        //send it
        {
            DistinguishedFolderIdType folderid = new DistinguishedFolderIdType();
            folderid.setId(DistinguishedFolderIdNameType.SENTITEMS);
            
            //craft the send request
            SendItemType sitem = new SendItemType();
            sitem.setSavedItemFolderId(new TargetFolderIdType());
            sitem.getSavedItemFolderId().setItem(folderid);
            sitem.setSaveItemToFolder(true);
            sitem.setItemIds(new BaseItemIdType[1]);
            sitem.getItemIds().add(createdItemId);
            
            //send it
            ResponseMessageType resp = (ResponseMessageType)client.sendItem(sitem).getResponseMessages().getItems().get(0);
            if (resp.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new ExchangeException(StringHelper.format(messageClass, new Object[] {TypeHelper.getMemberName(resp.getResponseCode()), resp.getMessageText()}));
            }
        }
        
    }
    
    private void replyTo(MailMessage message, ItemIdType item) {
        //craft the reply message
        ReplyToItemType rply = new ReplyToItemType();
        rply.setReferenceItemId(item);
        rply.setCcRecipients(new ArrayOfRecipientsType());
        for (MailAddress address : message.getCC())
            rply.getCcRecipients().add(this.createEmailAddressType(address));
        rply.setBccRecipients(new ArrayOfRecipientsType());
        for (MailAddress address : message.getBcc())
            rply.getBccRecipients().add(this.createEmailAddressType(address));
        
        //send it
        this.sendItem(rply, message,
                StringDecoder.decode(new byte[] {}));
    }
    
     private ItemIdType toItemId(ExchangeMessageInfo item) {
        ItemIdType ret = new ItemIdType();
        ExchangeItemReference reference = TypeHelper.as(item, ExchangeItemReference.class);
        ret.setId(reference.getUniqueUri());
        ret.setChangeKey(reference.getChangeKey());
        return ret;
    }
     
    public void reply(MailMessage message, ExchangeMessageInfo referencedMessage) {
        this.replyTo(message, this.toItemId(referencedMessage));
    }
    
    public void reply(MailMessage message, String referencedUri) {
        this.replyTo(message, this.parseItemId(referencedUri));
    }
    
    public void replyAll(MailMessage message, ExchangeMessageInfo referencedMessage) {
        //craft the reply message
        ReplyAllToItemType rply = new ReplyAllToItemType();
        rply.setReferenceItemId(this.toItemId(referencedMessage));
        rply.setCcRecipients(new ArrayOfRecipientsType());
        for (MailAddress address : message.getCC())
            rply.getCcRecipients().add(this.createEmailAddressType(address));
        rply.setBccRecipients(new ArrayOfRecipientsType());
        for (MailAddress address : message.getBcc())
            rply.getBccRecipients().add(this.createEmailAddressType(address));
        
        //send it
        this.sendItem(rply, message,
                StringDecoder.decode(new byte[] {}));
    }
    
    private void forwardItem(MailMessage message, ItemIdType item) {
        //craft the forward message
        ForwardItemType fwd = new ForwardItemType();
        fwd.setReferenceItemId(item);
        fwd.setSubject(message.getSubject());
        fwd.setToRecipients(new EmailAddressType[message.getTo().size()]);
        for (MailAddress address : message.getTo())
            fwd.getToRecipients().add(this.createEmailAddressType(address));
        fwd.setCcRecipients(new EmailAddressType[message.getCC().size()]);
        for (MailAddress address : message.getCC())
            fwd.getCcRecipients().add(this.createEmailAddressType(address));
        fwd.setBccRecipients(new EmailAddressType[message.getBcc().size()]);
        for (MailAddress address : message.getBcc())
            fwd.getBccRecipients().add(this.createEmailAddressType(address));
        fwd.setFrom(new SingleRecipientType());
        fwd.getFrom().setItem(this.createEmailAddressType(message.getFrom()));
        
        //send it
        this.sendItem(fwd, message, 
                StringDecoder.decode(new byte[] {}));
    }
    
    public void forward(MailMessage message, ExchangeMessageInfo referencedMessage) {
        this.forwardItem(message, this.toItemId(referencedMessage));
    }
    
     public void forward(MailMessage message, String referencedUri) {
        this.forwardItem(message, this.parseItemId(referencedUri));
    }
    
    /**
     * Provides custom messages headers
     */
    public com.belvovio.parser.internal.mapi.system.collections.generic.List<KeyValuePair<String, String>> getHeaders() {
        synchronized (customHeaders) {
            com.belvovio.parser.internal.mapi.system.collections.generic.List<KeyValuePair<String, String>> ret = new com.belvovio.parser.internal.mapi.system.collections.generic.List<KeyValuePair<String, String>>();
            for (KeyValuePair<String, String> i : customHeaders)
                ret.addItem((KeyValuePair<String, String>)i.Clone());
            return ret;
        }
    }
    
    public void addHeader(String name, String value) {
        synchronized (customHeaders) {
            if (customHeaders.containsKey(name))
                customHeaders.removeItemByKey(name);
            customHeaders.addItem(name, value);
        }
    }
    
    public void removeHeader(String name) {
        synchronized (customHeaders) {
            if (customHeaders.containsKey(name))
                customHeaders.removeItemByKey(name);
        }
    }
    
    public String createDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public void addToDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public void deleteFromDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public void deleteDistributionList(ExchangeDistributionList distributionList, boolean deletePermanently) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public MailAddressCollection expandDistributionList(MailAddress mailAddress) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public ExchangeDistributionList[] listDistributionLists() {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    public MailAddressCollection fetchDistributionList(ExchangeDistributionList distributionList) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server version is {0}", new Object[] {this.getVersionInfo()}));
    }
    
    /**
     * Creates a calendar sharing invitation message for the specified recipient.
     * @param recipient Target recipient for whom this message will be addressed.
     */
    public MapiMessage createCalendarSharingInvitationMessage(String recipient) {
        //define the parts of the shared object
        MapiMessageBuilder builder = new MapiMessageBuilder();
        FolderIdType calendarid = (FolderIdType)this.parseFolderId(this.getMailboxInfo().getCalendarUri());
        EmailAddressType email = this.resolveCurrentUser();
        
        //compose the message
        builder.setSubject(recipient);
        builder.setAddress(new MailAddress(email.getEmailAddress(), email.getName(), true));
        builder.setEntryId(this.getInboxEntryId());
        builder.setLabel(this.buildFolderReference(calendarid.getId(), email.getEmailAddress()));
        
        return builder.buildMessage();
    }
    
    private EmailAddressType resolveCurrentUser() {
        ResolveNamesType req = new ResolveNamesType();
        req.setReturnFullContactData(true);
        req.setUnresolvedEntry(((NetworkCredential)this.getCredentials()).getUserName());
        ResolveNamesResponseMessageType resp = (ResolveNamesResponseMessageType)this.getSoapClient().resolveNames(req).getResponseMessages().getItems().get(0);
        if (resp.getResponseClass() == ResponseClassType.ERROR)
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {TypeHelper.getMemberName(resp.getResponseCode()), resp.getMessageText()}));
        List<ResolutionType> res = resp.getResolutionSet() == null || resp.getResolutionSet().getResolution() == null || resp.getResolutionSet().getResolution().size() < 1 ? null : resp.getResolutionSet().getResolution();
        if (res == null)
            throw new ExchangeException("Empty response was received");
        for (ResolutionType rsp : res)
            if (rsp.getMailbox() != null && rsp.getMailbox().getMailboxType() == MailboxTypeType.MAILBOX)
                return rsp.getMailbox();
        throw new ExchangeException("Empty response was received");
    }
    
    private String getInboxEntryId() {
        GetFolderType getfld = new GetFolderType();
        DistinguishedFolderIdType folderid = new DistinguishedFolderIdType();
        folderid.setId(DistinguishedFolderIdNameType.INBOX);
        getfld.setFolderIds(new BaseFolderIdType[] { folderid });
        getfld.setFolderShape(new FolderResponseShapeType());
        getfld.getFolderShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
        PathToExtendedFieldType tagpath = new PathToExtendedFieldType();
        tagpath.setPropertyTag(StringDecoder.decode(new byte[] {}));
        tagpath.setPropertyType(MapiPropertyTypeType.BINARY);
        getfld.getFolderShape().setAdditionalProperties(new BasePathToElementType[] { tagpath });
    
        FolderInfoResponseMessageType resp = (FolderInfoResponseMessageType)this.getSoapClient().getFolder(getfld).getResponseMessages().getItems().get(0);
        if (resp.getResponseClass() != ResponseClassType.SUCCESS)
            throw new ExchangeException(
                StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {TypeHelper.getMemberName(resp.getResponseCode()), resp.getMessageText()}));
        String entryid = BitConverter.toString(ValueConverter.toByteArray(((ExtendedPropertyType)resp.getFolders().get(0).getExtendedProperty().get(0)).getItem().toString()));
        return StringHelper.replace(entryid, "-", "");
    }
}
