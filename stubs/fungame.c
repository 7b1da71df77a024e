/* Stand-in for the Unity engine's native library libfungame.so: an empty library, so System.loadLibrary("fungame") succeeds. */
