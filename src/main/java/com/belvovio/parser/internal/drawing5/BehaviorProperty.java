package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.converted.drawing.core.Collections.Generic.Dictionary;

/// <summary>
/// Properties applicable to animation behaviors
/// </summary>
public class BehaviorProperty implements IBehaviorProperty {
    /**
     * Registry of every instance built so far, keyed by its value string. It must stay declared
     * above the predefined constants: static fields initialise in textual order, and each
     * constant's constructor writes into this map, so moving it below them would leave it null
     * during their construction.
     */
    private static final Dictionary<String, BehaviorProperty> registry = new Dictionary<String, BehaviorProperty>();
    /**
     * Guards writes to the registry from constructors. Like the registry, it must be initialised
     * before the first constant below is built.
     */
    private static final Object lock = new Object();
    /**
     * Identity of the property. Equality and hashing use only this string.
     */
    private final String value;
    /**
     * False for the predefined constants below. True for instances made by getOrCreateByValue for
     * a string that was not yet registered.
     */
    private final boolean custom;

    /// <summary>
    /// Path position - x-coordinate
    /// </summary>
    private static final BehaviorProperty pptX = new BehaviorProperty("ppt_x");

    /// <summary>
    /// Path position - y-coordinate
    /// </summary>
    private static final BehaviorProperty pptY = new BehaviorProperty("ppt_y");

    /// <summary>
    /// Path position - x-width for element's bounding box
    /// </summary>
    private static final BehaviorProperty pptW = new BehaviorProperty("ppt_w");

    /// <summary>
    /// Path position - y-height for element's bounding box
    /// </summary>
    private static final BehaviorProperty pptH = new BehaviorProperty("ppt_h");

    /// <summary>
    /// Path position - x-center for element's bounding box
    /// </summary>
    private static final BehaviorProperty pptC = new BehaviorProperty("ppt_c");

    /// <summary>
    /// Path position - y-center for element's bounding box
    /// </summary>
    private static final BehaviorProperty pptR = new BehaviorProperty("ppt_r");

    /// <summary>
    /// XShear of the element. Relative to the element.
    /// </summary>
    private static final BehaviorProperty xShear = new BehaviorProperty("xshear");

    /// <summary>
    /// YShear of the element. Relative to the element.
    /// </summary>
    private static final BehaviorProperty yShear = new BehaviorProperty("yshear");

    /// <summary>
    /// Gets image (for collections of bitmaps in the imageData crop, gain, blacklevel, gamma, grayscale and chromakey properties).
    /// </summary>
    private static final BehaviorProperty image = new BehaviorProperty("image");

    /// <summary>
    /// Gets scaling on the x-axis (for image types). Used at runtime.
    /// </summary>
    private static final BehaviorProperty scaleX = new BehaviorProperty("ScaleX");

    /// <summary>
    /// Gets scaling on the y-axis (for image types). Used at runtime.
    /// </summary>
    private static final BehaviorProperty scaleY = new BehaviorProperty("ScaleY");

    /// <summary>
    /// Gets rotation angle of a shape (when the behavior type is Animate).
    /// </summary>
    private static final BehaviorProperty rotation = new BehaviorProperty("r");

    /// <summary>
    /// Fill color.
    /// </summary>
    private static final BehaviorProperty fillColorAttr = new BehaviorProperty("fillcolor");

    /// <summary>
    /// The opacity of an element.
    /// </summary>
    private static final BehaviorProperty styleOpacity = new BehaviorProperty("style.opacity");

    /// <summary>
    /// The rotation style of the shape.
    /// </summary>
    private static final BehaviorProperty styleRotation = new BehaviorProperty("style.rotation");

    /// <summary>
    /// The visibility of a shape.
    /// </summary>
    private static final BehaviorProperty styleVisibility = new BehaviorProperty("style.visibility");

    /// <summary>
    /// Sets or retrieves the foreground color of the text.
    /// </summary>
    private static final BehaviorProperty styleColor = new BehaviorProperty("style.color");

    /// <summary>
    /// Sets or retrieves the font size of a text.
    /// </summary>
    private static final BehaviorProperty styleFontSize = new BehaviorProperty("style.fontSize");

    /// <summary>
    /// Sets or retrieves the weight of the font of the text.
    /// </summary>
    private static final BehaviorProperty styleFontWeight = new BehaviorProperty("style.fontWeight");

    /// <summary>
    /// Sets or retrieves the font style of the text.
    /// </summary>
    private static final BehaviorProperty styleFontStyle = new BehaviorProperty("style.fontStyle");

    /// <summary>
    /// Sets or retrieves the name of the font used for text in the object.
    /// </summary>
    private static final BehaviorProperty styleFontFamily = new BehaviorProperty("style.fontFamily");

    /// <summary>
    /// Gets or sets a value indicating whether the text is embossed.
    /// </summary>
    private static final BehaviorProperty styleTextEffectEmboss = new BehaviorProperty("style.textEffectEmboss");

    /// <summary>
    /// Gets or sets a value indicating whether the text has a shadow.
    /// </summary>
    private static final BehaviorProperty styleTextShadow = new BehaviorProperty("style.textShadow");

    /// <summary>
    /// Gets or sets the case of a specified item of text.
    /// </summary>
    private static final BehaviorProperty styleTextTransform = new BehaviorProperty("style.textTransform");

    /// <summary>
    /// Gets or sets a value indicating whether the text has an underline.
    /// </summary>
    private static final BehaviorProperty styleTextDecorationUnderline = new BehaviorProperty("style.textDecorationUnderline");

    /// <summary>
    /// Gets or sets a value indicating whether the textbox has an outline.
    /// </summary>
    private static final BehaviorProperty styleTextEffectOutline = new BehaviorProperty("style.textEffectOutline");

    /// <summary>
    /// Gets or sets a value indicating whether the text has a line through it.
    /// </summary>
    private static final BehaviorProperty styleTextDecorationLineThrough = new BehaviorProperty("style.textDecorationLineThrough");

    /// <summary>
    /// Specifies the angle of rotation, in degrees (units of arc).
    /// </summary>
    private static final BehaviorProperty styleSRotation = new BehaviorProperty("style.sRotation");

    /// <summary>
    /// Gets top crop.
    /// </summary>
    private static final BehaviorProperty imageDataCropTop = new BehaviorProperty("imageData.cropTop");

