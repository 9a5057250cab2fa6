/*
 * Models an HTML document tree and also serves as its own style store. It finds the TITLE, BODY
 * and FRAMESET elements by walking down from the root HTML element, builds element collections for
 * images, forms, links, anchors and applets, and keeps declaration blocks in a dictionary keyed by
 * a normalized name. Style lookups flow through resolveValue, which asks the property for its
 * declaration block, has the resource loader load it when missing, and hands the block to a
 * ValueResolver. The style sheet collection and the child node list are created on first access
 * and then reused. A resource loader must be set before resolveValue meets a property that has no
 * block.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.counters.ResourceLoader;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.counters.ValueResolver;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;
import com.belvovio.parser.internal.c.a.s.internal.stylesheets.StyleSheetCollection;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.styling.ChildNodes;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.styling.DefaultChildNodes;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.styling.StyleSheets;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.styling.StyleValue;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.validation.ArgumentChecks;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.StringHelper;

public class HtmlDocument extends XmlDocument2 implements StoreFactory {
    /**
     * Declaration blocks by key. Keys are normalized with StringHelper.normalize, and null or
     * empty keys map to defaultElementName, so reads and writes with an empty key share one entry.
     */
    private Dictionary<String, DeclarationBlock> attributes;
    /**
     * Key used in place of a null or empty key by getDeclarationBlock and setDeclarationBlock.
     */
    private String defaultElementName = "DEFAULT_ELEMENT";
    /**
     * Turns a declaration block plus the resource loader into a StyleValue in resolveValue.
     */
    private ValueResolver styleEngine = new ValueResolver();
    private StyleSheets styleSheets;
    private ChildNodes childNodes;
    /**
     * Set only through setResourceLoader and stays null until then.
     */
    private ResourceLoader resourceLoader;

    public HtmlDocument(HtmlDocumentLoader ownerTreeBuilder) {
        super(ownerTreeBuilder);
        attributes = new Dictionary<>();
    }

    public final String getTitle() {
        // Returns null both when the document has no TITLE and when the HTML, HEAD, TITLE chain
        // breaks at any step.
        StyledElement element = findTitleElement();
        return element == null ? null : element.getText();
    }

    public final void setTitle(String value) {
        StyledElement element = findTitleElement();
        // Does nothing when there is no TITLE; it never creates a HEAD or TITLE element.
        if (element == null) return;

        element.setText(value);
    }

    /**
     * Walks to HTML, then to its HEAD child, then to HEAD's TITLE child, returning null at the
     * first missing step, and hands the TITLE to ObjectCasts.castTo for StyledElement.
     */
    private StyledElement findTitleElement() {
        XmlElement element = findElement("HTML");
        if (element == null) return null;

        XmlElement head = element.findChildElement("HEAD");
        if (head == null) return null;

        return ObjectCasts.castTo(head.findChildElement("TITLE"), StyledElement.class);
    }

    public final String getLastModified() {
        return null;
    }

    public final String getCookie() {
        return null;
    }

    public final String getReferrer() {
        return null;
    }

    /**
     * Looks for BODY through the HTML element's findChildElement and returns null when the
     * document has no HTML element.
     */
    public final HtmlBodyElement getBody() {
        XmlElement htmlElement = this.findElement("HTML");
        if (htmlElement == null) return null;

        return ObjectCasts.castTo(htmlElement.findChildElement("BODY"), HtmlBodyElement.class);
    }

    public final void setBody(HtmlBodyElement value) {
        ArgumentChecks.requireNonNull(value, "value");

        HtmlHtmlElement htmlElement = (HtmlHtmlElement) (this.findElement("HTML"));
        // An existing BODY is replaced in place, so the new body takes its position; with no BODY,
        // the value is appended to the HTML element.
        HtmlBodyElement body = getBody();
        if (body != null)
            htmlElement.replaceChild(body, value);
        else
            htmlElement.appendChild(value);
    }

    public final FrameSetElement getFrameset() {
        final XmlElement htmlElement = this.findElement("HTML");
        if (htmlElement == null) return null;

        return ObjectCasts.castTo(htmlElement.findChildElement("FRAMESET"), FrameSetElement.class);
    }

    /**
     * Wraps the IMG elements from getElementsByTagName in a new collection on every call.
     */
    public final CellNode getImages() {
        return new HtmlElementCollection2(this.getElementsByTagName("IMG"));
    }

    public final CellNode getApplets() {
        // Builds a map from tag name to attribute filters: APPLET with a null filter list, OBJECT
        // with two classid values, and EMBED with three Java MIME types. createNamedNodeMap
        // gathers the matching elements.
        Dictionary<String, List<KeyValuePair<String, String>>> args = new Dictionary<>(2);
        args.addItem("APPLET", null);

        List<KeyValuePair<String, String>> objectValues = new List<>(2);
        objectValues.addItem(new KeyValuePair<>("classid", "clsid:CAFEEFAC-00"));
        objectValues.addItem(new KeyValuePair<>("classid", "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"));
        args.addItem("OBJECT", objectValues);

        List<KeyValuePair<String, String>> embedValues = new List<>(3);
        embedValues.addItem(new KeyValuePair<>("type", "application/x-java-applet"));
        embedValues.addItem(new KeyValuePair<>("type", "application/x-java-bean"));
        embedValues.addItem(new KeyValuePair<>("type", "application/x-java-vm"));
        args.addItem("EMBED", embedValues);

        return new HtmlElementCollection2(createNamedNodeMap(args));
    }

    public final CellNode getLinks() {
        Dictionary<String, List<KeyValuePair<String, String>>> args = new Dictionary<>(2);
        List<KeyValuePair<String, String>> kv;

        // A is listed with an href filter whose value is null, and AREA with no filter list at
        // all; createNamedNodeMapNs does the matching.
        kv = new List<>();
        kv.addItem(new KeyValuePair<>("href", null));
        args.addItem("A", kv);
        args.addItem("AREA", null);

        return new HtmlElementCollection2(createNamedNodeMapNs(args));
    }

    public final CellNode getForms() {
        return new HtmlElementCollection2(this.getElementsByTagName("FORM"));
    }

    public final CellNode getAnchors() {
        // Same shape as getLinks, but with only A elements carrying a name filter.
        Dictionary<String, List<KeyValuePair<String, String>>> args = new Dictionary<>(1);
        List<KeyValuePair<String, String>> kv;

        kv = new List<>();
        kv.addItem(new KeyValuePair<>("name", null));
        args.addItem("A", kv);

        return new HtmlElementCollection2(createNamedNodeMapNs(args));
    }

    private static final NameTable headElements = new NameTable(
            "HEAD",
            "BASE",
            "COMMAND",
            "LINK",
            "META",
            "STYLE",
            "TITLE");
    /**
     * Held exactly as given; nothing in this class derives or checks it.
     */
    private String baseUrl;

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String value) {
        baseUrl = value;
    }

    public final Reference getElementsByName(String elementName) {
        return getElementsByTagName(elementName);
    }

    public void accept(NodeVisitor visitor) {
        StyledElement elmement = ObjectCasts.castTo(getNamespaces(), StyledElement.class);
        if (elmement != null) elmement.accept(visitor);
    }

    @Override
    public final StyleSheets getStyleSheets() {
        // Created on first call with this document as its owner and then reused, so every caller
        // gets the same StyleSheetCollection.
        if (styleSheets == null)
            styleSheets = new StyleSheetCollection(this);
        return styleSheets;
    }

    @Override
    public final StyleValue getStyleValue(Property p, String key) {
        // p must be an AttachedValue, because this cast throws ClassCastException for any other
        // Property.
        AttachedValue aw = (AttachedValue) p;
        return aw.getStyleValue();
    }

    @Override
    public final ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public final void setResourceLoader(ResourceLoader value) {
        resourceLoader = value;
    }

    @Override
    public final DeclarationBlock getDeclarationBlock(String key) {
        // Example: a null or "" key looks up "DEFAULT_ELEMENT". Any other key is normalized first,
        // so two keys that normalize to the same string find the same block.
        if (StringHelper.isNullOrEmpty(key)) key = defaultElementName;
        else key = StringHelper.normalize(key);

        if (attributes.containsKey(key))
            return attributes.get_Item(key);

        // Returns null, not an empty block, when nothing is stored under the key.
        return null;
    }

    @Override
    public final void setDeclarationBlock(String key, DeclarationBlock value) {
        if (StringHelper.isNullOrEmpty(key)) key = defaultElementName;
        else key = StringHelper.normalize(key);

        // Overwrites an existing entry or adds a new one, so each normalized key holds at most one
        // block.
        if (attributes.containsKey(key))
            attributes.set_Item(key, value);
        else
            attributes.addItem(key, value);
    }

    @Override
    public final StyleValue resolveValue(Property p, String key) {
        AttachedValue aw = (AttachedValue) p;

        // Two-step lookup: if the property has no block for key, the resource loader loads the
        // property and the lookup is retried. The second result goes to the resolver even if it is
        // still null.
        DeclarationBlock block = aw.getDeclarationBlock(key);
        if (block == null) {
            getResourceLoader().load(aw);
            block = aw.getDeclarationBlock(key);
        }
        // Uses the field directly, which is the same loader that getResourceLoader returns.
        return styleEngine.resolve(block, resourceLoader);
    }

    public final ChildNodes getChildNodes() {
        // Built once as a DefaultChildNodes bound to this document and cached after the first
        // call.
        if (childNodes == null)
            childNodes = new DefaultChildNodes(this);
        return childNodes;
    }
}
