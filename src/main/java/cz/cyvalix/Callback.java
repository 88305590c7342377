/*
 * Delivers one result, typed only as Object, to whoever implements it.
 */
package cz.cyvalix;

public interface Callback {
    void onResult(Object result);
}
