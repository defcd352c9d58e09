/*
 * Copies the app's bundled assets to a disk directory, deletes files or whole directory trees, and
 * copies single files between directories. copyFilesFromAssets lists the asset root, skips a fixed
 * set of names, and hands each remaining name to copyAsset or copyAssets depending on whether it
 * contains a dot. copyAssets recurses into subfolders. Copy errors are logged and caught per file,
 * so one failing asset does not stop the rest, and existing targets are overwritten.
 */
package com.ixtemex.llxjqy.yn7725.tools;

import android.content.Context;
import android.util.Log;

import com.ixtemex.llxjqy.yn7725.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTools {

    public static boolean copyFilesFromAssets(Context context, String outputPath) {
        boolean copySuccess = false;

        File file = new File(outputPath);

        if (!file.exists()) {//如果文件夹不存在，创建文件夹
            file.mkdirs();
        }

        String assets[] = null;
        try {
            // list("") returns the names at the root of the assets tree.
            assets = context.getAssets().list("");

        } catch (IOException e) {

            Log.e(Constants.LOG_TAG, "资源加载失败");
            e.printStackTrace();

            return copySuccess;
        }

        // Returns true whenever the root listing is non-empty, even if every name is skipped or
        // individual copies fail, because the helpers catch their own errors.
        if (assets.length > 0) {
            for (int i = 0; i < assets.length; i++) {
                String fileName = assets[i];

                // These root names are never copied.
                if(fileName.equals("images") || fileName.equals("sounds") || fileName.equals("webkit")
                        || fileName.equals("layout")|| fileName.equals("data.bin") || fileName.equals("drawable")
                        ||fileName.equals("yn_unionsdk_config")) {
                    continue;
                }
                // Names are classified only by whether they contain a dot: "a.txt" is copied as a
                // file and "fonts" is treated as a folder.
                if (fileName.contains(".")) {
                    copyAsset(context, fileName, outputPath);
                } else {
                    //文件夹
                    String outDir = outputPath + File.separator + fileName;
                    copyAssets(context, fileName, outDir);
                }
            }
            copySuccess = true;
        }

        return copySuccess;
    }

    /**
     * Any existing target is deleted and rewritten, so the copy always overwrites.
     */
    private static void copyAsset(Context context, String fileName, String outPath) {

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);

            File resFile = new File(outPath + File.separator + fileName);
            // The parent is created because outPath may not exist yet, and FileOutputStream does
            // not create directories.
            resFile.getParentFile().mkdirs();

            if (!resFile.exists() && !resFile.createNewFile()) {
                Log.e("console", "File already exists");
            }

            if (resFile.exists()) {
                resFile.delete();
            }

            fos = new FileOutputStream(resFile);

            int len;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            fos.close();

        } catch (IOException e) {
            Log.e(Constants.LOG_TAG, "资源加载失败");
            e.printStackTrace();
        } finally {
            ClosableTools.close(fos);
            if (is != null)
                ClosableTools.close(is);
        }

    }

    /**
     * Recursively copies the asset folder sourceDirPath into destDirPath. An empty sourceDirPath
     * means the asset root.
     */
    private static void copyAssets(Context context, String sourceDirPath, String destDirPath) {

        String fileList[] = null;

        try {
            fileList = context.getAssets().list(sourceDirPath);

        } catch (IOException e) {
            return;
        }

        File desDir = new File(destDirPath);
        if (!desDir.exists()) {
            if(desDir.mkdirs()) {
            }
        }

        // in and out are shared across iterations and closed in finally each pass.
        InputStream in = null;
        OutputStream out = null;

        for (int fileNum = 0; fileNum < fileList.length; fileNum++) {
            try {
                String file = fileList[fileNum];
                // Names without a dot are treated as subfolders and copied by recursion. For
                // source "fonts" and entry "sub", the call reads "fonts/sub" and writes to
                // destDirPath/sub/. The trailing separators are collapsed by java.io.File.
                if (!file.contains(".")) {

                    if (sourceDirPath.length() == 0) {
                        copyAssets(context, file, destDirPath + file + File.separator);
                    } else {
                        copyAssets(context, sourceDirPath + File.separator + file, destDirPath + File.separator + file + File.separator);
                    }

                    continue;
                }

                File dstFile = new File(desDir, file);
                // The old file is deleted first, so each copy overwrites it.
                if (dstFile.exists()) {
                    dstFile.delete();
                }

                if (sourceDirPath.length() != 0) {
                    in = context.getAssets().open(sourceDirPath + File.separator + file);
                } else {
                    in = context.getAssets().open(file);
                }

                out = new FileOutputStream(dstFile);

                byte[] buf = new byte[2048];
                int len;
                // The loop stops at the first read of zero or fewer bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();

            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, "资源加载失败");
                e.printStackTrace();
            } finally {
                ClosableTools.close(out);
                if (in != null)
                    ClosableTools.close(in);
            }
        }
    }

    /**
     * Deletes depth-first, so a directory is emptied before its own delete. Returns true whenever
     * the path existed, whatever each delete() returned, and false for a missing path.
     */
    public static boolean deleteFolder(String filePath) {
        boolean isDeleted = false;

        File dir = new File(filePath);
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
                isDeleted = true;
            } else {
                File[] files = dir.listFiles();
                for (File f : files) {
                    deleteFolder(f.getAbsolutePath());
                }

                dir.delete();
                isDeleted = true;
            }
        }

        return isDeleted;
    }

    /**
     * Copies inPath/fileName to outPath/fileName, overwriting. Returns true only after a full
     * copy. Both streams are closed either way.
     */
    public static boolean openFile(String inPath, String fileName, String outPath) {

        boolean isOpened = false;

        File file = new File(inPath + File.separator + fileName);

        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {

            inputStream = new FileInputStream(file);
            // The output directory must already exist. If it does not, this throws
            // FileNotFoundException and the method returns false.
            fileOutputStream = new FileOutputStream(outPath + File.separator + fileName);

            int len;
            byte[] bs = new byte[8 * 1024];
            while ((len = inputStream.read(bs)) != -1) {
                fileOutputStream.write(bs, 0, len);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();

            isOpened = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(fileOutputStream);
            ClosableTools.close(inputStream);
        }

        return isOpened;
    }
}
