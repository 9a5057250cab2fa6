package com.belvovio.parser.internal.c.a.p.internal.cmap;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericSequence;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Base for CMaps: holds codespace ranges grouped by byte length (1 to 4) and answers whether a
 * char code of a given length falls inside one of them.
 */
public abstract class CMapBase {

    /// <summary>
    /// Represents the type of CMap
    /// </summary>
    public static final class CMapType extends EnumBase {
        /// <summary>
    /// The cmap doesn't support ToUnicode-specific features.
    /// </summary>
        public static final byte SIMPLE_CMAP = 0;
        /**
         * A CMap that carries ToUnicode-specific data.
         */
        public static final byte TO_UNICODE_CMAP = 1;
        /// <summary>
    /// This cmap is identity.
    /// </summary>
        public static final byte IDENTITY = 2;
    private CMapType(){
        super();
    }
        static {
            // The registered names and numeric values must stay in step with the byte constants
            // above, since lookups by name resolve to these numbers.
            EnumBase.register(new BaseEnumRegistration(CMapType.class, Byte.class) {
                {
                    addValue("SimpleCMap", 0L);
                    addValue("ToUnicodeCMap", 1L);
                    addValue("Identity", 2L);
                }
            });
        }
    }
    /// <summary>
    /// Represents the codespace type
    /// </summary>
    public static final class CodespaceType extends EnumBase {
        // only 1-byte codespace ranges
        public static final byte ONE_BYTE = 0;
        // only 2-byte codespace ranges
        public static final byte TWO_BYTES = 1;
        // codespaces may have different byte lengths
        public static final byte MIXED = 2;

    private CodespaceType(){
        super();
    }
        static {
            // Keep these values equal to ONE_BYTE, TWO_BYTES and MIXED above.
            EnumBase.register(new BaseEnumRegistration(CodespaceType.class, Byte.class) {
                {
                    addValue("OneByte", 0L);
                    addValue("TwoBytes", 1L);
                    addValue("Mixed", 2L);
                }
            });
        }
    }

    protected static final String incorrectUseMessage = "Incorrect using of CMap";

    protected PdfStream encoding;

    /// <summary>
  /// Gets or sets this cmap encoding.
  /// </summary>
    public PdfStream getEncoding() {
        return encoding;
    }

    public void setEncoding(PdfStream value) {
        encoding = value;
    }

    protected String name;
    public String getName() {return name;}
    public void setName(String value) { name = value; }

    protected boolean vertical;
    /// <summary>
    /// Gets a value indicating text vertical writing mode
    /// </summary>
    public boolean getVertical() {
        return vertical;
    }

    public void setVertical(boolean value) {
        vertical = value;
    }

    protected CIDSystemInfo systemInfo;
    public CIDSystemInfo getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(CIDSystemInfo value) {
        systemInfo = value;
    }

    /**
     * Ranges are kept in separate lists by code length so that a code of length n is only ever
     * tested against ranges of length n.
     */
    protected GenericList<OneByteRange> oneByteRanges = new GenericList<OneByteRange>();
    public GenericList<OneByteRange> getOneByteRanges() {
        return oneByteRanges;
    }

    protected GenericList<TwoByteRange> twoByteRanges = new GenericList<TwoByteRange>();
    public GenericList<TwoByteRange> getTwoByteRanges() {
        return twoByteRanges;
    }

    protected GenericList<ThreeByteRange> threeByteRanges = new GenericList<ThreeByteRange>();
    public GenericList<ThreeByteRange> getThreeByteRanges() {
        return threeByteRanges;
    }

    protected GenericList<FourByteRange> fourByteRanges = new GenericList<FourByteRange>();
    public GenericList<FourByteRange> getFourByteRanges() {
        return fourByteRanges;
    }

    /// <summary>
    /// Gets a byte count that is used to extract a chars code from a CID-encoded byte stream.
    /// </summary>
    public abstract byte getByteCount();

    /**
     * Starts as MIXED; updateMode recomputes it from the ranges present, so callers should run it
     * after adding codespace ranges.
     */
    protected byte mode = CodespaceType.MIXED;
    public byte getMode() {
        return mode;
    }

    public void setMode(byte value) {
        mode = value;
    }

    /**
     * Built on first use and never rebuilt, so ranges added after the first getAllRanges call do
     * not show up in it.
     */
    protected GenericList<Candidate> allRanges = null;

