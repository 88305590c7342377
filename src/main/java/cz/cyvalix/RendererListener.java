/*
 * An empty interface; implementing it adds a type and no methods.
 */
package cz.cyvalix;

public interface RendererListener {}
