/*
 * Keeps six counts as ints and returns each as its decimal string, so callers get display text
 * such as "33". The counts can only be set through the six-argument constructor, in the order of
 * its parameters. The no-argument constructor leaves every count at 0, which the getters return as
 * "0". The availability flag is independent of the counts and starts false.
 */
package com.welrevan.muslimsislamicapp.model;

public class TasbeehStatic {
    private int subhanAllah;
    private int hamdullah;
    private int laelahelaAllah;
    private int allahAkbr;
    private boolean isAvailable;

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public TasbeehStatic(int subhanAllah, int hamdullah, int laelahelaAllah, int allahAkbr, int astghferAllah, int subhanAllahAzim) {
        this.subhanAllah = subhanAllah;
        this.hamdullah = hamdullah;
        this.laelahelaAllah = laelahelaAllah;
        this.allahAkbr = allahAkbr;
        this.astghferAllah = astghferAllah;
        this.subhanAllahAzim = subhanAllahAzim;
    }

    public TasbeehStatic() {

    }

    private int astghferAllah;
    private int subhanAllahAzim;

    public String getSubhanAllah() {
        return String.valueOf(subhanAllah);
    }


    public String getHamdullah() {
        return String.valueOf(hamdullah);
    }


    public String getLaelahelaAllah() {
        return String.valueOf(laelahelaAllah);
    }


    public String getAllahAkbr() {
        return String.valueOf(allahAkbr);
    }


    public String getAstghferAllah() {
        return String.valueOf(astghferAllah);
    }


    public String getSubhanAllahAzim() {
        return String.valueOf(subhanAllahAzim);
    }


}
