/*
 * Task that sets releaseOnFinish and, when writing its request, only switches to inline mode.
 */
package com.belvovio.parser.internal.mapi;

class Pop3ConnectTask extends Task
{
	public Pop3ConnectTask(ClientContext context)
	{
		super(zbno.a(new byte[] {}), context);
		this.releaseOnFinish = true;
	}

	@Override
	public void writeRequest()
	{
		this.setInline(true);
	}
}
