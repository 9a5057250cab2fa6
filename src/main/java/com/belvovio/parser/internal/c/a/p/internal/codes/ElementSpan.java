/*
 * Holds a span of an element, made of start, end and limit offsets plus an assigned position, and
 * later writes that position back into the element. Callers build a span, call setPosition, then
 * updatePosition. updatePosition checks the element's runtime type: a text node receives lengths
 * measured from start, while column, object, graphic and line elements receive only the offset.
 * Two spans are equal when they hold the same element reference and the same end and limit. Start
 * and position play no part in equals or hashCode.
 */
package com.belvovio.parser.internal.c.a.p.internal.codes;

import com.belvovio.parser.internal.c.a.p.internal.l43f.BlockElement;
import com.belvovio.parser.internal.c.a.p.internal.l43f.ColumnElement;
import com.belvovio.parser.internal.c.a.p.internal.l43f.GraphicElement;
import com.belvovio.parser.internal.c.a.p.internal.l43f.LineElement;
import com.belvovio.parser.internal.c.a.p.internal.l43f.ObjectElement;
import com.belvovio.parser.internal.delegating.CssValue;
import com.belvovio.parser.internal.delegating.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.l69p.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.l89k.TypeHelper;

public class ElementSpan {

    private final CssValue element;
    private int start;
    private int end;
    private int limit;
    /**
     * The three-argument constructor sets this to -1, and it stays -1 until setPosition is called.
     */
    private int position;

    public ElementSpan(CssValue element, int start, int limit) {
        // A new span starts with end equal to start, so its covered length is zero.
        this(element, start, start, limit, -1);
    }

    public ElementSpan(CssValue element, int start, int end, int limit, int position) {
        this.element = element;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.position = position;
    }

    public CssValue getElement() {
        return element;
    }

    private int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLimit() {
        return limit;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void updatePosition() {
        // The checks run in order and only the first matching type is updated; an element of any
        // other type, BlockElement included, is left unchanged. Example: a TextNode span with
        // start 2, end 5, limit 9 and position 4 calls fillPositions(4, 3, 7).
        if (TypeHelper.isInstanceOf(element, TextNode.class)) {
            ((TextNode) element).fillPositions(position, end - start, limit - start);
        } else if (TypeHelper.isInstanceOf(element, ColumnElement.class)) {
            ((ColumnElement) element).setOffset(position);
        } else if (TypeHelper.isInstanceOf(element, ObjectElement.class)) {
            ((ObjectElement) element).setOffset(position);
        } else if (TypeHelper.isInstanceOf(element, GraphicElement.class)) {
            ((GraphicElement) element).setOffset(position);
        } else if (TypeHelper.isInstanceOf(element, LineElement.class)) {
            ((LineElement) element).setOffset(position);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (TypeHelper.isInstanceOf(o, ElementSpan.class)) {
            ElementSpan other = (ElementSpan) o;

            // Elements are compared by reference, not with equals, so two distinct but
            // equal-looking elements give unequal spans.
            if (other.getElement() != element) {
                return false;
            }

            if (other.getEnd() != end) {
                return false;
            }

            if (other.getLimit() != limit) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int h = element != null ? element.hashCode() : 0;

        // Mixes only element, end and limit, matching the fields equals checks. Example: element
        // hash 1, end 2, limit 3 gives h1 = 3 + 524288 = 524291, then (524291 ^ 3) + (524291 <<
        // 11) = 524288 + 1073747968 = 1074272256.
        int h1 = (h ^ end) + (h << 0x13);

        return (h1 ^ limit) + (h1 << 0x0b);
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        // The first matching type picks the letter, then the text shows
        // [end,limit][start](position). For example, a TextNode span with start 2, end 5, limit 9
        // and position 4 prints T[5,9][2](4).
        if (TypeHelper.isInstanceOf(element, TextNode.class)) {
            builder.append('T');
        } else if (TypeHelper.isInstanceOf(element, ColumnElement.class)) {
            builder.append('C');
        } else if (TypeHelper.isInstanceOf(element, BlockElement.class)) {
            builder.append('B');
        } else if (TypeHelper.isInstanceOf(element, ObjectElement.class)) {
            builder.append('#');
        } else if (TypeHelper.isInstanceOf(element, GraphicElement.class)) {
            builder.append('G');
        } else if (TypeHelper.isInstanceOf(element, LineElement.class)) {
            builder.append('L');
        } else {
            builder.append('?');
        }
        builder.append(StringHelper.concat(new String[] {
                "[",
                IntParser.toString(end),
                ",",
                IntParser.toString(limit),
                "][",
                IntParser.toString(start),
                "](",
                IntParser.toString(position),
                ")"
        }));
        return builder.toString();
    }
}
