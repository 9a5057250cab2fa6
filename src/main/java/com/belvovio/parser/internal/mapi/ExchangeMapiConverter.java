/*
 * Translates between MAPI message objects and the web-service item schema types, in both
 * directions. Outgoing, it turns recurrence patterns into schema recurrence types and copies MAPI
 * properties into an item's extended-property array, filtering out duplicates and excluded
 * descriptors. Incoming, convertItem picks a type-specific converter for calendar, contact,
 * distribution-list, message/post and task items, and otherwise falls back to toMapiMessage. That
 * fallback copies the common fields, message flags, attachments (recursing into attached items)
 * and extended properties. Every member is static and shares no state, so the helpers can be
 * called in any order.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AbsoluteMonthlyRecurrencePatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AbsoluteYearlyRecurrencePatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DailyRecurrencePatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DailyRegeneratingPatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DayOfWeekIndexType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DayOfWeekType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistributionListType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ImportanceChoicesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.InternetHeaderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MimeContentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MonthNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MonthlyRegeneratingPatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RecurrencePatternBaseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RegeneratingPatternBaseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RelativeMonthlyRecurrencePatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RelativeYearlyRecurrencePatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SensitivityChoicesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TaskType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.WeeklyRecurrencePatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.WeeklyRegeneratingPatternType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.YearlyRegeneratingPatternType;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/**
 * Callers only reach these static helpers through the class name; there are no instances or
 * fields, so every result depends only on the arguments passed.
 */
class ExchangeMapiConverter
{
    /**
     * Dispatches on the runtime type of the pattern, trying yearly, monthly, weekly, daily and
     * then task-regenerating. The first successful cast wins, so a subclass of one of these types
     * takes the branch of whichever type is tried first.
     */
    static RecurrencePatternBaseType convertRecurrence(RecurrencePattern recurrence)
    {
        YearlyRecurrencePattern yearlyRecurrencePattern = TypeHelper.tryCast(recurrence, com.belvovio.parser.internal.mapi.YearlyRecurrencePattern.class);
        if (yearlyRecurrencePattern != null) {
            return convertYearlyRecurrence(yearlyRecurrencePattern);
        }
        MonthlyRecurrencePattern monthlyRecurrencePattern = TypeHelper.tryCast(recurrence, com.belvovio.parser.internal.mapi.MonthlyRecurrencePattern.class);
        if (monthlyRecurrencePattern != null) {
            return convertMonthlyRecurrence(monthlyRecurrencePattern);
        }
        WeeklyRecurrencePattern weeklyRecurrencePattern = TypeHelper.tryCast(recurrence, com.belvovio.parser.internal.mapi.WeeklyRecurrencePattern.class);
        if (weeklyRecurrencePattern != null) {
            return convertWeeklyRecurrence(weeklyRecurrencePattern);
        }
        DailyRecurrencePattern dailyRecurrencePattern = TypeHelper.tryCast(recurrence, com.belvovio.parser.internal.mapi.DailyRecurrencePattern.class);
        if (dailyRecurrencePattern != null) {
            return convertDailyRecurrence(dailyRecurrencePattern);
        }
        TaskRegeneratingPattern taskRegeneratingPattern = TypeHelper.tryCast(recurrence, com.belvovio.parser.internal.mapi.TaskRegeneratingPattern.class);
        if (taskRegeneratingPattern != null) {
            return convertRegeneratingPattern(taskRegeneratingPattern);
        }

        // Any other pattern type, and a null argument, end here; the message includes the type
        // name from ObjectHelper.getTypeOf.
        throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", ObjectHelper.getTypeOf(recurrence).toString());
    }

    private static RecurrencePatternBaseType convertDailyRecurrence(DailyRecurrencePattern recurrence) {

        DailyRecurrencePatternType recurrencePatternType = new DailyRecurrencePatternType();
        // An interval of -1 means unset and becomes 1, so -1 yields 1 and 3 stays 3.
        recurrencePatternType.setInterval(recurrence.getInterval() != -1 ? recurrence.getInterval() : 1);
        return recurrencePatternType;
    }

