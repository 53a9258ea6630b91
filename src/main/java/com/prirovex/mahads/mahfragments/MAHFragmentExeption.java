/*
 * Checked exception that adds no fields or behavior: each of its four constructors passes its
 * arguments unchanged to the matching Exception constructor.
 */
package com.prirovex.mahads.mahfragments;

//This class is for exeption

public class MAHFragmentExeption extends Exception {

    public MAHFragmentExeption() {
    }

    public MAHFragmentExeption(String message) {
        super(message);
    }

    public MAHFragmentExeption(String message, Throwable cause) {
        super(message, cause);
    }

    public MAHFragmentExeption(Throwable cause) {
        super(cause);
    }
}
