/*
 * Defines the seven days as int constants, numbered Sunday 0 through Saturday 6, and registers the
 * class with its base type under Integer when it loads.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Contains the days of the week.
 */
public final class DayOfWeek extends j
{
	 /**
	  * Indicates Sunday.
	  */
	 public static final int Sunday = 0;
	 /**
	  * Indicates Monday.
	  */
	 public static final int Monday = 1;
	 /**
	  * Indicates Tuesday.
	  */
	 public static final int Tuesday = 2;
	 /**
	  * Indicates Wednesday.
	  */
	 public static final int Wednesday = 3;
	 /**
	  * Indicates Thursday.
	  */
	 public static final int Thursday = 4;
	 /**
	  * Indicates Friday.
	  */
	 public static final int Friday = 5;
	 /**
	  * Indicates Saturday.
	  */
	 public static final int Saturday = 6;

	 /**
	  * Private, so the type only holds constants and is never instantiated.
	  */
	 private DayOfWeek()
	 {
	 }

	static {
		 // Runs once at class load; each addConstant value below must stay equal to its field
		 // above.
		 register(new e(DayOfWeek.class, Integer.class) {
			 {
				 addConstant(zbno.a(new byte[]{}), 0L);
				 addConstant(zbno.a(new byte[]{}), 1L);
				 addConstant(zbno.a(new byte[]{}), 2L);
				 addConstant(zbno.a(new byte[]{}), 3L);
				 addConstant(zbno.a(new byte[]{}), 4L);
				 addConstant(zbno.a(new byte[]{}), 5L);
				 addConstant(zbno.a(new byte[]{}), 6L);
			 }
		 });
	 }
}