    /// <summary>
    /// Gets bottom crop.
    /// </summary>
    private static final BehaviorProperty imageDataCropBottom = new BehaviorProperty("imageData.cropBottom");

    /// <summary>
    /// Gets left crop.
    /// </summary>
    private static final BehaviorProperty imageDataCropLeft = new BehaviorProperty("imageData.cropLeft");

    /// <summary>
    /// Gets right crop.
    /// </summary>
    private static final BehaviorProperty imageDataCropRight = new BehaviorProperty("imageData.cropRight");

    /// <summary>
    /// Gets the gain in the coordinate (geometrical) space between values in the bitmapped image and intensity values on the monitor. Used at render time.
    /// </summary>
    private static final BehaviorProperty imageDataGain = new BehaviorProperty("imageData.gain");

    /// <summary>
    /// Gets the base value in coordinate space of zero luminance.
    /// </summary>
    private static final BehaviorProperty imageDataBlacklevel = new BehaviorProperty("imageData.blacklevel");

    /// <summary>
    /// Gets the constant function of the gain of the function of luminance described by the imageData gain property.
    /// </summary>
    private static final BehaviorProperty imageDataGamma = new BehaviorProperty("imageData.gamma");

    /// <summary>
    /// Gets the display bitmap. Display the image bitmap as grayscale. Used at render time.
    /// </summary>
    private static final BehaviorProperty imageDataGrayscale = new BehaviorProperty("imageData.grayscale");

    /// <summary>
    /// Gets the chrominance transparency key (color of the pixels in the image to be marked as transparent). The transparency applied depends on the level of transparency that is currently active.
    /// </summary>
    private static final BehaviorProperty imageDataChromakey = new BehaviorProperty("imageData.chromakey");

    /// <summary>
    /// Gets a value indicating whether the fill is visible.
    /// </summary>
    private static final BehaviorProperty fillOn = new BehaviorProperty("fill.on");

    /// <summary>
    /// Gets the fill type.
    /// </summary>
    private static final BehaviorProperty fillType = new BehaviorProperty("fill.type");

    /// <summary>
    /// Gets the primary color of the fill.
    /// </summary>
    private static final BehaviorProperty fillColor = new BehaviorProperty("fill.color");

    /// <summary>
    /// Gets the opacity of the first endpoint of a fill gradient.
    /// </summary>
    private static final BehaviorProperty fillOpacity = new BehaviorProperty("fill.opacity");

    /// <summary>
    /// Gets the second color used in a fill gradient.
    /// </summary>
    private static final BehaviorProperty fillColor2 = new BehaviorProperty("fill.color2");

    /// <summary>
    /// Gets the fill effect method. Possible values it may has is <i>none</i>, <i>sigma</i>, <i>any</i>, <i>linear</i> (default), <i>sqrt</i>.
    /// </summary>
    private static final BehaviorProperty fillMethod = new BehaviorProperty("fill.method");

    /// <summary>
    /// Gets the transparency of the second linear fill color.
    /// </summary>
    private static final BehaviorProperty fillOpacity2 = new BehaviorProperty("fill.opacity2");

    /// <summary>
    /// Gets the angle through which a linear fill is rotated, expressed in degrees (units of arc).
    /// </summary>
    private static final BehaviorProperty fillAngle = new BehaviorProperty("fill.angle");

    /// <summary>
    /// Gets the extent of the focus from the center.
    /// </summary>
    private static final BehaviorProperty fillFocus = new BehaviorProperty("fill.focus");

    /// <summary>
    /// Gets the coordinate of the focal point on the x-axis.
    /// </summary>
    private static final BehaviorProperty fillFocusPositionX = new BehaviorProperty("fill.focusposition.x");

    /// <summary>
    /// Gets the coordinate of the focal point on the y-axis.
    /// </summary>
    private static final BehaviorProperty fillFocusPositionY = new BehaviorProperty("fill.focusposition.y");

    /// <summary>
    /// Gets the focus relative to the size of the face.
    /// </summary>
    private static final BehaviorProperty fillFocusSizeX = new BehaviorProperty("fill.focussize.x");

    /// <summary>
    /// Gets the focus relative to the size of the face.
    /// </summary>
    private static final BehaviorProperty fillFocusSizeY = new BehaviorProperty("fill.focussize.y");

    /// <summary>
    /// Gets a value indicating whether the stroke is visible.
    /// </summary>
    private static final BehaviorProperty strokeOn = new BehaviorProperty("stroke.on");

    /// <summary>
    /// Gets the color of the stroke.
    /// </summary>
    private static final BehaviorProperty strokeColor = new BehaviorProperty("stroke.color");

    /// <summary>
    /// Gets the weight of the stroke.
    /// </summary>
    private static final BehaviorProperty strokeWeight = new BehaviorProperty("stroke.weight");

    /// <summary>
    /// Gets the transparency of the stroke.
    /// </summary>
    private static final BehaviorProperty strokeOpacity = new BehaviorProperty("stroke.opacity");

    /// <summary>
    /// Gets the stroke type.
    /// </summary>
    private static final BehaviorProperty strokeLineStyle = new BehaviorProperty("stroke.linestyle");

    /// <summary>
    /// Gets the dash of the border stroke.
    /// </summary>
    private static final BehaviorProperty strokeDashStyle = new BehaviorProperty("stroke.dashstyle");

    /// <summary>
    /// Gets the fill type for the stroke.
    /// </summary>
    private static final BehaviorProperty strokeFillType = new BehaviorProperty("stroke.filltype");

    /// <summary>
    /// Gets the URL to the stroke texture.
    /// </summary>
    private static final BehaviorProperty strokeSrc = new BehaviorProperty("stroke.src");

    /// <summary>
    /// Gets the end color for a linear stroke gradient.
    /// </summary>
    private static final BehaviorProperty strokeColor2 = new BehaviorProperty("stroke.color2");

    /// <summary>
    /// Gets the size of the image source (before any enlargement or reduction).
    /// </summary>
    private static final BehaviorProperty strokeImageSizeX = new BehaviorProperty("stroke.imagesize.x");

    /// <summary>
    /// Gets the size of the image source (before any enlargement or reduction).
    /// </summary>
    private static final BehaviorProperty strokeImageSizeY = new BehaviorProperty("stroke.imagesize.y");

    /// <summary>
    /// Gets the style of the starting arrowhead.
    /// </summary>
    private static final BehaviorProperty strokeStartArrow = new BehaviorProperty("stroke.startArrow");

