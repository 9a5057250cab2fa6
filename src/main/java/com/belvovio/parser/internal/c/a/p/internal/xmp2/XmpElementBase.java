/*
 * Base for XMP elements that carry a map of string properties, such as namespace declarations.
 * Equality and hashing depend only on that map, never on the concrete subclass, so two different
 * subclasses with the same properties are equal. The properties are compared entry by entry with
 * StringHelper.areEqual in mode 5. deepClone creates the runtime class reflectively, then copyFrom
 * replaces the new instance's properties with the source's.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp2;

import com.belvovio.parser.internal.c.a.p.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.disposing.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.WrappedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Equatable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringComparers;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

import java.util.Iterator;

public abstract class XmpElementBase implements Equatable<XmpElementBase> {
    /**
     * Property name to value. Subclasses read it directly, for example when serializing.
     */
    protected final DictionaryMap<String, String> properties = new DictionaryMap<String, String>(StringComparers.getComparer());

    protected XmpElementBase()
    {
    }

    /**
     * Adds the name or overwrites its existing value, so a name never appears twice.
     */
    public void setProperty(String name, String value)
    {
        if (!properties.containsKey(name))
        {
            properties.addItem(name, value);
        }
        else
        {
            properties.set_Item(name, value);
        }
    }

    /**
     * Returns null both for a missing name and for a name stored with a null value.
     */
    public String getProperty(String name)
    {
        if (!properties.containsKey(name))
        {
            return null;
        }

        return properties.get_Item(name);
    }

    public void clearProperties()
    {
        properties.clear();
    }

    public boolean contentEquals(XmpElementBase other)
    {
        if (other == null)
        {
            return false;
        }

        // Two views over the same map are equal without comparing entries.
        if (ObjectUtils.referenceEquals(properties, other.properties))
        {
            return true;
        }

        if (properties.size() != other.properties.size())
        {
            return false;
        }

        // Equal sizes of zero mean both maps are empty.
        if (properties.size() == 0)
            return true;
        
        Iterator<CollectionEntry<String, String>> iterator = properties.iterator();
        try {
	        while(iterator.hasNext()) {
	        	CollectionEntry<String, String> kvp = iterator.next();
	            // Given equal sizes, checking that each key of this map exists in other with a
	            // matching value is enough to show the maps hold the same entries.
	            if (!other.properties.containsKey(kvp.getKey()))
	            {
	                return false;
	            }
	
	            String otherValue = other.properties.get_Item(kvp.getKey());
	            if (!StringHelper.areEqual(kvp.getValue(), otherValue, (short) 5))
	            {
	                return false;
	            }
	        }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
        {
            return true;
        }

        // Any XmpElementBase subclass passes this check, so the comparison below uses properties
        // only.
        if (!(obj instanceof XmpElementBase))
        {
            return false;
        }

        XmpElementBase other = (XmpElementBase)obj;
        return contentEquals(other);
    }

    @Override
    public int hashCode()
    {
        // Summing per-entry hashes makes the total independent of iteration order, which matches
        // contentEquals ignoring order.
        int hashCode = 13;
        Iterator<CollectionEntry<String, String>> iterator = properties.iterator();
        try {
	        while (iterator.hasNext()) {
	        	CollectionEntry<String, String> kvp = iterator.next();
	            // Keys and values are normalized for case so that entries that compare as equal
	            // add the same amount. A null value adds nothing.
	            hashCode += StringHelper.normalizeCase(kvp.getKey()).hashCode() + (kvp.getValue() == null ? 0 : StringHelper.normalizeCase(kvp.getValue()).hashCode());
	        }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // The constant class-name term is the same for every subclass, just as equals ignores the
        // subclass.
        return hashCode + "XmpElementBase".hashCode();
    }

    /**
     * Clears first, so entries added by the target's constructor are replaced by exactly the
     * source's entries.
     */
    public void copyFrom(XmpElementBase other)
    {
        properties.clear();
        Iterator<CollectionEntry<String, String>> iterator = other.properties.iterator();
        try {
            while (iterator.hasNext()) {
                CollectionEntry<String, String> item = iterator.next();
                properties.addItem(item.getKey(), item.getValue());
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    public final XmpElementBase deepClone()
    {
        XmpElementBase copy;
        try {
            // Requires an accessible no-argument constructor. If it is missing or not accessible,
            // the reflective exception is rethrown inside a WrappedException.
            copy = this.getClass().newInstance();
        } catch (InstantiationException e) {
            throw new WrappedException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new WrappedException(e.getMessage(), e);
        }
        // For XmpRdfRoot the constructor's own rdf entry is discarded here and then restored only
        // if the source still has it.
        copy.copyFrom(this);
        return copy;
    }
}
