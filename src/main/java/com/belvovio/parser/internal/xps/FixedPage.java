/*
 * Represents one XPS FixedPage that is either loaded from a part referenced by a FixedDocument or
 * created in memory for writing. It holds a PageLayout, which supplies the page size, and a
 * LinkTargetRegistry of link-target owners that FixedDocumentPart reads when it writes
 * PageContent.LinkTargets. The loading constructor tries several candidate paths, records the page
 * directory, registers the part with the context and builds the layout. save later parses the
 * stored stream, lets the layout write into its root and releases the stream. The metadata
 * overrides build page print ticket paths and key them by the page's height and width.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.opc2.OpcPackage;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackagePart;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.InputBinValues;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.MetadataHelper;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.MetadataPart;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.PageInputBinProperty;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.PageMetadata;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.Iterator;

class FixedPage extends ElementKey {
    /**
     * Context this page belongs to; copyForDocument and the copying constructor compare it by
     * reference.
     */
    private final XpsDocumentContext document;
    /**
     * Shared with the source page when copying within the same context, so changes to one page's
     * registry show up in the other.
     */
    private final LinkTargetRegistry resources;
    private String partName;
    private String pagePath;
    private Stream content;
    private String directory;
    private PageLayout layout;
    /**
     * True for pages created in memory, so save does nothing for them; a loaded page stays false
     * until its first save.
     */
    private boolean written;

    private FixedPage(XpsDocumentContext document, LinkTargetRegistry resources) {
        this.written = false;
        this.document = document;
        this.resources = resources;
    }

    FixedPage(XpsDocumentContext document) {
        this(document, new LinkTargetRegistry());
        // US Letter size in 1/96 inch units
        this.layout = new PageLayout(this, this.document, 816.0f, 1056.0f);
        this.written = true;
    }

    /**
     * In the same context the layout object and the source page's registry are reused as is. In a
     * different context a new PageLayout is built from the given one and a fresh registry is used.
     */
    FixedPage(XpsDocumentContext document, PageLayout layout) {
        this.written = false;
        this.document = document;
        this.layout = document == layout.document ? layout : new PageLayout(this, document, layout);
        if (document != layout.document) {
            this.resources = new LinkTargetRegistry();
        } else {
            this.resources = layout.getPage().resources;
        }
        this.written = true;
    }

    FixedPage(String fdocPartName, OpcPackage package_, String fdocPath, XpsDocumentContext context) {
        this(context, new LinkTargetRegistry());
        this.partName = fdocPartName;
        this.pagePath = XpsUtils.ensureLeadingSlash(this.partName);
        // Must run before the check below; it leaves content null or empty when no candidate path
        // is found.
        loadContent(package_, fdocPath);
        if (this.content == null || this.content.getLength() == 0) {
            throw new IllegalArgumentException(StringHelper.format("Fixed page not found: {0}", new Object[]{this.pagePath}));
        }
        // Takes the text before the last backslash, or the last slash if there is none:
        // "/Documents/1/Pages/1.fpage" gives "/Documents/1/Pages", and a name with no separator
        // gives an empty string.
        int index = StringHelper.lastIndexOf(this.pagePath, '\\');
        if (index == -1) {
            index = StringHelper.lastIndexOf(this.pagePath, '/');
        }
        this.directory = index == -1 ? StringHelper.EMPTY : StringHelper.substring(this.pagePath, 0, index);
        context.addReference(package_.getParts().getPart(this.pagePath));
        this.layout = new PageLayout(this, context);
        loadPart(package_, package_.getPart(this.pagePath), context);
    }

    /**
     * Tries up to three paths, with backslashes in the fdoc directory turned into slashes. If the
     * package's first part name contains "/Documents/", it first tries the fdoc directory joined
     * to the leading-slash Source: fdoc "/Documents/1/FixedDocument.fdoc" and Source
     * "Pages/1.fpage" give "/Documents/1/Pages/1.fpage". Next it tries the Source with a leading
     * slash, then the fdoc directory joined to that. Only the first part in the package is
     * inspected.
     */
    private void loadContent(OpcPackage package_, String fixedDocumentPath) {
        Iterator<PackagePart> it = package_.getParts().iterator();
        if (it.hasNext() && it.next().getPartName().contains("/Documents/")) {
            this.pagePath = StringHelper.concat(new String[]{StringHelper.replace(PathHelper.getDirectoryName(fixedDocumentPath), '\\', '/'), this.pagePath});
            this.content = package_.getPartStream(this.pagePath);
            if (this.content != null && this.content.getLength() != 0) {
                return;
            }
        }
        this.pagePath = XpsUtils.ensureLeadingSlash(this.partName);
        this.content = package_.getPartStream(this.pagePath);
        if (this.content != null && this.content.getLength() != 0) {
            return;
        }
        this.pagePath = StringHelper.concat(new String[]{StringHelper.replace(PathHelper.getDirectoryName(fixedDocumentPath), '\\', '/'), this.pagePath});
        this.content = package_.getPartStream(this.pagePath);
    }

    void save() {
        save(false);
    }

    /**
     * A second call does nothing, because written is set and the stream is disposed and set to
     * null. When isEmpty is true the document is parsed but the layout writes nothing into it.
     */
    void save(boolean isEmpty) {
        if (this.written) {
            return;
        }
        XmlDocumentFactory document = new XmlDocumentFactory();
        XpsUtils.loadXmlDocument(document);
        document.load(this.content);
        if (!isEmpty) {
            this.layout.writeTo(document.getRoot());
        }
        this.written = true;
        this.content.dispose();
        this.content = null;
    }

    String getDirectory() {
        return this.directory;
    }

    String getName() {
        return this.partName;
    }

    void setName(String name) {
        this.partName = name;
    }

    String getPagePath() {
        return this.pagePath;
    }

    PageLayout getLayout() {
        return this.layout;
    }

    void accept(XpsVisitor visitor) {
        visitor.beginFixedPage(this);
        this.layout.accept(visitor);
        visitor.endFixedPage(this);
    }

    @Override // com.belvovio.parser.internal.xps.ElementKey
    MetadataPart readMetadata(String uri, Stream stream) {
        return MetadataHelper.readPage(uri, stream);
    }

    @Override // com.belvovio.parser.internal.xps.ElementKey
    String getMetadataPath(XpsDocumentContext context, MetadataPart input) {
        // The input is ignored, and both stacks must be non-empty: a token of 1 and a scope of 3
        // give "/Documents/1/Metadata/Page3_PT.xml".
        return StringHelper.format(StringHelper.concat(new String[]{"/Documents/", IntParser.toText(((Integer) context.getTokenStack().peek()).intValue()), "/Metadata/Page{0}_PT.xml"}), new Object[]{TypeHelper.formatValue(context.getScopeStack().peek())});
    }

    @Override // com.belvovio.parser.internal.xps.ElementKey
    String lookupMetadataPath(XpsDocumentContext context) {
        // The key is the formatted height directly followed by the formatted width with no
        // separator, so pages with equal dimensions share one key.
        return context.lookupString(StringHelper.format("{0}{1}", new Object[]{TypeHelper.formatValue(Float.valueOf(getHeight())), TypeHelper.formatValue(Float.valueOf(getWidth()))}));
    }

    @Override // com.belvovio.parser.internal.xps.ElementKey
    String registerMetadataPath(XpsDocumentContext context) {
        // Stores the path under the same size key that lookupMetadataPath reads.
        String path = getMetadataPath(context, null);
        context.addString(StringHelper.format("{0}{1}", new Object[]{TypeHelper.formatValue(Float.valueOf(getHeight())), TypeHelper.formatValue(Float.valueOf(getWidth()))}), path);
        return path;
    }

    @Override // com.belvovio.parser.internal.xps.ElementKey
    MetadataPart createMetadata(XpsDocumentContext context, PackagePart metadataPart) {
        // A default input bin property is added only when the componentPixels map assigned from
        // the document has no "psk:PageInputBin" entry.
        MetadataPart metadata = initMetadata(new PageMetadata(), new SizeF2(getHeight(), getWidth()));
        if (!this.componentPixels.containsKey("psk:PageInputBin")) {
            MetadataHelper.setProperty(metadata, new PageInputBinProperty(InputBinValues.InputBin.DEFAULT));
        }
        return metadata;
    }

    /**
     * These overloads fill in true for the omitted flag and forward to the registry.
     */
    void addLinkTarget(XpsResourceOwner owner) {
        addLinkTarget(owner, true);
    }

    void addLinkTarget(XpsResourceOwner owner, boolean isLinkResource) {
        this.resources.addLinkTarget(owner, isLinkResource);
    }

    void addLinkTarget(XpsResourceOwner owner, int linkResource) {
        addLinkTarget(owner, linkResource, true);
    }

    void addLinkTarget(XpsResourceOwner owner, int linkResource, boolean writeValue) {
        this.resources.addLinkTarget(owner, linkResource, writeValue);
    }

    LinkTargetRegistry getResources() {
        return this.resources;
    }

    /**
     * Within the same context the copy shares this page's layout. In a different context it gets a
     * new layout, which is then cleared.
     */
    FixedPage copyForDocument(XpsDocumentContext document) {
        FixedPage fixedPage = new FixedPage(document, this.layout);
        if (document != this.document) {
            fixedPage.getLayout().clear();
        }
        return fixedPage;
    }

    /**
     * Returns 0 while no layout has been assigned yet.
     */
    float getWidth() {
        if (this.layout == null) {
            return 0.0f;
        }
        return this.layout.getWidth();
    }

    float getHeight() {
        if (this.layout == null) {
            return 0.0f;
        }
        return this.layout.getHeight();
    }

    @Override // com.belvovio.parser.internal.xps.ElementKey
    void dispose() {
        // Content is still open only if save never ran. Clearing the registry and disposing the
        // layout also affect any same-context copy that shares them.
        if (this.content != null) {
            this.content.dispose();
        }
        this.resources.clear();
        this.layout.dispose();
        super.dispose();
    }
}
