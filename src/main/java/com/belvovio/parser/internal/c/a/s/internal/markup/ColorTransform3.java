/*
 * Reads a color element's r, g and b attributes and an ordered list of named child modifiers from
 * an XML reader, and writes them back out. The reading constructor first resets defaults. It then
 * hands an attribute callback to readAttributes and a child callback to readChildren. Each
 * recognised child is parsed into a value object and appended to the list as a Rgba that pairs the
 * value with its name. The ELEMENT_NAMES table is shared by reading, writing and addModifier:
 * indices 0 to 2 are the attribute names and 3 to 30 the modifier names, so all three switches
 * depend on its order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.ported.library.shared.Collections.Generic.List;
import com.belvovio.parser.internal.ported.library.shared.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.library.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.ported.library.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.ported.library.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.ported.library.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.ported.library.shared.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Represents color transform properties with a list of color modifiers.
 */
public class ColorTransform3 extends ElementBase {

    /**
     * Channel values are held in percent units, so an input of "50%" or "50000" is stored as 50.
     * They stay NaN until parsing or a setter assigns them.
     */
    private float red;
    private float green;
    private float blue;

    /**
     * Modifiers are kept in the order they were read or added, and duplicates are kept, so two
     * tint children give two entries. Each entry's name chooses the cast used when writing.
     */
    private List<Rgba> modifiers;

    /**
     * The positions in this table are the case numbers in every switch below. Inserting or
     * reordering a name shifts those numbers, and the switches would then pick the wrong branch or
     * cast.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ELEMENT_NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
            "r",
            "g",
            "b",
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

    /**
     * Initializes a new instance of the {@link ColorTransform3} class
     * from the passed XML reader.
     *
     * @param reader The XML reader positioned on the element.
     */
    public ColorTransform3(final com.belvovio.parser.internal.ported.library.shared.ms.System.Xml.XmlReader2 reader) {
        // Defaults must be set before reading. That way attributes missing from the input stay
        // NaN, and the list exists before any child is appended to it.
        this.resetDefaults();
        // This handler claims only r, g and b; it returns false for any other attribute name,
        // including the modifier names.
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ELEMENT_NAMES.indexOf(name)) {
                    case 0:
                        // A trailing '%' marks a percent value, which is parsed as a double after
                        // the sign is stripped. Otherwise the value is an integer in thousandths,
                        // so "50%" and "50000" both give 50. An empty value makes charAt(-1) throw
                        // before any parsing.
                        ColorTransform3.this.red = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.toDouble(com.belvovio.parser.internal.ported.library.shared.ms.System.StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.toInt32(value) / 1000f;
                        return true;

                    case 1:
                        // Green uses the same percent-or-thousandths rule as red.
                        ColorTransform3.this.green = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.toDouble(com.belvovio.parser.internal.ported.library.shared.ms.System.StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.toInt32(value) / 1000f;
                        return true;

                    case 2:
                        // Blue uses the same percent-or-thousandths rule as red.
                        ColorTransform3.this.blue = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.toDouble(com.belvovio.parser.internal.ported.library.shared.ms.System.StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.toInt32(value) / 1000f;
                        return true;

                    // Unrecognised attribute names return false, leaving them unclaimed by this
                    // class.
                    default:
                        return false;
                }
            }
        });

