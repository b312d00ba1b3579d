package com.zenrania.educationapp.utils;

/**
 * Lenient conversions of the strings that come from the server and the preference store.
 */
public class To {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * @param nullText also treat the text "null" (a JSON null read with getString) as empty
     */
    public static boolean isNullOrEmpty(String value, boolean nullText) {
        return isNullOrEmpty(value) || (nullText && value.trim().equalsIgnoreCase("null"));
    }

    /**
     * @return the number, or 0 for null, empty or non-numeric text
     */
    public static int Int(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return true for "true" or "1", in any case
     */
    public static boolean Boolean(String value) {
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    /**
     * @return the text with the first letter of every word in capitals
     */
    public static String CapWord(String value) {
        if (isNullOrEmpty(value)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String word : value.trim().split("\\s+")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return builder.toString();
    }
}
