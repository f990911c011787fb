package org.cocos2dx.lib.voice;

/**
 * 语音的Speex压缩、解压工具
 */
class Speex {

    /**
     * 设置默认压缩 4
     */
    private static final int DEFAULT_COMPRESSION = 4;

    /**
     * A load failure is only printed; a later native call then throws UnsatisfiedLinkError.
     */
    private void load() {
        try {
            //加载
            System.loadLibrary("speex");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用底层，初始化speex
     */
    public void init() {
        // The library is loaded before open, the first native call, which receives the default
        // compression of 4.
        load();
        open(DEFAULT_COMPRESSION);
    }

    /**
     * 调用底层编码(PCM 编码成speex)
     * 调用本地方法 传入要编码的数据长度和编码数据类型
     *
     * @param lin           编码数据
     * @param offset        偏移量
     * @param encoded       编码数组
     * @param size          数据大小
     */
    public native int encode(short[] lin, int offset, byte[] encoded, int size);

    /**
     * 调用底层解码 (speex 解码成 PCM)
     *
     * @param data          待解码数据
     * @param decoded       解码后数据
     * @param size          数据大小
     */
    public native int decode(byte[] data, short[] decoded, int size);

    /**
     * 打开编码
     *
     * @param compression 压缩的型号
     */
    public native int open(int compression);

    public native int getFrameSize();

    public native void close();
}
