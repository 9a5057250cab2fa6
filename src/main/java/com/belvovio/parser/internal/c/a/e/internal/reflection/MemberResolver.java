/*
 * Builds reflective member lists for one Java class (fields, constructors, methods, bean-style
 * properties and interfaces) and caches them. The constructor takes a snapshot of the class
 * hierarchy once. Each find method then filters that snapshot through a NameFilter built from the
 * requested name and the binding flags, and stores the result in a per-kind ResultCache keyed by
 * name. Properties do not come from reflection directly but from the method list. Getter and
 * setter methods are reduced to the most derived one per signature, paired by name suffix and
 * declaring type, and finally collapsed to one property per name.
 */
package com.belvovio.parser.internal.c.a.e.internal.reflection;

import com.belvovio.parser.internal.core.api.mapi.internal.signatures.SignatureMatcher;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.api.mapi.system.Predicate;
import com.belvovio.parser.internal.core.api.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.api.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.core.api.mapi.system.exceptions.AmbiguousMatchException;
import com.belvovio.parser.internal.core.api.mapi.system.exceptions.NotSupportedException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Class that allows to get fields, methods, properties of some type.
 */
class MemberResolver {

    /**
     * The class being inspected. MemberSnapshot reads it through the outer instance, so it must be
     * set before snapshot() runs.
     */
    private Class type;

    /**
     * That object has all information about members of a class
     */
    private MemberSnapshot snapshot = new MemberSnapshot();

    private ResultCache<ConstructorMember> constructorCache; // use lazy loading

    private ResultCache<MethodMember> methodCache; // use lazy loading

    private ResultCache<FieldMember> fieldCache; // use lazy loading

    private ResultCache<PropertyMember> propertyCache; // use lazy loading

    private ResultCache<JavaClassType> interfaceCache; // use lazy loading


    public MemberResolver(Class type) {
        this.type = type;

        // Must follow the assignment above. The snapshot field is initialized before this
        // constructor body runs, but snapshot() reads type, which is still null until it is
        // assigned.
        snapshot.snapshot();
    }

  
    /**
     * Returns the fields whose names pass the filter. A null or empty name becomes a null filter
     * name, which under mode 1 matches every non-null field name. Empty result lists are cached
     * too, since only a null lookup counts as a miss.
     */
    public List<FieldMember> findFields(int bindingFlags, String name) {
        if (this.fieldCache == null) {
            this.fieldCache = new ResultCache<FieldMember>();
        }

        List<FieldMember> cached = fieldCache.lookup(name);
        if (cached == null) {
            boolean equals = StringHelper.isNullOrEmpty(name); 
            NameFilter filter = new NameFilter(equals ? null : name, bindingFlags);
            cached = collectFields(filter);
            fieldCache.store(name, cached);
        }
        return cached;
    }
	
    /**
     * Same lookup-or-collect flow as findFields, over the constructors the inspected class itself
     * declares. Reflection reports a constructor's name as its class's name, so a filter name in
     * mode 1 or 2 is compared against that.
     */
    public List<ConstructorMember> findConstructors(int bindingFlags, String name) {
        if (this.constructorCache == null) {
            this.constructorCache = new ResultCache<ConstructorMember>();
        }

        List<ConstructorMember> cached = constructorCache.lookup(name);
        if (cached == null) {
            boolean equals = StringHelper.isNullOrEmpty(name); 
            NameFilter filter = new NameFilter(equals ? null : name, bindingFlags);
            cached = collectConstructors(filter);
            constructorCache.store(name, cached);
        }
        return cached;
    }

   
    /**
     * Same flow as findFields over the snapshot's method list. collectProperties calls this with a
     * null name to obtain every method, and that result lands in the null-key slot of this cache.
     */
    public List<MethodMember> findMethods(int bindingFlags, String name) {
        if (this.methodCache == null) {
            this.methodCache = new ResultCache<MethodMember>();
        }

        List<MethodMember> cached = methodCache.lookup(name);
        if (cached == null) {
            boolean equals = StringHelper.isNullOrEmpty(name); // null is a accepted
            NameFilter filter = new NameFilter(equals ? null : name, bindingFlags);
            cached = collectMethods(filter);
            methodCache.store(name, cached);
        }
        return cached;
    }

   
    /**
     * Properties are computed once for all names and kept under the null key. Each requested name
     * is then filtered out of that full list and cached under its own key, so every named lookup
     * reuses the single full list.
     */
    public List<PropertyMember> findProperties(int bindingFlags, String name) {
        if (this.propertyCache == null) {
            this.propertyCache = new ResultCache<PropertyMember>();
        }

        List<PropertyMember> cached = propertyCache.lookup(name);
        if (cached == null) {
            List<PropertyMember> allProperties = propertyCache.lookup(null);
            if (allProperties == null) {
                allProperties = collectProperties(bindingFlags);
                propertyCache.store(null, allProperties);
            }

            boolean nameEquals = StringHelper.isNullOrEmpty(name); 
            NameFilter filter = new NameFilter(nameEquals ? null : name, bindingFlags);

            cached = filterProperties(filter, allProperties);
            // When name is null both the full list and this filtered list use the null key, so the
            // filtered list replaces the full one in that slot.
            propertyCache.store(name, cached);
        }
        return cached;
    }


