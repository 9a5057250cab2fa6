/*
 * Answers reflection queries about one Java class: fields, constructors, methods, properties built
 * from getter and setter pairs, nested types and reachable interfaces. The constructor snapshots
 * the members once, walking the superclass chain so a subclass method replaces the one it
 * overrides and private ancestor members are skipped. Each find method creates its own small
 * name-keyed cache on first use and, on a miss, filters the snapshot through a NameFilter.
 * Properties are derived from the full method list: accessor candidates are split into getters and
 * setters, reduced to one per signature, paired, then filtered by name.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.ported.runtime.net.internal.helpers.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.ported.runtime.net.internal.signatures.SignatureHelper;
import com.belvovio.parser.internal.ported.runtime.net.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.runtime.net.system.collections.Generic.List;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.Reflection.AmbiguousMatchException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

class MemberLookup {

	/**
	 * Holds the member arrays built once by initialize. Each getter falls back to the public-only
	 * lists from Class only while its array is still null.
	 */
	private class MemberSnapshot {

		Field[] fields;
		Constructor[] constructors;
		Method[] methods;

		/**
		 * Constructors are taken from the inspected class alone because constructors are not
		 * inherited. Fields and methods also include those from superclasses, stopping before
		 * Object.
		 */
		void initialize() {
			List methods = new List();
			List fields = new List();
			collectMembers(type, fields, methods);
			this.fields = (Field[]) fields.toArray(new Field[0]);
			this.constructors = type.getDeclaredConstructors();
			this.methods = (Method[]) methods.toArray(new Method[0]);
		}

		/**
		 * Recurses to the top superclass first so ancestor members are listed before descendant
		 * ones. That order lets a subclass method, met later, replace the ancestor method it
		 * overrides. Private members are kept only when they belong to the inspected class itself.
		 */
		private void collectMembers(Class type, List fields, List methods) {
			if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
				collectMembers(type.getSuperclass(), fields, methods);
			}
			for (Field field : type.getDeclaredFields()) {
				if (type.equals(MemberLookup.this.type)) {
					fields.addItem(field);
				} else {
					if (!Modifier.isPrivate(field.getModifiers())) {
						fields.addItem(field);
					}
				}
			}

			for (Method method : type.getDeclaredMethods()) {
				if (Modifier.isPrivate(method.getModifiers()) && !type.equals(MemberLookup.this.type)) {
					continue;
				}

				// Bridge methods are skipped, so only the declared form of a method with a generic
				// or covariant signature is listed.
				if (!method.isBridge()) {
					Method[] superMethod = new Method[1];
					if (findOverridden(method, methods, superMethod)) {
						// findOverridden returned an element of this same list, so the removal is
						// expected to succeed; the exception marks a broken invariant.
						if (!methods.removeItem(superMethod[0])) {
							throw new IllegalStateException();
						}
					}
					methods.addItem(method);
				}
			}
		}

		/**
		 * Returns the first collected method with the same name and parameter types through the
		 * one-element array, because Java has no out parameters.
		 */
		private boolean findOverridden(Method method, List methods,
				Method[] overriden) {
			for (Object _m : methods) {
				Method m2 = (Method) _m;
				if (hasSameSignature(m2, method)) {
					overriden[0] = m2;
					return true;
				}
			}

			return false;
		}

		private boolean hasSameSignature(Method method, Method method2) {
			if (method.getName().equals(method2.getName())) {
				return SignatureHelper.matchesParameters(method,
						method2.getParameterTypes());
			}

			return false;
		}

		Field[] getFields() {
			if (fields == null) {
				fields = type.getFields();
			}
			return fields;
		}

		Constructor[] getConstructors() {
			if (constructors == null) {
				constructors = type.getConstructors();
			}
			return constructors;
		}

		Method[] getMethods() {
			if (methods == null) {
				methods = type.getMethods();
			}
			return methods;
		}
	}

	/**
	 * Caches result lists by name: up to MAX_CAPACITY named entries plus a separate slot for the
	 * null key, all guarded by one lock. When an eleventh name is stored, the earliest inserted
	 * name is evicted, first in first out; lookups do not refresh an entry's position.
	 */
	private class LimitedCache<T> {

		private final Object lock = new Object();
		private final Dictionary<String, List<T>> entries = new Dictionary<String, List<T>>();
		private List<T> nullKeyValue = null;
		private final List<String> insertionOrder = new List<String>();

		void store(String name, List<T> value) {
			if (name == null) {
				synchronized (lock) {
					nullKeyValue = value;
				}
			} else {
				synchronized (lock) {
					// An existing key keeps its first list; storing the same name again changes
					// nothing and does not move it in the eviction order.
					if (!entries.containsKey(name)) {
						entries.addItem(name, value);
						insertionOrder.addItem(name);
						// Example with capacity 10: after names a to j are stored, storing k grows
						// the order list to 11, so a is removed from both the map and the order
						// list.
						if (insertionOrder.size() > MAX_CAPACITY) {
							String oldestKey = insertionOrder.get_Item(0);
							entries.removeItemByKey(oldestKey);
							insertionOrder.removeAt(0);
						}
					}
				}
			}
		}

		/**
		 * Returns null on a miss, which callers treat as not yet computed; an empty list is a
		 * valid cached result and counts as a hit.
		 */
		List<T> lookup(String name) {
			List<T> output;
			if (name == null) {
				synchronized (lock) {
					output = nullKeyValue;
				}
			} else {
				synchronized (lock) {
					Object[] value = {null};
					entries.tryGetValue(name, value);
					output = (List<T>) value[0];
				}
			}

			return output;
		}
	}

	/**
	 * The flags passed to the find methods are used directly as the mode. Mode 1 is an exact name
	 * match in which a null name accepts any non-null value, mode 2 hands the name to
	 * StringHelper.wildcardMatch, and any other mode accepts every name.
	 */
	private static class NameFilter {

		private int mode;
		private String name;

		public NameFilter(String name, int flags) {
			mode = flags;
			this.name = name;
		}

		public boolean matches(String value) {
			if (mode == 1) {
				return (name == null && value != null) || StringHelper.equals(name, value);
			}

			if (mode == 2) {
				return StringHelper.wildcardMatch(name, value, (short) 3);
			}

			return true;
		}

	}

	/**
	 * Named entries each cache keeps before the oldest one is evicted.
	 */
	private static final int MAX_CAPACITY = 10;
	private Class type;
	private MemberSnapshot members = new MemberSnapshot();
	private LimitedCache<ConstructorInfo> constructorCache;
	private LimitedCache<RuntimeMethodInfo> methodCache;
	private LimitedCache<FieldInfo> fieldCache;
	private LimitedCache<RuntimePropertyInfo> propertyCache;
	private LimitedCache<AttributeType> inheritedTypeCache;
	private LimitedCache<AttributeType> declaredTypeCache;

	public MemberLookup(Class type) {
		this.type = type;
		members.initialize();
	}

	public List<FieldInfo> findFields(int flags, String name) {
		if (fieldCache == null) {
			fieldCache = new LimitedCache<FieldInfo>();
		}

		// The key is the raw name, so null and "" are cached separately even though both build an
		// unfiltered list. The flags are not part of the key, so a later call with the same name
		// but different flags gets the earlier result.
		List<FieldInfo> result = fieldCache.lookup(name);

		if (result == null) {
			// A null or empty name becomes a null filter name, which in mode 1 matches every
			// member.
			boolean wildcard = StringHelper.isNullOrEmpty(name);
			result = collectFields(new NameFilter((wildcard ? null : name), flags));
			fieldCache.store(name, result);
		}

		return result;
	}

	public List<ConstructorInfo> findConstructors(int flags, String name) {
		if (constructorCache == null) {
			constructorCache = new LimitedCache<ConstructorInfo>();
		}

		// Same lookup, build and store sequence as findFields, applied to the constructor
		// snapshot.
		List<ConstructorInfo> result = constructorCache.lookup(name);
		if (result == null) {
			boolean wildcard = StringHelper.isNullOrEmpty(name);
			result = collectConstructors(new NameFilter((wildcard ? null : name), flags));
			constructorCache.store(name, result);
		}

		return result;
	}

	public List<RuntimeMethodInfo> findMethods(int flags, String name) {
		if (methodCache == null) {
			methodCache = new LimitedCache<RuntimeMethodInfo>();
		}

		List<RuntimeMethodInfo> result = methodCache.lookup(name);

		if (result == null) {
			boolean wildcard = StringHelper.isNullOrEmpty(name);
			result = collectMethods(new NameFilter((wildcard ? null : name), flags));
			methodCache.store(name, result);
		}

		return result;
	}

	public List<RuntimePropertyInfo> findProperties(int flags, String name) {
		if (propertyCache == null) {
			propertyCache = new LimitedCache<RuntimePropertyInfo>();
		}

		// Works on two levels: the null key holds the full property list, and each named lookup
		// filters that list once and caches the subset under its name.
		List<RuntimePropertyInfo> result = propertyCache.lookup(name);
		if (result == null) {
			List<RuntimePropertyInfo> cache = propertyCache.lookup(null);

			if (cache == null) {
				// The full list is built with the flags of the first call that misses and is
				// reused afterwards whatever flags later calls pass.
				cache = buildProperties(flags);
				propertyCache.store(null, cache);
			}

			boolean wildcard = StringHelper.isNullOrEmpty(name);
			result = filterProperties(new NameFilter((wildcard ? null : name), flags), cache);

			propertyCache.store(name, result);
		}

		return result;
	}

	/**
	 * Returns a new empty list on every call; no event members are collected.
	 */
	public List<PropertyInfo> findEvents(int flags, String name) {
		List<PropertyInfo> result = new List<PropertyInfo>();
		return result;
	}

	private List<RuntimePropertyInfo> buildProperties(int flags) {
		// A null name reads or fills the method cache's null slot, and with mode 1 or a mode other
		// than 2 it yields every method in the snapshot.
		List<RuntimeMethodInfo> methods = findMethods(flags, null);
		List<RuntimeMethodInfo> getters = filterMethods(methods, new AnnotationFilter<RuntimeMethodInfo>() {

			@Override
			public boolean accept(RuntimeMethodInfo h) {
				return h.isAccessorCandidate() && h.isGetter;
			}
		});

		List<RuntimeMethodInfo> setters = filterMethods(methods, new AnnotationFilter<RuntimeMethodInfo>() {

			@Override
			public boolean accept(RuntimeMethodInfo h) {
				return h.isAccessorCandidate() && h.isSetter;
			}
		});

		return combineAccessors(filterMostSpecific(getters), filterMostSpecific(setters));
	}

	/**
	 * Compares every ordered pair. For two distinct methods with the same name and parameters, it
	 * passes on m1 when m1's declaring type is assignable from m2's and m2 otherwise; for any
	 * other pair it passes on m2. addMostSpecific then leaves one entry per signature. Example: m1
	 * from A, m2 from B, where B extends A: A is assignable from B, so m1 is passed on.
	 */
	private List<RuntimeMethodInfo> filterMostSpecific(List<RuntimeMethodInfo> methods) {
		List<RuntimeMethodInfo> result = new List<RuntimeMethodInfo>();
		for (RuntimeMethodInfo m1 : methods) {
			for (RuntimeMethodInfo m2 : methods) {
				if (isSameSignature(m1, m2)) {
					RuntimeMethodInfo mostSpecificMethodHandle =
							m1.getDeclaringType().isAssignableFrom(m2.getDeclaringType()) ? m1 : m2;
					addMostSpecific(result, mostSpecificMethodHandle);
				} else {
					addMostSpecific(result, m2);
				}
			}
		}

		return result;
	}

	/**
	 * An identical entry is ignored. A same-signature entry is replaced only when mh's declaring
	 * type is assignable from that entry's declaring type; otherwise mh is dropped. With no such
	 * entry, mh is appended.
	 */
	private void addMostSpecific(List<RuntimeMethodInfo> list, RuntimeMethodInfo mh) {
		if (list.containsItem(mh)) {
			return;
		}

		RuntimeMethodInfo downMh = null;
		for (RuntimeMethodInfo existing : list) {
			if (isSameSignature(existing, mh)) {
				downMh = existing;
				break;
			}
		}

		if (downMh != null) {
			if (mh.getDeclaringType().isAssignableFrom(downMh.getDeclaringType())) {
				list.removeItem(downMh);
				list.addItem(mh);
			}
		} else {
			list.addItem(mh);
		}
	}

	/**
	 * Requires two distinct objects, so comparing a method with itself is false, and the pair m1,
	 * m1 in filterMostSpecific falls to the add branch.
	 */
	private boolean isSameSignature(RuntimeMethodInfo m1, RuntimeMethodInfo m2) {
		if (StringHelper.equals(m1.getName(), m2.getName())) {
			if (SignatureHelper.matchesParameters(m1.method, m2.method.getParameterTypes())) {
				if (m1 != m2) {
					return true;
				}
			}
		}

		return false;
	}

	public List<AttributeType> findDeclaredTypes(int flags, String name) {
		if (declaredTypeCache == null) {
			declaredTypeCache = new LimitedCache<AttributeType>();
		}

		List<AttributeType> result = declaredTypeCache.lookup(name);

		if (result == null) {
			boolean wildcard = StringHelper.isNullOrEmpty(name);
			NameFilter filter = new NameFilter((wildcard ? null : name), flags);
			result = new List<AttributeType>();
			// Only classes declared directly inside the inspected class are searched, matched by
			// simple name.
			collectDeclaredTypes(filter, type, result);
			declaredTypeCache.store(name, result);
		}

		return result;
	}

	public List<AttributeType> findInheritedTypes(int flags, String name) {
		if (inheritedTypeCache == null) {
			inheritedTypeCache = new LimitedCache<AttributeType>();
		}

		List<AttributeType> result = inheritedTypeCache.lookup(name);

		if (result == null) {
			boolean wildcard = StringHelper.isNullOrEmpty(name);
			NameFilter filter = new NameFilter((wildcard ? null : name), flags);
			result = new List<AttributeType>();
			// The superclass chain is walked first, then each class's interfaces recursively. Only
			// interfaces are added, so the result holds every interface reachable this way,
			// including superinterfaces, and the inspected type itself when it is an interface.
			collectInheritedTypes(filter, type, result);
			inheritedTypeCache.store(name, result);
		}

		return result;
	}

	private List<FieldInfo> collectFields(NameFilter filter) {
		List<FieldInfo> output = new List<FieldInfo>();
		Field[] fields = members.getFields();
		for (Field field : fields) {
			if (filter.matches(field.getName())) {
				int modifiers = field.getModifiers();
				boolean isPublic = Modifier.isPublic(modifiers);
				boolean isStatic = Modifier.isStatic(modifiers);
				// A field counts as inherited when a superclass declares it, and this flag joins
				// public and static in the access flags.
				boolean isInherited = !field.getDeclaringClass().equals(type);

				int flags = AttributeType.toAccessFlags(isPublic, isInherited, isStatic);
				FieldInfo fh = new FieldInfo(field, flags);
				output.addItem(fh);
			}
		}
		return output;
	}

	private List<ConstructorInfo> collectConstructors(NameFilter filter) {
		List<ConstructorInfo> output = new List<ConstructorInfo>();

		Constructor[] constructors = members.getConstructors();
		for (Constructor constructor : constructors) {
			if (filter.matches(constructor.getName())) {
				int modifiers = constructor.getModifiers();
				boolean isPublic = Modifier.isPublic(modifiers);
				boolean isStatic = Modifier.isStatic(modifiers);
				int flags = AttributeType.toAccessFlags(isPublic, false, isStatic);
				ConstructorInfo ch = new ConstructorInfo(constructor, flags);
				output.addItem(ch);
			}
		}

		return output;
	}

	private List<RuntimeMethodInfo> collectMethods(NameFilter filter) {
		List<RuntimeMethodInfo> output = new List<RuntimeMethodInfo>();

		Method[] methods = members.getMethods();
		for (Method method : methods) {
			if (filter.matches(method.getName())) {
				int modifiers = method.getModifiers();
				boolean isPublic = Modifier.isPublic(modifiers);
				boolean isStatic = Modifier.isStatic(modifiers);
				// Unlike fields, methods always get inherited set to false, even when a superclass
				// declares them.
				int flags = AttributeType.toAccessFlags(isPublic, false, isStatic);
				RuntimeMethodInfo mh = new RuntimeMethodInfo(method, flags);
				output.addItem(mh);
			}
		}

		return output;
	}

	/**
	 * Pairs each getter with at most one setter, and a second match throws
	 * AmbiguousMatchException. A matched setter is removed from the setters list so it cannot be
	 * paired again, and the setters left over become write-only properties.
	 */
	private List<RuntimePropertyInfo> combineAccessors(List<RuntimeMethodInfo> getters, List<RuntimeMethodInfo> setters) {
		List<RuntimePropertyInfo> output = new List<RuntimePropertyInfo>();
		for (RuntimeMethodInfo getter : getters) {
			List<RuntimeMethodInfo> matches = findMatchingMethods(getter, setters);

			if (matches.size() > 1) {
				throw new AmbiguousMatchException();
			}

			RuntimeMethodInfo setter = matches.size() == 1 ? matches.get_Item(0) : null;
			if (setter != null) {
				setters.removeItem(setter);
			}
			// Property flags are taken from the accessor's getIndex value: the getter's here, the
			// setter's for write-only properties.
			int flags = getter.getIndex();
			RuntimePropertyInfo ph = new RuntimePropertyInfo(getter, setter, flags);
			output.addItem(ph);
		}

		for (RuntimeMethodInfo setter : setters) {
			int flags = setter.getIndex();
			RuntimePropertyInfo ph = new RuntimePropertyInfo(null, setter, flags);
			output.addItem(ph);
		}

		return removeDuplicateProperties(output);
	}

	/**
	 * Keeps one property per name; when two share a name, addPropertyIfMostSpecific decides which
	 * survives.
	 */
	private List<RuntimePropertyInfo> removeDuplicateProperties(List<RuntimePropertyInfo> properties) {
		List<RuntimePropertyInfo> result = new List<RuntimePropertyInfo>();
		for (RuntimePropertyInfo property : properties) {
			if (result.containsItem(property)) {
				continue;
			}

			addPropertyIfMostSpecific(result, property);
		}
		return result;
	}

	/**
	 * The declaring type comes from the getter, or from the setter if there is no getter. Example:
	 * if the result holds X declared in B and ph is X declared in A, with A assignable from B, ph
	 * replaces it; otherwise the existing one stays.
	 */
	private void addPropertyIfMostSpecific(List<RuntimePropertyInfo> result, RuntimePropertyInfo ph) {
		if (result.containsItem(ph)) {
			return;
		}

		RuntimePropertyInfo downPh = null;
		for (RuntimePropertyInfo property : result) {
			if (property.getName().equals(ph.getName())) {
				downPh = property;
				break;
			}
		}

		if (downPh != null) {
			RuntimeType current;
			if (downPh.getGetter() != null) {
				current = downPh.getGetter().getDeclaringType();
			} else {
				current = downPh.getSetter().getDeclaringType();
			}
			RuntimeType potential;
			if (ph.getGetter() != null) {
				potential = ph.getGetter().getDeclaringType();
			} else {
				potential = ph.getSetter().getDeclaringType();
			}
			if (potential.isAssignableFrom(current)) {
				result.removeItem(downPh);
				result.addItem(ph);
			}
		} else {
			result.addItem(ph);
		}
	}

	private List<RuntimeMethodInfo> findMatchingMethods(RuntimeMethodInfo getter,
			List<RuntimeMethodInfo> setters) {
		List<RuntimeMethodInfo> output = new List<RuntimeMethodInfo>();
		for (RuntimeMethodInfo setter : setters) {
			if (isAccessorPair(getter, setter)) {
				output.addItem(setter);
			}
		}

		return output;
	}

	private boolean isAccessorPair(RuntimeMethodInfo getter, RuntimeMethodInfo setter) {
		String getterName = getter.getName();
		String setterName = setter.getName();
		// The names must agree past their first four characters. For example "get_Count" and
		// "set_Count" both give "Count".
		if (!StringHelper.equals(StringHelper.substring(getterName, 4), StringHelper.substring(setterName, 4))) {
			return false;
		}

		// Reference comparison: both accessors must report the very same RuntimeType object as
		// their declaring type.
		if (getter.getDeclaringType() != setter.getDeclaringType()) {
			return false;
		}

		ParameterInfo getterReturn = getter.getReturnParameter();
		ParameterInfo setterReturn = setter.getReturnParameter();

		// A void getter or a non-void setter that reaches this point throws instead of being
		// skipped, which aborts the whole property build.
		if (ElementCaster.of(Void.TYPE).matches(getterReturn.getParameterType())) {
			throw new NotSupportedException("bad getter signature");
		}

		if (!ElementCaster.of(Void.TYPE).matches(setterReturn.getParameterType())) {
			throw new NotSupportedException("bad setter signature");
		}

		// The setter must take the getter's parameters followed by one value of the getter's
		// return type. A parameterless getter returning int therefore expects a setter signature
		// of (int).
		ParameterInfo[] getterParameters = getter.copyParameters();
		List<RuntimeType> setterParameters = new List<RuntimeType>();
		for (ParameterInfo parameter : getterParameters) {
			setterParameters.addItem(parameter.getParameterType());
		}

		setterParameters.addItem(getterReturn.getParameterType());
		return SignatureHelper.matchesSignature(setter, setterParameters.toArray(new RuntimeType[0]));
	}

	private List<RuntimePropertyInfo> filterProperties(NameFilter filter, List<RuntimePropertyInfo> properties) {
		List<RuntimePropertyInfo> result = new List<RuntimePropertyInfo>();
		for (RuntimePropertyInfo property : properties) {
			if (filter.matches(property.getName())) {
				result.addItem(property);
			}
		}
		return result;
	}

	private void collectDeclaredTypes(NameFilter filter, Class type, List<AttributeType> output) {
		for (Class clazz : type.getDeclaredClasses()) {
			if (filter.matches(clazz.getSimpleName())) {
				AttributeType t = new AttributeType(clazz);
				// Duplicates are detected with containsItem, so the result depends on
				// AttributeType's equality.
				if (!output.containsItem(t)) {
					output.addItem(t);
				}
			}
		}
	}

	private void collectInheritedTypes(NameFilter filter, Class type, List<AttributeType> output) {
		if (type.getSuperclass() != null) {
			collectInheritedTypes(filter, type.getSuperclass(), output);
		}
		if (type.isInterface()) {
			if (filter.matches(type.getSimpleName())) {
				AttributeType interfaze = new AttributeType(type);
				if (!output.containsItem(interfaze)) {
					output.addItem(interfaze);
				}
			}
		}
		for (Class interfaze : type.getInterfaces()) {
			collectInheritedTypes(filter, interfaze, output);
		}
	}

	private List<RuntimeMethodInfo> filterMethods(List<RuntimeMethodInfo> methods,
			AnnotationFilter<RuntimeMethodInfo> filter) {
		List<RuntimeMethodInfo> output = new List<RuntimeMethodInfo>();
		for (RuntimeMethodInfo methodHandle : methods) {
			// The filter only decides membership; the input order is kept.
			if (filter.accept(methodHandle)) {
				output.addItem(methodHandle);
			}
		}

		return output;
	}
}
