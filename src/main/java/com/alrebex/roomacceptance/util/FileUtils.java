/*
 * Path helpers, file creation, stream-to-file copying, recursive deletion and human-readable
 * sizes. Blank paths are treated as missing: existence checks and deletions return false and sizes
 * report 0B, while a null path gives "" for the name and directory.
 */
package com.alrebex.roomacceptance.util;

import com.alrebex.roomacceptance.constants.C;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件与目录操作。
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return !StringUtil.isBlank(path) && new File(path).exists();
    }

    /**
     * 路径中最后一个分隔符之后的文件名。
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Without a separator lastIndexOf gives -1, so the whole string is kept: "/a/b.jpg" gives
        // "b.jpg" and "b.jpg" stays "b.jpg".
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * 路径中文件所在的目录（不含末尾分隔符）。
     */
    public static String getDir(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        // "/a/b.jpg" gives "/a"; both "b.jpg" and "/b.jpg" give "".
        return index < 0 ? "" : path.substring(0, index);
    }

    /**
     * 创建文件（连同缺少的上级目录），已存在时直接返回。
     */
    public static File createFileInSDCard(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; createNewFile throws IOException when the file
            // cannot be made.
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 把输入流写入 path 指向的文件并关闭流，失败返回 null。
     */
    public static File write2SDFromInput(String path, InputStream input) {
        OutputStream output = null;
        try {
            File file = createFileInSDCard(path);
            output = new FileOutputStream(file);
            // The buffer size comes from C.Base.DEFAULT_BUFFER_SIZE.
            byte[] buffer = new byte[C.Base.DEFAULT_BUFFER_SIZE];
            int len;
            // read returns -1 only at end of stream, and each pass writes just the len bytes read.
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                // The input is closed here in every case, so the caller gives up ownership of it.
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean deleteFile(String path) {
        return !StringUtil.isBlank(path) && deleteFile(new File(path));
    }

    /**
     * 删除文件；目录连同其内容一起删除。
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children are removed first because File.delete fails on a non-empty directory;
            // listFiles gives null on an I/O error, and the directory then stays.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result reflects only this file or directory, not each child.
        return file.delete();
    }

    public static boolean deleteDir(String dir) {
        return deleteFile(dir);
    }

    /**
     * 文件大小的可读形式，如 "512B"、"1.50KB"、"3.20MB"。
     */
    public static String getFileSizeString(String path) {
        // A missing file has length 0 and is reported as "0B".
        long size = StringUtil.isBlank(path) ? 0 : new File(path).length();
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Example: 1536 bytes gives 1536 / 1024.0 = 1.5, so "1.50KB"; 1023 bytes stays
            // "1023B".
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
