/*
 * Holds an ordered list of formula elements. The list is filled either from "f" child elements of
 * a reader or through addFormula. writeTo emits each formula in list order inside one wrapper
 * element. The list is created in resetFields, so it is never null after either constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Collection of Formulas
 */
public class FormulaList extends OoxmlHelper
{
	private List<EquationElement> formulas;
	
	private static final NameTable attributeNames = new NameTable("f");
	
	public FormulaList(XmlReader2 reader)
	{
		resetFields();
		readChildren(reader, new OoxmlHelper.ElementHandler() 
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// Compares the full node name with "f", so a child with a prefix does not match
				// and is handled as unknown.
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 0:
						EquationElement formula = new EquationElement(reader);
						FormulaList.this.formulas.addItem(formula);
						return true;
				}
				return false;
			}
		});
	}
	
	public FormulaList()
	{
		resetFields();
	}
	
	private void resetFields()
	{
		formulas = new List<EquationElement>();
	}
	
	@Override
	public void writeTo(String elementName, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(elementName, prefix, null);
		// In the finally block the iterator is disposed if it implements IDisposable, even when
		// writing a formula throws.
		Iterator iterator = formulas.iterator();
		try
		{
			while (iterator.hasNext())
				((EquationElement)iterator.next()).writeTo("v", writer, "f");
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		writer.writeEndElement();
	}
	
	/**
	 * Appends a new, empty formula and returns it for the caller to fill in. Call order decides
	 * write order.
	 */
	public final EquationElement addFormula()
	{
		EquationElement formula = new EquationElement();
		formulas.addItem(formula);
		return formula;
	}
	
	/**
         * Formula Collection
         */
	
	public final EquationElement[] getFormulas()
	{
		// Returns the formulas in insertion order, as an array sized to the list.
		return formulas.toArray(new EquationElement[0]);
	}
}
