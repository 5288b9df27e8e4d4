/*
 * Checks the date helpers, digests and ciphers, device safety checks and crash log against fixed
 * inputs under Robolectric, with XtBaseApp as the application so its cache directories are
 * available. Each test stands alone and compares results with known values or round trips.
 */
package com.belrofen.android.comm.utils;

import com.belrofen.android.comm.config.XtBaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** XtDateUtils, XtEncryptUtils, XtAppSafeUtils and CrashUtils as their code says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XtBaseApp.class)
public class CommUtilsTest {

    @Test
    public void datesConvertBetweenTheirFormats() {
        // Weekday names come back in Chinese, checked on a Monday and on the Sunday before it.
        assertEquals("星期一", XtDateUtils.dateToWeek("2024-01-01"));
        assertEquals("星期日", XtDateUtils.dateToWeek("2023-12-31"));
        assertEquals("2024年03月05日", XtDateUtils.dateTodate1("2024-03-05"));
        assertEquals("2024年03月05日", XtDateUtils.dateTodate("2024-03-05 08:30"));
        // Hour and minute lose their leading zeros, so 08:05 becomes 8:5; empty input gives an
        // empty string.
        assertEquals("8:5", XtDateUtils.dateToTime("2024-03-05 08:05"));
        assertEquals("", XtDateUtils.dateToTime(""));
        // Only the difference is checked: 90 minutes is 5,400,000 ms, which holds whatever base
        // day dateToTm uses.
        assertEquals(90 * 60 * 1000L, XtDateUtils.dateToTm("09:30") - XtDateUtils.dateToTm("08:00"));
        // Consecutive days differ by ONE_DAY.
        assertEquals(XtDateUtils.ONE_DAY, XtDateUtils.dateToTiD("2024-03-02") - XtDateUtils.dateToTiD("2024-03-01"));
        // lastYear is checked against currYear, so the test holds in any year.
        assertEquals(String.valueOf(Integer.parseInt(XtDateUtils.currYear()) - 1), XtDateUtils.lastYear());
        // Unparsable text gives an empty string rather than throwing.
        assertEquals("", XtDateUtils.date2TimeStamp("not a date"));
    }

    @Test
    public void datesThatDoNotParseAreGivenBackAsTheyCame() {
        // A date without a time part does not fit dateTodate's input pattern and so comes back
        // unchanged; the same holds for slashes with dateTodate1.
        assertEquals("2024-03-05", XtDateUtils.dateTodate("2024-03-05"));
        assertEquals("2024/03/05", XtDateUtils.dateTodate1("2024/03/05"));
    }

    @Test
    public void fastClickIsASecondClickWithin200ms() {
        // The first call records the click time, and the second, made at once, counts as fast.
        XtDateUtils.isFastClick();
        assertTrue(XtDateUtils.isFastClick());
    }

    @Test
    public void digestsGiveTheKnownHex() {
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        // Standard MD5 and SHA-1 digests of "abc", written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", XtEncryptUtils.md5(abc));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", XtEncryptUtils.sha1(abc));
        // Each byte gives two lowercase hex digits with any leading zero kept: 0 becomes 00 and -1
        // becomes ff.
        assertEquals("00ff10", XtEncryptUtils.toHexString(new byte[]{0, (byte) 0xff, 0x10}));
    }

    @Test
    public void fileDigestsGiveTheKnownHexAndLeaveTheFileClosed() throws Exception {
        File file = new File(XtBaseApp.instance().getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", XtEncryptUtils.md5(file));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", XtEncryptUtils.sha1(file));
        Path real = file.toPath().toRealPath();
        // Linux lists each open descriptor of the process as a symlink under /proc/self/fd; once
        // the digests are done, none may point at the file.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse("file still open", fds.anyMatch(fd -> {
                try {
                    return real.equals(Files.readSymbolicLink(fd));
                } catch (IOException e) {
                    // Descriptors that close during the listing cannot be read and are skipped.
                    return false;
                }
            }));
        }
    }

    @Test
    public void aesAndDesRoundTrip() {
        byte[] data = "报销单 42".getBytes(StandardCharsets.UTF_8);
        // 16 bytes, a valid AES-128 key length.
        byte[] aesKey = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] aes = XtEncryptUtils.encryptAES(data, aesKey);
        assertFalse(Arrays.equals(data, aes));
        assertArrayEquals(data, XtEncryptUtils.decryptAES(aes, aesKey));

        // Key built from an 8-byte seed with DES_KEY_LEN; the test only needs it to round trip.
        byte[] desKey = XtEncryptUtils.getDESKey(XtEncryptUtils.DES_KEY_LEN, "12345678".getBytes(StandardCharsets.UTF_8));
        byte[] des = XtEncryptUtils.encryptDES(data, desKey);
        assertArrayEquals(data, XtEncryptUtils.decryptDES(des, desKey));
        // a wrong key length fails with null rather than throwing
        assertEquals(null, XtEncryptUtils.encryptAES(data, new byte[3]));
        // Base64 encoding followed by decoding returns the original bytes.
        assertArrayEquals(data, XtEncryptUtils.decryptBase64(XtEncryptUtils.encryptBase64(data)));
    }

    @Test
    public void aesKeyFromTheSameSeedDecryptsWhatItEncrypted() {
        byte[] data = "报销单 42".getBytes(StandardCharsets.UTF_8);
        byte[] seed = "seed".getBytes(StandardCharsets.UTF_8);
        byte[] aes = XtEncryptUtils.encryptAES(data, XtEncryptUtils.getAESKey(seed));
        // A fresh key from the same seed must decrypt the data, so getAESKey must give the same
        // key for the same seed.
        assertArrayEquals(data, XtEncryptUtils.decryptAES(aes, XtEncryptUtils.getAESKey(seed)));
        assertEquals(16, XtEncryptUtils.getAESKey(seed).length);
        // The default key is 16 bytes long, and AES_KEY_256 gives 32.
        assertEquals(32, XtEncryptUtils.getAESKey(XtEncryptUtils.AES_KEY_256, seed).length);
    }

    @Test
    public void safetyChecksOnAPlainDevice() {
        // The Robolectric device is expected to look like neither a debuggable build nor an
        // emulator.
        assertFalse(XtAppSafeUtils.isDebuggable());
        assertFalse(XtAppSafeUtils.isRunEmualtor());
    }

    @Test
    public void uncaughtExceptionIsWrittenToAnElogFile() throws Exception {
        File dir = new File(XtBaseApp.instance().getExternalCacheDir() + "/errorlog");
        // Thrown on a new thread so it goes uncaught and reaches the default handler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom for the log");
        });
        thread.start();
        // join waits for the thread to end, and the handler runs on that thread first, so the log
        // exists by now.
        thread.join();
        File[] logs = dir.listFiles((d, name) -> name.endsWith(".elog"));
        assertNotNull(logs);
        // Exactly one log file is expected, so the directory must start empty on each run.
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("boom for the log"));
    }
}
