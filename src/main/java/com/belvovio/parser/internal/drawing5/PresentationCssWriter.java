/*
 * Writes the stylesheet for the HTML rendering of a presentation. It first emits an @font-face
 * rule for each embedded font, giving its name and pointing src at its font URL. It then writes
 * fixed rules for the page, slides, navigation pane, thumbnails, shapes and buttons. Three global
 * values drive the variable parts: the slide margin sizes slide and thumbnail margins, and the
 * animation or navigation flag switches the .bg container to a fixed box sized to the slide plus
 * its margins. Output follows call order, so the literals and the values written between them must
 * stay in step.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PresentationCssWriter extends TemplateElement<Presentation> {

    public PresentationCssWriter(TemplateContext<Presentation> context, TextWriter writer) {
        super(context, writer);
    }

    @Override
    public void reset() {
        // With no embedded fonts the loop writes nothing and the output starts with the body
        // rules.
        for (IFontData field : getContext().getObject().getFontsManager().getEmbeddedFonts()) {
            writeLine("        ");
            writeLine("@font-face\r\n" +
                    "        {\r\n" +
                    "            font-family: \"");
            writeString(field.getFontName());
            writeLine("\";\r\n" +
                    "            src: url(\"");
            // The font name and URL are written between literal quotes, so the opening and closing
            // quote pieces must stay paired around each call.
            writeString(FontFileHelper.getFontUrl(field, 0));
            writeLine("\");\r\n" +
                    "        }\r\n" +
                    "        ");
            writeLine("\r\n");
        }

        // Both keys must hold non-null values, since unboxing null throws. The navigation flag is
        // read only when the animation flag is false.
        boolean forceFixedPositionWidth = (Boolean) getContext().getGlobal().get("animateTransitions") || (Boolean) getContext().getGlobal().get("navigationEnabled");
        int margin = (Integer) getContext().getGlobal().get("slideMargin");

        // concat joins the pieces with nothing between them, so the body margin reads "0
        // !important" and the background colour "#e6e6e6".
        writeLine(StringHelper.concat("\r\n\r\n    body, html {\r\n" +
                "        height: 100%;\r\n" +
                "    }\r\n\r\n" +
                "    body {\r\n" +
                "        margin:", " 0 !important;\r\n" +
                "        padding: 0 !important;\r\n" +
                "        background-color: #e6e6e", "6;\r\n" +
                "    }\r\n\r\n" +
                "    .bg {\r\n"));
        writeLine("            ");
        // With fixed sizing on, the container spans the slide plus a margin on each side: a 720 by
        // 540 slide with margin 10 gives 740px by 560px. Otherwise an empty string leaves only the
        // indentation.
        writeString(forceFixedPositionWidth ? StringHelper.concat("width: ", FloatHelper.formatFloat(((SlideSize) getContext().getObject().getSlideSize()).w9().getWidth() + margin * 2), "px;") : "");
        writeLine("\r\n");
        writeLine("            ");
        writeString(forceFixedPositionWidth ? StringHelper.concat("height: ", FloatHelper.formatFloat(((SlideSize) getContext().getObject().getSlideSize()).w9().getHeight() + margin * 2), "px;") : "");
        writeLine("\r\n");
        writeLine("            ");
        // overflow and position use the same flag, so the fixed box and its clipping appear
        // together or not at all.
        writeString(forceFixedPositionWidth ? "overflow: hidden;" : "");
        writeLine("\r\n");
        writeLine("            ");
        writeString(forceFixedPositionWidth ? "position: fixed;" : "");
        writeLine("\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    .slide {\r\n" +
                "        width: ");
        // The slide box adds only half the margin, computed in double: margin 10 makes a 720 wide
        // slide 725px, and an odd margin such as 5 gives 722.5px.
        writeString(StringHelper.concat(FloatHelper.formatFloat((float) (((SlideSize) getContext().getObject().getSlideSize()).w9().getWidth() + (margin / 2d))), "px"));
        writeLine(";\r\n" +
                "        height: ");
        writeString(StringHelper.concat(FloatHelper.formatFloat((float) (((SlideSize) getContext().getObject().getSlideSize()).w9().getHeight() + (margin / 2d))), "px"));
        writeLine(";\r\n        " +
                "outline: 1px solid #c6c6c6;\r\n        " +
                "overflow: hidden;\r\n        " +
                "margin: ");
        // The margin is written as a whole number of pixels taken from the same global value.
        writeString(StringHelper.concat(Int32.toString(margin), "px"));
        writeLine(";\r\n");
        writeLine("        ");
        // Slides are absolutely positioned only in fixed-size mode, matching the fixed .bg
        // container above.
        writeString(forceFixedPositionWidth ? "position: absolute;" : "");
        writeLine("\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    .navigationArea {\r\n" +
                "        float: left; \r\n" +
                "        width: 240px; \r\n" +
                "        height: 100%; \r\n" +
                "        overflow-y: auto;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    .navigationAreaBorder {\r\n" +
                "        border-right: solid #777777 1px;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    .navigationSelected {\r\n" +
                "        background: #d24726;\r\n" +
                "    }\r\n" +
                "    \r\n" +
                "    .slideThumb {\r\n" +
                "        margin: 10px; \r\n" +
                "        margin-bottom: 5px;\r\n" +
                "        padding: 5px;\r\n" +
                "        padding-bottom: 1px;\r\n" +
                "        cursor: pointer;\r\n" +
                "    }\r\n\r\n" +
                "    .slide-content {\r\n" +
                "        \r\n" +
                "    }\r\n\r\n" +
                "    .shape {\r\n" +
                "        position: absolute;\r\n" +
                "    }\r\n\r\n" +
                "    .table {\r\n" +
                "        position: absolute;\r\n" +
                "        border-collapse: collapse;\r\n" +
                "    }\r\n\r\n" +
                "    .paragraph {\r\n" +
                "        position: absolute;\r\n" +
                "    }\r\n\r\n" +
                "    .pictureframe {\r\n" +
                "        position: absolute;\r\n" +
                "    }\r\n\r\n" +
                "    .thumbnail {\r\n" +
                "        margin: ");
        // The thumbnail margins read slideMargin from the globals again instead of using the local
        // copy, which gives the same number.
        writeString(StringHelper.concat(Int32.toString((Integer) getContext().getGlobal().get("slideMargin")), "px"));
        writeLine(";\r\n" +
                "        margin-top: ");
        writeString(StringHelper.concat(Int32.toString((Integer) getContext().getGlobal().get("slideMargin")), "px"));
        writeLine(";\r\n    " +
                "}\r\n      \r\n    " +
                ".navigationButton {\r\n        " +
                "position: absolute;\r\n        " +
                "width: 100px;\r\n        " +
                "height: 50px;\r\n        " +
                "border: solid black 1px;\r\n        " +
                "text-align: center;\r\n        " +
                "vertical-align: middle;\r\n        " +
                "line-height: 50px;\r\n        display: none;\r\n        " +
                "cursor: pointer;\r\n    " +
                "}\r\n    \r\n    #svgdiv, #svgdivpaths {\r\n        position: absolute;\r\n        top: 10px;\r\n        left: 10px;\r\n        z-index: -100;\r\n    }");
    }
}
