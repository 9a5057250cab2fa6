/*
 * Builds an XmpDocument by loading the XMP string into a DOM that keeps whitespace, then running
 * five separate readers over that same document: header, trailer, meta, rdf:RDF root and schema
 * packages. The header and trailer are optional: any runtime failure while reading them leaves
 * them null. A missing rdf:RDF root aborts parsing with InvalidXmpStructureException. Each
 * constructor calls initReaders, so all five reader fields are set before parseMetadata uses them.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.InvalidXmpStructureException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.RdfRoot;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpHeader;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpMeta2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpPackageList;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpSchema;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpTrailer;

import java.util.Iterator;

public final class XmpDocumentReader extends XmpPacketBase {
    // region Fields

    private XmpMetaReader metaReader;
    private XmpHeaderReader headerReader;
    private XmpTrailerParser trailerReader;
    private XmpRdfParser rdfReader;
    private XmpPropertiesReader propertiesReader;

    // endregion

    // region Constructors

    public XmpDocumentReader(byte[] xmpAsByteArray) {
        super(xmpAsByteArray);
        initReaders();
    }

    public XmpDocumentReader(String xmp) {
        // Defaults allowMissingBom to true, so a header whose begin value is not the byte order
        // mark is still accepted.
        this(xmp, true);
    }

    public XmpDocumentReader(String xmp, boolean allowMissingBom) {
        super(xmp, allowMissingBom);
        initReaders();
    }

    // endregion

    private void initReaders() {
        metaReader = new XmpMetaReaderImpl();
        headerReader = new XmpHeaderReaderImpl();
        trailerReader = new XmpTrailerReader();
        rdfReader = new XmpRdfReader();
        // The properties reader is handed the same rdf reader instance that parseMetadata uses for
        // the root.
        propertiesReader = new XmpPropertiesReaderImpl(rdfReader);
    }

    @Override
    protected XmpDocument parseMetadata() {
        XmlDocument2 doc = new XmlDocument2();
        doc.setPreserveWhitespace(true);
        doc.load(xmp);

        XmpHeader header = null;
        // Header errors are swallowed on purpose, so a packet without a valid xpacket header still
        // parses with a null header.
        try {
            header = headerReader.readHeader(doc, allowMissingBom);
        } catch (RuntimeException ignored) {
        }


        XmpTrailer trailer = null;
        // XmpTrailerReader throws when no trailer instruction is found, so a packet without one
        // ends up here with a null trailer rather than failing.
        try {
            trailer = trailerReader.readTrailer(doc);
        } catch (RuntimeException ignored) {
        }

        XmpMeta2 meta = null;
        // readMeta is only called after hasMeta confirms there is something to read; otherwise
        // meta stays null.
        if (metaReader.hasMeta(doc)) {
            meta = metaReader.readMeta(doc);
        }

        RdfRoot rdf = rdfReader.readRdf(doc);

        // XmpRdfReader returns null when there is not exactly one rdf:RDF node or the node is not
        // an element, and this is the only structural failure that stops the whole parse.
        if (rdf == null) {

            throw new InvalidXmpStructureException(StringUtils.format("Invalid XMP structure. Rdf root not found. XMP: {0}", new Object[]{xmp}));

        }

        XmpPackageList packages = propertiesReader.readProperties(doc);

        XmpDocument xmpDoc = new XmpDocument();
        xmpDoc.setHeader(header);
        xmpDoc.setMeta(meta);
        xmpDoc.setTrailer(trailer);
        xmpDoc.setRdfRoot(rdf);

        // Every schema from the package list is copied into the document in enumeration order.
        Iterator<XmpSchema> schemas = packages.enumerator();
        try {
            while (schemas.hasNext()) {

                xmpDoc.addPackage(schemas.next());
            }
        } finally {
            // The finally block disposes a Disposable iterator even when addPackage throws
            // part-way through.
            if (TypeUtils.isInstance(schemas, Disposable.class)) {
                ((Disposable) schemas).dispose();
            }
        }

        return xmpDoc;
    }
}
