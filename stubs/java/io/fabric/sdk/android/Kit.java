// Stand-in for Fabric's Kit base class (no-op replacement: nothing is reported anywhere).
package io.fabric.sdk.android;

public abstract class Kit {
}
