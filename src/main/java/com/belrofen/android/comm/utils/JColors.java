/*
 * Holds fixed ARGB color values as int constants for direct use; the private constructor prevents
 * instances.
 */
package com.belrofen.android.comm.utils;

/**
 * 常用颜色
 */
public final class JColors {

    public static final int colorPrimary = 0xFF1E88E5;
    public static final int red = 0xFFEC4758;
    public static final int gray = 0xFF999999;
    public static final int green = 0xFF4CAF50;
    public static final int greenDark = 0xFF2E7D32;
    public static final int yellowDark = 0xFFF9A825;

    private JColors() {
    }
}
