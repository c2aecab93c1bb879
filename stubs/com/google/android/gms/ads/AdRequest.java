/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder: a request that the ad stand-ins
 * take and load nothing with.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
