/*
 * Makes a Text DOM node visible to scripts under the type name "Text", with "CharacterData"
 * reported as its base type. registerMembers adds four getter-only properties and two methods,
 * splitText and replaceWholeText. Each anonymous delegate forwards to a private method that calls
 * the node. Results that are DOM objects are wrapped with the script context; all other results
 * pass through toScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Text;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class TextBinding extends ElementBinding2<Text> {
    public TextBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "Text";
    }

    @Override
    public String getBaseTypeName() {
        return "CharacterData";
    }

    @Override
    protected void registerMembers(PropertyRegistry propertyRegistry) {
        // All four properties follow the same pattern: a getter delegate, the value 1 and a null
        // setter, so none of them can be assigned from script through this binding.
        propertyRegistry.defineProperty("isElementContentWhitespace",
                1,
                new ValueGetter<Text, ScriptValue>() {
                    @Override
                    public ScriptValue get(Text target) {
                        return isElementContentWhitespace(target);
                    }
                }, null);
        propertyRegistry.defineProperty("wholeText",
                1,
                new ValueGetter<Text, ScriptValue>() {
                    @Override
                    public ScriptValue get(Text target) {
                        return getWholeText(target);
                    }
                }, null);
        propertyRegistry.defineProperty("nodeName",
                1,
                new ValueGetter<Text, ScriptValue>() {
                    @Override
                    public ScriptValue get(Text target) {
                        return getNodeName(target);
                    }
                }, null);
        propertyRegistry.defineProperty("nodeType",
                1,
                new ValueGetter<Text, ScriptValue>() {
                    @Override
                    public ScriptValue get(Text target) {
                        return getNodeType(target);
                    }
                }, null);
        // Method delegates receive the call's arguments as an array. Both handlers read only
        // arg[0], so the array must hold at least one element, and any further arguments are
        // ignored.
        propertyRegistry.defineMethod("splitText",
                new MethodInvoker<Text, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(Text target, ScriptValue[] arg) {
                        return splitText(target, arg);
                    }
                });
        propertyRegistry.defineMethod("replaceWholeText",
                new MethodInvoker<Text, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(Text target, ScriptValue[] arg) {
                        return replaceWholeText(target, arg);
                    }
                });
    }

    private ScriptValue isElementContentWhitespace(Text target) {
        // The boolean result is boxed before conversion so that toScriptValue gets an object.
        return toScriptValue(TypeHelper.box(target.isElementContentWhitespace()));
    }

    private ScriptValue getWholeText(Text target) {
        // The cast to Object makes Java bind the call to toScriptValue's Object-parameter overload
        // rather than any more specific one; nodeName below is handled the same way.
        return toScriptValue((Object) target.getWholeText());
    }

    private ScriptValue getNodeName(Text target) {
        return toScriptValue((Object) target.getNodeName());
    }

    private ScriptValue getNodeType(Text target) {
        // nodeType is boxed the same way as the whitespace flag.
        return toScriptValue(TypeHelper.box(target.getNodeType()));
    }

    private ScriptValue splitText(Text target, ScriptValue[] arg) {
        // The first argument's value is converted by Convert2.changeType to the int type and then
        // unboxed to a primitive int for Text.splitText. For example, a script call splitText(5)
        // reaches the node as splitText(5).
        DOMObject tmp = TypeHelper.asType(target.splitText(
                TypeHelper.unbox(Convert2.changeType(arg[0].getValue(), TypeHelper.toType(int.class)), int.class)),
                DOMObject.class);
        // The node that splitText returns is wrapped only when asType gives a DOMObject; otherwise
        // the script receives a Java null.
        return (tmp != null ? DOMObjectWrapper.wrap(tmp, getScriptContext()).asScriptValue() : null);
    }

    private ScriptValue replaceWholeText(Text target, ScriptValue[] arg) {
        DOMObject tmp = TypeHelper.asType(
                target.replaceWholeText((String) arg[0].getValue()), DOMObject.class);
        return (tmp != null ? DOMObjectWrapper.wrap(tmp, getScriptContext()).asScriptValue() : null);
    }
}
