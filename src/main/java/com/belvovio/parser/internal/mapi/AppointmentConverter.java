/*
 * Converts calendar appointments between three forms: an Appointment object, a web-service
 * CalendarItemType and a MapiCalendar. Each constructor records its source in sourceKind, and the
 * overridden getters switch on it. For sourceKind 1, the item's base64 MIME content is decoded and
 * parsed into a CalendarStream, from which an Appointment, MapiCalendar or MapiMessage is built;
 * the other kinds defer to the base class. getCalendarItem goes the other way: modes 0 and 1
 * describe time zones by a single base offset, and other modes by full definitions from
 * buildTimeZoneDefinition. Mode is read only when a getter runs, so setMode must be called before
 * conversion.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.globalization.calendar.Calendar2;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.ByteFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.AbsoluteDateTransitionType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.AbsoluteMonthlyRecurrencePatternType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.AbsoluteYearlyRecurrencePatternType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfTransitionsGroupsType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfTransitionsType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.AttendeeType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.DailyRecurrencePatternType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.EndDateRecurrenceRangeType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.MailboxTypeType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.NoEndRecurrenceRangeType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.NumberedRecurrenceRangeType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.ObjectFactory;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.PeriodType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.RecurrencePatternBaseType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.RecurrenceType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.RecurringDayTransitionType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.RelativeMonthlyRecurrencePatternType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.RelativeYearlyRecurrencePatternType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.SingleRecipientType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.TransitionTargetKindType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.TransitionTargetType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.TransitionType;
import com.belvovio.parser.internal.core.email.mapi.microsoft.schemas.exchange.services._2006.types.WeeklyRecurrencePatternType;
import com.belvovio.parser.internal.core.email.mapi.system.DateTime;
import com.belvovio.parser.internal.core.email.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.core.email.mapi.system.TimeSpan;
import com.belvovio.parser.internal.core.email.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.core.email.mapi.system.io.MemoryStream;

/**
 * Holds one source object, chosen by the constructor, and produces the other representations of it
 * on demand.
 */
class AppointmentConverter extends AppointmentConverterBase
{
	/**
	 * Source when sourceKind is 1; it is read by every sourceKind 1 branch, and getCalendarItem
	 * returns this same reference.
	 */
	private CalendarItemType calendarItem;
	/**
	 * Modes 0 and 1 take the same branches everywhere: local time zone applied on load, and a
	 * base-offset meeting time zone on output. Any other value uses full time-zone definitions.
	 * The default of 1 stays in effect for the one-argument MapiCalendar constructor.
	 */
	private int mode = 1;
	
	/**
	 * sourceKind 0: getCalendarItem converts this appointment through convertAppointment.
	 */
	public AppointmentConverter(Appointment appointment, int value)
	{
		sourceKind = 0;
		this.appointment = appointment;
		setMode(value);
	}
	
	/**
	 * sourceKind 1: the Appointment, MIME, MapiCalendar and MapiMessage getters all derive from
	 * this item's MIME content.
	 */
	public AppointmentConverter(CalendarItemType calendarItem, int value)
	{
		sourceKind = 1;
		this.calendarItem = calendarItem;
		setMode(value);
	}
	
	/**
	 * sourceKind 2 with the default mode of 1.
	 */
	public AppointmentConverter(MapiCalendar calendar)
	{
		sourceKind = 2;
		this.calendar = calendar;
	}
	
	public AppointmentConverter(MapiCalendar calendar, int value)
	{
		sourceKind = 2;
		this.calendar = calendar;
		setMode(value);
	}
	
	final int getMode()
	{
		return mode;
	}
	
	final void setMode(int value)
	{
		mode = value;
	}
	
	/**
	 * Base64-decodes the text and passes the bytes to decodeMimeBytes; any RuntimeException, such
	 * as from malformed base64, returns the input unchanged instead.
	 */
	static String decodeMimeText(String x)
	{
		try
		{
			return decodeMimeBytes(ValueConverter.decodeBase64(x));
		}
		catch (RuntimeException e)
		{
			return x;
		}
	}
	
	/**
	 * First tries to read the bytes through decompressRtf; if that throws, falls back to decoding
	 * the raw bytes with the default text encoding.
	 */
	static String decodeMimeBytes(byte[] bytes)
	{
		try
		{
			String x = MessageHelper.decompressRtf(bytes);
			if (StringHelper.startsWith(x, "") && StringHelper.endsWith(x, ""))
				x = StringHelper.replace(StringHelper.substring(x, x.length() - 1, 1), "", "");
			return x;
		}
		catch (RuntimeException e)
		{
			return TextEncoding.getDefault().decode(bytes);
		}
	}
	
	/**
	 * Builds an entry id from DateTime.MinValue and the formatted text; returns null when that
	 * throws.
	 */
	static byte[] encodeText(String x)
	{
		try
		{
			return MessageHelper.buildEntryId(DateTime.MinValue.Clone(),
				StringHelper.format("", new Object[]{x}));
		}
		catch (RuntimeException e)
		{
		}
		return null;
	}
	
	/**
	 * Returns null when the encoding step throws a RuntimeException.
	 */
	static String encodeBase64Text(String x)
	{
		try
		{
			return ValueConverter.encodeBase64(encodeText(x));
		}
		catch (RuntimeException e)
		{
		}
		
		return null;
	}
	
