package cz.cyvalix;

/**
 * What a PayloadParser gives for one payload; parsers return it or a subclass of their own.
 */
public class ParsedPayload {}
