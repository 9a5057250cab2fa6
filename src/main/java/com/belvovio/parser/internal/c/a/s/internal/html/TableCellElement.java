/*
 * Maps script property access on a table cell to a wrapped HtmlTableCellElement2. defineMembers
 * declares cellIndex as read-only and fourteen attributes as read-write. executeScript turns the
 * called accessor name into its functionNames position and calls the matching host method. Getters
 * return immediately, while setters break and fall through to one shared undefinedValue return.
 * cellIndex, colSpan and rowSpan cross as numbers, noWrap as a boolean and the rest as strings.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement2;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;

public class TableCellElement extends ScriptEngineHost
{
	private final static RuntimeType classRef = ObjectCasts.typeOf(HtmlTableCellElement2.class);
	/**
	 * The single get_cellIndex entry takes index 0, so the k-th pair after it, counting from 1,
	 * sits at 2k-1 and 2k; colSpan is the seventh pair, giving 13 and 14.
	 */
	private final static NameTable functionNames = new NameTable(
			"get_cellIndex"
			,"get_abbr", "set_abbr"
			,"get_align", "set_align"
			,"get_axis", "set_axis"
			,"get_bgColor", "set_bgColor"
			,"get_ch", "set_ch"
			,"get_chOff", "set_chOff"
			,"get_colSpan", "set_colSpan"
			,"get_headers", "set_headers"
			,"get_height", "set_height"
			,"get_noWrap", "set_noWrap"
			,"get_rowSpan", "set_rowSpan"
			,"get_scope", "set_scope"
			,"get_vAlign", "set_vAlign"
			,"get_width", "set_width"
			);

	@Override
	public void defineMembers()
	{
		// 1: getter only, 3: getter and setter
		setIntProperty("cellIndex", 1);
		setIntProperty("abbr", 3);
		setIntProperty("align", 3);		
		setIntProperty("axis", 3);
		setIntProperty("bgColor", 3);
		setIntProperty("ch", 3);
		setIntProperty("chOff", 3);
		setIntProperty("colSpan", 3);
		setIntProperty("headers", 3);
		setIntProperty("height", 3);
		setIntProperty("noWrap", 3);
		setIntProperty("rowSpan", 3);
		setIntProperty("scope", 3);
		setIntProperty("vAlign", 3);
		setIntProperty("width", 3);		
	}

	@Override
	public RuntimeType createEngine()
	{
		return classRef;
	}

	@Override
	protected ScriptValue executeScript(String name, ScriptValue thisObj,
										ScriptValue[] args)
	{
		// Dispatch depends on the unwrapped value being an HtmlTableCellElement2; otherwise the
		// cast throws ClassCastException.
		HtmlTableCellElement2 obj = (HtmlTableCellElement2)thisObj.unwrap();

		switch (functionNames.indexOf(name))
		{
			case 0:
				return wrapNumber(obj.getCellIndex());
			case 1:
				return wrapString(obj.getAbbr());
			case 2:
				obj.setAbbr(args[0].toString());
				break;

			case 3:
				return wrapString(obj.getAlign());
			case 4:
				obj.setAlign(args[0].toString());
				break;

			case 5:
				return wrapString(obj.getAxis());
			case 6:
				obj.setAxis(args[0].toString());
				break;

			case 7:
				// The script name bgColor is served by the host methods spelled getBgcolor and
				// setBgcolor.
				return wrapString(obj.getBgcolor());
			case 8:
				obj.setBgcolor(args[0].toString());
				break;

			case 9:
				return wrapString(obj.getCh());
			case 10:
				obj.setCh(args[0].toString());
				break;

			case 11:
				return wrapString(obj.getChOff());
			case 12:
				obj.setChOff(args[0].toString());
				break;

			case 13:
				return wrapNumber(obj.getColSpan());
			case 14:
				// The span setters take args[0] through toInt rather than toString.
				obj.setColSpan(args[0].toInt());
				break;

			case 15:
				return wrapString(obj.getHeaders());
			case 16:
				obj.setHeaders(args[0].toString());
				break;

			case 17:
				return wrapString(obj.getHeight());
			case 18:
				obj.setHeight(args[0].toString());
				break;

			case 19:
				return wrapBoolean(obj.isNoWrap());
			case 20:
				// noWrap is written through toBoolean and read back with isNoWrap.
				obj.setNoWrap(args[0].toBoolean());
				break;

			case 21:
				return wrapNumber(obj.getRowSpan());
			case 22:
				obj.setRowSpan(args[0].toInt());
				break;

			case 23:
				return wrapString(obj.getScope());
			case 24:
				obj.setScope(args[0].toString());
				break;

			case 25:
				return wrapString(obj.getVAlign());
			case 26:
				obj.setVAlign(args[0].toString());
				break;

			case 27:
				return wrapString(obj.getWidth());
			case 28:
				obj.setWidth(args[0].toString());
				break;

			default:
				// Indices above 28, or any without a case, throw here; the shared return after the
				// switch is reached only by setters.
				throw new ScriptException("unknown function");
		}

		return undefinedValue();
	}

	@Override
	protected RuntimeType getHost() 
    {
		return ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
	}
}
