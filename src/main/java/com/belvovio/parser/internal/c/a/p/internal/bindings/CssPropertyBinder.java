package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSS2Properties;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

/**
 * Script binding for the CSS2Properties interface: every CSS 2 property gets a getter and a setter.
 */
public class CssPropertyBinder extends ElementBinding2<ICSS2Properties> {

    /**
     * Takes only the shared context and hands it to the base class. This binder keeps no state of
     * its own, so one instance can register its entries into any registry it is given.
     */
    public CssPropertyBinder(HtmlContext context) {
        super(context);
    }

    /**
     * Returns the name of the DOM Level 2 Style interface whose attributes are registered below.
     * Every script-visible name in registerProperties belongs to this interface.
     */
    @Override
    public String getInterfaceName() {
        // The name is spelled with the digit and no separator, as the DOM interface spells it. Any
        // code that finds this binding by interface name must use the same spelling.
        return "CSS2Properties";
    }

    /**
     * Registers one getter and one setter for each CSS 2 attribute, keyed by its script-side name.
     * Each anonymous wrapper only forwards its arguments to this binder's accessor of the matching
     * name. The wrappers add no null check and no conversion, so obj and value reach the accessor
     * exactly as the registry passes them. Every entry passes the same 3 as its second argument. A
     * new entry that should behave like the others needs the same value.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {

        // Entries are listed alphabetically by CSS property name. Within each border, margin and
        // padding group, sides follow CSS box order: top, right, bottom, left. Registration order
        // plays no part in how a name is looked up, because each entry is keyed by its own string.
        registry.register("azimuth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    // The anonymous classes are created inside an instance method, so each one
                    // holds an implicit reference to this binder. The registry therefore keeps the
                    // binder reachable for as long as it keeps the wrappers.
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        // The getter has no logic of its own. Whatever getAzimuth returns,
                        // including null, goes straight back to the caller.
                        return getAzimuth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    // The setter returns nothing and does not check value. It returns normally
                    // only if setAzimuth does.
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setAzimuth(obj, value);
                    }
                });
        // background is the CSS shorthand for the five background longhands registered after it.
        // Each of the six names gets its own pair here, and this class adds no link between the
        // shorthand and its longhands.
        registry.register("background",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBackground(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBackground(obj, value);
                    }
                });
        // Script names come from the CSS name by dropping each hyphen and upper-casing the letter
        // after it. For example, background-attachment becomes backgroundAttachment. A name
        // registered in any other form would not match what scripts use for this interface.
        registry.register("backgroundAttachment",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBackgroundAttachment(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBackgroundAttachment(obj, value);
                    }
                });
        registry.register("backgroundColor",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBackgroundColor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBackgroundColor(obj, value);
                    }
                });
        registry.register("backgroundImage",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBackgroundImage(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBackgroundImage(obj, value);
                    }
                });
        // background-position becomes backgroundPosition. The key string and the accessor names
        // must stay in step. A typo in the string would register a property that scripts never ask
        // for, and the compiler cannot catch it.
        registry.register("backgroundPosition",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBackgroundPosition(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBackgroundPosition(obj, value);
                    }
                });
        registry.register("backgroundRepeat",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBackgroundRepeat(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBackgroundRepeat(obj, value);
                    }
                });
        // border is the widest shorthand in this group. It covers borderColor, borderStyle,
        // borderWidth and the four side shorthands. All of these are registered as separate,
        // unrelated names.
        registry.register("border",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorder(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorder(obj, value);
                    }
                });
        // border-collapse and border-spacing apply to tables. They are not part of the border
        // shorthand, even though they share its prefix.
        registry.register("borderCollapse",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderCollapse(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderCollapse(obj, value);
                    }
                });
        // borderColor, borderStyle and borderWidth are shorthands over four sides each. In each
        // case the per-side longhands are registered further down as their own entries.
        registry.register("borderColor",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderColor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderColor(obj, value);
                    }
                });
        registry.register("borderSpacing",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderSpacing(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderSpacing(obj, value);
                    }
                });
        registry.register("borderStyle",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderStyle(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderStyle(obj, value);
                    }
                });
        // The four side shorthands come in top, right, bottom, left order. Each covers that side's
        // color, style and width.
        registry.register("borderTop",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderTop(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderTop(obj, value);
                    }
                });
        registry.register("borderRight",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderRight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderRight(obj, value);
                    }
                });
        registry.register("borderBottom",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderBottom(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderBottom(obj, value);
                    }
                });
        registry.register("borderLeft",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderLeft(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderLeft(obj, value);
                    }
                });
        // The per-side longhands take three words each. For example, border-top-color becomes
        // borderTopColor. The same pattern repeats for the Style and Width groups that follow.
        registry.register("borderTopColor",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderTopColor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderTopColor(obj, value);
                    }
                });
        registry.register("borderRightColor",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderRightColor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderRightColor(obj, value);
                    }
                });
        registry.register("borderBottomColor",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderBottomColor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderBottomColor(obj, value);
                    }
                });
        registry.register("borderLeftColor",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderLeftColor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderLeftColor(obj, value);
                    }
                });
        registry.register("borderTopStyle",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderTopStyle(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderTopStyle(obj, value);
                    }
                });
        registry.register("borderRightStyle",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderRightStyle(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderRightStyle(obj, value);
                    }
                });
        registry.register("borderBottomStyle",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderBottomStyle(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderBottomStyle(obj, value);
                    }
                });
        registry.register("borderLeftStyle",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderLeftStyle(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderLeftStyle(obj, value);
                    }
                });
        registry.register("borderTopWidth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderTopWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderTopWidth(obj, value);
                    }
                });
        registry.register("borderRightWidth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderRightWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderRightWidth(obj, value);
                    }
                });
        registry.register("borderBottomWidth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderBottomWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderBottomWidth(obj, value);
                    }
                });
        registry.register("borderLeftWidth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderLeftWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderLeftWidth(obj, value);
                    }
                });
        // borderWidth is registered after its four side longhands rather than before them, unlike
        // borderColor and borderStyle. Because every entry has its own key, this order has no
        // effect on lookup.
        registry.register("borderWidth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBorderWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBorderWidth(obj, value);
                    }
                });
        // bottom, left, right and top are the positioning offsets. They are kept at their
        // alphabetical places, not grouped together.
        registry.register("bottom",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getBottom(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setBottom(obj, value);
                    }
                });
        registry.register("captionSide",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getCaptionSide(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setCaptionSide(obj, value);
                    }
                });
        registry.register("clear",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getClear(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setClear(obj, value);
                    }
                });
        registry.register("clip",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getClip(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setClip(obj, value);
                    }
                });
        registry.register("color",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getColor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setColor(obj, value);
                    }
                });
        registry.register("content",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getContent(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setContent(obj, value);
                    }
                });
        registry.register("counterIncrement",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getCounterIncrement(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setCounterIncrement(obj, value);
                    }
                });
        registry.register("counterReset",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getCounterReset(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setCounterReset(obj, value);
                    }
                });
        // cue is the aural shorthand for cueAfter and cueBefore, which follow it. As with the
        // visual shorthands, each of the three names is a separate entry.
        registry.register("cue",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getCue(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setCue(obj, value);
                    }
                });
        registry.register("cueAfter",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getCueAfter(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setCueAfter(obj, value);
                    }
                });
        registry.register("cueBefore",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getCueBefore(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setCueBefore(obj, value);
                    }
                });
        registry.register("cursor",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getCursor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setCursor(obj, value);
                    }
                });
        // direction is listed here as its own property. unicodeBidi, which works alongside it in
        // CSS, is registered separately near the end.
        registry.register("direction",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getDirection(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setDirection(obj, value);
                    }
                });
        registry.register("display",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getDisplay(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setDisplay(obj, value);
                    }
                });
        // elevation, like azimuth, pitch, richness, stress, volume and the speak and pause
        // entries, is one of the aural properties CSS 2 defines. They are registered the same way
        // as the visual ones.
        registry.register("elevation",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getElevation(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setElevation(obj, value);
                    }
                });
        registry.register("emptyCells",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getEmptyCells(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setEmptyCells(obj, value);
                    }
                });
        // The CSS property float is exposed to scripts as cssFloat, as the DOM Style binding names
        // it, because float is a reserved word in ECMAScript. This is the only entry whose key
        // string differs from the accessor name after get or set.
        registry.register("cssFloat",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        // The accessor keeps the CSS name float even though the key is cssFloat.
                        // When searching for this entry by accessor, look for getFloat.
                        return getFloat(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFloat(obj, value);
                    }
                });
        // font is the shorthand over the font longhands registered after it. fontSizeAdjust and
        // fontStretch are listed here as well, but the CSS 2 font shorthand does not set them.
        registry.register("font",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFont(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFont(obj, value);
                    }
                });
        registry.register("fontFamily",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFontFamily(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFontFamily(obj, value);
                    }
                });
        registry.register("fontSize",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFontSize(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFontSize(obj, value);
                    }
                });
        // font-size-adjust becomes fontSizeAdjust. Two hyphens mean two upper-cased letters.
        registry.register("fontSizeAdjust",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFontSizeAdjust(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFontSizeAdjust(obj, value);
                    }
                });
        registry.register("fontStretch",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFontStretch(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFontStretch(obj, value);
                    }
                });
        registry.register("fontStyle",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFontStyle(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFontStyle(obj, value);
                    }
                });
        registry.register("fontVariant",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFontVariant(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFontVariant(obj, value);
                    }
                });
        registry.register("fontWeight",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFontWeight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFontWeight(obj, value);
                    }
                });
        // height and width are registered at their own alphabetical places. Their min and max
        // forms appear separately, under maxHeight and the entries after it.
        registry.register("height",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getHeight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setHeight(obj, value);
                    }
                });
        registry.register("left",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getLeft(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setLeft(obj, value);
                    }
                });
        registry.register("letterSpacing",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getLetterSpacing(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setLetterSpacing(obj, value);
                    }
                });
        registry.register("lineHeight",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getLineHeight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setLineHeight(obj, value);
                    }
                });
        // listStyle is the shorthand for listStyleImage, listStylePosition and listStyleType,
        // which follow it.
        registry.register("listStyle",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getListStyle(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setListStyle(obj, value);
                    }
                });
        registry.register("listStyleImage",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getListStyleImage(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setListStyleImage(obj, value);
                    }
                });
        registry.register("listStylePosition",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getListStylePosition(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setListStylePosition(obj, value);
                    }
                });
        registry.register("listStyleType",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getListStyleType(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setListStyleType(obj, value);
                    }
                });
        // margin is the four-side shorthand. The side entries after it follow top, right, bottom,
        // left order, as in the border groups.
        registry.register("margin",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMargin(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMargin(obj, value);
                    }
                });
        registry.register("marginTop",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMarginTop(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMarginTop(obj, value);
                    }
                });
        registry.register("marginRight",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMarginRight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMarginRight(obj, value);
                    }
                });
        registry.register("marginBottom",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMarginBottom(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMarginBottom(obj, value);
                    }
                });
        registry.register("marginLeft",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMarginLeft(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMarginLeft(obj, value);
                    }
                });
        // marker-offset becomes markerOffset. It sits between the margin group and marks only
        // because of alphabetical order.
        registry.register("markerOffset",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMarkerOffset(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMarkerOffset(obj, value);
                    }
                });
        // marks, page, size, orphans, widows and the pageBreak entries are paged-media properties
        // of CSS 2. They are bound the same way as the screen properties.
        registry.register("marks",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMarks(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMarks(obj, value);
                    }
                });
        // The max and min size entries are listed max before min, by alphabetical order. Height
        // comes before width in each pair.
        registry.register("maxHeight",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMaxHeight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMaxHeight(obj, value);
                    }
                });
        registry.register("maxWidth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMaxWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMaxWidth(obj, value);
                    }
                });
        registry.register("minHeight",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMinHeight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMinHeight(obj, value);
                    }
                });
        registry.register("minWidth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getMinWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setMinWidth(obj, value);
                    }
                });
        // orphans and widows both take a count of lines in CSS. Any numeric conversion belongs to
        // the accessors, because the wrappers pass value through unchanged.
        registry.register("orphans",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getOrphans(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setOrphans(obj, value);
                    }
                });
        // outline is the shorthand for outlineColor, outlineStyle and outlineWidth. Unlike border,
        // it has no per-side longhands, so it has only three.
        registry.register("outline",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getOutline(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setOutline(obj, value);
                    }
                });
        registry.register("outlineColor",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getOutlineColor(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setOutlineColor(obj, value);
                    }
                });
        registry.register("outlineStyle",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getOutlineStyle(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setOutlineStyle(obj, value);
                    }
                });
        registry.register("outlineWidth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getOutlineWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setOutlineWidth(obj, value);
                    }
                });
        registry.register("overflow",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getOverflow(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setOverflow(obj, value);
                    }
                });
        // padding is the four-side shorthand. Its side entries follow the same top, right, bottom,
        // left order as margin.
        registry.register("padding",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPadding(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPadding(obj, value);
                    }
                });
        registry.register("paddingTop",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPaddingTop(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPaddingTop(obj, value);
                    }
                });
        registry.register("paddingRight",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPaddingRight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPaddingRight(obj, value);
                    }
                });
        registry.register("paddingBottom",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPaddingBottom(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPaddingBottom(obj, value);
                    }
                });
        registry.register("paddingLeft",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPaddingLeft(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPaddingLeft(obj, value);
                    }
                });
        registry.register("page",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPage(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPage(obj, value);
                    }
                });
        // The three pageBreak entries are listed After, Before, Inside, by alphabetical order
        // rather than by their position relative to the element.
        registry.register("pageBreakAfter",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPageBreakAfter(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPageBreakAfter(obj, value);
                    }
                });
        registry.register("pageBreakBefore",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPageBreakBefore(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPageBreakBefore(obj, value);
                    }
                });
        registry.register("pageBreakInside",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPageBreakInside(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPageBreakInside(obj, value);
                    }
                });
        // pause is the aural shorthand for pauseAfter and pauseBefore, mirroring the cue group
        // above.
        registry.register("pause",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPause(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPause(obj, value);
                    }
                });
        registry.register("pauseAfter",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPauseAfter(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPauseAfter(obj, value);
                    }
                });
        registry.register("pauseBefore",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPauseBefore(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPauseBefore(obj, value);
                    }
                });
        registry.register("pitch",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPitch(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPitch(obj, value);
                    }
                });
        registry.register("pitchRange",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPitchRange(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPitchRange(obj, value);
                    }
                });
        registry.register("playDuring",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPlayDuring(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPlayDuring(obj, value);
                    }
                });
        registry.register("position",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getPosition(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setPosition(obj, value);
                    }
                });
        registry.register("quotes",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getQuotes(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setQuotes(obj, value);
                    }
                });
        registry.register("richness",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getRichness(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setRichness(obj, value);
                    }
                });
        registry.register("right",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getRight(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setRight(obj, value);
                    }
                });
        // size here is the CSS 2 page-box size property. It is registered under the bare name
        // size.
        registry.register("size",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getSize(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setSize(obj, value);
                    }
                });
        registry.register("speak",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getSpeak(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setSpeak(obj, value);
                    }
                });
        // speak-header becomes speakHeader. The speak entries each stand alone, and none of them
        // is a shorthand over the others.
        registry.register("speakHeader",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getSpeakHeader(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setSpeakHeader(obj, value);
                    }
                });
        registry.register("speakNumeral",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getSpeakNumeral(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setSpeakNumeral(obj, value);
                    }
                });
        registry.register("speakPunctuation",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getSpeakPunctuation(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setSpeakPunctuation(obj, value);
                    }
                });
        registry.register("speechRate",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getSpeechRate(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setSpeechRate(obj, value);
                    }
                });
        registry.register("stress",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getStress(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setStress(obj, value);
                    }
                });
        registry.register("tableLayout",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getTableLayout(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setTableLayout(obj, value);
                    }
                });
        registry.register("textAlign",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getTextAlign(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setTextAlign(obj, value);
                    }
                });
        registry.register("textDecoration",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getTextDecoration(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setTextDecoration(obj, value);
                    }
                });
        registry.register("textIndent",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getTextIndent(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setTextIndent(obj, value);
                    }
                });
        registry.register("textShadow",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getTextShadow(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setTextShadow(obj, value);
                    }
                });
        registry.register("textTransform",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getTextTransform(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setTextTransform(obj, value);
                    }
                });
        registry.register("top",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getTop(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setTop(obj, value);
                    }
                });
        // unicode-bidi becomes unicodeBidi.
        registry.register("unicodeBidi",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getUnicodeBidi(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setUnicodeBidi(obj, value);
                    }
                });
        registry.register("verticalAlign",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getVerticalAlign(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setVerticalAlign(obj, value);
                    }
                });
        registry.register("visibility",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getVisibility(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setVisibility(obj, value);
                    }
                });
        registry.register("voiceFamily",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getVoiceFamily(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setVoiceFamily(obj, value);
                    }
                });
        registry.register("volume",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getVolume(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setVolume(obj, value);
                    }
                });
        registry.register("whiteSpace",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getWhiteSpace(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setWhiteSpace(obj, value);
                    }
                });
        registry.register("widows",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getWidows(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setWidows(obj, value);
                    }
                });
        registry.register("width",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getWidth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setWidth(obj, value);
                    }
                });
        registry.register("wordSpacing",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getWordSpacing(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setWordSpacing(obj, value);
                    }
                });
        // z-index becomes zIndex. This is the last entry, so every name of the interface is
        // registered before this method returns.
        registry.register("zIndex",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getZIndex(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setZIndex(obj, value);
                    }
                });
    }
}
