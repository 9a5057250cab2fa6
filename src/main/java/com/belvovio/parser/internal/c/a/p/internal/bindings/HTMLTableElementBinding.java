/*
 * Exposes an HTML table element to scripts by registering named properties and methods with a
 * PropertyRegistry. Each registration uses an anonymous adapter that forwards to a private method
 * of this binding. Five node-valued properties get only a getter and pass 1. The string attributes
 * get a getter and a setter and pass 3. Node-valued results are narrowed to DOMObject and wrapped
 * with the binding's context, and string results go through wrapValue. Incoming script values are
 * converted with Convert2 before they reach the element: to String for attribute setters and to
 * int for the row index methods.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Binding for HTMLTableElement targets, built on ElementBinding2. Every script-visible member is
 * declared in defineProperties, and the private methods below do the conversion in both
 * directions.
 */
public class HTMLTableElementBinding extends ElementBinding2<HTMLTableElement> {
    /**
     * The HtmlContext goes only to the superclass; the wrapping code below reads a context back
     * through getContext().
     */
    public HTMLTableElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    /**
     * Script-visible class name; it matches the element type this binding is parameterised with.
     */
    @Override public String getClassName() {
        return "HTMLTableElement";
    }

    /**
     * Name of the script-side parent class, so the members declared here sit on top of the general
     * HTML element surface.
     */
    @Override public String getBaseClassName() {
        return "HTMLElement";
    }

