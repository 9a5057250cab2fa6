package com.aspose.email;

/**
 * Represents common properties to manage enumeration of the result.
 * 
 */
public class PageSettingsAsync extends PageSettings
{
	private com.belvovio.parser.internal.c.a.e.s.c callback;
	private Object state;

	/**
	 * Initializes a new instance of PageSettingsAsync class.
	 */
	public PageSettingsAsync()
	{
	}

	PageSettingsAsync(PageSettings pageSettings)
	{
		this.setConnection(pageSettings.getConnection());
		this.setFolderName(pageSettings.getFolderName());
		this.setIgnoreExceptions(pageSettings.getIgnoreExceptions());
		this.setAscendingSorting(pageSettings.getAscendingSorting());
	}

	/**
	 * Allows to got callback to be called when asynchronous operation is finished.
	 *
	 * @return The callback.
	 */
	public final com.belvovio.parser.internal.c.a.e.s.c getCallback()
	{
		return callback;
	}

	/**
	 * Allows to got callback to be called when asynchronous operation is finished.
	 *
	 * @param value The callback.
	 */
	public final void setCallback(com.belvovio.parser.internal.c.a.e.s.c value)
	{
		this.callback = value;
	}

	/**
	 * Specified user-defined object to pass into the callback object that describes asynchronous operation.
	 *
	 * @return The state.
	 */
	public final Object getState()
	{
		return state;
	}

	/**
	 * Specified user-defined object to pass into the callback object that describes asynchronous operation.
	 *
	 * @param value The state.
	 */
	public final void setState(Object value)
	{
		this.state = value;
	}
}
