/*
 * Registers the JPEG marker codes as named constants of an EnumBase type backed by Byte. Each
 * value is the code byte that follows the 0xFF prefix, read as a signed Java byte, so codes from
 * 0x80 up are negative: Soi, -40, is 0xD8 and Eoi, -39, is 0xD9. The private constructor means no
 * instances are made here; the constants exist through the registration in the static block.
 */
package com.belvovio.parser.internal.common.api.shared.internal.jpeg;

import com.belvovio.parser.internal.common.api.shared.ms.System.EnumBase;

public final class JpegMarkerType extends EnumBase {

    private JpegMarkerType() {
    }

    static {
        // Constants are registered in the order listed, which is not numeric order, and Tem and
        // NotAMarker both carry 1.
        register(new PlainEnumInfo(JpegMarkerType.class, Byte.class) {{
            // End Of Image
            addConstant("Eoi", -39L);
            // Restart 0..7
            addConstant("RST0", -48L);
            addConstant("RST1", -47L);
            addConstant("RST2", -46L);
            addConstant("RST3", -45L);
            addConstant("RST4", -44L);
            addConstant("RST5", -43L);
            addConstant("RST6", -42L);
            addConstant("RST7", -41L);
            // Start Of Image
            addConstant("Soi", -40L);
            // Start Of Scan
            addConstant("SOS", -38L);
            // Start Of Frame, Baseline DCT
            addConstant("SOF0", -64L);
            // Start Of Frame, Extended Sequential DCT
            addConstant("SOF1", -63L);
            // Start Of Frame, Progressive DCT
            addConstant("SOF2", -62L);
            addConstant("SOF3", -61L);
            addConstant("SOF5", -59L);
            addConstant("SOF6", -58L);
            addConstant("SOF7", -57L);
            addConstant("JPG", -56L);
            // Start Of Frame, Arithmetic coding sequential DCT
            addConstant("SOF9", -55L);
            // Start Of Frame, Progressive DCT (Arithmetic)
            addConstant("SOF10", -54L);
            addConstant("SOF11", -53L);
            addConstant("SOF13", -51L);
            addConstant("SOF14", -50L);
            addConstant("SOF15", -49L);
            // Define number of lines
            addConstant("DNL", -36L);
            addConstant("DRI", -35L);
            addConstant("DAC", -52L);
            // Com, -2, is 0xFE.
            addConstant("Com", -2L);
            // Define Huffman Table
            addConstant("DHT", -60L);
            // Define Quant Table
            addConstant("DQT", -37L);
            // App0 to App15 run from -32 to -17, codes 0xE0 to 0xEF, with Unknown and NotAMarker
            // registered among them.
            addConstant("App0", -32L);
            // Unknown is -1, the 0xFF byte itself.
            addConstant("Unknown", -1L);
            addConstant("App1", -31L);
            addConstant("NotAMarker", 1L);
            addConstant("App2", -30L);
            addConstant("App3", -29L);
            addConstant("App4", -28L);
            addConstant("App5", -27L);
            addConstant("App6", -26L);
            addConstant("App7", -25L);
            addConstant("App8", -24L);
            addConstant("App9", -23L);
            addConstant("App10", -22L);
            addConstant("App11", -21L);
            addConstant("App12", -20L);
            addConstant("App13", -19L);
            addConstant("App14", -18L);
            addConstant("App15", -17L);
            // Jpg0 is 0xF0 and Jpg13, -3, is 0xFD.
            addConstant("Jpg0", -16L);
            addConstant("Jpg13", -3L);
            addConstant("Tem", 1L);
            // Lse, -8, is 0xF8 and Sof55, -9, is 0xF7.
            addConstant("Lse", -8L);
            addConstant("Sof55", -9L);
        }});
    }
}