    /**
     * The adapters call HTMLTableElementBinding.this so each one reaches the private conversion
     * methods of this binding instance. No element is touched until a script actually reads,
     * writes or calls a member.
     */
    @Override protected void defineProperties(PropertyRegistry propertyRegistry) {
        // caption, tHead, tFoot, rows and tBodies are registered with a null setter, so the
        // registry gets no write path for them and their content can only change through the
        // create, delete and row methods further down.
        propertyRegistry.defineProperty("caption", 1,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getCaption(x);
                }
            },
            null);
        propertyRegistry.defineProperty("tHead", 1,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getTHead(x);
                }
            },
            null);
        propertyRegistry.defineProperty("tFoot", 1,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getTFoot(x);
                }
            },
            null);
        propertyRegistry.defineProperty("rows", 1,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getRows(x);
                }
            },
            null);
        propertyRegistry.defineProperty("tBodies", 1,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getTBodies(x);
                }
            },
            null);
        // align through width are plain string attributes. Each one passes 3 and supplies both a
        // getter and a setter, so scripts can read and assign them.
        propertyRegistry.defineProperty("align", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getAlign(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setAlign(x, y);
                }
            });
        propertyRegistry.defineProperty("bgColor", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getBgColor(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setBgColor(x, y);
                }
            });
        propertyRegistry.defineProperty("border", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getBorder(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setBorder(x, y);
                }
            });
        propertyRegistry.defineProperty("cellPadding", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getCellPadding(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setCellPadding(x, y);
                }
            });
        propertyRegistry.defineProperty("cellSpacing", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getCellSpacing(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setCellSpacing(x, y);
                }
            });
        propertyRegistry.defineProperty("frame", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getFrame(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setFrame(x, y);
                }
            });
        propertyRegistry.defineProperty("rules", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getRules(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setRules(x, y);
                }
            });
        propertyRegistry.defineProperty("summary", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getSummary(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setSummary(x, y);
                }
            });
        propertyRegistry.defineProperty("width", 3,
            new ValueGetter<HTMLTableElement, ScriptValue>() {
                @Override public ScriptValue get(HTMLTableElement x) {
                    return HTMLTableElementBinding.this.getWidth(x);
                }
            },
            new ValueSetter<HTMLTableElement, ScriptValue>() {
                @Override public void set(HTMLTableElement x, ScriptValue y) {
                    HTMLTableElementBinding.this.setWidth(x, y);
                }
            });
        // Methods that return a value use defineMethod with a MethodInvoker. The matching delete
        // methods use defineVoidMethod, which reuses the ValueSetter shape with the raw argument
        // array as the value.
        propertyRegistry.defineMethod("createTHead",
            new MethodInvoker<HTMLTableElement, ScriptValue[], ScriptValue>() {
                @Override public ScriptValue invoke(HTMLTableElement x, ScriptValue[] y) {
                    return HTMLTableElementBinding.this.callCreateTHead(x, y);
                }
            });
        propertyRegistry.defineVoidMethod("deleteTHead",
            new ValueSetter<HTMLTableElement, ScriptValue[]>() {
                @Override public void set(HTMLTableElement x, ScriptValue[] y) {
                    HTMLTableElementBinding.this.callDeleteTHead(x, y);
                }
            });
        propertyRegistry.defineMethod("createTFoot",
            new MethodInvoker<HTMLTableElement, ScriptValue[], ScriptValue>() {
                @Override public ScriptValue invoke(HTMLTableElement x, ScriptValue[] y) {
                    return HTMLTableElementBinding.this.callCreateTFoot(x, y);
                }
            });
        propertyRegistry.defineVoidMethod("deleteTFoot",
            new ValueSetter<HTMLTableElement, ScriptValue[]>() {
                @Override public void set(HTMLTableElement x, ScriptValue[] y) {
                    HTMLTableElementBinding.this.callDeleteTFoot(x, y);
                }
            });
        propertyRegistry.defineMethod("createCaption",
            new MethodInvoker<HTMLTableElement, ScriptValue[], ScriptValue>() {
                @Override public ScriptValue invoke(HTMLTableElement x, ScriptValue[] y) {
                    return HTMLTableElementBinding.this.callCreateCaption(x, y);
                }
            });
        propertyRegistry.defineVoidMethod("deleteCaption",
            new ValueSetter<HTMLTableElement, ScriptValue[]>() {
                @Override public void set(HTMLTableElement x, ScriptValue[] y) {
                    HTMLTableElementBinding.this.callDeleteCaption(x, y);
                }
            });
        // insertRow and deleteRow are the only members whose arguments are actually read. Both
        // take the row index from the first script argument.
        propertyRegistry.defineMethod("insertRow",
            new MethodInvoker<HTMLTableElement, ScriptValue[], ScriptValue>() {
                @Override public ScriptValue invoke(HTMLTableElement x, ScriptValue[] y) {
                    return HTMLTableElementBinding.this.callInsertRow(x, y);
                }
            });
        propertyRegistry.defineVoidMethod("deleteRow",
            new ValueSetter<HTMLTableElement, ScriptValue[]>() {
                @Override public void set(HTMLTableElement x, ScriptValue[] y) {
                    HTMLTableElementBinding.this.callDeleteRow(x, y);
                }
            });
    }

    /**
     * The caption the element reports is narrowed with castAs. If castAs yields null, the script
     * sees null instead of a wrapper. Otherwise the node is wrapped with this binding's context
     * before it is returned.
     */
    private ScriptValue getCaption(HTMLTableElement target) {
        DOMObject obj = TypeHelper.castAs(target.getCaption(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, this.getContext()).asScriptValue() : null;
    }

    /**
     * Uses the same narrow-then-wrap path as getCaption, applied to the table head section.
     */
    private ScriptValue getTHead(HTMLTableElement target) {
        DOMObject obj = TypeHelper.castAs(target.getTHead(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, this.getContext()).asScriptValue() : null;
    }

    /**
     * Uses the same narrow-then-wrap path, applied to the table foot section.
     */
    private ScriptValue getTFoot(HTMLTableElement target) {
        DOMObject obj = TypeHelper.castAs(target.getTFoot(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, this.getContext()).asScriptValue() : null;
    }

    /**
     * The rows collection is exposed only if castAs turns it into a DOMObject. A collection type
     * that does not narrow that way reads as null from script.
     */
    private ScriptValue getRows(HTMLTableElement target) {
        DOMObject obj = TypeHelper.castAs(target.getRows(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, this.getContext()).asScriptValue() : null;
    }

    /**
     * Uses the same narrow-then-wrap path for the collection of body sections, so it has the same
     * null outcome when the cast yields nothing.
     */
    private ScriptValue getTBodies(HTMLTableElement target) {
        DOMObject obj = TypeHelper.castAs(target.getTBodies(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, this.getContext()).asScriptValue() : null;
    }

    private ScriptValue getAlign(HTMLTableElement target) {
        // The (Object) cast fixes the argument's static type, so overload resolution picks an
        // Object-accepting wrapValue whatever type the getter declares. The other string getters
        // below follow the same pattern.
        return wrapValue((Object) target.getAlign());
    }

    private void setAlign(HTMLTableElement target, ScriptValue value) {
        // value.toObject() first unwraps the script value to a Java object, and
        // Convert2.changeType then converts it to String. The explicit (String) cast is needed
        // because the setter takes a String. The other string setters repeat these steps
        // unchanged.
        target.setAlign((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getBgColor(HTMLTableElement target) {
        return wrapValue((Object) target.getBgColor());
    }

    private void setBgColor(HTMLTableElement target, ScriptValue value) {
        // Writes bgColor after the same toObject-then-changeType conversion to String.
        target.setBgColor((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getBorder(HTMLTableElement target) {
        return wrapValue((Object) target.getBorder());
    }

    private void setBorder(HTMLTableElement target, ScriptValue value) {
        // The border value is handled as a String here rather than a number, so a numeric script
        // value is converted by changeType before it is stored.
        target.setBorder((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getCellPadding(HTMLTableElement target) {
        return wrapValue((Object) target.getCellPadding());
    }

    private void setCellPadding(HTMLTableElement target, ScriptValue value) {
        // cellPadding is also converted to a String, following the border setter.
        target.setCellPadding((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getCellSpacing(HTMLTableElement target) {
        return wrapValue((Object) target.getCellSpacing());
    }

    private void setCellSpacing(HTMLTableElement target, ScriptValue value) {
        // cellSpacing is also converted to a String.
        target.setCellSpacing((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFrame(HTMLTableElement target) {
        return wrapValue((Object) target.getFrame());
    }

    private void setFrame(HTMLTableElement target, ScriptValue value) {
        // frame is converted to String and passed straight to the element. This binding applies no
        // check of its own on which values are allowed.
        target.setFrame((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getRules(HTMLTableElement target) {
        return wrapValue((Object) target.getRules());
    }

    private void setRules(HTMLTableElement target, ScriptValue value) {
        // rules follows the same pass-through conversion as frame.
        target.setRules((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSummary(HTMLTableElement target) {
        return wrapValue((Object) target.getSummary());
    }

    private void setSummary(HTMLTableElement target, ScriptValue value) {
        // summary is converted to String and stored by the element.
        target.setSummary((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getWidth(HTMLTableElement target) {
        return wrapValue((Object) target.getWidth());
    }

    private void setWidth(HTMLTableElement target, ScriptValue value) {
        // width is kept as a String, so script values are converted by changeType rather than
        // treated as numbers.
        target.setWidth((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The script argument array is ignored. The element's createTHead result is narrowed and
     * wrapped in the same way as the getters, so a null cast result reaches the script as null.
     */
    private ScriptValue callCreateTHead(HTMLTableElement target, ScriptValue[] scriptValues) {
        DOMObject result = TypeHelper.castAs(target.createTHead(), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, this.getContext()).asScriptValue() : null;
    }

    /**
     * The argument array is ignored and nothing is returned to the script. Removing the head,
     * including when there is none, is left to the element.
     */
    private void callDeleteTHead(HTMLTableElement target, ScriptValue[] scriptValues) {
        target.deleteTHead();
    }

    /**
     * Uses the same pattern as callCreateTHead for the foot section, again ignoring all arguments.
     */
    private ScriptValue callCreateTFoot(HTMLTableElement target, ScriptValue[] scriptValues) {
        DOMObject result = TypeHelper.castAs(target.createTFoot(), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, this.getContext()).asScriptValue() : null;
    }

    /**
     * Ignores the arguments and delegates removal of the foot entirely to the element.
     */
    private void callDeleteTFoot(HTMLTableElement target, ScriptValue[] scriptValues) {
        target.deleteTFoot();
    }

    /**
     * Ignores the arguments. The caption the element creates or returns is wrapped in the same way
     * as getCaption.
     */
    private ScriptValue callCreateCaption(HTMLTableElement target, ScriptValue[] scriptValues) {
        DOMObject result = TypeHelper.castAs(target.createCaption(), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, this.getContext()).asScriptValue() : null;
    }

    /**
     * Ignores the arguments and delegates caption removal to the element.
     */
    private void callDeleteCaption(HTMLTableElement target, ScriptValue[] scriptValues) {
        target.deleteCaption();
    }

    /**
     * Only scriptValues[0] is read, with no length check, so calling insertRow with no arguments
     * throws ArrayIndexOutOfBoundsException here. The argument is first reduced with toPrimitive,
     * converted by changeType to an int, unboxed to an Integer, and then read with intValue. For
     * example, a script argument of 2 reaches target.insertRow as the int 2. The new row is
     * narrowed to DOMObject and wrapped with the context, or null if the cast yields nothing.
     */
    private ScriptValue callInsertRow(HTMLTableElement target, ScriptValue[] scriptValues) {
        DOMObject result =
            TypeHelper.castAs(target.insertRow(TypeHelper.unbox(Convert2.changeType(
                scriptValues[0].toPrimitive(), TypeHelper.typeOf(int.class)), int.class).intValue()), DOMObject.class);
        return result != null ? DOMObjectWrapper.wrap(result, this.getContext()).asScriptValue() : null;
    }

    /**
     * Converts the first argument to an int in exactly the same way as callInsertRow, including
     * the same exception when no argument is given. Unlike insertRow, nothing is returned to the
     * script.
     */
    private void callDeleteRow(HTMLTableElement target, ScriptValue[] scriptValues) {
        target.deleteRow(TypeHelper.unbox(Convert2.changeType(
            scriptValues[0].toPrimitive(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }
}
