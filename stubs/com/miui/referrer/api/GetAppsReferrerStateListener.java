// Stand-in for the one interface that the AppsFlyer SDK loads and no registry serves.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
