/*
 * Start-up screen that starts location updates, makes sure the bundled content is unpacked and
 * parsed, runs an update check, and then hands off to StartScreen. onCreate starts location
 * tracking, asking for permission first if it is missing. onResume either unzips content.zip on a
 * worker thread or goes straight to the update check, and does this once per instance. The update
 * callback, the back key and both error dialog choices each end by calling stopLocation, which
 * stores a last location in ContextHolder and detaches the listener. The location fields are
 * static, so they outlive any one instance of this activity.
 */
package ch.mineria.swissbuddy.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.MainLocationService;
import ch.mineria.swissbuddy.ui.CrashliticsLogger;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.mineria.swissbuddy.util.ZipUtils;
import ch.swissbuddy.kfsnw.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SplashScreen extends AppCompatActivity {

    /**
     * Static and shared: startLocationService fills both fields, and stopLocation reads them and
     * clears locationManager after removing updates.
     */
    protected static LocationManager locationManager;
    protected static MainLocationService mainService;
    /**
     * Request code matched in onRequestPermissionsResult; results that carry any other code are
     * ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 10;

    /**
     * Update check UI; its callback drives the move to StartScreen, and it is dismissed when back
     * is pressed.
     */
    private CheckUpdatesView checkUpdatesView;
    /**
     * Non-null only while a progress dialog is showing; showLoading and hideLoading test for null
     * so dialogs never stack.
     */
    Dialog loadingDialog;
    /** Set on the first resume, so a later resume (the permission prompt) starts nothing twice. */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so a permission prompt may already be pending when
        // onResume first runs.
        startLocationService();

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        setFullScreen();
        setContentView(R.layout.splash_screen);
        checkUpdatesView = new CheckUpdatesView(this);
        // Registers the logger for this activity's lifecycle events; onSaveInstanceState also
        // forwards the saved bundle to it.
        getLifecycle().addObserver(CrashliticsLogger.INSTANCE);
    }

    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started) return;
        started = true;

        // First-run path: the content has not been unpacked yet, so it is extracted before the
        // update check; otherwise the update check starts at once.
        if (!ContextHolder.getInstance().isContentLoaded()) {
            showLoading(getString(R.string.update_unzipping_initial_content));

            // Unpacks the bundled content off the UI thread
            final Thread unzipTask = new Thread() {
                @Override
                public void run() {
                    final AssetManager assets = getAssets();
                    InputStream zipInputstream;
                    try {
                        zipInputstream = assets.open("content.zip");
                        BufferedInputStream bufZipInputstream = new BufferedInputStream(zipInputstream);

                        // Extracts the buffered archive into the content directory; an IOException
                        // skips every later step and jumps to the catch block.
                        ZipUtils.unzip(bufZipInputstream, GlobalUtil.getContentDirPath(SplashScreen.this));

                        // UI changes and the shared content state are only touched back on the
                        // main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // The loaded flag is set before parsing, so later runs take the
                                // else branch and skip unzipping.
                                ContextHolder.getInstance().setContentLoaded(true);
                                ContextHolder.getInstance().parseContent(getApplicationContext());

                                checkUpdates();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // continueUI is false, so OK finishes this activity and stops
                                // location instead of moving on without content.
                                showMessageDialog(getString(R.string.update_unzipping_initial_content_failed), getString(R.string.ok_text), false);
                            }
                        });
                    }
                }
            };

            unzipTask.start();
        } else {
            checkUpdates();
        }
    }

    private void checkUpdates() {
        // CheckUpdatesView invokes the passed callback to continue, which opens StartScreen; it
        // returns Unit.INSTANCE because a Kotlin Function0 must return a value.
        checkUpdatesView.checkUpdates(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                nextActivity();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Shows a modal error dialog with the given message. A null button text keeps the layout's
     * default label; on OK, continueUI true moves on to StartScreen, while false finishes this
     * activity and stops location.
     */
    public void showMessageDialog(String dialogMessage, String dialogOkButtonText, final boolean continueUI) {
        final Dialog dialog = new Dialog(this, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);

        TextView header = dialog.findViewById(R.id.dialogName);
        header.setText(getString(R.string.error_message_header));

        TextView message = dialog.findViewById(R.id.dialogMessage);
        message.setText(dialogMessage);

        Button okButton = dialog.findViewById(R.id.dialogOk);

        if (dialogOkButtonText != null) {
            okButton.setText(dialogOkButtonText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueUI) {
                    dialog.dismiss();
                    nextActivity();
                } else {
                    dialog.dismiss();
                    finish();
                    stopLocation();
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Dismisses the update check view and stops location before the default back handling
        // closes the activity.
        checkUpdatesView.dismiss();
        stopLocation();
        super.onBackPressed();
    }

    /**
     * Finishes this screen, stops location and opens StartScreen, copying over any extras this
     * activity was started with.
     */
    private void nextActivity() {
        this.finish();
        stopLocation();
        Intent intent = new Intent(this, StartScreen.class);
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }

    @SuppressLint("MissingPermission")
    protected void startLocationService() {
        // Returns at once when a permission request was just issued; onRequestPermissionsResult
        // calls this method again after a grant.
        if (requestPermission()) return;

        mainService = new MainLocationService();
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Clears the stored location, so stopLocation falls back to the network provider's last
        // known fix unless a newer location is stored first.
        ContextHolder.getInstance().setLastLocation(null);
        try {
            // Both providers feed one listener, with a minimum interval of 300000 ms (5 minutes)
            // and a minimum distance of 1 m. A RuntimeException, such as a missing provider or
            // revoked permission, is logged for that provider alone and startup continues.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300000, 1, mainService);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300000, 1, mainService);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when both permissions were missing and a request for fine and coarse location
     * was issued; returns false when either one is already granted.
     */
    private boolean requestPermission() {
        if (!isLocationPermissionGranted()) {
            ActivityCompat.requestPermissions(this,
                    new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    REQUEST_PERMISSION_CODE
            );
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != REQUEST_PERMISSION_CODE) return;

        // Checks the actual grant state rather than grantResults; if both permissions are still
        // denied, location stays off and start-up goes on without it.
        if (!isLocationPermissionGranted()) return;

        startLocationService();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        CrashliticsLogger.INSTANCE.onSaveInstanceState(bundle);
    }

    /**
     * Either permission is enough: fine or coarse.
     */
    private boolean isLocationPermissionGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    protected void stopLocation() {
        // Nothing to stop when the service was never started or has already been stopped.
        if (locationManager == null) return;

        // With no stored location, the network provider's last known fix is saved into
        // ContextHolder before detaching; without permission the method returns here, before
        // removing updates.
        if (ContextHolder.getInstance().getLastLocation() == null) {
            if (!isLocationPermissionGranted()) return;
            ContextHolder.getInstance().setLastLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        }

        // removeUpdates detaches the one listener from both providers; nulling the manager makes
        // later calls return at the first check.
        if (mainService != null) {
            locationManager.removeUpdates(mainService);
            locationManager = null;
        }
    }

    public void showLoading(String message) {
        // Only one loading dialog at a time; a second call while one is showing keeps the first
        // message.
        if (loadingDialog == null) {
            // Indeterminate dialog with an empty title; ProgressDialog.show already displays it.
            loadingDialog = ProgressDialog.show(this, "", message, true);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Reset so that the next showLoading creates a new dialog.
            loadingDialog = null;
        }
    }
}
