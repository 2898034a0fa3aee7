/*
 * Activity with two fragment areas: pages in activityContent and a slide-up menu in slideMenu,
 * each backed by its own Stack that the show methods push onto and the back handlers pop from.
 * Pages open by id, by type or by checklist item through ViewTypeUtils. A page whose PageUIBO
 * reports locked is held until the check-code dialog succeeds, and then the remembered request is
 * replayed. onCreate wires the dialog, inflates the layout and shows the first page and menu
 * fragments. While the menu is visible the content views are disabled, and back first closes the
 * menu.
 */
package ch.mineria.swissbuddy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.di.DependecyProvider;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppMenuFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.ProfileFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.ProfilePasswordFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.SearchFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.TopMenuFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.types.BaseTypeViewFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.types.GroupedTypeFragment;
import ch.mineria.swissbuddy.ui.activity.fragment.types.ViewTypeUtils;
import ch.mineria.swissbuddy.ui.menu.CheckCodeDialogView;
import ch.mineria.swissbuddy.ui.menu.ExpandedMenuFragment;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.uibo.PageUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MainContainer extends BaseActivity implements IMenuContainer,
		IContainer {

	/**
	 * Content back stack whose top is the page on screen, because showFragment pushes every
	 * fragment it displays, including one re-shown by onBackPressed.
	 */
	protected Stack<BaseAppFragment> activityFragmentsStack = new Stack<BaseAppFragment>();
	/**
	 * Menu back stack, kept the same way by showMenuFragment; backOperationForMenu relies on its
	 * top being the visible menu fragment.
	 */
	protected Stack<BaseAppFragment> menuFragmentsStack = new Stack<BaseAppFragment>();
	protected BaseAppFragment currentFragment;
	protected BaseAppFragment currentMenuFragment;
	protected View mapView;
	/**
	 * Folder for captured photos, set in onCreate from the package name and created when needed in
	 * onActivityResult.
	 */
	String cacheDirectoryPath;
	/**
	 * Only activity results with this request code and RESULT_OK are saved as images.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 77;
	/**
	 * Filled with the timestamp from getTime to name each saved image.
	 */
	private static final String FILENAME_TEMPLATE = "swissBuddy_%s";

	/**
	 * Locked page requested by id, as (page id, item id). The dialog's success callback replays it
	 * and clears it, and cancel clears it.
	 */
	private Pair<String, String> mNextPageWithId;
	/**
	 * Locked page requested by type, as (page id, type); if both pending fields are set, the id
	 * request wins.
	 */
	private Pair<String, String> mNextPageWithType;

	public void showFragment(BaseAppFragment fragment) {
		showFragment(fragment, true);
	}

	/**
	 * Always makes the fragment current and pushes it on the content stack; isAddToStack only
	 * decides whether the slide animations run. A GroupedTypeFragment hides the home button and
	 * any other fragment shows it, since the menu button methods change nothing in this class.
	 */
	public void showFragment(BaseAppFragment fragment, boolean isAddToStack) {
		Log.i("[eee]", "showFragment");
		System.out.println("=====showFragment" + fragment);
		this.currentFragment = fragment;
		this.putFragmentToStack(fragment);

		if (fragment instanceof GroupedTypeFragment) {
			hideMenuButton();
			hideHomeButton();
		} else {
			showMenuButton();
			showHomeButton();
		}
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (isAddToStack) {
			ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
		}
		ft.replace(R.id.activityContent, fragment).commit();
	}

	/**
	 * Replaces the menu content without animation and pushes the fragment on the menu stack.
	 */
	public void showMenuFragment(BaseAppFragment fragment) {
		System.out.println("=====" + fragment);
		this.currentMenuFragment = fragment;
		this.putFragmentToMenuStack(fragment);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.slideMenu, fragment).commit();
	}

	/**
	 * Pops the menu fragment being replaced before pushing the new one, so backing out of the new
	 * fragment skips it and lands on the entry beneath.
	 */
	@Override
	public void startMenuFragmentAfterLogin(BaseAppMenuFragment fragment) {
		System.out.println("=====startMenuFragmentAfterLogin" + fragment);
		// remove current menu fragment
		this.popFragmentFromMenuStack();
		this.currentMenuFragment = fragment;
		this.putFragmentToMenuStack(fragment);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);

		ft.replace(R.id.slideMenu, fragment).commit();
	}

	/**
	 * Returns null on an empty stack, and onBackPressed treats that null as the sign to run the
	 * default back.
	 */
	public BaseAppFragment popFragmentFromStack() {
		BaseAppFragment retFragment = null;
		if (!activityFragmentsStack.isEmpty()) {
			retFragment = activityFragmentsStack.pop();
		}
		if (retFragment instanceof BaseTypeViewFragment) {
			System.out.println("==!!==MainContainer.popFragmentFromStack()"
					+ ((BaseTypeViewFragment) retFragment).getPageId());
		}
		return retFragment;

	}

	public BaseAppFragment popFragmentFromMenuStack() {
		BaseAppFragment retFragment = null;
		if (!menuFragmentsStack.isEmpty()) {
			retFragment = menuFragmentsStack.pop();
		}
		return retFragment;
	}

	public void putFragmentToStack(BaseAppFragment fragment) {
		activityFragmentsStack.push(fragment);
	}

	public void putFragmentToMenuStack(BaseAppFragment fragment) {
		menuFragmentsStack.push(fragment);
	}

	/**
	 * The dialog and its callbacks are set before super.onCreate. Success sets unlocked, which
	 * nothing here ever resets, so after one correct code every locked page opens directly for the
	 * life of this activity. Success then replays the pending id request, or else the type
	 * request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		checkCodeView = new CheckCodeDialogView(this, getLifecycle(), DependecyProvider.INSTANCE.getUnlockDataProvider());
		checkCodeView.setCancel(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				mNextPageWithId = null;
				mNextPageWithType = null;
				return null;
			}
		});
		checkCodeView.setSuccess(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				unlocked = true;
				if (mNextPageWithId != null) {
					startFragmentWithID(mNextPageWithId.first, mNextPageWithId.second);
					mNextPageWithId = null;
				} else if (mNextPageWithType != null) {
					startFragmentWithType(mNextPageWithType.first, mNextPageWithType.second);
					mNextPageWithType = null;
				}
				return null;
			}
		});
		super.onCreate(savedInstanceState);
		cacheDirectoryPath = GlobalUtil.getExternalStorageFullPath(getPackageName());
		// requestWindowFeature takes effect only before content is set, so it must precede
		// setupView. setupView must precede startView because startView's transactions target
		// containers from main_container.
		setFullScreen();
		setupView();
		startView();

	}

	/**
	 * Leaves each stack with one entry: TopMenuFragment for the content and ExpandedMenuFragment
	 * for the menu.
	 */
	public void startView() {
		System.out.println("=====startView");
		showFragment(TopMenuFragment.Companion.newInstance());
		showMenuFragment(ExpandedMenuFragment.Companion.newInstance());
	}

	/**
	 * Also keeps the two container views used by the menu show, hide and enable logic.
	 */
	private void setupView() {
		setContentView(R.layout.main_container);

		setupContent = findViewById(R.id.slideMenu);
		activityContent = findViewById(R.id.activityContent);

		// The help button toggles the slide menu.
		ImageButton help = findViewById(R.id.helpBarButton);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMenuVisible()) {
					hideMenu();
				} else {
					showMenu();
				}
			}
		});


		// Home opens StartScreen as a new activity; this activity is not finished here.
		findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainContainer.this, StartScreen.class);
				startActivity(intent);
			}
		});
	}

	private boolean isMenuVisible() {
		return setupContent.getVisibility() == View.VISIBLE;
	}

	/**
	 * Moves the menu down by the display width in pixels and sets it GONE only when the animation
	 * ends, so isMenuVisible stays true until then. The content views are re-enabled at once.
	 */
	private void hideMenu() {
		System.out.println("=====hidemenu");
		setupContent.animate()
				.translationY(getResources().getDisplayMetrics().widthPixels)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						setupContent.setVisibility(View.GONE);
					}
				});
		setEnabledContent((ViewGroup) activityContent, true);
	}

	/**
	 * Starts the menu at that same offset and slides it to 0. Setting the end action to null
	 * replaces the one hideMenu set, so a finished show never hides the menu. The content views
	 * are disabled so the page behind does not react.
	 */
	private void showMenu() {
		System.out.println("=====showmenu");
		setupContent.setVisibility(View.VISIBLE);
		setupContent.setTranslationY(getResources().getDisplayMetrics().widthPixels);
		setupContent.animate().translationY(0).withEndAction(null).start();
		setEnabledContent((ViewGroup) activityContent, false);
	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Saves the bitmap from the result's "data" extra as a PNG at quality 100 under
	 * cacheDirectoryPath. Names carry the time to the second, so two captures in one second share
	 * a name and the later one overwrites the earlier. Errors from createDirectory or from writing
	 * are caught and printed, and the stream is closed in finally.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			FileOutputStream out = null;

			try {
				String filename = String.format(FILENAME_TEMPLATE,
						getTime(new Date()));
				createDirectory(cacheDirectoryPath);

				out = new FileOutputStream(cacheDirectoryPath + "/" + filename
						+ ".png");

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getTime(Date date) {
		// A fixed English locale keeps the digits in file names the same whatever the device
		// locale.
		DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH);
		return df.format(date);
	}

	/**
	 * A utility method to ensure that a directory for the given path exists.
	 * Along the way, a test for the ability to read from the directory is made
	 * as well.
	 */
	private static void createDirectory(String pathName) {
		File file = new File(pathName);

		// mkdirs runs only when the path is missing. An existing plain file passes this check and
		// is rejected by isDirectory below.
		if (!file.exists() && !file.mkdirs()) {
			throw new IllegalArgumentException(
					"could not create directory: " + file);
		}

		if (!file.isDirectory()) {
			throw new IllegalArgumentException("not a directory: " + file);
		}

		if (!file.canRead()) {
			throw new IllegalArgumentException(
					"cannot read directory: " + file);
		}

		if (!file.canWrite()) {
			throw new IllegalArgumentException(
					"cannot write directory: " + file);
		}
	}

	/**
	 * Walks the whole view tree. A nested group is passed to the recursive call, which also sets
	 * the group's own flag, so every view under layout ends in the same state.
	 */
	private void setEnabledContent(ViewGroup layout, boolean enable) {
		layout.setEnabled(enable);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				setEnabledContent((ViewGroup) child, enable);
			} else {
				child.setEnabled(enable);
			}
		}
	}

	/**
	 * Shows the menu at once, with no animation and without disabling content, then opens the
	 * fragment for menuId. MENU_PROFILE_DATA also sets the link-from-content flag on ContextHolder
	 * before opening the profile. An unknown id only shows the menu with its current fragment.
	 */
	@Override
	public void showMenuFragmentExternal(int menuId) {
		findViewById(R.id.slideMenu).setVisibility(View.VISIBLE);
		switch (menuId) {
			case MENU_PROFILE:
				startMenuFragment(ProfileFragment.newInstance());
				break;
			case MENU_SEARCH:
				startMenuFragment(SearchFragment.newInstance());
				break;
			case MENU_PROFILE_DATA:
				ContextHolder.getInstance().setLinkFromContent(true);
				startMenuFragment(ProfileFragment.newInstance());
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the menu at once and re-enables every content view.
	 */
	@Override
	public void hideMenuExternal() {
		findViewById(R.id.slideMenu).setVisibility(View.GONE);
		View activityContent = findViewById(R.id.activityContent);
		setEnabledContent((ViewGroup) activityContent, true);
	}

	/**
	 * With the menu open, back only closes it. Otherwise the first pop drops the current page, and
	 * the second yields the previous one, which showFragment pushes again as the new top. With one
	 * entry or none, the second pop is null and the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
      if (isMenuVisible()) {
        hideMenu();
      } else {
        this.popFragmentFromStack();
        BaseAppFragment fragmentFromStack = this.popFragmentFromStack();
        if (fragmentFromStack != null) {
          showFragment(fragmentFromStack, true);
        } else {
          super.onBackPressed();
        }
      }
    }

	/**
	 * A page id with no PageUIBO counts as unlocked. A null type is passed on to the id path.
	 */
	@Override
	public void startFragmentWithType(String id, String type) {
		PageUIBO pageByID = ContextHolder.getInstance().getPageByID(id);
		// As in the id path, an id with no page entry has no lock.
		boolean isLocked = pageByID != null && pageByID.isLocked();
		if (isLocked && !unlocked){
			mNextPageWithType = Pair.create(id, type);
			checkCodeView.showDialog();
			return;
		}

		if (type == null) {
			startFragmentWithID(id, null);
		} else {
			showFragment(ViewTypeUtils.getNewFragmentByType(id, type));
		}

	}

	@Override
	public void startFragmentWithID(String id) {
        startFragmentWithID(id, null);
	}

	/**
	 * While the page is locked and the code has not yet been accepted, the request is stored and
	 * the code dialog is shown instead. The success callback then calls back here with the stored
	 * values.
	 */
	@Override
	public void startFragmentWithID(String id, String itemId) {
		PageUIBO pageByID = ContextHolder.getInstance().getPageByID(id);
		if (pageByID != null) {
			boolean isLocked = pageByID.isLocked();
			if (isLocked && !unlocked) {
				mNextPageWithId = Pair.create(id, itemId);
				checkCodeView.showDialog();
				return;
			}
		}
        showFragment(ViewTypeUtils.getNewFragmentById(id, itemId));
	}

	@Override
	public void backTopPressed() {
		this.onBackPressed();

	}

	@Override
	public void startMenuFragment(BaseAppMenuFragment fragment) {
		this.showMenuFragment(fragment);
	}

	@Override
	public void backTopMenuPressed() {
		backOperationForMenu();
	}

	/**
	 * Pops the visible menu fragment and the one beneath it. When backing out of
	 * ProfilePasswordFragment onto ProfileFragment, the profile is skipped as well and the next
	 * entry is taken. A found fragment is shown, which pushes it again. With nothing beneath, the
	 * menu is hidden and content re-enabled, and an ExpandedMenuFragment is pushed back so the
	 * root menu stays on the stack.
	 */
	public void backOperationForMenu() {

		BaseAppFragment oldFragment = this.popFragmentFromMenuStack();
		BaseAppFragment fragmentFromStack = this.popFragmentFromMenuStack();
		if (oldFragment instanceof ProfilePasswordFragment
				&& fragmentFromStack instanceof ProfileFragment) {
			oldFragment = fragmentFromStack;
			fragmentFromStack = this.popFragmentFromMenuStack();
		}
		if (fragmentFromStack != null) {
			showMenuFragment(fragmentFromStack);
		} else {
			if (oldFragment instanceof ExpandedMenuFragment) {
				this.putFragmentToMenuStack(oldFragment);
			}
			findViewById(R.id.slideMenu).setVisibility(View.GONE);
			View activityContent = findViewById(R.id.activityContent);
			setEnabledContent((ViewGroup) activityContent, true);
		}
	}

	@Override
	public void startFragmentWithCheckListItem(String checkListId, ChecklistItemUIBO item) {
		showFragment(ViewTypeUtils.getNewFragmentByCheckListItem(checkListId, item));
	}

	@Override
	public View getMapView() {
		return this.mapView;
	}

	@Override
	public void setMapView(View mapView) {
		this.mapView = mapView;
	}

	/**
	 * Shows the mainSwitchFlipper's child at index 1; hideLoading returns it to index 0.
	 */
	@Override
	public void showLoading() {
		((ViewFlipper) findViewById(R.id.mainSwitchFlipper))
				.setDisplayedChild(1);
	}

	@Override
	public void hideLoading() {
		((ViewFlipper) findViewById(R.id.mainSwitchFlipper))
				.setDisplayedChild(0);
	}

	@Override
	public void showMenuButton() {
	}

	@Override
	public void hideMenuButton() {
	}

	/**
	 * hideHomeButton uses INVISIBLE, so the button keeps its place in the layout while hidden.
	 */
	@Override
	public void showHomeButton() {
		findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
	}

	public void hideHomeButton() {
		findViewById(R.id.homeButton).setVisibility(View.INVISIBLE);
	}

	private CheckCodeDialogView checkCodeView;
	/**
	 * Set true by a successful code entry and never reset in this class.
	 */
	private boolean unlocked;
	/**
	 * Both set in setupView: activityContent holds the page fragments, and setupContent is the
	 * slideMenu container.
	 */
	private View activityContent;
	private View setupContent;
}
