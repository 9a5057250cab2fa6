/*
 * Holds the name, namespace, prefix, value, source position and three SegmentList arrays that
 * identify a node, together with a hash built from them. init fills every field and derives
 * hashBase from the name's characters. hashCode adds the ids of the first parent, sibling and
 * similar entries on first use and caches the result, and equals compares hashes before comparing
 * each field. Keys can be chained through next.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.nodes;

import com.belvovio.parser.internal.lib.core.barcode.internal.xpath.FilterParams;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.core.barcode.internal.ms.System.Text.BitStringBuilder;

public final class NodeKey
{
	private String name;
	private String namespaceUri;
	private String prefix;
	private String value;
	private SegmentList[] parents;
	private SegmentList[] siblings;
	private SegmentList[] similars;
	private FilterParams source;
	private int lineNum;
	private int linePos;
	/**
	 * Cached hash, where 0 means not yet computed; this is why hashCode never stores 0.
	 */
	private int hashCache;
	private int hashBase;
	/**
	 * Link to another key; init resets it to null.
	 */
	private NodeKey next;
	private ByteTransform context;

	/**
	 * Sets only the context, so every other field keeps its default until init is called.
	 */
	public NodeKey(ByteTransform context)
	{
		this.context = context;
	}

	public NodeKey(
		String name,
		String namespaceURI,
		String prefix,
		String value,
		SegmentList[] parent,
		SegmentList[] sibling,
		SegmentList[] similar,
		FilterParams source,
		int lineNumber,
		int linePosition)
	{
		init(name, namespaceURI, prefix, value, parent, sibling, similar, source, lineNumber, linePosition);
	}

	/**
	 * Overwrites every field, including next, context and the cached hash, so calling it again
	 * fully resets the key.
	 */
	public final void init(String name, String namespaceUri, String prefix, String value, SegmentList[] parents, SegmentList[] siblings, SegmentList[] similars, FilterParams source, int lineNum, int linePos)
	{
		this.name = name;
		this.namespaceUri = namespaceUri;
		this.prefix = prefix;
		this.value = value;
		this.parents = parents;
		this.siblings = siblings;
		this.similars = similars;
		this.source = source;
		this.lineNum = lineNum;
		this.linePos = linePos;

		this.next = null;
		this.context = null;
		this.hashCache = 0;
		this.hashBase = 0;
		// Each character is folded in as h += (h << 7) ^ c. For "ab", 'a' (97) gives 97, then 'b'
		// (98) gives 97 + (12416 ^ 98) = 12611. A null name throws a NullPointerException here.
		for (int ii = 0; ii < this.name.length(); ++ii)
		{
			this.hashBase += (this.hashBase << 7) ^ (int)this.name.charAt(ii);
		}
	}

	public final ByteTransform getContext()
	{
		return context;
	}

	public final String getName()
	{
		return name;
	}

	public final String getNamespaceUri()
	{
		return namespaceUri;
	}

	public final String getPrefix()
	{
		return prefix;
	}

	public final String getValue()
	{
		return value;
	}

	public final SegmentList[] getSiblings()
	{
		return siblings;
	}

	public final SegmentList[] getSimilars()
	{
		return similars;
	}

	public final SegmentList[] getParents()
	{
		return parents;
	}

	public final FilterParams getSource()
	{
		return source;
	}

	public final int getLineNum()
	{
		return lineNum;
	}

	public final int getLinePos()
	{
		return linePos;
	}

	public final int getHashBase()
	{
		return hashBase;
	}

	public final NodeKey getNext()
	{
		return next;
	}

	public final void setNext(NodeKey value)
	{
		next = value;
	}

	/**
	 * Serves as a hash function for a particular type. 
	 */
	@Override
	public int hashCode()
	{
		if (hashCache == 0)
		{
			// Only element 0 of each array contributes, mixed in with the same shift-and-xor step
			// as the name. A zero result is stored as 1 so that 0 can keep meaning not computed.
			int hash = hashBase;
			if (siblings != null)
				hash += (hash << 7) ^ siblings[0].getInfo().getId();
			if (parents != null)
				hash += (hash << 7) ^ parents[0].getInfo().getId();
			if (similars != null)
				hash += (hash << 7) ^ similars[0].getInfo().getId();
			hashCache = (hash == 0) ? 1 : hash;
		}
		return hashCache;
	}

	/**
	 * Determines whether the specified object is equal to the current object. 
	 */
	@Override
	public boolean equals(Object other)
	{
		// Strings and arrays are compared with ==, so two keys are equal only when they hold the
		// same instances and the same line number and position. The hash test lets most unequal
		// keys fail early.
		NodeKey that = TypeUtils.cast(other, NodeKey.class);

		if (this.hashCode() == that.hashCode() &&
			this.name == that.name &&
			this.siblings == that.siblings &&
			this.namespaceUri == that.namespaceUri &&
			this.parents == that.parents &&
			this.similars == that.similars &&
			this.prefix == that.prefix &&
			this.value == that.value &&
			this.lineNum == that.lineNum &&
			this.linePos == that.linePos)
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns a description of this node key.
	 */
	@Override
	public String toString()
	{
		// Produces text such as "hash=N, {uri}prefix:name, parent=id, sibling=id, similar=id,
		// lineNum=L, linePos=P". The name part is left out when the name is empty, the prefix when
		// the prefix is empty, and each array part when that array is null.
		BitStringBuilder sb = new BitStringBuilder();
		sb.append("hash=");
		sb.appendInt(hashCode());
		sb.append(", ");

		if (name.length() != 0)
		{
			sb.append('{');
			sb.append(namespaceUri);
			sb.append('}');
			if (prefix.length() != 0)
			{
				sb.append(prefix);
				sb.append(':');
			}
			sb.append(name);
			sb.append(", ");
		}
		if (parents != null)
		{
			sb.append("parent=");
			sb.appendInt(parents[0].getInfo().getId());
			sb.append(", ");
		}
		if (siblings != null)
		{
			sb.append("sibling=");
			sb.appendInt(siblings[0].getInfo().getId());
			sb.append(", ");
		}
		if (similars != null)
		{
			sb.append("similar=");
			sb.appendInt(similars[0].getInfo().getId());
			sb.append(", ");
		}
		sb.append("lineNum=");
		sb.appendInt(lineNum);
		sb.append(", ");
		sb.append("linePos=");
		sb.appendInt(linePos);
		return sb.toString();
	}

}
