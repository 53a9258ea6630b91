/*
 * Holds prayer statistics as display-ready text. Every numeric setter takes an int and stores its
 * decimal string, so each getter returns text such as "12" rather than a number. Any field that
 * was never set reads as null. The availability flag is separate from the figures and stays false
 * until setAvailable is called.
 */
package com.welrevan.muslimsislamicapp.model;

public class PrayStatics {
    private String prayMosquePercent;
    private String imposedMosque;
    private String imposedOUT;
    private String imposedTotal;
    private boolean isAvailable;

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public String getImposedMosque() {
        return imposedMosque;
    }

    public void setImposedMosque(int imposedMosque) {
        this.imposedMosque = String.valueOf(imposedMosque);
    }

    public String getImposedOUT() {
        return imposedOUT;
    }

    public void setImposedOUT(int imposedOUT) {
        this.imposedOUT = String.valueOf(imposedOUT);
    }

    public String getSunan() {
        return sunan;
    }

    public void setSunan(int sunan) {
        this.sunan = String.valueOf(sunan);
    }

    private String sunan;

    public String getImposedTotal() {
        return imposedTotal;
    }

    public void setImposedTotal(int imposedTotal) {
        this.imposedTotal = String.valueOf(imposedTotal);
    }

    public String getPrayMosquePercent() {
        return prayMosquePercent;
    }

    public void setPrayMosquePercent(int prayMosquePercent) {
        // A value of 75 is stored as "75". No percent sign is added and the range is not checked.
        this.prayMosquePercent = String.valueOf(prayMosquePercent);
    }
}
