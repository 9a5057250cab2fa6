/*
 * Gives typed access to a link field's three positional arguments (program id, source full name
 * and source item) and its switches. Each boolean property stands for whether a flag switch is
 * present. The format-update type is a switch that carries a value. getSwitchType classifies
 * switch names through a fixed name index, separating flag switches from the value-carrying one.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

public class FieldLink extends Field implements FieldSwitchProvider {
    public FieldLink() {
    }

    public String getProgId() {
        return this.getAttributes().getValue(0);
    }

    public void setProgId(String value) throws Exception {
        this.getAttributes().setValue(0, value);
    }

    public String getSourceFullName() {
        return this.getAttributes().getValue(1);
    }

    public void setSourceFullName(String value) throws Exception {
        this.getAttributes().setValue(1, value);
    }

    public String getSourceItem() {
        return this.getAttributes().getValue(2);
    }

    public void setSourceItem(String value) throws Exception {
        this.getAttributes().setValue(2, value);
    }

    public boolean getAutoUpdate() {
        // The Java literal is a backslash followed by the letter, so the switch name in the field
        // code is two characters.
        return this.getAttributes().hasSwitch("\\a");
    }

    public void setAutoUpdate(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\a", value);
    }

    public boolean getInsertAsBitmap() {
        return this.getAttributes().hasSwitch("\\b");
    }

    public void setInsertAsBitmap(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\b", value);
    }

    public boolean isLinked() {
        return this.getAttributes().hasSwitch("\\d");
    }

    /**
     * This overload is a setter despite its name: it adds or removes the \d switch.
     */
    public void isLinked(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\d", value);
    }

    public String getFormatUpdateType() {
        return this.getAttributes().getSwitchValue("\\f", false);
    }

    public void setFormatUpdateType(String value) throws Exception {
        this.getAttributes().setSwitchValue("\\f", value);
    }

    public boolean getInsertAsHtml() {
        return this.getAttributes().hasSwitch("\\h");
    }

    public void setInsertAsHtml(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\h", value);
    }

    public boolean getInsertAsPicture() {
        return this.getAttributes().hasSwitch("\\p");
    }

    public void setInsertAsPicture(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\p", value);
    }

    public boolean getInsertAsRtf() {
        return this.getAttributes().hasSwitch("\\r");
    }

    public void setInsertAsRtf(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\r", value);
    }

    public boolean getInsertAsText() {
        return this.getAttributes().hasSwitch("\\t");
    }

    public void setInsertAsText(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\t", value);
    }

    public boolean getInsertAsUnicode() {
        return this.getAttributes().hasSwitch("\\u");
    }

    public void setInsertAsUnicode(boolean value) throws Exception {
        this.getAttributes().setSwitch("\\u", value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public int getSwitchType(String switchName) {
        // Classification depends on each name's position in switchLookup. Positions 0 to 7 are the
        // flag switches, which give 1. Position 8 is \f, the switch read through getSwitchValue,
        // which gives 2. Anything else gives 0. For example, "\\f" maps to 8 and returns 2, and
        // "\\t" maps to 6 and returns 1.
        switch (FieldLink.switchLookup.indexOf(switchName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return 1;
            case 8:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * The order here must match the cases in getSwitchType. \f has to stay last at index 8, and
     * moving any name changes how it is classified.
     */
    private static final NameIndex switchLookup = new NameIndex(new String[]{"\\a", "\\b", "\\d", "\\h", "\\p",
            "\\r", "\\t", "\\u", "\\f"});
}
