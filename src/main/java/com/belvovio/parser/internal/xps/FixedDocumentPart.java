/*
 * Reads an XPS FixedDocument part from an OPC package into a list of FixedPage objects, and writes
 * such a list back out as a FixedDocument part with an optional DocumentStructure part. The
 * loading constructor reads the part stream and asks the shared XpsDocumentContext to load
 * outlines for this instance. It then parses the XML and builds one FixedPage per PageContent
 * child that has a non-empty Source, mapping that entry's LinkTarget names to this document in the
 * context. writeFixedDocument numbers the pages sequentially, renames each page to its new part
 * name, then writes the outline structure. The metadata overrides give the ElementKey base
 * document-level print ticket paths.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.opc2.OpcPackage;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackagePart;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.EmptyMetadata;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.MetadataHelper;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.MetadataPart;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;

class FixedDocumentPart extends ElementKey {
    /**
     * Given a leading slash by the loading constructor, but setPath stores its argument as is.
     */
    private String path;
    private IGenericList<FixedPage> pages = new GenericList<FixedPage>();
    /**
     * Position in this list drives the switch in the loading constructor; only index 0,
     * "PageContent", has a case, so every other child element is passed over.
     */
    private static final AttributeNames elementNames;

    FixedDocumentPart() {
    }

    /**
     * Throws IllegalArgumentException when the part is missing or empty, when the root is not
     * FixedDocument, or when any referenced page cannot be found, because FixedPage's constructor
     * throws and nothing here catches it.
     */
    FixedDocumentPart(String name, OpcPackage package_, XpsDocumentContext context) {
        this.path = XpsUtils.ensureLeadingSlash(name);
        Stream content = package_.getPartStream(this.path);
        if (content == null || content.getLength() == 0) {
            throw new IllegalArgumentException(StringHelper.format("FixedDocument part not found: {0}", new Object[]{this.path}));
        }
        // Passes this instance, the same key writeDocumentStructure later uses to look up this
        // document's outlines in the context.
        context.loadOutlines(this, this.path, package_);
        XmlDocumentFactory document = new XmlDocumentFactory();
        XpsUtils.loadXmlDocument(document);
        document.load(content);
        // Compares the local name, so a namespace prefix on the root does not matter.
        if (!"FixedDocument".equals(document.getRoot().getLocalName())) {
            throw new IllegalArgumentException(StringHelper.format("FixedDocument root element not found: {0} ", new Object[]{this.path}));
        }
        for (XmlNode node3 : (Iterable<XmlNode>) document.getRoot()) {
            switch (FixedDocumentPart.elementNames.indexOf(node3.getName())) {
                case 0:
                    // A PageContent with no Source attribute or an empty one is skipped entirely:
                    // no page is created and its link targets are not collected.
                    if (node3.getAttributes().get("Source") == null || StringHelper.isNullOrEmpty(node3.getAttributes().get("Source").getValue())) {
                        break;
                    }
                    FixedPage item = new FixedPage(node3.getAttributes().get("Source").getValue(), package_, this.path, context);
                    this.pages.addItem(item);
                    collectLinkTargets(context, node3);
                    // The page is added before logging, so the count is 1-based: the first page
                    // logs "Prepare page 1 ...".
                    if (context.loaded) {
                        System.out.println(StringHelper.concat(TypeHelper.formatValue(DateTime2.now()), " Prepare page ", IntParser.toText(this.pages.size()), " ..."));
                        break;
                    }
                    break;
            }
        }
        // Runs only after every page has been built.
        loadPart(package_, package_.getPart(this.path), context);
    }

    /**
     * Only the first child of the PageContent element is searched, and LinkTarget elements are
     * looked for among that child's own children; each one with a non-empty Name is mapped to this
     * document, so links can later resolve to it.
     */
    private void collectLinkTargets(XpsDocumentContext context, XmlNode pageContent) {
        if (!pageContent.hasChildren()) {
            return;
        }
        XmlNode children = pageContent.getFirstChild();
        if (!children.hasChildren()) {
            return;
        }
        for (XmlNode node : (Iterable<XmlNode>) children) {
            if (node.getName().equals("LinkTarget") && !StringHelper.isNullOrEmpty(node.getAttributes().get("Name").getValue())) {
                context.addKeyMapping(node.getAttributes().get("Name").getValue(), this);
            }
        }
    }

    IGenericList<FixedPage> getPages() {
        return this.pages;
    }

    String getPath() {
        return this.path;
    }

    void setPath(String path) {
        this.path = path;
    }

    /**
     * The part name is xpsPath plus "FixedDocument.fdoc", so xpsPath must end with a separator:
     * "/Documents/1/" gives "/Documents/1/FixedDocument.fdoc".
     */
    void writeFixedDocument(XpsDocumentContext context, OpcPackage package_, String xpsPath) {
        PackagePart part = new PackagePart(StringHelper.concat(new String[]{xpsPath, "FixedDocument.fdoc"}), "application/vnd.ms-package.xps-fixeddocument+xml");
        package_.getParts().add(part);
        registerPart(context, package_, part);
        XmlDocumentFactory document = new XmlDocumentFactory();
        XpsUtils.loadXmlDocument(document);
        document.appendChild(document.createElement("FixedDocument", "http://schemas.microsoft.com/xps/2005/06"));
        document.getRoot().setAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
        // 1-based counter for the page part names.
        int num = 1;
        for (FixedPage page : this.pages) {
            // Each page gets a reference to this document's componentPixels map, which
            // FixedPage.createMetadata checks for "psk:PageInputBin".
            page.componentPixels = this.componentPixels;
            XmlElement element = (XmlElement) document.getRoot().appendChild(document.createElement("PageContent", "http://schemas.microsoft.com/xps/2005/06"));
            // The Source is relative to the fdoc: with xpsPath "/Documents/1/", page 1 gets Source
            // "Pages/1.fpage" and is renamed "/Documents/1/Pages/1.fpage" below.
            String str = StringHelper.format("Pages/{0}.fpage", new Object[]{num});
            element.setAttribute("Source", str);
            // Only pages whose resource registry holds entries under kind 4 get a
            // PageContent.LinkTargets element. Each owner becomes one LinkTarget, named with the
            // context's mapped key when one exists and with the owner's own name otherwise.
            if (page.getResources().getByKind().containsKey(4)) {
                XmlElement element2 = (XmlElement) element.appendChild(document.createElement("PageContent.LinkTargets", "http://schemas.microsoft.com/xps/2005/06"));
                for (XpsResourceOwner owner : (List<XpsResourceOwner>) (List) page.getResources().getByKind().get(4)) {
                    XmlElement element3 = (XmlElement) element2.appendChild(document.createElement("LinkTarget", "http://schemas.microsoft.com/xps/2005/06"));
                    String key = context.getMappedKey(owner.name);
                    element3.setAttribute("Name", key != null ? key : owner.name);
                }
            }
            page.setName(StringHelper.concat(new String[]{xpsPath, str}));
            num++;
            context.incrementCount();
            // Once the context reports the limit, no more PageContent entries are written. The
            // entries already written are still saved, and the remaining pages keep their old
            // names.
            if (context.isOverNestingLimit()) {
                break;
            }
        }
        document.save(part.getContentStream());
        // Runs after the fdoc is saved because it adds a relationship to that part.
        writeDocumentStructure(context, package_, part, xpsPath);
    }

    /**
     * Does nothing unless the context holds outlines for this instance; otherwise writes xpsPath
     * plus "Structure/DocStructure.struct" with one OutlineEntry per kept outline entry, in list
     * order.
     */
    private void writeDocumentStructure(XpsDocumentContext context, OpcPackage package_, PackagePart fixedDocumentPart, String xpsPath) {
        if (!context.getOutlines().containsKey(this)) {
            return;
        }
        PackagePart part = new PackagePart(xpsPath + "Structure/DocStructure.struct", "application/vnd.ms-package.xps-documentstructure+xml");
        package_.getParts().add(part);
        XmlDocumentFactory document = new XmlDocumentFactory();
        XpsUtils.loadXmlDocument(document);
        document.appendChild(document.createElement("DocumentStructure", "http://schemas.microsoft.com/xps/2005/06/documentstructure"));
        document.getRoot().setAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06/documentstructure");
        XmlElement element = (XmlElement) ((XmlElement) document.getRoot().appendChild(document.createElement("DocumentStructure.Outline", "http://schemas.microsoft.com/xps/2005/06/documentstructure"))).appendChild(document.createElement("DocumentOutline", "http://schemas.microsoft.com/xps/2005/06/documentstructure"));
        // The outline language is fixed to "en-US" whatever the content.
        element.setAttribute("xml:lang", "en-US");
        for (OutlineEntry entry : (List<OutlineEntry>) (List) context.getOutlines().get(this)) {
            XmlElement element2;
            // tryCast yields null for targets that are not NamedLinkTarget, and those entries are
            // always written. For named ones, the owner's name is tested when an owner is set,
            // otherwise the context's mapped key for the target name.
            NamedLinkTarget target = TypeHelper.tryCast(entry.getTarget(), NamedLinkTarget.class);
            // Named targets that resolve to no name are skipped
            if ((target == null) || !(StringHelper.isNullOrEmpty((target.getOwner() != null) ? target.getOwner().name : context.getMappedKey(target.getName())))) {
                element2 = (XmlElement) element.appendChild(document.createElement("OutlineEntry", "http://schemas.microsoft.com/xps/2005/06/documentstructure"));
                element2.setAttribute("OutlineLevel", Integer.toString(entry.getLevel()));
                element2.setAttribute("Description", entry.getDescription());
                element2.setAttribute("OutlineTarget", entry.getTarget().resolveName(context));
            }
        }
        document.save(part.getContentStream());
        fixedDocumentPart.getRelationships().add("http://schemas.microsoft.com/xps/2005/06/documentstructure", xpsPath + "Structure/DocStructure.struct", false);
    }

    @Override
    MetadataPart readMetadata(String text, Stream stream) {
        return MetadataHelper.readDocument(text, stream);
    }

    @Override
    String getMetadataPath(XpsDocumentContext context, MetadataPart input) {
        // Prefers a context string registered for the input's path. Otherwise it builds the name
        // from the top of the scope stack, which must be non-empty: a top value of 2 gives
        // "/Metadata/Document2_PT.xml".
        String str = MetadataHelper.getPath(input) != null ? context.lookupString(MetadataHelper.getPath(input)) : null;
        if (str != null) {
            return str;
        }
        return StringHelper.format("/Metadata/Document{0}_PT.xml", new Object[]{TypeHelper.formatValue(context.getScopeStack().peek())});
    }

    @Override
    String lookupMetadataPath(XpsDocumentContext context) {
        // Uses the same key that registerMetadataPath stores, so after registration it returns
        // that stored path.
        return context.lookupString("/Metadata/MXDC_Empty_PT.xml");
    }

    @Override
    String registerMetadataPath(XpsDocumentContext context) {
        context.addString("/Metadata/MXDC_Empty_PT.xml", "/Metadata/MXDC_Empty_PT.xml");
        return "/Metadata/MXDC_Empty_PT.xml";
    }

    @Override
    MetadataPart createMetadata(XpsDocumentContext context, PackagePart fdocPart) {
        // Always an empty metadata object; fdocPart is not used.
        return new EmptyMetadata();
    }

    @Override
    void dispose() {
        // Pages are disposed before the list is cleared, and the base is disposed last.
        for (FixedPage page : this.pages) {
            page.dispose();
        }
        this.pages.clear();
        super.dispose();
    }

    static {
        elementNames = new AttributeNames("PageContent", "DocumentStructure.Outline", "DocumentOutline", "Description", "OutlineTarget", "OutlineLevel");
    }
}
