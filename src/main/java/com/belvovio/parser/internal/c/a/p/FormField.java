/*
 * Locates a form field's node in the document template from a path, then reads or writes the
 * field's value in the document data. resolveNode splits the path, and findFieldNode walks the
 * template depth-first, matching named fields, exclusion groups and subforms part by part. Along
 * the way it passes through unnamed subforms and other elements and builds a data path from the
 * tpl:bind elements it meets. Value access builds on that walk and prefers an explicit dataRef
 * chain from getRefPath. getNode repeats the walk on each call; only the document and the path are
 * stored.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.paths.PathSplitter;
import com.belvovio.parser.internal.xml.dom.XmlAttribute;
import com.belvovio.parser.internal.xml.dom.XmlNode;
import com.belvovio.parser.internal.xml.dom.XpsNodeList;
import java.util.logging.Level;
import java.util.logging.Logger;

// Provides a data type that encapsulates a form field definition.
public class FormField
{

    // The logger.
    private static final Logger logger = LoggerFactory.getLogger(FormField.class.getName());
    // The document.
    private XFA document;
    // The path.
    private String path;

    // Initializes a new instance of the FormField class.
    // <param name="document">The XFA document.</param>
    // <param name="path">The path that refers to the form field node within the template section.</param>
    public FormField(XFA document, String path)
    {
        this.document = document;
        this.path = path;
    }

    public XFA getDocument()
    {
        return document;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Logs an ArgumentException3 from the constructor at INFO and returns null instead of
     * propagating it.
     */
    public static FormField tryCreate(XFA document, String path)
    {
        try
        {
            return new FormField(document, path);
        }
        catch (ArgumentException3 ex)
        {
            logger.log(Level.INFO, "Exception occur",ex);
            return null;
        }
    }

    /**
     * outPath is a one-element holder that receives the data path built during the search; when
     * there is no template, both it and the result are null.
     */
    XmlNode resolveNode(String path, String[] outPath)
    {
        if (getDocument().getTemplate() == null)
        {
            outPath[0] = null;
            return null;
        }
        GenericList<String> parts =new GenericList<String>();
        for (String p : PathSplitter.split(path))
        {
            parts.addItem(p);
        }
        return findFieldNode(getDocument().getTemplate(), parts, outPath);
    }

    /**
     * Returns a new list of every part after the first; zero or one parts give an empty list.
     */
    private GenericList<String> skipFirst(GenericList<String> pathParts)
    {
        GenericList<String> result = new GenericList<String>();
        for (int i = 1; i < pathParts.size(); i++)
            result.addItem(pathParts.get_Item(i));
        return result;
    }

    private boolean isEmptyString(String str)
    {
        return StringHelper.areEqual(str, StringHelper.EMPTY) || str == null;
    }

    /**
     * Null and empty segments count alike: ("a","b") gives "a.b", ("","b") gives "b", and two
     * empty segments give null.
     */
    private String joinPath(String path1, String path2)
    {
        if ((isEmptyString(path1)) && (isEmptyString(path2)))
            return null;

        if (isEmptyString(path1))
            return path2;

        if (isEmptyString(path2))
            return path1;

        return StringHelper.concat(new String[] {path1, ".", path2});
    }

    /**
     * Gives the data-path segment a node contributes for its path part. By default this is the
     * part with its dots escaped. A match="dataRef" bind whose ref lacks "$record" uses the ref
     * without "$." and "[*]", so "$.order.items[*]" becomes "order.items", and match="none" gives
     * null.
     */
    private String getBindPath(XmlNode template, String path)
    {
        // Escape the dots of the path
        String result = StringHelper.replace(path, ".", StringHelper.concatObjects(new Object[] {TypeHelper.box(Character.valueOf('\\')), "."}));
        XmlNode bind = template.selectSingleNode("tpl:bind", getDocument().getNamespaceManager());
        if (bind != null && bind.getAttributes() != null)
        {
            XmlAttribute attrib = bind.getAttributes().getNamedItem("match");
            if (attrib != null)
            {
                if ("dataRef".equals(attrib.getValue()))
                {
                    XmlAttribute ref =  bind.getAttributes().getNamedItem("ref");
                    if (ref != null && StringHelper.indexOf(ref.getValue(), "$record") == -1)
                    {
                        String dataReference = ref.getValue();
                        result = StringHelper.replace(StringHelper.replace(dataReference, "$.", StringHelper.EMPTY), "[*]", StringHelper.EMPTY);
                    }
                }
                else if ("none".equals(attrib.getValue()))
                {
                    result = null;
                }
            }
        }
        return result;
    }

    // Resolves the data reference of the form field from the tpl:bind elements of the field node and its ancestors.
    // <returns>The resolved data reference, if the form field node is found; otherwise, the path stored within this instance of the FormField class.</returns>
    String resolveDataRef()
    {
        String[] dataRefArr = {StringHelper.EMPTY};
        XmlNode node = resolveNode(getPath(), dataRefArr);
        String dataRef = dataRefArr[0];

        if (node == null)
            return getPath();

        // getRefPath repeats the search, and any explicit dataRef chain it finds overrides the
        // walk's path. The walk's path can be null, for example when the field's own bind has
        // match="none".
        String path = getRefPath();
        if (path != null)
            dataRef = path;

        return dataRef;
    }

    boolean hasBinding()
    {
        return findBinding() != null;
    }

    XmlNode findBinding()
    {
        // No data reference means no binding; otherwise the data node is looked up by the stored
        // field path, not by the reference.
        if (resolveDataRef() == null)
            return null;
        return getDocument().getDataNode(this.getPath());
    }

    /**
     * An empty parts list matches template itself with an empty path. The first part may carry a
     * zero-based occurrence index, as in "row[2]". Same-named fields, exclusion groups and named
     * subforms among the siblings share one count that picks the occurrence, and without an index
     * the first match wins.
     */
    private XmlNode findFieldNode(XmlNode template, GenericList<String> pathParts,
            String[] outPath)
    {
        if (pathParts.size() == 0)
        {
            outPath[0] = StringHelper.EMPTY;
            return template;
        }
        String currentPartShort = pathParts.get_Item(0);
        int index = 0;
        int openIndex = StringHelper.indexOfChar(currentPartShort, '[');
        int count = -1;
        if (openIndex != -1)
        {
            String[] split = StringHelper.split(currentPartShort, new char[] {'['});
            currentPartShort = split[0];
            try
            {
                // The text between '[' and the part's last character is the index; an index that
                // does not parse is logged and rethrown as ArgumentException3.
                index = Convert2.toInt32(StringHelper.substring(split[1], 0, split[1].length() - 1));
            }
            catch (RuntimeException ex)
            {
                logger.log(Level.INFO, "Exception occur",ex);
                throw new ArgumentException3("Error in field path");
            }
        }
        for (XmlNode childNode : (Iterable<XmlNode>) template.getChildNodes())
        {
            String subPath = null;
            XmlAttribute name = null;
            if (childNode.getAttributes() != null)
                name = childNode.getAttributes().getNamedItem("name");
            if ("field".equals(childNode.getLocalName()) || "exclGroup".equals(childNode.getLocalName()))
            {
                if ((name != null) && (StringHelper.areEqual(name.getValue(), currentPartShort)))
                {
                    count++;
                    if (count == index)
                    {
                        if (pathParts.size() == 1)
                        {
                            outPath[0] = getBindPath(childNode, pathParts.get_Item(0));
                            return childNode;
                        }
                        // A group is entered only when exactly one part follows it; a field
                        // followed by more parts does not match, and the scan moves on to later
                        // siblings.
                        if ("exclGroup".equals(childNode.getLocalName()) && pathParts.size() == 2)
                        {
                            String[] subPathArr = {subPath};
                            XmlNode subNode = findFieldNode(childNode, skipFirst(pathParts), subPathArr);
                            subPath = subPathArr[0];
                            if (subNode != null)
                            {
                                if (subPath == null)
                                {
                                    // A null child path stays null instead of falling back to the
                                    // group's own segment.
                                    outPath[0] = null;
                                }
                                else
                                {
                                    outPath[0] = joinPath(getBindPath(childNode, pathParts.get_Item(0)), subPath);
                                }
                                return subNode;
                            }
                        }
                    }
                }

            }
            else if ("subform".equals(childNode.getLocalName()))
            {
                // Unnamed subforms are transparent: the full part list is searched inside them,
                // and the path found there is passed up without a segment of their own.
                if (name == null)
                {
                    String[] subPathArr = {subPath};
                    XmlNode subNode = findFieldNode(childNode,
                            new GenericList<String>(pathParts), subPathArr);
                    subPath = subPathArr[0];
                    if (subNode != null)
                    {
                        outPath[0] = subPath;
                        return subNode;
                    }
                    else if (StringHelper.startsWith(pathParts.get_Item(0), "#"))
                    {
                        subPathArr[0] = subPath;
                        subNode = findFieldNode(childNode, skipFirst(pathParts), subPathArr);
                        subPath = subPathArr[0];
                        if (subNode != null)
                        {
                            outPath[0] = subPath;
                            return subNode;
                        }
                    }
                }
                else
                {
                    // On a match, the subform's bind segment is prefixed with joinPath, so
                    // segments "address" and "street" give "address.street".
                    if ((StringHelper.areEqual(name.getValue(), currentPartShort)))
                    {
                        count++;
                        if (count == index)
                        {
                            String[] subPathArr = {subPath};
                            XmlNode subNode = findFieldNode(childNode, skipFirst(pathParts), subPathArr);
                            subPath = subPathArr[0];
                            if (subNode != null)
                            {
                                if (subPath == null)
                                    outPath[0] = null;
                                else
                                    outPath[0] = joinPath(getBindPath(childNode, pathParts.get_Item(0)), subPath);
                                return subNode;
                            }
                        }
                    }
                }
            }
            else
            {
                // Other element nodes (DOM node type 1) are searched with the full part list and
                // add no segment; text and other non-element nodes are skipped.
                if (childNode.getNodeType() == 1)
                {
                    String[] subPathArr = {subPath};
                    XmlNode subNode = findFieldNode(childNode,
                            new GenericList<String>(pathParts), subPathArr);
                    subPath = subPathArr[0];
                    if (subNode != null)
                    {
                        outPath[0] = subPath;
                        return subNode;
                    }
                }
            }
        }
        outPath[0] = null;
        return null;
    }

    /**
     * Keeps only the node from a fresh search; null when there is no template or no match.
     */
    public XmlNode getNode()
    {
        String[] path = {null};
        XmlNode node = resolveNode(getPath(), path);
        String dataPath = path[0];

        return node;
    }

    private boolean hasChoiceList()
    {
        if (getNode() != null)
        {
            return getNode().selectSingleNode("tpl:ui/tpl:choiceList", getDocument().getNamespaceManager()) != null;
        }
        return false;
    }

    /**
     * getNode is dereferenced directly, so the field must resolve before this is called.
     */
    final XmlNode getUi()
    {
        return getNode().selectSingleNode("tpl:ui", getDocument().getNamespaceManager());
    }

    /**
     * For a field, returns the name of the first child of its tpl:ui, with a choiceList whose open
     * is "always" reported as "choiceList_open". Returns "exclGroup" for groups, and an empty
     * string when the node is unresolved, has no tpl:ui, or is of another kind.
     */
    final String getFieldType()
    {
        String type = "";
        if (getNode() != null)
        {
            if ("field".equals(getNode().getLocalName()))
            {
                XmlNode uiNode = getUi();
                if (uiNode != null)
                {
                    type = uiNode.getFirstChild().getName();
                    if (("choiceList").equals(type) && uiNode.getFirstChild().getAttributes().getNamedItem("open") != null &&
                            "always".equals(uiNode.getFirstChild().getAttributes().getNamedItem("open").getValue()))
                        type = "choiceList_open";
                }
            }
            else if ("exclGroup".equals(getNode().getLocalName()))
            {
                type = "exclGroup";
            }
        }
        return type;
    }

    /**
     * Returns the first tpl:items child with the requested visibility; only presence="hidden"
     * counts as hidden.
     */
    private XmlNode findItem(boolean visible)
    {
        for (XmlNode item : (Iterable<XmlNode>) getNode().selectNodes("tpl:items", getDocument().getNamespaceManager()))
        {
            boolean visibleItem = true;
            XmlAttribute presence = item.getAttributes().getNamedItem("presence");
            if (presence != null && "hidden".equals(presence.getValue()))
            {
                visibleItem = false;
            }
            if (visible == visibleItem)
            {
                return item;
            }
        }
        return null;
    }

    private GenericList<String> getItemValues(boolean visible)
    {
        XmlNode item = findItem(visible);
        if (item == null)
            return null;
        GenericList<String> result = new GenericList<String>();
        for (XmlNode choice : (Iterable<XmlNode>) item.getChildNodes())
        {
            result.addItem(choice.getInnerText());
        }
        return result;
    }

    /**
     * Maps a displayed choice to its bound value by position: with visible "Yes","No" and hidden
     * "1","0", "No" sits at index 1 and gives "0". The value comes back unchanged when either list
     * is missing or no matching position has a hidden counterpart.
     */
    private String mapItemValue(String value)
    {
        GenericList<String> values = getItemValues(true);
        GenericList<String> bindValues = getItemValues(false);

        if (values == null || bindValues == null)
            return value;

        for (int i = 0; i < values.size(); i++)
        {
            if (StringHelper.areEqual(values.get_Item(i), value))
            {
                if (i < bindValues.size())
                    return bindValues.get_Item(i);
            }
        }

        return value;
    }

    /**
     * When the field's bind has a non-empty match attribute and the datasets hold non-empty text
     * under the field's name, that text is returned. Otherwise the result is the data value at the
     * resolved reference, or null when that reference is null.
     */
    public String getBoundValue()
    {
        if (!StringHelper.isNullOrEmpty(getMatch()) &&
                !StringHelper.isNullOrEmpty(lookupDatasetValue()))
            return lookupDatasetValue();

        String dataRef = resolveDataRef();
        return dataRef != null ? getDocument().getDataValue(dataRef) : null;
    }

    /**
     * A choice-list value is mapped first, and the result is stored under both the field's own
     * path and the resolved reference.
     */
    public void setValue(String value)
    {
        String newValue = value;
        if (hasChoiceList())
            newValue = mapItemValue(value);
        String dataRef = resolveDataRef();
        getDocument().setDataValue(getPath(), newValue);
        getDocument().setDataValue(dataRef, newValue);
    }

    /**
     * Climbs to the ancestor whose parent is the template element. With no such parent, the
     * topmost node reached is returned; the result is null when the field does not resolve.
     */
    final XmlNode getTemplateRoot()
    {
        XmlNode node = getNode();
        if (node == null)
            return null;
        for (; node.getParentNode() != null && !"template".equals(node.getParentNode().getLocalName()); node = node.getParentNode())
            ;
        return node;
    }

    final XmlNode getBindNode(XmlNode node)
    {
        return node.selectSingleNode("tpl:bind", getDocument().getNamespaceManager());
    }

    /**
     * The innermost dataRef ref starts the path, and each enclosing one replaces every "$" in it:
     * field ref "$.street" inside a subform with ref "$.address" gives "$.address.street". Nodes
     * without such a bind are passed over, and null means none was found.
     */
    final String getRefPath()
    {
        String path = null;
        XmlNode node = getNode();
        while (node != null && !"template".equals(node.getLocalName()))
        {
            String currentRef = null;
            XmlNode bindNode = getBindNode(node);
            if (bindNode != null && bindNode.getAttributes().getNamedItem("match") != null &&
                    "dataRef".equals(bindNode.getAttributes().getNamedItem("match").getValue()))
            {
                if (bindNode.getAttributes().getNamedItem("ref") != null)
                {
                    currentRef = bindNode.getAttributes().getNamedItem("ref").getValue();
                }
            }

            if (currentRef != null)
            {
                if (path == null)
                {
                    path = currentRef;
                }
                else
                {
                    // Substitute the '$' placeholder with the enclosing reference
                    path = StringHelper.replace(path, "$", currentRef);
                }
            }
            node = node.getParentNode();
        }
        return path;
    }

    /**
     * Returns the script of the field's event whose activity equals the argument, such as "click",
     * or null when the field is unresolved or has no such event.
     */
    XmlNode findEvent(String activity)
    {
        XmlNode node = getNode();
        if (node == null)
            return null;

        return node
                .selectSingleNode(
                        StringHelper.concat(new String[] {"tpl:event[@activity='", activity, "']/tpl:script"}),
                        getDocument().getNamespaceManager());
    }

    /**
     * Returns the inner text of the first element anywhere in the datasets named like the field's
     * name attribute, or null if there is none; the field must resolve and have a name.
     */
    private String lookupDatasetValue()
    {
        String fieldName = getNode().getAttributes().getNamedItem("name").getValue();
        XpsNodeList nodes = getDocument().getDatasets().selectNodeList(StringHelper.concat(new String[] {"//", fieldName}));

        if (nodes.getCount() > 0)
        {
            return nodes.getItem(0).getInnerText();
        }
        return null;
    }

    /**
     * Returns the match attribute of the field's own tpl:bind, or null when the node, the bind or
     * the attribute is missing.
     */
    private String getMatch()
    {
        XmlNode node = getNode();
        XmlNode bindNode = null;
        if (node != null)
            bindNode = node.selectSingleNode("tpl:bind", getDocument().getNamespaceManager());

        if (bindNode != null)
        {
            XmlAttribute matchMode = bindNode.getAttributes().getNamedItem("match");
            if (matchMode != null)
            {
                return matchMode.getValue();
            }
        }
        return null;
    }
}
