/*
 * Evaluates an info field whose first argument is a keyword naming a document property. The
 * keyword is mapped to the resolver owned by another field class, which is then run over the
 * remaining arguments. createResult finds the resolver and wraps the attributes so that the
 * resolver's index 0 sees this field's argument 1. It then wraps the resolver's output in a field
 * result. An empty or unrecognized keyword yields an error result instead of an exception.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

public class FieldInfo extends Field implements FieldSwitchProvider {
    // Skips the first argument, which holds the info keyword.
    static final class OffsetArguments implements FieldArguments {
        private FieldAttributes source;

        OffsetArguments(FieldAttributes source) {
            this.source = source;
        }

        @Override
        public final String getValue(int index) {
            // Shifting by one makes getValue(0) return attribute 1, the same value getNewValue
            // reads. For example, the keywords resolver reads getValue(0) and, if it is non-null,
            // stores it as the document's keywords.
            return this.source.getValue(index + 1);
        }

        @Override
        public final boolean hasSwitch(String switchType) {
            return this.source.hasSwitch(switchType);
        }
    }

    @Override
    final FieldResult createResult() throws Exception {
        FieldResolver resolver = null;
        // A null resolver means the keyword was empty or unmapped. The error text becomes the
        // field result and nothing is thrown.
        if ((resolver = this.findFieldResource()) == null) {
            return new ErrorResult(this, "Error! Unknown info keyword.");
        }
        OffsetArguments args = new OffsetArguments(this.getAttributes());
        // The resolver works on the document that owns the field's start node.
        EvalResult result = resolver.resolve(this.getStart().getDocument(), args);
        return new FieldValueResult(this, result);
    }

    private FieldResolver findFieldResource() {
        String infoType = this.getInfoType();
        // Null or empty keywords stop here, before any type-code lookup.
        if (MessageFormatter.isEmpty(infoType)) {
            return null;
        }
        int i = 0;
        // Only the type codes listed below (15 to 30 and 69) map to a resolver. Any other code,
        // including whatever FieldTypeNames returns for an unknown name, falls to the default and
        // gives null.
        switch (i = FieldTypeNames.getTypeCode(infoType)) {
            case 69:
                return FieldFileSize.resolver;
            case 30:
                return FieldTemplate.resolver;
            case 29:
                return FieldFileName.resolver;
            case 28:
                return FieldNumChars.resolver;
            case 27:
                return FieldNumWords.resolver;
            case 26:
                return FieldNumPages.resolver;
            case 25:
                return FieldEditTime.resolver;
            case 24:
                return FieldRevNum.resolver;
            case 23:
                return FieldPrintDate.resolver;
            case 22:
                return FieldSaveDate.resolver;
            case 21:
                return FieldCreateDate.resolver;
            case 20:
                return FieldLastSavedBy.resolver;
            case 19:
                return FieldComments.resolver;
            case 18:
                return FieldKeywords.resolver;
            case 17:
                return FieldAuthor.resolver;
            case 16:
                return FieldSubject.resolver;
            case 15:
                return FieldTitle.resolver;
            default:
                return null;
        }
    }

    public FieldInfo() {
    }

    public String getInfoType() {
        return this.getAttributes().getValue(0);
    }

    public void setInfoType(String value) throws Exception {
        this.getAttributes().setValue(0, value);
    }

    public String getNewValue() {
        return this.getAttributes().getValue(1);
    }

    public void setNewValue(String value) throws Exception {
        this.getAttributes().setValue(1, value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public int getSwitchType(String switchName) {
        // Asks FieldFileSize, then FieldFileName, then FieldTemplate, and the first non-zero code
        // wins. Zero means the switch was not recognized, so the result is zero only if all three
        // return zero.
        int code = 0;
        if ((code = FieldFileSize.switchTypeOf(switchName)) != 0) {
            return code;
        }
        if ((code = FieldFileName.switchTypeOf(switchName)) != 0) {
            return code;
        }
        return FieldTemplate.switchTypeOf(switchName);
    }
}
