/*
 * Caches TypeMapping objects under composite string keys in two hashtables: one keyed by scope and
 * name, one by type full name and qualifier. The first mapping stored for a key is kept, and
 * lookups return null on a miss. Static helpers validate that a type can be serialized and build
 * key and method-description strings. createReflectionError builds, but does not throw, an
 * InvalidOperationException.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.reflection.members.ConstructorInfo2;
import com.belvovio.parser.internal.reflection.members.FlagArray;
import com.belvovio.parser.internal.reflection.members.ParameterInfo;
import com.belvovio.parser.internal.compat.runtime.net.internal.support.ElementCaster;
import com.belvovio.parser.internal.c.a.n.system.collections.Hashtable;
import com.belvovio.parser.internal.compat.runtime.net.system.exceptions.InvalidOperationException;

class SerializationTypeCache {
    private Hashtable typeCache = new Hashtable();
    private Hashtable nameCache = new Hashtable();
    /**
     * Empty array passed as the last argument of the constructor lookup in checkSerializable.
     */
    static FlagArray[] conversionTypes = ArrayHelper
        .createArray(FlagArray.class, 0);

    public void addToNameCache(TypeMapping mapping, String scope, String name) {
        // Example: scope "a" and name "b" give "a/b", so a slash inside either part can make two
        // pairs share a key.
        String key = StringHelper.concatAll(new String[]{scope, "/", name});
        // An existing entry is never replaced; a later mapping under the same key is dropped.
        if (!this.nameCache.containsKey(key)) {
            this.nameCache.addItem(key, mapping);
        }

    }

    public TypeMapping getFromNameCache(String scope, String name) {
        String key = StringHelper.concatAll(new String[]{scope, "/", name});
        Object cached = this.nameCache.get_Item(key);
        // Null both when the key is absent and when the stored value is not a TypeMapping.
        return cached instanceof TypeMapping ? (TypeMapping) cached : null;
    }

    public void addToTypeCache(TypeMapping mapping, RuntimeType type, String qualifier) {
        // Object is cached under a single key regardless of the qualifier
        if (type == ElementCaster.typeOf(Object.class)) {
            qualifier = "";
        }

        String key = StringHelper.concatAll(new String[]{type.getFullName(), "/", qualifier});
        if (!this.typeCache.containsKey(key)) {
            this.typeCache.addItem(key, mapping);
        }

    }

    public TypeMapping getFromTypeCache(RuntimeType type, String qualifier) {
        // Applies the same Object normalization as addToTypeCache, so any qualifier finds the
        // Object entry.
        if (type == ElementCaster.typeOf(Object.class)) {
            qualifier = "";
        }

        String key = StringHelper.concatAll(new String[]{type.getFullName(), "/", qualifier});
        Object cached = this.typeCache.get_Item(key);
        return cached instanceof TypeMapping ? (TypeMapping) cached : null;
    }

    public com.belvovio.parser.internal.compat.runtime.net.system.exceptions.Exception createReflectionError(
            TypeMapping mapping, String message) {
        return new InvalidOperationException(StringHelper
            .concatAll(new String[]{"There was an error reflecting '", mapping.getTypeName(), "': ", message}));
    }

    public static void checkSerializable(RuntimeType type, boolean skipConstructorCheck) {
        // Arrays pass without any check.
        if (!type.isArray()) {
            // Constructible means the check is skipped, the constructor lookup with an empty
            // parameter-type list finds one, or the type is abstract or a value type.
            boolean constructible = skipConstructorCheck
                || type.getConstructor(52, null, RuntimeType.EMPTY_TYPES, conversionTypes) != null
                || type.isAbstract() || type.isValueType();
            if (constructible) {
                // Interfaces are rejected unless TypeDataLookup marks them as list types.
                if (type.isInterface() && !TypeDataLookup.get(type).isListType()) {
                    throw new InvalidOperationException(StringHelper
                        .concatAll(new String[]{type.getFullName(), " cannot be serialized because it is an interface"}));
                }

                // the type and every type declaring it must be public
                RuntimeType previous = null;
                // The walk stops at a null or unchanged declaring type; the error names the
                // starting type, not the one found inaccessible.
                for (RuntimeType current = type; current != null && current != previous; current = current.getDeclaringType()) {
                    previous = current;
                    if (!current.isPublic() && !current.isNestedPublic()) {
                        throw new InvalidOperationException(
                            StringHelper.concatAll(new String[]{type.getFullName(), " is inaccessible due to its protection level. Only public types can be processed"}));
                    }
                }

            } else {
                throw new InvalidOperationException(StringHelper.concatAll(new String[]{type.getFullName(), " cannot be serialized because it does not have a default public constructor"}));
            }
        }
    }

    public static String getTypeKey(RuntimeType type) {
        // Example: full name "N.T" gives "N.T::".
        return StringHelper.concatAll(new String[]{type.getFullName(), "::"});
    }

    public static String describeMethod(ConstructorInfo2 method, String suffix) {
        // Example: N.T declaring, N.R returned, method m with N.A and N.B, suffix s give "N.T:N.R
        // m(N.A, N.B):s"; a null suffix leaves off the tail.
        String text = StringHelper
            .concatAll(new String[]{method.getDeclaringType().getFullName(), ":", method.getReturnType().getFullName(), " ", method.getName(), "("});
        ParameterInfo[] parameters = method.getParameters();

        for (int i = 0; i < parameters.length; ++i) {
            if (i > 0) {
                text = StringHelper.concat(text, ", ");
            }

            text = StringHelper.concat(text, parameters[i].getParameterType().getFullName());
        }

        text = StringHelper.concat(text, ")");
        if (suffix != null) {
            text = StringHelper.concat(text, StringHelper.concatAll(new String[]{":", suffix}));
        }

        return text;
    }
}
