/*
 * Result callbacks for UnzipTools.unZip: output directory on success, exception message on
 * failure.
 */
package com.ixtemex.llxjqy.yn7725.listener;

/**
 * 解压文件到指定位置的结果回调
 *
 */
public interface IUnzipFilesListener {
    void UnzipSuccess(boolean flag, String filepath);
    void UnzipFailed(boolean flag, String msg);
}
