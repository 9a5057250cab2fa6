package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/**
*Represents the POP3 pipelining status.
* 
*/
public class PipeliningStatus
{
	/**
	*Initializes a new instance of the <see cref="PipeliningStatus" /> class using default values.
	*/
	PipeliningStatus()
	{
		this(false, PipeliningMode.Auto);
	}

	PipeliningStatus(boolean supportedByServer)
	{
		this(supportedByServer, PipeliningMode.Auto);
	}

	PipeliningStatus(int clientMode)
	{
		this(false, clientMode);
	}

	PipeliningStatus(boolean supportedByServer, int clientMode)
	{
		this.clientMode = clientMode;
		this.supportedByServer = supportedByServer;
	}
	
	
	// Fields are all synchronized...
	private boolean supportedByServer;
	private int clientMode;
	private final Object lock = new Object();
	
	/**
	*Gets a value specifying whether pipelining is supported by the server.
	* 
	* @return A boolean
	*/
	public final boolean getSupportedByServer()
	{
		synchronized (lock)
		{
			return supportedByServer;
		}
	}

	final void setSupportedByServer(boolean value)
	{
		synchronized (lock)
		{
			supportedByServer = value;
		}
	}

	/**
	*Gets a value specifying the mode pipelining is set to.
	* 
	* @return A PipeliningMode value.
	*/
	public final int getClientMode()
	{
		synchronized (lock)
		{
			return clientMode;
		}
	}
	public final void setClientMode(int value)
	{
		synchronized (lock)
		{
			clientMode = value;
		}
	}

	/**
	*Gets a value specifying whether pipelining is enabled based on <see cref="P:Aspose.Email.Clients.Pop3.PipeliningStatus.SupportedByServer" /> and <see cref="P:Aspose.Email.Clients.Pop3.PipeliningStatus.ClientMode" />.
	* 
	* @return A boolean.
	*/
	public final boolean getPipeliningEnabled()
	{
		return (boolean)PipeliningStatus.to_Boolean(this);
	}

	public static PipeliningStatus to_PipeliningStatus(boolean enablePipelining)
	{
		return new PipeliningStatus(enablePipelining ? PipeliningMode.Enabled : PipeliningMode.Disabled);
	}

	public static PipeliningStatus to_PipeliningStatus(int clientMode)
	{
		return new PipeliningStatus(clientMode);
	}

	public static boolean to_Boolean(PipeliningStatus v)
	{
		if (v == null)
			throw new AsposeArgumentNullException();

		switch (v.getClientMode())
		{
			case PipeliningMode.Auto:
				return v.getSupportedByServer();
			case PipeliningMode.Enabled:
				return true;
			case PipeliningMode.Disabled:
				return false;
		}
		return false;
	}

	public boolean to_Boolean()
	{
		return (boolean)PipeliningStatus.to_Boolean(this);
	}

	public static int to_PipeliningMode(PipeliningStatus v)
	{
		if (v == null)
			throw new AsposeArgumentNullException();

		return v.getClientMode();
	}

	@Override
	public String toString()
	{
		return r.a(StringDecoder.decode(new byte[]{}), new Object[]{b.aL(getSupportedByServer()), b.sp(getClientMode())});
	}
}
