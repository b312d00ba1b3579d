/*
 * Stand-in for Crashlytics (com.crashlytics.android), the crash-reporting kit that the registry
 * does not serve. It reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
