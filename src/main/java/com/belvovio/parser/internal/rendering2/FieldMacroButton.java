/*
 * Handles a macro button field: argument 0 is the macro name and argument 1 the display text.
 * Layout is built from the node behind argument 1. The field can act as a merge field named by its
 * display text, but only when the document's mail merge allows non-merge fields, and it never
 * requires a merge value.
 */
package com.belvovio.parser.internal.rendering2;

public class FieldMacroButton extends Field implements MergeFieldInfo {
    @Override
    final LayoutSource getLayoutSource() throws Exception {
        return LayoutSourceFactory.fromNode(this.getAttributes().getNode(1));
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public String getMergeFieldName() {
        return this.getDisplayText();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public boolean canWorkAsMergeField() {
        // Eligibility is read from the owning document's mail-merge setting on each call.
        return this.getStart().getDocument().getMailMerge().getUseNonMergeFields();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public boolean isMergeValueRequired() {
        return false;
    }

    public FieldMacroButton() {
    }

    public String getMacroName() {
        return this.getAttributes().getValue(0);
    }

    public void setMacroName(String value) throws Exception {
        this.getAttributes().setValue(0, value);
    }

    public String getDisplayText() {
        return this.getAttributes().getValue(1);
    }

    public void setDisplayText(String value) throws Exception {
        this.getAttributes().setValue(1, value);
    }
}
