/*
 * Shows a page as a left menu of its group items beside a WebView that renders the selected item's
 * HTML, plus an optional voice button and rows of phone numbers. onAttach wires a link processor
 * and an unlock-code dialog, and onCreateView builds the menu links. onActivityCreated then picks
 * the first content: a restored position, an item id argument, or the page itself. setupContent
 * builds the HTML and hands it to reloadMainWebView, whose WebViewClient routes every clicked link
 * to dialing, SMS, sound, dialogs or other fragments. contentPage, the menu link list and the
 * single MediaPlayer are shared by all these paths.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.di.DependecyProvider;
import ch.mineria.swissbuddy.localization.LocalizationUtils;
import ch.mineria.swissbuddy.model.SanLinkProcessor;
import ch.mineria.swissbuddy.model.prefs.ContextResourceProvider;
import ch.mineria.swissbuddy.ui.activity.IMenuContainer;
import ch.mineria.swissbuddy.ui.activity.MainContainer;
import ch.mineria.swissbuddy.ui.activity.WebViewActivity;
import ch.mineria.swissbuddy.ui.activity.fragment.subfragments.DialogHelper;
import ch.mineria.swissbuddy.ui.menu.CheckCodeDialogView;
import ch.mineria.swissbuddy.uibo.AudioItemUIBO;
import ch.mineria.swissbuddy.uibo.BlockUIBO;
import ch.mineria.swissbuddy.uibo.GraphicUIBO;
import ch.mineria.swissbuddy.uibo.GroupItemUIBO;
import ch.mineria.swissbuddy.uibo.NumberUIBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.mineria.swissbuddy.view.SecuritasMenuItemView;
import ch.swissbuddy.kfsnw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class GroupedTypeFragment extends BaseTypeViewFragment {
	/**
	 * 1-based position of the displayed group item in page.getGroupItems(); 0 means the fragment's
	 * own page is shown. Position p maps to menuLinks index p - 1.
	 */
	public int contentPage = 0;
	/**
	 * Single player shared by the voice button and the in-page sound links. Each new sound
	 * releases the previous player before a new one is created.
	 */
	MediaPlayer mp;
	/**
	 * Sound of the current page's first audio item, played by the voice button. Every setupContent
	 * call resets it to null.
	 */
	String soundFilename;
	/**
	 * Uri of the sound started last, or null once stopped. A link to the same Uri while it is
	 * playing stops it instead of restarting it.
	 */
	Uri playedSound = null;
	/**
	 * Set once the in-page show-more link is followed. HTML that generateBlockContent builds
	 * afterwards renders read-more sections already expanded.
	 */
	boolean showMoreClick = false;
	/**
	 * Menu item views in group-item order, filled by createSimpleView. resetLeftMenuBackground
	 * keeps their highlight and enabled state.
	 */
	private List<View> menuLinks;

	/**
	 * Unlock-code dialog. On success it rebuilds the WebView from the last HTML the link processor
	 * handled.
	 */
	private CheckCodeDialogView checkCodeView;

	/**
	 * Created in onAttach. Its userLocked callback opens the code dialog, and its processUrl
	 * callback loads HTML into the main WebView.
	 */
	private SanLinkProcessor sanLinkProcessor;


	/**
	 * Both ids go into the arguments, but this class itself only reads ITEM_ID_PARAM, in
	 * onActivityCreated, to preselect a group item.
	 */
	public static GroupedTypeFragment newInstance(String pageId, String itemId) {
		GroupedTypeFragment f = new GroupedTypeFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("PAGE_ID_PARAM", pageId);
		bdl.putString("ITEM_ID_PARAM", itemId);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onAttach(@NotNull final Context context) {
		super.onAttach(context);
		// The success callback reads sanLinkProcessor, which is assigned a few lines below; this
		// works because the callback only runs after a code is entered. It does nothing if no HTML
		// was handled yet or the fragment has no view.
		checkCodeView = new CheckCodeDialogView(context, getLifecycle(), DependecyProvider.INSTANCE.getUnlockDataProvider());
		checkCodeView.setSuccess(new kotlin.jvm.functions.Function0<Unit>() {
			@Override
			public Unit invoke() {
				final String lastContent = sanLinkProcessor.getLastHtml();
				final View view = getView();
				if (lastContent != null && view != null) {
					reloadMainWebView(view, lastContent);
				}
				return null;
			}
		});

        sanLinkProcessor = new SanLinkProcessor(DependecyProvider.INSTANCE.getUnlockDataProvider(), new ContextResourceProvider(context.getApplicationContext()), getLifecycle());
        // A locked-content signal from the processor opens the same code dialog that the open-code
        // link shows.
        sanLinkProcessor.setUserLocked(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                checkCodeView.showDialog();
                return null;
            }
        });
        // The only place in this class that loads HTML into the WebView. The file base URL points
        // at the content directory, so relative image names in the generated HTML resolve there.
        // When the fragment has no view, the result is dropped.
        sanLinkProcessor.setProcessUrl(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String url) {
                if (getView() == null) {
                    return null;
                }

                WebView mainWebView = getView().findViewById(R.id.mainWebView);
                mainWebView.loadDataWithBaseURL("file://" + GlobalUtil.getContentDirPath(getActivity()), url, "text/html", "utf-8", null);

                return null;
            }
        });
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.grouped_type_view, container, false);

        // menuLinks must exist before addViews, because createSimpleView appends every link to it.
        // A fresh list per created view drops links from any earlier view.
        menuLinks = new ArrayList<View>();
        addViews(retView, 0);
        initStaticViews(retView);
        return retView;
    }

    /**
     * Fills the header title and logo from the fragment's own page, then wires the voice button.
     * The button toggles soundFilename: a tap while anything plays stops it; otherwise the sound
     * starts from the beginning in a new player.
     */
    public void initStaticViews(View view) {
        TextView pageText = view.findViewById(R.id.pageHead);
        pageText.setText(LocalizationUtils.getLocalizadString(view.getContext(), page.getNavtitle()));

        ImageView imheader = view.findViewById(R.id.header_logo);
        if (page.getLogo() != null) {
            GlobalUtil.setImage(view.getContext(), page.getLogo(), imheader);
        } else {
            imheader.setImageResource(R.drawable.empty);
        }

        TextView voiceNavigation = view.findViewById(R.id.voiceTextView);
        if (voiceNavigation != null) {
            voiceNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing until setupContent has found an audio item, or when the name
                    // can't be resolved to a Uri. A tap also stops a sound that was started from a
                    // link in the page.
                    if (soundFilename != null) {
                        Uri audioUri = GlobalUtil.getSoundResource(getActivity(), soundFilename);
                        if (audioUri != null) {
                            if (mp != null && mp.isPlaying()) {
                                playedSound = null;
                                mp.stop();
                            } else {
                                playedSound = audioUri;
                                if (mp != null) mp.release();
                                mp = MediaPlayer.create(getActivity(), playedSound);
                                mp.start();
                            }
                        }
                    }
                }
            });
        }
    }



	/**
	 * Appends one menu link per group item, starting at firstItem. onCreateView passes 0, so
	 * menuLinks indexes match group item indexes. A page without group items gets an empty menu.
	 */
	public void addViews(View view, int firstItem) {
		LinearLayout leftContent = view.findViewById(R.id.leftContent);

        List<GroupItemUIBO> pageRefItems = page.getGroupItems();
        if (pageRefItems == null) {
            return;
        }

        for (int i = firstItem; i < pageRefItems.size(); i++) {
            GroupItemUIBO groupItem = pageRefItems.get(i);
            View item = createSimpleView(view, groupItem);
			leftContent.addView(item);
        }
    }

    /**
     * Builds one menu link: a localized title, an icon that falls back to a default drawable, a
     * transparent background until selected, and a click listener bound to the item's page id.
     */
    private View createSimpleView(View view, GroupItemUIBO groupItem) {
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = this.requireContext().getResources().getDimensionPixelSize(R.dimen.cellSize);

        SecuritasMenuItemView menuItemView = new SecuritasMenuItemView(view.getContext());
        menuItemView.setText(LocalizationUtils.getLocalizadString(view.getContext(), groupItem.getValue()));
        ColorStateList cs = getResources().getColorStateList(R.color.pictorgam_text_color);
        menuItemView.setTextColor(cs);

        Drawable leftImageDrawable = GlobalUtil.getImageDrawableByName(view.getContext(), groupItem.getIcon());
        if (leftImageDrawable == null) { // fall back when the icon resource is missing
            leftImageDrawable = GlobalUtil.getImageDrawableByName(view.getContext(), "not_resource_found");
        }
        menuItemView.setImage(leftImageDrawable);

        menuItemView.setBackgroundColor(Color.TRANSPARENT);

        menuItemView.setOnClickListener(getPageRefClickListener(groupItem.getId()));
        menuLinks.add(menuItemView);
        return menuItemView;
	}

    @Override
    public void onPause() {
        // Stops any sound when the fragment pauses. playedSound is cleared so it agrees with the
        // stopped player.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            playedSound = null;
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Chooses the first content to show. A positive contentPage left by earlier use of this
        // instance shows that item again. Otherwise an ITEM_ID_PARAM matching an item selects it,
        // and failing both, setupPage decides.
        String itemID = getArguments().getString("ITEM_ID_PARAM");

        // contentPage is 1-based, so item p - 1 is shown and its link highlighted. Example:
        // contentPage 2 shows group item 1 and highlights menuLinks.get(1).
        if (this.contentPage > 0 && this.page.getGroupItems() != null && this.page.getGroupItems().size() > 0) {
            GroupItemUIBO groupItem = this.page.getGroupItems().get(this.contentPage - 1);
            PageUIBO currentPage = ContextHolder.getInstance().getPageByID(groupItem.getId());
            resetLeftMenuBackground(menuLinks.get(this.contentPage - 1));
            setupContent(getView(), currentPage, savedInstanceState);
        } else {
            // Linear search for the item whose id equals ITEM_ID_PARAM exactly (case-sensitive);
            // the first match wins.
            if (itemID != null && itemID.length() > 0 && this.page.getGroupItems() != null && this.page.getGroupItems().size() > 0) {
                int size = this.page.getGroupItems().size();
                GroupItemUIBO groupItem = null;
                for (int i = 0; i < size; i++) {
                    if (this.page.getGroupItems().get(i).getId().equals(itemID)) {
                        groupItem = this.page.getGroupItems().get(i);
                        break;
                    }
                }
                if (groupItem != null) {
                    PageUIBO currentPage = ContextHolder.getInstance().getPageByID(groupItem.getId());
                    if (currentPage != null) {
                        // getPagePosition returns a 0-based index, so adding 1 gives the 1-based
                        // contentPage. Example: an item at index 3 gives contentPage 4 and
                        // highlights menuLinks.get(3).
                        contentPage = getPagePosition(groupItem.getId()) + 1;
                        resetLeftMenuBackground(menuLinks.get(contentPage - 1));
                        setupContent(getView(), currentPage, savedInstanceState);
                    } else {
                        setupPage(savedInstanceState);
                    }
                } else {
                    setupPage(savedInstanceState);
                }
            } else {
                setupPage(savedInstanceState);
            }
        }
    }

    /**
     * A page with neither non-blank text nor blocks has nothing of its own to show. It resets to
     * position 0 so gotoNext opens the first group item. Otherwise the page's own content is shown
     * with no link highlighted.
     */
    protected void setupPage(Bundle savedInstanceState) {
        if ((this.page.getPageText() == null || this.page.getPageText().trim().length() == 0) && (this.page.getBlocks() == null || this.page.getBlocks().size() == 0)) {
            this.contentPage = 0;
            gotoNext();
        } else {
            setupContent(getView(), this.page, savedInstanceState);
        }
    }

    /**
     * Renders currentPage into the shared layout. Any running sound stops and soundFilename is
     * cleared, so the voice button only plays audio of the page now shown. The layout, compared
     * ignoring case, chooses the output. Layouts other than the four handled change nothing beyond
     * the header colour and the sound reset.
     */
    public void setupContent(View view, PageUIBO currentPage, Bundle savedInstanceState) {
        TextView pageText = view.findViewById(R.id.pageHead);
        // The header turns white when a group item's page is shown instead of the fragment's own
        // page. This method never sets it back.
        if (!this.page.getId().equals(currentPage.getId())) {
            pageText.setTextColor(ContextCompat.getColor(this.requireContext(), android.R.color.white));
        }

        if (mp != null && mp.isPlaying()) {
            playedSound = null;
            mp.stop();
        }
        soundFilename = null;

        // Group layout shows both the page text and its blocks.
        if ("group".equalsIgnoreCase(currentPage.getLayout())) {
            TextView voiceNavigation = view.findViewById(R.id.voiceTextView);
            // Flipper child 0 holds the content views; child 1 holds the not-found message.
            switchContent(view, 0, "");
            // Only the first audio item feeds the voice button, and the button is hidden when the
            // page has none.
            if (currentPage.getAudios() != null && currentPage.getAudios().size() > 0) {
                voiceNavigation.setVisibility(View.VISIBLE);
                AudioItemUIBO audioItem = currentPage.getAudios().get(0);
                if (audioItem != null) {
                    soundFilename = audioItem.getValue();
                }
            } else {
                voiceNavigation.setVisibility(View.GONE);
            }

            // With saved state, the WebView restores its own page instead of rebuilding the HTML;
            // onSaveInstanceState writes that state.
            if (savedInstanceState != null) {
                WebView mainWebView = view.findViewById(R.id.mainWebView);
                mainWebView.restoreState(savedInstanceState);
            } else {
                // BODY_STYLE opens the head and body, so the closing body tag is appended here.
                StringBuilder sb = new StringBuilder();
                sb.append(BODY_STYLE);
                sb.append(generateTextContent(currentPage));
                sb.append(generateBlockContent(currentPage));
                sb.append("</body>");
                reloadMainWebView(view, sb.toString());
            }
        } else if ("text".equalsIgnoreCase(currentPage.getLayout())) {
            TextView voiceNavigation = view.findViewById(R.id.voiceTextView);
            switchContent(view, 0, "");
            if (currentPage.getAudios() != null && currentPage.getAudios().size() > 0) {
                voiceNavigation.setVisibility(View.VISIBLE);
                AudioItemUIBO audioItem = currentPage.getAudios().get(0);
                if (audioItem != null) {
                    soundFilename = audioItem.getValue();
                }
            } else {
                voiceNavigation.setVisibility(View.GONE);
            }

            if (savedInstanceState != null) {
                WebView mainWebView = view.findViewById(R.id.mainWebView);
                mainWebView.restoreState(savedInstanceState);
            } else {
                StringBuilder sb = new StringBuilder();
				sb.append(BODY_STYLE);
				if (currentPage.getPageText() != null && currentPage.getPageText().trim().length() > 0) {
					sb.append(generateTextContent(currentPage));
                } else {
                    sb.append(generateBlockContent(currentPage));
                }
                sb.append("</body>");
                reloadMainWebView(view, sb.toString());
            }

            // Rows are rebuilt from scratch on each call, so switching items never leaves rows
            // from the previous one.
            LinearLayout emergencyContent = view.findViewById(R.id.emergencyContent);
            if (currentPage.getNumbers() != null && currentPage.getNumbers().size() > 0) {
                emergencyContent.setVisibility(View.VISIBLE);
                emergencyContent.removeAllViews();
                for (NumberUIBO number : currentPage.getNumbers()) {
                    // Inflated without a parent; the row is added to emergencyContent at the end
                    // of each iteration.
                    View emergencyRow = ViewFlipper.inflate(getActivity(), R.layout.emergency_item_view, null);
                    TextView leftText = emergencyRow.findViewById(R.id.emergencyLeftText);
                    leftText.setText(LocalizationUtils.getLocalizadString(view.getContext(), number.getName()));
					TextView subTextView = emergencyRow.findViewById(R.id.emergencySubText);
					// The sub-text line collapses when a number has no sub text.
					if(number.getSubText() != null && number.getSubText().length() > 0) {
						subTextView.setVisibility(View.VISIBLE);
						subTextView.setText(LocalizationUtils.getLocalizadString(view.getContext(), number.getSubText()));
					}
					else {
						subTextView.setVisibility(View.GONE);
					}
					final TextView rightText = emergencyRow.findViewById(R.id.emergencyRightText);
					// The number type chooses where the phone comes from. Known types read a saved
					// name and phone from preferences, and any other type dials the number's own
					// value. A saved phone gets a confirmation dialog whose text combines name and
					// phone. A known type without a saved phone gets a plain dial listener, except
					// boss and doctor.
					if("boss".equals(number.getType())) {
                    	String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", "");
                    	rightText.setText(getString(R.string.telText));
						// An empty boss phone shows a dialog whose ok button opens the profile
						// menu instead of dialing.
						if (phoneText.equals("")) {
							callBossClickListener(rightText, phoneText);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myBossName", "");
                    		String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}
					else if("doctor".equals(number.getType())) {
						// Read once when the row is built, and the listener checks this captured
						// value. A preference changed later only takes effect after the rows are
						// rebuilt.
						final String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", "");
						rightText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (phoneText.equals("")) {
									// Without a saved doctor number, the dialog offers a fixed
									// fallback number with the doctor call text.
									DialogHelper.showCallConfirmDialog(getActivity(), "", getString(R.string.doctorCallText), "144", false);
								}
								else {
									String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorName", "");
									String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
									DialogHelper.showCallConfirmDialog(getActivity(), "", contactHelp, phoneText, false);
								}
							}
						});
                    	rightText.setText(getString(R.string.telText));
					}
					else if("who1".equals(number.getType())) {
                    	String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone1", "");
                    	rightText.setText(getString(R.string.telText));
						if (phoneText.equals("")) {
							callPhoneClickListener(rightText, phoneText);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName1", "");
                    		String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}
					else if("who2".equals(number.getType())) {
                    	String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone2", "");
                    	rightText.setText(getString(R.string.telText));
						if (phoneText.equals("")) {
							callPhoneClickListener(rightText, phoneText);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName2", "");
                    		String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}
					else if("crisisteam".equals(number.getType())) {
                    	String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", "");
                    	rightText.setText(getString(R.string.telText));
						if (phoneText.equals("")) {
							callPhoneClickListener(rightText, phoneText);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myHeadName", "");
                    		String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}
					else if("secpers".equals(number.getType())) {
                    	String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", "");
                    	rightText.setText(getString(R.string.telText));
						if (phoneText.equals("")) {
							callPhoneClickListener(rightText, phoneText);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityName", "");
                    		String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}
					else if("lawpers".equals(number.getType())) {
                    	String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", "");
                    	rightText.setText(getString(R.string.telText));
						if (phoneText.equals("")) {
							callPhoneClickListener(rightText, phoneText);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myLegalName", "");
                    		String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}
					else if("mediapers".equals(number.getType())) {
                    	String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", "");
                    	rightText.setText(getString(R.string.telText));
						if (phoneText.equals("")) {
							callPhoneClickListener(rightText, phoneText);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myMediaName", "");
                    		String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}
					else if("emergencypers".equals(number.getType())) {
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", "");
						rightText.setText(getString(R.string.telText));
						if (phoneText.equals("")) {
							callPhoneClickListener(rightText, phoneText);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactName", "");
							String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}
					else {
                    	// Numbers of any other type display and dial their own value.
                    	String phoneText = number.getValue();
                    	rightText.setText(phoneText);
						callPhoneClickListener(rightText, phoneText);
					}
                    emergencyContent.addView(emergencyRow);
                }
            } else {
                emergencyContent.setVisibility(View.GONE);
            }
        } else if ("root".equalsIgnoreCase(currentPage.getLayout())) {
            switchContent(getView(), 1, "Page with layout \"root\" not supported here");
        } else if ("subroot".equalsIgnoreCase(currentPage.getLayout())) {
            switchContent(getView(), 1, "Page with layout \"subroot\" not supported here");
        }
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
	 */
	protected void callPhoneClickListener(View view, final String phoneText) {
		view.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneText));
                 phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 getActivity().startActivity(phoneIntent);
             }
         });
	}

	/**
	 * Shown when no boss phone is saved. Cancel only closes the dialog; ok closes it and opens the
	 * profile menu through the menu container.
	 */
	protected void callBossClickListener(View view, final String phoneText) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog myDialog = new Dialog(getActivity(), R.style.AppDialog);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.call_confirmation_dialog);

				TextView dialogHeader = myDialog.findViewById(R.id.dialogName);
				dialogHeader.setText(getString(R.string.ok_call));
				TextView dialogMessage = myDialog.findViewById(R.id.dialogMessage);
				dialogMessage.setText(R.string.bossCallText);
				Button dialogCancel = myDialog.findViewById(R.id.dialogCancel);
				dialogCancel.setText(R.string.cancel_text);
				dialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						myDialog.dismiss();
					}
				});
				Button dialogOk = myDialog.findViewById(R.id.dialogOk);
				dialogOk.setText(getString(R.string.goProfile));
				dialogOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						myDialog.dismiss();
						getMenuContainer().showMenuFragmentExternal(IMenuContainer.MENU_PROFILE);
					}
				});

				myDialog.show();
			}
		 });
	}

	/**
	 * Used for every saved contact: a tap shows the shared call confirmation dialog with the given
	 * help text and number.
	 */
	protected void callPhoneHelpListener(View view, final String contactHelp, final String phoneText) {
		view.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
            	DialogHelper.showCallConfirmDialog(getActivity(), "", contactHelp, phoneText, false);
             }
         });
	}

	@Override
	public void onSaveInstanceState(@NotNull Bundle outState) {
		// Saved into the same bundle that setupContent later passes to restoreState. Nothing is
		// saved while the fragment has no view.
		if (getView() == null) return;
		WebView mainWebView = getView().findViewById(R.id.mainWebView);
		mainWebView.saveState(outState);
	}

	protected String generateBlockContent(PageUIBO currentPage) {
		StringBuilder sb = new StringBuilder();

		// Display height in pixels of every pictogram image; with only the height set, the width
		// scales to keep the aspect.
		int pictogrammHeight = 250;

		// The script needs JavaScript enabled, which reloadMainWebView sets before the content is
		// handed on.
		sb.append("<script language=\"javascript\">");
		sb.append(" function showMore() { var divObj = document.getElementById('show_more'); divObj.style.display = 'initial'; var buttObj = document.getElementById('show_mode_button'); buttObj.style.height='0px'; buttObj.style.display = 'none';  window.open(\"sec://showmore\");}");
		sb.append("</script>");

		if (currentPage.getBlocks() != null && currentPage.getBlocks().size() > 0) {
			for (BlockUIBO block : currentPage.getBlocks()) {
				if (block.getReadMore() != null) {
					// read_more view of block
					String desc = "";
					if (block.getText() != null) {
						desc = LocalizationUtils.getLocalizadString(getActivity(), block.getText());
					}

					// Once expanded, the toggle row is rendered hidden and the section visible,
					// matching what the script did in the page.
					if (showMoreClick) {
						sb.append("<div id=\"show_mode_button\" style=\"height:30px;display:none\" onclick=\"javascript:showMore()\"><img src=\"btn_right_g.png\" style=\"vertical-align:middle; width:30px;height:30px\" />&nbsp;&nbsp;&nbsp;");
					} else {
						sb.append("<div id=\"show_mode_button\" style=\"height:30px\" onclick=\"javascript:showMore()\"><img src=\"btn_right_g.png\" style=\"vertical-align:middle; width:30px;height:30px\" />&nbsp;&nbsp;&nbsp;");
					}

					sb.append("<span style=\"display:inline-block;vertical-align:middle\"><font color='#000000'>");
					sb.append(LocalizationUtils.getLocalizadString(getActivity(), block.getReadMore()));
					sb.append("</font></span></div>");

					if (showMoreClick) {
						sb.append("<div id=\"show_more\">");
					} else {
						sb.append("<div id=\"show_more\" style=\"display:none\">");
					}

					// getGraphics is dereferenced without a null check, so each block must carry a
					// list, which may be empty.
					if (block.getGraphics().size() > 0) {
						sb.append("<div style=\"float:right;\">");
						for (GraphicUIBO graphic : block.getGraphics()) {
							if (graphic.getAudio() != null && graphic.getAudio().length() != 0) {
								sb.append("<a href=\"sec://audio=");
								sb.append(graphic.getAudio());
								sb.append("\"><div align=\"center\"><img src=\"lautsprecher.png\" style=\"vertical-align:middle;width:40px;height:40px;\"/>");
								sb.append("<span style=\"display:inline-block; vertical-align:middle\">");
								sb.append(graphic.getCaption() == null ? "" : graphic.getCaption());
								sb.append("</span></div></a><br>");
							}

							sb.append("<div align=\"center\"><a href=\"sec://pictogramm=");
							sb.append(graphic.getValue());
							sb.append("\"><img style=\"height:");
							sb.append(pictogrammHeight);
							sb.append("px\" src=\"");
							sb.append(graphic.getValue());
							sb.append("\"/></a></div><br/>");
						}
						sb.append("</div>");
					}
					// The text comes after the floated graphics, so it wraps beside them.
					sb.append(desc);
					sb.append("</div>");
				} else {
					String desc = "";
					if (block.getText() != null) {
						desc = LocalizationUtils.getLocalizadString(getActivity(), block.getText());
					}
					if (block.getGraphics().size() > 0) {
						sb.append("<div style=\"float:right;\">");
						for (GraphicUIBO graphic : block.getGraphics()) {
							if (graphic.getAudio() != null && graphic.getAudio().length() != 0) {
								sb.append("<a href=\"sec://audio=");
								sb.append(graphic.getAudio());
								sb.append("\"><div align=\"center\"><img src=\"lautsprecher.png\" style=\"vertical-align:middle;width:40px;height:40px\"/>");
								sb.append("<span style=\"display:inline-block; vertical-align:middle\">");
								sb.append(graphic.getCaption() == null ? "" : graphic.getCaption());
								sb.append("</span></div></a><br>");
							}
							sb.append("<div align=\"center\"><a href=\"sec://pictogramm=");
							sb.append(graphic.getValue());
							sb.append("\"><img style=\"height:");
							sb.append(pictogrammHeight);
							sb.append("px\" src=\"");
							sb.append(graphic.getValue());
							sb.append("\"/></a></div><br/>");
						}
						sb.append("</div>");
					}
					sb.append(desc);
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the localized page text, or an empty string when the page has none, so callers can
	 * append the result unconditionally.
	 */
	protected String generateTextContent(PageUIBO currentPage) {
		StringBuilder sb = new StringBuilder();

		if (currentPage.getPageText() != null && currentPage.getPageText().length() > 0) {
			String desc = LocalizationUtils.getLocalizadString(getActivity(), currentPage.getPageText());
			sb.append(desc);
		}

		return sb.toString();
	}

	/**
	 * Scrolls the surrounding ScrollView back to the top for every new content, then installs a
	 * link-routing client and hands the HTML to the link processor.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void reloadMainWebView(View view, String content) {
		((ScrollView) view.findViewById(R.id.webViewScroll)).scrollTo(0, 0);

		WebView mainWebView = view.findViewById(R.id.mainWebView);
		// Needed by the showMore script in the block content.
		mainWebView.getSettings().setJavaScriptEnabled(true);

		mainWebView.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Pdf redirects and the open-code link are handled before any other rule.
				if (processSanUrl(url))
					return true;

				// Builds an SMS to the saved setup contact. With a location permission, the last
				// GPS fix, or else the network fix, refreshes the stored location. A location
				// stored by an earlier call is still appended when no fix is found now.
				if (url.contains("tel://sms")) {
					if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
						ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
						Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location == null) {
							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						if (location != null) {
							ContextHolder.getInstance().setLastLocation(location);
						}
					}

					String addressLine = ContextHolder.getInstance().getAddressLine();
					String smsPhoneText = ContextHolder.getInstance().getStringPrefferenceProperty("setupContactPhone", "");
					StringBuilder messText = new StringBuilder(ContextHolder.getInstance().getStringPrefferenceProperty("setupSmsText", ""));
					if (ContextHolder.getInstance().getLastLocation() != null) {
						// Message order: the saved text, a space, the localized share text,
						// latitude, longitude, then the address line. With no saved text, the
						// space is left out.
						if (!messText.toString().isEmpty()) {
							messText.append(" ");
						}
						messText.append(String.format(getString(R.string.shareLocationSMSBody), ""));
						Location location = ContextHolder.getInstance().getLastLocation();
						messText.append(String.format(getString(R.string.latitude_text), location.getLatitude())).append(" ");
						messText.append(String.format(getString(R.string.longtitude_text), location.getLongitude())).append(" ");
						messText.append(addressLine);
					}
					Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + smsPhoneText));
					intentsms.putExtra("sms_body", messText.toString());
					startActivity(intentsms);
				} else if (url.contains("tel:")) {
					String phoneText = url.replace("tel://", "");
					if (phoneText.contains("doctor")) {
						phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", "");
						if (phoneText.equals("")) {
							DialogHelper.showCallConfirmDialog(getActivity(), "", getString(R.string.doctorCallText), "144", false);
						}
						else {
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorName", "");
							String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							DialogHelper.showCallConfirmDialog(getActivity(), "", contactHelp, phoneText, false);
						}
					}
					else {
						DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), getString(R.string.phone_call_help_message), phoneText, true);
					}
				} else if (url.contains("sec://audio=")) {
					// Toggle rule: tapping the sound that is playing stops it, and tapping another
					// one while something plays switches to it. With nothing playing, the tapped
					// sound starts. This local soundFilename shadows the field and leaves the
					// voice button's sound alone.
					String soundFilename = url.replace("sec://audio=", "");
					Uri audioUri = GlobalUtil.getSoundResource(getActivity(), soundFilename);
					if (audioUri != null) {
						if (mp != null && mp.isPlaying()) {
							mp.stop();
							// A click on the playing sound stops it; a click on another sound
							// stops the current one and starts the new one.
							if (!audioUri.equals(playedSound)) {
								playedSound = audioUri;
								if (mp != null) mp.release();
								mp = MediaPlayer.create(getActivity(), playedSound);
								mp.start();
							} else {
								playedSound = null;
							}
						} else {
							playedSound = audioUri;
							if (mp != null) mp.release();
							mp = MediaPlayer.create(getActivity(), playedSound);
							mp.start();
						}
					}
				} else if (url.contains("sec://sound=")) {
					// Same toggle as the audio links, for the sound= form.
					String soundFilename = url.replace("sec://sound=", "");
					Uri audioUri = GlobalUtil.getSoundResource(getActivity(), soundFilename);
					if (audioUri != null) {
						if (mp != null && mp.isPlaying()) {
							mp.stop();
							if (!audioUri.equals(playedSound)) {
								playedSound = audioUri;
								if (mp != null) mp.release();
								mp = MediaPlayer.create(getActivity(), playedSound);
								mp.start();
							} else {
								playedSound = null;
							}
						} else {
							playedSound = audioUri;
							if (mp != null) mp.release();
							mp = MediaPlayer.create(getActivity(), playedSound);
							mp.start();
						}
					}
				} else if (url.contains("sec://showmore")) {
					// Only records the state; the script has already expanded the section in the
					// page.
					showMoreClick = true;
				} else if (url.contains("sec://redirect?website")) {
					// Opens WebViewActivity with the text after website= as its URL.
					String webUrl = url.replace("sec://redirect?website=", "");
					Intent intentSecuritas = new Intent(getActivity(), WebViewActivity.class);
					intentSecuritas.putExtra("URL_PARAM", webUrl);
					startActivity(intentSecuritas);
				} else if (url.contains("sec://pictogramm=")) {
					// Shows the pictogram file named after pictogramm= in a dialog with a close
					// button.
					String fileName = url.replace("sec://pictogramm=", "");
					final Dialog myDialog = new Dialog(getActivity(), R.style.AppDialog);
					myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					myDialog.setContentView(R.layout.pictorgamm_dialog);

					Button closeButton = myDialog.findViewById(R.id.closeButton);
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							myDialog.dismiss();
						}
					});
					ImageView pictorgamImageView = myDialog.findViewById(R.id.pictogrammImage);
					GlobalUtil.setImage(getActivity(), fileName, pictorgamImageView);
					myDialog.show();
				} else if (url.contains("ItemId")) {
					// Example: ...?pageId=p7&ItemId=i3 gives pageId p7, the text between the last
					// pageId= (7 characters) and &ItemId=. It gives itemId i3, everything after
					// &ItemId= (8 characters). The fragment opens only when the page id is known.
					String pageId = url.substring(url.lastIndexOf("pageId=") + 7, url.indexOf("&ItemId="));
					final String itemId = url.substring(url.indexOf("&ItemId=") + 8);
					final PageUIBO currentPage = ContextHolder.getInstance().getPageByID(pageId);
					if (currentPage != null) {
						getContainerActivity().startFragmentWithID(pageId, itemId);
					}
				} else if (url.contains("pageId=")) {
					// Everything after the last pageId= is the id. profile_data opens the profile
					// data menu instead of a page, and unknown ids are ignored.
					final String pageId = url.substring(url.lastIndexOf("pageId=") + 7);
					if (pageId.equalsIgnoreCase("profile_data")) {
						System.out.println("--------------------------!!!!!!!!!!!!!!!!!!!!!!");
						getMenuContainer().showMenuFragmentExternal(IMenuContainer.MENU_PROFILE_DATA);
					} else {
						final PageUIBO currentPage = ContextHolder.getInstance().getPageByID(pageId);
						if (currentPage != null) {
							getContainerActivity().startFragmentWithID(pageId);
						}
					}
				} else {
					// Any other link opens in WebViewActivity.
					Intent intentSecuritas = new Intent(getActivity(), WebViewActivity.class);
					intentSecuritas.putExtra("URL_PARAM", url);
					getActivity().startActivity(intentSecuritas);
				}

				return true;
			}
		});

	    // This method does not load the WebView itself; in this class, HTML reaches it only
	    // through the processUrl callback set in onAttach.
	    sanLinkProcessor.processContent(content);
	}

    private boolean processSanUrl(String url) {
        if (url.contains("mineria://redirect?pdf=") || url.contains("sec://redirect?pdf=")) {
            Pattern p = Pattern.compile("[&?](\\w+)=([^&]+)");
            Matcher m = p.matcher(url);
            String fileName = null, pageId = null;
            while (m.find()) {
                String name = m.group(1);
                String value = m.group(2);
                if (name.equals("pdf")) {
                    fileName = value;
                } else if (name.equals("pageId")) {
                    pageId = value;
                }
            }
            if (fileName == null)
                return true;

            ((MainContainer) requireActivity()).showFragment(ChecklistLocalPdfTypeFragment.byName(pageId, fileName));
            return true;
        } else if (url.equalsIgnoreCase("sanareaInner://openCode")) {
            checkCodeView.showDialog();
            return true;
        }

        return false;
    }

    /**
     * Click on a menu link: the link is highlighted first and contentPage moves to its 1-based
     * position. Pages needing their own fragment open through the container, and contentPage
     * returns to its old value. These are group, subroot_split, subroot and subroot_horizontal
     * unless they are this page, and root always. Other layouts render in place, and an unknown id
     * shows the not-found message.
     */
    public View.OnClickListener getPageRefClickListener(final String pageId) {

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View vLink) {
				resetLeftMenuBackground(vLink);

				int savedPosition = contentPage;
				// A page id not found among the group items yields position 1, so contentPage
				// becomes 2.
				contentPage = getPagePosition(pageId) + 1;

				final PageUIBO currentPage = ContextHolder.getInstance().getPageByID(pageId);
				if (currentPage != null) {
					if ("group".equalsIgnoreCase(currentPage.getLayout()) && !currentPage.getId().equals(page.getId())) {
						contentPage = savedPosition;
						resetLeftMenuBackground(vLink);
						getContainerActivity().startFragmentWithID(pageId);
					} else if ("subroot_split".equalsIgnoreCase(currentPage.getLayout()) && !currentPage.getId().equals(page.getId())) {
						contentPage = savedPosition;
						resetLeftMenuBackground(vLink);
						getContainerActivity().startFragmentWithID(currentPage.getId());
					} else if ("subroot".equalsIgnoreCase(currentPage.getLayout()) && !currentPage.getId().equals(page.getId())) {
						contentPage = savedPosition;
						resetLeftMenuBackground(vLink);
						getContainerActivity().startFragmentWithID(currentPage.getId());
					} else if ("subroot_horizontal".equalsIgnoreCase(currentPage.getLayout()) && !currentPage.getId().equals(page.getId())) {
						contentPage = savedPosition;
						resetLeftMenuBackground(vLink);
						getContainerActivity().startFragmentWithID(currentPage.getId());
					} else if ("root".equalsIgnoreCase(currentPage.getLayout())) {
						contentPage = savedPosition;
						getContainerActivity().startFragmentWithID(currentPage.getId());
					} else {
						// A null saved state forces fresh HTML instead of a WebView restore.
						setupContent(getView(), currentPage, null);
					}
				} else {
					switchContent(getView(), 1, "Page with id:" + pageId + " not found");
				}
			}
		};

		return listener;
	}

	/**
	 * Marks exactly one link as selected: white and disabled so it can't be clicked again, with
	 * all others transparent and enabled. A view that is not in the list, or null, clears every
	 * selection.
	 */
	public void resetLeftMenuBackground(View pageRefView) {
		if (menuLinks != null) {
			for (View view : menuLinks) {
				if (view == pageRefView) {
					view.setEnabled(false);
					view.setBackgroundColor(Color.WHITE);
				} else {
					view.setEnabled(true);
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	/**
	 * Advances to the next group item. Without group items, or when the item opens in another
	 * fragment and contentPage is rolled back to 0, no menu link is highlighted.
	 */
	public void gotoNext() {
		// Example: from setupPage, contentPage goes from 0 to 1 and group item 0 is tried.
		contentPage++;
		List<GroupItemUIBO> pageRefItems = page.getGroupItems();
		// Past the last item nothing is shown, though contentPage has still been incremented.
		if (pageRefItems != null && pageRefItems.size() >= contentPage) {
			final PageUIBO currentPage = ContextHolder.getInstance().getPageByID(pageRefItems.get(contentPage - 1).getId());
			if (currentPage != null) {
				// Items needing their own fragment undo the increment and open through the
				// container, as a menu click does. Root is not in this list, so a root item goes
				// to setupContent and shows the not-supported message.
				if ("group".equalsIgnoreCase(currentPage.getLayout()) && !currentPage.getId().equals(page.getId())) {
					contentPage--;
					getContainerActivity().startFragmentWithID(currentPage.getId());
				} else if ("subroot_split".equalsIgnoreCase(currentPage.getLayout()) && !currentPage.getId().equals(page.getId())) {
					contentPage--;
					getContainerActivity().startFragmentWithID(currentPage.getId());
				} else if ("subroot".equalsIgnoreCase(currentPage.getLayout()) && !currentPage.getId().equals(page.getId())) {
					contentPage--;
					getContainerActivity().startFragmentWithID(currentPage.getId());
				} else if ("subroot_horizontal".equalsIgnoreCase(currentPage.getLayout()) && !currentPage.getId().equals(page.getId())) {
					contentPage--;
					getContainerActivity().startFragmentWithID(currentPage.getId());
				} else {
					setupContent(getView(), currentPage, null);
				}
			} else {
				switchContent(getView(), 1, "Page with id:" + pageRefItems.get(contentPage - 1).getId() + " not found");
			}
		}
		// Highlights a link only when contentPage names an existing one.
		if (contentPage > 0 && contentPage <= menuLinks.size()) {
			resetLeftMenuBackground(menuLinks.get(contentPage - 1));
		}
	}

	/**
	 * True while group items remain beyond the current position, for example 3 items with
	 * contentPage 2.
	 */
	private boolean hasNext() {
		List<GroupItemUIBO> pageRefItems = page.getGroupItems();
		if (pageRefItems != null && pageRefItems.size() > contentPage) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the 0-based index of the first group item whose id equals pageId ignoring case.
	 * Returns 1 when nothing matches or the page has no group items.
	 */
	protected int getPagePosition(final String pageId) {
		int retValue = 1;

		List<GroupItemUIBO> pageRefItems = page.getGroupItems();
		if (pageRefItems != null) {
			for (int i = 0; i < pageRefItems.size(); i++) {
				if (pageId.equalsIgnoreCase(pageRefItems.get(i).getId())) {
					retValue = i;
					break;
				}
			}
		}

		return retValue;
	}

	/**
	 * Child 0 shows content and child 1 the message; the message text is only written for child 1.
	 */
	protected void switchContent(View view, int position, String message) {
		ViewFlipper vf = view.findViewById(R.id.groupedFlipper);
		vf.setDisplayedChild(position);

		if (position == 1) {
			TextView notFoundText = view.findViewById(R.id.notFoundMessage);
			notFoundText.setText(message);
		}
	}

    /**
     * Opens the head and body with enlarged text and red link colours; each caller closes the
     * body.
     */
    private static final String BODY_STYLE="<head><style>a {font-size: 130%;}</style></head><body style=\"font-size:130%;color:#76767a\"  alink=\"#FF0000\" link=\"#FF0000\" vlink=\"#FF0000\" bgcolor=\"#ffffff\">";
}
