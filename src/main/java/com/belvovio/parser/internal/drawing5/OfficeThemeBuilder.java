/*
 * Resets a format scheme to a fixed theme named Office by clearing and refilling its four style
 * lists: fill styles, line styles, effect styles and background fill styles. Each list gets
 * exactly three entries, each added through the list's add call and then configured in place, so
 * the order of the add calls fixes each entry's index. Nearly every color is scheme color 12 with
 * its own color transforms. The shadows instead get a fresh default color with a single transform.
 * The one static method keeps no state and needs no earlier call.
 */
package com.belvovio.parser.internal.drawing5;

class OfficeThemeBuilder {
    /**
     * Changes the given scheme in place. Because every list is cleared first, calling it twice on
     * the same scheme still leaves three entries per list. The casts require the scheme to hold
     * these concrete collection and format classes; otherwise a ClassCastException is thrown after
     * the name has already been changed.
     */
    static void applyOfficeTheme(FormatScheme scheme) {
        scheme.setName("Office");
        FillFormatCollection fillStyles = (FillFormatCollection) scheme.getFillStyles();
        // Clearing before adding puts the three entries below at indexes 0, 1 and 2 instead of
        // after whatever the scheme already held.
        fillStyles.clear();

        FillFormat solidFill = (FillFormat) fillStyles.add();
        solidFill.setFillType((byte) 1);
        solidFill.getSolidFillColor().setSchemeColor(12);

        // Both gradient fills use shape 0, angle 270 and rotate-with-shape. They differ in the
        // scaled flag (1 here, 0 in the second) and in their stops. Stops are added in ascending
        // position order, here 0, 0.35 and 1, each on scheme color 12 with two transforms.
        FillFormat gradientFill1 = (FillFormat) fillStyles.add();
        gradientFill1.setFillType((byte) 2);
        gradientFill1.setRotateWithShape((byte) 1);
        gradientFill1.getGradientFormat().setGradientShape((byte) 0);
        gradientFill1.getGradientFormat().setLinearGradientAngle(270.0F);
        gradientFill1.getGradientFormat().setLinearGradientScaled((byte) 1);
        IGradientStop gradientStop11 = gradientFill1.getGradientFormat().getGradientStops().addSchemeColor(0.0F, 12);
        gradientStop11.getColor().getColorTransform().add(0, 0.5F);
        gradientStop11.getColor().getColorTransform().add(13, 3.0F);
        IGradientStop gradientStop12 = gradientFill1.getGradientFormat().getGradientStops().addSchemeColor(0.35F, 12);
        gradientStop12.getColor().getColorTransform().add(0, 0.37F);
        gradientStop12.getColor().getColorTransform().add(13, 3.0F);
        IGradientStop gradientStop13 = gradientFill1.getGradientFormat().getGradientStops().addSchemeColor(1.0F, 12);
        gradientStop13.getColor().getColorTransform().add(0, 0.15F);
        gradientStop13.getColor().getColorTransform().add(13, 3.5F);

        // Same layout as the first gradient, but its stops use transform code 1 where the first
        // used 0, sit at 0, 0.8 and 1, and the scaled flag is 0.
        FillFormat gradientFill2 = (FillFormat) fillStyles.add();
        gradientFill2.setFillType((byte) 2);
        gradientFill2.setRotateWithShape((byte) 1);
        gradientFill2.getGradientFormat().setGradientShape((byte) 0);
        gradientFill2.getGradientFormat().setLinearGradientAngle(270.0F);
        gradientFill2.getGradientFormat().setLinearGradientScaled((byte) 0);
        IGradientStop gradientStop21 = gradientFill2.getGradientFormat().getGradientStops().addSchemeColor(0.0F, 12);
        gradientStop21.getColor().getColorTransform().add(1, 0.51F);
        gradientStop21.getColor().getColorTransform().add(13, 1.3F);
        IGradientStop gradientStop22 = gradientFill2.getGradientFormat().getGradientStops().addSchemeColor(0.8F, 12);
        gradientStop22.getColor().getColorTransform().add(1, 0.93F);
        gradientStop22.getColor().getColorTransform().add(13, 1.3F);
        IGradientStop gradientStop23 = gradientFill2.getGradientFormat().getGradientStops().addSchemeColor(1.0F, 12);
        gradientStop23.getColor().getColorTransform().add(1, 0.94F);
        gradientStop23.getColor().getColorTransform().add(13, 1.35F);

        LineFormatCollection lineStyles = (LineFormatCollection) scheme.getLineStyles();
        lineStyles.clear();

        // Only this first line style adds transforms to its color. Otherwise the three lines
        // differ only in width (0.75, 2 and 3) and share the same dash, cap, style and alignment
        // codes.
        ILineFormat line1 = lineStyles.add();
        line1.getFillFormat().setFillType((byte) 1);
        IColorFormat lineColor1 = line1.getFillFormat().getSolidFillColor();
        lineColor1.setSchemeColor(12);
        lineColor1.getColorTransform().add(1, 0.95F);
        lineColor1.getColorTransform().add(13, 1.05F);
        line1.setDashStyle((byte) 0);
        line1.setWidth(0.75);
        line1.setCapStyle((byte) 2);
        line1.setStyle((byte) 0);
        line1.setAlignment((byte) 0);

        ILineFormat line2 = lineStyles.add();
        line2.getFillFormat().setFillType((byte) 1);
        line2.getFillFormat().getSolidFillColor().setSchemeColor(12);
        line2.setDashStyle((byte) 0);
        line2.setWidth(2.0);
        line2.setCapStyle((byte) 2);
        line2.setStyle((byte) 0);
        line2.setAlignment((byte) 0);

        ILineFormat line3 = lineStyles.add();
        line3.getFillFormat().setFillType((byte) 1);
        line3.getFillFormat().getSolidFillColor().setSchemeColor(12);
        line3.setDashStyle((byte) 0);
        line3.setWidth(3.0);
        line3.setCapStyle((byte) 2);
        line3.setStyle((byte) 0);
        line3.setAlignment((byte) 0);

        EffectStyleCollection effectStyles = (EffectStyleCollection) scheme.getEffectStyles();
        effectStyles.clear();

        // All three effect styles get an outer shadow with the same blur radius, direction 90 and
        // no rotation with the shape. Only this first one has the shorter distance (about 1.57
        // against about 1.81) and transform value 0.38 against 0.35.
        IEffectStyle effectStyle1 = effectStyles.add();
        effectStyle1.getEffectFormat().enableOuterShadowEffect();
        IOuterShadow shadow1 = effectStyle1.getEffectFormat().getOuterShadowEffect();
        shadow1.setBlurRadius(3.1496062992125986);
        shadow1.setDirection(90.0F);
        shadow1.setDistance(1.5748031496062993);
        shadow1.setRotateShadowWithShape(false);
        ((ColorFormat) shadow1.getShadowColor()).setColorValue(new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2());
        // Clearing after the new default color is assigned makes the transform added next the
        // shadow color's only one, whatever the color format held before.
        shadow1.getShadowColor().getColorTransform().clear();
        shadow1.getShadowColor().getColorTransform().add(5, 0.38F);

        IEffectStyle effectStyle2 = effectStyles.add();
        effectStyle2.getEffectFormat().enableOuterShadowEffect();
        IOuterShadow shadow2 = effectStyle2.getEffectFormat().getOuterShadowEffect();
        shadow2.setBlurRadius(3.1496062992125986);
        shadow2.setDirection(90.0F);
        shadow2.setDistance(1.811023622047244);
        shadow2.setRotateShadowWithShape(false);
        ((ColorFormat) shadow2.getShadowColor()).setColorValue(new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2());
        shadow2.getShadowColor().getColorTransform().clear();
        shadow2.getShadowColor().getColorTransform().add(5, 0.35F);

        IEffectStyle effectStyle3 = effectStyles.add();
        effectStyle3.getEffectFormat().enableOuterShadowEffect();
        IOuterShadow shadow3 = effectStyle3.getEffectFormat().getOuterShadowEffect();
        shadow3.setBlurRadius(3.1496062992125986);
        shadow3.setDirection(90.0F);
        shadow3.setDistance(1.811023622047244);
        shadow3.setRotateShadowWithShape(false);
        ((ColorFormat) shadow3.getShadowColor()).setColorValue(new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2());
        shadow3.getShadowColor().getColorTransform().clear();
        shadow3.getShadowColor().getColorTransform().add(5, 0.35F);

        // Only the third effect style gets 3D settings: a camera, a light rig with rotation (0, 0,
        // 20), and a top bevel 5 wide and 2 high.
        effectStyle3.getThreeDFormat().getCamera().setCameraType(46);
        effectStyle3.getThreeDFormat().getCamera().setRotation(0.0F, 0.0F, 0.0F);
        effectStyle3.getThreeDFormat().getLightRig().setDirection(1);
        effectStyle3.getThreeDFormat().getLightRig().setLightType(25);
        effectStyle3.getThreeDFormat().getLightRig().setRotation(0.0F, 0.0F, 20.0F);
        effectStyle3.getThreeDFormat().getBevelTop().setBevelType(2);
        effectStyle3.getThreeDFormat().getBevelTop().setWidth(5.0);
        effectStyle3.getThreeDFormat().getBevelTop().setHeight(2.0);

        // Background fills follow the fill-style pattern of one solid entry on scheme color 12 and
        // then two gradients. Here the gradients use shape 2 instead of 0 and set bounds instead
        // of an angle.
        FillFormatCollection backgroundFillStyles = (FillFormatCollection) scheme.getBackgroundFillStyles();
        backgroundFillStyles.clear();

        FillFormat backgroundFill1 = (FillFormat) backgroundFillStyles.add();
        backgroundFill1.setFillType((byte) 1);
        backgroundFill1.getSolidFillColor().setSchemeColor(12);

        FillFormat backgroundFill2 = (FillFormat) backgroundFillStyles.add();
        backgroundFill2.setFillType((byte) 2);
        backgroundFill2.setRotateWithShape((byte) 1);
        backgroundFill2.getGradientFormat().setGradientShape((byte) 2);
        ((GradientFormat) backgroundFill2.getGradientFormat()).setBounds(0.5F, -0.8F, 0.0F, 0.0F);
        IGradientStop backgroundGradientStop21 = backgroundFill2.getGradientFormat().getGradientStops().addSchemeColor(0.0F, 12);
        backgroundGradientStop21.getColor().getColorTransform().add(0, 0.4F);
        backgroundGradientStop21.getColor().getColorTransform().add(13, 3.5F);
        // This middle stop is the only one in the theme with three transforms, codes 0, 1 and 13.
        IGradientStop backgroundGradientStop22 = backgroundFill2.getGradientFormat().getGradientStops().addSchemeColor(0.4F, 12);
        backgroundGradientStop22.getColor().getColorTransform().add(0, 0.45F);
        backgroundGradientStop22.getColor().getColorTransform().add(1, 0.99F);
        backgroundGradientStop22.getColor().getColorTransform().add(13, 3.5F);
        IGradientStop backgroundGradientStop23 = backgroundFill2.getGradientFormat().getGradientStops().addSchemeColor(1.0F, 12);
        backgroundGradientStop23.getColor().getColorTransform().add(1, 0.2F);
        backgroundGradientStop23.getColor().getColorTransform().add(13, 2.55F);

        // Differs from the second background fill in its bounds, (0.5, 0.5, 0, 0) against (0.5,
        // -0.8, 0, 0), and in having only two stops, at 0 and 1.
        FillFormat backgroundFill3 = (FillFormat) backgroundFillStyles.add();
        backgroundFill3.setFillType((byte) 2);
        backgroundFill3.setRotateWithShape((byte) 1);
        backgroundFill3.getGradientFormat().setGradientShape((byte) 2);
        ((GradientFormat) backgroundFill3.getGradientFormat()).setBounds(0.5F, 0.5F, 0.0F, 0.0F);
        IGradientStop backgroundGradientStop31 = backgroundFill3.getGradientFormat().getGradientStops().addSchemeColor(0.0F, 12);
        backgroundGradientStop31.getColor().getColorTransform().add(0, 0.8F);
        backgroundGradientStop31.getColor().getColorTransform().add(13, 3.0F);
        IGradientStop backgroundGradientStop32 = backgroundFill3.getGradientFormat().getGradientStops().addSchemeColor(1.0F, 12);
        backgroundGradientStop32.getColor().getColorTransform().add(1, 0.3F);
        backgroundGradientStop32.getColor().getColorTransform().add(13, 2.0F);
    }
}
