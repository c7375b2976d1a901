/*
 * Holds red, green, blue and alpha as four ints, set by the only constructor and changed through
 * setters.
 */
package com.lorlatix.ahy.models;

public class MyColor {
    /**
     * These 0 starting values are always replaced, since the only constructor assigns every field.
     */
    private int R_value = 0;
    private int G_value = 0;
    private int B_value = 0;
    private int alpha = 0;
    
    /**
     * There is no range check: values are stored as given, so 300 or -1 stay as they are.
     */
    public MyColor(int R, int G, int B, int alpha) {
        this.R_value = R;
        this.G_value = G;
        this.B_value = B;
        this.alpha = alpha;
    }
    
    public int getAlpha() {
        return alpha;
    }
    
    public int getB_value() {
        return B_value;
    }
    
    public int getG_value() {
        return G_value;
    }
    
    public int getR_value() {
        return R_value;
    }
    
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
    
    public void setB_value(int b_value) {
        B_value = b_value;
    }
    
    public void setG_value(int g_value) {
        G_value = g_value;
    }
    
    public void setR_value(int r_value) {
        R_value = r_value;
    }
}
