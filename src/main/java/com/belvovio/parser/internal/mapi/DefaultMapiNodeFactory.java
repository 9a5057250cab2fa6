/*
 * Shared singleton factory that hands out node writers. Generic nodes become
 * MapiStringPropertyNode, while root and directory nodes both become BinaryNode. The private
 * constructor leaves getInstance as the only way to obtain the factory.
 */
package com.belvovio.parser.internal.mapi;

class DefaultMapiNodeFactory extends PathResolverFactory {
    private static final DefaultMapiNodeFactory instance = new DefaultMapiNodeFactory();

    public static DefaultMapiNodeFactory getInstance() {
        return instance;
    }

    private DefaultMapiNodeFactory() {
    }

    @Override
    public PropertyWriter createGeneric() {
        return new MapiStringPropertyNode();
    }

    @Override
    public PropertyWriter createRoot() {
        return new BinaryNode();
    }

    @Override
    public PropertyWriter createDirectory() {
        return new BinaryNode();
    }
}
