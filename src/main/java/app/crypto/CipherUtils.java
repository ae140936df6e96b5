package app.crypto;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import app.core.common.StringDecoder;

/**
 * 加密的工具类<br />
 * <p />
 * 字符串加解密的key必须为16位
 */
public class CipherUtils {


    /**
     * 解密Hex字符串
     *
     * @param content Hex字符串
     * @param secret  秘钥
     * @return Result
     * @throws Exception 出错
     */
    public static String decryptHex(String content, String secret) throws Exception {
        if (secret == null || secret.length() != 16) {
            throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        byte[] raw = secret.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, transformation);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] originalBytes = cipher.doFinal(hexToBytes(content));
        return new String(originalBytes, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 将十六进制的字符串转成byte数组
     * <p>
     * 传入的字符串如:12345678ABCDEF
     *
     * @param strhex 被转换的字符串
     * @return Result 转换好的数组, 传入null或长度为奇数时返回null
     */
    public static byte[] hexToBytes(String strhex) {
        byte[] byteArray = null;
        if (strhex == null) {
            return null;
        }
        int strLen = strhex.length();
        if (strLen % 2 == 1) {
            return null;
        }
        byteArray = new byte[strLen / 2];
        for (int i = 0; i != byteArray.length; i++) {
            byteArray[i] = (byte) Integer.parseInt(strhex.substring(2 * i, 2 * i + 2), 16);
        }
        return byteArray;
    }

    /**
     * 加密
     * <p />
     * <b>小写转大写</b><br />
     * 结果为大写的Hex字符串
     *
     * @param message 需要加密的字符串
     * @param secret  密钥
     * @return Result
     * @throws Exception 出错
     */
    public static String encryptHexUpper(String message, String secret) throws Exception {
        if (secret == null || secret.length() != 16) {
            throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        byte[] raw = secret.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, transformation);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encryptedBytes = cipher.doFinal(message.getBytes());
        return toHexUpper(encryptedBytes);
    }

    /**
     * byte数组转换为大写十六进制字符串
     *
     * @param b 需要转换的byte数组
     * @return Result 转换后的Hex字符串
     */
    public static String toHexUpper(byte[] b) {
        String hs = "";
        String stmp = "";

        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0xFF));

