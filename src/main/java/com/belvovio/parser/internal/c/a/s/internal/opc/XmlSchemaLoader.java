/*
 * Builds compiled schema sets from XSD files bundled in a schemas.zip resource. At class
 * initialization, loadSchemaData reads every file in the archive into a map keyed by URI strings
 * and wraps that map in a SchemaResourceResolver. The load method checks the requested names, and
 * compileSchemas turns each name into a key, parses the stored bytes, adds the results to a
 * SchemaSet that uses the resolver and compiles it. A compile failure is swallowed and gives null,
 * so callers must allow for a null set.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.ValidationEventArgs;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.ValidationEventHandler;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.XmlSchema;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.XmlUtils;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipArchive;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipEntry;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipEntryStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlSource;

import java.util.Iterator;

public class XmlSchemaLoader {
    /**
     * The schema data is loaded once per class load and shared by every compileSchemas call; an
     * exception from loadSchemaData surfaces as a class-initialization failure.
     */
    private static final SchemaData schemaData;

    private static SchemaData loadSchemaData() {
        final SchemaData data = new SchemaData();
        data.entries = new SortedDictionary<String, byte[]>();
        final Stream s = DOMResourcesUtils.getResourceStream("resources", "schemas.zip");
        try {
            final ZipArchive schemas = ZipArchive.open(s);
            try {
                final Iterator iterator = schemas.iterator();
                try {
                    while (iterator.hasNext()) {
                        final ZipEntry entry = (ZipEntry) iterator.next();
                        if (!entry.isDirectory()) {
                            final ZipEntryStream stream = entry.open();
                            try {
                                // The buffer is sized from the entry's declared size and cast to
                                // int.
                                final byte[] buf = new byte[(int)entry.getSize()];
                                int read;
                                // The loop reads until the buffer is full or a read returns 0.
                                // Stopping on 0 leaves the rest of the buffer as zeros.
                                for (int offs = 0; offs < buf.length; offs += read) {
                                    read = stream.read(buf, offs, buf.length - offs);
                                    if (read == 0) {
                                        break;
                                    }
                                }
                                // entries whose names start with "http" are keyed as URLs, the rest under http://zip/
                                if (StringHelper.startsWith(entry.getName(), "http")) {
                                    data.entries.addItem(StringHelper.concat("http://", StringHelper.substring(entry.getName(), 5)), buf);
                                }
                                else {
                                    data.entries.addItem(StringHelper.concat("http://zip/", entry.getName()), buf);
                                }
                            }
                            finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        }
                    }
                }
                finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable)iterator).dispose();
                    }
                }
            }
            finally {
                if (schemas != null) {
                    schemas.dispose();
                }
            }
        }
        finally {
            if (s != null) {
                s.dispose();
            }
        }
        // The resolver is built after the map is complete, because its constructor copies the
        // entries at that point.
        data.resolver = new SchemaResourceResolver(data.entries);
        return data;
    }

    /**
     * A null or empty array gives null. A single entry that is null or of zero length also gives
     * null. Any other array is compiled as given.
     */
    public static SchemaSet load(final String[] schemaFileNames) {
        SchemaSet rv = null;
        if (schemaFileNames != null) {
            if (schemaFileNames.length == 1 && schemaFileNames[0] != null && schemaFileNames[0].length() > 0) {
                rv = compileSchemas(schemaFileNames);
            }
            else if (schemaFileNames.length > 1) {
                rv = compileSchemas(schemaFileNames);
            }
        }
        return rv;
    }

    private static SchemaSet compileSchemas(final String[] schemaFileNames) {
        final SchemaSet set = new SchemaSet();
        // The resolver is set before any schema is added, so lookups made by this set go to the
        // bundled entries.
        set.setResolver(XmlSchemaLoader.schemaData.resolver);
        try {
            for (String s : schemaFileNames) {
                // A name with no colon is treated as a bare file name inside the zip. A name that
                // contains a colon is used as a key unchanged.
                if (StringHelper.indexOf(s, ':') < 0) {
                    s = StringHelper.concat("http://zip/", s);
                }
                // A name that has no entry in the map takes whatever path get_Item takes for a
                // missing key. A RuntimeException from it ends up in the catch below.
                final byte[] buffer = XmlSchemaLoader.schemaData.entries.get_Item(s);
                final MemoryStream mem = new MemoryStream(buffer, false);
                XmlSchema schema;
                try {
                    // The source is named by the same key, so the parsed schema carries its zip
                    // URI.
                    final XmlSource source = new XmlSource(s, mem);
                    try {
                        schema = XmlSchema.read(source, new ValidationEventHandler() {
                            @Override
                            public String getDelegateId() {
                                return "Aspose.Slides.Util.XmlUtil.SchemaEventHandler(System.Object,System.Xml.Schema.ValidationEventArgs)";
                            }

                            @Override
                            public void onValidationEvent(final Object sender, final ValidationEventArgs args) {
                                // Schema validation events go to XmlUtils.onValidationEvent.
                                XmlUtils.onValidationEvent(sender, args);
                            }
                        });
                    }
                    finally {
                        if (source != null) {
                            source.dispose();
                        }
                    }
                }
                finally {
                    if (mem != null) {
                        mem.dispose();
                    }
                }
                // Schemas are added in the order of the names given.
                set.add(schema);
            }
            // Compilation runs once, after every named schema has been added.
            set.compile();
        }
        catch (RuntimeException e) {
            // Any runtime failure while reading or compiling makes the whole set null, not partly
            // built.
            MiscUtils.ignoreException(e);
            return null;
        }
        return set;
    }

    static {
        schemaData = loadSchemaData();
    }

    /**
     * Pairs the raw schema bytes with the resolver built from them, so both come from the same
     * archive read.
     */
    private static class SchemaData
    {
        public SortedDictionary<String, byte[]> entries;
        public SchemaResourceResolver resolver;
    }
}
