package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * 
 * Contains values for the status of a task.
 * 
 */
public final class ExchangeTaskStatus extends j
{

	static
	{
		register (new j.e (ExchangeTaskStatus.class, Integer.class){
		{
			addConstant(zbno.a(new byte[]{}), 0L);
			addConstant(zbno.a(new byte[]{}), 1L);
			addConstant(zbno.a(new byte[]{}), 2L);
			addConstant(zbno.a(new byte[]{}), 3L);
			addConstant(zbno.a(new byte[]{}), 4L);
		}});
	}

	/**
	 * 
	 * Specifies that the task has not started.
	 * 
	 */
	public final static int NotStarted = 0x0;
	/**
	 * 
	 * Specifies that the task has been completed.
	 * 
	 */
	public final static int Completed = 0x1;
	/**
	 * 
	 * Specifies that the task has been deferred.
	 * 
	 */
	public final static int Deferred = 0x2;
	/**
	 * 
	 * Specifies that the task is currently in progress.
	 * 
	 */
	public final static int InProgress = 0x3;
	/**
	 * 
	 * Specifies that the task is waiting for some action from others.
	 * 
	 */
	public final static int WaitingOnOthers = 0x4;

	/**
	 * 
	 * Private constructor to prevent initialization of this class
	 * 
	 */
	private ExchangeTaskStatus ()
	{
	}
}
