/*
 * Maps a backdrop element between XML and objects: the reading constructor fills an anchor point,
 * normal and up vectors, and an optional extension list from child elements. writeTo emits them
 * back under the "a" prefix in a fixed order. The no-argument constructor creates empty anchor,
 * norm and up values so that a newly built instance has all three to write. extLst stays null
 * until it is read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Backdrop extends ElementBase {

    //<sequence>
    private Position3D anchor;

    //Three-dimensional point in a scene. Specifies the normal vector for the backdrop plane.
    private Offset3D norm;

    //Three-dimensional point in a scene. Specifies upward vector for the backdrop plane.
    private Offset3D up;

    //Future Extension List
    private ExtensionList2 extLst;

    //</sequence>

    //Field definitions
    private static final NameTable ELEMENT_NAMES = new NameTable(
        "anchor",
        "norm",
        "up",
        "extLst"
    );

    public Backdrop(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
                         @Override
                         public boolean handle(XmlReader2 element) {
                             // Children are matched on the full name the reader reports (getName,
                             // not the local name), so the index follows the order of
                             // ELEMENT_NAMES; for example "up" gives 2 and fills the up vector. A
                             // repeated child replaces the earlier value, and any other name
                             // returns false.
                             switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                                 case 0:
                                     anchor = new Position3D(reader);
                                     break;
                                 case 1:
                                     norm = new Offset3D(reader);
                                     break;
                                 case 2:
                                     up = new Offset3D(reader);
                                     break;
                                 case 3:
                                     extLst = new ExtensionList2(reader);
                                     break;
                                 default:
                                     return false;
                             }
                             return true;
                         }
                     }
        );
    }

    public Backdrop() {
        anchor = new Position3D();
        norm = new Offset3D();
        up = new Offset3D();

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Children are written in sequence order anchor, norm, up, then extLst; only extLst is
        // checked and skipped when null.
        writer.writeStartElement(prefix, name, null);
        anchor.writeTo("a", writer, "anchor");
        norm.writeTo("a", writer, "norm");
        up.writeTo("a", writer, "up");
        if (extLst != null) {
            extLst.writeTo("a", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final Position3D getAnchor() {
        return anchor;
    }

    public final Offset3D getNorm() {
        return norm;
    }

    public final Offset3D getUp() {
        return up;
    }
    
}
