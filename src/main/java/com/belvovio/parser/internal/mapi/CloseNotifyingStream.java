/*
 * Wraps a stream and raises a close event to an optional handler, passing itself as the sender.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.util.concurrent.atomic.AtomicInteger;

class CloseNotifyingStream extends StreamWrapper
{
  private final EventHandler closeHandler;
  /**
   * The atomic counter means only one close call, even when threads race, sees 1 and raises the
   * event; every later close returns at once.
   */
  private AtomicInteger closeCount = new AtomicInteger();

  CloseNotifyingStream(Stream stream, EventHandler handler) {
	  super(stream);
	this.closeHandler = handler;
  }

  // Notifies the handler on the first close only
  @Override
  public void close()
  {
    if (closeCount.incrementAndGet() != 1)
      return;
    if (closeHandler != null)
		closeHandler.invoke(this, new EventArgs());
  }
}
