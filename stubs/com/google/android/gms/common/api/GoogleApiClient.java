// Stand-in for Google Play services' API client (not served): a client with no service behind it.
package com.google.android.gms.common.api;

import android.content.Context;

public final class GoogleApiClient {
    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
