/*
 * Declares an empty public class with no fields or methods.
 */
package com.nd.analytics;

public class Main {
}
