package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XmlNodes
{
	
	// Serializes an element and its children to XML text (attributes are not written)
	static String toXmlString(Node obj) 
	{
		String sRetUrl = "";
		// Non-element nodes contribute nothing, and attributes are never written.
		if(obj.getNodeType() == Node.ELEMENT_NODE)
		{
			
			sRetUrl += "<"+obj.getNodeName()+">";
			NodeList nodes = obj.getChildNodes();
			
			// Text is escaped only when it is the element's sole child. In mixed content, the text
			// nodes produce nothing.
			if(nodes.getLength() == 1 && nodes.item(0).getNodeType() == Node.TEXT_NODE)
			{
				// Escape the text content
				String value=nodes.item(0).getNodeValue(); 
				value=value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				sRetUrl += value;
			}
			else
			{
				for(int i = 0 ; i < nodes.getLength() ; i++)
					sRetUrl += toXmlString(nodes.item(i));
			}
			sRetUrl += "</"+obj.getNodeName()+">";

		}
		return sRetUrl;		
	}
	
	// Returns the first descendant element with the given tag name, or null
	static Element findElement(Element parent, String nodeName)
	{
		// Matches at any depth, in document order.
		NodeList l=parent.getElementsByTagName(nodeName);
		if (l.getLength() > 0)
			return (Element)l.item(0);
		else
			return null;
	}
	
	static String getChildText(Element parent, String tagName)
	{
		Element e=findElement(parent,tagName);
		// Yields "" when no element with the name exists.
		return e !=null? e.getFirstChild().getNodeValue():"";
	}
	

}
