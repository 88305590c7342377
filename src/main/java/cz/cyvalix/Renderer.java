/*
 * Contract for setting a listener, stopping, and opening media streams by id and type.
 */
package cz.cyvalix;

public interface Renderer {
    RendererConfig defaultConfig = new RendererConfig(14);

    void setCallback(RendererListener rendererListener);

    void stop();

    MediaStream openStream(int id, int type);
}
