package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.core.api.base.internal.system.ObjectExtensions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.TypeMarker;
import com.belvovio.parser.internal.c.a.b.internal.util.Provider;
import com.belvovio.parser.internal.core.api.base.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

@Marker
public class DrawingColor extends TypedWrapper
{
	/**
	 * Packed 32-bit ARGB kept in a long so the unsigned value survives; zero on a known color
	 * means it has not been looked up yet.
	 */
	private long argb;
	
	/**
	 * Bit set of ColorType2 values; zero means an empty color.
	 */
	short type;
	short knownColor;
	String name;

    public DrawingColor()
    {
    }

    /**
     * Masking with 0xFF turns the signed byte components back into the 0 to 255 range that
     * java.awt.Color requires.
     */
    public java.awt.Color toAwtColor()
    {
        return new java.awt.Color
        (
            getRed() & 0xFF,
            getGreen() & 0xFF,
            getBlue() & 0xFF,
            getAlpha() & 0xFF
        );

    }

	
	@TypeMarker
	public static final class ColorType2 extends EnumBase
	{
		static
		{
			EnumBase.register(new EnumDefinition(ColorType2.class, Short.class)
			{
				{
					// Type bits combine, so a system color carries Known, Named and System
					// together; Empty is zero, the absence of every bit.
					add("Empty", 0x0000L);
					add("Known", 0x0001L);
					add("ARGB", 0x0002L);
					add("Named", 0x0004L);
					add("System", 0x0008L);
				}
			});
		}
		
		public static final short empty = 0x0000;
		public static final short known = 0x0001;
		public static final short argb = 0x0002;
		public static final short named = 0x0004;
		public static final short system = 0x0008;
	}
	
	/// <summary>
    /// Register a factory for this type.
    /// </summary>
    static
    {
        // Lets TypeUtils build instances reflectively; every instance it creates is empty.
        TypeUtils.register(DrawingColor.class, new Provider()
        {
            public DrawingColor create()
            {
                return new DrawingColor();
            }

            public Object get()
            {
                return create();
            }
        });
    }
    
    /**
     * A public mutable static field, so it is the same shared instance for every caller; its type
     * is zero, so isEmpty() holds.
     */
    public static DrawingColor empty = new DrawingColor();
    
    /// <summary>
    /// Create a new instance with a named color.
    /// </summary>
    /// <param name="a">
    /// Alpha component.
    /// </param>
    /// <param name="r">
    /// Red component.
    /// </param>
    /// <param name="g">
    /// Green component.
    /// </param>
    /// <param name="b">
    /// Blue component.
    /// </param>
    /// <param name="name">
    /// Name of color.
    /// </param>
    /// <param name="knownColor">
    /// Known color value.
    /// </param>
    static DrawingColor createNamed
    (
        int a,
        int r,
        int g,
        int b,
        String name,
        int knownColor
    )
    {
        // The name argument is ignored; the name is taken from KnownColors for knownColor instead.
        DrawingColor value = fromRgba(a, r, g, b).copy();

        value.type = ColorType2.known | ColorType2.named;
        value.name = KnownColors.nameOf(knownColor);
        value.knownColor = (short)knownColor;

        return value;
    }
    
    /// <summary>
    /// Create a new instance with a system color.
    /// </summary>
    /// <param name="a">
    /// Alpha component.
    /// </param>
    /// <param name="r">
    /// Red component.
    /// </param>
    /// <param name="g">
    /// Green component.
    /// </param>
    /// <param name="b">
    /// Blue component.
    /// </param>
    /// <param name="name">
    /// Name of color.
    /// </param>
    /// <param name="knownColor">
    /// Known color value.
    /// </param>
    static DrawingColor createSystem
    (
        int a,
        int r,
        int g,
        int b,
        String name,
        int knownColor
    )
    {
        // Builds on createNamed, so the result keeps the Known and Named bits and adds System.
        DrawingColor value = createNamed(a, r, g, b, name, knownColor).copy();
        value.type |= ColorType2.system;
        return value;
    }
    
