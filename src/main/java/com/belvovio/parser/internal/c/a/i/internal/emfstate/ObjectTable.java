/*
 * Holds the graphics objects a metafile defines, keyed by integer id, beside a per-instance table
 * of predefined objects whose ids carry the STOCK_FLAG bit, and tracks which pen, brush, font and
 * palette ids are selected. getObject checks the predefined table before the file objects, so
 * putObject cannot override a predefined id. selectObject classifies the object behind an id and
 * records it in the matching selection field, and the getSelected methods resolve those ids afresh
 * on each call. saveState and restoreState push and pop the four ids together and must be called
 * in matching pairs.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfstate;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.MetaObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.consts.EmfStockObject;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfBasePen;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogBrushEx;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogFont;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogPalette;
import com.belvovio.parser.internal.c.a.i.fileformats.emf.emf.objects.EmfLogPen;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfPitchAndFamily;
import com.belvovio.parser.internal.c.a.i.fileformats.wmf.objects.WmfRegion;
import com.belvovio.parser.internal.c.a.i.internal.collections.StringStack;
import com.belvovio.parser.internal.c.a.i.internal.colors.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.i.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.c.a.i.internal.maps.IntMap;
import com.belvovio.parser.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.Int32Formatter;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;

public class ObjectTable {
    /**
     * Bit 31; every id in the predefined table has it set, and deleteObject refuses to remove any
     * id carrying it.
     */
    public static final int STOCK_FLAG = 0x80000000;
    /**
     * Built anew for each table, so the colors selectObject writes into its entries affect only
     * this instance; two ids map to null and several font ids take the entry stored for
     * 0x8000000C.
     */
    private final IntMap<MetaObject> stockObjects;
    private final IntMap<MetaObject> objects;
    private final com.belvovio.parser.internal.c.a.i.internal.collections.StringStack<Integer> idStack = new StringStack<Integer>();
    /**
     * Selection fields hold ids, not objects, so deleting or replacing a selected object changes
     * what the getSelected methods return.
     */
    private int penId;
    private int brushId;
    private int fontId;
    private int paletteId;

    public ObjectTable() {
        this.stockObjects = createStockObjects();
        this.objects = new IntMap<MetaObject>();
        this.resetSelection();
    }

    /**
     * Casts the resolved object and returns null when the id maps to nothing, for example after
     * 0x80000008 was selected.
     */
    public EmfBasePen getSelectedPen() {
        return (EmfBasePen) this.getObject(this.penId);
    }

    public MetaObject getSelectedBrush() {
        return this.getObject(this.brushId);
    }

    public EmfLogFont getSelectedFont() {
        return (EmfLogFont) this.getObject(this.fontId);
    }

    public EmfLogPalette getSelectedPalette() {
        return (EmfLogPalette) this.getObject(this.paletteId);
    }

    /**
     * An id present in neither map returns null, and so does a predefined id whose entry is null.
     */
    public MetaObject getObject(int id) {
        if (stockObjects.containsKey(id)) {
            return stockObjects.get(id);
        }
        if (objects.containsKey(id)) {
            return objects.get(id);
        }
        return null;
    }

    /**
     * Objects of an unhandled type only log a warning and leave every selection unchanged; region
     * objects are accepted silently.
     */
    public void selectObject(int id) {
        switch (id) {
            // These two ids are taken without a lookup; their table entries are null, so the
            // matching getSelected method then returns null.
            case 0x80000005:
                this.brushId = id;
                break;
            case 0x80000008:
                this.penId = id;
                break;
            // Before switching, the current brush's color is written into the 0x80000012 entry;
            // with no brush object that entry keeps its last color, and a brush that is not an
            // EmfLogBrushEx logs a warning and yields white.
            case 0x80000012: {
                MetaObject brushObj = getObject(this.brushId);
                if (brushObj != null) {
                    int argb32ColorRef = ColorArrayConverter.getWhite();
                    EmfLogBrushEx brush = TypeUtils.as(brushObj, EmfLogBrushEx.class);
                    if (brush != null) {
                        argb32ColorRef = brush.getArgb32ColorRef();
                    } else {
                        DiagnosticLog.warning(StringUtils.concat(new String[]{ObjectsHelper.getType(this).getFullName(), ".SelectObject Id = ", com.belvovio.parser.internal.c.a.i.system.Enum.getName(EmfStockObject.class, id), " BrushObj is ", ObjectsHelper.getType(brushObj).getFullName()}));
                    }
                    ((EmfLogBrushEx) this.stockObjects.get(0x80000012)).setArgb32ColorRef(argb32ColorRef);
                }
                this.brushId = id;
                break;
            }
            // Same pattern for pens: the current pen's color is written into the 0x80000013 entry
            // before that id becomes the selection.
            case 0x80000013: {
                EmfBasePen pen = (EmfBasePen) this.getObject(this.penId);
                if (pen != null) {
                    ((EmfLogPen) this.stockObjects.get(0x80000013)).setArgb32ColorRef(pen.getArgb32ColorRef());
                }
                this.penId = id;
                break;
            }
            default:
                MetaObject meta = this.getObject(id);
                // The field is chosen by the runtime type of the object under the id, so a
                // non-predefined id must be registered with putObject before it is selected.
                if (TypeUtils.is(meta, EmfBasePen.class)) {
                    this.penId = id;
                } else if (meta instanceof EmfLogBrushEx || meta instanceof com.belvovio.parser.internal.c.a.i.internal.brushes.BrushObject) {
                    this.brushId = id;
                } else if (TypeUtils.is(meta, EmfLogFont.class)) {
                    this.fontId = id;
                } else if (TypeUtils.is(meta, EmfLogPalette.class)) {
                    this.paletteId = id;
                } else if (TypeUtils.is(meta, WmfRegion.class)) {
                    // regions are accepted without changing the selection
                } else {
                    DiagnosticLog.warning(StringUtils.concat(new String[]{ObjectsHelper.getType(this).getFullName(), ".SelectObject Unknown object type: ", (meta != null ? ObjectsHelper.getType(meta).getFullName() : "null"), ", Id: ", Int32Formatter.format(id)}));
                }
                break;
        }
    }

    /**
     * Replaces any object already under the id without touching the selection fields, so a
     * selected id then resolves to the new object.
     */
    public void putObject(int id, MetaObject obj) {
        objects.set(id, obj);
    }

    public void deleteObject(int id) {
        // Example: id 3 is removed, while 0x80000006 has bit 31 set and is ignored, so predefined
        // objects stay for the life of the table.
        if ((id & STOCK_FLAG) != STOCK_FLAG) {
            this.objects.remove(id);
        }
    }

    /**
     * Only the ids are saved, so objects deleted between save and restore come back as null
     * selections.
     */
    public void saveState() {
        this.idStack.push(this.penId);
        this.idStack.push(this.brushId);
        this.idStack.push(this.fontId);
        this.idStack.push(this.paletteId);
    }

    public void restoreState() {
        // Pops in the reverse of the push order in saveState; changing either order mixes up the
        // four fields.
        this.paletteId = this.idStack.pop().intValue();
        this.fontId = this.idStack.pop().intValue();
        this.brushId = this.idStack.pop().intValue();
        this.penId = this.idStack.pop().intValue();
    }

    /**
     * Each solid brush color is packed as alpha, red, green, blue bytes; for gray, 255<<24 |
     * 128<<16 | 128<<8 | 128 gives 0xFF808080.
     */
    private static IntMap<MetaObject> createStockObjects() {
        IntMap<MetaObject> tmp = new IntMap<MetaObject>();
        EmfLogBrushEx whiteBrush = new EmfLogBrushEx();
        whiteBrush.setBrushStyle(0);
        whiteBrush.setArgb32ColorRef(255 << 24 | (255 << 16) | (255 << 8) | 255);
        tmp.add(0x80000000, whiteBrush);
        EmfLogBrushEx ltgrayBrush = new EmfLogBrushEx();
        ltgrayBrush.setBrushStyle(0);
        ltgrayBrush.setArgb32ColorRef(255 << 24 | (192 << 16) | (192 << 8) | 192);
        tmp.add(0x80000001, ltgrayBrush);
        EmfLogBrushEx grayBrush = new EmfLogBrushEx();
        grayBrush.setBrushStyle(0);
        grayBrush.setArgb32ColorRef(255 << 24 | (128 << 16) | (128 << 8) | 128);
        tmp.add(0x80000002, grayBrush);
        EmfLogBrushEx dkgrayBrush = new EmfLogBrushEx();
        dkgrayBrush.setBrushStyle(0);
        dkgrayBrush.setArgb32ColorRef(255 << 24 | (64 << 16) | (64 << 8) | 64);
        tmp.add(0x80000003, dkgrayBrush);
        EmfLogBrushEx blackBrush = new EmfLogBrushEx();
        blackBrush.setBrushStyle(0);
        blackBrush.setArgb32ColorRef(255 << 24 | (0 << 16) | (0 << 8) | 0);
        tmp.add(0x80000004, blackBrush);
        tmp.add(0x80000005, null);
        EmfLogPen whitePen = new EmfLogPen();
        whitePen.setPenStyle(0);//PS_SOLID
        whitePen.setWidth(new Point(1, 0));
        whitePen.setArgb32ColorRef(ColorArrayConverter.getWhite());
        tmp.add(0x80000006, whitePen);
        EmfLogPen blackPen = new EmfLogPen();
        blackPen.setPenStyle(0);//PS_SOLID
        blackPen.setWidth(new Point(1, 0));
        blackPen.setArgb32ColorRef(ColorArrayConverter.getBlack());
        tmp.add(0x80000007, blackPen);
        tmp.add(0x80000008, null);
        EmfLogFont oemFixedFont = new EmfLogFont();
        oemFixedFont.setCharSet((byte) -1);
        oemFixedFont.setPitchAndFamily(new WmfPitchAndFamily((byte) 1, (byte) 0));
        tmp.add(0x8000000A, oemFixedFont);
        EmfLogFont ansiFixedFont = new EmfLogFont();
        ansiFixedFont.setCharSet((byte) 0);
        ansiFixedFont.setPitchAndFamily(new WmfPitchAndFamily((byte) 1, (byte) 0));
        tmp.add(0x8000000B, ansiFixedFont);
        EmfLogFont ansiVarFont = new EmfLogFont();
        ansiVarFont.setCharSet((byte) 0);
        ansiVarFont.setPitchAndFamily(new WmfPitchAndFamily((byte) 2, (byte) 0));
        tmp.add(0x8000000C, ansiVarFont);
        // These four ids resolve to the 0x8000000C font entry rather than to a separately
        // constructed EmfLogFont.
        tmp.add(0x8000000D, tmp.get(0x8000000C));
        tmp.add(0x8000000E, tmp.get(0x8000000C));
        tmp.add(0x8000000F, new EmfLogPalette());
        tmp.add(0x80000010, tmp.get(0x8000000C));
        tmp.add(0x80000011, tmp.get(0x8000000C));
        // selectObject casts these two entries to EmfLogBrushEx and EmfLogPen and overwrites their
        // colors, so whatever a() returns here must be of those types.
        tmp.add(0x80000012, tmp.get(0x80000000).a());
        tmp.add(0x80000013, tmp.get(0x80000006).a());
        return tmp;
    }

    /**
     * Applied once from the constructor; every id chosen has a non-null predefined entry, so the
     * getSelected methods return objects on a fresh table.
     */
    private void resetSelection() {
        this.penId = 0x80000007;
        this.brushId = 0x80000000;
        this.fontId = 0x8000000D;
        this.paletteId = 0x8000000F;
    }
}