    public Candidate[] getAllRanges() {
        if (allRanges == null) {
            allRanges = new GenericList<Candidate>();
            // Order is shortest ranges first: one-byte, then two-, three- and four-byte.
            allRanges.addRange(CMapUtils.asSequence(oneByteRanges));
            allRanges.addRange(CMapUtils.asSequence(twoByteRanges));
            allRanges.addRange(CMapUtils.asSequence(threeByteRanges));
            allRanges.addRange(CMapUtils.asSequence(fourByteRanges));
        }
        // A new array is returned on every call, but it holds the same range objects.
        return allRanges.toArray(new Candidate[0]);
    }

    public abstract CharMapper getMapper();

    public void addCodespaceRange(byte[] lowerBound, byte[] upperBound) {
        // The length of lowerBound picks the list; lengths other than 1 to 4 are ignored silently.
        // upperBound must be at least as long as lowerBound.
        switch (lowerBound.length) {
            case 1:
                oneByteRanges.addItem(new OneByteRange(lowerBound[0], upperBound[0]));
                break;
            case 2:
                twoByteRanges.addItem(new TwoByteRange(lowerBound[0], lowerBound[1], upperBound[0], upperBound[1]));
                break;
            case 3:
                threeByteRanges.addItem(new ThreeByteRange(lowerBound[0], lowerBound[1], lowerBound[2], upperBound[0], upperBound[1], upperBound[2]));
                break;
            case 4:
                fourByteRanges.addItem(new FourByteRange(lowerBound[0], lowerBound[1], lowerBound[2], lowerBound[3], upperBound[0], upperBound[1], upperBound[2], upperBound[3]));
                break;
        }
    }

    /// <summary>
    /// Deduces whether the specified char code matches a one-byte codespace range
    /// </summary>
    /// <returns>Returns 'true' if the specified char code matches a one-byte codespace range</returns>
    public boolean matchesOneByte(char charCode) {
        // With no one-byte ranges, no single code can match.
        if (oneByteRanges.size() == 0)
            return false;
        for (OneByteRange range : oneByteRanges)
        {
            // The cast keeps only the low 8 bits, so char 0x141 is tested as 0x41.
            if (range.matches((byte)charCode))
                return true;
        }
        return false;
    }

    /// <summary>
    /// Deduces whether the specified char code consists of 'predefined cmap' codes
    /// </summary>
    /// <param name="charCode">The array of unsigned shorts</param>
    /// <param name="length">The length of the array</param>
    /// <returns>Returns 'true' if specified char code consists of 'predefined cmap' codes </returns>
    public boolean matchesChars(char[] charCode, int length) {
        // Length 1 takes the single-byte path; lengths 2 to 4 are tested only against ranges of
        // that same length; any other length never matches.
        switch (length) {
            case 1:
                return matchesOneByte(charCode[0]);
            case 2:
            case 3:
            case 4:
                return matchesCharRanges(charCode, length);
            default:
                return false;
        }
    }

    /// <summary>
    /// Deduces whether the specified char code consists of 'predefined cmap' codes
    /// </summary>
    /// <param name="value">The char code</param>
    /// <returns>Returns 'true' if specified char code consists of 'predefined cmap' codes </returns>
    public boolean matchesCode(long value) {
        // Codes the helper classes as one-byte are tested against one-byte ranges only; all other
        // codes are split into bytes and tested against ranges of that byte count.
        if (CMapUtils.isOneByteCode(value))
        {
            if (oneByteRanges.size() == 0)
                return false;
            char asChar = TypeHelper.longToChar(value, 10);
            for (OneByteRange range : oneByteRanges){
                if (range.matches(asChar))
                    return true;}
            return false;
        }

        byte[] data = ByteConverter2.toBytes(value);
        // A byte count above 4 matches nothing.
        return matchesRanges(data, data.length);
    }

    /// <summary>
    /// Deduces whether the specified byte code consists of 'predefined cmap' codes
    /// </summary>
    /// <param name="charCode">The byte code</param>
    /// <returns>Returns 'true' if specified byte code consists of 'predefined cmap' codes </returns>
    public boolean matchesByte(byte charCode) {
        return matchesOneByte(TypeHelper.byteToChar(charCode, 6));
    }

