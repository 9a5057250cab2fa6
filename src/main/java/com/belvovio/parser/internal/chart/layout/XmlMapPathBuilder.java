package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/// <summary>
/// Walks the schema of an XML map and builds a map from element xpaths to
/// element descriptors, resolving element references and binding mapped cells.
/// </summary>
class XmlMapPathBuilder {
    private ClearableNode root;
    private String namespace;
    private XmlMap xmlMap;

    /**
     * xmlMap is read here for its namespace prefix, so it must be non-null when the builder is
     * created.
     */
    XmlMapPathBuilder(ClearableNode root, XmlMap xmlMap) throws Exception {
        this.root = root;
        this.xmlMap = xmlMap;
        // The namespace prefix is prepended to every element and type name.
        this.namespace = xmlMap.getNamespacePrefix();
    }

    /// Traverses the schema, resolves refs, optionally binds columns and returns the xpath map.
    HashMap buildPathMap() {
        // Keys are absolute xpaths built from prefixed names, e.g. "/ns:order/ns:item"; values are
        // SchemaElement nodes.
        HashMap paths = new HashMap();
        // This map tracks ref paths: the key is the referenced name
        // and the value is the list of xpaths leading to the ref.
        HashMap refs = new HashMap();
        // Walk through all the elements and any top-level complexType.
        walkSchema(root, "", paths, refs);
        // Resolve the ref elements.
        resolveRefs(paths, refs);
        // Apply column bindings
        if (xmlMap != null) {
            // Bindings run after refs are resolved, so paths created by cloning referenced
            // elements can also receive ranges.
            applyColumnBindings(paths);
        }
        return paths;
    }

    // Resolves all the refs found in the xml schema.
    private void resolveRefs(HashMap paths, HashMap refs) {
        // Each pass resolves only names whose own subtree holds no pending ref, so a referenced
        // element is complete before its children are cloned. The loop ends once every name has
        // been handled, or when a pass handles no name, as with elements that refer to themselves.
        String key;
        // Resolve each of the refs.
        while (refs.size() > 0) {
            // Keep track of any top level refs.
            ArrayList markedForDeletion = new ArrayList();
            // Get a count of all the children refs.
            HashMap childRefCount = countChildRefs(refs);

            // Loop thru the ref paths hash record.
            for (String _key : (Set<String>) refs.keySet()) {
                // A name is taken only when it is not the first segment of any pending ref path,
                // that is, when no unresolved ref lies inside it.
                key = _key;

                // We only want to deal with the top level refs. We'll deal with the
                // children later.
                if (childRefCount.get(key) == null) {
                    // Find the referenced node. It may have child elements
                    // which we will copy to each reference node.
                    SchemaElement refNode =
                            (SchemaElement) paths.get("/" + key);

                    // The target is looked up as the top-level path "/" + name. A name with no
                    // such path clones nothing but is still dropped.
                    if (refNode != null) {
                        // Loop thru all paths which reference this node.
                        for (String referencePath : (ArrayList<String>)refs.get(key)) {
                            // Get a reference to the starting referenced node.
                            SchemaElement referencedNode =
                                    (SchemaElement) paths.get(referencePath);
                            // Clone each child element of the referenced node
                            // to the node referencing it.
                            for (SchemaElement refChildNode : (ArrayList<SchemaElement>)refNode.children) {
                                // Clones go after the referencing node's existing children and are
                                // registered in paths under the referencing path.
                                ListHelper.add(
                                        referencedNode.children,
                                        cloneElementTree(paths, refChildNode, referencedNode, referencePath));
                            }
                        }
                    }
                    // The name is marked whether or not the target was found, so every handled
                    // name leaves refs after this pass.
                    ListHelper.add(markedForDeletion, key);
                }
            }
            // Names left pending in a circle of refs can never be handled.
            if (markedForDeletion.size() == 0)
                break;
            // Discard all the resolved refs.
            for (final Object recordToDelete : markedForDeletion) {
                // Removal waits until iteration ends, because removing from the key set while
                // iterating it would throw ConcurrentModificationException.
                refs.remove((String) recordToDelete);
            }
        }
    }