	/**
	 * Only an EWS item source (sourceKind 1) is rebuilt here from its MIME content; every other
	 * source uses the base conversion.
	 */
	@Override
	Appointment getAppointment()
	{
		Appointment result;
		if (sourceKind == 1)
			result = buildAppointment();
		else
			result = super.getAppointment();
		return result;
	}
	
	/**
	 * Requires non-empty MIME content, otherwise throws ExchangeException. It parses the content
	 * into an Appointment, then overlays the item's extended properties, UID, all-day flag and EWS
	 * id. Those values therefore win over whatever the MIME parse produced.
	 */
	private Appointment buildAppointment()
	{
		if (calendarItem.getMimeContent() == null ||
			StringHelper.isNullOrEmpty(calendarItem.getMimeContent().getValue()))
			throw new ExchangeException("Object(s) retrieving failed.");
		final byte[] bytes = ValueConverter.decodeBase64(
			calendarItem.getMimeContent().getValue());
		final MemoryStream stream = new MemoryStream(bytes);
		try
		{
			// Modes 0 and 1 ask the loader to apply the local time zone; other modes keep the
			// default options.
			final AppointmentLoadOptions loadOpts = new AppointmentLoadOptions();
			switch (getMode())
			{
				case 0:
				case 1:
				{
					loadOpts.setApplyLocalTZ(true);
					break;
				}
				default:
				{
					break;
				}
			}
			CalendarStream mime = CalendarStream.fromStream(stream,
				loadOpts.getDetectEncoding());
			
			// A separate base converter performs the MIME-to-Appointment step, using the same
			// options that were used for parsing.
			Appointment result = (new AppointmentConverterBase(mime, loadOpts))
				.getAppointment();
			
			if (calendarItem.getExtendedProperty() != null && calendarItem
				.getExtendedProperty().size() > 0)
			{
				// Each extended property is resolved to a PropertyDescriptor, its value extracted
				// for that descriptor, and the pair added to the appointment's property bag.
				for (ExtendedPropertyType property : calendarItem
					.getExtendedProperty())
				{
					PropertyDescriptor key = ExchangeWebServiceClient.toPropertyDescriptor(property
						.getExtendedFieldURI());
					Object value = ExchangeWebServiceClient.extractValue(key, 
						property.getItem(), null);
					result.getProperties().addItem(key, value);
				}
			}
			
			if (!StringHelper.isNullOrEmpty(calendarItem.getUID()))
			{
				String uid;
				// A UID with five dash-separated parts is kept as text. Otherwise the length is
				// halved with integer division, so a 7-character UID yields 3 bytes and its last
				// character is ignored.
				if (isGuidFormatted(calendarItem.getUID()))
					uid = calendarItem.getUID();
				else
				{
					// The UID is a hex string: decode it pair by pair into bytes
					byte[] data = new byte[calendarItem.getUID().length() / 2];
					for (int i = 0; i < calendarItem.getUID().length() / 2; i++)
						data[i] = ByteFormatter.parseByte(StringHelper.hexPair(
							calendarItem.getUID(), i * 2, 2), 512);
					// The hex-decoded bytes are turned back into the UID string by the same
					// decompressRtf routine used for MIME bytes.
					uid = MessageHelper.decompressRtf(data);
				}
				result.setUniqueId(uid);
			}
			
			// The flags are touched only when the item marks the all-day field as specified. They
			// are then replaced outright, with 1 for all-day and 0 otherwise.
			if (calendarItem.isAllDayEventSpecified())
				result.setFlags(calendarItem.isIsAllDayEvent() ? 1 : 0);
			
			result.getUniqueIdentifier().setEWSId(ExchangeWebServiceClient.
				toEwsId(calendarItem.getItemId()));
			
			return result;
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}
	
	/**
	 * Only counts dash-separated parts: "a-b-c-d-e" gives 5 and passes, with no check of digits or
	 * part lengths.
	 */
	private boolean isGuidFormatted(String x)
	{
		return x.split("-").length == 5;
	}
	
	public final CalendarItemType getCalendarItem()
	{
		CalendarItemType result;
		// Kinds 0, 2 and 3 build a new item on each call; kind 1 returns the stored item itself;
		// any other value throws.
		switch (sourceKind)
		{
			case 0:
			{
				result = convertOwnAppointment();
				break;
			}
			case 1:
			{
				result = calendarItem;
				break;
			}
			case 2:
			{
				result = convertMapiCalendar();
				break;
			}
			case 3:
			{
				result = convertMapiAppointment();
				break;
			}
			default:
			{
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
					EnumExtensions.toString(ConversionMode.class, sourceKind));
			}
		}
		return result;
	}
	
