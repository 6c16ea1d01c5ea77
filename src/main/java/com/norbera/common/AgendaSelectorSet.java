package com.norbera.common;

/**
 * The selectors of a session query.
 */
public class AgendaSelectorSet extends SelectorSet {
}
