/*
 * Positions a script box beside a base box for superscript and subscript math elements. The
 * constructor lays out the base first. It then derives a script font scale from copied format
 * values, the base's bounds and the parent layout, and lays out the script with the scaled
 * spacing. layout() later offsets both boxes and returns their combined box. The metrics copy and
 * scriptFont are set during construction and read again in layout().
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Lays out a superscript or subscript math element from its base box and its script box.
 */
final class MathScriptLayout extends BlockLayout
{
    /**
     * Copy of the incoming values whose rightIndent is one higher; layout() reads it to decide
     * whether superscript offsets shrink.
     */
    private ParagraphFormatValues metrics = new ParagraphFormatValues();
    private final BlockLayout baseBox;
    private final BlockLayout scriptBox;
    private SlideMetrics scriptFont;

    MathScriptLayout(MathSuperscriptElement se, LayoutContext2 pctx, ParagraphFormatValues values)
    {
        // Passing a copy keeps the caller's values untouched by the spacing division and the
        // rightIndent increment in the shared constructor.
        this(se, se.getSuperscript(), pctx, values.copy());
    }
    MathScriptLayout(MathSubscriptElement se, LayoutContext2 pctx, ParagraphFormatValues values)
    {
        this(se, se.getSubscript(), pctx, values.copy());
    }

    private MathScriptLayout(BaseScript se, IMathElement se2, LayoutContext2 pctx, ParagraphFormatValues values)
    {
        super(se, pctx);

        baseBox = createLayout(se.getBase(), values.copy());

        // Only a MathBlock script under keepTogether widens spacing, e.g. 10 / 0.772 gives about
        // 12.95, and this happens before scriptFont is derived from it.
        if (values.keepTogether)
            if (ObjectCasts.isInstanceOf(se2, MathBlock.class))
            {
                values.spacing /= 0.772f;
            }

        scriptFont = getMetrics().scale(values.spacing);

        values.copyTo(metrics);
        // After the increment metrics.rightIndent is exactly values.rightIndent + 1, which is the
        // case getScriptScale tests for.
        metrics.rightIndent++;

        if (ObjectCasts.isInstanceOf(baseBox, DelimiterLayout.class))
        {
            ((DelimiterLayout)baseBox).setOffset(new PointF2());
            // A delimiter base whose bounds end exceeds spacing rescales scriptFont from 1.5 times
            // that end, e.g. end 20 with spacing 12 gives scale(30).
            if (values.spacing < baseBox.getLayoutResult().bounds.end())
                scriptFont = this.getMetrics().scale(baseBox.getLayoutResult().bounds.end() * 1.5f);
        }

        float scale = getScriptScale(values.rightIndent, metrics.rightIndent, scriptFont);

        // Inside a MathFunctionBox the fixed 0.76 replaces whatever getScriptScale returned.
        if (ObjectCasts.isInstanceOf(parentLayout, MathFunctionBox.class))
            scale = 0.76f;

        metrics.spacing = scale * values.spacing;

        scriptBox = createLayout(se2, metrics.copy());
    }

    /**
     * Turns the two integer metrics into fractions by dividing by 100. Only when l is r + 1 does
     * it pick one: l 1 gives getIntMetric68, e.g. 70 becomes 0.7, and l 2 gives getIntMetric80.
     * Every other case returns 1.
     */
    public static float getScriptScale(int r, int l, SlideMetrics scriptFont)
    {
        float i = 0.01f * scriptFont.getIntMetric80();
        float j = 0.01f * scriptFont.getIntMetric68();

        if (l == r + 1)
        {
            if (l == 1) return j;
            if (l == 2) return i;
        }

        return 1;
    }

    @Override
    protected LayoutBox layout(PointF2 off)
    {
        LayoutBox b = baseBox.getLayoutResult().getBox();
        LayoutBox a = scriptBox.getLayoutResult().getBox();

        // dx is the script's x offset: the base's top value plus 1.3 times getMetric85; both
        // branches use it.
        float dx = b.top + 1.3f * scriptFont.getMetric85();
        float dy;

        LayoutBox result = new LayoutBox();
        FloatRectangle rc = new FloatRectangle();

        if (ObjectCasts.isInstanceOf(element, MathSuperscriptElement.class))
        {
            Vector3 coords = new Vector3();
            coords.x = scriptFont.getMetric750A();
            coords.y = scriptFont.getMetric750B();
            coords.z = scriptFont.getMetric239();

            // The three offsets shrink to 80% only when firstLineIndent and rightIndent are
            // positive and keepWithNext is false.
            if (metrics.firstLineIndent > 0 && !metrics.keepWithNext && metrics.rightIndent > 0)
            {
                coords.x = coords.x * 0.8f;
                coords.y = coords.y * 0.8f;
                coords.z = coords.z * 0.8f;
            }

            if (ObjectCasts.isInstanceOf(scriptBox, MathLargeOperatorBox.class))
                coords.x *= 1.45f;

            float vpos = coords.x;
            // Only coords.x feeds vpos. rc is the deflated union of both bounds, and dyb moves the
            // base to rc's origin. The script also gets dyb, so its spacing from the base is
            // unchanged.
            dy = b.bounds.origin - a.bounds.origin - vpos;
            RectMath.deflateBounds(b.bounds.copy(), a.bounds.copy(), vpos).copyTo(rc);
            float dyb = rc.origin - b.bounds.origin;
            baseBox.offset(0, dyb);
            scriptBox.offset(dx, dy + dyb);

            result.top = MathHelper.max(b.top, a.top + dx);
            rc.copyTo(result.bounds);
            return result;
        }

        // Subscript path: vpos2 comes from a base copy with spanCopy zeroed and is added rather
        // than subtracted. Only the script is moved; the base stays in place.
        Vector3F coords2 = new Vector3F();
        coords2.z = scriptFont.getMetric320();
        coords2.x = scriptFont.getMetric418();
        coords2.y = scriptFont.getMetric760();

        FloatRectangle r2 = b.bounds.copy();
        r2.spanCopy = 0;

        float vpos2 = RectMath.computeVerticalPos(r2.spanCopy, a.bounds.copy(), coords2.duplicate());

        RectMath.inflateBounds(r2.copy(), a.bounds.copy(), vpos2).copyTo(rc);
        dy = b.bounds.origin - a.bounds.origin + vpos2;
        scriptBox.offset(dx, dy);
        result.top = MathHelper.max(b.top, a.top + dx);
        rc.copyTo(result.bounds);
        return result;
    }
}
