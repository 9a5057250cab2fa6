/*
 * Assigns sequential integer indexes to qualified names and to wildcard namespaces, and keeps one
 * value per index in a list. Names and namespaces share one counter, so each index belongs to a
 * single name or namespace. The current nextIndex acts as a catch-all slot for names that neither
 * map matches, with its value kept apart in pendingValue. register and apply fill the table, while
 * indexOf, collect, valueAt and nameAt read it back.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.compat.runtime.xml.internal.collections.Collection2;
import com.belvovio.parser.internal.collections.DictionaryEntry2;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.collections.ListBuilder;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.compat.runtime.xml.internal.validation.QualifiedName;

import java.util.Iterator;

public class NameIndexTable
{
	/**
	 * Next unassigned index, which is also the catch-all index returned for unmatched names.
	 */
	private int nextIndex = 0;
	private KeyMap nameIndex;
	private KeyMap wildcardIndex = null;
	private ListBuilder values;
	private Object pendingValue = null;
	/**
	 * Cleared by register on a conflicting re-registration, and only setValid sets it again.
	 */
	private boolean valid = true;

	public NameIndexTable()
	{
		nameIndex = new KeyMap();
		values = new ListBuilder();
	}

	public final int peekNextIndex()
	{
		// One past the catch-all index.
		return nextIndex + 1;
	}

	public final int nameCount()
	{
		return nameIndex.size();
	}

	public final boolean isValid()
	{
		return valid;
	}

	public final void setValid(boolean value)
	{
		this.valid = value;
	}

	public final int register(QualifiedName name, Object value)
	{
		Object actualValue = this.nameIndex.get(name);
		if (actualValue != null)
		{
			int n = TypeUtils.castTo(actualValue, int.class).intValue();
			// the same name registered with a different value makes the table invalid
			if (values.get(n) != value)
			{
				this.valid = false;
			}

			return n;
		}

		// With nextIndex 3, the name maps to 3, its value is appended at list position 3, and 3 is
		// returned while nextIndex becomes 4. This relies on the list length always matching
		// nextIndex.
		this.nameIndex.put(name, nextIndex);

		values.add(value);
		return nextIndex++;
	}

	public final void apply(FloatHelper selector, Object value, boolean namespaceSelected)
	{
		switch (selector.getKind())
		{
			case 0:
				// kept for the catch-all index returned by valueAt(nextIndex)
				this.pendingValue = value;
				break;
			case 1:
				// Kind 1 adds the target namespace, plus the empty namespace unless
				// namespaceSelected, both with a null value.
				registerWildcard(selector.getTargetNamespace(), null);

				if (!namespaceSelected)
				{
					registerWildcard(StringUtils.EMPTY, null);
				}

				break;
			case 2:
			{
				Iterator iterator = selector.getNamespaces().getIterator();
				try
				{
					while (iterator.hasNext())
					{
						// A namespace already present keeps its index, and its value is replaced
						// only when the new value is non-null.
						registerWildcard((String) iterator.next(), value);
					}
				}
				finally
				{
					if (TypeUtils.isInstanceOf(iterator, Disposable.class))
					{
						((Disposable) iterator).dispose();
					}
				}

				break;
			}
		}
	}

	private void registerWildcard(String ns, Object value)
	{
		if (wildcardIndex == null)
		{
			wildcardIndex = new KeyMap();
		}

		Object actualValue = wildcardIndex.get(ns);
		if (actualValue == null)
		{
			wildcardIndex.put(ns, nextIndex);
			values.add(value);
			nextIndex++;
		}
		else
		{
			if (value != null)
			{
				// A null value leaves the value already stored at that index in place.
				values.set(TypeUtils.castTo(actualValue, int.class).intValue(), value);
			}
		}
	}

	public final Collection2 collect(FloatHelper selector)
	{
		ListBuilder result = new ListBuilder();

		Iterator iterator = this.nameIndex.keys().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				QualifiedName key = (QualifiedName) iterator.next();
				// The EMPTY name is skipped even when it is registered.
				if (QualifiedName.notEquals(key, QualifiedName.EMPTY) && selector.allows(key))
				{
					result.add(this.nameIndex.get(key));
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		if (wildcardIndex != null)
		{
			Iterator nsIterator = wildcardIndex.keys().getIterator();
			try
			{
				while (nsIterator.hasNext())
				{
					String ns = (String) nsIterator.next();
					if (selector.allows(ns))
					{
						result.add(wildcardIndex.get(ns));
					}
				}
			}
			finally
			{
				if (TypeUtils.isInstanceOf(nsIterator, Disposable.class))
				{
					((Disposable) nsIterator).dispose();
				}
			}
		}

		if (selector.getKind() == 0 || selector.getKind() == 1)
		{
			// Kinds 0 and 1 also include the catch-all index.
			result.add(Integer.valueOf(nextIndex));
		}

		return result;
	}

	public final int indexOf(QualifiedName name)
	{
		Object actualValue = nameIndex.get(name);
		if (actualValue != null)
		{
			return TypeUtils.castTo(actualValue, int.class).intValue();
		}

		if (wildcardIndex != null)
		{
			// An unmatched name falls back to the index of its namespace.
			actualValue = wildcardIndex.get(name.getNamespace());
			if (actualValue != null)
			{
				return TypeUtils.castTo(actualValue, int.class).intValue();
			}
		}

		return nextIndex;
	}

	public final boolean contains(QualifiedName name)
	{
		if (nameIndex.get(name) != null)
		{
			return true;
		}
		return false;
	}

	public final Object valueAt(int index)
	{
		// The catch-all index reads pendingValue, because no list entry exists at that position.
		return index == nextIndex ? pendingValue : values.get(index);
	}

	public final String nameAt(int index)
	{
		// Reverse lookup by linear scan, names first and then namespaces.
		Iterator iterator = this.nameIndex.entryIterator();
		try
		{
			while (iterator.hasNext())
			{
				DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
				if (TypeUtils.castTo(entry.getValue(), int.class).intValue() == index)
				{
					return ((QualifiedName) entry.getKey()).toString();
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		if (wildcardIndex != null)
		{
			Iterator nsIterator = wildcardIndex.entryIterator();
			try
			{
				while (nsIterator.hasNext())
				{
					DictionaryEntry2 entry = (DictionaryEntry2) nsIterator.next();
					if (TypeUtils.castTo(entry.getValue(), int.class).intValue() == index)
					{
						// A namespace "urn:x" is rendered as "urn:x:*".
						return StringUtils.concat(new String[]{(String) entry.getKey(), ":*"});
					}
				}
			}
			finally
			{
				if (TypeUtils.isInstanceOf(nsIterator, Disposable.class))
				{
					((Disposable) nsIterator).dispose();
				}
			}
		}

		// no registered name or namespace owns this index
		return "##other:*";
	}
}
