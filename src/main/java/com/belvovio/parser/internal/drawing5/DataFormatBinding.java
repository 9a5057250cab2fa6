/*
 * Holds an ExtensionBase value for an IFormat and notifies that format each time the value is
 * replaced.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;

class DataFormatBinding extends BaseEffect
{
	private ExtensionBase boundValue;
	private IFormat format;

	public DataFormatBinding(IFormat format)
	{
		this.format = format;
	}

	public final ExtensionBase getBoundValue()
	{
		return boundValue;
	}

	public final void setBoundValue(ExtensionBase value)
	{
		boundValue = value;

		// Every set triggers a notification, even when the new value is the same as the old one or
		// null. Only formats that are PVIObject instances receive the n9 call.
		notifyFormatChanged();
	}

	private void notifyFormatChanged()
	{
		if (ObjectCasts.isInstanceOf(format, PVIObject.class))
		{
			((PVIObject) format).n9();
		}
	}
}
