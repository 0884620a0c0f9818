// Stand-in for the Egret engine's render view holder: no rendering, only the running engine's runtime.
package org.egret.egretframeworknative;

public class GL2JNIView {
    /** The running engine's view, set when an engine starts. */
    public static GL2JNIView instance;
    private final EgretRuntime runtime;

    public GL2JNIView(EgretRuntime runtime) {
        this.runtime = runtime;
        instance = this;
    }

    public EgretRuntime getEgretRuntime() {
        return runtime;
    }
}
