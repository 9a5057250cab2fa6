/*
 * Holds the opacity shared by every brush and builds the matching brush subclass from XPS markup.
 * createFromProperty turns a non-empty attribute value into a solid color brush. For a property
 * element, it unwraps the single child element and passes it to createFromElement, which picks the
 * subclass from the element's local name. Opacity defaults to 1, is read in readElement and copied
 * in copyFrom, and is range-checked by the setter and by revalidate.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/// <summary>
/// Base class for all the brush classes.
/// </summary>
public abstract class AbstractBrush extends XpsBaseElement
{
	private float opacity = 1f;

	/**
	 * The order of these names fixes the case numbers in createFromElement, so adding or
	 * reordering a name means changing the switch to match.
	 */
	private static final com.belvovio.parser.internal.c.a.p.internal.utils.AttributeNames brushTypes =
			new com.belvovio.parser.internal.c.a.p.internal.utils.AttributeNames(
					"SolidColorBrush",
					"ImageBrush",
					"VisualBrush",
					"LinearGradientBrush",
					"RadialGradientBrush"
			);

	/// <summary>
	/// Creates a new instance of the <see cref="AbstractBrush"/> class.
	/// </summary>
	AbstractBrush(XpsDocumentContext context)
	{
		super(context);
	}

	@Override
	void readElement(com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement e)
	{
		// The value is stored without a range check, so an out-of-range value from the markup is
		// only caught when revalidate is called.
		this.opacity = XpsUtils.getFloatAttribute( e, "Opacity", 1f);
	}

	/// <summary>
	/// Specifies how opaque (or transparent) the brush is.
	/// </summary>
	public float getOpacity()
	{
		return this.opacity;
	}

	public void setOpacity(float value)
	{
		validateOpacity(value);

		this.opacity = value;
	}

	void revalidate()
	{
		validateOpacity(getOpacity());
	}

	private void validateOpacity(float value)
	{
		// The bounds are inclusive: 0 and 1 pass, while -0.1 or 1.5 throws.
		if (value < 0f || value > 1f)
			throw new IllegalArgumentException(StringHelper.format("Invalid {0} value: {1}", new Object[]{"Opacity", TypeHelper.box(value)}));
	}

	@Override
	void copyFrom(XpsBaseElement source)
	{
		this.opacity = ((AbstractBrush) source).opacity;
	}

	/// <summary>
	/// Creates a brush from a property node.
	/// </summary>
	/// <param name="node">Attribute or property element which defines a brush.</param>
	/// <returns>A <see cref="AbstractBrush"/> object.</returns>
	static AbstractBrush createFromProperty(XmlNode node,
											XpsDocumentContext context)
	{
		if (node instanceof XmlAttribute && !StringHelper.isNullOrEmpty(node.getValue()))
		{
			return new SolidBrush2(context, XpsColor.parse(context, node.getValue()));
		}

		// A property element must hold exactly one child element; none or several throws, with the
		// property name and its parent's name in the message.
		if (node.getChildren().getCount() == 0 || node.getChildren().getCount() > 1)
		{
			throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{node.getLocalName(), node.getParent()
					.getLocalName()}));
		}

		XmlElement e = (XmlElement)node.getChildren().getItem(0);
		// The unwrapped child is recorded on the property node before the brush is built from it.
		node.setElement(e);
		return createFromElement(e, context);
	}

	static AbstractBrush createFromElement(XmlElement e,
										   XpsDocumentContext context)
	{
		switch (brushTypes.indexOf(e.getLocalName()))
		{
			case 0:
			{
				return new SolidBrush2(e, context);
			}

			case 1:
			{
				return new ImageBrush(e, context);
			}

			case 2:
			{
				return new VisualBrush(e, context);
			}

			case 3:
			{
				return new LinearGradientBrush(e, context);
			}

			case 4:
			{
				return new RadialGradientBrush(e, context);
			}

			default:
			{
				// An unknown element name yields null rather than an exception, so callers must
				// handle a null brush.
				return null;
			}
		}
	}
}
