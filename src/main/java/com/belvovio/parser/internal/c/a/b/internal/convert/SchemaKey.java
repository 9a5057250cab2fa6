/*
 * Builds a lookup key from a name and an item's qualified name, plus the item itself when that
 * qualified name has no namespace. Equality compares the owner by reference. Two items without a
 * namespace that share a name and type therefore give distinct keys, while namespaced items match
 * on name and type alone.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.UriHelper;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.TypeUtils;

public class SchemaKey
{
	public String name;
	public UriHelper type;
	public NamedSchemaObject owner;
	private int hashCode;

	public SchemaKey(String name, NamedSchemaObject item)
	{
		this.name = name;
		type = item.getQualifiedName();
		// Only items without a namespace keep a reference to their owner
		if (type.getNamespace().length() == 0)
		{
			owner = item;
		}
	}

	@Override
	public int hashCode()
	{
		// The hash is cached on first use, so the public fields must not change after that; a sum
		// of zero is recomputed on each call.
		if (hashCode == 0)
		{
			hashCode = (name.hashCode() + type.hashCode() + (owner == null ? 0 : owner.hashCode()));
		}
		return hashCode;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		SchemaKey key = TypeUtils.tryCast(obj, SchemaKey.class);
		if (key != null)
		{
			return (StringUtils.areEqual(name, key.name) &&
				type.equals(key.type) &&
				ObjectUtils.referenceEquals(owner, key.owner));
		}
		return false;
	}
}
