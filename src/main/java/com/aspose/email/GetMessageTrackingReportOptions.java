/*
 * Holds the options for a message-tracking report request. Scope and report ID are required: their
 * setters throw d for any value that r.a accepts, and the constructor sets both through those
 * setters. The other options have no checks. Until set, reportTemplate is 0, returnQueueEvents is
 * false, and diagnosticsLevel and recipientFilter are null.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;

public final class GetMessageTrackingReportOptions
{
	private String scope;

	private int reportTemplate;

	private MailAddress recipientFilter;

	private String messageTrackingReportId;

	private boolean returnQueueEvents;

	private String diagnosticsLevel;

	public GetMessageTrackingReportOptions(String scope,
		String messageTrackingReportId)
	{
		// Scope is validated before the report ID, so a bad scope throws first.
		setScope(scope);
		setMessageTrackingReportId(messageTrackingReportId);
	}

	public final String getScope()
	{
		return scope;
	}

	public final void setScope(String value)
	{
		// Any value for which r.a returns true is rejected with d, and the field keeps its old
		// value.
		if (r.a(value))
		{
			throw new d(zbno.a(new byte[]{}));
		}
		scope = value;
	}

	public final int getReportTemplate()
	{
		return reportTemplate;
	}

	public final void setReportTemplate(int value)
	{
		reportTemplate = value;
	}

	public final MailAddress getRecipientFilter()
	{
		return recipientFilter;
	}

	/**
	 * Accepts null, which leaves the filter unset.
	 */
	public final void setRecipientFilter(MailAddress value)
	{
		recipientFilter = value;
	}

	public final String getMessageTrackingReportId()
	{
		return messageTrackingReportId;
	}

	public final void setMessageTrackingReportId(String value)
	{
		// Same rule as setScope: any value for which r.a returns true throws d.
		if (r.a(value))
		{
			throw new d(zbno.a(new byte[]{}));
		}
		messageTrackingReportId = value;
	}

	public final boolean getReturnQueueEvents()
	{
		return returnQueueEvents;
	}

	public final void setReturnQueueEvents(boolean value)
	{
		returnQueueEvents = value;
	}

	public final String getDiagnosticsLevel()
	{
		return diagnosticsLevel;
	}

	public final void setDiagnosticsLevel(String value)
	{
		diagnosticsLevel = value;
	}
}
