/*
 * An empty marker interface that adds a type and no behaviour.
 */
package cz.cyvalix;

public interface MediaStream {}
