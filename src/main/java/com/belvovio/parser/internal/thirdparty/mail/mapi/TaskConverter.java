/*
 * Converts task items between a generic task, an ExchangeTask, an EWS TaskType and a MapiTask, and
 * from these into MAPI messages and message storage items. The integer sourceKind records which
 * kind of source an instance holds; the constructors here set it to 1, 2 or 3. Every public
 * conversion switches on that kind and then calls a private converter or the base class.
 * Recurrence takes two routes: EWS recurrence becomes a RecurrencePattern that a RecurrenceBuilder
 * turns into a MAPI pattern, and a MAPI pattern is mapped directly back into EWS recurrence types.
 * Task status moves between three numeric schemes through paired lookup methods, and elementName
 * is passed to the date and extended-property helpers.
 */
package com.belvovio.parser.internal.thirdparty.mail.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.AbsoluteMonthlyRecurrencePatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.AbsoluteYearlyRecurrencePatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.DailyRecurrencePatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.DailyRegeneratingPatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.DayOfWeekIndexType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.DayOfWeekType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.EndDateRecurrenceRangeType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.ImportanceChoicesType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.MonthNamesType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.MonthlyRegeneratingPatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.NoEndRecurrenceRangeType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.NumberedRecurrenceRangeType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.RecurrencePatternBaseType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.RelativeMonthlyRecurrencePatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.RelativeYearlyRecurrencePatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.TaskRecurrenceType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.TaskStatusType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.TaskType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.WeeklyRecurrencePatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.WeeklyRegeneratingPatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.microsoft.schemas.exchange.services._2006.types.YearlyRegeneratingPatternType;
import com.belvovio.parser.internal.thirdparty.mail.mapi.system.DateTime;
import com.belvovio.parser.internal.thirdparty.mail.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.thirdparty.mail.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.thirdparty.mail.mapi.system.collections.specialized.StringCollection;
import com.belvovio.parser.internal.thirdparty.mail.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.thirdparty.mail.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.thirdparty.mail.mapi.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Holds one source object per instance, and the conversion methods read only the field that
 * matches sourceKind. Kinds 0 and 4 are handled by the conversions, but no constructor here sets
 * them.
 */
class TaskConverter extends TaskConverterBase
{
	/**
	 Default recurrence interval.
	*/
	private int defaultInterval = 1;
	
	/**
	 Initializes a new instance of the class.
	 
	 @param exchangeTask The exchange task.
	*/
	public TaskConverter(ExchangeTask exchangeTask)
	{
		// Kind 1 sends every conversion through the exchangeTask field, and toExchangeTask then
		// returns that same object.
		sourceKind = 1;
		this.exchangeTask = exchangeTask;
	}
	
	/**
	 * Source for kind 1. It is read by mapiTaskFromExchangeTask, taskTypeFromExchangeTask and
	 * toMsgItem, and returned unchanged by toExchangeTask.
	 */
	private ExchangeTask exchangeTask;
	
	/**
	 Initializes a new instance of the class.
	 
	 @param exchangeTask The exchange task.
	 @param elementName The element name.
	*/
	public TaskConverter(ExchangeTask exchangeTask, String elementName)
	{
		sourceKind = 1;
		this.exchangeTask = exchangeTask;
		// elementName is later handed to the date and extended-property helpers; the one-argument
		// constructors leave it unset.
		this.elementName = elementName;
	}
	
	/**
	 Initializes a new instance of the class.
	 
	 @param taskType The task type.
	 @param elementName The element name.
	*/
	public TaskConverter(TaskType taskType, String elementName)
	{
		// Kind 2 means the source is an EWS TaskType. The converters that start with a null check
		// throw ArgumentNullException when this field is null.
		sourceKind = 2;
		this.taskType = taskType;
		this.elementName = elementName;
	}
	
	/**
	 * Source for kind 2. toTaskType returns it unchanged, so the caller gets back the very object
	 * that was passed to the constructor.
	 */
	private TaskType taskType;
	
	/**
	 Initializes a new instance of the class.
	 
	 @param mapiTask The mapi task.
	*/
	public TaskConverter(MapiTask mapiTask)
	{
		// Kind 3 selects the MapiTask source. toMapiTask leaves this kind to the base class
		// through its default branch.
		sourceKind = 3;
		this.mapiTask = mapiTask;
	}
	
	/**
	 ToMsg TaskConverter..
	 
	 @return MapiTask Instance.
	*/
	@Override
	MapiTask toMapiTask()
	{
		// Only kinds 1 and 2 are converted here; every other kind, including 3, falls through to
		// the base implementation.
		switch (sourceKind)
		{
			case 1:
				return mapiTaskFromExchangeTask();
			case 2:
				return mapiTaskFromTaskType();
			default:
				return super.toMapiTask();
		}
	}
	
	/**
	 ToMsg TaskConverter..
	 
	 @return MapiMessage Instance.
	*/
	@Override
	final MapiMessage toMapiMessage()
	{
		// Uses the same dispatch as toMapiTask, but every branch ends in a MapiMessage.
		switch (sourceKind)
		{
			//ToMsg
			case 1:
				// Builds the MapiTask first and lets it produce the message, so the message
				// follows the same field mapping as toMapiTask.
				return mapiTaskFromExchangeTask().toMapiMessage();
			case 2:
				// Kind 2 does not go through a MapiTask. The message comes straight from
				// ExchangeMapiConverter and then gets the object URI added.
				return mapiMessageFromTaskType();
			default:
				// Any other kind asks the base class for a MapiTask and converts that to a
				// message.
				return super.toMapiTask().toMapiMessage();
		}
	}
	
	/**
	 ToMsg Converter parts related to the root type of the convert in various class states..
	 
	 @return The converted storage item.
	*/
	@Override
	MsgItem toMsgItem(MsgStorage storage)
	{
		switch (sourceKind)
		{
			case 1:
				// Kind 1 writes the held ExchangeTask into the storage through the inherited
				// taskToMsgItem.
				return taskToMsgItem(exchangeTask, storage);
			case 2:
				return taskTypeToMsgItem(storage);
			default:
				return super.toMsgItem(storage);
		}
	}
	
	private MsgItem taskTypeToMsgItem(MsgStorage storage)
	{
		throw new NotImplementedException();
	}
	
	/**
	 Converts the source to an ExchangeTask.
	 
	 @return ExchangeTask instance.
	*/
	public final ExchangeTask toExchangeTask()
	{
		// Five source kinds, 0 to 4, are recognized. Any other value throws, and the message names
		// the value through TaskSourceKind.
		switch (sourceKind)
		{
			case 0:
				return exchangeTaskFromTask();
			case 1:
				// Returns the held instance itself, not a new task, so later changes by the caller
				// affect this converter's source too.
				return exchangeTask;
			case 2:
				return exchangeTaskFromTaskType();
			case 3:
				return exchangeTaskFromMapiTask();
			case 4:
				return exchangeTaskFromUnsupportedSource();
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", EnumExtensions.toString(TaskSourceKind.class, sourceKind));
		}
	}
	
