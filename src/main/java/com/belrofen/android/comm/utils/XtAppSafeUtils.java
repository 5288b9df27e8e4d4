/*
 * Static checks an app can run on its own runtime: whether the CPU description looks like an
 * emulator, whether a debugger is attached, whether the installed package's classes.dex CRC and
 * signing certificate SHA-1 match expected values, and whether su is present or can be run. Each
 * check is independent and returns a boolean, and no state is shared between calls. Errors inside
 * a check are printed and turned into false, while the root check returns true as soon as an su
 * file is found.
 */
package com.belrofen.android.comm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用安全相关
 */
public final class XtAppSafeUtils {

    private XtAppSafeUtils() {
    }

    /**
     * 检查程序运行环境
     */

    public static boolean isRunEmualtor() {
        // Stays empty if starting cat or reading its output fails, so every test in the return
        // line is false in that case.
        String cpuInfo = "";
        String[] cpuArgs = {"/system/bin/cat", "/proc/cpuinfo"};
        try {
            Process process = new ProcessBuilder(cpuArgs).start();
            StringBuilder str = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so the whole text is searched as one
                    // string.
                    str.append(line);
                }
                reader.close();
                // Lowercasing makes the vendor match case-insensitive: for example, a line
                // containing "GenuineIntel" contains "intel".
                cpuInfo = str.toString().toLowerCase();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // True when the whole lowercased text is exactly "virtual", or when it contains "intel" or
        // "amd" anywhere.
        return cpuInfo.equals("virtual") || cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    /**
     * 检查程序是否有被调试
     */
    public static boolean isDebuggable() {
        // Reports only whether a debugger is attached at the moment of the call, so a debugger
        // attached later is not seen.
        return Debug.isDebuggerConnected();
    }

    /**
     * 检查程序是否有被修改
     *
     */
    public static boolean isDexTrue(Context context, long dexCrc) {
        boolean result = false;
        // getPackageCodePath gives the path of the installed APK, which is a zip archive, and
        // try-with-resources closes it on every path.
        try (ZipFile zipFile = new ZipFile(context.getApplicationContext().getPackageCodePath())) {
            ZipEntry zipEntry = zipFile.getEntry("classes.dex");
            // getCrc reads the CRC-32 stored for the entry in the archive, so the dex bytes are
            // not decompressed or rehashed. The caller must pass the CRC of the expected build,
            // and a read error leaves result false.
            long dex = zipEntry.getCrc();
            if (dex == dexCrc) {
                result = true;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查程序签名是否有被冒充
     *
     */
    public static boolean isSignTrue(Context context, String appSignSha1) {
        boolean reault = false;
        try {
            // GET_SIGNATURES makes the package manager fill packageinfo.signatures with the
            // certificates the package was signed with.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // 用于获取App签名的数字指纹
            final Signature[] signatures = packageinfo.signatures;
            // An empty array skips the loop and leaves reault false.
            for (Signature signature : signatures) {
                // Each certificate is hashed to lowercase hex with no separators. The expected
                // value must therefore be 40 hex digits without colons, though equalsIgnoreCase
                // accepts either letter case.
                String sh = getAppSignSha1(signature.toByteArray());
                // 以最后一个签名的比较结果为准
                reault = appSignSha1.equalsIgnoreCase(sh);
            }
        }
        catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return reault;
    }

    private static String getAppSignSha1(byte[] sign) throws NoSuchAlgorithmException {
        MessageDigest localMessageDigest = MessageDigest.getInstance("SHA1");
        localMessageDigest.update(sign);
        // The 20-byte SHA-1 digest becomes a 40-character lowercase hex string.
        String sign1 = bytesToHex(localMessageDigest.digest());
        // 得到app的签名sha1值
        return sign1;
    }

    /**
     * 将字节码转为16进制
     */
    private static String bytesToHex(byte[] bytes) {
        String str = "0123456789abcdef";
        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder("");
        // A null array yields an empty string.
        if (bytes != null) {
            for (byte aByte : bytes) {
                // Shifting right and then masking takes the high nibble, and the mask drops the
                // sign bits that >> copies in for negative bytes. For example, (byte)0xAB shifts
                // to 0xFFFFFFFA, the mask leaves 10, which gives 'a', and the low nibble 0x0B
                // gives 'b', producing "ab".
                sb.append(chars[(aByte >> 4) & 0x0f]);
                sb.append(chars[aByte & 0x0f]);
            }
        }
        return sb.toString();
    }

    /**
     * 检查设备是否有ROOT权限
     *
     */
    public static synchronized boolean isSystemRoot() {
        // A su binary at either of these two paths counts as root without running anything. The
        // method is synchronized, so concurrent callers do not start several su processes at once.
        File file = new File("/system/bin/su");
        File file1 = new File("/system/xbin/su");
        if (!file.exists() && !file1.exists()) {
            DataOutputStream dos = null;
            Process process = null;
            try {
                // Otherwise su is looked up and started. If it cannot be started, exec throws
                // IOException and the result is false.
                process = Runtime.getRuntime().exec("su");
                dos = new DataOutputStream(process.getOutputStream());
                // Sending exit ends the su shell at once, so waitFor returns instead of blocking
                // on an open shell. An exit status of 0 means su granted a shell.
                dos.writeBytes("exit\n");
                dos.flush();
                int i = process.waitFor();
                if (0 != i) {
                    return false;
                }
                else {
                    return true;
                }
            }
            catch (InterruptedException | IOException e) {
                e.printStackTrace();
                return false;
            }
            finally {
                // This block runs after either return and after the catch. It closes su's stdin
                // and destroys the process, so no child process is left behind, even when waitFor
                // was interrupted.
                try {
                    if (dos != null) {
                        dos.close();
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            return true;
        }
    }
}
