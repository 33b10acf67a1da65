// Stand-in for the Google Cast framework's SessionProvider (a type only: the stand-in has one built-in device).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
