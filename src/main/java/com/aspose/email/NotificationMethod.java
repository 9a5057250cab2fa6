package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/// <summary>
///   Represents an interface to determine how the owner of a calendar resource is notified.
/// </summary>
public final class NotificationMethod extends j
{

    ///	<summary>
    ///		The notification is sent as an e-mail message to the owner of the calendar resource.
    ///	</summary>
    public static final int Email = 0;
    ///	<summary>
    ///		The notification is sent as a text message to the owner of the calendar resource.
    ///	</summary>
    public static final int Sms = 1;

    static
    {
        j.register(new j.e(NotificationMethod.class, Integer.class){{addConstant(zbno.a(new byte[]{}), 0L);addConstant(zbno.a(new byte[]{}), 1L);}});
    }

    private NotificationMethod()
    {
    }

}
