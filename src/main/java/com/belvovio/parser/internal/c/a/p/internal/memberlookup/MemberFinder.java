/*
 * Lists the fields, constructors, methods, properties and nested or inherited types of one Java
 * class, and filters each list by a name and a match mode. The constructor walks the class and its
 * base classes once and keeps a snapshot in a MemberCache, and each public lookup builds its list
 * from that snapshot through a NameFilter. Properties are derived from the method list by pruning
 * accessors down to the most derived one per signature, pairing getters with setters, and keeping
 * the most derived property per name. Results are stored in per-kind NameCache instances, which
 * keep the ten most recent names plus a separate null-name slot.
 */
package com.belvovio.parser.internal.c.a.p.internal.memberlookup;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;
import com.belvovio.parser.internal.c.a.p.internal.reflection.SignatureUtils;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Finds the members of a class, including inherited members,
 * and builds properties from getter and setter methods.
 */
class MemberFinder {

    /** The type to find members. */
    private Class targetType;

    /** Caches lists of all declared or inherited members. */
    private MemberCache members = new MemberCache();

    /** Caches of member lists by name. */
    private NameCache<ConstructorInfo> constructorCache;
    /**
     * Each of these caches is created lazily by its own lookup method on first use, so they stay
     * null until that kind of member is requested.
     */
    private NameCache<MethodInfo> methodCache;
    private NameCache<FieldInfo> fieldCache;
    private NameCache<PropertyInfo> propertyCache;
    private NameCache<MemberFlags> inheritedTypeCache;
    private NameCache<MemberFlags> nestedTypeCache;

    /**
     * Create a new member finder for finding members of the specified class.
     *
     * @param targetType The class to find members.
     */
    public MemberFinder(Class targetType) {
        // targetType must be assigned before load runs, because load and the whole MemberCache
        // read it to walk the class hierarchy.
        this.targetType = targetType;
        members.load();
    }

    /**
     * Fields come from the snapshot taken at construction, so a field list is built once per key
     * and then handed back as the same cached list object until ten newer keys evict it.
     */
    public GenericList<FieldInfo> getFieldInfos(int memberType, String name) {

        if (fieldCache == null)
            fieldCache = new NameCache<FieldInfo>();

        // Cache entries are keyed by memberType and name, so each match mode gets its own list.
        String cacheKey = name == null ? String.valueOf(memberType) : memberType + ":" + name;
        GenericList<FieldInfo> result = fieldCache.get(cacheKey);
        if (result == null) {
            // A null name and an empty name both match every field, but they are cached under
            // different keys: null has no separator and the empty string has one.
            boolean filterAll = StringHelper.isNullOrEmpty(name);
            result = collectFields(new NameFilter(filterAll ? null : name, memberType));
            fieldCache.put(cacheKey, result);
        }

        return result;
    }

    /**
     * Constructors are cached under the name alone, so a second call with the same name returns
     * the list built for the first call's memberType.
     */
    public GenericList<ConstructorInfo> getConstructorInfos(int memberType, String name) {

        if (constructorCache == null)
            constructorCache = new NameCache<ConstructorInfo>();

        // A null name is stored in the cache's separate null slot, while an empty name is an
        // ordinary entry that counts toward the ten-key limit.
        GenericList<ConstructorInfo> result = constructorCache.get(name);
        if (result == null) {
            boolean filterAll = StringHelper.isNullOrEmpty(name);
            result = collectConstructors(new NameFilter(filterAll ? null : name, memberType));
            constructorCache.put(name, result);
        }

        return result;
    }

    /**
     * Methods are cached by name alone, like constructors, and the null-name slot also backs the
     * full method list that buildProperties asks for.
     */
    public GenericList<MethodInfo> getMethodInfos(int memberType, String name) {

        if (methodCache == null)
            methodCache = new NameCache<MethodInfo>();

        GenericList<MethodInfo> result = methodCache.get(name);
        if (result == null) {
            boolean filterAll = StringHelper.isNullOrEmpty(name);
            result = collectMethods(new NameFilter(filterAll ? null : name, memberType));
            methodCache.put(name, result);
        }

        return result;
    }

