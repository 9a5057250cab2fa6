package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;

public class ExtendedCalendar extends Calendar {

    /**
     * Gets the kind of calendar
     */
    public static final String EXTENDED_CALENDAR_KIND = StringDecoder.decode(new byte[]{});
    /**
     * Gets the kind of calendar list
     */
    public static final String LIST_KIND = StringDecoder.decode(new byte[]{});

    /**
     * Constructor
     */
    public ExtendedCalendar() {
        this(null, null, null, null, null, null, null, null, null, null, false, false, 0, null, false);
    }

    /**
     * Constructor
     * @param summary Title of the calendar
     */
    public ExtendedCalendar(String summary) {
        this(null, null, summary, null, null, null, null, null, null, null, false, false, 0, null, false);
    }

    /**
     * Constructor
     * @param id Calendar ID
     * @param summary Title of the calendar
     */
    public ExtendedCalendar(String id, String summary) {
        this(id, null, summary, null, null, null, null, null, null, null, false, false, 0, null, false);
    }

    /**
     * Constructor
     * @param summary Title of the calendar
     * @param description Description of the calendar
     * @param location Geographic location of the calendar as free-form text
     * @param timeZone The time zone of the calendar. optional
     */
    public ExtendedCalendar(String summary, String description, String location, String timeZone) {
        this(null, null, summary, description, location, timeZone, null, null, null, null, false, false, 0, null, false);
    }

    /**
     * Constructor
     * @param id Calendar ID
     * @param summary Title of the calendar
     * @param description Description of the calendar
     * @param location Geographic location of the calendar as free-form text
     * @param timeZone The time zone of the calendar. optional
     */
    public ExtendedCalendar(String id, String summary, String description, String location, String timeZone) {
        this(id, null, summary, description, location, timeZone, null, null, null, null, false, false, 0, null, false);
    }

    /**
     * Constructor
     * @param id Calendar ID
     * @param summary Title of the calendar
     * @param description Description of the calendar
     * @param location Geographic location of the calendar as free-form text
     * @param timeZone The time zone of the calendar. optional
     * @param summaryOverride The summary that the authenticated user has set for this calendar
     * @param colorId The color of the calendar
     * @param backgroundColor The main color of the calendar in the format '#0088aa'. Supported formats are based on the RFC. optional
     * @param foregroundColor The foreground color of the calendar in the format '#ffffff'. Supported formats are based on the RFC. optional
     * @param hidden Whether the calendar has been hidden from the list
     * @param selected Whether the calendar content shows up in the calendar UI
     * @param accessRole The effective access role that the authenticated user has on the calendar
     * @param defaultReminders The default reminders that the authenticated user has for this calendar. optional
     * @param primary Whether the calendar is the primary calendar of the authenticated user
     */
    public ExtendedCalendar(String id, String summary, String description, String location, String timeZone, String summaryOverride, String colorId, String backgroundColor, String foregroundColor, boolean hidden, boolean selected, int accessRole, h<Integer, Integer>[] defaultReminders, boolean primary) {
        this(id, null, summary, description, location, timeZone, summaryOverride, colorId, backgroundColor, foregroundColor, hidden, selected, accessRole, defaultReminders, primary);
    }

    /**
     * Constructor
     * @param id Calendar ID
     * @param eTag ETag of the resource
     * @param summary Title of the calendar
     * @param description Description of the calendar
     * @param location Geographic location of the calendar as free-form text
     * @param timeZone The time zone of the calendar. optional
     * @param summaryOverride The summary that the authenticated user has set for this calendar
     * @param colorId The color of the calendar
     * @param backgroundColor The main color of the calendar in the format '#0088aa'. Supported formats are based on the RFC. optional
     * @param foregroundColor The foreground color of the calendar in the format '#ffffff'. Supported formats are based on the RFC. optional
     * @param hidden Whether the calendar has been hidden from the list
     * @param selected Whether the calendar content shows up in the calendar UI
     * @param accessRole The effective access role that the authenticated user has on the calendar
     * @param defaultReminders The default reminders that the authenticated user has for this calendar. optional.
     * @param primary Whether the calendar is the primary calendar of the authenticated user
     */
    public ExtendedCalendar(String id, String eTag, String summary, String description, String location, String timeZone, String summaryOverride, String colorId, String backgroundColor, String foregroundColor, boolean hidden, boolean selected, int accessRole, h<Integer, Integer>[] defaultReminders, boolean primary) {
        super(id, eTag, EXTENDED_CALENDAR_KIND, summary, description, location, timeZone);
        this.summaryOverride = summaryOverride;
        this.colorId = colorId;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.hidden = hidden;
        this.selected = selected;
        this.accessRole = accessRole;
        this.defaultReminders = defaultReminders;
        this.primary = primary;
    }

