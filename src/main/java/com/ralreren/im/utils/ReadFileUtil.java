/*
 * Static helpers that move text between streams, files and strings. One drains an InputStream into
 * a String, one reads a file line by line into a single string, and one writes a string to a file
 * followed by a line separator.
 */
package com.ralreren.im.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * 文件读取类
 *
 */
public class ReadFileUtil {
    public static String inputStream2String(InputStream input)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        // Reads one byte at a time until -1 and decodes only at the end with the platform default
        // charset, so multi-byte characters are never split.
        while ((i = input.read()) != -1) {
            baos.write(i);
        }
        return baos.toString();
    }

    public static String readFile(String path) {
        File file = new File(path);
        BufferedReader reader = null;
        String laststr = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                System.out.println("line " + line + ": " + tempString);
                // Line terminators are dropped, so lines are joined with no separator; on
                // IOException the text read so far is returned.
                laststr += tempString;
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return laststr;
    }

    /**
     * 写入文件
     *
     * @param filePath
     * @param str
     * @throws IOException
     */
    public static void writeFile(String filePath, String str)
            throws IOException {
        FileWriter fw = new FileWriter(filePath);
        PrintWriter out = new PrintWriter(fw);
        out.write(str);
        // println adds the line separator after the text.
        out.println();
        fw.close();
        out.close();
    }
}