    /// <summary>
    /// Gets the style of the ending arrowhead.
    /// </summary>
    private static final BehaviorProperty strokeEndArrow = new BehaviorProperty("stroke.endArrow");

    /// <summary>
    /// Gets the width of the starting arrowhead.
    /// </summary>
    private static final BehaviorProperty strokeStartArrowWidth = new BehaviorProperty("stroke.startArrowWidth");

    /// <summary>
    /// Gets the length of the starting arrowhead.
    /// </summary>
    private static final BehaviorProperty strokeStartArrowLength = new BehaviorProperty("stroke.startArrowLength");

    /// <summary>
    /// Gets the thickness of the ending arrowhead.
    /// </summary>
    private static final BehaviorProperty strokeEndArrowWidth = new BehaviorProperty("stroke.endArrowWidth");

    /// <summary>
    /// Gets the length of the ending arrowhead.
    /// </summary>
    private static final BehaviorProperty strokeEndArrowLength = new BehaviorProperty("stroke.endArrowLength");

    /// <summary>
    /// Gets a value indicating whether the shadow is visible.
    /// </summary>
    private static final BehaviorProperty shadowOn = new BehaviorProperty("shadow.on");

    /// <summary>
    /// Gets the shadow type.
    /// </summary>
    private static final BehaviorProperty shadowType = new BehaviorProperty("shadow.type");

    /// <summary>
    /// Gets the color of the shadow.
    /// </summary>
    private static final BehaviorProperty shadowColor = new BehaviorProperty("shadow.color");

    /// <summary>
    /// Gets the second color of the shadow. Only used with <b>double</b> type.
    /// </summary>
    private static final BehaviorProperty shadowColor2 = new BehaviorProperty("shadow.color2");

    /// <summary>
    /// Gets the control of the opacity of the shadow.
    /// </summary>
    private static final BehaviorProperty shadowOpacity = new BehaviorProperty("shadow.opacity");

    /// <summary>
    /// Gets the horizontal offset of the shadow.
    /// </summary>
    private static final BehaviorProperty shadowOffsetX = new BehaviorProperty("shadow.offset.x");

    /// <summary>
    /// Gets the vertical offset of the shadow.
    /// </summary>
    private static final BehaviorProperty shadowOffsetY = new BehaviorProperty("shadow.offset.y");

    /// <summary>
    /// Gets additional horizontal offset of the shadow. Used for a second shadow.
    /// </summary>
    private static final BehaviorProperty shadowOffset2X = new BehaviorProperty("shadow.offset2.x");

    /// <summary>
    /// Gets additional vertical offset of the shadow. Used for a second shadow.
    /// </summary>
    private static final BehaviorProperty shadowOffset2Y = new BehaviorProperty("shadow.offset2.y");

    /// <summary>
    /// Gets the origin of coordinates.
    /// </summary>
    private static final BehaviorProperty shadowOriginX = new BehaviorProperty("shadow.origin.x");

    /// <summary>
    /// Gets the origin of coordinates.
    /// </summary>
    private static final BehaviorProperty shadowOriginY = new BehaviorProperty("shadow.origin.y");

    /// <summary>
    /// Transform on the origin (used for skewing).
    /// </summary>
    private static final BehaviorProperty shadowMatrixXtoX = new BehaviorProperty("shadow.matrix.xtox");

    /// <summary>
    /// Transform on the origin (used for skewing).
    /// </summary>
    private static final BehaviorProperty shadowMatrixXtoY = new BehaviorProperty("shadow.matrix.xtoy");

    /// <summary>
    /// Transform on the origin (used for skewing).
    /// </summary>
    private static final BehaviorProperty shadowMatrixYtoX = new BehaviorProperty("shadow.matrix.ytox");

    /// <summary>
    /// Transform on the origin (used for skewing).
    /// </summary>
    private static final BehaviorProperty shadowMatrixYtoY = new BehaviorProperty("shadow.matrix.ytoy");

    /// <summary>
    /// The x-coordinates perspective of the scene. Used for reproducing 3D.
    /// </summary>
    private static final BehaviorProperty shadowMatrixPerspectiveX = new BehaviorProperty("shadow.matrix.perspectiveX");

    /// <summary>
    /// The y-coordinates perspective of the scene. Used for reproducing 3D.
    /// </summary>
    private static final BehaviorProperty shadowMatrixPerspectiveY = new BehaviorProperty("shadow.matrix.perspectiveY");

    /// <summary>
    /// Gets a value indicating whether the skew is visible.
    /// </summary>
    private static final BehaviorProperty skewOn = new BehaviorProperty("skew.on");

    /// <summary>
    /// Gets the horizontal offset of the skew.
    /// </summary>
    private static final BehaviorProperty skewOffsetX = new BehaviorProperty("skew.offset.x");

    /// <summary>
    /// Gets the vertical offset of the skew.
    /// </summary>
    private static final BehaviorProperty skewOffsetY = new BehaviorProperty("skew.offset.y");

    /// <summary>
    /// Gets the origin of coordinates.
    /// </summary>
    private static final BehaviorProperty skewOriginX = new BehaviorProperty("skew.origin.x");

    /// <summary>
    /// Gets the origin of coordinates.
    /// </summary>
    private static final BehaviorProperty skewOriginY = new BehaviorProperty("skew.origin.y");

    /// <summary>
    /// Transform on the origin (used for skewing by x-coordinates).
    /// </summary>
    private static final BehaviorProperty skewMatrixXtoX = new BehaviorProperty("skew.matrix.xtox");

    /// <summary>
    /// Transform on the origin (used for skewing by x-coordinates).
    /// </summary>
    private static final BehaviorProperty skewMatrixXtoY = new BehaviorProperty("skew.matrix.xtoy");

    /// <summary>
    /// Transform on the origin (used for skewing by y-coordinates).
    /// </summary>
    private static final BehaviorProperty skewMatrixYtoX = new BehaviorProperty("skew.matrix.ytox");

    /// <summary>
    /// Transform on the origin (used for skewing by y-coordinates).
    /// </summary>
    private static final BehaviorProperty skewMatrixYtoY = new BehaviorProperty("skew.matrix.ytoy");

    /// <summary>
    /// The x coordinate perspective of the scene.
    /// </summary>
    private static final BehaviorProperty skewMatrixPerspectiveX = new BehaviorProperty("skew.matrix.perspectiveX");

