/*
 * Reads the graphicFrameLocks and extLst children of an element and writes them back, each one
 * optional. The constructor hands any other child back to the helper by returning false. writeTo
 * emits the two children under the "a" prefix, with the locks before extLst, so their output order
 * is fixed whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class NonVisualGraphicFrameProperties extends OoxmlHelper {
    private GroupShapeLocks2 graphicFrameLocks;
    private ExtensionList2 extLst;

    private static final NameTable childNames = new NameTable("graphicFrameLocks", "extLst");

    public NonVisualGraphicFrameProperties(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        graphicFrameLocks = new GroupShapeLocks2(reader);
                        break;
                    }
                    case 1: {
                        extLst = new ExtensionList2(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NonVisualGraphicFrameProperties() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);

        // A child is written only when it is present, so an element built with the empty
        // constructor is written with no children.
        if (graphicFrameLocks != null)
            graphicFrameLocks.writeTo("a", writer, "graphicFrameLocks");
        if (extLst != null)
            extLst.writeTo("a", writer, "extLst");

        writer.writeEndElement();
    }

    public final GroupShapeLocks2 addGraphicFrameLocks() {
        // At most one locks element is allowed; a second call throws instead of replacing the
        // first, which a parsed element already counts as holding.
        if (graphicFrameLocks != null) throw new Exception("Only one <graphicFrameLocks> element can be added.");
        return graphicFrameLocks = new GroupShapeLocks2();
    }

    public final void setExtLst(ExtensionHolder value) {
        // A holder that is not an ExtensionList2 throws ClassCastException here, while null passes
        // the cast and clears the list.
        extLst = (ExtensionList2) value;
    }

    public final GroupShapeLocks2 getGraphicFrameLocks() {
        return graphicFrameLocks;
    }

    public final ExtensionHolder getExtLst() {
        return extLst;
    }
}
