/*
 * Backs a filterable list of Point objects, such as a completion drop-down. The full array given
 * to the constructor is kept as the source, and each filter pass rebuilds the visible list from
 * it, keeping points whose name or description contains the typed text in any case. Publishing the
 * result replaces the visible list and notifies observers.
 */
package pl.evtario.lib.maps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class CompletitionAdapter extends BaseAdapter implements ListAdapter, Filterable{
	private ArrayList<Point> points;
	private Point[] orig;
	private PointFilter filter;
	
	public CompletitionAdapter(Context c, Point[] points){
		this.orig = points;
		// Copied into its own list so that filtering replaces this list while the source array
		// stays whole.
		this.points = new ArrayList<Point>(Arrays.asList(points));
		filter = new PointFilter();
	}
	
	public int getCount(){
		// The null check covers a filter pass with a null constraint, which leaves the result
		// values null and so publishes a null list.
		return points != null ? points.size() : 0;
	}
	public Object getItem(int index){
		return points.get(index);
	}
	public long getItemId(int index){
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		return convertView;
	}
	
	public Filter getFilter() {
	    return filter;
	}
	
	private class PointFilter extends Filter{		
		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
            ArrayList<Point> results = new ArrayList<Point>();
			
            if (constraint != null) {
                for (Point p : orig) {
                	// Pattern.quote makes the typed text literal, so "c.f" does not match "cafe",
                	// while "CAF" matches "Cafe".
                	if(Pattern.compile(Pattern.quote(constraint.toString()), Pattern.CASE_INSENSITIVE).matcher(p.getName()).find() || Pattern.compile(Pattern.quote(constraint.toString()), Pattern.CASE_INSENSITIVE).matcher(p.getDescription()).find()){
                		results.add(p);
                	}
                }
                filterResults.values = results;
            }
            
            return filterResults;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			points = (ArrayList<Point>) results.values;
            notifyDataSetChanged();
		}
		
	}
}
