package tw.elbeza.minime.common.security;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * AES Crypt Util-128bit
 * 
 * 
 */
public class Aes128CryptUtil extends CryptUtil {

    private static final String IV_EMPTY_STRING = "00000000000000000000000000000000";

    private static final String CIPHER_ALGORITHM = "AES";// Algorithm
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";// padding

    /**
     * 使用AES加密
     * 
     * @param encKeyStr
     *            : 加密鍵
     * @param targetStr
     *            : 要加密的字串
     * 
     * @return 加密後的字串
     */
    @SuppressLint("TrulyRandom") 
	public static String encryptAes(String encKeyStr, String targetStr) {

		String returnString = null;
		try{
				// 1. Get the bytes of the message you want to encrypt.
			byte[] input = targetStr.getBytes();
				// 2. Get the bytes of the encryption key you want to use.
			byte[] keyBytes = encKeyStr.getBytes();
				// 3. Create keySpec from the key bytes.
			SecretKeySpec key = new SecretKeySpec(keyBytes, CIPHER_ALGORITHM);
				// 4. Create cipher instance and initialize it to encrypt mode
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			byte[] iv = Hex.decodeHex(IV_EMPTY_STRING.toCharArray());
	        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
	        cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
	
			byte[] cipherText = new byte[cipher.getOutputSize(input.length)];
			int ctLength = cipher.update(input, 0, input.length, cipherText, 0);
			ctLength += cipher.doFinal(cipherText, ctLength);
			
			returnString = Base64.encodeToString(cipherText, Base64.NO_WRAP | Base64.URL_SAFE);
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnString;
	}

	/**
     * 使用AES解密
     * 
     * @param decKeyStr
     *            : 解密鍵
     * @param encryptedString
     *            : 要解密的字串
     * 
     * @return 解密後的字串
     */
	public static String decryptAes(String decKeyStr,String encryptedString){
		String returnInfoString = null;
		try{
				byte[] bytesFromEncryptedString = Base64.decode(encryptedString, Base64.NO_WRAP | Base64.URL_SAFE);
				byte[] keyBytes = decKeyStr.getBytes();
				SecretKeySpec key = new SecretKeySpec(keyBytes, CIPHER_ALGORITHM);
				byte[] iv = Hex.decodeHex(IV_EMPTY_STRING.toCharArray());
		        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
				Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			    cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
			    byte[] plainText = cipher.doFinal(bytesFromEncryptedString);
			    returnInfoString = new String(plainText);
		}catch(Exception e){
				e.printStackTrace();
		}
			return returnInfoString;
	}
}
