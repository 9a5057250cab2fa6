/*
 * Navigates a tree of ConfigXmlNode objects with XPath-style moves and type classifications. The
 * position is a current node plus an optional namespace declaration: when namespaceDecl is set,
 * the navigator stands on that xmlns attribute while node stays on the owning element, so moving
 * to the parent just clears it. Entity-reference nodes (type 5) are looked through by resolveNode,
 * getNextContentNode and getParentNode, and type 10 and 17 nodes are skipped, so content reads as
 * if references were expanded. Namespace iteration records prefixes already reported in
 * nsDeclarations, which copies receive read-only and replace before adding to.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.api.mail.system.collections.ArrayList;

class XmlNodeNavigator extends XPathNavigator implements NodeAccessor {
    XmlNodeNavigator(ConfigXmlNode node) {
        this.node = node;
        // An attribute in the xmlns namespace becomes a namespace position: the declaration is
        // kept and the navigator stands on its owner element.
        if (node.getNodeType() == 2 && "http://www.w3.org/2000/xmlns/".equals(node.getNamespaceUri())) {
            namespaceDecl = (NodeAttribute) node;
            this.node = namespaceDecl.getOwnerElement();
        }
    }

    ConfigXmlDocument getDocument() {
        // For a type 9 node the node itself is the document, otherwise the node's owning document
        // is used.
        return (node.getNodeType() == 9) ? ((node instanceof ConfigXmlDocument) ? (ConfigXmlDocument) node : null) : node.getDocument();
    }

    @Override
    public String getName() {
        return node.getQualifiedName();
    }

    @Override
    public boolean hasAttributes() {
        // A namespace position has no attributes or children.
        if (getNamespaceDecl() != null)
            return false;
        ConfigXmlElement element = (node instanceof ConfigXmlElement) ? (ConfigXmlElement) node : null;
        // Only non-namespace attributes count: attributes xmlns:a and id give true, while xmlns:a
        // alone gives false.
        if (element != null && element.hasAttributes()) {
            for (int i = 0; i < node.getAttributes().size(); i++) {
                if (!"http://www.w3.org/2000/xmlns/".equals(node.getAttributes().get(i).getNamespaceUri())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean hasChildren() {
        if (getNamespaceDecl() != null)
            return false;
        int ntype = getNodeType();
        // Only classified types 0 and 1 can have children, and resolveNode decides whether a
        // visible child exists, so an element whose only child is an empty entity reference
        // reports false.
        return (ntype == 0 || ntype == 1) && resolveNode(node) != null;
    }

    public NodeAttribute getNamespaceDecl() {
        return namespaceDecl;
    }

    public void setNamespaceDecl(NodeAttribute value) {
        // Setting a declaration records its local name in nsDeclarations, so later namespace moves
        // treat that prefix as already reported; setting null discards the list. A read-only list
        // received from copy() is replaced by a mutable copy before being changed.
        if (value == null) {
            nsDeclarations = null;
        } else {
            if (nsDeclarations == null) {
                nsDeclarations = new ArrayList();
            } else if (nsDeclarations.isReadOnly()) {
                nsDeclarations = new ArrayList(nsDeclarations);
            }
            nsDeclarations.addItem(value.getLocalName());
        }
        namespaceDecl = value;
    }

    @Override
    public String getPrefix() {
        NodeAttribute attr = getNamespaceDecl();
        if (attr != null) {
            // The document's own xml declaration reports "xml". A declaration whose local name is
            // "xmlns" reports an empty prefix; any other reports the attribute's local name.
            if (attr == getDocument().getXmlNamespaceDecl()) {
                return "xml";
            }
            return "xmlns".equals(attr.getLocalName()) ? StringHelper.EMPTY : attr.getLocalName();
        }
        int ntype = getNodeType();
        return (ntype == 1 || ntype == 2 || ntype == 7 || ntype == 3) ? node.getName() : StringHelper.EMPTY;
    }

    @Override
    public String getLocalName() {
        // On a namespace position the local name is the declared prefix, as given by getPrefix.
        if (getNamespaceDecl() != null)
            return getPrefix();
        int ntype = getNodeType();
        return (ntype == 1 || ntype == 2 || ntype == 7 || ntype == 3) ? node.getLocalName() : StringHelper.EMPTY;
    }

    @Override
    public String getNamespaceUri() {
        return (getNamespaceDecl() != null) ? StringHelper.EMPTY : node.getNamespaceUri();
    }

    @Override
    public int getNodeType() {
        if (getNamespaceDecl() != null)
            return 3;
        // Adjacent text runs count as text; runs of significant whitespace alone count as significant whitespace
        ConfigXmlNode contentNode = node;
        boolean foundSignificantWS = false;
        // Example: a type 14 node followed by a type 3 node gives 4; type 14 then 13 then an
        // element gives 5; a lone type 13 with nothing text-like after it falls back to the node's
        // category.
        do {
            switch (contentNode.getNodeType()) {
                case 3:
                case 4:
                    return 4;
                case 13:
                    contentNode = getNextContentNode(contentNode);
                    break;
                case 14:
                    foundSignificantWS = true;
                    contentNode = getNextContentNode(contentNode);
                    break;
                default:
                    contentNode = null;
                    break;
            }
        } while (contentNode != null);
        if (foundSignificantWS)
            return 5;
        return node.getNodeCategory();
    }

    @Override
    public String getValue() {
        switch (getNodeType()) {
            case 0:
            case 1: {
                return node.getBaseUri();
            }
            case 3: {
                // The document's own xml declaration yields the fixed XML namespace URI; any other
                // declaration yields its attribute value.
                return getNamespaceDecl() == getDocument().getXmlNamespaceDecl() ? "http://www.w3.org/XML/1998/namespace" : getNamespaceDecl().getValue();
            }
            case 2:
            case 7:
            case 8: {
                return node.getValue();
            }
            case 4:
            case 5:
            case 6: {
                // Text-like values join the current node's value with each following content node
                // of category 4, 5 or 6, stopping at the first other category. Example: values "a"
                // and "b" followed by a comment give "ab".
                String val = node.getValue();
                for (ConfigXmlNode contentNode = getNextContentNode(node); contentNode != null; contentNode = getNextContentNode(contentNode)) {
                    switch (contentNode.getNodeCategory()) {
                        case 4:
                        case 5:
                        case 6: {
                            val = StringHelper.concat(val, contentNode.getValue());
                            continue;
                        }
                        default: {
                            return val;
                        }
                    }
                }
                return val;
            }
            default: {
                return StringHelper.EMPTY;
            }
        }
    }

    @Override
    public String getBaseUri() {
        return node.getNodeNameOrUri();
    }

    private boolean declarePrefix(String prefix, String uri) {
        // True means the prefix is already recorded, so the caller skips the declaration as
        // shadowed by a nearer one. A declaration with an empty URI is also skipped and records
        // "xmlns", so later default declarations are skipped too. Otherwise nothing is recorded
        // here; the caller records the prefix through setNamespaceDecl.
        if (nsDeclarations != null && nsDeclarations.contains(prefix))
            return true;
        if (StringHelper.areEqual(uri, StringHelper.EMPTY)) {
            if (nsDeclarations == null) {
                nsDeclarations = new ArrayList();
            } else if (nsDeclarations.isReadOnly()) {
                nsDeclarations = new ArrayList(nsDeclarations);
            }
            nsDeclarations.addItem("xmlns");
            return true;
        }
        return false;
    }

    @Override
    public XPathNavigator copy() {
        XmlNodeNavigator that = new XmlNodeNavigator(node);
        that.namespaceDecl = namespaceDecl;
        // The copy gets a read-only form of a mutable list, so it must make its own list before
        // adding a prefix.
        that.nsDeclarations = (nsDeclarations != null && !nsDeclarations.isReadOnly()) ? ArrayList.readOnly(nsDeclarations) : nsDeclarations;
        return that;
    }

    @Override
    public boolean isDescendant(XPathNavigator nav) {
        if (getNamespaceDecl() != null)
            return false;
        XmlNodeNavigator that = (nav instanceof XmlNodeNavigator) ? (XmlNodeNavigator) nav : null;
        if (that == null)
            return false;
        // An attribute's search starts at its owner element, other nodes start at their parent;
        // this navigator is an ancestor only if its node is on that chain, so a node is not its
        // own descendant.
        ConfigXmlNode thatAttachElem = (that.node.getNodeType() == 2) ? ((NodeAttribute) that.node).getOwnerElement() : that.node.getParentNode();
        for (ConfigXmlNode parent = thatAttachElem; parent != null; parent = parent.getParentNode()) {
            if (parent == node) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSamePosition(XPathNavigator nav) {
        XmlNodeNavigator that = (nav instanceof XmlNodeNavigator) ? (XmlNodeNavigator) nav : null;
        // Node and declaration must both match, so an element and a namespace position on that
        // element are different positions.
        return that != null && node == that.node && getNamespaceDecl() == that.getNamespaceDecl();
    }

    @Override
    public boolean moveTo(XPathNavigator other) {
        XmlNodeNavigator that = (other instanceof XmlNodeNavigator) ? (XmlNodeNavigator) other : null;
        // Moving only succeeds within the same document; otherwise false is returned and the
        // position is unchanged.
        if (that != null && getDocument() == that.getDocument()) {
            node = that.node;
            setNamespaceDecl(that.getNamespaceDecl());
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToAttribute(String localName, String namespaceURI) {
        if (hasAttributes()) {
            NodeAttribute attr = node.getAttributes().getNamedItem(localName, namespaceURI);
            if (attr != null) {
                node = attr;
                setNamespaceDecl(null);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveToNamespacePrefix(String namespacePrefix) {
        // The xml prefix resolves to the document's own declaration from any position.
        if ("xml".equals(namespacePrefix)) {
            setNamespaceDecl(getDocument().getXmlNamespaceDecl());
            return true;
        }
        if (getNodeType() != 1)
            return false;
        ConfigXmlElement element = (node instanceof ConfigXmlElement) ? (ConfigXmlElement) node : null;
        // Checks the element and then each ancestor element, nearest first, for an xmlns attribute
        // whose local name equals the prefix; the first match becomes the position.
        do {
            if (element.hasAttributes()) {
                for (int i = 0; i < element.getAttributes().size(); i++) {
                    NodeAttribute attr = element.getAttributes().get(i);
                    if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceUri()) && StringHelper.areEqual(attr.getLocalName(), namespacePrefix)) {
                        setNamespaceDecl(attr);
                        return true;
                    }
                }
            }
            ConfigXmlNode node = getParentNode(element);
            element = (node instanceof ConfigXmlElement) ? (ConfigXmlElement) node : null;
        } while (element != null);
        return false;
    }

    @Override
    public boolean moveToFirstAttribute() {
        if (getNodeType() == 1) {
            if (!((node instanceof ConfigXmlElement) ? (ConfigXmlElement) node : null).hasAttributes())
                return false;
            // Namespace declarations are skipped; the first other attribute becomes the position.
            for (int i = 0; i < node.getAttributes().size(); i++) {
                NodeAttribute attr = node.getAttributes().get(i);
                if (!"http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceUri())) {
                    node = attr;
                    setNamespaceDecl(null);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean moveToFirstChild() {
        if (hasChildren()) {
            ConfigXmlNode child = resolveNode(node);
            if (child == null)
                return false;
            node = child;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToNamespace(int namespaceScope) {
        if (getNodeType() != 1)
            return false;
        ConfigXmlElement element = (node instanceof ConfigXmlElement) ? (ConfigXmlElement) node : null;
        // Scope as used here: 2 stops after the current element, 0 climbs all ancestors and
        // finally offers the document's xml declaration, and any other value climbs without it.
        // Prefixes already reported by a nearer element are skipped through declarePrefix.
        do {
            if (element.hasAttributes()) {
                for (int i = 0; i < element.getAttributes().size(); i++) {
                    NodeAttribute attr = element.getAttributes().get(i);
                    if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceUri())) {
                        if (!declarePrefix(attr.getLocalName(), attr.getValue())) {
                            setNamespaceDecl(attr);
                            return true;
                        }
                    }
                }
            }
            if (namespaceScope == 2) {
                return false;
            }
            ConfigXmlNode node = getParentNode(element);
            element = (node instanceof ConfigXmlElement) ? (ConfigXmlElement) node : null;
        } while (element != null);

        if (namespaceScope == 0) {
            // If the xml declaration's prefix was already recorded there is nothing left to offer.
            if (declarePrefix(getDocument().getXmlNamespaceDecl().getLocalName(), getDocument().getXmlNamespaceDecl().getValue())) {
                return false;
            }
            setNamespaceDecl(getDocument().getXmlNamespaceDecl());
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToId(String id) {
        // The document resolves the id; an unknown id leaves the position unchanged.
        ConfigXmlElement elem = getDocument().getElementById(id);
        if (elem == null)
            return false;
        node = elem;
        return true;
    }

    @Override
    public boolean moveToNext() {
        if (getNamespaceDecl() != null)
            return false;
        ConfigXmlNode next = node;
        // From a text position the whole run of adjacent type 3, 4, 13 and 14 siblings is skipped,
        // so text, whitespace, element moves straight to the element; if the run ends the parent's
        // content, false is returned.
        if (getNodeType() == 4) {
            // Skip the rest of the current text run
            while (true) {
                next = getNextContentNode(next);
                if (next == null)
                    return false;
                switch (next.getNodeType()) {
                    case 3:
                    case 4:
                    case 13:
                    case 14:
                        continue;
                    default:
                        break;
                }
                break;
            }
        } else {
            next = getNextContentNode(next);
        }
        if (next == null)
            return false;
        node = next;
        return true;
    }

    @Override
    public boolean moveToNextAttribute() {
        if (node == null)
            return false;
        // Only attribute positions advance: the current attribute is found by identity among its
        // owner's attributes and the next non-namespace attribute after it is taken.
        if (getNodeType() != 2)
            return false;
        ConfigXmlElement e = ((NodeAttribute) node).getOwnerElement();
        if (e == null) {
            return false;
        }
        int i = 0, n = e.getAttributes().size();
        while (i < n && e.getAttributes().get(i) != node)
            i++;
        if (i == n) {
            return false;
        }
        for (i++; i < n; i++) {
            if (!("http://www.w3.org/2000/xmlns/".equals(e.getAttributes().get(i).getNamespaceUri()))) {
                node = e.getAttributes().get(i);
                setNamespaceDecl(null);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveToNextNamespace(int namespaceScope) {
        // The xml declaration is the last item moveToNamespace and this method hand out, so
        // iteration ends there.
        if (getNamespaceDecl() == getDocument().getXmlNamespaceDecl())
            return false;
        if (getNamespaceDecl() == null)
            return false;
        ConfigXmlElement element = getNamespaceDecl().getOwnerElement();
        if (element == null) {
            return false;
        }
        int i = 0, n = element.getAttributes().size();
        while (i < n && element.getAttributes().get(i) != getNamespaceDecl())
            i++;
        if (i == n) {
            return false;
        }
        // Continues after the current declaration on its element, then climbs ancestor elements
        // unless scope is 2, and finally offers the xml declaration for scope 0, skipping prefixes
        // already reported, in the same order as moveToNamespace.
        for (i++; i < n; i++) {
            if ("http://www.w3.org/2000/xmlns/".equals(element.getAttributes().get(i).getNamespaceUri())) {
                NodeAttribute attr = element.getAttributes().get(i);
                if (!declarePrefix(attr.getLocalName(), attr.getValue())) {
                    setNamespaceDecl(attr);
                    return true;
                }
            }
        }
        if (namespaceScope == 2) {
            return false;
        }
        ConfigXmlNode node = getParentNode(element);
        element = (node instanceof ConfigXmlElement) ? (ConfigXmlElement) node : null;
        for (; element != null; ) {
            if (element.hasAttributes()) {
                for (i = 0; i < element.getAttributes().size(); i++) {
                    NodeAttribute attr = element.getAttributes().get(i);
                    if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceUri())) {
                        if (!declarePrefix(attr.getLocalName(), attr.getValue())) {
                            setNamespaceDecl(attr);
                            return true;
                        }
                    }
                }
            }
            node = getParentNode(element);
            element = (node instanceof ConfigXmlElement) ? (ConfigXmlElement) node : null;
        }

        if (namespaceScope == 0) {
            if (declarePrefix(getDocument().getXmlNamespaceDecl().getLocalName(), getDocument().getXmlNamespaceDecl().getValue())) {
                return false;
            }
            setNamespaceDecl(getDocument().getXmlNamespaceDecl());
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToParent() {
        // Leaving a namespace position returns to the owning element, since node already points
        // there.
        if (getNamespaceDecl() != null) {
            setNamespaceDecl(null);
            return true;
        }
        if (node.getNodeType() == 2) {
            ConfigXmlElement element = ((NodeAttribute) node).getOwnerElement();
            if (element != null) {
                node = element;
                setNamespaceDecl(null);
                return true;
            }
            return false;
        }
        ConfigXmlNode parent = getParentNode(node);
        if (parent == null) {
            return false;
        }
        node = parent;
        setNamespaceDecl(null);
        return true;
    }

    @Override
    public void moveToRoot() {
        NodeAttribute attr = (node instanceof NodeAttribute) ? (NodeAttribute) node : null;
        ConfigXmlNode element = (attr != null) ? attr.getOwnerElement() : node;
        if (element == null) {
            return;
        }
        // Climbs past entity references to the topmost ancestor; an attribute starts from its
        // owner element, and one without an owner leaves the position unchanged.
        for (ConfigXmlNode parent = getParentNode(element); parent != null; parent = getParentNode(parent)) {
            element = parent;
        }
        node = element;
        setNamespaceDecl(null);
    }

    private ConfigXmlNode getNodeOrNamespace() {
        return getNamespaceDecl() != null ? getNamespaceDecl() : node;
    }

    @Override
    public ConfigXmlNode getNode() {
        return getNodeOrNamespace();
    }

    // First child, looking through entity references and skipping document type declarations
    private ConfigXmlNode resolveNode(ConfigXmlNode node) {
        if (node.getFirstChild() == null)
            return null;
        switch (node.getFirstChild().getNodeType()) {
            case 5: {
                // Children are scanned in order: a nested reference is resolved recursively and
                // the first non-reference child or resolved descendant wins, while a reference
                // that resolves to nothing is passed over.
                for (ConfigXmlNode n : (Iterable<ConfigXmlNode>) node.getChildNodes()) {
                    if (n.getNodeType() == 5) {
                        ConfigXmlNode t = resolveNode(n);
                        if (t != null)
                            return t;
                    } else {
                        return n;
                    }
                }
                return null;
            }
            case 10:
            case 17: {
                // A leading type 10 or 17 child is skipped by taking the next content node after
                // it.
                return getNextContentNode(node.getFirstChild());
            }
            default: {
                return node.getFirstChild();
            }
        }
    }

    // Next sibling, looking through entity references in both directions
    private ConfigXmlNode getNextContentNode(ConfigXmlNode node) {
        ConfigXmlNode n = node.getNextSibling();
        if (n != null) {
            switch (n.getNodeType()) {
                case 5: {
                    ConfigXmlNode t = resolveNode(n);
                    if (t != null)
                        return t;
                    // An empty entity reference is passed over by moving to its own next sibling.
                    return getNextContentNode(n);
                }
                case 10:
                case 17: {
                    return getNextContentNode(n);
                }
                default: {
                    return node.getNextSibling();
                }
            }
        }
        // After the last node inside an entity reference, the search continues after the reference
        // itself.
        if (node.getParentNode() != null && node.getParentNode().getNodeType() == 5) {
            return getNextContentNode(node.getParentNode());
        }
        return null;
    }

    // Nearest ancestor that is not an entity reference
    private ConfigXmlNode getParentNode(ConfigXmlNode n) {
        if (n.getParentNode() == null)
            return null;
        for (ConfigXmlNode node = n.getParentNode(); node != null; node = node.getParentNode()) {
            if (node.getNodeType() != 5)
                return node;
        }
        return null;
    }

    @Override
    public String lookupNamespace(String prefix) {
        return super.lookupNamespace(prefix);
    }

    @Override
    public Object deepClone() {
        return copy();
    }

    private ConfigXmlNode node;
    private NodeAttribute namespaceDecl;
    private ArrayList nsDeclarations;
}
