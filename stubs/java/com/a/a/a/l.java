// Stand-in for an obfuscated listener type of the HTTP library that the app's request classes
// keep as a field but never set.
package com.a.a.a;

public interface l {
    void a(Object response);
}
