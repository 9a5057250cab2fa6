package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindConversationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindConversationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UploadItemsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UploadItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UploadItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConversationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CreateActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FlagStatusType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexBasePointType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfUploadItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.OccurrenceItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RecurringMasterItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

import javax.xml.bind.JAXBElement;

/**
 Exchange Web Services client.
 */
class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient
{
    @Override
    public ExchangeConversation[] findConversations(String folderId)
    {
        if (StringHelper.isNullOrEmpty(folderId))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (getServerVersion() != null && (getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion() <= 14 && (getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion() < 1)))
        {
            throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
        }

        IndexedPageViewType pageView = new IndexedPageViewType();
        pageView.setBasePoint(IndexBasePointType.BEGINNING);
        pageView.setOffset(0);

        FindConversationType findReqType = new FindConversationType();
        findReqType.setIndexedPageItemView(pageView);
        findReqType.setParentFolderId(new TargetFolderIdType());
        BaseFolderIdType fid = createFolderId(folderId);
        if (fid instanceof FolderIdType)
        {
            findReqType.getParentFolderId().setFolderId((FolderIdType)fid);
        }

        if (fid instanceof DistinguishedFolderIdType)
        {
            findReqType.getParentFolderId().setDistinguishedFolderId((DistinguishedFolderIdType)fid);
        }

        FindConversationResponseMessageType response = getService().findConversation(findReqType);
        if (response.getResponseClass() != ResponseClassType.SUCCESS)
        {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(response.getResponseCode()), response.getMessageText()}));
        }

        if (response.getConversations() == null)
        {
            return new ExchangeConversation[0];
        }

        ExchangeConversation[] result = new ExchangeConversation[response.getConversations().getConversation().size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = toExchangeConversation(response.getConversations().getConversation().get(i));
        }

        return result;
    }

    ExchangeConversation toExchangeConversation(ConversationType conversation)
    {
        if (conversation == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        ExchangeConversation exconv = new ExchangeConversation();

        if (conversation.getCategories() != null)
        {
            exconv.getCategories().addRange(conversation.getCategories().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalCategories() != null)
        {
            exconv.getGlobalCategories().addRange(conversation.getGlobalCategories().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalItemClasses() != null)
        {
            exconv.getGlobalItemClasses().addRange(conversation.getGlobalItemClasses().getItemClass().toArray(new String[0]));
        }

        if (conversation.getGlobalUniqueRecipients() != null)
        {
            exconv.getGlobalUniqueRecipients().addRange(conversation.getGlobalUniqueRecipients().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalUniqueSenders() != null)
        {
            exconv.getGlobalUniqueSenders().addRange(conversation.getGlobalUniqueSenders().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalUniqueUnreadSenders() != null)
        {
            exconv.getGlobalUniqueUnreadSenders().addRange(conversation.getGlobalUniqueUnreadSenders().getString().toArray(new String[0]));
        }

        if (conversation.getItemClasses() != null)
        {
            exconv.getItemClasses().addRange(conversation.getItemClasses().getItemClass().toArray(new String[0]));
        }

        if (conversation.getUniqueRecipients() != null)
        {
            exconv.getUniqueRecipients().addRange(conversation.getUniqueRecipients().getString().toArray(new String[0]));
        }

        if (conversation.getUniqueSenders() != null)
        {
            exconv.getUniqueSenders().addRange(conversation.getUniqueSenders().getString().toArray(new String[0]));
        }

        if (conversation.getUniqueUnreadSenders() != null)
        {
            exconv.getUniqueUnreadSenders().addRange(conversation.getUniqueUnreadSenders().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalItemIds() != null)
        {
            for (Object obj : conversation.getGlobalItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId())
            {
                if (obj == null)
                {
                    continue;
                }

                ItemIdType itemId = TypeHelper.tryCast(obj, ItemIdType.class);
                if (itemId != null)
                {
                    exconv.getGlobalItemIds().addItem(itemId.getId());
                    continue;
                }

                if (TypeHelper.isInstanceOf(obj, OccurrenceItemIdType.class))
                {
                    exconv.getGlobalItemIds().addItem(((OccurrenceItemIdType)obj).getRecurringMasterId());
                    continue;
                }

                if (TypeHelper.isInstanceOf(obj, RecurringMasterItemIdType.class))
                {
                    exconv.getGlobalItemIds().addItem(((RecurringMasterItemIdType)obj).getOccurrenceId());
                }
            }
        }

        if (conversation.getItemIds() != null)
        {
            for (Object obj : conversation.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId())
            {
                if (obj == null)
                {
                    continue;
                }
                ItemIdType itemId = TypeHelper.tryCast(obj, ItemIdType.class);
                if (itemId != null)
                {
                    exconv.getItemIds().addItem(itemId.getId());
                    continue;
                }

                if (TypeHelper.isInstanceOf(obj, OccurrenceItemIdType.class))
                {
                    exconv.getItemIds().addItem(((OccurrenceItemIdType)obj).getRecurringMasterId());
                    continue;
                }

                if (TypeHelper.isInstanceOf(obj, RecurringMasterItemIdType.class))
                {
                    exconv.getItemIds().addItem(((RecurringMasterItemIdType)obj).getOccurrenceId());
                }
            }
        }

        if (conversation.getConversationId() != null)
        {
            exconv.setConversationId(conversation.getConversationId().getId());
        }

        exconv.setConversationTopic(conversation.getConversationTopic());
        // -1 marks a value the server did not return
        exconv.setFlagStatus(conversation.getFlagStatus() != null ? encodeFlagStatus(conversation.getFlagStatus()) : -1);
        exconv.setGlobalFlagStatus(conversation.getGlobalFlagStatus() != null ? encodeFlagStatus(conversation.getGlobalFlagStatus()) : -1);
        exconv.setHasAttachments(conversation.isHasAttachments() != null && conversation.isHasAttachments());
        exconv.setGlobalHasAttachments(conversation.isGlobalHasAttachments() != null && conversation.isGlobalHasAttachments());
        exconv.setGlobalImportance(conversation.getGlobalImportance() != null ? encodeImportance(conversation.getGlobalImportance()) : -1);
        if (conversation.getLastDeliveryTime() != null)
        {
            exconv.setLastDeliveryTime(DateConversion.toDateTime(conversation.getLastDeliveryTime()));
        }

        if (conversation.getGlobalLastDeliveryTime() != null)
        {
            exconv.setGlobalLastDeliveryTime(DateConversion.toDateTime(conversation.getGlobalLastDeliveryTime()));
        }

        if (conversation.getGlobalMessageCount() != null)
        {
            exconv.setGlobalMessageCount(conversation.getGlobalMessageCount());
        }

        if (conversation.getGlobalSize() != null)
        {
            exconv.setGlobalSize(conversation.getGlobalSize());
        }

        if (conversation.getGlobalUnreadCount() != null)
        {
            exconv.setGlobalUnreadCount(conversation.getGlobalUnreadCount());
        }

        if (conversation.getMessageCount() != null)
        {
            exconv.setMessageCount(conversation.getMessageCount());
        }

        if (conversation.getSize() != null)
        {
            exconv.setSize(conversation.getSize());
        }

        if (conversation.getUnreadCount() != null)
        {
            exconv.setUnreadCount(conversation.getUnreadCount());
        }

        exconv.setImportance(conversation.getImportance() != null ? encodeImportance(conversation.getImportance()) : -1);
        return exconv;
    }

    int encodeFlagStatus(FlagStatusType flagStatus)
    {
        switch (flagStatus)
        {
            case COMPLETE:
                return 0x2;
            case FLAGGED:
                return 0x1;
            case NOT_FLAGGED:
                return 0;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     Creates the given items in the parent folder on the server via EWS streaming upload.
     @param items Array of items to be uploaded.
     @param parentFolderUri URI of the parent folder to place items into.
     @return the upload result of each item.
     */
    @Override
    public ExchangeUploadItemResult[] createItems(ExchangeStreamedItem[] items, String parentFolderUri)
    {
        return uploadItems(items, parentFolderUri, CreateActionType.CREATE_NEW);
    }

    /**
     Updates the given items on the server; the parent folder URI is not used.
     @param items Array of items to be updated.
     @return the update result of each item.
     */
    @Override
    public ExchangeUploadItemResult[] updateItems(ExchangeStreamedItem[] items, String parentFolderUri)
    {
        return updateStreamedItems(items);
    }

    private ExchangeUploadItemResult[] updateStreamedItems(ExchangeStreamedItem[] items)
    {
        if (items == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (items.length <= 0)
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        List<ItemChangeType> itemChangeList = new List<ItemChangeType>();
        for (ExchangeStreamedItem itm : items)
        {
            ItemChangeType itemChange = new ItemChangeType();
            itemChange.setItem(createItemId(itm.getItemId()));
            itemChange.setUpdates(ExchangeMapiConverter.toItemChangeDescriptions(itm));
            itemChangeList.addItem(itemChange);
        }

        UpdateItemType updateItem = new UpdateItemType();
        updateItem.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);
        updateItem.setItemChanges(new NonEmptyArrayOfItemChangesType());
        for (ItemChangeType icht : (List<ItemChangeType>) itemChangeList)
        {
            updateItem.getItemChanges().add(icht);
        }

        updateItem.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
        UpdateItemResponseType uirt = getService().updateItem(updateItem);
        ArrayList results = new ArrayList();

        if (uirt.getResponseMessages() != null && uirt.getResponseMessages().getItems() != null)
        {
            for (ResponseMessageType rmt : uirt.getResponseMessages().getItems())
            {
                UpdateItemResponseMessageType item = TypeHelper.tryCast(rmt, UpdateItemResponseMessageType.class);
                if (item != null)
                {
                    ExchangeUploadItemResult res = new ExchangeUploadItemResult();
                    res.setSuccessful(rmt.getResponseClass() == ResponseClassType.SUCCESS);
                    if (!res.isSuccessful())
                    {
                        res.setErrorMessage(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{rmt.getResponseCode(), rmt.getMessageText()}));
                    }

                    results.addItem(res);
                }
            }
        }

        return TypeHelper.cast(
                results.toArray(TypeHelper.typeOf(ExchangeUploadItemResult.class)),
                ExchangeUploadItemResult[].class);
    }

    ExchangeUploadItemResult[] uploadItems(ExchangeStreamedItem[] items, String parentFolderUri, CreateActionType actionType)
    {
        if (items == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (items.length <= 0)
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(parentFolderUri))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (getServerVersion() != null && (getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion() <= 14 && (getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion() < 1)))
        {
            throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
        }

        UploadItemsType uploadItemsType = new UploadItemsType();
        uploadItemsType.setItems(new NonEmptyArrayOfUploadItemsType());
        for (int id = 0; id < items.length; ++id)
        {
            // new items must have no id, existing items must have one
            if (StringHelper.isNullOrEmpty(items[id].getItemId()))
            {
                if (actionType != CreateActionType.CREATE_NEW)
                {
                    throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(id)}));
                }
            }
            else
            {
                if (actionType == CreateActionType.CREATE_NEW)
                {
                    throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(id)}));
                }
            }

            uploadItemsType.getItems().getItem().add(createUploadItem(items[id], parentFolderUri, actionType));
        }

        UploadItemsResponseType response = getService().uploadItems(uploadItemsType);
        ArrayList results = new ArrayList();

        if (response.getResponseMessages() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() != null)
        {
            for (JAXBElement cnct : response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage())
            {
                UploadItemsResponseMessageType item = TypeHelper.tryCast(
                        (ResponseMessageType) cnct.getValue(),
                        UploadItemsResponseMessageType.class
                );

                if (item != null)
                {
                    results.addItem(toUploadItemResult(item));
                }
            }
        }

        return TypeHelper.cast(
                results.toArray(TypeHelper.typeOf(ExchangeUploadItemResult.class)),
                ExchangeUploadItemResult[].class);
    }

    ExchangeUploadItemResult toUploadItemResult(UploadItemsResponseMessageType response)
    {
        if (response == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        ExchangeUploadItemResult res = new ExchangeUploadItemResult();
        res.setSuccessful(response.getResponseClass() == ResponseClassType.SUCCESS);
        if (!res.isSuccessful())
        {
            res.setErrorMessage(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(response.getResponseCode()), response.getMessageText()}));
        }

        if (response.getItemId() != null)
        {
            res.setItemId(response.getItemId().getId());
        }

        return res;
    }
}
