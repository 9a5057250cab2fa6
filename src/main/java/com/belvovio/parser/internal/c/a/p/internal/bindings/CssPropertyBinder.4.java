package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSS2Properties;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

// Script accessors for the CSS2 properties: getters wrap the property text, setters convert the script value to a string.
public class CssPropertyBinder extends ElementBinding2<ICSS2Properties> {

    /**
     * Every setter has the same shape: take the raw value out of the script wrapper, convert it to
     * a String, and hand that text to ICSS2Properties. The binder has no fields, so each accessor
     * acts only on the instance passed in as value.
     */
    private void setPaddingRight(ICSS2Properties value, ScriptValue newValue) {
        // The cast is needed because changeType returns a general object. If the conversion yields
        // something other than a String, the cast throws ClassCastException before setPaddingRight
        // runs, so the property keeps its old value.
        value.setPaddingRight((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Getters pass the property's current value to toScriptValue exactly as ICSS2Properties
     * returns it. Nothing here trims, parses or defaults it, so an empty or unset property reaches
     * the script in whatever form the property object gives.
     */
    private ScriptValue getPaddingBottom(ICSS2Properties value) {
        return toScriptValue(value.getPaddingBottom());
    }

    /**
     * The conversion always runs before the property setter is called. A value that fails to
     * convert therefore leaves paddingBottom untouched instead of half-written.
     */
    private void setPaddingBottom(ICSS2Properties value, ScriptValue newValue) {
        value.setPaddingBottom((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPaddingLeft(ICSS2Properties value) {
        return toScriptValue(value.getPaddingLeft());
    }

    private void setPaddingLeft(ICSS2Properties value, ScriptValue newValue) {
        value.setPaddingLeft((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * page and size are stored as plain text like every other property. This binder does no
     * checking of their content.
     */
    private ScriptValue getPage(ICSS2Properties value) {
        return toScriptValue(value.getPage());
    }

    private void setPage(ICSS2Properties value, ScriptValue newValue) {
        value.setPage((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPageBreakAfter(ICSS2Properties value) {
        return toScriptValue(value.getPageBreakAfter());
    }

    private void setPageBreakAfter(ICSS2Properties value, ScriptValue newValue) {
        value.setPageBreakAfter((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPageBreakBefore(ICSS2Properties value) {
        return toScriptValue(value.getPageBreakBefore());
    }

    private void setPageBreakBefore(ICSS2Properties value, ScriptValue newValue) {
        value.setPageBreakBefore((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPageBreakInside(ICSS2Properties value) {
        return toScriptValue(value.getPageBreakInside());
    }

    private void setPageBreakInside(ICSS2Properties value, ScriptValue newValue) {
        value.setPageBreakInside((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * pause is read and written as its own property. This binder does not split it into
     * pauseBefore and pauseAfter or join them back, so any link between the three lies in
     * ICSS2Properties.
     */
    private ScriptValue getPause(ICSS2Properties value) {
        return toScriptValue(value.getPause());
    }

    private void setPause(ICSS2Properties value, ScriptValue newValue) {
        value.setPause((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPauseAfter(ICSS2Properties value) {
        return toScriptValue(value.getPauseAfter());
    }

    private void setPauseAfter(ICSS2Properties value, ScriptValue newValue) {
        value.setPauseAfter((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPauseBefore(ICSS2Properties value) {
        return toScriptValue(value.getPauseBefore());
    }

    private void setPauseBefore(ICSS2Properties value, ScriptValue newValue) {
        value.setPauseBefore((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPitch(ICSS2Properties value) {
        return toScriptValue(value.getPitch());
    }

    private void setPitch(ICSS2Properties value, ScriptValue newValue) {
        value.setPitch((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPitchRange(ICSS2Properties value) {
        return toScriptValue(value.getPitchRange());
    }

    private void setPitchRange(ICSS2Properties value, ScriptValue newValue) {
        value.setPitchRange((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPlayDuring(ICSS2Properties value) {
        return toScriptValue(value.getPlayDuring());
    }

    private void setPlayDuring(ICSS2Properties value, ScriptValue newValue) {
        value.setPlayDuring((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * A keyword is passed through unchanged. The binder does not check it against the values
     * position allows.
     */
    private ScriptValue getPosition(ICSS2Properties value) {
        return toScriptValue(value.getPosition());
    }

    private void setPosition(ICSS2Properties value, ScriptValue newValue) {
        value.setPosition((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getQuotes(ICSS2Properties value) {
        return toScriptValue(value.getQuotes());
    }

    private void setQuotes(ICSS2Properties value, ScriptValue newValue) {
        value.setQuotes((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getRichness(ICSS2Properties value) {
        return toScriptValue(value.getRichness());
    }

    private void setRichness(ICSS2Properties value, ScriptValue newValue) {
        value.setRichness((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getRight(ICSS2Properties value) {
        return toScriptValue(value.getRight());
    }

    private void setRight(ICSS2Properties value, ScriptValue newValue) {
        value.setRight((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSize(ICSS2Properties value) {
        return toScriptValue(value.getSize());
    }

    private void setSize(ICSS2Properties value, ScriptValue newValue) {
        value.setSize((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSpeak(ICSS2Properties value) {
        return toScriptValue(value.getSpeak());
    }

    private void setSpeak(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeak((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSpeakHeader(ICSS2Properties value) {
        return toScriptValue(value.getSpeakHeader());
    }

    private void setSpeakHeader(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeakHeader((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSpeakNumeral(ICSS2Properties value) {
        return toScriptValue(value.getSpeakNumeral());
    }

    private void setSpeakNumeral(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeakNumeral((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSpeakPunctuation(ICSS2Properties value) {
        return toScriptValue(value.getSpeakPunctuation());
    }

    private void setSpeakPunctuation(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeakPunctuation((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Speech properties go through the same conversion as visual ones. A script number reaches
     * setSpeechRate as the text changeType makes of it.
     */
    private ScriptValue getSpeechRate(ICSS2Properties value) {
        return toScriptValue(value.getSpeechRate());
    }

    private void setSpeechRate(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeechRate((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getStress(ICSS2Properties value) {
        return toScriptValue(value.getStress());
    }

    private void setStress(ICSS2Properties value, ScriptValue newValue) {
        value.setStress((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getTableLayout(ICSS2Properties value) {
        return toScriptValue(value.getTableLayout());
    }

    private void setTableLayout(ICSS2Properties value, ScriptValue newValue) {
        value.setTableLayout((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getTextAlign(ICSS2Properties value) {
        return toScriptValue(value.getTextAlign());
    }

    /**
     * The setter passes only the new text. It never reads the old value first, so nothing here
     * merges old and new.
     */
    private void setTextAlign(ICSS2Properties value, ScriptValue newValue) {
        value.setTextAlign((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getTextDecoration(ICSS2Properties value) {
        return toScriptValue(value.getTextDecoration());
    }

    private void setTextDecoration(ICSS2Properties value, ScriptValue newValue) {
        value.setTextDecoration((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getTextIndent(ICSS2Properties value) {
        return toScriptValue(value.getTextIndent());
    }

    private void setTextIndent(ICSS2Properties value, ScriptValue newValue) {
        value.setTextIndent((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getTextShadow(ICSS2Properties value) {
        return toScriptValue(value.getTextShadow());
    }

    private void setTextShadow(ICSS2Properties value, ScriptValue newValue) {
        value.setTextShadow((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getTextTransform(ICSS2Properties value) {
        return toScriptValue(value.getTextTransform());
    }

    private void setTextTransform(ICSS2Properties value, ScriptValue newValue) {
        value.setTextTransform((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getTop(ICSS2Properties value) {
        return toScriptValue(value.getTop());
    }

    private void setTop(ICSS2Properties value, ScriptValue newValue) {
        value.setTop((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getUnicodeBidi(ICSS2Properties value) {
        return toScriptValue(value.getUnicodeBidi());
    }

    private void setUnicodeBidi(ICSS2Properties value, ScriptValue newValue) {
        value.setUnicodeBidi((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getVerticalAlign(ICSS2Properties value) {
        return toScriptValue(value.getVerticalAlign());
    }

    private void setVerticalAlign(ICSS2Properties value, ScriptValue newValue) {
        value.setVerticalAlign((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getVisibility(ICSS2Properties value) {
        return toScriptValue(value.getVisibility());
    }

    private void setVisibility(ICSS2Properties value, ScriptValue newValue) {
        value.setVisibility((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getVoiceFamily(ICSS2Properties value) {
        return toScriptValue(value.getVoiceFamily());
    }

    private void setVoiceFamily(ICSS2Properties value, ScriptValue newValue) {
        value.setVoiceFamily((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getVolume(ICSS2Properties value) {
        return toScriptValue(value.getVolume());
    }

    private void setVolume(ICSS2Properties value, ScriptValue newValue) {
        value.setVolume((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getWhiteSpace(ICSS2Properties value) {
        return toScriptValue(value.getWhiteSpace());
    }

    private void setWhiteSpace(ICSS2Properties value, ScriptValue newValue) {
        value.setWhiteSpace((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * widows takes a count, but the getter still returns the stored property value unchanged and
     * the setter still converts to text. No integer check is made here.
     */
    private ScriptValue getWidows(ICSS2Properties value) {
        return toScriptValue(value.getWidows());
    }

    private void setWidows(ICSS2Properties value, ScriptValue newValue) {
        value.setWidows((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getWidth(ICSS2Properties value) {
        return toScriptValue(value.getWidth());
    }

    private void setWidth(ICSS2Properties value, ScriptValue newValue) {
        value.setWidth((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getWordSpacing(ICSS2Properties value) {
        return toScriptValue(value.getWordSpacing());
    }

    private void setWordSpacing(ICSS2Properties value, ScriptValue newValue) {
        value.setWordSpacing((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * zIndex follows the same rule: the script may pass a number, and it is stored in text form.
     */
    private ScriptValue getZIndex(ICSS2Properties value) {
        return toScriptValue(value.getZIndex());
    }

    private void setZIndex(ICSS2Properties value, ScriptValue newValue) {
        // Assigning 5 from script stores the text that changeType makes of 5. A negative or very
        // large number goes through with no range check in this binder.
        value.setZIndex((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }
}
