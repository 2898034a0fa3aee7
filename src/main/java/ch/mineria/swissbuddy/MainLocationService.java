package ch.mineria.swissbuddy;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Location listener that SplashScreen registers; every new fix becomes the last location in
 * ContextHolder.
 */
public class MainLocationService implements LocationListener {

	@Override
	public void onLocationChanged(Location location) {
		ContextHolder.getInstance().setLastLocation(location);
	}

	// Below API 30 these have no default, so the listener carries them itself.
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
