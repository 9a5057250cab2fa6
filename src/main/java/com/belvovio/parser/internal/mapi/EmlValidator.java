/*
 * Checks an EML message stream for structural problems and collects them into an
 * EmlValidationErrorCollection rather than stopping at the first one. validate reads the top-level
 * headers through the inherited readHeader and checks selected headers by their index in
 * knownHeaders. If a multipart content type was found, it walks the body parts with validatePart,
 * which repeats the header checks for each part and calls itself for nested multiparts. The
 * overridden readLine, advance and readHeaderName hook into LineReader's scanning to count lines,
 * report raw bytes above 127 and check header-name characters. All of these share lineNumber,
 * isEncoded and errors, so validate must run first because it creates errors.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.regex.RegexMatcher;
import com.belvovio.parser.internal.c.a.e.internal.util.SequenceCounter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

/**
 * Represents a validator of an EML file
 */
final class EmlValidator extends LineReader
{
    /**
     * Incremented in readLine for each read that returns a positive count; every error records
     * this value, so it names the line last read rather than the line where a header began.
     */
    private int lineNumber;
    /**
     * While true, bytes above 127 are accepted; a case-12 header whose value is not table entry 13
     * or 14 clears it, and reset, validate and each validatePart set it back to true.
     */
    private boolean isEncoded = true;
    /**
     * Created anew by each validate call; advance and readHeaderName append to it during scanning,
     * so calling them before validate would find it unset.
     */
    private EmlValidationErrorCollection errors;

    public EmlValidator(Stream stream)
    {
        super(stream);
    }

    /**
     * Restores only isEncoded; lineNumber and the error collection carry over.
     */
    @Override
    protected void reset()
    {
        this.isEncoded = true;
    }

