package com.zenrania.educationapp;

/**
 * Plain constant holder with no behavior: string keys for a topic, two event names, a
 * shared-preferences file and a notification channel's ID, name and description, plus two distinct
 * notification IDs, 100 and 101.
 */
public class Config
{
    public static final String TOPIC_GLOBAL = "global";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SHARED_PREF = "ah_firebase";


    public static final String CHANNEL_ID = "Lumen";
    public static final String CHANNEL_NAME = "lumen_edutech";
    public static final String CHANNEL_DESCRPTION = "lumen world";
}
