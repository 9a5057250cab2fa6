/*
 * Answers reflective queries about one Java class (its fields, constructors, methods, get/set
 * properties, nested types and implemented interfaces), filtering each by name and caching the
 * result lists per name pattern. The constructor takes a one-time snapshot of fields and methods
 * from the class and its superclasses below Object, letting subclass methods displace
 * same-signature ones from ancestors, plus the class's own declared constructors. Each public
 * query lazily creates its KeyedCache, returns the stored list for the pattern, and otherwise runs
 * a NameMatcher over the snapshot and stores the result. Properties are derived from the full
 * cached method list: public getters and setters are reduced to their most-derived overloads,
 * paired by name suffix and declaring type, then kept one per name. Events always come back empty.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.MethodFilter;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.core.platform.runtime.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.platform.runtime.internal.collections.ObjectMap;
import com.belvovio.parser.internal.util.TypeMatcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Holds the inspected class, the member snapshot and one lazily created cache per member kind;
 * every cache is keyed by the name pattern alone, never by queryKind.
 */
class MemberLookup {
    private Class type;
    /**
     * Created by the field initializer before the constructor body runs, but filled only by the
     * load call in the constructor.
     */
    private ReflectedMembers members = new ReflectedMembers();
    private KeyedCache<RuntimeConstructorInfo> constructors;
    private KeyedCache<ReflectedMethod> methods;
    private KeyedCache<RuntimeFieldInfo> fields;
    private KeyedCache<PropertyInfoImpl> properties;
    private KeyedCache<RuntimeClassType> interfaces;
    private KeyedCache<RuntimeClassType> nestedTypes;

    public MemberLookup(Class type) {
        // Must precede load, because ReflectedMembers reads MemberLookup.this.type, which is still
        // null until this assignment.
        this.type = type;
        members.load();
    }

    public ObjectList<RuntimeFieldInfo> getFields(int queryKind, String pattern) {
        if (this.fields == null)
            this.fields = new KeyedCache<RuntimeFieldInfo>();

        // The lookup uses the pattern only, so a list built under one queryKind is returned again
        // for the same pattern asked with a different queryKind.
        ObjectList<RuntimeFieldInfo> fields = this.fields.get(pattern);
        if (fields == null) {
            // A null or empty pattern becomes a null matcher pattern, which under queryKind 1
            // accepts every non-null name.
            boolean isWildcard = StringUtils.isNullOrEmpty(pattern);
            NameMatcher matcher = new NameMatcher(isWildcard ? null : pattern, queryKind);

            fields = collectFields(matcher);
            // A null pattern goes to the cache's separate null slot; any other pattern counts
            // toward its ten-key limit.
            this.fields.put(pattern, fields);
        }
        return fields;
    }

    public ObjectList<RuntimeConstructorInfo> getConstructors(int queryKind, String pattern) {
        if (this.constructors == null)
            this.constructors = new KeyedCache<RuntimeConstructorInfo>();

        ObjectList<RuntimeConstructorInfo> constructors = this.constructors.get(pattern);
        if (constructors == null) {
            boolean isWildcard = StringUtils.isNullOrEmpty(pattern);
            NameMatcher matcher = new NameMatcher(isWildcard ? null : pattern, queryKind);

            constructors = collectConstructors(matcher);
            this.constructors.put(pattern, constructors);
        }
        return constructors;
    }

    /**
     * buildProperties calls this with a null pattern, so the full method list in the null slot is
     * shared between method and property queries.
     */
    public ObjectList<ReflectedMethod> getMethods(int queryKind, String pattern) {
        if (this.methods == null)
            this.methods = new KeyedCache<ReflectedMethod>();

        ObjectList<ReflectedMethod> methods = this.methods.get(pattern);
        if (methods == null) {
            boolean isWildcard = StringUtils.isNullOrEmpty(pattern);
            NameMatcher matcher = new NameMatcher(isWildcard ? null : pattern, queryKind);

            methods = collectMethods(matcher);
            this.methods.put(pattern, methods);
        }
        return methods;
    }

