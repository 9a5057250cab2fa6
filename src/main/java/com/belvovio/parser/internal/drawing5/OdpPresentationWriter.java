/*
 * Reads and writes the manifest part of an ODP package. Both directions use the entry list passed
 * to the constructor. readManifest appends each file entry it finds to that list. writeManifest
 * emits a root entry and then copies the list's entries into the manifest, so one shared list can
 * carry entries from a read into a later write.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.Manifest;
import com.belvovio.parser.internal.c.a.s.internal.markup.ManifestFileEntry;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Reads and writes the manifest of an ODP package.
 */
/*package*/ class OdpPresentationWriter extends OdpPackageWriterBase {

    /**
     * Held by reference: reads add to the caller's list. writeManifest skips it when null, but
     * readManifest needs it non-null.
     */
    private IGenericList<ManifestFileEntry> manifestEntries;

    /**
     * Writes the manifest of an ODP package.
     */
    public final void writeManifest(Presentation presentation, boolean isTemplate) {
        // startWriting must come before getWriter is used, and finishWriting must come after the
        // manifest is written.
        startWriting();
        Manifest manifest = new Manifest();

        // The root entry for "/" comes first; its media type marks the package as a template or a
        // presentation.
        ManifestFileEntry rootEntry = manifest.addEntry();
        rootEntry.setMediaType(
                isTemplate
                        ? "application/vnd.oasis.opendocument.presentation-template"
                        : "application/vnd.oasis.opendocument.presentation");
        rootEntry.setFullPath("/");

        if (manifestEntries != null) {
            Iterator it = manifestEntries.iterator();
            try {
                while (it.hasNext()) {
                    ManifestFileEntry e = (ManifestFileEntry) it.next();
                    manifest.addEntry(e);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }

        manifest.write("manifest", getWriter(), "manifest");
        finishWriting();
    }

    /**
     * Reads the file entries of an ODP package manifest.
     */
    public final void readManifest(Presentation presentation) {
        startReading(new String[0]);
        while (getReader().read()) {
            // Only nodes of type 1 named "file-entry" become entries; each is built from the
            // reader at its current position.
            if (getReader().getNodeType() == 1) {
                String name = getReader().getLocalName();
                if ("file-entry".equals(name)) {
                    ManifestFileEntry entry = new ManifestFileEntry(getReader());
                    manifestEntries.addItem(entry);
                }
            }
        }
        finishReading();
    }

    /**
     * Both constructors store the given list itself rather than a copy.
     */
    public OdpPresentationWriter(PackagePart part, OdpPackageContext context, IGenericList<ManifestFileEntry> manifestEntries) {
        super(part, context);
        this.manifestEntries = manifestEntries;
    }

    public OdpPresentationWriter(PackagePart part, OdpSerializationContext context, IGenericList<ManifestFileEntry> manifestEntries) {
        super(part, context);
        this.manifestEntries = manifestEntries;
    }
}