    /// <summary>
    /// The y coordinate perspective of the scene.
    /// </summary>
    private static final BehaviorProperty skewMatrixPerspectiveY = new BehaviorProperty("skew.matrix.perspectiveY");

    /// <summary>
    /// Gets a value indicating whether the extrusion is visible.
    /// </summary>
    private static final BehaviorProperty extrusionOn = new BehaviorProperty("extrusion.on");

    /// <summary>
    /// Gets the extrusion <b>parallel</b> or <b>perspective</b> (by default).
    /// </summary>
    private static final BehaviorProperty extrusionType = new BehaviorProperty("extrusion.type");

    /// <summary>
    /// Gets a value indicating whether the 3-D effect is rendered in wireframe.
    /// </summary>
    private static final BehaviorProperty extrusionRender = new BehaviorProperty("extrusion.render");

    /// <summary>
    /// Gets the wireframe rendering only. Value between <b>-0.5</b> and <b>0.5</b>. <b>0</b> by default.
    /// </summary>
    private static final BehaviorProperty extrusionViewPointOriginX = new BehaviorProperty("extrusion.viewpointorigin.x");

    /// <summary>
    /// Gets the wireframe rendering only. Value between <b>-0.5</b> and <b>0.5</b>. <b>0.5</b> by default.
    /// </summary>
    private static final BehaviorProperty extrusionViewPointOriginY = new BehaviorProperty("extrusion.viewpointorigin.y");

    /// <summary>
    /// Gets the x-coordinate of the viewpoint.
    /// </summary>
    private static final BehaviorProperty extrusionViewPointX = new BehaviorProperty("extrusion.viewpoint.x");

    /// <summary>
    /// Gets the y-coordinate of the viewpoint.
    /// </summary>
    private static final BehaviorProperty extrusionViewPointY = new BehaviorProperty("extrusion.viewpoint.y");

    /// <summary>
    /// Gets the z-coordinate of the viewpoint.
    /// </summary>
    private static final BehaviorProperty extrusionViewPointZ = new BehaviorProperty("extrusion.viewpoint.z");

    /// <summary>
    /// Gets the plane <b>XY</b> (by default), <b>XZ</b>, or <b>YZ</b>.
    /// </summary>
    private static final BehaviorProperty extrusionPlane = new BehaviorProperty("extrusion.plane");

    /// <summary>
    /// Gets the skew angle, in degrees (units of arc).
    /// </summary>
    private static final BehaviorProperty extrusionSkewAngle = new BehaviorProperty("extrusion.skewangle");

    /// <summary>
    /// Gets the skew amount, in percents. Range from <b>0</b> to <b>100</b>. <b>0</b> by default.
    /// </summary>
    private static final BehaviorProperty extrusionSkewAmt = new BehaviorProperty("extrusion.skewamt");

    /// <summary>
    /// Gets the depth of the extrusion behind the object in points. <b>50</b> by default.
    /// </summary>
    private static final BehaviorProperty extrusionBackDepth = new BehaviorProperty("extrusion.backdepth");

    /// <summary>
    /// Gets the depth of the extrusion in front of the object in points. <b>0</b> by default.
    /// </summary>
    private static final BehaviorProperty extrusionForeDepth = new BehaviorProperty("extrusion.foredepth");

    /// <summary>
    /// Gets the x-component of the orientation of the extrusion.
    /// </summary>
    private static final BehaviorProperty extrusionOrientationX = new BehaviorProperty("extrusion.orientation.x");

    /// <summary>
    /// Gets the y-component of the orientation of the extrusion.
    /// </summary>
    private static final BehaviorProperty extrusionOrientationY = new BehaviorProperty("extrusion.orientation.y");

    /// <summary>
    /// Gets the z-component of the orientation of the extrusion.
    /// </summary>
    private static final BehaviorProperty extrusionOrientationZ = new BehaviorProperty("extrusion.orientation.z");

    /// <summary>
    /// Gets the orientation angle in degrees (units of arc).
    /// </summary>
    private static final BehaviorProperty extrusionOrientationAngle = new BehaviorProperty("extrusion.orientationangle");

    /// <summary>
    /// Gets the color of the extrusion.
    /// </summary>
    private static final BehaviorProperty extrusionColor = new BehaviorProperty("extrusion.color");

    /// <summary>
    /// Gets the amount of 3-D rotation about the x-axis.
    /// </summary>
    private static final BehaviorProperty extrusionRotationAngleX = new BehaviorProperty("extrusion.rotationangle.x");

    /// <summary>
    /// Gets the amount of 3-D rotation about the y-axis.
    /// </summary>
    private static final BehaviorProperty extrusionRotationAngleY = new BehaviorProperty("extrusion.rotationangle.y");

    /// <summary>
    /// Gets a value indicating whether the center of rotation is locked.
    /// </summary>
    private static final BehaviorProperty extrusionLockRotationCenter = new BehaviorProperty("extrusion.lockrotationcenter");

    /// <summary>
    /// Gets a value indicating whether the center of rotation will be automatically calculated. If <b>False</b> then look at the settings in the extrusion rotation center x, y and z properties.
    /// </summary>
    private static final BehaviorProperty extrusionAutoRotationCenter = new BehaviorProperty("extrusion.autorotationcenter");

    /// <summary>
    /// Gets the x-value of the center of rotation.
    /// </summary>
    private static final BehaviorProperty extrusionRotationCenterX = new BehaviorProperty("extrusion.rotationcenter.x");

    /// <summary>
    /// Gets the y-value of the center of rotation.
    /// </summary>
    private static final BehaviorProperty extrusionRotationCenterY = new BehaviorProperty("extrusion.rotationcenter.y");

    /// <summary>
    /// Gets the z-value of the center of rotation.
    /// </summary>
    private static final BehaviorProperty extrusionRotationCenterZ = new BehaviorProperty("extrusion.rotationcenter.z");

    /// <summary>
    /// Gets a mode which specifies how the color application will be done.
    /// </summary>
    private static final BehaviorProperty extrusionColorMode = new BehaviorProperty("extrusion.colormode");

    /// <summary>
    /// Gets the string representation  of the current <see cref="T:IBehaviorProperty" /> object.
    /// </summary>
    @Override
    public final String getValue() {
        // Returns exactly the string given at construction. For custom instances this is the
        // normalized form of the caller's input.
        return value;
    }

