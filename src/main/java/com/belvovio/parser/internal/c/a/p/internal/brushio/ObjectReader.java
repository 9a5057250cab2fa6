/*
 * Builds a tree of ApsNode objects from nested named contexts and gives node serializers typed
 * read methods for pulling values out of those contexts. Callers open contexts with beginContext
 * or beginContextNoScope and close them with endContext, which runs the context's serializer and
 * attaches the result to the parent context or makes it the root node. Every read looks things up
 * in one of two modes: with no ContextScope current, it uses the attributes and children of
 * currentContext; inside a scope, it uses the scoped context's values and children. Composite
 * readers such as point, rectangle, pen, font and the list readers open a ContextScope on a named
 * child, read its fields by name, and dispose the scope in a finally block. Results come back
 * through one-element arrays, with a boolean saying whether the value was present. Font metrics
 * and path codecs are cached across calls on the same reader.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.PageTransition;
import com.belvovio.parser.internal.foundation.rendering.PathCodec;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.drawing.caps.DashCap;
import com.belvovio.parser.internal.drawing.caps.DashStyle;
import com.belvovio.parser.internal.drawing.caps.LineCap;
import com.belvovio.parser.internal.drawing.caps.LineJoin;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.effects.ColorPredicate;
import com.belvovio.parser.internal.c.a.p.internal.effects.CropRect;
import com.belvovio.parser.internal.c.a.p.internal.context.ContextScope;
import com.belvovio.parser.internal.c.a.p.internal.context.ContextType;
import com.belvovio.parser.internal.c.a.p.internal.context.ReaderContext;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ContentAlignment;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontVariant;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontDataStream;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontLoader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Relies on inherited members: culture, which is passed to every number parser, and getHelper(),
 * which supplies resource bytes by integer id. Calls to beginContext or beginContextNoScope and
 * endContext must nest in strict reverse order, because endContext pops the stack and attaches the
 * closed context to whatever is now on top.
 */
public class ObjectReader extends SerializerRegistry implements Disposable {
    /**
     * Keyed by computeFontKey, with the resource id mixed in when one is given. Entries stay until
     * dispose, so font elements with the same family, style, capitals and size share one
     * FontMetrics2 instance.
     */
    private final Map<Integer, FontMetrics2> fontCache = new HashMap<Integer, FontMetrics2>();
    /**
     * While any context is open, the top of this stack is the same object as currentContext;
     * beginContext, beginContextNoScope and endContext all keep the two in step.
     */
    private Stack<ReaderContext> contextStack = new Stack<ReaderContext>();
    private ReaderContext currentContext;
    /**
     * Set only when a node context that has no parent closes; it stays null until then, and a
     * later top-level node context replaces it.
     */
    private ApsNode rootNode;
    /**
     * Path codecs keyed by their segment count, which resolveStreams also uses as the resource id.
     * A given id is therefore decoded at most once per reader.
     */
    private Map<Integer, PathCodec> streamCache = new HashMap<Integer, PathCodec>();

    /**
     * Pushing the context makes it both the stack top and currentContext, so the attributes and
     * text that follow land on it; at endContext its serializer turns it into an ApsNode.
     */
    public void beginContext(String name, ContextType contextType, NodeSerializer serializer) {
        currentContext = new ReaderContext(name, serializer, contextType);
        contextStack.push(currentContext);
    }

    /**
     * A context without a serializer never becomes a node: endContext hands it to its parent as a
     * plain child context, which the parent's serializer can later reach through tryFindContext or
     * the composite readers.
     */
    public void beginContextNoScope(String name, ContextType contextType) {
        currentContext = new ReaderContext(name, contextType);
        contextStack.push(currentContext);
    }

