/*
 * Contract for a host with a slide menu of fragments and a loading indicator. Menu fragments can
 * be started, popped and navigated back through, and the menu can be opened by id or hidden from
 * outside. It also stores and returns a map view and toggles the menu and home buttons.
 */
package ch.mineria.swissbuddy.ui.activity;

import android.view.View;

import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppMenuFragment;

public interface IMenuContainer extends ILoading {

    /**
     * Ids accepted by showMenuFragmentExternal; any other value opens no fragment.
     */
    public static final int MENU_PROFILE = 0;
    public static final int MENU_SEARCH = 1;
    public static final int MENU_PROFILE_DATA = 3;


    public BaseAppFragment popFragmentFromMenuStack();

    public void backTopMenuPressed();

    public void startMenuFragment(BaseAppMenuFragment fragment);

    public View getMapView();

    public void setMapView(View mapView);

    public void showMenuFragmentExternal(int menuId);

    public void hideMenuExternal();

    public void startMenuFragmentAfterLogin(BaseAppMenuFragment fragment);

    public void showMenuButton();

    public void hideMenuButton();

    public void showHomeButton();

}
