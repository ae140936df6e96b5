/*
 * Tests CipherUtils' hex conversion, AES key checks and file encryption, and DigestUtils' XOR
 * cipher and digests, mostly for how each behaves on bad input or failure.
 */
package app.crypto;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hexConversionRoundTripsAndRejectsOddLength() {
        // Mixed-case hex is accepted; toHex gives lower case and toHexUpper upper case.
        byte[] bytes = CipherUtils.hexToBytes("1aFF7f");
        assertArrayEquals(new byte[]{0x1a, (byte) 0xff, 0x7f}, bytes);
        assertEquals("1aff7f", CipherUtils.toHex(bytes));
        assertEquals("1AFF7F", CipherUtils.toHexUpper(bytes));
        // Each byte needs two hex digits, so an odd length such as 3 gives null, as does null
        // input.
        assertNull(CipherUtils.hexToBytes("abc"));
        assertNull(CipherUtils.hexToBytes(null));
    }

    @Test
    public void aesRequiresSixteenCharKeyAndSafeVariantsPassEmptyInput() throws Exception {
        // null, a 5-character key and a 17-character key must all throw; the test name asks for
        // exactly 16 characters.
        for (String key : new String[]{null, "short", "seventeen-chars!!"}) {
            try {
                CipherUtils.encryptHex("data", key);
                fail("key " + key + " accepted");
            } catch (Exception expected) {
            }
        }
        // The safe variants return an empty string for empty or null input instead of throwing.
        assertEquals("", CipherUtils.encryptHexUpperSafe(""));
        assertEquals("", CipherUtils.decryptHexSafe(null));
        // the default key is hidden (""), so a real message fails the length check
        try {
            CipherUtils.decryptHexSafe("00ff");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void fileCryptCreatesTargetDirsOnlyForExistingSource() throws Exception {
        File src = tmp.newFile("plain.bin");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        File out = new File(tmp.getRoot(), "a/b/enc.bin");
        // the key's charset name is hidden (""): the crypt fails and leaves no empty file
        assertFalse(CipherUtils.encryptFile(src.getPath(), out.getPath(), "0123456789abcdef"));
        assertTrue(out.getParentFile().isDirectory());
        // No output file remains.
        assertFalse(out.exists());
        File out2 = new File(tmp.getRoot(), "c/enc.bin");
        // A missing source fails before any directory is made, so c is never created.
        assertFalse(CipherUtils.encryptFileStreamed(new File(tmp.getRoot(), "missing").getPath(), out2.getPath(), "0123456789abcdef"));
        assertFalse(out2.getParentFile().exists());
    }

    @Test
    public void xorCipherIsItsOwnInverseAndDigestsFailSoftly() throws Exception {
        String s = "Hello, 世界";
        String enc = DigestUtils.xorCipher(s);
        // The first character is XORed with 0x74; the test pins only this one position.
        assertEquals((char) ('H' ^ 0x74), enc.charAt(0));
        // XOR applied twice with the same key gives the input back, non-ASCII characters included.
        assertEquals(s, DigestUtils.xorCipher(enc));
        File f = tmp.newFile("d.bin");
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        // hidden algorithm names: every digest falls back to its failure value
        assertEquals("", DigestUtils.getStringDigest("abc"));
        assertEquals("", DigestUtils.getFileDigest(f));
        // A directory gives the same failure value as a regular file.
        assertEquals("", DigestUtils.getFileDigest(tmp.getRoot()));
        // The range variant signals failure with null instead of an empty string.
        assertNull(DigestUtils.getFileDigestRange(f, 1, 2));
    }
}