    /**
     * Pops before it reads anything, so the parent is found by peeking at what remains; calling
     * this with an empty stack lets Stack.pop throw EmptyStackException.
     */
    public void endContext() {
        ReaderContext parentContext = null;
        contextStack.pop();
        if (contextStack.size() != 0) {
            parentContext = contextStack.peek();
        }
        // The serializer runs while currentContext still points at the closing context, so its
        // read calls see that context's attributes and children. Moving the reassignment at the
        // end above this block would make them read the parent instead.
        if (currentContext.isNode()) {
            ApsNode node = currentContext.getSerializer().read(this);
            // Nodes built by nested node contexts are passed on only when the new node is a
            // ChildCollector; for any other node type they go no further.
            if (currentContext.hasNodes()) {
                ChildCollector collector = TypeHelper.tryCast(node, ChildCollector.class);
                if (collector != null) {
                    for (ApsNode childNode : currentContext.getChildNodes()) {
                        collector.addChild(childNode);
                    }
                }
            }
            // Attaching the node under the context's name lets the parent's serializer find it
            // later through tryFindNode or readNode.
            if (parentContext != null) {
                parentContext.addChild(currentContext.getName(), node);
            } else {
                rootNode = node;
            }
        } else {
            // When the outermost context is not a node, nothing keeps it once it is popped.
            if (parentContext != null) {
                parentContext.addChild(currentContext);
            }
        }
        // After this, currentContext again equals the stack top, or is null when the outermost
        // context has just closed.
        currentContext = parentContext;
    }

    /**
     * Text that arrives while no context is open is silently dropped.
     */
    public void appendText(String text) {
        if (currentContext != null) {
            currentContext.appendText(text);
        }
    }

    public ApsNode getRootNode() {
        return rootNode;
    }

    /**
     * Like the other scalar readers below, it gets the raw text from readString, so it follows the
     * same two lookup modes and parses with the inherited culture. When the value is absent it
     * writes 0 into the slot, so callers can use the slot without checking the flag.
     */
    public boolean readFloat(String elementName, float[] result) {
        String[] str = new String[]{null};
        boolean hasValue = this.readString(elementName, str);
        String value = str[0];
        if (hasValue) {
            result[0] = FloatParser.parse(value, this.culture);
            return true;
        }
        result[0] = 0;
        return false;
    }

    public boolean readDouble(String elementName, double[] result) {
        String[] str = new String[]{null};
        boolean hasValue = this.readString(elementName, str);
        String value = str[0];
        if (hasValue) {
            result[0] = DoubleParser.parse(value, this.culture);
            return true;
        }
        result[0] = 0;
        return false;
    }

    /**
     * Same pattern as readFloat: text from readString, parsed with culture, and 0 with false when
     * absent.
     */
    public boolean readInt(String elementName, int[] result) {
        String[] str = new String[]{null};
        boolean hasValue = this.readString(elementName, str);
        String value = str[0];
        if (hasValue) {
            result[0] = IntParser.parse(value, this.culture);
            return true;
        }
        result[0] = 0;
        return false;
    }

    /**
     * An absent value gives false both in the slot and as the return value, so the return value is
     * what tells "absent" apart from a stored false.
     */
    public boolean readBoolean(String elementName, boolean[] result) {
        String[] str = new String[]{null};
        boolean hasValue = this.readString(elementName, str);
        String value = str[0];
        if (hasValue) {
            result[0] = BooleanConverter.parse(value);
            return true;
        }
        result[0] = false;
        return false;
    }

    /**
     * Accepts either an enum constant name or its integer value. EnumBase.parse is tried first,
     * and on any exception the text is parsed as a plain int, so text that is neither lets
     * Integer.parseInt's NumberFormatException escape. Unlike the other scalar readers, a missing
     * value leaves result[0] untouched, which readFont relies on to keep its preset capitals value
     * of 1.
     */
    public boolean readEnum(String elementName, int[] result, Class<? extends Object> type) {
        String[] str = new String[]{null};
        boolean hasValue = this.readString(elementName, str);
        String value = str[0];
        if (hasValue) {
            try {
                result[0] = (int) EnumBase.parse(type, value);
            } catch (Exception e) {
                result[0] = Integer.parseInt(value);
            }
            return true;
        }
        return false;
    }

