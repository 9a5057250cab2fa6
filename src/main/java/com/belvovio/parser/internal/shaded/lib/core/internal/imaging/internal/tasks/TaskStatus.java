package com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.tasks;

import com.belvovio.parser.internal.shaded.lib.core.internal.system.EnumBase;

/**
 * A value that indicates the status of a task.
 * 
 */
public final class TaskStatus extends EnumBase
{
	/**
	 * The task has not been scheduled yet
	 */
	public static final int POSTPONED = 0;

	/**
	 * The task is being executed
	 */
	public static final int IN_PROGRESS = 1;

	/**
	 * The task has completed
	 */
	public static final int FINISHED = 2;

	/**
	 * The task failed with an error
	 */
	public static final int FAILED = 3;

	static
	{
		// Registers the names with EnumBase so the integer values can be mapped to text.
		EnumBase.register(new Registration());
	}

	private TaskStatus()
	{
	}

	private static final class Registration extends EnumBase.EnumRegistration
	{
		Registration()
		{
			super(TaskStatus.class, Integer.class);

			this.addConstant("Postponed", POSTPONED);
			this.addConstant("InProgress", IN_PROGRESS);
			this.addConstant("Finished", FINISHED);
			this.addConstant("Failed", FAILED);
		}
	}
}
