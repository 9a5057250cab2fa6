/*
 * Converts task data between three input forms and the outputs callers ask for, with the
 * constructor that runs recording the source in kind. A plain Task becomes either a MapiTask or a
 * calendar item built from properties; a parsed CalendarStream becomes a MapiTask by reading its
 * task component; a directory entry plus its record bytes becomes a MapiMessage. getItem,
 * getMapiTask and getMessage each switch on kind and either convert, return a stored object or
 * throw for sources they do not handle. The static propertyIdMap table supplies the case numbers
 * used by both buildMessage and mapStatus.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class TaskConverter
{
	protected Task task;
	protected MapiTask mapiTask;
	protected CalendarStream mapiItem;
	protected MsgDirectoryEntry _taskRecord = null;
	protected byte[] _recordData = null;
	/**
	 * Selects the source: 0 uses task, 4 uses mapiItem, 5 uses _taskRecord and _recordData, 3 uses
	 * mapiTask; 1 and 2 throw NotImplementedException in every getter.
	 */
	protected int kind;
	protected String subject;

	public TaskConverter()
	{
	}

	public TaskConverter(Task task)
	{
		this.kind = 0;
		this.task = task;
	}

	public TaskConverter(CalendarStream mapiItem)
	{
		this.kind = 4;
		this.mapiItem = mapiItem;
	}

	public TaskConverter(MsgDirectoryEntry TaskRecord, byte[] recordData)
	{
		this.kind = 5;
		this._taskRecord = TaskRecord;
		this._recordData = recordData;
	}

	/**
	 * Kind 5 falls to the default branch here and throws, because a record source is only
	 * converted into messages.
	 */
	CalendarStream getItem(CalendarOptions options)
	{
		switch (kind)
		{
			case 0:
			{
				return convertTaskToItem(task, options);
			}
			case 4:
			{
				return mapiItem;
			}
			case 3:
			{
				return getItemFromMapi(options);
			}
			case 1:
			{
				throw new NotImplementedException();
			}
			case 2:
			{
				throw new NotImplementedException();
			}
			default:
			{
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", kind);
			}
		}
	}

	/**
	 * Kind 5 casts the result of buildMessage's toMapiMessageItem, so it depends on buildMessage
	 * returning a message.
	 */
	MapiTask getMapiTask()
	{
		switch (kind)
		{
			case 0:
			{
				return convertCurrentTask();
			}
			case 5:
			{
				return (MapiTask) buildMessage().toMapiMessageItem();
			}
			case 4:
			{
				return readTaskItem();
			}
			case 3:
			{
				return mapiTask;
			}
			case 1:
			{
				throw new NotImplementedException();
			}
			case 2:
			{
				throw new NotImplementedException();
			}
			default:
			{
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", kind);
			}
		}
	}

	/**
	 * Only the record source (kind 5) can produce a message.
	 */
	MapiMessage getMessage()
	{
		switch (kind)
		{
			case 5:
			{
				return buildMessage();
			}
			default:
			{
				throw new NotImplementedException();
			}
		}
	}

	/**
	 * Reads each child entry of the record, looks its name up in propertyIdMap and copies the
	 * value decoded from _recordData into the matching message property.
	 */
	private MapiMessage buildMessage()
	{
		MapiMessage message;

		// Both parts are needed to decode values, so a missing one yields null rather than a
		// partial message.
		if (_taskRecord == null || _recordData == null)
			return null;

		// A record whose name is not the expected one yields null.
		if (!ByteStringDecoder.decode(new byte[]{}).equals(_taskRecord.getName()))
			return null;

		message = new MapiMessage(1);
		message.setProperty(KnownPropertyList.MESSAGE_CLASS, ByteStringDecoder.decode(new byte[]{}));

		for (MsgDirectoryEntry e : _taskRecord.getEntries())
		{
			// Lookup results without a case here are ignored, so unknown entries add nothing to
			// the message.
			switch (propertyIdMap.lookup(e.getName()))
			{
				case 2:
				{
					DateTime reminder = e.getDateTime(_recordData).Clone();
					message.setProperty(KnownPropertyList.REMINDER_TIME, reminder.Clone());
					break;
				}
				case 3:
				{
					// date completed
					DateTime complete = e.getDateTime(_recordData).Clone();
					message.setProperty(KnownPropertyList.TASK_DATE_COMPLETED, complete.Clone());
					break;
				}
				case 4:
				{
					DateTime modified = e.getDateTime(_recordData).Clone();
					// A minimum date means no value, so the modification time is left unset
					// instead of being stored as that date.
					if (DateTime.op_Inequality(modified, DateTime.MinValue))
						message.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, modified.Clone());
					break;
				}
				case 5:
				{
					message.setProperty(KnownPropertyList.TAG_SUBJECT, e.getString(_recordData));
					break;
				}
				case 6:
				{
					// The stored string is HTML-unescaped before it becomes the body.
					message.setBodyContent(HtmlHelper.unescapeHtml(e.getString(_recordData)), 1);
					break;
				}
				case 8:
				{
					message.setProperty(KnownPropertyList.PRIORITY, Integer.valueOf(e.getInt(_recordData)));
					break;
				}
				case 9:
				{
					DateTime due = e.getDateTime(_recordData).Clone();
					message.setProperty(KnownPropertyList.TASK_DUE_DATE, due.Clone());
					break;
				}
				case 10:
				{
					DateTime start = e.getDateTime(_recordData).Clone();
					message.setProperty(KnownPropertyList.TASK_START_DATE, start.Clone());
					break;
				}
			}
		}

		return message;
	}

	/**
	 * Sixteen names whose lookup results drive both switches: buildMessage uses cases 2 to 10 and
	 * mapStatus uses 12 to 15.
	 */
	private static final GuidTable propertyIdMap = new GuidTable(
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}),
			ByteStringDecoder.decode(new byte[]{}));

	/**
	 * Builds a MapiTask from the task's subject, body, start and due dates, then copies percent
	 * complete, organizer, attendees and attachment bytes; each optional collection is skipped
	 * when null.
	 */
	protected final MapiTask convertTask(Task task)
	{
		MapiTask m;

		m = new MapiTask(task.getSubject(), task.getBody(), task.getStartDate().Clone(), task.getDueDate().Clone());

		m.setPercentComplete(TypeHelper.convertValue(Float.valueOf(task.getPercentComplete()), 13));

		if (task.getOrganizer() != null)
		{
			m.getUsers().getAssigner().setDisplayName(task.getOrganizer().getDisplayName());
			m.getUsers().getAssigner().setEmailAddress(task.getOrganizer().getAddress());
			m.getUsers().setOwner(task.getOrganizer().getDisplayName());
		}

		if (task.getAttendees() != null)
		{
			for (MailAddress mailAddress : task.getAttendees())
			{
				m.getUsers().getAttendees().add(mailAddress.getAddress(), mailAddress.getDisplayName(), 1);
			}
		}

		if (task.getAttachments() != null)
		{
			for (Attachment attachment : task.getAttachments())
			{
				// Each attachment is copied fully into memory in 4096-byte chunks; reading stops
				// when read returns zero or less, and a null stream leaves an empty byte array.
				byte[] buffer = new byte[4096];

				Stream stream = attachment.getStream();

				MemoryStream memoryStream = new MemoryStream();

				int length;
				while (stream != null && (length = stream.read(buffer, 0, buffer.length)) > 0)
				{
					memoryStream.write(buffer, 0, length);
				}

				m.getAttachments().add(attachment.getName(), memoryStream.toArray());
			}
		}

		return m;
	}

	/**
	 * Builds a calendar item from header properties (options, version, default header) and one
	 * container of task properties, wrapped together in a CalendarStream.
	 */
	protected final CalendarStream convertTaskToItem(Task task, CalendarOptions options)
	{
		CalendarPropertyList headers = new CalendarPropertyList();

		// A null options argument falls back to CalendarOptions.DEFAULT.
		headers.add((options == null) ? CalendarOptions.DEFAULT : options);
		String version = ByteStringDecoder.decode(new byte[]{});
		headers.add(new NamedFlagType(version));
		headers.add(ParameterizedHeaderValue.DEFAULT);

		CalendarPropertyList properties = new CalendarPropertyList();

		if (task.getOrganizer() != null)
		{
			ParameterList parameters = new ParameterList();

			String cn = task.getOrganizer().getAddress();

			// The common name is the display name when it is non-empty, otherwise the address;
			// attendees below follow the same rule.
			if (!StringHelper.isNullOrEmpty(task.getOrganizer().getDisplayName()))
			{
				cn = task.getOrganizer().getDisplayName();
			}

			parameters.addAttribute(new CommonNameParameter(cn));

			properties.add(new OrganizerProperty(parameters, StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] {task.getOrganizer().getAddress()})));
		}

		if (task.getAttendees() != null)
		{
			for (MailAddress attendee : task.getAttendees())
			{
				ParameterList parameters = new ParameterList();
				parameters.addAttribute(AttendeeParameter.DEFAULT);

				String cn = attendee.getAddress();

				if (!StringHelper.isNullOrEmpty(attendee.getDisplayName()))
				{
					cn = attendee.getDisplayName();
				}

				parameters.addAttribute(new CommonNameParameter(cn));
				properties.add(new AddressProperty(parameters, StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[] {attendee.getAddress()})));
			}
		}

		ParameterList parameters = new ParameterList();
		properties.add(new StringProperty(parameters, task.getBody()));

		properties.add(new NamedItem(task.getSubject()));

		// A missing unique id is generated and written back into the task, so later conversions of
		// the same task reuse it.
		if (StringHelper.isNullOrEmpty(task.getUniqueId()))
		{
			task.setUniqueId(Guid.newGuid().toString());
		}

		properties.add(new StringFlagProperty(task.getUniqueId()));

		if (!StringHelper.isNullOrEmpty(task.getRelatedTo()))
		{
			properties.add(new QuotedHeader(task.getRelatedTo()));
		}

		properties.add(PresetProperty.INSTANCE);
		properties.add(new ValueKind(task.getPriority()));
		properties.add(new TimeField(DateTime.getNow().Clone()));
		properties.add(ImapTextAtom.DEFAULT);
		properties.add(new PercentCompleteProperty(TypeHelper.convertValue(Float.valueOf(task.getPercentComplete()), 13)));
		properties.add(new LongValue(task.getSequenceId()));

		// Only attachments that carry a group list contribute a property.
		for (Attachment attachment : task.getAttachments())
		{
			GroupList groupList = attachment.getGroupList();

			if (groupList != null)
			{
				properties.add(groupList);
			}
		}

		CookieInfo timeZone = new CookieInfo(TimeZoneRegistry.getLocalTimeZone());

		if (DateTime.op_Inequality(task.getStartDate(), DateTime.MinValue))
		{
			// Dates whose kind is not 2 are converted with toLocalTime; kind 2 dates are used
			// unchanged; both are then tagged with the local time zone's rules.
			DateTime start = ((task.getStartDate().getKind() != 2L)
					? task.getStartDate().toLocalTime()
					: task.getStartDate()).Clone();

			DateTimeField startDate = new DateTimeField(timeZone);
			startDate.setValue(new DateTimeValue(start.Clone()));
			startDate.getParameters().add(new TimeZoneParameter(TimeZoneRegistry.getLocalTimeZone().getRulesByZone()));
			properties.add(startDate);
		}

		// A minimum due date means no due date, so no due property is written.
		if (DateTime.op_Inequality(task.getDueDate(), DateTime.MinValue))
		{
			DateTime due = ((task.getDueDate().getKind() != 2L)
					? task.getDueDate().toLocalTime()
					: task.getDueDate()).Clone();

			DueDateField dueDate = new DueDateField(timeZone);
			dueDate.setValue(new DateTimeValue(due.Clone()));
			dueDate.getParameters().add(new TimeZoneParameter(TimeZoneRegistry.getLocalTimeZone().getRulesByZone()));
			properties.add(dueDate);
		}

		MapiPropertyContainer2 container = new MapiPropertyContainer2(properties);

		JsonFormatOptions formatOptions = new JsonFormatOptions();
		formatOptions.addItem(container);

		return new CalendarStream(headers, formatOptions);
	}

	private MapiTask convertCurrentTask()
	{
		return convertTask(task);
	}

	private CalendarStream getItemFromMapi(CalendarOptions options)
	{
		if (mapiTask == null)
		{
			return null;
		}

		return mapiTask.buildVTodo(options);
	}

	/**
	 * Reads the task component of mapiItem into a new MapiTask; each property is copied only when
	 * present, so missing ones keep the MapiTask defaults.
	 */
	private MapiTask readTaskItem()
	{
		MapiTask result = new MapiTask();
		MapiPropertyContainer2 container = (MapiPropertyContainer2) mapiItem.get(ComponentKind.TASK);

		// Without a task component nothing can be read, so this is an error rather than an empty
		// task.
		if (container == null)
		{
			throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
		}

		if (container.getStream() != null)
		{
			result.setPercentComplete(container.getStream().getPropertyValue());
		}

		if (container.getRecipients() != null && container.getRecipients().getPropertyValue() != null)
		{
			result.setStartDateTime(container.getRecipients().getPropertyValue().toDateTime().Clone());
		}

		// An explicit due value wins; otherwise, when a duration exists and a start date is set,
		// the due date is start plus duration.
		if (container.getOwner() != null && container.getOwner().getPropertyValue() != null)
		{
			result.setDueDateTime(container.getOwner().getPropertyValue().toDateTime().Clone());
		}
		else if (container.getParameters() != null && container.getParameters().getDuration() != null && DateTime.op_Inequality(result.getStartDateTime(), DateTime.MinValue))
		{
			// due date is derived from the start date and the duration
			result.setDueDateTime(container.getParameters().getDuration().addTo(result.getStartDateTime().Clone()).Clone());
		}

		if (container.getHeader() != null && container.getHeader().getPropertyValue() != null)
		{
			result.setDateCompletedTime(container.getHeader().getPropertyValue().toDateTime().Clone());
		}

		if (DateTime.op_Inequality(result.getDueDateTime(), DateTime.MinValue) && DateTime.op_Inequality(result.getStartDateTime(), DateTime.MinValue))
		{
			DateTime startTime = result.getStartDateTime().Clone() ;
			DateTime endTime = result.getDueDateTime().Clone();

			// Effort in minutes between start and due; for example start 09:00 and due 11:30 give
			// 150.
			double minutes = endTime.subtract(startTime).Clone().getTotalMinutes();

			result.setEstimatedEffort(TypeHelper.convertValue(Double.valueOf(minutes), 14));
		}
		// Actual effort is the estimate scaled by percent complete: 150 minutes at 40 percent
		// gives 60.
		result.setActualEffort(result.getEstimatedEffort() * result.getPercentComplete() / 100);

		if (container.getSender() != null && container.getSender().getPropertyValue() != null)
		{
			result.setLastUpdateTime(container.getSender().getPropertyValue().toDateTime().Clone());
		}

		// Recurrence bytes are derived from the container and the task so far; null means no
		// recurrence, and the recurrence set here later drives the flags.
		byte[] data = MapiCalendarRecurrencePatternFactory.buildRecurrenceData(container, null, null, result);

		if (data != null)
		{
			result.setRecurrence(MapiCalendarRecurrencePatternFactory.parseRecurrence(data));
		}

		if (container.getStorage() != null)
		{
			SimpleTextItemBase name = container.getStorage().getParameter("");

			if (name != null)
			{
				result.getUsers().getAssigner().setDisplayName(name.getText());
			}

			String email = StringHelper.orDefault(container.getStorage().getValue(), ByteStringDecoder.decode(new byte[]{}), StringHelper.EMPTY);

			// The address type is filled in only when none is set and the value passes the email
			// check.
			if (result.getUsers().getAssigner().getAddressType() == null && AddressHelper.isEmailAddress(email))
			{
				result.getUsers().getAssigner().setAddressType("");
			}

			result.getUsers().getAssigner().setEmailAddress(email);
		}

		// The loop body runs at most once because of the break; it serves as a null check on the
		// attendee list.
		for (Iterable<TextItemBase2> addressesProps = (Iterable<TextItemBase2>) container.getPropertiesByKey(TextItemBase2.ATTENDEES); addressesProps != null; )
		{
			for (TextItemBase2 prop : addressesProps)
			{
				AddressProperty addressProp = (AddressProperty) prop;

				String name = StringHelper.EMPTY;

				SimpleTextItemBase nameProp = addressProp.getParameter("");

				if (nameProp != null)
				{
					name = nameProp.getText();
				}

				// Attendee
				String attendeeMail = StringHelper.orDefault(addressProp.getValue(), ByteStringDecoder.decode(new byte[]{}), StringHelper.EMPTY);

				// An attendee without a name uses its mail address as the display name.
				result.getUsers().getAttendees().add(
						attendeeMail,
						StringHelper.isNullOrEmpty(name) ? attendeeMail : name,
						1

				);
			}

			break;
		}

		if (container.getLocation() != null)
		{
			result.setStatus(mapStatus(container.getLocation()));
		}

		// Runs after the recurrence is set, since the flags read it.
		result.setFlags(computeFlags(result, container));

		if (container.getRange() != null)
		{
			result.setSubject(container.getRange().getText());
		}

		if (container.getBody() != null)
		{
			result.setBody(container.getBody().getText());
		}

		return result;
	}

	/**
	 * Bit 1 marks a status that maps to 2 and bit 8 marks a recurring task; both together give 9.
	 */
	private static int computeFlags(MapiTask task, MapiPropertyContainer2 container)
	{
		int flags = 0;

		if ((container.getLocation() != null) && mapStatus(container.getLocation()) == 2)
		{
			flags |= 1;
		}

		if (task.getRecurrence() != null)
		{
			flags |= 8;
		}

		return flags;
	}

	/**
	 * Lookup results 12 to 15 map to statuses 1 to 4; any other text gives 0.
	 */
	private static int mapStatus(ImapTextAtom status)
	{
		switch (propertyIdMap.lookup(status.getText()))
		{
			case 12:
			{
				return 1;
			}
			case 13:
			{
				return 2;
			}
			case 14:
			{
				return 3;
			}
			case 15:
			{
				return 4;
			}
		}

		return 0;
	}
}
