/*
 * Converts the theme-tagged styling of an SVG image into one fill state and one stroke state, and
 * rewrites the SVG with those values when either is set. convert first runs applyStyleSheet, which
 * parses the SVG and reads scheme colours and luminance values from ".MsftOfcThm" CSS selectors.
 * It then scans every visible shape node for the stroke width, opacities, colours and dash pattern
 * they all share. If fill and stroke both stay unset, the original image is returned. Otherwise
 * createConvertedImage parses the content again, strips attributes repeated from ancestors,
 * inserts a generated style element and writes the shared values onto each visible node.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css.CssText;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.svg2.CssStyleMap;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg.dom.SvgAttributes2;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgParseException;
import com.belvovio.parser.internal.svg.dom.SvgRootFinder;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.c.a.s.internal.svg4.SvgParser;
import com.belvovio.parser.internal.c.a.s.internal.svg4.SvgWriter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class SvgMsStyleConverter {
    /**
     * The source image; the constructor casts its ISvgImage argument to this class, so any other
     * implementation fails there with a ClassCastException.
     */
    private SvgImage svgImage;
    /**
     * Fill and stroke states start from the shape passed to the constructor and are then narrowed
     * by the style sheet and the node scan.
     */
    private FillFormatState fill;
    private StrokeFormatState stroke;
    /**
     * This field and the three after it are replaced with fresh instances on every parseSvg call,
     * so they only describe the SVG most recently parsed.
     */
    private CssStyleMap cssStyles;
    private StyleRegistry styleRegistry;
    /**
     * Maps a key to attribute name/value pairs; applyCustomStyles matches those keys against the
     * keys of styleRegistry.
     */
    private Dictionary<String, IGenericDictionary<String, String>> inheritedAttributes;
    private ResourceSource resourceSource;

    final FillFormatState getFill() {
        return this.fill;
    }

    private void setFill(FillFormatState value) {
        this.fill = value;
    }

    final StrokeFormatState getStroke() {
        return this.stroke;
    }

    private void setStroke(StrokeFormatState value) {
        this.stroke = value;
    }

    public SvgMsStyleConverter(IPictureFrame shape, ISvgImage svgImage) {
        this.svgImage = (SvgImage) svgImage;
        setFill(new FillFormatState(shape));
        setStroke(new StrokeFormatState(shape));
    }

    /**
     * Returns the unchanged source image when the style sheet and node scan leave both fill and
     * stroke unset, so a new image is built only when there is something to apply.
     */
    final ISvgImage convert() {
        applyStyleSheet();
        if (getStroke().isUnset() && getFill().isUnset()) {
            return this.svgImage;
        }
        return createConvertedImage();
    }

    /**
     * Fills cssStyles from the external style sheet (if one was loaded) on top of the style
     * elements already collected by parseSvg, then turns theme selectors into fill and stroke
     * state before the node scan.
     */
    private void applyStyleSheet() {
        // parseSvg must come first because it creates the cssStyles and resourceSource instances
        // read just below.
        SvgNode rootNode = parseSvg(this.svgImage.getSvgContent()).owner;
        if (this.resourceSource.getStyleSheet() != null) {
            Iterator iterator = this.resourceSource.getStyleSheet().getRules().iterator();
            try {
                while (iterator.hasNext()) {
                    CssRule styleRule = (CssRule) iterator.next();
                    this.cssStyles.parse(styleRule.getCssText());
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Each key is a selector; a key needs both ".MsftOfcThm" and the "Fill" or "Stroke" suffix
        // to update a state, and one key can update both.
        Iterator iterator = this.cssStyles.getStyles().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, IGenericDictionary<String, String>> entry = (KeyValuePair<String, IGenericDictionary<String, String>>) iterator.next();
                int themeIndex = StringHelper.indexOf((String) entry.getKey(), ".MsftOfcThm");
                int fillIndex = StringHelper.indexOf((String) entry.getKey(), "Fill");
                if (themeIndex >= 0 && fillIndex >= 0) {
                    // The suffix index is passed so parseFillColor can cut the selector just
                    // before it.
                    parseFillColor(getFill(), (String) entry.getKey(), fillIndex);
                }
                int strokeIndex = StringHelper.indexOf((String) entry.getKey(), "Stroke");
                if (themeIndex >= 0 && strokeIndex >= 0) {
                    parseFillColor(getStroke(), (String) entry.getKey(), strokeIndex);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The node scan runs last, after the selector pass may have set scheme colours.
        prepareForConversion(rootNode);
    }

    // The selector before the Fill/Stroke suffix holds underscore-separated name/value pairs.
    private void parseFillColor(FillFormatState fillFormat, String ruleSelector, int startIndex) {
        // Cutting at startIndex - 1 also drops the underscore before the suffix, e.g.
        // ".MsftOfcThm_XMain_lumMod_75_Fill" becomes ".MsftOfcThm_XMain_lumMod_75", which splits
        // into the four entries ".MsftOfcThm", "XMain", "lumMod", "75".
        String[] entries = StringHelper.split(StringHelper.substring(ruleSelector, 0, startIndex - 1), new char[]{'_'}, (short) 0);
        // Entries must come in name/value pairs; an odd count throws SvgParseException with the
        // whole selector.
        if (entries.length % 2 > 0) {
            throw new SvgParseException(0, "Invalid SvgMsStyle", ruleSelector);
        }
        float luminanceMod = 0;
        for (int i = 0; i < entries.length; i += 2) {
            if (".MsftOfcThm".equals(entries[i])) {
                // A trailing "Main" is removed before the value is parsed as a SchemeColor name,
                // and an empty result falls back to NotDefined.
                String schemeName = StringHelper.replace(entries[i + 1], "Main", "");
                if (StringHelper.isNullOrEmpty(schemeName)) {
                    schemeName = "NotDefined";
                }
                fillFormat.setSchemeColor(((Long) EnumBase.parse(ObjectCasts.typeOf(SchemeColor.class), schemeName)).intValue());
            } else if ("lumMod".equals(entries[i])) {
                float[] luminanceModRef = new float[]{luminanceMod};
                boolean parsed = FloatHelper.tryParse(entries[i + 1], luminanceModRef);
                luminanceMod = luminanceModRef[0];
                if (parsed) {
                    // lumMod is a percentage: 75 becomes a brightness of 0.75; an unparsable value
                    // leaves brightness unchanged.
                    fillFormat.setBrightness(luminanceMod / 100f);
                }
            } else if ("lumOff".equals(entries[i])) {
                float[] luminanceOffRef = new float[]{luminanceMod};
                boolean parsed = FloatHelper.tryParse(entries[i + 1], luminanceOffRef);
                luminanceMod = luminanceOffRef[0];
                if (parsed) {
                    // The lumOff percentage is stored as the state's saturation, which
                    // buildMsStyleCss writes back out under the lumOff name.
                    fillFormat.setSaturation(luminanceMod / 100f);
                }
            }
        }
        // Any theme selector that reaches this point marks the state with fill type 1, which is
        // the type buildMsStyleCss requires before it emits a rule.
        fillFormat.setFillType((byte) 1);
    }

    /**
     * Uses the node's own attributes as the reference set, so every descendant loses attributes
     * that only repeat the node's values.
     */
    private void removeAllPropsFromChildren(SvgNode node) {
        removeMatchingProps(node, node.attributes);
    }

    /**
     * Walks all descendants, not only direct children, because the recursive call passes the same
     * reference attributes down.
     */
    private void removeMatchingProps(SvgNode node, IGenericDictionary<String, String> styleAttrs) {
        for (int i = 0; i < node.getChildren().getCount(); i++) {
            SvgNode child = node.getChildren().get(i);
            Iterator iterator = styleAttrs.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<String, String> entry = (KeyValuePair<String, String>) iterator.next();
                    if (child.attributes.hasAttribute((String) entry.getKey())) {
                        // An attribute equal to the reference value is removed, since it would be
                        // inherited anyway.
                        if (StringHelper.areEqual(child.attributes.getAttribute((String) entry.getKey()), (String) entry.getValue())) {
                            child.attributes.removeAttribute((String) entry.getKey());
                        } else if ("transform".equals(entry.getKey()) && StringHelper.startsWith(child.attributes.getAttribute("transform"), styleAttrs.get_Item("transform"))) {
                            String transform = StringHelper.trim(StringHelper.remove(child.attributes.getAttribute("transform"), 0, styleAttrs.get_Item("transform").length()));
                            if (StringHelper.isNullOrEmpty(transform)) {
                                child.attributes.removeAttribute("transform");
                                i--;
                            } else {
                                child.attributes.setAttribute("transform", transform);
                            }
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            removeMatchingProps(child, styleAttrs);
        }
    }

    /**
     * Builds the CSS from the current state before re-parsing, because parseSvg resets the shared
     * maps but not the fill and stroke states.
     */
    public final ISvgImage createConvertedImage() {
        String css = buildMsStyleCss();
        SvgRootFinder styledSvg = parseSvg(this.svgImage.getSvgContent());
        SvgNode owner = styledSvg.owner;
        // Duplicate stripping is applied at every visible node, so each visible node's attributes
        // are removed from all of its descendants.
        forEachVisibleNode(owner, new SvgNodeAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.RemoveAllPropsFromChildren(Aspose.Svg.Model.SvgNode)";
            }

            @Override
            public void invoke(SvgNode child) {
                SvgMsStyleConverter.this.removeAllPropsFromChildren(child);
            }
        });
        // The generated rules replace an existing attribute-less style element, so their selectors
        // stay in the output.
        setStyleElement(styledSvg, css);
        // Writes the merged fill and stroke onto every visible node as explicit attributes, so
        // they do not depend on the removed inherited values.
        if (!getStroke().isUnset() || !getFill().isUnset()) {
            forEachVisibleNode(owner, new SvgNodeAction() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.ApplyNewMsStyle(Aspose.Svg.Model.SvgNode)";
                }

                @Override
                public void invoke(SvgNode child) {
                    SvgMsStyleConverter.this.applyNewMsStyle(child);
                }
            });
        }
        // The rewritten document keeps the source image's resource resolver and base URI.
        return new SvgImage(SvgWriter.toSvgString(styledSvg), this.svgImage.getExternalResourceResolver(), this.svgImage.getBaseUri());
    }

    /**
     * Reverses parseFillColor: for a state with fill type 1 and a scheme colour other than -1 it
     * writes a selector such as ".MsftOfcThm_<scheme>_lumMod_75_Fill" followed by a rule holding
     * the state's hex colour.
     */
    private String buildMsStyleCss() {
        TextBuilder2 cssBuilder = new TextBuilder2();
        if (getFill().getFillType() == 1 && getFill().getSchemeColor() != -1) {
            cssBuilder.append(StringHelper.concat(new String[]{".MsftOfcThm", "_", EnumHelper.format(SchemeColor.class, getFill().getSchemeColor()), "_"}));
            if (!FloatHelper.isNaN(getFill().getBrightness())) {
                // A brightness of 0.75 rounds to 75; a NaN brightness omits the lumMod pair
                // altogether.
                int luminanceMod = ObjectCasts.toInt32(MathHelper.round(getFill().getBrightness() * 100f), 14);
                cssBuilder.append(StringHelper.concat(new String[]{"lumMod", "_", Int32.format(luminanceMod), "_"}));
            }
            if (!FloatHelper.isNaN(getFill().getSaturation())) {
                int luminanceOff = ObjectCasts.toInt32(MathHelper.round(getFill().getSaturation() * 100f), 14);
                cssBuilder.append(StringHelper.concat(new String[]{"lumOff", "_", Int32.format(luminanceOff), "_"}));
            }
            // The selector ends in "Fill" right after an underscore, matching the cut applied in
            // parseFillColor.
            cssBuilder.append(StringHelper.concat(new String[]{"Fill", " {\n fill:", getFill().getHexColor(), ";\n}\n"}));
        }
        if (getStroke().getFillType() == 1 && getStroke().getSchemeColor() != -1) {
            cssBuilder.append(StringHelper.concat(new String[]{".MsftOfcThm", "_", EnumHelper.format(SchemeColor.class, getStroke().getSchemeColor()), "_"}));
            if (!FloatHelper.isNaN(getStroke().getBrightness())) {
                int luminanceMod = ObjectCasts.toInt32(MathHelper.round(getStroke().getBrightness() * 100f), 14);
                cssBuilder.append(StringHelper.concat(new String[]{"lumMod", "_", Int32.format(luminanceMod), "_"}));
            }
            if (!FloatHelper.isNaN(getStroke().getSaturation())) {
                int luminanceOff = ObjectCasts.toInt32(MathHelper.round(getStroke().getSaturation() * 100f), 14);
                cssBuilder.append(StringHelper.concat(new String[]{"lumOff", "_", Int32.format(luminanceOff), "_"}));
            }
            cssBuilder.append(StringHelper.concat(new String[]{"Stroke", " {\n stroke:", getStroke().getHexColor(), ";\n}\n"}));
        }
        return cssBuilder.toString();
    }

    /**
     * Removes at most one style child (the first with no attributes) from the root, then puts the
     * new style element first when the CSS is not empty.
     */
    private void setStyleElement(SvgRootFinder svg, String cssContent) {
        SvgStyle style = svg.findSvgRoot();
        for (int i = 0; i < style.getChildren().getCount(); i++) {
            SvgNode child = style.getChildren().get(i);
            if ("style".equals(child.tagName) && child.attributes.size() == 0) {
                style.getChildren().removeAt(i);
                break;
            }
        }
        if (!StringHelper.isNullOrEmpty(cssContent)) {
            SvgNode styleSvgNode = new SvgNode("style", new SvgAttributes2(), svg.owner);
            styleSvgNode.appendChild(new CssText(cssContent));
            style.getChildren().insert(0, styleSvgNode);
        }
    }

    /**
     * Applies the action to each renderable child and then recurses into it, so a hidden or
     * non-renderable node hides its whole subtree from the action.
     */
    private void forEachVisibleNode(SvgNode node, SvgNodeAction action) {
        for (int i = 0; i < node.getChildren().getCount(); i++) {
            SvgNode child = node.getChildren().get(i);
            if (SvgHelper.isRenderable(child)) {
                String visibility = child.attributes.getAttribute("visibility");
                // A node is skipped when visibility is "hidden" or "collapse" or when display is
                // "none".
                if ((!StringHelper.equalsWithComparison("hidden", visibility, (short) 3) && !StringHelper.equalsWithComparison("collapse", visibility, (short) 3)) && !StringHelper.equalsWithComparison("none", child.attributes.getAttribute("display"), (short) 3)) {
                    action.invoke(child);
                    forEachVisibleNode(child, action);
                }
            }
        }
    }

    /**
     * The root svg element is skipped; every other visited node receives the merged fill and
     * stroke attributes that are set.
     */
    private void applyNewMsStyle(SvgNode node) {
        if (node == null) {
            return;
        }
        if ("svg".equals(node.tagName)) {
            return;
        }
        if (!getFill().isUnset()) {
            node.attributes.setAttribute("fill", getFill().getHexColor());
            if (!FloatHelper.isNaN(getFill().getAlpha())) {
                node.attributes.setAttribute("fill-opacity", FloatHelper.format(getFill().getAlpha(), Cultures.getInvariantCulture()));
            }
        }
        if (!getStroke().isUnset()) {
            node.attributes.setAttribute("stroke", getStroke().getHexColor());
            if (!FloatHelper.isNaN(getStroke().getAlpha())) {
                node.attributes.setAttribute("stroke-opacity", FloatHelper.format(getStroke().getAlpha(), Cultures.getInvariantCulture()));
            }
            // A NaN width, meaning the shapes disagreed, leaves the node's own stroke-width in
            // place.
            if (!DoubleHelper.isNaN(getStroke().getWidth())) {
                node.attributes.setAttribute("stroke-width", DoubleHelper.format(getStroke().getWidth(), Cultures.getInvariantCulture()));
            }
            // Dash styles -1 (shapes disagreed) and 0 leave dashing untouched; any other style
            // rewrites the dash array scaled by the stroke width.
            if (getStroke().getDashStyle() != -1 && getStroke().getDashStyle() != 0) {
                // The old linecap is removed first, so only styles 1 and 2 end up with a linecap,
                // round and square respectively.
                node.attributes.removeAttribute("stroke-linecap");
                node.attributes.setAttribute("stroke-dasharray", DashPatternTable.buildPatternString(getStroke().getDashStyle(), getStroke().getWidth()));
                if (getStroke().getDashStyle() == 1) {
                    node.attributes.setAttribute("stroke-linecap", "round");
                }
                if (getStroke().getDashStyle() == 2) {
                    node.attributes.setAttribute("stroke-linecap", "square");
                }
            }
        }
    }

    /**
     * Every call replaces the four shared fields, so callers must take what they need from them
     * before parsing again.
     */
    private SvgRootFinder parseSvg(String svgContent) {
        this.cssStyles = new CssStyleMap();
        this.styleRegistry = new StyleRegistry();
        this.inheritedAttributes = new Dictionary<String, IGenericDictionary<String, String>>();
        this.resourceSource = new ResourceSource();
        SvgRootFinder rootFinder = SvgParser.parseSvg(svgContent);
        SvgNode root = rootFinder.owner;
        // Style elements, embedded fonts, inherited attributes and linked CSS are collected in
        // that order into the fresh fields.
        SvgHelper.writeStyleElements(root, this.cssStyles, false);
        SvgHelper.collectEmbeddedFonts(root, this.styleRegistry, this.svgImage.isExternalResourcesAllowed());
        SvgHelper.applyInheritedAttributes(root, false, this.inheritedAttributes);
        SvgHelper.writeCssContent(root, this.svgImage.isExternalResourcesAllowed(), this.resourceSource);
        return rootFinder;
    }

    /**
     * Custom styles run first, so attributes copied into registered style nodes take part in the
     * scan that follows.
     */
    private void prepareForConversion(SvgNode root) {
        applyCustomStyles(root);
        // -MAX_VALUE marks a value that no node has set yet.
        getStroke().setWidth(-(double) Float.MAX_VALUE);
        getFill().setAlpha(-Float.MAX_VALUE);
        getStroke().setAlpha(-Float.MAX_VALUE);
        // Both states are reset to fill type 1 and dash style 0, so the scan starts from a state
        // that the shapes can then confirm or contradict.
        getFill().setFillType((byte) 1);
        getStroke().setFillType((byte) 1);
        getStroke().setDashStyle((byte) 0);
        // Only visible shape nodes reach checkNode; groups and hidden subtrees do not change the
        // state.
        forEachVisibleNode(root, new SvgNodeAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.CheckNode(Aspose.Svg.Model.SvgNode)";
            }

            @Override
            public void invoke(SvgNode child) {
                SvgMsStyleConverter.this.checkNode(child);
            }
        });
    }

    /**
     * For each registered style node with a matching key in inheritedAttributes, copies those
     * attributes onto the node, replacing existing ones or adding new ones.
     */
    private void applyCustomStyles(SvgNode root) {
        Iterator iterator = this.styleRegistry.getStyles().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, SvgNode> entry = (KeyValuePair<String, SvgNode>) iterator.next();
                if (((Dictionary) this.inheritedAttributes).containsKey(entry.getKey())) {
                    IGenericDictionary<String, String> attrs = ((Dictionary<String, IGenericDictionary<String, String>>) this.inheritedAttributes).get_Item(entry.getKey());
                    Iterator attrIterator = attrs.iterator();
                    try {
                        while (attrIterator.hasNext()) {
                            KeyValuePair<String, String> attrEntry = (KeyValuePair<String, String>) attrIterator.next();
                            if (entry.getValue().attributes.hasAttribute((String) attrEntry.getKey())) {
                                entry.getValue().attributes.setAttribute((String) attrEntry.getKey(), (String) attrEntry.getValue());
                            } else {
                                entry.getValue().attributes.addAttribute((String) attrEntry.getKey(), (String) attrEntry.getValue());
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(attrIterator, IDisposable.class)) {
                            ((IDisposable) attrIterator).dispose();
                        }
                    }
                    // After copying, the same attributes are stripped from the node's descendants,
                    // where they would now repeat the node's values.
                    removeMatchingProps(entry.getValue(), attrs);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Non-renderable use elements are dropped afterwards, over the whole tree.
        removeUseElements(root);
    }

    private void removeUseElements(SvgNode root) {
        for (int i = 0; i < root.getChildren().getCount(); i++) {
            SvgNode child = root.getChildren().get(i);
            if (!SvgHelper.isRenderable(child) && "use".equals(child.tagName)) {
                // The index steps back after a removal so the sibling that moves into this slot is
                // also checked.
                root.getChildren().removeAt(i--);
            }
            removeUseElements(child);
        }
    }

    private void checkNode(SvgNode node) {
        if (node == null) {
            return;
        }
        // Only the nine tag names in shapeTypes update the state; any other tag returns with no
        // change.
        switch (shapeTypes.indexOf(node.tagName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                updateStateFromNode(node);
                break;
            default:
                break;
        }
    }

    /**
     * Narrows each property to a value shared by all shapes: the first shape sets it, a later
     * conflict sets it to NaN or -1, and once it is NaN or -1 it is no longer checked.
     */
    private void updateStateFromNode(SvgNode node) {
        SvgAttributes2 attributes = node.attributes;
        // E.g. stroke widths 2 then 2 keep 2, while 2 then 3 give NaN, and NaN stops further
        // updates.
        if (!DoubleHelper.isNaN(getStroke().getWidth())) {
            getStroke().setWidth(resolveStrokeWidth((float) getStroke().getWidth(), attributes.getAttribute("stroke-width")));
        }
        if (!FloatHelper.isNaN(getStroke().getAlpha())) {
            // Opacities reuse the same first-value-then-compare rule as the width.
            getStroke().setAlpha(resolveStrokeWidth(getStroke().getAlpha(), attributes.getAttribute("stroke-opacity")));
        }
        if (!FloatHelper.isNaN(getFill().getAlpha())) {
            getFill().setAlpha(resolveStrokeWidth(getFill().getAlpha(), attributes.getAttribute("fill-opacity")));
        }
        // Colours are only compared for a state without a scheme colour; a theme selector
        // therefore overrides what the shapes draw with.
        if (!getFill().isUnset() && getFill().getFillType() == 1 && getFill().getSchemeColor() == -1) {
            Nullable2<Color2> color = parseColor(attributes.getAttribute("fill")).copy();
            // The first shape with a colour sets it; a later shape whose parsed colour differs
            // clears the colour and sets fill type -1.
            if (Color2.areEqual(getFill().getColor(), Color2.Empty) && Nullable2.areNotEqual(color, null)) {
                Nullable2<Color2> color2 = color.copy();
                if (!color2.getHasValue()) {
                    color2 = new Nullable2<Color2>(Color2.Empty.copy());
                }
                getFill().setColor(color2.getValue().copy());
            } else if (Nullable2.areNotEqual(new Nullable2<Color2>(getFill().getColor().copy()), color)) {
                getFill().setColor(Color2.Empty.copy());
                getFill().setFillType((byte) -1);
            }
        }
        if (!getStroke().isUnset() && getStroke().getFillType() == 1 && getStroke().getSchemeColor() == -1) {
            Nullable2<Color2> color = parseColor(attributes.getAttribute("stroke")).copy();
            if (Color2.areEqual(getStroke().getColor(), Color2.Empty) && Nullable2.areNotEqual(color, null)) {
                Nullable2<Color2> color2 = color.copy();
                if (!color2.getHasValue()) {
                    color2 = new Nullable2<Color2>(Color2.Empty.copy());
                }
                getStroke().setColor(color2.getValue().copy());
            } else if (Nullable2.areNotEqual(new Nullable2<Color2>(getStroke().getColor().copy()), color)) {
                getStroke().setColor(Color2.Empty.copy());
                getStroke().setFillType((byte) -1);
            }
        }
        // Dash style 0 takes the first shape's code, and any later differing code sets -1, which
        // ends the comparison; a first shape with no dash array gives -1 at once.
        if (getStroke().getDashStyle() != -1) {
            byte dashCode = computeDashCode(node);
            if (getStroke().getDashStyle() == 0) {
                getStroke().setDashStyle(dashCode);
            } else if (getStroke().getDashStyle() != dashCode) {
                getStroke().setDashStyle((byte) -1);
            }
        }
    }

    // Skips the first character and reads the rest as a hexadecimal colour value.
    private Nullable2<Color2> parseColor(String value) {
        // An empty or unparsable value gives an empty Nullable2 instead of a colour.
        if (!StringHelper.isNullOrEmpty(value)) {
            int rgb = 0;
            int[] rgbRef = new int[]{rgb};
            boolean parsed = Int32.tryParseWithStyle(StringHelper.substringFrom(value, 1), 515, Cultures.getInvariantCulture(), rgbRef);
            rgb = rgbRef[0];
            if (parsed) {
                // The parsed colour always gets alpha 255, so opacity is tracked separately
                // through the opacity attributes.
                return new Nullable2<Color2>(Color2.fromAlpha(255, Color2.fromArgb(rgb).copy()).copy());
            }
        }
        return new Nullable2<Color2>();
    }

    /**
     * Holds the first-seen and agreement rule for one float: the -MAX_VALUE marker is replaced by
     * the parsed value, and any mismatch afterwards gives NaN.
     */
    private float resolveStrokeWidth(float current, String value) {
        float width = parseFloat(value);
        if (current == -Float.MAX_VALUE) {
            return width;
        }
        // A missing attribute parses to NaN, and since NaN never equals a number, a shape without
        // the attribute also turns the result into NaN.
        if (current != width) {
            return Float.NaN;
        }
        return current;
    }

    private float parseFloat(String value) {
        if (!StringHelper.isNullOrEmpty(value)) {
            float result = 0;
            float[] ref = new float[]{(float) result};
            // Commas become dots first, so "0,5" parses as 0.5; a failed parse returns NaN.
            boolean parsed = FloatHelper.tryParseWithStyle(StringHelper.replaceChar(value, ',', '.'), 32, Cultures.getInvariantCulture(), ref);
            result = ref[0];
            if (parsed) {
                return result;
            }
        }
        return Float.NaN;
    }

    /**
     * Divides each dash length by the current stroke width and rounds, e.g. "6,2" with width 2
     * gives [3, 1], then looks the pattern up in DashPatternTable; a missing dash array gives -1.
     */
    private byte computeDashCode(SvgNode node) {
        SvgAttributes2 attributes = node.attributes;
        int[] pattern = null;
        byte dashCode = -1;
        String dashAttr = attributes.getAttribute("stroke-dasharray");
        String linecapAttr = attributes.getAttribute("stroke-linecap");
        if (!StringHelper.isNullOrEmpty(dashAttr)) {
            String[] parts = StringHelper.split(dashAttr, new char[]{' ', ','}, (short) 1);
            pattern = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                float[] valueRef = new float[]{(float) 0};
                // An unparsable part leaves 0 in its slot instead of failing the whole pattern.
                FloatHelper.tryParseWithStyle(parts[i], 32, Cultures.getInvariantCulture(), valueRef);
                pattern[i] = ObjectCasts.toInt32(MathHelper.round(valueRef[0] / (float) getStroke().getWidth()), 14);
            }
            dashCode = DashPatternTable.findPatternKey(pattern);
        }
        return dashCode;
    }

    /**
     * Tag names that checkNode treats as shapes, in the index order its switch covers.
     */
    private static final NameTable shapeTypes;

    static {
        shapeTypes = new NameTable("text", "tspan", "rect", "circle",
                "ellipse", "line", "polyline", "polygon", "path");
    }
}
