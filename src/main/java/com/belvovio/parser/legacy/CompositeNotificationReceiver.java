/*
 * Fans each notification out to a fixed set of receivers, calling them in constructor order with
 * the same message.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentException;

public class CompositeNotificationReceiver implements INotificationReceiver
{
	private final INotificationReceiver[] receivers;

	public CompositeNotificationReceiver(INotificationReceiver... receivers)
	{
		if (receivers == null)
			throw new ArgumentNullException("receivers");

		// The array is copied, so later changes to the caller's array have no effect. A null entry
		// fails construction, naming its index, as in "receivers[1] is null".
		this.receivers = new INotificationReceiver[receivers.length];
		for (int i = 0; i < receivers.length; i++)
		{
			if (receivers[i] == null)
				throw new ArgumentException(com.belvovio.parser.internal.common.ported.ms.System.Strings.format(com.belvovio.parser.internal.common.ported.ms.System.Globalization.CultureInfo.getInvariantCulture(), "receivers[{0}] is null", com.belvovio.parser.internal.common.ported.ms.lang.ObjectHelper.boxing(Integer.valueOf(i))));

			this.receivers[i] = receivers[i];
		}
	}

	@Override
	public void processMessage(NotificationMessage message)
	{
		// An exception from one receiver stops delivery to the receivers after it.
		for (INotificationReceiver x : this.receivers)
		{
			x.processMessage(message);
		}
	}
}
