/*
 * A stream that pushes its values into the given sink when collected.
 */
package flow;

import coroutines.Resumable;

public interface ValueStream {
    Object collect(ValueSink collector, Resumable continuation);
}
