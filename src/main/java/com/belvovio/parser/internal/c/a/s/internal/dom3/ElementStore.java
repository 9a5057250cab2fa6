package com.belvovio.parser.internal.c.a.s.internal.dom3;

import com.belvovio.parser.internal.c.a.s.internal.documents.DocumentBase;

/**
 * Document-level store that looks up its named properties, resources, nodes, tables and
 * references.
 */
public interface ElementStore extends Element2, DocumentBase {
    /**
     * Gets the section node.
     */
    DocumentTypeNode getSection();
    /**
     * Gets the root node.
     */
    DomNode getRoot();


    /**
     * Gets the namespaces.
     */
    Property getNamespaces();

    /**
     * Gets a property by name.
     */
    Property getProperty(String name);

    /**
     * Gets a resource by name.
     */

    Resource getResource(String name);

    /**
     * Gets a node by name.
     */
    Node2 getNode(String name);


    /**
     * Gets a table by name.
     */
    TableNode getTable(String name);

    /**
     * Creates a section node.
     */
    DocumentTypeNode createSection(String id, String content, String encode, String decode);


    /**
     * Gets a reference by name.
     */
    Reference getReference(String name);

    /**
     * Gets a property by name and namespace.
     */
    Property getPropertyByNamespace(String name, String resolver);

    /**
     * Removes a node by name.
     */
    void removeNode(String name);


    /**
     * Gets the configuration.
     */
    Configuration getContext();
}
