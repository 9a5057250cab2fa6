package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

/** 
 Represents method that will handle Monitoring error event
*/
public abstract class ImapMonitoringErrorEventHandler extends t
{
    /** 
     Handles the monitoring error event
     
     @param sender The Imap client object.
     @param args EventArgs for OnMonitoringError event.
    */
    public abstract void invoke(Object sender, ImapMonitoringErrorEventArgs args);
    /** 
     Begins an asynchronous invocation of the handler.
     
     @param sender The Imap client object.
     @param args The event data.
     @param callback The callback to run when the invocation completes.
     @param object The user defined state.
     @return The asynchronous result.
    */
    public final o beginInvoke(Object sender, ImapMonitoringErrorEventArgs args, c callback, Object object)
    {
        return a_2.a(new b(this, callback, object) {
            @Override
            public void a()
		{
			ImapMonitoringErrorEventHandler.this.invoke(sender, args);
		}});
    }
    /** 
     Ends an asynchronous invocation of the handler.
     
     @param result The asynchronous result.
    */
    public final void endInvoke(o result)
    {
        a_2.a(this, result);
    }
}
