/*
 * Reads a pic element into a Picture. read checks the tag and stores the reader, then readPicture
 * walks the children and hands each known one to a helper (fill, shape properties or style) that
 * writes into the picture. The helpers are created lazily by their getters and can be swapped
 * through the setters. A PdfEncryptionException raised while reading makes the whole result null.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapetext;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;

public class PictureReader implements IPictureReader {

    private ParagraphProperties blipFill;
    private ShapeProperties shapeProperties;
    private ShapeStyleReader styleReader;

    /**
     * Rebuilt on each readPicture call; it carries the result from readPicture back to the return
     * in read.
     */
    private com.belvovio.parser.internal.c.a.p.internal.drawing.Picture picture;
    private com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader reader;

    private static final com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames pictureTags =
            new com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames(
                    "blipFill", "spPr", "style", "extLst", "nvPicPr");

    public com.belvovio.parser.internal.c.a.p.internal.drawing.Picture read(com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader source) {
        try {
            this.reader = source;
            // The reader field is assigned before the tag check, so even a rejected call replaces
            // it.
            if (!"pic".equals(source.getLocalName()))
                return null;

            readPicture();
            return this.picture;
        } catch (PdfEncryptionException e) {
            return null;
        }
    }

    private void readPicture() {
        this.picture = new com.belvovio.parser.internal.c.a.p.internal.drawing.Picture();

        // The element name is captured first, so findElement keeps scanning inside the pic element
        // while the reader moves onto its children.
        String name = this.reader.getLocalName();
        while (this.reader.findElement(name)) {
            switch (pictureTags.indexOf(this.reader.getLocalName())) {
                case 0: {
                    // The fill reader's result is cast to BlipFill, so a reader that returns
                    // another type throws ClassCastException here, which the catch in read does
                    // not handle.
                    this.picture.setBlipFill(
                            (com.belvovio.parser.internal.c.a.p.internal.fills.BlipFill)
                                    getBlipFill().read(this.reader));
                    break;
                }
                case 1: {
                    // spPr goes to readGroupProperties, which writes the transform and fill
                    // straight into the picture.
                    getShapeProperties().readGroupProperties(this.reader, this.picture);
                    break;
                }
                case 2: {
                    this.picture.setStyle(getStyleReader().read(this.reader));
                    break;
                }
                // extLst and nvPicPr are known tags but are consumed with skipElement just like
                // unknown ones.
                case 3:
                case 4: {
                    this.reader.skipElement();
                    break;
                }

                default: {
                    this.reader.skipElement();
                    break;
                }
            }
        }
    }

    public ShapeStyleReader getStyleReader() {
        if (styleReader == null) {
            styleReader = new DefaultShapeStyleReader();
        }

        return styleReader;
    }

    public void setStyleReader(ShapeStyleReader styleReader) {
        this.styleReader = styleReader;
    }

    public ParagraphProperties getBlipFill() {
        if (this.blipFill == null) {
            this.blipFill = new DefaultParagraphProperties();
        }

        return blipFill;
    }

    public void setBlipFill(ParagraphProperties blipFill) {
        this.blipFill = blipFill;
    }

    public ShapeProperties getShapeProperties() {
        if (this.shapeProperties == null) {
            this.shapeProperties = new ShapeProperties();
        }

        return shapeProperties;
    }

    public void setShapeProperties(ShapeProperties shapeProperties) {
        this.shapeProperties = shapeProperties;
    }
}