    /// <summary>
    /// Deduces whether the specified byte code consists of 'predefined cmap' codes
    /// </summary>
    /// <param name="charCode">The array of bytes</param>
    /// <param name="length">The length of the array</param>
    /// <returns>Returns 'true' if specified byte code consists of 'predefined cmap' codes </returns>
    public boolean matchesBytes(byte[] charCode, int length) {
        // Same length dispatch as matchesChars, but for raw bytes.
        switch (length) {
            case 1:
                return matchesByte(charCode[0]);
            case 2:
            case 3:
            case 4:
                return matchesRanges(charCode, length);
            default:
                return false;
        }
    }

    /// <summary>
    /// Gets the size of the code
    /// </summary>
    /// <returns>The size of the code</returns>
    public long getCodeSize() {
        // Returns the shortest codespace length present, for example 2 when only two- and
        // four-byte ranges exist; 1 when there are none.
        for (int i = 1; i < 5; i++) {
            if (hasCodespace(i))
            {
                return TypeHelper.intToLong(i, 9);
            }
        }
        return 1L;
    }

    /**
     * True if the byte fits a one-byte range or falls in the first-byte span of any longer range,
     * so it can start a code of some length.
     */
    public boolean matchesAny(byte charCode) {
        if (matchesOneByte(TypeHelper.byteToChar(charCode, 6)))
            return true;

        if (matchesByteRangeList(charCode, CMapUtils.asSequence(twoByteRanges)))
            return true;
        if (matchesByteRangeList(charCode, CMapUtils.asSequence(threeByteRanges)))
            return true;
        if (matchesByteRangeList(charCode, CMapUtils.asSequence(fourByteRanges)))
            return true;

        return false;
    }

    public void updateMode() {
        // Only lengths 1 and 2 are tried: the shortest of them present decides, and any longer
        // range makes it MIXED. For example, one-byte plus two-byte ranges give MIXED, and
        // two-byte ranges alone give TWO_BYTES.
        for (int i = 1; i < 3; i++) {
            if (hasCodespace(i))
            {
                // have codespace of this size, check for longer ones
                mode = hasLongerCodespace(i) ? CodespaceType.MIXED :
                        (i == 1 ? CodespaceType.ONE_BYTE : CodespaceType.TWO_BYTES);
                return;
            }
        }
        // no 1- or 2-byte codespace ranges
        mode = CodespaceType.MIXED;
    }

    protected boolean matchesRanges(byte[] charCode, int length) {
        GenericSequence<? extends Candidate> ranges;
        switch (length) {
            case 1:
                // No one-byte list is checked on this path; single bytes go through matchesByte
                // instead.
                return false;
            case 2:
                ranges = CMapUtils.asSequence(twoByteRanges);
                break;
            case 3:
                ranges = CMapUtils.asSequence(threeByteRanges);
                break;
            case 4:
                ranges = CMapUtils.asSequence(fourByteRanges);
                break;
            default:
                return false;
        }

        return matchesRangeList(charCode, length, ranges);
    }

    /// <summary>
    /// Matches the specified char code against codespace ranges list. All char code's bits must correspond
    /// some range of the current char code's length. If char code has length of 2 bytes, only two-byte codespace
    /// ranges are checked. No other length will be check.
    /// </summary>
    /// <param name="charCode">Char code to be matched</param>
    /// <returns>Returns 'true' if char code matches some codespace range of the same length</returns>
    protected boolean matchesCharRanges(char[] charCode, int length) {
        GenericSequence<? extends Candidate> ranges;
        switch (length) {
            case 1:
                return false;
            case 2:
                ranges = CMapUtils.asSequence(twoByteRanges);
                break;
            case 3:
                ranges = CMapUtils.asSequence(threeByteRanges);
                break;
            case 4:
                ranges = CMapUtils.asSequence(fourByteRanges);
                break;
            default:
                return false;
        }

        return matchesCharRangeList(charCode, length, ranges);
    }

  /// <summary>
  /// Matches the specified char code against codespace ranges of the specified list.
  /// </summary>
  /// <param name="charCode">The subject code to be matched</param>
  /// <param name="ranges">The code ranges list</param>
  /// <returns>Return true if the char code matches any codespace range from the list; Otherwise - false.</returns>
    protected <RangeType extends Candidate> boolean matchesRangeList(byte[] charCode, int length, GenericSequence<RangeType> ranges) {
        for (RangeType range : ranges)
        {
            if (range.matches(charCode, length))
                return true;
        }
        return false;
    }