    /// <summary>
    /// Get the name of the color.
    /// </summary>
    /// <returns>
    /// If the <see cref="Color"/> is a named color,
    /// this will be the name; otherwise the hex ARGB value.
    /// </returns>
    public String getName()
    {
        // The name is computed on first call and cached; later changes to type or argb do not
        // refresh it.
        if (name == null)
        {
            if (isNamed())
            {
                name = KnownColors.getName(knownColor);
            }
            else
            {
                // Unnamed colors get the ARGB value in hex, for example 0xFF00FF00 gives
                // "ff00ff00".
                name = StringUtils.format
                (
                    "{0:x}",
                    new Object[] { toArgb() }
                );
            }
        }

        return name;
    }
    
    /// <summary>
    /// Is this a known color?
    /// </summary>
    /// <returns>
    /// <see langword="true"/> if it is a known color.
    /// </returns>
    public boolean isKnown()
    {
        return (type & ColorType2.known) != 0;
    }
    
    /// <summary>
    /// Is this a system color?
    /// </summary>
    /// <returns>
    /// <see langword="true"/> if it is a system color.
    /// </returns>
    public boolean isSystem()
    {
        return (type & ColorType2.system) != 0;
    }
    
    /// <summary>
    /// Is this a named or known color?
    /// </summary>
    /// <returns>
    /// <see langword="true"/> if it is a named or known color.
    /// </returns>
    public boolean isNamed()
    {
        // A known color counts as named even when no name was ever stored.
        return (type & (ColorType2.known | ColorType2.named)) != 0;
    }
    
    long getArgb()
    {
        // Lazy lookup for known colors; a known color whose real ARGB is zero is looked up again
        // on every call.
        if ((argb == 0) && isKnown())
            argb = (long)KnownColors.get((int)knownColor).toArgb() & 0xFFFFFFFFL;
        return argb;
    }
    
    void setArgb(long value)
    {
        argb = value;
    }
    
    /// <summary>
    /// Create a new color instance with the specified RGB values.
    /// </summary>
    /// <param name="r">
    /// Red component.
    /// </param>
    /// <param name="g">
    /// Green component.
    /// </param>
    /// <param name="b">
    /// Blue component.
    /// </param>
    /// <returns>
    /// A new <see cref="Color"/> instance.
    /// </returns>
    public static DrawingColor fromRgb(int r, int g, int b)
    {
        // Alpha is fixed at 0xFF, giving a fully opaque color.
        return fromRgba(0xFF, r, g, b);
    }
    
    /// <summary>
    /// Create a new color instance with the specified ARGB values.
    /// </summary>
    /// <param name="a">
    /// Alpha component.
    /// </param>
    /// <param name="r">
    /// Red component.
    /// </param>
    /// <param name="g">
    /// Green component.
    /// </param>
    /// <param name="b">
    /// Blue component.
    /// </param>
    /// <returns>
    /// A new <see cref="Color"/> instance.
    /// </returns>
    public static DrawingColor fromRgba(int a, int r, int g, int b)
    {
        validateArgb(a, r, g, b);
        DrawingColor value = new DrawingColor();
        value.type = ColorType2.argb;
        // Components are validated first, so each fits in 8 bits and the sum cannot carry between
        // fields; alpha 0xFF makes the int negative, e.g. (255,1,2,3) gives 0xFF010203.
        value.setArgb((a << 24) + (r << 16) + (g << 8) + b);
        return value;
    }
    
    /// <summary>
    /// Get the color value as an Argb value.
    /// </summary>
    /// <returns>
    /// The 32-bit ARGB value of this Color.
    /// </returns>
    public int toArgb()
    {
        return (int)getArgb();
    }
    
    /// <summary>
    /// Create a new color instance. The RGB values are from
    /// an existing color and the A value is specified.
    /// </summary>
    /// <param name="a">
    /// Required alpha component.
    /// </param>
    /// <param name="c">
    /// Color source.
    /// </param>
    /// <returns>
    /// A new <see cref="Color"/> instance.
    /// </returns>
    public static DrawingColor withAlpha(int a, DrawingColor c)
    {
        // Only the RGB of c is kept; c's name and known-color state are dropped, and the result is
        // a plain ARGB color.
        return fromRgba(a, c.getRed() & 0xFF, c.getGreen() & 0xFF, c.getBlue() & 0xFF);
    }
    
