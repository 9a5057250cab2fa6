/*
 * Holds one colour code plus an ordered list of named colour modifiers, reads them from an XML
 * element and writes them back out. The reading constructor takes the val attribute into value. It
 * turns each recognised child element into a NamedObject that pairs the element name with a
 * transform object, appended in document order. writeXml replays the list in the same order and
 * picks each cast by looking the stored name up in the same name table, so the name in a
 * NamedObject decides how its value is treated. parseLong and addModifier let callers build the
 * list in code instead of from XML.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

import java.util.Iterator;

/**
 * Both constructors start with an empty modifier list, and value stays at zero unless the val
 * attribute is read or setValue is called.
 */
public class ColorModifiers extends OoxmlHelper
{
    /**
     * Colour code; only its low 24 bits reach the output in writeXml, so any higher bits set here
     * are dropped on write.
     */
    private long value;
    public final long getValue()
    {
        return this.value;
    }
    public final void setValue(long value)
    {
        this.value = value;
    }
    /**
     * Ordered entries whose names are expected to be modifierNames entries 1 to 28; every add
     * simply appends, so the same name can appear more than once.
     */
    private List<NamedObject> modifiers;
    /**
     * Returns the field itself rather than a copy, so entries added through this list are written
     * by the next writeXml.
     */
    public final List<NamedObject> getModifiers()
    {
        return this.modifiers;
    }
    /**
     * Index table shared by reading, writing and parseLong: position 0 is the val attribute and
     * positions 1 to 28 are the modifier element names. Every case number in the switches below
     * depends on this exact order, so inserting or reordering a name shifts all of them.
     */
    private static final NameTable modifierNames = new NameTable(
                    new String[]
                            { "val", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma" });
    /**
     * Reads attributes first and then child elements from the same reader, filling value and the
     * modifier list.
     */
    public ColorModifiers(final XmlReader2 reader)
    {
        // The list has to exist before readChildren starts appending to it.
        resetModifiers();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                boolean result = true;
                // Only index 0 is claimed here; any other attribute name makes the handler return
                // false.
                switch (modifierNames.indexOf(name))
                {
                    case 0:
                        // Qualified with ColorModifiers.this because the handler's String
                        // parameter is also named value and hides the field; an unqualified
                        // assignment would not compile.
                        ColorModifiers.this.value = OoxmlHelper.parseCompactCode(value);
                        break;
                    default:
                        result = false;
                }
                return result;
            }
        });
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                boolean result = true;
                // The child's local name picks the case, and each case builds the matching object
                // from the reader and appends it, so list order follows element order.
                switch (modifierNames.indexOf(reader.getLocalName()))
                {
                    // Most entries hold a PercentTransform, while comp, inv, gray, gamma and
                    // invGamma each get their own type; writeXml must cast each name to the same
                    // type used here.
                    case 1:
                        PercentTransform transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("tint", transform));
                        break;
                    case 2:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("shade", transform));
                        break;
                    case 3:
                        ComplementTransform compTransform = new ComplementTransform(reader);
                        modifiers.addItem(new NamedObject("comp", compTransform));
                        break;
                    case 4:
                        InverseTransform invTransform = new InverseTransform(reader);
                        modifiers.addItem(new NamedObject("inv", invTransform));
                        break;
                    case 5:
                        GrayTransform grayTransform = new GrayTransform(reader);
                        modifiers.addItem(new NamedObject("gray", grayTransform));
                        break;
                    case 6:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("alpha", transform));
                        break;
                    case 7:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("alphaOff", transform));
                        break;
                    case 8:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("alphaMod", transform));
                        break;
                    case 9:
                        // hue and hueOff are the only entries read as AngleValue, while hueMod at
                        // case 11 is a PercentTransform.
                        AngleValue value = new AngleValue(reader);
                        modifiers.addItem(new NamedObject("hue", value));
                        break;
                    case 10:
                        value = new AngleValue(reader);
                        modifiers.addItem(new NamedObject("hueOff", value));
                        break;
                    case 11:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("hueMod", transform));
                        break;
                    case 12:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("sat", transform));
                        break;
                    case 13:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("satOff", transform));
                        break;
                    case 14:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("satMod", transform));
                        break;
                    case 15:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("lum", transform));
                        break;
                    case 16:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("lumOff", transform));
                        break;
                    case 17:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("lumMod", transform));
                        break;
                    case 18:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("red", transform));
                        break;
                    case 19:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("redOff", transform));
                        break;
                    case 20:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("redMod", transform));
                        break;
                    case 21:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("green", transform));
                        break;
                    case 22:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("greenOff", transform));
                        break;
                    case 23:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("greenMod", transform));
                        break;
                    case 24:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("blue", transform));
                        break;
                    case 25:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("blueOff", transform));
                        break;
                    case 26:
                        transform = new PercentTransform(reader);
                        modifiers.addItem(new NamedObject("blueMod", transform));
                        break;
                    case 27:
                        GammaTransform gammaTransform = new GammaTransform(reader);
                        modifiers.addItem(new NamedObject("gamma", gammaTransform));
                        break;
                    case 28:
                        InverseGammaTransform invGammaTransform = new InverseGammaTransform(reader);
                        modifiers.addItem(new NamedObject("invGamma", invGammaTransform));
                        break;
                    // A child named val (index 0) and any name outside entries 1 to 28 reach this
                    // branch and are not added to the list.
                    default:
                        result = false;
                }
                return result;
            }
        });
    }
    /**
     * Creates an empty set with value 0, to be built in code through setValue, parseLong and
     * addModifier.
     */
    public ColorModifiers()
    {
        resetModifiers();
    }
    /**
     * Called by both constructors before anything is added, so modifiers is never null afterwards.
     */
    private void resetModifiers()
    {
        modifiers = new List<NamedObject>();
    }
    @Override
    public void writeXml(String DrawingNSPrefix, TransitionalUriWriter writer, String contentTypeName)
    {
        // The element's own name and prefix come from the caller, while every modifier child below
        // is written with the fixed prefix a.
        writer.writeStartElement(DrawingNSPrefix, contentTypeName, null);
        // only the low 24 bits (RGB) are written, as six hex digits
        writer.writeMappedAttribute("val", UInt32Helper.toString(value & 0xFFFFFFL, "X6"));
        // Entries are written in list order, which for parsed input is the order of the source
        // child elements.
        Iterator<NamedObject> iterator = modifiers.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject modifier = iterator.next();
                // The stored name selects the cast, so an entry added through addModifier whose
                // value does not match the type used for its name throws a ClassCastException
                // here. Names outside entries 1 to 28 match no case and are skipped without
                // output.
                switch (modifierNames.indexOf(modifier.getName()))
                {
                    case 1:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 2:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 3:
                        ((ComplementTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 4:
                        ((InverseTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 5:
                        ((GrayTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 6:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 7:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 8:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    // Cast to AngleValue to match how hue and hueOff are read and created in
                    // parseLong.
                    case 9:
                        ((AngleValue)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 10:
                        ((AngleValue)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 11:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 12:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 13:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 14:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 15:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 16:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 17:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 18:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 19:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 20:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 21:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 22:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 23:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 24:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 25:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 26:
                        ((PercentTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    // gamma and invGamma carry their own transform types rather than a percentage.
                    case 27:
                        ((GammaTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                    case 28:
                        ((InverseGammaTransform)modifier.getValue()).writeTo("a", writer, modifier.getName());
                        break;
                }
            }
        }
        finally
        {
            // Runs even if a writeTo call throws midway, and releases the iterator only when it
            // also implements IDisposable.
            if (ObjectCasts.is(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        // Closes the element opened at the start, so every modifier is nested inside it.
        writer.writeEndElement();
    }
    /**
     * Maps a modifier element name to a new default-constructed entry, appends it and returns it
     * so the caller can fill in its value. For example, parseLong("lumMod") finds index 17 and
     * appends a NamedObject named lumMod holding an empty PercentTransform. Calling it twice with
     * the same name appends two entries.
     */
    public final NamedObject parseLong(String fullName)
    {
        NamedObject modifier;
        switch (modifierNames.indexOf(fullName))
        {
            case 1:
                modifier = new NamedObject("tint", new PercentTransform());
                break;
            case 2:
                modifier = new NamedObject("shade", new PercentTransform());
                break;
            case 3:
                modifier = new NamedObject("comp", new ComplementTransform());
                break;
            case 4:
                modifier = new NamedObject("inv", new InverseTransform());
                break;
            case 5:
                modifier = new NamedObject("gray", new GrayTransform());
                break;
            case 6:
                modifier = new NamedObject("alpha", new PercentTransform());
                break;
            case 7:
                modifier = new NamedObject("alphaOff", new PercentTransform());
                break;
            case 8:
                modifier = new NamedObject("alphaMod", new PercentTransform());
                break;
            case 9:
                modifier = new NamedObject("hue", new AngleValue());
                break;
            case 10:
                modifier = new NamedObject("hueOff", new AngleValue());
                break;
            case 11:
                modifier = new NamedObject("hueMod", new PercentTransform());
                break;
            case 12:
                modifier = new NamedObject("sat", new PercentTransform());
                break;
            case 13:
                modifier = new NamedObject("satOff", new PercentTransform());
                break;
            case 14:
                modifier = new NamedObject("satMod", new PercentTransform());
                break;
            case 15:
                modifier = new NamedObject("lum", new PercentTransform());
                break;
            case 16:
                modifier = new NamedObject("lumOff", new PercentTransform());
                break;
            case 17:
                modifier = new NamedObject("lumMod", new PercentTransform());
                break;
            case 18:
                modifier = new NamedObject("red", new PercentTransform());
                break;
            case 19:
                modifier = new NamedObject("redOff", new PercentTransform());
                break;
            case 20:
                modifier = new NamedObject("redMod", new PercentTransform());
                break;
            case 21:
                modifier = new NamedObject("green", new PercentTransform());
                break;
            case 22:
                modifier = new NamedObject("greenOff", new PercentTransform());
                break;
            case 23:
                modifier = new NamedObject("greenMod", new PercentTransform());
                break;
            case 24:
                modifier = new NamedObject("blue", new PercentTransform());
                break;
            case 25:
                modifier = new NamedObject("blueOff", new PercentTransform());
                break;
            case 26:
                modifier = new NamedObject("blueMod", new PercentTransform());
                break;
            case 27:
                modifier = new NamedObject("gamma", new GammaTransform());
                break;
            case 28:
                modifier = new NamedObject("invGamma", new InverseGammaTransform());
                break;
            default:
                // val (index 0) and any unknown name are rejected here, before anything is
                // appended, so the list is left unchanged on failure.
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", fullName}));
        }
        modifiers.addItem(modifier);
        return modifier;
    }
    /**
     * Appends the item as given, with no check that its name is in modifierNames or that its value
     * has the type writeXml will cast to for that name.
     */
    public final void addModifier(NamedObject item)
    {
        modifiers.addItem(item);
    }}
