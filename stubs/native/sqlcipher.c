/* Empty stand-in for SQLCipher's libsqlcipher.so, loaded by the analytics storage (System.loadLibrary("sqlcipher")). */
