// Stand-in for Fabric's Kit base class (io.fabric.sdk.android.Kit); does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
