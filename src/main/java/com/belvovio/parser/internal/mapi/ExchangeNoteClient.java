package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.util.UniqueId;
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
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.WebProxy;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

/// <summary>
/// Provides operation with Exchange notes.
/// </summary>
abstract class ExchangeNoteClient extends ExchangeContactService {
    ///
    /// <param name="connectionString">Connection string.</param>
    /// <param name="credentials">Credentials to access mail services.</param>
    /// <param name="proxy">Proxy settings.</param>
    ExchangeNoteClient(String connectionString, ICredentials credentials, WebProxy proxy) {
        super(connectionString, credentials, proxy);
    }

    /// <summary>
    /// Creates a new MAPI note in the default notes folder. Returns unique identifier of the note.
    /// </summary>
    /// <param name="value">The source <see cref="MapiNote">note</see>.</param>
    /// <returns>The unique identifier of the note.</returns>
    @Deprecated
    public String createNote(MapiNote value) {
        // Invoke the creation method
        return createNote(getMailboxInfo().getNotesUri(), value);
    }

    /// <summary>
    /// Creates a new MAPI note in the specified folder. Returns unique identifier of the note.
    /// </summary>
    /// <param name="folder">The destination folder URI where to save a note.</param>
    /// <param name="value">The source <see cref="MapiNote">note</see>.</param>
    /// <returns>The unique identifier of the note.</returns>
    @Deprecated
    public String createNote(String folder, MapiNote value) {
        String result = null;
        if (StringHelper.isNullOrEmpty(folder))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (value == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        // Form the request
        CreateItemType request = new CreateItemType();
        {
            request.setItems(new NonEmptyArrayOfAllItemsType());
            request.getItems().setItems(new ItemType[1]);
            request.getItems().getItems().add(new NoteConverter(value, getTimezoneId()).getMessage());
            request.setSavedItemFolderId(new TargetFolderIdType());
            request.getSavedItemFolderId().setItem(toFolderId(folder));
            request.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
        }

        // Send request to the Exchange service
        ExchangeSoapClient client = getSoapClient();
        CreateItemResponseType response = client.createItem(request);
        ItemInfoResponseMessageType messageResponse = null;

        if ((response.getResponseMessages().getItems() != null) && (response.getResponseMessages().getItems().size() > 0)) {
            messageResponse = (ItemInfoResponseMessageType) response.getResponseMessages().getItems().get(0);
        }

        // If error has been occurred fail operation
        if (messageResponse == null)
            throw new ExchangeException("Creation failed. Response code: {0}, Message text: {1}");
        if (messageResponse.getResponseClass() != ResponseClassType.SUCCESS)
        {
            throw new ExchangeException("Creation failed. Response code: {0}, Message text: {1}",
                    TypeHelper.enumToString(messageResponse.getResponseCode()),
                    messageResponse.getMessageText());
        }

        // Retrieve item id
        ItemType item = messageResponse.getItems().getItems()[0];
        result = getItemUri(item.getItemId());
        value.setProperty(KnownPropertyList.OBJECT_URI, result);
        if (value.getAttachments().size() > 0)
        {
            // Create attachment request
            CreateAttachmentType atSoapRequest = new CreateAttachmentType();
            atSoapRequest.setParentItemId(item.getItemId());
            atSoapRequest.setAttachments(new AttachmentType[value.getAttachments().size()]);
            for (int i = 0; i < value.getAttachments().size(); ++i)
            {
                FileAttachmentType at = new FileAttachmentType();
                MemoryStream mem = new MemoryStream();
                try
                {
                    value.getAttachments().get_Item(i).saveTo(mem);
                    mem.seek(0, 0);
                    at.setContent(mem.toArray());
                }
                finally
                {
                    if (mem != null) {
                        mem.dispose();
                    }
                }

                at.setName(value.getAttachments().get_Item(i).getDisplayName());
                atSoapRequest.getAttachments().add(at);
            }

            CreateAttachmentResponseType atSoapResponse = client.createAttachment(atSoapRequest);
            for (ResponseMessageType arg : atSoapResponse.getResponseMessages().getItems())
            {
                if (arg.getResponseClass() != ResponseClassType.SUCCESS)
                    throw new ExchangeException(
                            StringHelper.format(
                                    "Object was created but created but attachments creation has been failed. Response code: {0}, Message text: {1}",
                                    new Object[]{TypeHelper.enumToString(arg.getResponseCode()),
                                    arg.getMessageText()}));
            }

            AttachmentInfoResponseMessageType arg = (AttachmentInfoResponseMessageType) atSoapResponse.getResponseMessages().getItems().get(0);

            // Compute URL
            ItemIdType id = new ItemIdType();
            id.setId(arg.getAttachments().get((0)).getAttachmentId().getRootItemId());
            id.setChangeKey(arg.getAttachments().get((0)).getAttachmentId().getRootItemChangeKey());
            result = getItemUri(id);
            value.setProperty(KnownPropertyList.OBJECT_URI, result);
        }
        // Return identifier of created item
        return result;
    }

    /// <summary>
    /// Fetches the note by it's URI.
    /// </summary>
    /// <param name="uri">The URI of requested note.</param>
    /// <returns>An instance of <see cref="MapiNote">note</see> or <c>null</c> when note can not be found.</returns>
    @Deprecated
    public MapiNote fetchMapiNote(String uri) {
        return fetchMapiNote(uri, null);
    }

    /// <summary>
    /// Fetches the note by it's URI and specifies properties that must be additionally fetched.
    /// </summary>
    /// <param name="uri">The URI of requested note.</param>
    /// <param name="additionalProperties">The collection of additional property descriptors that must additionally
    /// retrieved from the server. After the object will be fetched content of these
    /// properties can be retrieved by <see cref="MapiObjectBase.getProperty(PropertyDescriptor)"/>.</param>
    /// <returns>An instance of <see cref="MapiNote">note</see> or <c>null</c> when note can not be found.</returns>
    @Deprecated
    public MapiNote fetchMapiNote(String uri, Iterable<PropertyDescriptor> additionalProperties) {
        // Invoke the fetching routine
        IGenericList<MapiNote> result = fetchMapiNotes(Array.toGenericList(new String[]{uri}), additionalProperties);

        // Check whether we have any item
        return (result.size() > 0) ? result.get_Item(0) : null;
    }

    /// <summary>
    /// Fetches Mapi notes the by it's URIs.
    /// </summary>
    /// <param name="uris">The collection of URI addresses of MAPI notes to be retrieved.</param>
    /// <returns>The list of correct <see cref="MapiNote">note</see> objects.</returns>
    public IGenericList<MapiNote> fetchMapiNotes(Iterable<String> uris) {
        return fetchMapiNotes(uris, null);
    }

    /// <summary>
    /// Fetches notes by it's URI and specifies properties that must be additionally fetched.
    /// </summary>
    /// <param name="uris">The collection of URI addresses of MAPI notes to be retrieved.</param>
    /// <param name="additionalProperties">The collection of additional property descriptors that must additionally
    /// retrieved from the server. After the object will be fetched content of these
    /// properties can be retrieved by <see cref="MapiObjectBase.getProperty(PropertyDescriptor)"/>.</param>
    /// <returns>The list of correct <see cref="MapiNote">note</see> objects.</returns>
    public IGenericList<MapiNote> fetchMapiNotes(Iterable<String> uris, Iterable<PropertyDescriptor> additionalProperties) {
        if (uris == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        List<BaseItemIdType> itemIds = new List<BaseItemIdType>();
        List<MapiNote> results = new List<MapiNote>();
        for (String item : uris) {
            itemIds.addItem(toItemId(item));
        }

        // Prepare the list of descriptors that must be requested with items by default ...
        BasePathToElementType[] properties = new BasePathToElementType[]{createFieldPath(UnindexedFieldURIType.ITEM_ATTACHMENTS), createFieldPath(UnindexedFieldURIType.ITEM_BODY)};
        PropertyDescriptor[] commonProps = KnownPropertyList.getValues().find(new UniqueId[]{KnownPropertySets.COMMON.getId(), KnownPropertySets.NOTE.getId()});

        if (additionalProperties == null)
            additionalProperties = Array.toGenericList(new PropertyDescriptor[0]);
        List<PropertyDescriptor> additionalProps = new List<PropertyDescriptor>();
            for (PropertyDescriptor descriptor : (Iterable<PropertyDescriptor>) additionalProperties) {
                additionalProps.add(descriptor);
            }
        additionalProps.addRange(Array.toGenericList(commonProps));

        // Form the request
        GetItemType request = new GetItemType();
        {
            request.setItemIds(itemIds.toArray(new BaseItemIdType[0]));
            request.setItemShape(new ItemResponseShapeType());
            request.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
            request.getItemShape().setAdditionalProperties(buildAdditionalProperties(additionalProps, Array.toGenericList(properties)));
        }

        // Send request to the Exchange service
        ExchangeSoapClient client = getSoapClient();
        GetItemResponseType response = client.getItem(request);
        for (ItemInfoResponseMessageType message : (java.util.List<ItemInfoResponseMessageType>) (java.util.List) response.getResponseMessages().getItems()) {
            if (message.getResponseClass() == ResponseClassType.SUCCESS) {
                // Retrieve item
                MessageType item = TypeHelper.tryCast(message.getItems().getItems()[0], MessageType.class);
                if (item == null)
                    throw new ExchangeException("Object(s) retrieving failed.");

                // Convert value
                MapiNote result = new NoteConverter(item, getTimezoneId()).getNote();
                result.setProperty(KnownPropertyList.OBJECT_URI, getItemUri(item.getItemId()));
                results.addItem(result);
            }
            // Transient server errors are skipped
            else if (message.getResponseCode() != ResponseCodeType.ERROR_INTERNAL_SERVER_TRANSIENT_ERROR) {
                throw new ExchangeException(
                        StringHelper.format("Object(s) retrieving failed. Response code: {0}, Message text: {1}",
                                new Object[]{TypeHelper.enumToString(message.getResponseCode()),
                                message.getMessageText()}));
            }
        }

        // Return fetched objects
        return results;
    }

    /// <summary>
    /// Updates the note in Exchange storage.
    /// </summary>
    /// <param name="value">The note to update.</param>
    /// <returns>The unique identifier of the updated note.</returns>
    public String updateNote(MapiNote value) {
        // Retrieve item URI
        MapiProperty property = value.getProperty(KnownPropertyList.OBJECT_URI);
        String uri = (property != null) ? property.getString() : null;
        if (uri == null)
            throw new AsposeArgumentException("Identifier is not defined");

        // Invoke update procedure
        return updateNote(uri, value, null);
    }

    /// <summary>
    /// Updates the note in Exchange storage.
    /// </summary>
    /// <param name="uri">The unique address of the note.</param>
    /// <param name="value">The note object.</param>
    /// <returns>The unique identifier of the updated note.</returns>
    public String updateNote(String uri, MapiNote value) {
        return updateNote(uri, value, null);
    }

    /// <summary>
    /// Updates the note in Exchange storage.
    /// </summary>
    /// <param name="uri">The unique address of the note.</param>
    /// <param name="value">The note object.</param>
    /// <param name="additionalProperties">The collection of additional property descriptors that must additionally
    /// retrieved from the server.</param>
    /// <returns>The unique identifier of the updated note.</returns>
    public String updateNote(String uri, MapiNote value, Iterable<PropertyDescriptor> additionalProperties) {
        // Check the value has correct content
        if (value == null)
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(uri))
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));

