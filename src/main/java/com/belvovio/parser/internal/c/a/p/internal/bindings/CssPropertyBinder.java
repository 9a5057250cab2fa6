/*
 * Exposes the style values of an ICSS2Properties object to scripts as named properties that can be
 * both read and written. registerProperties fills the PropertyRegistry it is given with 122
 * entries. Each entry pairs a script-visible name with an anonymous ValueGetter and ValueSetter,
 * and those forward to a private get/set helper pair further down. Reads call the matching getter
 * on the properties object and wrap the result with the inherited toScriptValue. Writes take the
 * raw object out of the ScriptValue, run it through Convert2.changeType toward String, cast it,
 * and hand it to the matching setter. The class declares no fields of its own.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSS2Properties;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

/**
 * Script binding for the CSS2Properties interface: every CSS 2 property gets a getter and a setter.
 */
public class CssPropertyBinder extends ElementBinding2<ICSS2Properties> {

    /**
     * Hands the context straight to ElementBinding2 and sets up nothing else. No registrations
     * happen here; they are made in registerProperties, using whatever registry its caller
     * supplies.
     */
    public CssPropertyBinder(HtmlContext context) {
        super(context);
    }

    /**
     * Returns a fixed interface name that does not depend on the context or on any ICSS2Properties
     * instance. Every binder built from this class therefore reports the same name.
     */
    @Override
    public String getInterfaceName() {
        return "CSS2Properties";
    }

