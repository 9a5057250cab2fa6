/*
 * Handles a barcode merge field. Argument 0 is the barcode value, which is also the merge field
 * name, and argument 1 is the barcode type. The value switches \h, \r, \s, \f, \b, \p, \c and \q
 * are written with setSwitchFlagValue and read with getSwitchValue. \t, \d and \x are presence
 * flags. BarcodeSwitches decides switch classification. The field always counts as a merge field
 * and always requires a merge value.
 */
package com.belvovio.parser.internal.rendering2;

public class FieldMergeBarcode extends Field implements MergeFieldInfo, FieldSwitchProvider {
    public FieldMergeBarcode() {
    }

    public String getBarcodeValue() {
        return this.getAttributes().getValue(0);
    }

    public void setBarcodeValue(String value) throws Exception {
        this.getAttributes().setValue(0, value);
    }

    public String getBarcodeType() {
        return this.getAttributes().getValue(1);
    }

    public void setBarcodeType(String value) throws Exception {
        this.getAttributes().setValue(1, value);
    }

    public String getSymbolHeight() {
        return this.getAttributes().getSwitchValue("\\h", false);
    }

    public void setSymbolHeight(String value) throws Exception {
        this.getAttributes().setSwitchFlagValue("\\h", value);
    }

    public String getSymbolRotation() {
        return this.getAttributes().getSwitchValue("\\r", false);
    }

    public void setSymbolRotation(String value) throws Exception {
        this.getAttributes().setSwitchFlagValue("\\r", value);
    }

    public String getScalingFactor() {
        return this.getAttributes().getSwitchValue("\\s", false);
    }

    public void setScalingFactor(String value) throws Exception {
        this.getAttributes().setSwitchFlagValue("\\s", value);
    }

    public String getForegroundColor() {
        return this.getAttributes().getSwitchValue("\\f", false);
    }

    public void setForegroundColor(String value) throws Exception {
        this.getAttributes().setSwitchFlagValue("\\f", value);
    }

    public String getBackgroundColor() {
        return this.getAttributes().getSwitchValue("\\b", false);
    }

    public void setBackgroundColor(String value) throws Exception {
        this.getAttributes().setSwitchFlagValue("\\b", value);
    }

    public String getPosCodeStyle() {
        return this.getAttributes().getSwitchValue("\\p", false);
    }

    public void setPosCodeStyle(String value) throws Exception {
        this.getAttributes().setSwitchFlagValue("\\p", value);
    }

    public String getCaseCodeStyle() {
        return this.getAttributes().getSwitchValue("\\c", false);
    }

    public void setCaseCodeStyle(String value) throws Exception {
        this.getAttributes().setSwitchFlagValue("\\c", value);
    }

    public String getErrorCorrectionLevel() {
        return this.getAttributes().getSwitchValue("\\q", false);
    }

    public void setErrorCorrectionLevel(String value) throws Exception {
        this.getAttributes().setSwitchFlagValue("\\q", value);
    }

    /**
     * Unlike the macro button's display text, this is a boolean: whether the \t switch is present.
     */
    public boolean getDisplayText() {
        return this.getAttributes().hasSwitch("\\t");
    }

    public void setDisplayText(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\t", value);
    }

    public boolean getAddStartStopChar() {
        return this.getAttributes().hasSwitch("\\d");
    }

    public void setAddStartStopChar(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\d", value);
    }

    public boolean getFixCheckDigit() {
        return this.getAttributes().hasSwitch("\\x");
    }

    public void setFixCheckDigit(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\x", value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public int getSwitchType(String switchName) {
        // Classification is handed to BarcodeSwitches, so this class keeps no switch table of its
        // own.
        return BarcodeSwitches.getSwitchType(switchName);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public String getMergeFieldName() {
        // The merge name is argument 0, so changing the barcode value also changes which merge
        // field it refers to.
        return this.getBarcodeValue();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public boolean canWorkAsMergeField() {
        // This returns true regardless of the document's mail-merge settings, unlike the macro
        // button, which depends on them.
        return true;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public boolean isMergeValueRequired() {
        // A merge value is always required for this field, unlike the macro button.
        return true;
    }
}
