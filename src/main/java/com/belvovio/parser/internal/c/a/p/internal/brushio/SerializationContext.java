/*
 * Carries the state shared by one serialization pass: the output stream, the indented flag that
 * gates font embedding in ElementWriter.writeFont, and one ElementWriter that the first
 * createEntry call creates and later entries reuse. getElementWriter returns null until
 * createEntry has run once.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class SerializationContext extends SerializerRegistry {

	private boolean indented;
	private ElementWriter elementWriter;
	private Stream stream;
	
	public boolean isIndented() { return indented; }
	public void setIndented(boolean value) { indented = value; }
	
	public ElementWriter getElementWriter()
	{
		return elementWriter;
	}
	
	public SerializationContext(Stream stream)
	{
		indented = false;
		this.stream = stream;
	}

	public ApsWriter createEntry()
	{
		if (elementWriter == null)
		{
			elementWriter = new ElementWriter(this,stream);
		}
		return new ApsWriter(this);
	}
}
