package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * The node factory.
 */
class JsonNodeFactory {
    
    private static final JsonNodeFactory INSTANCE = new JsonNodeFactory();
    private static final GuidTable TYPE_FACTORY_MAP = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));
    
    /**
     * Gets the current instance of the node factory.
     *
     * @return The instance of the node factory.
     */
    public static JsonNodeFactory getInstance() {
        return INSTANCE;
    }
    
    /**
     * Prevents a default instance of the {@code JsonNodeFactory} class from being created.
     */
    private JsonNodeFactory() {
    }
    
    /**
     * Creates the specified json node.
     *
     * @param typeName    Name of the type.
     * @param namespaces  The namespaces.
     * @return Json node.
     */
    public final JsonNode create(String typeName, CookieCollection namespaces) {
        ArgumentGuard.checkNotNull(typeName, StringDecoder.decode(new byte[]{}));
        String key = StringHelper.toKey(typeName);
        switch (TYPE_FACTORY_MAP.indexOf(key)) {
            case 0: {
                return new FreebusyQueryMessage(namespaces);
            }
            case 1: {
                return new JsonStringNode(namespaces);
            }
            case 2: {
                return new FreebusyMessageBase(namespaces);
            }
            case 3: {
                return new JsonBooleanNode(namespaces);
            }
            case 4: {
                return new MapiPropertyContainer2(namespaces);
            }
            case 5: {
                return new JsonGuidNode(namespaces);
            }
            case 6: {
                return new DefaultMessageFilter(namespaces);
            }
            case 7: {
                return new FormattedJsonNode(namespaces);
            }
            case 8: {
                return new PropertyPairDescriptor(namespaces);
            }
            default: {
                return new JsonCustomNode(key, namespaces);
            }
        }
    }
    
    /**
     * Creates the specified json node.
     *
     * @param typeName     Name of the type.
     * @param namespaces   The namespaces.
     * @param formatInfo   The format information.
     * @return Json node.
     */
    public final JsonNode create(String typeName, CookieCollection namespaces, JsonFormatOptions formatInfo) {
        JsonNode result;
        if (formatInfo != null) {
            if (StringHelper.equalsIgnoreCase(JsonNode.TYPE_NAME_G, typeName)) {
                result = new FormattedJsonNode(namespaces, formatInfo);
            } else if (StringHelper.equalsIgnoreCase(JsonNode.TYPE_NAME_C, typeName)) {
                result = new JsonStringNode(namespaces, formatInfo);
            } else if (StringHelper.equalsIgnoreCase(JsonNode.TYPE_NAME_D, typeName)) {
                result = new MapiPropertyContainer2(namespaces, formatInfo);
            } else
                throw new ArgumentException(typeName);
        } else {
            result = create(typeName, namespaces);
        }
        return result;
    }
}