        // Each matching child element appends exactly one entry, so the list mirrors the order of
        // the children in the input.
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The switch keys on the current element name of the outer reader. Names at
                // indices 0 to 2, and names not in the table, reach the default and return false,
                // so no entry is added for them.
                switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                    // Many names share the PercentTransform type, and only the name stored in the
                    // Rgba tells them apart later. That is why the name string is saved alongside
                    // the value.
                    case 3: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("tint", h));
                        break;
                    }
                    case 4: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("shade", h));
                        break;
                    }
                    // comp, inv and gray each parse into their own type rather than
                    // PercentTransform.
                    case 5: {
                        ComplementTransform fm1 = new ComplementTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("comp", fm1));
                        break;
                    }
                    case 6: {
                        InverseTransform qa1 = new InverseTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("inv", qa1));
                        break;
                    }
                    case 7: {
                        GrayTransform rh1 = new GrayTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("gray", rh1));
                        break;
                    }
                    case 8: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("alpha", h));
                        break;
                    }
                    case 9: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("alphaOff", h));
                        break;
                    }
                    case 10: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("alphaMod", h));
                        break;
                    }
                    // hue and hueOff parse as AngleValue, while hueMod at index 13 parses as
                    // PercentTransform. writeProperties and addModifier repeat this same split, so
                    // all three must change together.
                    case 11: {
                        AngleValue p = new AngleValue(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("hue", p));
                        break;
                    }
                    case 12: {
                        AngleValue p = new AngleValue(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("hueOff", p));
                        break;
                    }
                    case 13: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("hueMod", h));
                        break;
                    }
                    case 14: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("sat", h));
                        break;
                    }
                    case 15: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("satOff", h));
                        break;
                    }
                    case 16: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("satMod", h));
                        break;
                    }
                    case 17: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("lum", h));
                        break;
                    }
                    case 18: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("lumOff", h));
                        break;
                    }
                    case 19: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("lumMod", h));
                        break;
                    }
                    case 20: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("red", h));
                        break;
                    }
                    case 21: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("redOff", h));
                        break;
                    }
                    case 22: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("redMod", h));
                        break;
                    }
                    case 23: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("green", h));
                        break;
                    }
                    case 24: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("greenOff", h));
                        break;
                    }
                    case 25: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("greenMod", h));
                        break;
                    }
                    case 26: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("blue", h));
                        break;
                    }
                    case 27: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("blueOff", h));
                        break;
                    }
                    case 28: {
                        PercentTransform h = new PercentTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("blueMod", h));
                        break;
                    }
                    // gamma and invGamma each get their own type. The string passed to Rgba must
                    // match the table entry, because writeProperties looks it up again to choose
                    // the cast.
                    case 29: {
                        GammaTransform m = new GammaTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("gamma", m));
                        break;
                    }
                    case 30: {
                        InverseGammaTransform l = new InverseGammaTransform(reader);
                        ColorTransform3.this.modifiers.addItem(new Rgba("invGamma", l));
                        break;
                    }
                    default:
                        return false;
                }

                // Returning true tells readChildren that one of the cases above consumed the
                // child.
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ColorTransform3} class.
     */
    public ColorTransform3() {
        // This constructor is for building the element in code. Channels start as NaN and the
        // modifier list starts empty, to be filled through the setters and addModifier.
        this.resetDefaults();
    }

    /**
     * Both constructors share this method, so they start from the same state.
     */
    private void resetDefaults() {
        // NaN marks a channel that no attribute or setter has set.
        this.red = Float.NaN;
        this.green = Float.NaN;
        this.blue = Float.NaN;
        // Each instance gets a fresh list, so instances never share modifiers.
        this.modifiers = new List<Rgba>();
    }

    /**
     * Writes color transform properties and their modifiers.
     */
    @Override
    public void writeProperties(String namespacePrefix, TransitionalUriWriter writer, String elementName) {
        // The element name and prefix come from the caller, so the same object can be written
        // under different tags.
        writer.writeStartElement(namespacePrefix, elementName, null);

        // Transitional output writes the stored percent value with a '%' suffix. Otherwise the
        // value is multiplied by 1000 and rounded to an integer, so red 50 becomes "50%" or
        // "50000". This is the inverse of the parsing rule in the constructor.
        if (writer.useTransitional) {
            writer.writeMappedAttribute("r", StringHelper.concat(new String[]{
                    XmlConvert.toString(this.red),
                    "%"
            }));
        } else {
            // The value is rounded before the int conversion, so 12.3456 becomes 12346 rather than
            // 12345. All three attributes are written with no check, including a channel that is
            // still NaN.
            writer.writeMappedAttribute("r", XmlConvert.toString(ObjectCasts.unboxToInt((Double) MathHelper.round(this.red * 1000f), 14)));
        }

        if (writer.useTransitional) {
            writer.writeMappedAttribute("g", StringHelper.concat(new String[]{
                    XmlConvert.toString(this.green),
                    "%"
            }));
        } else {
            writer.writeMappedAttribute("g", XmlConvert.toString(ObjectCasts.unboxToInt((Double) MathHelper.round(this.green * 1000f), 14)));
        }

        if (writer.useTransitional) {
            writer.writeMappedAttribute("b", StringHelper.concat(new String[]{
                    XmlConvert.toString(this.blue),
                    "%"
            }));
        } else {
            writer.writeMappedAttribute("b", XmlConvert.toString(ObjectCasts.unboxToInt((Double) MathHelper.round(this.blue * 1000f), 14)));
        }

        // Iteration follows list order, so modifiers are written in the same order they were read
        // or added.
        Iterator iterator = this.modifiers.iterator();
        try {
            while (iterator.hasNext()) {
                Rgba modifier = (Rgba) iterator.next();
                // The stored name both selects the cast and becomes the child's element name.
                // Every modifier is written with the "a" prefix.
                switch (ELEMENT_NAMES.indexOf(modifier.getName())) {
                    // tint and shade values are written through PercentTransform, matching the
                    // type they were created with.
                    case 3:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 4:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 5:
                        ((ComplementTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 6:
                        ((InverseTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 7:
                        ((GrayTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 8:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 9:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 10:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 11:
                        ((AngleValue) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 12:
                        ((AngleValue) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 13:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 14:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 15:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 16:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 17:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 18:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 19:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 20:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 21:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 22:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 23:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 24:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 25:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 26:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 27:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 28:
                        ((PercentTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 29:
                        ((GammaTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    case 30:
                        ((InverseGammaTransform) modifier.getValue()).writeProperties("a", writer, modifier.getName());
                        break;
                    // An entry whose name is not in the table, or is r, g or b, is skipped without
                    // writing anything.
                    default:
                        break;
                }
            }
        } finally {
            // The finally block disposes the iterator only when it implements IDisposable, and it
            // runs even if a modifier's write throws.
            if (ObjectCasts.isInstance(iterator, com.belvovio.parser.internal.ported.library.shared.ms.System.IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // This closes the element opened at the start only after all modifier children are
        // written, so they are nested inside it.
        writer.writeEndElement();
    }

    /**
     * Creates a modifier for the given element name and adds it to the modifier list.
     */
    public final Rgba addModifier(String name) {
        // Every case below assigns this variable, and the default throws, so it is never null when
        // added.
        Rgba modifier;
        // Only names at indices 3 to 30 create a modifier; anything else reaches the default
        // branch.
        switch (ELEMENT_NAMES.indexOf(name)) {
            case 3:
                modifier=new Rgba("tint", new PercentTransform());
                break;
            case 4:
                modifier=new Rgba("shade", new PercentTransform());
                break;
            case 5:
                modifier=new Rgba("comp", new ComplementTransform());
                break;
            case 6:
                modifier=new Rgba("inv", new InverseTransform());
                break;
            case 7:
                modifier=new Rgba("gray", new GrayTransform());
                break;
            case 8:
                modifier=new Rgba("alpha", new PercentTransform());
                break;
            case 9:
                modifier=new Rgba("alphaOff", new PercentTransform());
                break;
            case 10:
                modifier=new Rgba("alphaMod", new PercentTransform());
                break;
            case 11:
                modifier=new Rgba("hue", new AngleValue());
                break;
            case 12:
                modifier=new Rgba("hueOff", new AngleValue());
                break;
            case 13:
                modifier=new Rgba("hueMod", new PercentTransform());
                break;
            case 14:
                modifier=new Rgba("sat", new PercentTransform());
                break;
            case 15:
                modifier=new Rgba("satOff", new PercentTransform());
                break;
            case 16:
                modifier=new Rgba("satMod", new PercentTransform());
                break;
            case 17:
                modifier=new Rgba("lum", new PercentTransform());
                break;
            case 18:
                modifier=new Rgba("lumOff", new PercentTransform());
                break;
            case 19:
                modifier=new Rgba("lumMod", new PercentTransform());
                break;
            case 20:
                modifier=new Rgba("red", new PercentTransform());
                break;
            case 21:
                modifier=new Rgba("redOff", new PercentTransform());
                break;
            case 22:
                modifier=new Rgba("redMod", new PercentTransform());
                break;
            case 23:
                modifier=new Rgba("green", new PercentTransform());
                break;
            case 24:
                modifier=new Rgba("greenOff", new PercentTransform());
                break;
            case 25:
                modifier=new Rgba("greenMod", new PercentTransform());
                break;
            case 26:
                modifier=new Rgba("blue", new PercentTransform());
                break;
            case 27:
                modifier=new Rgba("blueOff", new PercentTransform());
                break;
            case 28:
                modifier=new Rgba("blueMod", new PercentTransform());
                break;
            case 29:
                modifier=new Rgba("gamma", new GammaTransform());
                break;
            case 30:
                modifier=new Rgba("invGamma", new InverseGammaTransform());
                break;
            // r, g and b are in the table but have no case here, so they throw just as an unknown
            // name does. Nothing is appended to the list in that case.
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        // The new entry goes to the end of the list, so it is written after every existing
        // modifier.
        this.modifiers.addItem(modifier);
        // The entry is returned so the caller can configure the default-constructed value it
        // holds. It is the same object stored in the list.
        return modifier;
    }

    /**
     * Returns the value in percent units, or NaN when the channel is unset.
     */
    public final float getRed() {
        return red;
    }

    /**
     * There is no range check; the value is written as given, scaled by 1000 in non-transitional
     * output.
     */
    public final void setRed(float value) {
        red = value;
    }

    public final float getGreen() {
        return green;
    }

    public final void setGreen(float value) {
        green = value;
    }

    public final float getBlue() {
        return blue;
    }

    public final void setBlue(float value) {
        blue = value;
    }

    /**
     * Returns the instance's own list rather than a copy, so items added through it are written by
     * writeProperties.
     */
    public final List<Rgba> getModifiers() {
        return modifiers;
    }
}