    /**
     * Properties are built once into a full list, and each name then gets its own filtered copy of
     * that list.
     */
    public GenericList<PropertyInfo> getPropertyInfos(int memberType, String name) {

        if (propertyCache == null)
            propertyCache = new NameCache<PropertyInfo>();

        GenericList<PropertyInfo> result = propertyCache.get(name);
        if (result == null) {
            // The full list lives in the null slot and is built with the memberType of whichever
            // call first reaches this point.
            GenericList<PropertyInfo> allProperties = propertyCache.get(null);
            if (allProperties == null) {
                // We haven't collected all property infos yet - do that now.
                allProperties = buildProperties(memberType);
                propertyCache.put(null, allProperties);
            }

            boolean filterAll = StringHelper.isNullOrEmpty(name);
            result = filterProperties(new NameFilter(filterAll ? null : name, memberType), allProperties);
            // When name is null, this put replaces the full list in the null slot with its
            // filtered form; in mode 1 that keeps every property whose name is non-null.
            propertyCache.put(name, result);
        }

        return result;
    }

    /**
     * Both arguments are ignored, and a new empty list is returned on every call.
     */
    public GenericList<ItemInfo> getIndexerInfos(int memberType, String name) {

        return new GenericList<ItemInfo>();
    }

    /**
     * Derives properties in three steps: select accessor methods, keep one per signature, then
     * pair getters with setters into PropertyInfo objects.
     */
    private GenericList<PropertyInfo> buildProperties(int memberType) {
        // A null name matches every method name, and the list comes from the shared null slot of
        // the method cache.
        GenericList<MethodInfo> allMethods = getMethodInfos(memberType, null);

        GenericList<MethodInfo> getters = filterMethods(allMethods, new Predicate2<MethodInfo>() {
            @Override
            public boolean test(MethodInfo m) {
                return m.isAccessor() && m.isGetter;
            }
        });

        GenericList<MethodInfo> setters = filterMethods(allMethods, new Predicate2<MethodInfo>() {
            @Override
            public boolean test(MethodInfo m) {
                return m.isAccessor() && m.isSetter;
            }
        });

        // Eliminate overloaded getters and setters as much as possible.
        getters = pruneOverloads(getters);
        setters = pruneOverloads(setters);

        return pairAccessors(getters, setters);
    }

    /**
     * Compares every ordered pair of methods, n squared in all, and leaves at most one method per
     * name and parameter list in the result. For example, Base.getX() and Derived.getX() form a
     * pair in both orders, and both times Derived.getX is handed to addIfMostSpecific, so only it
     * survives.
     */
    private GenericList<MethodInfo> pruneOverloads(GenericList<MethodInfo> methods) {
        GenericList<MethodInfo> p = new GenericList<MethodInfo>();

        for (MethodInfo m : methods) {
            for (MethodInfo o : methods) {
                if (isOverloadPair(m, o)) {
                    // Add the more specific of the overloaded pair.
                    addIfMostSpecific(p, m.getDeclaringType().isSubclassOf(o.getDeclaringType()) ? m : o);
                } else {
                    // Methods with no twin are added here, and the containsItem check in
                    // addIfMostSpecific stops the repeated visits from adding them twice.
                    addIfMostSpecific(p, o);
                }
            }
        }

        return p;
    }

    /**
     * Adds method unless the list already holds it, or holds a same-signature method that method
     * does not derive from.
     */
    private void addIfMostSpecific(GenericList<MethodInfo> methods, MethodInfo method) {
        if (methods.containsItem(method)) return;

        // If multiple methods have the same signature
        // then we want to keep the most derived of them.
        // To do that we remove the less derived.
        MethodInfo match = null;
        for (MethodInfo methodInfo : methods) {
            if (isOverloadPair(methodInfo, method)) {
                match = methodInfo;
                break;
            }
        }

        if (match != null) {
            // If the declaring types are the same or unrelated, the method already in the list
            // stays and the new one is dropped.
            if (method.getDeclaringType().isSubclassOf(match.getDeclaringType()))
            {
                methods.removeItem(match);
                methods.addItem(method);
            }
        }
        else {
            methods.addItem(method);
        }
    }

    /**
     * Return types are not compared, and the identity test means a method never pairs with itself.
     */
    private boolean isOverloadPair(MethodInfo x, MethodInfo y) {
        if (StringHelper.equals(x.getName(), y.getName()) == false)
            return false;

        if (SignatureUtils.hasParameterTypes(x.method, y.method.getParameterTypes()) == false)
            return false;

        return x != y;
    }

