/*
 * Static helpers for separate jobs: finding the root a class was loaded from, converting and
 * comparing numbers, producing zero-padded hex and decimal text, building an RSA public key from
 * Base64 modulus and exponent, and recognising the JDK's logical font family names.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

import java.awt.Font;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

public class MiscUtils
{
    private static String[] logicalFontNames;
    
    public MiscUtils() {
    }
    
    public static String getPackagePath(final Class clazz) {
        // The class file's resource path, such as /com/x/Y.class, is looked up as a URL and that
        // suffix is cut off the URL text. For jar:file:/app.jar!/com/x/Y.class this leaves
        // jar:file:/app.jar!.
        final String string = "/" + clazz.getName().replace('.', '/') + ".class";
        final String string2 = clazz.getResource(string).toString();
        return string2.substring(0, string2.length() - string.length());
    }
    
    public static String getPackageName(final Class clazz) {
        final String packagePath = getPackagePath(clazz);
        // 47 is the '/' character, and the result is the text between the first and last slash of
        // that root. For file:/opt/app/classes it gives opt/app.
        return packagePath.substring(packagePath.indexOf(47) + 1, packagePath.lastIndexOf(47));
    }
    
    public static int toSafeInt(final double value) {
        // Values above Integer.MAX_VALUE map to Integer.MIN_VALUE. Everything else uses the Java
        // cast, which truncates toward zero, pins values below Integer.MIN_VALUE to it, and turns
        // NaN into 0.
        if (value > 2.147483647E9) {
            return Integer.MIN_VALUE;
        }
        return (int)value;
    }
    
    public static int compareInts(final int first, final int second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }
    
    public static String toHexColor(final int red, final int green, final int blue) {
        // Each channel is padded or cut to two hex digits, so red 255, green 8 and blue 0 give
        // #ff0800.
        return "#" + toHexPadded(red, 2) + toHexPadded(green, 2) + toHexPadded(blue, 2);
    }
    
    public static String toHexPadded(final int value, final int width) {
        assert width > 0;
        return padLeft(Integer.toHexString(value), width);
    }
    
    public static String toDecimalPadded(final int value, final int width) {
        assert width > 0;
        return padLeft(Integer.toString(value), width);
    }
    
    /**
     * Shorter text gets leading zeros and longer text keeps only its last width characters: "1a"
     * at width 4 becomes "001a", and "12345" at width 3 becomes "345". The hex of -1, ffffffff,
     * becomes ff at width 2.
     */
    private static String padLeft(final String s, final int width) {
        final int length = s.length();
        if (length == width) {
            return s;
        }
        if (length < width) {
            return StringHelper.repeat('0', width - length) + s;
        }
        return s.substring(length - width, length);
    }
    
    public static PublicKey createRsaPublicKey(final String modulus, final String exponent) throws Exception {
        // Both Base64 values are treated as unsigned big-endian integers once their leading zero
        // bytes are removed. KeyFactory then builds the RSA key from them, and decoding or key
        // errors propagate through the declared Exception.
        final byte[] modulusBytes = ObjectConverter.fromBase64(modulus);
        final byte[] exponentBytes = ObjectConverter.fromBase64(exponent);
        final byte[] trimmedModulus = stripLeadingZeros(modulusBytes);
        final byte[] trimmedExponent = stripLeadingZeros(exponentBytes);
        final BigInteger bigInteger = new BigInteger(1, trimmedModulus);
        final BigInteger bigInteger2 = new BigInteger(1, trimmedExponent);
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(bigInteger, bigInteger2));
    }
    
    private static byte[] stripLeadingZeros(final byte[] array) {
        // lastZero ends at the index of the last leading zero, and the increment turns it into the
        // number of zeros. For {0,0,5,7} that count is 2 and {5,7} is returned. An array with no
        // leading zero is returned as the same instance, and an all-zero array becomes empty.
        int lastZero = -1;
        for (int index = 0; index < array.length && array[index] == 0; ++index) {
            lastZero = index;
        }
        byte[] array2;
        if (++lastZero > 0) {
            array2 = new byte[array.length - lastZero];
            System.arraycopy(array, lastZero, array2, 0, array2.length);
        }
        else {
            array2 = array;
        }
        return array2;
    }
    
    public static boolean isLogicalFontName(final String s) {
        // The name is compared case-sensitively and exactly against the five logical families. A
        // null name throws from the equals call.
        final String[] names = MiscUtils.logicalFontNames;
        for (int length = names.length, i = 0; i < length; ++i) {
            if (s.equals(names[i])) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isLogicalFont(final Font font) {
        // A null font returns false instead of reaching the name check.
        return font != null && isLogicalFontName(font.getFamily());
    }
    
    static {
        MiscUtils.logicalFontNames = new String[] { "Dialog", "DialogInput", "Monospaced", "Serif", "SansSerif" };
    }
}
