/*
 * Binds a TypeInfo to script as TypeInfo, with four derivation constants, getters for the type
 * name and namespace, and an isDerivedFrom method. The getters pass the target's strings to
 * toScriptValue. isDerivedFrom converts its arguments by position, calls the target and boxes the
 * answer.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.TypeInfo;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.members.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class TypeInfoBinding extends ElementBinding2<TypeInfo> {

    public TypeInfoBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "TypeInfo";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // The four derivation constants are the powers of two 1, 2, 4 and 8, so each one occupies
        // its own bit; for example, restriction OR union gives 1 | 4 = 5.
        registry.register("DERIVATION_RESTRICTION", toConstant(TypeHelper.withSize(1L, 12)));
        registry.register("DERIVATION_EXTENSION", toConstant(TypeHelper.withSize(2L, 12)));
        registry.register("DERIVATION_UNION", toConstant(TypeHelper.withSize(4L, 12)));
        registry.register("DERIVATION_LIST", toConstant(TypeHelper.withSize(8L, 12)));
        registry.register("typeName", 1, new ValueGetter<TypeInfo, ScriptValue>() {
            @Override
            public ScriptValue get(TypeInfo target) {
                return getTypeName(target);
            }
        }, null);
        registry.register("typeNamespace", 1, new ValueGetter<TypeInfo, ScriptValue>() {
            @Override
            public ScriptValue get(TypeInfo target) {
                return getTypeNamespace(target);
            }
        }, null);
        registry.register("isDerivedFrom", new MethodInvoker<TypeInfo, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(TypeInfo target, ScriptValue[] arguments) {
                return isDerivedFrom(target, arguments);
            }
        });
    }

    private ScriptValue getTypeName(TypeInfo target) {
        return toScriptValue((Object) target.getTypeName());
    }

    private ScriptValue getTypeNamespace(TypeInfo target) {
        return toScriptValue((Object) target.getTypeNamespace());
    }

    // Arguments: namespace, name, derivation method (converted to long).
    private ScriptValue isDerivedFrom(TypeInfo target, ScriptValue[] args) {
        // The namespace and name are cast directly, so each must already be a String or null. Only
        // the third argument goes through Convert2 to the long type kind before TypeHelper.cast
        // unboxes it. Fewer than three arguments throws ArrayIndexOutOfBoundsException.
        return toScriptValue(TypeHelper.box(target.isDerivedFrom((String)args[0].getObject(), (String)args[1].getObject(), TypeHelper.cast(Convert2.changeType(args[2].getObject(), TypeHelper.typeKindOf(Long.TYPE)), Long.TYPE))));
    }
}
