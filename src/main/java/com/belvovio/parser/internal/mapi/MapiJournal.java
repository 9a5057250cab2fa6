/*
 * Models a journal item on top of MapiMessageItemBase, holding two descriptions, start and end
 * times, a duration, raw flags and a document-status bit set. An instance is built either fresh,
 * with seeded properties and the journal message class, or from a MapiMessage whose class is
 * checked and whose named properties are read into the fields. Saving goes through toMapiMessage,
 * which writes the fields back under the same named-property ids and adds copies of the
 * attachments; writeMsg then serializes the result. The time setters keep duration in step by
 * recomputing it as end minus start.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.OutputStream;
import java.util.Date;

/// <summary>
/// Represents an journal in MAPI application.
/// </summary>
public final class MapiJournal extends MapiMessageItemBase {
    /**
     * Message class passed to setsIMapiMessageItemMembers by the default constructor.
     */
    private static final String messageClass = StringDecoder.decode(new byte[]{});
    private String briefDescription;
    private String description;
    /**
     * Setters and the reading constructor write into these instances through CloneTo rather than
     * replacing the references.
     */
    private DateTime startDateTime = new DateTime();
    private DateTime endDateTime = new DateTime();
    private TimeSpan duration = new TimeSpan();
    /**
     * Bit set of MapiJournalDocumentStatus values, read from and written to four separate boolean
     * properties.
     */
    private int documentStatus;
    /**
     * Raw value of property 0x870C, read in the reading constructor and written back unchanged.
     */
    private int flags;

    public MapiJournal() {
        super();
        // Seeds fixed base properties and two timestamps taken from the current time before the
        // message class is set.
        setProperty(MapiProperty.createMapiPropertyFromLong(873267203L, 265849L));
        setProperty(MapiProperty.createMapiPropertyFromLong(235339779L, 9L));
        setProperty(MapiProperty.createMapiPropertyFromFileTime(805765184L, DateTime.getNow().Clone()));
        setProperty(MapiProperty.createMapiPropertyFromFileTime(805830720L, DateTime.getNow().Clone()));
        setsIMapiMessageItemMembers(messageClass, StringHelper.EMPTY, StringHelper.EMPTY);
        if (EvaluationMode.isEvaluation()) {
            Metered.enforce();
        }
    }

    public MapiJournal(String subject, String body, String description, String briefDescription) {
        // Runs the default constructor first, so the seeded properties and message class exist
        // before subject and body are set.
        this();
        setSubject(subject);
        setBody(body);
        this.description = description;
        this.briefDescription = briefDescription;
    }

    MapiJournal(MapiMessage mapiMessage) {
        // The null guard keeps the super call from dereferencing a null message, so that
        // requireNotNull below can report the null instead.
        super(mapiMessage == null ? null : mapiMessage.getProperties());

        ArgumentValidator.requireNotNull(mapiMessage, StringDecoder.decode(new byte[]{}));
        // Must run before any getPropertyId call below, because those lookups translate named ids
        // through this mapping.
        setNamedPropertyMapping(mapiMessage.getNamedPropertyMapping());

        // Accepts the message only if its class starts with one of two decoded prefixes, one
        // tested with startsWith and one ignoring case; otherwise construction fails with
        // ArgumentException.
        if (!StringHelper.startsWith(mapiMessage.getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5) &&
                !StringHelper.startsWithIgnoreCase(mapiMessage.getMessageClass(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        // Ids 0x8712 and 0x8700 are the same ones toMapiMessage writes the description and brief
        // description to, so a read followed by a save keeps them.
        setDescription(mapiMessage.getPropertyString(mapiMessage.getPropertyId(0x8712)));
        setBriefDescription(mapiMessage.getPropertyString(mapiMessage.getPropertyId(0x8700)));

        // The one-element array serves as an out parameter; if tryGetPropertyTime leaves the
        // element alone, copying it back keeps the existing startDateTime.
        DateTime[] _startDateTime = new DateTime[] {startDateTime};
        mapiMessage.tryGetPropertyTime(mapiMessage.getPropertyId(0x8706), _startDateTime);
        _startDateTime[0].CloneTo(startDateTime);

        DateTime[] _endDateTime = new DateTime[] {endDateTime};
        mapiMessage.tryGetPropertyTime(mapiMessage.getPropertyId(0x8708), _endDateTime);
        _endDateTime[0].CloneTo(endDateTime);

        // Duration prefers the stored minutes from 0x8707 and falls back to end minus start when
        // that value is zero or negative. For example, a stored 90 gives a 90-minute span, and a
        // stored 0 with a start of 10:00 and an end of 11:30 also gives 90 minutes.
        int mins = 0;
        int[] value = new int[] {0};
        mapiMessage.tryGetPropertyInt32(mapiMessage.getPropertyId(0x8707), value);
        mins = value[0];
        (mins > 0 ? TimeSpan.fromMinutes(mins) : getEndDateTime().subtract(getStartDateTime().Clone())).CloneTo(duration);
        int[] value2 = new int[] {0};
        mapiMessage.tryGetPropertyInt32(mapiMessage.getPropertyId(0x870C), value2);
        this.flags = value2[0];
        // Document status is rebuilt from four boolean properties rather than read as one value;
        // see readFlags.
        this.documentStatus = readFlags(mapiMessage);

        //Attachments
        for (MapiAttachment attachment : mapiMessage.getAttachments()) {
            MapiAttachment copy = attachment.copy();
            attachments.addMapiAttachment(copy);
        }

        setItemId(mapiMessage.getItemId());
    }

    /// <summary>
    /// Represents a journal brief description.
    /// </summary>
    public final String getBriefDescription() {
        return briefDescription;
    }

    /// <summary>
    /// Represents a journal brief description.
    /// </summary>
    public final void setBriefDescription(String value) {
        briefDescription = value;
    }

    /// <summary>
    /// Represents a journal description.
    /// </summary>
    public final String getDescription() {
        return description;
    }

    /// <summary>
    /// Represents a journal description.
    /// </summary>
    public final void setDescription(String value) {
        description = value;
    }

    /// <summary>
    /// Represents the time when this journal starts.
    /// </summary>
    public final Date getStartTime() {
        return DateTimeConverter.toJavaDate(getStartDateTime());
    }

    DateTime getStartDateTime() {
        return startDateTime;
    }
    /// <summary>
    /// Represents the time when this journal starts.
    /// </summary>
    public final void setStartTime(java.util.Date value) {
        setStartDateTime(DateTime.fromJava(value));
    }

    /**
     * Recomputes duration as the current end minus the new start; unlike setEndDateTime, it does
     * not compare the two times.
     */
    void setStartDateTime(DateTime value) {
        value.CloneTo(startDateTime);
        getEndDateTime().subtract(value.Clone()).CloneTo(duration);
    }


    /// <summary>
    /// Represents the time when this journal ends.
    /// </summary>
    public final Date getEndTime() {
        return DateTimeConverter.toJavaDate(getEndDateTime());
    }

    DateTime getEndDateTime() {
        return endDateTime;
    }

    /// <summary>
    /// Represents the time when this journal ends.
    /// </summary>
    public final void setEndTime(java.util.Date value) {
        setEndDateTime(DateTime.fromJava(value));
    }

    void setEndDateTime(DateTime value) {
        // Rejects an end earlier than the current start, so when both times change, setting the
        // start first always passes this check.
        if (DateTime.op_LessThan(value, startDateTime)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        value.CloneTo(endDateTime);
        // Duration is recomputed from the stored fields after the copy, so it always reflects the
        // new end.
        getEndDateTime().subtract(getStartDateTime().Clone()).CloneTo(duration);
    }

    /// <summary>
    /// Represents the duration of this journal in milliseconds.
    /// </summary>
    public final double getDuration() {
        // Converts the span to milliseconds as a double; for example, a 90-minute span gives
        // 5400000.0.
        return TimeSpan.toMilliseconds(getDurationSpan());
    }

    TimeSpan getDurationSpan() {
        return this.duration;
    }


    /// <summary>
    /// Represents the journal document status from enumeration MapiJournalDocumentStatus.
    /// </summary>
    public final int getDocumentStatus() {
        return documentStatus;
    }

    /// <summary>
    /// Represents the journal document status from enumeration MapiJournalDocumentStatus.
    /// </summary>
    public final void setDocumentStatus(int value) {
        this.documentStatus = value;
    }

    /// <summary>
    /// Represents the flags from enumeration MapiJournalFlags.
    /// </summary>
    public final int getFlags() {
        return flags;
    }

    /// <summary>
    /// Represents the flags from enumeration MapiJournalFlags.
    /// </summary>
    public final void setFlags(int value) {
        flags = value;
    }
    /// <summary>
    /// Saves the journal to the specified file.
    /// </summary>
    public final void save(String fileName) {
        FileStream stream = new FileStream(fileName, 2, 2);
        // The stream is disposed in finally, so a failure in writeTo or in the check after it
        // still closes the file.
        try {
            writeTo(stream);
            if (EvaluationMode.isEvaluation()) {
                Metered.enforce(stream);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /// <summary>
    /// Saves the journal to the specified stream.
    /// </summary>
    public final void save(OutputStream stream) {
        // Wraps the caller's stream in a DeferredStreamWriter whose writeTo calls back into this
        // class's writeTo; StreamUtils.invokeFlush drives that call.
        StreamUtils.invokeFlush(new DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream stream) {
                MapiJournal.this.writeTo(stream);
            }
        });
    }

    void writeTo(Stream stream) {
        // Every save builds a fresh MapiMessage from the current fields, so changes made after an
        // earlier save are included.
        MapiMessage mapiMessage = toMapiMessage();
        mapiMessage.writeMsg(stream);
    }

    @Override
    MapiMessage toMapiMessage() {
        // Starts from the base-class message and then sets the journal-specific named properties
        // on it.
        MapiMessage mapiMessage = super.toMapiMessage();

        setStringProperty(description, 0x8712, mapiMessage);
        setStringProperty(briefDescription, 0x8700, mapiMessage);

        // an unset time is written as the start of year 1601
        DateTime startDateTime = DateTime.op_Equality(this.startDateTime, DateTime.MinValue) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : this.startDateTime.Clone();
        DateTime endDateTime = DateTime.op_Equality(this.endDateTime, DateTime.MinValue) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : this.endDateTime.Clone();

        // Start and end are each written twice, under a Journal-set id and a Common-set id, so
        // both property sets carry the same times.
        mapiMessage.setDateTimeProperty(startDateTime.Clone(), 0x8706, PropertySets.Journal.getValue());
        mapiMessage.setDateTimeProperty(startDateTime.Clone(), 0x8516L, PropertySets.Common.getValue());
        mapiMessage.setDateTimeProperty(endDateTime.Clone(), 0x8708, PropertySets.Journal.getValue());
        mapiMessage.setDateTimeProperty(endDateTime.Clone(), 0x8517L, PropertySets.Common.getValue());
        // Duration is written as total minutes passed through TypeHelper.roundTo with 14, matching
        // the minutes read from 0x8707 in the reading constructor; for example, 90 minutes 30
        // seconds gives 90.5.
        mapiMessage.setProperty(TypeHelper.roundTo(Double.valueOf(duration.getTotalMinutes()), 14), 0x8707, PropertySets.Journal.getValue());
        mapiMessage.setIntProperty(flags, 0x870C, PropertySets.Journal.getValue());
        writeFlags(mapiMessage);

        // Attachments are added to the new message as copies, so the message does not hold this
        // journal's attachment instances.
        for (MapiAttachment attachment : attachments) {
            MapiAttachment copy = attachment.copy();
            mapiMessage.getAttachments().addMapiAttachment(copy);
        }

        return mapiMessage;
    }

    /**
     * Every string property of this class goes into the Journal property set.
     */
    private void setStringProperty(String value, int tag, MapiMessage mapiMessage) {
        mapiMessage.setStringProperty(value, tag, PropertySets.Journal.getValue());
    }

    private int readFlags(MapiMessage mapiMessage) {
        int flags = 0;
        // A missing boolean property is coalesced to false, so a message with none of the four ids
        // yields None (0); saved and posted both true gives 2 | 8 = 10.
        Boolean hasDocSaved = TypeHelper.coalesce(mapiMessage.getPropertyBoolean(mapiMessage.getPropertyId(0x870F)), false);
        if (hasDocSaved) {
            flags |= MapiJournalDocumentStatus.Saved;
        }
        Boolean hasDocRouted = TypeHelper.coalesce(mapiMessage.getPropertyBoolean(mapiMessage.getPropertyId(0x8710)), false);
        if (hasDocRouted) {
            flags |= MapiJournalDocumentStatus.Routed;
        }
        Boolean hasDocPrinted = TypeHelper.coalesce(mapiMessage.getPropertyBoolean(mapiMessage.getPropertyId(0x870E)), false);
        if (hasDocPrinted) {
            flags |= MapiJournalDocumentStatus.Printed;
        }
        Boolean hasDocPosted = TypeHelper.coalesce(mapiMessage.getPropertyBoolean(mapiMessage.getPropertyId(0x8711)), false);
        if (hasDocPosted) {
            flags |= MapiJournalDocumentStatus.Posted;
        }
        return flags;
    }

    private void writeFlags(MapiMessage mapiMessage) {
        // Each status bit is written as its own type-11 property holding 1 or 0 encoded by
        // getBytesInt64, mirroring readFlags; a status of 10 writes 0 for printed and routed and 1
        // for saved and posted.
        mapiMessage.setTypedProperty(11, (documentStatus & MapiJournalDocumentStatus.Printed) == MapiJournalDocumentStatus.Printed ? BitConverter.getBytesInt64(1L) : BitConverter.getBytesInt64(0L), 0x870EL, PropertySets.Journal.getValue());
        mapiMessage.setTypedProperty(11, (documentStatus & MapiJournalDocumentStatus.Saved) == MapiJournalDocumentStatus.Saved ? BitConverter.getBytesInt64(1L) : BitConverter.getBytesInt64(0L), 0x870FL, PropertySets.Journal.getValue());
        mapiMessage.setTypedProperty(11, (documentStatus & MapiJournalDocumentStatus.Routed) == MapiJournalDocumentStatus.Routed ? BitConverter.getBytesInt64(1L) : BitConverter.getBytesInt64(0L), 0x8710L, PropertySets.Journal.getValue());
        mapiMessage.setTypedProperty(11, (documentStatus & MapiJournalDocumentStatus.Posted) == MapiJournalDocumentStatus.Posted ? BitConverter.getBytesInt64(1L) : BitConverter.getBytesInt64(0L), 0x8711L, PropertySets.Journal.getValue());
    }
}
