/*
 * Parses an applet-style drawing element from an XML reader into plain fields and writes it back
 * out. The reading constructor first sets defaults. It then lets readAttributes route each
 * attribute through a position lookup in attributeKeys, and lets readChildren collect every param
 * child in document order. writeContent emits only the attributes that were set or that differ
 * from those defaults, followed by the params in the order they were read. Both constructors
 * depend on resetDefaults running first, because params must exist before any child is added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class AppletElement extends OoxmlHelper {
    private String code;
    private String object;
    private String archive;
    private boolean mayScript;
    private String href;
    private int type;
    private int show;
    private int actuate;
    private List<DrawNameValueElement> params;
    /**
     * Parsed once at class load. writeContent compares type against it, so a type equal to the
     * "simple" value is left out of the output.
     */
    public final static int defaultType = LinkTypeConverter.parse("simple");
    /**
     * The index of each name is the case number used by the handlers below, so inserting or
     * reordering names shifts every case. "param" at index 8 is matched only as a child element,
     * never as an attribute.
     */
    private final static NameTable attributeKeys = new NameTable("draw:code",
        "draw:object", "draw:archive", "draw:may-script", "xlink:href",
        "xlink:type", "xlink:show", "xlink:actuate", "param");

    public AppletElement(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String xmlValue) {
                // Returning false for an unknown attribute hands it back to readAttributes, which
                // decides what happens to such names.
                switch (attributeKeys.indexOf(attrName))
                {
                    case 0:
                        code = xmlValue;
                        return true;
                    case 1:
                        object = xmlValue;
                        return true;
                    case 2:
                        archive = xmlValue;
                        return true;
                    case 3:
                        mayScript = XmlConvert.toBoolean(xmlValue);
                        return true;
                    case 4:
                        href = xmlValue;
                        return true;
                    case 5:
                        type = LinkTypeConverter.parse(xmlValue);
                        return true;
                    case 6:
                        show = ShowConverter.parse(xmlValue);
                        return true;
                    case 7:
                        actuate = ActuateConverter.parse(xmlValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Looks up the qualified name with its prefix, so a param child under another
                // prefix falls to the default case. Only index 8 is accepted; a child named like
                // one of the attributes falls through to false.
                switch (attributeKeys.indexOf(reader.getName()))
                {
                    case 8:
                        DrawNameValueElement param = new DrawNameValueElement(reader);
                        params.addItem(param);
                        return true;
                    default:
                        return false;
                }
            }
        });

    }

    public AppletElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.mayScript = false;
        this.type = defaultType;
        this.show = 0;
        this.actuate = 0;
        this.params = new List<DrawNameValueElement>();
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        if (code != null)
            writer.writeMappedAttribute("draw:code", code);
        if (object != null)
            writer.writeMappedAttribute("draw:object", object);
        if (archive != null)
            writer.writeMappedAttribute("draw:archive", archive);
        // mayScript is written only when true, so a false value parsed from input is not told
        // apart from an absent attribute.
        if (mayScript)
            writer.writeMappedAttribute("draw:may-script",
                mayScript ? "true" : "false");
        if (href != null)
            writer.writeMappedAttribute("xlink:href", href);
        if (type != defaultType)
            writer.writeMappedAttribute("xlink:type",
                LinkTypeConverter.format(type));
        // Zero is the default that resetDefaults sets for show and actuate, so those values are
        // omitted.
        if (show != 0)
            writer.writeMappedAttribute("xlink:show",
                ShowConverter.format(show));
        if (actuate != 0)
            writer.writeMappedAttribute("xlink:actuate",
                ActuateConverter.format(actuate));
        // Each param is written with the fixed "draw" prefix and "param" name, whatever name it
        // was read with.
        Iterator iterator = params.iterator();
        try {
            while (iterator.hasNext()) {
                ((DrawNameValueElement) iterator.next()).writeContent("draw", writer, "param");
            }
        } finally {
            // Runs in finally, so the iterator is disposed even when a param's writeContent
            // throws.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

}
