package com.belvovio.parser.internal.mapi;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FolderInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseCodeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import java.util.Iterator;

abstract class ExchangeServiceBase2 extends EWSClient 
{
	protected String serverUrl;
	protected boolean connected;
	
	protected String userName;
	protected ServerVersionInfo serverVersion;

	TimeZoneDefinitionType timeZone;
	protected Dictionary<String, Integer> fieldIndexes;

	private static final PathToUnindexedFieldType messageIsReadPath = createFieldPath(UnindexedFieldURIType.MESSAGE_IS_READ);

	private static final PathToUnindexedFieldType itemIsDraftPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_DRAFT);
	private static final PathToUnindexedFieldType itemIsFromMePath = createFieldPath(UnindexedFieldURIType.ITEM_IS_FROM_ME);
	private static final PathToUnindexedFieldType dateTimeCreatedPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_CREATED);
	private static final PathToUnindexedFieldType dateTimeReceivedPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_RECEIVED);
	private static final PathToUnindexedFieldType dateTimeSentPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_SENT);
	private static final PathToUnindexedFieldType hasAttachmentsPath = createFieldPath(UnindexedFieldURIType.ITEM_HAS_ATTACHMENTS);
	private static final PathToUnindexedFieldType isUnmodifiedPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_UNMODIFIED);
	private static final PathToUnindexedFieldType itemClassPath = createFieldPath(UnindexedFieldURIType.ITEM_ITEM_CLASS);
	private static final PathToUnindexedFieldType isSubmittedPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_SUBMITTED);
	private static final PathToUnindexedFieldType isResendPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_RESEND);
	private static final PathToUnindexedFieldType internetMessageIdPath = createFieldPath(UnindexedFieldURIType.MESSAGE_INTERNET_MESSAGE_ID);
	private static final PathToUnindexedFieldType ccRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_CC_RECIPIENTS);
	private static final PathToUnindexedFieldType displayCcPath = createFieldPath(UnindexedFieldURIType.ITEM_DISPLAY_CC);
	private static final PathToUnindexedFieldType toRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_TO_RECIPIENTS);
	private static final PathToUnindexedFieldType displayToPath = createFieldPath(UnindexedFieldURIType.ITEM_DISPLAY_TO);
	private static final PathToUnindexedFieldType bccRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_BCC_RECIPIENTS);
	private static final PathToUnindexedFieldType fromPath = createFieldPath(UnindexedFieldURIType.MESSAGE_FROM);
	private static final PathToUnindexedFieldType lastModifiedTimePath = createFieldPath(UnindexedFieldURIType.ITEM_LAST_MODIFIED_TIME);
	private static final PathToUnindexedFieldType sizePath = createFieldPath(UnindexedFieldURIType.ITEM_SIZE);
	private static final PathToUnindexedFieldType subjectPath = createFieldPath(UnindexedFieldURIType.ITEM_SUBJECT);
	private static final PathToUnindexedFieldType internetMessageHeadersPath = createFieldPath(UnindexedFieldURIType.ITEM_INTERNET_MESSAGE_HEADERS);
	private static final PathToUnindexedFieldType senderPath = createFieldPath(UnindexedFieldURIType.MESSAGE_SENDER);
	private static final PathToUnindexedFieldType attachmentsPath = createFieldPath(UnindexedFieldURIType.ITEM_ATTACHMENTS);

	public ExchangeMessagePageInfo listMessagesByPage(String folder, MailQuery query, int itemsPerPage)
	{
		ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(itemsPerPage);
		addFilteredPageMessages(pageInfo.getItems(), query, pageInfo, folder);
		return pageInfo;
	}

	public ExchangeMessagePageInfo listMessagesByPage(String folder, int itemsPerPage, int offset)
	{
		ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(itemsPerPage, offset);
		addPageMessages(pageInfo.getItems(), pageInfo, folder);
		return pageInfo;
	}

	public ExchangeMessagePageInfo listMessagesByPage(String folder, MailQuery query, int itemsPerPage, int offset)
	{
		ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(itemsPerPage, offset);
		addFilteredPageMessages(pageInfo.getItems(), query, pageInfo, folder);
		return pageInfo;
	}

	public ExchangeMessagePageInfo listMessagesByPage(String folder, int itemsPerPage, int pageOffset, int options)
	{
		ExchangeMessagePageInfo pageInfo = new ExchangeMessagePageInfo(itemsPerPage, pageOffset);
		addPageMessages(pageInfo.getItems(), pageInfo, folder);
		return pageInfo;
	}

	public ExchangeMessagePageInfo listMessagesByPage(String folder, PageInfo pageInfo)
	{
		return listMessagesByPage(folder, pageInfo, 0);
	}

	public ExchangeMessagePageInfo listMessagesByPage(String folder, PageInfo pageInfo, int options)
	{
		ExchangeMessagePageInfo exchangePageInfo = TypeHelper.castOrNull(pageInfo, ExchangeMessagePageInfo.class);
		addPageMessages(exchangePageInfo.getItems(), exchangePageInfo, folder);
		return exchangePageInfo;
	}

	private ExchangeMessageInfoCollection searchMessagesFiltered(String folderInfo, int itemsPerPage, MailQuery query, boolean deepTraversal, Iterable<PropertyDescriptor> additionalProps)
	{
		return searchMessagesInFolder(null, folderInfo, itemsPerPage, query, deepTraversal, additionalProps);
	}

	private ExchangeMessageInfoCollection searchMessagesInFolder(String actAs, String folderId, int itemsPerPage, MailQuery query, boolean deepTraversal, Iterable<PropertyDescriptor> additionalProps)
	{
		if (StringHelper.isNullOrEmpty(folderId))
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

		Iterable<ItemType> items = findItemsInFolder(actAs, folderId, itemsPerPage, query, deepTraversal);
		return toMessageCollection(items, additionalProps);
	}

	private ExchangeMessageInfoCollection searchMessagesByOptions(String folderId, int itemsPerPage, MailQuery query, int listMode, Iterable<PropertyDescriptor> additionalProps)
	{
		if (StringHelper.isNullOrEmpty(folderId))
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

		Iterable<ItemType> items = findItems(folderId, itemsPerPage, query, (listMode & 1) == 1);
		return toMessageCollection(items, additionalProps);
	}

	private void addPageMessages(ExchangeMessageInfoCollection messageList, PageInfo pageInfo, String folderId)
	{
		addFilteredPageMessages(messageList, null, pageInfo, folderId);
	}

	private void addFilteredPageMessages(ExchangeMessageInfoCollection messageList, MailQuery query, PageInfo pageInfo, String folderId)
	{
		Iterable<ItemType> items = findItemsOnPage(pageInfo, query, folderId);
		Iterator iterator = toMessageCollection(items, Array.toGenericList(new PropertyDescriptor[0])).iterator();
		while (iterator.hasNext())
			messageList.addItem((ExchangeMessageInfo) iterator.next());
	}

	private ExchangeMessageInfoCollection toMessageCollection(Iterable<ItemType> items, Iterable<PropertyDescriptor> additionalProps)
	{
		if (items == null)
			return new ExchangeMessageInfoCollection();

		List<List<ItemType>> groups = groupItemsIntoBatches(items);		
		if (groups.size() == 0 || groups.get_Item(0).size() == 0)
			return new ExchangeMessageInfoCollection();
		
		List<PropertyDescriptor> additionalPropsList = new List<PropertyDescriptor>();
		if (additionalProps != null)
		{
			for (PropertyDescriptor property : additionalProps)
				additionalPropsList.add(property);
		}
		
		List<ItemType> allItemsList = new List<ItemType>();
		for (List<ItemType> groupItem : groups)
		{
			// Items that failed with a transient server error stay in the batch and are requested again.
			while (groupItem.size() > 0)
			{
				GetItemType request = new GetItemType();
				request.setItemIds(new BaseItemIdType[groupItem.size()]);
				
				for (ItemType infoProperty : groupItem)
				{
					ItemIdType itemId = new ItemIdType();
					itemId.setId(infoProperty.getItemId().getId());
					request.getItemIds().add(itemId);
				}
				
				request.setItemShape(new ItemResponseShapeType());
				
				request.getItemShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
				
				List<BasePathToElementType> pathToElement = getMessagePropertyPaths(ObjectHelper.getType(groupItem.get_Item(0)));
				request.getItemShape().setAdditionalProperties(buildPathsFromProperties(additionalPropsList, pathToElement));

				for (ItemInfoResponseMessageType message : (java.util.List<ItemInfoResponseMessageType>) (java.util.List) getBinding().getItem(request).getResponseMessages().getItems())
				{
					if (message.getResponseClass() == ResponseClassType.SUCCESS)
					{
						ItemType item = (ItemType) message.getItems().getItemOrMessageOrCalendarItem().get(0);
						allItemsList.addItem(item);
						removeItemById(groupItem, item.getItemId().getId());
					}
					else if(message.getResponseCode() != ResponseCodeType.ERROR_INTERNAL_SERVER_TRANSIENT_ERROR)
					{
						throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {message.getResponseCode(), message.getMessageText()}));
					}
				}
			}
		}
		
		ExchangeMessageInfoCollection outputList = new ExchangeMessageInfoCollection();
		for (ItemType item : allItemsList)
			outputList.addItem(createItemInfo(item));
		
		return outputList;
	}

	// Splits the items into batches of at most 1000 consecutive items of the same type.
	private List<List<ItemType>> groupItemsIntoBatches(Iterable<ItemType> itemInfoProperties)
	{
		List<List<ItemType>> output = new List<List<ItemType>>();		
		List<ItemType> batch = new List<ItemType>();
		
		int batchEntryCount = 0;
		EnumType itemType = null;
		for (ItemType infoProperty : itemInfoProperties)
		{
			itemType = ObjectHelper.getType(infoProperty);
			break;
		}

		for (ItemType infoProperty : itemInfoProperties)
		{
			if (batchEntryCount >= 1000 || ObjectHelper.getType(infoProperty) != itemType)
			{
				batchEntryCount = 0;
				output.addItem(batch);
				batch = new List<ItemType>();
			}
			batchEntryCount++;
			batch.addItem(infoProperty);
			itemType = ObjectHelper.getType(infoProperty);
		}

		output.addItem(batch);
		return output;
	}

	private List<BasePathToElementType> getMessagePropertyPaths(EnumType itemType)
	{
		List<BasePathToElementType> paths = new List<BasePathToElementType>();
		paths.addItem(attachmentsPath);
		if (TypeHelper.typeOf(MessageType.class).isAssignableFrom(itemType))
		{
			paths.addRange(Array.toGenericList(new BasePathToElementType[]
					{
						dateTimeCreatedPath,
						dateTimeReceivedPath,
						dateTimeSentPath,
						itemIsDraftPath,
						itemIsFromMePath,
						hasAttachmentsPath,
						isUnmodifiedPath,
						itemClassPath,
						isSubmittedPath,
						isResendPath,
						displayCcPath,
						displayToPath,
						attachmentsPath,
						lastModifiedTimePath,
						sizePath,
						subjectPath,
						internetMessageHeadersPath,
						messageIsReadPath,
						internetMessageIdPath,
						senderPath,
						ccRecipientsPath,
						toRecipientsPath,
						bccRecipientsPath,
						fromPath
					}));
		}
		else if (TypeHelper.typeOf(PostItemType.class).isAssignableFrom(itemType))
		{
			paths.addRange(Array.toGenericList(
					new BasePathToElementType[]
					{
						dateTimeCreatedPath,
						dateTimeReceivedPath,
						dateTimeSentPath,
						itemIsDraftPath,
						itemIsFromMePath,
						hasAttachmentsPath,
						isUnmodifiedPath,
						itemClassPath,
						isSubmittedPath,
						isResendPath,
						displayCcPath,
						displayToPath,
						attachmentsPath,
						lastModifiedTimePath,
						sizePath,
						subjectPath,
						internetMessageHeadersPath,
						messageIsReadPath,
						internetMessageIdPath,
						fromPath
					}));
		}
		else
		{
			paths.addRange(Array.toGenericList(
					new BasePathToElementType[]
					{
						dateTimeCreatedPath,
						dateTimeReceivedPath,
						dateTimeSentPath,
						itemIsDraftPath,
						itemIsFromMePath,
						hasAttachmentsPath,
						isUnmodifiedPath,
						itemClassPath,
						isSubmittedPath,
						isResendPath,
						displayCcPath,
						displayToPath,
						attachmentsPath,
						lastModifiedTimePath,
						sizePath,
						subjectPath,
						internetMessageHeadersPath
					}));
		}

		return paths;
	}

	private void removeItemById(List<ItemType> items, String itemId)
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (StringHelper.areEqual(items.get_Item(i).getItemId().getId(), itemId))
			{
				items.removeAt(i);
				return;
			}
		}
	}

	private static PathToUnindexedFieldType createFieldPath(UnindexedFieldURIType fieldUri)
	{
		PathToUnindexedFieldType output = new PathToUnindexedFieldType();
		output.setFieldURI(fieldUri);
		return output;
	}

	private static FindFolderType createFindPublicFoldersRequest()
	{
		FindFolderType findFolder = new FindFolderType();

		findFolder.setFolderShape(new FolderResponseShapeType());

		findFolder.getFolderShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);

		DistinguishedFolderIdType folderId = new DistinguishedFolderIdType();
		folderId.setId(DistinguishedFolderIdNameType.PUBLICFOLDERSROOT);

		findFolder.setParentFolderIds(new BaseFolderIdType[] { folderId });

		findFolder.setTraversal(FolderQueryTraversalType.SHALLOW);

		return findFolder;
	}

	private GetFolderType createGetFolderRequest(FolderIdType folderId)
	{
		GetFolderType getFolder = new GetFolderType();

		getFolder.setFolderIds(new BaseFolderIdType[] { folderId });

        getFolder.setFolderShape(new FolderResponseShapeType());

        getFolder.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
		List<PropertyDescriptor> additionalProps = new List<PropertyDescriptor>();
		additionalProps.addRange(Array.toGenericList(new PropertyDescriptor[] {
				KnownPropertyList.ATTRIBUTE_HIDDEN,
				KnownPropertyList.MESSAGE_SIZE
		}));
		getFolder.getFolderShape().setAdditionalProperties(
						buildPathsFromProperties(
							additionalProps, 
							buildPropertyPaths(getFolder.getFolderShape().getAdditionalProperties())
						)
		        );

		return getFolder;
	}

	private ExchangeFolderInfoCollection toFolderInfoCollection(List<GetFolderResponseType> listFolder, String mailboxId)
	{
		ExchangeFolderInfoCollection folders = new ExchangeFolderInfoCollection();
		for (GetFolderResponseType getFolderResponse : listFolder)
		{
			FolderInfoResponseMessageType r = TypeHelper.castOrNull(getFolderResponse.getResponseMessages().getItems().get(0), FolderInfoResponseMessageType.class);
			if (r != null && r.getResponseClass() == ResponseClassType.SUCCESS)
			{
				folders.addItem(toFolderInfo(r.getFolders().get(0)));
			}
			else
			{
				return new ExchangeFolderInfoCollection();
			}
		}
		return folders;
	}

	public ExchangeFolderInfoCollection listPublicFolders()
	{
		FindFolderType request = createFindPublicFoldersRequest();
		
		FindFolderResponseMessageType r = TypeHelper.castOrNull(getBinding().findFolder(request).getResponseMessages().getItems().get(0), FindFolderResponseMessageType.class);

		if (r != null && r.getResponseClass() == ResponseClassType.SUCCESS)
		{
			List<GetFolderResponseType> foldersResponse = new List<GetFolderResponseType>();
			for (BaseFolderType oFolder : r.getRootFolder().getFolders().getFolderOrCalendarFolderOrContactsFolder())
			{
				GetFolderType getFolderRequest = createGetFolderRequest(oFolder.getFolderId());
				GetFolderResponseType getFolderResponse = getBinding().getFolder(getFolderRequest);
				foldersResponse.add(getFolderResponse);
			}

			return toFolderInfoCollection(foldersResponse, getTimezoneId());
		}
		else
		{
			return new ExchangeFolderInfoCollection();
		}
	}

	public ExchangeFolderInfoCollection listSubFolders(String parentFolderUri)
	{
		return listSubFolders((String) null, parentFolderUri);
	}

	public ExchangeFolderInfoCollection listSubFolders(String mailbox, String parentFolderUri)
	{
		return listFolderInfos(mailbox, parentFolderUri, null);
	}

	private ExchangeFolderInfoCollection findSubFoldersByMailbox(String parentFolderUri, String filter)
	{
		return listFolderInfos((String) null, parentFolderUri, filter);
	}

	private ExchangeFolderInfoCollection listFolderInfos(String mailbox, String parentFolderUri, String filter)
	{
		if (StringHelper.isNullOrEmpty(parentFolderUri))
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

		return findSubFolders(parseFolderId(mailbox, parentFolderUri), filter);
	}
}
