/*
 * Holds the shared decoding state for codec subclasses: context models, bit contexts, masks,
 * rectangles, byte buffers and counters, plus the abstract decode steps that each subclass
 * supplies. Three lists (bit contexts, context models and the second model list) start with one
 * entry each, and the state counter starts at 1 to match. The selectors in ModelSelector index
 * those lists by mode, or append a fresh triple and advance the counter. Static helpers build
 * integer context numbers by reading neighbouring pixels from Bitmap2 objects and packing them
 * into bit fields with shifts and ORs.
 */
package com.belvovio.parser.internal.imaging.internal.tiledecoding;

import com.belvovio.parser.internal.core.external.processing.internal.imaging.internal.context.BitContext;
import com.belvovio.parser.internal.core.external.processing.internal.imaging.internal.context.ContextModel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p167.Bitmap2;
import com.belvovio.parser.internal.core.external.processing.internal.imaging.internal.bitmaps.TileRectangle;
import com.belvovio.parser.internal.core.external.processing.internal.imaging.internal.masks.BitmapMask;
import com.belvovio.parser.internal.core.external.processing.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.core.external.processing.internal.collections.ObjectList;

import java.util.Arrays;

/**
 * Base codec class that provides the fundamental decoding functionality.
 * This abstract class defines the structure and operations needed for all codec implementations.
 */
public abstract class BaseCodec {
    
    // Constants for value limits
    public static final int UPPER_LIMIT = 262142;
    /**
     * LOWER_LIMIT is one below the negation of UPPER_LIMIT (-262142 - 1 = -262143), so the allowed
     * span is one wider on the negative side.
     */
    public static final int LOWER_LIMIT = -262143;
    
    // Code constants
    public static final byte CODE_0 = 0;
    /**
     * The byte codes cover every whole number from 0 to 11, although CODE_11 is declared ahead of
     * CODE_1.
     */
    public static final byte CODE_11 = 11;
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_5 = 5;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_10 = 10;
    
    /**
     * NONE is -1, so it can never equal any of the byte codes above, which are all 0 or greater.
     */
    public static final int NONE = -1;
    
    // Member variables
    protected final ObjectList<ContextModel> contextModels = new ObjectList<>(2);
    protected final ObjectList<TileRectangle> rectangles = new ObjectList<>(2);
    protected final BitContext bitContextA = new BitContext((byte) 0);
    protected final ContextModel ctxA = new ContextModel(0);
    protected final ContextModel ctxB = new ContextModel(0);
    protected final ContextModel ctxC = new ContextModel(0);
    /**
     * selectModelExtended reads index mode from bitContexts, contextList and contextModels
     * together, so these three lists must stay the same length for any mode in use.
     */
    protected final ObjectList<ContextModel> contextList = new ObjectList<>(2);
    protected final BitmapMask maskA = new BitmapMask(2);
    protected final int[] counters = new int[3];
    /**
     * The extended flag is fixed at construction and decides how the selectors in ModelSelector
     * turn low, high and threshold into a model choice.
     */
    protected final boolean extended;
    protected final ObjectList<BitContext> bitContexts = new ObjectList<>(2);
    protected final BitContext bitContextB = new BitContext((byte) 0);
    protected final ContextModel ctxD = new ContextModel(0);
    /**
     * These model references are not final and can be swapped through their setters. Each setter
     * stores the caller's object itself, so the caller and the codec then share one instance.
     */
    protected ContextModel primaryModel = new ContextModel(0);
    protected ContextModel secondaryModel = new ContextModel(0);
    protected ContextModel tertiaryModel = new ContextModel(0);
    protected ContextModel quaternaryModel = new ContextModel(0);
    /**
     * Once setByteBuffer or setLargeByteBuffer has run, the buffers can have any length, so
     * callers should check the length rather than assume 1024 or 2048 bytes.
     */
    protected byte[] byteBuffer = new byte[1024];
    protected byte[] largeByteBuffer = new byte[2048];
    protected ContextModel auxModelA = new ContextModel(0);
    protected ContextModel auxModelB = new ContextModel(0);
    protected ContextModel auxModelC = new ContextModel(0);
    protected ContextModel auxModelD = new ContextModel(0);
    protected boolean enabled;
    protected int levelA;
    protected int levelB;
    protected ContextModel pendingModelA = new ContextModel(0);
    protected ContextModel pendingModelB = new ContextModel(0);
    protected BitmapMask maskB = new BitmapMask(2);
    protected ContextModel tempModelA = new ContextModel(0);
    protected ContextModel tempModelB = new ContextModel(0);
    protected int valueA;
    protected int valueB;
    protected int valueC;
    protected int valueD;
    protected int valueE;
    protected boolean ready;
    protected int counter;
    /**
     * stateCounter is private and reached only through the final getter and setter, so no subclass
     * can change how it is read or written.
     */
    private int stateCounter;
    
