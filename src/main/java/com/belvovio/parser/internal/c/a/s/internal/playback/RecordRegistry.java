/*
 * Maps short record-type codes to the handler that plays each record; getRecord hands back one
 * GraphicsRecord per code, whose play method takes the record and a GraphicsContext. The table is
 * filled once in a static initializer with one handler instance per code, and a code without an
 * entry resolves to a single fallback UnknownRecordHandler. Because each handler object is reused
 * for every lookup of its code, any field it keeps is shared across all plays.
 */
package com.belvovio.parser.internal.c.a.s.internal.playback;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.clip.OffsetClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.clip.ResetClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.clip.SetClipPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.clip.SetClipRectHandler;
import com.belvovio.parser.internal.c.a.s.internal.clip.SetClipRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.comment.CommentHandler;
import com.belvovio.parser.internal.c.a.s.internal.control.EndOfFileHandler;
import com.belvovio.parser.internal.c.a.s.internal.control.GetDcHandler;
import com.belvovio.parser.internal.c.a.s.internal.control.HeaderHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.ClearHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawArcHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawBeziersHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawClosedCurveHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawCurveHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawDriverStringHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawEllipseHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawImageHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawImagePointsHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawLinesHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawPieHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawRectsHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.DrawStringHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.FillClosedCurveHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.FillEllipseHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.FillPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.FillPieHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.FillPolygonHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.FillRectsHandler;
import com.belvovio.parser.internal.c.a.s.internal.draw.FillRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.fallback.UnknownRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.objects.ObjectHandler;
import com.belvovio.parser.internal.c.a.s.internal.objects.SerializableObjectHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.SetAntiAliasModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.SetCompositingModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.SetCompositingQualityHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.SetInterpolationModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.SetPixelOffsetModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.SetRenderingOriginHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.SetTextContrastHandler;
import com.belvovio.parser.internal.c.a.s.internal.properties.SetTextRenderingHintHandler;
import com.belvovio.parser.internal.c.a.s.internal.state.BeginContainerHandler;
import com.belvovio.parser.internal.c.a.s.internal.state.BeginContainerNoParamsHandler;
import com.belvovio.parser.internal.c.a.s.internal.state.EndContainerHandler;
import com.belvovio.parser.internal.c.a.s.internal.state.RestoreHandler;
import com.belvovio.parser.internal.c.a.s.internal.state.SaveHandler;
import com.belvovio.parser.internal.c.a.s.internal.terminalserver.SetTsClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.terminalserver.SetTsGraphicsHandler;
import com.belvovio.parser.internal.c.a.s.internal.transform.MultiplyWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.transform.ResetWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.transform.RotateWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.transform.ScaleWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.transform.SetPageTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.transform.SetWorldTransformHandler;
import com.belvovio.parser.internal.c.a.s.internal.transform.TranslateWorldTransformHandler;

/**
 * Registry of record handlers keyed by record type.
 */
public class RecordRegistry {
	/**
	 * Record handlers.
	 */
	private static final Dictionary<Short, GraphicsRecord> records = new Dictionary<Short, GraphicsRecord>();

	/**
	 * Fallback handler for unregistered record types.
	 */
	private static final UnknownRecordHandler unknownRecord = new UnknownRecordHandler();

