package unnamed

// True when the Android framework classes can be loaded
val isAndroid: Boolean = runCatching {
    // Evaluated once, at file initialization. Off Android, ClassNotFoundException makes this
    // false.
    Class.forName("android.os.Build")
}.isSuccess
