/*
 * Builds an in-memory list of file entries and writes it as a manifest element in the OpenDocument
 * manifest namespace, with each entry as a file-entry child in insertion order. Entries are added
 * either as a fresh object returned for the caller to fill or as one built elsewhere. The class
 * has no reading constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class Manifest extends OoxmlHelper {
    public Manifest() {
        initEntries();
    }

    private void initEntries() {
        entries = new List<ManifestFileEntry>();
    }

    /// <summary>
    /// Writes Manifest to XML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The root element uses the manifest prefix and the namespace URI given here, whatever
        // prefix the caller passes.
        writer.writeStartElement("manifest", localName, "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
        {
            Iterator<ManifestFileEntry> iteratorValue = entries.iterator();
            try {
                while (iteratorValue.hasNext()) {
                    ManifestFileEntry entry = iteratorValue.next();
                    entry.writeTo("manifest", writer, "file-entry");
                }
            } finally {
                if (ObjectCasts.isDisposable(iteratorValue, IDisposable.class)) {
                    ((IDisposable) iteratorValue).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * The entry is added before the caller fills it, so values set later on the returned object
     * still appear when writeTo runs.
     */
    public final ManifestFileEntry addEntry() {
        ManifestFileEntry entry = new ManifestFileEntry();
        entries.addItem(entry);
        return entry;
    }

    public final void addEntry(ManifestFileEntry entry) {
        entries.addItem(entry);
    }

    private List<ManifestFileEntry> entries;

    private static final NameTable nameIndex = new NameTable("file-entry");
}
