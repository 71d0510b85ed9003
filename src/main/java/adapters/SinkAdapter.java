package adapters;

import coroutines.Resumable;

import flow.ValueSink;

/**
 * Hands each value on to the collector unchanged.
 */
public final class SinkAdapter implements ValueSink {
    public final ValueSink collector;
    public final int kind;

    public SinkAdapter(ValueSink collector, int kind) {
        this.collector = collector;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, Resumable continuation) {
        return collector.emit(value, continuation);
    }
}
