/*
 * Makes the x, y, x1 and y1 values of an absolute quadratic curveto segment readable and writable
 * from script, using the same scheme as the cubic binding. Each of the four named properties is
 * backed by an anonymous getter/setter pair that forwards to a private helper. Getters box the
 * stored float and pass it through toScriptValue. Setters convert the incoming script value to
 * float via Convert2.changeType and TypeHelper.unbox before calling the segment's setter. The
 * class declares no fields, so each access reads or writes the segment it is given.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * Script binding that exposes the x, y, x1 and y1 coordinates of an absolute quadratic curveto path segment.
 */
public class SVGCurvetoQuadraticAbsAccessor extends ElementBinding2<SVGPathSegCurvetoQuadraticAbs> {
    
    /**
     * The context is passed straight to ElementBinding2; nothing else is set up here.
     */
    public SVGCurvetoQuadraticAbsAccessor( HtmlContext context )
    {
        super( context );
    }
    
    @Override
    public String getName() {
        
        // Mirrors the wrapped class name SVGPathSegCurvetoQuadraticAbs.
        return "SVGPathSegCurvetoQuadraticAbs";
    }
    
    @Override
    public String getGroupName() {
        
        // Shares the group name used by the cubic relative binding.
        return "SVGPathSeg";
    }
    
    @Override
    protected void registerProperties( PropertyRegistry registry ) {
        
        // Same registration shape as the cubic binding, with the same argument 3. Only four
        // properties are registered because a quadratic segment has a single control point, x1/y1.
        registry.addProperty( "x", 3, new ValueGetter<SVGPathSegCurvetoQuadraticAbs, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoQuadraticAbs obj ) {
                
                return getX( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoQuadraticAbs, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoQuadraticAbs obj, ScriptValue value ) {
                
                setX( obj, value );
            }
        } );
        
        registry.addProperty( "y", 3, new ValueGetter<SVGPathSegCurvetoQuadraticAbs, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoQuadraticAbs obj ) {
                
                return getY( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoQuadraticAbs, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoQuadraticAbs obj, ScriptValue value ) {
                
                setY( obj, value );
            }
        } );
        
        // x1 and y1 hold the control point.
        registry.addProperty( "x1", 3, new ValueGetter<SVGPathSegCurvetoQuadraticAbs, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoQuadraticAbs obj ) {
                
                return getX1( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoQuadraticAbs, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoQuadraticAbs obj, ScriptValue value ) {
                
                setX1( obj, value );
            }
        } );
        
        registry.addProperty( "y1", 3, new ValueGetter<SVGPathSegCurvetoQuadraticAbs, ScriptValue>()
        {
            @Override
            public ScriptValue get( SVGPathSegCurvetoQuadraticAbs obj ) {
                
                return getY1( obj );
            }
        }, new ValueSetter<SVGPathSegCurvetoQuadraticAbs, ScriptValue>()
        {
            @Override
            public void set( SVGPathSegCurvetoQuadraticAbs obj, ScriptValue value ) {
                
                setY1( obj, value );
            }
        } );
    }
    
    private ScriptValue getX( SVGPathSegCurvetoQuadraticAbs obj ) {
        
        // Float.valueOf boxes the float, TypeHelper.box adapts it, and the inherited toScriptValue
        // wraps it for script.
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getX() ) ) );
    }
    
    private void setX( SVGPathSegCurvetoQuadraticAbs obj, ScriptValue value ) {
        
        // The chain runs inside out: toObject, then changeType to float, then unbox to Float, then
        // floatValue for the primitive setter.
        obj.setX( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
    
    private ScriptValue getY( SVGPathSegCurvetoQuadraticAbs obj ) {
        
        // Same read path as getX, for y.
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getY() ) ) );
    }
    
    private void setY( SVGPathSegCurvetoQuadraticAbs obj, ScriptValue value ) {
        
        // Same conversion chain as setX, storing y.
        obj.setY( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
    
    private ScriptValue getX1( SVGPathSegCurvetoQuadraticAbs obj ) {
        
        // Same read path, for the control point's x1.
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getX1() ) ) );
    }
    
    private void setX1( SVGPathSegCurvetoQuadraticAbs obj, ScriptValue value ) {
        
        obj.setX1( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
    
    private ScriptValue getY1( SVGPathSegCurvetoQuadraticAbs obj ) {
        
        return toScriptValue( TypeHelper.box( Float.valueOf( obj.getY1() ) ) );
    }
    
    private void setY1( SVGPathSegCurvetoQuadraticAbs obj, ScriptValue value ) {
        
        // Same conversion chain, storing y1; this is the last setter helper, matching the last
        // property registered.
        obj.setY1( TypeHelper.unbox(
                Convert2.changeType( value.toObject(), TypeHelper.typeOf( float.class ) ), float.class ).floatValue() );
    }
}
