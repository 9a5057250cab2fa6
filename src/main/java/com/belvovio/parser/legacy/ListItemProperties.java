package com.belvovio.parser.legacy;

public final class ListItemProperties extends StructuredElementProperties
{
	/**
	 * Properties of a list item element.
	 */
	public ListItemProperties()
	{
		super(6);
	}
	
	/**
	 * Key for the state of a task list item.
	 */
	public static final String TASK_STATE = "task_state";
}