    // Constructor
    protected BaseCodec(boolean extended) {
        this.extended = extended;
        
        // Initialize byte arrays with zeros
        Arrays.fill(byteBuffer, (byte) 0);
        Arrays.fill(largeByteBuffer, (byte) 0);
        
        // Add initial bit context
        bitContexts.addItem(new BitContext((byte) 0));
        
        // Add initial context models
        contextModels.addItem(new ContextModel(0));
        // After these adds, each of the three lists holds exactly one entry at index 0. The
        // counter below starts at 1 to match that count. selectModelSimple stores the counter in
        // the incoming model, appends one entry to each list and then increments the counter, so
        // the count and the lists stay in step.
        contextList.addItem(new ContextModel(0));
        
        // Initialize state counter
        stateCounter = 1;
    }
    
    // Properties
    protected static int getUpperLimit() {
        // The static getters return the constants unchanged.
        return UPPER_LIMIT;
    }
    
    protected static int getLowerLimit() {
        return LOWER_LIMIT;
    }
    
    protected static byte getCode0() {
        return CODE_0;
    }
    
    protected static byte getCode11() {
        return CODE_11;
    }
    
    protected ContextModel getPrimaryModel() {
        return primaryModel;
    }
    
    protected void setPrimaryModel(ContextModel value) {
        primaryModel = value;
    }
    
    protected ContextModel getSecondaryModel() {
        return secondaryModel;
    }
    
    protected void setSecondaryModel(ContextModel value) {
        secondaryModel = value;
    }
    
    protected ContextModel getTertiaryModel() {
        return tertiaryModel;
    }
    
    protected void setTertiaryModel(ContextModel value) {
        tertiaryModel = value;
    }
    
    protected ContextModel getQuaternaryModel() {
        return quaternaryModel;
    }
    
    protected void setQuaternaryModel(ContextModel value) {
        quaternaryModel = value;
    }
    
    protected byte[] getByteBuffer() {
        return byteBuffer;
    }
    
    protected void setByteBuffer(byte[] value) {
        byteBuffer = value;
    }
    
    protected byte[] getLargeByteBuffer() {
        return largeByteBuffer;
    }
    
    protected void setLargeByteBuffer(byte[] value) {
        largeByteBuffer = value;
    }
    
    protected ContextModel getAuxModelA() {
        return auxModelA;
    }
    
    protected void setAuxModelA(ContextModel value) {
        auxModelA = value;
    }
    
    protected ContextModel getAuxModelB() {
        return auxModelB;
    }
    
    protected void setAuxModelB(ContextModel value) {
        auxModelB = value;
    }
    
    protected ContextModel getAuxModelC() {
        return auxModelC;
    }
    
    protected void setAuxModelC(ContextModel value) {
        auxModelC = value;
    }
    
    protected ContextModel getAuxModelD() {
        return auxModelD;
    }
    
    protected void setAuxModelD(ContextModel value) {
        auxModelD = value;
    }
    
    protected boolean isEnabled() {
        return enabled;
    }
    
    protected void setEnabled(boolean value) {
        enabled = value;
    }
    
    protected int getLevelA() {
        return levelA;
    }
    
    protected void setLevelA(int value) {
        levelA = value;
    }
    
    protected int getLevelB() {
        return levelB;
    }
    
    protected void setLevelB(int value) {
        levelB = value;
    }
    
    protected ContextModel getPendingModelA() {
        return pendingModelA;
    }
    
    protected void setPendingModelA(ContextModel value) {
        pendingModelA = value;
    }
    
    protected ContextModel getPendingModelB() {
        return pendingModelB;
    }
    
    protected void setPendingModelB(ContextModel value) {
        pendingModelB = value;
    }
    
    protected BitmapMask getMaskB() {
        return maskB;
    }
    
    protected void setMaskB(BitmapMask value) {
        maskB = value;
    }
    
    protected ContextModel getTempModelA() {
        return tempModelA;
    }
    
    protected void setTempModelA(ContextModel value) {
        tempModelA = value;
    }
    
    protected ContextModel getTempModelB() {
        return tempModelB;
    }
    
    protected void setTempModelB(ContextModel value) {
        tempModelB = value;
    }
    
    /**
     * Extended mode, as the selectors apply it: when low < threshold <= high, they call decodeBit
     * with the flag value >= threshold; otherwise the result is simply value >= threshold. In
     * non-extended mode the result is true when low >= threshold. Otherwise it is decodeBit(false,
     * ...) when high >= threshold, and false when it is not.
     */
    public boolean isExtended() {
        return extended;
    }
    
    public ObjectList<BitContext> getBitContexts() {
        return bitContexts;
    }
    
    public final int getStateCounter() {
        return stateCounter;
    }
    
    /**
     * Only selectModelSimple advances this counter in the shown code, adding one for each triple
     * it appends.
     */
    public final void setStateCounter(int value) {
        stateCounter = value;
    }
    
