/*
 * Holds one color for a slide element in one of six stored forms selected by colorType: RGB bytes
 * (0), RGB fractions (1), HSL (2), scheme (3), system (4) and preset (5), with -1 meaning
 * undefined. For forms 0–2 the three channel fields hold the components, and for forms 3–5
 * colorIndex selects a scheme slot or a palette entry. getColor, getColorValue and the InSlide
 * variants resolve the stored form to fractional RGB through resolveRgb or resolveRgbInSlide, then
 * apply the colorTransform operations before producing a Color2 or AWT color. Setters for one form
 * first call setColorType to convert the current color into that form, then overwrite one
 * component. Mutators call markChanged, and getVersion adds that counter to the transform's own
 * version.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SystemColors;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.Color;

final class SlideColorFormat implements IColorFormat, Versioned {
    /**
     * Slide component cached by getSlideComponent after walking up from parent; setParent clears
     * it so the next lookup starts from the new parent.
     */
    private ISlideComponent slideComponent;
    /**
     * Ancestor cached by getParent_IPresentationComponent; it is filled on first successful lookup
     * and setParent does not clear it.
     */
    private IPresentationComponent parentComponent;

    /**
     * Start of the containment chain, used both for ancestor lookups and for the upward search for
     * an enclosing Chart when resolving scheme colors.
     */
    private ParentContainer parent;
    /**
     * State object whose stored Color2 is reset when switching to an indexed form, copied by
     * copyFields, and compared in equals for types 3 to 5; it may be shared with the caller that
     * passed it in.
     */
    private ColorState colorState;
    /**
     * Form code: -1 undefined, 0 RGB bytes, 1 RGB fractions, 2 HSL, 3 scheme, 4 system, 5 preset;
     * any other value resolves to NaN channels.
     */
    private int colorType;
    /**
     * Only meaningful for types 3 to 5; the matching getters return -1 whenever colorType is not
     * their own type.
     */
    private int colorIndex;
    /**
     * Red 0–255 for type 0, red 0–1 for type 1, hue in degrees for type 2; NaN after an empty
     * color is set.
     */
    private float channel1;
    private float channel2;
    private float channel3;
    /**
     * Ordered list of operations applied to the resolved RGB on output; it is never replaced, only
     * cleared, added to or assigned into.
     */
    private final ColorOperationCollection colorTransform;

    /**
     * Raw change counter; read only through getVersion, which folds in the transform's counter.
     */
    private long version;

    /**
     * Every other constructor chains here, so each instance starts undefined with an empty
     * transform before any value is set.
     */
    SlideColorFormat( ParentContainer parent, ColorState state )
    {
        this.parent = parent;

        // The field starts at 0, so -1 differs and passes the early return; -1 matches no switch
        // case, so only the type and version change, which is why this can run before colorState
        // is assigned.
        setColorType( -1 );

        colorTransform = new ColorOperationCollection();

        // Without a state a new ColorState bound to this instance is created; a passed state is
        // kept by reference, not copied.
        colorState = (state != null) ? state : new ColorState( this );
        if ( state != null )
            colorState = ( new ColorState[] { colorState } )[0];
    }

    /**
     * Because the type is still -1 when setPresetColor runs, a presetId of -1 takes the non-preset
     * path and yields opaque black RGB rather than an undefined color.
     */
    SlideColorFormat( ParentContainer parent, int presetId, ColorState state )
    {
        this( parent, state );
        setPresetColor( presetId );
    }

    /**
     * The type is -1 when setSchemeColor runs, so even schemeId -1 switches to type 3 and is
     * stored as the index, after which getSchemeColor returns -1.
     */
    SlideColorFormat( ParentContainer parent, int schemeId, ColorState state, boolean isScheme )
    {
        this( parent, state );
        setSchemeColor( schemeId );
    }

    /**
     * The copy keeps later changes to the caller's Color2 from reaching this instance;
     * setColorValue then chooses RGB bytes or the empty path.
     */
    SlideColorFormat( ParentContainer parent, Color2 color, ColorState state )
    {
        this( parent, state );
        setColorValue( color.copy() );
    }

    /**
     * Goes through getColorValue, so the transform is applied before conversion to an AWT color.
     */
    @Override
    public final Color getColor()
    {
        return Color2.toAwtColor( getColorValue() );
    }

    /**
     * Resolves with no current color, so scheme slot 12 falls through to the theme lookup instead
     * of reusing an inherited color.
     */
    Color2 getColorValue()
    {
        RenderContext3 rc = getRgbValue();
        colorTransform.applyTo( rc );
        return rc.toDrawingColor();
    }

    @Override
    public final void setColor( Color value )
    {
        setColorValue( Color2.fromAwtColor( value ) );
    }

    /**
     * Stores a Color2 as RGB bytes with any non-opaque alpha moved into the transform, or marks
     * the color empty.
     */
    void setColorValue( Color2 color )
    {
        if ( color.isEmpty() )
        {
            // The empty path leaves colorType and the existing transform operations unchanged and
            // only appends another operation.
            channel3 = channel2 = channel1 = Float.NaN;
            // Operation code 5 is the same one the other branch uses to carry alpha, here with 0
            // so an empty color resolves fully transparent.
            getColorTransform().add( 5, 0.0F );
        }
        else
        {
            colorType = 0;
            // The mask turns signed bytes into 0–255, so a stored byte of -1 becomes channel value
            // 255.
            channel1 = color.getR() & 0xff;
            channel2 = color.getG() & 0xff;
            channel3 = color.getB() & 0xff;
            // Clearing first means a new opaque color drops every earlier operation, not only a
            // previous alpha.
            getColorTransform().clear();
            // Alpha 255 adds nothing; alpha 128 adds operation 5 with 128/255, about 0.502.
            if ( (color.getA() & 0xff) != 255 )
                getColorTransform().add( 5, (color.getA() & 0xff) / 255.0f );
        }
        this.markChanged();
    }

    @Override
    public final int getColorType()
    {
        return colorType;
    }

    /**
     * Converts the current color into the requested form so the visible color is kept where
     * possible; requesting the current type returns without touching the version.
     */
    @Override
    public final void setColorType( int newType )
    {
        if ( colorType == newType )
            return; // no type change

        switch ( newType )
        {
            case 3: // scheme
            case 4: // system
            case 5: // preset
                // fallback to no color
                colorIndex = 0;
                // Indexed forms cannot be derived from RGB, so the index restarts at 0 and the
                // state color is emptied; callers such as setPresetColor write the real index
                // right after.
                getColorState().setColor( new Color2() );
                break;
            case 0: // RGB bytes
                // transform color to RGB byte components
            {
                // Conversions read the color while colorType still holds the old code, so they
                // must run before the assignment below. The value excludes the transform, which
                // stays in place and is applied on output.
                RenderContext3 rc = getRgbValue();
                // Example: a resolved red of 0.2 becomes round(51.0) = 51; channels that resolve
                // to NaN stay NaN.
                channel1 = (float) MathHelper.round( rc.red * 255f );
                channel2 = (float) MathHelper.round( rc.green * 255f );
                channel3 = (float) MathHelper.round( rc.blue * 255f );
            }
            break;
            case 1: // RGB percentage
                // transform color to RGB float components
            {
                // Copies fractions straight from the resolved color, so no rounding happens when
                // switching to type 1.
                RenderContext3 rc = getRgbValue();
                channel1 = rc.red;
                channel2 = rc.green;
                channel3 = rc.blue;
            }
            break;
            case 2: // HSL
                // transform color to HSL components
            {
                RenderContext3 rc = getRgbValue();
                // Single-element arrays act as out parameters for rgbToHsl, seeded with the
                // current channels.
                float[] hue = new float[] { channel1 };
                float[] saturation = new float[] { channel2 };
                float[] luminance = new float[] { channel3 };
                ColorFormat.rgbToHsl( rc.red, rc.green, rc.blue, hue, saturation, luminance );
                channel1 = hue[0];
                channel2 = saturation[0];
                channel3 = luminance[0];
            }
            break;
        }
        // Assigned after the switch because every conversion above resolves the color using the
        // old type code.
        colorType = newType;
        this.markChanged();
    }

    @Override
    public final int getPresetColor()
    {
        // Reports -1 for any non-preset type even if colorIndex still holds a value from an
        // earlier preset.
        if ( colorType != 5 )
            return -1;
        return colorIndex;
    }

    @Override
    public final void setPresetColor( int value )
    {
        // On a preset, -1 converts it to RGB bytes that keep the palette color; on any other type
        // it replaces the color with opaque black and clears the transform.
        if ( value == -1 ) // convert to empty color
        {
            if ( colorType == 5 )
                setColorType( 0 ); // convert to RGB color
            else
                setColorValue( Color2.getBlack().copy() ); // set black color
            return;
        }
        // Switching resets the index to 0 before the new value is written below.
        if ( colorType != 5 )
            setColorType( 5 );
        colorIndex = value;
        this.markChanged();
    }

    @Override
    public final int getSystemColor()
    {
        if ( colorType != 4 )
            return -1;
        return colorIndex;
    }

    @Override
    public final void setSystemColor( int value )
    {
        // -1 only converts to RGB when the color is already a system color; otherwise -1 is stored
        // as an index after the switch to type 4.
        if ( value == -1 && colorType == 4 )
        {
            // convert to empty color
            setColorType( 0 );
            return;
        }
        if ( colorType != 4 )
            setColorType( 4 );
        colorIndex = value;
        this.markChanged();
    }

    @Override
    public final int getSchemeColor()
    {
        if ( colorType != 3 )
            return -1;
        return colorIndex;
    }

    @Override
    public final void setSchemeColor( int value )
    {
        // Same rule as setSystemColor: -1 converts an existing scheme color to RGB and is
        // otherwise stored as the scheme index.
        if ( value == -1 && colorType == 3 )
        {
            // convert to empty color
            setColorType( 0 );
            return;
        }
        if ( colorType != 3 )
            setColorType( 3 );
        colorIndex = value;
        this.markChanged();
    }

    @Override
    public final byte getR()
    {
        // Type 0 reads the stored channel directly; other types go through getColorBytes; neither
        // path applies colorTransform.
        if ( colorType == 0 )
            return ObjectCasts.toByte( Float.valueOf( channel1 ), 13 );
        return getColorBytes().getR();
    }

    @Override
    public final void setR( byte value )
    {
        // Switching first leaves the other two channels holding the converted byte values, so only
        // red changes.
        if ( colorType != 0 )
            setColorType( 0 );
        // value & 0xff already lies in 0–255, so the clamp keeps the stored range for type 0.
        channel1 = RenderContext3.clamp( value & 0xff, 0.0F, 255.0F );
        this.markChanged();
    }

    @Override
    public final byte getG()
    {
        // Same rule as getR: direct channel for type 0, otherwise resolved bytes without the
        // transform.
        if ( colorType == 0 )
            return ObjectCasts.toByte( Float.valueOf( channel2 ), 13 );
        return getColorBytes().getG();
    }

    @Override
    public final void setG( byte value )
    {
        if ( colorType != 0 )
            setColorType( 0 );
        channel2 = RenderContext3.clamp( value & 0xff, 0.0F, 255.0F );
        this.markChanged();
    }

    @Override
    public final byte getB()
    {
        // Same rule as getR for the blue channel.
        if ( colorType == 0 )
            return ObjectCasts.toByte( Float.valueOf( channel3 ), 13 );
        return getColorBytes().getB();
    }

    @Override
    public final void setB( byte value )
    {
        if ( colorType != 0 )
            setColorType( 0 );
        channel3 = RenderContext3.clamp( value & 0xff, 0.0F, 255.0F );
        this.markChanged();
    }

    @Override
    public final float getFloatR()
    {
        // Type 1 returns the stored fraction; other types return the resolved red without applying
        // colorTransform.
        if ( colorType == 1 )
            return channel1;

        // convert color to RGB space
        return getRgbValue().red;
    }

    @Override
    public final void setFloatR( float value )
    {
        if ( colorType != 1 )
            setColorType( 1 );
        // Fractions are clamped, e.g. 1.5 is stored as 1 and -0.2 as 0.
        channel1 = RenderContext3.clamp( value, 0f, 1f );
        this.markChanged();
    }

    @Override
    public final float getFloatG()
    {
        // Same rule as getFloatR for green.
        if ( colorType == 1 )
            return channel2;

        // convert color to RGB space
        return getRgbValue().green;
    }

    @Override
    public final void setFloatG( float value )
    {
        if ( colorType != 1 )
            setColorType( 1 );
        channel2 = RenderContext3.clamp( value, 0f, 1f );
        this.markChanged();
    }

    @Override
    public final float getFloatB()
    {
        // Same rule as getFloatR for blue.
        if ( colorType == 1 )
            return channel3;

        // convert color to RGB space
        return getRgbValue().blue;
    }

    @Override
    public final void setFloatB( float value )
    {
        if ( colorType != 1 )
            setColorType( 1 );
        channel3 = RenderContext3.clamp( value, 0f, 1f );
        this.markChanged();
    }

    @Override
    public final float getHue()
    {
        // Type 2 returns the stored hue; other types compute it from the resolved RGB, which
        // excludes the transform.
        if ( colorType == 2 )
            return channel1;

        // convert color to HSL space
        RenderContext3 rc = getRgbValue();
        return ColorFormat.hueOf( rc.red, rc.green, rc.blue );
    }

    @Override
    public final void setHue( float value )
    {
        if ( colorType != 2 )
            setColorType( 2 );
        // Java's remainder keeps the sign, so -30 stays -30 and the next line lifts it to 330; 725
        // becomes 5.
        value = value % 360;
        if ( value < 0 ) value += 360;
        channel1 = value;
        this.markChanged();
    }

    @Override
    public final float getSaturation()
    {
        // Type 2 returns the stored saturation; other types derive it from the untransformed RGB.
        if ( colorType == 2 )
            return channel2;

        // convert color to HSL space
        RenderContext3 rc = getRgbValue();
        return ColorFormat.saturationOf( rc.red, rc.green, rc.blue );
    }

    @Override
    public final void setSaturation( float value )
    {
        if ( colorType != 2 )
            setColorType( 2 );
        // Clamped to 0–1 like the RGB fractions.
        channel2 = RenderContext3.clamp( value, 0f, 1f );
        this.markChanged();
    }

    @Override
    public final float getLuminance()
    {
        // Type 2 returns the stored luminance; other types derive it from the untransformed RGB.
        if ( colorType == 2 )
            return channel3;

        // convert color to HSL space
        RenderContext3 rc = getRgbValue();
        return ColorFormat.luminanceOf( rc.red, rc.green, rc.blue );
    }

    @Override
    public final void setLuminance( float value )
    {
        if ( colorType != 2 )
            setColorType( 2 );
        channel3 = RenderContext3.clamp( value, 0f, 1f );
        this.markChanged();
    }

    @Override
    public final IColorOperationCollection getColorTransform()
    {
        // Returns the live collection, so callers that add operations change this color's output
        // and raise getVersion.
        return colorTransform;
    }

    @Override
    public final String toString( int format )
    {
        // Only format 0 is supported and gives the name or hex text from formatName; any other
        // value throws.
        switch ( format )
        {
            case 0:
                return formatName();
            default:
                throw new IndexOutOfRangeException();
        }
    }

    @Override
    public final void copyFrom( IColorFormat color )
    {
        // Goes through assignFrom so the copy also bumps the version.
        this.assignFrom( color );
    }

    final ISlideComponent getSlideComponent()
    {
        // A failed lookup leaves the field null, so the search up the parent chain repeats on each
        // call until a component is found.
        if ( slideComponent == null )
        {
            ISlideComponent[] outSlideComponent = new ISlideComponent[] { slideComponent };
            SlideRef[] outRefSlide = new SlideRef[] { null };
            AncestorFinder.findSlideComponent( parent, outSlideComponent, outRefSlide );
            slideComponent = outSlideComponent[0];
        }
        return slideComponent;
    }

    final BaseSlide getSlide2()
    {
        BaseSlide slide = null;
        // Null when no slide component is found; scheme resolution and formatName then fall back
        // to black.
        if ( (getSlideComponent() != null) )
            slide = (BaseSlide) getSlideComponent().getSlide();
        return slide;
    }

    final ColorState getColorState()
    {
        return colorState;
    }

    final RenderContext3 getRgbValue()
    {
        // Untransformed fractional RGB; setColorType and the channel getters depend on the
        // transform being left out here.
        return resolveRgb( (RenderContext3) null );
    }

    final Color2 getColorBytes()
    {
        // Builds opaque bytes from the untransformed color: NaN becomes 0, each fraction is scaled
        // by 255, clamped and rounded, so 1.2 gives 306 clamped to 255 and an empty color gives
        // black.
        RenderContext3 rc = getRgbValue();
        return Color2.fromArgb(
                ObjectCasts.toInt32(
                        Double.valueOf( MathHelper.round(
                                RenderContext3.clamp( ( !FloatHelper.isNaN( rc.red ) ? rc.red : 0 ) * 255f, 0, 255 )
                        ) ), 14
                ),
                ObjectCasts.toInt32(
                        Double.valueOf( MathHelper.round(
                                RenderContext3.clamp( ( !FloatHelper.isNaN( rc.green ) ? rc.green : 0 ) * 255f, 0, 255 )
                        ) ), 14
                ),
                ObjectCasts.toInt32(
                        Double.valueOf( MathHelper.round(
                                RenderContext3.clamp( ( !FloatHelper.isNaN( rc.blue ) ? rc.blue : 0 ) * 255f, 0, 255 )
                        ) ), 14
                )
        );
    }

    final void assignFrom( IColorFormat color )
    {
        // Separated from copyFields so callers that copy without a version bump can use copyFields
        // alone.
        copyFields( color );
        this.markChanged();
    }

    /**
     * The source must be a SlideColorFormat because its private fields are read directly; the cast
     * fails for other IColorFormat types.
     */
    final void copyFields( IColorFormat color )
    {
        SlideColorFormat from = (SlideColorFormat) color;
        this.channel1 = from.channel1;
        this.channel2 = from.channel2;
        this.channel3 = from.channel3;
        this.colorType = from.getColorType();
        this.colorIndex = from.colorIndex;
        // Writes a copy of the source's state color into this instance's state object, which may
        // be shared with others.
        getColorState().setColor( from.getColorState().getColor().copy() );
        // Replaces the operations in place so the transform object referenced by this instance
        // stays the same.
        this.colorTransform.assign( (ColorOperationCollection) color.getColorTransform(), true );
    }

    final void copyFields( Color2 color )
    {
        // setColorValue already bumps the version, so this records a second change.
        setColorValue( color.copy() );
        this.markChanged();
    }

    /**
     * Keeps colorIndex and the state color; only the type, channels and transform are reset, so
     * isUndefined becomes true.
     */
    final void reset()
    {
        this.colorType = -1;
        this.channel3 = this.channel2 = this.channel1 = 0f;
        this.colorTransform.clear();
        this.markChanged();
    }

    /**
     * Maps the stored form to fractional RGB without applying the transform; currentColor is only
     * used for scheme slot 12.
     */
    final RenderContext3 resolveRgb( RenderContext3 currentColor )
    {
        switch ( colorType )
        {
            case 0: // RGB bytes
                return new RenderContext3( channel1 / 255f, channel2 / 255f, channel3 / 255f );
            case 1: // RGB percentage
                return new RenderContext3( channel1, channel2, channel3 );
            case 2: // HSL
                return ColorFormat.hslToRgb(
                        channel1, channel2, channel3
                );
            case 3: // scheme
            {
                // Captured before the branches, since the chart path and slide path both re-read
                // the index.
                int schemeColorIndex = getSchemeColor();

                // See if there is a chart with a custom color scheme
                ParentContainer _part = parent;
                // Climbs the parent chain until a Chart is found or the chain ends.
                while ( _part != null && !ObjectCasts.isInstanceOf( _part, Chart.class ) )
                    _part = _part.getParent_Immediate();

                // We have a chart with a custom theme/color scheme so lets use that
                if ( ObjectCasts.isInstanceOf( _part, Chart.class )
                        && ( ( (Chart) _part ).getColorMap().hasCustomColors()
                        || ( ( (Chart) _part ).getThemeManager().isOverrideThemeEnabled() ) ) )
                {
                    // The chart first remaps the scheme index into its own slot numbering, then
                    // resolves that slot.
                    byte schemeClrIndex = ( (Chart) _part ).getColorMap().mapSchemeColor( getSchemeColor() );
                    return new RenderContext3( ( (Chart) _part ).resolveSchemeColor( schemeClrIndex ).copy() );
                }

                // scheme color 12 takes the passed-in current color
                if ( schemeColorIndex == 12
                        && currentColor != null )
                    return new RenderContext3( currentColor );

                // resolve scheme color in current theme
                BaseSlide slide    = getSlide2();
                // Looks up the slide's parent, and one level further when that parent is itself a
                // slide; the scheme color is read from the current slide only if that final
                // ancestor exists.
                IPresentationComponent master = (slide != null) ? slide.getParentSlide() : null;
                if ( ObjectCasts.isInstanceOf( master, BaseSlide.class ) )
                    master = ( (BaseSlide) master ).getParentSlide();
                if ( master != null )
                    return slide.getSchemeColorFormat( getSchemeColor() ).toRgb();

                // With no chart override and no resolvable ancestor, scheme colors resolve to
                // opaque black.
                return new RenderContext3( 0f, 0f, 0f );
            }
            case 4: // system
                // Only the low seven bits select the entry, e.g. index 0x85 reads entry 5.
                return new RenderContext3( systemPalette[colorIndex & 0x7f] );
            case 5: // preset
                // The preset index is used as given; setColorType leaves it at 0 until a setter
                // writes the real value.
                return new RenderContext3( presetPalette[colorIndex] );
        }
        // Undefined or unknown types give NaN channels, which getColorBytes turns into black.
        return new RenderContext3( Float.NaN, Float.NaN, Float.NaN );
    }

    /**
     * Same steps as resolveRgb, except the scheme path uses the given slide rather than the one
     * found through getSlideComponent; the slide must be a BaseSlide.
     */
    final RenderContext3 resolveRgbInSlide(
            IBaseSlide slide,
            RenderContext3 currentColor )
    {
        switch ( colorType )
        {
            case 0: // RGB bytes
                return new RenderContext3( channel1 / 255f, channel2 / 255f, channel3 / 255f );
            case 1: // RGB percentage
                return new RenderContext3( channel1, channel2, channel3 );
            case 2: // HSL
                return ColorFormat.hslToRgb(
                        channel1, channel2, channel3
                );
            case 3: // scheme
            {
                int schemeColorIndex = getSchemeColor();

                // See if there is a chart with a custom color scheme
                ParentContainer _part = parent;
                while ( _part != null && !ObjectCasts.isInstanceOf( _part, Chart.class ) )
                    _part = _part.getParent_Immediate();

                // We have a chart with a custom theme/color scheme so lets use that
                if ( ObjectCasts.isInstanceOf( _part, Chart.class )
                        && ( ( (Chart) _part ).getColorMap().hasCustomColors()
                        || ( ( (Chart) _part ).getThemeManager().isOverrideThemeEnabled() ) ) )
                {
                    byte schemeClrIndex = ( (Chart) _part ).getColorMap().mapSchemeColor( getSchemeColor() );
                    return new RenderContext3( ( (Chart) _part ).resolveSchemeColor( schemeClrIndex ).copy() );
                }

                // scheme color 12 takes the passed-in current color
                if ( schemeColorIndex == 12
                        && currentColor != null )
                    return new RenderContext3( currentColor );

                // resolve scheme color in current theme
                IPresentationComponent master =
                        ( slide != null ) ? ( (BaseSlide) slide ).getParentSlide() : null;
                if ( ObjectCasts.isInstanceOf( master, BaseSlide.class ) )
                    master = ( (BaseSlide)master).getParentSlide();
                // As in resolveRgb, the ancestor only gates the lookup; the given slide supplies
                // the scheme color.
                if ( master != null )
                    return ( (BaseSlide) slide ).getSchemeColorFormat( getSchemeColor() ).toRgb();

                return new RenderContext3( 0f, 0f, 0f );
            }
            case 4: // system
                return new RenderContext3( systemPalette[colorIndex & 0x7f] );
            case 5: // preset
                return new RenderContext3( presetPalette[colorIndex] );
        }
        return new RenderContext3( Float.NaN, Float.NaN, Float.NaN );
    }

    final RenderContext3 resolveRgbForSlide( IBaseSlide slide )
    {
        // Passes no current color, so scheme slot 12 resolves through the theme, then applies the
        // transform.
        RenderContext3 rc = resolveRgbInSlide( slide, (RenderContext3) null );
        colorTransform.applyTo( rc );
        return rc;
    }

    final RenderContext3 getRgbInSlide( IBaseSlide slide, RenderContext3 currentRgb )
    {
        // Unlike resolveRgbForSlide, the caller's current color is passed through for scheme slot
        // 12.
        RenderContext3 resolvedColor = resolveRgbInSlide( slide, currentRgb );
        colorTransform.applyTo( resolvedColor );
        return resolvedColor;
    }

    final Color2 getColorValueInSlide( IBaseSlide slide, RenderContext3 currentRgb )
    {
        // Same as getRgbInSlide with a final conversion to Color2.
        RenderContext3 resolvedColor = resolveRgbInSlide( slide, currentRgb );
        colorTransform.applyTo( resolvedColor );
        return resolvedColor.toDrawingColor();
    }

    final Color2 toColorValue( RenderContext3 currentRgb )
    {
        // Resolves against the slide found from parent rather than a given one, then applies the
        // transform.
        RenderContext3 resolvedColor = resolveRgb( currentRgb );
        colorTransform.applyTo( resolvedColor );
        return resolvedColor.toDrawingColor();
    }

    /**
     * Writes the channels and type without conversion or clamping; colorIndex, state and transform
     * are left as they were.
     */
    final void setRawValues(
            float channel1,
            float channel2,
            float channel3,
            int colorType )
    {
        this.channel1 = channel1;
        this.channel2 = channel2;
        this.channel3 = channel3;
        this.colorType = colorType;
        this.markChanged();
    }

    final void setIndexedColor(
            int colorIndex,
            Color2 resolvedRgb )
    {
        // Mirrors setSystemColor, but also stores the resolved RGB in the state so equals can
        // compare it.
        if ( colorIndex == -1
                && colorType == 4 )
        {
            setColorType( 0 );
            return;
        }

        if ( colorType != 4 )
            setColorType( 4 );
        this.colorIndex = colorIndex;
        getColorState().setColor( resolvedRgb.copy() );
        this.markChanged();
    }

    /**
     * Only slideComponent is invalidated; parentComponent keeps its cached value.
     */
    final void setParent( ParentContainer parent )
    {
        this.parent = parent;
        slideComponent = null; // re-calculate
        this.markChanged();
    }

    @Override
    public final long getVersion()
    {
        // Both counters are read as unsigned 32-bit values and the sum wraps modulo 2^32, e.g. 3
        // and 4 give 7; an increment of either counter changes the result.
        return (version & 0xffffffffL) + (colorTransform.getVersion() & 0xffffffffL) & 0xffffffffL;
    }

    private void markChanged()
    {
        version++;
    }

    /**
     * Builds a preset name or #rrggbb text, plus " [n]" when the color is an unmodified scheme
     * color.
     */
    private String formatName()
    {
        TextBuilder sb = new TextBuilder();

        // check if the color can be mapped to a theme scheme color
        String presetName = null;
        int schemeKey = -1;
        IColorFormat color = this;
        // A scheme color is replaced by the slide's format for that slot, so a theme entry that is
        // a named preset can still print by name.
        if ( color.getColorType() == 3 )
        {
            schemeKey = color.getSchemeColor();
            BaseSlide slide = this.getSlide2();
            IPresentationComponent theme = null;
            if ( slide != null )
                theme = slide.getParentSlide();

            if ( ( theme != null ) )
                color = slide.getSchemeColorFormat( color.getSchemeColor() );
            else
                // No scheme found: assume black
                color = new SlideColorFormat( null, Color2.getBlack().copy(), (ColorState) null );
        }

        // preset colors with a known name
        if ( color.getColorType() == 5 )
        {
            // Only these sixteen preset indexes carry a name; any other preset prints as hex.
            switch ( color.getPresetColor() )
            {
                case 2:
                    presetName = "aqua";
                    break;
                case 7:
                    presetName = "black";
                    break;
                case 9:
                    presetName = "blue";
                    break;
                case 45:
                    presetName = "fuchsia";
                    break;
                case 50:
                    presetName = "gray";
                    break;
                case 51:
                    presetName = "green";
                    break;
                case 76:
                    presetName = "lime";
                    break;
                case 80:
                    presetName = "maroon";
                    break;
                case 95:
                    presetName = "navy";
                    break;
                case 97:
                    presetName = "olive";
                    break;
                case 112:
                    presetName = "purple";
                    break;
                case 113:
                    presetName = "red";
                    break;
                case 122:
                    presetName = "silver";
                    break;
                case 130:
                    presetName = "teal";
                    break;
                case 136:
                    presetName = "white";
                    break;
                case 138:
                    presetName = "yellow";
                    break;
            }
        }

        // any color modifiers?
        if ( presetName != null || schemeKey >= 0 )
        {
            boolean modifiers = false;
            for ( int i = 0; i < getColorTransform().size(); i++ )
                if (
                        !( (ColorOperation) getColorTransform().get_Item( i ) ).isClampOperation() )
                {
                    modifiers = true;
                    break;
                }
            // Skipped when no scheme lookup happened, since color is still this instance.
            if ( !modifiers
                    && color != this )
                for ( int i = 0; i < color.getColorTransform().size(); i++ )
                    if ( !( (ColorOperation) color.getColorTransform().get_Item( i ) ).isClampOperation() )
                    {
                        modifiers = true;
                        break;
                    }

            if ( modifiers )
            {
                presetName = null;
                schemeKey = -1;
            }
        }

        // BLACK is passed as the current color, so scheme slot 12 prints as black; the output
        // always comes from this instance with its transform applied.
        Color2 rgb = toColorValue( RenderContext3.BLACK ).copy();

        // known name?
        if ( presetName != null )
        {
            sb.append( presetName );
        }
        else
        {
            // Each byte prints as two hex digits, e.g. bytes 255, 0, 128 become #ff0080.
            sb.appendFormat( "#{0:x2}{1:x2}{2:x2}",
                    new Object[] { Byte.valueOf( rgb.getR() ), Byte.valueOf( rgb.getG() ), Byte.valueOf( rgb.getB() ) } );
        }

        // scheme mapping
        if ( schemeKey >= 0 )
        {
            // A scheme key of 5 with a resolved preset red prints as "red [5]"; without a named
            // preset it prints the hex text followed by " [5]".
            sb.appendFormat( " [{0}]", new Object[] { Integer.valueOf( schemeKey ) } );
        }

        return sb.toString();
    }

    @Override
    public final ParentContainer getParent_Immediate()
    {
        return parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent()
    {
        // A failed lookup leaves the cache null, so the ancestor search repeats on later calls.
        if ( parentComponent == null )
        {
            IPresentationComponent[] tmp = new IPresentationComponent[] { parentComponent
                                                                        };
            AncestorFinder.findAncestor( IPresentationComponent.class, parent, tmp );
            parentComponent = tmp[0];
        }
        return parentComponent;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( ObjectUtils.isSameReference( this, obj ) )
            return true;

        // castTo yields null for a different class, which makes equals return false.
        SlideColorFormat that = ObjectCasts.castTo( obj, SlideColorFormat.class );
        if ( that == null )
            return false;

        if ( colorType != that.getColorType() )
            return false;

        switch ( colorType )
        {
            // RGB and HSL forms compare raw channels with !=, so NaN channels never match and two
            // separate empty colors are unequal.
            case 0:
            case 1:
            case 2:
                if ( channel1 != that.channel1 || channel2 != that.channel2 || channel3 != that.channel3 )
                    return false;
                break;
            // Indexed forms compare the stored index and state color, not the resolved RGB, so two
            // slots resolving to the same color stay unequal.
            case 3:
            case 4:
            case 5:
                // short circuit as unresolved color indices should be sufficient for comparison
                if ( colorIndex != that.colorIndex || Color2.notEquals( getColorState().getColor(),
                                                                               that.getColorState().getColor() ) )
                    return false;
                break;
        }

        IColorOperationCollection thisTrans = getColorTransform();
        IColorOperationCollection thatTrans = that.getColorTransform();
        // Transforms must match in length and then element by element in order; type -1 reaches
        // here directly and is compared by transform alone.
        if ( thisTrans.size() != thatTrans.size() )
            return false;

        for ( int i = 0; i < getColorTransform().size(); i++ )
        {
            if ( !thisTrans.get_Item( i ).equals( thatTrans.get_Item( i ) ) )
                return false;
        }

        return true;
    }

    final boolean isUndefined()
    {
        // Undefined means type -1 with no operations; reset and a fresh constructor both give
        // this, but setColorValue with an empty color does not, because it adds an operation.
        if ( colorType != -1 )
            return false;
        if ( getColorTransform().size() != 0 )
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Adds type, index and a scaled channel sum; for type 0 with channels 255, 0, 0 and index
        // 0 the last term comes from 100 * 255 = 25500.
        return colorType
                + colorIndex
                + ObjectCasts.toInt32( Float.valueOf( 100f * ( channel1 + channel2 + channel3 ) ), 13 );
    }

    @Override
    public String toString()
    {
        // Each case reads through the public getters, so channel text for types 0 to 2 shows
        // stored values without the transform.
        switch ( colorType )
        {
            case 0:
                return StringHelper.format( "RGB color: {0}, {1}, {2}",
                        new Object[] { Byte.valueOf( getR() ), Byte.valueOf( getG() ), Byte.valueOf( getB() ) } );
            case 1:
                return StringHelper.format(
                        "RGB percentage: {0}, {1}, {2}",
                        new Object[] { Float.valueOf( getFloatR() ), Float.valueOf( getFloatG() ), Float.valueOf( getFloatB() ) }
                );
            case 2:
                return StringHelper.format( "HSL color: {0}, {1}, {2}",
                        new Object[] { Float.valueOf( getHue() ), Float.valueOf( getSaturation() ), Float.valueOf( getLuminance() ) } );
            case 3:
                // Scheme colors also print the resolved, transformed value after " = ".
                return StringHelper.concat( new String[] {
                        StringHelper.format(
                                "Scheme color: {0}",
                                new Object[] { EnumHelper.format( SchemeColor.class, getSchemeColor() ) }
                        ), " = ", getColorValue().toString() } );
            case 4:
                return StringHelper.format(
                        "System color: {0}",
                        new Object[] { EnumHelper.format( SystemColor.class, getSystemColor() ) }
                );
            case 5:
                return StringHelper.format(
                        "Preset color: {0}",
                        new Object[] { EnumHelper.format( PresetColor.class, getPresetColor() ) }
                );
            // Reached for -1 and for any type code outside 0–5.
            default:
                return "Undefined color";
        }
    }

    // indexed by system color
    private static final RenderContext3[] systemPalette = new RenderContext3[]{
            new RenderContext3( SystemColors.getScrollBar().copy() ),
            new RenderContext3( SystemColors.getDesktop().copy() ),
            new RenderContext3( SystemColors.getActiveCaption().copy() ),
            new RenderContext3( SystemColors.getInactiveCaption().copy() ),
            new RenderContext3( SystemColors.getMenu().copy() ),
            new RenderContext3( SystemColors.getWindow().copy() ),
            new RenderContext3( SystemColors.getWindowFrame().copy() ),
            new RenderContext3( SystemColors.getMenuText().copy() ),
            new RenderContext3( SystemColors.getWindowText().copy() ),
            new RenderContext3( SystemColors.getActiveCaptionText().copy() ),
            new RenderContext3( SystemColors.getActiveBorder().copy() ),
            new RenderContext3( SystemColors.getInactiveBorder().copy() ),
            new RenderContext3( SystemColors.getAppWorkspace().copy() ),
            new RenderContext3( SystemColors.getHighlight().copy() ),
            new RenderContext3( SystemColors.getHighlightText().copy() ),
            new RenderContext3( SystemColors.getControl().copy() ),
            new RenderContext3( SystemColors.getControlDark().copy() ),
            new RenderContext3( SystemColors.getGrayText().copy() ),
            new RenderContext3( SystemColors.getControlText().copy() ),
            new RenderContext3( SystemColors.getInactiveCaptionText().copy() ),
            new RenderContext3( SystemColors.getControlLightLight().copy() ),
            new RenderContext3( SystemColors.getControlDark().copy() ),
            new RenderContext3( SystemColors.getControlLightLight().copy() ),
            new RenderContext3( SystemColors.getInfoText().copy() ),
            new RenderContext3( SystemColors.getInfo().copy() ),
            new RenderContext3( SystemColors.getHotTrack().copy() ),
            new RenderContext3( SystemColors.getActiveCaption().copy() ),
            new RenderContext3( SystemColors.getInactiveCaption().copy() ),
            new RenderContext3( SystemColors.getHighlight().copy() ),
            new RenderContext3( SystemColors.getMenu().copy() ),
    };

    // indexed by preset color
    private static final RenderContext3[] presetPalette = new RenderContext3[]{
            new RenderContext3( Color2.getAliceBlue().copy() ),
            new RenderContext3( Color2.getAntiqueWhite().copy() ),
            new RenderContext3( Color2.getAqua().copy() ),
            new RenderContext3( Color2.getAquamarine().copy() ),
            new RenderContext3( Color2.getAzure().copy() ),
            new RenderContext3( Color2.getBeige().copy() ),
            new RenderContext3( Color2.getBisque().copy() ),
            new RenderContext3( Color2.getBlack().copy() ),
            new RenderContext3( Color2.getBlanchedAlmond().copy() ),
            new RenderContext3( Color2.getBlue().copy() ),
            new RenderContext3( Color2.getBlueViolet().copy() ),
            new RenderContext3( Color2.getBrown().copy() ),
            new RenderContext3( Color2.getBurlyWood().copy() ),
            new RenderContext3( Color2.getCadetBlue().copy() ),
            new RenderContext3( Color2.getChartreuse().copy() ),
            new RenderContext3( Color2.getChocolate().copy() ),
            new RenderContext3( Color2.getCoral().copy() ),
            new RenderContext3( Color2.getCornflowerBlue().copy() ),
            new RenderContext3( Color2.getCornsilk().copy() ),
            new RenderContext3( Color2.getCrimson().copy() ),
            new RenderContext3( Color2.getCyan().copy() ),
            new RenderContext3( Color2.getDarkBlue().copy() ),
            new RenderContext3( Color2.getDarkCyan().copy() ),
            new RenderContext3( Color2.getDarkGoldenrod().copy() ),
            new RenderContext3( Color2.getDarkGray().copy() ),
            new RenderContext3( Color2.getDarkGreen().copy() ),
            new RenderContext3( Color2.getDarkKhaki().copy() ),
            new RenderContext3( Color2.getDarkMagenta().copy() ),
            new RenderContext3( Color2.getDarkOliveGreen().copy() ),
            new RenderContext3( Color2.getDarkOrange().copy() ),
            new RenderContext3( Color2.getDarkOrchid().copy() ),
            new RenderContext3( Color2.getDarkRed().copy() ),
            new RenderContext3( Color2.getDarkSalmon().copy() ),
            new RenderContext3( Color2.getDarkSeaGreen().copy() ),
            new RenderContext3( Color2.getDarkSlateBlue().copy() ),
            new RenderContext3( Color2.getDarkSlateGray().copy() ),
            new RenderContext3( Color2.getDarkTurquoise().copy() ),
            new RenderContext3( Color2.getDarkViolet().copy() ),
            new RenderContext3( Color2.getDeepPink().copy() ),
            new RenderContext3( Color2.getDeepSkyBlue().copy() ),
            new RenderContext3( Color2.getDimGray().copy() ),
            new RenderContext3( Color2.getDodgerBlue().copy() ),
            new RenderContext3( Color2.getFirebrick().copy() ),
            new RenderContext3( Color2.getFloralWhite().copy() ),
            new RenderContext3( Color2.getForestGreen().copy() ),
            new RenderContext3( Color2.getFuchsia().copy() ),
            new RenderContext3( Color2.getGainsboro().copy() ),
            new RenderContext3( Color2.getGhostWhite().copy() ),
            new RenderContext3( Color2.getGold().copy() ),
            new RenderContext3( Color2.getGoldenrod().copy() ),
            new RenderContext3( Color2.getGray().copy() ),
            new RenderContext3( Color2.getGreen().copy() ),
            new RenderContext3( Color2.getGreenYellow().copy() ),
            new RenderContext3( Color2.getHoneydew().copy() ),
            new RenderContext3( Color2.getHotPink().copy() ),
            new RenderContext3( Color2.getIndianRed().copy() ),
            new RenderContext3( Color2.getIndigo().copy() ),
            new RenderContext3( Color2.getIvory().copy() ),
            new RenderContext3( Color2.getKhaki().copy() ),
            new RenderContext3( Color2.getLavender().copy() ),
            new RenderContext3( Color2.getLavenderBlush().copy() ),
            new RenderContext3( Color2.getLawnGreen().copy() ),
            new RenderContext3( Color2.getLemonChiffon().copy() ),
            new RenderContext3( Color2.getLightBlue().copy() ),
            new RenderContext3( Color2.getLightCoral().copy() ),
            new RenderContext3( Color2.getLightCyan().copy() ),
            new RenderContext3( Color2.getLightGoldenrodYellow().copy() ),
            new RenderContext3( Color2.getLightGray().copy() ),
            new RenderContext3( Color2.getLightGreen().copy() ),
            new RenderContext3( Color2.getLightPink().copy() ),
            new RenderContext3( Color2.getLightSalmon().copy() ),
            new RenderContext3( Color2.getLightSeaGreen().copy() ),
            new RenderContext3( Color2.getLightSkyBlue().copy() ),
            new RenderContext3( Color2.getLightSlateGray().copy() ),
            new RenderContext3( Color2.getLightSteelBlue().copy() ),
            new RenderContext3( Color2.getLightYellow().copy() ),
            new RenderContext3( Color2.getLime().copy() ),
            new RenderContext3( Color2.getLimeGreen().copy() ),
            new RenderContext3( Color2.getLinen().copy() ),
            new RenderContext3( Color2.getMagenta().copy() ),
            new RenderContext3( Color2.getMaroon().copy() ),
            new RenderContext3( Color2.getMediumAquamarine().copy() ),
            new RenderContext3( Color2.getMediumBlue().copy() ),
            new RenderContext3( Color2.getMediumOrchid().copy() ),
            new RenderContext3( Color2.getMediumPurple().copy() ),
            new RenderContext3( Color2.getMediumSeaGreen().copy() ),
            new RenderContext3( Color2.getMediumSlateBlue().copy() ),
            new RenderContext3( Color2.getMediumSpringGreen().copy() ),
            new RenderContext3( Color2.getMediumTurquoise().copy() ),
            new RenderContext3( Color2.getMediumVioletRed().copy() ),
            new RenderContext3( Color2.getMidnightBlue().copy() ),
            new RenderContext3( Color2.getMintCream().copy() ),
            new RenderContext3( Color2.getMistyRose().copy() ),
            new RenderContext3( Color2.getMoccasin().copy() ),
            new RenderContext3( Color2.getNavajoWhite().copy() ),
            new RenderContext3( Color2.getNavy().copy() ),
            new RenderContext3( Color2.getOldLace().copy() ),
            new RenderContext3( Color2.getOlive().copy() ),
            new RenderContext3( Color2.getOliveDrab().copy() ),
            new RenderContext3( Color2.getOrange().copy() ),
            new RenderContext3( Color2.getOrangeRed().copy() ),
            new RenderContext3( Color2.getOrchid().copy() ),
            new RenderContext3( Color2.getPaleGoldenrod().copy() ),
            new RenderContext3( Color2.getPaleGreen().copy() ),
            new RenderContext3( Color2.getPaleTurquoise().copy() ),
            new RenderContext3( Color2.getPaleVioletRed().copy() ),
            new RenderContext3( Color2.getPapayaWhip().copy() ),
            new RenderContext3( Color2.getPeachPuff().copy() ),
            new RenderContext3( Color2.getPeru().copy() ),
            new RenderContext3( Color2.getPink().copy() ),
            new RenderContext3( Color2.getPlum().copy() ),
            new RenderContext3( Color2.getPowderBlue().copy() ),
            new RenderContext3( Color2.getPurple().copy() ),
            new RenderContext3( Color2.getRed().copy() ),
            new RenderContext3( Color2.getRosyBrown().copy() ),
            new RenderContext3( Color2.getRoyalBlue().copy() ),
            new RenderContext3( Color2.getSaddleBrown().copy() ),
            new RenderContext3( Color2.getSalmon().copy() ),
            new RenderContext3( Color2.getSandyBrown().copy() ),
            new RenderContext3( Color2.getSeaGreen().copy() ),
            new RenderContext3( Color2.getSeaShell().copy() ),
            new RenderContext3( Color2.getSienna().copy() ),
            new RenderContext3( Color2.getSilver().copy() ),
            new RenderContext3( Color2.getSkyBlue().copy() ),
            new RenderContext3( Color2.getSlateBlue().copy() ),
            new RenderContext3( Color2.getSlateGray().copy() ),
            new RenderContext3( Color2.getSnow().copy() ),
            new RenderContext3( Color2.getSpringGreen().copy() ),
            new RenderContext3( Color2.getSteelBlue().copy() ),
            new RenderContext3( Color2.getTan().copy() ),
            new RenderContext3( Color2.getTeal().copy() ),
            new RenderContext3( Color2.getThistle().copy() ),
            new RenderContext3( Color2.getTomato().copy() ),
            new RenderContext3( Color2.getTurquoise().copy() ),
            new RenderContext3( Color2.getViolet().copy() ),
            new RenderContext3( Color2.getWheat().copy() ),
            new RenderContext3( Color2.getWhite().copy() ),
            new RenderContext3( Color2.getWhiteSmoke().copy() ),
            new RenderContext3( Color2.getYellow().copy() ),
            new RenderContext3( Color2.getYellowGreen().copy() ),
    };
}
