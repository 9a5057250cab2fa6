/*
 * Gives scripts get and set access to the cite attribute of a wrapped QuoteNode. executeScript
 * looks the called name up in functionNames, forwards index 0 to getCite and index 1 to setCite,
 * and throws ScriptException for anything else.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.QuoteNode;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;

public class QuoteElement2 extends ScriptEngineHost
{
	private final static RuntimeType classRef = ObjectCasts.typeOf(QuoteNode.class);
		private final static NameTable functionNames = new NameTable(
			"get_cite" ,"set_cite"
			);

	@Override
	public void defineMembers() 
	{
		// 3: getter and setter
		setIntProperty("cite", 3);		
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
		// unwrap must yield a QuoteNode, or the cast throws ClassCastException.
		QuoteNode obj = (QuoteNode)thisObj.unwrap();

		switch (functionNames.indexOf(name))
		{
			case 0:
				return wrapString(obj.getCite());
			case 1:
				// The argument is converted with toString; at least one argument is required
				// because args[0] is read unchecked.
				obj.setCite(args[0].toString());
				return undefinedValue();
			default:
				throw new ScriptException("unknown function");
		}
	}

	@Override
	protected RuntimeType getHost() {
		return ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
	}
}