    public ObjectList<PropertyInfoImpl> getProperties(int queryKind, String pattern) {
        if (this.properties == null)
            this.properties = new KeyedCache<PropertyInfoImpl>();

        ObjectList<PropertyInfoImpl> properties = this.properties.get(pattern);
        if (properties == null) {
            // The unfiltered property list lives under the null key and is built once, with the
            // queryKind of the first call that needs it; later patterns are filtered from it
            // rather than rebuilt.
            ObjectList<PropertyInfoImpl> primaryCacheElement = this.properties.get(null);
            if (primaryCacheElement == null) {
                primaryCacheElement = this.buildProperties(queryKind);
                this.properties.put(null, primaryCacheElement);
            }

            boolean isWildcard = StringUtils.isNullOrEmpty(pattern);
            NameMatcher matcher = new NameMatcher(isWildcard ? null : pattern, queryKind);

            // When pattern is null, the put below overwrites the unfiltered list in the null slot
            // with this filtered one, since that slot is always replaced.
            properties = this.filterProperties(matcher, primaryCacheElement);
            this.properties.put(pattern, properties);
        }
        return properties;
    }

    public ObjectList<MethodMetadata> getEvents(int queryKind, String pattern) {
        // Returns a new empty list on every call; both arguments are ignored and nothing is
        // cached.
        return new ObjectList<MethodMetadata>();
    }

    public ObjectList<RuntimeClassType> getNestedTypes(int queryKind, String pattern) {
        if (this.nestedTypes == null)
            this.nestedTypes = new KeyedCache<RuntimeClassType>();

        ObjectList<RuntimeClassType> nestedTypes = this.nestedTypes.get(pattern);
        if (nestedTypes == null) {
            boolean isWildcard = StringUtils.isNullOrEmpty(pattern);
            NameMatcher matcher = new NameMatcher(isWildcard ? null : pattern, queryKind);

            nestedTypes = new ObjectList<RuntimeClassType>();
            // Only classes declared directly in type are scanned, not those of its superclasses,
            // and each is matched by its simple name.
            addNestedTypes(matcher, type, nestedTypes);

            this.nestedTypes.put(pattern, nestedTypes);
        }
        return nestedTypes;
    }

    public ObjectList<RuntimeClassType> getInterfaces(int queryKind, String pattern) {
        if (this.interfaces == null)
            this.interfaces = new KeyedCache<RuntimeClassType> ();

        ObjectList<RuntimeClassType> interfaces = this.interfaces.get(pattern);
        if (interfaces == null) {
            boolean isWildcard = StringUtils.isNullOrEmpty(pattern);
            NameMatcher matcher = new NameMatcher(isWildcard ? null : pattern, queryKind);

            interfaces = new ObjectList<RuntimeClassType>();
            // The walk starts at type itself, so type is included when it is an interface and its
            // name matches.
            addInterfaceTypes(matcher, type, interfaces);

            this.interfaces.put(pattern, interfaces);
        }
        return interfaces;
    }       

    /// <summary>
    /// Builds the unfiltered property list by pairing getter and setter methods.
    /// </summary>
    private ObjectList<PropertyInfoImpl> buildProperties(int queryKind) {
        ObjectList<ReflectedMethod> allMethods = getMethods(queryKind, null);
        ObjectList<ReflectedMethod> getters = filterByPredicate(allMethods, new MethodFilter<ReflectedMethod>() {
            @Override
            public boolean accept(ReflectedMethod m) {
                return m.isPublic() && m.isGetter;
            }
        });
        ObjectList<ReflectedMethod> setters = filterByPredicate(allMethods, new MethodFilter<ReflectedMethod>() {
            @Override
            public boolean accept(ReflectedMethod m) {
                return m.isPublic() && m.isSetter;
            }
        });
        // Overload reduction runs on each list separately, so a getter and a setter never displace
        // one another here.
        getters = removeOverridden(getters);
        setters = removeOverridden(setters);

        return pairAccessors(getters, setters);
    }

    /**
     * Compares every ordered pair; when two share name and exact parameter types, the one whose
     * declaring type is a subclass of the other's is offered, otherwise inner is offered, and
     * addMethod keeps one entry per overload. Example: getX in A and getX in B, B extending A:
     * pair (A, A) adds A, pair (A, B) offers B, which replaces A, and pair (B, A) offers B again,
     * which is skipped. Work grows with the cube of the list size.
     */
    private ObjectList<ReflectedMethod> removeOverridden(ObjectList<ReflectedMethod> methods) {
        ObjectList<ReflectedMethod> topLevel = new ObjectList<ReflectedMethod>();
        for (Iterator<ReflectedMethod> it1 = methods.iterateItems(); it1.hasNext();) {
            ReflectedMethod outer = it1.next();
            for (Iterator<ReflectedMethod> it2 = methods.iterateItems(); it2.hasNext();) {
                ReflectedMethod inner = it2.next();
                if (isSameOverload(outer, inner)) {
                    addMethod(topLevel, (outer.getDeclaringType().isSubclassOf(inner.getDeclaringType())) ? outer : inner);
                } else
                    addMethod(topLevel, inner);
            }
        }
        return topLevel;
    }

