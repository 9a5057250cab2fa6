/*
 * Reads an sp or cxnSp element into a Shape. read accepts only those two tags, and readShape walks
 * the children: spPr goes to ShapeProperties, style to a ShapeStyleReader and txSp to a
 * TextShapeHandler, each reading from the same stored reader. The getters create the helpers
 * lazily, and the setters can replace them. A PdfEncryptionException during reading yields null
 * instead of a shape.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapetext;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;

/**
 * Facilitates reading of Open XML shape objects.
 */
public class ShapeReader implements IShapeReader {

    /**
     * Result of the latest readShape; a new Shape replaces it on each accepted read.
     */
    private com.belvovio.parser.internal.c.a.p.internal.drawing.Shape shape;
    private ShapeStyleReader styleReader;
    private TextShapeHandler textBody;
    private ShapeProperties shapeProperties;

    private com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader reader;
    /**
     * Indexes 0 and 1 are the root tags accepted in read, and 2 to 4 the children handled in
     * readShape; sp or cxnSp met as a child falls into readShape's default and is skipped.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames shapeTags =
            new com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames(
                    "sp", "cxnSp", "spPr", "style", "txSp", "extLst", "nvSpPr");

    /**
     * Function reads Open XML shape.
     *
     * @param source The XML reader.
     * @return Returns a shape object, if read successfully. Returns null,
     * if failed to read the shape for some reason.
     */
    public com.belvovio.parser.internal.c.a.p.internal.drawing.Shape read(com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader source) {
        // Assigned before the tag check, so a rejected tag still replaces the stored reader.
        this.reader = source;

        try {
            switch (shapeTags.indexOf(source.getLocalName())) {
                case 0:
                case 1: {
                    readShape();
                    return this.shape;
                }
                default: {
                    return null;
                }
            }
        } catch (PdfEncryptionException e) {
            return null;
        }
    }

    private void readShape() {
        // r is the same object as this.reader, so the helpers read from the reader that the loop
        // then continues with.
        com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader r = this.reader;
        this.shape = new com.belvovio.parser.internal.c.a.p.internal.drawing.Shape();

        // Using the current tag name keeps the loop inside whichever of sp or cxnSp was accepted.
        String name = this.reader.getLocalName();
        while (this.reader.findElement(name)) {
            switch (shapeTags.indexOf(this.reader.getLocalName())) {
                case 2: {
                    this.getShapeProperties().readShapeProperties(r, this.shape);
                    break;
                }
                case 3: {
                    this.shape.setStyle(getStyleReader().read(r));
                    break;
                }
                case 4: {
                    // The text body comes from txSp, and a second txSp would replace the first.
                    this.shape.setTextBody(getTextBody().read(r));
                    break;
                }

                // extLst and nvSpPr are consumed with skipElement exactly like unknown tags, so
                // nothing from them reaches the shape.
                case 5:
                case 6:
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

    public ShapeProperties getShapeProperties() {
        if (this.shapeProperties == null) {
            this.shapeProperties = new ShapeProperties();
        }

        return shapeProperties;
    }

    public void setShapeProperties(ShapeProperties shapeProperties) {
        this.shapeProperties = shapeProperties;
    }

    public TextShapeHandler getTextBody() {
        if (textBody == null) {
            textBody = new TextShapeReader();
        }

        return textBody;
    }

    public void setTextBody(TextShapeHandler textBody) {
        this.textBody = textBody;
    }
}
