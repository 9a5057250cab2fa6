package com.belvovio.parser.internal.xslt.runtime;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.engine.core.framework.internal.xml.XmlQualifiedName;

/**
 * Represents a list of extension objects and parameters that can be used by an
 * Xslt stylesheet.
 */
public class XsltArguments {

    /**
     * Parameters are keyed by qualified name (local name plus namespace). Extensions are keyed by
     * the namespace string alone.
     */
    private KeyMap parameters;

    private KeyMap extensions;

    public XsltTask rootTask;

    XsltTask currentTask;

    public final ObservableList<XsltTask> taskStack;

    /**
     * Initializes a new instance of the {@link XsltArguments} class.
     */
    public XsltArguments() {
        this.parameters = new KeyMap();
        this.extensions = new KeyMap();
        this.rootTask = null;
        // Building the list also sets currentTask to a TaskBroadcaster over it. rootTask stays
        // null until a caller assigns it.
        this.taskStack = new TaskObserverList(this);
    }

    /**
     * Returns the parameter with the name specified by {@code localName}
     * and the namespace URI specified by {@code namespaceUri}.
     */
    public final Object getParameter(String localName, String namespaceUri) {
        // Looks up with a new, unsealed name, so matching relies on name equality. Null arguments
        // are not checked here, unlike setParameter.
        return this.parameters.get(new XmlQualifiedName(localName, namespaceUri));
    }

    /**
     * Returns the extension object at the namespace URI specified by
     * {@code namespaceUri}.
     */
    public final Object getExtension(String namespaceUri) {
        return this.extensions.get(namespaceUri);
    }

    /**
     * Stores the parameter with the name specified by {@code localName} and
     * the namespace URI specified by {@code namespaceUri}.
     */
    public final void setParameter(String localName, String namespaceUri, Object parameter) {
        requireNonNull((Object) localName, "name");
        requireNonNull((Object) namespaceUri, "namespaceUri");
        // Null values are rejected, so a null result from getParameter means the parameter is
        // absent.
        requireNonNull(parameter, "parameter");

        XmlQualifiedName qname = new XmlQualifiedName(localName, namespaceUri);
        // The key is sealed before it goes into the map.
        qname.seal();
        // An existing parameter with the same name and namespace is replaced.
        this.parameters.put(qname, parameter);
    }

    /**
     * Stores the extension object {@code extension} at the namespace URI
     * specified by {@code namespaceUri}.
     */
    public final void setExtension(String namespaceUri, Object extension) {
        requireNonNull((Object) namespaceUri, "namespaceUri");
        requireNonNull(extension, "extension");

        // An existing extension for the same namespace is replaced.
        this.extensions.put(namespaceUri, extension);
    }

    /**
     * Removes the parameter with the name specified by {@code localName} and
     * the namespace URI specified by {@code namespaceUri} and returns it.
     */
    public final Object removeParameter(String localName, String namespaceUri) {
        XmlQualifiedName qname = new XmlQualifiedName(localName, namespaceUri);
        // Returns null when the parameter is absent; the remove is then a no-op.
        Object obj = this.parameters.get(qname);
        this.parameters.remove(qname);
        return obj;
    }

    /**
     * Removes the extension object at the namespace URI specified by
     * {@code namespaceUri} and returns it.
     */
    public final Object removeExtension(String namespaceUri) {
        Object obj = this.extensions.get(namespaceUri);
        this.extensions.remove(namespaceUri);
        return obj;
    }

    /**
     * Removes all user parameters and extension objects contained in the
     * {@link XsltArguments}.
     */
    public final void clear() {
        this.parameters.clear();
        this.extensions.clear();
        // Only the maps and rootTask are reset. taskStack and currentTask are left as they are.
        this.rootTask = null;
    }

    private static void requireNonNull(Object argument, String argumentName) {
        if (argument == null) {
            throw new ArgumentNullException2(argumentName);
        }
    }
}