    /// <summary>
    /// Create a new color instance from a 32-bit Argb value.
    /// </summary>
    /// <param name="argb">
    /// ARGB value.
    /// </param>
    /// <returns>
    /// A new <see cref="Color"/> instance.
    /// </returns>
    public static DrawingColor fromArgb(int argb)
    {
        // Unsigned shifts with masks split the int back into 0 to 255 parts, so this is the
        // inverse of toArgb.
        return fromRgba
        (
            (argb >>> 24) & 0xFF,
            (argb >>> 16) & 0xFF,
            (argb >>> 8) & 0xFF,
            argb & 0xFF
        );
    }
    
    /// <summary>
    /// Create a new color instance from a known color.
    /// </summary>
    /// <param name="c">
    /// Known color value.
    /// </param>
    /// <returns>
    /// A new <see cref="Color"/> instance.
    /// </returns>
    public static DrawingColor fromKnownColor(int c)
    {
        return KnownColors.get(c);
    }
    
    /// <summary>
    /// Parse a string to construct a new <see cref="Color"/> instance.
    /// </summary>
    /// <param name="name">
    /// A color name.
    /// </param>
    /// <returns>
    /// A new <see cref="Color"/> instance; an unknown name gives
    /// a named color with a zero ARGB value.
    /// </returns>
    public static DrawingColor parse(String name)
    {
        try
        {
            // An unknown name makes the enum parse throw, which leads to the fallback below.
            return KnownColors.get((int)EnumBase.parse(DecimalConverter.class, name, true));
        }
        catch (SystemException3 ex)
        {
            // Fallback keeps the given name with all-zero ARGB; the type becomes ARGB plus Named,
            // so isNamed() is true.
            DrawingColor value = fromRgba(0, 0, 0, 0).copy();
            value.name = name;
            value.type |= ColorType2.named;

            return value;
        }
    }

    /// <summary>
    /// Compare two <see cref="Color"/> instances for equivalence.
    /// </summary>
    /// <param name="lhs">
    /// The first <see cref="Color"/> instance.
    /// </param>
    /// <param name="rhs">
    /// The second <see cref="Color"/> instance.
    /// </param>
    /// <returns>
    /// <see langword="true"/> if both instances are equivalent.
    /// </returns>
    public static boolean isEquivalent(DrawingColor lhs, DrawingColor rhs)
    {
        // Unlike equals, this compares through getArgb, so a lazily resolved known color matches
        // its ARGB value.
        if (lhs.getArgb() != rhs.getArgb())
            return false;
        if (lhs.isNamed() != rhs.isNamed())
            return false;
        if (lhs.isSystem() != rhs.isSystem())
            return false;
        if (lhs.isEmpty() != rhs.isEmpty())
            return false;
        // Names are compared only when both are named, since the earlier check already made the
        // flags equal.
        if (lhs.isNamed() && !StringUtils.isEqual(lhs.getName(), rhs.getName()))
            return false;

        return true;
    }
    
    /// <summary>
    /// Compare two <see cref="Color"/> instances for inequality.
    /// </summary>
    /// <param name="lhs">
    /// The first <see cref="Color"/> instance.
    /// </param>
    /// <param name="rhs">
    /// The second <see cref="Color"/> instance.
    /// </param>
    /// <returns>
    /// <see langword="true"/> if both instances are not equal.
    /// </returns>
    public static boolean areNotEqual(DrawingColor lhs, DrawingColor rhs)
    {
        return !areEqual(lhs, rhs);
    }
    
    /// <summary>
    /// Get the brightness of the color.
    /// </summary>
    /// <returns>
    /// The brightness of the color. This value is greater than
    /// or equal to zero and less than or equal to one.
    /// </returns>
    public float getBrightness()
    {
        // Brightness is (max + min) / 510; for RGB (255,0,0) this gives 255 / 510 = 0.5.
        byte min = (byte)Math.min(getRed() & 0xFF, Math.min(getGreen() & 0xFF, getBlue() & 0xFF));
        byte max = (byte)Math.max(getRed() & 0xFF, Math.max(getGreen() & 0xFF, getBlue() & 0xFF));

        return (float)((max & 0xFF) + (min & 0xFF)) / 0x1FE;
    }
    
