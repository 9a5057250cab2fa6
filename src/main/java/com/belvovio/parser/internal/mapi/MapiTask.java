package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.TimeZoneUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.files.FileUtil;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents a task in MAPI message.
 * 
 */
public class MapiTask extends MapiMessageItemBase {
	
	private static final String messageClassName = ByteStringDecoder.decode(new byte[]{});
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
	private int state = 1;
	private int acceptanceState;
	private boolean reminderSet;
	private DateTime reminderTime = new DateTime();
	private String reminderFileParameter;
	private int priority;

	/**
	 * Initializes a new instance of the <see cref="MapiTask" /> class.
	 * 
	 */
	public MapiTask()
	{
		this.setClassIds(873267203L, 265849L);
		this.users = new MapiTaskUsers();
		this.setsIMapiMessageItemMembers(messageClassName, StringHelper.EMPTY, StringHelper.EMPTY);
		if (Metering.isEnabled())
			Metered.registerUsage();
	}
	
	/**
	 * Initializes a new instance of the <see cref="MapiTask" /> class.
	 * 
	 * @param subject
	 *            The subject.
	 * @param body
	 *            The body.
	 * @param startDate
	 *            Start date.
	 * @param dueDate
	 *            Due date.
	 */
	public MapiTask(String subject, String body, Date startDate, Date dueDate)  {
		this(subject, body, DateTime.fromJava(startDate), DateTime.fromJava(dueDate));
	}
	
	/**
	 * Initializes a new instance of the <see cref="MapiTask" /> class.
	 * 
	 * @param subject The subject.
	 * @param body The body.
	 * @param startDate Start date.
	 * @param dueDate Due date.
	 */
	MapiTask(String subject, String body, DateTime startDate, DateTime dueDate)  {
		this();
		this.setSubject(subject);
		this.setBody(body);
		startDate.CloneTo(this.startDate);
		dueDate.CloneTo(this.dueDate);
	}
	
