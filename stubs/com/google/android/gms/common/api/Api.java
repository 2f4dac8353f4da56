// Stand-in for Google Play services' API client (not served): names an API that a client may use.
package com.google.android.gms.common.api;

public final class Api {
}
