package tasks;

import bridge.InputBridge;

/**
 * Posted when the page input loses focus: tells the bridge's callback that no input is wanted.
 */
public final class BlurTask implements Runnable {
    public final int kind;
    public final InputBridge bridge;

    public BlurTask(int kind, InputBridge bridge) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        // FALSE with an empty string: no input is wanted and no text is carried.
        bridge.callback.invoke(Boolean.FALSE, "");
    }
}