    /// <summary>
    /// Matches the specified char code against codespace ranges of the specified list.
    /// </summary>
    /// <param name="charCode">The subject code to be matched</param>
    /// <param name="ranges">The code ranges list</param>
    /// <returns>Return true if the char code matches any codespace range from the list; Otherwise - false.</returns>
    protected <RangeType extends Candidate> boolean matchesCharRangeList(char[] charCode, int length, GenericSequence<RangeType> ranges) {
        for (RangeType range : ranges)
        {
            if (range.matches(charCode, length))
                return true;
        }
        return false;
    }

    /// <summary>
    /// Matches the specified char code against codespace ranges of the specified list.
    /// </summary>
    /// <param name="charCode">The subject code to be matched</param>
    /// <param name="ranges">The code ranges list</param>
    /// <returns>Return true if the char code matches any codespace range from the list; Otherwise - false.</returns>
    protected <RangeType extends Candidate> boolean matchesByteRangeList(byte charCode, GenericSequence<RangeType> ranges) {
        for (RangeType range : ranges)
        {
            if (range.matches(charCode))
                return true;
        }

        return false;
    }

    /**
     * True if any codespace longer than length exists, up to 4 bytes.
     */
    protected boolean hasLongerCodespace(int length) {
        for (int i = length + 1; i < 5; i++) {
            if (hasCodespace(i))
                return true;
        }
        return false;
    }

    /**
     * Overridden in IdentityCMap, so use this method instead of reading the lists directly when
     * asking whether a length is present.
     */
    protected boolean hasCodespace(int length) {
        switch (length) {
            case 1:
                return oneByteRanges.size() != 0;
            case 2:
                return twoByteRanges.size() != 0;
            case 3:
                return threeByteRanges.size() != 0;
            case 4:
                return fourByteRanges.size() != 0;
            default:
                return false;
        }
    }

    /**
     * A two-byte codespace range, also the base for three- and four-byte ranges: each byte is
     * checked on its own against its own bounds. It is not one numeric interval. For example,
     * bounds 81 40 to 9F FC reject 81 20 even though that value lies between the bounds.
     */
    public static class TwoByteRange implements Candidate
    {
        protected byte[] lowerBounds;
        protected byte[] upperBounds;

        /**
         * Leaves the bounds null; matching calls on such an instance throw.
         */
        public TwoByteRange() {
        }

        public TwoByteRange(byte lowerBound0, byte lowerBound1, byte upperBound0, byte upperBound1)
        {
            lowerBounds = new byte[2];
            upperBounds = new byte[2];

            lowerBounds[0] = lowerBound0;
            lowerBounds[1] = lowerBound1;

            upperBounds[0] = upperBound0;
            upperBounds[1] = upperBound1;
        }

        /**
         * Tests only the first byte, so a single byte can be checked as a possible lead byte of a
         * longer code.
         */
        @Override
        public boolean matches(byte charCode){
            // length is 1 bytes - compare to 1st byte of bounds
            return TypeHelper.unsignedValue(charCode, 6) >= TypeHelper.unsignedValue(lowerBounds[0], 6)
                    && TypeHelper.unsignedValue(charCode, 6) <= TypeHelper.unsignedValue(upperBounds[0], 6);

        }

        @Override
        public boolean matches(byte[] charCode, int length){
        if (length != 2)
            return false;

        // Bytes are compared as unsigned values, so 0x80 to 0xFF sort above 0x7F.
        return TypeHelper.unsignedValue(charCode[0], 6) >= TypeHelper.unsignedValue(lowerBounds[0], 6)
                && TypeHelper.unsignedValue(charCode[0], 6) <= TypeHelper.unsignedValue(upperBounds[0], 6)
                && TypeHelper.unsignedValue(charCode[1], 6) >= TypeHelper.unsignedValue(lowerBounds[1], 6)
                && TypeHelper.unsignedValue(charCode[1], 6) <= TypeHelper.unsignedValue(upperBounds[1], 6);
        }

