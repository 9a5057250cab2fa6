package com.aspose.email;

/**
 Represents the AMP component and base class for possible implementations.
*/
public abstract class AmpComponent
{
	/**
	 Common attributes of components.
	*/
	private final AmpAttributes attributes = new AmpAttributes();
	public final AmpAttributes getAttributes()
	{
		return attributes;
	}

	/**
	 Indicates fallback message.
	*/
	private String fallback;
	public final String getFallback()
	{
		return fallback;
	}
	public final void setFallback(String value)
	{
		fallback = value;
	}

	/**
	 Indicates component's placeholder.
	*/
	private AmpComponent placeholder;
	public final AmpComponent getPlaceholder()
	{
		return placeholder;
	}
	public final void setPlaceholder(AmpComponent value)
	{
		placeholder = value;
	}

	/**
	 When overridden in a derived class, retrieves string with required script.
	 &lt;returns&gt;Returns string with required script.&lt;/returns&gt;
	*/
	public abstract String getRequiredScript();

	/**
	 When overridden in a derived class, retrieves string with embedded AMP HTML elements and attributes.
	 &lt;returns&gt;Returns string with embedded AMP HTML elements and attributes.&lt;/returns&gt;
	*/
	public abstract String toAmpHtml();

	/**
	 When overridden in a derived class, retrieves string with HTML elements.
	 &lt;returns&gt;Returns string HTML elements.&lt;/returns&gt;
	*/
	public abstract String toHtml();
}