	/**
	 * Picks the transition rule whose [start, end) range contains s, then takes that rule's
	 * adjustment periods whose year range covers s. It emits one period per adjustment and one
	 * recurring-day transition per adjustment inside group "0". With no adjustments, it emits a
	 * single period and a single absolute transition at the rule's end. A top-level transition
	 * always targets group "0".
	 */
	static TimeZoneDefinitionType buildTimeZoneDefinition(TimeZoneInfo z, DateTime s)
	{
		TimeZoneTransitionRule tzr = null;
		// len is nonzero when s has kind 1; rule bounds are then compared as UTC times, otherwise
		// as local times.
		int len = s.getKind() == 1L ? 1 : 0;
		for (int i = 0; i < z.getTransitionRules().size(); i++)
		{
			TimeZoneTransitionRule t = (TimeZoneTransitionRule)z.getTransitionRules().get_Item(i);
			DateTime start = len != 0 ? t.getStart().getUtcTime() : t.getStart().getLocalTime().Clone();
			DateTime end = len != 0 ? t.getEnd().getUtcTime() : t.getEnd().getLocalTime().Clone();
			// The first matching rule wins. If none matches, tzr stays null and no adjustment
			// periods are gathered.
			if (DateTime.op_GreaterThanOrEqual(s, start) && DateTime.op_LessThan(s,
				end))
			{
				tzr = t;
				break;
			}
		}
		// Adjustment periods come from the registry under the rule's key; a missing key gives an
		// empty list.
		List<TimeZoneAdjustmentPeriod> source = tzr != null && TimeZoneRegistry.
			getRulesByZone().containsKey(tzr.getRuleKey()) ? (List<TimeZoneAdjustmentPeriod>)TimeZoneRegistry
			.getRulesByZone().get_Item(tzr.getRuleKey()) : new List<TimeZoneAdjustmentPeriod>();
		List<TimeZoneAdjustmentPeriod> adj = new List<TimeZoneAdjustmentPeriod>();
		for (TimeZoneAdjustmentPeriod m : source)
		{
			// The year range is half-open: a period with startYear Y and endYear Y+3 applies to
			// years Y, Y+1 and Y+2, but not Y+3.
			if (s.getYear() >= m.getStartYear() && s.getYear() < m.getEndYear())
				adj.addItem(m);
		}
		TimeZoneDefinitionType result = new TimeZoneDefinitionType();
		result.setId(z.getId());
		result.setName(StringHelper.format(StringDecoder.decode(new byte[] {
			}), new Object[]{z.getId()}));
		// Maps each adjustment period to its generated period id, so the transitions built below
		// can target the matching period.
		Dictionary<TimeZoneAdjustmentPeriod, String> dict = new Dictionary<TimeZoneAdjustmentPeriod, String>();
		if (adj.size() > 0)
		{
			result.setPeriods(new PeriodType[adj.size()]);
			for (int i = 0; i < adj.size(); i++)
			{
				TimeZoneAdjustmentPeriod m = adj.get_Item(i);
				PeriodType pt = result.getPeriods().add(new PeriodType());
				pt.setName(TimeSpan.op_GreaterThan(m.getBias(), TimeSpan.Zero) ? StringDecoder.decode(new byte[] {
					}) : StringDecoder.decode(new byte[] {
					}));
				pt.setId(StringHelper.format(StringDecoder.decode(new byte[] {
					}), new Object[]{z.getId(), pt.getName()}));
				// The period's bias is the rule offset plus the adjustment bias; for example, a
				// 1-hour offset plus a 1-hour bias gives a 2-hour duration.
				pt.setBias(DateConversion.toXmlDuration(TimeSpan.op_Addition(tzr
					.getOffset(), m.getBias()).Clone(), true));
				dict.addItem(m, pt.getId());
			}
		}
		else
		{
			result.setPeriods(new PeriodType[1]);
			PeriodType pt = result.getPeriods().add(new PeriodType());
			pt.setName(StringDecoder.decode(new byte[] {
				}));
			pt.setId(StringHelper.format(StringDecoder.decode(new byte[] {
				}), new Object[]{z.getId(), pt.getName()}));
			pt.setBias(DateConversion.toXmlDuration(tzr.getOffset().Clone(), true));
		}
		// The same id names the transitions group and is the target of the single top-level
		// transition at the end.
		String groupId = "0";
		if (adj.size() > 0)
		{
			result.setTransitionsGroups(new ArrayOfTransitionsType[1]);
			ArrayOfTransitionsType trGroup = result.getTransitionsGroups().add(new ArrayOfTransitionsType());
			trGroup.setId(groupId);
			for (int i = 0; i < adj.size(); i++)
			{
				TimeZoneAdjustmentPeriod m = adj.get_Item(i);
				RecurringDayTransitionType tr = new RecurringDayTransitionType();
				trGroup.getTransition().add(ObjectFactory.getInstance()
					.createRecurringDayTransition(tr));
				tr.setTo(new TransitionTargetType());
				tr.getTo().setKind(TransitionTargetKindType.PERIOD);
				tr.getTo().setValue(dict.get_Item(m));
				tr.setTimeOffset(DateConversion.toXmlDuration(m.getTimeOffset().Clone(), false));
				tr.setMonth(m.getMonth());
				// Day-rule kind 1 writes the rule's weekday directly, with occurrence -1.
				if (m.getDayRule().getKind() == 1)
				{
					tr.setDayOfWeek(ExchangeMapiConverter.toDayOfWeekFromSundayZero(m.getDayRule()
						.getDayOfWeek()));
					tr.setOccurrence(-1);
				}
				else
				{
					// Other kinds resolve a concrete day in s's year. A day value of 0 or less
					// counts from the first of the following month: 0 gives that first day, and -1
					// gives the last day of the rule's month.
					DateTime day;
					if (m.getDayRule().getDay() <= 0)
						day = new DateTime(s.getYear(), m.getMonth(), 1).addMonths(1).addDays(m.getDayRule()
							.getDay());
					else
						day = new DateTime(s.getYear(), m.getMonth(), m.getDayRule().getDay());
					// Kind 2 steps forward one day at a time, and kind 3 steps backward, until the
					// weekday matches. For example, from a Wednesday toward Sunday, kind 2 moves 4
					// days and kind 3 moves 3.
					if (m.getDayRule().getKind() == 3 || m.getDayRule().getKind() == 2)
					{
						while (day.getDayOfWeek() != m.getDayRule().getDayOfWeek())
							day.addDays(m.getDayRule().getKind() == 2.0 ? 1.0 : -1.0).CloneTo(day);
					}
					// Occurrence is the difference between the indices that the current culture's
					// calendar returns for the day and for the month's first day. A result of 0 is
					// raised to 1, and 5 or more is written as -1.
					Calendar2 cal = CultureInfo2.getCurrent().getCalendar();
					int l = day.getDayOfWeek();
					DateTime first = new DateTime(s.getYear(), m.getMonth(), 1);
					int occurrence = cal.getDayOfWeekIndex(day.Clone(), 0, l) -
						cal.getDayOfWeekIndex(first.Clone(), 0, l);
					if (occurrence == 0)
						occurrence++;
					tr.setDayOfWeek(ExchangeMapiConverter.toDayOfWeekFromSundayZero(l));
					tr.setOccurrence(occurrence < 5 ? occurrence : -1);
				}
			}
		}
		else
		{
			// Without adjustments, one absolute transition leads to the single period: at the
			// rule's end in UTC, or at the current time when the rule has no end.
			result.setTransitionsGroups(new ArrayOfTransitionsGroupsType());
			ArrayOfTransitionsType trGroup = new ArrayOfTransitionsType();
			result.getTransitionsGroups().getTransitionsGroup().add(trGroup);
			trGroup.setId(groupId);
			AbsoluteDateTransitionType tr = new AbsoluteDateTransitionType();
			trGroup.getTransition().add(ObjectFactory.getInstance().createAbsoluteDateTransition(tr));
			tr.setTo(new TransitionTargetType());
			tr.getTo().setKind(TransitionTargetKindType.PERIOD);
			tr.getTo().setValue(((PeriodType)result.getPeriods().getPeriod().get(0)).getId());
			tr.setDateTime(DateConversion.toXmlCalendar(tzr.getEnd() == null ? 
				DateTime.getNow() : tzr.getEnd().getUtcTime().Clone()));
		}
		// The top-level transitions list holds one transition, which enters the transitions group
		// built above.
		result.setTransitions(new ArrayOfTransitionsType());
		result.getTransitions().setId("0");
		TransitionType tr = new TransitionType();
		result.getTransitions().getTransition().add(ObjectFactory.getInstance().createTransition(tr));
		tr.setTo(new TransitionTargetType());
		tr.getTo().setKind(TransitionTargetKindType.GROUP);
		tr.getTo().setValue(groupId);
		return result;
	}

