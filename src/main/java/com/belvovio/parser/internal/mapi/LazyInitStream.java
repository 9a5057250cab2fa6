/*
 * Wraps a Stream and puts off calling initialize until the first read, write, beginRead or
 * beginWrite. The call uses the stored path, the options' security mode and the options' timeout.
 * A private lock object guards setup, and the initialized state is checked both before and after
 * taking it. The stream handler is chosen once, in the constructor. Closing shuts a NetworkStream
 * inner stream directly and then closes the wrapper.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.net.NetworkStream;
import com.belvovio.parser.internal.mapi.internal.streams.StreamWrapper;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.io.Stream;

/**
* Lazy initialized stream.
*/
class LazyInitStream extends StreamWrapper
{
	private MailOptions options;
	private final String path;
	private final Object lock;
	
	/**
	* Initializes a new instance of the {@link LazyInitStream} class.
	* 
	* @param dataPath The data path.
	* @param stream The stream.
	* @param connector The connector.
	* @param mailOptions The options.
	*/
	public LazyInitStream(String dataPath, Stream stream, HostConnector connector, MailOptions mailOptions)
	{
		// The handler set on the options is used when present; only when it is null does the
		// connector create one from null and the options.
		super(stream, false, (mailOptions.getStreamHandler() == null)
			? connector.createStreamHandler(null, mailOptions)
			: mailOptions.getStreamHandler());
		
		options = mailOptions;
		path = dataPath;
		lock = new Object();
	}
	
	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		// Each of the four I/O entry points calls ensureInitialized before delegating, so the
		// first I/O call of any kind does the setup.
		ensureInitialized();
		return super.read(buffer, offset, count);
	}
	
	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		ensureInitialized();
		super.write(buffer, offset, count);
	}
	
	@Override
	public IAsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback asyncCallback, Object state)
	{
		ensureInitialized();
		return super.beginRead(buffer, offset, count, asyncCallback, state);
	}
	
	@Override
	public IAsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback asyncCallback, Object state)
	{
		ensureInitialized();
		return super.beginWrite(buffer, offset, count, asyncCallback, state);
	}
	
	private void ensureInitialized()
	{
		if (isInitialized())
			return;

		synchronized (lock)
		{
			// Checked again under the lock, so a thread that waited while another one initialized
			// returns instead of initializing a second time.
			if (isInitialized())
				return;

			// The timeout is passed on in seconds, unchanged from the options.
			int totalSeconds = options.getTimeoutSeconds();
			initialize(path, options.getSecurityMode(), totalSeconds, false);
		}
	}
	
	@Override
	public void close()
	{
		Stream stream = getInnerStream();
		// Only an inner stream that is a NetworkStream is closed here before the wrapper's own
		// close; other inner stream types are not closed at this point.
		if (stream != null && stream instanceof NetworkStream)
			stream.close();

		super.close();
	}
}