        // Retrieve the item
        MapiNote dst = fetchMapiNote(uri, additionalProperties);

        // Convert values
        MessageType src = new NoteConverter(value, getTimezoneId()).getMessage();
        MessageType ex = new NoteConverter(dst, getTimezoneId()).getMessage();

        // Update the item
        ItemChangeType request = new ItemChangeType();
        {
            request.setItem(toItemId(dst.getItemId()));
            request.setUpdates(computeUpdates(src, ex));
        }

        UpdateItemType soapRequest = new UpdateItemType();

        soapRequest.setConflictResolution(ConflictResolutionType.AUTO_RESOLVE);
        soapRequest.setItemChanges(new ItemChangeType[]{request});
        soapRequest.setMessageDisposition(MessageDispositionType.SAVE_ONLY);

        // Send request to the Exchange service
        ExchangeSoapClient client = getSoapClient();
        UpdateItemResponseType soapResponse = client.updateItem(soapRequest);
        UpdateItemResponseMessageType messageResponse = null;

        if ((soapResponse.getResponseMessages().getItems() != null) && (soapResponse.getResponseMessages().getItems().size() > 0)) {
            messageResponse = (UpdateItemResponseMessageType) soapResponse.getResponseMessages().getItems().get(0);
        }

        // If error has been occurred fail operation
        if (messageResponse == null)
            throw new ExchangeException("Updating failed.");
        if (messageResponse.getResponseClass() != ResponseClassType.SUCCESS)
        {
            throw new ExchangeException("Updating failed. Response code: {0}, Message text: {1}",
                    TypeHelper.enumToString(messageResponse.getResponseCode()),
                    messageResponse.getMessageText());
        }

