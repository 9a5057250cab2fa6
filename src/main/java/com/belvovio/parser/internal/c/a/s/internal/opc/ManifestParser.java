/*
 * Reads the package manifest part, /META-INF/manifest.xml, and applies what it lists to the parts
 * already loaded. For each file-entry element inside the manifest element, it collects the
 * media-type, full-path and size attributes. It then finds the part whose name matches the full
 * path, ignoring case, and sets that part's content type and encrypted flag. A missing manifest
 * part or a null stream fails at once, and any runtime error while parsing is rethrown as
 * OpcException. The manifest part is marked dirty only after the whole read succeeds.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.Path;
import com.belvovio.parser.internal.imaging.io.StreamReader;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.XmlUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

class ManifestParser {
    private static final SchemaSet manifestSchema;
    private static final NameTable manifestAttributes;

    public static void readManifest(SortedList<String, PackagePart> parts) {
        // The one-slot array acts as an out parameter for tryGetValue; the slot stays null when
        // the key is absent.
        final PackagePart[] partRef = new PackagePart[] { null };
        parts.tryGetValue("/META-INF/manifest.xml", partRef);
        final PackagePart manifestPart = partRef[0];
        if (manifestPart == null) {
            throw new OpcException(StringHelper.concat("Can't find part \"", "/META-INF/manifest.xml", "\"."));
        }
        // The manifest part's own content type is set to text/xml before its stream is read.
        manifestPart.setName("text/xml");
        MemoryStream s = manifestPart.getStream();
        if (s == null) {
            throw new OpcException(StringHelper.concat("manifestStream is null when reading \"", "/META-INF/manifest.xml", "\" relationships part"));
        }
        try {
            // The reader is opened without a schema, and the node checks below pick out the
            // elements.
            XmlReader r = XmlUtils.loadXml(new StreamReader(s, true), ManifestParser.manifestSchema, null, null, false);
            while (r.read()) {
                // Only a manifest element in the manifest namespace starts entry scanning, and
                // elements outside it are read past.
                if (r.getNodeType() == 1
                        && "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0".equals(r.getNamespaceURI()) &&
                        "manifest".equals(r.getLocalName())) {
                    String mediaType;
                    String fullPath;
                    boolean hasSize;
                    // node type 15 is the end of the manifest element
                    while (r.read() && (r.getNodeType() != 15 || !"manifest".equals(r.getLocalName()))) {
                        if (r.getNodeType() == 1 && "file-entry".equals(r.getLocalName())) {
                            // The values are reset for each file-entry, so one entry's attributes
                            // never carry over to the next.
                            mediaType = null;
                            fullPath = null;
                            hasSize = false;
                            while (r.moveToNextAttribute()) {
                                // The index follows the NameTable's constructor order: 0 is
                                // media-type, 1 is full-path and 2 is size. Any other attribute
                                // hits no case and is skipped.
                                switch (ManifestParser.manifestAttributes.indexOf(r.getLocalName())) {
                                    case 0: {
                                        mediaType = r.getValue();
                                        continue;
                                    }
                                    case 1: {
                                        // The path gets a leading slash so it matches part names;
                                        // for example, full-path "Pictures/a.wmf" becomes
                                        // "/Pictures/a.wmf".
                                        fullPath = StringHelper.concat(new Object[] { Character.valueOf('/'), r.getValue() });
                                        continue;
                                    }
                                    case 2: {
                                        // Only the presence of size counts here, and its value is
                                        // never read.
                                        hasSize = true;
                                        continue;
                                    }
                                }
                            }
                            r.skipElement();
                            final boolean isEncripted = r.hasElement("encryption-data", r.getNamespaceURI());
                            // find the package part named by the entry's full path
                            PackagePart part = null;
                            // This is a linear scan over every part, and the first name equal to
                            // fullPath, ignoring case, wins. An entry that matches no part changes
                            // nothing.
                            final Iterator iterator = parts.getValues().iterator();
                            try {
                                while (iterator.hasNext()) {
                                    final PackagePart p = (PackagePart) iterator.next();
                                    if (StringHelper.equalsIgnoreCase(p.getName(), fullPath)) {
                                        part = p;
                                        break;
                                    }
                                }
                            } finally {
                                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                                    ((IDisposable) iterator).dispose();
                                }
                            }
                            if (part != null) {
                                // The .wmf fallback runs only when media-type was present but
                                // empty. An absent attribute leaves mediaType null, and that null
                                // is passed to setName.
                                if (!"".equals(mediaType)) {
                                    part.setName(mediaType);
                                }
                                else if (StringHelper.equalsIgnoreCase(StringHelper.toLowerCase(Path.getExtension(fullPath)), ".wmf")) {
                                    // Example: for "/Pictures/img.WMF" the extension ".WMF" is
                                    // lowercased to ".wmf", so the part gets image/x-wmf.
                                    part.setName("image/x-wmf");
                                }
                                // A part is marked encrypted only if its entry had a size
                                // attribute and the encryption-data check returned true; otherwise
                                // the flag is cleared.
                                part.setEncrypted(hasSize && isEncripted);
                            }
                        }
                    }
                }
            }
        }
        catch (RuntimeException e) {
            // The original exception is kept as the cause.
            throw new OpcException(StringHelper.concat("Error reading \"", "/META-INF/manifest.xml", "\" relationships part"), e);
        }
        // This is reached only when no exception escaped the loop.
        manifestPart.setDirty(true);
    }

    static {
        manifestSchema = null;
        // The order of these names fixes the switch indices used in readManifest.
        manifestAttributes = new NameTable("media-type", "full-path", "size");
    }
}
