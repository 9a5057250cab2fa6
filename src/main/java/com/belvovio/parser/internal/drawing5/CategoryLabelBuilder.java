/*
 * Builds a chart data label's text from up to four parts: the caption item keyed 1, the category
 * name mapped to the current point, the value text and the suffix text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class CategoryLabelBuilder extends DataLabelTextBuilder {
    public CategoryLabelBuilder(Dictionary<Byte, ShapeTextItem> caption, int type, ShapeEffectStore shapeEffectStore) {
        super(caption, type, shapeEffectStore);
    }

    @Override
    protected String buildText() {
        TextBuilder2 sb = new TextBuilder2();
        // The caption text always goes in first. Only the value and suffix parts go through
        // appendPart's empty check and space separator.
        sb.append((Object) this.getCaption().get_Item((byte) 1).getText());
        this.appendCategory(sb);
        this.appendPart(sb, this.getValueText());
        this.appendPart(sb, this.getSuffixText());
        return sb.toString();
    }

    private void appendPart(TextBuilder2 builder, String part) {
        // Null or empty parts are skipped. A single space is added only when the builder already
        // holds text, so the result never starts with a space.
        if (!StringHelper.isNullOrEmpty(part)) {
            if (builder.getLength() != 0) {
                builder.append(" ");
            }

            builder.append(part);
        }

    }

    private void appendCategory(TextBuilder2 builder) {
        // The point index maps to a CategoryIndexEntry whose index selects the category name. A
        // point missing from the map adds nothing, and a found name is appended with no separator.
        if (this.getCategoryData().getIndexMap().containsKey(this.getPointIndex())) {
            builder.append((Object) this.getCategoryData().getCategoryNames().get_Item(((CategoryIndexEntry) this.getCategoryData().getIndexMap().get_Item(this.getPointIndex())).getIndex()));
        }

    }
}