    public ObjectList<ContextModel> getContextList() {
        return contextList;
    }
    
    public ObjectList<ContextModel> getContextModels() {
        return contextModels;
    }
    
    // Properties/Methods that need to be implemented/overridden by subclasses
    public abstract boolean decodeBit(boolean contextFlag, BitContext context);
    /**
     * Only decodeBit is public among the abstract methods, and ModelSelector calls it with a flag
     * and a BitContext taken from the lists above.
     */
    protected abstract void decodeRow(Dimensions16 dimensions, int rowCount, int columnCount);
    protected abstract void decodeRegion(Bitmap2 bitmapA, Bitmap2 bitmapB, Rectangle2 rect1, Rectangle2 rect2, int uVar);
    protected abstract void decodeTile(Bitmap2 bitmap, int row, int col, int width, int height, int offset);
    protected abstract void checkDictionary(ImageNode node);
    protected abstract void decodeRun(Bitmap2 bitmap, int length);
    protected abstract void decodeOffsets(Bitmap2 bitmap, int row, int col, int count);
    protected abstract int decodeValue(int baseValue, ContextModel model);
    protected abstract int decodeByte(boolean contextFlag, byte[] buffer, int size);
    protected abstract String decodeString(String value);
    protected abstract int decodeEntry(int contextValue, ImageNode node);
    protected abstract int decodeIndex(int value);
    
    // Protected helper methods
    protected static int contextForRegion(Bitmap2 a, Bitmap2 b, Rectangle2 rect, int l1, int l2, int ca) {
        // Java evaluates shifts before &, and & before |, so this computes (x*2 & 0x636) OR'ed
        // with four shifted pixel reads and y shifted left 7. For example, x = 5 gives 10 & 0x636
        // = 2. The fields can overlap, so the OR can merge bits from different reads.
        return rect.getX() * 2 & 0x636 |
               a.getPixel(rect.getWidth() + ca + 1) << 8 |
               b.getPixel(rect.getHeight() + ca) << 6 |
               b.getPixel(l1 + ca + 1) << 3 |
               b.getPixel(l2 + ca + 1) |
               rect.getY() << 7;
    }
    
    protected static int contextForRow(Bitmap2 b, int l1, int p1, int p2, int p3, int bx, int ca) {
        // This works out as (l1*2 & 0x37a) | pixel<<2 | pixel<<7 | p1. For l1 = 3, 6 & 0x37a = 2.
        // p1 is OR'ed in without a shift, so it lands in the low bits and can collide with the
        // other fields.
        return l1 * 2 & 0x37a |
               b.getPixel(p3 + ca + 2) << 2 |
               b.getPixel(p2 + ca + 1) << 7 |
               p1;
    }
    
    protected static int contextForPoint(Bitmap2 a, Bitmap2 b, Point2 pt, int p3, int p2, int p5, int bx) {
        // This packs eleven reads from bit 10 down to bit 0. Three come from a around
        // pt.getX()+bx, one from a at pt.getY()+bx-1, one from b at p3+bx, then three each from b
        // around p2+bx and around p5+bx. The neighbours of each centre are taken at offsets -1, 0
        // and +1.
        return (a.getPixel(pt.getX() + bx - 1) << 10) |
                (a.getPixel(pt.getX() + bx) << 9) |
                (a.getPixel(pt.getX() + bx + 1) << 8) |
                (a.getPixel(pt.getY() + bx - 1) << 7) |
                (b.getPixel(p3 + bx) << 6) |
                (b.getPixel(p2 + bx - 1) << 5) |
                (b.getPixel(p2 + bx) << 4) |
                (b.getPixel(p2 + bx + 1) << 3) |
                (b.getPixel(p5 + bx - 1) << 2) |
                (b.getPixel(p5 + bx) << 1) |
                b.getPixel(p5 + bx + 1);
    }
    
    protected static int contextForRun(Bitmap2 b, int p3, int p2, int p5, int bx) {
        // This packs ten reads from bit 9 down to bit 0: three from b around p3+bx (offsets -1 to
        // +1), five around p2+bx (offsets -2 to +2), and two at p5+bx-2 and p5+bx-1. The p5 row is
        // read only to the left of bx.
        return b.getPixel(p3 + bx - 1) << 9 |
               b.getPixel(p3 + bx) << 8 |
               b.getPixel(p3 + bx + 1) << 7 |
               b.getPixel(p2 + bx - 2) << 6 |
               b.getPixel(p2 + bx - 1) << 5 |
               b.getPixel(p2 + bx) << 4 |
               b.getPixel(p2 + bx + 1) << 3 |
               b.getPixel(p2 + bx + 2) << 2 |
               b.getPixel(p5 + bx - 2) << 1 |
               b.getPixel(p5 + bx - 1);
    }
}
