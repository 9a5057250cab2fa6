/*
 * Reads a list of dlblFTEntry children into DataLabelField objects and writes them back under a
 * c15-prefixed element, declaring the c prefix for the children when the writer lacks it. The
 * constructor fills the list from the reader, writeTo emits every entry in stored order, and
 * getDlblEntries hands the same entries out as an array. No attributes are read or written for the
 * container itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DataLabelEntries extends ElementBase {
    // --< Fields >-----------------------------------------------------------

    private List<DataLabelField> dlblEntryList;

    /**
     * Only one child name is known, so index 0 is the sole handled case in the constructor.
     */
    private static final NameTable dlblAttributes;

    static {
        dlblAttributes = new NameTable(
            "dlblFTEntry"
        );
    }

    // --< Constructors >-----------------------------------------------------

    public DataLabelEntries(XmlReader2 reader) {
        // The list is created before readChildren so the handler has somewhere to append.
        initDlblEntryList();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Any child name other than dlblFTEntry returns false and is left unhandled.
                switch (dlblAttributes.indexOf(reader.getLocalName())) {
                    case 0:
                        DataLabelField dataLabelField = new DataLabelField(reader);
                        dlblEntryList.addItem(dataLabelField);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public DataLabelEntries() {
        initDlblEntryList();
    }

    // --< Methods >----------------------------------------------------------

    private void initDlblEntryList() {
        dlblEntryList = new List<DataLabelField>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is ignored: the element is always written with prefix "c15" in a
        // different namespace from its children.
        writer.writeStartElement("c15", localName, "http://schemas.microsoft.com/office/drawing/2012/chart");

        // Children use prefix "c" for the 2006 chart namespace, so the element declares that
        // binding itself when the writer has none in scope; otherwise "c" would be unbound.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/chart") == null) {
            writer.writeQualifiedAttribute("xmlns", "c", null, "http://schemas.openxmlformats.org/drawingml/2006/chart");
        }

        Iterator<DataLabelField> iterator = dlblEntryList.iterator();
        try {
            while (iterator.hasNext()) {
                DataLabelField item = iterator.next();
                // The element name is fixed to dlblFTEntry and the prefix to c, independent of
                // anything else, so the c binding declared above must be in scope here.
                item.writeTo("c", writer, "dlblFTEntry");
            }
        } finally {
            // The iterator is disposed even when a child write throws, and only if it implements
            // IDisposable.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    // --< Properties. Properties to access child elements' collection >-----

    public final DataLabelField[] getDlblEntries() {
        // Gives the stored entries as a DataLabelField array, drawn from the same list that
        // writeTo iterates.
        return dlblEntryList.toArray(new DataLabelField[0]);
    }

    // ========================================================================
}
