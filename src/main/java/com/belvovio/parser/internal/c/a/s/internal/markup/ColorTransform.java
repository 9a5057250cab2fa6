/*
 * Models a colour value element: an optional raw `val` attribute plus an ordered list of modifier
 * child elements such as tint, shade, alpha, hue, saturation, luminance, per-channel and gamma
 * adjustments. The reading constructor maps each recognised child name to a parser class and
 * stores the result paired with that name. `writeContent` walks the same list, looks the stored
 * name up again, and casts the value back to the class used when reading. This works only if the
 * two switches keep the same index-to-class mapping as `modifierNames`. Modifiers are written in
 * the order they were read, and repeated ones are kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ColorTransform extends ElementBase
{
    /**
     * Kept as the unparsed attribute text; it stays null when the attribute is absent, and then
     * `writeContent` omits `val`.
     */
    private String value;
    /**
     * Order matters: entries are appended in document order and written back in that order. Each
     * entry's name is both the element name written and the key that selects the cast on output.
     */
    private List<NamedObject> modifiers;
    /**
     * Index 0 is the `val` attribute and indices 1 to 28 are modifier element names. The case
     * labels in both switches depend on these positions, so inserting a name shifts every later
     * case.
     */
    private static final NameTable modifierNames;

    /**
     * The list must exist before `readChildren` runs, because the child handler appends to it.
     */
    public ColorTransform(final XmlReader2 reader) {
        this.initModifiers();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // Only index 0 is accepted as an attribute; a modifier name such as "tint"
                // appearing as an attribute gets index 1, falls to the default case and is
                // reported as unhandled.
                switch (ColorTransform.modifierNames.lookup(name)) {
                    case 0: {
                        ColorTransform.this.value = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // The child's name picks the parser. For example, "shade" looks up to 2, so a
                // `PercentTransform` is built and stored under "shade".
                switch (ColorTransform.modifierNames.lookup(reader.getName())) {
                    case 1: {
                        // `tint` (1) and `shade` (2) both parse as `PercentTransform`; the stored
                        // name is what keeps them apart later.
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("tint", percentTransform));
                        break;
                    }
                    case 2: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("shade", percentTransform));
                        break;
                    }
                    case 3: {
                        // `comp`, `inv` and `gray` (3 to 5) each have their own parser class. The
                        // write switch must cast to the same class for these indices.
                        final ComplementTransform complementTransform = new ComplementTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("comp", complementTransform));
                        break;
                    }
                    case 4: {
                        final InverseTransform inverseTransform = new InverseTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("inv", inverseTransform));
                        break;
                    }
                    case 5: {
                        final GrayTransform grayTransform = new GrayTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("gray", grayTransform));
                        break;
                    }
                    case 6: {
                        // The three alpha variants (6 to 8) share `PercentTransform` and differ
                        // only in the name stored with them.
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("alpha", percentTransform));
                        break;
                    }
                    case 7: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("alphaOff", percentTransform));
                        break;
                    }
                    case 8: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("alphaMod", percentTransform));
                        break;
                    }
                    case 9: {
                        // `hue` and `hueOff` (9 and 10) parse as `AngleValue`, while `hueMod` (11)
                        // parses as `PercentTransform`, so the hue group does not share one class.
                        final AngleValue angleValue = new AngleValue(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("hue", angleValue));
                        break;
                    }
                    case 10: {
                        final AngleValue angleValue = new AngleValue(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("hueOff", angleValue));
                        break;
                    }
                    case 11: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("hueMod", percentTransform));
                        break;
                    }
                    case 12: {
                        // Indices 12 to 26 (the sat, lum, red, green and blue groups with their
                        // Off and Mod forms) all parse as `PercentTransform`.
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("sat", percentTransform));
                        break;
                    }
                    case 13: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("satOff", percentTransform));
                        break;
                    }
                    case 14: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("satMod", percentTransform));
                        break;
                    }
                    case 15: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("lum", percentTransform));
                        break;
                    }
                    case 16: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("lumOff", percentTransform));
                        break;
                    }
                    case 17: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("lumMod", percentTransform));
                        break;
                    }
                    case 18: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("red", percentTransform));
                        break;
                    }
                    case 19: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("redOff", percentTransform));
                        break;
                    }
                    case 20: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("redMod", percentTransform));
                        break;
                    }
                    case 21: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("green", percentTransform));
                        break;
                    }
                    case 22: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("greenOff", percentTransform));
                        break;
                    }
                    case 23: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("greenMod", percentTransform));
                        break;
                    }
                    case 24: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("blue", percentTransform));
                        break;
                    }
                    case 25: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("blueOff", percentTransform));
                        break;
                    }
                    case 26: {
                        final PercentTransform percentTransform = new PercentTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("blueMod", percentTransform));
                        break;
                    }
                    case 27: {
                        // `gamma` (27) and `invGamma` (28) use their own classes and close the
                        // table; a new modifier would take index 29 in both switches.
                        final GammaTransform gammaTransform = new GammaTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("gamma", gammaTransform));
                        break;
                    }
                    case 28: {
                        final InverseGammaTransform inverseGammaTransform = new InverseGammaTransform(reader);
                        ColorTransform.this.modifiers.addItem(new NamedObject("invGamma", inverseGammaTransform));
                        break;
                    }
                    // Unknown children, and the `val` name at index 0, are returned as unhandled
                    // so `readChildren` decides what to do with them.
                    default: {
                        return false;
                    }
                }
                // Reached after any modifier is stored, which marks the child as consumed.
                return true;
            }
        });
    }

    /**
     * Leaves `value` null and the list empty, so writing produces a bare element with no attribute
     * or children.
     */
    public ColorTransform() {
        this.initModifiers();
    }

    private void initModifiers() {
        this.modifiers = new List<NamedObject>();
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.value != null) {
            // Written before any child element, because attributes have to be emitted while the
            // start tag is still open.
            transitionalUriWriter.writeMappedAttribute("val", this.value);
        }
        // Iterating the list in insertion order reproduces the modifiers in the order they were
        // read. For example, input `lumMod` followed by `lumOff` is written out in that same
        // order.
        final Iterator<NamedObject> iterator = this.modifiers.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                // Re-deriving the index from the stored name selects the matching cast. For
                // example, an entry named "lumMod" gives 17 and is written as a `PercentTransform`
                // under prefix "a" with local name "lumMod".
                switch (ColorTransform.modifierNames.lookup(namedObject.getName())) {
                    // The cast for each index must match the class the reading switch built for
                    // that same index, or a `ClassCastException` results.
                    case 1: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 2: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 3: {
                        ((ComplementTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 4: {
                        ((InverseTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 5: {
                        ((GrayTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 6: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 7: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 8: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 9: {
                        ((AngleValue)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 10: {
                        ((AngleValue)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 11: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 12: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 13: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 14: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 15: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 16: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 17: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 18: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 19: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 20: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 21: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 22: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 23: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 24: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 25: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 26: {
                        ((PercentTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    // Names that look up to 0 or to no index match no case and are skipped
                    // silently. Entries built by the reading constructor always carry names from 1
                    // to 28.
                    case 27: {
                        ((GammaTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                    case 28: {
                        ((InverseGammaTransform)namedObject.getValue()).writeContent("a", transitionalUriWriter, namedObject.getName());
                        break;
                    }
                }
            }
        }
        finally {
            // Runs even if a modifier's write throws, and disposes the iterator only when it
            // implements `IDisposable`.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // Closes the element after every modifier, so the children nest inside it.
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Returns the raw attribute text, or null if none was read or set.
     */
    public final String getValue() {
        return this.value;
    }

    static {
        modifierNames = new NameTable("val", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma");
    }
}
