/*
 * Converts calendar recurrence patterns to and from a binary recurrence blob. parseRecurrenceBlob
 * reads the blob field by field into a daily, weekly or yearly/monthly pattern object.
 * buildRecurrenceBlob and fromString start from textual recurrence rules and build a pattern
 * through fromRecurrenceRule; buildRecurrenceBlob then adds exceptions, deleted dates and a
 * recomputed end before encodeRecurrencePattern writes the blob in the order the parser reads it.
 * Blob dates are minute counts from 1 Jan 1601, and date-only fields are cut to midnight by the
 * helpers at the end. Time-zone handling goes through adjustForTimeZone and convertToZone, which
 * convert only values whose kind is 1.
 */
package com.aspose.email;

import com.belvovio.parser.internal.embedded.shared.core.helpers.text.TextEncoding;
import com.belvovio.parser.internal.embedded.shared.core.helpers.conversion.Converter;
import com.belvovio.parser.internal.embedded.shared.core.helpers.conversion.StringHelper;
import com.belvovio.parser.internal.embedded.shared.core.helpers.types.PropertyNameSet;
import com.belvovio.parser.internal.embedded.shared.core.helpers.types.TypeHelper;
import com.belvovio.parser.internal.embedded.shared.core.helpers.binary.BinaryReader;
import com.belvovio.parser.internal.embedded.shared.core.helpers.binary.BinaryWriter;
import com.belvovio.parser.internal.embedded.shared.core.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.embedded.shared.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.embedded.shared.core.system.exceptions.ReaderException;
import com.belvovio.parser.internal.embedded.shared.core.system.exceptions.ValueException;
import com.belvovio.parser.internal.embedded.shared.core.system.DateTime;
import com.belvovio.parser.internal.embedded.shared.core.system.io.MemoryStream;

import java.util.Iterator;

