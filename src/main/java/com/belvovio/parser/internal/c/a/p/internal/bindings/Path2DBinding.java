/*
 * Exposes the canvas Path2D type to scripts by binding a constructor and ten drawing methods to
 * script-visible names. registerMethods maps each name to a ValueSetter that forwards the raw
 * ScriptValue array to a private helper. The helper reads the arguments by position, converts
 * them, and calls the matching Path2D method. construct builds a new instance from script
 * arguments and wraps it for the owner HtmlContext. Each numeric argument goes through
 * Convert2.changeType to double and is then unboxed, and the trailing flag of arc and ellipse is
 * converted to boolean the same way.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.Path2D;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/**
 * Binding for Path2D objects; the generic parameter fixes the target type that every registered
 * ValueSetter receives as targetObject.
 */
public class Path2DBinding extends ElementBinding2<Path2D> {
    
    /**
     * The owner context is held by the superclass and read back through getOwnerContext() when
     * construct wraps a new path.
     */
    public Path2DBinding(HtmlContext ownerContext) { super(ownerContext); }
    
    /**
     * Name under which this binding identifies its script class.
     */
    @Override
    public String getClassName() { return "Path2D"; }
    
    /**
     * Each entry pairs a script method name with an anonymous ValueSetter. setValue returns
     * nothing, so none of these calls hands a value back to the script. Arguments beyond what a
     * helper reads are ignored, and too few make the helper's array access throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected void registerMethods(PropertyRegistry propertyRegistry){
        
        // addPath is the only registered method with an optional argument that is not chosen by an
        // exact count, so its helper tests args.length instead of indexing blindly.
        propertyRegistry.registerMethod("addPath", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                addPath(targetObject, value);
            }
        });
        
        // The closePath helper never reads its argument array, so any number of arguments is
        // accepted.
        propertyRegistry.registerMethod("closePath", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                closePath(targetObject, value);
            }
        });
        
        propertyRegistry.registerMethod("moveTo", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                moveTo(targetObject, value);
            }
        });
        
        propertyRegistry.registerMethod("lineTo", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                lineTo(targetObject, value);
            }
        });
        
        propertyRegistry.registerMethod("quadraticCurveTo", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                quadraticCurveTo(targetObject, value);
            }
        });
        
        propertyRegistry.registerMethod("bezierCurveTo", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                bezierCurveTo(targetObject, value);
            }
        });
        
        propertyRegistry.registerMethod("arcTo", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                arcTo(targetObject, value);
            }
        });
        
        propertyRegistry.registerMethod("rect", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                rect(targetObject, value);
            }
        });
        
        propertyRegistry.registerMethod("arc", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                arc(targetObject, value);
            }
        });
        
        propertyRegistry.registerMethod("ellipse", new ValueSetter<Path2D,ScriptValue[]>(){
            @Override
            public void setValue(Path2D targetObject, ScriptValue[] value){
                ellipse(targetObject, value);
            }
        });
    }
    
    /**
     * Returns a wrapped Path2D built from the script arguments. With no arguments an empty path is
     * made. Otherwise only args[0] is examined and any further arguments are ignored.
     */
    @Override
    protected ScriptValue construct(ScriptValue[] args) {
        
        Path2D result = null;
        // The switch only tells zero arguments apart from one or more.
        switch (args.length){
            case 0:{
                result = new Path2D();
                break;
            }
            default:{
                // Either copies an existing path or builds one from a string argument
                if(TypeHelper.isInstanceOf(args[0].getValue(), Path2D.class)){
                    Path2D inParam0 = (Path2D)args[0].getValue();
                    
                    result = new Path2D(inParam0);
                }
                // These are independent ifs rather than else-if. A Path2D argument takes the first
                // branch and a String the second, and a value of any other type leaves result
                // null.
                if(TypeHelper.isInstanceOf(args[0].getValue(), String.class)){
                    String inParam0 = (String)args[0].getValue();
                    
                    result = new Path2D(inParam0);
                }
                
                break;
            }
        }
        
        // When asType yields null, the method returns null instead of a wrapped value.
        DOMObject wrappedObject = TypeHelper.asType(result, DOMObject.class);
        // Wrapping ties the new object to the owner context and hands back its ScriptValue form.
        return wrappedObject != null ? DOMObjectWrapper.wrap(wrappedObject, getOwnerContext()).getScriptValue() : null;
    }
    
