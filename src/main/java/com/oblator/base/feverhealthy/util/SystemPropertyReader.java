/*
 * Loads the system build.prop file into Properties and answers key lookups from it. Every
 * getInstance call builds a new reader and rereads the file, and a read failure surfaces as an
 * IOException.
 */
package com.oblator.base.feverhealthy.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class SystemPropertyReader {

    private final Properties properties = new Properties();

    private SystemPropertyReader() throws IOException {
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            // The stream is closed in finally so it is released even when load throws.
            in.close();
        }
    }

    public static SystemPropertyReader getInstance() throws IOException {
        return new SystemPropertyReader();
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

}
