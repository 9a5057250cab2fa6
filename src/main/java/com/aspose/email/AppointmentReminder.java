package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;

import java.util.Iterator;

/** 
 <p>Represents Appointment Reminder</p>
*/
public class AppointmentReminder 
{
	private final ReminderAttendeeCollection attendees = new ReminderAttendeeCollection();
	private int repeat;
	private final ReminderAttachmentCollection attachments = new ReminderAttachmentCollection();
	private int action;
	private ReminderTrigger trigger;
	private String description;
	private String summary;
	private ReminderDuration duration;
	
	private static final com.belvovio.parser.internal.c.a.e.i.ht.e actionCodes = new com.belvovio.parser.internal.c.a.e.i.ht.e(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
	
	/**
	 <p>Initializes a new AppointmentReminder instance.</p>
	*/
	public AppointmentReminder()
	{
	}
	
	/**
	 <p>Initializes a new AppointmentReminder instance from the CalendarAlarm object.</p>
	 
	 @param alarm Specifies alarm of the appointment.
	*/
	AppointmentReminder(CalendarAlarm alarm)
	{
		this();
		ArgumentValidator.checkNotNull(alarm, ByteStringDecoder.decode(new byte[]{}));
		if (alarm.getAttachment() != null)
			this.attachments.addItem(new ReminderAttachment(alarm.getAttachment()));
		
		if (alarm.getAction() != null)
			this.setAction(toActionCode(alarm.getAction()));
		
		if (alarm.getTrigger() != null)
			this.setTrigger(new ReminderTrigger(alarm.getTrigger()));
		
		if (alarm.getDescription() != null)
			this.setDescription(alarm.getDescription().getValue());
		
		if (alarm.getSummary() != null)
			this.setSummary(alarm.getSummary().getValue());
		
		if (alarm.getDuration() != null && alarm.getDuration().getValue() != null)
			this.setDuration(new ReminderDuration(alarm.getDuration().getValue()));
		
		if (alarm.getRepeat() != null)
			this.setRepeat(alarm.getRepeat().getValue());
	}
	
	/**
	 <p>Gets the collection of Appointment reminder attendees.</p>
	*/
	public final ReminderAttendeeCollection getAttendees()
	{
		return attendees;
	}
	
	/**
	 <p>Gets the collection of Appointment reminder attachment.</p>
	*/
	public final ReminderAttachmentCollection getAttachments()
	{
		return attachments;
	}
	
	/**
	 <p>Gets the action associated with this appointment reminder.</p>
	*/
	public final int getAction()
	{
		return action;
	}
	
	/**
	 <p>Sets the action associated with this appointment reminder.</p>
	*/
	public final void setAction(int value)
	{
		action = value;
	}
	
	/**
	 <p>Gets the time when an alarm is triggered</p>
	*/
	public final ReminderTrigger getTrigger()
	{
		return trigger;
	}
	
	/**
	 <p>Sets the time when an alarm is triggered</p>
	*/
	public final void setTrigger(ReminderTrigger value)
	{
		trigger = value;
	}
	
	/**
	 <p>Gets the alert description.</p>
	*/
	public final String getDescription()
	{
		return description;
	}
	
	/**
	 <p>Sets the alert description.</p>
	*/
	public final void setDescription(String value)
	{
		description = value;
	}
	
	/**
	 <p>Gets the alert summary.</p>
	*/
	public final String getSummary()
	{
		return summary;
	}
	
	/**
	 <p>Sets the alert summary.</p>
	*/
	public final void setSummary(String value)
	{
		summary = value;
	}
	
	/**
	 <p>Gets the repeating time interval after the reminder has been triggered.</p>
	*/
	public final ReminderDuration getDuration()
	{
		return duration;
	}
	
	/**
	 <p>Sets the repeating time interval after the reminder has been triggered.</p>
	*/
	public final void setDuration(ReminderDuration value)
	{
		duration = value;
	}
	
	/**
	 <p>Gets the repeat count</p>
	*/
	public final int getRepeat()
	{
		return repeat;
	}
	
	/**
	 <p>Sets the repeat count</p>
	*/
	public final void setRepeat(int value)
	{
		if (value < 0)
			throw new F(ByteStringDecoder.decode(new byte[]{}));
		
		repeat = value;
	}
	
	/**
	 <p>Converts class to alarm</p>
	*/
	final CalendarAlarm toAlarm()
	{
		ComponentBuilder builder = new ComponentBuilder();
		builder.add(toAlarmAction(this.getAction()));
		if (repeat > 0)
			builder.add(new RepeatCount(repeat));
		
		if (getDuration() != null)
			builder.add(new DurationProperty(getDuration().getValue()));
		
		if (!r.a(getDescription()))
			builder.add(new DescriptionProperty(getDescription()));
		
		if (!r.a(getSummary()))
			builder.add(new SummaryProperty(getSummary()));
		
		if (getTrigger() != null)
			builder.add(getTrigger().toTrigger());
		
		Iterator iterator = attendees.iterator();
		while (iterator.hasNext())
		{
			builder.add(((ReminderAttendee) iterator.next()).toComponent());
		}
		
		Iterator attachmentIterator = attachments.iterator();
		while (attachmentIterator.hasNext())
		{
			builder.add(((ReminderAttachment) attachmentIterator.next()).toComponent());
		}
		
		return new CalendarAlarm(builder);
	}
	
	// Maps an action code to the matching alarm action.
	private AlarmAction toAlarmAction(int code) {
        switch (code) {
            case 0: return AlarmAction.AUDIO;
            case 1: return AlarmAction.DISPLAY;
            case 2: return AlarmAction.EMAIL;
            case 3: return AlarmAction.PROCEDURE;
            case 4: return AlarmAction.NONE;
            default:
                throw new d(r.a(new String[]{}));
        }
    }

	// Maps an alarm action to its action code by the position of its name in the lookup set.
	private int toActionCode(AlarmAction alarmAction) {
        switch (actionCodes.a(alarmAction.getName())) {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            default: throw new d(r.a(new String[]{}));
        }
    }
    
    public static AppointmentReminder getDefault15MinReminder() {
        AppointmentReminder x = new AppointmentReminder();
        x.setAction(1);
        x.setDescription(ByteStringDecoder.decode(new byte[]{}));
        ReminderDuration dur_15_min = new ReminderDuration(new com.belvovio.parser.internal.c.a.e.s.x(0, -15, 0));
        x.setTrigger(new ReminderTrigger(dur_15_min, 0));
        
        return x;
    }
    
}