    private void addMethod(ObjectList<ReflectedMethod> methods, ReflectedMethod method) {
        if (methods.containsItem(method))
            return;

        ReflectedMethod conflict = null;
        for(Iterator<ReflectedMethod> it = methods.iterateItems(); it.hasNext();) {
            ReflectedMethod entry2 = it.next();
            if(isSameOverload(entry2, method)){
                conflict = entry2;
                break;
            }
        }

        // On a clash the newcomer replaces the existing entry only if its declaring type is a
        // subclass of the existing one's; otherwise the entry already listed stays.
        if (conflict != null) {
            if (method.getDeclaringType().isSubclassOf(conflict.getDeclaringType())) {
                methods.removeItem(conflict);
                methods.addItem(method);
            }
        } else
            methods.addItem(method);

    }

    private boolean isSameOverload(ReflectedMethod method1, ReflectedMethod method2) {
        // The reference check stops a method from counting as an overload of itself, so an entry
        // never conflicts with its own copy.
        return StringUtils.areEqual(method1.getName(), method2.getName())
            && TypeMatcher.matchesExactTypes(method1.method, method2.method.getParameterTypes())
            && (method1 != method2);
    }

    private ObjectList<PropertyInfoImpl> pairAccessors(ObjectList<ReflectedMethod> getters, ObjectList<ReflectedMethod> setters) {
        ObjectList<PropertyInfoImpl> properties = new ObjectList<PropertyInfoImpl>();
        for (Iterator<ReflectedMethod> it2 = getters.iterateItems(); it2.hasNext();) {
            ReflectedMethod key = it2.next();

            // setters is the new list built by removeOverridden, so removing a paired setter below
            // changes neither the cached method list nor allMethods.
            ObjectList<ReflectedMethod> values = findMatches(key, setters);

            // Two or more setters fitting one getter raise an error instead of one being picked.
            if (values.size() > 1) {
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.AmbiguousMatchException2();
            }

            ReflectedMethod setter = (values.size() == 1) ? values.getItem(0) : null;
            if (setter != null) {
                // Removing the paired setter keeps it out of later getters' matches and out of the
                // setter-only pass, so each setter ends up in at most one property.
                setters.removeItem(setter);
            }
            // The slot number comes from the getter here, and from the setter for setter-only
            // properties below.
            int slotNumber = key.getSlotNumber();
            PropertyInfoImpl pi = new PropertyInfoImpl(key, setter, slotNumber);
            properties.addItem(pi);
        }
        for (Iterator<ReflectedMethod> it2 = setters.iterateItems(); it2.hasNext();) {
            ReflectedMethod setter = it2.next();

            int slotNumber = setter.getSlotNumber();
            PropertyInfoImpl pi = new PropertyInfoImpl(null, setter, slotNumber);
            properties.addItem(pi);
        }

        // Getter-based properties are listed first, so on a same-name clash where neither
        // declaring type is a subclass of the other, the getter-based one is kept.
        return removeDuplicates(properties);
    }

    /**
     * Keeps one property per name, replacing an earlier one only when the newcomer's declaring
     * type is a subclass of the earlier one's.
     */
    private ObjectList<PropertyInfoImpl> removeDuplicates(ObjectList<PropertyInfoImpl> properties) {
        ObjectList<PropertyInfoImpl> topLevel = new ObjectList<PropertyInfoImpl>();
        for (Iterator<PropertyInfoImpl> it = properties.iterateItems(); it.hasNext();) {
            PropertyInfoImpl p = it.next();
            if (topLevel.containsItem(p))
                continue;
            addProperty(topLevel, p);
        }
        return topLevel;
    }

