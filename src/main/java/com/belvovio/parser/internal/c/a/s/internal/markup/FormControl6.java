/*
 * Models a form control: its attributes are read into typed fields, then properties, event
 * listeners and any number of option children are read. One NAMES table serves both passes, with
 * attribute names at indices 0 to 16 and child names at 17 to 19. writeXml emits each attribute
 * only when it is set or differs from its default, followed by the children in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.TypeCheck;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FormControl6 extends OoxmlHelper
{

	private String name;
	private String controlImplementation;
	private String id;
	private String bind;
	private boolean disabled;
	private boolean dropdown;
	private boolean printable;
	/**
	 * Size and tab index are held in a long; writeXml compares only their low 32 bits, as unsigned
	 * values.
	 */
	private long size;
	private long tabIndex;
	private boolean tabStop;
	private String title;
	private String boundColumn;
	private String dataField;
	private String listSource;
	/**
	 * Holds the index TableSourceType gives for the list source type; zero is the default and is
	 * not written.
	 */
	private int listSourceType;
	private boolean multiple;
	private String xformsListSource;
	private CustomProperties properties;
	private EventListenerList eventListeners;
	/**
	 * Options are an ordered list; the other two children are single and stay null when absent.
	 */
	private List<FormControlElement2> options;

	public FormControl6 (final XmlReader2 reader)
	{
		resetDefaults ();
		// Attributes are read before children, so the attribute fields are set when the child
		// handler runs.
		readAttributes (reader, new AttributeHandler ()
		{

			@Override
			public boolean handle (String name, String value)
			{
				// Booleans go through XmlConvert.toBoolean and the two unsigned counts through
				// OoxmlHelper.parseUnsignedInt; an unknown attribute returns false.
				switch (NAMES.indexOf (name))
				{
					case 0:
						FormControl6.this.name = value;
						return true;

					case 1:
						controlImplementation = value;
						return true;

					case 2:
						FormControl6.this.id = value;
						return true;

					case 3:
						FormControl6.this.bind = value;
						return true;

					case 4:
						FormControl6.this.disabled = XmlConvert.toBoolean (value);
						return true;

					case 5:
						FormControl6.this.dropdown = XmlConvert.toBoolean (value);
						return true;

					case 6:
						FormControl6.this.printable = XmlConvert.toBoolean (value);
						return true;

					case 7:
						size = OoxmlHelper.parseUnsignedInt (value);
						return true;

					case 8:
						tabIndex = OoxmlHelper.parseUnsignedInt (value);
						return true;

					case 9:
						FormControl6.this.tabStop = XmlConvert.toBoolean (value);
						return true;

					case 10:
						title = value;
						return true;

					case 11:
						boundColumn = value;
						return true;

					case 12:
						FormControl6.this.dataField = value;
						return true;

					case 13:
						listSource = value;
						return true;

					case 14:
						listSourceType = TableSourceType.indexOf (value);
						return true;

					case 15:
						FormControl6.this.multiple = XmlConvert.toBoolean (value);
						return true;

					case 16:
						xformsListSource = value;
						return true;

				}
				return false;
			}
		});

		readChildren (reader, new ElementHandler ()
		{

			@Override
			public boolean handle (XmlReader2 child)
			{
				// Only indices 17 to 19 are handled here; a child whose name matched an attribute
				// entry would fall to the default and return false.
				switch (NAMES.indexOf (reader.getLocalName ()))
				{
					case 17:
						FormControl6.this.properties = new CustomProperties (reader);
						break;

					case 18:
						FormControl6.this.eventListeners = new EventListenerList (reader);
						break;

					case 19:
						FormControlElement2 option = new FormControlElement2 (reader);
						options.addItem (option);
						break;

					default:
						return false;
				}
				return true;
			}
		});
	}

	public FormControl6 ()
	{
		resetDefaults ();
	}

	/**
	 * Both constructors run this, and it also creates the options list that the child handler
	 * appends to.
	 */
	private void resetDefaults ()
	{
		disabled = false;

		dropdown = false;

		printable = true;

		// The default size is the largest unsigned 32-bit value, 4294967295, the value that
		// writeXml omits.
		size = 4294967295l;

		tabIndex = 0;

		// Printable and tab stop default to true, the other flags to false; each is written only
		// when it differs from its default.
		tabStop = true;

		listSourceType = 0;

		multiple = false;
		options = new List<FormControlElement2> ();
	}

	@Override
	public void writeXml (String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement (prefix, localName, null);
		if (name != null)
		{
			writer.writeMappedAttribute ("form:name", name);
		}
		if (controlImplementation != null)
		{
			writer.writeMappedAttribute ("form:control-implementation", controlImplementation);
		}
		// The id is written unconditionally, even when no form:id attribute was read.
		writer.writeMappedAttribute ("form:id", id);
		if (bind != null)
		{
			writer.writeMappedAttribute ("xforms:bind", bind);
		}
		if (disabled)
		{
			// Inside this branch the flag is true, so the value written is "true"; the branches
			// for the true-default flags likewise write "false".
			writer.writeMappedAttribute ("form:disabled", disabled ? "true" : "false");
		}
		if (dropdown)
		{
			writer.writeMappedAttribute ("form:dropdown", dropdown ? "true" : "false");
		}
		if (!printable)
		{
			writer.writeMappedAttribute ("form:printable", printable ? "true" : "false");
		}
		// Sizes and indexes are compared as unsigned 32-bit values
		if ((size & 0xffffffffL) != 4294967295l)
		{
			writer.writeMappedAttribute ("form:size", XmlConvert.formatInt64 (size));
		}
		if ((tabIndex & 0xffffffffL) != 0)
		{
			writer.writeMappedAttribute ("form:tab-index", XmlConvert.formatInt64 (tabIndex));
		}
		if (!tabStop)
		{
			writer.writeMappedAttribute ("form:tab-stop", tabStop ? "true" : "false");
		}
		if (title != null)
		{
			writer.writeMappedAttribute ("form:title", title);
		}
		if (boundColumn != null)
		{
			writer.writeMappedAttribute ("form:bound-column", boundColumn);
		}
		if (dataField != null)
		{
			writer.writeMappedAttribute ("form:data-field", dataField);
		}
		if (listSource != null)
		{
			writer.writeMappedAttribute ("form:list-source", listSource);
		}
		// The index is turned back into its name through TableSourceType.nameOf.
		if (listSourceType != 0)
		{
			writer.writeMappedAttribute ("form:list-source-type", TableSourceType.nameOf (listSourceType));
		}
		if (multiple)
		{
			writer.writeMappedAttribute ("form:multiple", multiple ? "true" : "false");
		}
		if (xformsListSource != null)
		{
			writer.writeMappedAttribute ("form:xforms-list-source", xformsListSource);
		}
		// Child elements follow all attributes: properties, then event listeners, then options in
		// insertion order.
		if (properties != null)
		{
			properties.writeXml ("form", writer, "properties");
		}
		if (eventListeners != null)
		{
			eventListeners.writeXml ("office", writer, "event-listeners");
		}
		Iterator<FormControlElement2> iterator = options.iterator ();
		try
		{
			while (iterator.hasNext ())
			{
				iterator.next ().writeXml ("form", writer, "option");
			}
		}
		finally
		{
			// Dispose the iterator when it supports it
			if (TypeCheck.isInstance (iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose ();
			}
		}
		writer.endElement ();
	}

	/**
	 * This table has twenty entries: indices 0 to 16 are the attribute case numbers and 17 to 19
	 * the child case numbers, so any insertion shifts both switches.
	 */
	private static final NameTable NAMES = new NameTable (new String[] { "form:name", "form:control-implementation",
			"form:id", "xforms:bind", "form:disabled", "form:dropdown", "form:printable", "form:size", "form:tab-index",
			"form:tab-stop", "form:title", "form:bound-column", "form:data-field", "form:list-source",
			"form:list-source-type", "form:multiple", "form:xforms-list-source", "properties", "event-listeners",
			"option" });
}