	/**
	 Converts the source to an EWS TaskType.
	 
	 @return TaskType instance.
	*/
	public final TaskType toTaskType()
	{
		// Mirrors toExchangeTask: kind 2 returns the stored TaskType, while kinds 0, 1 and 3 each
		// build a new one and kind 4 goes to its own converter.
		switch (sourceKind)
		{
			case 0:
				return taskTypeFromTask();
			case 1:
				return taskTypeFromExchangeTask();
			case 2:
				return taskType;
			case 3:
				return taskTypeFromMapiTask();
			case 4:
				return taskTypeFromUnsupportedSource();
		default:
			throw new AsposeArgumentOutOfRangeException ("Unexpected value is discovered: {0}", EnumExtensions.toString(TaskSourceKind.class, sourceKind));
		}
	}
	
	
	// #region convert from MAPI
	
	
	/**
	 Convert to TaskRecurrenceType in EWS related to Calendar.
	 
	 @param pattern Mapi recurrence.
	 
	 @return TaskRecurrenceType instance.
	*/
	final TaskRecurrenceType toTaskRecurrence(MapiCalendarRecurrencePattern pattern)
	{
		// A null pattern yields null rather than an empty recurrence, so callers can pass an
		// absent recurrence straight through.
		if (pattern == null)
			return null;
	
		TaskRecurrenceType ewsRecurrence = new TaskRecurrenceType();
		// The end type chooses at most one range: 8226 a numbered range, 8225 an end-date range,
		// 8227 a range with no end. 0 adds no range, and any other value throws before the pattern
		// body is examined.
		switch(pattern.getEndType())
		{
			case 0:
				break;
			case 8226:
			{
				NumberedRecurrenceRangeType endRange = new NumberedRecurrenceRangeType();
				// An occurrence count of zero is stored as one. For example, a count of 0 gives
				// NumberOfOccurrences 1, and a count of 7 gives 7.
				endRange.setNumberOfOccurrences(TypeHelper.convertToLong(Long.valueOf(pattern.getOccurrenceCount()), 10) == 0L ? 1 : TypeHelper.convertToInt(Long.valueOf(pattern.getOccurrenceCount()), 10));
				ewsRecurrence.setNumberedRecurrence(endRange);
				// The start date is set on the range read back from ewsRecurrence, so this call
				// must follow setNumberedRecurrence.
				ewsRecurrence.getNumberedRecurrence().setStartDate(XmlDateConverter.toXmlCalendar(pattern.getStartDateTime().Clone()));
			}
			break;
			case 8225:
			{
				EndDateRecurrenceRangeType endRange = new EndDateRecurrenceRangeType();
				// The pattern's end date becomes the range end, and the start date is attached
				// after the range is set, as in the numbered case.
				endRange.setEndDate(XmlDateConverter.toXmlCalendar(pattern.getEndDateTime().Clone()));
				ewsRecurrence.setEndDateRecurrence(endRange);
				ewsRecurrence.getEndDateRecurrence().setStartDate(XmlDateConverter.toXmlCalendar(pattern.getStartDateTime().Clone()));
			}
			break;
			case 8227:
			{
				NoEndRecurrenceRangeType endRange = new NoEndRecurrenceRangeType();
				ewsRecurrence.setNoEndRecurrence(endRange);
				// A no-end range carries only the start date.
				ewsRecurrence.getNoEndRecurrence().setStartDate(XmlDateConverter.toXmlCalendar(pattern.getStartDateTime().Clone()));
			}
			break;
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", EnumExtensions.toString(MapiCalendarRecurrenceEndType.class, pattern.getEndType()));
		}
		//comment: recurrence..								
		MapiCalendarDailyRecurrencePattern dr = TypeHelper.castOrNull(pattern, MapiCalendarDailyRecurrencePattern.class);
		// Pattern subtypes are tried in the order daily, weekly, then yearly-and-monthly. A
		// pattern of any other type throws after the range part has been built.
		if (dr != null)
		{
			DailyRecurrencePatternType daily = new DailyRecurrencePatternType();
			// A period of zero becomes interval 1, as for the occurrence count above. A period of
			// 2 gives interval 2.
			daily.setInterval(TypeHelper.convertToLong(Long.valueOf(dr.getPeriod()), 10) == 0L ? 1 : TypeHelper.convertToInt(Long.valueOf(dr.getPeriod()), 10));
			ewsRecurrence.setDailyRecurrence(daily);
		}
		else if (TypeHelper.isInstance(pattern, MapiCalendarWeeklyRecurrencePattern.class))
		{
			// This follows the type check above, so the cast yields the weekly pattern.
			MapiCalendarWeeklyRecurrencePattern weekly = ((MapiCalendarWeeklyRecurrencePattern)((pattern instanceof MapiCalendarWeeklyRecurrencePattern) ? pattern : null));
			WeeklyRecurrencePatternType weeklyRecurrence = new WeeklyRecurrencePatternType();
			weeklyRecurrence.setInterval(TypeHelper.convertToLong(Long.valueOf(weekly.getPeriod()), 10) == 0L ? 1 : TypeHelper.convertToInt(Long.valueOf(weekly.getPeriod()), 10));
			// Iterates over every value of MapiCalendarDayOfWeek and tests each one as a bit mask
			// against the pattern's day mask.
			Iterator iterator = com.belvovio.parser.internal.thirdparty.mail.mapi.system.Enum.getValues(TypeHelper.toType(MapiCalendarDayOfWeek.class)).iterator();
			while (iterator.hasNext())
			{
				int value = (Integer) iterator.next();
				// A value is taken only when all of its bits are set in the mask. A mask holding
				// the bits of two day values adds both days, in the enum's order.
				if ((weekly.getDayOfWeek() & value) == value)
				{
					weeklyRecurrence.getDaysOfWeek().add(ExchangeMapiConverter.toDayOfWeekFromFlag(value));
				}
			}
			// The week start day uses the Sunday-zero conversion, unlike the day flags above,
			// which use the flag conversion.
			weeklyRecurrence.setFirstDayOfWeek(ExchangeMapiConverter.toDayOfWeekFromSundayZero(weekly.getWeekStartDay()));
			ewsRecurrence.setWeeklyRecurrence(weeklyRecurrence);
		}
		else if (TypeHelper.isInstance(pattern, MapiCalendarYearlyAndMonthlyRecurrencePattern.class))
		{
			MapiCalendarYearlyAndMonthlyRecurrencePattern ymr = ((MapiCalendarYearlyAndMonthlyRecurrencePattern)((pattern instanceof MapiCalendarYearlyAndMonthlyRecurrencePattern) ? pattern : null));
			// Frequency 8204 produces monthly types and 8205 produces yearly types. Any other
			// frequency throws a not-supported exception.
			switch (ymr.getFrequency())
			{
				case 8204:
				{
					// Position 0 selects the absolute form, keyed on the day of the month. A
					// non-zero position selects the relative form, keyed on weekday and position.
					if (ymr.getPosition() == 0)
					{
						AbsoluteMonthlyRecurrencePatternType amr = new AbsoluteMonthlyRecurrencePatternType();
						amr.setDayOfMonth(TypeHelper.convertToInt(Long.valueOf(ymr.getDay()), 10));
						amr.setInterval(TypeHelper.convertToLong(Long.valueOf(ymr.getPeriod()), 10) == 0L ? 1 : TypeHelper.convertToInt(Long.valueOf(ymr.getPeriod()), 10));
						ewsRecurrence.setAbsoluteMonthlyRecurrence(amr);
					}
					else
					{
						RelativeMonthlyRecurrencePatternType rmr = new RelativeMonthlyRecurrencePatternType();
						rmr.setDaysOfWeek(ExchangeMapiConverter.toDayOfWeek(ymr.getWeekStartDay()));
						// Position 0 never reaches this line because of the branch above.
						// toDayOfWeekIndex throws for positions above 5, so only positions 1 to 5
						// succeed.
						rmr.setDayOfWeekIndex(toDayOfWeekIndex(ymr.getPosition()));
						rmr.setInterval(TypeHelper.convertToLong(Long.valueOf(ymr.getPeriod()), 10) == 0L ? 1 : TypeHelper.convertToInt(Long.valueOf(ymr.getPeriod()), 10));
						ewsRecurrence.setRelativeMonthlyRecurrence(rmr);
					}
				}
				break;
				case 8205:
				{
					if (ymr.getPosition() == 0)
					{
						AbsoluteYearlyRecurrencePatternType ayr = new AbsoluteYearlyRecurrencePatternType();
						ayr.setDayOfMonth(TypeHelper.convertToInt(Long.valueOf(ymr.getDay()), 10));
						// Month numbers are one-based here: month 3 selects the third
						// MonthNamesType constant. fromAbsoluteYearly reverses this with ordinal()
						// + 1.
						ayr.setMonth(MonthNamesType.values()[ymr.getMonthOfYear() - 1]);
						ewsRecurrence.setAbsoluteYearlyRecurrence(ayr);
					}
					else
					{
						RelativeYearlyRecurrencePatternType ryr = new RelativeYearlyRecurrencePatternType();
						ryr.setDaysOfWeek(ExchangeMapiConverter.toDayOfWeek(ymr.getWeekStartDay()));
						ryr.setDayOfWeekIndex(toDayOfWeekIndex(ymr.getPosition()));
						// Months outside 1 to 12 fall back to JANUARY. For example, month 13 gives
						// JANUARY and month 12 gives the twelfth constant.
						ryr.setMonth(ymr.getMonthOfYear() >= 1 && ymr.getMonthOfYear() <= 12 ? MonthNamesType.values()[ymr.getMonthOfYear() - 1] : MonthNamesType.JANUARY);
						ewsRecurrence.setRelativeYearlyRecurrence(ryr);
					}
				}
				break;
				default:
				{
					throw new AsposeNotSupportedException("Unexpected value is discovered: {0}", EnumExtensions.toString(MapiCalendarRecurrenceFrequency.class, ymr.getFrequency())
						);
				}
			}
		}
		else
			throw new AsposeException("Unexpected value is discovered: {0}", ObjectHelper.getType(pattern).toString());
	
		//comment: and return..
		return ewsRecurrence;
	}
	
