/*
 * Codes the records of a bitmap stream one at a time: decodeNode handles plain image records,
 * decodeTiled handles tiled records, and each gets the record type from codeRecordType and
 * dispatches on it. The same path serves both directions. When isSaving() is true, values are
 * taken from the objects passed in and handed to the coding calls; otherwise the results of those
 * calls are written back into shapes, dimensions and images. A type 0 record must come before any
 * block, because it calls setStarted(true) and decodeBlock throws while isStarted() is false.
 * loadShapes and allocateIndex add to the library mask and shapeBounds together, so position i in
 * each refers to the same shape.
 */
package com.belvovio.parser.internal.imaging.internal.tiledecoding;

import com.belvovio.parser.internal.common.shared.processing.internal.drawing.IntRect;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.Bitmap2;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.bitmaps.Rectangle2;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.contexts.BitContext;
import com.belvovio.parser.internal.common.shared.processing.internal.imaging.internal.contexts.ContextModel;

public abstract class BitmapDecoder extends BaseCodec {
    protected BitmapDecoder(
            boolean save) {
        super(save);
    }

    // Runs the integer coding steps until the terminating state is reached.
    protected int decodeInteger(int cx, int cy, ContextModel model, int ctx) {
        boolean neg;
        int val;
        int phase;
        int state;
        int ctxo;
        neg = false;
        val = 0;
        // The context value read from model must be below getContextCount(); otherwise the stream
        // is rejected before any bit is coded.
        ctxo = model.getValue();
        if (ctxo >= getContextCount())
            throw new IndexOutOfRangeException("Image bad MutableValue<int>");
        phase = 1;
        state = -1;
        // While phase is 1, each bit goes to updateFirstPhase; once that returns another phase,
        // bits go to updateNextPhase, and only that helper can set state to 1 and end the loop.
        while (state != 1) {
            // Single-element arrays act as out-parameters so the step helpers can replace model
            // and the running values; each one is read back right after the call.
            ContextModel[] tempArray = new ContextModel[]{model};
            boolean bit = IntegerCodingSteps.decodeStepBit(cx, cy, tempArray, ctx, ctxo, val, this);
            model = tempArray[0];
            if (phase == 1) {
                int[] cxArray = new int[]{cx};
                int[] cyArray = new int[]{cy};
                int[] ctxArray = new int[]{ctx};
                boolean[] negArray = new boolean[]{neg};
                int[] valArray = new int[]{val};

                phase = IntegerCodingSteps.updateFirstPhase(cxArray, cyArray, ctxArray, bit, negArray, valArray, this);
                cx = cxArray[0];
                cy = cyArray[0];
                ctx = ctxArray[0];
                neg = negArray[0];
                val = valArray[0];

                // ctxo is refreshed from the current model after a first-phase step, while later
                // phases update it through ctxoArray instead.
                ctxo = model.getValue();
            } else {
                boolean[] negArray = new boolean[]{neg};
                int[] valArray = new int[]{val};
                int[] stateArray = new int[]{state};
                int[] ctxoArray = new int[]{ctxo};

                phase = IntegerCodingSteps.updateNextPhase(model, phase, bit, negArray, valArray, stateArray, ctxoArray);
                neg = negArray[0];
                val = valArray[0];
                state = stateArray[0];
                ctxo = ctxoArray[0];

            }
        }
        // A negative result is stored as its magnitude minus one: neg with val 0 gives -1 and neg
        // with val 4 gives -5, so no code means minus zero.
        return neg ? -val - 1 : val;
    }

    protected void updateLimit() {
        imageLimit = codeNumber(imageLimit, imageLimitContext);
    }

    protected void decodeRows(Bitmap2 bmp) {
        codeBitmapSize(bmp, 0);
    }

    /**
     * Starts a plain image at row 1 and column 0 with the predictor filled with 0, and
     * setStarted(true) is what lets decodeBlock run afterwards.
     */
    protected void beginNode(ImageNode node) {
        currentRow = 1;
        lineStartColumn = 0;
        lineStartRow = 0;
        currentBottom = 0;
        fillState(lineStartColumn);
        setStarted(true);
    }

    /**
     * Unlike beginNode, the line state starts past the image: currentRow is the image height plus
     * 1, so any block whose row lies within the image height codes as a new line.
     */
    protected void beginTiled(TiledBitmap tiled) {
        currentRow = getImageHeight() + 1;
        lineStartColumn = getImageWidth();
        lineStartRow = 0;
        currentBottom = 0;
        fillState(lineStartColumn);
        setStarted(true);
    }

