/*
 * Maps the nodeName and nodeType of an EntityReference to script as getter-only properties and
 * declares Node as the script supertype. Each getter reads the value from the target on every
 * access and converts it through toScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.EntityReference;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class EntityReferenceBinding extends ElementBinding2<EntityReference> {
    public EntityReferenceBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "EntityReference";
    }

    @Override
    public String getSuperTypeName() {
        return "Node";
    }

    @Override
    protected void defineMembers(PropertyRegistry propertyRegistry) {
        // null is passed where a setter would go, so neither property gets a write handler here.
        propertyRegistry.defineProperty("nodeName", 1, new ValueGetter<EntityReference, ScriptValue>() {
            @Override
            public ScriptValue get(EntityReference target) {
                return getNodeName(target);
            }
        }, null);

        propertyRegistry.defineProperty("nodeType", 1, new ValueGetter<EntityReference, ScriptValue>() {
            @Override
            public ScriptValue get(EntityReference target) {
                return getNodeType(target);
            }
        }, null);
    }

    private ScriptValue getNodeName(EntityReference target) {
        // The cast to Object makes this call use the toScriptValue form that takes Object for the
        // returned name.
        return toScriptValue((Object) target.getNodeName());
    }

    private ScriptValue getNodeType(EntityReference target) {
        // The node type is boxed first so it can pass to toScriptValue as an object.
        return toScriptValue(TypeHelper.box(target.getNodeType()));
    }
}