    private void addProperty(ObjectList<PropertyInfoImpl> properties, PropertyInfoImpl prop) {
        if (properties.containsItem(prop))
            return;

        PropertyInfoImpl conflict = null;
        for (Iterator<PropertyInfoImpl> it = properties.iterateItems(); it.hasNext();) {
            PropertyInfoImpl entry2 = it.next();
            if (entry2.getName().equals(prop.getName())) {
                conflict = entry2;
                break;
            }
        }

        if (conflict != null) {
            // A property's declaring type is read from its getter, or from its setter when it has
            // none; every property from pairAccessors has at least one of the two.
            MetaType t1 = conflict.getGetMethod() != null ? conflict.getGetMethod().getDeclaringType() : conflict.getSetMethod().getDeclaringType();
            MetaType t2 = prop.getGetMethod() != null ? prop.getGetMethod().getDeclaringType() : prop.getSetMethod().getDeclaringType();
            if (t2.isSubclassOf(t1)) {
                properties.removeItem(conflict);
                properties.addItem(prop);
            }
        } else
            properties.addItem(prop);
    }

    private ObjectList<ReflectedMethod> findMatches(ReflectedMethod newProp, ObjectList<ReflectedMethod> properties) {
        ObjectList<ReflectedMethod> matches = new ObjectList<ReflectedMethod>();
        for (Iterator<ReflectedMethod> it2 = properties.iterateItems(); it2.hasNext();) {
            ReflectedMethod entry = it2.next();
            if (hasSameSignature(newProp, entry)) {
                matches.addItem(entry);
            }
        }
        return matches;
    }

    private boolean hasSameSignature(ReflectedMethod method, ReflectedMethod property) {
        String methodName = method.getName(), propertyName = property.getName();
        // Names are compared past their first three characters, so getName and setName both reduce
        // to Name, while getName and setNames do not match.
        String simpleMethodName = StringUtils.substring(methodName, 3), simplePropName = StringUtils.substring(propertyName, 3);
        if (!StringUtils.areEqual(simpleMethodName, simplePropName)) {
            return false;
        }
        // Declaring types are compared by reference, so a getter and a setter declared in
        // different classes of the hierarchy never pair and become two separate properties.
        if (method.getDeclaringType() != property.getDeclaringType()) {
            return false;
        }

        // The candidate setter is checked against the getter's parameter types followed by its
        // return type; for String getName() the list is just [String], and TypeMatcher decides
        // whether the setter fits it.
        ParameterInfo returnType = method.getReturnParameter();
        ParameterInfo[] args = method.getParameters();
        ObjectList<MetaType> types = new ObjectList<MetaType>();
        for (ParameterInfo arg : args) {
            types.addItem(arg.getParameterType());
        }
        types.addItem(returnType.getParameterType());

        return TypeMatcher.matchesSignature(property, types.toArray(new MetaType[0]));
    }

    private ObjectList<PropertyInfoImpl> filterProperties(NameMatcher matcher, ObjectList<PropertyInfoImpl> main) {
        ObjectList<PropertyInfoImpl> filtered = new ObjectList<PropertyInfoImpl>();
        for (Iterator<PropertyInfoImpl> it = main.iterateItems(); it.hasNext();) {
            PropertyInfoImpl entry = it.next();

            if (matcher.matches(entry.getName())) {
                filtered.addItem(entry);
            }
        }
        return filtered;
    }

    private void addNestedTypes(NameMatcher matcher, Class clazz, ObjectList<RuntimeClassType> nestedTypes) {
        for (Class nestedType : clazz.getDeclaredClasses()){
            if (matcher.matches(nestedType.getSimpleName())) {
                RuntimeClassType runtimeClass = new RuntimeClassType(nestedType);
                // add it to list if not already present
                if (!nestedTypes.containsItem(runtimeClass)){
                    nestedTypes.addItem(runtimeClass);
                }
            }
        }
    }

    /// <summary>
    /// Adds the interfaces implemented by <paramref name="clazz"/> and its superclasses
    /// into <paramref name="interfaces"/>.
    /// </summary>
    private void addInterfaceTypes(NameMatcher matcher, Class clazz, ObjectList<RuntimeClassType> interfaces) {
        // Superclasses are visited first, so interfaces of the most distant ancestor appear
        // earliest; an interface has no superclass, so for it only the interfaces it extends are
        // followed.
        if (clazz.getSuperclass() != null) {
            addInterfaceTypes(matcher, clazz.getSuperclass(), interfaces);
        }

        if (clazz.isInterface()) {
            if (matcher.matches(clazz.getSimpleName())) {
                RuntimeClassType runtimeClass = new RuntimeClassType(clazz);
                // add it to list if not already present
                if (!interfaces.containsItem(runtimeClass))
                    interfaces.addItem(runtimeClass);
            }
        }

        // Recurse into the interfaces the current class implements.
        Class[] clazzInterfaces = clazz.getInterfaces();
        // An interface reachable along several paths is visited each time, but the containsItem
        // check lists it once.
        for (Class clazzInterface : clazzInterfaces) {
            addInterfaceTypes(matcher, clazzInterface, interfaces);
        }
    }

