/*
 * Loads a native library from a path and then hands the dump directory to native code. init
 * returns -1 when the load throws, leaving dumpPath unchanged and nativeInit uncalled.
 */
package com.drarivik.base.app;

public class BreakPad {
    /**
     * 保存dump文件的路径
     */
    static String dumpPath = null;
    /**
     * 使用断点之前必须先初始化
     *
     * @param libPath lib包的位置
     * @param savePath 保存dump文件的路径
     * @return 0 表示成功，lib加载失败时返回 -1
     */
    public static int init(String libPath,String savePath) {
        int ret = 0;

        try {
            System.load(libPath);
        } catch (Throwable e) {

            return -1;
        }
        dumpPath = savePath;
        // Must follow a successful load, since the native method is only bound once the library is
        // loaded.
        nativeInit(dumpPath);
        return ret;
    }


    /**
     * jni 初始化
     */
    public static native int nativeInit(String path);
}
