/*
 * Represents a task item: typed fields such as percent complete, effort, dates, status,
 * recurrence, assigned users and flag bits, backed by named message properties. A MapiMessage of
 * the matching class is unpacked into the fields by one constructor. toMapiMessage packs the
 * fields back into a fresh message, which the save methods write to a stream or file. Tasks can
 * also be read from, or turned into, a vTodo calendar component. Setting a recurrence moves the
 * start and due dates to the first matching occurrence, keeping the gap between them the same.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.shared.email.util.files.FileHelper;
import com.belvovio.parser.internal.core.shared.email.util.lang.ClassId;
import com.belvovio.parser.internal.core.shared.email.util.lang.StringHelper;
import com.belvovio.parser.internal.core.shared.email.util.lang.TimeZoneHelper;
import com.belvovio.parser.internal.core.shared.email.util.streams.StreamCallback;
import com.belvovio.parser.internal.core.shared.email.util.streams.StreamWriter;
import com.belvovio.parser.internal.core.shared.email.util.types.TypeHelper;
import com.belvovio.parser.internal.core.shared.email.system.BinaryWriter;
import com.belvovio.parser.internal.core.shared.email.system.ConstantEnum;
import com.belvovio.parser.internal.core.shared.email.system.DateTime;
import com.belvovio.parser.internal.core.shared.email.system.EnumFormatter;
import com.belvovio.parser.internal.core.shared.email.system.TimeSpan;
import com.belvovio.parser.internal.core.shared.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.shared.email.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.core.shared.email.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.core.shared.email.system.exceptions.InvalidEnumValueException;
import com.belvovio.parser.internal.core.shared.email.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.shared.email.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.shared.email.system.io.FileStreamHandle;
import com.belvovio.parser.internal.core.shared.email.system.io.MemoryStream;
import com.belvovio.parser.internal.core.shared.email.system.io.StreamWrapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.TimeZone;

/**
 * Most setters check their range or enum value and throw rather than store a bad value; date
 * setters copy into the existing DateTime fields instead of replacing them.
 */
public class MapiTask extends MapiMessageItemBase {
    /**
     * Message class that a new task gets and that the MapiMessage constructor requires its source
     * to start with or equal.
     */
    private static final String MESSAGE_CLASS = StringDecoder.decode(new byte[]{});
    /**
     * Bit set that readFlags fills and writeFlags writes; only bits 1 through 64 go back to a
     * message, and setStatus and setRecurrence OR extra bits in.
     */
    private int flags;
    private int percentComplete;
    private int actualEffort;
    private int estimatedEffort;
    private DateTime dueDate = new DateTime();
    private DateTime startDate = new DateTime();
    private DateTime dateCompleted = new DateTime();
    private DateTime lastUpdate = new DateTime();
    private MapiCalendarRecurrencePattern recurrence;
    private int history;
    private MapiTaskUsers users;
    private int status;
    private int mode;
    /**
     * Starts at 1, so a new task that never calls setState writes 1.
     */
    private int state = 1;
    private int acceptanceState;
    private boolean reminderSet;
    private DateTime reminderTime = new DateTime();
    private String reminderFileParameter;
    private int priority;

    /**
     * Builds an empty task with a fresh user list and the task message class, and reports one
     * metered use when metering is on.
     */
    public MapiTask() {
        initialize(873267203L, 265849L);
        this.users = new MapiTaskUsers();
        setsIMapiMessageItemMembers(MESSAGE_CLASS, StringHelper.EMPTY, StringHelper.EMPTY);
        if (MeteredState.isEnabled())
            Metered.reportSingleConsumption();
    }

    /**
     * Converts the java.util.Date values to DateTime and delegates, so both public and package
     * constructors end up in the same code.
     */
    public MapiTask(String subject, String body, Date startDate, Date dueDate) {
        this(subject, body, DateTime.fromJava(startDate), DateTime.fromJava(dueDate));
    }

    /**
     * Runs the default constructor first so the message class and users exist, then copies the
     * given dates into the owned start and due fields.
     */
    MapiTask(String subject, String body, DateTime startDate, DateTime dueDate) {
        this();
        setSubject(subject);
        setBody(body);
        startDate.copyTo(this.startDate);
        dueDate.copyTo(this.dueDate);
    }

    /**
     * Unpacks a task message. The superclass gets the source properties before the null check
     * runs, so a null source reaches the superclass as null properties and is then rejected by
     * ArgumentChecker.
     */
    MapiTask(MapiMessage source) {
        super(source == null ? null : source.getProperties());
        ArgumentChecker.notNull(source, StringDecoder.decode(new byte[]{}));
        String messageClass = source.getMessageClass();
        // Rejects any message whose class neither starts with nor equals the task class under
        // comparison mode 5, so non-task messages cannot become tasks.
        if (!StringHelper.startsWith(messageClass, MESSAGE_CLASS, ((short) 5)) && !StringHelper.compareEquals(messageClass, MESSAGE_CLASS, ((short) 5))) {
            String message = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {
                    MESSAGE_CLASS
            });
            throw new EmptyPathException(message, StringDecoder.decode(new byte[]{}));
        }

