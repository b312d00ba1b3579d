/*
 * Two public string constants whose values serve as shared keys.
 */
package com.zenrania.educationapp;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
