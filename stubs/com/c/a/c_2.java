// Small working replacement for the obfuscated colour-picker library: wheel types holder.
package com.c.a;

public class c_2 {
    /** Wheel types; only FLOWER is used. */
    public enum a_2 {
        FLOWER
    }
}
