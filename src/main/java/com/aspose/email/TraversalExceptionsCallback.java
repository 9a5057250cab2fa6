/*
 * Abstract callback receiving a TraversalAsposeException with a key; subclasses implement invoke,
 * and beginInvoke and endInvoke run that call through AsyncInvoker, endInvoke taking the
 * AsyncResult that beginInvoke returned.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.util.async.AsyncInvoker;
import com.belvovio.parser.internal.common.api.core.util.async.AsyncTask;
import com.belvovio.parser.internal.common.api.core.system.AsyncCallback;
import com.belvovio.parser.internal.common.api.core.system.AsyncResult;
import com.belvovio.parser.internal.common.api.core.system.EventHandlerBase;

/**
 *
 *  Callback that receives exceptions raised during traversal.
 *  
 * 
 */
public abstract class TraversalExceptionsCallback extends EventHandlerBase
{
    
	public abstract void invoke(TraversalAsposeException innerException, String key);
	
	public final AsyncResult beginInvoke(final TraversalAsposeException innerException, final String key, AsyncCallback callback, Object state)
	{
    	// The anonymous task captures the final arguments and calls this instance's invoke when
    	// run.
    	return AsyncInvoker.beginInvoke(new AsyncTask(this, callback, state)
    	{
    		@Override
    		public void run()
			{
    			TraversalExceptionsCallback.this.invoke(innerException, key);
			}
		});
	}
	
	public final void endInvoke(AsyncResult result)
	{
		AsyncInvoker.endInvoke(this, result);
	}

	
}
