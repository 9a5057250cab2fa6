/*
 * Holds fixed lookup tables and two routines that compute check symbols over GF(32). A static
 * initializer fills the shared tables once, when the class loads: alphabets keyed by a letter, six
 * nine-letter patterns built from those letters, and two integer groups. computeCheck7 and
 * computeCheck6 run the same steps and differ only in generator and check length. Each call
 * rebuilds the field multiplication table, reverses the input into a work array, divides it by the
 * generator and returns the remainder reversed.
 */
package com.belvovio.parser.internal.c.a.b.internal.codes;

import com.belvovio.parser.internal.engine.imaging.core.internal.generics.ObjectList;
import com.belvovio.parser.internal.engine.imaging.core.internal.generics.ObjectMap;

import java.math.BigInteger;

public class IdCodes {

    /**
     * Mutable holder of five ints and one BigInteger; the fields start at zero and null and change
     * only through the setters.
     */
    public static class Record {
        private int first;
        private int second;
        private int third;
        private int fourth;
        private int fifth;
        private BigInteger value;

        /**
         * Get the First
         *
         * @return The First
         */
        public int getFirst() {
            return first;
        }

        /**
         * Set the First
         *
         * @param first The First
         */
        public void setFirst(int first) {
            this.first = first;
        }

        /**
         * Get the Second
         *
         * @return The Second
         */
        public int getSecond() {
            return second;
        }

        /**
         * Set the Second
         *
         * @param second The Second
         */
        public void setSecond(int second) {
            this.second = second;
        }

        /**
         * Get the Third
         *
         * @return The Third
         */
        public int getThird() {
            return third;
        }

        /**
         * Set the Third
         *
         * @param third The Third
         */
        public void setThird(int third) {
            this.third = third;
        }

        /**
         * Get the Fourth
         *
         * @return The Fourth
         */
        public int getFourth() {
            return fourth;
        }

        /**
         * Set the Fourth
         *
         * @param fourth The Fourth
         */
        public void setFourth(int fourth) {
            this.fourth = fourth;
        }

        /**
         * Get the Fifth
         *
         * @return The Fifth
         */
        public int getFifth() {
            return fifth;
        }

        /**
         * Set the Fifth
         *
         * @param fifth The Fifth
         */
        public void setFifth(int fifth) {
            this.fifth = fifth;
        }

        /**
         * Get the Value
         *
         * @return The Value
         */
        public BigInteger getValue() {
            return value;
        }

        /**
         * Set the Value
         *
         * @param value The Value
         */
        public void setValue(BigInteger value) {
            this.value = value;
        }
    }

    /**
     * Maps each pattern letter to its allowed characters: F gives all 26 capital letters, L a
     * 20-letter subset, N the ten digits and S a single space.
     */
    public static ObjectMap<Character, String> charClasses;
    /**
     * Six templates, each exactly nine characters long, using only keys of charClasses, so every
     * letter resolves to an alphabet.
     */
    public static ObjectList<String> patterns;
    /**
     * groupA and groupB are disjoint and together hold every integer from 1 to 62 in ascending
     * order: groupA has the 32 numbers with an odd count of set bits, groupB the 30 with an even
     * count.
     */
    public static ObjectList<Integer> groupA;
    public static ObjectList<Integer> groupB;
    /**
     * Each factor is a multiple of a smaller one: A is 26 times C, B is 10 times C and C is 26
     * times D; the first three exceed the int range, hence the long literals.
     */
    public static final BigInteger LARGE_FACTOR_A = BigInteger.valueOf(140608000000L);
    public static final BigInteger LARGE_FACTOR_B = BigInteger.valueOf(54080000000L);
    public static final BigInteger LARGE_FACTOR_C = BigInteger.valueOf(5408000000L);
    public static final BigInteger LARGE_FACTOR_D = BigInteger.valueOf(208000000L);