	static {
		// Runs once when the class initializes; records is declared above this block, so its
		// initializer has already run by then. The (short) casts are needed because the key type
		// is Short, and a bare int literal would box to Integer. The 54 codes registered here are
		// all distinct. They run from 16385 to 16442, with 16389, 16390, 16391 and 16439 left out,
		// so those codes fall through to the fallback handler. Clip handlers take 16433 to 16437.
		records.addItem((short) 16437, new OffsetClipHandler());
		records.addItem((short) 16433, new ResetClipHandler());
		records.addItem((short) 16435, new SetClipPathHandler());
		records.addItem((short) 16434, new SetClipRectHandler());
		records.addItem((short) 16436, new SetClipRegionHandler());
		// The comment and control handlers take codes 16385 to 16388.
		records.addItem((short) 16387, new CommentHandler());
		records.addItem((short) 16386, new EndOfFileHandler());
		records.addItem((short) 16388, new GetDcHandler());
		records.addItem((short) 16385, new HeaderHandler());
		// Drawing and filling handlers occupy the contiguous run 16393 to 16412, with
		// DrawDriverStringHandler at 16438 outside that run.
		records.addItem((short) 16393, new ClearHandler());
		records.addItem((short) 16402, new DrawArcHandler());
		records.addItem((short) 16409, new DrawBeziersHandler());
		records.addItem((short) 16407, new DrawClosedCurveHandler());
		records.addItem((short) 16408, new DrawCurveHandler());
		records.addItem((short) 16438, new DrawDriverStringHandler());
		records.addItem((short) 16399, new DrawEllipseHandler());
		records.addItem((short) 16410, new DrawImageHandler());
		records.addItem((short) 16411, new DrawImagePointsHandler());
		records.addItem((short) 16397, new DrawLinesHandler());
		records.addItem((short) 16405, new DrawPathHandler());
		records.addItem((short) 16401, new DrawPieHandler());
		records.addItem((short) 16395, new DrawRectsHandler());
		records.addItem((short) 16412, new DrawStringHandler());
		records.addItem((short) 16406, new FillClosedCurveHandler());
		records.addItem((short) 16398, new FillEllipseHandler());
		records.addItem((short) 16404, new FillPathHandler());
		records.addItem((short) 16400, new FillPieHandler());
		records.addItem((short) 16396, new FillPolygonHandler());
		records.addItem((short) 16394, new FillRectsHandler());
		records.addItem((short) 16403, new FillRegionHandler());
		// Object handlers use 16392 and 16440.
		records.addItem((short) 16392, new ObjectHandler());
		records.addItem((short) 16440, new SerializableObjectHandler());
		// Property handlers take the contiguous codes 16413 to 16420.
		records.addItem((short) 16414, new SetAntiAliasModeHandler());
		records.addItem((short) 16419, new SetCompositingModeHandler());
		records.addItem((short) 16420, new SetCompositingQualityHandler());
		records.addItem((short) 16417, new SetInterpolationModeHandler());
		records.addItem((short) 16418, new SetPixelOffsetModeHandler());
		records.addItem((short) 16413, new SetRenderingOriginHandler());
		records.addItem((short) 16416, new SetTextContrastHandler());
		records.addItem((short) 16415, new SetTextRenderingHintHandler());
		// State handlers, for save, restore and containers, take 16421 to 16425.
		records.addItem((short) 16423, new BeginContainerHandler());
		records.addItem((short) 16424, new BeginContainerNoParamsHandler());
		records.addItem((short) 16425, new EndContainerHandler());
		records.addItem((short) 16422, new RestoreHandler());
		records.addItem((short) 16421, new SaveHandler());
		// The terminalserver handlers use the last two codes, 16441 and 16442.
		records.addItem((short) 16442, new SetTsClipHandler());
		records.addItem((short) 16441, new SetTsGraphicsHandler());
		// Transform handlers take 16426 to 16432, filling the gap between the state and clip
		// groups.
		records.addItem((short) 16428, new MultiplyWorldTransformHandler());
		records.addItem((short) 16427, new ResetWorldTransformHandler());
		records.addItem((short) 16431, new RotateWorldTransformHandler());
		records.addItem((short) 16430, new ScaleWorldTransformHandler());
		records.addItem((short) 16432, new SetPageTransformHandler());
		records.addItem((short) 16426, new SetWorldTransformHandler());
		records.addItem((short) 16429, new TranslateWorldTransformHandler());
	}

	/**
	 * Never returns null: the default is the fallback handler, and every stored value is a newly
	 * created handler. Example: 16437 yields the OffsetClipHandler instance, while 16439 or any
	 * negative code yields unknownRecord. Repeated calls with the same code return the same
	 * instance.
	 */
	public static GraphicsRecord getRecord(short recordType) {
		GraphicsRecord record = unknownRecord;
		// containsKey is checked first, so an absent code keeps the fallback instead of reaching
		// get_Item.
		if (records.containsKey(recordType)) {
			record = records.get_Item(recordType);
		}

		return record;
	}
}