	MapiTask(MapiMessage msg) {
		super(msg == null ? null : msg.getProperties());
		ArgumentGuard.requireNonNull(msg, ByteStringDecoder.decode(new byte[]{}));

		if (!StringHelper.startsWith(msg.getMessageClass(), messageClassName, (short) 5) && !StringHelper.areEqual(msg.getMessageClass(), messageClassName, (short) 5)) {
			throw new ArgumentException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { messageClassName }), ByteStringDecoder.decode(new byte[]{}));
		}

		this.setNamedPropertyMapping(msg.getNamedPropertyMapping());

		byte[] propertyData = msg.tryGetPropertyData(msg.getNamedPropertyTag(0x8102));
		this.setPercentComplete(propertyData != null ? (int) (BitConverter.toDouble(propertyData, 0) * 100.0) : 0);

		int[] actualWork = new int[] { this.actualEffort };
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(0x8110), actualWork);
		this.actualEffort = actualWork[0];

		int[] totalWork = new int[] { this.estimatedEffort };
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(0x8111), totalWork);
		this.estimatedEffort = totalWork[0];

		DateTime[] duedate = new DateTime[] { this.dueDate };
		msg.tryGetPropertyTime(msg.getNamedPropertyTag(0x8105), duedate);
		duedate[0].CloneTo(this.dueDate);

		DateTime[] startdate = new DateTime[] { this.startDate };
		msg.tryGetPropertyTime(msg.getNamedPropertyTag(0x8104), startdate);
		startdate[0].CloneTo(this.startDate);

		DateTime[] completionDate = new DateTime[] { this.dateCompleted };
		msg.tryGetPropertyTime(msg.getNamedPropertyTag(0x810F), completionDate);
		completionDate[0].CloneTo(this.dateCompleted);

		DateTime[] lastUpdateDate = new DateTime[] { this.lastUpdate };
		msg.tryGetPropertyTime(msg.getNamedPropertyTag(0x8115), lastUpdateDate);
		lastUpdateDate[0].CloneTo(this.lastUpdate);

		byte[] recurData = msg.tryGetPropertyData(msg.getNamedPropertyTag(0x8116));
		if (recurData != null) {
			this.recurrence = MapiCalendarRecurrencePatternFactory.fromBytes(recurData);
		}

		int[] history = new int[] { this.history };
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(0x811A), history);
		this.history = history[0];

		this.users = new MapiTaskUsers(msg);

		int[] status = new int[] { this.status };
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(0x8101), status);
		this.status = status[0];

		int[] mode = new int[] { this.mode };
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(0x8518), mode);
		this.mode = mode[0];

		int[] state = new int[] { this.state };
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(0x8113), state);
		this.state = state[0];

		int[] accept = new int[] { this.acceptanceState };
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(0x812A), accept);
		this.acceptanceState = accept[0];

		Boolean reminderFlag = msg.getPropertyBoolean(msg.getNamedPropertyTag(0x8503));
		this.reminderSet = reminderFlag == null ? false : reminderFlag.booleanValue();

		DateTime[] reminder = new DateTime[] { this.reminderTime };
		msg.tryGetPropertyTime(msg.getNamedPropertyTag(0x8502), reminder);
		reminder[0].CloneTo(this.reminderTime);

		String[] parameter = new String[] { this.reminderFileParameter };
		msg.tryGetPropertyString(msg.getNamedPropertyTag(0x851F), parameter);
		this.reminderFileParameter = parameter[0];

		this.flags = loadFlags(msg);

		for (MapiAttachment attachment : msg.getAttachments()) {
			attachments.add(attachment.copy());
		}

		this.setItemId(msg.getItemId());
	}
	
	/**
	 * Gets the percent complete.
	 */
	public final int getPercentComplete() {
		return this.percentComplete;
	}
	
	public final void setPercentComplete(int value) {
		if (value < 0 || value > 100) throw new ArgumentException(ByteStringDecoder.decode(new byte[]{}));
		if (value == 100) this.setStatus(2);
		this.percentComplete = value;
	}
	
	/**
	 * Gets the actual effort.
	 */
	public final int getActualEffort() {
		return this.actualEffort;
	}
	
	public final void setActualEffort(int value) {
		if (value < 0 || value >= 1525252319) throw new ArgumentException(ByteStringDecoder.decode(new byte[]{}));
		this.actualEffort = value;
	}

	/**
	 * Gets the estimated effort.
	 */
	public final int getEstimatedEffort() {
		return this.estimatedEffort;
	}
	
	public final void setEstimatedEffort(int value) {
		if (value < 0 || value >= 1525252319) throw new ArgumentException(ByteStringDecoder.decode(new byte[]{}));
		this.estimatedEffort = value;
	}
	
	/**
	 * Gets the due date.
	 * 
	 * @return The due date.
	 */
	public final Date getDueDate() {
		return DateTimeConverter.toJavaDate(this.getDueDateTime());
	}

	/**
	 * Gets the due date time.
	 * @return the dueDate
	 */
	DateTime getDueDateTime() {
		return this.dueDate;
	}
	
	/**
	 * Sets the due date.
	 * @param value The value.
	 */
	public final void setDueDate(Date value) {
		this.setDueDateTime(DateTime.fromJava(value));
	}

	/**
	 * Sets the due date time.
	 * @param value The value.
	 */
	void setDueDateTime(DateTime value) {
		value.CloneTo(this.dueDate);
	}
	
	/**
	 * Gets the start date.
	 */
	public final Date getStartDate() {
		return DateTimeConverter.toJavaDate(this.getStartDateTime());
	}

	/**
	 * Gets the start date time.
	 * @return the startDate
	 */
	DateTime getStartDateTime() {
		return this.startDate;
	}

	/**
	 * Sets the start date.
	 */
	public final void setStartDate(Date value) {
		this.setStartDateTime(DateTime.fromJava(value));
	}

	/**
	 * Sets the start date time.
	 */
	void setStartDateTime(DateTime value) {
		value.CloneTo(this.startDate);
	}
	
	/**
	 * Gets the date task was completed.
	 * @return Date completed.
	 */
	public final Date getDateCompleted() {
		return DateTimeConverter.toJavaDate(this.getDateCompletedTime());
	}
	
	/**
	 * Gets the date task was completed (as DateTime instance).
	 * 
	 * @return The completed date time
	 */
	DateTime getDateCompletedTime() {
		return this.dateCompleted;
	}
	
	/**
	 * Sets the date completed.
	 * @param value The value.
	 */
	public final void setDateCompleted(Date value) {
		this.setDateCompletedTime(DateTime.fromJava(value));
	}

	/**
	 * Sets the date completed time as a {@link DateTime} instance.
	 * @param value The value
	 */
	void setDateCompletedTime(DateTime value) {
		value.CloneTo(this.dateCompleted);
	}
	
	/**
	 * Gets the date task was last updated.
	 */
	public final Date getLastUpdate() {
		return DateTimeConverter.toJavaDate(this.getLastUpdateTime());
	}
	
	/**
	 * Gets the last update time.
	 * @return The last update value.
	 */
	DateTime getLastUpdateTime() {
		return this.lastUpdate;
	}

	/**
	 * Sets the last update.
	 * @param value The value.
	 */
	public final void setLastUpdate(Date value) {
		this.setLastUpdateTime(DateTime.fromJava(value));
	}

	/**
	 * Sets the last update time.
	 * @param value The value
	 */
	void setLastUpdateTime(DateTime value) {
		value.CloneTo(this.lastUpdate);
	}
	
	/**
	 * Gets the recurrence pattern. May be null.
	 * 
	 * @return Recurrence pattern.
	 */
	public final MapiCalendarRecurrencePattern getRecurrence() {
		return this.recurrence;
	}
	
	/**
	 * Sets the recurrence pattern.
	 * 
	 * @param value
	 *            Value to set. If null, the task is not recurring.
	 */
	public final void setRecurrence(MapiCalendarRecurrencePattern value)  {
		this.recurrence = value;
		if (this.recurrence != null) {
			this.flags |= 8;
			this.adjustNextOccurrence();
		}
	}
	
	/**
	 * Gets the history record mode.
	 * 
	 * @return The history record mode.
	 */
	public final int getHistory() {
		return this.history;
	}

	/**
	 * Sets the history record mode.
	 * @param value The value.
	 */
	public final void setHistory(int value) {
		if (com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.classOf(MapiTaskHistory.class), value)) {
			this.history = value;
		} else {
			throw new InvalidEnumArgumentException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
	
	/**
	 * Gets the task users information.
	 * 
	 * @return Information about the users associated with the task.
	 */
	public final MapiTaskUsers getUsers() {
		return this.users;
	}

	/**
	 * Sets the users.
	 * @param value The value.
	 */
	public final void setUsers(MapiTaskUsers value) {
		if (value != null) {
			this.users = value;
		} else {
			throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
	
	/**
	 * Gets the status of the task.
	 * 
	 * @return Task status.
	 */
	public final int getStatus() {
		return this.status;
	}

	/**
	 * Sets the status of the task.
	 * 
	 * @param value
	 *            Value to set.
	 */
	public final void setStatus(int value) {
		if (com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.classOf(MapiTaskStatus.class), value)) {
			this.status = value;
			if (value == 2) {
				this.flags |= 1;
			}
		} else {
			throw new InvalidEnumArgumentException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
	
	/**
	 * Gets the mode.
	 * @return The mode.
	 */
	public final int getMode() {
		return this.mode;
	}
	
	/**
	 * Sets the mode.
	 * @param value The value.
	 */
	public final void setMode(int value) {
		if (com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.classOf(MapiTaskMode.class), value)) {
			this.mode = value;
		} else {
			throw new InvalidEnumArgumentException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
	
	/**
	 * Gets the state of the task.
	 * @return The state.
	 */
	public final int getState() {
		return this.state;
	}
	
	/**
	 * Sets the state of the task.
	 * @param value The value.
	 */
	public final void setState(int value) {
		if (com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.classOf(MapiTaskState.class), value)) {
			this.state = value;
		} else {
			throw new InvalidEnumArgumentException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
	
	/**
	 * Gets the task priority.
	 */
	public final int getPriority() {
		return this.priority;
	}
	
	/**
	 * Sets the priority of the task.
	 * @param value Priority value.
	 */
	public final void setPriority(int value) {
		if (com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.classOf(MapiTaskPriority.class), value)) {
			this.priority = value;
		} else {
			throw new InvalidEnumArgumentException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
	
	public final int getAcceptanceState() {
		return this.acceptanceState;
	}
	
	public final void setAcceptanceState(int value) {
		if (com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.classOf(MapiTaskAcceptanceState.class), value)) {
			this.acceptanceState = value;
		} else {
			throw new InvalidEnumArgumentException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
	
	/**
	 * Gets MAPI flags.
	 */
	public final int getFlags() {
		return this.flags;
	}
	
	/**
	 * Sets the flags.
	 * @param value The value.
	 */
	final void setFlags(int value) {
		this.flags = value;
	}
	
	/**
	 * Gets the reminder time.
	 */
	public final Date getReminderTime() {
		return DateTimeConverter.toJavaDate(this.getReminderTimeValue());
	}
	
	/**
	 * Gets the reminder time (as {@link DateTime}).
	 */
	DateTime getReminderTimeValue() {
		return this.reminderTime;
	}
	
	/**
	 * Sets the reminder time.
	 */
	public final void setReminderTime(Date value) {
		this.setReminderTimeValue(DateTime.fromJava(value));
	}
	
	/**
	 * Sets the reminder time (as {@link DateTime}).
	 * @param value The reminder time value
	 */
	void setReminderTimeValue(DateTime value) {
		value.CloneTo(this.reminderTime);
	}

	/**
	 * Get a value indicating whether reminder is set.
	 */
	public final boolean getReminderSet() {
		return this.reminderSet;
	}
	
	/**
	 * Sets the reminder set property
	 * @param value The value.
	 */
	public final void setReminderSet(boolean value) {
		this.reminderSet = value;
	}
	
	/**
	 * Gets the reminder file parameter. Can be null.
	 */
	public final String getReminderFileParameter() {
		return this.reminderFileParameter;
	}
	
	/**
	 * Sets the reminder file parameter. Can be null.
	 */
	public final void setReminderFileParameter(String value) {
		this.reminderFileParameter = value;
	}

	/**
	 * Saves task to the stream in specified format.
	 * 
	 * @param stream
	 *            Stream to save to.
	 * @param saveFormat
	 *            The save format.
	 */
	public final void save(OutputStream stream, int saveFormat) {
		StreamUtils.invokeFlush(new DeferredStreamWriter(stream) {
			@Override
			public void writeTo(Stream stream) {
				MapiTask.this.writeToStream(stream, saveFormat);
			}
		});
	}
	
	/**
	 * Save message to the internal stream in specified format.
	 * @param stream The output stream
	 * @param saveFormat The format.
	 */
	void writeToStream(Stream stream, int saveFormat) {
		if (stream == null) throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
		if (!stream.canWrite()) throw new NotSupportedException(ByteStringDecoder.decode(new byte[]{}));

		switch (saveFormat)	{
			case 0:
				MapiMessage mapiMessage = this.toMapiMessage();
				mapiMessage.writeMsg(stream);
				break;
			default:
				throw new NotSupportedException(ByteStringDecoder.decode(new byte[]{}));
		}
	}
	
	/**
	 * Saves the task to the specified file in given format.
	 * @param filePath The file path.
	 * @param saveFormat The format of the file.
	 */
	public final void save(String filePath, int saveFormat) {
		if (StringHelper.isNullOrEmpty(filePath)) throw new ArgumentException(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
		switch (saveFormat)
		{
			case 0:
				MapiMessage mapiMessage = this.toMapiMessage();
				mapiMessage.save(filePath);
				break;
			default:
				throw new NotSupportedException(ByteStringDecoder.decode(new byte[]{}));
		}
	}

	@Override
	MapiMessage toMapiMessage() {
		MapiMessage mapiMessage = super.toMapiMessage();
		mapiMessage.addPropertyById(5, BitConverter.getBytesDouble(this.percentComplete / 100.0), 0x8102L, OidConstants.knownOid11.getKind());
		mapiMessage.setInt32ByIndex(this.actualEffort, 0x8110, OidConstants.knownOid11.getKind());
		mapiMessage.setInt32ByIndex(this.estimatedEffort, 0x8111, OidConstants.knownOid11.getKind());
		if (DateTime.op_Inequality(dueDate, DateTime.MinValue)) {
			mapiMessage.setDateTimeByIndex(dueDate.Clone(), 0x8105, OidConstants.knownOid11.getKind());
		}
		if (DateTime.op_Inequality(startDate, DateTime.MinValue)) {
			mapiMessage.setDateTimeByIndex(startDate.Clone(), 0x8104, OidConstants.knownOid11.getKind());
		}
		if (DateTime.op_Inequality(dateCompleted, DateTime.MinValue)) {
			mapiMessage.setDateTimeByIndex(dateCompleted.Clone(), 0x810F, OidConstants.knownOid11.getKind());
		}
		mapiMessage.setDateTimeByIndex(DateTime.op_Equality(lastUpdate, DateTime.MinValue) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : this.lastUpdate.Clone(), 0x8115, OidConstants.knownOid11.getKind());
		mapiMessage.setInt32ByIndex(history, 0x811A, OidConstants.knownOid11.getKind());
		mapiMessage.setInt32ByIndex(status, 0x8101, OidConstants.knownOid11.getKind());
		mapiMessage.setInt32ByIndex(mode, 0x8518, OidConstants.knownOid01.getKind());
		mapiMessage.setInt32ByIndex(state, 0x8113, OidConstants.knownOid11.getKind());
		mapiMessage.setInt32ByIndex(acceptanceState, 0x812A, OidConstants.knownOid11.getKind());
		mapiMessage.setBooleanByIndex(reminderSet, 0x8503, OidConstants.knownOid01.getKind());
		DateTime reminder = DateTime.op_Equality(reminderTime, DateTime.MinValue) ? new DateTime(1601, 1, 1, 0, 0, 0, 1L) : reminderTime.Clone();
		mapiMessage.setDateTimeByIndex(reminder.Clone(), 0x8502, OidConstants.knownOid01.getKind());
		mapiMessage.setDateTimeByIndex(reminder.Clone(), 0x8560, OidConstants.knownOid01.getKind());
		mapiMessage.setInt64ById(0L, 0x8501, OidConstants.knownOid01.getKind());
		if (!StringHelper.isNullOrEmpty(reminderFileParameter)) {
			mapiMessage.setBooleanByIndex(true, 0x851E, OidConstants.knownOid01.getKind());
			mapiMessage.setBooleanByIndex(true, 0x851C, OidConstants.knownOid01.getKind());
			mapiMessage.setStringByCodePage(reminderFileParameter, 0x851F, OidConstants.knownOid01.getKind());
		}
		if (!mapiMessage.getProperties().containsKey(0x0E070003L)) {
			mapiMessage.setPropertyLong(0x0E070003L, 1L);
		}
		if (!mapiMessage.getProperties().containsKey(0x300B0102L)) {
			long sub = 0L;
			if (!(StringHelper.isNullOrEmpty(this.getSubject()))) {
				sub = HashCalculator.create(0L, 0L).hash(this.getSubject());
			}
			mapiMessage.setPropertyBytes(0x300B0102L, ByteArrays.concat(BitConverter.getBytesInt64(sub & 0xffffffffL), BitConverter.getBytesInt64(this.getStartDateTime().getTicks())));
		}
		if (!mapiMessage.getProperties().containsKey(0x30070040L)) {
			mapiMessage.setPropertyDateTime(0x30070040L, DateTime.getNow().Clone());
		}
		if (!mapiMessage.getProperties().containsKey(0x30080040L)) {
			mapiMessage.setPropertyDateTime(0x30080040L, DateTime.getNow().Clone());
		}
		writeFlags(mapiMessage);
		if (users != null) {
			users.writeTo(mapiMessage);
		}
		if (recurrence != null) {
			DateTime startDate = DateTime.op_Inequality(recurrence.getStartDateTime(), DateTime.MinValue) ? recurrence.getStartDateTime() : this.getStartDateTime().Clone();
			DateTime endDate = DateTime.op_Inequality(recurrence.getEndDateTime(), DateTime.MinValue) ? recurrence.getEndDateTime() : this.getDueDateTime().Clone();
			byte[] recuData = MapiCalendarRecurrencePatternFactory.toBytes(recurrence, startDate.Clone(), endDate.Clone(), DateTime.MinValue.Clone(), DateTime.MinValue.Clone(), DateTime.MinValue.Clone(), DateTime.MinValue.Clone(), null, false);
			if (recuData != null) {
				mapiMessage.setBinaryByIndex(recuData, 0x8116, OidConstants.knownOid11.getKind());
			}
		}
		
		for (MapiAttachment attachment : attachments) {
			mapiMessage.getAttachments().add(attachment.copy());
		}

		if (mapiMessage.getAttachments().size() != 0) {
			mapiMessage.setPropertyLong(0x0E1B000BL, 1L);
			mapiMessage.setMessageFlags(mapiMessage.getFlags() | 0x10L);
		}

		mapiMessage.setPropertyLong(0x0E1F000BL, 1L);

		return mapiMessage;
	}

	final int loadFlags(MapiMessage mapiMessage) {
		ArgumentGuard.requireNonNull(mapiMessage, ByteStringDecoder.decode(new byte[]{}));

		int flagsTmpl = 0;
		if (TypeHelper
				.orDefault(mapiMessage.getPropertyBoolean(mapiMessage.getNamedPropertyTag(0x811C)), Boolean.valueOf(false))
				.booleanValue()) {
			flagsTmpl |= 1;
		}
		if (TypeHelper
				.orDefault(mapiMessage.getPropertyBoolean(mapiMessage.getNamedPropertyTag(0x8108)), Boolean.valueOf(false))
				.booleanValue()) {
			flagsTmpl |= 2;
		}
		if (TypeHelper
				.orDefault(mapiMessage.getPropertyBoolean(mapiMessage.getNamedPropertyTag(0x811B)), Boolean.valueOf(false))
				.booleanValue()) {
			flagsTmpl |= 4;
		}
		if (TypeHelper
				.orDefault(mapiMessage.getPropertyBoolean(mapiMessage.getNamedPropertyTag(0x8126)), Boolean.valueOf(false))
				.booleanValue()) {
			flagsTmpl |= 8;
		}
		if (TypeHelper
				.orDefault(mapiMessage.getPropertyBoolean(mapiMessage.getNamedPropertyTag(0x8119)), Boolean.valueOf(false))
				.booleanValue()) {
			flagsTmpl |= 16;
		}
		if (TypeHelper
				.orDefault(mapiMessage.getPropertyBoolean(mapiMessage.getNamedPropertyTag(0x8109)), Boolean.valueOf(false))
				.booleanValue()) {
			flagsTmpl |= 32;
		}
		if (TypeHelper
				.orDefault(mapiMessage.getPropertyBoolean(mapiMessage.getNamedPropertyTag(0x8107)), Boolean.valueOf(false))
				.booleanValue()) {
			flagsTmpl |= 64;
		}

		return flagsTmpl;
	}
	
	private void writeFlags(MapiMessage mapiMessage) {
		Guid guid = new Guid(ByteStringDecoder.decode(new byte[]{}));
		mapiMessage.setBooleanByIndex((flags & 1) == 1, 0x811C, guid.getValue());
		mapiMessage.setBooleanByIndex((flags & 2) == 2, 0x8108, guid.getValue());
		mapiMessage.setBooleanByIndex((flags & 4) == 4, 0x811B, guid.getValue());
		mapiMessage.setBooleanByIndex((flags & 8) == 8, 0x8126, guid.getValue());
		mapiMessage.setBooleanByIndex((flags & 16) == 16, 0x8119, guid.getValue());
		mapiMessage.setBooleanByIndex((flags & 32) == 32, 0x8109, guid.getValue());
		mapiMessage.setBooleanByIndex((flags & 64) == 64, 0x8107, guid.getValue());		
	}
	
	private void adjustNextOccurrence()  {
		validateRecurrence();

		TimeSpan duration = DateTime.op_Subtraction(this.getDueDateTime(), this.getStartDateTime()).Clone();
		if (this.recurrence == null) {
			return;
		}

		final MapiCalendarYearlyAndMonthlyRecurrencePattern mapiCalendarYearlyAndMonthlyRecurrencePattern;
		final MapiCalendarWeeklyRecurrencePattern recurrencePattern;
		if (DateTime.op_Inequality(this.recurrence.getStartDateTime(), DateTime.MinValue)) {
			DateTime newStartDate = this.recurrence.getStartDateTime().Clone();
			if (!this.isAfterCompletion(newStartDate.Clone())) {
				this.setStartDateTime(newStartDate.Clone());
				this.setDueDateTime(this.getStartDateTime().add(duration.Clone()).Clone());
			}
			return;
		} else if ((mapiCalendarYearlyAndMonthlyRecurrencePattern = TypeHelper.castTo(
				recurrence,
				MapiCalendarYearlyAndMonthlyRecurrencePattern.class)) != null) {
			if (mapiCalendarYearlyAndMonthlyRecurrencePattern.getDay() <= 0L
					|| mapiCalendarYearlyAndMonthlyRecurrencePattern.getDay() >= 31L) {
				return;
			}
			DateTime newStartTime = new DateTime(this.getStartDateTime().getYear(),
					this.getStartDateTime().getMonth(), (int) mapiCalendarYearlyAndMonthlyRecurrencePattern
							.getDay(), this.getStartDateTime().getHour(), this.getStartDateTime()
							.getMinute(), this.getStartDateTime().getSecond(), 1L);
			if (!this.isAfterCompletion(newStartTime.Clone())) {
				this.setStartDateTime(newStartTime.Clone());
				this.setDueDateTime(this.getStartDateTime().add(duration.Clone()).Clone());
			}
			return;
		} else if ((recurrencePattern = TypeHelper.castTo(recurrence, MapiCalendarWeeklyRecurrencePattern.class)) == null) {
			return;
		}
		RecurrenceRule rule = RecurrenceRule.parseRule(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { recurrencePattern.buildRule() }));
		CalendarRecurrence calendarSchedule = new CalendarRecurrence();
		calendarSchedule.getRRules().add(rule);
		calendarSchedule.setStartDate(this.getStartDateTime().Clone());

		final DateCollection occurrences;
		switch (recurrencePattern.getEndType()) {

		case 8225:
			occurrences = calendarSchedule.getOccurrencesUntil(recurrencePattern.getEndDateTime().Clone());
			break;

		case 8226:
			occurrences = calendarSchedule.getOccurrences((int) recurrencePattern.getOccurrenceCount());
			break;

		case 8227:
			occurrences = calendarSchedule.getOccurrences(1);
			break;

		default:
			occurrences = calendarSchedule.getAll();
			break;
		}
		if (occurrences == null || occurrences.size() <= 0) {
			return;
		}
		TimeSpan utcOffset = TimeZoneUtils.getUtcOffset(TimeZone.getDefault(), DateTime.getNow().Clone()).Clone();
		DateTime newStartTime = occurrences.get_Item(0).add(utcOffset.Clone()).Clone();
		if (!this.isAfterCompletion(newStartTime.Clone())) {
			this.setStartDateTime(newStartTime.Clone());
			this.setDueDateTime(this.getStartDateTime().add(duration.Clone()).Clone());
		}
	}
	
	private boolean isAfterCompletion(DateTime value) {
		return DateTime.op_Inequality(dateCompleted, DateTime.MinValue) && DateTime.op_GreaterThan(value, dateCompleted);
	}
	
	private void validateRecurrence()  {
		if (this.recurrence != null) {
			if (this.recurrence.getEndType() == 8226 && this.recurrence.getOccurrenceCount() <= 0L) {
				throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
			} else if (this.recurrence.getEndType() == 8225 && DateTime.op_Equality(this.recurrence.getEndDateTime(), DateTime.MinValue)) {
				throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
			}
		}
	}

	/**
	 * Loads a {@link MapiTask} object from the file in VTodo format.
	 * @param filePath The file path.
     * @return A MapiTask object loaded from VTodo
	 */
	public static MapiTask fromVTodo(String filePath) {
		return fromVTodo(filePath, false);
	}

	/**
	 * Loads a {@link MapiTask} object from the file in VTodo format.
	 * @param filePath The VTodo file path.
	 * @param detectEncoding Whether to detect the appropriate encoding
	 * @return A MapiTask object loaded from VTodo
	 */
	public static MapiTask fromVTodo(String filePath, boolean detectEncoding) {
		if (StringHelper.isNullOrEmpty(filePath)) {
			throw new ArgumentException(ByteStringDecoder.decode(new byte[]{}));
		}
		if (!FileUtil.exists(filePath)) {
			throw new FileNotFoundException(ByteStringDecoder.decode(new byte[]{}), filePath);
		}

		final FileStream stream = new FileStream(filePath, 3, 1);
		try {
			MapiTask task = readTask(stream, detectEncoding);
			if (Metering.isEnabled())
				Metered.registerStreamUsage(stream);
			return task;
		} finally {
			if (stream != null)
				stream.dispose();
		}
	}
	
	/**
	 * Loads a task from the stream in VTodo format.
	 * @param stream The stream object.
	 * @return A MapiTask object loaded from VTodo
	 */
	public static MapiTask fromVTodo(InputStream stream) {
		return fromStream(Stream.fromJava(stream));
	}
	
	/**
	 * Loads a task from the stream in VTodo format.
	 * @param stream The stream.
	 * @return  A MapiTask object loaded from VTodo
	 */
	static MapiTask fromStream(Stream stream) {
		return readTask(stream, false);
	}

	/**
	 * Loads a task from the stream in VTodo format.
	 * @param stream The stream.
	 * @return  A MapiTask object loaded from VTodo
	 */
	public static MapiTask fromVTodo(InputStream stream, boolean detectEncoding) {
		return readTask(Stream.fromJava(stream), detectEncoding);
	}

	/**
	 * Loads a Task from the stream in VTodo format.
	 *
	 * @param stream The stream to read from. It is not closed afterwards.
	 * @param detectEncoding If true, tries to detect encoding.
	 * @return A MapiTask object loaded from VTodo
	 */
	static MapiTask readTask(Stream stream, boolean detectEncoding)  {
		if (stream == null) throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
		if (!stream.canRead()) throw new NotSupportedException(ByteStringDecoder.decode(new byte[]{}));

		CalendarStream calendar = CalendarStream.read(stream, detectEncoding);
		if (Metering.isEnabled())
			Metered.registerUsage();

		return new TaskConverter(calendar).getMapiTask();
	}
	
	final CalendarStream buildVTodo(ItemContext comments)  {
		CookieCollection item = new CookieCollection();
		item.add(comments == null ? ItemContext.DEFAULT : comments);
		String flagText = ByteStringDecoder.decode(new byte[]{});
		item.add(new NamedFlagType(flagText));
		item.add(ParameterizedHeaderValue.DEFAULT);
		CookieCollection group = new CookieCollection();
		if (this.getUsers() != null && this.getUsers().getAssigner() != null) {
			AttributeList list = new AttributeList();
			
			String addr = this.getUsers().getAssigner().getEmailAddress();
			if (!StringHelper.isNullOrEmpty(this.getUsers().getAssigner().getDisplayName())) {
				addr = this.getUsers().getAssigner().getDisplayName();
			}

			list.addAttribute(new NameValue(addr));
			group.add(new AddressHeader(list, StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{this.getUsers().getAssigner().getEmailAddress()})));
		}
		for (MapiRecipient attendee : this.getUsers().getAttendees()) {
			AttributeList list = new AttributeList();
			list.addAttribute(RecipientTypes.TO);
			
			String addr = attendee.getEmailAddress();
			if (!StringHelper.isNullOrEmpty(attendee.getDisplayName())) {
				addr = attendee.getDisplayName();
			}

			list.addAttribute(new NameValue(addr));
			group.add(new AddressProperty(list, StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{ attendee.getEmailAddress() })));
		}

		AttributeList bodyList = new AttributeList();
		group.add(new StringProperty(bodyList, this.getBody()));
		group.add(new NamedItem(this.getSubject()));
		group.add(ParameterNames.defaultName);
		group.add(this.buildPriority());
		group.add(new TimeField(DateTime.getNow().Clone()));
		group.add(new ImapTextAtom(EnumExtensions.toString(MapiTaskStatus.class, this.getStatus())));
		if (this.getCategories() != null && this.getCategories().length > 0) {
			CookieValueList list = new CookieValueList();
			for (String cat : this.getCategories()) {
				list.add(cat);
			}
			group.add(new CookieValueCookie(list));
		}
		if (this.getCompanies() != null && this.getCompanies().length > 0) {
			CookieValueList list = new CookieValueList();
			for (String comp : this.getCompanies()) {
				list.add(comp);
			}
			group.add(new CompaniesProperty(list));
		}
		if (!StringHelper.isNullOrEmpty(this.getMileage())) {
			group.add(new MileageProperty(this.getMileage()));
		}
		if (!StringHelper.isNullOrEmpty(this.getBilling())) {
			group.add(new FlaggedStringAttribute(this.getBilling()));
		}
		group.add(new PercentCompleteProperty(this.getPercentComplete()));
		for (MapiAttachment att : this.getAttachments()) {
			if (att.getBinaryData() != null) {
				String longFileName = att.getLongFileName();
				if (longFileName == null) {
					longFileName = att.getFileName();
				}
				String fileName = longFileName;
				if (fileName == null) {
					fileName = att.getDisplayName();
				}
				GroupList attachment = new Attachment(new MemoryStream(att.getBinaryData()), fileName).toGroupList();
				if (attachment != null) {
					group.add(attachment);
				}
			}
		}
		CookieInfo entity = new CookieInfo(TimeZoneRegistry.getLocalTimeZone());
		if (DateTime.op_Inequality(this.getStartDateTime(), DateTime.MinValue)) {
			DateTime date = (this.getStartDateTime().getKind() != 2L ? this.getStartDateTime().toLocalTime() : this.getStartDateTime()).Clone();
			
			DateTimeField field = new DateTimeField(entity);
			JsonDateTimeNode value = new JsonDateTimeNode(date.Clone());
			field.setValue(value);
			field.getZoneRule().setZoneRule(new TimeZoneRuleSet(TimeZoneRegistry.getLocalTimeZone().getRulesByZone()));
			group.add(field);
		}
		
		if (DateTime.op_Inequality(this.getDueDateTime(), DateTime.MinValue)) {
			DateTime date = (this.getDueDateTime().getKind() != 2L ? this.getDueDateTime().toLocalTime() : this.getDueDateTime()).Clone();
			BooleanField field = new BooleanField(entity);
			JsonDateTimeNode value = new JsonDateTimeNode(date.Clone());
			field.setValue(value);
			field.getZoneRule().setZoneRule(new TimeZoneRuleSet(TimeZoneRegistry.getLocalTimeZone().getRulesByZone()));
			group.add(field);
		}
		
		if (this.recurrence != null) {
			ParameterizedHeader rule = this.getRecurrence().buildRule();
			group.add(new RecurrenceBuilder(rule));
		}

		CalendarProperties entity1 = new CalendarProperties(group);

		JsonFormatOptions collection = new JsonFormatOptions();
		collection.addItem(entity1);

		return new CalendarStream(item, collection);
	}
	
	private ValueKind buildPriority() {
		switch (this.getPriority()) {
		case -1: return ValueKind.LOW;
		case 0: return ValueKind.NORMAL;
		case 1: return ValueKind.HIGH;
		default: return ValueKind.NONE;
		}
	}
}
