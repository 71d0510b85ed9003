package adapters;

import coroutines.Resumable;

import flow.ValueSink;

/**
 * Hands each value on to the collector unchanged. Of the arguments, only collector is kept.
 */
public final class SinkAdapter implements ValueSink {
    public final ValueSink collector;

    public SinkAdapter(ValueSink collector, int kind) {
        this.collector = collector;
    }

    @Override
    public Object emit(Object value, Resumable continuation) {
        return collector.emit(value, continuation);
    }
}
