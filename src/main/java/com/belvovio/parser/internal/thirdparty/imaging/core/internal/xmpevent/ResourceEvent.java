package com.belvovio.parser.internal.thirdparty.imaging.core.internal.xmpevent;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.TypeHandle;
import com.belvovio.parser.internal.c.a.b.internal.xmlwriter.XmlNamespaceElement;

import java.util.Date;
import java.util.UUID;

/// <summary>
/// Describes a resource event
/// </summary>
public final class ResourceEvent extends XmlNamespaceElement
{
	/**
	 * Held as a TypeHandle and copied on every get and set, so callers never share the stored
	 * instance.
	 */
	private TypeHandle instanceIdHolder = new TypeHandle();//UUID
	private String action;
	private String changed;
	private String parameters; // Parameters
	private String softwareAgent; // Software agent
	/**
	 * Copied on every get and set, like the instance id.
	 */
	private DateTime2 whenHolder = new DateTime2(); // Time of the change

	/// <summary>
	/// Gets or sets an action.
	/// </summary>
	public final String getAction()
	{
		return this.action;
	}

	public final void setAction(String value)
	{
		this.action = value;
	}

	/// <summary>
	/// Gets or sets changes.
	/// </summary>
	public final String getChanged()
	{
		return this.changed;
	}

	public final void setChanged(String value)
	{
		this.changed = value;
	}

	/// <summary>
	/// Gets or sets instance id.
	/// </summary>
	public final UUID getInstanceID()
	{
		// Converts a copy of the stored handle, so the result never aliases the field.
		return TypeHandle.toUuid(copyInstanceId());
	}

	TypeHandle copyInstanceId()
	{
		return instanceIdHolder.copy();
	}

	public final void setInstanceID(UUID value)
	{
		setInstanceIdValue(TypeHandle.fromUuid(value));
	}

	void setInstanceIdValue(TypeHandle value)
	{
		// Stores a copy, so later changes to the caller's value do not affect this event.
		this.instanceIdHolder = value.copy();
	}

	/// <summary>
	/// Gets or sets parameters used during operation.
	/// </summary>
	public final String getParameters()
	{
		return this.parameters;
	}

	public final void setParameters(String value)
	{
		this.parameters = value;
	}

	/// <summary>
	/// Gets or sets software agent (software used).
	/// </summary>
	public final String getSoftwareAgent()
	{
		return this.softwareAgent;
	}

	public final void setSoftwareAgent(String value)
	{
		this.softwareAgent = value;
	}

	/// <summary>
	/// Gets or sets time an action occurred.
	/// </summary>
	public final Date getWhen()
	{
		return DateTime2.toDate(copyWhen());
	}

	DateTime2 copyWhen()
	{
		return whenHolder.copy();
	}

	public final void setWhen(Date value)
	{
		setWhenValue(DateTime2.fromDate(value));
	}

	void setWhenValue(DateTime2 value)
	{
		// Stores a copy, so later changes to the caller's value do not affect this event.
		this.whenHolder = value.copy();
	}

	/// <summary>
	/// Creates an instance of an <see cref="ResourceEvent" /> class.
	/// </summary>
	public ResourceEvent()
	{
		super(EventNamespace.PREFIX, "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#");
	}

	/// <summary>
	/// Returns a String that represents the current ResourceEvent object.
	/// </summary>
	@Override
	public String toXmlString()
	{
		// Emits one element per field, each followed by a newline, in a fixed order: action,
		// changed, instanceID, parameters, softwareAgent, when. Values are inserted unescaped, and
		// a null field still produces its element.
		BitStringBuilder result = new BitStringBuilder();
		com.belvovio.parser.internal.thirdparty.imaging.core.internal.xmpvalues.DateValue when = new com.belvovio.parser.internal.thirdparty.imaging.core.internal.xmpvalues.DateValue(copyWhen().copy());

		result.appendFormat("<{0}>{1}</{0}>{2}",
				ResourceEventKeys.ACTION,
				getAction(),
				'\n');

		result.appendFormat("<{0}>{1}</{0}>{2}",
				ResourceEventKeys.CHANGED,
				getChanged(),
				'\n');

		// The handle itself is formatted here, not the UUID from getInstanceID.
		result.appendFormat("<{0}>{1}</{0}>{2}",
				ResourceEventKeys.INSTANCE_ID,
				copyInstanceId().copy(),
				'\n');

		result.appendFormat("<{0}>{1}</{0}>{2}",
				ResourceEventKeys.PARAMETERS,
				getParameters(),
				'\n');

		result.appendFormat("<{0}>{1}</{0}>{2}",
				ResourceEventKeys.SOFTWARE_AGENT,
				getSoftwareAgent(),
				'\n');

		result.appendFormat("<{0}>{1}</{0}>{2}",
				ResourceEventKeys.WHEN,
				when,
				'\n');

		return result.toString();
	}
}
