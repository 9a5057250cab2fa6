package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Type of appointment.*
 * Assigning a value to the appointment class is optional, but can help you and others know
 * how an appointment should be treated in your absence or in the absence of an assistant or
 * contact. For example, if an assistant sees that a meeting is marked Private, they may decide
 * not to allow others in the organization to see the meeting.
 * In Outlook, you can also use appointment classes as a way to categorize your items based
 * on the categories that are defined in the Contacts folder. For example, you can set up the
 * categories new client, promotion, and resale. After you have set up these categories, you can
 * add the class property to each new meeting or call you create, and quickly locate the items
 * that are related to a particular event.
 * You can assign the following predefined classes to an appointment:
 * Public- Outlook does not xxxx an item marked as public. When another user views
 * your calendar, the meeting displays as you or Busy (depending on appointment busy
 * status).
 * Private- Outlook does not xxxx a meeting marked as private. When another user
 * views your calendar, the meeting displays Busy.
 * Confidential- Outlook does not xxxx a meeting marked as confidential. When
 * another user views your calendar, the meeting displays as you or Busy (depending on
 * appointment busy status).
 */
 public final class AppointmentClass extends j
{    

       /**
        * 
        * Undefined specific class
        */
        public static final int NotDefined = -1;
        /**
        * 
         * You can assign the following predefined classes to an appointment:
         * 
         * Public- Outlook does not xxxx an item marked as public. When another user views
         * your calendar, the meeting displays as you or Busy (depending on appointment busy
         * status)
        */
        public static final int Public = 0;
        /**
        * Private- Outlook does not xxxx a meeting marked as private. When another user
         * views your calendar, the meeting displays Busy.
        */
        public static final int Private = 1;
        /**
        * 
         * Confidential- Outlook does not xxxx a meeting marked as confidential. When
         * another user views your calendar, the meeting displays as you or Busy (depending on
         * appointment busy status).
        */
        public static final int Confidential = 2;

        // registers the names of the constants
        static {
            j.register(new j.e(AppointmentClass.class, Integer.class) {
                {
                    addConstant(StringDecoder.decode(new byte[]{}), -1L);
                    addConstant(StringDecoder.decode(new byte[]{}), 0L);
                    addConstant(StringDecoder.decode(new byte[]{}), 1L);
                    addConstant(StringDecoder.decode(new byte[]{}), 2L);
                }
            });
        }

        private AppointmentClass() {}
}
