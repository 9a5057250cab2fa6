package com.aspose.email;

import com.belvovio.parser.internal.shaded.lib.email.impl.text.TextBuilder;
import com.belvovio.parser.internal.shaded.lib.email.impl.base.EncodingTools;
import com.belvovio.parser.internal.shaded.lib.email.impl.base.LongParser;
import com.belvovio.parser.internal.shaded.lib.email.impl.base.StringHelper;
import com.belvovio.parser.internal.shaded.lib.email.impl.streams.StreamCallback;
import com.belvovio.parser.internal.shaded.lib.email.impl.streams.StreamWriter;
import com.belvovio.parser.internal.shaded.lib.email.impl.types.TypeHelper;
import com.belvovio.parser.internal.shaded.lib.email.impl.files.FileHelper;
import com.belvovio.parser.internal.shaded.lib.email.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.shaded.lib.email.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.shaded.lib.email.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.lib.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.lib.email.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.shaded.lib.email.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.shaded.lib.email.system.exceptions.FormatException;
import com.belvovio.parser.internal.shaded.lib.email.system.DateTime;
import com.belvovio.parser.internal.shaded.lib.email.system.io.FileStreamHandle;
import com.belvovio.parser.internal.shaded.lib.email.system.io.MemoryStream;
import com.belvovio.parser.internal.shaded.lib.email.system.io.StreamWrapper;
import com.belvovio.parser.internal.shaded.lib.email.system.EnumHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 Represents an appointment.
 */

public class Appointment {
    private DateTime createdDate = new DateTime();
    private DateTime lastModifiedDate = new DateTime();

    private LocationProperty locationText = new LocationProperty();

    private SummaryProperty summaryText = new SummaryProperty();
    private DescriptionProperty descriptionText = new DescriptionProperty();
    private boolean descriptionHtml;

    final ArrayList2<String> stringItems = new ArrayList2<String>();
    final ArrayList2<DateTime> dateItems = new ArrayList2<DateTime>();

    private DateTime startDateValue = new DateTime();
    private DateTime endDateValue = new DateTime();
    private DateTime dateTimeStampValue = new DateTime();
    private MailAddressCollection attendees;

    MailAddressCollection optionalAttendees = new MailAddressCollection();

    private MailAddress organizer;
    String sequenceId;
    private RecurrencePattern recurrence;

    private int timeZoneIndex;

    int methodType;

    private final AppointmentReminderCollection reminders = new AppointmentReminderCollection();
    private final AttachmentCollection attachments = new AttachmentCollection();

    private int flags;
    private final Dictionary<String, TimeSource> timeZoneMap = new Dictionary<String, TimeSource>();

    private String startTimeZone;
    private String endTimeZone;

    private int appointmentClass = -1;
    private int microsoftImportance = -1;
    private int microsoftBusyStatus = -1;
    private int microsoftIntendedStatus = -1;

    private int transparency = 2;

    private int status = 1;

    private String htmlDescriptionText;
    long uidHash;

    boolean initialized = false;

    Dictionary<PropertyDescriptor, Object> propertyMap = new Dictionary<PropertyDescriptor, Object>();

    com.belvovio.parser.internal.shaded.lib.email.system.collections.generic.ItemCollection<ExtraItem> extraItems;

    private final ObjectIdentifier objectIdentifier = new ObjectIdentifier();
    
    private String version;

    /**
     Initializes a new instance of the Appointment class
     @param location The appointment location.
     @param startDate The start of the appointment.
     @param endDate The end of the appointment.
     @param organizerAddress The organizer address.
     @param attendees The collection of attendees addresses.
     */
    public Appointment(String location, Date startDate, Date endDate, MailAddress organizerAddress,
                       MailAddressCollection attendees) {
        this(location, DateTime.fromJava(startDate), DateTime.fromJava(endDate), organizerAddress, attendees);
    }

    Appointment(String location, DateTime startDate, DateTime endDate, MailAddress organizerAddress,
                MailAddressCollection attendees) {
        this(location, StringHelper.EMPTY, StringHelper.EMPTY, startDate.copy(), endDate.copy(),
                organizerAddress, attendees);
    }