	/**
	 * Stores the pattern in the slot matching its runtime type; a pattern of any other type leaves
	 * the recurrence without a pattern.
	 */
	private static void setRecurrencePattern(RecurrenceType recurrence, 
		RecurrencePatternBaseType pattern)
	{
		if (pattern instanceof AbsoluteMonthlyRecurrencePatternType)
			recurrence.setAbsoluteMonthlyRecurrence (
				(AbsoluteMonthlyRecurrencePatternType)pattern);
		else if (pattern instanceof AbsoluteYearlyRecurrencePatternType)
			recurrence.setAbsoluteYearlyRecurrence(
				(AbsoluteYearlyRecurrencePatternType)pattern);
		else if (pattern instanceof DailyRecurrencePatternType)
			recurrence.setDailyRecurrence(
				(DailyRecurrencePatternType)pattern);
		else if (pattern instanceof RelativeMonthlyRecurrencePatternType)
			recurrence.setRelativeMonthlyRecurrence (
				(RelativeMonthlyRecurrencePatternType)pattern);
		else if (pattern instanceof RelativeYearlyRecurrencePatternType)
			recurrence.setRelativeYearlyRecurrence (
				(RelativeYearlyRecurrencePatternType)pattern);
		else if (pattern instanceof WeeklyRecurrencePatternType)
			recurrence.setWeeklyRecurrence(
				(WeeklyRecurrencePatternType)pattern);
	}

