/*
 * Overrides nn's drawing: the bars are drawn with the factor options.a().k().a() handed to the
 * canvas, the factor is then reset to 1.0, and the text is drawn afterwards. The width step
 * returns a single value, 80 percent of size.
 */
package com.belvovio.parser.internal.c.a.b.internal.hhr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.barcode.core.ggt;
import com.belvovio.parser.internal.text.sst.ccd;
import com.belvovio.parser.internal.text.sst.lld;

class vv extends nn {
    public vv(BarcodeParameters parameters, String codetext, String code, CodetextParameters codetextParameters, com.belvovio.parser.internal.c.a.b.internal.mmr.uu generator, BaseEncodeType encodeType) {
        super(parameters, codetext, code, codetextParameters, generator, encodeType);
    }

    @Override
    public void a(com.belvovio.parser.internal.c.a.b.internal.lle.hh canvas, lld position, com.belvovio.parser.internal.c.a.b.internal.ggr.ww options) {
        // When zzz.tt.b matches the canvas against lle.cc, the factor goes through the object
        // returned by zzz.tt.a, with 1.0 as a second argument. Otherwise canvas.c takes the factor
        // directly, and the reset below follows the same two paths.
        if (com.belvovio.parser.internal.c.a.b.internal.zzz.tt.b(canvas, com.belvovio.parser.internal.c.a.b.internal.lle.cc.class))
            com.belvovio.parser.internal.c.a.b.internal.zzz.tt.a(canvas, com.belvovio.parser.internal.c.a.b.internal.lle.cc.class).b(options.a().k().a(), 1.0F);
        else
            canvas.c(options.a().k().a());

        int y = position.c();
        com.belvovio.parser.internal.c.a.b.internal.llr.ww size = this.f.a(options.a().k().f(), options.a().k().j());
        // With the code text location ABOVE, the bars start lower by size.a().c().
        if (this.g.getLocation() == CodeLocation.ABOVE)
            y += size.a().c();
        // x is divided by the factor just given to the canvas, so x 40 with factor 2 is passed as
        // 20.
        com.belvovio.parser.internal.c.a.b.internal.ggr.tt.a(canvas, new lld(com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(Double.valueOf(ggt.d(position.b() / options.a().k().a())), 14), y), this.c, options.c(), options.b().a().c()).d();

        if (com.belvovio.parser.internal.c.a.b.internal.zzz.tt.b(canvas, com.belvovio.parser.internal.c.a.b.internal.lle.cc.class))
            com.belvovio.parser.internal.c.a.b.internal.zzz.tt.a(canvas, com.belvovio.parser.internal.c.a.b.internal.lle.cc.class).a();
        else
            canvas.c(1.0F);

        // The text step runs only after the factor is back to 1.0.
        b(canvas, position.d(), options);
    }

    @Override
    protected int[] a(int unit, int size, AutoSizeMode autoSizeMode) {
        // Ignores unit and mode: size 50 gives 40.0, passed through zzz.tt.e.
        return new int[] {com.belvovio.parser.internal.c.a.b.internal.zzz.tt.e(size * 0.8f, 13)};
    }

    /**
     * Sets f from options.a().k().j() first. It then draws into a rectangle that starts at the
     * position and takes options.a().k().f() and options.b().a().d() as its other two values.
     */
    @Override
    protected void b(com.belvovio.parser.internal.c.a.b.internal.lle.hh canvas, lld position, com.belvovio.parser.internal.c.a.b.internal.ggr.ww options) {
        this.f.a(options.a().k().j());
        this.f.a(canvas, new ccd(position.b(), position.c(), options.a().k().f(), options.b().a().d()));
    }

}
