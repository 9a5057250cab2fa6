package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
* Represents an appointment. Appointments can be created, saved (ICS or MSG), loaded
* and converted to mail messages.
*/
public class Appointment {
    /**
	* Creates a new appointment.
	*/
    public Appointment(String location, Date startDate, Date endDate, MailAddress organizer, MailAddressCollection attendees) {
        this(location, DateTime.fromJava(startDate), DateTime.fromJava(endDate), organizer, attendees);

    }

    /**
	* Creates a new appointment.
	*/
    Appointment(String location, DateTime startDate, DateTime endDate, MailAddress organizer, MailAddressCollection attendees) {
        this(location, StringHelper.EMPTY, StringHelper.EMPTY, startDate.Clone(),
                endDate.Clone(), organizer, attendees);

    }

    /**
	* Creates a new appointment.
	*/
    public Appointment(String location, String summary, String description, Date startDate, Date endDate, MailAddress organizer, MailAddressCollection attendees) {
        this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate), organizer, attendees);

    }

    /**
	* Creates a new appointment.
	*/
    Appointment(String location, String summary, String description, DateTime startDate, DateTime endDate, MailAddress organizer, MailAddressCollection attendees) {
        this(location, summary, description, startDate.Clone(),
                endDate.Clone(), organizer, attendees, (String)null);

    }

    /**
	* Creates a new appointment.
	*/
    public Appointment(String location, String summary, String description, Date startDate, Date endDate, MailAddress organizer, MailAddressCollection attendees, String uid) {
        this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate), organizer, attendees, uid);

    }

    /**
	* Creates a new appointment.
	*/
    Appointment(String location, String summary, String description, DateTime startDate, DateTime endDate, MailAddress organizer, MailAddressCollection attendees, String uid) {

        this();
        this.locationText = new TextValue(location);
        this.summaryText = new NamedItem(summary);
        this.descriptionText = new StringProperty(description);
        startDate.CloneTo(this.startDateTime);
        endDate.CloneTo(this.endDateTime);
        this.organizer = organizer;
        this.attendees = attendees;
        this.recurrence = null;
        setUniqueId(uid);
        if (LicenseState.isMetered()) {
            Metered.track();
        }
    }

    /**
	* Creates a new appointment.
	*/
    Appointment(TextValue location, NamedItem summary, StringProperty description, DateTime startDate, DateTime endDate, MailAddress organizer, MailAddressCollection attendees, String uid) {

        this();
        this.locationText = location != null ? location : new TextValue();
        this.summaryText = summary != null ? summary : new NamedItem();
        this.descriptionText = description != null ? description : new StringProperty();
        startDate.CloneTo(this.startDateTime);
        endDate.CloneTo(this.endDateTime);
        this.organizer = organizer;
        this.attendees = attendees;
        this.recurrence = null;
        setUniqueId(uid);
        if (LicenseState.isMetered()) {
            Metered.track();
        }
    }

    /**
	* Creates a new appointment.
	*/
    public Appointment(String location, String summary, String description, Date startDate, Date endDate, MailAddress organizer, MailAddressCollection attendees, RecurrencePattern recurrencePattern) {
        this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate), organizer,
                attendees, recurrencePattern);

    }

    /**
	* Creates a new appointment.
	*/
    Appointment(String location, String summary, String description, DateTime startDate, DateTime endDate, MailAddress organizer, MailAddressCollection attendees, RecurrencePattern recurrencePattern) {
        this(location, summary, description, startDate.Clone(),
                endDate.Clone(), organizer, attendees, null, recurrencePattern);

    }

    /**
	* Creates a new appointment.
	*/
    public Appointment(String location, String summary, String description, Date startDate, Date endDate, MailAddress organizer, MailAddressCollection attendees, String uid, RecurrencePattern recurrencePattern) {
        this(location, summary, description, DateTime.fromJava(startDate), DateTime.fromJava(endDate), organizer, attendees, uid,
                recurrencePattern);

    }

    /**
	* Creates a new appointment.
	*/
    Appointment(String location, String summary, String description, DateTime startDate, DateTime endDate, MailAddress organizer, MailAddressCollection attendees, String uid, RecurrencePattern recurrencePattern) {

        this();
        this.locationText = new TextValue(location);
        this.summaryText = new NamedItem(summary);
        this.descriptionText = new StringProperty(description);
        startDate.CloneTo(this.startDateTime);
        endDate.CloneTo(this.endDateTime);
        this.organizer = organizer;
        this.attendees = attendees;
        this.recurrence = recurrencePattern;
        setUniqueId(uid);
        if (LicenseState.isMetered()) {
            Metered.track();
        }
    }

    /**
	* Creates a new appointment.
	*/
    Appointment(TextValue location, NamedItem summary, StringProperty description, DateTime startDate, DateTime endDate, MailAddress organizer, MailAddressCollection attendees, String uid, RecurrencePattern recurrencePattern) {

        this();
        this.locationText = location != null ? location : new TextValue();
        this.summaryText = summary != null ? summary : new NamedItem();
        this.descriptionText = description != null ? description : new StringProperty();
        startDate.CloneTo(this.startDateTime);
        endDate.CloneTo(this.endDateTime);
        this.organizer = organizer;
        this.attendees = attendees;
        this.recurrence = recurrencePattern;
        setUniqueId(uid);
        if (LicenseState.isMetered()) {
            Metered.track();
        }
    }

    Appointment() {
        methodType = 2;
    }

    final Dictionary<PropertyDescriptor, Object> getProperties() {
        return this.properties;
    }

    /**
	* 
	* Gets the location of the appointment.
	*/
    public final String getLocation() {
        return locationText.getValue();
    }

    /**
	* 
	* Sets the location of the appointment.
	*/
    public final void setLocation(String value) {
        locationText.setValue(value);
    }

    /**
	* 
	* Gets the class of the appointment.
	*/
    public final int getAppointmentClass() {
        return appointmentClass;
    }

    /**
	* 
	* Sets the class of the appointment.
	*/
    public final void setAppointmentClass(int value) {
        appointmentClass = value;
    }

    /**
	* Microsoft Product specific property
	*/
    public final int getMicrosoftImportance() {
        return microsoftImportance;
    }

    /**
	* Microsoft Product specific property
	*/
    public final void setMicrosoftImportance(int value) {
        microsoftImportance = value;
    }

    /**
	* Microsoft Product specific property
	*/
    public final int getMicrosoftBusyStatus() {
        return microsoftBusyStatus;
    }

    /**
	* Microsoft Product specific property
	*/
    public final void setMicrosoftBusyStatus(int value) {
        microsoftBusyStatus = value;
    }

    /**
	* Microsoft Product specific property
	*/
    public final int getMicrosoftIntendedStatus() {
        return microsoftIntendedStatus;
    }

    /**
	* Microsoft Product specific property
	*/
    public final void setMicrosoftIntendedStatus(int value) {
        microsoftIntendedStatus = value;
    }

    /**
	* rfc appointment transparency
	*/
    public final int getTransparency() {
        return transparency;
    }

    /**
	* rfc appointment transparency
	*/
    public final void setTransparency(int value) {
        transparency = value;
    }

    /**
	* rfc appointment status
	*/
    public final int getStatus() {
        return status;
    }

    /**
	* rfc appointment status
	*/
    public final void setStatus(int value) {
        status = value;
    }

    /**
	* 
	* Gets the text summary of the appointment.
	*/
    public final String getSummary() {
        return summaryText.getValue();
    }

    public final void setSummary(String value) {
        summaryText.setValue(value);
    }

    /**
	* 
	* Gets the textual description of the appointment.
	*/
    public final String getDescription() {
        String value = descriptionText.getValue();
        return (value != null) ? StringHelper.replace(value, StringDecoder.decode(new byte[]{
                }), ContactLabels.newLine()) : null;
    }

    /**
	* 
	* Sets the textual description of the appointment.
	*/
    public final void setDescription(String value) {

        descriptionText.setValue((value != null) ? StringHelper.replace(value, ContactLabels.newLine(), StringDecoder.decode(new byte[]{
                }))
                : null);

    }

    /**
	* 
	* Gets the HTML description of the appointment.
	*/
    public final String getHtmlDescription() {
        return htmlDescription;
    }

    public final void setHtmlDescription(String value) {
        htmlDescription = value;
    }

    /**
	* Gets whether the description is HTML.
	*/
    @Deprecated
    public final boolean isDescriptionHtml() {
        return descriptionHtmlFlag;
    }

    @Deprecated
    public final void setDescriptionHtml(boolean value) {
        descriptionHtmlFlag = value;
    }

    /**
	* 
	* Gets the date and time the appointment starts.
	*/
    public final Date getStartDate() {
        return DateTimeConverter.toJavaDate(getStartDateTime());
    }

    DateTime getStartDateTime() {
        return startDateTime;
    }

    /**
	* 
	* Sets the date and time the appointment starts.
	* @param value A date representing the date and time the appointment starts.
	*/
    public final void setStartDate(Date value) {
        setStartDateTime(DateTime.fromJava(value));
    }

    void setStartDateTime(DateTime value) {
        value.CloneTo(this.startDateTime);
    }

    /**
	* 
	* Gets the date and time the appointment ends.
	*/
    public final Date getEndDate() {
        return DateTimeConverter.toJavaDate(getEndDateTime());
    }

    DateTime getEndDateTime() {
        return endDateTime;
    }

    /**
	* 
	* Sets the date and time the appointment ends.
	* @param value A date representing the date and time the appointment ends.
	*/
    public final void setEndDate(Date value) {
        setEndDateTime(DateTime.fromJava(value));
    }

    void setEndDateTime(DateTime value) {
        value.CloneTo(this.endDateTime);
    }

    /**
	* 
	* Gets the date time stamp of the appointment.
	*/
    public final Date getDateTimeStamp() {
        return DateTime.toJava(getDateTimeStampValue());
    }

    DateTime getDateTimeStampValue() {
        return this.dateTimeStamp.Clone();
    }

    /**
	* 
	* Sets the date time stamp of the appointment.
	* @param value A date representing the date time stamp.
	*/
    public final void setDateTimeStamp(Date value) {
        setDateTimeStampValue(DateTime.fromJava(value));
    }

    void setDateTimeStampValue(DateTime value) {
        if (value == null) {
            this.dateTimeStamp = null;
        } else {
            value.CloneTo(this.dateTimeStamp);
        }
    }

    /**
	* 
	* Gets the date and time the appointment was created.
	*/
    public final Date getCreatedDate() {
        return DateTimeConverter.toJavaDate(getCreatedDateTime());
    }

    DateTime getCreatedDateTime() {
        return createdDateTime;
    }

    /**
	* 
	* Sets the date and time the appointment was created.
	* @param value A date representing the date and time the appointment was created.
	*/
    public final void setCreatedDate(Date value) {
        setCreatedDateTime(DateTime.fromJava(value));
    }

    void setCreatedDateTime(DateTime value) {
        value.CloneTo(this.createdDateTime);
    }

    /**
	* 
	* Gets the date and time the appointment was last modified.
	*/
    public final Date getLastModifiedDate() {
        return DateTimeConverter.toJavaDate(getLastModifiedDateTime());
    }

    DateTime getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    /**
	* 
	* Sets the date and time the appointment was last modified.
	* @param value A date representing the date and time the appointment was last modified.
	*/
    public final void setLastModifiedDate(Date value) {
        setLastModifiedDateTime(DateTime.fromJava(value));
    }

    void setLastModifiedDateTime(DateTime value) {
        value.CloneTo(this.lastModifiedDateTime);
    }

    /**
	* 
	* Gets the collection of the attendees of an appointment.
	*/
    public final MailAddressCollection getAttendees() {
        return attendees;
    }

    /**
	* 
	* Sets the collection of the attendees of an appointment.
	*/
    public final void setAttendees(MailAddressCollection value) {
        attendees = value;
    }

    /**
	* 
	* Gets the collection of the optional attendees of an appointment.
	*/
    public final MailAddressCollection getOptionalAttendees() {
        return optionalAttendees;
    }

    /**
	* 
	* Gets the email address of an appointment's organizer.
	*/
    public final MailAddress getOrganizer() {
        return organizer;
    }

    /**
	* 
	* Sets the email address of an appointment's organizer.
	*/
    public final void setOrganizer(MailAddress value) {
        organizer = value;
    }

    /**
	* 
	* Gets the recurrence pattern for a recurring appointment.
	*/
    public final RecurrencePattern getRecurrence() {
        return recurrence;
    }

    /**
	* 
	* Sets the recurrence pattern for a recurring appointment.
	*/
    public final void setRecurrence(RecurrencePattern value) {
        recurrence = value;
    }

    /**
	* 
	* Gets the sequence ID for this appointment.
	*/
    public final String getSequenceId() {
        return sequenceId;
    }

    /**
	* 
	* Sets the sequence ID for this appointment.
	* Throws FormatException when the value cannot be parsed.
	*/
    final void setSequenceId(String value) {
        long[] tempVar = {
                this.sequenceHash
                };

        boolean wasParsed = com.belvovio.parser.internal.c.a.e.internal.util.LongParser.tryParse(value, tempVar);
        this.sequenceHash = tempVar[0];
        boolean isWrong = !wasParsed;
        if (isWrong) {
            throw new FormatException(StringDecoder.decode(new byte[]{
                    }));
        }


        this.sequenceId = value;

    }

    /**
	* 
	* Gets the version of this appointment.
	*/
    public final String getVersion() {
        return version;
    }

    /**
	* 
	* Sets the version of this appointment.
	*/
    final void setVersion(String value) {
        version = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final int getMethodType() {
        return methodType;
    }

    public final void setMethodType(int value) {
        methodType = value;
    }

    /**
	* 
	* Gets the reminders for the appointment.
	*/
    public final AppointmentReminderCollection getReminders() {
        return reminders;
    }

    /**
	* 
	* Gets the attachments for the appointment.
	*/
    public final AttachmentCollection getAttachments() {
        return attachments;
    }

    /**
	* 
	* Gets the time zone id of start of the appointment.
	*/
    public final String getStartTimeZone() {
        return this.startTimeZoneName;
    }

    /**
	* 
	* Sets the time zone id of start of the appointment.
	*/
    public final void setStartTimeZone(String value) {
        Guard.requireNonNull(value, StringDecoder.decode(new byte[]{
                }));
        if (StringHelper.areEqual(this.startTimeZoneName, value)) {
            return;
        }


        TimeZoneInfo tzRecord = findTimeZone(value);

        if (tzRecord == null) {
            throw new AsposeException(StringDecoder.decode(new byte[]{
                    }));
        }


        this.startTimeZoneName = tzRecord.getId();

        updateTimeZones(tzRecord);
    }

    /**
	* Gets the time zone name of end of the appointment.
	*/
    public final String getEndTimeZone() {
        return this.endTimeZoneName;
    }

    /**
	* Sets the time zone name of end of the appointment.
	*/
    public final void setEndTimeZone(String value) {
        Guard.requireNonNull(value, StringDecoder.decode(new byte[]{
                }));
        if (StringHelper.areEqual(this.endTimeZoneName, value)) {
            return;
        }


        TimeZoneInfo tzRecord = findTimeZone(value);

        if (tzRecord == null) {
            throw new AsposeException(StringDecoder.decode(new byte[]{
                    }));
        }


        this.endTimeZoneName = tzRecord.getId();

        updateTimeZones(tzRecord);
    }

    /**
	* Gets a TimeZoneInfo object for start of the appointment, or null if none is known.
	*/
    final TimeZoneInfo getStartTimeZoneInfo() {
        return ((this.startTimeZoneName != null) && timeZones.containsKey(this.startTimeZoneName)) ? timeZones.get_Item(this.startTimeZoneName) : null;
    }

    /**
	* Sets a TimeZoneInfo object for start of the appointment.
	*/
    final void setStartTimeZoneInfo(TimeZoneInfo value) {
        Guard.requireNonNull(value, StringDecoder.decode(new byte[]{
                }));
        if (StringHelper.areEqual(this.startTimeZoneName, value.getId())) {
            return;
        }

        this.startTimeZoneName = value.getId();

        updateTimeZones(value);
    }

    /**
	* Gets a TimeZoneInfo object for end of the appointment, or null if none is known.
	*/
    final TimeZoneInfo getEndTimeZoneInfo() {
        return ((this.endTimeZoneName != null) && timeZones.containsKey(this.endTimeZoneName)) ? timeZones.get_Item(this.endTimeZoneName) : null;
    }

    /**
	* Sets a TimeZoneInfo object for end of the appointment.
	*/
    final void setEndTimeZoneInfo(TimeZoneInfo value) {
        Guard.requireNonNull(value, StringDecoder.decode(new byte[]{
                }));
        if (StringHelper.areEqual(this.endTimeZoneName, value.getId())) {
            return;
        }


        this.endTimeZoneName = value.getId();

        updateTimeZones(value);
    }

    /**
	* Gets the sequence number of appointment
	**/
    final int getSequenceNumber() {
        return this.sequenceNumber;
    }

    /**
	* Sets the sequence number of appointment
	*/
    final void setSequenceNumber(int value) {
        this.sequenceNumber = value;
    }

    /**
	* Resets the start and end time zones to the local time zone.
	**/
    public final void resetTimeZone() {
        timeZones.clear();

        TimeZoneInfo local = TimeZoneRegistry.getLocalTimeZone();

        timeZones.addItem(local.getId(), local);

        startTimeZoneName = local.getId();

        endTimeZoneName = local.getId();
    }

    /**
	* Sets Time zone for the appointment.
	*/
    public final void setTimeZone(String tzName) {
        setStartTimeZone(tzName);
        setEndTimeZone(tzName);
    }

    /**
	* Gets appointment as an appointment request email.
	**/
    public final AlternateView requestApointment() {
        return requestApointment(0);
    }

    /**
	* Gets appointment as an appointment request email.
	**/
    public final AlternateView requestApointment(int sequenceId) {
        AppointmentIcsSaveOptions options = new AppointmentIcsSaveOptions();

        options.setAction(0);

        options.setSequenceId(sequenceId);

        return buildIcsView(options);
    }

    /**
	* Gets appointment as an cancel appointment email.
	**/
    public final AlternateView cancelAppointment() {
        return cancelAppointment(2);
    }

    /**
	* Gets appointment as an cancel appointment email.
	**/
    public final AlternateView cancelAppointment(int sequenceId) {
        AppointmentIcsSaveOptions options = new AppointmentIcsSaveOptions();
        options.setAction(2);
        options.setSequenceId(sequenceId);
        options.setMethodType(5);
        return buildIcsView(options);
    }

    /**
	* Gets appointment as an update appointment email.
	**/
    public final AlternateView updateAppointment() {
        return updateAppointment(1);
    }

    /**
	* Gets appointment as an update appointment email.
	*/
    public final AlternateView updateAppointment(int sequenceId) {
        AppointmentIcsSaveOptions options = new AppointmentIcsSaveOptions();
        options.setAction(1);
        options.setSequenceId(sequenceId);
        return buildIcsView(options);
    }

    /**
	* Converts Appointment to MailMessage using specified AppointmentAction and SequenceID
	*/
    public final MailMessage toMailMessage(int action, int sequenceId) {
        MailMessage message = new MailMessage();
        AlternateView icsView = null;
        switch (action) {
            case 0:
                icsView = requestApointment(sequenceId);
                break;
            case 1:
                icsView = updateAppointment(sequenceId);
                break;
            case 2:
                icsView = cancelAppointment(sequenceId);
                break;
        }
        message.getAlternateViews().addItem(icsView);
        return message;

    }

    /**
	* Converts Appointment to MailMessage using specified AppointmentAction
	*/
    public final MailMessage toMailMessage(int action) {
        MailMessage message = new MailMessage();
        AlternateView icsView = null;
        switch (action) {
            case 0:
                icsView = requestApointment();
                break;
            case 1:
                icsView = updateAppointment();
                break;
            case 2:
                icsView = cancelAppointment();
                break;
        }
        message.getAlternateViews().addItem(icsView);
        return message;
    }

    /**
	* Converts Appointment to MailMessage.
	*/
    public final MailMessage toMailMessage() {
        MailMessage message = new MailMessage();
        AppointmentIcsSaveOptions options = new AppointmentIcsSaveOptions();
        options.setMethodType(getMethodType() == 0 ? 2 : getMethodType());
        options.setSequenceId(0);
        AlternateView icsView = buildIcsView(options);
        message.getAlternateViews().addItem(icsView);
        return message;
    }

    /**
	* Convert Appointment to MapiMessage
	*/
    public final MapiMessage toMapiMessage() {
        AppointmentConverterBase converter = new AppointmentConverterBase(this);
        MapiMessage mapiView = converter.createMapiWriter().build();
        return mapiView;
    }

    /**
	* Writes the appointment as ICS into an alternate view.
	*/
    private AlternateView buildIcsView(AppointmentIcsSaveOptions options) {
        MemoryStream ms = new MemoryStream();
        CalendarWriter writer = new CalendarWriter(ms, options);
        writer.write(this);

        MethodTypeInfo methodType = MethodTypeInfo.fromValue(options.getMethodType());
        if (methodType == null) {
            methodType = MethodTypeInfo.DEFAULT;
        }
        String contentType = formatText(methodType.getName(), StringDecoder.decode(new byte[]{
                }));
        AlternateView view = new AlternateView(ms, new ContentType(contentType));

        view.setTransferEncoding(1);

        view.getHeaders().update();

        view.appointment = this;
        return view;
    }

    /**
	* Get html representation of Appointment entity
	* @return HTML body as string
	*/
    public final String getAppointmentHtml() {
        if (!StringHelper.isNullOrEmpty(htmlDescription)) {

            return StringHelper.replace(htmlDescription, StringDecoder.decode(new byte[]{
                    }), "\n");
        }

        AppointmentFormattingOptions options = new AppointmentFormattingOptions(false);
        return getAppointmentText(options);
    }

    /**
	* Get text representation of Appointment entity
	*/
    public final String getAppointmentText() {
        AppointmentFormattingOptions options = new AppointmentFormattingOptions(true);
        return getAppointmentText(options);
    }

    /**
	* Get formatted representation of Appointment entity.
	* @param formattingOptions Formatting options
	*/
    public final String getAppointmentText(AppointmentFormattingOptions formattingOptions) {
        if (formattingOptions == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{
                    }), StringDecoder.decode(new byte[]{
                    }));
        }


        TextBuilder2 body = new TextBuilder2();
        boolean escape = !formattingOptions.isTextFormat();
        if (!formattingOptions.isTextFormat()) {

            body.appendLine(StringDecoder.decode(new byte[]{
                    }));
            body.appendLine(StringDecoder.decode(new byte[]{
                    }));
            body.appendLine(formatField(this.summaryText.getValue(), StringDecoder.decode(new byte[]{
                    }), true));
            body.appendLine(StringDecoder.decode(new byte[]{
                    }));
            body.appendLine(StringDecoder.decode(new byte[]{
                    }));
            body.appendLine(StringDecoder.decode(new byte[]{
                    }));
        }

        body.appendLine(formatField(getSummary(), formattingOptions.getTitleFormat(), escape));
        if (getOrganizer() != null) {
            body.appendLine(formatField(getOrganizerText(), formattingOptions.getOrganizerFormat(), escape));
        }

        body.appendLine(formatField(StringHelper.concat(StringHelper.concat(getStartDateTime().toLongDateString(), " "), getStartDateTime().toLongTimeString()),
                formattingOptions.getStartDateFormat(), false));

        body.appendLine(formatField(StringHelper.concat(StringHelper.concat(getEndDateTime().toLongDateString(), " "), getEndDateTime().toLongTimeString()), formattingOptions.getEndDateFormat(), false));
        if (getStartTimeZoneInfo() != null) {
            body.appendLine(formatField(getStartTimeZoneInfo().getDisplayName(), formattingOptions.getTimezoneFormat(), false));
        }

        if (getLocation() != null) {
            body.appendLine(formatField(getLocation(), formattingOptions.getLocationFormat(), escape));
        }

        body.appendLine(formatField(getDescription(), formattingOptions.getDescriptionFormat(), escape));
        if (formattingOptions.isTextFormat()) {

            return body.toString();
        } else {
            body.append(StringDecoder.decode(new byte[]{
                    }));
            body.append(StringDecoder.decode(new byte[]{
                    }));
            if (StringHelper.isNullOrEmpty(formattingOptions.getCssStyles())) {

                return body.toString();
            }


            return applyCssStyles(formattingOptions, body);
        }
    }

    private static String applyCssStyles(AppointmentFormattingOptions formattingOptions, TextBuilder2 body) {
        String htmlText = body.toString();
        int styleStart = StringHelper.indexOf(htmlText, StringDecoder.decode(new byte[]{
                }), CodePageHelper2.getComparison());
        if (styleStart > 0) {
            return StringHelper.insert(htmlText, styleStart, formattingOptions.getCssStyles());
        }

        int headStart = StringHelper.indexOf(htmlText, StringDecoder.decode(new byte[]{
                }), CodePageHelper2.getComparison());
        if (headStart > 0) {


            String style = StringHelper.format(StringDecoder.decode(new byte[]{
                    }), new Object[]{ formattingOptions.getCssStyles()});

            htmlText = StringHelper.insert(htmlText, headStart + 6, style);
        }

        return htmlText;
    }

    private String getOrganizerText() {
        String organizerText = StringHelper.EMPTY;
        if (!StringHelper.isNullOrEmpty(getOrganizer().getDisplayName())) {
            organizerText = getOrganizer().getDisplayName();
        }




        if (!StringHelper.isNullOrEmpty(getOrganizer().getAddress())) {
            organizerText = (organizerText.length() > 0) ? StringHelper.concatAll(new String[]{"\"", organizerText, StringDecoder.decode(new byte[]{
                    }), getOrganizer().getAddress(), ">"})
                    : getOrganizer().getAddress();
        }




        return organizerText;
    }

    /**
	* Save Appointment as ICAL format.
	*/
    public final void save(String path) {
        save(path, 0);
    }

    /**
	* Save Appointment.
	* @param path File path
	* @param saveFormat Save format
	*/
    public final void save(String path, int saveFormat) {
        AppointmentSaveOptions options = null;
        switch (saveFormat) {
            case 0:
                options = AppointmentIcsSaveOptions.getDefault();
                break;
            case 1:
                options = new AppointmentMsgSaveOptions();
                break;
            default:
                throw new NotSupportedException(StringHelper.format(StringDecoder.decode(new byte[]{
                        }), new Object[]{ EnumExtensions.toString(AppointmentSaveFormat.class, saveFormat)}));
        }
        save(path, options);
    }

    /**
	* Save Appointment.
	* @param path File path
	* @param saveOptions Options for saving the appointment
	*/
    public final void save(String path, AppointmentSaveOptions saveOptions) {
        if (StringHelper.isNullOrEmpty(path)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{
                    }), StringDecoder.decode(new byte[]{
                    }));
        }


        if (saveOptions == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{
                    }));
        }



        FileStream stream = new FileStream(path, 2, 2);
        try {
            saveToStreamOptions(stream, saveOptions);
            if (LicenseState.isMetered()) {
                Metered.trackStream(stream);
            }

        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }
    }

    public final void save(final OutputStream outputStream) {

        StreamUtils.invokeFlush(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(outputStream) {
            /**
			* Writes to output stream.
			**/
            @Override
            public void writeTo(Stream stream) {
                saveToStream(stream);
            }
        });
    }

    void saveToStream(Stream stream) {
        saveToStreamFormat(stream, 0);
    }

    public final void save(final OutputStream outputStream, final int saveFormat) {

        StreamUtils.invokeFlush(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(outputStream) {
            /**
			* Writes to output stream.
			**/
            @Override
            public void writeTo(Stream stream) {
                saveToStreamFormat(stream, saveFormat);
            }
        });
    }

    void saveToStreamFormat(Stream stream, int saveFormat) {
        AppointmentSaveOptions options = null;
        switch (saveFormat) {
            case 0:
                options = AppointmentIcsSaveOptions.getDefault();
                break;
            case 1:
                options = new AppointmentMsgSaveOptions();
                break;
            default:
                throw new NotSupportedException(StringHelper.format(StringDecoder.decode(new byte[]{
                        }), new Object[]{ EnumExtensions.toString(AppointmentSaveFormat.class, saveFormat)}));
        }
        saveToStreamOptions(stream, options);
    }

    public final void save(final OutputStream outputStream, final AppointmentSaveOptions saveOptions) {

        StreamUtils.invokeFlush(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(outputStream) {
            /**
			* Writes to output stream.
			**/
            @Override
            public void writeTo(Stream stream) {
                saveToStreamOptions(stream, saveOptions);
            }
        });
    }

    void saveToStreamOptions(Stream stream, AppointmentSaveOptions saveOptions) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{
                    }));
        }


        if (saveOptions == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{
                    }));
        }



        if (!stream.canWrite()) {
            throw new NotSupportedException(StringDecoder.decode(new byte[]{
                    }));
        }

        switch (saveOptions.getSaveFormat()) {
            case 0:
                AppointmentIcsSaveOptions icsSaveOptions = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.asType(saveOptions, AppointmentIcsSaveOptions.class);
                if (icsSaveOptions == null) {
                    throw new NotSupportedException(StringDecoder.decode(new byte[]{
                            }));
                }


                CalendarWriter writer = new CalendarWriter(stream, icsSaveOptions);
                writer.write(this);
                break;
            case 1:
                AppointmentConverterBase converter = new AppointmentConverterBase(this);
                converter.createMapiWriter().save(stream, 1);
                break;
            default:
                throw new NotSupportedException(StringHelper.format(StringDecoder.decode(new byte[]{
                        }), new Object[]{ EnumExtensions.toString(AppointmentSaveFormat.class, saveOptions.getSaveFormat())}));
        }
    }

    /**
	* Load Appointment from file.
	* @param path File path.
	* @return Appointment instance appointment stored in file.
	*/
    public static Appointment load(String path) {
        return load(path, new AppointmentLoadOptions());
    }

    /**
	* Load Appointment from file.
	* @param path File path.
	* @param options Appointment loading option.
	* @return Appointment instance appointment stored in file.
	*/
    public static Appointment load(String path, AppointmentLoadOptions options) {
        if (StringHelper.isNullOrEmpty(path)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{
                    }));
        }


        if (!
                com.belvovio.parser.internal.mapi.internal.files.FileUtil.exists(path)) {
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{
                    }), path);
        }



        FileStream stream = new FileStream(path, 3, 1);
        try {
            Appointment result = loadFromStreamOptions(stream, options);
            if (LicenseState.isMetered()) {
                Metered.trackStream(stream);
            }

            return result;
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }
    }

    /**
	* Load Appointment from stream.
	* @param stream Stream data source.
	* @return Appointment instance appointment stored in stream.
	*/
    public static Appointment load(InputStream stream) {
        return loadFromStream(Stream.fromJava(stream));
    }

    static Appointment loadFromStream(Stream stream) {
        return loadFromStreamOptions(stream, new AppointmentLoadOptions());
    }

    /**
	* Load Appointment from stream.
	* @param stream Stream data source.
	* @param applyLocalTimeZone Apply local time zone to dates in loaded Appointment.
	* @return Appointment instance appointment stored in stream.
	*/
    public static Appointment load(InputStream stream, boolean applyLocalTimeZone) {
        return loadFromStreamLocalTz(Stream.fromJava(stream), applyLocalTimeZone);
    }

    static Appointment loadFromStreamLocalTz(Stream stream, boolean applyLocalTimeZone) {
        AppointmentLoadOptions options = new AppointmentLoadOptions();
        options.setApplyLocalTZ(applyLocalTimeZone);
        return loadFromStreamOptions(stream, options);
    }

    /**
	* Load Appointment from stream.
	* @param stream Stream data source.
	* @param options Appointment loading options.
	* @return Appointment instance appointment stored in stream.
	*/
    public static Appointment load(InputStream stream, AppointmentLoadOptions options) {
        return loadFromStreamOptions(Stream.fromJava(stream), options);
    }

    static Appointment loadFromStreamOptions(Stream stream, AppointmentLoadOptions options) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{
                    }));
        }


        if (!stream.canRead()) {
            throw new NotSupportedException(StringDecoder.decode(new byte[]{
                    }));
        }


        if (options == null) {
            options = new AppointmentLoadOptions();
        }


        CalendarStream cs = CalendarStream.open(stream, options.getDetectEncoding());
        if (LicenseState.isMetered()) {
            Metered.track();
        }

        AppointmentConverterBase converter = new AppointmentConverterBase(cs, options);
        return converter.readAppointment();
    }

    /**
	* Formats the calendar content type; the arguments are not used.
	*/
    static String formatText(String templateText, String aliases) {
        return StringHelper.format(StringDecoder.decode(new byte[]{
                }), new Object[]{
                });
    }

    private TimeZoneInfo findTimeZone(String tzName) {
        TimeZoneInfo tzRecord = null;


        if (timeZones.containsKey(tzName)) {
            return timeZones.get_Item(tzName);
        }

        if (tzRecord == null) {
            tzRecord = TimeZoneRegistry.getZone(tzName);
        }

        if (tzRecord == null) {
            tzRecord = TimeZoneRegistry.getTimeZone(tzName);
        }

        return tzRecord;
    }

    // Registers the zone and drops zones used by neither start nor end.
    private void updateTimeZones(TimeZoneInfo tzRecord) {
        if (!timeZones.containsKey(tzRecord.getId())) {
            timeZones.addItem(tzRecord.getId(), tzRecord);
        }


        List<String> toDelete = new List<String>();
        for (String key : this.timeZones.getKeys()) {
            boolean stillUsed = StringHelper.areEqual(this.startTimeZoneName, key) || StringHelper.areEqual(this.endTimeZoneName, key);
            if (!stillUsed) {
                toDelete.addItem(key);
            }
        }
        for (String key : toDelete) {
            this.timeZones.removeItemByKey(key);
        }
    }

    private static String formatField(String fieldContent, String fieldFormat, boolean convertToHTML) {
        if (StringHelper.isNullOrEmpty(fieldContent)) {
            return StringHelper.EMPTY;
        }


        fieldContent = convertToHTML ? StringHelper.replace(HtmlUtils.escapeHtml(fieldContent), "\n", StringDecoder.decode(new byte[]{
                })) : fieldContent;

        return StringHelper.format(fieldFormat, new Object[]{ fieldContent});
    }

    /**
	* Gets unique UID of the appointment.
	**/
    public final String getUniqueId() {
        return getUniqueIdentifier().getValue(IdentifierKind.UNIQUE_ID);
    }

    /**
	* Sets unique UID of the appointment.
	**/
    public final void setUniqueId(String uniqueId) {
        getUniqueIdentifier().setValue(IdentifierKind.UNIQUE_ID, uniqueId);
    }

    private DateTime createdDateTime = new DateTime();
    private DateTime lastModifiedDateTime = new DateTime();
    private TextValue locationText = new TextValue();
    private NamedItem summaryText = new NamedItem();
    private StringProperty descriptionText = new StringProperty();
    private boolean descriptionHtmlFlag;
    final List<String> categories = new List<String>();
    final List<DateTime> exceptionDates = new List<DateTime>();
    private DateTime startDateTime = new DateTime();
    private DateTime endDateTime = new DateTime();
    private DateTime dateTimeStamp = new DateTime();
    private MailAddressCollection attendees;
    MailAddressCollection optionalAttendees = new MailAddressCollection();
    private MailAddress organizer;
    String sequenceId;
    private RecurrencePattern recurrence;
    private int sequenceNumber;
    int methodType;
    private final AppointmentReminderCollection reminders = new AppointmentReminderCollection();
    private final AttachmentCollection attachments = new AttachmentCollection();
    private int flags;
    private final Dictionary<String, TimeZoneInfo> timeZones = new Dictionary<String, TimeZoneInfo>();
    private String startTimeZoneName;
    private String endTimeZoneName;
    private int appointmentClass = -1;
    private int microsoftImportance = -1;
    private int microsoftBusyStatus = -1;
    private int microsoftIntendedStatus = -1;
    private int transparency = 2;
    private int status = 1;
    private String htmlDescription;
    long sequenceHash;
    boolean changed = false;
    Dictionary<PropertyDescriptor, Object> properties = new Dictionary<PropertyDescriptor, Object>();
    IGenericList<JsonStringNode> extraProperties;
    private final ObjectIdentifier uniqueIdentifier = new ObjectIdentifier();
    private String version;

    final ObjectIdentifier getUniqueIdentifier() {
        return this.uniqueIdentifier;
    }
}
