/* Empty stand-in for the net diagnostics library libnetecho_android.so: lets NetEcho and TraceRoute load it; its natives (probeHTTP, initSSL, execute) are not stood in for. */