    /**
     * Only classes declared directly in targetType are listed; nested classes of base classes are
     * not searched.
     */
    public GenericList<MemberFlags> getNestedTypes(int memberType, String name) {

        if (nestedTypeCache == null)
            nestedTypeCache = new NameCache<MemberFlags>();

        GenericList<MemberFlags> result = nestedTypeCache.get(name);
        if (result == null) {
            boolean filterAll = StringHelper.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(filterAll ? null : name, memberType);
            result = new GenericList<MemberFlags>();
            addDeclaredTypes(filter, targetType, result);
            nestedTypeCache.put(name, result);
        }

        return result;
    }

    public GenericList<MemberFlags> getInheritedTypes(int memberType, String name) {

        if (inheritedTypeCache == null)
            inheritedTypeCache = new NameCache<MemberFlags>();

        GenericList<MemberFlags> result = inheritedTypeCache.get(name);
        if (result == null) {
            boolean filterAll = StringHelper.isNullOrEmpty(name);
            NameFilter filter = new NameFilter(filterAll ? null : name, memberType);
            result = new GenericList<MemberFlags>();
            // targetType itself is included when it is an interface whose simple name matches.
            addInheritedTypes(filter, targetType, result);
            inheritedTypeCache.put(name, result);
        }

        return result;
    }

    private GenericList<MethodInfo> filterMethods(GenericList<MethodInfo> methods, Predicate2<MethodInfo> cond) {
        GenericList<MethodInfo> results = new GenericList<MethodInfo>();
        for (MethodInfo m : methods) {
            if (cond.test(m)) {
                results.addItem(m);
            }
        }
        return results;
    }

    /**
     * Mutates the setters list it is given, removing each setter once it is paired, so it must
     * receive a list that is not cached anywhere.
     */
    private GenericList<PropertyInfo> pairAccessors(GenericList<MethodInfo> getters, GenericList<MethodInfo> setters) {
        // Now pair up getters and setters, producing a list of properties.
        GenericList<PropertyInfo> properties = new GenericList<PropertyInfo>();
        for (MethodInfo getter : getters) {
            // Find setters matching this getter.
            GenericList<MethodInfo> matchingSetters = findMatchingMethods(getter, setters);
            // This exception aborts the whole property build, not only this getter.
            if (matchingSetters.size() > 1)
            {
                // More than one setter matching a getter is ambiguous.
                throw new AmbiguousMatchException();
            }

            MethodInfo setter = matchingSetters.size() == 1 ? matchingSetters.get_Item(0) : null;

            // Once we've paired this getter with a setter, that setter is no longer
            // a valid match for any other getters.
            if (setter != null)
                setters.removeItem(setter);

            // The property takes its flags from the getter alone, even when a setter is attached.
            int flags = getter.getFlags();

            properties.addItem(new PropertyInfo(getter, setter, flags));
        }
        // All remaining setters are not paired with a getter, and hence
        // become properties without a getter.
        for (MethodInfo setter : setters) {
            // Setter-only properties take their flags from the setter.
            int flags = setter.getFlags();

            properties.addItem(new PropertyInfo(null, setter, flags));
        }

        // We only keep the most specific member.
        return dedupeProperties(properties);
    }

    /**
     * Keeps one property per name, preferring the one whose accessor's declaring type is the most
     * derived.
     */
    private GenericList<PropertyInfo> dedupeProperties(GenericList<PropertyInfo> properties) {
        GenericList<PropertyInfo> p = new GenericList<PropertyInfo>();
        for (PropertyInfo property : properties) {
            if (!p.containsItem(property))
                addPropertyIfBetter(p, property);
        }
        return p;
    }