	/**
	 Convert byte to DayOfWeekIndexType instance.
	 
	 @param position Mapi position.
	 
	 @return DayOfWeekIndexType instance.
	*/
	static DayOfWeekIndexType toDayOfWeekIndex(int position)
	{
		// Maps positions 1 to 4 to FIRST through FOURTH and 5 to LAST. Position 0 throws a
		// not-supported exception, and every other value throws out-of-range.
		switch (position)
		{
			case 0:
				{
					throw new AsposeNotSupportedException("Unexpected value is discovered: {0}", EnumExtensions.toString(DayPosition.class, position));
				}
			case 1:
			{
				return DayOfWeekIndexType.FIRST;
			}
			case 2:
			{
				return DayOfWeekIndexType.SECOND;
			}
			case 3:
			{
				return DayOfWeekIndexType.THIRD;
			}
			case 4:
			{
				return DayOfWeekIndexType.FOURTH;
			}
			case 5:
			{
				return DayOfWeekIndexType.LAST;
			}
			default:
			{
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", EnumExtensions.toString(DayPosition.class, position));
			}
		}
	}
	
	
	// #endregion 
	
	// #region convert to MAPI
	
	
	/**
	 Convert TaskRecurrenceType to MapiCalendarRecurrencePattern.
	 
	 @param ewsTaskRecurrence EWS recurrence.
	 
	 @return MapiCalendarRecurrencePattern related to recurrence schema.
	*/
	final MapiCalendarRecurrencePattern toMapiRecurrence(TaskRecurrenceType ewsTaskRecurrence)
	{
		// The EWS recurrence is first turned into a RecurrencePattern; a builder then creates the
		// recurrence that the MAPI factory wraps. The argument must be non-null because
		// toRecurrencePattern reads it directly.
		RecurrenceBuilder rb = RecurrenceBuilderFactory.create(toRecurrencePattern(ewsTaskRecurrence));
		// Returns null when either the builder or its recurrence is missing, so callers get no
		// recurrence instead of an empty one.
		return (rb == null || rb.getRecurrence() == null) ? null : MapiCalendarRecurrencePatternFactory.create(rb.getRecurrence());
	}
	
	
	// #endregion
	
	/**
	 Gets the status of Task item. Convert from TaskStatusType to int.
	 
	 @param value The tasks status.
	 
	 @return int tasks status.
	*/
	static int toExchangeTaskStatus(TaskStatusType value)
	{
		// Exchange numbering, which the shown converters use for ExchangeTask status: NOT_STARTED
		// 0, COMPLETED 1, DEFERRED 2, IN_PROGRESS 3, WAITING_ON_OTHERS 4. fromExchangeTaskStatus
		// is its exact inverse.
		switch (value)
		{
			case COMPLETED:
				return 1;
			case DEFERRED:
				return 2;
			case IN_PROGRESS:
				return 3;
			case NOT_STARTED:
				return 0;
			case WAITING_ON_OTHERS:
				return 4;
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", value.toString());
		}
	}
	
	/**
	 Gets the status of Task item. Convert from int to TaskStatusType.
	 
	 @param value The tasks status.
	 
	 @return TaskStatusType tasks status.
	*/
	static TaskStatusType fromMapiTaskStatus(int value)
	{
		// MAPI numbering: NOT_STARTED 0, IN_PROGRESS 1, COMPLETED 2, WAITING_ON_OTHERS 3, DEFERRED
		// 4. toMapiTaskStatus is its exact inverse, and values outside 0 to 4 throw.
		switch (value)
		{
			case 1:
				return TaskStatusType.IN_PROGRESS;
			case 2:
				return TaskStatusType.COMPLETED;
			case 3:
				return TaskStatusType.WAITING_ON_OTHERS;
			case 4:
				return TaskStatusType.DEFERRED;
			case 0:
				return TaskStatusType.NOT_STARTED;
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", value);
		}
	}
	
	/**
	 Gets the tasks status in numeric value.
	 
	 @param value The tasks status.
	 
	 @return int tasks status.
	*/
	static int toMapiTaskStatus(TaskStatusType value)
	{
		// Inverse of fromMapiTaskStatus. For example, COMPLETED gives 2 here, and 2 maps back to
		// COMPLETED there.
		switch (value)
		{
			case COMPLETED:
				return 2;
			case DEFERRED:
				return 4;
			case IN_PROGRESS:
				return 1;
			case NOT_STARTED:
				return 0;
			case WAITING_ON_OTHERS:
				return 3;
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", value.toString());
		}
	}
	
	/**
	 Convert numeric tasks status to TaskStatusType.
	 
	 @param value The tasks status.
	 
	 @return TaskStatusType tasks status.
	*/
	static TaskStatusType fromExchangeTaskStatus(int value)
	{
		// Inverse of toExchangeTaskStatus. Values outside 0 to 4 throw, and the message names the
		// value through ExchangeTaskStatus.
		switch (value)
		{
			case 0:
				return TaskStatusType.NOT_STARTED;
			case 1:
				return TaskStatusType.COMPLETED;
			case 2:
				return TaskStatusType.DEFERRED;
			case 3:
				return TaskStatusType.IN_PROGRESS;
			case 4:
				return TaskStatusType.WAITING_ON_OTHERS;
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", EnumExtensions.toString(ExchangeTaskStatus.class, value));
		}
	}
	
	
	// #region convert from EWS
	
	
	private ExchangeTask exchangeTaskFromUnsupportedSource()
	{
		throw new NotImplementedException();
	}
	
	/**
	 Convert MapiTask to ExchangeTask.
	 
	 @return ExchangeTask instance.
	*/
	private ExchangeTask exchangeTaskFromMapiTask()
	{
		// A null source is replaced by a new MapiTask, so the result carries that task's default
		// values instead of failing.
		MapiTask source = mapiTask != null ? mapiTask : new MapiTask();
		ExchangeTask result = new ExchangeTask();
		result.setSubject(source.getSubject());
		//comment: prefer the html body, fall back to plain text
		String bodyHtml = source.getBodyHtml();
		// Only a null HTML body falls back to the plain-text body. The HTML flag set further down
		// is decided from the HTML body alone.
		if (bodyHtml == null)
		{
			bodyHtml = source.getBody();
		}
		result.setBody(bodyHtml);
		result.setStartDateTime(source.getStartDateTime().Clone());
		result.setDueDateTime(source.getDueDateTime().Clone());
		result.setPercentComplete(source.getPercentComplete());
		//comment: organizer and attendees
		if (source.getUsers() != null)
		{
			if (source.getUsers().getAssigner() != null)
			{
				// When an assigner is present, it becomes the organizer with both its address and
				// its display name.
				result.setOrganizer(new MailAddress(source.getUsers().getAssigner().getEmailAddress(), source.getUsers().getAssigner().getDisplayName(), true));
			}
			// The owner is used only when no assigner has set an organizer. It becomes a display
			// name with an empty address.
			if (source.getUsers().getOwner() != null && result.getOrganizer() == null)
			{
				result.setOrganizer(new MailAddress("", source.getUsers().getOwner(), true));
			}
			// The attendee collection is created only for a non-empty list, so an empty or missing
			// list leaves the result's attendees untouched.
			if (source.getUsers().getAttendees() != null && source.getUsers().getAttendees().size() > 0)
			{
				result.setAttendees(new MailAddressCollection());
				for (MapiRecipient recipient : source.getUsers().getAttendees())
				{
					result.getAttendees().addMailAddress(new MailAddress(recipient.getEmailAddress(), recipient.getDisplayName(), true));
				}
			}
		}
		//comment: attachments
		if (source.getAttachments() != null && source.getAttachments().size() > 0)
		{
			result.setAttachments(new AttachmentCollection());
			for (MapiAttachment attachment : source.getAttachments())
			{
				// Each attachment's binary data is wrapped in a MemoryStream and named after the
				// attachment's display name.
				result.getAttachments().addItem(new Attachment(new MemoryStream(attachment.getBinaryData()), attachment.getDisplayName()));
			}
		}
		// Effort maps to work: actual effort becomes actual work and estimated effort becomes
		// total work. convertToMapiTask maps them back the same way.
		result.setActualWork(source.getActualEffort());
		result.setTotalWork(source.getEstimatedEffort());
		result.setReminderDueByDateTime(source.getReminderDateTime().Clone());
		result.setCompleteDateTime(source.getCompleteDateTime().Clone());
		result.setMileage(source.getMileage());
		//comment: companies
		if (source.getCompanies() != null && source.getCompanies().length > 0)
		{
			// Companies are copied only from a non-empty array, so an empty array leaves the
			// result's companies unset.
			result.setCompanies(new StringCollection());
			result.getCompanies().addRange(source.getCompanies());
		}
		// The body is flagged as HTML only when a non-empty HTML body exists, so a plain-text
		// fallback leaves the flag false.
		result.setBodyHtml(!StringHelper.isNullOrEmpty(source.getBodyHtml()));
		//comment: status has 5 diff. values that we need to switch..
		switch (source.getStatus())
		{
			case 0:
				result.setStatus(0);
				break;
			case 1:
				result.setStatus(3);
				break;
			case 2:
				result.setStatus(1);
				break;
			case 3:
				result.setStatus(4);
				break;
			case 4:
				result.setStatus(2);
				break;
			default:
				break;
		}
		result.setBillingInformation(source.getBilling());
		//comment: and the uid..
		MapiProperty property = source.getProperty(KnownPropertyList.OBJECT_URI);
		// Reads the same object URI property that convertToMapiTask writes, so a URI survives a
		// round trip through MapiTask.
		if (property != null)
		{
			result.setUniqueUri(property.getString());
		}
		return result;
	}
	
