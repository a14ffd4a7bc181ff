/*
 * Marker interface with no methods; PayLog keeps one instance through setLogSink.
 */
package com.nd.paysdk.googlepay.model;

public interface LogSink {}
