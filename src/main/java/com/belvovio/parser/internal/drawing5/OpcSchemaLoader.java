/*
 * Loads bundled XML schemas and a sheet template once, in the static initializer, when the class
 * is first used. Each non-directory entry of the schemas.zip resource is read into memory and
 * stored under a URI key. A ZipResourceResolver built over that same map becomes the XML resolver
 * of each schema set that loadSchema compiles. Only the content-types and relationships schemas
 * are loaded; the other schema fields stay null. The emptySheet.xml entry of templates.zip is kept
 * as raw bytes, and a name table holds four spreadsheet content types.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.ValidationEventArgs;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.ValidationEventHandler;
import com.belvovio.parser.internal.c.a.s.internal.xmlschema.XmlSchema;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipArchive;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipEntry;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipEntryStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlResolver;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextReader;

import java.util.Iterator;

class OpcSchemaLoader {
    private static final SchemaSet dataSchema = null;
    private static final SchemaSet relationshipsSchema;
    private static final SchemaSet contentTypesSchema;
    private static final SchemaSet sharedStringsSchema = null;
    private static final SchemaSet tableSchema = null;
    private static final SchemaSet stylesSchema = null;
    private static final SchemaSet worksheetSchema = null;
    SortedList<String, SheetPart> resourceMap;
    static final byte[] templateBytes;
    private static final NameTable contentTypes;

    // Validation problems in the bundled schemas are ignored.
    private static void onValidationEvent(Object o, ValidationEventArgs validationEventArgs) {
    }

    /**
     * The schema is looked up by URI in the in-memory map, parsed with normalization on, and
     * compiled. Any RuntimeException during lookup, parsing or compilation is swallowed and null
     * is returned, so callers must handle a null schema set.
     */
    private static SchemaSet loadSchema(String name, SortedList<String, byte[]> files, XmlResolver resolver, ValidationEventHandler handler) {
        SchemaSet schemaSet = new SchemaSet();
        schemaSet.setXmlResolver(resolver);
        try {
            String resourceUri = name;
            // A name that already contains a colon is treated as a full URI and used unchanged;
            // any other name gets the same zip prefix that the static block uses for its keys.
            if (StringHelper.indexOf(resourceUri, ':') < 0) {
                resourceUri = StringHelper.concat(new String[]{"http://zip/", resourceUri});
            }
            byte[] schemaData = files.get_Item(resourceUri);
            XmlTextReader reader = new XmlTextReader(resourceUri, new MemoryStream2(schemaData, false));
            try {
                reader.setNormalization(true);
                schemaSet.add(XmlSchema.read(reader, handler));
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
            schemaSet.compile();
            return schemaSet;
        }
        catch (RuntimeException e) {
            MiscUtils.ignoreException(e);
            return null;
        }
    }

    static {
        // The raw map takes each URI key to the full bytes of one archive entry.
        SortedList schemaStreams = new SortedList();
        SeekableStream schemaArchiveStream = DOMResourcesUtils.getResourceStream("schemas.zip");
        try {
            ZipArchive archive = ZipArchive.read(schemaArchiveStream);
            try {
                Iterator iterator = archive.iterator();
                try {
                    String fileUri;
                    while (iterator.hasNext()) {
                        byte[] schemaBytes;
                        ZipEntry entry = (ZipEntry)iterator.next();
                        if (entry.isDirectory()) continue;
                        ZipEntryStream entryStream = entry.openReader();
                        try {
                            // The buffer is sized from the entry's reported size. The read loop
                            // stops early if a read returns 0, which leaves the rest of the buffer
                            // zero-filled.
                            schemaBytes = new byte[(int)entry.getSize()];
                            int i = 0;
                            while (i < schemaBytes.length) {
                                int r = entryStream.read(schemaBytes, i, schemaBytes.length - i);
                                if (r == 0) break;
                                i += r;
                            }
                        } finally {
                            if (entryStream != null) {
                                entryStream.dispose();
                            }
                        }
                        // Entries stored under an "http" folder are keyed by their original URI.
                        fileUri = StringHelper.startsWith(entry.getFileName(), "http") ? StringHelper.concat(new String[]{"http://", StringHelper.substring(entry.getFileName(), 5)}) : StringHelper.concat(new String[]{"http://zip/", entry.getFileName()});
                        schemaStreams.addItem(fileUri, schemaBytes);
                    }
                } finally {
                    if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable)iterator).dispose();
                    }
                }
            } finally {
                if (archive != null) {
                    archive.dispose();
                }
            }
        } finally {
            if (schemaArchiveStream != null) {
                schemaArchiveStream.dispose();
            }
        }
        // The handler passes every validation event to onValidationEvent, so schema warnings and
        // errors during reading never stop loading.
        ValidationEventHandler schemaEventHandler = new ValidationEventHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Xlsx.WorkbookML.XlsxFile.schemaEventHandler(System.Object,System.Xml.Schema.ValidationEventArgs)";
            }

            @Override
            public void invoke(Object sender, ValidationEventArgs args) {
                OpcSchemaLoader.onValidationEvent(sender, args);
            }
        };
        ZipResourceResolver resolver = new ZipResourceResolver(schemaStreams);
        // The map must be complete before the resolver and the schema loads run, which is why
        // these calls come after the archive loop.
        contentTypesSchema = OpcSchemaLoader.loadSchema("opc-contentTypes.xsd", schemaStreams, resolver, schemaEventHandler);
        relationshipsSchema = OpcSchemaLoader.loadSchema("opc-relationships.xsd", schemaStreams, resolver, schemaEventHandler);
        ZipArchive templatesArchive = ZipArchive.read(DOMResourcesUtils.getResourceStream("templates.zip"));
        try {
            // The archive is disposed right after its single template entry has been read.
            templateBytes = SheetPart.readEntry(templatesArchive, templatesArchive.getEntry("emptySheet.xml"));
        } finally {
            if (templatesArchive != null) {
                templatesArchive.dispose();
            }
        }
        // The four names are the content types of a worksheet, shared strings, a table and styles.
        contentTypes = new NameTable("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");
    }
}
