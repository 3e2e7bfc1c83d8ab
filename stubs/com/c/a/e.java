// Small working replacement for the obfuscated colour-picker library: told of each pick.
package com.c.a;

public interface e {
    void a(int selectedColor);
}
