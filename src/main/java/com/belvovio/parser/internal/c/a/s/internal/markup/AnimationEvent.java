/*
 * Maps animation event names to byte codes by their position in eventNames and back again, so
 * "onClick" becomes code 4 and toName(4) returns "onClick".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class AnimationEvent
{
	public static byte toCode(String s)
	{
		return (byte)(eventNames.indexOf(s));
	}

	public static String toName(byte code)
	{
		return eventNames.nameAt(code);
	}
	
	static final StringIndexTable eventNames =
		new StringIndexTable(new String[] {
			"onBegin", "onEnd", "begin", "end", "onClick", "onDblClick", 
			"onMouseOver", "onMouseOut", "onNext", "onPrev", "onStopAudio", "onMediaBookmark"});
}
