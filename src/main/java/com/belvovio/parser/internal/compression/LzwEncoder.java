package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.vendor.media.engine.internal.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.fff.RenderException;
import com.belvovio.parser.internal.vendor.media.engine.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.media.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.media.engine.internal.util.Conversions;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * Класс кодирования LZW
 */
abstract class LzwEncoder extends RowUpsampler {

    /**
     * The code tree has at most this many node rows, each endCode ints wide, so the table holds
     * MAX_TABLE_SIZE * endCode ints.
     */
    private static final int MAX_TABLE_SIZE = 4095;

    /**
     * Хранилище узлов дерева кодов.
     */
    private int[] table;
    /**
     * Допустимая дельта (разница цветов).
     */
    private int maxDiff;
    /**
     * Палитра для вычисления дельты.
     */
    private PathData palette;
    /**
     * Индекс элемента в палитре, который обозначает прозрачный цвет.
     */
    private int transparentIndex = -1;
    /**
     * Активный индекс в таблице "hashtable".
     */
    private int prefixIndex;
    /**
     * Текущее количество кодов некоторого размера n-бит. Зависит от {@code CodeBits}.
     */
    private int codeCount = -1;
    /**
     * Размер начальной таблицы someBits.
     */
    private int initialCodeCount;
    /**
     * Код окончания.
     */
    private int endCode;
    /**
     * Начальная позиция для некоторого свободного фрагмента хэш-таблицы.
     */
    private int nextFreeSlot;
    /**
     * Значение, которое указывает, что кодировка в настоящее время активна.
     */
    private boolean started;

    /**
     * Конструктор {@link LzwEncoder}.
     *
     *
     * @param initBits  Длина элемента входной последовательности (в битах), который будет закодирован.
     * @param mode      Режим сжатия.
     */
    protected LzwEncoder(int initBits, int mode) {
        super(initBits, mode);
    }

    /**
     * Конструктор {@link LzwEncoder} с параметрами сжатия с потерями.
     *
     * @param initBits          Длина элемента входной последовательности (в битах), который будет закодирован.
     * @param mode              Режим сжатия.
     * @param maxDiff           Допустимая дельта (разница цветов), от 0 до 1000.
     * @param palette           Палитра для вычисления дельты.
     * @param transparentIndex  Индекс элемента в палитре, который обозначает прозрачный цвет.
     */
    protected LzwEncoder(int initBits, int mode, int maxDiff, PathData palette, int transparentIndex) {
        super(initBits, mode);
        // Only 0..1000 is accepted and the stored value is scaled by 10. For example, 200 becomes
        // 2000 and is compared against squared RGB distances in searchBest.
        if (maxDiff >= 0 && maxDiff <= 1000) {
            this.maxDiff = maxDiff * 10;
            this.palette = palette;
            this.transparentIndex = transparentIndex;
            return;
        }
        throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
    }

    /**
     * Завершить кодировку. Вставьте EOI код и все, что осталось в буфере. Если есть байт фрагмента,
     * то запишите его.
     */
    public void flushPending(int initBits) {
        // prefixIndex is the row of the string still pending from the last encode call. Its first
        // cell holds that string's code, which is written out before the end code.
        int key = this.table[prefixIndex];
        emitCode(key);
    }

    /**
     * Начинает кодирование: увеличивает размер кода и заново инициализирует таблицу.
     */
    public final void reset() {
        // The code size is raised by one before the table size is derived from it. For example, 8
        // input bits give 9-bit codes, initialCodeCount 512 and endCode 513.
        setCodeSize(getCodeSize() + 1);
        initialCodeCount = 1 << getCodeSize();
        // endCode is also the row width: cell 0 of a row holds the node's code, and cells
        // 1..endCode-1 hold child links for byte values 0..endCode-2.
        endCode = initialCodeCount + 1;
        initTable();
        resetState();
        // The clear code is emitted on the first encode call after a reset, not here.
        started = false;
    }

