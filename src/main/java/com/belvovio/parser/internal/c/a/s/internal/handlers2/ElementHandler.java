/*
 * Runs each record through a fixed three-step sequence: beforeProcess, then processCore only when
 * shouldProcess allows it, then afterProcess.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers2;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class ElementHandler
{

	/**
	 * Final, so subclasses cannot change the order; the before and after hooks run even when
	 * processCore is skipped.
	 */
	public final void process(EmfRecord2 record, GraphicsState2 state)
	{
		beforeProcess(record, state);

		if (ElementHandler.shouldProcess(record, state))
		{
			processCore(record, state);
		}

		afterProcess(record, state);
	}

	protected void beforeProcess(EmfRecord2 record, GraphicsState2 state)
	{
	}

	protected void afterProcess(EmfRecord2 record, GraphicsState2 state)
	{
	}

	protected abstract void processCore(EmfRecord2 record, GraphicsState2 state);

	public static boolean shouldProcess(EmfRecord2 record, GraphicsState2 state)
	{
		// Records from streams of kind 5 or 4 are only processed for
		// record types 70 and 1, or when tracking is enabled
		if (record.getStream().getKind() == 5 ||
			record.getStream().getKind() == 4)
		{

			if (record.getType() == 70L ||
				record.getType() == 1L ||
				state.trackingEnabled)
			{
				return true;
			}

			// Example: a kind 4 stream with record type 2 and tracking off is skipped here.
			return false;
		}

		return true;
	}
}
