/*
 * Extracts a zip stream into a directory one entry at a time with ZipInputStream. newEntryFile
 * resolves each entry name under the output directory and rejects any whose canonical path falls
 * outside it. Existing files and folders are left alone unless isReWrite is true. The listener
 * gets the output directory once the last entry is handled, or the exception message when any
 * IOException ends extraction early. Files already written stay in place after a failure.
 */
package com.ixtemex.llxjqy.yn7725.tools;

import com.ixtemex.llxjqy.yn7725.listener.IUnzipFilesListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTools {
    /**
     * 根据流解压文件
     *
     * @param isStream            zip数据流
     * @param outputDirectory      文件保存的位置，例如：D:\\MM，
     * @param isReWrite           如果outputDirectory中存在相同的文件是否覆盖
     * @param unzipFilesListener  解压结果回调，可为null
     */
    public static void unZip(InputStream isStream, String outputDirectory, boolean isReWrite, IUnzipFilesListener unzipFilesListener) {
        //定义输入输出流对象
        ZipInputStream zipIs = null;
        FileOutputStream fos = null;

        try {
            // 创建文件夹
            File folder = new File(outputDirectory);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            //创建Zip文件读取流对象
            zipIs = new ZipInputStream(isStream);
            ZipEntry entry = zipIs.getNextEntry();

            File file;
            byte[] buf = new byte[1024 * 8];
            //循环遍历
            while (entry != null) {
                //如果entry是个目录
                if (entry.isDirectory()) {
                    //实例化文件对象并创建目录
                    file = newEntryFile(outputDirectory, entry.getName());
                    if (isReWrite || !file.exists()) {
                        // mkdir creates only the last path element, so this relies on the parent
                        // existing. Either an earlier directory entry made it, or a file's mkdirs
                        // did.
                        file.mkdir();
                    }
                    //否则，表示文件
                } else {
                    //实例化文件对象
                    file = newEntryFile(outputDirectory, entry.getName());

                    // createNewFile needs the parent directory, which zips need not list as an entry
                    // of its own, so it is made here.
                    if (isReWrite || !file.exists()) {//允许覆盖或文件不存在时，创建该文件
                        file.getParentFile().mkdirs();
                        file.createNewFile();

                        //定义输入输出流
                        fos = new FileOutputStream(file);
                        //写出文件
                        int len;
                        // read returns -1 at the end of the current entry, not of the whole
                        // stream, so each file gets only its own bytes. A skipped file's data is
                        // passed over by getNextEntry.
                        while ((len = zipIs.read(buf)) != -1) {
                            //write
                            fos.write(buf, 0, len);
                        }
                        fos.flush();

                        // Each entry's stream is closed here. The finally block closes fos again
                        // and also covers a stream left open by an exception mid-write.
                        fos.close();
                    }
                }

                //进入下一个zipEntry
                entry = zipIs.getNextEntry();
            }

            // Reached only when the loop runs to the end without an exception, so success is
            // reported once.
            if(entry == null && unzipFilesListener != null) {//表示解压成功了
                unzipFilesListener.UnzipSuccess(true, outputDirectory);//调用成功的方法，将解压后的目录传递给调用该解压方法的类
            }


        } catch (IOException ex) {
            //回调失败的方法
            if(unzipFilesListener != null) {
                // Failures include the "outside of the target dir" IOException from newEntryFile,
                // which stops extraction at that entry.
                unzipFilesListener.UnzipFailed(false, ex.getMessage());//调用失败时的方法，并将异常信息传给调用该方法的类
            }

            ex.printStackTrace();
        } finally {
            ClosableTools.close(fos);
            if (zipIs != null)
                ClosableTools.close(zipIs);
        }
    }

    /**
     * Both paths are canonicalized so "..", "." and symlinks are resolved before comparing. With
     * outputDirectory "/data/out", entry "../evil" resolves to "/data/evil", which lacks the
     * prefix "/data/out/" and is rejected.
     */
    private static File newEntryFile(String outputDirectory, String entryName) throws IOException {
        File file = new File(outputDirectory + File.separator + entryName);
        String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps "/data/outside" from matching base "/data/out". The equals
        // check still allows an entry such as "./" that resolves to the base itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return file;
    }
}