    /**
     * Отправьте один или несколько байтов последовательности в счетчик LZW.
     * Алгоритм LZW заключается в следующем: после того, как каждый
     * исходный код написан, код получаем из таблицы. Если там нет кода, то
     * создаем новый, добавляя базу кода с новой лексемой, которая будет добавлена
     * в список. Наконец, записываем код, который предшествует новой лексеме.
     *
     * @param values Буфер, содержащий входящие данные для энкодирования.
     * @param length Количество байтов для энкодирования.
     */
    public final void encode(byte[] values, int length) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        // codeCount stays -1 until initTable has run, so encode fails unless reset was called
        // first.
        if (codeCount == -1) {
            throw new RenderException("StartEncoding method was not called first.");
        }
        if (length > 0) {
            int offset = 0;
            int currentNode;
            if (!started) {
                emitCode(getClearCode());
                // The first byte starts at the root row of its own value, and the loop resumes
                // from the second byte.
                currentNode = (int) ((values[0] & 0xff)) * endCode;
                offset = 1;
                started = true;
            } else {
                currentNode = prefixIndex;
            }

            if (getMode() == CompressionMethod.GIF_LOSSY && maxDiff > 0) {
                RgbError error = new RgbError();
                error.red = 0;
                error.green = 0;
                error.blue = 0;

                // поиск начинается с первого ещё не закодированного байта
                int idx = offset - 1;
                SearchNode best;

                while (true) {
                    // The search starts with zero accumulated cost and zero carried RGB error. The
                    // returned position is the first byte that the best matching path could not
                    // consume.
                    best = searchBest(values, length, idx + 1, currentNode, Conversions.<Long>scaledValue(Integer.valueOf(0), 9), error.copy()).copy();
                    idx = best.position;
                    // If the whole input was matched, the best node stays pending in prefixIndex
                    // for the next call or for flushPending.
                    if (idx >= length) {
                        break;
                    }
                    int value = values[idx] & 0xff;
                    // The lossy search stops only at a node with no acceptable child for this
                    // byte, so that child slot must still be empty.
                    int childNode = best.index + value + 1;

                    Debug.assertTrueMessage(table[childNode] == 0, "The best lossy node has a descendant.");

                    // A child link is stored as a relative offset from the slot to the new row.
                    // Zero therefore means the slot has no child.
                    table[childNode] = nextFreeSlot - childNode;
                    table[nextFreeSlot] = getCodeOffset() + codeCount++;
                    nextFreeSlot = (initialCodeCount + codeCount) * endCode;

                    emitCode(table[best.index]);
                    // The code width grows once the count passes the limit for the current width.
                    if (codeCount > getMaxCodes()) {
                        growCodeSize();
                    }
                    // At 12 bits, a full table forces a clear code and a fresh table, because
                    // codes cannot grow past 12 bits.
                    if (getCodeBits() == 12 && codeCount == getMaxCodes()) {
                        emitCode(getClearCode());
                        resetCodeSize();
                        initTable();
                    }
                    // A new string starts at the root row of the byte that failed to match.
                    currentNode = value * endCode;
                }
                // Only reached after the input is exhausted. best.index is the node of the
                // unfinished string.
                currentNode = best.index;
            } else {
                for (int i = offset; i < length; i++) {
                    int value = values[i] & 0xff;
                    int childNode = currentNode + value + 1;
                    int currentTable = table[childNode];
                    // A nonzero cell is the relative offset to the child row, so the current
                    // string is extended without emitting anything.
                    if (currentTable != 0) {
                        currentNode = childNode + currentTable;
                    } else {
                        // A new node is added for currentNode plus value. The code for currentNode
                        // is emitted, and matching restarts at value.
                        table[childNode] = nextFreeSlot - childNode;
                        table[nextFreeSlot] = getCodeOffset() + codeCount++;
                        nextFreeSlot = (initialCodeCount + codeCount) * endCode;
                        emitCode(table[currentNode]);
                        if (codeCount > getMaxCodes()) {
                            growCodeSize();
                        }
                        if (getCodeBits() == 12 && codeCount == getMaxCodes()) {
                            emitCode(getClearCode());
                            resetCodeSize();
                            initTable();
                        }
                        currentNode = value * endCode;
                    }
                }
            }
            // The unfinished string is kept so the next encode call continues it without emitting
            // a clear code.
            prefixIndex = currentNode;
        }
    }

    /**
     * Вызвать метод обратного вызова при написании кода.
     *
     * @param code Код, который будет использоваться.
     */
    protected abstract void emitCode(int code);

    /**
     * Рассчитать дельту (разницу цветов) между двумя цветами.
     *
     * @param color1            Первый цвет для сравнения.
     * @param color2            Второй цвет для сравнения.
     * @param isTransparent1    Первый цвет прозрачен?
     * @param isTransparent2    Второй цвет прозрачен?
     * @param diff              Накопленная ошибка RGB.
     * @return Меньшее из двух квадратичных расстояний.
     */
    private static long colorDistance(int color1, int color2, boolean isTransparent1, boolean isTransparent2, RgbError diff) {
        // A transparent colour never matches an opaque one: 1 << 25 is far above the largest
        // accepted maxDiff of 10000.
        if (isTransparent1 != isTransparent2) {
            return 1 << 25;
        }
        if (isTransparent1) {
            return 0;
        }
        int red1 = (color1 >> 16) & 0xff;
        int green1 = (color1 >> 8) & 0xff;
        int blue1 = color1 & 0xff;
        int red2 = (color2 >> 16) & 0xff;
        int green2 = (color2 >> 8) & 0xff;
        int blue2 = color2 & 0xff;
        // Two candidates are computed, one with the full carried error and one with half of it,
        // and the smaller squared distance is returned.
        int labal1R = (red1 - red2) + diff.red;
        int labal1G = (green1 - green2) + diff.green;
        int labal1B = (blue1 - blue2) + diff.blue;
        int labal2R = (red1 - red2) + (diff.red / 2);
        int labal2G = (green1 - green2) + (diff.green / 2);
        int labal2B = (blue1 - blue2) + (diff.blue / 2);

        long labal1 = ((labal1R * labal1R + labal1G * labal1G + labal1B * labal1B) & 0xFFFFFFFFL);
        long labal2 = ((labal2R * labal2R + labal2G * labal2G + labal2B * labal2B) & 0xFFFFFFFFL);

        return (labal1 & 0xFFFFFFFFL) < (labal2 & 0xFFFFFFFFL) ? labal1 : labal2;
    }

    /**
     * Вычисляет ошибку RGB, переносимую на следующий узел (3/4 накопленной ошибки плюс текущая разница).
     *
     * @param color1            Первый цвет для сравнения.
     * @param color2            Второй цвет для сравнения.
     * @param isTransparent1    Первый цвет прозрачен?
     * @param isTransparent2    Второй цвет прозрачен?
     * @param diff              RGB ошибка.
     * @return Распространенная ошибка.
     */
    private static RgbError propagateError(int color1, int color2, boolean isTransparent1, boolean isTransparent2, RgbError diff) {
        RgbError rgbCur;
        // Transparency breaks the error chain, so nothing is carried past a transparent pixel.
        if (isTransparent1 || isTransparent2) {
            rgbCur = new LzwEncoder.RgbError();
            rgbCur.red = 0;
            rgbCur.green = 0;
            rgbCur.blue = 0;
        } else {
            int red1 = (color1 >> 16) & 0xff;
            int green1 = (color1 >> 8) & 0xff;
            int blue1 = color1 & 0xff;
            int red2 = (color2 >> 16) & 0xff;
            int green2 = (color2 >> 8) & 0xff;
            int blue2 = color2 & 0xff;
            rgbCur = new LzwEncoder.RgbError();
            // 3/4 of the carried error is kept. For example, with a carried red error of 8 and a
            // current difference of 2, the new red error is 2 + 6 = 8.
            rgbCur.red = (short) ((red1 - red2) + diff.red * 3 / 4);
            rgbCur.green = (short) ((green1 - green2) + diff.green * 3 / 4);
            rgbCur.blue = (short) ((blue1 - blue2) + diff.blue * 3 / 4);
        }
        return rgbCur;
    }

    /**
     * Инициализируем хэш-таблицу.
     */
    private void initTable() {
        if (table == null) {
            // The table is allocated once at its largest size and afterwards cleared in place.
            table = new int[MAX_TABLE_SIZE * endCode];
        } else {
            ArrayUtils.clear(table, 0, table.length);
        }

        for (int i = 0; i < initialCodeCount; ++i) {
            // Each root row's first cell holds the code equal to its byte value.
            table[i * endCode] = i;
        }

        codeCount = 0;
        // New rows are allocated after the root rows, one row per added code.
        nextFreeSlot = initialCodeCount * endCode;
    }

    /**
     * Начните поиск ветвей с наименьшим расстоянием узла.
     *
     * @param values    Буфер.
     * @param length    Длина.
     * @param position  Начальная позиция.
     * @param index     Начальный индекс.
     * @param distance  Дистанция.
     * @param rgbError  The RGB error.
     * @return Лучший найденный узел.
     */
    private SearchNode searchBest(byte[] values, int length, int position, int index, long distance, RgbError rgbError) {
        SearchNode searchNode = new SearchNode();
        searchNode.index = (int) index;
        searchNode.position = (int) position;
        searchNode.cost = (long) distance;

        // Past the input end, the node itself is the result at this position.
        if (position > length - 1) {
            return searchNode;
        }

        int key = (int) ((values[position] & 0xff));
        int keyColor = palette.getCodeAt(key);
        SearchNode bestLeaf = searchNode;

        // Slot i holds the child for byte value i - 1. Slot 0 is the node's code and is skipped.
        for (int i = 1; i < endCode; i++) {
            int nodeLeaf = table[index + i];
            if (nodeLeaf == 0) {
                continue;
            }
            int nodeLeafIndex = index + i + nodeLeaf;
            long nodeDistance;
            int childKey = i - 1;
            int labal2 = palette.getCodeAt(childKey);
            // An exact byte match costs zero even when the palette is not consulted.
            if (key == childKey) {
                nodeDistance = 0;
            } else {
                nodeDistance = colorDistance(
                        keyColor,
                        labal2,
                        (key == transparentIndex),
                        (childKey == transparentIndex),
                        rgbError.copy());
            }
            // Children whose colour distance exceeds the allowed delta are never followed.
            if ((nodeDistance & 0xFFFFFFFFL) > maxDiff) {
                continue;
            }
            RgbError pErr = propagateError(
                    keyColor,
                    labal2,
                    (key == transparentIndex),
                    (childKey == transparentIndex),
                    rgbError.copy()).copy();
            SearchNode child = searchBest(values, length, (int) (position + 1), (int) (nodeLeafIndex),
                    (long) (distance + Conversions.<Long>scaledValue(Long.valueOf(nodeDistance), 10)), pErr.copy()).copy();
            // The path that consumes the most bytes wins, and among equally long paths the lower
            // total cost wins.
            if (child.position > bestLeaf.position || (child.position == bestLeaf.position && child.cost < bestLeaf.cost)) {
                // A child's result replaces the best only on strict improvement, so the first best
                // path found is kept on a tie.
                bestLeaf = child;
                bestLeaf.copyTo(searchNode);
            }
        }
        return searchNode;
    }

    /**
     * Структура фиксированной ошибки RGB.
     *
     */
    static class RgbError extends TypedWrapper {

        public short red;
        public short green;
        public short blue;

        /**
         * Конструктор начального источника RgbError.
         */
        public RgbError() {
        }

        public void copyTo(RgbError dest) {
            RgbError dst = dest;
            // If dest is null, the values go into a throwaway object and the caller sees nothing.
            if (dst == null) {
                dst = new RgbError();
            }
            dst.red = this.red;
            dst.green = this.green;
            dst.blue = this.blue;
        }

        /**
         * Copy with default initialization.
         * @return The copy.
         */
        public RgbError copy() {
            RgbError obj = new RgbError();
            this.copyTo(obj);
            return obj;
        }

        /**
         * Метод клонирования.
         */
        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(RgbError other) {
            return other.red == this.red && other.green == this.green && other.blue == this.blue;
        }

        /**
         * Сравнивает с другим объектом.
         */
        @Override
        public boolean equals(Object obj) {
            if (TypeUtils.isSameReference(null, obj)) {
                return false;
            }
            if (TypeUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof RgbError)) {
                return false;
            }
            // Value equality over the three channels.
            return sameAs((RgbError) obj);
        }

        /**
         * Сравнение двух объектов.
         *
         * @param left Left.
         * @param right Right.
         * @return {@code true}, если объекты равны.
         */
        public static boolean areEqual(RgbError left, RgbError right) {
            return left.equals(right);
        }
        @Override
        public Object Clone() {
            return this.copy();
        }
        @Override
        public void CloneTo(Object obj) {
            this.copyTo((RgbError) obj);
        }
    }

    /**
     * Внутренний класс, имитирующий структуру узла.
     *
     */
    static class SearchNode extends TypedWrapper {

        /**
         * Найденый индекс для узла.
         */
        public int index;
        /**
         * Позиция.
         */
        public int position;
        /**
         * Расстояние.
         */
        public long cost;

        /**
         * Конструктор начального источника SearchNode.
         */
        public SearchNode() {
        }

        public void copyTo(SearchNode dest) {
            SearchNode dst = dest;
            // If dest is null, the copy is lost.
            if (dst == null) {
                dst = new SearchNode();
            }
            dst.index = this.index;
            dst.position = this.position;
            dst.cost = this.cost;
        }

        /**
         * Copy with default initialization.
         * @return The copy.
         */
        public SearchNode copy() {
            SearchNode obj = new SearchNode();
            this.copyTo(obj);
            return obj;
        }

        /**
         * Метод клонирования.
         */
        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(SearchNode other) {
            return other.index == this.index && other.position == this.position && other.cost == this.cost;
        }

        /**
         * Сравнивает с другим объектом.
         */
        @Override
        public boolean equals(Object obj) {
            if (TypeUtils.isSameReference(null, obj)) {
                return false;
            }
            if (TypeUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof SearchNode)) {
                return false;
            }
            return sameAs((SearchNode) obj);
        }

        /**
         * Сравнение двух объектов.
         *
         * @param left Left.
         * @param right Right.
         * @return {@code true}, если объекты равны.
         */
        public static boolean areEqual(SearchNode left, SearchNode right) {
            return left.equals(right);
        }
        @Override
        public Object Clone() {
            return this.copy();
        }
        @Override
        public void CloneTo(Object obj) {
            this.copyTo((SearchNode) obj);
        }
    }
}
