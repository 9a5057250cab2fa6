/*
 * Models a container element with an optional externalData child, any number of data children and
 * an optional extLst child, read from an XmlReader2 and written back out. The reading constructor
 * routes each child by the position of its name in nameTable: 0 sets externalData, 1 appends a
 * ChartDimensions to dataItems, and 2 sets extensionList. Any other name is refused by returning
 * false to readChildren. write emits the same three kinds in that fixed order with the cx prefix
 * and skips absent single children. The no-argument constructor gives an empty group that callers
 * fill through setExternalData and addData.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ExternalDataGroup extends OoxmlHelper {
    private ExternalData externalData;
    private List<ChartDimensions> dataItems;
    private ExtensionListElement extensionList;

    /**
     * Positions in this table are the case labels in the reading constructor, so reordering names
     * changes which field each child fills.
     */
    private static final NameTable nameTable = new NameTable(
            "externalData",
            "data",
            "extLst"
    );

    private void initDataList() {
        dataItems = new List<ChartDimensions>();
    }

    public ExternalDataGroup(XmlReader2 reader) {
        // dataItems must exist before readChildren runs, because each data child is appended to
        // it.
        initDataList();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (nameTable.indexOf(reader.getName())) {
                    case 0:
                        // Single-valued children: a second externalData or extLst replaces the
                        // object read earlier, while data children accumulate.
                        ExternalDataGroup.this.externalData = new ExternalData(reader);
                        return true;
                    case 1:
                        ChartDimensions item = new ChartDimensions(reader);
                        ExternalDataGroup.this.dataItems.addItem(item);
                        return true;
                    case 2:
                        ExternalDataGroup.this.extensionList = new ExtensionListElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ExternalDataGroup() {
        initDataList();
    }

    /**
     * Writes to given writer.
     * @param prefix Namespace prefix of the element.
     * @param writer destination writer.
     * @param localName Local name of the element.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (externalData != null)
            externalData.write("cx", writer, "externalData");

        // The iterator is released in finally, so an IDisposable iterator is disposed even when a
        // child's write throws.
        Iterator iterator = dataItems.iterator();
        try {
            while (iterator.hasNext())
                ((ChartDimensions) iterator.next()).write("cx", writer, "data");
        } finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        if (extensionList != null)
            extensionList.write("cx", writer, "extLst");

        writer.writeEndElement();
    }

    public final void setExternalData(ExternalData value) {
        externalData = value;
    }

    /**
     * Creates an empty ChartDimensions and appends it after any existing items, so it is written
     * last. The item is returned for the caller to fill.
     */
    public final ChartDimensions addData() {
        ChartDimensions item = new ChartDimensions();
        dataItems.addItem(item);
        return item;
    }

    /**
     * Converts the current items to an array sized by the list.
     */
    public final ChartDimensions[] getDataItems() {
        return dataItems.toArray(new ChartDimensions[0]);
    }
}
