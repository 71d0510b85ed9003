// Stand-in for the engine's callback interface that ChannelHandler.e() answers; the engine is
// the host program and is not part of this code.
package io.flutter.view;

public interface q_2 {
    void e();
}
