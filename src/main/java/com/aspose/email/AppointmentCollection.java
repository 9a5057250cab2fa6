/*
 * Wraps Appointment items in a collection and converts between it, arrays and the generic i type;
 * each static converter returns null for null input instead of throwing, and otherwise builds a
 * new object from its argument.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 * Represents Appointment collection.
 * 
 */
 public class AppointmentCollection extends a_2<Appointment>
{
	/**
	 * Creates an instance of Appointment.
	 * 
	 */
	public AppointmentCollection()
	{
		super();
	}
	/**
	 * Creates an instance of Appointment, initializing it with Appointment collection.
	 * 
	 */
	public AppointmentCollection(Iterable<Appointment> collection)
	{
		super(IterableToList.convert(collection));
	}

	public static Appointment[] to_(AppointmentCollection instance)
	{
		if (instance == null)
			return null;

		// The empty array only supplies the Appointment element type for toArray.
		return new i<Appointment>(instance).toArray(new Appointment[0]);
	}

	public static AppointmentCollection to_AppointmentCollection(Appointment[] arr)
	{
		if (arr == null)
			return null;

		return new AppointmentCollection(b.f(arr));
	}

	public static i<Appointment> to_List(AppointmentCollection instance)
	{
		if (instance == null)
			return null;

		return new i<Appointment>(instance);
	}

	/**
	 * Overloads the array version by parameter type, so a call passing a bare null needs a cast to
	 * choose one.
	 */
	public static AppointmentCollection to_AppointmentCollection(i<Appointment> arr)
	{
		if (arr == null)
			return null;

		return new AppointmentCollection(arr);
	}
}