    /**
     * Walks the superclass chain and every implemented interface recursively, collecting the
     * interfaces whose simple name passes the filter.
     */
    public List<JavaClassType> findInterfaces(int bindingFlags, String name) {
        if (this.interfaceCache == null) {
            this.interfaceCache = new ResultCache<JavaClassType>();
        }

        List<JavaClassType> cached = interfaceCache.lookup(name);
        if (cached == null) {
            boolean nameEquals = StringHelper.isNullOrEmpty(name); // null accepted
            NameFilter filter = new NameFilter(nameEquals ? null : name, bindingFlags);

            // Filled in place by the recursive walk rather than returned by it.
            cached = new List<JavaClassType>();
            collectInterfaces(filter, this.type, cached);
            interfaceCache.store(name, cached);
        }
        return cached;
    }

    /**
     * Splits the accessor methods into getters and setters and reduces each group to the most
     * derived method per signature. Getters are then paired with setters into properties.
     */
    private List<PropertyMember> collectProperties(int bindingFlags) {
        // A null name yields every method, obtained through the method cache like any other
        // lookup.
        List<MethodMember> methods = findMethods(bindingFlags, null);

        List<MethodMember> getters = filterMethods(methods, new Predicate<MethodMember>() {
            public boolean invoke(MethodMember value) {
                return value.isPropertyAccessor() && value.isGetter;
            }
        });

        List<MethodMember> setters = filterMethods(methods, new Predicate<MethodMember>() {
            public boolean invoke(MethodMember value) {
                return value.isPropertyAccessor() && value.isSetter;
            }
        });

        // remove overriden properties
        getters = pruneOverloads(getters);
        setters = pruneOverloads(setters);

        return matchProperties(getters, setters);
    }

    /**
     * Compares every ordered pair of accessors. A pair with the same signature offers its more
     * derived member. Otherwise b is offered on its own, which also covers a == b, so every method
     * is offered at least once. addIfMostSpecific keeps one entry per signature.
     */
    private List<MethodMember> pruneOverloads(List<MethodMember> properties) {
        List<MethodMember> result = new List<MethodMember>();

        // brute force
        for(MethodMember a : properties) {
            for (MethodMember b : properties) {

                // If neither declaring type is a subclass of the other, b is the one offered.
                if (isSameSignature(a, b)) {
                    MethodMember actualMethod = a.getDeclaringType().isSubclassOf(b.getDeclaringType())
                            ? a
                            : b;
                        
                    addIfMostSpecific(result, actualMethod);
                
                } else {
                    addIfMostSpecific(result, b);
                }    
            }
        }

        return result;
    }

    /**
     * Keeps at most one method per signature in result. A method already present is ignored. A new
     * method replaces an existing one of the same signature only when its declaring type is a
     * subclass of the existing one's; otherwise the existing entry stays and the new method is
     * dropped.
     */
    private void addIfMostSpecific(List<MethodMember> result, MethodMember method) {
        if (result.containsItem(method)) {
            return;
        }

        MethodMember overridden = null;
        for (MethodMember nextVirtualMethod : result) {
            if (isSameSignature(nextVirtualMethod, method)) {
                overridden = nextVirtualMethod;
                break;
            }
        }
            
        if (overridden != null) {
            if (method.getDeclaringType().isSubclassOf(overridden.getDeclaringType())) {
                result.removeItem(overridden);
                result.addItem(method);
            }
        } else {
            result.addItem(method);
        }
    }

