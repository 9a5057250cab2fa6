package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Small DOM helpers that build XML text and read child elements.
 */
class XmlNodes
{
	
	// Serializes an element and its children to XML text (attributes are not written)
	static String toXmlString(Node node) 
	{
		String xml = "";
		if(node.getNodeType() == Node.ELEMENT_NODE)
		{
			
			xml += "<"+node.getNodeName()+">";
			NodeList nodes = node.getChildNodes();
			
			// Only a lone text child is escaped and written. In mixed content, text nodes add
			// nothing because non-elements return "".
			if(nodes.getLength() == 1 && nodes.item(0).getNodeType() == Node.TEXT_NODE)
			{
				// Escape the text content
				String value=nodes.item(0).getNodeValue(); 
				value=value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				xml += value;
			}
			else
			{
				for(int i = 0 ; i < nodes.getLength() ; i++)
					xml += toXmlString(nodes.item(i));
			}
			xml += "</"+node.getNodeName()+">";

		}
		return xml;		
	}
	
	// Returns the first descendant element with the given tag name, or null
	static Element findElement(Element parent, String nodeName)
	{
		NodeList matches=parent.getElementsByTagName(nodeName);
		if (matches.getLength() > 0)
			return (Element)matches.item(0);
		else
			return null;
	}
	
	static String getChildText(Element parent, String tagName)
	{
		Element e=findElement(parent,tagName);
		// Returns "" when no element matches. Otherwise it returns only the first child's value.
		return e !=null? e.getFirstChild().getNodeValue():"";
	}
	

}
