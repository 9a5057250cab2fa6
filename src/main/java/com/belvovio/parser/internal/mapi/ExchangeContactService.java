package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DeleteItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DictionaryURIType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressDictionaryEntryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressDictionaryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressKeyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ImAddressDictionaryEntryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ImAddressDictionaryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ImAddressKeyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToIndexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhoneNumberDictionaryEntryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhoneNumberDictionaryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhoneNumberKeyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhysicalAddressDictionaryEntryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhysicalAddressDictionaryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhysicalAddressKeyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RequestAttachmentIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResolveNamesSearchScopeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.WebProxy;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Abstract layer that adds contact handling on top of the appointment service. It declares no
 * fields of its own. It relies on superclass members such as getServiceBinding, createFolderId,
 * createItemId, createPropertyPath, createPropertyPaths, combinePropertyPaths,
 * getServerVersionInfo, fetchAttachments and the attachment loaders, so its behaviour depends on
 * the binding those members set up.
 */
abstract class ExchangeContactService extends ExchangeAppointmentService {
    // region Constructors

    ExchangeContactService(String uri, ICredentials credential, WebProxy proxy) {
        // Endpoint, credentials and proxy go straight to the superclass; no contact-specific state
        // is set up here.
        super(uri, credential, proxy);
    }

    // endregion

    /**
     * Creates the given contact in the default contacts folder
     *
     * @param contact - the contact data to save
     * @return - the ID of created contact
     *
     */
    public String createContact(Contact contact) {
        // Passing null as the folder makes createContactItemRequest target the distinguished
        // Contacts folder instead of an explicit folder ID.
        return createContact(null, contact);
    }