	/**
	 * Converts the pattern, then picks one range type by priority: an end date if one is set,
	 * otherwise an occurrence count if it is nonzero, otherwise no end. A start date equal to
	 * DateTime.MinValue is replaced by today.
	 */
	static RecurrenceType toRecurrenceType(RecurrencePattern recur, DateTime startDate)
	{
		RecurrenceType result = new RecurrenceType();
		setRecurrencePattern(result, ExchangeMapiConverter.convertRecurrence(recur));
		DateTime d = DateTime.op_Equality(startDate, DateTime.MinValue) ? 
			DateTime.getToday() : startDate;
		// Writes the chosen date back into startDate, so every range below uses today when
		// MinValue was passed.
		d.CloneTo(startDate);
		if (DateTime.op_Inequality(recur.getEndDateTime(), DateTime.MinValue))
		{
			EndDateRecurrenceRangeType rec = new EndDateRecurrenceRangeType();
			rec.setEndDate(DateConversion.toXmlCalendarFromDateTime(recur.getEndDateTime().Clone()));
			rec.setStartDate(DateConversion.toXmlCalendarFromDateTime(startDate.Clone()));
			result.setEndDateRecurrence(rec);
		}
		else if (recur.getOccurs() != 0)
		{
			NumberedRecurrenceRangeType rec = new NumberedRecurrenceRangeType();
			rec.setStartDate(DateConversion.toXmlCalendarFromDateTime(startDate.Clone()));
			rec.setNumberOfOccurrences(recur.getOccurs());
			result.setNumberedRecurrence(rec);
		}
		else if (DateTime.op_Equality(recur.getEndDateTime(), DateTime.MinValue))
		{
			NoEndRecurrenceRangeType rec = new NoEndRecurrenceRangeType();
			rec.setStartDate(DateConversion.toXmlCalendarFromDateTime(startDate.Clone()));
			result.setNoEndRecurrence(rec);
		}
		return result;
	}

	/**
	 * sourceKind 3: loads an Appointment and sends it through the same conversion as sourceKind 0.
	 */
	private CalendarItemType convertMapiAppointment()
	{
		return convertAppointment(loadAppointment());
	}

