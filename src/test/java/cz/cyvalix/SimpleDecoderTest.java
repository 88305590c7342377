/*
 * Exercises SimpleDecoder in two modes: built with a ByteArrayDecoder it turns PNG bytes into a
 * Bitmap, built with a PayloadParser it hands each input's byte range to the parser. Each test
 * takes an input with dequeueInputBuffer, fills it and passes it to enqueueInput. Decoding runs on
 * another thread, so outputs and errors are polled through await. The tests cover timestamps and
 * offsets, the end-of-stream flag, error propagation, flush and decode-only input.
 */
package cz.cyvalix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleDecoderTest {
    /**
     * Records each parsed range as text and counts resets; the list is synchronized and the
     * counter atomic because the decode thread writes them while the test thread reads.
     */
    private static final class RecordingParser implements PayloadParser {
        final List<String> parsed = Collections.synchronizedList(new ArrayList<String>());
        final AtomicInteger resets = new AtomicInteger();

        @Override
        public void reset() {
            resets.incrementAndGet();
        }

        @Override
        public ParsedPayload parse(byte[] data, int offset, int length) {
            parsed.add(new String(data, offset, length, UTF_8));
            return new ParsedPayload();
        }
    }

    // Polls until the decode thread has produced a value
    private static <T> T await(Callable<T> poll) throws Exception {
        // 500 polls with 10 ms sleeps give about five seconds before the test fails; a null result
        // means the value is not ready yet.
        for (int i = 0; i < 500; i++) {
            T value = poll.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static void queue(SimpleDecoder decoder, byte[] bytes, long timeUs, int flags, long subsampleOffsetUs)
            throws Exception {
        // No input may be free until earlier outputs are released, so this waits instead of
        // failing on null.
        DecoderInputBuffer input = (DecoderInputBuffer) await(decoder::dequeueInputBuffer);
        input.ensureCapacity(bytes.length);
        // flip sets the limit to the bytes written and the position to zero, so the decoder reads
        // exactly this payload.
        input.data.put(bytes).flip();
        input.timeUs = timeUs;
        input.flags = flags;
        // Only payload-mode inputs carry a subsample offset; image-mode inputs skip it.
        if (input instanceof TimedInputBuffer) {
            ((TimedInputBuffer) input).subsampleOffsetUs = subsampleOffsetUs;
        }
        decoder.enqueueInput(input);
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap is enough, since only the decoded width and height are checked.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void imageModeDecodesBytesToBitmap() throws Exception {
        SimpleDecoder decoder = new SimpleDecoder(new ByteArrayDecoder());
        queue(decoder, png(7, 5), 42, 0, 0);
        DecodedOutputBuffer output = (DecodedOutputBuffer) await(decoder::dequeueOutputBuffer);
        assertEquals(7, output.decoded.getWidth());
        assertEquals(5, output.decoded.getHeight());
        assertEquals(42, output.timeUs);
        decoder.release();
    }

    @Test
    public void payloadModeParsesBytesAndSetsOffset() throws Exception {
        RecordingParser parser = new RecordingParser();
        SimpleDecoder decoder = new SimpleDecoder(parser);
        queue(decoder, "ab".getBytes(UTF_8), 10, 0, 3);
        TimedOutputBuffer output = (TimedOutputBuffer) await(decoder::dequeueOutputBuffer);
        // The offset given with the input, 3, is copied to the output.
        assertEquals(3, output.offsetUs);
        assertNotNull(output.payload);
        // Releasing the output lets its buffer be reused for the next decode.
        output.release();
        // With Long.MAX_VALUE as the offset, the output offset is expected to be the input's
        // timeUs, 20.
        queue(decoder, "cd".getBytes(UTF_8), 20, 0, Long.MAX_VALUE);
        assertEquals(20, ((TimedOutputBuffer) await(decoder::dequeueOutputBuffer)).offsetUs);
        assertEquals(List.of("ab", "cd"), parser.parsed);
        decoder.release();
    }

    @Test
    public void endOfStreamFlagPassesThroughUndecoded() throws Exception {
        RecordingParser parser = new RecordingParser();
        SimpleDecoder decoder = new SimpleDecoder(parser);
        // Flag 4 marks end of stream: the output keeps the flag, gets no payload and the parser is
        // never called.
        queue(decoder, "x".getBytes(UTF_8), 10, 4, 0);
        TimedOutputBuffer output = (TimedOutputBuffer) await(decoder::dequeueOutputBuffer);
        assertTrue(output.hasFlag(4));
        assertNull(output.payload);
        assertTrue(parser.parsed.isEmpty());
        decoder.release();
    }

    @Test
    public void decodeErrorIsRethrownOnNextDequeue() throws Exception {
        SimpleDecoder decoder = new SimpleDecoder(new ByteArrayDecoder());
        DecoderInputBuffer input = (DecoderInputBuffer) decoder.dequeueInputBuffer();
        // A direct buffer has no array, which image mode needs
        input.data = ByteBuffer.allocateDirect(4);
        decoder.enqueueInput(input);
        // The closure returns null while no output or error exists, so await keeps polling until
        // the decode thread records the failure.
        Exception error = await(() -> {
            try {
                decoder.dequeueOutputBuffer();
                return null;
            } catch (Exception e) {
                return e;
            }
        });
        assertTrue(error instanceof ByteArrayDecoderException);
        assertTrue(error.getCause() instanceof IllegalStateException);
        // The stored error is not cleared by being thrown once; the next dequeueInputBuffer
        // rethrows the same instance.
        try {
            decoder.dequeueInputBuffer();
            throw new AssertionError("no error");
        } catch (Exception e) {
            assertSame(error, e);
        }
        decoder.release();
    }

    @Test
    public void flushReturnsQueuedInputsAndResetsParser() throws Exception {
        RecordingParser parser = new RecordingParser();
        SimpleDecoder decoder = new SimpleDecoder(parser);
        queue(decoder, "a".getBytes(UTF_8), 1, 0, 0);
        DecoderOutputBuffer first = await(decoder::dequeueOutputBuffer);
        queue(decoder, "b".getBytes(UTF_8), 2, 0, 0);
        DecoderOutputBuffer second = await(decoder::dequeueOutputBuffer);
        // Both outputs are held, so this input stays queued
        queue(decoder, "c".getBytes(UTF_8), 3, 0, 0);
        // Flush drops the queued "c" input before it is parsed and resets the parser once.
        decoder.flush();
        // After the flush, the test expects two inputs to be available.
        assertEquals(2, decoder.availableInputCount);
        // The outputs taken before the flush are still owned by the test and are released here so
        // decoding can continue.
        first.release();
        second.release();
        queue(decoder, "d".getBytes(UTF_8), 4, 0, 0);
        // "d" decodes once the held outputs are freed, carrying its timestamp 4.
        assertEquals(4, await(decoder::dequeueOutputBuffer).timeUs);
        assertEquals(List.of("a", "b", "d"), parser.parsed);
        assertEquals(1, parser.resets.get());
        decoder.release();
    }

    @Test
    public void decodeOnlyInputIsDroppedInImageModeAndQueuedInPayloadMode() throws Exception {
        SimpleDecoder images = new SimpleDecoder(new ByteArrayDecoder());
        // Integer.MIN_VALUE marks decode-only input; image mode produces no output for it, so the
        // first output seen has timeUs 2.
        queue(images, png(2, 2), 1, Integer.MIN_VALUE, 0);
        queue(images, png(2, 2), 2, 0, 0);
        assertEquals(2, await(images::dequeueOutputBuffer).timeUs);
        images.release();

        SimpleDecoder payloads = new SimpleDecoder(new RecordingParser());
        // In payload mode the decode-only input still yields an output, with timeUs 1.
        queue(payloads, "x".getBytes(UTF_8), 1, Integer.MIN_VALUE, 0);
        assertEquals(1, await(payloads::dequeueOutputBuffer).timeUs);
        payloads.release();
    }
}
