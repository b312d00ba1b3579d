package com.zenrania.educationapp.app;

/**
 * Marker for the classes that share the app's settings; no member of it is read.
 */
public interface Config {
}
