package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the delivery notification options.
 */
public final class DeliveryNotificationOptions extends j
{
   /**
    * Do not send delivery notifications.
    */
   public static final int None = 0;
   /**
    * Send delivery notification if message is successfully delivered.
    */
   public static final int OnSuccess = 1;
   /**
    * Send delivery notification if delivery is unsuccessful.
    */
   public static final int OnFailure = 2;
   /**
    * Send delivery notification if delivery is delayed.
    */
   public static final int Delay = 4;
   /**
    * Do not send delivery notification.
    */
   public static final int Never = 134217728;
   
   private DeliveryNotificationOptions()
   {
   } 
   
   static
   {
           register(new c(DeliveryNotificationOptions.class, Integer.class)
           {
                    {		
                   		 addConstant(zbno.a(new byte[]{}), 0L);
                   		 addConstant(zbno.a(new byte[]{}), 1L);
                   		 addConstant(zbno.a(new byte[]{}), 2L);
                   		 addConstant(zbno.a(new byte[]{}), 4L);
                   		 addConstant(zbno.a(new byte[]{}), 134217728L);
             		
            }});
   } 
}
