package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.threading2.ManualResetEvent2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.FolderInfoResponseMessageType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.FreeBusyResponseType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.GetFolderResponseType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.GetFolderType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.GetUserAvailabilityRequestType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.GetUserAvailabilityResponseType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarEvent;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarFolderType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarPermissionLevelType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarPermissionReadAccessType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarPermissionSetType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.CalendarPermissionType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.ContactsFolderType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.DayOfWeekType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.Duration;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.FolderType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.FreeBusyView;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.FreeBusyViewOptionsType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.LegacyFreeBusyType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.MailboxData;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.MeetingAttendeeType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.PermissionReadAccessType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.PermissionSetType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.PermissionType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.SerializableTimeZone;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.SerializableTimeZoneTime;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.WorkingPeriod;
import com.belvovio.parser.internal.vendor.mail.core.system.DateTime;
import com.belvovio.parser.internal.vendor.mail.core.system.TimeSpan;
import com.belvovio.parser.internal.vendor.mail.core.system.collections.specialized.StringCollection;

// Base of the Exchange Web Services client: user availability, calendar events and folder permissions.
abstract class ExchangeServiceBase2 extends EWSClient {
    protected String serverUrl;
    protected boolean connected;
    TimeZoneDefinitionType timeZone;
    protected ManualResetEvent2 lock = new ManualResetEvent2(false);
    protected Timer2 poller;

