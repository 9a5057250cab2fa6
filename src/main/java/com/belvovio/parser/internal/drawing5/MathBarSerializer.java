/*
 * Converts a math bar between its markup element and the in-memory MathBar. readMathBar converts
 * the base element first, then applies the optional position and control properties. writeMathBar
 * builds a new PositionControl holding the position and control properties, attaches it, and then
 * appends the converted base to the element's child. Both methods reject null arguments with
 * ArgumentNullException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathBarElement;
import com.belvovio.parser.internal.office.presentation.slides.internal.markup.MathValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.PositionControl;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;

class MathBarSerializer
{

	public static MathBar readMathBar(MathBarElement elementData, MathContext mathCxt)
	{
		if (elementData == null)
		{
			throw new ArgumentNullException("elementData");
		}
		// The base element is converted before the bar is built, because MathBar takes it in its
		// constructor.
		IMathElement xmlElement = MathConverter.toMathElement(elementData.getElement(), mathCxt);
		MathBar desktopMathBar = new MathBar(xmlElement);

		// Without bar properties, the new bar keeps its default position and children.
		if (elementData.getBarProperties() != null)
		{
			if (elementData.getBarProperties().getPosition() != null)
			{
				desktopMathBar.setPosition(MathBarPosition.parse(elementData.getBarProperties().getPosition().getValue()));
			}

			// Control properties are read into the bar's children collection.
			BorderBoxPrWriter.readChildren(desktopMathBar.children, elementData.getBarProperties().getControlProperties(), mathCxt);
		}

		return desktopMathBar;
	}

	/// <summary>
	/// Write Math bar object. </summary>
	/// <param name="domObject">Desktop math object:<see cref="MathBar"/>.</param>
	/// <param name="elementData">Math bar structure.</param>
	/// <param name="context">Math context.</param>
	public static void writeMathBar(MathBar domObject, final MathBarElement elementData, DocumentContext context)
	{
		if (domObject == null)
		{
			throw new ArgumentNullException("domObject");
		}
		if (elementData == null)
		{
			throw new ArgumentNullException("elementData");
		}

		// A new properties object is built on every write and replaces any existing one on
		// elementData.
		final PositionControl control = new PositionControl();

		MathValue position = new MathValue();
		// The position is always written, even when it is still the default.
		position.setValue(MathBarPosition.format(domObject.getPosition()));
		control.setPosition(position);

		BorderBoxPrWriter.writeChildren(domObject.children, new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				// The callback id combines the identity hash of the new control with a fixed text,
				// so each write has its own id. Control properties are created only if
				// writeChildren invokes the callback.
				return System.identityHashCode(control)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_BarPrElementData.AddCtrlPr()";
			}

			public RunPropertiesHolder getControlProperties()
			{
				return control.createControlProperties();
			}

			@Override
			public Object invoke()
			{
				return getControlProperties();
			}

		}, context);

		// The properties are attached before the base is appended.
		elementData.setBarProperties(control);

		MathConverter.appendMathElement(elementData.getElement(), domObject.getBase(), context);
	}

}
