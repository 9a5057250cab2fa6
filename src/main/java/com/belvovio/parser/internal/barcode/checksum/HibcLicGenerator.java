/*
 * Computes the HIBC LIC check character. Each character's value from 0 to 42 is summed, and the
 * sum modulo 43 is turned back into a character. valueOfChar and symbolForValue act as inverse
 * maps over the same 43 symbols.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.external.library.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.core.CharHelper;

/**
 * Provides an implementation for HIBC LIC checksum calculation.
 */
public class HibcLicGenerator implements ChecksumGenerator {

    /**
     * Digits give 0 to 9, capitals give 10 to 35, and the seven listed symbols give 36 to 42; any
     * other character gives -1.
     */
    private int valueOfChar(char ch) {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        } else if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A' + 10;
        } else if (ch == '-') {
            return 36;
        } else if (ch == '.') {
            return 37;
        } else if (ch == ' ') {
            return 38;
        } else if (ch == '$') {
            return 39;
        } else if (ch == '/') {
            return 40;
        } else if (ch == '+') {
            return 41;
        } else if (ch == '%') {
            return 42;
        }

        return -1;
    }

    private char symbolForValue(int value) {
        if (value >= 0 && value <= 9) {
            return (char) ('0' + value);
        } else if (value >= 10 && value <= 35) {
            return (char) ('A' + value - 10);
        } else if (value == 36) {
            return '-';
        } else if (value == 37) {
            return '.';
        } else if (value == 38) {
            return ' ';
        } else if (value == 39) {
            return '$';
        } else if (value == 40) {
            return '/';
        } else if (value == 41) {
            return '+';
        } else if (value == 42) {
            return '%';
        }

        throw new BarCodeException("Invalid symbol. Only numbers, capital letters and '-', '.', ' ', '$', '/', '+', '%' " +
                "symbols are allowed in HIBC LIC.");
    }

    private final String input;

    public HibcLicGenerator(String input) {
        this.input = input;
    }

    @Override
    public String generate() {
        // Input must be non-null; an empty string sums to 0 and yields "0".
        int sum = 0;

        for (int i = 0; i < input.length(); i++) {
            int value = valueOfChar(input.charAt(i));

            // A single unsupported character makes the whole result null.
            if (value < 0) {
                return null;
            }

            sum += value;
        }

        // For A1 the sum is 10 + 1 = 11, which maps to B.
        return CharHelper.toString(symbolForValue(sum % 43));
    }
}
