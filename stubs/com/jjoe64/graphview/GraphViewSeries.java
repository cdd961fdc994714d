// Stand-in for the graph library 3.x (not served here): a series that keeps its last points.
package com.jjoe64.graphview;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		public int color = Color.CYAN;
	}

	final String description;
	private final GraphViewSeriesStyle style;
	private final List<GraphViewDataInterface> values;

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
		this.description = description;
		this.style = style != null ? style : new GraphViewSeriesStyle();
		this.values = new ArrayList<>(List.of(values));
	}

	public GraphViewSeriesStyle getStyle() {
		return style;
	}

	public GraphViewDataInterface[] getValues() {
		return values.toArray(new GraphViewDataInterface[0]);
	}

	/**
	 * scrollToEnd is ignored here; in GraphView 3.x, true moves the view to the newest point.
	 */
	public void appendData(GraphViewDataInterface value, boolean scrollToEnd, int maxDataCount) {
		values.add(value);
		if (values.size() > maxDataCount) {
			values.subList(0, values.size() - maxDataCount).clear();
		}
	}
}
