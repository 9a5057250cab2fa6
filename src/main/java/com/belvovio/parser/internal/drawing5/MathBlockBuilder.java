/*
 * Turns an XML element tree that uses MathML tag names into a tree of math element objects. build
 * hands the root to buildBlock, which converts each child element through convertElement and joins
 * the non-null results into one block. convertElement recurses through buildBlock for row and
 * style tags, and through itself for the children of fraction, script, radical and limit tags. It
 * takes positional children from childElements, which keeps element nodes only. Both iterating
 * methods dispose their iterator in a finally block, so it is released even when a conversion
 * throws.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class MathBlockBuilder
{
	/**
	 * The position of a name here picks its case in convertElement, so this order must match the
	 * case numbers there.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.runtime.StringSwitchMap MATH_CONTAINER_TAGS = new com.belvovio.parser.internal.c.a.s.internal.runtime.StringSwitchMap("mrow", "mstyle", "mfrac", "msup", "msub", "msubsup", "msqrt", "mroot", "mover", "munder", "munderover");

	public MathBlockBuilder()
	{
	}

	public final MathBlock build(com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement partTree)
	{
		return buildBlock(partTree);
	}

	private MathBlock buildBlock(com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement partTree)
	{
		MathBlock block = new MathBlock();
		Iterator iterator = partTree.getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Nodes that are not elements come back null from the as-cast and are skipped, and
				// elements that convert to null add nothing to the block.
				com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement elementNode = com.belvovio.parser.internal.c.a.s.internal.runtime.TypeOps.as((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode)iterator.next(), com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement.class);
				if (elementNode != null)
				{
					IMathElement element = convertElement(elementNode);
					if (element != null)
					{
						block.join(element);
					}
				}
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.runtime.TypeOps.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		return block;
	}

	private IMathElement convertElement(com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement element)
	{
		switch (MATH_CONTAINER_TAGS.indexOf(element.getLocalName()))
		{
			case 0: // mrow
			case 1: // mstyle
				// This counts raw child nodes, not elements, so a row whose children are all
				// non-element nodes still reaches buildBlock and gives an empty block; a row with
				// no children returns null.
				if (element.getChildNodes().getCount() > 0)
				{
					return buildBlock(element);
				}
				break;
			case 2: // mfrac
			{
				// Only the first two element children are used. For example, an mfrac holding the
				// elements a, b and c gives a fraction built from a and b in that order, and c is
				// ignored; with one child the result is null.
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 1)
				{
					return new MathFraction(convertElement(childNodes.get_Item(0)), convertElement(childNodes.get_Item(1)));
				}
				break;
			}
			case 3: // msup
			{
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 1)
				{
					return new MathSuperscriptElement(convertElement(childNodes.get_Item(0)), convertElement(childNodes.get_Item(1)));
				}
				break;
			}
			case 4: // msub
			{
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 1)
				{
					return new MathSubscriptElement(convertElement(childNodes.get_Item(0)), convertElement(childNodes.get_Item(1)));
				}
				break;
			}
			case 5: // msubsup
			{
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 2)
				{
					return new MathRightSubSuperscriptElement(convertElement(childNodes.get_Item(0)), convertElement(childNodes.get_Item(1)), convertElement(childNodes.get_Item(2)));
				}
				break;
			}
			case 6: // msqrt
			{
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 0)
				{
					// With one child, the radicand is that child itself. With three, the first
					// child starts a block and children 1 and 2 are added to it, so no child is
					// dropped.
					IMathElement radicand = convertElement(childNodes.get_Item(0));
					if (childNodes.size() > 1)
					{
						MathBlock radicandBlock = new MathBlock(radicand);
						for (int i = 1; i < childNodes.size(); i++)
						{
							radicandBlock.add(convertElement(childNodes.get_Item(i)));
						}
						radicand = radicandBlock;
					}
					// A square root has no degree child, so null is passed and the degree is
					// marked hidden.
					MathRadical radical = new MathRadical(radicand, null);
					radical.setHideDegree(true);
					return radical;
				}
				break;
			}
			case 7: // mroot
			{
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 1)
				{
					return new MathRadical(convertElement(childNodes.get_Item(0)), convertElement(childNodes.get_Item(1)));
				}
				break;
			}
			case 8: // mover
			{
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 1)
				{
					return new MathLimit(convertElement(childNodes.get_Item(0)), convertElement(childNodes.get_Item(1)), true);
				}
				break;
			}
			case 9: // munder
			{
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 1)
				{
					return new MathLimit(convertElement(childNodes.get_Item(0)), convertElement(childNodes.get_Item(1)), false);
				}
				break;
			}
			case 10: // munderover
			{
				List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childNodes = childElements(element);
				if (childNodes.size() > 2)
				{
					// Child 1 goes to the two-argument constructor, and child 2 is then set as the
					// upper limit on the result.
					return new MathLimit(convertElement(childNodes.get_Item(0)), convertElement(childNodes.get_Item(1))).setUpperLimit(convertElement(childNodes.get_Item(2)));
				}
				break;
			}
			default:
			{
				// Any tag name not in the map ends up here. Its inner text is normalized and
				// wrapped as text, while null or empty text gives null.
				String text = element.getInnerText();
				if (!com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.isNullOrEmpty(text))
				{
					text = com.belvovio.parser.internal.c.a.s.internal.text.TextNormalizer.normalize(text);
					return new MathematicalText(text);
				}
				break;
			}
		}
		return null;
	}

	/**
	 * Collects element children in document order, so indexes in convertElement count elements
	 * only; in an msup whose two elements are separated by a text node, the elements still get
	 * indexes 0 and 1.
	 */
	private List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> childElements(com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement element)
	{
		List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement> elements = new List<com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement>();
		Iterator iterator = element.getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement elementNode = com.belvovio.parser.internal.c.a.s.internal.runtime.TypeOps.as((com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode)iterator.next(), com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement.class);
				if (elementNode != null)
				{
					elements.addItem(elementNode);
				}
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.runtime.TypeOps.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		return elements;
	}
}
