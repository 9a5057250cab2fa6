/*
 * Converts shapes met during a document visit into field characters, data-stream records and text
 * box stories through the shared DocWriter context. The visit methods call writeShape, which sends
 * inline shapes through a type switch and floating shapes through anchor writing. Inline shapes
 * may be wrapped in a hyperlink, INCLUDEPICTURE, OLE or SHAPE field, and each path ends in
 * writeShapeContent. Shapes with child nodes open a text box story in visitShapeStart that
 * visitShapeEnd closes, so the two calls must stay paired. The static runContainer is shared by
 * every instance and every field written here.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.ControlChar;
import com.belvovio.parser.internal.rendering2.DocSaveOptions;
import com.belvovio.parser.internal.rendering2.GroupShape;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.Shape;
import com.belvovio.parser.internal.rendering2.ShapeBase;
import com.belvovio.parser.internal.chart.render.words.internal.HyperlinkUtil;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.words.internal.ReadCharsHelper;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

/**
 * Writes inline and floating shapes with their fields and text boxes.
 */
final class ShapeWriter3 {

    private DocWriter context;
    private DrawingWriter shapeWriter;
    /**
     * Static, so all writers share one attribute set; writeShapeField works on a deep clone
     * whenever it must add revision attributes, so this instance keeps its values.
     */
    private static RunAttributes runContainer = new RunAttributes();

    ShapeWriter3(DocWriter context) {
        this.context = context;
        // Receives each anchored shape from writeShapeAnchor, tagged with the index of the story
        // it was written in; callers read it back through getShapeWriter.
        this.shapeWriter = new DrawingWriter(context.getDocument(), null);
    }

    // --- Visitor methods ---

    final int visitGroupShapeStart(GroupShape shape) throws Exception {
        writeShape(shape);
        return 0;
    }

    static int defaultResult() {
        return 0;
    }

    /**
     * Both this method and visitShapeEnd test hasChildNodes, so a story opened here is closed
     * there for the same shape.
     */
    final int visitShapeStart(Shape shape) throws Exception {
        writeShape(shape);
        if (shape.hasChildNodes()) {
            beginTextbox(shape);
        }
        return 0;
    }


    final int visitShapeEnd(Shape shape) throws Exception {
        if (shape.hasChildNodes()) {
            writeParagraphEnd(shape);
        }
        return 0;
    }

    /**
     * Opens a text box story whose type is derived from the current story, then registers a list
     * level carrying the shape id and a list entry pointing at it.
     */
    private void beginTextbox(ShapeBase shape) {
        // Start the text box story
        context.beginStory(LocaleMappings.textBoxSubdocumentType(context.getStoryType()));

        RtfListLevel listLevel = new RtfListLevel();
        listLevel.itemCount = 1;
        listLevel.numberTemplate = -1;
        listLevel.shapeId = shape.getId(); // Shape id
        int listLevelIndex = context.addListLevel(listLevel);

        ListEntry list = new ListEntry();
        list.index = listLevelIndex;
        context.addListEntry(list);

        // Going past the limit only logs a warning; the text box is still written.
        if (listLevelIndex > Short.MAX_VALUE) {
            context.warn("Too many textboxes, document can have problem while opened in MS Word.");
        }

        int reservedID = NumberListParser.toReservedId(listLevelIndex);
        if (shape.zzZmx()) {
            ((Shape) shape).getOleFormat().zzX0e(reservedID);
        } else {
            // Chained shapes get consecutive ids
            int index = reservedID;
            ShapeBase s = shape;
            // Walks the chain of linked shapes, giving them consecutive ids from reservedID (for
            // example 10, 11, 12), and stops when zzW6j returns 0 or the lookup yields null.
            while (s != null) {
                s.zzXMR(index++);
                int nextId = s.zzW6j();
                if (nextId != 0)
                    s = context.getSaveContext().shapesById.get(nextId);
                else
                    s = null;
            }
        }
    }

    private void writeParagraphEnd(Shape shape) throws Exception {
        // An empty paragraph is visited through the context before the story opened by
        // beginTextbox is closed.
        Paragraph paragraph = new Paragraph(shape.getDocument());
        paragraph.accept(context);
        context.endStory();
    }

    private void writeShape(ShapeBase shape) throws Exception {
        if (shape.isInline())
            writeInlineShape(shape);
        else
            writeFloatingShape(shape);
    }


