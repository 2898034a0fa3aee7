package ch.mineria.swissbuddy.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ch.mineria.swissbuddy.uibo.IUIObjectBO;

import java.util.List;

public abstract class BaseModelAdapter<T extends IUIObjectBO> extends ArrayAdapter<T> {

	public static final String TAG = BaseModelAdapter.class.getName();
	private List<T> items;

	private Activity activity;


	public BaseModelAdapter(Activity pActivity, int textViewResourceId, List<T> pItems) {
		super(pActivity, textViewResourceId, pItems);
		this.items = pItems;
		this.activity = pActivity;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView skips createView, so initView runs for every row. It must set
		// every field, or values from an earlier row stay visible.
		View iview = null;
		IUIObjectBO model = this.getItem(position);

		// do we need a new view?
		if (convertView != null) {
			iview = convertView;
		} else {
			// create view
			iview = createView(model);
		}

		// at this point we always have a view,
		// either new or a recycled view
		// so we can fill in content
		initView(iview, model);

		return iview;
	}

	/**
	 * @return the items
	 */
	public List<T> getItems() {
		// The list passed to the constructor.
		return items;
	}


	/**
	 * @param object : The object which should be used to build the view.
	 * @return a View instance
	 */
	protected abstract View createView(IUIObjectBO object);

	/**
	 * Util method to set content of the fields of an view.
	 *
	 * @param v the not null view instance
	 * @param p the not null model object which holds the model objects for the fields
	 */
	protected abstract void initView(View v, IUIObjectBO p);


	/**
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

}
