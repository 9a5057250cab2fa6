package com.belvovio.parser.internal.c.a.i.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.core.internal.Exceptions.Reflection.AmbiguousMatchException;
import com.belvovio.parser.internal.compat.dotnet.core.internal.signatures.SignatureMatcher;
import com.belvovio.parser.internal.compat.dotnet.core.internal.types.TypeUtils;
import com.belvovio.parser.internal.compat.dotnet.core.internal.util.ObjectWriter;
import com.belvovio.parser.internal.compat.dotnet.core.internal.util.Predicate;
import com.belvovio.parser.internal.compat.dotnet.core.internal.util.StringUtils;
import com.belvovio.parser.internal.compat.dotnet.core.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.dotnet.core.system.collections.Generic.List;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Collects the fields, constructors, methods, properties, nested types and
 * interfaces of a class and caches the results by name.
 */
class MemberLookup {

	/**
	 * Each cache is created on first use by its find method, not here. Results are keyed by name
	 * only, so the flags of the first call for a name decide what later calls with that name get.
	 */
	private ResultCache<ConstructorInfo> constructorCache;
	private ResultCache<FieldInfo> fieldCache;
	private ResultCache<MethodInfo> methodCache;
	private ResultCache<PropertyInfo> propertyCache;
	private ResultCache<TypeInfo> interfaceCache;
	private ResultCache<TypeInfo> nestedTypeCache;
	private MemberTable memberTable;
	private Class targetType;
  
	/**
	 * The fields, constructors and methods of the target type. Inherited
	 * private members and bridge methods are left out.
	 */
	private class MemberTable {
		Field[] fields;
		Constructor[] constructors;
		Method[] methods;
		
		/**
		 * Fills all three arrays at once, so the fallbacks in the getters below run only if load
		 * has not been called.
		 */
		void load() {
			// we collect fields and methods to dereference overriden members
			List<Field> declFields = new List<Field>();
			List<Method> declMethods = new List<Method>();
			collectMembers(targetType, declFields, declMethods);
			fields = declFields.toArray(new Field[0]);
			constructors = targetType.getDeclaredConstructors();
			methods = declMethods.toArray(new Method[0]);
		}
		
		/**
		 * Walks up to, but not including, Object. Private members come only from the target type
		 * itself.
		 */
		private void collectMembers(Class type, 
									List<Field> declFields,
									List<Method> declMethods) {
			// first collect superclass's inherited members
			// so when overriding members their dereference is easy
			if (type.getSuperclass() != null
					&& type.getSuperclass() != Object.class) {
				// Recursing first puts superclass members ahead of this type's members, which the
				// override replacement below relies on.
				collectMembers(type.getSuperclass(), declFields, declMethods);
			}
			
			Field[] fields = type.getDeclaredFields();
			for (Field field: fields) {
				// don't include inherited private members
				if (type.equals(targetType)) {
					declFields.addItem(field);
				}
				else if (!Modifier.isPrivate(field.getModifiers())) {
					declFields.addItem(field);
				}
			}
			
			Method[] declaredMethods = type.getDeclaredMethods();
			for (Method method: declaredMethods) {
				// don't include inherited private members
				// bridge methods are not needed (they are just JVM workaround
				// for type-erasure semantics of generics), and they just 
				// clutter the member list and we don't need them
				if ((!Modifier.isPrivate(method.getModifiers()) || type.equals(targetType))
						&& !method.isBridge()) {
					// A one-element array serves as an out parameter for findOverridden.
					Method[] inheritedOverrideMethod = new Method[1];
					if (findOverridden(method, declMethods, inheritedOverrideMethod)) {
						// The method was just found in this list, so failing to remove it means
						// the list changed unexpectedly.
						if (!declMethods.removeItem(inheritedOverrideMethod[0])) {
							throw new IllegalStateException();
						}
					}
					declMethods.addItem(method);
				}
			}
			
		}
		