    private void writeInlineShape(ShapeBase shape) throws Exception {
        shape.isInline();

        // Types -2 and 75 take the hyperlink-aware path and 201 becomes a control field; other
        // shapes go inside a SHAPE field when zzXBh is true, otherwise their content is written
        // directly.
        switch (shape.getShapeType()) {
            case -2: //OleObject
            case 75: //Image
                writeLinkedShape((Shape) shape);
                break;
            case 201: //OleControlObject
                writeOleObject((Shape) shape);
                break;
            default:
                if (shape.zzXBh())
                    writeShapeField(shape);
                else
                    writeShapeContent(shape);
                break;
        }
    }

    private void writeLinkedShape(Shape shape) throws Exception {
        shape.isInline();
        if (!shape.isImage())
            shape.zz9X();

        // Write the start field char if this shape has a hyperlink
        if (ReadCharsHelper.hasValue(shape.getHRef())) {
            // Start, code and separator come before the shape and the end comes after it; both
            // checks read the same HRef, so the field is either written whole or not at all.
            context.writeFieldStart(88, runContainer); // Hyperlink field
            HyperlinkFieldCode hyperlink = new HyperlinkFieldCode(
                    HyperlinkUtil.getAddress(shape.getHRef()),
                    HyperlinkUtil.getSubAddress(shape.getHRef()),
                    shape.getScreenTip(), shape.getTarget(), "", false);
            context.writeFieldCode(hyperlink.getCode(), runContainer);
            context.writeFieldSeparator(runContainer); // Separator
        }

        // Only types -2 and 75 arrive here, so anything other than an image is written as an OLE
        // object.
        if (shape.getShapeType() == 75)
            writeImageShape(shape);
        else
            writeOleObject(shape);

        // Write the end field char if this shape has a hyperlink
        if (ReadCharsHelper.hasValue(shape.getHRef())) {
            context.writeFieldEnd(88, runContainer, true); // Field end
        }
    }


    private void writeImageShape(Shape shape) throws Exception {
        shape.isInline();
        shape.isImage();

        if (shape.getImageData().isLink()) {
            writeLinkedPicture(shape);
        } else {
            writeShapeContent(shape);
        }
    }

    /// <summary>
    /// Writes a linked picture inside an INCLUDEPICTURE field.
    /// </summary>
    private void writeLinkedPicture(Shape shape) throws Exception {
        shape.isInline();
        shape.isImage();
        shape.getImageData().isLink();

        // When fields are suppressed, only the picture content is written, without the
        // INCLUDEPICTURE wrapper.
        if (!context.areFieldsSuppressed()) {
            context.writeFieldStart(67, runContainer);
            String fieldCode = MessageFormatter.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ",
                    DocumentNormalizer.toFieldArgument(shape.getImageData().getSourceFullName()));
            // Link-only pictures get the extra \d switch after MERGEFORMAT.
            if (shape.getImageData().isLinkOnly())
                fieldCode = MessageFormatter.concat(fieldCode, "\\d ");
            context.writeFieldCode(fieldCode, runContainer);
            context.writeFieldSeparator(runContainer);
        }
        writeShapeContent(shape);

