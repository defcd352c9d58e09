/*
 * Callback contract for unzip start, per-file progress against a total, and end.
 */
package com.ixtemex.llxjqy.yn7725.listener;

/**
 * zip解压回调
 *
 */
public interface IUnZipListener {

    void onProgress(int progress, int totalFile);

    void onStartUnZip();

    void onEndUnZip();
}