        // Retrieve item id
        ItemType item = messageResponse.getItems().getItems()[0];
        String result = getItemUri(item.getItemId());
        value.setProperty(KnownPropertyList.OBJECT_URI, result);

        // Return identifier of updated item
        return result;
    }

    // <summary>
    // Computes the set of changes between two instances of objects.
    // </summary>
    // <param name="src">The source item object.</param>
    // <param name="ex">The object to alter into source item.</param>
    // <returns>Returns the array of change descriptions between two objects.</returns>
    protected ItemChangeDescriptionType[] computeUpdates(MessageType src, MessageType ex) {
        List<ItemChangeDescriptionType> changes = new List<ItemChangeDescriptionType>();

        // Process base properties
        addFieldChange(changes, UnindexedFieldURIType.ITEM_SUBJECT, src.getSubject(), src.getSubject() != null, ex.getSubject() != null);
        addFieldChange(changes, UnindexedFieldURIType.ITEM_BODY, src.getBody(), src.getBody() != null, ex.getBody() != null);

        // Extended properties
        addExtendedPropertyChanges(changes, src, ex);

        // Return result
        return changes.toArray(new ItemChangeDescriptionType[0]);
    }

    void addFieldChange(List<ItemChangeDescriptionType> changes, UnindexedFieldURIType fieldUri, Object value, boolean add, boolean delete) {
        PathToUnindexedFieldType path = new PathToUnindexedFieldType();
        path.setFieldURI(fieldUri);
        MessageType item = buildChangeMessage(fieldUri, value);

        if (!add && delete) {
            DeleteItemFieldType field = new DeleteItemFieldType();
            field.setItem(path);
            changes.addItem(field);
        } else if (add) {
            SetItemFieldType field = new SetItemFieldType();
            field.setItem(path);
            field.setItem1(item);
            changes.addItem(field);
        }
    }

    // <summary>
    // Builds high-level item fields for specified represented low-level field and value.
    // </summary>
    // <param name="fieldUri">The description of represented low-level field.</param>
    // <param name="value">The value to encode.</param>
    // <returns>New instance of high-level item object that represents specified field and value.</returns>

    protected MessageType buildChangeMessage(UnindexedFieldURIType fieldUri, Object value) {
        MessageType message = new MessageType();

        switch (fieldUri) {
            case ITEM_SUBJECT: {
                String plainValue = (String) value;
                message.setSubject((plainValue != null) ? plainValue : "");
                break;
            }
            case ITEM_BODY: {
                BodyType plainValue = (BodyType) value;
                message.setBody(plainValue);
                break;
            }
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", new Object[]{TypeHelper.enumToString(fieldUri)});
        }

        return message;
    }

    // <summary>
    // Computes and adds changes for extended properties into list.
    // </summary>
    // <param name="changes">The destination list of changes.</param>
    // <param name="src">The source item object.</param>
    // <param name="ex">The object to alter into source item.</param>
    @SuppressWarnings("unchecked")
    protected void addExtendedPropertyChanges(List<ItemChangeDescriptionType> changes, MessageType src, MessageType ex) {
        // Split extended properties on two groups
        Dictionary<PropertyDescriptor, ExtendedPropertyType> eps = new Dictionary<PropertyDescriptor, ExtendedPropertyType>();
        Dictionary<PropertyDescriptor, ExtendedPropertyType> eps2 = new Dictionary<PropertyDescriptor, ExtendedPropertyType>();

        if (ex.getExtendedProperty() != null) {
            for (ExtendedPropertyType item : ex.getExtendedProperty()) {
                PropertyDescriptor descriptor = toPropertyDescriptor(item.getExtendedFieldURI());

                PidTagPropertyDescriptor commonDescriptor = TypeHelper.tryCast(descriptor, PidTagPropertyDescriptor.class);
                if ((commonDescriptor == null) || !isSkippedProperty(commonDescriptor)) {
                    if (!eps.containsKey(descriptor)) {
                        eps.addItem(descriptor, item);
                    }
                }
            }
        }

        if (src.getExtendedProperty() != null) {
            for (ExtendedPropertyType item : src.getExtendedProperty()) {
                PropertyDescriptor descriptor = toPropertyDescriptor(item.getExtendedFieldURI());

                PidTagPropertyDescriptor commonDescriptor = TypeHelper.tryCast(descriptor, PidTagPropertyDescriptor.class);
                if ((commonDescriptor == null) || !isSkippedProperty(commonDescriptor)) {
                    if (!eps2.containsKey(descriptor)) {
                        eps2.addItem(descriptor, item);
                    }
                }
            }
        }

        // Process new properties
        for (KeyValuePair<PropertyDescriptor, ExtendedPropertyType> pair : eps2) {
            PropertyDescriptor descriptor = pair.getKey();
            ExtendedPropertyType item = pair.getValue();
            if (isProtectedProperty(descriptor)) {
                continue;
            }

            MessageType message = new MessageType();
            message.setExtendedProperty(new ExtendedPropertyType[]{item});

            SetItemFieldType field = new SetItemFieldType();
            field.setItem(item.getExtendedFieldURI());
            field.setItem1(message);

            changes.addItem(field);
        }

        // Process deleted properties
        for (KeyValuePair<PropertyDescriptor, ExtendedPropertyType> pair : eps) {
            PropertyDescriptor descriptor = pair.getKey();
            if (isProtectedProperty(descriptor)) {
                continue;
            }

            ExtendedPropertyType item = pair.getValue();
            if (!eps2.containsKey(descriptor)) {
                DeleteItemFieldType field = new DeleteItemFieldType();
                field.setItem(item.getExtendedFieldURI());
                changes.addItem(field);
            }
        }
    }

    protected boolean isProtectedProperty(PropertyDescriptor descriptor) {
        return PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.MESSAGE_CLASS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.TAG_SUBJECT) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.BODY);
    }
}
