package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/** 
 Maintains a stack of contextual namespace and media type information.
*/
class NamespaceStack
{
	/**
	 * Slots above depth may still hold old scopes, since pop only moves the counter.
	 */
	private MediaType[] scopes = new MediaType[64];
	private int depth;
	
	
	/** 
	 Pushes a scope onto the stack.
	 
	 @param scope The scope.
	*/
	public final void push(MediaType scope)
	{
		if (this.depth >= scopes.length)
		{
			// Grow the storage.
			MediaType[] newScopes = new MediaType[scopes.length + scopes.length / 2 + 8];
			for (int i = 0; i < scopes.length; i++)
			{
				newScopes[i] = scopes[i];
			}
			scopes = newScopes;
		}
		scopes[this.depth++] = scope;
	}
	
	/** 
	 Returns the number of scopes in the stack.
	 
	*/
	public final int size()
	{
		return this.depth;
	}
	
	/** 
	 Pops the head scope from the stack.
	 
	*/
	public final void pop()
	{
		// The caller must not pop an empty stack; depth is not checked.
		this.depth--;
	}
	
	/** 
	 Returns the head scope but does not remove it from the stack.
	 
	 @return The head scope.
	*/
	public final MediaType peek()
	{
		// On an empty stack this indexes -1 and throws.
		return scopes[this.depth - 1];
	}
	
	/** 
	 Returns the specified scope but does not remove it from the stack.
	 
	 @param scope The index of the scope to return, counted from the head.
	 @return The scope at the given index.
	*/
	public final MediaType peekAt(int scope)
	{
		// peekAt(0) equals peek(); peekAt(1) is the scope just below the head.
		return scopes[(this.depth - 1) - scope];
	}
	
	/** 
	 Returns the namespace URI for the specified namespace prefix, or null if the specified prefix cannot be resolved.
	 
	 @param prefix The prefix to resolve.
	 @return The namespace URI for the specified namespace prefix.
	*/
	public final String lookupPrefix(String prefix)
	{
		// Searches the innermost scope first, so inner declarations shadow outer ones.
		for (int i = this.depth - 1; i >= 0; i--)
		{
			String nsUri = scopes[i].getParameter(prefix);
			if (nsUri !=  null )
			{
				return nsUri;
			}
		}
		return null;
	}
	
	/** 
	 Gets whether the given namespace is ignorable.
	 
	 @param nsUri The URI of the namespace.
	 @return whether the given namespace is ignorable.
	*/
	public final boolean isIgnorableNamespace(String nsUri)
	{
		return "http://schemas.openxmlformats.org/markup-compatibility/2006".equals(this.lookupPrefix(nsUri)) || isUnderstoodNamespace(this.lookupPrefix(nsUri));
	}
	
	public final boolean isUnderstoodNamespace(String nsUri)
	{
		// A known namespace is never treated as understood, whatever the scopes declare.
		if (OoxmlNamespaces.knownNamespaces.containsKey(nsUri))
		{
			return false;
		}
		for (int i = this.depth - 1; i >= 0; i--)
		{
			if (scopes[i].hasName(nsUri))
			{
				return true;
			}
		}
		return false;
	}
	
	public final boolean isMarkupCompatibleElement(String nsUri, String localName)
	{
		String ns = this.lookupPrefix(nsUri);
		for (int i = this.depth - 1; i >= 0; i--)
		{
			for (int j = 0; j < scopes[i].getNameCount(); j++)
			{
				if (scopes[i].matchesRule(ns, localName))
				{
					return true;
				}
			}
		}
		// With no matching rule, the three markup-compatibility elements themselves still count as
		// compatible.
		return "http://schemas.openxmlformats.org/markup-compatibility/2006".equals(ns) && ("AlternateContent".equals(localName) || "Choice".equals(localName) || "Fallback".equals(localName));
	}
	
	public final boolean isIgnorablePrefix(String prefix)
	{
		String ns = this.lookupPrefix(prefix);
		// Linear scan over the known namespaces; StringHelper.areEqual handles an unresolved
		// (null) ns.
		for (int i = 0; i < OoxmlNamespaces.knownNamespaces.getCount(); i++)
		{
			if (StringHelper.areEqual(ns, OoxmlNamespaces.knownNamespaces.getItem(i).getName()))
			{
				return true;
			}
		}
		return false;
	}
}
