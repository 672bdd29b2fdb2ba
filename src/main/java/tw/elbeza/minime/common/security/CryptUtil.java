package tw.elbeza.minime.common.security;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * MD5/DES/Blowfish 密碼(加解密)工具
 *
 *
 */
public class CryptUtil {
    /**
     * blowfish加密 :CBC PKCS5Padding
     *
     * @param key
     *            : cryptKey
     * @param text
     *            : 要加密的資料
     * @param ivString
     *            : iv
     * @return : 加密後的資料
     * @throws IllegalBlockSizeException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws DecoderException
     * @throws InvalidAlgorithmParameterException
     */
    public static String encryptBlowfish(String key, String text, String ivString) throws IllegalBlockSizeException,
            InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException, BadPaddingException,
            NoSuchPaddingException, DecoderException, InvalidAlgorithmParameterException {
        SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        byte[] iv = Hex.decodeHex(ivString.toCharArray());
        Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, sksSpec, paramSpec);

        byte[] encrypted = cipher.doFinal(text.getBytes());
        return new String(Hex.encodeHex(encrypted));
    }

    /**
     * blowfish解密 :CBC NoPadding，解完後trim()去除填充
     *
     * @param key
     *            : cryptKey
     * @param text
     *            : 要解密的資料
     * @param ivString
     *            : iv
     * @return : 解密後的資料
     * @throws IllegalBlockSizeException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws DecoderException
     * @throws InvalidAlgorithmParameterException
     */
    public static String decryptBlowfish(String key, String text, String ivString) throws IllegalBlockSizeException,
            InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException, BadPaddingException,
            NoSuchPaddingException, DecoderException, InvalidAlgorithmParameterException {
        byte[] encrypted = Hex.decodeHex(text.toCharArray());
        byte[] iv = Hex.decodeHex(ivString.toCharArray());
        SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish/CBC/NoPadding");
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, sksSpec, paramSpec);

        // 開始解密
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted).trim();
    }
    
    /**
     * 取得檔MD5checksum值
     *
     * @param filename
     *            : 檔案路徑+檔名
     *
     * @return checksum in String
     */
    public static String getMD5Checksum(String filename) throws Exception {
        byte[] b = createChecksum(filename);
        return getMD5ChecksumWithMD5Data(b);
    }

    /**
     * 取binary data md5checksum值
     *
     * @param binData
     *            : binary data(byte array)
     *
     * @return checksum in String
     */
    public static String getMD5Checksum(byte[] binData) throws Exception {
        MessageDigest complete = MessageDigest.getInstance("MD5");
        complete.update(binData, 0, binData.length);
        byte[] b = complete.digest();

        return getMD5ChecksumWithMD5Data(b);
    }

    /**
     * 由MD5 Data 取包含MD5(CheckSum值)的字串
     *
     * @param md5
     *            : 原始MD5 Data
     *
     * @return checksum in String
     */
    private static String getMD5ChecksumWithMD5Data(byte[] md5) throws Exception {
        String result = "";

        for (int i = 0; i < md5.length; i++) {
            result += Integer.toString((md5[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    /**
     * MD5 digest工具
     *
     * @param data
     *            : data to digest
     * @return digest String
     */
    public static String MD5(String data) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No MD5 algorithm available!");
        }
        return new String(Hex.encodeHex(mdEnc.digest(data.getBytes())));
    }

    /**
     * 產生md5 checkSum
     *
     * @param filename
     *            : 檔案全路徑
     * @return byte [] 16 bytes
     */
    public static byte[] createChecksum(String filename) throws Exception {
        InputStream fis = new FileInputStream(filename);

        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;

        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);

        fis.close();
        return complete.digest();
    }

    /**
     * 使用DES加密
     *
     * @param keystr
     *            : 加密鍵
     * @param str
     *            : 要加密的字串
     *
     * @return 加密後的字串
     */
    public static String encryptDes(String keystr, String str) {
        String returnString = null;
        try{
            SecretKeySpec key = new SecretKeySpec(keystr.getBytes(), "DES");
            Cipher ecipher = Cipher.getInstance("DES");
            ecipher.init(Cipher.ENCRYPT_MODE,key);
            // Encode the string into bytes using utf-8
            byte[] utf8 = str.getBytes("UTF8");
            byte[] enc = ecipher.doFinal(utf8);
            // Encode bytes to base64 to get a string
            returnString = Base64.encodeToString(enc, Base64.NO_WRAP | Base64.URL_SAFE);
        }catch(Exception e){
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * 使用DES解密
     *
     * @param keystr
     *            : 解密鍵
     * @param str
     *            : 要解密的字串
     *
     * @return 解密後的字串
     */
    public static String decryptDes(String keystr,String str){
        String returnInfoString = null;
        try{
            SecretKeySpec key = new SecretKeySpec(keystr.getBytes(), "DES");
            Cipher dcipher = Cipher.getInstance("DES");
            dcipher.init(Cipher.DECRYPT_MODE,key);
            // Decode base64 to get bytes
            byte[] dec = Base64.decode(str, Base64.NO_WRAP | Base64.URL_SAFE);
            // Decrypt
            byte[] utf8 = dcipher.doFinal(dec);
            // Decode using utf-8
            returnInfoString =  new String(utf8, "UTF8");
        }catch(Exception e){
            e.printStackTrace();
        }
        return returnInfoString;
    }
}
