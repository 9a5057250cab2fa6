package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.ews.ResponseCodeNames;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExpandDLResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExpandDLResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExpandDLType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DeleteItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DictionaryURIType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangeDescriptionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToIndexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;

import javax.xml.bind.JAXBElement;

/// <summary>
/// The Exchange Web Services client implementation.
/// </summary>
class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient {

    /// <summary>
    /// Deletes members from the distribution list.
    /// </summary>
    /// <param name="distributionList">The distribution list item.</param>
    /// <param name="memberAdresses">The collection of members' email addresses.</param>
    @Override
    public void deleteFromDistributionList(ExchangeDistributionList distributionList,
                                           MailAddressCollection memberAdresses) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (StringExtensions.isNullOrEmpty(distributionList.getId())) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        if (memberAdresses.size() == 0) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        UpdateItemType req = new UpdateItemType();
        req.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);
        req.setItemChanges(new NonEmptyArrayOfItemChangesType());

        ItemChangeType itemChange = new ItemChangeType();
        req.getItemChanges().getItemChange().add(itemChange);

        ItemIdType itemID = new ItemIdType();
        itemID.setId(distributionList.getId());
        itemID.setChangeKey(distributionList.getChangeKey());
        itemChange.setItemId(itemID);
        itemChange.setUpdates(new NonEmptyArrayOfItemChangeDescriptionsType());

        for (MailAddress memberAddress : memberAdresses) {
            DeleteItemFieldType delete = new DeleteItemFieldType();
            itemChange.getUpdates().getAppendToItemFieldOrSetItemFieldOrDeleteItemField().add(delete);
            PathToIndexedFieldType path = new PathToIndexedFieldType();

            if (StringExtensions.isNullOrEmpty(memberAddress.getId().getEWSId())) {
                throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
            }

            path.setFieldIndex(memberAddress.getId().getEWSId());
            path.setFieldURI(DictionaryURIType.DISTRIBUTIONLIST_MEMBERS_MEMBER);
            delete.setPath(Factory.createIndexedFieldURI(path));
        }

        UpdateItemResponseType resp = getServiceBinding().updateItem(req);
        ResponseMessageType respMsg =
                (ResponseMessageType) ((JAXBElement) resp.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0)).getValue();
        if (respMsg.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncodedStrings.decode(new byte[]{}),
                    new Object[]{ResponseCodeNames.getName(respMsg.getResponseCode()),
                    respMsg.getMessageText()}));
        }

        ItemInfoResponseMessageType ewsItem = (ItemInfoResponseMessageType) respMsg;
        ItemType item = (ItemType) ewsItem.getItems().getItemOrMessageOrCalendarItem().get(0);

        // refresh the item change key because after the EWS call it's been changed
        distributionList.setChangeKey(item.getItemId().getChangeKey());
    }

    /// <summary>
    /// Expands the distribution list into the addresses of its members.
    /// </summary>
    /// <param name="distributionListAlias">The distribution list email address.</param>
    /// <returns>The collection of the distribution list members' email addresses.</returns>
    @Override
    public MailAddressCollection expandDistributionList(MailAddress distributionListAlias) {

        if (distributionListAlias == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (StringExtensions.isNullOrEmpty(distributionListAlias.getAddress())) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        ExpandDLType request = new ExpandDLType();
        EmailAddressType emailAddress = new EmailAddressType();
        emailAddress.setEmailAddress(distributionListAlias.getAddress());
        request.setMailbox(emailAddress);

        ExpandDLResponseType response = getServiceBinding().expandDL(request);
        ResponseMessageType msg = (ResponseMessageType) ((JAXBElement) response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0)).getValue();

        if (msg.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(
                StringExtensions.format(EncodedStrings.decode(new byte[]{}),
                    new Object[]{ResponseCodeNames.getName(msg.getResponseCode()),
                    msg.getMessageText()}));
        }

        ExpandDLResponseMessageType m = (ExpandDLResponseMessageType) msg;
        java.util.List mailbox = m.getDLExpansion().getMailbox();
        if (mailbox == null) {
            throw new ExchangeException(EncodedStrings.decode(new byte[]{}));
        }

        MailAddressCollection members = new MailAddressCollection();
        for (EmailAddressType member : (java.util.List<EmailAddressType>) mailbox) {
            members.addItem(new MailAddress(member.getEmailAddress()));
        }

        return members;
    }
}