		/**
		 * Returns the first earlier method with the same name and parameter types. Return types
		 * are not compared.
		 */
		private boolean findOverridden(Method member, List<Method> members, Method[] outUpperMember) {
			Iterator<Method> iter = members.iterator();
			while (iter.hasNext()) {
				Method method = iter.next();
				if (sameSignature(method, member)) {
					outUpperMember[0] = method;
					return true;
				}
			}
			return false;
		}
		
		private boolean sameSignature(Method first, Method second) {
			if (first.getName().equals(second.getName())) {
				return SignatureMatcher.hasParameterTypes(first, second.getParameterTypes());
			}
			return false;
		}
		
		/**
		 * Falls back to public members only, including inherited ones, when load has not filled
		 * the array.
		 */
		Field[] getFields() {
			if (fields == null) {
				fields = targetType.getFields();
			}
			return fields;
		}
		
		Constructor[] getConstructors() {
			if (constructors == null) {
				constructors = targetType.getConstructors();
			}
			return constructors;
		}
		
		Method[] getMethods() {
			if (methods == null) {
				methods = targetType.getMethods();
			}
			return methods;
		}
		
	}
	
	/**
	 * A cache of member lists, keyed by name.
	 * @param <T> The member type.
	 */
	private class ResultCache<T> { 
		/**
		 * Guards byName, recentNames and unnamedResult together.
		 */
		private final Object lockObject = new Object();
		
		// Lists stored by name
		private final Dictionary<String, List<T>> byName = new Dictionary<String, List<T>>();
		
		// The list stored under a null name
		private List<T> unnamedResult = null;
		// Names stored in byName, oldest first
		private final List<String> recentNames = new List<String>();
		
		/** Store a cache entry **/
		void store(String name, List<T> result) {
			// The null name has its own slot, which is overwritten on each store and never
			// evicted.
			if (name == null) {
				synchronized (lockObject) {
					this.unnamedResult = result;
				}
			}
			else {
				synchronized (lockObject) {
					// The first list stored for a name wins; a later store under the same name is
					// ignored.
					if (!byName.containsKey(name)) {
						byName.addItem(name, result);
						// Evict the oldest name once more than 10 names are cached.
						recentNames.addItem(name);
						// Keeps at most 10 names. For example, storing an 11th name drops the
						// first one stored.
						if (recentNames.size() > 10) {
							final String oldestName = recentNames.get_Item(0);
							byName.removeItemByKey(oldestName);
							recentNames.removeAt(0);
						}
					}
				}
			}
		}

		/** Retrieve a cache entry **/
		List<T> lookup(String name) {
			if (name == null) {
				synchronized (lockObject) {
					return this.unnamedResult;
				}
			}
			else {
				synchronized (lockObject) {
					// One-element array used as the out parameter of tryGetValue; it stays null on
					// a miss.
					final List<T>[] outResult = new List[] {null};
					byName.tryGetValue(name, outResult);
					return outResult[0];
				}
			}
		}
	}

  	/**
  	 * targetType must be assigned before load runs, because load reads it.
  	 */
  	public MemberLookup(Class targetType) {
  		this.memberTable = new MemberTable();
  		this.targetType = targetType;
  		memberTable.load();
  	}
  
	/**
	 * Gets a match of the fields belonging to the target type.
	 */
	public List<FieldInfo> findFields(int flags,    			
    		String regex) {
		if (fieldCache == null) {
			fieldCache = new ResultCache<FieldInfo>();
		}
	    // An empty regex is cached under the empty string but filtered like a null name. A null
	    // regex uses the cache's null slot.
	    boolean name_isNull = StringUtils.isNullOrEmpty(regex);
		List<FieldInfo> result = this.fieldCache.lookup(regex);
		if (result == null) {
		  // generate raw, default results   
		  result = filterFields(new MemberFilter((name_isNull) ? null : regex, flags));
		  this.fieldCache.store(regex, result);
		}
		return result;
	}

