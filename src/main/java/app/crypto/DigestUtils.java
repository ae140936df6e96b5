/*
 * Computes message digests of strings, byte arrays, whole files and byte ranges of files, and
 * renders each result as a hex string. It also offers a reversible per-character XOR. The
 * algorithm name and every other literal come from StringDecoder.decode at each call, so each
 * method asks MessageDigest for the algorithm anew. Failure handling differs by method: the
 * string, byte and whole-file methods return an empty string, while the range method returns null.
 * main is a console demo that chains getStringDigest and xorCipher on one decoded value.
 */
package app.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DigestUtils {

    public static String getStringDigest(String inStr) {
        // getBytes() uses the platform default charset, so the same text can digest differently
        // where the defaults differ.
        return bytesToDigest(inStr.getBytes());
    }

    public static String bytesToDigest(byte[] data) {
        MessageDigest digest = null;
        try {
            // Any failure to obtain the algorithm is printed and turned into an empty string
            // rather than thrown.
            digest = MessageDigest.getInstance(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] bytes = digest.digest(data);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int val;
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as "ff"
            // rather than "ffffffff".
            val = bytes[i] & 0xff;
            // For values 0 to 15 toHexString gives a single digit (10 gives "a"), so a decoded
            // string is appended before it.
            if (val < 16) {
                hexValue.append(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));

            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Digests {@code size} bytes of the file, starting at {@code start}.
     */
    public static String getFileDigestRange(File file, long start, int size) {
        int len;
        MessageDigest digest = null;
        RandomAccessFile in = null;
        // Each read asks for at most the smaller of the remaining size and 65536 bytes.
        byte[] buffer = new byte[65536];
        try {
            digest = MessageDigest.getInstance(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            in = new RandomAccessFile(file, app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
            in.seek(start);
            // This sets the first read length: a size of 1000 reads at most 1000 bytes, and a size
            // of 200000 reads 65536.
            if (size < buffer.length) {
                len = size;
            } else {
                len = buffer.length;
            }
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer, 0, len)) != -1) {
                digest.update(buffer, 0, bytesRead);
                // The count uses the bytes actually read, because read may return fewer than
                // requested. For example, size 100000 reads 65536, leaves 34464, and len shrinks
                // to 34464 so the last read stops at the range end. If the file ends first, the
                // digest covers only the bytes that exist.
                size -= bytesRead;
                if (size > 0) {
                    if (size < buffer.length) {
                        len = size;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // An I/O failure yields null here, unlike the empty string from the other digest
            // methods.
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        byte[] bytes = digest.digest();
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int val;
            val = bytes[i] & 0xff;
            if (val < 16) {
                hexValue.append(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    public static void main(String[] args) {
        String myinfo = app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{});
        System.out.println(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}) + myinfo);
        System.out.println(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}) + getStringDigest(myinfo));
        System.out.println(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}) + xorCipher(myinfo));
        System.out.println(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}) + xorCipher(xorCipher(myinfo)));
    }

    /**
     * XORs each UTF-16 char with 0x74; 'a' (0x61) becomes 0x15. XOR is its own inverse, so
     * applying this twice gives back the input, which main prints.
     */
    public static String xorCipher(String inStr) {
        char[] chars = inStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ 0x74);
        }
        return new String(chars);
    }

    public static String getFileDigest(File file) {
        // Directories and missing paths give an empty string without opening anything.
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance(app.core.common.StringDecoder.decode(new byte[]{}, new byte[]{}));
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Signum 1 keeps the value non-negative. BigInteger drops leading zero bytes, so the loop
        // pads with '0' on the left until the string has at least 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        StringBuilder hexString = new StringBuilder(bigInt.toString(16));
        while (hexString.length() < 32) {
            hexString.insert(0, '0');
        }
        return hexString.toString();
    }
}