            if (stmp.length() == 1) {
                hs = hs + StringDecoder.decode(new byte[]{}, new byte[]{}) + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    /**
     * 使用默认秘钥解密Hex字符串
     * <p />
     * 对传入的字符串进行判空
     *
     * @param content Hex字符串
     * @return Result
     * @throws Exception 出错
     */
    public static String decryptHexSafe(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return decryptHex(content, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 使用默认秘钥加密字符串, 结果为大写的Hex字符串
     * <p />
     * 对传入的字符串进行判空
     *
     * @param content 需要加密的字符串
     * @return Result
     * @throws Exception 出错
     */
    public static String encryptHexUpperSafe(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return encryptHexUpper(content, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 解密内置的字符串并打印
     *
     * @param args args
     * @throws Exception 出错
     */
    public static void runDemo(String[] args) throws Exception {
        String hexData = StringDecoder.decode(new byte[]{}, new byte[]{});
        System.out.println(decryptHexSafe(hexData));
    }

    /**
     * 加密Hex字符串
     *
     * @param content 需要加密的字符串
     * @param secret  秘钥
     * @return Result 加密完成后的转换成的Hex字符串
     * @throws Exception 出错
     */
    public static String encryptHex(String content, String secret) throws Exception {
        if (secret == null || secret.length() != 16) {
            throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        byte[] raw = secret.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, transformation);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encryptedBytes = cipher.doFinal(content.getBytes());
        return toHex(encryptedBytes);
    }

    /**
     * byte数组转换为十六进制字符串
     *
     * @param buf 需要转换的byte数组
     * @return Result 转换后的Hex字符串
     */
    public static String toHex(byte[] buf) {
        String hs = "";
        for (int i = 0; i < buf.length; i++) {
            String stmp = Integer.toHexString(buf[i] & 0xFF);
            if (stmp.length() == 1) {
                hs = hs + StringDecoder.decode(new byte[]{}, new byte[]{}) + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs;
    }

    /**
     * 对加密的文件进行解密
     *
     * @param sourceFile 需要解密的文件路径
     * @param resultFile 解密完成的文件的存储路径
     * @param secret     秘钥
     */
    public static boolean decryptFile(String sourceFile, String resultFile, String secret) {
        return cryptFileStream(sourceFile, resultFile, secret, Cipher.DECRYPT_MODE);
    }

    /**
     * 使用默认秘钥对加密的文件进行解密
     *
     * @param sourceFile 需要解密的文件路径
     * @param resultFile 解密完成的文件的存储路径
     */
    public static boolean decryptFileDefault(String sourceFile, String resultFile) {
        return decryptFileStreamed(sourceFile, resultFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 使用默认秘钥对文件进行加密
     *
     * @param sourceFile 需要被加密的文件的路径
     * @param resultFile 加密完成的文件的存储路径
     */
    public static boolean encryptFileDefault(String sourceFile, String resultFile) {
        return encryptFileStreamed(sourceFile, resultFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 对加密的文件进行解密<br />
     * <p />
     * 采用加密输出流
     *
     * @param sourceFilePath 需要被解密的文件的路径
     * @param resultFilePath 解密完成的文件的存储路径
     * @param secret         秘钥
     */
    public static boolean decryptFileStreamed(String sourceFilePath, String resultFilePath, String secret) {
        return cryptFileOutput(sourceFilePath, resultFilePath, secret, Cipher.DECRYPT_MODE);
    }

    /**
     * 对文件进行加密<br />
     * <p />
     * 采用加密输出流
     *
     * @param sourceFilePath 需要被加密的文件的路径
     * @param resultFilePath 加密完成的文件的存储路径
     * @param secret         秘钥
     */
    public static boolean encryptFileStreamed(String sourceFilePath, String resultFilePath, String secret) {
        return cryptFileOutput(sourceFilePath, resultFilePath, secret, Cipher.ENCRYPT_MODE);
    }

    /**
     * 对文件进行加密
     *
     * @param sourceFile 需要加密的文件路径
     * @param resultFile 加密后文件的路径
     * @param secret     秘钥
     */
    public static boolean encryptFile(String sourceFile, String resultFile, String secret) {
        return cryptFileStream(sourceFile, resultFile, secret, Cipher.ENCRYPT_MODE);
    }

    /**
     * 对文件进行加密或者解密<br />
     * <p />
     * 使用加密输入流
     *
     * @param sourceFile 源文件
     * @param resultFile 目标文件
     * @param secret     秘钥
     * @param mode       Cipher.ENCRYPT_MODE/Cipher.DECRYPT_MODE
     */
    private static boolean cryptFileStream(String sourceFile, String resultFile, String secret, int mode) {
        FileInputStream is = null;
        FileOutputStream os = null;
        CipherInputStream cis = null;
        try {
            File file = new File(sourceFile);
            File destFile = new File(resultFile);
            if (!file.exists() || !file.isFile()) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            destFile.createNewFile();
            is = new FileInputStream(file);
            os = new FileOutputStream(destFile);
            SecretKeySpec key = new SecretKeySpec(secret.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), transformation);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cipher.init(mode, key);
            cis = new CipherInputStream(is, cipher);
            byte[] buffer = new byte[2048];
            int r;
            while ((r = cis.read(buffer)) != -1) {
                os.write(buffer, 0, r);
                os.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // a failed crypt leaves no partial result behind
            if (os != null) {
                new File(resultFile).delete();
            }
            return false;
        } finally {
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(os);
            FileUtils.closeQuietly(cis);
        }
    }

    /**
     * 对文件进行加密或者解密<br />
     * <p />
     * 使用加密输出流
     *
     * @param sourceFile 源文件
     * @param resultFile 目标文件
     * @param secret     秘钥
     * @param mode       Cipher.ENCRYPT_MODE/Cipher.DECRYPT_MODE
     */
    private static boolean cryptFileOutput(String sourceFile, String resultFile, String secret, int mode) {
        CipherOutputStream cipherOutputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            File file = new File(sourceFile);
            File destFile = new File(resultFile);
            if (!file.exists() || !file.isFile()) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            destFile.createNewFile();

            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(destFile);

            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    secret.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})),
                    transformation
            );
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cipher.init(mode, secretKeySpec);

            // 构建加密流
            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
            int count = 0;
            byte[] bytes = new byte[2048];
            while ((count = (fileInputStream.read(bytes))) != -1) {
                cipherOutputStream.write(bytes, 0, count);
                cipherOutputStream.flush();
            }
            // the last block is finished here, not by cipherOutputStream.close(), which drops a padding or block size error
            fileOutputStream.write(cipher.doFinal());
            fileOutputStream.close();
            fileInputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // a failed crypt leaves no partial result behind
            if (fileOutputStream != null) {
                new File(resultFile).delete();
            }
            return false;
        } finally {
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(fileInputStream);
        }
    }

    private static final String transformation = StringDecoder.decode(new byte[]{}, new byte[]{});
}
