package com.lanrenia.welfaresdk.helper;

/**
 * Channel name parts that mark third-party support (Kuaishou, Jinri Toutiao, GDT).
 */
public class ThirdSupportUtil {
    public static final String ks = "ks";
    public static final String jrtt = "jrtt";
    public static final String gdt = "gdt";
}