    // Counts the ref paths under each top-level element.
    private HashMap countChildRefs(HashMap refs) {
        // Maps a top-level element name to how many pending ref paths start under it; the caller
        // only checks whether a name is present.
        String key;
        //Build the list of refs for each path;
        HashMap pathsRecordCount = new HashMap();
        for (final Object __key : refs.keySet()) {
            key = (String) __key;

            for (final Object _path : (ArrayList<String>) refs.get(key)) {
                String path = (String) _path;
                // Drops the leading "/": "/ns:order/ns:item" becomes "ns:order/ns:item" and then
                // "ns:order". A path with one segment is kept whole.
                String refName = path.substring(1);
                // Keep only the first path segment.
                int nsPathDelim = refName.indexOf("/");

                if (nsPathDelim > -1)
                    refName = refName.substring(0, 0 + nsPathDelim);

                Object recCount = pathsRecordCount.get(refName);

                if (recCount == null)
                    pathsRecordCount.put(refName, 1);
                else {
                    pathsRecordCount.put(refName, (Integer)recCount + 1);
                }
            }
        }
        return pathsRecordCount;
    }

    // Clones an attribute for the given owner element.
    private SchemaAttribute cloneAttribute(SchemaAttribute attr, SchemaElement owner) {
        // The range is not copied, so a cloned attribute starts unbound.
        SchemaAttribute retAttr = null;

        retAttr = new SchemaAttribute();
        retAttr.name = attr.name;
        retAttr.type = attr.type;
        retAttr.isText = attr.isText;
        retAttr.owner = owner;
        return retAttr;
    }

    // Recursively clones an element and its attributes and adds the clones to the path map.
    private SchemaElement cloneElementTree(
            HashMap paths,
            SchemaElement elem,
            SchemaElement parent,
            String parentPath) {
        // E.g. parentPath "/ns:order/ns:line" and name "ns:sku" give "/ns:order/ns:line/ns:sku".
        String key = parentPath + "/" + elem.name; // string to key this node in the cached paths record

        // Clone the element.
        SchemaElement retElem =
                new SchemaElement();
        retElem.name = elem.name;
        retElem.isUnbounded = elem.isUnbounded;
        retElem.isOptional = elem.isOptional;
        retElem.hasSimpleContent = elem.hasSimpleContent;
        // The range is not copied. An existing entry under the same key is replaced when the clone
        // is cached.
        retElem.parent = parent;

        // Clone the attributes.
        for (final Object __attr : elem.attributes) {
            SchemaAttribute attr = (SchemaAttribute) __attr;
            ListHelper.add(retElem.attributes, cloneAttribute(attr, retElem));
        }
        // Cache the clone.
        paths.put(key, retElem);

        // Loop thru each child element of the parent.
        // Clone each child element to the referenced parent.
        for (final Object _childNode : elem.children) {
            SchemaElement childNode = (SchemaElement) _childNode;
            ListHelper.add(retElem.children, cloneElementTree(paths, childNode, retElem, key));
        }
        return retElem;
    }

