// Stand-in for the graph library 3.x (not served here): GraphView draws it.
package com.jjoe64.graphview;

import android.content.Context;

public class LineGraphView extends GraphView {

	public LineGraphView(Context context, String title) {
		super(context, title);
	}
}
