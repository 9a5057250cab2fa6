package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Action;

class AppointmentAction extends Action
{
	final AppointmentLoader owner;
	
	/**
	* Initializes a new instance of the {@link AppointmentAction} class.
	* 
	* @param appointmentLoader The appointment loader.
	**/
	AppointmentAction(AppointmentLoader appointmentLoader)
	{
		super();
		owner = (appointmentLoader);
	}
	
	/**
	* Adds the appointment.
	* 
	* @param item The item.
	*/
	public void addAppointment(Integer item)
	{
		Appointment[] tempVar = new Appointment[] { null };
		owner.outer.loadAppointment(owner.source, tempVar);
		Appointment local = tempVar[0];
		if (local != null)
			owner.results[0].addItem(local);
	}
	
	@Override
	public void invoke(Object obj)
	{
		addAppointment((Integer)obj);
	}
}
