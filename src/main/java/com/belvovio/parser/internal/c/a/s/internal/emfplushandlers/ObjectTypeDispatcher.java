/*
 * Plays back an object-definition record by turning its payload into a playable form and
 * registering it in the graphics context under a slot number. playCore first skips records marked
 * continuable that carry no object data yet. It then masks the object id down to one byte and
 * switches on the object type code. Each of the nine accepted codes casts the payload to its own
 * class, asks it for a converted value, and passes both the converted value and the payload to
 * storeObject, so later records can look either one up by the same id. Type 0 and any code above 9
 * raise exceptions.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplushandlers;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ObjectRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.BrushData4;
import com.belvovio.parser.internal.graphics3.CustomLineCap;
import com.belvovio.parser.internal.graphics3.FontObject;
import com.belvovio.parser.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.graphics3.ImageAttributes2;
import com.belvovio.parser.internal.graphics3.ImageObject;
import com.belvovio.parser.internal.graphics3.PenObject;
import com.belvovio.parser.internal.c.a.s.internal.emfplusobjects.ScanlineList;
import com.belvovio.parser.internal.graphics3.TextFormat;

public class ObjectTypeDispatcher extends GraphicsRecord {
    @Override
    protected void playCore(RecordBase record, GraphicsContext context) {
        ObjectRecord r = (ObjectRecord) record;
        // A continuable record whose data is still null has nothing to store yet, so it returns
        // without touching the context; a non-continuable record with null data reaches a case
        // below and fails on the first method call.
        if (r.isContinuable() && r.getObjectData() == null)
		   return;

		// Only the low eight bits of the id are kept, so slots run from 0 to 255; for example an
		// id of 0x1234 is stored under 0x34, which is 52.
		int emfObjectId = (int)0x000000ff & r.getObjectId();

		// A payload of the wrong class for its type code fails here with a ClassCastException.
		switch (r.getObjectType()) {
		case 0x00: //ObjectTypeInvalid:
			throw new NotSupportedException("Invalid objects are not supported");
		case 0x01: //ObjectTypeBrush:
            BrushData4 brush = (BrushData4) r.getObjectData();
            Object nativeBrush = brush.createBrush();
            context.storeObject(emfObjectId, nativeBrush, brush);
			break;
		case 0x02: //ObjectTypePen:
            PenObject po = (PenObject) r.getObjectData();
            Object pen = po.toPen();
            context.storeObject(emfObjectId, pen, po);
			break;
		case 0x03: //ObjectTypePath:
            GraphicsPath2 gp = (GraphicsPath2) r.getObjectData();
            Object path = gp.toPathData();
            context.storeObject(emfObjectId, path, gp);
            break;
		case 0x04: //ObjectTypeRegion:
            ScanlineList region = (ScanlineList) r.getObjectData();
            Object data = region.getData();
            context.storeObject(emfObjectId, data, region);
			break;
		case 0x05: //ObjectTypeImage:
            ImageObject iobj = (ImageObject) r.getObjectData();
            Object img =  iobj.getImageData().getType();
            context.storeObject(emfObjectId, img, iobj);
			break;
		case 0x06: //ObjectTypeFont:
            FontObject fobj = (FontObject) r.getObjectData();
            Object font = fobj.createFont();
            context.storeObject(emfObjectId, font, fobj);
            break;
		case 0x07: //ObjectTypeStringformat:
            TextFormat textFormat = (TextFormat) r.getObjectData();
            Object format = textFormat.toNative();
            context.storeObject(emfObjectId, format, textFormat);
            break;
		case 0x08: //ObjectTypeImageattributes:
            ImageAttributes2 imgAttr = (ImageAttributes2) r.getObjectData();
            Object nimgAttr = imgAttr.toStruct();
            context.storeObject(emfObjectId, nimgAttr, imgAttr);
            break;
		case 0x09: //ObjectTypeCustomlinecap:
            CustomLineCap cap = (CustomLineCap) r.getObjectData();
            Object ncap = cap.toNativeCap();
            context.storeObject(emfObjectId, ncap, cap);
            break;
		default:
			throw new ArgumentOutOfRangeException();
		}    
    }
}