    private void addPropertyIfBetter(GenericList<PropertyInfo> properties, PropertyInfo property) {
        if (properties.containsItem(property)) return;

        PropertyInfo match = null;
        for (PropertyInfo propertyInfo : properties) {
            if (propertyInfo.getName().equals(property.getName())) {
                match = propertyInfo;
                break;
            }
        }

        // The declaring type is read from the getter, or from the setter when the property has no
        // getter.
        if (match != null) {
            TypeInfo2 type1 = match.getGetter() != null
                    ? match.getGetter().getDeclaringType()
                    : match.getSetter().getDeclaringType();
            TypeInfo2 type2 = property.getGetter() != null
                    ? property.getGetter().getDeclaringType()
                    : property.getSetter().getDeclaringType();
            // With the same or unrelated declaring types, the property that arrived first is kept.
            if (type2.isSubclassOf(type1)) {
                properties.removeItem(match);
                properties.addItem(property);
            }
        }
        else {
            properties.addItem(property);
        }
    }

    private GenericList<MethodInfo> findMatchingMethods(MethodInfo getter, GenericList<MethodInfo> setters) {

        GenericList<MethodInfo> matches = new GenericList<MethodInfo>();
        for (MethodInfo setter : setters) {
            if (isMatchingSetter(getter, setter)) {
                matches.addItem(setter);
            }
        }
        return matches;
    }

    /**
     * A setter matches a getter when their names agree past offset 4, as StringHelper.substring
     * cuts them, they share a declaring type, and the setter accepts the getter's parameters plus
     * its return type.
     */
    private boolean isMatchingSetter(MethodInfo getter, MethodInfo setter) {
        String property1 = getter.getName();
        String property2 = setter.getName();

        if (StringHelper.equals(StringHelper.substring(property1, 4), StringHelper.substring(property2, 4)) == false)
            return false;

        // This is a reference comparison of the TypeInfo2 objects, not a subtype test.
        if (getter.getDeclaringType() != setter.getDeclaringType()) return false;

        Signature2 getSig = getter.getReturnParameter();
        Signature2 setSig = setter.getReturnParameter();

        // Each of these checks throws instead of returning false, so one getter returning void or
        // one setter returning a value stops the whole property build.
        if (TypeHelper.toType(void.class).equalsType(getSig.getParameterType()))
            throw new ObjectDisposedException2("bad getter signature");
        if (TypeHelper.toType(void.class).equalsType(setSig.getParameterType()) == false)
            throw new ObjectDisposedException2("bad setter signature");
        // Argument lengths must match, modulo the value-type parameter on
        // the setter.
        Signature2[] signatures = getter.getParameters();
        // For example, a getter taking (int) and returning String yields [int, String], which a
        // setter taking (int, String) accepts.
        GenericList<TypeInfo2> types = new GenericList<TypeInfo2>();

        for (Signature2 sig : signatures) {
            types.addItem(sig.getParameterType());
        }
        types.addItem(getSig.getParameterType());

        return SignatureUtils.acceptsParameterTypes(setter, (TypeInfo2[])types.toArray(new TypeInfo2[0]));
    }

    private GenericList<PropertyInfo> filterProperties(NameFilter filter, GenericList<PropertyInfo> properties) {
        GenericList<PropertyInfo> p = new GenericList<PropertyInfo>();
        for (PropertyInfo property : properties) {
            if (filter.matches(property.getName())) {
                p.addItem(property);
            }
        }
        return p;
    }

    /**
     * Deduplication relies on how MemberFlags implements equality, which containsItem uses.
     */
    private void addDeclaredTypes(NameFilter filter, Class c, GenericList<MemberFlags> types) {
        for (Class nested : c.getDeclaredClasses()) {
            if (filter.matches(nested.getSimpleName()))
            {
                MemberFlags nestedType = new MemberFlags(nested);
                if (!types.containsItem(nestedType))
                    types.addItem(nestedType);
            }
        }
    }

    /**
     * Recursion ends because interfaces and Object report a null superclass.
     */
    private void addInheritedTypes(NameFilter filter, Class c, GenericList<MemberFlags> types) {
        // add types from supertype first
        if (c.getSuperclass() != null)
            addInheritedTypes(filter, c.getSuperclass(), types);

        // add this type if it is a matching interface
        if (c.isInterface() && filter.matches(c.getSimpleName()))
        {
            MemberFlags inheritedType = new MemberFlags(c);
            if (!types.containsItem(inheritedType))
                types.addItem(inheritedType);
        }

        // then add types from all super interfaces
        for (Class i : c.getInterfaces())
            addInheritedTypes(filter, i, types);
    }

