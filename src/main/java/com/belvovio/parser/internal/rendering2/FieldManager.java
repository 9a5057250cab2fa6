/*
 * Matches field start, separator and end characters as a document is read, using a stack that the
 * push methods share. pushStart and pushSeparator only stack characters. pushEnd pops the nearest
 * end/separator/start group, removes groups with no start or that cross story roots, and prepares
 * the rest. flushPending then closes fields whose end never came and drops separators left on
 * their own. A counter of open form fields lets removeInvalidFormField keep form fields nested
 * inside one.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ElementStack;

final class FieldManager {
    private ElementStack<FieldChar> fieldStack;
    private int nestingDepth;
    private IWarningCallback warningCallback;
    private int documentType;

    FieldManager(IWarningCallback warningCallback, int documentType) {
        this.fieldStack = new ElementStack<FieldChar>();
        this.nestingDepth = 0;
        this.documentType = documentType;
        this.warningCallback = warningCallback;
    }

    final void flushPending() {
        while (this.fieldStack.size() > 0) {
            FieldRange chars = this.popFieldChars();
            FieldStart start = chars.getStart();
            FieldSeparator separator = chars.getSeparator();
            FieldEnd end = chars.getEnd();
            // A start with no end gets a new FieldEnd cloned from the start's run properties. It
            // goes under the separator's parent when there is a separator, otherwise into the
            // start's paragraph, and the flag records which.
            if (start != null && end == null) {
                // Fields of type 0 are removed with a warning instead of being completed.
                if (start.getFieldType() == 0) {
                    this.warn(1, 17, "Fields with FieldType.FieldNone are not supported by Aspose.Words.");
                    chars.removeAll();
                    continue;
                }
                boolean insertedAsSeparator = separator != null;
                (insertedAsSeparator ? separator.getParentNode() : start.getParentParagraph())
                        .appendChild(new FieldEnd(start.getDocument(), (RunProperties) start.getRunProperties().deepClone(), start.getFieldType(), insertedAsSeparator));
                continue;
            }
            // Groups that have a start and an end, or an end alone, are left as they are. Only a
            // group with neither, such as a bare separator, is removed.
            if (start != null || end != null) continue;
            this.warn(1, 17, "FieldSeparator without corresponding FieldStart and FieldEnd was removed.");
            chars.removeAll();
        }
    }

    final void pushStart(FieldStart start) throws Exception {
        // Fields of type 100500 in document types 10 and 31 are built into a range from the start
        // alone and handled at once, never stacked.
        if (this.isSpecialField(start)) {
            FieldRange chars = FieldRange.fromStart(start);
            GeometryUtils.handleField(new Field(chars));
        } else {
            this.fieldStack.push(start);
            // Only form-field starts raise nestingDepth, and pushEnd lowers it for form-field
            // ends.
            if (FieldTypeNames.isFormFieldType(start.getFieldType())) {
                ++this.nestingDepth;
            }
        }
    }

    final void pushSeparator(FieldSeparator separator) {
        this.fieldStack.push(separator);
    }

    final void removeInvalidFormField(FormField field) {
        // While a form field is open, the invalid field is kept and no warning is raised.
        if (this.nestingDepth != 0) {
            return;
        }
        this.warn(1, 17, "Invalid form field was removed.");
        field.remove();
    }

    final void pushEnd(FieldEnd end) {
        FieldRange chars;
        // Pushing the end first lets popFieldChars collect end, separator and start in one pass
        // from the top of the stack.
        this.fieldStack.push(end);
        chars = this.popFieldChars();
        // A group with no start is removed, but the form-field counter below is still adjusted for
        // its end.
        if (chars.getStart() == null) {
            this.warn(1, 17, "FieldSeparator without corresponding FieldStart was removed.");
            chars.removeAll();
        }
        if (FieldTypeNames.isFormFieldType(end.getFieldType())) {
            --this.nestingDepth;
        }
        if (chars.getStart() == null || chars.getEnd() == null) {
            return;
        }
        chars.prepare();
        Node startNode = chars.getStart().getStoryRoot(0);
        // Roots are compared only when the start's story root has node type 4 or 18. If the end
        // lies under a different root, the field is removed even though prepare has already run.
        if ((startNode.getNodeType() == 4 || startNode.getNodeType() == 18) && startNode != chars.getEnd().getStoryRoot(0)) {
            this.warn(1, 17, "Invalid field is located in different document stories, removed.");
            chars.removeAll();
        }
    }

    private FieldRange popFieldChars() {
        FieldRange chars = new FieldRange();
        // Pops at most one of each kind, in the order end, separator, start. When a start is on
        // top, as can happen in flushPending, only the start is filled in.
        if (this.fieldStack.size() > 0 && this.fieldStack.peek() instanceof FieldEnd) {
            chars.setEnd((FieldEnd)this.fieldStack.pop());
        }
        if (this.fieldStack.size() > 0 && this.fieldStack.peek() instanceof FieldSeparator) {
            chars.setSeparator((FieldSeparator)this.fieldStack.pop());
        }
        if (this.fieldStack.size() > 0 && this.fieldStack.peek() instanceof FieldStart) {
            chars.setStart((FieldStart)this.fieldStack.pop());
        }
        return chars;
    }

    private void warn(int source, int type, String descrition) {
        // Warnings are dropped when no callback was supplied.
        if (this.warningCallback != null) {
            this.warningCallback.warning(new WarningInfo(1, 17, descrition));
        }
    }

    private boolean isSpecialField(FieldChar fieldChar) {
        return fieldChar.getFieldType() == 100500 && (this.documentType == 10 || this.documentType == 31);
    }
}
