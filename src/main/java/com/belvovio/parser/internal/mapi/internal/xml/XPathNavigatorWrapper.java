/*
 * An XPathNavigator that forwards each query and move to an inner navigator. The inner one is
 * chosen at construction: a generic XmlNodeNavigator over the source node when useGenericNavigator
 * is set, otherwise whatever navigator the source creates. Copies keep the same source but copy
 * the inner navigator, so moving a copy leaves the original where it was. Methods that take
 * another navigator unwrap it when it is also a wrapper, so positions are compared between the two
 * inner navigators.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class XPathNavigatorWrapper extends XPathNavigator implements NodeAccessor {
    public XPathNavigatorWrapper(NavigatorSource source) {
        this.source = source;
        // useGenericNavigator is static and fixed when the class initialises, so every wrapper in
        // a run takes the same branch.
        if (useGenericNavigator)
            delegate = new XmlNodeNavigator(source.getNode());
        else
            delegate = source.createNavigator();
    }

    public XPathNavigatorWrapper(XPathNavigatorWrapper right) {
        source = right.source;
        // Copying the delegate gives the new wrapper its own position over the same source.
        delegate = right.delegate.copy();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public String getPrefix() {
        return delegate.getPrefix();
    }

    @Override
    public String getLocalName() {
        return delegate.getLocalName();
    }

    @Override
    public String getNamespaceUri() {
        return delegate.getNamespaceUri();
    }

    @Override
    public int getNodeType() {
        return delegate.getNodeType();
    }

    @Override
    public String getValue() {
        return delegate.getValue();
    }

    @Override
    public String getBaseUri() {
        return delegate.getBaseUri();
    }

    @Override
    public boolean hasChildren() {
        return delegate.hasChildren();
    }

    @Override
    public boolean hasAttributes() {
        return delegate.hasAttributes();
    }

    @Override
    public XPathNavigator copy() {
        return new XPathNavigatorWrapper(this);
    }

    @Override
    public ConfigXmlNode getNode() {
        // The delegate must implement NodeAccessor for this cast to succeed; XmlNodeNavigator
        // does.
        return ((NodeAccessor) delegate).getNode();
    }

    @Override
    public boolean isSamePosition(XPathNavigator right) {
        XPathNavigatorWrapper impl = (right instanceof XPathNavigatorWrapper) ? (XPathNavigatorWrapper) right : null;
        return (impl != null) ? delegate.isSamePosition(impl.delegate) : delegate.isSamePosition(impl);
    }

    @Override
    public boolean moveTo(XPathNavigator other) {
        XPathNavigatorWrapper impl = (other instanceof XPathNavigatorWrapper) ? (XPathNavigatorWrapper) other : null;
        return (impl != null) ? delegate.moveTo(impl.delegate) : delegate.moveTo(impl);
    }

    @Override
    public boolean moveToFirstAttribute() {
        return delegate.moveToFirstAttribute();
    }

    @Override
    public boolean moveToFirstChild() {
        return delegate.moveToFirstChild();
    }

    @Override
    public boolean moveToNamespace(int namespaceScope) {
        return delegate.moveToNamespace(namespaceScope);
    }

    @Override
    public boolean moveToId(String id) {
        return delegate.moveToId(id);
    }

    @Override
    public boolean moveToNext() {
        return delegate.moveToNext();
    }

    @Override
    public boolean moveToNextAttribute() {
        return delegate.moveToNextAttribute();
    }

    @Override
    public boolean moveToNextNamespace(int namespaceScope) {
        return delegate.moveToNextNamespace(namespaceScope);
    }

    @Override
    public boolean moveToParent() {
        return delegate.moveToParent();
    }

    @Override
    public void moveToRoot() {
        delegate.moveToRoot();
    }

    @Override
    public boolean moveToNamespacePrefix(String namespacePrefix) {
        return delegate.moveToNamespacePrefix(namespacePrefix);
    }

    @Override
    public boolean isEmptyElement() {
        return delegate.isEmptyElement();
    }

    @Override
    public boolean moveToAttribute(String localName, String namespaceURI) {
        return delegate.moveToAttribute(localName, namespaceURI);
    }

    @Override
    public boolean isDescendant(XPathNavigator nav) {
        XPathNavigatorWrapper impl = (nav instanceof XPathNavigatorWrapper) ? (XPathNavigatorWrapper) nav : null;
        // Unwrapping matters because the delegate recognises only navigators of its own kind;
        // XmlNodeNavigator.isDescendant, for example, returns false for anything that is not an
        // XmlNodeNavigator.
        return (impl != null) ? delegate.isDescendant(impl.delegate) : delegate.isDescendant(nav);
    }

    @Override
    public int comparePosition(XPathNavigator right) {
        XPathNavigatorWrapper impl = (right instanceof XPathNavigatorWrapper) ? (XPathNavigatorWrapper) right : null;
        return (impl != null) ? delegate.comparePosition(impl.delegate) : delegate.comparePosition(right);
    }

    @Override
    public Object deepClone() {
        // Cloning yields a wrapper with its own copy of the delegate, the same as copy().
        return copy();
    }

    private NavigatorSource source;
    private XPathNavigator delegate;

    // Uses the generic node navigator when this class shares its type handle with the document class
    static boolean useGenericNavigator = TypeHelper.getTypeInfo(XPathNavigatorWrapper.class).getHandle() == TypeHelper.getTypeInfo(ConfigXmlDocument.class).getHandle();
}
