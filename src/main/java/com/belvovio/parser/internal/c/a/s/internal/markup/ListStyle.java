/*
 * Models a list style element with a style name, an optional display name and a
 * consecutive-numbering flag, plus an ordered mix of three kinds of level elements. Each level is
 * stored as a NamedObject pairing its element name with the parsed object. writeTo switches on
 * that name to cast the value back to the right class, so name and object type must stay in step.
 * addLevel creates levels with a matching pair.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.engine.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.engine.shared.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.engine.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.engine.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ListStyle extends OoxmlHelper {
	// attributes - List initialized in ctor
	private String styleName;
	private String displayName;
	private boolean consecutiveNumbering;
	/**
	 * Each entry's name is one of the three level element names and its value the matching
	 * ListLevelProperties, ListLevel3 or ListLevel; writeTo skips an entry whose name is none of
	 * these.
	 */
	private List<NamedObject> levels;

	// Attribute and element local names
	private static final NameTable levelNames = new NameTable("style:name", "style:display-name",
			"text:consecutive-numbering", "list-level-style-number", "list-level-style-bullet",
			"list-level-style-image");

	public ListStyle(XmlReader2 reader) {
		initLevels();

		// XmlAttribute
		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
			@Override
			public boolean handle(String attrName, String value) {
				switch (levelNames.indexOf(attrName)) {
				case 0: { // style:name
					styleName = value;
					return true;
				}
				case 1: { // style:display-name
					displayName = value;
					return true;
				}
				case 2: { // text:consecutive-numbering
					consecutiveNumbering = XmlConvert.toBoolean(value);
					return true;
				}
				}
				return false;
			}
		});

		// Child elements
		readChildren(reader, new OoxmlHelper.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// Children are looked up by local name in the same table as the attributes; only
				// indices 3 to 5 are level elements, and any other child makes the handler return
				// false.
				switch (levelNames.indexOf(reader.getLocalName())) {
				case 3: {
					// list-level-style-number
					ListLevelProperties numberLevel = new ListLevelProperties(reader);
					levels.addItem(new NamedObject("list-level-style-number", numberLevel));
					break;
				}
				case 4: {
					// list-level-style-bullet
					ListLevel3 bulletLevel = new ListLevel3(reader);
					levels.addItem(new NamedObject("list-level-style-bullet", bulletLevel));
					break;
				}
				case 5: {
					// list-level-style-image
					ListLevel imageLevel = new ListLevel(reader);
					levels.addItem(new NamedObject("list-level-style-image", imageLevel));
					break;
				}
				default:
					return false;
				}
				return true;
			}
		});
	}

	public ListStyle() {
		initLevels();
	}

	private void initLevels() {
		// The flag starts false so that, when the attribute is absent, writeTo omits it.
		consecutiveNumbering = false;
		levels = new List<NamedObject>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// Element
		writer.writeStartElement(prefix, name, null);

		// XmlAttribute(s)
		writer.writeMappedAttribute("style:name", styleName);
		if (displayName != null)
			writer.writeMappedAttribute("style:display-name", displayName);
		// The attribute is written only when the flag is true, so its value here is always "true";
		// a false flag produces no attribute.
		if (consecutiveNumbering)
			writer.writeMappedAttribute("text:consecutive-numbering", (consecutiveNumbering) ? "true" : "false");

		// Elements
		Iterator iterator = levels.iterator();
		try {
			while (iterator.hasNext()) {
				NamedObject item = (NamedObject) iterator.next();
				switch (levelNames.indexOf(item.getName())) {
				case 3: // list-level-style-number
					((ListLevelProperties) item.getValue()).writeTo("text", writer, item.getName());
					break;
				case 4: // list-level-style-bullet
					((ListLevel3) item.getValue()).writeTo("text", writer, item.getName());
					break;
				case 5: // list-level-style-image
					((ListLevel) item.getValue()).writeTo("text", writer, item.getName());
					break;
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		// End element
		writer.writeEndElement();
	}

	/**
	 * Creates an empty level of the kind named by s, appends it after existing levels and returns
	 * the wrapper; for example "list-level-style-bullet" adds a NamedObject holding a new
	 * ListLevel3. Any other name throws with "Wrong element: " followed by s.
	 */
	public final NamedObject addLevel(String s) {
		NamedObject level;
		switch (levelNames.indexOf(s)) {
		case 3:
			level = new NamedObject("list-level-style-number", new ListLevelProperties());
			break;
		case 4:
			level = new NamedObject("list-level-style-bullet", new ListLevel3());
			break;
		case 5:
			level = new NamedObject("list-level-style-image", new ListLevel());
			break;
		default:
			throw new com.belvovio.parser.internal.core.engine.shared.exceptions.Exception(
					StringHelper.concat(new String[] { "Wrong element: ", s }));
		}

		levels.addItem(level);
		return level;
	}

	public final String getStyleName() {
		return styleName;
	}

	public final void setStyleName(String value) {
		styleName = value;
	}

	/**
	 * Returns the list field itself, so entries added or removed through it change what writeTo
	 * emits.
	 */
	public final List<NamedObject> getLevels() {
		return levels;
	}
}
