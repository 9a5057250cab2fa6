/*
 * Declares two send overloads returning DeliveryServiceResponse; the second adds a bcc list and
 * DeliveryServiceOptions.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.q;

import java.util.List;

public interface IDeliveryServiceClient extends q 
{
    DeliveryServiceResponse send(MailMessage message);
    
    DeliveryServiceResponse send(MailMessage message, List<String> bcc, DeliveryServiceOptions deliveryOptions);
}
