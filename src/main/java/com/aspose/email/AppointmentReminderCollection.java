package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** 
 <p>Represents the collection of the reminders.</p>
*/
public class AppointmentReminderCollection extends i<AppointmentReminder>
{
}