    /**
     * Header names, lower-cased, and case-12 values are looked up here by position, so the switch
     * cases in validate and validatePart depend on the order of the entries; for example "cc" sits
     * at index 5 and so gets the single-address check of cases 4 to 11.
     */
    private static final GuidTable knownHeaders = new GuidTable(StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		"", "cc",
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}));

    /**
     * Each call starts a new collection and returns it, possibly empty, after headers, parts and a
     * final reparse have been checked.
     */
    public final EmlValidationErrorCollection validate()
    {
        this.errors = new EmlValidationErrorCollection();
        isEncoded = true;
        // Stays null unless a multipart content type carries a boundary parameter; isMultipart is
        // a 0/1 flag and is set even when that parameter is missing.
        byte[] boundary = null;
        int isMultipart = 0;
        // Gathers every header with a non-null value; afterwards it is used only to see whether
        // any header was read and how the first header name begins.
        IGenericList<HeaderEntry> deliveredToHeaders = new List<HeaderEntry>();

        while (!isEndOfStream())
        {
            final HeaderEntry h = readHeader();

            // A null entry marks the end of the header section, so the loop ends and body checks
            // begin.
            if (h == null)
            {
                // there is nothing header to read
                break;
            }

            // normalize header value
            final String value = h.getValue() == null
                ? StringHelper.EMPTY
                : StringHelper.replace(StringHelper.replace(
                    MimeReader.defaultEncoding.getString(h.getValue()), "\r", StringHelper.EMPTY), "\n", StringHelper.EMPTY);

            if (h.getValue() != null)
            {
                deliveredToHeaders.addItem(h);
            }

            // Headers whose table index has no case label below get no check.
            switch (EmlValidator.knownHeaders.indexOf(StringHelper.toLower(h.getName())))
            {
                case 0:
                    if (StringHelper.isNullOrEmpty(value))
                    {
                        String template = StringHelper.format("{0} header is empty.", new Object[] {});
                        errors.addItem(new EmlValidationError(0, lineNumber, template));
                        break;
                    }

                    try
                    {
                        // The pattern is checked before ContentType parsing; a mismatch is thrown
                        // as a FormatException, so it is reported through the same catch as a
                        // parse failure.
                        final String contentTypeRegex = StringHelper.concat(new String[] {
                            StringDecoder.decode(new byte[] {}),
                            "((",
                            "",
                            "|",
                            "",
                            "",
                            "",
                            "",
                            StringDecoder.decode(new byte[] {}),
                            "",
                            "(",
                            StringDecoder.decode(new byte[] {}),
                            "|",
                            "",
                            "))*"});
                        final RegexMatcher regex = new RegexMatcher(contentTypeRegex, 66);

                        if (!regex.isMatch(value))
                        {
                            throw new FormatException("The specified content type is invalid.");
                        }

                        final ContentType contentType = new ContentType(value);

                        // A media type with the fixed prefix marks the message as multipart and
                        // enables the part walk below.
                        if (StringHelper.startsWithComparison(
                            contentType.getMediaType(), StringDecoder.decode(new byte[] {}), (short)5))
                        {
                            isMultipart = 1;

                            if (StringHelper.isNullOrEmpty(contentType.getBoundary()))
                            {
                                errors.addItem(new EmlValidationError(0, lineNumber,
                                    "A multipart content type doesn't contain boundary parameter but should."));
                                // This break leaves the switch with boundary still null, so a
                                // random pattern is substituted later.
                                break;
                            }

                            // Encoded with the default encoding; the same encoding turns it back
                            // into text for the missing-closing-boundary message.
                            boundary = TextEncoding.getDefault().getBytes(contentType.getBoundary());
                        }
                    }
                    catch (FormatException ex)
                    {
                        errors.addItem(new EmlValidationError(0, lineNumber, ex.getMessage()));
                    }

                    break;

                case 1:
                    if (StringHelper.isNullOrEmpty(value))
                    {
                        String template = StringHelper.format("{0} header is empty.", new Object[] {});
                        errors.addItem(new EmlValidationError(0, lineNumber, template));
                        break;
                    }

                    try
                    {
                        // The object is built only so that its constructor can throw
                        // FormatException for an invalid value; the instance is discarded.
                        new ContentDisposition(value);
                    }
                    catch (FormatException ex)
                    {
                        errors.addItem(new EmlValidationError(0, lineNumber, ex.getMessage()));
                    }

                    break;

                // Entries 2 and 3 hold address lists; an empty value passes, and a non-empty error
                // string is a template whose {0} is filled with the header name and reported at
                // severity 1.
                case 2:
                case 3:
                    if (!StringHelper.isNullOrEmpty(value))
                    {
                        final String error = AddressValidator.validateList(value);

                        if (!StringHelper.isNullOrEmpty(error))
                        {
                            final String template = StringHelper.format(error, new Object[] {h.getName()});
                            errors.addItem(new EmlValidationError(1, lineNumber, template));
                        }
                    }

                    break;

                // These eight entries, including "cc", each take one address and are checked the
                // same way with AddressValidator.validate.
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    if (!StringHelper.isNullOrEmpty(value))
                    {
                        final String error = AddressValidator.validate(value);

                        if (!StringHelper.isNullOrEmpty(error))
                        {
                            final String template = StringHelper.format(error, new Object[] {h.getName()});
                            errors.addItem(new EmlValidationError(1, lineNumber, template));
                        }
                    }

                    break;

                case 12:
                    if (StringHelper.isNullOrEmpty(value))
                    {
                        String template = StringHelper.format("{0} header is empty.", new Object[] {});
                        errors.addItem(new EmlValidationError(0, lineNumber, template));
                        break;
                    }

                    // The value itself is looked up in the same table; only entries 13 and 14 keep
                    // raw high bytes allowed, and any other value, unknown ones included, makes
                    // advance report them until isEncoded is next reset.
                    switch (EmlValidator.knownHeaders.indexOf(StringHelper.toLower(value)))
                    {
                        case 13:
                        case 14:
                            isEncoded = true;
                            break;

                        default:
                            isEncoded = false;
                            break;
                    }

                    break;
            }
        }

        // An empty list produces a line-0 error; otherwise a first header name starting with "<"
        // produces the same error.
        if (deliveredToHeaders.size() != 0)
        {
            for (int i = 0; i < deliveredToHeaders.size(); i++)
            {
                if (i == 0)
                {
                    if (StringHelper.startsWith(deliveredToHeaders.get_Item(i).getName(), "<"))
                    {
                        errors.addItem(
                            new EmlValidationError(0, 0,
                                "The message does't contain any headers"));
                        break;
                    }
                }
            }
        }
        else
        {
            errors.addItem(
                new EmlValidationError(0, 0,
                    "The message does't contain any headers"));
        }

        if (boundary == null)
        {
            // Filling a 100-byte array with SequenceCounter.nextBytes gives setBoundary a non-null
            // pattern even when the message declared none.
            boundary = new byte[100];
            new SequenceCounter().nextBytes(boundary);
        }

        setBoundary(boundary);

        if (isMultipart != 0)
        {
            // Each validatePart call consumes one body part; the loop stops when it returns false
            // or the closing boundary has been seen.
            while (validatePart(boundary))
            {
                if (isClosingBoundaryReached()) break;
            }

            // Reaching the end of the stream without a closing boundary is reported with the
            // boundary shown as text.
            if (isClosingBoundaryReached() == false)
            {
                String pattern = "Message doesn't contain the closing boundary line \"{0}\"";
                String template = StringHelper.format(pattern,
                    new Object[] {TextEncoding.getDefault().getString(boundary)});
                errors.addItem(new EmlValidationError(0, lineNumber, template));
            }
        }

        if (errors.size() == 0)
        {
            stream.setPosition(0L);

            if (MailMessage.readFrom(stream).hasNoHeaders())
            {
                errors.addItem(
                    new EmlValidationError(0, 0,
                        "The message does't contain any headers"));
            }
        }

        return errors;
    }

    @Override
    protected int readLine()
    {
        // Zero-length results, such as at the end of the stream, leave the line count unchanged.
        final int count = super.readLine();

        if (count > 0)
        {
            lineNumber++;
        }

        return count;
    }

    @Override
    void advance()
    {
        // The check runs after the base class has moved on, so it tests the newly current byte.
        super.advance();

        if (!isEncoded && (getCurrentByte() & 0xff) > 127)
        {
            // A new error is added only when the latest error is on another line, so a line with
            // many high bytes, or one that already has an error of any kind, gets no extra entry.
            if (errors.size() == 0 || errors.get_Item(errors.size() - 1).getLineNumber() != lineNumber)
            {
                errors.addItem(new EmlValidationError(2, lineNumber,
                    "Unexpected unencoded non-ASCII character was found."));
            }
        }
    }

    @Override
    protected String readHeaderName()
    {
        // Names must start with a byte from 0x21 to 0x7e other than ':'; for example, a leading
        // space or ':' returns null silently, while a leading 0xC3 also adds a severity-2 error.
        if (isEndOfStream() || (getCurrentByte() & 0xff) < 0x21 || (getCurrentByte() & 0xff) > 0x7e || getCurrentByte() == 0x3a)
        {
            // A current byte of 0xff returns null without adding an error.
            if ((getCurrentByte() & 0xff) == 0xff)
            {
                return null;
            }

            if ((getCurrentByte() & 0xff) > 0x7e)
            {
                errors.addItem(
                    new EmlValidationError(2,
                        lineNumber, "The header name has an unexpected characters"));
            }

            return null;
        }

        // The mark records where the name starts; clearing the overflow stream means the check
        // after the loop only sees an overflow stream set while this name was scanned.
        setMarkPosition(getPosition());
        setOverflowStream((MemoryStream)null);

        while (!isEndOfStream())
        {
            // A control byte, DEL or space inside the name returns null, so the line is not
            // treated as a header.
            if ((getCurrentByte() & 0xff) <= 0x1f || getCurrentByte() == 0x7f || getCurrentByte() == 0x20)
            {
                return null;
            }

            advance();

            // Scanning stops on the colon without including it, so position marks the end of the
            // name.
            if (getCurrentByte() == 0x3a)
            {
                break;
            }
        }

        if (getOverflowStream() != null)
        {
            if (getPosition() - 1 > getMarkPosition())
            {
                // Bytes still in the buffer between mark and position are appended to the overflow
                // contents before the whole name is decoded.
                getOverflowStream().write(getBuffer(), getMarkPosition(), getPosition() - getMarkPosition());
            }

            final byte[] bytes = getOverflowStream().toArray();
            getOverflowStream().close();
            return TextEncoding.initPage().getString(bytes);
        }

        // An empty name yields null as well.
        if (getPosition() == getMarkPosition())
        {
            return null;
        }

        return TextEncoding.initPage().getStringFromRange(getBuffer(), getMarkPosition(), getPosition() - getMarkPosition());
    }

    /**
     * Returns false when the stream has ended or a closing boundary has been reached, and true
     * after one part's headers, and any nested parts, have been checked, so the caller keeps
     * looping over sibling parts.
     */
    private boolean validatePart(byte[] pattern)
    {
        if (pattern == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (isEndOfStream())
        {
            return false;
        }

        try
        {
            // Moves past the current content up to the next boundary line for pattern; a
            // FormatException is recorded and the headers that follow are still checked.
            readToBoundary(pattern);
        }
        catch (FormatException ex)
        {
            errors.addItem(new EmlValidationError(0, lineNumber, ex.getMessage()));
        }

        if (isClosingBoundaryReached())
        {
            return false;
        }

        // Per-part state is reset here, so an encoding header in an earlier part does not carry
        // into this one.
        isEncoded = true;
        byte[] partBoundary = null;
        int isMultipart = 0;

        while (!isEndOfStream())
        {
            final HeaderEntry keyValuePair = readHeader();

            if (keyValuePair == null)
            {
                // there is nothing header to read
                break;
            }

            // normalize header value
            final String value = keyValuePair.getValue() == null
                ? StringHelper.EMPTY
                : StringHelper.replace(StringHelper.replace(
                    MimeReader.defaultEncoding.getString(keyValuePair.getValue()), "\r", StringHelper.EMPTY), "\n", StringHelper.EMPTY);

            // Inside parts only entries 0, 1 and 12 are checked; address headers are ignored, and
            // content types are parsed without the regex check used at the top level.
            switch (EmlValidator.knownHeaders.indexOf(StringHelper.toLower(keyValuePair.getName())))
            {
                case 0:
                    if (StringHelper.isNullOrEmpty(value))
                    {
                        String template = StringHelper.format("{0} header is empty.", new Object[] {});
                        errors.addItem(new EmlValidationError(0, lineNumber, template));
                        break;
                    }

                    try
                    {
                        final ContentType contentType = new ContentType(value);
                        if (StringHelper.startsWithComparison(
                            contentType.getMediaType(),
                            StringDecoder.decode(new byte[] {}), (short)5))
                        {
                            isMultipart = 1;

                            if (StringHelper.isNullOrEmpty(contentType.getBoundary()))
                            {
                                errors.addItem(new EmlValidationError(0, lineNumber,
                                    "A multipart content type doesn't contain boundary parameter but should."));
                                break;
                            }

                            partBoundary = TextEncoding.getDefault().getBytes(contentType.getBoundary());
                        }
                    }
                    catch (FormatException ex)
                    {
                        errors.addItem(new EmlValidationError(0, lineNumber, ex.getMessage()));
                    }

                    break;

                case 1:
                    if (StringHelper.isNullOrEmpty(value))
                    {
                        String template = StringHelper.format("{0} header is empty.", new Object[] {});
                        errors.addItem(new EmlValidationError(0, lineNumber, template));
                        break;
                    }

                    try
                    {
                        new ContentDisposition(value);
                    }
                    catch (FormatException ex)
                    {
                        errors.addItem(new EmlValidationError(0, lineNumber, ex.getMessage()));
                    }

                    break;

                case 12:
                    if (StringHelper.isNullOrEmpty(value))
                    {
                        String template = StringHelper.format("{0} header is empty.", new Object[] {});
                        errors.addItem(new EmlValidationError(0, lineNumber, template));
                        break;
                    }

                    switch (EmlValidator.knownHeaders.indexOf(StringHelper.toLower(value)))
                    {
                        case 13:
                        case 14:
                            isEncoded = true;
                            break;

                        default:
                            isEncoded = false;
                            break;
                    }

                    break;
            }
        }

        // A nested multipart switches scanning to its own boundary; otherwise the parent's pattern
        // stays in force for the next sibling.
        setBoundary(isMultipart != 0 ? partBoundary : pattern);

        if (isMultipart != 0)
        {
            // Recursion checks the nested parts one by one, the same way validate walks the
            // top-level parts.
            while (validatePart(partBoundary))
            {
                if (isClosingBoundaryReached()) break;
            }

            if (isClosingBoundaryReached() == false)
            {
                final String message = "Message doesn't contain the closing boundary line \"{0}\"";
                final String template = StringHelper.format(message,
                    new Object[] {TextEncoding.getDefault().getString(partBoundary)});
                errors.addItem(new EmlValidationError(0, lineNumber, template));
            }

            // Clearing the flag keeps the nested closing boundary from ending the parent's loop,
            // which must still find its own boundary.
            setClosingBoundaryReached(false);
        }

        return true;
    }
}