    /// <summary>
    /// Gets a value indicating whether current object is a custom (not predefined) object.
    /// </summary>
    @Override
    public final boolean isCustom() {
        // Used to tell lookups that matched a predefined constant from ones that fell through to a
        // new instance.
        return custom;
    }

    public static BehaviorProperty getPptX() {
        return pptX;
    }

    public static BehaviorProperty getPptY() {
        return pptY;
    }

    /// <summary>
    /// Gets path position - x-width for element's bounding box.
    /// </summary>
    public static BehaviorProperty getPptW() {
        return pptW;
    }

    public static BehaviorProperty getPptH() {
        return pptH;
    }

    /// <summary>
    /// Gets path position - x-center for element's bounding box.
    /// </summary>
    public static BehaviorProperty getPptC() {
        return pptC;
    }

    /// <summary>
    /// Gets path position - y-center for element's bounding box.
    /// </summary>
    public static BehaviorProperty getPptR() {
        return pptR;
    }

    public static BehaviorProperty getXShear() {
        return xShear;
    }

    public static BehaviorProperty getYShear() {
        return yShear;
    }

    public static BehaviorProperty getImage() {
        return image;
    }

    public static BehaviorProperty getScaleX() {
        return scaleX;
    }

    public static BehaviorProperty getScaleY() {
        return scaleY;
    }

    /**
     * Returns the constant whose value is the single letter "r", used for shape rotation.
     */
    public static BehaviorProperty getR() {
        return rotation;
    }

    /// <summary>
    /// Gets property fillcolor.
    /// </summary>
    public static BehaviorProperty getFillColor() {
        return fillColorAttr;
    }

    public static BehaviorProperty getStyleOpacity() {
        return styleOpacity;
    }

    /// <summary>
    /// Gets property style.rotation.
    /// </summary>
    public static BehaviorProperty getStyleRotation() {
        return styleRotation;
    }

    /// <summary>
    /// Gets property style.visibility.
    /// </summary>
    public static BehaviorProperty getStyleVisibility() {
        return styleVisibility;
    }

    public static BehaviorProperty getStyleColor() {
        return styleColor;
    }

    /// <summary>
    /// Gets property style.fontSize.
    /// </summary>
    public static BehaviorProperty getStyleFontSize() {
        return styleFontSize;
    }

    /// <summary>
    /// Gets property style.fontWeight.
    /// </summary>
    public static BehaviorProperty getStyleFontWeight() {
        return styleFontWeight;
    }

    /// <summary>
    /// Gets property style.fontStyle.
    /// </summary>
    public static BehaviorProperty getStyleFontStyle() {
        return styleFontStyle;
    }

    public static BehaviorProperty getStyleFontFamily() {
        return styleFontFamily;
    }

    public static BehaviorProperty getStyleTextEffectEmboss() {
        return styleTextEffectEmboss;
    }

    /// <summary>
    /// Gets property style.textShadow.
    /// </summary>
    public static BehaviorProperty getStyleTextShadow() {
        return styleTextShadow;
    }

    /// <summary>
    /// Gets property style.textTransform.
    /// </summary>
    public static BehaviorProperty getStyleTextTransform() {
        return styleTextTransform;
    }

    /// <summary>
    /// Gets property style.textDecorationUnderline.
    /// </summary>
    public static BehaviorProperty getStyleTextDecorationUnderline() {
        return styleTextDecorationUnderline;
    }

    /// <summary>
    /// Gets property style.textEffectOutline.
    /// </summary>
    public static BehaviorProperty getStyleTextEffectOutline() {
        return styleTextEffectOutline;
    }

    /// <summary>
    /// Gets property style.textDecorationLineThrough.
    /// </summary>
    public static BehaviorProperty getStyleTextDecorationLineThrough() {
        return styleTextDecorationLineThrough;
    }

    /// <summary>
    /// Gets property style.sRotation.
    /// </summary>
    public static BehaviorProperty getStyleSRotation() {
        return styleSRotation;
    }

    /// <summary>
    /// Gets top crop.
    /// </summary>
    public static BehaviorProperty getImageDataCropTop() {
        return imageDataCropTop;
    }

    /// <summary>
    /// Gets bottom crop.
    /// </summary>
    public static BehaviorProperty getImageDataCropBottom() {
        return imageDataCropBottom;
    }

    /// <summary>
    /// Gets left crop.
    /// </summary>
    public static BehaviorProperty getImageDataCropLeft() {
        return imageDataCropLeft;
    }

    /// <summary>
    /// Gets right crop.
    /// </summary>
    public static BehaviorProperty getImageDataCropRight() {
        return imageDataCropRight;
    }

    /// <summary>
    /// Gets the gain in the coordinate (geometrical) space between values in the bitmapped image and intensity values on the monitor. Used at render time.
    /// </summary>
    public static BehaviorProperty getImageDataGain() {
        return imageDataGain;
    }

    /// <summary>
    /// Gets the base value in coordinate space of zero luminance.
    /// </summary>
    public static BehaviorProperty getImageDataBlacklevel() {
        return imageDataBlacklevel;
    }

    /// <summary>
    /// Gets the constant function of the gain of the function of luminance described by the imageData gain property.
    /// </summary>
    public static BehaviorProperty getImageDataGamma() {
        return imageDataGamma;
    }

    /// <summary>
    /// Gets the display bitmap. Display the image bitmap as grayscale. Used at render time.
    /// </summary>
    public static BehaviorProperty getImageDataGrayscale() {
        return imageDataGrayscale;
    }

    /// <summary>
    /// Gets the chrominance transparency key (color of the pixels in the image to be marked as transparent). The transparency applied depends on the level of transparency that is currently active.
    /// </summary>
    public static BehaviorProperty getImageDataChromakey() {
        return imageDataChromakey;
    }

    /// <summary>
    /// Gets a value indicating whether the fill is visible.
    /// </summary>
    public static BehaviorProperty getFillOn() {
        return fillOn;
    }

    /// <summary>
    /// Gets the fill type.
    /// </summary>
    public static BehaviorProperty getFillType() {
        return fillType;
    }

    /// <summary>
    /// Gets the primary color of the fill.
    /// </summary>
    public static BehaviorProperty getFill_Color() {
        return fillColor;
    }

    /// <summary>
    /// Gets the opacity of the first endpoint of a fill gradient.
    /// </summary>
    public static BehaviorProperty getFillOpacity() {
        return fillOpacity;
    }

    /// <summary>
    /// Gets the second color used in a fill gradient.
    /// </summary>
    public static BehaviorProperty getFillColor2() {
        return fillColor2;
    }

