/*
 * Maps 16-bit operation codes to shared handler instances and returns a fallback handler for any
 * code that has no entry. The table is filled once when the class is initialised and is only read
 * afterwards, through getHandler, so each call for a given code returns the same object. The
 * registered codes are 0x4001 and every value from 0x4008 to 0x4036. Codes 0x4002 to 0x4007, and
 * anything outside this range, go to the fallback.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordfactory;

import com.belvovio.parser.internal.c.a.s.internal.operators3.ClipPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.ClosePathHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.CloseAndStrokeHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.DrawGlyphsHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.DrawGlyphsHandler2;
import com.belvovio.parser.internal.c.a.s.internal.operators3.DrawPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.DrawRectHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.FillPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.FlushHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.MoveNextLineHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.MoveToHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.PopStateHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.PushByteHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.PushObjectHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.PushPairHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SelectFontHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetBrushHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetCharSpacingHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetColorHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetColorHandler2;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetColorSpaceHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetDashHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetExtGStateHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetFlagHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetFlagHandler2;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetFlatnessHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetFontHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetHorizontalScaleHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetIndexHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetIntegerHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetLineCapHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetLineJoinHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetLineWidthHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetMiterLimitHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetPatternHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetShadingHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetStateHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetStringHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetTextLeadingHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetTextMatrixHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetTextRenderingHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.SetWordSpacingHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.ShowAdjustedTextHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.ShowGlyphRunHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.ShowTextArrayHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.ShowTextHandler;
import com.belvovio.parser.internal.c.a.s.internal.operators3.ShowTextHandler2;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// The record registry.
/// </summary>
public class RecordRegistry
{
	/**
	 * Keys are boxed Short values, so lookups must also use a short; the field is private and is
	 * written only by the static block below.
	 */
	private static Map<Short, OperatorHandler> handlers = new HashMap<Short, OperatorHandler>();
	/**
	 * Each code is put exactly once, so no later entry replaces an earlier one, and insertion
	 * order has no effect on lookups in a HashMap. Each handler constructed here is shared by
	 * every caller, so any state a handler keeps carries over from one record to the next.
	 */
	static
	{
		handlers.put((short)0x4035, new SetLineWidthHandler());
		handlers.put((short)0x4031, new ClosePathHandler());
		handlers.put((short)0x4033, new SetBrushHandler());
		handlers.put((short)0x4032, new SetLineCapHandler());
		handlers.put((short)0x4034, new SetPatternHandler());
		handlers.put((short)0x4001, new SetFlatnessHandler());
		handlers.put((short)0x4009, new PushObjectHandler());
		handlers.put((short)0x4012, new ClipPathHandler());
		handlers.put((short)0x4019, new DrawGlyphsHandler2());
		handlers.put((short)0x4017, new ShowAdjustedTextHandler());
		handlers.put((short)0x4018, new ShowGlyphRunHandler());
		handlers.put((short)0x4036, new ShowTextHandler2());
		handlers.put((short)0x400f, new SetFontHandler());
		handlers.put((short)0x401a, new ShowTextArrayHandler());
		handlers.put((short)0x401b, new DrawGlyphsHandler());		
		handlers.put((short)0x400d, new SetMiterLimitHandler());
		handlers.put((short)0x4015, new SetTextMatrixHandler());
		handlers.put((short)0x4011, new SetDashHandler());
		handlers.put((short)0x400b, new MoveNextLineHandler());
		handlers.put((short)0x401c, new ShowTextHandler());
		handlers.put((short)0x4016, new FillPathHandler());
		handlers.put((short)0x400e, new MoveToHandler());
		handlers.put((short)0x4014, new SetColorHandler());
		handlers.put((short)0x4010, new DrawRectHandler());
		handlers.put((short)0x400c, new DrawPathHandler());
		handlers.put((short)0x400a, new SetColorHandler2());
		handlers.put((short)0x4013, new SetShadingHandler());		
		handlers.put((short)0x4008, new SetColorSpaceHandler());
		handlers.put((short)0x401e, new SetModeHandler());
		handlers.put((short)0x4023, new PushByteHandler());
		handlers.put((short)0x4024, new PopStateHandler());
		handlers.put((short)0x4021, new SetIndexHandler());
		handlers.put((short)0x4022, new CloseAndStrokeHandler());
		handlers.put((short)0x401d, new PushPairHandler());
		handlers.put((short)0x4020, new SelectFontHandler());
		handlers.put((short)0x401f, new SetHorizontalScaleHandler());
		handlers.put((short)0x4027, new SetTextLeadingHandler());
		handlers.put((short)0x4028, new SetStringHandler());
		handlers.put((short)0x4029, new SetFlagHandler2());
		handlers.put((short)0x4026, new SetIntegerHandler());
		handlers.put((short)0x4025, new SetStateHandler());
		handlers.put((short)0x402c, new SetWordSpacingHandler());
		handlers.put((short)0x402b, new FlushHandler());
		handlers.put((short)0x402f, new SetFlagHandler());
		handlers.put((short)0x402e, new SetLineJoinHandler());
		handlers.put((short)0x4030, new SetCharSpacingHandler());
		handlers.put((short)0x402a, new SetExtGStateHandler());
		handlers.put((short)0x402d, new SetTextRenderingHandler());
	}

	/**
	 * Returns handler for specific operation code
	 */
	public static OperatorHandler getHandler(short opcode)
	{
		// The short opcode is boxed to Short for the lookup, matching the key type; a null result
		// means there is no entry, and the fallback is returned instead, so callers get a handler
		// for every code.
		OperatorHandler handler = handlers.get(opcode);
		return handler != null ? handler : fallback;
	}

	/**
	 * Static initialisers run in textual order, so this single instance is created after the map
	 * is filled and before any call to getHandler from another class can run.
	 */
	private static FallbackHandler fallback = new FallbackHandler();
}