	/**
	 * Gets a match of the constructors belonging to the target type.
	 */
	public List<ConstructorInfo> findConstructors(int flags,    			
    		String regex) {
      if (constructorCache == null) {
        constructorCache = new ResultCache<ConstructorInfo>();
      }
      boolean name_isNull = StringUtils.isNullOrEmpty(regex);
      List<ConstructorInfo> result =
        this.constructorCache.lookup(regex);
      if (result == null) {
        // generate raw, default results 
        result = filterConstructors(
        		new MemberFilter((name_isNull) ? null : regex, flags));
        this.constructorCache.store(regex, result);
      }
      return result;
    }  	
  
	/**
	 * Gets a match of the methods belonging to the target type.
	 */
	public List<MethodInfo> findMethods(int flags,	
    		String regex){
	    if (this.methodCache == null) {
	      this.methodCache = new ResultCache<MethodInfo>();
	    }
	    boolean name_isNull = StringUtils.isNullOrEmpty(regex);
	    List<MethodInfo> result = 
	      this.methodCache.lookup(regex);
	    if (result == null) {
	      // generate raw, default results   
	      result = filterMethods(new MemberFilter((name_isNull) ? null : regex, flags));
	      this.methodCache.store(regex, result);
	    }
	    return result;	  
	}

	/**
	 * Gets a match of the properties belonging to the target type.
	 */
	public List<PropertyInfo> findProperties(int flags, 
			String regex) {
	    if (propertyCache == null) {
	      propertyCache = new ResultCache<PropertyInfo>();
	    }
	    boolean name_isNull = StringUtils.isNullOrEmpty(regex);
	    List<PropertyInfo> result = 
	      propertyCache.lookup(regex);

	    if (result == null) {
	      // generate raw, default results   
	      List<PropertyInfo> rawResults= propertyCache.lookup(null);
	      if (rawResults == null) {
	          rawResults= collectProperties(flags);
	          propertyCache.store(null, rawResults); 
	      }
	      result = filterPropertiesByName(
	                    new MemberFilter((name_isNull) ? null : regex, flags),
	                    rawResults);
	      propertyCache.store(regex, result);
	    }
	    return result;
	}

	/**
	 * Gets a match of the events belonging to the target type.
	 */
	public List<EventInfo> findEvents(int flags,			
			String regex) {
		// Events are not supported
		return new List<EventInfo>();
	}

	/* Grab properties from the methods discovered. */
	private List<PropertyInfo> collectProperties(int flags)
	{
		// Also caches the full method list in the method cache's null slot.
		List<MethodInfo> methods = findMethods(flags, null);
		
	    List<MethodInfo> getters = 
	    		selectMethods(methods, new Predicate<MethodInfo>() {
	    			@Override
	    			public boolean test(MethodInfo entity) {
	    				return entity.isPropertyAccessor() && entity.isGetter;
	    			}
	    		});	    
	    List<MethodInfo> setters = 
	    		selectMethods(methods, new Predicate<MethodInfo>() {
	    			@Override
	    			public boolean test(MethodInfo entity) {
	    				return entity.isPropertyAccessor() && entity.isSetter;
	    			}
	    		});	    
	    // Pruning keeps one accessor per signature, the most derived one, before getters and
	    // setters are paired.
	    getters = pruneOverridden(getters);
	    setters = pruneOverridden(setters);
	    
	    return pairAccessors(getters, setters);
	}
	
