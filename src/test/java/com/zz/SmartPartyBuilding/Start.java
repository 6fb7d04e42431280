/*
 * Robolectric smoke run that launches whichever activity the manifest declares as launcher, with
 * every permission the package requests already granted, and prints what the first screen shows.
 */
package com.zz.SmartPartyBuilding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as its host would: the manifest's launcher, the asked permissions granted.
 * Run as: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher intent is built from the manifest, so the run follows whatever activity is
        // declared there.
        Intent launch = packageManager.getLaunchIntentForPackage(packageName);
        PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        // Grants the manifest's permissions first, so startup runs as it would for a host that
        // already granted them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        // setup drives create, start and resume, so the returned activity has its content laid
        // out.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ViewGroup x5WebView = activity.findViewById(R.id.x5WebView);
        // The first child of the x5WebView container is cast to a platform WebView so its shadow
        // can report loaded URLs and JavaScript interfaces.
        ShadowWebView webView = shadowOf((android.webkit.WebView) x5WebView.getChildAt(0));
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("loaded: " + webView.getLastLoadedUrl());
        // The visibility of the img view tells whether the splash is still covering the page.
        System.out.println("splash showing: " + (activity.findViewById(R.id.img).getVisibility() == View.VISIBLE));
        System.out.println("js: " + webView.getJavascriptInterface("js"));
    }
}
