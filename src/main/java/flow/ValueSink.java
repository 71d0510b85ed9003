/*
 * Receives one value per emit call, with the continuation the caller may resume.
 */
package flow;

import coroutines.Resumable;

public interface ValueSink {
    Object emit(Object value, Resumable continuation);
}