	/**
	 * Preprocessing step. Prunes the given list of methods by removing any
	 * methods that can be overridden by other methods in the list.
	 * 
	 * @param methods A list of methods.
	 * @return A list of methods, with methods overridden by other methods removed.
	 */
	private List<MethodInfo> pruneOverridden(List<MethodInfo> methods) {

		// Every ordered pair is compared. For matching signatures, the method from the subclass is
		// offered; otherwise the other method is offered as it is.
		List<MethodInfo> citadel = new List<MethodInfo>();
		Iterator<MethodInfo> iter = methods.iterator();
		while (iter.hasNext()) {
			MethodInfo citadelEntity = iter.next();
			Iterator<MethodInfo> iter2 = methods.iterator();
			while (iter2.hasNext()) {
				MethodInfo potentiallyOverridden = iter2.next();
				if (matchesSignature(citadelEntity, potentiallyOverridden)) {					
					addMostSpecific(citadel, 
							citadelEntity.getDeclaringType().isSubclassOf(potentiallyOverridden.getDeclaringType()) ? 
									citadelEntity : potentiallyOverridden);
				}
				else {
					addMostSpecific(citadel, potentiallyOverridden);
				}
			}
		}
		return citadel;
	}
	
	/**
	 * Replaces an entry with the same signature only when the candidate's declaring type is a
	 * subclass of that entry's type; otherwise the first one stays.
	 */
	private void addMostSpecific(List<MethodInfo> citadel, MethodInfo candidate) {
		if (!citadel.containsItem(candidate)) {
			MethodInfo overridden = null;
			Iterator<MethodInfo> iter = citadel.iterator();
			while (iter.hasNext()) {
				MethodInfo citadelOverridden = iter.next();
				if (matchesSignature(citadelOverridden, candidate)) {
					overridden = citadelOverridden;
					break;
				}
			}
			if (overridden != null) {
				if (candidate.getDeclaringType().isSubclassOf(overridden.getDeclaringType())) {
					citadel.removeItem(overridden);
					citadel.addItem(candidate);
				}
			}
			else {
				citadel.addItem(candidate);
			}
		}
	}
	
	/** 
	 * Used during deduplication. Checks if Member a and b "match" in the
	 * sense of their signatures; e.g. name and args.  This does not check
	 * if the members are defined in parent/child classes.
	 */
	private boolean matchesSignature(MethodInfo a, MethodInfo b) {
		// a != b keeps a method from matching itself when a list is compared with itself.
		return StringUtils.areEqual(a.getName(), b.getName()) && 
				SignatureMatcher.hasParameterTypes(a.method, b.method.getParameterTypes()) &&
				a != b;
	}
	
	/**
	 * Gets a match of the nested types declared by the target type.
	 */
	public List<TypeInfo> findNestedTypes(int flags, 
			String regex) {
		if (nestedTypeCache == null) {
			nestedTypeCache = new ResultCache<TypeInfo>();
		}
	    boolean name_isNull = StringUtils.isNullOrEmpty(regex);
	    List<TypeInfo> result = 
	    	nestedTypeCache.lookup(regex);

	    if (result == null) {
	      // generate raw, default results   
	    MemberFilter filter = new MemberFilter((name_isNull) ? null : regex, flags);
	      result = new List<TypeInfo>();
	      collectNestedTypes(filter, targetType, result);
	      nestedTypeCache.store(regex, result);
	    }   
	    return result;
	  }	
	

	/**
	 * Gets a match of the interfaces of the target type and its superclasses.
	 */
	public List<TypeInfo> findInterfaces(int flags, 
			String regex) {
		if (interfaceCache == null) {
			interfaceCache = new ResultCache<TypeInfo>();
		}
	    boolean name_isNull = StringUtils.isNullOrEmpty(regex);
	    List<TypeInfo> result = interfaceCache.lookup(regex);

	    if (result == null) {
	      // generate raw, default results   
	    MemberFilter filter = new MemberFilter((name_isNull) ? null : regex, flags);
	      result = new List<TypeInfo>();
	      collectInterfaces(filter, targetType, result);
	      
	      interfaceCache.store(regex, result);
	    }   
	    return result;
	  }	