    /**
     * Marks a field as inherited when another class declares it; for example, a protected field of
     * a base class gets inherited set, while the target's own private field does not.
     */
    private GenericList<FieldInfo> collectFields(NameFilter filter) {
        GenericList<FieldInfo> fields = new GenericList<FieldInfo>();
        for (Field f : members.getFields()) {
            if (filter.matches(f.getName())) {
                int modifiers = f.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                boolean inherited = !f.getDeclaringClass().equals(targetType);
                int memberFlags = MemberFlags.computeFlags(isPublic, inherited, isStatic);
                FieldInfo fieldInfo = new FieldInfo(f, memberFlags);
                fields.addItem(fieldInfo);
            }
        }
        return fields;
    }

    /**
     * Constructors come only from targetType itself, so inherited is always false here.
     */
    private GenericList<ConstructorInfo> collectConstructors(NameFilter filter) {
        GenericList<ConstructorInfo> ctors = new GenericList<ConstructorInfo>();
        for (Constructor c : members.getConstructors()) {
            if (filter.matches(c.getName())) {
                int modifiers = c.getModifiers();
                // Modifier.isStatic is never true for a constructor, so that flag is always false.
                int memberFlags = MemberFlags.computeFlags(Modifier.isPublic(modifiers),
                        false, Modifier.isStatic(modifiers));
                ConstructorInfo ctor = new ConstructorInfo(c, memberFlags);
                ctors.addItem(ctor);
            }
        }
        return ctors;
    }

    /**
     * Methods from base classes come from the snapshot, where each one has already been replaced
     * by any override with the same signature.
     */
    private GenericList<MethodInfo> collectMethods(NameFilter filter) {
        GenericList<MethodInfo> methods = new GenericList<MethodInfo>();
        for (Method m : members.getMethods()) {
            if (filter.matches(m.getName())) {
                int modifiers = m.getModifiers();
                int memberFlags = MemberFlags.computeFlags(Modifier.isPublic(modifiers),
                        false, Modifier.isStatic(modifiers));
                MethodInfo methodInfo = new MethodInfo(m, memberFlags);
                methods.addItem(methodInfo);
            }
        }
        return methods;
    }

    /**
     * Convenience class for storing a set of methods/properties/etc.
     * for the most recent 10 names passed in.
     */
    private class NameCache<T> {
        /**
         * Every read and write of entries, recentKeys and nullKeyValue happens under this one
         * lock.
         */
        private final Object lock = new Object();
        private final Dictionary2<String, GenericList<T>> entries =
                new Dictionary2<String, GenericList<T>>();

        /**
         * The null key has its own slot, which never counts toward or suffers the ten-entry limit.
         */
        private GenericList<T> nullKeyValue = null;

    /** Keep track of the last 10 keys added, so that we can
     * remove the oldest when needed (FIFO). */
        private final GenericList<String> recentKeys =
                new GenericList<String>();

        /**
         * Putting a key that is already present does nothing, so the first list stored for a key
         * is kept until it is evicted.
         */
        void put(String key, GenericList<T> value) {

            if (key == null) {

                synchronized (lock) {
                    nullKeyValue = value;
                }
            }
            else {

                synchronized (lock) {

                    if (!entries.containsKey(key)) {

                        entries.addItem(key, value);
                        recentKeys.addItem(key);
                        // Eviction follows insertion order, not use; for example, after eleven
                        // distinct keys the first key inserted is removed, even if it was read a
                        // moment ago.
                        if (recentKeys.size() > 10) {

                            String oldestKey = recentKeys.get_Item(0);
                            entries.removeItemByKey(oldestKey);
                            recentKeys.removeAt(0);
                        }
                    }
                }
            }
        }

        /**
         * Returns null on a miss, and callers read that null as a signal to build and store the
         * list.
         */
        GenericList<T> get(String key) {
            if (key == null) {
                synchronized (lock) {
                    return nullKeyValue;
                }
            }

            GenericList<T> val;
            synchronized (lock) {
                // tryGetValue writes into the one-element array only when the key exists, so
                // valRef[0] stays null on a miss.
                Object[] valRef = {null};
                entries.tryGetValue(key, valRef);
                val = (GenericList<T>) valRef[0];
            }

            return val;
        }
    }

