/*
 * Turns a picture stored in a Word binary document into a picture element (a Wpict holding a
 * Vshape and its image data) and appends it to the run r. There are two entry points. One takes an
 * anchored OfficeArtShape and finds its image in the blip store by the shape's property 260. The
 * other follows a pointer in the character properties to a DrawingContainer in the data stream.
 * Both get the image bytes through loadImageBytes. With no document writer, the bytes are embedded
 * as base64 bin data; with a writer, they are passed to writeImage and the returned id is stored.
 * Both then build the CSS-like style string last.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.bookmarks.DocumentSession;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.CharacterProperties;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ReservedEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ShapeAnchor;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.officeart.DrawingContainer;
import com.belvovio.parser.internal.c.a.p.internal.officeart.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.officeart.OfficeArtBlip;
import com.belvovio.parser.internal.c.a.p.internal.officeart.OfficeArtFbse;
import com.belvovio.parser.internal.c.a.p.internal.officeart.OfficeArtProperty;
import com.belvovio.parser.internal.c.a.p.internal.officeart.OfficeArtShape;
import com.belvovio.parser.internal.c.a.p.internal.officeart.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

import java.util.Iterator;

/// <summary>
/// Convert a picture with OfficeArtShape
/// </summary>
public class MlPictureConverter
{
    /**
     * Shared culture passed to every Convert2.convertToString call below, so sizes and margins are
     * formatted the same way whatever the default locale is.
     */
    public static Culture culture = Culture.forName("en-US");

	// true if any option table of the shape holds property 192
	private static boolean hasShapeFlagSet(OfficeArtShape shape)
	{
        // The five option tables are checked one after another, and each is skipped when it is
        // null. The first property 192 found ends the search.
        if (shape.getPrimaryOptions() != null)
        {
            for (OfficeArtProperty opt: shape.getPrimaryOptions().getProperties().getItems())
            {
                if (opt.getHeader().getPropertyId() == 192)
                    return true;
            }
        }



        if (shape.getSecondaryOptions() != null)
        {
            for (OfficeArtProperty opt: shape.getSecondaryOptions().getPropertyTable().getItems())
            {
                if (opt.getHeader().getPropertyId() == 192)
                    return true;
            }
        }


        if (shape.getTertiaryOptions() != null)
        {
            for (OfficeArtProperty opt: shape.getTertiaryOptions().getPropertyTable().getItems())
            {
                if (opt.getHeader().getPropertyId() == 192)
                    return true;
            }
        }


        if (shape.getGeometryOptions() != null)
        {
            for (OfficeArtProperty opt: shape.getGeometryOptions().getProperties().getItems())
            {
                if (opt.getHeader().getPropertyId() == 192)
                    return true;
            }
        }


        if (shape.getColorOptions() != null)
        {
            for (OfficeArtProperty opt: shape.getColorOptions().getProperties().getItems())
            {
                if (opt.getHeader().getPropertyId() == 192)
                    return true;
            }
        }
		
        // Reached when every table is absent or none holds property 192.
        return false;
	}

    public static void convertShape()
    {
    }

    /**
     * Returns the FBSE at a zero-based position in a flattened sequence: each top-level FBSE
     * counts, and so does each FBSE chained after it through getNext. For example, with records A
     * (chained to A2) and B, index 0 gives A, index 1 gives A2 after one step down the chain, and
     * index 2 gives B. Non-FBSE records are skipped without counting. Every item must be a
     * RenderingContext, or the cast fails. Returns null for a negative index, an empty store, or
     * an index past the end.
     */
    public static OfficeArtFbse getFbse(GlyphInfo officeArtBStoreContainer, int index)
    {
        int counter = 0;
        Iterator iterator = officeArtBStoreContainer.getItems().iterator();
        while (iterator.hasNext())
        {
            RenderingContext record = (RenderingContext) iterator.next();
            OfficeArtFbse fbse = (OfficeArtFbse)((record.getValue()) instanceof OfficeArtFbse ? record.getValue() : null);
            if (fbse == null) continue;

            if (counter == index)
            {
                return fbse;
            }
            else
            {
                while (fbse.getNext() != null)
                {
                    OfficeArtFbse next = (OfficeArtFbse)((fbse.getNext().getValue()) instanceof OfficeArtFbse ? fbse.getNext().getValue() : null);
                    if (next == null) break;
                    counter++;
                    fbse = next;
                    if (counter == index) return fbse;
                }
                // Moves the count on to the next top-level record once this record's chain ends,
                // including when the chain stops at a value that is not an FBSE.
                counter++;
            }
        }

        return null;
    }

    /**
     * Adds nothing to r when the container is not an OfficeArtShape, the shape has no property
     * 260, no FBSE is found at that position, or, without a writer, no image bytes could be
     * loaded.
     */
    public static void convert(DocumentSession document, ShapeAnchor spa, Object container, Wr r, OpenXmlDocumentWriter xmlDocumentWriter)
    {
        OfficeArtShape shape = (OfficeArtShape)((container) instanceof OfficeArtShape ? container : null);
        if (shape == null) return;

        GlyphInfo bStore = document.getFileInfo().stream.getOfficeArt().getBStore();

        //Get the index of the image (property 260)
        int index = -1;

        if (shape.getPrimaryOptions() != null)
        {
            for (OfficeArtProperty opt: shape.getPrimaryOptions().getProperties().getItems())
            {
                if (opt.getHeader().getPropertyId() == 260)
                {
                    // Property 260 is 1-based, so a value of 3 selects index 2. If the property
                    // appears more than once, the last one wins. A value of 0 gives -1, which is
                    // then treated as no image.
                    index = ((int)opt.getValue()) - 1; //Start from 0
                }
            }
        }

        if (index == -1)
            return; //No image

        OfficeArtFbse fbse = getFbse(bStore,index);
        if (fbse == null) return;
        Vshape vshape = new Vshape();
        Wpict pict = new Wpict();

        pict.setShape(vshape);

        TextBuilder2 styleBuilder = new TextBuilder2();
        pict.setRect(RectangleF2.create(spa.getBounds().getLeft(), spa.getBounds().getTop(),
                spa.getBounds().getRight(), spa.getBounds().getBottom()).toRectangle());

        // Anchor bounds are in twentieths of a point, matching the "pt" unit in the style: a width
        // of 1440 becomes 72.
        String width = Convert2.convertToString(Float.valueOf((spa.getBounds().getRight() - spa.getBounds().getLeft()) / 20.0F), culture);
        String height = Convert2.convertToString(Float.valueOf((spa.getBounds().getBottom() - spa.getBounds().getTop()) / 20.0F), culture);

        // The shape id comes from the blip index, so index 2 gives "_x00002". Without a writer,
        // the image name below reuses this id.
        vshape.setId(StringHelper.concat("_x0000", index));
        VimageData vimageData = new VimageData();
        vshape.setImageData(vimageData);

        // A null writer means the image is embedded in the picture as base64 bin data. Otherwise
        // the writer stores the bytes, and only the id it returns is kept in the image data.
        if (xmlDocumentWriter == null)
        {
            String base64Image;
            int blipType;

            String[] localString = new String[1];
            int[] localint = new int[1];
            loadImageBase64(document, fbse, localString, localint);
            base64Image = localString[0];
            blipType = localint[0];

            // Bytes are empty for blip types that loadImageBytes does not load and for records
            // with no data. In that case the picture is dropped entirely.
            if (base64Image == null || base64Image.length() == 0)
                return;

            //Add image
            WbinData wbinImage = new WbinData();
            pict.setBinData(wbinImage);

            //Set data, space and name
            wbinImage.setBinData(base64Image);
            wbinImage.setSpace("preserve");
            String imageName = StringHelper.format("wordml://{0}.{1}", vshape.getId(), getImageExtension(blipType));
            wbinImage.setName(imageName);
            vimageData.setSrc(imageName); //image source
        }
        else
        {
            // Margins are written only in the writer branch. They place the shape at the anchor's
            // left and top edges, converted from twentieths of a point to points.
            styleBuilder.append("position:").append("absolute;");
            styleBuilder.append("margin-left:").append(Convert2.convertToString((Float.valueOf(spa.getBounds().getLeft() / 20.0F)), culture)).append("pt;");
            styleBuilder.append("margin-top:").append(Convert2.convertToString((Float.valueOf(spa.getBounds().getTop() / 20.0F)), culture)).append("pt;");

            byte[] imageData;
            int blipType;
            int[] localint = new int[1];
            imageData = loadImageBytes(document, fbse, localint);
            blipType = localint[0];

            vshape.getImageData().setId(xmlDocumentWriter.writeImage(imageData, blipType));
        }


        // The anchor's z order is negated, so 3 becomes z-index -3. The final positioning clause
        // makes the shape absolute relative to the page and has no trailing semicolon.
        styleBuilder.append("z-index:").appendInt(-spa.getZOrder()).append(";");
        styleBuilder.append("width:").append(width).append("pt;");
        styleBuilder.append("height:").append(height).append("pt;");
        styleBuilder.append("mso-position-horizontal:absolute;mso-position-horizontal-relative:page;mso-position-vertical:absolute;mso-position-vertical-relative:page");
        vshape.setStyle(styleBuilder.toString());

        r.getPict().add(pict);
    }

    /**
     * Uses the last sprm 27139 or 27154 among the character properties as the pointer to the
     * drawing. It returns without adding anything if neither sprm is present.
     */
    public static void convert( DocumentSession document, Wr r, CharacterProperties chpx, OpenXmlDocumentWriter xmlDocumentWriter)
    {
        //get pointer
        int pointer = -1;
        for (ReservedEntry entry: chpx.getEntries())
        {
            switch (entry.getSprm().getOpcode())
            {
                case 27139:
                    pointer = ByteConverter2.readInt32(entry.getData(), 0);
                    break;

                case 27154:
                    pointer = ByteConverter2.readInt32(entry.getData(), 0);
                    break;
            }
        }
        if (pointer == -1) return;

        //get image
        DrawingContainer draw = new DrawingContainer();
        // The pointer is an absolute offset. Subtracting the document's base offset gives the
        // position inside the data stream, where the DrawingContainer is read.
        document.getDocument().getDataStream().getStream().setPosition(pointer - document.getDocument().getBaseOffset());
        draw.read(document.getDocument().getDataStream());

        if (draw.getShapeRecord().getShape() == null) return;

        // Only the first blip item of the shape record is used, and it must wrap an FBSE.
        RenderingContext render = (RenderingContext)((draw.getShapeRecord()
                .getBlipItems()
                .get(0)) instanceof RenderingContext ? draw.getShapeRecord().getBlipItems().get(0) : null);
        if (render == null) return;

        OfficeArtFbse fbse = (OfficeArtFbse)((render.getValue()) instanceof OfficeArtFbse ? render.getValue() : null);
        if (fbse == null) return;


        // A shape with property 192 in any of its option tables gets no picture.
        if (hasShapeFlagSet(draw.getShapeRecord().getShape())) return;

        Vshape vshape = new Vshape();
        Wpict wpict = new Wpict();
        wpict.setShape(vshape);
        TextBuilder2 styleBuilder = new TextBuilder2();


        // Scale is in thousandths, so 1000 keeps the size unchanged. For example, a width of 2880
        // with scaleX 500 gives 2880 × 0.5 / 20 = 72 pt.
        double scaleX = draw.getAnchor().getTransform().getScaleX() / 1000.0f;
        double scaleY = draw.getAnchor().getTransform().getScaleY() / 1000.0f;

        String width = Convert2.convertToString(((draw.getAnchor().getTransform().getWidth() * scaleX) / 20.0), culture);
        String height = Convert2.convertToString(((draw.getAnchor().getTransform().getHeight() * scaleY) / 20.0), culture);

        VimageData vimageData = new VimageData();
        vshape.setImageData(vimageData);

        if (xmlDocumentWriter == null)
        {
            String base64Image;
            int blipType;

            String[] localString = new String[1];
            int[] localint = new int[1];
            loadImageBase64(document, fbse, localString, localint);
            base64Image = localString[0];
            blipType = localint[0];

            if (base64Image == null || base64Image.length() == 0)
                return;

            //Add image
            WbinData wbinImage = new WbinData();
            wpict.setBinData(wbinImage);

            //Set data, space and name
            wbinImage.setBinData(base64Image);
            wbinImage.setSpace("preserve");

            String imageName = StringHelper.format("wordml://{0}.{1}", Integer.valueOf(pointer), getImageExtension(blipType));
            wbinImage.setName(imageName);
            vimageData.setSrc(imageName); //image source
        }
        else
        {
            // This path writes no margins, so the style holds only the position, width and height.
            styleBuilder.append("position:").append("absolute;");
            byte[] imageData;
            int blipType;

            int[] localint = new int[1];
            imageData = loadImageBytes(document, fbse, localint);
            blipType = localint[0];
            vshape.getImageData().setId(xmlDocumentWriter.writeImage(imageData, blipType));
        }


        styleBuilder.append("width:").append(width).append("pt;");
        styleBuilder.append("height:").append(height).append("pt;");
        vshape.setStyle(styleBuilder.toString());

        r.getPict().add(wpict);
    }

    /**
     * Maps blip type codes to file extensions: 2, 3, 5 and 0x12 give jpg, 6 gives png, and 0x11
     * gives tiff. Any other code gives an empty string.
     */
    private static String getImageExtension(int blipType)
    {
        switch (blipType)
        {
            case 2:
            case 3:
            case 5:
            case 0x12:
                return "jpg";
            case 6:
                return "png";
            case 0x11:
                return "tiff";
        }

        return "";
    }

    private static byte[] loadImageBytes(DocumentSession document, OfficeArtFbse fbse, int [] blipType)
    {
        byte[] imageData = null;
        // The blip type is written to the output slot before any loading, so callers receive it
        // even when the method returns null.
        blipType[0] = fbse.getBlipType();


        // only jpg, png and tiff blips are loaded
        switch (fbse.getBlipType())
        {
            case 5:
            case 6:
            case 17:
            case 18:
                // The blip attached after the FBSE is used first. The file offset is only a
                // fallback, and an offset of 0 counts as having none.
                if (fbse.getNext() != null)
                {
                    OfficeArtBlip artBlipImage = (OfficeArtBlip)((fbse.getNext().getValue()) instanceof OfficeArtBlip ? fbse.getNext().getValue() : null);
                    if (artBlipImage != null)
                        imageData = artBlipImage.getData();
                }

                if (imageData == null && fbse.getFileOffset() != 0)
                {
                    // The fallback moves the main reader's stream to the FBSE's file offset and
                    // leaves it there. The record read there must hold an OfficeArtBlip, or the
                    // cast fails.
                    document.getDocument().getReader().getStream().setPosition(fbse.getFileOffset());
                    RenderingContext renderingContext = new RenderingContext();
                    renderingContext.read(document.getDocument().getReader());
                    imageData = ((OfficeArtBlip)renderingContext.getValue()).getData();
                }
                break;
        }

        return imageData;
    }

    private static void loadImageBase64(DocumentSession document, OfficeArtFbse fbse, String []base64Image, int []blipType)
    {
        // The output stays null when no bytes are loaded, which both convert methods treat as
        // nothing to add.
        base64Image[0] = null;
        byte[] imageData = loadImageBytes(document, fbse, blipType);

        if (imageData != null)
        {
            base64Image[0] = Convert2.toBase64String(imageData);
        }
    }
}
