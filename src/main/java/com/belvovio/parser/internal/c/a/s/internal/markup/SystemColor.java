/*
 * Models a system color element. It holds the color's name as an index, an optional last-known
 * color value, and an ordered list of color transforms. The reading constructor maps "val" through
 * SystemColors and parses "lastClr". It then turns each recognized child element into a
 * NamedObject whose name is the element name and whose value is a transform object. writeTo emits
 * the name and lastClr, then replays the transforms in list order, choosing each transform's class
 * by its stored name. parseLong builds the same kinds of entries in code. The name table ties
 * reading, writing and parseLong together by position.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SystemColor extends OoxmlHelper {
    /**
     * The color name stored as an index, converted by SystemColors.indexOfName on read and by
     * SystemColors.nameOf on write; reset sets it to 0.
     */
    private int val;
    /**
     * Holds an unsigned 32-bit value in a long, where 0xFFFFFFFF means no last color is set. Only
     * the low 24 bits are written out.
     */
    private long lastColor;
    /**
     * An ordered list of name and transform pairs; the name in each pair decides which class its
     * value is cast to when written.
     */
    private List<NamedObject> transforms;

    /**
     * Indexes 0 and 1 are attribute names and indexes 2 to 29 are child element names. The
     * constructor, writeTo and parseLong all switch on these positions, so adding or moving an
     * entry shifts every case that follows.
     */
    private final static NameTable ATTRIBUTE_NAMES = new NameTable(
            "val",
            "lastClr",
            "tint",
            "shade",
            "comp",
            "inv",
            "gray",
            "alpha",
            "alphaOff",
            "alphaMod",
            "hue",
            "hueOff",
            "hueMod",
            "sat",
            "satOff",
            "satMod",
            "lum",
            "lumOff",
            "lumMod",
            "red",
            "redOff",
            "redMod",
            "green",
            "greenOff",
            "greenMod",
            "blue",
            "blueOff",
            "blueMod",
            "gamma",
            "invGamma"
    );

    public SystemColor(final XmlReader2 reader) {
        // Resetting first sets the sentinel for lastColor and creates the transforms list before
        // any child is appended to it.
        this.reset();


        OoxmlHelper.AttributeHandler attributeHandler = new OoxmlHelper.AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // The val string is turned into an index here, and writeTo turns that
                        // index back into a name.
                        val = SystemColors.indexOfName(value);
                        break;
                    case 1:
                        // parseCompactCode turns the attribute text into the stored value; if the
                        // attribute is missing, the value stays 0xFFFFFFFF.
                        lastColor = parseCompactCode(value);
                        break;
                    // Any other attribute, including the child names in the table, returns false
                    // so readAttributes can handle it.
                    default:
                        return false;
                }
                return true;
            }
        };
        OoxmlHelper.readAttributes(reader, attributeHandler);

        OoxmlHelper.ElementHandler elementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // The child element's local name is read from the captured outer reader and looked
                // up in the shared table. Each case builds a transform from that reader and stores
                // it with a literal name that equals the table entry, so writeTo's lookup on that
                // name finds the same index again.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("tint", transform));
                        break;
                    }
                    case 3: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("shade", transform));
                        break;
                    }
                    case 4: {
                        // "comp", "inv" and "gray" each have their own transform class rather than
                        // PercentTransform, and writeTo must cast them to those same classes.
                        ComplementTransform transform = new ComplementTransform(reader);
                        transforms.addItem(new NamedObject("comp", transform));
                        break;
                    }
                    case 5: {
                        InverseTransform transform = new InverseTransform(reader);
                        transforms.addItem(new NamedObject("inv", transform));
                        break;
                    }
                    case 6: {
                        GrayTransform transform = new GrayTransform(reader);
                        transforms.addItem(new NamedObject("gray", transform));
                        break;
                    }
                    case 7: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("alpha", transform));
                        break;
                    }
                    case 8: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("alphaOff", transform));
                        break;
                    }
                    case 9: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("alphaMod", transform));
                        break;
                    }
                    case 10: {
                        // "hue" and "hueOff" are read as AngleValue, while "hueMod" at index 12 is
                        // read as a PercentTransform.
                        AngleValue transform = new AngleValue(reader);
                        transforms.addItem(new NamedObject("hue", transform));
                        break;
                    }
                    case 11: {
                        AngleValue transform = new AngleValue(reader);
                        transforms.addItem(new NamedObject("hueOff", transform));
                        break;
                    }
                    case 12: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("hueMod", transform));
                        break;
                    }
                    case 13: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("sat", transform));
                        break;
                    }
                    case 14: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("satOff", transform));
                        break;
                    }
                    case 15: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("satMod", transform));
                        break;
                    }
                    case 16: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("lum", transform));
                        break;
                    }
                    case 17: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("lumOff", transform));
                        break;
                    }
                    case 18: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("lumMod", transform));
                        break;
                    }
                    case 19: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("red", transform));
                        break;
                    }
                    case 20: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("redOff", transform));
                        break;
                    }
                    case 21: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("redMod", transform));
                        break;
                    }
                    case 22: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("green", transform));
                        break;
                    }
                    case 23: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("greenOff", transform));
                        break;
                    }
                    case 24: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("greenMod", transform));
                        break;
                    }
                    case 25: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("blue", transform));
                        break;
                    }
                    case 26: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("blueOff", transform));
                        break;
                    }
                    case 27: {
                        PercentTransform transform = new PercentTransform(reader);
                        transforms.addItem(new NamedObject("blueMod", transform));
                        break;
                    }
                    case 28: {
                        // "gamma" and "invGamma" are the last two entries, at indexes 28 and 29.
                        GammaTransform transform = new GammaTransform(reader);
                        transforms.addItem(new NamedObject("gamma", transform));
                        break;
                    }
                    case 29: {
                        InverseGammaTransform transform = new InverseGammaTransform(reader);
                        transforms.addItem(new NamedObject("invGamma", transform));
                        break;
                    }
                    // A child whose name is not one of the transforms at indexes 2 to 29 returns
                    // false and is not added to the list.
                    default:
                        return false;
                }
                return true;
            }
        };
        OoxmlHelper.readChildren(reader, elementHandler);


    }


    public SystemColor() {
        this.reset();
    }

    private void reset() {
        val = 0;
        // A value of 0xFFFFFFFF means no lastClr is set, so writeTo leaves the attribute out.
        lastColor = 0xFFFFFFFFL;
        transforms = new List<NamedObject>();
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter writer,
                        String defaultNamespace) {
        writer.writeStartElement(localName, defaultNamespace, null);
        // "val" is always written, using whatever name SystemColors.nameOf gives for the current
        // index, including the reset value of 0.
        writer.writeMappedAttribute("val", SystemColors.nameOf(this.val));
        // Compares only the low 32 bits against the unset sentinel.
        if ((lastColor & 0xffffffffL) != 0xffffffffL) {
            // Only the low 24 bits (RGB) are written
            writer.writeMappedAttribute("lastClr", UInt32Helper.toString(((((lastColor & 0xffffffffL) & 0xFFFFFFL) & 0xffffffffL)), "X6"));
        }
        // Transforms are written after the attributes and in list order, so the order read or
        // added is the order written.
        Iterator<NamedObject> iterator = transforms.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                String transformName = item.getName();
                // Looks up each entry's stored name in the shared table to choose the class it is
                // cast to. An entry created for "tint" holds a PercentTransform and reaches case
                // 2. If a caller puts a value of a different class under that name through
                // getTransforms, the cast throws ClassCastException.
                switch (ATTRIBUTE_NAMES.indexOf(transformName)) {
                    // Every transform is written with "a" and its stored name as the first and
                    // third arguments of its own writeTo.
                    case 2: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 3: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 4: {
                        ((ComplementTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 5: {
                        ((InverseTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 6: {
                        ((GrayTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 7: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 8: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 9: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    // "hue" and "hueOff" entries are cast to AngleValue, which matches how they
                    // are read and how parseLong creates them.
                    case 10: {
                        ((AngleValue) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 11: {
                        ((AngleValue) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 12: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 13: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 14: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 15: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 16: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 17: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 18: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 19: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 20: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 21: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 22: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 23: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 24: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 25: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 26: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 27: {
                        ((PercentTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 28: {
                        ((GammaTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    case 29: {
                        ((InverseGammaTransform) (item.getValue())).writeTo("a", writer, item.getName());
                        break;
                    }
                    // Entries whose names are not at indexes 2 to 29, for example names added
                    // directly to the list, are skipped and not written.
                    default:
                        break;
                }
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and the finally block
            // makes this happen even when a transform's writeTo throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }


    /**
     * Creates a default transform for a child element name, appends it to the end of transforms
     * and returns it so the caller can set its value. Calling it twice with the same name adds two
     * entries.
     */
    public final NamedObject parseLong(String name) {
        NamedObject item = null;
        {
            String elementName = name;
            // Each case stores a literal name equal to the table entry and the same class the
            // reading constructor uses, so writeTo can write the result.
            switch (ATTRIBUTE_NAMES.indexOf(elementName)) {
                case 2: {
                    item = new NamedObject("tint", new PercentTransform());
                    break;
                }
                case 3: {
                    item = new NamedObject("shade", new PercentTransform());
                    break;
                }
                case 4: {
                    item = new NamedObject("comp", new ComplementTransform());
                    break;
                }
                case 5: {
                    item = new NamedObject("inv", new InverseTransform());
                    break;
                }
                case 6: {
                    item = new NamedObject("gray", new GrayTransform());
                    break;
                }
                case 7: {
                    item = new NamedObject("alpha", new PercentTransform());
                    break;
                }
                case 8: {
                    item = new NamedObject("alphaOff", new PercentTransform());
                    break;
                }
                case 9: {
                    item = new NamedObject("alphaMod", new PercentTransform());
                    break;
                }
                case 10: {
                    item = new NamedObject("hue", new AngleValue());
                    break;
                }
                case 11: {
                    item = new NamedObject("hueOff", new AngleValue());
                    break;
                }
                case 12: {
                    item = new NamedObject("hueMod", new PercentTransform());
                    break;
                }
                case 13: {
                    item = new NamedObject("sat", new PercentTransform());
                    break;
                }
                case 14: {
                    item = new NamedObject("satOff", new PercentTransform());
                    break;
                }
                case 15: {
                    item = new NamedObject("satMod", new PercentTransform());
                    break;
                }
                case 16: {
                    item = new NamedObject("lum", new PercentTransform());
                    break;
                }
                case 17: {
                    item = new NamedObject("lumOff", new PercentTransform());
                    break;
                }
                case 18: {
                    item = new NamedObject("lumMod", new PercentTransform());
                    break;
                }
                case 19: {
                    item = new NamedObject("red", new PercentTransform());
                    break;
                }
                case 20: {
                    item = new NamedObject("redOff", new PercentTransform());
                    break;
                }
                case 21: {
                    item = new NamedObject("redMod", new PercentTransform());
                    break;
                }
                case 22: {
                    item = new NamedObject("green", new PercentTransform());
                    break;
                }
                case 23: {
                    item = new NamedObject("greenOff", new PercentTransform());
                    break;
                }
                case 24: {
                    item = new NamedObject("greenMod", new PercentTransform());
                    break;
                }
                case 25: {
                    item = new NamedObject("blue", new PercentTransform());
                    break;
                }
                case 26: {
                    item = new NamedObject("blueOff", new PercentTransform());
                    break;
                }
                case 27: {
                    item = new NamedObject("blueMod", new PercentTransform());
                    break;
                }
                case 28: {
                    item = new NamedObject("gamma", new GammaTransform());
                    break;
                }
                case 29: {
                    item = new NamedObject("invGamma", new InverseGammaTransform());
                    break;
                }
                default:
                    // Names not at indexes 2 to 29 throw before anything is appended, and this
                    // includes "val" and "lastClr". For example, parseLong("sepia") throws with
                    // the message "Wrong element: sepia".
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
            }
        }
        // The item is appended only after a valid case is chosen, so a failed call leaves the list
        // unchanged.
        transforms.addItem(item);
        return item;
    }


    public final int getVal() {
        return val;
    }

    public final void setVal(int value) {
        this.val = value;
    }


    public final long getLastColor() {
        return lastColor;
    }

    public final void setLastColor(long value) {
        this.lastColor = value;
    }


    /**
     * Returns the field itself rather than a copy, so changes the caller makes to this list change
     * what writeTo emits.
     */
    public final List<NamedObject> getTransforms() {
        return transforms;
    }

}
