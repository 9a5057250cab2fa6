/*
 * Models an animation trigger. It holds an event code, an optional delay and at most one target
 * child, which is stored as a NamedObject pairing the element name with its object. The reading
 * constructor fills these from attributes and children. parseLong lets code create a blank target
 * instead. writeContent dispatches on the stored name to cast and write the target with the "p"
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class EventTrigger extends ElementBase
{
	/**
	 * Holds the code from AnimationEvent.toCode. The value -1 marks "no event", and it suppresses
	 * the evt attribute on output.
	 */
	private byte event;
	private String delay;
	/**
	 * The stored name doubles as the type tag. writeContent looks it up in triggerElementNames to
	 * choose the cast, so the name and the object type must stay matched.
	 */
	private NamedObject target; // AnimationTarget, IntValue2 or ValueElement4

	private static final NameTable triggerElementNames = new NameTable
		(
			new String[]
			{
				"evt",
				"delay",
				"tgtEl",
				"tn",
				"rtn"
			}
		);

	public EventTrigger(final XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String attrName, String attrValue)
			{
				// One table serves both attributes and children. Here only "evt" (0) and "delay"
				// (1) are accepted, so a child name that turns up as an attribute returns false.
				switch (triggerElementNames.indexOf(attrName))
				{
					case 0:
						event = AnimationEvent.toCode(attrValue);
						return true;
					case 1:
						delay = attrValue;
						return true;
				}

				return false;
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Children are matched on getName, not on the local name. If several target
				// children appear, each one replaces the previous target, so only the last is
				// kept.
				switch (triggerElementNames.indexOf(reader.getName()))
				{
					case 2:
						target = new NamedObject("tgtEl", new AnimationTarget(reader));
						return true;
					case 3:
						target = new NamedObject("tn", new IntValue2(reader));
						return true;
					case 4:
						target = new NamedObject("rtn", new ValueElement4(reader));
						return true;
				}

				return false;
			}
		});
	}

	public EventTrigger()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// -1 means no event set
		event = -1;
	}




	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (event != -1)
			writer.writeMappedAttribute("evt", AnimationEvent.toName(event));

		if (delay != null)
			writer.writeMappedAttribute("delay", delay);

		if (target != null)
		{
			// A target whose name is not in the table is skipped silently, and the element is then
			// closed with no target child.
			switch (triggerElementNames.indexOf(target.getName()))
			{
				case 2:
					((AnimationTarget)target.getValue()).writeContent("p", writer, target.getName());
					break;
				case 3:
					((IntValue2)target.getValue()).writeContent("p", writer, target.getName());
					break;
				case 4:
					((ValueElement4)target.getValue()).writeContent("p", writer, target.getName());
					break;
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Creates an empty target for the given element name and returns it for the caller to fill. It
	 * throws if a target already exists, so it can be called at most once per trigger.
	 */
	public final NamedObject parseLong(String name)
	{
		if (target != null)
			throw new Exception("Trigger already is initialized.");

		switch (triggerElementNames.indexOf(name))
		{
			case 2:
				target = new NamedObject("tgtEl", new AnimationTarget());
				break;
			case 3:
				target = new NamedObject("tn", new IntValue2());
				break;
			case 4:
				target = new NamedObject("rtn", new ValueElement4());
				break;
			default:
				// Names outside "tgtEl", "tn" and "rtn" throw, for example "Wrong element: evt".
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
		}

		return target;
	}

	public final byte getEvent()
	{
		return event;
	}

	public final void setEvent(byte value)
	{
		event = value;
	}

	public final String getDelay()
	{
		return delay;
	}

	public final void setDelay(String value)
	{
		delay = value;
	}

	public final NamedObject getTarget()
	{
		return target;
	}


}
