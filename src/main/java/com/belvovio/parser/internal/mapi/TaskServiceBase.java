package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AttachmentInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseCodeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DeleteItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ImportanceChoicesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RequestAttachmentIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TaskRecurrenceType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TaskStatusType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TaskType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.WebProxy;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Contains methods specific for working with tasks.
 */
abstract class TaskServiceBase extends ExchangeServiceBase {
    TaskServiceBase(String serviceUrl, ICredentials credentials, WebProxy proxy) {
        super(serviceUrl, credentials, proxy);
    }

    /**
     * Creates new task and returns its URI.
     *
     * @param task Specifies the task item to create.
     * @return The unique task identifier.
     * @throws ExchangeException Occurred when an error occurs while creating the task.
     */
    @Deprecated
    public String createTask(MapiTask task) {
        return createTask(getMailboxInfo().getTasksUri(), task);
    }

    /**
     * Creates new task and returns its URI.
     *
     * @param folder Specifies the unique identifier of the folder where the task has to be located.
     * @param task   Specifies the task item to create.
     * @return The unique task identifier.
     * @throws AsposeArgumentException      Occurred when 'folder' is null or empty.
     * @throws AsposeArgumentNullException  Occurred when 'task' is null.
     * @throws ExchangeException            Occurred when an error occurs while creating the task.
     */
    @Deprecated
    public String createTask(String folder, MapiTask task) {
        if (StringHelper.isNullOrEmpty(folder)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[] {}));
        }
        if (task == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        CreateItemType createItemRequest = new CreateItemType();
        createItemRequest.setItems(new NonEmptyArrayOfAllItemsType());
        createItemRequest.getItems().setItems(new ItemType[1]);
        createItemRequest.getItems().getItems().add(new TaskConverter(task).toTaskType());
        createItemRequest.setSavedItemFolderId(new TargetFolderIdType());
        createItemRequest.getSavedItemFolderId().setItem(toFolderId(folder));
        ExchangeSoapClient soapClient = getSoapClient();
        CreateItemResponseType createItemResponse = soapClient.createItem(createItemRequest);
        if (createItemResponse.getResponseMessages().getItems().get(0).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format("Creation failed. Response code: {0}, Message text: {1}", TypeHelper.toText(createItemResponse.getResponseMessages().getItems().get(0).getResponseCode()), createItemResponse.getResponseMessages().getItems().get(0).getMessageText()));
        }
        ItemType createdItem = ((ItemInfoResponseMessageType) createItemResponse.getResponseMessages().getItems().get(0)).getItems().getItems()[0];
        String itemUri = itemIdToUri(createdItem.getItemId());
        task.setProperty(KnownPropertyList.OBJECT_URI, itemUri);
        if (task.getAttachments().size() > 0) {
            CreateAttachmentType createAttachmentRequest = new CreateAttachmentType();
            createAttachmentRequest.setParentItemId(createdItem.getItemId());
            createAttachmentRequest.setAttachments(new AttachmentType[task.getAttachments().size()]);
            for (int i = 0; i < task.getAttachments().size(); i++) {
                FileAttachmentType fileAttachment = new FileAttachmentType();
                MemoryStream f = new MemoryStream();
                try {
                    task.getAttachments().get_Item(i).saveTo(f);
                    f.seek(0, 0);
                    fileAttachment.setContent(f.toArray());
                } finally {
                    if (f != null) {
                        f.dispose();
                    }
                }
                fileAttachment.setName(task.getAttachments().get_Item(i).getDisplayName());
                createAttachmentRequest.getAttachments().add(fileAttachment);
            }
            CreateAttachmentResponseType createAttachmentResponse = soapClient.createAttachment(createAttachmentRequest);
            for (ResponseMessageType responseMessage : createAttachmentResponse.getResponseMessages().getItems()) {
                if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
                    throw new ExchangeException(StringHelper.format("Object was created but created but attachments creation has been failed. Response code: {0}, Message text: {1}", TypeHelper.toText(responseMessage.getResponseCode()), responseMessage.getMessageText()));
                }
            }
            AttachmentInfoResponseMessageType attachmentInfo = (AttachmentInfoResponseMessageType) createAttachmentResponse.getResponseMessages().getItems().get(0);
            ItemIdType rootItemId = new ItemIdType();
            rootItemId.setId(attachmentInfo.getAttachments().get(0).getAttachmentId().getRootItemId());
            rootItemId.setChangeKey(attachmentInfo.getAttachments().get(0).getAttachmentId().getRootItemChangeKey());
            itemUri = itemIdToUri(rootItemId);
            task.setProperty(KnownPropertyList.OBJECT_URI, itemUri);
        }
        return itemUri;
    }

    /**
     * Creates a new task and returns its unique identifier.
     *
     * @param task the task object which must be created in the Exchange Server mailbox.
     * @return The unique identifier of the task.
     * @throws ExchangeException Occurred when an error occurs while creating the task.
     */
    public String createTask(ExchangeTask task) {
        return createTask(getMailboxInfo().getTasksUri(), task);
    }

    /**
     * Creates a new task in the folder specified by unique identifier and returns its unique identifier.
     *
     * @param folder the unique identifier of the folder, in which must be created the task.
     * @param task   the task object which must be created in the Exchange Server mailbox.
     * @return The unique identifier of the task.
     * @throws AsposeArgumentException     Occurred when folder identifier is null or empty.
     * @throws AsposeArgumentNullException Occurred when the object which must be created in the Exchange Server
     *                                     mailbox is null.
     * @throws ExchangeException           Occurred when an error occurs while creating the task.
     */
    public String createTask(String folder, ExchangeTask task) {
        if (StringHelper.isNullOrEmpty(folder)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[] {}));
        }
        if (task == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        CreateItemType createItemRequest = new CreateItemType();
        createItemRequest.setItems(new NonEmptyArrayOfAllItemsType());
        createItemRequest.getItems().setItems(new ItemType[1]);
        createItemRequest.getItems().getItems().add(new TaskConverter(task, getTimezoneId()).toTaskType());
        createItemRequest.setSavedItemFolderId(new TargetFolderIdType());
        createItemRequest.getSavedItemFolderId().setItem(toFolderId(folder));
        ExchangeSoapClient soapClient = getSoapClient();
        CreateItemResponseType createItemResponse = soapClient.createItem(createItemRequest);
        if (createItemResponse.getResponseMessages().getItems().get(0).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[] {}), TypeHelper.toText(createItemResponse.getResponseMessages().getItems().get(0).getResponseCode()), createItemResponse.getResponseMessages().getItems().get(0).getMessageText()));
        }
        ItemType createdItem = ((ItemInfoResponseMessageType) createItemResponse.getResponseMessages().getItems().get(0)).getItems().getItems()[0];
        task.setUniqueUri(itemIdToUri(createdItem.getItemId()));
        if (task.getAttachments().size() > 0) {
            CreateAttachmentType createAttachmentRequest = new CreateAttachmentType();
            createAttachmentRequest.setParentItemId(createdItem.getItemId());
            createAttachmentRequest.setAttachments(new AttachmentType[task.getAttachments().size()]);
            for (int i = 0; i < task.getAttachments().size(); i++) {
                FileAttachmentType fileAttachment = new FileAttachmentType();
                MemoryStream f = new MemoryStream();
                try {
                    task.getAttachments().get_Item(i).saveTo(f);
                    f.seek(0, 0);
                    fileAttachment.setContent(f.toArray());
                } finally {
                    if (f != null) {
                        f.dispose();
                    }
                }
                fileAttachment.setName(task.getAttachments().get_Item(i).getName());
                createAttachmentRequest.getAttachments().add(fileAttachment);
            }
            CreateAttachmentResponseType createAttachmentResponse = soapClient.createAttachment(createAttachmentRequest);
            for (ResponseMessageType responseMessage : createAttachmentResponse.getResponseMessages().getItems()) {
                if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
                    throw new ExchangeException(StringHelper.format("Object was created but created but attachments creation has been failed. Response code: {0}, Message text: {1}", TypeHelper.toText(responseMessage.getResponseCode()), responseMessage.getMessageText()));
                }
            }
            AttachmentInfoResponseMessageType attachmentInfo = (AttachmentInfoResponseMessageType) createAttachmentResponse.getResponseMessages().getItems().get(0);
            ItemIdType rootItemId = new ItemIdType();
            rootItemId.setId(attachmentInfo.getAttachments().get(0).getAttachmentId().getRootItemId());
            rootItemId.setChangeKey(attachmentInfo.getAttachments().get(0).getAttachmentId().getRootItemChangeKey());
            task.setUniqueUri(itemIdToUri(rootItemId));
        }
        return task.getUniqueUri();
    }

    /**
     * Retrieves the specified task.
     *
     * @param taskUri Specifies the unique task identifier.
     * @return The task item.
     * @throws ExchangeException Occurred when an error occurs while working with task.
     */
    @Deprecated
    public MapiTask fetchMapiTask(String taskUri) {
        return this.fetchMapiTask(taskUri, null);
    }

    /**
     * Retrieves the specified task.
     *
     * @param taskUri          Specifies the unique task identifier.
     * @param customProperties Specifies the properties to retrieve.
     * @return The task item.
     * @throws ExchangeException Occurred when an error occurs while working with task.
     */
    @Deprecated
    public MapiTask fetchMapiTask(String taskUri, Iterable<PropertyDescriptor> customProperties) {
        IGenericList<MapiTask> contactInfos = fetchMapiTasks(Array.toGenericList(new String[] { taskUri }), customProperties);
        return (contactInfos.size() > 0) ? contactInfos.get_Item(0) : null;
    }

    /**
     * Retrieves the specified tasks from Exchange Server mailbox.
     *
     * @param taskUris Specifies the unique task identifier.
     * @return The list of task items from Exchange Server mailbox.
     * @throws ExchangeException Occurred when an error occurs while working with task.
     */
    public IGenericList<MapiTask> fetchMapiTasks(Iterable<String> taskUris) {
        return this.fetchMapiTasks(taskUris, null);
    }

    /**
     * Retrieves the specified tasks from Exchange Server mailbox.
     *
     * @param taskUris         Specifies the unique task identifier.
     * @param customProperties Specifies the properties to retrieve.
     * @return The list of task items from Exchange Server mailbox.
     * @throws ExchangeException Occurred when an error occurs while working with task.
     */
    public IGenericList<MapiTask> fetchMapiTasks(Iterable<String> taskUris, Iterable<PropertyDescriptor> customProperties) {
        if (taskUris == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        List<BaseItemIdType> items = new List<BaseItemIdType>();
        List<MapiTask> results = new List<MapiTask>();
        for (String uri : taskUris) {
            items.addItem(toItemId(uri));
        }
        BasePathToElementType[] elems = new BasePathToElementType[] { toFieldPath(UnindexedFieldURIType.TASK_RECURRENCE), toFieldPath(UnindexedFieldURIType.ITEM_ATTACHMENTS), toFieldPath(UnindexedFieldURIType.ITEM_BODY) };
        PropertyDescriptor[] defaultProperties = KnownPropertyList.getValues().find(new Guid[] { KnownPropertySets.COMMON.getGuid(), KnownPropertySets.TASK.getGuid() });
        Iterable<PropertyDescriptor> propertyList = customProperties;
        if (propertyList == null) {
            propertyList = Array.toGenericList(new PropertyDescriptor[] {  });
        }
        List<PropertyDescriptor> propertyListToRetrieve = new List<PropertyDescriptor>();
        for (PropertyDescriptor property : propertyList) {
            propertyListToRetrieve.add(property);
        }
        propertyListToRetrieve.addRange(Array.toGenericList(defaultProperties));

        GetItemType getItemRequest = new GetItemType();
        getItemRequest.setItemIds((BaseItemIdType[]) items.toArray(new BaseItemIdType[0]));

        getItemRequest.setItemShape(new ItemResponseShapeType());
        getItemRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        getItemRequest.getItemShape().setAdditionalProperties(this.buildPropertyPaths(propertyListToRetrieve, Array.toGenericList(elems)));

        GetItemResponseType getItemResponse = getSoapClient().getItem(getItemRequest);
        for (ItemInfoResponseMessageType responseMessage : (java.util.List<ItemInfoResponseMessageType>) (java.util.List) getItemResponse.getResponseMessages().getItems()) {
            if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
                // transient server errors skip the item instead of failing the whole request
                if (responseMessage.getResponseCode() == ResponseCodeType.ERROR_INTERNAL_SERVER_TRANSIENT_ERROR) {
                    continue;
                }
                throw new ExchangeException(StringHelper.format("Object(s) retrieving failed. Response code: {0}, Message text: {1}", TypeHelper.toText(responseMessage.getResponseCode()), responseMessage.getMessageText()));
            }
            TaskType task = TypeHelper.as(responseMessage.getItems().getItems()[0], TaskType.class);
            if (task == null) {
                throw new ExchangeException("Object(s) retrieving failed.");
            }
            MapiTask taskInfo = new TaskConverter(task, getTimezoneId()).toMapiTask();
            taskInfo.setProperty(KnownPropertyList.OBJECT_URI, itemIdToUri(task.getItemId()));
            results.addItem(taskInfo);
        }
        return results;
    }

    /**
     * Retrieves the specified task from Exchange Server mailbox.
     *
     * @param taskUri the unique identifier of the task, which must be retrieved.
     * @return The retrieved task object.
     * @throws AsposeArgumentException Occurred when the passed identifier is null or empty.
     * @throws ExchangeException       Occurred when an error occurs while retrieving the task.
     */
    public ExchangeTask fetchTask(String taskUri) {
        if (StringHelper.isNullOrEmpty(taskUri)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[] {}));
        }
        BasePathToElementType[] elems = this.buildPropertyPaths(Array.toGenericList(KnownPropertyList.getValues().find(new Guid[] { KnownPropertySets.COMMON, KnownPropertySets.TASK })), Array.toGenericList(new BasePathToElementType[] { toFieldPath(UnindexedFieldURIType.TASK_RECURRENCE), toFieldPath(UnindexedFieldURIType.ITEM_ATTACHMENTS), toFieldPath(UnindexedFieldURIType.ITEM_BODY) }));
        GetItemType getItemRequest = new GetItemType();
        ItemIdType itemId = new ItemIdType();
        itemId.setId(toItemId(taskUri).getId());
        getItemRequest.setItemIds(new BaseItemIdType[1]);
        getItemRequest.getItemIds().add(itemId);
        getItemRequest.setItemShape(new ItemResponseShapeType());
        getItemRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        getItemRequest.getItemShape().setAdditionalProperties(elems);
        GetItemResponseType getItemResponse = getSoapClient().getItem(getItemRequest);
        if (getItemResponse.getResponseMessages().getItems().get(0).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[] {}), TypeHelper.toText(getItemResponse.getResponseMessages().getItems().get(0).getResponseCode()), getItemResponse.getResponseMessages().getItems().get(0).getMessageText()));
        }
        ItemType item = ((ItemInfoResponseMessageType) getItemResponse.getResponseMessages().getItems().get(0)).getItems().getItems()[0];
        if (item == null) {
            throw new ExchangeException(StringDecoder.decode(new byte[] {}));
        }
        TaskType task = TypeHelper.as(item, TaskType.class);
        if (task == null) {
            throw new ExchangeException(StringHelper.concat(new String[] {  }));
        }
        ExchangeTask taskInfo = new TaskConverter(task, getTimezoneId()).toExchangeTask();
        if (item.hasAttachments() && item.hasAttachmentsSpecified() && item.getAttachments() != null && item.getAttachments().size() > 0) {
            List<RequestAttachmentIdType> ids = new List<RequestAttachmentIdType>();
            for (AttachmentType attachment : item.getAttachments().getItemAttachmentOrFileAttachment()) {
                RequestAttachmentIdType id;
                if (attachment != null) {
                    id = new RequestAttachmentIdType();
                    id.setId(attachment.getAttachmentId().getId());
                    ids.addItem(id);
                }
            }
            taskInfo.setAttachments(toAttachments((RequestAttachmentIdType[]) ids.toArray(new RequestAttachmentIdType[0]), true));
        }
        return taskInfo;
    }

    /**
     * Gets a list of tasks from Exchange Server mailbox.
     *
     * @return The list of task objects which has been found in the folder with specified URI.
     * @throws ExchangeException Occurred when an error occurs while finding items.
     */
    public TaskCollection listTasks() {
        return this.listTasks(getMailboxInfo().getTasksUri(), 0, null, false);
    }

    /**
     * Gets a list of tasks from specified folder in Exchange Server mailbox.
     *
     * @param folder the URI of the folder, in which must be searched.
     * @return The list of task objects which has been found in the folder with specified URI.
     * @throws ExchangeException Occurred when an error occurs while finding items.
     */
    public TaskCollection listTasks(String folder) {
        return this.listTasks(folder, 0, null, false);
    }

    /**
     * Gets a list of filtered tasks from specified folder in Exchange Server mailbox.
     *
     * @param folder the URI of the folder, in which must be searched.
     * @param query  the filter object.
     * @return The list of task objects which has been found in the folder with specified URI and
     * matched to the specified filter.
     * @throws ExchangeException Occurred when an error occurs while finding items.
     */
    public TaskCollection listTasks(String folder, MailQuery query) {
        return this.listTasks(folder, 0, query, false);
    }

    /**
     * Gets a list of tasks from specified folder in Exchange Server mailbox.
     *
     * @param folder          the URI of the folder, in which must be searched.
     * @param maxNumberOfItems the maximum number of items to return.
     * @return The list of task objects which has been found in the folder with specified URI.
     * @throws ExchangeException Occurred when an error occurs while finding items.
     */
    public TaskCollection listTasks(String folder, int maxNumberOfItems) {
        return this.listTasks(folder, maxNumberOfItems, null, false);
    }

    /**
     * Gets a list of filtered tasks from specified folder in Exchange Server mailbox.
     *
     * @param folder          the URI of the folder, in which must be searched.
     * @param maxNumberOfItems the maximum number of items to return.
     * @param query           the filter object.
     * @return The list of task objects which has been found in the folder with specified URI and
     * matched to the specified filter.
     * @throws ExchangeException Occurred when an error occurs while finding items.
     */
    public TaskCollection listTasks(String folder, int maxNumberOfItems, MailQuery query) {
        return this.listTasks(folder, maxNumberOfItems, query, false);
    }

    /**
     * Gets a list of filtered tasks from specified folder and, optionally, from its subfolders in
     * Exchange Server mailbox.
     *
     * @param folder          the URI of the folder, in which must be searched.
     * @param maxNumberOfItems the maximum number of items to return.
     * @param query           the filter object.
     * @param recursive       if set to true recursively searches in subfolders; otherwise, do not search in subfolders.
     * @return The list of task objects which has been found in the folder with specified URI and
     * matched to the specified filter.
     * @throws ExchangeException Occurred when an error occurs while finding items.
     */
    public TaskCollection listTasks(String folder, int maxNumberOfItems, MailQuery query, boolean recursive) {
        return toTaskCollection(findItems(folder, maxNumberOfItems, query, recursive));
    }

    /**
     * Takes the enumeration of items, searches for full information about each task and generates a collection of tasks.
     *
     * @param itemInfos the enumeration of items.
     * @return The collection of full task objects.
     * @throws ExchangeException Occurred when an error occurs while working with items.
     */
    private TaskCollection toTaskCollection(Iterable<ItemType> itemInfos) {
        TaskCollection tasks = new TaskCollection();
        if (itemInfos == null) {
            return tasks;
        }
        List<BaseItemIdType> itemIds = new List<BaseItemIdType>();
        for (ItemType itemInfo : itemInfos) {
            ItemIdType itemId = new ItemIdType();
            itemId.setId(itemInfo.getItemId().getId());
            itemIds.addItem(itemId);
        }
        if (itemIds.size() == 0) {
            return tasks;
        }
        BasePathToElementType[] elems = new BasePathToElementType[] { toFieldPath(UnindexedFieldURIType.TASK_RECURRENCE), toFieldPath(UnindexedFieldURIType.ITEM_ATTACHMENTS), toFieldPath(UnindexedFieldURIType.ITEM_BODY) };
        GetItemType getItemRequest = new GetItemType();
        getItemRequest.setItemIds((BaseItemIdType[]) itemIds.toArray(new BaseItemIdType[0]));
        getItemRequest.setItemShape(new ItemResponseShapeType());
        getItemRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        getItemRequest.getItemShape().setAdditionalProperties(mergePaths(toPathList(getItemRequest.getItemShape().getAdditionalProperties()), Array.toGenericList(elems), 1));
        GetItemResponseType getItemResponse = getSoapClient().getItem(getItemRequest);
        for (ResponseMessageType responseMessage : getItemResponse.getResponseMessages().getItems()) {
            if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[] {}), TypeHelper.toText(responseMessage.getResponseCode()), responseMessage.getMessageText()));
            }
            ItemType item = ((ItemInfoResponseMessageType) responseMessage).getItems().getItems()[0];
            if (item == null) {
                throw new ExchangeException(StringDecoder.decode(new byte[] {}));
            }
            TaskType task = TypeHelper.as(item, TaskType.class);
            if (task == null) {
                throw new ExchangeException(StringHelper.concat(new String[] {  }));
            }
            ExchangeTask taskInfo = new TaskConverter(task, getTimezoneId()).toExchangeTask();
            tasks.addItem(taskInfo);
        }
        return tasks;
    }

    /**
     * Updates the existing task and returns its URI.
     *
     * @param task Specifies the task item for updating.
     * @return The unique task identifier.
     * @throws AsposeArgumentException Occurred when task unique identifier is not set.
     * @throws ExchangeException      Occurred when an error occurs while updating the task.
     */
    public String updateTask(MapiTask task) {
        MapiProperty property = task.getProperty(KnownPropertyList.OBJECT_URI);
        String taskUri = (property != null) ? property.getString() : null;
        if (taskUri == null) {
            throw new AsposeArgumentException("Identifier is not defined");
        }
        return updateTask(taskUri, task);
    }

    /**
     * Updates the existing task and returns its URI.
     *
     * @param uri  Specifies the unique task identifier.
     * @param task Specifies the task item for updating.
     * @return The unique task identifier.
     * @throws ExchangeException Occurred when an error occurs while updating the task.
     */
    public String updateTask(String uri, MapiTask task) {
        return updateTask(uri, task, null);
    }

    /**
     * Updates the existing task and returns its URI.
     *
     * @param uri Specifies the unique task identifier.
     * @param task Specifies the task item for updating.
     * @param additionalProperties The additional properties to retrieve for the existing task.
     * @return The unique task identifier.
     * @throws ExchangeException Occurred when an error occurs while updating the task.
     */
    public String updateTask(String uri, MapiTask task, Iterable<PropertyDescriptor> additionalProperties) {
        if (task == null) {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[] {}));
        }
        if (StringHelper.isNullOrEmpty(uri)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[] {}));
        }
        MapiTask previousTask = this.fetchMapiTask(uri, additionalProperties);
        TaskType changedItem = new TaskConverter(task).toTaskType();
        TaskType previousItem = new TaskConverter(previousTask).toTaskType();
        ItemChangeType itemChangeType = new ItemChangeType();
        itemChangeType.setItem(toItemId(previousTask.getItemId()));
        itemChangeType.setUpdates(buildUpdates(changedItem, previousItem));
        UpdateItemType updateItemRequest = new UpdateItemType();
        updateItemRequest.setConflictResolution(ConflictResolutionType.AUTO_RESOLVE);
        updateItemRequest.setItemChanges(new ItemChangeType[] { itemChangeType });
        UpdateItemResponseType response = this.getSoapClient().updateItem(updateItemRequest);
        UpdateItemResponseMessageType responseMessage = (response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() > 0) ? (UpdateItemResponseMessageType) response.getResponseMessages().getItems().get(0) : null;
        if (responseMessage == null) {
            throw new ExchangeException("Updating failed.");
        }
        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException("Updating failed. Response code: {0}, Message text: {1}", TypeHelper.toText(responseMessage.getResponseCode()), responseMessage.getMessageText());
        }
        String itemUri = itemIdToUri(responseMessage.getItems().getItems()[0].getItemId());
        task.setProperty(KnownPropertyList.OBJECT_URI, itemUri);
        return itemUri;
    }

    /**
     * Builds the list of field changes between the current and the previous task item.
     *
     * @param current the task item holding the new values.
     * @param previous the task item holding the stored values.
     * @return The changes to send to the server.
     */
    protected ItemChangeDescriptionType[] buildUpdates(TaskType current, TaskType previous) {
        List<ItemChangeDescriptionType> list = new List<ItemChangeDescriptionType>();
        //Subject
        addFieldUpdate(list, UnindexedFieldURIType.ITEM_SUBJECT, (Object) current.getSubject(), (current.getSubject() != null), (previous.getSubject() != null));
        //BillingInformation
        addFieldUpdate(list, UnindexedFieldURIType.TASK_BILLING_INFORMATION, (Object) current.getBillingInformation(), (current.getBillingInformation() != null), (previous.getBillingInformation() != null));
        //Body
        addFieldUpdate(list, UnindexedFieldURIType.ITEM_BODY, (Object) current.getBody(), (current.getBody() != null), (previous.getBody() != null));
        // Recurrence
        addFieldUpdate(list, UnindexedFieldURIType.TASK_RECURRENCE, (Object) current.getRecurrence(), (current.getRecurrence() != null), (previous.getRecurrence() != null));
        //Mileage
        addFieldUpdate(list, UnindexedFieldURIType.TASK_MILEAGE, (Object) current.getMileage(), (current.getMileage() != null), (previous.getMileage() != null));
        //Companies
        addFieldUpdate(list, UnindexedFieldURIType.TASK_COMPANIES, (Object) current.getCompaniesArray(), current.getCompaniesSpecified(), previous.getCompaniesSpecified());
        //DueDate
        addFieldUpdate(list, UnindexedFieldURIType.TASK_DUE_DATE, (Object) TypeHelper.toText(current.getDueDate()), current.getDueDateSpecified(), previous.getDueDateSpecified());
        //StartDate
        addFieldUpdate(list, UnindexedFieldURIType.TASK_START_DATE, (Object) TypeHelper.toText(current.getStartDate()), current.getStartDateSpecified(), previous.getStartDateSpecified());
        //PercentComplete
        addFieldUpdate(list, UnindexedFieldURIType.TASK_PERCENT_COMPLETE, (Object) TypeHelper.toText(current.getPercentComplete()), current.getPercentCompleteSpecified(), previous.getPercentCompleteSpecified());
        //Importance
        addFieldUpdate(list, UnindexedFieldURIType.ITEM_IMPORTANCE, (Object) TypeHelper.toText(current.getImportance()), current.getImportanceSpecified(), previous.getImportanceSpecified());
        //ActualWork
        addFieldUpdate(list, UnindexedFieldURIType.TASK_ACTUAL_WORK, (Object) TypeHelper.toText(current.getActualWork()), current.getActualWorkSpecified(), previous.getActualWorkSpecified());
        //TotalWork
        addFieldUpdate(list, UnindexedFieldURIType.TASK_TOTAL_WORK, (Object) TypeHelper.toText(current.getTotalWork()), current.getTotalWorkSpecified(), previous.getTotalWorkSpecified());
        //ReminderDueBy
        addFieldUpdate(list, UnindexedFieldURIType.ITEM_REMINDER_DUE_BY, (Object) TypeHelper.toText(current.getReminderDueBy()), current.getReminderDueBySpecified(), previous.getReminderDueBySpecified());
        //ReminderIsSet
        addFieldUpdate(list, UnindexedFieldURIType.ITEM_REMINDER_IS_SET, (Object) TypeHelper.toText(current.isReminderIsSet()), current.getReminderIsSetSpecified(), previous.getReminderIsSetSpecified());
        //Status
        addFieldUpdate(list, UnindexedFieldURIType.TASK_STATUS, (Object) TypeHelper.toText(current.getStatus()), current.getStatusSpecified(), previous.getStatusSpecified());
        //DateCompleted
        addFieldUpdate(list, UnindexedFieldURIType.TASK_COMPLETE_DATE, (Object) TypeHelper.toText(current.getCompleteDate()), current.getCompleteDateSpecified(), previous.getCompleteDateSpecified());
        //ExtendedProperties
        addExtendedPropertyUpdates(list, current, previous);
        return (ItemChangeDescriptionType[]) list.toArray(new ItemChangeDescriptionType[0]);
    }

    /**
     * Modifies the field value on the Exchange Server task item.
     *
     * @param updateList the list of task item modifications.
     * @param uri the property URI.
     * @param newValue the new value of the property.
     * @param hasNew if set to true field has new value; otherwise value is null.
     * @param hasOld if set to true field had value before; otherwise field did not have value.
     */
    void addFieldUpdate(List<ItemChangeDescriptionType> updateList, UnindexedFieldURIType uri, Object newValue, boolean hasNew, boolean hasOld) {
        PathToUnindexedFieldType fieldPath = new PathToUnindexedFieldType();
        fieldPath.setFieldURI(uri);
        TaskType newValueTask = toTaskFieldValue(uri, newValue);
        if (!hasNew && hasOld) {
            DeleteItemFieldType deleteItemField = new DeleteItemFieldType();
            deleteItemField.setItem(fieldPath);
            updateList.addItem(deleteItemField);
        } else if (hasNew) {
            SetItemFieldType setItemFieldRequest = new SetItemFieldType();
            setItemFieldRequest.setItem(fieldPath);
            setItemFieldRequest.setItem1(newValueTask);
            updateList.addItem(setItemFieldRequest);
        }
    }

    /**
     * Gets the field value of the specified object.
     *
     * @param uri the field URI.
     * @param newValue the object which must contain the new value.
     * @return A task item holding only the given field value.
     */
    protected TaskType toTaskFieldValue(UnindexedFieldURIType uri, Object newValue) {
        String text;
        ImportanceChoicesType importance;
        TaskType ins = new TaskType();
        switch (uri) {
            case ITEM_SUBJECT:
                text = (String) newValue;
                if (text == null) {
                    text = "";
                }
                ins.setSubject(text);
                break;
            case TASK_RECURRENCE:
                ins.setRecurrence((TaskRecurrenceType) newValue);
                break;
            case ITEM_BODY:
                ins.setBody((BodyType) newValue);
                break;
            case TASK_BILLING_INFORMATION:
                text = (String) newValue;
                if (text == null) {
                    text = "";
                }
                ins.setBillingInformation(text);
                break;
            case TASK_COMPANIES:
                String[] companies = TypeHelper.castTo(newValue, String[].class);
                if (companies == null) {
                    companies = new String[0];
                }
                ins.setCompanies(companies);
                break;
            case TASK_MILEAGE:
                text = (String) newValue;
                if (text == null) {
                    text = "";
                }
                ins.setMileage(text);
                break;
            case TASK_DUE_DATE:
                if (newValue != null) {
                    ins.setDueDate(DateConverter.toXmlCalendar(DateTimeConverter.convert(DateConverter.toDateTime((XMLGregorianCalendar) newValue), super.NumberFormatInfo)));
                }
                break;
            case TASK_START_DATE:
                if (newValue != null) {
                    ins.setStartDate(DateConverter.toXmlCalendar(DateTimeConverter.convert(DateConverter.toDateTime((XMLGregorianCalendar) newValue), super.NumberFormatInfo)));
                }
                break;
            case TASK_PERCENT_COMPLETE:
                ins.setPercentComplete(TypeHelper.convert(newValue, double.class));
                break;
            case ITEM_IMPORTANCE:
                importance = (ImportanceChoicesType) newValue;
                ins.setImportance(importance);
                break;
            case TASK_ACTUAL_WORK:
                ins.setActualWork(TypeHelper.convert(newValue, int.class));
                break;
            case TASK_TOTAL_WORK:
                ins.setTotalWork(TypeHelper.convert(newValue, int.class));
                break;
            case ITEM_REMINDER_DUE_BY:
                if (newValue != null) {
                    ins.setReminderDueBy(DateConverter.toXmlCalendar(DateTimeConverter.convert(DateConverter.toDateTime((XMLGregorianCalendar) newValue), super.NumberFormatInfo)));
                }
                break;
            case ITEM_REMINDER_IS_SET:
                ins.setReminderIsSet(true);
                break;
            case TASK_STATUS:
                ins.setStatus((TaskStatusType) newValue);
                break;
            case TASK_COMPLETE_DATE:
                if (newValue != null) {
                    ins.setCompleteDate(DateConverter.toXmlCalendar(DateTimeConverter.convert(DateConverter.toDateTime((XMLGregorianCalendar) newValue), super.NumberFormatInfo)));
                }
                break;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", TypeHelper.toText(uri));
        }
        return ins;
    }

    /**
     * Adds the update list of all differences between the custom and extended properties which were modified.
     *
     * @param updateList the list of all differences.
     * @param current the Exchange Server task item which must contain the current task properties.
     * @param previous the Exchange Server task item which must contain the original task properties.
     */
    protected void addExtendedPropertyUpdates(List<ItemChangeDescriptionType> updateList, TaskType current, TaskType previous) {
        Dictionary<PropertyDescriptor, ExtendedPropertyType> previousValues = new Dictionary<PropertyDescriptor, ExtendedPropertyType>();
        Dictionary<PropertyDescriptor, ExtendedPropertyType> newValues = new Dictionary<PropertyDescriptor, ExtendedPropertyType>();
        if (previous.getExtendedProperty() != null) {
            for (ExtendedPropertyType info : previous.getExtendedProperty()) {
                PropertyDescriptor propertyDescriptor = toPropertyDescriptor(info.getExtendedFieldURI());
                PidTagPropertyDescriptor pidPropertyDescriptor = TypeHelper.as(propertyDescriptor, PidTagPropertyDescriptor.class);
                if ((pidPropertyDescriptor != null && isSkippedTag(pidPropertyDescriptor)) || previousValues.containsKey(propertyDescriptor)) {
                    continue;
                }
                previousValues.addItem(propertyDescriptor, info);
            }
        }
        if (current.getExtendedProperty() != null) {
            for (ExtendedPropertyType info : current.getExtendedProperty()) {
                PropertyDescriptor propertyDescriptor = toPropertyDescriptor(info.getExtendedFieldURI());
                PidTagPropertyDescriptor pidPropertyDescriptor = TypeHelper.as(propertyDescriptor, PidTagPropertyDescriptor.class);
                if ((pidPropertyDescriptor != null && isSkippedTag(pidPropertyDescriptor)) || newValues.containsKey(propertyDescriptor)) {
                    continue;
                }
                newValues.addItem(propertyDescriptor, info);
            }
        }
        for (KeyValuePair<PropertyDescriptor, ExtendedPropertyType> current1 : newValues) {
            PropertyDescriptor propertyDescriptor = current1.getKey();
            ExtendedPropertyType extendedInfo = current1.getValue();
            if (isExcludedProperty(propertyDescriptor)) {
                continue;
            }
            TaskType internalTaskInfo = new TaskType();
            internalTaskInfo.setExtendedProperty(new ExtendedPropertyType[] { extendedInfo });
            SetItemFieldType setItemField = new SetItemFieldType();
            setItemField.setItem(extendedInfo.getExtendedFieldURI());
            setItemField.setItem1(internalTaskInfo);
            updateList.addItem(setItemField);
        }
        for (KeyValuePair<PropertyDescriptor, ExtendedPropertyType> current1 : previousValues) {
            PropertyDescriptor propertyDescriptor = current1.getKey();
            if (isExcludedProperty(propertyDescriptor)) {
                continue;
            }
            ExtendedPropertyType extendedInfo = current1.getValue();
            if (!newValues.containsKey(propertyDescriptor)) {
                DeleteItemFieldType deleteItemField = new DeleteItemFieldType();
                deleteItemField.setItem(extendedInfo.getExtendedFieldURI());
                updateList.addItem(deleteItemField);
            }
        }
    }

    /**
     * Specifies that the property descriptor is excluded.
     *
     * @param propertyDescriptor the property descriptor which is usually specifies that the only specific property can
     * be updated.
     * @return The return value of excluded property.
     */
    protected boolean isExcludedProperty(PropertyDescriptor propertyDescriptor) {
        return (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.MESSAGE_CLASS) || PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.TAG_SUBJECT)) || (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.RECURRENCE_PATTERN) || PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.BODY)) || (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.BILLING) || PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.COMPANIES) || PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.MILEAGE)) || (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.TASK_DUE_DATE) || PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.TASK_START_DATE)) || (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.PERCENT_COMPLETE) || PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.IMPORTANCE)) || (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.TASK_ACTUAL_EFFORT) || PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.TASK_ESTIMATED_EFFORT)) || (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.REMINDER_SET) || PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.TASK_STATUS)) || (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.TASK_DATE_COMPLETED));
    }

    /**
     * Modifies the task in the specified Exchange Server default mailbox.
     *
     * @param task the task object which must be modified in the Exchange Server mailbox. Method searches automatically
     * in which folder this item is located and modifies it automatically.
     * @throws AsposeArgumentNullException Occurred when the specified object for updating is null.
     * @throws AsposeArgumentException     Occurred when the unique URI of the task is null or empty.
     * @throws ExchangeException           Occurred when an error occurs while updating the task.
     */
    public void updateTask(ExchangeTask task) {
        this.updateTask(task, 0);
    }

    /**
     * Modifies the task in the specified Exchange Server default mailbox.
     *
     * @param task the task object which must be modified in the Exchange Server mailbox. Method searches automatically
     * in which folder this item is located and modifies it automatically.
     * @param options the update options.
     * @throws AsposeArgumentNullException Occurred when the specified object for updating is null.
     * @throws AsposeArgumentException     Occurred when the unique URI of the task is null or empty.
     * @throws ExchangeException           Occurred when an error occurs while updating the task.
     */
    public void updateTask(ExchangeTask task, int options) {
        if (task == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        if (StringHelper.isNullOrEmpty(task.getUniqueUri())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[] {}));
        }
        MapiTask previousTask = this.fetchMapiTask(task.getUniqueUri());
        TaskType changedItem = new TaskConverter(task).toTaskType();
        TaskType previousItem = new TaskConverter(previousTask).toTaskType();
        ItemChangeType itemChangeType = new ItemChangeType();
        itemChangeType.setItem(toItemId(task.getUniqueUri()));
        itemChangeType.setUpdates(buildUpdates(changedItem, previousItem));
        UpdateItemType updateItemRequest = new UpdateItemType();
        updateItemRequest.setConflictResolution(ConflictResolutionType.AUTO_RESOLVE);
        updateItemRequest.setItemChanges(new ItemChangeType[] { itemChangeType });
        UpdateItemResponseType response = this.getSoapClient().updateItem(updateItemRequest);
        UpdateItemResponseMessageType responseMessage = (response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() > 0) ? (UpdateItemResponseMessageType) response.getResponseMessages().getItems().get(0) : null;
        if (responseMessage == null) {
            throw new ExchangeException("Updating failed.");
        }
        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException("Updating failed. Response code: {0}, Message text: {1}", TypeHelper.toText(responseMessage.getResponseCode()), responseMessage.getMessageText());
        }
        task.setUniqueUri(itemIdToUri(responseMessage.getItems().getItems()[0].getItemId()));
    }
}
