/*
 * Expands the background shorthand into five longhands. expand reads the keyword maps of the
 * attachment, color, image, position and repeat definitions from the CascadeEngine. It then sorts
 * every flattened value node into one list per longhand, by type code and, for keywords, by which
 * map knows the lowercased word. Each list goes to applyLonghand. Only the color list gets a
 * default; the other four go out as collected, possibly empty.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.html.engine.core.internal.collections.KeywordMap;
import com.belvovio.parser.internal.html.engine.core.internal.model.PropertyId;
import com.belvovio.parser.internal.c.a.i.internal.selectors.CssNode;
import com.belvovio.parser.internal.c.a.i.internal.selectors.CssValue;
import com.belvovio.parser.internal.c.a.i.internal.selectors.IRuleHandler;
import com.belvovio.parser.internal.html.engine.core.internal.properties.KeywordProperty;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ShorthandProperty;
import com.belvovio.parser.internal.html.engine.core.internal.properties.UrlKeywordProperty;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ValueProperty;
import com.belvovio.parser.internal.primitives.StringUtils;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValue;
import com.belvovio.parser.internal.html.engine.core.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Provides support for background shorthand property.
 */
public class BackgroundProperty extends ShorthandProperty {
    /**
     * Initializes a new instance of the BackgroundProperty class.
     */
    public BackgroundProperty() {
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return "background";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND;
    }

    /**
     * True if the property should be inherited, otherwise false.
     */
    @Override
    public boolean isInheritable() {
        return false;
    }

    /**
     * Expands the property for the list of values.
     */
    @Override
    public void expand(CascadeEngine engine, IRuleHandler handler, CssNode value, boolean prio) {
        // Each cast requires the engine to have registered a definition of the named class under
        // that PropertyId.
        KeywordMap<KeywordValue> attachments = (((KeywordProperty) engine
                .getDefinitionByKey(PropertyId.BACKGROUND_ATTACHMENT))).getKeywords();
        KeywordMap<KeywordValue> colors = (((KeywordProperty) engine
                .getDefinitionByKey(PropertyId.BACKGROUND_COLOR))).getKeywords();
        KeywordMap<KeywordValue> images = (((UrlKeywordProperty) engine
                .getDefinitionByKey(PropertyId.BACKGROUND_IMAGE))).getKeywords();
        KeywordMap<KeywordValue> positions = (((ValueProperty) engine
                .getDefinitionByKey(PropertyId.BACKGROUND_POSITION))).getKeywords();
        KeywordMap<KeywordValue> repeats = (((KeywordProperty) engine
                .getDefinitionByKey(PropertyId.BACKGROUND_REPEAT))).getKeywords();

        List<CssNode> attachment = new List<CssNode>();
        List<CssNode> color = new List<CssNode>();
        List<CssNode> image = new List<CssNode>();
        List<CssNode> position = new List<CssNode>();
        List<CssNode> repeat = new List<CssNode>();

        // Iterates the nodes returned by CssValue.flatten for the declared value, one node per
        // pass.
        Iterator iterator = CssValue.flatten(value).iterator();
        while (iterator.hasNext()) {
            CssNode node = (CssNode) iterator.next();
            // distribute each node by its type code to the longhand it may belong to
            switch (node.getType()) {
                // Nodes of type 4 are skipped and assigned to no longhand.
                case 4:
                    break;
                // Type 12 nodes are not tied to one longhand, so the same node is added to all
                // five lists.
                case 12:
                    attachment.addItem(node);
                    color.addItem(node);
                    image.addItem(node);
                    position.addItem(node);
                    repeat.addItem(node);
                    break;
                // Types 13 to 23 are accepted only as positions.
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    position.addItem(node);
                    break;
                // Types 24 and 41 go to background-image, and type 27 goes to background-color.
                case 24:
                case 41:
                    image.addItem(node);
                    break;
                case 27:
                    color.addItem(node);
                    break;
                // Keywords are lowercased, so "LEFT" and "left" match alike. The else-if chain
                // checks attachment, color, image, position and repeat in that order, and the
                // first map that knows the word wins, so a word listed in two maps goes only to
                // the earlier one.
                case 35: {
                    String keyword = StringUtils.toLower(node.getStringValue());
                    if (attachments.get(keyword) != null) {
                        attachment.addItem(node);
                    } else if (colors.get(keyword) != null) {
                        color.addItem(node);
                    } else if (images.get(keyword) != null) {
                        image.addItem(node);
                    } else if (positions.get(keyword) != null) {
                        position.addItem(node);
                    } else if (repeats.get(keyword) != null) {
                        repeat.addItem(node);
                    } else if ("auto".equals(keyword)) {
                        // "auto" is accepted and ignored
                    } else {
                        // Any other keyword, like any node type not listed above, ends the
                        // expansion with the exception from unsupportedType before a single
                        // longhand is applied.
                        throw this.unsupportedType(node.getType());
                    }
                }
                break;
                default:
                    throw this.unsupportedType(node.getType());
            }
        }

        // A shorthand with no color part still sets background-color, to a string node holding
        // "initial".
        if (color.isEmpty()) {
            color.addItem(CssValue.createString(null, "initial"));
        }

        // Longhands are emitted in this fixed order with the same prio flag; every list except
        // color may reach applyLonghand empty.
        this.applyLonghand(handler, "background-attachment", attachment, prio);
        this.applyLonghand(handler, "background-color", color, prio);
        this.applyLonghand(handler, "background-image", image, prio);
        this.applyLonghand(handler, "background-position", position, prio);
        this.applyLonghand(handler, "background-repeat", repeat, prio);
    }
}