    /// <summary>
    /// Gets the fill effect method. Possible values it may has is <i>none</i>, <i>sigma</i>, <i>any</i>, <i>linear</i> (default), <i>sqrt</i>.
    /// </summary>
    public static BehaviorProperty getFillMethod() {
        return fillMethod;
    }

    /// <summary>
    /// Gets the transparency of the second linear fill color.
    /// </summary>
    public static BehaviorProperty getFillOpacity2() {
        return fillOpacity2;
    }

    /// <summary>
    /// Gets the angle through which a linear fill is rotated, expressed in degrees (units of arc).
    /// </summary>
    public static BehaviorProperty getFillAngle() {
        return fillAngle;
    }

    /// <summary>
    /// Gets the extent of the focus from the center.
    /// </summary>
    public static BehaviorProperty getFillFocus() {
        return fillFocus;
    }

    /// <summary>
    /// Gets the coordinate of the focal point on the x-axis.
    /// </summary>
    public static BehaviorProperty getFillFocusPositionX() {
        return fillFocusPositionX;
    }

    /// <summary>
    /// Gets the coordinate of the focal point on the y-axis.
    /// </summary>
    public static BehaviorProperty getFillFocusPositionY() {
        return fillFocusPositionY;
    }

    /// <summary>
    /// Gets the focus relative to the size of the face.
    /// </summary>
    public static BehaviorProperty getFillFocusSizeX() {
        return fillFocusSizeX;
    }

    /// <summary>
    /// Gets the focus relative to the size of the face.
    /// </summary>
    public static BehaviorProperty getFillFocusSizeY() {
        return fillFocusSizeY;
    }

    /// <summary>
    /// Gets a value indicating whether the stroke is visible.
    /// </summary>
    public static BehaviorProperty getStrokeOn() {
        return strokeOn;
    }

    /// <summary>
    /// Gets the color of the stroke.
    /// </summary>
    public static BehaviorProperty getStrokeColor() {
        return strokeColor;
    }

    /// <summary>
    /// Gets the weight of the stroke.
    /// </summary>
    public static BehaviorProperty getStrokeWeight() {
        return strokeWeight;
    }

    /// <summary>
    /// Gets the transparency of the stroke.
    /// </summary>
    public static BehaviorProperty getStrokeOpacity() {
        return strokeOpacity;
    }

    /// <summary>
    /// Gets the stroke type.
    /// </summary>
    public static BehaviorProperty getStrokeLineStyle() {
        return strokeLineStyle;
    }

    /// <summary>
    /// Gets the dash of the border stroke.
    /// </summary>
    public static BehaviorProperty getStrokeDashStyle() {
        return strokeDashStyle;
    }

    /// <summary>
    /// Gets the fill type for the stroke.
    /// </summary>
    public static BehaviorProperty getStrokeFillType() {
        return strokeFillType;
    }

    /// <summary>
    /// Gets the URL to the stroke texture.
    /// </summary>
    public static BehaviorProperty getStrokeSrc() {
        return strokeSrc;
    }

    /// <summary>
    /// Gets the end color for a linear stroke gradient.
    /// </summary>
    public static BehaviorProperty getStrokeColor2() {
        return strokeColor2;
    }

    /// <summary>
    /// Gets the size of the image source (before any enlargement or reduction).
    /// </summary>
    public static BehaviorProperty getStrokeImageSizeX() {
        return strokeImageSizeX;
    }

    /// <summary>
    /// Gets the size of the image source (before any enlargement or reduction).
    /// </summary>
    public static BehaviorProperty getStrokeImageSizeY() {
        return strokeImageSizeY;
    }

    /// <summary>
    /// Gets the style of the starting arrowhead.
    /// </summary>
    public static BehaviorProperty getStrokeStartArrow() {
        return strokeStartArrow;
    }

    /// <summary>
    /// Gets the style of the ending arrowhead.
    /// </summary>
    public static BehaviorProperty getStrokeEndArrow() {
        return strokeEndArrow;
    }

    /// <summary>
    /// Gets the width of the starting arrowhead.
    /// </summary>
    public static BehaviorProperty getStrokeStartArrowWidth() {
        return strokeStartArrowWidth;
    }

    /// <summary>
    /// Gets the length of the starting arrowhead.
    /// </summary>
    public static BehaviorProperty getStrokeStartArrowLength() {
        return strokeStartArrowLength;
    }

    /// <summary>
    /// Gets the thickness of the ending arrowhead.
    /// </summary>
    public static BehaviorProperty getStrokeEndArrowWidth() {
        return strokeEndArrowWidth;
    }

    /// <summary>
    /// Gets the length of the ending arrowhead.
    /// </summary>
    public static BehaviorProperty getStrokeEndArrowLength() {
        return strokeEndArrowLength;
    }

    /// <summary>
    /// Gets a value indicating whether the shadow is visible.
    /// </summary>
    public static BehaviorProperty getShadowOn() {
        return shadowOn;
    }

    /// <summary>
    /// Gets the shadow type.
    /// </summary>
    public static BehaviorProperty getShadowType() {
        return shadowType;
    }

    /// <summary>
    /// Gets the color of the shadow.
    /// </summary>
    public static BehaviorProperty getShadowColor() {
        return shadowColor;
    }

    /// <summary>
    /// Gets the second color of the shadow. Only used with <b>double</b> type.
    /// </summary>
    public static BehaviorProperty getShadowColor2() {
        return shadowColor2;
    }

    /// <summary>
    /// Gets the control of the opacity of the shadow.
    /// </summary>
    public static BehaviorProperty getShadowOpacity() {
        return shadowOpacity;
    }

    /// <summary>
    /// Gets the horizontal offset of the shadow.
    /// </summary>
    public static BehaviorProperty getShadowOffsetX() {
        return shadowOffsetX;
    }

    /// <summary>
    /// Gets the vertical offset of the shadow.
    /// </summary>
    public static BehaviorProperty getShadowOffsetY() {
        return shadowOffsetY;
    }

    /// <summary>
    /// Gets additional horizontal offset of the shadow. Used for a second shadow.
    /// </summary>
    public static BehaviorProperty getShadowOffset2X() {
        return shadowOffset2X;
    }

    /// <summary>
    /// Gets additional vertical offset of the shadow. Used for a second shadow.
    /// </summary>
    public static BehaviorProperty getShadowOffset2Y() {
        return shadowOffset2Y;
    }