        @Override
        public boolean matchesPrefix(byte[] charCode, int length) {
            // Checks only as many leading bytes as both the code and the range have, so a short
            // prefix of a longer code can match.
            int count = length > lowerBounds.length ? lowerBounds.length : length;
            for (int i = 0; i < count; i++) {
                if (TypeHelper.unsignedValue(charCode[i], 6) < TypeHelper.unsignedValue(lowerBounds[i], 6)
                        || TypeHelper.unsignedValue(charCode[i], 6) > TypeHelper.unsignedValue(upperBounds[i], 6))
                    return false;
            }
            return true;
        }

        @Override
        public int getLength(){
            return lowerBounds.length;
        }

        @Override
        public void copyBounds(byte[] lower, byte[] upper) {
            // The target arrays must hold at least getLength() elements.
            for (int i = 0; i < lowerBounds.length; i++) {
                lower[i] = lowerBounds[i];
                upper[i] = upperBounds[i];
            }
        }

        @Override
        public boolean matches(char charCode){
            // The char is cut to its low byte before the lead-byte test.
            return matches((byte)charCode);
        }

        @Override
        public boolean matches(char[] charCode, int length){
            if (length != 2)
                return false;

            // Char values are compared directly to the unsigned bounds, so any char above 0xFF
            // never matches.
            return charCode[0] >= TypeHelper.unsignedValue(lowerBounds[0], 6)
                    && charCode[0] <= TypeHelper.unsignedValue(upperBounds[0], 6)
                    && charCode[1] >= TypeHelper.unsignedValue(lowerBounds[1], 6)
                    && charCode[1] <= TypeHelper.unsignedValue(upperBounds[1], 6);
        }
    }

    /**
     * A single-byte codespace range with unsigned inclusive bounds.
     */
    public static class OneByteRange implements Candidate
    {
        private byte lowerBound;
        private byte upperBound;

        public OneByteRange(byte lowerBound, byte upperBound)
        {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
        }

        @Override
        public boolean matches(byte charCode){
            return TypeHelper.unsignedValue(charCode, 6) >= TypeHelper.unsignedValue(lowerBound, 6)
                    && TypeHelper.unsignedValue(charCode, 6) <= TypeHelper.unsignedValue(upperBound, 6);
        }

        @Override
        public boolean matches(byte[] charCode, int length){
        if (length != 1)
            return false;

        return TypeHelper.unsignedValue(charCode[0], 6) >= TypeHelper.unsignedValue(lowerBound, 6)
                && TypeHelper.unsignedValue(charCode[0], 6) <= TypeHelper.unsignedValue(upperBound, 6);
        }

        @Override
        public boolean matchesPrefix(byte[] charCode, int length){
            // An empty prefix never matches.
            if (length == 0)
                return false;
            return matches(charCode[0]);
        }

        @Override
        public int getLength(){
            return 1;
        }

        @Override
        public void copyBounds(byte[] lower, byte[] upper){
            lower[0] = lowerBound;
            upper[0] = upperBound;
        }

        @Override
        public boolean matches(char charCode){
            // Unlike the two-byte range, the char is not cut to a byte here, so values above 0xFF
            // fail.
            return charCode >= TypeHelper.unsignedValue(lowerBound, 6)
                    && charCode <= TypeHelper.unsignedValue(upperBound, 6);
        }

        @Override
        public boolean matches(char[] charCode, int length){
            if (length != 1)
                return false;

            return charCode[0] >= TypeHelper.unsignedValue(lowerBound, 6)
                    && charCode[0] <= TypeHelper.unsignedValue(upperBound, 6);
        }
    }

    /**
     * Reuses the prefix, length and copy logic of TwoByteRange through its three-element bound
     * arrays.
     */
    public static class ThreeByteRange extends TwoByteRange
    {
        public ThreeByteRange(byte lowerBound0, byte lowerBound1, byte lowerBound2, byte upperBound0, byte upperBound1, byte upperBound2)
        {
            lowerBounds = new byte[3];
            upperBounds = new byte[3];

            lowerBounds[0] = lowerBound0;
            lowerBounds[1] = lowerBound1;
            lowerBounds[2] = lowerBound2;

            upperBounds[0] = upperBound0;
            upperBounds[1] = upperBound1;
            upperBounds[2] = upperBound2;
        }