public class MapiCalendarRecurrencePatternFactory
{
	/**
	 * Reads the blob in one fixed sequence, so each read depends on every earlier read having used
	 * the expected number of bytes. Null input throws ArgumentNullException, and an unknown
	 * frequency throws ValueException. The trailing time-of-day and exception section is optional.
	 */
	static MapiCalendarRecurrencePattern parseRecurrenceBlob(byte bytes[])
	{
		if (bytes == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		// The reader is disposed in the finally block, even when a read or a cast throws.
		BinaryReader reader = new BinaryReader(new MemoryStream(bytes));
		MapiCalendarRecurrencePattern rp = null;

		try
		{
			// The first four bytes are skipped without being checked.
			reader.readBytes(4);
			// The 16-bit values are masked to 0..65535 so they can be compared with the frequency
			// constants.
			int freq = (int)((int)reader.readUInt16() & 0xFFFF);
			int rpType = (int)((int)reader.readUInt16() & 0xFFFF);

			// The frequency picks the pattern subclass, and monthly and yearly share one class.
			// Any other value stops parsing with ValueException before any field is set.
			switch (freq)
			{
				case 0x200A: //Daily
					rp = new MapiCalendarDailyRecurrencePattern();
					break;
				case 0x200B: //Weekly
					rp = new MapiCalendarWeeklyRecurrencePattern();
					break;
				case 0x200C: //Monthly
				case 0x200D: //Yearly
					rp = new MapiCalendarYearlyAndMonthlyRecurrencePattern();
					break;
				default:
					throw new ValueException();
			}
			rp.setPatternType(rpType);
			rp.setCalendarType((int)((int)reader.readUInt16() & 0xFFFF));
			long firDay = reader.readUInt32();
			// For yearly patterns the first-day field is read as minutes from 1601, and only that
			// date's month is kept. For example, 44640 minutes is 31 days, which gives 1 Feb 1601
			// and so month 2.
			if (freq == 0x200D)
			{
				((MapiCalendarYearlyAndMonthlyRecurrencePattern)rp).setMonthDay(new DateTime(1601, 1, 1).addMinutes((long)firDay & 0xFFFFFFFFL).getMonth());
			}
			long period = 0;

			// A daily pattern with type 0 stores its period in minutes, so it is divided by 1440
			// to give days. For example, 2880 becomes 2. This is the reverse of the multiplication
			// in encodeRecurrencePattern.
			if ((freq == 0x200A) && (rpType == 0))
			{
				period = ((long)((long)reader.readUInt32() & 0xFFFFFFFFL) / 1440) & 0xFFFFFFFFL;
			}
			else
			{
				period = reader.readUInt32();
			}
			rp.setPeriod(period);

			// Any nonzero byte counts as sliding.
			if (((byte)reader.readByte() & 0xFF) > 0)
			{
				rp.setSlidingFlag(true);
			}
			else
			{
				rp.setSlidingFlag(false);
			}
			// Three padding bytes follow the flag byte. readFrom then consumes the fields specific
			// to the subclass, and the end-type read below assumes it stops exactly there.
			reader.readBytes(3);
			rp.readFrom(reader);
			rp.setEndType((int)((long)reader.readUInt32() & 0xFFFFFFFFL));
			// An all-ones end type is stored as 0x2023.
			if (((long)rp.getEndType() & 0xFFFFFFFFL) == 0xFFFFFFFFL)
			{
				rp.setEndType(0x2023); //Never
			}

			// The count is kept only for the two end types that getEndType assigns to count and
			// until rules. For other end types the field is still read so that later offsets stay
			// aligned.
			if ((rp.getEndType() == 0x2022) || (rp.getEndType() == 0x2021))
			{
				rp.setOccurrenceCount(reader.readUInt32());
			}
			else
			{
				reader.readUInt32();
			}

			rp.setWeekStartDay((int)((long)reader.readUInt32() & 0xFFFFFFFFL));
			// Every minute offset below is added to this 1601 baseline of kind 2.
			DateTime baseline = new DateTime(1601, 1, 1, 0, 0, 0, 2);
			int dels = reader.readInt32();

			// Sentinel entries are read and counted but not added. A zero or negative count reads
			// nothing.
			for (int i = 0; i < dels; i++)
			{
				int d = reader.readInt32();
				if (d != 0x5AE980DF) //no date
				{
					rp.getDeletedInstances().addItem(baseline.addMinutes(d).clone());
				}
			}
			int mods = reader.readInt32();

			for (int i = 0; i < mods; i++)
			{
				int m = reader.readInt32();
				if (m != 0x5AE980DF) //no date
				{
					rp.getModifiedInstances().addItem(baseline.addMinutes(m).clone());
				}
			}
			int sd = reader.readInt32();

			if (sd != 0x5AE980DF) //no date
			{
				rp.setStartTime(baseline.addMinutes(sd).clone());
			}
			int ed = reader.readInt32();

			if (ed != 0x5AE980DF) //no date
			{
				rp.setEndTime(baseline.addMinutes(ed).clone());
			}

			// Returns early when the stream ends right after the end date, which makes the
			// trailing section optional.
			if (reader.getBaseStream().getLength() == reader.getBaseStream().getPosition())
			{
				return rp;
			}

			// The two marker values must match what the encoder writes, with 0x3008 also accepted
			// for the second. Otherwise the pattern is returned without time-of-day data.
			if (reader.readInt32() != 0x3006)
			{
				return rp;
			}

			int tm = reader.readInt32();
			if ((tm != 0x3009) && (tm != 0x3008))
			{
				return rp;
			}

			// The start and end minutes are added on top of the start and end dates. For example,
			// 540 moves a midnight start to 09:00.
			rp.setStartTime(rp.getStartTime().addMinutes(reader.readInt32()).clone());
			rp.setEndTime(rp.getEndTime().addMinutes(reader.readInt32()).clone());
			// If the 16-bit count cannot be read, exCount stays 0, so a blob that ends here still
			// parses.
			short exCount = 0;
			try
			{
				exCount = reader.readInt16();
			}
			catch (ReaderException ex)
			{
				//ignore
			}
			
			if (exCount != 0)
			{
				for (int i = 0; i < exCount; i++)
				{
					// Each exception record is read from the shared reader by the
					// MapiCalendarExceptionInfo constructor, in blob order.
					rp.getExceptions().addItem(new MapiCalendarExceptionInfo(reader, rp));
				}
			}
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}

		return rp;
	}


	/**
	 * Returns the input unchanged when no zone is given. Otherwise it returns the zone's UTC
	 * conversion of a clone.
	 */
	private static DateTime convertToZone(DateTime dt, MapiCalendarTimeZone timeZone)
	{
		return timeZone == null ? dt : timeZone.toUtc(dt.clone());
	}

	/**
	 * Returns null when the rule has no recurrence wrapper, the wrapper has no rule, or the
	 * frequency is not known. It also writes a file-time property 0x8236 on item as a side effect
	 * when a count or until end yields occurrences.
	 */
	static byte[] buildRecurrenceBlob(ComponentKey rule, ArrayList2<ExceptionRecord> extra, MapiCalendarTimeZone timeZone, MapiMessageItemBase item)
	{
		ComponentValidator.checkNotNull(rule, StringDecoder.decode(new byte[]{}));
		RecurrenceRuleWrapper rec = TypeHelper.asType(rule.getProperty(StringDecoder.decode(new byte[]{})), RecurrenceRuleWrapper.class);
		if (rec == null)
		{
			return null;
		}
		RecordData rpRule = rec.getRule();
		if (rpRule == null)
		{
			return null;
		}
		MapiCalendarRecurrencePattern recurrence = fromRecurrenceRule(rpRule);

		if (recurrence == null)
		{
			return null;
		}

		if (extra != null)
		{
			// A single MapiCalendar is shared by every exception for updateAttachment.
			MapiCalendar ml = new MapiCalendar(item, false);

			for (ExceptionRecord exception : extra)
			{
				// Values of kind 1 are converted with convertToZone and relabelled kind 2, while
				// other kinds are kept. copyTo writes the result back into the same local
				// variable, and the two lines below do the same.
				DateTime exStart = exception.getStart().getDateValue().getDateTime().clone();
				(exStart.getKind() == 1 ? DateTime.specifyKind(convertToZone(exStart.clone(), timeZone).clone(), 2) : exStart).copyTo(exStart); //event uses convertToZone (not adjustForTimeZone)
				DateTime exOrigStart = exception.getOriginalStart().getDateValue().getDateTime().clone();
				(exOrigStart.getKind() == 1 ? DateTime.specifyKind(convertToZone(exOrigStart.clone(), timeZone).clone(), 2) : exOrigStart).copyTo(exOrigStart); //event uses convertToZone (not adjustForTimeZone)
				DateTime exEnd = exception.getEnd().getDateValue().getDateTime().clone();
				(exEnd.getKind() == 1 ? DateTime.specifyKind(convertToZone(exEnd.clone(), timeZone).clone(), 2) : exEnd).copyTo(exEnd); //event uses convertToZone (not adjustForTimeZone)
				MapiAttachmentCollection collection = new MapiAttachmentCollection(item);
				// 1 selects Unicode attachment storage when the item allows it.
				int method = item.isStoreUnicodeOk() ? 1 : 0;
				ComponentBuilder atts = exception.getComponents(StringDecoder.decode(new byte[]{}));

				for (int i = 0; i < atts.getCount(); i++)
				{
					collection.addMapiAttachment(((AttachmentComponent)atts.get(i)).getAttachment().toMapiAttachment(method, item.getCodePage(), i, true));
				}
				ComponentValue busyStatus = exception.getProperty(ComponentValue.BusyStatusPropertyName);
				ComponentValue reminderSet = exception.getProperty(StringDecoder.decode(new byte[]{}));
				// The reminder delta stays 0 when the exception has no reminder property.
				int count = 0;
				if (reminderSet != null)
				{
					ReminderDecoder rd = new ReminderDecoder(reminderSet.getValue());
					count = rd.getMinutes();
				}
				MapiCalendarExceptionInfo info = new MapiCalendarExceptionInfo();
				info.setStartValue(exStart.clone());
				info.setOriginalStartValue(exOrigStart.clone());
				info.setEndValue(exEnd.clone());
				info.setSubject(exception.getSummary() != null ? exception.getSummary().getValue() : null);
				info.setLocation(exception.getLocation() != null ? exception.getLocation().getValue() : null);
				info.setBody(exception.getDescription() != null ? exception.getDescription().getValue() : null);
				info.setAttachments(collection);
				// A busy status of -1 marks an exception without a busy-status property.
				info.setBusyStatus(busyStatus != null ? ((BusyStatusValue)busyStatus).getStatus() : -1);
				info.setReminderDelta(count);

				info.updateAttachment(ml, item);

				recurrence.getExceptions().addItem(info);
				// Each exception's new start is also recorded as a modified instance, so the
				// counts of exceptions and modified dates grow together.
				recurrence.getModifiedInstances().addItem(exStart.clone());
			}
		}

		Iterable<ComponentValue> dts = rule.getProperties(StringDecoder.decode(new byte[]{}));
		if (dts != null)
		{
			for (ComponentValue date : dts)
			{
				PropertyList p = (PropertyList)date;
				Iterator iterator = p.getValues().iterator();

				while (iterator.hasNext())
				{
					DateTime dateTimePropertyValue = ((DateTimeProperty)iterator.next()).getDateTime().clone();
					// Dates that are already in the deleted list are skipped, so a date that
					// repeats across properties is stored once.
					if (!recurrence.getDeletedInstances().containsItem(dateTimePropertyValue.clone()))
					{
						recurrence.getDeletedInstances().addItem(dateTimePropertyValue.clone());
					}
				}
			}
		}

		// The rule is reparsed from its text to get start and end values and to expand
		// occurrences.
		CalendarRecurrence rvRec = new CalendarRecurrence(rule.toString());
		DateTime dt = rvRec.getStartDateValue().clone();
		DateTime dtEnd = rvRec.getEndDateValue().clone();

		// For count or until ends, the end date becomes the date of the last generated occurrence
		// combined with the time of day of the original end. For example, if the last occurrence
		// falls on the fifth day and the original end is at 10:30, dtEnd is the fifth day at
		// 10:30.
		if ((recurrence.getEndType() == 0x2022) || (recurrence.getEndType() == 0x2021))
		{
			DateCollection occ = rvRec.generateAllOccurrences();

			if (occ != null)
			{
				recurrence.setOccurrenceCount(occ.size());

				if (occ.size() > 0)
				{
					occ.get_Item(occ.size() - 1).copyTo(dtEnd);
					DateTime faulted = rvRec.getEndDateValue().clone();

					dtEnd = new DateTime(dtEnd.getYear(), dtEnd.getMonth(), dtEnd.getDay(), faulted.getHour(), faulted.getMinute(), faulted.getSecond(), faulted.getKind());
					item.setNumericProperty(
							64,
							MapiProperty.fileTimeToBytes(dtEnd.clone()),
							0x8236L,
							PropertyEncodings.PROPERTY_SET.getId());
				}
			}
		}

		// A weekly pattern with no day bits takes the bit for the start date's weekday.
		MapiCalendarWeeklyRecurrencePattern wrp = TypeHelper.asType(recurrence, MapiCalendarWeeklyRecurrencePattern.class);
		if ((wrp != null) && (wrp.getDayOfWeek() == 0))
		{
			wrp.setDayOfWeek(dayIndexToMask(rvRec.getStartDateValue().getDayOfWeek()));
		}

		ComponentValue allDay = rule.getProperty(ComponentValue.AllDayEventPropertyName);
		boolean isAllDayEvent = (allDay != null) && StringHelper.areEqual(allDay.getValue(), StringDecoder.decode(new byte[]{}), (short)5);

		// The original and UTC arguments are MIN_VALUE, so the encoder falls back to dt and the
		// computed dtEnd.
		return encodeRecurrencePattern(recurrence, dt.clone(), dtEnd.clone(),
				DateTime.MIN_VALUE.clone(), DateTime.MIN_VALUE.clone(), DateTime.MIN_VALUE.clone(),
				DateTime.MIN_VALUE.clone(), timeZone, isAllDayEvent);
	}

	/**
	 * A count or interval of -1 falls back to 10 or 1. Position 0 of the name set gives daily, 1
	 * gives weekly, 2 and 3 give monthly or yearly, and any other frequency returns null.
	 */
	static MapiCalendarRecurrencePattern fromRecurrenceRule(RecordData rule)
	{
		long count = 10;
		long interval = 1;
		if (rule.getCount() != -1)
		{
			count = (long)((long)rule.getCount() & 0xFFFFFFFFL);
		}
		if (rule.getInterval() != -1)
		{
			interval = (long)((long)rule.getInterval() & 0xFFFFFFFFL);
		}
		MapiCalendarRecurrencePattern recurrence;

		switch (emptyRecurrenceData.indexOf(rule.getFrequency()))
		{
			case 0: //daily
			{
				MapiCalendarDailyRecurrencePattern daily = new MapiCalendarDailyRecurrencePattern();
				copyCommonFields(daily, rule);
				daily.setOccurrenceCount(count);
				daily.setPatternType(0); //day
				daily.setPeriod(interval);
				daily.setWeekStartDay(frequencyIndex(rule.getWeekStart()));
				recurrence = daily;
				break;
			}
			case 1: //weekly
			{
				MapiCalendarWeeklyRecurrencePattern weekly = new MapiCalendarWeeklyRecurrencePattern();
				copyCommonFields(weekly, rule);
				weekly.setOccurrenceCount(count);
				weekly.setPatternType(1); //week
				weekly.setPeriod(interval);
				weekly.setWeekStartDay(frequencyIndex(rule.getWeekStart()));
				weekly.setDayOfWeek(dayMaskFromList(rule.getByDay()));
				recurrence = weekly;
				break;
			}
			case 2: //monthly
			case 3: //yearly
			{
				MapiCalendarYearlyAndMonthlyRecurrencePattern monthly = new MapiCalendarYearlyAndMonthlyRecurrencePattern();
				copyCommonFields(monthly, rule);
				monthly.setOccurrenceCount(count);
				// Yearly periods are stored in months, so the interval is multiplied by 12. For
				// example, yearly with interval 2 gives a period of 24.
				monthly.setPeriod(((long)(interval & 0xFFFFFFFFL) * (RecordData.MONTHLY.equals(rule.getFrequency()) ? 1 : 12)) & 0xFFFFFFFFL);

				if (rule.getByMonthDay().size() != 0)
				{
					monthly.setDay(Converter.toUInt32(rule.getByMonthDay().get_Item(0)));
				}
				// Type 3 is chosen when by-day values exist, unless a yearly rule also has a month
				// day; in every other case the type is 2.
				monthly.setPatternType(((rule.getByDay().size() != 0) && (!RecordData.YEARLY.equals(rule.getFrequency()) || (rule.getByMonthDay().size() <= 0))) ? 3 : 2);
				monthly.setWeekStartDay(frequencyIndex(rule.getWeekStart()));

				monthly.setDayOfWeek(dayMaskFromList(rule.getByDay()));
				monthly.setPosition(getWeekPosition(rule));

				if (rule.getByMonth().size() > 0)
				{
					monthly.setMonthDay(rule.getByMonth().get_Item(0).intValue());
				}
				recurrence = monthly;
				break;
			}
			default:
				recurrence = null;
				break;
		}

		return recurrence;
	}

	/**
	 * An end time is copied only for until-ended rules whose until value is present and is not
	 * MIN_VALUE.
	 */
	private static void copyCommonFields(MapiCalendarRecurrencePattern recurrence, RecordData rule)
	{
		recurrence.setEndType(getEndType(rule));
		if ((recurrence.getEndType() == 0x2021) && (rule.getUntil() != null) && DateTime.areDifferent(rule.getUntil().getDateTime(), DateTime.MIN_VALUE))
		{
			recurrence.setEndTime(rule.getUntil().getDateTime().clone());
		}
	}

	/**
	 * Arguments equal to MIN_VALUE mean absent and trigger fallbacks. The method changes
	 * recurrence itself, since it may set start time, day and occurrence count.
	 */
	static byte[] encodeRecurrencePattern(MapiCalendarRecurrencePattern recurrence, DateTime startDate,
										  DateTime endDate, DateTime originalStart, DateTime originalEnd, DateTime utcStart, DateTime utcEnd, MapiCalendarTimeZone tz, boolean isAllDayEvent)
	{
		// Each flag bit below gates one optional field that is written per exception.
		int MIN_YEAR = 1601;
		final int EXCEPTION_SUBJ_FLAG = 0x1;
		final int EXCEPTION_MEETING_FLAG = 0x2;
		final int EXCEPTION_REMDELTA_FLAG = 0x4;
		final int EXCEPTION_REMSET_FLAG = 0x8;
		final int EXCEPTION_LOC_FLAG = 0x10;
		final int EXCEPTION_BUSY_FLAG = 0x20;
		final int EXCEPTION_ALLDAY_FLAG = 0x40;
		final int EXCEPTION_SUBTYPE_FLAG = 0x80;

		MemoryStream stream = new MemoryStream();
		try
		{
			BinaryWriter writer = new BinaryWriter(stream);
			writer.write(0x3004); //Unknown
			writer.write(0x3004); //Unknown
			writer.write(recurrence.getFrequency()); //RecurFrequency
			writer.write(recurrence.getPatternType()); //PatternType
			writer.write(recurrence.getCalendarType()); //CalendarType
			DateTime date = new DateTime(MIN_YEAR, 1, 1);
			// The first date-time field depends on the frequency and is written as minutes.
			switch (recurrence.getFrequency()) // Get First DateTime of pattern
			{
				case 0x200A: // Daily
					// For daily patterns, the minutes from 1601 to the start date are taken modulo
					// the period in minutes. For example, a start on day 3 is 4320 minutes, and
					// with period 2 (2880 minutes) the result is 1440.
					writer.write(TypeHelper.toUInt32(DateTime.subtract(startDate.getDate(), date).getTotalMinutes() % (((long)(recurrence.getPeriod() & 0xFFFFFFFFL) * 1440) & 0xFFFFFFFFL), 14));
					break;
				case 0x200B: // Weekly
					// For weekly patterns, the start is moved to the week-start day, forward when
					// diff is positive. Those minutes are then taken modulo period times 10080,
					// the number of minutes in a week.
					long diff = recurrence.getWeekStartDay() - startDate.getDayOfWeek();
					DateTime firstDayOfWeek = startDate.addDays(diff);
					double firstDays = DateTime.subtract(firstDayOfWeek.clone().getDate(), date).getTotalMinutes();

					writer.write(TypeHelper.toInt32(firstDays, 14) % (((recurrence.getPeriod() & 0xFFFFFFFFL) * 10080) & 0xFFFFFFFFL) & 0xFFFFFFFFL);
					break;
				case 0x200C: // Monthly
				case 0x200D: // Yearly
					// For monthly and yearly patterns, the pattern is serialized back to rule text
					// and parsed. The start must match it either as given or zone-converted, or an
					// exception is thrown unless tryIgnore suppresses it.
					RecordData rec = recurrence.serialize();
					RecurrenceRule u = RecurrenceRule.parse(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]
								{
									rec
								}));

					if (!(u.matchesAll(startDate.clone())) && !(u.matchesAll(convertToZone(startDate.clone(), tz).clone())))
					{
						AsposeException ex = new AsposeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]
									{
										startDate.toString(), u.getFriendlyText()
									}));
						ex.setSource(StringDecoder.decode(new byte[]{}));
						if (!ex.tryIgnore(StringDecoder.decode(new byte[]{}), ""))
						{
							throw ex;
						}
					}

					CalendarRecurrence cal = new CalendarRecurrence();

					cal.getRRules().add(u);
					cal.setStartDateValue(startDate.clone());
					DateCollection sv = cal.generateLimitedOccurrences(1);

					// The first generated occurrence becomes the start time, falling back to
					// startDate. The field written is the minutes to the first day of that month
					// in 1601; for example, March gives 59 days, which is 84960 minutes.
					recurrence.setStartTime(sv.size() > 0 ? sv.get_Item(0) : startDate.clone());
					writer.write(TypeHelper.toUInt32(DateTime.subtract(new DateTime(MIN_YEAR, recurrence.getStartTime().getMonth(), 1), date).getTotalMinutes(), 14));
					break;
				default:
					writer.write(0L);
					break;
			}
			// This writes the minute-based period that the parser divides by 1440.
			if (recurrence.getFrequency() == 0x200A && recurrence.getPatternType() == 0)
			{
				writer.write((long)((long)recurrence.getPeriod() & 0xFFFFFFFFL) * 1440); //Period
			}
			else
			{
				writer.write(recurrence.getPeriod());
			}

			if (recurrence.getSlidingFlag())
			{
				writer.write(1L); //SlidingFlag
			}
			else
			{
				writer.write(0L);
			}

			// Add DayOfWeek or MonthDay
			if (recurrence.getPatternType() == 1 && recurrence.getFrequency() == 0x200B) //Weekly
			{
				// Pattern type and frequency decide which specific fields follow. The casts rely
				// on the object being the subclass that fromRecurrenceRule or the parser created
				// for that frequency.
				writer.write((byte)((MapiCalendarWeeklyRecurrencePattern)recurrence).getDayOfWeek()); //[DayOfWeek] 1 Byte
				writer.write(new byte[3]); //[Unused]  3 Bytes
			}
			else if (recurrence.getPatternType() == 1 && recurrence.getFrequency() == 0x200A) //Daily
			{
				writer.write((byte)((MapiCalendarDailyRecurrencePattern)recurrence).getDayOfWeek()); //[DayOfWeek] 1 Byte
				writer.write(new byte[3]); //[Unused]  3 Bytes
			}
			else if ((recurrence.getPatternType() == 2 || recurrence.getPatternType() == 4 || recurrence.getPatternType() == 10 || recurrence.getPatternType() == 12)) // (Monthly) MonthDay or (Yearly) First DateTime of year
			{
				MapiCalendarYearlyAndMonthlyRecurrencePattern mayPattern = (MapiCalendarYearlyAndMonthlyRecurrencePattern)recurrence;
				// A day of 0 is replaced by the start date's day of the month, and the pattern
				// keeps that change.
				if ((mayPattern.getDay() & 0xFFFFFFFFL) == 0)
				{
					mayPattern.setDay((long)(startDate.getDay() & 0xFFFFFFFFL));
				}
				writer.write(mayPattern.getDay()); //[Day] 4 Bytes
			}
			else if (recurrence.getPatternType() == 3 || recurrence.getPatternType() == 11) //x+y SA
			{
				MapiCalendarYearlyAndMonthlyRecurrencePattern mayPattern = (MapiCalendarYearlyAndMonthlyRecurrencePattern)recurrence;
				writer.write((byte)mayPattern.getDayOfWeek()); //[DayOfWeek] 1 Byte
				writer.write(new byte[3]); //[Unused]  3 Bytes
				writer.write((long)mayPattern.getPosition());  //[WeekPosition] 4 Bytes
			}

			writer.write((long)recurrence.getEndType()); //EndType
			// date now holds the computed end date, and it stays MIN_VALUE when no end can be
			// computed.
			date = DateTime.MIN_VALUE.clone();

			// For ends other than 0x2023 and 0, occurrences are regenerated from the rule. A count
			// end takes the last occurrence. An until end sets the count to the number of
			// occurrences and uses the end time or endDate, moved to one day before the until
			// value when that date is later.
			if ((recurrence.getEndType() != 0x2023) && (recurrence.getEndType() != 0x0)) // Check EndDate
			{
				//Serialize the current recurrence rule.
				RecordData rec = recurrence.serialize();
				RecurrenceRule u = RecurrenceRule.parse(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]
							{
								rec
							}));

				CalendarRecurrence cal = new CalendarRecurrence();

				cal.getRRules().add(u);
				cal.setStartDateValue(startDate.clone());
				DateCollection occ;

				if (recurrence.getEndType() == 0x2022)
				{
					occ = cal.generateLimitedOccurrences((int)recurrence.getOccurrenceCount());
				}
				else
				{
					occ = cal.generateOccurrencesFrom(DateTime.notEqual(recurrence.getEndTime(), DateTime.MIN_VALUE) ? recurrence.getEndTime() : endDate.clone());
				}
				if ((occ != null) && (occ.size() > 0))
				{
					if (recurrence.getEndType() == 0x2021)
					{
						recurrence.setOccurrenceCount(occ.size());
						if (DateTime.notEqual(endDate, DateTime.MIN_VALUE))
						{
							(DateTime.notEqual(recurrence.getEndTime(), DateTime.MIN_VALUE) ? recurrence.getEndTime() : endDate).copyTo(date);
						}

						if (DateTime.greaterThan(date, cal.getRRules().get_Item(0).getUntilValue()))
						{
							cal.getRRules().get_Item(0).getUntilValue().addDays(-1.0).copyTo(date);
						}
					}
					else
					{
						occ.get_Item(occ.size() - 1).copyTo(date);
					}
				}
			}
			//if the rule has been updated then end date has been set so we can serialise now.

			writer.write((recurrence.getEndType() == 0x2023) ? 10 : recurrence.getOccurrenceCount()); //OccurrenceCount
			writer.write(recurrence.getWeekStartDay() & 0xFFFFFFFFL); //WeekStartDay
			// Each deleted or modified date is written as the minutes to its midnight from 1601.
			writer.write(recurrence.getDeletedInstanceDates().size() & 0xFFFFFFFFL); //DeletedInstanceCount

			for (DateTime delDate : recurrence.getDeletedInstances())
			{
				writer.write(TypeHelper.toUInt32(daysSince1601(delDate.clone()), 14)); //DeletedInstanceDates
			}
			writer.write(recurrence.getModifiedInstanceDates().size() & 0xFFFFFFFFL); //ModifiedInstanceCount

			for (DateTime modifiedInstDate : recurrence.getModifiedInstances())
			{
				writer.write(TypeHelper.toUInt32(daysSince1601(modifiedInstDate.clone()), 14)); //ModifiedInstanceDates
			}

			// The start uses utcStart after zone adjustment, or else startDate's date, or else the
			// sentinel.
			if (DateTime.notEqual(utcStart, DateTime.MIN_VALUE))
			{
				long utcStartDateInMinutes = TypeHelper.toUInt32(zonedDaysSince1601(utcStart.clone(), tz), 14);
				writer.write(utcStartDateInMinutes); //StartDate 
			}
			else if (DateTime.notEqual(startDate, DateTime.MIN_VALUE))
			{
				long startDateInMinutes = TypeHelper.toUInt32(daysSince1601(startDate.clone()), 14);
				writer.write(startDateInMinutes); //StartDate
			}
			else
			{
				writer.write(0x5AE980DFL); //no date
			}

			if (DateTime.notEqual(utcEnd, DateTime.MIN_VALUE))
			{
				writer.write(TypeHelper.toUInt32(zonedDaysSince1601(utcEnd.clone(), tz), 14)); //EndDate
			}
			else if (DateTime.notEqual(date, DateTime.MIN_VALUE))
			{
				writer.write(TypeHelper.toUInt32(daysSince1601(date.clone()), 14)); //EndDate
			}
			else
			{
				writer.write(0x5AE980DFL); //no date
			}

			// These are the marker values the parser checks before reading the time-of-day
			// section.
			writer.writeInt32(0x3006); //Unknown
			writer.writeInt32(0x3009); //Unknown

			//We set the Start Minutes to 0.  The default Outlook behaviour is to set this time as next hour.
			//This causes problems within Outlook however when we are setting exceptions so we shall only
			//set the actual exception start time.
			date = new DateTime();
			// The time of day comes from originalStart when present, or else from startDate. For
			// example, 09:30 in the zone gives 570.
			if (DateTime.notEqual(originalStart, DateTime.MIN_VALUE))
			{
				originalStart.copyTo(date);
			}
			else
			{
				startDate.copyTo(date);
			}
			int startInMin = 0;
			if (DateTime.notEqual(date, DateTime.MIN_VALUE))
			{
				startInMin = TypeHelper.toInt32(zonedTimeOfDay(date.clone(), tz), 14);
				writer.writeInt32(startInMin); //StartMinutes
			}
			else
			{
				writer.write(0L); //StartMinutes
			}

			// All-day events use 1440 minutes, a full day.
			if (isAllDayEvent)
			{
				writer.writeInt32(0x5A0); //EndMinutes (all day event)
			}
			else
			{
				// The end equals the start minutes plus the original duration. For example, 570
				// plus 90 gives 660.
				if (DateTime.notEqual(originalEnd, DateTime.MIN_VALUE) && DateTime.notEqual(originalStart, DateTime.MIN_VALUE))
				{
					//keep the start time above and add the difference between originalEnd and originalStart
					writer.writeInt32(startInMin + TypeHelper.toInt32(DateTime.subtract(originalEnd, originalStart).getTotalMinutes(), 14)); //EndMinutes
				}
				else if (DateTime.notEqual(endDate, DateTime.MIN_VALUE))
				{
					writer.writeInt32(TypeHelper.toInt32(zonedTimeOfDay(endDate.clone(), tz), 14)); //EndMinutes   
				}
				else
				{
					writer.write(0L); //EndMinutes
				}
			}
			// The count is masked to 16 bits to match the parser's readInt16.
			writer.write(recurrence.getExceptions().size() & 0xFFFF); //ExceptCount
			// date is reset to the 1601 epoch so that exception offsets are measured from it.
			date = new DateTime(MIN_YEAR, 1, 1);
			for (MapiCalendarExceptionInfo ei : recurrence.getExceptions())
			{
				writer.write(TypeHelper.toUInt32(DateTime.subtract(adjustForTimeZone(ei.getStartValue(), tz), date).getTotalMinutes(), 14)); //StartDateTime
				writer.write(TypeHelper.toUInt32(DateTime.subtract(adjustForTimeZone(ei.getEndValue(), tz), date).getTotalMinutes(), 14)); //EndDateTime
				writer.write(TypeHelper.toUInt32(DateTime.subtract(adjustForTimeZone(ei.getOriginalStartValue(), tz), date).getTotalMinutes(), 14)); //OriginalStartDate
				writer.write(ei.getOverrideFlags() & 0xFFFF); // OverrideFlags

				// The subject is written as the byte count plus one, then the byte count, then the
				// bytes in the default encoding. A null subject is written as empty.
				if (ei.hasOverride(EXCEPTION_SUBJ_FLAG))
				{
					String subjectStr = ei.getSubject();
					if (subjectStr == null)
					{
						subjectStr = "";
					}

					byte[] bytes = TextEncoding.getDefault().getBytes(subjectStr);

					writer.write((bytes.length + 1) & 0xFFFF); // +1 for string terminator
					writer.write(bytes.length & 0xFFFF);
					writer.write(bytes);
				}
				if (ei.hasOverride(EXCEPTION_MEETING_FLAG))
				{
					writer.writeInt32(ei.getMeetingType()); //Organizer/Recipient
				}
				if (ei.hasOverride(EXCEPTION_REMDELTA_FLAG))
				{
					writer.writeInt32(ei.getReminderDelta()); //Reminder delta
				}
				if (ei.hasOverride(EXCEPTION_REMSET_FLAG))
				{
					writer.writeInt32(Converter.toInt32(ei.getReminderSet())); //Reminder set
				}
				if (ei.hasOverride(EXCEPTION_LOC_FLAG))
				{
					String locationStr = ei.getLocation();
					if (locationStr == null)
					{
						locationStr = "";
					}

					byte[] bytes = TextEncoding.getDefault().getBytes(locationStr);

					writer.write((bytes.length + 1) & 0xFFFF); // +1 for string terminator
					writer.write(bytes.length & 0xFFFF);
					writer.write(bytes);
				}
				if (ei.hasOverride(EXCEPTION_BUSY_FLAG))
				{
					writer.writeInt32(ei.getBusyStatus()); //BusyStatus
				}
				if (ei.hasOverride(EXCEPTION_ALLDAY_FLAG))
				{
					writer.writeInt32(1); //AllDayEvent
				}
				if (ei.hasOverride(EXCEPTION_SUBTYPE_FLAG))
				{
					writer.writeInt32(ei.getSubType()); //SubType
				}
			}

			// A second pass writes the extended records in the same order as the exceptions, with
			// reserved sizes of zero.
			writer.write(0L); //ReservedBlock1Size

			for (MapiCalendarExceptionInfo ei : recurrence.getExceptions())
			{
				writer.write(4L); //ChangedSize
				writer.writeInt32(0); //ChangeHighlightValue
				boolean subjectChanged = ei.hasOverride(EXCEPTION_SUBJ_FLAG);
				boolean locationChanged = ei.hasOverride(EXCEPTION_LOC_FLAG);

				// The three times are repeated only when the subject or the location is
				// overridden.
				if (subjectChanged || locationChanged)
				{
					writer.write(0L); //ReservedBlockEE1Size

					writer.write(TypeHelper.toUInt32(DateTime.subtract(adjustForTimeZone(ei.getStartValue(), tz), date).getTotalMinutes(), 14)); //StartDateTime
					writer.write(TypeHelper.toUInt32(DateTime.subtract(adjustForTimeZone(ei.getEndValue(), tz), date).getTotalMinutes(), 14)); //EndDateTime
					writer.write(TypeHelper.toUInt32(DateTime.subtract(adjustForTimeZone(ei.getOriginalStartValue(), tz), date).getTotalMinutes(), 14)); //OriginalStartDate
				}

				if (subjectChanged)
				{
					String subjectStr = ei.getSubject();
					if (subjectStr == null)
					{
						subjectStr = "";
					}

					// Here the length is the character count, followed by the bytes in the Unicode
					// encoding rather than the default one.
					writer.write((short)subjectStr.length());
					writer.write(TextEncoding.getUnicode().getBytes(subjectStr));
				}

				if (locationChanged)
				{
					String locationStr = ei.getLocation();
					if (locationStr == null)
					{
						locationStr = "";
					}

					writer.write((short)locationStr.length());
					writer.write(TextEncoding.getUnicode().getBytes(locationStr));
				}

				writer.write(0L); //ReservedBlockEE2Size
			}

			writer.write(0L); //ReservedBlock2Size

			writer.flush();

			// The bytes are collected before the finally block disposes the stream.
			return stream.toArray();
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

	/**
	 * Values of kind 1 become local time when there is no zone, or go through convertToZone when
	 * there is one. All other kinds are returned unchanged.
	 */
	static DateTime adjustForTimeZone(DateTime dt, MapiCalendarTimeZone tz)
	{
		if (dt.getKind() == 1)
		{
			if (tz == null)
			{
				return dt.toLocalTime();
			}
			return convertToZone(dt.clone(), tz);
		}
		return dt;
	}

	/**
	 * Returns the minutes since midnight after zone adjustment. For example, 14:15 gives 855.
	 */
	private static double zonedTimeOfDay(DateTime date, MapiCalendarTimeZone tz)
	{
		DateTime z = adjustForTimeZone(date.clone(), tz).clone();
		DateTime start = new DateTime(z.getYear(), z.getMonth(), z.getDay());
		double x = DateTime.subtract(z, start).getTotalMinutes();
		return x;
	}

	/**
	 * Returns minutes, not days: the minutes from 1601 to the midnight of the zone-adjusted date.
	 * For example, 2 Jan 1601 at 10:00 gives 1440.
	 */
	private static double zonedDaysSince1601(DateTime dt, MapiCalendarTimeZone tz)
	{
		int startYear = 1601;
		DateTime date = new DateTime(startYear, 1, 1);
		DateTime z = adjustForTimeZone(dt.clone(), tz).clone();
		DateTime z2 = new DateTime(z.getYear(), z.getMonth(), z.getDay());
		double x = DateTime.subtract(z2, date).getTotalMinutes();
		return x;
	}

	/**
	 * Does the same as zonedDaysSince1601 but without zone adjustment, so the time of day is
	 * dropped.
	 */
	private static double daysSince1601(DateTime dt)
	{
		int startYear = 1601;
		DateTime date = new DateTime(startYear, 1, 1);

		DateTime z = new DateTime(dt.getYear(), dt.getMonth(), dt.getDay());
		double x = DateTime.subtract(z, date).getTotalMinutes();
		return x;
	}

	/**
	 * Uses the offset of the first by-day entry and falls back to the first set position when that
	 * offset maps to 0.
	 */
	private static int getWeekPosition(RecordData rule)
	{
		int weekPosition = 0;
		WeekDayList days = rule.getByDay();
		if (days.size() > 0)
		{
			weekPosition = toWeekPosition(days.get_Item(0).getOffset());
		}

		if (weekPosition == 0)
		{
			IntList occs = rule.getBySetPosition();
			if (occs.size() > 0)
			{
				weekPosition = toWeekPosition(occs.get_Item(0).intValue());
			}
		}
		return weekPosition;
	}

	/**
	 * Keeps 1 to 4, maps both -1 and 5 to 5, and maps everything else to 0. For example, -2 gives
	 * 0.
	 */
	private static int toWeekPosition(int position)
	{
		switch (position)
		{
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case -1:
			case 5:
				return 5;
			default:
				return 0;
		}
	}

	/**
	 * A count without an until value gives 0x2022, or 0x2023 when the count is 0. Only an until
	 * value without a count gives 0x2021. Having both, or neither, gives 0x2023.
	 */
	private static int getEndType(RecordData rule)
	{
		int count = rule.getCount();
		ValueHolder date = rule.getUntil();

		if (!(count == -1) && (date == null))
		{
			return (count == 0) ? 0x2023 : 0x2022;
		}
		else if (!(count == -1) || (date == null))
		{
			return 0x2023;
		}
		else
		{
			return 0x2021;
		}
	}

	/**
	 * Positions 4 to 10 of the name set map to 0 to 6, and every other input maps to 1.
	 */
	private static int frequencyIndex(String freq)
	{
		switch (emptyRecurrenceData.indexOf(freq))
		{
			case 4:
				return 0;
			case 5:
				return 1;
			case 6:
				return 2;
			case 7:
				return 3;
			case 8:
				return 4;
			case 9:
				return 5;
			case 10:
				return 6;
			default:
				return 1;
		}
	}

	/**
	 * Day n maps to bit 1 shifted left by n. Values outside 0 to 6 map to 2.
	 */
	private static int dayIndexToMask(int day)
	{
		switch (day)
		{
			case 0:
				return 0x01;
			case 1:
				return 0x02;
			case 2:
				return 0x04;
			case 3:
				return 0x08;
			case 4:
				return 0x10;
			case 5:
				return 0x20;
			case 6:
				return 0x40;
			default:
				return 2;
		}
	}

	/**
	 * ORs one day bit into the mask for each matching entry, so an empty list gives 0.
	 */
	private static int dayMaskFromList(WeekDayList days)
	{
		int ret = 0;

		for (WeekDayValue d : days)
		{
			if ("".equals(d.getDay()))
			{
				ret |= 0x01;
			}
			else if ("".equals(d.getDay()))
			{
				ret |= 0x02;
			}
			else if ("".equals(d.getDay()))
			{
				ret |= 0x04;
			}
			else if ("".equals(d.getDay()))
			{
				ret |= 0x08;
			}
			else if ("".equals(d.getDay()))
			{
				ret |= 0x10;
			}
			else if ("".equals(d.getDay()))
			{
				ret |= 0x20;
			}
			else if ("".equals(d.getDay()))
			{
				ret |= 0x40;
			}
		}
		return ret;
	}
	/**
	 * fromRecurrenceRule matches frequencies against positions 0 to 3 of this set, and
	 * frequencyIndex matches week starts against positions 4 to 10.
	 */
	private static final PropertyNameSet emptyRecurrenceData = new PropertyNameSet(StringDecoder.decode(new byte[]{}), 
	    StringDecoder.decode(new byte[]{}), 
	    StringDecoder.decode(new byte[]{}), 
	    StringDecoder.decode(new byte[]{}), 
	    "", 
	    "", 
	    "", 
	    "", 
	    "", 
	    "", 
	    "");

	/**
	 * Returns null for null input or an unknown frequency, and only the first rule is used. Every
	 * exception date is added to the deleted instances without a duplicate check.
	 */
	public static MapiCalendarRecurrencePattern fromString(String rule)
	{
		if (rule == null)
		{
			return null;
		}
		MapiCalendarRecurrencePattern recurPat = null;
		CalendarRecurrence r = new CalendarRecurrence(rule);
		if (r.getRRules().size() > 0)
		{
			RecurrenceRule ru = r.getRRules().get_Item(0);
			recurPat = fromRecurrenceRule(new RecordData(ru.toRuleString()));
			if (recurPat == null)
			{
				return null;
			}
			for (DateTime date : r.getExDates())
			{
				recurPat.getDeletedInstances().addItem(date.clone());
			}
		}
		return recurPat;
	}
}