    /// <summary>
    /// Get the saturation of the color.
    /// </summary>
    /// <returns>
    /// The saturation of the color. This value is greater than
    /// or equal to zero and less than or equal to one.
    /// </returns>
    public float getSaturation()
    {
        byte min = (byte)Math.min(getRed() & 0xFF, Math.min(getGreen() & 0xFF, getBlue() & 0xFF));
        byte max = (byte)Math.max(getRed() & 0xFF, Math.max(getGreen() & 0xFF, getBlue() & 0xFF));

        // Grey colors have no saturation; returning here also avoids a zero divisor below.
        if (max == min)
            return 0;

        // Lightness denominator uses 510 - sum above the midpoint; e.g. max 200, min 100 gives sum
        // 300, l = 210, saturation 100/210.
        int l = (max & 0xff) + (min & 0xff);
        if (l > 255)
            l = 0x1FE - l;

        return (float)((max & 0xFF) - (min & 0xFF)) / (float)l;
    }
    
    /// <summary>
    /// Get the hue of the color.
    /// </summary>
    /// <returns>
    /// The hue, measured in degrees, of the color. The hue is measured
    /// in a range between 0 and 360 inclusive.
    /// </returns>
    public float getHue()
    {
        int r = getRed() & 0xFF;
        int g = getGreen() & 0xFF;
        int b = getBlue() & 0xFF;

        byte min = (byte)Math.min(r, Math.min(g, b));
        byte max = (byte)Math.max(r, Math.max(g, b));

        // Grey colors have no defined hue, so zero is returned.
        if (max == min)
            return 0;

        float l = (max & 0xFF) - (min & 0xFF);

        float hr = ((max & 0xFF) - r) / l;
        float hg = ((max & 0xFF) - g) / l;
        float hb = ((max & 0xFF) - b) / l;

        float h = 0;

        // Later matches override earlier ones, so when two channels tie for max, blue wins over
        // green and green over red.
        if (r == (max & 0xFF))
            h = 60 * (6 + hb - hg);
        if (g == (max & 0xFF))
            h = 60 * (2 + hr - hb);
        if (b == (max & 0xFF))
            h = 60 * (4 + hg - hr);

        // The red branch can give up to 420 degrees; e.g. pure red gives 60 * 6 = 360, which is
        // not reduced, so 360 can be returned.
        if (h > 360)
            h -= 360;

        return h;
    }
    
    /// <summary>
    /// Get the known color value.
    /// </summary>
    /// <returns>
    /// The known color value.
    /// </returns>
    public int getKnownColor()
    {
        return knownColor;
    }
    
    /// <summary>
    /// Does this instance represent an empty color?
    /// </summary>
    /// <returns>
    /// <see langword="true"/> if this instance represents an empty color.
    /// </returns>
    public boolean isEmpty()
    {
        // Only a type of exactly zero is empty, regardless of the ARGB value.
        return type == ColorType2.empty;
    }
    
    /// <summary>
    /// Get the alpha component of the ARGB value of this instance.
    /// </summary>
    /// <returns>
    /// An 8-bit alpha component.
    /// </returns>
    public byte getAlpha()
    {
        // Arithmetic shift is harmless here because getArgb holds a non-negative long and the
        // result is masked to 8 bits.
        return (byte)((getArgb() >> 24) & 0xFF);
    }
    
    /// <summary>
    /// Get the red component of the ARGB value of this instance.
    /// </summary>
    /// <returns>
    /// An 8-bit red component.
    /// </returns>
    public byte getRed()
    {
        return (byte)((getArgb() >> 16) & 0xFF);
    }
    
    /// <summary>
    /// Get the green component of the ARGB value of this instance.
    /// </summary>
    /// <returns>
    /// An 8-bit green component.
    /// </returns>
    public byte getGreen()
    {
        return (byte)((getArgb() >> 8) & 0xFF);
    }
    