    /**
     * Makes one register call per property, passing the script name, the integer 3 (the same for
     * every entry), a getter adapter and a setter adapter. The adapters are non-static anonymous
     * classes, so each holds an implicit reference to this binder. That reference is needed
     * because the helpers they call are instance methods that rely on the inherited toScriptValue.
     * Each run of this method creates two new adapter objects per property. What happens if a name
     * is registered twice is decided by PropertyRegistry, not here.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {

        // Every block below has this same shape. Adding a property takes a new register call plus
        // a get/set helper pair whose names match the ones its adapters call. azimuth is the CSS 2
        // aural property for the horizontal direction of a sound.
        registry.register("azimuth",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    // obj is passed on unchecked. A null obj reaches getAzimuth and throws
                    // NullPointerException at its first call on the properties object.
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getAzimuth(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    // The adapter does no conversion. The script value goes to the helper
                    // untouched, and the helper alone turns it into a String.
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setAzimuth(obj, value);
                    }
                });
        // Script name for the CSS background shorthand. Its adapters reach only getBackground and
        // setBackground, so writing it here does not touch the five background longhands
        // registered next. Any link between the shorthand and those longhands lies inside the
        // ICSS2Properties implementation.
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
        // Camel-case script form of background-attachment, one of the values the background
        // shorthand also covers. It is read and written on its own, independently of the
        // background entry above.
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
        // Script form of background-color. Whatever script type the color was given as, the setter
        // hands the properties object a String.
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
        // Script form of background-image. The binder neither resolves nor checks the image
        // reference; it only converts the script value toward String and passes it on.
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
        // Script form of background-position, which in CSS 2 may hold one or two parts. The binder
        // passes it as a single String and leaves any splitting to the properties object.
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
        // Script form of background-repeat. This is the last of the six background entries; each
        // has its own helper pair and none calls another.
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
        // Shorthand covering width, style and color on all four sides. Writing it calls setBorder
        // alone; this class does not fan the value out to the per-side entries that follow.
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
        // Script form of border-collapse, a CSS 2 table property. Like all entries, it is stored
        // as text with no check of the keyword.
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
        // Script form of border-color, which in CSS 2 takes one to four colors for the sides. The
        // whole list travels as one String.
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
        // Script form of border-spacing, a table property taking one or two lengths. Both lengths
        // are passed together in one String.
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
        // Script form of border-style, taking one to four style keywords for the sides. It is
        // written without touching the per-side style entries below.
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
        // Per-side shorthand for the top border's width, style and color. It is written through
        // setBorderTop only.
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
        // Per-side shorthand for the right border. Like borderTop, it has no link in this class to
        // the side-specific color, style or width entries.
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
        // Per-side shorthand for the bottom border, forwarded to its own helper pair.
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
        // Last of the four side shorthands. They are registered top, right, bottom, left rather
        // than by name, and the color, style and width groups below follow the same order; that
        // order matters only if PropertyRegistry keeps it.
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
        // Script form of border-top-color, the first of the per-side color entries.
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
        // Script form of border-right-color. Writing it does not rewrite the borderColor shorthand
        // from this class.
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
        // Script form of border-bottom-color, bound to its own helper pair.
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
        // Script form of border-left-color, the last of the per-side colors.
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
        // Script form of border-top-style, the first of four per-side style entries.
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
        // Script form of border-right-style.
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
        // Script form of border-bottom-style.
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
        // Script form of border-left-style, which completes the style group.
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
        // Script form of border-top-width. A numeric width from a script is not passed as a
        // number; it goes through the String conversion like every other value.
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
        // Script form of border-right-width.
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
        // Script form of border-bottom-width.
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
        // Script form of border-left-width, the last per-side width.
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
        // Script form of border-width, registered after the four side widths rather than next to
        // borderColor and borderStyle. It takes one to four widths as a single String.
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
        // Script form of bottom, the offset used by positioned boxes. It shares nothing with the
        // border entries despite the similar names.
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
        // Script form of caption-side, a table property.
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
        // Script form of clear, which controls placement next to floats.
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
        // Script form of clip, whose CSS 2 value is a rect() shape or auto. The shape text is
        // passed through unparsed.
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
        // Script form of color, the foreground color. It is unrelated to the backgroundColor
        // entry.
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
        // Script form of content, which in CSS 2 supplies generated text for :before and :after.
        // The text, quotes included, is handed over as one String.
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
        // Script form of counter-increment, a list of counter names with optional integers. The
        // list travels as one String.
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
        // Script form of counter-reset, with the same value shape as counterIncrement.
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
        // Aural shorthand over cue-before and cue-after. It is written through setCue alone.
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
        // Script form of cue-after, one half of the cue shorthand.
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
        // Script form of cue-before, the other half of the cue shorthand.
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
        // Script form of cursor, which may hold URLs followed by a keyword.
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
        // Script form of direction, the inline base direction.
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
        // Script form of display. The keyword is stored as text, and what it does to layout
        // depends on the code that reads it.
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
        // Script form of elevation, the aural vertical angle.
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
        // Script form of empty-cells, a table property.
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
        // The script name cssFloat does not match the helper names getFloat and setFloat. Renaming
        // either side means updating this block by hand, because nothing else links the name to
        // the helpers.
        registry.register("cssFloat",
                3,
                new ValueGetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSS2Properties obj) {
                        return getFloat(obj);
                    }
                },
                new ValueSetter<ICSS2Properties, ScriptValue>() {
                    @Override
                    public void set(ICSS2Properties obj, ScriptValue value) {
                        setFloat(obj, value);
                    }
                });
        // Font shorthand over style, variant, weight, size, line-height and family. setFont
        // receives the whole value as one String.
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
        // Script form of font-family, a comma-separated list that may contain quoted names. The
        // list is passed as one String.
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
        // Script form of font-size.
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
        // Script form of font-size-adjust, a number or none. A script number still reaches the
        // properties object as a String.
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
        // Script form of font-stretch.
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
        // Script form of font-style.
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
        // Script form of font-variant.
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
        // Script form of font-weight, which takes keywords or the numbers 100 to 900. Like every
        // entry, it ends up as a String on the way in.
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
        // Script form of height.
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
        // Script form of left, the positioning offset.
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
        // Script form of letter-spacing.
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
        // Script form of line-height. It is also part of the font shorthand, but here it is bound
        // only to its own helpers.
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
        // Shorthand over list-style-type, list-style-position and list-style-image. setListStyle
        // alone receives the value.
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
        // Script form of list-style-image.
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
        // Script form of list-style-position.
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
        // Script form of list-style-type.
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
        // Margin shorthand taking one to four lengths. It has no link in this class to the four
        // side entries after it.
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
        // Script form of margin-top.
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
        // Script form of margin-right.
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
        // Script form of margin-bottom.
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
        // Script form of margin-left.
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
        // Script form of marker-offset, a CSS 2 property tied to display: marker.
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
        // Script form of marks, the paged-media crop and cross marks.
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
        // Script form of max-height.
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
        // Script form of max-width.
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
        // Script form of min-height.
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
        // Script form of min-width.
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
        // Script form of orphans, an integer in CSS 2, which this binder still sets as a String.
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
        // Outline shorthand over color, style and width. It is written through setOutline only.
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
        // Script form of outline-color.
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
        // Script form of outline-style.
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
        // Script form of outline-width.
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
        // Script form of overflow.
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
        // Padding shorthand taking one to four lengths. It has no link in this class to the side
        // entries below.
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
        // Script form of padding-top.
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
        // Script form of padding-right.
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
        // Script form of padding-bottom.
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
        // Script form of padding-left.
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
        // Script form of page, which names a page context in paged media.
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
        // Script form of page-break-after.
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
        // Script form of page-break-before.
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
        // Script form of page-break-inside.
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
        // Aural shorthand over pause-before and pause-after, written through setPause alone.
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
        // Script form of pause-after.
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
        // Script form of pause-before.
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
        // Script form of pitch, an aural frequency or keyword.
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
        // Script form of pitch-range, a number in CSS 2 that still travels as a String here.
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
        // Script form of play-during, which holds a URI plus optional keywords.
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
        // Script form of position. The offsets top, right, bottom and left are separate entries
        // and are not touched when it changes.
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
        // Script form of quotes, pairs of quote strings. The pairs and their own quote characters
        // are passed as one String.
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
        // Script form of richness, an aural number.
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
        // Script form of right, the positioning offset.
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
        // Script form of size, the page box size in paged media. It is not the size of an element.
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
        // Script form of speak.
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
        // Script form of speak-header, for table headers in aural rendering.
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
        // Script form of speak-numeral.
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
        // Script form of speak-punctuation.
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
        // Script form of speech-rate.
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
        // Script form of stress.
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
        // Script form of table-layout.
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
        // Script form of text-align.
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
        // Script form of text-decoration, which may hold several keywords separated by spaces.
        // They travel together as one String.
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
        // Script form of text-indent.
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
        // Script form of text-shadow, a comma-separated list of shadows. The list is passed as one
        // String.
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
        // Script form of text-transform.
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
        // Script form of top, the positioning offset.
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
        // Script form of unicode-bidi.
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
        // Script form of vertical-align.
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
        // Script form of visibility.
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
        // Script form of voice-family, a comma-separated list like fontFamily.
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
        // Script form of volume.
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
        // Script form of white-space.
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
        // Script form of widows, an integer in CSS 2, set here as a String.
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
        // Script form of width.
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
        // Script form of word-spacing.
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
        // Script form of z-index, the last registration. A script number such as 5 is not stored
        // as a number: it passes through changeType toward String first, and only a String, or
        // null, reaches setZIndex.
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

    /**
     * Every getter in this class follows this pattern: it asks the properties object for the
     * current value on each call and wraps it with the inherited toScriptValue. Because nothing is
     * cached, a value changed by other code shows on the next read.
     */
    private ScriptValue getAzimuth(ICSS2Properties properties)
    {
        return toScriptValue(properties.getAzimuth());
    }