    // Applies the column to path binding.
    private void applyColumnBindings(HashMap paths) {
        for (final Object __ws : xmlMap.getWorksheets()) {
            Worksheet ws = (Worksheet) __ws;
            // Check for traditional data binding.
            for (final Object __cel : ws.getMappedCells()) {
                MappedCell cel = (MappedCell) __cel;
                if (cel.getXmlMapping() != null) {
                    XmlColumnProperty xcp = cel.getXmlMapping().getColumnProperty();
                    if (xcp != null) {
                        if (xcp.getMapId() == xmlMap.getMapId()) {
                            // Bind the single cell named by the mapping.
                            int[] row = {0};
                            int[] column = {0};
                            CellsHelper.parseCellName(cel.getCellName(), row, column);
                            int cellRow = row[0];
                            int cellColumn = column[0];
                            // Start and end are the same cell, so the range covers one cell.
                            bindPath(paths, xcp.getXPath(), new WorksheetRange(ws, cellRow, cellColumn, cellRow, cellColumn));
                        }
                    }
                }
            }
            // Check for list object data binding.
            for (final Object __lo : ws.getListObjects()) {
                ListObject lo = (ListObject) __lo;
                for (int colIdx = 0; colIdx < lo.getListColumns().getCount(); colIdx++) {
                    XmlColumnProperty xcp =
                            lo.getListColumns().get(colIdx).getXmlColumnProperty();
                    if (xcp != null) {
                        if (xcp.getMapId() == xmlMap.getMapId()) {
                            // A list column binds from the list's start row to its end row in one
                            // column; e.g. a list starting at column 3 binds colIdx 2 to column 5.
                            bindPath(
                                    paths,
                                    xcp.getXPath(),
                                    new WorksheetRange(ws, lo.getStartRow(), lo.getStartColumn() + colIdx, lo.getEndRow(), lo.getStartColumn() + colIdx));
                        }
                    }
                }
            }
        }
    }

    // Does the work of binding one node or attribute to a range.
    private void bindPath(HashMap paths, String xmlPath, WorksheetRange range) {
        // An attribute xpath ends in "/@name": "/ns:a/ns:b/@id" splits into element path
        // "/ns:a/ns:b" and attribute "id".
        int attrDelimIdx = xmlPath.lastIndexOf("/@");

        if (attrDelimIdx < 0) {
            // It's on a node.
            SchemaElement elem =
                    (SchemaElement) paths.get(xmlPath);
            // A leaf element without attributes is bound directly;
            // the last binding wins.
            if (elem.attributes.size() == 0 && elem.children.size() == 0)
                elem.range = range;
            // Also bind the text content attribute, if any.
            SchemaAttribute mixedAttr = elem.getTextAttribute();

            // The text attribute gets the range even when the element has children or other
            // attributes.
            if (mixedAttr != null)
                mixedAttr.range = range;
        } else {
            // It's on an attribute.
            String xPath = xmlPath.substring(0, 0 + attrDelimIdx);
            // +2 skips the "/@" delimiter.
            String attrName = xmlPath.substring(attrDelimIdx + 2);
            SchemaElement elem =
                    (SchemaElement) paths.get(xPath);
            // The element path must be present in paths and the attribute must exist on it.
            SchemaAttribute attr = elem.getAttribute(attrName);

            attr.range = range;
        }
    }

