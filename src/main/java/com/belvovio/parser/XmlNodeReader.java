/*
 * Turns a ContentReader's token stream into XML text, loading one chunk per loadNextChunk call. A
 * chunk is one token's tag, but a p or li start token also pulls in every token up to the next
 * token of that name. Inside, runs are written as text wrapped in strong and em tags tracked on a
 * stack. All token and attribute names go through a fixed name table.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

final class XmlNodeReader extends TextEnumeratorBase {
    /**
     * Allowed names map to themselves, except isBold to strong, isItalic to em and url to link.
     */
    private static final Dictionary<String, String> tagNames = createTagNames();
    private final ContentReader nodeSource;
    private ContentToken currentNode;

    public XmlNodeReader(ContentReader nodeSource) {
        if (nodeSource == null) {
            throw new IllegalArgumentException("nodeSource");
        }
        this.nodeSource = nodeSource;
        // The first token is kept in currentNode, so the first chunk writes it after the
        // declaration instead of reading a new one.
        currentNode = nodeSource.getContent();
        // Type 1 is a start token
        if (currentNode != null && "document".equals(currentNode.getName()) && currentNode.getType() == 1) {
            loadText("<?xml version=\"1.0\"?>");
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        // Resets the source whatever the disposing flag is, before the base class disposes.
        if (nodeSource != null) {
            nodeSource.reset();
        }
        super.dispose(disposing);
    }

    @Override
    protected boolean loadNextChunk() {
        if (currentNode == null) {
            // Reads a new token only when none is pending from the constructor.
            currentNode = nodeSource.getContent();
        }
        if (currentNode == null) {
            // A null token ends the output: no text is loaded and false is returned.
            return false;
        }
        loadText(readCurrentNode());
        // Cleared so that the next call reads a fresh token.
        currentNode = null;
        return true;
    }

    private static String formatTag(String name, boolean open) {
        return StringExtensions.format(open ? "<{0}>" : "</{0}>", name);
    }

    /**
     * A null token gives the empty string, so callers can append the final token even when the
     * stream ran out.
     */
    private static String buildTag(ContentToken node) {
        if (node == null) {
            return StringExtensions.Empty;
        } else if (node.getType() == 2) {
            // Type 2 is an end token
            return formatTag(mapTagName(node.getName()), false);
        } else {
            msStringBuilder builder = new msStringBuilder();
            builder.append("<");
            builder.append(mapTagName(node.getName()));
            for (int i = 0; i < node.getItemCount(); ++i) {
                MetadataItem item = node.getItem(i);
                // Null-valued attributes are left out. In values, & is escaped first, so the
                // entities written after it are not escaped twice. Example: an empty td token with
                // rowSpan 2 becomes <td rowSpan="2"/>.
                if (item.getValue() != null) {
                    builder.append(StringExtensions.format(" {0}=\"{1}\"", mapTagName(item.getName()),
                            StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(item.getValue(),
                                    "&", "&amp;"), "<", "&lt;"), "\"", "&quot;")));
                }
            }
            // Type 0 is an empty element
            if (node.getType() == 0) {
                builder.append('/');
            }
            builder.append('>');
            return builder.toString();
        }
    }

    private static String mapTagName(String name) {
        if (!tagNames.containsKey(name)) {
            // Any token or attribute name missing from the table throws
            // UnsupportedOperationException, which ends the read.
            throw new UnsupportedOperationException();
        }
        return tagNames.get_Item(name);
    }

    private static Dictionary<String, String> createTagNames() {
        Dictionary<String, String> names = new Dictionary<String, String>();
        names.set_Item("document", "document");
        names.set_Item("section", "section");
        names.set_Item("p", "p");
        names.set_Item("run", "run");
        names.set_Item("hyperlink", "hyperlink");
        names.set_Item("br", "br");
        names.set_Item("ol", "ol");
        names.set_Item("ul", "ul");
        names.set_Item("li", "li");
        names.set_Item("table", "table");
        names.set_Item("tr", "tr");
        names.set_Item("td", "td");
        names.set_Item("shape", "shape");
        names.set_Item("rowIndex", "rowIndex");
        names.set_Item("columnIndex", "columnIndex");
        names.set_Item("rowSpan", "rowSpan");
        names.set_Item("columnSpan", "columnSpan");
        names.set_Item("isBold", "strong");
        names.set_Item("isItalic", "em");
        names.set_Item("style", "style");
        names.set_Item("id", "id");
        names.set_Item("url", "link");
        names.set_Item("name", "name");
        return names;
    }

    private static void openBold(msStringBuilder sb, Stack<String> openedTags, boolean skip, boolean state) {
        // Nothing is pushed or written when the style is already open or the run does not use it.
        if (!skip && state) {
            openedTags.push("isBold");
            sb.append(formatTag(mapTagName("isBold"), true));
        }
    }

    private static void openItalic(msStringBuilder sb, Stack<String> openedTags, boolean skip, boolean state) {
        if (!skip && state) {
            openedTags.push("isItalic");
            sb.append(formatTag(mapTagName("isItalic"), true));
        }
    }

    /**
     * Writes every token up to the next one named shape through readCurrentNode, then that token's
     * tag. currentNode is changed along the way, and loadNextChunk clears it after the chunk.
     */
    private String readShapeContent() {
        msStringBuilder sb = new msStringBuilder();
        ContentToken node = nodeSource.getContent();
        for (; node != null && !"shape".equals(node.getName()); node = nodeSource.getContent()) {
            currentNode = node;
            sb.append(readCurrentNode());
        }
        sb.append(buildTag(node));
        return sb.toString();
    }

    private String readCurrentNode() {
        msStringBuilder sb = new msStringBuilder();
        sb.append(buildTag(currentNode));
        // Only p and li start tokens pull in their content; any other token is written as a single
        // tag.
        if (currentNode.getType() == 1 && ("p".equals(currentNode.getName()) || "li".equals(currentNode.getName()))) {
            sb.append(readUntilTag(currentNode.getName()));
        }
        return sb.toString();
    }

    /**
     * The loop stops at the next token named targetName, whatever its type, and that token's tag
     * is written last.
     */
    private String readUntilTag(String targetName) {
        msStringBuilder sb = new msStringBuilder();
        Stack<String> openedTags = new Stack<String>();
        ContentToken node = nodeSource.getContent();
        for (; node != null && !StringExtensions.equals(node.getName(), targetName); node = nodeSource.getContent()) {
            // Any token other than a run closes all open style tags first, so strong and em never
            // wrap other elements.
            if (!"run".equals(node.getName())) {
                while (openedTags.size() > 0) {
                    sb.append(formatTag(mapTagName(openedTags.pop()), false));
                }
            }
            // A list start ends the paragraph early: the method returns without reading on, so the
            // paragraph's own end token comes in a later chunk.
            if ("ol".equals(node.getName()) || "ul".equals(node.getName())) {
                sb.append(buildTag(node));
                return sb.toString();
            } else if ("shape".equals(node.getName())) {
                sb.append(buildTag(node));
                sb.append(readShapeContent());
            } else if ("run".equals(node.getName())) {
                appendRun(sb, openedTags, node);
            } else {
                sb.append(buildTag(node));
            }
        }
        // Styles still open are closed before the final tag, which is empty if the stream ended.
        while (openedTags.size() > 0) {
            sb.append(formatTag(mapTagName(openedTags.pop()), false));
        }
        sb.append(buildTag(node));
        return sb.toString();
    }

    // Closes style tags the run no longer uses, opens the ones it adds, then writes the escaped text
    private void appendRun(msStringBuilder sb, Stack<String> openedTags, ContentToken node) {
        // The stack holds at most the two styles, so a size of two means both are open.
        boolean openedItalic = openedTags.size() == 2 || openedTags.size() == 1 && "isItalic".equals((String) openedTags.peek());
        boolean openedBold = openedTags.size() == 2 || openedTags.size() == 1 && "isBold".equals((String) openedTags.peek());
        // A missing or unparsable flag counts as false.
        boolean isItalic = AttributeListFactory.getBooleanAttribute(node, "isItalic").getValueOrDefault(boolean.class);
        boolean isBold = AttributeListFactory.getBooleanAttribute(node, "isBold").getValueOrDefault(boolean.class);
        boolean closeBold = openedBold && !isBold;
        boolean closeItalic = openedItalic && !isItalic;
        // Tags are popped down to the last one the run drops; a popped style the run keeps is
        // opened again below.
        while (closeBold || closeItalic) {
            // Example: with italic then bold open and a bold-only run, </strong></em> is written
            // here and <strong> below.
            String tag = openedTags.pop();
            sb.append(formatTag(mapTagName(tag), false));
            if ("isBold".equals(tag)) {
                closeBold = openedBold = false;
            } else {
                closeItalic = openedItalic = false;
            }
        }
        // Italic is pushed before bold when both open together. A style already open is not
        // opened again.
        openItalic(sb, openedTags, openedItalic, isItalic);
        openBold(sb, openedTags, openedBold, isBold);
        sb.append(escapeXml(node.getValue()));
    }

    private String escapeXml(String value) {
        // & goes first so the entities added later are not escaped twice; unlike attribute values,
        // text also escapes > and '.
        return StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(value,
                "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"", "&quot;"), "'", "&apos;");
    }
}
