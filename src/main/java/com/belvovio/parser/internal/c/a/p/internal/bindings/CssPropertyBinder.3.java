package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSS2Properties;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

/**
 * Exposes the CSS2 properties as script values: each getter wraps the property's
 * value, each setter converts the script value to a string and assigns it.
 */
public class CssPropertyBinder extends ElementBinding2<ICSS2Properties> {

    /**
     * Every setter in this class follows this pattern: the raw script value is run through
     * Convert2.changeType with String as the target type, and the result is assigned. No
     * property-specific parsing, validation or unit handling happens here; all of that is left to
     * the ICSS2Properties implementation.
     */
    private void setCursor(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        // changeType is declared to return a general object, so the cast to String is required. It
        // matches the String target type requested in the same call. Any failure inside changeType
        // surfaces from this call before the property is touched.
        iCSS2Properties.setCursor((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Every getter in this class follows this pattern: it reads the property and wraps it with
     * toScriptValue, without conversion or defaulting of its own. Whatever the property returns,
     * including an empty value, is what the script sees.
     */
    private ScriptValue getDirection(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getDirection());
    }

    private void setDirection(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setDirection((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getDisplay(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getDisplay());
    }

    private void setDisplay(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setDisplay((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getElevation(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getElevation());
    }

    /**
     * elevation accepts angles and keywords. The converted text is assigned unchanged, with no
     * unit check in this class.
     */
    private void setElevation(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setElevation((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getEmptyCells(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getEmptyCells());
    }

    private void setEmptyCells(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setEmptyCells((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The name refers to the CSS float property (left, right or none), not to a Java
     * floating-point conversion.
     */
    private ScriptValue getFloat(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFloat());
    }

    private void setFloat(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFloat((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFont(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFont());
    }

    /**
     * font is a CSS shorthand, yet the whole converted string is passed through in one call.
     * Splitting it into family, size, style and weight is not done by this binder.
     */
    private void setFont(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFont((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFontFamily(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontFamily());
    }

    private void setFontFamily(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontFamily((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFontSize(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontSize());
    }

    /**
     * A length such as 12px is kept as text with its unit. This binder never splits the number
     * from the unit.
     */
    private void setFontSize(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontSize((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFontSizeAdjust(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontSizeAdjust());
    }

    /**
     * fontSizeAdjust holds a number or a keyword. Either form reaches the property as text after
     * conversion, with no numeric check.
     */
    private void setFontSizeAdjust(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontSizeAdjust((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFontStretch(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontStretch());
    }

    private void setFontStretch(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontStretch((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFontStyle(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontStyle());
    }

    private void setFontStyle(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontStyle((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFontVariant(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontVariant());
    }

    private void setFontVariant(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontVariant((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFontWeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontWeight());
    }

    private void setFontWeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontWeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getHeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getHeight());
    }

    private void setHeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setHeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getLeft(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getLeft());
    }

    private void setLeft(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setLeft((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getLetterSpacing(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getLetterSpacing());
    }

    private void setLetterSpacing(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setLetterSpacing((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getLineHeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getLineHeight());
    }

    private void setLineHeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setLineHeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getListStyle(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getListStyle());
    }

    /**
     * listStyle is a shorthand for type, position and image. The text is assigned as one string,
     * like the other shorthands in this class.
     */
    private void setListStyle(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setListStyle((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getListStyleImage(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getListStyleImage());
    }

    /**
     * The image value is forwarded as plain text. No url(...) parsing or resource loading takes
     * place in this binder.
     */
    private void setListStyleImage(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setListStyleImage((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getListStylePosition(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getListStylePosition());
    }

    private void setListStylePosition(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setListStylePosition((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getListStyleType(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getListStyleType());
    }

    private void setListStyleType(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setListStyleType((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMargin(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMargin());
    }

    /**
     * margin is a shorthand; the text may hold one to four lengths, and it is handed over as a
     * single string. Whether this also changes marginTop and the other sides is decided by
     * ICSS2Properties, not by this class.
     */
    private void setMargin(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMargin((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reading marginTop returns that side's own value. The getter does not derive it from the
     * margin shorthand.
     */
    private ScriptValue getMarginTop(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarginTop());
    }

    /**
     * The per-side margin setters are independent of setMargin here. Each one writes only its own
     * property through its own call.
     */
    private void setMarginTop(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarginTop((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMarginRight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarginRight());
    }

    private void setMarginRight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarginRight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMarginBottom(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarginBottom());
    }

    private void setMarginBottom(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarginBottom((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMarginLeft(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarginLeft());
    }

    private void setMarginLeft(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarginLeft((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMarkerOffset(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarkerOffset());
    }

    private void setMarkerOffset(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarkerOffset((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMarks(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarks());
    }

    private void setMarks(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarks((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMaxHeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMaxHeight());
    }

    private void setMaxHeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMaxHeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMaxWidth(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMaxWidth());
    }

    private void setMaxWidth(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMaxWidth((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMinHeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMinHeight());
    }

    private void setMinHeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMinHeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMinWidth(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMinWidth());
    }

    private void setMinWidth(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMinWidth((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getOrphans(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOrphans());
    }

    /**
     * orphans takes a CSS integer, but it is still set as a string. A script number goes through
     * the same string conversion as any other value, with no range or integer check here.
     */
    private void setOrphans(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOrphans((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getOutline(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOutline());
    }

    /**
     * outline combines color, style and width. This setter forwards the combined text without
     * splitting it into the three longhand setters below.
     */
    private void setOutline(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOutline((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getOutlineColor(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOutlineColor());
    }

    private void setOutlineColor(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOutlineColor((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getOutlineStyle(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOutlineStyle());
    }

    private void setOutlineStyle(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOutlineStyle((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getOutlineWidth(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOutlineWidth());
    }

    private void setOutlineWidth(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOutlineWidth((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getOverflow(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOverflow());
    }

    private void setOverflow(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOverflow((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPadding(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getPadding());
    }

    /**
     * As with margin, the padding shorthand string is passed on whole. Expanding it into
     * paddingTop and the other sides is not done here.
     */
    private void setPadding(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setPadding((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPaddingTop(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getPaddingTop());
    }

    private void setPaddingTop(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setPaddingTop((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getPaddingRight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getPaddingRight());
    }
}
