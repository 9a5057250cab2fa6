/*
 * Models a text annotation whose settings are dictionary entries keyed Open, Name, State,
 * StateModel and Subtype. The accessors reach these entries through getEngineDict(), and two lI
 * overrides carry Name, State and StateModel to and from pairs named icon, state and statemodel.
 * lf turns the annotation into drawing operators inside one GSave/GRestore pair: first the
 * annotation color, then a scale matrix when the rect is under 20 on either side, then the output
 * of one of eleven private builders picked by getIcon. Each builder returns a new list of path and
 * paint operators laid out on a 20 by 20 grid.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.l69n.l48y;
import com.belvovio.parser.internal.c.a.p.operators.ClosePath;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo1;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo2;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.SetFlat;
import com.belvovio.parser.internal.c.a.p.operators.SetGray;
import com.belvovio.parser.internal.c.a.p.operators.SetGrayStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetLineCap;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetMiterLimit;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields of its own. Every setting goes through getEngineDict(), and the only
 * static state is the final lk field that getState uses.
 */
public final class TextAnnotation extends MarkupAnnotation {
    /**
     * Built once from eight state names in this order. The switch cases in getState depend on what
     * lk.lI returns for the stored State and StateModel strings, so edit this list and those cases
     * together.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.l89k.lh lk = new com.belvovio.parser.internal.c.a.p.internal.l89k.lh("Marked",
            "Review", "Unmarked", "Accepted", "Rejected", "Cancelled", "Completed", "None");

    /**
     * Writes through xfdf in a fixed sequence: l0t with the name text, then the lf(xfdf) part, the
     * three optional pairs, the lj(xfdf) part, and xfdf.lk last. Each optional pair is written
     * only when lt on the matching dictionary key is true, so an annotation with no Name entry
     * writes no icon pair at all rather than a default one.
     */
    @Override
    void lI(l48y xfdf) {
        xfdf.l0t("text");
        lf(xfdf);
        // The icon value is getIcon() sent back through TextIconConverter.toString, so the text
        // written is the converter's spelling and not necessarily the raw Name string held in the
        // dictionary.
        if (getEngineDict().lt("Name"))
            xfdf.lj("icon", TextIconConverter.toString(getIcon()));
        // Written as lj.lI(getState()). getState yields 0 whenever StateModel is missing, but this
        // branch checks only State, so an annotation with State set and no StateModel writes
        // lj.lI(0).
        if (getEngineDict().lt("State"))
            xfdf.lj("state", lj.lI(getState()));
        // getStateModel() runs here only after the StateModel key passed lt, so lt.lI never runs
        // on an absent entry on this path.
        if (getEngineDict().lt("StateModel"))
            xfdf.lj("statemodel", getStateModel().toString());
        lj(xfdf);
        xfdf.lk();
    }

    /**
     * Reads the same pairs back in the same order as the write side: the lf(reader) part first,
     * then icon, state and statemodel when reader.lt reports each, and finally the value
     * XfdfReader.lI builds from the reader goes to another lI overload. A missing pair leaves the
     * matching entry as it already is in the dictionary.
     */
    @Override
    void lI(com.belvovio.parser.internal.c.a.p.internal.l69n.l33if reader) {
        lf(reader);
        // The icon string passes through TextIconConverter.toEnum and then through setIcon's
        // toString, so Name ends up in the converter's spelling even if the incoming text
        // differed.
        if (reader.lt("icon"))
            setIcon(TextIconConverter.toEnum(reader.lj("icon")));
        // setState writes only the State key. The statemodel pair read next is what lets getState
        // report this value, because getState returns 0 while StateModel is absent.
        if (reader.lt("state"))
            setState(lj.lI(reader.lj("state")));
        // Reading StateModel after State is harmless, because the two setters write separate keys
        // and neither reads the other.
        if (reader.lt("statemodel"))
            lI(lt.lI(reader.lj("statemodel")));
        lI(XfdfReader.lI(reader));
    }

    /**
     * Looks up the Open key through the ld helper, with false as its third argument. setOpen below
     * writes the same key.
     */
    public boolean getOpen() {
        return com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(getEngineDict(), "Open", false);
    }

    /**
     * Replaces the Open entry with an l0k built from value. Nothing in this class removes the key,
     * so once it is written it stays present.
     */
    public void setOpen(boolean value) {
        getEngineDict().lI("Open", new com.belvovio.parser.internal.c.a.p.internal.l7v.l0k(value));
    }

    /**
     * Reads the Name entry and turns it into an int icon code with TextIconConverter.toEnum. lf
     * switches on this code: each of the values 0 to 10 selects one builder, and any other value
     * adds no icon operators.
     */
    public int getIcon() {
        return TextIconConverter.toEnum(com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lf(getEngineDict(), "Name"));
    }

    /**
     * Stores the converter's string for value as an l1v under Name. This is the key getIcon reads
     * and the key lI(l48y) checks before writing icon.
     */
    public void setIcon(int value) {
        getEngineDict().lI("Name", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v(TextIconConverter.toString(value)));
    }

