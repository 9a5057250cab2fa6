/*
 * Renders a workbook's pages. It paginates sheets into a list of n45 page entries (field c), then
 * draws single pages to bitmaps, graphics or streams, or whole documents through a g_t writer held
 * in b. Rendering temporarily changes the workbook: row and cell helpers are installed, flag words
 * are set, too-wide columns are narrowed and every shape is given i(2). The arrays p, q, r, s and
 * t and the maps v, w and x remember what to put back. Most paging and render methods first call
 * c(...) or d(...) to apply that state, and end with a(boolean) in a finally block, which undoes
 * it and restores CheckExcelRestriction. PDF saves also resolve hyperlink targets into k, collect
 * HYPERLINK formula results into h through the nested calculation engine, and write bookmarks and
 * link destinations after all pages are out.
 */
package com.belvovio.parser.internal.c.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class z4m {
    final HashMap d;
    /**
     * The workbook being rendered; every sheet index used below is a position in its worksheet
     * collection.
     */
    private Workbook i;
    /**
     * Page entries (n45) built by pagination, in output order; a page index given to the render
     * methods is a position in this list. PDF and XPS saves set it to null, so pages must be
     * paginated again before single pages can be rendered.
     */
    ArrayList c;
    /**
     * Handed to each PDF page entry as its s field; a() later reads it as key to Cell and pairs it
     * with m and l.
     */
    private HashMap n;
    /**
     * Handed to PDF page entries as r; a() reads it as Cell to a string made of three
     * '_'-separated parts.
     */
    private HashMap m;
    /**
     * Bookmark entries stored as keys with null values before PDF pages are drawn; handed to each
     * page entry as t.
     */
    private HashMap o;
    HashMap a = new HashMap();
    /**
     * Handed to PDF page entries as q; a() reads it with the same keys as n to find the o1b
     * objects it renames.
     */
    private HashMap l;
    /**
     * Current page writer. PDF and XPS saves create it and set it back to null when done;
     * pagination and most single-page render methods call it, so it must be set before they run.
     */
    g_t b = null;
    /**
     * CheckExcelRestriction as it was at construction; the setting is forced to false while
     * rendering and set back to this value by a(boolean).
     */
    private boolean j;
    /**
     * Per-sheet row state (rows.a) captured after preparing each sheet; d installs it again before
     * every render.
     */
    private s31[] p;
    /**
     * Per-sheet o3 helpers installed as cells.d on fully prepared sheets.
     */
    private l7i[] q;
    /**
     * Per-sheet t0y helpers installed as cells.c on fully prepared sheets.
     */
    private f0d[] r;
    /**
     * Per-sheet rows.b values. A non-null slot marks a sheet fully prepared by a(Worksheet,
     * ImageOrPrintOptions, boolean), which is why d and a(boolean) touch rows.b and the cell
     * helpers only for those sheets.
     */
    private u44[] s;
    /**
     * A fresh map for each sheet that has tables, created when that sheet is fully prepared.
     */
    HashMap[] e;
    /**
     * Flag words saved just before they are changed: one slot per sheet for worksheet.b, plus a
     * last slot at index p.length for the workbook-level i.c. a(boolean) passes the bitwise
     * complement of each saved word back.
     */
    private int[] t;
    /**
     * Hyperlink to target Cell map, rebuilt by a(SheetSet) for each PDF save and handed to every
     * page entry as p.
     */
    private HashMap k;
    /**
     * Memory reading at the last cleanup; the page loops call v6h.a() and v6h.b() only when a new
     * reading exceeds it by more than 100000000, then raise it to that reading.
     */
    private long u = 100000000L;
    boolean f = false;
    /**
     * Sheet index to j79 entry, read by the t_0 render method; it must hold an entry for the
     * page's sheet or that method fails.
     */
    HashMap g;
    /**
     * Per-sheet hyperlinks made from HYPERLINK formulas during a PDF save with formula
     * calculation; stays null when no such calculation ran.
     */
    HyperlinkCollection[] h = null;
    /**
     * Sheet index to the shape ai() values saved before hiding; the entry is set to null on
     * restore.
     */
    private HashMap v;
    /**
     * Sheet index to a map of column index to original width in inches for columns that were
     * narrowed. An entry, even an empty map, means the sheet has already been checked.
     */
    private HashMap w;
    /**
     * Sheet index to the single width every narrowed column of that sheet is set to.
     */
    private HashMap x;

    /**
     * All per-sheet arrays are sized from the sheet count at this moment, and t gets one extra
     * slot for the workbook-level flag word; sheet indices at or past that count have no slot.
     */
    z4m(Workbook wbook) {
        this.d = new HashMap();
        this.v = new HashMap();
        this.w = new HashMap();
        this.x = new HashMap();
        this.i = wbook;
        this.j = wbook.getSettings().getCheckExcelRestriction();
        this.c = new ArrayList();
        this.n = new HashMap();
        this.m = new HashMap();
        this.o = new HashMap();
        this.l = new HashMap();
        this.p = new s31[wbook.getWorksheets().getCount()];
        this.q = new l7i[this.p.length];
        this.r = new f0d[this.p.length];
        this.s = new u44[this.p.length];
        this.t = new int[this.p.length + 1];
        this.e = new HashMap[this.p.length];
        this.g = new HashMap();
    }

    /**
     * Renders one page through g_.a and returns the size array g_.a fills in, starting as {1, 1},
     * or null when the index is past the last page. CellsException is logged with o1b.b and passed
     * on; any other exception is logged and becomes CellsException code 4 with the same message.
     * The finally restores workbook state even on the early null return.
     */
    int[] a(int pageIndex, com.belvovio.parser.internal.c.a.c.b.a.d.w64 output, r_x renderedPage, ImageOrPrintOptions opts) throws Exception {
        int[] pageSize = { 1, 1 };
        try {
            if (pageIndex >= this.c.size()) {
                return null;
            }
            this.d(opts);
            final n45 renderedEntry = (n45) this.c.get(pageIndex);
            // g_.a is not given the r_x directly; it receives it through the entry's j field.
            renderedEntry.j = renderedPage;
            g_.a(renderedEntry, output, this.b, opts, pageSize);
        } catch (CellsException x) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x);
            throw x;
        } catch (Exception x2) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x2);
            throw new CellsException(4, x2.getMessage());
        } finally {
            this.a(false);
        }
        return pageSize;
    }

    /**
     * Same bracket as the method above, but draws through n2.a and returns nothing; an index past
     * the last page quietly produces no output.
     */
    void a(int pageIndex, com.belvovio.parser.internal.c.a.c.b.a.d.w64 output, ImageOrPrintOptions opts) throws Exception {
        try {
            if (pageIndex >= this.c.size()) {
                return;
            }
            this.d(opts);
            n2.a((n45) this.c.get(pageIndex), output, this.b, opts);
        } catch (CellsException x) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x);
            throw x;
        } catch (Exception x2) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x2);
            throw new CellsException(4, x2.getMessage());
        } finally {
            this.a(false);
        }
    }

    /**
     * Picks the route by format: save format 20 writes the page with an m3f writer, the kind the
     * XpsSaveOptions save also uses; otherwise the image type selects one of five routes. Image
     * types not listed in the switch write nothing and throw nothing.
     */
    void a(int pageIndex, ImageOrPrintOptions opts, com.belvovio.parser.internal.c.a.c.b.a.d.w64 output) throws Exception {
        if (opts.getSaveFormat() == 20) {
            try {
                if (pageIndex >= this.c.size()) {
                    return;
                }
                this.d(opts);
                // The resolver gets the font name from getWorksheets().W() only when
                // CheckWorkbookDefaultFont is on, and null otherwise, together with the configured
                // default font.
                final x0p fontResolver = new x0p(opts.getCheckWorkbookDefaultFont() ? this.i.getWorksheets().W().getName() : null, opts.getDefaultFont());
                final com.belvovio.parser.internal.c.a.c.a.b.m3f xpsOut = new com.belvovio.parser.internal.c.a.c.a.b.m3f(fontResolver, output);
                xpsOut.a((n45) this.c.get(pageIndex));
                xpsOut.a();
            } finally {
                this.a(false);
            }
        } else {
            switch (opts.getImageType()) {
                case 2:
                case 3:
                case 71: {
                    // Types 2, 3 and 71 draw straight to the stream without building a bitmap.
                    this.a(pageIndex, output, opts);
                    break;
                }
                case 5: {
                    // Type 5 rasterizes the page and encodes it with l5.a at the configured
                    // quality; a null bitmap (index out of range) writes nothing, and the bitmap
                    // is released with e() after writing.
                    final com.belvovio.parser.internal.c.a.c.b.a.b.f2m bmp = this.a(pageIndex, opts);
                    if (bmp == null) {
                        break;
                    }
                    com.belvovio.parser.internal.c.a.c.a.b.l5.a(bmp, output, opts.getQuality());
                    bmp.e();
                    break;
                }
                case 7:
                case 66:
                case 6: {
                    // Types 6, 7 and 66 also rasterize, and the bitmap writes itself in the format
                    // b2l gives for the image type.
                    final com.belvovio.parser.internal.c.a.c.b.a.b.f2m bmp = this.a(pageIndex, opts);
                    if (bmp == null) {
                        break;
                    }
                    bmp.a(output, b2l.a(opts.getImageType()));
                    bmp.e();
                    break;
                }
                case 67: {
                    // Types 67 and 68 each have their own private writer method below.
                    this.c(pageIndex, opts, output);
                    break;
                }
                case 68: {
                    this.b(pageIndex, opts, output);
                    break;
                }
            }
        }
    }

    /**
     * Draws one page through the shared writer b, passing the getEmbededImageNameInSvg option,
     * then calls b.c(). There is no range check here, so an index past the end makes ArrayList.get
     * throw IndexOutOfBoundsException, and exceptions are not turned into CellsException.
     */
    private void b(int pageIndex, ImageOrPrintOptions opts, com.belvovio.parser.internal.c.a.c.b.a.d.w64 output) throws Exception {
        try {
            this.d(opts);
            final n45 entry = (n45) this.c.get(pageIndex);
            this.b.a(entry, output, opts.getEmbededImageNameInSvg());
            this.b.c();
        } finally {
            this.a(false);
        }
    }

    /**
     * Renders one page through q_k.a after loading the t_0 cache with values from the page entry
     * and with the two values stored in g for the page's sheet. The cache is attached to the entry
     * as k and given the entry's z first, so q_k.a reaches it through the entry. Returns null when
     * the index is past the last page.
     */
    int[] a(int pageIndex, com.belvovio.parser.internal.c.a.c.b.a.d.w64 output, final t_0 cache, ImageOrPrintOptions opts) throws Exception {
        int[] pageSize = { 1, 1 };
        try {
            if (pageIndex >= this.c.size()) {
                return null;
            }
            this.d(opts);
            final n45 entry = (n45) this.c.get(pageIndex);
            cache.g = entry.c.c.b;
            cache.h = entry.c.c.d;
            cache.i = entry.c.c.a;
            cache.j = entry.c.c.c;
            cache.e = entry.c.n;
            cache.f = entry.c.o;
            // g is keyed by sheet index; a missing entry leaves itemEntry null, the next line
            // throws, and the caller sees CellsException code 4.
            final j79 itemEntry = (j79) this.g.get(entry.a.getIndex());
            cache.d[0] = itemEntry.c[0];
            cache.d[1] = itemEntry.c[1];
            entry.k = cache;
            entry.k.a = entry.z;
            q_k.a(entry, output, this.b, opts, pageSize);
        } catch (CellsException x) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x);
            throw x;
        } catch (Exception x2) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x2);
            throw new CellsException(4, x2.getMessage());
        } finally {
            this.a(false);
        }
        return pageSize;
    }

    /**
     * Hands the whole job to n27 with this object, without the d and a(false) bracket the other
     * page methods use.
     */
    private void c(int pageIndex, ImageOrPrintOptions opts, com.belvovio.parser.internal.c.a.c.b.a.d.w64 output) throws Exception {
        new n27().a(output, opts, pageIndex, this);
    }

    /**
     * Opens the target file through f5 in mode 2 and closes it in the finally, so the file is
     * closed even when rendering throws.
     */
    void a(int pageIndex, String filePath, ImageOrPrintOptions options) throws Exception {
        com.belvovio.parser.internal.c.a.c.b.a.d.f5 file = new com.belvovio.parser.internal.c.a.c.b.a.d.f5(filePath, 2);
        try {
            this.a(pageIndex, options, file);
        } finally {
            if (file != null) {
                file.close();
            }
        }
    }

    /**
     * Draws one page onto a caller's v6h: saves its state with g(), sets mode 2, clears with
     * white, scales, draws, and puts the saved state back. Returns false when the index is past
     * the last page and true after drawing.
     */
    boolean a(int pageIndex, ImageOrPrintOptions options, com.belvovio.parser.internal.c.a.c.b.a.b.v6h graphics) throws Exception {
        try {
            if (pageIndex >= this.c.size()) {
                return false;
            }
            this.d(options);
            final n45 entry = (n45) this.c.get(pageIndex);
            final com.belvovio.parser.internal.c.a.c.b.a.b.a.z6 gstate = graphics.g();
            graphics.a(2);
            graphics.a(Color.getWhite());
            // The scale on each axis is the resolution divided by k9v.a(); a resolution twice
            // k9v.a() gives a scale of 2.
            graphics.a((float) options.getHorizontalResolution() / k9v.a(), (float) options.getVerticalResolution() / k9v.a());
            this.b.a(entry, graphics);
            this.b.c();
            graphics.a(gstate);
        } catch (CellsException x) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x);
            throw x;
        } catch (Exception x2) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x2);
            throw new CellsException(4, x2.getMessage());
        } finally {
            this.a(false);
        }
        return true;
    }

    /**
     * Rasterizes one page into a new f2m bitmap; the caller owns it and must release it with e().
     * Returns null when the index is past the last page, and throws CellsException code 6 when
     * entry.f times entry.g is below 0.001.
     */
    com.belvovio.parser.internal.c.a.c.b.a.b.f2m a(int pageIndex, ImageOrPrintOptions options) throws Exception {
        final int[] pageSize = { 1, 1 };
        n45 entry = null;
        com.belvovio.parser.internal.c.a.c.b.a.b.f2m pageBitmap = null;
        com.belvovio.parser.internal.c.a.c.b.a.b.f2m bmp = null;
        try {
            if (pageIndex >= this.c.size()) {
                return null;
            }
            this.d(options);
            entry = (n45) this.c.get(pageIndex);
            if (entry.f * entry.g < 0.001) {
                throw new CellsException(6, "The width or height of the output image is zero.");
            }
            float fx = 0.0f;
            float fy = 0.0f;
            // A fixed pixel size (options.g by options.h, both positive) takes priority over
            // resolution. Example: options.g 800, options.h 600, and a page whose entry.f times
            // k9v.a() is 400 and entry.g times k9v.a() is 600 give fx 2 and fy 1, so the bitmap is
            // 800 by 600 and the page is stretched.
            if (options.g > 0 && options.h > 0) {
                int w0 = options.g;
                int h0 = options.h;
                fx = (float)(options.g / (entry.f * k9v.a()));
                fy = (float)(options.h / (entry.g * k9v.a()));
                // With options.i the smaller factor is used on both axes and the bitmap is cut
                // down to fit: in the example both become 1 and the bitmap is ceil(400) by
                // ceil(600), 400 by 600.
                if (options.i) {
                    fx = fy = Math.min(fx, fy);
                    w0 = (int)Math.ceil(entry.f * k9v.a() * fx);
                    h0 = (int)Math.ceil(entry.g * k9v.a() * fy);
                }
                pageBitmap = com.belvovio.parser.internal.c.a.c.a.b.l5.a(w0, h0, options.a());
            } else {
                // Otherwise the bitmap size is entry.f and entry.g times the two resolutions,
                // rounded up; entry.f 8.5 and entry.g 11 at 100 give 850 by 1100.
                pageBitmap = com.belvovio.parser.internal.c.a.c.a.b.l5.a((int)Math.ceil(entry.f * options.getHorizontalResolution()), (int)Math.ceil(entry.g * options.getVerticalResolution()), options.a());
                // When CellsHelper.a(pageBitmap) is false the scale divides each resolution by the
                // bitmap's k() and l(); when it is true it divides by k9v.a(), as in the
                // fixed-size branch.
                if (!CellsHelper.a(pageBitmap)) {
                    fx = options.getHorizontalResolution() / pageBitmap.k();
                    fy = options.getVerticalResolution() / pageBitmap.l();
                } else {
                    fx = (float)options.getHorizontalResolution() / k9v.a();
                    fy = (float)options.getVerticalResolution() / k9v.a();
                }
            }
            pageSize[0] = pageBitmap.n().b();
            pageSize[1] = pageBitmap.n().c();
            final com.belvovio.parser.internal.c.a.c.b.a.b.v6h graphics = com.belvovio.parser.internal.c.a.c.b.a.b.v6h.a(pageBitmap);
            graphics.a(2);
            graphics.a(options.f);
            // Transparent output clears to Color.getEmpty(), all other output to white.
            if (options.getTransparent()) {
                graphics.a(Color.getEmpty());
            } else {
                graphics.a(Color.getWhite());
            }
            graphics.a(fx, fy);
            this.b.a(entry, graphics);
            this.b.c();
            graphics.e();
            // The bitmap is tagged with the requested resolutions only after drawing is done.
            pageBitmap.a((float)options.getHorizontalResolution(), (float)options.getVerticalResolution());
        } finally {
            this.a(false);
        }
        // Black-and-white page setups are converted with e5s.a unless options.c or entry.C is set;
        // the colour bitmap is released at once, so only the converted one reaches the caller.
        // This step runs after the finally, so it is skipped when drawing threw.
        if (!options.c && !entry.C && entry.a.getPageSetup().getBlackAndWhite()) {
            bmp = e5s.a(pageBitmap);
            pageBitmap.e();
        } else {
            bmp = pageBitmap;
        }
        return bmp;
    }

    /**
     * Writes all pages into one stream: image type 67 goes through n27 with the whole page list,
     * save format 20 goes through a local g_t over an m3f writer, and every other combination
     * writes nothing and returns false. Within format 20, false also comes back when the
     * workbook's i.g.b() check stops the loop.
     */
    boolean a(com.belvovio.parser.internal.c.a.c.b.a.d.w64 output, ImageOrPrintOptions opts) throws Exception {
        final int fileType = opts.getImageType();
        try {
            this.d(opts);
            if (fileType == 67) {
                new n27().a(output, opts, this.c, this);
                return true;
            }
            if (opts.getSaveFormat() == 20) {
                final x0p fontResolver = new x0p(opts.getCheckWorkbookDefaultFont() ? this.i.getWorksheets().W().getName() : null, opts.getDefaultFont());
                final com.belvovio.parser.internal.c.a.c.a.b.m3f xpsOut = new com.belvovio.parser.internal.c.a.c.a.b.m3f(fontResolver, output);
                final g_t xpsWriter = new g_t(xpsOut);
                // A local writer is used here, so the field b is left as it was.
                xpsWriter.a(opts.getPageIndex());
                int lastSheetIndex = -1;
                // Pages are visited from index 0 up to the page index plus the page count minus
                // one: page index 2 and count 3 visit indices 0 to 4, all handed to the writer,
                // which was given the page index above.
                for (int index = 0; index < this.c.size() && index - opts.getPageIndex() < opts.getPageCount(); ++index) {
                    final n45 entry = (n45) this.c.get(index);
                    // The writer's b() runs whenever a page belongs to a different sheet than the
                    // page before, never before the first page.
                    if (entry.a.getIndex() != lastSheetIndex && lastSheetIndex != -1) {
                        xpsWriter.b();
                    }
                    // On every 200th page (200, 400, ...) memory is read, and cleanup runs only
                    // when it has grown more than 100000000 above u. Example: u 100000000 and a
                    // reading of 250000000 differ by 150000000, so cleanup runs and u becomes
                    // 250000000.
                    if (index % 200 == 0 && index != 0) {
                        final long memory = com.belvovio.parser.internal.c.a.c.b.a.v6h.a(false);
                        if (memory - this.u > 100000000L) {
                            this.u = memory;
                            com.belvovio.parser.internal.c.a.c.b.a.v6h.a();
                            com.belvovio.parser.internal.c.a.c.b.a.v6h.b();
                        }
                    }
                    try {
                        xpsWriter.a(entry);
                    } catch (Exception x) {
                        com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x);
                    }
                    lastSheetIndex = entry.a.getIndex();
                    // When i.g.b() is true the method returns false at once, without calling c()
                    // on the writer.
                    if (this.i.g.b()) {
                        return false;
                    }
                }
                xpsWriter.c();
                return true;
            }
            if (output != null) {
                return false;
            }
        } finally {
            this.a(false);
        }
        return false;
    }

    /**
     * Prepares every sheet for paging the whole workbook: visible sheets get the full preparation
     * without touching other sheets, hidden sheets only have row state 16 captured into p. The
     * workbook-level flag word is then saved into t's last slot and changed; a(boolean) reverses
     * all of it.
     */
    private void c(ImageOrPrintOptions opts) throws Exception {
        this.i.getSettings().setCheckExcelRestriction(false);
        for (int index = 0; index < this.p.length; ++index) {
            final Worksheet worksheet = this.i.getWorksheets().get(index);
            if (worksheet.isVisible()) {
                this.a(worksheet, opts, false);
            } else {
                final Cells cells = worksheet.getCells();
                // Hidden sheets leave s null, so the cell helpers are never installed or removed
                // for them.
                cells.getRows().a(16);
                this.p[index] = cells.getRows().a;
            }
        }
        this.t[this.p.length] = this.i.c.a();
        this.i.c.a(v6z.a(25165825, 0), 2);
    }

    /**
     * Full preparation of one sheet: narrow columns, hide shapes, capture row states into p and s,
     * install new t0y and o3 helpers on the Cells, then save and change its flag word. With all
     * set, every other sheet only has its flag word saved, not changed, and, unless its b.c(9) is
     * true, row state 16 captured.
     */
    private void a(Worksheet worksheet, ImageOrPrintOptions opts, boolean all) throws Exception {
        this.i.getSettings().setCheckExcelRestriction(false);
        this.c(worksheet, opts);
        this.a(worksheet);
        final Cells cells = worksheet.getCells();
        final int sheetIndex = worksheet.getIndex();
        // Both row results are stored so d can install them again after a(boolean) has reset the
        // rows.
        cells.getRows().a(17);
        this.p[sheetIndex] = cells.getRows().a;
        cells.getRows().a(2, true);
        this.s[sheetIndex] = cells.getRows().b;
        this.r[sheetIndex] = new t0y(cells, 16383);
        cells.c = this.r[sheetIndex];
        this.q[sheetIndex] = new o3(cells, -1, -1);
        cells.d = this.q[sheetIndex];
        // The workbook flag word is saved here before any change; with all set it is read again
        // and changed below.
        this.t[this.p.length] = this.i.c.a();
        final a0 book = worksheet.b;
        // Saving the old word before changing it is what lets a(boolean) hand back its complement.
        this.t[sheetIndex] = book.a();
        book.a(v6z.a(16777216, 0));
        final ListObjectCollection tableCol = worksheet.e();
        // Sheets with tables get a map in e and have a() called on their tables; d calls b() on
        // them before each render.
        if (tableCol != null && tableCol.getCount() > 0) {
            this.e[sheetIndex] = new HashMap();
            tableCol.a();
        }
        if (all) {
            for (int index = 0; index < this.p.length; ++index) {
                if (index != sheetIndex) {
                    final Worksheet other = this.i.getWorksheets().get(index);
                    this.t[index] = other.b.a();
                    if (!other.b.c(9)) {
                        final Cells otherCells = this.i.getWorksheets().get(index).getCells();
                        otherCells.getRows().a(16);
                        this.p[index] = otherCells.getRows().a;
                    }
                }
            }
            this.t[this.p.length] = this.i.c.a();
            this.i.c.a(v6z.a(25165825, 0), 2);
        }
    }

    /**
     * Puts the workbook back into the prepared state before each render, because every earlier
     * call ended by undoing it. Column narrowing and shape hiding run once per run of consecutive
     * entries in c from the same sheet; entries without a sheet are passed over.
     */
    private void d(ImageOrPrintOptions opts) throws Exception {
        this.i.getSettings().setCheckExcelRestriction(false);
        if (this.c != null && this.c.size() > 0) {
            int lastSheetIndex = -1;
            for (final n45 pageEntry : (ArrayList<n45>) this.c) {
                if (pageEntry.a != null) {
                    if (pageEntry.a.getIndex() != lastSheetIndex) {
                        lastSheetIndex = pageEntry.a.getIndex();
                        this.c(pageEntry.a, opts);
                        this.a(pageEntry.a);
                    }
                }
            }
        }
        // Every sheet gets its captured row state back from p; only sheets with a saved s also get
        // rows.b and the t0y and o3 helpers back.
        for (int index = 0; index < this.p.length; ++index) {
            final Worksheet worksheet = this.i.getWorksheets().get(index);
            final Cells cells = worksheet.getCells();
            cells.getRows().a = this.p[index];
            if (this.s[index] != null) {
                cells.getRows().b = this.s[index];
                cells.c = this.r[index];
                cells.d = this.q[index];
            }
            final a0 book = worksheet.b;
            // The flag word is read and saved again each time, so t holds the value from just
            // before the latest change.
            this.t[index] = book.a();
            book.a(v6z.a(16777216, 0));
            final ListObjectCollection tableCol = worksheet.e();
            if (tableCol != null && tableCol.getCount() > 0) {
                tableCol.b();
            }
        }
        this.t[this.p.length] = this.i.c.a();
        this.i.c.a(v6z.a(25165825, 0), 2);
    }

    /**
     * Undoes the preparation: for each sheet it calls rows.a(), and for fully prepared sheets also
     * rows.b(), cells.k() and cells.j(), then hands the complement of the saved flag word to b;
     * the workbook word goes to i.c with restoreRef. Column widths and shape visibilities are put
     * back on all sheets and CheckExcelRestriction returns to its value at construction. Paging
     * and PDF or XPS saves pass true, single-page renders pass false.
     */
    void a(boolean restoreRef) {
        for (int index = 0; index < this.p.length; ++index) {
            final Worksheet worksheet = this.i.getWorksheets().get(index);
            final Cells cells = worksheet.getCells();
            cells.getRows().a();
            if (this.s[index] != null) {
                cells.getRows().b();
                cells.k();
                cells.j();
            }
            worksheet.b.b(~this.t[index]);
        }
        this.i.c.a(~this.t[this.p.length], restoreRef);
        for (final Worksheet worksheet2 : (Iterable<Worksheet>) this.i.getWorksheets()) {
            // w is left in place, so the next preparation of this sheet narrows the same columns
            // again from x instead of measuring them anew.
            this.c(worksheet2);
            this.b(worksheet2);
        }
        this.i.getSettings().setCheckExcelRestriction(this.j);
    }

    /**
     * Saves each shape's ai() value in v by position, then sets every shape to i(2). When l() is
     * null nothing is stored and the later restore does nothing for this sheet.
     */
    private void a(Worksheet worksheet) {
        final ShapeCollection shapes = worksheet.l();
        if (shapes != null) {
            final int[] shapeVisibilities = new int[shapes.getCount()];
            this.v.put(worksheet.getIndex(), shapeVisibilities);
            for (int index = 0; index < shapes.getCount(); ++index) {
                final Shape shape = shapes.get(index);
                shapeVisibilities[index] = shape.ai();
                shape.i(2);
            }
        }
    }

    /**
     * Writes the saved values back by position through getShapes(), so the shape list must have
     * the same order and length as when it was saved. The entry is set to null afterwards, so a
     * second restore does nothing.
     */
    private void b(Worksheet worksheet) {
        final int[] shapeVisibilities = (int[]) this.v.get(worksheet.getIndex());
        if (shapeVisibilities != null) {
            for (int index = 0; index < shapeVisibilities.length; ++index) {
                worksheet.getShapes().get(index).i(shapeVisibilities[index]);
            }
        }
        this.v.put(worksheet.getIndex(), null);
    }

    /**
     * Decides whether columns are narrowed: only for percent-scaled page setups, and with options
     * given only when none of OnePagePerSheet, AllColumnsInOnePagePerSheet and OnlyArea is set.
     * Null options mean yes for any percent-scaled sheet.
     */
    private static boolean a(PageSetup pageSetup, ImageOrPrintOptions options) {
        if (!pageSetup.isPercentScale()) {
            return false;
        }
        if (options == null) {
            return true;
        }
        return !options.getOnePagePerSheet() && !options.getAllColumnsInOnePagePerSheet() && !options.getOnlyArea();
    }

    /**
     * Returns the width left for columns: the printable width from d9o divided by the page scale,
     * minus the heading column width when headings are printed. Example: printable width 540, a
     * d9o factor of 1 and zoom 90 give scale 0.9 and 540 / 0.9 = 600; with a heading width of 20
     * the result is 580.
     */
    private static double a(Worksheet worksheet, CellArea printArea) throws Exception {
        final PageSetup pageSetup = worksheet.getPageSetup();
        final double scale = d9o.a(worksheet)[0] * pageSetup.getZoom() / 100.0;
        double rowNumberWidth = 0.0;
        if (pageSetup.getPrintHeadings()) {
            // The heading width is measured for the number EndRow + 1, so it follows the digits of
            // the last printed row.
            rowNumberWidth = s3o.a(printArea.EndRow + 1, worksheet.d.W()).b();
        }
        double pageWidth = 0.0;
        double pageHeight = 0.0;
        double printableWidth = 0.0;
        double printableHeight = 0.0;
        final double[] pageWidthOut = { 0.0 };
        final double[] pageHeightOut = { 0.0 };
        d9o.a(pageSetup, pageWidthOut, pageHeightOut);
        pageWidth = pageWidthOut[0];
        pageHeight = pageHeightOut[0];
        final double[] printableWidthOut = { 0.0 };
        final double[] printableHeightOut = { 0.0 };
        d9o.a(worksheet, printableWidthOut, printableHeightOut, pageWidth, pageHeight);
        printableWidth = printableWidthOut[0];
        printableHeight = printableHeightOut[0];
        // Margins that leave no room give a negative printable width, reported as CellsException
        // code 11 with both margins in the message.
        if (printableWidth < 0.0) {
            throw new CellsException(11, "Invalid left or right margin, " + "Left margin in inch: " + pageSetup.getLeftMarginInch() + ", Right margin in inch: " + pageSetup.getRightMarginInch());
        }
        if (printableHeight < 0.0) {
            throw new CellsException(11, "Invalid top or bottom margin, " + "Top margin in inch: " + pageSetup.getTopMarginInch() + ", Bottom margin in inch: " + pageSetup.getBottomMarginInch());
        }
        final double remained = printableWidth / scale - rowNumberWidth;
        return remained;
    }

    // Narrows columns wider than the printable width; the original widths are kept for restoring.
    private void c(Worksheet worksheet, ImageOrPrintOptions opts) throws Exception {
        // On a repeat call the recorded columns are set back to the stored narrow width. x is read
        // only inside the loop, so a sheet whose map is empty never unboxes a missing x value.
        final Cells cells = worksheet.getCells();
        final HashMap widthsMap = (HashMap) this.w.get(worksheet.getIndex());
        if (widthsMap != null) {
            for (final Object columnObject : widthsMap.keySet()) {
                final double maxColumnWidth = (Double) this.x.get(worksheet.getIndex());
                cells.setColumnWidthInch((Integer)columnObject, maxColumnWidth);
            }
            return;
        }
        // The empty map is stored before any check, so sheets that do not qualify are still marked
        // as handled and are not tested again.
        final HashMap columnWidths = new HashMap();
        this.w.put(worksheet.getIndex(), columnWidths);
        if (!a(worksheet.getPageSetup(), opts)) {
            return;
        }
        final Range printArea = cells.q();
        if (printArea == null) {
            return;
        }
        final CellArea printCellArea = printArea.a();
        // Example: a remaining width of 432 gives 432 / 72 = 6.0, so a column of 8.5 is recorded
        // as 8.5 and set to 6.0, while a column of 5.0 is left alone.
        final double maxColumnWidth = a(worksheet, printCellArea) / 72.0;
        this.x.put(worksheet.getIndex(), maxColumnWidth);
        for (int column = printCellArea.StartColumn; column <= printCellArea.EndColumn; ++column) {
            final double width = cells.getColumnWidthInch(column);
            if (width > maxColumnWidth) {
                columnWidths.put(column, width);
                cells.setColumnWidthInch(column, maxColumnWidth);
            }
        }
    }

    /**
     * Writes every recorded original width back; the map itself is kept for the next preparation.
     */
    private void c(Worksheet worksheet) {
        final Cells cells = worksheet.getCells();
        final HashMap widthsMap = (HashMap) this.w.get(worksheet.getIndex());
        if (widthsMap != null && widthsMap.size() > 0) {
            for (final Object columnObject : widthsMap.keySet()) {
                cells.setColumnWidthInch((Integer)columnObject, (Double)widthsMap.get(columnObject));
            }
        }
    }

    /**
     * Paginates the whole workbook with w2m and rebuilds c with one n45 per page. b must already
     * hold a writer because its a() result goes to the paginator. The workbook is restored with
     * a(true) even when paging fails.
     */
    void a(ImageOrPrintOptions opts) throws Exception {
        try {
        this.c(opts);
        final w2m paginator = new w2m(this.i, this, opts);
        paginator.j = this.b.a();
        paginator.b();
        final f_ contextHolder = new f_();
        contextHolder.a(this.i.getSettings().getGlobalizationSettings());
        contextHolder.a(new c9x(this.i, true, true, true));
        this.c = new ArrayList();
        int lastSheetIndex = -1;
        int pageNumber = 1;
        for (int index = 0; index < paginator.k.size(); ++index) {
            final l_7 pageInfo = (l_7)paginator.k.get(index);
            final Worksheet sheet = this.i.getWorksheets().get(pageInfo.a);
            // Page numbers run on from the previous sheet unless a new sheet sets a fixed first
            // page number. Example: sheet A with 3 pages gets 1, 2, 3; a next sheet B with first
            // page number 10 gets 10, 11, or 4, 5 if its numbering is automatic.
            if (sheet.getIndex() != lastSheetIndex && !sheet.getPageSetup().isAutoFirstPageNumber()) {
                pageNumber = sheet.getPageSetup().getFirstPageNumber();
            }
            final n45 pageEntry = new n45(sheet, pageInfo, pageNumber, paginator.k.size(), paginator.k, opts, this, index, contextHolder);
            ++pageNumber;
            lastSheetIndex = sheet.getIndex();
            com.belvovio.parser.internal.c.a.c.b.a.a.z6.a(this.c, pageEntry);
        }
        // With no pages and the blank-page option set, c gets one blank entry from e(); without
        // the option c stays empty.
        if (paginator.k.size() == 0 && opts.getOutputBlankPageWhenNothingToPrint()) {
            final n45 blank = this.e(opts);
            com.belvovio.parser.internal.c.a.c.b.a.a.z6.a(this.c, blank);
        }
        } finally {
            this.a(true);
        }
    }

    /**
     * Single-sheet version of the method above. A hidden sheet gets an empty sheet set, so no
     * pages result and only the blank-page option can add an entry.
     */
    void a(Worksheet worksheet, ImageOrPrintOptions opts) throws Exception {
        final int[] range = { worksheet.getIndex() };
        final SheetSet sheetSet = new SheetSet(range);
        final int[] range2 = new int[0];
        final SheetSet sheetSetEmpty = new SheetSet(range2);
        final SheetSet sheets = worksheet.isVisible() ? sheetSet : sheetSetEmpty;
        try {
        // all is true here, so the other sheets' flag words and row states are captured as well
        // and can be put back.
        this.a(worksheet, opts, true);
        final w2m paginator = new w2m(this.i, this, opts);
        paginator.j = this.b.a();
        paginator.a(sheets);
        final f_ contextHolder = new f_();
        contextHolder.a(this.i.getSettings().getGlobalizationSettings());
        contextHolder.a(new c9x(this.i, true, true, true));
        this.c = new ArrayList();
        int lastSheetIndex = -1;
        int pageNumber = 1;
        for (int index = 0; index < paginator.k.size(); ++index) {
            final l_7 pageInfo = (l_7)paginator.k.get(index);
            final Worksheet sheet = this.i.getWorksheets().get(pageInfo.a);
            if (sheet.getIndex() != lastSheetIndex && !sheet.getPageSetup().isAutoFirstPageNumber()) {
                pageNumber = sheet.getPageSetup().getFirstPageNumber();
            }
            final n45 pageEntry = new n45(sheet, pageInfo, pageNumber, paginator.k.size(), paginator.k, opts, this, index, contextHolder);
            ++pageNumber;
            lastSheetIndex = sheet.getIndex();
            com.belvovio.parser.internal.c.a.c.b.a.a.z6.a(this.c, pageEntry);
        }
        if (paginator.k.size() == 0 && opts.getOutputBlankPageWhenNothingToPrint()) {
            final n45 blank = this.e(opts);
            com.belvovio.parser.internal.c.a.c.b.a.a.z6.a(this.c, blank);
        }
        } finally {
            this.a(true);
        }
    }

    /**
     * Runs a y9u pass over the whole workbook in place of w2m and returns its a() result, which is
     * read after the workbook has been restored.
     */
    l0z b(ImageOrPrintOptions opts) throws Exception {
        final y9u parser;
        try {
        this.c(opts);
        parser = new y9u(this.i, this, opts);
        parser.j = this.b.a();
        parser.b();
        } finally {
            this.a(true);
        }
        return parser.a();
    }

    /**
     * Single-sheet form of the method above, with an empty sheet set when the sheet is hidden.
     */
    l0z b(Worksheet worksheet, ImageOrPrintOptions opts) throws Exception {
        final int[] range = { worksheet.getIndex() };
        final SheetSet sheetSet = new SheetSet(range);
        final int[] range2 = new int[0];
        final SheetSet sheetSetEmpty = new SheetSet(range2);
        final SheetSet sheets = worksheet.isVisible() ? sheetSet : sheetSetEmpty;
        final y9u parser;
        try {
        this.a(worksheet, opts, true);
        parser = new y9u(this.i, this, opts);
        parser.j = this.b.a();
        parser.a(sheets);
        } finally {
            this.a(true);
        }
        return parser.a();
    }

    /**
     * Saves to PDF. Other option types are copied into a new PdfSaveOptions through a(options),
     * and null means defaults. After a successful save c is set to null; CellsException passes
     * through and other exceptions become CellsException code 4.
     */
    void a(com.belvovio.parser.internal.c.a.c.b.a.d.w64 dest, SaveOptions options) throws Exception {
        PdfSaveOptions pdfSaveOptions;
        if (options == null) {
            pdfSaveOptions = new PdfSaveOptions();
        } else if (options instanceof PdfSaveOptions) {
            pdfSaveOptions = (PdfSaveOptions)options;
        } else {
            pdfSaveOptions = new PdfSaveOptions();
            pdfSaveOptions.a(options);
        }
        try {
            this.a(dest, pdfSaveOptions);
            this.c = null;
        } catch (CellsException x) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x);
            throw x;
        } catch (Exception x2) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x2);
            throw new CellsException(4, x2.getMessage());
        } finally {
            this.a(true);
        }
    }

    /**
     * Saves to XPS. XpsSaveOptions.b converts any other options; the rest follows the PDF save,
     * including clearing c, the exception handling and restoring with a(true).
     */
    void b(com.belvovio.parser.internal.c.a.c.b.a.d.w64 dest, SaveOptions options) throws Exception {
        XpsSaveOptions op;
        if (options instanceof XpsSaveOptions) {
            op = (XpsSaveOptions)options;
        } else {
            op = XpsSaveOptions.b(options);
        }
        try {
            this.a(dest, op);
            this.c = null;
        } catch (CellsException x) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x);
            throw x;
        } catch (Exception x2) {
            com.belvovio.parser.internal.c.a.c.a.a.o1b.b(x2);
            throw new CellsException(4, x2.getMessage());
        } finally {
            this.a(true);
        }
    }

    /**
     * Rebuilds k for worksheets of type 1 in the selected set: cell hyperlinks first, then those
     * made from HYPERLINK formulas in h, then shape hyperlinks. A hyperlink already in k is
     * skipped, so the first target found for it is kept.
     */
    private void a(SheetSet sheets) {
        final HashMap globalNames = new HashMap();
        for (final Object where : (Iterable<Object>)this.i.getWorksheets().getNames()) {
            globalNames.put(((Name)where).getText(), where);
        }
        final z3j selectedSheets = sheets.a(this.i.getWorksheets());
        this.k = new HashMap();
        for (int sheetIndex = 0; sheetIndex < this.i.getWorksheets().getCount(); ++sheetIndex) {
            final Worksheet ws = this.i.getWorksheets().get(sheetIndex);
            if (ws.getType() == 1 && selectedSheets.e(sheetIndex)) {
                for (int index = 0; index < ws.getHyperlinks().getCount(); ++index) {
                    this.a(globalNames, ws.getHyperlinks().get(index), ws, false);
                }
                if (this.h != null) {
                    final HyperlinkCollection hc = this.h[sheetIndex];
                    if (hc != null) {
                        for (int index = 0; index < hc.getCount(); ++index) {
                            this.a(globalNames, hc.get(index), ws, true);
                        }
                    }
                }
                if (ws.l() != null) {
                    final Iterator iterator = ws.getShapes().iterator();
                    while (iterator.hasNext()) {
                        final Hyperlink hyperlink = ((Shape) iterator.next()).getHyperlink();
                        if (hyperlink != null) {
                            // Shape links pass no worksheet, so no cell area is walked for them.
                            this.a(globalNames, hyperlink, null, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves one hyperlink address in two tries: a sheet-qualified single-cell reference, then a
     * defined name. Links already in k or with a null address are ignored.
     */
    private void a(HashMap globalNames, Hyperlink hl, Worksheet ws, boolean calculateAreas) {
        if (this.k.get(hl) != null) {
            return;
        }
        if (hl.getAddress() == null) {
            return;
        }
        // The address is lowercased first, so the sheet lookup and the name lookup both get
        // lowercase text.
        final String lowerAddress = hl.getAddress().toLowerCase();
        int sheetIndex = -1;
        String refersTo = lowerAddress;
        final int index = lowerAddress.indexOf("!");
        // Only a '!' after the first character counts; an address without one, or starting with
        // it, goes straight to the name lookup with sheet index -1.
        if (index > 0) {
            final String[] sheetPair = com.belvovio.parser.internal.c.a.c.b.a.b2.d(lowerAddress, '!');
            String sheetName = sheetPair[0];
            refersTo = refersTo.substring(index + 1);
            // Quotes are removed by dropping the first and last characters: 'my sheet' becomes my
            // sheet.
            if (sheetName.charAt(0) == '\'') {
                sheetName = sheetName.substring(1, 1 + (sheetName.length() - 2));
            }
            final Worksheet sheet = this.i.getWorksheets().get(sheetName);
            if (sheet != null) {
                sheetIndex = sheet.getIndex();
            }
            // A part after '!' with no ':' is treated as one cell; ranges fall through to the name
            // lookup.
            if (!com.belvovio.parser.internal.c.a.c.b.a.b2.b(sheetPair[1]) && sheetPair[1].indexOf(":") == -1) {
                int srcRow = 0;
                int srcCol = 0;
                if (sheet != null && k1w.c(sheetPair[1]) && sheet != null) {
                    try {
                        // Absolute markers are removed before parsing, so $b$3 becomes b3.
                        sheetPair[1] = com.belvovio.parser.internal.c.a.c.b.a.b2.a(sheetPair[1], "$", "");
                        final int[] row = { 0 };
                        final int[] col = { 0 };
                        CellsHelper.a(sheetPair[1], row, col);
                        srcRow = row[0];
                        srcCol = col[0];
                        final Cell targetCell = sheet.getCells().a(srcRow, srcCol, false);
                        this.k.put(hl, targetCell);
                        if (ws != null) {
                            final RowCollection rows = ws.getCells().getRows();
                            final CellArea area = hl.getArea();
                            final int endRow = area.EndRow;
                            final int sColumn = area.StartColumn;
                            final int endColumn = area.EndColumn;
                            // Each cell of the link's area is passed to hl.a only for formula-made
                            // links (calculateAreas); for other links the rows and cells are still
                            // fetched.
                            for (int rowIndex = area.StartRow; rowIndex <= endRow; ++rowIndex) {
                                final Row row2 = rows.a(rowIndex, false, true, false);
                                for (int column = sColumn; column <= endColumn; ++column) {
                                    final Cell cell = row2.c(column);
                                    if (calculateAreas) {
                                        hl.a(cell);
                                    }
                                }
                            }
                        }
                        return;
                    } catch (Exception ex) {}
                }
            }
        }
        // The name is looked up with the sheet found above, or -1; the first cell of its first
        // range becomes the target unless one was stored earlier. A name with no ranges leaves the
        // link unmapped.
        final int nameIndex = this.i.getWorksheets().getNames().a(refersTo, sheetIndex, true);
        if (nameIndex != -1) {
            final Range[] ranges = this.i.getWorksheets().getNames().get(nameIndex).getRanges();
            if (ranges == null || ranges.length == 0) {
                return;
            }
            final Range range = ranges[0];
            sheetIndex = range.getWorksheet().getIndex();
            final Cell targetCell = this.i.getWorksheets().get(sheetIndex).getCells().a(range.getFirstRow(), range.getFirstColumn(), false);
            if (this.k.get(hl) == null) {
                this.k.put(hl, targetCell);
            }
        }
    }

    /**
     * Writes the whole PDF: optional recalculation, document properties, writer setup, hyperlink
     * targets, pivot table preparation, sheet preparation and bookmark registration, then the page
     * loop, then link destinations and the outline after the last page.
     */
    private void a(com.belvovio.parser.internal.c.a.c.b.a.d.w64 dest, PdfSaveOptions options) throws Exception {
        // With CalculateFormula on, the workbook is recalculated once with the calculation chain
        // switched off and the f2m engine attached, which fills h from HYPERLINK formulas; the
        // chain setting is put back afterwards.
        if (options.getCalculateFormula()) {
            this.h = new HyperlinkCollection[this.p.length];
            final boolean check = this.i.a.a.getEnableCalculationChain();
            this.i.a.a.setEnableCalculationChain(false);
            final CalculationOptions calOption = new CalculationOptions();
            calOption.a = true;
            calOption.d = new f2m(this.h);
            this.i.calculateFormula(calOption);
            this.i.a.a.setEnableCalculationChain(check);
        }
        final com.belvovio.parser.internal.c.a.c.a.b.y5e doc = options.a;
        final BuiltInDocumentPropertyCollection builtInDocProperties = this.i.getBuiltInDocumentProperties();
        // Document info comes from the workbook's built-in document properties.
        doc.c(builtInDocProperties.getAuthor());
        doc.b(builtInDocProperties.getTitle());
        doc.a(builtInDocProperties.getSubject());
        doc.d(builtInDocProperties.getKeywords());
        doc.e(builtInDocProperties.getNameOfApplication());
        final boolean keepDefaultProducer = new k0h().a(this.i)[0];
        // The configured producer is used only when it is set and k0h().a(i)[0] is false;
        // otherwise h8y.d() supplies it.
        if (options.getProducer() != null && !keepDefaultProducer) {
            doc.f(options.getProducer());
        } else {
            doc.f(com.belvovio.parser.internal.c.a.c.a.a.h8y.d());
        }
        // Custom document properties are copied only when doc.z() is non-zero and the collection
        // exists.
        if (doc.z() != 0 && this.i.getWorksheets().getCustomDocumentProperties() != null) {
            doc.a(new HashMap());
            for (final DocumentProperty prop : (Iterable<DocumentProperty>)this.i.getWorksheets().getCustomDocumentProperties()) {
                doc.B().put(prop.getName(), prop.e());
            }
        }
        final w4s docStream = new w4s(dest);
        final ImageOrPrintOptions embededImageOption = options.b;
        // The PDF options' warning callback is passed to the embedded image options that all
        // drawing uses.
        embededImageOption.setWarningCallback(options.getWarningCallback());
        final x0p fontResolver = new x0p(embededImageOption.getCheckWorkbookDefaultFont() ? this.i.getWorksheets().W().getName() : null, embededImageOption.getDefaultFont());
        final com.belvovio.parser.internal.c.a.c.a.b.p6l pdfOutput = new com.belvovio.parser.internal.c.a.c.a.b.p6l(fontResolver, docStream, doc);
        // b is created here and cleared at the end; pagination and page drawing below both rely on
        // it.
        this.b = new g_t(pdfOutput);
        this.b.a(embededImageOption.getPageIndex());
        // Hyperlink targets are resolved before pagination so every page entry can be given k.
        this.a(embededImageOption.getSheetSet());
        final z3j sheets = embededImageOption.getSheetSet().a(this.i.getWorksheets());
        // Pivot tables on selected sheets whose ax is false get d() before the sheets are
        // prepared.
        for (int sIndex = 0; sIndex < this.p.length; ++sIndex) {
            final Worksheet uw = this.i.getWorksheets().get(sIndex);
            if (sheets.e(uw.getIndex()) && uw.getPivotTables() != null && uw.getPivotTables().getCount() > 0) {
                for (int idx = 0; idx < uw.getPivotTables().getCount(); ++idx) {
                    if (!uw.getPivotTables().get(idx).ax) {
                        uw.getPivotTables().get(idx).d();
                    }
                }
            }
        }
        // c prepares all sheets; a(doc.h()) then registers every bookmark in o before any page is
        // drawn.
        this.c(embededImageOption);
        this.a(doc.h());
        if (doc.q() != null) {
            doc.a(new com.belvovio.parser.internal.c.a.c.a.b.t09(pdfOutput.f(), doc.q()));
            doc.p().d();
        }
        final w2m paginator = new w2m(this.i, this, embededImageOption);
        paginator.j = this.b.a();
        paginator.b();
        final f_ contextHolder = new f_();
        contextHolder.a(this.i.getSettings().getGlobalizationSettings());
        contextHolder.a(new c9x(this.i, true, true, true));
        int lastSheetIndex = -1;
        int lastPageIndex = -1;
        int pageNumber = 1;
        final int count = paginator.k.size();
        l_7 endPage = null;
        // endPage is the page at the start index when that index is above 0 and below the page
        // count. Pages of earlier sheets are skipped outright unless paginator.o is set; earlier
        // pages of the same sheet still go to the writer, which was given the start index.
        if (embededImageOption.getPageIndex() > 0 && embededImageOption.getPageIndex() < count) {
            endPage = (l_7)paginator.k.get(embededImageOption.getPageIndex());
        }
        for (int loop = 0; loop < count && loop - embededImageOption.getPageIndex() < embededImageOption.getPageCount(); ++loop) {
            final l_7 pageInfo = (l_7)paginator.k.get(loop);
            if (endPage != null && pageInfo.a < endPage.a && !paginator.o) {
                continue;
            }
            // When the callback declines a page at or after the start index, the writer's start
            // index moves to loop + 1.
            if (embededImageOption.getPageSavingCallback() != null && loop >= embededImageOption.getPageIndex()) {
                final PageStartSavingArgs args = new PageStartSavingArgs(loop, count);
                embededImageOption.getPageSavingCallback().pageStartSaving(args);
                if (!args.isToOutput()) {
                    this.b.a(loop + 1);
                }
            }
            // The writer's b() is called on a sheet change, and within a sheet when the page's b
            // differs from the previous page's b and neither is -1.
            if (pageInfo.a != lastSheetIndex && lastSheetIndex != -1) {
                this.b.b();
            }
            if (pageInfo.a == lastSheetIndex && lastPageIndex != -1 && pageInfo.b != -1 && pageInfo.b != lastPageIndex) {
                this.b.b();
            }
            if (loop % 200 == 0 && loop != 0) {
                final long memory = com.belvovio.parser.internal.c.a.c.b.a.v6h.a(false);
                if (memory - this.u > 100000000L) {
                    this.u = memory;
                    com.belvovio.parser.internal.c.a.c.b.a.v6h.a();
                    com.belvovio.parser.internal.c.a.c.b.a.v6h.b();
                }
            }
            final Worksheet sheet = this.i.getWorksheets().get(pageInfo.a);
            if (pageInfo.a != lastSheetIndex && !sheet.getPageSetup().isAutoFirstPageNumber()) {
                pageNumber = sheet.getPageSetup().getFirstPageNumber();
            }
            final n45 pageEntry = new n45(sheet, pageInfo, pageNumber, paginator.k.size(), paginator.k, embededImageOption, this, loop, contextHolder);
            ++pageNumber;
            // Every page shares the same maps, so links and bookmarks collected on one page are
            // still there for later pages and for the final a().
            pageEntry.p = this.k;
            pageEntry.t = this.o;
            pageEntry.s = this.n;
            pageEntry.r = this.m;
            pageEntry.q = this.l;
            this.b.a(pageEntry);
            lastSheetIndex = pageInfo.a;
            lastPageIndex = pageInfo.b;
            // The stream is flushed after every page.
            docStream.flush();
            // On i.g.b() the save stops here: the writer is not finished and the stream is not
            // closed, while the caller's a(true) still restores the workbook.
            if (this.i.g.b()) {
                return;
            }
            if (embededImageOption.getPageSavingCallback() != null && loop >= embededImageOption.getPageIndex()) {
                // If the writer's d() has moved past the start index it is set back, then the
                // callback is asked whether more pages follow; hasMorePages false ends the loop.
                if (this.b.d() > embededImageOption.getPageIndex()) {
                    this.b.a(embededImageOption.getPageIndex());
                }
                final PageEndSavingArgs args = new PageEndSavingArgs(loop, count);
                embededImageOption.getPageSavingCallback().pageEndSaving(args);
                if (!args.hasMorePages()) {
                    break;
                }
            }
        }
        // With no pages at all the save throws CellsException code 6 unless a blank page is
        // wanted.
        if (paginator.k.size() == 0) {
            if (!embededImageOption.getOutputBlankPageWhenNothingToPrint()) {
                throw new CellsException(6, "There is nothing to output/print.");
            }
            final n45 blank = this.e(embededImageOption);
            this.b.a(blank);
        }
        // Link destinations and the outline are written only after every page, then the writer is
        // finished, the stream flushed and closed, and b cleared.
        this.a();
        this.a(doc);
        this.b.c();
        docStream.flush();
        docStream.close();
        this.b = null;
    }

    /**
     * Same page loop as the PDF save, but without formula calculation, document properties,
     * hyperlink targets, bookmarks, per-page flushing or closing dest; b is finished with c() and
     * cleared.
     */
    private void a(com.belvovio.parser.internal.c.a.c.b.a.d.w64 dest, XpsSaveOptions options) throws Exception {
        final ImageOrPrintOptions embededImageOption = options.b;
        embededImageOption.setWarningCallback(options.getWarningCallback());
        final x0p fontResolver = new x0p(embededImageOption.getCheckWorkbookDefaultFont() ? this.i.getWorksheets().W().getName() : null, embededImageOption.getDefaultFont());
        final com.belvovio.parser.internal.c.a.c.a.b.m3f xpsOut = new com.belvovio.parser.internal.c.a.c.a.b.m3f(fontResolver, dest);
        this.b = new g_t(xpsOut);
        this.b.a(embededImageOption.getPageIndex());
        final z3j sheets = embededImageOption.getSheetSet().a(this.i.getWorksheets());
        for (int sIndex = 0; sIndex < this.p.length; ++sIndex) {
            final Worksheet uw = this.i.getWorksheets().get(sIndex);
            if (sheets.e(uw.getIndex()) && uw.getPivotTables() != null && uw.getPivotTables().getCount() > 0) {
                for (int idx = 0; idx < uw.getPivotTables().getCount(); ++idx) {
                    if (!uw.getPivotTables().get(idx).ax) {
                        uw.getPivotTables().get(idx).d();
                    }
                }
            }
        }
        this.c(embededImageOption);
        final w2m paginator = new w2m(this.i, this, embededImageOption);
        paginator.j = this.b.a();
        paginator.b();
        final f_ contextHolder = new f_();
        contextHolder.a(this.i.getSettings().getGlobalizationSettings());
        contextHolder.a(new c9x(this.i, true, true, true));
        int lastSheetIndex = -1;
        int lastPageIndex = -1;
        int pageNumber = 1;
        final int count = paginator.k.size();
        l_7 endPage = null;
        if (embededImageOption.getPageIndex() > 0 && embededImageOption.getPageIndex() < count) {
            endPage = (l_7)paginator.k.get(embededImageOption.getPageIndex());
        }
        for (int loop = 0; loop < count && loop - embededImageOption.getPageIndex() < embededImageOption.getPageCount(); ++loop) {
            final l_7 pageInfo = (l_7)paginator.k.get(loop);
            if (endPage != null && pageInfo.a < endPage.a && !paginator.o) {
                continue;
            }
            if (embededImageOption.getPageSavingCallback() != null && loop >= embededImageOption.getPageIndex()) {
                final PageStartSavingArgs args = new PageStartSavingArgs(loop, count);
                embededImageOption.getPageSavingCallback().pageStartSaving(args);
                if (!args.isToOutput()) {
                    this.b.a(loop + 1);
                }
            }
            if (pageInfo.a != lastSheetIndex && lastSheetIndex != -1) {
                this.b.b();
            }
            if (pageInfo.a == lastSheetIndex && lastPageIndex != -1 && pageInfo.b != -1 && pageInfo.b != lastPageIndex) {
                this.b.b();
            }
            if (loop % 200 == 0 && loop != 0) {
                final long memory = com.belvovio.parser.internal.c.a.c.b.a.v6h.a(false);
                if (memory - this.u > 100000000L) {
                    this.u = memory;
                    com.belvovio.parser.internal.c.a.c.b.a.v6h.a();
                    com.belvovio.parser.internal.c.a.c.b.a.v6h.b();
                }
            }
            final Worksheet sheet = this.i.getWorksheets().get(pageInfo.a);
            if (pageInfo.a != lastSheetIndex && !sheet.getPageSetup().isAutoFirstPageNumber()) {
                pageNumber = sheet.getPageSetup().getFirstPageNumber();
            }
            final n45 pageEntry = new n45(sheet, pageInfo, pageNumber, paginator.k.size(), paginator.k, embededImageOption, this, loop, contextHolder);
            ++pageNumber;
            this.b.a(pageEntry);
            lastSheetIndex = pageInfo.a;
            lastPageIndex = pageInfo.b;
            if (this.i.g.b()) {
                return;
            }
            if (embededImageOption.getPageSavingCallback() != null && loop >= embededImageOption.getPageIndex()) {
                if (this.b.d() > embededImageOption.getPageIndex()) {
                    this.b.a(embededImageOption.getPageIndex());
                }
                final PageEndSavingArgs args = new PageEndSavingArgs(loop, count);
                embededImageOption.getPageSavingCallback().pageEndSaving(args);
                if (!args.hasMorePages()) {
                    break;
                }
            }
        }
        if (paginator.k.size() == 0) {
            if (!embededImageOption.getOutputBlankPageWhenNothingToPrint()) {
                throw new CellsException(6, "There is nothing to output/print.");
            }
            final n45 blank = this.e(embededImageOption);
            this.b.a(blank);
        }
        this.b.c();
        this.b = null;
    }

    /**
     * Builds a blank page entry sized through d9o from the first sheet's page setup; the fixed
     * starting size is kept only when the workbook has no sheets.
     */
    private n45 e(ImageOrPrintOptions options) {
        double pageWidth = 8.267716535433072;
        double pageHeight = 11.692913385826772;
        if (this.i != null && this.i.getWorksheets().getCount() > 0) {
            final PageSetup pageSetup = this.i.getWorksheets().get(0).getPageSetup();
            final double[] widths = { 8.267716535433072 };
            final double[] heights = { 11.692913385826772 };
            d9o.a(pageSetup, widths, heights);
            pageWidth = widths[0];
            pageHeight = heights[0];
        }
        return n45.a(pageWidth, pageHeight, options, this);
    }

    /**
     * Rewrites link destinations after all pages, only for p6l output with a non-empty n. For each
     * key in n, the cell's string in m is split on '_' into a type for s8.a and two floats:
     * 2_10.5_20 gives s8.a("2"), x 10.5 and y 20. Anchors whose b() matches the target's c() under
     * b2.b, and the target itself, get the string as name, and an e5 destination at (x, y) is
     * added when none exists for c().
     */
    private void a() {
        if (this.b.a() instanceof com.belvovio.parser.internal.c.a.c.a.b.p6l && this.n != null && this.n.size() > 0) {
            final com.belvovio.parser.internal.c.a.c.a.b.c85 doc = ((com.belvovio.parser.internal.c.a.c.a.b.p6l)this.b.a()).f();
            for (final Object key : this.n.keySet()) {
                final Cell cell = (Cell) this.n.get(key);
                final String value = (String) this.m.get(cell);
                if (value != null && value.length() > 0) {
                    final String[] items = com.belvovio.parser.internal.c.a.c.b.a.b2.d(value, '_');
                    final int type = com.belvovio.parser.internal.c.a.c.b.a.s8.a(items[0]);
                    // A string with fewer than three parts or a non-numeric part throws here, and
                    // the PDF save reports it as CellsException code 4.
                    final float x = Float.parseFloat(items[1]);
                    final float y = Float.parseFloat(items[2]);
                    final com.belvovio.parser.internal.c.a.c.a.b.o1b target = (com.belvovio.parser.internal.c.a.c.a.b.o1b) this.l.get(key);
                    for (final com.belvovio.parser.internal.c.a.c.a.b.j6e anc : (ArrayList<com.belvovio.parser.internal.c.a.c.a.b.j6e>) doc.f().a) {
                        if (com.belvovio.parser.internal.c.a.c.b.a.b2.b(anc.b(), target.c())) {
                            anc.a((String) this.m.get(cell));
                        }
                    }
                    target.a((String) this.m.get(cell));
                    if (doc.f().b.get(target.c()) == null) {
                        doc.f().b.put(target.c(), new com.belvovio.parser.internal.c.a.c.a.b.e5(type, new com.belvovio.parser.internal.c.a.c.b.a.b.g2(x, y), doc.m()));
                    }
                }
            }
        }
    }

    /**
     * Starts the outline at level 0 from doc.h(); with no root bookmark nothing is written.
     */
    private void a(com.belvovio.parser.internal.c.a.c.a.b.y5e doc) {
        final PdfBookmarkEntry entry = doc.h();
        if (entry == null) {
            return;
        }
        this.a(doc.h(), 0);
    }

    /**
     * Adds the entry and all its descendants, depth first, as keys of o, each with a null value.
     */
    private void a(PdfBookmarkEntry entry) {
        if (entry == null) {
            return;
        }
        this.o.put(entry, null);
        if (entry != null && entry.getSubEntry() != null && entry.getSubEntry().size() > 0) {
            final Iterator iterator = entry.getSubEntry().iterator();
            while (iterator.hasNext()) {
                this.a((PdfBookmarkEntry)iterator.next());
            }
        }
    }

    /**
     * Writes one bookmark and its subtree into the outline. When b2.b accepts the text, the entry
     * writes nothing and its children stay on its own level. An entry whose a() is false stops
     * here, dropping its whole subtree. With a destination name the outline points to a named
     * destination registered for the entry's target; otherwise it points to the target directly.
     */
    private void a(PdfBookmarkEntry entry, int level) {
        if (entry != null) {
            if (com.belvovio.parser.internal.c.a.c.b.a.b2.b(entry.getText())) {
                --level;
            } else {
                if (!entry.a()) {
                    return;
                }
                final com.belvovio.parser.internal.c.a.c.a.b.p6l outTarget = (com.belvovio.parser.internal.c.a.c.a.b.p6l)this.b.a();
                final com.belvovio.parser.internal.c.a.c.a.b.c85 doc = outTarget.f();
                final com.belvovio.parser.internal.c.a.c.a.b.e5 targetDest = new com.belvovio.parser.internal.c.a.c.a.b.e5(entry.a, entry.b, doc.m());
                if (com.belvovio.parser.internal.c.a.c.b.a.b2.b(entry.getDestinationName())) {
                    doc.g().a(entry.getText(), level, targetDest, entry.isOpen());
                } else {
                    final com.belvovio.parser.internal.c.a.c.a.b.e3z dest = new com.belvovio.parser.internal.c.a.c.a.b.e3z(doc.m(), entry.getDestinationName());
                    doc.g().a(entry.getText(), level, dest, entry.isOpen());
                    doc.h().b().a(entry.getDestinationName(), targetDest);
                }
            }
            // Children go one level deeper: a root at level 0 puts its children at 1, while a root
            // skipped for its text had its level lowered to -1 first, so its children land at 0.
            if (entry.getSubEntry() != null && entry.getSubEntry().size() > 0) {
                ++level;
                final Iterator iterator = entry.getSubEntry().iterator();
                while (iterator.hasNext()) {
                    this.a((PdfBookmarkEntry)iterator.next(), level);
                }
            }
        }
    }

    /**
     * Calculation engine used during the PDF save to turn HYPERLINK formula results into Hyperlink
     * objects, one lazily created collection per sheet.
     */
    private class f2m extends AbstractCalculationEngine
    {
        /**
         * The same array object as the outer h, so collections created here are read later by
         * a(SheetSet).
         */
        private final HyperlinkCollection[] b;

        f2m(HyperlinkCollection[] hc) {
            this.b = hc;
        }

        @Override
        public void calculate(CalculationData data) {
            // only the HYPERLINK function (id 359) is handled
            if (data.a().b() != 359) {
                return;
            }
            final int index = data.getWorksheet().getIndex();
            HyperlinkCollection collection = this.b[index];
            if (collection == null) {
                collection = new HyperlinkCollection(data.getWorksheet());
                this.b[index] = collection;
            }
            // A ReferredArea argument is replaced by its b() value; a null argument becomes an
            // empty string.
            Object obj = data.getParamValue(0);
            if (obj instanceof ReferredArea) {
                obj = ((ReferredArea)obj).b();
            }
            String url = null;
            if (obj == null) {
                url = "";
            } else {
                url = com.belvovio.parser.internal.c.a.c.b.a.x4r.a(obj);
                // When e4u.a gives a non-null result for the text, the cell just gets that text as
                // its value and no hyperlink is made.
                if (e4u.a(url) != null) {
                    data.setCalculatedValue(url);
                    return;
                }
            }
            String show = null;
            if (data.getParamCount() > 1) {
                obj = data.getParamValue(1);
                if (obj instanceof ReferredArea) {
                    obj = ((ReferredArea)obj).b();
                }
                if (obj == null) {
                    show = "";
                } else {
                    show = com.belvovio.parser.internal.c.a.c.b.a.x4r.a(obj);
                    if (e4u.a(show) != null) {
                        data.setCalculatedValue(show);
                        return;
                    }
                }
            }
            else {
                // With only one argument, the displayed text is the address itself.
                show = url;
            }
            final Cell cell = data.getCell();
            final int row = cell.getRow();
            final int column = cell.getColumn();
            // The hyperlink covers only the formula's own cell, gets url as address and show as
            // text, and show becomes the cell's value.
            final Hyperlink link = new Hyperlink(collection, CellArea.createCellArea(row, column, row, column));
            collection.a(link);
            link.a(url, true);
            link.a(show);
            data.setCalculatedValue(show);
        }
    }
}
