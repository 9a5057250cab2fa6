package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;

/**
 * The JSON node base class.
 */
abstract class JsonNode {
    static final String TAG_OPEN = StringDecoder.decode(new byte[]{});
    static final String TAG_CLOSE = StringDecoder.decode(new byte[]{});
    static final String TYPE_NAME_C = StringDecoder.decode(new byte[]{});
    static final String TYPE_NAME_D = StringDecoder.decode(new byte[]{});
    static final String TYPE_NAME_E = StringDecoder.decode(new byte[]{});
    static final String TYPE_NAME_F = StringDecoder.decode(new byte[]{});
    static final String TYPE_NAME_G = StringDecoder.decode(new byte[]{});
    static final String TYPE_NAME_H = StringDecoder.decode(new byte[]{});
    static final String TYPE_NAME_I = StringDecoder.decode(new byte[]{});
    
    private final String name;
    private final CookieCollection namespaces;
    
    /**
     * Gets the name of the node.
     *
     * @return The name of the node.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Initializes a new instance of the {@code JsonNode} class.
     *
     * @param name The name of the node.
     */
    protected JsonNode(String name) {
        this(name, new CookieCollection());
    }
    
    /**
     * Initializes a new instance of the {@code JsonNode} class.
     *
     * @param name           The name of the node.
     * @param namespaces     The collection of namespace attributes.
     */
    protected JsonNode(String name, CookieCollection namespaces) {
        this.name = name;
        CookieCollection temp = namespaces;
        if (temp == null) {
            temp = new CookieCollection();
        }
        this.namespaces = temp;
    }
    
    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append(TAG_OPEN);
        sb.append(':');
        sb.append(getName());
        sb.append(CookieStrings.empty);
        sb.append(getNamespaces());
        sb.append(TAG_CLOSE);
        sb.append(':');
        sb.append(getName());
        sb.append(CookieStrings.empty);
        return sb.toString();
    }
    
    /**
     * Gets the collection of namespace attributes.
     *
     * @return The collection of namespace attributes.
     */
    public final CookieCollection getNamespaces() {
        return namespaces;
    }
    
    /**
     * Gets the child node with the specified name.
     *
     * @param name The name of the child node.
     * @return The instance of the child node.
     */
    public final CookieCollection resolveNamespace(String name) {
        return getNamespaces().filterByName(name);
    }
    
    /**
     * Gets an attribute with the specified name.
     *
     * @param name The name of the attribute.
     * @return The instance of the attribute.
     */
    public final TextItemBase2 resolveAttribute(String name) {
        return getNamespaces().getCookie(name);
    }
}
