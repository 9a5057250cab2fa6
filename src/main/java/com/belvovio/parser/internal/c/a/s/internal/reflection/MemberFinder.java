/*
 * Answers reflection-style member queries for one Java class. At construction a MemberTable
 * records the class's fields, declared constructors and methods. Superclasses up to Object are
 * walked, private members that belong to them are left out, and a redefined method replaces the
 * one it overrides. Each query turns a mask and a name into a NameFilter, wraps the matching
 * members as FieldInfo, RuntimeConstructorInfo or RuntimeMethodInfo, and keeps the result in a
 * small per-kind cache. Properties are built from the getter and setter methods that are flagged
 * as property accessors, paired by canonical name and signature.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.system.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.dotnet.system.Collections.Generic.List;
import com.belvovio.parser.internal.compat.dotnet.system.exceptions.AmbiguousMatchException;
import com.belvovio.parser.internal.compat.dotnet.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.dotnet.system.internal.matching.ParameterMatcher;
import com.belvovio.parser.internal.compat.dotnet.system.ms.System.Predicate2;
import com.belvovio.parser.internal.compat.dotnet.system.ms.System.RuntimeType;
import com.belvovio.parser.internal.compat.dotnet.system.ms.System.StringHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class MemberFinder {

    /**
     * The class being inspected; MemberTable reads it through the outer instance, and
     * collectFields compares it against each field's declaring class.
     */
    private Class type;
    private MemberTable members;

    public MemberFinder(Class type) {
        this.members = new MemberTable();
        this.type = type;
        // load() reads the outer type field, so it has to run after the assignment above.
        this.members.load();
    }

    /**
     * Returns the cached list for this mask and name pair when there is one. Otherwise it filters
     * the member table's fields and caches the result. A null name is stored under the bare mask,
     * for example "1", while the name "x" under mask 1 is stored as "1:x".
     */
    public List<FieldInfo> getFields(int mask, String name) {
        if (fieldCache == null) {
            fieldCache = new MemberCache<FieldInfo>();
        }

        // The cache is keyed by mask and name, so each mask gets its own list.
        String cacheKey = name == null ? String.valueOf(mask) : mask + ":" + name;
        List<FieldInfo> fields = fieldCache.get(cacheKey);
        if (fields != null) {
            return fields;
        }else{
            // A wildcard name leaves the filter with a null pattern, which in mode 1 accepts every
            // non-null name.
            boolean wildcard = StringHelper.isWildcard(name);
            fields = collectFields(new NameFilter(wildcard ? null:name,mask));
            // The key holds the name as passed after the mask, so a wildcard name and null are
            // cached as separate entries.
            fieldCache.put(cacheKey, fields);
            return fields;
        }
    }

    private MemberCache<FieldInfo> fieldCache;

    /**
     * Same lookup-then-collect flow as getFields, but the cache key is the name alone, so the mask
     * only takes effect when a list is first built.
     */
    public List<RuntimeConstructorInfo> getConstructors(int mask, String name) {
        if ( constructorCache == null) {
            constructorCache = new MemberCache<RuntimeConstructorInfo>();
        }

        // A null name goes to the cache's single null-key slot, not to the bounded named entries.
        List<RuntimeConstructorInfo> constuctors = constructorCache.get(name);
        if (constuctors != null) {
            return constuctors;
        }else{
            boolean wildcard = StringHelper.isWildcard(name);
            constuctors = collectConstructors(new NameFilter(wildcard ? null:name,mask));
            constructorCache.put(name, constuctors);
            return constuctors;
        }
    }

    private MemberCache<RuntimeConstructorInfo> constructorCache;

    /**
     * Caches by name only; a null name fills the null-key slot, which collectProperties later
     * reads as the full method list.
     */
    public List<RuntimeMethodInfo> getMethods(int mask, String name) {
        if (methodCache == null) {
            methodCache = new MemberCache<RuntimeMethodInfo>();
        }

        List<RuntimeMethodInfo> methods = methodCache.get(name);
        if (methods != null) {
            return methods;
        }else{
            boolean wildcard = StringHelper.isWildcard(name);
            methods = collectMethods(new NameFilter(wildcard ? null:name,mask));
            methodCache.put(name, methods);
            return methods;
        }
    }

    private MemberCache<RuntimeMethodInfo> methodCache;

    /**
     * Resolves properties in two steps. The complete property list is built once and stored under
     * the null key, and each named request is then filtered from that list and cached under its
     * own name. With a null name, a full list that is already cached is returned as it is.
     */
    public List<PropertyInfo> getProperties(int mask, String name) {
        if (propertyCache == null) {
            propertyCache = new MemberCache<PropertyInfo>();
        }

        List<PropertyInfo> properties = propertyCache.get(name);
        if (properties != null) {
            return properties;
        }else{
            List<PropertyInfo> allProperties = propertyCache.get(null);
            if (allProperties == null) {
                allProperties = collectProperties(mask);
                propertyCache.put(null, allProperties);
            }
            boolean wildcard = StringHelper.isWildcard(name);
            properties = filterProperties(new NameFilter(wildcard ? null:name,mask),allProperties);
            propertyCache.put(name, properties);
            return properties;
        }
    }

    private MemberCache<PropertyInfo> propertyCache;

    /**
     * Events are not collected; each call returns a new empty list, and the mask and name are not
     * used.
     */
    public List<CustomAttributeMemberInfo> getEvents(int mask, String name) {
         return new List<CustomAttributeMemberInfo>();
    }

    /**
     * Derives properties from methods: it keeps special-name methods flagged as getters or
     * setters, reduces each group to one method per signature, and pairs them in mergeMethods.
     */
    private List<PropertyInfo> collectProperties(int mask) {
        // The null name asks for every method that passes the mask, and this list is cached in the
        // method cache's null slot.
        List<RuntimeMethodInfo> methods = getMethods(mask,null);

        List<RuntimeMethodInfo> positiveGetMethods = filterMethods(methods, new Predicate2() {
            public boolean matches(RuntimeMethodInfo value) {
                return value.isSpecialName() && value.isPropertyGetter;
            }

            @Override
            public boolean invoke(Object value) {
                return matches((RuntimeMethodInfo) value);
            }
        });

        List<RuntimeMethodInfo> positiveSetMethods = filterMethods(methods, new Predicate2() {
            public boolean matches(RuntimeMethodInfo value) {
                return value.isSpecialName() && value.isPropertySetter;

            }

            @Override
            public boolean invoke(Object value) {
                return matches((RuntimeMethodInfo) value);
            }
        });

        List<RuntimeMethodInfo> getMethods = filterOverrides(positiveGetMethods);
        List<RuntimeMethodInfo> setMethods = filterOverrides(positiveSetMethods);

        return mergeMethods(getMethods, setMethods);
    }


    /**
     * Keeps one method per name and parameter list, preferring the most derived declaration.
     * Example: with A.getX and B.getX where B extends A, the pair (A.getX, B.getX) picks B.getX,
     * because A is not a subclass of B. addMethod then replaces A.getX with it, so the result is
     * [B.getX]. Unmatched pairs, including a method paired with itself, add the second method, and
     * addMethod ignores any that are already present.
     */
    private List<RuntimeMethodInfo> filterOverrides(List<RuntimeMethodInfo> src) {
        List<RuntimeMethodInfo> filtered = new List<RuntimeMethodInfo>();
        for (RuntimeMethodInfo first : src) {
            for (RuntimeMethodInfo second : src) {
                if (sameSignature(first, second)) {
                    RuntimeMethodInfo declaredIn = first.getDeclaringType().isSubclassOf(second.getDeclaringType())
                            ? first
                            : second;
                    addMethod(filtered,declaredIn);
                } else {
                    addMethod(filtered,second);
                }
            }
        }
        return filtered;
    }

    /**
     * Adds method unless it is already present. If a different method with the same signature is
     * in the list, it is replaced only when the new method's declaring type is a subclass of the
     * old one's; otherwise the new method is dropped.
     */
    private void addMethod(List<RuntimeMethodInfo> src, RuntimeMethodInfo method) {
        if (!src.containsItem(method)) {
            RuntimeMethodInfo last = null;
            for (RuntimeMethodInfo item : src) {
                if (sameSignature(item,method)) {
                    last = item;
                    break;
                }
            }
            if (last != null) {

                boolean override = method.getDeclaringType().isSubclassOf(last.getDeclaringType());

                if (override) {
                    src.removeItem(last);
                    src.addItem(method);
                }
            } else {
                src.addItem(method);
            }
        }
    }

    /**
     * Two entries match when their names are equal and their parameter lists fit each other, and
     * they are distinct objects, so a method never matches itself.
     */
    private boolean sameSignature(RuntimeMethodInfo first, RuntimeMethodInfo second) {
        return StringHelper.areEqual(first.getName(), second.getName())
                && ParameterMatcher.matches(first.method, second.method.getParameterTypes()) && first != second;

    }

    /**
     * Only classes declared directly in type are examined, matched by simple name; nested classes
     * of superclasses are not visited.
     */
    public List<AttributeType> getNestedTypes(int mask, String name) {
        if (nestedTypeCache == null ) {
            nestedTypeCache = new MemberCache<AttributeType>();
        }

        List<AttributeType> nestedTypes = nestedTypeCache.get(name);
        if (nestedTypes != null) {
            return nestedTypes;
        }else{
            boolean wildcard = StringHelper.isWildcard(name);
            NameFilter filter = new NameFilter(wildcard ? null:name,mask);
            nestedTypes = new List<AttributeType>();
            collectNestedTypes(filter,type, nestedTypes);
            nestedTypeCache.put(name, nestedTypes);
            return nestedTypes;
        }
    }

    private MemberCache<AttributeType> nestedTypeCache;

    public List<AttributeType> getInterfaces(int mask, String name) {
        if (interfaceCache == null ) {
            interfaceCache = new MemberCache<AttributeType>();
        }

        List<AttributeType> interfaces = interfaceCache.get(name);
        if (interfaces != null) {
            return interfaces;
        }else{
            boolean wildcard = StringHelper.isWildcard(name);
            NameFilter filter = new NameFilter(wildcard ? null:name,mask);

            interfaces = new List<AttributeType>();
            collectInterfaces(filter,type, interfaces);
            interfaceCache.put(name, interfaces);
            return interfaces;
        }
    }

    private MemberCache<AttributeType> interfaceCache;

    /**
     * Name test used by every query. The mask passed in becomes the mode: 1 compares names
     * exactly, 2 uses wildcard matching, and any other value accepts every name.
     */
    private static class NameFilter {

        private String pattern;
        private int mode;

        public NameFilter(String pattern, int mode) {
            this.mode = mode;
            this.pattern = pattern;
        }

        public boolean matches(String val) {
            if (mode == 1) {
               // exact name; a null pattern accepts any name
               return (pattern==null && val!=null) || StringHelper.areEqual(pattern, val);
            } else if (mode == 2) {
                return StringHelper.matchesWildcard(pattern, val, (short) 3);
            } else {
                return true;
            }
        }
    }

    private void collectNestedTypes(NameFilter filter, Class start, List<AttributeType> dest) {
        Class[] vals = start.getDeclaredClasses();
        for (Class type : vals) {
            if (filter.matches(type.getSimpleName())) {
                AttributeType attrType = new AttributeType(type);
                if (!dest.containsItem(attrType)) {
                    dest.addItem(attrType);
                }
            }
        }
    }

    /**
     * Walks the superclass chain first, then the type itself, then its direct interfaces
     * recursively, so interfaces of base classes come before those of the class. A type is added
     * only if it is an interface whose simple name passes the filter, and only when no equal
     * AttributeType is already in dest.
     */
    private void collectInterfaces(NameFilter filter, Class type, List<AttributeType> dest) {
        if (type.getSuperclass() != null) {
            collectInterfaces(filter,type.getSuperclass(), dest);
        }
        if (type.isInterface() && filter.matches(type.getSimpleName())) {
            AttributeType attrType = new AttributeType(type);
            if (!dest.containsItem(attrType)) {
                dest.addItem(attrType);
            }
        }
        Class[] interfaces = type.getInterfaces();
        for (Class iface : interfaces) {
            collectInterfaces(filter,iface, dest);
        }
    }


    /**
     * Fields come from the member table, so they include inherited non-private fields. A field is
     * flagged as inherited when its declaring class is not the inspected class.
     */
    private List<FieldInfo> collectFields(NameFilter filter) {
        List<FieldInfo> collected = new List<FieldInfo>();
        Field[] fields = members.getFields();
        for (Field field : fields) {
            if (filter.matches(field.getName())) {
                int modifiers = field.getModifiers();
                boolean pub = Modifier.isPublic(modifiers);
                boolean inherited = !field.getDeclaringClass().equals(type);
                boolean staticField = Modifier.isStatic(modifiers);
                int attributes = AttributeType.fromFlags(pub,inherited,staticField);

                FieldInfo fInfo = new FieldInfo(field,attributes);
                collected.addItem(fInfo);
            }
        }
        return collected;
    }

    /**
     * Constructors are never flagged as inherited. Constructor.getName returns the declaring
     * class's binary name, so a name filter here has to match the qualified class name.
     */
    private List<RuntimeConstructorInfo> collectConstructors(NameFilter filter) {
        List<RuntimeConstructorInfo> collected = new List<RuntimeConstructorInfo>();
        Constructor[] constructors = members.getConstructors();
        for (Constructor cons : constructors) {
            if (filter.matches(cons.getName())) {
                int modifiers = cons.getModifiers();
                boolean pub = Modifier.isPublic(modifiers);
                boolean inherited = false;
                boolean staticMeth = Modifier.isStatic(modifiers);
                int attributes = AttributeType.fromFlags(pub,inherited,staticMeth);
                RuntimeConstructorInfo ctorInfo = new RuntimeConstructorInfo(cons,attributes);
                collected.addItem(ctorInfo);
            }
        }
        return collected;
    }

    /**
     * Methods in the table may come from superclasses, but each one is flagged as not inherited.
     */
    private List<RuntimeMethodInfo> collectMethods(NameFilter filter) {
        List<RuntimeMethodInfo> collected = new List<RuntimeMethodInfo>();
        Method[] methods = members.getMethods();
        for (Method method : methods) {
            if (filter.matches(method.getName())) {
                int modifiers = method.getModifiers();
                boolean pub = Modifier.isPublic(modifiers);
                boolean inherited = false;
                boolean staticMeth = Modifier.isStatic(modifiers);

                int attributes = AttributeType.fromFlags(pub,inherited,staticMeth);
                RuntimeMethodInfo methInfo = new RuntimeMethodInfo(method,attributes);
                collected.addItem(methInfo);
            }
        }
        return collected;
    }

    /**
     * Builds one PropertyInfo per getter, attaching the single setter that isPropertyPair accepts.
     * Any setter left unpaired then becomes a setter-only property. setMethods is the fresh list
     * from filterOverrides, so removing paired setters from it does not touch the method cache.
     */
    private List<PropertyInfo> mergeMethods(List<RuntimeMethodInfo> getMethods, List<RuntimeMethodInfo> setMethods) {
        List<PropertyInfo> properties = new List<PropertyInfo>();
        for (RuntimeMethodInfo get : getMethods) {
            List<RuntimeMethodInfo> matchedSet = findOverloads(get, setMethods);
            RuntimeMethodInfo set;
            // More than one compatible setter for a getter cannot be resolved and raises
            // AmbiguousMatchException.
            if (matchedSet.size() > 1) {
                throw new AmbiguousMatchException();
            } else if (matchedSet.size() == 1) {
                set = matchedSet.get_Item(0);
            } else {
                set = null;
            }
            if (set != null) {
                // A paired setter is removed so that the loop below does not turn it into a
                // second, setter-only property.
                setMethods.removeItem(set);
            }
            int kind = get.getPosition();

            PropertyInfo property = new PropertyInfo(get, set, kind);
            properties.addItem(property);
        }

        for (RuntimeMethodInfo set : setMethods) {
            int kind = set.getPosition();
            PropertyInfo property = new PropertyInfo(null, set, kind);
            properties.addItem(property);
        }

        // Getter and setter properties that share a name are reduced to one per name here.
        return removeDuplicates(properties);
    }

    private List<PropertyInfo> removeDuplicates(List<PropertyInfo> src) {
        List<PropertyInfo> filtered = new List<PropertyInfo>();
        for (PropertyInfo item : src) {
            if (!filtered.containsItem(item)) {
                addProperty(filtered,item);
            }
        }
        return filtered;
    }

    /**
     * Keeps one property per name. When a name repeats, the newer property replaces the stored one
     * only if its declaring type, taken from the getter or else from the setter, is a subclass of
     * the stored one's; otherwise the newer one is discarded.
     */
    private void addProperty(List<PropertyInfo> src, PropertyInfo property) {
        if (!src.containsItem(property)) {
            PropertyInfo last = null;
            for (PropertyInfo item : src) {
                if (item.getName().equals(property.getName())) {
                    last = item;
                    break;
                }
            }
            if (last != null) {

                RuntimeType lastType;
                if (last.getGetMethod() != null) {
                    lastType = last.getGetMethod().getDeclaringType();
                } else {
                    lastType = last.getSetMethod().getDeclaringType();
                }

                RuntimeType type;
                if (property.getGetMethod() != null) {
                    type = property.getGetMethod().getDeclaringType();
                } else {
                    type = property.getSetMethod().getDeclaringType();
                }

                boolean override = type.isSubclassOf(lastType);
                if (override) {
                    src.removeItem(last);
                    src.addItem(property);
                }
            } else {
                src.addItem(property);
            }
        }
    }


    private List<RuntimeMethodInfo> findOverloads(RuntimeMethodInfo get, List<RuntimeMethodInfo> source) {
        List<RuntimeMethodInfo> matched = new List<RuntimeMethodInfo>();
        for (RuntimeMethodInfo candidate : source) {
            boolean match = isPropertyPair(get, candidate);
            if (match) {
                matched.addItem(candidate);
            }
        }
        return matched;
    }

    /**
     * A setter pairs with a getter when their canonical names agree, both are declared by the same
     * RuntimeType instance, and the setter's parameters are the getter's parameters followed by
     * the getter's return type. Example: a getter taking (int) and returning String pairs with a
     * setter taking (int, String).
     */
    private boolean isPropertyPair(RuntimeMethodInfo source, RuntimeMethodInfo candidate) {
        String srcName = source.getName();
        String candName = candidate.getName();
        String srcPropName = StringHelper.canonicalName(srcName, 4);
        String candPropName = StringHelper.canonicalName(candName, 4);
        if (!StringHelper.areEqual(srcPropName, candPropName)) {
            return false;
        }
        if (source.getDeclaringType() != candidate.getDeclaringType()) {
            return false;
        }


        ParameterInfo srcRet = source.getReturnParameter();
        ParameterInfo candRet = candidate.getReturnParameter();

        // The return types are checked only after the name and declaring type match. A void getter
        // or a non-void setter of the same property raises NotSupportedException instead of just
        // failing to pair.
        boolean srcVoid = ObjectCasts.typeOf(void.class).isSameClass(srcRet.getParameterType());
        boolean candVoid = ObjectCasts.typeOf(void.class).isSameClass(candRet.getParameterType());
        if (srcVoid) {
            throw new NotSupportedException("bad getter signature");
        } else if (!candVoid) {
            throw new NotSupportedException("bad setter signature");
        }

        ParameterInfo[] params = source.getParameters();
        List<RuntimeType> types = new List<RuntimeType>();
        for (ParameterInfo info : params) {
            types.addItem(info.getParameterType());
        }
        // The value parameter comes last, which matches the argument order that
        // PropertyInfo.invokeSetter builds: the index values first, then the value.
        types.addItem(srcRet.getParameterType());

        return ParameterMatcher.matches(candidate, (RuntimeType[]) types.toArray(new RuntimeType[0]));
    }


    private List<PropertyInfo> filterProperties(NameFilter filter, List<PropertyInfo> source) {
        List<PropertyInfo> properties = new List<PropertyInfo>();
        for (PropertyInfo prop : source) {
            if (filter.matches(prop.getName())) {
                properties.addItem(prop);
            }
        }
        return properties;
    }

    private List<RuntimeMethodInfo> filterMethods(List<RuntimeMethodInfo> src, Predicate2<RuntimeMethodInfo> filter) {
        List<RuntimeMethodInfo> filtered = new List<RuntimeMethodInfo>();
        for (RuntimeMethodInfo item : src) {
            if (filter.invoke(item)) {
                filtered.addItem(item);
            }
        }
        return filtered;
    }

    /**
     * Small per-kind result cache guarded by one lock. The null key has its own slot, which is
     * never evicted and does not count toward the limit. Putting a named key that is already
     * present keeps the first list, and eviction follows insertion order, not use.
     */
    private class MemberCache<T> {

        private final Object lock = new Object();

        private final Dictionary<String, List<T>> entries = new Dictionary<String,List<T>>();

        private List<T> nullKeyList = null;

        private final List<String> keyOrder = new List<String>();

        // keeps at most 10 named entries, dropping the oldest one
        void put(String key, List<T> value) {


            if (key == null) {
                synchronized (this.lock) {
                    this.nullKeyList = value;
                }
                return;
            }

            synchronized (this.lock) {
            if (!this.entries.containsKey(key)) {
                this.entries.addItem(key, value);
                this.keyOrder.addItem(key);

                // Example: adding an 11th distinct name removes the first name that was inserted,
                // bringing the count back to 10.
                if (this.keyOrder.size() > 10) {
                    String oldKey = this.keyOrder.get_Item(0);

                    this.entries.removeItemByKey(oldKey);
                    this.keyOrder.removeAt(0);
                }
            }
            }
        }

        List<T> get(String key) {
            if (key == null) {
                synchronized (this.lock) {
                    return this.nullKeyList;
                }
            }

            synchronized (this.lock) {
                // tryGetValue writes its result into out[0] and leaves it null on a miss, so a
                // miss returns null and the caller then builds the list.
                Object[] out = new Object[] { null };
                this.entries.tryGetValue(key,out);
                return (List<T>) out[0];
            }
        }
    }

    /**
     * Snapshot of the inspected class's members, filled by load(). Fields and methods are gathered
     * from the class hierarchy, and constructors come from getDeclaredConstructors, which includes
     * non-public ones.
     */
    private class MemberTable {

        Field[] fields;

        Constructor[] constructors;

        Method[] methods;


         void load() {
            List<Field> fields = new List<Field>();
            List<Method> methods = new List<Method>();
            collectMembers(type, fields, methods);
            this.fields = (Field[]) fields.toArray(new Field[0]);
            this.constructors = type.getDeclaredConstructors();
            this.methods = (Method[]) methods.toArray(new Method[0]);
        }

        /**
         * Recurses to the top superclass below Object first, so base members enter the lists
         * before derived ones and can be replaced by them. Private fields and methods are kept
         * only when they belong to the inspected class itself.
         */
        private void collectMembers(Class type, List<Field> fields, List<Method> methods) {
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
                collectMembers(type.getSuperclass(), fields, methods);
            }

            for (Field field : type.getDeclaredFields()) {

                if (type.equals(MemberFinder.this.type)) {
                    fields.addItem(field);
                } else {
                    if (!Modifier.isPrivate(field.getModifiers())) {
                        fields.addItem(field);
                    }
                }
            }

            for (Method method : type.getDeclaredMethods()) {
                if (!Modifier.isPrivate(method.getModifiers()) ||
                   type.equals(MemberFinder.this.type)) {

                    // Bridge methods are skipped. A method whose name and parameters match one
                    // collected from a base class takes that method's place in the list.
                    if (!method.isBridge()) {
                        Method[] array = new Method[1];
                        boolean override = findOverridden(method, methods, array);
                        if (override) {
                            Method overridden = array[0];
                            // findOverridden has just taken this method from the list, so a failed
                            // removal means the list no longer agrees with itself, and the walk
                            // stops with an exception.
                            if (!methods.removeItem(overridden)) {
                                throw new IllegalStateException();
                            }
                        }
                        methods.addItem(method);
                    }
                }
            }
        }

        /**
         * Returns the first stored method with the same name and matching parameters through
         * result[0], used as an out parameter.
         */
        private boolean findOverridden(Method value, List<Method> methods, Method[] result) {
            for (Method candidate : methods) {
                boolean override = sameSignature(candidate, value);
                if (override) {
                    result[0] = candidate;
                    return true;
                }
            }
            return false;
        }

        private boolean sameSignature(Method candidate, Method value) {
            if (candidate.getName().equals(value.getName())) {
                return ParameterMatcher.matches(candidate, value.getParameterTypes());
            }
            return false;
        }

        /**
         * These getters return the arrays set by load(). They fall back to Class's public-only
         * lookups while an array is still null.
         */
        Field[] getFields() {
            if (this.fields == null) {
                this.fields = type.getFields();
            }
            return this.fields;
        }

        Constructor[] getConstructors() {
            if (this.constructors == null) {
                this.constructors = type.getConstructors();
            }
            return this.constructors;
        }


        Method[] getMethods() {
            if (this.methods == null) {
                this.methods = type.getMethods();
            }
            return this.methods;
        }
    }
}
