/*
 * Exposes CDATASection nodes to scripts as the class "CDATASection", naming "Text" as its
 * script-side parent class. It registers two getters, nodeName and nodeType, each with a null
 * setter, and both simply read the matching value from the node.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.CDATASection;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class CDATASectionBinding extends ElementBinding2<CDATASection> {
    public CDATASectionBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "CDATASection";
    }

    @Override
    public String getSuperClassName() {
        // Names the script parent class; only nodeName and nodeType are registered by this binding
        // itself.
        return "Text";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Both properties use flag 1 and a null setter, so this binding gives scripts no way to
        // assign them.
        registry.defineProperty("nodeName", 1,
                new ValueGetter<CDATASection, ScriptValue>() {
                    @Override
                    public ScriptValue get(CDATASection obj) {
                        return getNodeNameValue(obj);
                    }
                },
                null);
        registry.defineProperty("nodeType", 1,
                new ValueGetter<CDATASection, ScriptValue>() {
                    @Override
                    public ScriptValue get(CDATASection obj) {
                        return getNodeTypeValue(obj);
                    }
                },
                null);
    }

    private ScriptValue getNodeNameValue(CDATASection obj) {
        return toScriptValue((Object) obj.getNodeName());
    }

    private ScriptValue getNodeTypeValue(CDATASection obj) {
        // The int node type is boxed through TypeHelper before being turned into a script value.
        return toScriptValue(TypeHelper.box(Integer.valueOf(obj.getNodeType())));
    }
}
