/*
 * Carries out calendar operations against an Exchange server: creating, fetching, listing,
 * updating and cancelling appointments, in both the Appointment and the MapiCalendar form. Each
 * operation builds SOAP request objects and sends them through the client returned by getClient().
 * AppointmentConverter translates between the local models and CalendarItemType in both
 * directions. Cancel and update first turn a calendar UID into a server item id through
 * findCalendarItemsByUids, which searches on the global object id extended property. An update
 * fetches the stored item, converts the old and new versions to CalendarItemType, and
 * computeItemChanges turns the difference into set and delete field changes. Most overloads fill
 * in a null folder or the mailbox calendar folder and hand off to one full method.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseCodeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfRealItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttendeeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemUpdateOperationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CancelCalendarItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConstantValueType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DeleteItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DeletedOccurrenceInfoType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EnhancedLocationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldURIOrConstantType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.LegacyFreeBusyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.OccurrenceInfoType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.OnlineMeetingSettingsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.OrType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RecurrenceType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RestrictionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SingleRecipientType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.WebProxy;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import javax.xml.datatype.XMLGregorianCalendar;

/// <summary>
/// Access methods for appointment related operations.
/// </summary>
abstract class ExchangeAppointmentService extends ExchangeServiceBase2
{
    /// <summary>
    /// Initializes a new instance of the <see cref="ExchangeAppointmentService"/> class.
    /// </summary>
    ExchangeAppointmentService(String url, ICredentials credentials, WebProxy proxy)
    {
        // Passes the service URL, credentials and proxy to the base class. The shown code declares
        // no fields of its own; it reads calendarFolderUri and the helpers that the base class
        // provides.
        super(url, credentials, proxy);
    }

    //#region CancelAppointment

    /// <summary>
    /// Cancels the appointment.
    /// </summary>
    /// <param name="appointment">The appointment to cancel.</param>
    public void cancelAppointment(MapiCalendar appointment)
    {
        // Passes a null folder URI, which reaches getFolderId unchanged, and no explanatory body
        // text.
        cancelAppointment(appointment, null);
    }

    /// <summary>
    /// Cancels the appointment.
    /// </summary>
    /// <param name="appointment">The appointment to cancel.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    public void cancelAppointment(MapiCalendar appointment, String folderUri)
    {
        // Uses the appointment's calendar UID, not a server item id, so the cancellation always
        // goes through the UID search in cancelCalendarItem. A null appointment throws
        // NullPointerException when getUid() is called. A null body text means no text is added to
        // the cancellation message.
        cancelAppointmentByUid(appointment.getUid(), folderUri, ((String) null));
    }

    /// <summary>
    /// Cancels the appointment.
    /// </summary>
    /// <param name="appointment">The appointment to cancel.</param>
    public void cancelAppointment(Appointment appointment)
    {
        // Same as the MapiCalendar overload: a null folder, and a cancellation that is driven by
        // the UID.
        cancelAppointment(appointment, null);
    }

    /// <summary>
    /// Cancels the appointment.
    /// </summary>
    /// <param name="appointment">The appointment to cancel.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    public void cancelAppointment(Appointment appointment, String folderUri)
    {
        // Reads getUid() from the Appointment, so the value must be the calendar UID that the
        // global object id search can match.
        cancelAppointmentByUid(appointment.getUid(), folderUri, null);
    }

    /// <summary>
    /// Cancels the appointment.
    /// </summary>
    /// <param name="uniqueId">The appointment URI to cancel.</param>
    public void cancelAppointment(String uniqueId)
    {
        // Wraps the string as a UNIQUE_ID identifier, and cancelCalendarItem reads it back with
        // getValue(UNIQUE_ID) and searches for it as a UID. The string must therefore be a
        // calendar UID that the search can resolve; a raw server item id passed here is not looked
        // up as an id.
        cancelCalendarItem(new ObjectIdentifier(ObjectIdentifierKind.UNIQUE_ID, uniqueId), null, null);
    }

    /// <summary>
    /// Cancels the appointment.
    /// </summary>
    /// <param name="uniqueId">The appointment URI to cancel.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    public void cancelAppointment(String uniqueId, String folderUri)
    {
        cancelCalendarItem(new ObjectIdentifier(ObjectIdentifierKind.UNIQUE_ID, uniqueId), null, null);
    }

    /// <summary>
    /// Cancels the appointment and adds explanatory text to the meeting cancellation message.
    /// </summary>
    /// <param name="itemToDeleteUrId">The uid for appointment to delete.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    /// <param name="newBodyText">Text to add to the body of the message.</param>
    public void cancelAppointmentByUid(String itemToDeleteUrId, String folderUri, String newBodyText)
    {
        // Wraps the UID in an ObjectIdentifier of kind UNIQUE_ID. This is the kind that
        // cancelCalendarItem reads back before it searches.
        cancelCalendarItem(new ObjectIdentifier(ObjectIdentifierKind.UNIQUE_ID, itemToDeleteUrId), folderUri, newBodyText);
    }

    /// <summary>
    /// Cancels the appointment.
    /// </summary>
    /// <param name="itemToDeleteId">The id for appointment to delete.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    /// <param name="newBodyText">Text to add to the body of the message.</param>
    @Override
    protected void cancelCalendarItem(ObjectIdentifier itemToDeleteId, String folderUri, String newBodyText)
    {

        // Builds the cancellation as an item of its own. It is submitted through CreateItem rather
        // than through a delete request, and it refers to the found meeting by reference.
        CancelCalendarItemType cancelCalendarItem = new CancelCalendarItemType();
        // Resolves the UID to the stored calendar item in the given folder. findCalendarItem
        // returns null when the search response is not a success or when nothing matches.
        CalendarItemType toDelete = findCalendarItem(itemToDeleteId.getValue(ObjectIdentifierKind.UNIQUE_ID), folderUri);
        // Both checks are needed: a cancellation cannot reference an item that was not found, nor
        // one whose search result carries no id.
        if ((toDelete == null) || (toDelete.getItemId() == null))
        {
            throw new ExchangeException("Cannot find appointment for operation");
        }

        // The reference uses the ItemIdType exactly as the ID_ONLY search returned it, including
        // its change key.
        cancelCalendarItem.setReferenceItemId(toDelete.getItemId());
        // Null or empty text leaves NewBodyContent unset. Any other text is attached with
        // BodyTypeType.TEXT, so it is sent as plain text, not HTML.
        if (!StringHelper.isNullOrEmpty(newBodyText))
        {
            cancelCalendarItem.setNewBodyContent(new BodyType());
            cancelCalendarItem.getNewBodyContent().setBodyType1(BodyTypeType.TEXT);
            cancelCalendarItem.getNewBodyContent().setValue(newBodyText);
        }

        CreateItemType createItemRequest = new CreateItemType();
        // SEND_AND_SAVE_COPY sends the cancellation to the attendees and keeps a copy for the
        // sender.
        createItemRequest.setMessageDisposition(MessageDispositionType.SEND_AND_SAVE_COPY);
        createItemRequest.setItems(new NonEmptyArrayOfAllItemsType());
        createItemRequest.getItems().setItems(new ItemType[]{cancelCalendarItem});

        // The request holds exactly one item, the cancellation, so the response is expected to
        // carry one message for it.
        CreateItemResponseType response = getClient().createItem(createItemRequest);
        // Only the first response message is examined. If asType does not produce an
        // ItemInfoResponseMessageType, the null check below skips the error test and the method
        // returns normally.
        ItemInfoResponseMessageType responseMessage = TypeHelper.asType(response.getResponseMessages().getItems().get(0), ItemInfoResponseMessageType.class);
        if (responseMessage != null)
        {
            // Any code other than NO_ERROR becomes an ExchangeException carrying the server's
            // message text.
            if (responseMessage.getResponseCode() != ResponseCodeType.NO_ERROR)
            {
                throw new ExchangeException(responseMessage.getMessageText());
            }
        }
    }

    //#endregion

    /// <summary>
    /// Finds the calendar item by UID value.
    /// </summary>
    /// <param name="calendarItemUid">The UID to find.</param>
    /// <param name="folderUri">The URI of the folder in which item is placed.</param>
    /// <returns>Found calendar item or null if nothing found.</returns>
    private CalendarItemType findCalendarItem(String calendarItemUid, String folderUri)
    {
        // Wraps the single UID in a one-element list, so the search builds a plain IsEqualTo
        // restriction instead of an Or. The first match is returned, or null when the search
        // yields null or an empty array.
        CalendarItemType[] items = findCalendarItemsByUids(Array.toGenericList(new String[]{calendarItemUid}), folderUri);
        return (items == null) || (items.length == 0) ? (null) : (items[0]);
    }

    // A UID already in the formatted shape has five dash-separated groups.
    private boolean isFormattedUid(String uid)
    {
        // String.split drops trailing empty strings, so "a-b-c-d-e" gives 5 and counts as
        // formatted, "a-b-c-d-" gives 4, and a string with no dash gives 1. Only the count is
        // checked, not the length or content of each group.
        return uid.split("-").length == 5;
    }

    private CalendarItemType[] findCalendarItemsByUids(Iterable<String> uids, String folderUri)
    {
        // Matching is done only on the global object id extended property. The CALENDAR_UID path
        // built next is only requested back in the response; it is not searched on.
        PathToExtendedFieldType globalIdPath = getExtendedFieldPath(KnownPropertyList.GLOBAL_OBJECT_ID);
        PathToUnindexedFieldType calendarIdPath = buildUnindexedFieldPath(UnindexedFieldURIType.CALENDAR_UID);
        List<SearchExpressionType> expressions = new List<SearchExpressionType>();
        // Adds one equality test for each UID, and each compares the global object id with a value
        // derived from that UID. An empty uids iterable produces no expressions and falls through
        // to the Or branch below.
        for (String uid : uids)
        {
            String generatedUid = uid;
            // UIDs not already in the five-group shape are converted first by toFormattedUid. Both
            // shapes then reach toGlobalObjectIdValue in the same form, so either kind of caller
            // input can match.
            if (!isFormattedUid(uid))
            {
                generatedUid = AppointmentConverter.toFormattedUid(uid);
            }

            ConstantValueType constVal = new ConstantValueType();
            constVal.setValue(AppointmentConverter.toGlobalObjectIdValue(generatedUid));

            FieldURIOrConstantType constantVal = new FieldURIOrConstantType();
            constantVal.setItem(constVal);

            IsEqualToType equalTo = new IsEqualToType();
            equalTo.setItem(globalIdPath);
            equalTo.setFieldURIOrConstant(constantVal);

            expressions.addItem(equalTo);
        }

        RestrictionType restriction = new RestrictionType();
        // A single expression goes into the restriction directly. Two or more are wrapped in an
        // Or, so an item matches if its global object id equals any of the UIDs.
        if (expressions.size() == 1)
        {
            restriction.setItem(expressions.get_Item(0));
        }
        else
        {
            OrType orTerm = new OrType();
            // The target array type is IsEqualToType[], which works only because every expression
            // added above is an IsEqualToType. Adding any other SearchExpressionType kind to the
            // list would make toArray throw ArrayStoreException.
            orTerm.setItems((SearchExpressionType[]) expressions.toArray(new IsEqualToType[0]));
            restriction.setItem(orTerm);
        }

        ItemResponseShapeType shape = new ItemResponseShapeType();
        // ID_ONLY limits each returned item to its id. The two additional properties attached
        // below add the global object id and the calendar UID to that.
        shape.setBaseShape(DefaultShapeNamesType.ID_ONLY);
        FindItemType findItem = new FindItemType();
        // SHALLOW searches only the folder passed in, not its subfolders, so an appointment in a
        // child folder is found only when that folder's URI is given.
        findItem.setTraversal(ItemQueryTraversalType.SHALLOW);
        findItem.setItemShape(shape);
        // getFolderId turns the folder URI, which may be null from the many overloads, into the
        // single parent folder id the search runs in.
        findItem.setParentFolderIds(new BaseFolderIdType[]{ getFolderId(folderUri) });
        findItem.setRestriction(restriction);
        // Sets the additional properties on the shape object already attached to findItem, so this
        // must come after setItemShape.
        findItem.getItemShape().setAdditionalProperties(new BasePathToElementType[] { globalIdPath, calendarIdPath });

        // One parent folder was given, so only the first response message is read. The direct cast
        // throws ClassCastException if the server returns a different message type.
        FindItemResponseMessageType responseItem = (FindItemResponseMessageType)getClient().findItem(findItem).getResponseMessages().getItems().get(0);
        // Any class other than SUCCESS, warnings included, yields null rather than an exception.
        // Callers treat that null exactly like "not found".
        if (responseItem.getResponseClass() !=  ResponseClassType.SUCCESS) {
            return null;
        }

        // Only a flat ArrayOfRealItemsType is handled. Any other shape of the folder's items, or a
        // null item array, also yields null.
        ArrayOfRealItemsType routerRealItems = TypeHelper.asType(responseItem.getRootFolder().getItems(), ArrayOfRealItemsType.class);
        if ((routerRealItems == null) || (routerRealItems.getItems() == null)) {
            return null;
        }

        // Copies the returned items into a CalendarItemType[] in the server's order;
        // findCalendarItem keeps only the first element.
        ArrayList realItems = new ArrayList(Array.boxing(routerRealItems.getItems()));
        return TypeHelper.castArray(realItems.toArray(TypeHelper.createArray(CalendarItemType.class)), CalendarItemType[].class);
    }

    //#region CreateAppointment

    /// <summary>
    /// Creates appointment.
    /// </summary>
    /// <param name="appointment">The appointment to create.</param>
    /// <returns>The URI of the appointment created</returns>
    public String createAppointment(Appointment appointment)
    {
        // Passes a null folder URI, so getFolderId decides where the item is saved.
        return createAppointment(appointment, null);
    }

    /// <summary>
    /// Creates appointment in specified <paramref name="folderUri"/>.
    /// </summary>
    /// <param name="appointment">The appointment to create.</param>
    /// <param name="folderUri">The URI of the folder where appointment should be placed.</param>
    /// <returns>The URI of the appointment created.</returns>
    @Override
    public String createAppointment(Appointment appointment, String folderUri)
    {
        // Rejects a null appointment and one without an organizer before any request is sent. The
        // MapiCalendar overload performs no organizer check.
        if ( appointment == null )
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (appointment.getOrganizer() == null)
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        // The converter is given the server type from getExchangeType(). The item it produces is
        // added to the request unchanged, apart from the extended properties appended below.
        AppointmentConverter converter = new AppointmentConverter(appointment, getExchangeType());

        CalendarItemType calendarItem;
        calendarItem = converter.toCalendarItem();

        CreateItemType createItem = new CreateItemType();
        // This is a first value only; it is replaced below once the attachments have been checked,
        // before the request is sent.
        createItem.setSendMeetingInvitations(CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY);
        // SavedItemFolderId decides which folder the new item is stored in.
        createItem.setSavedItemFolderId(new TargetFolderIdType());
        createItem.getSavedItemFolderId().setItem(getFolderId(folderUri));
        createItem.setItems(new NonEmptyArrayOfAllItemsType());
        createItem.getItems().setItems(new ItemType[] { calendarItem });

        // Every entry of the appointment's property map becomes an extended property on the new
        // item, except keys that isSkippedProperty rejects and null keys.
        for(PropertyDescriptor propertyDescriptor : appointment.getPropertyMap().getKeys())
        {
            if ( isSkippedProperty(propertyDescriptor) )
            {
                continue;
            }

            if ( propertyDescriptor == null )
            {
                continue;
            }

            // The property is appended to the extended-property list of calendarItem, which is
            // already inside the request's item array, so the request does not need to be rebuilt.
            ExtendedPropertyType property = createExtendedProperty(propertyDescriptor, appointment.getPropertyMap().get_Item(propertyDescriptor));
            calendarItem.getExtendedProperty().add(property);
        }

        // With no attachments the item is sent to all attendees and saved in one step. With any
        // attachment, creation sends nothing and only saves. The files are then added by a second
        // request, and the update that follows, using SEND_TO_ALL_AND_SAVE_COPY, sends the
        // meeting.
        createItem.setSendMeetingInvitations( (appointment.getAttachments() == null || appointment.getAttachments().size() == 0) ? CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY : CalendarItemCreateOrDeleteOperationType.SEND_TO_NONE );
        createItem.setMessageDisposition( (appointment.getAttachments() == null || appointment.getAttachments().size() == 0) ? MessageDispositionType.SEND_AND_SAVE_COPY : MessageDispositionType.SAVE_ONLY );
        ExchangeSoapClient client = getClient();
        CreateItemResponseType response = client.createItem(createItem);
        // Only the ERROR class throws. A WARNING is treated like success and goes on to the
        // attachment step.
        if ( ((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseClass() == ResponseClassType.ERROR )
        {
            throw new ExchangeException(((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getMessageText());
        }
        else if ( appointment.getAttachments() != null && appointment.getAttachments().size() != 0 )
        {
            // Reads the created item's id and change key from the first message. The cast assumes
            // the message is an ItemInfoResponseMessageType holding the new item first.
            ItemInfoResponseMessageType rm = (ItemInfoResponseMessageType)response.getResponseMessages().getItems().get(0);
            ItemIdType itemId = new ItemIdType();
            itemId.setId(rm.getItems().getItems()[0].getItemId().getId());
            // The change key is copied along with the id, so the attachment request refers to the
            // version of the item just created.
            itemId.setChangeKey(rm.getItems().getItems()[0].getItemId().getChangeKey());
            CreateAttachmentType attachmentRequest = new CreateAttachmentType();
            attachmentRequest.setParentItemId(itemId);
            attachmentRequest.setAttachments(new AttachmentType[appointment.getAttachments().size()]);
            int num = 0;
            // Each attachment is read fully into memory and sent as a FileAttachmentType holding
            // raw bytes and a name. All attachments travel in one CreateAttachment request.
            for(Attachment attachment : appointment.getAttachments())
            {
                FileAttachmentType fileAttachment = new FileAttachmentType();
                MemoryStream attachmentStream = new MemoryStream();
                try
                {
                    // saveContentTo writes the attachment's content into the stream, and the
                    // stream is rewound to its start before its bytes are taken as an array.
                    attachment.saveContentTo(attachmentStream);
                    attachmentStream.seek(0, 0);
                    fileAttachment.setContent(attachmentStream.toArray());
                }
                finally
                {
                    if ( attachmentStream != null )
                    {
                        // Disposing in the finally block releases the stream even when
                        // saveContentTo or toArray throws.
                        attachmentStream.dispose();
                    }
                }

                // The attachment name given to the server comes from Attachment.getName().
                fileAttachment.setName(attachment.getName());

                attachmentRequest.getAttachments().add(fileAttachment);
            }

            CreateAttachmentResponseType attached = client.createAttachment(attachmentRequest);
            // Only the ERROR class throws. At this point the item already exists on the server,
            // saved and not sent, so an attachment failure leaves it stored without attachments
            // and without invitations.
            if ( ((ResponseMessageType)attached.getResponseMessages().getItems().get(0)).getResponseClass() == ResponseClassType.ERROR )
            {
                throw new ExchangeException(((ResponseMessageType) attached.getResponseMessages().getItems().get(0)).getMessageText());
            }

            // Subject and body are passed as null. The update finds the item again by UID,
            // compares it with the stored copy and sends the result with
            // SEND_TO_ALL_AND_SAVE_COPY, which is how attendees receive the meeting on the
            // attachment path.
            applyAppointmentUpdate(appointment, null, null, folderUri);
        }

        // Returns the unique id held by the local appointment, not a value read from the server
        // response.
        return appointment.getUniqueId();
    }

    /// <summary>
    /// Creates appointment.
    /// </summary>
    /// <param name="appointment">The appointment to create.</param>
    /// <returns>The URI of the appointment created</returns>
    @Deprecated
    public String createAppointment(MapiCalendar appointment)
    {
        // Deprecated entry point. It passes no folder and suppressInvitations false, so
        // invitations go out on creation.
        return createAppointment(appointment, null, false);
    }

    /// <summary>
    /// Creates appointment.
    /// </summary>
    /// <param name="appointment">The appointment to create.</param>
    /// <param name="folderUri">The URI of the folder where appointment should be placed.</param>
    /// <returns>The URI of the appointment created.</returns>
    @Deprecated
    public String createAppointment(MapiCalendar appointment, String folderUri)
    {
        return createAppointment(appointment, null, false);
    }

    /// <summary>
    /// Creates the appointment. Optionally suppresses sending invitations.
    /// </summary>
    /// <param name="appointment">The appointment to create.</param>
    /// <param name="folderUri">The URI of the folder where appointment should be placed.</param>
    /// <param name="suppressInvitations">if set to <c>true</c> no invitations are sent and the item is only saved</param>
    /// <returns>The URI of the appointment created.</returns>
    public String createAppointment(MapiCalendar appointment, String folderUri, boolean suppressInvitations)
    {
        // Only null is rejected. Unlike the Appointment path, there is no organizer check.
        if(appointment == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // The converter receives the server type, and its CalendarItemType is placed into the
        // request as it comes.
        AppointmentConverter converter = new AppointmentConverter(appointment, getExchangeType());

        CalendarItemType item;
        item = converter.toCalendarItem();

        CreateItemType createRequest = new CreateItemType();
        createRequest.setSavedItemFolderId(new TargetFolderIdType());
        createRequest.getSavedItemFolderId().setItem(getFolderId(folderUri));
        createRequest.setItems(new NonEmptyArrayOfAllItemsType());
        createRequest.getItems().setItems(new ItemType[] { item });

        // suppressInvitations alone decides both settings: true saves the item and sends nothing,
        // false sends to all attendees and keeps a copy. Attachments do not affect these values.
        createRequest.setSendMeetingInvitations( (suppressInvitations ? CalendarItemCreateOrDeleteOperationType.SEND_TO_NONE : CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY) );
        createRequest.setMessageDisposition( (suppressInvitations ? MessageDispositionType.SAVE_ONLY : MessageDispositionType.SEND_AND_SAVE_COPY) );

        ExchangeSoapClient client = getClient();

        CreateItemResponseType response = client.createItem(createRequest);
        if ( ((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseClass() ==  ResponseClassType.ERROR )
        {
            throw new ExchangeException(((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getMessageText());
        }
        else if ( appointment.getAttachments() != null && appointment.getAttachments().size() != 0 )
        {
            ItemInfoResponseMessageType rm = (ItemInfoResponseMessageType)response.getResponseMessages().getItems().get(0);
            ItemIdType itemId = new ItemIdType();
            itemId.setId(rm.getItems().getItems()[0].getItemId().getId());
            itemId.setChangeKey(rm.getItems().getItems()[0].getItemId().getChangeKey());
            CreateAttachmentType attachmentRequest = new CreateAttachmentType();
            attachmentRequest.setParentItemId(itemId);
            attachmentRequest.setAttachments(new AttachmentType[appointment.getAttachments().size()]);
            int num = 0;
            for(MapiAttachment attachment : appointment.getAttachments())
            {
                FileAttachmentType fileAttachment = new FileAttachmentType();
                MemoryStream attachmentStream = new MemoryStream();
                try
                {
                    // writeDataTo writes the attachment data into memory. The stream is then
                    // rewound before its bytes are copied out, and the finally block disposes it.
                    attachment.writeDataTo(attachmentStream);
                    attachmentStream.seek(0, 0);
                    fileAttachment.setContent(attachmentStream.toArray());
                }
                finally
                {
                    if ( attachmentStream != null )
                    {
                        attachmentStream.dispose();
                    }
                }

                // The attachment name given to the server is the attachment's display name.
                fileAttachment.setName(attachment.getDisplayName());

                attachmentRequest.getAttachments().add(fileAttachment);
            }

            CreateAttachmentResponseType attached = client.createAttachment(attachmentRequest);
            // Only the ERROR class throws. The item already exists on the server when this check
            // runs.
            if ( ((ResponseMessageType)attached.getResponseMessages().getItems().get(0)).getResponseClass() == ResponseClassType.ERROR )
            {
                throw new ExchangeException(((ResponseMessageType) attached.getResponseMessages().getItems().get(0)).getMessageText());
            }

            // The closing update always uses SEND_TO_ALL_AND_SAVE_COPY, whatever value
            // suppressInvitations had on creation.
            applyMapiCalendarUpdate(appointment, null, null, folderUri);
        }

        // Returns the local calendar's UID, not an id taken from the server response.
        return appointment.getUid();
    }
    //#endregion

    //#region FetchAppointment

    /// <summary>
    /// Fetches the existing appointment.
    /// </summary>
    /// <param name="appointmentUri">The URI of the appointment to fetch.</param>
    /// <returns>The existing appointment.</returns>
    public Appointment fetchAppointment(String appointmentUri)
    {
        // Passes no folder and no extra properties. The lookup falls back to a UID search only if
        // the value fails as an item id.
        return getAppointmentByUri(appointmentUri, null, null);
    }

    /// <summary>
    /// Fetches the existing appointment.
    /// </summary>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    /// <param name="appointmentUri">The URI of the appointment to fetch.</param>
    /// <returns>The existing appointment.</returns>
    public Appointment fetchAppointment(String appointmentUri, String folderUri)
    {
        return getAppointmentByUri(appointmentUri, folderUri, null);
    }

    /// <summary>
    /// Gets the appointment by URI.
    /// </summary>
    /// <param name="uniqueId">URI of the appointment to fetch.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    /// <param name="properties">The properties to retrieve.</param>
    /// <returns>The appointment corresponding to the specified <paramref name="uniqueId"/>.</returns>
    Appointment getAppointmentByUri(String uniqueId, String folderUri, Iterable<PropertyDescriptor> properties)
    {
        // A null or empty id is rejected before any request is sent.
        if ( StringHelper.isNullOrEmpty(uniqueId) )
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        // First attempt: the value is used directly as a server item id, with no change key.
        ItemIdType idType = new ItemIdType();
        idType.setId(uniqueId);

        // The calendar UID field is always requested in addition to the ALL_PROPERTIES shape.
        List<BasePathToElementType> paths = new List<BasePathToElementType>();
        paths.addItem(buildUnindexedFieldPath(UnindexedFieldURIType.CALENDAR_UID));
        GetItemType request = new GetItemType();
        request.setItemIds(new BaseItemIdType[1]);
        request.getItemIds().add(idType);
        request.setItemShape(new ItemResponseShapeType());
        // ALL_PROPERTIES plus MIME content. The MIME content is required further down, where an
        // item without it counts as a failed retrieval.
        request.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        request.getItemShape().setIncludeMimeContent(true);
        request.getItemShape().setAdditionalProperties((BasePathToElementType[])paths.toArray(new BasePathToElementType[0]));

        // Each requested property adds its extended field path to the shape's additional
        // properties, after the UID path.
        if ( properties != null )
            for(PropertyDescriptor property : properties)
                request.getItemShape().getAdditionalProperties().add(getExtendedFieldPath(property));

        ExchangeSoapClient client;

        client = getClient();
        ResponseMessageType responseMessage = client.getItem(request).getResponseMessages().getItems().get(0);
        // If the direct lookup fails, the value is treated as a calendar UID and searched for.
        // When an item is found, the same request is sent again with only the id inside idType
        // replaced. That works because idType is the very object held in the request's id array.
        if(responseMessage.getResponseClass() != ResponseClassType.SUCCESS)
        {
            CalendarItemType theItem = findCalendarItem(uniqueId, folderUri);
            if(theItem == null)
            {
                // When the UID search also finds nothing, the error reports the code and text of
                // the first GetItem response.
                throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}", TypeHelper.boxEnum(responseMessage.getResponseCode()), responseMessage.getMessageText());
            }

            // Only the id is replaced. idType never gets a change key, so the retry is asked for
            // by id alone.
            idType.setId(theItem.getItemId().getId());
            responseMessage = client.getItem(request).getResponseMessages().getItems().get(0);
            if(responseMessage.getResponseClass() != ResponseClassType.SUCCESS)
            {
                throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}", TypeHelper.boxEnum(responseMessage.getResponseCode()), responseMessage.getMessageText());
            }
        }

        // Reads the first item of the successful message. asType yields null for a non-calendar
        // item, which then fails the check below.
        CalendarItemType nativeResponse = TypeHelper.asType(((ItemInfoResponseMessageType)responseMessage).getItems().getItems()[0], CalendarItemType.class);
        ItemType item = nativeResponse;
        // A null item, missing MIME content and an empty MIME value all throw the same generic
        // retrieval error.
        if(item == null || item.getMimeContent() == null || StringHelper.isNullOrEmpty(item.getMimeContent().getValue()))
        {
            throw new ExchangeException("Object(s) retrieving failed.");
        }
        else
        {
            // A new converter built from the server item and the server type produces the returned
            // Appointment.
            return (new AppointmentConverter(nativeResponse, getExchangeType())).toAppointment();
        }
    }

    /// <summary>
    /// Fetches the mapi calendar with the specified URI.
    /// </summary>
    /// <param name="calendarUri">The URI to fetch.</param>
    /// <returns>The appointment.</returns>
    @Deprecated
    public MapiCalendar fetchMapiCalendar(String calendarUri)
    {
        // Wraps the single URI in a list. Since the list form throws on a failed retrieval, null
        // is returned only when the list comes back empty.
        IGenericList<MapiCalendar> appts;
        appts = fetchMapiCalendar(Array.toGenericList(new String[]{calendarUri}), null);
        return (appts != null) && (appts.size() > 0) ? (appts.get_Item(0)) : (null);
    }

    /// <summary>
    /// Fetches the mapi calendar with the specified URI.
    /// </summary>
    /// <param name="calendarUri">The URI to fetch.</param>
    /// <param name="customProperties">The properties to retrieve.</param>
    /// <returns>The appointment.</returns>
    @Deprecated
    public MapiCalendar fetchMapiCalendar(String calendarUri, Iterable<PropertyDescriptor> customProperties)
    {
        // Same as the single-URI overload, but it also requests the given custom properties. The
        // first result, or null, is returned.
        IGenericList<MapiCalendar> result = fetchMapiCalendar(Array.toGenericList(new String[]{calendarUri}), customProperties);
        return (result != null) && (result.size() > 0) ? (result.get_Item(0)) : (null);
    }

    /// <summary>
    /// Fetches the appointments with the specified URIs.
    /// </summary>
    /// <param name="calendarUris">URIs to fetch</param>
    /// <returns>The found appointments.</returns>
    public IGenericList<MapiCalendar> fetchMapiCalendar(Iterable<String> calendarUris)
    {
        // Requests no custom properties beyond the known common and appointment sets.
        return fetchMapiCalendar(calendarUris, null);
    }

    /// <summary>
    /// Fetches the appointments with the specified URIs.
    /// </summary>
    /// <param name="calendarUris">URIs to fetch</param>
    /// <param name="customProperties">The properties to fetch.</param>
    /// <returns>The found appointments.</returns>
    public IGenericList<MapiCalendar> fetchMapiCalendar(Iterable<String> calendarUris, Iterable<PropertyDescriptor> customProperties)
    {
        // Null is rejected. An empty iterable still sends a GetItem request, with an empty id
        // array.
        if(calendarUris == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        ItemIdType idType = null;
        List<ItemIdType> itemIds = new List<ItemIdType>();
        for(String uri : calendarUris)
        {
            // createItemId builds each id from its URI. Unlike getAppointmentByUri, there is no
            // fallback to a UID search, so every value must be one that createItemId can resolve.
            idType =  createItemId(uri);
            itemIds.addItem(idType);
        }

        // Collects all known property descriptors belonging to the common and appointment property
        // sets, matched by their set GUIDs, so the MAPI form receives them.
        PropertyDescriptor[] rv = KnownPropertyList.getValues().find(new Guid[]{KnownPropertySets.COMMON.getGuid(), KnownPropertySets.APPOINTMENT.getGuid()});
        List<PropertyDescriptor> pls = new List<PropertyDescriptor>();
        if(customProperties != null)
        {
            for(PropertyDescriptor propertyDescriptor : customProperties)
            {
                pls.add(propertyDescriptor);
            }
        }

        // The list order is custom properties first, then the known set, then the global object id
        // and calendar UID. Duplicates are not removed in this method.
        pls.addRange(Array.toGenericList(rv));
        pls.addRange(Array.toGenericList(new PropertyDescriptor[] { KnownPropertyList.GLOBAL_OBJECT_ID, KnownPropertyList.CALENDAR_UID}));
        List<BasePathToElementType> fList = new List<BasePathToElementType>();
        fList.addItem(buildUnindexedFieldPath(UnindexedFieldURIType.CALENDAR_UID));
        GetItemType request = new GetItemType();
        request.setItemIds((BaseItemIdType[])itemIds.toArray(new BaseItemIdType[0]));
        request.setItemShape(new ItemResponseShapeType());
        request.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        request.getItemShape().setIncludeMimeContent(true);
        // buildAdditionalProperties merges the descriptor list with the unindexed field paths into
        // the shape's additional properties.
        request.getItemShape().setAdditionalProperties(buildAdditionalProperties(pls, fList));

        ExchangeSoapClient client = null;
        client = getClient();
        // The raw-list cast compiles unchecked. Each element must really be an
        // ItemInfoResponseMessageType, or the loop below throws ClassCastException when it reads
        // it.
        java.util.List<ItemInfoResponseMessageType> iMessages = (java.util.List<ItemInfoResponseMessageType>) (java.util.List) client.getItem(request).getResponseMessages().getItems();
        List<MapiCalendar> resultList = new List<MapiCalendar>();
        // The server answers GetItem with one message per requested id, in request order. The
        // results are added in that same order.
        for(ItemInfoResponseMessageType responseMessage : iMessages)
        {
            // A transient internal server error is not thrown here; that message goes on to the
            // item checks below. Every other non-success class throws, stopping the whole batch.
            if(responseMessage.getResponseClass() != ResponseClassType.SUCCESS && responseMessage.getResponseCode() != ResponseCodeType.ERROR_INTERNAL_SERVER_TRANSIENT_ERROR)
            {
                throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}", TypeHelper.boxEnum(responseMessage.getResponseCode()), responseMessage.getMessageText());
            }

            // Reads the first item of the message as a CalendarItemType; null results for a
            // non-calendar item.
            CalendarItemType nativeResponse = TypeHelper.asType(responseMessage.getItems().getItems()[0], CalendarItemType.class);
            ItemType item = nativeResponse;
            if(item == null || item.getMimeContent() == null || StringHelper.isNullOrEmpty(item.getMimeContent().getValue()))
            {
                throw new ExchangeException("Object(s) retrieving failed.");
            }

            AppointmentConverter converter = new AppointmentConverter(nativeResponse, getExchangeType());

            // Converts to the MAPI form. The extended properties requested above are what this
            // conversion can draw on.
            resultList.addItem(converter.toMapiCalendar());
        }

        return resultList;
    }

    //#endregion

    //#region ListAppointments

    /// <summary>
    /// Gets appointments from the default Calendar folder.
    /// </summary>
    /// <returns>Array of appointments.</returns>
    public Appointment[] listAppointments()
    {
        // A non-empty calendarFolderUri takes priority. Otherwise the mailbox info supplies the
        // calendar folder URI, which costs a server round trip whenever getMailboxInfo fetches it.
        String folderUri = StringHelper.isNullOrEmpty(calendarFolderUri) ? (getMailboxInfo().getCalendarUri()) : calendarFolderUri;
        return listAppointments(folderUri, null, false);
    }

    /// <summary>
    /// Gets appointments from the specified folder.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <returns>Array of appointments.</returns>
    public Appointment[] listAppointments(String folderUri)
    {
        // Lists every appointment in the folder, with no query and no extra properties.
        return listAppointments(folderUri, null, false);
    }

    /// <summary>
    /// Gets appointments from the specified folder.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <returns>Array of appointments</returns>
    public Appointment[] listAppointments(String folderUri, boolean recursive)
    {
        return listAppointments(folderUri, null, recursive);
    }

    /// <summary>
    /// Gets appointments from the default folder.
    /// </summary>
    /// <returns>Array of appointments.</returns>
    public Appointment[] listAppointments(boolean recursive)
    {
        // Uses the mailbox calendar URI directly, without the calendarFolderUri check that the
        // parameterless overload makes.
        return listAppointments(getMailboxInfo().getCalendarUri(), null, recursive);
    }

    /// <summary>
    /// Gets appointments from the default folder.
    /// </summary>
    /// <param name="query">The query string.</param>
    /// <returns>Array of appointments.</returns>
    public Appointment[] listAppointments(MailQuery query)
    {
        // Filters the mailbox calendar folder by the query.
        return listAppointments(getMailboxInfo().getCalendarUri(), query, false);
    }

    /// <summary>
    /// Gets appointments from the specified folder.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <param name="query">The query string.</param>
    /// <returns>Array of appointments.</returns>
    public Appointment[] listAppointments(String folderUri, MailQuery query)
    {
        return listAppointments(folderUri, query, false);
    }

    /// <summary>
    /// Gets appointments from the default folder.
    /// </summary>
    /// <param name="query">The query string.</param>
    /// <returns>Array of appointments.</returns>
    public Appointment[] listAppointments(MailQuery query, boolean recursive)
    {
        return listAppointments(getMailboxInfo().getCalendarUri(), query, false);
    }

    /// <summary>
    /// Gets appointments from the specified folder.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <param name="query">The query string.</param>
    /// <returns>Array of appointments The found appointments.</returns>
    public Appointment[] listAppointments(String folderUri, MailQuery query, boolean recursive)
    {
        // Hands off to findAppointments, which searches for item ids and then fetches the full
        // appointments, with no extra properties.
        return findAppointments(folderUri, query, false, null);
    }

    /// <summary>
    /// Finds appointments in a specified folder.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <param name="mailQuery">The query string.</param>
    /// <param name="properties">The optional properties to find.</param>
    /// <returns>Array of  appointments corresponding to the search criteria.</returns>
    Appointment[] findAppointments(String folderUri, MailQuery mailQuery, boolean recursive, Iterable<PropertyDescriptor> properties)
    {
        Iterable<ItemType> items;
        // findItems supplies the matching items. Only their ids are kept here; the full items are
        // fetched again in a second request by getAppointmentsByIds.
        items = findItems(folderUri, 0, mailQuery, recursive);
        List<String> ids = new List<String>();
        for(ItemType item : items)
        {
            ids.addItem(item.getItemId().getId());
        }

        // An empty match returns an empty array without calling GetItem, so no request with an
        // empty id list is ever sent.
        return ids.size() == 0 ? (new Appointment[0]) : (getAppointmentsByIds(ids, properties));
    }

    /// <summary>
    /// Gets appointments from the default folder page by page.
    /// </summary>
    /// <param name="itemsPerPage">The page size.</param>
    /// <returns>Information about the requested page of appointments.</returns>
    public AppointmentPageInfo listAppointmentsByPage(int itemsPerPage)
    {
        // Offset 0 asks for the first page of the mailbox calendar folder, with no query.
        return listAppointmentsByPage(getMailboxInfo().getCalendarUri(), null, itemsPerPage, 0);
    }

    /// <summary>
    /// Gets appointments from the folder page by page.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <param name="itemsPerPage">The page size.</param>
    /// <returns>Information about the requested page of appointments.</returns>
    public AppointmentPageInfo listAppointmentsByPage(String folderUri, int itemsPerPage)
    {
        // Offset 0 asks for the first page of the given folder.
        return listAppointmentsByPage(folderUri, null, itemsPerPage, 0);
    }

    /// <summary>
    /// Gets appointments from the default folder page by page.
    /// </summary>
    /// <param name="query">The query string.</param>
    /// <param name="itemsPerPage">The page size.</param>
    /// <returns>Information about the requested page of appointments.</returns>
    public AppointmentPageInfo listAppointmentsByPage(MailQuery query, int itemsPerPage)
    {
        // Queries the mailbox calendar folder starting at the first page.
        return listAppointmentsByPage(getMailboxInfo().getCalendarUri(), query, itemsPerPage, 0);
    }

    /// <summary>
    /// Gets appointments from the folder page by page.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <param name="query">The query string.</param>
    /// <param name="itemsPerPage">The page size.</param>
    /// <returns>Information about the requested page of appointments.</returns>
    public AppointmentPageInfo listAppointmentsByPage(String folderUri, MailQuery query, int itemsPerPage)
    {
        return listAppointmentsByPage(folderUri, query, itemsPerPage, 0);
    }

    /// <summary>
    /// Gets appointments from the default folder page by page.
    /// </summary>
    /// <param name="itemsPerPage">The page size.</param>
    /// <param name="itemOffset">The items offset.</param>
    /// <returns>Information about the requested page of appointments.</returns>
    public AppointmentPageInfo listAppointmentsByPage(int itemsPerPage, int itemOffset)
    {
        // Uses the mailbox calendar folder with the caller's page size and offset.
        return listAppointmentsByPage(getMailboxInfo().getCalendarUri(), null, itemsPerPage, itemOffset);
    }

    /// <summary>
    /// Gets appointments from the folder page by page.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <param name="itemsPerPage">The page size.</param>
    /// <param name="itemOffset">The items offset.</param>
    /// <returns>Information about the requested page of appointments.</returns>
    public AppointmentPageInfo listAppointmentsByPage(String folderUri, int itemsPerPage, int itemOffset)
    {
        return listAppointmentsByPage(folderUri, null, itemsPerPage, itemOffset);
    }

    /// <summary>
    /// Gets appointments from the default folder page by page.
    /// </summary>
    /// <param name="query">The query parameters.</param>
    /// <param name="itemsPerPage">The page size.</param>
    /// <param name="itemOffset">The items offset.</param>
    /// <returns>Information about the requested page of appointments.</returns>
    public AppointmentPageInfo listAppointmentsByPage(MailQuery query, int itemsPerPage, int itemOffset)
    {
        // Applies the query to the mailbox calendar folder at the given offset.
        return listAppointmentsByPage(getMailboxInfo().getCalendarUri(), query, itemsPerPage, itemOffset);
    }

    /// <summary>
    /// Gets appointments from the folder page by page.
    /// </summary>
    /// <param name="folderUri">The URI of the folder to get appointments from.</param>
    /// <param name="query">The query parameters.</param>
    /// <param name="itemsPerPage">The page size.</param>
    /// <param name="itemOffset">The items offset.</param>
    /// <returns>Information about the requested page of appointments.</returns>
    public AppointmentPageInfo listAppointmentsByPage(String folderUri, MailQuery query, int itemsPerPage, int itemOffset)
    {
        // pageInfo is read again after the search for its total count and last-page flag, so
        // findItemsByPage must run before the AppointmentPageInfo is built.
        PageInfo pageInfo = new PageInfo(itemsPerPage, itemOffset);
        Iterable<ItemType> items = findItemsByPage(pageInfo, query, folderUri);
        List<String> ids = new List<String>();
        // Only the item ids from the page are kept. The appointments themselves are fetched by id
        // in one GetItem call.
        for(ItemType item : items)
        {
            ids.addItem(item.getItemId().getId());
        }

        // An empty page gives an empty collection without a GetItem call.
        AppointmentCollection appointments = AppointmentCollection.to_AppointmentCollection( ids.size() == 0 ? (new Appointment[0]) : (getAppointmentsByIds(ids, null)));
        // The result repeats the caller's page size and offset next to the server-side total and
        // the last-page flag.
        return new AppointmentPageInfo(appointments, pageInfo.getTotalCount(), itemsPerPage, itemOffset, pageInfo.getLastPage());
    }

    //#endregion

    /// <summary>
    /// Gets the appointments by ids.
    /// </summary>
    /// <param name="uriList">List of the appointment URIs</param>
    /// <param name="specifiedProperties">The properties to fetch.</param>
    /// <returns>The appointments.</returns>
    private Appointment[] getAppointmentsByIds(Iterable<String> uriList, Iterable<PropertyDescriptor> specifiedProperties)
    {
        // A null list is rejected. The empty case is already filtered out by both callers before
        // they reach this method.
        if(uriList == null)
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        List<ItemIdType> itemIds = new List<ItemIdType>();
        ItemIdType idType = null;
        // Every value is used directly as a server item id, with no change key and no UID
        // fallback.
        for(String uri : uriList)
        {
            idType = new ItemIdType();
            idType.setId(uri);
            itemIds.addItem(idType);
        }

        // The calendar UID field path always comes first in the additional properties, ahead of
        // any specified properties.
        List<BasePathToElementType> paths = new List<BasePathToElementType>();
        paths.addItem(buildUnindexedFieldPath(UnindexedFieldURIType.CALENDAR_UID));
        GetItemType request = new GetItemType();
        request.setItemIds((BaseItemIdType[])itemIds.toArray(new BaseItemIdType[0]));
        request.setItemShape(new ItemResponseShapeType());
        request.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        request.getItemShape().setIncludeMimeContent(true);
        request.getItemShape().setAdditionalProperties( (BasePathToElementType[])paths.toArray(new BasePathToElementType[0]) );

        // Each specified property appends its extended field path to the array already set on the
        // shape.
        if ( specifiedProperties != null )
            for(PropertyDescriptor propertyDescriptor : specifiedProperties)
                request.getItemShape().getAdditionalProperties().add(getExtendedFieldPath(propertyDescriptor));

        ExchangeSoapClient client = null;
        GetItemResponseType response = null;
        client = getClient();
        response = client.getItem(request);
        List<Appointment> result = new List<Appointment>();
        // The first message that is not a success throws, so the caller gets either every
        // appointment or an exception, never a partial result.
        for(ResponseMessageType responseMessage : response.getResponseMessages().getItems())
        {
            if(responseMessage.getResponseClass() != ResponseClassType.SUCCESS)
            {
                throw new ExchangeException("Object(s) retrieving failed. Response code: {0}, Message text: {1}", TypeHelper.boxEnum(responseMessage.getResponseCode()), responseMessage.getMessageText());
            }

            // The cast assumes an ItemInfoResponseMessageType, and only the first item of each
            // message is converted.
            CalendarItemType nativeResponse = TypeHelper.asType(((ItemInfoResponseMessageType)responseMessage).getItems().getItems()[0], CalendarItemType.class);
            ItemType item = nativeResponse;
            // Items that are not calendar items or that lack MIME content throw the same generic
            // retrieval error.
            if(item == null || item.getMimeContent() == null || StringHelper.isNullOrEmpty(item.getMimeContent().getValue()))
            {
                throw new ExchangeException("Object(s) retrieving failed.");
            }

            AppointmentConverter converter = new AppointmentConverter(nativeResponse, getExchangeType());
            result.addItem(converter.toAppointment());
        }

        // The array follows the order of the response messages, which matches the order of the
        // requested ids.
        return (Appointment[])result.toArray(new Appointment[0]);
    }

    //#region UpdateAppointment

    /// <summary>
    /// Updates the appointment.
    /// </summary>
    /// <param name="appointment">The appointment to update.</param>
    public void updateAppointment(Appointment appointment)
    {
        // Passes a null folder URI, so the item is searched for in whatever folder getFolderId
        // resolves for null.
        updateAppointment(appointment, null);
    }

    /// <summary>
    /// Updates the appointment.
    /// </summary>
    /// <param name="appointment">The appointment to update.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    @Override
    public void updateAppointment(Appointment appointment, String folderUri)
    {
        // Passes the summary and description as subject and body. The changes themselves come from
        // converting the whole appointment and comparing it with the stored copy.
        applyAppointmentUpdate(appointment, appointment.getSummary(), appointment.getDescription(), folderUri);
    }

    /// <summary>
    /// Applies the appointment update.
    /// </summary>
    /// <param name="updatedAppointment">The updated appointment.</param>
    /// <param name="subject">The subject.</param>
    /// <param name="body">The body.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    protected void applyAppointmentUpdate(Appointment updatedAppointment, String subject, String body, String folderUri)
    {
        CalendarItemType existEvent;
        // The appointment's unique id is searched for as a calendar UID, which is how the server
        // item is located.
        existEvent = findCalendarItem(updatedAppointment.getUniqueId(), folderUri);

        if ((existEvent == null) || (existEvent.getItemId() == null))
        {
            throw new ExchangeException("Cannot find appointment for operation");
        }

        ItemIdType itemId = existEvent.getItemId();
        // Loads the stored version through the MAPI fetch, using the raw item id from the search,
        // as the baseline for the comparison.
        MapiCalendar oldMessage = fetchMapiCalendar(itemId.getId());
        if (oldMessage == null)
        {
            throw new ExchangeException("Cannot find appointment for operation");
        }

        // The new side's converter is given the server type; the old side's converter is built
        // from the MapiCalendar without it.
        AppointmentConverter newConv = new AppointmentConverter(updatedAppointment, getExchangeType());
        AppointmentConverter oldConv = new AppointmentConverter(oldMessage);

        // Both versions are converted to CalendarItemType, so computeItemChanges compares the same
        // shape on each side.
        CalendarItemType newMsg = newConv.toCalendarItem();
        CalendarItemType oldMsg = oldConv.toCalendarItem();

        ItemChangeType itemChange = new ItemChangeType();
        // The item id comes from the search result, so the update targets the id and change key
        // that the search returned.
        itemChange.setItem(itemId);
        itemChange.setUpdates(computeItemChanges(newMsg, oldMsg));

        UpdateItemType updateRequest = new UpdateItemType();
        updateRequest.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);
        updateRequest.setMessageDisposition(MessageDispositionType.SEND_AND_SAVE_COPY);
        // Meeting updates or cancellations are sent to all attendees, and a copy is saved.
        updateRequest.setSendMeetingInvitationsOrCancellations(CalendarItemUpdateOperationType.SEND_TO_ALL_AND_SAVE_COPY);
        updateRequest.setConflictResolution(ConflictResolutionType.AUTO_RESOLVE);
        updateRequest.setItemChanges(new ItemChangeType[] { itemChange });

        UpdateItemResponseType response = getClient().updateItem(updateRequest);
        // The response is cast to ItemInfoResponseMessageType before the class check. A message of
        // a different type throws ClassCastException at this point instead of an
        // ExchangeException.
        ItemInfoResponseMessageType responseMessage = (ItemInfoResponseMessageType)response.getResponseMessages().getItems().get(0);
        // Any class other than SUCCESS, warnings included, throws with the server's message text.
        if (((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)
        {
            throw new ExchangeException(responseMessage.getMessageText());
        }
    }

    /**
     * Compares subject, body, location, recurrence, the all-day flag, start and end, then the
     * extended properties. Attendees are not compared. A field that the new item specifies is
     * always set, even when its value matches the old one. A field that only the old item had is
     * deleted. A field neither item has adds nothing.
     */
    protected ItemChangeDescriptionType[] computeItemChanges(CalendarItemType newMsg, CalendarItemType oldMsg)
    {
        List<ItemChangeDescriptionType> changes = new List<ItemChangeDescriptionType>();

        // For object fields, "specified" means non-null on each side.
        addFieldChange(changes, UnindexedFieldURIType.ITEM_SUBJECT, newMsg.getSubject(), newMsg.getSubject() != null, oldMsg.getSubject() != null);
        addFieldChange(changes, UnindexedFieldURIType.ITEM_BODY, newMsg.getBody(), newMsg.getBody() != null, oldMsg.getBody() != null);
        addFieldChange(changes, UnindexedFieldURIType.CALENDAR_LOCATION, newMsg.getLocation(), newMsg.getLocation() != null, oldMsg.getLocation() != null);
        addFieldChange(changes, UnindexedFieldURIType.CALENDAR_RECURRENCE, newMsg.getRecurrence(), newMsg.getRecurrence() != null, oldMsg.getRecurrence() != null);
        // The all-day flag goes through the flag variant, which also receives the old value so
        // that an old false flag is not deleted.
        addFlagFieldChange(changes, UnindexedFieldURIType.CALENDAR_IS_ALL_DAY_EVENT, TypeHelper.boxBoolean(newMsg.isIsAllDayEvent()), TypeHelper.boxBoolean(oldMsg.isIsAllDayEvent()), newMsg.isAllDayEventSpecified(), oldMsg.isAllDayEventSpecified());
        // Dates use the start and end specified flags rather than a null check, because the boxed
        // value is passed whether or not it was specified.
        addFieldChange(changes, UnindexedFieldURIType.CALENDAR_START, TypeHelper.boxDate(newMsg.getStart()), newMsg.getStartSpecified(), oldMsg.getStartSpecified());
        addFieldChange(changes, UnindexedFieldURIType.CALENDAR_END, TypeHelper.boxDate(newMsg.getEnd()), newMsg.getEndSpecified(), oldMsg.getEndSpecified());

        // Extended-property changes come last in the list, after every unindexed field change.
        addExtendedPropertyChanges(changes, newMsg, oldMsg);
        // The resulting array can be empty when neither item specifies any compared field and no
        // writable extended property is present.
        return (ItemChangeDescriptionType[])changes.toArray(new ItemChangeDescriptionType[0]);
    }

    /**
     * Works like addFieldChange, with one exception. Example: new unspecified, old specified as
     * Boolean false gives no change at all. New unspecified, old specified as true gives a
     * DeleteItemField. New specified gives a SetItemField whatever the old value was.
     */
    void addFlagFieldChange(List<ItemChangeDescriptionType> changes, UnindexedFieldURIType fieldUri, Object value, Object secondValue, boolean specified, boolean oldSpecified)
    {
        // An old flag that is false needs no removal when the new value is unspecified.
        if (!specified && oldSpecified && TypeHelper.isInstance(secondValue, Boolean.class) && BooleanFormatter.isEqual(false, secondValue)) {
            return;
        }

        // The path names the field by its unindexed URI, and a set or delete change both use it.
        PathToUnindexedFieldType path = new PathToUnindexedFieldType();
        path.setFieldURI(fieldUri);

        CalendarItemType calendarItem = buildFieldItem(fieldUri, value);

        // Delete only when the old item had the field and the new one drops it. Set whenever the
        // new item specifies it.
        if (!specified && oldSpecified) {
            DeleteItemFieldType delete = new DeleteItemFieldType();
            delete.setItem(path);
            changes.addItem(delete);
        } else if (specified) {
            SetItemFieldType set = new SetItemFieldType();
            set.setItem(path);
            set.setItem1(calendarItem);
            changes.addItem(set);
        }
    }

    /**
     * Decision rule: specified true gives SetItemField, whatever the old side held. Specified
     * false with oldSpecified true gives DeleteItemField. Both false adds nothing.
     */
    void addFieldChange(List<ItemChangeDescriptionType> changes,
        UnindexedFieldURIType fieldUri,
        Object value,
        boolean specified, boolean oldSpecified)
    {
        PathToUnindexedFieldType path = new PathToUnindexedFieldType();
        path.setFieldURI(fieldUri);

        // A SetItemField needs a CalendarItemType holding only the new value next to the path, and
        // buildFieldItem supplies that item.
        CalendarItemType calendarItem = buildFieldItem(fieldUri, value);

        if (!specified && oldSpecified)
        {
            DeleteItemFieldType delete = new DeleteItemFieldType();
            delete.setItem(path);
            changes.addItem(delete);
        }
        else if (specified)
        {
            SetItemFieldType set = new SetItemFieldType();
            set.setItem(path);
            set.setItem1(calendarItem);
            changes.addItem(set);
        }
    }

    /**
     * Returns a new CalendarItemType with only the field named by fieldUri set to value. The value
     * must already have the type the matching setter expects, or the cast throws
     * ClassCastException. Field URIs not listed in the switch throw an argument-out-of-range
     * exception.
     */
    protected CalendarItemType buildFieldItem(UnindexedFieldURIType fieldUri, Object value)
    {
        CalendarItemType calendarItem = new CalendarItemType();
        switch(fieldUri)
        {
            case ITEM_SUBJECT:
                // A null subject becomes the empty string, so a subject set through this path is
                // never sent as null.
                String stringValue = (String)value;
                if(stringValue == null)
                {
                    stringValue = "";
                }

                calendarItem.setSubject(stringValue);
                break;
            case ITEM_BODY:
                // The body is passed through as the converter built it, including its body type.
                calendarItem.setBody((BodyType)value);
                break;
            case CALENDAR_ADJACENT_MEETING_COUNT:
                calendarItem.setAdjacentMeetingCount(TypeHelper.unbox(value, int.class));
                break;
            case CALENDAR_ADJACENT_MEETINGS:
                calendarItem.setAdjacentMeetings((NonEmptyArrayOfAllItemsType)value);
                break;
            case CALENDAR_ALLOW_NEW_TIME_PROPOSAL:
                calendarItem.setAllowNewTimeProposal(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_APPOINTMENT_REPLY_TIME:
                calendarItem.setAppointmentReplyTime((XMLGregorianCalendar)value);
                break;
            case CALENDAR_APPOINTMENT_SEQUENCE_NUMBER:
                calendarItem.setAppointmentSequenceNumber(TypeHelper.unbox(value, int.class));
                break;
            case CALENDAR_APPOINTMENT_STATE:
                calendarItem.setAppointmentState(TypeHelper.unbox(value, int.class));
                break;
            case CALENDAR_CALENDAR_ITEM_TYPE:
                calendarItem.setCalendarItemType((CalendarItemTypeType)value);
                break;
            case CALENDAR_CONFERENCE_TYPE:
                calendarItem.setConferenceType(TypeHelper.unbox(value, int.class));
                break;
            case CALENDAR_CONFLICTING_MEETING_COUNT:
                calendarItem.setConflictingMeetingCount(TypeHelper.unbox(value, int.class));
                break;
            case CALENDAR_CONFLICTING_MEETINGS:
                calendarItem.setConflictingMeetings((NonEmptyArrayOfAllItemsType)value);
                break;
            case CALENDAR_DATE_TIME_STAMP:
                calendarItem.setDateTimeStamp((XMLGregorianCalendar)value);
                break;
            case CALENDAR_DELETED_OCCURRENCES:
                // Array-valued fields are converted with castArray to the element type the setter
                // takes.
                calendarItem.setDeletedOccurrences(TypeHelper.castArray(value, DeletedOccurrenceInfoType[].class));
                break;
            case CALENDAR_DURATION:
                calendarItem.setDuration((String)value);
                break;
            case CALENDAR_END:
                calendarItem.setEnd((XMLGregorianCalendar)value);
                break;
            case CALENDAR_END_TIME_ZONE:
                calendarItem.setEndTimeZone((TimeZoneDefinitionType)value);
                break;
            case CALENDAR_END_TIME_ZONE_ID:
                calendarItem.setEndTimeZoneId((String)value);
                break;
            case CALENDAR_END_WALL_CLOCK:
                calendarItem.setEndWallClock((XMLGregorianCalendar)value);
                break;
            case CALENDAR_ENHANCED_LOCATION:
                calendarItem.setEnhancedLocation((EnhancedLocationType)value);
                break;
            case CALENDAR_FIRST_OCCURRENCE:
                calendarItem.setFirstOccurrence((OccurrenceInfoType)value);
                break;
            case CALENDAR_IS_ALL_DAY_EVENT:
                // Boolean fields are unboxed to primitives before they are set.
                calendarItem.setIsAllDayEvent(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_IS_CANCELLED:
                calendarItem.setIsCancelled(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_IS_MEETING:
                calendarItem.setIsMeeting(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_IS_ONLINE_MEETING:
                calendarItem.setIsOnlineMeeting(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_IS_ORGANIZER:
                calendarItem.setIsOrganizer(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_IS_RECURRING:
                calendarItem.setIsRecurring(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_IS_RESPONSE_REQUESTED:
                calendarItem.setIsResponseRequested(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_JOIN_ONLINE_MEETING_URL:
                calendarItem.setJoinOnlineMeetingUrl((String)value);
                break;
            case CALENDAR_LAST_OCCURRENCE:
                calendarItem.setLastOccurrence((OccurrenceInfoType)value);
                break;
            case CALENDAR_LEGACY_FREE_BUSY_STATUS:
                calendarItem.setLegacyFreeBusyStatus((LegacyFreeBusyType)value);
                break;
            case CALENDAR_LOCATION:
                calendarItem.setLocation((String)value);
                break;
            case CALENDAR_MEETING_REQUEST_WAS_SENT:
                calendarItem.setMeetingRequestWasSent(TypeHelper.unbox(value, boolean.class));
                break;
            case CALENDAR_MEETING_TIME_ZONE:
                calendarItem.setMeetingTimeZone((TimeZoneType)value);
                break;
            case CALENDAR_MEETING_WORKSPACE_URL:
                calendarItem.setMeetingWorkspaceUrl((String)value);
                break;
            case CALENDAR_MODIFIED_OCCURRENCES:
                calendarItem.setModifiedOccurrences(TypeHelper.castArray(value, OccurrenceInfoType[].class));
                break;
            case CALENDAR_MY_RESPONSE_TYPE:
                calendarItem.setMyResponseType((ResponseTypeType)value);
                break;
            case CALENDAR_NET_SHOW_URL:
                calendarItem.setNetShowUrl((String)value);
                break;
            case CALENDAR_ONLINE_MEETING_SETTINGS:
                calendarItem.setOnlineMeetingSettings((OnlineMeetingSettingsType)value);
                break;
            case CALENDAR_OPTIONAL_ATTENDEES:
                calendarItem.setOptionalAttendees(TypeHelper.castArray(value, AttendeeType[].class));
                break;
            case CALENDAR_ORGANIZER:
                calendarItem.setOrganizer((SingleRecipientType)value);
                break;
            case CALENDAR_ORIGINAL_START:
                calendarItem.setOriginalStart((XMLGregorianCalendar)value);
                break;
            case CALENDAR_RECURRENCE:
                calendarItem.setRecurrence((RecurrenceType)value);
                break;
            case CALENDAR_RECURRENCE_ID:
                calendarItem.setRecurrenceId((XMLGregorianCalendar)value);
                break;
            case CALENDAR_REQUIRED_ATTENDEES:
                calendarItem.setRequiredAttendees(TypeHelper.castArray(value, AttendeeType[].class));
                break;
            case CALENDAR_RESOURCES:
                calendarItem.setResources(TypeHelper.castArray(value, AttendeeType[].class));
                break;
            case CALENDAR_START:
                // Start and end take the XMLGregorianCalendar values that computeItemChanges boxed
                // from the converted items.
                calendarItem.setStart((XMLGregorianCalendar)value);
                break;
            case CALENDAR_START_TIME_ZONE:
                calendarItem.setStartTimeZone((TimeZoneDefinitionType)value);
                break;
            case CALENDAR_START_TIME_ZONE_ID:
                calendarItem.setStartTimeZoneId((String)value);
                break;
            case CALENDAR_START_WALL_CLOCK:
                calendarItem.setStartWallClock((XMLGregorianCalendar)value);
                break;
            case CALENDAR_TIME_ZONE:
                calendarItem.setTimeZone((String)value);
                break;
            case CALENDAR_UID:
                calendarItem.setUID((String)value);
                break;
            case CALENDAR_WHEN:
                calendarItem.setWhen((String)value);
                break;
            default:
                // Only the field URIs listed above are supported. Any other value, including those
                // the server defines but this switch omits, fails here.
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", new Object[]{TypeHelper.boxEnum(fieldUri)});
        }

        return calendarItem;
    }

    /**
     * Indexes the extended properties of both items by property descriptor, dropping read-only
     * native tags and repeated descriptors, so the first occurrence wins. Changes come only from
     * the new item's map: each remaining property becomes one SetItemField. A property present
     * only in the old item produces no delete.
     */
    protected void addExtendedPropertyChanges(List<ItemChangeDescriptionType> changes, CalendarItemType newMsg, CalendarItemType oldMsg) {

        final Dictionary<PropertyDescriptor, ExtendedPropertyType> oldExtProps = new Dictionary<PropertyDescriptor, ExtendedPropertyType>();
        final Dictionary<PropertyDescriptor, ExtendedPropertyType> newExtProps = new Dictionary<PropertyDescriptor, ExtendedPropertyType>();

        if (oldMsg.getExtendedProperty() != null) {
            for (ExtendedPropertyType eProp : oldMsg.getExtendedProperty()) {
                PropertyDescriptor pDesc = toPropertyDescriptor(eProp.getExtendedFieldURI());
                PidTagPropertyDescriptor nativePropInfo = TypeHelper.asType(pDesc, PidTagPropertyDescriptor.class);
                if ((nativePropInfo != null && isReadOnlyProperty(nativePropInfo)) || oldExtProps.containsKey(pDesc)) {
                    continue;
                }

                oldExtProps.addItem(pDesc, eProp);
            }
        }

        if (newMsg.getExtendedProperty() != null) {
            for (ExtendedPropertyType eProp : newMsg.getExtendedProperty()) {
                // toPropertyDescriptor turns the extended field URI back into a descriptor, so it
                // can be checked against the read-only list and used as the dictionary key.
                PropertyDescriptor pDesc = toPropertyDescriptor(eProp.getExtendedFieldURI());
                PidTagPropertyDescriptor nativePropInfo = TypeHelper.asType(pDesc, PidTagPropertyDescriptor.class);
                // Only descriptors that are PidTagPropertyDescriptor are checked for being
                // read-only here. A repeated descriptor is skipped, so the first occurrence in the
                // item wins.
                if ((nativePropInfo != null && isReadOnlyProperty(nativePropInfo)) || newExtProps.containsKey(pDesc)) {
                    continue;
                }

                newExtProps.addItem(pDesc, eProp);
            }
        }

        // New
        for (KeyValuePair<PropertyDescriptor, ExtendedPropertyType> kvp : newExtProps) {
            PropertyDescriptor propInfo = kvp.getKey();
            ExtendedPropertyType property = kvp.getValue();

            // This second read-only check covers descriptors of every kind, including those that
            // are not PidTagPropertyDescriptor and so passed the filter above.
            if (isReadOnlyProperty(propInfo)) {
                continue;
            }

            // Wraps the single property in a CalendarItemType and targets it with its own
            // ExtendedFieldURI, so each property is written as a separate change.
            CalendarItemType fieldItem = new CalendarItemType();
            fieldItem.setExtendedProperty(new ExtendedPropertyType[] { property });
            SetItemFieldType set = new SetItemFieldType();
            set.setItem(property.getExtendedFieldURI());
            set.setItem1(fieldItem);

            changes.addItem(set);
        }
    }

    /**
     * Lists the properties never written through extended-property changes. Subject, body,
     * location, recurrence, start and end are handled as unindexed fields in computeItemChanges.
     * Leaving out the global object id and the calendar UID means an update never rewrites the
     * values that findCalendarItemsByUids searches on.
     */
    protected boolean isReadOnlyProperty(PropertyDescriptor propertyDescriptor) {
        return PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.BUSY_STATUS) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.INTENDED_BUSY_STATUS) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.MESSAGE_CLASS) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.TAG_SUBJECT) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.BODY) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.GLOBAL_OBJECT_ID) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.CLEAN_GLOBAL_OBJECT_ID) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.CALENDAR_UID) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.LOCATION) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.RECURRENCE_PATTERN) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.APPOINTMENT_SUB_TYPE) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.START_DATE) ||
                PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.END_DATE);
    }

    /// <summary>
    /// Updates the mapi appointment.
    /// </summary>
    /// <param name="appointment">The appointment to update.</param>
    public void updateAppointment(MapiCalendar appointment)
    {
        // Passes a null folder URI, so the item is searched for in the folder getFolderId resolves
        // for null.
        updateAppointment(appointment, null);
    }

    /// <summary>
    /// Updates the mapi appointment.
    /// </summary>
    /// <param name="appointment">The appointment to update.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    public void updateAppointment(MapiCalendar appointment, String folderUri)
    {
        // Passes the calendar's subject and body along. The changes sent are computed from the
        // whole converted calendar.
        applyMapiCalendarUpdate(appointment, appointment.getSubject(), appointment.getBody(), folderUri);
    }

    /// <summary>
    /// Applies the appointment update.
    /// </summary>
    /// <param name="updatedCalendar">The updated MAPI appointment.</param>
    /// <param name="subject">The subject.</param>
    /// <param name="body">The body.</param>
    /// <param name="folderUri">The URI of the folder in which appointment is placed.</param>
    protected void applyMapiCalendarUpdate(MapiCalendar updatedCalendar, String subject, String body, String folderUri)
    {
        CalendarItemType existEvent;
        // Locates the stored item by the calendar's UID through the global object id search.
        existEvent = findCalendarItem(updatedCalendar.getUid(), folderUri);

        if ((existEvent == null) || (existEvent.getItemId() == null))
        {
            throw new ExchangeException("Cannot find appointment for operation");
        }

        ItemIdType itemId = existEvent.getItemId();
        // Unlike the Appointment path, the found id is first turned into an item URI by toItemUri
        // before it is handed to fetchMapiCalendar.
        MapiCalendar oldMessage = fetchMapiCalendar(toItemUri(existEvent.getItemId()));

        if (oldMessage == null)
        {
            throw new ExchangeException("Cannot find appointment for operation");
        }

        // Neither converter is given the server type here. Both sides come from MapiCalendar
        // objects.
        AppointmentConverter newConv = new AppointmentConverter(updatedCalendar);
        AppointmentConverter oldConv = new AppointmentConverter(oldMessage);

        CalendarItemType newMsg = newConv.toCalendarItem();
        CalendarItemType oldMsg = oldConv.toCalendarItem();

        ItemChangeType itemChange = new ItemChangeType();
        itemChange.setItem(itemId);
        // The same diff as the Appointment path: new fields are set, dropped fields deleted, and
        // writable extended properties from the new item set.
        itemChange.setUpdates(computeItemChanges(newMsg, oldMsg));

        UpdateItemType updateRequest = new UpdateItemType();
        updateRequest.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);
        updateRequest.setMessageDisposition(MessageDispositionType.SEND_AND_SAVE_COPY);
        // Sends updates or cancellations to all attendees and saves a copy, including when this
        // method runs as the last step of creating a calendar with attachments.
        updateRequest.setSendMeetingInvitationsOrCancellations(CalendarItemUpdateOperationType.SEND_TO_ALL_AND_SAVE_COPY);
        updateRequest.setConflictResolution(ConflictResolutionType.AUTO_RESOLVE);
        updateRequest.setItemChanges(new ItemChangeType[] { itemChange });

        UpdateItemResponseType response = getClient().updateItem(updateRequest);
        ItemInfoResponseMessageType responseMessage = (ItemInfoResponseMessageType)response.getResponseMessages().getItems().get(0);

        // Any class other than SUCCESS throws. The cast just above would already have failed if
        // the message were not an ItemInfoResponseMessageType.
        if (((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)
        {
            throw new ExchangeException(responseMessage.getMessageText());
        }
    }
    //#endregion
}
