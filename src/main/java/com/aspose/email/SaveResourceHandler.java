/*
 * Deprecated callback for saving an attachment resource, offering a synchronous invoke and an
 * asynchronous begin/end pair. The path travels as a one-element array so the handler can replace
 * it, and endInvoke copies the replacement back into the caller's array.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

/** 
 A delegate to handle saving items on export.
*/
@Deprecated
public abstract class SaveResourceHandler extends t
{
	/** 
	 Saves the resource item to the specified path.
	*/
	public abstract void invoke(AttachmentBase oneAttachment, String[] pathToResource);

	public final o beginInvoke(AttachmentBase attachment, String[] pathToResource, c callback, Object state)
	{
		return a_2.a(new b(this,callback,state)
		{
			@Override
			public void a()
			{
				SaveResourceHandler.this.invoke(attachment, pathToResource);

				// The array is stored after invoke returns, so it holds any path the handler wrote
				// and endInvoke can read it back.
				SaveResourceHandler.this.pushOutRefParams(new Object[]{ pathToResource });
			}
		});
	}

	public final void endInvoke(String[] pathToResource, o result)
	{
		a_2.a(this, result);

		// Element 0 of the stored array overwrites element 0 of the caller's array, which must
		// therefore have at least one slot.
		pathToResource[0] = ((String[])peekOutRefParam(0))[0];
	}
}
