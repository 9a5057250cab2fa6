/*
 * Reads and writes an element with two optional integer attributes, meth and hueDir, and an
 * ordered list of color children of six kinds. The reader constructor works in two passes,
 * attributes first and then child elements. It wraps each child in a NamedObject keyed by its
 * element name. write walks the same list and uses that stored name both to pick the cast and as
 * the output element name. Both constructors start from initDefaults, so the defaults and an empty
 * list exist before any parsing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

// Interpolation method and hue direction plus a list of color child elements.
public class ColorChoice4 extends OoxmlHelper {
    /**
     * Holds a value from MethodConverter and stays at defaultMethod unless a meth attribute is
     * read.
     */
    private int method;
    private int hueDirection;
    private List<NamedObject> colorChoices;

    /**
     * Parsed once from the literal; write compares against it so that a default value is left out
     * of the output.
     */
    public static final int defaultMethod = MethodConverter.parse("span");
    public static final int defaultHueDirection = HueDirectionConverter.parse("cw");

    /**
     * The switch statements in this class depend on the order here: positions 0 and 1 are
     * attribute names, and positions 2 to 7 are child element names that are also used as
     * NamedObject names.
     */
    private static final NameTable choiceNames = new NameTable("meth", "hueDir", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public ColorChoice4(XmlReader2 reader) {
        // Runs before reading so that attributes absent from the input keep their defaults and the
        // list exists before children are added.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
                    @Override
                    public boolean handle(String p, String v) {
                        switch (choiceNames.indexOf(p)) {
                            case 0:
                                ColorChoice4.this.method = MethodConverter.parse(v);
                                return true;
                            case 1:
                                ColorChoice4.this.hueDirection = HueDirectionConverter.parse(v);
                                return true;
                            default:
                                // Returning false hands any other attribute back to
                                // readAttributes.
                                return false;
                        }
                    }
                }
        );
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Each recognised child is parsed by its own type and appended, so the list keeps
                // document order and can hold repeats, for example two srgbClr entries in a row.
                switch (choiceNames.indexOf(reader.getLocalName())) {
                    case 2:
                        ColorTransform3 scrgbClr = new ColorTransform3(reader);
                        colorChoices.addItem(new NamedObject("scrgbClr", scrgbClr));
                        break;
                    case 3:
                        ColorModifiers srgbClrModifiers = new ColorModifiers(reader);
                        colorChoices.addItem(new NamedObject("srgbClr", srgbClrModifiers));
                        break;
                    case 4:
                        HslColor hslColor = new HslColor(reader);
                        colorChoices.addItem(new NamedObject("hslClr", hslColor));
                        break;
                    case 5:
                        SystemColor systemColor = new SystemColor(reader);
                        colorChoices.addItem(new NamedObject("sysClr", systemColor));
                        break;
                    case 6:
                        ColorTransforms2 colorTransforms = new ColorTransforms2(reader);
                        colorChoices.addItem(new NamedObject("schemeClr", colorTransforms));
                        break;
                    case 7:
                        ColorTransformList prstClr = new ColorTransformList(reader);
                        colorChoices.addItem(new NamedObject("prstClr", prstClr));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorChoice4() {
        initDefaults();
    }

    private void initDefaults() {
        this.method = defaultMethod;
        this.hueDirection = defaultHueDirection;
        colorChoices = new List<NamedObject>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Attributes equal to their defaults are skipped, so a meth of span read from the input is
        // not written back.
        if (method != defaultMethod) {
            writer.writeMappedAttribute("meth", MethodConverter.format(method));
        }

        if (hueDirection != defaultHueDirection) {
            writer.writeMappedAttribute("hueDir", HueDirectionConverter.format(hueDirection));
        }

        Iterator<NamedObject> iterator = this.colorChoices.iterator();

        try {
            while (iterator.hasNext()) {
                NamedObject x = iterator.next();
                // The stored name chooses both the cast and the element name, and an entry whose
                // name matches none of cases 2 to 7 writes nothing. Children always get the prefix
                // a, whatever prefix the element itself uses.
                switch (choiceNames.indexOf(x.getName())) {
                    case 2:
                        ((ColorTransform3) x.getValue()).write("a", writer, x.getName());
                        break;
                    case 3:
                        ((ColorModifiers) x.getValue()).write("a", writer, x.getName());
                        break;
                    case 4:
                        ((HslColor) x.getValue()).write("a", writer, x.getName());
                        break;
                    case 5:
                        ((SystemColor) x.getValue()).write("a", writer, x.getName());
                        break;
                    case 6:
                        ((ColorTransforms2) x.getValue()).write("a", writer, x.getName());
                        break;
                    case 7:
                        ((ColorTransformList) x.getValue()).write("a", writer, x.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator only when it implements IDisposable, and the finally block
            // does this even if a child write throws.
            if (ObjectCasts.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }

    public final int getMethod() {
        return this.method;
    }

    /**
     * Returns the field itself, so items added through it appear in the next write.
     */
    public final List<NamedObject> getColorChoices() {
        return this.colorChoices;
    }
}
