// Stand-in for Fabric's Kit (a crash-reporting service, not served here): the base of the kits given to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