	/**
	 * Resolves each time zone from its key name, trying the zone lookup, then the time-zone
	 * lookup, then the local zone. A missing start or end zone also means the local zone. The UID
	 * comes from GLOBAL_OBJECT_ID, then CALENDAR_UID, then a new GUID. Every recipient is written
	 * as a required attendee.
	 */
	private CalendarItemType convertMapiCalendar()
	{
		TimeZoneInfo timeZoneInfo = TimeZoneRegistry.getLocalTimeZone();
		if (calendar.getStartDateTimeZone() != null)
		{
			String id = calendar.getStartDateTimeZone().getKeyName();
			TimeZoneInfo tzi = TimeZoneRegistry.getZone(id);
			if (tzi == null)
				tzi = TimeZoneRegistry.getTimeZone(id);
			if (tzi == null)
				tzi = TimeZoneRegistry.getLocalTimeZone();
			timeZoneInfo = tzi;
		}
		
		TimeZoneInfo timeZoneDefinition = TimeZoneRegistry.getLocalTimeZone();
		if (calendar.getEndDateTimeZone() != null)
		{
			String id = calendar.getEndDateTimeZone().getKeyName();
			TimeZoneInfo tzi = TimeZoneRegistry.getZone(id);
			if (tzi == null)
				tzi = TimeZoneRegistry.getTimeZone(id);
			if (tzi == null)
				tzi = TimeZoneRegistry.getLocalTimeZone();
			timeZoneDefinition = tzi;
		}
		
		// Kind 1 is kept and any other kind becomes 2 before zone conversion.
		DateTime startDateTime = new DateTime(calendar.getStartDateTime()
			.getTicks(), calendar.getStartDateTime().getKind() == 1L ? 1L : 2L);
		DateTime endDateTime = new DateTime(calendar.getEndDateTime()
			.getTicks(), calendar.getEndDateTime().getKind() == 1L ? 1L : 2L);
		DateTime start = timeZoneInfo.convertToZone(startDateTime.Clone()).Clone();
		DateTime end = timeZoneDefinition.convertToZone(endDateTime.Clone()).Clone();
		// bias is the stored start minus the converted start; for example, 10:00 stored and 08:00
		// converted gives 2 hours, which becomes the base offset in modes 0 and 1.
		TimeSpan bias = DateTime.op_Subtraction(calendar.getStartDateTime(), 
			start).Clone();
		
		List<ExtendedPropertyType> extendedProperties = new List<ExtendedPropertyType>();
		CalendarItemType result = new CalendarItemType();
		result.setItemClass(StringDecoder.decode(new byte[] {
			}));
		result.setOrganizer(new SingleRecipientType());
		result.getOrganizer().setItem(new EmailAddressType());
		result.getOrganizer().getItem().setEmailAddress(calendar.getOrganizer().getEmailAddress());
		result.setSubject(calendar.getSubject());
		result.setBody(new BodyType());
		// Body type 1 selects the HTML body and marks it HTML; any other value uses the plain
		// body, marked as text.
		result.getBody().setValue(calendar.getBodyType() == 1 ?
			calendar.getBodyHtml() : calendar.getBody());
		result.getBody().setBodyType1(calendar.getBodyType() == 1 ? 
			BodyTypeType.HTML : BodyTypeType.TEXT);
		result.setStart(DateConversion.toXmlCalendar(start.Clone()));
		result.setEnd(DateConversion.toXmlCalendar(end.Clone()));
		
		String uid = null;
		// Named properties are searched before regular properties, for both GLOBAL_OBJECT_ID and
		// CALENDAR_UID.
		MapiProperty property = calendar.getNamedProperties().get_Item(KnownPropertyList.GLOBAL_OBJECT_ID);
		if (property == null)
			property = calendar.getProperties().get_Item(KnownPropertyList.GLOBAL_OBJECT_ID);
		if (property != null)
			uid = MessageHelper.decompressRtf(TypeHelper.convert(property.getValue(), byte[].class));
		if (StringHelper.isNullOrEmpty(uid))
		{
			property = calendar.getNamedProperties().get_Item(KnownPropertyList.CALENDAR_UID);
			if (property == null)
				property = calendar.getProperties().get_Item(KnownPropertyList.CALENDAR_UID);
			uid = property != null ? property.getString() : Guid.newGuid().toString();
		}
		
		// Modes 0 and 1 describe the time zone by its base offset, the others by full definitions
		switch (getMode())
		{
			case 0:
			case 1:
			{
				result.setMeetingTimeZone(new TimeZoneType());
				result.getMeetingTimeZone().setBaseOffset(DateConversion.toXmlDuration(bias, true));
				result.getMeetingTimeZone().setTimeZoneName(timeZoneInfo.getId());
				extendedProperties.addItem(ExchangeWebServiceClient.createExtendedProperty(KnownPropertyList.GLOBAL_OBJECT_ID,
					MessageHelper.buildEntryIdHex(uid)));
				break;
			}
			default:
			{
				// Full definitions are built from the zone-converted start and end times.
				result.setStartTimeZone(buildTimeZoneDefinition(timeZoneInfo, start.Clone()));
				result.setEndTimeZone(buildTimeZoneDefinition(timeZoneDefinition, end.Clone()));
				break;
			}
		}
		
		result.setUID(uid);
		result.setLocation(calendar.getLocation());
		result.setIsAllDayEvent(calendar.isAllDay());
		// Each recipient with an OBJECT_URI is written as a PRIVATE_DL mailbox referenced by item
		// id; the others are written by email address.
		result.setRequiredAttendees(new AttendeeType[calendar.getAttendees().getAppointmentRecipients().size()]);
		for (MapiRecipient recipient : calendar.getAttendees().getAppointmentRecipients())
		{
			AttendeeType attendee = new AttendeeType();
			attendee.setMailbox(new EmailAddressType());
			property = recipient.getProperty(KnownPropertyList.OBJECT_URI);
			String id = property != null ? (String)property.getValue() : null;
			if (StringHelper.isNullOrEmpty(id))
				attendee.getMailbox().setEmailAddress(recipient.getEmailAddress());
			else
			{
				attendee.getMailbox().setMailboxType(MailboxTypeType.PRIVATE_DL);
				ItemIdType itemId = new ItemIdType();
				itemId.setId(id);
				attendee.getMailbox().setItemId(itemId);
			}
			result.getRequiredAttendees().getAttendee().add(attendee);
		}
		
		if (calendar.getRecurrence() != null)
		{
			// The recurrence is read back from the calendar's default ICS JSON form, from the
			// first calendar-item node. If that node carries no recurrence document, no recurrence
			// is set.
			JsonFormatOptions formatOptions = calendar.toJson(MapiCalendarSaveOptions
				.getDefaultIcs()).findAll(JsonNode.CALENDAR_ITEM);
			if (formatOptions == null)
				formatOptions = new JsonFormatOptions();
			JsonStringNode jsonNode = (JsonStringNode)formatOptions.get_Item(0);
			AlternativeDocument altDoc = TypeHelper.cast(jsonNode.getProperty(BaseItem.RECURRENCE),
				AlternativeDocument.class);
			
			if (altDoc != null)
			{
				RecurrencePattern pattern = AlternativeDocument.toPattern(altDoc);
				// The calendar's start is passed as the range start, so MinValue there becomes
				// today.
				result.setRecurrence(toRecurrenceType(pattern, calendar.getStartDateTime().Clone()));
			}
		}
		
		// The calendar's extended properties are copied onto the result.
		ExchangeMapiConverter.addExtendedProperties(calendar, null, result, null);
		
		return result;
	}

	private CalendarItemType convertOwnAppointment()
	{
		return convertAppointment(appointment);
	}