	/**
	 * Kind 0 copies the generic task field by field and keeps each value's form.
	 */
	private ExchangeTask exchangeTaskFromTask()
	{
		//comment: create a new ExchangeTask..
		ExchangeTask result = new ExchangeTask();
		//comment: just copy the properties
		result.setRelatedTo(task.getRelatedTo());
		result.setSubject(task.getSubject());
		result.setStartDateTime(task.getStartDateTime().Clone());
		result.setDueDateTime(task.getDueDateTime().Clone());
		result.setPriority(task.getPriority());
		result.setPercentComplete(task.getPercentComplete());
		result.setBody(task.getBody());
		result.setUniqueId(task.getUniqueId());
		result.setSequenceId(task.getSequenceId());
		result.setOrganizer(task.getOrganizer());
		result.setMethod(task.getMethod());
		//comment: attendees
		if (task.getAttendees() != null)
		{
			result.setAttendees(new MailAddressCollection());
			result.getAttendees().addRange(task.getAttendees());
		}
		//comment: attachments
		if (task.getAttachments() != null)
		{
			result.setAttachments(new AttachmentCollection());
			// The same Attachment objects are added, so the source task and the result refer to
			// them.
			for (Attachment attachment : task.getAttachments())
			{
				result.getAttachments().addItem(attachment);
			}
		}
		//comment: all extended properties
		for (PropertyDescriptor pd : task.getExtendedProperties().getKeys())
		{
			// Extended properties are copied key by key, with their values unchanged.
			Object value = task.getExtendedProperties().get_Item(pd);
			result.getExtendedProperties().addItem(pd, value);
		}
	
		//comment: ready
		return result;
	}
	
