/*
 * Holds at most one animation target, which is one of five child element kinds, and writes it back
 * inside an element whose prefix and name the caller supplies. The target comes either from
 * reading XML children or from createTarget by element name. On both read and write, the position
 * of a name in NAMES selects the concrete type, so the table order and the case numbers must stay
 * in step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AnimationTarget extends OoxmlHelper
{

	private NamedObject target;

	public AnimationTarget (final XmlReader2 reader)
	{
		readChildren (reader, new ElementHandler ()
		{

			@Override
			public boolean handle (XmlReader2 child)
			{
				// Each recognised child replaces the target, so when several appear the last one
				// read is kept; an unknown name returns false and is reported as not handled.
				switch (NAMES.indexOf (reader.getLocalName ()))
				{
					case 0:
						target = new NamedObject ("sldTgt", new AllSlides (reader));
						break;

					case 1:
						target = new NamedObject ("sndTgt", new EmbedReferenceElement (reader));
						break;

					case 2:
						target = new NamedObject ("spTgt", new TargetShape (reader));
						break;

					case 3:
						target = new NamedObject ("inkTgt", new ShapeId (reader));
						break;

					case 4:
						target = new NamedObject ("bmkTgt", new ShapeBookmark (reader));
						break;

					default:
						return false;
				}
				return true;
			}
		});
	}

	public AnimationTarget ()
	{
	}

	@Override
	public void writeXml (String prefix, TransitionalUriWriter writer, String localName)
	{
		// With no target set, this writes an empty wrapper element.
		writer.writeStartElement (prefix, localName, null);
		if (target != null)
		{
			// The stored name picks the cast; a name outside NAMES matches no case, and only the
			// wrapper is written.
			switch (NAMES.indexOf (target.getName ()))
			{
				case 0:
					((AllSlides) target.getValue ()).writeXml ("p", writer, target.getName ());
					break;

				case 1:
					((EmbedReferenceElement) target.getValue ()).writeXml ("p", writer, target.getName ());
					break;

				case 2:
					((TargetShape) target.getValue ()).writeXml ("p", writer, target.getName ());
					break;

				case 3:
					((ShapeId) target.getValue ()).writeXml ("p", writer, target.getName ());
					break;

				case 4:
					((ShapeBookmark) target.getValue ()).writeXml ("p14", writer, target.getName ());
					break;

			}
		}
		writer.endElement ();
	}

	/**
	 * Indices 0 to 4 in this table are the case numbers used by the constructor, writeXml and
	 * createTarget.
	 */
	private static final NameTable NAMES = new NameTable (new String[] { "sldTgt", "sndTgt", "spTgt", "inkTgt",
			"bmkTgt" });

	/**
	 * Creates an empty target of the kind named, for building output. For example, "spTgt" has
	 * index 2 and gives a new TargetShape. Throws if a target already exists, whether read or
	 * created, or if the name is not in NAMES.
	 */
	public final NamedObject createTarget (String name)
	{
		if (target != null)
		{
			throw new Exception ("Target already is initialized.");
		}
		switch (NAMES.indexOf (name))
		{
			case 0:
				target = new NamedObject ("sldTgt", new AllSlides ());
				break;

			case 1:
				target = new NamedObject ("sndTgt", new EmbedReferenceElement ());
				break;

			case 2:
				target = new NamedObject ("spTgt", new TargetShape ());
				break;

			case 3:
				target = new NamedObject ("inkTgt", new ShapeId ());
				break;

			case 4:
				target = new NamedObject ("bmkTgt", new ShapeBookmark ());
				break;

			default:
				throw new Exception (StringHelper.concat (new String[] { "Wrong element: ", name }));
		}
		return target;
	}

	public final NamedObject getTarget ()
	{
		return target;
	}
}
