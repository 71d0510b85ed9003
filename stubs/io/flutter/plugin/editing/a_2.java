// Stand-in for the engine's callback interface that ChannelHandler.i() answers; the engine is
// the host program and is not part of this code.
package io.flutter.plugin.editing;

public interface a_2 {
    void i();
}
