/*
 * Fills a master theme with a fixed default: theme and scheme names, twelve scheme colors, major
 * and minor font sets with per-script fonts, and a format scheme of fill, line, effect and
 * background fill styles. One static method does it all. It reads each sub-object from the theme
 * and changes it in place, so the theme must already hold its color, font and format schemes. The
 * markup comments show the DrawingML that each block reproduces. Many numbers are that markup
 * converted: EMU to points at 12700 per point, 60000ths of a degree to degrees, and per-100000
 * values to fractions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

/**
 * Helper class for creating a default Office theme.
 */
class OfficeThemeBuilder2 {

    /**
     * Each cast here assumes the concrete types ColorScheme, ColorFormat, Fonts, FormatScheme and
     * the collection classes; a theme built from other implementations fails with
     * ClassCastException at the first mismatch, after earlier steps have already changed it.
     */
    static void applyOfficeTheme(IMasterTheme masterTheme)
    {
        /*Default theme name*/
        masterTheme.setName("Office Theme");
        /*Apply a default Color scheme*/
        ((ColorScheme) masterTheme.getColorScheme()).setSchemeName("Office");
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 0)).setSystemColor(8, Color2.fromArgb(0x00000000).toDrawingColor());
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 1)).setSystemColor(5, Color2.fromArgb(0x00FFFFFF).toDrawingColor());

        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 2)).setRgbColor(Color2.fromArgb(0xFF1F497D).toDrawingColor());
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 3)).setRgbColor(Color2.fromArgb(0xFFEEECE1).toDrawingColor());

        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 4)).setRgbColor(Color2.fromArgb(0xFF4F81BD).toDrawingColor());
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 5)).setRgbColor(Color2.fromArgb(0xFFC0504D).toDrawingColor());
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 6)).setRgbColor(Color2.fromArgb(0xFF9BBB59).toDrawingColor());
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 7)).setRgbColor(Color2.fromArgb(0xFF8064A2).toDrawingColor());
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 8)).setRgbColor(Color2.fromArgb(0xFF4BACC6).toDrawingColor());
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 9)).setRgbColor(Color2.fromArgb(0xFFF79646).toDrawingColor());

        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 10)).setRgbColor(Color2.fromArgb(0xFF0000FF).toDrawingColor());
        ((ColorFormat) masterTheme.getColorScheme().getByColorSchemeIndex((byte) 11)).setRgbColor(Color2.fromArgb(0xFF800080).toDrawingColor());

        /*Apply a fonts*/
        masterTheme.getFontScheme().setName("Office");

        /*Here default theme defines Latin, Asian and CS fonts. Let's override predefined*/
        Fonts targetFonts = (Fonts) masterTheme.getFontScheme().getMajor();
        // Major and minor sets get the same Latin font and the same script keys; they differ only
        // for Arab, Hebr, Thai, Khmr and Viet, which this major set maps to Times New Roman,
        // Angsana New and MoolBoran.
        targetFonts.setLatinFont(new FontData("Calibri"));
        targetFonts.setEastAsianFont(new FontData(""));
        targetFonts.setComplexScriptFont(new FontData(""));

        // Keys are four-letter ISO 15924 script codes, 30 per set, each mapped to a font name.
        targetFonts.getScriptFonts().addFont("Jpan", "ＭＳ%20Ｐゴシック");
        targetFonts.getScriptFonts().addFont("Hang", "맑은%20고딕");
        targetFonts.getScriptFonts().addFont("Hans", "宋体");
        targetFonts.getScriptFonts().addFont("Hant", "新細明體");
        targetFonts.getScriptFonts().addFont("Arab", "Times New Roman");
        targetFonts.getScriptFonts().addFont("Hebr", "Times New Roman");
        targetFonts.getScriptFonts().addFont("Thai", "Angsana New");
        targetFonts.getScriptFonts().addFont("Ethi", "Nyala");
        targetFonts.getScriptFonts().addFont("Beng", "Vrinda");
        targetFonts.getScriptFonts().addFont("Gujr", "Shruti");
        targetFonts.getScriptFonts().addFont("Khmr", "MoolBoran");
        targetFonts.getScriptFonts().addFont("Knda", "Tunga");
        targetFonts.getScriptFonts().addFont("Guru", "Raavi");
        targetFonts.getScriptFonts().addFont("Cans", "Euphemia");
        targetFonts.getScriptFonts().addFont("Cher", "Plantagenet Cherokee");
        targetFonts.getScriptFonts().addFont("Yiii", "Microsoft Yi Baiti");
        targetFonts.getScriptFonts().addFont("Tibt", "Microsoft Himalaya");
        targetFonts.getScriptFonts().addFont("Thaa", "MV Boli");
        targetFonts.getScriptFonts().addFont("Deva", "Mangal");
        targetFonts.getScriptFonts().addFont("Telu", "Gautami");
        targetFonts.getScriptFonts().addFont("Taml", "Latha");
        targetFonts.getScriptFonts().addFont("Syrc", "Estrangelo Edessa");
        targetFonts.getScriptFonts().addFont("Orya", "Kalinga");
        targetFonts.getScriptFonts().addFont("Mlym", "Kartika");
        targetFonts.getScriptFonts().addFont("Laoo", "DokChampa");
        targetFonts.getScriptFonts().addFont("Sinh", "Iskoola Pota");
        targetFonts.getScriptFonts().addFont("Mong", "Mongolian Baiti");
        targetFonts.getScriptFonts().addFont("Viet", "Times New Roman");
        targetFonts.getScriptFonts().addFont("Uigh", "Microsoft Uighur");
        targetFonts.getScriptFonts().addFont("Geor", "Sylfaen");

        // The same variable is reused for the minor set, so any font call after this point changes
        // the minor fonts, not the major ones.
        targetFonts = (Fonts) masterTheme.getFontScheme().getMinor();
        targetFonts.setLatinFont(new FontData("Calibri"));
        targetFonts.setEastAsianFont(new FontData(""));
        targetFonts.setComplexScriptFont(new FontData(""));

        targetFonts.getScriptFonts().addFont("Jpan", "ＭＳ%20Ｐゴシック");
        targetFonts.getScriptFonts().addFont("Hang", "맑은%20고딕");
        targetFonts.getScriptFonts().addFont("Hans", "宋体");
        targetFonts.getScriptFonts().addFont("Hant", "新細明體");
        // The minor set uses Arial here, and also for Hebr and Viet, where the major set used
        // Times New Roman.
        targetFonts.getScriptFonts().addFont("Arab", "Arial");
        targetFonts.getScriptFonts().addFont("Hebr", "Arial");
        targetFonts.getScriptFonts().addFont("Thai", "Cordia New");
        targetFonts.getScriptFonts().addFont("Ethi", "Nyala");
        targetFonts.getScriptFonts().addFont("Beng", "Vrinda");
        targetFonts.getScriptFonts().addFont("Gujr", "Shruti");
        targetFonts.getScriptFonts().addFont("Khmr", "DaunPenh");
        targetFonts.getScriptFonts().addFont("Knda", "Tunga");
        targetFonts.getScriptFonts().addFont("Guru", "Raavi");
        targetFonts.getScriptFonts().addFont("Cans", "Euphemia");
        targetFonts.getScriptFonts().addFont("Cher", "Plantagenet Cherokee");
        targetFonts.getScriptFonts().addFont("Yiii", "Microsoft Yi Baiti");
        targetFonts.getScriptFonts().addFont("Tibt", "Microsoft Himalaya");
        targetFonts.getScriptFonts().addFont("Thaa", "MV Boli");
        targetFonts.getScriptFonts().addFont("Deva", "Mangal");
        targetFonts.getScriptFonts().addFont("Telu", "Gautami");
        targetFonts.getScriptFonts().addFont("Taml", "Latha");
        targetFonts.getScriptFonts().addFont("Syrc", "Estrangelo Edessa");
        targetFonts.getScriptFonts().addFont("Orya", "Kalinga");
        targetFonts.getScriptFonts().addFont("Mlym", "Kartika");
        targetFonts.getScriptFonts().addFont("Laoo", "DokChampa");
        targetFonts.getScriptFonts().addFont("Sinh", "Iskoola Pota");
        targetFonts.getScriptFonts().addFont("Mong", "Mongolian Baiti");
        targetFonts.getScriptFonts().addFont("Viet", "Arial");
        targetFonts.getScriptFonts().addFont("Uigh", "Microsoft Uighur");
        targetFonts.getScriptFonts().addFont("Geor", "Sylfaen");

        /*Apply default format scheme*/
        ((FormatScheme) (masterTheme.getFormatScheme())).setSchemeName("Office");

        /*Prepare fill styles*/

        /*Insert default fills into theme*/
        IFillFormat destFillFormat = ((FillFormatCollection) masterTheme.getFormatScheme().getFillStyles()).addNew();
        // In this method fill type 1 always goes with a solid scheme color and fill type 2 with
        // gradient settings.
        destFillFormat.setFillType((byte) 1);
        // Scheme color 12 is used for every solid fill, line fill and gradient stop in this
        // method, matching the single phClr placeholder used throughout the markup.
        destFillFormat.getSolidFillColor().setSchemeColor(12);
        /*
<a:fillStyleLst"
            <a:solidFill"
               <a:schemeClr val="phClr"/"
            </a:solidFill"
            <a:gradFill rotWithShape="1""
               <a:gsLst"
                  <a:gs pos="0"
                     <a:schemeClr val="phClr"
                        <a:tint val="50000"/"
                        <a:satMod val="300000"/"
                     </a:schemeClr"
                  </a:gs"
                  <a:gs pos="35000"
                     <a:schemeClr val="phClr"
                        <a:tint val="37000"/"
                        <a:satMod val="300000"/"
                     </a:schemeClr"
                  </a:gs"
                  <a:gs pos="100000"
                     <a:schemeClr val="phClr"
                        <a:tint val="15000"/"
                        <a:satMod val="350000"/"
                     </a:schemeClr"
                  </a:gs"
               </a:gsLst"
               <a:lin ang="16200000" scaled="1"/"
            </a:gradFill"
         */
        destFillFormat = ((FillFormatCollection) masterTheme.getFormatScheme().getFillStyles()).addNew();
        // Second fill style: rotWithShape="1" becomes 1, and the markup angle 16200000, in
        // 60000ths of a degree, gives 16200000 / 60000 = 270 for the linear angle below.
        destFillFormat.setRotateWithShape((byte) 1);
        destFillFormat.setFillType((byte) 2);
        // Shape 0 is used for both linear gradients, while the circular path gradients among the
        // background fills use 2.
        destFillFormat.getGradientFormat().setGradientShape((byte) 0);
        destFillFormat.getGradientFormat().setLinearGradientAngle(270);
        // Markup scaled="1" maps to 1 here; the next gradient's scaled="0" maps to 0, the only
        // non-stop setting that differs between the two.
        destFillFormat.getGradientFormat().setLinearGradientScaled((byte) 1);
        // Stop positions are markup pos values divided by 100000, so 0, 35000 and 100000 become 0,
        // 0.35 and 1; transform values scale the same way, tint 50000 becoming 0.5 and satMod
        // 300000 becoming 3.0.
        IGradientStop gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(0.0f, 12);
        gradientStop.getColor().getColorTransform().add(0, 0.5f);
        gradientStop.getColor().getColorTransform().add(13, 3.0f);

        // pos 35000, tint 37000 and satMod 300000 give 0.35, 0.37 and 3.0.
        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(0.35f, 12);
        gradientStop.getColor().getColorTransform().add(0, 0.37f);
        gradientStop.getColor().getColorTransform().add(13, 3.0f);

        // The int 1 widens to the float position 1.0; tint 15000 and satMod 350000 give 0.15 and
        // 3.5.
        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(1, 12);
        gradientStop.getColor().getColorTransform().add(0, 0.15f);
        gradientStop.getColor().getColorTransform().add(13, 3.5f);

        /*
            <a:gradFill rotWithShape="1""
               <a:gsLst"
                  <a:gs pos="0"
                     <a:schemeClr val="phClr"
                        <a:shade val="51000"/"
                        <a:satMod val="130000"/"
                     </a:schemeClr"
                  </a:gs"
                  <a:gs pos="80000"
                     <a:schemeClr val="phClr"
                        <a:shade val="93000"/"
                        <a:satMod val="130000"/"
                     </a:schemeClr"
                  </a:gs"
                  <a:gs pos="100000"
                     <a:schemeClr val="phClr"
                        <a:shade val="94000"/"
                        <a:satMod val="135000"/"
                     </a:schemeClr"
                  </a:gs"
               </a:gsLst"
                <a:lin ang="16200000" scaled="0"/"
            </a:gradFill"
         */
        destFillFormat = ((FillFormatCollection) masterTheme.getFormatScheme().getFillStyles()).addNew();
        // Third fill style repeats the second's settings but uses shade instead of tint on its
        // stops and turns scaling off.
        destFillFormat.setRotateWithShape((byte) 1);
        destFillFormat.setFillType((byte) 2);
        destFillFormat.getGradientFormat().setGradientShape((byte) 0);
        destFillFormat.getGradientFormat().setLinearGradientAngle(270);
        destFillFormat.getGradientFormat().setLinearGradientScaled((byte) 0);

        // shade 51000 and satMod 130000 become 0.51 and 1.3.
        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(0, 12);
        gradientStop.getColor().getColorTransform().add(1, 0.51f);
        gradientStop.getColor().getColorTransform().add(13, 1.3f);

        // pos 80000 gives 0.8; shade 93000 gives 0.93.
        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(0.8f, 12);
        gradientStop.getColor().getColorTransform().add(1, 0.93f);
        gradientStop.getColor().getColorTransform().add(13, 1.3f);

        // shade 94000 and satMod 135000 give 0.94 and 1.35.
        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(1, 12);
        gradientStop.getColor().getColorTransform().add(1, 0.94f);
        gradientStop.getColor().getColorTransform().add(13, 1.35f);

        /*Prepare line settings*/
        /*<a:lnStyleLst*/   //12700 w=1pt
              /*<a:ln w="9525" cap="flat" cmpd="sng" algn="ctr"
                 <a:solidFill
                    <a:schemeClr val="phClr"
                       <a:shade val="95000"/
                       <a:satMod val="105000"/
                    </a:schemeClr
                 </a:solidFill
                 <a:prstDash val="solid"/
              </a:ln*/
        LineFormat destLineFormat = new LineFormat(((LineFormatCollection) ((masterTheme.getFormatScheme().getLineStyles()))));
        destLineFormat.getFillFormat().setFillType((byte) 1);
        destLineFormat.getFillFormat().getSolidFillColor().setSchemeColor(12);
        // shade 95000 and satMod 105000 from the markup become 0.95 and 1.05; only this first line
        // carries color transforms.
        destLineFormat.getFillFormat().getSolidFillColor().getColorTransform().add(1, 0.95f);
        destLineFormat.getFillFormat().getSolidFillColor().getColorTransform().add(13, 1.05f);
        destLineFormat.setDashStyle((byte) 0);

        // Width is in points: 9525 EMU / 12700 EMU per point = 0.75.
        destLineFormat.setWidth(0.75);
        // Cap, style and alignment take the same values for all three lines, as the markup gives
        // each line the same cap, cmpd and algn.
        destLineFormat.setCapStyle((byte) 2);
        destLineFormat.setStyle((byte) 0);
        destLineFormat.setAlignment((byte) 0);
        ((LineFormatCollection) ((masterTheme.getFormatScheme().getLineStyles()))).addFormat(destLineFormat);

        /*Second line format*/
        /*
a:ln w="25400" cap="flat" cmpd="sng" algn="ctr"
            <a:solidFill"
               <a:schemeClr val="phClr"/"
            </a:solidFill"
            <a:prstDash val="solid"/"
         </a:ln*/

        destLineFormat = new LineFormat(((LineFormatCollection) ((masterTheme.getFormatScheme().getLineStyles()))));
        // Plain scheme color with no transforms, matching the bare schemeClr in this line's
        // markup.
        destLineFormat.getFillFormat().setFillType((byte) 1);
        destLineFormat.getFillFormat().getSolidFillColor().setSchemeColor(12);

        /* 
        <a:lnStyleLst"
     *<a:ln w="9525" cap="flat" cmpd="sng" algn="ctr"
            <a:solidFill"
               <a:schemeClr val="phClr"
                  <a:shade val="95000"/"
                  <a:satMod val="105000"/"
               </a:schemeClr"
            </a:solidFill"
            <a:prstDash val="solid"/"
         </a:ln"
         <a:ln w="25400" cap="flat" cmpd="sng" algn="ctr"
            <a:solidFill"
               <a:schemeClr val="phClr"/"
            </a:solidFill"
            <a:prstDash val="solid"/"
         </a:ln"
         <a:ln w="38100" cap="flat" cmpd="sng" algn="ctr"
*     
         */
        destLineFormat.setDashStyle((byte) 0);
        // 25400 EMU / 12700 = 2 points.
        destLineFormat.setWidth(2);
        destLineFormat.setCapStyle((byte) 2);
        destLineFormat.setStyle((byte) 0);
        destLineFormat.setAlignment((byte) 0);
        ((LineFormatCollection) ((masterTheme.getFormatScheme().getLineStyles()))).addFormat(destLineFormat);

        /*Third line format*/
        destLineFormat = new LineFormat(((LineFormatCollection) ((masterTheme.getFormatScheme().getLineStyles()))));
        // The third line has the same fill as the second and differs only in width.
        destLineFormat.getFillFormat().setFillType((byte) 1);
        destLineFormat.getFillFormat().getSolidFillColor().setSchemeColor(12);
        //<a:ln w="38100" cap="flat" cmpd="sng" algn="ctr"
        //   <a:solidFill
        //      <a:schemeClr val="phClr"/
        //   </a:solidFill
        //   <a:prstDash val="solid"/
        //</a:ln
        destLineFormat.setDashStyle((byte) 0);
        // 38100 EMU / 12700 = 3 points.
        destLineFormat.setWidth(3);
        destLineFormat.setCapStyle((byte) 2);
        destLineFormat.setStyle((byte) 0);
        destLineFormat.setAlignment((byte) 0);
        ((LineFormatCollection) ((masterTheme.getFormatScheme().getLineStyles()))).addFormat(destLineFormat);

        /*Prepare effect styles*/
        IEffectStyle effectStyle = ((EffectStyleCollection) masterTheme.getFormatScheme().getEffectStyles()).addEffectStyle();
        effectStyle.getEffectFormat().enableOuterShadowEffect();
        /*
            <a:effectStyleLst
               <a:effectStyle
                  <a:effectLst
                     <a:outerShdw blurRad="40000" dist="20000" dir="5400000" rotWithShape="0"
                        <a:srgbClr val="000000"
                           <a:alpha val="38000"/
                        </a:srgbClr
                     </a:outerShdw
                  </a:effectLst*/
        /*40000 EMU blur radius, in points*/
        effectStyle.getEffectFormat().getOuterShadowEffect().setBlurRadius(3.1496062992125986);
        effectStyle.getEffectFormat().getOuterShadowEffect().setDirection(90); /*5400000 - 90 degree*/
        /*20000 EMU distance, in points*/
        effectStyle.getEffectFormat().getOuterShadowEffect().setDistance(1.5748031496062993);
        effectStyle.getEffectFormat().getOuterShadowEffect().getShadowColor().setColorType(0);
        // Markup alpha 38000 becomes 0.38.
        effectStyle.getEffectFormat().getOuterShadowEffect().getShadowColor().getColorTransform().add(5, 0.38f);


        // rotWithShape="0" in the markup becomes false.
        effectStyle.getEffectFormat().getOuterShadowEffect().setRotateShadowWithShape(false);

        /*<a:effectStyle
               <a:effectLst
                  <a:outerShdw blurRad="40000" dist="23000" dir="5400000" rotWithShape="0"
                     <a:srgbClr val="000000"
                        <a:alpha val="35000"/
                     </a:srgbClr
                  </a:outerShdw
               </a:effectLst
            </a:effectStyle>*/
        effectStyle = ((EffectStyleCollection) masterTheme.getFormatScheme().getEffectStyles()).addEffectStyle();
        // The second effect style differs from the first only in distance and alpha.
        effectStyle.getEffectFormat().enableOuterShadowEffect();
        effectStyle.getEffectFormat().getOuterShadowEffect().setBlurRadius(3.1496062992125986);
        effectStyle.getEffectFormat().getOuterShadowEffect().setDirection(90); /*5400000 - 90 degree*/
        // dist 23000 EMU / 12700 = 1.811 points.
        effectStyle.getEffectFormat().getOuterShadowEffect().setDistance(1.811023622047244);
        effectStyle.getEffectFormat().getOuterShadowEffect().getShadowColor().setColorType(0);
        // alpha 35000 becomes 0.35.
        effectStyle.getEffectFormat().getOuterShadowEffect().getShadowColor().getColorTransform().add(5, 0.35f);


        effectStyle.getEffectFormat().getOuterShadowEffect().setRotateShadowWithShape(false);

        /*<a:effectStyle
                  <a:effectLst
                     <a:outerShdw blurRad="40000" dist="23000" dir="5400000" rotWithShape="0"
                        <a:srgbClr val="000000"
                           <a:alpha val="35000"/
                        </a:srgbClr
                     </a:outerShdw
                  </a:effectLst
                  <a:scene3d
                     <a:camera prst="orthographicFront"
                        <a:rot lat="0" lon="0" rev="0"/
                     </a:camera
                     <a:lightRig rig="threePt" dir="t"
                        <a:rot lat="0" lon="0" rev="1200000"/
                     </a:lightRig
                  </a:scene3d
                  <a:sp3d
                     <a:bevelT w="63500" h="25400"/
                  </a:sp3d
               </a:effectStyle
            </a:effectStyleLst*/

        effectStyle = ((EffectStyleCollection) masterTheme.getFormatScheme().getEffectStyles()).addEffectStyle();
        // The third effect style copies the second style's shadow exactly, then adds the 3D scene
        // and bevel shown in the markup.
        effectStyle.getEffectFormat().enableOuterShadowEffect();
        effectStyle.getEffectFormat().getOuterShadowEffect().setBlurRadius(3.1496062992125986);
        effectStyle.getEffectFormat().getOuterShadowEffect().setDirection(90); /*5400000 - 90 degree*/
        effectStyle.getEffectFormat().getOuterShadowEffect().setDistance(1.811023622047244);
        effectStyle.getEffectFormat().getOuterShadowEffect().getShadowColor().setColorType(0);
        effectStyle.getEffectFormat().getOuterShadowEffect().getShadowColor().getColorTransform().add(5, 0.35f);
        effectStyle.getEffectFormat().getOuterShadowEffect().setRotateShadowWithShape(false);

        /*Scene*/
        /*<a:effectStyle
                  <a:scene3d
                     <a:camera prst="orthographicFront"
                        <a:rot lat="0" lon="0" rev="0"/
                     </a:camera
                     <a:lightRig rig="threePt" dir="t"
                        <a:rot lat="0" lon="0" rev="1200000"/
                     </a:lightRig
                  </a:scene3d
                  <a:sp3d
                     <a:bevelT w="63500" h="25400"/
                  </a:sp3d
               </a:effectStyle*/
        effectStyle.getThreeDFormat().setMaterial(14);
        // Bevel width 63500 EMU / 12700 = 5 points; height 25400 / 12700 = 2 points on the next
        // line.
        effectStyle.getThreeDFormat().getBevelTop().setWidth(5.0);
        effectStyle.getThreeDFormat().getBevelTop().setHeight(2.0);
        effectStyle.getThreeDFormat().getBevelTop().setBevelType(2);
        effectStyle.getThreeDFormat().getCamera().setCameraType(46);
        // Camera rotation lat, lon and rev are all 0 in the markup.
        effectStyle.getThreeDFormat().getCamera().setRotation(0.0f, 0.0f, 0.0f);

        effectStyle.getThreeDFormat().getLightRig().setDirection(1);
        effectStyle.getThreeDFormat().getLightRig().setLightType(25);
        // Light rig rev 1200000 in 60000ths of a degree gives 1200000 / 60000 = 20 degrees; lat
        // and lon stay 0.
        effectStyle.getThreeDFormat().getLightRig().setRotation(0, 0, 20);

        /**
         * Fill Styles<a:bgFillStyleLst
         */



        /*First bg filling, solid fill*/
        /*<a:bgFillStyleLst
               <a:solidFill
                  <a:schemeClr val="phClr"/
               </a:solidFill
               <a:gradFill rotWithShape="1"
                  <a:gsLst
                     <a:gs pos="0"
                        <a:schemeClr val="phClr"
                           <a:tint val="40000"/
                           <a:satMod val="350000"/
                        </a:schemeClr
                     </a:gs
                     <a:gs pos="40000"
                        <a:schemeClr val="phClr"
                           <a:tint val="45000"/
                           <a:shade val="99000"/
                           <a:satMod val="350000"/
                        </a:schemeClr
                     </a:gs
                     <a:gs pos="100000"
                        <a:schemeClr val="phClr"
                           <a:shade val="20000"/
                           <a:satMod val="255000"/
                        </a:schemeClr
                     </a:gs
                  </a:gsLst
                  <a:path path="circle"
                     <a:fillToRect l="50000" t="-80000" r="50000" b="180000"/
                  </a:path
               </a:gradFill*/
        destFillFormat = ((FillFormatCollection) masterTheme.getFormatScheme().getBackgroundFillStyles()).addNew();
        // Background fills go to a separate collection from the fill styles above; the first is
        // the same plain solid fill as the first fill style.
        destFillFormat.setFillType((byte) 1);
        destFillFormat.getSolidFillColor().setSchemeColor(12);

        /*Second bg fill*/
        destFillFormat = ((FillFormatCollection) masterTheme.getFormatScheme().getBackgroundFillStyles()).addNew();
        // The second background fill is the path="circle" gradient of the markup, which uses shape
        // 2.
        destFillFormat.setRotateWithShape((byte) 1);
        destFillFormat.setFillType((byte) 2);
        destFillFormat.getGradientFormat().setGradientShape((byte) 2);

        // The fillToRect l and t values 50000 and -80000 become 0.5 and -0.8 in the setBounds call
        // below; its last two arguments negate min.x and min.y of bounds, which is read here
        // before that call changes this gradient's bounds.
        RectangleF2 bounds = ((GradientFormat) destFillFormat.getGradientFormat()).getBounds().duplicate();
        ((GradientFormat) destFillFormat.getGradientFormat()).setBounds(0.5f, -0.8f, 0 - bounds.min.x, 0 - bounds.min.y);
        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(0.0f, 12);
        // tint 40000 and satMod 350000 become 0.4 and 3.5.
        gradientStop.getColor().getColorTransform().add(0, 0.4f);
        gradientStop.getColor().getColorTransform().add(13, 3.5f);

        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(0.4f, 12);
        gradientStop.getColor().getColorTransform().add(0, 0.45f);
        // This stop has three transforms: tint 45000, shade 99000 and satMod 350000 give 0.45,
        // 0.99 and 3.5.
        gradientStop.getColor().getColorTransform().add(1, 0.99f);
        gradientStop.getColor().getColorTransform().add(13, 3.5f);

        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(1.0f, 12);
        // shade 20000 and satMod 255000 give 0.2 and 2.55.
        gradientStop.getColor().getColorTransform().add(1, 0.2f);
        gradientStop.getColor().getColorTransform().add(13, 2.55f);

        /*Third bg fill*/
        destFillFormat = ((FillFormatCollection) masterTheme.getFormatScheme().getBackgroundFillStyles()).addNew();
        // The third background fill has no markup shown; it follows the second's structure with
        // two stops instead of three.
        destFillFormat.setRotateWithShape((byte) 1);
        destFillFormat.setFillType((byte) 2);
        // The next two lines reset its bounds from the value read for the second fill and then set
        // 0.5, 0.5 with the same negated minimum, so both path fills derive their last two
        // arguments from one reading.
        destFillFormat.getGradientFormat().setGradientShape((byte) 2);
        ((GradientFormat) destFillFormat.getGradientFormat()).getBounds().assignFrom(bounds);
        ((GradientFormat) destFillFormat.getGradientFormat()).setBounds(0.5f, 0.5f, 0 - bounds.min.x, 0 - bounds.min.y);
        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(0.0f, 12);
        // The stops here use tint 0.8 with satMod 3.0 at the start and shade 0.3 with satMod 2.0
        // at the end.
        gradientStop.getColor().getColorTransform().add(0, 0.8f);
        gradientStop.getColor().getColorTransform().add(13, 3.0f);

        gradientStop = ((GradientStopCollection) destFillFormat.getGradientFormat().getGradientStops()).addSchemeColor(1.0f, 12);
        gradientStop.getColor().getColorTransform().add(1, 0.3f);
        gradientStop.getColor().getColorTransform().add(13, 2.0f);
    }
}
