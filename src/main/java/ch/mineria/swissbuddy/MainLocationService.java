package ch.mineria.swissbuddy;

import android.location.Location;
import android.location.LocationListener;

/**
 * Location listener that SplashScreen registers; every new fix becomes the last location in
 * ContextHolder.
 */
public class MainLocationService implements LocationListener {

	@Override
	public void onLocationChanged(Location location) {
		ContextHolder.getInstance().setLastLocation(location);
	}
}