    /**
     * Creates the given contact in the specified contacts folder
     *
     * @param folderUri - the ID of folder to store contact in it
     * @param contact - the contact data to save
     * @return - the ID of created contact
     */
    public String createContact(String folderUri, Contact contact) {
        // The null check runs before any request object is built, so a null contact never produces
        // a server call.
        if (contact == null) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // The request comes back with its item collection already in place, so the converted
        // contact can be added to it directly as the single item to create.
        CreateItemType createItemRequest = createContactItemRequest(folderUri);
        createItemRequest.getItems().getItems().add(new ContactConverter(contact).toContactItem());
        // One CreateItem round trip. Only the first response message is inspected afterwards,
        // because only one item was sent.
        CreateItemResponseType response = getServiceBinding().createItem(createItemRequest);
        // Yields null when the response has no message list or an empty one. The next check turns
        // that null into an ExchangeException, so the caller never gets a null ID back silently.
        ItemInfoResponseMessageType message = response.getResponseMessages() != null && response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() > 0 ? (ItemInfoResponseMessageType) response.getResponseMessages().getItems().get(0) : null;
        if (message == null) {
            throw new ExchangeException("Creation failed. Response code: {0}, Message text: {1}");
        }
        // Any class other than SUCCESS counts as failure, warnings included. The server's response
        // code, rendered by TypeHelper.toDisplayString, and its message text are formatted into
        // the exception.
        if (message.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper2.format("Creation failed. Response code: {0}, Message text: {1}", new Object[]{TypeHelper.toDisplayString(message.getResponseCode()), message.getMessageText()}));
        }
        // The first returned item carries the ItemId the server assigned to the new contact. Only
        // its Id string is handed to the contact's identifier, and the returned string is read
        // back from that identifier with getEWSId() rather than taken from the response.
        ItemType saved = message.getItems().getItems()[0];
        contact.getId().b(saved.getItemId().getId());
        // The hook runs only after the success checks. It receives the server's ItemIdType
        // together with the caller's contact object.
        onContactSaved(saved.getItemId(), contact);
        return contact.getId().getEWSId();
    }

    /**
     * Creates the given contact in the default contacts folder
     *
     * @param contact - the contact data to save
     * @return - the ID of created contact
     * @deprecated
     */
    @Deprecated
    public String createContact(MapiContact contact) {
        // The deprecated overload also uses a null folder, so the contact lands in the
        // distinguished Contacts folder.
        return createContact(null, contact);
    }

    /**
     * Creates the given contact in the specified contacts folder
     *
     * @param folderUri - the ID of folder to store contact in it
     * @param contact - the contact data to save
     * @return - the ID of created contact
     * @deprecated
     */
    @Deprecated
    public String createContact(String folderUri, MapiContact contact) {
        // Same null guard as the Contact overload. It runs before the try block, so the finally
        // clause never sees a null contact.
        if (contact == null) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        try {
            // a(true) is called on the electronic-address and telephone collections before
            // conversion, and a(false) in the finally block. The two calls stay balanced whether
            // the request succeeds or throws, and each is skipped when its collection is null.
            if (contact.getElectronicAddresses() != null) {
                contact.getElectronicAddresses().a(true);
            }
            if (contact.getTelephones() != null) {
                contact.getTelephones().a(true);
            }
            // From here the flow matches the Contact overload: build the request, add the
            // converted item, send it, then validate the first response message.
            CreateItemType createItemRequest = createContactItemRequest(folderUri);
            createItemRequest.getItems().getItems().add(new ContactConverter(contact).toContactItem());
            CreateItemResponseType response = getServiceBinding().createItem(createItemRequest);
            ItemInfoResponseMessageType message = response.getResponseMessages() != null && response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() > 0 ? (ItemInfoResponseMessageType) response.getResponseMessages().getItems().get(0) : null;
            if (message == null) {
                throw new ExchangeException("Creation failed. Response code: {0}, Message text: {1}");
            }
            if (message.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new ExchangeException(StringHelper2.format("Creation failed. Response code: {0}, Message text: {1}", new Object[]{TypeHelper.toDisplayString(message.getResponseCode()), message.getMessageText()}));
            }

            ItemType saved = message.getItems().getItems()[0];
            // The new server ID is passed into the MapiContact through a(). The string returned to
            // the caller is then read back with getItemId() before the hook runs.
            contact.a(saved.getItemId().getId());
            String ret = contact.getItemId();
            // The hook takes a Contact, so the MapiContact is converted with Contact.to_Contact
            // first. The value returned to the caller was captured before this conversion.
            onContactSaved(saved.getItemId(), Contact.to_Contact(contact));
            return ret;
        } finally {
            // This runs even when conversion or the server call throws, and undoes the a(true)
            // calls above. Each collection is fetched and null-checked again because the getters
            // are called afresh.
            if (contact.getElectronicAddresses() != null) {
                contact.getElectronicAddresses().a(false);
            }
            if (contact.getTelephones() != null) {
                contact.getTelephones().a(false);
            }
        }
    }

    /**
     * Builds a CreateItem request whose item array has one slot. A null folderId targets the
     * distinguished Contacts folder and leaves the message disposition unset. Any other value sets
     * SAVE_ONLY and wraps the ID with createFolderId as the saved-item folder.
     */
    private CreateItemType createContactItemRequest(String folderId) {
        CreateItemType createItemRequest = new CreateItemType();
        createItemRequest.setSavedItemFolderId(new TargetFolderIdType());
        if (folderId == null) {
            // A distinguished folder ID names the Contacts folder by its well-known name, so no
            // folder ID string is needed in this branch.
            DistinguishedFolderIdType targetFolder = new DistinguishedFolderIdType();
            targetFolder.setId(DistinguishedFolderIdNameType.CONTACTS);
            createItemRequest.getSavedItemFolderId().setItem(targetFolder);
        } else {
            // Message disposition is set only in the explicit-folder branch; the
            // distinguished-folder branch leaves it unset.
            createItemRequest.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
            createItemRequest.getSavedItemFolderId().setItem(createFolderId(folderId));
        }
        createItemRequest.setItems(new NonEmptyArrayOfAllItemsType());
        // The array is sized for exactly one item; both createContact overloads add the converted
        // contact after this method returns.
        createItemRequest.getItems().setItems(new ItemType[1]);
        return createItemRequest;
    }

    /**
     * Returns MapiContact structure by contact ID
     *
     * @param contactUri - ID of specified contact
     * @return MapiContact object
     * @deprecated
     */
    @Deprecated
    public MapiContact fetchContact(String contactUri) {
        // A null property collection is accepted: the two-argument overload replaces it with an
        // empty list.
        return fetchContact(contactUri, null);
    }

    /**
     * Returns MapiContact structure by contact ID
     *
     * @param contactUri - ID of specified contact
     * @param customProperties - collection of custom properties
     * @return MapiContact object
     * @deprecated
     */
    @Deprecated
    public MapiContact fetchContact(String contactUri, Iterable<PropertyDescriptor> customProperties) {
        // Null and empty IDs are rejected with different exception types: null raises the
        // null-argument exception, an empty string the general argument exception.
        if (contactUri == null) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (contactUri.length() == 0) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Known properties are filtered by the two GUIDs taken from the COMMON and ADDRESS
        // property sets. The matches are requested on top of whatever the caller asked for.
        PropertyDescriptor[] additionalProperties = KnownPropertyList.getValues().find(new Guid[]{KnownPropertySets.COMMON.c(), KnownPropertySets.ADDRESS.c()});
        // A null collection becomes an empty list, so the copy loop below can iterate without a
        // guard.
        if (customProperties == null) {
            customProperties = Array.toGenericList(new PropertyDescriptor[0]);
        }

        // The caller's properties are copied into a new list before the COMMON and ADDRESS ones
        // are appended, so the caller's collection is not modified. A property present in both is
        // added twice to this list.
        List<PropertyDescriptor> temp = new List<PropertyDescriptor>();
        for (PropertyDescriptor prop : customProperties) {
            temp.add(prop);
        }
        temp.addRange(Array.toGenericList(additionalProperties));
        customProperties = temp;
        // Three fixed paths are always requested besides the property descriptors: the item's
        // attachments and the ACCOUNT and DISPLAY_NAME_PREFIX properties. The attachments feed the
        // loadMapiContactAttachments call at the end of the method.
        BasePathToElementType[] pathElements = new BasePathToElementType[]{
                createFieldPath(UnindexedFieldURIType.ITEM_ATTACHMENTS),
                createPropertyPath(KnownPropertyList.ACCOUNT),
                createPropertyPath(KnownPropertyList.DISPLAY_NAME_PREFIX)
        };
        // The change key is cleared, so the GetItem request identifies the contact by its Id
        // alone.
        ItemIdType contactItemId = createItemId(contactUri);
        contactItemId.setChangeKey(null);
        GetItemType operation = new GetItemType();
        operation.setItemShape(new ItemResponseShapeType());
        // The base shape is ALL_PROPERTIES, widened by the custom properties and the fixed paths
        // merged through combinePropertyPaths.
        operation.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        operation.getItemShape().setAdditionalProperties(combinePropertyPaths(customProperties, Array.toGenericList(pathElements)));
        operation.setItemIds(new BaseItemIdType[]{contactItemId});
        GetItemResponseType response = getServiceBinding().getItem(operation);
        // Only the first response message is examined, since exactly one ID was requested. An
        // empty message list becomes null and is reported as a retrieval failure.
        ItemInfoResponseMessageType message = response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() > 0 ? (ItemInfoResponseMessageType) response.getResponseMessages().getItems().get(0) : null;
        if (message == null) {
            throw new ExchangeException("Object(s) retrieving failed.");
        }
        // Only ERROR counts as failure here, so a WARNING response goes on to read the item. When
        // the response code is not marked as specified, "-" is shown in its place.
        if (message.getResponseClass() == ResponseClassType.ERROR) {
            throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}", message.getResponseCodeSpecified() ? TypeHelper.toDisplayString(message.getResponseCode()) : "-", message.getMessageText());
        }
        // The first item is cast straight to ContactItemType, so an ID that points at a
        // non-contact item ends in a ClassCastException rather than a null result.
        ContactItemType item = (ContactItemType) message.getItems().getItems()[0];
        MapiContact contact = new ContactConverter(item).toMapiContact();
        // The contact's photo is put in a one-element list and passed, together with the contact's
        // attachments, to loadMapiContactAttachments before the contact is returned.
        List<MapiContactPhoto> contactPhotos = new List<MapiContactPhoto>();
        contactPhotos.add(contact.getPhoto());
        loadMapiContactAttachments(contactPhotos, contact.getAttachments());
        return contact;
    }

    /**
     * Retrieves the specified contact.
     *
     * @param contactId - the contact ID
     * @return The contact data structure
     */
    public Contact getContact(ObjectIdentifier contactId) {
        // Unlike the String overload, this one checks the identifier object for null, so
        // getEWSId() is never called on null.
        if (contactId == null){
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // The default option value 1 sets only the photo bit, so the photo is loaded but other
        // attachments are not.
        return getContact(contactId.getEWSId(), 1);
    }

    /**
     * Retrieves the specified contact using the given options.
     *
     * @param contactId - the contact ID
     * @param options - the bitwise combination of retrieve options
     * @return The contact data structure
     *
     */
    public Contact getContact(ObjectIdentifier contactId, int options){
        // The same null guard as the single-argument overload. The option bits pass through
        // unchanged to the String overload.
        if (contactId == null){
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        return getContact(contactId.getEWSId(), options);
    }

    /**
     * Retrieves the specified contact.
     *
     * @param contactId - the contact ID
     * @return The contact data structure
     */
    public Contact getContact(String contactId){
        // Default options 1: the photo is loaded, other attachments are not.
        return getContact(contactId, 1);
    }

    /**
     * Retrieves the specified contact using the given options.
     *
     * @param contactId - the contact ID
     * @param options - the bitwise combination of retrieve options
     * @return The contact data structure
     */
    public Contact getContact(String contactId, int options){
        // isNullOrEmpty rejects null and "" with the same argument exception, before any request
        // is built.
        if (StringHelper2.isNullOrEmpty(contactId)) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // The single ID is wrapped in a list so the batch path can be reused. The first result is
        // returned, or null if the batch returned no contact for it.
        List<ItemIdType> ids = new List<ItemIdType>();
        ids.addItem(createItemId(contactId));
         Contact[] contacts = getContactsByIds(ids, options);
        return contacts != null && contacts.length > 0 ? contacts[0] : null;
    }

    /**
     * Batch fetch without caller-supplied properties. The fixed property list in the next method
     * is still requested.
     */
    private  Contact[] getContactsByIds(Iterable<ItemIdType> ids, int retriveOptions){
        return getContactsByIdsWithProperties(ids, retriveOptions, null);
    }

    /**
     * Fetches full contacts for a set of IDs in one GetItem call. The request shape is
     * ALL_PROPERTIES plus the caller's properties and a fixed list of contact properties. Each
     * response message either adds an error text or contributes its ContactItemType items,
     * converted to Contact. Errors from all messages are collected and thrown together after the
     * loop, before any content is loaded. Photos and attachments selected by retriveOptions are
     * then loaded in a single loadContactAttachments call.
     */
    private  Contact[] getContactsByIdsWithProperties(Iterable<ItemIdType> ids, int retriveOptions, Iterable<PropertyDescriptor> properties) {
        // Null input or an empty iterable returns an empty array without contacting the server.
        // Checking hasNext() keeps a GetItem request with no IDs from being sent.
        if (ids == null) {
            return new  Contact[0];
        }
        if (!ids.iterator().hasNext()) {
            return new  Contact[0];
        }

        GetItemType operation = new GetItemType();
        operation.setItemShape(new ItemResponseShapeType());
        operation.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        operation.setItemIds(ids);

        // Caller properties come first and the fixed list is appended after them. A null
        // properties argument simply contributes nothing.
        List<PropertyDescriptor> temp = new List<PropertyDescriptor>();
        if (properties != null) {
            for (PropertyDescriptor p : properties) {
                temp.add(p);
            }
        }

        // The fixed set requested on every fetch by ID. It covers picture and attachment flags,
        // file-under values, body, name and organisation fields, dates, the home, work and other
        // address blocks, and several personal and network fields.
        temp.addRange(Array.toGenericList(
                new PropertyDescriptor[] {KnownPropertyList.HAS_PICTURE,
                                KnownPropertyList.HAS_ATTACHMENTS,
                                KnownPropertyList.FILE_UNDER,
                                KnownPropertyList.FILE_UNDER_ID,
                                KnownPropertyList.FILE_UNDER_LIST,
                                KnownPropertyList.BODY,
                                KnownPropertyList.GIVEN_NAME,
                                KnownPropertyList.INITIALS,
                                KnownPropertyList.DISPLAY_NAME,
                                KnownPropertyList.GENERATION,
                                KnownPropertyList.MIDDLE_NAME,
                                KnownPropertyList.NICKNAME,
                                KnownPropertyList.SURNAME,
                                KnownPropertyList.BUSINESS_HOME_PAGE,
                                KnownPropertyList.SPOUSE_NAME,
                                KnownPropertyList.ASSISTANT,
                                KnownPropertyList.COMPANY_NAME,
                                KnownPropertyList.DEPARTMENT_NAME,
                                KnownPropertyList.MANAGER_NAME,
                                KnownPropertyList.OFFICE_LOCATION,
                                KnownPropertyList.PROFESSION,
                                KnownPropertyList.TITLE,
                                KnownPropertyList.BIRTHDAY,
                                KnownPropertyList.WEDDING_ANNIVERSARY,
                                KnownPropertyList.CONTACT_DEFAULT_ADDRESS_INDEX,
                                KnownPropertyList.ATTACHMENT_CONTACT_PHOTO,
                                KnownPropertyList.HOME_ADDRESS_COUNTRY_CODE,
                                KnownPropertyList.HOME_ADDRESS,
                                KnownPropertyList.HOME_ADDRESS_POST_OFFICE_BOX,
                                KnownPropertyList.WORK_ADDRESS_COUNTRY_CODE,
                                KnownPropertyList.WORK_ADDRESS,
                                KnownPropertyList.WORK_ADDRESS_POST_OFFICE_BOX,
                                KnownPropertyList.OTHER_ADDRESS_COUNTRY_CODE,
                                KnownPropertyList.OTHER_ADDRESS,
                                KnownPropertyList.OTHER_ADDRESS_POST_OFFICE_BOX,
                                KnownPropertyList.ACCOUNT,
                                KnownPropertyList.DISPLAY_NAME_PREFIX,
                                KnownPropertyList.GENDER,
                                KnownPropertyList.LANGUAGE,
                                KnownPropertyList.FTP_SITE,
                                KnownPropertyList.PERSONAL_HOME_PAGE,
                                KnownPropertyList.ORGANIZATIONAL_ID_NUMBER,
                                KnownPropertyList.COMPUTER_NETWORK_NAME,
                                KnownPropertyList.FREE_BUSY_LOCATION
                }));
        // From here properties refers to the combined list. Each descriptor becomes its own
        // extended path, so a property present in both lists produces two paths.
        properties = temp;
        List<BasePathToElementType> paths = new List<BasePathToElementType>();
        for (PropertyDescriptor property : properties) {
            paths.addItem(createPropertyPath(property));
        }
        if (paths.size() > 0) {
            operation.getItemShape().setAdditionalProperties(paths.toArray(new BasePathToElementType[0]));
        }

        // A single GetItem round trip for all requested IDs. Building the contacts and loading
        // their content both happen after this returns.
        GetItemResponseType response = getServiceBinding().getItem(operation);

        // Contacts, photos and attachments are kept in separate lists, so that photo and
        // attachment content can be fetched in one batch after every message has been processed.
        List<Contact> contacts = new List<Contact>();
        List<ContactPhoto> contactPhotos = new List<ContactPhoto>();
        List<AttachmentBase> contactAttachments = new List<AttachmentBase>();
        StringBuilder errors = new StringBuilder();
        // The raw-list cast lets each response message be used as an ItemInfoResponseMessageType.
        // A message of another class would fail with a ClassCastException while iterating.
        for (ItemInfoResponseMessageType message : (java.util.List<ItemInfoResponseMessageType>) (java.util.List) response.getResponseMessages().getItems()) {
            if (message.getResponseClass() == ResponseClassType.ERROR) {
                // A separator goes between error texts but not before the first one. For two
                // failed IDs the result is text1, separator, text2.
                if (errors.length() > 0) {
                    errors.append(ByteStringDecoder.decode(new byte[]{}));
                }
                // This error text uses the raw response code object, not the
                // TypeHelper.toDisplayString rendering used in the other failure messages of this
                // class.
                errors.append(StringHelper2.format("Object(s) retrieving failed. Response code: {0}, Message text: {1}", new Object[]{message.getResponseCode(), message.getMessageText()}));
            } else {
                for (ItemType item : message.getItems().getItems()) {
                    // safeCast returns null for items that are not ContactItemType, and such items
                    // are left out of the result without any error.
                    ContactItemType contactItem = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(item, ContactItemType.class);
                    if (contactItem != null) {
                        Contact contact = new ContactConverter(contactItem).toContact();
                        // flag 1 requests the photo, flag 2 requests attachments (photo included)
                        if (contact.getPhoto() != null && contact.getPhoto().getId().getEWSId() != null && (((retriveOptions & 1) == 1) || ((retriveOptions & 2) == 2))) {
                            // Worked example: options 3 (binary 11) sets both bits, so a photo
                            // with an EWS ID is queued here and the other attachments below.
                            // Options 2 also queues the photo. Options 0 queues neither, and a
                            // photo whose EWS ID is null is never queued.
                            contactPhotos.addItem(contact.getPhoto());
                        }
                        // Only bit 2 queues the contact's other attachments; bit 1 alone loads the
                        // photo only.
                        if ((retriveOptions & 2) == 2) {
                            contactAttachments.addRange(contact.getAttachments());
                        }
                        contacts.addItem(contact);
                    }
                }
            }
        }
        // Throwing here discards every contact already converted in this call, and no photo or
        // attachment content is loaded.
        if (errors.length() > 0) {
            throw new ExchangeException(errors.toString());
        }
        // This is called even when both lists are empty, which is the case with options 0. The
        // returned Contact objects are the same instances whose photos and attachments were
        // queued.
        loadContactAttachments(contactPhotos, contactAttachments);
        return contacts.toArray(new Contact[0]);
    }


    /**
     * Returns the collection of contacts from the specified folder
     *
     * @param folder - the folder ID to list items
     * @return a collection of Contact structures
     *
     */
    public  Contact[] getContacts(String folder){
        // Default options 1: photos are loaded, other attachments are not.
        return getContacts(folder, 1);
    }

    /**
     * Returns the collection of contacts from the specified folder
     *
     * @param folder - the folder ID to list items
     * @param options - the bitwise combination of retrieve options
     * @return a collection of Contact structures
     *
     */
    public  Contact[] getContacts(String folder, int options) {
        // A null folder raises the null-argument exception and an empty string the general
        // argument exception, before any request is sent.
        if (folder == null) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (folder.length() == 0) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // First stage: a shallow FindItem with the ID_ONLY shape lists only the IDs of items
        // directly in the folder. The full data is fetched by ID afterwards.
        FindItemType findRequest = new FindItemType();
        findRequest.setTraversal(ItemQueryTraversalType.SHALLOW);
        findRequest.setItemShape(new ItemResponseShapeType());
        findRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
        // The parent-folder array has one slot, and the single folder ID from createFolderId is
        // added to it.
        findRequest.setParentFolderIds(new BaseFolderIdType[1]);
        findRequest.getParentFolderIds().add(createFolderId(folder));
        FindItemResponseType response = getServiceBinding().findItem(findRequest);
        // retry once when the first request failed against a server newer than version 8.0
        if ((getServiceBinding().getRequestServerVersion() == null || getServiceBinding().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) && (response.getResponseMessages().getItems() == null || response.getResponseMessages().getItems().size() < 1 || ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) && (getServerVersionInfo().getMajorVersionSpecified() && (getServerVersionInfo().getMajorVersion().intValue() > 8 || (getServerVersionInfo().getMajorVersion().intValue() == 8 && getServerVersionInfo().getMinorVersion().intValue() > 0)))) {
            // Worked example: if the request version is unset or EXCHANGE_2007, the first message
            // is not SUCCESS, and the server reports major version 8 with minor version 1, the
            // same FindItem is sent a second time. A server at 8.0, or one whose major version is
            // not specified, gets no retry. The second response is used whatever its result.
            response = getServiceBinding().findItem(findRequest);
        }
        // IDs are collected from every response message. A message with no root folder, or whose
        // TotalItemsInView is zero or less, is skipped.
        List<ItemIdType> contactIds = new List<ItemIdType>();
        for (FindItemResponseMessageType message : (java.util.List<FindItemResponseMessageType>) (java.util.List) response.getResponseMessages().getItems()) {
            if (message.getRootFolder() == null || message.getRootFolder().getTotalItemsInView().intValue() <= 0) {
                continue;
            }
            ItemType[] items = message.getRootFolder().getItems().getItems();
            // A root folder whose item array is null adds no IDs.
            if (items != null) {
                for (ItemType item : items) {
                    contactIds.addItem(item.getItemId());
                }
            }
        }

        // Second stage: the collected IDs are fetched with the caller's option bits. An empty ID
        // list returns an empty array without a second request.
        return getContactsByIds(contactIds, options);
    }

    /**
     * Search for the contacts from contact list or directory that match the unresolved entry
     * @param unresolvedEntry - the search for contacts that match the unresolved entry.
     * @param options - the bitwise combination of retrieve options
     * @return A collection of Contact structures that match unresolved entry.
     */
    public  Contact[] resolveContacts(String unresolvedEntry, int options){
        // Uses the ACTIVE_DIRECTORY_CONTACTS scope and passes the option bits through, so bit 1
        // loads photos and attachments of the resolved contacts.
        return resolveContactsByName(unresolvedEntry, ResolveNamesSearchScopeType.ACTIVE_DIRECTORY_CONTACTS, options);
    }

    /**
     * Gets mailboxes from the Active Directory.
     * @return A collection of Contact structures for the found mailboxes.
     *
     */
     public  Contact[] getMailboxes(){
        // Searches the ACTIVE_DIRECTORY scope with a decoded entry string and options 0. As a
        // result, no photo or attachment content is loaded for the returned contacts.
        return resolveContactsByName(ByteStringDecoder.decode(new byte[]{}), ResolveNamesSearchScopeType.ACTIVE_DIRECTORY, 0);
    }

    /**
     * Search for the contacts from contact list or directory that match the unresolved entry
     *
     * @param unresolvedEntry - the search for contacts that match the unresolved entry.
     * @return A collection of Contact structures that match unresolved entry.
     */
     public  Contact[] resolveContacts(String unresolvedEntry){
        // Options 0: the returned contacts carry no loaded photo or attachment content.
        return resolveContactsByName(unresolvedEntry, ResolveNamesSearchScopeType.ACTIVE_DIRECTORY_CONTACTS, 0);
    }

    /**
     * Runs ResolveNames with full contact data. A resolution with inline contact data is converted
     * directly. One that has only a mailbox ItemId is queued and fetched by ID afterwards through
     * getContactsByIds, and those contacts are appended after the inline ones. An ERROR response
     * or an empty resolution set yields an empty array rather than an exception.
     */
    private  Contact[] resolveContactsByName(String unresolvedEntry, ResolveNamesSearchScopeType searchScope, int retriveOptions){
        if (StringHelper2.isNullOrEmpty(unresolvedEntry)) {
            // Null and empty entries are rejected before any request is built.
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        ResolveNamesType resolveRequest = new ResolveNamesType();
        // Full contact data makes the server return contact details with each resolution, so
        // entries that carry a Contact need no extra fetch.
        resolveRequest.setReturnFullContactData(true);
        resolveRequest.setUnresolvedEntry(unresolvedEntry);
        // The search scope is set only when the request version is not EXCHANGE_2007. For that
        // version the request is sent without a scope.
        if (getServiceBinding().getRequestServerVersion().getVersion() != ExchangeVersionType.EXCHANGE_2007) {
            resolveRequest.setSearchScope(searchScope);
        }
        ResolveNamesResponseType response = getServiceBinding().resolveNames(resolveRequest);
        // Only the first response message is consulted. An ERROR class there returns an empty
        // array instead of throwing.
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() == ResponseClassType.ERROR) {
            return new  Contact[0];
        }
        ResolveNamesResponseMessageType message = (ResolveNamesResponseMessageType) response.getResponseMessages().getItems().get(0);
        // A null resolution set, a null resolution list, or an empty one all give an empty array.
        if (message.getResolutionSet() == null || message.getResolutionSet().getResolution() == null || message.getResolutionSet().getResolution().size() < 1) {
            return new  Contact[0];
        }
        java.util.List<ResolutionType> items = message.getResolutionSet().getResolution();
        List<Contact>contacts = new List<Contact>();
        List<ContactPhoto> contactPhotos = new List<ContactPhoto>();
        List<AttachmentBase> contactAttachments = new List<AttachmentBase>();
        // the number of results is capped at 20 while the license state is 0
        boolean exitRequired = LicenseStatus.getState() == 0;
        // Mailbox IDs are gathered here so they can be fetched in one batch after the loop,
        // instead of one request per entry.
        List<ItemIdType> mailboxIds = new List<ItemIdType>();
        for (ResolutionType item : items) {
            if (item.getContact() == null){
                // An entry without inline contact data is queued only when its mailbox has an
                // ItemId; other such entries are dropped.
                if (item.getMailbox().getItemId() != null){
                    mailboxIds.addItem(item.getMailbox().getItemId());
                }
            }
            else{
                // The inline contact's item class is replaced before conversion, so the converter
                // sees that class rather than the one the server sent.
                item.getContact().setItemClass(ByteStringDecoder.decode(new byte[]{}));
                contacts.addItem(new ContactConverter(item.getContact()).toContact());
            }
            // The check runs after every entry, but it counts only contacts converted inline.
            // Mailbox IDs queued in the loop are fetched below and appended without this limit.
            if (exitRequired && contacts.size() > 19) {
                break;
            }
        }
        // Mailbox contacts are fetched with the same option bits, so with bit 1 set their photos
        // are already loaded inside getContactsByIds before they are appended.
        contacts.addRange(Array.toGenericList(getContactsByIds(mailboxIds, retriveOptions)));
        // With bit 1 set, only photos that still have null or zero-length data are queued, which
        // skips photos already loaded for mailbox contacts. Attachments of every contact in the
        // list are queued whenever bit 1 is set, whereas the by-ID path needs bit 2 for them.
        if ((retriveOptions & 1) == 1) {
            for (Contact contact : contacts) {
                if (contact.getPhoto() != null && (contact.getPhoto().getData() == null || contact.getPhoto().getData().length == 0)) {
                    contactPhotos.addItem(contact.getPhoto());
                }
                if (contact.getAttachments() != null) {
                    contactAttachments.addRange(contact.getAttachments());
                }
            }
            // Content loading happens only under bit 1. With options 0 the loaded lists stay empty
            // and this call is skipped.
            loadContactAttachments(contactPhotos, contactAttachments);
        }
        return contacts.toArray(new  Contact[0]);
    }

    /**
     * Loads contact photo content from Exchange server
     *
     * @param photo ContactPhoto object to load content into
     */
    public void loadContactPhoto(ContactPhoto photo) {
        // A null photo is rejected before any attachment request is made.
        if (photo == null) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Fetches the single attachment named by the photo's EWS ID and takes the first result.
        // Its content stream is cast to MemoryStream, and the stream's bytes are passed to the
        // photo's a().
        photo.a(((MemoryStream) fetchAttachments(Array.toGenericList(new String[]{photo.getId().getEWSId()}), false).get_Item(0).getContentStream()).toArray());
    }

    /**
     * Returns the collection of contacts from the specified folder
     *
     * @param folderUri ID of folder to list contacts
     * @return a collection of MapiContact structures
     *
     */
    public MapiContact[] listContacts(String folderUri) {
        // Flags 0 means photos are not loaded for the listed contacts. A null property collection
        // is passed on to createPropertyPaths as it is.
        return listFolderContacts(folderUri, 0, null);
    }

    /**
     * Returns the collection of contacts from the specified folder
     *
     * @param folderUri ID of folder to list contacts
     * @param mapiProperties collection of requested MAPI properties
     * @return a collection of MapiContact structures
     *
     */
    public MapiContact[] listContacts(String folderUri, Iterable<PropertyDescriptor> mapiProperties) {
        // The caller's MAPI properties are passed through as extra paths; flags stay 0, so no
        // photo content is loaded.
        return listFolderContacts(folderUri, 0, mapiProperties);
    }

    /**
     * Lists one folder in a single FindItem call with the ALL_PROPERTIES shape plus the requested
     * MAPI property paths. Each ContactItemType is converted to MapiContact straight from the
     * FindItem results, with no second fetch by ID. Flag bit 1 loads each photo through a separate
     * loadMapiContactPhoto request; both public callers pass 0.
     */
    private MapiContact[] listFolderContacts(String folderId, int flags, Iterable<PropertyDescriptor> mapiProperties) {
        // A null folder raises the null-argument exception and an empty string the general
        // argument exception.
        if (folderId == null) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (folderId.length() == 0) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        FindItemType findRequest = new FindItemType();
        findRequest.setTraversal(ItemQueryTraversalType.SHALLOW);
        findRequest.setItemShape(new ItemResponseShapeType());
        findRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        // The extra paths are built from the caller's properties only; unlike the Contact path, no
        // fixed property list is added.
        findRequest.getItemShape().setAdditionalProperties(createPropertyPaths(mapiProperties));
        findRequest.setParentFolderIds(new BaseFolderIdType[1]);
        findRequest.getParentFolderIds().add(createFolderId(folderId));
        FindItemResponseType response = getServiceBinding().findItem(findRequest);
        // retry once when the first request failed against a server newer than version 8.0
        if ((getServiceBinding().getRequestServerVersion() == null || getServiceBinding().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) && (response.getResponseMessages().getItems() == null || response.getResponseMessages().getItems().size() < 1 || ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) && (getServerVersionInfo().getMajorVersionSpecified() && (getServerVersionInfo().getMajorVersion().intValue() > 8 || (getServerVersionInfo().getMajorVersion().intValue() == 8 && getServerVersionInfo().getMinorVersion().intValue() > 0)))) {
            // The same single-retry rule as getContacts. A repeated failure is not retried again.
            response = getServiceBinding().findItem(findRequest);
        }
        // Results go into an untyped ArrayList and are turned into a MapiContact[] at the end.
        ArrayList contacts = new ArrayList();
        for (FindItemResponseMessageType message : (java.util.List<FindItemResponseMessageType>) (java.util.List) response.getResponseMessages().getItems()) {
            // A message with no root folder, or with a non-positive TotalItemsInView, contributes
            // nothing.
            if (message.getRootFolder() == null || message.getRootFolder().getTotalItemsInView().intValue() <= 0) {
                continue;
            }
            ItemType[] items = message.getRootFolder().getItems().getItems();
            for (ItemType item : items) {
                // Non-contact items give null from safeCast and are skipped.
                ContactItemType contactItem = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(item, ContactItemType.class);
                if (contactItem != null) {
                    MapiContact contact = new ContactConverter(contactItem).toMapiContact();
                    // Photo content is loaded with one request per contact, and only when the
                    // photo has an EWS ID and flag bit 1 is set.
                    if (contact.getPhoto() != null && contact.getPhoto().getId().getEWSId() != null && (flags & 1) == 1) {
                        loadMapiContactPhoto(contact.getPhoto());
                    }
                    contacts.addItem(contact);
                }
            }
        }
        // The list is converted through an empty MapiContact array so the result is typed
        // MapiContact[]. A folder with no contacts yields a zero-length array.
        return com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castArray(contacts.toArray(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.createEmptyArray(MapiContact.class)), MapiContact[].class);
    }

    /**
     * Loads contact photo content from Exchange server
     *
     * @param photo MapiContactPhoto object to load content into
     */
    public void loadMapiContactPhoto(MapiContactPhoto photo) {
        // A null photo is rejected before any attachment request is made.
        if (photo == null) {
            throw new com.belvovio.parser.internal.mapi.AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Same loading steps as loadContactPhoto: fetch the one attachment by EWS ID and pass the
        // MemoryStream's bytes to the photo's a().
        photo.a(((MemoryStream) fetchAttachments(Array.toGenericList(new String[]{photo.getId().getEWSId()}), false).get_Item(0).getContentStream()).toArray());
    }

    /**
     * Lists mailboxes without a filter
     *
     * @return MapiContactCollection object
     */
    public MapiContactCollection listMailboxes() {
        // A null filter is passed on; resolveContact replaces null and blank input with a decoded
        // default entry.
        return listMailboxes(null);
    }

    /**
     * Search mailboxes matching the filter
     *
     * @param filter String to search for
     * @return MapiContactCollection object
     */
    public MapiContactCollection listMailboxes(String filter) {
        // Mailbox listing is simply name resolution with the filter as the unresolved entry.
        return resolveContact(filter);
    }

    /**
     * Resolve contacts by unresolved entry
     *
     * @param unresolvedEntry String to search for
     * @return MapiContactCollection object
     */
    public MapiContactCollection resolveContact(String unresolvedEntry) {
        // Null is turned into an empty string first, so the trim test below treats null, empty and
        // whitespace-only input alike. All three are replaced by the decoded default entry, while
        // any other text is sent unchanged and untrimmed.
        if (unresolvedEntry == null) {
            unresolvedEntry = "";
        }
        unresolvedEntry = "".equals(StringHelper2.trim(unresolvedEntry)) ? ByteStringDecoder.decode(new byte[]{}) : unresolvedEntry;
        ResolveNamesType resolveRequest = new ResolveNamesType();
        // Full contact data makes inline contact details come back with each resolution.
        resolveRequest.setReturnFullContactData(true);
        resolveRequest.setUnresolvedEntry(unresolvedEntry);
        // The scope is ACTIVE_DIRECTORY unless the request version is EXCHANGE_2007, in which case
        // no scope is sent.
        if (getServiceBinding().getRequestServerVersion().getVersion() != ExchangeVersionType.EXCHANGE_2007) {
            resolveRequest.setSearchScope(ResolveNamesSearchScopeType.ACTIVE_DIRECTORY);
        }
        ResolveNamesResponseType response = getServiceBinding().resolveNames(resolveRequest);
        // Only the first response message is checked. An ERROR class returns an empty collection
        // instead of throwing.
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() == ResponseClassType.ERROR) {
            return new MapiContactCollection();
        }
        ResolveNamesResponseMessageType message = (ResolveNamesResponseMessageType) response.getResponseMessages().getItems().get(0);
        // A missing or empty resolution set also gives an empty collection.
        if (message.getResolutionSet() == null || message.getResolutionSet().getResolution() == null || message.getResolutionSet().getResolution().size() < 1) {
            return new MapiContactCollection();
        }
        java.util.List<ResolutionType> items = message.getResolutionSet().getResolution();
        MapiContactCollection contacts = new MapiContactCollection();
        // the number of results is capped at 20 while the license state is 0
        boolean exitRequired = LicenseStatus.getState() == 0;
        // Mailbox-only resolutions are fetched with one GetItem call each inside this loop,
        // whereas resolveContactsByName batches them.
        for (ResolutionType item : items) {
            if (item.getContact() == null) {
                if (item.getMailbox().getItemId() != null) {
                    GetItemType getItemRequest = new GetItemType();
                    getItemRequest.setItemShape(new ItemResponseShapeType());
                    getItemRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
                    getItemRequest.setItemIds(new BaseItemIdType[1]);
                    // The item ID comes straight from the mailbox. Its first returned item is
                    // converted to MapiContact and added like an inline contact.
                    getItemRequest.getItemIds().add(item.getMailbox().getItemId());
                    GetItemResponseType getItemResponse = getServiceBinding().getItem(getItemRequest);
                    ItemInfoResponseMessageType getResultMessage = (ItemInfoResponseMessageType) getItemResponse.getResponseMessages().getItems().get(0);
                    ContactItemType getResultContact = (ContactItemType) com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(getResultMessage.getItems().getItems()[0], ContactItemType.class);
                    contacts.addItem(new ContactConverter(getResultContact).toMapiContact());
                }
            } else {
                // As in resolveContactsByName, the item class is replaced before conversion.
                item.getContact().setItemClass(ByteStringDecoder.decode(new byte[]{}));
                contacts.addItem(new ContactConverter(item.getContact()).toMapiContact());
            }
            // Here mailbox contacts are added inside the loop, so the limit counts both kinds: the
            // loop stops once the collection holds 20 contacts of any origin.
            if (exitRequired && contacts.size() > 19) {
                break;
            }
        }
        return contacts;
    }

    /**
     * Update properties of contact
     *
     * @param contact contact to update
     */
    public void updateContact(Contact contact) {
        // Converts the new data first, then reads the stored copy from the server, builds a change
        // list by comparing the two, sends one UpdateItem, and finally queues the old attachments
        // for removal and runs the save hook.
        ContactConverter contactConverter = new ContactConverter(contact);
        ContactItemType newContact = contactConverter.toContactItem();

        ItemIdType contactItemId = new ItemIdType();
        // The ID comes from the contact's identifier and no change key is set. The update below
        // uses the ItemId returned by the server instead.
        contactItemId.setId(contact.getId().getEWSId());

        // Requests the same COMMON and ADDRESS known properties as fetchContact, so they appear as
        // extended properties on the old copy and take part in the comparison.
        PropertyDescriptor[] additionalProperties = KnownPropertyList.getValues().find(new Guid[]{KnownPropertySets.COMMON.c(), KnownPropertySets.ADDRESS.c()});
        GetItemType getItemRequest = new GetItemType();
        getItemRequest.setItemShape(new ItemResponseShapeType());
        getItemRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        getItemRequest.getItemShape().setAdditionalProperties(createPropertyPaths(Array.toGenericList(additionalProperties)));
        getItemRequest.setItemIds(new BaseItemIdType[1]);
        getItemRequest.getItemIds().add(contactItemId);
        GetItemResponseType getItemResponse = getServiceBinding().getItem(getItemRequest);
        // Only the first response message is read. A missing response or message list gives null,
        // which is reported as an ExchangeException.
        ItemInfoResponseMessageType getResponseMessage = getItemResponse.getResponseMessages() != null && getItemResponse.getResponseMessages().getItems() != null ? (ItemInfoResponseMessageType) getItemResponse.getResponseMessages().getItems().get(0) : null;
        if (getResponseMessage == null) {
            throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}");
        }
        // Any non-SUCCESS class aborts the update before a change list is built, with the code and
        // text in the exception.
        if (getResponseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}", TypeHelper.toDisplayString(getResponseMessage.getResponseCode()), getResponseMessage.getMessageText());
        }
        // The old item is the first item of the same first response message that was just
        // validated.
        ContactItemType oldContactItem = (ContactItemType) com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(((ItemInfoResponseMessageType) getItemResponse.getResponseMessages().getItems().get(0)).getItems().getItems()[0], ContactItemType.class);

        ItemChangeType itemChange = new ItemChangeType();
        // The update targets the ItemId returned by the fresh GetItem, with whatever change key it
        // carries, not the ID built from the caller's contact.
        itemChange.setItem(oldContactItem.getItemId());
        // The change list compares the converted new contact against the stored copy; see
        // buildUpdateChanges for the order and rules.
        itemChange.setUpdates(buildUpdateChanges(newContact, oldContactItem));

        UpdateItemType updateItemRequest = new UpdateItemType();
        // ALWAYS_OVERWRITE applies the computed changes even if the item changed on the server
        // after the read above.
        updateItemRequest.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);
        updateItemRequest.setItemChanges(new ItemChangeType[1]);
        updateItemRequest.getItemChanges().add(itemChange);
        UpdateItemResponseType updateResponse = getServiceBinding().updateItem(updateItemRequest);
        // Only the first update response message is read; a missing list gives null and an
        // ExchangeException.
        ItemInfoResponseMessageType message = updateResponse.getResponseMessages() != null && updateResponse.getResponseMessages().getItems() != null ? (ItemInfoResponseMessageType) updateResponse.getResponseMessages().getItems().get(0) : null;
        if (message == null) {
            throw new ExchangeException("Updating failed. Response code: {0}, Message text: {1}");
        }
        // Any non-SUCCESS class throws before attachments are touched or the hook runs.
        if (((ResponseMessageType) updateResponse.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper2.format("Updating failed. Response code: {0}, Message text: {1}", new Object[]{TypeHelper.toDisplayString(message.getResponseCode()), message.getMessageText()}));
        }
        // The updated item's ID from the response is what the hook receives.
        ItemType item = message.getItems().getItems()[0];
        // Every attachment on the old copy is queued for removal, and only after the update
        // succeeded. deleteAttachments is an empty hook in this class, so the removal depends on a
        // subclass override.
        List<RequestAttachmentIdType> attachmentsToRemove = new List<RequestAttachmentIdType>();
        NonEmptyArrayOfAttachmentsType attachments = oldContactItem.getAttachments();
        java.util.List<AttachmentType> oldAttachments = attachments == null ? null : attachments.getItemAttachmentOrFileAttachment();
        if (oldAttachments != null) {
            for (AttachmentType attachmentToBeRemoved : oldAttachments) {
                attachmentsToRemove.addItem(attachmentToBeRemoved.getAttachmentId());
            }
        }
        deleteAttachments(attachmentsToRemove);

        // The hook runs last, after attachment removal has been requested.
        onContactSaved(item.getItemId(), contact);
    }

    /**
     * Update properties of contact
     *
     * @param contact contact to update
     */
    public void updateContact(MapiContact contact) {
        // Same flow as the Contact overload. It differs in the ID source (getItemId), in reading
        // old attachments through getAttachmentsEx, and in converting to Contact for the hook.
        ContactConverter contactConverter = new ContactConverter(contact);
        ContactItemType newContact = contactConverter.toContactItem();

        ItemIdType contactItemId = new ItemIdType();
        contactItemId.setId(contact.getItemId());

        // The same COMMON and ADDRESS properties are read so they can be compared in the
        // extended-property step.
        PropertyDescriptor[] additionalProperties = KnownPropertyList.getValues().find(new Guid[]{KnownPropertySets.COMMON.c(), KnownPropertySets.ADDRESS.c()});
        GetItemType getItemRequest = new GetItemType();
        getItemRequest.setItemShape(new ItemResponseShapeType());
        getItemRequest.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        getItemRequest.getItemShape().setAdditionalProperties(createPropertyPaths(Array.toGenericList(additionalProperties)));
        getItemRequest.setItemIds(new BaseItemIdType[1]);
        getItemRequest.getItemIds().add(contactItemId);
        GetItemResponseType getItemResponse = getServiceBinding().getItem(getItemRequest);
        ItemInfoResponseMessageType getResponseMessage = getItemResponse.getResponseMessages() != null && getItemResponse.getResponseMessages().getItems() != null ? (ItemInfoResponseMessageType) getItemResponse.getResponseMessages().getItems().get(0) : null;
        if (getResponseMessage == null) {
            throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}");
        }
        if (getResponseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}", TypeHelper.toDisplayString(getResponseMessage.getResponseCode()), getResponseMessage.getMessageText());
        }
        // safeCast is used here too; the stored item is expected to be a contact.
        ContactItemType oldContactItem = TypeHelper.safeCast(((ItemInfoResponseMessageType) getItemResponse.getResponseMessages().getItems().get(0)).getItems().getItems()[0], ContactItemType.class);

        ItemChangeType itemChange = new ItemChangeType();
        itemChange.setItem(oldContactItem.getItemId());
        // Changes are computed from the same comparison helpers as for Contact, so both models
        // produce identical change descriptions for equal data.
        itemChange.setUpdates(buildUpdateChanges(newContact, oldContactItem));

        UpdateItemType updateItemRequest = new UpdateItemType();
        updateItemRequest.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);
        updateItemRequest.setItemChanges(new ItemChangeType[1]);
        updateItemRequest.getItemChanges().add(itemChange);
        UpdateItemResponseType updateResponse = getServiceBinding().updateItem(updateItemRequest);
        ItemInfoResponseMessageType message = updateResponse.getResponseMessages() != null && updateResponse.getResponseMessages().getItems() != null ? (ItemInfoResponseMessageType) updateResponse.getResponseMessages().getItems().get(0) : null;
        if (message == null) {
            throw new ExchangeException("Updating failed. Response code: {0}, Message text: {1}");
        }
        if (((ResponseMessageType) updateResponse.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper2.format("Updating failed. Response code: {0}, Message text: {1}", new Object[]{TypeHelper.toDisplayString(message.getResponseCode()), message.getMessageText()}));
        }
        ItemType item = message.getItems().getItems()[0];
        List<RequestAttachmentIdType> attachmentsToRemove = new List<RequestAttachmentIdType>();
        // getAttachmentsEx supplies the attachment list directly. A null list means nothing is
        // queued, but deleteAttachments is still called with the empty list.
        java.util.List<AttachmentType> oldAttachments = oldContactItem.getAttachmentsEx();
        if (oldAttachments != null) {
            for (AttachmentType attachmentToBeRemoved : oldAttachments) {
                attachmentsToRemove.addItem(attachmentToBeRemoved.getAttachmentId());
            }
        }
        deleteAttachments(attachmentsToRemove);

        // The hook takes a Contact, so the MapiContact is converted first.
        onContactSaved(item.getItemId(), Contact.to_Contact(contact));
    }

    // region Update Helpers

    protected ItemChangeDescriptionType[] buildUpdateChanges(ContactItemType newContact, ContactItemType oldContact) {
        // Collects change descriptions in a fixed order: typed fields first, then physical
        // addresses, e-mail addresses, IM addresses, phone numbers and extended properties. Each
        // typed field passes the new value and two presence flags to addFieldChange2, which
        // chooses between set, delete and nothing.
        List<ItemChangeDescriptionType> updates = new List<ItemChangeDescriptionType>();
        addFieldChange2(updates, UnindexedFieldURIType.ITEM_SUBJECT, newContact.getSubject(), newContact.getSubject() != null, oldContact.getSubject() != null);
        addFieldChange2(updates, (UnindexedFieldURIType.ITEM_BODY), newContact.getBody(), newContact.getBody() != null, oldContact.getBody() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_GIVEN_NAME, newContact.getGivenName(), newContact.getGivenName() != null, oldContact.getGivenName() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_INITIALS, newContact.getInitials(), newContact.getInitials() != null, oldContact.getInitials() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_DISPLAY_NAME, newContact.getDisplayName(), newContact.getDisplayName() != null, oldContact.getDisplayName() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_GENERATION, newContact.getGeneration(), newContact.getGeneration() != null, oldContact.getGeneration() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_MIDDLE_NAME, newContact.getMiddleName(), newContact.getMiddleName() != null, oldContact.getMiddleName() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_NICKNAME, newContact.getNickname(), newContact.getNickname() != null, oldContact.getNickname() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_SURNAME, newContact.getSurname(), newContact.getSurname() != null, oldContact.getSurname() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_FILE_AS, newContact.getFileAs(), newContact.getFileAs() != null, oldContact.getFileAs() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_BUSINESS_HOME_PAGE, newContact.getBusinessHomePage(), newContact.getBusinessHomePage() != null, oldContact.getBusinessHomePage() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_SPOUSE_NAME, newContact.getSpouseName(), newContact.getSpouseName() != null, oldContact.getSpouseName() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_ASSISTANT_NAME, newContact.getAssistantName(), newContact.getAssistantName() != null, oldContact.getAssistantName() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_COMPANY_NAME, newContact.getCompanyName(), newContact.getCompanyName() != null, oldContact.getCompanyName() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_DEPARTMENT, newContact.getDepartment(), newContact.getDepartment() != null, oldContact.getDepartment() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_MANAGER, newContact.getManager(), newContact.getManager() != null, oldContact.getManager() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_OFFICE_LOCATION, newContact.getOfficeLocation(), newContact.getOfficeLocation() != null, oldContact.getOfficeLocation() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_PROFESSION, newContact.getProfession(), newContact.getProfession() != null, oldContact.getProfession() != null);
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_JOB_TITLE, newContact.getJobTitle(), newContact.getJobTitle() != null, oldContact.getJobTitle() != null);
        // Dates use the Specified flags instead of null checks. The new value goes through
        // TypeHelper.toCalendarValue, and buildContactFieldValue then casts it to
        // XMLGregorianCalendar.
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_BIRTHDAY, TypeHelper.toCalendarValue(newContact.getBirthday()), newContact.getBirthdaySpecified(), oldContact.getBirthdaySpecified());
        addFieldChange2(updates, UnindexedFieldURIType.CONTACTS_WEDDING_ANNIVERSARY, TypeHelper.toCalendarValue(newContact.getWeddingAnniversary()), newContact.getWeddingAnniversarySpecified(), oldContact.getWeddingAnniversarySpecified());
        // The dictionary-based collections are compared per key by the helpers below, instead of
        // being replaced as a whole.
        addPhysicalAddressChanges(updates, newContact.getPhysicalAddresses(), oldContact.getPhysicalAddresses());
        addEmailAddressChanges(updates, newContact.getEmailAddresses(), oldContact.getEmailAddresses());
        addImAddressChanges(updates, newContact.getImAddresses(), oldContact.getImAddresses());
        addPhoneNumberChanges(updates, newContact.getPhoneNumbers(), oldContact.getPhoneNumbers());
        addExtendedPropertyChanges(updates, newContact, oldContact);
        return updates.toArray(new ItemChangeDescriptionType[0]);
    }

    /**
     * Decision table. New absent and old present gives a DeleteItemField. New absent and old
     * absent gives nothing. New present gives a SetItemField whatever the old state, so unchanged
     * values are still rewritten. buildContactFieldValue runs before the branch, so an unsupported
     * field URI throws even when the result would be discarded.
     */
    void addFieldChange2(List<ItemChangeDescriptionType> updates, UnindexedFieldURIType fieldUri, Object value, boolean newValueIsNotNull, boolean oldValueIsNotNull) {
        PathToUnindexedFieldType path = new PathToUnindexedFieldType();
        path.setFieldURI(fieldUri);
        ContactItemType update = buildContactFieldValue(fieldUri, value);
        // Example: the given name was "Ann" and is now null. newValueIsNotNull is false and
        // oldValueIsNotNull is true, so a delete for CONTACTS_GIVEN_NAME is added.
        if (!newValueIsNotNull && oldValueIsNotNull) {
            DeleteItemFieldType changeDescription = new DeleteItemFieldType();
            changeDescription.setItem(path);
            updates.addItem(changeDescription);
        } else {
            if (!newValueIsNotNull) {
                return;
            }
            SetItemFieldType changeDescription = new SetItemFieldType();
            changeDescription.setItem(path);
            changeDescription.setItem1(update);
            updates.addItem(changeDescription);
        }
    }


    /**
     * Wraps one value in a fresh ContactItemType, with only the matching field set, to serve as a
     * SetItemField payload. Only the URIs listed in the switch are supported; any other URI throws
     * the out-of-range argument exception. Each case casts the value to the field's type, so a
     * value of the wrong type raises ClassCastException.
     */
    protected ContactItemType buildContactFieldValue(UnindexedFieldURIType fieldUri, Object value) {
        ContactItemType contact = new ContactItemType();
        switch (fieldUri) {
            case ITEM_SUBJECT:
            {
                String subject = (String) value;
                // Subject is the only field whose null becomes an empty string; every other field
                // keeps a null as it is.
                if (subject == null) {
                    subject = "";
                }
                contact.setSubject(subject);
                break;
            }
            case ITEM_BODY:
                contact.setBody((BodyType) value);
                break;
            case CONTACTS_GIVEN_NAME:
                contact.setGivenName((String) value);
                break;
            case CONTACTS_INITIALS:
                contact.setInitials((String) value);
                break;
            case CONTACTS_DISPLAY_NAME:
                contact.setDisplayName((String) value);
                break;
            case CONTACTS_GENERATION:
                contact.setGeneration((String) value);
                break;
            case CONTACTS_MIDDLE_NAME:
                contact.setMiddleName((String) value);
                break;
            case CONTACTS_NICKNAME:
                contact.setNickname((String) value);
                break;
            case CONTACTS_SURNAME:
                contact.setSurname((String) value);
                break;
            case CONTACTS_FILE_AS:
                contact.setFileAs((String) value);
                break;
            case CONTACTS_BUSINESS_HOME_PAGE:
                contact.setBusinessHomePage((String) value);
                break;
            case CONTACTS_SPOUSE_NAME:
                contact.setSpouseName((String) value);
                break;
            case CONTACTS_ASSISTANT_NAME:
                contact.setAssistantName((String) value);
                break;
            case CONTACTS_COMPANY_NAME:
                contact.setCompanyName((String) value);
                break;
            case CONTACTS_DEPARTMENT:
                contact.setDepartment((String) value);
                break;
            case CONTACTS_MANAGER:
                contact.setManager((String) value);
                break;
            case CONTACTS_OFFICE_LOCATION:
                contact.setOfficeLocation((String) value);
                break;
            case CONTACTS_PROFESSION:
                contact.setProfession((String) value);
                break;
            case CONTACTS_JOB_TITLE:
                contact.setJobTitle((String) value);
                break;
            case CONTACTS_BIRTHDAY:
                // The cast expects the date already converted by TypeHelper.toCalendarValue in
                // buildUpdateChanges.
                contact.setBirthday((XMLGregorianCalendar) value);
                break;
            case CONTACTS_WEDDING_ANNIVERSARY:
                contact.setWeddingAnniversary((XMLGregorianCalendar) value);
                break;
            default:
                // Reached for any URI that buildUpdateChanges does not pass, reporting the URI in
                // display form.
                throw new com.belvovio.parser.internal.mapi.AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", new Object[]{TypeHelper.toDisplayString(fieldUri)});
        }
        return contact;
    }


    /**
     * Builds a set on an indexed field: the path holds the dictionary URI and the key string, for
     * example CONTACTS_PHONE_NUMBER with the phone key's value(). The value must be a
     * ContactItemType holding just that entry; the cast fails for any other ItemType.
     */
    private ItemChangeDescriptionType buildSetIndexedFieldChange(DictionaryURIType field, String key, ItemType value) {
        PathToIndexedFieldType path = new PathToIndexedFieldType();
        path.setFieldIndex(key);
        path.setFieldURI(field);
        SetItemFieldType changeDescription = new SetItemFieldType();
        changeDescription.setItem(path);
        changeDescription.setItem1((ContactItemType) value);
        return changeDescription;
    }

    /**
     * Builds a delete on one indexed field, addressed by dictionary URI and key string, with no
     * value payload.
     */
    private ItemChangeDescriptionType buildDeleteIndexedFieldChange(DictionaryURIType field, String key) {
        PathToIndexedFieldType path = new PathToIndexedFieldType();
        path.setFieldIndex(key);
        path.setFieldURI(field);
        DeleteItemFieldType changeDescription = new DeleteItemFieldType();
        changeDescription.setItem(path);
        return changeDescription;
    }

    /**
     * Compares addresses per key and per sub-field. For each new entry, each of city, street,
     * country or region, postal code and state becomes a set when its new value is not null, or a
     * delete when the old entry with the same key had a value. Keys present only in the old
     * addresses get deletes for all five sub-fields. Example: old Home {City=A, Street=B} and new
     * Home {City=C} give Set City=C and Delete Street; an old Business key with no new Business
     * entry gives five deletes.
     */
    private void addPhysicalAddressChanges(List<ItemChangeDescriptionType> updates, PhysicalAddressDictionaryType newPhysicalAddresses, PhysicalAddressDictionaryType oldPhysicalAddresses) {
        java.util.List<PhysicalAddressDictionaryEntryType> newEntries = newPhysicalAddresses == null ? null : newPhysicalAddresses.getEntry();
        java.util.List<PhysicalAddressDictionaryEntryType> oldEntries = oldPhysicalAddresses == null ? null : oldPhysicalAddresses.getEntry();
        // Both sides are indexed by key up front, so the per-key lookups in both directions are
        // direct.
        Dictionary<PhysicalAddressKeyType, PhysicalAddressDictionaryEntryType> newEntriesDictionary = new Dictionary<PhysicalAddressKeyType, PhysicalAddressDictionaryEntryType>();
        Dictionary<PhysicalAddressKeyType, PhysicalAddressDictionaryEntryType> oldEntriesDictionary = new Dictionary<PhysicalAddressKeyType, PhysicalAddressDictionaryEntryType>();
        if (newEntries != null) {
            for (PhysicalAddressDictionaryEntryType fake : newEntries) {
                newEntriesDictionary.addItem(fake.getKey(), fake);
            }
        }
        if (oldEntries != null) {
            for (PhysicalAddressDictionaryEntryType temp : oldEntries) {
                oldEntriesDictionary.addItem(temp.getKey(), temp);
            }
        }
        if (newEntries != null) {
            for (PhysicalAddressDictionaryEntryType newAddress : newEntries) {
                // Without an old entry under the same key, oldAddress is null and no deletes are
                // produced for that key.
                PhysicalAddressDictionaryEntryType oldAddress = oldEntriesDictionary.containsKey(newAddress.getKey()) ? oldEntriesDictionary.get_Item(newAddress.getKey()) : null;
                if (newAddress != null && newAddress.getCity() != null) {
                    // Each set carries a fresh entry with only the key and the one sub-field, so
                    // the other sub-fields of that address are left untouched by this change.
                    PhysicalAddressDictionaryEntryType addressEntry = new PhysicalAddressDictionaryEntryType();
                    addressEntry.setKey(newAddress.getKey());
                    addressEntry.setCity(newAddress.getCity());
                    ContactItemType contact = new ContactItemType();
                    contact.setPhysicalAddresses(new PhysicalAddressDictionaryEntryType[]{addressEntry});
                    updates.addItem(buildSetIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_CITY, newAddress.getKey().value(), contact));
                } else if (oldAddress != null && oldAddress.getCity() != null) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_CITY, newAddress.getKey().value()));
                }
                if (newAddress != null && newAddress.getStreet() != null) {
                    PhysicalAddressDictionaryEntryType addressEntry = new PhysicalAddressDictionaryEntryType();
                    addressEntry.setKey(newAddress.getKey());
                    addressEntry.setStreet(newAddress.getStreet());
                    ContactItemType contact = new ContactItemType();
                    contact.setPhysicalAddresses(new PhysicalAddressDictionaryEntryType[]{addressEntry});
                    updates.addItem(buildSetIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_STREET, newAddress.getKey().value(), contact));
                } else if (oldAddress != null && oldAddress.getStreet() != null) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_STREET, newAddress.getKey().value()));
                }
                if (newAddress != null && newAddress.getCountryOrRegion() != null) {
                    PhysicalAddressDictionaryEntryType addressEntry = new PhysicalAddressDictionaryEntryType();
                    addressEntry.setKey(newAddress.getKey());
                    addressEntry.setCountryOrRegion(newAddress.getCountryOrRegion());
                    ContactItemType contact = new ContactItemType();
                    contact.setPhysicalAddresses(new PhysicalAddressDictionaryEntryType[]{addressEntry});
                    updates.addItem(buildSetIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_COUNTRY_OR_REGION, newAddress.getKey().value(), contact));
                } else if (oldAddress != null && oldAddress.getCountryOrRegion() != null) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_COUNTRY_OR_REGION, newAddress.getKey().value()));
                }
                if (newAddress != null && newAddress.getPostalCode() != null) {
                    PhysicalAddressDictionaryEntryType addressEntry = new PhysicalAddressDictionaryEntryType();
                    addressEntry.setKey(newAddress.getKey());
                    addressEntry.setPostalCode(newAddress.getPostalCode());
                    ContactItemType contact = new ContactItemType();
                    contact.setPhysicalAddresses(new PhysicalAddressDictionaryEntryType[]{addressEntry});
                    updates.addItem(buildSetIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_POSTAL_CODE, newAddress.getKey().value(), contact));
                } else if (oldAddress != null && oldAddress.getPostalCode() != null) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_POSTAL_CODE, newAddress.getKey().value()));
                }
                if (newAddress != null && newAddress.getState() != null) {
                    PhysicalAddressDictionaryEntryType addressEntry = new PhysicalAddressDictionaryEntryType();
                    addressEntry.setKey(newAddress.getKey());
                    addressEntry.setState(newAddress.getState());
                    ContactItemType contact = new ContactItemType();
                    contact.setPhysicalAddresses(new PhysicalAddressDictionaryEntryType[]{addressEntry});
                    updates.addItem(buildSetIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_STATE, newAddress.getKey().value(), contact));
                } else if (oldAddress != null && oldAddress.getState() != null) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_STATE, newAddress.getKey().value()));
                }
            }
        }
        // Keys present in the old addresses but missing from the new ones are cleared sub-field by
        // sub-field, since each delete targets a single indexed field.
        if (oldEntries != null) {
            for (PhysicalAddressDictionaryEntryType entry : oldEntries) {
                if (!newEntriesDictionary.containsKey(entry.getKey())) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_CITY, entry.getKey().value()));
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_STREET, entry.getKey().value()));
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_COUNTRY_OR_REGION, entry.getKey().value()));
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_POSTAL_CODE, entry.getKey().value()));
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHYSICAL_ADDRESS_STATE, entry.getKey().value()));
                }
            }
        }
    }

    /**
     * Same per-key comparison for e-mail addresses, which have a single value per key. A new
     * non-null value gives a set. A new null value gives a delete if the old entry under that key
     * had a value. An old key missing from the new entries gives a delete. Example: old {1=a, 2=b}
     * and new {1=c} produce Set 1=c and Delete 2.
     */
    private void addEmailAddressChanges(List<ItemChangeDescriptionType> updates, EmailAddressDictionaryType newEmailAddresses, EmailAddressDictionaryType oldEmailAddresses) {
        java.util.List<EmailAddressDictionaryEntryType> newEntries = newEmailAddresses == null ? null : newEmailAddresses.getEntry();
        java.util.List<EmailAddressDictionaryEntryType> oldEntries = oldEmailAddresses == null ? null : oldEmailAddresses.getEntry();
        Dictionary<EmailAddressKeyType, EmailAddressDictionaryEntryType> newEntriesDictionary = new Dictionary<EmailAddressKeyType, EmailAddressDictionaryEntryType>();
        Dictionary<EmailAddressKeyType, EmailAddressDictionaryEntryType> oldEntriesDictionary = new Dictionary<EmailAddressKeyType, EmailAddressDictionaryEntryType>();
        if (newEntries != null) {
            for (EmailAddressDictionaryEntryType fake : newEntries) {
                newEntriesDictionary.addItem(fake.getKey(), fake);
            }
        }
        if (oldEntries != null) {
            for (EmailAddressDictionaryEntryType temp : oldEntries) {
                oldEntriesDictionary.addItem(temp.getKey(), temp);
            }
        }
        if (newEntries != null) {
            for (EmailAddressDictionaryEntryType newAddress : newEntries) {
                // With no old entry under this key, only a non-null new value can produce a
                // change.
                EmailAddressDictionaryEntryType oldAddress = oldEntriesDictionary.containsKey(newAddress.getKey()) ? (EmailAddressDictionaryEntryType) oldEntriesDictionary.get_Item(newAddress.getKey()) : null;
                if (newAddress != null && newAddress.getValue() != null) {
                    EmailAddressDictionaryEntryType addressEntry = new EmailAddressDictionaryEntryType();
                    addressEntry.setKey(newAddress.getKey());
                    addressEntry.setValue(newAddress.getValue());
                    ContactItemType contact = new ContactItemType();
                    // The payload contact holds just this one entry, as the indexed set needs.
                    contact.setEmailAddresses(new EmailAddressDictionaryEntryType[]{addressEntry});
                    updates.addItem(buildSetIndexedFieldChange(DictionaryURIType.CONTACTS_EMAIL_ADDRESS, newAddress.getKey().value(), contact));
                } else if (oldAddress != null && oldAddress.getValue() != null) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_EMAIL_ADDRESS, newAddress.getKey().value()));
                }
            }
        }
        // Old keys absent from the new dictionary are deleted regardless of their old value.
        if (oldEntries != null) {
            for (EmailAddressDictionaryEntryType entry : oldEntries) {
                if (!newEntriesDictionary.containsKey(entry.getKey())) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_EMAIL_ADDRESS, entry.getKey().value()));
                }
            }
        }
    }

    /**
     * Same per-key comparison for instant-messaging addresses: set a non-null new value, delete
     * when the new value is null and the old one was not, and delete old keys missing from the new
     * entries.
     */
    private void addImAddressChanges(List<ItemChangeDescriptionType> updates, ImAddressDictionaryType newImAddressess, ImAddressDictionaryType oldImAddressess) {
        java.util.List<ImAddressDictionaryEntryType> newEntries = newImAddressess == null ? null : newImAddressess.getEntry();
        java.util.List<ImAddressDictionaryEntryType> oldEntries = oldImAddressess == null ? null : oldImAddressess.getEntry();
        Dictionary<ImAddressKeyType, ImAddressDictionaryEntryType> newEntriesDictionary = new Dictionary<ImAddressKeyType, ImAddressDictionaryEntryType>();
        Dictionary<ImAddressKeyType, ImAddressDictionaryEntryType> oldEntriesDictionary = new Dictionary<ImAddressKeyType, ImAddressDictionaryEntryType>();
        if (newEntries != null) {
            for (ImAddressDictionaryEntryType fake : newEntries) {
                newEntriesDictionary.addItem(fake.getKey(), fake);
            }
        }
        if (oldEntries != null) {
            for (ImAddressDictionaryEntryType temp : oldEntries) {
                oldEntriesDictionary.addItem(temp.getKey(), temp);
            }
        }
        if (newEntries != null) {
            for (ImAddressDictionaryEntryType newAddress : newEntries) {
                ImAddressDictionaryEntryType oldAddress = oldEntriesDictionary.containsKey(newAddress.getKey()) ? (ImAddressDictionaryEntryType) oldEntriesDictionary.get_Item(newAddress.getKey()) : null;
                if (newAddress != null && newAddress.getValue() != null) {
                    ImAddressDictionaryEntryType addressEntry = new ImAddressDictionaryEntryType();
                    addressEntry.setKey(newAddress.getKey());
                    addressEntry.setValue(newAddress.getValue());
                    ContactItemType contact = new ContactItemType();
                    // The payload contact holds only this IM entry.
                    contact.setImAddresses(new ImAddressDictionaryEntryType[]{addressEntry});
                    updates.addItem(buildSetIndexedFieldChange(DictionaryURIType.CONTACTS_IM_ADDRESS, newAddress.getKey().value(), contact));
                } else if (oldAddress != null && oldAddress.getValue() != null) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_IM_ADDRESS, newAddress.getKey().value()));
                }
            }
        }
        // Old IM keys with no new entry are removed.
        if (oldEntries != null) {
            for (ImAddressDictionaryEntryType entry : oldEntries) {
                if (!newEntriesDictionary.containsKey(entry.getKey())) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_IM_ADDRESS, entry.getKey().value()));
                }
            }
        }
    }

    /**
     * Same per-key comparison for phone numbers. Example: old {BusinessPhone=x, MobilePhone=y} and
     * new {BusinessPhone=z} give Set BusinessPhone=z and Delete MobilePhone.
     */
    private void addPhoneNumberChanges(List<ItemChangeDescriptionType> updates, PhoneNumberDictionaryType newPhoneNumbers, PhoneNumberDictionaryType oldPhoneNumbers) {
        java.util.List<PhoneNumberDictionaryEntryType> newEntries = newPhoneNumbers == null ? null : newPhoneNumbers.getEntry();
        java.util.List<PhoneNumberDictionaryEntryType> oldEntries = oldPhoneNumbers == null ? null : oldPhoneNumbers.getEntry();
        Dictionary<PhoneNumberKeyType, PhoneNumberDictionaryEntryType> newEntriesDictionary = new Dictionary<PhoneNumberKeyType, PhoneNumberDictionaryEntryType>();
        Dictionary<PhoneNumberKeyType, PhoneNumberDictionaryEntryType> oldEntriesDictionary = new Dictionary<PhoneNumberKeyType, PhoneNumberDictionaryEntryType>();
        if (newEntries != null) {
            for (PhoneNumberDictionaryEntryType fake : newEntries) {
                newEntriesDictionary.addItem(fake.getKey(), fake);
            }
        }
        if (oldEntries != null) {
            for (PhoneNumberDictionaryEntryType temp : oldEntries) {
                oldEntriesDictionary.addItem(temp.getKey(), temp);
            }
        }
        if (newEntries != null) {
            for (PhoneNumberDictionaryEntryType newAddress : newEntries) {
                PhoneNumberDictionaryEntryType oldAddress = oldEntriesDictionary.containsKey(newAddress.getKey()) ? (PhoneNumberDictionaryEntryType)oldEntriesDictionary.get_Item(newAddress.getKey()) : null;
                if (newAddress != null && newAddress.getValue() != null) {
                    PhoneNumberDictionaryEntryType addressEntry = new PhoneNumberDictionaryEntryType();
                    addressEntry.setKey(newAddress.getKey());
                    addressEntry.setValue(newAddress.getValue());
                    ContactItemType contact = new ContactItemType();
                    // The payload contact holds only this phone entry.
                    contact.setPhoneNumbers(new PhoneNumberDictionaryEntryType[]{addressEntry});
                    updates.addItem(buildSetIndexedFieldChange(DictionaryURIType.CONTACTS_PHONE_NUMBER, newAddress.getKey().value(), contact));
                } else if (oldAddress != null && oldAddress.getValue() != null) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHONE_NUMBER, newAddress.getKey().value()));
                }
            }
        }
        // Old phone keys with no new entry are removed.
        if (oldEntries != null) {
            for (PhoneNumberDictionaryEntryType entry : oldEntries) {
                if (!newEntriesDictionary.containsKey(entry.getKey())) {
                    updates.addItem(buildDeleteIndexedFieldChange(DictionaryURIType.CONTACTS_PHONE_NUMBER, entry.getKey().value()));
                }
            }
        }
    }

    /**
     * Maps old and new extended properties to PropertyDescriptors. Read-only PidTag properties are
     * skipped, and the first of any duplicate descriptors is kept. Each remaining new property
     * gets a SetItemField, even when unchanged. Each old property absent from the new set gets a
     * DeleteItemField. Properties listed in isExcludedProperty are skipped in both passes; many of
     * them correspond to the typed fields and dictionaries already compared above.
     */
    protected void addExtendedPropertyChanges(List<ItemChangeDescriptionType> updates, ContactItemType newContact, ContactItemType oldContact) {
        Dictionary<PropertyDescriptor, ExtendedPropertyType> oldPropertyDescriptors = new Dictionary<>();
        Dictionary<PropertyDescriptor, ExtendedPropertyType> newPropertyDescriptors = new Dictionary<>();
        if (oldContact.getExtendedProperty() != null) {
            for (ExtendedPropertyType oldProperty : oldContact.getExtendedProperty()) {
                PropertyDescriptor descriptor = toPropertyDescriptor(oldProperty.getExtendedFieldURI());
                PidTagPropertyDescriptor propDescriptor = TypeHelper.safeCast(descriptor, PidTagPropertyDescriptor.class);
                // Only PidTag descriptors are tested for read-only status; other descriptor kinds
                // are always kept unless already present.
                if ((propDescriptor != null && isReadOnlyProperty(propDescriptor)) || oldPropertyDescriptors.containsKey(descriptor)) {
                    continue;
                }
                oldPropertyDescriptors.addItem(descriptor, oldProperty);
            }
        }
        if (newContact.getExtendedProperty() != null) {
            for (ExtendedPropertyType newProperty : newContact.getExtendedProperty()) {
                PropertyDescriptor descriptor = toPropertyDescriptor(newProperty.getExtendedFieldURI());
                PidTagPropertyDescriptor propDescriptor = TypeHelper.safeCast(descriptor, PidTagPropertyDescriptor.class);
                if ((propDescriptor != null && isReadOnlyProperty(propDescriptor)) || newPropertyDescriptors.containsKey(descriptor)) {
                    continue;
                }
                newPropertyDescriptors.addItem(descriptor, newProperty);
            }
        }
        // The exclusion check comes before building the change, so excluded properties produce
        // neither sets nor deletes.
        for (KeyValuePair<PropertyDescriptor, ExtendedPropertyType> newPropertyDescriptor : newPropertyDescriptors) {
            PropertyDescriptor descriptor = (PropertyDescriptor) newPropertyDescriptor.getKey();
            ExtendedPropertyType property = (ExtendedPropertyType) newPropertyDescriptor.getValue();
            if (isExcludedProperty(descriptor)) {
                continue;
            }

            // The SetItemField payload is a CalendarItemType holding just this one extended
            // property. The path is the property's own extended field URI.
            CalendarItemType item = new CalendarItemType();
            item.setExtendedProperty(new ExtendedPropertyType[]{property});
            SetItemFieldType changeDescription = new SetItemFieldType();
            changeDescription.setItem(property.getExtendedFieldURI());
            changeDescription.setItem1(item);
            updates.addItem(changeDescription);
        }
        for (KeyValuePair<PropertyDescriptor, ExtendedPropertyType> oldPropertyDescriptor : oldPropertyDescriptors) {
            PropertyDescriptor descriptor = (PropertyDescriptor) oldPropertyDescriptor.getKey();
            if (isExcludedProperty(descriptor)) {
                continue;
            }
            ExtendedPropertyType property = (ExtendedPropertyType) oldPropertyDescriptor.getValue();
            // An old property is deleted only when no new property maps to the same descriptor;
            // matching descriptors were already set above.
            if (!newPropertyDescriptors.containsKey(descriptor)) {
                DeleteItemFieldType changeDescription = new DeleteItemFieldType();
                changeDescription.setItem(property.getExtendedFieldURI());
                updates.addItem(changeDescription);
            }
        }
    }

    /**
     * Equality test against a fixed list of known properties: file-under ID, message class,
     * subject, body, name and organisation fields, dates, all three address blocks, the three
     * e-mail and three fax slot properties, the IM address and the telephone numbers. Comparison
     * uses PropertyDescriptor.op_Equality rather than equals.
     */
    protected boolean isExcludedProperty(PropertyDescriptor descriptor) {
        return PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FILE_UNDER_ID) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.MESSAGE_CLASS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.TAG_SUBJECT) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.BODY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.GIVEN_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.INITIALS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.GENERATION) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.MIDDLE_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.NICKNAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.SURNAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FILE_UNDER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.BUSINESS_HOME_PAGE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.SPOUSE_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.ASSISTANT) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.COMPANY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.DEPARTMENT) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.MANAGER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OFFICE_LOCATION) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.PROFESSION) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.TITLE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.BIRTHDAY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WEDDING_ANNIVERSARY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_ADDRESS_CITY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_ADDRESS_COUNTRY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_ADDRESS_COUNTRY_CODE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_ADDRESS_POSTAL_CODE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_ADDRESS_POST_OFFICE_BOX) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_ADDRESS_STATE_OR_PROVINCE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_ADDRESS_STREET) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WORK_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WORK_ADDRESS_CITY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WORK_ADDRESS_COUNTRY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WORK_ADDRESS_COUNTRY_CODE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WORK_ADDRESS_POSTAL_CODE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WORK_ADDRESS_POST_OFFICE_BOX) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WORK_ADDRESS_STATE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.WORK_ADDRESS_STREET) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_ADDRESS_CITY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_ADDRESS_COUNTRY) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_ADDRESS_COUNTRY_CODE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_ADDRESS_POSTAL_CODE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_ADDRESS_POST_OFFICE_BOX) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_ADDRESS_STATE_OR_PROVINCE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_ADDRESS_STREET) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_1_ADDRESS_TYPE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_1_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_1_EMAIL_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_1_ORIGINAL_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_1_ORIGINAL_ENTRY_ID) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_2_ADDRESS_TYPE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_2_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_2_EMAIL_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_2_ORIGINAL_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_2_ORIGINAL_ENTRY_ID) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_3_ADDRESS_TYPE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_3_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_3_EMAIL_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_3_ORIGINAL_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.EMAIL_3_ORIGINAL_ENTRY_ID) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.INSTANT_MESSAGING_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.BUSINESS_FAX_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.BUSINESS_TELEPHONE_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.CALLBACK_TELEPHONE_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.CAR_TELEPHONE_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.COMPANY_MAIN_TELEPHONE_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_FAX_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.ISDN_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OTHER_TELEPHONE_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.PAGER_TELEPHONE_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.RADIO_TELEPHONE_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.TELEX_NUMBER) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_1_ADDRESS_TYPE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_1_EMAIL_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_1_ORIGINAL_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_1_ORIGINAL_ENTRY_ID) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_2_ADDRESS_TYPE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_2_EMAIL_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_2_ORIGINAL_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_2_ORIGINAL_ENTRY_ID) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_3_ADDRESS_TYPE) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_3_EMAIL_ADDRESS) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_3_ORIGINAL_DISPLAY_NAME) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.FAX_3_ORIGINAL_ENTRY_ID);
    }

    // endregion

    protected void onContactSaved(ItemIdType savedItemId, Contact contact) {
    }

    /**
     * An empty hook called by both updateContact overloads with the IDs of the old attachments.
     * Subclasses may override it, and it receives an empty list when the stored contact had no
     * attachments.
     */
    protected void deleteAttachments( Iterable<RequestAttachmentIdType> attachmentsToRemove) {
    }
}