        // The named-property mapping must be copied before any findTagById lookups below, because
        // those lookups resolve named ids through it.
        setNamedPropertyMapping(source.getNamedPropertyMapping());
        // The stored value is a double fraction. Multiplying by 100 and casting truncates, so 0.5
        // becomes 50 and 0.999 becomes 99; a missing property gives 0.
        byte[] percentComplete = source.tryGetPropertyData(source.findTagById(33026));
        int percentValue = percentComplete != null ? (int) (BinaryWriter.bytesToDouble(percentComplete, 0) * 100.0) : 0;
        // Goes through the setter, so a stored fraction outside 0..1 throws here, and a value of
        // 100 also sets the completed status.
        this.setPercentComplete(percentValue);

        // Each one-element array is seeded with the field's current value, and whatever the
        // try-get call leaves in slot 0 is copied back. That is how a missing property can leave
        // the default in place.
        int[] arrRef0 = new int[] {
                this.actualEffort
        };

        source.tryGetPropertyInt32(source.findTagById(33040), arrRef0);
        this.actualEffort = arrRef0[0];

        int[] arrRef1 = new int[] {
                this.estimatedEffort
        };

        source.tryGetPropertyInt32(source.findTagById(33041), arrRef1);
        this.estimatedEffort = arrRef1[0];

        DateTime[] arrRef2 = new DateTime[] {
                this.dueDate
        };

        source.tryGetRawProperty(source.findTagById(33029), arrRef2);
        arrRef2[0].copyTo(this.dueDate);

        DateTime[] arrRef3 = new DateTime[] {
                this.startDate
        };

        source.tryGetRawProperty(source.findTagById(33028), arrRef3);
        arrRef3[0].copyTo(this.startDate);

        DateTime[] arrRef4 = new DateTime[] {
                this.dateCompleted
        };

        source.tryGetRawProperty(source.findTagById(33039), arrRef4);
        arrRef4[0].copyTo(this.dateCompleted);

        DateTime[] arrRef5 = new DateTime[] {
                this.lastUpdate
        };

        source.tryGetRawProperty(source.findTagById(33045), arrRef5);
        arrRef5[0].copyTo(this.lastUpdate);

        // Recurrence stays null when the blob is absent; otherwise it is parsed directly, without
        // going through setRecurrence, so no date adjustment happens while loading.
        byte[] recurByArrayPropertyTagAsArray = source.tryGetPropertyData(source.findTagById(33046));
        if (recurByArrayPropertyTagAsArray != null)
            this.recurrence = MapiCalendarRecurrencePatternFactory.parseRecurrenceBlob(recurByArrayPropertyTagAsArray);

        int[] arrRef6 = new int[] {
                this.history
        };

        source.tryGetPropertyInt32(source.findTagById(33050), arrRef6);
        this.history = arrRef6[0];
        // Assigner and attendee information is read from the source by MapiTaskUsers itself.
        this.users = new MapiTaskUsers(source);
        int[] arrRef7 = new int[] {
                this.status
        };

        source.tryGetPropertyInt32(source.findTagById(33025), arrRef7);
        this.status = arrRef7[0];

        int[] arrRef8 = new int[] {
                this.mode
        };

        source.tryGetPropertyInt32(source.findTagById(34072), arrRef8);
        this.mode = arrRef8[0];

        int[] arrRef9 = new int[] {
                this.state
        };

        source.tryGetPropertyInt32(source.findTagById(33043), arrRef9);
        this.state = arrRef9[0];

        int[] arrRef10 = new int[] {
                this.acceptanceState
        };

        source.tryGetPropertyInt32(source.findTagById(33066), arrRef10);
        this.acceptanceState = arrRef10[0];

        // A missing reminder flag counts as false.
        Boolean reminderSet = source.getPropertyBoolean(source.findTagById(34051));
        if (reminderSet == null)
            reminderSet = Boolean.valueOf(false);

        this.reminderSet = reminderSet.booleanValue();

        DateTime[] arrRef11 = new DateTime[] {
                this.reminderTime
        };

        source.tryGetRawProperty(source.findTagById(34050), arrRef11);
        arrRef11[0].copyTo(this.reminderTime);

        String[] arrRef12 = new String[] {
                this.reminderFileParameter
        };

        source.tryGetPropertyString(source.findTagById(34079), arrRef12);
        this.reminderFileParameter = arrRef12[0];
        // Flag bits are rebuilt from seven separate boolean properties rather than read as one
        // value.
        this.flags = this.readFlags(source);

        // Attachments are copied one by one, so later changes to this task do not touch the
        // source's attachment objects.
        for (MapiAttachment attach : source.getAttachments()) {
            this.attachments.add(attach.copy());
        }

