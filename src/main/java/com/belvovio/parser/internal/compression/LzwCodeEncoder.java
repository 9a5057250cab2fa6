package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.callbacks.StatefulWriter;

/**
 * Класс LZW-энкодера.
 */
class LzwCodeEncoder extends BufferedLzwEncoder {

    /**
     * Конструктор {@link LzwCodeEncoder}.
     *
     * @param bufferProcessor   Обработчик буфера вывода.
     * @param someBits          Размер начального кода (стартовый параметр {@code CodeSize}).
     * @param maxDiff           Допустимая дельта (разница цветов).
     * @param palette           Палитра для вычисления дельты.
     * @param transparentIndex  Индекс элемента в палитре, который обозначает прозрачный цвет.
     */
    public LzwCodeEncoder(StatefulWriter bufferProcessor, int someBits, int maxDiff, PathData palette, int transparentIndex) {
        // Always lossy GIF mode. If maxDiff is 0, encode still uses the exact matching path.
        super(bufferProcessor, someBits, 1, CompressionMethod.GIF_LOSSY, maxDiff, palette, transparentIndex);
    }
}
