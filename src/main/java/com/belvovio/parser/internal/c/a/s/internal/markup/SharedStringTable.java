/*
 * Reads and writes a shared string table: count and uniqueCount attributes, a list of si string
 * items and an optional extLst element. Both constructors start from initialize, which marks the
 * two counts as unset and creates the empty list; parsing or the setters then fill them in, and
 * write emits only what has been set, strings in list order followed by the extension list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SharedStringTable extends ElementBase {

    public SharedStringTable(XmlReader2 reader) {
        initialize();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (SharedStringTable.attributeNames.indexOf(name)) {
                    case 0:
                        SharedStringTable.this.count = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 1:
                        SharedStringTable.this.uniqueCount = ElementBase.parseUnsignedInt(value);
                        return true;
                }

                return false;
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Children share the attribute table, so si is index 2 and extLst index 3; every
                // si is appended, while a repeated extLst replaces the previous one.
                switch (SharedStringTable.attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        SharedStringItem item = new SharedStringItem(reader);
                        SharedStringTable.this.strings.addItem(item);
                        break;
                    case 3:
                        SharedStringTable.this.extensionList = new ExtListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public SharedStringTable() {
        initialize();
    }

    private long count;
    private long uniqueCount;
    private List<SharedStringItem> strings;
    private ExtListElement extensionList;

    private void initialize() {
        // 4294967295, the largest unsigned 32-bit value, serves as the unset marker that write
        // checks for.
        count = 4294967295L;
        uniqueCount = 4294967295L;

        strings = new List<>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter jb1, String localName) {
        // The prefix argument is not used: the element is always written with the ssml prefix and
        // the spreadsheetml main namespace URI.
        jb1.writeStartElement("ssml", localName, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");

        // Only the low 32 bits are compared with the marker, so a count left at its initial value
        // is omitted, while setCount(12) gives 12 & 0xFFFFFFFF = 12 and writes count="12".
        if ((count & 0xFFFFFFFFL) != 4294967295L) {
            jb1.writeMappedAttribute("count", XmlConvert.fromInt64(count));
        }

        if ((uniqueCount & 0xFFFFFFFFL) != 4294967295L) {
            jb1.writeMappedAttribute("uniqueCount", XmlConvert.fromInt64(uniqueCount));
        }

        Iterator iterator = strings.iterator();

        try {
            while (iterator.hasNext()) {
                ((SharedStringItem) iterator.next()).writeElement("ssml", jb1, "si");
            }
        } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // extLst is optional and is written after all si items, only when it was parsed or set.
        if (extensionList != null) {
            extensionList.writeTo("ssml", jb1, "extLst");
        }
        jb1.writeEndElement();
    }

    /**
     * Appends at the end, so the item is written after those already present.
     */
    public final void addString(SharedStringItem item) {
        strings.addItem(item);
    }

    public final void setExtensionList(ExtListElement extensionList) {
        this.extensionList = extensionList;
    }

    public final void setCount(long count) {
        this.count = count;
    }

    public final void setUniqueCount(long uniqueCount) {
        this.uniqueCount = uniqueCount;
    }

    public final SharedStringItem[] getStrings() {
        return strings.toArray(new SharedStringItem[0]);
    }

    public final ExtListElement getExtensionList() {
        return extensionList;
    }

    private static final NameTable attributeNames = new NameTable("count", "uniqueCount", "si", "extLst");
}
