/*
 * Converts between a MapiNote and a web-service MessageType in either direction. The constructor
 * that is used fixes the source kind: getNote returns a note source unchanged and builds a new
 * note from a message source, and getMessage does the reverse. Each call that converts builds a
 * new object, so nothing is cached between calls. timeZoneId is applied to the times in both
 * directions.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

class NoteConverter {
    // NoteSourceKind value: 0 = built from a message, 1 = built from a note
    private final int sourceType;
    /**
     * Non-null only when the note constructor was used; createMessage reads it.
     */
    private MapiNote sourceNote;
    /**
     * Non-null only when the message constructor was used; createNote reads it.
     */
    private MessageType sourceMessage;
    /**
     * Passed to the time-zone adjustment in createNote. In createMessage, whether it is empty
     * decides how the submit time is handled.
     */
    private final String timeZoneId;
    private int format = 1;

    public NoteConverter(MapiNote sourceNote, String timeZoneId) {
        sourceType = 1;
        this.sourceNote = sourceNote;
        this.timeZoneId = timeZoneId;
    }

    public NoteConverter(MessageType sourceMessage, String timeZoneId) {
        sourceType = 0;
        this.sourceMessage = sourceMessage;
        this.timeZoneId = timeZoneId;
    }

    /**
     Gets the note.

     @return The note.
     */
    public final MapiNote getNote() {
        // For a message source, each call runs createNote again and returns a new MapiNote.
        switch (sourceType) {
            case 0:
                return createNote();
            case 1:
                return sourceNote;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                        EnumExtensions.toString(NoteSourceKind.class, sourceType));
        }
    }

    /**
     * Steps run in a fixed order: subject, submit time, body, attachments, then extended
     * properties. A CLIENT_SUBMIT_TIME extended property therefore overwrites the submit time
     * taken from the sent date.
     */
    private MapiNote createNote() {
        MapiNote note = new MapiNote();

        note.setSubject(sourceMessage.getSubject());
        // When no sent date is specified, DateTime.MinValue is used, so the note always gets a
        // submit time.
        note.setSubmitTime(sourceMessage.getDateTimeSentSpecified()?
                ExchangeWebServiceClient.adjustToTimeZone(DateConversion.toDateTime(sourceMessage.getDateTimeSent()), timeZoneId): DateTime.MinValue.Clone());
        if (sourceMessage.getBody() != null && sourceMessage.getBody().getValue() != null) {
            // HTML bodies map to body type 1 and every other body type maps to 0. A body with a
            // null value is skipped and no body is set.
            int bodyType = sourceMessage.getBody().getBodyType() == BodyTypeType.HTML ? 1 : 0;
            note.setBodyContent(sourceMessage.getBody().getValue(), bodyType);
        }

        if (sourceMessage.getAttachments() != null) {
            for (AttachmentType attachment : sourceMessage.getAttachments().getItemAttachmentOrFileAttachment()) {
                MapiAttachment targetAttachment = null;
                // asType yields null for anything other than a file attachment, and the code then
                // tries the item-attachment branch.
                FileAttachmentType fileAttachment = (FileAttachmentType) TypeHelper.asType(
                        attachment, FileAttachmentType.class);
                if (fileAttachment != null) {
                    byte[] content = fileAttachment.getContent();
                    // A null content becomes an empty array, so the MapiAttachment always gets
                    // bytes.
                    if (content == null) {
                        content = new byte[0];
                    }
                    // A missing attachment id becomes the empty string, and an unspecified size
                    // becomes 0.
                    targetAttachment = new MapiAttachment(fileAttachment.getAttachmentId() != null
                        ? fileAttachment.getAttachmentId().getId(): StringHelper.EMPTY,
                        fileAttachment.getName(), content, fileAttachment.getContentType(),
                        fileAttachment.getSizeSpecified() ? fileAttachment.getSize().intValue(): 0);
                } else if (TypeHelper.isType(attachment, ItemAttachmentType.class)) {
                    ItemAttachmentType itemAttachment = (ItemAttachmentType) attachment;
                    byte[] data = new byte[0];
                    // Each link of the chain is null-checked. Without MIME content the attachment
                    // keeps an empty byte array.
                    if (itemAttachment.getItem() != null && itemAttachment.getItem().getMimeContent() != null
                            && itemAttachment.getItem().getMimeContent().getValue() != null) {
                        data = ValueConverter.findTypeCode(itemAttachment.getItem().getMimeContent().getValue());
                    }

                    targetAttachment = new MapiAttachment(itemAttachment.getAttachmentId() != null
                        ? itemAttachment.getAttachmentId().getId(): StringHelper.EMPTY,
                        itemAttachment.getName(), data, itemAttachment.getContentType(),
                        itemAttachment.getSizeSpecified() ? itemAttachment.getSize().intValue(): 0);
                }

                // Attachments that are neither file nor item attachments produce no MapiAttachment
                // and are skipped.
                if (targetAttachment != null) {
                    note.getAttachments().addMapiAttachment(targetAttachment);
                }
            }
        }

        if (sourceMessage.getExtendedProperty() != null && sourceMessage.getExtendedProperty().size() > 0) {
            for (ExtendedPropertyType p : sourceMessage.getExtendedProperty()) {
                // Each extended property is converted to a descriptor and a typed value first. The
                // value is then routed to a dedicated note setter when the descriptor matches a
                // known note property, and stored generically otherwise.
                PropertyDescriptor property = ExchangeWebServiceClient.toPropertyDescriptor(p.getExtendedFieldURI());
                Object value = ExchangeWebServiceClient.toPropertyValue(property, p.getItem(), timeZoneId);
                if (PropertyDescriptor.op_Equality(property, KnownPropertyList.CLIENT_SUBMIT_TIME)) {
                    // The unboxed date is adjusted to timeZoneId again, just as the sent date was
                    // above.
                    note.setSubmitTime(ExchangeWebServiceClient.adjustToTimeZone(
                            TypeHelper.unbox(value, DateTime.class).Clone(), timeZoneId).Clone());
                } else if (PropertyDescriptor.op_Equality(property, KnownPropertyList.NOTE_COLOR)) {
                    note.setColor((int) value);
                } else if (PropertyDescriptor.op_Equality(property, KnownPropertyList.NOTE_HEIGHT)) {
                    note.setHeight(TypeHelper.unbox(value, Integer.TYPE));
                } else if (PropertyDescriptor.op_Equality(property, KnownPropertyList.NOTE_WIDTH)) {
                    note.setWidth(TypeHelper.unbox(value, Integer.TYPE));
                } else if (PropertyDescriptor.op_Equality(property, KnownPropertyList.NOTE_X)) {
                    note.setXPosition(TypeHelper.unbox(value, Integer.TYPE));
                } else if (PropertyDescriptor.op_Equality(property, KnownPropertyList.NOTE_Y)) {
                    note.setYPosition(TypeHelper.unbox(value, Integer.TYPE));
                } else {
                    // Unmatched properties are kept on the note unchanged, so none of them is
                    // dropped.
                    note.setProperty(property, value);
                }
            }
        }

        return note;
    }

    /**
     Gets the message.

     @return The message.
     */
    public final MessageType getMessage() {
        switch (sourceType) {
            case 0:
                return sourceMessage;
            case 1:
                return createMessage();
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                        EnumExtensions.toString(NoteSourceKind.class, sourceType));
        }
    }

    /**
     * Builds a message with a decoded item class and the note's subject, sets the body according
     * to the note's body type, and then writes the note's submit time, color, size and position as
     * extended properties.
     */
    private MessageType createMessage() {
        MessageType message = new MessageType();

        message.setItemClass(StringDecoder.decode(new byte[]{}));
        message.setSubject(sourceNote.getSubject());
        // Body types 0 and 2 both copy the plain-text body, and 1 copies the HTML body. An empty
        // or null source body leaves the message with no body at all.
        switch (sourceNote.getBodyType()) {
            case 0:
                if (!StringHelper.isNullOrEmpty(sourceNote.getBody())) {
                    message.setBody(new BodyType());
                    message.getBody().setBodyType1(BodyTypeType.TEXT);
                    message.getBody().setValue(sourceNote.getBody());
                }

                break;

            case 1:
                if (!StringHelper.isNullOrEmpty(sourceNote.getBodyHtml())) {
                    message.setBody(new BodyType());
                    message.getBody().setBodyType1(BodyTypeType.HTML);
                    message.getBody().setValue(sourceNote.getBodyHtml());
                }

                break;

            case 2:
                if (!StringHelper.isNullOrEmpty(sourceNote.getBody())) {
                    message.setBody(new BodyType());
                    message.getBody().setBodyType1(BodyTypeType.TEXT);
                    message.getBody().setValue(sourceNote.getBody());
                }

                break;

            // Any other body type throws, and its name is formatted through BodyContentType for
            // the message.
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                        EnumExtensions.toString(BodyContentType.class, sourceNote.getBodyType()));
        }

        boolean timeZoneIdEmpty = StringHelper.isNullOrEmpty(timeZoneId);
        Dictionary<PropertyDescriptor, Object> properties = new Dictionary<PropertyDescriptor, Object>();
        // With no time zone the submit time is used as is. Otherwise its kind is reset with
        // specifyKind before it is stored.
        DateTime date = timeZoneIdEmpty ? sourceNote.getSubmitTime() : DateTime.specifyKind(sourceNote.getSubmitTime().Clone(), 0L).Clone();
        properties.addItem(KnownPropertyList.CLIENT_SUBMIT_TIME, TypeHelper.box(date));
        properties.addItem(KnownPropertyList.NOTE_COLOR, TypeHelper.box(sourceNote.getColor()));
        properties.addItem(KnownPropertyList.NOTE_HEIGHT, TypeHelper.box(sourceNote.getHeight()));
        properties.addItem(KnownPropertyList.NOTE_WIDTH, TypeHelper.box(sourceNote.getWidth()));
        properties.addItem(KnownPropertyList.NOTE_X, TypeHelper.box(sourceNote.getXPosition()));
        properties.addItem(KnownPropertyList.NOTE_Y, TypeHelper.box(sourceNote.getYPosition()));
        // Merges the note's own properties together with the six collected above into the message.
        ExchangeMapiConverter.addExtendedProperties(sourceNote, properties, message, null);
        return message;
    }
}
