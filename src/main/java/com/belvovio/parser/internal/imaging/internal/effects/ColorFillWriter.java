/*
 * Reads fill records that tile an image or a texture and stores the parameters in the
 * TextureFillData of the shared byteWriter state. readRecord decodes the main layout and a type 1
 * sub-record decodes a variant layout. finishRecord then stamps the fill kind given at
 * construction and appends the state to the output. FillHandler builds this writer with kind 6 for
 * fill type 9 and kind 7 for fill type 10.
 */
package com.belvovio.parser.internal.imaging.internal.effects;

import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.model.GraphicsDocument;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.model.ObjectTable;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.reading.ReadContext;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.readers.RecordReader;
import com.belvovio.parser.internal.common.adapted.port.internal.drawing.DrawableObject;
import com.belvovio.parser.internal.common.adapted.port.internal.fills.TextureFillData;
import com.belvovio.parser.internal.common.adapted.port.internal.fills.byteWriter;
import com.belvovio.parser.internal.common.adapted.port.internal.imagedata.ImageFrame;
import com.belvovio.parser.internal.common.adapted.port.internal.lists.ObjectList;

public class ColorFillWriter implements RecordHandler<byteWriter>
{
    /**
     * Written as the fill type in finishRecord. In writeColorParams it also selects the image
     * table (6) or the texture table (7); other values resolve neither.
     */
    private final int kind;

    public ColorFillWriter(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void readRecord(ReadContext context, byteWriter state)
    {
        writeColorFill(context, state);
    }

    @Override
    public final void readSubRecord(ReadContext context, byteWriter state, byte type, int position)
    {
        if (type == 1)
        {
            writeColorParams(context, state);
        }
    }

    @Override
    public final void finishRecord(ReadContext context, byteWriter state, int position)
    {
        state.setFillType(kind);
        context.getOutput().add(state);
    }

    /**
     * Scaled fields are read as unsigned words times 0.01, so 150 becomes 1.5. With flag value 4
     * the origin stays in hundredths (250 becomes 2.5); otherwise it goes through
     * convertCoordinate. Flag value 1 sets tile mode 1 and value 2 sets mirroring, so flags 6 give
     * a relative, mirrored fill in tile mode 0.
     */
    private static void writeColorFill(ReadContext context, byteWriter data)
    {
        RecordReader reader = context.getReader();

        int colorsId = reader.readWord();
        int originX1 = reader.readCoordinate();
        int originY1 = reader.readCoordinate();
        float displacementX = (reader.readWord() & 0xFFFF) * 0.01f;
        float displacementY = (reader.readWord() & 0xFFFF) * 0.01f;
        float sizeX = (reader.readWord() & 0xFFFF) * 0.01f;
        int flags = reader.readWord();
        // Flag bit 4 marks the origin as given in hundredths instead of coordinates
        boolean relativeCoords = ((flags & 0xFFFF & 4) > 0);
        float originX;
        float originY;
        if (relativeCoords)
        {
            originX = originX1 * 0.01f;
            originY = originY1 * 0.01f;
        }
        else
        {
            originX = reader.convertCoordinate(originX1, 1);
            originY = reader.convertCoordinate(originY1, 1);
        }
        reader.skipReserved();

        TextureFillData ctrData = getOrCreateFillData(data);

        GraphicsDocument doc = context.getDocument();
        ObjectTable icc = doc.getImageTable();

        // A missing image table or an id absent from it leaves the image frames unset instead of
        // failing.
        if (icc != null)
        {
            if (icc.get(colorsId & 0xFFFF) != null)
                ctrData.setImageFrames((ImageFrame[]) ((ObjectList)icc.get(colorsId & 0xFFFF)).toArray(new ImageFrame[0]));
        }

        ctrData.setDisplacementX(displacementX);
        ctrData.setDisplacementY(displacementY);
        ctrData.setSizeX(sizeX);
        ctrData.setOriginX(originX);
        ctrData.setOriginY(originY);
        ctrData.setRelativeCoords(relativeCoords);
        ctrData.setTileMode((flags & 0xFFFF & 1) > 0 ? 1 : 0);
        ctrData.setMirrored((flags & 0xFFFF & 2) > 0);
    }

    /**
     * Reads the same fields as writeColorFill, but seek calls move the stream after the id and
     * after the flags, and coordinates go through convertCoordinate with 2 instead of 1. The field
     * reads must stay in step with those seeks or every later value shifts.
     */
    private void writeColorParams(ReadContext context, byteWriter data)
    {
        RecordReader reader = context.getReader();

        int colorsId = reader.readWord();

        context.getStream().seek(3L, 1);

        int originX1 = reader.readCoordinate();
        int originY1 = reader.readCoordinate();
        float displacementX = (reader.readWord() & 0xFFFF) * 0.01f;
        float displacementY = (reader.readWord() & 0xFFFF) * 0.01f;
        float sizeX = (reader.readWord() & 0xFFFF) * 0.01f;
        int flags = reader.readWord();

        context.getStream().seek(1L, 1);

        boolean relativeCoords = ((flags & 0xFFFF & 4) > 0);
        float originX;
        float originY;
        if (relativeCoords)
        {
            originX = originX1 * 0.01f;
            originY = originY1 * 0.01f;
        }
        else
        {
            originX = reader.convertCoordinate(originX1, 2);
            originY = reader.convertCoordinate(originY1, 2);
        }
        reader.skipReserved();

        TextureFillData ctrData = getOrCreateFillData(data);

        GraphicsDocument doc = context.getDocument();

        // Only this layout uses the kind while reading: image frames come from the image table and
        // a texture from the texture table.
        if (kind == 6)
        {
            ObjectTable icc = doc.getImageTable();
            // As in writeColorFill, the image table may be absent.
            if (icc != null && icc.get(colorsId & 0xFFFF) != null)
                ctrData.setImageFrames((ImageFrame[]) ((ObjectList)icc.get(colorsId & 0xFFFF)).toArray(new ImageFrame[0]));
        }
        else if (kind == 7)
        {
            ctrData.setTexture((DrawableObject)doc.getTextureTable().get(colorsId & 0xFFFF));
        }

        ctrData.setDisplacementX(displacementX);
        ctrData.setDisplacementY(displacementY);
        ctrData.setSizeX(sizeX);
        ctrData.setOriginX(originX);
        ctrData.setOriginY(originY);
        ctrData.setRelativeCoords(relativeCoords);
        ctrData.setTileMode((flags & 0xFFFF & 1) > 0 ? 1 : 0);
        ctrData.setMirrored((flags & 0xFFFF & 2) > 0);
    }

    /**
     * Reuses texture data already attached to the state, so the main record and its sub-records
     * update one object instead of replacing each other.
     */
    private static TextureFillData getOrCreateFillData(byteWriter state)
    {
        TextureFillData ctrData = state.getTextureData();
        if (ctrData == null)
        {
            ctrData = new TextureFillData();
            state.setTextureData(ctrData);
        }
        return ctrData;
    }
}
