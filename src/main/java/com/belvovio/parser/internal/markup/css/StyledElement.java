/*
 * Carries CSS state for an element and drives visitor traversal of the styled tree. accept sends
 * the element through either the visit/leave pair or the visitEnd/visitExit pair of a NodeVisitor.
 * Between those two calls it walks the children, recursing into styled children and passing text
 * nodes to the visitor. Style data is built lazily and cached per element: the CssStyle context,
 * inline style, computed style, provider and wrapper. The cache they come from is taken from the
 * owner document, which must implement StoreFactory. Pseudo-element declaration blocks are kept in
 * a dictionary keyed by lower-cased name.
 */
package com.belvovio.parser.internal.markup.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.StyleCache;
import com.belvovio.parser.internal.c.a.s.internal.dom.Attr2;
import com.belvovio.parser.internal.c.a.s.internal.dom.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StringProperties;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StyleEntry;
import com.belvovio.parser.internal.c.a.s.internal.styling.StyleProvider;
import com.belvovio.parser.internal.c.a.s.internal.styling.StyleSet;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.css.CssStyle;

public class StyledElement extends ElementAttributes implements AttachedValue {
    public String elementName = null;
    private StyleCache styleCache;
    /**
     * Chooses the hook pair accept uses: true selects visitEnd/visitExit, false selects
     * visit/leave.
     */
    private boolean reversedVisit;
    private StyleProvider styleProvider;
    private StyleSet computedStyle;
    private StyleSet inlineStyle;
    /**
     * Keyed by lower-cased pseudo name; a null or empty name is stored under defaultStyleName.
     */
    private Dictionary<String, DeclarationBlock> pseudoStyles = new Dictionary<String, DeclarationBlock>();
    private String defaultStyleName = "DEFAULT_STYLE";
    private StyleEntry styleWrapper;

    /**
     * This form always builds a reversed-visit element, so accept calls visitEnd and visitExit for
     * it.
     */
    public StyledElement(XmlQualifiedName name, XmlDocument2 doc) {
        this(name, doc, true);
        reversedVisit = true;
    }

    public StyledElement(XmlQualifiedName name, XmlDocument2 doc, boolean reversedVisit) {
        super(name, doc);
        this.reversedVisit = reversedVisit;
    }

    /**
     * Filled on the first getContext call and reused afterwards; its list style kind controls
     * traversal here and dispatch in CssVisitorBase.
     */
    private CssStyle styleContext = null;

    public void accept(NodeVisitor visitor)
    {
        // An element without a style context is skipped together with its whole subtree.
        if (getContext() == null) {
            return;
        }

        // Kind 21 also suppresses the element and all its descendants: neither hook fires and the
        // children are not walked.
        if (getContext().getListStyle().getKind() == 21) {
            return;
        }
        if (reversedVisit) {
            visitor.visitEnd(this);
        } else {
            visitor.visit(this);
        }

        // Children are visited between the enter and exit hooks, giving visitors a nested,
        // depth-first order.
        acceptChildren(visitor);

        if (reversedVisit) {
            visitor.visitExit(this);
        } else {
            visitor.leave(this);
        }
    }

    public final void acceptChildren(NodeVisitor visitor) {
        // Children of kinds 6 and 7 are skipped when the owner's kind is 8 to 15.
        if (getContext().getListStyle().getKind() == 6
                || getContext().getListStyle().getKind() == 7) {
            // With no owner node, the children are walked normally.
            StyledElement ul = getOwnerNode() != null ? ((StyledElement) getOwnerNode()) : (StyledElement) null;
            if (ul != null) {
                switch (ul.getContext().getListStyle().getKind()) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        return;
                }
            }
        }

