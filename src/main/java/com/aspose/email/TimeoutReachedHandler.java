package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.system.EventArgs;
import com.belvovio.parser.internal.common.api.core.system.EventHandlerBase;

/**
 * 
 *  Represents a method that handles the timeout reached event.
 *  
 *  
 */
public abstract class TimeoutReachedHandler extends EventHandlerBase
{
    /**
	 * A method that is used in events that occur when timeout is reached.
	 * 
	 * @param sender The source of the event. 
	 * @param args The {@link EventArgs}.
	 */
	public abstract void invoke(Object sender, EventArgs args);
}
