/* Stand-in for the device-ID (MSA OAID) SDK's native library libmsaoaidsec.so: OaidHelper.loadNativeLib only
   System.loadLibrary's it; the Java stand-in in stubs/java does the work, so the library has no code. */
