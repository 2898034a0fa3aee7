/*
 * Shows a PDF from the app's content PDF directory below the checklist page's icon and title. One
 * factory passes a file name, the other an item id; onCreate resolves the item when an id is
 * present, and initView asks getPdfName which file to open. The file's bytes go into the PDF
 * viewer, and a read failure sends the user back through the container activity.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.mineria.swissbuddy.ui.activity.IContainer;
import ch.mineria.swissbuddy.uibo.ChecklistItemUIBO;
import ch.mineria.swissbuddy.util.GlobalUtil;
import ch.swissbuddy.kfsnw.R;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

public class ChecklistLocalPdfTypeFragment extends BaseChecklistTypeViewFragment {

	String itemId;
	String pdfName;
	ChecklistItemUIBO item;

	public static ChecklistLocalPdfTypeFragment byName(String checkListPageId, String pdfName) {
		ChecklistLocalPdfTypeFragment fragment = new ChecklistLocalPdfTypeFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("PAGE_ID_PARAM", checkListPageId);
		bdl.putString("FILE_NAME_PARAM", pdfName);
		fragment.setArguments(bdl);
		return fragment;
	}

	public static ChecklistLocalPdfTypeFragment newInstance(String checkListPageId, String itemId) {
		ChecklistLocalPdfTypeFragment fragment = new ChecklistLocalPdfTypeFragment();
		Bundle bdl = new Bundle(2);
		bdl.putString("PAGE_ID_PARAM", checkListPageId);
		bdl.putString("ITEM_ID_PARAM", itemId);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bdl = getArguments();
		// Without arguments, item and pdfName both stay null.
		if(bdl == null) {
			return;
		}

		// The presence of the item key picks the mode, so a bundle with both keys uses the item
		// and ignores the file name.
		if (bdl.containsKey("ITEM_ID_PARAM")) {
			itemId = bdl.getString("ITEM_ID_PARAM");
			item = ContextHolder.getInstance().getCheckListItemById(itemId);
		} else {
			pdfName = bdl.getString("FILE_NAME_PARAM");
		}
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.checklist_local_pdf_content_type_view, container, false);
		setupHeader(fragmentView);
		initView(fragmentView);
		return fragmentView;
	}

	private void initView(View fragmentView) {
		PDFView pdfView = fragmentView.findViewById(R.id.pdfView);

		// The file is read whole and closed here; the viewer gets its bytes.
		try (InputStream inputStream = new FileInputStream(GlobalUtil.getContentPDFDirPath(getActivity()) + this.getPdfName())) {
			pdfView.fromBytes(IOUtils.toByteArray(inputStream))
					.enableSwipe(true)
					.defaultPage(0)
					.scrollHandle(null)
					.load();

			// Sets the zoom level to 1 once loading has been started.
			pdfView.zoomTo(1);
		} catch (IOException e) {
			// If the file cannot be opened or read, the stack trace is printed and the container
			// activity goes back instead of leaving an empty viewer.
			e.printStackTrace();
			((IContainer) requireActivity()).backTopPressed();
		}
	}

	/**
	 * With an item, its content goes through GlobalUtil.getPDFFromUrl to get the file name;
	 * without one, the name from the arguments is used. Either way the result is appended straight
	 * to the directory path.
	 */
	private String getPdfName() {
		String pdfName;
		if(item == null)
			pdfName =  this.pdfName;
		else
			pdfName =  GlobalUtil.getPDFFromUrl(item.getContent());

		return pdfName;
	}

	public void setupHeader(View rootView) {
		ImageView logoImage = rootView.findViewById(R.id.logoImage);
		if (page != null) {
			System.out.println("------header logo----------" + page.getIcon());
			GlobalUtil.setImage(getActivity(), page.getIcon(), logoImage);

			TextView titleText = rootView.findViewById(R.id.titleText);
			titleText.setText(page.getTitle());
		}
	}

}
