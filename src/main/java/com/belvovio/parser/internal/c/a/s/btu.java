/*
 * Lays out and draws error bars that use custom plus and minus values for one chart series point,
 * with value positions mapped through the chart's value axis. ky sets the bar ends from the point
 * value and the custom amounts, and mp and eb compute a mean and a spread over the series points.
 * ix places the three line objects ut_4, w9 and ky from the error bar type, and it() then draws
 * them.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class btu extends a7 {
    btu(iy series) {
        this.w9(series);
    }

    /**
     * For a value of 10 with a custom minus of 2 and a plus of 3, the bar ends are set to 8 and
     * 13.
     */
    @Override
    protected void ky(iy series) {
        double position = this.ng().it();
        double minus = ((ErrorBarsCustomValues)series.ix().b4().getErrorBarsCustomValues()).ut();
        double plus = ((ErrorBarsCustomValues)series.ix().b4().getErrorBarsCustomValues()).dz();
        this.v6(position - minus);
        this.po(position + plus);
    }

    @Override
    protected void dz() {
        switch(this.xb().w9().getValueType()) {
            case 0:
                this.ky(this.ng());
                break;
            case 1:
                this.w9(this.ng().it());
                break;
            case 2:
                this.ky(this.ng().it());
                break;
            case 3:
                this.ut(this.ng().it());
                break;
            case 4:
                this.dz(this.ng().it());
        }

    }

    @Override
    protected double mp() {
        List points = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(this.ng().o7(), r8s.class).ky;
        double sum = (double)0.0F;
        Iterator iterator = points.iterator();

        try {
            while(iterator.hasNext()) {
                iy point = (iy)iterator.next();
                sum += point.it();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        sum /= (double)points.size();
        return sum;
    }

    @Override
    protected double eb() {
        List points = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(this.ng().o7(), r8s.class).ky;
        double mean = this.mp();
        double sum = (double)0.0F;

        for(int index = 0; index < points.size(); ++index) {
            sum += com.belvovio.parser.internal.c.a.s.ms.System.ge.v6(((iy)points.get_Item(index)).it() - mean, (double)2.0F);
        }

        sum /= (double)(points.size() - 1);
        sum = com.belvovio.parser.internal.c.a.s.ms.System.ge.kx(sum);
        return sum;
    }

    final void ix() {
        ValueAxisBase axis = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(this.o7(), r8s.class).kq().ky, ValueAxisBase.class);
        com.belvovio.parser.internal.c.a.s.internal.c2.gg point = this.ng().w9().dz();
        // Value type 3 places the main line at the axis position of the series mean; the other
        // types use the point's own coordinates.
        if (this.xb().w9().getValueType() == 3) {
            this.ut_4.po(axis.w9(this.mp()));
            this.ut_4.v6(point.ky());
        } else {
            this.ut_4.v6(point.ky());
            this.ut_4.po(point.ut());
        }

        // Type 0 sets both the w9 and the ky line, while types 1 and 2 each set only one of them.
        if (this.xb().w9().getType() == 1 || this.xb().w9().getType() == 0) {
            this.w9.po(axis.w9(this.q0()));
            this.w9.v6(this.ut_4.ou());
        }

        if (this.xb().w9().getType() == 2 || this.xb().w9().getType() == 0) {
            this.ky.po(axis.w9(this.b4()));
            this.ky.v6(this.ut_4.ou());
        }

        this.ut_4.hs();
        this.ky.hs();
        this.w9.hs();
    }

    @Override
    protected void it() {
        if (this.xb().w9().getType() == 1 || this.xb().w9().getType() == 0) {
            this.xb().w9(this.w9.zd().dz(), new com.belvovio.parser.internal.c.a.s.internal.c2.gg(this.ut_4.zp(), this.ut_4.gi()));
            if (this.xb().w9().hasEndCap()) {
                this.xb().w9(this.w9.zp() - 3.0F, this.w9.gi(), this.w9.zp() + 3.0F, this.w9.gi());
            }
        }

        if (this.xb().w9().getType() == 2 || this.xb().w9().getType() == 0) {
            this.xb().w9(this.ky.zd().dz(), new com.belvovio.parser.internal.c.a.s.internal.c2.gg(this.ut_4.zp(), this.ut_4.gi()));
            if (this.xb().w9().hasEndCap()) {
                this.xb().w9(this.ky.zp() - 3.0F, this.ky.gi(), this.ky.zp() + 3.0F, this.ky.gi());
            }
        }

    }

    @Override
    protected a6 xb() {
        return this.ng().ix().it();
    }
}
