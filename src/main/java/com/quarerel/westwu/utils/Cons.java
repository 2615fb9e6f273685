package com.quarerel.westwu.utils;

public class Cons {

    /** Time of the last tap on the Google Play pay type, in milliseconds. */
    public static long CLICKGGOOGLETIME = 0;
}
