package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.view.View;

/**
 * Routes view clicks to HomeActivity.showFindCarDialog of the stored activity, with the stored
 * context.
 */
class HomeViewClickListener implements View.OnClickListener {
	private final Context context;
	final HomeActivity homeActivity;

	HomeViewClickListener(final HomeActivity homeActivity, final Context context) {
		super();
		this.homeActivity = homeActivity;
		this.context = context;

	}

	@Override
	public void onClick(View v) {

		homeActivity.showFindCarDialog(context);

	}

}