	private List<FieldInfo> filterFields(MemberFilter filter) {
		List<FieldInfo> result = new List<FieldInfo>();
		
		Field[] fields = memberTable.getFields();
		for (Field field : fields) {
			if (!filter.matchesName(field.getName())) {
		        continue;
			}
		  
			int modifiers = field.getModifiers();
		
			//  Field Type Flags
			boolean isPublic = Modifier.isPublic(modifiers);
			// Set for fields declared in a superclass rather than in the target type. Static
			// fields get the third flag.
			boolean autoImplementCompatible = !field.getDeclaringClass().equals(targetType);
			boolean isConst = Modifier.isStatic(modifiers); 
			int typeFlags = TypeInfo.toBindingFlags(isPublic, autoImplementCompatible, isConst);
			
			result.addItem(new FieldInfo(field, typeFlags));			
	    }
	    
		return result;		
	}

	/**
	 * Converts Java Constructor[] to a List<ConstructorInfo>
	 */
	private List<ConstructorInfo> filterConstructors(MemberFilter filter) {
	    List<ConstructorInfo> result = new List<ConstructorInfo>();
	    Constructor[] classConstructors = memberTable.getConstructors();
	    for (Constructor ctor : classConstructors) {
	      if (!filter.matchesName(ctor.getName())) {
	        continue;
	      }
	      int modifiers = ctor.getModifiers();
	    	  // Test if the member is public:
	      boolean isPublic = Modifier.isPublic(modifiers);
	      boolean isStatic = Modifier.isStatic(modifiers);
	      int flags = TypeInfo.toBindingFlags(isPublic, false,
	    		  isStatic);
	      result.addItem(new ConstructorInfo(ctor, flags));			
	    }
	    return result;		
	}

 	/**
	 * Converts Java Method[] to a List<MethodInfo>
	 */
	private List<MethodInfo> filterMethods(MemberFilter filter) {
	    List<MethodInfo> result = new List<MethodInfo>();
	    Method[] classMethods = memberTable.getMethods();
	    for (Method method : classMethods) {
	    	if (!filter.matchesName(method.getName())) {
	    		continue;
	    	}
	    	int modifiers = method.getModifiers();
	    	
	    	// Test if the member is public:
	    	boolean isPublic = Modifier.isPublic(modifiers);
	    	boolean isStatic = Modifier.isStatic(modifiers);
	    	int flags = TypeInfo.toBindingFlags(isPublic, false, isStatic);
	    	result.addItem(new MethodInfo(method, flags));			
	    }
		return result;
	}	  
	
	/**
	 * Matches up get and set methods.
	 * @param getters the getter methods
	 * @param setters the setter methods; matched setters are removed from it
	 * @return the properties built from the getters and setters
	 */
	private List<PropertyInfo> pairAccessors(
			List<MethodInfo> getters, List<MethodInfo> setters) {
		List<PropertyInfo> properties = new List<PropertyInfo>();
		
		// Iterate through all getters
		Iterator<MethodInfo> iter = getters.iterator();
		while (iter.hasNext()) {
			PropertyInfo property;
			MethodInfo getter = iter.next();

			List<MethodInfo> tmpMatchingSetters = findMatchingMethods(getter, setters);
			
			// Two setters that fit one getter cannot be told apart.
			if (tmpMatchingSetters.size() > 1) {
				throw new AmbiguousMatchException();
			}
			
			final MethodInfo setter = (tmpMatchingSetters.size() == 1) ? 
					tmpMatchingSetters.get_Item(0) : null;
			if (setter != null) {
				// Removing the matched setter leaves only unpaired setters in the list for the
				// loop below.
				setters.removeItem(setter);
			}

			int flags = getter.getFlags();
		
			property = new PropertyInfo(getter, setter, flags);			
		
			properties.addItem(property);
		}
		// Append any orphaned setters to properties
		Iterator<MethodInfo> setterIter = setters.iterator();
		while (setterIter.hasNext()) {
			MethodInfo setter = setterIter.next();
			int flags = setter.getFlags();
			properties.addItem(new PropertyInfo(null, setter, flags));			
		}
		// Two properties with the same name, for example from a base and a derived class, are
		// reduced to one.
		return dedupeProperties(properties);
	}
	