        this.setItemId(source.getItemId());
    }

    public final int getPercentComplete() {
        return this.percentComplete;
    }

    /**
     * Accepts 0 to 100 inclusive. At 100 it calls setStatus(2), which, if 2 passes that setter's
     * check, also ORs bit 1 into flags. Anything else throws EmptyPathException.
     */
    public final void setPercentComplete(int value) {
        if (value >= 0 && value <= 100) {
            if (value == 100)
                this.setStatus(2);

            this.percentComplete = value;
        } else {
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
        }
    }

    public final int getActualEffort() {
        return this.actualEffort;
    }

    /**
     * Accepts 0 up to, but not including, 1525252319; negative values and anything at or above
     * that bound throw.
     */
    public final void setActualEffort(int value) {
        if (value >= 0 && value < 1525252319)
            this.actualEffort = value;
        else
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
    }

    public final int getEstimatedEffort() {
        return this.estimatedEffort;
    }

    /**
     * Same range rule as setActualEffort: 0 inclusive to 1525252319 exclusive.
     */
    public final void setEstimatedEffort(int value) {
        if (value >= 0 && value < 1525252319)
            this.estimatedEffort = value;
        else
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Converts the internal DateTime to a java.util.Date through DateConverter on each call.
     */
    public final Date getDueDate() {
        return DateConverter.toDate(this.getDueDateValue());
    }

    /**
     * Returns the stored instance itself, not a copy, so callers that mutate it change the task.
     */
    DateTime getDueDateValue() {
        return this.dueDate;
    }

    public final void setDueDate(Date value) {
        this.setDueDateValue(DateTime.fromJava(value));
    }

    /**
     * Copies into the existing field object, so references obtained earlier from the getter see
     * the new value.
     */
    void setDueDateValue(DateTime value) {
        value.copyTo(this.dueDate);
    }

    public final Date getStartDate() {
        return DateConverter.toDate(this.getStartDateValue());
    }

    DateTime getStartDateValue() {
        return this.startDate;
    }

    public final void setStartDate(Date value) {
        this.setStartDateValue(DateTime.fromJava(value));
    }

    void setStartDateValue(DateTime value) {
        value.copyTo(this.startDate);
    }

    public final Date getDateCompleted() {
        return DateConverter.toDate(this.getDateCompletedValue());
    }

    DateTime getDateCompletedValue() {
        return this.dateCompleted;
    }

    public final void setDateCompleted(Date value) {
        this.setDateCompletedValue(DateTime.fromJava(value));
    }

    void setDateCompletedValue(DateTime value) {
        value.copyTo(this.dateCompleted);
    }

    public final Date getLastUpdate() {
        return DateConverter.toDate(this.getLastUpdateValue());
    }

    DateTime getLastUpdateValue() {
        return this.lastUpdate;
    }

    public final void setLastUpdate(Date value) {
        this.setLastUpdateValue(DateTime.fromJava(value));
    }

    void setLastUpdateValue(DateTime value) {
        value.copyTo(this.lastUpdate);
    }

    public final MapiCalendarRecurrencePattern getRecurrence() {
        return this.recurrence;
    }

    /**
     * A null value only clears the recurrence. A non-null value ORs bit 8 into flags and moves the
     * start and due dates through adjustDatesForRecurrence, which can throw if the pattern fails
     * validation.
     */
    public final void setRecurrence(MapiCalendarRecurrencePattern value) {
        this.recurrence = value;
        if (this.recurrence != null) {
            this.flags |= 8;
            this.adjustDatesForRecurrence();
        }
    }

    public final int getHistory() {
        return this.history;
    }

    /**
     * Only values defined in MapiTaskHistory are stored; anything else throws
     * InvalidEnumValueException.
     */
    public final void setHistory(int value) {
        if (ConstantEnum.isDefined(TypeHelper.getType(MapiTaskHistory.class), value))
            this.history = value;
        else
            throw new InvalidEnumValueException(StringDecoder.decode(new byte[]{}));
    }

    public final MapiTaskUsers getUsers() {
        return this.users;
    }

    /**
     * Null is rejected, so toCalendar can iterate the attendees of getUsers without a null check.
     */
    public final void setUsers(MapiTaskUsers value) {
        if (value != null)
            this.users = value;
        else
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * Validates against MapiTaskStatus. Status 2 also ORs bit 1 into flags, and setting another
     * status later does not clear that bit.
     */
    public final void setStatus(int value) {
        if (ConstantEnum.isDefined(TypeHelper.getType(MapiTaskStatus.class), value)) {
            this.status = value;
            if (value == 2)
                this.flags |= 1;
        } else {
            throw new InvalidEnumValueException(StringDecoder.decode(new byte[]{}));
        }
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        if (ConstantEnum.isDefined(TypeHelper.getType(MapiTaskMode.class), value))
            this.mode = value;
        else
            throw new InvalidEnumValueException(StringDecoder.decode(new byte[]{}));
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int value) {
        if (ConstantEnum.isDefined(TypeHelper.getType(MapiTaskState.class), value))
            this.state = value;
        else
            throw new InvalidEnumValueException(StringDecoder.decode(new byte[]{}));
    }

    public final int getPriority() {
        return this.priority;
    }

    /**
     * getPriorityEnum maps the stored value to an importance level: -1 to low, 0 to normal, 1 to
     * high, anything else to undefined.
     */
    public final void setPriority(int value) {
        if (ConstantEnum.isDefined(TypeHelper.getType(MapiTaskPriority.class), value))
            this.priority = value;
        else
            throw new InvalidEnumValueException(StringDecoder.decode(new byte[]{}));
    }

    public final int getAcceptanceState() {
        return this.acceptanceState;
    }

    public final void setAcceptanceState(int value) {
        if (ConstantEnum.isDefined(TypeHelper.getType(MapiTaskAcceptanceState.class), value))
            this.acceptanceState = value;
        else
            throw new InvalidEnumValueException(StringDecoder.decode(new byte[]{}));
    }

    public final int getFlags() {
        return this.flags;
    }

    /**
     * Replaces the whole bit set with no check; writeFlags still only emits bits 1 through 64.
     */
    final void setFlags(int value) {
        this.flags = value;
    }

    public final Date getReminderTime() {
        return DateConverter.toDate(this.getReminderTimeValue());
    }

    DateTime getReminderTimeValue() {
        return this.reminderTime;
    }

    public final void setReminderTime(Date value) {
        this.setReminderTimeValue(DateTime.fromJava(value));
    }

    void setReminderTimeValue(DateTime value) {
        value.copyTo(this.reminderTime);
    }

    public final boolean getReminderSet() {
        return this.reminderSet;
    }

    /**
     * Only the field changes here; toMapiMessage writes it as a boolean property, separate from
     * the flag bits.
     */
    public final void setReminderSet(boolean value) {
        this.reminderSet = value;
    }

    public final String getReminderFileParameter() {
        return this.reminderFileParameter;
    }

    /**
     * A non-empty value makes toMapiMessage write this string and also set two extra boolean
     * properties to true.
     */
    public final void setReminderFileParameter(String value) {
        this.reminderFileParameter = value;
    }

    /**
     * StreamWriter.run wraps the Java stream and calls back into writeTo, so all format and
     * writability checks happen there.
     */
    public final void save(final OutputStream stream, final int saveFormat) {
        StreamWriter.run(new StreamCallback(stream) {
            @Override
            public void process(StreamWrapper streamWrapper) {
                writeTo(streamWrapper, saveFormat);
            }
        });
    }

    /**
     * Only format 0 is supported: the task is packed with toMapiMessage and the message writes
     * itself to the stream. Null, non-writable streams and other formats throw.
     */
    void writeTo(StreamWrapper stream, int format) {
        if (stream == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (!stream.canWrite())
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

        switch (format) {
            case 0:
                this.toMapiMessage().saveToStream(stream);
                return;
            default:
                throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * A null or empty path throws before the format is checked. Format 0 packs the task and lets
     * the message save to the path; other formats throw NotSupportedException.
     */
    public final void save(String filePath, int saveFormat) {
        if (StringHelper.isNullOrEmpty(filePath))
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        switch (saveFormat) {
            case 0:
                this.toMapiMessage().save(filePath);
                return;
            default:
                throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Starts from the base item's message and adds task properties. Named properties are always
     * written, except start, due and completion dates equal to MIN_VALUE. A few plain properties
     * are set only when the base message lacks them.
     */
    @Override
    MapiMessage toMapiMessage() {
        MapiMessage message = super.toMapiMessage();
        // Percent is stored as a fraction of one, the inverse of the read in the constructor: 50
        // becomes 0.5.
        message.setNamedPropertyRaw(5, BinaryWriter.doubleToBytes(this.percentComplete / 100.0), 33026L, PropertyEncodings.TASK.copy());
        message.setNamedPropertyInt32(this.actualEffort, 33040, PropertyEncodings.TASK.copy());
        message.setNamedPropertyInt32(this.estimatedEffort, 33041, PropertyEncodings.TASK.copy());
        // Dates equal to MIN_VALUE count as unset and are left out of the message entirely.
        if (DateTime.areNotEqual(this.dueDate, DateTime.MIN_VALUE))
            message.setNamedPropertyDateTime(this.dueDate.copy(), 33029, PropertyEncodings.TASK.copy());

        if (DateTime.areNotEqual(this.startDate, DateTime.MIN_VALUE))
            message.setNamedPropertyDateTime(this.startDate.copy(), 33028, PropertyEncodings.TASK.copy());

        if (DateTime.areNotEqual(this.dateCompleted, DateTime.MIN_VALUE))
            message.setNamedPropertyDateTime(this.dateCompleted.copy(), 33039, PropertyEncodings.TASK.copy());

        // Last update is always written; when unset, a fixed fallback DateTime built here stands
        // in for MIN_VALUE.
        DateTime lastModified = DateTime.areEqual(this.lastUpdate, DateTime.MIN_VALUE) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : this.lastUpdate.copy();
        message.setNamedPropertyDateTime(lastModified, 33045, PropertyEncodings.TASK.copy());
        message.setNamedPropertyInt32(this.history, 33050, PropertyEncodings.TASK.copy());
        message.setNamedPropertyInt32(this.status, 33025, PropertyEncodings.TASK.copy());
        message.setNamedPropertyInt32(this.mode, 34072, PropertyEncodings.COMMON.copy());
        message.setNamedPropertyInt32(this.state, 33043, PropertyEncodings.TASK.copy());
        message.setNamedPropertyInt32(this.acceptanceState, 33066, PropertyEncodings.TASK.copy());
        message.setNamedPropertyBoolean(this.reminderSet, 34051, PropertyEncodings.COMMON.copy());
        // Reminder time uses the same fallback as last update when it is MIN_VALUE.
        DateTime reminderTime = DateTime.areEqual(this.reminderTime, DateTime.MIN_VALUE) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : this.reminderTime.copy();
        message.setNamedPropertyDateTime(reminderTime.copy(), 34050, PropertyEncodings.COMMON.copy());
        // The same reminder time is written under a second id, 34144, as well as under 34050.
        message.setNamedPropertyDateTime(reminderTime.copy(), 34144, PropertyEncodings.COMMON.copy());
        // Written as 0 on every save, whatever the task holds.
        message.setNamedPropertyLong(0L, 34049, PropertyEncodings.COMMON.copy());
        // The two booleans and the file parameter are written only together, and only for a
        // non-empty string.
        if (!StringHelper.isNullOrEmpty(this.reminderFileParameter)) {
            message.setNamedPropertyBoolean(true, 34078, PropertyEncodings.COMMON.copy());
            message.setNamedPropertyBoolean(true, 34076, PropertyEncodings.COMMON.copy());
            message.setNamedPropertyString(this.reminderFileParameter, 34079, PropertyEncodings.COMMON.copy());
        }

        // This block and the next three only fill properties the base message lacks. For the
        // identifier, the subject hash is masked to its low 32 bits, so a hash of 0x123456789
        // keeps 0x23456789, and a null or empty subject contributes 0.
        if (!message.getProperties().containsKey(235339779L))
            message.setPropertyLong(235339779L, 1L);

        // the id is built from the subject hash and the start date ticks
        if (!message.getProperties().containsKey(806027522L))
            message.setPropertyBinary(806027522L, EntryIdCodec.encode(BinaryWriter.longToBytes((!StringHelper.isNullOrEmpty(getSubject()) ? StringHasher.create(0L, 0L).hash(getSubject()) : 0L) & 0xffffffffL), BinaryWriter.longToBytes(this.getStartDateValue().getTicks())));

        // Creation and modification times, when missing, both take the current time at packing.
        if (!message.getProperties().containsKey(805765184L))
            message.setPropertyDateTime(805765184L, DateTime.getNow().copy());

        if (!message.getProperties().containsKey(805830720L))
            message.setPropertyDateTime(805830720L, DateTime.getNow().copy());

        // Flags and users come after the plain properties; users are written only when non-null.
        this.writeFlags(message);
        if (this.users != null)
            this.users.writeToMessage(message);

        // The recurrence blob uses the pattern's own start and end when set, and falls back to the
        // task's start and due dates when they equal MIN_VALUE.
        if (this.recurrence != null) {
            DateTime startDate = DateTime.areNotEqual(this.recurrence.getStartTime(), DateTime.MIN_VALUE) ? this.recurrence.getStartTime() : this.getStartDateValue().copy();
            DateTime endDate = DateTime.areNotEqual(this.recurrence.getEndTime(), DateTime.MIN_VALUE) ? this.recurrence.getEndTime() : this.getDueDateValue().copy();
            // The four trailing MIN_VALUE dates, null and false are passed as fixed arguments. A
            // null blob leaves the recurrence property out instead of failing.
            byte[] blob = MapiCalendarRecurrencePatternFactory.encodeRecurrencePattern(this.recurrence, startDate.copy(), endDate.copy(), DateTime.MIN_VALUE.copy(), DateTime.MIN_VALUE.copy(), DateTime.MIN_VALUE.copy(), DateTime.MIN_VALUE.copy(), null, false);
            if (blob != null)
                message.setNamedPropertyBinary(blob, 33046, PropertyEncodings.TASK.copy());
        }

        // Attachments are copied, so the returned message does not share attachment objects with
        // this task.
        for (MapiAttachment attach : this.attachments) {
            message.getAttachments().add(attach.copy());
        }

        // When any attachment is present, property 236650507 is set to 1 and bit 16 is ORed into
        // the message flags.
        if (message.getAttachments().size() != 0) {
            message.setPropertyLong(236650507L, 1L);
            message.setMessageFlags(message.getFlags() | 16L);
        }

        // Set to 1 on every packed message, with or without attachments.
        message.setPropertyLong(236912651L, 1L);
        return message;
    }

    /**
     * Builds the bit set from seven boolean properties; a missing property counts as false. For
     * example, if only 33032 and 33049 are true, the result is 2 | 16 = 18.
     */
    final int readFlags(MapiMessage source) {
        int flags = 0;
        ArgumentChecker.notNull(source, StringDecoder.decode(new byte[]{}));
        // TypeHelper.valueOrDefault turns a null lookup into false, so unresolved ids never throw
        // here.
        Boolean complete = TypeHelper.valueOrDefault(source.getPropertyBoolean(source.findTagById(33052)), Boolean.valueOf(false));
        if (complete.booleanValue())
            flags |= 1;

        Boolean read = TypeHelper.valueOrDefault(source.getPropertyBoolean(source.findTagById(33032)), Boolean.valueOf(false));
        if (read.booleanValue())
            flags |= 2;

        Boolean editorFormat = TypeHelper.valueOrDefault(source.getPropertyBoolean(source.findTagById(33051)), Boolean.valueOf(false));
        if (editorFormat.booleanValue())
            flags |= 4;

        Boolean reminderSet = TypeHelper.valueOrDefault(source.getPropertyBoolean(source.findTagById(33062)), Boolean.valueOf(false));
        if (reminderSet.booleanValue())
            flags |= 8;

        Boolean recurring = TypeHelper.valueOrDefault(source.getPropertyBoolean(source.findTagById(33049)), Boolean.valueOf(false));
        if (recurring.booleanValue())
            flags |= 16;

        Boolean accepted = TypeHelper.valueOrDefault(source.getPropertyBoolean(source.findTagById(33033)), Boolean.valueOf(false));
        if (accepted.booleanValue())
            flags |= 32;

        Boolean updated = TypeHelper.valueOrDefault(source.getPropertyBoolean(source.findTagById(33031)), Boolean.valueOf(false));
        if (updated.booleanValue())
            flags |= 64;

        return flags;
    }

    /**
     * Writes the same seven ids as readFlags with the same bit positions, always as explicit true
     * or false, under a class id built once and copied per call.
     */
    private void writeFlags(MapiMessage target) {
        ClassId flagClassId = new ClassId(StringDecoder.decode(new byte[]{}));
        // Each test masks one bit: with flags 18, only 33032 (bit 2) and 33049 (bit 16) are
        // written as true.
        target.setNamedPropertyBoolean((flags & 1) == 1, 33052, flagClassId.copy());
        target.setNamedPropertyBoolean((flags & 2) == 2, 33032, flagClassId.copy());
        target.setNamedPropertyBoolean((flags & 4) == 4, 33051, flagClassId.copy());
        target.setNamedPropertyBoolean((flags & 8) == 8, 33062, flagClassId.copy());
        target.setNamedPropertyBoolean((flags & 16) == 16, 33049, flagClassId.copy());
        target.setNamedPropertyBoolean((flags & 32) == 32, 33033, flagClassId.copy());
        target.setNamedPropertyBoolean((flags & 64) == 64, 33031, flagClassId.copy());
    }

    /**
     * Validates the pattern, then moves the start to the first date the pattern gives and keeps
     * the old start-to-due gap. A move is skipped when the new start would fall before a set
     * completion date.
     */
    private void adjustDatesForRecurrence() {
        this.validateRecurrence();
        // The gap is taken before any date changes: start 9:00 and due 17:00 give 8 hours, so a
        // new start of 10:00 yields due 18:00.
        TimeSpan duration = DateTime.subtract(this.getDueDateValue(), this.getStartDateValue()).copy();
        if (this.recurrence == null)
            return;

        // An explicit pattern start time wins over the monthly and weekly rules below, and the
        // method returns even when the move is skipped.
        if (DateTime.areNotEqual(this.recurrence.getStartTime(), DateTime.MIN_VALUE)) {
            DateTime newStartDate = this.recurrence.getStartTime().copy();
            if (!this.isBeforeDateCompleted(newStartDate.copy())) {
                this.setStartDateValue(newStartDate.copy());
                this.setDueDateValue(this.getStartDateValue().add(duration.copy()).copy());
            }
            return;
        }

        // For yearly and monthly patterns, only the day of the month changes; the year, month and
        // time of day stay.
        MapiCalendarYearlyAndMonthlyRecurrencePattern monthly = TypeHelper.asType(this.recurrence, MapiCalendarYearlyAndMonthlyRecurrencePattern.class);
        if (monthly != null) {
            // Only days 1 to 30 pass this check. Day 31 or an unset day 0 leaves the dates
            // unchanged.
            if (monthly.getDay() > 0L && monthly.getDay() < 31L) {
                // With a start on day 3 at 14:30 and a pattern day of 15, the new start is day 15
                // of the same month at 14:30.
                DateTime newStartDate = new DateTime(this.getStartDateValue().getYear(), this.getStartDateValue().getMonth(), (int) monthly.getDay(), this.getStartDateValue().getHour(), this.getStartDateValue().getMinute(), this.getStartDateValue().getSecond(), 1L);
                if (!this.isBeforeDateCompleted(newStartDate.copy())) {
                    this.setStartDateValue(newStartDate.copy());
                    this.setDueDateValue(this.getStartDateValue().add(duration.copy()).copy());
                }
            }

            return;
        }

        // Only weekly patterns reach the rule-based path; any other pattern type leaves the dates
        // untouched.
        MapiCalendarWeeklyRecurrencePattern weekly = TypeHelper.asType(this.recurrence, MapiCalendarWeeklyRecurrencePattern.class);
        if (weekly == null)
            return;

        // The serialized pattern is formatted into a rule string and parsed back, so the shared
        // recurrence engine can expand it from the current start.
        RecordData recurDate = weekly.serialize();
        RecurrenceRule rule = RecurrenceRule.parse(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {
                recurDate
        }));
        CalendarRecurrence calendarRecurrence = new CalendarRecurrence();
        calendarRecurrence.getRRules().add(rule);
        calendarRecurrence.setStartDateValue(this.getStartDateValue().copy());
        DateCollection dates;
        // End type 8225 expands from the pattern end time, 8226 up to the occurrence count, and
        // 8227 to a single occurrence; any other type expands all occurrences.
        switch (weekly.getEndType()) {
            case 8225:
                dates = calendarRecurrence.generateOccurrencesFrom(weekly.getEndTime().copy());
                break;
            case 8226:
                dates = calendarRecurrence.generateLimitedOccurrences((int) weekly.getOccurrenceCount());
                break;
            case 8227:
                dates = calendarRecurrence.generateLimitedOccurrences(1);
                break;
            default:
                dates = calendarRecurrence.generateAllOccurrences();
        }

        // With no occurrences generated, the dates stay as they were.
        if (dates != null && dates.size() > 0) {
            TimeZone defaultInfo = TimeZone.getDefault();
            // The first occurrence is shifted by the default zone's current UTC offset, taken at
            // the moment of the call, not at the occurrence date.
            TimeSpan utcOffsetInfo = TimeZoneHelper.getUtcOffset(defaultInfo, DateTime.getNow().copy()).copy();
            DateTime newStartDate = dates.get_Item(0).add(utcOffsetInfo.copy()).copy();
            if (!this.isBeforeDateCompleted(newStartDate.copy())) {
                this.setStartDateValue(newStartDate.copy());
                this.setDueDateValue(this.getStartDateValue().add(duration.copy()).copy());
            }
        }
    }

    /**
     * True only when a completion date is set and the given date is strictly earlier. With no
     * completion date, every candidate start is accepted.
     */
    private boolean isBeforeDateCompleted(DateTime date) {
        return DateTime.areNotEqual(this.dateCompleted, DateTime.MIN_VALUE) && DateTime.isLessThan(date, this.dateCompleted);
    }

    /**
     * Rejects count-ended patterns (8226) with a count of zero or less, and date-ended patterns
     * (8225) without an end time, by throwing InvalidOperationException; a null recurrence passes.
     */
    private void validateRecurrence() {
        if (this.recurrence != null) {
            if (this.recurrence.getEndType() == 8226 && this.recurrence.getOccurrenceCount() <= 0L)
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));

            if (this.recurrence.getEndType() == 8225 && DateTime.areEqual(this.recurrence.getEndTime(), DateTime.MIN_VALUE))
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Reads without encoding detection.
     */
    public static MapiTask fromVTodo(String filePath) {
        return fromVTodo(filePath, false);
    }

    /**
     * Checks the path before opening it: an empty path and a missing file throw different
     * exceptions.
     */
    public static MapiTask fromVTodo(String filePath, boolean detectEncoding) {
        if (StringHelper.isNullOrEmpty(filePath))
            throw new EmptyPathException(StringDecoder.decode(new byte[]{}));

        if (!FileHelper.exists(filePath))
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{}), filePath);

        // The handle is opened before the try, so the finally block disposes it after both a
        // normal return and a parse failure.
        FileStreamHandle streamWrapper = new FileStreamHandle(filePath, 3, 1);
        // Stream consumption is reported only after a successful read, before the handle is
        // disposed.
        try {
            MapiTask task = readVTodo(streamWrapper, detectEncoding);
            if (MeteredState.isEnabled())
                Metered.reportStreamConsumption(streamWrapper);

            return task;
        } finally {
            if (streamWrapper != null)
                streamWrapper.dispose();
        }
    }

    public static MapiTask fromVTodo(InputStream stream) {
        return readVTodo(StreamWrapper.fromJava(stream));
    }

    static MapiTask readVTodo(StreamWrapper stream) {
        return readVTodo(stream, false);
    }

    public static MapiTask fromVTodo(InputStream stream, boolean detectEncoding) {
        return readVTodo(StreamWrapper.fromJava(stream), detectEncoding);
    }

    /**
     * Shared by the file and stream overloads. It rejects null and unreadable streams, loads the
     * calendar component, and lets TaskReader build the task from it.
     */
    static MapiTask readVTodo(StreamWrapper stream, boolean detectEncoding) {
        if (stream == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (!stream.canRead())
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

        // A single metered use is reported per parse here; the file overload reports stream
        // consumption in addition.
        CalendarComponent task = CalendarComponent.load(stream, detectEncoding);
        if (MeteredState.isEnabled())
            Metered.reportSingleConsumption();

        // The stream is not closed here; callers passing their own InputStream keep ownership of
        // it.
        return (new TaskReader(task)).read();
    }

    /**
     * Builds a calendar holding one task component: outer version, product id and calendar
     * version, then organizer, attendees, text, status and dates. A null version falls back to
     * ProductVersion.DEFAULT.
     */
    final CalendarComponent toCalendar(ProductVersion outlookVersion) {
        ComponentBuilder componentBuilder = new ComponentBuilder();
        componentBuilder.add(outlookVersion == null ? ProductVersion.DEFAULT : outlookVersion);
        String productId = StringDecoder.decode(new byte[]{});
        componentBuilder.add(new ProductIdProperty(productId));
        componentBuilder.add(CalendarVersionProperty.DEFAULT);
        ComponentBuilder taskBuilder = new ComponentBuilder();
        // The organizer is added only when an assigner exists; its common name prefers the display
        // name over the email address.
        if (this.getUsers() != null && this.getUsers().getAssigner() != null) {
            ParameterList cn = new ParameterList();
            String assignerName = this.getUsers().getAssigner().getEmailAddress();
            // An empty display name keeps the email address as the common name.
            if (!StringHelper.isNullOrEmpty(this.getUsers().getAssigner().getDisplayName()))
                assignerName = this.getUsers().getAssigner().getDisplayName();

            cn.add(new CommonNameParameter(assignerName));
            taskBuilder.add(new OrganizerProperty(cn, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {
                    this.getUsers().getAssigner().getEmailAddress()
            })));
        }

        // Each attendee gets the attendee role and a common name, choosing between display name
        // and email address the same way as the organizer.
        for (MapiRecipient r : this.getUsers().getAttendees()) {
            ParameterList cn = new ParameterList();
            cn.add(ParticipantRoleParameter.ATTENDEE);
            String recipientName = r.getEmailAddress();
            if (!StringHelper.isNullOrEmpty(r.getDisplayName()))
                recipientName = r.getDisplayName();

            cn.add(new CommonNameParameter(recipientName));
            AttendeeProperty attendee = new AttendeeProperty(cn, StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {
                    r.getEmailAddress()
            }));
            taskBuilder.add(attendee);
        }

        // The description is written with an empty parameter list.
        ParameterList descriptionCn = new ParameterList();
        taskBuilder.add(new DescriptionProperty(descriptionCn, this.getBody()));
        taskBuilder.add(new SummaryProperty(this.getSubject()));
        taskBuilder.add(ClassificationProperty.DEFAULT);
        taskBuilder.add(this.getPriorityEnum());
        taskBuilder.add(new TimestampProperty(DateTime.getNow().copy()));
        // Status is written as the name MapiTaskStatus gives the stored number, not as the number
        // itself.
        taskBuilder.add(new StatusProperty(EnumFormatter.toString(MapiTaskStatus.class, this.getStatus())));
        // Categories and companies are written only when the array is non-null and non-empty;
        // mileage and billing only when non-empty.
        if (this.getCategories() != null && this.getCategories().length > 0) {
            TextList categories = new TextList();
            for (String s : this.getCategories()) {
                categories.add(s);
            }

            taskBuilder.add(new CategoriesProperty(categories));
        }

        if (this.getCompanies() != null && this.getCompanies().length > 0) {
            TextList companies = new TextList();
            for (String s : this.getCompanies()) {
                companies.add(s);
            }

            taskBuilder.add(new CompaniesProperty(companies));
        }

        if (!StringHelper.isNullOrEmpty(this.getMileage()))
            taskBuilder.add(new MileageProperty(this.getMileage()));

        if (!StringHelper.isNullOrEmpty(this.getBilling()))
            taskBuilder.add(new BillingProperty(this.getBilling()));

        taskBuilder.add(new PercentCompleteProperty(this.getPercentComplete()));

        // Only attachments with binary data are written. The name falls back from long file name
        // to file name to display name, and a null calendar property is skipped.
        for (MapiAttachment attach : this.getAttachments()) {
            if (attach.getBinaryData() != null) {
                String fileName = attach.getLongFileName();
                if (fileName == null)
                    fileName = attach.getFileName();

                if (fileName == null)
                    fileName = attach.getDisplayName();

                AttachProperty prp = new Attachment(new MemoryStream(attach.getBinaryData()), fileName).toCalendarProperty();
                if (prp != null)
                    taskBuilder.add(prp);
            }
        }

        // One offset calculator is shared by the start and due properties, which both carry the
        // current time source's zone id.
        UtcOffsetCalculator utcOffsetCalculator = new UtcOffsetCalculator(TimeSourceFactory.getInstance());
        if (DateTime.areNotEqual(this.getStartDateValue(), DateTime.MIN_VALUE)) {
            // A DateTime whose kind is not 2 is converted to universal time first; kind 2 values
            // are used as they are.
            DateTime dt = this.getStartDateValue().getKind() != 2L ? this.getStartDateValue().toUniversalTime() : this.getStartDateValue();
            dt = dt.copy();
            DisplayNameProperty stProperty = new DisplayNameProperty(utcOffsetCalculator);
            stProperty.setValue(new DateTimeValue(dt.copy()));
            stProperty.getParameters().add(new TimeZoneIdParameter(TimeSourceFactory.getInstance().getId()));
            taskBuilder.add(stProperty);
        }

        if (DateTime.areNotEqual(this.getDueDateValue(), DateTime.MIN_VALUE)) {
            DateTime dt = this.getDueDateValue().getKind() != 2L ? this.getDueDateValue().toUniversalTime() : this.getDueDateValue();
            dt = dt.copy();
            DueDateProperty etProperty = new DueDateProperty(utcOffsetCalculator);
            etProperty.setValue(new DateTimeValue(dt.copy()));
            etProperty.getParameters().add(new TimeZoneIdParameter(TimeSourceFactory.getInstance().getId()));
            taskBuilder.add(etProperty);
        }

        // The recurrence rule is added from the serialized pattern only when one is set.
        if (this.recurrence != null) {
            RecordData recurDate = this.getRecurrence().serialize();
            taskBuilder.add(new RecurrenceRuleWrapper(recurDate));
        }

        // The task builder becomes the single child component of the calendar.
        TaskComponent currentTask = new TaskComponent(taskBuilder);
        ComponentList components = new ComponentList();
        components.addItem(currentTask);
        CalendarComponent calendar = new CalendarComponent(componentBuilder, components);
        return calendar;
    }

    /**
     * Maps the stored priority to an importance level, with any value other than -1, 0 or 1
     * mapping to undefined.
     */
    private ImportanceLevel getPriorityEnum() {
        switch (this.getPriority()) {
            case -1:
                return ImportanceLevel.LOW;
            case 0:
                return ImportanceLevel.NORMAL;
            case 1:
                return ImportanceLevel.HIGH;
            default:
                return ImportanceLevel.UNDEFINED;
        }
    }
}