    /// <summary>
    /// Gets the origin of coordinates.
    /// </summary>
    public static BehaviorProperty getShadowOriginX() {
        return shadowOriginX;
    }

    /// <summary>
    /// Gets the origin of coordinates.
    /// </summary>
    public static BehaviorProperty getShadowOriginY() {
        return shadowOriginY;
    }

    /// <summary>
    /// Transform on the origin (used for skewing).
    /// </summary>
    public static BehaviorProperty getShadowMatrixXtoX() {
        return shadowMatrixXtoX;
    }

    /// <summary>
    /// Transform on the origin (used for skewing).
    /// </summary>
    public static BehaviorProperty getShadowMatrixXtoY() {
        return shadowMatrixXtoY;
    }

    /// <summary>
    /// Transform on the origin (used for skewing).
    /// </summary>
    public static BehaviorProperty getShadowMatrixYtoX() {
        return shadowMatrixYtoX;
    }

    /// <summary>
    /// Transform on the origin (used for skewing).
    /// </summary>
    public static BehaviorProperty getShadowMatrixYtoY() {
        return shadowMatrixYtoY;
    }

    /// <summary>
    /// The x-coordinates perspective of the scene. Used for reproducing 3D.
    /// </summary>
    public static BehaviorProperty getShadowMatrixPerspectiveX() {
        return shadowMatrixPerspectiveX;
    }

    /// <summary>
    /// The y-coordinates perspective of the scene. Used for reproducing 3D.
    /// </summary>
    public static BehaviorProperty getShadowMatrixPerspectiveY() {
        return shadowMatrixPerspectiveY;
    }

    /// <summary>
    /// Gets a value indicating whether the skew is visible.
    /// </summary>
    public static BehaviorProperty getSkewOn() {
        return skewOn;
    }

    /// <summary>
    /// Gets the horizontal offset of the skew.
    /// </summary>
    public static BehaviorProperty getSkewOffsetX() {
        return skewOffsetX;
    }

    /// <summary>
    /// Gets the vertical offset of the skew.
    /// </summary>
    public static BehaviorProperty getSkewOffsetY() {
        return skewOffsetY;
    }

    /// <summary>
    /// Gets the origin of coordinates.
    /// </summary>
    public static BehaviorProperty getSkewOriginX() {
        return skewOriginX;
    }

    /// <summary>
    /// Gets the origin of coordinates.
    /// </summary>
    public static BehaviorProperty getSkewOriginY() {
        return skewOriginY;
    }

    /// <summary>
    /// Transform on the origin (used for skewing by x-coordinates).
    /// </summary>
    public static BehaviorProperty getSkewMatrixXtoX() {
        return skewMatrixXtoX;
    }

    /// <summary>
    /// Transform on the origin (used for skewing by x-coordinates).
    /// </summary>
    public static BehaviorProperty getSkewMatrixXtoY() {
        return skewMatrixXtoY;
    }

    /// <summary>
    /// Transform on the origin (used for skewing by y-coordinates).
    /// </summary>
    public static BehaviorProperty getSkewMatrixYtoX() {
        return skewMatrixYtoX;
    }

    /// <summary>
    /// Transform on the origin (used for skewing by y-coordinates).
    /// </summary>
    public static BehaviorProperty getSkewMatrixYtoY() {
        return skewMatrixYtoY;
    }

    /// <summary>
    /// The x coordinate perspective of the scene.
    /// </summary>
    public static BehaviorProperty getSkewMatrixPerspectiveX() {
        return skewMatrixPerspectiveX;
    }

    /// <summary>
    /// The y coordinate perspective of the scene.
    /// </summary>
    public static BehaviorProperty getSkewMatrixPerspectiveY() {
        return skewMatrixPerspectiveY;
    }

    /// <summary>
    /// Gets a value indicating whether the extrusion is visible.
    /// </summary>
    public static BehaviorProperty getExtrusionOn() {
        return extrusionOn;
    }

    /// <summary>
    /// Gets the extrusion <b>parallel</b> or <b>perspective</b> (by default).
    /// </summary>
    public static BehaviorProperty getExtrusionType() {
        return extrusionType;
    }

    /// <summary>
    /// Gets a value indicating whether the 3-D effect is rendered in wireframe.
    /// </summary>
    public static BehaviorProperty getExtrusionRender() {
        return extrusionRender;
    }

    /// <summary>
    /// Gets the wireframe rendering only. Value between <b>-0.5</b> and <b>0.5</b>. <b>0</b> by default.
    /// </summary>
    public static BehaviorProperty getExtrusionViewPointOriginX() {
        return extrusionViewPointOriginX;
    }

    /// <summary>
    /// Gets the wireframe rendering only. Value between <b>-0.5</b> and <b>0.5</b>. <b>0.5</b> by default.
    /// </summary>
    public static BehaviorProperty getExtrusionViewPointOriginY() {
        return extrusionViewPointOriginY;
    }

    /// <summary>
    /// Gets the x-coordinate of the viewpoint.
    /// </summary>
    public static BehaviorProperty getExtrusionViewPointX() {
        return extrusionViewPointX;
    }

    /// <summary>
    /// Gets the y-coordinate of the viewpoint.
    /// </summary>
    public static BehaviorProperty getExtrusionViewPointY() {
        return extrusionViewPointY;
    }

    /// <summary>
    /// Gets the z-coordinate of the viewpoint.
    /// </summary>
    public static BehaviorProperty getExtrusionViewPointZ() {
        return extrusionViewPointZ;
    }

    /// <summary>
    /// Gets the plane <b>XY</b> (by default), <b>XZ</b>, or <b>YZ</b>.
    /// </summary>
    public static BehaviorProperty getExtrusionPlane() {
        return extrusionPlane;
    }

    /// <summary>
    /// Gets the skew angle, in degrees (units of arc).
    /// </summary>
    public static BehaviorProperty getExtrusionSkewAngle() {
        return extrusionSkewAngle;
    }

    /// <summary>
    /// Gets the skew amount, in percents. Range from <b>0</b> to <b>100</b>. <b>0</b> by default.
    /// </summary>
    public static BehaviorProperty getExtrusionSkewAmt() {
        return extrusionSkewAmt;
    }

    /// <summary>
    /// Gets the depth of the extrusion behind the object in points. <b>50</b> by default.
    /// </summary>
    public static BehaviorProperty getExtrusionBackDepth() {
        return extrusionBackDepth;
    }

