/*
 * Wraps one email client, chosen by connection type, and forwards entity listing and entity
 * streams to it. The constructor creates the client, and dispose or close releases it; after that,
 * every forwarding call throws through getDelegate. Each entity stream open is also counted in a
 * usage tracker.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.InvalidOperationException;

import java.io.InputStream;
import java.util.List;

/**
 * Email container
 */
public final class EmailContainer implements IContainer, AutoCloseable
{
	private final UsageTracker usageTracker = new UsageTracker();

	private EmailClient delegate;

	/**
	 * Creates email container
	 * 
	 * @param connectionInfo
	 *            Connection info
	 */
	public  EmailContainer(EmailConnectionInfo connectionInfo)
	{
		if (connectionInfo == null)
			throw new ArgumentNullException("connectionInfo");

		// Any type other than Ews, Pop or Imap throws, so a container never exists without a
		// client.
		switch (connectionInfo.getConnectionType())
		{
			case EmailConnectionType.Ews:
				this.delegate = new EwsEmailClient(connectionInfo);
				break;
			case EmailConnectionType.Pop:
				this.delegate = new PopEmailClient(connectionInfo);
				break;
			case EmailConnectionType.Imap:
				this.delegate = new ImapEmailClient(connectionInfo);
				break;
			default:
				throw new InvalidOperationException();
		}
	}

	UsageTracker getUsageTracker()
	{
		return this.usageTracker;
	}

	/**
	 * Gets connection info
	 */
	public EmailConnectionInfo getConnectionInfo()
	{
		return this.getDelegate().getConnectionInfo();
	}

	@Override
	public List<Container.Entity> getEntities()
	{
		return this.getDelegate().getEntities();
	}

	private EmailClient getDelegate()
	{
		if (this.delegate == null)
			throw new BelvoVioParserException("Object is disposed.");

		return this.delegate;
	}

	/**
	 * Releases all resources used by this object
	 */
	public void dispose()
	{
		this.releaseDelegate();

		com.belvovio.parser.internal.common.runtime.ms.System.GC.suppressFinalize(this);
	}

	@Override
	public void close()
	{
		this.dispose();
	}

	/**
	 * Opens stream to access entity
	 * 
	 * @param entity
	 *            Entity
	 * @return Stream to access entity
	 */
	@Override
	public InputStream openEntityStream(Container.Entity entity)
	{
		// Usage is recorded before the delegate check, so a call on a disposed container still
		// counts once before it throws.
		this.getUsageTracker().registerUsage("OpenEntityStream", 1);

		return this.getDelegate().openEntityStream(entity);
	}

	private void releaseDelegate()
	{
		// Clearing the field after dispose makes repeat dispose calls do nothing.
		if (this.delegate != null)
		{
			this.delegate.dispose();
			this.delegate = null;
		}
	}
}
