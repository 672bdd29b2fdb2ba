/*
 * Checks that the AES, Blowfish, DES and MD5 helpers round-trip or hash to known values, and that
 * two model predicates decide by their fields alone. Each test builds its own inputs, so they
 * share no state and can run in any order.
 */
package tw.elbeza.minime.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.elbeza.minime.common.model.AppInfo;
import tw.elbeza.minime.common.security.AesCryptUtil;
import tw.elbeza.minime.common.security.CryptUtil;
import tw.elbeza.minime.service.luckybag.LuckyBagM;

@RunWith(RobolectricTestRunner.class)
public class CryptAndModelTest {

    /**
     * The MD5 digest of the three bytes "abc" in lowercase hex, a widely published value. All
     * three checksum calls below must give it.
     */
    private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";

    @Test
    public void aesRoundTrips() {
        // No fixed ciphertext is asserted. The token only has to differ from the input and decrypt
        // back to it.
        String token = AesCryptUtil.encPrivateKey("userkey-42");
        assertNotEquals("userkey-42", token);
        assertEquals("userkey-42", AesCryptUtil.decPrivateKey(token));

        // The Chinese characters are multi-byte in UTF-8, so this round trip also checks that text
        // encoding and decoding match on both sides.
        String message = AesCryptUtil.encryptWithKey("hello 你好", "0123456789abcdef");
        assertEquals("hello 你好", AesCryptUtil.decryptWithKey(message, "0123456789abcdef"));
    }

    @Test
    public void blowfishAndDesRoundTrips() throws Exception {
        String encrypted = CryptUtil.encryptBlowfish("blowfishkey", "pocket text", "0001020304050607");
        // 32 hex digits are 16 bytes. That is two 8-byte Blowfish blocks, enough to hold the
        // 11-byte text.
        assertTrue(encrypted.matches("[0-9a-f]{32}"));
        assertEquals("pocket text", CryptUtil.decryptBlowfish("blowfishkey", encrypted, "0001020304050607"));

        String des = CryptUtil.encryptDes("deskey12", "colony");
        assertEquals("colony", CryptUtil.decryptDes("deskey12", des));
    }

    @Test
    public void md5OfTextBytesAndFile() throws Exception {
        assertEquals(MD5_ABC, CryptUtil.MD5("abc"));
        assertEquals(MD5_ABC, CryptUtil.getMD5Checksum("abc".getBytes(StandardCharsets.UTF_8)));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // getMD5Checksum(String) reads the file at that path. MD5(String) above hashes the text
        // itself, so the two String overloads are not interchangeable.
        assertEquals(MD5_ABC, CryptUtil.getMD5Checksum(file.getPath()));
        file.delete();
    }

    @Test
    public void forceUpdateOnlyBelowServerMinimum() {
        AppInfo info = new AppInfo();
        info.clientVersionCode = 5;
        info.serverMinVersionCode = 6;
        // Client 5 is below the minimum of 6, so an update is forced. At an equal 5 it is not, so
        // the comparison is strict.
        assertTrue(info.isForceUpdate());
        info.serverMinVersionCode = 5;
        assertFalse(info.isForceUpdate());
    }

    @Test
    public void collectionItemKindsMatchWholeCode() {
        LuckyBagM.CollectionResultData.Item item = new LuckyBagM.CollectionResultData.Item();
        item.itemkind = "FP";
        // A kind test is true only for its whole code. "FP" is a face part and is not dish food,
        // the lowercase "f" is not dish food either, and a null kind must give false rather than
        // throw.
        assertTrue(item.isItemKindFacePart());
        assertFalse(item.isItemKindDishFood());
        item.itemkind = "f";
        assertFalse(item.isItemKindDishFood());
        item.itemkind = null;
        assertFalse(item.isItemKindUserItem());
    }
}
