/*
 * Base fragment that gives subclasses typed access to their host activity and shortcuts for the
 * menu's buttons. Both getters cast the host, so the host must implement IContainer and
 * IMenuContainer or a ClassCastException is thrown.
 */
package ch.mineria.swissbuddy.ui.activity.fragment;

import android.support.v4.app.Fragment;

import ch.mineria.swissbuddy.ui.activity.IContainer;
import ch.mineria.swissbuddy.ui.activity.IMenuContainer;

public class BaseAppFragment extends Fragment {

    public IContainer getContainerActivity() {
        return (IContainer) getActivity();
    }

    public IMenuContainer getMenuContainer() {
        return (IMenuContainer) getActivity();
    }

    protected void hideMenuButton() {
        getMenuContainer().hideMenuButton();
    }

    protected void showMenuButton() {
        getMenuContainer().showMenuButton();
    }

    protected void showHomeButton() {
        getMenuContainer().showHomeButton();
    }
}