    private String summaryOverride;

    /**
     * Gets the summary that the authenticated user has set for this calendar
     */
    public String getSummaryOverride() {
        return summaryOverride;
    }

    /**
     * Sets the summary that the authenticated user has set for this calendar
     */
    public void setSummaryOverride(String value) {
        summaryOverride = value;
    }

    private String colorId;

    /**
     * Gets the color of the calendar
     */
    public String getColorId() {
        return colorId;
    }

    /**
     * Sets the color of the calendar
     */
    public void setColorId(String value) {
        colorId = value;
    }

    private String backgroundColor;

    /**
     * Gets the main color of the calendar in the format '#0088aa'. Supported formats are based on the RFC. Optional
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the main color of the calendar in the format '#0088aa'. Supported formats are based on the RFC. Optional
     */
    public void setBackgroundColor(String value) {
        backgroundColor = value;
    }

    private String foregroundColor;

    /**
     * Gets the foreground color of the calendar in the format '#ffffff'. Supported formats are based on the RFC. Optional
     */
    public String getForegroundColor() {
        return foregroundColor;
    }

    /**
     * Sets the foreground color of the calendar in the format '#ffffff'. Supported formats are based on the RFC. Optional
     */
    public void setForegroundColor(String value) {
        foregroundColor = value;
    }

    private boolean hidden;

    /**
     * Gets a value indicating whether the calendar has been hidden from the list
     */
    public boolean getHidden() {
        return hidden;
    }

    /**
     * Sets a value indicating whether the calendar has been hidden from the list
     */
    public void setHidden(boolean value) {
        hidden = value;
    }

    private boolean selected;

    /**
     * Gets a value indicating whether the calendar content shows up in the calendar UI
     */
    public boolean getSelected() {
        return selected;
    }

    /**
     * Sets a value indicating whether the calendar content shows up in the calendar UI
     */
    public void setSelected(boolean value) {
        selected = value;
    }

    private int accessRole;

    /**
     * Gets the effective access role that the authenticated user has on the calendar
     */
    public int getAccessRole() {
        return accessRole;
    }

    /**
     * Sets the effective access role that the authenticated user has on the calendar
     */
    final void setAccessRole(int accessRole) {
        this.accessRole = accessRole;
    }

    private h<Integer, Integer>[] defaultReminders;

    /**
     * Gets the default reminders that the authenticated user has for this calendar
     */
    public h<Integer, Integer>[] getDefaultReminders() {
        return defaultReminders;
    }

    /**
     * Sets the default reminders that the authenticated user has for this calendar. Optional.
     */
    public void setDefaultReminders(h<Integer, Integer>[] value) {
        defaultReminders = value;
    }

    private h<Integer, Integer>[] notificationSettings = new h[0];

    /**
     * Gets the notifications that the authenticated user is receiving for this calendar
     */
    public h<Integer, Integer>[] getNotificationSettings() {
        return notificationSettings;
    }

    /**
     * Sets the notifications that the authenticated user is receiving for this calendar
     */
    public void setNotificationSettings(h<Integer, Integer>[] value) {
        notificationSettings = value;
    }

    private boolean primary;

    /**
     * Gets a value indicating whether the calendar is the primary calendar of the authenticated user
     */
    public boolean getPrimary() {
        return primary;
    }

    /**
     * Sets a value indicating whether the calendar is the primary calendar of the authenticated user
     */
    public void setPrimary(boolean value) {
        primary = value;
    }

    /**
     * Returns a string representation of the calendar
     */
    @Override
    public String toString() {
        CalendarSerializer serializer = new CalendarSerializer();
        return serializer.serialize(this);
    }
}