    static {
        IdCodes.charClasses = new ObjectMap<Character, String>();
        IdCodes.charClasses.put('F', "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        IdCodes.charClasses.put('L', "ABDEFGHJLNPQRSTUWXYZ");
        IdCodes.charClasses.put('N', "0123456789");
        IdCodes.charClasses.put('S', " ");
        IdCodes.patterns = new ObjectList<String>();
        IdCodes.patterns.add("FNFNLLNLS");
        IdCodes.patterns.add("FFNNLLNLS");
        IdCodes.patterns.add("FFNNNLLNL");
        IdCodes.patterns.add("FFNFNLLNL");
        IdCodes.patterns.add("FNNLLNLSS");
        IdCodes.patterns.add("FNNNLLNLS");
        IdCodes.groupA = new ObjectList<Integer>();
        IdCodes.groupA.add(1);
        IdCodes.groupA.add(2);
        IdCodes.groupA.add(4);
        IdCodes.groupA.add(7);
        IdCodes.groupA.add(8);
        IdCodes.groupA.add(11);
        IdCodes.groupA.add(13);
        IdCodes.groupA.add(14);
        IdCodes.groupA.add(16);
        IdCodes.groupA.add(19);
        IdCodes.groupA.add(21);
        IdCodes.groupA.add(22);
        IdCodes.groupA.add(25);
        IdCodes.groupA.add(26);
        IdCodes.groupA.add(28);
        IdCodes.groupA.add(31);
        IdCodes.groupA.add(32);
        IdCodes.groupA.add(35);
        IdCodes.groupA.add(37);
        IdCodes.groupA.add(38);
        IdCodes.groupA.add(41);
        IdCodes.groupA.add(42);
        IdCodes.groupA.add(44);
        IdCodes.groupA.add(47);
        IdCodes.groupA.add(49);
        IdCodes.groupA.add(50);
        IdCodes.groupA.add(52);
        IdCodes.groupA.add(55);
        IdCodes.groupA.add(56);
        IdCodes.groupA.add(59);
        IdCodes.groupA.add(61);
        IdCodes.groupA.add(62);
        IdCodes.groupB = new ObjectList<Integer>();
        IdCodes.groupB.add(3);
        IdCodes.groupB.add(5);
        IdCodes.groupB.add(6);
        IdCodes.groupB.add(9);
        IdCodes.groupB.add(10);
        IdCodes.groupB.add(12);
        IdCodes.groupB.add(15);
        IdCodes.groupB.add(17);
        IdCodes.groupB.add(18);
        IdCodes.groupB.add(20);
        IdCodes.groupB.add(23);
        IdCodes.groupB.add(24);
        IdCodes.groupB.add(27);
        IdCodes.groupB.add(29);
        IdCodes.groupB.add(30);
        IdCodes.groupB.add(33);
        IdCodes.groupB.add(34);
        IdCodes.groupB.add(36);
        IdCodes.groupB.add(39);
        IdCodes.groupB.add(40);
        IdCodes.groupB.add(43);
        IdCodes.groupB.add(45);
        IdCodes.groupB.add(46);
        IdCodes.groupB.add(48);
        IdCodes.groupB.add(51);
        IdCodes.groupB.add(53);
        IdCodes.groupB.add(54);
        IdCodes.groupB.add(57);
        IdCodes.groupB.add(58);
        IdCodes.groupB.add(60);
    }

    /**
     * Returns seven check symbols, highest-degree remainder coefficient first. Every data entry
     * must lie in 0 to 31 because it becomes a column index into the 32 by 32 table; other values
     * throw ArrayIndexOutOfBoundsException. Empty data gives seven zeros.
     */
    public static int[] computeCheck7(int[] data) {
        final int size = 8;
        final int fieldSize = 32;
        // Multiplication table of GF(32): products[x][y] = x * y, reduced by polynomial 37
        int[][] products = new int[fieldSize][fieldSize];
        for(int value = 0; value < fieldSize; ++value) {
            products[0][value] = 0;
            products[1][value] = value;
        }

        // Fills the other rows by doubling: each step forms next as element times 2, XORing in 37
        // on reaching 32, and builds row next as row element doubled entry by entry. Since 2
        // generates all 31 nonzero elements, the 31 steps reach every row; element 16, say,
        // doubles to 32, which reduces to 5.
        int element = 1;
        int limit = fieldSize;
        for(int power = 1; power < fieldSize; ++power) {
            int next = element * 2;
            int polynomial = 37;
            if(next >= limit) {
                next ^= polynomial;
            }

            for(int column = 0; column < limit; ++column) {
                products[next][column] = products[element][column] * 2;
                if(products[next][column] >= limit) {
                    products[next][column] = products[next][column] ^ polynomial;
                }
            }

            element = next;
        }

        // Monic degree-7 generator stored lowest degree first; the division uses only indices 0 to
        // 6, as the leading 1 is implied.
        int[] generator = new int[size];
        generator[size - 1] = 1;
        generator[size - 2] = 5;
        generator[size - 3] = 9;
        generator[size - 4] = 5;
        generator[size - 5] = 26;
        generator[size - 6] = 17;
        generator[size - 7] = 25;
        generator[size - 8] = 22;

        // Remainder of the reversed data divided by the generator polynomial
        int[] work = new int[data.length + (size - 1)];
        // Indices 0 to 6 stay zero to receive the remainder; data is copied reversed so data[0]
        // sits at the top index as the highest-degree term.
        for(int i = size - 1; i < work.length; ++i) {
            work[i] = data[work.length - i - 1];
        }

        // Each step multiplies the generator by the lead term work[i + 7] and XORs it into the
        // seven slots below. The lead slot is never cleared, as later steps read only lower
        // indices, so just work[0..6] matters afterwards.
        for(int i = data.length - 1; i >= 0; --i) {
            for(int idx = 0; idx < size - 1; ++idx) {
                work[i + idx] = work[i + idx] ^ products[generator[idx]][work[i + (size - 1)]];
            }
        }

        int[] check = new int[size - 1];
        // Reversal puts the x to the 6 coefficient at check[0] and the constant term at check[6].
        for(int i = 0; i < check.length; ++i) {
            check[check.length - 1 - i] = work[i];
        }

        return check;
    }

    /**
     * Same steps as computeCheck7 with a degree-6 generator, returning six symbols under the same
     * input rules. For data {1} the work array starts {0,0,0,0,0,0,1}; one step XORs in generator
     * entries 0 to 5, leaving {24,30,27,30,26,17}, and the result is {17,26,30,27,30,24}.
     */
    public static int[] computeCheck6(int[] data) {
        final int size = 7;
        final int fieldSize = 32;
        // Multiplication table of GF(32): products[x][y] = x * y, reduced by polynomial 37
        int[][] products = new int[fieldSize][fieldSize];
        for(int value = 0; value < fieldSize; ++value) {
            products[0][value] = 0;
            products[1][value] = value;
        }

        int element = 1;
        int limit = fieldSize;
        for(int power = 1; power < fieldSize; ++power) {
            int next = element * 2;
            int polynomial = 37;
            if(next >= limit) {
                next ^= polynomial;
            }

            for(int column = 0; column < limit; ++column) {
                products[next][column] = products[element][column] * 2;
                if(products[next][column] >= limit) {
                    products[next][column] = products[next][column] ^ polynomial;
                }
            }

            element = next;
        }

        int[] generator = new int[size];
        generator[size - 1] = 1;
        generator[size - 2] = 17;
        generator[size - 3] = 26;
        generator[size - 4] = 30;
        generator[size - 5] = 27;
        generator[size - 6] = 30;
        generator[size - 7] = 24;

        // Remainder of the reversed data divided by the generator polynomial
        int[] work = new int[data.length + (size - 1)];
        for(int i = size - 1; i < work.length; ++i) {
            work[i] = data[work.length - i - 1];
        }

        for(int i = data.length - 1; i >= 0; --i) {
            for(int idx = 0; idx < size - 1; ++idx) {
                work[i + idx] = work[i + idx] ^ products[generator[idx]][work[i + (size - 1)]];
            }
        }

        int[] check = new int[size - 1];
        for(int i = 0; i < check.length; ++i) {
            check[check.length - 1 - i] = work[i];
        }

        return check;
    }
}
