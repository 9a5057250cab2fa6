package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;

/** 
 Represents a delivery service client factory 
 Supports SendGrid and Mailgun 
*/
public class DeliveryServiceClientFactory
{
	/** 
	 Instantiates the client matching the specified options. 
	 
	 @param options A concrete {@link DeliveryServiceOptions} implementation instance.
	 @return The {@link IDeliveryServiceClient} that has been instantiated.
	*/
	public static IDeliveryServiceClient get(DeliveryServiceOptions options)
	{
		ArgumentGuard.notNull(options, zbno.a(new byte[]{}));
	
		MailgunClientOptions mailgunOptions = b.a(options, MailgunClientOptions.class);
		if (mailgunOptions != null)
			return new MailgunClient(mailgunOptions.getDomain(), mailgunOptions.getApiKey(), mailgunOptions.getRegion());
	
		SendGridClientOptions sendgridOptions = b.a(options, SendGridClientOptions.class);
		if (sendgridOptions != null)
			return new SendGridClient(sendgridOptions.getApiKey(), sendgridOptions.getSandBoxMode());
	
		throw new F(r.a(zbno.a(new byte[]{}), new Object[] { g.av(options) }));
	}
}