    private ObjectList<ReflectedMethod> filterByPredicate(ObjectList<ReflectedMethod> methods, MethodFilter<ReflectedMethod> predicate) {
        ObjectList<ReflectedMethod> fittingMethods = new ObjectList<ReflectedMethod>();
        for (Iterator<ReflectedMethod> it = methods.iterateItems(); it.hasNext();) {
            ReflectedMethod key = it.next();

            if (predicate.accept(key)) {
                fittingMethods.addItem(key);
            }
        }
        return fittingMethods;
    }

    private ObjectList<RuntimeFieldInfo> collectFields(NameMatcher matcher) {
        ObjectList<RuntimeFieldInfo> runtimeFields = new ObjectList<RuntimeFieldInfo>();
        Field[] fields = members.fields();
        for (Field field : fields) {
            if (matcher.matches(field.getName())) {
                int mods = field.getModifiers();
                boolean isPublic = Modifier.isPublic(mods);
                boolean isStatic = Modifier.isStatic(mods);
                // A field counts as inherited when declared anywhere but type itself, which covers
                // the non-private superclass fields taken by the snapshot.
                boolean isInherited = !field.getDeclaringClass().equals(type);
                int attributes = RuntimeClassType.attributesOf(isPublic, isInherited, isStatic);
                runtimeFields.addItem(new RuntimeFieldInfo(field, attributes));
            }
        }
        return runtimeFields;
    }

    private ObjectList<RuntimeConstructorInfo> collectConstructors(NameMatcher matcher) {
        ObjectList<RuntimeConstructorInfo> runtimeConstructors = new ObjectList<RuntimeConstructorInfo>();
        Constructor[] constructors = members.constructors();
        for (Constructor constructor : constructors) {
            // Constructor.getName returns the fully qualified class name, so under queryKind 1 a
            // non-empty pattern must equal that full name to match.
            if (matcher.matches(constructor.getName())) {
                int mods = constructor.getModifiers();
                boolean isPublic = Modifier.isPublic(mods);
                boolean isStatic = Modifier.isStatic(mods);
                // Constructors are never flagged as inherited, since only type's own declared
                // constructors are loaded.
                int attributes = RuntimeClassType.attributesOf(isPublic, false, isStatic);
                runtimeConstructors.addItem(new RuntimeConstructorInfo(constructor, attributes));
            }
        }
        return runtimeConstructors;
    }

    private ObjectList<ReflectedMethod> collectMethods(NameMatcher matcher) {
        ObjectList<ReflectedMethod> runtimeMethods = new ObjectList<ReflectedMethod>();
        Method[] methods = members.methods();
        for (Method method : methods) {
            if (matcher.matches(method.getName())) {
                int mods = method.getModifiers();
                boolean isPublic = Modifier.isPublic(mods);
                boolean isStatic = Modifier.isStatic(mods);
                // Methods pass false for the inherited flag whichever class in the hierarchy
                // declares them.
                int attributes = RuntimeClassType.attributesOf(isPublic, false, isStatic);
                runtimeMethods.addItem(new ReflectedMethod(method, attributes));
            }
        }
        return runtimeMethods;
    }

    /**
     * Kind 1 means exact name equality, or any non-null name when the pattern is null; kind 2
     * delegates to StringUtils.equalsWithComparison with the comparison argument 3; every other
     * kind matches all names, null included.
     */
    private static class NameMatcher {

        private int kind;
        private String pattern;

        public NameMatcher(String pattern, int queryKind) {
            this.kind = queryKind;
            this.pattern = pattern;
        }

        public boolean matches(String name) {
            if (kind == 1) {
                return (pattern == null && name != null) || StringUtils.areEqual(pattern, name);
            } else if (kind == 2) {
                return StringUtils.equalsWithComparison(pattern, name, (short)3);
            } else {
                return true;
            }
        }
    }

    /**
     * Snapshot of type's members taken once by load; the query methods read these arrays instead
     * of reflecting again.
     */
    private class ReflectedMembers {

        Field[] fields = null;
        Constructor[] constructors = null;
        Method[] methods = null;