	/**
	 * Requires an organizer, otherwise throws. Missing start or end zones fall back to the local
	 * zone. A UID is generated when missing and written back into the appointment, so later
	 * conversions of the same object reuse it.
	 */
	private CalendarItemType convertAppointment(Appointment appointment)
	{
		if (appointment.getOrganizer() == null)
			throw new AsposeArgumentException(StringDecoder.decode(new byte[] {
				}));
		TimeZoneInfo timeZoneInfo = appointment.getStartTimeZoneInfo();
		if (timeZoneInfo == null)
			timeZoneInfo = TimeZoneRegistry.getLocalTimeZone();
		TimeZoneInfo timeZoneDefinition = appointment.getEndTimeZoneInfo();
		if (timeZoneDefinition == null)
			timeZoneDefinition = TimeZoneRegistry.getLocalTimeZone();
		DateTime startDateTime = new DateTime(appointment.getStartDateTime()
			.getTicks(), appointment.getStartDateTime().getKind() == 1L ? 1L : 2L);
		DateTime endDateTime = new DateTime(appointment.getEndDateTime()
			.getTicks(), appointment.getEndDateTime().getKind() == 1L ? 1L : 2L);
		DateTime start = timeZoneInfo.convertToZone(startDateTime.Clone()).Clone();
		DateTime end = timeZoneDefinition.convertToZone(endDateTime.Clone()).Clone();
		TimeSpan bias = DateTime.op_Subtraction(appointment.getStartDateTime(), 
			start).Clone();
		List<ExtendedPropertyType> extendedProperties = new List<ExtendedPropertyType>();
		CalendarItemType result = new CalendarItemType();
		result.setItemClass(StringDecoder.decode(new byte[] {
			}));
		result.setOrganizer(new SingleRecipientType());
		result.getOrganizer().setItem(toEmailAddress(appointment.getOrganizer()));
		result.setSubject(appointment.getSummary());
		result.setBody(new BodyType());
		result.getBody().setValue(appointment.getDescription());
		// The body value is always the plain description; it is only labelled HTML when an HTML
		// description exists.
		result.getBody().setBodyType1(!StringHelper.isNullOrEmpty(
			appointment.getHtmlDescription()) ? BodyTypeType.HTML : BodyTypeType.TEXT);
		result.setStart(DateConversion.toXmlCalendar(start.Clone()));
		result.setEnd(DateConversion.toXmlCalendar(end.Clone()));
		String id = appointment.getUniqueIdentifier().getEWSId();
		// An EWS id is attached only when the appointment already carries one.
		if (id != null)
			result.setItemId(ExchangeWebServiceClient.toItemId(id));
		
		final String uid = StringHelper.isNullOrEmpty(appointment.getUniqueId()) ? 
			Guid.newGuid().toString() : appointment.getUniqueId();
		appointment.setUniqueId(uid);
		result.setUID(uid);
		
		switch (getMode())
		{
			case 0:
			case 1:
			{
				result.setMeetingTimeZone(new TimeZoneType());
				result.getMeetingTimeZone().setBaseOffset(DateConversion.toXmlDuration(bias, true));
				result.getMeetingTimeZone().setTimeZoneName(timeZoneInfo.getId());
				break;
			}
			default:
			{
				// Unlike convertMapiCalendar, the definitions here are keyed on the original start
				// and end, not the zone-converted ones.
				result.setStartTimeZone(buildTimeZoneDefinition(timeZoneInfo,
					appointment.getStartDateTime().Clone()));
				result.setEndTimeZone(buildTimeZoneDefinition(timeZoneDefinition,
					appointment.getEndDateTime().Clone()));
				break;
			}
		}
		
		result.setLocation(appointment.getLocation());
		// Only bit 0 of the flags decides all-day.
		if ((appointment.getFlags() & 1) == 1)
			result.setIsAllDayEvent(true);
		else
			result.setIsAllDayEvent(false);
		
		if (appointment.getAttendees().size() > 0)
		{
			result.setRequiredAttendees(new AttendeeType[appointment.getAttendees().size()]);
			for (MailAddress mailAddress : appointment.getAttendees())
				result.getRequiredAttendees().getAttendee().add(toAttendee(mailAddress));
		}
		
		// Optional attendees may be null, and are then skipped along with an empty list.
		if (appointment.getOptionalAttendees() != null && appointment
			.getOptionalAttendees().size() > 0)
		{
			result.setOptionalAttendees(new AttendeeType[appointment.getOptionalAttendees()
				.size()]);
			for (MailAddress mailAddress : appointment.getOptionalAttendees())
				result.getOptionalAttendees().getAttendee().add(toAttendee(mailAddress));
		}
		
		if (appointment.getRecurrence() != null)
			result.setRecurrence(toRecurrenceType(appointment.getRecurrence(),
				appointment.getStartDateTime().Clone()));
		
		// Only keys that are PropertyDescriptor instances become extended properties; other keys
		// are skipped. The array is set only when at least one was made.
		for (Object key : appointment.getProperties().getKeys())
		{
			if (TypeHelper.isInstance(key, PropertyDescriptor.class))
				extendedProperties.addItem(ExchangeWebServiceClient.createExtendedPropertyType((PropertyDescriptor)key,
					appointment.getProperties().get_Item(key)));
		}
		
		if (extendedProperties.size() > 0)
			result.setExtendedProperty((ExtendedPropertyType[])extendedProperties.toArray(new ExtendedPropertyType[0]));
		
		return result;
	}

	private static AttendeeType toAttendee(MailAddress mailAddress)
	{
		AttendeeType result = new AttendeeType();
		result.setMailbox(toEmailAddress(mailAddress));
		return result;
	}

	/**
	 * An address carrying an EWS id becomes a PRIVATE_DL mailbox referenced by that id; otherwise
	 * only the plain address is written.
	 */
	private static EmailAddressType toEmailAddress(MailAddress mailAddress)
	{
		EmailAddressType result = new EmailAddressType();
		if (StringHelper.isNullOrEmpty(mailAddress.getId().getEWSId()))
		{
			result.setEmailAddress(mailAddress.getAddress());
			return result;
		}
		result.setMailboxType(MailboxTypeType.PRIVATE_DL);
		ItemIdType itemId = new ItemIdType();
		itemId.setId(mailAddress.getId().getEWSId());
		result.setItemId(itemId);
		return result;
	}