    /// <summary>
    /// Get the blue component of the ARGB value of this instance.
    /// </summary>
    /// <returns>
    /// An 8-bit blue component.
    /// </returns>
    public byte getBlue()
    {
        return (byte)(getArgb() & 0xFF);
    }
    
    @Override
    public int hashCode()
    {
        // Mixes the ARGB, type and known-color value; named colors also fold in the name, which
        // can trigger the lazy name lookup.
        int v = (int)(getArgb() ^ (getArgb() >> 32) ^ type ^ (knownColor >> 16));

        if (isNamed())
            v ^= getName().hashCode();

        return v;
    }
    
    @Override
    public String toString()
    {
        // Empty takes priority, then names; only plain ARGB colors print their components.
        if (isEmpty())
            return "Color [Empty]";

        if (isNamed())
            return "Color [" + getName() + "]";

        return StringUtils.format
        (
            "Color [A={0}, R={1}, G={2}, B={3}]",
            new Object[]
            {
                (getAlpha() & 0xFF),
                (getRed() & 0xFF),
                (getGreen() & 0xFF),
                (getBlue() & 0xFF)
            }
        );
    }
    
    /// <summary>
    /// Validate the input rgb values.
    /// </summary>
    private static void validateRgb
    (
        int r,
        int g,
        int b
    )
    {
        // Each component must be 0 to 255 inclusive; the first out-of-range one found is reported.
        if (r > 0xFF || r < 0)
            throw argumentException(r, "red");

        if (g > 0xFF || g < 0)
            throw argumentException(g, "green");

        if (b > 0xFF || b < 0)
            throw argumentException(b, "blue");
    }
    
    private static ArgumentException2 argumentException
    (
        int rgbComponent,
        String name
    )
    {
        return new ArgumentException2
        (
            StringUtils.format
            (
                "'{0}' is not a valid value for '{1}'. " +
                "'{1}' should be greater or equal to 0 " +
                "and less than or equal to 255.",
                new Object[] { rgbComponent, name }
            )
        );
    }
    
