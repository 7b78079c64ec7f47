// Stand-in for the Maps v1 add-on's MapView (com.google.android.maps): a plain view that keeps
// the overlays it is given and draws them on an empty background.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			// One pass with shadow false; the real MapView also makes a shadow pass first.
			overlay.draw(canvas, this, false);
		}
	}
}
