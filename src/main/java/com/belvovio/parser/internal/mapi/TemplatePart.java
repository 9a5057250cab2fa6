/*
 * Parses template text into a node tree and wraps it as a named part. It builds child parts from
 * top-level named nodes whose name matches a decoded constant. Each child uses that node's
 * attributes as its own nodes and points back to its parent, and its constructor builds its own
 * children in turn, so nesting is handled recursively.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.DefaultNumberData;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.isInstance;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast;

class TemplatePart {
    private final String name;
    private final ComponentList nodes;
    private final TemplatePart parent;
    private Dictionary<String, TemplatePart> children;

    public TemplatePart(String name, ComponentList nodes) {
        this.name = name;
        this.nodes = nodes;
        this.parent = null;
        buildChildren();
    }

    public TemplatePart(String name, ComponentList nodes, TemplatePart parent) {
        this.name = name;
        this.nodes = nodes;
        this.parent = parent;
        buildChildren();
    }

    public static TemplatePart parse(String name, String value, boolean ignoreTextOnly) {
        // Null, empty or whitespace-only text gives no part.
        if (value == null || StringHelper.trim(value).length() == 0) {
            return null;
        }

        TemplateLexer lexer = new TemplateLexer(value);
        TemplateParser parser = new TemplateParser(lexer);

        ComponentList tokens = parser.parse();
        // With ignoreTextOnly set, text that parses to a single TextToken gives null instead of a
        // part.
        if (ignoreTextOnly && tokens.size() == 1 && isInstance(tokens.get_Item(0), TextToken.class)) {
            return null;
        }

        ComponentTreeBuilder builder = new ComponentTreeBuilder(tokens);

        ComponentList nodes = builder.buildTree();
        return new TemplatePart(name, nodes);
    }

    private void buildChildren() {
        children = new Dictionary<String, TemplatePart>(DefaultNumberData.getComparer());
        for (Object node : nodes) {
            NamedNode branch = tryCast((TemplateNode) node, NamedNode.class);
            // Nodes that are not named nodes, and named nodes with any other name, are skipped.
            // The name comparison ignores case.
            if (branch == null || StringHelper.compare(branch.getName(), ByteStringDecoder.decode(new byte[]{}), true) != 0) {
                continue;
            }

            ImapStringNode value = tryCast(branch.findChild(ByteStringDecoder.decode(new byte[]{})), ImapStringNode.class);
            // A branch with no string child is keyed "?". Because set_Item overwrites, duplicate
            // keys keep only the last part.
            String key = value != null ? value.getValue() : "?";
            TemplatePart part = new TemplatePart(key, branch.getAttributes(), this);
            children.set_Item(key, part);
        }
    }

    public final ComponentList getNodes() {
        return nodes;
    }
}
