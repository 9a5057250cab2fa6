/*
 * Turns a flat, ordered list of template components into a tree. buildTree walks the list and
 * keeps text and IMAP nodes at the top level; it hands each named node to buildNested, which
 * collects the following items as that node's attributes until a string node with the same name
 * closes it. Both methods share one position through a one-element int array, so a nested build
 * consumes its items and the outer loop resumes after them. An unmatched closing node, an unclosed
 * named node or an unknown component type raises a LexerException carrying the offending item's
 * line and position.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class ComponentTreeBuilder
{
	/**
	 * Read-only input list; both methods index into it, and it is never modified.
	 */
	private final ComponentList components;

	public ComponentTreeBuilder(ComponentList components)
	{
		this.components = components;
	}

	public final ComponentList buildTree()
	{
		ComponentList tree = new ComponentList();

		// Example: [Text, Named A, Text, String A, Text] gives a tree of [Text, A, Text], where A
		// holds the inner Text as an attribute and String A is consumed as A's closing item.
		for (int i = 0; i < components.size(); i++)
		{
			TemplateNode template = components.get_Item(i);

			if (TypeHelper.isInstance(template, TextToken.class))
			{
				tree.add(template);
			}
			else if (TypeHelper.isInstance(template, ImapNode.class))
			{
				tree.add(template);
			}
			else if (TypeHelper.isInstance(template, NamedNode.class))
			{
				// the index is shared with the nested build so it can skip the items it consumed
				int[] index = new int[] {i};
				tree.add(buildNested((NamedNode) template, index));
				// buildNested leaves the shared index on the closing item it stopped at, so the
				// loop's i++ moves past it instead of reading it again as a stray close.
				i = index[0];
			}
			else if (TypeHelper.isInstance(template, StringNode.class))
			{
				// A closing node reached at the top level has no open named node to match, so it
				// is rejected.
				throw new LexerException(StringHelper.concat(new String[] {ByteStringDecoder.decode(new byte[]{}), ((StringNode) template).getName(), ByteStringDecoder.decode(new byte[]{})}), template.getLineNumber(), template.getLinePosition());
			}
			else
			{
				throw new LexerException(StringHelper.concat(new String[] {ByteStringDecoder.decode(new byte[]{}), ObjectHelper.getType(template).toString()}), template.getLineNumber(), template.getLinePosition());
			}
		}

		return tree;
	}

	private NamedNode buildNested(NamedNode node, int[] index)
	{
		// An open node has no closing item, so nothing is consumed; the index still points at this
		// node and the caller's increment moves on.
		if (node.isOpen())
		{
			return node;
		}

		// A node with this particular name is swapped for a TypedNode built from one of its
		// children, keeping the original line and position for error reports.
		if (StringHelper.compareIgnoreCase(node.getName(), "", true) == 0)
		{
			node = new TypedNode(node.getLineNumber(), node.getLinePosition(), node.findChild(ByteStringDecoder.decode(new byte[]{})));
		}

		NamedNode current = node;
		NamedNode child;

		// Steps past the opening item so the loop starts with the first item inside the node.
		index[0]++;

		while (index[0] < components.size())
		{
			TemplateNode template = components.get_Item(index[0]);

			if (TypeHelper.isInstance(template, TextToken.class))
			{
				// Goes to current, which differs from node after one of the linking branches below
				// has switched it to a child.
				current.getAttributes().add(template);
			}
			else if (TypeHelper.isInstance(template, ImapNode.class))
			{
				current.getAttributes().add(template);
			}
			else if (TypeHelper.isInstance(template, NamedNode.class))
			{
				child = (NamedNode) template;

				if (StringHelper.compareIgnoreCase(child.getName(), ByteStringDecoder.decode(new byte[]{}), true) == 0)
				{
					// These branches are valid only while current is a TypedNode; the child is
					// linked to it and becomes current, but the method still returns the outer
					// node.
					TypedNode parent = TypeHelper.tryCast(current, TypedNode.class);

					if (parent == null)
					{
						throw new LexerException(ByteStringDecoder.decode(new byte[]{}), child.getLineNumber(), child.getLinePosition());
					}

					parent.setParent(child);
					current = child;
				}
				else if (StringHelper.compareIgnoreCase(child.getName(), ByteStringDecoder.decode(new byte[]{}), true) == 0)
				{
					TypedNode parent = TypeHelper.tryCast(current, TypedNode.class);

					if (parent == null)
					{
						throw new LexerException(ByteStringDecoder.decode(new byte[]{}), child.getLineNumber(), child.getLinePosition());
					}

					child = new TypedNode(child.getLineNumber(), child.getLinePosition(), child.findChild(ByteStringDecoder.decode(new byte[]{})));
					parent.setParent(child);
					current = child;
				}
				else
				{
					// The recursion shares the index; on return it points at the nested node's
					// closing item, and the increment at the end of this loop steps past it.
					current.getAttributes().add(buildNested(child, index));
				}
			}
			else if (TypeHelper.isInstance(template, StringNode.class))
			{
				StringNode stringNode = (StringNode) template;

				// Names are compared ignoring case; on a match the index is left on the closing
				// item for the caller to skip.
				if (StringHelper.compareIgnoreCase(node.getName(), stringNode.getName(), true) == 0)
				{
					return node;
				}
				else
				{
					throw new LexerException(StringHelper.concat(new String[] {}), template.getLineNumber(), template.getLinePosition());
				}
			}
			else
			{
				throw new LexerException(StringHelper.concat(new String[] {ByteStringDecoder.decode(new byte[]{}), ObjectHelper.getType(template).toString()}), template.getLineNumber(), template.getLinePosition());
			}

			index[0]++;
		}

		// The list ended before a closing item matched this node.
		throw new LexerException(StringHelper.concat(new String[] {}), node.getLineNumber(), node.getLinePosition());
	}
}
