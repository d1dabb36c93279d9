/*
 * Plain holder pairing a public name string with a public int id.
 */
package com.android.componentslib.view;

public class SelectDialogExData {
    public String name;
    public int id;
}
