/*
 * Defines a delegate whose subclasses supply invoke for a sender, pixel-format arguments and the
 * current page info; beginInvoke runs that same call through TaskRunner as an AsyncAction that
 * carries the callback and state, and endInvoke passes the returned IAsyncResult back to
 * TaskRunner.invokeSync.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.internal.drawing.PixelFormats;
import com.belvovio.parser.internal.core.engine.graphics.internal.tasks.AsyncAction;
import com.belvovio.parser.internal.core.engine.graphics.internal.tasks.TaskRunner;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MulticastDelegate;

public abstract class PdfQueryPageSettingsEventHandler extends MulticastDelegate
{

	public abstract void invoke(Object sender, PixelFormats queryPageSettingsEventArgs, PdfPrintPageInfo currentPageInfo);

	public final IAsyncResult beginInvoke(Object sender, PixelFormats queryPageSettingsEventArgs, PdfPrintPageInfo currentPageInfo, AsyncCallback callback, Object state)
	{
		return TaskRunner.invoke(new AsyncAction(this, callback, state)
		{
			@Override
			public void execute()
			{
				// The qualified this calls the outer handler's invoke rather than a method of the
				// anonymous AsyncAction.
				PdfQueryPageSettingsEventHandler.this.invoke(sender, queryPageSettingsEventArgs, currentPageInfo);
			}
		});
	}

	public final void endInvoke(IAsyncResult result)
	{
		TaskRunner.invokeSync(this, result);
	}
}