	@Override
	CalendarStream getMime()
	{
		return sourceKind == 1 ? readMimeContent() : super.getMime();
	}

	/**
	 * Parses without encoding detection, unlike buildAppointment and toMapiCalendar, which take
	 * the setting from load options.
	 */
	private CalendarStream readMimeContent()
	{
		if (calendarItem.getMimeContent() == null || StringHelper.isNullOrEmpty(
			calendarItem.getMimeContent().getValue()))
			throw new ExchangeException("Object(s) retrieving failed.");
		byte[] bytes = ValueConverter.decodeBase64(calendarItem.getMimeContent().getValue());
		MemoryStream stream = new MemoryStream(bytes);
		try
		{
			return CalendarStream.fromStream(stream, false);
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

	@Override
	MapiCalendar getCalendar()
	{
		return sourceKind == 1 ? toMapiCalendar() : super.getCalendar();
	}

	@Override
	final MapiMessage getMessage()
	{
		// Non-EWS sources return the message of the base class's calendar.
		return sourceKind == 1 ? toMapiMessage() : super.getCalendar()
			.getMessage();
	}

	/**
	 * The organizer's address fills both the sent-representing and the sender property sets, and
	 * its email address is used for both the email and SMTP fields. Required attendees are
	 * appended first, then optional ones.
	 */
	private MapiMessage toMapiMessage()
	{
		MapiMessage message = ExchangeMapiConverter.toMapiMessage(calendarItem);
		if (calendarItem.getOrganizer() != null)
		{
			EmailAddressType email = calendarItem.getOrganizer().getItem();
			message.setProperty(KnownPropertyList.SENT_REPRESENTING_ADDRESS_TYPE, 
				email.getRoutingType());
			message.setProperty(KnownPropertyList.SENT_REPRESENTING_EMAIL_ADDRESS, 
				email.getEmailAddress());
			message.setProperty(KnownPropertyList.SENT_REPRESENTING_SMTP_ADDRESS, 
				email.getEmailAddress());
			message.setProperty(KnownPropertyList.SENT_REPRESENTING_NAME, email.getName());
			message.setProperty(KnownPropertyList.SENT_REPRESENTING_ENTRY_ID,
				ExchangeMapiConverter.encodeEmailAddress(email));
			message.setProperty(KnownPropertyList.SENDER_ADDRESS_TYPE, email.getRoutingType());
			message.setProperty(KnownPropertyList.SENDER_EMAIL_ADDRESS, email.getEmailAddress());
			message.setProperty(KnownPropertyList.SENDER_SMTP_ADDRESS, email.getEmailAddress());
			message.setProperty(KnownPropertyList.SENDER_NAME, email.getName());
			message.setProperty(KnownPropertyList.SENDER_ENTRY_ID,
				ExchangeMapiConverter.encodeEmailAddress(email));
		}
		if (calendarItem.getRequiredAttendees() != null)
			addRecipients(calendarItem.getRequiredAttendees().getAttendee(), message);
		if (calendarItem.getOptionalAttendees() != null)
			addRecipients(calendarItem.getOptionalAttendees().getAttendee(), message);
		return message;
	}

	private void addRecipients(Iterable<AttendeeType> attendees, MapiMessage message)
	{
		for (AttendeeType attendee : attendees)
		{
			EmailAddressType email = attendee.getMailbox();
			// Each recipient's index is the current recipient count, so indices run 0, 1, 2… in
			// the order the attendees are added.
			MapiRecipient recipient = new MapiRecipient(email.getEmailAddress(),
				email.getRoutingType(), email.getName(), -1, message.getRecipients().size(),
				1, message.getCodePage());
			message.getRecipients().addMapiRecipient(recipient);
		}
	}

	/**
	 * Requires non-empty MIME content. The calendar built from it gets the item's extended
	 * properties, its UID when one is present, and its EWS id as OBJECT_URI.
	 */
	private MapiCalendar toMapiCalendar()
	{
		if (calendarItem.getMimeContent() == null || StringHelper.isNullOrEmpty(
			calendarItem.getMimeContent().getValue()))
			throw new ExchangeException("Object(s) retrieving failed.");
		byte[] bytes = ValueConverter.decodeBase64(calendarItem.getMimeContent().getValue());
		MemoryStream stream = new MemoryStream(bytes);
		try
		{
			MapiMessage message = MapiMessage.fromCalendarItem(CalendarStream.fromStream(stream,
				loadOptions.getDetectEncoding()), 1, StringHelper.defaultText);
			ExchangeMapiConverter.readExtendedProperties(calendarItem, message);
			MapiCalendar result = new MapiCalendar(message);
			if (!StringHelper.isNullOrEmpty(calendarItem.getUID()))
				result.setUid(calendarItem.getUID());
			String uri = ExchangeWebServiceClient.toEwsId(calendarItem.getItemId());
			result.setProperty(KnownPropertyList.OBJECT_URI, uri);
			return result;
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}
}
