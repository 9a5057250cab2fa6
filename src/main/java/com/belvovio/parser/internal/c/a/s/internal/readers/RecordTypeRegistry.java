/*
 * Maps record type codes to the handler that reads each record's body, with a fallback for codes
 * that have no entry. The table is filled once in the static initializer and afterwards only read,
 * so every lookup for a given code returns the same handler instance. RecordStreamReader calls
 * getHandler with the type stored by the header read and then hands the stream to the returned
 * handler.
 */
package com.belvovio.parser.internal.c.a.s.internal.readers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.handlers.BeginContainerHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.BeginContainerNoParamsHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ClearHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.CommentHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawArcHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawBeziersHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawClosedCurveHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawCurveHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawDriverStringHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawEllipseHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawImageHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawImagePointsHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawLinesHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawPieHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawRectsHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.DrawStringHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.EndContainerHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.EndOfFileHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FillClosedCurveHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FillEllipseHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FillPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FillPieHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FillPolygonHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FillRectsHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FillRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.GetDcHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.HeaderHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.MultiplyWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ObjectHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.OffsetClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ResetClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ResetWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RestoreHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RotateWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SaveHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ScaleWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SerializableObjectHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetAntiAliasModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetClipPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetClipRectHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetClipRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetCompositingModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetCompositingQualityHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetInterpolationModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetPageTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetPixelOffsetModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetRenderingOriginHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetTextContrastHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetTextRenderingHintHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetTsClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetTsGraphicsHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SetWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.TranslateWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.UnknownRecordHandler;

public class RecordTypeRegistry {
	// handlers keyed by record type
	private static final Dictionary<Short, RecordHandler> handlers;
	/**
	 * Returned for any code with no entry. This includes 16389 through 16391 and 16439, which fall
	 * inside the registered ranges but have no handler.
	 */
	private static final UnknownRecordHandler unknownHandler = new UnknownRecordHandler();
	static {
		// Fifty-four distinct codes are registered, covering 16385 to 16388 and 16392 to 16442
		// apart from 16439. Since no key repeats, no entry overwrites another.
		handlers = new Dictionary<Short, RecordHandler>();

		// Codes 16433 through 16437 all map to clip handlers, registered out of numeric order;
		// insertion order has no effect on lookup.
		handlers.addItem((short) 16437, new OffsetClipHandler());

		handlers.addItem((short) 16433, new ResetClipHandler());
		handlers.addItem((short) 16435, new SetClipPathHandler());
		handlers.addItem((short) 16434, new SetClipRectHandler());

		handlers.addItem((short) 16436, new SetClipRegionHandler());

		// 16385 to 16388 are the only codes below 16392 that have handlers; nothing is registered
		// for 16389 to 16391.
		handlers.addItem((short) 16387, new CommentHandler());
		handlers.addItem((short) 16386, new EndOfFileHandler());

		handlers.addItem((short) 16388, new GetDcHandler());
		handlers.addItem((short) 16385, new HeaderHandler());
		handlers.addItem((short) 16393, new ClearHandler());
		// 16392 to 16412 form an unbroken run of object, clear, draw and fill handlers. Draw and
		// fill variants of the same shape mostly sit on neighbouring codes, such as 16398 for fill
		// ellipse and 16399 for draw ellipse.
		handlers.addItem((short) 16402, new DrawArcHandler());
		handlers.addItem((short) 16409, new DrawBeziersHandler());
		handlers.addItem((short) 16407, new DrawClosedCurveHandler());
		handlers.addItem((short) 16408, new DrawCurveHandler());
		handlers.addItem((short) 16438, new DrawDriverStringHandler());

		handlers.addItem((short) 16399, new DrawEllipseHandler());
		
		handlers.addItem((short) 16410, new DrawImageHandler());
		handlers.addItem((short) 16411, new DrawImagePointsHandler());

		handlers.addItem((short) 16397, new DrawLinesHandler());
		handlers.addItem((short) 16405, new DrawPathHandler());

		handlers.addItem((short) 16401, new DrawPieHandler());
		handlers.addItem((short) 16395, new DrawRectsHandler());

		handlers.addItem((short) 16412, new DrawStringHandler());

		handlers.addItem((short) 16406, new FillClosedCurveHandler());

		handlers.addItem((short) 16398, new FillEllipseHandler());

		handlers.addItem((short) 16404, new FillPathHandler());

		handlers.addItem((short) 16400, new FillPieHandler());

		handlers.addItem((short) 16396, new FillPolygonHandler());
		handlers.addItem((short) 16394, new FillRectsHandler());
		handlers.addItem((short) 16403, new FillRegionHandler());
		handlers.addItem((short) 16392, new ObjectHandler());

		handlers.addItem((short) 16440, new SerializableObjectHandler());
		// 16413 to 16420 map to rendering-state setters such as anti-alias, text rendering hint
		// and compositing, each code to exactly one handler.
		handlers.addItem((short) 16414, new SetAntiAliasModeHandler());
		handlers.addItem((short) 16419, new SetCompositingModeHandler());
		handlers.addItem((short) 16420, new SetCompositingQualityHandler());
		handlers.addItem((short) 16417, new SetInterpolationModeHandler());
		handlers.addItem((short) 16418, new SetPixelOffsetModeHandler());
		handlers.addItem((short) 16413, new SetRenderingOriginHandler());

		handlers.addItem((short) 16416, new SetTextContrastHandler());
		handlers.addItem((short) 16415, new SetTextRenderingHintHandler());
		// 16421 to 16425 cover save, restore, the two container starts and the container end.
		handlers.addItem((short) 16423, new BeginContainerHandler());
		handlers.addItem((short) 16424, new BeginContainerNoParamsHandler());
		handlers.addItem((short) 16425, new EndContainerHandler());
		handlers.addItem((short) 16422, new RestoreHandler());
		handlers.addItem((short) 16421, new SaveHandler());

		// 16440 to 16442 are the highest registered codes, so anything above 16442 resolves to the
		// unknown handler.
		handlers.addItem((short) 16442, new SetTsClipHandler());
		handlers.addItem((short) 16441, new SetTsGraphicsHandler());

		// 16426 to 16432 are transform handlers: set, reset, multiply, translate, scale and rotate
		// world transform, with the page transform at 16432.
		handlers.addItem((short) 16428, new MultiplyWorldTransformHandler());

		handlers.addItem((short) 16427, new ResetWorldTransformHandler());

		handlers.addItem((short) 16431, new RotateWorldTransformHandler());
		handlers.addItem((short) 16430, new ScaleWorldTransformHandler());
		handlers.addItem((short) 16432, new SetPageTransformHandler());

		handlers.addItem((short) 16426, new SetWorldTransformHandler());
		handlers.addItem((short) 16429, new TranslateWorldTransformHandler());
	}

	/**
	 * Never returns null, because each registered value is a new handler object and a code without
	 * an entry yields the shared unknownHandler. For example, 16439 returns unknownHandler while
	 * 16438 returns the DrawDriverStringHandler.
	 */
	public static RecordHandler getHandler(short recordType) {
		RecordHandler result = unknownHandler;
		// containsKey is checked first, so a missing code falls back to unknownHandler instead of
		// depending on how get_Item treats an absent key.
		if (handlers.containsKey((short) (recordType))) {
			result = (RecordHandler) handlers.get_Item((short) (recordType));
		}
		return result;
	}
}
