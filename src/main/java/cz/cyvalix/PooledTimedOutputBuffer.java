/*
 * A timed output buffer whose release returns it to the SimpleDecoder that created it.
 */
package cz.cyvalix;

public final class PooledTimedOutputBuffer extends TimedOutputBuffer {
    public final SimpleDecoder owner;

    public PooledTimedOutputBuffer(SimpleDecoder owner) {
        this.owner = owner;
    }

    @Override
    public final void release() {
        owner.releaseOutputBuffer(this);
    }
}