    /**
     * Splits on single spaces and parses each token with culture, so "1 2.5 3" gives an array of
     * three floats; an absent value gives null.
     */
    public boolean readFloatArray(String elementName, float[][] result) {
        String[] str = new String[]{null};
        boolean hasValue = this.readString(elementName, str);
        String value = str[0];
        if (hasValue) {
            final String[] values = StringHelper.split(value, ' ');
            result[0] = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                result[0][i] = FloatParser.parse(values[i], this.culture);
            }
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * Passes the first six space-separated tokens to the Matrix2 constructor in order. Fewer than
     * six tokens end in ArrayIndexOutOfBoundsException, and any extra tokens are ignored.
     */
    public boolean readMatrix(String elementName, Matrix2[] result) {
        String[] str = new String[]{null};
        boolean hasValue = this.readString(elementName, str);
        String value = str[0];
        if (hasValue) {
            final String[] values = StringHelper.split(value, ' ');
            result[0] = new Matrix2(FloatParser.parse(values[0], this.culture), FloatParser.parse(values[1], this.culture),
                    FloatParser.parse(values[2], this.culture), FloatParser.parse(values[3], this.culture),
                    FloatParser.parse(values[4], this.culture), FloatParser.parse(values[5], this.culture));
            return true;
        }
        result[0] = null;
        return false;
    }

    public boolean readColor(String elementName, Color2[] result) {
        String[] str = new String[]{null};
        boolean hasValue = this.readString(elementName, str);
        String value = str[0];
        if (hasValue) {
            // The first character of the stored text is dropped and only the rest goes to
            // ColorParser.parseArgb, so stored colors carry a one-character prefix.
            final String argbValue = StringHelper.substring(value, 1);
            result[0] = new Color2(ColorParser.parseArgb(argbValue));
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * The base lookup for every scalar reader. With no ContextScope current, it reads an attribute
     * of currentContext, which is the context endContext is closing while a serializer runs.
     * Inside a scope, it reads a value of the scoped context, where null counts as absent. If the
     * scoped context has no values at all, every name is reported as absent.
     */
    public boolean readString(String elementName, String[] result) {
        if (ContextScope.getCurrent() == null) {
            if (currentContext.getAttributes().containsAttribute(elementName)) {
                result[0] = currentContext.getAttributes().getAttribute(elementName);
                return true;
            }
            result[0] = null;
            return false;
        }
        ReaderContext context = ContextScope.getCurrent().getContext();
        if (context.hasValue()) {
            result[0] = context.getValue(elementName);
            return result[0] != null;
        }
        result[0] = null;
        return false;
    }

    /**
     * Looks for a child context, not an attribute, and returns its text. A child with no text
     * yields an empty string and true, which tells an empty element apart from a missing one (null
     * and false).
     */
    public boolean readStringWithDefault(String elementName, String[] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            result[0] = context.getText() != null ? context.getText() : StringHelper.EMPTY;
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * Works only while a ContextScope is open, since chaining getContext onto a null getCurrent()
     * throws NullPointerException; readStringList calls it once per item scope.
     */
    public String getCurrentName() {
        return ContextScope.getCurrent().getContext().getText();
    }

    /**
     * Opens a scope on the named child so that the X and Y lookups in readPointValue resolve
     * against that child; the finally block closes the scope on every exit.
     */
    public boolean readPoint(String elementName, PointF2[] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            Disposable scope = new ContextScope(context);
            try {
                return this.readPointValue(result);
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        } else {
            ErrorLogger.getLogger(ErrorLogger.DEFAULT).log(result[0]);
            return false;
        }
    }

    /**
     * Same shape as readPoint, reading Width and Height from the named child through
     * readSizeValue.
     */
    public boolean readSize(String elementName, SizeF2[] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            Disposable scope = new ContextScope(context);
            try {
                return this.readSizeValue(result);
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        } else {
            SizeF2.SizeHelper.release(result[0]);
            return false;
        }
    }

    /**
     * Reads X and then Y in whatever lookup mode is active. The && stops at a missing X, so true
     * needs both; for example, X="4" and Y="7" give PointF2(4, 7).
     */
    public boolean readPointValue(PointF2[] result) {
        float left = 0;
        float top = 0;
        float[] x = new float[]{0};
        float[] y = new float[]{0};
        final boolean hasPoint = this.readFloat("X", x) &&
                this.readFloat("Y", y);
        left = x[0];
        top = y[0];
        if (hasPoint) {
            result[0] = new PointF2(left, top);
            return true;
        } else {
            PointF2.PointHelper.release(result[0]);
            return false;
        }
    }

    /**
     * Counterpart of readPointValue for Width and Height; both must be present.
     */
    public boolean readSizeValue(SizeF2[] result) {
        float width = 0;
        float height = 0;
        float[] a = new float[]{0};
        float[] b = new float[]{0};
        final boolean hasSize = this.readFloat("Width", a) &&
                this.readFloat("Height", b);
        width = a[0];
        height = b[0];
        if (hasSize) {
            result[0] = new SizeF2(width, height);
            return true;
        } else {
            SizeF2.SizeHelper.release(result[0]);
            return false;
        }
    }

    /**
     * All four of X, Y, Width and Height must be present in the named child. A missing field falls
     * out of the try block, and a missing child skips it; both paths reach the false return at the
     * end.
     */
    public boolean readRectangle(String elementName, RectangleF2[] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            Disposable scope = new ContextScope(context);
            try {
                float left = 0;
                float top = 0;
                float width = 0;
                float height = 0;
                float[] x = new float[]{0};
                float[] y = new float[]{0};
                float[] w = new float[]{0};
                float[] h = new float[]{0};
                final boolean hasRect = this.readFloat("X", x) &&
                        this.readFloat("Y", y) &&
                        this.readFloat("Width", w) &&
                        this.readFloat("Height", h);
                left = x[0];
                top = y[0];
                width = w[0];
                height = h[0];
                if (hasRect) {
                    result[0] = new RectangleF2(left, top, width, height);
                    return true;
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        RectangleF2.RectangleFFactory.copyTo(result[0]);
        return false;
    }

    /**
     * Needs both ActiveRect and JumpType inside the named child. After that, Page takes priority
     * over Target, and with neither present the anchor carries the jump type boxed as an Integer.
     * Example: a child with ActiveRect, JumpType and Target but no Page yields the target anchor.
     */
    public boolean readLinkAction(String elementName, Anchor[] result) {
        ReaderContext context = null;
        result[0] = null;
        ReaderContext[] c = new ReaderContext[]{context};
        boolean hasContext = this.tryFindContext(elementName, c);
        context = c[0];
        if (!hasContext) {
            return false;
        }
        Disposable scope = new ContextScope(context);
        try {
            RectangleF2 rectangle = new RectangleF2();
            RectangleF2[] r = new RectangleF2[]{rectangle};
            final boolean hasRect = this.readRectangle("ActiveRect", r);
            r[0].copyTo(rectangle);
            if (!hasRect) {
                return false;
            }
            int jumpType = 0;
            int[] j = new int[]{0};
            final boolean hasJumpType = this.readEnum("JumpType", j, PageTransition.class);
            jumpType = j[0];
            if (!hasJumpType) {
                return false;
            }
            int page = 0;
            int[] p = new int[]{0};
            final boolean hasPage = this.readInt("Page", p);
            page = p[0];
            // Page is checked before Target, so an element that has both yields a page anchor and
            // its Target is never read.
            if (hasPage) {
                result[0] = new Anchor(rectangle.getBounds(), page);
                return true;
            }
            String target = null;
            String[] t = new String[]{null};
            final boolean hasTarget = this.readString("Target", t);
            target = t[0];
            if (hasTarget) {
                result[0] = new Anchor(rectangle.getBounds(), target);
                return true;
            }
            result[0] = new Anchor(rectangle.getBounds(), Integer.valueOf(jumpType));
            return true;
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
    }

    /**
     * All four doubles are required, read in the order left, right, top, bottom, and passed to
     * CropRect in that same order. The first missing one stops the chain, and result stays null.
     */
    public boolean readCrop(String elementName, CropRect[] result) {
        ReaderContext context = null;
        result[0] = null;
        ReaderContext[] c = new ReaderContext[]{context};
        boolean hasContext = this.tryFindContext(elementName, c);
        context = c[0];
        if (!hasContext) {
            return false;
        }
        Disposable scope = new ContextScope(context);
        try {
            double cropLeft = 0;
            double cropRight = 0;
            double cropTop = 0;
            double cropBottom = 0;
            double[] l = new double[]{0};
            double[] r = new double[]{0};
            double[] t = new double[]{0};
            double[] b = new double[]{0};
            final boolean hasCropRect = this.readDouble("CropLeft", l) &&
                    this.readDouble("CropRight", r) &&
                    this.readDouble("CropTop", t) &&
                    this.readDouble("CropBottom", b);
            cropLeft = l[0];
            cropRight = r[0];
            cropTop = t[0];
            cropBottom = b[0];
            if (hasCropRect) {
                result[0] = new CropRect(cropLeft, cropRight, cropTop, cropBottom);
                return true;
            }
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
        return false;
    }

    public boolean readColorRange(String elementName, ColorPredicate[] result) {
        ReaderContext context = null;
        result[0] = null;
        ReaderContext[] c = new ReaderContext[]{context};
        boolean hasContext = this.tryFindContext(elementName, c);
        context = c[0];
        if (!hasContext) {
            return false;
        }
        Disposable scope = new ContextScope(context);
        try {
            Color2 high = null;
            Color2 low = null;
            Color2[] h = new Color2[]{high};
            Color2[] l = new Color2[]{low};
            // HighColor is read first, but the ColorPredicate constructor below receives the low
            // color first and the high color second.
            final boolean hasColorRange = this.readColor("HighColor", h) &&
                    this.readColor("LowColor", l);
            high = h[0];
            low = l[0];
            if (hasColorRange) {
                result[0] = new ColorPredicate(low, high);
                return true;
            }
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * First looks for a child context and takes the node that context holds; failing that, it
     * looks for a node attached by name through endContext. A match returns true, and result[0] is
     * whatever TypeHelper.tryCast yields for the found object.
     */
    public boolean readNode(String elementName, AnnotationNode[] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            result[0] = TypeHelper.tryCast(context.getNode(), AnnotationNode.class);
            return true;
        }
        ApsNode[] node = new ApsNode[]{null};
        boolean hasNode = this.tryFindNode(elementName, node);
        if (hasNode) {
            result[0] = TypeHelper.tryCast(node[0], AnnotationNode.class);
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * Once the named child is found, this always returns true with a pen that starts from
     * Color2.DEFAULT_COLOR. Each property is applied only when present, so an absent property
     * keeps Pen2's own value.
     */
    public boolean readPen(String elementName, Pen2[] result) {
        ReaderContext context = null;
        result[0] = null;
        ReaderContext[] c = new ReaderContext[]{context};
        boolean hasContext = this.tryFindContext(elementName, c);
        context = c[0];
        if (!hasContext) {
            return false;
        }
        Disposable scope = new ContextScope(context);
        try {
            result[0] = new Pen2(Color2.DEFAULT_COLOR);
            int alignment = 0;
            alignment = 3;
            int[] a = new int[]{alignment};
            final boolean hasPenAlignment = this.readEnum("Alignment", a, ContentAlignment.class);
            alignment = a[0];
            if (hasPenAlignment) {
                result[0].setAlignment(alignment);
            }
            float[] compoundArray = null;
            float[][] cm = new float[][]{null};
            final boolean hasCompoundArray = this.readFloatArray("CompoundArray", cm);
            compoundArray = cm[0];
            if (hasCompoundArray) {
                result[0].setCompoundArray(compoundArray);
            }
            int dashCap = 0;
            int[] d = new int[]{0};
            final boolean hasDashCap = this.readEnum("DashCap", d, DashCap.class);
            dashCap = d[0];
            if (hasDashCap) {
                result[0].setDashCap(dashCap);
            }
            float dashOffset = 0;
            float[] r = new float[]{0};
            final boolean hasDashOffset = this.readFloat("DashOffset", r);
            dashOffset = r[0];
            if (hasDashOffset) {
                result[0].setDashOffset(dashOffset);
            }
            float[] dashPattern = null;
            float[][] dp = new float[][]{null};
            final boolean hasDashPattern = this.readFloatArray("DashPattern", dp);
            dashPattern = dp[0];
            if (hasDashPattern) {
                result[0].setDashPattern(dashPattern);
            }
            int dashStyle = 0;
            int[] ds = new int[]{0};
            final boolean hasDashStyle = this.readEnum("DashStyle", ds, DashStyle.class);
            dashStyle = ds[0];
            if (hasDashStyle) {
                result[0].setDashStyle(dashStyle);
            }
            int endCap = 0;
            int[] e = new int[]{0};
            final boolean hasEndCap = this.readEnum("EndCap", e, LineCap.class);
            endCap = e[0];
            if (hasEndCap) {
                result[0].setEndCap(endCap);
            }
            int lineJoin = 1;
            int[] f = new int[]{lineJoin};
            final boolean hasLineJoin = this.readEnum("LineJoin", f, LineJoin.class);
            lineJoin = f[0];
            if (hasLineJoin) {
                result[0].setLineJoin(lineJoin);
            }
            float miterLimit = 0;
            float[] g = new float[]{0};
            final boolean hasMiterLimit = this.readFloat("MiterLimit", g);
            miterLimit = g[0];
            if (hasMiterLimit) {
                result[0].setMiterLimit(miterLimit);
            }
            int startCap = 0;
            int[] s = new int[]{0};
            final boolean hasStartCap = this.readEnum("StartCap", s, LineCap.class);
            startCap = s[0];
            if (hasStartCap) {
                result[0].setStartCap(startCap);
            }
            float width = 0;
            float[] u = new float[]{0};
            final boolean hasWidth = this.readFloat("Width", u);
            width = u[0];
            if (hasWidth) {
                result[0].setWidth(width);
            }
            Brush3 brush = null;
            Brush3[] b = new Brush3[]{null};
            // The brush is a nested child of the pen element; it is found because the pen's scope
            // is still open while readBrush looks it up.
            final boolean hasBrush = this.readBrush("Brush", b);
            brush = b[0];
            if (hasBrush) {
                result[0].setBrush(brush);
            }
        } finally {
            if (scope != null) {
                scope.dispose();
            }
        }
        return true;
    }

    /**
     * Hands the work to a BrushReader built around this reader, which reads inside the scope
     * opened here; its result and flag are returned as they are.
     */
    public boolean readBrush(String elementName, Brush3[] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            Disposable scope = new ContextScope(context);
            try {
                final BrushReader brushSerializer = new BrushReader(this);
                return brushSerializer.readBrush(result);
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * SizePoints, Style and FamilyName are required, while Capitals is optional and defaults to 1.
     * With a ResourceId present, the font is decoded from embedded resource bytes; otherwise
     * FontFactory creates it by family name. Both paths look in the cache first and store what
     * they build.
     */
    public boolean readFont(String elementName, FontMetrics2[] fontMetrics) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            Disposable scope = new ContextScope(context);
            try {
                float emSize = 0;
                int variations = 0;
                String familyName = null;
                float[] s = new float[]{0};
                int[] v = new int[]{0};
                String[] fn = new String[]{familyName};
                final boolean hasFont = this.readFloat("SizePoints", s) &&
                        this.readEnum("Style", v, FontStyle2.class) &&
                        this.readString("FamilyName", fn);
                emSize = s[0];
                variations = v[0];
                familyName = fn[0];
                if (hasFont) {
                    int capitals = 0;
                    capitals = 1;
                    int[] c = new int[]{capitals};
                    this.readEnum("Capitals", c, FontVariant.class);
                    capitals = c[0];
                    int resourceId = 0;
                    int[] r = new int[]{0};
                    final boolean hasResourceId = this.readInt("ResourceId", r);
                    resourceId = r[0];
                    if (hasResourceId) {
                        // Mixing the resource id into the key keeps an embedded font apart from a
                        // factory-created font with the same family, style, capitals and size,
                        // unless the hashes collide.
                        final int fontKey = this.computeFontKey(familyName, variations, capitals, emSize) * 397 ^ resourceId;
                        if (this.fontCache.containsKey(fontKey)) {
                            fontMetrics[0] = this.fontCache.get(fontKey);
                            return true;
                        }
                        // On a cache miss, the resource bytes are wrapped in a FontDataStream and
                        // decoded by FontLoader before the metrics are built around the resulting
                        // font.
                        final byte[] data = this.getHelper().getResource(resourceId);
                        final FontDataStream memoryStream = new FontDataStream(data);
                        final Font2 font = new FontLoader().load(memoryStream, StringHelper.EMPTY);
                        fontMetrics[0] = new FontMetrics2(emSize, variations, font, capitals);
                        this.fontCache.put(fontKey, fontMetrics[0]);
                    } else {
                        final int fontKey2 = this.computeFontKey(familyName, variations, capitals, emSize);
                        if (this.fontCache.containsKey(fontKey2)) {
                            fontMetrics[0] = this.fontCache.get(fontKey2);
                            return true;
                        }
                        fontMetrics[0] = FontFactory.getInstance().create(familyName, emSize, variations, capitals);
                        this.fontCache.put(fontKey2, fontMetrics[0]);
                    }
                    return true;
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        fontMetrics[0] = null;
        return false;
    }

    /**
     * Reads the ResourceId field inside the named child and returns the raw bytes that getHelper()
     * holds for that id.
     */
    public boolean readResource(String elementName, byte[][] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            Disposable scope = new ContextScope(context);
            try {
                int id = 0;
                int[] i = new int[]{0};
                final boolean hasResource = this.readInt("ResourceId", i);
                id = i[0];
                if (hasResource) {
                    result[0] = this.getHelper().getResource(id);
                    return true;
                }
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Appends the text of each child context to the caller's list in iteration order, without
     * clearing the list first. A found element with no children still returns true.
     */
    public boolean readStringList(String elementName, List<String> list) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            final ContextScope scope = new ContextScope(context);
            try {
                for (final ReaderContext listContext : scope.getContext().getChildContexts()) {
                    final Disposable listScope = new ContextScope(listContext);
                    try {
                        list.add(this.getCurrentName());
                    } finally {
                        if (listScope != null) {
                            listScope.dispose();
                        }
                    }
                }
                return true;
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        return false;
    }

    /**
     * Replaces or fills in each path codec in the points array with decoded path data. A null
     * array means there is nothing to resolve.
     */
    public void resolveStreams(PathData data) {
        if (data.getPoints() == null) {
            return;
        }
        for (int i = 0; i < data.getPoints().length; i++) {
            // The segment count is used both as the cache key and as the resource id passed to
            // getResource.
            if (streamCache.containsKey(data.getPoints()[i].getSegmentCount())) {
                // On a cache hit, the array slot is replaced with the cached codec, so several
                // paths can end up sharing one instance.
                data.getPoints()[i] = streamCache.get(data.getPoints()[i].getSegmentCount());
                continue;
            }
            BinaryReader reader = new BinaryReader(new MemoryStream2(this.getHelper().getResource(data.getPoints()[i].getSegmentCount())));
            try {
                // The BinaryReader is disposed in finally even if readPath throws.
                data.getPoints()[i].readPath(reader);
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
            // The key is read again after readPath. If an entry under that key already exists, the
            // earlier entry stays and this slot keeps its own codec.
            if (streamCache.containsKey(data.getPoints()[i].getSegmentCount())) {
                continue;
            }
            streamCache.put(data.getPoints()[i].getSegmentCount(), data.getPoints()[i]);
        }
    }

    /**
     * Each child context supplies one Name and Value pair. A child missing either one is skipped,
     * and a repeated Name overwrites the earlier value because Map.put replaces it. The caller's
     * map is not cleared, and the method returns true even when no child qualifies.
     */
    public boolean readNameValueMap(String elementName, Map<String, String> result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            final ContextScope scope = new ContextScope(context);
            try {
                for (final ReaderContext listContext : scope.getContext().getChildContexts()) {
                    final Disposable listScope = new ContextScope(listContext);
                    try {
                        String name = null;
                        String value = null;
                        String[] str = new String[]{name};
                        String[] str2 = new String[]{value};
                        boolean hasNameValue = this.readString("Name", str) &&
                                this.readString("Value", str2);
                        name = str[0];
                        value = str2[0];
                        if (hasNameValue) {
                            result.put(name, value);
                        }
                    } finally {
                        if (listScope != null) {
                            listScope.dispose();
                        }
                    }
                }
                return true;
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        return false;
    }

    /**
     * Collects the Value color of each child in iteration order and skips children that have none.
     * An element with no qualifying children gives a zero-length array and true.
     */
    public boolean readColorArray(String elementName, Color2[][] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            final ContextScope scope = new ContextScope(context);
            try {
                final List<Color2> list = new LinkedList<Color2>();
                for (final ReaderContext listContext : scope.getContext().getChildContexts()) {
                    final Disposable listScope = new ContextScope(listContext);
                    try {
                        Color2[] valueColor = new Color2[]{null};
                        final boolean hasColor = this.readColor("Value", valueColor);
                        final Color2 v = valueColor[0];
                        if (hasColor) {
                            list.add(v);
                        }
                    } finally {
                        if (listScope != null) {
                            listScope.dispose();
                        }
                    }
                }
                result[0] = (Color2[]) list.toArray(new Color2[0]);
                return true;
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Each stop needs both Color and Position. For example, three children where the middle one
     * lacks Position give a two-element array built from the first and third.
     */
    public boolean readGradientStops(String elementName, GradientStop[][] result) {
        ReaderContext[] found = new ReaderContext[]{null};
        boolean hasContext = this.tryFindContext(elementName, found);
        ReaderContext context = found[0];
        if (hasContext) {
            final ContextScope scope = new ContextScope(context);
            try {
                final List<GradientStop> list = new LinkedList<GradientStop>();
                for (final ReaderContext listContext : scope.getContext().getChildContexts()) {
                    final Disposable listScope = new ContextScope(listContext);
                    try {
                        Color2 color = null;
                        float position = 0;
                        Color2[] c = new Color2[]{color};
                        float[] f = new float[]{0};
                        final boolean hasGradientStop = this.readColor("Color", c) &&
                                this.readFloat("Position", f);
                        color = c[0];
                        position = f[0];
                        if (hasGradientStop) {
                            list.add(new GradientStop(color, position));
                        }
                    } finally {
                        if (listScope != null) {
                            listScope.dispose();
                        }
                    }
                }
                result[0] = (GradientStop[]) list.toArray(new GradientStop[0]);
                return true;
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Uses the same two modes as readString but searches child contexts. Outside a scope it
     * searches currentContext, so calling it with no open context throws NullPointerException. A
     * context with no children yields false.
     */
    public boolean tryFindContext(String elementName, ReaderContext[] result) {
        if (ContextScope.getCurrent() == null) {
            result[0] = ((currentContext.hasChildContexts()) ? currentContext.findChildContext(elementName) : null);
        } else {
            final ReaderContext context = ContextScope.getCurrent().getContext();
            result[0] = ((context.hasChildContexts()) ? context.findChildContext(elementName) : null);
        }
        return result[0] != null;
    }

    /**
     * Searches the nodes that endContext attached by name, in the same two modes as
     * tryFindContext.
     */
    public boolean tryFindNode(String elementName, ApsNode[] result) {
        if (ContextScope.getCurrent() == null) {
            result[0] = ((currentContext.hasNodes()) ? currentContext.findNode(elementName) : null);
        } else {
            final ReaderContext context = ContextScope.getCurrent().getContext();
            result[0] = ((context.hasNodes()) ? context.findNode(elementName) : null);
        }
        return result[0] != null;
    }

    /**
     * Returns every child context with the given name, for elements that repeat, using the same
     * two lookup modes.
     */
    public Iterable<ReaderContext> findContexts(final String elementName) {
        if (ContextScope.getCurrent() == null) {
            return currentContext.findChildContexts(elementName);
        }
        return ContextScope.getCurrent().getContext().findChildContexts(elementName);
    }

    /**
     * Disposes only the current context, then empties the stack and the font cache.
     */
    @Override
    public void dispose() {
        if (currentContext != null) {
            currentContext.dispose();
        }
        contextStack.clear();
        fontCache.clear();
    }

    // Combines the font attributes into a cache key.
    private int computeFontKey(String elementName, int variations, int capitals, float emSize) {
        // Each step multiplies by 397 and XORs in the next field, in the order: em-size hash,
        // capitals, variations, then the name's hashCode. Int arithmetic wraps on overflow.
        // Example: with an em-size hash of 0, capitals 1 and variations 0, the value before the
        // name is (0*397^1)*397^0 = 397, then 397*397 = 157609, which is XORed with the name hash.
        // readFont passes the family name as the fourth argument, so a null name throws
        // NullPointerException here.
        return ((FloatParser.getHashCode(emSize) * 397 ^ capitals) * 397 ^ variations) * 397 ^ elementName.hashCode();
    }
}
