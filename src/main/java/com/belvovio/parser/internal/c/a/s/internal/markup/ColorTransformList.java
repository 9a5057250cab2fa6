/*
 * Keeps an integer val attribute and an ordered list of colour transforms, each a NamedObject that
 * pairs an element name such as "tint" or "hue" with the object that models it. The reading
 * constructor parses val with FontCharset.parse. For every recognised child element, it builds the
 * matching transform from the reader and appends it, so the list keeps document order.
 * writeElement walks the list and writes each entry with prefix "a" under its stored name,
 * choosing the type to cast to by looking that name up in attributeNames. parseLong adds an empty
 * transform for a given name, for code that builds the list itself. The three switches and the
 * name table share one numbering and must change together.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ColorTransformList extends OoxmlHelper
{
	/**
	 * initialize must run before the handlers, because the child handler appends to the list that
	 * initialize creates.
	 */
	public ColorTransformList(final XmlReader2 reader) {
		this.initialize();
		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(final String attrName, final String attrValue) {
				switch (ColorTransformList.attributeNames.getIndex(attrName)) {
					case 0: {
						// Index 0 is the only attribute case; every other entry in the table is a
						// child element name.
						ColorTransformList.this.val = FontCharset.parse(attrValue);
						return true;
					}
					default: {
						return false;
					}
				}
			}
		});
		// Each recognised child yields exactly one new entry, appended in the order the children
		// appear.
		this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(final XmlReader2 childReader) {
				// Index 0 (val) has no case here, so a child element named val falls to default
				// and is not added.
				switch (ColorTransformList.attributeNames.getIndex(reader.getName())) {
					case 1: {
						// PercentTransform serves many entries (tint, shade, alpha, saturation,
						// luminance and the colour channels); only the stored name tells them
						// apart, and writeElement relies on that name.
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("tint", percent));
						break;
					}
					case 2: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("shade", percent));
						break;
					}
					case 3: {
						final ComplementTransform complement = new ComplementTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("comp", complement));
						break;
					}
					case 4: {
						final InverseTransform inverse = new InverseTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("inv", inverse));
						break;
					}
					case 5: {
						final GrayTransform gray = new GrayTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("gray", gray));
						break;
					}
					case 6: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("alpha", percent));
						break;
					}
					case 7: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("alphaOff", percent));
						break;
					}
					case 8: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("alphaMod", percent));
						break;
					}
					case 9: {
						// hue and hueOff take an AngleValue, while hueMod (case 11) takes a
						// PercentTransform.
						final AngleValue angle = new AngleValue(reader);
						ColorTransformList.this.children.addItem(new NamedObject("hue", angle));
						break;
					}
					case 10: {
						final AngleValue angle = new AngleValue(reader);
						ColorTransformList.this.children.addItem(new NamedObject("hueOff", angle));
						break;
					}
					case 11: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("hueMod", percent));
						break;
					}
					case 12: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("sat", percent));
						break;
					}
					case 13: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("satOff", percent));
						break;
					}
					case 14: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("satMod", percent));
						break;
					}
					case 15: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("lum", percent));
						break;
					}
					case 16: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("lumOff", percent));
						break;
					}
					case 17: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("lumMod", percent));
						break;
					}
					case 18: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("red", percent));
						break;
					}
					case 19: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("redOff", percent));
						break;
					}
					case 20: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("redMod", percent));
						break;
					}
					case 21: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("green", percent));
						break;
					}
					case 22: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("greenOff", percent));
						break;
					}
					case 23: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("greenMod", percent));
						break;
					}
					case 24: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("blue", percent));
						break;
					}
					case 25: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("blueOff", percent));
						break;
					}
					case 26: {
						final PercentTransform percent = new PercentTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("blueMod", percent));
						break;
					}
					case 27: {
						// gamma and invGamma each have their own transform type instead of sharing
						// PercentTransform.
						final GammaTransform gamma = new GammaTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("gamma", gamma));
						break;
					}
					case 28: {
						final InverseGammaTransform invGamma = new InverseGammaTransform(reader);
						ColorTransformList.this.children.addItem(new NamedObject("invGamma", invGamma));
						break;
					}
					default: {
						// Unrecognised children are reported as not handled, and nothing is added
						// for them.
						return false;
					}
				}
				// Every recognised case reaches here after adding its entry.
				return true;
			}
		});
	}
	
	/**
	 * Builds an empty list with val 0, ready to be filled through parseLong or getChildren.
	 */
	public ColorTransformList() {
		this.initialize();
	}
	
	private void initialize() {
		// 0 stands for an unset val; writeElement omits the attribute in that case.
		this.val = 0;
		this.children = new List<NamedObject>();
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
		writer.writeStartElement(prefix, localName, null);
		// A val that FontCharset.parse turned into 0 is therefore dropped on write.
		if (this.val != 0) {
			writer.writeMappedAttribute("val", FontCharset.format(this.val));
		}
		// The finally block below disposes this iterator if it implements IDisposable.
		final Iterator<NamedObject> iterator = (Iterator<NamedObject>)this.children.iterator();
		try {
			while (iterator.hasNext()) {
				final NamedObject item = iterator.next();
				// The entry's stored name picks the cast; for example, an entry named "hueOff"
				// maps to index 10 and is written as an AngleValue.
				switch (ColorTransformList.attributeNames.getIndex(item.getName())) {
					case 1: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 2: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 3: {
						((ComplementTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 4: {
						((InverseTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 5: {
						((GrayTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 6: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 7: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 8: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 9: {
						((AngleValue) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 10: {
						((AngleValue) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 11: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 12: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 13: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 14: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 15: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 16: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 17: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 18: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 19: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 20: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 21: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 22: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 23: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 24: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 25: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 26: {
						((PercentTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 27: {
						((GammaTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					case 28: {
						((InverseGammaTransform) item.getValue()).writeElement("a", writer, item.getName());
						continue;
					}
					// An entry whose name is not a transform name, including "val", is left out of
					// the output with no error.
					default: {
						continue;
					}
				}
			}
		}
		finally {
			// This runs even when a write throws, so a disposable iterator is released before the
			// exception propagates.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		// Reached only when every child write succeeded; after an exception the end tag is never
		// written.
		writer.writeEndElement();
	}
	
	/**
	 * Appends a new, empty transform of the type that matches name and returns the entry so the
	 * caller can fill it in; for example, parseLong("satMod") finds index 14 and adds
	 * NamedObject("satMod", new PercentTransform()).
	 */
	public final NamedObject parseLong(final String name) {
		NamedObject item;
		switch (ColorTransformList.attributeNames.getIndex(name)) {
			case 1: {
				item = new NamedObject("tint", new PercentTransform());
				break;
			}
			case 2: {
				item = new NamedObject("shade", new PercentTransform());
				break;
			}
			case 3: {
				item = new NamedObject("comp", new ComplementTransform());
				break;
			}
			case 4: {
				item = new NamedObject("inv", new InverseTransform());
				break;
			}
			case 5: {
				item = new NamedObject("gray", new GrayTransform());
				break;
			}
			case 6: {
				item = new NamedObject("alpha", new PercentTransform());
				break;
			}
			case 7: {
				item = new NamedObject("alphaOff", new PercentTransform());
				break;
			}
			case 8: {
				item = new NamedObject("alphaMod", new PercentTransform());
				break;
			}
			case 9: {
				item = new NamedObject("hue", new AngleValue());
				break;
			}
			case 10: {
				item = new NamedObject("hueOff", new AngleValue());
				break;
			}
			case 11: {
				item = new NamedObject("hueMod", new PercentTransform());
				break;
			}
			case 12: {
				item = new NamedObject("sat", new PercentTransform());
				break;
			}
			case 13: {
				item = new NamedObject("satOff", new PercentTransform());
				break;
			}
			case 14: {
				item = new NamedObject("satMod", new PercentTransform());
				break;
			}
			case 15: {
				item = new NamedObject("lum", new PercentTransform());
				break;
			}
			case 16: {
				item = new NamedObject("lumOff", new PercentTransform());
				break;
			}
			case 17: {
				item = new NamedObject("lumMod", new PercentTransform());
				break;
			}
			case 18: {
				item = new NamedObject("red", new PercentTransform());
				break;
			}
			case 19: {
				item = new NamedObject("redOff", new PercentTransform());
				break;
			}
			case 20: {
				item = new NamedObject("redMod", new PercentTransform());
				break;
			}
			case 21: {
				item = new NamedObject("green", new PercentTransform());
				break;
			}
			case 22: {
				item = new NamedObject("greenOff", new PercentTransform());
				break;
			}
			case 23: {
				item = new NamedObject("greenMod", new PercentTransform());
				break;
			}
			case 24: {
				item = new NamedObject("blue", new PercentTransform());
				break;
			}
			case 25: {
				item = new NamedObject("blueOff", new PercentTransform());
				break;
			}
			case 26: {
				item = new NamedObject("blueMod", new PercentTransform());
				break;
			}
			case 27: {
				item = new NamedObject("gamma", new GammaTransform());
				break;
			}
			case 28: {
				item = new NamedObject("invGamma", new InverseGammaTransform());
				break;
			}
			default: {
				// Any other name, including "val" at index 0, throws before anything is added to
				// the list.
				throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
			}
		}
		// The entry goes to the end of the list, so repeated calls keep call order and the same
		// name may appear more than once.
		this.children.addItem(item);
		return item;
	}
	
	/**
	 * Returns the raw integer; 0 means unset and is not written.
	 */
	public final int getVal() {
		return this.val;
	}
	
	public final void setVal(final int value) {
		this.val = value;
	}
	
	/**
	 * Returns the list field itself, so entries added or removed through it change what
	 * writeElement writes.
	 */
	public final List<NamedObject> getChildren() {
		return this.children;
	}
	
	/**
	 * Integer form of the val attribute, 0 when it is absent.
	 */
	private int val;
	/**
	 * Transforms in read or insertion order; both constructors create it in initialize and nothing
	 * replaces it, so it is never null.
	 */
	private List<NamedObject> children;
	private static final NameTable attributeNames;
	
	static {
		// Index 0 is the val attribute and indices 1 to 28 are the transform names used by the
		// read, write and parseLong switches, so inserting a name here shifts every case number.
		attributeNames = new NameTable(new String[] { "val", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma" });
	}
}
