/*
 * Checks and encodes a 29-character Australia Post eParcel barcode string. encode first calls
 * validate, which cuts the input into fixed-width fields and throws BarCodeException at the first
 * field that fails its check. Only after validation passes does encode set the display text to the
 * 16-character article number. It then passes the unchanged input to the SymbologyBase encoder.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.environment.EnvironmentInfo;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.options.EncodeOptions;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.text.TextHelper;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.validation.CharValidator;

public class AustraliaPostEParcelBarcode extends SymbologyBase {

    /**
     * Field layout text that is embedded in every validation error message, so each failure also
     * shows the caller the full expected format.
     */
    private static final String formatDescription = "\r\n" +
            "    Australia Post ID / RSD Trigger: 3-digit which must be always '997'.\r\n" +
            "    RSD Application ID: 3-digit, '016' for eParcel Post returns or '001' for all other services.\r\n" +
            "    Product Code: 2-digit numeric ID that defines the eParcel sub-product type. This should be associated with the appropriate Charge code.\r\n" +
            "    Eye-readable Article No. (16-chars):\r\n" +
            "        Merchant Location ID: 3-alphanumeric identifier provided by Australia Post to uniquely identify a lodgement location. A single customer may have multiple location IDs.\r\n" +
            "        Consignment Suffix: 7-digit ID which is provided by the customer. Allows a possible 10000000 cons. per Merchant Location before reuse of numbers is required.\r\n" +
            "        Article Suffix: 2-digit Position of article in consignment (eg. 01 is the first article, 02 the second etc. up to 20).\r\n" +
            "        Service Code: 2-digit numeric ID that defines any special delivery conditions: 'Signature compulsory', 'Partial delivery allowed', 'Cash To Collect' or 'Call For Returns'.\r\n" +
            "        Last Article Indicator: 1-digit which indicates whether the article is the last of an eParcel consignment or not. Used by the scanner software to support the Consignment Management process: 1 = Not the last article in a multi-parcels con, 2 = Single consignment or last article in a multi-parcels consignment.\r\n" +
            "        Human readable check digit: 1-digit which is used to verify the validity of the eye-readable Article ID.\r\n" +
            "    Available character: 1-digit which must be always '0'\r\n" +
            "    Destination postcode: 4-digit as defined in the delivery address. Used for automated sorting of parcels.";

    public AustraliaPostEParcelBarcode(EncodeOptions options) {
        super(options);
    }

    @Override
    public String encode(String text) {
        // Validation runs before setText, so invalid input throws before the display text is
        // replaced.
        validate(text);
        // Offset 8 with width 16 covers merchant location ID through the check digit. For example,
        // input 99700112ABC123456701000250 3000 without the space gives the display text "AP
        // Article ID: ABC1234567010025".
        setText(TextHelper.concat(new String[]{"AP Article ID: ", TextHelper.substring(text, 8, 16)}));
        return super.encode(text);
    }

    private void validate(String text) {
        // The general message places the layout description after a fixed prefix. Each thrown
        // error puts this first, then the library version, and the specific reason last.
        String errorMessage = TextHelper.format("AustralianPost eParcel barcode generation error: {0}", new Object[]{formatDescription});

        String libraryVersion = EnvironmentInfo.getVersion();

        // Every later field offset depends on this exact total, so the length is checked before
        // any substring is taken. A null text throws NullPointerException here rather than
        // BarCodeException.
        if (text.length() != 29) {
            throw new BarCodeException(TextHelper.format(
                    "{1}{2}{2}{0}",
                    new Object[]{
                            "Barcode length is incorrect.",
                            errorMessage,
                            libraryVersion
                    }
            ));
        }

        // Each call is read as start and width. The widths 3+3+2+3+7+2+2+1+1+1+4 sum to 29, so the
        // fields tile the whole input with no gaps or overlaps.
        String auspostId = TextHelper.substring(text, 0, 3);
        String rsdApplicationId = TextHelper.substring(text, 3, 3);
        String productCode = TextHelper.substring(text, 6, 2);
        String merchantLocationId = TextHelper.substring(text, 8, 3);
        String consignmentSuffix = TextHelper.substring(text, 11, 7);
        String articleSuffix = TextHelper.substring(text, 18, 2);
        String serviceCode = TextHelper.substring(text, 20, 2);
        String lastArticleIndicator = TextHelper.substring(text, 22, 1);
        String checkDigit = TextHelper.substring(text, 23, 1);
        String availableCharacter = TextHelper.substring(text, 24, 1);
        String destinationPostcode = TextHelper.substring(text, 25, 4);

        // The trigger must be exactly the literal "997". A different value fails here even when it
        // is numeric.
        if (!"997".equals(auspostId)) {
            throw new BarCodeException(TextHelper.format(
                    "{1}{2}{2}{0}",
                    new Object[]{
                            "Australia Post ID / RSD Trigger is incorrect.",
                            errorMessage,
                            libraryVersion
                    }
            ));
        }
        // The RSD application ID is only checked to be three digits. Its value is not compared
        // against specific application codes.
        if (!CharValidator.isNumeric(rsdApplicationId)
                || rsdApplicationId.length() != 3) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"RSD Application ID is incorrect.", errorMessage, libraryVersion}));
        }
        if (!CharValidator.isNumeric(productCode)
                || productCode.length() != 2) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Product Code is incorrect.", errorMessage, libraryVersion}));
        }
        // This is the only field allowed to contain letters. The second argument is passed to the
        // shared validator unchanged.
        if (!CharValidator.isAlphanumeric(merchantLocationId, true)
                || merchantLocationId.length() != 3) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Merchant Location ID is incorrect.", errorMessage, libraryVersion}));
        }
        if (!CharValidator.isNumeric(consignmentSuffix)
                || consignmentSuffix.length() != 7) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Consignment Suffix is incorrect.", errorMessage, libraryVersion}));
        }
        if (!CharValidator.isNumeric(articleSuffix)
                || articleSuffix.length() != 2) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Article Suffix is incorrect.", errorMessage, libraryVersion}));
        }
        if (!CharValidator.isNumeric(serviceCode)
                || serviceCode.length() != 2) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Service Code is incorrect.", errorMessage, libraryVersion}));
        }
        // Only a single digit is required here. The digit is not compared against specific
        // indicator values.
        if (!CharValidator.isNumeric(lastArticleIndicator)
                || lastArticleIndicator.length() != 1) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Last Article Indicator is incorrect.", errorMessage, libraryVersion}));
        }
        // The check digit is only checked to be a digit. Its value is not recomputed from the
        // article number.
        if (!CharValidator.isNumeric(checkDigit)
                || checkDigit.length() != 1) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Human readable check digit is incorrect.", errorMessage, libraryVersion}));
        }
        // The reserved character must be exactly "0". Any other digit fails.
        if (!"0".equals(availableCharacter)) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Available character is incorrect.", errorMessage, libraryVersion}));
        }
        // The postcode is the last four characters, offsets 25 through 28. It must be all digits.
        if (!CharValidator.isNumeric(destinationPostcode)
                || destinationPostcode.length() != 4) {
            throw new BarCodeException(TextHelper.format("{1}{2}{2}{0}", new Object[]{"Destination postcode is incorrect.", errorMessage, libraryVersion}));
        }
    }

}
