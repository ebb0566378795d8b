// Stand-in for the Chipsea body-fat algorithm (com.chipsea.healthscale, not served by any registry).
// The real one computes only once the vendor's licence server has activated it for the scale; that
// server is not rebuilt, the activation here is always refused, so every figure it gives is 0 (the
// app's own code then grades them as missing). Body composition is computed by the Holtek stand-in.
package com.chipsea.healthscale;

import android.content.Context;

public class CsAlgoBuilderEx {

    public CsAlgoBuilderEx(Context context) {
    }

    public boolean getAuthStatus() {
        return false;
    }

    public void Authorize(String address, ScaleActivateStatusEvent event) {
        event.onActivateFailed();
    }

    public void setUserInfo(float height, byte sex, int age, float weight, int impedance) {
    }

    public float getBFR() {
        return 0;
    }

    public float getFM() {
        return 0;
    }

    public float getLBM() {
        return 0;
    }

    public float getTF() {
        return 0;
    }

    public float getTFR() {
        return 0;
    }

    public float getEXF() {
        return 0;
    }

    public float getInF() {
        return 0;
    }

    public float getEE() {
        return 0;
    }

    public float getMSW() {
        return 0;
    }

    public float getSLM() {
        return 0;
    }

    public float getSLMPercent() {
        return 0;
    }

    public float getSMM() {
        return 0;
    }

    public float getPM() {
        return 0;
    }

    public float getVFR() {
        return 0;
    }

    public float getBMR() {
        return 0;
    }

    public float getBodyAge() {
        return 0;
    }

    public float getBW() {
        return 0;
    }

    public float getOD() {
        return 0;
    }

    public float getWC() {
        return 0;
    }

    public float getFC() {
        return 0;
    }

    public float getMC() {
        return 0;
    }

    public float getScore() {
        return 0;
    }
}
