/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   a named field of a data point. */
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