    /**
     * For example, addPath(other) has length 1, so null is passed, while addPath(other, m) casts
     * args[1] to SVGMatrix. Either cast throws ClassCastException when a non-null value of another
     * type is supplied.
     */
    private void addPath(Path2D self, ScriptValue[] args) {
        // The path argument is required. The matrix is optional and is passed as null when the
        // script omits it.
        self.addPath((Path2D)(args[0].getValue()), args.length > 1 ? (SVGMatrix)(args[1].getValue()) : null);
    }
    
    private void closePath(Path2D self, ScriptValue[] args) {
        self.closePath();
    }
    
    /**
     * Reads exactly two coordinates. Each value is converted to the double type, unboxed to a
     * Double, then read as a primitive. With a single argument, args[1] throws before the path is
     * touched.
     */
    private void moveTo(Path2D self, ScriptValue[] args) {
        self.moveTo(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue());
    }
    
    /**
     * Uses the same two-argument conversion as moveTo, with index 0 then index 1 passed in that
     * order.
     */
    private void lineTo(Path2D self, ScriptValue[] args) {
        self.lineTo(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue());
    }
    
    /**
     * Four numbers, indices 0 to 3, passed in script order. Java evaluates all four conversions
     * before the call, so a failing conversion leaves the path unchanged.
     */
    private void quadraticCurveTo(Path2D self, ScriptValue[] args) {
        self.quadraticCurveTo(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[2].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[3].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue());
    }
    
    /**
     * Six numbers, indices 0 to 5, in script order. Each argument is converted the same way, so a
     * failure in any one aborts the call before the path changes.
     */
    private void bezierCurveTo(Path2D self, ScriptValue[] args) {
        self.bezierCurveTo(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[2].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[3].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[4].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[5].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue());
    }
    
    /**
     * Five numbers, indices 0 to 4. Any sixth argument is ignored rather than rejected, unlike the
     * count check in arc.
     */
    private void arcTo(Path2D self, ScriptValue[] args) {
        self.arcTo(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[2].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[3].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[4].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue());
    }
    
    /**
     * Four numbers, indices 0 to 3, converted and passed in script order.
     */
    private void rect(Path2D self, ScriptValue[] args) {
        self.rect(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[2].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[3].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue());
    }
    
    /**
     * Dispatches on the exact argument count, because Path2D.arc is called here in a five-argument
     * form and a six-argument form whose last parameter is a boolean.
     */
    private void arc(Path2D self, ScriptValue[] args) {
        switch (args.length) {
            case 5: {
                self.arc(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[2].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[3].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[4].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue());
                break;
            }
            // Six arguments: the first five become doubles and args[5] goes through changeType
            // with the boolean type before being unboxed for the extra parameter.
            case 6: {
                self.arc(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[2].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[3].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[4].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[5].getValue(), TypeHelper.getType(boolean.class)), boolean.class).booleanValue());
                break;
            }
            // Any other count throws. For example, arc(1, 2, 3) has length 3 and fails with a
            // message carrying that count, so no partial arc is added.
            default: {
                throw new NotSupportedException2(StringHelper.format("Method Arc with {0} parameters is not implemented", new Object[]{TypeHelper.box(Integer.valueOf(args.length))}));
            }
        }
    }
    
    /**
     * Follows the same pattern as arc: either seven numbers, or seven numbers followed by a
     * boolean at index 7.
     */
    private void ellipse(Path2D self, ScriptValue[] args) {
        switch (args.length) {
            case 7: {
                self.ellipse(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[2].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[3].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[4].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[5].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[6].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue());
                break;
            }
            // Eight arguments: indices 0 to 6 are doubles and args[7] is converted to boolean.
            case 8: {
                self.ellipse(TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[2].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[3].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[4].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[5].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[6].getValue(), TypeHelper.getType(double.class)), double.class).doubleValue(), TypeHelper.unbox(Convert2.changeType(args[7].getValue(), TypeHelper.getType(boolean.class)), boolean.class).booleanValue());
                break;
            }
            // Counts other than 7 or 8, such as 6 or 9, throw NotSupportedException2 naming the
            // count, and ellipse is never called.
            default: {
                throw new NotSupportedException2(StringHelper.format("Method Ellipse with {0} parameters is not implemented", new Object[]{TypeHelper.box(Integer.valueOf(args.length))}));
            }
        }
    }
}