    /**
     * Derives a state code from two entries instead of storing one. StateModel must be present,
     * and when State is missing the model alone decides the result. Example: StateModel present,
     * State absent, and lk.lI(model) gives 1, so the result is 7. With State present and
     * lk.lI(state) giving 4, the result is 4.
     */
    public int getState() {
        String stateModel = com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(getEngineDict(), "StateModel");
        // With no StateModel the result is 0 whatever State holds. For that reason setState alone
        // does not change what this method returns.
        if (stateModel != null) {
            String state = com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(getEngineDict(), "State");
            if (state == null) {
                // With only a model present, case 0 maps to 2, case 1 maps to 7, and every other
                // result falls through to 0.
                switch (lk.lI(stateModel))
                {
                    case 0: return 2;
                    case 1: return 7;
                    default: return 0;
                }
            }
            else {
                // Cases 2 through 7 return their own value and case 0 becomes 1. Anything else,
                // including 1, becomes 0, so a stored State that reaches case 1 reads back as 0.
                switch (lk.lI(state))
                {
                    case 0: return 1;
                    case 7: return 7;
                    case 2: return 2;
                    case 3: return 3;
                    case 4: return 4;
                    case 5: return 5;
                    case 6: return 6;
                    default: return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Converts value to text with lj.lI and wraps it, together with the dictionary, in an l2l
     * before writing State. StateModel is left untouched, so call lI(AnnotationStateModel) as well
     * if getState is to report the new value.
     */
    public void setState(int value) {
        String state = lj.lI(value);
        getEngineDict().lI("State", new com.belvovio.parser.internal.c.a.p.internal.l7v.l2l(getEngineDict(), state));
    }

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Text;
    }

    /**
     * Passing this makes Java choose the visit overload for the static type TextAnnotation at
     * compile time. That choice is what routes a visitor to its text-annotation handling.
     */
    @Override
    public void accept(AnnotationSelector visitor) {
        visitor.visit(this);
    }

    /**
     * Sets Subtype to Text for an annotation created against a document. Unlike the setters, which
     * call the dictionary's lI, this uses the dictionary's lf.
     */
    public TextAnnotation(IDocument document) {
        super(document);
        getEngineDict().lf("Subtype", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v("Text"));
    }

    /**
     * Wraps an existing engine annotation and writes nothing, so Subtype and every other entry
     * come from engineAnnot unchanged.
     */
    TextAnnotation(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if engineAnnot, IDocument document) {
        super(engineAnnot, document);
    }

    /**
     * Creates the annotation on page within rect and then, like the document constructor, writes
     * Subtype Text through the dictionary's lf.
     */
    public TextAnnotation(Page page, Rectangle rect) {
        super(page, rect);
        getEngineDict().lf("Subtype", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v("Text"));
    }

    /**
     * Relies on the superclass no-argument constructor and writes no Subtype entry.
     */
    public TextAnnotation() {
    }

    /**
     * Converts the stored StateModel string with lt.lI. lI(l48y) calls this only after checking
     * that the key exists.
     */
    public AnnotationStateModel getStateModel() {
        return lt.lI(com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(getEngineDict(), "StateModel"));
    }
    /**
     * Write-side counterpart of getStateModel. It stores value.toString() wrapped with the
     * dictionary in an l2l, the same wrapping setState uses. A null value throws
     * NullPointerException at the toString call.
     */
    void lI(AnnotationStateModel value) {
        getEngineDict().lI("StateModel", new com.belvovio.parser.internal.c.a.p.internal.l7v.l2l(getEngineDict(), value.toString()));
    }

    /**
     * Returns the inherited lu result directly, with no condition specific to text annotations.
     */
    @Override
    boolean le() {
        return lu();
    }

    /**
     * Builds the appearance as one flat list: GSave, stroke and fill color from getColor(), an
     * optional scale matrix, the icon builder's operators, then GRestore. Size comes from
     * annotation.getRect(), while color and icon come from this object. Example: a 12 by 25 rect
     * adds the scale matrix because 12 is under 20. A 20 by 20 rect adds none, so the icon draws
     * at its grid size.
     */
    @Override
    List lf(Annotation.lI state, Annotation annotation) {
        List operators = new ArrayList();
        // Pairs with the GRestore at the end. Together they undo the color, the scale, and any
        // setting an icon builder leaves unbalanced, for whatever follows this list.
        operators.add(new GSave());
        operators.add(new SetRGBColorStroke((getColor().toRgb())));
        operators.add(new SetRGBColor(getColor().toRgb()));
        // the icons are drawn on a 20 x 20 grid; scale them down to a smaller rectangle
        if (annotation.getRect().getWidth() < 20.0 || annotation.getRect().getHeight() < 20.0) {
            // Both factors are computed as soon as either side is under 20, so a side at or above
            // 20 is scaled as well. The x factor uses the width and the y factor the height, so a
            // non-square rect stretches the icon unevenly.
            double scaleX = annotation.getRect().getWidth()
                    / com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(20.0F, 13);
            double scaleY = annotation.getRect().getHeight()
                    / com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(20.0F, 13);
            // The matrix is added before the icon operators, so every translation inside a builder
            // is applied within this scaled space.
            operators.add(new ConcatenateMatrix(scaleX,
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), scaleY,
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        }
        // Maps icon codes to builders: 0 l1t, 1 l0k, 2 l0j, 3 l0f, 4 l1l, 5 l1v, 6 l1if, 7 l0y, 8
        // l0h, 9 l0n, 10 l1p. There is no default branch, so any other code yields only the color,
        // optional scale and save/restore operators.
        switch (getIcon())
        {
            case 0: operators.addAll(l1t()); break;
            case 1: operators.addAll(l0k()); break;
            case 2: operators.addAll(l0j()); break;
            case 3: operators.addAll(l0f()); break;
            case 4: operators.addAll(l1l()); break;
            case 5: operators.addAll(l1v()); break;
            case 6: operators.addAll(l1if()); break;
            case 7: operators.addAll(l0y()); break;
            case 8: operators.addAll(l0h()); break;
            case 9: operators.addAll(l0n()); break;
            case 10: operators.addAll(l1p()); break;
        }
        operators.add(new GRestore());
        return operators;
    }

    /**
     * Ignores the transform and changes nothing. Each call to lf recomputes the scale from the
     * current rect.
     */
    @Override
    public void changeAfterResize(Matrix transform) {
    }

    /**
     * Draws one outline twice. The first pass, inside its own GSave/GRestore, fills the shape. The
     * second pass sets gray fill and stroke with width 0.59, then fills and strokes the same
     * outline. The outline is a rounded head of half-width 4.604 over a narrow stem whose left
     * edge zigzags. With the translation 6.5, 12.6729 it spans x 1.896 to 11.104 and y 0.1899 to
     * 17.8109 on the grid.
     */
    private List<Operator> l0j() {
        List<Operator> iconOperators = new ArrayList<Operator>();

        // white fill with black stroke
        iconOperators.add(new GSave());

        // Affects this first pass only: the GRestore below drops it together with the line
        // settings and the translation. The line width set here never shows, because this pass
        // fills without stroking.
        iconOperators.add(new SetRGBColor(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetLineWidth(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.add(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 6.5, 12.6729));

        // The path starts and ends at 0.001, 5.138, the top of the head. Fill closes it
        // implicitly, so no ClosePath precedes it in this pass.
        iconOperators.add(new MoveTo(0.001, 5.138));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.543), 14), 5.138,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.604), 14), 3.077,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.604), 14), 0.534));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.604), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.368), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.449), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.001), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.802), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.702), 14)));
        // These first eight LineTo steps move x back and forth between about -1.9 and -0.1 while y
        // falls from -4.712 to -12.483. That back-and-forth gives the stem its notched left edge.
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.802), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.712), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.795), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.719), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.896), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.82), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.677), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.039), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.595), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.958), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.602), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.949), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.479), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.829), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.085), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.483), 14)));
        // The right edge of the stem rises straight up at x 1.728 from -10.931 to -3.732, and the
        // curves after it sweep back up around the head to the start point.
        iconOperators.add(new LineTo(1.728, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.931), 14)));
        iconOperators.add(new LineTo(1.728, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.732), 14)));
        iconOperators.add(new CurveTo(1.737, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.728), 14),
                1.75, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.724), 14), 1.76,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.721), 14)));
        iconOperators.add(new CurveTo(3.429, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.03), 14),
                4.604, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.385), 14), 4.604,
                0.534));
        iconOperators.add(new CurveTo(4.604, 3.077, 2.542, 5.138, 0.001, 5.138));

        iconOperators.add(new Fill());

        // Restoring here undoes the first translation. Without it, the ConcatenateMatrix below
        // would add to the first one, giving a total translation of 13.0, 25.3458 and pushing the
        // outline off the 20 grid.
        iconOperators.add(new GRestore());

        // set back to standard stroke and fill
        iconOperators.add(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        // The second pass resets fill, stroke and line parameters because the restore above
        // brought back the settings in force before the first GSave.
        iconOperators.add(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetLineWidth(0.59));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.add(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 6.5, 12.6729));

        // the same outline again, this time filled and stroked
        iconOperators.add(new MoveTo(0.001, 5.138));
        // Repeats the first pass's coordinates operator for operator. Changing the shape means
        // editing both copies, or the fill and the outline no longer match.
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.543), 14), 5.138,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.604), 14), 3.077,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.604), 14), 0.534));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.604), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.368), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.449), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.001), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.802), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.702), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.802), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.712), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.795), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.719), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.896), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.82), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.677), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.039), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.595), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.958), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.602), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.949), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.479), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.829), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.085), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.483), 14)));
        iconOperators.add(new LineTo(1.728, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.931), 14)));
        iconOperators.add(new LineTo(1.728, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.732), 14)));
        iconOperators.add(new CurveTo(1.737, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.728), 14),
                1.75, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.724), 14), 1.76,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.721), 14)));
        iconOperators.add(new CurveTo(3.429, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.03), 14),
                4.604, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.385), 14), 4.604,
                0.534));
        iconOperators.add(new CurveTo(4.604, 3.077, 2.542, 5.138, 0.001, 5.138));

        // Closes, fills and strokes in one operator, painting over the first-pass fill with the
        // second-pass colors.
        iconOperators.add(new ClosePathFillStroke());

        return iconOperators;
    }

    /**
     * Draws one twelve-vertex closed polygon in gray fill and stroke at width 0.59. It has no
     * save/restore of its own, so its settings and translation stay in effect until lf's closing
     * GRestore. The vertices form a diagonal cross centered at -9.192, 6.364, which the
     * translation 18.6924, 3.1357 moves to 9.5004, 9.4997, the middle of the grid.
     */
    private List<Operator> l0h() {
        List<Operator> iconOperators = new ArrayList<Operator>();
        // white fill with black stroke
        iconOperators.add(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetLineWidth(0.59));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.add(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 18.6924, 3.1357));

        iconOperators.add(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // Every edge runs at 45 degrees. The 2.828-by-2.828 steps cut across an arm tip, so each
        // arm is about 4 wide (2.828 times the square root of 2). The inner corners sit 2.829 from
        // the center, at -6.363, 6.364 and -12.02, 6.364 and at -9.192, 3.535 and -9.192, 9.192.
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.363), 14), 6.364));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 12.728));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.828), 14), 15.556));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.192), 14), 9.192));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.556), 14),
                15.556));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-18.384), 14),
                12.728));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.02), 14), 6.364));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-18.384), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.556), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.828), 14)));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.192), 14), 3.535));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.828), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.828), 14)));

        // Ends the subpath back at 0, 0 before ClosePathFillStroke paints it.
        iconOperators.add(new ClosePath());
        iconOperators.add(new ClosePathFillStroke());
        return iconOperators;
    }

    /**
     * Draws one closed shape in gray fill and stroke at width 0.59, translated by 7.1836, 1.2061
     * and, like l0h, without its own save/restore. From the origin a curve rises to 11.31, 14.196
     * and on to 8.155, 17.587. It then comes back down to -0.255, 4.205, and two straight edges
     * run out to -6.883, 5.608 before the path closes at the origin. On the grid its end points
     * reach x 0.3006 to 18.4936 and y up to 18.7931.
     */
    private List<Operator> l0y() {
        List<Operator> iconOperators = new ArrayList<Operator>();
        // white fill with black stroke
        iconOperators.add(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetLineWidth(0.59));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.add(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 7.1836, 1.2061));

        iconOperators.add(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // CurveTo1 and CurveTo2 take four numbers where CurveTo takes six, so each names one
        // control point and the end point.
        iconOperators.add(new CurveTo1(6.691, 11.152, 11.31, 14.196));
        iconOperators.add(new CurveTo(10.773, 15.201, 9.626, 16.892, 8.155, 17.587));
        iconOperators.add(new CurveTo2(2.293, 10.706,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.255), 14), 4.205));
        // The two straight edges form the short left arm. The close then returns from -6.883,
        // 5.608 to the origin.
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.525), 14), 9.177));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.883), 14), 5.608));

        iconOperators.add(new ClosePath());
        iconOperators.add(new ClosePathFillStroke());
        return iconOperators;
    }

    /**
     * Draws a ring over a filled disc. Pass one, in its own GSave/GRestore, fills the inner
     * circle. Pass two sets gray fill and stroke at width 0.59 and paints the inner and outer
     * circles as a single path. Both passes translate by 9.999, 3.6387, so the inner circle
     * (radius about 6.36) and the outer circle (radius about 9.756) share the center 0, 6.363,
     * which is 9.999, 10.0017 on the grid.
     */
    private List<Operator> l0n() {
        List<Operator> iconOperators = new ArrayList<Operator>();
        // white fill with black stroke
        iconOperators.add(new GSave());

        iconOperators.add(new SetRGBColor(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetLineWidth(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.add(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 9.999, 3.6387));

        // inner circle
        iconOperators.add(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // The inner circle runs bottom, left, top, right. The outer circle below runs top, left,
        // bottom, right, the opposite direction, so under a nonzero-winding fill the inner disc
        // stays out of the ring's fill.
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.513), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.36), 14), 2.85,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.36), 14), 6.363));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.36), 14), 9.875,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.513), 14), 12.724,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 12.724));
        iconOperators.add(new CurveTo(3.514, 12.724, 6.363, 9.875, 6.363, 6.363));
        iconOperators.add(new CurveTo(6.363, 2.85, 3.514,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new ClosePath());

        // Fills without stroking, so the width set in this pass never shows.
        iconOperators.add(new Fill());

        // Restoring keeps the second translation from stacking on the first. Stacked, the circles
        // would center near 19.998, 13.6404, partly off the grid.
        iconOperators.add(new GRestore());

        // set back to standard stroke and fill
        iconOperators.add(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetLineWidth(0.59));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.add(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 9.999, 3.6387));

        // inner circle
        iconOperators.add(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // The redrawn inner circle ends back at 0, 0, its start. It is therefore closed in shape
        // even though no ClosePath comes before the outer circle's MoveTo starts a new subpath.
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.513), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.36), 14), 2.85,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.36), 14), 6.363));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.36), 14), 9.875,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.513), 14), 12.724,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 12.724));
        iconOperators.add(new CurveTo(3.514, 12.724, 6.363, 9.875, 6.363, 6.363));
        iconOperators.add(new CurveTo(6.363, 2.85, 3.514,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // outer circle
        iconOperators.add(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 16.119));
        // The outer circle starts at 0, 16.119 and swings left to -9.756. On the grid it reaches
        // from y 0.2437 to 19.7577.
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.388), 14),
                16.119, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.756), 14), 11.751,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.756), 14), 6.363));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.756), 14), 0.973,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.388), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.395), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.395), 14)));
        iconOperators.add(new CurveTo(5.391, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.395), 14),
                9.757, 0.973, 9.757, 6.363));
        iconOperators.add(new CurveTo(9.757, 11.751, 5.391, 16.119,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 16.119));
        // Closes the current subpath, the outer circle, then fills and strokes both circles
        // together.
        iconOperators.add(new ClosePathFillStroke());
        return iconOperators;
    }

    /**
     * Draws a rounded rectangle and a curved outline inside it. Pass one, in its own save/restore,
     * fills the rounded rectangle. Pass two strokes in gray at width 0.59 and paints the curved
     * outline and the rectangle as one path. Its fill follows the annotation color when the
     * dictionary has a C entry. The rectangle spans x -8.707 to 8.707 and y -4.798 to 12.616
     * around the translation.
     */
    private List<Operator> l0k() {
        List<Operator> iconOperators = new ArrayList<Operator>();
        // white fill with black stroke
        iconOperators.add(new GSave());
        iconOperators.add(new SetRGBColor(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetLineWidth(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));

        // The same matrix is issued again at the start of pass two, after GRestore has removed
        // this one.
        iconOperators.add(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(9), 9), 5.0908));

        // inner white fill
        iconOperators.add(new MoveTo(7.74, 12.616));
        // The straight edges stop 0.967 short of each corner (7.74 against 8.707). A single curve
        // turns each corner, with its control point 0.534 along (8.274 against 7.74).
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.74), 14), 12.616));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.274), 14),
                12.616, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.707), 14), 12.184,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.707), 14), 11.649));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.707), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.831), 14)));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.707), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.365), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.274), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.798), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.74), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.798), 14)));
        iconOperators.add(new LineTo(7.74, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.798), 14)));
        iconOperators.add(new CurveTo(8.274, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.798), 14),
                8.707, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.365), 14), 8.707,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.831), 14)));
        iconOperators.add(new LineTo(8.707, 11.649));
        iconOperators.add(new CurveTo(8.707, 12.184, 8.274, 12.616, 7.74, 12.616));
        iconOperators.add(new ClosePath());

        iconOperators.add(new Fill());

        // Drops the first pass's fill color and translation, so pass two starts again from lf's
        // settings.
        iconOperators.add(new GRestore());

        // fill with the annotation color when one is set
        iconOperators.add(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // The fill color is chosen here and chosen again after the line settings. The later choice
        // is the one in force when the path is painted. With getEngineDict().lt("C") true, both
        // choices take getColor().toRgb(); otherwise both use SetGray.
        if (getEngineDict().lt("C"))
            iconOperators.add(new SetRGBColor(getColor().toRgb()));
        else
            iconOperators.add(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // The 0.6 width is replaced by 0.59 a few operators later, before anything is painted, so
        // 0.59 is what the outline uses.
        iconOperators.add(new SetLineWidth(0.6));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));
        if (getEngineDict().lt("C"))
            iconOperators.add(new SetRGBColor(getColor().toRgb()));
        else
            iconOperators.add(new SetGray(1.0));

        iconOperators.add(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.add(new SetLineWidth(0.59));
        iconOperators.add(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.add(new SetLineCap(0));

        // Same translation as pass one, applied fresh because GRestore removed the earlier one.
        iconOperators.add(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(9), 9), 5.0908));

        // outer outline
        iconOperators.add(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // The first subpath starts at the origin and dips to about -4.642, -1.42. It then rounds
        // out into an oval from x -6.772 to 6.772 and y up to 9.674, returning to the origin.
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.142), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.28), 14), 0.008,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.418), 14), 0.015));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.199), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.969), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.555), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.242), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.642), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.42), 14)));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.024), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.862), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.916), 14), 0.111,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.954), 14), 0.916));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.658), 14), 1.795,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.772), 14), 3.222,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.772), 14), 4.839));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.772), 14), 7.509,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.74), 14), 9.674,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 9.674));
        iconOperators.add(new CurveTo(3.74, 9.674, 6.772, 7.509, 6.772, 4.839));
        iconOperators.add(new CurveTo(6.772, 2.167, 3.74,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));

        // The second subpath repeats pass one's rounded rectangle exactly. Its MoveTo starts a new
        // subpath, so the rectangle is not joined to the oval.
        iconOperators.add(new MoveTo(7.74, 12.616));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.74), 14), 12.616));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.274), 14),
                12.616, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.707), 14), 12.184,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.707), 14), 11.649));
        iconOperators.add(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.707), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.831), 14)));
        iconOperators.add(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.707), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.365), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.274), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.798), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.74), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.798), 14)));
        iconOperators.add(new LineTo(7.74, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.798), 14)));
        iconOperators.add(new CurveTo(8.274, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.798), 14),
                8.707, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.365), 14), 8.707,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.831), 14)));
        iconOperators.add(new LineTo(8.707, 11.649));
        iconOperators.add(new CurveTo(8.707, 12.184, 8.274, 12.616, 7.74, 12.616));

        // Fills and strokes the oval and the rectangle together as one path.
        iconOperators.add(new ClosePathFillStroke());
        return iconOperators;
    }

    /**
     * Collects operators in an l66t.lI instead of an ArrayList and returns what l66t.lI.lt gives
     * for it. Pass one, in its own save/restore, fills a large circle. Pass two sets gray fill and
     * stroke at width 0.59 and paints three subpaths at once: a hooked curve from the origin, a
     * small oval below it, and the large circle again. The circle has center -2.146, -0.453 and
     * radius about 9.856, so the translation 12.1465, 10.5137 centers it at 10.0005, 10.0607 on
     * the grid.
     */
    private List<Operator> l0f() {
        com.belvovio.parser.internal.c.a.p.internal.l66t.lI iconOperators = new com.belvovio.parser.internal.c.a.p.internal.l66t.lI();
        // white fill with black stroke
        iconOperators.lf(new GSave());
        iconOperators.lf(new SetRGBColor(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetLineWidth(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 12.1465, 10.5137));

        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.146), 14), 9.403));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.589), 14), 9.403,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.001), 14), 4.99,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.001), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.453), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.001), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.895), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.589), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.309), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.146), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.309), 14)));
        iconOperators.lf(new CurveTo(3.296, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.309), 14),
                7.709, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.895), 14), 7.709,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.453), 14)));
        iconOperators.lf(new CurveTo(7.709, 4.99, 3.296, 9.403,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.146), 14), 9.403));

        // The circle already ends at its start, -2.146, 9.403, before this ClosePath and the Fill.
        iconOperators.lf(new ClosePath());

        iconOperators.lf(new Fill());

        // Undoes pass one's translation so that the translation below is not added to it. Added
        // twice, the circle's center would land at 22.147, 20.5744.
        iconOperators.lf(new GRestore());

        // set back to standard stroke and fill
        iconOperators.lf(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetLineWidth(0.59));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 12.1465, 10.5137));

        // The hooked subpath drops from the origin to y -2.632 and runs left to x -3.403. It then
        // curves up and around to a top near -1.968, 5.959 and back down to the origin.
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.682), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.756), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.958), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.472), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.938), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.302), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.938), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.632), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.385), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.632), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.403), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.154), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.459), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.216), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.147), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.259), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.316), 14), 0.716));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.729), 14), 1.433,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.251), 14), 2.022,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.251), 14), 2.647));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.251), 14), 3.291,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.674), 14), 3.715,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.594), 14), 3.751));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.202), 14), 3.751,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.937), 14), 3.531,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.417), 14), 3.2));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.041), 14), 5.205));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.361), 14), 5.591,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.274), 14), 5.959,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.968), 14), 5.959));
        iconOperators.lf(new CurveTo(0.46, 5.959, 1.563, 4.616, 1.563, 3.089));
        iconOperators.lf(new CurveTo(1.563, 1.691, 0.699, 0.771,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));

        // The small oval spans x -3.864 to -0.57 and y -6.863 to -3.516, centered near -2.227,
        // -5.189, and ends at its own start point.
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.227), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.863), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.245), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.863), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.202), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.863), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.864), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.146), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.864), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.189), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.864), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.196), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.182), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.516), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.227), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.516), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.233), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.516), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.589), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.196), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.57), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.189), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.57), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.146), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.233), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.863), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.227), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.863), 14)));

        // The large circle from pass one again. It comes last, so ClosePathFillStroke closes it,
        // while the two earlier subpaths already end where they started.
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.146), 14), 9.403));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.589), 14), 9.403,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.001), 14), 4.99,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.001), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.453), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.001), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.895), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.589), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.309), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.146), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.309), 14)));
        iconOperators.lf(new CurveTo(3.296, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-10.309), 14),
                7.709, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.895), 14), 7.709,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.453), 14)));
        iconOperators.lf(new CurveTo(7.709, 4.99, 3.296, 9.403,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.146), 14), 9.403));

        iconOperators.lf(new ClosePathFillStroke());
        // Passes the collector to l66t.lI.lt and returns that result as the method's
        // List<Operator>.
        return com.belvovio.parser.internal.c.a.p.internal.l66t.lI.lt(iconOperators);
    }

    /**
     * Draws one triangle in gray fill and stroke at width 0.59, with no save/restore of its own.
     * The apex is at the origin and the base corners are at -8.39, -19.719 and 8.388, -19.719. The
     * translation 8.5386, 19.8545 puts the apex at the top of the grid and the base at y 0.1355,
     * from x 0.1486 to 16.9266.
     */
    private List<Operator> l1if() {
        com.belvovio.parser.internal.c.a.p.internal.l66t.lI iconOperators = new com.belvovio.parser.internal.c.a.p.internal.l66t.lI();
        // white fill with black stroke
        iconOperators.lf(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetLineWidth(0.59));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 8.5386, 19.8545));

        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-8.39), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-19.719), 14)));
        iconOperators.lf(new LineTo(8.388, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-19.719), 14)));

        iconOperators.lf(new ClosePath());
        iconOperators.lf(new ClosePathFillStroke());
        return com.belvovio.parser.internal.c.a.p.internal.l66t.lI.lt(iconOperators);
    }

    /**
     * Sets the gray fill, stroke and line parameters twice, then draws three pieces, each saved
     * separately: a filled and stroked triangle, and two shapes that are filled but not stroked.
     * Each piece brackets its own translation in GSave/GRestore, so every offset is measured from
     * the same origin and not from the previous piece.
     */
    private List<Operator> l1l() {
        com.belvovio.parser.internal.c.a.p.internal.l66t.lI iconOperators = new com.belvovio.parser.internal.c.a.p.internal.l66t.lI();
        iconOperators.lf(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetLineWidth(0.58));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));
        iconOperators.lf(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // This 0.59 replaces the 0.58 set six operators earlier, before anything is painted, so
        // only this value takes effect.
        iconOperators.lf(new SetLineWidth(0.59));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));
        // triangle
        iconOperators.lf(new GSave());
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 6.4995,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(20), 9)));
        // Triangle with its apex at the origin and its base from -6.205 to 6.205 at y -12.713,
        // placed by the translation above it.
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.205), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.713), 14)));
        iconOperators.lf(new LineTo(6.205, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-12.713), 14)));
        iconOperators.lf(new ClosePath());
        iconOperators.lf(new ClosePathFillStroke());
        // Restoring here keeps the triangle's translation from shifting the next piece.
        iconOperators.lf(new GRestore());
        iconOperators.lf(new GSave());
        // The second piece sits at 1.1909, 6.2949. It is a single closed outline about 5.1 wide (x
        // -0.075 to 5.04) and 6.1 tall (y -6.133 to 0).
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 1.1909, 6.2949));
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(1.278, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new CurveTo(1.353, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 1.362,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.02), 14), 1.391,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.066), 14)));
        iconOperators.lf(new CurveTo(2.128, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.363), 14),
                3.78, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.275), 14), 3.966,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.713), 14)));
        iconOperators.lf(new LineTo(3.985, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.713), 14)));
        iconOperators.lf(new CurveTo(3.976, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.453), 14),
                3.957, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.91), 14), 3.957,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.137), 14)));
        iconOperators.lf(new LineTo(3.957, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.076), 14)));
        iconOperators.lf(new CurveTo(3.957, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.02), 14),
                3.976, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 4.041,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(4.956, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new CurveTo(5.021, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 5.04,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.029), 14), 5.04,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.084), 14)));
        iconOperators.lf(new LineTo(5.04, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.049), 14)));
        iconOperators.lf(new CurveTo(5.04, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.113), 14),
                5.021, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.133), 14), 4.947,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.133), 14)));
        iconOperators.lf(new LineTo(3.695, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.133), 14)));
        iconOperators.lf(new CurveTo(3.621, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.133), 14),
                3.611, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.113), 14), 3.574,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.066), 14)));
        iconOperators.lf(new CurveTo(3.052, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.955), 14),
                1.353, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.063), 14), 0.971,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.186), 14)));
        iconOperators.lf(new LineTo(0.961, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.186), 14)));
        iconOperators.lf(new CurveTo(0.999, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.68), 14),
                0.999, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.146), 14), 1.008,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.025), 14)));
        iconOperators.lf(new LineTo(1.008, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.049), 14)));
        iconOperators.lf(new CurveTo(1.008, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.104), 14),
                0.989, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.133), 14), 0.933,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.133), 14)));
        iconOperators.lf(new LineTo(0.009, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.133), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.046), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.133), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.075), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.123), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.075), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.049), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.075), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.066), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.075), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.02), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.056), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // Fills without stroking. The fill color here is still the one set at the top of the
        // method, because the saved pieces change only the matrix.
        iconOperators.lf(new Fill());
        iconOperators.lf(new GRestore());
        iconOperators.lf(new GSave());
        // The third piece sits at 9.1367, 3.0273. It is a small closed loop from the origin plus a
        // larger outline starting at -1.146, 3.201, both painted by one Fill.
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 9.1367, 3.0273));
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new CurveTo(0.075, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 0.215,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.008), 14), 0.645,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.008), 14)));
        iconOperators.lf(new CurveTo(1.4, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.008), 14),
                2.119, 0.281, 2.119, 1.213));
        iconOperators.lf(new CurveTo(2.119, 1.969, 1.633, 2.381, 0.737, 2.381));
        iconOperators.lf(new CurveTo(0.354, 2.381, 0.075, 2.371,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 2.361));
        // Closes the inner loop before the MoveTo that starts the outer outline. Both subpaths
        // stay in the path for the Fill below.
        iconOperators.lf(new ClosePath());

        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.146), 14), 3.201));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.146), 14), 3.238,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.129), 14), 3.268,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.082), 14), 3.268));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.709), 14), 3.275,
                0.02, 3.285, 0.729, 3.285));
        iconOperators.lf(new CurveTo(2.613, 3.285, 3.248, 2.314, 3.258, 1.232));
        iconOperators.lf(new CurveTo(3.258, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.27), 14),
                2.007, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.914), 14), 0.607,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.914), 14)));
        iconOperators.lf(new CurveTo(0.327, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.914), 14),
                0.057, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.914), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.904), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.789), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.836), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.019), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.865), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.074), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.865), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.082), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.865), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.119), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.865), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.146), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.846), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.146), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.799), 14)));
        iconOperators.lf(new ClosePath());
        iconOperators.lf(new Fill());
        iconOperators.lf(new GRestore());
        return com.belvovio.parser.internal.c.a.p.internal.l66t.lI.lt(iconOperators);
    }

    /**
     * Draws a rounded frame and four horizontal strokes, each in its own GSave/GRestore with its
     * own translation. The frame is filled and stroked; the lines are only stroked. Gray fill and
     * stroke with width 0.61 are set once at the top, and because each block changes only the
     * matrix, these settings hold for all five pieces.
     */
    private List<Operator> l1t() {
        com.belvovio.parser.internal.c.a.p.internal.l66t.lI iconOperators = new com.belvovio.parser.internal.c.a.p.internal.l66t.lI();
        // white fill with black stroke
        iconOperators.lf(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetLineWidth(0.61));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));

        // rounded frame
        iconOperators.lf(new GSave());
        // From its origin at 16.959, 1.3672 the frame extends left to x -15.696 and up to 18.051.
        // On the grid it therefore covers x 1.263 to 16.959 and y 0.5822 to 19.4182.
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 16.959, 1.3672));
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // Each corner is one curve of radius about 0.785, with control points 0.352 or 0.434
        // along. All four corners are built the same way.
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.434), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.352), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.785), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.784), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.785), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-14.911), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.785), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.345), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.785), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.696), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.434), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.696), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.696), 14), 17.266));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.696), 14), 17.699,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.345), 14), 18.051,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-14.911), 14), 18.051));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.784), 14), 18.051));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.352), 14), 18.051,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 17.699,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 17.266));
        iconOperators.lf(new ClosePath());
        iconOperators.lf(new ClosePathFillStroke());
        // Restores so that the line translations below are measured from lf's space and not from
        // the frame's origin.
        iconOperators.lf(new GRestore());

        // first line
        iconOperators.lf(new GSave());
        // Each line is 9.418 long from its own origin, so all four run from x 4.4023 (4.4019 for
        // the second) to about 13.82. Their y positions, 13.9243, 11.2207, 8.5176 and 5.8135, are
        // about 2.703 apart.
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 4.4023, 13.9243));
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(9.418, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // Strokes only, using the 0.61 width set at the top of the method.
        iconOperators.lf(new Stroke());
        iconOperators.lf(new GRestore());

        // second line
        iconOperators.lf(new GSave());
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 4.4019, 11.2207));
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(9.418, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new Stroke());
        iconOperators.lf(new GRestore());

        // third line
        iconOperators.lf(new GSave());
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 4.4023, 8.5176));
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(9.418, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new Stroke());
        iconOperators.lf(new GRestore());

        // fourth line
        iconOperators.lf(new GSave());
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 4.4023, 5.8135));
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(9.418, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new Stroke());
        iconOperators.lf(new GRestore());
        return com.belvovio.parser.internal.c.a.p.internal.l66t.lI.lt(iconOperators);
    }

    /**
     * Draws a circle and a closed shape inside it in three saved passes: the circle filled, the
     * circle stroked in gray at width 0.59, then the inner shape filled and stroked. The circle
     * has center -9.663, 0 and radius about 9.662 from the translation 19.6973, 10.0005. On the
     * grid it is centered at 10.0343, 10.0005 and spans x 0.3733 to 19.6973.
     */
    private List<Operator> l1v() {
        com.belvovio.parser.internal.c.a.p.internal.l66t.lI iconOperators = new com.belvovio.parser.internal.c.a.p.internal.l66t.lI();

        // white fill with black stroke
        iconOperators.lf(new GSave());

        // Sets the fill for the first pass only; the GRestore after Fill drops it together with
        // the translation.
        iconOperators.lf(new SetRGBColor(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetLineWidth(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));

        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 19.6973, 10.0005));

        // circle
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // Four quarter arcs run from the origin down to -9.663, -9.662, left to -19.324, 0, up to
        // -9.663, 9.662 and back to the origin. Control offsets of 5.336 on a radius of 9.662 (a
        // ratio of about 0.552) give the usual near-circular Bezier arc.
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.336), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.326), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.662), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.663), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.662), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-14.998), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.662), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-19.324), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.336), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-19.324), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-19.324), 14), 5.335,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-14.998), 14), 9.662,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.663), 14), 9.662));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.326), 14), 9.662,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 5.335,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));

        iconOperators.lf(new ClosePath());

        iconOperators.lf(new Fill());

        // Restores before the outline pass so its identical translation is not added to this one.
        iconOperators.lf(new GRestore());

        // set back to standard stroke and fill
        iconOperators.lf(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // These line settings are made outside the next GSave, so they remain in force for the
        // third pass as well.
        iconOperators.lf(new SetLineWidth(0.59));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));

        iconOperators.lf(new GSave());
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 19.6973, 10.0005));

        // circle outline
        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.336), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.326), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.662), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.663), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.662), 14)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-14.998), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.662), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-19.324), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.336), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-19.324), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-19.324), 14), 5.335,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-14.998), 14), 9.662,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.663), 14), 9.662));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.326), 14), 9.662,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9), 5.335,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));

        iconOperators.lf(new ClosePath());

        // Strokes only, so the outline pass draws the circle's edge without repainting the
        // first-pass fill.
        iconOperators.lf(new Stroke());

        // Removes the circle translation but keeps the gray and width settings, which were made
        // before the preceding GSave.
        iconOperators.lf(new GRestore());

        iconOperators.lf(new GSave());

        // The third piece sits at 11.6787, 2.6582. It is a closed shape from the origin that rises
        // to y 14.475 and spans roughly x -5.441 to 1.19, and it is filled and stroked with the
        // outline pass's settings.
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 11.6787, 2.6582));

        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.141), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.227), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.244), 14), 0.052,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-1.227), 14), 0.139));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.656), 14), 1.157,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.52), 14), 2.505,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.52), 14), 3.317));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.52), 14), 3.594));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-2.833), 14), 3.783,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.441), 14), 4.838,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.441), 14), 8.309));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-5.441), 14), 10.778,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.714), 14), 12.626,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.57), 14), 13.024));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.535), 14), 13.508,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.381), 14), 14.129,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.242), 14), 14.389));
        iconOperators.lf(new CurveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.207), 14), 14.44,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.174), 14), 14.475,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-0.104), 14), 14.475));
        iconOperators.lf(new LineTo(1.088, 14.475));
        iconOperators.lf(new CurveTo(1.156, 14.475, 1.191, 14.458, 1.175, 14.372));
        iconOperators.lf(new CurveTo(1.105, 14.095, 0.881, 13.127, 0.881, 12.402));
        iconOperators.lf(new CurveTo(0.881, 9.431, 0.932, 7.324, 0.95, 4.06));
        iconOperators.lf(new CurveTo(0.95, 2.298, 0.708, 0.813, 0.189, 0.07));
        iconOperators.lf(new CurveTo(0.155, 0.034, 0.103,
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));

        iconOperators.lf(new ClosePathFillStroke());

        iconOperators.lf(new GRestore());

        return com.belvovio.parser.internal.c.a.p.internal.l66t.lI.lt(iconOperators);
    }

    /**
     * Draws a ten-vertex closed polygon whose vertices alternate between five outer points and
     * five inner points, forming a five-pointed star. It uses gray fill and stroke at width 0.59
     * and has no save/restore of its own. The translation 9.999, 18.8838 puts the top point at the
     * origin near the top of the grid, and the lowest points at y -18.768 land at 0.1158.
     */
    private List<Operator> l1p() {
        com.belvovio.parser.internal.c.a.p.internal.l66t.lI iconOperators = new com.belvovio.parser.internal.c.a.p.internal.l66t.lI();
        // white fill with black stroke
        iconOperators.lf(new SetGray(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9)));
        iconOperators.lf(new SetGrayStroke(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetFlat(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        iconOperators.lf(new SetLineWidth(0.59));
        iconOperators.lf(new SetMiterLimit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(4), 9)));
        iconOperators.lf(new SetLineCap(0));

        // translate to the icon origin
        iconOperators.lf(new ConcatenateMatrix(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(1), 9), 9.999, 18.8838));

        iconOperators.lf(new MoveTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9)));
        // Outer points: the origin, 9.867, -7.168, 6.099, -18.768, -6.097, -18.768 and -9.866,
        // -7.168. Inner points lie between them at 3.051, -6.178, 4.934, -11.978, 0, -15.562,
        // -4.933, -11.978 and -3.048, -6.178. Mirrored x values differ by at most 0.003, so the
        // star is symmetric about x 0.
        iconOperators.lf(new LineTo(3.051, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.178), 14)));
        iconOperators.lf(new LineTo(9.867, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.168), 14)));
        iconOperators.lf(new LineTo(4.934, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-11.978), 14)));
        iconOperators.lf(new LineTo(6.099, com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-18.768), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Integer.valueOf(0), 9),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-15.562), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.097), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-18.768), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-4.933), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-11.978), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-9.866), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-7.168), 14)));
        iconOperators.lf(new LineTo(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-3.048), 14),
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Double.valueOf(-6.178), 14)));
        // Joins the last vertex, -3.048, -6.178, back to the origin, then fills and strokes the
        // star.
        iconOperators.lf(new ClosePathFillStroke());
        return com.belvovio.parser.internal.c.a.p.internal.l66t.lI.lt(iconOperators);
    }
}
