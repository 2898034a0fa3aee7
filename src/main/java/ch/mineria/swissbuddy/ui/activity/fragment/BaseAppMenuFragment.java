/*
 * Base for menu fragments that wires the layout's goTopButton to the menu container's back-to-top
 * action once the host activity exists. Subclass layouts need a view with the id goTopButton; if
 * the lookup finds none, no listener is attached.
 */
package ch.mineria.swissbuddy.ui.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

public class BaseAppMenuFragment extends BaseAppFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageButton backTopButton = getView().findViewById(R.id.goTopButton);
        GlobalUtil.setViewBackgroundByName(backTopButton, "navigation_back_white");
        if (backTopButton != null) {
            // The tag marks that the listener is already attached
            if (backTopButton.getTag(R.id.hasClickListener) == null) {
                backTopButton.setTag(R.id.hasClickListener, "yes");
                backTopButton.setOnClickListener(getBackClickListener());
            }
        }
    }

    /**
     * Public so that subclasses can supply their own back behaviour; the default delegates to
     * backTopMenuPressed on the host.
     */
    public View.OnClickListener getBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuContainer().backTopMenuPressed();
            }
        };
    }
}