    protected int decodeNode(int node, ImageNode image, ImageShape src) {
        ImageShape shape = src;
        Bitmap2 bmp = null;
        int type = codeRecordType(node);
        // Only types 2 and 5 need a shape and bitmap, so only they get one prepared here; for type
        // 0 the shape stays src.
        if (type == 2 || type == 5) {
            ImageShape[] shapeArray = new ImageShape[]{shape};
            Bitmap2[] bmpArray = new Bitmap2[]{bmp};
            prepareShape(shapeArray, bmpArray, -1);
            shape = shapeArray[0];
            bmp = bmpArray[0];
        }
        decodeByType(image, type, bmp, shape);
        // When decoding, the finished shape is added to the image (shape.copy() when the caller
        // passed src) and then given a library slot.
        if (!isSaving() && (type == 2 || type == 5)) {
            if (src != null)
                shape = shape.copy();
            allocateIndex(image.addShape(shape), shape);
        }
        return type;
    }

    protected int decodeTiled(int flags, TiledBitmap tiled, ImageShape image, Dimensions16 src) {

        Bitmap2 bmp = null;
        ImageShape shape = image;
        Dimensions16 dim = src;
        int type = codeRecordType(flags);
        boolean done = false;
        boolean apply = false;
        // Types 1, 3, 4, 6 and 8 need both a placement and a shape, types 2 and 5 only a shape,
        // and type 7 only a placement; type 8 resets its new shape with -2 instead of -1.
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8: {
                Dimensions16[] dimArray = new Dimensions16[]{dim};
                ensureDimensions(dimArray);
                dim = dimArray[0];
                ImageShape[] shapeArray = new ImageShape[]{shape};
                Bitmap2[] bmpArray = new Bitmap2[]{bmp};
                int temp;
                if (type != 8) {
                    temp = -1;
                } else {
                    temp = -2;
                }
                prepareShape(shapeArray, bmpArray, temp);
                shape = shapeArray[0];
                bmp = bmpArray[0];
                break;
            }
            case 2:
            case 5: {
                ImageShape[] shapeArray = new ImageShape[]{shape};
                Bitmap2[] bmpArray = new Bitmap2[]{bmp};
                prepareShape(shapeArray, bmpArray, -1);
                shape = shapeArray[0];
                bmp = bmpArray[0];
                break;
            }
            case 7: {
                Dimensions16[] dimArray = new Dimensions16[]{dim};
                ensureDimensions(dimArray);
                dim = dimArray[0];
                break;
            }
        }
        boolean[] doneArray = new boolean[]{done};
        boolean applyTest = false;
        if (type == 0) {
            decodeTiledBody(tiled);
        } else if (type == 1) {
            applyTest = decodeChecked(bmp, dim, doneArray);
            done = doneArray[0];
        } else if (type == 2) {
            decodeFlagged(bmp, doneArray);
            done = doneArray[0];
        } else if (type == 3) {
            applyTest = decodeStrip(bmp, dim);
        } else {
            doneArray = new boolean[]{done};
            // apply is still false when passed, so dispatchTiled returns false for every type
            // except 4, 6 and 8, which set their own result.
            applyTest = dispatchTiled(type, tiled, apply, bmp, dim, shape, doneArray);
            done = doneArray[0];
        }
        finishTiled(type, tiled, image, src, shape, done, applyTest, dim);
        return type;
    }

    protected void decodeRange(Bitmap2 bmp, int width, int height) {
        codeBitmapBounds(bmp, width, height, 0);
    }

    /**
     * Filling all three slots makes the next median fall back to state: after fillState(5),
     * nextPredictor(9) returns 5, and a following nextPredictor(7) returns 7, the median of 5, 9
     * and 7.
     */
    protected void fillState(int state) {
        recentValues[2] = state;
        recentValues[1] = state;
        recentValues[0] = state;
        recentIndex = 0;
    }

    /**
     * The returned slot is the mask size before the add, which is the new entry's position;
     * indexMap then maps the shape index value to that slot, and shapeBounds gets the shape's
     * bounds at the same position.
     */
    protected int allocateIndex(int value, ImageShape shape) {
        int result;
        BitmapMask mask = this.getLibraryMask();
        result = mask.size();
        mask.add(value);
        appendCode(value, result);
        shapeBounds.addItem(shape.getBitmap().getBounds());
        return result;
    }

    /**
     * decodeStart and decodeTiledEntry call this when a start record arrives while isStarted() is
     * already true; it zeroes every context and leaves each bit-context and model list with a
     * single fresh entry.
     */
    protected void resetState() {
        getRecordTypeContext().setValue(0);
        getImageSizeContext().setValue(0);
        getLibrarySizeContext().setValue(0);
        getCommentLengthContext().setValue(0);
        getMarkWidthContext().setValue(0);
        getMarkHeightContext().setValue(0);
        getWidthDeltaContext().setValue(0);
        getHeightDeltaContext().setValue(0);
        getShapeIndexContext().setValue(0);
        getRowCountContext().setValue(0);
        sameLineRowContext.setValue(0);
        lineRowContext.setValue(0);
        sameLineColumnContext.setValue(0);
        lineColumnContext.setValue(0);
        getOffsetXContext().setValue(0);
        getOffsetYContext().setValue(0);
        getBitContexts().clear();
        getPrimaryModels().clear();
        getSecondaryModels().clear();
        getBitContexts().addItem(new BitContext((byte) 0));
        getPrimaryModels().addItem(new ContextModel(0));
        getSecondaryModels().addItem(new ContextModel(0));
        setState(1);
    }

    // Stores the code at the given index, padding missing entries with -1.
    protected void appendCode(int index, int code) {
        // With 2 entries, appendCode(5, 7) adds -1 at positions 2, 3 and 4 and then 7 at position
        // 5; an index already present is overwritten in place.
        int count = indexMap.size();
        if (count <= index) {
            while (count++ < index) {
                indexMap.add(-1);
            }
            indexMap.add(code);
        } else {
            indexMap.set(index, code);
        }
    }

    /**
     * Refines bmp against the reference bitmap cmp, whose bounds are shapeBounds entry id;
     * getRight() - getBottom() is the reference width because getBottom returns the left field.
     * Bounds with left 2, right 6 and w = 5 give dx = 1 + 2 - 5 - (2 - 6) = 2.
     */
    protected void decodeCopy(Bitmap2 bmp, Bitmap2 cmp, int id) {
        final int ofs = 2;
        int bw = cmp.getWidth();
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Rectangle2 r = shapeBounds.get_Item(id);
        int dx = 1 + (w >> 1) - w - ((1 + (r.getRight() - r.getBottom()) >> 1) - (r.getRight()));
        int dy = 1 + (h >> 1) - h - ((1 + (r.getBottomEdge() - r.getTopEdge()) >> 1) - (r.getBottomEdge()));
        bmp.setBorder(ofs);
        cmp.setBorder(ofs - dx);
        cmp.setBorder(ofs + w + dx - bw);
        // The target rows passed are h and h - 1, and the reference rows are h + dy, h - 1 + dy
        // and h - 2 + dy, with dx added to each reference offset.
        codeRefinedBitmap(bmp, cmp, new IntRect(dx, w, h - 1, h - 1 + dy), new IntRect(bmp.getRowOffset(h), bmp.getRowOffset(h - 1), cmp.getRowOffset(h + dy) + dx, cmp.getRowOffset(h - 1 + dy) + dx), cmp.getRowOffset(h - 2 + dy) + dx);
    }

    /**
     * Codes bmp on its own with a border of 3, passing its width, h - 1 and the offsets of rows h
     * + 1, h and h - 1.
     */
    protected void decodeSingle(Bitmap2 bmp) {
        final int ofs = 3;
        bmp.setBorder(ofs);
        int h = bmp.getHeight();
        int h1 = h - 1;
        codeDirectBitmap(bmp, bmp.getWidth(), h1, bmp.getRowOffset(h1 + 2), bmp.getRowOffset(h1 + 1), bmp.getRowOffset(h1));
    }

    protected void decodeBlock(Dimensions16 dim, int val1, int val2) {
        if (!isStarted())
            throw new SystemException("Image no start");
        int column = 0;
        int row = 0;
        int endColumn = 0;
        int endRow = 0;
        // Saving turns the position 1-based: dim height 9 and width 4 give row 10 and column 5,
        // and the end row and end column add val2 - 1 and val1 - 1.
        if (isSaving()) {
            row = dim.getHeight() + 1;
            column = dim.getWidth() + 1;
            endRow = row + val2 - 1;
            endColumn = column + val1 - 1;
        }
        // A set bit starts a new line of blocks.
        if (codeBit(row < currentRow, newLineContext)) {
            // A new line codes its row against lineStartRow and its end column against
            // lineStartColumn; decoding recovers the start column as that end column minus val1
            // plus 1, and the predictor is refilled with the new column.
            int rowDelta = codeNumber(row - lineStartRow, lineRowContext);
            int columnDelta = codeNumber(endColumn - lineStartColumn, lineColumnContext);
            if (!isSaving()) {
                row = lineStartRow + rowDelta;
                int edgeColumn = lineStartColumn + columnDelta;
                endRow = row + val2 - 1;
                column = edgeColumn - val1 + 1;
            }
            lineStartRow = row;
            currentRow = row;
            currentBottom = endRow;
            lineStartColumn = column;
            previousColumn = column;
            fillState(column);
        } else {
            // Within a line, the row is coded against the previous block's bottom and the column
            // against the median prediction; decoding with currentBottom 10, previousColumn 20 and
            // deltas -3 and 5 gives row 7 and column 25.
            int rowDelta = codeNumber(row - currentBottom, sameLineRowContext);
            int columnDelta = codeNumber(column - previousColumn, sameLineColumnContext);
            if (!isSaving()) {
                row = currentBottom + rowDelta;
                column = previousColumn + columnDelta;
                endRow = row + val2 - 1;
            }
            currentRow = row;
            currentBottom = endRow;
            previousColumn = nextPredictor(column);
        }
        // Decoding writes the position back 0-based, so row 7 and column 25 become height 6 and
        // width 24.
        if (!isSaving()) {
            dim.setWidth(column - 1);
            dim.setHeight(row - 1);
        }
    }

    /**
     * Rebuilds the library from the image's first getOffset() shapes: indexMap and the mask map
     * each position i to itself, and shapeBounds holds each shape's bitmap bounds.
     */
    protected void loadShapes(ImageNode image) {
        int num = image.getOffset();
        indexMap.clear();
        getLibraryMask().clear();
        shapeBounds.clear();
        for (int i = 0; i < num; i++) {
            indexMap.add(i);
            getLibraryMask().add(i);
            ImageShape shape = image.getShape(i);
            shapeBounds.addItem((shape.getBitmap().getBounds()));
        }
    }

    // Stores the value and returns the median of the last three values.
    protected int nextPredictor(int data) {
        // recentIndex cycles through 0, 1 and 2, so each call overwrites the oldest of the three
        // stored values.
        recentIndex++;
        if (recentIndex == 3)
            recentIndex = 0;
        recentValues[recentIndex] = data;
        return ((recentValues[0] >= recentValues[1]) ? ((recentValues[0] > recentValues[2]) ? Math.max(recentValues[1], recentValues[2]) : recentValues[0]) : ((recentValues[0] < recentValues[2]) ? Math.min(recentValues[1], recentValues[2]) : recentValues[0]));
    }

    /**
     * A plain image accepts only types 0, 2, 5, 9, 10 and 11; type 11 codes nothing further, and
     * any other type throws ArgumentException.
     */
    private void decodeByType(ImageNode img, int type, Bitmap2 bmp, ImageShape shape) {
        switch (type) {
            case 0:
                beginNode(img);
                updateLimit();
                if (!isSaving())
                    loadShapes(img);
                break;
            case 2:
                codeBitmapSize(bmp, 4);
                decodeSingle(bmp);
                break;
            case 5:
                decodeShapeEntry(img, bmp, shape);
                break;
            case 9:
                decodeStart(img);
                break;
            case 10:
                img.setName(decodeName(img.getName()));
                break;
            case 11:
                break;
            default:
                throw new ArgumentException("Image bad type");
        }
    }

    private void decodeStart(ImageNode image) {
        if (!isStarted())
            handleReset(image);
        else
            resetState();
    }

    /**
     * The coded match index is a library slot, which decoding turns into a shape index through the
     * mask; bmp is then sized to 1 plus the reference's spans (left 2, right 6 gives width 5)
     * before it is refined against that shape's bitmap.
     */
    private void decodeShapeEntry(ImageNode img, Bitmap2 bmp, ImageShape shape) {
        int index = codeMatchIndex(shape.getIndex(), img);
        if (!isSaving())
            shape.setIndex(getLibraryMask().get(index));
        Bitmap2 font = img.getShape(shape.getIndex()).getBitmap();
        Rectangle2 r = shapeBounds.get_Item(index);
        codeBitmapBounds(bmp, 1 + (r.getRight() - r.getBottom()), 1 + (r.getBottomEdge() - r.getTopEdge()), 4);
        decodeCopy(bmp, font, index);
    }

    /**
     * Decoding always starts from a fresh shape reset with val, while saving keeps the caller's
     * shape and only creates one when none was given; either way, bmpArray receives that shape's
     * bitmap.
     */
    private void prepareShape(ImageShape[] shapeArray, Bitmap2[] bmpArray, int val) {
        if (!isSaving())
            shapeArray[0] = (new ImageShape()).reset(val);
        else if (shapeArray[0] == null)
            shapeArray[0] = new ImageShape();
        bmpArray[0] = shapeArray[0].getBitmap();
    }

    private static void ensureDimensions(Dimensions16[] dim) {
        if (dim[0] == null)
            dim[0] = new Dimensions16();
    }

    /**
     * Acts only when decoding. Each new shape is added to tiled and first mapped to -1 in
     * indexMap; done then gives it a library slot, and apply adds a placement whose depth is the
     * shape index. Types 1 and 4 do both, types 2 and 5 only join the library, types 3, 6 and 8
     * are only placed, and type 7 places without adding a shape.
     */
    private void finishTiled(
            int type, TiledBitmap tiled, ImageShape image, Dimensions16 src, ImageShape shape, boolean done, boolean apply, Dimensions16 dim) {
        if (!isSaving()) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    if (image != null)
                        shape = shape.copy();
                    int index = tiled.addShape(shape);
                    appendCode(index, -1);
                    if (done)
                        allocateIndex(index, shape);
                    if (apply) {
                        // dim is src whenever src is non-null, so the depth is set before the copy
                        // is taken so that the copied placement carries the index.
                        dim.setDepth(index);
                        if (src != null)
                            dim = src.copy();
                        tiled.addPlacement(dim);
                    }
                    break;
                case 7:
                    if (src != null)
                        dim = src.copy();
                    tiled.addPlacement(dim);
                    break;
            }
        }
    }

    private boolean dispatchTiled(
            int type, TiledBitmap tiled, boolean value, Bitmap2 bmp, Dimensions16 dim, ImageShape shape, boolean[] done) {
        switch (type) {
            case 4:
                value = decodeTiledFlagged(tiled, bmp, dim, shape, done);
                break;
            case 5:
                decodeTiledMarked(tiled, bmp, shape, done);
                break;
            case 6:
                value = decodeTiledPart(tiled, bmp, dim, shape);
                break;
            case 7:
                decodeTiledRow(tiled, dim);
                break;
            case 8:
                value = decodeAlternate(bmp, dim);
                break;
            case 9:
                decodeTiledEntry(tiled);
                break;
            case 10:
                tiled.setName(decodeName(tiled.getName()));
                break;
            case 11:
                break;
            default:
                throw new ArgumentException("Image unknown type");
        }
        return value;
    }

    /**
     * Follows the same steps as decodeChecked but sizes with mode 3 and leaves done unset, so the
     * shape is placed without joining the library.
     */
    private boolean decodeStrip(Bitmap2 bmp, Dimensions16 dim) {
        if (bmp == null)
            throw new ArgumentNullException("bmp");
        boolean apply = true;
        codeBitmapSize(bmp, 3);
        decodeSingle(bmp);
        decodeBlock(dim, bmp.getHeight(), bmp.getWidth());
        return apply;
    }

    private void decodeFlagged(Bitmap2 bmp, boolean[] done) {
        done[0] = true;
        codeBitmapSize(bmp, 4);
        decodeSingle(bmp);
    }

    private boolean decodeChecked(Bitmap2 bmp, Dimensions16 dim, boolean[] done) {
        if (bmp == null)
            throw new ArgumentNullException("bmp");
        done[0] = true;
        boolean test = true;
        codeBitmapSize(bmp, 4);
        decodeSingle(bmp);
        decodeBlock(dim, bmp.getHeight(), bmp.getWidth());
        return test;
    }

    /**
     * Sized with mode 3 like decodeStrip, but its placement is coded by decodeAlternateBlock
     * instead of decodeBlock.
     */
    private boolean decodeAlternate(Bitmap2 bmp, Dimensions16 dim) {
        boolean test = true;
        codeBitmapSize(bmp, 3);
        decodeSingle(bmp);
        decodeAlternateBlock(dim, bmp.getHeight(), bmp.getWidth());
        return test;
    }

    private void decodeTiledBody(TiledBitmap tiled) {
        beginTiled(tiled);
        updateLimit();
        if (!isSaving())
            loadShapes(tiled);
    }

    private void decodeTiledEntry(TiledBitmap tiled) {
        if (!isStarted())
            handleReset(tiled);
        else
            resetState();
    }

    /**
     * Refines a bitmap against a library shape and then places it; because done is set, the result
     * also joins the library.
     */
    private boolean decodeTiledFlagged(
            TiledBitmap tiled, Bitmap2 bmp, Dimensions16 dim, ImageShape shape, boolean[] done) {
        boolean test = true;
        done[0] = true;
        int id = codeMatchIndex(shape.getIndex(), tiled);
        if (!isSaving())
            shape.setIndex(getLibraryMask().get(id));
        Bitmap2 tile = tiled.getShape(shape.getIndex()).getBitmap();
        Rectangle2 r = shapeBounds.get_Item(id);
        codeBitmapBounds(bmp, 1 + (r.getRight() -r.getBottom()), 1 + (r.getBottomEdge() - r.getTopEdge()), 4);
        decodeCopy(bmp, tile, id);
        decodeBlock(dim, bmp.getHeight(), bmp.getWidth());
        return test;
    }

    /**
     * Matches decodeTiledFlagged except that done stays unset, so the refined shape is placed but
     * not added to the library.
     */
    private boolean decodeTiledPart(TiledBitmap tiled, Bitmap2 bmp, Dimensions16 dim, ImageShape shape) {
        boolean test = true;
        int id = codeMatchIndex(shape.getIndex(), tiled);
        if (!isSaving())
            shape.setIndex(getLibraryMask().get(id));
        Bitmap2 tile = tiled.getShape(shape.getIndex()).getBitmap();
        Rectangle2 r = shapeBounds.get_Item(id);
        codeBitmapBounds(bmp, 1 + (r.getRight() - r.getBottom()), 1 + (r.getBottomEdge() - r.getTopEdge()), 4);
        decodeCopy(bmp, tile, id);
        decodeBlock(dim, bmp.getHeight(), bmp.getWidth());
        return test;
    }

    /**
     * Places a stored shape without coding any bitmap. When decoding, depth is mapped through the
     * library; the reference's getBottom() and getTopEdge() are added to height and width around
     * decodeBlock and removed afterwards, and the block size is the reference spans plus 1.
     */
    private void decodeTiledRow(TiledBitmap tiled, Dimensions16 dim) {
        int id = codeMatchIndex(dim.getDepth(), tiled);
        if (!isSaving())
            dim.setDepth(getLibraryMask().get(id));
        Rectangle2 r = shapeBounds.get_Item(id);
        dim.setHeight(dim.getHeight() + r.getBottom());
        dim.setWidth(dim.getWidth() + r.getTopEdge());
        decodeBlock(dim, 1 + (r.getBottomEdge() - r.getTopEdge()), 1 + (r.getRight() - r.getBottom()));
        dim.setHeight(dim.getHeight() - r.getBottom());
        dim.setWidth(dim.getWidth() - r.getTopEdge());
    }

    /**
     * Works like decodeTiledFlagged without decodeBlock, so the refined shape joins the library
     * but gets no placement.
     */
    private void decodeTiledMarked(TiledBitmap tiled, Bitmap2 bmp, ImageShape shape, boolean[] done) {
        done[0] = true;
        int id = codeMatchIndex(shape.getIndex(), tiled);
        if (!isSaving())
            shape.setIndex(getLibraryMask().get(id));
        Rectangle2 r = shapeBounds.get_Item(id);
        codeBitmapBounds(bmp, 1 + (r.getRight() - r.getBottom()), 1 + (r.getBottomEdge() - r.getTopEdge()), 4);
        Bitmap2 tile = tiled.getShape(shape.getIndex()).getBitmap();
        decodeCopy(bmp, tile, id);
    }
}
