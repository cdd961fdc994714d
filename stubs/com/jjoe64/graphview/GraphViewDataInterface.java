// Stand-in for the graph library 3.x (not served here): one point of a series.
package com.jjoe64.graphview;

public interface GraphViewDataInterface {

	double getX();

	double getY();
}