        @Override
        public boolean matches(byte[] charCode, int length){
        if (length != 3)
            return false;

        return TypeHelper.unsignedValue(charCode[0], 6) >= TypeHelper.unsignedValue(lowerBounds[0], 6)
                && TypeHelper.unsignedValue(charCode[0], 6) <= TypeHelper.unsignedValue(upperBounds[0], 6)
                && TypeHelper.unsignedValue(charCode[1], 6) >= TypeHelper.unsignedValue(lowerBounds[1], 6)
                && TypeHelper.unsignedValue(charCode[1], 6) <= TypeHelper.unsignedValue(upperBounds[1], 6)
                && TypeHelper.unsignedValue(charCode[2], 6) >= TypeHelper.unsignedValue(lowerBounds[2], 6)
                && TypeHelper.unsignedValue(charCode[2], 6) <= TypeHelper.unsignedValue(upperBounds[2], 6);
        }

        @Override
        public boolean matches(char[] charCode, int length){
            if (length != 3)
                return false;

            return charCode[0] >= TypeHelper.unsignedValue(lowerBounds[0], 6)
                    && charCode[0] <= TypeHelper.unsignedValue(upperBounds[0], 6)
                    && charCode[1] >= TypeHelper.unsignedValue(lowerBounds[1], 6)
                    && charCode[1] <= TypeHelper.unsignedValue(upperBounds[1], 6)
                    && charCode[2] >= TypeHelper.unsignedValue(lowerBounds[2], 6)
                    && charCode[2] <= TypeHelper.unsignedValue(upperBounds[2], 6);
        }
    }

    /**
     * Reuses the prefix, length and copy logic of TwoByteRange through its four-element bound
     * arrays.
     */
    public static class FourByteRange extends TwoByteRange
    {
        public FourByteRange(byte lowerBound0, byte lowerBound1, byte lowerBound2, byte lowerBound3, byte upperBound0, byte upperBound1, byte upperBound2, byte upperBound3)
        {
            lowerBounds = new byte[4];
            upperBounds = new byte[4];

            lowerBounds[0] = lowerBound0;
            lowerBounds[1] = lowerBound1;
            lowerBounds[2] = lowerBound2;
            lowerBounds[3] = lowerBound3;

            upperBounds[0] = upperBound0;
            upperBounds[1] = upperBound1;
            upperBounds[2] = upperBound2;
            upperBounds[3] = upperBound3;
        }

        @Override
        public boolean matches(byte[] charCode, int length){
        if (length != 4)
            return false;

        return TypeHelper.unsignedValue(charCode[0], 6) >= TypeHelper.unsignedValue(lowerBounds[0], 6)
                && TypeHelper.unsignedValue(charCode[0], 6) <= TypeHelper.unsignedValue(upperBounds[0], 6)
                && TypeHelper.unsignedValue(charCode[1], 6) >= TypeHelper.unsignedValue(lowerBounds[1], 6)
                && TypeHelper.unsignedValue(charCode[1], 6) <= TypeHelper.unsignedValue(upperBounds[1], 6)
                && TypeHelper.unsignedValue(charCode[2], 6) >= TypeHelper.unsignedValue(lowerBounds[2], 6)
                && TypeHelper.unsignedValue(charCode[2], 6) <= TypeHelper.unsignedValue(upperBounds[2], 6)
                && TypeHelper.unsignedValue(charCode[3], 6) >= TypeHelper.unsignedValue(lowerBounds[3], 6)
                && TypeHelper.unsignedValue(charCode[3], 6) <= TypeHelper.unsignedValue(upperBounds[3], 6);
        }

        @Override
        public boolean matches(char[] charCode, int length){
            if (length != 4)
                return false;

            return charCode[0] >= TypeHelper.unsignedValue(lowerBounds[0], 6)
                    && charCode[0] <= TypeHelper.unsignedValue(upperBounds[0], 6)
                    && charCode[1] >= TypeHelper.unsignedValue(lowerBounds[1], 6)
                    && charCode[1] <= TypeHelper.unsignedValue(upperBounds[1], 6)
                    && charCode[2] >= TypeHelper.unsignedValue(lowerBounds[2], 6)
                    && charCode[2] <= TypeHelper.unsignedValue(upperBounds[2], 6)
                    && charCode[3] >= TypeHelper.unsignedValue(lowerBounds[3], 6)
                    && charCode[3] <= TypeHelper.unsignedValue(upperBounds[3], 6);
        }
    }
}
