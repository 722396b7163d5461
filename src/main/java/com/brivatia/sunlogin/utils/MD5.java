/*
 * Computes MD5 digests of byte arrays, strings and files and returns them as lowercase hex, built
 * from the shared digits table. Failures give null instead of an exception.
 */
package com.brivatia.sunlogin.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5 {
    public static final char[] digits = "0123456789abcdef".toCharArray();

    /**
     * 对byte数组提供MD5计算
     *
     * @param source 输入数组
     * @return 不管计算过程出现任何问题，返回null
     */
    public static String getMD5(byte[] source) {
        String s = null;
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.update(source);
            byte digest[] = md.digest();
            // 16进制输出
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                // Upper nibble first. Byte 0xA5 is -91 and sign-extends to 0xFFFFFFA5; >>> 4 and &
                // 0xf leave 0xA, then b & 0xf leaves 5, so the output is a5.
                str[k++] = digits[b >>> 4 & 0xf];
                str[k++] = digits[b & 0xf];
            }
            s = new String(str);

        } catch (Exception e) {
            s = null;
        }
        return s;
    }

    /**
     * 提供MD5字符串计算输出
     *
     * @param source 输入字符串
     * @return 输入字符串的MD5信息. 输入为空时返回空字符串, 计算过程出现问题时返回null
     */
    public static String string2Md5(String source) {
        if (!TextUtils.isEmpty(source)) {
            // The string is encoded with the platform default charset. Null or empty input returns
            // an empty string without hashing.
            return getMD5(source.getBytes());
        } else {
            return "";
        }
    }

    public static String md5sum(String filename){
        File f = new File(filename);
        return md5sum(f);
    }

    public static String md5sum(File f) {
        FileInputStream fis = null;
        MessageDigest md = null;

        try {
            byte[] buf = new byte[1024];
            int bytesRead;

            // The file is read in 1024-byte chunks, so its size does not limit memory. A missing
            // or unreadable file returns null.
            md = MessageDigest.getInstance("MD5");

            fis = new FileInputStream(f);

            while ((bytesRead = fis.read(buf)) != -1)
                md.update(buf, 0, bytesRead);

            return byte2HexString(md.digest());
        } catch ( Exception ex ) {
            ex.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        return null;
    }

    private static String byte2HexString(byte[] bytes) {
        // The same nibble conversion as getMD5, but sized from the array, so a digest of any
        // length is converted.
        char str[] = new char[bytes.length * 2];
        int k = 0;
        for (byte b : bytes) {
            str[k++] = digits[b >>> 4 & 0xf];
            str[k++] = digits[b & 0xf];
        }
        return new String(str);
    }

}