	/* Removes duplicate properties; of two properties with the same name,
	 * the one whose accessor is declared in the subclass is kept.
	 */
	private List<PropertyInfo> dedupeProperties(List<PropertyInfo> properties) {
		List<PropertyInfo> citadel = new List<>();
		
		Iterator<PropertyInfo> iter = properties.iterator();
		while (iter.hasNext()) {
			PropertyInfo prop = iter.next();
			if (!citadel.containsItem(prop)) {
				addProperty(citadel, prop);
			}
		}
		return citadel;
	}
	
	private void addProperty(List<PropertyInfo> citadel, PropertyInfo property) {
		if (!citadel.containsItem(property)) {
			PropertyInfo overridden = null;

			Iterator<PropertyInfo> iter = citadel.iterator();
			while (iter.hasNext()) {
				PropertyInfo citadelOverridden = iter.next();
				if (citadelOverridden.getName().equals(property.getName())) {
					overridden = citadelOverridden;
					break;
				}
			}
			ObjectWriter overriddenType = null;
			ObjectWriter propType = null;
			if (overridden != null) {
				// Every property has a getter or a setter, so one of the two branches always
				// yields a declaring type.
				if (overridden.getGetter() != null) {
					overriddenType = overridden.getGetter().getDeclaringType();
				}
				else {
					overriddenType = overridden.getSetter().getDeclaringType();
				}
				if (property.getGetter() != null) {
					propType = property.getGetter().getDeclaringType();
				}
				else {
					propType = property.getSetter().getDeclaringType();
				}
				
				// If the new property's type is not a subclass, the entry already kept stays.
				if (propType.isSubclassOf(overriddenType)) {
					citadel.removeItem(overridden);
					citadel.addItem(property);
				}
			}
			else {
				citadel.addItem(property);
			}
		}
	}
	
	private List<MethodInfo> findMatchingMethods(MethodInfo method, List<MethodInfo> peerMethods) {
		List<MethodInfo> matches = 
				new List<MethodInfo>();
		Iterator<MethodInfo> iter = peerMethods.iterator();
		while (iter.hasNext()) {
			MethodInfo peerMethod = iter.next();
			if (isMatchingAccessor(method, peerMethod)) {
				matches.addItem(peerMethod);
			}
		}
		return matches;
	}
	
	private boolean isMatchingAccessor(MethodInfo get, MethodInfo set) {
		String getMethodName = get.getName();
		String setMethodName = set.getName();
		
		// Strip any prefixes
		getMethodName = StringUtils.substring(getMethodName, get.prefixLength);
		setMethodName = StringUtils.substring(setMethodName, set.prefixLength);

		if (!StringUtils.areEqual(getMethodName, setMethodName)) {
			return false;
		}
		// Accessors pair only when declared in the same type.
		if (get.getDeclaringType() != set.getDeclaringType()) {
			return false;
		}
		
		ParameterInfo getReturn = get.getReturnParameter();
		ParameterInfo setReturn = set.getReturnParameter();
		
		// A getter must return a value and a setter must return void.
		if (TypeUtils.fromClass(void.class).isEquivalentTo(getReturn.getParameterType())) {
			return false;
		}
		if (!TypeUtils.fromClass(void.class).isEquivalentTo(setReturn.getParameterType())) {
			return false;
		}
		
		// Build list of expected parameter types;
		// the parameter types for the getter and 
		// the return type for the setter
		ParameterInfo[] paramTypes = get.getParameters();
		
		List<ObjectWriter> paramTypesTmp = new List<>();
		for (ParameterInfo param : paramTypes) {
			paramTypesTmp.addItem(param.getParameterType());
		}
		// The expected setter parameters are the getter's parameters followed by its return type.
		// For example, int getItem(String) pairs with void setItem(String, int).
		paramTypesTmp.addItem(getReturn.getParameterType());
		
		return SignatureMatcher.hasParameterTypes(set, 
				paramTypesTmp.toArray(new ObjectWriter[0]));
	}

