/*
 * Abstract base with one method mapping jd to a double phase.
 */
package com.welrevan.muslimsislamicapp.dateconversion;

public abstract class MoonPhases {
    public abstract double calculatePhase(double jd);
}