    /**
     * Requires the same name and matching argument types but excludes comparing a method with
     * itself. Self-pairs in pruneOverloads therefore take the non-matching branch.
     */
    private boolean isSameSignature(MethodMember a, MethodMember b) {
        return StringHelper.areEqual(a.getName(), b.getName())
               && SignatureMatcher.matchesMethodArgs(a.method, b.method.getParameterTypes())
               && a != b;
    }

    /**
     * Wraps every snapshot constructor that passes the filter, always flagged as non-virtual. Only
     * public counts as accessible; every other visibility is treated as not accessible.
     */
    private List<ConstructorMember> collectConstructors(NameFilter nameFilter) {
        List<ConstructorMember> result = new List<ConstructorMember>();
        for (Constructor method : this.snapshot.getConstructors()) {
            if (!nameFilter.matches(method.getName())) {
                continue;
            }

            int accessFlags = method.getModifiers();
            boolean isAccessible = Modifier.isPublic(accessFlags);
            boolean isVirtual = false;
            boolean isStatic = Modifier.isStatic(accessFlags);
            int access = JavaClassType.computeAccessFlags(isAccessible, isVirtual, isStatic);

            result.addItem(new ConstructorMember(method, access));
        }

        return result;
    }

    /**
     * Wraps each snapshot method that passes the filter. isVirtual is always false here, unlike in
     * collectFields, where inherited members are virtual.
     */
    private List<MethodMember> collectMethods(NameFilter nameFilter) {
        List<MethodMember> result = new List<MethodMember>();

        for (Method method : this.snapshot.getMethods()) {
            if (!nameFilter.matches(method.getName())) {
                continue;
            }

            int accessFlags = method.getModifiers();
            boolean isAccessible = Modifier.isPublic(accessFlags);
            boolean isVirtual = false;
            boolean isStatic = Modifier.isStatic(accessFlags);
            int access = JavaClassType.computeAccessFlags(isAccessible, isVirtual, isStatic);

            result.addItem(new MethodMember(method, access));
           
        }

        return result;
    }

    /**
     * Pairs each getter with its single matching setter, and two or more candidates raise
     * AmbiguousMatchException. A paired setter is removed from the setters list passed in, so the
     * second loop adds only unpaired setters, as setter-only properties. The caller's list is
     * modified.
     */
    private List<PropertyMember> matchProperties(List<MethodMember> getters, List<MethodMember> setters) {
        List<PropertyMember> properties = new List<PropertyMember>();
        for (MethodMember getter : getters) {
            List<MethodMember> setter = findMatchingSetters(getter, setters);

            if (setter.size() > 1) {
                throw new AmbiguousMatchException();
            }

            MethodMember setterMethod = setter.size() == 1 ? setter.get_Item(0) : null;

            // Removing the matched setter keeps it from pairing with another getter or reappearing
            // as a setter-only property.
            if (setterMethod != null) {
                setters.removeItem(setterMethod);
            }
			
            int declarationIndex = getter.getPosition();
			
            properties.addItem(new PropertyMember(getter, setterMethod, declarationIndex));
        }

        // Setters left over after pairing become properties with a null getter, positioned by the
        // setter's own position.
        for (MethodMember setterMethodInfo : setters) {
            int declarationIndex = setterMethodInfo.getPosition();
            properties.addItem(new PropertyMember(null, setterMethodInfo, declarationIndex));
        }

        // Collapses entries of the same name, including a getter-only and a setter-only entry, to
        // one.
        properties = pruneProperties(properties);

        return properties;
    }

    private List<PropertyMember> pruneProperties(List<PropertyMember> properties) {
        List<PropertyMember> result = new List<PropertyMember>();

        for(PropertyMember property : properties) {
            if (result.containsItem(property)) {
                continue;
            }

            addPropertyIfBetter(result, property);
        }

        return result;
    }

