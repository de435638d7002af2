// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves (see README).
package com.google.android.gms.ads;

/** A request for one ad; it carries nothing, as the stand-in fetches nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
