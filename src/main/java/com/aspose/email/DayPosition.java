package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Contains the positions of days in the month.
 */
public final class DayPosition extends j
{
	 /**
	  * Reserved.
	  */
	 public static final int None = 0;
	 /**
	  * Indicates the first.
	  */
	 public static final int First = 1;
	 /**
	  * Indicates the second.
	  */
	 public static final int Second = 2;
	 /**
	  * Indicates the third.
	  */
	 public static final int Third = 3;
	 /**
	  * Indicates the fourth.
	  */
	 public static final int Fourth = 4;
	 /**
	  * Indicates the last.
	  */
	 public static final int Last = 5;

	 private DayPosition()
	 {
	 }

	static {
		register(new e(DayPosition.class, Integer.class) {
			{
				addConstant(zbno.a(new byte[]{}), 0L);
				addConstant(zbno.a(new byte[]{}), 1L);
				addConstant(zbno.a(new byte[]{}), 2L);
				addConstant(zbno.a(new byte[]{}), 3L);
				addConstant(zbno.a(new byte[]{}), 4L);
				addConstant(zbno.a(new byte[]{}), 5L);
			}
		});
    }
}
