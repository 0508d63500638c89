/*
 * Gathers the runtime permissions the app still lacks and asks for all of them in a single system
 * request with code 101. Each permission is checked separately with ActivityCompat and added to
 * the list only if it is not granted; when none is missing, no request is made. The callback
 * method is empty, so the results are not handled in this class.
 */
package com.brivono.iarrived.pulse.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class PermissionHandler implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static Context m_context;
    public static void checkAndRequestPermissions(Activity activity){
        List<String> permissionsRequired = new ArrayList<String>();

        // Only the application context is kept, which lives as long as the app rather than the
        // passed activity.
        m_context = activity.getApplicationContext();

        // Fine and coarse location are requested together
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
            // Fine and coarse location are asked for together, but only when fine location is
            // missing.
            permissionsRequired.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsRequired.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.INTERNET) != PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.INTERNET);
        }
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.RECEIVE_BOOT_COMPLETED) != PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.VIBRATE) != PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.VIBRATE);
        }
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.SEND_SMS) != PERMISSION_GRANTED) {
            permissionsRequired.add(Manifest.permission.SEND_SMS);
        }

        // An empty list means everything is already granted, so no dialog appears.
        if (!permissionsRequired.isEmpty()) {
            String[] permissionsArray = new String[permissionsRequired.size()];
            for(int i = 0; i < permissionsRequired.size(); i++){
                permissionsArray[i] = permissionsRequired.get(i);
            }
            // Answers come to the activity's result callback with request code 101.
            ActivityCompat.requestPermissions(activity,
                    permissionsArray, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
