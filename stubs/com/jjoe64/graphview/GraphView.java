// Stand-in for the graph library 3.x (not served here): a line graph of every kept point; no scroll or scale.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

	public enum LegendAlign { TOP, MIDDLE, BOTTOM }

	public static class GraphViewStyle {
		int horizontalLabelsColor = Color.GRAY, verticalLabelsColor = Color.GRAY, numHorizontalLabels = 4, legendWidth = 120;

		public void setHorizontalLabelsColor(int color) {
			horizontalLabelsColor = color;
		}

		public void setVerticalLabelsColor(int color) {
			verticalLabelsColor = color;
		}

		public void setNumHorizontalLabels(int count) {
			numHorizontalLabels = count;
		}

		public void setLegendWidth(int width) {
			legendWidth = width;
		}
	}

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double maxY = 100, minY, minX, diffX;
	private float left, top, width, height;
	private boolean showLegend;
	private LegendAlign legendAlign = LegendAlign.MIDDLE;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public void setManualYAxisBounds(double max, double min) {
		maxY = max;
		minY = min;
	}

	/**
	 * Ignores its argument, while GraphView 3.x lets the user drag along x when given true.
	 */
	public void setScrollable(boolean scrollable) {
	}

	public void setScalable(boolean scalable) {
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setLegendAlign(LegendAlign legendAlign) {
		this.legendAlign = legendAlign;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void addSeries(GraphViewSeries newSeries) {
		series.add(newSeries);
		invalidate();
	}

	public void redrawAll() {
		invalidate();
	}

	private float toX(double x) {
		return left + (float) ((x - minX) / diffX) * width;
	}

	private float toY(double y) {
		return top + height - (float) ((y - minY) / (maxY - minY)) * height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = 12 * getResources().getDisplayMetrics().density;
		paint.setTextSize(text);
		left = text * 2.5f;
		top = text * 2;
		width = getWidth() - left - text;
		height = getHeight() - top - text * 1.5f;
		minX = Double.MAX_VALUE;
		double maxX = -minX;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface value : s.getValues()) {
				minX = Math.min(minX, value.getX());
				maxX = Math.max(maxX, value.getX());
			}
		}
		if (maxX < minX) {
			minX = maxX = 0;
		}
		diffX = Math.max(maxX - minX, 1);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(style.horizontalLabelsColor);
		canvas.drawText(title, getWidth() / 2f, text * 1.2f, paint);
		for (int i = 0, n = style.numHorizontalLabels - 1; i <= n; i++) {
			canvas.drawText(Math.round(minX + diffX * i / n) + "", left + width * i / n, top + height + text * 1.2f, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(style.verticalLabelsColor);
		for (int i = 0; i <= 4; i++) {
			canvas.drawText(Math.round(maxY - (maxY - minY) * i / 4) + "", left - text / 3, top + height * i / 4 + text / 3, paint);
		}
		paint.setStrokeWidth(3);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < series.size(); i++) {
			GraphViewDataInterface[] values = series.get(i).getValues();
			paint.setColor(series.get(i).getStyle().color);
			for (int j = 1; j < values.length; j++) {
				canvas.drawLine(toX(values[j - 1].getX()), toY(values[j - 1].getY()), toX(values[j].getX()), toY(values[j].getY()), paint);
			}
			if (showLegend) {
				float legendTop = top + (height - text * 1.5f * series.size()) * legendAlign.ordinal() / 2;
				canvas.drawText(series.get(i).description, left + width - style.legendWidth, legendTop + text * (1.5f * i + 1), paint);
			}
		}
	}
}
