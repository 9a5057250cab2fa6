package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AppendToItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConstantValueType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DisposalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistributionListType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldURIOrConstantType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MemberType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MembersListType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseFolderIdsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangeDescriptionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RestrictionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import javax.xml.bind.JAXBElement;

/// The MS EWS Client.
class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient {

    @Override
    public String createDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(distributionList.getDisplayName())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        // Create request object and set request properties
        CreateItemType request = new CreateItemType();
        request.setItems(new NonEmptyArrayOfAllItemsType());
        DistributionListType distribution = new DistributionListType();
        request.getItems().getItemOrMessageOrCalendarItem().add(distribution);
        request.setMessageDisposition(MessageDispositionType.SAVE_ONLY);

        distribution.setDisplayName(distributionList.getDisplayName());
        if (members != null) {
            distribution.setMembers(new MembersListType());

            for (MailAddress member : members) {
                MemberType memberData = new MemberType();
                distribution.getMembers().getMember().add(memberData);
                EmailAddressType emailData = new EmailAddressType();
                memberData.setMailbox(emailData);
                emailData.setEmailAddress(member.getAddress());
            }
        }

        // Invoke the service and get response
        ResponseMessageType responseMessage = (ResponseMessageType) getServiceBinding().createItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue();

        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));
        }

        ItemInfoResponseMessageType itemResponse = (ItemInfoResponseMessageType) responseMessage;
        String id = ((ItemType) itemResponse.getItems().getItemOrMessageOrCalendarItem().get(0)).getItemId().getId();
        String key = ((ItemType) itemResponse.getItems().getItemOrMessageOrCalendarItem().get(0)).getItemId().getChangeKey();
        distributionList.setId(id);
        distributionList.setChangeKey(key);
        return id;
    }

    @Override
    public ExchangeDistributionList[] listDistributionLists() {
        // Find the items of the Contacts folder whose item class matches
        FindItemType request = new FindItemType();
        request.setTraversal(ItemQueryTraversalType.SHALLOW);
        request.setItemShape(new ItemResponseShapeType());
        request.getItemShape().setBaseShape(DefaultShapeNamesType.DEFAULT);
        DistinguishedFolderIdType distributionFolder = new DistinguishedFolderIdType();
        distributionFolder.setId(DistinguishedFolderIdNameType.CONTACTS);
        request.setParentFolderIds(new NonEmptyArrayOfBaseFolderIdsType());
        request.getParentFolderIds().getFolderIdOrDistinguishedFolderId().add(distributionFolder);
        IsEqualToType fiilterEqual = new IsEqualToType();
        request.setRestriction(new RestrictionType());
        request.getRestriction().getExistsOrExcludesOrIsEqualTo().add(fiilterEqual);
        PathToUnindexedFieldType fieldPath = new PathToUnindexedFieldType();
        fieldPath.setFieldURI(UnindexedFieldURIType.ITEM_ITEM_CLASS);
        fiilterEqual.setPath(Factory.createFieldURI(fieldPath));
        fiilterEqual.setFieldURIOrConstant(new FieldURIOrConstantType());
        fiilterEqual.getFieldURIOrConstant().setConstant(new ConstantValueType());
        fiilterEqual.getFieldURIOrConstant().getConstant().setValue(StringDecoder.decode(new byte[]{}));

        ResponseMessageType responseMessage = (ResponseMessageType) getServiceBinding().findItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue();

        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));
        }
        java.util.List<?> items = ((FindItemResponseMessageType) responseMessage).getRootFolder().getItems().getItemOrMessageOrCalendarItem();
        if (items == null) {
            return new ExchangeDistributionList[] {  };
        }
        ExchangeDistributionList[] result = new ExchangeDistributionList[items.size()];
        for (int n = 0; n < items.size(); n++) {
            DistributionListType distributionList = (DistributionListType) items.get(n);
            result[n] = new ExchangeDistributionList();
            result[n].setDisplayName(distributionList.getDisplayName());
            result[n].setId(distributionList.getItemId().getId());
            result[n].setChangeKey(distributionList.getItemId().getChangeKey());
        }
        return result;
    }

    @Override
    public void deleteDistributionList(ExchangeDistributionList distributionList, boolean deletePermanently) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(distributionList.getId())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        DeleteItemType request = new DeleteItemType();
        request.setDeleteType(deletePermanently ? DisposalType.HARD_DELETE : DisposalType.MOVE_TO_DELETED_ITEMS);

        request.setItemIds(new NonEmptyArrayOfBaseItemIdsType());
        ItemIdType item = new ItemIdType();
        item.setId(distributionList.getId());
        item.setChangeKey(distributionList.getChangeKey());
        request.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(item);

        // For each response message in results
        java.util.Iterator<JAXBElement<? extends ResponseMessageType>> iterator = getServiceBinding().deleteItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().iterator();
        while (iterator.hasNext()) {
            JAXBElement<? extends ResponseMessageType> responseObj = iterator.next();
            ResponseMessageType responseMessage = responseObj.getValue();
            if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));
            }
        }
    }

    @Override
    public MailAddressCollection fetchDistributionList(ExchangeDistributionList distributionList) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(distributionList.getId())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        // Create request object and set request properties
        GetItemType request = new GetItemType();
        request.setItemShape(new ItemResponseShapeType());
        request.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);

        request.setItemIds(new NonEmptyArrayOfBaseItemIdsType());

        ItemIdType idObject = new ItemIdType();
        request.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(idObject);
        idObject.setId(distributionList.getId());

        // Get the response from the service
        ResponseMessageType responseMessage = (ResponseMessageType) getServiceBinding().getItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue();
        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));

        }
        ItemInfoResponseMessageType getResponse = (ItemInfoResponseMessageType) responseMessage;
        ItemType item = (ItemType) getResponse.getItems().getItemOrMessageOrCalendarItem().get(0);
        if (item == null) {
            throw new ExchangeException(StringDecoder.decode(new byte[]{}));
        }
        if (!TypeHelper.isInstanceOf(item, DistributionListType.class)) {
            throw new ExchangeException(StringHelper.concat(new String[] {  }));
        }

        MailAddressCollection result = new MailAddressCollection();
        DistributionListType distributionListData = (DistributionListType) item;
        distributionList.setChangeKey(distributionListData.getItemId().getChangeKey());
        if (distributionListData.getMembers() != null) {
            for (MemberType member : distributionListData.getMembers().getMember()) {
                MailAddress mailAddress = new MailAddress(member.getMailbox().getEmailAddress());
                mailAddress.getId().setMemberKey(member.getKey());
                result.addItem(mailAddress);
            }
        }
        return result;
    }

    @Override
    public void addToDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (members == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(distributionList.getId())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (members.size() == 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        UpdateItemType request = new UpdateItemType();
        request.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);

        request.setItemChanges(new NonEmptyArrayOfItemChangesType());
        ItemChangeType id = new ItemChangeType();
        request.getItemChanges().getItemChange().add(id);
        ItemIdType itemId = new ItemIdType();
        itemId.setId(distributionList.getId());
        itemId.setChangeKey(distributionList.getChangeKey());

        id.setItemId(itemId);

        id.setUpdates(new NonEmptyArrayOfItemChangeDescriptionsType());
        AppendToItemFieldType append = new AppendToItemFieldType();

        id.getUpdates().getAppendToItemFieldOrSetItemFieldOrDeleteItemField().add(append);

        PathToUnindexedFieldType fieldPath = new PathToUnindexedFieldType();
        fieldPath.setFieldURI(UnindexedFieldURIType.DISTRIBUTIONLIST_MEMBERS);
        append.setPath(Factory.createFieldURI(fieldPath));

        DistributionListType distribution = new DistributionListType();
        distribution.setMembers(new MembersListType());
        append.setDistributionList(distribution);

        for (MailAddress member : members) {
            MemberType memberData = new MemberType();
            distribution.getMembers().getMember().add(memberData);
            EmailAddressType emailData = new EmailAddressType();
            memberData.setMailbox(emailData);
            emailData.setEmailAddress(member.getAddress());
        }

        ResponseMessageType responseMessage = (ResponseMessageType) getServiceBinding().updateItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue();
        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));

        }

        ItemInfoResponseMessageType getResponse = (ItemInfoResponseMessageType) responseMessage;
        distributionList.setChangeKey(((ItemType) getResponse.getItems().getItemOrMessageOrCalendarItem().get(0)).getItemId().getChangeKey());
    }

}
