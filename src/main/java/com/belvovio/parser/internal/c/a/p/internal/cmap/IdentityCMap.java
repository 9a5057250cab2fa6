package com.belvovio.parser.internal.c.a.p.internal.cmap;

import com.belvovio.parser.internal.c.a.p.exceptions.IncorrectFontUsageException;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/// <summary>
/// The Identity CMap.
/// </summary>
public class IdentityCMap extends CMap {
    /// <summary>
    /// Initializes a new instance of the <see cref="IdentityCMap"/> class.
    /// </summary>
    /// <param name="vertical">Indicates whether this cmap is vertical or not.</param>
    public IdentityCMap(boolean vertical ) {
        setVertical(vertical);
        // Passing true sets the name to "Identity-V" and false sets "Identity-H"; vertical is
        // stored as given.
        setName(vertical ? "Identity-V" : "Identity-H");
        setEncoding((PdfStream)null);
        // The mapper gets this CMap before mode is set; it must not depend on mode during
        // construction.
        mapper = new IdentityMapper(this);
        // allow 2-byte codespaces
        mode = CodespaceType.TWO_BYTES;
    }

    /// <summary>
    /// Gets the instance of <see cref="IdentityMapper"/> class.
    /// </summary>
    @Override
    public CharMapper getMapper() {
        return mapper;
    }

    /// <summary>
    /// Gets the instance of <see cref="IdentityMapper"/> class.
    /// </summary>
    @Override
    public CharMapping getMapping() {
        return mapper;
    }

    protected IdentityMapper mapper;

    /// <summary>
    /// Gets the number of bytes used in this cmap CID-encoding. Always is equal to 2 for Identity CMaps.
    /// </summary>
    @Override
    public byte getByteCount() {
        return 2;
    }

    /// <summary>
    /// This method is not supported by IdentityCMap
    /// </summary>
    @Override
    public void addCodespaceRange(byte[] lowerBound, byte[] upperBound) {
        // Identity codes are fixed at two bytes, so codespace ranges cannot be added here.
        throw new IncorrectFontUsageException(StringHelper.concat(new String[]{incorrectUseMessage, ": Identity map doesn't support codespace ranges"}));
    }

    /// <summary>
    /// This method isn't supported by Identity CMap and returns always 'false'
    /// </summary>
    /// <param name="charCode">Char code to be matched</param>
    /// <returns>This method always returns 'false'</returns>
    @Override
    public boolean matchesOneByte(char charCode) {
        return false;
    }

    /// <summary>
    /// Deduces if the specified code consists only of that are in the Identity CMap range.
    /// </summary>
    /// <param name="charCode">Char code to be matched</param>
    /// <param name="length">The length of the char code to be matched</param>
    /// <returns><c>true</c> if the specified code ranges to the Identity CMap; otherwise, <c>false</c>.</returns>
    @Override
    public boolean matchesChars(char[] charCode, int length) {
        // Any two-unit code matches whatever its values are; every other length is rejected.
        return length == 2;
    }

    /// <summary>
    /// Deduces if the specified code consists only of that are in the Identity CMap range.
    /// </summary>
    /// <param name="value">The char code</param>
    /// <returns><c>true</c> if the specified code ranges to the Identity CMap; otherwise, <c>false</c>.</returns>
    @Override
    public boolean matchesCode(long value) {
        // Single-byte values never match; longer values match only if they split into exactly two
        // bytes.
        if (CMapUtils.isOneByteCode(value))
            return false;
        byte[] data = ByteConverter2.toBytes(value);
        return data.length == 2;
    }

    /// <summary>
    /// Deduces if the specified char code consists only of codes of length 2
    /// </summary>
    /// <param name="charCode">The array of unsigned bytes</param>
    /// <param name="length">The length of the array</param>
    /// <returns> Returns true if the specified byte code is of length 2</returns>
    @Override
    public boolean matchesBytes(byte[] charCode, int length) {
        return length == 2;
    }

    /// <summary>
    /// Gets the size of the code. Always is equal to 2 for Identity CMaps.
    /// </summary>
    /// <returns>The size of the code</returns>
    @Override
    public long getCodeSize() {
        return 2L;
    }

    /// <summary>
    /// Returns 'true' for any char code.
    /// </summary>
    @Override
    public boolean matchesAny(byte charCode) {
        // Every byte can begin a two-byte identity code.
        return true;
    }

    /// <summary>
    /// Returns 'true' only for the length 2.
    /// </summary>
    @Override
    protected boolean hasCodespace(int length) {
        // simulate 2-byte codespace range
        return length == 2;
    }
}
