// Stand-in for Fabric's Kit (crash reporting service): a part Fabric is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
