package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The reader's file helpers: existence, names, folders, writing a stream to a file, deleting.
 */
public class FileUtil {

    public static boolean isExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The name after the last separator. */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file's name without folder and extension. */
    public static String getNameNoPostfix(String path) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Writes the stream to path (folders made as needed) and closes it; false when that fails. */
    public static boolean writeFile(InputStream in, String path) {
        if (in == null || path == null)
            return false;
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            file.delete();
            try {
                in.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists())
            return false;
        if (file.isDirectory())
            return deleteDirectory(file);
        return file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                deleteFile(f);
        return dir.delete();
    }

    public static boolean copyFile(String from, String to) {
        try {
            return writeFile(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves a file to a new path; the size moved, -1 when that fails. */
    public static int moveFile(String from, String to) {
        File source = new File(from);
        int size = (int) source.length();
        if (!source.isFile())
            return -1;
        File target = new File(to);
        if (target.getParentFile() != null)
            target.getParentFile().mkdirs();
        if (source.renameTo(target) || (copyFile(from, to) && source.delete()))
            return size;
        return -1;
    }
}
