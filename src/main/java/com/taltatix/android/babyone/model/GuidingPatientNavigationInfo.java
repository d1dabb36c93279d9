/*
 * Plain holder with no JSON or database interfaces: an icon int, a name and a checked flag.
 */
package com.taltatix.android.babyone.model;

public class GuidingPatientNavigationInfo {
    public int icon;
    public String name;
    public boolean checked;
}
