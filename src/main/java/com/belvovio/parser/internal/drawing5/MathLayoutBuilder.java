/*
 * Turns math elements into layout nodes and holds the shared settings those nodes read: scale, a
 * format-to-paint provider, an optional text measurer and the compact-fraction option. layout
 * picks a node class from the element's runtime type and arranges the node at once. Static helpers
 * walk whole element trees to decide whether a paragraph is simple, and measureText and
 * tryResolveFormat supply metrics and paints, with fallbacks when nothing is given.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class MathLayoutBuilder implements LayoutContext2 {
    /**
     * Changed only through the accessors below; nothing in this class sets these flags on its own.
     */
    private boolean measured;
    private boolean scaled;
    public final MathParagraph paragraph;
    public final float scale;
    public final AsyncDelegate<PortionFormat, com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2> formatProvider;
    /**
     * May be null, in which case measureText falls back to the default font properties.
     */
    public final MathLayoutBuilder.TextMeasurer2 textMeasurer;
    public boolean compactFractions;

    MathLayoutBuilder(MathParagraph paragraph, float scale, AsyncDelegate<PortionFormat, com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2> formatProvider, MathLayoutBuilder.TextMeasurer2 textMeasurer, boolean compactFractions) {
        this.paragraph = paragraph;
        this.scale = scale;
        this.formatProvider = formatProvider;
        this.textMeasurer = textMeasurer;
        this.compactFractions = compactFractions;
    }

    @Override
    public final MathLayoutBuilder getLayoutContext() {
        return this;
    }

    public final LayoutSource getDefaultProperties() {
        return LayoutSources.DEFAULT;
    }

    /**
     * Throws ArgumentNullException before doing any work when parent is null. A null element
     * yields an empty layout. The node is arranged before it is returned.
     */
    public final BlockLayout layout(IMathElement element, LayoutContext2 parent, ParagraphFormatValues properties) {
        if (parent != null) {
            // Copying here means the compact-fraction change in createLayoutNode alters only this
            // copy and never the caller's object.
            BlockLayout node = this.createLayoutNode(element, parent, properties.copy());
            node.arrange();
            return node;
        }
        else {
            throw new ArgumentNullException("parent");
        }
    }

    final boolean getMeasured() {
        return this.measured;
    }

    final void setMeasured(boolean measured) {
        this.measured = measured;
    }

    final boolean getScaled() {
        return this.scaled;
    }

    final void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    /**
     * The instanceof checks run in this order and the first match wins, so a type that fits two
     * branches is built by the earlier one. An element of any type not listed raises
     * NotImplementedException.
     */
    private BlockLayout createLayoutNode(IMathElement element, LayoutContext2 parent, ParagraphFormatValues properties) {
        if (element == null) {
            return new EmptyLayout(parent);
        } else if (ObjectCasts.isInstanceOf(element, MathBlock.class)) {
            return new MathBlockLayout((MathBlock)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathematicalText.class)) {
            return new MathTextPortion((MathematicalText)element, parent, properties.copy(), null);
        } else if (ObjectCasts.isInstanceOf(element, MathFraction.class)) {
            // In compact mode the spacing of nested fractions is reduced only once
            if (this.compactFractions && !this.paragraph.isSimple() && !properties.keepTogether) {
                // Applies only when the option is on, the paragraph is not simple and keepTogether
                // is still false. Spacing 1.0 becomes 0.772 and keepTogether turns true, so the
                // same properties passing through again keep 0.772 and do not drop to about 0.596.
                properties.spacing *= 0.772F;
                properties.keepTogether = true;
            }

            MathFraction fraction = (MathFraction)element;
            // Fraction types 2 and 3 select the stacked and skewed layouts. Every other value,
            // including unknown ones, falls back to the linear layout.
            switch(fraction.getFractionType()) {
                case 2:
                    return new StackedFractionLayout(fraction, parent, properties.copy());
                case 3:
                    return new SkewedFractionLayout(fraction, parent, properties.copy());
                default:
                    return new LinearFractionLayout(fraction, parent, properties.copy());
            }
        } else if (ObjectCasts.isInstanceOf(element, MathLeftSubSuperscriptElement.class)) {
            return new SubSuperscriptLayout((MathLeftSubSuperscriptElement)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathRightSubSuperscriptElement.class)) {
            return new SubSuperscriptLayout((MathRightSubSuperscriptElement)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathSubscriptElement.class)) {
            return new MathScriptLayout((MathSubscriptElement)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathSuperscriptElement.class)) {
            return new MathScriptLayout((MathSuperscriptElement)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathRadical.class)) {
            return new RadicalBox((MathRadical)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathFunction.class)) {
            return new MathFunctionBox((MathFunction)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathDelimiter.class)) {
            return new DelimiterLayout((MathDelimiter)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathArray.class)) {
            return new SizeConverter((MathArray)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathMatrix.class)) {
            return new MathMatrixLayout((MathMatrix)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathLimit.class)) {
            return new LimitLayout((MathLimit)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathNaryOperator.class)) {
            return new MathNaryPortion((MathNaryOperator)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathAccent.class)) {
            return new AccentMathLayout((MathAccent)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathBar.class)) {
            return new MathBarLayout((MathBar)element, parent, properties.copy());
        } else if (ObjectCasts.isInstanceOf(element, MathBox.class)) {
            return new MathBoxLayout((MathBox)element, parent, properties.copy());
        } else {
            throw new NotImplementedException();
        }
    }

    /**
     * Each item is cast to MathBlock, so an item that is not a block throws ClassCastException.
     * The walk stops at the first block that is not simple, and an empty paragraph counts as
     * simple.
     */
    public static boolean isSimpleParagraph(IMathParagraph paragraph) {
        Iterator enumerator = paragraph.iterator();
        try {
            while (enumerator.hasNext()) {
                MathBlock element = (MathBlock)enumerator.next();
                if (!isSimpleElement(element)) {
                    return false;
                }
            }
            return true;
        } finally {
            // Runs both on the early false return and at the normal end, and disposes the iterator
            // only when it implements IDisposable.
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                ((IDisposable)enumerator).dispose();
            }
        }
    }

    final SlideMetrics createSpacing(float lineSpacing) {
        return new SlideMetrics(lineSpacing);
    }

    /**
     * Plain text is simple. Delimiters, n-ary operators and accents are simple only if their
     * symbols are stretchable and all their children are simple.
     */
    public static boolean isSimpleElement(IMathElement element) {
        if (ObjectCasts.isInstanceOf(element, MathematicalText.class)) {
            return true;
        } else if (ObjectCasts.isInstanceOf(element, MathDelimiter.class)) {
            MathDelimiter delimiter = (MathDelimiter)element;
            // All three characters must pass, so a delimiter with stretchable brackets but a
            // separator that is not stretchable is not simple.
            return MathSymbolLayout.isStretchableSymbol(delimiter.getSeparatorCharacter()) && MathSymbolLayout.isStretchableSymbol(delimiter.getBeginningCharacter()) && MathSymbolLayout.isStretchableSymbol(delimiter.getEndingCharacter()) && allChildrenSimple(element);
        } else if (ObjectCasts.isInstanceOf(element, MathNaryOperator.class)) {
            return MathSymbolLayout.isStretchableSymbol(((MathNaryOperator)element).getOperator()) && allChildrenSimple(element);
        } else if (ObjectCasts.isInstanceOf(element, MathAccent.class)) {
            return MathSymbolLayout.isStretchableSymbol(((MathAccent)element).getCharacter()) && allChildrenSimple(element);
        } else {
            // Each listed container type is judged only by its children, and every other type is
            // not simple. A MathBlock holding only text is simple; an element of an unlisted type
            // never is.
            return !ObjectCasts.isInstanceOf(element, MathBlock.class) && !ObjectCasts.isInstanceOf(element, MathFraction.class) && !ObjectCasts.isInstanceOf(element, BaseScript.class) && !ObjectCasts.isInstanceOf(element, MathRadical.class) && !ObjectCasts.isInstanceOf(element, MathFunction.class) && !ObjectCasts.isInstanceOf(element, MathArray.class) && !ObjectCasts.isInstanceOf(element, MathMatrix.class) && !ObjectCasts.isInstanceOf(element, MathLimit.class) && !ObjectCasts.isInstanceOf(element, MathBar.class) && !ObjectCasts.isInstanceOf(element, MathBox.class) ? false : allChildrenSimple(element);
        }
    }

    /**
     * Recurses through isSimpleElement, so the whole subtree is checked. An empty child array
     * gives true.
     */
    private static boolean allChildrenSimple(IMathElement element) {
        IMathElement[] children = element.getChildren();
        for(IMathElement child : children) {
            if (!isSimpleElement(child)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Without a measurer, the default font properties are used at the given scale and the script
     * argument is ignored.
     */
    final com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec measureText(MathematicalText text, byte script, float scale) {
        return this.textMeasurer != null ? this.textMeasurer.measure(text, script, scale) : com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec.create(Defaults.getDefault().getFontProperties(), scale, 0);
    }

    /**
     * Writes paint[0] on every path, so the array needs at least one slot. A format on the control
     * character properties wins and is converted through formatProvider. Failing that, a
     * MathTextPortion's own format is used. Otherwise paint[0] is set to null and false is
     * returned.
     */
    final boolean tryResolveFormat(DoubleCompare properties, BlockLayout portion, com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2[] paint) {
        PortionFormat format = (PortionFormat)properties.getControlCharacterProperties().getFormat();
        if (format != null) {
            paint[0] = formatProvider.invoke(format);
            return true;
        } else if (ObjectCasts.isInstanceOf(portion, MathTextPortion.class)) {
            paint[0] = ObjectCasts.castTo(portion, MathTextPortion.class).getPortionFormat();
            return true;
        } else {
            paint[0] = null;
            return false;
        }
    }

    /**
     * Subclasses supply the text measurement that measureText uses when a measurer is given.
     */
    static abstract class TextMeasurer2 extends DelegateBase {
        public abstract com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec measure(MathematicalText text, byte script, float scale);
    }
}
