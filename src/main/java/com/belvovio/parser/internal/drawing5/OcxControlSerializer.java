/*
 * Moves ActiveX control data between a control object and the ocx element of the activeX
 * namespace. readControl scans the reader for that element and copies its persistence, class id,
 * license, named properties and any related binary part into the control, which must be a Control.
 * writeControl goes the other way: fillControlData copies persistence and license, stores the
 * binary in a newly numbered package part and formats the class id, then the named properties are
 * added and the element is written as ocx. Both directions run between the base class begin and
 * end calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ActiveXControl;
import com.belvovio.parser.internal.c.a.s.internal.markup.ActiveXControl2;
import com.belvovio.parser.internal.c.a.s.internal.opc.PartOptions;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

import java.util.Iterator;

/**
 * ActiveX controls serializer
 */
class OcxControlSerializer extends XmlReaderBase
{
	/**
	 * Reads ActiveX Control's properties
	 * 
	 * @param control
	 *            The control
	 */
	final void readControl(IControl control)
	{
		beginRead();

		while (getReader().read())
		{
			// Every matching ocx element in the stream is applied, so a later one overwrites the
			// persistence, class id and license set by an earlier one and adds its properties to
			// those already in the control.
			if (getReader().getNodeType() == 1 && "http://schemas.microsoft.com/office/2006/activeX".equals(getReader().getNamespaceURI()) && "ocx".equals(getReader().getLocalName()))
			{
				ActiveXControl2 axControl = new ActiveXControl2(getReader());

				ControlInfo controlInfo = ((Control) control).getControlInfo();
				((Control) control).setPersistence(axControl.getPersistence());
				((Control) control).setClassId(new Guid(axControl.getClassId()));

				// Named properties are copied only for persistence 0; with any other persistence
				// value they are skipped on read, while writeControl emits whatever properties the
				// control holds.
				if (axControl.getPersistence() == 0)
				{
					for (ActiveXControl property : axControl.getProperties())
					{
						control.getProperties().add(property.getName(), property.getValue());
					}
				}

				controlInfo.setLicense(axControl.getLicense());

				if (axControl.getRelationId() != null)
				{
					// The relation id is resolved against this serializer's own part, and marking
					// the target processed records that its bytes have been taken into the
					// control.
					final RelatedPart relatedPart = getPart().getRelationships().get(axControl.getRelationId()).getTargetPart();
					((Control) control).setActiveXControlBinary(relatedPart.getData());
					relatedPart.setProcessed(true);
				}
			}
		}

		endRead();
	}

	/**
	 * Writes ActiveX Control's properties
	 * 
	 * @param control
	 *            The control
	 */
	final void writeControl(IControl control)
	{
		beginWrite();

		ActiveXControl2 axControl = new ActiveXControl2();
		fillControlData(control, axControl);

		if (control.getProperties() != null)
		{
			Iterator iterator = control.getProperties().getNamesOfProperties().iterator();
			try
			{
				// Each name is written with the value the property collection returns for it, in
				// the order the collection yields its names.
				while (iterator.hasNext())
				{
					String next = (String) iterator.next();
					ActiveXControl property = axControl.addProperty();
					property.setName(next);
					property.setValue(control.getProperties().get_Item(next));
				}
			}
			finally
			{
				// The iterator is disposed in finally, so it is released even when a property
				// lookup throws.
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
					((IDisposable) iterator).dispose();
			}
		}

		axControl.write(null, getWriter(), "ocx");

		endWrite();
	}

	/**
	 * Fills all Control's data
	 * 
	 * @param control
	 *            The control
	 * @param axControl
	 *            ActiveX control data
	 */
	private void fillControlData(IControl control, ActiveXControl2 axControl)
	{
		ControlInfo controlInfo = ((Control) control).getControlInfo();
		axControl.setPersistence(((Control) control).getPersistence());
		axControl.setLicense(controlInfo.getLicense());

		if (((Control) control).getActiveXControlBinary() != null)
		{
			// The part name embeds the context's next ActiveX index, so index 3 gives
			// /ppt/activeX/activeX3.bin; the new part is registered in the context's relationships
			// and its id becomes the element's relation id.
			final RelatedPart relatedPart = getContext().getPackage().createPart(StringHelper.concat(new String[] { "/ppt/activeX/activeX", Int32.toString(getContext().nextActiveXIndex()), ".bin" }), null, new PartOptions());
			relatedPart.setData(((Control) control).getActiveXControlBinary());
			axControl.setRelationId(getContext().getRelationships().add(relatedPart).getId());
		}

		// The class id is written wrapped in braces, while readControl passes the attribute text
		// as it stands to the Guid constructor.
		axControl.setClassId(StringHelper.concatObjects(new Object[] { "{", control.getClassId(), "}" }));
	}

	public OcxControlSerializer(RelatedPart part, MathContext options)
	{
		super(part, options);
	}

	public OcxControlSerializer(RelatedPart part, DocumentContext context)
	{
		super(part, context);
	}
}