	private List<PropertyInfo> filterPropertiesByName(
			MemberFilter filter, List<PropertyInfo> properties) {
		List<PropertyInfo> result= new List<PropertyInfo>();
		Iterator<PropertyInfo> iter = properties.iterator();
		while (iter.hasNext()) {
			PropertyInfo property = iter.next();
			if(filter.matchesName(property.getName())) {
				result.addItem(property);
	        }
	    }
	  return result;
	}

	/**
	 * Collects the declared classes of the given type whose simple names match.
	 * @param filter the name filter
	 * @param type the type whose declared classes are searched
	 * @param memberCitadel the list the matches are added to
	 */
	private void collectNestedTypes(MemberFilter filter, Class type, List<TypeInfo> memberCitadel) {
		// get local classes
    Class[] nestedTypes = type.getDeclaredClasses();
    for (Class nestedType : nestedTypes) {
      // Only classes declared directly in the type are listed; nested classes of superclasses are
      // not.
      if(filter.matchesName(nestedType.getSimpleName())) {
          TypeInfo nestedTypeInfo = new TypeInfo(nestedType);
          if(!memberCitadel.containsItem(nestedTypeInfo)) {
            memberCitadel.addItem(nestedTypeInfo);
          }
      }
    }
    return;
	}

	/**
	 * Superclasses are visited first, then implemented interfaces recursively. The type itself is
	 * added when it is an interface, and duplicates are skipped.
	 */
	private void collectInterfaces(MemberFilter filter, Class type, List<TypeInfo> interfaceCitadel) {
	    // get inherited classes
	    if (type.getSuperclass() != null) {
	      collectInterfaces(filter, type.getSuperclass(), interfaceCitadel);
	    }
	    if (type.isInterface() && filter.matchesName(type.getSimpleName())) {
          TypeInfo nestedTypeInfo = new TypeInfo(type);
          if (!interfaceCitadel.containsItem(nestedTypeInfo)) {
            interfaceCitadel.addItem(nestedTypeInfo);
          }
	    }

	    // get implemented interfaces
	    Class[] interfaceTypes = type.getInterfaces();
	    for (Class interfaceType : interfaceTypes) {
	      collectInterfaces(filter, interfaceType, interfaceCitadel);
	    }
	    return;
	  }	

	private List<MethodInfo> selectMethods(List<MethodInfo> source, 
			Predicate<MethodInfo> predicate) {
		List<MethodInfo> citadel = new List<>();
		Iterator<MethodInfo> iter = source.iterator();
		while (iter.hasNext()) {
			MethodInfo method = iter.next();
			if (predicate.test(method)) {
				citadel.addItem(method);
			}
		}
		return citadel;
	}
  
	/**
	 * Matches member names against a name, according to a mode.
	 */
	private static class MemberFilter {
		private int mode;
		private String name;
	    
		public MemberFilter(String name, int mode) {
			super();
			this.mode = mode;
			this.name = name;
		}
		  
		/**
		 * Checks whether a member name matches.
		 * @param candidate Member name candidate.
		 * @return True if there's a match; false otherwise.
		 */
		public boolean matchesName(String candidate) {
				// Mode 1 matches equal names (or any name when no name is set),
				// mode 2 compares with comparison type 3, other modes match all.
				if(mode == 1)
				  return name == null && candidate != null || 
						  StringUtils.areEqual(name, candidate);
				else if(mode == 2) {
					return StringUtils.areEqual(name, candidate, (short)3);
				}
				// Any mode other than 1 or 2 matches every name.
				return true;
		}		
	}
	  
}
