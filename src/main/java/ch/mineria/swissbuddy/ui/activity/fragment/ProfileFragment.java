/*
 * Profile screen with four tabs, each swapping a child fragment into profileContent: cards
 * (profile_documents), firma (profile_krisenstab), links and person. The tab being shown is
 * disabled and the other three are enabled, and each child receives the edit button through
 * setEditModeView. Every entry point checks ContextHolder's logged-in flag first and starts the
 * password fragment when it is false. A one-shot link-from-content flag opens the cards tab first;
 * otherwise the person tab opens.
 */
package ch.mineria.swissbuddy.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.ProfileCardsFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.ProfileFirmaFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.ProfileLinksFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.ProfilePersonFragment;
import ch.swissbuddy.kfsnw.R;

import org.jetbrains.annotations.NotNull;

public class ProfileFragment extends BaseAppMenuFragment implements View.OnClickListener {
    /**
     * False after each view creation, so only later resumes check whether the login was lost.
     */
    boolean resumed = false;

    /**
     * Takes no arguments; all state comes from ContextHolder.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.profile_view, container, false);
        setupClickListeners(fragmentView);

        if (ContextHolder.getInstance().isProfileLogged()) {

            // One-shot flag: it opens the cards tab and is cleared at once, so the next creation
            // shows the person tab again.
            if (ContextHolder.getInstance().isLinkFromContent()) {
                ProfileCardsFragment cardsFragment = ProfileCardsFragment.newInstance();
                cardsFragment.setEditModeView(fragmentView.findViewById(R.id.editButton));
                // commit is asynchronous, so the child fragment appears once the transaction runs
                // rather than during this call.
                getChildFragmentManager().beginTransaction().replace(R.id.profileContent, cardsFragment).commit();
                ContextHolder.getInstance().setLinkFromContent(false);

                fragmentView.findViewById(R.id.profile_documents).setEnabled(false);
                fragmentView.findViewById(R.id.profile_krisenstab).setEnabled(true);
                fragmentView.findViewById(R.id.profile_links).setEnabled(true);
                fragmentView.findViewById(R.id.profile_person).setEnabled(true);
            } else {
                ProfilePersonFragment personFragment = ProfilePersonFragment.newInstance();
                personFragment.setEditModeView(fragmentView.findViewById(R.id.editButton));
                getChildFragmentManager().beginTransaction().replace(R.id.profileContent, personFragment).commit();

                fragmentView.findViewById(R.id.profile_documents).setEnabled(true);
                fragmentView.findViewById(R.id.profile_krisenstab).setEnabled(true);
                fragmentView.findViewById(R.id.profile_links).setEnabled(true);
                fragmentView.findViewById(R.id.profile_person).setEnabled(false);
            }
        } else {
            // Not logged in: this fragment is popped from the menu stack and replaced by the
            // password fragment rather than left beneath it; the inflated view is still returned.
            getMenuContainer().popFragmentFromMenuStack();
            getMenuContainer().startMenuFragment(ProfilePasswordFragment.newInstance());
        }

        // Reset on every new view, so the onResume that follows creation does not start a second
        // password fragment.
        resumed = false;
        return fragmentView;
    }

    public void setupClickListeners(View fragmentView) {
        fragmentView.findViewById(R.id.profile_documents).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile_krisenstab).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile_links).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile_person).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Acts only on a later resume, such as returning to this screen after the login ended; the
        // first resume is skipped because onCreateView has already handled the logged-out case.
        if (!ContextHolder.getInstance().isProfileLogged() && resumed) {
            getMenuContainer().startMenuFragment(ProfilePasswordFragment.newInstance());
        }
        resumed = true;
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each tab click repeats the login check. On success the tab replaces the child, disables
        // itself and enables the other three; when logged out it starts the password fragment
        // without popping this one, unlike onCreateView.
        switch (v.getId()) {
            case R.id.profile_documents:
                if (ContextHolder.getInstance().isProfileLogged()) {
                    ProfileCardsFragment cardsFragment = ProfileCardsFragment.newInstance();
                    cardsFragment.setEditModeView(getView().findViewById(R.id.editButton));
                    getChildFragmentManager().beginTransaction().replace(R.id.profileContent, cardsFragment).commit();

                    getView().findViewById(R.id.profile_documents).setEnabled(false);
                    getView().findViewById(R.id.profile_krisenstab).setEnabled(true);
                    getView().findViewById(R.id.profile_links).setEnabled(true);
                    getView().findViewById(R.id.profile_person).setEnabled(true);
                } else {
                    getMenuContainer().startMenuFragment(ProfilePasswordFragment.newInstance());
                }

                break;
            case R.id.profile_krisenstab:
                if (ContextHolder.getInstance().isProfileLogged()) {
                    // Firma tab: shows ProfileFirmaFragment with the same edit button.
                    ProfileFirmaFragment firmaFragment = ProfileFirmaFragment.newInstance();
                    firmaFragment.setEditModeView(getView().findViewById(R.id.editButton));
                    getChildFragmentManager().beginTransaction().replace(R.id.profileContent, firmaFragment).commit();

                    getView().findViewById(R.id.profile_documents).setEnabled(true);
                    getView().findViewById(R.id.profile_krisenstab).setEnabled(false);
                    getView().findViewById(R.id.profile_links).setEnabled(true);
                    getView().findViewById(R.id.profile_person).setEnabled(true);
                } else {
                    getMenuContainer().startMenuFragment(ProfilePasswordFragment.newInstance());
                }

                break;
            case R.id.profile_links:
                if (ContextHolder.getInstance().isProfileLogged()) {
                    // Links tab: shows ProfileLinksFragment.
                    ProfileLinksFragment linkFragment = ProfileLinksFragment.newInstance();
                    linkFragment.setEditModeView(getView().findViewById(R.id.editButton));
                    getChildFragmentManager().beginTransaction().replace(R.id.profileContent, linkFragment).commit();

                    getView().findViewById(R.id.profile_documents).setEnabled(true);
                    getView().findViewById(R.id.profile_krisenstab).setEnabled(true);
                    getView().findViewById(R.id.profile_links).setEnabled(false);
                    getView().findViewById(R.id.profile_person).setEnabled(true);
                } else {
                    getMenuContainer().startMenuFragment(ProfilePasswordFragment.newInstance());
                }

                break;
            case R.id.profile_person:
                if (ContextHolder.getInstance().isProfileLogged()) {
                    // Person tab: the same child that onCreateView shows by default.
                    ProfilePersonFragment personFragment = ProfilePersonFragment.newInstance();
                    personFragment.setEditModeView(getView().findViewById(R.id.editButton));
                    getChildFragmentManager().beginTransaction().replace(R.id.profileContent, personFragment).commit();

                    getView().findViewById(R.id.profile_documents).setEnabled(true);
                    getView().findViewById(R.id.profile_krisenstab).setEnabled(true);
                    getView().findViewById(R.id.profile_links).setEnabled(true);
                    getView().findViewById(R.id.profile_person).setEnabled(false);
                } else {
                    getMenuContainer().startMenuFragment(ProfilePasswordFragment.newInstance());
                }

                break;
        }
    }
}
