/*
 * Models a chart layout element that holds at most one manual layout and one extension list. The
 * reading constructor fills both from child elements, and the no-argument constructor leaves both
 * empty so callers can add them through createManualLayout and setExtensionList. writeElement
 * emits whichever of the two children is present, manual layout first, inside a start and end tag
 * whose prefix and local name the caller supplies.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartLayout extends ElementBase {
    private DrawingHelper manualLayout;
    private ExtensionList extensionList;

    public ChartLayout(XmlReader2 reader) {
        // The handler reads from the constructor's reader rather than its own parameter; returning
        // false hands any child other than the two known names back to readChildren.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader2) {
                // ELEMENT_NAMES.indexOf gives 0 for manualLayout and 1 for extLst, and any other
                // name falls to the default branch.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        ChartLayout.this.manualLayout = new DrawingHelper(reader);
                        break;
                    case 1:
                        ChartLayout.this.extensionList = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartLayout() {
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // Absent children are omitted rather than written empty, so a default-constructed layout
        // writes just an empty element.
        if (this.manualLayout != null) {
            this.manualLayout.writeElement("c", transitionalUriWriter, "manualLayout");
        }
        if (this.extensionList != null) {
            this.extensionList.writeElement("c", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * A second call throws instead of replacing the existing manual layout, so the object handed
     * out by the first call stays the one that gets written.
     */
    public final DrawingHelper createManualLayout() {
        if (this.manualLayout != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <manualLayout> element can be added.");
        }
        this.manualLayout = new DrawingHelper();
        return this.manualLayout;
    }

    public final void setExtensionList(ExtensionBase extensionBase) {
        // The cast means an ExtensionBase that is not an ExtensionList fails here with a
        // ClassCastException; passing null clears the list.
        this.extensionList = (ExtensionList) extensionBase;
    }

    public final DrawingHelper getManualLayout() {
        return this.manualLayout;
    }

    public final ExtensionBase getExtensionList() {
        return this.extensionList;
    }

    private static final NameTable ELEMENT_NAMES = new NameTable("manualLayout", "extLst");
}