    /**
     * Keeps one property per name. A property's declaring type comes from its getter, or from its
     * setter when it has no getter. A newcomer replaces the existing entry only when its type is a
     * subclass of the existing entry's; otherwise the entry added first stays.
     */
    private void addPropertyIfBetter(List<PropertyMember> result, PropertyMember property) {
        if (result.containsItem(property)) {
            return;
        }

        PropertyMember overridden = null;
        for (PropertyMember nextVirtualProperty : result) {
            if (nextVirtualProperty.getName().equals(property.getName())) {
                overridden = nextVirtualProperty;
                break;
            }
        }

        if (overridden != null) {
			EnumType overriddenType = overridden.getGetter() != null
									? overridden.getGetter().getDeclaringType()
									: overridden.getSetter().getDeclaringType();
			EnumType propertyType = property.getGetter() != null
							? property.getGetter().getDeclaringType()
							: property.getSetter().getDeclaringType();
			if (propertyType.isSubclassOf(overriddenType)) {
				result.removeItem(overridden);
				result.addItem(property);
			}

		} else {
            result.addItem(property);
        }
    }

    /**
     * Collects every setter that isPropertyPair accepts for this getter; matchProperties treats
     * more than one as ambiguous.
     */
    private List<MethodMember> findMatchingSetters(MethodMember getter, List<MethodMember> setters) {
        List<MethodMember> matches = new List<MethodMember>();
        for (MethodMember setter : setters) {
            if (isPropertyPair(getter, setter)) {
                matches.addItem(setter);
            }
        }

        return matches;
    }

    /**
     * A getter and a setter pair when three things hold: their names agree after the leading
     * characters are cut off, they share a declaring type, and the setter matches the getter's
     * parameters followed by the getter's return type. Bad signatures throw instead of returning
     * false, but only once the names and declaring type already match.
     */
    private boolean isPropertyPair(MethodMember getter, MethodMember setter) {
        String getterName = getter.getName();
        String setterName = setter.getName();

        // remove "get" / "set"
        getterName = StringHelper.substring(getterName, 4);
        // Both names are cut at the same position, so only the remaining suffixes are compared.
        setterName = StringHelper.substring(setterName, 4);

        if (!StringHelper.areEqual(getterName, setterName)) {
            return false;
        }

        // Declaring types are compared by reference here, not with isSameType.
        if (getter.getDeclaringType() != setter.getDeclaringType()) {
            return false;
        }

        ParameterInfo getterReturn = getter.getReturnParameter();
        ParameterInfo setterReturn = setter.getReturnParameter();

        // A void getter or a non-void setter raises NotSupportedException, which propagates out of
        // findProperties instead of skipping the pair.
        if (TypeHelper.fromClass(void.class).isSameType(getterReturn.getParameterType())) {
            throw new NotSupportedException("bad getter signature");
        }

        if (!TypeHelper.fromClass(void.class).isSameType(setterReturn.getParameterType())) {
            throw new NotSupportedException("bad setter signature");
        }

		// Builds the schema the setter is matched against. For a getter getItem(int) returning
		// String the schema is [int, String].
		ParameterInfo[] getterParameters = getter.getParameters();
        List<EnumType> schema = new List<EnumType>();
        for (ParameterInfo nextParameter : getterParameters) {
            schema.addItem(nextParameter.getParameterType());
        }

        schema.addItem(getterReturn.getParameterType());

        if (!SignatureMatcher.matchesSchemaArgs(setter, (EnumType[]) schema.toArray(new EnumType[0]))) {
			return false;
		}

        return true;
    }

    /**
     * Linear filter by property name; the NameFilter mode comes from the caller's bindingFlags.
     */
    private List<PropertyMember> filterProperties(NameFilter nameFilter, List<PropertyMember> allProperties) {
        List<PropertyMember> result = new List<PropertyMember>();

        for (PropertyMember property : allProperties) {
            if (nameFilter.matches(property.getName())) {
                result.addItem(property);
            }
        }

        return result;
    }

    /**
     * Depth-first. Everything reachable from the superclass is visited before aClass itself, and
     * an interface is added before the interfaces it extends. The inspected type is included when
     * it is an interface whose simple name matches. Interfaces reached along several paths are
     * checked with containsItem before being added.
     */
    private void collectInterfaces(NameFilter nameFilter, Class<?> aClass, List<JavaClassType> outInterfaces) {
        // рекурсивнно добавляем базовые интерфейсы
        if (aClass.getSuperclass() != null) {
            collectInterfaces(nameFilter, aClass.getSuperclass(), outInterfaces);
        }

        // если данный класс - интерфейс, то добавляем его
        if (aClass.isInterface() && nameFilter.matches(aClass.getSimpleName())) {
            JavaClassType newInterface = new JavaClassType(aClass);
            if (!outInterfaces.containsItem(newInterface)) {
                outInterfaces.addItem(newInterface);
            }
        }

        // обрабатываем все свои интерфейсы.
        Class<?>[] ownInterfaces = aClass.getInterfaces();
        // Recursing into each directly implemented or extended interface reaches the whole
        // interface graph.
        for (Class<?> ownInterface : ownInterfaces) {
            collectInterfaces(nameFilter, ownInterface, outInterfaces);
        }
    }

