package com.aspose.email;

/**
 *Represents a calendar.
 **/
public class Calendar extends BaseDataObject {
	/**
	 *The calendar kind.
	 **/
	public static final String CALENDAR_KIND = StringDecoder.decode(new byte[]{});
	private String summary;
	private String description;
	private String location;
	private String timeZone;
	private final ConferenceProperties conferenceProperties = new ConferenceProperties();

	/**
	 *Initializes a new instance of the Calendar class.
	 **/
	public Calendar() {
		super(CALENDAR_KIND);
	}

	/**
	 *Initializes a new instance of the Calendar class.
	 *
	 *@param summary: Summary of calendar.
	 **/
	public Calendar(String summary) {
		this(null, null, summary, null, null, null);
	}

	/**
	 *Initializes a new instance of the Calendar class.
	 *
	 *@param id: Id of calendar.
	 *@param summary: Summary of calendar.
	 **/
	public Calendar(String id, String summary) {
		this(id, null, summary, null, null, null);
	}

	/**
	 *Initializes a new instance of the Calendar class.
	 *
	 *@param summary: Summary of calendar.
	 *@param description: Description of calendar.
	 *@param location: Location of calendar.
	 *@param timeZone: Time zone of calendar.
	 **/
	public Calendar(String summary, String description, String location, String timeZone) {
		this(null, null, summary, description, location, timeZone);
	}

	/**
	 *Initializes a new instance of the Calendar class.
	 *
	 *@param id: Id of calendar.
	 *@param summary: Summary of calendar.
	 *@param description: Description of calendar.
	 *@param location: Location of calendar.
	 *@param timeZone: Time zone of calendar.
	 **/
	public Calendar(String id, String summary, String description, String location, String timeZone) {
		this(id, null, summary, description, location, timeZone);
	}

	/**
	 *Initializes a new instance of the Calendar class.
	 *
	 *@param id: Id of calendar.
	 *@param eTag: ETag of calendar.
	 *@param summary: Summary of calendar.
	 *@param description: Description of calendar.
	 *@param location: Location of calendar.
	 *@param timeZone: Time zone of calendar.
	 **/
	public Calendar(String id, String eTag, String summary, String description, String location, String timeZone) {
		this(id, eTag, CALENDAR_KIND, summary, description, location, timeZone);
	}

	Calendar(String id, String eTag, String kind, String summary, String description, String location, String timeZone) {
		super(kind, id, eTag);
		this.summary = summary;
		this.description = description;
		this.location = location;
		this.timeZone = timeZone;
	}

	/**
	 *Gets the summary.
	 **/
	public String getSummary() {
		return summary;
	}
	public void setSummary(String value) {
		summary = value;
	}

	/**
	 *Gets the description.
	 **/
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		description = value;
	}

	/**
	 *Gets the location.
	 **/
	public String getLocation() {
		return location;
	}
	public void setLocation(String value) {
		location = value;
	}

	/**
	 *Gets the time zone.
	 **/
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String value) {
		timeZone = value;
	}

	/**
	 *Get the conference properties.
	 **/
	public ConferenceProperties getConferenceProperties() {
		return conferenceProperties;
	}

	/**
	 *Returns the serialized representation of this calendar.
	 *
	 *@return : Serialized string.
	 **/
	@Override
	public String toString() {
		return new ObjectSerializer().serialize(this);
	}
}