        if (!context.areFieldsSuppressed()) {
            context.writeFieldEnd(67, runContainer, true);
        }
    }

    private void writeShapeField(ShapeBase shape) throws Exception {
        shape.isInline();
        shape.isImage();

        RunAttributes ctx = runContainer;
        // With revisions present, attributes 14 and 12 are copied onto a clone, so the shared
        // static runContainer is never changed.
        if (shape.zzYWC().hasRevisions()) {
            ctx = (RunAttributes) runContainer.deepClone();
            shape.zzYWC().copyAttributeTo(ctx, 14);
            shape.zzYWC().copyAttributeTo(ctx, 12);
        }

        context.writeFieldStart(95, ctx);
        String fieldCode = " SHAPE  \\* MERGEFORMAT ";
        context.writeFieldCode(fieldCode, ctx);
        context.writeFieldSeparator(ctx); // Separator
        // The anchor and content form the field result, written between the separator and the
        // field end.
        writeShapeAnchor(shape);
        writeShapeContent(shape);
        context.writeFieldEnd(95, ctx, true);
    }


    private void writeOleObject(Shape shape) throws Exception {
        shape.isInline();
        shape.zzZmx();

        int controlWord;
        String objectType;
        // Linked OLE objects use field 56, embedded ones 58 and controls 87; any other shape type
        // throws IllegalStateException.
        switch (shape.getShapeType()) {
            case -2:
                if (shape.getOleFormat().isLink()) {
                    controlWord = 56;
                    objectType = LinkFieldCode.create(shape.getOleFormat());
                } else {
                    controlWord = 58;
                    objectType = EmbedFieldCode.create(shape.getOleFormat().getProgId());
                }
                break;
            case 201:
                controlWord = 87;
                objectType = NumberListParser.createControlFieldCode(shape.getOleFormat().getProgId());
                break;
            default:
                throw new IllegalStateException("Unexpected shape type.");
        }

        // Field start and field code
        context.writeFieldStart(controlWord, runContainer);
        context.writeFieldCode(objectType, runContainer);

        // Id of the OLE object storage, 0 if there is none
        OleStorage picture = shape.zzYO0();
        // No separator is written; the object reference carries the OLE storage id, or 0 when
        // there is no storage.
        context.writeObjectReference(runContainer, picture != null ? picture.getId() : 0);

        writeShapeContent(shape);
        context.writeFieldEnd(controlWord, runContainer, true);
    }

    private void writeShapeContent(ShapeBase shape) throws
            Exception {
        shape.isInline();

        ResourceStream mainStream = context.getDataWriter().getStream();
        Object dataWriter = context.getDataWriter();
        // The start offset is kept so the header can be rewritten once the total length is known.
        int startPos = (int) mainStream.getPosition();

        ScanState stateCaret = new ScanState();
        stateCaret.isEnd = true;
        stateCaret.index = startPos;

        // Start Shape Content Group
        RunAttributes pctx = shape.zzXBh() ? runContainer : shape.zzYWC();
        context.writeSpecialChar(ControlChar.zzZHH, pctx, stateCaret);

        // Write the header first, it is rewritten below once the length is known
        ShapeDataHeader shapeGroup = new ShapeDataHeader(shape);
        // The first header write reserves its space; its length field is filled in by the rewrite
        // at the end.
        shapeGroup.write(dataWriter);

        // Link-only images write their source name to the data stream ahead of the shape records.
        if (shape.canHaveImage() && ((Shape) shape).getImageData().isLinkOnly()) {
            NumberListParser.writeLinkedImage(((Shape) shape).getImageData().getSourceFullName(), java.lang.Integer.MAX_VALUE, dataWriter, false, false);
        }


        ShapeDataWriter.write(shape, new RecordWriter2(dataWriter, (DocSaveOptions) (context.getSaveContext().saveOptions)));


        int endPos = (int) mainStream.getPosition();
        // For example, a start of 1000 and an end of 1240 give a length of 240; the header is
        // rewritten at 1000 and the position returned to 1240. This needs the header to take the
        // same number of bytes both times, or later records would be overwritten.
        shapeGroup.length = endPos - startPos;
        mainStream.setPosition(startPos);
        shapeGroup.write(dataWriter);
        mainStream.setPosition(endPos);
    }


    private void writeFloatingShape(ShapeBase shape) throws Exception {
        shape.isInline();

        // Only top-level floating shapes get an anchor; a floating shape for which zzZmx is false
        // produces nothing else here.
        if (shape.isTopLevel())
            writeShapeAnchor(shape);

        if (shape.zzZmx()) {
            Shape ole = (Shape) shape;

            // Text box data
            beginTextbox(ole);

            Paragraph paragraph = new Paragraph(shape.getDocument());
            context.visitParagraphStart(paragraph);
            int wraptype = ole.getWrapType();
            // The wrap type is set to 0 only while the object is written and restored afterwards,
            // so the shape keeps its wrap type once writing is done.
            ole.setWrapType(0);
            {
                writeOleObject(ole);
            }
            ole.setWrapType(wraptype);
            context.visitParagraphEnd(paragraph);

            writeParagraphEnd(ole);
        }
    }

    private void writeShapeAnchor(ShapeBase shape) throws Exception {
        shape.isTopLevel();

        // The shape is recorded with the subdocument index of the current story, then a style
        // entry is added and the ANCHOR character is written with the shape's own attributes.
        shapeWriter.addShape(shape, LocaleMappings.toSubdocumentIndex(context.getStoryType()));
        RtfStyleEntry entry = new RtfStyleEntry(shape);
        context.addShapeEntry(entry);
        context.writeSpecialChar(ShapeChars.ANCHOR, shape.zzYWC(), DocWriter.DEFAULT_STATE);
    }

    final DrawingWriter getShapeWriter() {
        return this.shapeWriter;
    }


}
