/*
 * Maps each Java Class to one RuntimeType, creating an AttributeType on the first request and
 * returning that same object on later requests. getTypeInfo is synchronized on the class, and the
 * private helpers are called only from it, so the map is read and written only under that lock.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.ported.runtime.net.internal.helpers.Ref;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentNullException;

import java.util.LinkedHashMap;

public final class TypeInfoCache {

	/**
	 * Guarded by the class lock held in getTypeInfo; entries are never
	 * evicted.
	 */
	private static final LinkedHashMap<Class, RuntimeType> cache = new LinkedHashMap<Class, RuntimeType>();

	private TypeInfoCache() {
	}

	private static boolean tryGetCached(Class aClass, Ref<RuntimeType> type) {
		if (!cache.containsKey(aClass)) {
			return false;
		}

		type.value = cache.get(aClass);

		return true;
	}

	private static void addToCache(Class aClass, RuntimeType type) {
		if (cache.containsKey(aClass)) {
			return;
		}

		cache.put(aClass, type);
	}

	public static synchronized RuntimeType getTypeInfo(Class<?> aClass) {
		if (aClass == null) {
			throw new ArgumentNullException("aClass", "Class should be not null");
		}

		Ref<RuntimeType> type = new Ref<RuntimeType>(null);
		// On a miss a new AttributeType is created and stored. Because addToCache keeps any value
		// already present, the first stored object stays the one returned.
		if (!tryGetCached(aClass, type)) {
			type.value = new AttributeType(aClass);
			addToCache(aClass, type.value);
		}

		return type.value;
	}
}