    /**
     * Keeps the methods the predicate accepts, in their original order.
     */
    private List<MethodMember> filterMethods(List<MethodMember> allMethods, Predicate<MethodMember> filter) {
        List<MethodMember> suitableMethods = new List<MethodMember>();

        for (MethodMember method : allMethods) {
            if (filter.invoke(method)) {
                suitableMethods.addItem(method);
            }
        }

        return suitableMethods;
    }

    /**
     * Fields declared by the inspected class count as non-virtual and inherited ones as virtual.
     * Accessibility is only public or not public.
     */
    private List<FieldMember> collectFields(NameFilter nameFilter) {
        List<FieldMember> result = new List<FieldMember>();
        for (Field field : this.snapshot.getFields()) {
            if (!nameFilter.matches(field.getName())) {
                continue;
            }

            int accessFlags = field.getModifiers();

            // поддержка Java protected не реализуется
            boolean isPublic = Modifier.isPublic(accessFlags);
            // Example: for type Derived extending Base, a field declared in Base gives true and
            // one declared in Derived gives false.
            boolean isVirtual = !field.getDeclaringClass().equals(type);
            boolean isStatic = Modifier.isStatic(accessFlags);
            int access = JavaClassType.computeAccessFlags(isPublic, isVirtual, isStatic);

            result.addItem(new FieldMember(field, access));

        }

        return result;
    }

    /**
     * Кэш данных по группе ключей.
     * <p>
     * Кэш имеет ограниченное число слотов для хранения данных.
     * Если количество слотов исчерпано, теряется кэш, добавленный первым.
     */
    private class ResultCache<T> {
        private final Object lock = new Object();

        private final Dictionary<String, List<T>> map = new Dictionary<String, List<T>>();

        /**
         * Value for the null key, kept outside the map and outside the ten-key limit, so it is
         * never evicted.
         */
        private List<T> nullKeyValue = null;

        /**
         * Keys in the order they were first stored, oldest first; drives eviction.
         */
        private final List<String> insertionOrder = new List<String>();


        /**
         * Кэширует данные для ключа. Повторное добавление
         * по тому же ключу игнорируется.
         */
        void store(String key, List<T> data) {
            // Unlike other keys, a null key overwrites its earlier value.
            if (key == null) {
                synchronized (lock) {
                    nullKeyValue = data;
                    return;
                }
            }

            synchronized (lock) {
                if (map.containsKey(key)) {
                    return;
                }

                map.addItem(key, data);
                insertionOrder.addItem(key);

                // Example: storing an eleventh distinct key makes the size 11, so the first key
                // stored is removed from both the map and the order list, leaving ten.
                if (insertionOrder.size() > 10) {
                    String keyToDelete = insertionOrder.get_Item(0);
                    map.removeItemByKey(keyToDelete);
                    insertionOrder.removeAt(0);
                }
            }
        }

        List<T> lookup(String key) {
            if (key == null) {
                synchronized (lock) {
                    return nullKeyValue;
                }
            }

            synchronized (lock) {
                // tryGetValue writes into this one-element array. result[0] stays null for a
                // missing key, which callers treat as a cache miss.
                Object[] result = {null};
                map.tryGetValue(key, result);

                return (List<T>) result[0];
            }
        }
    }

    /**
     * Holds the arrays the find methods read. snapshot() fills all three, and each getter falls
     * back to public-only reflection if its array is still null.
     */
    private class MemberSnapshot {
        Field[] fields;

        Constructor[] constructors;

        Method[] methods;

        MemberSnapshot() { }

        /**
         * Fields and methods come from a walk of the class hierarchy. Constructors come only from
         * the inspected class itself, non-public ones included.
         */
        void snapshot() {
            List<Field> fields = new List<Field>();
            List<Method> methods = new List<Method>();
            collectMembers(MemberResolver.this.type, fields, methods);
			this.fields = (Field[]) fields.toArray(new Field[0]);
            this.constructors = MemberResolver.this.type.getDeclaredConstructors();
            this.methods = (Method[]) methods.toArray(new Method[0]);
        }

