/*
 * Base class for worker tasks that tracks status, error code, error message, priority and a
 * timestamp, and runs a subclass's execute step. run moves the status to in progress and then to
 * finished or failed, turning any thrown error into a code and a message. It then notifies the
 * finished callback.
 */
package com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.tasks;

import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.worker.ITask;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.util.Callback;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.shaded.lib.core.internal.system.Event;

/**
 * Represents a general task for processing with the worker service.
 * 
 */
public abstract class ImageTask implements ITask
{
	private int status = 0;
	private int errorCode = 0;
	private String errorMessage = StringUtils.EMPTY;
	private final int priority;

	Callback<ITask> onFinished;

	public final Event<Callback<ITask>> finishedEvent = new Event<Callback<ITask>>()
	{
		{
			// The anonymous event's initializer runs when the field is built and fills onFinished
			// with an ObjectItem made from the event, which notifyFinished later invokes.
			onFinished = new ObjectItem(this);
		}
	};

	private long timestamp;

	protected ImageTask(int priority)
	{
		this.priority = priority;
	}

	@Override
	public long getTimestamp()
	{
		return this.timestamp;
	}

	@Override
	public void setTimestamp(long value)
	{
		this.timestamp = value;
	}

	@Override
	public abstract String getKind();

	@Override
	public abstract long getCost();

	@Override
	public int getPriority()
	{
		return this.priority;
	}

	@Override
	public int getStatus()
	{
		return this.status;
	}

	@Override
	public int getErrorCode()
	{
		return this.errorCode;
	}

	/**
	 * Setting any code, even NONE, also marks the task as failed.
	 */
	@Override
	public void setErrorCode(int value)
	{
		this.status = TaskStatus.FAILED;
		this.errorCode = value;
	}

	@Override
	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	@Override
	public void setErrorMessage(String value)
	{
		this.errorMessage = value;
	}

	@Override
	public void run() {
		// do all execution work here & update status
		status = TaskStatus.IN_PROGRESS;

		try {
			execute();
			status = TaskStatus.FINISHED;
		} catch (OutOfMemoryError ex) {
			// Out-of-memory errors are caught before the general Throwable case so they get their
			// own code; with a cause present, the message joins the outer and inner messages in
			// the "Exception: … Inner exception: …" form.
			errorMessage = ex.getCause() != null ? StringUtils.format("Exception: {0} Inner exception: {1}", new Object[] {ex.getMessage(), ex.getCause().getMessage()}) : ex.getMessage();
			status = TaskStatus.FAILED;
			errorCode = ErrorKind.OUT_OF_MEMORY;
		} catch (Throwable ex) {
			errorMessage = ex.getCause() != null ? StringUtils.format("Exception: {0} Inner exception: {1}", new Object[] {ex.getMessage(), ex.getCause().getMessage()}) : ex.getMessage();
			status = TaskStatus.FAILED;
			errorCode = ErrorKind.SYSTEM_ERROR;
		}
		// Runs after both success and failure, so listeners see the final status and error fields.
		notifyFinished();
	}

	protected abstract void execute();

	protected void notifyFinished()
	{
		if (onFinished != null)
		{
			onFinished.invoke(this);
		}
	}

	@Override
	public Event<Callback<ITask>> getFinishedEvent()
	{
		return finishedEvent;
	}
}
