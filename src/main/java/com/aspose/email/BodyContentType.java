/*
 * Defines the body content type codes PlainText, Html and Rtf as the int constants 0, 1 and 2. The
 * static block passes them to j.register under names from zbno.a, with the registered values 0L,
 * 1L and 2L matching the constants.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Provides a container for MailMessage body content type values.
 */
public final class BodyContentType extends j
{
	public static final int PlainText = 0;
	public static final int Html = 1;
	public static final int Rtf = 2;

    private BodyContentType()
    {
    }

    static
    {
        j.register(new j.e(BodyContentType.class, Integer.class) {
            {
                addConstant(zbno.a(new byte[]{}), 0L);
                addConstant(zbno.a(new byte[]{}), 1L);
                addConstant(zbno.a(new byte[]{}), 2L);
            }
        });
    }

}
