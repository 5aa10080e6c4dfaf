/*
 * Declares a raw-typed HashMap subclass that adds no fields or methods.
 */
package com.syrinor.bbcloud.net;

import java.util.HashMap;

@SuppressWarnings("serial")
public class ListMap extends HashMap {
}
