package com.oblator.base.feverhealthy.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {

    /**
     * Null is ignored and close failures are only logged, so this can be called from finally
     * blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File sourceFile, File targetFile) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(sourceFile).getChannel();
            outputChannel = new FileOutputStream(targetFile).getChannel();
            // FileOutputStream starts the target empty; the whole source is copied from position
            // 0.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputChannel.close();
                outputChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result of delete() is not checked; a file that can't be removed is left silently.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null when the asset can't be opened or read.
     */
    public static byte[] readAsset(Context context, String assetPath) {
        byte[] buffer = null;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(assetPath);
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            closeQuietly(is);
        }
        return buffer;
    }

    /**
     * A missing file gives an empty string. Content must fit the 5,120-byte buffer, because
     * limit() rejects a size above capacity. Bytes are decoded with the platform default charset.
     */
    public static String readFileToString(String filePath) {
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 5);
        int fileSize = 0;
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        File f = new File(filePath);
        try {
            if (f.exists()) {
                randomAccessFile = new RandomAccessFile(filePath, "r");
                fileChannel = randomAccessFile.getChannel();
                fileSize = (int) fileChannel.size();

                buffer.limit(fileSize);
                while (buffer.hasRemaining()) {
                    fileChannel.read(buffer);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(randomAccessFile);
            closeQuietly(fileChannel);
        }
        return new String(buffer.array(), 0, fileSize);
    }

    /**
     * Returns null on any failure; the file is always closed.
     */
    public static byte[] readBytes(File pkgFile) {
        byte[] fileData = null;
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(pkgFile, "r");
            fileData = new byte[(int) rf.length()];
            rf.readFully(fileData);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeQuietly(rf);
        }
        return fileData;
    }

    /**
     * The encoded content must fit 5,120 bytes; put() throws for more. Bytes use the platform
     * default charset.
     */
    public static void writeString(String content, String filePath) {
        ByteBuffer buffer = ByteBuffer.allocate(5 * 1024);
        FileChannel fc = null;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(filePath, "rw");
            fc = randomAccessFile.getChannel();

            byte[] bytes = content.getBytes();
            buffer.put(bytes, 0, bytes.length);

            // put() advanced the position past the data, so rewind and bound it to write exactly
            // bytes.length bytes.
            buffer.position(0);
            buffer.limit(bytes.length);

            while (buffer.hasRemaining()) {
                fc.write(buffer);
            }
            fc.truncate(bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally { //关闭流，释放资源
            closeQuietly(randomAccessFile);
            closeQuietly(fc);
        }
    }

}