    /**
     * Converts in three steps. value.toObject() yields the raw script object,
     * TypeHelper.fromClass(String.class) gives Convert2.changeType its target type, and the
     * (String) cast narrows the Object result. If changeType returns anything other than a String
     * or null, the cast throws ClassCastException, setAzimuth is never reached, and the old value
     * stays.
     */
    private void setAzimuth(ICSS2Properties properties, ScriptValue value)
    {
        properties.setAzimuth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    /**
     * Returns the shorthand as the properties object reports it. It is not assembled from the
     * longhand getters below.
     */
    private ScriptValue getBackground(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBackground());
    }

    /**
     * A null value argument throws NullPointerException at value.toObject() before any conversion,
     * as it does in every setter here.
     */
    private void setBackground(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBackground((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBackgroundAttachment(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBackgroundAttachment());
    }

    /**
     * Same conversion as setAzimuth. The String result reaches setBackgroundAttachment only after
     * the cast succeeds.
     */
    private void setBackgroundAttachment(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBackgroundAttachment((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBackgroundColor(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBackgroundColor());
    }

    /**
     * The color reaches the properties object as text. A script number or object is first run
     * through changeType toward String.
     */
    private void setBackgroundColor(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBackgroundColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBackgroundImage(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBackgroundImage());
    }

    /**
     * The converted String is passed on without checking or loading any image.
     */
    private void setBackgroundImage(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBackgroundImage((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBackgroundPosition(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBackgroundPosition());
    }

    /**
     * A two-part position reaches setBackgroundPosition as one combined String.
     */
    private void setBackgroundPosition(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBackgroundPosition((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBackgroundRepeat(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBackgroundRepeat());
    }

    /**
     * Forwards the converted keyword text; no check on the keyword is made in this class.
     */
    private void setBackgroundRepeat(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBackgroundRepeat((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    /**
     * Reads the border shorthand directly rather than combining the per-side getters.
     */
    private ScriptValue getBorder(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorder());
    }

    /**
     * Writes only the shorthand. This class calls none of the per-side setters.
     */
    private void setBorder(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorder((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderCollapse(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderCollapse());
    }

    /**
     * The converted text goes to setBorderCollapse as it stands.
     */
    private void setBorderCollapse(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderCollapse((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderColor(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderColor());
    }

    /**
     * One to four colors arrive as a single converted String.
     */
    private void setBorderColor(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderSpacing(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderSpacing());
    }

    /**
     * One or two lengths arrive as a single converted String.
     */
    private void setBorderSpacing(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderSpacing((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderStyle(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderStyle());
    }

    /**
     * Writes the style shorthand only; the per-side style setters are not called from here.
     */
    private void setBorderStyle(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderTop(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderTop());
    }

    /**
     * Converts toward String and sets the top side shorthand.
     */
    private void setBorderTop(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderTop((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderRight(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderRight());
    }

    /**
     * Converts toward String and sets the right side shorthand.
     */
    private void setBorderRight(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderRight((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderBottom(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderBottom());
    }

    /**
     * Converts toward String and sets the bottom side shorthand.
     */
    private void setBorderBottom(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderBottom((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderLeft(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderLeft());
    }

    /**
     * Converts toward String and sets the left side shorthand.
     */
    private void setBorderLeft(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderLeft((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderTopColor(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderTopColor());
    }

    /**
     * Sets only the top color. The borderColor value seen by a later read depends on the
     * properties object.
     */
    private void setBorderTopColor(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderTopColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderRightColor(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderRightColor());
    }

    /**
     * Sets only the right color, using the same conversion.
     */
    private void setBorderRightColor(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderRightColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderBottomColor(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderBottomColor());
    }

    /**
     * Sets only the bottom color, using the same conversion.
     */
    private void setBorderBottomColor(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderBottomColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderLeftColor(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderLeftColor());
    }

    /**
     * Sets only the left color, using the same conversion.
     */
    private void setBorderLeftColor(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderLeftColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderTopStyle(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderTopStyle());
    }

    /**
     * Sets only the top style.
     */
    private void setBorderTopStyle(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderTopStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderRightStyle(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderRightStyle());
    }

    /**
     * Sets only the right style.
     */
    private void setBorderRightStyle(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderRightStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderBottomStyle(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderBottomStyle());
    }

    /**
     * Sets only the bottom style.
     */
    private void setBorderBottomStyle(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderBottomStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderLeftStyle(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderLeftStyle());
    }

    /**
     * Sets only the left style.
     */
    private void setBorderLeftStyle(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderLeftStyle((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderTopWidth(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderTopWidth());
    }

    /**
     * A script number for the width becomes the String from changeType before setBorderTopWidth is
     * called.
     */
    private void setBorderTopWidth(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderTopWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderRightWidth(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderRightWidth());
    }

    /**
     * Same numeric-to-String path as the top width.
     */
    private void setBorderRightWidth(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderRightWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderBottomWidth(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderBottomWidth());
    }

    /**
     * Same numeric-to-String path as the top width.
     */
    private void setBorderBottomWidth(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderBottomWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderLeftWidth(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderLeftWidth());
    }

    /**
     * Same numeric-to-String path as the top width.
     */
    private void setBorderLeftWidth(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderLeftWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBorderWidth(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBorderWidth());
    }

    /**
     * Writes the width shorthand only, with no calls to the four side-width setters.
     */
    private void setBorderWidth(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBorderWidth((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getBottom(ICSS2Properties properties)
    {
        return toScriptValue(properties.getBottom());
    }

    /**
     * Converts and sets the bottom offset.
     */
    private void setBottom(ICSS2Properties properties, ScriptValue value)
    {
        properties.setBottom((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getCaptionSide(ICSS2Properties properties)
    {
        return toScriptValue(properties.getCaptionSide());
    }

    /**
     * Converts and sets the caption side.
     */
    private void setCaptionSide(ICSS2Properties properties, ScriptValue value)
    {
        properties.setCaptionSide((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getClear(ICSS2Properties properties)
    {
        return toScriptValue(properties.getClear());
    }

    /**
     * Converts and sets clear.
     */
    private void setClear(ICSS2Properties properties, ScriptValue value)
    {
        properties.setClear((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getClip(ICSS2Properties properties)
    {
        return toScriptValue(properties.getClip());
    }

    /**
     * The rect() text, if any, is passed through unparsed.
     */
    private void setClip(ICSS2Properties properties, ScriptValue value)
    {
        properties.setClip((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getColor(ICSS2Properties properties)
    {
        return toScriptValue(properties.getColor());
    }

    /**
     * Converts and sets the foreground color.
     */
    private void setColor(ICSS2Properties properties, ScriptValue value)
    {
        properties.setColor((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getContent(ICSS2Properties properties)
    {
        return toScriptValue(properties.getContent());
    }

    /**
     * Generated content text arrives as one converted String.
     */
    private void setContent(ICSS2Properties properties, ScriptValue value)
    {
        properties.setContent((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getCounterIncrement(ICSS2Properties properties)
    {
        return toScriptValue(properties.getCounterIncrement());
    }

    /**
     * The counter list arrives as one converted String.
     */
    private void setCounterIncrement(ICSS2Properties properties, ScriptValue value)
    {
        properties.setCounterIncrement((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getCounterReset(ICSS2Properties properties)
    {
        return toScriptValue(properties.getCounterReset());
    }

    /**
     * The counter list arrives as one converted String.
     */
    private void setCounterReset(ICSS2Properties properties, ScriptValue value)
    {
        properties.setCounterReset((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getCue(ICSS2Properties properties)
    {
        return toScriptValue(properties.getCue());
    }

    /**
     * Writes only the cue shorthand.
     */
    private void setCue(ICSS2Properties properties, ScriptValue value)
    {
        properties.setCue((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getCueAfter(ICSS2Properties properties)
    {
        return toScriptValue(properties.getCueAfter());
    }

    /**
     * Converts and sets cue-after.
     */
    private void setCueAfter(ICSS2Properties properties, ScriptValue value)
    {
        properties.setCueAfter((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    private ScriptValue getCueBefore(ICSS2Properties properties)
    {
        return toScriptValue(properties.getCueBefore());
    }

    /**
     * Converts and sets cue-before.
     */
    private void setCueBefore(ICSS2Properties properties, ScriptValue value)
    {
        properties.setCueBefore((String)Convert2.changeType(value.toObject(), TypeHelper.fromClass(String.class)));
    }

    /**
     * The last getter written in the multi-line brace style. Its behaviour is the same as the
     * getters after it.
     */
    private ScriptValue getCursor(ICSS2Properties properties)
    {
        return toScriptValue(properties.getCursor());
    }

    /**
     * From here on the setters take the raw object with getValue() and build the target type with
     * TypeHelper.typeOf(String.class). The same changeType call and String cast follow, and the
     * result reaches the properties object only if the cast succeeds.
     */
    private void setCursor(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setCursor((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads direction on each call and wraps it; the later getters are built the same way.
     */
    private ScriptValue getDirection(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getDirection());
    }

    /**
     * Converts the script value and sets direction.
     */
    private void setDirection(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setDirection((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads display fresh on each call.
     */
    private ScriptValue getDisplay(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getDisplay());
    }

    /**
     * Converts and sets display. Any layout effect depends on the code that reads the value, not
     * on this binder.
     */
    private void setDisplay(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setDisplay((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads elevation.
     */
    private ScriptValue getElevation(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getElevation());
    }

    /**
     * Converts and sets elevation.
     */
    private void setElevation(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setElevation((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads empty-cells.
     */
    private ScriptValue getEmptyCells(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getEmptyCells());
    }

    /**
     * Converts and sets empty-cells.
     */
    private void setEmptyCells(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setEmptyCells((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Backs the cssFloat script name; getFloat is called on the properties object.
     */
    private ScriptValue getFloat(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFloat());
    }

    /**
     * Backs writes to cssFloat, passing the converted String to setFloat.
     */
    private void setFloat(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFloat((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Returns the font shorthand as stored, not a value built from the font longhands.
     */
    private ScriptValue getFont(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFont());
    }

    /**
     * Writes only the shorthand; the longhand setters are not called from here.
     */
    private void setFont(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFont((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the family list.
     */
    private ScriptValue getFontFamily(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontFamily());
    }

    /**
     * The family list, quotes and commas included, arrives as one converted String.
     */
    private void setFontFamily(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontFamily((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads font-size.
     */
    private ScriptValue getFontSize(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontSize());
    }

    /**
     * Converts and sets font-size.
     */
    private void setFontSize(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontSize((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads font-size-adjust.
     */
    private ScriptValue getFontSizeAdjust(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontSizeAdjust());
    }

    /**
     * A script number becomes the String from changeType before it is set.
     */
    private void setFontSizeAdjust(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontSizeAdjust((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads font-stretch.
     */
    private ScriptValue getFontStretch(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontStretch());
    }

    /**
     * Converts and sets font-stretch.
     */
    private void setFontStretch(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontStretch((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads font-style.
     */
    private ScriptValue getFontStyle(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontStyle());
    }

    /**
     * Converts and sets font-style.
     */
    private void setFontStyle(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontStyle((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads font-variant.
     */
    private ScriptValue getFontVariant(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontVariant());
    }

    /**
     * Converts and sets font-variant.
     */
    private void setFontVariant(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontVariant((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads font-weight.
     */
    private ScriptValue getFontWeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getFontWeight());
    }

    /**
     * A numeric weight such as 700 is not passed as a number; only the converted String reaches
     * setFontWeight.
     */
    private void setFontWeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setFontWeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads height.
     */
    private ScriptValue getHeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getHeight());
    }

    /**
     * Converts and sets height.
     */
    private void setHeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setHeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads left.
     */
    private ScriptValue getLeft(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getLeft());
    }

    /**
     * Converts and sets left.
     */
    private void setLeft(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setLeft((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads letter-spacing.
     */
    private ScriptValue getLetterSpacing(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getLetterSpacing());
    }

    /**
     * Converts and sets letter-spacing.
     */
    private void setLetterSpacing(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setLetterSpacing((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads line-height.
     */
    private ScriptValue getLineHeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getLineHeight());
    }

    /**
     * Converts and sets line-height.
     */
    private void setLineHeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setLineHeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the list-style shorthand as stored.
     */
    private ScriptValue getListStyle(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getListStyle());
    }

    /**
     * Writes only the list-style shorthand.
     */
    private void setListStyle(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setListStyle((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads list-style-image.
     */
    private ScriptValue getListStyleImage(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getListStyleImage());
    }

    /**
     * Converts and sets list-style-image.
     */
    private void setListStyleImage(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setListStyleImage((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads list-style-position.
     */
    private ScriptValue getListStylePosition(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getListStylePosition());
    }

    /**
     * Converts and sets list-style-position.
     */
    private void setListStylePosition(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setListStylePosition((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads list-style-type.
     */
    private ScriptValue getListStyleType(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getListStyleType());
    }

    /**
     * Converts and sets list-style-type.
     */
    private void setListStyleType(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setListStyleType((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the margin shorthand as stored.
     */
    private ScriptValue getMargin(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMargin());
    }

    /**
     * Writes only the margin shorthand; the four side setters are not called from here.
     */
    private void setMargin(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMargin((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads margin-top.
     */
    private ScriptValue getMarginTop(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarginTop());
    }

    /**
     * Converts and sets margin-top.
     */
    private void setMarginTop(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarginTop((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads margin-right.
     */
    private ScriptValue getMarginRight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarginRight());
    }

    /**
     * Converts and sets margin-right.
     */
    private void setMarginRight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarginRight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads margin-bottom.
     */
    private ScriptValue getMarginBottom(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarginBottom());
    }

    /**
     * Converts and sets margin-bottom.
     */
    private void setMarginBottom(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarginBottom((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads margin-left.
     */
    private ScriptValue getMarginLeft(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarginLeft());
    }

    /**
     * Converts and sets margin-left.
     */
    private void setMarginLeft(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarginLeft((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads marker-offset.
     */
    private ScriptValue getMarkerOffset(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarkerOffset());
    }

    /**
     * Converts and sets marker-offset.
     */
    private void setMarkerOffset(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarkerOffset((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads marks.
     */
    private ScriptValue getMarks(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMarks());
    }

    /**
     * Converts and sets marks.
     */
    private void setMarks(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMarks((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads max-height.
     */
    private ScriptValue getMaxHeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMaxHeight());
    }

    /**
     * Converts and sets max-height.
     */
    private void setMaxHeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMaxHeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads max-width.
     */
    private ScriptValue getMaxWidth(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMaxWidth());
    }

    /**
     * Converts and sets max-width.
     */
    private void setMaxWidth(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMaxWidth((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads min-height.
     */
    private ScriptValue getMinHeight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMinHeight());
    }

    /**
     * Converts and sets min-height.
     */
    private void setMinHeight(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMinHeight((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads min-width.
     */
    private ScriptValue getMinWidth(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getMinWidth());
    }

    /**
     * Converts and sets min-width.
     */
    private void setMinWidth(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setMinWidth((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads orphans.
     */
    private ScriptValue getOrphans(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOrphans());
    }

    /**
     * An integer from a script reaches setOrphans only as the converted String.
     */
    private void setOrphans(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOrphans((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the outline shorthand as stored.
     */
    private ScriptValue getOutline(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOutline());
    }

    /**
     * Writes only the outline shorthand.
     */
    private void setOutline(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOutline((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads outline-color.
     */
    private ScriptValue getOutlineColor(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOutlineColor());
    }

    /**
     * Converts and sets outline-color.
     */
    private void setOutlineColor(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOutlineColor((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads outline-style.
     */
    private ScriptValue getOutlineStyle(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOutlineStyle());
    }

    /**
     * Converts and sets outline-style.
     */
    private void setOutlineStyle(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOutlineStyle((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads outline-width.
     */
    private ScriptValue getOutlineWidth(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOutlineWidth());
    }

    /**
     * Converts and sets outline-width.
     */
    private void setOutlineWidth(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOutlineWidth((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads overflow.
     */
    private ScriptValue getOverflow(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getOverflow());
    }

    /**
     * Converts and sets overflow.
     */
    private void setOverflow(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setOverflow((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the padding shorthand as stored.
     */
    private ScriptValue getPadding(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getPadding());
    }

    /**
     * Writes only the padding shorthand.
     */
    private void setPadding(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setPadding((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads padding-top.
     */
    private ScriptValue getPaddingTop(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getPaddingTop());
    }

    /**
     * Converts and sets padding-top.
     */
    private void setPaddingTop(ICSS2Properties iCSS2Properties, ScriptValue scriptValue) {
        iCSS2Properties.setPaddingTop((String) Convert2.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads padding-right.
     */
    private ScriptValue getPaddingRight(ICSS2Properties iCSS2Properties) {
        return toScriptValue(iCSS2Properties.getPaddingRight());
    }

    /**
     * From here on the properties argument is named value and the script argument newValue. value
     * is the ICSS2Properties being changed, while newValue supplies the raw object through
     * getValue().
     */
    private void setPaddingRight(ICSS2Properties value, ScriptValue newValue) {
        value.setPaddingRight((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * value here is the properties object, not a script value.
     */
    private ScriptValue getPaddingBottom(ICSS2Properties value) {
        return toScriptValue(value.getPaddingBottom());
    }

    /**
     * Converts newValue and sets padding-bottom on value.
     */
    private void setPaddingBottom(ICSS2Properties value, ScriptValue newValue) {
        value.setPaddingBottom((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads padding-left from the properties object named value.
     */
    private ScriptValue getPaddingLeft(ICSS2Properties value) {
        return toScriptValue(value.getPaddingLeft());
    }

    /**
     * Converts newValue and sets padding-left.
     */
    private void setPaddingLeft(ICSS2Properties value, ScriptValue newValue) {
        value.setPaddingLeft((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads page.
     */
    private ScriptValue getPage(ICSS2Properties value) {
        return toScriptValue(value.getPage());
    }

    /**
     * Converts and sets page.
     */
    private void setPage(ICSS2Properties value, ScriptValue newValue) {
        value.setPage((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads page-break-after.
     */
    private ScriptValue getPageBreakAfter(ICSS2Properties value) {
        return toScriptValue(value.getPageBreakAfter());
    }

    /**
     * Converts and sets page-break-after.
     */
    private void setPageBreakAfter(ICSS2Properties value, ScriptValue newValue) {
        value.setPageBreakAfter((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads page-break-before.
     */
    private ScriptValue getPageBreakBefore(ICSS2Properties value) {
        return toScriptValue(value.getPageBreakBefore());
    }

    /**
     * Converts and sets page-break-before.
     */
    private void setPageBreakBefore(ICSS2Properties value, ScriptValue newValue) {
        value.setPageBreakBefore((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads page-break-inside.
     */
    private ScriptValue getPageBreakInside(ICSS2Properties value) {
        return toScriptValue(value.getPageBreakInside());
    }

    /**
     * Converts and sets page-break-inside.
     */
    private void setPageBreakInside(ICSS2Properties value, ScriptValue newValue) {
        value.setPageBreakInside((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the pause shorthand as stored.
     */
    private ScriptValue getPause(ICSS2Properties value) {
        return toScriptValue(value.getPause());
    }

    /**
     * Writes only the pause shorthand.
     */
    private void setPause(ICSS2Properties value, ScriptValue newValue) {
        value.setPause((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads pause-after.
     */
    private ScriptValue getPauseAfter(ICSS2Properties value) {
        return toScriptValue(value.getPauseAfter());
    }

    /**
     * Converts and sets pause-after.
     */
    private void setPauseAfter(ICSS2Properties value, ScriptValue newValue) {
        value.setPauseAfter((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads pause-before.
     */
    private ScriptValue getPauseBefore(ICSS2Properties value) {
        return toScriptValue(value.getPauseBefore());
    }

    /**
     * Converts and sets pause-before.
     */
    private void setPauseBefore(ICSS2Properties value, ScriptValue newValue) {
        value.setPauseBefore((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads pitch.
     */
    private ScriptValue getPitch(ICSS2Properties value) {
        return toScriptValue(value.getPitch());
    }

    /**
     * Converts and sets pitch.
     */
    private void setPitch(ICSS2Properties value, ScriptValue newValue) {
        value.setPitch((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads pitch-range.
     */
    private ScriptValue getPitchRange(ICSS2Properties value) {
        return toScriptValue(value.getPitchRange());
    }

    /**
     * A numeric range reaches setPitchRange only as the converted String.
     */
    private void setPitchRange(ICSS2Properties value, ScriptValue newValue) {
        value.setPitchRange((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads play-during.
     */
    private ScriptValue getPlayDuring(ICSS2Properties value) {
        return toScriptValue(value.getPlayDuring());
    }

    /**
     * Converts and sets play-during.
     */
    private void setPlayDuring(ICSS2Properties value, ScriptValue newValue) {
        value.setPlayDuring((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads position.
     */
    private ScriptValue getPosition(ICSS2Properties value) {
        return toScriptValue(value.getPosition());
    }

    /**
     * Converts and sets position; the offset setters are not called.
     */
    private void setPosition(ICSS2Properties value, ScriptValue newValue) {
        value.setPosition((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads quotes.
     */
    private ScriptValue getQuotes(ICSS2Properties value) {
        return toScriptValue(value.getQuotes());
    }

    /**
     * The quote pairs arrive as one converted String.
     */
    private void setQuotes(ICSS2Properties value, ScriptValue newValue) {
        value.setQuotes((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads richness.
     */
    private ScriptValue getRichness(ICSS2Properties value) {
        return toScriptValue(value.getRichness());
    }

    /**
     * Converts and sets richness.
     */
    private void setRichness(ICSS2Properties value, ScriptValue newValue) {
        value.setRichness((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads right.
     */
    private ScriptValue getRight(ICSS2Properties value) {
        return toScriptValue(value.getRight());
    }

    /**
     * Converts and sets right.
     */
    private void setRight(ICSS2Properties value, ScriptValue newValue) {
        value.setRight((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads the page box size.
     */
    private ScriptValue getSize(ICSS2Properties value) {
        return toScriptValue(value.getSize());
    }

    /**
     * Converts and sets the page box size.
     */
    private void setSize(ICSS2Properties value, ScriptValue newValue) {
        value.setSize((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads speak.
     */
    private ScriptValue getSpeak(ICSS2Properties value) {
        return toScriptValue(value.getSpeak());
    }

    /**
     * Converts and sets speak.
     */
    private void setSpeak(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeak((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads speak-header.
     */
    private ScriptValue getSpeakHeader(ICSS2Properties value) {
        return toScriptValue(value.getSpeakHeader());
    }

    /**
     * Converts and sets speak-header.
     */
    private void setSpeakHeader(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeakHeader((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads speak-numeral.
     */
    private ScriptValue getSpeakNumeral(ICSS2Properties value) {
        return toScriptValue(value.getSpeakNumeral());
    }

    /**
     * Converts and sets speak-numeral.
     */
    private void setSpeakNumeral(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeakNumeral((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads speak-punctuation.
     */
    private ScriptValue getSpeakPunctuation(ICSS2Properties value) {
        return toScriptValue(value.getSpeakPunctuation());
    }

    /**
     * Converts and sets speak-punctuation.
     */
    private void setSpeakPunctuation(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeakPunctuation((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads speech-rate.
     */
    private ScriptValue getSpeechRate(ICSS2Properties value) {
        return toScriptValue(value.getSpeechRate());
    }

    /**
     * Converts and sets speech-rate.
     */
    private void setSpeechRate(ICSS2Properties value, ScriptValue newValue) {
        value.setSpeechRate((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads stress.
     */
    private ScriptValue getStress(ICSS2Properties value) {
        return toScriptValue(value.getStress());
    }

    /**
     * Converts and sets stress.
     */
    private void setStress(ICSS2Properties value, ScriptValue newValue) {
        value.setStress((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads table-layout.
     */
    private ScriptValue getTableLayout(ICSS2Properties value) {
        return toScriptValue(value.getTableLayout());
    }

    /**
     * Converts and sets table-layout.
     */
    private void setTableLayout(ICSS2Properties value, ScriptValue newValue) {
        value.setTableLayout((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads text-align.
     */
    private ScriptValue getTextAlign(ICSS2Properties value) {
        return toScriptValue(value.getTextAlign());
    }

    /**
     * Converts and sets text-align.
     */
    private void setTextAlign(ICSS2Properties value, ScriptValue newValue) {
        value.setTextAlign((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads text-decoration.
     */
    private ScriptValue getTextDecoration(ICSS2Properties value) {
        return toScriptValue(value.getTextDecoration());
    }

    /**
     * Several keywords arrive together as one converted String.
     */
    private void setTextDecoration(ICSS2Properties value, ScriptValue newValue) {
        value.setTextDecoration((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads text-indent.
     */
    private ScriptValue getTextIndent(ICSS2Properties value) {
        return toScriptValue(value.getTextIndent());
    }

    /**
     * Converts and sets text-indent.
     */
    private void setTextIndent(ICSS2Properties value, ScriptValue newValue) {
        value.setTextIndent((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads text-shadow.
     */
    private ScriptValue getTextShadow(ICSS2Properties value) {
        return toScriptValue(value.getTextShadow());
    }

    /**
     * The shadow list arrives as one converted String.
     */
    private void setTextShadow(ICSS2Properties value, ScriptValue newValue) {
        value.setTextShadow((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads text-transform.
     */
    private ScriptValue getTextTransform(ICSS2Properties value) {
        return toScriptValue(value.getTextTransform());
    }

    /**
     * Converts and sets text-transform.
     */
    private void setTextTransform(ICSS2Properties value, ScriptValue newValue) {
        value.setTextTransform((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads top.
     */
    private ScriptValue getTop(ICSS2Properties value) {
        return toScriptValue(value.getTop());
    }

    /**
     * Converts and sets top.
     */
    private void setTop(ICSS2Properties value, ScriptValue newValue) {
        value.setTop((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads unicode-bidi.
     */
    private ScriptValue getUnicodeBidi(ICSS2Properties value) {
        return toScriptValue(value.getUnicodeBidi());
    }

    /**
     * Converts and sets unicode-bidi.
     */
    private void setUnicodeBidi(ICSS2Properties value, ScriptValue newValue) {
        value.setUnicodeBidi((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads vertical-align.
     */
    private ScriptValue getVerticalAlign(ICSS2Properties value) {
        return toScriptValue(value.getVerticalAlign());
    }

    /**
     * Converts and sets vertical-align.
     */
    private void setVerticalAlign(ICSS2Properties value, ScriptValue newValue) {
        value.setVerticalAlign((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads visibility.
     */
    private ScriptValue getVisibility(ICSS2Properties value) {
        return toScriptValue(value.getVisibility());
    }

    /**
     * Converts and sets visibility.
     */
    private void setVisibility(ICSS2Properties value, ScriptValue newValue) {
        value.setVisibility((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads voice-family.
     */
    private ScriptValue getVoiceFamily(ICSS2Properties value) {
        return toScriptValue(value.getVoiceFamily());
    }

    /**
     * The voice list arrives as one converted String.
     */
    private void setVoiceFamily(ICSS2Properties value, ScriptValue newValue) {
        value.setVoiceFamily((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads volume.
     */
    private ScriptValue getVolume(ICSS2Properties value) {
        return toScriptValue(value.getVolume());
    }

    /**
     * Converts and sets volume.
     */
    private void setVolume(ICSS2Properties value, ScriptValue newValue) {
        value.setVolume((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads white-space.
     */
    private ScriptValue getWhiteSpace(ICSS2Properties value) {
        return toScriptValue(value.getWhiteSpace());
    }

    /**
     * Converts and sets white-space.
     */
    private void setWhiteSpace(ICSS2Properties value, ScriptValue newValue) {
        value.setWhiteSpace((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads widows.
     */
    private ScriptValue getWidows(ICSS2Properties value) {
        return toScriptValue(value.getWidows());
    }

    /**
     * An integer from a script reaches setWidows only as the converted String.
     */
    private void setWidows(ICSS2Properties value, ScriptValue newValue) {
        value.setWidows((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads width.
     */
    private ScriptValue getWidth(ICSS2Properties value) {
        return toScriptValue(value.getWidth());
    }

    /**
     * Converts and sets width.
     */
    private void setWidth(ICSS2Properties value, ScriptValue newValue) {
        value.setWidth((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads word-spacing.
     */
    private ScriptValue getWordSpacing(ICSS2Properties value) {
        return toScriptValue(value.getWordSpacing());
    }

    /**
     * Converts and sets word-spacing.
     */
    private void setWordSpacing(ICSS2Properties value, ScriptValue newValue) {
        value.setWordSpacing((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Reads z-index on each call. The value passes through toScriptValue, so its script type
     * follows what getZIndex returns.
     */
    private ScriptValue getZIndex(ICSS2Properties value) {
        return toScriptValue(value.getZIndex());
    }

    /**
     * A script number is converted toward String and cast before setZIndex is called. A non-String
     * result throws ClassCastException and leaves z-index unchanged.
     */
    private void setZIndex(ICSS2Properties value, ScriptValue newValue) {
        value.setZIndex((String) Convert2.changeType(newValue.getValue(), TypeHelper.typeOf(String.class)));
    }
}
