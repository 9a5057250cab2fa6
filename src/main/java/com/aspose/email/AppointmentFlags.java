package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Flags of an appointment.
 */
 public final class AppointmentFlags extends j
{    
       /**
        * This Appointment is not recurrent.        
        */
        public static final int None = 0;
        /**
        * This is an all day event.        
        */
        public static final int AllDayEvent = 1;

        // registers the names of the flags
        static {
            j.register(new j.c(AppointmentFlags.class, Integer.class) {
                {
                    addConstant(StringDecoder.decode(new byte[]{}), 0L);
                    addConstant(StringDecoder.decode(new byte[]{}), 1L);
                }
            });
        }

        private AppointmentFlags() {}
}
