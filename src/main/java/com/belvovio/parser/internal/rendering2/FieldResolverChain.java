/*
 * Holds an ordered list of field listeners and forwards position updates, events and field
 * resolution requests to them in the order they were added. The list is created on the first add
 * and set back to null when the last listener is removed, so null means empty throughout.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import java.util.ArrayList;

final class FieldResolverChain
{
	private ArrayList<FieldListener> listeners;


	final void addListener(FieldListener listener)
	{
		if (this.isEmpty())
			this.listeners = new ArrayList<>();

		ListHelper.addItem(this.listeners, listener);
	}

	final void removeListener(FieldListener listener)
	{
		if (this.isEmpty())
			return;

		this.listeners.remove(listener);
		// Resetting to null keeps isEmpty, which only checks for null, accurate after the last
		// removal.
		if (this.listeners.size() == 0)
			this.listeners = null;
	}


	final void notifyPosition(int position) throws Exception
	{
		if (this.isEmpty())
			return;

		for (FieldListener listener : this.listeners)
		{
			listener.onPosition(position);
		}
	}
	
	final FieldResolveResult resolveField(Field field, boolean needResult) throws Exception
	{
		if (this.isEmpty())
			return null;

		// Status 1 or 2 ends the chain with that listener's result, and status 0 hands the field
		// it returns on to the next listener. When the last listener returns 0, its result is
		// returned after the loop, and any other status throws.
		FieldResolveResult status = null;
		for (FieldListener listener : this.listeners)
		{
			status = listener.resolve(field, needResult);
			switch (status.getStatus())
			{
				case 1:
				case 2:
					return status;
				case 0:
					field = status.getField();
					continue;
				default:
					throw new IllegalStateException();
			}
		}

		return status;
	}

	final void handleEvent(FileStreamHandle handle, int subdocumentType)
	{
		if (this.isEmpty())
			return;

		for (FieldListener listener : this.listeners)
		{
			listener.onEvent(handle, subdocumentType);
		}
	}


	final boolean isEmpty()
	{
		if (this.listeners == null)
			return true;

		return false;
	}
}