        // Styled children recurse through their own accept, so their kind checks apply to them;
        // text nodes go to visit(TextNode), and other node types are passed over.
        for (XmlNode cur = getFirstChild(); cur != null; cur = cur.getNextSibling()) {
            StyledElement element = ObjectCasts.<StyledElement> castTo(cur, StyledElement.class);
            if (element != null) {
                element.accept(visitor);
            } else {
                TextNode text = ObjectCasts.<TextNode> castTo(cur, TextNode.class);
                if (text != null) {
                    visitor.visit(text);
                }
            }

        }
    }

    /**
     * Builds the CssStyle once through CssStyle.forElement; every later call returns that same
     * object.
     */
    public final CssStyle getContext() {
        if (this.styleContext == null) {
            return (this.styleContext = CssStyle.forElement(this));
        }
        return this.styleContext;
    }

    /**
     * Returns null when there is no parent or the parent is not a StyledElement, which ends upward
     * walks such as findAncestorOfType.
     */
    public final StyledElement getParentElement() {
        return ObjectCasts.<StyledElement> castTo(getParent3(), StyledElement.class);
    }

    /**
     * Checks ancestors starting at the parent, never this element, and returns the nearest match
     * or null.
     */
    public final <T> T findAncestorOfType(Class<T> type) {
        for (StyledElement parent = getParentElement(); parent != null; parent = parent.getParentElement()) {
            T element = ObjectCasts.<T> castTo(parent, type);
            if (element != null) {
                return element;
            }
        }

        return null;
    }

    /**
     * Starts at the owner node and follows getNextProperty links, returning the first node
     * castable to type, or null.
     */
    public final <T> T findNodeOfType(Class<T> type) {
        Property sibling;
        for (sibling = getOwnerNode(); sibling != null; sibling = sibling.getNextProperty()) {
            T result = ObjectCasts.<T> castTo(sibling, type);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Returns the zero-based position of this element, matched by equals. For example, in [a,
     * this, b] the index goes to 0, then 1, and 1 is returned; a null item met before a match, or
     * no match at all, gives -1.
     */
    protected final int indexOf(IGenericEnumerable<Element2> collection) {
        int index = -1;
        Element2 item;
        for (IGenericEnumerator<Element2> enumerator = collection.iterator(); enumerator.hasNext(); ) {
            if ((item = enumerator.next()) == null) {
                return -1;
            }

            index++;
            if (item.equals(this)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Keeps the attribute set in step with value: it adds the owner document's attribute node when
     * wanted and absent, removes it when unwanted and present, and otherwise changes nothing, so
     * repeated calls have no further effect.
     */
    protected final void setClassPresent(String className, boolean value) {
        if (value && !getAttributes().contains(className)) {
            getAttributes().add(
                    ObjectCasts.<Attr2> castTo(this.getOwnerDocument().getAttributeNode(className), Attr2.class));
        } else if (!value && getAttributes().contains(className)) {
            getAttributes().remove(className);
        }
    }

    /**
     * The owner document is cast to StoreFactory, and the cache is fetched from it once per
     * element.
     */
    public final StyleCache getStyleCache() {
        if (styleCache == null) {
            styleCache = ((StoreFactory) getOwnerDocument()).getStyleCache();
        }
        return styleCache;
    }

    @Override
    public final StyleSet getInlineStyle() {
        // Built once; an element without a style attribute gets the inline style for an empty
        // string.
        if (inlineStyle == null) {
            if (!this.hasAttribute("style")) {
                inlineStyle = getStyleCache().getInlineStyle(StringExtensions.EMPTY, this);
            } else {
                String style = this.getAttributeValue("style");
                // A present attribute with a null value is treated as empty.
                if (style == null)
                    style = StringExtensions.EMPTY;
                String temp = style;
                // Only &quot; is decoded, and only when an ampersand is present. For example,
                // a:&quot;x&quot; becomes a:"x".
                if (StringExtensions.indexOf(temp, '&') != -1) {
                    temp = StringExtensions.replace(temp, "&quot;", "\"");
                }
                inlineStyle = getStyleCache().getInlineStyle(temp, this);
            }

        }

        return inlineStyle;
    }

    @Override
    public final DeclarationBlock getPseudoStyle(String name) {
        // A null or empty name maps to defaultStyleName, and other names are lower-cased, so
        // "Hover" and "hover" share one entry; a missing key gives null.
        String key;
        if (StringExtensions.isNullOrEmpty(name)) {
            key = this.defaultStyleName;
        } else {
            key = StringExtensions.toLowerCase(name);
        }
        if (pseudoStyles.containsKey(key)) {
            return pseudoStyles.get_Item(key);
        }
        return null;
    }

    @Override
    public final void setPseudoStyle(String name, DeclarationBlock value) {
        String key;
        if (StringExtensions.isNullOrEmpty(name)) {
            key = this.defaultStyleName;
        } else {
            key = StringExtensions.toLowerCase(name);
        }

        // Overwrites the entry for an existing key instead of adding a duplicate.
        if (pseudoStyles.containsKey(key)) {
            pseudoStyles.set_Item(key, value);
        } else {
            pseudoStyles.addItem(key, value);
        }

    }

    @Override
    public final StyleSet getComputedStyle() {
        // Computed once from the style cache and returned on every later call.
        if (computedStyle == null) {
            computedStyle = getStyleCache().getComputedStyle((AttachedValue) this);
        }

        return computedStyle;
    }

    @Override
    public final StyleProvider getStyleProvider() {
        // Fetched from the style cache on first use and reused afterwards.
        if (styleProvider == null) {
            styleProvider = getStyleCache().getStyleProvider(this);
        }

        return styleProvider;
    }

    public final StringProperties getStyleWrapper() {
        // Wraps getComputedStyle's result once and returns that same StyleEntry on later calls.
        if (styleWrapper == null) {
            styleWrapper = new StyleEntry(this.getComputedStyle());
        }

        return styleWrapper;
    }

}
