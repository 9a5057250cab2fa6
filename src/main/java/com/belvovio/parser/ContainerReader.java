/*
 * Collects every embedded, non-linked OLE object from all worksheets of a workbook. Each one is
 * listed as a container item under a unique file name. Loading happens once, in the constructor,
 * which fills two things: the item list and a name-to-object map. openItemStream later looks names
 * up in that map and returns the object's bytes as a fresh in-memory stream. dispose drops only
 * the workbook reference, so items and streams stay available afterwards.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.chart.layout.OleObject;
import com.belvovio.parser.internal.chart.layout.Workbook;
import com.belvovio.parser.internal.chart.layout.Worksheet;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

import java.util.Iterator;

final class ContainerReader implements ContainerStreamProvider, IDisposable {
    private Workbook workbook;
    private List<ContainerItem> items;
    private Dictionary<String, OleObject> objectsByName;
    private ParserContext owner;

    public ContainerReader(Workbook workbook, ParserContext owner) {
        this.workbook = workbook;
        // The owner is set before load runs, and load needs a non-null workbook.
        setOwner(owner);
        load();
    }

    /**
     * The backing list itself is returned, not a copy.
     */
    public final IGenericEnumerable<ContainerItem> getItems() {
        return this.items;
    }

    @Override
    public final ParserContext getInfo() {
        return this.owner;
    }

    private void setOwner(ParserContext owner) {
        this.owner = owner;
    }

    @Override
    public final void dispose() {
        // The map still holds the OLE objects, so openItemStream keeps working after dispose.
        if (this.workbook != null) {
            this.workbook = null;
        }
    }

    @Override
    public final Stream openItemStream(ContainerItem item) {
        // A name not produced by load returns null rather than throwing.
        if (objectsByName.containsKey(item.getName())) {
            Stream stream = new MemoryStream();
            byte[] binData = objectsByName.get_Item(item.getName()).getObjectData();
            // A new stream is built on every call. Rewinding it to position 0 lets the caller read
            // from the first byte.
            stream.write(binData,0,binData.length);
            stream.setPosition(0L);
            return stream;
        }
        return null;
    }

    private void load() {
        try {
            this.items = new List<>();
            this.objectsByName = new Dictionary<>();

            // The item list and the map are rebuilt from scratch, so duplicate checks only cover
            // names assigned during this pass.
            Iterator iterator = this.workbook.getWorksheets().iterator();
            while (iterator.hasNext()) {
                Worksheet worksheet = (Worksheet) iterator.next();
                for (OleObject oleObject : (Iterable<OleObject>) worksheet.getOleObjects()) {
                    // Linked objects carry no embedded data to serve, so they are left out of the
                    // list entirely.
                    if (oleObject.isLink()) {
                        continue;
                    }

                    String sourceFullName = oleObject.getObjectSourceFullName();
                    String itemName;
                    // With no source path, the name becomes the object name plus an extension
                    // derived from its file format. Otherwise it is the last segment of the source
                    // path after its separators become forward slashes.
                    if (StringExtensions.isNullOrEmpty(sourceFullName)) {
                        itemName = StringExtensions.format("{0}{1}", oleObject.getName(),
                                WorkbookLoader.extensionForFormat(oleObject.getFileFormatType()));
                    } else {
                        itemName = Path.getFileName(DateTimeFormatter.toForwardSlashes(sourceFullName));
                    }

                    // Append " (n)" until the name is unique
                    int suffix = 0;
                    final String name = itemName;
                    final String extension = Path.getExtension(name);
                    final String nameWithoutExtension = Path.getFileNameWithoutExtension(name);
                    // The first pass uses suffix 0, which tries the plain name. For example, three
                    // objects named "a.bin" become "a.bin", "a (1).bin" and "a (2).bin".
                    do {
                        itemName = StringExtensions.concat(new String[]{nameWithoutExtension,
                                        suffix == 0 ? "" : StringExtensions.format(" ({0})", suffix), extension});
                        suffix++;
                    }
                    while (objectsByName.containsKey(itemName));

                    // The item is created with size 0 and a null final argument. Its content is
                    // fetched later through this reader.
                    this.items.addItem(new EmailMessageItem(this, itemName, 0L, null));

                    this.objectsByName.set_Item(itemName, oleObject);
                }
            }

        } catch (Exception e) {
            // Any failure while walking the workbook is rethrown unchecked, wrapping the original
            // exception.
            throw new RuntimeException(e);
        }
    }
}
