/*
 * Abstract contract with begin and end hooks, setters for a name and node items, a completion
 * test, and a check-then-handle pair taking local name, namespace URI and value.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.xml.validation.XmlNode;

public abstract class SchemaHandler
{
	public abstract void begin();

	public abstract void end();

	public abstract void setName(String value);

	public abstract void setItems(XmlNode[] value);

	public abstract boolean isComplete();

	public abstract boolean isAllowed(String localName, String namespaceUri, String value);

	public abstract void handle(String name, String localName, String namespaceUri, String value);
}