    /// <summary>
    /// Gets the depth of the extrusion in front of the object in points. <b>0</b> by default.
    /// </summary>
    public static BehaviorProperty getExtrusionForeDepth() {
        return extrusionForeDepth;
    }

    /// <summary>
    /// Gets the x-component of the orientation of the extrusion.
    /// </summary>
    public static BehaviorProperty getExtrusionOrientationX() {
        return extrusionOrientationX;
    }

    /// <summary>
    /// Gets the y-component of the orientation of the extrusion.
    /// </summary>
    public static BehaviorProperty getExtrusionOrientationY() {
        return extrusionOrientationY;
    }

    /// <summary>
    /// Gets the z-component of the orientation of the extrusion.
    /// </summary>
    public static BehaviorProperty getExtrusionOrientationZ() {
        return extrusionOrientationZ;
    }

    /// <summary>
    /// Gets the orientation angle in degrees (units of arc).
    /// </summary>
    public static BehaviorProperty getExtrusionOrientationAngle() {
        return extrusionOrientationAngle;
    }

    /// <summary>
    /// Gets the color of the extrusion.
    /// </summary>
    public static BehaviorProperty getExtrusionColor() {
        return extrusionColor;
    }

    /// <summary>
    /// Gets the amount of 3-D rotation about the x-axis.
    /// </summary>
    public static BehaviorProperty getExtrusionRotationAngleX() {
        return extrusionRotationAngleX;
    }

    /// <summary>
    /// Gets the amount of 3-D rotation about the y-axis.
    /// </summary>
    public static BehaviorProperty getExtrusionRotationAngleY() {
        return extrusionRotationAngleY;
    }

    /// <summary>
    /// Gets a value indicating whether the center of rotation is locked.
    /// </summary>
    public static BehaviorProperty getExtrusionLockRotationCenter() {
        return extrusionLockRotationCenter;
    }

    /// <summary>
    /// Gets a value indicating whether the center of rotation will be automatically calculated. If <b>False</b> then look at the settings in the extrusion rotation center x, y and z properties.
    /// </summary>
    public static BehaviorProperty getExtrusionAutoRotationCenter() {
        return extrusionAutoRotationCenter;
    }

    /// <summary>
    /// Gets the x-value of the center of rotation.
    /// </summary>
    public static BehaviorProperty getExtrusionRotationCenterX() {
        return extrusionRotationCenterX;
    }

    /// <summary>
    /// Gets the y-value of the center of rotation.
    /// </summary>
    public static BehaviorProperty getExtrusionRotationCenterY() {
        return extrusionRotationCenterY;
    }

    /// <summary>
    /// Gets the z-value of the center of rotation.
    /// </summary>
    public static BehaviorProperty getExtrusionRotationCenterZ() {
        return extrusionRotationCenterZ;
    }

    /// <summary>
    /// Gets a mode which specifies how the color application will be done.
    /// </summary>
    public static BehaviorProperty getExtrusionColorMode() {
        return extrusionColorMode;
    }

    /**
     * Value-only comparison: two instances with the same string are equal even if one is custom
     * and the other predefined. StringHelper.areEqual is used on both sides so that a null value
     * on either instance can be passed to it.
     */
    protected final boolean equals(BehaviorProperty other) {
        return com.belvovio.parser.internal.converted.drawing.core.ms.System.StringHelper.areEqual(this.value, other.value);
    }

    /// <summary>Determines whether the specified <see cref="T:System.Object" /> is equal to this instance.</summary>
    /// <param name="obj">The <see cref="T:System.Object" /> to compare with this instance.</param>
    /// <returns>
    ///     <c>true</c> if the specified <see cref="T:System.Object" /> is equal to this instance; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal to an instance.
        if (com.belvovio.parser.internal.converted.drawing.core.ms.System.ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        }
        // Same reference short-circuits before any string comparison.
        if (com.belvovio.parser.internal.converted.drawing.core.ms.System.ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Requires the exact same runtime type, not just assignability, so an instance of a
        // subclass is never equal to a plain BehaviorProperty even when the strings match.
        if (com.belvovio.parser.internal.converted.drawing.core.ms.System.ObjectUtils.getType(obj) != com.belvovio.parser.internal.converted.drawing.core.ms.System.ObjectUtils.getType(this)) {
            return false;
        }
        // After the exact-type check above, the instanceof test always succeeds here, so the typed
        // overload always receives a non-null argument.
        return equals((BehaviorProperty) ((obj instanceof BehaviorProperty) ? obj : null));
    }

    /**
     * Hashes only the value string, matching equals, so equal instances share a hash. A null value
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return (value != null) ? value.hashCode() : 0;
    }

    /// <summary>
    /// Converts string value to BehaviorProperty object.
    /// </summary>
    /// <param name="propertyValue">The texted value.</param>
    /// <returns>The <see cref="T:BehaviorProperty" /> object.</returns>
    public static BehaviorProperty getOrCreateByValue(String propertyValue) {
        // Lookup uses the normalized form of the input, and any new custom instance stores that
        // normalized form. Predefined entries are stored exactly as written above, so an input
        // matches one only if its normalized form equals that stored string.
        propertyValue = com.belvovio.parser.internal.converted.drawing.core.ms.System.StringHelper.normalize(propertyValue);
        // A registered value returns the shared instance, so repeated lookups of a known string
        // yield the same object and keep its custom flag as first registered.
        if (registry.containsKey(propertyValue))
            return registry.get_Item(propertyValue);
        else {
            // An unknown string produces a custom instance. Its constructor registers it, so a
            // later call with the same string returns this first instance from the registry
            // instead of building another.
            return new BehaviorProperty(propertyValue, true);
        }
    }

    /**
     * Used only for the predefined constants, which are never custom.
     */
    private BehaviorProperty(String value) {
        this(value, false);
    }

    /**
     * Every construction path goes through here, so every instance ever built is offered to the
     * registry.
     */
    private BehaviorProperty(String value, boolean isCustom) {
        this.value = value;
        this.custom = isCustom;
        // Only the first instance created for a value is kept in the registry.
        synchronized (lock) {
            // Keeps the first instance for a value and ignores later ones. An instance that loses
            // this check still exists and is returned to its caller; it compares equal to the
            // registered one because equality uses only the value.
            if (!registry.containsKey(value))
                registry.addItem(value, this);
        }
    }
}
