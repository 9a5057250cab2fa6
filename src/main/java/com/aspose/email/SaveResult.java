package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.List;

/**
 * Outcome of a save: a status that starts as Success, nested results for attachments, and
 * properties that were not saved. Public getters expose the internal stores as java.util.List
 * through i.toJava, while package code fills the stores or sets the status directly.
 */
public class SaveResult
{
	private int status;
	private i<SaveResult> attachments;
	private i<PropertyDescriptor> missedProperties = new i<PropertyDescriptor>();

	SaveResult()
	{
		this.attachments = new i<SaveResult>();
		this.status = SaveStatus.Success;
	}

	public final int getStatus()
	{
		return this.status;
	}

	final void setStatus(int value)
	{
		this.status = value;
	}

	public final List<PropertyDescriptor> getMissedProperties()
	{
		return i.toJava(getMissedPropertiesStore());
	}

	i<PropertyDescriptor> getMissedPropertiesStore()
	{
		return this.missedProperties;
	}

	final void setMissedPropertiesStore(i<PropertyDescriptor> value)
	{
		this.missedProperties = value;
	}

	public final List<SaveResult> getAttachments()
	{
		return i.toJava(getAttachmentStore());
	}

	i<SaveResult> getAttachmentStore()
	{
		return this.attachments;
	}
}