        void load() {
            ObjectList<Field> fields = new ObjectList<Field>();
            ObjectList<Method> methods = new ObjectList<Method>();

            // Walks the hierarchy from the topmost ancestor below Object down to type, which is
            // what lets later declarations replace earlier ones.
            collect(type, fields, methods);

            this.fields = fields.toArray(new Field[0]);
            // Constructors come from type alone, non-public ones included, and are never taken
            // from superclasses.
            this.constructors = type.getDeclaredConstructors();
            this.methods = methods.toArray(new Method[0]);
        }

        private void collect(Class type, ObjectList<Field> fields, ObjectList<Method> methods) {
            // Object's members are never collected; for an interface the superclass is null, so
            // only its own declared members are read.
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
                collect(type.getSuperclass(), fields, methods);
            }

            for (Field f : type.getDeclaredFields())
                if (type.equals(MemberLookup.this.type)) {
                    fields.addItem(f);
                } else if (!Modifier.isPrivate(f.getModifiers())) {
                    fields.addItem(f);
                }

            for (Method m : type.getDeclaredMethods()) {
                // Private ancestor methods are skipped, and bridge methods are dropped so a
                // generic override shows up only once.
                if (Modifier.isPrivate(m.getModifiers()) && !type.equals(MemberLookup.this.type)) continue;
                if (m.isBridge()) continue;

                Method[] oo = new Method[1];
                // Because ancestors were added first, a match here is an ancestor's method with
                // the same name and exact parameter types, and it is replaced by this more derived
                // one; the removal must succeed, since the match was just read from the same list.
                if (findOverridden(m, methods, oo)) {
                    if (!methods.removeItem(oo[0])) {
                        throw new IllegalStateException();
                    }
                }
                methods.addItem(m);
            }
        }

        /**
         * Reports the first match through the one-element array and returns whether one was found.
         */
        private boolean findOverridden(Method current, ObjectList<Method> methods, Method[] overridden) {
            for (Iterator<Method> it = methods.iterateItems(); it.hasNext();) {
                Method entry = it.next();
                if (sameSignature(entry, current)) {
                    overridden[0] = entry;
                    return true;
                }
            }
            return false;
        }

        private boolean sameSignature(Method entry, Method current) {
            if (entry.getName().equals(current.getName())) {
                return TypeMatcher.matchesExactTypes(entry, current.getParameterTypes());
            }
            return false;
        }

        Field[] fields() {
            if (fields == null) {
                // Without a stored array this falls back to type's public fields, inherited ones
                // included.
                fields = type.getFields();
            }
            return fields;
        }

        Constructor[] constructors() {
            if (constructors == null) {
                constructors = type.getConstructors();
            }
            return constructors;

        }

        Method[] methods() {
            if (methods == null) {
                methods = type.getMethods();
            }
            return methods;
        }

    }

    /**
     * Maps name patterns to result lists under a single lock, keeping the null pattern in its own
     * slot apart from the map.
     */
    private class KeyedCache<T> {

        private final Object lock = new Object();
        /**
         * Only non-null keys count toward this limit; the null slot is never evicted.
         */
        private final int MAX_KEYS = 10;

        private final ObjectMap<String, ObjectList<T>> cache = new ObjectMap<String, ObjectList<T>>();
        private ObjectList<T> nullValue = null;
        private final ObjectList<String> keys = new ObjectList<String>();

        void put(String pattern, ObjectList<T> list) {
            if (pattern == null) {
                synchronized (lock) {
                    // The null slot is always overwritten, unlike map keys.
                    nullValue = list;
                }
            } else {
                synchronized (lock) {
                    // A pattern already present keeps its first list, and the new one is dropped.
                    if (!cache.hasKey(pattern)) {
                        cache.addEntry(pattern, list);
                        keys.addItem(pattern);
                        // keys records insertion order, so the eleventh distinct pattern evicts
                        // the first one inserted: after patterns a through k are put, a is gone
                        // and the map holds b through k.
                        if (keys.size() > MAX_KEYS) {
                            String lastKey = keys.getItem(0);
                            cache.removeKey(lastKey);
                            keys.removeAt(0);
                        }
                    }
                }
            }
        }

        ObjectList<T> get(String pattern) {
            if (pattern == null) {
                synchronized (lock) {
                    return nullValue;
                }
            } else {
                synchronized (lock) {
                    // The one-element array receives the found value; a null result means a miss,
                    // and the caller then builds and stores a new list.
                    Object[] e = {null};
                    this.cache.tryGetValue(pattern, e);
                    return (ObjectList<T>) e[0];
                }
            }
        }

    }
}
