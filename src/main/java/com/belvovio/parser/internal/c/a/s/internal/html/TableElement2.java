/*
 * Binds a wrapped html2 TableElement2 to scripts as properties and callable functions.
 * defineMembers passes the eight function names to print and declares fourteen properties in mode
 * 3. executeScript then finds the called name's index in functionNames and forwards the call to
 * the host. Structural accessors return sections, captions and row collections wrapped with a
 * runtime type, while attribute accessors pass strings. Row insertion and deletion require exactly
 * one argument, converted to an int index.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.CellNode;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlCaptionElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableSectionElement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;

public class TableElement2 extends ScriptEngineHost
{
	/**
	 * This class shares its simple name with the host type, so the host is written fully qualified
	 * here and in executeScript.
	 */
	private final static RuntimeType classRef = ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.html2.TableElement2.class);
		/**
		 * Fourteen get/set pairs fill indices 0 to 27, with the getter even and the setter odd,
		 * and the eight functions follow from 28; insertRow is the seventh function, so its index
		 * is 28 + 6 = 34.
		 */
		private final static NameTable functionNames = new NameTable(
			"get_caption", "set_caption"
			,"get_tHead" , "set_tHead"
			,"get_tFoot", "set_tFoot"
			,"get_rows" , "set_rows"
			,"get_tBodies" , "set_tBodies"
			,"get_align", "set_align"
			,"get_bgColor", "set_bgColor"
			,"get_border", "set_border"
			,"get_cellPadding", "set_cellPadding"
			,"get_cellSpacing", "set_cellSpacing"
			,"get_frame", "set_frame"
			,"get_rules", "set_rules"
			,"get_summary", "set_summary"
			,"get_width", "set_width"
			,"createTHead" 
			,"deleteTHead" 
			,"createTFoot" 
			,"deleteTFoot" 
			,"createCaption" 
			,"deleteCaption" 
			,"insertRow" 
			,"deleteRow" 
			);

	@Override
	public void defineMembers() 
	{
		// Each name passed to print is one of the eight entries in functionNames that has no get_
		// or set_ prefix.
		print("createTHead");
		print("deleteTHead");
		print("createTFoot");
		print("deleteTFoot");
		print("createCaption");
		print("deleteCaption");
		print("insertRow");
		print("deleteRow");
		// 3: getter and setter
		setIntProperty("caption", 3);
		setIntProperty("tHead", 3);
		setIntProperty("tFoot", 3);
		setIntProperty("rows", 3);
		setIntProperty("tBodies", 3);
		setIntProperty("align", 3);
		setIntProperty("bgColor", 3);
		setIntProperty("border", 3);
		setIntProperty("cellPadding", 3);
		setIntProperty("cellSpacing", 3);
		setIntProperty("frame", 3);
		setIntProperty("rules", 3);
		setIntProperty("summary", 3);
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
		com.belvovio.parser.internal.c.a.s.internal.html2.TableElement2 obj = (com.belvovio.parser.internal.c.a.s.internal.html2.TableElement2)thisObj.unwrap();
	
		switch (functionNames.indexOf(name))
		{
			case 0:
				// Structured values are wrapped with an explicit runtime type: the caption as
				// HtmlCaptionElement2, head and foot as HtmlTableSectionElement, and rows and
				// bodies as CellNode.
				return wrapTyped(obj.getCaption(), ObjectCasts.typeOf(HtmlCaptionElement2.class));
			// Indices 1, 3, 5, 7 and 9 are the set_ halves of the first five pairs.
			case 1:
			case 3:
			case 5:
			case 7:
			case 9:
				// setters of caption, head, foot, rows and bodies are ignored
				break;
			case 2:
				return wrapTyped(obj.getTHead() , ObjectCasts.typeOf(HtmlTableSectionElement.class));
			case 4:
				return wrapTyped(obj.getTFoot(), ObjectCasts.typeOf(HtmlTableSectionElement.class));
			case 6:
				return wrapTyped(obj.getRows(), ObjectCasts.typeOf(CellNode.class));
			case 8:
				return wrapTyped(obj.getTBodies(), ObjectCasts.typeOf(CellNode.class));
			case 10:
				return wrapString(obj.getAlign());
			case 11:
				// Attribute setters return undefinedValue directly instead of breaking to the
				// shared return; both paths give the same result.
				obj.setAlign(args[0].toString());
				return undefinedValue();
			case 12:
				return wrapString(obj.getBgColor());
			case 13:
				obj.setBgColor(args[0].toString());
				return undefinedValue();
			case 14:
				return wrapString(obj.getBorder());
			case 15:
				obj.setBorder(args[0].toString());
				return undefinedValue();
			case 16:
				return wrapString(obj.getCellPadding());
			case 17:
				obj.setCellPadding(args[0].toString());
				return undefinedValue();
			case 18:
				return wrapString(obj.getCellSpacing());
			case 19:
				obj.setCellSpacing(args[0].toString());
				return undefinedValue();
			case 20:
				return wrapString(obj.getFrame());
			case 21:
				obj.setFrame(args[0].toString());
				return undefinedValue();
			case 22:
				return wrapString(obj.getRules());
			case 23:
				obj.setRules(args[0].toString());
				return undefinedValue();
			case 24:
				return wrapString(obj.getSummary());
			case 25:
				obj.setSummary(args[0].toString());
				return undefinedValue();
			case 26:
				return wrapString(obj.getWidth());
			case 27:
				obj.setWidth(args[0].toString());
				return undefinedValue();
			case 28:
				// The create functions return the host's result wrapped like the matching getter,
				// while the delete functions break and yield undefined.
				return wrapTyped(obj.createTHead() , ObjectCasts.typeOf(HtmlTableSectionElement.class));
			case 29:
				obj.deleteTHead();
				break;
			case 30:
				return wrapTyped(obj.createTFoot(), ObjectCasts.typeOf(HtmlTableSectionElement.class));
			case 31:
				obj.deleteTFoot();
				break;
			case 32:
				return wrapTyped(obj.createCaption(), ObjectCasts.typeOf(HtmlCaptionElement2.class));
			case 33:
				obj.deleteCaption();
				break;
			case 34:
				// Exactly one argument is accepted; zero or two arguments both throw before any
				// row is touched.
				if (args.length != 1) {
					throw new ScriptException("invalid arguments count.");
				}
				// The index is converted with toInt and passed on unchanged, with no range check
				// made here.
				return wrapTyped(obj.insertRow(args[0].toInt()), ObjectCasts.typeOf(HtmlTableCellElement.class));
			case 35:
				if (args.length != 1) {
					throw new ScriptException("invalid arguments count.");
				}
				// deleteRow gets the same one-argument check and int conversion but returns
				// undefined.
				obj.deleteRow(args[0].toInt());
				break;
			default:
				// Indices beyond 35, or any index without a case, throw ScriptException.
				throw new ScriptException("unknown function");
		}

		return undefinedValue();
	}

	@Override
	protected RuntimeType getHost() {
		return ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
	}
}
