package com.aspose.email;

/**
 * Represents any OneNote long-running operation.
 * 
 */
public class OnenoteOperation
{
	private String id;

	private com.belvovio.parser.internal.c.a.e.s.h lastActionDateTime = new com.belvovio.parser.internal.c.a.e.s.h();

	private boolean lastActionDateTimeSpecified;

	private com.belvovio.parser.internal.c.a.e.s.h createdDateTime = new com.belvovio.parser.internal.c.a.e.s.h();

	private boolean createdDateTimeSpecified;

	private String error;

	private String resourceId;

	private String resourceLocation;

	private String status;

	private String percentComplete;

	/**
	 * Returns id for OneNote operation agent.
	 *
	 * @return The id.
	 */
	public final String getId()
	{
		return id;
	}

	/**
	 * Returns DateTime when the OneNote operation status was last updated.
	 *
	 * @return The last action date time.
	 * @see com.aspose.email.OnenoteOperation#isLastActionDateTimeSpecified
	 */
	public final com.belvovio.parser.internal.c.a.e.s.h getLastActionDateTime()
	{
		return lastActionDateTime.bBd();
	}

	public final boolean isLastActionDateTimeSpecified()
	{
		return lastActionDateTimeSpecified;
	}

	/**
	 * Returns DateTime when the OneNote operation was created.
	 *
	 * @return The created date time.
	 * @see com.aspose.email.OnenoteOperation#isCreatedDateTimeSpecified
	 */
	public final com.belvovio.parser.internal.c.a.e.s.h getCreatedDateTime()
	{
		return createdDateTime.bBd();
	}

	public final boolean isCreatedDateTimeSpecified()
	{
		return createdDateTimeSpecified;
	}

	/**
	 * Returns any error code(s) that occurred during the execution of the operation or null .
	 *
	 * @return The error.
	 */
	public final String getError()
	{
		return error;
	}

	/**
	 * ID of the OneNoteOperation response received.
	 *
	 * @return The resource id.
	 */
	public final String getResourceId()
	{
		return resourceId;
	}

	/**
	 * Returns the resource location.
	 *
	 * @return The resource location.
	 */
	public final String getResourceLocation()
	{
		return resourceLocation;
	}

	/**
	 * Returns status information for the OneNote operation.
	 *
	 * @return The status.
	 */
	public final String getStatus()
	{
		return status;
	}

	/**
	 * Returns percent of operation complete.
	 *
	 * @return The percent complete.
	 */
	public final String getPercentComplete()
	{
		return percentComplete;
	}
}
