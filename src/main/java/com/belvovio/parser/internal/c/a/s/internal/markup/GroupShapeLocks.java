/*
 * Models a group shape locking element: an optional lock-flags child ("grpSpLocks") and an
 * optional extension list. Both can be read from XML by the reader constructor or created through
 * createLocks and setExtLst. writeTo writes whichever children are present under the "a" prefix,
 * locks first.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GroupShapeLocks extends OoxmlHelper {
    private ShapeLocks locks;
    private ExtensionList2 extLst;
    /**
     * Index 0 is the lock child and index 1 the extension list; both are matched by qualified
     * name.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("grpSpLocks", "extLst");

    public GroupShapeLocks() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, (String)null);
        // Both children are optional, so a fresh object writes an empty element.
        if (this.locks != null) {
            this.locks.writeTo("a", writer, "grpSpLocks");
        }

        if (this.extLst != null) {
            this.extLst.writeTo("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Allows only one lock child; a second call throws rather than replacing the first.
     */
    public final ShapeLocks createLocks() {
        if (this.locks != null) {
            throw new Exception("Only one <grpSpLocks> element can be added.");
        } else {
            this.locks = new ShapeLocks();
            return this.locks;
        }
    }

    public final void setExtLst(ExtensionBase value) {
        // Any ExtensionBase that is not an ExtensionList2 throws ClassCastException here.
        this.extLst = (ExtensionList2)value;
    }

    public final ShapeLocks getLocks() {
        return this.locks;
    }

    public final ExtensionBase getExtLst() {
        return this.extLst;
    }

    public GroupShapeLocks(XmlReader2 reader) {
        OoxmlHelper.ElementHandler ElementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch(ELEMENT_NAMES.indexOf(reader.getName())) {
                case 0:
                    // When a child repeats, the later one overwrites the earlier.
                    locks = new ShapeLocks(reader);
                    break;
                case 1:
                    extLst = new ExtensionList2(reader);
                    break;
                default:
                    return false;
                }

                return true;
            }
        };
        this.readChildren(reader, ElementHandler);
    }
}