    private static void validateArgb
    (
        int a,
        int r,
        int g,
        int b
    )
    {
        // Alpha is checked before the RGB components, so an invalid alpha is reported first.
        if (a > 0xFF || a < 0)
            throw argumentException(a, "alpha");

        validateRgb(r, g, b);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor27()
    {
        // Fetches by numeric known-color index; each knownColorN helper returns
        // KnownColors.get(N).
        return KnownColors.get(27);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor28()
    {
        return KnownColors.get(28);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor29()
    {
        return KnownColors.get(29);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor30()
    {
        return KnownColors.get(30);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor31()
    {
        return KnownColors.get(31);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor32()
    {
        return KnownColors.get(32);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor33()
    {
        return KnownColors.get(33);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor34()
    {
        return KnownColors.get(34);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor35()
    {
        return KnownColors.get(35);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor36()
    {
        return KnownColors.get(36);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor37()
    {
        return KnownColors.get(37);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor38()
    {
        return KnownColors.get(38);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor39()
    {
        return KnownColors.get(39);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor40()
    {
        return KnownColors.get(40);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor41()
    {
        return KnownColors.get(41);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor42()
    {
        return KnownColors.get(42);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor43()
    {
        return KnownColors.get(43);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor44()
    {
        return KnownColors.get(44);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor45()
    {
        return KnownColors.get(45);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor46()
    {
        return KnownColors.get(46);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor47()
    {
        return KnownColors.get(47);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor48()
    {
        return KnownColors.get(48);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor49()
    {
        return KnownColors.get(49);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor50()
    {
        return KnownColors.get(50);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor51()
    {
        return KnownColors.get(51);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor52()
    {
        return KnownColors.get(52);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor53()
    {
        return KnownColors.get(53);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor54()
    {
        return KnownColors.get(54);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor55()
    {
        return KnownColors.get(55);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor56()
    {
        return KnownColors.get(56);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor57()
    {
        return KnownColors.get(57);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor58()
    {
        return KnownColors.get(58);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor59()
    {
        return KnownColors.get(59);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor60()
    {
        return KnownColors.get(60);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor61()
    {
        return KnownColors.get(61);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor62()
    {
        return KnownColors.get(62);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor63()
    {
        return KnownColors.get(63);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor64()
    {
        return KnownColors.get(64);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor65()
    {
        return KnownColors.get(65);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor66()
    {
        return KnownColors.get(66);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor67()
    {
        return KnownColors.get(67);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor68()
    {
        return KnownColors.get(68);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor69()
    {
        return KnownColors.get(69);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor70()
    {
        return KnownColors.get(70);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor71()
    {
        return KnownColors.get(71);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor72()
    {
        return KnownColors.get(72);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor73()
    {
        return KnownColors.get(73);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor74()
    {
        return KnownColors.get(74);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor75()
    {
        return KnownColors.get(75);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor76()
    {
        return KnownColors.get(76);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor77()
    {
        return KnownColors.get(77);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor78()
    {
        return KnownColors.get(78);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor79()
    {
        return KnownColors.get(79);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor80()
    {
        return KnownColors.get(80);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor81()
    {
        return KnownColors.get(81);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor82()
    {
        return KnownColors.get(82);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor83()
    {
        return KnownColors.get(83);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor84()
    {
        return KnownColors.get(84);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor85()
    {
        return KnownColors.get(85);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor86()
    {
        return KnownColors.get(86);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor87()
    {
        return KnownColors.get(87);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor88()
    {
        return KnownColors.get(88);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor89()
    {
        return KnownColors.get(89);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor90()
    {
        return KnownColors.get(90);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor91()
    {
        return KnownColors.get(91);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor92()
    {
        return KnownColors.get(92);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor93()
    {
        return KnownColors.get(93);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor94()
    {
        return KnownColors.get(94);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor96()
    {
        return KnownColors.get(96);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor95()
    {
        return KnownColors.get(95);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor97()
    {
        return KnownColors.get(97);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor98()
    {
        return KnownColors.get(98);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor99()
    {
        return KnownColors.get(99);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor100()
    {
        return KnownColors.get(100);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor101()
    {
        return KnownColors.get(101);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor102()
    {
        return KnownColors.get(102);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor103()
    {
        return KnownColors.get(103);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor104()
    {
        return KnownColors.get(104);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor105()
    {
        return KnownColors.get(105);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor106()
    {
        return KnownColors.get(106);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor107()
    {
        return KnownColors.get(107);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor108()
    {
        return KnownColors.get(108);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor109()
    {
        return KnownColors.get(109);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor110()
    {
        return KnownColors.get(110);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor111()
    {
        return KnownColors.get(111);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor112()
    {
        return KnownColors.get(112);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor113()
    {
        return KnownColors.get(113);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor114()
    {
        return KnownColors.get(114);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor115()
    {
        return KnownColors.get(115);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor116()
    {
        return KnownColors.get(116);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor117()
    {
        return KnownColors.get(117);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor118()
    {
        return KnownColors.get(118);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor119()
    {
        return KnownColors.get(119);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor120()
    {
        return KnownColors.get(120);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor121()
    {
        return KnownColors.get(121);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor122()
    {
        return KnownColors.get(122);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor123()
    {
        return KnownColors.get(123);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor124()
    {
        return KnownColors.get(124);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor125()
    {
        return KnownColors.get(125);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor126()
    {
        return KnownColors.get(126);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor127()
    {
        return KnownColors.get(127);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor128()
    {
        return KnownColors.get(128);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor129()
    {
        return KnownColors.get(129);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor130()
    {
        return KnownColors.get(130);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor131()
    {
        return KnownColors.get(131);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor132()
    {
        return KnownColors.get(132);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor133()
    {
        return KnownColors.get(133);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor134()
    {
        return KnownColors.get(134);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor135()
    {
        return KnownColors.get(135);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor136()
    {
        return KnownColors.get(136);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor137()
    {
        return KnownColors.get(137);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor138()
    {
        return KnownColors.get(138);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor139()
    {
        return KnownColors.get(139);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor140()
    {
        return KnownColors.get(140);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor141()
    {
        return KnownColors.get(141);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor142()
    {
        return KnownColors.get(142);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor143()
    {
        return KnownColors.get(143);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor144()
    {
        return KnownColors.get(144);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor145()
    {
        return KnownColors.get(145);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor146()
    {
        return KnownColors.get(146);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor147()
    {
        return KnownColors.get(147);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor148()
    {
        return KnownColors.get(148);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor149()
    {
        return KnownColors.get(149);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor150()
    {
        return KnownColors.get(150);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor151()
    {
        return KnownColors.get(151);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor152()
    {
        return KnownColors.get(152);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor153()
    {
        return KnownColors.get(153);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor154()
    {
        return KnownColors.get(154);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor155()
    {
        return KnownColors.get(155);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor156()
    {
        return KnownColors.get(156);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor157()
    {
        return KnownColors.get(157);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor158()
    {
        return KnownColors.get(158);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor159()
    {
        return KnownColors.get(159);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor160()
    {
        return KnownColors.get(160);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor161()
    {
        return KnownColors.get(161);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor162()
    {
        return KnownColors.get(162);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor163()
    {
        return KnownColors.get(163);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor164()
    {
        return KnownColors.get(164);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor165()
    {
        return KnownColors.get(165);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor166()
    {
        return KnownColors.get(166);
    }
    
    /// <summary>
    /// Returns a system-defined color.
    /// </summary>
    /// <returns>
    /// A system-defined color.
    /// </returns>
    public static DrawingColor knownColor167()
    {
        return KnownColors.get(167);
    }



    /// <summary>
    /// Copy to another object.
    /// </summary>
    public void copyTo
    (
        DrawingColor obj
    )
    {
        // Copies raw fields, including the cached name and an unresolved zero argb, so the copy
        // resolves lazily on its own.
        obj.argb = argb;
        obj.type = type;
        obj.knownColor = knownColor;
        obj.name = name;
    }
    
    /// <summary>
    /// Create a copy of this instance.
    /// </summary>
    public DrawingColor copy()
    {
        DrawingColor value = new DrawingColor();
        copyTo(value);
        return value;
    }

    @Override
    public Object clone()
    {
        return copy();
    }
    
    @Override
    public boolean equals
    (
        Object obj
    )
    {
        // With assertions on, a null argument fails here; without them, the next check returns
        // false.
        assert(obj != null);

        if (ObjectExtensions.isSameReference(null, obj))
        {
            return false;
        }
        else if (ObjectExtensions.isSameReference(this, obj))
        {
            return true;
        }
        else if (!(obj instanceof DrawingColor))
        {
            return false;
        }

       // Field-by-field comparison of the raw argb; a known color not yet resolved differs from
       // the same color with its ARGB resolved.
       return matches((DrawingColor)obj);
    }
    
    public static boolean areEqual
    (
        DrawingColor lhs,
        DrawingColor rhs
    )
    {
       return lhs.equals(rhs);
    }

    private boolean matches
    (
        DrawingColor other
    )
    {
         // hashCode reads the lazily resolved argb and the name, while this reads the raw fields,
         // so they can disagree before lazy values are filled in.
         return
            other.argb == argb &&
            other.type == type &&
            other.knownColor == knownColor &&
            ObjectExtensions.equalsOrBothNull(other.name, name);
    }

    public static java.awt.Color toAwtColorOrNull(DrawingColor color)
    {
        if (color == null) return null;

        return color.toAwtColor();
    }

    public static DrawingColor fromAwtColor(java.awt.Color color)
    {
        // Null becomes an empty color rather than null, unlike toAwtColorOrNull which keeps null.
        if (color == null) return new DrawingColor();

        DrawingColor result = new DrawingColor();
        // Color.getRGB returns a signed int; widening to long keeps the sign, so opaque colors get
        // a negative argb here, unlike fromRgba.
        result.setArgb(color.getRGB());
        result.type = toColorType(color);
        return result;
    }

    private static short toColorType(java.awt.Color color)
    {
        // Only a fully zero ARGB counts as empty; transparent black from AWT becomes an empty
        // color.
        if (color.getRGB() == 0)
            return ColorType2.empty;

        return ColorType2.argb;
    }



    @Override
    public Object Clone()
    {
        return copy();
    }



    @Override
    public void CloneTo(Object dest)
    {
        this.copyTo((DrawingColor) dest);
    }
}