    private static RecurrencePatternBaseType convertMonthlyRecurrence(MonthlyRecurrencePattern recurrence) {
        // A start offset of 0 selects the relative form, such as "second Tuesday". Any other value
        // is taken as a day of the month for the absolute form.
        if (recurrence.getStartOffset() == 0){
            RelativeMonthlyRecurrencePatternType recurrencePatternType = new RelativeMonthlyRecurrencePatternType();
            recurrencePatternType.setInterval(recurrence.getInterval() != -1 ? recurrence.getInterval() : 1);
            if (recurrence.getStartPosition() != -1) {
                // The position is 1-based, so position 1 picks the first declared
                // DayOfWeekIndexType constant. A position of 0, or one past the enum length,
                // throws ArrayIndexOutOfBoundsException.
                recurrencePatternType.setDayOfWeekIndex(DayOfWeekIndexType.values()[recurrence.getStartPosition()-1]);
            }
            if (recurrence.getStartDay() != -1) {
                // Uses the same 1 to 10 mapping as toDayOfWeek, but it has no default case. A
                // value outside 1 to 10 leaves the days-of-week unset instead of throwing.
                switch (recurrence.getStartDay()) {
                    case 1:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.MONDAY);
                        break;
                    case 2:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.TUESDAY);
                        break;
                    case 3:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.WEDNESDAY);
                        break;
                    case 4:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.THURSDAY);
                        break;
                    case 5:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.FRIDAY);
                        break;
                    case 6:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.SATURDAY);
                        break;
                    case 7:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.SUNDAY);
                        break;
                    case 8:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.DAY);
                        break;
                    case 9:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.WEEKDAY);
                        break;
                    case 10:
                        recurrencePatternType.setDaysOfWeek(DayOfWeekType.WEEKEND_DAY);
                        break;
                }

            }

            return recurrencePatternType;
        }
        AbsoluteMonthlyRecurrencePatternType recurrencePatternType = new AbsoluteMonthlyRecurrencePatternType();
        recurrencePatternType.setInterval(recurrence.getInterval() != -1 ? recurrence.getInterval() : 1);
        // Example: a start offset of 15 gives an absolute pattern on day 15 of every interval
        // months.
        recurrencePatternType.setDayOfMonth(recurrence.getStartOffset());
        return recurrencePatternType;
    }

    private static RecurrencePatternBaseType convertWeeklyRecurrence(WeeklyRecurrencePattern recurrence)
    {
        WeeklyRecurrencePatternType recurrencePatternType = new WeeklyRecurrencePatternType();
        recurrencePatternType.setInterval(recurrence.getInterval() != -1 ? recurrence.getInterval() : 1);
        // The start days are copied only when the week start is non-zero; otherwise the pattern
        // keeps an empty day list.
        if (recurrence.getWeekStart() != 0) {
            for (int dayOfWeek : recurrence.getStartDays()) {
                // Each day goes through toDayOfWeek, so a value outside 1 to 10 throws
                // IllegalArgumentException partway through the loop.
                recurrencePatternType.getDaysOfWeek().add(toDayOfWeek(dayOfWeek));
            }
        }

        return recurrencePatternType;
    }

    private static RecurrencePatternBaseType convertYearlyRecurrence(YearlyRecurrencePattern recurrence) {
        // As in the monthly case, an offset of 0 chooses the relative form; no interval is set on
        // either yearly type.
        if (recurrence.getStartOffset() == 0){
            RelativeYearlyRecurrencePatternType recurrencePatternType = new RelativeYearlyRecurrencePatternType();
            // Unlike the monthly conversion, 0 rather than -1 marks an absent position or day
            // here.
            if (recurrence.getStartPosition() != 0) {
                recurrencePatternType.setDayOfWeekIndex(DayOfWeekIndexType.values()[recurrence.getStartPosition() - 1]);
            }
            if (recurrence.getStartDay() != 0){
                recurrencePatternType.setDaysOfWeek(toDayOfWeek(recurrence.getStartDay()));
            }
            // The start month is 1-based: 1 selects the first MonthNamesType constant. A month of
            // 0 gives index -1 and throws ArrayIndexOutOfBoundsException.
            recurrencePatternType.setMonth(MonthNamesType.values()[recurrence.getStartMonth() - 1]);
            return recurrencePatternType;
        }
        AbsoluteYearlyRecurrencePatternType recurrencePatternType  = new AbsoluteYearlyRecurrencePatternType();
        recurrencePatternType.setDayOfMonth(recurrence.getStartOffset());
        recurrencePatternType.setMonth(MonthNamesType.values()[recurrence.getStartMonth() - 1]);
        return recurrencePatternType;
    }

    /**
     * Maps 1 (Monday) through 7 (Sunday), then 8, 9 and 10 to the group values DAY, WEEKDAY and
     * WEEKEND_DAY. Example: 6 gives SATURDAY and 10 gives WEEKEND_DAY.
     */
    protected static DayOfWeekType toDayOfWeek(int dayOfWeek)
    {
        switch (dayOfWeek)
        {
            case 1:
                return DayOfWeekType.MONDAY;
            case 2:
                return DayOfWeekType.TUESDAY;
            case 3:
                return DayOfWeekType.WEDNESDAY;
            case 4:
                return DayOfWeekType.THURSDAY;
            case 5:
                return DayOfWeekType.FRIDAY;
            case 6:
                return DayOfWeekType.SATURDAY;
            case 7:
                return DayOfWeekType.SUNDAY;
            case 8:
                return DayOfWeekType.DAY;
            case 9:
                return DayOfWeekType.WEEKDAY;
            case 10:
                return DayOfWeekType.WEEKEND_DAY;
            // Every value outside 1 to 10, including 0 and negatives, throws.
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    // This method uses a different mapping from integer values to exchange day of week than toDayOfWeek.
    protected static DayOfWeekType toDayOfWeekFromSundayZero(int day) {
        // Accepts only 0 to 6, with 0 as Sunday. Example: 1 gives MONDAY here and also in
        // toDayOfWeek, but 0 throws there and is SUNDAY here.
        switch (day) {
            case 0: return DayOfWeekType.SUNDAY;
            case 1: return DayOfWeekType.MONDAY;
            case 2: return DayOfWeekType.TUESDAY;
            case 3: return DayOfWeekType.WEDNESDAY;
            case 4: return DayOfWeekType.THURSDAY;
            case 5: return DayOfWeekType.FRIDAY;
            case 6: return DayOfWeekType.SATURDAY;
            default: throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    // This method maps single day flags to day of week.
    protected static DayOfWeekType toDayOfWeekFromFlag(int day) {
        // Each case is a single power of two, from 1 for Sunday up to 64 for Saturday. A combined
        // mask such as 3 (Sunday plus Monday), or 0, throws.
        switch (day) {
            case 1: return DayOfWeekType.SUNDAY;
            case 2: return DayOfWeekType.MONDAY;
            case 4: return DayOfWeekType.TUESDAY;
            case 8: return DayOfWeekType.WEDNESDAY;
            case 16: return DayOfWeekType.THURSDAY;
            case 32: return DayOfWeekType.FRIDAY;
            case 64: return DayOfWeekType.SATURDAY;
            default: throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    private static RecurrencePatternBaseType convertRegeneratingPattern(TaskRegeneratingPattern pattern)
    {
        RegeneratingPatternBaseType regeneratingPatternBaseType;
        // Regenerating types 0 to 3 select daily, weekly, monthly or yearly regeneration.
        switch (pattern.getRegeneratingType())
        {
            case 0:
                regeneratingPatternBaseType = new DailyRegeneratingPatternType();
                break;
            case 1:
                regeneratingPatternBaseType = new WeeklyRegeneratingPatternType();
                break;
            case 2:
                regeneratingPatternBaseType = new MonthlyRegeneratingPatternType();
                break;
            case 3:
                regeneratingPatternBaseType = new YearlyRegeneratingPatternType();
                break;
            default:
                // An unknown type returns null rather than throwing, and convertRecurrence passes
                // that null on to its caller.
                return null;
        }

        // The interval is copied unchanged; the -1-means-1 default used by the other conversions
        // is not applied here.
        regeneratingPatternBaseType.setInterval(pattern.getInterval());
        return regeneratingPatternBaseType;
    }

    /**
     * Builds the item's extended-property array from two sources. The MAPI item's own properties
     * are read first, then the supplied dictionary. Because the processed map records each
     * descriptor taken, a descriptor present in both sources keeps the item's value and the
     * dictionary's is dropped.
     */
    static void addExtendedProperties(
            MapiMessageItemBase item,
            Dictionary<PropertyDescriptor, Object> properties,
            ItemType exchangeItem,
            ExtendedPropertyFilter extendedPropertyFilter)
    {
        List<MapiProperty> propertyList = new List<MapiProperty>();
        List<ExtendedPropertyType> extendedProperties = new List<ExtendedPropertyType>();
        // Keys are the descriptors already emitted. It is only used for the containsKey check,
        // which keeps each descriptor to one extended property.
        Dictionary<PropertyDescriptor, Object> processed =  new Dictionary<PropertyDescriptor, Object>();

        // With a null item, only the dictionary entries are considered.
        if(item != null)
            propertyList.addRange(item.getProperties().getValues());

        int index = 0;
        for (MapiProperty property : propertyList)
        {
            index++;

            PropertyDescriptor descriptor = property.getDescriptor();
            Object value = property.getValue();
            PidTagPropertyDescriptor tagDescriptor = TypeHelper.tryCast(descriptor, com.belvovio.parser.internal.mapi.PidTagPropertyDescriptor.class);
            // Tag-based descriptors on the converter's exclusion list never become extended
            // properties.
            if (tagDescriptor != null && PropertyConverter.isExcludedTag(tagDescriptor)) continue;
            // Null values are skipped rather than written as empty extended properties.
            if (value == null) continue;
            if (processed.containsKey(descriptor)) continue;
            // The item loop also skips message class, task acceptance state, object URI and home
            // telephone number. The dictionary loop below skips only message class.
            if (PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.MESSAGE_CLASS)) continue;
            if (PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.TASK_ACCEPTANCE_STATE)) continue;
            if (PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.OBJECT_URI)) continue;
            if (PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.HOME_TELEPHONE_NUMBER)) continue;

            // check the exclusions filter
            if (extendedPropertyFilter != null && extendedPropertyFilter.isExcluded(descriptor))
                continue;

            // The descriptor is recorded before conversion, so a later entry with an equal
            // descriptor is skipped even if toExtendedProperty fails for this one.
            processed.addItem(descriptor, value);
            extendedProperties.addItem(PropertyConverter.toExtendedProperty(descriptor, value));
        }

        // Dictionary entries pass through the same null, duplicate, excluded-tag and filter checks
        // as item properties.
        if (properties != null)
        {
            for (KeyValuePair<PropertyDescriptor, Object> extendedPropPair : properties)
            {
                PropertyDescriptor descriptor = extendedPropPair.getKey();
                Object value = extendedPropPair.getValue();
                PidTagPropertyDescriptor tagDescriptor = TypeHelper.tryCast(descriptor, com.belvovio.parser.internal.mapi.PidTagPropertyDescriptor.class);
                if (tagDescriptor != null && PropertyConverter.isExcludedTag(tagDescriptor)) continue;
                if (value == null) continue;
                if (processed.containsKey(descriptor)) continue;
                if (PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.MESSAGE_CLASS)) continue;

                // check the exclusions filter
                if (extendedPropertyFilter != null && extendedPropertyFilter.isExcluded(descriptor))
                    continue;

                processed.addItem(descriptor, value);
                extendedProperties.addItem(PropertyConverter.toExtendedProperty(descriptor, value));
            }
        }

        // When nothing survived the filters, the item's existing extended-property array is left
        // as it was instead of being replaced by an empty one.
        if (extendedProperties.size() > 0)
            exchangeItem.setExtendedProperty(extendedProperties.toArray(new ExtendedPropertyType[0]));
    }

    /**
     * Reverses addExtendedProperties, writing each extended property of the item back onto the
     * MAPI item.
     */
    static void readExtendedProperties(ItemType exchangeItem, MapiMessageItemBase item)
    {
        // Any null input makes this a no-op instead of an exception.
        if (item == null || exchangeItem == null || exchangeItem.getExtendedProperty() == null)
            return;

        for (ExtendedPropertyType ept : exchangeItem.getExtendedProperty())
        {
            PropertyDescriptor descriptor = PropertyConverter.toPropertyDescriptor(ept.getExtendedFieldURI());
            // Conversion happens first; the global-object-id descriptors then replace the raw
            // value below.
            Object value = PropertyConverter.toPropertyValue(descriptor, ept.getItem(), null);

            // Both the global object id and the clean global object id are normalised the same
            // way: the bytes go through AppointmentConverter.toGlobalObjectId and then
            // cleanGlobalObjectId. The tryCast yields null if the value is not a byte array.
            if (PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.GLOBAL_OBJECT_ID) ||
                PropertyDescriptor.op_Equality(descriptor, KnownPropertyList.CLEAN_GLOBAL_OBJECT_ID))
            {
                value = MapiBinaryHelper.cleanGlobalObjectId(
                        AppointmentConverter.toGlobalObjectId(TypeHelper.tryCast(value,
                                byte[].class)));
            }

            // Values are written in array order, so each converted value is set on the MAPI item
            // as it is read.
            item.setProperty(descriptor, value);
        }
    }

    /**
     * Maps importance onto the MAPI scale of LOW 0, NORMAL 1 and HIGH 2.
     */
    static int toImportance(ImportanceChoicesType importanceType) {
        switch (importanceType) {
            case HIGH:
                return 2;
            case LOW:
                return 0;
            case NORMAL:
                return 1;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Maps sensitivity as NORMAL 0, PERSONAL 1, PRIVATE 2 and CONFIDENTIAL 3. Callers in this
     * class check for null before calling, since switching on a null enum throws
     * NullPointerException.
     */
    static int toSensitivity(SensitivityChoicesType sensitivity) {
        switch (sensitivity) {
            case CONFIDENTIAL:
                return 3;
            case NORMAL:
                return 0;
            case PERSONAL:
                return 1;
            case PRIVATE:
                return 2;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * The generic conversion, used directly for unrecognised item types and recursively for
     * attached items. Optional fields are copied only when present, so absent values leave the new
     * message's defaults in place.
     */
    static MapiMessage toMapiMessage(ItemType item) {
        MapiMessage mapiMsg = new MapiMessage(true);

        mapiMsg.setMessageClass(item.getItemClass());
        mapiMsg.setSubject(item.getSubject());

        // The body is dereferenced without a null check, so an item with no body throws
        // NullPointerException here.
        String bodyContent = item.getBody().getValue();
        // A null body text becomes an empty string. The body kind is 1 for HTML and 0 for any
        // other body type.
        mapiMsg.setBodyContent(bodyContent == null ? StringHelper.EMPTY : bodyContent, item.getBody().getBodyType() == BodyTypeType.HTML ? 1 : 0);
        if (item.getSensitivity() != null)
            mapiMsg.setProperty(KnownPropertyList.SENSITIVITY, toSensitivity(item.getSensitivity()));
        if (item.getImportance() != null)
            mapiMsg.setProperty(KnownPropertyList.IMPORTANCE, toImportance(item.getImportance()));

        // Schema date-times are stored as file times through FileTimeConverter, as are the sent,
        // received and last-modified times.
        if (item.getDateTimeCreated() != null) {
            mapiMsg.setProperty(KnownPropertyList.CREATION_TIME,
                    FileTimeConverter.toFileTime(item.getDateTimeCreated()));
        }
        if (item.getDateTimeSent() != null) {
            mapiMsg.setProperty(KnownPropertyList.CLIENT_SUBMIT_TIME,
                    FileTimeConverter.toFileTime(item.getDateTimeSent()));
        }
        if (item.getDateTimeReceived() != null) {
            mapiMsg.setProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME,
                    FileTimeConverter.toFileTime(item.getDateTimeReceived()));
        }

        // An empty last-modifier name is treated like a missing one and not written.
        if (!StringHelper.isNullOrEmpty(item.getLastModifiedName()))
            mapiMsg.setProperty(KnownPropertyList.LAST_MODIFIER_NAME, item.getLastModifiedName());

        if (item.getLastModifiedTime() != null)
            mapiMsg.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME,
                    FileTimeConverter.toFileTime(item.getLastModifiedTime()));

        // The categories collection is flattened to one string by getString before it is stored as
        // keywords.
        if (item.getCategories() != null)
            mapiMsg.setProperty(KnownPropertyList.KEYWORDS, item.getCategories().getString());

        if (item.getDisplayTo() != null)
            mapiMsg.setProperty(KnownPropertyList.DISPLAY_TO, item.getDisplayTo());

        if (item.getDisplayCc() != null)
            mapiMsg.setProperty(KnownPropertyList.DISPLAY_CC, item.getDisplayCc());

        if (item.getInReplyTo() != null)
            mapiMsg.setProperty(KnownPropertyList.IN_REPLY_TO_ID, item.getInReplyTo());

        // A header container with no entries is treated as absent, so the transport-headers
        // property is not written for it.
        if (item.getInternetMessageHeaders() != null && item.getInternetMessageHeaders().getInternetMessageHeader().size() > 0)
        {
            HeaderCollection headerCollection = new HeaderCollection();
            for (InternetHeaderType header : item.getInternetMessageHeaders().getInternetMessageHeader())
            {
                headerCollection.add(header.getHeaderName(), header.getValue());
            }

            // Headers are added in source order, and the collection is built into one value for
            // the transport-headers property.
            mapiMsg.setProperty(KnownPropertyList.TRANSPORT_MESSAGE_HEADERS, headerCollection.build());
        }

        // message flags: unsent 8, from me 32, resend 128, submit 4, unmodified 2, associated 64
        long flags = mapiMsg.getFlags();
        // Starts from the flags the new message already has; each present boolean only sets or
        // clears its own bit, and absent booleans leave bits untouched.
        if (item.isIsDraft() != null)
            flags = setFlag(item.isIsDraft(), 8L, flags);

        if (item.isIsFromMe() != null)
            flags = setFlag(item.isIsFromMe(), 32L, flags);

        if (item.isIsResend() != null)
            flags = setFlag(item.isIsResend(), 128L, flags);

        if (item.isIsSubmitted() != null)
            flags = setFlag(item.isIsSubmitted(), 4L, flags);

        if (item.isIsUnmodified() != null)
            flags = setFlag(item.isIsUnmodified(), 2L, flags);

        if (item.isIsAssociated() != null)
            flags = setFlag(item.isIsAssociated(), 64L, flags);

        if (item.getSize() != null)
            mapiMsg.setProperty(KnownPropertyList.MESSAGE_SIZE, item.getSize());

        // The flags are gathered in a local value and written once after all six checks. Example:
        // starting from 0 with draft true and from-me true gives 8 | 32 = 40.
        mapiMsg.setMessageFlags(flags);

        // Attachments are copied only when the has-attachments value is present, even if an
        // attachment list exists.
        if (item.isHasAttachments() != null)
        {
            mapiMsg.setProperty(KnownPropertyList.HAS_ATTACHMENTS, item.isHasAttachments());

            if (item.getAttachments() != null)
            {
                for (int i = 0; i < item.getAttachments().getItemAttachmentOrFileAttachment().size(); i++) {
                    // Display indexes are 1-based and follow list order, so the third attachment
                    // gets 3.
                    addAttachment(item.getAttachments().getItemAttachmentOrFileAttachment().get(i), i + 1, mapiMsg);
                }
            }
        }

        // extended properties
        if (item.getExtendedProperty() != null)
            applyExtendedProperties(item.getExtendedProperty(), mapiMsg);

        // A missing item id leaves the message's item id null.
        mapiMsg.setItemId(item.getItemId() != null ? item.getItemId().getId() : null);

        return mapiMsg;
    }

    /**
     * Wraps the streamed item's raw data as one change description that replaces the item's MIME
     * content.
     */
    static ItemChangeDescriptionType[] toItemChangeDescriptions(ExchangeStreamedItem source)
    {
        // if there is no data, throw an exception
        if (source.getData() == null)
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));

        List<ItemChangeDescriptionType> itemChangeDescriptions =
                new List<ItemChangeDescriptionType>();

        // prepare the changed item with its MIME content
        String sData = ValueConverter.encodeBase64(source.getData());
        ItemType changeItem = new ItemType();
        MimeContentType mimeContent = new MimeContentType();

        // The charset is taken from the streamed item's context as an integer and stored in text
        // form.
        mimeContent.setCharacterSet(IntConverter.formatInt(source.getContext().getCharset()));
        mimeContent.setValue(sData);

        changeItem.setMimeContent(mimeContent);

        // prepare PathToItemField
        PathToUnindexedFieldType pathToItemField = new PathToUnindexedFieldType();
        // The path names the MIME-content field, so the update replaces only that field, using the
        // value held by changeItem.
        pathToItemField.setFieldURI(UnindexedFieldURIType.ITEM_MIME_CONTENT);

        SetItemFieldType setItemFieldType = new SetItemFieldType();
        setItemFieldType.setItem(pathToItemField);
        // setItem carries the field path and setItem1 carries the item holding the new value; both
        // are needed for a complete set-field change.
        setItemFieldType.setItem1(changeItem);

        itemChangeDescriptions.addItem(setItemFieldType);

        // The returned array always has exactly one element.
        return itemChangeDescriptions.toArray(new ItemChangeDescriptionType[0]);
    }

    /**
     * Used by toMapiMessage. Unlike readExtendedProperties, it does not check for nulls and
     * applies no global-object-id cleaning: each value is written exactly as toPropertyValue
     * returns it.
     */
    static void applyExtendedProperties(Iterable<ExtendedPropertyType> extendedProperties, MapiMessageItemBase message) {
        for (ExtendedPropertyType epropType : extendedProperties)
        {
            PropertyDescriptor descriptor = PropertyConverter.toPropertyDescriptor(epropType.getExtendedFieldURI());
            message.setProperty(descriptor, PropertyConverter.toPropertyValue(descriptor, epropType.getItem(), null));
        }
    }

    static void addAttachment(AttachmentType source, int displayIndex, MapiMessageItemBase message) {
        // The file-attachment and item-attachment checks both run, with no early return between
        // them, so an attachment of either kind is handled by its own branch.
        FileAttachmentType sourceFile = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(source, com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType.class);

        if (sourceFile != null) {
            // The attachment id is dereferenced, so a file attachment without an id throws
            // NullPointerException. The display index is used only for file attachments.
            MapiAttachment file = new MapiAttachment(
                    sourceFile.getAttachmentId().getId(),
                    sourceFile.getName(),
                    sourceFile.getContent(),
                    displayIndex);

            // The parent message is linked before the optional properties are set.
            file.setMessageItem(message);
            if (!StringHelper.isNullOrEmpty(sourceFile.getContentType())) {
                file.setProperty(KnownPropertyList.ATTACH_MIME_TAG, sourceFile.getContentType());
            }
            // The contact-photo flag is stored on the attachment and also copied to the parent's
            // has-picture property. When several attachments carry it, the last one processed sets
            // the parent's value.
            if (sourceFile.isIsContactPhoto() != null) {
                file.setProperty(KnownPropertyList.ATTACHMENT_CONTACT_PHOTO, sourceFile.isIsContactPhoto());
                message.setProperty(KnownPropertyList.HAS_PICTURE, sourceFile.isIsContactPhoto());
            }

            if (!StringHelper.isNullOrEmpty(sourceFile.getContentId())) {
                file.setProperty(KnownPropertyList.ATTACH_CONTENT_ID, sourceFile.getContentId());
            }

            if (!StringHelper.isNullOrEmpty(sourceFile.getContentLocation())) {
                file.setProperty(KnownPropertyList.ATTACH_CONTENT_LOCATION, sourceFile.getContentLocation());
            }

            // The last-modified time is stored as a file time, as in toMapiMessage.
            if (sourceFile.getLastModifiedTime() != null) {
                file.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME,
                        FileTimeConverter.toFileTime(sourceFile.getLastModifiedTime()));
            }

            if (sourceFile.getSize() != null) {
                file.setProperty(KnownPropertyList.ATTACH_SIZE, sourceFile.getSize());
            }

            // A file attachment is added to the parent only after all of its optional properties
            // are set.
            message.getAttachments().addMapiAttachment(file);
        }

        ItemAttachmentType sourceItem = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(source, com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType.class);
        if (sourceItem != null) {
            // The embedded item is converted recursively through toMapiMessage, not convertItem,
            // so the type-specific converters are not used for attached items. It must also have a
            // body.
            MapiMessage innerMessage = toMapiMessage(sourceItem.getItem());
            message.getAttachments().add(sourceItem.getName(), innerMessage);
        }
    }

    /**
     * Chooses a converter by runtime type, in the order calendar, contact, distribution list,
     * message or post, task. The first matching branch wins and anything else falls back to
     * toMapiMessage.
     */
    static MapiMessage convertItem(ItemType source, ExchangeServiceBase2 client) {
        CalendarItemType calendarItem = TypeHelper.tryCast(source, CalendarItemType.class);
        if (calendarItem != null) {
            // The client is used only in the calendar and task branches, where it supplies the
            // service type and the time-zone id.
            AppointmentConverter cnv = new AppointmentConverter(calendarItem, client.getExchangeType());
            return cnv.toMessage();
        }

        ContactItemType contactItem = TypeHelper.tryCast(source, ContactItemType.class);
        if (contactItem != null) {
            ContactConverter cnv = new ContactConverter(contactItem);
            return cnv.toMessage();
        }

        DistributionListType distributionList = TypeHelper.tryCast(source, DistributionListType.class);
        if (distributionList != null){
            DistributionListConverter cnv = new DistributionListConverter(distributionList);
            return cnv.toMessage();
        }

        if (TypeHelper.isInstanceOf(source, MessageItemType.class)
                || TypeHelper.isInstanceOf(source, PostItemType.class)) {
            PostItemConverter cnv = new PostItemConverter(source);
            // This branch reads its result through getMessage, while the other converters produce
            // theirs through toMessage.
            return cnv.getMessage();
        }

        TaskType taskType = TypeHelper.tryCast(source, TaskType.class);
        if (taskType != null) {
            TaskConverter cnv = new TaskConverter(taskType, client.getTimezoneId());
            return cnv.toMessage();
        }

        return toMapiMessage(source);
    }

    /**
     * Returns flags with one bit forced to flagValue, leaving every other bit unchanged.
     */
    static long setFlag(boolean flagValue, long flag, long flags) {
        // The mask test asks whether every bit of flag is already set; OR is applied only when it
        // is not.
        if (flagValue && (flags & flag) != flag) {
            return flags | flag;
        }
        else if (!flagValue && (flags & flag) == flag) {
            // XOR runs only when the bit is known to be set, so here it clears it. Example: flags
            // 10 with flag 8 and false gives 10 ^ 8 = 2, and flags 2 with false stays 2.
            return flags ^ flag;
        }
        return flags;
    }

    /**
     * Encode an Exchange email address.
     * @param address an Exchange email address
     * @return a binary encoding of the email address
     */
    static byte[] encodeEmailAddress(EmailAddressType address) {
        // The arguments are passed as address, display name, then routing type. A null address
        // throws NullPointerException before the helper runs.
        return MapiBinaryHelper.buildAddressBytes(address.getEmailAddress(), address.getName(), address.getRoutingType());
    }
}
