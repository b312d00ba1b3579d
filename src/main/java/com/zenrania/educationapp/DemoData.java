/*
 * Static data for a grid of menu tiles, made of one icon array and one label array that are
 * matched by index.
 */
package com.zenrania.educationapp;

public class DemoData
{
    /**
     * Entry i is the icon for label i in fields_txt; both arrays have 14 entries, and some icons
     * repeat, such as mm_classwork at indexes 0, 9 and 10.
     */
    public static int[] fields = {
            R.mipmap.mm_classwork,
            R.mipmap.mm_fees,
            R.mipmap.mm_homework,
            R.mipmap.mm_liveclass,
            R.mipmap.mm_onlinelesson,
            R.mipmap.mm_onlinesales,
            R.mipmap.mm_onlinetest,
            R.mipmap.mm_teachersinteartion,
            R.mipmap.stress_test_btn,
            R.mipmap.mm_classwork,
            R.mipmap.mm_classwork,
            R.mipmap.mm_scholarship,
            R.mipmap.mm_sos,
            R.mipmap.mm_scholarship
    };
    /**
     * The order and length must stay in step with fields; adding a label without an icon shifts or
     * breaks every later pairing.
     */
    public static String[] fields_txt = {
            "ClassWork",
            "Fees",
            "Homework",
            "Live Classroom",
            "Learn Online",
            "Buy",
            "Online Tests",
            "Lumen Messenger",
            "Stress Test",
            "Teachers Contact Us",
            "Suggestions",
            "Scholarship",
            "SOS",
            "Donation"
    };
}