    /**
     * Cache of all members of targetType and its superclasses.
     */
    private class MemberCache {
        /**
         * Filled by load; after that these arrays are read and never rebuilt.
         */
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        /**
         * Fields and methods include those of base classes up to but not including Object, while
         * constructors cover every access level of targetType only.
         */
        void load() {
            GenericList<Field> fieldList = new GenericList<Field>();
            GenericList<Method> methodList = new GenericList<Method>();
            collectMembers(targetType, fieldList, methodList);

            fields = fieldList.toArray(new Field[0]);
            // Constructors are never inherited, so only targetType is asked for them.
            constructors = targetType.getDeclaredConstructors();
            methods = methodList.toArray(new Method[0]);
        }

        /**
         * Collects fields and methods of the specified type and its base classes, except Object.
         */
        private void collectMembers(
                Class c,
                GenericList<Field> fields,
                GenericList<Method> methods) {
            // First find members of the base type
            if (c.getSuperclass() != null && c.getSuperclass() != Object.class)
                collectMembers(c.getSuperclass(), fields, methods);

            // Fields are never replaced, so a base field hidden by a same-named field in a
            // subclass appears in the list twice.
            for (Field field : c.getDeclaredFields()) {
                // Exclude private members of the base classes
                if (c.equals(targetType))
                    fields.addItem(field);
                else if (!Modifier.isPrivate(field.getModifiers()))
                    fields.addItem(field);
            }

            // Base classes are visited first, so when a subclass redeclares a method, the base
            // entry collected earlier is removed and the subclass entry appended.
            for (Method method : c.getDeclaredMethods()) {
                // Exclude private members of the base classes and bridge methods
                if ((!Modifier.isPrivate(method.getModifiers()) || c.equals(targetType))
                        && !method.isBridge()) {
                    // Replace a method with the same signature collected from a base class.
                    Method overridden[] = {null};
                    boolean hasOverride = findOverridden(method, methods, overridden);
                    if (hasOverride) {
                        // findOverridden returned a method taken from this same list, so a failed
                        // removal means the list changed in an unexpected way.
                        if (!methods.removeItem(overridden[0]))
                            throw new IllegalStateException();
                    }
                    methods.addItem(method);
                }
            }
        }

        /**
         * Reports only the first same-signature method, which is enough because each replacement
         * keeps at most one entry per signature.
         */
        private boolean findOverridden(Method child, GenericList<Method> methods, Method overridden[]) {
            for (Method method : methods) {
                if (isSameSignature(method, child)) {
                    overridden[0] = method;
                    return true;
                }
            }
            return false;
        }

        /**
         * The name and parameter types must match; the return type is ignored.
         */
        private boolean isSameSignature(Method m1, Method m2) {
            if (m1.getName().equals(m2.getName()))
                return SignatureUtils.hasParameterTypes(m1, m2.getParameterTypes());
            return false;
        }

        /**
         * Each getter falls back to public reflection only while its array is still null.
         */
        Field[] getFields() {
            if (fields == null)
                fields = targetType.getFields();
            return fields;
        }

        Constructor[] getConstructors() {
            if (constructors == null)
                constructors = targetType.getConstructors();
            return constructors;
        }

        Method[] getMethods() {
            if (methods == null)
                methods = targetType.getMethods();
            return methods;
        }
    }

    /**
     * Used to filter members by name.
     */
    private static class NameFilter {
        /**
         * Every public lookup passes its memberType argument in as this mode.
         */
        private int mode;
        private String name;

        /**
         * Create a new filter with the specified name and match mode.
         * The name can be null to match any name.
         *
         * @param name Name to match.
         * @param mode Search mode.
         */
        public NameFilter(String name, int mode) {
            this.mode = mode;
            this.name = name;
        }

        /**
         * Return true if the given name matches this filter.
         *
         * @param name the name of the member to be tested.
         * @return true if name matches the filter.
         */
        public boolean matches(String name) {
            // Mode 1 with a null filter name matches any non-null name, mode 2 delegates to
            // StringHelper.equalsWithComparison with comparison code 3, and any other mode matches
            // every name, null included.
            if (mode == 1)
                return (this.name == null && name != null) || StringHelper.equals(this.name, name);
            else if (mode == 2)
                return StringHelper.equalsWithComparison(this.name, name, (short)3);
            else
                return true;
        }
    }
}