        /**
         * Recurses into the superclass before handling aClass, so base members are added first and
         * a subclass method later replaces the base method with the same signature. The walk stops
         * at a class whose superclass is Object or null. Members declared in Object are therefore
         * never collected, and an interface's superinterfaces are not visited.
         */
        private void collectMembers(Class<?> aClass, List<Field> fields, List<Method> methods) {
            // у интерфейсов может не быть суперкласса
            boolean isInterface = aClass.getSuperclass() == null ||
                                  aClass.getSuperclass() == Object.class;

            if (!isInterface) {
                collectMembers(aClass.getSuperclass(), fields, methods);
            }

            Field[] declaredFields = aClass.getDeclaredFields();

            for (Field field : declaredFields) {
                // All fields of the inspected class are kept, private ones included; from
                // superclasses only non-private fields are kept. A base field and a subclass field
                // with the same name are both kept.
                if (aClass.equals(type)) {
                    fields.addItem(field);
                    continue;
                }

                if (!Modifier.isPrivate(field.getModifiers())) {
                    // get field of superclass. Virtual
                    fields.addItem(field);
                }
            }

            Method[] declaredMethods = aClass.getDeclaredMethods();

            for (Method method : declaredMethods) {
                // Private methods are kept only when the inspected class itself declares them.
                if (Modifier.isPrivate(method.getModifiers())
                    && !aClass.equals(type)) {
                    // private method of superclass is not visible
                    continue;
                }

                // исключаем сгенерированные методы
                if (method.isBridge()) {
                    continue;
                }

                // Single-slot array used as an out parameter for findOverridden.
                Method[] overridden = new Method[1];
                // A previously collected method with the same name and parameter types is removed
                // so that only the later, more derived declaration remains.
                if (findOverridden(method, methods, overridden)) {
                    boolean removed = methods.removeItem(overridden[0]);
                    // findOverridden returned an element of this same list, so removal should
                    // succeed; the exception guards that invariant.
                    if (!removed) {
                        throw new IllegalStateException();
                    }
                }
                // Appended at the end, so the overriding method does not take over the position of
                // the method it replaced.
                methods.addItem(method);
            }
        }

        /**
         * Returns the first collected method with the same name and matching parameter types.
         */
        private boolean findOverridden(Method overriding, List<Method> methods, Method[] overridden) {
            for (Method method : methods) {
                if (sameSignature(method, overriding)) {
                    overridden[0] = method;
                    return true;
                }
            }
            return false;
        }

        /**
         * Return types are not compared, only names and parameter types.
         */
        private boolean sameSignature(Method method1, Method method2) {
            return method1.getName().equals(method2.getName())
                   && SignatureMatcher.matchesMethodArgs(method1, method2.getParameterTypes());
        }

        /**
         * Reached with a null array only if snapshot() has not run. The fallback gives public
         * fields only, inherited ones included.
         */
        Field[] getFields() {
            if (this.fields == null) {
                this.fields = MemberResolver.this.type.getFields();
            }

            return this.fields;
        }

        Constructor[] getConstructors() {
            if (this.constructors == null) {
                this.constructors = MemberResolver.this.type.getConstructors();
            }

            return this.constructors;
        }

        Method[] getMethods() {
            if (this.methods == null) {
                this.methods = MemberResolver.this.type.getMethods();
            }

            return this.methods;
        }
    }

    /**
     * mode holds the caller's bindingFlags unchanged. Only the values 1 and 2 alter matching; any
     * other value lets every name through.
     */
    private static class NameFilter {
        private int mode;
        private String name;

        public NameFilter(String className, int flag) {
            this.mode = flag;
            this.name = className;
        }

        public boolean matches(String name) {
            // In mode 1 a null filter name accepts any non-null name; otherwise the names must be
            // equal via StringHelper.areEqual. Example: a null filter matches "getX", while a
            // filter "getX" does not match "getY".
            if (this.mode == 1) {
                return (this.name == null && name != null)
                       || StringHelper.areEqual(this.name, name);
            }

            // Mode 2 compares with StringHelper.areEqual plus an extra option argument, even when
            // the filter name is null.
            if (this.mode == 2) {
                return StringHelper.areEqual(this.name, name, (short) 3);
            }

            // Example: with bindingFlags 0, a request for "foo" still returns every member.
            return true;
        }
    }
}
