/*
 * Event read from an XML element: updateFromXml copies the text of each known child tag into a
 * field, strips markup from the name and description, and parses the coordinates. When no
 * start_date tag is present, it builds start and end dates from the month and year tags. This lets
 * getPeriodFormatted show a range either way. The getters for start time, name, cost, address and
 * city turn null into an empty string, while the others return null as is.
 */
package pl.jalsario.cop19.model;

import pl.evtario.lib.FastCalendar;
import pl.evtario.lib.StrLib;
import pl.evtario.lib.xml.XmlTag;

public class Event {
	private String id;
	private String start_date;
	private String end_date;
	private String start_month;
	private String end_month;
	private String start_year;
	private String end_year;
	private String start_time;
	private String end_time;
	private String name;

	private String descript;
	private String free;
	private String cost;
	private String loc_name;
	private String loc_address;
	private String loc_city;
	private double loc_latitude;
	private double loc_longitude;
	private String image;
	private String url;

	public Event(XmlTag eventRoot) {
		updateFromXml(eventRoot);
	}

	/**
	 * Can run again on an existing event: tags that are present overwrite their fields, fields of
	 * absent tags keep earlier values, and unknown tags are ignored.
	 */
	public void updateFromXml(XmlTag eventRoot) {
		for (XmlTag node : eventRoot.tags) {
			if (node.name.equals("id")) {
				id = node.text;
			} else if (node.name.equals("start_date")) {
				start_date = node.text;
			} else if (node.name.equals("end_date")) {
				end_date = node.text;
			} else if (node.name.equals("start_year")) {
				start_year = node.text;
			} else if (node.name.equals("start_month")) {
				start_month = node.text;
			} else if (node.name.equals("end_year")) {
				end_year = node.text;
			} else if (node.name.equals("end_month")) {
				end_month = node.text;
			} else if (node.name.equals("start_time")) {
				start_time = node.text;
			} else if (node.name.equals("end_time")) {
				end_time = node.text;
			} else if (node.name.equals("name")) {
				name = StrLib.replaceMarkupTags(node.text);
			} else if (node.name.equals("descript")) {
				descript = StrLib.replaceMarkupTags(node.text);
			} else if (node.name.equals("free")) {
				free = node.text;
			} else if (node.name.equals("cost")) {
				cost = node.text;
			} else if (node.name.equals("loc_name")) {
				loc_name = node.text;
			} else if (node.name.equals("loc_address")) {
				loc_address = node.text;
			} else if (node.name.equals("loc_city")) {
				loc_city = node.text;
			} else if (node.name.equals("loc_latitude")) {
				// A latitude that fails to parse leaves the previous value, which is 0 for a new
				// event; the longitude below behaves the same way.
				try {
					loc_latitude = Double.parseDouble(node.text);
				} catch (Throwable e) {
				}
			} else if (node.name.equals("loc_longitude")) {
				try {
					loc_longitude = Double.parseDouble(node.text);
				} catch (Throwable e) {
				}
			} else if (node.name.equals("image")) {
				image = node.text;
			} else if (node.name.equals("url")) {
				url = node.text;
			}
		}

		// Build the period from month and year when no exact dates are given
		if (start_date == null) {
			String smonth = start_month;
			String emonth = end_month;
			String syear = start_year;
			String eyear = end_year;
			if (smonth != null && emonth != null && syear != null
					&& eyear != null) {
				// Single-digit months are zero-padded, so a start_month of "3" gives year-03-01.
				if (smonth.length() == 1) {
					smonth = "0" + smonth;
				}
				start_date = syear + "-" + smonth + "-" + "01";
				try {
					// The month is parsed before padding. If parsing or the day count throws, the
					// catch pads the month the same way and uses 31 as the end day.
					int days = FastCalendar.getMonthDayCount(
							Integer.parseInt(emonth),
							Integer.parseInt(eyear));
					if (emonth.length() == 1) {
						emonth = "0" + emonth;
					}
					end_date = eyear + "-" + emonth + "-" + days;
				} catch (Throwable e) {
					if (emonth.length() == 1) {
						emonth = "0" + emonth;
					}
					end_date = eyear + "-" + emonth + "-" + "31";
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getStartDate() {
		return start_date;
	}

	public String getEndDate() {
		return end_date;
	}

	public String getStartTime() {
		return start_time != null ? start_time : "";
	}

	public String getEndTime() {
		return end_time;
	}

	public String getName() {
		return name != null ? name : "";
	}

	public String getDescription() {
		return descript;
	}

	public String getFree() {
		return free;
	}

	public String getCost() {
		return cost != null ? cost : "";
	}

	public String getLocationName() {
		return loc_name;
	}

	public String getLocationAddress() {
		return loc_address != null ? loc_address : "";
	}

	public String getLocationCity() {
		return loc_city != null ? loc_city : "";
	}

	public double getLocationLatitude() {
		return loc_latitude;
	}

	public double getLocationLongitude() {
		return loc_longitude;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public CharSequence getPeriodFormatted() {
		// The end is appended after a dash only when it exists and differs from the start, so an
		// event whose start and end are equal shows a single date.
		return new StringBuilder(String.valueOf(start_date))
				.append((end_date != null && !start_date.equals(end_date)) ? " - "
						+ end_date
						: "").toString();
	}

}
