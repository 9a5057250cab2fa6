/*
 * Copies chart axis settings both ways between a parsed markup axis element (xb, plus the element
 * kinds tested with instanceof: kk, r2, pw, fo, f6, ya) and an IAxis. readAxis first calls
 * readAxisProperties, which fills the os scale-settings object held by the Axis and sets the
 * category axis type. It then copies scaling, visibility, formats, crossings and units, and its
 * later steps read the category type and minimum value set earlier, so the order of its steps
 * matters. applyCrossings finds the plot-area axis whose id matches and takes the crossing rule
 * from it. writeAxis runs the reverse path and ends in writeAxisExtras, which reads back the same
 * os object that readAxisProperties fills.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.po;
import com.belvovio.parser.internal.c.a.s.internal.markup.f6;
import com.belvovio.parser.internal.c.a.s.internal.markup.fo;
import com.belvovio.parser.internal.c.a.s.internal.markup.hb;
import com.belvovio.parser.internal.c.a.s.internal.markup.hy;
import com.belvovio.parser.internal.c.a.s.internal.markup.kk;
import com.belvovio.parser.internal.c.a.s.internal.markup.md;
import com.belvovio.parser.internal.c.a.s.internal.markup.ol;
import com.belvovio.parser.internal.c.a.s.internal.markup.pw;
import com.belvovio.parser.internal.c.a.s.internal.markup.r2;
import com.belvovio.parser.internal.c.a.s.internal.markup.rb;
import com.belvovio.parser.internal.c.a.s.internal.markup.x7;
import com.belvovio.parser.internal.c.a.s.internal.markup.xb;
import com.belvovio.parser.internal.c.a.s.internal.markup.xv;
import com.belvovio.parser.internal.c.a.s.internal.markup.y2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ya;
import com.belvovio.parser.internal.c.a.s.internal.markup.zl;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;
import com.belvovio.parser.internal.c.a.s.ms.System.vt;

import java.util.Iterator;

class AxisMapper {

    /**
     * The switches below handle cases 0 and 1 for "crosses"/"crossesAt" and cases 2 and 3 for
     * "custUnit"/"builtInUnit", in the order listed here; any other result throws.
     */
    private static final po crossTypeNames = new po("crosses",
            "crossesAt", "custUnit", "builtInUnit");

    /**
     * Reads one parsed axis into dstAxis; a null axis leaves dstAxis untouched. chartSeries
     * supplies both the parse context and, later, the plot area searched for crossing settings.
     */
    public static void readAxis(IAxis dstAxis, xb axis, t3 chartSeries) {
        if (axis == null)
            return;

        vzx context = chartSeries.w9().w9();
        // Must run before the unit steps below, because it sets the category axis type that the
        // base-unit and major-unit branches test.
        readAxisProperties(dstAxis, axis, context);

        // Each scaling child is optional; a present max or min switches off the automatic value,
        // and the manual minimum set here is what applyCrossings may reuse as the crossing point.
        if (axis.ky().eb() != null) {
            dstAxis.setAutomaticMaxValue(false);
            dstAxis.setMaxValue(axis.ky().eb().w9());
        }

        if (axis.ky().xb() != null) {
            dstAxis.setAutomaticMinValue(false);
            dstAxis.setMinValue(axis.ky().xb().w9());
        }

        if (axis.ky().v6() != null) {
            dstAxis.setLogarithmic(true);
            dstAxis.setLogBase(axis.ky().v6().w9());
        }

        // an orientation value of 1 marks a reversed plot order
        if (axis.ky().po() != null) {
            dstAxis.setPlotOrderReversed(axis.ky().po().w9() == 1);
        }

        // what a missing delete element means depends on the document properties
        final DocumentProperties documentProperties = (DocumentProperties) context.ix().getDocumentProperties();
        // When eb() is true a missing delete element leaves the axis visible; when false the same
        // missing element hides it. Either way a delete value of true hides the axis.
        if (documentProperties.eb()) {
            dstAxis.setVisible(axis.ut() == null || !axis.ut().w9());
        } else {
            dstAxis.setVisible(axis.ut() != null && !axis.ut().w9());
        }

        dstAxis.setPosition(axis.v6().w9());

        f5.w9(dstAxis.getMajorGridLinesFormat(), axis.po(), context);
        f5.w9(dstAxis.getMinorGridLinesFormat(), axis.xb(), context);

        d1.w9(dstAxis.getTitle(), axis.b4(), context);
        // The title is read through d1 regardless, but the has-title flag follows only whether the
        // title element exists.
        dstAxis.setTitle(axis.b4() != null);

        if (axis.it() != null) {
            // Any non-zero link value counts as linked to the source.
            dstAxis.setNumberFormatLinkedToSource(axis.it().ky() != 0);
            dstAxis.setNumberFormat(bs.w9(axis.it().w9()));
        }

        if (axis.ix() != null)
            dstAxis.setMajorTickMark(axis.ix().w9());
        if (axis.kx() != null)
            dstAxis.setMinorTickMark(axis.kx().w9());
        if (axis.p6() != null)
            dstAxis.setTickLabelPosition(axis.p6().w9());
        if (axis.o7() != null)
            dstAxis.setLabelOffset(axis.o7().w9());

        oo.w9(dstAxis.getFormat(), axis.c9(), context);
        qt.w9(dstAxis.getTextFormat(), axis.zy(), context);

        ol plotArea = chartSeries.ut();

        ((Axis) dstAxis).w9().dz(axis.hk().w9());
        applyCrossings(dstAxis, axis.hk().w9(), plotArea);

        if (axis.aH_() != null) {
            dstAxis.setBaseUnitScale(axis.aH_().w9());
            ((Axis) dstAxis).w9(false);
        } else {
            // With no base-unit element, an axis typed 1 by readAxisProperties still gets base
            // unit scale 1.
            if (dstAxis.getCategoryAxisType() == 1) {
                dstAxis.setBaseUnitScale(1);
                ((Axis) dstAxis).w9(false);
            }
        }

        if (axis.w1() != null) {
            // For an r2 element whose category type is 0, the major-unit value is read as tick
            // label spacing instead, passed through fv.ut.v6 with 14; a value of 0 means automatic
            // in both branches.
            if ((axis instanceof r2) == false || dstAxis.getCategoryAxisType() != 0) {
                dstAxis.setAutomaticMajorUnit(axis.w1().w9() == 0);
                dstAxis.setMajorUnit(axis.w1().w9());
            } else {
                dstAxis.setAutomaticTickLabelSpacing(axis.w1().w9() == 0);
                dstAxis.setTickLabelSpacing(com.belvovio.parser.internal.c.a.s.internal.fv.ut.v6(axis.w1().w9(), 14));
            }
        }

        if (axis.nq() != null) {
            dstAxis.setMajorUnitScale(axis.nq().w9());
        }
        if (axis.hs() != null) {
            dstAxis.setAutomaticMinorUnit(axis.hs().w9() == 0);
            dstAxis.setMinorUnit(axis.hs().w9());
        }
        if (axis.tm() != null) {
            dstAxis.setMinorUnitScale(axis.tm().w9());
        }

        if (axis.vt() != null) {
            // The mask keeps the low 16 bits, e.g. 70000 becomes 4464. A present element always
            // turns automatic spacing off, overriding the spacing set from the major unit above.
            dstAxis.setTickLabelSpacing(0xFFFF & (int) axis.vt().w9());
            dstAxis.setAutomaticTickLabelSpacing(false);
        }
        if (axis.mq() != null) {
            dstAxis.setTickMarksSpacing(0xFFFF & (int) axis.mq().w9());
            dstAxis.setAutomaticTickMarksSpacing(false);
        }

        // Only for r2 elements with both units manual, when the minor unit exceeds the major at
        // equal scales; e.g. major 1, minor 7, both scales 0 gives major scale 2, while both
        // scales 5 would give 3.
        if (!dstAxis.isAutomaticMinorUnit() && !dstAxis.isAutomaticMajorUnit()
                && (axis instanceof r2) && dstAxis.getMinorUnit() > dstAxis.getMajorUnit()
                && dstAxis.getMajorUnitScale() == dstAxis.getMinorUnitScale()) {
            dstAxis.setMajorUnitScale((dstAxis.getMinorUnitScale() == 1
                    || dstAxis.getMinorUnitScale() == 0)
                    ? 2
                    : 3);
        }
    }

    /**
     * Applies the crossing rule found on the plot-area axis whose id equals crossAxisId; if
     * several match, the last one wins, and no match leaves dstAxis unchanged.
     */
    static void applyCrossings(IAxis dstAxis, int crossAxisId, ol plotArea) {
        Iterator iterator = plotArea.po().iterator();
        try {
            while (iterator.hasNext()) {
                xb axis = (xb) ((x7) iterator.next()).ky();
                // Axes with another id, or without a crossing element, are skipped.
                if (axis.w9().w9() != crossAxisId || axis.gg() == null)
                    continue;

                switch (crossTypeNames.w9(axis.gg().w9())) {
                    case 0:
                        dstAxis.setCrossType(((zl) axis.gg().ky()).w9());
                        // Cross type 2 with a manual minimum copies that minimum into the cross-at
                        // value, unless vt.ut rejects it.
                        if (dstAxis.getCrossType() == 2
                                && !dstAxis.isAutomaticMinValue()
                                && !vt.ut(dstAxis.getMinValue())) {
                            dstAxis.setCrossAt((float) dstAxis.getMinValue());
                        }
                        break;
                    case 1:
                        y2 crossAt = (y2) axis.gg().ky();
                        // An explicit crossing value always forces cross type 2.
                        dstAxis.setCrossType(2);
                        dstAxis.setCrossAt((float) crossAt.w9());
                        break;
                    default:
                        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(sz.w9(new String[]{"Unknown element \"", axis.gg().w9(), "\""}));
                }
            }
        } finally {
            // The iterator is disposed even when an unknown element name throws.
            if (iterator instanceof IDisposable) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Fills the os scale-settings object and the category axis type before the rest of readAxis
     * runs.
     */
    private static void readAxisProperties(IAxis dstAxis, xb axis, vzx context) {
        os srcScaleSettings = ((Axis) dstAxis).w9();
        if (axis.cc() != null && axis.cc().ky() != null) {
            switch (crossTypeNames.w9(axis.cc().ky().w9())) {
                // A custom unit is stored as display unit 10, with its numeric value kept in the
                // scale settings.
                case 2:
                    y2 unit = (y2) axis.cc().ky().ky();
                    dstAxis.setDisplayUnit(10);
                    srcScaleSettings.w9(unit.w9());
                    break;
                // A built-in unit takes its display unit value directly from the rb element.
                case 3:
                    dstAxis.setDisplayUnit(((rb) axis.cc().ky().ky()).w9());
                    break;
                default:
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(sz.w9(new String[]{"Unknown element \"",
                            axis.cc().ky().w9(),
                            "\""}));
            }

            // Display-unit label and its flag are read only when a display-units element with a
            // child is present.
            yl.w9(
                    ((Axis) dstAxis).ky(),
                    axis.cc().ut(),
                    context);
            srcScaleSettings.ut(axis.cc().dz());
        }

        srcScaleSettings.ky(axis.ky().q0());

        if (axis.j3() != null)
            srcScaleSettings.ky(axis.j3().w9());

        // kk elements get type 0; r2 elements get type 1 and then
        // setCategoryAxisTypeAutomatically. Other element kinds keep their current type.
        if (axis instanceof kk) {
            dstAxis.setCategoryAxisType(0);
        } else if (axis instanceof r2) {
            dstAxis.setCategoryAxisType(1);
            dstAxis.setCategoryAxisTypeAutomatically();
        }

        if (axis.gm() != null)
            srcScaleSettings.w9(axis.gm().w9());

        if (axis.zp() != null)
            srcScaleSettings.w9(axis.zp().w9());

        if (axis.aJ_() != null)
            srcScaleSettings.ky(axis.aJ_().w9());

        srcScaleSettings.ut(axis.w9().w9());
        srcScaleSettings.w9(axis.zd());
    }

    /**
     * Writes srcAxis into the markup element dstAxis; a null source writes nothing. Settings at
     * their automatic or default value are mostly left out.
     */
    public static void writeAxis(IAxis srcAxis, xb dstAxis, u0d serializationContext) {
        if (srcAxis == null)
            return;

        // Mirrors the read side: 1 marks reversed plot order, and 2 is written otherwise.
        dstAxis.ky().ky().w9(srcAxis.isPlotOrderReversed() ? 1 : 2);

        if (srcAxis.isAutomaticMaxValue() == false) {
            dstAxis.ky().ut().w9(srcAxis.getMaxValue());
        }

        if (srcAxis.isAutomaticMinValue() == false) {
            dstAxis.ky().dz().w9(srcAxis.getMinValue());
        }

        if (srcAxis.isLogarithmic()) {
            dstAxis.ky().w9().w9(srcAxis.getLogBase());
        }

        // The visible flag is stored inverted, as the delete value.
        dstAxis.dz().w9(!srcAxis.isVisible());

        dstAxis.v6().w9(srcAxis.getPosition());

        // Grid line formats are written only when those grid lines are shown.
        if (srcAxis.getShowMajorGridLines()) {
            f5.w9(srcAxis.getMajorGridLinesFormat(), dstAxis.eb(), serializationContext);
        }
        if (srcAxis.getShowMinorGridLines()) {
            f5.w9(srcAxis.getMinorGridLinesFormat(), dstAxis.q0(), serializationContext);
        }

        if (srcAxis.hasTitle()) {
            d1.w9(srcAxis.getTitle(), dstAxis.ng(), serializationContext);
        }

        if (!"".equals(sz.ky(srcAxis.getNumberFormat()))) {
            hb format = dstAxis.mp();
            // Written as byte 1 or 0, matching the read side, where any non-zero value means
            // linked.
            format.w9(srcAxis.isNumberFormatLinkedToSource() ? (byte) 1 : (byte) 0);
            format.w9(srcAxis.getNumberFormat());
        }

        // A tick mark of 0 and a tick label position of 2 are not written.
        if (srcAxis.getMajorTickMark() != 0) {
            dstAxis.kq().w9(srcAxis.getMajorTickMark());
        }
        if (srcAxis.getMinorTickMark() != 0) {
            dstAxis.x6().w9(srcAxis.getMinorTickMark());
        }
        if (srcAxis.getTickLabelPosition() != 2) {
            dstAxis.me().w9(srcAxis.getTickLabelPosition());
        }
        // Spacing values go only to fo elements, only when manual, and are masked to 16 bits as on
        // the read side.
        if (dstAxis instanceof fo && srcAxis.isAutomaticTickLabelSpacing() == false) {
            ((fo) dstAxis).yn().w9(0xFFFF & srcAxis.getTickLabelSpacing());
        }
        if (dstAxis instanceof fo && srcAxis.isAutomaticTickMarksSpacing() == false) {
            ((fo) dstAxis).ou().w9(0xFFFF & srcAxis.getTickMarksSpacing());
        }

        // A final copy lets the anonymous callbacks below reach the element.
        final xb element = dstAxis;
        oo.w9(srcAxis.getFormat(), new com.belvovio.parser.internal.c.a.s.internal.jj.ut() {
            @Override
            public String getDelegateId() {
                // The id pairs the element's identity hash code with a fixed string, so each
                // element gets its own id. The shape properties themselves are produced only when
                // oo.w9 calls invoke.
                return System.identityHashCode(element)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseAxisElementData.AddSpPr()";
            }

            public xv getShapeProperties() {
                return element.n9();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, serializationContext);

        qt.w9(srcAxis.getTextFormat(), new com.belvovio.parser.internal.c.a.s.internal.jj.ut() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(element)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseAxisElementData.AddTxPr()";
            }

            public hy getTextBody() {
                return element.wm();
            }

            @Override
            public Object invoke() {
                return getTextBody();
            }
        }, serializationContext);

        // For r2 elements a unit scale is written only when non-zero, and the unit only when
        // manual; the label offset is always written.
        if (dstAxis instanceof r2) {
            r2 toElem = (r2) dstAxis;
            if (srcAxis.isAutomaticMajorUnit() == false) {
                if (srcAxis.getMajorUnitScale() != 0) {
                    toElem.ya().w9(srcAxis.getMajorUnitScale());
                }

                toElem.rv().w9(srcAxis.getMajorUnit());
            }

            if (srcAxis.isAutomaticMinorUnit() == false) {
                if (srcAxis.getMinorUnitScale() != 0) {
                    toElem.eu().w9(srcAxis.getMinorUnitScale());
                }

                toElem.bf().w9(srcAxis.getMinorUnit());
            }

            if (srcAxis.getBaseUnitScale() != 0) {
                toElem.aI_().w9(srcAxis.getBaseUnitScale());
            }

            toElem.pn().w9(srcAxis.getLabelOffset());
        }

        // kk elements carry only the label offset from this group.
        if (dstAxis instanceof kk) {
            ((kk) dstAxis).pn().w9(srcAxis.getLabelOffset());
        }

        // pw elements take manual major and minor units without any unit scale.
        if (dstAxis instanceof pw) {
            pw toElem = (pw) dstAxis;
            if (!srcAxis.isAutomaticMajorUnit()) {
                toElem.rv().w9(srcAxis.getMajorUnit());
            }

            if (!srcAxis.isAutomaticMinorUnit()) {
                toElem.bf().w9(srcAxis.getMinorUnit());
            }
        }

        writeAxisExtras(srcAxis, dstAxis, serializationContext);
    }

    /**
     * Writes the values that readAxisProperties stored in the os object. Which elements are filled
     * depends on the element kind of dstAxis.
     */
    private static void writeAxisExtras(IAxis srcAxis, xb dstAxis, u0d serializationContext) {
        os srcScaleSettings = ((Axis) srcAxis).w9();

        dstAxis.hk().w9(srcScaleSettings.q0());

        if (dstAxis instanceof pw) {
            final pw toElem = (pw) dstAxis;
            if (srcAxis.getDisplayUnit() != 0) {
                // Display unit 10 goes out as a custom unit holding the stored value; any other
                // non-zero unit goes out as a built-in unit. This mirrors cases 2 and 3 of the
                // read side.
                toElem.vr();
                if (srcAxis.getDisplayUnit() == 10) {
                    y2 customUnit = (y2) toElem.cc().w9("custUnit").ky();
                    customUnit.w9(srcScaleSettings.w9());
                } else {
                    rb builtInUnit = (rb) toElem.cc().w9("builtInUnit").ky();
                    builtInUnit.w9(srcAxis.getDisplayUnit());
                }

                // The label data element is supplied through a callback whose id is built from the
                // display-units element's identity hash code.
                yl.w9(((Axis) srcAxis).ky(), new com.belvovio.parser.internal.c.a.s.internal.jj.ut() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(toElem.cc())
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DispUnitsElementData.AddDispUnitsLbl()";
                    }

                    public md getDataElement() {
                        return toElem.cc().w9();
                    }

                    @Override
                    public Object invoke() {
                        return getDataElement();
                    }
                }, serializationContext);
                toElem.cc().w9(srcScaleSettings.dz());
            }

            // A stored value of -1 means nothing is written, both here and in the kk branch.
            if (srcScaleSettings.eb() != -1) {
                toElem.gk().w9(srcScaleSettings.eb());
            }
        } else if (dstAxis instanceof kk) {
            kk c = (kk) dstAxis;
            if (srcScaleSettings.v6() != -1) {
                c.h2().w9(srcScaleSettings.v6());
            }

            c.gi().w9(srcScaleSettings.po());
        } else if ((dstAxis instanceof r2) || (dstAxis instanceof f6)) {
            // these axis kinds carry no further settings here
        }

        // ya elements also get the jt value, and their j3 flag is forced to false.
        if (dstAxis instanceof ya) {
            com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(dstAxis, ya.class).jt().w9(srcScaleSettings.b4());
            dstAxis.j3().w9(false);
        }

        // These last writes apply to every element kind, after the kind-specific ones.
        dstAxis.w9().w9(srcScaleSettings.xb());
        dstAxis.ky().w9(srcScaleSettings.ut());

        dstAxis.w9(srcScaleSettings.ky());
    }
}
