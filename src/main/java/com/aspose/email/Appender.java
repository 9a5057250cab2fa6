package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.q;

/**
 * Abstract base class for log appenders.
 * 
 *              A class to implement a customer appender, please derive from here.
 */
public abstract class Appender implements IAppender, q {

	private boolean initialized;
	private boolean closed;

	private IFormatter formatter;

	//Do not let the outer code call this constructor directly.
	protected Appender() {
		this.closed = false;
		this.initialized = false;
		this.formatter = new SimpleFormatter();
	}

	//Do not let the outer code call this constructor directly.
	protected Appender(IFormatter formatter) {
		if (null == formatter) {
			throw new e(StringDecoder.decode(new byte[]{}));
		}

		this.closed = false;
		this.initialized = false;
		this.formatter = formatter;
	}

	/**
	 * Append the header of the log  which may contain useful information.
	 */
	@Override
	public void appendHeader() {
	}

	/**
	 * Appends the specified log entry.
	 * 
	 * @param entry The log entry.
	 */
	@Override
	public abstract void append(LogEntry entry);

	/**
	 * Close this instance of the appender.
	 */
	public void close() {
		this.onClose();
		this.closed = true;
	}

	protected final boolean getInitialized() {
		return this.initialized;
	}

	/**
	 * Initialize this instance of the appender.
	 */
	public void initialize() {
		this.onInitialize();
		this.initialized = true;
	}

	protected final boolean getClosed() {
		return this.closed;
	}

	/**
	 * Implements close specific logic
	 */
	void onClose() {
	}

	/**
	 * Implements initialize specific logic.
	 */
	void onInitialize() {
	}

	/**
	 * Gets log entry format.
	 */
	@Override
	public final IFormatter getFormatter() {
		return this.formatter;
	}

	/**
	 * Sets log entry format.
	 */
	@Override
	public final void setFormatter(IFormatter value) {
		this.formatter = value;
	}

	/**
	 * Releases the resources used by the appender.
	 */
	@Override
	public final void dispose() {

		this.dispose(true);
		U.a(this);
	}

	protected void dispose(boolean disposing) {

		if (!this.disposed) {
			this.close();
			this.disposed = true;
		}
	}
	private boolean disposed;

	@Override
	protected void finalize() throws Throwable{
		this.dispose(false);
		super.finalize();
	}
}