	/**
	 Convert TaskType to ExchangeTask.
	 
	 @return ExchangeTask instance.
	*/
	private ExchangeTask exchangeTaskFromTaskType()
	{
		if (taskType == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
	
		// The common fields are filled on a new ExchangeTask. Casting back is sound because
		// fillFromTaskType returns the object it was given.
		ExchangeTask result = (ExchangeTask)fillFromTaskType((Task)new ExchangeTask());
		// Fields that have a Specified flag are copied only when the flag is set; otherwise the
		// ExchangeTask keeps its defaults.
		if (taskType.getActualWorkSpecified())
		{
			result.setActualWork(taskType.getActualWork());
		}
		if (taskType.getTotalWorkSpecified())
		{
			result.setTotalWork(taskType.getTotalWork());
		}
		result.setBillingInformation(taskType.getBillingInformation());
		if (taskType.getBody() != null)
		{
			// Only an HTML body type sets the flag; fillFromTaskType has already copied the body
			// text.
			if (taskType.getBody().getBodyType() == BodyTypeType.HTML)
			{
				result.setBodyHtml(true);
			}
		}
		if (taskType.getCompanies() != null)
		{
			result.getCompanies().addRange(taskType.getCompanies().getString().toArray(new String[0]));
		}
		if (taskType.getCompleteDateSpecified())
		{
			result.setCompleteDateTime(XmlDateConverter.toDateTime(taskType.getCompleteDate()).Clone());
		}
		if (taskType.getReminderDueBySpecified())
		{
			result.setReminderDueByDateTime(XmlDateConverter.toDateTime(taskType.getReminderDueBy()).Clone());
		}
		result.setMileage(taskType.getMileage());
		// Recurrence is copied only when the recurring flag is both specified and true and a
		// recurrence object is present.
		if (taskType.isRecurringSpecified() && taskType.isIsRecurring())
			if (taskType.getRecurrence() != null)
				result.setRecurrencePattern(toRecurrencePattern(taskType.getRecurrence()));
	
		if (taskType.getStatusSpecified())
		{
			// The EWS status is stored in the Exchange numbering; for example, IN_PROGRESS becomes
			// 3.
			result.setStatus(toExchangeTaskStatus(taskType.getStatus()));
		}
		// The unique URI is derived from the EWS item id.
		result.setUniqueUri(EwsConverterHelper.toUniqueUri(taskType.getItemId()));
	
		return result;
	}
	
	/**
	 Convert the EWS task recurrence pattern to MAPI pattern.
	 
	 @param value The EWS recurrence type.
	 
	 @return A Mapi recurrence type instance.
	*/
	private RecurrencePattern toRecurrencePattern(TaskRecurrenceType value)
	{
		// The first non-null pattern in the order tested below wins. A recurrence that carries
		// none leaves the result null, and no end is then applied.
		RecurrencePattern result = null;
	
		//comment: at first, process the recurrence pattern
		if (value.getAbsoluteMonthlyRecurrence() != null)
			result = fromAbsoluteMonthly(value.getAbsoluteMonthlyRecurrence());
		else if (value.getAbsoluteYearlyRecurrence() != null)
			result = fromAbsoluteYearly(value.getAbsoluteYearlyRecurrence());
		else if (value.getDailyRecurrence() != null)
			result = fromDailyRecurrence(value.getDailyRecurrence());
		else if (value.getDailyRegeneration() != null)
			result = fromDailyRegeneration(value.getDailyRegeneration());
		else if (value.getMonthlyRegeneration() != null)
			result = fromMonthlyRegeneration(value.getMonthlyRegeneration());
		else if (value.getRelativeMonthlyRecurrence() != null)
			result = fromRelativeMonthly(value.getRelativeMonthlyRecurrence());
		else if (value.getRelativeYearlyRecurrence() != null)
			result = fromRelativeYearly(value.getRelativeYearlyRecurrence());
		else if (value.getWeeklyRecurrence() != null)
			result = fromWeeklyRecurrence(value.getWeeklyRecurrence());
		else if (value.getWeeklyRegeneration() != null)
			result = fromWeeklyRegeneration(value.getWeeklyRegeneration());
		else if (value.getYearlyRegeneration() != null)
			result = fromYearlyRegeneration(value.getYearlyRegeneration());
	
		//comment: at second, process the recurrence end part
		if (result != null)
		{
			// An end-date range takes precedence over a numbered range. A no-end range sets
			// neither an end date nor a count.
			if (value.getEndDateRecurrence() != null)
			{
				result.setEndDateTime(XmlDateConverter.toDateTime(value.getEndDateRecurrence().getEndDate()));
			}
			else if (value.getNumberedRecurrence() != null)
			{
				result.setOccurs(value.getNumberedRecurrence().getNumberOfOccurrences());
			}
		}
	
		return result;
	}
	
	/**
	 Convert DailyRegeneratingPatternType to RecurrencePattern.
	 
	 @param value DailyRegeneratingPatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromDailyRegeneration(DailyRegeneratingPatternType value)
	{
		// The four regenerating converters differ only in the kind code they pass, 0 daily, 1
		// weekly, 2 monthly, 3 yearly, each together with the EWS interval.
		return new TaskRegeneratingPattern(0, value.getInterval());
	}
	
	/**
	 Convert WeeklyRegeneratingPatternType to RecurrencePattern.
	 
	 @param value WeeklyRegeneratingPatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromWeeklyRegeneration(WeeklyRegeneratingPatternType value)
	{
		return new TaskRegeneratingPattern(1, value.getInterval());
	}
	
	/**
	 Convert MonthlyRegeneratingPatternType to RecurrencePattern.
	 
	 @param value MonthlyRegeneratingPatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromMonthlyRegeneration(MonthlyRegeneratingPatternType value)
	{
		return new TaskRegeneratingPattern(2, value.getInterval());
	}
	
	/**
	 Convert YearlyRegeneratingPatternType to RecurrencePattern.
	 
	 @param value YearlyRegeneratingPatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromYearlyRegeneration(YearlyRegeneratingPatternType value)
	{
		return new TaskRegeneratingPattern(3, value.getInterval());
	}
	
	/**
	 Convert AbsoluteMonthlyRecurrencePatternType to RecurrencePattern.
	 
	 @param value AbsoluteMonthlyRecurrencePatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromAbsoluteMonthly(AbsoluteMonthlyRecurrencePatternType value)
	{
		// The absolute monthly form keeps the day of the month and the interval exactly as given.
		return new MonthlyRecurrencePattern(value.getDayOfMonth(), value.getInterval());
	}
	
	/**
	 Convert AbsoluteYearlyRecurrencePatternType to RecurrencePattern.
	 
	 @param value AbsoluteYearlyRecurrencePatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromAbsoluteYearly(AbsoluteYearlyRecurrencePatternType value)
	{
		// Turns the month constant into a one-based number: the third constant gives 3, which
		// reverses the lookup in toTaskRecurrence.
		return new YearlyRecurrencePattern(value.getDayOfMonth(), value.getMonth().ordinal() + 1);
	}
	
	/**
	 Convert DailyRecurrencePatternType to RecurrencePattern.
	 
	 @param value DailyRecurrencePatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromDailyRecurrence(DailyRecurrencePatternType value)
	{
		DailyRecurrencePattern result = new DailyRecurrencePattern();
		// The interval is copied as given; no zero-to-one step is applied here, unlike in
		// toTaskRecurrence.
		result.setInterval(value.getInterval());
		return result;
	}
	
	/**
	 Convert WeeklyRecurrencePatternType to RecurrencePattern.
	 
	 @param value WeeklyRecurrencePatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromWeeklyRecurrence(WeeklyRecurrencePatternType value)
	{
		WeeklyRecurrencePattern result = new WeeklyRecurrencePattern();
		// The first day of the week is set only when the EWS pattern has one.
		result.setInterval(value.getInterval());
		//comment: first day of week
		if (value.getFirstDayOfWeek() != null)
			result.setWeekStart(toDayIndex(value.getFirstDayOfWeek()));
		//comment: dayofweek
		if (value.getDaysOfWeek() != null)
		{
			// The days array keeps the order and length of the EWS list, and each entry is mapped
			// with toDayIndex.
			int[] days = new int[value.getDaysOfWeek().size()];
	
			for (int i = 0; i < value.getDaysOfWeek().size(); i++)
			{
				days[i] = toDayIndex((DayOfWeekType) value.getDaysOfWeek().get(i));
			}
	
			result.setStartDays(days);
		}
		//comment: and return..
		return result;
	}
	
	/**
	 Convert DayOfWeekType to day of week index.
	 
	 @param value DayOfWeekType from EWS.
	 
	 @return Integer representation.
	*/
	private int toDayIndex(DayOfWeekType value)
	{
		// Monday to Sunday give 1 to 7, DAY 8, WEEKDAY 9 and WEEKEND_DAY 10; any other constant
		// gives 0. A switch on an enum needs a non-null value.
		switch (value)
		{
			case DAY:
			{
				return 8;
			}
			case FRIDAY:
			{
				return 5;
			}
			case MONDAY:
			{
				return 1;
			}
			case SATURDAY:
			{
				return 6;
			}
			case SUNDAY:
			{
				return 7;
			}
			case THURSDAY:
			{
				return 4;
			}
			case TUESDAY:
			{
				return 2;
			}
			case WEDNESDAY:
			{
				return 3;
			}
			case WEEKDAY:
			{
				return 9;
			}
			case WEEKEND_DAY:
			{
				return 10;
			}
			default:
			{
				return 0;
			}
		}
	}
	
	/**
	 Convert RelativeMonthlyRecurrencePatternType to RecurrencePattern.
	 
	 @param value RelativeMonthlyRecurrencePatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromRelativeMonthly(RelativeMonthlyRecurrencePatternType value)
	{
		MonthlyRecurrencePattern result = new MonthlyRecurrencePattern();
		result.setInterval(value.getInterval());
		// The position is the enum constant's declaration index plus one, so the first declared
		// DayOfWeekIndexType constant becomes 1.
		result.setStartPosition(value.getDayOfWeekIndex().ordinal() + 1);
		result.setStartDay(toDayIndex(value.getDaysOfWeek()));
		return result;
	}
	
	/**
	 Convert RelativeYearlyRecurrencePatternType to RecurrencePattern.
	 
	 @param value RelativeYearlyRecurrencePatternType from EWS.
	 
	 @return RecurrencePattern instance.
	*/
	private RecurrencePattern fromRelativeYearly(RelativeYearlyRecurrencePatternType value)
	{
		YearlyRecurrencePattern result = new YearlyRecurrencePattern();
		// Uses the same position rule as the monthly form. The day is set only when present, and
		// the month becomes one-based through ordinal() + 1.
		result.setStartPosition(value.getDayOfWeekIndex().ordinal() + 1);
		if (value.getDaysOfWeek() != null)
			result.setStartDay(toDayIndex(value.getDaysOfWeek()));
		result.setStartMonth(value.getMonth().ordinal() + 1);
	
		return result;
	}
	
	
	// #endregion
	
	// #region convert to MAPI
	
	
	/**
	 Convert ExchangeTask to MapiTask.
	 
	 @return MapiTask instance.
	*/
	private MapiTask mapiTaskFromExchangeTask()
	{
		return convertToMapiTask(exchangeTask);
	}
	
	/**
	 Convert ExchangeTask to MapiTask.
	 
	 @param ewsTask The ewsTask to convert.
	 
	 @return MapiTask instance.
	*/
	private MapiTask convertToMapiTask(ExchangeTask ewsTask)
	{
		// The inherited taskToMapiTask fills the fields shared with generic tasks before the
		// task-specific ones below are set.
		MapiTask result = taskToMapiTask((Task)ewsTask);
	
		//comment: get recurrence..
		if (ewsTask.getRecurrencePattern() != null)
		{
			// Recurrence is built as in toMapiRecurrence. If the builder or its recurrence is
			// missing, the result keeps no recurrence.
			RecurrenceBuilder rb = RecurrenceBuilderFactory.create(ewsTask.getRecurrencePattern());
			if (rb != null && rb.getRecurrence() != null)
				result.setRecurrence(MapiCalendarRecurrencePatternFactory.create(rb.getRecurrence()));
		}
	
		result.setActualEffort(ewsTask.getActualWork());
		result.setEstimatedEffort(ewsTask.getTotalWork());
		result.setReminderDateTime(ewsTask.getReminderDueByDateTime().Clone());
		result.setCompleteDateTime(ewsTask.getCompleteDateTime().Clone());
		result.setMileage(ewsTask.getMileage());
		//comment: and companies..
		if (ewsTask.getCompanies() != null && ewsTask.getCompanies().size() > 0)
		{
			// Companies are copied into a new array of exact size, and only when the collection is
			// non-empty.
			result.setCompanies(new String[ewsTask.getCompanies().size()]);
	
			ewsTask.getCompanies().copyTo(result.getCompanies(), 0);
		}
	
		//comment: SerializeBody
		if (ewsTask.getBody() != null)
		{
			// The body is stored with format code 1 for HTML and 0 for plain text, the same codes
			// that mapiTaskFromTaskType uses.
			result.setBodyContent(ewsTask.getBody(), ewsTask.isBodyHtml() ? 1 : 0);
		}
	
		//comment: status has 5 diff. values that we need to switch..
		switch (ewsTask.getStatus())
		{
			case 1:
				result.setStatus(2);
				break;
			case 2:
				result.setStatus(4);
				break;
			case 3:
				result.setStatus(1);
				break;
			case 4:
				result.setStatus(3);
				break;
			case 0:
				result.setStatus(0);
				break;
			default:
				break;
		}
	
		//comment: billinginformation
		result.setBilling(ewsTask.getBillingInformation());
	
		//comment: and the uid..
		if (!StringHelper.isNullOrEmpty(ewsTask.getUniqueUri()))
		{
			// The URI is written only when non-empty, under the property that
			// exchangeTaskFromMapiTask reads back.
			result.setProperty(KnownPropertyList.OBJECT_URI, ewsTask.getUniqueUri());
		}
	
	return result;
	}
	
	/**
	 Convert TaskType to MapiTask.
	 
	 @return MapiTask instance.
	*/
	private MapiTask mapiTaskFromTaskType()
	{
		if (taskType == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
	
		// Builds the MapiTask field by field rather than through taskToMapiTask, and adjusts each
		// date with elementName.
		MapiTask result = new MapiTask();
	
		result.setSubject(taskType.getSubject());
	
		if (taskType.getDueDateSpecified())
			result.setDueDateTime(EwsConverterHelper.adjustDateTime(XmlDateConverter.toDateTime(taskType.getDueDate()), elementName).Clone());
	
		if (taskType.getStartDateSpecified())
			result.setStartDateTime(EwsConverterHelper.adjustDateTime(XmlDateConverter.toDateTime(taskType.getStartDate()), elementName).Clone());
	
		result.setPercentComplete(TypeHelper.convertToInt(taskType.getPercentComplete(), 14));
	
		// Importance is applied only when specified. LOW, NORMAL and HIGH map to the matching
		// MailPriority, and any other value is ignored.
		if (taskType.getImportanceSpecified())
		{
			switch (taskType.getImportance())
			{
				case LOW:
					MapiMessageItemBase.applyPriority(result, MailPriority.Low);
					break;
				case NORMAL:
					MapiMessageItemBase.applyPriority(result, MailPriority.Normal);
					break;
				case HIGH:
					MapiMessageItemBase.applyPriority(result, MailPriority.High);
					break;
				default:
					break;
			}
		}
	
		//comment: effort and billing information
		result.setActualEffort(taskType.getActualWork());
		// Effort and billing are copied without checking any Specified flag.
		result.setEstimatedEffort(taskType.getTotalWork());
		result.setBilling(taskType.getBillingInformation());
	
		//comment: body of the task
		if (taskType.getBody() != null && taskType.getBody().getValue() != null)
		{
			// Only a body with a non-null value is copied. Its type is encoded as 1 for HTML and 0
			// for anything else.
			int isHtml = taskType.getBody().getBodyType() == BodyTypeType.HTML ? 1 : 0;
			result.setBodyContent(taskType.getBody().getValue(), isHtml);
		}
	
		//comment: companies
		if (taskType.getCompanies() != null)
			result.setCompanies(taskType.getCompanies().getString().toArray(new String[0]));
	
		//comment: completeDate
		if (taskType.getCompleteDateSpecified())
			result.setCompleteDateTime(EwsConverterHelper.adjustDateTime(XmlDateConverter.toDateTime(taskType.getCompleteDate()), elementName).Clone());
	
		//comment: reminder
		if (taskType.getReminderIsSetSpecified() && taskType.isReminderIsSet())
			if (taskType.getReminderDueBySpecified())
				result.setReminderDateTime(EwsConverterHelper.adjustDateTime(XmlDateConverter.toDateTime(taskType.getReminderDueBy()), elementName).Clone());
	
		result.setMileage(taskType.getMileage());
	
	//comment: recurrence
	if (taskType.isIsRecurring() && taskType.isRecurringSpecified())
		if (taskType.getRecurrence() != null)
			result.setRecurrence(toMapiRecurrence(taskType.getRecurrence()));
	
		//comment: status
		if (taskType.getStatusSpecified())
		{
			// The status goes into the MAPI numbering; for example, WAITING_ON_OTHERS becomes 3.
			result.setStatus(toMapiTaskStatus(taskType.getStatus()));
		}
	
		//comment: attachments
		if (taskType.getAttachments() != null)
		{
			for (AttachmentType ewsAttachment : taskType.getAttachments().getItemAttachmentOrFileAttachment())
			{
				MapiAttachment newAttachment = null;
				// File attachments carry their content directly. A null content becomes an empty
				// array, so the attachment is still added.
				FileAttachmentType fileAttachment = TypeHelper.castOrNull(ewsAttachment, FileAttachmentType.class);
				if (fileAttachment != null)
				{
					byte[] content = fileAttachment.getContent();
					if (content == null)
					{
						content = new byte[0];
					}
					// A missing attachment id becomes StringHelper.EMPTY, and an unspecified size
					// becomes 0.
					newAttachment = new MapiAttachment(fileAttachment.getAttachmentId() != null ? fileAttachment.getAttachmentId().getId() : StringHelper.EMPTY, fileAttachment.getName(), content, fileAttachment.getContentType(), fileAttachment.getSizeSpecified() ? fileAttachment.getSize().intValue() : 0);
				}
				else if (TypeHelper.isInstance(ewsAttachment, ItemAttachmentType.class))
				{
					ItemAttachmentType itemAttachment = (ItemAttachmentType)((ewsAttachment instanceof ItemAttachmentType) ? ewsAttachment : null);
					byte[] content = new byte[0];
					// Item attachments use the item's MIME content as bytes when the item, its
					// MIME content and that content's value are all present; otherwise the content
					// stays empty.
					if (itemAttachment.getItem() != null && itemAttachment.getItem().getMimeContent() != null && itemAttachment.getItem().getMimeContent().getValue() != null)
					{
						content = ValueConverter.toByteArray(itemAttachment.getItem().getMimeContent().getValue());
					}
					newAttachment = new MapiAttachment(itemAttachment.getAttachmentId() != null ? itemAttachment.getAttachmentId().getId() : StringHelper.EMPTY, itemAttachment.getName(), content, itemAttachment.getContentType(), itemAttachment.getSizeSpecified() ? itemAttachment.getSize().intValue() : 0);
				}
	
				// Attachments of any other type leave newAttachment null and are skipped.
				if (newAttachment != null)
				{
					result.getAttachments().addMapiAttachment(newAttachment);
				}
			}
		}
	
		//comment: ExtendedProperties
		if (taskType.getExtendedProperty() != null && taskType.getExtendedProperty().size() > 0)
		{
			for (ExtendedPropertyType extendedProperty : taskType.getExtendedProperty())
			{
				// Each extended property is resolved to a descriptor, and its value is converted
				// with elementName before being set on the result.
				PropertyDescriptor pd = EwsConverterHelper.toPropertyDescriptor(extendedProperty.getExtendedFieldURI());
	
				result.setProperty(pd, EwsConverterHelper.toPropertyValue(pd, extendedProperty.getItem(), elementName));
			}
		}
	
	return result;
	}
	
	/**
	 Convert TaskType to MapiMessage.
	 
	 @return MapiMessage instance.
	*/
	private MapiMessage mapiMessageFromTaskType()
	{
		// The whole message comes from ExchangeMapiConverter; only the object URI, built from the
		// item id, is added afterwards.
		MapiMessage result = ExchangeMapiConverter.toMapiMessage(taskType);
		result.setProperty(KnownPropertyList.OBJECT_URI, EwsConverterHelper.toUniqueUri(taskType.getItemId()));
		return result;
	}
	
	// #endregion
	
	// #region convert from EWS
	
	
	private Task fillFromTaskType(Task target)
	{
		// Used by exchangeTaskFromTaskType. It fills only the fields common to all tasks and
		// returns the same target it received.
		if (taskType == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
	
		//comment: subject
		target.setSubject(taskType.getSubject());
	
		//comment: body
		if (taskType.getBody() != null)
		{
			// The body is copied whenever a BodyType exists, even if its value is null. The HTML
			// flag is left to the caller.
			target.setBody(taskType.getBody().getValue());
		}
	
		//comment: DueDate
		if (taskType.getDueDateSpecified())
			target.setDueDateTime(XmlDateConverter.toDateTime(taskType.getDueDate()).Clone());
	
		//comment: StartDate
		if (taskType.getStartDateSpecified())
			target.setStartDateTime(XmlDateConverter.toDateTime(taskType.getStartDate()).Clone());
	
		//comment: PercentComplete
		target.setPercentComplete(TypeHelper.narrowToInt(taskType.getPercentComplete(), 14));
	
		// Importance becomes the numeric value of the matching MailPriority; unspecified
		// importance leaves the target's priority unchanged.
		if (taskType.getImportanceSpecified())
		{
			switch (taskType.getImportance())
			{
				case LOW:
					target.setPriority(MailPriority.Low.getValue());
					break;
				case NORMAL:
					target.setPriority(MailPriority.Normal.getValue());
					break;
				case HIGH:
					target.setPriority(MailPriority.High.getValue());
					break;
				default:
					break;
			}
		}
	
		// Extended properties go into the target's extended-property map, whereas
		// mapiTaskFromTaskType sets them as MAPI properties.
		if (taskType.getExtendedProperty() != null && taskType.getExtendedProperty().size() > 0)
		{
			for (ExtendedPropertyType extendedProperty : taskType.getExtendedProperty())
			{
				PropertyDescriptor pd = EwsConverterHelper.toPropertyDescriptor(extendedProperty.getExtendedFieldURI());
	
				Object value = EwsConverterHelper.toPropertyValue(pd, extendedProperty.getItem(), elementName);
	
				target.getExtendedProperties().addItem(pd, value);
			}
		}
	
		return target;
	}
	
	// #endregion
	
	/**
	 Convert RecurrencePattern to TaskRecurrenceType.
	 
	 @param pattern The recurrence pattern.
	 @param startDate The start date of the recurrence range.
	 
	 @return TaskRecurrenceType instance.
	*/
	TaskRecurrenceType createTaskRecurrence(RecurrencePattern pattern, DateTime startDate)
	{
		// The pattern part comes from ExchangeMapiConverter and is placed by assignPattern; the
		// range part is chosen below.
		TaskRecurrenceType result = new TaskRecurrenceType();
		assignPattern(result, ExchangeMapiConverter.toRecurrencePatternType(pattern));
		//comment: fall back to today, if no start date is given
		if (startDate == null || DateTime.op_Equality(startDate, DateTime.MinValue))
		{
			// A null or MinValue start date is replaced by today, so every range below gets a
			// start date.
			startDate = DateTime.getToday();
		}
		// An end date takes precedence over an occurrence count. For example, end date MinValue
		// with 5 occurrences gives a numbered range of 5, and neither set gives a no-end range.
		if (DateTime.op_Inequality(pattern.getEndDateTime(), DateTime.MinValue))
		{
			EndDateRecurrenceRangeType endRange = new EndDateRecurrenceRangeType();
			endRange.setEndDate(XmlDateConverter.toXmlCalendar(pattern.getEndDateTime().Clone()));
			endRange.setStartDate(XmlDateConverter.toXmlCalendar(startDate.Clone()));
			result.setEndDateRecurrence(endRange);
		}
		else if (pattern.getOccurs() != 0)
		{
			NumberedRecurrenceRangeType endRange = new NumberedRecurrenceRangeType();
			endRange.setStartDate(XmlDateConverter.toXmlCalendar(startDate.Clone()));
			endRange.setNumberOfOccurrences(pattern.getOccurs());
			result.setNumberedRecurrence(endRange);
		}
		else if (DateTime.op_Equality(pattern.getEndDateTime(), DateTime.MinValue))
		{
			NoEndRecurrenceRangeType endRange = new NoEndRecurrenceRangeType();
			endRange.setStartDate(XmlDateConverter.toXmlCalendar(startDate.Clone()));
			result.setNoEndRecurrence(endRange);
		}
		return result;
	}
	
	/**
	 Set the pattern on the matching property of the recurrence.
	 
	 @param target The recurrence to fill.
	 @param pattern The EWS recurrence pattern.
	*/
	private void assignPattern(TaskRecurrenceType target, RecurrencePatternBaseType pattern)
	{
		// Sets the one property that matches the pattern's runtime type. A null or unrecognized
		// pattern leaves the recurrence without a pattern.
		if (pattern instanceof AbsoluteMonthlyRecurrencePatternType)
		{
			target.setAbsoluteMonthlyRecurrence((AbsoluteMonthlyRecurrencePatternType) pattern);
		}
		else if (pattern instanceof AbsoluteYearlyRecurrencePatternType)
		{
			target.setAbsoluteYearlyRecurrence((AbsoluteYearlyRecurrencePatternType) pattern);
		}
		else if (pattern instanceof DailyRecurrencePatternType)
		{
			target.setDailyRecurrence((DailyRecurrencePatternType) pattern);
		}
		else if (pattern instanceof RelativeMonthlyRecurrencePatternType)
		{
			target.setRelativeMonthlyRecurrence((RelativeMonthlyRecurrencePatternType) pattern);
		}
		else if (pattern instanceof RelativeYearlyRecurrencePatternType)
		{
			target.setRelativeYearlyRecurrence((RelativeYearlyRecurrencePatternType) pattern);
		}
		else if (pattern instanceof WeeklyRecurrencePatternType)
		{
			target.setWeeklyRecurrence((WeeklyRecurrencePatternType) pattern);
		}
		else if (pattern instanceof MonthlyRegeneratingPatternType)
		{
			target.setMonthlyRegeneration((MonthlyRegeneratingPatternType) pattern);
		}
		else if (pattern instanceof YearlyRegeneratingPatternType)
		{
			target.setYearlyRegeneration((YearlyRegeneratingPatternType) pattern);
		}
		else if (pattern instanceof WeeklyRegeneratingPatternType)
		{
			target.setWeeklyRegeneration((WeeklyRegeneratingPatternType) pattern);
		}
		else if (pattern instanceof DailyRegeneratingPatternType)
		{
			target.setDailyRegeneration((DailyRegeneratingPatternType) pattern);
		}
	}
	
	private TaskType taskTypeFromUnsupportedSource()
	{
		throw new NotImplementedException();
	}
	
	// #region convert to EWS
	
	private TaskType taskTypeFromTask()
	{
		//comment: if the incoming item is an ExchangeTask, than
		//comment: we can use the type to cast it to correct..
		if (TypeHelper.isInstance(task, ExchangeTask.class))
		{
			// An ExchangeTask source uses the fuller conversion, which also carries work, billing,
			// companies, reminder, recurrence and status.
			return convertToTaskType(TypeHelper.castOrNull(task, ExchangeTask.class));
		}
	
		TaskType result = new TaskType();
	
		//comment: subject
		result.setSubject(task.getSubject());
	
		//comment: body
		if (!StringHelper.isNullOrEmpty(task.getBody()))
		{
			result.setBody(new BodyType());
			result.getBody().setValue(task.getBody());
			// Bodies from a generic task are always sent as plain text.
			result.getBody().setBodyType1(BodyTypeType.TEXT);
		}
	
		// A non-empty elementName selects the first branch for each date below.
		boolean isUtc = !StringHelper.isNullOrEmpty(elementName);
	
		//comment: DueDate
		if (DateTime.op_GreaterThan(task.getDueDateTime(), DateTime.MinValue))
		{
			if (isUtc)
			{
				// When isUtc is true, the date keeps its clock value and only its kind is set to
				// 0.
				result.setDueDate(XmlDateConverter.toXmlCalendar(DateTime.specifyKind(task.getDueDateTime().Clone(), 0L).Clone()));
			}
			else
			{
				// Otherwise kind 0 is relabelled as kind 2, kind 1 is converted with toLocalTime,
				// and kind 2 passes unchanged. Any other kind leaves the due date unset.
				switch ((int) task.getDueDateTime().getKind())
				{
					case 0:
						result.setDueDate(XmlDateConverter.toXmlCalendar(DateTime.specifyKind(task.getDueDateTime().Clone(), 2L).Clone()));
						break;
					case 1:
						result.setDueDate(XmlDateConverter.toXmlCalendar(task.getDueDateTime().toLocalTime().Clone()));
						break;
					case 2:
						result.setDueDate(XmlDateConverter.toXmlCalendar(task.getDueDateTime().Clone()));
						break;
					default:
						break;
				}
			}
		}
	
		//comment: StartDate
		if (DateTime.op_GreaterThan(task.getStartDateTime(), DateTime.MinValue))
		{
			if (isUtc)
			{
				result.setStartDate(XmlDateConverter.toXmlCalendar(DateTime.specifyKind(task.getStartDateTime().Clone(), 0L).Clone()));
			}
			else
			{
				// Follows the same kind rules as the due date above.
				switch ((int) task.getStartDateTime().getKind())
				{
					case 0:
						result.setStartDate(XmlDateConverter.toXmlCalendar(DateTime.specifyKind(task.getStartDateTime().Clone(), 2L).Clone()));
						break;
					case 1:
						result.setStartDate(XmlDateConverter.toXmlCalendar(task.getStartDateTime().toLocalTime().Clone()));
						break;
					case 2:
						result.setStartDate(XmlDateConverter.toXmlCalendar(task.getStartDateTime().Clone()));
						break;
					default:
						break;
				}
			}
		}
	
		result.setPercentComplete(task.getPercentComplete());
		// Priority 0 maps to NORMAL, 1 to LOW and 2 to HIGH; any other value leaves the importance
		// unset.
		switch (task.getPriority())
		{
			case 0:
			{
				result.setImportance(ImportanceChoicesType.NORMAL);
				break;
			}
			case 1:
			{
				result.setImportance(ImportanceChoicesType.LOW);
				break;
			}
			case 2:
			{
				result.setImportance(ImportanceChoicesType.HIGH);
				break;
			}
		}
	
		//comment: add extended properties, that we
		//comment: couldn't convert to correct EWS properties.
		List<ExtendedPropertyType> list = new List<ExtendedPropertyType>();
		// Only keys that are PropertyDescriptor instances are converted; any other key is dropped.
		for (Object key : task.getExtendedProperties().getKeys())
		{
			if (TypeHelper.isInstance(key, PropertyDescriptor.class))
			{
				PropertyDescriptor pd = (PropertyDescriptor)((key instanceof PropertyDescriptor) ? key : null);
				list.addItem(EwsConverterHelper.toExtendedProperty(pd, task.getExtendedProperties().get_Item(pd), elementName));
			}
		}
	
		// The array is set only when something was converted, so an empty list leaves the TaskType
		// without extended properties.
		if (list.size() > 0)
			result.setExtendedProperty(list.toArray(new ExtendedPropertyType[0]));
	
		//comment: ready
		return result;
	}
	
	/**
	 Convert ExchangeTask to TaskType.
	 
	 @return TaskType instance.
	*/
	private TaskType taskTypeFromExchangeTask()
	{
		return convertToTaskType(exchangeTask);
	}
	
	/**
	 Convert ExchangeTask to TaskType.
	 
	 @param value The ExchangeTask instance to convert.
	 
	 @return TaskType instance.
	*/
	private TaskType convertToTaskType(ExchangeTask value)
	{
		// Dates below are adjusted with elementName and written only when later than MinValue.
		TaskType result = new TaskType();
	
		//comment: subject
		result.setSubject(value.getSubject());
		//comment: body
		if (!StringHelper.isNullOrEmpty(value.getBody()))
		{
			result.setBody(new BodyType());
			result.getBody().setValue(value.getBody());
			// The body type follows the ExchangeTask's HTML flag.
			result.getBody().setBodyType1(value.isBodyHtml() ? BodyTypeType.HTML : BodyTypeType.TEXT);
		}
	
		result.setActualWork(value.getActualWork());
		result.setTotalWork(value.getTotalWork());
		result.setBillingInformation(value.getBillingInformation());
		//comment: unique uri..
		if (value.getUniqueUri() != null)
			result.setItemId(EwsConverterHelper.toItemId(value.getUniqueUri()));
		//comment: companies
		if (value.getCompanies() != null && value.getCompanies().size() > 0)
		{
			result.setCompanies(new String[value.getCompanies().size()]);
			for (int i = 0; i < value.getCompanies().size(); i++)
			{
				result.getCompanies().add(value.getCompanies().get_Item(i));
			}
		}
	
		//comment: dates
		if (DateTime.op_GreaterThan(value.getCompleteDateTime(), DateTime.MinValue))
			result.setCompleteDate(XmlDateConverter.toXmlCalendar(EwsConverterHelper.adjustDateTime(value.getCompleteDateTime().Clone(), elementName).Clone()));
		if (DateTime.op_GreaterThan(value.getDueDateTime(), DateTime.MinValue))
			result.setDueDate(XmlDateConverter.toXmlCalendar(EwsConverterHelper.adjustDateTime(value.getDueDateTime().Clone(), elementName).Clone()));
		if (DateTime.op_GreaterThan(value.getStartDateTime(), DateTime.MinValue))
			result.setStartDate(XmlDateConverter.toXmlCalendar(EwsConverterHelper.adjustDateTime(value.getStartDateTime().Clone(), elementName).Clone()));
		if (DateTime.op_GreaterThan(value.getReminderDueByDateTime(), DateTime.MinValue))
			result.setReminderDueBy(XmlDateConverter.toXmlCalendar(EwsConverterHelper.adjustDateTime(value.getReminderDueByDateTime().Clone(), elementName).Clone()));
	
	
		result.setMileage(value.getMileage());
		result.setPercentComplete(value.getPercentComplete());
		switch (value.getPriority())
		{
			case 0:
			{
				result.setImportance(ImportanceChoicesType.NORMAL);
				break;
			}
			case 1:
			{
				result.setImportance(ImportanceChoicesType.LOW);
				break;
			}
			case 2:
			{
				result.setImportance(ImportanceChoicesType.HIGH);
				break;
			}
		}
	
		// The recurrence start is read back from the due date written above, so the date block
		// must run first. createTaskRecurrence falls back to today when the start it receives is
		// null or MinValue.
		if (value.getRecurrencePattern() != null)
		{
			result.setRecurrence(createTaskRecurrence(value.getRecurrencePattern(), XmlDateConverter.toDateTime(result.getDueDate())));
		}
	
		//comment: status
		result.setStatus(fromExchangeTaskStatus(value.getStatus()));
	
		//comment: add extended properties, that we
		//comment: couldn't convert to correct EWS properties.
		List<ExtendedPropertyType> list = new List<ExtendedPropertyType>();
		// Uses the same filtering as taskTypeFromTask: only PropertyDescriptor keys are converted.
		for (Object key : value.getExtendedProperties().getKeys())
		{
			if (TypeHelper.isInstance(key, PropertyDescriptor.class))
			{
				PropertyDescriptor pd = (PropertyDescriptor)((key instanceof PropertyDescriptor) ? key : null);
				list.addItem(EwsConverterHelper.toExtendedProperty(pd, value.getExtendedProperties().get_Item(pd), elementName));
			}
		}
	
		if (list.size() > 0)
			result.setExtendedProperty(list.toArray(new ExtendedPropertyType[0]));
	
		//comment: ready
		return result;
	}
	
	/**
	 Convert MapiTask to TaskType.
	 
	 @return TaskType instance.
	*/
	private TaskType taskTypeFromMapiTask()
	{
		// Unlike exchangeTaskFromMapiTask, this converter rejects a null MapiTask.
		if (mapiTask == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
	
		//comment: create a new ewsTask
		TaskType result = new TaskType();
	
		//comment: subject
		result.setSubject(mapiTask.getSubject());
	
		//comment: determine the way to serialize the dates..
		boolean isUtc = !StringHelper.isNullOrEmpty(elementName);
	
		//comment: dates
		if (DateTime.op_GreaterThan(mapiTask.getDueDateTime(), DateTime.MinValue))
			result.setDueDate(XmlDateConverter.toXmlCalendar(isUtc ? DateTime.specifyKind(mapiTask.getDueDateTime().Clone(), 0L).Clone() : mapiTask.getDueDateTime()));
		// Same rule as the due date: when isUtc is true, the kind is set to 0; otherwise the date
		// passes unchanged.
		if (DateTime.op_GreaterThan(mapiTask.getStartDateTime(), DateTime.MinValue))
			result.setStartDate(XmlDateConverter.toXmlCalendar(isUtc ? DateTime.specifyKind(mapiTask.getStartDateTime().Clone(), 0L).Clone() : mapiTask.getStartDateTime()));
		result.setPercentComplete(mapiTask.getPercentComplete());
	
		//comment: importance
		MapiProperty property = mapiTask.getProperties().get_Item(KnownPropertyList.IMPORTANCE.getTag());
		// A missing importance property counts as 1 and so becomes NORMAL; 0 gives LOW and 2 gives
		// HIGH.
		int val = property == null ? 1 : property.getInt32();
		switch (val)
		{
			case 0:
				result.setImportance(ImportanceChoicesType.LOW);
				break;
			case 1:
				result.setImportance(ImportanceChoicesType.NORMAL);
				break;
			case 2:
				result.setImportance(ImportanceChoicesType.HIGH);
				break;
			default:
				break;
		}
	
		result.setActualWork(mapiTask.getActualEffort());
		result.setTotalWork(mapiTask.getEstimatedEffort());
		result.setBillingInformation(mapiTask.getBilling());
	
		//comment: check MAPI BodyType
		switch (mapiTask.getBodyType())
		{
			// Body types 0 and 2 send the plain-text body and type 1 sends the HTML body. An empty
			// body of the chosen kind, or any other type, leaves the TaskType without a body.
			case 0:
				if (StringHelper.isNullOrEmpty(mapiTask.getBody()))
					break;
				result.setBody(new BodyType());
				result.getBody().setBodyType1(BodyTypeType.TEXT);
				result.getBody().setValue(mapiTask.getBody());
				break;
			case 1:
				if (StringHelper.isNullOrEmpty(mapiTask.getBodyHtml()))
					break;
				result.setBody(new BodyType());
				result.getBody().setBodyType1(BodyTypeType.HTML);
				result.getBody().setValue(mapiTask.getBodyHtml());
				break;
			case 2:
				if (StringHelper.isNullOrEmpty(mapiTask.getBody()))
					break;
	
				result.setBody(new BodyType());
				result.getBody().setBodyType1(BodyTypeType.TEXT);
				result.getBody().setValue(mapiTask.getBody());
				break;
			default:
				break;
		}
	
		//comment: companies
		if (mapiTask.getCompanies() != null)
		{
			result.setCompanies(new String[mapiTask.getCompanies().length]);
			for (String company : mapiTask.getCompanies())
			{
				result.getCompanies().add(company);
			}
		}
	
		//comment: TaskComplete
		if (DateTime.op_Inequality(mapiTask.getCompleteDateTime(), DateTime.MinValue))
			result.setCompleteDate(XmlDateConverter.toXmlCalendar(isUtc ? DateTime.specifyKind(mapiTask.getCompleteDateTime().Clone(), 0L).Clone() : mapiTask.getCompleteDateTime()));
	
		//comment: ReminderDueBy
		if (DateTime.op_GreaterThan(mapiTask.getReminderDateTime(), DateTime.MinValue))
		{
			// A reminder date later than MinValue also marks the reminder as set.
			result.setReminderIsSet(true);
			result.setReminderDueBy(XmlDateConverter.toXmlCalendar(isUtc ? DateTime.specifyKind(mapiTask.getReminderDateTime().Clone(), 0L).Clone() : mapiTask.getReminderDateTime()));
		}
		//comment: mileage
		result.setMileage(mapiTask.getMileage());
		//comment: status
		result.setStatus(fromMapiTaskStatus(mapiTask.getStatus()));
		//comment: and Recurrence information.
		if (mapiTask.getRecurrence() != null)
		{
			// The MAPI recurrence is mapped straight to EWS types by toTaskRecurrence, without
			// going through RecurrencePattern.
			result.setRecurrence(toTaskRecurrence(mapiTask.getRecurrence()));
		}
		// This runs last, after every field above has been set.
		ExchangeMapiConverter.applyCommonProperties(mapiTask, null, result, null);
	
	return result;
	}
	
	// #endregion
}
