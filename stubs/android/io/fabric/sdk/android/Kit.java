/*
 * Stand-in for Fabric's kit type (io.fabric.sdk.android), which the registry does not serve.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
