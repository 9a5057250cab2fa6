package com.belvovio.parser.internal.c.a.s.internal.svg3;

import com.belvovio.parser.internal.c.a.s.internal.attributes.Attribute;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.Attr2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/** 
 Ensuring compliance with requirement svg be declared as seem to be default namespace
 
*/
public class SvgNamespaceFixer extends StyledElement
{
	/** 
	 Initializes a new instance of the SvgNamespaceFixer class.
	 
	 @param qualifiedName qualifiedName
	 @param owner owner
	*/
	public SvgNamespaceFixer(XmlQualifiedName qualifiedName, XmlDocument2 owner)
	{
		super(qualifiedName, owner);
	}
	/** 
	 This method implements Visitor pattern
	 
	 @param visitor visitor of this element
	*/
	@Override
	public void accept(NodeVisitor visitor)
	{
		boolean isAdded = false;
		if (!hasAttribute("xmlns"))
		{
			isAdded = true;
			setAttribute("xmlns", "http://www.w3.org/2000/svg");
		}
		// Attributes whose local name does not begin with a valid XML name start character are
		// removed; i and j both step back so the next attribute, shifted into slot i, is still
		// checked.
		int i = 0;
		int j = (getAttributeCollection().getCount());
		while (i < j)
		{
			Attr2 attr = (Attr2)getAttributeCollection().getItem(i);
			if (!CharHelper.isNameStartChar(attr.getLocalName().charAt(0)))
			{
				getAttributeCollection().removeAttributeNode(attr);
				i--;
				j--;
			}
			i++;
		}
		Attribute xmlns = getAttributeCollection().getNamedItem("xmlns");
		// Any empty value, or one that does not start with the SVG namespace, is replaced so the
		// visitor always sees the SVG default namespace.
		if (StringHelper.isNullOrEmpty(xmlns.getValue()) || !StringHelper.startsWith("http://www.w3.org/2000/svg", xmlns.getValue(), (short) 5))
		{
			xmlns.setValue("http://www.w3.org/2000/svg");
		}
		visitor.visit(this);
		// An xmlns added only for the visit is taken away again, leaving the element's own
		// attributes as they were apart from the removals above.
		if (isAdded)
		{
			removeAttribute("xmlns");
		}
	}
}
