/*
 * Makes the six coordinates of a relative cubic curveto segment readable and writable from script.
 * registerProperties pairs each property name with an anonymous getter and setter, and each of
 * those forwards to a private helper in this class that does the type conversion. Reads take the
 * segment's float, box it and pass it through toScriptValue. Writes take the script value's object
 * form, convert it to float with Convert2.changeType, unbox it and store it through the segment's
 * own setter. The class declares no fields, so every access goes straight to the segment passed
 * in.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * Script binding that exposes the x, y, x1, y1, x2 and y2 coordinates of a relative cubic curveto path segment.
 */
public class SVGCurvetoCubicRelAccessor extends ElementBinding2<SVGPathSegCurvetoCubicRel> {
    
    /**
     * The context goes unchanged to ElementBinding2; this binding keeps no state of its own.
     */
    public SVGCurvetoCubicRelAccessor( HtmlContext context )
    {
        super( context );
    }
    
    @Override
    public String getName() {
        
        // Matches the simple name of the wrapped segment class, so the name and the generic type
        // argument must be changed together.
        return "SVGPathSegCurvetoCubicRel";
    }
    
    @Override
    public String getGroupName() {
        
        // Both path segment bindings in this document return this same group name.
        return "SVGPathSeg";
    }
    
    @Override
    protected void registerProperties( PropertyRegistry registry ) {
        
        // Each call passes a property name, the same argument 3, and a getter/setter pair. The
        // anonymous classes are inner classes of this binding, so they can reach its private
        // helpers.
        registry.addProperty( "x", 3, new ValueGetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoCubicRel obj ) {
                
                return getX( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
                
                setX( obj, value );
            }
        } );
        
        registry.addProperty( "y", 3, new ValueGetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoCubicRel obj ) {
                
                return getY( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
                
                setY( obj, value );
            }
        } );
        
        // In SVG cubic segments, x1/y1 and x2/y2 are the two control points and x/y the end point.
        // Here all six are plain floats handled the same way, so no ordering between them is
        // enforced.
        registry.addProperty( "x1", 3, new ValueGetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoCubicRel obj ) {
                
                return getX1( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
                
                setX1( obj, value );
            }
        } );
        
        registry.addProperty( "y1", 3, new ValueGetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoCubicRel obj ) {
                
                return getY1( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
                
                setY1( obj, value );
            }
        } );
        
        registry.addProperty( "x2", 3, new ValueGetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoCubicRel obj ) {
                
                return getX2( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
                
                setX2( obj, value );
            }
        } );
        
        registry.addProperty( "y2", 3, new ValueGetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoCubicRel obj ) {
                
                return getY2( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoCubicRel, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
                
                setY2( obj, value );
            }
        } );
    }
    
    private ScriptValue getX( SVGPathSegCurvetoCubicRel obj ) {
        
        // Float.valueOf boxes the primitive before TypeHelper.box. No import or declaration here
        // supplies toScriptValue, so it is inherited from ElementBinding2 or above.
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getX() ) ) );
    }
    
    private void setX( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
        
        // The steps run inside out. value.toObject() gives the raw object, Convert2.changeType
        // coerces it to the float type, TypeHelper.unbox yields a Float, and floatValue() produces
        // the primitive handed to setX.
        obj.setX( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
    
    private ScriptValue getY( SVGPathSegCurvetoCubicRel obj ) {
        
        // Same read path as getX, applied to y.
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getY() ) ) );
    }
    
    private void setY( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
        
        // Same conversion chain as setX; only the target setter differs.
        obj.setY( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
    
    private ScriptValue getX1( SVGPathSegCurvetoCubicRel obj ) {
        
        // Same read path, applied to the first control point's x.
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getX1() ) ) );
    }
    
    private void setX1( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
        
        obj.setX1( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
    
    private ScriptValue getY1( SVGPathSegCurvetoCubicRel obj ) {
        
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getY1() ) ) );
    }
    
    private void setY1( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
        
        // Same conversion chain, storing y1.
        obj.setY1( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
    
    private ScriptValue getX2( SVGPathSegCurvetoCubicRel obj ) {
        
        // Same read path, applied to x2.
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getX2() ) ) );
    }
    
    private void setX2( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
        
        obj.setX2( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
    
    private ScriptValue getY2( SVGPathSegCurvetoCubicRel obj ) {
        
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getY2() ) ) );
    }
    
    private void setY2( SVGPathSegCurvetoCubicRel obj, ScriptValue value ) {
        
        // Same conversion chain, storing y2; this is the last of the six setter helpers.
        obj.setY2( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
}