    /**
     Initializes a new instance of the Appointment class
     @param location The appointment location.
     @param summary The appointment summary.
     @param description The appointment description.
     @param startDate The start of the appointment.
     @param endDate The end of the appointment.
     @param organizerAddress The organizer address.
     @param attendees The collection of attendees addresses.
     */
    public Appointment(String location, String summary, String description, Date startDate, Date endDate,
                       MailAddress organizerAddress, MailAddressCollection attendees) {
        this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate), organizerAddress,
                attendees);
    }

    Appointment(String location, String summary, String description, DateTime startDate, DateTime endDate,
                MailAddress organizerAddress, MailAddressCollection attendees) {
        this(location, summary, description, startDate.copy(), endDate.copy(), organizerAddress,
                attendees, (String) null);
    }

    /**
     Initializes a new instance of the Appointment class
     @param location The appointment location.
     @param summary The appointment summary.
     @param description The appointment description.
     @param startDate The start of the appointment.
     @param endDate The end of the appointment.
     @param organizerAddress The organizer address.
     @param attendees The collection of attendees addresses.
     @param uid The appointment UID.
     */
    public Appointment(String location, String summary, String description, Date startDate, Date endDate,
                       MailAddress organizerAddress, MailAddressCollection attendees, String uid) {
        this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate),
                organizerAddress, attendees, uid);
    }

    Appointment(String location, String summary, String description, DateTime startDate, DateTime endDate,
                MailAddress organizerAddress, MailAddressCollection attendees, String uid) {
        this();

        this.locationText = new LocationProperty(location);
        this.summaryText = new SummaryProperty(summary);
        this.descriptionText = new DescriptionProperty(description);

        startDate.copyTo(startDateValue);
        endDate.copyTo(endDateValue);

        this.organizer = organizerAddress;
        this.attendees = attendees;
        this.recurrence = null;

        setUniqueId(uid);

        if (LicenseInfo.isMetered()) {
            Metered.reportSingleConsumption();
        }
    }

    Appointment(LocationProperty location, SummaryProperty summary, DescriptionProperty description, DateTime startDate,
                DateTime endDate, MailAddress organizerAddress, MailAddressCollection attendees, String uid) {
        this();

        this.locationText = (location == null) ? new LocationProperty() : location;
        this.summaryText = (summary == null) ? new SummaryProperty() : summary;
        this.descriptionText = (description == null) ? new DescriptionProperty() : description;

        startDate.copyTo(startDateValue);
        endDate.copyTo(endDateValue);

        this.organizer = organizerAddress;
        this.attendees = attendees;
        this.recurrence = null;

        setUniqueId(uid);

        if (LicenseInfo.isMetered()) {
            Metered.reportSingleConsumption();
        }
    }

    /**
     Initializes a new instance of the Appointment class
     @param location The appointment location.
     @param summary The appointment summary.
     @param description The appointment description.
     @param startDate The start of the appointment.
     @param endDate The end of the appointment.
     @param organizerAddress The organizer address.
     @param attendees The collection of attendees addresses.
     @param recurrencePattern The recurrence pattern.
     */
    public Appointment(String location, String summary, String description, Date startDate, Date endDate,
                       MailAddress organizerAddress, MailAddressCollection attendees, RecurrencePattern recurrencePattern) {
        this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate),
                organizerAddress, attendees, recurrencePattern);
    }

    Appointment(String location, String summary, String description, DateTime startDate, DateTime endDate,
                MailAddress organizerAddress, MailAddressCollection attendees, RecurrencePattern recurrencePattern) {
        this(location, summary, description, startDate.copy(), endDate.copy(),
                organizerAddress, attendees, null, recurrencePattern);
    }

    /**
     Initializes a new instance of the Appointment class
     @param location The appointment location.
     @param summary The appointment summary.
     @param description The appointment description.
     @param startDate The start of the appointment.
     @param endDate The end of the appointment.
     @param organizerAddress The organizer address.
     @param attendees The collection of attendees addresses.
     @param uid The appointment UID.
     @param recurrencePattern The recurrence pattern.
     */
    public Appointment(String location, String summary, String description, Date startDate, Date endDate,
                       MailAddress organizerAddress, MailAddressCollection attendees, String uid,
                       RecurrencePattern recurrencePattern) {
        this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate),
                organizerAddress, attendees, uid, recurrencePattern);
    }

    Appointment(String location, String summary, String description, DateTime startDate, DateTime endDate,
                MailAddress organizerAddress, MailAddressCollection attendees, String uid, RecurrencePattern recurrencePattern) {
        this();

        this.locationText = new LocationProperty(location);
        this.summaryText = new SummaryProperty(summary);
        this.descriptionText = new DescriptionProperty(description);

        startDate.copyTo(startDateValue);
        endDate.copyTo(endDateValue);

        this.organizer = organizerAddress;
        this.attendees = attendees;
        this.recurrence = recurrencePattern;

        setUniqueId(uid);

        if (LicenseInfo.isMetered()) {
            Metered.reportSingleConsumption();
        }
    }

    Appointment(LocationProperty location, SummaryProperty summary, DescriptionProperty description, DateTime startDate,
                DateTime endDate, MailAddress organizerAddress, MailAddressCollection attendees, String uid,
                RecurrencePattern recurrencePattern) {
        this();

        this.locationText = (location == null) ? new LocationProperty() : location;
        this.summaryText = (summary == null) ? new SummaryProperty() : summary;
        this.descriptionText = (description == null) ? new DescriptionProperty() : description;

        startDate.copyTo(startDateValue);
        endDate.copyTo(endDateValue);

        this.organizer = organizerAddress;
        this.attendees = attendees;
        this.recurrence = recurrencePattern;

        setUniqueId(uid);

        if (LicenseInfo.isMetered()) {
            Metered.reportSingleConsumption();
        }
    }

    Appointment() {
        this.methodType = 2;
    }

    final Dictionary<PropertyDescriptor, Object> getPropertyMap() {
        return this.propertyMap;
    }

    /**
     Gets and sets the appointment location.
     */
    public final String getLocation() {
        return this.locationText.getValue();
    }

    public final void setLocation(String value) {
        this.locationText.setValue(value);
    }

    /**
     Gets and sets the appointment class.
     */
    public final int getAppointmentClass() {
        return appointmentClass;
    }

    public final void setAppointmentClass(int value) {
        appointmentClass = value;
    }

    /**
     Gets and sets the Microsoft importance of the appointment.
     Remarks:
     -1 indicates the field is not set
     */
    public final int getMicrosoftImportance() {
        return microsoftImportance;
    }

    public final void setMicrosoftImportance(int value) {
        microsoftImportance = value;
    }

    /**
     Gets and sets the Microsoft busy status of the appointment.
     Remarks:
     -1 indicates the field is not set
     */
    public final int getMicrosoftBusyStatus() {
        return microsoftBusyStatus;
    }

    public final void setMicrosoftBusyStatus(int value) {
        microsoftBusyStatus = value;
    }


    /**
     Gets and sets the Microsoft intended status of the appointment.
     Remarks:
     -1 indicates the field is not set
     */
    public final int getMicrosoftIntendedStatus() {
        return microsoftIntendedStatus;
    }

    public final void setMicrosoftIntendedStatus(int value) {
        microsoftIntendedStatus = value;
    }


    /**
     Gets or sets the transparency of the appointment.
     */
    public final int getTransparency() {
        return transparency;
    }

    public final void setTransparency(int value) {
        transparency = value;
    }

    /**
     Gets and sets the Status of the appointment.
     */
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int value) {
        status = value;
    }

    /**
     Gets and sets the appointment summary.
     */
    public final String getSummary() {
        return summaryText.getValue();
    }

    public final void setSummary(String value) {
        summaryText.setValue(value);
    }

    /**
     Gets and sets the appointment description.
     */
    public final String getDescription() {
        String text = descriptionText.getValue();

        return (text != null) ? StringHelper.replace(
                text, zbno.a(new byte[]{}),
                EncodingTools
                        .getDefault()) : null;
    }

    public final void setDescription(String value) {
        this.descriptionText.setValue((value != null) ? StringHelper.replace(
                value, EncodingTools.getDefault(),
                zbno.a(new byte[]{})) : null);
    }

    /**
     Gets or sets the HTML description.
     */
    public final String getHtmlDescription() {
        return this.htmlDescriptionText;
    }

    public final void setHtmlDescription(String value) {
        this.htmlDescriptionText = value;
    }

    /**
     Gets or sets a value indicating whether the description is HTML.

     @deprecated
     */
    @Deprecated
    public final boolean isDescriptionHtml() {
        return descriptionHtml;
    }

    @Deprecated
    public final void setDescriptionHtml(boolean value) {
        descriptionHtml = value;
    }

    public final Date getStartDate() {
        return DateConverter.toDate(getStartDateValue());
    }

    DateTime getStartDateValue() {
        return startDateValue;
    }

    /**
     Gets and sets the start date and time of the appointment.
     */
    public final void setStartDate(Date value) {
        setStartDateValue(DateTime.fromJava(value));
    }

    void setStartDateValue(DateTime dateValue) {
        dateValue.copyTo(startDateValue);
    }

    public final Date getEndDate() {
        return DateConverter.toDate(getEndDateValue());
    }

    DateTime getEndDateValue() {
        return endDateValue;
    }

    /**
     Gets and sets the end date and time of the appointment.
     */
    public final void setEndDate(Date value) {
        setEndDateValue(DateTime.fromJava(value));
    }

    void setEndDateValue(DateTime dateValue) {
        dateValue.copyTo(endDateValue);
    }

    public final Date getDateTimeStamp() {
        return DateTime.toJava(getDateTimeStampValue());
    }

    DateTime getDateTimeStampValue() {
        return dateTimeStampValue.copy();
    }

    /**
     Gets and sets the time stamp of the appointment.
     */
    public final void setDateTimeStamp(Date value) {
        setDateTimeStampValue(DateTime.fromJava(value));
    }

    void setDateTimeStampValue(DateTime dateValue) {
        if (dateValue == null) {
            dateTimeStampValue = null;
            return;
        }

        dateValue.copyTo(dateTimeStampValue);
    }

    public final Date getCreatedDate() {
        return DateConverter.toDate(getCreatedDateValue());
    }

    DateTime getCreatedDateValue() {
        return createdDate;
    }

    /**
     Gets and sets the date when the appointment was created.
     */
    public final void setCreatedDate(Date value) {
        setCreatedDateValue(DateTime.fromJava(value));
    }

    void setCreatedDateValue(DateTime dateValue) {
        dateValue.copyTo(createdDate);
    }

    public final Date getLastModifiedDate() {
        return DateConverter.toDate(getLastModifiedDateValue());
    }

    DateTime getLastModifiedDateValue() {
        return lastModifiedDate;
    }

    /**
     Gets and sets the date when the appointment was last modified.
     */
    public final void setLastModifiedDate(Date value) {
        setLastModifiedDateValue(DateTime.fromJava(value));
    }

    void setLastModifiedDateValue(DateTime dateValue) {
        dateValue.copyTo(lastModifiedDate);
    }

    /**
     Gets and sets the collection of attendees.
     */
    public final MailAddressCollection getAttendees() {
        return attendees;
    }

    public final void setAttendees(MailAddressCollection value) {
        attendees = value;
    }

    /**
     Gets the collection of optional attendees.
     */
    public final MailAddressCollection getOptionalAttendees() {
        return optionalAttendees;
    }

    /**
     Gets and sets the organizer address.
     */
    public final MailAddress getOrganizer() {
        return organizer;
    }

    public final void setOrganizer(MailAddress value) {
        organizer = value;
    }

    /**
     Gets and sets the recurrency pattern of the appointment.
     */
    public final RecurrencePattern getRecurrence() {
        return recurrence;
    }

    public final void setRecurrence(RecurrencePattern value) {
        recurrence = value;
    }

    /**
     Gets the iCal appointment sequence ID.
     */
    public final String getSequenceId() {
        return sequenceId;
    }

    final void setSequenceIdValue(String value) // not public.
    {
        long[] uidHolder = new long[]{uidHash};
        boolean conflict = !LongParser.tryParse(value, uidHolder);
        uidHash = uidHolder[0];

        if (conflict) {
            throw new FormatException(zbno.a(new byte[]{}));
        }

        sequenceId = value;
    }

    public final String getVersion() {
    	return version;
    }
    
    final void setVersion(String s) {
    	version = s;
    }
    
    /**
     Flags for the appointment in mapi 
     */
    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     Appointment method type.
     */
    public final int getMethodType() {
        return methodType;
    }

    public final void setMethodType(int value) {
        methodType = value;
    }

    /**
     Gets the collection of reminders.
     */
    public final AppointmentReminderCollection getReminders() {
        return this.reminders;
    }

    /**
     Gets the collection of attachments.
     */
    public final AttachmentCollection getAttachments() {
        return this.attachments;
    }

