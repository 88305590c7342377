/*
 * An immutable holder for one int value given at construction.
 */
package cz.cyvalix;

public final class RendererConfig {
    public final int value;

    public RendererConfig(int value) {
        this.value = value;
    }
}
