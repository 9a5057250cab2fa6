/*
 * Chains two schema handlers so that each callback reaches first and then second, with the first's
 * result feeding the second where both produce a value. Counts take the smaller of the two
 * answers. An attribute type from first wins unless it is empty or the generic CDATA.
 */
package com.belvovio.parser.internal.chart.render.internal;

import javax.xml.stream.XMLStreamException;

public final class CompositeXmlHandler extends XmlSchemaHandler
{
	private XmlSchemaHandler first;
	private XmlSchemaHandler second;

	public CompositeXmlHandler(XmlSchemaHandler first, XmlSchemaHandler second)
	{
		this.first = first;
		this.second = second;
	}

	@Override
	public final void endPrefixMapping(String className, String leafName, String name) throws XMLStreamException
	{
		first.endPrefixMapping(className, leafName, name);
		second.endPrefixMapping(className, leafName, name);
	}

	@Override
	public final String resolveNamespace(String alias, String option, String category, String oldValue) throws XMLStreamException
	{
		String temp = first.resolveNamespace(alias, option, category, oldValue);
		// If first gives no namespace, second sees the original old value.
		return second.resolveNamespace(alias, option, category, temp != null ? temp : oldValue);
	}

	@Override
	public final String resolveText(String alias, String option, String category, char[] value, int from, int length) throws XMLStreamException
	{
		String temp = first.resolveText(alias, option, category, value, from, length);
		// When first has already turned the characters into a string, second only adjusts that
		// string through resolveNamespace; otherwise second resolves the raw characters itself.
		return temp != null ? second.resolveNamespace(alias, option, category, temp) : second.resolveText(alias, option, category, value, from, length);
	}

	@Override
	public final int getMinimumCount() throws XMLStreamException
	{
		int i = first.getMinimumCount();
		int j = second.getMinimumCount();
		// Example: 2 and 0 give 0.
		return i < j ? i : j;
	}

	@Override
	public final int getMinimumOccurs(String namespace, String localName, String typeId) throws XMLStreamException
	{
		int i = first.getMinimumOccurs(namespace, localName, typeId);
		int j = second.getMinimumOccurs(namespace, localName, typeId);
		return i < j ? i : j;
	}

	@Override
	public final void setValidating(boolean option) throws XMLStreamException
	{
		first.setValidating(option);
		second.setValidating(option);
	}

	@Override
	public final String getAttributeType(int index)
	{
		String s = first.getAttributeType(index);
		if (s == null || s.length() == 0 || s.equals("CDATA"))
		{
			String temp = second.getAttributeType(index);
			// Example: first returns CDATA and second returns ID, so the result is ID; if second
			// returns null or empty, CDATA stays.
			return temp != null && temp.length() > 0 ? temp : s;
		}
		return s;
	}
}
