/*
 * Task that passes its context to the Task constructor and adds nothing.
 */
package com.belvovio.parser.internal.mapi;

class Pop3SessionTask extends Task
{
	public Pop3SessionTask(ClientContext context)
	{
		super(zbno.a(new byte[] {}), context);
	}
}
