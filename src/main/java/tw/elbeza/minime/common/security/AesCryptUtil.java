package tw.elbeza.minime.common.security;

/**
 * 用Aes 128bits 進行資料加解密的Util
 * 
 * 
 */
public class AesCryptUtil {

    static String AES_PRIVATE_KEY = "YOUR_AES_KEY_16B";

    /**
     * 從Private key進行內部資料加密動作(UserKey等)
     * 
     * @param paramStr
     *            : 要加密的字串
     * 
     * @return 加密後的字串
     */
    public static String encPrivateKey(String paramStr) {
        return Aes128CryptUtil.encryptAes(AES_PRIVATE_KEY,
                paramStr);

    }

    /**
     * 從Private key進行內部資料解密動作(UserKey等)
     * 
     * @param paramStr
     *            : 要解密的字串
     * 
     * @return 解密後的字串
     */

    public static String decPrivateKey(String paramStr) {

        return Aes128CryptUtil.decryptAes(AES_PRIVATE_KEY,
                paramStr);
    }

    /**
     * 使用指定金鑰 進行AES解密動作 (ex:CocoPop MMS Message)
     * 
     * @param paramStr
     *            : 要解密的字串
     * @param decKey
     *            :解密所使用的key
     * 
     * @return 解密後的字串
     */

    public static String decryptWithKey(String paramStr, String decKey) {

        return Aes128CryptUtil.decryptAes(decKey, paramStr);
    }

    /**
     * 使用特定金鑰 進行AES加密(ex:CocoPop MMS Message)
     * 
     * @param seedStr
     *            : 要加密的字串
     * @param encKey
     *            :加密所使用的key
     * 
     * @return 加密後的字串
     */

    public static String encryptWithKey(String seedStr, String encKey) {

        return Aes128CryptUtil.encryptAes(encKey, seedStr);
    }
}
