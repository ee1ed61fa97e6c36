package com.lanrenia.welfaresdk.data.bean;

/**
 * Empty answer of report calls (install, statistics).
 */
public class PublicBean {
}
