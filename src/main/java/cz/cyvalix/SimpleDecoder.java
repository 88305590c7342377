/*
 * Decodes on a background thread using fixed pools of input and output buffers shared under one
 * lock. The caller takes a free input buffer, fills it and queues it. The decode thread waits for
 * a queued input plus a free output, decodes through the path chosen by mode, and queues the
 * result for dequeueOutputBuffer. Decoded buffers go back to the free stack through
 * releaseOutputBuffer. A decode failure is stored and rethrown by later caller calls, flush
 * discards pending work, and release stops and joins the thread.
 */
package cz.cyvalix;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public final class SimpleDecoder implements Decoder, DecoderInput {
    /**
     * Buffer lent out by dequeueInputBuffer and not yet queued. Only one may be out at a time, and
     * enqueueInput accepts only that buffer.
     */
    public DecoderInputBuffer inputBuffer;
    /**
     * Set by the decode thread on failure; dequeueInputBuffer, enqueueInput and
     * dequeueOutputBuffer rethrow it on every later call.
     */
    public DecoderException pendingError;
    /**
     * Raised by flush. The decode thread reads and clears it as it takes its next input, so only
     * that input's decode sees the flush. If it is raised again mid-decode, the finished output is
     * released, not queued.
     */
    public boolean flushing;
    public boolean released;
    // 0 decodes through ByteArrayDecoder, 1 through PayloadParser
    public int mode;
    public Object delegate;
    public final Object lock = new Object();
    public final ArrayDeque<DecoderInputBuffer> queuedInputs = new ArrayDeque<>();
    public final ArrayDeque<DecoderOutputBuffer> queuedOutputs = new ArrayDeque<>();
    public final DecoderInputBuffer[] availableInputs;
    public int availableInputCount;
    public final DecoderOutputBuffer[] availableOutputs;
    public int availableOutputCount;
    public final DecodeThread decodeThread;

    public SimpleDecoder(ByteArrayDecoder delegate) {
        this(0, new DecoderInputBuffer[1], new DecodedOutputBuffer[1]);
        this.delegate = delegate;
    }

    /**
     * Two input and two output buffers. The state check confirms all inputs are still free before
     * each is grown to hold 1024 bytes.
     */
    public SimpleDecoder(PayloadParser delegate) {
        this(1, new TimedInputBuffer[2], new TimedOutputBuffer[2]);
        Assertions.checkState(availableInputCount == availableInputs.length);
        for (DecoderInputBuffer availableInput : availableInputs) {
            availableInput.ensureCapacity(1024);
        }
        this.delegate = delegate;
    }

    public SimpleDecoder(DecoderInputBuffer[] inputBuffers, DecoderOutputBuffer[] outputBuffers) {
        this(0, inputBuffers, outputBuffers);
    }

    // The mode is set first because the buffer factories depend on it
    private SimpleDecoder(int mode, DecoderInputBuffer[] inputBuffers, DecoderOutputBuffer[] outputBuffers) {
        this.mode = mode;
        this.availableInputs = inputBuffers;
        availableInputCount = inputBuffers.length;
        for (int i = 0; i < availableInputCount; i++) {
            availableInputs[i] = createInputBuffer();
        }
        this.availableOutputs = outputBuffers;
        availableOutputCount = outputBuffers.length;
        for (int i = 0; i < availableOutputCount; i++) {
            availableOutputs[i] = createOutputBuffer();
        }
        decodeThread = new DecodeThread(this);
        decodeThread.start();
    }

    @Override
    public void setOutputStartTimeUs(long outputStartTimeUs) {}

    @Override
    public final void flush() {
        // Clears and restacks the lent input and every queued input, and releases each output not
        // yet dequeued. An input mid-decode is left to the decode thread, which checks flushing
        // afterwards.
        synchronized (lock) {
            flushing = true;
            if (inputBuffer != null) {
                inputBuffer.clear();
                availableInputs[availableInputCount++] = inputBuffer;
                inputBuffer = null;
            }
            while (!queuedInputs.isEmpty()) {
                DecoderInputBuffer queued = queuedInputs.removeFirst();
                queued.clear();
                availableInputs[availableInputCount++] = queued;
            }
            while (!queuedOutputs.isEmpty()) {
                queuedOutputs.removeFirst().release();
            }
        }
    }

    @Override
    public final void release() {
        synchronized (lock) {
            // The notify wakes a waiting decode thread so that decodeOnce returns false. An
            // interrupt during join is restored as the thread's interrupt flag.
            released = true;
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final Object dequeueInputBuffer() {
        try {
            DecoderInputBuffer dequeued;
            synchronized (lock) {
                if (pendingError != null) {
                    throw pendingError;
                }
                Assertions.checkState(inputBuffer == null);
                // Returns null when every input is queued or decoding. Otherwise it pops the top:
                // a count of 2 hands out slot 1 and leaves the count at 1.
                if (availableInputCount == 0) {
                    dequeued = null;
                } else {
                    dequeued = availableInputs[--availableInputCount];
                }
                inputBuffer = dequeued;
            }
            return dequeued;
        } catch (Throwable thrown) {
            // Rethrows the stored error or any other failure unwrapped, even though the method
            // declares no exceptions.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void queueInputBuffer(TimedInputBuffer inputBuffer) {
        enqueueInput(inputBuffer);
    }

    public final DecoderInputBuffer createInputBuffer() {
        switch (mode) {
            case 0:
                return new DecoderInputBuffer(1);
            default:
                return new TimedInputBuffer();
        }
    }

    public final DecoderOutputBuffer createOutputBuffer() {
        switch (mode) {
            case 0:
                return new DecodedOutputBuffer(this);
            default:
                return new PooledTimedOutputBuffer(this);
        }
    }

    public final DecoderException createUnexpectedError(Throwable th) {
        switch (mode) {
            case 0:
                return new ByteArrayDecoderException(th);
            default:
                return new PayloadDecoderException(th);
        }
    }

    /**
     * Returns the failure instead of throwing it, so decodeOnce can store it; null means success.
     */
    public final DecoderException decode(DecoderInputBuffer input, DecoderOutputBuffer output, boolean flushed) {
        switch (mode) {
            case 0:
                {
                    DecodedOutputBuffer decodedOutput = (DecodedOutputBuffer) output;
                    ByteArrayDecoderException error;
                    try {
                        ByteBuffer data = input.data;
                        // The backing array is handed over whole and read from index zero for
                        // remaining() bytes, so it must exist and start at offset zero.
                        Assertions.checkState(data.hasArray());
                        Assertions.checkArgument(data.arrayOffset() == 0);
                        byte[] bytes = data.array();
                        int remaining = data.remaining();
                        decodedOutput.decoded = ByteArrayDecoder.decode(bytes, remaining);
                        decodedOutput.timeUs = input.timeUs;
                        error = null;
                    } catch (ByteArrayDecoderException e) {
                        error = e;
                    }
                    return error;
                }
            default:
                {
                    TimedInputBuffer timedInput = (TimedInputBuffer) input;
                    TimedOutputBuffer timedOutput = (TimedOutputBuffer) output;
                    PayloadDecoderException error;
                    try {
                        ByteBuffer data = timedInput.data;
                        byte[] bytes = data.array();
                        int limit = data.limit();
                        PayloadParser parser = (PayloadParser) delegate;
                        // flushed is true only for the first input after a flush, so the parser
                        // state resets once.
                        if (flushed) {
                            parser.reset();
                        }
                        ParsedPayload payload = parser.parse(bytes, 0, limit);
                        long timeUs = timedInput.timeUs;
                        long subsampleOffsetUs = timedInput.subsampleOffsetUs;
                        timedOutput.timeUs = timeUs;
                        timedOutput.payload = payload;
                        // Long.MAX_VALUE falls back to the sample time: timeUs 2000000 with that
                        // offset gives offsetUs 2000000.
                        timedOutput.offsetUs = subsampleOffsetUs != Long.MAX_VALUE ? subsampleOffsetUs : timeUs;
                        // Clears the Integer.MIN_VALUE bit that decodeOnce copied from the input,
                        // so in this mode the output is queued, not released.
                        timedOutput.flags &= 0x7fffffff;
                        error = null;
                    } catch (PayloadDecoderException e) {
                        error = e;
                    }
                    return error;
                }
        }
    }

    public final boolean decodeOnce() throws InterruptedException {
        DecoderInputBuffer inputBuffer;
        DecoderOutputBuffer outputBuffer;
        boolean flushInput;
        synchronized (lock) {
            // Sleeps until released, or until a queued input and a free output both exist.
            // enqueueInput and releaseOutputBuffer notify when that pair appears.
            while (!released && !(!queuedInputs.isEmpty() && availableOutputCount > 0)) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputs.removeFirst();
            outputBuffer = availableOutputs[--availableOutputCount];
            flushInput = flushing;
            flushing = false;
        }
        DecoderException decodeError = null;
        // An input flagged 4 skips decoding, and only the flag passes to the output.
        if (inputBuffer.hasFlag(4)) {
            outputBuffer.setFlags(4);
        } else {
            outputBuffer.timeUs = inputBuffer.timeUs;
            syncBarrier();
            // Flags Integer.MIN_VALUE and 134217728 are copied over. An output that still holds
            // Integer.MIN_VALUE after decoding is released rather than queued.
            if (inputBuffer.hasFlag(Integer.MIN_VALUE)) {
                outputBuffer.setFlags(Integer.MIN_VALUE);
            }
            if (inputBuffer.hasFlag(134217728)) {
                outputBuffer.setFlags(134217728);
            }
            try {
                decodeError = decode(inputBuffer, outputBuffer, flushInput);
            } catch (OutOfMemoryError | RuntimeException e) {
                decodeError = createUnexpectedError(e);
            }
            if (decodeError != null) {
                // The error is published and decodeOnce returns false. The taken input and output
                // are not returned to their pools.
                synchronized (lock) {
                    pendingError = decodeError;
                }
                return false;
            }
        }
        synchronized (lock) {
            if (flushing) {
                outputBuffer.release();
            } else {
                if (!outputBuffer.hasFlag(4)) {
                    syncBarrier();
                }
                if (outputBuffer.hasFlag(Integer.MIN_VALUE)) {
                    outputBuffer.release();
                } else {
                    queuedOutputs.addLast(outputBuffer);
                }
            }
            inputBuffer.clear();
            availableInputs[availableInputCount++] = inputBuffer;
        }
        return true;
    }

    @Override
    public final DecoderOutputBuffer dequeueOutputBuffer() {
        try {
            // Returns the oldest decoded output, or null if none is ready. A stored error is
            // thrown even when outputs are waiting.
            synchronized (lock) {
                if (pendingError != null) {
                    throw pendingError;
                }
                if (!queuedOutputs.isEmpty()) {
                    return queuedOutputs.removeFirst();
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Acquires and releases the lock as a memory barrier
    public final void syncBarrier() {
        synchronized (lock) {
        }
    }

    public final void enqueueInput(DecoderInputBuffer inputBuffer) {
        try {
            synchronized (lock) {
                if (pendingError != null) {
                    throw pendingError;
                }
                Assertions.checkArgument(inputBuffer == this.inputBuffer);
                queuedInputs.addLast(inputBuffer);
                // Wakes the decode thread only if a free output exists too; otherwise
                // releaseOutputBuffer wakes it later.
                if (!queuedInputs.isEmpty() && availableOutputCount > 0) {
                    lock.notify();
                }
                this.inputBuffer = null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void releaseOutputBuffer(DecoderOutputBuffer outputBuffer) {
        synchronized (lock) {
            // Each buffer must come back once. The stack only has room for the pool's own buffers,
            // so an extra release overflows it.
            outputBuffer.clear();
            availableOutputs[availableOutputCount++] = outputBuffer;
            if (!queuedInputs.isEmpty() && availableOutputCount > 0) {
                lock.notify();
            }
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so thrown leaves as itself. The return type only lets
        // callers write throw, since nothing is ever returned.
        throw (T) thrown;
    }
}