// START TIME ZONE

    /**
     Gets the appointment start time zone.
     */
    public final String getStartTimeZone() {
        return startTimeZone;
    }

    /**
     Sets the appointment start time zone.
     */
    public final void setStartTimeZone(String value) {
        Guard.notNull(value, zbno.a(new byte[]{}));

        // Skip check for current value.
        if (StringHelper.areEqual(startTimeZone, value)) {
            return;
        }

        TimeSource timeSource = findTimeZone(value);
        if (timeSource == null) {
            throw new AsposeException(zbno.a(new byte[]{}));
        }


        startTimeZone = timeSource.getId();
        updateTimeZones(timeSource);
    }

    /**
     Gets the appointment end time zone.
     */
    public final String getEndTimeZone() {
        return endTimeZone;
    }

    /**
     Sets the appointment end time zone.
     */
    public final void setEndTimeZone(String value) {
        Guard.notNull(value, zbno.a(new byte[]{}));

        // Skip check for current value.
        if (StringHelper.areEqual(endTimeZone, value)) {
            return;
        }

        TimeSource timeSource = findTimeZone(value);
        if (timeSource == null) {
            throw new AsposeException(zbno.a(new byte[]{}));
        }


        endTimeZone = timeSource.getId();
        updateTimeZones(timeSource);
    }

    final TimeSource getStartTimeZoneInfo() {
        return (startTimeZone != null && timeZoneMap.containsKey(startTimeZone)) ? timeZoneMap.get_Item(startTimeZone) : null;
    }

    final void setStartTimeZoneInfo(TimeSource timeSource) {
        Guard.notNull(timeSource, zbno.a(new byte[]{}));

        // Skip check for current value.
        if (StringHelper.areEqual(startTimeZone, timeSource.getId())) {
            return;
        }

        startTimeZone = timeSource.getId();
        updateTimeZones(timeSource);
    }

    final TimeSource getEndTimeZoneInfo() {
        return (endTimeZone != null && timeZoneMap.containsKey(endTimeZone)) ? timeZoneMap.get_Item(endTimeZone) : null;
    }

    final void setEndTimeZoneInfo(TimeSource timeSource) {
        Guard.notNull(timeSource, zbno.a(new byte[]{}));

        // Skip check for current value.
        if (StringHelper.areEqual(endTimeZone, timeSource.getId())) {
            return;
        }

        endTimeZone = timeSource.getId();
        updateTimeZones(timeSource);
    }

    final int getTimeZoneIndex() {
        return timeZoneIndex;
    }

    final void setTimeZoneIndex(int timeZoneIndex) {
        this.timeZoneIndex = timeZoneIndex;
    }

    /**
     Resets the appointment time zone.
     */
    public final void resetTimeZone() {
        timeZoneMap.clear();

        TimeSource defaultTimeSource = TimeSourceFactory.getDefault();

        timeZoneMap.addItem(defaultTimeSource.getId(), defaultTimeSource);

        this.startTimeZone = defaultTimeSource.getId();
        this.endTimeZone = defaultTimeSource.getId();
    }

    /**
     Sets the appointment time zone.
     */
    public final void setTimeZone(String tzName) {
        setStartTimeZone(tzName);
        setEndTimeZone(tzName);
    }

    /**
     Get an AlternateView object with request appointment. 
     Return:
     The AlternateView object created from appointment
     An Appointment request is the original set up of an appointment. 
     */
    public final AlternateView requestApointment() {
        return requestApointment(0);
    }

    /**
     Get an AlternateView object with request appointment. 
     @param seqId 
     Param name="seqID": The sequence number of the appointment
     Return:
     The AlternateView object created from appointment
     An Appointment request is the original set up of an appointment. 
     */
    public final AlternateView requestApointment(int seqId) {
        AppointmentIcsSaveOptions msgSaveOptions = new AppointmentIcsSaveOptions();
        msgSaveOptions.setAction(0);
        msgSaveOptions.setSequenceId(seqId);

        return buildIcsView(msgSaveOptions);
    }

    /**
     Gets an AlternateView object with request cancelation. 
     Return:
     The AlternateView object created from appointment
     Remarks:
     Some meeting requests are canceled. For a canceled meeting request, 
     the organizer sends attendees a Cancel Meeting message that removes the meeting from the Calendar of any attendee who accepted the original meeting request.
     */
    public final AlternateView cancelAppointment() {
        return cancelAppointment(2);
    }

    /**
     Gets an AlternateView object with request cancelation. 
     @param seqId 
     Param name="seqID": The sequence number of the appointment. 
     Return:
     The AlternateView object created from appointment
     Remarks:
     Some meeting requests are canceled. For a canceled meeting request, 
     the organizer sends attendees a Cancel Meeting message that removes the meeting from the Calendar of any attendee who accepted the original meeting request.
     */
    public final AlternateView cancelAppointment(int seqId) {
        AppointmentIcsSaveOptions msgSaveOptions = new AppointmentIcsSaveOptions();
        msgSaveOptions.setAction(2);
        msgSaveOptions.setSequenceId(seqId);
        msgSaveOptions.setMethodType(5);

        return buildIcsView(msgSaveOptions);
    }

    /**
     Gets an AlternateView object with update request. 
     Return:
     The AlternateView object created from appointment
     An update request sent out to the attendees when an Appointment's details are changed. E.g. subject, body, location, attendees, etc.
     */
    public final AlternateView updateAppointment() {
        return updateAppointment(1);
    }

    /**
     Gets an AlternateView object with update request. 
     @param seqId 
     Param name="seqID": The sequence number of the appointment. 
     Return:
     The AlternateView object created from appointment
     An update request sent out to the attendees when an Appointment's details are changed. E.g. subject, body, location, attendees, etc.
     */
    public final AlternateView updateAppointment(int seqId) {
        AppointmentIcsSaveOptions msgSaveOptions = new AppointmentIcsSaveOptions();
        msgSaveOptions.setAction(1);
        msgSaveOptions.setSequenceId(seqId);

        return buildIcsView(msgSaveOptions);
    }

    /**
     Converts an Appointment object to MailMessage.
     @param action 
     Param name="action" : Type RequestAction.
     Return:
     The converted MailMessage 
     The choices are Request, Update and Canceled 
     */
    public final MailMessage toMailMessage(int action, int seqId) {
        MailMessage message = new MailMessage();
        AlternateView view = null;

        switch (action) {
            case 0:
                view = requestApointment(seqId);
                break;
            case 1:
                view = updateAppointment(seqId);
                break;
            case 2:
                view = cancelAppointment(seqId);
                break;
        }

        message.getAlternateViews().addItem(view);

        return message;
    }

    /**
     Converts an Appointment object to MailMessage.
     @param action 
     Param name="action" : Type RequestAction.
     Return:
     The converted MailMessage 
     The choices are Request, Update and Canceled 
     */
    public final MailMessage toMailMessage(int action) {
        MailMessage message = new MailMessage();
        AlternateView view = null;

        switch (action) {
            case 0:
                view = requestApointment();
                break;
            case 1:
                view = updateAppointment();
                break;
            case 2:
                view = cancelAppointment();
                break;
        }

        message.getAlternateViews().addItem(view);

        return message;
    }

    public final MailMessage toMailMessage() {
        MailMessage message = new MailMessage();

        AppointmentIcsSaveOptions msgSaveOptions = new AppointmentIcsSaveOptions();
        msgSaveOptions.setMethodType((getMethodType() == 0) ? 2 :
                getMethodType());
        msgSaveOptions.setSequenceId(0);

        AlternateView view = buildIcsView(msgSaveOptions);

        message.getAlternateViews().addItem(view);

        return message;
    }

    /**
     Converts an Appointment object to MapiMessage.
     Return:
     The converted MapiMessage
     */
    public final MapiMessage toMapiMessage() {
        EventReader eventReader = new EventReader(this);
        return eventReader.createMapiBuilder().build();
    }

    private AlternateView buildIcsView(AppointmentIcsSaveOptions msgSaveOptions) {
        MemoryStream memstream = new MemoryStream();
        CalendarWriter icsWriter = new CalendarWriter(memstream, msgSaveOptions);

        icsWriter.write(this);

        MethodTypeInfo mt = MethodTypeInfo.fromValue(msgSaveOptions.getMethodType());


        if (mt == null) {
            mt = MethodTypeInfo.DEFAULT_TYPE;
        }
        String contentType =
                formatEmpty(mt.getName(), zbno.a(new byte[]{}));

        AlternateView view = new AlternateView(memstream, new ContentType(contentType));
        view.setTransferEncoding(1);

        view.getContentHeader().refresh();

        view.state = this;

        return view;
    }

    /**
     Represents text in HTML format.
     */
    public final String getAppointmentHtml() {
        // Return the HTML description when it is set.
        if (!StringHelper.isNullOrEmpty(htmlDescriptionText)) {
            return StringHelper.replace(htmlDescriptionText, zbno.a(new byte[]{}), "\n");
        }

        AppointmentFormattingOptions loptions = new AppointmentFormattingOptions(false);

        return getAppointmentText(loptions);
    }

    /**
     Represents appointment in text format
     */
    public final String getAppointmentText() {
        AppointmentFormattingOptions loptions = new AppointmentFormattingOptions(true);

        return getAppointmentText(loptions);
    }

    /**
     Represents appointment in text or HTML format according to the formatting options
     @param formattingOptions 
     Param name="formattingOptions": The output format type
     Return:
     The converted string by the formatting options
     */

    public final String getAppointmentText(AppointmentFormattingOptions formattingOptions) {
        if (formattingOptions == null) {
            throw new ArgumentNullException(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
        }

        TextBuilder sbConv = new TextBuilder();

        boolean isTxt = !formattingOptions.isTextFormat();

        if (!formattingOptions.isTextFormat()) {
            sbConv.append(zbno.a(new byte[]{}));
            sbConv.append(zbno.a(new byte[]{}));
            sbConv.append(formatField(summaryText.getValue(), zbno.a(new byte[]{}),
                    true));
            sbConv.append(zbno.a(new byte[]{}));
            sbConv.append(zbno.a(new byte[]{}));
            sbConv.append(zbno.a(new byte[]{}));
        }

        sbConv.append(formatField(getSummary(), formattingOptions.getTitleFormat(), isTxt));

        if (getOrganizer() != null) {
            sbConv.append(formatField(getOrganizerName(), formattingOptions.getOrganizerFormat(),
                    isTxt));
        }

        sbConv.append(formatField(
                StringHelper.concat(StringHelper.concat(
                        getStartDateValue().toShortDateString(), " "),
                        getStartDateValue().toShortTimeString()), formattingOptions.getStartDateFormat(),
                false));
        sbConv.append(formatField(
                StringHelper.concat(StringHelper.concat(
                        getEndDateValue().toShortDateString(), " "),
                        getEndDateValue().toShortTimeString()), formattingOptions.getEndDateFormat(),
                false));

        if (getStartTimeZoneInfo() != null) {
            sbConv.append(formatField(getStartTimeZoneInfo().getDisplayName(),
                    formattingOptions.getTimezoneFormat(), false));
        }

        if (getLocation() != null) {
            sbConv.append(formatField(getLocation(), formattingOptions.getLocationFormat(), isTxt));
        }

        sbConv.append(formatField(getDescription(), formattingOptions.getDescriptionFormat(),
                isTxt));

        if (formattingOptions.isTextFormat()) {
            return sbConv.toString();
        }

        sbConv.appendLine(zbno.a(new byte[]{}));
        sbConv.appendLine(zbno.a(new byte[]{}));

        // Styles are applied only
        // when dealing with html output
        if (StringHelper.isNullOrEmpty(formattingOptions.getCssStyles())) {
            return sbConv.toString();
        }

        return applyCssStyles(formattingOptions, sbConv);
    }

    // Internal routine that applies css styles to the resulting html string
    private static String applyCssStyles(AppointmentFormattingOptions formattingOptions, TextBuilder sbConv) {
        String result = sbConv.toString();

        int index = StringHelper.indexOf(result, zbno.a(new byte[]{}),
                CompareOptions.ignoreCase());

        if (index > 0)
        {
            return StringHelper.insert(result, index, formattingOptions.getCssStyles());
        }

        int index2 = StringHelper.indexOf(result, zbno.a(new byte[]{}), CompareOptions.ignoreCase());

        if (index2 > 0) {
            return StringHelper.insert(result, index2 + 6, StringHelper.format(zbno.a(new byte[]{}), new Object[]{formattingOptions.getCssStyles() }));
        }

        return result; // return result without styles
    }

    private String getOrganizerName() {
        String organizer = StringHelper.EMPTY;
        if (!StringHelper.isNullOrEmpty(getOrganizer().getDisplayName())) {
            organizer = getOrganizer().getDisplayName();
        }
        if (!StringHelper.isNullOrEmpty(getOrganizer().getAddress())) {
            organizer = (organizer.length() > 0)
                    ? StringHelper.concatAll(new String[]{"\"", organizer, zbno.a(new byte[]{}), getOrganizer().getAddress(), ">" })
                    : getOrganizer().getAddress();
        }

        return organizer;
    }

    /**
     Save appointment as a iCalendar (.ics) to a file with the specified name
     @param fileName 
     Param name="fileName": the name of the file to be saved.
     */
    public final void save(String fileName) {
        save(fileName, 0);
    }

    /**
     Save Appointment as a iCalendar (.ics) or outlook format(.msg) to a file with the specified name
     @param fileName 
     Param name="fileName": the name of the file to save
     @param appointmentSaveFormat 
     Param name="appointmentSaveFormat": the save format (default is .ics).
     */
    public final void save(String fileName, int appointmentSaveFormat) {
        AppointmentSaveOptions options;

        switch (appointmentSaveFormat) {
            case 0:
                options = AppointmentIcsSaveOptions.getDefault();
                break;
            case 1:
                options = new AppointmentMsgSaveOptions();
                break;
            default:
                throw new NotSupportedException(
                        StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{EnumHelper.toString(AppointmentSaveFormat.class,
                                        appointmentSaveFormat)}));
        }

        save(fileName, options);
    }

    /**
     Saves the appointment in specified format to a file.
     @param fileName The file name to save the appointment.
     @param appointmentSaveOptions The appointment save options.
     */
    public final void save(String fileName, AppointmentSaveOptions appointmentSaveOptions) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new EmptyPathException(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
        }

        if (appointmentSaveOptions == null) {
            throw new ArgumentNullException(zbno.a(new byte[]{}));
        }

        FileStreamHandle fs = new FileStreamHandle(fileName, 2, 2);

        try {
            saveToStreamWithOptions(fs, appointmentSaveOptions);

            if (LicenseInfo.isMetered()) {
                Metered.reportStreamConsumption(fs);
            }
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     Writes the appointment to a stream.
     @param outputStream The target stream.
     */
    public final void save(OutputStream outputStream) {
        StreamWriter.execute(new StreamCallback(outputStream) {
            @Override
            public void invoke(StreamWrapper stream) {
                saveToStreamDefault(stream);
            }
        });
    }

    void saveToStreamDefault(StreamWrapper stream) {
        saveToStreamFormat(stream, 0);
    }

    /**
     Saves the appointment in specified format to a stream.
     @param outputStream The target stream.
     @param appointmentSaveFormat One of the AppointmentSaveFormat values.
     */
    public final void save(OutputStream outputStream, int appointmentSaveFormat) {
        StreamWriter.execute(new StreamCallback(outputStream) {
            @Override
            public void invoke(StreamWrapper stream) {
                saveToStreamFormat(stream, appointmentSaveFormat);
            }
        });
    }

    void saveToStreamFormat(StreamWrapper stream, int appointmentSaveFormat) {
        AppointmentSaveOptions options;

        switch (appointmentSaveFormat) {
            case 0:
                options = AppointmentIcsSaveOptions.getDefault();
                break;
            case 1:
                options = new AppointmentMsgSaveOptions();
                break;
            default:
                throw new NotSupportedException(
                        StringHelper.format(zbno.a(new byte[]{}), new Object[]{ EnumHelper.toString(
                                AppointmentSaveFormat.class, appointmentSaveFormat)}));
        }

        saveToStreamWithOptions(stream, options);
    }

    /**
     Saves the appointment in specified format to a stream.
     @param outputStream The target stream.
     @param appointmentSaveOptions The appointment save options.
     */
    public final void save(OutputStream outputStream, AppointmentSaveOptions appointmentSaveOptions) {
        StreamWriter.execute(new StreamCallback(outputStream) {
            @Override
            public void invoke(StreamWrapper stream) {
                saveToStreamWithOptions(stream, appointmentSaveOptions);
            }
        });
    }

    void saveToStreamWithOptions(StreamWrapper stream, AppointmentSaveOptions appointmentSaveOptions) {
        if (stream == null) {
            throw new ArgumentNullException(zbno.a(new byte[]{}));
        }

        if (appointmentSaveOptions == null) {
            throw new ArgumentNullException(zbno.a(new byte[]{}));
        }

        if (!stream.canWrite()) {
            throw new NotSupportedException(zbno.a(new byte[]{}));
        }

        switch (appointmentSaveOptions.getSaveFormat()) {
            case 0: {
                AppointmentIcsSaveOptions icsSaveOptions = TypeHelper.castAs(appointmentSaveOptions,
                        AppointmentIcsSaveOptions.class);
                if (icsSaveOptions == null) {
                    throw new NotSupportedException(zbno.a(new byte[]{}));
                }
                CalendarWriter icsWriter = new CalendarWriter(stream, icsSaveOptions);
                icsWriter.write(this);
                break;
            }
            case 1:
                EventReader eventReader = new EventReader(this);
                eventReader.createMapiBuilder().save(stream, 1);
                break;
            default:
                throw new NotSupportedException(
                        StringHelper.format(
                                zbno.a(new byte[]{}),
                                new Object[]{EnumHelper.toString(AppointmentSaveFormat.class, appointmentSaveOptions.getSaveFormat())}));
        }
    }

    /**
     Load appointment from the iCalendar file.
     @param fileName The appointment file name.
     Return:
     An Appointment instance.
     */
    public static Appointment load(String fileName) {
        return load(fileName, new AppointmentLoadOptions());
    }

    /**
     Load appointment from the iCalendar, ICS format)file.
     @param fileName The appointment file name.
     @param loadOptions The load options.
     Return:
     An Appointment instance.
     */
    public static Appointment load(String fileName, AppointmentLoadOptions loadOptions) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new EmptyPathException(zbno.a(new byte[]{}));
        }

        if (!FileHelper.exists(fileName)) {
            throw new FileNotFoundException(zbno.a(new byte[]{}), fileName);
        }

        FileStreamHandle fs = new FileStreamHandle(fileName, 3, 1);

        try {
            Appointment result = loadFromStreamWithOptions(fs, loadOptions);

            if (LicenseInfo.isMetered()) {
                Metered.reportStreamConsumption(fs);
            }

            return result;
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     Load appointment from the iCalendar, ICS format) file.
     @param inputStream The stream to load appointment from.
     Return:
     An Appointment instance.
     */
    public static Appointment load(InputStream inputStream) {
        return loadFromStreamDefault(StreamWrapper.fromJava(inputStream));
    }

    static Appointment loadFromStreamDefault(StreamWrapper inputStream) {
        return loadFromStreamWithOptions(inputStream, new AppointmentLoadOptions());
    }

    /**
     Load appointment from the iCalendar, ICS format) file.
     @param inputStream The stream to load appointment from.
     @param applyLocalTimeZone Whether to apply local time zones to dates.
     Return:
     An Appointment instance.
     */
    public static Appointment load(InputStream inputStream, boolean applyLocalTimeZone) {
        return loadFromStreamLocalTz(StreamWrapper.fromJava(inputStream), applyLocalTimeZone);
    }

    static Appointment loadFromStreamLocalTz(StreamWrapper inputStream, boolean applyLocalTimeZone) {
        AppointmentLoadOptions loadOptions = new AppointmentLoadOptions();
        loadOptions.setApplyLocalTZ(applyLocalTimeZone);

        return loadFromStreamWithOptions(inputStream, loadOptions);
    }

    /**
     Load appointment from the iCalendar, ICS format)file.
     @param inputStream The stream to load appointment from.
     @param loadOptions The load options.

     Return:
     An Appointment instance.
     */
    public static Appointment load(InputStream inputStream, AppointmentLoadOptions loadOptions) {
        return loadFromStreamWithOptions(StreamWrapper.fromJava(inputStream), loadOptions);
    }

    static Appointment loadFromStreamWithOptions(StreamWrapper inputStream, AppointmentLoadOptions loadOptions) {
        if (inputStream == null) {
            throw new ArgumentNullException(zbno.a(new byte[]{}));
        }

        if (!inputStream.canRead()) {
            throw new NotSupportedException(zbno.a(new byte[]{}));
        }

        AppointmentLoadOptions aLoadOptions = (loadOptions == null) ? new AppointmentLoadOptions() :
                loadOptions;

        CalendarComponent component = CalendarComponent.load(inputStream,
                aLoadOptions.getDetectEncoding());

        if (LicenseInfo.isMetered()) {
            Metered.reportSingleConsumption();
        }

        return new EventReader(component, aLoadOptions).read();
    }



    static String formatEmpty(String baseText, String value) {
        return StringHelper.format(zbno.a(new byte[]{}), new Object[]{baseText, value});
    }



    private TimeSource findTimeZone(String name) {
        if (timeZoneMap.containsKey(name)) {
            return timeZoneMap.get_Item(name);
        }

        TimeSource result = TimeSourceFactory.findById(name);
        if (result == null) {
            result = TimeSourceFactory.findByName(name);
        }

        return result;
    }

    private void updateTimeZones(TimeSource timeSource) {
        if (!timeZoneMap.containsKey(timeSource.getId())) {
            timeZoneMap.addItem(timeSource.getId(), timeSource);
        }

        // Purge tzmap.
        ArrayList2<String> store = new ArrayList2<String>();

        for (String zoneName : timeZoneMap.getKeys()) {
            boolean isActiveTimeZone = (StringHelper.areEqual(startTimeZone, zoneName) || StringHelper.areEqual(endTimeZone, zoneName));

            if (!isActiveTimeZone) {
                store.addItem(zoneName);
            }
        }

        for (String key : store) {
            timeZoneMap.removeItemByKey(key);
        }
    }

    private static String formatField(String value, String format, boolean useHtml) {
        if (StringHelper.isNullOrEmpty(value)) {
            return StringHelper.EMPTY;
        }

        String text = value;
        if (useHtml) {
            text = StringHelper.replace(HtmlHelper.encode(text), "\n", zbno.a(new byte[]{}));
        }

        return StringHelper.format(format, new Object[]{ text });
    }

    /**
     Gets an appointment unique ID.
     */
    public final String getUniqueId() {
        return getObjectIdentifier().lookup(IdentifierKeys.UNIQUE_ID);
    }

    public final void setUniqueId(String value) {
        getObjectIdentifier().store(IdentifierKeys.UNIQUE_ID, value);
    }

    final ObjectIdentifier getObjectIdentifier() {
        return objectIdentifier;
    }
}
