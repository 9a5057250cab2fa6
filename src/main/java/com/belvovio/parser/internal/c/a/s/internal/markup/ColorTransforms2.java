/*
 * Models a color element with a val attribute and an ordered list of color transform children.
 * TRANSFORM_NAMES ties it together: index 0 is the val attribute, and indexes 1 to 28 each pair a
 * child name with one value type. The reader constructor, writeTo and parseLong all repeat that
 * pairing case by case. Parsed and hand-added transforms share one list, kept in the order they
 * arrived, and writeTo emits them in that order after val. Any change to the table must be
 * mirrored in all three switches, since they rely on the same index numbers.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ColorTransforms2 extends OoxmlHelper {
	public ColorTransforms2() {
		this.init();
	}

	/**
	 * Shared by both constructors. val starts at 0 and the list starts empty, so a hand-built
	 * instance writes ThemeColors.colorName(0) as val and has no children.
	 */
	private void init() {
		this.transformNames = 0;
		this.transforms = new List<NamedObject>();
	}

	public ColorTransforms2(XmlReader2 reader) {
		this.init();
		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Only val is taken from the attributes. Its text becomes an int through
				// ThemeColors.indexOfColor, and writeTo turns it back with ThemeColors.colorName,
				// so the stored number only has meaning through that pair of lookups.
				switch (TRANSFORM_NAMES.indexOf(name)) {
					case 0:
						transformNames = ThemeColors.indexOfColor(value);
						return true;
					default:
						return false;
				}
			}
		});
		// Each recognised child becomes a NamedObject whose name is the same literal as its table
		// entry and whose value is parsed from the reader. Entries are appended, so repeats such
		// as two lumMod children are both kept, in document order.
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// color transformations
				switch (TRANSFORM_NAMES.indexOf(reader.it())) {
					// tint and shade share PercentTransform with most entries; only comp, inv,
					// gray, hue, hueOff, gamma and invGamma use other types.
					case 1: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("tint", percent));
						break;
					}
					case 2: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("shade", percent));
						break;
					}
					case 3: {
						ComplementTransform complement = new ComplementTransform(reader);
						transforms.addItem(new NamedObject("comp", complement));
						break;
					}
					case 4: {
						InverseTransform inverse = new InverseTransform(reader);
						transforms.addItem(new NamedObject("inv", inverse));
						break;
					}
					case 5: {
						GrayTransform gray = new GrayTransform(reader);
						transforms.addItem(new NamedObject("gray", gray));
						break;
					}
					case 6: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alpha", percent));
						break;
					}
					case 7: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alphaOff", percent));
						break;
					}
					case 8: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alphaMod", percent));
						break;
					}
					case 9: {
						// hue and hueOff are read as AngleValue, while hueMod at index 11 is a
						// PercentTransform.
						AngleValue angle = new AngleValue(reader);
						transforms.addItem(new NamedObject("hue", angle));
						break;
					}
					case 10: {
						AngleValue angle = new AngleValue(reader);
						transforms.addItem(new NamedObject("hueOff", angle));
						break;
					}
					case 11: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("hueMod", percent));
						break;
					}
					case 12: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("sat", percent));
						break;
					}
					case 13: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("satOff", percent));
						break;
					}
					case 14: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("satMod", percent));
						break;
					}
					case 15: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lum", percent));
						break;
					}
					case 16: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lumOff", percent));
						break;
					}
					case 17: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lumMod", percent));
						break;
					}
					case 18: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("red", percent));
						break;
					}
					case 19: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("redOff", percent));
						break;
					}
					case 20: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("redMod", percent));
						break;
					}
					case 21: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("green", percent));
						break;
					}
					case 22: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("greenOff", percent));
						break;
					}
					case 23: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("greenMod", percent));
						break;
					}
					case 24: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blue", percent));
						break;
					}
					case 25: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blueOff", percent));
						break;
					}
					case 26: {
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blueMod", percent));
						break;
					}
					case 27: {
						GammaTransform gamma = new GammaTransform(reader);
						transforms.addItem(new NamedObject("gamma", gamma));
						break;
					}
					case 28: {
						InverseGammaTransform inverseGamma = new InverseGammaTransform(reader);
						transforms.addItem(new NamedObject("invGamma", inverseGamma));
						break;
					}
					// Unknown children, and val if it appeared as a child name, return false so
					// this class does not consume them.
					default:
						return false;
				}
				return true;
			}
		});
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String name) {
		// The val attribute is always written, even when it was never read and is still 0.
		writer.writeStart(ns, name, null);
		writer.writeMappedAttribute("val", ThemeColors.colorName(this.transformNames));
		// Transforms are written in list order, each under the a prefix whatever ns this element
		// itself uses.
		Iterator transform_Enumerator = this.transforms.iterator();
		try {
			while (transform_Enumerator.hasNext()) {
				final NamedObject transform = ((NamedObject) transform_Enumerator.next());
				{
					// color transformations
					switch (TRANSFORM_NAMES.indexOf(transform.getName())) {
						// The cast is chosen from the stored name's table index. A NamedObject
						// added through getTransforms must therefore carry the value type
						// parseLong would give its name, or this cast throws ClassCastException.
						case 1:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 2:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 3:
							((ComplementTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 4:
							((InverseTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 5:
							((GrayTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 6:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 7:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 8:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 9:
							((AngleValue) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 10:
							((AngleValue) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 11:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 12:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 13:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 14:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 15:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 16:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 17:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 18:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 19:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 20:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 21:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 22:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 23:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 24:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 25:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 26:
							((PercentTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 27:
							((GammaTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						case 28:
							((InverseGammaTransform) transform.getValue()).writeTo("a", writer,
									transform.getName());
							break;
						// A stored name outside indexes 1 to 28 is skipped silently rather than
						// written.
						default:
							break;
					}
				}
			}
		} finally {
			// The iterator is disposed only if it implements IDisposable, and this runs even when
			// a child's writeTo throws.
			if (ObjectCasts.isDisposable(transform_Enumerator, IDisposable.class)) {
				((IDisposable) transform_Enumerator).dispose();
			}
		}
		writer.writeEnd();
	}

	/**
	 * Creates an empty transform of the type matching name, appends it to the list and returns it
	 * so the caller can fill it in. For example, parseLong("lumMod") finds index 17 and adds
	 * NamedObject("lumMod", new PercentTransform()).
	 */
	public final NamedObject parseLong(String name) {
		NamedObject result;
		switch (TRANSFORM_NAMES.indexOf(name)) {
			case 1: {
				result = new NamedObject("tint", new PercentTransform());
				break;
			}
			case 2: {
				result = new NamedObject("shade", new PercentTransform());
				break;
			}
			case 3:
				result = new NamedObject("comp", new ComplementTransform());
				break;
			case 4:
				result = new NamedObject("inv", new InverseTransform());
				break;
			case 5:
				result = new NamedObject("gray", new GrayTransform());
				break;
			case 6:
				result = new NamedObject("alpha", new PercentTransform());
				break;
			case 7:
				result = new NamedObject("alphaOff", new PercentTransform());
				break;
			case 8:
				result = new NamedObject("alphaMod", new PercentTransform());
				break;
			case 9:
				result = new NamedObject("hue", new AngleValue());
				break;
			case 10:
				result = new NamedObject("hueOff", new AngleValue());
				break;
			case 11:
				result = new NamedObject("hueMod", new PercentTransform());
				break;
			case 12:
				result = new NamedObject("sat", new PercentTransform());
				break;
			case 13:
				result = new NamedObject("satOff", new PercentTransform());
				break;
			case 14:
				result = new NamedObject("satMod", new PercentTransform());
				break;
			case 15:
				result = new NamedObject("lum", new PercentTransform());
				break;
			case 16:
				result = new NamedObject("lumOff", new PercentTransform());
				break;
			case 17:
				result = new NamedObject("lumMod", new PercentTransform());
				break;
			case 18:
				result = new NamedObject("red", new PercentTransform());
				break;
			case 19:
				result = new NamedObject("redOff", new PercentTransform());
				break;
			case 20:
				result = new NamedObject("redMod", new PercentTransform());
				break;
			case 21:
				result = new NamedObject("green", new PercentTransform());
				break;
			case 22:
				result = new NamedObject("greenOff", new PercentTransform());
				break;
			case 23:
				result = new NamedObject("greenMod", new PercentTransform());
				break;
			case 24:
				result = new NamedObject("blue", new PercentTransform());
				break;
			case 25:
				result = new NamedObject("blueOff", new PercentTransform());
				break;
			case 26:
				result = new NamedObject("blueMod", new PercentTransform());
				break;
			case 27:
				result = new NamedObject("gamma", new GammaTransform());
				break;
			case 28:
				result = new NamedObject("invGamma", new InverseGammaTransform());
				break;
			// Any name whose table index is not 1 to 28, including val itself, throws with the
			// name in the message.
			default:
				throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
						StringHelper.concat(new String[]{"Wrong element: ", name}));
		}
		// Appending happens after the switch, so a thrown exception leaves the list unchanged.
		this.transforms.addItem(result);
		return result;
	}

	/**
	 * Returns val in its index form from ThemeColors.indexOfColor, not as a color name; setVal
	 * takes the same form.
	 */
	public final int getVal() {
		return this.transformNames;
	}

	public final void setVal(int value) {
		this.transformNames = value;
	}

	/**
	 * Returns the list object itself, so callers can reorder or remove transforms and writeTo will
	 * follow those changes.
	 */
	public final List<NamedObject> getTransforms() {
		return this.transforms;
	}

	/**
	 * Holds the val attribute in the int form produced by ThemeColors.indexOfColor.
	 */
	private int transformNames;
	/**
	 * Set by init in both constructors; entries hold the child name and its value object.
	 */
	private List<NamedObject> transforms;
	/**
	 * Index 0 is the val attribute and indexes 1 to 28 are the child names. The switches depend on
	 * these positions, so new names belong at the end.
	 */
	private static final NameTable TRANSFORM_NAMES = new NameTable("val", "tint", "shade", "comp", "inv",
			"gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod",
			"lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue",
			"blueOff", "blueMod", "gamma", "invGamma");
}