    // Main logic. Recursively walks the schema descendant axis producing a flat xpath map.
    private void walkSchema(ClearableNode elem,
                            String parentPath,
                            HashMap paths,
                            HashMap refs) {
        // Handle attributes.
        if ("attribute".equals(elem.localName)) {
            // Handle attributes.
            SchemaAttribute attr = new SchemaAttribute();

            attr.name = elem.getAttribute("name");
            attr.type = elem.getAttribute("type");
            // parentPath is the nearest enclosing element or top-level complexType, which is
            // already in paths; the attribute attaches to it.
            SchemaElement parent =
                    (SchemaElement) paths.get(parentPath);
            attr.owner = parent;
            ListHelper.add(parent.attributes, attr);
            // Children of an attribute are not walked.
            return;
        } else if ("simpleContent".equals(elem.localName)) {
            // Handle simple content.
            SchemaAttribute textAttr = new SchemaAttribute();

            textAttr.isText = true;
            textAttr.name = XmlMapNames.TEXT_NAME;
            textAttr.type = "xsd:string";
            SchemaElement parent =
                    (SchemaElement) paths.get(parentPath);
            textAttr.owner = parent;
            ListHelper.add(parent.attributes, textAttr);
            // There is no return here. Children of simpleContent, such as attributes of an
            // extension, are walked with the same parentPath and attach to the same element.
            parent.hasSimpleContent = true;
        } else if ("element".equals(elem.localName)) {
            // Handle elements.
            String elemName = elem.getAttribute("name");

            if (elemName == null) {
                // This is a reference to another element.
                elemName = namespace + elem.getAttribute("ref");
                // The recorded path ends with the referenced name itself; e.g. ref="item" under
                // "/ns:order" with prefix "ns:" gives "/ns:order/ns:item".
                addToList(refs, elemName, parentPath + "/" + elemName);
            } else {
                // We have a named element.
                elemName = namespace + elemName;

                // An unprefixed type refers to a type in this schema.
                String refElemName = elem.getAttribute("type");

                // Types containing ":" (e.g. "xsd:string") are skipped. A local type name is
                // recorded so that resolveRefs clones the top-level complexType stored under "/" +
                // prefix + type name.
                if (refElemName != null && refElemName.indexOf(":") == -1) {
                    addToList(refs, namespace + refElemName, parentPath + "/" + elemName);
                }
            }

            // Add the element xpath to the hashmap.
            SchemaElement exd =
                    new SchemaElement();
            exd.name = elemName;
            String maxOccursSetting = elem.getAttribute("maxOccurs");

            // Only the literal "unbounded" marks repetition; a numeric maxOccurs such as "5"
            // leaves isUnbounded false.
            if (maxOccursSetting != null && maxOccursSetting.equals("unbounded")) {
                exd.isUnbounded = true;
            }
            String minOccursSetting = elem.getAttribute("minOccurs");

            // Only the literal "0" marks the element optional.
            if (minOccursSetting != null && minOccursSetting.equals("0")) {
                exd.isOptional = true;
            }
            // Top-level elements (empty parentPath) get no parent link and are reachable only
            // through paths.
            if (paths.size() > 0 && !"".equals(parentPath)) {
                SchemaElement parent =
                        (SchemaElement) paths.get(parentPath);

                exd.parent = parent;
                ListHelper.add(parent.children, exd);
            }
            // The extended path is local to this call, so siblings keep their own parentPath.
            parentPath += "/" + elemName;
            // A later element with the same xpath replaces the earlier entry.
            paths.put(parentPath, exd);
        } else if ("".equals(parentPath) && "complexType".equals(elem.localName)) {
            // Handle complexType immediately under schema namespace element.
            String typeName = elem.getAttribute("name");

            // An unnamed top-level complexType adds no path, so its children are walked as
            // top-level nodes.
            if (typeName != null) {
                // We have a root element.
                typeName = namespace + typeName;
                // Add the root element xpath to the hashmap.
                SchemaElement exd =
                        new SchemaElement();
                exd.name = typeName;
                parentPath += "/" + typeName;
                paths.put(parentPath, exd);
            }
        }
        // Recurse along the child axis.
        DomNode firstChild = elem.getFirstChild();
        DomNode currentChild;

        // Other schema nodes, such as sequence or a nested complexType, add no path segment, so
        // their elements attach to the enclosing element.
        for (currentChild = firstChild;
             currentChild != null;
             currentChild = currentChild.getNextSibling()) {
            // Node type 1 is the DOM element node; text and comment nodes are skipped.
            if (currentChild.nodeType == 1)
                walkSchema((ClearableNode) currentChild, parentPath, paths, refs);
        }
    }

    /**
     * Appends to the list for elemName, creating the list on first use; duplicate paths are kept.
     */
    private static void addToList(HashMap refs, String elemName, String refPath) {
        ArrayList refsList = (ArrayList) refs.get(elemName);

        if (refsList == null) {
            // Add the element to a list of parents for the first time.
            refsList = new ArrayList();
            refs.put(elemName, refsList);
        }
        // Add the currently processed node path to the list
        // of paths referencing the element.
        ListHelper.add(refsList, refPath);
    }
}
