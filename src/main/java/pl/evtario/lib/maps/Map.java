/*
 * Holds a named map's points in a fixed-size array, filled in call order by addPoint. It answers
 * three lookups: the points with a non-empty id, the nearest point to a tap, and a point by exact
 * name. The id-filtered list is built lazily and dropped whenever a point is added.
 */
package pl.evtario.lib.maps;

import android.graphics.Rect;

import java.util.ArrayList;

public class Map {
	//the radius of "Clickable" point (used for point search)
	private final static int CLICK_RADIUS = 40;
	private String name;
	private int pointCounter = 0;
	private Point[] points;
	private ArrayList<Point> pointsWithNames;

	public Map(String name,int numberOfPoints){
		this.name = name;
		points = new Point[numberOfPoints];
	}

	public String getName(){
		return name;
	}

	public void addPoint(Point p){
		// At most numberOfPoints calls fit, and one more throws ArrayIndexOutOfBoundsException;
		// clearing the cache makes getPointsWithNames rebuild it.
		points[pointCounter++] = p;
		pointsWithNames = null;
	}
	public Point getPoint(int i){
		return points[i];
	}
	public Point[] getPoints(){
		return points;
	}
	
	public Point[] getPointsWithNames(){
		if(pointsWithNames == null){
			pointsWithNames = new ArrayList<Point>();
			for(Point p : points){
				if(p.getId() != null && p.getId().length() > 0){
					pointsWithNames.add(p);
				}
			}
		}
		Point[] ret = new Point[pointsWithNames.size()];
		return pointsWithNames.toArray(ret);
	}

	public Point findPoint(int x, int y,float scale){
		// The radius is in map units, so it shrinks as the map is zoomed in: scale 2 gives 20,
		// scale 0.5 gives 80.
		int radius = (int) (CLICK_RADIUS / scale);
		ArrayList<Point> inArea = new ArrayList<Point>();

		for (Point p : points) {
			Rect rect = new Rect(x-radius,y-radius,x+radius,y+radius);
			if (rect.contains(p.getX(), p.getY()))
				inArea.add(p);
		}

		// pick the nearest of the points in the area
		if (inArea.size() > 0) {
			Point nearest = inArea.get(0);
			double nearestDist = distance(x,y,nearest); 
			for (int i=1; i<inArea.size(); ++i) {
				Point p = inArea.get(i);
				double dist = distance(x,y,p);
				// With <=, a tie goes to the point that comes later in the array.
				if (dist <= nearestDist) {
					nearest = p;
					nearestDist = dist;
				}
			}
			return nearest;
		}

		return null;
	}

	private double distance(int x, int y, Point nearest) {
		float distX = Math.abs(nearest.getX()-x);
		float distY = Math.abs(nearest.getY()-y);				
		return Math.sqrt(distX*distX + distY*distY);
	}

	public Point findPoint(String name) {		
		for (Point p : points) {
			if(p.getName().equals(name)) return p;
		}
		return null;
	}
}
