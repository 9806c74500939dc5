// Stand-in for Fabric's entry point (no-op replacement: kits are only held, nothing is sent).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits != null ? kits.clone() : new Kit[0]);
    }
}
