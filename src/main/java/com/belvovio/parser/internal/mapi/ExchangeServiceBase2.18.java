package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderHierarchyResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderHierarchyResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderHierarchyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderItemsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderHierarchyCreateOrUpdateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderHierarchyDeleteType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderItemsCreateOrUpdateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderItemsDeleteType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SyncFolderItemsReadFlagType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TaskStatusType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import java.util.List;

/**
 * The base class for Exchange services.
 */
abstract class ExchangeServiceBase2 extends EWSClient
{
	
	protected String serverUrl;
	protected boolean connected;
	protected String userName;
	protected String password;
	private ExchangeMailboxInfo mailboxInfo;
	TimeZoneDefinitionType timeZoneDefinition;
	
	public SyncFolderResult syncFolder(SyncState syncState)
	{
		BaseFolderIdType baseFolderId = parseFolderId(syncState.getFolderUri());
		SyncFolderResult result = new SyncFolderResult();
		result.setSyncObject(new SyncState());
		result.getSyncObject().setFolderUri(syncState.getFolderUri());
		result.getSyncObject().getIgnoredItemIds().addRange(syncState.getIgnoredItemIds());
		result.getSyncObject().setSyncType(syncState.getSyncType());
		
		ExchangeMessageInfoCollection messagesAdded = new ExchangeMessageInfoCollection();
		ExchangeMessageInfoCollection messagesUpdated = new ExchangeMessageInfoCollection();
		Dictionary<String, Boolean> messagesReadStatusChanged = new Dictionary<String, Boolean>();
		com.belvovio.parser.internal.mapi.system.collections.generic.List<String> messagesDeleted = new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();
		
		ExchangeFolderInfoCollection foldersAdded = new ExchangeFolderInfoCollection();
		ExchangeFolderInfoCollection foldersUpdated = new ExchangeFolderInfoCollection();
		com.belvovio.parser.internal.mapi.system.collections.generic.List<String> foldersDeleted = new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();
		
		ExchangeSoapClient client = getSoapClient();
		if ((syncState.getSyncType() & 1) == 1)
		{
			com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemIdType> messagesToIgnore = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ItemIdType>();
			
			for (String kvp : syncState.getIgnoredItemIds())
			{
				ItemIdType item = new ItemIdType();
				item.setId(kvp);
				messagesToIgnore.addItem(item);
			}
			
			if (messagesToIgnore.size() > 0)
			{
				GetItemType getMessagesRequest = new GetItemType();
				getMessagesRequest.setItemShape(new ItemResponseShapeType());
				getMessagesRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
				getMessagesRequest.setItemIds((BaseItemIdType[]) messagesToIgnore.toArray(new ItemIdType[0]));
				
				GetItemResponseType result2 = client.getItem(getMessagesRequest);
				messagesToIgnore.clear();
				
				for (ItemInfoResponseMessageType resp : (List<ItemInfoResponseMessageType>) (List) result2.getResponseMessages().getItems())
				{
					if (resp.getResponseClass() == ResponseClassType.SUCCESS)
					{
						if (resp.getItems() != null && resp.getItems().getItems() != null && resp.getItems().getItems().length > 0)
							messagesToIgnore.addItem(resp.getItems().getItems()[0].getItemId());
					}
				}
			}
			
			SyncFolderItemsType syncFolderItemsRequest = new SyncFolderItemsType();
			syncFolderItemsRequest.setItemShape(new ItemResponseShapeType());
			syncFolderItemsRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
			syncFolderItemsRequest.setSyncFolderId(new TargetFolderIdType());
			syncFolderItemsRequest.getSyncFolderId().setItem(baseFolderId);
			syncFolderItemsRequest.setMaxChangesReturned(512);
			
			if (messagesToIgnore.size() > 0)
				syncFolderItemsRequest.setIgnore((ItemIdType[]) messagesToIgnore.toArray(new ItemIdType[0]));
			
			if (!StringHelper.isNullOrEmpty(syncState.getItemsSyncState()))
				syncFolderItemsRequest.setSyncState(syncState.getItemsSyncState());
			boolean includesLastInRange;
			
			do
			{
				SyncFolderItemsResponseType syncFolderItemsResponse = client.syncFolderItems(syncFolderItemsRequest);
				SyncFolderItemsResponseMessageType responseMessage =
					(syncFolderItemsResponse.getResponseMessages().getItems() != null && syncFolderItemsResponse.getResponseMessages().getItems().size() > 0) ?
					(SyncFolderItemsResponseMessageType) syncFolderItemsResponse.getResponseMessages().getItems().get(0) :
					null;
				
				if (responseMessage == null)
					throw new AsposeException(ByteStringDecoder.decode(new byte[] { }));
				else if (responseMessage.getResponseClass() == ResponseClassType.SUCCESS)
				{
					includesLastInRange = responseMessage.getIncludesLastItemInRangeSpecified() && responseMessage.isIncludesLastItemInRange().booleanValue();
					
					if (responseMessage.getChanges() != null && responseMessage.getChanges().getItems() != null)
					{
						for (int i = 0; i < responseMessage.getChanges().getItems().size(); i++)
						{
							String localName = responseMessage.getChanges().getItemsElementName(i);
							
							if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
							{
								SyncFolderItemsDeleteType delEvent = (SyncFolderItemsDeleteType) responseMessage.getChanges().getItems(i);
								messagesDeleted.addItem(delEvent.getItemId().getId());
							}
							
							if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
							{
								SyncFolderItemsReadFlagType readFlagEvent = (SyncFolderItemsReadFlagType) responseMessage.getChanges().getItems(i);
								messagesReadStatusChanged.addItem(readFlagEvent.getItemId().getId(), Boolean.valueOf(readFlagEvent.isIsRead()));
							}
							
							if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
							{
								SyncFolderItemsCreateOrUpdateType createEvent = (SyncFolderItemsCreateOrUpdateType) responseMessage.getChanges().getItems(i);
								messagesAdded.addItem(toMessageInfo(createEvent.getItemEx()));
							}
							
							if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
							{
								SyncFolderItemsCreateOrUpdateType updateEvent = (SyncFolderItemsCreateOrUpdateType) responseMessage.getChanges().getItems(i);
								messagesUpdated.addItem(toMessageInfo(updateEvent.getItemEx()));
							}
						}
					}
					
					if (includesLastInRange)
						result.getSyncObject().setItemsSyncState(responseMessage.getSyncState());
					else
						syncFolderItemsRequest.setSyncState(responseMessage.getSyncState());
				}
				else if (responseMessage.getResponseCodeSpecified())
					throw new AsposeException(StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] {
						TypeHelper.box(responseMessage.getResponseCode()), responseMessage.getMessageText() }));
				else
					throw new AsposeException(
						StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] { responseMessage.getMessageText() }));
			}
			while (!includesLastInRange);
		}
		
		if ((syncState.getSyncType() & 2) == 2)
		{
			SyncFolderHierarchyType syncFolderHierarchyRequest = new SyncFolderHierarchyType();
			syncFolderHierarchyRequest.setFolderShape(new FolderResponseShapeType());
			syncFolderHierarchyRequest.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
			syncFolderHierarchyRequest.setSyncFolderId(new TargetFolderIdType());
			syncFolderHierarchyRequest.getSyncFolderId().setItem(baseFolderId);
			
			if (!StringHelper.isNullOrEmpty(syncState.getFoldersSyncState()))
				syncFolderHierarchyRequest.setSyncState(syncState.getFoldersSyncState());
			
			SyncFolderHierarchyResponseType syncFolderHierarchyResponse = client.syncFolderHierarchy(syncFolderHierarchyRequest);
			SyncFolderHierarchyResponseMessageType responseMessage =
				(syncFolderHierarchyResponse.getResponseMessages().getItems() != null && syncFolderHierarchyResponse.getResponseMessages().getItems().size() > 0) ?
				(SyncFolderHierarchyResponseMessageType) syncFolderHierarchyResponse.getResponseMessages().getItems().get(0) :
				null;
			
			if (responseMessage == null)
				throw new AsposeException(ByteStringDecoder.decode(new byte[] { }));
			else if (responseMessage.getResponseClass() == ResponseClassType.SUCCESS)
			{
				if (responseMessage.getChanges() != null && responseMessage.getChanges().getItems() != null)
				{
					for (int i = 0; i < responseMessage.getChanges().getItems().size(); i++)
					{
						String localName = responseMessage.getChanges().getItemsElementName(i);
						
						if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
						{
							SyncFolderHierarchyDeleteType delEvent = (SyncFolderHierarchyDeleteType) responseMessage.getChanges().getItems(i);
							foldersDeleted.addItem(toFolderUri(delEvent.getFolderId()));
						}
						
						if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
						{
							SyncFolderHierarchyCreateOrUpdateType createEvent = (SyncFolderHierarchyCreateOrUpdateType) responseMessage.getChanges().getItems(i);
							foldersAdded.addItem(toFolderInfo(createEvent.getItem()));
						}
						
						if (localName.equals(ByteStringDecoder.decode(new byte[] { })))
						{
							SyncFolderHierarchyCreateOrUpdateType updateEvent = (SyncFolderHierarchyCreateOrUpdateType) responseMessage.getChanges().getItems(i);
							foldersUpdated.addItem(toFolderInfo(updateEvent.getItem()));
						}
					}
				}
				
				result.getSyncObject().setFoldersSyncState(responseMessage.getSyncState());
			}
			else if (responseMessage.getResponseCodeSpecified())
				throw new AsposeException(StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] {
					TypeHelper.box(responseMessage.getResponseCode()), responseMessage.getMessageText() }));
			else
				throw new AsposeException(
					StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] { responseMessage.getMessageText() }));
		}
		
		result.setFoldersAdded(foldersAdded);
		result.setFoldersUpdated(foldersUpdated);
		result.setFoldersDeleted((String[]) foldersDeleted.toArray(new String[0]));
		
		result.setMessagesAdded(messagesAdded);
		result.setMessagesUpdated(messagesUpdated);
		result.setMessagesReadStatusChanged(messagesReadStatusChanged);
		result.setMessagesDeleted((String[]) messagesDeleted.toArray(new String[0]));
		
		return result;
	}
	
	static String toUniqueId(ItemIdType itemId)
	{
		if (itemId == null || StringHelper.isNullOrEmpty(itemId.getId()))
			return null;
		
		return StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] {
			TypeHelper.boxInt(itemId.getId().length()), itemId.getId(), itemId.getChangeKey() });
	}
	
	// Splits "<id length>:<id><change key>"; a string without ':' is taken as a bare id.
	static boolean tryParseItemId(String s, ItemIdType[] itemId)
	{
		itemId[0] = null;
		
		if (StringHelper.isNullOrEmpty(s))
			return false;
		
		itemId[0] = new ItemIdType();
		int dividerAt = StringHelper.indexOf(s, (char) 58);
		
		if (dividerAt < 0)
			itemId[0].setId(s);
		else
		{
			int[] idLength = new int[] { 0 };
			boolean tryFailed = !IntConverter.tryParse(StringHelper.substring(s, 0, dividerAt), idLength) || idLength[0] < 0 || idLength[0] >= s.length();
			int length = idLength[0];
			
			if (tryFailed)
				return false;
			itemId[0].setId(StringHelper.substring(s, dividerAt + 1, length));
			itemId[0].setChangeKey(StringHelper.substring(s, dividerAt + 1 + length));
		}
		
		return true;
	}
	
	static ItemIdType parseItemId(String s)
	{
		if (StringHelper.isNullOrEmpty(s))
			throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
		
		ItemIdType[] itemId = new ItemIdType[] { null };
		boolean tryFailed = !tryParseItemId(s, itemId);
		ItemIdType itemIdType = itemId[0];
		
		if (tryFailed)
			throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
		
		return itemIdType;
	}
	
	/**
	 * Converts the specified date from Universal Time to time in the specified timezone.
	 * 
	 * @param date
	 *            The date for conversion.
	 * @param timeZoneId
	 *            The time zone identifier.
	 */
	static DateTime convertFromUniversalTime(DateTime date, String timeZoneId)
	{
		if (DateTime.op_Equality(date, DateTime.MinValue))
			return DateTime.MinValue.Clone();
		
		DateTime result = date.Clone();
		
		if (date.getKind() == 2)
		{
			if (StringHelper.isNullOrEmpty(timeZoneId))
				return date;
			
			TimeZoneRegistry.getLocal().toUniversalTime(date.Clone()).CloneTo(result);
		}
		
		if (date.getKind() == 2 || date.getKind() == 1)
		{
			if (StringHelper.isNullOrEmpty(timeZoneId))
				return date.toLocalTime();
			
			TimeZoneInfo destinationTimeZone = TimeZoneRegistry.findById(timeZoneId);
			
			if (destinationTimeZone == null)
				destinationTimeZone = TimeZoneRegistry.findByName(timeZoneId);
			
			DateTime udt = DateTime.specifyKind(result, 1);
			return destinationTimeZone == null ? date : DateTime.specifyKind(destinationTimeZone.fromUniversalTime(udt).Clone(), 0);
		}
		
		return date;
	}
	
	/**
	 * Converts the specified date from time in the specified timezone to Universal Time.
	 * 
	 * @param date
	 *            The date for conversion.
	 * @param timeZoneId
	 *            The time zone identifier.
	 */
	static DateTime convertToUniversalTime(DateTime date, String timeZoneId)
	{
		if (DateTime.op_Equality(date, DateTime.MinValue))
			return DateTime.MinValue.Clone();
		
		if (timeZoneId == null)
			return date.toUniversalTime();
		
		TimeZoneInfo destinationTimeZone = TimeZoneRegistry.findById(timeZoneId);
		
		if (destinationTimeZone == null)
			destinationTimeZone = TimeZoneRegistry.findByName(timeZoneId);
		
		if (date.getKind() == 0)
			DateTime.specifyKind(date.Clone(), 2).CloneTo(date);
		return destinationTimeZone != null ? destinationTimeZone.toUniversalTime(date.Clone()) : date.toUniversalTime();
	}
	
	public void archiveItem(String sourceFolderUri, MapiMessageItemBase item)
	{
		throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
			new Object[] { getVersionInfo() }));
	}
	
	public void archiveItem(String sourceFolderUri, Appointment appointment)
	{
		throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
			new Object[] { getVersionInfo() }));
	}
	
	public void archiveItem(String sourceFolderUri, ExchangeTask task)
	{
		throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
			new Object[] { getVersionInfo() }));
	}
	
	public void archiveItem(String sourceFolderUri, String uniqueId)
	{
		throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
			new Object[] { getVersionInfo() }));
	}
	
	public Contact[] findPeople(String queryString, int maxNumberOfItems)
	{
		throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
			new Object[] { getVersionInfo() }));
	}
	
	public Contact[] findPeople(String folderUri, MailQuery query, int maxNumberOfItems)
	{
		throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server version is {0}",
			new Object[] { getVersionInfo() }));
	}
	
	private static class PropertyComparison
	{
		
		public PropertyComparison(String descriptorText, String operator, String value, boolean exists)
		{
			setDescriptorText(descriptorText);
			setOperator(operator);
			setExists(exists);
			
			if ("=".equals(operator) || "!=".equals(operator))
			{
				switch (ExchangeServiceBase2.VALUE_SWITCH.caseOf(value))
				{
					case 49:
						setValue("1");
						break;
					case 50:
						setValue("0");
						break;
					default:
						setValue(value);
						break;
				}
			}
			else
				setValue(value);
		}
		
		public final void normalizeStatus()
		{
			TaskStatusType taskStatusType = TaskConverter.toTaskStatusType((int) com.belvovio.parser.internal.mapi.system.Enum.parse(TypeHelper.typeOf(
				ExchangeTaskStatus.class), getValue()));
			setValue(taskStatusType.ordinal() + "");
		}
		
		/**
		 * Tries to parse the bytes contained within the descriptor text
		 */
		public final boolean tryParseDescriptor(PropertyDescriptor[] propertyDescriptor)
		{
			propertyDescriptor[0] = null;
			
			if (StringHelper.startsWith(getDescriptorText(), ExtendedPropertiesComparisonField.DESCRIPTOR_PREFIX))
			{
				byte[] bytes =
					ValueConverter.decodeBase64(UrlCodec.unescapeHtml(StringHelper.replace(getDescriptorText(), ExtendedPropertiesComparisonField.DESCRIPTOR_PREFIX,
						"")));
				propertyDescriptor[0] = PropertyDescriptor.parse(TextEncoding.getDescriptorEncoding().decode(bytes));
				return true;
			}
			
			return false;
		}
		
		public final boolean getExists()
		{
			return exists;
		}
		
		private void setExists(boolean value)
		{
			exists = value;
		}
		
		private boolean exists;
		
		public final String getDescriptorText()
		{
			return descriptorText;
		}
		
		private void setDescriptorText(String value)
		{
			descriptorText = value;
		}
		
		private String descriptorText;
		
		public final String getOperator()
		{
			return operator;
		}
		
		private void setOperator(String value)
		{
			operator = value;
		}
		
		private String operator;
		
		public final String getValue()
		{
			return value;
		}
		
		private void setValue(String value)
		{
			this.value = value;
		}
		
		private String value;
	}
	
	private static class FetchedMessage
	{
		
		public final MailMessage getMessage()
		{
			return message;
		}
		
		private void setMessage(MailMessage value)
		{
			message = value;
		}
		
		private MailMessage message;
		
		public final ItemType getItem()
		{
			return item;
		}
		
		private void setItem(ItemType value)
		{
			item = value;
		}
		
		private ItemType item;
		
		public FetchedMessage(MailMessage message, ItemType item)
		{
			setMessage(message);
			setItem(item);
		}
	}
	
	private static class MessageKey
	{
		MailMessage message;
		Long id;
	}
	
}
