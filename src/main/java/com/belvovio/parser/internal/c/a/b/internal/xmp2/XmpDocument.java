/*
 * Assembles a complete XMP packet from a header, an optional x:xmpmeta wrapper, an rdf:RDF root, a
 * list of schema packages and a trailer. Packages are keyed by namespace URI, and addPackage
 * refuses a second package whose URI matches an existing one ignoring case. toXml nests templates:
 * the rdf root's text, which still holds a {0} slot, is formatted into the meta wrapper's own {0},
 * and the schema descriptions then fill the remaining slot. Header and trailer are written only
 * when set.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.common.imaging.lib.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.common.imaging.lib.internal.util.TypeUtils;

import java.util.Iterator;

public class XmpDocument {
    private XmpHeader header;
    private XmpMeta2 meta;
    private XmpTrailer trailer;
    private RdfRoot rdfRoot;
    private XmpPackageList packages;

    /**
     * The rdf root and package list are always created fresh here, never taken from the caller.
     */
    public XmpDocument(XmpHeader header, XmpTrailer trailer, XmpMeta2 meta) {
        this.setHeader(header);
        this.setTrailer(trailer);
        this.setMeta(meta);
        this.setRdfRoot(new RdfRoot());
        this.setPackageList(new XmpPackageList());
    }

    public XmpDocument() {
        // Supplies a default header and trailer but no meta, so toXml emits rdf:RDF without an
        // x:xmpmeta wrapper.
        this(new XmpHeader(), new XmpTrailer(), null);
    }

    public final XmpHeader getHeader() {
        return this.header;
    }

    public final void setHeader(XmpHeader value) {
        this.header = value;
    }

    public final XmpMeta2 getMeta() {
        return this.meta;
    }

    public final void setMeta(XmpMeta2 value) {
        this.meta = value;
    }

    public final XmpTrailer getTrailer() {
        return this.trailer;
    }

    public final void setTrailer(XmpTrailer value) {
        this.trailer = value;
    }

    public final XmpSchema[] getPackages() {
        return this.getPackageList().toArray();
    }

    public final int getPackageCount() {
        return getPackageList().count();
    }

    final RdfRoot getRdfRoot() {
        return this.rdfRoot;
    }

    public final void setRdfRoot(RdfRoot value) {
        this.rdfRoot = value;
    }

    private XmpPackageList getPackageList() {
        return this.packages;
    }

    private void setPackageList(XmpPackageList value) {
        this.packages = value;
    }

    /**
     * Adds the specified package (schema) to metadata represented by this XMP data structure.
     *
     * @param pack The package.
     */
    public final void addPackage(XmpSchema pack) {
        if (pack == null) {
            throw new ArgumentNullException2("package");
        }

        if (this.hasPackage(pack.getNamespaceUri())) {
            throw new ArgumentException2("Package is already exist. Use GetPackage method before", "package");
        }

        this.getPackageList().add(pack);
    }

    /**
     * Gets the package with specified namespace URI, or null if XMP does not contain such package.
     *
     * @param namespaceUri The namespace URI of package to be returned.
     * @return The package with specified namespace URI.
     */
    public final XmpSchema getPackage(String namespaceUri) {
        if (StringUtils.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException2("namespaceUri");
        }

        // Returns the first package whose URI matches ignoring case, or null if none does.
        return this.getPackageList().findByNamespace(namespaceUri);
    }

    /**
     * Determines whether XMP contains specified package.
     *
     * @param namespaceUri The namespace URI of package.
     * @return true if XMP contains specified package; otherwise, false.
     */
    public final boolean hasPackage(String namespaceUri) {
        if (StringUtils.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException2("namespaceUri");
        }

        // Delegates to getPackage, so both methods share the same argument check and the same
        // matching.
        return this.getPackage(namespaceUri) != null;
    }

    public final void removePackage(XmpSchema pack) {
        if (pack == null) {
            throw new ArgumentNullException2("package");
        }

        // Removes by the item itself, not by namespace URI.
        this.getPackageList().remove(pack);
    }

    /**
     * Removes all packages from this XMP document.
     */
    public final void clearPackages() {
        this.getPackageList().clear();
    }

    /**
     * Returns XML representation of this XMP document.
     *
     * @return the string
     */
    public final String toXml() {
        BitStringBuilder sb = new BitStringBuilder();

        // A null header is skipped, leaving no leading header line.
        if (this.getHeader() != null) {
            sb.append(this.getHeader().serialize());
            sb.append('\n');
        }

        // The rdf root output still carries an unfilled {0}.
        String data = this.getRdfRoot().serialize();
        if (this.getMeta() != null) {
            // The meta template's {0} receives the whole rdf text. The rdf {0} passes through this
            // step as literal argument text, so it is still there for the final format call.
            data = StringUtils.format(this.getMeta().serialize(), new Object[]{data});
        }

        BitStringBuilder schemas = new BitStringBuilder();
        Iterator iterator = this.getPackageList().enumerator();
        try {
            while (iterator.hasNext()) {
                XmpSchema pack = (XmpSchema) iterator.next();
                // Each package becomes an rdf:Description opening tag with its xmlns declaration
                // and type namespace declarations, followed by its serialized body and the closing
                // tag, one per line.
                schemas.appendFormat("<{0} {1}{2}>", new Object[]{
                        "rdf:Description",
                        pack.toXmlnsDeclaration(),
                        pack.getTypeNamespaceDeclarations()
                });
                schemas.append(pack.serialize());
                schemas.appendFormat("</{0}>", new Object[]{"rdf:Description"});
                schemas.append('\n');
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // data acts as the format string here, and the builder holding all descriptions fills its
        // one remaining {0}.
        sb.appendFormat(data, new Object[]{schemas});
        if (this.getTrailer() != null) {
            sb.append('\n');
            sb.append(this.getTrailer().serialize());
        }

        return sb.toString();
    }
}