    /**
     * Checks the user availability.
     *
     * @param users
     *            The users' email addresses.
     * @param timeWindow
     *            The time window to check user availability.
     * @return A list of {@link ExchangeUserAvailability} with user availability information.
     */
    public ExchangeUserAvailabilityCollection checkUserAvailability(StringCollection users, DateRange timeWindow) {
        if (users == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (timeWindow == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (users.size() == 0) {
            return new ExchangeUserAvailabilityCollection();
        }

        GetUserAvailabilityRequestType request = new GetUserAvailabilityRequestType();
        request.setMailboxDataArray(new MailboxData[users.size()]);

        for (int i = 0; i < users.size(); i++) {
            MailboxData mailbox = new MailboxData();
            request.getMailboxDataArray().add(mailbox);
            mailbox.setEmail(new com.belvovio.parser.internal.vendor.mail.core.microsoft.schemas.exchange.services._2006.types.EmailAddress());
            mailbox.getEmail().setAddress(users.get_Item(i));
            mailbox.getEmail().setRoutingType(StringDecoder.decode(new byte[]{}));
            mailbox.setAttendeeType(MeetingAttendeeType.ORGANIZER);
        }

        request.setTimeZone(new SerializableTimeZone());
        request.getTimeZone().setDaylightTime(new SerializableTimeZoneTime());
        request.getTimeZone().getDaylightTime().setTime(StringDecoder.decode(new byte[]{}));
        request.getTimeZone().getDaylightTime().setDayOfWeek(DayOfWeekType.SUNDAY);
        request.getTimeZone().setStandardTime(new SerializableTimeZoneTime());
        request.getTimeZone().getStandardTime().setTime(StringDecoder.decode(new byte[]{}));
        request.getTimeZone().getStandardTime().setDayOfWeek(DayOfWeekType.SUNDAY);

        request.setFreeBusyViewOptions(new FreeBusyViewOptionsType());
        request.getFreeBusyViewOptions().setTimeWindow(toDuration(timeWindow));
        request.getFreeBusyViewOptions().getRequestedView().add(StringDecoder.decode(new byte[]{}));

        GetUserAvailabilityResponseType response = getService().getUserAvailability(request);

        if ((response.getFreeBusyResponseArray() == null) || (response.getFreeBusyResponseArray().size() < 1))
        {
            throw new ExchangeException(StringDecoder.decode(new byte[]{}));
        }

        TextBuilder2 errBuilder = null;
        ExchangeUserAvailabilityCollection result = new ExchangeUserAvailabilityCollection();

        for (int i = 0; i < response.getFreeBusyResponseArray().size(); i++) {
            FreeBusyResponseType freebusyResponse = (FreeBusyResponseType) response.getFreeBusyResponseArray()
                    .getFreeBusyResponse()
                    .get(i);
            if (freebusyResponse != null) {
                if (freebusyResponse.getResponseMessage().getResponseClass() != ResponseClassType.SUCCESS) {
                    if (errBuilder == null) {
                        errBuilder = new TextBuilder2(StringDecoder.decode(new byte[]{}));
                    }

                    errBuilder.appendFormat(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.toText(freebusyResponse.getResponseMessage()
                                    .getResponseCode()),
                            freebusyResponse.getResponseMessage()
                                    .getMessageText()});
                } else {
                    result.addItem(buildUserAvailability(users.get_Item(i), freebusyResponse.getFreeBusyView()));
                }
            }
        }

        if (errBuilder != null) {
            throw new ExchangeException(errBuilder.toString());
        }

        return result;
    }
    
    /**
     * Gets a user availability status.
     *
     * @param user
     *            The user identifier, usually e-mail address.
     * @param view
     *            The user availability information.
     * @return The converted user availability.
     */
    private ExchangeUserAvailability buildUserAvailability(String user, FreeBusyView view) {
        ExchangeUserAvailability availability = new ExchangeUserAvailability();
        if (StringHelper.isNullOrEmpty(user)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified",
                    StringDecoder.decode(new byte[]{}));
        }

        if (view == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        availability.setUserId(user);

        if (view.getCalendarEventArray() != null) {
            for (CalendarEvent calendarEvent : view.getCalendarEventArray().getCalendarEvent()) {
                availability.getCalendarAppointments().addItem(convertCalendarEvent(calendarEvent));
            }
        }

        if (view.getWorkingHours() != null) {
            SerializableTimeZone timeZone = view.getWorkingHours().getTimeZone();
            availability.setStandardRule(new ZoneTransitionRule(timeZone.getStandardTime().getBias(),
                    timeZone.getStandardTime().getTime(), timeZone.getStandardTime().getDayOrder(),
                    timeZone.getStandardTime().getMonth(), timeZone.getStandardTime().getDayOfWeek().value(),
                    timeZone.getStandardTime().getYear()));
            availability.setDaylightRule(new ZoneTransitionRule(timeZone.getDaylightTime().getBias(),
                    timeZone.getDaylightTime().getTime(), timeZone.getDaylightTime().getDayOrder(),
                    timeZone.getDaylightTime().getMonth(), timeZone.getDaylightTime().getDayOfWeek().value(),
                    timeZone.getDaylightTime().getYear()));

            availability.setBias(timeZone.getBias());

            for (WorkingPeriod workingPeriod : view.getWorkingHours().getWorkingPeriodArray().getWorkingPeriod()) {
                TimeSpan start = TimeSpan.fromMinutes(workingPeriod.getStartTimeInMinutes()).Clone();
                TimeSpan end = TimeSpan.fromMinutes(workingPeriod.getEndTimeInMinutes()).Clone();
                for (DayOfWeekType day : workingPeriod.getDayOfWeek()) {
                    String workDay = day.value();
                    // working hours use day numbers 0 (Sunday) to 6 (Saturday)
                    switch (guidTable.indexOf(StringHelper.normalize(workDay))) {
                        case 0:
                            for (int i=0; i <= 6; i++)
                                availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(i, start.Clone(), end.Clone()));
                            break;
                        case 1:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(5, start.Clone(), end.Clone()));
                            break;
                        case 2:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(1, start.Clone(), end.Clone()));
                            break;
                        case 3:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(6, start.Clone(), end.Clone()));
                            break;
                        case 4:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(0, start.Clone(), end.Clone()));
                            break;
                        case 5:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(4, start.Clone(), end.Clone()));
                            break;
                        case 6:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(2, start.Clone(), end.Clone()));
                            break;
                        case 7:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(3, start.Clone(), end.Clone()));
                            break;
                        case 8:
                            for (int i=1; i < 6; i++) 
                                availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(i, start.Clone(), end.Clone()));
                            break;
                        case 9:
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(6, start.Clone(), end.Clone()));
                            availability.getWorkingHours().addItem(new ExchangeUserWorkingHours(0, start.Clone(), end.Clone()));
                            break;
                    }
                }
            }
        }

        return availability;
    }

    /**
     * Converts a calendar event to a {@link ExchangeCalendarEvent}.
     *
     * @param ev
     *            The calendar event to convert.
     * @return The converted calendar event.
     */
    private ExchangeCalendarEvent convertCalendarEvent(CalendarEvent ev) {
        if (ev == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        ExchangeCalendarEvent calendarEvent = new ExchangeCalendarEvent();
        calendarEvent.setDuration(new DateRange());
        calendarEvent.getDuration().setStart(DateTime.specifyKind(DateConversion.toDateTime(ev.getStartTime()), 1L)
                .toLocalTime()
                .Clone());
        calendarEvent.getDuration().setEnd(DateTime.specifyKind(DateConversion.toDateTime(ev.getEndTime()), 1L)
                .toLocalTime()
                .Clone());
        calendarEvent.setBusyType(mapLegacyFreeBusyType(ev.getBusyType()));
        if (ev.getCalendarEventDetails() != null) {
            calendarEvent.setSubject(ev.getCalendarEventDetails().getSubject());
            calendarEvent.setLocation(ev.getCalendarEventDetails().getLocation());
        }

        return calendarEvent;
    }

    /**
     * Converts legacy free busy type.
     *
     * @param value
     *            Type of the busy.
     * @return The integer representation of the free/busy type.
     */
    private int mapLegacyFreeBusyType(LegacyFreeBusyType value) {
        switch (value) {
            case BUSY:
                return 0;
            case FREE:
                return 1;
            case NO_DATA:
                return 2;
            case OOF:
                return 3;
            case TENTATIVE:
                return 4;
            case WORKING_ELSEWHERE:
                return 5;
        }

        throw new AsposeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.toText(value)}));
    }

    /**
     * Converts {@link DateRange} to Duration.
     *
     * @param datetRange
     *            The {@link DateRange} to convert.
     * @return The converted duration.
     */
    private Duration toDuration(DateRange datetRange) {
        Duration duration = new Duration();
        duration.setStartTime(DateConversion.toXmlCalendar(datetRange.getStart().toUniversalTime().Clone()));
        duration.setEndTime(DateConversion.toXmlCalendar(datetRange.getEnd().toUniversalTime().Clone()));
        return duration;
    }

    /**
     * Gets the permissions granted to folder.
     *
     * @param folderUrl
     *            The folder URL.
     * @return A list of {@link ExchangePermission} objects with permission information.
     */
    public ExchangePermissionCollection getFolderPermissions(String folderUrl) {
        if (StringHelper.isNullOrEmpty(folderUrl)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        ExchangePermissionCollection permissions = new ExchangePermissionCollection();
        GetFolderType request = new GetFolderType();
        request.setFolderIds(new BaseFolderIdType[]{ parseFolderId(folderUrl) });
        request.setFolderShape(new FolderResponseShapeType());
        request.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);

        GetFolderResponseType response = getService().getFolder(request);
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{TypeHelper.toText(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()),
                    ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
        }

        FolderInfoResponseMessageType responseMessage = (FolderInfoResponseMessageType) response.getResponseMessages()
                .getItems()
                .get(0);

        if ((responseMessage.getFolders() == null)
                || (responseMessage.getFolders().size() == 0)) {
            return permissions;
        }

        if ((TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), FolderType.class))
                || (TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), ContactsFolderType.class))) {
            PermissionSetType set = null;
            if (TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), FolderType.class)) {
                set = TypeHelper.castTo(responseMessage.getFolders().get(0), FolderType.class).getPermissionSet();
            }

            if ((set == null) && TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), ContactsFolderType.class)) {
                set = TypeHelper.castTo(responseMessage.getFolders().get(0), ContactsFolderType.class).getPermissionSet();
            }

            if ((set != null) && (set.getPermissions() != null)) {
                for (PermissionType mailPermission : set.getPermissions().getPermission()) {
                    permissions.addItem(toFolderPermission(mailPermission));
                }
            }
        } else if (TypeHelper.isInstanceOf(responseMessage.getFolders().get(0), CalendarFolderType.class)) {
            CalendarPermissionSetType set = TypeHelper.castTo(responseMessage.getFolders().get(0),
                    CalendarFolderType.class)
                    .getPermissionSet();
            if ((set != null) && (set.getCalendarPermissions() != null)) {
                for (CalendarPermissionType calendarPermission : set.getCalendarPermissions()
                        .getCalendarPermission()) {
                    permissions.addItem(convertCalendarPermission(calendarPermission));
                }
            }
        }

        return permissions;
    }

    /**
     * Converts the calendar permission level to its integer representation.
     *
     * @param value
     *            The value to convert.
     * @return The integer representation of the permission level; unknown levels give 1073741824.
     */
    private int mapCalendarPermissionLevel(CalendarPermissionLevelType value) {
        switch (value) {
            case NONE:
                return 0;
            case OWNER:
                return 983;
            case PUBLISHING_EDITOR:
                return 215;
            case EDITOR:
                return 87;
            case PUBLISHING_AUTHOR:
                return 175;
            case AUTHOR:
                return 47;
            case NONEDITING_AUTHOR:
                return 15;
            case REVIEWER:
                return 3;
            case CONTRIBUTOR:
                return 5;
            case FREE_BUSY_TIME_ONLY:
                return 1024;
            case FREE_BUSY_TIME_AND_SUBJECT_AND_LOCATION:
                return 2048;
        }

        return 1073741824;
    }

    /**
     * Converts a calendar permission to {@link ExchangeCalendarPermission} instance.
     *
     * @param eacalPermission
     *            The permission.
     * @return A calendar permission value.
     */
    private ExchangeCalendarPermission convertCalendarPermission(CalendarPermissionType eacalPermission) {
        if (eacalPermission == null) {
            return null;
        }

        ExchangeFolderUserInfo userInfo;

        if (eacalPermission.getUserId() != null) {
            userInfo = toUserInfo(eacalPermission.getUserId());
        } else {
            userInfo = new ExchangeFolderUserInfo();
        }

        ExchangeCalendarPermission permission = new ExchangeCalendarPermission(userInfo);
        permission.setPermissionLevel(mapCalendarPermissionLevel(eacalPermission.getCalendarPermissionLevel()));
        if (eacalPermission.canCreateItemsSpecified()) {
            permission.canCreateItems(eacalPermission.canCreateItems());
        }

        if (eacalPermission.canCreateSubFoldersSpecified()) {
            permission.canCreateSubFolders(eacalPermission.canCreateSubFolders());
        }

        if (eacalPermission.getDeleteItemsSpecified()) {
            permission.setDeleteItems(toPermissionBits(eacalPermission.getDeleteItems()));
        }

        if (eacalPermission.getEditItemsSpecified()) {
            permission.setEditItems(toPermissionBits(eacalPermission.getEditItems()));
        }

        if (eacalPermission.isFolderContactSpecified()) {
            permission.setFolderContact(eacalPermission.isFolderContact());
        }

        if (eacalPermission.isFolderOwnerSpecified()) {
            permission.setFolderOwner(eacalPermission.isFolderOwner());
        }

        if (eacalPermission.isFolderVisibleSpecified()) {
            permission.setFolderVisible(eacalPermission.isFolderVisible());
        }

        if (eacalPermission.getReadItemsSpecified()) {
            permission.setReadItems(mapCalendarReadAccess(eacalPermission.getReadItems()));
        }

        return permission;
    }

    private int mapCalendarReadAccess(CalendarPermissionReadAccessType value) {
        switch (value) {
            case NONE:
                return 0;

            case TIME_ONLY:
                return 2;

            case TIME_AND_SUBJECT_AND_LOCATION:
                return 4;

            case FULL_DETAILS:
                return 1;
            default: {
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        disposeSession();
        lock.close();

        super.dispose(disposing);
    }

    private int mapReadAccess(PermissionReadAccessType value) {
        switch (value) {
            case NONE:
                return 0;

            case FULL_DETAILS:
                return 1;
            default: {
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
            }
        }
    }
}
