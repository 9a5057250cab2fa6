package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

class NamedStreamWrapper extends Stream // 有名字流的包装
{

    private Stream baseStream;
    private int index;
    private String name;

    /**
     * 初始化一个新的实例。
     *
     * @param storeItemIndex 流在存储器中的索引。
     * @param streamName     流的名称。
     * @param stream         基本流。
     */
    NamedStreamWrapper(Stream stream, int storeItemIndex, String streamName) {
        baseStream = stream;
        index = storeItemIndex;
        name = streamName;
    }

    /**
     * 获取流在存储器中的索引。
     *
     * @return 索引。
     */
    public final int getIndex() {
        return index;
    }

    /**
     * 获取流的名称。
     *
     * @return 名字。
     */
    public final String getName() {
        return name;
    }

    /**
     * 获取一个值，该值指示当前流是否支持读取。
     *
     * @return 如果支持读取，则为"true"；否则为"false"。
     */
    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    /**
     * 获取一个值，该值指示当前流是否支持查找。
     *
     * @return 如果支持查找，则为"true"；否则为"false"。
     */
    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    /**
     * 获取一个值，该值指示当前流是否支持写入。
     *
     * @return 如果支持写入，则为"true"；否则为"false"。
     */
    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    /**
     * 获取或设置此流中的当前位置。
     *
     * @return 这个流的位置。
     */
    @Override
    public long getPosition() {
        return baseStream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        baseStream.setPosition(value);
    }

    /**
     * 清除此流的所有缓冲区的数据并导致任何缓冲数据被写入到基础设备。
     */
    @Override
    public void flush() {
        baseStream.flush();
    }

    /**
     * 将字节块从流读取到字节数组中。
     *
     * @param buffer 接收数据的字节数组。
     * @param offset 字节数组中从零开始的字节偏移位置，从该位置开始存储当前流中的数据。
     * @param count  读取的最大字节数。
     * @return 读入缓冲区的总字节数。
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        return baseStream.read(buffer, offset, count);
    }

    /**
     * 将此流的当前位置设置为给定值。
     *
     * @param offset     字节的点。
     * @param loc 取值表示结束、开始或当前流中查找参照点。
     * @return 新位置在流中。
     */
    @Override
    public long seek(long offset, int loc) {
        return baseStream.seek(offset, loc);
    }

    /**
     * 获取流的长度。
     *
     * @return 长度。
     */
    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    /**
     * 将流的长度设置为指定值。
     *
     * @param value 流的长度。
     */

    @Override
    public void setLength(long value) {
        baseStream.setLength(value);
    }

    /**
     * 将字节块写入此流并将流的当前位置提前写入的字节数。
     *
     * @param buffer 字节数组，从该字节中写入数据。
     * @param offset 必须从其开始将字节复制到此流的缓冲区中的、由字节数组的起始位置的零开始的索引。
     * @param count  写入此流的字节数。
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        baseStream.write(buffer, offset, count);
    }
}
